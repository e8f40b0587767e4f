package com.velmera.swaraj.cdms.sparesales;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Test helper for the store manager's sales screens: the home popup, searches, lists and dialogs. */
final class Spares {
    private Spares() {
    }

    /** Signs in as the store manager and opens a row of the home's Sales Management popup. */
    static Activity fromSalesMenu(int row) {
        Activity home = StandIn.signIn("9000000005");
        home.findViewById(R.id.llSalesManagement).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(row).performClick();
        return StandIn.next();
    }

    /** Taps a view of the screen and returns the screen it opens. */
    static Activity open(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return StandIn.next();
    }

    /** Types into a search field and presses the keyboard's search key. */
    static void search(Activity screen, int id, String text) {
        EditText field = screen.findViewById(id);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Waits until the list shows rows, and returns it. */
    static ListView rows(Activity screen, int id) {
        ListView list = screen.findViewById(id);
        StandIn.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /** Waits until one of the lists with this id (pager pages share ids) draws a row showing the text; returns that row. */
    static View rowShowing(Activity screen, int id, String text) {
        View[] found = new View[1];
        StandIn.waitFor(() -> (found[0] = rowShowing(screen.getWindow().getDecorView(), id, text)) != null);
        return found[0];
    }

    private static View rowShowing(View view, int id, String text) {
        if (view.getId() == id && view instanceof ListView && ((ListView) view).getAdapter() != null) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = row(list, i);
                if (StandIn.texts(row).contains(text)) {
                    return row;
                }
            }
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View row = rowShowing(((android.view.ViewGroup) view).getChildAt(i), id, text);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    /** A row of the list as drawn. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Waits for a new dialog after the given one that holds the view id, and returns it. */
    static Dialog dialogAfter(Dialog before, int id) {
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the next alert after the given dialog. */
    static String alertAfter(Dialog before) {
        return ((TextView) dialogAfter(before, R.id.tvDesc).findViewById(R.id.tvDesc)).getText().toString();
    }

    /** Picks the row with the given text from the list dialog that opening the view shows. */
    static void pick(Activity screen, int id, String text) {
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(id).performClick();
        ListView list = dialogAfter(before, R.id.lvInstModel).findViewById(R.id.lvInstModel);
        for (int i = 0; i < list.getCount(); i++) {
            if (StandIn.texts(row(list, i)).contains(text)) {
                StandIn.clickRow(list, i);
                return;
            }
        }
        throw new AssertionError("no " + text + " in the list");
    }
}
