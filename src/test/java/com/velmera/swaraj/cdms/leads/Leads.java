package com.velmera.swaraj.cdms.leads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Test helper for the lead screens: the home's Lead Management popup, pickers and alerts. */
final class Leads {
    private Leads() {
    }

    /** Home > Lead Management > the given popup row; returns the screen it opens. */
    static Activity fromLeadMenu(Activity home, int row) {
        home.findViewById(R.id.llLeadManagement).performClick();
        View entry = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(row);
        if (entry.getVisibility() != View.VISIBLE) {
            throw new AssertionError("menu row is hidden");
        }
        entry.performClick();
        return StandIn.next();
    }

    /** Clicks a view and picks the row with the given text in the list dialog that opens (list id given). */
    static void pick(Activity screen, int opener, int listId, String text) {
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(opener).performClick();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        ListView list = ShadowDialog.getLatestDialog().findViewById(listId);
        StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (StandIn.texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                StandIn.clickRow(list, i);
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + StandIn.texts(list));
    }

    /** Clicks a view that opens a date picker and sets today plus the given days. */
    static void pickDate(Activity screen, int opener, int daysAhead) {
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(opener).performClick();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != before);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, daysAhead);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> true);
    }

    /** Waits for an alert (base_dialog_custom) and returns its message. */
    static String alert() {
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvDesc) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDesc)).getText().toString();
    }

    /** Waits until an alert other than the given one shows, and returns its message. */
    static String alertAfter(Dialog before) {
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvDesc) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDesc)).getText().toString();
    }

    /** A row of a RecyclerView, bound by its adapter as the list shows it, holding the given text. */
    static View row(RecyclerView list, String text) {
        StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            seen.addAll(StandIn.texts(holder.itemView));
            if (StandIn.texts(holder.itemView).contains(text)) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no row " + text + " in " + seen);
    }

    /** A row of a ListView, as the list shows it, holding the given text (its position). */
    static int position(ListView list, String text) {
        StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> texts = StandIn.texts(list.getAdapter().getView(i, null, list));
            seen.addAll(texts);
            if (texts.contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row " + text + " in " + seen);
    }

    /** A row holding the given text in any list (ListView or RecyclerView) on the screen, as its adapter shows it. */
    static View anyRow(Activity screen, String text) {
        View[] found = new View[1];
        StandIn.waitFor(() -> (found[0] = find(screen.getWindow().getDecorView(), text)) != null);
        return found[0];
    }

    /** Like anyRow, pressing the "All" tab again on each try (the list is rebuilt when the server's reply comes). */
    static View rowInAll(Activity screen, String text) {
        View[] found = new View[1];
        // The tabs regroup the leads of the server's reply: wait for its loader to close first.
        StandIn.waitFor(() -> StandIn.dialog() == null);
        StandIn.waitFor(() -> {
            screen.findViewById(R.id.llAll).performClick();
            return (found[0] = find(screen.getWindow().getDecorView(), text)) != null;
        });
        return found[0];
    }

    /** Whether a list under the view (a tab's page, say) has a row holding the text. */
    static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    /** The row of a list under the view (a tab's page, say) holding the text. */
    static View rowIn(View view, String text) {
        View row = find(view, text);
        if (row == null) {
            throw new AssertionError("no row " + text);
        }
        return row;
    }

    private static View find(View view, String text) {
        if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (StandIn.texts(row).contains(text)) {
                    return row;
                }
            }
        } else if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            RecyclerView.Adapter adapter = ((RecyclerView) view).getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder((RecyclerView) view, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                if (StandIn.texts(holder.itemView).contains(text)) {
                    return holder.itemView;
                }
            }
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View row = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    /** Presses the first button (tvOk) of the alert showing now. */
    static void ok() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        StandIn.waitFor(() -> true);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
