/*
 * Follows a sales manager's tractor purchase through the sales-management popup. Products, models
 * and variants are opened by tapping rows found by text, and a variant's quantity is raised before
 * it is added to the cart. The test then checks the stored cart, the cart total, the submitted
 * orders and the order details. A second test types a variant code into the cart's add dialog and
 * retries until the server holds that cart row. The row helper, also used by CustomerConnectTest,
 * lays out a RecyclerView on each poll and returns the first holder whose texts contain the given
 * text.
 */
package com.velmera.swaraj.cdms.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.CartListActivity;
import com.velmera.swaraj.cdms.activities.ProductModelVariantsActivity;
import com.velmera.swaraj.cdms.activities.ProductModelsActivity;
import com.velmera.swaraj.cdms.activities.ProductsActivity;
import com.velmera.swaraj.cdms.activities.TractorPurchaseOrderDetailsActivity;
import com.velmera.swaraj.cdms.activities.TractorPurchaseOrdersActivity;
import com.velmera.swaraj.cdms.stubserver.Store;
import com.velmera.swaraj.cdms.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A sales manager orders tractors from the maker: products, models, variants, cart, order, orders. */
@RunWith(RobolectricTestRunner.class)
public class TractorPurchaseTest {
    @Test
    public void managerAddsAVariantToTheCartAndPlacesTheOrder() {
        StubServer server = StandIn.server();
        Activity home = StandIn.signIn("9000000002");
        Activity products = Extras.fromPopup(home, R.id.llSalesMangement, R.id.llTractorPurchase);
        assertTrue(products instanceof ProductsActivity);
        Activity models = open(products, R.id.recyclerView, "VT series", R.id.cardView);
        assertTrue(models instanceof ProductModelsActivity);
        Activity variants = open(models, R.id.recycler_view, "VT-42 Plus", R.id.cardView);
        assertTrue(variants instanceof ProductModelVariantsActivity);
        RecyclerView.ViewHolder variant = row(variants, R.id.recycler_view, "VT-42 Plus PS");
        // One increase before adding stores Quantity 2 for SapId 300201.
        variant.itemView.findViewById(R.id.iv_increase).performClick();
        variant.itemView.findViewById(R.id.iv_add_to_cart).performClick();
        // The cart badge must read 4 after the add.
        StandIn.waitFor(() -> "4".equals(Extras.text(variants, R.id.tvCartCount)));
        JsonObject added = server.store().first("tpCart", "SapId", "300201");
        assertEquals(2, Store.number(added, "Quantity"));

        Activity cart = Extras.fromPopup(home, R.id.llSalesMangement, R.id.llMyCart);
        assertTrue(cart instanceof CartListActivity);
        StandIn.waitFor(() -> "4".equals(Extras.text(cart, R.id.tv_total_value_order)));
        Dialog before = ShadowDialog.getLatestDialog();
        cart.findViewById(R.id.btn_save_order).performClick();
        assertEquals("Order submitted successfully", Extras.alertAfter(before));
        // After submitting, no cart rows remain for DealerId 1001, and three orders exist for
        // Dealerid "1001". The keys are queried as written.
        assertTrue(server.store().where("tpCart", "DealerId", 1001).isEmpty());
        List<JsonObject> orders = server.store().where("tpOrders", "Dealerid", "1001");
        assertEquals(3, orders.size());

        Activity myOrders = Extras.fromPopup(home, R.id.llSalesMangement, R.id.llMyOrders);
        assertTrue(myOrders instanceof TractorPurchaseOrdersActivity);
        // The third order the store returns is looked up by its SapOrderNo, and its row must show
        // 4.
        RecyclerView.ViewHolder order = row(myOrders, R.id.rvOrders, Store.text(orders.get(2), "SapOrderNo"));
        assertTrue(StandIn.texts(order.itemView).contains("4"));
        order.itemView.performClick();
        Activity details = StandIn.next();
        assertTrue(details instanceof TractorPurchaseOrderDetailsActivity);
        assertNotNull(row(details, R.id.rvOrders, "VT-42 Plus PS"));
    }

    @Test
    public void aVariantTypedIntoTheCartIsAdded() {
        StubServer server = StandIn.server();
        Activity home = StandIn.signIn("9000000002");
        Activity cart = Extras.fromPopup(home, R.id.llSalesMangement, R.id.llMyCart);
        assertTrue(cart instanceof CartListActivity);
        // The typed code is checked against the variants the screen loads; until they are in, it says so and is tried again.
        for (int tries = 0; tries < 50 && server.store().first("tpCart", "SapId", "300102") == null; tries++) {
            // Toasts are reset so the wait below only reacts to a toast from this attempt.
            ShadowToast.reset();
            cart.findViewById(R.id.tv_add_new_part).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((TextView) dialog.findViewById(R.id.et_part_name)).setText("VT30ORC");
            dialog.findViewById(R.id.iv_done).performClick();
            // Each attempt ends either when the cart row appears or when a toast shows that the
            // code was not yet accepted.
            StandIn.waitFor(() -> server.store().first("tpCart", "SapId", "300102") != null || ShadowToast.getLatestToast() != null);
            // The add dialog is dismissed so the next attempt gets the fresh dialog that the new
            // tap opens.
            dialog.dismiss();
        }
        // A code typed once is stored with Quantity 1.
        assertEquals(1, Store.number(server.store().first("tpCart", "SapId", "300102"), "Quantity"));
    }

    /** Taps the view (clickId) of the row holding the text; returns the screen it opens. */
    private static Activity open(Activity screen, int listId, String text, int clickId) {
        // The clickable view inside the matched row gets the click, not the row itself.
        row(screen, listId, text).itemView.findViewById(clickId).performClick();
        return StandIn.next();
    }

    /** Waits for the list's row holding the text. */
    static RecyclerView.ViewHolder row(Activity screen, int listId, String text) {
        RecyclerView list = screen.findViewById(listId);
        // The one-element arrays carry results out of the lambda. seen collects every text from
        // the last poll for the failure message.
        RecyclerView.ViewHolder[] found = new RecyclerView.ViewHolder[1];
        java.util.List<String> seen = new java.util.ArrayList<>();
        try {
        StandIn.waitFor(() -> {
            // seen is cleared on each poll, so the message lists only the last attempt's texts.
            seen.clear();
            if (list.getAdapter() == null) {
                return false;
            }
            // Exact specs of 1080 by 4000 give the list a size, so it binds holders for the rows
            // that fit. Positions beyond that height give null and are skipped below.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    seen.addAll(StandIn.texts(holder.itemView));
                }
                // The first holder whose texts contain the wanted text ends the wait and is
                // returned.
                if (holder != null && StandIn.texts(holder.itemView).contains(text)) {
                    found[0] = holder;
                    return true;
                }
            }
            return false;
        });
        } catch (AssertionError e) {
            // An AssertionError from waitFor is replaced by one naming the missing text, the row
            // texts seen in the last poll, and every text in the screen's decor view.
            throw new AssertionError("no row " + text + " in " + seen + " " + StandIn.texts(screen.getWindow().getDecorView()));
        }
        return found[0];
    }
}
