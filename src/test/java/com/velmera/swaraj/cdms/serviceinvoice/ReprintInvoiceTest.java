package com.velmera.swaraj.cdms.serviceinvoice;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 63: a generated invoice's print icon fetches its PDF and offers e-mail / save. */
@RunWith(RobolectricTestRunner.class)
public class ReprintInvoiceTest {

    @Test
    public void generatedInvoiceIsPrinted() {
        Activity screen = Invoices.serviceMenu(R.id.llInvoice);
        RecyclerView generated = Invoices.tab(screen, 1);
        assertTrue(Invoices.rows(generated).contains("SI-1001-701"));
        assertTrue(Invoices.rows(generated).contains("SI-1001-702"));
        generated.getChildAt(0).findViewById(R.id.ivPrint).performClick();
        Dialog options = Invoices.dialogWith(screen.getString(R.string.TXT__SEND_EMAIL));
        assertTrue(((ListView) options.findViewById(R.id.lvItemsSearch)).getCount() == 2);
        assertTrue(StandIn.running().received().stream().anyMatch(r -> r.route.equals("service/getjobcardinvoicepdf")));
    }
}
