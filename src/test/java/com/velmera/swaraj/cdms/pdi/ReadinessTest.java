/*
 * Drives the tractor readiness screens through the shared Pdi and StandIn helpers. The screens are
 * a list activity opened from the Readiness popup, a details activity started by tapping a list
 * row, and the alerts that each step raises. Alerts are read by message through Pdi.alertAfter.
 * When a confirmation comes up, the dialog is kept first so the success alert that follows can be
 * waited for past it. What was saved is checked with Pdi.record on the readiness collection. The
 * last test stays on the list screen and checks how its from-date and to-date pickers guard the
 * range they show.
 */
package com.velmera.swaraj.cdms.pdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.ServiceReadinessActivity;
import com.velmera.swaraj.cdms.activities.ServiceRedinessDetailsActivity;
import com.velmera.swaraj.cdms.objects.DistrictsDO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The readiness check of an allotted tractor, dated and ticked, saved on the stand-in; OK goes back to the list without it. */
@RunWith(RobolectricTestRunner.class)
public class ReadinessTest {

    @Test
    public void readinessIsSaved() {
        Activity list = Pdi.open(R.id.llReadiness, R.id.llTractorReadinessSection);
        StandIn.waitForTexts(list.getWindow().getDecorView(), "Amarjit Singh");
        ListView rows = list.findViewById(R.id.lvVehiclesList);
        // The row view is built afresh by the adapter with a null convertView and clicked, which
        // starts the details screen for the first pending tractor.
        rows.getAdapter().getView(0, null, rows).performClick();
        Activity details = StandIn.next();
        assertTrue(details instanceof ServiceRedinessDetailsActivity);

        details.findViewById(R.id.tvNext).performClick();
        // Next with no readiness date picked stops at this alert, so the date is picked only after
        // the alert is dismissed with OK.
        assertEquals("Please select Readiness Date", Pdi.alertAfter(null));
        Pdi.ok();
        details.findViewById(R.id.llReadinessDate).performClick();
        Pdi.pickDate(0);
        ListView checks = details.findViewById(R.id.lvRedinessChecklist);
        // Row 1 of the checklist is built by the adapter and clicked, which ticks that item; a
        // date and one ticked item are enough for Next to reach the confirmation.
        checks.getAdapter().getView(1, null, checks).performClick();
        details.findViewById(R.id.tvNext).performClick();
        assertEquals("Confirm Tractor Readiness", Pdi.alertAfter(null));
        // Kept while it is still the latest dialog, so that alertAfter can tell the success alert
        // apart from this confirmation once OK is tapped.
        Dialog confirm = ShadowDialog.getLatestDialog();
        Pdi.ok();
        assertEquals("Readiness checklist saved successfully", Pdi.alertAfter(confirm));
        // Record 301 is looked up by Id; only a non-empty ReadinessDate is required, since the
        // picked day is today and its stored format is not fixed here.
        assertFalse(Pdi.record("readiness", "Id", 301).get("ReadinessDate").getAsString().isEmpty());
        Pdi.ok();
        // OK on the success alert ends the details screen and starts the list again.
        assertTrue(details.isFinishing());
        Activity back = StandIn.next();
        assertTrue(back instanceof ServiceReadinessActivity);
        // The reloaded list still shows the other pending tractor, while the one just checked must
        // be gone from every text in the window.
        StandIn.waitForTexts(back.getWindow().getDecorView(), "Sukhwinder Kaur");
        assertFalse(StandIn.texts(back.getWindow().getDecorView()).contains("Amarjit Singh"));
    }

    /** An item ticked and then tapped again is unticked, and is not saved with the readiness check. */
    @Test
    public void untickedItemIsNotSaved() {
        Activity list = Pdi.open(R.id.llReadiness, R.id.llTractorReadinessSection);
        StandIn.waitForTexts(list.getWindow().getDecorView(), "Amarjit Singh");
        ListView rows = list.findViewById(R.id.lvVehiclesList);
        rows.getAdapter().getView(0, null, rows).performClick();
        Activity details = StandIn.next();
        details.findViewById(R.id.llReadinessDate).performClick();
        Pdi.pickDate(0);
        ListView checks = details.findViewById(R.id.lvRedinessChecklist);
        // The date is picked straight away here without the earlier alert round, so the checklist
        // adapter is waited for before its rows are built.
        StandIn.waitFor(() -> checks.getAdapter() != null);
        checks.getAdapter().getView(1, null, checks).performClick();
        // A second tap on row 1 unticks it again, which leaves row 2, ticked next, as the only
        // item to save.
        checks.getAdapter().getView(1, null, checks).performClick();
        checks.getAdapter().getView(2, null, checks).performClick();
        details.findViewById(R.id.tvNext).performClick();
        Pdi.alertAfter(null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        Pdi.ok();
        assertEquals("Readiness checklist saved successfully", Pdi.alertAfter(confirm));
        // The saved checklist must be a one-element JSON array holding just row 2's Id, read from
        // the adapter's item, so the unticked row 1 is absent.
        assertEquals("[{\"ChecklistId\":" + ((DistrictsDO) checks.getAdapter().getItem(2)).Id + "}]",
                Pdi.record("readiness", "Id", 301).get("ReadinessChecklist").toString());
    }

    /** A to-date before the from-date is refused and the range stays as shown, so a from-date inside it is then taken. */
    @Test
    public void refusedToDateKeepsTheShownRange() {
        Activity list = Pdi.open(R.id.llReadiness, R.id.llTractorReadinessSection);
        StandIn.waitForTexts(list.getWindow().getDecorView(), "Amarjit Singh");
        list.findViewById(R.id.llToDate).performClick();
        // Forty days back lies before the from-date the list shows, so the pick is refused with
        // the text_below_from_date string.
        Pdi.pickDate(-40);
        assertEquals(list.getString(R.string.text_below_from_date), Pdi.alertAfter(null));
        Pdi.ok();
        list.findViewById(R.id.llFromDate).performClick();
        // Thirty-five days back is accepted only if the to-date kept its shown value rather than
        // the refused one at −40 days.
        Pdi.pickDate(-35);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -35);
        // The expected text is built the same way as the pick: today minus 35 days, formatted as
        // dd-MM-yyyy with Locale.US.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(day.getTime()),
                ((TextView) list.findViewById(R.id.tvFromDate)).getText().toString());
    }
}
