/*
 * Exercises the sales side of the app as one dealer user: sale orders and allotments, chassis
 * allotment, delivery challans, sales and stock-transfer invoices, receipts, stock transfers to a
 * dealer or a branch, and sale agreements. Each test signs in afresh in the Before method and
 * reaches its screen through tile, which opens a tile of the home's Sales Management popup.
 * Helpers read lists by building each row through its adapter and find fragments by class. Dialogs
 * are awaited by comparing against the one shown before a tap. Results are checked on the requests
 * the StubServer received and on its Store records, and tests that swap a route put the old
 * handler back in finally.
 */
package com.velmera.swaraj.cdms.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.jobcards.JobCards;
import com.velmera.swaraj.cdms.activities.AddStockTransfersActivity;
import com.velmera.swaraj.cdms.activities.AllotmentActivity;
import com.velmera.swaraj.cdms.activities.ClosedSaleInvoicesActivity;
import com.velmera.swaraj.cdms.activities.CollectionReceiptsActivity;
import com.velmera.swaraj.cdms.activities.CollectionsActivity;
import com.velmera.swaraj.cdms.activities.DeliveryActivity;
import com.velmera.swaraj.cdms.activities.DeliveryDetailsActivity;
import com.velmera.swaraj.cdms.activities.GenerateDeliveryChallanActivity;
import com.velmera.swaraj.cdms.activities.InvoiceActivity;
import com.velmera.swaraj.cdms.activities.InvoiceGenerationActivity;
import com.velmera.swaraj.cdms.activities.InvoiceViewActivity;
import com.velmera.swaraj.cdms.activities.SalesAgreementActivity;
import com.velmera.swaraj.cdms.activities.SalesTermActivity;
import com.velmera.swaraj.cdms.activities.StockTransferInvoiceGenerationActivity;
import com.velmera.swaraj.cdms.activities.StockTransfersActivity;
import com.velmera.swaraj.cdms.activities.TractorStockTransferOptionsActivity;
import com.velmera.swaraj.cdms.fragments.DeliveryAddPhotosFragment;
import com.velmera.swaraj.cdms.fragments.DeliveryCheckListFragment;
import com.velmera.swaraj.cdms.fragments.DeliveryGeneralFragment;
import com.velmera.swaraj.cdms.fragments.DeliveryWinReasonFragment;
import com.velmera.swaraj.cdms.fragments.InvoiceSalesFragment;
import com.velmera.swaraj.cdms.fragments.InvoiceStockTransferFragment;
import com.velmera.swaraj.cdms.fragments.SalesAccessoriesFragment;
import com.velmera.swaraj.cdms.fragments.SalesGeneralFragment;
import com.velmera.swaraj.cdms.fragments.SalesMachineryFragment;
import com.velmera.swaraj.cdms.fragments.SalesPaymentFragment;
import com.velmera.swaraj.cdms.fragments.SalesTermAllotmentFragment;
import com.velmera.swaraj.cdms.fragments.SalesTermDeliveryChallanFragment;
import com.velmera.swaraj.cdms.fragments.SalesTractorFragment;
import com.velmera.swaraj.cdms.fragments.SalesTermFragment;
import com.velmera.swaraj.cdms.stubserver.Reply;
import com.velmera.swaraj.cdms.stubserver.Req;
import com.velmera.swaraj.cdms.stubserver.Store;
import com.velmera.swaraj.cdms.stubserver.StubServer;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Sales management (tractors), as an SMGR of dealer 1001 reaches it from the home's Sales Management popup. */
@RunWith(RobolectricTestRunner.class)
public class SalesJobsTest {
    /**
     * Static so that the static helpers sent and lead can reach it; it is set again before every
     * test.
     */
    private static StubServer server;
    /**
     * The home screen after sign-in; two tests replace it after clearing the preferences and
     * logging in again.
     */
    private Activity home;

    @Before
    public void signIn() {
        server = StandIn.server();
        home = StandIn.signIn("9000000002");
    }

    /** Home > Sales Management popup > one of its tiles; returns the screen it opens. */
    private Activity tile(int id) {
        // The tile is looked up in the application's latest popup window, which is the one the tap
        // on Sales Management has just opened.
        home.findViewById(R.id.llSalesMangement).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        return StandIn.next();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T page(Activity screen, Class<T> type) {
        StandIn.waitFor(() -> ((FragmentActivity) screen).getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        for (Fragment fragment : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        // Reached only if the fragment left the manager between the wait and the loop.
        throw new AssertionError();
    }

    /** The texts of every row of a list (each row built by its adapter). */
    private static List<String> rows(AdapterView<?> list) {
        // Each row is built with a null convertView, so rows that are not laid out can still be
        // read. A row's texts are joined with " | ", and an adapter not yet set gives an empty
        // list.
        List<String> texts = new ArrayList<>();
        if (list.getAdapter() != null) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                texts.add(String.join(" | ", StandIn.texts(list.getAdapter().getView(i, null, list))));
            }
        }
        return texts;
    }

    private static int rowWith(AdapterView<?> list, String text) {
        // Waits until some row contains the text, then returns the first such index. A failed
        // search throws with every row in its message, so the output shows what was listed.
        StandIn.waitFor(() -> rows(list).stream().anyMatch(r -> r.contains(text)));
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                return i;
            }
        }
        throw new AssertionError(text + " not in " + rows);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View bound(RecyclerView list, int position) {
        // Creates and binds a holder for the position outside the RecyclerView's own layout, so a
        // row can be read whether or not it has been laid out.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static View row(AdapterView<?> list, String text) {
        // The row view is built afresh for the matching position, so clicks on it reach only the
        // listeners the adapter sets on that view.
        int position = rowWith(list, text);
        return list.getAdapter().getView(position, null, list);
    }

    /** Waits for an alert other than the given one and returns its message. */
    private static Dialog alertAfter(Dialog before) {
        // Waits for a latest dialog that differs from before, is showing and has a tvDesc text.
        // Since before may be null, any first alert counts. The dialog itself is returned so
        // callers can tap its buttons or read it with message.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.tvDesc) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog alert) {
        return ((TextView) alert.findViewById(R.id.tvDesc)).getText().toString();
    }

    /**
     * Matched ignoring case, so a route spelled with other capitals than the request's still
     * counts.
     */
    private static boolean sent(String route) {
        return server.received().stream().anyMatch(r -> r.route.equalsIgnoreCase(route));
    }

    /**
     * First record of the prospects collection with the given ProspectId; tests read stages and
     * ids from it.
     */
    private static JsonObject lead(int id) {
        return server.store().first("prospects", "ProspectId", id);
    }

    @Test
    public void salesTermListsTheSaleOrdersAndAllotments() {
        Activity screen = tile(R.id.llSalesTerm);
        assertTrue(screen instanceof SalesTermActivity);
        ListView orders = page(screen, SalesTermFragment.class).getView().findViewById(R.id.lvSalesTerm);
        // Both sale orders must be on the first tab, and the allotted sale on the allotment tab.
        rowWith(orders, "Rajinder Pal");
        rowWith(orders, "Gurpreet Kaur");
        ListView allotted = page(screen, SalesTermAllotmentFragment.class).getView().findViewById(R.id.lvSalesTerm);
        rowWith(allotted, "Harjit Singh");
    }

    @Test
    public void allotmentIsCancelledOnTheServerAndLeavesTheAllotmentTab() {
        Activity screen = tile(R.id.llSalesTerm);
        ListView allotted = page(screen, SalesTermAllotmentFragment.class).getView().findViewById(R.id.lvSalesTerm);
        Dialog before = ShadowDialog.getLatestDialog();
        // The cancel link sits on the row built by the adapter, and its confirmation is the first
        // new dialog after the tap.
        row(allotted, "Harjit Singh").findViewById(R.id.txtCancelAllotment).performClick();
        Dialog confirm = alertAfter(before);
        confirm.findViewById(R.id.tvOk).performClick();
        // The cancel request is waited for before anything is read, and the screen it reloads is
        // taken next.
        StandIn.waitFor(() -> sent("sales/cancelsavedallotmentnew"));
        Activity reloaded = StandIn.next();
        assertTrue(reloaded instanceof SalesTermActivity);
        // The lead's stage becomes SL74, the same stage a newly saved order gets in
        // aSaleAgreementIsMadeForALead, and the sale shows on the sale orders tab again.
        assertEquals("SL74", Store.text(lead(5007), "CurrentStage"));
        ListView orders = page(reloaded, SalesTermFragment.class).getView().findViewById(R.id.lvSalesTerm);
        rowWith(orders, "Harjit Singh");
    }

