/*
 * Shows a web page in a ProgressWebView with browser-style back, forward and refresh buttons, and
 * pushes a video URL found on the page to a casting device. actionStart packs the URL, alias and
 * referer into the intent; init reads them back and opens the page. MyWebChromeClient reports
 * progress and fullscreen video through the IWebPageView methods here. updateToolbarItems turns
 * the buttons on or off from the web view's history, its loading flag and pushVideoUrl. The URL
 * helpers find a playable video link, either in the URL's own extension or in one of its query
 * parameter values.
 */
package com.dravetix.touping.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.MimeTypeMap;
import com.dravetix.touping.R;
import com.dravetix.touping.base.BaseActivity;
import com.dravetix.touping.config.Constant;
import com.dravetix.touping.customView.FullscreenHolder;
import com.dravetix.touping.customView.IWebPageView;
import com.dravetix.touping.customView.MyWebChromeClient;
import com.dravetix.touping.customView.ProgressWebView;
import com.dravetix.touping.util.PublicUtil;
import com.dravetix.touping.view.ChooiceDevicePop;

public class NetDetailActivity extends BaseActivity implements IWebPageView {
    ImageButton bookmarkBtn;
    ImageButton rightBtn;
    ImageButton fullscreenBtn;
    ImageView leftBtn;
    ImageView refreshBtn;
    ImageView pushtvBtn;
    TextView toolbarTitle;
    ProgressWebView customWebView;
    private ImageView iv_close;
    private ImageView iv_change_device;
    private TextView mTvStatus;
    /**
     * Kept so hideCustomView can tell the same client to leave fullscreen.
     */
    private MyWebChromeClient mWebChromeClient;
    private String mNavUrl;
    private String mAlias;
    private String mReferer;
    /**
     * Stays null until fullViewAddView runs; each call replaces it with a new holder.
     */
    FrameLayout videoFullView;//全屏时视频加载view
    /**
     * Ensures the fullscreen cast tip toast is shown at most once per activity instance.
     */
    private boolean firstShowCastTips;

    /**
     * A null referer becomes "" and a null alias becomes "0", so init always reads non-null values
     * for both; navUrl is passed unchanged.
     */
    public static void actionStart(Context context, String navUrl, String alias, String referer) {
        Intent intent = new Intent(context, NetDetailActivity.class);
        intent.putExtra("navUrl", navUrl);
        if (null == referer) {
            referer = "";
        }
        if (null == alias) {
            alias = "0";
        }
        intent.putExtra("alias", alias);
        intent.putExtra("referer", referer);
        context.startActivity(intent);
    }

