/*
 * Robolectric tests drive the service invoice flow from the service menu and check the records
 * held by the store behind StandIn.running(). Most tests open the pending tab (tab 0) of the
 * invoice list and click a job card row. On the generation activity that StandIn.next returns,
 * they choose a position in spInvoiceCategory, press generate and answer the confirmation dialog.
 * Saved records are read from the serviceInvoices collection, polling with StandIn.waitFor until
 * they appear. The validation tests instead check that no request to service/saveserviceinvoice
 * was received. invoicesWithoutActualComplaint edits a seeded job card in the store before the
 * invoice list is opened, so the list is built from the changed record.
 */
package com.velmera.swaraj.cdms.serviceinvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.ServiceInvoiceActivity;
import com.velmera.swaraj.cdms.activities.ServiceInvoiceGenerationActivityNew;
import com.velmera.swaraj.cdms.activities.ServiceJobCard_NewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tractor service invoice generated from a pending closed job card. */
@RunWith(RobolectricTestRunner.class)
public class ServiceInvoiceTest {

    /**
     * Generates a final invoice for job card 9102, then checks that the saved record is not a
     * proforma and that its number is built from the record's own id.
     */
    @Test
    public void pendingJobCardIsInvoiced() {
        // Opening the service menu's invoice entry must land on ServiceInvoiceActivity before any
        // tab is read.
        Activity screen = Invoices.serviceMenu(R.id.llInvoice);
        assertTrue(screen instanceof ServiceInvoiceActivity);
        RecyclerView pending = Invoices.tab(screen, 0);
        assertTrue(Invoices.rows(pending).contains("JC-1001-9102"));
        assertTrue(Invoices.rows(pending).contains("JC-1001-9101"));
        // With the two cards in the first two children, this picks child 0 when 9102's text comes
        // before 9101's in Invoices.rows and child 1 otherwise, so the click lands on 9102
        // whatever order the list uses.
        int row = Invoices.rows(pending).indexOf("JC-1001-9102") < Invoices.rows(pending).indexOf("JC-1001-9101") ? 0 : 1;
        pending.getChildAt(row).performClick();
        Activity generation = StandIn.next();
        assertTrue(generation instanceof ServiceInvoiceGenerationActivityNew);
        Spinner category = generation.findViewById(R.id.spInvoiceCategory);
        // Positions follow the asserted labels: 1 is "Invoice" and 2 is "Proforma Invoice";
        // invoiceNeedsCategory treats 0 as the no-choice entry.
        category.setSelection(1);
        assertEquals("Invoice", category.getSelectedItem());
        generation.findViewById(R.id.btnGenerateInvoice).performClick();
        // The dialog is found by its message text, so a change to MSG_SAVE_INVOICE_CONFIRMATION in
        // resources is followed without editing the test.
        Dialog confirm = Invoices.dialogWith(generation.getString(R.string.MSG_SAVE_INVOICE_CONFIRMATION));
        confirm.findViewById(R.id.btnPositive).performClick();
        // The save is awaited by polling the store rather than read at once after the click.
        StandIn.waitFor(() -> StandIn.running().store().first("serviceInvoices", "JobCardId", "9102") != null);
        JsonObject invoice = StandIn.running().store().first("serviceInvoices", "JobCardId", "9102");
        assertEquals("N", invoice.get("IsPerforma").getAsString());
        // The invoice number must be SI-1001- followed by InvoiceId; for example, an InvoiceId of
        // 5 requires InvoiceNo SI-1001-5.
        assertEquals("SI-1001-" + invoice.get("InvoiceId").getAsString(), invoice.get("InvoiceNo").getAsString());
        // The test ends only when a dialog that has a tvPrint view is showing after the save.
        StandIn.waitFor(() -> StandIn.dialog() != null && StandIn.dialog().findViewById(R.id.tvPrint) != null);
    }

