/*
 * Reprints generated service invoices as the service manager. The print icon on the generated
 * tab's first row requests the invoice PDF and shows a dialog with two options. The private print
 * helper ticks option rows by index and submits. The second test runs a combined e-mail and save,
 * then a save alone, and checks the message shown each time.
 */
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

/** A generated invoice's print icon fetches its PDF and offers e-mail / save. */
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
        // Two options are listed; the helper treats row 0 as e-mail and row 1 as save.
        assertTrue(((ListView) options.findViewById(R.id.lvItemsSearch)).getCount() == 2);
        // Checks among the recorded requests that the PDF route was called.
        assertTrue(StandIn.running().received().stream().anyMatch(r -> r.route.equals("service/getjobcardinvoicepdf")));
    }

    /** After e-mail and save, a later save alone says only that the PDF was saved. */
    @Test
    public void saveAloneAfterEmailAndSaveSaysSaved() {
        Activity screen = Invoices.serviceMenu(R.id.llInvoice);
        RecyclerView generated = Invoices.tab(screen, 1);
        print(screen, generated, 0, 1);
        Invoices.dialogWith(screen.getString(R.string.MSG_PDF_SENT_SAVED)).findViewById(R.id.tvOk).performClick();
        // Prints the same first row again with only option 1, the save, which must now give the
        // saved-only message rather than the sent-and-saved one.
        print(screen, generated, 1);
        Invoices.dialogWith(screen.getString(R.string.MSG_PDF_SAVED));
    }

    /** Taps the first row's print icon, picks the print options and submits. */
    private static void print(Activity screen, RecyclerView generated, int... options) {
        generated.getChildAt(0).findViewById(R.id.ivPrint).performClick();
        Dialog dialog = Invoices.dialogWith(screen.getString(R.string.TXT__SEND_EMAIL));
        for (int option : options) {
            StandIn.clickRow(dialog.findViewById(R.id.lvItemsSearch), option);
        }
        dialog.findViewById(R.id.tvSubmit).performClick();
    }
}
