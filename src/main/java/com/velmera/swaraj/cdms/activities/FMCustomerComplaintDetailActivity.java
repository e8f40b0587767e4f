/*
 * Shows one complaint record received through the intent and, depending on a tab position also
 * passed in, lets the user record a response, a resolution, their date-times, a complaint type,
 * remarks and an optional photo. initialize reads the extras and calls initUI, which inflates the
 * layout, starts or stops an elapsed-time counter, fills the date calendars, the type spinner and
 * the fields, then adds the view to the base layout. Photos go from the gallery or camera through
 * the crop screen into showImage, which keeps the resulting File in the file field. Submit runs
 * validateInfo, a confirmation dialog and saveCustomerComplaint, and the server reply comes back
 * through dataRetreived. The local image file is deleted on a successful save, on back and when
 * the photo is removed.
 */
package com.velmera.swaraj.cdms.activities;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.SpinnerAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.constants.AppConstants;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.dataaccesslayer.ServiceManagerDA;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.objects.CustomerComplaintModel;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.Utilities;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FMCustomerComplaintDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Built in initUI with this activity as both context and listener; its save call answers
     * through dataRetreived.
     */
    public CommonBL commonBL;
    private Bitmap bitmap;
    private Preferences preferences;
    private RelativeLayout view;
    private String cameraFilePath = "";
    /**
     * Path of the image file last chosen as a crop target. getImageFile stores it with a "file:"
     * prefix so onActivityResult can parse it back as a file Uri in the camera case, while the
     * gallery case stores the bare absolute path.
     */
    private String selectedImagePath = "";
    /**
     * The cropped image shown in ivPhoto, sent with the save request and removed by deleteFile. It
     * stays null until a crop result is decoded and is set back to null when the photo is removed.
     */
    private File file;
    private CustomerComplaintModel complaintModel;
    /**
     * 0, 1 or 2, read from the intent. 0 runs the counter and needs only the response pair, 1
     * needs both the response and resolution pairs, and 2 shows everything read-only with no
     * submit button.
     */
    private int tabPosition = 0;
    /**
     * isSalesSelected picks the remarks title; isImageAvailable means ivPhoto shows the server
     * image URL, and isBitMap means it shows a locally decoded bitmap.
     */
    private boolean isSalesSelected = false, isImageAvailable = false, isBitMap = false;
    private DateTimeFormatter formatter;
    private Utilities utilities;
    /**
     * complaintDateCal holds the complaint time, the two date-time calendars hold the values being
     * edited in the pickers, and restrictMinimumCal is the earliest day either date picker allows.
     */
    private Calendar complaintDateCal, responseDateTimeCal, resolutionDateTimeCal, restrictMinimumCal;
    private static final int PERMISSIONS_REQUEST = 101;
    private TextView tvComplaintNo, tvComplaintDate, tvCustomerName, tvTractorModel,
            tvCustomerComplaint, tvVillage, titleModel,titleTMRemarks,
            tvMobileNumber, tvResponseDateTime, tvResolutionDateTime, tvMandatoryResolutionTime, tvMandatoryResponseTime,
            tvMandatoryResolution, tvDealerCity,tvTMRemarks,tvMandatoryResp;
    private EditText edtResponse, edtResolution, edtRemarks;
    private ImageView ivAdd, ivCancel, ivPhoto;
    private AppCompatButton btnSubmit;
    private AppCompatSpinner spComplaintType;
    private ArrayList<ItemDO> arrComplaintTypes, arrSearchList;
    private static final int CAMERA_REQUEST_CODE = 101;
    private static final int GALLERY_REQUEST_CODE = 100;
    /**
     * Requested together by verifyCameraPermission; CAMERA comes first, and
     * onRequestPermissionsResult reads only the first result.
     */
    private static String[] PERMISSIONS = { android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE };
    private RelativeLayout rlImage;
    private Chronometer chronometer;
    /**
     * Last picked response and resolution dates; each time picker resets its calendar to these
     * before opening.
     */
    private Date responseDate, resolutionDate;
    private LinearLayout llTMRemarks;

    /**
     * Hides the main header, badges and floating menu, shows the back-arrow header and disables
     * the drawer before reading the extras. initUI dereferences complaintModel, so the intent must
     * carry SELECTED_ITEM; a missing SELECTED_ITEM_POSITION gives 0, since Bundle.getInt returns 0
     * for an absent key.
     */
    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.TXT_MACHINERY_COMPLAINTS));
        llFloatingMenu.setVisibility(View.GONE);
        tvNotificationCount.setVisibility(View.GONE);
        tvArrowNotificationCount.setVisibility(View.GONE);
        ivNotification.setVisibility(View.INVISIBLE);
        llBadge.setVisibility(View.GONE);
        llArrowBadge.setVisibility(View.GONE);
        rlNotificationArrow.setVisibility(View.GONE);
        setDrawerEnabled(false);
        preferences = new Preferences(this);
        utilities = Utilities.getInstance(this);
        formatter = DateTimeFormatter.getInstance(this);
        if (getIntent() != null) {
            tabPosition = getIntent().getExtras().getInt(Extras.SELECTED_ITEM_POSITION.name());
            complaintModel = (CustomerComplaintModel) getIntent().getExtras().getSerializable(Extras.SELECTED_ITEM.name());
        }
        initUI();
    }

    private void initUI() {
        // Any role other than SVMGR, compared without case, counts as sales and later gets the TM
        // remarks title; SVMGR gets the CCM one.
        if (preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.SVMGR))
            isSalesSelected = false;
        else
            isSalesSelected = true;
        commonBL = new CommonBL(this, this);
        preferences = new Preferences(this);
        // All views are looked up on this inflated layout, which is attached to llBaseMiddle only
        // at the end of initUI, after every field is filled.
        view = (RelativeLayout) inflater.inflate(R.layout.activity_customer_complaint_detail, null);
        tvDealerCity = (TextView) view.findViewById(R.id.tvDealerCity);
        tvComplaintNo = (TextView) view.findViewById(R.id.tvComplaintNo);
        tvVillage = (TextView) view.findViewById(R.id.tvVillage);
        tvComplaintDate = (TextView) view.findViewById(R.id.tvComplaintDate);
        tvCustomerName = (TextView) view.findViewById(R.id.tvCustomerName);
        tvTractorModel = (TextView) view.findViewById(R.id.tvTractorModel);
        tvCustomerComplaint = (TextView) view.findViewById(R.id.tvCustomerComplaint);
        tvMobileNumber = (TextView) view.findViewById(R.id.tvMobileNumber);
        edtResponse = (EditText) view.findViewById(R.id.edtResponse);
        edtResolution = (EditText) view.findViewById(R.id.edtResolution);
        tvResponseDateTime = (TextView) view.findViewById(R.id.tvResponseDateTime);
        tvResolutionDateTime = (TextView) view.findViewById(R.id.tvResolutionDateTime);
        tvMandatoryResolutionTime = (TextView) view.findViewById(R.id.tvMandatoryResolutionTime);
        tvMandatoryResponseTime = (TextView) view.findViewById(R.id.tvMandatoryResponseTime);
        edtRemarks = (EditText) view.findViewById(R.id.edtRemarks);
        tvMandatoryResolution = (TextView) view.findViewById(R.id.tvMandatoryResolution);
        tvMandatoryResp = (TextView) view.findViewById(R.id.tvMandatoryResp);
        llTMRemarks=(LinearLayout)view.findViewById(R.id.llTMRemarks);
        tvTMRemarks=(TextView)view.findViewById(R.id.tvTMRemarks);
        titleTMRemarks=(TextView)view.findViewById(R.id.titleTMRemarks);
        titleModel = (TextView) view.findViewById(R.id.titleModel);
        titleModel.setText(getString(R.string.TEXT_FM_MODEL));
        spComplaintType = (AppCompatSpinner) view.findViewById(R.id.spComplaintType);
        ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto);
        ivCancel = (ImageView) view.findViewById(R.id.ivCancel);
        ivAdd = (ImageView) view.findViewById(R.id.ivAdd);
        chronometer = (Chronometer) view.findViewById(R.id.chronometer);
        rlImage = (RelativeLayout) view.findViewById(R.id.rlImage);
        btnSubmit = (AppCompatButton) view.findViewById(R.id.btnSubmit);
        ivCancel.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        ivPhoto.setOnClickListener(this);
        llBack.setOnClickListener(this);
        tvResponseDateTime.setOnClickListener(this);
        tvResolutionDateTime.setOnClickListener(this);

        // Replaces the chronometer's own text with hours:minutes:seconds, each part zero-padded to
        // two digits. For an elapsed 3,725,000 ms: h = 1, m = 125,000 / 60,000 = 2, s = (125,000 −
        // 120,000) / 1000 = 5, shown as "01:02:05". Hours are not capped, so 100 or more hours
        // show three digits.
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer cArg) {
                long time = SystemClock.elapsedRealtime() - cArg.getBase();
                int h = (int) (time / 3600000);
                int m = (int) (time - h * 3600000L) / 60000;
                int s = (int) (time - h * 3600000L - m * 60000) / 1000;
                String hh = h < 10 ? "0" + h : h + "";
                String mm = m < 10 ? "0" + m : m + "";
                String ss = s < 10 ? "0" + s : s + "";
                cArg.setText(hh + ":" + mm + ":" + ss);
            }
        });
        // getTimerHours is multiplied by 1000 and subtracted from the current elapsed time, so the
        // counter starts as though that many seconds had already passed; a value of 90 shows
        // "00:01:30" at once.
        chronometer.setBase(SystemClock.elapsedRealtime() - complaintModel.getTimerHours() * 1000L);
        // Only tab 0 keeps the counter running; the other tabs show the value set from the base
        // without counting on.
        if (tabPosition == 0)
            chronometer.start();
        else
            chronometer.stop();

        setDateTimeDetails();
        tvResponseDateTime.setOnClickListener(this);
        tvResolutionDateTime.setOnClickListener(this);
        getComplaintTypes();
        setDetails();
        llBaseMiddle.addView(view);
    }

    /**
     * Every calendar starts at now. Stored response and resolution values, parsed with
     * PICKUP_DATE_TIME_FORMAT, replace that and are shown in JOBCARD_EXP_DEL_LOCAL_FORMAT; when a
     * value is absent its label stays empty and its picker opens on today.
     */
    private void setDateTimeDetails() {
        complaintDateCal = Calendar.getInstance();
        restrictMinimumCal = Calendar.getInstance();
        responseDateTimeCal = Calendar.getInstance();
        resolutionDateTimeCal = Calendar.getInstance();
        if (!TextUtils.isEmpty(complaintModel.getResponseDateTime())) {
            responseDateTimeCal.setTime(formatter.returnDate(complaintModel.getResponseDateTime(), formatter.PICKUP_DATE_TIME_FORMAT));
            tvResponseDateTime.setText(formatter.formatDate(formatter.PICKUP_DATE_TIME_FORMAT, complaintModel.getResponseDateTime(), formatter.JOBCARD_EXP_DEL_LOCAL_FORMAT));
        }
        if (!TextUtils.isEmpty(complaintModel.getResolutionDateTime())) {
            resolutionDateTimeCal.setTime(formatter.returnDate(complaintModel.getResolutionDateTime(), formatter.PICKUP_DATE_TIME_FORMAT));
            tvResolutionDateTime.setText(formatter.formatDate(formatter.PICKUP_DATE_TIME_FORMAT, complaintModel.getResolutionDateTime(), formatter.JOBCARD_EXP_DEL_LOCAL_FORMAT));
        }
        // The complaint time must parse here; complaintDateCal feeds the 72-hour rule below and
        // the lower bound in both time checks.
        complaintDateCal.setTime(formatter.returnDate(complaintModel.getComplaintDateTime(), formatter.PICKUP_DATE_TIME_FORMAT));
        long hours = formatter.getHoursDifference(complaintDateCal.getTimeInMillis(), Calendar.getInstance().getTimeInMillis());
        // Sets the earliest pickable day: the complaint time when it is at most 72 hours old,
        // otherwise three days before now. A complaint 50 hours old gives the complaint time as
        // minimum; one 100 hours old gives now minus 3 days, so the span from 100 down to 72 hours
        // ago cannot be picked.
        if (hours <= 72)
            restrictMinimumCal.setTime(complaintDateCal.getTime());
        else
            restrictMinimumCal.add(Calendar.DATE, -3);
    }

    private void setDetails() {

        // Read-only labels show the NA string when the model value is null or empty, as
        // TextUtils.isEmpty is true for both.
        tvDealerCity.setText(TextUtils.isEmpty(complaintModel.getDealerCity()) ? getString(R.string.NA) : complaintModel.getDealerCity());
        tvComplaintNo.setText(TextUtils.isEmpty(complaintModel.getComplaintNumber()) ? getString(R.string.NA) : complaintModel.getComplaintNumber());
        tvVillage.setText(TextUtils.isEmpty(complaintModel.getVillage()) ? getString(R.string.NA) : complaintModel.getVillage());
        tvComplaintDate.setText(TextUtils.isEmpty(complaintModel.getComplaintDateTime()) ? getString(R.string.NA) : formatter.formatDate(formatter.PICKUP_DATE_TIME_FORMAT, complaintModel.getComplaintDateTime(), formatter.JOBCARD_EXP_DEL_LOCAL_FORMAT));
        tvCustomerName.setText(TextUtils.isEmpty(complaintModel.getCustomerName()) ? getString(R.string.NA) : complaintModel.getCustomerName());
        tvTractorModel.setText(TextUtils.isEmpty(complaintModel.getModelName()) ? getString(R.string.NA) : complaintModel.getModelName());
        tvCustomerComplaint.setText(TextUtils.isEmpty(complaintModel.getComplaintName()) ? getString(R.string.NA) : complaintModel.getComplaintName());
        tvMobileNumber.setText(TextUtils.isEmpty(complaintModel.getMobileNumber()) ? getString(R.string.NA) : complaintModel.getMobileNumber());
        // Editable fields take the raw model values; tab 2 below swaps empty ones for NA.
        edtResponse.setText(complaintModel.getComplaintResponse());
        edtResolution.setText(complaintModel.getComplaintResolution());
        edtRemarks.setText(complaintModel.getRemarks());
        tvTMRemarks.setText(TextUtils.isEmpty(complaintModel.getTmRemarks()) ? getString(R.string.NA) : complaintModel.getTmRemarks());

        // Title chosen from the role check in initUI; the remarks text itself is the same model
        // field either way.
        if (isSalesSelected) {
            titleTMRemarks.setText(getString(R.string.TM_REMARKS));
        } else {
            titleTMRemarks.setText(getString(R.string.CCM_REMARKS));
        }

        // Tab 2 is the read-only view: submit and the mandatory markers are hidden, the remarks
        // section is shown, empty values become NA, and every input is disabled, unfocusable and
        // given the disabled background, so neither typing nor the date pickers can change
        // anything.
        if (tabPosition == 2) {
            btnSubmit.setVisibility(View.GONE);
            tvMandatoryResolution.setVisibility(View.GONE);
            tvMandatoryResolutionTime.setVisibility(View.GONE);
            tvMandatoryResponseTime.setVisibility(View.GONE);
            tvMandatoryResp.setVisibility(View.GONE);
            llTMRemarks.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(complaintModel.getResponseDateTime()))
                tvResponseDateTime.setText(getString(R.string.NA));
            if (TextUtils.isEmpty(complaintModel.getResolutionDateTime()))
                tvResolutionDateTime.setText(getString(R.string.NA));
            if (TextUtils.isEmpty(complaintModel.getComplaintResolution()))
                edtResolution.setText(getString(R.string.NA));
            if (TextUtils.isEmpty(complaintModel.getComplaintResponse()))
                edtResponse.setText(getString(R.string.NA));
            if (TextUtils.isEmpty(complaintModel.getRemarks()))
                edtRemarks.setText(getString(R.string.NA));
            edtResponse.setEnabled(false);
            edtResolution.setEnabled(false);
            edtRemarks.setEnabled(false);
            edtResponse.setFocusable(false);
            edtResolution.setFocusable(false);
            edtRemarks.setFocusable(false);
            spComplaintType.setEnabled(false);
            spComplaintType.setClickable(false);
            edtRemarks.setBackground(getResources().getDrawable(R.drawable.background_edtittext_disabled));
            edtResponse.setBackground(getResources().getDrawable(R.drawable.background_edtittext_disabled));
            edtResolution.setBackground(getResources().getDrawable(R.drawable.background_edtittext_disabled));
            ivAdd.setVisibility(View.GONE);
            ivCancel.setVisibility(View.GONE);
            tvResolutionDateTime.setBackground(getResources().getDrawable(R.drawable.background_edtittext_disabled));
            tvResponseDateTime.setBackground(getResources().getDrawable(R.drawable.background_edtittext_disabled));
            tvResolutionDateTime.setEnabled(false);
            tvResponseDateTime.setEnabled(false);
            tvResponseDateTime.setClickable(false);
            tvResolutionDateTime.setClickable(false);
            tvResponseDateTime.setFocusable(false);
            tvResolutionDateTime.setFocusable(false);
            tvResponseDateTime.setFocusableInTouchMode(false);
            tvResolutionDateTime.setFocusableInTouchMode(false);
            // A server image sets isImageAvailable so tapping the photo opens it full size; ivAdd
            // stays hidden, so no new photo can be attached on this tab.
            if (!TextUtils.isEmpty(complaintModel.getImageUrl())) {
                isImageAvailable = true;
                // The last argument is one day in milliseconds, 24 × 60 × 60 × 1000 = 86,400,000.
                UrlImageViewHelper.setUrlDrawable(ivPhoto, complaintModel.getImageUrl(), R.drawable.ic_photo_placeholder, 24 * 60 * 60 * 1000L);
            } else
                ivPhoto.setImageDrawable(getResources().getDrawable(R.drawable.ic_photo_placeholder));
        } else if (tabPosition == 1) {
            // Tab 1 shows the remarks section only when TM remarks exist and marks the resolution
            // fields mandatory, matching validateInfo, which requires all four values on this tab.
            if (!TextUtils.isEmpty(complaintModel.getTmRemarks()))
                llTMRemarks.setVisibility(View.VISIBLE);
            else
                llTMRemarks.setVisibility(View.GONE);
            tvMandatoryResolution.setVisibility(View.VISIBLE);
            tvMandatoryResolutionTime.setVisibility(View.VISIBLE);
            tvMandatoryResponseTime.setVisibility(View.VISIBLE);
            // With a server image already present, ivCancel replaces ivAdd, so the user must
            // remove that image before attaching a new one.
            if (!TextUtils.isEmpty(complaintModel.getImageUrl())) {
                isImageAvailable = true;
                ivAdd.setVisibility(View.GONE);
                ivCancel.setVisibility(View.VISIBLE);
                UrlImageViewHelper.setUrlDrawable(ivPhoto, complaintModel.getImageUrl(), R.drawable.ic_photo_placeholder, 24 * 60 * 60 * 1000L);
            } else
                ivPhoto.setImageDrawable(getResources().getDrawable(R.drawable.ic_photo_placeholder));
        } else {
            // Tab 0 hides the resolution markers because validateInfo treats resolution as
            // optional there, though its text and date-time must be both filled or both empty.
            tvMandatoryResolution.setVisibility(View.GONE);
            llTMRemarks.setVisibility(View.GONE);
            tvMandatoryResolutionTime.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the spinner from ServiceManagerDA and selects the entry whose ItemID equals the
     * model's complaint type ID. If the list is null or empty the spinner gets no adapter.
     * Filtering in SpinnerAdapter is switched off only on tab 2.
     */
    private void getComplaintTypes() {
        ServiceManagerDA serviceManagerDA = new ServiceManagerDA();
        arrComplaintTypes = serviceManagerDA.getFMCustComplaintTypes();
        boolean isFilterEnable = (tabPosition != 2) ? true : false;
        if (arrComplaintTypes != null && arrComplaintTypes.size() > 0) {
            SpinnerAdapter arrComplaintsAdapter = new SpinnerAdapter(FMCustomerComplaintDetailActivity.this, R.id.txtItem, arrComplaintTypes, isFilterEnable);
            spComplaintType.setAdapter(arrComplaintsAdapter);
            arrComplaintsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            int selectSpinnerPosition = 0;
            for (int i = 0; i < arrComplaintTypes.size(); i++) {
                if (complaintModel.getComplaintTypeId() == arrComplaintTypes.get(i).ItemID) {
                    selectSpinnerPosition = i;
                    break;
                }
            }
            // Position 0 is selected when no entry matches the model's type ID.
            spComplaintType.setSelection(selectSpinnerPosition);
        }
    }

    /**
     * Shows a full-width chooser that neither Back nor an outside touch can close; each of its
     * three buttons dismisses it, and gallery and camera first launch their activity, whose result
     * arrives in onActivityResult.
     */
    public void chooseImageOptions() {
        final Dialog dialog = new Dialog(FMCustomerComplaintDetailActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_select_image_option);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvGallery = (TextView) dialog.findViewById(R.id.tvGallery);
        TextView tvCamera = (TextView) dialog.findViewById(R.id.tvCamera);
        AppCompatButton btnCancel = (AppCompatButton) dialog.findViewById(R.id.btnCancel);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tvGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickFromGallery();
                dialog.dismiss();
            }
        });
        tvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                captureFromCamera();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        String[] mimeTypes = {"image/jpeg", "image/png"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        startActivityForResult(intent, GALLERY_REQUEST_CODE);
    }

    /**
     * On API 23 and up the capture starts only when CAMERA is already granted; otherwise nothing
     * happens here, as the permission request runs earlier through verifyCameraPermission. Older
     * versions go straight to capture.
     */
    private void captureFromCamera() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                Intent takePictureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                // getImageFile also stores the target path in selectedImagePath, which the camera
                // branch of onActivityResult reads back instead of the returned intent.
                File file = getImageFile();
                takePictureIntent.putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ?
                                FileProvider.getUriForFile(FMCustomerComplaintDetailActivity.this, getApplicationContext().getPackageName() + ".provider", file)
                                : Uri.fromFile(file));
                startActivityForResult(takePictureIntent, CAMERA_REQUEST_CODE);
            }
        } else {
            Intent takePictureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            File file = getImageFile();
            takePictureIntent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ?
                            FileProvider.getUriForFile(FMCustomerComplaintDetailActivity.this, getApplicationContext().getPackageName() + ".provider", file)
                            : Uri.fromFile(file));
            startActivityForResult(takePictureIntent, CAMERA_REQUEST_CODE);
        }

    }

    /**
     * Handles only RESULT_OK, so a cancelled pick, capture or crop leaves the current photo as it
     * was. Any exception inside is printed and dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
            try {
                switch (requestCode) {
                    // A gallery pick is cropped from the chosen Uri into a new app image file,
                    // whose bare absolute path goes into selectedImagePath.
                    case GALLERY_REQUEST_CODE:
                        Uri uri = data.getData();
                        File img = FileUtils.getOutputImageFile("SwarajPics");
                        if (img != null) {
                            selectedImagePath = img.getAbsolutePath();
                            Uri.fromFile(img);
                            Uri destination = Uri.fromFile(img);
                            utilities.openCropActivity(FMCustomerComplaintDetailActivity.this, uri, destination);
                        }
                        break;
                    // The captured photo is cropped in place: source and destination are the same
                    // file Uri parsed from the "file:" path saved by getImageFile.
                    case CAMERA_REQUEST_CODE:
                        Uri uri1 = Uri.parse(selectedImagePath);
                        utilities.openCropActivity(FMCustomerComplaintDetailActivity.this, uri1, uri1);
                        break;
                    // The crop result swaps ivAdd for ivCancel before decoding, then passes the
                    // output Uri to showImage.
                    case UCrop.REQUEST_CROP:
                        if (data != null) {
                            ivAdd.setVisibility(View.GONE);
                            ivCancel.setVisibility(View.VISIBLE);
                            Uri mImageUri = UCrop.getOutput(data);
                            showImage(mImageUri);
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Resolves the Uri to a File, decodes it into bitmap and shows it. The File stays in file,
     * which saveCustomerComplaint uploads, and isImageAvailable is cleared so the enlarged view
     * uses this bitmap rather than the server URL. If file access or decoding throws, only a debug
     * line is logged and bitmap and both flags keep their previous values.
     */
    private void showImage(Uri uri) {
        try {
            // From KitKat the Uri, a file Uri in both crop paths, is resolved by FileUtils; older
            // versions fall back to selectedImagePath.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                file = com.velmera.swaraj.cdms.constants.FileUtils.getFile(FMCustomerComplaintDetailActivity.this, uri);
            else
                file = new File(selectedImagePath);

            FileInputStream in = new FileInputStream(file);
            // The stream is closed in finally even when decoding throws.
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            ivPhoto.setImageBitmap(bitmap);
            isImageAvailable = false;
            isBitMap = true;
        } catch (Exception e) {
            Log.d("PHOTO11", "Please select different picture.");
        }
    }

    /**
     * Creates the target file through FileUtils and stores its path with a "file:" prefix, so
     * Uri.parse later yields a file-scheme Uri.
     */
    private File getImageFile() {
        File file = FileUtils.getOutputImageFile("swarajPics");
        selectedImagePath = "file:" + file.getAbsolutePath();
        return file;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // On API 23 and up both permissions are checked first; the chooser opens once they are
            // granted, either here or from the permission callbacks.
            case R.id.ivAdd:
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
                    verifyCameraPermission(this);
                else
                    chooseImageOptions();
                break;
            // Removing the photo deletes the local cropped file, nulls file so the save sends no
            // image, clears both flags so tapping the placeholder does nothing, and restores
            // ivAdd.
            case R.id.ivCancel:
                isImageAvailable = false;
                isBitMap = false;
                deleteFile();
                file = null;
                ivCancel.setVisibility(View.GONE);
                ivAdd.setVisibility(View.VISIBLE);
                ivPhoto.setImageDrawable(getResources().getDrawable(R.drawable.ic_photo_placeholder));
                break;
            // A validation failure shows its own popup and stops here; on success the confirmation
            // dialog's Yes button performs the save. The tag argument is not read by this class's
            // showCustomPopup.
            case R.id.btnSubmit:
                if (validateInfo()) {
                    showCustomPopup(FMCustomerComplaintDetailActivity.this, getResources().getString(R.string.ALERT), getString(R.string.MSG_CONFIRMATION_PROCEED), getString(R.string.YES), getString(R.string.NO), "REFER_FRIEND");
                }
                break;
            // Opens the enlarged view only when there is a server image or a decoded local bitmap
            // to show.
            case R.id.ivPhoto:
                if (isImageAvailable || isBitMap)
                    openExpandImage();
                break;
            // The header back arrow discards any local cropped image before closing, as
            // onBackPressed does.
            case R.id.llBack:
                deleteFile();
                finish();
                break;
            case R.id.tvResponseDateTime:
                selectResponseDateTime();
                break;
            case R.id.tvResolutionDateTime:
                selectResolutionDateTime();
                break;
        }
    }

    /**
     * Opens the chooser directly only when both CAMERA and WRITE_EXTERNAL_STORAGE are granted;
     * otherwise both are requested together under PERMISSIONS_REQUEST.
     */
    public void verifyCameraPermission(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        int permission_extrnal = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission == PackageManager.PERMISSION_GRANTED && permission_extrnal == PackageManager.PERMISSION_GRANTED) {
            chooseImageOptions();
        } else {
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS,
                    PERMISSIONS_REQUEST
            );
        }
    }

    /**
     * grantResults[0] is the CAMERA result, as CAMERA is first in PERMISSIONS, so the chooser
     * opens when camera access is granted whatever the storage result. A denial or an empty result
     * shows an alert instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    chooseImageOptions();
                } else {
                    showPopup(this, getResources().getString(R.string.text_Alert), "Please give permission to aceess Camera to proceed further", getString(R.string.OK), "", "");

                }
            }
        }
    }

    /**
     * BaseActivity hook; a grant reported through it also opens the chooser after the base
     * handling.
     */
    @Override
    public void onPermissionGranted(int requestCode) {
        super.onPermissionGranted(requestCode);
        chooseImageOptions();
    }

    /**
     * BaseActivity hook for a blocked permission; after the base handling it shows the same camera
     * alert as a denial.
     */
    @Override
    public void onPermissionStatusBlocked(int requestCode, String[] permissions, int[] grantResults) {
        super.onPermissionStatusBlocked(requestCode, permissions, grantResults);
        showPopup(this, getResources().getString(R.string.text_Alert), "Please give permission to aceess Camera to proceed further", getString(R.string.OK), "", "");
    }

    /**
     * Opens a date picker at the response calendar's date, bounded from restrictMinimumCal up to
     * today. Picking a date writes it into responseDateTimeCal and chains straight to the time
     * picker; Cancel here ends the flow with nothing changed.
     */
    private void selectResponseDateTime() {
        try {
            int year = responseDateTimeCal.get(Calendar.YEAR);
            int month = responseDateTimeCal.get(Calendar.MONTH);
            int day = responseDateTimeCal.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view1, int yearSelected, int monthOfYear,
                                      int dayOfMonth) {
                    // These two lines rewrite their own values, keeping the previously held time
                    // while only the date changes.
                    responseDateTimeCal.set(Calendar.HOUR_OF_DAY, responseDateTimeCal.get(Calendar.HOUR_OF_DAY));
                    responseDateTimeCal.set(Calendar.MINUTE, responseDateTimeCal.get(Calendar.MINUTE));
                    responseDateTimeCal.set(Calendar.DATE, dayOfMonth);
                    responseDateTimeCal.set(Calendar.MONTH, monthOfYear);
                    responseDateTimeCal.set(Calendar.YEAR, yearSelected);
                    // responseDate carries the picked date into selectResponseTime, which resets
                    // the calendar from it.
                    responseDate = responseDateTimeCal.getTime();
                    selectResponseTime();
                }
            }, year, month, day);
            // The latest pickable day is today, and the later time check
            // still rejects future times.
            datePickerDialog.getDatePicker().setMaxDate(formatter.getCurrentDate().getTime());
            // Both bounds are in milliseconds; the minimum comes from setDateTimeDetails.
            datePickerDialog.getDatePicker().setMinDate(restrictMinimumCal.getTimeInMillis());
            datePickerDialog.setTitle("");
            datePickerDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a 12-hour time picker at the held hour and minute. The flag sits in a one-element
     * array so the anonymous time listener can set it while the dismiss listener reads it.
     */
    private void selectResponseTime() {
        responseDateTimeCal.setTime(responseDate);
        int hour = responseDateTimeCal.get(Calendar.HOUR_OF_DAY);
        int minute = responseDateTimeCal.get(Calendar.MINUTE);
        final boolean[] timeSet = {false};
        TimePickerDialog timePickerDialog = new TimePickerDialog(this,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view1, int hour,
                                          int minute) {
                        timeSet[0] = true;
                        responseDateTimeCal.set(Calendar.HOUR_OF_DAY, hour);
                        responseDateTimeCal.set(Calendar.MINUTE, minute);
                        // The date lines rewrite unchanged values, so only hour and minute change
                        // here.
                        responseDateTimeCal.set(Calendar.DATE, responseDateTimeCal.get(Calendar.DATE));
                        responseDateTimeCal.set(Calendar.MONTH, responseDateTimeCal.get(Calendar.MONTH));
                        responseDateTimeCal.set(Calendar.YEAR, responseDateTimeCal.get(Calendar.YEAR));
                    }
                }, hour, minute, false);
        timePickerDialog.setTitle("");
        timePickerDialog.show();
        // The check runs on dismiss only after a time was set, not on Cancel. The label only
        // changes when the time is no later than now and no earlier than the complaint time, so
        // the label holds the last accepted value.
        timePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (!timeSet[0])
                    return;
                // Example: complaint at 10:00 today. Picking 09:30 today gives the response-time
                // alert, a time later than now gives the current-time alert, and 11:00 when it is
                // already past 11:00 is accepted. responseDateTimeCal itself keeps a rejected
                // value, so the next picker opens on it.
                if (responseDateTimeCal.getTimeInMillis() > Calendar.getInstance().getTimeInMillis())
                    showPopup(FMCustomerComplaintDetailActivity.this, getResources().getString(R.string.ALERT), getString(R.string.VALIDATION_MSG_RESPONSE_CURRENT_TIME), getString(R.string.OK), "", "");
                else if (responseDateTimeCal.getTimeInMillis() < complaintDateCal.getTimeInMillis())
                    showPopup(FMCustomerComplaintDetailActivity.this, getResources().getString(R.string.ALERT), getString(R.string.VALIDATION_MSG_RESPONSE_TIME), getString(R.string.OK), "", "");
                else {
                    // The label is written only here and in JOBCARD_EXP_DEL_LOCAL_FORMAT, the same
                    // format setDateTimeDetails uses for stored values; validateInfo and the save
                    // read this text, not the calendar.
                    responseDate = responseDateTimeCal.getTime();
                    tvResponseDateTime.setText(formatter.getDateToString(responseDate, formatter.JOBCARD_EXP_DEL_LOCAL_FORMAT));
                }
            }
        });
    }

    /**
     * Same flow as the response picker, with the same minimum day, but writing
     * resolutionDateTimeCal and chaining to selectResolutionTime.
     */
    private void selectResolutionDateTime() {
        try {
            int year = resolutionDateTimeCal.get(Calendar.YEAR);
            int month = resolutionDateTimeCal.get(Calendar.MONTH);
            int day = resolutionDateTimeCal.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view1, int yearSelected, int monthOfYear,
                                      int dayOfMonth) {
                    // Keeps the held time; only the date fields change.
                    resolutionDateTimeCal.set(Calendar.HOUR_OF_DAY, resolutionDateTimeCal.get(Calendar.HOUR_OF_DAY));
                    resolutionDateTimeCal.set(Calendar.MINUTE, resolutionDateTimeCal.get(Calendar.MINUTE));
                    resolutionDateTimeCal.set(Calendar.DATE, dayOfMonth);
                    resolutionDateTimeCal.set(Calendar.MONTH, monthOfYear);
                    resolutionDateTimeCal.set(Calendar.YEAR, yearSelected);
                    resolutionDate = resolutionDateTimeCal.getTime();
                    selectResolutionTime();
                }
            }, year, month, day);
            // Same limit, the current time, as the response picker.
            datePickerDialog.getDatePicker().setMaxDate(formatter.getCurrentDate().getTime());
            datePickerDialog.getDatePicker().setMinDate(restrictMinimumCal.getTimeInMillis());
            datePickerDialog.setTitle("");
            datePickerDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Twelve-hour picker for the resolution time, reset first from resolutionDate; the dismiss
     * check runs only when the time listener has fired.
     */
    private void selectResolutionTime() {
        resolutionDateTimeCal.setTime(resolutionDate);
        int hour = resolutionDateTimeCal.get(Calendar.HOUR_OF_DAY);
        int minute = resolutionDateTimeCal.get(Calendar.MINUTE);
        final boolean[] timeSet = {false};
        TimePickerDialog timePickerDialog = new TimePickerDialog(this,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view1, int hour,
                                          int minute) {
                        timeSet[0] = true;
                        resolutionDateTimeCal.set(Calendar.HOUR_OF_DAY, hour);
                        resolutionDateTimeCal.set(Calendar.MINUTE, minute);
                        resolutionDateTimeCal.set(Calendar.DATE, resolutionDateTimeCal.get(Calendar.DATE));
                        resolutionDateTimeCal.set(Calendar.MONTH, resolutionDateTimeCal.get(Calendar.MONTH));
                        resolutionDateTimeCal.set(Calendar.YEAR, resolutionDateTimeCal.get(Calendar.YEAR));
                    }
                }, hour, minute, false);
        timePickerDialog.setTitle("");
        timePickerDialog.show();
        // Uses the same bounds as the response check: no later than now and no earlier than the
        // complaint time. The resolution label changes only when both pass; otherwise one of the
        // two resolution alerts appears.
        timePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (!timeSet[0])
                    return;
                if (resolutionDateTimeCal.getTimeInMillis() > Calendar.getInstance().getTimeInMillis())
                    showPopup(FMCustomerComplaintDetailActivity.this, getResources().getString(R.string.ALERT), getString(R.string.VALIDATION_MSG_RESOLUTION_CURRENT_TIME), getString(R.string.OK), "", "");
                else if (resolutionDateTimeCal.getTimeInMillis() < complaintDateCal.getTimeInMillis()) {
                    showPopup(FMCustomerComplaintDetailActivity.this, getResources().getString(R.string.ALERT), getString(R.string.VALIDATION_MSG_RESOLUTION_TIME), getString(R.string.OK), "", "");
                } else {
                    resolutionDate = resolutionDateTimeCal.getTime();
                    tvResolutionDateTime.setText(formatter.getDateToString(resolutionDate, formatter.JOBCARD_EXP_DEL_LOCAL_FORMAT));
                }
            }
        });
    }

    /**
     * Checks trimmed field and label texts in order and stops at the first failure with its own
     * popup. Tab 0 needs response text and date-time, and the resolution text and date-time must
     * be both present or both absent; tab 1 needs all four. Any other tab passes. Example on tab
     * 0: resolution text typed but no resolution date-time fails the third check.
     */
    private boolean validateInfo() {
        if (tabPosition == 0) {
            if (TextUtils.isEmpty(edtResponse.getText().toString().trim())) {
                showPopup(this, getResources().getString(R.string.ALERT), getResources().getString(R.string.MSG_ALERT_COMPLAINT_RESPONSE_TIME), getString(R.string.OK), "", "");
                return false;
            } else if (TextUtils.isEmpty(tvResponseDateTime.getText().toString().trim())) {
                showPopup(this, getResources().getString(R.string.ALERT), getResources().getString(R.string.VALIDATION_MSG_COMPLAINT_RESPONSE_DATE_TIME), getString(R.string.OK), "", "");
                return false;
            } else if (!TextUtils.isEmpty(edtResolution.getText().toString().trim()) && TextUtils.isEmpty(tvResolutionDateTime.getText().toString().trim())) {
                showPopup(this, getResources().getString(R.string.ALERT), getResources().getString(R.string.VALIDATION_MSG_COMPLAINT_RESOLUTION_DATE_TIME), getString(R.string.OK), "", "");
                return false;
            } else if (TextUtils.isEmpty(edtResolution.getText().toString().trim()) && !TextUtils.isEmpty(tvResolutionDateTime.getText().toString().trim())) {
                showPopup(this, getResources().getString(R.string.ALERT), getResources().getString(R.string.MSG_ALERT_COMPLAINT_RESOLUTION), getString(R.string.OK), "", "");
                return false;
            }
        } else if (tabPosition == 1) {
            if (TextUtils.isEmpty(edtResponse.getText().toString().trim())) {
                showPopup(this, getResources().getString(R.string.ALERT), getResources().getString(R.string.MSG_ALERT_COMPLAINT_RESPONSE_TIME), getString(R.string.OK), "", "");
                return false;
            } else if (TextUtils.isEmpty(tvResponseDateTime.getText().toString().trim())) {
                showPopup(this, getResources().getString(R.string.ALERT), getResources().getString(R.string.VALIDATION_MSG_COMPLAINT_RESPONSE_DATE_TIME), getString(R.string.OK), "", "");
                return false;
            } else if (TextUtils.isEmpty(edtResolution.getText().toString().trim())) {
                showPopup(this, getResources().getString(R.string.ALERT), getResources().getString(R.string.MSG_ALERT_COMPLAINT_RESOLUTION), getString(R.string.OK), "", "");
                return false;
            } else if (TextUtils.isEmpty(tvResolutionDateTime.getText().toString().trim())) {
                showPopup(this, getResources().getString(R.string.ALERT), getResources().getString(R.string.VALIDATION_MSG_COMPLAINT_RESOLUTION_DATE_TIME), getString(R.string.OK), "", "");
                return false;
            }
        }
        return true;
    }

    /**
     * Confirmation dialog for submit: full width, closable only by its buttons, each button shown
     * only when its text is non-empty.
     */
    public void showCustomPopup(Context context, String title, String message,
                                String yesButtonText, String noButtonText, String tag) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow()
                    .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.layout_custom_dialog);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            ((TextView) dialog.findViewById(R.id.txtTitle)).setText(title);
            ((TextView) dialog.findViewById(R.id.txtDesc)).setText(message);

            TextView btnYes = (TextView) dialog.findViewById(R.id.btnPositive);
            TextView btnNo = (TextView) dialog.findViewById(R.id.btnNegative);
            if (!yesButtonText.equalsIgnoreCase("")) {
                btnYes.setVisibility(View.VISIBLE);
                btnYes.setText(yesButtonText);
            } else btnYes.setVisibility(View.GONE);
            if (!noButtonText.equalsIgnoreCase("")) {
                btnNo.setVisibility(View.VISIBLE);
                btnNo.setText(noButtonText);
            } else btnNo.setVisibility(View.GONE);

            // Yes stops the counter before calling saveCustomerComplaint, even when the save does
            // not start for lack of a network, and the counter is not restarted.
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chronometer.stop();
                    saveCustomerComplaint();
                    dialog.dismiss();
                }
            });
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openCropActivity(Uri sourceUri, Uri destinationUri) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionQuality(100);
        options.setMaxBitmapSize(10000);
        options.setCropFrameColor(ContextCompat.getColor(this, R.color.colorAccent));
        UCrop.of(sourceUri, destinationUri)
                .withOptions(options)
                .withAspectRatio(5, 5)
                .start(FMCustomerComplaintDetailActivity.this);
    }

    /**
     * Sends the user and dealer IDs from preferences (0 when absent), the complaint ID, the
     * trimmed texts, the ItemID of the selected type, file (null when no new photo) and the two
     * date-time label strings as displayed. The loader appears only when saveFMCustomerComplaint
     * returns true, and its reply then arrives in dataRetreived. With no connection only the
     * no-internet dialog shows.
     */
    private void saveCustomerComplaint() {
        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            if(commonBL.saveFMCustomerComplaint(preferences.getIntFromPreference(Preferences.USER_ID,0), preferences.getIntFromPreference(Preferences.DEALER_ID,0), complaintModel.getComplaintID()
                    , edtResponse.getText().toString().trim(), arrComplaintTypes.get(spComplaintType.getSelectedItemPosition()).ItemID, edtResolution.getText().toString().trim(), edtRemarks.getText().toString().trim(), file, tvResponseDateTime.getText().toString().trim(), tvResolutionDateTime.getText().toString().trim()))
            showloader(getString(R.string.MSG_SAVING_COMPLAINTS_LOADER));
        } else showNoInternetDialog();
    }

    /**
     * Handles only the save reply. Success deletes the uploaded local image and shows the server
     * message with the CUSTOMER_COMPLAINT tag; an error shows the message with an empty tag and
     * keeps the image for another try. response.data is cast to String in both branches.
     */
    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {
            case WS_SAVE_FM_CUSTOMER_COMPLAINT:
                hideloader();
                if (!response.isError) {
                    String message = (String) response.data;
                    deleteFile();
                    showPopup(this, getString(R.string.ALERT), message, getString(R.string.OK), "", "CUSTOMER_COMPLAINT");
                } else {
                    hideloader();
                    String message = (String) response.data;
                    showPopup(this, getString(R.string.ALERT), message, getString(R.string.OK), "", "");
                }
                break;
        }
    }

    /**
     * Deletes the file held in file, if any; the log lines print selectedImagePath, which for a
     * camera photo carries the "file:" prefix. The field keeps its reference, and a second call
     * sees exists() false and does nothing.
     */
    private void deleteFile() {
        if (file != null && file.exists()) {
            if (file.delete()) {
                System.out.println("file Deleted :" + selectedImagePath);
            } else {
                System.out.println("file not Deleted :" + selectedImagePath);
            }
        }
    }

    /**
     * Shows the photo in a square dialog that only imgCross closes. A server image is reloaded
     * from its URL; otherwise the decoded local bitmap is shown.
     */
    private void openExpandImage() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_expand_image);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        // The screen width is used for both sides, giving a square as wide as the screen.
        dialog.getWindow().setLayout(width, width);
        ImageView ivCross = (ImageView) dialog.findViewById(R.id.imgCross);
        ImageView ivExpandImage = (ImageView) dialog.findViewById(R.id.ivExpandImage);
        // isImageAvailable takes precedence over isBitMap; showImage clears it, so after a new
        // crop the local bitmap is shown.
        if (isImageAvailable)
            UrlImageViewHelper.setUrlDrawable(ivExpandImage, complaintModel.getImageUrl(), R.drawable.ic_photo_placeholder, 24 * 60 * 60 * 1000L);
        else
            ivExpandImage.setImageBitmap(bitmap);
        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Runs the base back handling, then removes any local cropped image before finishing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        deleteFile();
        finish();
    }

}
