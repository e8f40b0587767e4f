package com.velmera.swaraj.cdms.serviceinvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.ServiceInvoiceActivity;
import com.velmera.swaraj.cdms.activities.ServiceInvoiceGenerationActivityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 62: a tractor service invoice generated from a pending closed job card. */
@RunWith(RobolectricTestRunner.class)
public class ServiceInvoiceTest {

    @Test
    public void pendingJobCardIsInvoiced() {
        Activity screen = Invoices.serviceMenu(R.id.llInvoice);
        assertTrue(screen instanceof ServiceInvoiceActivity);
        RecyclerView pending = Invoices.tab(screen, 0);
        assertTrue(Invoices.rows(pending).contains("JC-1001-9102"));
        assertTrue(Invoices.rows(pending).contains("JC-1001-9101"));
        int row = Invoices.rows(pending).indexOf("JC-1001-9102") < Invoices.rows(pending).indexOf("JC-1001-9101") ? 0 : 1;
        pending.getChildAt(row).performClick();
        Activity generation = StandIn.next();
        assertTrue(generation instanceof ServiceInvoiceGenerationActivityNew);
        ((Spinner) generation.findViewById(R.id.spInvoiceCategory)).setSelection(1);
        generation.findViewById(R.id.btnGenerateInvoice).performClick();
        Dialog confirm = Invoices.dialogWith(generation.getString(R.string.MSG_SAVE_INVOICE_CONFIRMATION));
        confirm.findViewById(R.id.btnPositive).performClick();
        StandIn.waitFor(() -> StandIn.running().store().first("serviceInvoices", "JobCardId", "9102") != null);
        JsonObject invoice = StandIn.running().store().first("serviceInvoices", "JobCardId", "9102");
        assertEquals("N", invoice.get("IsPerforma").getAsString());
        assertEquals("SI-1001-" + invoice.get("InvoiceId").getAsString(), invoice.get("InvoiceNo").getAsString());
        StandIn.waitFor(() -> StandIn.dialog() != null && StandIn.dialog().findViewById(R.id.tvPrint) != null);
    }

    /** The invoice category is checked before anything is sent. */
    @Test
    public void invoiceNeedsCategory() {
        RecyclerView pending = Invoices.tab(Invoices.serviceMenu(R.id.llInvoice), 0);
        pending.getChildAt(0).performClick();
        Activity generation = StandIn.next();
        ((Spinner) generation.findViewById(R.id.spInvoiceCategory)).setSelection(0);
        generation.findViewById(R.id.btnGenerateInvoice).performClick();
        Invoices.dialogWith(generation.getString(R.string.text_selectinvoicecategory));
        assertTrue(StandIn.running().received().stream().noneMatch(r -> r.route.equals("service/saveserviceinvoice")));
    }
}
