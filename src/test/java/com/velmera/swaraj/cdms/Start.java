package com.velmera.swaraj.cdms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The program's start (README "Start"), not a test: starts the stand-in server, then SplashActivity under Robolectric,
 * and prints the screen it reaches with its visible texts. With -Dstart.mobile=<number> it signs in with that number
 * first (OTP from the stand-in, first choice wherever the app asks) and prints the home it lands on.
 * Left out of the normal test run (pom.xml); run with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        String mobile = System.getProperty("start.mobile", "").trim();
        Activity screen = mobile.isEmpty() ? StandIn.launch() : StandIn.signIn(mobile);
        StringBuilder out = new StringBuilder("\nStand-in server: " + StandIn.running().baseUrl() + "\n");
        out.append(mobile.isEmpty() ? "Started" : "Signed in as " + mobile).append("; reached ").append(screen.getClass().getSimpleName()).append('\n');
        for (String text : StandIn.texts(screen.getWindow().getDecorView())) {
            out.append("  ").append(text).append('\n');
        }
        Dialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // the last one still showing that the screen reached made (not a loader of a finished screen)
            if (shown.isShowing() && owner(shown) == screen) {
                dialog = shown;
            }
        }
        if (dialog != null) {
            out.append("Dialog on top:\n");
            for (String text : StandIn.texts(dialog.getWindow().getDecorView())) {
                out.append("  ").append(text).append('\n');
            }
        }
        System.out.println(out);
    }

    private static Context owner(Dialog dialog) {
        Context context = dialog.getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }
}
