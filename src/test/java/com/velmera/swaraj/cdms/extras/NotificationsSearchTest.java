/*
 * Covers the header's bell and search icons on screens signed in with different numbers. The bell
 * test expects a badge of 1 and two notifications, finds the row mentioning Jaswant Kaur, and
 * checks that name on the screen it opens. The salesman's search expects "Invalid input data." for
 * an empty query, one hit for Balwinder and the no-data label for Nobody. The service manager's
 * search waits for one result for Manpreet and opens job card JC-1001-9002.
 */
package com.velmera.swaraj.cdms.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.NotificationsActivity;
import com.velmera.swaraj.cdms.activities.SearchResultsActivity;
import com.velmera.swaraj.cdms.activities.ServiceJobCard_NewActivity;
import com.velmera.swaraj.cdms.activities.ViewNotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The header's bell and search, as a salesman; the service manager's search over job cards. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsSearchTest {
    @Test
    public void salesmanOpensTheLeadOfANotification() {
        BaseActivity home = (BaseActivity) StandIn.signIn("9000000001");
        // The badge reads 1 while the list below holds two rows.
        assertEquals("1", home.tvNotificationCount.getText().toString());
        home.ivNotification.performClick();
        Activity notifications = StandIn.next();
        assertTrue(notifications instanceof NotificationsActivity);
        ListView list = notifications.findViewById(R.id.lvNotifications);
        assertEquals(2, list.getAdapter().getCount());
        // Here -1 means no row was found. The loop keeps the last matching index, and joining a
        // row's texts lets the name match anywhere in the row.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.join(" ", StandIn.texts(list.getAdapter().getView(i, null, list))).contains("Jaswant Kaur")) {
                row = i;
            }
        }
        assertTrue("no notification of the lead", row >= 0);
        StandIn.clickRow(list, row);
        Activity lead = StandIn.next();
        assertTrue(lead instanceof ViewNotificationActivity);
        assertEquals("Jaswant Kaur", Extras.text(lead, R.id.tvSalesmanName));
    }

    @Test
    public void salesmanSearchesHisLeads() {
        BaseActivity home = (BaseActivity) StandIn.signIn("9000000001");
        home.ivSearch.performClick();
        Activity search = StandIn.next();
        assertTrue(search instanceof SearchResultsActivity);
        EditText field = search.findViewById(R.id.etSearch);
        Dialog before = ShadowDialog.getLatestDialog();
        // Sending IME_ACTION_SEARCH mimics the keyboard's search key with the field still empty.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Invalid input data.", Extras.alertAfter(before));
        field.setText("Balwinder");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = search.findViewById(R.id.lvSearchResults);
        // The salesman's results are read right after the search. The job card search below
        // instead polls for the adapter first.
        assertEquals(1, results.getAdapter().getCount());
        assertTrue(StandIn.texts(results.getAdapter().getView(0, null, results)).contains("Balwinder Singh"));
        field.setText("Nobody");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TextView noData = search.findViewById(R.id.tvNoData);
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(search.getString(R.string.text_NoDataAvl), noData.getText().toString());
    }

    @Test
    public void serviceManagerSearchesJobCardsAndOpensOne() {
        BaseActivity home = (BaseActivity) StandIn.signIn("9000000004");
        home.ivSearch.performClick();
        Activity search = StandIn.next();
        EditText field = search.findViewById(R.id.etSearch);
        field.setText("Manpreet");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = search.findViewById(R.id.lvSearchResults);
        // Job card results come after a reply, so the adapter is polled before it is counted.
        StandIn.waitFor(() -> results.getAdapter() != null);
        assertEquals(1, results.getAdapter().getCount());
        android.view.View row = results.getAdapter().getView(0, null, results);
        assertTrue(StandIn.texts(row).contains("JC-1001-9002"));
        // The click goes to the row view itself, which opens the job card screen.
        row.performClick();
        Activity card = StandIn.next();
        assertTrue(card instanceof ServiceJobCard_NewActivity);
        // The opened activity's model must carry the same job card number that the result row
        // showed.
        assertEquals("JC-1001-9002", ((ServiceJobCard_NewActivity) card).getServiceJobCardModel().getJobCardNo());
    }
}
