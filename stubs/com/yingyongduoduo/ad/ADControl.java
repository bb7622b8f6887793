/*
 * Stand-in for the ad service's ADControl (com.yingyongduoduo.ad), which is not served and is not
 * rebuilt here: it shows no ad. The splash ad reports a failure so the splash moves on, and the
 * exit ad lets the app leave as the service's exit dialog would once confirmed.
 */
package com.yingyongduoduo.ad;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.yingyongduoduo.ad.interfaceimpl.KPAdListener;

public class ADControl {

    public void addBannerAd(LinearLayout adLinearLayout, Activity activity) {
    }

    public void ShowKp(Activity activity, RelativeLayout adLayout, View skipView, KPAdListener listener) {
        listener.onAdFailed("stand-in: no splash ad");
    }

    public void ShowTPAD(Activity activity) {
        activity.finish();
    }
}
