/*
 * Covers the three pages of the farm-machinery receiving screen as the service manager. Page 0
 * receives a machine from the maker by serial number. Page 2 receives a machine from a dealer and
 * goes on to the PDI list. Page 1 starts a sales return for a machine sold to a customer. Each
 * flow fills its fields through the Pdi helpers, confirms through the app's alert, and then reads
 * the record written to the stub server's store. Pages 1 and 2 are reached by setting the
 * ViewPager item directly before their fragment is looked up.
 */
package com.velmera.swaraj.cdms.pdi;

import static com.velmera.swaraj.cdms.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.FMSaleReturnSearchActivity;
import com.velmera.swaraj.cdms.activities.FMSalesReturnSubmissionActivity;
import com.velmera.swaraj.cdms.activities.ServiceFarmMachineryReceivingActivity;
import com.velmera.swaraj.cdms.activities.ServiceMachineryPDIsActivity;
import com.velmera.swaraj.cdms.fragments.ServiceFarmMachineryCustomerNewFragment;
import com.velmera.swaraj.cdms.fragments.ServiceFarmMachineryReceivingDealerFragment;
import com.velmera.swaraj.cdms.fragments.ServiceFarmMachineryReceivingSwarajFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Farm machinery received from the maker or a dealer (then its PDI), and a machine sold to a customer taken back. */
@RunWith(RobolectricTestRunner.class)
public class MachineryReceivingTest {

    @Test
    public void machineFromTheMakerIsReceived() {
        Activity screen = Pdi.open(R.id.llTractorReceiving, R.id.llMachineryReceivingSection);
        assertTrue(screen instanceof ServiceFarmMachineryReceivingActivity);
        View maker = StandIn.fragment(screen, ServiceFarmMachineryReceivingSwarajFragment.class);
        // The maker page first shows a count of 2, drawn as "(2)" in front of the received
        // caption.
        StandIn.waitForTexts(maker, "(2)" + screen.getString(R.string.TEXT_FM_RECEIVED));

        maker.findViewById(R.id.ivAddReceiving).performClick();
        // Proceed with an empty serial number is refused.
        maker.findViewById(R.id.tvProceed).performClick();
        assertEquals(screen.getString(R.string.MSG_ALERT_EMPTY_SERIAL_NUMBER), Pdi.alertAfter(null));
        Pdi.ok();
        ((EditText) maker.findViewById(R.id.etChasisNumber)).setText("RTVSR6101");
        maker.findViewById(R.id.tvProceed).performClick();
        // Proceed with a known serial loads its invoice; INV-8101 appears once the lookup has
        // answered.
        StandIn.waitForTexts(maker, "INV-8101");
        maker.findViewById(R.id.llGrnDate).performClick();
        Pdi.pickDate(0);
        Pdi.pickFirst(maker.findViewById(R.id.llTransportName), R.id.lvItemsSearch);
        ((EditText) maker.findViewById(R.id.etTransportGRNNo)).setText("LR-6101");
        ((EditText) maker.findViewById(R.id.etTranaportRegNo)).setText("PB65T6101");
        ((EditText) maker.findViewById(R.id.etPurchaseAmount)).setText("50000");
        // The tax dialog uses the lvLanguage list id, unlike the other item dialogs.
        Pdi.pickFirst(maker.findViewById(R.id.llTax), R.id.lvLanguage);
        // The first tax entry on 50000 gives 6000.00, which is 12 percent, and the total is 50000
        // + 6000 = 56000.00.
        assertEquals("6000.00", ((TextView) maker.findViewById(R.id.tvTaxAmount)).getText().toString());
        assertEquals("56000.00", ((TextView) maker.findViewById(R.id.tvTotalAmount)).getText().toString());
        maker.findViewById(R.id.tvProceed).performClick();
        // Proceed on a filled form first asks for confirmation; that dialog is kept so the success
        // alert can be told apart from it.
        assertEquals(screen.getString(R.string.MSG_CONFIRMATION_RECEIVE_MACHINERY_SWARAJ), Pdi.alertAfter(null));
        Dialog confirm = ShadowDialog.getLatestDialog();
        Pdi.ok();
        assertEquals(screen.getString(R.string.MSG_FM_RECEIVED), Pdi.alertAfter(confirm));
        // The store keeps the typed GRN number as text and the tax as a number.
        assertEquals("LR-6101", Pdi.record("pdiUnits", "ChasisNo", "RTVSR6101").get("TransportGRNNo").getAsString());
        assertEquals(6000.0, Pdi.record("pdiUnits", "ChasisNo", "RTVSR6101").get("TaxAmount").getAsDouble(), 0.001);
    }

