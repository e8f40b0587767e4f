/*
 * Gates Android Log error, info and debug calls behind one switch, read once from Config when the
 * class loads; because the flag is public and non-final, other code can turn logging on or off at
 * runtime.
 */
package com.velmera.swaraj.cdms.utils;

import android.util.Log;

import com.velmera.swaraj.cdms.constants.Config;

public class LogUtils {
    public static final String APP_TAG = "SwarajProject";
    public static final String SERVICE_LOG_TAG = "SwarajServiceLog";
    public static boolean isLogEnable = Config.getInstance().isTheBuildDebuggable();

    public static void errorLog(String className, String cMsg) {
        if (isLogEnable) Log.e("" + className, "" + cMsg);
    }

    public static void infoLog(String className, String cMsg) {
        if (isLogEnable) Log.i(className, cMsg);
    }

    public static void debug(String className, String cMsg) {
        if (isLogEnable) Log.d(className, cMsg);
    }
}
