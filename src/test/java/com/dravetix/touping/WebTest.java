/*
 * Tests the web tab and the screens it opens: the site list, typed addresses, the
 * NetDetailActivity browser with video detection and pushing to a TV, the browser toolbar and
 * full-screen video, search history chips, the site manager and the cast history. Robolectric
 * loads no real pages, so browser tests call the WebViewClient and WebChromeClient taken from the
 * WebView's shadow with chosen URLs. Pushes are checked on the StandInTv fields and on the LitePal
 * tables.
 */
package com.dravetix.touping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;

import com.dravetix.touping.bean.LocalHistoryBean;
import com.dravetix.touping.bean.NetHistoryBean;
import com.dravetix.touping.bean.NetSiteBean;
import com.dravetix.touping.bean.SearchHistory;
import com.dravetix.touping.customView.FullscreenHolder;
import com.dravetix.touping.customView.ProgressWebView;
import com.dravetix.touping.event.DeviceConnectEvent;
import com.dravetix.touping.ui.MainActivity;
import com.dravetix.touping.ui.NetDetailActivity;
import com.dravetix.touping.ui.SearchActivity;
import com.dravetix.touping.ui.SiteManagerActivity;
import com.dravetix.touping.ui.TouPingHistoryActivity;
import com.dravetix.touping.view.ChooiceDevicePop;
import com.dravetix.touping.view.FlowLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInTv;

public class WebTest extends AppTestBase {

    /**
     * Launches through the splash and switches to the rb3 tab.
     */
    private MainActivity webTab() throws Exception {
        MainActivity main = launchMain();
        click(main, R.id.rb3);
        return main;
    }

    /**
     * Forces a measure and layout at a fixed 1000 by 4000 size, because a RecyclerView's
     * getChildAt returns only laid-out children and the tests click them.
     */
    private static RecyclerView sites(View root, int id) {
        RecyclerView list = root.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    @Test
    public void webTabOpensSitesAndTypedAddresses() throws Exception {
        MainActivity main = webTab();
        View tab = main.getCunrentFragment().getView();
        RecyclerView list = sites(tab, R.id.rv_sites);
        // With no saved sites, the list shows exactly the entries of the default_sites array.
        assertEquals(main.getResources().getStringArray(R.array.default_sites).length, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        assertEquals("http://video.example.com/", next(main, NetDetailActivity.class).getIntent().getStringExtra("navUrl"));

        click(tab, R.id.btn_go);
        // An empty address only shows a toast, and no activity is started.
        toast("请输入网址");
        assertNull(shadowOf(main).getNextStartedActivity());
        ((EditText) tab.findViewById(R.id.et_url)).setText("v.example.com/page");
        click(tab, R.id.btn_go);
        assertEquals("http://v.example.com/page", next(main, NetDetailActivity.class).getIntent().getStringExtra("navUrl"));
        assertEquals("http://v.example.com/page", LitePal.findAll(SearchHistory.class).get(0).getContent());
    }

    @Test
    public void browserFindsVideoAndPushesIt() throws Exception {
        MainActivity main = launchMain();
        StandInTv tv = tv("客厅电视");
        // The fourth argument is sent as the Referer header of the first load, as the next
        // assertion checks.
        NetDetailActivity.actionStart(main, "http://h/page", "site", "http://h/");
        NetDetailActivity browser = next(main, NetDetailActivity.class);
        ProgressWebView web = browser.findViewById(R.id.wb_custom_content);
        assertEquals("http://h/page", shadowOf(web).getLastLoadedUrl());
        assertEquals("http://h/", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));

        click(browser, R.id.webview_bottom_pushtv);
        // Pushing before any video URL has been seen shows the invalid-URL toast.
        toast(browser.getString(R.string.pushtv_status_url_invalidate));
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A page URL whose url= parameter is an .mp4 counts as a found video: push becomes enabled
        // and the full-screen tip appears.
        client.onPageStarted(web, "http://h/play?id=1&url=http://h/v.mp4", null);
        assertTrue(browser.findViewById(R.id.webview_bottom_pushtv).isEnabled());
        toast(browser.getString(R.string.pushtv_fullscreen_tips));
        // Resetting lets the next check see only toasts shown from here on.
        ShadowToast.reset();
        // The uppercase .MP4 resource is also detected, and this second find does not show the tip
        // again.
        client.onLoadResource(web, "http://cdn.h/clip.MP4");
        assertFalse(ShadowToast.showedToast(browser.getString(R.string.pushtv_fullscreen_tips)));

        click(browser, R.id.tv_status);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ChooiceDevicePop);
        EventBus.getDefault().post(new DeviceConnectEvent(tv.deviceInfo));
        click(browser, R.id.webview_bottom_pushtv);
        // The push sends the most recently found URL, the loaded resource, not the url= value from
        // the page.
        assertEquals("http://cdn.h/clip.MP4", tv.uri);
        assertEquals(StandInTv.State.PLAYING, tv.state);
        assertEquals("http://cdn.h/clip.MP4", LitePal.findAll(NetHistoryBean.class).get(0).getUrl());
        assertEquals(0, LitePal.findAll(LocalHistoryBean.class).size());

        // Starting a page with no video URL turns tv_status off again.
        client.onPageStarted(web, "http://h/other", null);
        assertFalse(browser.findViewById(R.id.tv_status).isEnabled());
    }