    @Override
    public void init() {
        toolbarTitle = findViewById(R.id.tv_title);
        rightBtn = findViewById(R.id.webview_bottom_right);
        leftBtn = findViewById(R.id.webview_bottom_left);
        refreshBtn = findViewById(R.id.webview_bottom_refresh);
        pushtvBtn = findViewById(R.id.webview_bottom_pushtv);
        fullscreenBtn = findViewById(R.id.webview_bottom_fullscreen);
        customWebView = findViewById(R.id.wb_custom_content);
        iv_close = findViewById(R.id.iv_close);
        iv_change_device = findViewById(R.id.iv_change_device);
        mTvStatus = findViewById(R.id.tv_status);
        mWebChromeClient = new MyWebChromeClient(this);
        // The chrome client must be set before openNavUrl so the first load already reports
        // progress back to this activity.
        customWebView.setWebChromeClient(mWebChromeClient);

        if (null != getIntent()) {
            mNavUrl = getIntent().getStringExtra("navUrl");
            mAlias = getIntent().getStringExtra("alias");
            mReferer = getIntent().getStringExtra("referer");
        }
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_change_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooiceDevicePop pop = new ChooiceDevicePop(NetDetailActivity.this);
                pop.show(NetDetailActivity.this);
            }
        });
        customWebView.openNavUrl(mNavUrl, mAlias, mReferer);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customWebView.reload();
            }
        });
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back is guarded by canGoBack; forward relies on updateToolbarItems having
                // disabled the button when there is no forward history.
                if (customWebView.canGoBack()) {
                    customWebView.goBack();
                }
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customWebView.goForward();
            }
        });
        // The push button and status label start disabled; updateToolbarItems enables them once
        // pushVideoUrl is non-empty.
        pushtvBtn.setEnabled(false);
        mTvStatus.setEnabled(false);
        mTvStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status label and the push button run the same check: a non-empty
                // pushVideoUrl is sent as a web-type cast with the page title, and otherwise only
                // a toast is shown.
                if (customWebView.pushVideoUrl != null && customWebView.pushVideoUrl.length() > 0) {
                    PublicUtil.pushTv(customWebView.pushVideoUrl, customWebView.getContentTitle(), PublicUtil.TYPE_WEB, NetDetailActivity.this);
                } else {
                    showToast(getString(R.string.pushtv_status_url_invalidate));
                }
            }
        });

        pushtvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customWebView.pushVideoUrl != null && customWebView.pushVideoUrl.length() > 0) {
                    PublicUtil.pushTv(customWebView.pushVideoUrl, customWebView.getContentTitle(), PublicUtil.TYPE_WEB, NetDetailActivity.this);
                } else {
                    showToast(getString(R.string.pushtv_status_url_invalidate));
                }
            }
        });
    }

    public String getNowUrl() {
        return customWebView.getUrl();
    }


    public void updateWebViewUrl(String url) {

    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_net_detail;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LinearLayout adLinearLayout = findViewById(R.id.adLinearLayout);
        adControl.addBannerAd(adLinearLayout, this);
    }

    public FrameLayout getVideoFullView() {
        return videoFullView;
    }

    @Override
    public void showVideoFullView() {

    }

    /**
     * Fullscreen is left first, then the screen is forced back to portrait.
     */
    public void hideCustomView() {
        mWebChromeClient.onHideCustomView();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void startProgress(int newProgress) {
        customWebView.changeProgressWebview(newProgress);
    }

    @Override
    public void showWebView() {
        customWebView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hindWebView() {
        customWebView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hindProgressBar() {

    }

    @Override
    public void hindVideoFullView() {

    }

    /**
     * The video view is wrapped in a FullscreenHolder and added to the window's decor view, so it
     * covers the whole activity layout, toolbar included.
     */
    @Override
    public void fullViewAddView(View view) {
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        videoFullView = new FullscreenHolder(this);
        videoFullView.addView(view);
        decor.addView(videoFullView);
    }

    /**
     * Each button's enabled flag and its enabled or disabled image are set together. The push,
     * status and fullscreen controls all depend only on whether pushVideoUrl is non-empty, and the
     * title always mirrors the web view's current title.
     */
    public void updateToolbarItems() {
        if (customWebView != null) {
            //判断前进后退按钮是否可用
            leftBtn.setEnabled(customWebView.canGoBack());
            if (customWebView.canGoBack()) {
                leftBtn.setImageResource(R.mipmap.net_back);
            } else {
                leftBtn.setImageResource(R.mipmap.net_unback);
            }
            rightBtn.setEnabled(customWebView.canGoForward());
            if (customWebView.canGoForward()) {
                rightBtn.setImageResource(R.mipmap.ic_right);
            } else {
                rightBtn.setImageResource(R.mipmap.ic_right_disable);
            }
            //加载中不能刷新
            refreshBtn.setEnabled(!customWebView.isloading);

            if (customWebView.pushVideoUrl != null && customWebView.pushVideoUrl.length() > 0) {
                pushtvBtn.setImageResource(R.mipmap.net_touping);
                pushtvBtn.setEnabled(true);
                mTvStatus.setEnabled(true);

                fullscreenBtn.setImageResource(R.mipmap.ic_video_fullscreen);
                fullscreenBtn.setEnabled(true);
                // The flag is set before the toast, so later updates with a video present stay
                // silent.
                if (!firstShowCastTips) {
                    firstShowCastTips = true;
                    showToast(getString(R.string.pushtv_fullscreen_tips));
                }
            } else {
                pushtvBtn.setImageResource(R.mipmap.net_untouping);
                pushtvBtn.setEnabled(false);
                mTvStatus.setEnabled(false);

                fullscreenBtn.setImageResource(R.mipmap.ic_video_fullscreen_disable);
                fullscreenBtn.setEnabled(false);
            }
        }
        toolbarTitle.setText(customWebView.getTitle());
    }

    public void addAllDownload(String downloadUrl) {

    }

    /**
     * Takes a file extension, not a full name. It is lower-cased and compared for exact equality
     * with each entry of Constant.videos_download; null returns false. For example, "MP4" becomes
     * "mp4" and matches only if that list holds "mp4".
     */
    public boolean isValidateVideo(String fileName) {
        if (fileName != null) {
            fileName = fileName.toLowerCase();
            String[] videoExtensions = Constant.videos_download;
            int count = videoExtensions.length;

            for (int i = 0; i < count; ++i) {
                String extension = videoExtensions[i];
                if (extension.equals(fileName)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the URL unchanged when its own extension is a listed video type; otherwise it
     * returns whatever getVideoUrlParam finds, which may be "".
     */
    public String isMP4VideoUrl(String url) {
        String extensionName = MimeTypeMap.getFileExtensionFromUrl(url);
        if (!isValidateVideo(extensionName)) {
            url = getVideoUrlParam(url);
        }
        return url;
    }

    public String getVideoUrlParam(String url) {
        String realUrl = "";
        int pos = url.indexOf("?");
        String paramString = url.substring(pos + 1);
        String[] paramsList = paramString.split("&");
        for (String param : paramsList) {
            int posn = param.indexOf("=");
            if (posn != -1 && param.length() > posn + 1) {
                String singleValue = param.substring(posn + 1);
                String extensionName = MimeTypeMap.getFileExtensionFromUrl(singleValue);
                if (isValidateVideo(extensionName)) {
                    realUrl = singleValue;
                    break;
                }
            }
        }
        return realUrl;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (customWebView != null) {
            // The page is replaced with about:blank and its child views removed before destroy, so
            // the old page's content is dropped first.
            customWebView.loadUrl("about:blank");
            customWebView.removeAllViews();
            customWebView.destroy();
        }
    }

}
