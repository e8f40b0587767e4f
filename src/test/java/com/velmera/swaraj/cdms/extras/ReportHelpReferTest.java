/*
 * Tests three screens from the manager's floating menu. Refer a friend waits for its model, state
 * and type spinners, checks the model alert on an empty submit, then fills the form, confirms and
 * checks the thank-you text and the stored referral. With no active network, submit asks for a
 * state instead. The monthly report test searches, rejects next month when the spinner has it, and
 * exports by mail and by download through export's popup. The help test expects English as the
 * only language and a PDF URL ending in the manager's help file.
 */
package com.velmera.swaraj.cdms.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.AllHelpActivity;
import com.velmera.swaraj.cdms.activities.MonthlyReportActivity;
import com.velmera.swaraj.cdms.activities.ReferFriendActivity;
import com.velmera.swaraj.cdms.activities.WarrantyHelpDetailActivity;
import com.velmera.swaraj.cdms.stubserver.Store;
import com.velmera.swaraj.cdms.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Calendar;

import static org.robolectric.Shadows.shadowOf;
import org.robolectric.RuntimeEnvironment;

/** Refer a friend, the dealer's monthly report and the help library, from the floating menu. */
@RunWith(RobolectricTestRunner.class)
public class ReportHelpReferTest {
    @Test
    public void managerRefersAFriend() {
        StubServer server = StandIn.server();
        Activity form = Extras.fromFloatingMenu(Extras.managerScreenWithMenu(), R.string.base_menu_refer_friend);
        assertTrue(form instanceof ReferFriendActivity);
        Spinner models = form.findViewById(R.id.spModel), states = form.findViewById(R.id.spState), types = form.findViewById(R.id.spType);
        // The sizes are polled until more than one model, exactly three states and four types are
        // in, so the indices picked below exist.
        StandIn.waitFor(() -> models.getCount() > 1 && states.getCount() == 3 && types.getCount() == 4);
        Dialog before = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals(form.getString(R.string.VALIDATION_MSG_SELECT_MODEL), Extras.alertAfter(before));
        // Model 1, state 2 and type 2 are picked. The referral is stored with StateID 4 and model
        // name VT-30.
        models.setSelection(1);
        states.setSelection(2);
        types.setSelection(2);
        StandIn.type(form, R.id.edtName, "Kulwant Kaur");
        StandIn.type(form, R.id.edtMobileNumber, "9833344455");
        // With the form complete, submit opens a confirmation dialog, and its positive button
        // sends the referral.
        form.findViewById(R.id.btnSubmit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnPositive).performClick();
        String message = Extras.alertAfter(confirm);
        assertTrue(message, message.startsWith("Thank you. Kulwant Kaur is referred for Tractor service"));
        JsonObject referral = server.store().first("referrals", "MobileNumber", "9833344455");
        assertEquals(4, Store.number(referral, "StateID"));
        assertEquals("VT-30", Store.text(referral, "ModelName"));
    }

    @Test
    public void referralOfflineAsksForTheStateItCouldNotLoad() {
        Activity screen = Extras.managerScreenWithMenu();
        // The ConnectivityManager shadow reports no active network before the form opens, which
        // leads to the state alert expected below.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity form = Extras.fromFloatingMenu(screen, R.string.base_menu_refer_friend);
        Spinner models = form.findViewById(R.id.spModel);
        // Only the model spinner is waited for and set; state is left as it is.
        StandIn.waitFor(() -> models.getCount() > 1);
        models.setSelection(1);
        StandIn.type(form, R.id.edtName, "Kulwant Kaur");
        StandIn.type(form, R.id.edtMobileNumber, "9833344455");
        Dialog before = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals(form.getString(R.string.VALIDATION_MSG_SELECT_STATE), Extras.alertAfter(before));
    }

    @Test
    public void managerViewsMailsAndDownloadsTheMonthlyReport() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StubServer server = StandIn.server();
        Activity report = Extras.fromFloatingMenu(Extras.managerScreenWithMenu(), R.string.base_menu_monthly_report);
        assertTrue(report instanceof MonthlyReportActivity);
        report.findViewById(R.id.btnSearch).performClick();
        // A total of 80 jobs shows that the report reply has been applied, and the branch location
        // Kharar comes from the same reply.
        StandIn.waitFor(() -> "80".equals(Extras.text(report, R.id.txtTotalJob)));
        assertEquals("Kharar", Extras.text(report, R.id.txtBranchLocation));

        Spinner month = report.findViewById(R.id.spMonth);
        Dialog before = ShadowDialog.getLatestDialog();
        // Calendar.MONTH counts from 0, so next is one past the current month; in March (2) the
        // spinner is set to 3. The check runs only while that index exists, so in December (next
        // is 12) it is skipped.
        int next = Calendar.getInstance().get(Calendar.MONTH) + 1;
        if (next < month.getCount()) {
            month.setSelection(next);
            report.findViewById(R.id.btnSearch).performClick();
            assertEquals(report.getString(R.string.valid_month_selection), Extras.alertAfter(before));
            // The selection goes back to the current month before exporting, so the exports use a
            // valid month.
            month.setSelection(next - 1);
        }
        before = ShadowDialog.getLatestDialog();
        // Option 0 mails the report; the stored mail's subject must start with "Monthly report".
        export(report, 0);
        assertEquals(report.getString(R.string.MAIL_SENT), Extras.alertAfter(before));
        assertTrue(Store.text(server.store().list("mails").get(0), "Subject").startsWith("Monthly report"));
        before = ShadowDialog.getLatestDialog();
        export(report, 1);
        assertEquals(report.getString(R.string.MSG_EXCEL_SAVED), Extras.alertAfter(before));
        // The download is a request to service/servicemonthlyreport with IsExportExcel true.
        assertTrue(server.received().stream().anyMatch(r -> r.route.equals("service/servicemonthlyreport") && r.b("IsExportExcel")));
    }

    /** The header's export icon, then the option of its popup (0 e-mail, 1 download). */
    private static void export(Activity report, int option) {
        report.findViewById(R.id.imgExport).performClick();
        // Robolectric's application shadow keeps the latest PopupWindow. Its content view is the
        // options ListView, and a row built by getView is clicked.
        ListView options = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        options.getAdapter().getView(option, null, options).performClick();
    }

    @Test
    public void serviceManagerOpensHelpInHisLanguage() {
        Activity help = Extras.fromFloatingMenu(Extras.managerScreenWithMenu(), R.string.base_menu_help);
        assertTrue(help instanceof AllHelpActivity);
        ListView languages = help.findViewById(R.id.lvLanguages);
        StandIn.waitFor(() -> languages.getAdapter() != null);
        // The help list offers one language, English.
        assertEquals(1, languages.getAdapter().getCount());
        assertTrue(StandIn.texts(languages.getAdapter().getView(0, null, languages)).contains("English"));
        StandIn.clickRow(languages, 0);
        Activity detail = StandIn.next();
        assertTrue(detail instanceof WarrantyHelpDetailActivity);
        assertTrue(detail.getIntent().getStringExtra("PDFUrl").endsWith("/files/help/smgr-en.pdf"));
    }
}
