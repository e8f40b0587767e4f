package com.velmera.swaraj.cdms;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velmera.swaraj.cdms.activities.DealerSelectionActivity;
import com.velmera.swaraj.cdms.activities.LoginActivity;
import com.velmera.swaraj.cdms.activities.OTPVerificationActivity;
import com.velmera.swaraj.cdms.activities.RolesActivity;
import com.velmera.swaraj.cdms.activities.SplashActivity;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.constants.AppConstants;
import com.velmera.swaraj.cdms.databaseaccess.DatabaseHelper;
import com.velmera.swaraj.cdms.stubserver.StubServer;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.velmera.swaraj.cdms.webaccess.ServiceURLs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: one stand-in server for the JVM, the app pointed at it, and the database copied as SplashActivity does. */
public final class StandIn {
    private static StubServer server;

    private StandIn() {
    }

    /**
     * The running stand-in server, back at its seed data; the app's server and file addresses point at it.
     * Config copies the base URL once, so this runs before it loads.
     */
    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start();
            ServiceURLs.HOST_URL_LIVE = ServiceURLs.HOST_URL_QA = ServiceURLs.HOST_URL_LOCAL = server.baseUrl();
            AppConstants.FILES_URL = server.filesUrl();
        }
        server.reset();
        return server;
    }

    /** The running stand-in server as it is now (not reset): what the app sent and stored so far. */
    public static synchronized StubServer running() {
        return server != null ? server : server();
    }

    /** Copies the bundled database into the files folder, as SplashActivity does on a first start. */
    public static Application freshDatabase() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConstants.DATABASE_PATH = app.getFilesDir().toString() + "/";
        new DatabaseHelper(app).copyDataBase();
        return app;
    }

    /** Sends one request through CommonBL and waits for the Response the app's DataListener gets (on the main thread). */
    public static Response call(Consumer<CommonBL> request) {
        BlockingQueue<Response> replies = new ArrayBlockingQueue<>(1);
        request.accept(new CommonBL(RuntimeEnvironment.getApplication(), replies::add));
        waitFor(() -> !replies.isEmpty());
        return replies.poll();
    }

    /** Runs the main looper and waits (up to 60 s: builds on a loaded machine are slow) until the condition holds; worker threads reply meanwhile. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity the app started (waits for it), created and resumed as Android would. */
    public static Activity next() {
        return start(nextIntent());
    }

    /** The next intent the app started for one of its screens (waits for it); e.g. to answer startActivityForResult. */
    public static Intent nextIntent() {
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = nextStarted()) != null);
        return intent[0];
    }

    /** The next started intent that names a screen of the app (implicit intents, e.g. permission requests, are skipped), or null. */
    private static Intent nextStarted() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** Creates and resumes the activity the intent names, with a copy of the intent (parcelled, as Android hands it over). */
    public static Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Parcel parcel = Parcel.obtain();
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            return Robolectric.buildActivity(screen, copy).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the app as from its icon (the stand-in server too, if not yet): SplashActivity, then its delayed routing; returns the screen it opens. */
    public static Activity launch() {
        running();
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return next();
    }

    /**
     * Logs in as a user does, on a fresh install: the splash, the mobile number, the OTP the stand-in issued
     * (read from it: the SMS can't arrive here), then the first choice wherever the app asks (dealership,
     * role, RCNM dealer; English in the language dialog), the masters and transactions sync; returns the home.
     */
    public static Activity signIn(String mobile) {
        server();
        return logIn(mobile);
    }

    /** Logs in as signIn does, against the stand-in as it is now (not reset): e.g. again once the app's stored login is cleared. */
    public static Activity logIn(String mobile) {
        Activity screen = launch();
        while (true) {
            if (screen instanceof LoginActivity) {
                type(screen, R.id.etMobileNumber, mobile);
                screen.findViewById(R.id.llSubMit).performClick();
                screen = next();
            } else if (screen instanceof OTPVerificationActivity) {
                type(screen, R.id.etOTP, server.lastOtp(mobile));
                screen.findViewById(R.id.llLogin).performClick();
                screen = afterOtp((OTPVerificationActivity) screen);
            } else if (screen instanceof RolesActivity) {
                Activity roles = screen;
                int[] tiles = {R.id.llSalesman, R.id.llSalesManager, R.id.llStoreManager, R.id.llServiceManager, R.id.llRCNM, R.id.llInstaller};
                waitFor(() -> firstEnabled(roles, tiles) != null);
                firstEnabled(roles, tiles).performClick();
                screen = chooseLanguageOrNext();
            } else {
                return screen;
            }
        }
    }

    /**
     * On a fresh install: the splash, the mobile number, then the OTP the stand-in issued, submitted; returns the OTP
     * screen (what follows comes while waiting: a dealership popup, RolesActivity, DealerSelectionActivity, the sync).
     */
    public static OTPVerificationActivity submitOtp(String mobile) {
        server();
        Activity login = launch();
        type(login, R.id.etMobileNumber, mobile);
        login.findViewById(R.id.llSubMit).performClick();
        OTPVerificationActivity otp = (OTPVerificationActivity) next();
        type(otp, R.id.etOTP, server.lastOtp(mobile));
        otp.findViewById(R.id.llLogin).performClick();
        return otp;
    }

    /** After the OTP is sent: the dealership popup, the RCNM dealer screen (for a result), the language dialog or a screen. */
    private static Activity afterOtp(OTPVerificationActivity otp) {
        Dialog before = ShadowDialog.getLatestDialog();
        Intent[] started = new Intent[1];
        // a loader may come first: wait for the dealership or the language dialog
        waitFor(() -> (started[0] = nextStarted()) != null || ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && (ShadowDialog.getLatestDialog().findViewById(R.id.lvItemsSearch) != null || ShadowDialog.getLatestDialog().findViewById(R.id.lvLanguage) != null));
        if (started[0] == null) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            ListView dealerships = dialog.findViewById(R.id.lvItemsSearch);
            if (dealerships != null) {
                dialog.findViewById(R.id.tvSubmit).performClick();
                return afterOtp(otp);
            }
            return chooseLanguage(dialog);
        }
        Activity screen = start(started[0]);
        if (!(screen instanceof DealerSelectionActivity)) {
            return screen;
        }
        pickRcnmDealer(screen);
        shadowOf(otp).receiveResult(started[0], shadowOf(screen).getResultCode(), null);
        return chooseLanguageOrNext();
    }

    /** DealerSelectionActivity: opens the dealer list, picks the first, submits and waits for the screen to close. */
    public static void pickRcnmDealer(Activity screen) {
        Dialog before = ShadowDialog.getLatestDialog();
        waitFor(() -> {
            screen.findViewById(R.id.llDealerName).performClick();
            return ShadowDialog.getLatestDialog() != before;
        });
        ListView dealers = ShadowDialog.getLatestDialog().findViewById(R.id.lvInstModel);
        clickRow(dealers, 0);
        screen.findViewById(R.id.tvSubMit).performClick();
        waitFor(screen::isFinishing);
    }

    /** Waits for the language dialog (chooses English in it) or for the next started screen. */
    private static Activity chooseLanguageOrNext() {
        Dialog before = ShadowDialog.getLatestDialog();
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted()) != null
                || ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.lvLanguage) != null);
        return started[0] != null ? start(started[0]) : chooseLanguage(ShadowDialog.getLatestDialog());
    }

    private static Activity chooseLanguage(Dialog dialog) {
        ListView languages = dialog.findViewById(R.id.lvLanguage);
        for (int i = 0; i < languages.getCount(); i++) {
            View row = languages.getAdapter().getView(i, null, languages);
            if (texts(row).contains("English")) {
                clickRow(languages, i);
                return next();
            }
        }
        throw new AssertionError("no English in the language dialog");
    }

    /** The dialog shown last (still showing), or null. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The content of the popup window shown last (a home's popup menu), or null. */
    public static View popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup.getContentView() : null;
    }

    /** Taps a list row as a user does. */
    public static void clickRow(AdapterView<?> list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    /** The camera hands a photo back at the path the screen kept (Preferences.PATH). */
    public static void photoTaken(Activity screen) throws Exception {
        File photo = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        new Preferences(screen).saveStringInPreference(Preferences.PATH, photo.getPath());
    }

    /** Types text into an EditText of the screen. */
    public static void type(Activity screen, int id, String text) {
        EditText field = screen.findViewById(id);
        field.setText(text);
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    private static View firstEnabled(Activity screen, int[] ids) {
        for (int id : ids) {
            View view = screen.findViewById(id);
            if (view.isEnabled() && view.isClickable()) {
                return view;
            }
        }
        return null;
    }

    /** Taps a date field and hands back the date picker it opens (tapping again while a loader or another dialog is on top). */
    public static DatePickerDialog datePicker(View field) {
        Dialog before = ShadowDialog.getLatestDialog();
        waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest != before && latest instanceof DatePickerDialog && latest.isShowing()) {
                return true;
            }
            field.performClick();
            return false;
        });
        return (DatePickerDialog) ShadowDialog.getLatestDialog();
    }


    /** Waits until the texts under the view contain all the given ones. */
    public static void waitForTexts(View view, String... wanted) {
        try {
            waitFor(() -> StandIn.texts(view).containsAll(List.of(wanted)));
        } catch (AssertionError e) {
            throw new AssertionError("expected " + List.of(wanted) + " in " + StandIn.texts(view));
        }
    }

    /** The view of a fragment of the screen, by fragment class. */
    public static View fragment(Activity screen, Class<? extends Fragment> type) {
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
