package com.dravetix.touping.fragment;

import com.dravetix.touping.bean.HistoryBean;
import com.dravetix.touping.bean.LocalHistoryBean;

/** Casts of local videos, pictures and music. */
public class LocalHistoryFragment extends HistoryFragment {

    @Override
    protected Class<? extends HistoryBean> beanClass() {
        return LocalHistoryBean.class;
    }
}
