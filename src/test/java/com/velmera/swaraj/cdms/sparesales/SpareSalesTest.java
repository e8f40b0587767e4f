/*
 * Robolectric tests of spare sales against the stub server. They cover a walk-in counter sale,
 * cart quantities, adding a walk-in customer, a sale to another dealer, the dealer-search loader,
 * invoicing a saved proforma with its history and print steps, and workshop issues of job card
 * JC/1001/0301. Each test opens the sales popup through Spares.fromSalesMenu and walks the screens
 * as a user would. It checks alert texts, then the stub store's records or the requests the server
 * received. last, number and stock read results back: the latest request to a route, a number
 * shown in a row, and a part's stock at one branch.
 */
package com.velmera.swaraj.cdms.sparesales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.AddSparesActivity;
import com.velmera.swaraj.cdms.activities.Cart_InvoiceActivity;
import com.velmera.swaraj.cdms.activities.CounterSale_WalkIn_Activity;
import com.velmera.swaraj.cdms.activities.SpareSalesOptionsActivity;
import com.google.gson.JsonObject;
import com.velmera.swaraj.cdms.stubserver.Req;
import com.velmera.swaraj.cdms.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Spare sales: counter sale, sale to a dealer, saved proformas and history, workshop issue. */
@RunWith(RobolectricTestRunner.class)
public class SpareSalesTest {
    /**
     * JUnit makes a new instance for each test, so each test starts on its own server.
     */
    private final StubServer server = StandIn.server();

    @Test
    public void counterSaleToAWalkInCustomerGeneratesAnInvoice() {
        Activity options = Spares.fromSalesMenu(R.id.llPopupSpareSales);
        assertTrue(options instanceof SpareSalesOptionsActivity);
        Activity walkIn = Spares.open(options, R.id.tvWalkIn);
        assertTrue(walkIn instanceof CounterSale_WalkIn_Activity);

        Spares.search(walkIn, R.id.etCustomerName, "jasvir");
        ListView customers = Spares.rows(walkIn, R.id.lvCustomers);
        assertTrue(StandIn.texts(Spares.row(customers, 0)).contains("Jasvir Singh"));
        // The customer row must also carry the purchases summary label.
        assertTrue(StandIn.texts(Spares.row(customers, 0)).contains("Purchases so far:"));
        Spares.row(customers, 0).performClick();
        Activity addSpares = StandIn.next();
        assertTrue(addSpares instanceof AddSparesActivity);

        Spares.search(addSpares, R.id.etSearchPart, "P3001");
        ListView parts = Spares.rows(addSpares, R.id.lvSpareParts);
        android.view.View part = Spares.row(parts, 0);
        // The stock of the seller's branch (Kharar Main), which the sale checks.
        assertTrue(StandIn.texts(part).contains("30 Units"));
        // One plus click makes the quantity 2 before the part goes to the cart; the saved request
        // and the stock check below both rely on that 2.
        part.findViewById(R.id.ivPlus).performClick();
        part.findViewById(R.id.tvAddtoCart).performClick();
        Activity cart = Spares.open(addSpares, R.id.ivCart);
        assertTrue(cart instanceof Cart_InvoiceActivity);

        Spares.pick(cart, R.id.llInvoiceType, "Cash bill");
        Dialog before = ShadowDialog.getLatestDialog();
        cart.findViewById(R.id.tvGenerateInvoice).performClick();
        Spares.dialogAfter(before, R.id.tvYes).findViewById(R.id.tvYes).performClick();
        // The new invoice must take number SI/1001/1006.
        assertEquals("Your invoice number SI/1001/1006 has been generated", Spares.alertAfter(before));

        Req saved = last("spares/savesparessales");
        assertTrue(saved.json.toString(), saved.json.toString().contains("\"QTY\":2"));
        // stock sums branch 11's rows for material 3001: the 30 units shown less the 2 sold leaves
        // 28.
        assertEquals(28, stock(3001, 11));
    }

