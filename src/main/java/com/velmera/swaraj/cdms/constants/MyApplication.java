package com.velmera.swaraj.cdms.constants;

import android.app.Application;
import android.content.Context;

/**
 * The manifest's application class. It publishes the application context for code that has no
 * context of its own (Config, ConnectionHelper); Config must not be touched before onCreate.
 */
public class MyApplication extends Application {

    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
    }
}
