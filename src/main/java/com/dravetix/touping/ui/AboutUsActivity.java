/*
 * Fills the about screen once at start: the title, the app label, the installed version name and
 * the company name read from the COMPANY_NAME manifest meta-data.
 */
package com.dravetix.touping.ui;

import android.content.pm.PackageManager;
import android.widget.TextView;

import com.dravetix.touping.R;
import com.dravetix.touping.base.BaseActivity;
import com.dravetix.touping.util.PublicUtil;
import com.dravetix.touping.view.ItemCenterTitle;

/** App name, version and company. */
public class AboutUsActivity extends BaseActivity {

    @Override
    public int getLayoutID() {
        return R.layout.activity_about_us;
    }

    @Override
    public void init() {
        ((ItemCenterTitle) findViewById(R.id.it_title)).setTitle("关于我们");
        // Stays empty when the package lookup fails, so the version line then reads just "版本 "
        // with nothing after it.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.tv_app_name)).setText(PublicUtil.getAppName());
        ((TextView) findViewById(R.id.tv_version)).setText("版本 " + version);
        ((TextView) findViewById(R.id.tv_company)).setText(PublicUtil.metadata("COMPANY_NAME"));
    }
}
