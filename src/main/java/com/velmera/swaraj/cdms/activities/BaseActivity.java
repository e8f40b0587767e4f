package com.velmera.swaraj.cdms.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.velmera.swaraj.cdms.BuildConfig;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.AppConstants;
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.floatingmenu.FloatingActionButton;
import com.velmera.swaraj.cdms.floatingmenu.FloatingActionMenu;
import com.velmera.swaraj.cdms.listners.InterfacePermissionRequester;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.location.GPSTrackerService;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.NotificationDo;
import com.velmera.swaraj.cdms.objects.TractorCartDo;
import com.velmera.swaraj.cdms.objects.VersionDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Frame of the app's screens: the two headers (home header with title, search, bell and cart; arrow
 * header with back and title), the floating menu, the loader and the alert dialogs, and the checks
 * shared by all screens. A screen builds its content in initialize(), which runs at the end of
 * onCreate once the frame is in place, by inflating into llBaseMiddle.
 */
public abstract class BaseActivity extends AppCompatActivity implements DataListener, InterfacePermissionRequester {

    /** Request codes of the permissions asked for by this class. */
    private static final int REQUEST_LOCATION_PERMISSION = 7001;
    private static final int REQUEST_NOTIFICATION_PERMISSION = 7002;
    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 7003;
    /** Longest voice lead in seconds, as in AudioRecordingActivity. */
    private static final int VOICE_LEAD_SECONDS = 60;
    /** Broadcast sent by GcmIntentService when a push notification arrives. */
    private static final String ACTION_NOTIFICATION_COUNT = "myMessage";

    public Preferences preferences;
    public LayoutInflater inflater;
    /** Free for the screens' own dialogs; the loader uses a dialog of its own. */
    public Dialog dialog;
    public LinearLayout llBaseHeader, llBaseArrowHeader, llBaseMiddle, llBack, llFloatingMenu, llBadge, llArrowBadge, llProgress;
    public TextView tvBaseArrowTitle, tvHeadertext, tvNotificationCount, tvArrowNotificationCount;
    public ImageView ivNotification, ivNotificationArrow, ivSearch, ivArrowSearch, ivAddMore, ivRefresh, ivShare;
    public View imgExport;
    public RelativeLayout rlNotificationArrow, rlBadgeCart;
    public FloatingActionMenu menuYellow;
    public GPSTrackerService gps;
    /** Upload size of a screen's multipart request, read by its progress updates. */
    public long totalSize;
    /** Screen density: dp times pixel gives pixels. */
    public float pixel;
    public int oneTimeOnly = 0;
    public ArrayList<DistrictsDO> arrImagePaths = new ArrayList<>();

    private TextView tvCartCount;
    private Dialog loaderDialog, versionDialog, voiceDialog;
    private MediaRecorder voiceRecorder;
    private CountDownTimer voiceTimer;
    private String voiceFileName;

