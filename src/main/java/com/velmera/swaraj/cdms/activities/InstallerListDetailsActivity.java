/*
 * Shows one tractor installation record and lets the user do the following: mark the e-install and
 * farmer-kit flags, pick the installation and next service dates, attach photos through a camera
 * screen and a checklist through a checklist screen, then submit or update the record. The record
 * comes as a serialized InstallerDO extra, or is loaded by npccId on a background thread. setData
 * then fills the views and the four Calendar fields that the date pickers read and write.
 * Completing saves the record through SalesManagerDA first, then, when online, sends it through
 * CommonBL, whose answer comes back through dataRetreived. A successful save starts one
 * UploadInstallationImages task per local photo path, and results from the checklist and camera
 * screens return through onActivityResult under request codes 111 and 222.
 */
package com.velmera.swaraj.cdms.activities;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.AndroidMultiPartEntity;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.objects.InstallerCheckListDO;
import com.velmera.swaraj.cdms.objects.InstallerDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.velmera.swaraj.cdms.webaccess.ServiceMethods;
import com.velmera.swaraj.cdms.webaccess.ServiceURLs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHttpResponse;
import org.json.JSONObject;

/**
 * The activity is both the click listener for most controls and the DataListener that CommonBL
 * reports to, so onClick switches on view ids and dataRetreived switches on the service method to
 * route each event.
 */
@SuppressWarnings("ALL")
public class InstallerListDetailsActivity extends BaseActivity implements View.OnClickListener, DataListener {

    /**
     * Root of the inflated installer_details layout; every view below is looked up inside it, and
     * it is added to llBaseMiddle on the last line of initialize.
     */
    private RelativeLayout llInstallerDetails;

    private LinearLayout llEinstallerYes;
    private LinearLayout llEinstallerNo;
    private LinearLayout llFarmKitYes;
    private LinearLayout llFarmKitNo;
    private LinearLayout llNextServiceDate;
    private LinearLayout llSelectChecckList;
    private LinearLayout llCompleteInstallation;
    private LinearLayout llInstallationDate;
    private LinearLayout llLeadStatus;

    private ImageView ivCamera;
    private ImageView ivCall;
    private ImageView ivTractorImage;
    private ImageView ivEinstallerYes;
    private ImageView ivEinstallerNo;
    private ImageView ivFarmKitYes;
    private ImageView ivFarmKitNo;

    private TextView tvCustomerName;
    private TextView tvLeadLocation;
    private TextView tvNextServiceDate;
    private TextView txtDeliveryDate;
    private TextView tvHourlyReading;
    private TextView tvChasisNumber;
    private TextView tvModelName;
    private TextView tvCompleteInstallation;
    private TextView tvUpdate;
    private TextView tvInstallationDate;
    private TextView tvNoData;

    private ScrollView svDetails;

    private CommonBL commonBL;
    private InstallerDO installerDO;

    /**
     * One-element list rebuilt on each completion, because CommonBL.saveInstallation takes a list
     * of installations.
     */
    private ArrayList<InstallerDO> arrInstalls;
    /**
     * Checked items returned by the checklist screen under request code 111; null until that
     * screen returns, and their Ids are joined into installerDO.CheckList on completion.
     */
    private ArrayList<InstallerCheckListDO> arrCheckListDOs;
    /**
     * nextServiceDate is the value the user edits; nextServiceChangedDate is set to the same day
     * whenever the installation date changes and serves as the earliest day the next service
     * picker allows; installationDate backs the installation picker.
     */
    private Calendar nextServiceDate, nextServiceChangedDate, installationDate;
    /**
     * Start values for the installation picker, copied from installationDate each time it opens.
     */
    private int iYear, iMonth, iDay;
    /**
     * Start values for the next service picker, copied from nextServiceDate each time it opens.
     */
    private int sYear, sMonth, sDay;
    /**
     * Parsed from the record's delivery date and used as the earliest day the installation picker
     * allows.
     */
    private Calendar deliveryDate;
    private int notificationId = 0;
    /**
     * Photo paths returned by the camera screen under request code 222; validate needs at least
     * one, and after a successful save each path not containing "http" is uploaded.
     */
    private ArrayList<String> arrPaths = new ArrayList<>();
    /**
     * Stays "0" unless the intent carries an npccId extra, in which case the record is loaded by
     * that id.
     */
    private String npccId = "0";

    /**
     * Filled by the background lookup in initialize; only its first element becomes installerDO.
     */
    private ArrayList<InstallerDO> arrInstallList = new ArrayList<>();
    /**
     * Set from the "notification" extra; when it equals "notification", ignoring case, back closes
     * the screen without the confirm dialog.
     */
    private String flag = "";