    @Test
    public void machineFromADealerIsReceivedAndInitiatesItsPdi() {
        Activity screen = Pdi.open(R.id.llTractorReceiving, R.id.llMachineryReceivingSection);
        ((ViewPager) screen.findViewById(R.id.vpInvoice)).setCurrentItem(2);
        View dealer = StandIn.fragment(screen, ServiceFarmMachineryReceivingDealerFragment.class);
        // The leading space in " RTVSR6201" matches the row text as drawn.
        StandIn.waitForTexts(dealer, " RTVSR6201");
        ListView rows = dealer.findViewById(R.id.lvDealerList);
        rows.getAdapter().getView(0, null, rows).performClick();
        dealer.findViewById(R.id.llGrnDate).performClick();
        Pdi.pickDate(0);
        dealer.findViewById(R.id.tvProceed).performClick();
        // The dealer receipt needs only the row and a GRN date, and it succeeds without a
        // confirmation step.
        assertEquals(screen.getString(R.string.MSG_FM_RECEIVED), Pdi.alertAfter(null));

        // The success alert's print button opens the PDI list, where the received machine must now
        // appear.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPrint).performClick();
        Activity pdis = StandIn.next();
        assertTrue(pdis instanceof ServiceMachineryPDIsActivity);
        StandIn.waitForTexts(pdis.getWindow().getDecorView(), "RTVSR6201");
    }

    @Test
    public void machineReturnIsSubmitted() {
        Activity screen = Pdi.open(R.id.llTractorReceiving, R.id.llMachineryReceivingSection);
        ((ViewPager) screen.findViewById(R.id.vpInvoice)).setCurrentItem(1);
        StandIn.fragment(screen, ServiceFarmMachineryCustomerNewFragment.class).findViewById(R.id.imgAddNew).performClick();
        Activity search = StandIn.next();
        assertTrue(search instanceof FMSaleReturnSearchActivity);
        EditText serial = search.findViewById(R.id.edtChassisNumber);
        serial.setText("RTVSL6102");
        serial.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = search.findViewById(R.id.rvTractors);
        // Waits until the RecyclerView has a child so that getChildAt(0) below is not null.
        waitFor(() -> found.getChildCount() > 0);
        StandIn.waitForTexts(found, "Gurpreet Singh");
        found.getChildAt(0).performClick();
        Activity submit = StandIn.next();
        assertTrue(submit instanceof FMSalesReturnSubmissionActivity);
        ((EditText) submit.findViewById(R.id.edtRemarks)).setText("Gear box leak");
        submit.findViewById(R.id.btnSubmit).performClick();
        // Submitting raises a confirmation first; the kept dialog lets the success alert be told
        // apart from it.
        assertEquals(submit.getString(R.string.FM_RETURN_CONFIRMATION_MSG), Pdi.alertAfter(null));
        Dialog confirm = ShadowDialog.getLatestDialog();
        Pdi.ok();
        assertEquals(submit.getString(R.string.SALES_RETURN_SUCCESS), Pdi.alertAfter(confirm));
        // The return is stored under Chassis_no, with the typed remarks under srv_remarks.
        assertEquals("Gear box leak", Pdi.record("salesReturns", "Chassis_no", "RTVSL6102").get("srv_remarks").getAsString());
    }
}
