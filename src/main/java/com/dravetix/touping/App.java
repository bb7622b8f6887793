package com.dravetix.touping;

import android.app.Application;
import android.content.Context;

import org.litepal.LitePal;

/**
 * Application class: opens the database and keeps the application context that PublicUtil and
 * CacheUtils read.
 */
public class App extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        LitePal.initialize(this);
    }

    public static Context getContext() {
        return context;
    }
}
