/*
 * Runs the allotment step of an agreement. The user enters or scans a chassis number, plus a
 * machinery serial number when the lead has an interested machinery model. The screen then asks
 * the server for that tractor's details through CommonBL, shows them, and lets the user pick an
 * allotment date, review the OE details and take up to five photos before saving. Server replies
 * arrive in dataRetreived, keyed by service method. A successful save stores the tractor locally,
 * starts one background upload per photo and opens DeliveryActivity. Scanner, camera and OE-screen
 * results come back through onActivityResult by request code, and they share state through
 * tractorDo, arrOeEditDOs, arrPhotos and the calendars c and calendar.
 */
package com.velmera.swaraj.cdms.activities;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.IdTypesAdapter;
import com.velmera.swaraj.cdms.adapters.InstModelAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.AndroidMultiPartEntity;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.listners.ModelListner;
import com.velmera.swaraj.cdms.objects.InstModelDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.MaterialsDO;
import com.velmera.swaraj.cdms.objects.OeEditDO;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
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

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHttpResponse;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so a single onClick switch serves every wired view. It
 * implements DataListener so CommonBL can report server replies, and ModelListner so
 * InstModelAdapter can push its filtered model list back into arrInstModelDO.
 */
public class AllotmentActivity extends BaseActivity implements View.OnClickListener, DataListener, ModelListner {

    /**
     * Request code for the camera intent. onActivityResult also leaves this code out of the
     * cancelled-scan alert, so backing out of the camera shows no message.
     */
    private static final int REQUEST_CAMERA = 1001;
    public LayoutInflater inflater;
    DateTimeFormatter dateTimeFormatter;
    ScrollView scScanScroll;
    EditText edtSerialNumber;
    LinearLayout llFMDetails, llFMFullDetails;
    TextView txtAllotFMSerialNumber, txtFMModelNumber, txtFMMaterialCode, txtFMColor;
    private CommonBL commonBL;
    private RelativeLayout llAllotment;
    private TextView tvProceed;
    private View viewsales_allot, viewallot_delivery;
    private ImageView ivAllotment, ivDelivery, ivTractorEdit, ivCamera, ivScanQR;
    private LinearLayout llAllotmentTractorDetails, llTractorColor, llTractorImages;
    private HorizontalScrollView horizontal_scroll;
    private LinearLayout llModelNumber, llTyreType, llBatterytype;
    private TextView tvTractorDetVerify, tvModelNumber, tvTractorColor, tvEngineNumber, tvChasisNumber, tvAllotmentDate;
    private TextView tvOEDetails;
    private TextView tvTyreType, tvTyreSize, tvTyreSerialNumber;
    private TextView tvBatteryType, tvBatterySize, tvBatterySerialNumber;
    private LinearLayout llAllotmentDate;
    private Calendar c, calendar;
    private LinearLayout llMaterialNumber;
    private TextView tvMaterialNumber;
    private EditText etChasisNumber;
    /**
     * selectedImagePath is set each time the camera is launched, and the same path is saved in
     * preferences under PATH. onActivityResult reads the path back from preferences rather than
     * from this field.
     */
    private String selectedImagePath = "", capturedImageFilePath = "";
    /**
     * Paths of the captured photos in display order. A photo's index here is the tag on its
     * thumbnail's close button, and the camera icon is hidden once the list holds five entries.
     */
    private ArrayList<String> arrPhotos = new ArrayList<>();
    /**
     * Seeds for the date picker, with mMonth zero-based as Calendar expects. npccId and
     * allotmentId come from intent extras and stay 0 when the extras are absent.
     */
    private int mDay, mMonth, mYear, npccId = 0, allotmentId = 0;
    /**
     * Comma-separated parts of the last QR result longer than 20 characters. They are kept so the
     * details reply can fall back to the engine number, chassis and colour encoded in that scan
     * when the server returns no tractor.
     */
    private String[] strChasis;
    private LayoutInflater mInflater;
    private TextView tvTyre, tvBattery;
    private String salesOrderId = "";
    /**
     * String lists fed to the two-argument picker, where flag 1 means tyre and flag 2 means
     * battery.
     */
    private ArrayList<String> arrTyreTypes = new ArrayList<>(), arrBatteryTypes = new ArrayList<>();
    /**
     * OE detail rows. They are appended from the details reply and replaced by the list returned
     * from the OE screen. The verify step requires the list to be non-empty, and the save request
     * sends it.
     */
    private ArrayList<OeEditDO> arrOeEditDOs = new ArrayList<>();
    private ArrayList<InstModelDO> arrInstModelDO;
    private ArrayList<MaterialsDO> arrMaterialsDOs;
    /**
     * mModelId and mModelName are set by the model picker. mMaterialId is what the save request
     * sends; it comes from the details reply's MaterialCode or from the material picker.
     */
    private String mModelId = "", mModelName = "", mMaterialId = "", mMaterialName = "";
    private LeadsDO leadsDO;
    /**
     * Set true only when the lead's interested machinery model id is non-empty and not "0". When
     * true, proceeding requires a serial number and the save sends it; otherwise the save sends an
     * empty string.
     */
    boolean isSerialNumberMandatory = false;
    /**
     * Null until the first details reply, or the QR fallback, builds it. The OE-details and verify
     * actions read it.
     */
    private TractorDo tractorDo;
    /**
     * Request code shared by both scanner activities. A result for this code is expected to carry
     * the scanned text in the "result" extra.
     */
    private static final int QR_SCANNER_REQUEST = 45;

    /**
     * Builds the screen, reads the intent extras, loads the lead and derives the date bounds. The
     * lead must be loaded before the sale-order and allotment dates are parsed and before the
     * machinery check, since all of these read leadsDO fields.
     */
    @Override
    public void initialize() {

        // Hides the base screen's floating menu and normal header, and shows the arrow header
        // whose back button is wired below.
        llFloatingMenu.setVisibility(View.GONE);
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getString(R.string.TITLE_NEW_AGREEMENT));

        inflater = getLayoutInflater();