    @Test
    public void browserToolbarAndFullScreenVideo() throws Exception {
        MainActivity main = webTab();
        NetDetailActivity.actionStart(main, "http://h/page", null, null);
        NetDetailActivity browser = next(main, NetDetailActivity.class);
        ProgressWebView web = browser.findViewById(R.id.wb_custom_content);
        // Two history entries let both back and forward act. Each button is expected to reach the
        // WebView exactly once.
        shadowOf(web).pushEntryToHistory("http://h/1");
        shadowOf(web).pushEntryToHistory("http://h/2");
        click(browser, R.id.webview_bottom_left);
        click(browser, R.id.webview_bottom_right);
        click(browser, R.id.webview_bottom_refresh);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(1, shadowOf(web).getGoForwardInvocations());
        assertEquals(1, shadowOf(web).getReloadInvocations());
        click(browser, R.id.iv_change_device);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ChooiceDevicePop);

        View video = new View(browser);
        boolean[] hidden = {false};
        // The callback records whether the browser calls onCustomViewHidden when leaving full
        // screen.
        shadowOf(web).getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
        // Full screen places the video in a FullscreenHolder and makes the WebView INVISIBLE.
        // hideCustomView must detach both the video and the holder, show the WebView again and
        // call the callback.
        assertTrue(video.getParent() instanceof FullscreenHolder);
        assertEquals(View.INVISIBLE, web.getVisibility());
        browser.hideCustomView();
        assertNull(video.getParent());
        assertNull(browser.getVideoFullView().getParent());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertTrue(hidden[0]);

