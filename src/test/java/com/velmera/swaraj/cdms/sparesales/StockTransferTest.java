/*
 * Drives the store manager's spares stock-transfer screens through the Spares helper, then checks
 * both what the screens show and what the stub server stored or received. Each test starts from a
 * row of the Sales Management popup and moves between screens by clicking. Dialogs are awaited by
 * comparing against the dialog that was latest before a click, so a dialog still showing from an
 * earlier step is not taken for the new one. After the UI flow, the server field is queried for
 * spareSales and spareStock rows and for the JSON bodies the app sent.
 */
package com.velmera.swaraj.cdms.sparesales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.Cart_StockInvoiceActivity;
import com.velmera.swaraj.cdms.stubserver.StubServer;

import org.junit.Test;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Spares stock transfer: to a branch, the transfer history, and receiving a transfer. */
@RunWith(RobolectricTestRunner.class)
public class StockTransferTest {
    /**
     * Held per test so that, once a flow ends, its store() and received() can be read to check
     * what the screens saved and sent.
     */
    private final StubServer server = StandIn.server();

    @Test
    public void sparesAreTransferredToAnotherBranch() {
        Activity options = Spares.fromSalesMenu(R.id.llStockTransfer);
        Activity branches = Spares.open(options, R.id.tvShooroomBranch);
        // View all fills the dealer lists. rowShowing searches every list with this id, because
        // pager pages share it, and clicks the first drawn row whose texts include the branch
        // name.
        branches.findViewById(R.id.tvViewAll).performClick();
        Spares.rowShowing(branches, R.id.lvDealers, "Lalru Outlet").performClick();
        Activity addSpares = StandIn.next();

        Spares.search(addSpares, R.id.etSearchPart, "P3001");
        // rows waits until the result list is visible with at least one row, so the add button
        // comes from a drawn result and not from an empty list.
        Spares.row(Spares.rows(addSpares, R.id.lvSpareParts), 0).findViewById(R.id.tvAddtoCart).performClick();
        Activity cart = Spares.open(addSpares, R.id.ivCart);
        assertTrue(cart instanceof Cart_StockInvoiceActivity);
        // pick fails with an AssertionError if the invoice type dialog has no row showing Cash
        // bill.
        Spares.pick(cart, R.id.llInvoiceType, "Cash bill");
        // Taken before the click, so that dialogAfter waits for the confirmation this click opens
        // and not for a dialog that was already up.
        Dialog before = ShadowDialog.getLatestDialog();
        cart.findViewById(R.id.tvGenerateInvoice).performClick();
        Spares.dialogAfter(before, R.id.tvYes).findViewById(R.id.tvYes).performClick();
        // alertAfter returns the tvDesc text of the newest showing dialog that is not before, so
        // it reads the invoice message shown after Yes.
        assertEquals("Your invoice number ST/1001/1006 has been generated", Spares.alertAfter(before));

        // Looks up the spareSales row with SaleId 6 and checks the category code and destination
        // branch saved for it.
        JsonObject transfer = server.store().first("spareSales", "SaleId", 6);
        assertEquals("STB", transfer.get("InvoiceCategoryCode").getAsString());
        assertEquals(12, transfer.get("ToBranchId").getAsInt());
    }

    @Test
    public void aPartDeletedWhileTheCartIsSearchedIsNotTransferred() {
        Activity options = Spares.fromSalesMenu(R.id.llStockTransfer);
        Activity branches = Spares.open(options, R.id.tvShooroomBranch);
        branches.findViewById(R.id.tvViewAll).performClick();
        Spares.rowShowing(branches, R.id.lvDealers, "Lalru Outlet").performClick();
        Activity addSpares = StandIn.next();
        // The shorter search P300 matches more than one part. The list is re-read before each tap
        // so that each tap uses the rows as drawn at that moment.
        Spares.search(addSpares, R.id.etSearchPart, "P300");
        Spares.row(Spares.rows(addSpares, R.id.lvSpareParts), 0).findViewById(R.id.tvAddtoCart).performClick();
        Spares.row(Spares.rows(addSpares, R.id.lvSpareParts), 0).findViewById(R.id.tvAddtoCart).performClick();
        Activity cart = Spares.open(addSpares, R.id.ivCart);

        // Filtering the cart to P3002 puts that part in row 0. Its delete icon opens a dialog that
        // is answered through its tvPrint view.
        Spares.search(cart, R.id.etSearch, "P3002");
        Dialog before = ShadowDialog.getLatestDialog();
        Spares.row(Spares.rows(cart, R.id.lvSpareParts), 0).findViewById(R.id.ivDelete).performClick();
        Spares.dialogAfter(before, R.id.tvPrint).findViewById(R.id.tvPrint).performClick();
        Spares.pick(cart, R.id.llInvoiceType, "Cash bill");
        before = ShadowDialog.getLatestDialog();
        cart.findViewById(R.id.tvGenerateInvoice).performClick();
        Spares.dialogAfter(before, R.id.tvYes).findViewById(R.id.tvYes).performClick();
        // Waiting for the invoice alert makes sure the generate request has been recorded before
        // received() is read.
        Spares.alertAfter(before);

        // Keeps the last recorded request body that mentions P3001; reduce((a, b) -> b) picks the
        // latest one, and get() throws if no such body was sent.
        String sent = server.received().stream().map(r -> r.json.toString()).filter(j -> j.contains("P3001")).reduce((a, b) -> b).get();
        assertTrue(sent, !sent.contains("P3002"));
    }

