/*
 * Tests the farm-machinery sales, allotment, delivery, invoice, transfer and collection screens
 * end to end under Robolectric. Each test signs in, waits for the FM flag, opens a tile from the
 * home popup, then drives the activities by clicking views, picking rows in dialogs and accepting
 * alerts. Screens the app starts are taken from the shadow application's started-intent queue and
 * launched through StandIn.start, so each step that opens a screen is followed by next. Results
 * are checked on screen and in the StubServer store and request log, and any route a test replaces
 * is restored in a finally block.
 */
package com.velmera.swaraj.cdms.fmsales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.activities.FMAllotmentActivity;
import com.velmera.swaraj.cdms.activities.FMCollectionActivity;
import com.velmera.swaraj.cdms.activities.FMCollectionReceiptsActivity;
import com.velmera.swaraj.cdms.activities.FMDeliveryActivity;
import com.velmera.swaraj.cdms.activities.FMDeliveryDetailsActivity;
import com.velmera.swaraj.cdms.activities.FMGenerateDeliveryChallanActivity;
import com.velmera.swaraj.cdms.activities.FMInvoiceActivity;
import com.velmera.swaraj.cdms.activities.FMInvoiceGenerationActivity;
import com.velmera.swaraj.cdms.activities.FMInvoiceViewActivity;
import com.velmera.swaraj.cdms.activities.FMLeadSelectionActivity;
import com.velmera.swaraj.cdms.activities.FMSalesAgreementActivity;
import com.velmera.swaraj.cdms.activities.FMSalesTermActivity;
import com.velmera.swaraj.cdms.activities.FMStockTransferInvoiceGenerationActivity;
import com.velmera.swaraj.cdms.activities.FMStockTransferOptionsActivity;
import com.velmera.swaraj.cdms.activities.FMStockTransfersDetailsActivity;
import com.velmera.swaraj.cdms.activities.FMStockTransfersHistoryActivity;
import com.velmera.swaraj.cdms.fragments.FMCollectionsSalesTermFragment;
import com.velmera.swaraj.cdms.fragments.FMInvoiceSalesFragment;
import com.velmera.swaraj.cdms.fragments.FMInvoiceStockTransferFragment;
import com.velmera.swaraj.cdms.fragments.FMSalesTermAllotmentFragment;
import com.velmera.swaraj.cdms.fragments.FMSalesTermDeliveryChallanFragment;
import com.velmera.swaraj.cdms.fragments.FMSalesTermFragment;
import com.velmera.swaraj.cdms.fragments.FMDeliveryGeneralFragment;
import com.velmera.swaraj.cdms.fragments.FMDeliveryCheckListFragment;
import com.velmera.swaraj.cdms.fragments.FMDeliveryWinReasonFragment;
import com.velmera.swaraj.cdms.fragments.FMDeliveryAddPhotosFragment;
import com.velmera.swaraj.cdms.fragments.FMSalesGeneralFragment;
import com.velmera.swaraj.cdms.fragments.FMSalesMachineryFragment;
import com.velmera.swaraj.cdms.fragments.FMSalesAccessoriesFragment;
import com.velmera.swaraj.cdms.fragments.FMSalesPaymentFragment;
import com.velmera.swaraj.cdms.stubserver.Reply;
import com.velmera.swaraj.cdms.stubserver.StubServer;
import com.velmera.swaraj.cdms.stubserver.Store;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** Farm-machinery sales, as the SMGR of dealer 1001 (FM enabled) reaches them from the home's Sales Management popup. */
@RunWith(RobolectricTestRunner.class)
public class FmSalesTest {
    /**
     * The signed-in home activity. Each call to tile starts from it, so several tiles can be
     * opened in one test.
     */
    private Activity home;
    /**
     * Running stub server: store() holds the records the app saves, and received() holds the
     * requests it got.
     */
    private StubServer server;

    @Before
    public void signIn() {
        home = StandIn.signIn("9000000002");
        server = StandIn.running();
        Preferences preferences = new Preferences(home);
        // Waits until the app has stored IS_FM_ENABLED as true. tile asserts the FM entries are
        // VISIBLE, so it must not run before this.
        await(() -> preferences.getbooleanFromPreference("IS_FM_ENABLED", false));
    }

    /** Waits for the condition like StandIn.waitFor, but gives a loaded machine several of its 20 s rounds. */
    private static void await(BooleanSupplier condition) {
        // Rounds count from 1: failures in rounds 1 to 5 are swallowed and retried, and the sixth
        // failure is rethrown, so a condition gets at most six waits.
        for (int round = 1; ; round++) {
            try {
                StandIn.waitFor(condition);
                return;
            } catch (AssertionError e) {
                if (round == 6) {
                    throw e;
                }
            }
        }
    }

    /** The next screen the app started, waited for as long as await does. */
    private static Activity next() {
        // A one-element array lets the lambda keep the intent it found, because a lambda cannot
        // assign a local variable.
        Intent[] started = new Intent[1];
        // The assignment inside the condition keeps the non-null intent that ended the wait.
        await(() -> (started[0] = nextScreen()) != null);
        // Hands the caught intent to StandIn.start; the activity it returns is what the tests
        // drive.
        return StandIn.start(started[0]);
    }

