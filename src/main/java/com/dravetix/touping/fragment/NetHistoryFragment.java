/*
 * Limits the inherited list and clear to NetHistoryBean rows, since HistoryFragment queries and
 * deletes whatever class beanClass returns.
 */
package com.dravetix.touping.fragment;

import com.dravetix.touping.bean.HistoryBean;
import com.dravetix.touping.bean.NetHistoryBean;

/** Casts of web pages' videos. */
public class NetHistoryFragment extends HistoryFragment {

    @Override
    protected Class<? extends HistoryBean> beanClass() {
        return NetHistoryBean.class;
    }
}
