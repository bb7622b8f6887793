package com.dravetix.touping.fragment;

import com.dravetix.touping.bean.LocalHistoryBean;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.List;

/** Casts of local videos, pictures and music. */
public class LocalHistoryFragment extends HistoryFragment {

    @Override
    protected List<String> load() {
        List<String> rows = new ArrayList<>();
        for (LocalHistoryBean bean : LitePal.where().order("time desc").find(LocalHistoryBean.class)) {
            rows.add(bean.getTitle() + "\n" + bean.getUrl());
        }
        return rows;
    }

    @Override
    protected void deleteAll() {
        LitePal.deleteAll(LocalHistoryBean.class);
    }
}
