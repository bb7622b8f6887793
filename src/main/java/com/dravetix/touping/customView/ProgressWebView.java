/*
 * Loads pages with JavaScript and DOM storage on, and checks every URL the page loads for a video.
 * onPageStarted clears the previous page's video and sets isloading; each page or resource URL
 * goes through findVideo; onPageFinished clears isloading. After each of these steps the hosting
 * NetDetailActivity is asked to refresh its toolbar, which can read pushVideoUrl and isloading.
 * Outside a NetDetailActivity no video is looked for.
 */
package com.dravetix.touping.customView;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dravetix.touping.ui.NetDetailActivity;
import com.dravetix.touping.util.ScreenUtils;

import java.util.Collections;

/**
 * Web view with a progress bar along its top. For each URL a page loads, the page itself and its
 * resources, it asks NetDetailActivity.isMP4VideoUrl for a video; one found becomes pushVideoUrl.
 */
public class ProgressWebView extends WebView {
    public String pushVideoUrl = "";
    public boolean isloading;
    private final ProgressBar progressBar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // WebView lays out its children as an AbsoluteLayout, so these params place a bar 3 dp
        // high at x 0, y 0, across the full width.
        progressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) ScreenUtils.dip2px(3), 0, 0));
        addView(progressBar);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                isloading = true;
                // Reset here so that a video found on the previous page is not offered on the new
                // one.
                pushVideoUrl = "";
                findVideo(url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                findVideo(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                isloading = false;
                updateToolbar();
            }
        });
    }

    private void findVideo(String url) {
        if (getContext() instanceof NetDetailActivity) {
            String videoUrl = ((NetDetailActivity) getContext()).isMP4VideoUrl(url);
            // An empty answer keeps the earlier find, so the latest matching URL wins; for
            // example, a page whose resources include two videos ends with the second.
            if (!TextUtils.isEmpty(videoUrl)) {
                pushVideoUrl = videoUrl;
            }
        }
        updateToolbar();
    }

    private void updateToolbar() {
        if (getContext() instanceof NetDetailActivity) {
            ((NetDetailActivity) getContext()).updateToolbarItems();
        }
    }

    /** Loads url, sending the referer when there is one; the alias names the site only. */
    public void openNavUrl(String url, String alias, String referer) {
        if (TextUtils.isEmpty(referer)) {
            loadUrl(url);
        } else {
            loadUrl(url, Collections.singletonMap("Referer", referer));
        }
    }

    public String getContentTitle() {
        // Falls back to the URL while the page has no title.
        return TextUtils.isEmpty(getTitle()) ? getUrl() : getTitle();
    }

    public void changeProgressWebview(int progress) {
        progressBar.setProgress(progress);
        // The bar hides once progress reaches 100; for example, 45 shows it filled to 45.
        progressBar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
    }
}
