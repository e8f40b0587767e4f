/*
 * Robolectric tests of spare returns against the stub server: a purchase return of supplier
 * invoice VTL/INV/88231, sales returns of the seeded walk-in, workshop and dealer invoices, and
 * the two history screens. purchaseReturn and salesReturn follow the same steps. Each searches the
 * invoice, opens it, checks that an empty selection is refused, raises a quantity with the plus
 * button, confirms, and returns the text of the final alert. The tests then read the spareReturns
 * records, whose Kind separates purchase returns (PR) from sales returns (SR). They also check
 * that the message and history screens show the saved ReturnNo.
 */
package com.velmera.swaraj.cdms.sparesales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.PurchaseReturnsHistoryActivity;
import com.velmera.swaraj.cdms.activities.SpareReturnHistoryActivity;
import com.velmera.swaraj.cdms.activities.SpareReturnOptionsActivity;
import com.velmera.swaraj.cdms.activities.SpareReturnWalkinDetailsActivity;
import com.velmera.swaraj.cdms.activities.SpareReturn_DealerCompany_DetailsActivity;
import com.velmera.swaraj.cdms.stubserver.Store;
import com.velmera.swaraj.cdms.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Spare returns: purchase return to the supplier, sales returns of walk-in, workshop and dealer invoices, return histories. */
@RunWith(RobolectricTestRunner.class)
public class SpareReturnTest {
    /**
     * JUnit makes a new instance for each test, so each test starts on its own server.
     */
    private final StubServer server = StandIn.server();

    /** Sales Management > Spares Return > Dealer/Company: returns 2 of the first part of invoice VTL/INV/88231; returns the success message. */
    private static String purchaseReturn(Activity options) {
        Activity search = Spares.open(options, R.id.tvDealerCompany);
        searchBy(search, 0);
        Spares.search(search, R.id.etInvoiceNumber, "88231");
        Spares.row(Spares.rows(search, R.id.lvDealers), 0).performClick();
        Activity details = StandIn.next();
        assertTrue(details instanceof SpareReturn_DealerCompany_DetailsActivity);
        Dialog before = ShadowDialog.getLatestDialog();
        details.findViewById(R.id.tvGenerateReturnInvoice).performClick();
        // Generating with nothing picked must be refused first, so the guard is checked before any
        // quantity is set.
        assertEquals("Select at least one item to generate Return Invoice ?", Spares.alertAfter(before));
        View line = Spares.row(Spares.rows(details, R.id.lvSpareParts), 0);
        // Two clicks make the return quantity 2, which the saved record must show as "Qty":2.
        line.findViewById(R.id.ivPlus).performClick();
        line.findViewById(R.id.ivPlus).performClick();
        before = ShadowDialog.getLatestDialog();
        details.findViewById(R.id.tvGenerateReturnInvoice).performClick();
        Spares.dialogAfter(before, R.id.tvOk).findViewById(R.id.tvOk).performClick();
        // The dialog that is latest right after the confirmation is passed as the one to look
        // past, so the text returned is that of the alert that follows.
        return Spares.alertAfter(ShadowDialog.getLatestDialog());
    }

    private static void searchBy(Activity screen, int option) {
        screen.findViewById(R.id.llSearchBy).performClick();
        // The popup's content view is itself the ListView of options, hence the cast before
        // clicking row option.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        StandIn.clickRow(list, option);
    }

    @Test
    public void purchaseReturnToTheSupplier() {
        Activity options = Spares.fromSalesMenu(R.id.llSparesReturn);
        assertTrue(options instanceof SpareReturnOptionsActivity);
        String message = purchaseReturn(options);

        List<JsonObject> saved = server.store().where("spareReturns", "Kind", "PR");
        assertEquals(1, saved.size());
        // The success message must quote the ReturnNo the server stored.
        assertTrue(message, message.contains(Store.text(saved.get(0), "ReturnNo")));
        assertTrue(saved.get(0).toString(), saved.get(0).toString().contains("\"Qty\":2"));
    }

