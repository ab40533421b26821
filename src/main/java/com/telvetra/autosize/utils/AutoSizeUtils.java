package com.telvetra.autosize.utils;

import android.content.Context;

public class AutoSizeUtils {

    /**
     * dp in pixels, rounded.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, int dp) {
        return dp2px(context, (float) dp);
    }
}