        // The layout is inflated without a parent and attached to llBaseMiddle only at the end of
        // this method, after every view has been looked up and wired.
        llAllotment = (RelativeLayout) inflater.inflate(R.layout.manager_agreement_allotment, null);
        tvProceed = (TextView) llAllotment.findViewById(R.id.tvProceed);
        llAllotmentTractorDetails = (LinearLayout) llAllotment.findViewById(R.id.llAllotmentTractorDetails);
        viewsales_allot = llAllotment.findViewById(R.id.viewsales_allot);
        viewallot_delivery = llAllotment.findViewById(R.id.viewallot_delivery);
        ivAllotment = (ImageView) llAllotment.findViewById(R.id.ivAllotment);
        ivDelivery = (ImageView) llAllotment.findViewById(R.id.ivDelivery);
        ivScanQR = (ImageView) llAllotment.findViewById(R.id.ivScanQR);
        etChasisNumber = (EditText) llAllotment.findViewById(R.id.etChasisNumber);
        tvOEDetails = (TextView) llAllotment.findViewById(R.id.tvOEDetails);
        tvTractorColor = (TextView) llAllotment.findViewById(R.id.tvTractorColor);
        tvChasisNumber = (TextView) llAllotment.findViewById(R.id.tvAllotChasisNumber);
        tvModelNumber = (TextView) llAllotment.findViewById(R.id.tvModelNumber);
        tvEngineNumber = (TextView) llAllotment.findViewById(R.id.tvEngineNumber);
        tvTractorDetVerify = (TextView) llAllotment.findViewById(R.id.tvTractorDetVerify);
        llTractorColor = (LinearLayout) llAllotment.findViewById(R.id.llTractorColor);
        llTractorImages = (LinearLayout) llAllotment.findViewById(R.id.llTractorImages);
        horizontal_scroll = (HorizontalScrollView) llAllotment.findViewById(R.id.horizontal_scroll);
        ivTractorEdit = (ImageView) llAllotment.findViewById(R.id.ivTractorEdit);
        ivCamera = (ImageView) llAllotment.findViewById(R.id.ivCamera);
        llModelNumber = (LinearLayout) llAllotment.findViewById(R.id.llModelNumber);
        llMaterialNumber = (LinearLayout) llAllotment.findViewById(R.id.llMaterialNumber);
        tvMaterialNumber = (TextView) llAllotment.findViewById(R.id.tvMaterialNumber);
        llAllotmentDate = (LinearLayout) llAllotment.findViewById(R.id.llAllotmentDate);
        tvAllotmentDate = (TextView) llAllotment.findViewById(R.id.tvAllotmentDate);
        llFMDetails = (LinearLayout) llAllotment.findViewById(R.id.llFMDetails);
        edtSerialNumber = (EditText) llAllotment.findViewById(R.id.edtSerialNumber);

        scScanScroll = (ScrollView) llAllotment.findViewById(R.id.scScanScroll);
        llFMFullDetails = (LinearLayout) llAllotment.findViewById(R.id.llFMFullDetails);
        txtAllotFMSerialNumber = (TextView) llAllotment.findViewById(R.id.txtAllotFMSerialNumber);
        txtFMModelNumber = (TextView) llAllotment.findViewById(R.id.txtFMModelNumber);
        txtFMMaterialCode = (TextView) llAllotment.findViewById(R.id.txtFMMaterialCode);
        txtFMColor = (TextView) llAllotment.findViewById(R.id.txtFMColor);

        tvOEDetails = (TextView) llAllotment.findViewById(R.id.tvOEDetails);
        tvOEDetails.setOnClickListener(this);