    @Test
    public void aScannedOrTypedChassisIsAllottedToASaleOrder() {
        Activity screen = tile(R.id.llSalesTerm);
        ListView orders = page(screen, SalesTermFragment.class).getView().findViewById(R.id.lvSalesTerm);
        row(orders, "Gurpreet Kaur").performClick();
        Activity allotment = StandIn.next();
        assertTrue(allotment instanceof AllotmentActivity);
        StandIn.type(allotment, R.id.etChasisNumber, "VTC42A2001");
        // Proceed looks up the typed chassis; the details block becomes visible with the matching
        // engine number.
        allotment.findViewById(R.id.tvProceed).performClick();
        StandIn.waitFor(() -> allotment.findViewById(R.id.llAllotmentTractorDetails).getVisibility() == View.VISIBLE);
        assertEquals("VTE42A2001", ((TextView) allotment.findViewById(R.id.tvEngineNumber)).getText().toString());
        DatePickerDialog picker = StandIn.datePicker(allotment.findViewById(R.id.llAllotmentDate));
        java.util.Calendar today = java.util.Calendar.getInstance();
        // The picker is set to today explicitly before its OK, then the shown date is waited for.
        picker.updateDate(today.get(java.util.Calendar.YEAR), today.get(java.util.Calendar.MONTH), today.get(java.util.Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> ((TextView) allotment.findViewById(R.id.tvAllotmentDate)).getText().length() > 0);
        allotment.findViewById(R.id.tvTractorDetVerify).performClick();
        // The date picker is the dialog to wait past, so the verify confirmation is the next
        // alert.
        Dialog confirm = alertAfter(picker);
        confirm.findViewById(R.id.tvOk).performClick();
        StandIn.waitFor(() -> sent("sales/saveallotmentwithoenew"));
        Activity delivery = StandIn.next();
        assertTrue(delivery instanceof DeliveryActivity);
        // Saving the allotment moves lead 5006 to SL76 and stores the chassis, and the delivery
        // screen opens next.
        assertEquals("SL76", Store.text(lead(5006), "CurrentStage"));
        assertEquals("VTC42A2001", Store.text(lead(5006), "AllotmentTractorChasisNo"));
    }

    @Test
    public void anEmptyChassisGetsTheAppsMessage() {
        Activity screen = tile(R.id.llSalesTerm);
        ListView orders = page(screen, SalesTermFragment.class).getView().findViewById(R.id.lvSalesTerm);
        row(orders, "Gurpreet Kaur").performClick();
        Activity allotment = StandIn.next();
        allotment.findViewById(R.id.tvProceed).performClick();
        // An empty chassis is refused with the app's own string resource.
        assertEquals(allotment.getString(R.string.MSG_ALERT_EMPTY_CHASSIS), message(alertAfter(null)));
    }

    @Test
    public void aChassisNotInStockIsRefusedWithTheServersMessage() {
        Activity screen = tile(R.id.llSalesTerm);
        ListView orders = page(screen, SalesTermFragment.class).getView().findViewById(R.id.lvSalesTerm);
        row(orders, "Gurpreet Kaur").performClick();
        Activity allotment = StandIn.next();
        StandIn.type(allotment, R.id.etChasisNumber, "NOSUCH1");
        allotment.findViewById(R.id.tvProceed).performClick();
        // An unknown chassis gets the server's message, which names the chassis.
        assertEquals("Chassis number NOSUCH1 is not in your stock", message(alertAfter(null)));
    }

    @Test
    public void closedInvoicesComeFromTheServer() {
        Activity invoices = tile(R.id.llInvoice);
        assertTrue(invoices instanceof InvoiceActivity);
        page(invoices, InvoiceSalesFragment.class).getView().findViewById(R.id.tvViewClosedInvoices).performClick();
        Activity closed = StandIn.next();
        assertTrue(closed instanceof ClosedSaleInvoicesActivity);
        // The list is read only after the closed-invoices request has gone out and the adapter
        // holds rows.
        StandIn.waitFor(() -> sent("sales/getclosedsaleinvoices"));
        RecyclerView list = closed.findViewById(R.id.rvInvoices);
        StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Exactly one closed invoice is expected.
        assertEquals(1, list.getAdapter().getItemCount());
        // bound builds row 0 outside the layout, so its texts can be read before the list lays it
        // out.
        assertTrue(String.join(" ", StandIn.texts(bound(list, 0))).contains("BALJIT KAUR"));
    }

    @Test
    public void stockTransferHistoryListsTheTransfers() {
        Activity options = tile(R.id.llStockTransfer);
        assertTrue(options instanceof TractorStockTransferOptionsActivity);
        options.findViewById(R.id.llSpareSaleHistory).performClick();
        Activity history = StandIn.next();
        assertTrue(history instanceof StockTransfersActivity);
        rowWith(history.findViewById(R.id.lvStockTrans), "Green Field Motors");
    }

    @Test
    public void receiptsOfAnInvoicedSaleComeFromTheServer() {
        Activity collections = tile(R.id.llCollections);
        assertTrue(collections instanceof CollectionsActivity);
        // The tab is taken by its index in the fragment manager, not by class.
        Fragment invoiceTab = ((FragmentActivity) collections).getSupportFragmentManager().getFragments().get(1);
        ListView sales = invoiceTab.getView().findViewById(R.id.lvVehiclesList);
        View amarjit = row(sales, "Amarjit Singh");
        // The row's texts serve as the assert message, so a failure shows what the row held.
        assertTrue(StandIn.texts(amarjit).toString(), StandIn.texts(amarjit).contains("395000.00"));
        amarjit.findViewById(R.id.llLeadbg).performClick();
        Activity receipts = StandIn.next();
        assertTrue(receipts instanceof CollectionReceiptsActivity);
        // rowWith finds the receipt's index, and rows reads that row's text, which must hold the
        // amount of 395000.00.
        assertTrue(rows(receipts.findViewById(R.id.lvReceipts)).get(rowWith(receipts.findViewById(R.id.lvReceipts), "RC-1001-1")).contains("395000.00"));
    }

    private Activity receiptsOfAmarjit() {
        Activity collections = tile(R.id.llCollections);
        Fragment invoiceTab = ((FragmentActivity) collections).getSupportFragmentManager().getFragments().get(1);
        row(invoiceTab.getView().findViewById(R.id.lvVehiclesList), "Amarjit Singh").findViewById(R.id.llLeadbg).performClick();
        return StandIn.next();
    }

    @Test
    public void aCashReceiptIsSavedAndComesBackInTheList() {
        saveCashReceipt();
        // The saved receipt is found by the number the server gave it: 50000 typed is stored as
        // 50000.00, and its first payment carries type id 87.
        JsonObject saved = server.store().first("saleReceipts", "ReceiptNo", "RC-1001-3");
        assertEquals("50000.00", Store.text(saved, "ReceiptAmount"));
        assertEquals(87, saved.getAsJsonArray("Payments").get(0).getAsJsonObject().get("PaymentTypeId").getAsInt());
        // Opening the receipts again must list the new receipt.
        Activity again = receiptsOfAmarjit();
        rowWith(again.findViewById(R.id.lvReceipts), "RC-1001-3");
    }

    /** A receipt PDF whose link the server no longer serves is reported, not shown as saved. */
    @Test
    public void aReceiptPdfThatCannotBeFetchedIsNotShownAsSaved() {
        StubServer.Route pdf = server.route("Receipt/GetSaleReceiptPDF");
        // The PDF route now answers with a link under /gone/ in place of /files/, so fetching the
        // file fails even though the save succeeded.
        server.route("Receipt/GetSaleReceiptPDF", req -> Reply.ok(server.filesUrl().replace("/files/", "/gone/") + "receipt.pdf"));
        try {
            Activity receipt = saveCashReceipt();
            // The success dialog is the one with a print button.
            StandIn.waitFor(() -> StandIn.dialog() != null && StandIn.dialog().findViewById(R.id.tvPrint) != null);
            Dialog success = StandIn.dialog();
            success.findViewById(R.id.tvPrint).performClick();
            StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != success && ShadowDialog.getLatestDialog().findViewById(R.id.lvItemsSearch) != null);
            Dialog print = ShadowDialog.getLatestDialog();
            // Row 1 of the print choices is taken here, rather than row 0, which mails in the
            // other tests.
            StandIn.clickRow(print.findViewById(R.id.lvItemsSearch), 1);
            print.findViewById(R.id.tvSubmit).performClick();
            // The failed fetch ends in this alert, and the receipt screen must stay open behind
            // it.
            assertEquals("Error Occurred!", message(alertAfter(print)));
            assertTrue(!receipt.isFinishing());
        } finally {
            // The original handler goes back even when an assert fails.
            server.route("Receipt/GetSaleReceiptPDF", pdf);
        }
    }

