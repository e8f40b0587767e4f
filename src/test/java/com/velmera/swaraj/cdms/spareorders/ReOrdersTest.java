package com.velmera.swaraj.cdms.spareorders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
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

/** Job 85: a saved re-order is opened and confirmed. */
@RunWith(RobolectricTestRunner.class)
public class ReOrdersTest {
    @Test
    public void confirmsASavedReOrder() {
        StubServer server = StandIn.server();
        Activity screen = Spares.fromOrderMenu(StandIn.signIn(Spares.WMGR), R.id.llReOrders);
        assertTrue(screen instanceof StoreManager_MyordersActivity);
        ListView orders = screen.findViewById(R.id.lvMyOrders);
        Spares.waitRows(orders, 1);
        assertEquals(1, orders.getAdapter().getCount());
        assertTrue(StandIn.texts(Spares.row(orders, 0)).contains("SPO/1001/0005"));
        StandIn.clickRow(orders, 0);
        Activity details = StandIn.next();
        assertTrue(details instanceof StoreManagerOrderDetailsActivity);
        assertEquals(" : SPO/1001/0005", ((TextView) details.findViewById(R.id.tvOrderId)).getText().toString());

        details.findViewById(R.id.tvConfirmOrder).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.tvOk).performClick();
        assertEquals("Spares Order has been confirmed successfully.", Spares.messageAfter(ask));
        assertEquals("SU", Store.text(server.store().first("spareOrders", "OrderId", 5), "OrderStatus"));
    }
}
