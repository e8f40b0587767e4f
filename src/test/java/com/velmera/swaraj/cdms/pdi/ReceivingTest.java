/*
 * Receives a tractor by chassis on the maker tab of the receiving screen. The test checks the
 * amounts shown, the alerts met on the way, the stored unit and the count in the tab's header.
 * Steps follow the screen's order: add, chassis, a first Proceed that loads the invoice details,
 * then transport, amounts, tax, date and confirmation.
 */
package com.velmera.swaraj.cdms.pdi;

import static com.velmera.swaraj.cdms.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.ServiceTractorReceivingActivity;
import com.velmera.swaraj.cdms.fragments.ServiceTractorReceivingSwarajFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Tractors received into stock from the maker, another dealer or a branch. */
@RunWith(RobolectricTestRunner.class)
public class ReceivingTest {

    @Test
    public void tractorFromTheMakerIsReceived() {
        Activity screen = Pdi.open(R.id.llTractorReceiving, R.id.llTractorReceivingSection);
        assertTrue(screen instanceof ServiceTractorReceivingActivity);
        // The maker tab's view is taken from its fragment, and every field below is looked up
        // under it.
        View maker = StandIn.fragment(screen, ServiceTractorReceivingSwarajFragment.class);
        // The header counts received tractors: it reads (2) before the receipt, and must read (3)
        // once the new unit is in.
        StandIn.waitForTexts(maker, "(2)" + screen.getString(R.string.text_received_tractors));

        maker.findViewById(R.id.ivAddReceiving).performClick();
        ((EditText) maker.findViewById(R.id.etChasisNumber)).setText("VTRC500101");
        maker.findViewById(R.id.tvProceed).performClick();
        // The first Proceed looks up the typed chassis, and its invoice number and model must show
        // before the receipt fields are filled.
        StandIn.waitForTexts(maker, "INV-7001", "VT-30");

        // The transport is the first row of the search list its field opens.
        Pdi.pickFirst(maker.findViewById(R.id.llTransportName), R.id.lvItemsSearch);
        ((EditText) maker.findViewById(R.id.etTransportGRNNo)).setText("LR-5001");
        ((EditText) maker.findViewById(R.id.etTranaportRegNo)).setText("PB65T5001");
        ((EditText) maker.findViewById(R.id.etPurchaseAmount)).setText("500000");
        Pdi.pickFirst(maker.findViewById(R.id.llTax), R.id.lvLanguage);
        // The first tax in the list gives 60000.00 on a purchase amount of 500000, which is 12%,
        // and the total is 500000 + 60000 = 560000.00.
        assertEquals("60000.00", ((TextView) maker.findViewById(R.id.tvTaxAmount)).getText().toString());
        assertEquals("560000.00", ((TextView) maker.findViewById(R.id.tvTotalAmount)).getText().toString());
        maker.findViewById(R.id.tvProceed).performClick();
        // Proceed with every field but the receiving date still stops at this alert, and the date
        // is picked only after OK.
        assertEquals(screen.getString(R.string.MSG_SELECT_RECEIVING_DATE), Pdi.alertAfter(null));
        Pdi.ok();
        maker.findViewById(R.id.llGrnDate).performClick();
        Pdi.pickDate(0);
        maker.findViewById(R.id.tvProceed).performClick();
        assertEquals(screen.getString(R.string.MSG_CONFIRMATION_RECEIVE_TRACTOR_SWARAJ), Pdi.alertAfter(null));
        // Kept so that the received alert is waited for past this confirmation.
        Dialog confirm = ShadowDialog.getLatestDialog();
        Pdi.ok();
        assertEquals(screen.getString(R.string.TXT_TRACTOR_RECEIVED), Pdi.alertAfter(confirm));

        // The stored unit is found by its chassis and must hold the transport number and tax
        // amount as entered and computed.
        JsonObject unit = Pdi.record("pdiUnits", "ChasisNo", "VTRC500101");
        assertEquals("LR-5001", unit.get("TransportGRNNo").getAsString());
        assertEquals(60000.0, unit.get("TaxAmount").getAsDouble(), 0.001);
        // The success dialog is closed with its close icon before the header is read again.
        ShadowDialog.getLatestDialog().findViewById(R.id.ivClose).performClick();
        StandIn.waitForTexts(maker, "(3)" + screen.getString(R.string.text_received_tractors));
    }
}