    @Test
    public void theTransferHistoryListsTransfersWithTheirLines() {
        Activity options = Spares.fromSalesMenu(R.id.llStockTransfer);
        Activity history = Spares.open(options, R.id.llStockTransferHistory);
        // Finds the history row for ST/1001/1005 in any page's lvSpareSales list and opens its
        // details.
        Spares.rowShowing(history, R.id.lvSpareSales, "ST/1001/1005").performClick();
        Activity details = StandIn.next();
        List<String> shown = StandIn.texts(details.getWindow().getDecorView());
        // The header checks cover the number, the branch name and the total, all read from the
        // text of the whole details window.
        assertTrue(shown.toString(), shown.contains("ST/1001/1005") && shown.contains("Kharar Main") && shown.contains("4036.0"));
        // P3001: NDP/unit 380.00 x 4 plus 18% tax.
        assertTrue(shown.toString(), shown.contains("380.00") && shown.contains("1793.60"));
    }

    @Test
    public void aSaveOnlyPdfAfterMailAndSaveIsReportedSaved() {
        Activity options = Spares.fromSalesMenu(R.id.llStockTransfer);
        Activity history = Spares.open(options, R.id.llStockTransferHistory);
        Spares.rowShowing(history, R.id.lvSpareSales, "ST/1001/1005").performClick();
        Activity details = StandIn.next();
        Dialog before = ShadowDialog.getLatestDialog();
        details.findViewById(R.id.tvPrint).performClick();
        // The print button opens an options dialog. The two rows clicked next both select an
        // option before submit.
        Dialog print = Spares.dialogAfter(before, R.id.tvSubmit);
        StandIn.clickRow(print.findViewById(R.id.lvItemsSearch), 0);
        StandIn.clickRow(print.findViewById(R.id.lvItemsSearch), 1);
        print.findViewById(R.id.tvSubmit).performClick();
        assertEquals(details.getString(R.string.MSG_STOCK_TRANSFER_SENT), Spares.alertAfter(print));

        // before is taken again so that the first print dialog, which is still the latest one, is
        // not matched as the new one.
        before = ShadowDialog.getLatestDialog();
        details.findViewById(R.id.tvPrint).performClick();
        print = Spares.dialogAfter(before, R.id.tvSubmit);
        // Only the first option is picked this time. The message must switch to MSG_PDF_SAVED, so
        // the earlier mail choice must not be carried into this print.
        StandIn.clickRow(print.findViewById(R.id.lvItemsSearch), 0);
        print.findViewById(R.id.tvSubmit).performClick();
        assertEquals(details.getString(R.string.MSG_PDF_SAVED), Spares.alertAfter(print));
    }

    @Test
    public void aFromDateWithinTheShownRangeIsTakenAfterARefusedToDate() {
        Activity options = Spares.fromSalesMenu(R.id.llStockTransfer);
        Activity history = Spares.open(options, R.id.llStockTransferHistory);
        Calendar day = Calendar.getInstance();
        // Forty days before today. Set as the To date, the screen refuses it, and alertAfter waits
        // for the alert that says so.
        day.add(Calendar.DATE, -40);
        DatePickerDialog picker = StandIn.datePicker(history.findViewById(R.id.tvToDate));
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Spares.alertAfter(picker);

        // Moves the day forward to ten days before today, which should fall inside the range still
        // shown after the refused To date.
        day.add(Calendar.DATE, 30);
        DatePickerDialog from = StandIn.datePicker(history.findViewById(R.id.tvFromDate));
        from.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        from.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting until the picker closes makes sure its callback has run before the field is
        // read.
        StandIn.waitFor(() -> !from.isShowing());
        // The field shows the chosen day in dd-MM-yyyy form; Locale.US keeps the digits in ASCII.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(day.getTime()),
                ((TextView) history.findViewById(R.id.tvFromDate)).getText().toString());
    }

    @Test
    public void aTransferInTransitIsReceivedIntoStock() {
        Activity receiving = Spares.fromSalesMenu(R.id.llSpareReceivingSection);
        // The transfer ST/1001/1005 is listed in the receiving screen's lvVehiclesList; opening it
        // gives the details with the receive action.
        Spares.rowShowing(receiving, R.id.lvVehiclesList, "ST/1001/1005").performClick();
        Activity details = StandIn.next();
        Dialog before = ShadowDialog.getLatestDialog();
        details.findViewById(R.id.txtReceive).performClick();
        assertEquals("Stock received", Spares.alertAfter(before));

        // Receiving clears the transit flag on the spareSales row with SaleId 5.
        assertEquals("N", server.store().first("spareSales", "SaleId", 5).get("InTransit").getAsString());
        // Sums Stock over every spareStock row for material 3001 at branch 11. This gives the same
        // total whether the stock is held in one row or several.
        assertEquals(34, server.store().where("spareStock", "MaterialId", 3001).stream()
                .filter(r -> r.get("BranchId").getAsInt() == 11).mapToLong(r -> r.get("Stock").getAsLong()).sum());
    }
}
