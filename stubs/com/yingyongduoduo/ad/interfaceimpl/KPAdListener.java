/*
 * Stand-in for the ad service's splash ad listener (see ADControl).
 */
package com.yingyongduoduo.ad.interfaceimpl;

public interface KPAdListener {
    void onAdDismissed();

    void onAdTick(long millisUntilFinished);

    void onAdFailed(String reason);

    void onAdPresent();

    void onAdClick();
}
