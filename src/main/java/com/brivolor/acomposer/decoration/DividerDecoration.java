/*
 * Draws a divider drawable, taken from the theme's listDivider attribute, below each child
 * currently laid out in a RecyclerView. Each divider spans the width inside the parent's left and
 * right padding.
 */
package com.brivolor.acomposer.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item Decoration for applying dividers between items in the list.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
  private static final int[] ATTRS = new int[]{
      android.R.attr.listDivider
  };

  private Drawable divider;

  public DividerDecoration(Context context) {
    // Reads the attribute at index 0 of ATTRS, then recycles the TypedArray at once, as the
    // framework requires after reading.
    final TypedArray a = context.obtainStyledAttributes(ATTRS);
    divider = a.getDrawable(0);
    a.recycle();
  }

  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    int left = parent.getPaddingLeft();
    int right = parent.getWidth() - parent.getPaddingRight();

    final int count = parent.getChildCount();

    for (int i = 0; i < count; i++) {
      final View child = parent.getChildAt(i);

      final RecyclerView.LayoutParams params =
          (RecyclerView.LayoutParams) child.getLayoutParams();
      // The divider starts just below the child's bottom margin and is as tall as the drawable's
      // intrinsic height; e.g. a child bottom of 200, a margin of 8 and a height of 2 give a top
      // of 208 and a bottom of 210.
      final int top = child.getBottom() + params.bottomMargin;
      final int bottom = top + divider.getIntrinsicHeight();

      divider.setBounds(left, top, right, bottom);
      divider.draw(c);
    }
  }
}
