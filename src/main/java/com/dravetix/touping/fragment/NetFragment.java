/*
 * Keeps the sites list in step with the database. loadSites seeds the default sites when none
 * exist, reloads every stored site into the list shared with SiteAdapter, and runs again whenever
 * an AddNetSiteEvent reports success. The Go button normalises the typed address, records it as a
 * SearchHistory row and opens it in NetDetailActivity. The adapter gets no DeleteListener, so rows
 * here have no delete control.
 */
package com.dravetix.touping.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.dravetix.touping.R;
import com.dravetix.touping.adapter.SiteAdapter;
import com.dravetix.touping.bean.NetSiteBean;
import com.dravetix.touping.bean.SearchHistory;
import com.dravetix.touping.event.AddNetSiteEvent;
import com.dravetix.touping.ui.NetDetailActivity;
import com.dravetix.touping.ui.SearchActivity;
import com.dravetix.touping.ui.SiteManagerActivity;
import com.dravetix.touping.ui.TouPingHistoryActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.List;

/**
 * Third tab: the default sites (type "1", written from R.array.default_sites when none are stored)
 * and the user's (type "2"), an address box, and the search, site and cast history screens.
 */
public class NetFragment extends Fragment implements View.OnClickListener {
    private EditText etUrl;
    private SiteAdapter siteAdapter;
    /**
     * The same list object is handed to SiteAdapter, so it is only cleared and refilled, never
     * replaced.
     */
    private final List<NetSiteBean> sites = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_net, container, false);
        etUrl = view.findViewById(R.id.et_url);
        for (int id : new int[]{R.id.btn_go, R.id.tv_search_history, R.id.tv_site_manager, R.id.tv_cast_history}) {
            view.findViewById(id).setOnClickListener(this);
        }
        RecyclerView rvSites = view.findViewById(R.id.rv_sites);
        rvSites.setLayoutManager(new LinearLayoutManager(getActivity()));
        siteAdapter = new SiteAdapter(sites, getActivity());
        rvSites.setAdapter(siteAdapter);
        loadSites();
        // Registered only after the adapter exists, because an event reloads into it.
        // onDestroyView unregisters, so a recreated view does not register twice, which EventBus
        // rejects.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void loadSites() {
        // Seeding happens only when no type "1" row exists, so the defaults are written once and
        // are not duplicated on later loads.
        if (LitePal.where("type = ?", "1").find(NetSiteBean.class).isEmpty()) {
            long now = System.currentTimeMillis();
            for (String site : getResources().getStringArray(R.array.default_sites)) {
                // Each array entry must hold name|url. The pipe is escaped because split takes a
                // regex, so "name|url" gives {"name", "url"}.
                String[] nameUrl = site.split("\\|");
                new NetSiteBean(nameUrl[0], nameUrl[1], "1", now).save();
            }
        }
        sites.clear();
        // Ordering by the type string first puts the defaults ("1") before the user's sites ("2"),
        // with each group newest first by add_time.
        sites.addAll(LitePal.where().order("type, add_time desc").find(NetSiteBean.class));
        siteAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSitesChanged(AddNetSiteEvent event) {
        if (event.isSuccess()) {
            loadSites();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_go:
                String url = etUrl.getText().toString().trim();
                // The input is trimmed first, so input of only spaces also counts as empty.
                if (TextUtils.isEmpty(url)) {
                    Toast.makeText(getActivity(), "请输入网址", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!url.contains("://")) {
                    url = "http://" + url;
                }
                new SearchHistory(url, System.currentTimeMillis()).save();
                NetDetailActivity.actionStart(getActivity(), url, null, null);
                break;
            case R.id.tv_search_history:
                SearchActivity.gotoSearch(getActivity());
                break;
            case R.id.tv_site_manager:
                SiteManagerActivity.gotoSiteManager(getActivity());
                break;
            case R.id.tv_cast_history:
                TouPingHistoryActivity.gotoHistory(getActivity());
                break;
        }
    }
}
