/*
 * Screen for completing one farm machinery installation. initialize reads the InstallerDO extra,
 * and setData fills the views and four Calendars. The two date pickers keep installationDate,
 * nextServiceDate and nextServiceChangedDate consistent with each other. The checklist and camera
 * screens return their results through onActivityResult into arrCheckListDOs and arrPaths, which
 * validate requires. completeInstallation saves the record locally and sends it through CommonBL.
 * dataRetreived then deletes the local copy and starts one UploadInstallationImages task per local
 * photo. Update writes the two dates locally first and then, when online, sends them too.
 */
package com.velmera.swaraj.cdms.activities;

import android.Manifest;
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
 * One farm machinery installation (extra "InstallationDO" from InstallerListAdapter): the machinery
 * twin of InstallerListDetailsActivity. The installer picks installation and next service dates,
 * answers e-installer and farmer kit, enters the hours reading, ticks the checklist and takes
 * photos; "complete" keeps the installation locally and sends it to the FM installation routes,
 * "update" changes only the dates.
 */
public class InstallerListDetailsMachineryActivity extends BaseActivity implements View.OnClickListener, DataListener {

    /**
     * The request codes pair with fixed result codes in onActivityResult: the checklist counts
     * only with 5000 and the photos only with 333.
     */
    private static final int REQUEST_CHECKLIST = 111;
    private static final int REQUEST_PHOTOS = 222;
    private static final int PERMISSIONS_REQUEST = 101;
    /**
     * Both permissions are requested together, but onRequestPermissionsResult looks only at the
     * first result, the camera.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private RelativeLayout llInstallerDetails;
    private LinearLayout llEinstallerYes, llEinstallerNo, llFarmKitYes, llFarmKitNo, llNextServiceDate, llSelectChecckList,
            llCompleteInstallation, llInstallationDate, llLeadStatus;
    private ImageView ivCamera, ivCall, ivTractorImage, ivEinstallerYes, ivEinstallerNo, ivFarmKitYes, ivFarmKitNo;
    private TextView tvCustomerName, tvLeadLocation, tvNextServiceDate, txtDeliveryDate, tvHourlyReading, tvChasisNumber,
            tvModelName, tvCompleteInstallation, tvUpdate, tvInstallationDate;

    private CommonBL commonBL;
    /**
     * The record being edited. The yes/no handlers and the installation date picker write straight
     * into it, and completeInstallation adds the remaining fields. It stays null when the extra is
     * absent.
     */
    private InstallerDO installerDO;
    /**
     * Null until the checklist screen returns with 5000; validate rejects null or empty.
     */
    private ArrayList<InstallerCheckListDO> arrCheckListDOs;
    /**
     * Starts empty and is replaced as a whole by the camera screen's list. Entries containing
     * "http" are never uploaded.
     */
    private ArrayList<String> arrPaths = new ArrayList<>();
    /**
     * nextServiceChangedDate is the earliest next service date the picker allows: 30 days after
     * delivery at first, two months after a newly picked installation date later.
     */
    private Calendar nextServiceDate, nextServiceChangedDate, installationDate, deliveryDate;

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
        llLeadStatus = (LinearLayout) llInstallerDetails.findViewById(R.id.llLeadStatus);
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
        tvCompleteInstallation = (TextView) llInstallerDetails.findViewById(R.id.tvCompleteInstallation);
        tvUpdate = (TextView) llInstallerDetails.findViewById(R.id.tvUpdate);

        commonBL = new CommonBL(this, this);

        // Without the extra, installerDO stays null and the views keep their layout defaults.
        if (getIntent().hasExtra("InstallationDO")) {
            installerDO = (InstallerDO) getIntent().getExtras().getSerializable("InstallationDO");
            setData(installerDO);
        }

        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty phone number shows a dialog instead of opening the dialer.
                if (installerDO != null && installerDO.Phone != null && !installerDO.Phone.equalsIgnoreCase("")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + installerDO.Phone)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else
                    showCustomDialog(InstallerListDetailsMachineryActivity.this, getString(R.string.ALERT), getString(R.string.text_NumNotListed), getString(R.string.OK), "", "");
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

