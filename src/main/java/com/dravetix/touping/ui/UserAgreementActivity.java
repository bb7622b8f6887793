/*
 * Shows an agreement or policy page in a WebView picked by the type extra, and records acceptance
 * on the first-run page. Type 1 loads a bundled combined page with OK and cancel: OK clears
 * isFirstUser and opens MainActivity, while cancel just closes. Types 2, 3 and 4 hide the bottom
 * bar and load the user agreement asset, a remote privacy page, or the local file named by the url
 * extra. JsInterface passes the app name, company and KEFU_QQ values to page scripts.
 */
package com.dravetix.touping.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.dravetix.touping.R;
import com.dravetix.touping.base.BaseActivity;
import com.dravetix.touping.net.net.CacheUtils;
import com.dravetix.touping.util.PublicUtil;
import com.dravetix.touping.view.ItemCenterTitle;

public class UserAgreementActivity extends BaseActivity {
    /**
     * Becomes null when the intent carries no type extra, and then no page is loaded.
     */
    private String type = "";
    private TextView bt_cancel;

    @Override
    public int getLayoutID() {
        return R.layout.activity_user_agreement;
    }

    @Override
    public void init() {
        initView();
    }

    protected void initView() {
        type = getIntent().getStringExtra("type");
        Button bt_ok = findViewById(R.id.bt_ok);
        bt_cancel = findViewById(R.id.bt_cancel);
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With isFirstUser false, SplashActivity's MyHandler opens MainActivity directly
                // instead of this page.
                CacheUtils.getPublicPreferences().edit().putBoolean("isFirstUser", false).apply();
                Intent intent = new Intent(UserAgreementActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel leaves isFirstUser unchanged, so the same page appears again on that
                // path.
                finish();
            }
        });
        WebView webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();

        // Added before any loadUrl so page scripts can reach it as DuanZiObject. The app name
        // comes from this class's getAppName, and the other two values from PublicUtil.metadata.
        webView.addJavascriptInterface(new JsInterface(this, getAppName(), PublicUtil.metadata("COMPANY_NAME"), PublicUtil.metadata("KEFU_QQ")), "DuanZiObject");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // Page scripts, including calls into the interface above, run only with this enabled.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        if (type != null) {
            // For these digit strings equalsIgnoreCase acts like equals. Any other value loads
            // nothing and keeps the title and bottom bar as laid out.
            if (type.equalsIgnoreCase("1")) {
                webView.loadUrl("file:///android_asset/policy_and_agreement.html");
                bt_ok.setVisibility(View.VISIBLE);
                ItemCenterTitle it_title = findViewById(R.id.it_title);
                it_title.setTitle("用户协议及隐私政策");
                bt_cancel.setVisibility(View.VISIBLE);
            } else if (type.equalsIgnoreCase("2")) {
                webView.loadUrl("file:///android_asset/user_agreement.html");
                findViewById(R.id.ll_bottom).setVisibility(View.GONE);
                ItemCenterTitle it_title = findViewById(R.id.it_title);
                it_title.setTitle("用户协议");
            } else if (type.equalsIgnoreCase("3")) {
                // The query carries, in order, the app name from PublicUtil.getAppName, then
                // COMPANY_NAME and KEFU_QQ.
                webView.loadUrl("https://policy.example/privacy.html?n=" + PublicUtil.getAppName() + "&gs=" +
                        PublicUtil.metadata("COMPANY_NAME") + "&qq=" +
                        PublicUtil.metadata("KEFU_QQ"));
                findViewById(R.id.ll_bottom).setVisibility(View.GONE);
                ItemCenterTitle it_title = findViewById(R.id.it_title);
                it_title.setTitle("隐私政策");
            } else if (type.equalsIgnoreCase("4")) {
                webView.loadUrl("file://" + getIntent().getStringExtra("url"));
                findViewById(R.id.ll_bottom).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Use for type 4, the only type that reads url.
     */
    public static void gotoAgressmentByType(String type, String url, Context cx) {
        Intent intent = new Intent(cx, UserAgreementActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("url", url);
        cx.startActivity(intent);
    }

    /**
     * For types that need no url; the url extra is then absent.
     */
    public static void gotoAgressmentByType(String type, Context cx) {
        Intent intent = new Intent(cx, UserAgreementActivity.class);
        intent.putExtra("type", type);
        cx.startActivity(intent);
    }


    /**
     * Takes the label from PackageManager and falls back to an empty string if the package lookup
     * throws NameNotFoundException.
     */
    private String getAppName() {
        PackageManager pm = this.getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            return (String) pm.getApplicationLabel(ai);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static class JsInterface {// js能够调用的方法全部在这里，必须要有注解

        private Context mContext;
        private String appName;
        private String company;
        private String kefuQQ;

        /**
         * Every getter below returns the value fixed here, so the page sees a snapshot taken when
         * the activity set up the WebView.
         */
        public JsInterface(Context mContext, String appName, String company, String kefuQQ) {
            this.mContext = mContext;
            this.appName = appName;
            this.company = company;
            this.kefuQQ = kefuQQ;
        }

        @JavascriptInterface
        public String getAppName() {
            return this.appName;
        }

        @JavascriptInterface
        public String getCompanyName() {
            return this.company;
        }

        @JavascriptInterface
        public String getKeFuQQ() {
            return this.kefuQQ;
        }

    }
}
