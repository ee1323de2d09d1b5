/*
 * Records rows of views and later links them into a grid using RelativeLayout rules by id.
 * addChains appends a row's non-null views to a per-row list held through weak references. arrange
 * then walks every row, placing each visible view to the right of the previous visible one and
 * below an anchor taken from the nearest earlier row that had a visible view. Views must already
 * sit in their RelativeLayout parent with ids set before arrange, which only adds rules and never
 * clears earlier ones.
 */
package com.tencent.component.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 使用id链式布局List中的View
 */
public class ViewChain {

    /**
     * Indexed by row position; each entry holds that row's views in insertion order, left to
     * right.
     */
    private ArrayList<LinkedList<Chain>> rowCache = new ArrayList<LinkedList<Chain>>();

    public static class Chain {
        /**
         * Weak so the cache does not keep views alive; cleared references are pruned in arrange.
         */
        public WeakReference<View> viewReference;

        public Chain(View view) {
            viewReference = new WeakReference<View>(view);
        }

    }

    public ViewChain() {

    }

    /**
     * 每行的View
     *
     * @param viewArray  每一个View的object都应该是ViewGroup.LayoutParams.WRAP_CONTENT
     * @param rowPos 行的位置
     */
    public void addChains(View[] viewArray, int rowPos) {
        if (viewArray == null) {
            return;
        }

        // Otherwise the existing list for that row is extended, so two calls for the same row
        // accumulate its views.
        if (rowCache.size() <= rowPos || rowCache.get(rowPos) == null) {
            rowCache.add(rowPos, new LinkedList<Chain>());
        }

        for (int index = 0; index < viewArray.length; index++) {
            View view = viewArray[index];

            // Null entries are skipped, so a row may hold fewer chains than the array has slots.
            if (view == null) {
                continue;
            }

            Chain chain = new Chain(view);

            rowCache.get(rowPos).add(chain);
        }
    }


    /**
     * 调用之前应该确认所有需要显示的View已经添加到父布局
     */
    public void arrange() {
        // Carries the anchor from one row to the next; it stays null for the first row, which
        // therefore gets no BELOW rule.
        View upper = null;
        for (int rowPos = 0; rowPos < rowCache.size(); rowPos++) {
            LinkedList<Chain> row = rowCache.get(rowPos);

            if (row == null) {
                rowCache.remove(rowPos);
                continue;
            }

            View left = null;
            View view = null;
            int sizer = row.size();
            // Walks the row from its last view to its first. Example with visible A, B, C: C
            // becomes left first, then C gets RIGHT_OF B, then B gets RIGHT_OF A, leaving left as
            // A, which anchors the next row.
            for (int index = 0; index < sizer; index++) {
                view = row.get(sizer - index - 1).viewReference.get();

                // Removing by index while walking backward leaves the lower, not yet visited
                // indices unchanged.
                if (view == null) {
                    row.remove(sizer - index - 1);
                    continue;
                }

                // Hidden or gone views are passed over, so their visible neighbours chain directly
                // to each other.
                if (view.getVisibility() == View.VISIBLE) {
                    if (left != null) {
                        ViewGroup.LayoutParams layoutParams = left.getLayoutParams();
                        if (layoutParams == null) {
                            // A view without params gets fresh wrap-content RelativeLayout params
                            // before the rule is added.
                            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                        if (!(layoutParams instanceof RelativeLayout.LayoutParams)) {
                            continue;
                        }

                        ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.RIGHT_OF, view.getId());
                        left.setLayoutParams(layoutParams);
                    }

                    if (upper != null) {
                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        if (layoutParams == null) {
                            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                        if (!(layoutParams instanceof RelativeLayout.LayoutParams)) {
                            continue;
                        }

                        ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.BELOW, upper.getId());
                        view.setLayoutParams(layoutParams);
                    }

                    left = view;
                }
            }
            // 下一行以本行最后取到的可见View为上方参照
            if (left != null) {
                upper = left;
            }
        }
    }
}