        llBaseMiddle.addView(llInstallerDetails, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Fills the views and the date calendars from the record. Dates are dd-MM-yyyy; the next
     * service date starts 30 days after delivery (empty without a delivery date).
     */
    private void setData(InstallerDO installerDO) {
        if (installerDO == null)
            return;
        tvCustomerName.setText(installerDO.Customer);
        if (!installerDO.Village.equalsIgnoreCase(""))
            tvLeadLocation.setText(installerDO.Village + ", " + installerDO.District);
        else
            tvLeadLocation.setText("N/A");
        txtDeliveryDate.setText(installerDO.DeliveryDate);
        tvInstallationDate.setText(installerDO.InstallDate);
        tvChasisNumber.setText(installerDO.ChasisNo);
        tvModelName.setText(installerDO.ModelName);

        // Both calendars are parsed from the same text but are separate objects. Picking a next
        // service date later moves only nextServiceDate and leaves the minimum in
        // nextServiceChangedDate alone.
        String nextService = installerDO.DeliveryDate.equalsIgnoreCase("") ? "" : CalendarUtils.getAfterThrityDates(installerDO.DeliveryDate);
        tvNextServiceDate.setText(nextService);
        nextServiceDate = toCalendar(nextService);
        nextServiceChangedDate = toCalendar(nextService);
        // An empty InstallDate becomes today via toCalendar, which then also seeds the
        // installation date picker.
        installationDate = toCalendar(installerDO.InstallDate);
        deliveryDate = toCalendar(installerDO.DeliveryDate);

        // Any other status leaves the status bar at its layout colour.
        if (installerDO.NPCCStatus.equalsIgnoreCase("H+"))
            llLeadStatus.setBackgroundColor(getResources().getColor(R.color.tab_red));
        else if (installerDO.NPCCStatus.equalsIgnoreCase("H"))
            llLeadStatus.setBackgroundColor(getResources().getColor(R.color.tab_pink));
        else if (installerDO.NPCCStatus.equalsIgnoreCase("W"))
            llLeadStatus.setBackgroundColor(getResources().getColor(R.color.tab_yellow));
        else if (installerDO.NPCCStatus.equalsIgnoreCase("C"))
            llLeadStatus.setBackgroundColor(getResources().getColor(R.color.tab_blue));

        UrlImageViewHelper.setUrlDrawable(ivTractorImage, installerDO.ModelImage, R.mipmap.ic_pre_loader_machinery, 60 * 60 * 24 * 1000l);
        new SalesManagerDA().updateNotification(installerDO.NPCCId);
    }

    /**
     * Calendar of a dd-MM-yyyy date; today when the text has fewer than three parts.
     */
    private Calendar toCalendar(String date) {
        // The time of day stays the current time, so comparisons made with these calendars include
        // it.
        Calendar calendar = Calendar.getInstance();
        String[] parts = date == null ? new String[0] : date.split("-");
        if (parts.length > 2) {
            calendar.set(Calendar.YEAR, StringUtils.getInt(parts[2]));
            // Calendar months start at 0: text "a-b-c" sets day a, month b-1 and year c.
            calendar.set(Calendar.MONTH, StringUtils.getInt(parts[1]) - 1);
            calendar.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(parts[0]));
        }
        return calendar;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivCamera:
                // The runtime check applies only above Android 5.1, as earlier versions grant
                // permissions at install time.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED))
                    ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSIONS_REQUEST);
                else
                    openCameraActivity();
                break;

            case R.id.ivTractorImage:
                Intent intent = new Intent(this, InstallerCameraActivity.class);
                // Opens the camera screen only to show the model image; no result comes back for
                // this request.
                intent.putExtra("TractorImage", installerDO.ModelImage);
                startActivity(intent);
                break;

            case R.id.llEinstallerNo:
                // The yes/no answers go straight into the record. validate does not check them, so
                // an untouched question keeps its loaded value.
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

            case R.id.llInstallationDate:
                showInstallationDatePicker();
                break;

            case R.id.llNextServiceDate:
                showNextServiceDatePicker();
                break;

            case R.id.llSelectChecckList:
                // Sends the material id and the current selection (null before the first return);
                // the ticked items come back in onActivityResult.
                Intent checklist = new Intent(this, InstallerCheckListActivity.class);
                checklist.putExtra("MaterialId", installerDO.MaterialId);
                checklist.putExtra("CheclikList", arrCheckListDOs);
                startActivityForResult(checklist, REQUEST_CHECKLIST);
                break;

