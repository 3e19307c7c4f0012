/*
 * Drives drag-to-reorder and swipe-to-delete for message cards in a RecyclerView through
 * ItemTouchHelper. The constructor allows vertical drags and horizontal swipes, and getDragDirs
 * and getSwipeDirs narrow those for each holder. Moves are handed to BaseCardHolder.moveItem and
 * swipes to Deletable.onDelete. A dragged card is highlighted when selected and unhighlighted in
 * clearView, and chooseDropTarget replaces the default drop-target choice with a rule that takes
 * card heights into account.
 */
package com.brivolor.acomposer.touch;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.brivolor.acomposer.message.CurateMessageManager;
import com.brivolor.acomposer.message.view.adapter.ContentViewHolder;
import com.brivolor.acomposer.message.view.adapter.Deletable;
import com.brivolor.acomposer.message.view.BaseCardHolder;

import java.util.List;

/**
 * This class handles swipe and drag & drop events for cards.
 */

public class MessageSwipeCallback extends ItemTouchHelper.SimpleCallback {

    public MessageSwipeCallback() {
        super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, ViewHolder source, ViewHolder target) {
        if (source instanceof BaseCardHolder) {
            BaseCardHolder holder = (BaseCardHolder) source;
            // The holder moves its own item, and its return value tells ItemTouchHelper whether
            // the move took effect; other holder types never move.
            return holder.moveItem(target.getAdapterPosition());
        }

        return false;
    }

    @Override
    public int getDragDirs(RecyclerView recyclerView, ViewHolder viewHolder) {
        // Dragging needs at least two items in the current message and a collapsible
        // ContentViewHolder; anything else returns 0, which disables dragging for that row.
        boolean canMove = CurateMessageManager.getInstance().getMessage().size() > 1;
        if (canMove && viewHolder instanceof ContentViewHolder) {
            ContentViewHolder cardHolder = (ContentViewHolder) viewHolder;
            if (cardHolder.isCollapsible()) {
                return super.getDragDirs(recyclerView, viewHolder);
            }
        }

        return 0;
    }

    @Override
    public void onSwiped(ViewHolder viewHolder, int direction) {
        if (viewHolder instanceof Deletable) {
            Deletable card = (Deletable) viewHolder;
            card.onDelete();
        }
    }

    @Override
    public int getSwipeDirs(RecyclerView recyclerView, ViewHolder viewHolder) {
        if (viewHolder instanceof ContentViewHolder) {
            ContentViewHolder cardHolder = (ContentViewHolder) viewHolder;
            if (cardHolder.isCollapsible()) {
                // Swipes are allowed only for collapsible ContentViewHolder rows; unlike dragging,
                // they do not depend on how many items the message holds.
                return super.getSwipeDirs(recyclerView, viewHolder);
            }
        }

        return 0;
    }

    @Override
    public void onSelectedChanged(ViewHolder viewHolder, int actionState) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder instanceof BaseCardHolder) {
            BaseCardHolder holder = (BaseCardHolder) viewHolder;
            holder.highlight();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, ViewHolder viewHolder) {
        // Unhighlights after super has reset the view, pairing with the highlight() call made when
        // a drag starts.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof BaseCardHolder) {
            BaseCardHolder holder = (BaseCardHolder) viewHolder;
            holder.unhighlight();
        }
    }

    @Override
    public ViewHolder chooseDropTarget(ViewHolder selected,
                                       List<ViewHolder> dropTargets,
                                       int curX,
                                       int curY) {
        int bottom = curY + selected.itemView.getHeight();
        ViewHolder winner = null;
        int winnerScore = -1;
        // dy is how far the drag has moved from the card's laid-out top: negative when moving up,
        // positive when moving down; at zero no branch runs and null is returned.
        final int dy = curY - selected.itemView.getTop();
        final int targetSize = dropTargets.size();
        final int selectedHeight = selected.itemView.getHeight();
        for (int i = 0; i < targetSize; i++) {
            ViewHolder target = dropTargets.get(i);
            int targetHeight = target.itemView.getHeight();
            final int targetTop = target.itemView.getTop();
            final int targetBottom = target.itemView.getBottom();
            // When moving up, a target taller than the card qualifies once its bottom is more than
            // 1.25 card heights below the drag point, and a shorter or equal one qualifies when
            // its top lies between the drag point and the card's original top. For example, a 100
            // px card at top 500 dragged to 430 accepts a 50 px target at top 450, which scores
            // 20.
            if (dy < 0) {
                int distance = targetTop - curY;
                if (targetHeight > selectedHeight) {
                    if (targetBottom > curY + (selectedHeight * 1.25f)) {
                        int topDistance = Math.abs(distance);
                        // The highest score wins, so the farthest qualifying target is chosen; any
                        // score beats the starting -1.
                        if (topDistance > winnerScore) {
                            winnerScore = topDistance;
                            winner = target;
                        }
                    }
                } else if (distance > 0 && targetTop < selected.itemView.getTop()) {
                    int topDistance = Math.abs(distance);

                    if (topDistance > winnerScore) {
                        winnerScore = topDistance;
                        winner = target;
                    }
                }
            }

            // Moving down mirrors this against the card's dragged bottom: a taller target needs
            // its top above the drag point minus a quarter card height, and a shorter one needs
            // its bottom between the card's original bottom and its dragged bottom.
            if (dy > 0) {
                int distance = targetBottom - bottom;
                if (targetHeight > selectedHeight) {
                    if (targetTop < curY - (selectedHeight * 0.25f)) {
                        int bottomDistance = Math.abs(distance);
                        if (bottomDistance > winnerScore) {
                            winnerScore = bottomDistance;
                            winner = target;
                        }
                    }
                } else if (distance < 0 && targetBottom > selected.itemView.getBottom()) {
                    int bottomDistance = Math.abs(distance);
                    if (bottomDistance > winnerScore) {
                        winnerScore = bottomDistance;
                        winner = target;
                    }
                }
            }
        }

        return winner;
    }

    @Override
    public float getMoveThreshold(ViewHolder viewHolder) {
        // The card must be dragged 15 percent of its size over a target before ItemTouchHelper
        // considers a move.
        return 0.15f;
    }
}
