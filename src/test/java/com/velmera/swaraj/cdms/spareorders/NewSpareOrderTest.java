/*
 * Robolectric tests of a store manager's spare-parts purchase order, built through cartOfTwoParts.
 * That helper goes from the home screen to New Order and picks the order type and transport from
 * list dialogs. It then searches P300 on the spare page and adds to the cart until the count reads
 * 2. The first test confirms the cart, checks the stored SU order and its confirmation message,
 * and finds the new order in My Orders. The second switches off ordering on dealer 1001, restarts
 * the home so a fresh version check is made, and expects ivAddMore to be refused with the dealer's
 * message. The third checks the order type and chassis number checks.
 */
package com.velmera.swaraj.cdms.spareorders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.Cart_OrderSummaryActivity;
import com.velmera.swaraj.cdms.activities.NewSpareOrderActivity;
import com.velmera.swaraj.cdms.activities.OptionsStoreManagerActivity;
import com.velmera.swaraj.cdms.activities.SparePartOrderingOptionsActivity;
import com.velmera.swaraj.cdms.activities.Store_MyOrdersActivity;
import com.velmera.swaraj.cdms.fragments.MyOrders_ConfirmedFragment;
import com.velmera.swaraj.cdms.stubserver.Store;
import com.velmera.swaraj.cdms.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** A store manager places a spare-parts purchase order. */
@RunWith(RobolectricTestRunner.class)
public class NewSpareOrderTest {
    @Test
    public void storeManagerPlacesAnOrderOfTwoParts() {
        StubServer server = StandIn.server();
        Activity home = StandIn.signIn(Spares.WMGR);
        Activity cart = cartOfTwoParts(home);
        // The cart must show two items before the total is read.
        assertEquals("2", ((TextView) cart.findViewById(R.id.tvTotalItems)).getText().toString());
        // The cart's grand total text is kept to compare it later with the confirmed order's
        // details screen.
        String total = ((TextView) cart.findViewById(R.id.tvGrandTotal)).getText().toString();
        cart.findViewById(R.id.tvConfirmOrder).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tvYes).performClick();
        String message = Spares.messageAfter(confirm);

        // Only orders with status SU are considered, and the last of them is taken as the one just
        // placed.
        List<JsonObject> orders = server.store().where("spareOrders", "OrderStatus", "SU");
        JsonObject placed = orders.get(orders.size() - 1);
        assertTrue(message, message.contains(Store.text(placed, "OrderNo")));
        assertEquals(2, placed.getAsJsonArray("LineItems").size());
        assertEquals("STK", Store.text(placed, "OrderType"));
        // The cart's 4932.40 with tax (shown rounded), added to the seeded confirmed orders' totals with tax
        // (SPO/1001/0001 13452.00 + SPO/1001/0003 17039.20: qty x NDP plus 18%).
        assertEquals("4932.0", total);
        // The message ends with the sum of the confirmed totals: 4932.40 + 13452.00 + 17039.20 =
        // 35423.60.
        assertTrue(message, message.endsWith(" 35423.60"));

