/*
 * Drives a farm-machinery service invoice through its screens as the service manager. A pending
 * job card is opened from the first tab and saved as a proforma. It is then reopened from the
 * generated tab and saved as a final invoice. Each step waits for the next Activity, dialog or
 * stored record before acting, so the calls must follow the order in which the screens appear. The
 * record fetched after the first save is checked again at the end.
 */
package com.velmera.swaraj.cdms.serviceinvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.FMServiceInvoiceActivity;
import com.velmera.swaraj.cdms.activities.FMServiceInvoiceGenerationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A farm-machinery service invoice generated from a pending closed job card. */
@RunWith(RobolectricTestRunner.class)
public class FMServiceInvoiceTest {

    /** "Select" is refused; "Proforma Invoice" saves a proforma, which reopens as such and is made final as "Invoice". */
    @Test
    public void pendingMachineIsInvoiced() {
        Activity screen = Invoices.serviceMenu(R.id.llMachineryInvoice);
        assertTrue(screen instanceof FMServiceInvoiceActivity);
        RecyclerView pending = Invoices.tab(screen, 0);
        assertTrue(Invoices.rows(pending).contains("FJC-1001-9103"));
        assertTrue(Invoices.rows(pending).contains("FJC-1001-9108"));
        // Picks the child index of FJC-1001-9103 by comparing where its text falls against
        // FJC-1001-9108 in the list's texts: earlier gives row 0, later gives row 1. This assumes
        // the two are the first two children, in display order.
        int row = Invoices.rows(pending).indexOf("FJC-1001-9103") < Invoices.rows(pending).indexOf("FJC-1001-9108") ? 0 : 1;
        pending.getChildAt(row).performClick();
        Activity generation = StandIn.next();
        assertTrue(generation instanceof FMServiceInvoiceGenerationActivity);
        generation.findViewById(R.id.btnGenerateInvoice).performClick();
        // Generating while the spinner is still on its first entry brings up the select-category
        // message; pressing its positive button lets the test go on and choose a category.
        Invoices.dialogWith(generation.getString(R.string.text_selectinvoicecategory)).findViewById(R.id.btnPositive).performClick();
        Spinner category = generation.findViewById(R.id.spInvoiceCategory);
        // Index 1 is the proforma entry; index 2, used on reopening, is the final invoice.
        category.setSelection(1);
        assertEquals("Proforma Invoice", category.getSelectedItem());
        save(generation, R.string.MSG_SAVE_PERFORMA_INVOICE_CONFIRMATION);
        StandIn.waitFor(() -> StandIn.running().store().first("serviceInvoices", "JobCardId", "9103") != null);
        JsonObject invoice = StandIn.running().store().first("serviceInvoices", "JobCardId", "9103");
        String id = invoice.get("InvoiceId").getAsString();
        assertEquals("Y", invoice.get("IsPerforma").getAsString());
        // The proforma number is built from the stored InvoiceId, so InvoiceId 57 gives
        // PI-1001-57; the final number checked at the end reuses the same id after FSI-1001-.
        assertEquals("PI-1001-" + id, invoice.get("InvoiceNo").getAsString());
        StandIn.waitFor(() -> StandIn.dialog() != null && StandIn.dialog().findViewById(R.id.ivClose) != null);
        StandIn.dialog().findViewById(R.id.ivClose).performClick();

        RecyclerView generated = Invoices.tab(StandIn.next(), 1);
        View proforma = null;
        // Searches every child rather than a fixed row, keeping the last one whose texts hold the
        // new proforma number.
        for (int i = 0; i < generated.getChildCount(); i++) {
            if (StandIn.texts(generated.getChildAt(i)).contains("PI-1001-" + id)) {
                proforma = generated.getChildAt(i);
            }
        }
        assertTrue(Invoices.rows(generated).toString(), proforma != null);
        proforma.findViewById(R.id.ivEdit).performClick();
        StandIn.dialog().findViewById(R.id.llStage2).performClick();
        Activity edit = StandIn.next();
        Spinner reopened = edit.findViewById(R.id.spInvoiceCategory);
        assertEquals("Proforma Invoice", reopened.getSelectedItem());
        reopened.setSelection(2);
        assertEquals("Invoice", reopened.getSelectedItem());
        save(edit, R.string.MSG_SAVE_INVOICE_CONFIRMATION);
        // Polls the record fetched after the first save, so the test expects the final save to
        // change that same object, turning IsPerforma from Y to N.
        StandIn.waitFor(() -> "N".equals(invoice.get("IsPerforma").getAsString()));
        assertEquals("FSI-1001-" + id, invoice.get("InvoiceNo").getAsString());
        assertTrue(invoice.get("IsMachinery").getAsBoolean());
    }

    /** Generate, past the warranty question if asked, and Yes on the save confirmation. */
    private static void save(Activity generation, int confirmation) {
        generation.findViewById(R.id.btnGenerateInvoice).performClick();
        StandIn.waitFor(() -> StandIn.dialog() != null);
        // The warranty question does not always appear; when it does, the negative button answers
        // it before the save confirmation is awaited.
        if (StandIn.texts(StandIn.dialog().getWindow().getDecorView()).contains(generation.getString(R.string.MSG_SELECT_WARRANTY_TYPE_CONFIRMATION))) {
            StandIn.dialog().findViewById(R.id.btnNegative).performClick();
        }
        Invoices.dialogWith(generation.getString(confirmation)).findViewById(R.id.btnPositive).performClick();
    }
}
