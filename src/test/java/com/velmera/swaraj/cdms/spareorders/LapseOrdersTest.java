/*
 * Robolectric tests reorder the lapsed lines of seeded order SPO/1001/0003. Each test finds the
 * order on the lapse order screen and opens its summary. The order is confirmed with
 * tvConfirmOrder and then tvYes. The newest spareOrders record in the StubServer store is then
 * checked. One test checks that the message names the new order number, that the status is SU and
 * that the order has two line items. The other first sets each line's quantity to 1000 and expects
 * the order to be accepted with that quantity.
 */
package com.velmera.swaraj.cdms.spareorders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.LapseOrder_OrderSummary;
import com.velmera.swaraj.cdms.activities.LapseOrdersActivity;
import com.velmera.swaraj.cdms.stubserver.Store;
import com.velmera.swaraj.cdms.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The lapsed lines of an order are ordered again. */
@RunWith(RobolectricTestRunner.class)
public class LapseOrdersTest {
    @Test
    public void reordersTheLapsedLinesOfAnOrder() {
        StubServer server = StandIn.server();
        Activity screen = Spares.fromOrderMenu(StandIn.signIn(Spares.WMGR), R.id.llLapseOrder);
        assertTrue(screen instanceof LapseOrdersActivity);
        Spares.search(screen.findViewById(R.id.etOrderNum), "SPO/1001/0003");
        ListView orders = screen.findViewById(R.id.lvLapseOrders);
        // The search must narrow the list to the one order before its row is clicked.
        Spares.waitRows(orders, 1);
        assertTrue(StandIn.texts(Spares.row(orders, 0)).contains("SPO/1001/0003"));
        Spares.row(orders, 0).performClick();
        Activity summary = StandIn.next();
        assertTrue(summary instanceof LapseOrder_OrderSummary);
        // The summary lists the order's two lapsed spare lines.
        assertEquals(2, ((ListView) summary.findViewById(R.id.lvSpareParts)).getAdapter().getCount());

        summary.findViewById(R.id.tvConfirmOrder).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.tvYes).performClick();
        // messageAfter reads the message shown after the confirmation dialog, which must contain
        // the new order number.
        String message = Spares.messageAfter(ask);
        List<JsonObject> all = server.store().list("spareOrders");
        // The placed order is taken as the last record of spareOrders, so the test relies on new
        // orders being appended.
        JsonObject placed = all.get(all.size() - 1);
        assertTrue(message, message.contains(Store.text(placed, "OrderNo")));
        assertEquals("SU", Store.text(placed, "OrderStatus"));
        assertEquals(2, placed.getAsJsonArray("LineItems").size());
    }

    @Test
    public void aQuantityOfAThousandIsAMultipleOfItsMoq() {
        StubServer server = StandIn.server();
        Activity screen = Spares.fromOrderMenu(StandIn.signIn(Spares.WMGR), R.id.llLapseOrder);
        Spares.search(screen.findViewById(R.id.etOrderNum), "SPO/1001/0003");
        ListView orders = screen.findViewById(R.id.lvLapseOrders);
        Spares.waitRows(orders, 1);
        Spares.row(orders, 0).performClick();
        Activity summary = StandIn.next();
        ListView lines = summary.findViewById(R.id.lvSpareParts);
        // Both summary rows get a quantity of 1000; the indices 0 and 1 match the two lines.
        for (int i = 0; i < 2; i++) {
            ((EditText) Spares.row(lines, i).findViewById(R.id.etQuantity)).setText("1000");
        }

        summary.findViewById(R.id.tvConfirmOrder).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // The assertion message names the failing case: a dialog with no tvYes means the quantity
        // check rejected 1000.
        assertNotNull("1000 is refused as not a multiple of MOQ", ask.findViewById(R.id.tvYes));
        ask.findViewById(R.id.tvYes).performClick();
        // Its text is not used; the call only waits through the reply before the store is read.
        Spares.messageAfter(ask);
        List<JsonObject> all = server.store().list("spareOrders");
        JsonObject placed = all.get(all.size() - 1);
        assertEquals("SU", Store.text(placed, "OrderStatus"));
        for (int i = 0; i < 2; i++) {
            // Every line item must carry the 1000 that was typed, not a quantity reset by the app.
            assertEquals("1000", Store.text(placed.getAsJsonArray("LineItems").get(i).getAsJsonObject(), "Qty"));
        }
    }
}
