/*
 * A search screen that loads every stored SearchHistory row through LitePal when it starts and
 * passes the list to the FlowLayout to draw. gotoSearch opens it, and a banner ad is requested on
 * each resume.
 */
package com.dravetix.touping.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.dravetix.touping.R;
import com.dravetix.touping.base.BaseActivity;
import com.dravetix.touping.bean.SearchHistory;
import com.dravetix.touping.view.FlowLayout;

import java.util.List;

import org.litepal.LitePal;

//搜索activity
public class SearchActivity extends BaseActivity {

    private FlowLayout rl_history;

    @Override
    public void init() {
        rl_history = findViewById(R.id.rl_history);
        getData();
    }

    public void getData() {
        // findAll reads every row with no order or limit, and the list goes straight to the
        // FlowLayout's addView overload.
        List<SearchHistory> historys = LitePal.findAll(SearchHistory.class);
        rl_history.addView(historys);
    }

    public static void gotoSearch(Activity context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_search;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LinearLayout adLinearLayout = findViewById(R.id.adLinearLayout);
        adControl.addBannerAd(adLinearLayout, this);
    }
}