    @Test
    public void aQuantitySetOnAPartStaysWhenAnotherPartGoesToTheCart() {
        Activity walkIn = Spares.open(Spares.fromSalesMenu(R.id.llPopupSpareSales), R.id.tvWalkIn);
        Spares.search(walkIn, R.id.etCustomerName, "jasvir");
        Spares.row(Spares.rows(walkIn, R.id.lvCustomers), 0).performClick();
        Activity addSpares = StandIn.next();

        Spares.search(addSpares, R.id.etSearchPart, "P300");
        ListView parts = Spares.rows(addSpares, R.id.lvSpareParts);
        assertEquals(2, parts.getAdapter().getCount());
        // The two matching parts may come in either order, so first is the index of P3001 and 1 -
        // first is the index of the other part.
        int first = StandIn.texts(Spares.row(parts, 0)).contains("Part No : P3001") ? 0 : 1;
        Spares.row(parts, first).findViewById(R.id.ivPlus).performClick();
        Spares.row(parts, 1 - first).findViewById(R.id.tvAddtoCart).performClick();
        Spares.row(parts, 0).findViewById(R.id.tvAddtoCart).performClick();
        // The total of 3 counts 2 of P3001 and 1 of the other part. The quantity raised before the
        // other part went to the cart must therefore not be lost.
        assertEquals("3", ((TextView) addSpares.findViewById(R.id.tvTotalQty)).getText().toString());
    }

