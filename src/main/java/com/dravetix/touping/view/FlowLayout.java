/*
 * ViewGroup that turns saved searches into chips and wraps them into rows. Measuring and layout
 * run the same place pass: onMeasure uses it only for the total height, onLayout to position each
 * child, so both must see the same width for rows to break alike.
 */
package com.dravetix.touping.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravetix.touping.R;
import com.dravetix.touping.bean.SearchHistory;
import com.dravetix.touping.ui.NetDetailActivity;
import com.dravetix.touping.util.ScreenUtils;

import java.util.List;

/** Lays its children out left to right, wrapping onto new lines; one chip per saved search. */
public class FlowLayout extends ViewGroup {
    /**
     * Gap in pixels between chips and between rows, and the unit for chip padding.
     */
    private final int spacing = (int) ScreenUtils.dip2px(8);

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A chip per search; tapping one opens it in the browser. */
    public void addView(List<SearchHistory> histories) {
        // Old chips are removed first, so each call shows just the given list.
        removeAllViews();
        for (SearchHistory history : histories) {
            TextView chip = new TextView(getContext());
            chip.setText(history.getContent());
            chip.setBackgroundResource(R.drawable.bg_chip);
            chip.setPadding(spacing, spacing / 2, spacing, spacing / 2);
            chip.setOnClickListener(v -> NetDetailActivity.actionStart(getContext(), history.getContent(), null, null));
            // Resolves to ViewGroup's single-view addView, not this list overload.
            addView(chip);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(place(width, false), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        place(r - l, true);
    }

    /** Goes through the children in rows no wider than width; returns the height they take. */
    private int place(int width, boolean layout) {
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A break needs x past the left padding, so a child wider than the row still sits
            // alone on a row. Example: width 300, no padding, spacing 8, widths 100, 120, 90: they
            // go at x 0 and 108, then 236 + 90 exceeds 300, so the third starts a new row.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > width - getPaddingRight()) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            if (layout) {
                child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            }
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // With no children this is just the top and bottom padding.
        return y + lineHeight + getPaddingBottom();
    }
}
