/*
 * Compound title bar; its back arrow finishes the hosting screen only when its context is an
 * Activity, otherwise the tap does nothing.
 */
package com.dravetix.touping.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravetix.touping.R;

/** Title bar with a centred title; its back arrow closes its screen. */
public class ItemCenterTitle extends RelativeLayout {
    private final TextView tvTitle;

    public ItemCenterTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attached to this layout, so the inflated views become its children and findViewById
        // finds them.
        LayoutInflater.from(context).inflate(R.layout.view_item_center_title, this, true);
        tvTitle = findViewById(R.id.tv_title_text);
        findViewById(R.id.iv_title_back).setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
    }

    /**
     * Screens call this from init to set their heading.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }
}
