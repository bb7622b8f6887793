package com.dravetix.touping.fragment;

import com.dravetix.touping.bean.NetHistoryBean;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.List;

/** Casts of web pages' videos. */
public class NetHistoryFragment extends HistoryFragment {

    @Override
    protected List<String> load() {
        List<String> rows = new ArrayList<>();
        for (NetHistoryBean bean : LitePal.where().order("time desc").find(NetHistoryBean.class)) {
            rows.add(bean.getTitle() + "\n" + bean.getUrl());
        }
        return rows;
    }

    @Override
    protected void deleteAll() {
        LitePal.deleteAll(NetHistoryBean.class);
    }
}
