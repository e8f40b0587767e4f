package com.velmera.swaraj.cdms.spareorders;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helper for the spare ordering screens: the store manager's Order Management popup, pickers and alerts. */
final class Spares {
    static final String WMGR = "9000000005";

    private Spares() {
    }

    /** Home > Order Management > the given popup row; returns the screen it opens. */
    static Activity fromOrderMenu(Activity home, int row) {
        home.findViewById(R.id.llOrderManagement).performClick();
        View entry = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(row);
        if (entry.getVisibility() != View.VISIBLE) {
            throw new AssertionError("menu row is hidden");
        }
        entry.performClick();
        return StandIn.next();
    }

    /** Clicks a view of the screen and returns the screen it starts. */
    static Activity open(View view) {
        view.performClick();
        return StandIn.next();
    }

    /** Clicks a view that opens a list dialog and picks the row with the given text. */
    static void pick(View opener, int listId, String text) {
        Dialog before = ShadowDialog.getLatestDialog();
        opener.performClick();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        ListView list = ShadowDialog.getLatestDialog().findViewById(listId);
        StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (StandIn.texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                StandIn.clickRow(list, i);
                return;
            }
        }
        throw new AssertionError("no row " + text + " in the list");
    }

    /** Waits for a condition while the main looper's clock also moves, so layout passes (view pager pages) run. */
    static void until(BooleanSupplier condition) {
        StandIn.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /** The view of the shown fragment of a class (a pager's page), once it is there. */
    static View shown(FragmentActivity screen, Class<? extends Fragment> type) {
        Fragment[] found = new Fragment[1];
        until(() -> {
            for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && fragment.isAdded() && fragment.getView() != null) {
                    found[0] = fragment;
                }
            }
            return found[0] != null;
        });
        return found[0].getView();
    }

    /** Types into a search field and presses the keyboard's search key. */
    static void search(EditText field, String text) {
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** A row of a list as the list shows it (built by its adapter). */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Waits for a list to show at least the given number of rows. */
    static void waitRows(ListView list, int rows) {
        until(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getAdapter().getCount() >= rows);
    }

    /** Waits until a dialog other than the given one shows a message (tvDesc), and returns it. */
    static String messageAfter(Dialog before) {
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvDesc) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDesc)).getText().toString();
    }

    /** Clicks a view of the latest dialog. */
    static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }
}