    /** A proforma is saved, reopened from the generated tab's edit, changed to credit and made final. */
    @Test
    public void proformaIsReopenedAndMadeFinal() {
        // pending clicks the row showing JC-1001-9102 and returns the generation screen it opens.
        Activity generation = pending(Invoices.serviceMenu(R.id.llInvoice), "JC-1001-9102");
        RecyclerView spares = generation.findViewById(R.id.rvSpares);
        // Measuring and laying the list out at 1080 by 2000 makes it bind rows, so getChildAt(0)
        // has a row to click.
        spares.measure(0, 0);
        spares.layout(0, 0, 1080, 2000);
        spares.getChildAt(0).findViewById(R.id.row).performClick();
        // Clicking the first spare row is expected to open a dialog whose text names the clutch
        // plate part.
        Dialog part = Invoices.dialogWith("Clutch plate 11 inch");
        ((Spinner) part.findViewById(R.id.spDiscountMode)).setSelection(0);
        // Choosing discount mode 0 reveals llDiscount, and the test waits for it to show before
        // typing into the amount field.
        StandIn.waitFor(() -> part.findViewById(R.id.llDiscount).getVisibility() == View.VISIBLE);
        ((EditText) part.findViewById(R.id.edtDiscountAmt)).setText("10");
        // The 10 entered here is checked later as Discount "10" on the first entry of the record's
        // Parts.
        part.findViewById(R.id.btnSave).performClick();
        Spinner category = generation.findViewById(R.id.spInvoiceCategory);
        category.setSelection(2);
        assertEquals("Proforma Invoice", category.getSelectedItem());
        generation.findViewById(R.id.btnGenerateInvoice).performClick();
        // A proforma uses its own confirmation message, MSG_SAVE_PERFORMA_INVOICE_CONFIRMATION.
        Invoices.dialogWith(generation.getString(R.string.MSG_SAVE_PERFORMA_INVOICE_CONFIRMATION)).findViewById(R.id.btnPositive).performClick();
        StandIn.waitFor(() -> StandIn.running().store().first("serviceInvoices", "JobCardId", "9102") != null);
        JsonObject invoice = StandIn.running().store().first("serviceInvoices", "JobCardId", "9102");
        assertEquals("Y", invoice.get("IsPerforma").getAsString());
        // The id and FinalInvoice of the proforma are kept to check that converting it keeps the
        // same number suffix and the same total.
        String id = invoice.get("InvoiceId").getAsString(), total = invoice.get("FinalInvoice").getAsString();
        StandIn.waitFor(() -> StandIn.dialog() != null && StandIn.dialog().findViewById(R.id.ivClose) != null);
        // The dialog shown after the save must be closed through ivClose before the list screen
        // comes back.
        StandIn.dialog().findViewById(R.id.ivClose).performClick();

        // Tab 1 of the screen that returns holds the generated invoices.
        RecyclerView generated = Invoices.tab(StandIn.next(), 1);
        View row = null;
        // Proforma rows show PI-1001- plus the invoice id. The loop keeps the last matching child.
        for (int i = 0; i < generated.getChildCount(); i++) {
            if (StandIn.texts(generated.getChildAt(i)).contains("PI-1001-" + id)) {
                row = generated.getChildAt(i);
            }
        }
        // On failure, the assertion message lists the texts of all generated rows.
        assertTrue(Invoices.rows(generated).toString(), row != null);
        row.findViewById(R.id.ivEdit).performClick();
        // The edit icon opens a dialog, and its llStage2 entry opens the generation screen again
        // for this invoice.
        StandIn.dialog().findViewById(R.id.llStage2).performClick();
        Activity edit = StandIn.next();
        ((RadioButton) edit.findViewById(R.id.rbCreditBill)).setChecked(true);
        ((Spinner) edit.findViewById(R.id.spInvoiceCategory)).setSelection(1);
        edit.findViewById(R.id.btnGenerateInvoice).performClick();
        Invoices.dialogWith(edit.getString(R.string.MSG_SAVE_INVOICE_CONFIRMATION)).findViewById(R.id.btnPositive).performClick();
        // Polls the same JsonObject that was fetched earlier, so the test relies on the store
        // changing that record in place rather than replacing it.
        StandIn.waitFor(() -> "N".equals(invoice.get("IsPerforma").getAsString()));
        // Once made final, the number prefix changes from PI to SI while the id stays the same.
        assertEquals("SI-1001-" + id, invoice.get("InvoiceNo").getAsString());
        // Checking rbCreditBill must save ModeOfPaymentId 2.
        assertEquals(2, invoice.get("ModeOfPaymentId").getAsInt());
        assertEquals("10", invoice.getAsJsonArray("Parts").get(0).getAsJsonObject().get("Discount").getAsString());
        // Switching to a credit bill and making it final leaves FinalInvoice unchanged from the
        // proforma.
        assertEquals(total, invoice.get("FinalInvoice").getAsString());
    }