    /** Customer/Branch > the tile: finds the invoice by number, returns one of its first part; returns the success message. */
    private static String salesReturn(Activity options, int tile, String number, String invoiceNo) {
        Activity search = Spares.open(options, tile);
        searchBy(search, 0);
        Spares.search(search, R.id.etInvoiceNumber, number);
        ListView invoices = Spares.rows(search, R.id.lvDealers);
        assertTrue(StandIn.texts(Spares.row(invoices, 0)).contains(invoiceNo));
        Spares.row(invoices, 0).performClick();
        Activity details = StandIn.next();
        assertTrue(details instanceof SpareReturnWalkinDetailsActivity);

        Dialog before = ShadowDialog.getLatestDialog();
        details.findViewById(R.id.tvGenerateReturnInvoice).performClick();
        // This screen words its refusal differently from the dealer/company screen.
        assertEquals("Please select atleast one item to generate Return Invoice.", Spares.alertAfter(before));
        View line = Spares.row(Spares.rows(details, R.id.lvSpareParts), 0);
        // One plus click here, against two in purchaseReturn.
        line.findViewById(R.id.ivPlus).performClick();
        before = ShadowDialog.getLatestDialog();
        details.findViewById(R.id.tvGenerateReturnInvoice).performClick();
        Spares.dialogAfter(before, R.id.tvOk).findViewById(R.id.tvOk).performClick();
        return Spares.alertAfter(ShadowDialog.getLatestDialog());
    }

    /** The saved sales return of the invoice: its category's return type, and the number the message showed. */
    private void assertSaved(String invoiceNo, int returnType, String message) {
        JsonObject saved = server.store().first("spareReturns", "InvoiceNo", invoiceNo);
        assertEquals("SR", Store.text(saved, "Kind"));
        // The tests expect ReturnType 1 for the walk-in invoice, 2 for the workshop invoice and 3
        // for the dealer invoice.
        assertEquals(returnType, Store.number(saved, "ReturnType"));
        assertTrue(message, message.contains(Store.text(saved, "ReturnNo")));
    }

    @Test
    public void salesReturnOfAWalkInInvoice() {
        Activity options = Spares.fromSalesMenu(R.id.llSparesReturn);
        // Customer/Branch is clicked first so that the walk-in, workshop and dealer tiles can be
        // reached.
        options.findViewById(R.id.llCustomerBranch).performClick();
        assertSaved("SI/1001/1001", 1, salesReturn(options, R.id.llWalkin, "1001", "SI/1001/1001"));
    }

    @Test
    public void salesReturnsOfAWorkshopAndADealerInvoice() {
        Activity options = Spares.fromSalesMenu(R.id.llSparesReturn);
        options.findViewById(R.id.llCustomerBranch).performClick();
        assertSaved("SI/1001/1002", 2, salesReturn(options, R.id.llWorkshop, "1002", "SI/1001/1002"));
        assertSaved("SI/1001/1003", 3, salesReturn(options, R.id.llDealer, "1003", "SI/1001/1003"));
        // Two returns in one test must leave exactly two SR records, one for each return.
        assertEquals(2, server.store().where("spareReturns", "Kind", "SR").size());
    }

    @Test
    public void returnHistoryListsTheSavedPurchaseReturn() {
        Activity options = Spares.fromSalesMenu(R.id.llSparesReturn);
        purchaseReturn(options);
        // The test makes only one purchase return, so the first PR record is that one.
        String number = Store.text(server.store().where("spareReturns", "Kind", "PR").get(0), "ReturnNo");

        Activity historyOptions = Spares.open(options, R.id.llViewHistory);
        Activity history = Spares.open(historyOptions, R.id.tvDealerCompany);
        assertTrue(history instanceof PurchaseReturnsHistoryActivity);
        // The dealer/company history must list a row showing the saved return number.
        Spares.rowShowing(history, R.id.lvSelNpcc, number);
    }

    @Test
    public void returnHistoryListsTheSavedWorkshopReturn() {
        Activity options = Spares.fromSalesMenu(R.id.llSparesReturn);
        options.findViewById(R.id.llCustomerBranch).performClick();
        salesReturn(options, R.id.llWorkshop, "1002", "SI/1001/1002");
        String number = Store.text(server.store().first("spareReturns", "InvoiceNo", "SI/1001/1002"), "ReturnNo");

        Activity historyOptions = Spares.open(options, R.id.llViewHistory);
        historyOptions.findViewById(R.id.llCustomerBranch).performClick();
        Activity history = Spares.open(historyOptions, R.id.llWorkshop);
        assertTrue(history instanceof SpareReturnHistoryActivity);
        // The workshop history row must also show job card JC/1001/0301, which goes with the
        // seeded invoice SI/1001/1002.
        assertTrue(StandIn.texts(Spares.rowShowing(history, R.id.lvSelNpcc, number)).contains("JC/1001/0301"));
    }
}
