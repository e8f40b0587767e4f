/*
 * Opens the machinery section of the Readiness popup through Pdi.open, which takes the home tile
 * id and then the popup entry id. It then checks two things: that the activity started is the
 * machinery readiness one, and that a pending allotment's customer name appears in its window.
 */
package com.velmera.swaraj.cdms.pdi;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.ServiceReadinessMachineryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Readiness popup's Machinery entry (FM) opens the machinery readiness list, filled from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PdiListsTest {

    @Test
    public void machineryReadinessListsPendingAllotments() {
        Activity screen = Pdi.open(R.id.llReadiness, R.id.llMachineryReadinessSection);
        assertTrue(screen instanceof ServiceReadinessMachineryActivity);
        StandIn.waitForTexts(screen.getWindow().getDecorView(), "Harpal Singh");
    }
}
