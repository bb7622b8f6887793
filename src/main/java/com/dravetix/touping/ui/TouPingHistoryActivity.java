/*
 * History screen with two tabs, local and network, each backed by a fragment in fl_content. The
 * local fragment is placed with replace at start. After that, switchFragment hides the current
 * fragment and adds or shows the other, so both keep their state. mFragment tracks the visible tab
 * and drives the clear button: if that tab's LitePal table has rows, ClearHistoryDialog opens, and
 * its confirm refreshes the same fragment.
 */
package com.dravetix.touping.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravetix.touping.R;
import com.dravetix.touping.base.BaseActivity;
import com.dravetix.touping.bean.LocalHistoryBean;
import com.dravetix.touping.bean.NetHistoryBean;
import com.dravetix.touping.fragment.LocalHistoryFragment;
import com.dravetix.touping.fragment.NetHistoryFragment;
import com.dravetix.touping.view.ClearHistoryDialog;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class TouPingHistoryActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_local;
    private TextView tv_net;
    private ImageView iv_back;
    private TextView tvTitle;
    private TextView tv_clear;
    /**
     * Index 0 holds the local fragment and index 1 the network fragment, and the tab clicks look
     * them up by these positions.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private FragmentTransaction fragmentTransaction;
    /**
     * The visible fragment, which both the clear action and switchFragment read.
     */
    private Fragment mFragment;
    private AlertDialog dialog;


    @Override
    public int getLayoutID() {
        return R.layout.activity_tou_ping_history;
    }

    @Override
    public void init() {
        tv_local = findViewById(R.id.tv_local);
        tv_net = findViewById(R.id.tv_net);
        iv_back = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tvTitle);
        tv_clear = findViewById(R.id.tv_clear);

        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // This instance is fragmentList.get(0), so tv_local shows it again.
        mFragment = new LocalHistoryFragment();
        fragmentTransaction.replace(R.id.fl_content, mFragment).commit();

        fragmentList.add(mFragment);
        fragmentList.add(new NetHistoryFragment());

        tv_local.setOnClickListener(this);
        tv_net.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_clear.setOnClickListener(this);

        // The local tab starts highlighted to match the fragment placed above.
        tv_local.setTextColor(getResources().getColor(R.color.main_color));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_clear:
                // Each tab checks its own table. A break inside these ifs leaves the whole switch,
                // so an empty table shows the toast and no dialog.
                if (mFragment instanceof LocalHistoryFragment) {
                    List<LocalHistoryBean> localPlays = LitePal.findAll(LocalHistoryBean.class);
                    if (localPlays == null || localPlays.size() == 0) {
                        showToast("暂无数据");
                        break;
                    }
                }
                if (mFragment instanceof NetHistoryFragment) {
                    List<NetHistoryBean> netPlays = LitePal.findAll(NetHistoryBean.class);
                    if (netPlays == null || netPlays.size() == 0) {
                        showToast("暂无数据");
                        break;
                    }
                }
                ClearHistoryDialog dialog = new ClearHistoryDialog();
                dialog.show(this, getSupportFragmentManager());
                // On confirm, the fragment visible at that moment reloads its list, then the
                // dialog is dismissed.
                dialog.setConfirmListener(new ClearHistoryDialog.ConfirmListener() {
                    @Override
                    public void confirm(DialogFragment df) {
                        if (mFragment instanceof LocalHistoryFragment) {
                            ((LocalHistoryFragment) mFragment).refresh();
                        }
                        if (mFragment instanceof NetHistoryFragment) {
                            ((NetHistoryFragment) mFragment).refresh();
                        }
                        df.dismiss();
                    }
                });
                break;
            case R.id.tv_local:
                switchFragment(fragmentList.get(0));
                tv_local.setTextColor(getResources().getColor(R.color.main_color));
                tv_net.setTextColor(getResources().getColor(R.color.system_default_color));
                break;
            case R.id.tv_net:
                switchFragment(fragmentList.get(1));
                tv_net.setTextColor(getResources().getColor(R.color.main_color));
                tv_local.setTextColor(getResources().getColor(R.color.system_default_color));
                break;
            default:
                break;
        }
    }

    public static void gotoHistory(Activity activity) {
        Intent intent = new Intent(activity, TouPingHistoryActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LinearLayout linearLayout = findViewById(R.id.adLinearLayout);
        // The banner is requested again on every resume.
        adControl.addBannerAd(linearLayout, this);
    }

    //切换Fragment
    private void switchFragment(Fragment showFragment) {
        // Tapping the tab that is already visible does nothing.
        if (mFragment == showFragment) {
            return;
        }
        // Example: the first tap on the network tab finds it not yet added, so local is hidden and
        // network is added. Tapping local afterwards takes the show branch, and so do all later
        // taps.
        if (!showFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().hide(mFragment).add(R.id.fl_content,
                    showFragment).commit();
        } else {
            getSupportFragmentManager().beginTransaction().hide(mFragment).show(showFragment).commit();
        }
        // Updated after the commit so the next switch hides the right fragment.
        mFragment = showFragment;
    }
}
