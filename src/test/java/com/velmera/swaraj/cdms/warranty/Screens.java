package com.velmera.swaraj.cdms.warranty;

import static com.velmera.swaraj.cdms.StandIn.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Small UI steps the warranty tests share. */
final class Screens {
    private Screens() {
    }

    /** Opens an entry of the home's Service popup and returns the screen it starts. */
    static Activity serviceMenu(Activity home, int entry) {
        home.findViewById(R.id.llService).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(entry).performClick();
        return StandIn.next();
    }

    /** Picks an option of the dropdown a screen opens under its llSearchBy. */
    static void searchBy(View llSearchBy, int option) {
        llSearchBy.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        StandIn.clickRow((ListView) popup.getContentView(), option);
    }

    /** Taps a row of a list whose adapter puts the click listener on the row view. */
    static void tapRow(ListView list, int position) {
        list.getAdapter().getView(position, null, list).performClick();
    }

    /** The view of a fragment of the screen, by fragment class. */
    static View fragment(Activity screen, Class<? extends Fragment> type) {
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Waits for a new showing dialog after `before` and returns it. */
    static Dialog dialogAfter(Dialog before) {
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the app's alert (base_dialog_custom) and returns its message. */
    static String alertAfter(Dialog before) {
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvDesc) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDesc)).getText().toString();
    }

    /** Picks the first row of the item-search dialog the tap on `field` opens. */
    static void pickFirst(View field) {
        Dialog before = ShadowDialog.getLatestDialog();
        field.performClick();
        Dialog dialog = dialogAfter(before);
        tapRow(dialog.findViewById(R.id.lvItemsSearch), 0);
    }
}