        Activity myOrders = Spares.fromOrderMenu(home, R.id.llMyOrders);
        ListView confirmed = Spares.shown((Store_MyOrdersActivity) myOrders, MyOrders_ConfirmedFragment.class).findViewById(R.id.lvMyOrders);
        // Two confirmed rows are expected, and the new order is taken from the last row.
        Spares.waitRows(confirmed, 2);
        View row = Spares.row(confirmed, confirmed.getAdapter().getCount() - 1);
        assertTrue(StandIn.texts(row).contains(Store.text(placed, "OrderNo")));
        // The list row shows the total with two decimals, 4932.40, while the cart showed "4932.0".
        assertTrue(StandIn.texts(row).contains("4932.40"));
        // Opening the row must show the same grand total text that the cart showed.
        assertEquals(total, ((TextView) Spares.open(row).findViewById(R.id.tvGrandTotal)).getText().toString());
    }

    @Test
    public void addingMoreIsRefusedWhileTheCompanyStopsOrders() {
        StubServer server = StandIn.server();
        StandIn.signIn(Spares.WMGR);
        // The dealer record is changed after sign-in, so only screens that load after this point
        // can see IsPlaceOrder "N" and its message.
        JsonObject dealer = server.store().first("dealers", "DealerId", 1001);
        dealer.addProperty("IsPlaceOrder", "N");
        dealer.addProperty("PlaceOrderMsg", "Spare orders are closed for the year-end audit.");
        // The home asks the version check again each time it shows.
        int asked = server.received().size();
        Activity home = StandIn.start(new Intent(RuntimeEnvironment.getApplication(), OptionsStoreManagerActivity.class));
        // Waits for a version check made after the restart, which skips the one made at sign-in.
        StandIn.waitFor(() -> server.received().stream().skip(asked).anyMatch(r -> r.route.equals("account/versioncheck")));
        // Building the cart still succeeds while ordering is closed; only adding more is refused.
        Activity cart = cartOfTwoParts(home);
        Dialog before = ShadowDialog.getLatestDialog();
        cart.findViewById(R.id.ivAddMore).performClick();
        // The refusal text must be the PlaceOrderMsg set on the dealer record.
        assertEquals("Spare orders are closed for the year-end audit.", Spares.messageAfter(before));
    }

    @Test
    public void anOrderTypeMustBeChosenFirstAndATractorOfFailureNeedsItsChassis() {
        Activity options = Spares.fromOrderMenu(StandIn.signIn(Spares.WMGR), R.id.llNewOrder);
        Activity form = Spares.open(options.findViewById(R.id.tvNewOrder));
        Dialog before = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.tvSelectSpare).performClick();
        // Selecting spares before an order type is chosen raises MSG_SELECT_ORDER_TYPE.
        assertEquals(form.getString(R.string.MSG_SELECT_ORDER_TYPE), Spares.messageAfter(before));

        Spares.pick(form.findViewById(R.id.llOrderType), R.id.lvLanguage, "Tractor of Failure");
        // The "Tractor of Failure" type reveals the chassis number field.
        assertEquals(View.VISIBLE, form.findViewById(R.id.llChasisNumber).getVisibility());
        Spares.pick(form.findViewById(R.id.llModeofTransport), R.id.lvLanguage, "Courier");
        before = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.tvSelectSpare).performClick();
        // With a type and transport chosen but no chassis number, selecting spares raises
        // MSG_ENETR_CHASSIS_NUMBER.
        assertEquals(form.getString(R.string.MSG_ENETR_CHASSIS_NUMBER), Spares.messageAfter(before));
    }

    /** From the home: New Order, Stock order by courier, both P300x parts into the cart; returns the cart. */
    private static Activity cartOfTwoParts(Activity home) {
        Activity options = Spares.fromOrderMenu(home, R.id.llNewOrder);
        assertTrue(options instanceof SparePartOrderingOptionsActivity);
        Activity form = Spares.open(options.findViewById(R.id.tvNewOrder));
        assertTrue(form instanceof NewSpareOrderActivity);

        // Order type and mode of transport are chosen by text from the lvLanguage list in the
        // dialog each field opens.
        Spares.pick(form.findViewById(R.id.llOrderType), R.id.lvLanguage, "Stock order");
        Spares.pick(form.findViewById(R.id.llModeofTransport), R.id.lvLanguage, "Courier");
        form.findViewById(R.id.tvSelectSpare).performClick();
        // Pressing tvSelectSpare must move the view pager to page 1 before the part search is
        // used.
        StandIn.waitFor(() -> ((NewSpareOrderActivity) form).viewPager.getCurrentItem() == 1);

        Spares.search(form.findViewById(R.id.etSearchPart), "P300");
        ListView parts = form.findViewById(R.id.lvSpareParts);
        // Searching P300 must list two parts.
        Spares.waitRows(parts, 2);
        Spares.row(parts, 0).findViewById(R.id.tvAddtoCart).performClick();
        Spares.row(parts, 0).findViewById(R.id.tvAddtoCart).performClick();
        // After the first row's add button is pressed twice, the cart count must read 2.
        assertEquals("2", ((NewSpareOrderActivity) form).tvCartCount.getText().toString());

        Activity cart = Spares.open(form.findViewById(R.id.tvGotoCart));
        assertTrue(cart instanceof Cart_OrderSummaryActivity);
        return cart;
    }
}
