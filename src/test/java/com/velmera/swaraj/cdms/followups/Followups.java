package com.velmera.swaraj.cdms.followups;

import static com.velmera.swaraj.cdms.StandIn.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.stubserver.StubServer;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Steps the follow-up, complaint, OEM and quick-stock tests share. */
final class Followups {
    static final String SVMGR = "9000000004";

    /** The stand-in of the running test (StandIn.server() would reset it). */
    static StubServer server;
    /** The home screen of the signed-in user. */
    static Activity home;

    private Followups() {
    }

    /** Signs in as the service manager (main dealership 1001) and taps a home tile, then a popup entry if given; returns the screen. */
    static Activity open(int tile, int entry) {
        server = StandIn.server();
        home = StandIn.signIn(SVMGR);
        return again(tile, entry);
    }

    /** From the home already open, taps the tile (and popup entry) again; returns the screen. */
    static Activity again(int tile, int entry) {
        home.findViewById(tile).performClick();
        if (entry != 0) {
            StandIn.popup().findViewById(entry).performClick();
        }
        return StandIn.next();
    }

    /** How many dialogs were shown so far: dialogs shown after this mark are looked for. */
    static int mark() {
        return ShadowDialog.getShownDialogs().size();
    }

    /** Waits for a dialog shown after the mark (the last such one still showing) holding a view with the given id. */
    static Dialog dialogAfter(int before, int viewId) {
        Dialog[] found = new Dialog[1];
        try {
            waitFor(() -> {
                List<Dialog> shown = ShadowDialog.getShownDialogs();
                for (int i = shown.size() - 1; i >= before; i--) {
                    if (shown.get(i).isShowing() && shown.get(i).findViewById(viewId) != null) {
                        found[0] = shown.get(i);
                        return true;
                    }
                }
                return false;
            });
        } catch (AssertionError e) {
            StringBuilder all = new StringBuilder();
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                all.append(d.isShowing()).append(StandIn.texts(d.getWindow().getDecorView())).append("; ");
            }
            throw new AssertionError("no dialog; shown " + all + " sent " + server.received().stream().map(r -> r.route).toList());
        }
        return found[0];
    }

    /** Waits for the app's alert shown after the mark and returns its message. */
    static String alertAfter(int before) {
        return ((TextView) dialogAfter(before, R.id.tvDesc).findViewById(R.id.tvDesc)).getText().toString();
    }

    /** Waits for a list to show rows and returns the texts of row `position`. */
    static List<String> row(ListView list, int position) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        return StandIn.texts(list.getAdapter().getView(position, null, list));
    }

    /** Views of a list row by position (built by its adapter, as the user sees it). */
    static View rowView(ListView list, int position) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        return list.getAdapter().getView(position, null, list);
    }
}
