/*
 * Lists saved sites stored with LitePal, filtered by a type string where "1" and "2" select the
 * two tabs. init sets up a RecyclerView over netSiteBeanList, wires the adapter's delete callback,
 * and opens on type "2". setDataShowType reloads the list from the database and swaps the tab
 * colours. A delete removes the item from the list and the database, and posts AddNetSiteEvent so
 * other subscribers can react.
 */
package com.dravetix.touping.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravetix.touping.R;
import com.dravetix.touping.adapter.SiteAdapter;
import com.dravetix.touping.base.BaseActivity;
import com.dravetix.touping.bean.NetSiteBean;
import com.dravetix.touping.event.AddNetSiteEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

public class SiteManagerActivity extends BaseActivity {

    private TextView tv_default, tv_mine_add, tv_back;
    private ImageView iv_back;
    private RecyclerView list;
    private SiteAdapter siteAdapter;
    /**
     * getData and the delete callback change this list in place and then call
     * notifyDataSetChanged, so it stays the same object that was handed to the adapter.
     */
    private List<NetSiteBean> netSiteBeanList = new ArrayList<>();

    @Override
    public int getLayoutID() {
        return R.layout.activity_site_manager;
    }

    @Override
    public void init() {
        tv_default = findViewById(R.id.tv_default);
        tv_mine_add = findViewById(R.id.tv_mine_add);
        iv_back = findViewById(R.id.iv_back);
        list = findViewById(R.id.list);
        tv_back = findViewById(R.id.tv_back);
        tv_default.setOnClickListener(this);
        tv_mine_add.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        // Initial highlight; setDataShowType("2") at the end of init overwrites it.
        tv_default.setTextColor(getResources().getColor(R.color.main_color));

        //设置list的属性
        list.setLayoutManager(new LinearLayoutManager(this));
        list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL/**方向线条的类型*/));
        siteAdapter = new SiteAdapter(netSiteBeanList, this);
        list.setAdapter(siteAdapter);
        // The item is removed from memory and from the database (the row of its URL and type),
        // then the view is refreshed. AddNetSiteEvent with success true is posted so
        // subscribers learn the list changed.
        siteAdapter.setDeleteListener(new SiteAdapter.DeleteListener() {
            @Override
            public void delete(NetSiteBean netSiteBean) {
                netSiteBeanList.remove(netSiteBean);
                LitePal.deleteAll(NetSiteBean.class, "siteUrl = ? and type = ?", netSiteBean.getSiteUrl(), netSiteBean.getType());
                siteAdapter.notifyDataSetChanged();
                setEmptyView();
                EventBus.getDefault().post(new AddNetSiteEvent().setSuccess(true));
            }
        });
        // Starts on type "2", so the first view is the added-sites tab.
        setDataShowType("2");
    }

    /**
     * @param type 1公共 2添加
     */
    private void getData(String type) {
        // No wildcards are added, so "like" compares against the whole type value. Rows come back
        // newest add_time first and replace the current contents.
        List<NetSiteBean> beans = LitePal.where("type like ?", type).order("add_time desc").find(NetSiteBean.class);
        netSiteBeanList.clear();
        netSiteBeanList.addAll(beans);
        siteAdapter.notifyDataSetChanged();
        setEmptyView();
    }


    private void setEmptyView() {
        // Switches between the list and the ll_empty placeholder, and runs after every load or
        // delete so an emptied tab shows the placeholder.
        if (netSiteBeanList.size() == 0) {
            list.setVisibility(View.GONE);
            findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
        } else {
            list.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_empty).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class's click handling runs first, then this screen's own ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_back:
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_default:
                setDataShowType("1");
                break;
            case R.id.tv_mine_add:
                setDataShowType("2");
                break;
        }
    }

    private void setDataShowType(String type) {
        getData(type);
        // Type "1" highlights tv_default; any other value highlights tv_mine_add, with the other
        // tab set to the default colour.
        tv_default.setTextColor(getResources().getColor(type.equals("1") ? R.color.main_color : R.color.system_default_color));
        tv_mine_add.setTextColor(getResources().getColor(type.equals("1") ? R.color.system_default_color : R.color.main_color));
    }

    /**
     * Static launcher that starts this screen from the given activity.
     */
    public static void gotoSiteManager(Activity activity) {
        Intent intent = new Intent(activity, SiteManagerActivity.class);
        activity.startActivity(intent);
    }
}