            case R.id.llCompleteInstallation:
            case R.id.tvCompleteInstallation:
                completeInstallation();
                break;

            case R.id.tvUpdate:
                if (installerDO != null) {
                    // The local update always runs first, so offline the change is kept and only
                    // the server call is skipped. Neither date is validated on this path.
                    new SalesManagerDA().updateInstallDate(installerDO.InstallId, tvInstallationDate.getText().toString(), tvNextServiceDate.getText().toString());
                    if (NetworkUtility.isNetworkConnectionAvailable(this)) {
                        // The loader shows only when the request starts; the reply arrives as
                        // WS_FM_UPDATE_INSTALLATION_DATE.
                        if (commonBL.updateFMInstallationDate(installerDO.InstallId, tvInstallationDate.getText().toString(), tvNextServiceDate.getText().toString(),
                                preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                            showloader(getString(R.string.LOADER_MSG_UPDATING_INSTALLATION_DETAILS));
                    } else
                        showCustomDialog(this, getString(R.string.text_Alert), getString(R.string.MSG_INSTALLATION_SAVED_OFFLINE), getString(R.string.OK), "", "InstallationSuccess");
                }
                break;
            default:
                break;
        }
    }

    /**
     * The installation date lies between delivery and the next service date; accepting one moves
     * the next service date to two months after it.
     */
    private void showInstallationDatePicker() {
        // Switched to English before the dialog is built so the picker shows English;
        // restoreLocale switches back on dismiss.
        changeLocale("en");
        DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                Calendar picked = Calendar.getInstance();
                picked.set(year, monthOfYear, dayOfMonth);
                // A pick equal to nextServiceDate is accepted, because only a later one fails. The
                // lower bound is the picker's minimum, the delivery date.
                if (!picked.getTime().after(nextServiceDate.getTime())) {
                    installationDate = picked;
                    tvInstallationDate.setText(format.format(picked.getTime()));
                    installerDO.InstallDate = tvInstallationDate.getText().toString().trim();
                    // Calendar is lenient, so the month can overflow. Picking 30 December (month
                    // 11) sets month 13, which is February of the next year, and day 30 then rolls
                    // into March.
                    nextServiceChangedDate.set(year, monthOfYear + 2, dayOfMonth);
                    nextServiceDate.set(year, monthOfYear + 2, dayOfMonth);
                    tvNextServiceDate.setText(format.format(nextServiceDate.getTime()));
                } else
                    showCustomDialog(InstallerListDetailsMachineryActivity.this, getString(R.string.text_Alert), getString(R.string.MSG_INSTALL_DATE_BEFORE_SERVICE), getString(R.string.text_Ok), "", "");
            }
        }, installationDate.get(Calendar.YEAR), installationDate.get(Calendar.MONTH), installationDate.get(Calendar.DAY_OF_MONTH));
        // Until a date is accepted, the picker opens on the stored installation date, or on today
        // when none was stored.
        dpd.getDatePicker().setMinDate(deliveryDate.getTimeInMillis());
        dpd.setOnDismissListener(restoreLocale());
        dpd.show();
    }

    private void showNextServiceDatePicker() {
        changeLocale("en");
        DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Nothing here checks the pick against the installation date; the only bound is
                // the picker's minimum below.
                nextServiceDate.set(year, monthOfYear, dayOfMonth);
                tvNextServiceDate.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(nextServiceDate.getTime()));
            }
        }, nextServiceDate.get(Calendar.YEAR), nextServiceDate.get(Calendar.MONTH), nextServiceDate.get(Calendar.DAY_OF_MONTH));
        // The minimum is delivery plus 30 days at first, then two months after the last accepted
        // installation date.
        dpd.getDatePicker().setMinDate(nextServiceChangedDate.getTimeInMillis());
        dpd.setOnDismissListener(restoreLocale());
        dpd.show();
    }

    /**
     * The pickers run in English; closing one brings back the user's language.
     */
    private DialogInterface.OnDismissListener restoreLocale() {
        return new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The saved language id is read as text, turned into an int and passed through
                // loadData before changeLocale is called.
                changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
            }
        };
    }

    /**
     * Validates, keeps the installation locally and, when online, sends it with its checklist; the
     * photos are uploaded once the server accepts it. The installation date may not be later than
     * today.
     */
    private void completeInstallation() {
        if (!validate())
            return;
        // An empty date parses as today. Today's date, carrying a time no later than now, is never
        // after new Date(), so today passes.
        if (toCalendar(tvInstallationDate.getText().toString()).getTime().after(new Date())) {
            showCustomDialog(this, getString(R.string.text_Alert), getString(R.string.MSG_INSTALL_DATE_NOT_FUTURE), getString(R.string.OK), "", "");
            return;
        }
        installerDO.NextServiceDate = tvNextServiceDate.getText().toString();
        installerDO.HoursReading = tvHourlyReading.getText().toString();
        // InstalledDate is the day of submission, separate from the chosen InstallDate.
        installerDO.InstalledDate = CalendarUtils.getCurrentDate();
        String checkedList = "";
        // Checklist ids are joined with commas, e.g. ids 3, 7 and 9 give "3,7,9".
        for (int i = 0; i < arrCheckListDOs.size(); i++)
            checkedList += (i == 0 ? "" : ",") + arrCheckListDOs.get(i).Id;
        installerDO.CheckList = checkedList;

        // Saved locally before any network call, so the copy survives offline use or a failed
        // request. It is removed only after the server accepts it.
        new SalesManagerDA().saveInstallation(installerDO);
        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            ArrayList<InstallerDO> arrInstalls = new ArrayList<>();
            arrInstalls.add(installerDO);
            // The service takes a list, so the single record is wrapped in one; the loader shows
            // only when the request starts.
            if (commonBL.saveFMInstallation(arrInstalls, arrCheckListDOs, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                showloader(getString(R.string.LOADER_MSG_SAVING_INSTALLATION_DETAILS));
        } else
            showCustomDialog(this, getString(R.string.text_Alert), getString(R.string.MSG_INSTALLATION_SAVED_OFFLINE), getString(R.string.OK), "", "InstallationSuccess");
    }

    /**
     * Photos, next service date, hours reading (at least PDIHours) and a checklist are required.
     */
    private boolean validate() {
        String message = null;
        // Checks run in this order, and only the first failure is shown: photos, next service
        // date, hours, then checklist.
        if (arrPaths == null || arrPaths.size() == 0)
            message = getString(R.string.msg_select_installation_images);
        else if (tvNextServiceDate.getText().toString().equalsIgnoreCase(""))
            message = getString(R.string.VALIDATION_MSG_NEXT_SERVICE_DATE);
        else if (tvHourlyReading.getText().toString().equalsIgnoreCase(""))
            message = getString(R.string.MSG_ENTER_HOURS_READING);
        else if (StringUtils.getInt(tvHourlyReading.getText().toString()) < installerDO.PDIHours)
            message = getString(R.string.VALIDATION_MSG_HOURS_READING_INSTALLER) + installerDO.PDIHours + "'";
        else if (arrCheckListDOs == null || arrCheckListDOs.size() <= 0)
            message = getString(R.string.SELECT_CHECKLIST);
        if (message != null)
            showCustomDialog(this, getString(R.string.ALERT), message, getString(R.string.OK), "", "");
        return message == null;
    }

    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {
            case WS_SAVE_FM_INSTALLATION:
                hideloader();
                if (!response.isError) {
                    // The local copy is deleted before the uploads start; an upload that fails
                    // afterwards is only reported with a toast.
                    new SalesManagerDA().deleteSavedInstallationsById(installerDO.InstallId);
                    for (String path : arrPaths) {
                        if (!path.contains("http"))
                            new UploadInstallationImages("" + installerDO.InstallId, path).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    showCustomDialog(this, getString(R.string.text_Success), getString(R.string.MSG_INSTALLATION_SUBMITTED), getString(R.string.OK), "", "InstallationSuccess");
                } else
                    showCustomDialog(this, getString(R.string.ALERT), (String) response.data, getString(R.string.OK), "", "");
                break;

            case WS_FM_UPDATE_INSTALLATION_DATE:
                hideloader();
                if (!response.isError)
                    showCustomDialog(this, getString(R.string.text_Success), getString(R.string.MSG_INSTALLATION_UPDATED), getString(R.string.OK), "", "InstallationSuccess");
                else
                    showCustomDialog(this, getString(R.string.ALERT), (String) response.data, getString(R.string.OK), "", "");
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as leaving the screen with back, keeps the previous
        // checklist and photos.
        if (requestCode == REQUEST_CHECKLIST && resultCode == 5000)
            arrCheckListDOs = (ArrayList<InstallerCheckListDO>) data.getExtras().get("CheckedItems");
        else if (requestCode == REQUEST_PHOTOS && resultCode == 333)
            arrPaths = (ArrayList<String>) data.getExtras().get("PicsList");
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; it always asks first through the "InstallerExit"
        // dialog.
        showCustomDialog(this, getString(R.string.ALERT), getString(R.string.MSG_CLOSE_CHECKLIST), getString(R.string.text_Yes), getString(R.string.text_No), "InstallerExit");
    }

    private void openCameraActivity() {
        Intent intent = new Intent(this, InstallerCameraActivity.class);
        // The NPCC id travels as an int, converted from its string form.
        intent.putExtra("NpccId", StringUtils.getInt(installerDO.NPCCId));
        intent.putExtra("PicsList", arrPaths);
        startActivityForResult(intent, REQUEST_PHOTOS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes go to the superclass.
        if (requestCode != PERMISSIONS_REQUEST) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCameraActivity();
        } else {
            showCustomDialog(this, getString(R.string.text_Alert), getString(R.string.base_permission_denied), getString(R.string.OK), "", "AppPermission");
        }
    }

    /**
     * Uploads one photo of the installation as multipart: a "filecontents" JPEG and an "install"
     * JSON part with the ids. A reply other than "$200" is reported.
     */
    private class UploadInstallationImages extends AsyncTask<Void, Integer, String> {
        /**
         * installId is sent as text in the JSON part; imgPath is a local file path.
         */
        private final String installId, imgPath;

        UploadInstallationImages(String installId, String imgPath) {
            this.installId = installId;
            this.imgPath = imgPath;
        }

        @Override
        protected String doInBackground(Void... params) {
            String responseString = "";
            try {
                File file = new File(imgPath);
                // A missing file returns "", which onPostExecute cannot parse and so reports as a
                // failed upload.
                if (!file.exists())
                    return responseString;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("InstallId", installId);
                jsonObject.put("FileName", "");
                jsonObject.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                jsonObject.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                jsonObject.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));
                jsonObject.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));

                String url = ServiceURLs.getRequestedURL(InstallerListDetailsMachineryActivity.this, ServiceMethods.WS_FM_SAVE_INSTALLATION_ATTACHMENT);
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(url);
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, new AndroidMultiPartEntity.ProgressListener() {
                    @Override
                    public void transferred(long num) {
                        // The percentage is taken of totalSize, which is set below from the
                        // complete entity before the request runs.
                        publishProgress((int) ((num / (float) totalSize) * 100));
                    }
                });
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 with inSampleSize 2 decodes at half width and half height, a quarter of
                // the pixels. The image is then re-encoded as 50% quality JPEG to shrink the
                // upload.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inSampleSize = 2;
                Bitmap bm = BitmapFactory.decodeFile(imgPath, options);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 50, bos);
                // Every photo is sent under the same file name, "test.jpg"; the server tells them
                // apart by the JSON part.
                entity.addPart("filecontents", new ByteArrayBody(bos.toByteArray(), "test.jpg"));
                entity.addPart("install", new StringBody(jsonObject.toString()));
                totalSize = entity.getContentLength();
                httppost.setEntity(entity);
                BasicHttpResponse response = (BasicHttpResponse) httpclient.execute(httppost);
                // BasicResponseHandler throws on an HTTP status of 300 or above, so such replies
                // leave responseString as "" and are reported as failed.
                responseString = new BasicResponseHandler().handleResponse(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            LogUtils.errorLog("FM installation pics", "Response : " + result);
            try {
                // A Type other than "$200", or a reply that is not JSON, both show the same
                // failure toast.
                if (!new JSONObject(result).getString("Type").startsWith("$200"))
                    Toast.makeText(getApplicationContext(), "Photo upload failed", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Photo upload failed", Toast.LENGTH_LONG).show();
            }
        }
    }
}
