/*
 * Runs the app's first screen and prints what it shows instead of asserting. It announces two TVs,
 * resolves the launcher activity from the package manager's launch intent, and builds it through
 * setup. It then prints the visible text of the activity's view tree and, if a dialog was shown,
 * of that dialog's window.
 */
package com.dravetix.touping;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start: the application (made by Robolectric from the manifest), the account
 * stand-in (AppTestBase) and two stand-in TVs, then the manifest's launcher activity; prints what
 * it shows.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        tv("客厅电视");
        tv("卧室电视");
        // The launcher is found from the manifest rather than named here, so the run follows any
        // change to the launcher activity.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity first = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("== " + launcher.getSimpleName());
        print(first.getWindow().getDecorView());
        // A dialog, such as the agreement shown on first launch, has its own window outside the
        // activity's decor view.
        if (ShadowDialog.getLatestDialog() != null) {
            print(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        }
    }

    /**
     * Walks the tree depth first and prints non-empty TextViews, including Buttons. An invisible
     * or gone view is skipped together with all of its children.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
