/*
 * Tests the splash agreement flow. Declining finishes the splash, stores no isAgree key, starts
 * nothing, and the next launch shows a fresh dialog. Agreeing stores isAgree as true, opens
 * MainActivity and leaves only the type "2" site row. When the flag is already stored, the app
 * goes straight to MainActivity with no dialog.
 */
package com.dravetix.touping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;

import com.dravetix.touping.bean.NetSiteBean;
import com.dravetix.touping.ui.MainActivity;
import com.dravetix.touping.ui.SplashActivity;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTestBase {

    @Test
    public void firstLaunchDeclineFinishesAndAsksAgain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog.getWindow().getDecorView(), R.id.tv_agreement_cancel);
        assertTrue(splash.isFinishing());
        // Checks for the key rather than for a false value, so a decline must not write the flag
        // at all.
        assertFalse(app().getSharedPreferences("common_shared", Context.MODE_PRIVATE).contains("isAgree"));
        assertNull(shadowOf(splash).getNextStartedActivity());

        Robolectric.buildActivity(SplashActivity.class).setup();
        // The identity check ensures the new launch built its own dialog instead of finding the
        // old one.
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void firstLaunchAgreeStoresItAndOpensMain() throws Exception {
        // Two rows of types "1" and "2" are saved. After agreeing, only the type "2" row is
        // expected to remain.
        new NetSiteBean("default", "http://d.example/", "1", 1).save();
        new NetSiteBean("mine", "http://m.example/", "2", 1).save();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_agreement_ok);
        // MainActivity is started asynchronously after the agreement, hence the wait.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);

        assertTrue(app().getSharedPreferences("common_shared", Context.MODE_PRIVATE).getBoolean("isAgree", false));
        next(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
        assertEquals(1, LitePal.findAll(NetSiteBean.class).size());
        assertEquals("http://m.example/", LitePal.findAll(NetSiteBean.class).get(0).getSiteUrl());
    }

    @Test
    public void laterLaunchGoesStraightToMain() throws Exception {
        MainActivity main = launchMain();
        // With the flag stored, no dialog is created at all.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(main.isFinishing());
    }
}
