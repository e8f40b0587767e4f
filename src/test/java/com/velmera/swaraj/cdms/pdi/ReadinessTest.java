package com.velmera.swaraj.cdms.pdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.ServiceReadinessActivity;
import com.velmera.swaraj.cdms.activities.ServiceRedinessDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 51: the readiness check of an allotted tractor, dated and ticked, saved on the stand-in; OK goes back to the list without it. */
@RunWith(RobolectricTestRunner.class)
public class ReadinessTest {

    @Test
    public void readinessIsSaved() {
        Activity list = Pdi.open(R.id.llReadiness, R.id.llTractorReadinessSection);
        StandIn.waitForTexts(list.getWindow().getDecorView(), "Amarjit Singh");
        ListView rows = list.findViewById(R.id.lvVehiclesList);
        rows.getAdapter().getView(0, null, rows).performClick();
        Activity details = StandIn.next();
        assertTrue(details instanceof ServiceRedinessDetailsActivity);

        details.findViewById(R.id.tvNext).performClick();
        assertEquals("Please select Readiness Date", Pdi.alertAfter(null));
        Pdi.ok();
        details.findViewById(R.id.llReadinessDate).performClick();
        Pdi.pickDate(0);
        ListView checks = details.findViewById(R.id.lvRedinessChecklist);
        checks.getAdapter().getView(1, null, checks).performClick();
        details.findViewById(R.id.tvNext).performClick();
        assertEquals("Confirm Tractor Readiness", Pdi.alertAfter(null));
        Dialog confirm = ShadowDialog.getLatestDialog();
        Pdi.ok();
        assertEquals("Readiness checklist saved successfully", Pdi.alertAfter(confirm));
        assertFalse(Pdi.record("readiness", "Id", 301).get("ReadinessDate").getAsString().isEmpty());
        Pdi.ok();
        assertTrue(details.isFinishing());
        Activity back = StandIn.next();
        assertTrue(back instanceof ServiceReadinessActivity);
        StandIn.waitForTexts(back.getWindow().getDecorView(), "Sukhwinder Kaur");
        assertFalse(StandIn.texts(back.getWindow().getDecorView()).contains("Amarjit Singh"));
    }
}
