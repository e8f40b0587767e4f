/*
 * Robolectric tests that sign in as the WMGR store manager, open the re-orders list from the Order
 * Management popup and drive the saved re-order SPO/1001/0005 through its details screen. Each
 * test starts the stub server with StandIn.server() before any screen opens. It then walks the UI
 * and checks either the shown texts or the record the server stored. savedReOrder repeats the
 * navigation of the first test without its checks, so the other two tests begin on the details
 * screen.
 */
package com.velmera.swaraj.cdms.spareorders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.StoreManagerOrderDetailsActivity;
import com.velmera.swaraj.cdms.activities.StoreManager_MyordersActivity;
import com.velmera.swaraj.cdms.stubserver.Store;
import com.velmera.swaraj.cdms.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A saved re-order is opened and confirmed. */
@RunWith(RobolectricTestRunner.class)
public class ReOrdersTest {
    @Test
    public void confirmsASavedReOrder() {
        StubServer server = StandIn.server();
        // fromOrderMenu throws an AssertionError when the popup's re-orders row is hidden, so this
        // also checks that this user can see it.
        Activity screen = Spares.fromOrderMenu(StandIn.signIn(Spares.WMGR), R.id.llReOrders);
        assertTrue(screen instanceof StoreManager_MyordersActivity);
        ListView orders = screen.findViewById(R.id.lvMyOrders);
        // waitRows idles the main looper in 20 ms steps until the list is visible and holds a row,
        // so the count below is read only after rows have loaded.
        Spares.waitRows(orders, 1);
        assertEquals(1, orders.getAdapter().getCount());
        assertTrue(StandIn.texts(Spares.row(orders, 0)).contains("SPO/1001/0005"));
        StandIn.clickRow(orders, 0);
        Activity details = StandIn.next();
        assertTrue(details instanceof StoreManagerOrderDetailsActivity);
        // The label keeps its ' : ' prefix, so the expected text includes it.
        assertEquals(" : SPO/1001/0005", ((TextView) details.findViewById(R.id.tvOrderId)).getText().toString());

        details.findViewById(R.id.tvConfirmOrder).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.tvOk).performClick();
        assertEquals("Spares Order has been confirmed successfully.", Spares.messageAfter(ask));
        // Confirming must move the stored order 5 to status SU.
        assertEquals("SU", Store.text(server.store().first("spareOrders", "OrderId", 5), "OrderStatus"));
    }

    private static Activity savedReOrder() {
        Activity screen = Spares.fromOrderMenu(StandIn.signIn(Spares.WMGR), R.id.llReOrders);
        ListView orders = screen.findViewById(R.id.lvMyOrders);
        Spares.waitRows(orders, 1);
        StandIn.clickRow(orders, 0);
        return StandIn.next();
    }

    @Test
    public void theButtonLabelledYesConfirms() {
        StubServer server = StandIn.server();
        Activity details = savedReOrder();
        details.findViewById(R.id.tvConfirmOrder).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        TextView ok = ask.findViewById(R.id.tvOk);
        (ok.getText().toString().equals("Yes") ? ok : ask.findViewById(R.id.tvCancel)).performClick();
        assertEquals("Spares Order has been confirmed successfully.", Spares.messageAfter(ask));
        assertEquals("SU", Store.text(server.store().first("spareOrders", "OrderId", 5), "OrderStatus"));
    }

    @Test
    public void keepsAPartPickedBeforeASearchThatHidesIt() {
        StandIn.server();
        Activity details = savedReOrder();
        ListView inOrder = details.findViewById(R.id.lvSparesinOrder);
        int lines = inOrder.getAdapter().getCount();
        details.findViewById(R.id.ivAddNewSpare).performClick();
        ListView picker = details.findViewById(R.id.lvSpareParts);
        Spares.waitRows(picker, 2);
        View first = Spares.row(picker, 0);
        String picked = ((TextView) first.findViewById(R.id.tvPartNo)).getText().toString();
        String other = ((TextView) Spares.row(picker, 1).findViewById(R.id.tvPartNo)).getText().toString();
        first.findViewById(R.id.ivSelect).performClick();
        ((EditText) details.findViewById(R.id.etSearch)).setText(other);
        // Typing the other part number filters the picker. Once row 0 no longer shows the picked
        // part, the earlier selection is hidden by the search.
        Spares.until(() -> !StandIn.texts(Spares.row(picker, 0)).contains(picked));
        details.findViewById(R.id.tvSubmit).performClick();
        // Submitting must still add the hidden pick, appended at index lines. For example, 2 lines
        // before gives 3 lines, with the new part at position 2.
        assertEquals(lines + 1, inOrder.getAdapter().getCount());
        assertTrue(StandIn.texts(Spares.row(inOrder, lines)).toString().contains(picked));
    }
}
