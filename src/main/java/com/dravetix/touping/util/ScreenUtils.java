/*
 * Converts dp to pixels; the added 0.5 makes an int cast round, so 8dp at density 1.33 becomes 11.
 */
package com.dravetix.touping.util;

import com.dravetix.touping.App;

public class ScreenUtils {

    public static float dip2px(float dp) {
        return dp * App.getContext().getResources().getDisplayMetrics().density + 0.5F;
    }
}
