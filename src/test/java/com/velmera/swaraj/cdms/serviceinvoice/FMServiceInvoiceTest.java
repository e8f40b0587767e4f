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
import com.velmera.swaraj.cdms.activities.FMServiceInvoiceActivity;
import com.velmera.swaraj.cdms.activities.FMServiceInvoiceGenerationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 64: a farm-machinery service invoice generated from a pending closed job card. */
@RunWith(RobolectricTestRunner.class)
public class FMServiceInvoiceTest {

    @Test
    public void pendingMachineIsInvoiced() {
        Activity screen = Invoices.serviceMenu(R.id.llMachineryInvoice);
        assertTrue(screen instanceof FMServiceInvoiceActivity);
        RecyclerView pending = Invoices.tab(screen, 0);
        assertTrue(Invoices.rows(pending).contains("FJC-1001-9103"));
        assertTrue(Invoices.rows(pending).contains("FJC-1001-9108"));
        int row = Invoices.rows(pending).indexOf("FJC-1001-9103") < Invoices.rows(pending).indexOf("FJC-1001-9108") ? 0 : 1;
        pending.getChildAt(row).performClick();
        Activity generation = StandIn.next();
        assertTrue(generation instanceof FMServiceInvoiceGenerationActivity);
        ((Spinner) generation.findViewById(R.id.spInvoiceCategory)).setSelection(1);
        generation.findViewById(R.id.btnGenerateInvoice).performClick();
        StandIn.waitFor(() -> StandIn.dialog() != null);
        if (StandIn.texts(StandIn.dialog().getWindow().getDecorView()).contains(generation.getString(R.string.MSG_SELECT_WARRANTY_TYPE_CONFIRMATION))) {
            StandIn.dialog().findViewById(R.id.btnNegative).performClick();
        }
        Dialog confirm = Invoices.dialogWith(generation.getString(R.string.MSG_SAVE_INVOICE_CONFIRMATION));
        confirm.findViewById(R.id.btnPositive).performClick();
        StandIn.waitFor(() -> StandIn.running().store().first("serviceInvoices", "JobCardId", "9103") != null);
        JsonObject invoice = StandIn.running().store().first("serviceInvoices", "JobCardId", "9103");
        assertEquals("FSI-1001-" + invoice.get("InvoiceId").getAsString(), invoice.get("InvoiceNo").getAsString());
        assertTrue(invoice.get("IsMachinery").getAsBoolean());
    }
}
