// Stand-in for Google's flexbox-layout com.google.android.flexbox.FlexboxLayoutManager: a small wrapping row layout for RecyclerView.
package com.google.android.flexbox;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the items out in rows, in adapter order, starting a new row when the next item does not fit
 * the width; scrolls vertically. Items outside the visible area are recycled.
 */
public class FlexboxLayoutManager extends RecyclerView.LayoutManager {
    /** Place of each row's items along it: 0 start, 1 end, 2 center, 3 space between, 4 space around. */
    public int LtM12F6VByNM;
    private int direction = FlexDirection.ROW;
    /** Place of each item inside its row's height: 0 top, 1 bottom, 2 center. */
    private int alignItems;
    private int scrollY;
    private int contentHeight;

    public FlexboxLayoutManager(Context context) {}

    /** Flex direction: FlexDirection.ROW or ROW_REVERSE. */
    public void LeYTrtfA4qFi8eU3(int flexDirection) {
        if (direction != flexDirection) {
            direction = flexDirection;
            requestLayout();
        }
    }

    /** Align items: 0 top, 1 bottom, 2 center. */
    public void x3w8ybNlmN1pSwJEMCoC1ZxqT(int align) {
        if (alignItems != align) {
            alignItems = align;
            requestLayout();
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Gives plain RecyclerView params, so items carry no flex grow, shrink or basis; the
        // library's manager returns its own FlexboxLayoutManager.LayoutParams, which do.
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        fill(recycler, state);
        int max = Math.max(0, contentHeight - visibleHeight());
        if (scrollY > max) {
            scrollY = max;
            fill(recycler, state);
        }
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int old = scrollY;
        scrollY = Math.max(0, Math.min(Math.max(0, contentHeight - visibleHeight()), scrollY + dy));
        if (scrollY != old) fill(recycler, state);
        return scrollY - old;
    }

    private int visibleHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /** Measures every item, breaks them into rows, lays out the visible rows and recycles the rest. */
    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int count = state.getItemCount();
        List<View> row = new ArrayList<>();
        int rowWidth = 0, rowHeight = 0, y = 0;
        for (int i = 0; i <= count; i++) {
            View child = null;
            int w = 0;
            if (i < count) {
                child = recycler.getViewForPosition(i);
                addView(child);
                measureChildWithMargins(child, 0, 0);
                w = outerWidth(child);
            }
            if (!row.isEmpty() && (child == null || rowWidth + w > width)) {
                placeRow(row, width - rowWidth, rowHeight, y, recycler);
                y += rowHeight;
                row.clear();
                rowWidth = rowHeight = 0;
            }
            if (child != null) {
                row.add(child);
                rowWidth += w;
                rowHeight = Math.max(rowHeight, outerHeight(child));
            }
        }
        contentHeight = y;
    }

    private void placeRow(List<View> row, int free, int rowHeight, int y, RecyclerView.Recycler recycler) {
        int top = getPaddingTop() + y - scrollY;
        if (top + rowHeight <= getPaddingTop() || top >= getHeight() - getPaddingBottom()) {
            for (View child : row) removeAndRecycleView(child, recycler);
            return;
        }
        free = Math.max(0, free);
        int n = row.size(), justify = LtM12F6VByNM;
        int gap = justify == 3 && n > 1 ? free / (n - 1) : justify == 4 ? free / n : 0;
        int x = justify == 1 ? free : justify == 2 ? free / 2 : justify == 4 ? gap / 2 : 0;
        int right = getWidth() - getPaddingRight();
        for (View child : row) {
            int w = outerWidth(child), h = outerHeight(child);
            int left = direction == FlexDirection.ROW_REVERSE ? right - x - w : getPaddingLeft() + x;
            int dy = alignItems == 1 ? rowHeight - h : alignItems == 2 ? (rowHeight - h) / 2 : 0;
            layoutDecoratedWithMargins(child, left, top + dy, left + w, top + dy + h);
            x += w + gap;
        }
    }

    private int outerWidth(View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        return getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
    }

    private int outerHeight(View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        return getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
    }
}
