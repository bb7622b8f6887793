/*
 * Relays a WebView's events to an IWebPageView: progress values go to startProgress, and a new
 * title makes a NetDetailActivity refresh its toolbar. When the page asks for full screen, the
 * video view is kept with its callback, the web view is hidden and the video is handed to
 * fullViewAddView; onHideCustomView undoes this. Only one full-screen view is held at a time.
 */
package com.dravetix.touping.customView;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dravetix.touping.ui.NetDetailActivity;

/**
 * Passes the page's progress and title to the screen, and shows a page's full-screen video over
 * it and back.
 */
public class MyWebChromeClient extends WebChromeClient {
    private final IWebPageView webPageView;
    private View customView;
    private CustomViewCallback customViewCallback;

    public MyWebChromeClient(IWebPageView webPageView) {
        this.webPageView = webPageView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        webPageView.startProgress(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (webPageView instanceof NetDetailActivity) {
            ((NetDetailActivity) webPageView).updateToolbarItems();
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second request while one is already showing is refused by telling the page at once
        // that it was hidden.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        webPageView.hindWebView();
        webPageView.fullViewAddView(view);
        webPageView.showVideoFullView();
    }

    /** Removes the video and its holder and shows the web view again. */
    @Override
    public void onHideCustomView() {
        if (customView == null) {
            return;
        }
        View holder = (View) customView.getParent();
        ((ViewGroup) holder).removeView(customView);
        if (holder.getParent() != null) {
            ((ViewGroup) holder.getParent()).removeView(holder);
        }
        // Cleared so that the next onShowCustomView is accepted instead of being refused as a
        // second view.
        customView = null;
        webPageView.hindVideoFullView();
        webPageView.showWebView();
        customViewCallback.onCustomViewHidden();
    }
}
