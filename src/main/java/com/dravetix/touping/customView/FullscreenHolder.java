package com.dravetix.touping.customView;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

/** Black frame over the whole window that holds a page's full-screen video. */
public class FullscreenHolder extends FrameLayout {

    public FullscreenHolder(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }
}
