/*
 * Shows one customer complaint taken from the launching intent and lets the user fill in the
 * response and resolution texts, their date-times, the complaint type, remarks and an optional
 * photo, then submits them through CommonBL. The tab position from the intent sets the mode: 0
 * starts the elapsed-time chronometer, 1 also requires the resolution fields, and 2 is read-only
 * with submit hidden. A photo goes from the camera or gallery into uCrop, and then showImage puts
 * the cropped file and its bitmap into shared fields; saveCustomerComplaint passes that file along
 * and deleteFile removes it on cancel, back or a successful save. Each date-time goes through a
 * date picker, then a time picker, then a check when the time picker closes, and only the text
 * views' contents are submitted. The server's answer to the save arrives in dataRetreived.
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
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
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

/**
 * Screen for one complaint that works with the shared header, loader and popup helpers inherited
 * from BaseActivity and receives service results through dataRetreived.
 */
public class CustomerComplaintDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final int GALLERY_REQUEST_CODE = 100;
    private static final int CAMERA_REQUEST_CODE = 101;
    /**
     * Same number as CAMERA_REQUEST_CODE, but the two are used by different callbacks: this one by
     * onRequestPermissionsResult, the other by onActivityResult.
     */
    private static final int PERMISSIONS_REQUEST = 101; // Permission Request Code
    /**
     * Requested together by verifyCameraPermission; onRequestPermissionsResult only checks the
     * first result, which is CAMERA because of this order.
     */
    private static String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}; // Permission Field
    private RelativeLayout view;
    private AppCompatButton btnSubmit;
    private TextView tvDealerCity, tvComplaintNo, tvVillage, tvComplaintDate, tvCustomerName, tvTractorModel,
            tvCustomerComplaint, tvMobileNumber, tvResponseDateTime, tvResolutionDateTime,
            tvMandatoryResolution, tvMandatoryResp, tvTMRemarks, titleTMRemarks, tvMandatoryResolutionTime, tvMandatoryResponseTime;
    private EditText edtResponse, edtResolution, edtRemarks;
    private ImageView ivPhoto, ivCancel, ivAdd;
    private LinearLayout llTMRemarks;
    /**
     * selectedImagePath holds "file:"-prefixed paths for camera shots (getImageFile) but plain
     * absolute paths for gallery picks, so the two flows parse it differently.
     */
    private String cameraFilePath = "", selectedImagePath = "";
    private AppCompatSpinner spComplaintType;
    private Bitmap bitmap;
    /**
     * Mode chosen by the caller: 0 runs the chronometer, 1 requires resolution fields, 2 shows
     * everything read-only; other values fall to the last branch of setDetails.
     */
    private int tabPosition = 0;
    public CommonBL commonBL;
    private Preferences preferences;
    private CustomerComplaintModel complaintModel;
    /**
     * True for every role except SVMGR; it only picks which remarks title is shown.
     */
    private boolean isSalesSelected = false;
    /**
     * True when the photo comes from the complaint's server URL; openExpandImage then reloads that
     * URL instead of showing the local bitmap.
     */
    private boolean isImageAvailable = false;
    /**
     * True once a cropped local image is decoded into bitmap; with isImageAvailable it decides
     * whether tapping the photo opens the enlarged view.
     */
    private boolean isBitMap = false;
    private RelativeLayout rlImage;
    private ArrayList<ItemDO> arrSearchList, arrComplaintTypes;
    private Utilities utils;
    private Chronometer chronometer;
    private DateTimeFormatter formatter;
    /**
     * Cropped image file set by showImage; it is handed to saveCustomerComplaint, and deleteFile
     * removes it from disk.
     */
    private File file;
    private Date responseDate, resolutionDate;
    /**
     * restrictMinimumCal is the earliest date either date picker allows, and complaintDateCal is
     * the floor the time checks enforce.
     */
    private Calendar responseDateTimeCal, resolutionDateTimeCal, complaintDateCal, restrictMinimumCal;

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.TXT_TRACTOR_COMPLAINTS));
        llFloatingMenu.setVisibility(View.GONE);
        tvNotificationCount.setVisibility(View.GONE);
        tvArrowNotificationCount.setVisibility(View.GONE);
        ivNotification.setVisibility(View.INVISIBLE);
        llBadge.setVisibility(View.GONE);
        llArrowBadge.setVisibility(View.GONE);
        rlNotificationArrow.setVisibility(View.GONE);
        setDrawerEnabled(false);
        preferences = new Preferences(this);
        utils = Utilities.getInstance(this);
        formatter = DateTimeFormatter.getInstance(this);
        if (getIntent() != null) {
            // Assumes the intent carries extras; getExtras() is dereferenced directly, so
            // launching without them fails here.
            tabPosition = getIntent().getExtras().getInt(Extras.SELECTED_ITEM_POSITION.name());
            // complaintModel must be set before initUI, which reads it for the timer, dates,
            // spinner selection and text fields.
            complaintModel = (CustomerComplaintModel) getIntent().getExtras().getSerializable(Extras.SELECTED_ITEM.name());
        }
        initUI();
    }

    private void initUI() {

        // Any role other than SVMGR counts as sales, which later selects the TM remarks title over
        // the CCM one.
        if (preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.SVMGR))
            isSalesSelected = false;
        else isSalesSelected = true;
        commonBL = new CommonBL(this, this);
        preferences = new Preferences(this);

        // The layout is inflated detached and attached to llBaseMiddle only at the end of initUI,
        // after every field is filled.
        view = (RelativeLayout) inflater.inflate(R.layout.activity_customer_complaint_detail, null);
        tvDealerCity = view.findViewById(R.id.tvDealerCity);
        tvComplaintNo = view.findViewById(R.id.tvComplaintNo);
        tvVillage = view.findViewById(R.id.tvVillage);
        tvComplaintDate = view.findViewById(R.id.tvComplaintDate);
        tvCustomerName = view.findViewById(R.id.tvCustomerName);
        tvTractorModel = view.findViewById(R.id.tvTractorModel);
        tvCustomerComplaint = view.findViewById(R.id.tvCustomerComplaint);
        tvMobileNumber = view.findViewById(R.id.tvMobileNumber);
        edtResponse = view.findViewById(R.id.edtResponse);
        edtResolution = view.findViewById(R.id.edtResolution);
        tvResponseDateTime = view.findViewById(R.id.tvResponseDateTime);
        tvResolutionDateTime = view.findViewById(R.id.tvResolutionDateTime);
        tvMandatoryResolutionTime = view.findViewById(R.id.tvMandatoryResolutionTime);
        tvMandatoryResponseTime = view.findViewById(R.id.tvMandatoryResponseTime);
        edtRemarks = view.findViewById(R.id.edtRemarks);
        tvMandatoryResolution = view.findViewById(R.id.tvMandatoryResolution);
        tvMandatoryResp = view.findViewById(R.id.tvMandatoryResp);
        llTMRemarks = (LinearLayout) view.findViewById(R.id.llTMRemarks);
        tvTMRemarks = (TextView) view.findViewById(R.id.tvTMRemarks);
        titleTMRemarks = (TextView) view.findViewById(R.id.titleTMRemarks);
        spComplaintType = view.findViewById(R.id.spComplaintType);
        ivPhoto = view.findViewById(R.id.ivPhoto);
        ivCancel = view.findViewById(R.id.ivCancel);
        ivAdd = view.findViewById(R.id.ivAdd);
        chronometer = view.findViewById(R.id.chronometer);
        rlImage = view.findViewById(R.id.rlImage);
        btnSubmit = view.findViewById(R.id.btnSubmit);

        ivCancel.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        ivPhoto.setOnClickListener(this);
        llBack.setOnClickListener(this);
        tvResponseDateTime.setOnClickListener(this);
        tvResolutionDateTime.setOnClickListener(this);

        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chrono) {
                // Formats elapsed milliseconds as hh:mm:ss. For example, 3,725,000 ms gives h = 1,
                // m = 125,000 / 60,000 = 2 and s = 5,000 / 1,000 = 5, shown as "01:02:05". Hours
                // are not wrapped, so 26 hours shows as "26".
                long time = SystemClock.elapsedRealtime() - chrono.getBase();
                int h = (int) (time / 3600000);
                int m = (int) (time - h * 3600000) / 60000;
                int s = (int) (time - h * 3600000 - m * 60000) / 1000;
                String hh = h < 10 ? "0" + h : h + "";
                String mm = m < 10 ? "0" + m : m + "";
                String ss = s < 10 ? "0" + s : s + "";
                chrono.setText(hh + ":" + mm + ":" + ss);
            }
        });
        // Backdates the base by the model's timer value times 1000, so that value is read as
        // seconds already elapsed and the display resumes from it.
        chronometer.setBase(SystemClock.elapsedRealtime() - (complaintModel.getTimerHours() * 1000L));
        // Only mode 0 counts live; the other modes show the stored elapsed time frozen.
        if (tabPosition == 0)
            chronometer.start();
        else
            chronometer.stop();

        // Must run before any date picker opens, because the pickers read the calendars created
        // here.
        setDateTimeDetails();

        tvResponseDateTime.setOnClickListener(this);
        tvResolutionDateTime.setOnClickListener(this);

        // Loads the spinner before setDetails; the saved complaint type is selected here from the
        // model's type id.
        getComplaintTypes();
        setDetails();
        llBaseMiddle.addView(view);
    }

    private void setDateTimeDetails() {

        // All four calendars start at the current time, so a complaint with no saved response or
        // resolution time opens its picker on today.
        complaintDateCal = Calendar.getInstance();
        restrictMinimumCal = Calendar.getInstance();

        responseDateTimeCal = Calendar.getInstance();
        resolutionDateTimeCal = Calendar.getInstance();


        if (!TextUtils.isEmpty(complaintModel.getResponseDateTime())) {
            // The stored string is parsed with PICKUP_DATE_TIME_FORMAT to seed the picker and
            // reformatted with JOBCARD_EXP_DEL_LOCAL_FORMAT for display; the displayed text is
            // what gets submitted.
            responseDateTimeCal.setTime(formatter.returnDate(complaintModel.getResponseDateTime(), formatter.PICKUP_DATE_TIME_FORMAT));
            tvResponseDateTime.setText(formatter.formatDate(formatter.PICKUP_DATE_TIME_FORMAT, complaintModel.getResponseDateTime(), formatter.JOBCARD_EXP_DEL_LOCAL_FORMAT));
        }

        if (!TextUtils.isEmpty(complaintModel.getResolutionDateTime())) {
            resolutionDateTimeCal.setTime(formatter.returnDate(complaintModel.getResolutionDateTime(), formatter.PICKUP_DATE_TIME_FORMAT));
            tvResolutionDateTime.setText(formatter.formatDate(formatter.PICKUP_DATE_TIME_FORMAT, complaintModel.getResolutionDateTime(), formatter.JOBCARD_EXP_DEL_LOCAL_FORMAT));
        }

        // The complaint time is required here; it becomes the lower bound that both time checks
        // compare against.
        complaintDateCal.setTime(formatter.returnDate(complaintModel.getComplaintDateTime(), formatter.PICKUP_DATE_TIME_FORMAT));
        long diff = formatter.getHoursDifference(complaintDateCal.getTimeInMillis(), Calendar.getInstance().getTimeInMillis());
        // Sets how far back the pickers go. With a complaint 10 hours old the minimum is the
        // complaint time itself. With one 100 hours old, more than 72, the minimum becomes now
        // minus 3 days, so the earlier days cannot be picked.
        if (diff <= 72) {
            restrictMinimumCal.setTime(complaintDateCal.getTime());
        } else
            restrictMinimumCal.add(Calendar.DATE, -3);

    }

    private void setDetails() {

        // Each read-only field falls back to the NA string when the model value is empty or null.
        tvDealerCity.setText(TextUtils.isEmpty(complaintModel.getDealerCity()) ? getString(R.string.NA) : complaintModel.getDealerCity());
        tvComplaintNo.setText(TextUtils.isEmpty(complaintModel.getComplaintNumber()) ? getString(R.string.NA) : complaintModel.getComplaintNumber());
        tvVillage.setText(TextUtils.isEmpty(complaintModel.getVillage()) ? getString(R.string.NA) : complaintModel.getVillage());
        tvComplaintDate.setText(TextUtils.isEmpty(complaintModel.getComplaintDateTime()) ? getString(R.string.NA) : formatter.formatDate(formatter.PICKUP_DATE_TIME_FORMAT, complaintModel.getComplaintDateTime(), formatter.JOBCARD_EXP_DEL_LOCAL_FORMAT));
        tvCustomerName.setText(TextUtils.isEmpty(complaintModel.getCustomerName()) ? getString(R.string.NA) : complaintModel.getCustomerName());
        tvTractorModel.setText(TextUtils.isEmpty(complaintModel.getModelName()) ? getString(R.string.NA) : complaintModel.getModelName());
        tvCustomerComplaint.setText(TextUtils.isEmpty(complaintModel.getComplaintName()) ? getString(R.string.NA) : complaintModel.getComplaintName());
        tvMobileNumber.setText(TextUtils.isEmpty(complaintModel.getMobileNumber()) ? getString(R.string.NA) : complaintModel.getMobileNumber());

        // Editable fields take the raw model values with no NA fallback, so an empty value leaves
        // them blank and the required-field checks still apply.
        edtResponse.setText(complaintModel.getComplaintResponse());
        edtResolution.setText(complaintModel.getComplaintResolution());
        edtRemarks.setText(complaintModel.getRemarks());


        tvTMRemarks.setText(TextUtils.isEmpty(complaintModel.getTmRemarks()) ? getString(R.string.NA) : complaintModel.getTmRemarks());
        // Only the label changes with role; the remarks value shown is always the model's TM
        // remarks.
        if (isSalesSelected)
            titleTMRemarks.setText(getString(R.string.TM_REMARKS));
        else
            titleTMRemarks.setText(getString(R.string.CCM_REMARKS));

        // Read-only mode: hides submit and the mandatory markers, shows remarks, fills blanks with
        // NA, and disables every input so nothing can be changed or picked.
        if (tabPosition == 2) {
            btnSubmit.setVisibility(View.GONE);
            tvMandatoryResolution.setVisibility(View.GONE);
            tvMandatoryResolutionTime.setVisibility(View.GONE);
            tvMandatoryResponseTime.setVisibility(View.GONE);
            tvMandatoryResp.setVisibility(View.GONE);
            llTMRemarks.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(complaintModel.getResponseDateTime())) {
                tvResponseDateTime.setText(getString(R.string.NA));
            }
            if (TextUtils.isEmpty(complaintModel.getResolutionDateTime())) {
                tvResolutionDateTime.setText(getString(R.string.NA));
            }
            if (TextUtils.isEmpty(complaintModel.getComplaintResolution())) {
                edtResolution.setText(getString(R.string.NA));
            }
            if (TextUtils.isEmpty(complaintModel.getComplaintResponse())) {
                edtResponse.setText(getString(R.string.NA));
            }
            if (TextUtils.isEmpty(complaintModel.getRemarks())) {
                edtRemarks.setText(getString(R.string.NA));
            }

            // Turning off both enabled and focusable keeps the texts from taking input or focus.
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

            // A server image marks isImageAvailable so that tapping the photo opens the enlarged
            // view from the URL.
            if (!TextUtils.isEmpty(complaintModel.getImageUrl())) {
                isImageAvailable = true;
                // The last argument is 86,400,000 ms, one day.
                UrlImageViewHelper.setUrlDrawable(ivPhoto, complaintModel.getImageUrl(), R.drawable.ic_photo_placeholder, 1000 * 60 * 60 * 24L);
            } else
                ivPhoto.setImageDrawable(getResources().getDrawable(R.drawable.ic_photo_placeholder));
        } else if (tabPosition == 1) {

            if (!TextUtils.isEmpty(complaintModel.getTmRemarks())) {
                llTMRemarks.setVisibility(View.VISIBLE);
            } else llTMRemarks.setVisibility(View.GONE);
            tvMandatoryResolution.setVisibility(View.VISIBLE);
            tvMandatoryResolutionTime.setVisibility(View.VISIBLE);
            tvMandatoryResponseTime.setVisibility(View.VISIBLE);

            // An existing server image swaps the add button for the cancel button, so the user
            // must clear it before adding a new photo.
            if (!TextUtils.isEmpty(complaintModel.getImageUrl())) {
                isImageAvailable = true;
                ivAdd.setVisibility(View.GONE);
                ivCancel.setVisibility(View.VISIBLE);
                UrlImageViewHelper.setUrlDrawable(ivPhoto, complaintModel.getImageUrl(), R.drawable.ic_photo_placeholder, 1000 * 60 * 60 * 24L);
            } else
                ivPhoto.setImageDrawable(getResources().getDrawable(R.drawable.ic_photo_placeholder));

        } else {
            // Any other position, including 0, hides the resolution markers and remarks and leaves
            // all inputs editable.
            tvMandatoryResolution.setVisibility(View.GONE);
            llTMRemarks.setVisibility(View.GONE);
            tvMandatoryResolutionTime.setVisibility(View.GONE);
        }
    }

    private void getComplaintTypes() {
        // Index 0 is a placeholder with ItemID 0 whose name is the "select complaint" text;
        // validateInfo rejects that name, so a real type must be chosen before submitting.
        arrComplaintTypes = new ArrayList<>();
        ItemDO itemDO = new ItemDO();
        itemDO.ItemID = 0;
        itemDO.ItemName = getResources().getString(R.string.select_complaint);
        arrComplaintTypes.add(itemDO);
        boolean enable = true;
        ServiceManagerDA serviceManagerDA = new ServiceManagerDA();
        arrComplaintTypes.addAll(serviceManagerDA.getComplaintTypes());
        // In read-only mode the adapter is built with enable false.
        if (tabPosition == 2)
            enable = false;
        int position = 0;
        if (arrComplaintTypes != null && arrComplaintTypes.size() > 0) {
            SpinnerAdapter spinnerDataAdapter = new SpinnerAdapter(this, R.id.txtItem, arrComplaintTypes, enable);
            spComplaintType.setAdapter(spinnerDataAdapter);
            spComplaintType.setSelection(0, false);
            // Greys the placeholder row's text as a hint color.
            TextView selectedText = (TextView) spComplaintType.getChildAt(0).findViewById(R.id.txtItem);
            selectedText.setTextColor(getResources().getColor(R.color.COLOR_HINT));

            spComplaintType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                // Records the chosen name for validateInfo and re-greys the text whenever the
                // placeholder is chosen again.
                public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                    if (i == 0 && view != null)
                        ((TextView) view.findViewById(R.id.txtItem)).setTextColor(getResources().getColor(R.color.COLOR_HINT));
                    selectedComplaintType = arrComplaintTypes.get(i).ItemName.toString();

                    Log.d("selection", "" + selectedComplaintType);
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            spinnerDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // Finds the first entry whose ItemID matches the model's type id. If none matches,
            // position stays 0 and the placeholder is shown.
            for (int i = 0; i < arrComplaintTypes.size(); i++) {
                if (complaintModel.getComplaintTypeId() == (arrComplaintTypes.get(i).ItemID)) {
                    position = i;
                    break;
                }

            }
            // Set after the listener is attached, so the saved type's name reaches
            // selectedComplaintType when the spinner reports the selection.
            spComplaintType.setSelection(position);

        }
    }


    /**
     * Name of the spinner's current item, empty until the first selection is reported; used only
     * by validateInfo, while the save sends the selected item's ItemID.
     */
    String selectedComplaintType = "";

    public void chooseImageOptions() {

        // Full-width bottom choice sheet that cannot be dismissed by touch outside or back; only
        // Cancel, Gallery or Camera closes it.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_select_image_option);

        LayoutParams layoutParams = new LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView tvGallery = (TextView) dialog.findViewById(R.id.tvGallery);
        TextView tvCamera = (TextView) dialog.findViewById(R.id.tvCamera);
        AppCompatButton btnCancel = (AppCompatButton) dialog.findViewById(R.id.btnCancel);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickFromGallery();
                dialog.dismiss();
            }
        });

        tvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    private void captureFromCamera() {
        // On API 23 and above the capture runs only if CAMERA is already granted; otherwise the
        // method returns without doing anything.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (ActivityCompat.checkSelfPermission(CustomerComplaintDetailActivity.this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // getImageFile also records the path in selectedImagePath, which the camera result
                // handler needs because ACTION_IMAGE_CAPTURE with EXTRA_OUTPUT returns no data
                // Uri.
                File file = getImageFile();
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);

                } else {
                    uri = Uri.fromFile(file);

                }
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(takePictureIntent, CAMERA_REQUEST_CODE);
            }
        } else {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = getImageFile();
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);

            } else {
                uri = Uri.fromFile(file);
            }
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(takePictureIntent, CAMERA_REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CAMERA_REQUEST_CODE:
                try {
                    if (resultCode == RESULT_OK) {
                        // The camera wrote to the "file:" path saved by getImageFile; parsing it
                        // gives a file Uri used as both crop source and destination, so the crop
                        // overwrites the photo.
                        Uri uri = Uri.parse(selectedImagePath);
                        utils.openCropActivity(this, uri, uri);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case GALLERY_REQUEST_CODE:
                try {

                    if (resultCode == RESULT_OK) {
                        Uri sourceUri = data.getData();
                        // Gallery picks get a fresh local file as crop destination and its plain
                        // path in selectedImagePath; if no file can be made the pick is dropped.
                        File file = FileUtils.getOutputImageFile("SwarajPics");
                        if (file != null) {
                            selectedImagePath = file.getAbsolutePath();
                            Uri destinationUri = Uri.fromFile(file);
                            Uri selectedUri = Uri.fromFile(file);
                            utils.openCropActivity(this, sourceUri, selectedUri);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case UCrop.REQUEST_CROP:
                try {

                    if (resultCode == RESULT_OK) {
                        // Only a successful crop with result data swaps add for cancel; a
                        // cancelled crop leaves the previous photo state untouched.
                        if (data != null) {
                            ivAdd.setVisibility(View.GONE);
                            ivCancel.setVisibility(View.VISIBLE);
                            Uri resultUri = UCrop.getOutput(data);
                            showImage(resultUri);

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void showImage(Uri resultUri) {
        // Resolves the cropped Uri to the shared file field that the save and deleteFile use,
        // decodes it into bitmap, and switches the enlarged view to the local bitmap. Any failure
        // is only logged and leaves the previous image shown.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Below KitKat the file is taken from selectedImagePath instead of the Uri.
                file = FileUtils.getFile(CustomerComplaintDetailActivity.this, resultUri);
            } else {
                file = new File(selectedImagePath);
            }
            FileInputStream inputStream = new FileInputStream(file);
            // The stream is closed in finally so a decode failure does not leak the file handle.
            try {
                bitmap = BitmapFactory.decodeStream(inputStream);
            } finally {
                inputStream.close();
            }
            ivPhoto.setImageBitmap(bitmap);
            // Clearing isImageAvailable makes openExpandImage show this bitmap rather than reload
            // the server URL.
            isImageAvailable = false;
            isBitMap = true;

        } catch (Exception e) {
            Log.d("PHOTO11", "Please select different picture.");
        }
    }

    private File getImageFile() {
        // Creates the camera's output file and remembers it with a "file:" scheme so
        // onActivityResult can turn it back into a Uri.
        File imageFile = FileUtils.getOutputImageFile("swarajPics");
        selectedImagePath = "file:" + imageFile.getAbsolutePath();
        return imageFile;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivCancel:
                // This resets the view and flags, so tapping the photo no longer expands it, and
                // drops the cropped file so it is not uploaded.
                deleteFile();
                file = null;
                isImageAvailable = false;
                isBitMap = false;
                ivCancel.setVisibility(View.GONE);
                ivAdd.setVisibility(View.VISIBLE);
                ivPhoto.setImageDrawable(getResources().getDrawable(R.drawable.ic_photo_placeholder));
                break;

            case R.id.ivAdd:
                // API 23 and above ask for runtime permissions before offering the sources; older
                // versions go straight to the choice sheet.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    verifyCameraPermission(CustomerComplaintDetailActivity.this);

                } else
                    chooseImageOptions();
                break;

            case R.id.tvResponseDateTime:
                selectResponseDateTime();
                break;

            case R.id.tvResolutionDateTime:
                selectResolutionDateTime();
                break;

            case R.id.btnSubmit:

                // Submission goes through a confirmation popup; only its positive button stops the
                // timer and saves.
                if (validateInfo()) {
                    String message = getString(R.string.MSG_CONFIRMATION_PROCEED);
                    showCustomPopup(CustomerComplaintDetailActivity.this, getResources().getString(R.string.ALERT), message, getString(R.string.YES), getString(R.string.NO), "REFER_FRIEND");
                }


                break;

            case R.id.ivPhoto:
                // The enlarged view opens only when there is a server image or a decoded local
                // bitmap to show.
                if (isImageAvailable || isBitMap) {
                    openExpandImage();
                }
                break;

            case R.id.llBack:
                // Removes any cropped file that was not submitted before leaving.
                deleteFile();
                finish();
                break;

            default:
                break;
        }

    }
/*********************************************permission methods*****************************************************************************************************/

    public void verifyCameraPermission(Activity activity) {
        int permissionCamera = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        int permissionWriteStorage = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCamera != PackageManager.PERMISSION_GRANTED || permissionWriteStorage != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(activity, PERMISSIONS, PERMISSIONS_REQUEST);
        } else chooseImageOptions();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST:
                // Only the first result, CAMERA, is checked, so the choice sheet opens even if
                // storage access was refused.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    chooseImageOptions();
                } else {
                    showPopup(this, getResources().getString(R.string.text_Alert), "Please give permission to aceess Camera to proceed further", getString(R.string.OK), "", "");
                }
        }
    }

    @Override
    public void onPermissionGranted(int permissionCode) {
        super.onPermissionGranted(permissionCode);
        chooseImageOptions();
    }

    @Override
    public void onPermissionStatusBlocked(int permissionCode, String permission[], int[] grantResults) {
        super.onPermissionStatusBlocked(permissionCode, permission, grantResults);
        showPopup(this, getResources().getString(R.string.text_Alert), "Please give permission to aceess Camera to proceed further", getString(R.string.OK), "", "");
    }

    private void selectResponseDateTime() {
        try {
            // The picker opens on the calendar's current date: the saved response date, or today
            // when none was stored.
            int year = responseDateTimeCal.get(Calendar.YEAR);
            int month = responseDateTimeCal.get(Calendar.MONTH);
            int day = responseDateTimeCal.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(CustomerComplaintDetailActivity.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                    // Re-setting hour and minute to their own values leaves them as they were, so
                    // the time from the last pick or the loaded value carries into the time
                    // picker.
                    responseDateTimeCal.set(Calendar.HOUR_OF_DAY, responseDateTimeCal.get(Calendar.HOUR_OF_DAY));
                    responseDateTimeCal.set(Calendar.MINUTE, responseDateTimeCal.get(Calendar.MINUTE));

                    responseDateTimeCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    responseDateTimeCal.set(Calendar.MONTH, month);
                    responseDateTimeCal.set(Calendar.YEAR, year);

                    // The chosen date is held in responseDate so selectResponseTime can reseed the
                    // calendar from it.
                    responseDate = responseDateTimeCal.getTime();
                    selectResponseTime();
                }
            }, year, month, day);


            // The latest pickable date is the current date. Future
            // times are still rejected on dismiss.
            datePickerDialog.getDatePicker().setMaxDate(formatter.getCurrentDate().getTime());
            // The minimum comes from setDateTimeDetails: the complaint time, or three days ago for
            // complaints older than 72 hours.
            datePickerDialog.getDatePicker().setMinDate(restrictMinimumCal.getTimeInMillis());
            datePickerDialog.setTitle("");
            datePickerDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void selectResponseTime() {
        // Reseeds the calendar from responseDate so the time picker opens on the just-picked date
        // with the prior hour and minute.
        responseDateTimeCal.setTime(responseDate);
        int hour = responseDateTimeCal.get(Calendar.HOUR_OF_DAY);
        int minute = responseDateTimeCal.get(Calendar.MINUTE);
        // One-element array because the anonymous listeners can only capture effectively final
        // locals, yet both must share this flag.
        final boolean[] timeSet = {false};
        TimePickerDialog timePickerDialog = new TimePickerDialog(CustomerComplaintDetailActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
                timeSet[0] = true;
                responseDateTimeCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                responseDateTimeCal.set(Calendar.MINUTE, minuteOfHour);
                // Re-setting day, month and year to their own values changes nothing; the date
                // from onDateSet is kept.
                responseDateTimeCal.set(Calendar.DAY_OF_MONTH, responseDateTimeCal.get(Calendar.DAY_OF_MONTH));
                responseDateTimeCal.set(Calendar.MONTH, responseDateTimeCal.get(Calendar.MONTH));
                responseDateTimeCal.set(Calendar.YEAR, responseDateTimeCal.get(Calendar.YEAR));
            }
        }, hour, minute, false);
        timePickerDialog.setTitle("");
        timePickerDialog.show();
        // Validation runs on dismiss only after a time was set, not when the time picker is
        // cancelled. By then onDateSet has already changed responseDateTimeCal. A rejected or
        // cancelled pick leaves the calendar changed but the text unchanged, and only the text is
        // submitted.
        timePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!timeSet[0])
                    return;

                // The future check runs first, so a time both in the future and before the
                // complaint shows only the future-time message.
                if (responseDateTimeCal.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                    showPopup(CustomerComplaintDetailActivity.this, getResources().getString(R.string.ALERT), getString(R.string.VALIDATION_MSG_RESPONSE_CURRENT_TIME), getString(R.string.OK), "", "");
                } else if (responseDateTimeCal.getTimeInMillis() < complaintDateCal.getTimeInMillis()) {
                    showPopup(CustomerComplaintDetailActivity.this, getResources().getString(R.string.ALERT), getString(R.string.VALIDATION_MSG_RESPONSE_TIME), getString(R.string.OK), "", "");
                } else {
                    responseDate = responseDateTimeCal.getTime();
                    tvResponseDateTime.setText(formatter.getDateToString(responseDate, formatter.JOBCARD_EXP_DEL_LOCAL_FORMAT));
                }
            }
        });
    }

    private void selectResolutionDateTime() {
        try {
            // Mirrors selectResponseDateTime for the resolution calendar, opening on the saved
            // resolution date or today.
            int year = resolutionDateTimeCal.get(Calendar.YEAR);
            int month = resolutionDateTimeCal.get(Calendar.MONTH);
            int day = resolutionDateTimeCal.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(CustomerComplaintDetailActivity.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                    // Hour and minute are set to their own values, so the previously chosen time
                    // carries into the time picker.
                    resolutionDateTimeCal.set(Calendar.HOUR_OF_DAY, resolutionDateTimeCal.get(Calendar.HOUR_OF_DAY));
                    resolutionDateTimeCal.set(Calendar.MINUTE, resolutionDateTimeCal.get(Calendar.MINUTE));

                    resolutionDateTimeCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    resolutionDateTimeCal.set(Calendar.MONTH, month);
                    resolutionDateTimeCal.set(Calendar.YEAR, year);

                    // Stored so selectResolutionTime can reseed the calendar with the picked date.
                    resolutionDate = resolutionDateTimeCal.getTime();
                    selectResolutionTime();
                }
            }, year, month, day);


            // The latest pickable date is the current date. Future times are
            // rejected when the time picker is dismissed.
            datePickerDialog.getDatePicker().setMaxDate(formatter.getCurrentDate().getTime());
            // Same lower bound as the response picker, taken from restrictMinimumCal.
            datePickerDialog.getDatePicker().setMinDate(restrictMinimumCal.getTimeInMillis());
            datePickerDialog.setTitle("");
            datePickerDialog.show();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void selectResolutionTime() {
        // Reseeds from resolutionDate so the time picker starts on the chosen date with the
        // earlier hour and minute.
        resolutionDateTimeCal.setTime(resolutionDate);
        int hour = resolutionDateTimeCal.get(Calendar.HOUR_OF_DAY);
        int minute = resolutionDateTimeCal.get(Calendar.MINUTE);
        // Shared between the time-set and dismiss listeners; it stays false when the picker is
        // cancelled.
        final boolean[] timeSet = {false};
        TimePickerDialog timePickerDialog = new TimePickerDialog(CustomerComplaintDetailActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
                timeSet[0] = true;
                resolutionDateTimeCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                resolutionDateTimeCal.set(Calendar.MINUTE, minuteOfHour);
                // Re-setting the date fields to their own values keeps the date chosen in
                // onDateSet.
                resolutionDateTimeCal.set(Calendar.DAY_OF_MONTH, resolutionDateTimeCal.get(Calendar.DAY_OF_MONTH));
                resolutionDateTimeCal.set(Calendar.MONTH, resolutionDateTimeCal.get(Calendar.MONTH));
                resolutionDateTimeCal.set(Calendar.YEAR, resolutionDateTimeCal.get(Calendar.YEAR));
            }
        }, hour, minute, false);
        timePickerDialog.setTitle("");
        timePickerDialog.show();
        // Validation runs on dismiss only after a time was set, not on cancel, after onDateSet has
        // already changed resolutionDateTimeCal. Only tvResolutionDateTime's text is submitted, so
        // a rejected or cancelled value changes the calendar but not what is saved.
        timePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!timeSet[0])
                    return;

                // A resolution in the future is rejected before the check against the complaint
                // time.
                if (resolutionDateTimeCal.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                    showPopup(CustomerComplaintDetailActivity.this, getResources().getString(R.string.ALERT), getString(R.string.VALIDATION_MSG_RESOLUTION_CURRENT_TIME), getString(R.string.OK), "", "");
                } else if (resolutionDateTimeCal.getTimeInMillis() < complaintDateCal.getTimeInMillis()) {
                    showPopup(CustomerComplaintDetailActivity.this, getResources().getString(R.string.ALERT), getString(R.string.VALIDATION_MSG_RESOLUTION_TIME), getString(R.string.OK), "", "");
                } else {
                    resolutionDate = resolutionDateTimeCal.getTime();
                    tvResolutionDateTime.setText(formatter.getDateToString(resolutionDate, formatter.JOBCARD_EXP_DEL_LOCAL_FORMAT));
                }
            }
        });
    }

    /**
     * Checks only the fields that are submitted, as text; the first failing rule shows its popup
     * and returns false. Mode 0 needs a type, a response text and a response time, and the
     * resolution text and time must be both filled or both empty. Mode 1 needs all five. Any other
     * mode passes with no checks.
     */
    private boolean validateInfo() {

        if (tabPosition == 0) {
            // Both the placeholder name and the initial empty value count as no type chosen.
            if (selectedComplaintType.equals(getResources().getString(R.string.select_complaint)) | selectedComplaintType.equals("")) {
                showPopup(CustomerComplaintDetailActivity.this, getResources().getString(R.string.ALERT), getResources().getString(R.string.select_complaint_type), getString(R.string.OK), "", "");
                return false;
            } else if (TextUtils.isEmpty(edtResponse.getText().toString().trim())) {
                showPopup(CustomerComplaintDetailActivity.this, getResources().getString(R.string.ALERT), getResources().getString(R.string.MSG_ALERT_COMPLAINT_RESPONSE_TIME), getString(R.string.OK), "", "");
                return false;
            } else if (TextUtils.isEmpty(tvResponseDateTime.getText().toString().trim())) {
                showPopup(CustomerComplaintDetailActivity.this, getResources().getString(R.string.ALERT), getResources().getString(R.string.VALIDATION_MSG_COMPLAINT_RESPONSE_DATE_TIME), getString(R.string.OK), "", "");
                return false;
            } else if (!TextUtils.isEmpty(edtResolution.getText().toString().trim()) && TextUtils.isEmpty(tvResolutionDateTime.getText().toString().trim())) {
                showPopup(CustomerComplaintDetailActivity.this, getResources().getString(R.string.ALERT), getResources().getString(R.string.VALIDATION_MSG_COMPLAINT_RESOLUTION_DATE_TIME), getString(R.string.OK), "", "");
                return false;
            } else if (TextUtils.isEmpty(edtResolution.getText().toString().trim()) && !TextUtils.isEmpty(tvResolutionDateTime.getText().toString().trim())) {
                showPopup(CustomerComplaintDetailActivity.this, getResources().getString(R.string.ALERT), getResources().getString(R.string.MSG_ALERT_COMPLAINT_RESOLUTION), getString(R.string.OK), "", "");
                return false;
            }

        }
        if (tabPosition == 1) {
            if (selectedComplaintType.equals(getResources().getString(R.string.select_complaint)) | selectedComplaintType.equals("")) {

                showPopup(CustomerComplaintDetailActivity.this, getResources().getString(R.string.ALERT), getResources().getString(R.string.select_complaint_type), getString(R.string.OK), "", "");
                return false;
            } else if (TextUtils.isEmpty(edtResponse.getText().toString().trim())) {
                showPopup(CustomerComplaintDetailActivity.this, getResources().getString(R.string.ALERT), getResources().getString(R.string.MSG_ALERT_COMPLAINT_RESPONSE_TIME), getString(R.string.OK), "", "");
                return false;
            } else if (TextUtils.isEmpty(tvResponseDateTime.getText().toString().trim())) {
                showPopup(CustomerComplaintDetailActivity.this, getResources().getString(R.string.ALERT), getResources().getString(R.string.VALIDATION_MSG_COMPLAINT_RESPONSE_DATE_TIME), getString(R.string.OK), "", "");
                return false;
            } else if (TextUtils.isEmpty(edtResolution.getText().toString().trim())) {
                showPopup(CustomerComplaintDetailActivity.this, getResources().getString(R.string.ALERT), getResources().getString(R.string.MSG_ALERT_COMPLAINT_RESOLUTION), getString(R.string.OK), "", "");
                return false;
            } else if (TextUtils.isEmpty(tvResolutionDateTime.getText().toString().trim())) {
                showPopup(CustomerComplaintDetailActivity.this, getResources().getString(R.string.ALERT), getResources().getString(R.string.VALIDATION_MSG_COMPLAINT_RESOLUTION_DATE_TIME), getString(R.string.OK), "", "");
                return false;
            }
        }

        return true;
    }

    /**
     * Confirmation dialog for submitting: an empty button label hides that button. The positive
     * button stops the chronometer, starts the save and closes; the negative only closes.
     */
    public void showCustomPopup(final Context context, String title, String msg, String positiveTxt, String negativeTxt, final String noticeClass) {

        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.layout_custom_dialog);

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);

            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
            txtTitle.setText(title);

            TextView txtMsg = (TextView) dialog.findViewById(R.id.txtDesc);
            txtMsg.setText(msg);

            TextView btnPositive = (TextView) dialog.findViewById(R.id.btnPositive);
            final TextView btnNegative = (TextView) dialog.findViewById(R.id.btnNegative);

            if (!positiveTxt.equalsIgnoreCase("")) {
                btnPositive.setVisibility(View.VISIBLE);
                btnPositive.setText(positiveTxt);
            } else
                btnPositive.setVisibility(View.GONE);

            if (!negativeTxt.equalsIgnoreCase("")) {
                btnNegative.setVisibility(View.VISIBLE);
                btnNegative.setText(negativeTxt);
            } else
                btnNegative.setVisibility(View.GONE);


            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The timer stops when the save starts, whatever the save's outcome.
                    chronometer.stop();
                    saveCustomerComplaint();
                    dialog.dismiss();
                }
            });

            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openCropActivity(Uri sourceUri, Uri destinationUri) {
        // Square crop (5 by 5) at full JPEG quality, with decoded bitmaps limited to 10000 pixels
        // per side and the frame drawn in colorAccent.
        UCrop.Options options = new UCrop.Options();
        options.setCompressionQuality(100); //here you can set your compression quality, 0 - low quality, (max)100 - high quality
        options.setMaxBitmapSize(10000);
        options.setCropFrameColor(ContextCompat.getColor(this, R.color.colorAccent));
        UCrop.of(sourceUri, destinationUri)
                .withOptions(options)
                .withAspectRatio(5, 5)
                .start(this);
    }


    private void saveCustomerComplaint() {
        // Without a connection no request is made and a no-internet dialog is shown instead.
        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            // Sends user and dealer ids from preferences (0 when absent), the complaint id, the
            // ItemID at the spinner's position, the trimmed texts and date-time text views, and
            // the cropped file, which is null when no new photo was added.
            if (commonBL.saveCustomerComplaint(preferences.getIntFromPreference(Preferences.USER_ID, 0),
                    preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                    complaintModel.getComplaintID(),
                    edtResponse.getText().toString().trim(), arrComplaintTypes.get(spComplaintType.getSelectedItemPosition()).ItemID,
                    edtResolution.getText().toString().trim(), edtRemarks.getText().toString().trim(), file,
                    tvResponseDateTime.getText().toString().trim(), tvResolutionDateTime.getText().toString().trim()
            )) {
                // The loader is shown only when CommonBL reports the request was started;
                // dataRetreived hides it when the answer arrives.
                showloader(getString(R.string.MSG_SAVING_COMPLAINTS_LOADER));
            }
        } else {
            showNoInternetDialog();
        }
    }

    @Override
    public void dataRetreived(Response response) {

        switch (response.method) {
            case WS_SAVE_CUSTOMER_COMPLAINT:
                hideloader();
                if (!response.isError) {
                    String message = (String) response.data;

                    // After a successful save the local cropped file is no longer needed and is
                    // deleted; the popup carries the "CUSTOMER_COMPLAINT" tag.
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
     * Deletes only the cropped file held in the file field, if it exists; the log prints
     * selectedImagePath, which can differ from that file's path.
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
     * Square dialog as wide as the screen, closed only by its cross; it reloads the server URL
     * when isImageAvailable is set and otherwise shows the decoded local bitmap.
     */
    private void openExpandImage() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_expand_image);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        // Both dimensions use the screen width, so the dialog is square in any orientation.
        dialog.getWindow().setLayout(width, width);

        ImageView imgCross = (ImageView) dialog.findViewById(R.id.imgCross);
        ImageView ivExpandImage = (ImageView) dialog.findViewById(R.id.ivExpandImage);

        if (isImageAvailable)
            UrlImageViewHelper.setUrlDrawable(ivExpandImage, complaintModel.getImageUrl(), R.drawable.ic_photo_placeholder, 1000 * 60 * 60 * 24L);
        else
            ivExpandImage.setImageBitmap(bitmap);

        imgCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; the cropped file is then deleted so
        // an unsent photo does not stay on disk.
        super.onBackPressed();
        deleteFile();
        finish();
    }
}