        // Tapping the chassis field makes its cursor visible again; a scanned result hides the
        // cursor after filling the field.
        etChasisNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etChasisNumber.setCursorVisible(true);
            }
        });
        mInflater = getLayoutInflater();
        commonBL = new CommonBL(this, this);
        dateTimeFormatter = DateTimeFormatter.getInstance(this);
        // salesOrderId stays "" when the extra is missing, and StringUtils.getInt converts it when
        // the requests are built.
        if (getIntent().hasExtra("salesOrderId"))
            salesOrderId = getIntent().getStringExtra("salesOrderId");
        if (getIntent().hasExtra("NpccId"))
            npccId = getIntent().getIntExtra("NpccId", 0);
        if (getIntent().hasExtra("AllotmentId"))
            allotmentId = getIntent().getIntExtra("AllotmentId", 0);

        // Loads the model list once here; the model picker reloads it every time it opens.
        arrInstModelDO = new SalesmanDA().getAllModels();

        // The lead is looked up by npccId, and the rest of this method reads its date and
        // machinery fields.
        leadsDO = new SalesManagerDA().getLeadDetails(npccId);

        // Keeps only the part before the first space, so a date followed by a time becomes just
        // the date.
        if (leadsDO.saleOrderDate.contains(" ")) {
            leadsDO.saleOrderDate = leadsDO.saleOrderDate.split(" ")[0];
        }
        if (!TextUtils.isEmpty(leadsDO.saleOrderDate)) {
            // Parses the date as dd-MM-yyyy: index 2 is the year, index 1 the month and index 0
            // the day. The month is reduced by one because Calendar months start at 0, so "01"
            // becomes 0.
            String[] mDate = leadsDO.saleOrderDate.split("-");
            // Both calendars start at the sale-order date. calendar stays fixed as the picker's
            // minimum, while c is the working date the picker opens on and overwrites. Only year,
            // month and day are set, so the time of day stays at the moment of creation.
            c = Calendar.getInstance();
            calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, StringUtils.getInt(mDate[2]));
            calendar.set(Calendar.MONTH, StringUtils.getInt(mDate[1]) - 1);
            calendar.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(mDate[0]));

            c.set(Calendar.YEAR, StringUtils.getInt(mDate[2]));
            c.set(Calendar.MONTH, StringUtils.getInt(mDate[1]) - 1);
            c.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(mDate[0]));

            mYear = calendar.get(Calendar.YEAR);
            mMonth = calendar.get(Calendar.MONTH);
            mDay = calendar.get(Calendar.DAY_OF_MONTH);

        } else {
            // Without a sale-order date, both calendars and the picker seeds start at the current
            // moment, so that moment becomes the earliest selectable date.
            c = Calendar.getInstance();
            calendar = Calendar.getInstance();
            mYear = calendar.get(Calendar.YEAR);
            mMonth = calendar.get(Calendar.MONTH);
            mDay = calendar.get(Calendar.DAY_OF_MONTH);
        }

        // Shows an existing allotment date, with any time part removed, or leaves the field empty.
        if (leadsDO.allotmentDate != null && !leadsDO.allotmentDate.equalsIgnoreCase("")) {
            if (leadsDO.allotmentDate.contains(" "))
                leadsDO.allotmentDate = leadsDO.allotmentDate.split(" ")[0];
            tvAllotmentDate.setText(leadsDO.allotmentDate);
        } else
            tvAllotmentDate.setText("");

        // When an allotment date is shown, c and the picker seeds move to it so the picker opens
        // there. calendar keeps the sale-order date as the minimum.
        if (!TextUtils.isEmpty(tvAllotmentDate.getText().toString().trim())) {
            String[] mDate = tvAllotmentDate.getText().toString().trim().split("-");
            c.set(Calendar.YEAR, StringUtils.getInt(mDate[2]));
            c.set(Calendar.MONTH, StringUtils.getInt(mDate[1]) - 1);
            c.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(mDate[0]));
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
        }
        // A machinery model on the lead shows the serial-number input and makes the serial
        // required by proceedToGetDetails.
        if (!TextUtils.isEmpty(leadsDO.fmModelDetails.getInterestedModelID()) && !leadsDO.fmModelDetails.getInterestedModelID().equalsIgnoreCase("0")) {
            llFMDetails.setVisibility(View.VISIBLE);
            isSerialNumberMandatory = true;
        }

        // A sales order id of "0" shows an alert with the same "AllotmentExit" flag that the back
        // prompts use.
        if (salesOrderId != null && salesOrderId.equalsIgnoreCase("0"))
            showCustomDialog(this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_SYNC_BEFORE_ALLOTMENT), getResources().getString(R.string.text_Ok), "", "AllotmentExit");

        // Marks the allotment step as current in the progress indicator.
        viewsales_allot.setBackgroundColor(getResources().getColor(R.color.lightblack));
        ivAllotment.setImageResource(R.mipmap.ic_radio_button_on);

        tvProceed.setOnClickListener(this);
        ivScanQR.setOnClickListener(this);
        // The header's back arrow raises the same exit prompt as onBackPressed.
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomDialog(AllotmentActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_EXTIT_ALLOTMENT), getResources().getString(R.string.text_Yes), getResources().getString(R.string.text_No), "AllotmentExit");
            }
        });

        llModelNumber.setOnClickListener(this);
        llMaterialNumber.setOnClickListener(this);
        tvMaterialNumber.setOnClickListener(this);
        tvModelNumber.setOnClickListener(this);
        llAllotmentDate.setOnClickListener(this);
        tvAllotmentDate.setOnClickListener(this);
        tvOEDetails.setOnClickListener(this);
        tvTractorDetVerify.setOnClickListener(this);
        ivCamera.setOnClickListener(this);
        ivTractorEdit.setOnClickListener(this);
        // Hides the loader before the inflated layout is added to the base container.
        hideloader();
        llBaseMiddle.addView(llAllotment);
    }

    /**
     * One switch handles every view this activity registered as its click listener. Each case
     * either opens a picker or activity, resets the form, or validates the form before calling the
     * server.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // On API levels above 22 ScannerActivity2 is used, otherwise MainActivity. Both return
            // through QR_SCANNER_REQUEST.
            case R.id.ivScanQR:
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    startActivityForResult(new Intent(this, ScannerActivity2.class), QR_SCANNER_REQUEST);
                } else {
                    startActivityForResult(new Intent(this, MainActivity.class), QR_SCANNER_REQUEST);
                }
                break;
            // The material list is filled only when a model is chosen in the model picker, so
            // before that this does nothing.
            case R.id.llMaterialNumber:
            case R.id.tvMaterialNumber:
                if (arrMaterialsDOs != null && arrMaterialsDOs.size() > 0) {
                    showMaterialDialog(arrMaterialsDOs);
                }
                break;

            case R.id.llModelNumber:
            case R.id.tvModelNumber:
                // Reloads the models off the UI thread and marks as selected only the entry whose
                // name matches the current model text, compared without case. The dialog is then
                // shown back on the UI thread, and only if the list is non-empty.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        arrInstModelDO = new SalesmanDA().getAllModels();
                        for (int i = 0; i < arrInstModelDO.size(); i++) {
                            if (tvModelNumber.getText().toString().equalsIgnoreCase(arrInstModelDO.get(i).ModelName)) {
                                arrInstModelDO.get(i).isSelect = true;
                            } else {
                                arrInstModelDO.get(i).isSelect = false;
                            }
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (arrInstModelDO != null && arrInstModelDO.size() > 0)
                                    showInstModelDialog(arrInstModelDO);
                            }
                        });

                    }
                }).start();

                break;

            // Returns to the scan stage. It clears the chassis, date, model, material, photos and
            // serial, shows the scan panel again and reloads the model list in the background.
            case R.id.ivTractorEdit:
                scScanScroll.setVisibility(View.VISIBLE);
                etChasisNumber.setText("");
                tvAllotmentDate.setText("");
                llAllotmentTractorDetails.setVisibility(View.GONE);
                tvModelNumber.setText("");
                tvMaterialNumber.setText("");
                arrPhotos = new ArrayList<>();
                llTractorImages.removeAllViews();
                edtSerialNumber.setText("");

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        arrInstModelDO = new SalesmanDA().getAllModels();
                    }
                }).start();
                break;

            // Both branches build the same camera intent; only API 23 and above check the camera
            // permission first. When the permission is missing, an alert is shown and the camera
            // is not launched.
            case R.id.ivCamera:
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (ActivityCompat.checkSelfPermission(AllotmentActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        showCustomDialog(AllotmentActivity.this, getString(R.string.ALERT), "You have denied the permission goto Setting->Apps->CDMS->Permissions and enable all the toggles", getString(R.string.OK), "", "AppPermission");
                        return;
                    }
                    // A new output file is created and exposed through a FileProvider URI whose
                    // authority is the package name plus ".provider". The camera writes into that
                    // file, and its path is saved in preferences for onActivityResult to read.
                    File sourceFile = FileUtils.getOutputImageFile("SwarajPics");
                    if (sourceFile != null) {
                        selectedImagePath = sourceFile.getAbsolutePath();

                        Uri photoURI = FileProvider.getUriForFile(AllotmentActivity.this, getPackageName() + ".provider", sourceFile);
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        intent.putExtra("fileName", sourceFile.getName());
                        intent.putExtra("filePath", sourceFile.getAbsolutePath());
                        startActivityForResult(intent, REQUEST_CAMERA);

                        preferences.saveStringInPreference(Preferences.PATH, selectedImagePath);
                    }
                } else {
                    File sourceFile = FileUtils.getOutputImageFile("SwarajPics");
                    if (sourceFile != null) {
                        selectedImagePath = sourceFile.getAbsolutePath();

                        Uri photoURI = FileProvider.getUriForFile(AllotmentActivity.this, getPackageName() + ".provider", sourceFile);
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        intent.putExtra("fileName", sourceFile.getName());
                        intent.putExtra("filePath", sourceFile.getAbsolutePath());
                        startActivityForResult(intent, REQUEST_CAMERA);

                        preferences.saveStringInPreference(Preferences.PATH, selectedImagePath);
                    }
                }
                break;

            // Requires a chassis number. When this lead already has an allotted chassis, entering
            // the same one (trimmed, compared without case) proceeds directly. A different one
            // first asks for confirmation and names the existing chassis. With no prior allotment,
            // it proceeds directly.
            case R.id.tvProceed:
                if (etChasisNumber.length() > 0) {
                    String alloChasis = "";
                    if (npccId != 0)
                        alloChasis = new SalesManagerDA().getTractorAllotedDetails(npccId).ChasisNo;
                    if (!TextUtils.isEmpty(alloChasis)) {
                        if (etChasisNumber.getText().toString().trim().equalsIgnoreCase(alloChasis)) {
                            proceedToGetDetails();
                        } else {
                            showConfirmDialogForChangedAllotment(AllotmentActivity.this, getString(R.string.ALERT), getResources().getString(R.string.ALREADY_ALLOTMENT, alloChasis), "Yes", "No");
                        }

                    } else {
                        proceedToGetDetails();
                    }

                } else
                    showCustomDialog(this, getString(R.string.ALERT), getString(R.string.MSG_ALERT_EMPTY_CHASSIS), getString(R.string.OK), "", "");
                break;

            // Saving needs a chosen date and at least one OE row. The date is copied onto
            // tractorDo, and the Yes button of showConfirmDialog sends the save request.
            case R.id.tvTractorDetVerify:
                if (!tvAllotmentDate.getText().toString().equalsIgnoreCase("")) {
                    if (arrOeEditDOs != null && arrOeEditDOs.size() > 0){

                        tractorDo.AllotmentDate = tvAllotmentDate.getText().toString();
                        showConfirmDialog(AllotmentActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.CONFIRMATION_MSG_ALLOTMENT), getString(R.string.YES), getString(R.string.NO), "");
                    }
                    else
                        showCustomDialog(this, getString(R.string.ALERT), getString(R.string.MSG_VERIFY_OC_DETAILS), getString(R.string.OK), "", "");
                } else
                    showCustomDialog(this, getString(R.string.ALERT), getString(R.string.MSG_SELECT_ALLOTMENT_DATE), getString(R.string.OK), "", "");
                break;

            // Switches from the scan panel to the tractor-details panel.
            case R.id.tvOEVerify:
                scScanScroll.setVisibility(View.GONE);
                llAllotmentTractorDetails.setVisibility(View.VISIBLE);
                break;

            // Flag 2 tells the list picker to fill the battery fields.
            case R.id.llBatterytype:
                if (arrBatteryTypes != null && arrBatteryTypes.size() > 0) {
                    showInstModelDialog(arrBatteryTypes, 2);
                }
                break;

            // Flag 1 tells the list picker to fill the tyre fields.
            case R.id.llTyreType:
                if (arrTyreTypes != null && arrTyreTypes.size() > 0) {
                    showInstModelDialog(arrTyreTypes, 1);
                }

                break;

            // Opens the OE details screen with the current tractor and Flag "N". A result code of
            // 777 for request 666 returns the edited OE list to onActivityResult.
            case R.id.tvOEDetails:
                Intent intent = new Intent(this, StockTransferOEDetailsActivity.class);
                intent.putExtra("object", tractorDo);
                intent.putExtra("Flag", "N");
                startActivityForResult(intent, 666);
                break;

            // Opens the allotment date picker seeded from c. The locale is switched to English
            // before the picker is built, and the dismiss listener restores the language saved
            // under LANG_SEL_ID.
            case R.id.llAllotmentDate:
            case R.id.tvAllotmentDate:
                try {
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);
                    changeLocale("en");
                    DatePickerDialog datePickerDialog = new DatePickerDialog(AllotmentActivity.this,
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                      int dayOfMonth) {
                                    // The picked date is written into c before it is checked, so
                                    // the next opening starts on it even if it is rejected.
                                    c.set(Calendar.YEAR, year);
                                    c.set(Calendar.MONTH, monthOfYear);
                                    c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                    // Uses the dd-MM-yyyy pattern in the US locale, the same
                                    // layout initialize splits on "-".
                                    SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                                    // The picked date is shown only when isLessOrEqual holds
                                    // against the current time. Otherwise the field is cleared and
                                    // an alert is shown.
                                    Date saleOrderDate = dateTimeFormatter.returnDate(format.format(c.getTime()), dateTimeFormatter.LOCAL_DATE_FORMAT);

                                    if (dateTimeFormatter.isLessOrEqual(saleOrderDate, new Date()))
                                        tvAllotmentDate.setText(format.format(c.getTime()));
                                    else {
                                        tvAllotmentDate.setText("");
                                        showCustomDialog(AllotmentActivity.this, getString(R.string.ALERT), "Allotment Date cannot be greater than Current Date", getString(R.string.OK), "", "");
                                    }
                                }
                            }, mYear, mMonth, mDay);

                    // The earliest selectable date is the sale-order date held in calendar.
                    Date dt = calendar.getTime();
                    datePickerDialog.getDatePicker().setMinDate(dt.getTime());

                    Date dt2 = Calendar.getInstance().getTime();
                    // The latest selectable date is now plus 1000 * 60 * 60 = 3,600,000 ms, which
                    // is one hour. The listener above still rejects any date later than now.
                    datePickerDialog.getDatePicker().setMaxDate(dt2.getTime() + (1000 * 60 * 60));
                    datePickerDialog.setTitle("");
                    datePickerDialog.show();
                    datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Checks the required serial number and the network, then asks the server for the tractor and
     * machinery details. The loader is shown only when CommonBL accepts the request. The reply
     * comes back to dataRetreived as WS_GET_TRACTOR_MACHINERY_DETAILS.
     */
    private void proceedToGetDetails() {
        if (isSerialNumberMandatory && TextUtils.isEmpty(edtSerialNumber.getText().toString().trim())) {
            showCustomDialog(this, getString(R.string.ALERT), getString(R.string.MSG_ALERT_EMPTY_SERIAL_NUMBER), getString(R.string.OK), "", "");
        } else {

            if (NetworkUtility.isNetworkConnectionAvailable(this)) {
                if (commonBL.GetTractorDetailsIncludingMachinery(getJSONRequest()))
                    showloader(getString(R.string.MSG_LOADER_GET_TRACTOR_DETAILS));
            } else {
                showNoInternetDialog();
            }
        }

    }

    /**
     * Builds the details request from the form and stored preferences, with ids defaulting to 0
     * when not stored. Returns "" if building the JSON throws.
     */
    public String getJSONRequest() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(JsonTags.SalesOrderId.name(), StringUtils.getInt(salesOrderId));
            jsonObject.put(JsonTags.ChasisNo.name(), etChasisNumber.getText().toString().trim());
            jsonObject.put(JsonTags.dealerId.name(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
            jsonObject.put(JsonTags.companyId.name(), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
            jsonObject.put(JsonTags.userId.name(), preferences.getIntFromPreference(Preferences.USER_ID, 0));
            // The branch id is read with the literal key "BRANCH_ID" rather than a Preferences
            // constant.
            jsonObject.put(JsonTags.BranchId.name(), preferences.getIntFromPreference("BRANCH_ID", 0));
            jsonObject.put(JsonTags.MachineryChasisNo.name(), edtSerialNumber.getText().toString().trim());
            // Removes every backslash from the serialized text, including any inside values. For
            // example, org.json's escaped slash "\/" becomes "/".
            return jsonObject.toString().replace("\\", "");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Confirmation before saving, shown on the shared dialog layout. It cannot be dismissed by
     * back or an outside touch, and an empty button label hides that button.
     */
    private void showConfirmDialog(Context context, String alertHeader, String alertMessage, String okButton, String cancelButton, final String flag) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog);

        // Copies the current window attributes and overrides only the size, so the dialog spans
        // the full width at content height.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);

        tvTitle.setText(alertHeader);
        tvDesc.setText(alertMessage);

        if (!okButton.equalsIgnoreCase("")) {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(okButton);
        } else
            tvOk.setVisibility(View.GONE);
        if (!cancelButton.equalsIgnoreCase("")) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(cancelButton);
        } else
            tvCancel.setVisibility(View.GONE);

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Sends every form value with the OE rows and the stored ids. A true return shows
                // the saving loader and the reply arrives as WS_SAVE_ALLOTMENT; a false return is
                // reported as no internet. The serial number is sent only when it was required.
                if (commonBL.SaveAllotment(allotmentId, tvAllotmentDate.getText().toString(), StringUtils.getInt(salesOrderId), etChasisNumber.getText().toString().trim(), mMaterialId, tvEngineNumber.getText().toString(), tvTractorColor.getText().toString(), arrOeEditDOs, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                        preferences.getIntFromPreference(Preferences.USER_ID, 0), isSerialNumberMandatory ? edtSerialNumber.getText().toString().trim() : ""))
                    showloader(getString(R.string.MSG_LOADER_SAVING_ALLOTMENT));
                else
                    showNoInternetDialog();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * String list picker. The tapped row's text fills the tyre or battery label chosen by the
     * flag. That type's fields are read from tractorDo.arrOEDetails at the same index, so the list
     * order must match arrOEDetails row for row.
     */
    public void showInstModelDialog(final ArrayList<String> arrIdtypes, final int flag) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);

        IdTypesAdapter adapter = new IdTypesAdapter(this, arrIdtypes);
        lvInstModel.setAdapter(adapter);

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                if (flag == 1) {
                    tvTyre.setText("" + arrIdtypes.get(i));
                    tvTyreType.setText(tractorDo.arrOEDetails.get(i).TyreTypeId);
                    tvTyreSize.setText(tractorDo.arrOEDetails.get(i).Specification);
                    tvTyreSerialNumber.setText(tractorDo.arrOEDetails.get(i).SerialNumber);
                } else if (flag == 2) {

                    tvBattery.setText("" + arrIdtypes.get(i));
                    tvBatteryType.setText(tractorDo.arrOEDetails.get(i).TyreTypeId);
                    tvBatterySize.setText(tractorDo.arrOEDetails.get(i).Specification);
                    tvBatterySerialNumber.setText(tractorDo.arrOEDetails.get(i).SerialNumber);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Searchable model picker. Typing filters the adapter, and a tap records the model and loads
     * its materials.
     */
    public void showInstModelDialog(final ArrayList<InstModelDO> arrInstModel) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
        LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
        EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);

        etSearch.setHint("Search Model");
        llSearch.setVisibility(View.VISIBLE);

        // The adapter receives this activity as its ModelListner, so filtered results can come
        // back through UpdateModelArray.
        final InstModelAdapter adapter = new InstModelAdapter(this, arrInstModel, this);
        lvInstModel.setAdapter(adapter);

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int i, int i2, int i3) {
                if (adapter != null)
                    adapter.getFilter().filter(cs.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Marks only the tapped index as selected and records its id and name. The list
                // here is the same arrInstModelDO instance passed in from onClick, and
                // UpdateModelArray clears and refills that instance, so row indexes refer to the
                // list's current contents.
                for (int j = 0; j < arrInstModel.size(); j++) {

                    if (j == i) {
                        arrInstModel.get(j).isSelect = true;
                        mModelId = arrInstModel.get(j).ModelID;
                        mModelName = arrInstModel.get(j).ModelName;
                    } else {
                        arrInstModel.get(j).isSelect = false;
                    }

                }
                // Loads the materials for the chosen model, which enables the material picker.
                arrMaterialsDOs = new SalesManagerDA().getAllMaterials(arrInstModel.get(i).ModelID);
                tvModelNumber.setText("" + arrInstModel.get(i).ModelName);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Material picker. A tap stores the material's code as text in mMaterialId, which the save
     * request sends, and shows its name.
     */
    public void showMaterialDialog(final ArrayList<MaterialsDO> arrMaterialsDOs) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);

        MaterialAdapter adapter = new MaterialAdapter(this, arrMaterialsDOs);
        lvInstModel.setAdapter(adapter);

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                mMaterialId = "" + arrMaterialsDOs.get(i).Code;
                mMaterialName = arrMaterialsDOs.get(i).Name;
                tvMaterialNumber.setText("" + arrMaterialsDOs.get(i).Name);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Handles results by request code. RESULT_OK from the camera adds a photo, RESULT_OK from the
     * scanner fills the chassis, result 777 for request 666 replaces the OE rows, and a cancel
     * from any other request shows the scan-cancelled alert. Every branch runs inside a try block
     * whose exceptions are only printed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            if (resultCode == Activity.RESULT_OK) {

                if (requestCode == REQUEST_CAMERA) {
                    Uri.parse(preferences.getStringFromPreference(Preferences.PATH, ""));
                    // The photo path is read from preferences, where the camera branch of onClick
                    // stored it.
                    capturedImageFilePath = preferences.getStringFromPreference(Preferences.PATH, "");
                    arrPhotos.add(capturedImageFilePath);

                    // Rebuilds the whole strip so thumbnail indexes match arrPhotos. The camera
                    // icon is hidden once five photos exist.
                    llTractorImages.removeAllViews();
                    for (int i = 0; i < arrPhotos.size(); i++) {
                        llTractorImages.addView(insertPhoto(arrPhotos.get(i), i, 1));
                        if (arrPhotos.size() == 5) {
                            ivCamera.setVisibility(View.GONE);
                        }
                    }

                } else if (requestCode == QR_SCANNER_REQUEST) {

                    final String result = data.getStringExtra("result");

                    // Results longer than 20 characters are treated as comma-separated fields, and
                    // the chassis is the text after the first '-' in the second field. For
                    // example, "X-111,Y-222,Z-333" gives "222". Shorter results are used as-is.
                    if (result.length() > 20) {
                        strChasis = result.split(",");
                        if (strChasis.length > 1) {
                            etChasisNumber.setText(strChasis[1].split("-")[1]);
                        } else {
                            showCustomDialog(this, getString(R.string.ALERT), getString(R.string.MSG_ALERT_CHASSIS_MISSING), getString(R.string.OK), "", "ProductionQR");
                        }

                    } else {
                        etChasisNumber.setText(result);
                    }

                    // Moves the cursor to the end of the filled number and hides it until the
                    // field is tapped again.
                    if (etChasisNumber != null) {
                        etChasisNumber.setSelection(etChasisNumber.getText().toString().length());
                        etChasisNumber.setCursorVisible(false);
                    }
                }

            } else if (requestCode != 666 && requestCode != REQUEST_CAMERA && resultCode == Activity.RESULT_CANCELED) {
                showCustomDialog(this, getString(R.string.ALERT), getString(R.string.MSG_ALERT_SCAN_CANCLED), getString(R.string.OK), "", "");
            } else if (requestCode == 666 && resultCode == 777) {
                arrOeEditDOs = (ArrayList<OeEditDO>) data.getSerializableExtra("OEDetails");
                tractorDo.arrOEDetails = new ArrayList<>();
                tractorDo.arrOEDetails.addAll(arrOeEditDOs);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds one thumbnail, decoded for a target of about 120 by 100 pixels. Its close button
     * carries the photo's index as its tag.
     */
    View insertPhoto(String path, final int index, final int type) {
        Bitmap bm = decodeSampledBitmapFromUri(path, 120, 100);
        final FrameLayout frameLayout = (FrameLayout) mInflater.inflate(R.layout.listitem_photos, null);

        final TextView tvPhotoType = (TextView) frameLayout.findViewById(R.id.tvPhotoType);
        ImageView ivCapturedImage = (ImageView) frameLayout.findViewById(R.id.ivCapturedImage);
        final ImageButton btnClose = (ImageButton) frameLayout.findViewById(R.id.btn_close);

        btnClose.setTag(index);
        btnClose.setId(type);

        ivCapturedImage.setImageBitmap(bm);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = Integer.valueOf(view.getId());
                int selectedIndex = (int) view.getTag();

                // Removes the photo at the tagged index. The strip is then rebuilt so the
                // remaining tags are renumbered 0 to n-1; stale tags would remove the wrong photo
                // on the next tap.
                arrPhotos.remove(selectedIndex);

                if (arrPhotos.size() < 5) {
                    ivCamera.setVisibility(View.VISIBLE);
                }

                llTractorImages.removeAllViews();
                for (int i = 0; i < arrPhotos.size(); i++) {
                    llTractorImages.addView(insertPhoto(arrPhotos.get(i), i, 1));
                }
            }
        });

        return frameLayout;
    }

    /**
     * Decodes in two passes. The first reads only the image size, which sets the sample size for
     * the second, full decode, so full-resolution pixels are never loaded.
     */
    public Bitmap decodeSampledBitmapFromUri(String filePath, int reqWidth,
                                             int reqHeight) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * When either side exceeds the request, returns the shorter side divided by its requested
     * size, rounded. For example, 4000x3000 against 120x100 gives 3000/100 = 30, and 3000x4000
     * gives 3000/120 = 25. Images within the request get 1. BitmapFactory treats a result of 0 the
     * same as 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options,
                                     int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;

        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);

            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }
        return inSampleSize;
    }

    /**
     * Receives CommonBL replies for the details lookup and for the save. Each branch hides the
     * loader before updating the screen.
     */
    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {

            case WS_GET_TRACTOR_MACHINERY_DETAILS:
                if (!response.isError) {
                    hideloader();
                    // The reply's data is cast to TractorDo, and null means the server found no
                    // tractor.
                    tractorDo = (TractorDo) response.data;
                    if (tractorDo != null) {

                        scScanScroll.setVisibility(View.GONE);
                        llAllotmentTractorDetails.setVisibility(View.VISIBLE);

                        // Fills the details panel from the reply and appends its OE rows to
                        // arrOeEditDOs. mMaterialId takes the tractor's material code.
                        tvChasisNumber.setText("");
                        tvChasisNumber.setText(tractorDo.ChasisNo);
                        tvModelNumber.setText(tractorDo.ModelNo);
                        tvEngineNumber.setText(tractorDo.EngineNo);
                        tvTractorColor.setText(tractorDo.TractorColor);
                        arrOeEditDOs.addAll(tractorDo.arrOEDetails);
                        mMaterialId = tractorDo.MaterialCode;

                        // When the server supplies a model, the model picker is locked and the
                        // material row is hidden, since the material code already came with the
                        // reply.
                        if (!tractorDo.ModelNo.equalsIgnoreCase("")) {
                            llMaterialNumber.setVisibility(View.GONE);
                            tvModelNumber.setClickable(false);
                            llModelNumber.setClickable(false);
                            tvModelNumber.setEnabled(false);
                            llModelNumber.setEnabled(false);
                        }

                        // Shows the machinery block only when the reply includes a machinery
                        // serial number.
                        if (!TextUtils.isEmpty(tractorDo.fmDetails.getMachinerySerialNumber())) {
                            llFMFullDetails.setVisibility(View.VISIBLE);
                            txtAllotFMSerialNumber.setText(tractorDo.fmDetails.getMachinerySerialNumber());
                            txtFMModelNumber.setText(tractorDo.fmDetails.getMachineryModelName());
                            txtFMMaterialCode.setText(tractorDo.fmDetails.getMachineryMaterialCode());
                            txtFMColor.setText(tractorDo.fmDetails.getMachineryColor());

                        }

                    } else {
                        hideloader();
                        // With no tractor from the server, a fresh TractorDo is built from the
                        // last long QR scan. The text after '-' in field 0 is the engine, in field
                        // 1 the chassis and in field 2 the colour, so "X-111,Y-222,Z-333" yields
                        // 111, 222 and 333. Fields 1 and 2 are used only when present.
                        if (strChasis != null && strChasis.length > 0) {
                            if (strChasis[0].contains("-")) {
                                String[] engineNumber = strChasis[0].split("-");
                                if (engineNumber.length > 1) {
                                    tractorDo = new TractorDo();
                                    tractorDo.EngineNo = engineNumber[1];
                                    tvEngineNumber.setText(engineNumber[1]);

                                    if (strChasis.length > 1 && strChasis[1].split("-").length > 1) {
                                        String[] chasisNumber = strChasis[1].split("-");
                                        tvChasisNumber.setText(chasisNumber[1]);
                                        tractorDo.ChasisNo = chasisNumber[1];
                                    }

                                    if (strChasis.length > 2 && strChasis[2].split("-").length > 1) {
                                        String[] color = strChasis[2].split("-");
                                        tvTractorColor.setText(color[1]);
                                        tractorDo.TractorColor = color[1];
                                    }

                                    scScanScroll.setVisibility(View.GONE);
                                    llAllotmentTractorDetails.setVisibility(View.VISIBLE);
                                    // Registers the click listeners on the details panel's actions
                                    // again for this fallback panel.
                                    tvOEDetails.setOnClickListener(this);
                                    tvTractorDetVerify.setOnClickListener(this);
                                    ivCamera.setOnClickListener(this);
                                    ivTractorEdit.setOnClickListener(this);
                                }
                            }
                        } else {
                            // With no scan to fall back on, the reply's data is shown as the error
                            // message.
                            String msg1 = (String) response.data;
                            showCustomDialog(this, getString(R.string.ALERT), msg1, getString(R.string.OK), "", "allotment");
                        }

                    }
                } else {
                    hideloader();
                    String msg = (String) response.data;
                    showCustomDialog(this, getString(R.string.ALERT), msg, getString(R.string.OK), "", "allotment");
                }
                break;

            case WS_SAVE_ALLOTMENT:

                if (!response.isError) {
                    hideloader();
                    // The reply's data is the new allotment id as text; this local hides the int
                    // field of the same name.
                    String allotmentId = (String) response.data;

                    if (tractorDo != null)
                        tractorDo.ModelNo = tvModelNumber.getText().toString();

                    // Stores the tractor locally against the sales order, the lead's npccId and
                    // the new allotment id.
                    new SalesmanDA().insertTractorDetails(null, tractorDo, salesOrderId, "" + npccId, allotmentId);

                    if (arrPhotos.size() > 0) {
                        // Starts one upload task per photo. From API 11 they run in parallel on
                        // the thread pool, otherwise one after another.
                        for (int i = 0; i < arrPhotos.size(); i++) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                                new UploadAllotmentImages(allotmentId, arrPhotos.get(i)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                            else
                                new UploadAllotmentImages(allotmentId, arrPhotos.get(i)).execute();
                        }
                    }
                    // Moves on to delivery with the lead and the new allotment id, and closes this
                    // screen so back does not return to it.
                    Intent intent = new Intent(this, DeliveryActivity.class);
                    intent.putExtra("NpccId", npccId);
                    intent.putExtra("AllotmentId", allotmentId);
                    startActivity(intent);
                    finish();

                } else {
                    hideloader();
                    String msg = (String) response.data;
                    showCustomDialog(this, getString(R.string.ALERT), msg, getString(R.string.OK), "", "allotment");
                }
                break;
        }
    }

    /**
     * Back never closes the screen directly; it always asks for confirmation with the
     * "AllotmentExit" flag.
     */
    @Override
    public void onBackPressed() {
        showCustomDialog(this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_EXTIT_ALLOTMENT), getResources().getString(R.string.text_Yes), getResources().getString(R.string.text_No), "AllotmentExit");
    }

    /**
     * Called by InstModelAdapter with a filtered list. It clears and refills the shared model list
     * in place, so the list held by the model picker sees the new contents.
     */
    @Override
    public void UpdateModelArray(ArrayList<InstModelDO> arrInstModelsDOList) {
        arrInstModelDO.clear();
        arrInstModelDO.addAll(arrInstModelsDOList);
    }

    /**
     * Confirms replacing an existing allotment with a different chassis. Yes runs the normal
     * details lookup.
     */
    private void showConfirmDialogForChangedAllotment(Context context, String alertHeader, String alertMessage, String okButton, String cancelButton) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);

        tvTitle.setText(alertHeader);
        tvDesc.setText(alertMessage);

        if (!okButton.equalsIgnoreCase("")) {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(okButton);
        } else
            tvOk.setVisibility(View.GONE);
        if (!cancelButton.equalsIgnoreCase("")) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(cancelButton);
        } else
            tvCancel.setVisibility(View.GONE);

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                proceedToGetDetails();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The flagged overload of the listener does nothing here.
     */
    @Override
    public void UpdateModelArray(ArrayList<InstModelDO> arrInstModelsDOList, int flag) {

    }

    /**
     * List adapter for the material picker. It reuses the model row layout and sets only the
     * material name.
     */
    class MaterialAdapter extends BaseAdapter {

        private ArrayList<MaterialsDO> arrMaterialsDOs;
        private Context mContext;
        private ViewHolder holder;

        public MaterialAdapter(Context mContext, ArrayList<MaterialsDO> arrMaterialsDOs) {
            this.arrMaterialsDOs = arrMaterialsDOs;
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            return arrMaterialsDOs.size();
        }

        @Override
        public Object getItem(int position) {
            return arrMaterialsDOs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            if (view == null) {
                // Inflates with the activity's inflater and stores a holder in the row's tag, so
                // recycled rows skip the findViewById calls.
                view = inflater.inflate(R.layout.listitem_instmodel, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) view.findViewById(R.id.ivSelect);
                holder.tvModelName = (TextView) view.findViewById(R.id.tvModelName);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Any failure while setting the name leaves the row as it was.
            try {
                holder.tvModelName.setText(arrMaterialsDOs.get(position).Name);
            } catch (Exception ex) {

            }
            return view;
        }

        public class ViewHolder {
            ImageView ivSelect;
            TextView tvModelName;
            LinearLayout llText;
        }
    }

    /**
     * Uploads one allotment photo in the background. The server's reply is only logged.
     */
    private class UploadAllotmentImages extends AsyncTask<Void, Integer, String> {

        String imgPath, allotId;

        UploadAllotmentImages(String allotId, String imgPath) {
            this.allotId = allotId;
            this.imgPath = imgPath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }

        /**
         * Posts a multipart request with one JPEG part and one JSON metadata part. It returns the
         * response body, or "" when the file is missing or any step throws.
         */
        @SuppressWarnings("deprecation")
        private String uploadFile() {
            String responseString = "";
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("AllotmentId", allotId);
                jsonObject.put("FileName", "");
                // FileName is empty and FileNo is 1 for every photo, so photos are told apart only
                // by their separate requests.
                jsonObject.put("FileNo", 1);
                jsonObject.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                jsonObject.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                jsonObject.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));
                LogUtils.errorLog("Photo Req", jsonObject.toString());

                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost(ServiceURLs.getRequestedURL(AllotmentActivity.this, ServiceMethods.WS_SAVE_ALLOTMENT_ATTACHMENT));
                    LogUtils.infoLog("url", ServiceURLs.getRequestedURL(AllotmentActivity.this, ServiceMethods.WS_SAVE_ALLOTMENT_ATTACHMENT));

                    AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                            HttpMultipartMode.BROWSER_COMPATIBLE,
                            new AndroidMultiPartEntity.ProgressListener() {
                                @Override
                                public void transferred(long num) {
                                    // Converts bytes sent into a percentage of totalSize; 50,000
                                    // of 200,000 bytes gives 25. onProgressUpdate ignores the
                                    // value.
                                    publishProgress((int) ((num / (float) totalSize) * 100));
                                }
                            });

                    LogUtils.infoLog("selectedImagePath", "" + imgPath);
                    File file = new File(imgPath);
                    Bitmap bm;
                    if (file.exists()) {

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        // Decodes at half width and half height in RGB_565 to cut memory before
                        // recompressing.
                        options.inSampleSize = 2;
                        FileInputStream imageStream = new FileInputStream(imgPath);
                        try {
                            bm = BitmapFactory.decodeStream(imageStream, null, options);
                        } finally {
                            imageStream.close();
                        }
                    } else
                        return responseString;


                    ByteArrayOutputStream bao = new ByteArrayOutputStream();
                    // Recompresses the image as JPEG at quality 50 before sending.
                    bm.compress(Bitmap.CompressFormat.JPEG, 50, bao);
                    byte[] dat = bao.toByteArray();

                    // The image travels in the "filecontents" part under the fixed name
                    // "test.jpg", and the metadata in the "photo" part.
                    entity.addPart("filecontents", new ByteArrayBody(dat, "test.jpg"));
                    entity.addPart("photo", new StringBody(jsonObject.toString()));

                    // The total length is taken after both parts are added and before the request
                    // runs, so progress is measured against the full body.
                    totalSize = entity.getContentLength();
                    httppost.setEntity(entity);

                    HttpResponse response = httpclient.execute(httppost);

                    BasicHttpResponse httpResponse = (BasicHttpResponse) response;

                    int statusCode = httpResponse.getStatusLine().getStatusCode();

                    ResponseHandler<String> responseHandler = new BasicResponseHandler();
                    // BasicResponseHandler throws for status codes of 300 and above. That is
                    // caught below, and an empty string is returned.
                    responseString = responseHandler.handleResponse(response);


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
            // The result is only logged; a failed upload is not retried.
            LogUtils.errorLog("Allotment pics ", "Response : " + result);
            super.onPostExecute(result);
        }
    }
}
