/*
 * Signs in as a salesman, opens Preferences from the home, and picks Hindi from the language
 * dialog. On submit, the test checks the stored language code and id, the JVM default locale, and
 * that the home is started again while the preferences screen finishes. The default locale is
 * restored after each test.
 */
package com.velmera.swaraj.cdms.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.PreferencesActivity;
import com.velmera.swaraj.cdms.activities.new_options_menu.NewOptionsMenuActivity;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** A salesman changes the app's language from the home's Preferences tile. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    /**
     * Captured when the test instance is built and restored in restoreLocale. Submitting Hindi
     * changes Locale.getDefault(), and without this the changed locale would stay in place for
     * later tests in the same JVM.
     */
    private final Locale before = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(before);
    }

    @Test
    public void theChosenLanguageIsStoredAndAppliedAndTheHomeReopens() {
        Activity home = StandIn.signIn("9000000001");
        home.findViewById(R.id.llPreferences).performClick();
        Activity preferencesScreen = StandIn.next();
        assertTrue(preferencesScreen instanceof PreferencesActivity);
        assertEquals("English", ((TextView) preferencesScreen.findViewById(R.id.tvLanguage)).getText().toString());

        preferencesScreen.findViewById(R.id.llSelectLanguage).performClick();
        ListView languages = StandIn.dialog().findViewById(R.id.lvLanguage);
        int hindi = -1;
        // Scans every row by drawing it through the adapter. If more than one row shows Hindi, the
        // last match is kept.
        for (int i = 0; i < languages.getCount(); i++) {
            if (StandIn.texts(languages.getAdapter().getView(i, null, languages)).contains("Hindi")) {
                hindi = i;
            }
        }
        StandIn.clickRow(languages, hindi);
        // The label changes on the pick alone, before anything is submitted.
        assertEquals("Hindi", ((TextView) preferencesScreen.findViewById(R.id.tvLanguage)).getText().toString());
        preferencesScreen.findViewById(R.id.tvSubmit).performClick();

        Preferences preferences = new Preferences(RuntimeEnvironment.getApplication());
        // Submitting stores both the language code and its id in Preferences.
        assertEquals("hi", preferences.getStringFromPreference(Preferences.LANG_SEL, ""));
        assertEquals("2", preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""));
        assertEquals("hi", Locale.getDefault().getLanguage());
        // The home is started as a new activity and the preferences screen finishes, which is how
        // the home reopens in the new language.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewOptionsMenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(preferencesScreen.isFinishing());
    }
}
