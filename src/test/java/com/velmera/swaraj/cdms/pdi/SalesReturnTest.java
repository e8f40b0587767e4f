/*
 * Goes from the receiving screen's customer tab to a search for a sold tractor by chassis, opens
 * the sale it finds, and submits a return request with remarks. The submit screen first refuses an
 * empty remark and then asks for confirmation. The request is checked on the server's salesReturns
 * records by chassis.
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

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.SalesReturnSubmissionActivity;
import com.velmera.swaraj.cdms.activities.TractorSaleReturnSearchActivity;
import com.velmera.swaraj.cdms.fragments.ServiceTractorReceivingCustomerNewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A tractor sold to a customer found by chassis and its return request submitted. */
@RunWith(RobolectricTestRunner.class)
public class SalesReturnTest {

    @Test
    public void returnRequestIsSubmitted() {
        Activity screen = Pdi.open(R.id.llTractorReceiving, R.id.llTractorReceivingSection);
        ((ViewPager) screen.findViewById(R.id.vpInvoice)).setCurrentItem(1);
        View customer = StandIn.fragment(screen, ServiceTractorReceivingCustomerNewFragment.class);
        // The add icon on the customer tab starts the sale search screen.
        customer.findViewById(R.id.imgAddNew).performClick();
        Activity search = StandIn.next();
        assertTrue(search instanceof TractorSaleReturnSearchActivity);

        EditText chassis = search.findViewById(R.id.edtChassisNumber);
        chassis.setText("VTSL400101");
        // The search runs on the keyboard's search action, with no button involved.
        chassis.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = search.findViewById(R.id.rvTractors);
        // Rows are waited for as laid-out children of the RecyclerView, because the click below
        // goes to the first child view itself.
        waitFor(() -> found.getChildCount() > 0);
        StandIn.waitForTexts(found, "Jaswant Singh");
        found.getChildAt(0).performClick();
        Activity submit = StandIn.next();
        assertTrue(submit instanceof SalesReturnSubmissionActivity);

        submit.findViewById(R.id.btnSubmit).performClick();
        // Submit with no remarks stops at this alert, and the remark is typed only after OK.
        assertEquals(submit.getString(R.string.EMPTY_REMARKS_MSG), Pdi.alertAfter(null));
        Pdi.ok();
        ((EditText) submit.findViewById(R.id.edtRemarks)).setText("Engine noise, customer wants refund");
        submit.findViewById(R.id.btnSubmit).performClick();
        assertEquals(submit.getString(R.string.TRACTOR_RETURN_CONFIRMATION_MSG), Pdi.alertAfter(null));
        // Kept so the success alert is waited for past the confirmation.
        Dialog confirm = ShadowDialog.getLatestDialog();
        Pdi.ok();
        assertEquals(submit.getString(R.string.SALES_RETURN_SUCCESS), Pdi.alertAfter(confirm));
        // The stored return is found by Chassis_no and must carry the remark exactly as typed,
        // comma included.
        JsonObject stored = Pdi.record("salesReturns", "Chassis_no", "VTSL400101");
        assertEquals("Engine noise, customer wants refund", stored.get("srv_remarks").getAsString());
    }
}