    private final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UpdateNotificationBadge();
        }
    };

    public abstract void initialize();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new Preferences(this);
        inflater = LayoutInflater.from(this);
        pixel = getResources().getDisplayMetrics().density;
        setContentView(R.layout.base);

        llBaseHeader = findViewById(R.id.llBaseHeader);
        llBaseArrowHeader = findViewById(R.id.llBaseArrowHeader);
        tvBaseArrowTitle = findViewById(R.id.tvBaseArrowTitle);
        llBack = findViewById(R.id.llBack);
        tvHeadertext = findViewById(R.id.tvHeadertext);
        ivNotification = findViewById(R.id.ivNotification);
        ivNotificationArrow = findViewById(R.id.ivNotificationArrow);
        llBadge = findViewById(R.id.llBadge);
        llArrowBadge = findViewById(R.id.llArrowBadge);
        tvNotificationCount = findViewById(R.id.tvNotificationCount);
        tvArrowNotificationCount = findViewById(R.id.tvArrowNotificationCount);
        rlNotificationArrow = findViewById(R.id.rlNotificationArrow);
        ivSearch = findViewById(R.id.ivSearch);
        ivArrowSearch = findViewById(R.id.ivArrowSearch);
        ivAddMore = findViewById(R.id.ivAddMore);
        ivRefresh = findViewById(R.id.ivRefresh);
        ivShare = findViewById(R.id.ivShare);
        imgExport = findViewById(R.id.imgExport);
        rlBadgeCart = findViewById(R.id.rlBadgeCart);
        tvCartCount = findViewById(R.id.tvCartCount);
        llProgress = findViewById(R.id.llProgress);
        llBaseMiddle = findViewById(R.id.llBaseMiddle);
        llFloatingMenu = findViewById(R.id.llFloatingMenu);
        menuYellow = findViewById(R.id.menuYellow);

        // Screens that want another action set their own listener in initialize().
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        View.OnClickListener openNotifications = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BaseActivity.this, NotificationsActivity.class));
            }
        };
        ivNotification.setOnClickListener(openNotifications);
        ivNotificationArrow.setOnClickListener(openNotifications);
        View.OnClickListener openSearch = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaseActivity.this, SearchResultsActivity.class);
                // A service manager searches job cards on the server, the sales roles their
                // local leads.
                String roleCode = preferences.getStringFromPreference(Preferences.ROLE_CODE, "");
                if (roleCode.equalsIgnoreCase(AppConstants.SVMGR)) {
                    intent.putExtra("From", roleCode);
                }
                startActivity(intent);
            }
        };
        ivSearch.setOnClickListener(openSearch);
        ivArrowSearch.setOnClickListener(openSearch);
        rlBadgeCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BaseActivity.this, CartListActivity.class));
            }
        });
        addFloatingMenuItems();

        initialize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(notificationReceiver, new IntentFilter(ACTION_NOTIFICATION_COUNT), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(notificationReceiver, new IntentFilter(ACTION_NOTIFICATION_COUNT));
        }
        UpdateNotificationBadge();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(notificationReceiver);
        stopVoiceRecording();
    }

    /**
     * Items of the floating menu: a new lead and a voice lead, and the screens that are reached
     * from nowhere else (customer connect, competitors, referral, monthly report, help). They go
     * above the menu's own button.
     */
    private void addFloatingMenuItems() {
        addFloatingMenuItem(R.string.base_menu_new_lead, android.R.drawable.ic_input_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String roleCode = preferences.getStringFromPreference(Preferences.ROLE_CODE, "");
                if (roleCode.equalsIgnoreCase(AppConstants.SMN)) {
                    startActivity(new Intent(BaseActivity.this, NewLeadsActivity.class));
                } else if (roleCode.equalsIgnoreCase(AppConstants.RCNM)) {
                    startActivity(new Intent(BaseActivity.this, RcnmNewLeadActivity.class));
                } else {
                    startActivity(new Intent(BaseActivity.this, ManagerNewLeadActivity.class));
                }
            }
        });
        addFloatingMenuItem(R.string.base_menu_voice_lead, android.R.drawable.ic_btn_speak_now, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialogRecording();
            }
        });
        addFloatingMenuScreen(R.string.base_menu_customer_connect, android.R.drawable.ic_menu_call, CustomerConnectActivity.class);
        addFloatingMenuScreen(R.string.base_menu_competitors, android.R.drawable.ic_menu_agenda, CustomerConnectCompetitorsActivity.class);
        addFloatingMenuScreen(R.string.base_menu_refer_friend, android.R.drawable.ic_menu_share, ReferFriendActivity.class);
        addFloatingMenuScreen(R.string.base_menu_monthly_report, android.R.drawable.ic_menu_month, MonthlyReportActivity.class);
        addFloatingMenuScreen(R.string.base_menu_help, android.R.drawable.ic_menu_help, AllHelpActivity.class);
    }

    private void addFloatingMenuScreen(int label, int icon, final Class<?> screen) {
        addFloatingMenuItem(label, icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BaseActivity.this, screen));
            }
        });
    }

    /**
     * One item: its label beside a small round button; a click on either closes the menu and runs
     * the action.
     */
    private void addFloatingMenuItem(int label, int icon, final View.OnClickListener action) {
        LinearLayout item = new LinearLayout(this);
        item.setOrientation(LinearLayout.HORIZONTAL);
        item.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        TextView tvLabel = new TextView(this);
        tvLabel.setText(label);
        tvLabel.setTextColor(Color.BLACK);
        tvLabel.setBackgroundColor(Color.WHITE);
        int padding = Math.round(6 * pixel);
        tvLabel.setPadding(padding, padding / 2, padding, padding / 2);
        FloatingActionButton fab = new FloatingActionButton(this);
        fab.setImageResource(icon);
        fab.setContentDescription(getString(label));
        int size = Math.round(40 * pixel);
        LinearLayout.LayoutParams fabParams = new LinearLayout.LayoutParams(size, size);
        fabParams.setMargins(padding, padding / 2, Math.round(8 * pixel), padding / 2);
        item.addView(tvLabel);
        item.addView(fab, fabParams);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuYellow.close(false);
                action.onClick(v);
            }
        };
        item.setOnClickListener(click);
        fab.setOnClickListener(click);
        // The menu's button is its last child; the items stay hidden until the menu opens.
        item.setVisibility(menuYellow.isOpened() ? View.VISIBLE : View.GONE);
        menuYellow.addView(item, menuYellow.getChildCount() - 1);
    }

    /**
     * Locks or unlocks the side drawer of the frame, if the frame has one.
     */
    public void setDrawerEnabled(boolean enabled) {
        ViewParent parent = llBaseMiddle.getParent();
        while (parent != null && !(parent instanceof DrawerLayout)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            ((DrawerLayout) parent).setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * Header text of the role homes: "Home", followed by the dealer's location once one is chosen.
     */
    public String getHomeText() {
        String location = preferences.getStringFromPreference(Preferences.DEALER_LOCATION, "");
        return location.equalsIgnoreCase("") ? getString(R.string.text_home) : getString(R.string.text_home) + " - " + location;
    }

    // ------------------------------------------------------------------ loader and dialogs

    /**
     * Shows the full-screen loader with the message; safe from any thread. A second call while it
     * shows only changes the message.
     */
    public void showloader(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (loaderDialog == null) {
                    loaderDialog = new Dialog(BaseActivity.this);
                    loaderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    loaderDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    loaderDialog.setContentView(R.layout.base_loader);
                    loaderDialog.setCancelable(false);
                    loaderDialog.setCanceledOnTouchOutside(false);
                }
                TextView tvMessage = loaderDialog.findViewById(R.id.tvMessage);
                tvMessage.setText(message == null || message.equalsIgnoreCase("") ? getString(R.string.base_please_wait) : message);
                if (!loaderDialog.isShowing()) {
                    loaderDialog.show();
                }
            }
        });
    }

    /**
     * Hides the loader if it shows; safe from any thread.
     */
    public void hideloader() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loaderDialog != null && loaderDialog.isShowing()) {
                    loaderDialog.dismiss();
                }
            }
        });
    }

    public void showNoInternetDialog() {
        showCustomDialog(this, getString(R.string.text_Alert), getString(R.string.text_IntEnable), getString(R.string.OK), "", "");
    }

    /**
     * Alert with up to two buttons; an empty label hides its button. The tag names the dialog: the
     * tags below that close or leave a screen are acted on here, any other tag only closes the
     * dialog. Screens that need their own action for a button use showCustomOverrideDialog.
     */
    public void showCustomDialog(Context context, String title, String message, String positive, String negative, final String tag) {
        showAlert(context, title, message, positive, negative, new Runnable() {
            @Override
            public void run() {
                onDialogYes(tag);
            }
        }, new Runnable() {
            @Override
            public void run() {
                onDialogNo(tag);
            }
        });
    }

    /**
     * Same alert as showCustomDialog, for the messages shown as popups.
     */
    public void showPopup(Context context, String title, String message, String positive, String negative, String tag) {
        showCustomDialog(context, title, message, positive, negative, tag);
    }

    /**
     * Alert whose buttons call the given listeners (an OnButtonYesClickListner and an
     * OnButtonNoClickListner; anything else is not called) with the tag.
     */
    public void showCustomOverrideDialog(Context context, String title, String message, String positive, String negative, final String tag,
                                         final Object yesListener, final Object noListener) {
        showAlert(context, title, message, positive, negative, new Runnable() {
            @Override
            public void run() {
                if (yesListener instanceof OnButtonYesClickListner) {
                    ((OnButtonYesClickListner) yesListener).OnButtonYesClick(tag);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (noListener instanceof OnButtonNoClickListner) {
                    ((OnButtonNoClickListner) noListener).OnButtonNoClick(tag);
                }
            }
        });
    }

    public void showPopupWithListener(Context context, String title, String message, String positive, String negative, String tag,
                                      Object yesListener, Object noListener) {
        showCustomOverrideDialog(context, title, message, positive, negative, tag, yesListener, noListener);
    }

    /**
     * Asks whether to open a file that was just saved; the positive button opens it in an app
     * that shows its type.
     */
    public void showCustomDialogToOpenDownloadedFile(final Context context, String title, String message, String positive, String negative,
                                                     final File file, String tag) {
        showAlert(context, title, message, positive, negative, new Runnable() {
            @Override
            public void run() {
                openFile(context, file);
            }
        }, null);
    }

    private void openFile(Context context, File file) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ENGLISH));
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showCustomDialog(context, getString(R.string.text_Alert), getString(R.string.base_no_app_to_open), getString(R.string.OK), "", "");
        }
    }

    /**
     * Builds and shows the alert on the main thread. Each button closes the alert, then runs its
     * action (which may be null).
     */
    private Dialog showAlert(final Context context, final String title, final String message, final String positive, final String negative,
                             final Runnable onPositive, final Runnable onNegative) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAlert(context, title, message, positive, negative, onPositive, onNegative);
                }
            });
            return null;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        final Dialog alert = new Dialog(context);
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.setContentView(R.layout.base_dialog_custom);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alert.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        alert.getWindow().setAttributes(lp);
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);
        ((TextView) alert.findViewById(R.id.tvTitle)).setText(title);
        ((TextView) alert.findViewById(R.id.tvDesc)).setText(message);
        setAlertButton((TextView) alert.findViewById(R.id.tvOk), positive, alert, onPositive);
        setAlertButton((TextView) alert.findViewById(R.id.tvCancel), negative, alert, onNegative);
        alert.show();
        return alert;
    }

    private void setAlertButton(TextView button, String label, final Dialog alert, final Runnable action) {
        if (label == null || label.equalsIgnoreCase("")) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setVisibility(View.VISIBLE);
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                if (action != null) {
                    action.run();
                }
            }
        });
    }

    /**
     * Positive button of showCustomDialog / showPopup: the exit questions and the "done" messages
     * close the screen; a few tags lead to the screen the message is about.
     */
    private void onDialogYes(String tag) {
        if (tag == null) {
            return;
        }
        switch (tag) {
            case "Exit":
            case "ManagerNewLeadExit":
            case "NewLeadExit":
            case "RCNMLeadExit":
            case "InstallerExit":
            case "AllotmentExit":
            case "SpareOrderExit":
            case "EndResult":
            case "jobcard":
            case "fm_jobcard":
            case "backserinvoice":
            case "ManagerNewLead":
            case "ManagerNewLeadError":
            case "OfflineSaved":
            case "OfflineRcnmNewLead":
            case "InstallationSuccess":
            case "AddFollowUp":
            case "serfollow":
            case "PdiJobCardOk":
            case "FMPdiJobCardOk":
            case "invoivepdf":
            case "CheckList":
            case "SaveSpareSale":
            case "CUSTOMER_COMPLAINT":
            case "NO_PDI_CHECKLIST":
            case "SalesTermClosed":
            case "FMSalesTermClosed":
                finish();
                break;
            case "email":
            case "pdf":
                // A challan, invoice or sale order sent by e-mail ends the sale: back to the sales terms of its kind.
                boolean fm = this instanceof FMSalesAgreementActivity || this instanceof FMDeliveryDetailsActivity || this instanceof FMInvoiceGenerationActivity;
                backTo(fm ? FMSalesTermActivity.class : SalesTermActivity.class);
                break;
            case "serinvoice":
                if (!(this instanceof ServiceInvoiceActivity)) {
                    backTo(ServiceInvoiceActivity.class);
                }
                break;
            case "readinesses":
            case "FM_READINESS":
                // A readiness saved: back to the readiness list of its kind, loaded afresh.
                backTo(tag.equals("FM_READINESS") ? ServiceReadinessMachineryActivity.class : ServiceReadinessActivity.class);
                break;
            case "ServicePDI":
            case "SavePDI":
            case "PDIPrintDialog":
                // A PDI saved or sent: back to the PDI list of its kind.
                boolean machinery = this instanceof ServiceMachineryPDIChecklistsActivity || this instanceof ServiceMachineryPDIRemarksActivity;
                backTo(machinery ? ServiceMachineryPDIsActivity.class : ServicePDIsActivity.class);
                break;
            case "PackingSlipPrintLR":
                // No print of the packing slip or LR: back to the packing-slip options.
                backTo(PackingSlipOptionsActivity.class);
                break;
            case "RcnmDealerChange":
                preferences.saveStringInPreference(Preferences.RCNM_DEALER_DATE, CalendarUtils.getCurrentDate());
                startActivity(new Intent(this, DealerSelectionActivity.class));
                break;
            case "AppPermission":
                Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                startActivity(settings);
                break;
            case "GpsPermission":
                verifyLocationPermissions(this);
                break;
            default:
                break;
        }
    }

    /** Back to an earlier screen of the task (the screens above it close), and this one closes. */
    private void backTo(Class<?> screen) {
        Intent intent = new Intent(this, screen);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void onDialogNo(String tag) {
        if ("RcnmDealerChange".equalsIgnoreCase(tag)) {
            // "Stay with same": not asked again today.
            preferences.saveStringInPreference(Preferences.RCNM_DEALER_DATE, CalendarUtils.getCurrentDate());
        }
    }

    // ------------------------------------------------------------------ language and dates

    /**
     * Sets the app's locale to the language code (e.g. "hi"); an empty code changes nothing. The
     * chosen language itself is stored by the language screens.
     */
    public void changeLocale(String lang) {
        if (lang == null || lang.equalsIgnoreCase("")) {
            return;
        }
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration(getBaseContext().getResources().getConfiguration());
        config.setLocale(locale);
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Language code of a language id (the LANG_SEL_ID values of the language lists), or "" for an
     * unknown id.
     */
    public String loadData(int langId) {
        switch (langId) {
            case 1: return "en";
            case 2: return "hi";
            case 3: return "pa";
            case 4: return "mr";
            case 5: return "ta";
            case 6: return "te";
            case 7: return "kn";
            case 8: return "ml";
            case 9: return "gu";
            case 10: return "bn";
            default: return "";
        }
    }

    /**
     * True when the picked day (month from 0, as date pickers give it) is today or later.
     */
    public boolean getDate(int year, int month, int day) {
        Calendar picked = Calendar.getInstance();
        picked.clear();
        picked.set(year, month, day);
        return !picked.before(startOfToday());
    }

    /**
     * Where a lead's follow-up falls: 0 before today, 1 today, 2 later, -1 when there is no
     * readable date. Without a follow-up date the expected delivery date counts.
     */
    public int getDate(String followupDate, String expDeliverydate) {
        Date date = parseDay(followupDate);
        if (date == null) {
            date = parseDay(expDeliverydate);
        }
        if (date == null) {
            return -1;
        }
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar today = startOfToday();
        if (day.before(today)) {
            return 0;
        }
        today.add(Calendar.DATE, 1);
        return day.before(today) ? 1 : 2;
    }

    private static Calendar startOfToday() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today;
    }

    /**
     * Reads the day of "dd-MM-yyyy", "yyyy-MM-dd..." or "MM/dd/yyyy ..." text; null if none fits.
     */
    private static Date parseDay(String text) {
        if (text == null) {
            return null;
        }
        for (String pattern : new String[]{CalendarUtils.DATE_STD_PATTERN, "yyyy-MM-dd", "MM/dd/yyyy"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
            format.setLenient(false);
            Date date = format.parse(text.trim(), new ParsePosition(0));
            if (date != null) {
                return date;
            }
        }
        return null;
    }

    /**
     * Server date "MM/dd/yyyy hh:mm:ss a" as "dd-MM-yyyy"; other text is returned as it is.
     */
    public static String convertdate(String dt) {
        if (dt == null) {
            return "";
        }
        DateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
        Date date = inputFormat.parse(dt, new ParsePosition(0));
        return date == null ? dt : new SimpleDateFormat(CalendarUtils.DATE_STD_PATTERN, Locale.ENGLISH).format(date);
    }

    /**
     * Ten digits starting with 6 to 9.
     */
    public boolean isValidMobile(String phone) {
        return Pattern.matches("^[6-9]\\d{9}$", phone);
    }

    // ------------------------------------------------------------------ files and images

    /**
     * Downloads the URL into the file (blocking: call off the main thread).
     */
    public static void downloadFile(String fileUrl, File file) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(fileUrl).openConnection();
            connection.connect();
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (Exception e) {
            LogUtils.errorLog("downloadFile", fileUrl + ": " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public void loadImage(ImageView imageView, String url) {
        Glide.with(this).load(url).into(imageView);
    }

    // ------------------------------------------------------------------ location and permissions

    public boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * Asks to turn location on; the positive button opens the location settings.
     */
    public void showGpsPopup() {
        showAlert(this, getString(R.string.text_Alert), getString(R.string.base_gps_off), getString(R.string.base_settings),
                getString(R.string.base_cancel), new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                }, null);
    }

    /**
     * Asks for the location permissions; once they are held the position is tracked in gps.
     */
    public void verifyLocationPermissions(Activity activity) {
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (ContextCompat.checkSelfPermission(activity, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted(REQUEST_LOCATION_PERMISSION);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_LOCATION_PERMISSION);
        }
    }

    /**
     * Asks for the permission to post notifications where the system requires it (Android 13+).
     */
    public void verifyRequestNotificationPermissions(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && context instanceof Activity
                && ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_NOTIFICATION_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted(requestCode, permissions, grantResults);
        } else if (grantResults.length > 0) {
            onPermissionStatusBlocked(requestCode, permissions, grantResults);
        }
    }

    /**
     * The permissions of requestCode are held. For this class's own requests: location starts the
     * position tracking, the microphone starts the voice lead. Screens add their own.
     */
    @Override
    public void onPermissionGranted(int requestCode) {
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            gps = new GPSTrackerService(this);
            gps.connectGoogleApiClient();
        } else if (requestCode == REQUEST_RECORD_AUDIO_PERMISSION) {
            customDialogRecording();
        }
    }

    /**
     * A permission of requestCode was refused. For the location and microphone asked for here the
     * user is told where to allow it.
     */
    @Override
    public void onPermissionStatusBlocked(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_LOCATION_PERMISSION || requestCode == REQUEST_RECORD_AUDIO_PERMISSION) {
            showCustomDialog(this, getString(R.string.text_Alert), getString(R.string.base_permission_denied), getString(R.string.OK), "", "AppPermission");
        }
    }

    // ------------------------------------------------------------------ voice lead

    /**
     * Records a voice lead of up to a minute into the voice recording file, with a dialog showing
     * the time left. Stop keeps the recording, Cancel drops it.
     */
    public void customDialogRecording() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO_PERMISSION);
            return;
        }
        stopVoiceRecording();
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        // The file AudioRecordingActivity plays back.
        voiceFileName = new File(dir, "audiorecordtest.3gp").getAbsolutePath();
        try {
            voiceRecorder = new MediaRecorder();
            voiceRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            voiceRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            voiceRecorder.setOutputFile(voiceFileName);
            voiceRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            voiceRecorder.setMaxDuration(VOICE_LEAD_SECONDS * 1000);
            voiceRecorder.prepare();
            voiceRecorder.start();
        } catch (Exception e) {
            LogUtils.errorLog("VoiceLead", "recording failed: " + e);
            if (voiceRecorder != null) {
                voiceRecorder.release();
                voiceRecorder = null;
            }
            return;
        }
        preferences.saveBooleanInPreference(Preferences.ISVOICEOPEN, true);
        voiceDialog = showAlert(this, getString(R.string.text_voicelead), getString(R.string.base_voice_time_left, VOICE_LEAD_SECONDS),
                getString(R.string.base_stop), getString(R.string.base_cancel), new Runnable() {
                    @Override
                    public void run() {
                        finishVoiceRecording();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        stopVoiceRecording();
                        new File(voiceFileName).delete();
                    }
                });
        voiceTimer = new CountDownTimer(VOICE_LEAD_SECONDS * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (voiceDialog != null) {
                    ((TextView) voiceDialog.findViewById(R.id.tvDesc)).setText(getString(R.string.base_voice_time_left, (int) (millisUntilFinished / 1000)));
                }
            }

            @Override
            public void onFinish() {
                if (voiceDialog != null) {
                    voiceDialog.dismiss();
                }
                finishVoiceRecording();
            }
        }.start();
    }

    private void finishVoiceRecording() {
        stopVoiceRecording();
        showVoiceLeadDialog(getString(R.string.text_voicelead), getString(R.string.base_voice_saved));
    }

    /**
     * Stops a voice lead being recorded from this screen, keeping what was recorded so far.
     */
    public void stopVoiceRecording() {
        if (voiceTimer != null) {
            voiceTimer.cancel();
            voiceTimer = null;
        }
        if (voiceDialog != null && voiceDialog.isShowing()) {
            voiceDialog.dismiss();
        }
        voiceDialog = null;
        if (voiceRecorder != null) {
            try {
                voiceRecorder.stop();
            } catch (RuntimeException e) {
                // Stopped before any audio was taken: nothing usable was recorded.
                LogUtils.errorLog("VoiceLead", "stop: " + e);
            }
            voiceRecorder.release();
            voiceRecorder = null;
            preferences.saveBooleanInPreference(Preferences.ISVOICEOPEN, false);
        }
    }

    /**
     * After a voice lead: the positive button opens the voice lead screen to listen to it.
     */
    public void showVoiceLeadDialog(String title, String message) {
        showAlert(this, title, message, getString(R.string.base_listen), getString(R.string.TXT_LATER), new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(BaseActivity.this, AudioRecordingActivity.class));
            }
        }, null);
    }

    // ------------------------------------------------------------------ server: version, cart

    /**
     * Asks the server about the current app version (the reply comes to dataRetreived).
     */
    public void checkVersion() {
        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            new CommonBL(this, this).versionCheck(String.valueOf(BuildConfig.VERSION_CODE), BuildConfig.VERSION_NAME, "Android",
                    preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                    preferences.getIntFromPreference(Preferences.USER_ID, 0), preferences.getStringFromPreference(Preferences.MOBILE_NUMBER, ""));
        }
    }

    /**
     * Asks for the dealer's tractor cart; the reply refreshes the cart count.
     */
    public void getCartListing() {
        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            new CommonBL(this, this).getCartListing(cartListingRequest());
        }
    }

    /**
     * Asks for the dealer's tractor cart for the cart screen, which gets the reply.
     */
    public void getCartListing(CartListActivity cartListActivity) {
        if (new CommonBL(cartListActivity, cartListActivity).getCartListing(cartListingRequest())) {
            cartListActivity.showloader(getString(R.string.base_please_wait));
        }
    }

    private String cartListingRequest() {
        HashMap<String, Object> params = new HashMap<>();
        params.put(JsonTags.dealerId.name(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
        params.put(JsonTags.branchId.name(), preferences.getIntFromPreference("BRANCH_ID", 0));
        return new Gson().toJson(params);
    }

    /**
     * Shows the stored cart count on the header's cart badge.
     */
    public void showCartCount() {
        String count = preferences.getStringFromPreference(Preferences.CART_COUNT, "0");
        tvCartCount.setText(count);
        tvCartCount.setVisibility(StringUtils.getInt(count) > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Replies to this class's own requests: the version check and the cart listing. Screens that
     * override this pass other replies on to super or handle them themselves.
     */
    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {
            case WS_VERSION_CHECK:
                if (!response.isError && response.data instanceof VersionDO) {
                    final VersionDO versionDO = (VersionDO) response.data;
                    // No closure date is stored as 0, which the date pickers read as none.
                    Date closureDate = parseDay(versionDO.ClosureDate);
                    preferences.saveLongInPreference(Preferences.CLOSURE_DATE, closureDate == null ? 0 : closureDate.getTime());
                    preferences.addPreferenceObject(this, Preferences.FEATURE_MODEL, versionDO.featureModel);
                    preferences.saveBooleanInPreference("IS_FM_ENABLED", versionDO.isFMEnable);
                    if (versionDO.IsMandatory == 1 && isNewerVersion(versionDO)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (versionDialog == null || !versionDialog.isShowing()) {
                                    versionDialog = showAlert(BaseActivity.this, versionDO.Title, versionDO.Text, getString(R.string.OK), "", null, null);
                                }
                            }
                        });
                    }
                }
                break;
            case WS_GET_CART_LISTING:
                int quantity = 0;
                if (!response.isError && response.data instanceof ArrayList) {
                    for (Object item : (ArrayList<?>) response.data) {
                        quantity += ((TractorCartDo) item).getQuantity();
                    }
                }
                preferences.saveStringInPreference(Preferences.CART_COUNT, String.valueOf(quantity));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showCartCount();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * True when the server's version name (VersionNo, e.g. "9.6") is above the installed one.
     */
    private static boolean isNewerVersion(VersionDO versionDO) {
        String[] server = versionDO.VersionNo.split("\\.");
        String[] installed = BuildConfig.VERSION_NAME.split("\\.");
        for (int i = 0; i < Math.max(server.length, installed.length); i++) {
            int s = i < server.length ? StringUtils.getInt(server[i]) : 0;
            int own = i < installed.length ? StringUtils.getInt(installed[i]) : 0;
            if (s != own) {
                return s > own;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ notifications

    /**
     * Shows the number of unread notifications on both headers' bells (hidden at zero).
     */
    public void UpdateNotificationBadge() {
        int unread = 0;
        try {
            ArrayList<NotificationDo> notifications = new SalesManagerDA().getAllNotifications();
            if (notifications != null) {
                for (NotificationDo notification : notifications) {
                    if (notification.isSeen == 0) {
                        unread++;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.errorLog("UpdateNotificationBadge", "" + e);
        }
        setBadge(tvNotificationCount, ivNotification, unread);
        setBadge(tvArrowNotificationCount, ivNotificationArrow, unread);
    }

    /**
     * A screen that hides a bell hides its count too.
     */
    private void setBadge(TextView tvCount, ImageView ivBell, int count) {
        tvCount.setText(String.valueOf(count));
        tvCount.setVisibility(count > 0 && ivBell.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }
}
