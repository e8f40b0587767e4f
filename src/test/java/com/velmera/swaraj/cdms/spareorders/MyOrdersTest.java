/*
 * Robolectric tests of the My Orders screen, whose not-confirmed and confirmed tab fragments each
 * hold an lvMyOrders list. The first test cancels SPO/1001/0002 from the open tab and checks that
 * it leaves the list and gets status CA in the store. It then opens confirmed SPO/1001/0001 and
 * mails its receipt, which must add a mails record for order 1. The second test sets a to date ten
 * days back, waits for a getspareorders request that carries that date, and expects both tabs to
 * empty. rowsShown is polled for that check, and it returns -1 until a matching fragment has a
 * view.
 */
package com.velmera.swaraj.cdms.spareorders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.ConfirmedOrderDetailsActivity;
import com.velmera.swaraj.cdms.activities.Store_MyOrdersActivity;
import com.velmera.swaraj.cdms.fragments.MyOrders_ConfirmedFragment;
import com.velmera.swaraj.cdms.fragments.MyOrders_NotConfirmedFragment;
import com.velmera.swaraj.cdms.stubserver.Store;
import com.velmera.swaraj.cdms.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** My spare orders in two tabs; cancel a not-confirmed one; a confirmed one's details mailed. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {
    @Test
    public void cancelsAnOpenOrderAndMailsAConfirmedOne() {
        StubServer server = StandIn.server();
        Activity screen = Spares.fromOrderMenu(StandIn.signIn(Spares.WMGR), R.id.llMyOrders);
        assertTrue(screen instanceof Store_MyOrdersActivity);
        Store_MyOrdersActivity orders = (Store_MyOrdersActivity) screen;
        // Spares.shown gives the tab fragment of the class once it is on screen; each tab has its
        // own lvMyOrders list.
        ListView open = Spares.shown(orders, MyOrders_NotConfirmedFragment.class).findViewById(R.id.lvMyOrders);
        ListView confirmed = Spares.shown(orders, MyOrders_ConfirmedFragment.class).findViewById(R.id.lvMyOrders);
        // Two open orders are expected, with SPO/1001/0002 first.
        Spares.waitRows(open, 2);
        assertTrue(StandIn.texts(Spares.row(open, 0)).contains("SPO/1001/0002"));

        Spares.row(open, 0).findViewById(R.id.tvCancel).performClick();
        // The cancel needs confirming through tvOk in the dialog it raises.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        // Cancelling must shrink the open list from two rows to one, leaving SPO/1001/0005.
        Spares.until(() -> open.getAdapter().getCount() == 1);
        assertTrue(StandIn.texts(Spares.row(open, 0)).contains("SPO/1001/0005"));
        // The record with OrderId 2 is the cancelled one, and its status must become CA.
        assertEquals("CA", Store.text(server.store().first("spareOrders", "OrderId", 2), "OrderStatus"));

        Spares.waitRows(confirmed, 1);
        assertTrue(StandIn.texts(Spares.row(confirmed, 0)).contains("SPO/1001/0001"));
        // Seeded with tax as the app sends it: 10 x 448.40 + 4 x 2242.00 (NDP 380 and 1900 plus 18%).
        assertTrue(StandIn.texts(Spares.row(confirmed, 0)).contains("13452.00"));
        Activity details = Spares.open(Spares.row(confirmed, 0));
        assertTrue(details instanceof ConfirmedOrderDetailsActivity);
        assertEquals(" : SPO/1001/0001", ((TextView) details.findViewById(R.id.tvOrderId)).getText().toString());
        assertEquals(2, ((ListView) details.findViewById(R.id.lvOrders)).getAdapter().getCount());

        Dialog before = ShadowDialog.getLatestDialog();
        details.findViewById(R.id.tvPrint).performClick();
        // Waits for a dialog other than the one kept earlier that also holds lvItemsSearch, so an
        // older dialog cannot satisfy the wait.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.lvItemsSearch) != null);
        Dialog print = ShadowDialog.getLatestDialog();
        // The first entry of the print dialog's list is chosen before submitting.
        StandIn.clickRow(print.findViewById(R.id.lvItemsSearch), 0);
        print.findViewById(R.id.tvSubmit).performClick();
        assertEquals("Order Receipt sent to Dealer", Spares.messageAfter(print));
        // The first mails record must name order 1, the confirmed order that was opened.
        assertEquals("1", Store.text(server.store().list("mails").get(0), "OrderId"));
    }

    @Test
    public void aToDateWithNoOrdersLeavesBothTabsEmpty() {
        StubServer server = StandIn.server();
        Store_MyOrdersActivity orders = (Store_MyOrdersActivity) Spares.fromOrderMenu(StandIn.signIn(Spares.WMGR), R.id.llMyOrders);
        // The first load of the open tab must finish before the date is changed, so the later
        // empty state comes from the new date.
        Spares.waitRows(Spares.shown(orders, MyOrders_NotConfirmedFragment.class).findViewById(R.id.lvMyOrders), 2);

        // The seeded orders are 2, 3 and 5 days old, and one 40 days old: none from 30 to 10 days back.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -10);
        // StandIn.datePicker opens the picker from the to-date field and returns it.
        DatePickerDialog picker = StandIn.datePicker(orders.findViewById(R.id.llToDate));
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The positive button applies the chosen day.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The expected ToDate is the day formatted as two-digit day, two-digit month and
        // four-digit year joined by dashes, in Locale.US.
        String to = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(day.getTime());
        // Waits for a getspareorders request whose ToDate field equals that text.
        StandIn.waitFor(() -> server.received().stream().anyMatch(r -> r.route.equals("spares/getspareorders") && r.s("ToDate").equals(to)));
        // Both tabs must reach zero rows; a tab with no fragment on screen yields -1 and keeps the
        // wait going.
        Spares.until(() -> rowsShown(orders, MyOrders_NotConfirmedFragment.class) == 0 && rowsShown(orders, MyOrders_ConfirmedFragment.class) == 0);
    }

    /** Rows in the list of the tab fragment of a class that is on screen, or -1 while none is. */
    private static int rowsShown(Store_MyOrdersActivity orders, Class<? extends Fragment> type) {
        for (Fragment fragment : orders.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded() && fragment.getView() != null) {
                ListView list = fragment.getView().findViewById(R.id.lvMyOrders);
                // A list without an adapter counts as empty, 0 rather than -1.
                return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
            }
        }
        return -1;
    }
}