    /**
     * Swaps the standard header for the arrow header, hides the floating menu, badges and drawer,
     * binds the views, loads the record from the intent and wires the listeners; nothing shows
     * until llInstallerDetails is added to llBaseMiddle at the end.
     */
    @Override
    public void initialize() {

        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.INSTALLATION));
        llFloatingMenu.setVisibility(View.GONE);
        ivNotification.setVisibility(View.GONE);
        ivNotificationArrow.setVisibility(View.GONE);
        llArrowBadge.setVisibility(View.GONE);
        setDrawerEnabled(false);

        llInstallerDetails = (RelativeLayout) inflater.inflate(R.layout.installer_details, null);

        llEinstallerYes = (LinearLayout) llInstallerDetails.findViewById(R.id.llEinstallerYes);
        llEinstallerNo = (LinearLayout) llInstallerDetails.findViewById(R.id.llEinstallerNo);
        llFarmKitYes = (LinearLayout) llInstallerDetails.findViewById(R.id.llFarmKitYes);
        llFarmKitNo = (LinearLayout) llInstallerDetails.findViewById(R.id.llFarmKitNo);
        llSelectChecckList = (LinearLayout) llInstallerDetails.findViewById(R.id.llSelectChecckList);
        llCompleteInstallation = (LinearLayout) llInstallerDetails.findViewById(R.id.llCompleteInstallation);
        llNextServiceDate = (LinearLayout) llInstallerDetails.findViewById(R.id.llNextServiceDate);
        llInstallationDate = (LinearLayout) llInstallerDetails.findViewById(R.id.llInstallationDate);


        ivEinstallerYes = (ImageView) llInstallerDetails.findViewById(R.id.ivEinstallerYes);
        ivEinstallerNo = (ImageView) llInstallerDetails.findViewById(R.id.ivEinstallerNo);
        ivFarmKitYes = (ImageView) llInstallerDetails.findViewById(R.id.ivFarmKitYes);
        ivFarmKitNo = (ImageView) llInstallerDetails.findViewById(R.id.ivFarmKitNo);

        ivCamera = (ImageView) llInstallerDetails.findViewById(R.id.ivCamera);
        ivCall = (ImageView) llInstallerDetails.findViewById(R.id.ivCall);
        ivTractorImage = (ImageView) llInstallerDetails.findViewById(R.id.ivTractorImage);

        tvCustomerName = (TextView) llInstallerDetails.findViewById(R.id.tvCustomerName);
        tvLeadLocation = (TextView) llInstallerDetails.findViewById(R.id.tvLeadLocation);
        tvNextServiceDate = (TextView) llInstallerDetails.findViewById(R.id.tvNextServiceDate);
        txtDeliveryDate = (TextView) llInstallerDetails.findViewById(R.id.txtDeliveryDate);
        tvHourlyReading = (TextView) llInstallerDetails.findViewById(R.id.tvHourlyReading);
        tvInstallationDate = (TextView) llInstallerDetails.findViewById(R.id.tvInstallationDate);
        tvChasisNumber = (TextView) llInstallerDetails.findViewById(R.id.tvChasisNumber);
        tvModelName = (TextView) llInstallerDetails.findViewById(R.id.tvModelName);

        llLeadStatus = (LinearLayout) llInstallerDetails.findViewById(R.id.llLeadStatus);

        svDetails = (ScrollView) llInstallerDetails.findViewById(R.id.svDetails);
        tvNoData = (TextView) llInstallerDetails.findViewById(R.id.tvNoData);

        tvCompleteInstallation = (TextView) llInstallerDetails.findViewById(R.id.tvCompleteInstallation);
        tvUpdate = (TextView) llInstallerDetails.findViewById(R.id.tvUpdate);

        // The activity is passed as both context and listener, so CommonBL results arrive in
        // dataRetreived.
        commonBL = new CommonBL(this, this);
        arrInstalls = new ArrayList<>();

        /** To get Notification */
        if (getIntent().hasExtra("npccId")) {
            npccId = getIntent().getStringExtra("npccId");

            // A notification id marks that notification read twice: through CommonBL with the
            // dealer, company and user ids from preferences (0 when absent), and in the local
            // table through SalesManagerDA.
            if (getIntent().hasExtra("NotificationId")) {
                notificationId = getIntent().getExtras().getInt("NotificationId");
                commonBL.updateNotificationRead(notificationId, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0));
                new SalesManagerDA().updateNotification(npccId,notificationId);
            }

            // The local lookup runs off the UI thread and hands its result back through
            // runOnUiThread; when no row matches, the details and the complete button are hidden
            // and tvNoData is shown instead.
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    arrInstallList = new SalesManagerDA().getInstallListByNpccId(npccId, 0);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (arrInstallList != null && arrInstallList.size() > 0) {
                                svDetails.setVisibility(View.VISIBLE);
                                llCompleteInstallation.setVisibility(View.VISIBLE);
                                tvNoData.setVisibility(View.GONE);

                                // Only the first match is shown, even if several rows share the
                                // npccId.
                                installerDO = arrInstallList.get(0);
                                setData(installerDO);
                            } else {
                                svDetails.setVisibility(View.GONE);
                                llCompleteInstallation.setVisibility(View.GONE);
                                tvNoData.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            });
            t.start();
        }

        /** Getting the DO passed in the intent */
        if (getIntent().hasExtra("InstallationDO")) {
            installerDO = (InstallerDO) getIntent().getExtras().getSerializable("InstallationDO");
            setData(installerDO);
        }
        if (getIntent().hasExtra("notification")) {
            flag = getIntent().getStringExtra("notification");
        }

        // Mirrors onBackPressed: unless opened from a notification, it asks for confirmation with
        // the "InstallerExit" tag rather than closing.
        llBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!flag.equalsIgnoreCase("notification"))
                    showCustomDialog(InstallerListDetailsActivity.this, getString(R.string.ALERT), getString(R.string.MSG_CLOSE_CHECKLIST), "Yes", "No", "InstallerExit");
                else
                    finish();
            }
        });
        ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty phone shows an alert instead; ACTION_DIAL only opens the dialer
                // with the number filled in, and any launch failure is just logged.
                if (installerDO.Phone != null && !installerDO.Phone.equalsIgnoreCase("")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + installerDO.Phone));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else
                    showCustomDialog(InstallerListDetailsActivity.this, getString(R.string.ALERT), getString(R.string.text_NumNotListed), getString(R.string.OK), "", "");

            }
        });

        ivTractorImage.setOnClickListener(this);
        ivCamera.setOnClickListener(this);
        llNextServiceDate.setOnClickListener(this);
        llFarmKitNo.setOnClickListener(this);
        llFarmKitYes.setOnClickListener(this);
        llEinstallerNo.setOnClickListener(this);
        llEinstallerYes.setOnClickListener(this);
        llCompleteInstallation.setOnClickListener(this);
        tvCompleteInstallation.setOnClickListener(this);
        tvUpdate.setOnClickListener(this);
        llSelectChecckList.setOnClickListener(this);
        llInstallationDate.setOnClickListener(this);


        /** Adding Installation details Page to Activity Base Page */
        llBaseMiddle.addView(llInstallerDetails, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

    }

    /**
     * Copies the record into the views and rebuilds the four Calendar fields from "-"-separated
     * strings, taking index 0 as day, 1 as month and 2 as year. The month is one-based in the
     * text, so 1 is subtracted: a middle part of 03 becomes Calendar.MONTH 2, March. Nothing
     * happens when installerDO is null.
     */
    public void setData(InstallerDO installerDO) {

        if (installerDO != null) {

            tvCustomerName.setText(installerDO.Customer);

            // An empty village shows "N/A" rather than a lone comma before the district.
            if (!installerDO.Village.equalsIgnoreCase("")) {
                tvLeadLocation.setText(installerDO.Village + ", " + installerDO.District);
            } else {
                tvLeadLocation.setText("N/A");
            }

            txtDeliveryDate.setText("" + installerDO.DeliveryDate);
            tvInstallationDate.setText(installerDO.InstallDate);
            tvChasisNumber.setText(installerDO.ChasisNo);
            tvModelName.setText(installerDO.ModelName);

            // The label shows the string CalendarUtils.getAfterThrityDates derives from the
            // delivery date; that same string is split below to seed the two next service
            // calendars.
            if (!installerDO.DeliveryDate.equalsIgnoreCase(""))
                tvNextServiceDate.setText(CalendarUtils.getAfterThrityDates(installerDO.DeliveryDate));

            nextServiceDate = Calendar.getInstance();
            // nextServiceDate and nextServiceChangedDate start from identical parts, so the next
            // service picker first opens on its own lower bound.
            String[] nextServiceArray = CalendarUtils.getAfterThrityDates(installerDO.DeliveryDate).split("-");
            nextServiceDate.set(Calendar.YEAR, StringUtils.getInt(nextServiceArray[2]));
            nextServiceDate.set(Calendar.MONTH, StringUtils.getInt(nextServiceArray[1]) - 1);
            nextServiceDate.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(nextServiceArray[0]));

            nextServiceChangedDate = Calendar.getInstance();
            nextServiceChangedDate.set(Calendar.YEAR, StringUtils.getInt(nextServiceArray[2]));
            nextServiceChangedDate.set(Calendar.MONTH, StringUtils.getInt(nextServiceArray[1]) - 1);
            nextServiceChangedDate.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(nextServiceArray[0]));

            // Calendar.getInstance keeps the current time of day; only year, month and day are
            // replaced here.
            installationDate = Calendar.getInstance();
            String[] installationArray = installerDO.InstallDate.split("-");
            installationDate.set(Calendar.YEAR, StringUtils.getInt(installationArray[2]));
            installationDate.set(Calendar.MONTH, StringUtils.getInt(installationArray[1]) - 1);
            installationDate.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(installationArray[0]));

            deliveryDate = Calendar.getInstance();
            String[] deliveryArray = installerDO.DeliveryDate.split("-");
            deliveryDate.set(Calendar.YEAR, StringUtils.getInt(deliveryArray[2]));
            deliveryDate.set(Calendar.MONTH, StringUtils.getInt(deliveryArray[1]) - 1);
            deliveryDate.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(deliveryArray[0]));

            // Colours the status strip by NPCCStatus compared ignoring case: H+ red, H pink, W
            // yellow, C blue; any other value leaves the background as it was.
            if (installerDO.NPCCStatus.equalsIgnoreCase("H+"))
                llLeadStatus.setBackgroundColor(getResources().getColor(R.color.tab_red));
            else if (installerDO.NPCCStatus.equalsIgnoreCase("H"))
                llLeadStatus.setBackgroundColor(getResources().getColor(R.color.tab_pink));
            else if (installerDO.NPCCStatus.equalsIgnoreCase("W"))
                llLeadStatus.setBackgroundColor(getResources().getColor(R.color.tab_yellow));
            else if (installerDO.NPCCStatus.equalsIgnoreCase("C"))
                llLeadStatus.setBackgroundColor(getResources().getColor(R.color.tab_blue));

            // The fourth argument works out to 60 * 60 * 24 * 1000 = 86,400,000 milliseconds, one
            // day.
            UrlImageViewHelper.setUrlDrawable(ivTractorImage, installerDO.ModelImage, R.mipmap.pre_loader, 60 * 60 * 24 * 1000l);


            // Runs on every setData with the record's NPCCId, so on the npccId path
            // updateNotification is called both with the notification id in initialize and here.
            new SalesManagerDA().updateNotification(installerDO.NPCCId);

        }


    }

    /**
     * Routes clicks by view id. Cases not listed, such as llCompleteInstallation, fall to default
     * and do nothing here.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ivCamera:
                // Runtime checks apply above LOLLIPOP_MR1, that is from API 23; on older devices
                // the permissions are granted at install time, so the camera screen opens
                // directly.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1){
                    verifyCameraPermission(this);
                } else {
                    openCameraActivity();
                }
                break;

            case R.id.ivTractorImage:
                // Opens the same camera screen with only the model image URL under "TractorImage"
                // and no request code, so nothing comes back to onActivityResult.
                Intent intent = new Intent(InstallerListDetailsActivity.this, InstallerCameraActivity.class);
                intent.putExtra("TractorImage", installerDO.ModelImage);
                startActivity(intent);
                break;

            // Each yes/no pair writes "Y" or "N" into installerDO and swaps the check and uncheck
            // icons, so after any click exactly one option of that pair shows checked.
            case R.id.llEinstallerNo:
                installerDO.EInstall = "N";
                ivEinstallerYes.setImageDrawable(getResources().getDrawable(R.mipmap.uncheck));
                ivEinstallerNo.setImageDrawable(getResources().getDrawable(R.mipmap.check));
                break;

            case R.id.llEinstallerYes:
                installerDO.EInstall = "Y";
                ivEinstallerYes.setImageDrawable(getResources().getDrawable(R.mipmap.check));
                ivEinstallerNo.setImageDrawable(getResources().getDrawable(R.mipmap.uncheck));
                break;

            case R.id.llFarmKitNo:
                installerDO.FarmerKit = "N";
                ivFarmKitYes.setImageDrawable(getResources().getDrawable(R.mipmap.uncheck));
                ivFarmKitNo.setImageDrawable(getResources().getDrawable(R.mipmap.check));
                break;

            case R.id.llFarmKitYes:
                installerDO.FarmerKit = "Y";
                ivFarmKitYes.setImageDrawable(getResources().getDrawable(R.mipmap.check));
                ivFarmKitNo.setImageDrawable(getResources().getDrawable(R.mipmap.uncheck));
                break;

            // Lets the user move the installation date no earlier than delivery and no later than
            // the next service date, and shifts the next service date to follow it.
            case R.id.llInstallationDate:

                try {
                    // Start the picker at the current installation date
                    iYear = installationDate.get(Calendar.YEAR);
                    iMonth = installationDate.get(Calendar.MONTH);
                    iDay = installationDate.get(Calendar.DAY_OF_MONTH);

                    // The picker is shown in English; the dismiss listener restores the language
                    // whose id is saved under LANG_SEL_ID.
                    changeLocale("en");

                    // Launch Date Picker Dialog
                    DatePickerDialog dpd = new DatePickerDialog(InstallerListDetailsActivity.this, new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                            // installationDate is changed before the check, so the else branch has
                            // to rebuild it from installerDO.InstallDate to undo a rejected pick.
                            installationDate.set(Calendar.YEAR, year);
                            installationDate.set(Calendar.MONTH, monthOfYear);
                            installationDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            SimpleDateFormat mMonthNameFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                            // getBelowDeliveryDate compares the pick with nextServiceDate, not the
                            // delivery date, and accepts it unless nextServiceDate is strictly
                            // earlier.
                            if (getBelowDeliveryDate(year, monthOfYear, dayOfMonth)) {

                                // Display Selected date in textbox
                                tvInstallationDate.setText(mMonthNameFormat.format(installationDate.getTime()));
                                // The record's InstallDate is taken from the label, so it keeps
                                // the dd-MM-yyyy text that setData and the else branch parse.
                                installerDO.InstallDate = tvInstallationDate.getText().toString().trim();


                                // Both next service calendars move to two months after the new
                                // installation date. Calendar is lenient, so a month index past 11
                                // rolls over: a pick in November, index 10, sets index 12, which
                                // becomes January of the following year.
                                nextServiceChangedDate.set(Calendar.YEAR, year);
                                nextServiceChangedDate.set(Calendar.MONTH, monthOfYear + 2);
                                nextServiceChangedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                nextServiceDate.set(Calendar.YEAR, year);
                                nextServiceDate.set(Calendar.MONTH, monthOfYear + 2);
                                nextServiceDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                tvNextServiceDate.setText(mMonthNameFormat.format(nextServiceDate.getTime()));

                            } else {

                                // The stored InstallDate still holds the last accepted value, so
                                // rebuilding from it returns the picker and label to that day.
                                installationDate = Calendar.getInstance();
                                String[] installationArray = installerDO.InstallDate.split("-");
                                installationDate.set(Calendar.YEAR, StringUtils.getInt(installationArray[2]));
                                installationDate.set(Calendar.MONTH, StringUtils.getInt(installationArray[1]) - 1);
                                installationDate.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(installationArray[0]));

                                tvInstallationDate.setText(installerDO.InstallDate);

                                showCustomDialog(InstallerListDetailsActivity.this, getResources().getString(R.string.text_Alert), "Selected date should be less than next service date", getResources().getString(R.string.text_Ok), "", "");

                            }

                        }
                    }, iYear, iMonth, iDay);
                    // The picker's floor is the delivery date, so an installation can never be set
                    // before delivery.
                    Date dateMin = deliveryDate.getTime();
                    dpd.getDatePicker().setMinDate(dateMin.getTime());
                    dpd.show();
                    // Dismiss fires both after a date is set and on cancel, so the language is
                    // restored either way.
                    dpd.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {

                            // Change Locale
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));

                        }
                    });
                } catch (Exception e) {
                    // Any exception, for instance when setData has not filled the calendars yet,
                    // is only logged and no picker opens.
                    e.printStackTrace();
                }

                break;

            // Unlike the installation picker, a pick here is accepted without a further check,
            // since the minimum date already keeps it at or after nextServiceChangedDate.
            case R.id.llNextServiceDate:
                try {
                    // Start the picker at the current next service date
                    sYear = nextServiceDate.get(Calendar.YEAR);
                    sMonth = nextServiceDate.get(Calendar.MONTH);
                    sDay = nextServiceDate.get(Calendar.DAY_OF_MONTH);
                    changeLocale("en");
                    // Launch Date Picker Dialog
                    DatePickerDialog dpd = new DatePickerDialog(InstallerListDetailsActivity.this, new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                            // Display Selected date in textbox
                            nextServiceDate.set(Calendar.YEAR, year);
                            nextServiceDate.set(Calendar.MONTH, monthOfYear);
                            nextServiceDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            SimpleDateFormat mMonthNameFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                            tvNextServiceDate.setText(mMonthNameFormat.format(nextServiceDate.getTime()));


                        }
                    }, sYear, sMonth, sDay);
                    // The floor is nextServiceChangedDate, which tracks the installation date
                    // rather than the value the user last picked here.
                    Date dateMin = nextServiceChangedDate.getTime();
                    dpd.getDatePicker().setMinDate(dateMin.getTime());
                    dpd.show();
                    dpd.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {

                            // Change Locale
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Sends MaterialId and the current checked items, null before the first return, under
            // the key "CheclikList"; the result comes back in onActivityResult under 111.
            case R.id.llSelectChecckList:
                Intent checklist = new Intent(InstallerListDetailsActivity.this, InstallerCheckListActivity.class);
                checklist.putExtra("MaterialId", installerDO.MaterialId);
                checklist.putExtra("CheclikList", arrCheckListDOs);
                startActivityForResult(checklist, 111);
                break;

            // Validates, checks the installation date is not in the future, fills the remaining
            // record fields, saves locally, and sends to the server only when a network is
            // available.
            case R.id.tvCompleteInstallation:

                if (validate()) {
                    String inputString = tvInstallationDate.getText().toString();
                    // The label holds day-month-year, so dates[2] is the year, dates[1] the
                    // one-based month and dates[0] the day, matching the order futureDateOrNot
                    // takes.
                    String[] dates = inputString.split("-");

                    if (futureDateOrNot(StringUtils.getInt(dates[2]), StringUtils.getInt(dates[1]), StringUtils.getInt(dates[0]))) {
                        installerDO.NextServiceDate = tvNextServiceDate.getText().toString();
                        installerDO.HoursReading = tvHourlyReading.getText().toString();
                        // InstalledDate records the submission day from CalendarUtils, separate
                        // from the user-chosen InstallDate.
                        installerDO.InstalledDate = CalendarUtils.getCurrentDate();

                        // Joins checklist Ids with commas and no trailing comma: Ids 3, 7 and 9
                        // give "3,7,9".
                        String chekedList = "";
                        for (int i = 0; i < arrCheckListDOs.size(); i++) {

                            if (i == 0) {
                                chekedList += arrCheckListDOs.get(i).Id;
                            } else {
                                chekedList += "," + arrCheckListDOs.get(i).Id;
                            }
                        }
                        installerDO.CheckList = chekedList;

                        /** Saving to Local */
                        new SalesManagerDA().saveInstallation(installerDO);

                        // The local save comes first, so the record is kept even when offline;
                        // offline, only a dialog tagged "InstallationSuccess" follows.
                        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
                            arrInstalls.clear();
                            arrInstalls.add(installerDO);
                            // The loader is shown only when saveInstallation returns true; the
                            // server's answer then arrives in dataRetreived as
                            // WS_SAVE_INSTALLATION.
                            if (commonBL.saveInstallation(arrInstalls, arrCheckListDOs, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                                showloader(getString(R.string.LOADER_MSG_SAVING_INSTALLATION_DETAILS));
                        } else {
                            showCustomDialog(InstallerListDetailsActivity.this, getResources().getString(R.string.text_Alert), "Internet not available." + "Your installation saved in offline.", getString(R.string.OK), "", "InstallationSuccess");
                        }


                    } else {
                        showCustomDialog(InstallerListDetailsActivity.this, getResources().getString(R.string.text_Alert), "Installation date should be less than or equal to Current date.", getString(R.string.OK), "", "");
                    }
                }

                break;

            // Update sends only the two date labels, first to the local table and then to the
            // server when online, and skips validate, so no photos, reading or checklist are
            // required.
            case R.id.tvUpdate:
                if (installerDO != null) {
                    //Updating in local table
                    new SalesManagerDA().updateInstallDate(installerDO.InstallId, tvInstallationDate.getText().toString(), tvNextServiceDate.getText().toString());

                    if (NetworkUtility.isNetworkConnectionAvailable(this)) {
                        if (commonBL.updateInstallationDate(installerDO.InstallId, tvInstallationDate.getText().toString(), tvNextServiceDate.getText().toString(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                            showloader(getString(R.string.LOADER_MSG_UPDATING_INSTALLATION_DETAILS));
                    } else {
                        showCustomDialog(InstallerListDetailsActivity.this, getResources().getString(R.string.text_Alert), "Internet not available." + "Your installation saved in offline.", getString(R.string.OK), "", "InstallationSuccess");

                    }


                }


                break;
            default:
                break;

        }
    }

    /**
     * Checks in a fixed order and stops at the first failure with one alert: photos present, next
     * service date set, hours reading entered, reading at least PDIHours, then at least one
     * checklist item. With PDIHours 10, a reading of 8 fails the fourth check and the message ends
     * with 10 followed by a quote mark.
     */
    private boolean validate() {


        if (arrPaths == null || arrPaths.size() == 0) {
            showCustomDialog(this, getString(R.string.text_Alert), getString(R.string.msg_select_installation_images), getString(R.string.text_Ok), "", "");
            return false;
        } else if (tvNextServiceDate.getText().toString().equalsIgnoreCase("")) {
            showCustomDialog(this, getString(R.string.ALERT), getResources().getString(R.string.VALIDATION_MSG_NEXT_SERVICE_DATE), getString(R.string.OK), "", "");
            return false;
        } else if (tvHourlyReading.getText().toString().equalsIgnoreCase("")) {
            showCustomDialog(this, getString(R.string.ALERT), getResources().getString(R.string.MSG_ENTER_HOURS_READING), getString(R.string.OK), "", "");
            return false;
        } else if (installerDO != null && (StringUtils.getInt(tvHourlyReading.getText().toString()) < installerDO.PDIHours)) {
            showCustomDialog(this, getString(R.string.ALERT), getResources().getString(R.string.VALIDATION_MSG_HOURS_READING_INSTALLER) + installerDO.PDIHours + "'", getString(R.string.OK), "", "");
            return false;
        } else if (arrCheckListDOs == null || arrCheckListDOs.size() <= 0) {
            showCustomDialog(this, getString(R.string.ALERT), getString(R.string.SELECT_CHECKLIST), getString(R.string.OK), "", "");
            return false;
        }
        return true;
    }

    @Override
    public void dataRetreived(Response response) {

        switch (response.method) {
            case WS_SAVE_INSTALLATION:
                if (!response.isError) {
                /* If the installation was saved successfully, delete it from the local table */
                    new SalesManagerDA().deleteSavedInstallationsById(installerDO.InstallId);

                    // Each path not containing "http" gets its own upload task with the install id
                    // and type 4; paths containing "http" are skipped.
                    if (arrPaths != null && arrPaths.size() > 0) {
                        for (int i = 0; i < arrPaths.size(); i++) {
                            if (!arrPaths.get(i).contains("http")) {
                                // From Honeycomb on, plain execute runs tasks one after another,
                                // so the thread pool executor lets the photo uploads run in
                                // parallel.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                                    new UploadInstallationImages("" + installerDO.InstallId, 4, arrPaths.get(i).toString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                                } else {

                                    new UploadInstallationImages("" + installerDO.InstallId, 4, arrPaths.get(i).toString()).execute();
                                }

                            }
                        }
                    }

                    // The success dialog appears at once; the uploads keep running in the
                    // background and report failures only by toast.
                    hideloader();
                    showCustomDialog(this, "Success", "Installation Details submitted successfully.", getString(R.string.OK), "", "InstallationSuccess");
                } else {
                    hideloader();
                    // On error the response data is cast to String and shown as the alert text.
                    String msg = (String) response.data;
                    showCustomDialog(this, getString(R.string.ALERT), msg, getString(R.string.OK), "", "");
                }
                break;

            case WS_UPDATE_INSTALLDATE:
                if (!response.isError) {
                    hideloader();
                    showCustomDialog(this, "Success", "Installation Details updated successfully.", getString(R.string.OK), "", "InstallationSuccess");
                } else {
                    hideloader();
                    String msg = (String) response.data;
                    showCustomDialog(this, getString(R.string.ALERT), msg, getString(R.string.OK), "", "");
                }
                break;
            default:
                break;
        }

    }

    /**
     * Only the two known request and result code pairs are handled; any other result, including a
     * cancelled screen, leaves the checklist and photo list unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111 && resultCode == 5000) {
            arrCheckListDOs = new ArrayList<>();
            arrCheckListDOs = (ArrayList<InstallerCheckListDO>) data.getExtras().get("CheckedItems");
        } else if (requestCode == 222 && resultCode == 333) {
            // Replaces the whole photo list with the one the camera screen returns.
            arrPaths = (ArrayList<String>) data.getExtras().get("PicsList");
        }
    }

    /**
     * Builds today's moment with the given year, zero-based month and day, and returns false only
     * when nextServiceDate falls strictly before it.
     */
    public boolean getBelowDeliveryDate(int year, int month, int day) {

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        Date selectDate = calendar.getTime();
        Date nextServiceDate = this.nextServiceDate.getTime();

        if (nextServiceDate.before(selectDate))
            return false;
        else

            return true;
    }

    /**
     * Builds a moment from the given year, zero-based month and day, and returns false when it
     * falls before installationDate, otherwise true.
     */
    public boolean getNextserviceBelowDeliveryDate(int year, int month, int day) {

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        boolean status = true;

        Date selectDate = calendar.getTime();
        Date deliveryDate = this.installationDate.getTime();
        if (selectDate.before(deliveryDate))
            status = false;
        else

            status = true;

        return status;
    }

    /**
     * Takes a one-based month, hence the subtraction, and returns false when the given day lies
     * after the present moment. Because the calendar keeps the current time of day, today gives a
     * moment no later than the freshly read current time and returns true, while tomorrow returns
     * false.
     */
    public boolean futureDateOrNot(int year, int month, int day) {

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        boolean status = true;

        Date selectDate = calendar.getTime();
        Calendar c = Calendar.getInstance();
        Date currentDate = c.getTime();

        // The nested year, month and day checks set true in every branch, so the result rests on
        // this before test alone.
        if (currentDate.before(selectDate))
            status = false;
        else {
            if (currentDate.getYear() == selectDate.getYear()) {
                if (currentDate.getMonth() == selectDate.getMonth()) {
                    if (currentDate.getDate() == selectDate.getDate()) {
                        status = true;
                    } else {
                        status = true;
                    }
                }
            }
        }
        return status;
    }

    /**
     * Asks for confirmation with the "InstallerExit" tag unless the screen was opened from a
     * notification, in which case it just finishes.
     */
    @Override
    public void onBackPressed() {
        if (!flag.equalsIgnoreCase("notification"))
            showCustomDialog(InstallerListDetailsActivity.this, getString(R.string.ALERT), "Do you want to close the checklist ?", "Yes", "No", "InstallerExit");
        else
            finish();
    }

    /**
     * Request code shared by requestPermissions and onRequestPermissionsResult; PERMISSIONS lists
     * CAMERA first, which onRequestPermissionsResult relies on.
     */
    private static final int PERMISSIONS_REQUEST = 101;
    private static String[] PERMISSIONS = { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE };
    /**
     * Opens the camera screen straight away only when both camera and storage are already granted;
     * otherwise it asks for both at once and waits for the callback.
     */
    public void verifyCameraPermission(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA);
        int permission_1 = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED || permission_1 != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS,PERMISSIONS_REQUEST);
        } else {
            openCameraActivity();
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException unless NPCCId is a plain integer. The current
     * photo list and request code 222 go along, and onActivityResult matches 222 with result 333.
     */
    private void openCameraActivity() {
        Intent intent = new Intent(InstallerListDetailsActivity.this, InstallerCameraActivity.class);
        intent.putExtra("NpccId", Integer.parseInt(installerDO.NPCCId));
        intent.putExtra("PicsList", arrPaths);
        startActivityIfNeeded(intent, 222);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only grantResults[0], the CAMERA entry by the order of PERMISSIONS, decides whether the
        // camera opens.
        if(requestCode == PERMISSIONS_REQUEST){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                openCameraActivity();
            } else {
                showPopup(this,getResources().getString(R.string.text_Alert),"Please give permission to aceess Camera to proceed further",getString(R.string.OK),"","");
            }
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        super.onPermissionGranted(requestCode);
        openCameraActivity();
    }

    @Override
    public void onPermissionStatusBlocked(int requestCode, String[] permissionNotGrantedArgs, int[] permissionGrantResults) {
        super.onPermissionStatusBlocked(requestCode, permissionNotGrantedArgs, permissionGrantResults);
        showPopup(this,getResources().getString(R.string.text_Alert),"Please give permission to aceess Camera to proceed further",getString(R.string.OK),"","");
    }

    /**
     * Uploads one photo for one installation off the UI thread and reports the outcome on the UI
     * thread; the outer activity's preferences and context supply the ids and the URL.
     */
    private class UploadInstallationImages extends AsyncTask<Void, Integer, String> {
        int typeId;
        /**
         * saleOrderId holds the install id passed from dataRetreived, as text.
         */
        String imgPath, saleOrderId;

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected UploadInstallationImages(String saleOrderId, int typeId, String imgPath) {
            this.saleOrderId = saleOrderId;
            this.typeId = typeId;
            this.imgPath = imgPath;
        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }

        /**
         * Builds the request JSON, decodes and recompresses the image, and posts both as multipart
         * data. Any exception is printed and leaves responseString as "", which onPostExecute
         * reports as a failed upload.
         */
        @SuppressWarnings("deprecation")
        private String uploadFile() {
            String responseString = "";
            try {

                // FileName is always empty; dealer, company and user ids come from preferences
                // with 0 as default, and the branch id is read under the literal key "BRANCH_ID".
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("InstallId", saleOrderId);
                jsonObject.put("FileName", "");
                jsonObject.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                jsonObject.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                jsonObject.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));
                jsonObject.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));

                LogUtils.errorLog("Photo Req", jsonObject.toString());

                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost(ServiceURLs.getRequestedURL(InstallerListDetailsActivity.this, ServiceMethods.WS_SAVE_INSTALLATION_ATTACHMENT));
                    LogUtils.infoLog("url",ServiceURLs.getRequestedURL(InstallerListDetailsActivity.this, ServiceMethods.WS_SAVE_INSTALLATION_ATTACHMENT));

                    // The listener turns bytes sent into a percentage of totalSize: 512 of 2048
                    // bytes gives 25. publishProgress hands it to onProgressUpdate, which does
                    // nothing with it.
                    AndroidMultiPartEntity entity = new AndroidMultiPartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, new AndroidMultiPartEntity.ProgressListener() {

                        @Override
                        public void transferred(long num) {
                            publishProgress((int) ((num / (float) totalSize) * 100));
                        }
                    });

                    File file = null;

                    LogUtils.infoLog("selectedImagePath", "" + imgPath);
                    file = new File(imgPath);
                    // A missing file returns "" without sending a request. onPostExecute then
                    // fails to parse "" and reports the failure.
                    if (file.exists()) {

                        // RGB_565 uses two bytes per pixel instead of four, and inSampleSize 2
                        // halves each side, so a 4000 by 3000 photo decodes as 2000 by 1500 to
                        // save memory.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        options.inSampleSize = 2;

                        FileInputStream fis = new FileInputStream(imgPath);
                        Bitmap bm;
                        try {
                            bm = BitmapFactory.decodeStream(fis, null, options);
                        } finally {
                            fis.close();
                        }
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        // Re-encoded as JPEG at quality 50 in memory; the part's file name is
                        // always "test.jpg" whatever the source path.
                        bm.compress(Bitmap.CompressFormat.JPEG, 50, bos);
                        byte[] data = bos.toByteArray();
                        ByteArrayBody byteArray = new ByteArrayBody(data, "test.jpg");

                        entity.addPart("filecontents", byteArray);
                    } else {
                        // Nothing to upload when the image file is missing
                        return responseString;
                    }

                    // The JSON goes in a second part named "install", alongside the image in
                    // "filecontents".
                    entity.addPart("install", new StringBody(jsonObject.toString()));

                    // totalSize is read after both parts are added, so the percentages cover the
                    // whole body.
                    totalSize = entity.getContentLength();
                    httppost.setEntity(entity);

                    BasicHttpResponse response = (BasicHttpResponse) httpclient.execute(httppost);
                    response.getStatusLine().getStatusCode();
                    // BasicResponseHandler returns the body as a string for status codes below 300
                    // and throws for higher ones; that exception is caught below and "" is
                    // returned.
                    responseString = new BasicResponseHandler().handleResponse(response);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            LogUtils.errorLog("Sales term pics ", "Response : " + result);
            super.onPostExecute(result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                String type = jsonObject.getString("Type");

                if (type.startsWith("$200")) {

                } else {
                    // The success dialog may have closed the screen already, so a toast carries
                    // the failure.
                    Toast.makeText(getApplicationContext(), "Photo upload failed", Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Photo upload failed", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }
    }
}
