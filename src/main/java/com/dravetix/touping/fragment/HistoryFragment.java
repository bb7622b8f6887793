package com.dravetix.touping.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dravetix.touping.R;
import com.dravetix.touping.bean.HistoryBean;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.List;

/** A list of casts of one kind, newest first, or "暂无数据" when there are none. */
public abstract class HistoryFragment extends Fragment {
    private ListView lvHistory;
    private View tvEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        lvHistory = view.findViewById(R.id.lv_history);
        tvEmpty = view.findViewById(R.id.tv_empty);
        show();
        return view;
    }

    protected abstract Class<? extends HistoryBean> beanClass();

    /** Called once the user confirmed clearing: the history goes from the database and the list. */
    public void refresh() {
        LitePal.deleteAll(beanClass());
        show();
    }

    /** Each row: the title, then the address. */
    private void show() {
        List<String> rows = new ArrayList<>();
        for (HistoryBean bean : LitePal.where().order("time desc").find(beanClass())) {
            rows.add(bean.getTitle() + "\n" + bean.getUrl());
        }
        lvHistory.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        lvHistory.setVisibility(rows.isEmpty() ? View.GONE : View.VISIBLE);
        tvEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
