package com.brivolor.common.binding;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * This class deals with binding a view pager with a series of indicator views to show current page.
 */
public class PageIndicator implements ViewPager.OnPageChangeListener {

    private Context context;
    private ViewPager viewPager;
    private int dotDrawable;
    private LinearLayout container;
    private int pageCount;


    public PageIndicator(Context context, LinearLayout dotsContainer, ViewPager viewpager, int
            dotDrawableRes) {
        this.context = context;
        this.container = dotsContainer;
        this.dotDrawable = dotDrawableRes;
        this.viewPager = viewpager;
    }

    /**
     * Sets the number of pages in the PagerAdapter. Dots will be built for each page
     */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * Binds the indicator to the view pager, adding dot views for each page and recording page
     * changes.
     */
    public void attach() {
        buildDots();
    }


    /**
     * Removes all views from the dots container and adds a new view for every dot.
     */
    private void buildDots() {
        // With no container or no pages, no dots are built and no listener is registered. So
        // setPageCount must run before attach.
        if (container == null || pageCount <= 0) {
            return;
        }

        // The listener is registered only once dots are about to be built, and detach is the only
        // place it is removed.
        viewPager.addOnPageChangeListener(this);
        Resources res = context.getResources();

        container.removeAllViews();
        for (int i = 0; i < pageCount; i++) {
            View img = new View(context);

            // Density 2.75 gives 33 pixels. The margin uses the same value.
            int size = (int) (res.getDisplayMetrics().density * 12);
            int margin = size;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // The first dot gets no left margin, so spacing falls only between dots.
            if (i == 0) {
                margin = 0;
            }
            params.setMargins(margin, 0, 0, 0);
            img.setLayoutParams(params);

            img.setBackgroundResource(dotDrawable);
            // The dot of the page the pager currently shows starts selected.
            img.setSelected(i == viewPager.getCurrentItem());

            container.addView(img);
        }
    }

    /**
     * Updates all the dots to reflect the new selected index.
     */
    private void updateSelection(int position) {
        if (container == null) {
            return;
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            View v = container.getChildAt(i);
            v.setSelected(i == position);
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateSelection(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public void detach() {
        viewPager.removeOnPageChangeListener(this);
    }
}
