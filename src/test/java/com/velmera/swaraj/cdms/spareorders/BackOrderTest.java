/*
 * Two Robolectric tests sign in as Spares.WMGR, open the back order screen from the order menu and
 * search by spare part code in etOrderNum. For P3002, two orders must be listed, with
 * SPO/1001/0001 before SPO/1001/0003. An empty code must instead be refused with a message.
 */
package com.velmera.swaraj.cdms.spareorders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.BackOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Back orders looked up by part code. */
@RunWith(RobolectricTestRunner.class)
public class BackOrderTest {
    @Test
    public void listsTheOrdersStillWaitingForAPart() {
        Activity screen = Spares.fromOrderMenu(StandIn.signIn(Spares.WMGR), R.id.llBackOrder);
        assertTrue(screen instanceof BackOrderActivity);
        Spares.search(screen.findViewById(R.id.etOrderNum), "P3002");
        ListView orders = screen.findViewById(R.id.lvLapseOrders);
        // Waits until the search has filled the list with the given number of rows before row
        // texts are read.
        Spares.waitRows(orders, 2);
        assertTrue(StandIn.texts(Spares.row(orders, 0)).contains("SPO/1001/0001"));
        assertTrue(StandIn.texts(Spares.row(orders, 1)).contains("SPO/1001/0003"));
    }

    @Test
    public void anEmptyPartCodeIsRefused() {
        Activity screen = Spares.fromOrderMenu(StandIn.signIn(Spares.WMGR), R.id.llBackOrder);
        // The dialog already showing is kept so that messageAfter can pick out the message raised
        // by this search.
        Dialog before = ShadowDialog.getLatestDialog();
        Spares.search(screen.findViewById(R.id.etOrderNum), "");
        assertEquals("Please Enter Spare Part Code to Search", Spares.messageAfter(before));
    }
}
