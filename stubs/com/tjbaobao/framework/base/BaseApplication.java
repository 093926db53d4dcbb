// Stand-in for the maker's outside library com.tjbaobao.framework, written from this project's callers.
package com.tjbaobao.framework.base;

import android.app.Application;
import android.content.Context;

/** The app's Application extends this; onCreate publishes the application context. */
public class BaseApplication extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
