/*
 * Covers service collections for tractor and farm-machinery invoices as the service manager. The
 * collections list is opened from the Service popup, an invoice row leads to its receipts screen,
 * and a new cash receipt is filled in on a separate form. openInvoice, newCashReceipt and generate
 * must run in that order, because each works on the Activity the previous one returns. generate
 * also passes the form's result back to the receipts screen by hand. Balances are checked through
 * the amounts shown in the top receipt row and through the records and requests kept by
 * StandIn.running().
 */
package com.velmera.swaraj.cdms.serviceinvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.CollectionReceiptsActivity;
import com.velmera.swaraj.cdms.activities.FMCollectionReceiptsActivity;
import com.velmera.swaraj.cdms.activities.ServiceCollectionsActivity;
import com.velmera.swaraj.cdms.activities.ServiceCollectionsNewReceiptActivity;
import com.velmera.swaraj.cdms.activities.ServiceFMCollectionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Service invoices (tractor and FM) with their balances, and the receipts taken against one. */
@RunWith(RobolectricTestRunner.class)
public class ServiceCollectionsTest {

    /** The rows of the collections list once filled; taps the row of the job card and returns the receipts screen. */
    private static Activity openInvoice(Activity screen, String jobCardNo, String otherNo) {
        ListView list = screen.findViewById(R.id.lvSelNpcc);
        // Waits for at least two rows: the job card asked for and the other number each test
        // passes. Every row seen must hold one of the two numbers.
        StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> row = StandIn.texts(list.getAdapter().getView(i, null, list));
            assertTrue(row.toString(), row.contains(jobCardNo) || row.contains(otherNo));
            if (row.contains(jobCardNo)) {
                // The row view comes straight from the adapter rather than from a laid-out child;
                // clicking its llLeadbg opens the receipts screen that StandIn.next() returns.
                list.getAdapter().getView(i, null, list).findViewById(R.id.llLeadbg).performClick();
                return StandIn.next();
            }
        }
        throw new AssertionError("no row " + jobCardNo);
    }

    private static List<String> receipts(Activity screen) {
        ListView list = screen.findViewById(R.id.lvReceipts);
        StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Only row 0 is read, so the waits on new receipt numbers expect the newest receipt to be
        // listed first.
        return StandIn.texts(list.getAdapter().getView(0, null, list));
    }

    @Test
    public void tractorInvoiceReceiptsAreListed() {
        Activity screen = Invoices.serviceMenu(R.id.llCollection);
        assertTrue(screen instanceof ServiceCollectionsActivity);
        Activity receipts = openInvoice(screen, "JC-1001-9104", "JC-1001-9106");
        assertTrue(receipts instanceof CollectionReceiptsActivity);
        assertTrue(receipts(receipts).toString(), receipts(receipts).contains("SR-1001-5001"));
    }

    @Test
    public void machineInvoiceReceiptsAreListed() {
        Activity screen = Invoices.serviceMenu(R.id.llFMCollection);
        assertTrue(screen instanceof ServiceFMCollectionsActivity);
        Activity receipts = openInvoice(screen, "FJC-1001-9105", "FJC-1001-9107");
        assertTrue(receipts instanceof FMCollectionReceiptsActivity);
        assertTrue(receipts(receipts).toString(), receipts(receipts).contains("SR-1001-5002"));
    }

    /** From the receipts of an invoice: '+', today's date, the first receipt type, the cash mode, the amount. */
    private static Activity newCashReceipt(Activity receipts, String amount) {
        View add = receipts.findViewById(R.id.ivAddReceipt);
        StandIn.waitFor(() -> add.getVisibility() == View.VISIBLE);
        add.performClick();
        Activity form = StandIn.next();
        assertTrue(form instanceof ServiceCollectionsNewReceiptActivity);
        DatePickerDialog date = StandIn.datePicker(form.findViewById(R.id.llReceiptDate));
        // Confirms the picker without changing it, so the receipt date stays at the date the
        // picker opened with.
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        form.findViewById(R.id.llReceipttype).performClick();
        choose(0);
        form.findViewById(R.id.llModeofPayment1).performClick();
        ListView modes = StandIn.dialog().findViewById(R.id.lvInstModel);
        // Scans every mode row and clicks each one holding Cash, so the cash row is found wherever
        // it sits in the list.
        for (int i = 0; i < modes.getCount(); i++) {
            if (StandIn.texts(modes.getAdapter().getView(i, null, modes)).contains("Cash")) {
                choose(i);
            }
        }
        StandIn.type(form, R.id.etCashAmountReceived, amount);
        return form;
    }

    private static void choose(int row) {
        StandIn.clickRow(StandIn.dialog().findViewById(R.id.lvInstModel), row);
        // Idles the main looper so work posted by the row click runs before the next step reads
        // the form.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Generates the receipt of the form, closes the success message and hands the result back to the receipts screen. */
    private static void generate(Activity receipts, Activity form) {
        form.findViewById(R.id.tvGenerate).performClick();
        Invoices.dialogWith(form.getString(R.string.MSG_CONFIRM_GENERATE_RECEIPT)).findViewById(R.id.tvOk).performClick();
        Invoices.dialogWith(form.getString(R.string.MSG_RECEIPT_GENERATED)).findViewById(R.id.ivClose).performClick();
        // Waits for the form to finish, then hands its result code to the receipts screen through
        // receiveResult, since the test drives both activities itself.
        StandIn.waitFor(form::isFinishing);
        shadowOf(receipts).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), null);
    }

    @Test
    public void cashReceiptIsSavedAndTheBalanceDrops() {
        Activity receipts = openInvoice(Invoices.serviceMenu(R.id.llCollection), "JC-1001-9104", "JC-1001-9106");
        generate(receipts, newCashReceipt(receipts, "200"));

        StandIn.waitFor(() -> receipts(receipts).contains("SR-1001-5003"));
        // The balance before this receipt was 314.20: receiving 200 leaves 114.20, and both values
        // appear in the new top row.
        assertTrue(receipts(receipts).toString(), receipts(receipts).containsAll(List.of("200.00", "114.20")));
        com.google.gson.JsonObject saved = StandIn.running().store().first("serviceReceipts", "ReceiptNo", "SR-1001-5003");
        // The first stored payment must carry PaymentTypeId 87, the value expected for the mode
        // picked in the form.
        assertEquals(87, saved.getAsJsonArray("Payments").get(0).getAsJsonObject().get("PaymentTypeId").getAsInt());
    }

    /** Two receipts against one FM service invoice (FJC-1001-9105, balance 509.20), through the FM receipt route. */
    @Test
    public void twoReceiptsLowerAnFMServiceInvoiceBalance() {
        Activity receipts = openInvoice(Invoices.serviceMenu(R.id.llFMCollection), "FJC-1001-9105", "FJC-1001-9107");
        generate(receipts, newCashReceipt(receipts, "200"));
        StandIn.waitFor(() -> receipts(receipts).contains("SR-1001-5003"));
        // 509.20 less 200 leaves 309.20 after the first receipt.
        assertTrue(receipts(receipts).toString(), receipts(receipts).containsAll(List.of("200.00", "309.20")));
        generate(receipts, newCashReceipt(receipts, "100"));
        StandIn.waitFor(() -> receipts(receipts).contains("SR-1001-5004"));
        // A second receipt of 100 takes 309.20 down to 209.20 and gets the next number,
        // SR-1001-5004.
        assertTrue(receipts(receipts).toString(), receipts(receipts).containsAll(List.of("100.00", "209.20")));
        // Both saves must have gone through the FM receipt route, exactly twice.
        assertEquals(2, StandIn.running().received().stream().filter(r -> r.route.equals("receipt/savereceiptfm")).count());
        // The second receipt is stored against job card id 9105, the number inside FJC-1001-9105.
        assertEquals("9105", StandIn.running().store().first("serviceReceipts", "ReceiptNo", "SR-1001-5004").get("JobcardId").getAsString());
    }

    @Test
    public void amountOverTheBalanceIsRefused() {
        Activity receipts = openInvoice(Invoices.serviceMenu(R.id.llCollection), "JC-1001-9104", "JC-1001-9106");
        Activity form = newCashReceipt(receipts, "400");
        // 400 is more than the 314.20 balance that the cash test derives for this invoice (200 +
        // 114.20), so the form shows the exceeds-balance message.
        Invoices.dialogWith(form.getString(R.string.MSG_RECEIPT_AMOUNT_EXCEEDS_BALANCE));
        // The refused amount is cleared from the field rather than kept.
        assertEquals("", ((EditText) form.findViewById(R.id.etCashAmountReceived)).getText().toString());
    }

    /** A refused To date leaves the range as it was, so a From date inside it is then taken. */
    @Test
    public void aRefusedToDateDoesNotRefuseTheNextFromDate() {
        Activity screen = Invoices.serviceMenu(R.id.llCollection);
        // day starts 40 days back for the To date, then moves 20 days forward, to 20 days back,
        // for the From date.
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DATE, -40);
        DatePickerDialog to = StandIn.datePicker(screen.findViewById(R.id.llToDate));
        to.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        to.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles after each confirmation so the date listener's posted work runs before the next
        // picker opens or the label is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        day.add(java.util.Calendar.DATE, 20);
        DatePickerDialog from = StandIn.datePicker(screen.findViewById(R.id.llFromDate));
        from.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        from.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The From label must show that day, 20 days back, in the same dd-MM-yyyy pattern and US
        // locale used to build the expected text.
        assertEquals(new java.text.SimpleDateFormat("dd-MM-yyyy", java.util.Locale.US).format(day.getTime()),
                ((android.widget.TextView) screen.findViewById(R.id.tvFromDate)).getText().toString());
    }
}