        click(browser, R.id.iv_close);
        assertTrue(browser.isFinishing());
    }

    @Test
    public void videoUrlDetection() throws Exception {
        MainActivity main = webTab();
        NetDetailActivity.actionStart(main, "http://h/", null, null);
        NetDetailActivity browser = next(main, NetDetailActivity.class);
        // The method returns the found video URL or an empty string. An .m3u8 path is kept whole,
        // query included.
        assertEquals("http://h/a/v.m3u8?t=1", browser.isMP4VideoUrl("http://h/a/v.m3u8?t=1"));
        // The value of the url= parameter is returned; the empty a= and the later .flv in b= are
        // not.
        assertEquals("http://h/v.mp4", browser.isMP4VideoUrl("http://p/play?x&a=&url=http://h/v.mp4&b=http://h/w.flv"));
        assertEquals("", browser.isMP4VideoUrl("http://h/index.html?id=3"));
        // An extension followed by more path text, as in v.mp4.html, does not count.
        assertEquals("", browser.isMP4VideoUrl("http://h/v.mp4.html"));
    }

    @Test
    public void searchHistoryChipReopensAddress() throws Exception {
        new SearchHistory("http://a.example/", 1).save();
        new SearchHistory("http://b.example/", 2).save();
        MainActivity main = webTab();
        click(main.getCunrentFragment().getView(), R.id.tv_search_history);
        SearchActivity search = next(main, SearchActivity.class);
        FlowLayout chips = search.findViewById(R.id.rl_history);
        assertEquals(2, chips.getChildCount());
        // The chip at index 1 is expected to hold the second saved address.
        chips.getChildAt(1).performClick();
        assertEquals("http://b.example/", next(search, NetDetailActivity.class).getIntent().getStringExtra("navUrl"));
    }

    @Test
    public void siteManagerTabsDeleteAndEmptyView() throws Exception {
        // One user site of type "2" is saved, so the web tab shows the default sites plus this
        // one.
        new NetSiteBean("mine", "http://m.example/", "2", 1).save();
        MainActivity main = webTab();
        View tab = main.getCunrentFragment().getView();
        int shown = sites(tab, R.id.rv_sites).getAdapter().getItemCount();
        click(tab, R.id.tv_site_manager);
        SiteManagerActivity manager = next(main, SiteManagerActivity.class);
        click(manager, R.id.tv_default);
        // The manager's default tab lists every shown site but the user's one, hence shown - 1.
        assertEquals(shown - 1, sites(manager.getWindow().getDecorView(), R.id.list).getAdapter().getItemCount());
        click(manager, R.id.tv_mine_add);
        RecyclerView list = sites(manager.getWindow().getDecorView(), R.id.list);
        assertEquals(1, list.getAdapter().getItemCount());

        // Deleting the only type "2" site empties the table, swaps the list for ll_empty, and also
        // shrinks the web tab's list back to shown - 1 when it is measured again.
        click(list.getChildAt(0), R.id.iv_site_delete);
        assertTrue(LitePal.where("type = ?", "2").find(NetSiteBean.class).isEmpty());
        assertEquals(View.VISIBLE, manager.findViewById(R.id.ll_empty).getVisibility());
        assertEquals(View.GONE, manager.findViewById(R.id.list).getVisibility());
        assertEquals(shown - 1, sites(tab, R.id.rv_sites).getAdapter().getItemCount());
    }

    /**
     * Counts rows in the first fragment that is not hidden, which is the selected tab. A hidden
     * list, where the empty view is shown instead, counts as 0.
     */
    private static int rows(TouPingHistoryActivity history) {
        ListView list = history.getSupportFragmentManager().getFragments().stream().filter(f -> !f.isHidden())
                .findFirst().get().getView().findViewById(R.id.lv_history);
        return list.getVisibility() == View.VISIBLE ? list.getAdapter().getCount() : 0;
    }

    @Test
    public void castHistoryTabsAndClear() throws Exception {
        // One local and one net record are saved, so each history tab has one row.
        new LocalHistoryBean("movie.mp4", "file:///sdcard/movie.mp4", 1, 1).save();
        new NetHistoryBean("clip", "http://h/v.mp4", 1).save();
        MainActivity main = webTab();
        click(main.getCunrentFragment().getView(), R.id.tv_cast_history);
        TouPingHistoryActivity history = next(main, TouPingHistoryActivity.class);
        assertEquals(1, rows(history));

        click(history, R.id.tv_clear);
        DialogFragment dialog = (DialogFragment) history.getSupportFragmentManager().findFragmentByTag("ClearHistoryDialog");
        // Confirming the dialog clears only the local history, leaving the net row in place.
        click(dialog.getView(), R.id.tv_dialog_confirm);
        assertEquals(0, LitePal.findAll(LocalHistoryBean.class).size());
        assertEquals(1, LitePal.findAll(NetHistoryBean.class).size());
        assertEquals(0, rows(history));
        // Clearing again with no local rows left only shows a toast.
        click(history, R.id.tv_clear);
        toast("暂无数据");

        // The net tab still lists its one row.
        click(history, R.id.tv_net);
        assertEquals(1, rows(history));
    }
}
