/*
 * Stand-in for the ad service's configuration (see ADControl): nothing to load, and no splash ad.
 */
package com.yingyongduoduo.ad.config;

import android.content.Context;

public class AppConfig {

    public static void Init(Context context) {
    }

    public static void InitLocal(Context context) {
    }

    public static boolean isShowKP() {
        return false;
    }
}
