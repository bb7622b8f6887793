package com.dravetix.touping.customView;

import android.view.View;

/** What MyWebChromeClient asks of the screen that shows the web page. */
public interface IWebPageView {
    void showVideoFullView();

    void startProgress(int newProgress);

    void showWebView();

    void hindWebView();

    void hindProgressBar();

    void hindVideoFullView();

    void fullViewAddView(View view);
}