    private static Intent nextScreen() {
        Intent intent;
        do {
            // Skips started intents that name no component and returns the first one that targets
            // a class, or null once the queue is empty. Each read consumes the intent, so skipped
            // ones are gone for later calls.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** Home > Sales Management popup > an FM tile; returns the screen it opens. */
    private Activity tile(int id) {
        // Clicks the home's Sales Management item again on every call and reads the entry from the
        // latest popup, so a test may open tiles more than once.
        home.findViewById(R.id.llSalesMangement).performClick();
        View entry = StandIn.popup().findViewById(id);
        // Fails here if the FM entry is hidden, instead of clicking a view the user could not see.
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        return next();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T page(Activity screen, Class<T> type) {
        // Pager pages are created after their activity, so this waits until a fragment of the type
        // has a view. The loop then returns the first fragment of that type in the manager's
        // order.
        await(() -> ((FragmentActivity) screen).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> type.isInstance(f) && f.getView() != null));
        for (Fragment fragment : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        throw new AssertionError();
    }

    /**
     * Builds each row afresh with getView and joins its texts with " | ", so a match may span
     * several views in one row. A list with no adapter gives an empty list rather than failing.
     */
    private static List<String> rows(AdapterView<?> list) {
        List<String> texts = new ArrayList<>();
        if (list.getAdapter() != null) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                texts.add(String.join(" | ", StandIn.texts(list.getAdapter().getView(i, null, list))));
            }
        }
        return texts;
    }

    /** The row (built by the list's adapter) that shows the text; waits for it. */
    private static View row(AdapterView<?> list, String text) {
        try {
            // On timeout the error is rethrown with the rows present at that moment, so the
            // failure shows what the list held.
            await(() -> rows(list).stream().anyMatch(r -> r.contains(text)));
        } catch (AssertionError e) {
            throw new AssertionError(text + " not in " + rows(list));
        }
        // Rows are read again after the wait because the adapter may have changed. The returned
        // view is built by getView(i, null, list), so clicks on it reach the listeners the adapter
        // attaches while building.
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError(text + " not in " + rows);
    }

    /**
     * Index of the first row containing the text, for StandIn.clickRow. row is called only for its
     * wait and its failure message.
     */
    private static int position(AdapterView<?> list, String text) {
        row(list, text);
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                return i;
            }
        }
        throw new AssertionError();
    }

    /** Waits for an alert shown after the given dialog and returns its message. */
    private static String alertAfter(Dialog before) {
        // The wait ends only when a dialog other than before is latest and StandIn.dialog has a
        // tvDesc view. The text is read from that same view.
        await(() -> ShadowDialog.getLatestDialog() != before && StandIn.dialog() != null
                && StandIn.dialog().findViewById(R.id.tvDesc) != null);
        return ((TextView) StandIn.dialog().findViewById(R.id.tvDesc)).getText().toString();
    }

    private boolean sent(String route) {
        // Routes are compared ignoring case, so "sales/saveallotmentfm" matches whatever case the
        // app sends.
        return server.received().stream().anyMatch(r -> r.route.equalsIgnoreCase(route));
    }

    private JsonObject sale(int prospectId) {
        // The first fmSales record with that ProspectId; tests read stage, codes and amounts from
        // it with Store.text.
        return server.store().first("fmSales", "ProspectId", prospectId);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Moves the picker to today's year, month and day, calls its positive handler directly and
     * dismisses it, without waiting for any reaction.
     */
    private static void pickToday(Activity screen, int id) {
        DatePickerDialog picker = StandIn.datePicker(screen.findViewById(id));
        Calendar today = Calendar.getInstance();
        picker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        picker.dismiss();
    }

    /** Sets the date picker the view opens to today and confirms it. */
    private static void pickToday(View root, int id) {
        DatePickerDialog picker = StandIn.datePicker(root.findViewById(id));
        // Unlike the Activity overload, this clicks the real positive button and waits for the
        // dialog to close, so the next step sees the chosen date.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !picker.isShowing());
    }

    /** Clicks a page's Next and waits for the pager to show the given page; an alert instead fails with its message. */
    private static void turn(View next, ViewPager pager, int to) {
        // Taken before the click so that an alert raised by this click can be told apart from an
        // older one.
        Dialog before = ShadowDialog.getLatestDialog();
        next.performClick();
        await(() -> pager.getCurrentItem() == to || (ShadowDialog.getLatestDialog() != before && StandIn.dialog() != null
                && StandIn.dialog().findViewById(R.id.tvDesc) != null));
        // If the pager is not on the page, an alert ended the wait, and its message becomes the
        // failure.
        if (pager.getCurrentItem() != to) {
            throw new AssertionError(((TextView) StandIn.dialog().findViewById(R.id.tvDesc)).getText().toString());
        }
    }

    @Test
    public void anFmSalesAgreementIsFilledSavedAndListed() {
        Activity screen = tile(R.id.llFMSalesTerm);
        assertTrue(screen instanceof FMSalesTermActivity);
        ListView orders = page(screen, FMSalesTermFragment.class).getView().findViewById(R.id.lvSalesTerm);
        // Waiting for a seeded order proves the list has loaded before the add icon is used.
        row(orders, "Gurdev Sandhu");
        screen.findViewById(R.id.ivAddSalesTerm).performClick();
        Activity leads = next();
        assertTrue(leads instanceof FMLeadSelectionActivity);
        row(leads.findViewById(R.id.lvSelNpcc), "Sukhdev Singh").performClick();
        Activity agreement = next();
        assertTrue(agreement instanceof FMSalesAgreementActivity);
        View general = page(agreement, FMSalesGeneralFragment.class).getView();
        assertTrue(StandIn.texts(general).contains("FNPCC-1001-6101"));
        Dialog before = ShadowDialog.getLatestDialog();
        // Next with no sales term date must raise the date alert instead of moving the pager.
        general.findViewById(R.id.tvNext).performClick();
        assertEquals(agreement.getString(R.string.VALIDATION_MSG_SALE_TERM_DATE), alertAfter(before));
        StandIn.dialog().findViewById(R.id.tvOk).performClick();
        pickToday(general, R.id.llSalesTermDate);
        // The pager field is read directly so that turn can watch its current item.
        ViewPager pages = ((FMSalesAgreementActivity) agreement).viewPager;
        turn(general.findViewById(R.id.tvNext), pages, 1);
        View machinery = page(agreement, FMSalesMachineryFragment.class).getView();
        assertEquals("Rotavator 6 ft", ((TextView) machinery.findViewById(R.id.tvIntrestedModel)).getText().toString());
        ((TextView) machinery.findViewById(R.id.etAmount)).setText("125000");
        DatePickerDialog delivery = StandIn.datePicker(machinery.findViewById(R.id.llExpDelDate));
        // Delivery is set 20 days ahead, unlike the payment page's today. For example, a start on
        // the 5th gives the 25th, and Calendar.add carries into the next month when needed. The
        // edit check below compares against this date.
        Calendar chosen = Calendar.getInstance();
        chosen.add(Calendar.DATE, 20);
        delivery.updateDate(chosen.get(Calendar.YEAR), chosen.get(Calendar.MONTH), chosen.get(Calendar.DAY_OF_MONTH));
        delivery.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !delivery.isShowing());
        turn(machinery.findViewById(R.id.tvNext), pages, 2);
        turn(page(agreement, FMSalesAccessoriesFragment.class).getView().findViewById(R.id.tvAccNext), pages, 3);
        View payment = page(agreement, FMSalesPaymentFragment.class).getView();
        pickToday(payment, R.id.llExpDelDate);
        payment.findViewById(R.id.llModeofPayment).performClick();
        // The payment mode picker's list has the lvLanguage id, and Cash is clicked at the index
        // position finds.
        ListView modes = ShadowDialog.getLatestDialog().findViewById(R.id.lvLanguage);
        StandIn.clickRow(modes, position(modes, "Cash"));
        // Both alerts that follow, the confirmation and then the success, are awaited against this
        // one snapshot.
        before = ShadowDialog.getLatestDialog();
        payment.findViewById(R.id.tvProceed).performClick();
        assertEquals(agreement.getString(R.string.MSG_CONFIRMATION_GENERATE_SALES_TERM), alertAfter(before));
        StandIn.dialog().findViewById(R.id.tvOk).performClick();
        assertEquals("Your Sales Term has been successfully generated.", alertAfter(before));
        // The saved term is stored under the lead's prospect id, 6101.
        JsonObject saved = sale(6101);
        assertEquals("Sukhdev Singh", Store.text(saved, "CustomerName"));
        StandIn.dialog().findViewById(R.id.ivClose).performClick();
        // Closing the success dialog leads on to the allotment screen.
        assertTrue(next() instanceof FMAllotmentActivity);
        Activity again = tile(R.id.llFMSalesTerm);
        row(page(again, FMSalesTermFragment.class).getView().findViewById(R.id.lvSalesTerm), "Sukhdev Singh").findViewById(R.id.ivEdit).performClick();
        Activity edit = next();
        // Dates are compared as dd-MM-yyyy with Locale.US, so digits do not depend on the default
        // locale.
        SimpleDateFormat day = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        assertEquals(day.format(chosen.getTime()), ((TextView) page(edit, FMSalesMachineryFragment.class).getView().findViewById(R.id.tvExpectedDelDate)).getText().toString());
        String today = day.format(new Date());
        ((FMSalesAgreementActivity) edit).viewPager.setCurrentItem(3);
        View paymentAgain = page(edit, FMSalesPaymentFragment.class).getView();
        // Waited for rather than asserted, since the payment page fills its delivery date after it
        // is shown.
        await(() -> today.equals(((TextView) paymentAgain.findViewById(R.id.tvExpectedDelDate)).getText().toString()));
    }

    /** Back from Payment and Next again on Accessories keeps the accessory once in the total. */
    @Test
    public void backFromPaymentKeepsAnAccessoryOnceInTheTotal() {
        // Opens a new term for the same lead and goes through the pages with the amount 125000 and
        // today's delivery date.
        tile(R.id.llFMSalesTerm).findViewById(R.id.ivAddSalesTerm).performClick();
        row(next().findViewById(R.id.lvSelNpcc), "Sukhdev Singh").performClick();
        FMSalesAgreementActivity agreement = (FMSalesAgreementActivity) next();
        View general = page(agreement, FMSalesGeneralFragment.class).getView();
        pickToday(general, R.id.llSalesTermDate);
        turn(general.findViewById(R.id.tvNext), agreement.viewPager, 1);
        View machinery = page(agreement, FMSalesMachineryFragment.class).getView();
        ((TextView) machinery.findViewById(R.id.etAmount)).setText("125000");
        pickToday(machinery, R.id.llExpDelDate);
        turn(machinery.findViewById(R.id.tvNext), agreement.viewPager, 2);
        View accessories = page(agreement, FMSalesAccessoriesFragment.class).getView();
        accessories.findViewById(R.id.ivAdd).performClick();
        accessories.findViewById(R.id.llPaid).performClick();
        accessories.findViewById(R.id.llAccTools).performClick();
        // Takes the first tool offered in the accessory picker.
        StandIn.clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.lvInstModel), 0);
        ((TextView) accessories.findViewById(R.id.etQuantity)).setText("1");
        ((TextView) accessories.findViewById(R.id.etMrp)).setText("1000");
        accessories.findViewById(R.id.tvAccAdd).performClick();
        turn(accessories.findViewById(R.id.tvAccNext), agreement.viewPager, 3);
        // 125000 for the machine plus quantity 1 at MRP 1000 gives 126000.00.
        assertEquals("126000.00", agreement.tvTotalAmount.getText().toString());

        // Back from payment returns to accessories. Pressing Next again must not count the
        // accessory twice, which would show 127000.00.
        agreement.onBackPressed();
        turn(accessories.findViewById(R.id.tvAccNext), agreement.viewPager, 3);
        assertEquals("126000.00", agreement.tvTotalAmount.getText().toString());
    }

    @Test
    public void machineryIsAllottedToAnFmSaleOrder() {
        Activity screen = tile(R.id.llFMSalesTerm);
        ListView orders = page(screen, FMSalesTermFragment.class).getView().findViewById(R.id.lvSalesTerm);
        row(orders, "Nirmal Kaur").performClick();
        Activity allotment = next();
        assertTrue(allotment instanceof FMAllotmentActivity);
        // The typed serial is fetched by Proceed; the model appears only after the reply, hence
        // the wait on its length.
        StandIn.type(allotment, R.id.etChasisNumber, "FMR6A0001");
        allotment.findViewById(R.id.tvProceed).performClick();
        await(() -> text(allotment, R.id.tvModelNumber).length() > 0);
        assertEquals("Rotavator 6 ft", text(allotment, R.id.tvModelNumber));
        pickToday(allotment, R.id.llAllotmentDate);
        Dialog before = ShadowDialog.getLatestDialog();
        allotment.findViewById(R.id.tvConfirmAllotment).performClick();
        alertAfter(before);
        StandIn.dialog().findViewById(R.id.tvOk).performClick();
        // The allotment request is awaited first, so the screen taken next is the one started
        // after saving.
        await(() -> sent("sales/saveallotmentfm"));
        Activity delivery = next();
        assertTrue(delivery instanceof FMDeliveryActivity);
        // Allotment moves sale 6104 to stage SL76 and stores the typed serial as its chassis
        // number.
        assertEquals("SL76", Store.text(sale(6104), "CurrentStage"));
        assertEquals("FMR6A0001", Store.text(sale(6104), "AllotmentTractorChasisNo"));
    }

    @Test
    public void anAllotmentIsCancelledFromTheAllotmentTab() {
        Activity screen = tile(R.id.llFMSalesTerm);
        ListView allotted = page(screen, FMSalesTermAllotmentFragment.class).getView().findViewById(R.id.lvSalesTerm);
        Dialog before = ShadowDialog.getLatestDialog();
        // The cancel button sits inside the row built by the adapter, and its confirmation alert
        // must be accepted.
        row(allotted, "Kuldeep Brar").findViewById(R.id.txtCancelAllotment).performClick();
        alertAfter(before);
        StandIn.dialog().findViewById(R.id.tvOk).performClick();
        await(() -> sent("sales/cancelsavedallotmentfm"));
        // The return to stage SL74 is waited for rather than asserted straight after the request
        // shows in the log.
        await(() -> "SL74".equals(Store.text(sale(6105), "CurrentStage")));
    }

    /** Opens a picker of the form and taps the row that shows the text. */
    private static void pick(View form, int field, String text) {
        // Waits for a new latest dialog before reading its lvLanguage list, so a picker that opens
        // late is not missed.
        Dialog before = ShadowDialog.getLatestDialog();
        form.findViewById(field).performClick();
        await(() -> ShadowDialog.getLatestDialog() != before);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lvLanguage);
        StandIn.clickRow(list, position(list, text));
    }

    /** Goes through the pages of the terms screen and saves them on Finance (Easy EMI at Bija). */
    private static void saveTermsOnFinance(Activity agreement) {
        proceedOnFinance(agreement);
        // Closes the success dialog, which proceedOnFinance leaves open.
        StandIn.dialog().findViewById(R.id.ivClose).performClick();
    }

    /** As saveTermsOnFinance, leaving the success dialog open. */
    private static void proceedOnFinance(Activity agreement) {
        // Turns from the general page through three Next buttons in order. Each page is fetched
        // only when reached, because its fragment may not exist earlier.
        ViewPager terms = ((FMSalesAgreementActivity) agreement).viewPager;
        turn(page(agreement, FMSalesGeneralFragment.class).getView().findViewById(R.id.tvNext), terms, 1);
        turn(page(agreement, FMSalesMachineryFragment.class).getView().findViewById(R.id.tvNext), terms, 2);
        turn(page(agreement, FMSalesAccessoriesFragment.class).getView().findViewById(R.id.tvAccNext), terms, 3);
        View payment = page(agreement, FMSalesPaymentFragment.class).getView();
        pick(payment, R.id.llModeofPayment, "Finance");
        pick(payment, R.id.llSchemeName, "Easy EMI");
        pick(payment, R.id.llFinancialInstLocation, "Bija");
        // The confirmation and success alerts are both awaited against the dialog that was latest
        // before Proceed.
        Dialog proceed = ShadowDialog.getLatestDialog();
        payment.findViewById(R.id.tvProceed).performClick();
        alertAfter(proceed);
        StandIn.dialog().findViewById(R.id.tvOk).performClick();
        assertEquals("Your Sales Term has been successfully generated.", alertAfter(proceed));
    }

    @Test
    public void savedTermsAreEmailedAndTheirPdfSaved() {
        // Opens a seeded order from its edit icon and saves it on Finance, leaving the success
        // dialog open for its print button.
        row(page(tile(R.id.llFMSalesTerm), FMSalesTermFragment.class).getView().findViewById(R.id.lvSalesTerm), "Gurdev Sandhu").findViewById(R.id.ivEdit).performClick();
        Activity edit = next();
        proceedOnFinance(edit);
        // The PDF path uses the SalesOrderCode the store holds for sale 6103. Deleting the file
        // first means a non-empty file afterwards was written by this run.
        File saved = new File(FileUtils.getFileDirectoryPath(edit), "Swaraj/PDFs/FM-sale-order-" + Store.text(sale(6103), "SalesOrderCode") + ".pdf");
        saved.delete();
        Dialog success = StandIn.dialog();
        success.findViewById(R.id.tvPrint).performClick();
        await(() -> ShadowDialog.getLatestDialog() != success && ShadowDialog.getLatestDialog().findViewById(R.id.lvItemsSearch) != null);
        Dialog print = ShadowDialog.getLatestDialog();
        // Ticks the first two rows of the print dialog; the assertions below expect both an email
        // request and a saved file.
        StandIn.clickRow(print.findViewById(R.id.lvItemsSearch), 0);
        StandIn.clickRow(print.findViewById(R.id.lvItemsSearch), 1);
        print.findViewById(R.id.tvSubmit).performClick();
        assertEquals(edit.getString(R.string.MSG_PDF_SAVED), alertAfter(print));
        assertTrue(sent("sales/SendSaleOrderEmailFM"));
        assertTrue(saved.length() > 0);
    }

    @Test
    public void anFmDeliveryChallanIsSavedFromTheAllotmentTab() {
        Activity screen = tile(R.id.llFMSalesTerm);
        // The sale goes on Finance first: its terms are edited from the allotment tab.
        row(page(screen, FMSalesTermAllotmentFragment.class).getView().findViewById(R.id.lvSalesTerm), "Kuldeep Brar").findViewById(R.id.llEdit).performClick();
        // Editing from the allotment tab opens a choice dialog, and its second row is submitted.
        StandIn.clickRow(StandIn.dialog().findViewById(R.id.lvItemsSearch), 1);
        StandIn.dialog().findViewById(R.id.tvSubmit).performClick();
        // The terms saved on Finance give the invoice at the end of this test its Finance mode and
        // location.
        saveTermsOnFinance(next());
        screen = tile(R.id.llFMSalesTerm);
        ListView allotted = page(screen, FMSalesTermAllotmentFragment.class).getView().findViewById(R.id.lvSalesTerm);
        row(allotted, "Kuldeep Brar").performClick();
        Activity delivery = next();
        assertTrue(delivery instanceof FMDeliveryActivity);
        View general = page(delivery, FMDeliveryGeneralFragment.class).getView();
        Dialog before = ShadowDialog.getLatestDialog();
        general.findViewById(R.id.tvNext).performClick();
        // With no delivery date yet, Next must raise the select-date alert.
        assertEquals(delivery.getString(R.string.text_selectdeldate), alertAfter(before));
        StandIn.dialog().findViewById(R.id.tvOk).performClick();
        pickToday(general, R.id.tvDeliveryDate);
        general.findViewById(R.id.llInstaller).performClick();
        StandIn.clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.lvLanguage), 0);
        pickToday(general, R.id.llInstallDate);
        ViewPager pages = ((FMDeliveryActivity) delivery).viewPager;
        turn(general.findViewById(R.id.tvNext), pages, 1);
        View checks = page(delivery, FMDeliveryCheckListFragment.class).getView();
        row(checks.findViewById(R.id.lvDelChecklist), "Select All").performClick();
        turn(checks.findViewById(R.id.tvNext), pages, 2);
        View reasons = page(delivery, FMDeliveryWinReasonFragment.class).getView();
        for (int field : new int[] {R.id.tvNonCommericalReason1, R.id.tvNonCommericalReason2}) {
            Dialog shown = ShadowDialog.getLatestDialog();
            // The click is repeated inside the wait until a new dialog appears, so a field that
            // does not open its picker at once is clicked again. The first reason takes row 0 and
            // the second takes row 1.
            await(() -> { reasons.findViewById(field).performClick(); return ShadowDialog.getLatestDialog() != shown; });
            StandIn.clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.lvLanguage), field == R.id.tvNonCommericalReason1 ? 0 : 1);
        }
        // Row 1 of the second reason picker is "Service network".
        assertEquals("Service network", ((TextView) reasons.findViewById(R.id.tvNonCommericalReason2)).getText().toString());
        turn(reasons.findViewById(R.id.tvNext), pages, 3);
        before = ShadowDialog.getLatestDialog();
        page(delivery, FMDeliveryAddPhotosFragment.class).getView().findViewById(R.id.tvConfirmDelivery).performClick();
        alertAfter(before);
        StandIn.dialog().findViewById(R.id.tvOk).performClick();
        Activity details = next();
        assertTrue(details instanceof FMDeliveryDetailsActivity);
        details.findViewById(R.id.tvPrint).performClick();
        // The print dialog is waited for, since it opens after the details screen asks for it.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.lvItemsSearch) != null);
        Dialog print = ShadowDialog.getLatestDialog();
        StandIn.clickRow(print.findViewById(R.id.lvItemsSearch), 0);
        print.findViewById(R.id.tvSubmit).performClick();
        assertEquals(details.getString(R.string.MSG_DELIVERY_CHALLAN_SENT), alertAfter(print));
        StandIn.dialog().findViewById(R.id.tvOk).performClick();
        // Accepting the sent alert returns to the sales term screen.
        assertTrue(next() instanceof FMSalesTermActivity);
        // The challan moves sale 6105 to SL81, gives it a code prefixed FDC-1001-, and stores
        // reason id 23 from the first reason row.
        assertEquals("SL81", Store.text(sale(6105), "CurrentStage"));
        assertTrue(Store.text(sale(6105), "DeliveryChallanCode").startsWith("FDC-1001-"));
        assertEquals("23", Store.text(sale(6105), "NonCommReasonId1"));
        // Its terms edited again from the delivery tab, the delivered sale keeps its stage.
        row(page(tile(R.id.llFMSalesTerm), FMSalesTermDeliveryChallanFragment.class).getView().findViewById(R.id.lvSalesTerm), "Kuldeep Brar").findViewById(R.id.llEdit).performClick();
        saveTermsOnFinance(next());
        // Saving the terms again must not move a delivered sale back from SL81.
        assertEquals("SL81", Store.text(sale(6105), "CurrentStage"));
        // The invoice list shows customer names in upper case, so the row is matched in capitals.
        row(page(tile(R.id.llFMInvoices), FMInvoiceSalesFragment.class).getView().findViewById(R.id.lvVehiclesList), "KULDEEP BRAR").findViewById(R.id.llLeadbg).performClick();
        Activity invoice = next();
        assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date()), text(invoice, R.id.tvDeliveryDate));
        // It is invoiced on Finance, at the location of its terms.
        assertEquals("Bija", text(invoice, R.id.tvFinancialInstLocation));
        // Accepts the invoice date as the picker opens it.
        StandIn.datePicker(invoice.findViewById(R.id.llInvoiceDate)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        invoice.findViewById(R.id.llInvoiceType).performClick();
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.lvInstModel);
        StandIn.clickRow(types, position(types, "Invoice"));
        invoice.findViewById(R.id.llTaxDes).performClick();
        StandIn.clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.lvLanguage), 0);
        before = ShadowDialog.getLatestDialog();
        invoice.findViewById(R.id.llGenerateInvoice).performClick();
        alertAfter(before);
        StandIn.dialog().findViewById(R.id.tvOk).performClick();
        // Invoicing moves the sale to SL124, and the stored payment mode id is checked against 2.
        await(() -> "SL124".equals(Store.text(sale(6105), "CurrentStage")));
        assertEquals("2", Store.text(sale(6105), "InvoiceModeofPayId"));
    }

    /** Checklist: after Select All, an unticked item is the only one the challan leaves out. */
    @Test
    public void afterSelectAllOnlyTheUntickedItemIsLeftOffTheChallan() {
        FMDeliveryActivity delivery = fmDeliveryAtChecklist();
        View checks = page(delivery, FMDeliveryCheckListFragment.class).getView();
        row(checks.findViewById(R.id.lvDelChecklist), "Select All").performClick();
        // One click after Select All unticks that item. The challan then keeps the other two in
        // list order.
        row(checks.findViewById(R.id.lvDelChecklist), "Tool kit handed over").performClick();
        turn(checks.findViewById(R.id.tvNext), delivery.viewPager, 2);
        List<String> items = new ArrayList<>();
        // Reads the activity's challan object directly and collects the Name of each checked item.
        delivery.deliveryChallanDO.arrCheckListId.forEach(item -> items.add(item.Name));
        assertEquals(List.of("Owner manual handed over", "Demonstration given"), items);
    }

    /** Kuldeep Brar's FM delivery from the allotment tab, its dates and installer filled, at the checklist. */
    private FMDeliveryActivity fmDeliveryAtChecklist() {
        row(page(tile(R.id.llFMSalesTerm), FMSalesTermAllotmentFragment.class).getView().findViewById(R.id.lvSalesTerm), "Kuldeep Brar").performClick();
        FMDeliveryActivity delivery = (FMDeliveryActivity) next();
        View general = page(delivery, FMDeliveryGeneralFragment.class).getView();
        // Fills the delivery date, the first installer and the install date before Next, as the
        // full delivery test does.
        pickToday(general, R.id.tvDeliveryDate);
        general.findViewById(R.id.llInstaller).performClick();
        StandIn.clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.lvLanguage), 0);
        pickToday(general, R.id.llInstallDate);
        turn(general.findViewById(R.id.tvNext), delivery.viewPager, 1);
        return delivery;
    }

    /** An FM challan photo the server refuses after the challan is saved is reported, not dropped. */
    @Test
    public void aRefusedFmChallanPhotoIsReported() throws Exception {
        FMDeliveryActivity delivery = fmDeliveryAtChecklist();
        View checks = page(delivery, FMDeliveryCheckListFragment.class).getView();
        row(checks.findViewById(R.id.lvDelChecklist), "Select All").performClick();
        turn(checks.findViewById(R.id.tvNext), delivery.viewPager, 2);
        turn(page(delivery, FMDeliveryWinReasonFragment.class).getView().findViewById(R.id.tvNext), delivery.viewPager, 3);
        // After StandIn.photoTaken, the fragment's onActivityResult is called directly with
        // request 101 and RESULT_OK, so the photo is added without starting a camera.
        StandIn.photoTaken(delivery);
        page(delivery, FMDeliveryAddPhotosFragment.class).onActivityResult(101, Activity.RESULT_OK, null);
        // The current upload route is kept for the finally block. Meanwhile every upload is
        // answered with "Disk full".
        StubServer.Route upload = server.route("Sales/SaveDeliveryChallanAttachment");
        server.route("Sales/SaveDeliveryChallanAttachment", req -> Reply.fail("Disk full"));
        try {
            Dialog before = ShadowDialog.getLatestDialog();
            page(delivery, FMDeliveryAddPhotosFragment.class).getView().findViewById(R.id.tvConfirmDelivery).performClick();
            alertAfter(before);
            StandIn.dialog().findViewById(R.id.tvOk).performClick();
            assertTrue(next() instanceof FMDeliveryDetailsActivity);
            // The challan still saves and the details screen opens; the refused photo shows only
            // in this toast.
            StandIn.waitFor(() -> "Photo upload failed".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.route("Sales/SaveDeliveryChallanAttachment", upload);
        }
    }

    @Test
    public void anFmInvoiceIsGeneratedForADeliveredSale() {
        Activity screen = tile(R.id.llFMInvoices);
        assertTrue(screen instanceof FMInvoiceActivity);
        ListView invoices = page(screen, FMInvoiceSalesFragment.class).getView().findViewById(R.id.lvVehiclesList);
        row(invoices, "SATNAM GILL").findViewById(R.id.llLeadbg).performClick();
        Activity invoice = next();
        assertTrue(invoice instanceof FMInvoiceGenerationActivity);
        StandIn.datePicker(invoice.findViewById(R.id.llInvoiceDate)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        invoice.findViewById(R.id.llInvoiceType).performClick();
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.lvInstModel);
        StandIn.clickRow(types, position(types, "Invoice"));
        StandIn.type(invoice, R.id.etFatherName, "Jagir Singh");
        invoice.findViewById(R.id.llModeofPayment).performClick();
        ListView modes = ShadowDialog.getLatestDialog().findViewById(R.id.lvLanguage);
        StandIn.clickRow(modes, position(modes, "Cash"));
        invoice.findViewById(R.id.llTaxDes).performClick();
        StandIn.clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.lvLanguage), 0);
        // The first tax row gives 15535.71 on this seeded sale.
        assertEquals("15535.71", text(invoice, R.id.tvTaxAmount));
        Dialog before = ShadowDialog.getLatestDialog();
        invoice.findViewById(R.id.llGenerateInvoice).performClick();
        assertEquals("Are you sure you want to generate Sales Invoice?", alertAfter(before));
        StandIn.dialog().findViewById(R.id.tvOk).performClick();
        await(() -> sent("sales/SaveInvoice2FM"));
        await(() -> "SL124".equals(Store.text(sale(6106), "CurrentStage")));
        assertEquals("FINV-1001-9602", Store.text(sale(6106), "InvoiceCode"));
        // The shown grand total must equal the stored InvoiceAmount, text for text.
        assertEquals(text(invoice, R.id.tvGrandTotal), Store.text(sale(6106), "InvoiceAmount"));
        FMInvoiceSalesFragment sales = page(tile(R.id.llFMInvoices), FMInvoiceSalesFragment.class);
        // After the filter popup's second entry, the invoiced sale is listed again and opens the
        // read-only invoice view.
        sales.getView().findViewById(R.id.imgFilter).performClick();
        ListView filter = (ListView) StandIn.popup();
        filter.getAdapter().getView(1, null, filter).performClick();
        row(sales.getView().findViewById(R.id.lvVehiclesList), "SATNAM GILL").performClick();
        Activity view = next();
        assertTrue(view instanceof FMInvoiceViewActivity);
        // Waited for, since the view fills its fields after loading the invoice.
        await(() -> "Cash".equals(text(view, R.id.tvModeofPayment)));
        assertEquals("Jagir Singh", text(view, R.id.etFatherName));
    }

    /** Saved, its PDF not to be had, the invoice stays open: the tax picked again totals the tractor once. */
    @Test
    public void anFmInvoiceLeftOpenAfterItsSaveTotalsTheTractorOnce() {
        row(page(tile(R.id.llFMInvoices), FMInvoiceSalesFragment.class).getView().findViewById(R.id.lvVehiclesList), "SATNAM GILL").findViewById(R.id.llLeadbg).performClick();
        Activity invoice = next();
        StandIn.datePicker(invoice.findViewById(R.id.llInvoiceDate)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        invoice.findViewById(R.id.llInvoiceType).performClick();
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.lvInstModel);
        StandIn.clickRow(types, position(types, "Invoice"));
        invoice.findViewById(R.id.llModeofPayment).performClick();
        ListView modes = ShadowDialog.getLatestDialog().findViewById(R.id.lvLanguage);
        StandIn.clickRow(modes, position(modes, "Cash"));
        invoice.findViewById(R.id.llTaxDes).performClick();
        StandIn.clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.lvLanguage), 0);
        // Total before saving. Picking the tax again after the failed PDF fetch must give the same
        // text, not add the tractor a second time.
        String total = text(invoice, R.id.tvGrandTotal);
        Dialog before = ShadowDialog.getLatestDialog();
        invoice.findViewById(R.id.llGenerateInvoice).performClick();
        alertAfter(before);
        StandIn.dialog().findViewById(R.id.tvOk).performClick();
        await(() -> StandIn.dialog() != null && StandIn.dialog().findViewById(R.id.tvPrint) != null);
        // The PDF route fails for this block only, and the saved route is put back in finally.
        StubServer.Route pdf = server.route("Sales/GetInvoicePDFFM");
        server.route("Sales/GetInvoicePDFFM", req -> Reply.fail("PDF not ready"));
        try {
            Dialog saved = StandIn.dialog();
            saved.findViewById(R.id.tvPrint).performClick();
            assertEquals("PDF not ready", alertAfter(saved));
        } finally {
            server.route("Sales/GetInvoicePDFFM", pdf);
        }
        // Dismisses the error alert; the invoice screen is still open and is used again.
        StandIn.dialog().findViewById(R.id.tvOk).performClick();
        invoice.findViewById(R.id.llTaxDes).performClick();
        StandIn.clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.lvLanguage), 0);
        assertEquals(total, text(invoice, R.id.tvGrandTotal));
    }

    @Test
    public void anFmStockTransferIsInvoiced() {
        Activity screen = tile(R.id.llFMInvoices);
        ListView transfers = page(screen, FMInvoiceStockTransferFragment.class).getView().findViewById(R.id.lvVehiclesList);
        row(transfers, "FST-1001-1").findViewById(R.id.llLeadbg).performClick();
        Activity invoice = next();
        assertTrue(invoice instanceof FMStockTransferInvoiceGenerationActivity);
        StandIn.datePicker(invoice.findViewById(R.id.llInvoiceDate)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        invoice.findViewById(R.id.llInvoiceType).performClick();
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.lvInstModel);
        StandIn.clickRow(types, position(types, "Invoice"));
        StandIn.type(invoice, R.id.etAddress, "Khanna");
        StandIn.type(invoice, R.id.etTractorNDP, "100000");
        invoice.findViewById(R.id.llDiscountType).performClick();
        ListView discounts = ShadowDialog.getLatestDialog().findViewById(R.id.lvInstModel);
        StandIn.clickRow(discounts, position(discounts, "No Discount"));
        invoice.findViewById(R.id.llTaxDes).performClick();
        StandIn.clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.lvLanguage), 0);
        // NDP 100000 with no discount and the first tax row gives 12000.00, that is 12 percent.
        assertEquals("12000.00", text(invoice, R.id.tvTaxAmount));
        Dialog before = ShadowDialog.getLatestDialog();
        invoice.findViewById(R.id.tvGenerateInvoice).performClick();
        assertEquals("Are you sure you want to generate invoice", alertAfter(before));
        StandIn.dialog().findViewById(R.id.tvOk).performClick();
        await(() -> sent("Sales/GenerateInvoiceStockTransferFM"));
        // The transfer is found by delivery number, and its invoice number is awaited because it
        // is set only when the request is handled.
        JsonObject transfer = server.store().first("fmTransfers", "DeliveryNo", "FST-1001-1");
        await(() -> "FSTI-1001-9901".equals(Store.text(transfer, "InvoiceNo")));
        assertEquals(text(invoice, R.id.tvGrandTotal), Store.text(transfer, "InvoiceNetAmount"));
    }

    @Test
    public void aDiscountDroppedForNoDiscountIsLeftOutOfTheFmTransferInvoiceTotal() {
        ListView transfers = page(tile(R.id.llFMInvoices), FMInvoiceStockTransferFragment.class).getView().findViewById(R.id.lvVehiclesList);
        row(transfers, "FST-1001-1").findViewById(R.id.llLeadbg).performClick();
        Activity invoice = next();
        StandIn.type(invoice, R.id.etTractorNDP, "100000");
        invoice.findViewById(R.id.llDiscountType).performClick();
        ListView modes = ShadowDialog.getLatestDialog().findViewById(R.id.lvInstModel);
        StandIn.clickRow(modes, position(modes, "Amount"));
        StandIn.type(invoice, R.id.etDiscountAmount, "10000");
        invoice.findViewById(R.id.llDiscountType).performClick();
        modes = ShadowDialog.getLatestDialog().findViewById(R.id.lvInstModel);
        StandIn.clickRow(modes, position(modes, "No Discount"));
        invoice.findViewById(R.id.llTaxDes).performClick();
        StandIn.clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.lvLanguage), 0);
        // 100000 NDP plus 12000 tax gives 112000. The 10000 typed under Amount must not be
        // subtracted once No Discount is picked.
        assertEquals("112000", text(invoice, R.id.tvGrandTotal));
    }

    @Test
    public void anFmStockTransferWithoutADeliveryDateTakesTheInvoiceDatePicked() {
        // Blanks the transfer's delivery date in the store before the list loads it.
        server.store().first("fmTransfers", "DeliveryNo", "FST-1001-1").addProperty("ToDeliveryDate", "");
        ListView transfers = page(tile(R.id.llFMInvoices), FMInvoiceStockTransferFragment.class).getView().findViewById(R.id.lvVehiclesList);
        row(transfers, "FST-1001-1").findViewById(R.id.llLeadbg).performClick();
        Activity invoice = next();
        DatePickerDialog picker = StandIn.datePicker(invoice.findViewById(R.id.llInvoiceDate));
        Calendar day = Calendar.getInstance();
        // Yesterday is picked so that the shown date cannot be a default of today.
        day.add(Calendar.DATE, -1);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String picked = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(day.getTime());
        StandIn.waitFor(() -> picked.equals(text(invoice, R.id.tvInvoiceDate)));
    }

    @Test
    public void aProformaWithAPercentageDiscountIsSavedWithTheTaxPickedOnEdit() {
        // Seeds an existing proforma: a 10 percent discount on 100000 is 10000, and 12 percent tax
        // on the 90000 left is 10800, giving the net 100800.
        JsonObject transfer = server.store().first("fmTransfers", "DeliveryNo", "FST-1001-1");
        transfer.addProperty("InvoiceId", 9901);
        transfer.addProperty("InvoiceNo", "FSTI-1001-9901");
        transfer.addProperty("InvoiceDate", Store.date(0, "dd-MM-yyyy"));
        transfer.addProperty("InvoiceIsPerforma", "Y");
        transfer.addProperty("InvoiceIsFixed", "Y");
        transfer.addProperty("InvoiceDiscountValue", "10");
        transfer.addProperty("InvoiceDiscount", "10000.00");
        transfer.addProperty("InvoiceTaxId", 1);
        transfer.addProperty("InvoiceTaxAmount", "10800.00");
        transfer.addProperty("InvoiceNetAmount", "100800");
        Activity screen = tile(R.id.llFMInvoices);
        View transfers = page(screen, FMInvoiceStockTransferFragment.class).getView();
        ((TabLayout) screen.findViewById(R.id.tbInvoice)).getTabAt(1).select();
        ListView list = transfers.findViewById(R.id.lvVehiclesList);
        // The transfers' reply brings back the pending filter, so Generated is picked until the invoice shows.
        await(() -> {
            transfers.findViewById(R.id.imgFilter).performClick();
            ListView filter = (ListView) StandIn.popup();
            filter.getAdapter().getView(1, null, filter).performClick();
            // Each round reopens the filter and reads the rows again, so the wait ends only once
            // the row is listed.
            return rows(list).stream().anyMatch(r -> r.contains("FMR6A0006"));
        });
        row(list, "FMR6A0006").findViewById(R.id.llLeadbg).performClick();
        Activity invoice = next();
        StandIn.type(invoice, R.id.etAddress, "Khanna");
        invoice.findViewById(R.id.llTaxDes).performClick();
        StandIn.clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.lvLanguage), 1);
        // The second tax row on the discounted 90000 gives 16200.00, that is 18 percent.
        assertEquals("16200.00", text(invoice, R.id.tvTaxAmount));
        Dialog before = ShadowDialog.getLatestDialog();
        invoice.findViewById(R.id.tvEdit).performClick();
        assertEquals("Are you sure you want to save invoice", alertAfter(before));
    }

    @Test
    public void dealerToDealerTransferFetchesTheMachineryAndSavesTheChallan() {
        Activity screen = tile(R.id.llFMStockTransfer);
        assertTrue(screen instanceof FMStockTransferOptionsActivity);
        screen.findViewById(R.id.tvDealerToDealer).performClick();
        Activity challan = next();
        assertTrue(challan instanceof FMGenerateDeliveryChallanActivity);
        // Waits for the screen to show the dealer-to-dealer mode before the serial is typed.
        await(() -> StandIn.texts(challan.getWindow().getDecorView()).contains("Dealer to dealer"));
        StandIn.type(challan, R.id.etChassisNumber, "FMR6A0002");
        // The first Generate tap, with only the serial, fetches the machine. The second, after the
        // date and dealer are set, saves the challan.
        challan.findViewById(R.id.tvGenerateChallan).performClick();
        await(() -> text(challan, R.id.tvTractorModel).length() > 0);
        assertEquals("Rotavator 6 ft", text(challan, R.id.tvTractorModel));
        StandIn.datePicker(challan.findViewById(R.id.llDeliveryDate)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Dialog beforeDealers = ShadowDialog.getLatestDialog();
        challan.findViewById(R.id.llDealerName).performClick();
        await(() -> ShadowDialog.getLatestDialog() != beforeDealers);
        ListView dealers = ShadowDialog.getLatestDialog().findViewById(R.id.lvInstModel);
        StandIn.clickRow(dealers, position(dealers, "Green Field Motors"));
        Dialog before = ShadowDialog.getLatestDialog();
        challan.findViewById(R.id.tvGenerateChallan).performClick();
        alertAfter(before);
        StandIn.dialog().findViewById(R.id.tvOk).performClick();
        await(() -> sent("Sales/SaveStockTransferWithOEFM"));
        // The success alert is awaited against the snapshot taken before Generate, after the save
        // request is logged.
        assertEquals("Your Delivery Challan has been successfully generated.", alertAfter(before));
        // The stored transfer is found by chassis number and must name the chosen dealer.
        JsonObject transfer = server.store().first("fmTransfers", "TractorChasisNo", "FMR6A0002");
        assertEquals("Green Field Motors", Store.text(transfer, "ToDealerName"));
    }

    @Test
    public void aShowroomToBranchTransferIsSavedUnderTheBranch() {
        tile(R.id.llFMStockTransfer).findViewById(R.id.tvShowroomToBranch).performClick();
        Activity challan = next();
        StandIn.type(challan, R.id.etChassisNumber, "FMR6A0002");
        challan.findViewById(R.id.tvGenerateChallan).performClick();
        await(() -> text(challan, R.id.tvTractorModel).length() > 0);
        StandIn.datePicker(challan.findViewById(R.id.llDeliveryDate)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Dialog beforeBranches = ShadowDialog.getLatestDialog();
        challan.findViewById(R.id.llDealerName).performClick();
        await(() -> ShadowDialog.getLatestDialog() != beforeBranches);
        ListView branches = ShadowDialog.getLatestDialog().findViewById(R.id.lvInstModel);
        StandIn.clickRow(branches, position(branches, "Lalru Outlet"));
        Dialog before = ShadowDialog.getLatestDialog();
        challan.findViewById(R.id.tvGenerateChallan).performClick();
        alertAfter(before);
        StandIn.dialog().findViewById(R.id.tvOk).performClick();
        await(() -> sent("Sales/SaveStockTransferWithOEFM"));
        // A showroom-to-branch transfer stores the branch in the same ToDealerName field.
        assertEquals("Lalru Outlet", Store.text(server.store().first("fmTransfers", "TractorChasisNo", "FMR6A0002"), "ToDealerName"));
    }

    @Test
    public void aFromBranchEqualToTheToBranchIsRefused() {
        tile(R.id.llFMStockTransfer).findViewById(R.id.tvShowroomToBranch).performClick();
        Activity challan = next();
        Dialog beforeBranches = ShadowDialog.getLatestDialog();
        challan.findViewById(R.id.llDealerName).performClick();
        await(() -> ShadowDialog.getLatestDialog() != beforeBranches);
        ListView branches = ShadowDialog.getLatestDialog().findViewById(R.id.lvInstModel);
        StandIn.clickRow(branches, position(branches, "Lalru Outlet"));
        challan.findViewById(R.id.llFromBranch).performClick();
        Dialog from = ShadowDialog.getLatestDialog();
        ListView fromBranches = from.findViewById(R.id.lvInstModel);
        StandIn.clickRow(fromBranches, position(fromBranches, "Lalru Outlet"));
        // Picking the to-branch again as from-branch leaves the from-branch name empty and raises
        // the same-branch alert.
        assertEquals("", text(challan, R.id.tvFromBranchName));
        assertEquals(challan.getString(R.string.MSG_SAME_FROM_TO_BRANCH), alertAfter(from));
    }

    @Test
    public void historyListsFmTransfersAndOpensOne() {
        Activity screen = tile(R.id.llFMStockTransfer);
        screen.findViewById(R.id.llSpareSaleHistory).performClick();
        Activity history = next();
        assertTrue(history instanceof FMStockTransfersHistoryActivity);
        ListView list = history.findViewById(R.id.lvStockTrans);
        // Opens the history row of a seeded transfer, whose details must show its chassis, dealer
        // and status.
        StandIn.clickRow(list, position(list, "FMR6A0006"));
        Activity details = next();
        assertTrue(details instanceof FMStockTransfersDetailsActivity);
        assertEquals("FMR6A0006", text(details, R.id.tvChassisNumber));
        assertEquals("Green Field Motors", text(details, R.id.tvDealerName));
        assertEquals("Dispatched", text(details, R.id.tvStatus));
    }

    @Test
    public void anFmTransfersPdfIsMailedAndSaved() throws Exception {
        Activity screen = tile(R.id.llFMStockTransfer);
        screen.findViewById(R.id.llSpareSaleHistory).performClick();
        Activity history = next();
        ListView list = history.findViewById(R.id.lvStockTrans);
        StandIn.clickRow(list, position(list, "FMR6A0006"));
        Activity details = next();
        // PDFs land in the public Downloads folder. Existing files are deleted so that exactly one
        // file afterwards was written by this run.
        File pdfs = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Swaraj/PDFs");
        File[] old = pdfs.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        details.findViewById(R.id.llPrint).performClick();
        await(() -> StandIn.dialog() != null && StandIn.dialog().findViewById(R.id.tvSubmit) != null);
        Dialog print = StandIn.dialog();
        StandIn.clickRow(print.findViewById(R.id.lvItemsSearch), 0);
        StandIn.clickRow(print.findViewById(R.id.lvItemsSearch), 1);
        print.findViewById(R.id.tvSubmit).performClick();
        assertEquals(details.getString(R.string.MSG_STOCK_TRANSFER_SENT), alertAfter(print));
        assertTrue(sent("Sales/SendStockTransferEmailFM"));
        File[] saved = pdfs.listFiles(File::isFile);
        assertEquals(1, saved.length);
        // Read as ISO-8859-1 so each byte maps to one char; the file must begin with the %PDF
        // header.
        assertTrue(new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
    }

    @Test
    public void aCashReceiptIsSavedForAnFmSaleAndListed() {
        saveCashReceipt();
        // The receipt is found by reference 7504, and its first payment entry must carry type id
        // 87.
        JsonObject saved = server.store().first("saleReceipts", "ReferenceId", "7504");
        assertEquals("40000.00", Store.text(saved, "ReceiptAmount"));
        assertEquals(87, saved.getAsJsonArray("Payments").get(0).getAsJsonObject().get("PaymentTypeId").getAsInt());
    }

    /** A receipt PDF whose link the server no longer serves is reported, not shown as saved. */
    @Test
    public void aReceiptPdfThatCannotBeFetchedIsNotShownAsSaved() {
        StubServer.Route pdf = server.route("Receipt/GetSaleReceiptPDF");
        // Answers with a link whose /files/ part is changed to /gone/, so the app is given a URL
        // the stub does not serve.
        server.route("Receipt/GetSaleReceiptPDF", req -> Reply.ok(server.filesUrl().replace("/files/", "/gone/") + "receipt.pdf"));
        try {
            Activity receipt = saveCashReceipt();
            Dialog success = StandIn.dialog();
            success.findViewById(R.id.tvPrint).performClick();
            await(() -> ShadowDialog.getLatestDialog() != success && ShadowDialog.getLatestDialog().findViewById(R.id.lvItemsSearch) != null);
            Dialog print = ShadowDialog.getLatestDialog();
            StandIn.clickRow(print.findViewById(R.id.lvItemsSearch), 1);
            print.findViewById(R.id.tvSubmit).performClick();
            assertEquals("Error Occurred!", alertAfter(print));
            // The receipt screen must stay open after the error instead of closing as after a
            // save.
            assertTrue(!receipt.isFinishing());
        } finally {
            server.route("Receipt/GetSaleReceiptPDF", pdf);
        }
    }

    /** A cash receipt of 40000 for FDC-1001-9201, generated and confirmed; returns the receipt screen. */
    private Activity saveCashReceipt() {
        Activity screen = tile(R.id.llFMSaleCollections);
        assertTrue(screen instanceof FMCollectionActivity);
        ListView sales = page(screen, FMCollectionsSalesTermFragment.class).getView().findViewById(R.id.lvVehiclesList);
        // The second fragment holds the invoiced list. A seeded invoice there must show 102250.00,
        // and its receipts must include one of that full amount.
        View harbhajan = row(((FragmentActivity) screen).getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.lvVehiclesList), "FINV-1001-9601");
        assertTrue(StandIn.texts(harbhajan).toString(), StandIn.texts(harbhajan).contains("102250.00"));
        harbhajan.findViewById(R.id.llLeadbg).performClick();
        ListView paid = next().findViewById(R.id.lvReceipts);
        assertTrue(rows(paid).get(position(paid, "FRC-1001-2")).contains("102250.00"));
        // Back on the sales list, the challan row opens the receipts for that sale.
        row(sales, "FDC-1001-9201").findViewById(R.id.llLeadbg).performClick();
        Activity receipts = next();
        assertTrue(receipts instanceof FMCollectionReceiptsActivity);
        // The receipts request is awaited before the add icon is checked visible.
        await(() -> sent("Receipt/GetReceiptsFM"));
        assertEquals(View.VISIBLE, receipts.findViewById(R.id.ivAddReceipt).getVisibility());
        receipts.findViewById(R.id.ivAddReceipt).performClick();
        Activity receipt = next();
        StandIn.datePicker(receipt.findViewById(R.id.llReceiptDate)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        receipt.findViewById(R.id.llReceipttype).performClick();
        // Takes the first receipt type offered.
        StandIn.clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.lvInstModel), 0);
        receipt.findViewById(R.id.llModeofPayment1).performClick();
        ListView modes = ShadowDialog.getLatestDialog().findViewById(R.id.lvInstModel);
        StandIn.clickRow(modes, position(modes, "Cash"));
        StandIn.type(receipt, R.id.etCashAmountReceived, "40000");
        Dialog before = ShadowDialog.getLatestDialog();
        receipt.findViewById(R.id.tvGenerate).performClick();
        assertEquals("Are you sure you want to generate a receipt", alertAfter(before));
        StandIn.dialog().findViewById(R.id.tvOk).performClick();
        await(() -> sent("Receipt/SaveReceiptFM"));
        // The receipt is confirmed only once sale 6106's paid amount reads 40000.00.
        await(() -> "40000.00".equals(Store.text(sale(6106), "PaidAmount")));
        return receipt;
    }

    @Test
    public void aSerialNumberNotInStockGetsTheServersMessage() {
        Activity challan = dealerToDealerChallan("FMX9999");
        Dialog before = ShadowDialog.getLatestDialog();
        challan.findViewById(R.id.tvGenerateChallan).performClick();
        assertEquals("Serial number FMX9999 is not in your machinery stock", alertAfter(before));
        // The scan layout stays visible so that another serial can be entered.
        assertEquals(View.VISIBLE, challan.findViewById(R.id.llScanLayout).getVisibility());
    }

    @Test
    public void aMachineWhoseStockRecordLacksItsMaterialIsNotTakenForTransfer() {
        // Removes MaterialId from the stock record before the serial is looked up.
        server.store().first("fmStock", "ChasisNo", "FMR6A0002").remove("MaterialId");
        Activity challan = dealerToDealerChallan("FMR6A0002");
        Dialog before = ShadowDialog.getLatestDialog();
        challan.findViewById(R.id.tvGenerateChallan).performClick();
        View scan = challan.findViewById(R.id.llScanLayout);
        // Ends when the scan layout hides or a dialog appears. The assertions then require the
        // layout still shown and no model filled.
        await(() -> scan.getVisibility() != View.VISIBLE || ShadowDialog.getLatestDialog() != before);
        assertEquals(View.VISIBLE, scan.getVisibility());
        assertEquals("", text(challan, R.id.tvTractorModel));
    }

    /** Opens the dealer-to-dealer machinery transfer and types the serial number. */
    private Activity dealerToDealerChallan(String serial) {
        tile(R.id.llFMStockTransfer).findViewById(R.id.tvDealerToDealer).performClick();
        Activity challan = next();
        StandIn.type(challan, R.id.etChassisNumber, serial);
        return challan;
    }

    @Test
    public void aStockTransferInvoiceWithoutAnInvoiceTypeIsNotSent() {
        Activity screen = tile(R.id.llFMInvoices);
        ListView transfers = page(screen, FMInvoiceStockTransferFragment.class).getView().findViewById(R.id.lvVehiclesList);
        row(transfers, "FST-1001-1").findViewById(R.id.llLeadbg).performClick();
        Activity invoice = next();
        Dialog before = ShadowDialog.getLatestDialog();
        // With no invoice type chosen, Generate must alert, and no generate request may appear in
        // the server's log.
        invoice.findViewById(R.id.tvGenerateInvoice).performClick();
        assertEquals("Select invoice type", alertAfter(before));
        assertTrue(!sent("Sales/GenerateInvoiceStockTransferFM"));
    }
}
