package com.velmera.swaraj.cdms.jobcards;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.stubserver.StubServer;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Steps the job-card tests share: the Service popup, the scanner, the date and time pickers, the shown alert. */
public final class JobCards {
    /** The stand-in server the test signed in against (StandIn.server() would reset it). */
    static StubServer server;

    private JobCards() {
    }

    /** Opens an entry of the home's Service popup and returns the screen it starts. */
    static Activity serviceMenu(Activity home, int entry) {
        home.findViewById(R.id.llService).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(entry).performClick();
        return StandIn.next();
    }

    /** Opens the first row of a job-card listing and returns the card once its pages are set. */
    static Activity firstCard(Activity listing) {
        RecyclerView rows = listing.findViewById(R.id.rvListing);
        StandIn.waitFor(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(R.id.row).performClick();
        Activity card = StandIn.next();
        StandIn.waitFor(() -> ((ViewPager) card.findViewById(R.id.pager)).getAdapter() != null);
        return card;
    }

    /** The scan a user makes after tapping a scan icon of the screen: the camera screen reads the code and its result comes back. */
    public static void scan(Activity screen, String code) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity scanner = StandIn.next();
        Intent scannerIntent = scanner.getIntent();
        Activity camera = StandIn.next();
        ZXingScannerView.deliver(code);
        StandIn.waitFor(camera::isFinishing);
        shadowOf(scanner).receiveResult(camera.getIntent(), shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        Activity back = scanner.isFinishing() ? scanner : camera;
        shadowOf(screen).receiveResult(scannerIntent, shadowOf(back).getResultCode(), shadowOf(back).getResultIntent());
        StandIn.waitFor(() -> true);
    }

    /** Hands the result of a screen that finished back to the screen that started it. */
    static void returnResult(Activity caller, Activity finished) {
        StandIn.waitFor(finished::isFinishing);
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a date in the date picker the last tap opened, days from today. */
    static void pickDate(int days) {
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, days);
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a time in the time picker the last tap opened. */
    static void pickTime(int hour, int minute) {
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the first fragment of the class the screen shows (a tab of a pager). */
    static View page(Activity screen, Class<?> fragment) {
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + fragment.getSimpleName());
    }

    /** Taps the row of the list that shows the text, as a user does (the list laid out first). */
    static void tapRow(RecyclerView rows, String text) {
        row(rows, text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of the list that shows the text (the first row when text is null), the list laid out first. */
    static View row(RecyclerView rows, String text) {
        StandIn.waitFor(() -> {
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            rows.layout(0, 0, 1080, rows.getMeasuredHeight());
            return rows.getChildCount() > 0;
        });
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text == null || StandIn.texts(rows.getChildAt(i)).contains(text)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row \"" + text + "\" in " + StandIn.texts(rows));
    }

    /** Picks the entry with the text in the search picker dialog the last tap opened. */
    static void pick(String text) {
        StandIn.waitFor(() -> StandIn.dialog() != null && StandIn.dialog().findViewById(R.id.rvItems) != null);
        tapRow(StandIn.dialog().findViewById(R.id.rvItems), text);
    }

    /** The texts of the dialog shown last. */
    static java.util.List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return StandIn.texts(dialog.getWindow().getDecorView());
    }

    /** Answers the app's alert that asks the question with its positive button. */
    static void confirm(String question) {
        waitForDialog(question);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the last shown dialog holds the text. */
    static void waitForDialog(String text) {
        try {
            StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && dialogTexts().contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("no dialog saying \"" + text + "\"; the last one shows " + dialogTexts());
        }
    }
}
