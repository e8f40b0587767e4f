/*
 * One Robolectric test opens Orders Tracking, which shows Store_MyOrdersActivity. It follows the
 * first confirmed order's tvTrack to OrderTarckingActivity. There it checks the company order
 * number, the total confirmed quantity and the order id labels.
 */
package com.velmera.swaraj.cdms.spareorders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.OrderTarckingActivity;
import com.velmera.swaraj.cdms.activities.Store_MyOrdersActivity;
import com.velmera.swaraj.cdms.fragments.MyOrders_ConfirmedFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tracking a confirmed spare order from Orders Tracking. */
@RunWith(RobolectricTestRunner.class)
public class OrderTrackingTest {
    @Test
    public void showsTheCompanyOrderNumberAndConfirmedQuantity() {
        Activity screen = Spares.fromOrderMenu(StandIn.signIn(Spares.WMGR), R.id.llOrdersTracking);
        assertTrue(screen instanceof Store_MyOrdersActivity);
        ListView confirmed = Spares.shown((Store_MyOrdersActivity) screen, MyOrders_ConfirmedFragment.class).findViewById(R.id.lvMyOrders);
        Spares.waitRows(confirmed, 1);
        Activity tracking = Spares.open(Spares.row(confirmed, 0).findViewById(R.id.tvTrack));
        assertTrue(tracking instanceof OrderTarckingActivity);
        TextView sapNo = tracking.findViewById(R.id.tvSapOrderNum);
        // The order number label is filled after the screen opens, so the test waits until it has
        // text before reading any label.
        Spares.until(() -> sapNo.getText().length() > 0);
        // The expected texts include the leading space or " : " prefix that the screen puts on
        // each label.
        assertEquals(" 4500000001", sapNo.getText().toString());
        assertEquals(" : 12", ((TextView) tracking.findViewById(R.id.tvTotalConfirmQty)).getText().toString());
        assertEquals(" : SPO/1001/0001", ((TextView) tracking.findViewById(R.id.tvOrderId)).getText().toString());
    }
}
