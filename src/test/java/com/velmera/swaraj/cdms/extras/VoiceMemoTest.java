/*
 * Runs the manager's voice memo flow under Robolectric and checks each step. Audio permission is
 * granted first, then the yellow floating menu is opened and the voice item is found by its label.
 * The test accepts the recording dialog and checks the saved alert. It then follows into the
 * recording screen and taps its record button twice to check that the label switches and switches
 * back.
 */
package com.velmera.swaraj.cdms.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.AudioRecordingActivity;
import com.velmera.swaraj.cdms.activities.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** A voice memo from the floating menu, then the screen to listen to it and record again. */
@RunWith(RobolectricTestRunner.class)
public class VoiceMemoTest {
    @Test
    public void managerRecordsAVoiceMemoAndOpensIt() {
        // Granted before any screen opens, so no permission request comes between the menu tap and
        // the recording dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        BaseActivity screen = (BaseActivity) Extras.managerScreenWithMenu();
        // Taps the yellow menu's last child before the voice item is looked for among the menu's
        // touchable views.
        screen.menuYellow.getChildAt(screen.menuYellow.getChildCount() - 1).performClick();
        // Kept so the identity check below proves the tap opened a new dialog, rather than an
        // older dialog still being the latest.
        Dialog before = ShadowDialog.getLatestDialog();
        ((android.view.View) findLabel(screen, screen.getString(R.string.base_menu_voice_lead)).getParent()).performClick();
        Dialog recording = ShadowDialog.getLatestDialog();
        assertTrue(recording != before);
        recording.findViewById(R.id.tvOk).performClick();
        assertEquals(screen.getString(R.string.base_voice_saved), Extras.alertAfter(recording));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        Activity memo = StandIn.next();
        assertTrue(memo instanceof AudioRecordingActivity);
        Button record = memo.findViewById(R.id.btnStartRecording);
        record.performClick();
        assertEquals("Stop recording", record.getText().toString());
        record.performClick();
        assertEquals("Start recording", record.getText().toString());
    }

    /**
     * Returns the first touchable whose parent's first child is a TextView showing exactly the
     * text, and the caller clicks that parent. With no match it fails the test with an
     * AssertionError naming the label.
     */
    private static android.view.View findLabel(BaseActivity screen, String text) {
        for (android.view.View view : screen.menuYellow.getTouchables()) {
            if (view.getParent() instanceof android.view.ViewGroup) {
                android.view.ViewGroup item = (android.view.ViewGroup) view.getParent();
                if (item.getChildAt(0) instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) item.getChildAt(0)).getText())) {
                    return view;
                }
            }
        }
        throw new AssertionError("no floating menu item " + text);
    }
}