    /** A cash receipt of 50000 for Amarjit Singh's sale, generated and confirmed; returns the receipt screen. */
    private Activity saveCashReceipt() {
        Activity receipts = receiptsOfAmarjit();
        receipts.findViewById(R.id.ivAddReceipt).performClick();
        Activity receipt = StandIn.next();
        // The picker's positive button is tapped at the date it opened with.
        StandIn.datePicker(receipt.findViewById(R.id.llReceiptDate)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        receipt.findViewById(R.id.llReceipttype).performClick();
        // Receipt type row 0 is taken; the payment mode is then found by its name.
        StandIn.clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.lvInstModel), 0);
        receipt.findViewById(R.id.llModeofPayment1).performClick();
        ListView modes = ShadowDialog.getLatestDialog().findViewById(R.id.lvInstModel);
        StandIn.clickRow(modes, rowWith(modes, "Cash"));
        StandIn.type(receipt, R.id.etCashAmountReceived, "50000");
        // Kept so the generate confirmation is told apart from the pickers' dialogs.
        Dialog before = ShadowDialog.getLatestDialog();
        receipt.findViewById(R.id.tvGenerate).performClick();
        alertAfter(before).findViewById(R.id.tvOk).performClick();
        // Returns once the save request has been sent.
        StandIn.waitFor(() -> sent("Receipt/SaveReceipt"));
        return receipt;
    }

    @Test
    public void aModeChangedBeforeItIsAddedLeavesItsAmountOutOfTheTotal() {
        Activity receipts = receiptsOfAmarjit();
        receipts.findViewById(R.id.ivAddReceipt).performClick();
        Activity receipt = StandIn.next();
        StandIn.datePicker(receipt.findViewById(R.id.llReceiptDate)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        receipt.findViewById(R.id.llReceipttype).performClick();
        StandIn.clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.lvInstModel), 0);
        receipt.findViewById(R.id.llModeofPayment1).performClick();
        ListView modes = ShadowDialog.getLatestDialog().findViewById(R.id.lvInstModel);
        // Cheque is picked and given 10000, then the same mode field is switched to Cash with
        // 50000, and the cheque line is never added.
        StandIn.clickRow(modes, rowWith(modes, "Cheque"));
        StandIn.type(receipt, R.id.etChequeAmountReceived, "10000");
        receipt.findViewById(R.id.llModeofPayment1).performClick();
        ListView again = ShadowDialog.getLatestDialog().findViewById(R.id.lvInstModel);
        StandIn.clickRow(again, rowWith(again, "Cash"));
        StandIn.type(receipt, R.id.etCashAmountReceived, "50000");
        Dialog before = ShadowDialog.getLatestDialog();
        receipt.findViewById(R.id.tvGenerate).performClick();
        alertAfter(before).findViewById(R.id.tvOk).performClick();
        StandIn.waitFor(() -> sent("Receipt/SaveReceipt"));
        // The first save request must carry 50000.00, not 10000 + 50000 = 60000.00: the cheque
        // amount left behind is not counted.
        Req saved = server.received().stream().filter(r -> r.route.equalsIgnoreCase("Receipt/SaveReceipt")).findFirst().get();
        assertEquals("50000.00", saved.s("ReceiptAmount"));
    }

    @Test
    public void aReceiptIsShownAndMailedAgain() {
        Activity receipts = receiptsOfAmarjit();
        // Opens the stored receipt RC-1001-1, whose number appears once its details have loaded.
        row(receipts.findViewById(R.id.lvReceipts), "RC-1001-1").findViewById(R.id.llLeadbg).performClick();
        Activity details = StandIn.next();
        StandIn.waitFor(() -> ((TextView) details.findViewById(R.id.tvReceiptNumber)).getText().toString().equals("RC-1001-1"));
        // The payment modes block shows that receipt's 200000.00.
        assertTrue(StandIn.texts(details.findViewById(R.id.llPaymentModes)).contains("200000.00"));
        details.findViewById(R.id.tvPrint).performClick();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.lvItemsSearch) != null);
        Dialog print = ShadowDialog.getLatestDialog();
        // Row 0 of the print choices mails the receipt, as the alert text and the route check
        // confirm.
        StandIn.clickRow(print.findViewById(R.id.lvItemsSearch), 0);
        print.findViewById(R.id.tvSubmit).performClick();
        Dialog mailed = alertAfter(print);
        assertEquals("Collection Receipt sent to Dealer", message(mailed));
        assertTrue(sent("Receipt/SendSaleReceiptEmail"));
        mailed.findViewById(R.id.tvOk).performClick();
        // OK on the mailed alert closes the details screen.
        assertTrue(details.isFinishing());
    }

    @Test
    public void aGeneratedInvoiceIsShownAndMailed() {
        Activity invoices = tile(R.id.llInvoice);
        InvoiceSalesFragment sales = page(invoices, InvoiceSalesFragment.class);
        sales.getView().findViewById(R.id.imgFilter).performClick();
        ListView filter = (ListView) StandIn.popup();
        // Row 1 of the filter popup is chosen before the invoice row is searched for.
        filter.getAdapter().getView(1, null, filter).performClick();
        row(sales.getView().findViewById(R.id.lvVehiclesList), "AMARJIT SINGH").performClick();
        Activity invoice = StandIn.next();
        assertTrue(invoice instanceof InvoiceViewActivity);
        // The invoice number shown is waited for as the sign that the invoice has loaded.
        StandIn.waitFor(() -> ((TextView) invoice.findViewById(R.id.etInvoiceNumber)).getText().toString().equals("INV-1001-9501"));
        invoice.findViewById(R.id.tvPrint).performClick();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.lvItemsSearch) != null);
        Dialog print = ShadowDialog.getLatestDialog();
        StandIn.clickRow(print.findViewById(R.id.lvItemsSearch), 0);
        print.findViewById(R.id.tvSubmit).performClick();
        assertEquals("Invoice sent to Dealer", message(alertAfter(print)));
        assertTrue(sent("sales/SendInvoiceEmail"));
    }

    @Test
    public void anEditedInvoiceIsSavedAndOnlyMailed() {
        Activity invoice = editInvoiceOfAmarjit();
        assertTrue(invoice instanceof InvoiceGenerationActivity);
        Dialog confirm = fillAndPrint(invoice);
        assertEquals("Are you sure you want to save Sales Invoice", message(confirm));
        confirm.findViewById(R.id.tvOk).performClick();
        // By the time the print choices show, the save request must have gone out.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.lvItemsSearch) != null);
        assertTrue(sent("sales/SaveInvoice2New"));
        Dialog print = ShadowDialog.getLatestDialog();
        StandIn.clickRow(print.findViewById(R.id.lvItemsSearch), 0);
        print.findViewById(R.id.tvSubmit).performClick();
        assertEquals("Invoice sent to Dealer", message(alertAfter(print)));
    }

    /** An address with quotes and commas reaches the server as typed, and the invoice is saved. */
    @Test
    public void anAddressWithQuotesIsSentAsTyped() {
        Activity invoice = editInvoiceOfAmarjit();
        String address = "H. No. 12, \"Shanti Kunj\", Kharar";
        ((TextView) invoice.findViewById(R.id.etAddress)).setText(address);
        fillAndPrint(invoice).findViewById(R.id.tvOk).performClick();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.lvItemsSearch) != null);
        // reduce keeps the last SaveInvoice2New request received, if there are several.
        Req saved = server.received().stream().filter(r -> r.route.equalsIgnoreCase("sales/SaveInvoice2New")).reduce((a, b) -> b).get();
        // The address reaches the server exactly as typed, quotes and commas included.
        assertEquals(address, saved.s("Address"));
    }

    /** Saved, its PDF not to be had, the invoice stays open: the tax picked again totals the tractor once. */
    @Test
    public void anInvoiceLeftOpenAfterItsSaveTotalsTheTractorOnce() {
        Activity invoice = editInvoiceOfAmarjit();
        StubServer.Route pdf = server.route("sales/GetInvoicePDF");
        // Every PDF request now fails, so the invoice screen stays open after the save.
        server.route("sales/GetInvoicePDF", req -> Reply.fail("PDF not ready"));
        try {
            Dialog confirm = fillAndPrint(invoice);
            // The grand total is read before OK; picking the tax again afterwards must give the
            // same figure, with the tractor not added a second time.
            String total = ((TextView) invoice.findViewById(R.id.tvGrandTotal)).getText().toString();
            confirm.findViewById(R.id.tvOk).performClick();
            // OK on the failure alert goes back to the invoice screen.
            alertAfter(confirm).findViewById(R.id.tvOk).performClick();
            invoice.findViewById(R.id.llTaxDes).performClick();
            StandIn.clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.lvLanguage), 0);
            assertEquals(total, ((TextView) invoice.findViewById(R.id.tvGrandTotal)).getText().toString());
        } finally {
            server.route("sales/GetInvoicePDF", pdf);
        }
    }

    /** Opens the edit of Amarjit Singh's invoice from the invoice listing's filter, once it has loaded. */
    private Activity editInvoiceOfAmarjit() {
        Activity invoices = tile(R.id.llInvoice);
        InvoiceSalesFragment sales = page(invoices, InvoiceSalesFragment.class);
        sales.getView().findViewById(R.id.imgFilter).performClick();
        ListView filter = (ListView) StandIn.popup();
        filter.getAdapter().getView(1, null, filter).performClick();
        row(sales.getView().findViewById(R.id.lvVehiclesList), "AMARJIT SINGH").findViewById(R.id.ivInvoiceEdit).performClick();
        Activity invoice = StandIn.next();
        // A shown delivery date is taken as the sign that the invoice has loaded.
        StandIn.waitFor(() -> ((TextView) invoice.findViewById(R.id.tvDeliveryDate)).length() > 0);
        return invoice;
    }

    /** Fills date, type, cash payment and tax, taps Print and returns the confirmation. */
    private Dialog fillAndPrint(Activity invoice) {
        // Fields are filled in form order; each list is found in the latest dialog that its field
        // opened.
        pickToday(invoice.findViewById(R.id.llInvoiceDate));
        invoice.findViewById(R.id.llInvoiceType).performClick();
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.lvInstModel);
        StandIn.clickRow(types, rowWith(types, "Invoice"));
        invoice.findViewById(R.id.llModeofPayment).performClick();
        ListView modes = ShadowDialog.getLatestDialog().findViewById(R.id.lvLanguage);
        StandIn.clickRow(modes, rowWith(modes, "Cash"));
        invoice.findViewById(R.id.llTaxDes).performClick();
        StandIn.clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.lvLanguage), 0);
        // Kept so that the Print confirmation is the next alert.
        Dialog before = ShadowDialog.getLatestDialog();
        invoice.findViewById(R.id.tvPrint).performClick();
        return alertAfter(before);
    }

    @Test
    public void aTractorIsTransferredToAnotherDealerWithAChallan() {
        tile(R.id.llStockTransfer).findViewById(R.id.tvDealerToDealer).performClick();
        Activity challan = StandIn.next();
        assertTrue(challan instanceof GenerateDeliveryChallanActivity);
        StandIn.type(challan, R.id.etChassisNumber, "VTC30A1001");
        challan.findViewById(R.id.tvGenerateChallan).performClick();
        // Chassis VTC30A1001 must bring up engine VTE30A1001 before the rest of the challan is
        // filled.
        StandIn.waitFor(() -> ((TextView) challan.findViewById(R.id.tvEngineNumber)).getText().toString().equals("VTE30A1001"));
        StandIn.datePicker(challan.findViewById(R.id.llDeliveryDate)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Dialog before = ShadowDialog.getLatestDialog();
        challan.findViewById(R.id.llDealerName).performClick();
        // The dealer list may open only after its data has come, so the wait is on the latest
        // dialog changing.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != before);
        ListView dealers = ShadowDialog.getLatestDialog().findViewById(R.id.lvInstModel);
        StandIn.clickRow(dealers, rowWith(dealers, "Green Field Motors"));
        // The dealer list is the latest dialog after the pick, so it is the one to wait past for
        // the generate confirmation.
        Dialog picked = ShadowDialog.getLatestDialog();
        challan.findViewById(R.id.tvGenerateChallan).performClick();
        alertAfter(picked).findViewById(R.id.tvOk).performClick();
        StandIn.waitFor(() -> sent("Sales/SaveStockTransferWithOE"));
        // The stock record is checked only on the first letter of its status.
        assertTrue(server.store().first("tractorStock", "ChasisNo", "VTC30A1001").get("Status").getAsString().startsWith("T"));
        Activity history = tile(R.id.llStockTransfer);
        history.findViewById(R.id.llSpareSaleHistory).performClick();
        // The dealer now shows on two history rows.
        assertEquals(2, rows(StandIn.next().findViewById(R.id.lvStockTrans)).stream().filter(r -> r.contains("Green Field Motors")).count());
    }

    @Test
    public void aScannedTractorTheServerLacksOpensTheChallanFilledIn() {
        tile(R.id.llStockTransfer).findViewById(R.id.tvDealerToDealer).performClick();
        Activity challan = StandIn.next();
        challan.findViewById(R.id.ivScanQR).performClick();
        // The scanned text carries three parts after E-, C- and R-, and the engine number shown
        // comes from the E- part.
        JobCards.scan(challan, "E-VTE99Z9901,C-VTC99Z9901,R-Red");
        Activity filled = StandIn.next();
        assertTrue(filled instanceof GenerateDeliveryChallanActivity);
        assertEquals("VTE99Z9901", ((TextView) filled.findViewById(R.id.tvEngineNumber)).getText().toString());
        // The screen started by the scan must be titled as a dealer-to-dealer challan.
        StandIn.waitFor(() -> ((TextView) filled.findViewById(R.id.llJobCardTitle)).getText().toString()
                .equals(filled.getString(R.string.text_dealertodealer)));
    }

    @Test
    public void aScanWithNothingAfterTheEngineDashLeavesTheTransferScreenOpen() {
        // Started directly with an intent from home, not through a tile.
        Activity transfer = StandIn.start(new Intent(home, AddStockTransfersActivity.class));
        transfer.findViewById(R.id.ivScanQR).performClick();
        // Nothing follows E-, so the scan gives an empty engine number.
        JobCards.scan(transfer, "E-,C-VTC99Z9901,R-Red");
        Dialog before = ShadowDialog.getLatestDialog();
        transfer.findViewById(R.id.llProceed).performClick();
        // Done once the details request has gone out and a dialog opened after the tap has closed
        // again; the screen must then still be open.
        StandIn.waitFor(() -> sent("sales/GetTractorDetails") && ShadowDialog.getLatestDialog() != before
                && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!transfer.isFinishing());
    }

    @Test
    public void aTractorIsTransferredToABranch() {
        tile(R.id.llStockTransfer).findViewById(R.id.tvShowroomToBranch).performClick();
        Activity challan = StandIn.next();
        StandIn.type(challan, R.id.etChassisNumber, "VTC30A1001");
        challan.findViewById(R.id.tvGenerateChallan).performClick();
        StandIn.waitFor(() -> ((TextView) challan.findViewById(R.id.tvEngineNumber)).getText().toString().equals("VTE30A1001"));
        // Same flow as the dealer transfer, with the branch picked from the same dealer field.
        pickToday(challan.findViewById(R.id.llDeliveryDate));
        Dialog before = ShadowDialog.getLatestDialog();
        challan.findViewById(R.id.llDealerName).performClick();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != before);
        ListView branches = ShadowDialog.getLatestDialog().findViewById(R.id.lvInstModel);
        StandIn.clickRow(branches, rowWith(branches, "Lalru Outlet"));
        Dialog picked = ShadowDialog.getLatestDialog();
        challan.findViewById(R.id.tvGenerateChallan).performClick();
        alertAfter(picked).findViewById(R.id.tvOk).performClick();
        StandIn.waitFor(() -> sent("Sales/SaveStockTransferWithOE"));
        tile(R.id.llStockTransfer).findViewById(R.id.llSpareSaleHistory).performClick();
        ListView history = StandIn.next().findViewById(R.id.lvStockTrans);
        StandIn.clickRow(history, rowWith(history, "Lalru Outlet"));
        Activity details = StandIn.next();
        // The transfer's details screen must show the branch's code, its number and its place as
        // stored.
        assertEquals(List.of("B12", "03100100112", "Lalru"), List.of(((TextView) details.findViewById(R.id.tvDealerCode1)).getText().toString(),
                ((TextView) details.findViewById(R.id.tvTinNumber)).getText().toString(), ((TextView) details.findViewById(R.id.tvDealerAddress)).getText().toString()));
    }

    @Test
    public void aStockTransferIsInvoiced() {
        Activity invoices = tile(R.id.llInvoice);
        ListView transfers = page(invoices, InvoiceStockTransferFragment.class).getView().findViewById(R.id.lvVehiclesList);
        row(transfers, "ST-1001-1").findViewById(R.id.llLeadbg).performClick();
        Activity invoice = StandIn.next();
        assertTrue(invoice instanceof StockTransferInvoiceGenerationActivity);
        invoice.findViewById(R.id.llInvoiceType).performClick();
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.lvInstModel);
        StandIn.clickRow(types, rowWith(types, "Invoice"));
        StandIn.type(invoice, R.id.etTractorNDP, "480000");
        invoice.findViewById(R.id.llTaxDes).performClick();
        StandIn.clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.lvLanguage), 0);
        // The first tax on an NDP of 480000 gives 57600.00, which is 12%.
        assertEquals("57600.00", ((TextView) invoice.findViewById(R.id.tvTaxAmount)).getText().toString());
        Dialog before = ShadowDialog.getLatestDialog();
        invoice.findViewById(R.id.tvGenerateInvoice).performClick();
        alertAfter(before).findViewById(R.id.tvOk).performClick();
        StandIn.waitFor(() -> sent("Sales/GenerateInvoiceStockTransfer"));
        // The invoice number is written on transfer 1 after the generate request, so it is waited
        // for rather than read once.
        StandIn.waitFor(() -> !Store.text(server.store().first("tractorTransfers", "StockTransferId", 1), "InvoiceNo").isEmpty());
    }

    @Test
    public void aDiscountDroppedForNoDiscountIsLeftOutOfTheTransferInvoiceTotal() {
        ListView transfers = page(tile(R.id.llInvoice), InvoiceStockTransferFragment.class).getView().findViewById(R.id.lvVehiclesList);
        row(transfers, "ST-1001-1").findViewById(R.id.llLeadbg).performClick();
        Activity invoice = StandIn.next();
        StandIn.type(invoice, R.id.etTractorNDP, "100000");
        invoice.findViewById(R.id.llDiscountType).performClick();
        ListView modes = ShadowDialog.getLatestDialog().findViewById(R.id.lvInstModel);
        StandIn.clickRow(modes, rowWith(modes, "Amount"));
        StandIn.type(invoice, R.id.etDiscountAmount, "10000");
        invoice.findViewById(R.id.llDiscountType).performClick();
        modes = ShadowDialog.getLatestDialog().findViewById(R.id.lvInstModel);
        // After an Amount discount of 10000 on an NDP of 100000, No Discount is picked.
        StandIn.clickRow(modes, rowWith(modes, "No Discount"));
        invoice.findViewById(R.id.llTaxDes).performClick();
        StandIn.clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.lvLanguage), 0);
        // 112000 is 100000 plus 12% tax, so the dropped 10000 no longer counts in the total.
        assertEquals("112000", ((TextView) invoice.findViewById(R.id.tvGrandTotal)).getText().toString());
    }

    @Test
    public void aStockTransferWithoutADeliveryDateTakesTheInvoiceDatePicked() {
        // The transfer's delivery date is emptied in the store before the invoice is opened.
        server.store().first("tractorTransfers", "StockTransferId", 1).addProperty("ToDeliveryDate", "");
        ListView transfers = page(tile(R.id.llInvoice), InvoiceStockTransferFragment.class).getView().findViewById(R.id.lvVehiclesList);
        row(transfers, "ST-1001-1").findViewById(R.id.llLeadbg).performClick();
        Activity invoice = StandIn.next();
        DatePickerDialog picker = StandIn.datePicker(invoice.findViewById(R.id.llInvoiceDate));
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DATE, -1);
        // The invoice date is set to yesterday, and it must show as picked in dd-MM-yyyy.
        picker.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String picked = new java.text.SimpleDateFormat("dd-MM-yyyy", java.util.Locale.US).format(day.getTime());
        StandIn.waitFor(() -> ((TextView) invoice.findViewById(R.id.tvInvoiceDate)).getText().toString().equals(picked));
    }

    private static void pickToday(View field) {
        // Accepts the picker at the date it opens with.
        StandIn.datePicker(field).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Opens a picker of the form and taps the row that shows the text. */
    private static void pick(View form, int field, String text) {
        // The list is awaited as a new dialog and looked up as lvLanguage, so this helper fits
        // only pickers that use that list.
        Dialog before = ShadowDialog.getLatestDialog();
        form.findViewById(field).performClick();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != before);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lvLanguage);
        StandIn.clickRow(list, rowWith(list, text));
    }

    /** Goes through the pages of the terms screen and saves them on Finance (Easy EMI at Bija). */
    private static void saveTermsOnFinance(Activity agreement) {
        for (Class<? extends Fragment> type : List.of(SalesGeneralFragment.class, SalesTractorFragment.class, SalesMachineryFragment.class)) {
            // Each of the first four pages must move on with no alert.
            assertEquals(null, press(agreement, type, R.id.tvNext));
        }
        assertEquals(null, press(agreement, SalesAccessoriesFragment.class, R.id.tvAccNext));
        View payment = page(agreement, SalesPaymentFragment.class).getView();
        pickToday(payment.findViewById(R.id.llExpDelDate));
        pick(payment, R.id.llModeofPayment, "Finance");
        pick(payment, R.id.llSchemeName, "Easy EMI");
        pick(payment, R.id.llFinancialInstLocation, "Bija");
        // Proceed asks for confirmation; after OK, the success dialog with a print button is
        // waited for and then closed without printing.
        press(agreement, SalesPaymentFragment.class, R.id.tvProceed);
        StandIn.dialog().findViewById(R.id.tvOk).performClick();
        StandIn.waitFor(() -> StandIn.dialog() != null && StandIn.dialog().findViewById(R.id.tvPrint) != null);
        StandIn.dialog().findViewById(R.id.ivClose).performClick();
    }

    /** The screen turns while its tabs still load: the old tabs' loads end quietly and the turned screen lists its own. */
    @Test
    public void aTurnWhileTheTabsLoadLeavesTheSalesTermOpen() {
        home.findViewById(R.id.llSalesMangement).performClick();
        // The tile is tapped by hand so that only the intent is taken, and the activity is built
        // below while the executor is held.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.llSalesTerm).performClick();
        Intent intent = StandIn.nextIntent();
        // the tabs' loads wait until the screen has turned
        List<Runnable> loads = new ArrayList<>();
        // Every AsyncTask whose call stack holds a SalesTerm fragment class is held in loads, and
        // all others run at once.
        ShadowPausedAsyncTask.overrideExecutor(load -> {
            if (Arrays.stream(new Throwable().getStackTrace()).anyMatch(f -> f.getClassName().startsWith("com.velmera.swaraj.cdms.fragments.SalesTerm"))) {
                loads.add(load);
            } else {
                load.run();
            }
        });
        // setup takes the screen through create, start and resume; idling the main looper then
        // lets the tabs start their loads.
        ActivityController<SalesTermActivity> screen = Robolectric.buildActivity(SalesTermActivity.class, intent).setup();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // recreate stands for the turn; the held loads run only afterwards, so the old fragments'
        // loads end after their screen is gone.
        Activity turned = screen.recreate().get();
        loads.forEach(Runnable::run);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View delivery = page(turned, SalesTermDeliveryChallanFragment.class).getView();
        // Six loads were held in all, counting those of the first screen and of the recreated one.
        assertEquals(6, loads.size());
        // The recreated delivery tab shows its own no-data text.
        assertEquals(turned.getString(R.string.text_NoDataAvl), ((TextView) delivery.findViewById(R.id.tvNodata)).getText().toString());
    }

    @Test
    public void anAllottedTractorIsDeliveredWithAChallan() {
        Activity screen = tile(R.id.llSalesTerm);
        // The sale goes on Finance first: its terms are edited from the allotment tab.
        row(page(screen, SalesTermAllotmentFragment.class).getView().findViewById(R.id.lvSalesTerm), "Harjit Singh").findViewById(R.id.llEdit).performClick();
        // Row 1 of the edit choices is picked and submitted, which opens the terms screen.
        StandIn.clickRow(StandIn.dialog().findViewById(R.id.lvItemsSearch), 1);
        StandIn.dialog().findViewById(R.id.tvSubmit).performClick();
        saveTermsOnFinance(StandIn.next());
        // The sales term screen is opened afresh after the terms are saved.
        screen = tile(R.id.llSalesTerm);
        row(page(screen, SalesTermAllotmentFragment.class).getView().findViewById(R.id.lvSalesTerm), "Harjit Singh").performClick();
        Activity delivery = StandIn.next();
        assertTrue(delivery instanceof DeliveryActivity);
        View general = page(delivery, DeliveryGeneralFragment.class).getView();
        pickToday(general.findViewById(R.id.tvDeliveryDate));
        general.findViewById(R.id.llInstaller).performClick();
        StandIn.clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.lvLanguage), 0);
        pickToday(general.findViewById(R.id.llInstallDate));
        general.findViewById(R.id.tvNext).performClick();
        View reasons = page(delivery, DeliveryWinReasonFragment.class).getView();
        // The last two picks repeat the other reason, so they are refused.
        int[][] picks = {{R.id.tvNonCommericalReason1, 0}, {R.id.tvNonCommericalReason2, 1}, {R.id.tvNonCommericalReason2, 0}, {R.id.tvNonCommericalReason1, 1}};
        for (int[] pick : picks) {
            Dialog shown = ShadowDialog.getLatestDialog();
            // The field is tapped again until a new dialog shows, so a list that is still loading
            // does not swallow the pick.
            StandIn.waitFor(() -> { reasons.findViewById(pick[0]).performClick(); return ShadowDialog.getLatestDialog() != shown; });
            StandIn.clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.lvLanguage), pick[1]);
        }
        // The first reason stays on row 0's Brand reputation after the refused picks.
        assertEquals("Brand reputation", ((TextView) reasons.findViewById(R.id.tvNonCommericalReason1)).getText().toString());
        reasons.findViewById(R.id.tvNext).performClick();
        View checklist = page(delivery, DeliveryCheckListFragment.class).getView();
        ListView items = checklist.findViewById(R.id.lvDelChecklist);
        StandIn.waitFor(() -> items.getAdapter() != null);
        // Row 1 of the delivery checklist is ticked.
        items.getAdapter().getView(1, null, items).performClick();
        checklist.findViewById(R.id.tvNext).performClick();
        Dialog before = ShadowDialog.getLatestDialog();
        page(delivery, DeliveryAddPhotosFragment.class).getView().findViewById(R.id.tvConfirmDelivery).performClick();
        alertAfter(before).findViewById(R.id.tvOk).performClick();
        StandIn.waitFor(() -> sent("Sales/SaveDeliveryChallanNew"));
        assertTrue(StandIn.next() instanceof DeliveryDetailsActivity);
        // The saved challan moves lead 5007 to SL81 and stores the two reasons picked, ids 23 and
        // 24.
        assertEquals("SL81", Store.text(lead(5007), "CurrentStage"));
        assertEquals("23", Store.text(lead(5007), "NonCommReasonId1"));
        assertEquals("24", Store.text(lead(5007), "NonCommReasonId2"));
        // Signed in again on a new install (the leads come from the server), the sale is invoiced on Finance at its location.
        new Preferences(home).clearAllPrefereces(home, "");
        home = StandIn.logIn("9000000002");
        // Its terms edited again from the delivery tab, the delivered sale keeps its stage and allotment.
        row(page(tile(R.id.llSalesTerm), SalesTermDeliveryChallanFragment.class).getView().findViewById(R.id.lvSalesTerm), "Harjit Singh").findViewById(R.id.llEdit).performClick();
        saveTermsOnFinance(StandIn.next());
        // Saving the terms again must leave the stage and the allotment id 8001 as they were.
        assertEquals("SL81", Store.text(lead(5007), "CurrentStage"));
        assertEquals("8001", Store.text(lead(5007), "AllotmentId"));
        row(page(tile(R.id.llInvoice), InvoiceSalesFragment.class).getView().findViewById(R.id.lvVehiclesList), "HARJIT SINGH").findViewById(R.id.llLeadbg).performClick();
        Activity invoice = StandIn.next();
        StandIn.waitFor(() -> ((TextView) invoice.findViewById(R.id.tvDeliveryDate)).length() > 0);
        // The financier location saved with the terms shows on the invoice.
        assertEquals("Bija", ((TextView) invoice.findViewById(R.id.tvFinancialInstLocation)).getText().toString());
        pickToday(invoice.findViewById(R.id.llInvoiceDate));
        invoice.findViewById(R.id.llInvoiceType).performClick();
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.lvInstModel);
        StandIn.clickRow(types, rowWith(types, "Invoice"));
        invoice.findViewById(R.id.llTaxDes).performClick();
        StandIn.clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.lvLanguage), 0);
        before = ShadowDialog.getLatestDialog();
        invoice.findViewById(R.id.llGenerateInvoice).performClick();
        alertAfter(before).findViewById(R.id.tvOk).performClick();
        // The stage change is waited for, not read once, and the payment id is stored as 2.
        StandIn.waitFor(() -> "SL124".equals(Store.text(lead(5007), "CurrentStage")));
        assertEquals("2", Store.text(lead(5007), "InvoiceModeofPayId"));
    }

    /** Delivery checklist: an item ticked and tapped again is unticked, so Next asks for one. */
    @Test
    public void aChecklistItemTappedAgainIsUnticked() {
        Activity delivery = deliveryAtChecklist();
        ListView items = page(delivery, DeliveryCheckListFragment.class).getView().findViewById(R.id.lvDelChecklist);
        row(items, "Tool kit handed over").performClick();
        row(items, "Tool kit handed over").performClick();
        // press returns the alert's message, which is compared with the app's own string.
        assertEquals(delivery.getString(R.string.MSG_SELECT_ONE_ITEM), press(delivery, DeliveryCheckListFragment.class, R.id.tvNext));
    }

    /** Harjit Singh's delivery from the allotment tab, its dates, installer and reasons filled, at the checklist. */
    private Activity deliveryAtChecklist() {
        row(page(tile(R.id.llSalesTerm), SalesTermAllotmentFragment.class).getView().findViewById(R.id.lvSalesTerm), "Harjit Singh").performClick();
        Activity delivery = StandIn.next();
        View general = page(delivery, DeliveryGeneralFragment.class).getView();
        pickToday(general.findViewById(R.id.tvDeliveryDate));
        general.findViewById(R.id.llInstaller).performClick();
        StandIn.clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.lvLanguage), 0);
        pickToday(general.findViewById(R.id.llInstallDate));
        // Both pages must move on with no alert, and the reasons page is passed as it starts.
        assertEquals(null, press(delivery, DeliveryGeneralFragment.class, R.id.tvNext));
        assertEquals(null, press(delivery, DeliveryWinReasonFragment.class, R.id.tvNext));
        return delivery;
    }

    /** A challan photo the server refuses after the challan is saved is reported, not dropped. */
    @Test
    public void aRefusedChallanPhotoIsReported() throws Exception {
        Activity delivery = deliveryAtChecklist();
        ListView items = page(delivery, DeliveryCheckListFragment.class).getView().findViewById(R.id.lvDelChecklist);
        row(items, "Tool kit handed over").performClick();
        assertEquals(null, press(delivery, DeliveryCheckListFragment.class, R.id.tvNext));
        StandIn.photoTaken(delivery);
        // The photo result is handed to the fragment itself, with request code 101 and RESULT_OK.
        page(delivery, DeliveryAddPhotosFragment.class).onActivityResult(101, Activity.RESULT_OK, null);
        StubServer.Route upload = server.route("Sales/SaveDeliveryChallanAttachment");
        // Only the attachment upload is refused, so the challan save still succeeds and opens the
        // details screen.
        server.route("Sales/SaveDeliveryChallanAttachment", req -> Reply.fail("Disk full"));
        try {
            Dialog before = ShadowDialog.getLatestDialog();
            page(delivery, DeliveryAddPhotosFragment.class).getView().findViewById(R.id.tvConfirmDelivery).performClick();
            alertAfter(before).findViewById(R.id.tvOk).performClick();
            assertTrue(StandIn.next() instanceof DeliveryDetailsActivity);
            // The refused upload shows as a toast with this text.
            StandIn.waitFor(() -> "Photo upload failed".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.route("Sales/SaveDeliveryChallanAttachment", upload);
        }
    }

    @Test
    public void aDeliveredSaleIsInvoiced() {
        Activity invoices = tile(R.id.llInvoice);
        row(page(invoices, InvoiceSalesFragment.class).getView().findViewById(R.id.lvVehiclesList), "MANJIT KAUR").findViewById(R.id.llLeadbg).performClick();
        Activity invoice = StandIn.next();
        assertTrue(invoice instanceof InvoiceGenerationActivity);
        StandIn.waitFor(() -> ((TextView) invoice.findViewById(R.id.tvDeliveryDate)).length() > 0);
        pickToday(invoice.findViewById(R.id.llInvoiceDate));
        invoice.findViewById(R.id.llInvoiceType).performClick();
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.lvInstModel);
        StandIn.clickRow(types, rowWith(types, "Invoice"));
        invoice.findViewById(R.id.llModeofPayment).performClick();
        ListView modes = ShadowDialog.getLatestDialog().findViewById(R.id.lvLanguage);
        StandIn.clickRow(modes, rowWith(modes, "Cash"));
        invoice.findViewById(R.id.llTaxDes).performClick();
        StandIn.clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.lvLanguage), 0);
        // 58392.86 is what a 12% rate gives when taken out of 545000: 545000 − 545000 / 1.12 =
        // 545000 − 486607.14.
        assertEquals("58392.86", ((TextView) invoice.findViewById(R.id.tvTaxAmount)).getText().toString());
        Dialog before = ShadowDialog.getLatestDialog();
        invoice.findViewById(R.id.llGenerateInvoice).performClick();
        Dialog confirm = alertAfter(before);
        confirm.findViewById(R.id.tvOk).performClick();
        StandIn.waitFor(() -> sent("sales/SaveInvoice2New"));
        assertEquals("SL124", Store.text(lead(5008), "CurrentStage"));
        // The invoice amount is stored as 545000.00, and the request carries a single item line.
        assertEquals("545000.00", Store.text(lead(5008), "InvoiceAmount"));
        assertEquals(1, server.received().stream().filter(r -> r.route.equalsIgnoreCase("sales/SaveInvoice2New")).findFirst().get().get("Items").getAsJsonArray().size());
    }

    /** Clicks a page's button and returns the message of the alert it shows, or null when it moves on. */
    private static String press(Activity screen, Class<? extends Fragment> type, int id) {
        Dialog before = ShadowDialog.getLatestDialog();
        page(screen, type).getView().findViewById(id).performClick();
        // Idling the main looper lets the click's posted work run before the latest dialog is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog after = ShadowDialog.getLatestDialog();
        // A new dialog without tvDesc counts as no alert, and so does no new dialog at all.
        return after != before && after != null && after.findViewById(R.id.tvDesc) != null ? message(after) : null;
    }

    @Test
    public void aSaleAgreementIsMadeForALead() {
        tile(R.id.llSalesTerm).findViewById(R.id.ivAddSalesTerm).performClick();
        ListView leads = StandIn.next().findViewById(R.id.lvSelNpcc);
        row(leads, "Balwinder Singh").performClick();
        Activity agreement = StandIn.next();
        assertTrue(agreement instanceof SalesAgreementActivity);
        pickToday(page(agreement, SalesGeneralFragment.class).getView().findViewById(R.id.tvSalesTermDate));
        assertEquals(null, press(agreement, SalesGeneralFragment.class, R.id.tvNext));
        // With no amount, the tractor page stops at MSG_ENTER_AMOUNT, and it is pressed again
        // after 545000 is typed.
        assertEquals(agreement.getString(R.string.MSG_ENTER_AMOUNT), press(agreement, SalesTractorFragment.class, R.id.tvNext));
        ((TextView) page(agreement, SalesTractorFragment.class).getView().findViewById(R.id.etAmount)).setText("545000");
        assertEquals(null, press(agreement, SalesTractorFragment.class, R.id.tvNext));
        assertEquals(null, press(agreement, SalesMachineryFragment.class, R.id.tvNext));
        assertEquals(null, press(agreement, SalesAccessoriesFragment.class, R.id.tvAccNext));
        View payment = page(agreement, SalesPaymentFragment.class).getView();
        pickToday(payment.findViewById(R.id.llExpDelDate));
        payment.findViewById(R.id.llModeofPayment).performClick();
        ListView modes = ShadowDialog.getLatestDialog().findViewById(R.id.lvLanguage);
        StandIn.clickRow(modes, rowWith(modes, "Cash"));
        press(agreement, SalesPaymentFragment.class, R.id.tvProceed);
        // Proceed's confirmation is accepted directly on the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        StandIn.waitFor(() -> sent("sales/SaveSalesOrderNew"));
        // The saved order moves lead 5001 to SL74.
        StandIn.waitFor(() -> "SL74".equals(Store.text(lead(5001), "CurrentStage")));

        StandIn.waitFor(() -> StandIn.dialog() != null && StandIn.dialog().findViewById(R.id.tvPrint) != null);
        StandIn.dialog().findViewById(R.id.tvPrint).performClick();
        StandIn.waitFor(() -> StandIn.dialog() != null && StandIn.dialog().findViewById(R.id.lvItemsSearch) != null);
        Dialog print = StandIn.dialog();
        StandIn.clickRow(print.findViewById(R.id.lvItemsSearch), 0);
        print.findViewById(R.id.tvSubmit).performClick();
        Dialog mailed = alertAfter(print);
        assertEquals("Salesterm sent to Dealer", message(mailed));
        mailed.findViewById(R.id.tvOk).performClick();
        assertTrue(agreement.isFinishing());
        assertTrue(StandIn.next() instanceof SalesTermActivity);
        // Printing and mailing must not save the order a second time.
        assertEquals(1, server.received().stream().filter(r -> r.route.equalsIgnoreCase("sales/SaveSalesOrderNew")).count());
    }

    /** A scheme picked on Finance is not saved with the order once the mode is changed to Cash. */
    @Test
    public void aCashOrderIsSavedWithoutTheSchemePickedBefore() {
        tile(R.id.llSalesTerm).findViewById(R.id.ivAddSalesTerm).performClick();
        row(StandIn.next().findViewById(R.id.lvSelNpcc), "Balwinder Singh").performClick();
        Activity agreement = StandIn.next();
        pickToday(page(agreement, SalesGeneralFragment.class).getView().findViewById(R.id.tvSalesTermDate));
        press(agreement, SalesGeneralFragment.class, R.id.tvNext);
        ((TextView) page(agreement, SalesTractorFragment.class).getView().findViewById(R.id.etAmount)).setText("545000");
        press(agreement, SalesTractorFragment.class, R.id.tvNext);
        press(agreement, SalesMachineryFragment.class, R.id.tvNext);
        press(agreement, SalesAccessoriesFragment.class, R.id.tvAccNext);
        View payment = page(agreement, SalesPaymentFragment.class).getView();
        pickToday(payment.findViewById(R.id.llExpDelDate));
        pick(payment, R.id.llModeofPayment, "Finance");
        pick(payment, R.id.llSchemeName, "Easy EMI");
        // The mode goes back to Cash after the Finance scheme was picked.
        pick(payment, R.id.llModeofPayment, "Cash");
        press(agreement, SalesPaymentFragment.class, R.id.tvProceed);
        StandIn.dialog().findViewById(R.id.tvOk).performClick();
        StandIn.waitFor(() -> sent("sales/SaveSalesOrderNew"));
        StandIn.waitFor(() -> "SL74".equals(Store.text(lead(5001), "CurrentStage")));
        // The saved scheme id is "0", not the Easy EMI scheme's id.
        assertEquals("0", Store.text(lead(5001), "SaleOrderFinanaceSchemeId"));
    }

    /** With the Machinery page the pages shift by one: back from Payment takes the accessory back off the total. */
    @Test
    public void backFromPaymentKeepsAnAccessoryOnceInTheTotal() {
        tile(R.id.llSalesTerm).findViewById(R.id.ivAddSalesTerm).performClick();
        ListView leads = StandIn.next().findViewById(R.id.lvSelNpcc);
        row(leads, "Balwinder Singh").performClick();
        SalesAgreementActivity agreement = (SalesAgreementActivity) StandIn.next();
        pickToday(page(agreement, SalesGeneralFragment.class).getView().findViewById(R.id.tvSalesTermDate));
        press(agreement, SalesGeneralFragment.class, R.id.tvNext);
        ((TextView) page(agreement, SalesTractorFragment.class).getView().findViewById(R.id.etAmount)).setText("545000");
        press(agreement, SalesTractorFragment.class, R.id.tvNext);
        press(agreement, SalesMachineryFragment.class, R.id.tvNext);
        View accessories = page(agreement, SalesAccessoriesFragment.class).getView();
        accessories.findViewById(R.id.ivAdd).performClick();
        accessories.findViewById(R.id.llPaid).performClick();
        accessories.findViewById(R.id.llAccTools).performClick();
        StandIn.clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.lvInstModel), 0);
        ((TextView) accessories.findViewById(R.id.etQuantity)).setText("1");
        ((TextView) accessories.findViewById(R.id.etMrp)).setText("1000");
        // One paid accessory, the first tool at quantity 1 and MRP 1000, is added: 545000 + 1 ×
        // 1000 = 546000.00.
        press(agreement, SalesAccessoriesFragment.class, R.id.tvAccAdd);
        press(agreement, SalesAccessoriesFragment.class, R.id.tvAccNext);
        assertEquals("546000.00", agreement.tvTotalAmount.getText().toString());

        // Back from Payment and Next again on Accessories must keep 546000.00, not reach
        // 547000.00.
        agreement.onBackPressed();
        press(agreement, SalesAccessoriesFragment.class, R.id.tvAccNext);
        assertEquals("546000.00", agreement.tvTotalAmount.getText().toString());
    }

    /** Back from Accessories to Machinery and Next again: the machine's amount is in the total once. */
    @Test
    public void nextAgainOnMachineryKeepsItsAmountOnceInTheTotal() {
        tile(R.id.llSalesTerm).findViewById(R.id.ivAddSalesTerm).performClick();
        row(StandIn.next().findViewById(R.id.lvSelNpcc), "Balwinder Singh").performClick();
        SalesAgreementActivity agreement = (SalesAgreementActivity) StandIn.next();
        pickToday(page(agreement, SalesGeneralFragment.class).getView().findViewById(R.id.tvSalesTermDate));
        press(agreement, SalesGeneralFragment.class, R.id.tvNext);
        ((TextView) page(agreement, SalesTractorFragment.class).getView().findViewById(R.id.etAmount)).setText("545000");
        press(agreement, SalesTractorFragment.class, R.id.tvNext);
        View machinery = page(agreement, SalesMachineryFragment.class).getView();
        Dialog before = ShadowDialog.getLatestDialog();
        machinery.findViewById(R.id.llInstModel).performClick();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != before);
        ListView models = ShadowDialog.getLatestDialog().findViewById(R.id.lvInstModel);
        StandIn.clickRow(models, rowWith(models, "Rotavator 6 ft"));
        ((TextView) machinery.findViewById(R.id.etAmount)).setText("50000");
        // The 50000 machine on top of the 545000 tractor gives 595000.00.
        press(agreement, SalesMachineryFragment.class, R.id.tvNext);

        agreement.onBackPressed();
        // A second Next on Machinery must not add another 50000.
        press(agreement, SalesMachineryFragment.class, R.id.tvNext);
        press(agreement, SalesAccessoriesFragment.class, R.id.tvAccNext);
        assertEquals("595000.00", agreement.tvTotalAmount.getText().toString());
    }

    /** Select NPCC: picking a salesman updates the count header to the leads now listed. */
    @Test
    public void aSalesmanPickUpdatesTheLeadCount() {
        tile(R.id.llSalesTerm).findViewById(R.id.ivAddSalesTerm).performClick();
        Activity select = StandIn.next();
        ListView leads = select.findViewById(R.id.lvSelNpcc);
        rowWith(leads, "Balwinder Singh");
        // The count of all leads is taken only after Balwinder Singh has appeared.
        int all = leads.getAdapter().getCount();
        select.findViewById(R.id.llSalesMans).performClick();
        ListView men = ShadowDialog.getLatestDialog().findViewById(R.id.lvLanguage);
        StandIn.clickRow(men, rowWith(men, "Ravi Kumar"));
        // Idled so that the filtered list and the header are updated before they are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int shown = leads.getAdapter().getCount();
        // The pick must narrow the list without emptying it, and the header must give the new
        // count.
        assertTrue(shown + " of " + all, shown > 0 && shown < all);
        assertEquals(select.getString(R.string.COUNT_LEAD, shown), ((TextView) select.findViewById(R.id.txtStatusHeader)).getText().toString());
    }

    /** An accessory line edited on the invoice: a cleared discount gives back the total of the MRP just typed. */
    @Test
    public void aClearedDiscountLeavesTheTypedMrpInTheInvoiceTotal() {
        JsonObject kit = new JsonObject();
        kit.addProperty("MaterialId", 2101);
        kit.addProperty("MaterialName", "Tool kit");
        kit.addProperty("Qty", "2");
        kit.addProperty("Amount", "1180");
        kit.addProperty("DiscountValue", "0");
        kit.addProperty("DiscountType", "");
        kit.addProperty("NetAmount", "2360");
        kit.addProperty("TaxId", 2);
        // A Tool kit line, quantity 2 at 1180, is added to lead 5008's accessories before the
        // fresh login, so the invoice loads it.
        lead(5008).getAsJsonArray("Accessories").add(kit);
        new Preferences(home).clearAllPrefereces(home, "");
        home = StandIn.logIn("9000000002");
        row(page(tile(R.id.llInvoice), InvoiceSalesFragment.class).getView().findViewById(R.id.lvVehiclesList), "MANJIT KAUR").findViewById(R.id.llLeadbg).performClick();
        Activity invoice = StandIn.next();
        RecyclerView accessories = invoice.findViewById(R.id.lvInvoiceAccessories);
        StandIn.waitFor(() -> accessories.getChildCount() > 0);
        accessories.getChildAt(0).findViewById(R.id.ivEdit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((TextView) edit.findViewById(R.id.etMrp)).setText("1000");
        ((TextView) edit.findViewById(R.id.etDiscount)).setText("10");
        ((TextView) edit.findViewById(R.id.etDiscount)).setText("");
        // MRP 1000 is typed, then a discount typed and cleared: 2 × 1000 = 2000 on top of 545000
        // gives 547000.00.
        edit.findViewById(R.id.tvDone).performClick();
        assertEquals("547000.00", ((TextView) invoice.findViewById(R.id.tvGrandTotal)).getText().toString());
    }
}
