package com.velmera.swaraj.cdms.serviceinvoice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Steps the service-invoice tests share: the home's Service popup, the invoice tabs, the shown dialogs. */
final class Invoices {
    private Invoices() {
    }

    /** Signs in as the service manager (main dealership 1001) and opens an entry of the Service popup. */
    static Activity serviceMenu(int entry) {
        Activity home = StandIn.signIn("9000000004");
        home.findViewById(R.id.llService).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(entry).performClick();
        return StandIn.next();
    }

    /** The list of a tab (0 pending, 1 generated) of the invoice screen, once the server's reply filled it. */
    static RecyclerView tab(Activity screen, int index) {
        ViewPager pager = screen.findViewById(R.id.vpInvoice);
        StandIn.waitFor(() -> pager.getAdapter() != null);
        pager.setCurrentItem(index);
        StandIn.waitFor(() -> list(screen, index) != null);
        RecyclerView list = list(screen, index);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    private static RecyclerView list(Activity screen, int index) {
        List<Fragment> fragments = ((FragmentActivity) screen).getSupportFragmentManager().getFragments();
        ViewPager pager = screen.findViewById(R.id.vpInvoice);
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, index);
        View view = fragment.getView();
        return view == null || !fragments.contains(fragment) ? null : view.findViewById(R.id.rvServiceInvoice);
    }

    /** The texts of every row of a list. */
    static List<String> rows(RecyclerView list) {
        return StandIn.texts(list);
    }

    /** Waits for a shown dialog holding the text; returns it. */
    static Dialog dialogWith(String text) {
        try {
            StandIn.waitFor(() -> StandIn.dialog() != null && StandIn.texts(StandIn.dialog().getWindow().getDecorView()).contains(text));
        } catch (AssertionError e) {
            Dialog last = ShadowDialog.getLatestDialog();
            throw new AssertionError("no dialog saying \"" + text + "\"; the last one shows "
                    + (last == null ? "nothing" : StandIn.texts(last.getWindow().getDecorView())));
        }
        return StandIn.dialog();
    }
}
