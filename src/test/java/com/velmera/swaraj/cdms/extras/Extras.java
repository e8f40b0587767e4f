package com.velmera.swaraj.cdms.extras;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.BaseActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Test helper for the header and extras screens: the floating menu, home popups and alerts. */
final class Extras {
    private Extras() {
    }

    /** Opens the floating menu of a screen and taps the item with the given label; returns the screen it opens. */
    static Activity fromFloatingMenu(Activity screen, int label) {
        BaseActivity base = (BaseActivity) screen;
        if (base.llFloatingMenu.getVisibility() != View.VISIBLE || base.menuYellow.getVisibility() != View.VISIBLE) {
            throw new AssertionError("the floating menu is hidden");
        }
        // The menu's own button is its last child.
        base.menuYellow.getChildAt(base.menuYellow.getChildCount() - 1).performClick();
        String text = screen.getString(label);
        View item = find(base.menuYellow, text);
        if (item == null) {
            throw new AssertionError("no floating menu item " + text);
        }
        ((View) item.getParent()).performClick();
        return StandIn.next();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Home > a tile that opens a popup > the given row of it; returns the screen it opens. */
    static Activity fromPopup(Activity home, int tile, int row) {
        home.findViewById(tile).performClick();
        View entry = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(row);
        if (entry.getVisibility() != View.VISIBLE) {
            throw new AssertionError("popup row is hidden");
        }
        entry.performClick();
        return StandIn.next();
    }

    /** A sales manager's screen that shows the floating menu: Home > Lead Management > Total Leads. */
    static Activity managerScreenWithMenu() {
        Activity home = StandIn.signIn("9000000002");
        return fromPopup(home, R.id.llLeadManagement, R.id.llTotalLeads);
    }

    /** Waits until an alert other than the given one shows, and returns its message. */
    static String alertAfter(Dialog before) {
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvDesc) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDesc)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