    @Test
    public void aNewWalkInCustomerGoesOnToTheParts() {
        Activity walkIn = Spares.open(Spares.fromSalesMenu(R.id.llPopupSpareSales), R.id.tvWalkIn);
        Activity customer = Spares.open(walkIn, R.id.tvAddNewCustomer);
        StandIn.type(customer, R.id.etCustomerName, "Gurnam Singh");
        StandIn.type(customer, R.id.etMobileNumber, "9876511111");
        // The pickers are answered from customer type down to village in this order, each after
        // the previous level has been picked.
        for (int id : new int[]{R.id.llCustomerType, R.id.llState, R.id.llDistrict, R.id.llTehsil, R.id.llVillage}) {
            Dialog before = ShadowDialog.getLatestDialog();
            // taps as a user can: only while no loader covers the form, so the list is the one of the level picked
            StandIn.waitFor(() -> {
                if (StandIn.dialog() == null) {
                    customer.findViewById(id).performClick();
                }
                Dialog shown = StandIn.dialog();
                return shown != null && shown != before && shown.findViewById(R.id.lvInstModel) != null;
            });
            ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lvInstModel);
            StandIn.waitFor(() -> list.getAdapter() != null);
            // A row built by the adapter is not attached to the list, so performClick returns
            // false when the row has no click listener of its own. The click then goes through the
            // list's item handling instead.
            if (!Spares.row(list, 0).performClick()) {
                StandIn.clickRow(list, 0);
            }
        }
        Dialog before = ShadowDialog.getLatestDialog();
        customer.findViewById(R.id.tvSave).performClick();
        assertEquals(customer.getString(R.string.MSG_CUSTOMER_DETAILS_SAVED), Spares.alertAfter(before));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        Activity addSpares = StandIn.next();
        assertTrue(addSpares instanceof AddSparesActivity);
        // The stored id of the new customer must arrive as the customerId extra; a missing extra
        // would read as 0.
        assertEquals(server.store().first("spareCustomers", "CustomerName", "Gurnam Singh").get("CustomerId").getAsInt(),
                addSpares.getIntent().getIntExtra("customerId", 0));
    }

    @Test
    public void saleToAnotherDealerIsInvoicedToThatDealer() {
        Activity options = Spares.fromSalesMenu(R.id.llPopupSpareSales);
        Activity dealers = Spares.open(options, R.id.tvToDealer);
        dealers.findViewById(R.id.tvViewAll).performClick();
        Spares.rowShowing(dealers, R.id.lvDealers, "Green Field Motors").performClick();
        Activity addSpares = StandIn.next();

        Spares.search(addSpares, R.id.etSearchPart, "clutch");
        Spares.row(Spares.rows(addSpares, R.id.lvSpareParts), 0).findViewById(R.id.tvAddtoCart).performClick();
        Activity cart = Spares.open(addSpares, R.id.ivCart);
        Spares.pick(cart, R.id.llInvoiceType, "Credit bill");
        Dialog before = ShadowDialog.getLatestDialog();
        cart.findViewById(R.id.tvGenerateInvoice).performClick();
        Spares.dialogAfter(before, R.id.tvYes).findViewById(R.id.tvYes).performClick();
        assertEquals("Your invoice number SI/1001/1006 has been generated", Spares.alertAfter(before));

        JsonObject sale = server.store().first("spareSales", "SaleId", 6);
        assertEquals("Green Field Motors", sale.get("ToDealerName").getAsString());
        assertEquals("SD", sale.get("InvoiceCategoryCode").getAsString());
    }

    @Test
    public void theLoaderShowsWhileADealerCodeIsSearched() {
        Activity dealers = Spares.open(Spares.fromSalesMenu(R.id.llPopupSpareSales), R.id.tvToDealer);
        dealers.findViewById(R.id.tvSearchText).performClick();
        StandIn.clickRow((ListView) StandIn.popup(), 2);
        Dialog loader;
        // holds the local store's lock, so the search's query waits until the loader has been seen
        synchronized ("Lock") {
            Spares.search(dealers, R.id.etDealershipCode, "D1002");
            StandIn.waitFor(() -> StandIn.dialog() != null && StandIn.dialog().findViewById(R.id.tvMessage) != null
                    && ((TextView) StandIn.dialog().findViewById(R.id.tvMessage)).getText().toString()
                    .equals(dealers.getString(R.string.LOADER_MSG_DEALER_LIST)));
            // The loader is taken while the lock is still held, so the query cannot have finished
            // and closed it yet.
            loader = StandIn.dialog();
        }
        Spares.rowShowing(dealers, R.id.lvDealers, "Green Field Motors");
        // After the block exits, the query can finish, the dealer row appears, and the loader must
        // then close.
        StandIn.waitFor(() -> !loader.isShowing());
    }

    @Test
    public void aSavedProformaIsReopenedAndInvoiced() {
        Activity options = Spares.fromSalesMenu(R.id.llPopupSpareSales);
        Activity saved = Spares.open(options, R.id.llSavedProformas);
        Spares.rowShowing(saved, R.id.lvSpareSales, "PF/1001/1004").performClick();
        Activity cart = StandIn.next();
        assertTrue(cart instanceof Cart_InvoiceActivity);

        Dialog before = ShadowDialog.getLatestDialog();
        cart.findViewById(R.id.tvGenerateInvoice).performClick();
        Spares.dialogAfter(before, R.id.tvYes).findViewById(R.id.tvYes).performClick();
        // Invoicing proforma PF/1001/1004 must give SI/1001/1004, matching its number rather than
        // the next one, 1006.
        assertEquals("Your invoice number SI/1001/1004 has been generated", Spares.alertAfter(before));

        Activity history = Spares.open(options, R.id.llSpareSaleHistory);
        android.view.View invoiced = Spares.rowShowing(history, R.id.lvSpareSales, "SI/1001/1004");
        assertTrue(StandIn.texts(invoiced).contains("Generated"));
        // A seeded sale's lines add up as the app prices the lines of a sale it makes: MRP/unit x Qty less the discount.
        Spares.rowShowing(history, R.id.lvSpareSales, "SI/1001/1001").performClick();
        ListView lines = Spares.rows(StandIn.next(), R.id.lvOrders);
        for (int i = 0; i < lines.getAdapter().getCount(); i++) {
            android.view.View line = Spares.row(lines, i);
            // For example, tvNdp 250, quantity 2 and tvMOQ 50 must show 450. The 0.001 tolerance
            // absorbs double rounding of the parsed decimals.
            assertEquals(number(line, R.id.tvNdp) * number(line, R.id.etQuantity) - number(line, R.id.tvMOQ),
                    number(line, R.id.tvTotalAmount), 0.001);
        }

        before = ShadowDialog.getLatestDialog();
        invoiced.findViewById(R.id.ivPrint).performClick();
        // The print dialog is the one that holds lvItemsSearch; its first row is picked before
        // submitting.
        Dialog print = Spares.dialogAfter(before, R.id.lvItemsSearch);
        StandIn.clickRow(print.findViewById(R.id.lvItemsSearch), 0);
        print.findViewById(R.id.tvSubmit).performClick();
        assertEquals(history.getString(R.string.MSG_SALE_INVOICE_SENT), Spares.alertAfter(print));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        // Closing the sent alert with OK must finish the history screen.
        assertTrue(history.isFinishing());
    }

    @Test
    public void workshopIssueReleasesAJobCardsSpares() {
        Activity options = Spares.fromSalesMenu(R.id.llPopupSpareSales);
        Activity issue = Spares.open(options, R.id.tvWorkshopIssue);
        issue.findViewById(R.id.llViewAlljobs).performClick();
        Spares.rowShowing(issue, R.id.lvOpenJobcard, "JC/1001/0301").performClick();
        Activity details = StandIn.next();

        Dialog before = ShadowDialog.getLatestDialog();
        details.findViewById(R.id.tvRelease).performClick();
        Spares.dialogAfter(before, R.id.tvYes).findViewById(R.id.tvYes).performClick();
        assertEquals("Requested parts have been released successfully", Spares.alertAfter(before));

        JsonObject sale = server.store().first("spareSales", "JobcardNo", "JC/1001/0301");
        assertEquals("N", sale.get("IsPerforma").getAsString());
        // Release must leave two sale records carrying the job card number, and the first found
        // must have IsPerforma N.
        assertEquals(2, server.store().where("spareSales", "JobcardNo", "JC/1001/0301").size());
    }

    @Test
    public void workshopIssueRefusesAQuantityOfAPartOutOfStock() {
        Activity options = Spares.fromSalesMenu(R.id.llPopupSpareSales);
        // The first spare of job card 301 gets stock 0 before the issue screen opens, so the
        // screen loads the changed value.
        server.store().first("warrantyJobcards", "JobcardId", 301).getAsJsonArray("Spares").get(0).getAsJsonObject().addProperty("Stock", 0);
        Activity issue = Spares.open(options, R.id.tvWorkshopIssue);
        issue.findViewById(R.id.llViewAlljobs).performClick();
        Spares.rowShowing(issue, R.id.lvOpenJobcard, "JC/1001/0301").performClick();
        Activity details = StandIn.next();

        EditText quantity = Spares.row(Spares.rows(details, R.id.lvSpareParts), 0).findViewById(R.id.etQuantity);
        Dialog before = ShadowDialog.getLatestDialog();
        quantity.setText("2");
        // Typing 2 is reset to 0 at once. The alert text is the stock message followed by the
        // available stock 0 and a closing quote.
        assertEquals("0", quantity.getText().toString());
        assertEquals(details.getString(R.string.MSG_INVOICE_STOCK_VALIDATION) + "0'", Spares.alertAfter(before));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();

        before = ShadowDialog.getLatestDialog();
        details.findViewById(R.id.tvRelease).performClick();
        // With the quantity back at 0, release must be refused.
        assertEquals(details.getString(R.string.MSG_INVOICE_QUANTITY_CANNOT_ZERO), Spares.alertAfter(before));
    }

    private Req last(String route) {
        // Keeps the last matching request in the order received, so a route hit twice gives the
        // later request; no match at all fails the test.
        Req found = null;
        for (Req req : server.received()) {
            if (req.route.equals(route)) {
                found = req;
            }
        }
        if (found == null) {
            throw new AssertionError("nothing sent to " + route);
        }
        return found;
    }

    private static double number(android.view.View row, int id) {
        // Parses the view's whole text; any text that is not a plain number throws
        // NumberFormatException.
        return Double.parseDouble(((TextView) row.findViewById(id)).getText().toString());
    }

    private long stock(int part, int branch) {
        // Sums Stock over every spareStock row of the material at that branch; with no such row
        // the sum is 0.
        return server.store().where("spareStock", "MaterialId", part).stream()
                .filter(r -> r.get("BranchId").getAsInt() == branch).mapToLong(r -> r.get("Stock").getAsLong()).sum();
    }
}