    /** A job whose labour charge was cleared is refused with the amount alert when the invoice is generated. */
    @Test
    public void jobWithoutLabourChargeIsRefused() {
        Activity generation = pending(Invoices.serviceMenu(R.id.llInvoice), "JC-1001-9102");
        RecyclerView jobs = generation.findViewById(R.id.rvJobs);
        jobs.measure(0, 0);
        // Laid out in the same way as the spare list so that the first job row exists.
        jobs.layout(0, 0, 1080, 2000);
        jobs.getChildAt(0).findViewById(R.id.row).performClick();
        // The job dialog is awaited until it shows edtLabourCharges, then taken from
        // StandIn.dialog.
        StandIn.waitFor(() -> StandIn.dialog() != null && StandIn.dialog().findViewById(R.id.edtLabourCharges) != null);
        Dialog job = StandIn.dialog();
        ((EditText) job.findViewById(R.id.edtLabourCharges)).setText("");
        ((Spinner) job.findViewById(R.id.spDiscountMode)).setSelection(2);
        // The job dialog saves with an empty labour charge and discount mode 2; the refusal is
        // only expected when generating.
        job.findViewById(R.id.btnSave).performClick();
        ((Spinner) generation.findViewById(R.id.spInvoiceCategory)).setSelection(1);
        generation.findViewById(R.id.btnGenerateInvoice).performClick();
        // The presence of the empty job amount alert is the check; dialogWith is expected to find
        // it.
        Invoices.dialogWith(generation.getString(R.string.MSG_EMPTY_JOB_AMOUNT_VALIDATION));
        // received() lists the requests the server got, and none may be a save of the invoice.
        assertTrue(StandIn.running().received().stream().noneMatch(r -> r.route.equals("service/saveserviceinvoice")));
    }

    /** The invoice generation screen of a pending job card. */
    private static Activity pending(Activity screen, String jobCardNo) {
        // Only the rows currently present as children are scanned; the first one whose texts
        // contain the number is clicked.
        RecyclerView pending = Invoices.tab(screen, 0);
        for (int i = 0; i < pending.getChildCount(); i++) {
            if (StandIn.texts(pending.getChildAt(i)).contains(jobCardNo)) {
                pending.getChildAt(i).performClick();
                return StandIn.next();
            }
        }
        // Fails the test when no pending row shows the job card number.
        throw new AssertionError("no pending " + jobCardNo);
    }

    /** The invoice category is checked before anything is sent. */
    @Test
    public void invoiceNeedsCategory() {
        RecyclerView pending = Invoices.tab(Invoices.serviceMenu(R.id.llInvoice), 0);
        // Any pending card will do here, so the first row is used.
        pending.getChildAt(0).performClick();
        Activity generation = StandIn.next();
        ((Spinner) generation.findViewById(R.id.spInvoiceCategory)).setSelection(0);
        generation.findViewById(R.id.btnGenerateInvoice).performClick();
        Invoices.dialogWith(generation.getString(R.string.text_selectinvoicecategory));
        // Validation of the category must happen before any save request is sent.
        assertTrue(StandIn.running().received().stream().noneMatch(r -> r.route.equals("service/saveserviceinvoice")));
    }

    /** A closed job card whose observation names no actual complaint (ActComplaintId null) is still listed as pending. */
    @Test
    public void observationWithoutActualComplaintIsListed() {
        // Job card 9101 is edited and must still appear on the pending tab.
        assertTrue(Invoices.rows(Invoices.tab(invoicesWithoutActualComplaint(9101), 0)).contains("JC-1001-9101"));
    }

    /** The job card of an invoice whose observation names no actual complaint (ActComplaintId null) opens from the generated tab. */
    @Test
    public void invoicedCardWithoutActualComplaintOpensItsJobCard() {
        // Job card 9104 is edited, and its invoice is looked for on the generated tab.
        RecyclerView generated = Invoices.tab(invoicesWithoutActualComplaint(9104), 1);
        for (int i = 0; i < generated.getChildCount(); i++) {
            // Every row that shows SI-1001-701 has its edit icon clicked, because the loop does
            // not stop at the first match.
            if (StandIn.texts(generated.getChildAt(i)).contains("SI-1001-701")) {
                generated.getChildAt(i).findViewById(R.id.ivEdit).performClick();
            }
        }
        // The dialog's llJobCardClose entry must open the job card screen.
        StandIn.dialog().findViewById(R.id.llJobCardClose).performClick();
        assertTrue(StandIn.next() instanceof ServiceJobCard_NewActivity);
    }

    /** Signs in the service manager, takes the actual complaint off the first observation of the job card, opens the invoices. */
    private static Activity invoicesWithoutActualComplaint(int jobCardId) {
        // Signs in with this mobile number and keeps the home screen that is returned.
        Activity home = StandIn.signIn("9000000004");
        // The seeded record is changed after sign-in but before the invoice list is requested, so
        // the list reflects the null ActComplaintId.
        StandIn.running().store().first("invoiceJobCards", "JobCardId", jobCardId).getAsJsonArray("Complaints").get(0).getAsJsonObject()
                .getAsJsonArray("Observations").get(0).getAsJsonObject().add("ActComplaintId", JsonNull.INSTANCE);
        home.findViewById(R.id.llService).performClick();
        // The service tile shows a popup window; its invoice entry is reached through
        // Robolectric's latest popup of the application.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.llInvoice).performClick();
        return StandIn.next();
    }
}
