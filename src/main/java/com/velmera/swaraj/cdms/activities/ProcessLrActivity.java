/*
 * Searches claim records for an as-on date, lets the user tick some of them, collects LR details
 * and up to three cropped photos in a popup, saves the LR through CommonBL and then uploads the
 * photos. Control runs from initialize to loadData, and from there through CommonBL back into
 * dataRetreived, which fills the list adapter. Ticked rows collect in arrPackingTempDOs. The popup
 * submit runs validate and then a confirmation, whose Yes reaches OnButtonYesClick and starts
 * saveLRDetails. The save reply comes back through dataRetreived, which starts
 * UploadProcessLRImages when photos were picked and ends at the success dialog. Photos pass from
 * the permission check to the gallery or camera, then through the uCrop cropper into showImage,
 * which keeps the file paths and bitmaps in two parallel lists.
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
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.WarrantyClaimsPhotoAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.AndroidMultiPartEntity;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.dataaccesslayer.ServiceManagerDA;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.listners.UpdateViewListener;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.PackingClaimDetailsDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.utils.Utilities;
import com.velmera.swaraj.cdms.viewcomponents.HorizontalSpaceItemDecoration;
import com.velmera.swaraj.cdms.viewcomponents.VerticalSpaceItemDecoration;
import com.velmera.swaraj.cdms.webaccess.HttpRequst;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.velmera.swaraj.cdms.webaccess.ServiceMethods;
import com.velmera.swaraj.cdms.webaccess.ServiceURLs;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DateFormat;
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
 * The activity is its own click listener for the main layout and the DataListener for CommonBL
 * replies. It also handles Yes and No for confirmation dialogs, which it tells apart by the tag
 * string passed to showCustomOverrideDialog ("PackingSlip" or "NoPrint").
 */
public class ProcessLrActivity extends BaseActivity implements View.OnClickListener, DataListener, OnButtonYesClickListner, OnButtonNoClickListner {

    private LinearLayout llPackingSlip, llAsOnDate, llDispatchedDate, llResults, llSelectAll;
    private TextView tvSelectedCount, tvSubmit, tvAsOnDate, tvDispatchedDate;
    private ImageView ivSelectAll;
    /**
     * Display density, used in showPrintDialog to turn dp sizes into pixels.
     */
    private float pixel;
    /**
     * First bound to the field in the main layout; showPopUp rebinds it to the popup's field, so
     * from then on it refers to the popup view.
     */
    private EditText etNooofCases;
    private CommonBL commonBL;
    private Preferences preferences;
    private ListView lvPckingItems;
    /**
     * Calendar of the as-on date. The as-on picker moves it, and its time also sets the latest
     * date the two popup pickers allow.
     */
    Calendar c;
    /**
     * Current search results. The list adapter holds this same list, and each successful search
     * replaces it.
     */
    private ArrayList<PackingClaimDetailsDO> arrPackingClaimDetailsDOs;
    /**
     * Rows returned by the save call; the first row supplies ProcessLRId and ProcessLRNo.
     */
    private ArrayList<PackingClaimDetailsDO> arrPackingSlipsDOs;
    /**
     * Claims the user has ticked; this list is what saveLRDetails sends. Row taps and select-all
     * keep it in step with each item's isSelect flag and with tvSelectedCount.
     */
    private ArrayList<PackingClaimDetailsDO> arrPackingTempDOs = new ArrayList<>();
    private Utilities utils;
    private int mYear, mMonth, mDay;
    /**
     * Packing types filled on a background thread in initialize; null until that thread finishes.
     */
    private ArrayList<DistrictsDO> arrPackingTypes;
    private CliamDetailsAdapter cliamDetailsAdapter;
    /**
     * True while every row is ticked; it decides which way the next select-all tap goes.
     */
    private boolean isSelectAll = false;

    /**
     * Last values of the popup's LR date picker.
     */
    private int lrmYear, lrmMonth, lrmDay;
    /**
     * Created on first use and never reset, so a reopened LR date picker starts on the last picked
     * date.
     */
    Calendar cLRDate;

    /**
     * Last values of the popup's dispatch date picker.
     */
    private int dispatchmYear, dispatchmMonth, dispatchmDay;
    /**
     * Created on first use and kept, so a reopened dispatch picker starts on the last picked date.
     */
    Calendar cDispatch;

    /**
     * Popup values kept by the text watchers and date pickers. OnButtonYesClick sends these shared
     * values, not the per-row LrNum, LrDate and TransporterName edited in the list.
     */
    String LrNum = "";
    String LrDate = "";
    String TransporterName = "";
    String dispatchDate = "";
    String noofCases = "";
    /**
     * Id returned by the save. The photo upload and the PDF request both send it, and it stays 0
     * until a save returns rows.
     */
    int processLRID = 0;

    EditText etTransporterNum, etLRNum;

    /**
     * Horizontal strip in the popup that shows the picked photos.
     */
    private RecyclerView rvLRImages;
    private ImageView ivAddLRImage;

    /**
     * Last decoded photo; showImage adds it to listImages.
     */
    private Bitmap bitmap;
    /**
     * Path of the photo being processed. The camera flow stores it with a "file:" prefix so
     * Uri.parse yields a file URI; the gallery flow stores a plain absolute path.
     */
    private String selectedImagePath = "";
    /**
     * Paths of the cropped photos, uploaded after a save. showImage appends entry i here together
     * with bitmap i in listImages.
     */
    private ArrayList<String> listLRImagePath;
    private ArrayList<Bitmap> listImages;
    /**
     * Set to true once an image is added.
     */
    private boolean isImageExist = false;

    /**
     * Request codes for startActivityForResult. CAMERA_REQUEST_CODE and PERMISSIONS_REQUEST share
     * the value 101, but activity results and permission results arrive in different callbacks, so
     * they do not mix.
     */
    private static final int GALLERY_REQUEST_CODE = 100;
    private static final int CAMERA_REQUEST_CODE = 101;

    private File file;

    /**
     * Camera and storage are requested together, and onRequestPermissionsResult only checks the
     * first entry, CAMERA.
     */
    private static String[] PERMISSIONS = {android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int PERMISSIONS_REQUEST = 101;

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_process_lr));

        llFloatingMenu.setVisibility(View.GONE);
        ivNotification.setVisibility(View.GONE);

        // Starts at the current time. The as-on picker later moves it to the picked day.
        c = Calendar.getInstance();

        utils = Utilities.getInstance(ProcessLrActivity.this);
        // Inflates the screen body; the statement after the packing-type thread adds it to the
        // base layout's middle container.
        llPackingSlip = (LinearLayout) inflater.inflate(R.layout.process_lr_layout, null);

        llAsOnDate = (LinearLayout) llPackingSlip.findViewById(R.id.llAsOnDate);
        llDispatchedDate = (LinearLayout) llPackingSlip.findViewById(R.id.llDispatchedDate);
        llResults = (LinearLayout) llPackingSlip.findViewById(R.id.llResults);
        llSelectAll = (LinearLayout) llPackingSlip.findViewById(R.id.llSelectAll);
        tvSelectedCount = (TextView) llPackingSlip.findViewById(R.id.tvSelectedCount);
        ivSelectAll = (ImageView) llPackingSlip.findViewById(R.id.ivSelectAll);
        tvSubmit = (TextView) llPackingSlip.findViewById(R.id.tvSubmit);
        etNooofCases = (EditText) llPackingSlip.findViewById(R.id.etNooofCases);

        tvAsOnDate = (TextView) llPackingSlip.findViewById(R.id.tvAsOnDate);
        tvDispatchedDate = (TextView) llPackingSlip.findViewById(R.id.tvDispatchedDate);
        lvPckingItems = (ListView) llPackingSlip.findViewById(R.id.lvPckingItems);

        // The activity is passed as the DataListener, so every CommonBL reply arrives in
        // dataRetreived.
        commonBL = new CommonBL(ProcessLrActivity.this, this);
        preferences = new Preferences(ProcessLrActivity.this);

        pixel = getResources().getDisplayMetrics().density;

        tvAsOnDate.setOnClickListener(this);
        tvDispatchedDate.setOnClickListener(this);
        llAsOnDate.setOnClickListener(this);
        llDispatchedDate.setOnClickListener(this);
        ivSelectAll.setOnClickListener(this);
        llSelectAll.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);

        // Empty lists so the image callbacks have somewhere to write; showPopUp replaces them each
        // time it opens.
        this.listLRImagePath = new ArrayList<>();
        this.listImages = new ArrayList<>();

        // The packing-type query runs off the main thread, so initialize does not wait for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                arrPackingTypes = new ServiceManagerDA().getAllPackingTypes();
            }
        }).start();

        llBaseMiddle.addView(llPackingSlip, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Today's date, formatted dd-MM-yyyy, is both shown and used for the first search, so the
        // screen opens with claims as on today.
        DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        Date dateobj = new Date();
        String dt = df.format(dateobj);

        tvAsOnDate.setText(dt);
        loadData(tvAsOnDate.getText().toString());

    }

    /**
     * Starts a claim search for the given dd-MM-yyyy date using the dealer, company and user ids
     * from preferences, each 0 when not stored. The loader shows only when getLRClaimSearch
     * returns true; the results arrive later in dataRetreived under WS_GET_LR_CLAIM_SEARCH.
     */
    private void loadData(String date) {

        if (commonBL.getLRClaimSearch(date, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
            showloader(getString(R.string.LOADER_MSG_CLAIM_DETAILS));
        }
    }

    /**
     * Builds the LR details popup in the inherited dialog field. Its submit runs validate and then
     * a confirmation; OnButtonYesClick dismisses the dialog when the save starts, and
     * dataRetreived or the upload task shows it again on error.
     */
    public void showPopUp() {
        dialog = new Dialog(ProcessLrActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_lr_commoninfo);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(wmlp);
        // These later calls override the two above, so the finished popup can be closed with Back
        // or by a touch outside it.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Local view that hides the main layout's tvDispatchedDate field; every dispatch reference
        // inside this popup means the popup's own view.
        final TextView tvDispatchedDate = (TextView) dialog.findViewById(R.id.tvDispatchedDate);
        final TextView tvLRDate = (TextView) dialog.findViewById(R.id.tvLRDate);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        TextView tvSubmitPopup = (TextView) dialog.findViewById(R.id.tvSubmit);

        // Rebinds the activity fields to the popup's views; later code using etNooofCases, etLRNum
        // or etTransporterNum works on the popup.
        etNooofCases = (EditText) dialog.findViewById(R.id.etNooofCases);
        etLRNum = (EditText) dialog.findViewById(R.id.etLRNum);
        etTransporterNum = (EditText) dialog.findViewById(R.id.etTransporterNum);

        ivAddLRImage = (ImageView) dialog.findViewById(R.id.ivAddLRImage);
        rvLRImages = (RecyclerView) dialog.findViewById(R.id.rvLRImages);

        // Photos sit in one horizontal row with 10 units of spacing on each side.
        rvLRImages.setLayoutManager(new LinearLayoutManager(ProcessLrActivity.this, LinearLayoutManager.HORIZONTAL, false));
        rvLRImages.setItemAnimator(new DefaultItemAnimator());
        rvLRImages.addItemDecoration(new VerticalSpaceItemDecoration(10));
        rvLRImages.addItemDecoration(new HorizontalSpaceItemDecoration(10, 10));
        rvLRImages.setNestedScrollingEnabled(false);

        // Each opening starts with no photos, so photos picked in an earlier popup are not
        // uploaded with this one.
        this.listLRImagePath = new ArrayList<>();
        this.listImages = new ArrayList<>();
        ivAddLRImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LOLLIPOP_MR1 is API 22, so API 23 and up go through the runtime permission
                // check; older versions open the chooser directly.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    verifyCameraPermission(ProcessLrActivity.this);
                } else {
                    chooseImageOptions();
                }
            }
        });

        // When a field loses focus, the keyboard is hidden and the cursor turned off, and the
        // cursor comes back when focus returns. The two listeners below repeat this for the other
        // fields.
        etNooofCases.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(etNooofCases);
                    etNooofCases.setCursorVisible(false);
                } else {
                    etNooofCases.setCursorVisible(true);
                }
            }
        });
        etLRNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(etLRNum);
                    etLRNum.setCursorVisible(false);
                } else {
                    etLRNum.setCursorVisible(true);
                }
            }
        });
        etTransporterNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(etTransporterNum);
                    etTransporterNum.setCursorVisible(false);
                } else {
                    etTransporterNum.setCursorVisible(true);
                }
            }
        });

        // Copies the transporter text into TransporterName and empties the field when it starts
        // with a dot.
        etTransporterNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count > 0 means characters were inserted. If the text then starts with '.', for
                // example ".AB", the whole field is cleared, so a leading dot never stays.
                if (s != null) {
                    if (count > 0) {
                        char f = s.charAt(0);
                        if (f == '.') {
                            etTransporterNum.getText().clear();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including the clear above; that clear re-enters the
                // watcher with empty text, so TransporterName becomes "".
                TransporterName = s.toString();
            }
        });

        // Same dot rule for the LR number, which is copied into LrNum.
        etLRNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    if (count > 0) {
                        char f = s.charAt(0);
                        if (f == '.') {
                            etLRNum.getText().clear();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                LrNum = s.toString();
            }
        });

        // One listener for all the popup's controls, chosen by view id. R.id.tvSubmit also exists
        // in the main layout, but this listener is attached only to the popup's button, so a popup
        // submit never reaches the activity's onClick.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    // Tapping one field clears focus and cursor from the others, which lets their
                    // focus listeners hide the keyboard.
                    case R.id.etTransporterNum: {
                        etNooofCases.clearFocus();
                        etLRNum.clearFocus();
                        etNooofCases.setCursorVisible(false);
                        etLRNum.setCursorVisible(false);
                    }
                    break;
                    case R.id.etLRNum: {
                        etNooofCases.clearFocus();
                        etTransporterNum.clearFocus();
                        etNooofCases.setCursorVisible(false);
                        etTransporterNum.setCursorVisible(false);
                    }
                    break;
                    case R.id.etNooofCases: {
                        etLRNum.clearFocus();
                        etTransporterNum.clearFocus();
                        etLRNum.setCursorVisible(false);
                        etTransporterNum.setCursorVisible(false);
                    }
                    break;
                    case R.id.tvDispatchedDate: {
                        etNooofCases.clearFocus();
                        etLRNum.clearFocus();
                        etTransporterNum.clearFocus();
                        etNooofCases.setCursorVisible(false);
                        etLRNum.setCursorVisible(false);
                        etTransporterNum.setCursorVisible(false);
                        try {
                            // The calendar is created lazily, so the first opening shows today and
                            // later ones show the last dispatch date picked.
                            if (cDispatch == null) {
                                cDispatch = Calendar.getInstance();
                            }
                            dispatchmYear = cDispatch.get(Calendar.YEAR);
                            dispatchmMonth = cDispatch.get(Calendar.MONTH);
                            dispatchmDay = cDispatch.get(Calendar.DAY_OF_MONTH);
                            // The picker is shown in English; the dismiss listener below switches
                            // the locale back.
                            changeLocale("en");
                            DatePickerDialog dateDialog = new DatePickerDialog(ProcessLrActivity.this, new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker arg0, int year, int month, int day) {
                                    dispatchmYear = year;
                                    dispatchmMonth = month;
                                    dispatchmDay = day;
                                    cDispatch.set(Calendar.YEAR, year);
                                    cDispatch.set(Calendar.MONTH, month);
                                    cDispatch.set(Calendar.DATE, day);
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                    // Sets the popup's dispatch text and the dispatchDate field to
                                    // the same dd-MM-yyyy string. validate checks the text, and
                                    // the save sends the field.
                                    tvDispatchedDate.setText(sdf.format(cDispatch.getTime()));
                                    dispatchDate = sdf.format(cDispatch.getTime());
                                }
                            }, dispatchmYear, dispatchmMonth, dispatchmDay);
                            Date maxFromToDate = c.getTime();
                            // The latest allowed day is the as-on calendar plus 3,600,000 ms (1 ×
                            // 60 × 60 × 1000, one hour). A dispatch date after the searched as-on
                            // date therefore cannot be picked.
                            dateDialog.getDatePicker().setMaxDate(maxFromToDate.getTime() + 1 * 60 * 60 * 1000);
                            dateDialog.setTitle("");
                            dateDialog.show();
                            dateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Restores the user's language: the saved language-selection
                                    // id, read as an int, goes through loadData and the result
                                    // goes to changeLocale. This undoes the switch to English.
                                    changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                    case R.id.tvLRDate: {
                        etNooofCases.clearFocus();
                        etLRNum.clearFocus();
                        etTransporterNum.clearFocus();
                        etNooofCases.setCursorVisible(false);
                        etLRNum.setCursorVisible(false);
                        etTransporterNum.setCursorVisible(false);

                        try {
                            // Same lazy creation as the dispatch calendar, so the LR picker
                            // reopens on the last picked LR date.
                            if (cLRDate == null) {
                                cLRDate = Calendar.getInstance();
                            }
                            lrmYear = cLRDate.get(Calendar.YEAR);
                            lrmMonth = cLRDate.get(Calendar.MONTH);
                            lrmDay = cLRDate.get(Calendar.DAY_OF_MONTH);
                            changeLocale("en");
                            DatePickerDialog dateDialog = new DatePickerDialog(ProcessLrActivity.this, new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker arg0, int year, int month, int day) {
                                    lrmYear = year;
                                    lrmMonth = month;
                                    lrmDay = day;
                                    cLRDate.set(Calendar.YEAR, year);
                                    cLRDate.set(Calendar.MONTH, month);
                                    cLRDate.set(Calendar.DATE, day);
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                    tvLRDate.setText(sdf.format(cLRDate.getTime()));
                                    // LrDate is copied from the text just set, so it holds the
                                    // same dd-MM-yyyy string the user sees.
                                    LrDate = tvLRDate.getText().toString();
                                }
                            }, lrmYear, lrmMonth, lrmDay);
                            Date maxFromToDate = c.getTime();
                            // As with the dispatch date, the LR date may be at most one hour past
                            // the as-on calendar's time.
                            dateDialog.getDatePicker().setMaxDate(maxFromToDate.getTime() + 1 * 60 * 60 * 1000);
                            dateDialog.setTitle("");
                            dateDialog.show();
                            dateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                    case R.id.tvSubmit: {
                        // The number of cases has no text watcher, so its value is read here at
                        // submit time.
                        noofCases = etNooofCases.getText().toString();
                        // All five popup inputs are trimmed before validation, so a field holding
                        // only spaces counts as empty.
                        if (validate(tvDispatchedDate.getText().toString().trim(), etNooofCases.getText().toString().trim(), etLRNum.getText().toString().trim(), tvLRDate.getText().toString().trim(), etTransporterNum.getText().toString().trim())) {
                            // The tag "PackingSlip" sends Yes to the save branch of
                            // OnButtonYesClick. OnButtonNoClick does nothing, so No leaves the
                            // popup open.
                            showCustomOverrideDialog(
                                    ProcessLrActivity.this,
                                    getResources().getString(R.string.text_Alert),
                                    "Are you sure want to generate LR ?",
                                    getResources().getString(R.string.text_Yes),
                                    getResources().getString(R.string.text_No),
                                    "PackingSlip",
                                    ProcessLrActivity.this,
                                    ProcessLrActivity.this
                            );
                        }
                    }
                    break;
                    case R.id.llClose:
                        dialog.dismiss();
                        break;

                }
            }
        };

        // The same listener serves the date fields, the three text fields, the close button and
        // the popup's submit.
        tvDispatchedDate.setOnClickListener(listener);
        tvLRDate.setOnClickListener(listener);
        etNooofCases.setOnClickListener(listener);
        etLRNum.setOnClickListener(listener);
        llClose.setOnClickListener(listener);
        etTransporterNum.setOnClickListener(listener);
        tvSubmitPopup.setOnClickListener(listener);

        dialog.show();

    }

    /**
     * Requests camera and storage together if either is missing; when both are already granted it
     * goes straight to the image chooser. The answer arrives in onRequestPermissionsResult.
     */
    public void verifyCameraPermission(Activity activity) {
        int permission1 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        int permission3 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission1 != PackageManager.PERMISSION_GRANTED || permission3 != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, PERMISSIONS_REQUEST);
        } else {
            chooseImageOptions();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST: {
                // Only the first result, for CAMERA, is checked. When camera is granted the
                // chooser opens even if storage was refused; an empty result array counts as a
                // refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    chooseImageOptions();
                } else {
                    // Refusal shows an alert and nothing else, so the user has to tap the add
                    // button again.
                    showPopup(ProcessLrActivity.this, getResources().getString(R.string.text_Alert), "Please give permission to aceess Camera to proceed further", getString(R.string.OK), "", "");
                }
            }
            break;
        }
    }

    /**
     * Grant callback from BaseActivity; it opens the chooser the same way a direct grant does.
     */
    @Override
    public void onPermissionGranted(int requestCode) {
        super.onPermissionGranted(requestCode);
        chooseImageOptions();
    }

    /**
     * Called by BaseActivity when the permission is blocked; it shows the same alert as a refusal.
     */
    @Override
    public void onPermissionStatusBlocked(int requestCode, String[] permissions, int[] grantResults) {
        super.onPermissionStatusBlocked(requestCode, permissions, grantResults);
        showPopup(ProcessLrActivity.this, getResources().getString(R.string.text_Alert), "Please give permission to aceess Camera to proceed further", getString(R.string.OK), "", "");
    }

    /**
     * Lets the user choose gallery or camera. The dialog cannot be cancelled, so one of its three
     * buttons has to close it, and each choice closes it after starting its intent.
     */
    public void chooseImageOptions() {

        final Dialog dialog = new Dialog(ProcessLrActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_select_image_option);

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(wmlp);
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
    /**
     * Opens the system picker limited to JPEG and PNG; the result arrives in onActivityResult
     * under GALLERY_REQUEST_CODE.
     */
    private void pickFromGallery() {

        Intent picker = new Intent(Intent.ACTION_PICK);
        picker.setType("image/*");
        String[] mimeTypes = {"image/jpeg", "image/png"};
        picker.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        startActivityForResult(picker, GALLERY_REQUEST_CODE);
    }

    /**
     * Launches the camera and has it write straight to a new file from getImageFile, whose path is
     * kept in selectedImagePath for onActivityResult.
     */
    private void captureFromCamera() {

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            int permission1 = ActivityCompat.checkSelfPermission(ProcessLrActivity.this, Manifest.permission.CAMERA);
            // When camera permission is missing on API 23 and up, nothing is launched and the user
            // gets no message.
            if (permission1 == PackageManager.PERMISSION_GRANTED) {
                Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file4 = getImageFile();
                Uri pictureUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    pictureUri = FileProvider.getUriForFile(
                            ProcessLrActivity.this,
                            getPackageName() + ".provider", file4);
                } else {
                    pictureUri = Uri.fromFile(file4);
                }
                pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
                startActivityForResult(pictureIntent, CAMERA_REQUEST_CODE);
            }
        } else {

            Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file4 = getImageFile();
            Uri pictureUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                pictureUri = FileProvider.getUriForFile(
                        ProcessLrActivity.this,
                        getPackageName() + ".provider", file4);
            } else {
                pictureUri = Uri.fromFile(file4);
            }
            pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
            startActivityForResult(pictureIntent, CAMERA_REQUEST_CODE);
        }
    }

    /**
     * Handles the camera, the gallery and the cropper in turn. Both capture paths start the
     * cropper, and only a crop result reaches showImage, so every kept photo has been cropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results stop here, so a backed-out crop adds nothing.
        if (resultCode != Activity.RESULT_OK) return;

        try {
            switch (requestCode) {
                case CAMERA_REQUEST_CODE:
                    // selectedImagePath carries the "file:" prefix from getImageFile, so this
                    // parses to a file URI. The crop writes over the captured file because source
                    // and destination are the same.
                    Uri srcUri = Uri.parse(selectedImagePath);
                    utils.openCropActivity(ProcessLrActivity.this, srcUri, srcUri);
                    break;
                case GALLERY_REQUEST_CODE:
                    srcUri = data.getData();
                    // A gallery image is cropped into a new local file whose plain path replaces
                    // selectedImagePath. When FileUtils returns null, the pick is dropped.
                    File fileOutput = FileUtils.getOutputImageFile("SwarajPics");
                    if (fileOutput != null) {
                        selectedImagePath = fileOutput.getAbsolutePath();
                        Uri destUri = Uri.fromFile(fileOutput);
                        utils.openCropActivity(ProcessLrActivity.this, srcUri, destUri);
                    }
                    break;
                case UCrop.REQUEST_CROP:
                    if (data != null) {
                        // UCrop.getOutput gives the destination URI passed to the cropper, which
                        // showImage turns back into a file.
                        showImage(UCrop.getOutput(data));
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Square crop (5:5) at full JPEG quality with a bitmap size cap of 10000 and the accent color
     * for the frame. The handlers above call utils.openCropActivity, not this method.
     */
    private void openCropActivity(Uri sourceUri, Uri destinationUri) {

        UCrop.Options options = new UCrop.Options();
        options.setCompressionQuality(100);
        options.setMaxBitmapSize(10000);
        options.setCropFrameColor(ContextCompat.getColor(this, R.color.colorAccent));
        UCrop.of(sourceUri, destinationUri)
                .withOptions(options)
                .withAspectRatio(5, 5)
                .start(this);

    }

    /**
     * Takes a new image file from FileUtils and records its path with a "file:" prefix, so
     * onActivityResult can parse it as a file URI after the camera returns.
     */
    private File getImageFile() {

        String imageFileName = "swarajPics";
        File file1 = FileUtils.getOutputImageFile(imageFileName);
        selectedImagePath = "file:" + file1.getAbsolutePath();
        return file1;
    }

    /**
     * Loads the cropped file as a full-size bitmap and adds it and its path to the two parallel
     * lists, then rebuilds the photo strip.
     */
    private void showImage(Uri resultUri) {

        try {
            // From API 19 the file is resolved from the crop URI; on older versions the stored
            // selectedImagePath is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                file = FileUtils.getFile(
                        ProcessLrActivity.this,
                        resultUri);
            } else {
                file = new File(selectedImagePath);
            }
            FileInputStream fileInputStream = new FileInputStream(file);
            try {
                bitmap = BitmapFactory.decodeStream(fileInputStream);
            } finally {
                fileInputStream.close();
            }
            // Both lists grow together here, so index i names the same photo in each.
            listImages.add(bitmap);
            listLRImagePath.add(file.getAbsolutePath());
            setAdapter();
            this.isImageExist = true;
        } catch (Exception exception) {
            Log.d("PHOTO11", "Please select different picture.");
        }
    }

    /**
     * Callbacks from WarrantyClaimsPhotoAdapter: updateView passes the new photo count for the
     * add-button rule, and updateData passes the position whose path must be dropped from the
     * upload list.
     */
    UpdateViewListener updateViewListener = new UpdateViewListener() {
        @Override
        public void updateView(int size) {
            updateCameraView(size);
        }

        @Override
        public void updateData(int position) {
            removeFile(position);
        }

        @Override
        public void showUploadedImage(String listLRImagePath) {

        }
    };

    /**
     * Builds a new photo adapter over listImages each time a photo is added, after updating the
     * add button for the current count.
     */
    private void setAdapter() {
        updateCameraView(listImages.size());
        if (listImages.size() > 0) {
            WarrantyClaimsPhotoAdapter warrantyClaimsPhotoAdapter = new WarrantyClaimsPhotoAdapter(ProcessLrActivity.this, updateViewListener, this.listImages);
            rvLRImages.setAdapter(warrantyClaimsPhotoAdapter);
        }
    }


    /**
     * Removes only the path at this position, so that photo is not uploaded; listImages is left to
     * the photo adapter.
     */
    public void removeFile(int position) {
        listLRImagePath.remove(position);
    }

    /**
     * Caps photos at three: with size 3 the add button disappears, and after a removal the count
     * of 2 brings it back. Only exactly 3 hides the button.
     */
    public void updateCameraView(int size) {
        if (size == 3) {
            ivAddLRImage.setVisibility(View.GONE);
        } else {
            ivAddLRImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the keyboard for the given field. It stops early when nothing has focus or the focused
     * view has no window token.
     */
    public void hideKeyboard(EditText view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (getCurrentFocus() == null) {
                return;
            }
            if (getCurrentFocus().getWindowToken() == null) {
                return;
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Handles the main layout: the as-on date, select-all, the dispatch date and submit. The
     * popup's controls use their own listener in showPopUp.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAsOnDate:
            case R.id.llAsOnDate: {
                try {
                    // The picker opens on the field calendar c, so after one pick it reopens on
                    // the last as-on date.
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);
                    changeLocale("en");
                    DatePickerDialog dateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker arg0, int year, int month, int day) {
                            c.set(Calendar.YEAR, year);
                            c.set(Calendar.MONTH, month);
                            c.set(Calendar.DATE, day);
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            tvAsOnDate.setText(sdf.format(c.getTime()));
                            // Each picked date starts a new search; dataRetreived then clears the
                            // current selection.
                            loadData(tvAsOnDate.getText().toString());

                        }
                    }, mYear, mMonth, mDay);

                    // The as-on date may be at most the present moment.
                    Date maxFromToDate = new Date();

                    dateDialog.getDatePicker().setMaxDate(maxFromToDate.getTime());
                    dateDialog.setTitle("");
                    dateDialog.show();
                    dateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;

            case R.id.ivSelectAll:
            case R.id.llSelectAll: {

                // Second tap: unticks every row and replaces the selection with a new empty list.
                if (isSelectAll) {
                    isSelectAll = false;
                    arrPackingTempDOs = new ArrayList<>();
                    for (int i = 0; i < arrPackingClaimDetailsDOs.size(); i++) {
                        arrPackingClaimDetailsDOs.get(i).isSelect = false;
                    }
                    if (cliamDetailsAdapter != null) {
                        cliamDetailsAdapter.refresh(arrPackingClaimDetailsDOs);
                    }
                    ivSelectAll.setImageResource(R.mipmap.uncheck);
                } else {
                    isSelectAll = true;
                    // drop items already picked one by one so none is counted twice
                    arrPackingTempDOs.clear();
                    // Adds the same objects the adapter shows, so edits made in a row also reach
                    // the items that get saved.
                    arrPackingTempDOs.addAll(arrPackingClaimDetailsDOs);
                    for (int i = 0; i < arrPackingClaimDetailsDOs.size(); i++) {
                        arrPackingClaimDetailsDOs.get(i).isSelect = true;
                    }
                    if (cliamDetailsAdapter != null) {
                        cliamDetailsAdapter.refresh(arrPackingClaimDetailsDOs);
                    }
                    ivSelectAll.setImageResource(R.mipmap.check);
                }
                // For example, with 4 rows the first tap shows "4" and the next shows "0".
                tvSelectedCount.setText("" + arrPackingTempDOs.size());
            }
            break;
            // Dispatch date in the main layout. A pick changes only the text view below; the
            // dispatchDate field sent on save is set only by the popup's picker.
            case R.id.tvDispatchedDate:
            case R.id.llDispatchedDate: {
                try {
                    // This local calendar shadows the field c. The main-layout dispatch picker
                    // therefore always opens on today, with a limit of now.
                    Calendar c = Calendar.getInstance();
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);
                    changeLocale("en");
                    DatePickerDialog dateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker arg0, int year, int month, int day) {
                            c.set(Calendar.YEAR, year);
                            c.set(Calendar.MONTH, month);
                            c.set(Calendar.DATE, day);
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            tvDispatchedDate.setText(sdf.format(c.getTime()));
                        }
                    }, mYear, mMonth, mDay);

                    Date maxFromToDate = c.getTime();

                    dateDialog.getDatePicker().setMaxDate(maxFromToDate.getTime());
                    dateDialog.setTitle("");
                    dateDialog.show();
                    dateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;

            // The popup opens only when at least one claim is ticked; otherwise an alert asks for
            // a selection.
            case R.id.tvSubmit: {

                if (arrPackingTempDOs != null && arrPackingTempDOs.size() > 0) {
                    showPopUp();
                } else {
                    showCustomDialog(ProcessLrActivity.this, getResources().getString(R.string.text_Alert), "Please select atleast one item to submit", getResources().getString(R.string.text_Ok), "", "");
                }
            }
            break;

        }
    }

    /**
     * Checks the popup inputs in a fixed order: dispatch date, number of cases, LR number, LR
     * date, transporter. Only the first problem found is reported, in an alert, and the result is
     * false; true means all five passed.
     */
    private boolean validate(String dispatchDate, String noOfCases, String LrNum, String LrDate, String TransporterName) {

        if (dispatchDate.equalsIgnoreCase("")) {
            showCustomDialog(ProcessLrActivity.this, getResources().getString(R.string.text_Alert), "Please enter Dispatch Date.", getResources().getString(R.string.text_Ok), "", "");
            return false;
        }

        if (noOfCases.equalsIgnoreCase("")) {
            showCustomDialog(ProcessLrActivity.this, getResources().getString(R.string.text_Alert), "Please enter no of cases", getResources().getString(R.string.text_Ok), "", "");
            return false;
        } else if (Integer.parseInt(noOfCases) == 0) {
            showCustomDialog(ProcessLrActivity.this, getResources().getString(R.string.text_Alert), "Please enter valid no of cases", getResources().getString(R.string.text_Ok), "", "");
            return false;
        }


        if (LrNum.equalsIgnoreCase("")) {
            showCustomDialog(ProcessLrActivity.this, getResources().getString(R.string.text_Alert), "Please enter LR Number.", getResources().getString(R.string.text_Ok), "", "");
            return false;
        }

        if (LrDate.equalsIgnoreCase("")) {
            showCustomDialog(ProcessLrActivity.this, getResources().getString(R.string.text_Alert), "Please select LR Date.", getResources().getString(R.string.text_Ok), "", "");
            return false;
        }

        if (TransporterName.equalsIgnoreCase("")) {
            showCustomDialog(ProcessLrActivity.this, getResources().getString(R.string.text_Alert), "Please enter Transporter Name.", getResources().getString(R.string.text_Ok), "", "");
            return false;
        }

        return true;
    }

    /**
     * Receives CommonBL replies. Search results replace the list and clear any selection. A save
     * reply either starts the photo upload or goes straight to the success dialog, and a failed
     * save reopens the popup.
     */
    @Override
    public void dataRetreived(Response response) {

        switch (response.method) {
            case WS_GET_LR_CLAIM_SEARCH:
                if (!response.isError) {
                    // The adapter holds this same list, so clearing it empties the shown rows
                    // until the new list is handed over.
                    if (arrPackingClaimDetailsDOs != null) {
                        arrPackingClaimDetailsDOs.clear();
                    }
                    arrPackingClaimDetailsDOs = (ArrayList<PackingClaimDetailsDO>) response.data;
                    // The result layouts become visible only for a non-empty result. An empty
                    // success leaves them as they were, with the rows cleared by refresh below.
                    if (arrPackingClaimDetailsDOs != null && arrPackingClaimDetailsDOs.size() > 0) {
                        llResults.setVisibility(View.VISIBLE);
                        llSelectAll.setVisibility(View.VISIBLE);
                        tvSubmit.setVisibility(View.VISIBLE);
                        cliamDetailsAdapter = new CliamDetailsAdapter(ProcessLrActivity.this, arrPackingClaimDetailsDOs);
                        lvPckingItems.setAdapter(cliamDetailsAdapter);
                    }


                } else {
                    // On error the list area, select-all and submit are hidden and the server's
                    // message is shown.
                    llResults.setVisibility(View.GONE);
                    llSelectAll.setVisibility(View.GONE);
                    tvSubmit.setVisibility(View.GONE);
                    if (arrPackingClaimDetailsDOs != null) {
                        arrPackingClaimDetailsDOs.clear();
                    }
                    String errorMsg = (String) response.data;
                    showCustomDialog(
                            ProcessLrActivity.this,
                            getResources().getString(R.string.text_Alert),
                            errorMsg,
                            getResources().getString(R.string.text_Ok),
                            "",
                            ""
                    );
                }
                if (arrPackingClaimDetailsDOs != null && cliamDetailsAdapter != null) {
                    cliamDetailsAdapter.refresh(arrPackingClaimDetailsDOs);
                }

                // After any search reply, success or error, the selection is cleared, select-all
                // is reset and the count shows 0, so no claim from an earlier date can be
                // submitted.
                if (arrPackingTempDOs != null) {
                    arrPackingTempDOs.clear();
                }
                isSelectAll = false;
                if (cliamDetailsAdapter != null) {
                    cliamDetailsAdapter.refresh(arrPackingClaimDetailsDOs);
                }
                tvSelectedCount.setText("0");
                ivSelectAll.setImageResource(R.mipmap.uncheck);

                hideloader();
                break;

            case WS_SAVE_PROCESS_LR_DETAILS:
                if (!response.isError) {
                    arrPackingSlipsDOs = (ArrayList<PackingClaimDetailsDO>) response.data;
                    if (arrPackingSlipsDOs != null && arrPackingSlipsDOs.size() > 0) {
                        // The id of the first returned row identifies this LR for the photo upload
                        // and the PDF request.
                        processLRID = arrPackingSlipsDOs.get(0).ProcessLRId;
                    }

                    // With photos, the success dialog waits until the upload task has finished;
                    // without them it appears at once.
                    if (listLRImagePath != null && listLRImagePath.size() > 0) {
                        // From API 11 the task runs on the shared thread pool rather than the
                        // serial executor.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            new UploadProcessLRImages("" + processLRID, listLRImagePath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                        } else {
                            new UploadProcessLRImages("" + processLRID, listLRImagePath).execute();
                        }
                    } else {
                        // The success message shows ProcessLRNo from the first returned row.
                        showSuccessDialog(arrPackingSlipsDOs.get(0).ProcessLRNo);

                    }


                } else {
                    // OnButtonYesClick dismissed the popup when the save started; reopening it
                    // keeps the user's entries so they can correct them and submit again.
                    dialog.show();
                    String errorMsg = (String) response.data;
                    showCustomDialog(
                            ProcessLrActivity.this,
                            getResources().getString(R.string.text_Alert),
                            errorMsg,
                            getResources().getString(R.string.text_Ok),
                            "",
                            ""
                    );
                }

                hideloader();
                break;
        }
    }

    /**
     * List adapter for the search results. It reads the list it was given and modifies the items
     * in place, and refresh points it at another list.
     */
    class CliamDetailsAdapter extends BaseAdapter {

        private ArrayList<PackingClaimDetailsDO> arrPackingClaimDetailsDOS;
        private Context context;

        protected CliamDetailsAdapter(Context context, ArrayList<PackingClaimDetailsDO> arrPackingClaimDetailsDOS) {
            this.arrPackingClaimDetailsDOS = arrPackingClaimDetailsDOS;
            this.context = context;
        }

        @Override
        public int getCount() {
            // Counts the list held by the adapter; after arrPackingClaimDetailsDOs.clear() this is
            // 0 until the next refresh.
            return arrPackingClaimDetailsDOS.size();
        }

        @Override
        public Object getItem(int i) {
            return arrPackingClaimDetailsDOS.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id; no stable ids are used.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {

            // A new row is inflated on every call instead of reusing the recycled view. Each row
            // therefore gets fresh listeners bound only to its own item.
            LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.process_lr_search_cell, null);

            TextView tvClaimNumber = (TextView) linearLayout.findViewById(R.id.tvClaimNumber);
            TextView tvClaimType = (TextView) linearLayout.findViewById(R.id.tvClaimType);
            TextView tvClaimDate = (TextView) linearLayout.findViewById(R.id.tvClaimDate);
            LinearLayout llSpares = (LinearLayout) linearLayout.findViewById(R.id.llSpares);

            final TextView tvLRDate = (TextView) linearLayout.findViewById(R.id.tvLRDate);

            EditText etLRNum = (EditText) linearLayout.findViewById(R.id.etLRNum);
            EditText etTransporterNum = (EditText) linearLayout.findViewById(R.id.etTransporterNum);


            final LinearLayout llPackingOptions = (LinearLayout) linearLayout.findViewById(R.id.llPackingOptions);

            LinearLayout llLRDate = (LinearLayout) linearLayout.findViewById(R.id.llLRDate);

            final ImageView ivSelectCell = (ImageView) linearLayout.findViewById(R.id.ivSelectCell);


            // The row's item. The watchers and pickers below write edits straight into it, so the
            // data survives scrolling.
            final PackingClaimDetailsDO packingClaimDetailsDO = arrPackingClaimDetailsDOS.get(i);

            if (packingClaimDetailsDO != null) {

                tvClaimNumber.setText("" + packingClaimDetailsDO.ClaimNo);
                tvClaimType.setText("" + packingClaimDetailsDO.ClaimType);
                tvClaimDate.setText("" + packingClaimDetailsDO.ClaimDate);
                tvLRDate.setText("" + packingClaimDetailsDO.LrDate);

                etLRNum.setText("" + packingClaimDetailsDO.LrNum);
                etTransporterNum.setText("" + packingClaimDetailsDO.TransporterName);

                // Unchecked is set first and then overridden by the item's isSelect flag; the
                // packing options block is always hidden.
                ivSelectCell.setImageResource(R.mipmap.uncheck);
                llPackingOptions.setVisibility(View.GONE);

                if (packingClaimDetailsDO.isSelect) {
                    ivSelectCell.setImageResource(R.mipmap.check);
                }

            }
            // The row's LR date picker opens on today, allows nothing after now, and stores the
            // picked dd-MM-yyyy date in the item's LrDate.
            tvLRDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        Calendar c = Calendar.getInstance();
                        mYear = c.get(Calendar.YEAR);
                        mMonth = c.get(Calendar.MONTH);
                        mDay = c.get(Calendar.DAY_OF_MONTH);
                        changeLocale("en");
                        DatePickerDialog dateDialog = new DatePickerDialog(ProcessLrActivity.this, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker arg0, int year, int month, int day) {
                                c.set(Calendar.YEAR, year);
                                c.set(Calendar.MONTH, month);
                                c.set(Calendar.DATE, day);
                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                tvLRDate.setText(sdf.format(c.getTime()));
                                packingClaimDetailsDO.LrDate = tvLRDate.getText().toString();
                            }
                        }, mYear, mMonth, mDay);
                        Date maxFromToDate = c.getTime();
                        dateDialog.getDatePicker().setMaxDate(maxFromToDate.getTime());
                        dateDialog.setTitle("");
                        dateDialog.show();
                        dateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Tapping the surrounding layout opens the same picker as tapping the date text.
            llLRDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        Calendar c = Calendar.getInstance();
                        mYear = c.get(Calendar.YEAR);
                        mMonth = c.get(Calendar.MONTH);
                        mDay = c.get(Calendar.DAY_OF_MONTH);
                        changeLocale("en");
                        DatePickerDialog dateDialog = new DatePickerDialog(ProcessLrActivity.this, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker arg0, int year, int month, int day) {
                                c.set(Calendar.YEAR, year);
                                c.set(Calendar.MONTH, month);
                                c.set(Calendar.DATE, day);
                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                tvLRDate.setText(sdf.format(c.getTime()));
                                packingClaimDetailsDO.LrDate = tvLRDate.getText().toString();
                            }
                        }, mYear, mMonth, mDay);

                        Date maxFromToDate = c.getTime();

                        dateDialog.getDatePicker().setMaxDate(maxFromToDate.getTime());
                        dateDialog.setTitle("");
                        dateDialog.show();
                        dateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // Every change to the row's LR number or transporter text is written to the item. The
            // setText calls above run before these watchers exist, so filling the row does not
            // trigger them.
            etLRNum.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    packingClaimDetailsDO.LrNum = s.toString();
                }
            });

            etTransporterNum.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    packingClaimDetailsDO.TransporterName = s.toString();
                }
            });

            // Tapping a row toggles its selection: it is added to arrPackingTempDOs if no entry
            // with its ClaimNo is there yet, and removed otherwise.
            llSpares.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean isClaimExist = false;
                    int index = -1;
                    // The search stops at the first entry with the same ClaimNo; that index is the
                    // one removed below.
                    for (int i = 0; i < arrPackingTempDOs.size(); i++) {
                        if (arrPackingTempDOs.get(i).ClaimNo == packingClaimDetailsDO.ClaimNo) {
                            isClaimExist = true;
                            index = i;
                            break;
                        }
                    }
                    if (!isClaimExist) {
                        arrPackingTempDOs.add(packingClaimDetailsDO);
                        tvSelectedCount.setText("" + arrPackingTempDOs.size());
                        ivSelectCell.setImageResource(R.mipmap.check);
                        packingClaimDetailsDO.isSelect = true;
                        // Ticking the last unticked row turns select-all on: with 3 rows, the
                        // third tick makes the count 3, equal to the list size.
                        if (arrPackingTempDOs.size() == arrPackingClaimDetailsDOS.size()) {
                            isSelectAll = true;
                            ivSelectAll.setImageResource(R.mipmap.check);
                        }
                    } else {
                        // Removing any row turns select-all off, so the next select-all tap ticks
                        // every row again.
                        isSelectAll = false;
                        packingClaimDetailsDO.isSelect = false;
                        arrPackingTempDOs.remove(index);
                        tvSelectedCount.setText("" + arrPackingTempDOs.size());
                        ivSelectAll.setImageResource(R.mipmap.uncheck);
                        ivSelectCell.setImageResource(R.mipmap.uncheck);
                        llPackingOptions.setVisibility(View.GONE);
                    }
                }
            });
            return linearLayout;
        }

        /**
         * Points the adapter at the given list and redraws, without copying it.
         */
        public void refresh(ArrayList<PackingClaimDetailsDO> arrPackingClaimDetailsDOS) {
            this.arrPackingClaimDetailsDOS = arrPackingClaimDetailsDOS;
            notifyDataSetChanged();
        }
    }


    /**
     * Yes handler for the confirmation dialogs, told apart by tag. "PackingSlip" starts the LR
     * save; "NoPrint" returns to the options screen.
     */
    @Override
    public void OnButtonYesClick(String from) {
        if (from.equalsIgnoreCase("PackingSlip")) {
            // Sends the current timestamp, the literal "0", the ticked claims, the popup values
            // and the dealer, company and user ids; the reply comes back in dataRetreived under
            // WS_SAVE_PROCESS_LR_DETAILS.
            if (commonBL.saveLRDetails(CalendarUtils.getCurrentTimeStamp(), "0", arrPackingTempDOs, dispatchDate, noofCases, LrNum, LrDate, TransporterName, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                // The popup is dismissed and the loader shown only when the request actually
                // started; otherwise the popup stays open.
                dialog.dismiss();
                showloader("Generating Process LR ...");
            }
        } else if (from.equalsIgnoreCase("NoPrint")) {
            Intent intent = new Intent(ProcessLrActivity.this, PackingSlipOptionsActivity.class);
            // With CLEAR_TOP, an options screen already in the back stack is brought forward and
            // the activities above it are closed; finish also ends this one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Single-choice list adapter that marks the row whose Name matches the text of the given
     * TextView.
     */
    class DistrictsAdapter extends BaseAdapter {

        private ViewHolder holder;
        private ArrayList<DistrictsDO> arrDistrictsDOs;
        private Context mContext;
        private LayoutInflater inflater;
        private TextView textView;

        public DistrictsAdapter(Context mContext, ArrayList<DistrictsDO> arrDistrictsDOs, TextView textView) {
            this.arrDistrictsDOs = arrDistrictsDOs;
            this.mContext = mContext;
            this.textView = textView;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrDistrictsDOs.size();
        }

        @Override
        public Object getItem(int position) {
            return arrDistrictsDOs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled rows reuse their ViewHolder, so views are looked up only when a row is
            // first inflated.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.listitem_instmodel, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvModelName = (TextView) convertView.findViewById(R.id.tvModelName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                holder.ivSelect.setImageResource(R.mipmap.uncheck);
                // The case-insensitive match with the current text ticks the row already chosen;
                // any exception here leaves that row as last drawn.
                if (textView.getText().toString().equalsIgnoreCase(arrDistrictsDOs.get(position).Name)) {
                    holder.ivSelect.setImageResource(R.mipmap.check);
                }
                holder.tvModelName.setText(arrDistrictsDOs.get(position).Name);
            } catch (Exception e) {
            }

            return convertView;
        }

        public class ViewHolder {
            ImageView ivSelect;
            TextView tvModelName;
        }
    }

    /**
     * Shows the given options as a list; a tap writes the chosen Id and Name into the claim, puts
     * the Name in the text view and closes the dialog.
     */
    public void showPrintDialog(final ArrayList<DistrictsDO> arrPrintsDO, final TextView tvTextView, final PackingClaimDetailsDO packingClaimDetailsDO) {

        final Dialog dialog = new Dialog(ProcessLrActivity.this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsubmit);

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 300 dp high: at density 2.0 that is 600 px.
        wmlp.height = (int) (pixel * 300);
        dialog.getWindow().setAttributes(wmlp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvItemsSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);
        DistrictsAdapter districtsAdapter = new DistrictsAdapter(ProcessLrActivity.this, arrPrintsDO, tvTextView);
        // The list is sized to 45 dp per option, so 4 options at density 2.0 make 2.0 × 45 × 4 =
        // 360 px.
        LinearLayout.LayoutParams lpParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (pixel * 45 * arrPrintsDO.size()));
        lvItemsSearch.setLayoutParams(lpParams);
        lvItemsSearch.setAdapter(districtsAdapter);
        tvTitle.setText(getResources().getString(R.string.text_packing_type));
        tvSubmit.setVisibility(View.GONE);
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        lvItemsSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                packingClaimDetailsDO.PackingTypeId = arrPrintsDO.get(position).Id;
                packingClaimDetailsDO.PackingTypeName = arrPrintsDO.get(position).Name;
                tvTextView.setText(arrPrintsDO.get(position).Name);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Final screen after a save, showing the LR number. OK returns to the options screen; Print
     * shows a notice instead of printing.
     */
    public void showSuccessDialog(String slipNum) {

        final Dialog dialog = new Dialog(ProcessLrActivity.this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_success);

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(wmlp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
        ImageView ivTick = (ImageView) dialog.findViewById(R.id.ivTick);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        TextView tvPrint = (TextView) dialog.findViewById(R.id.tvPrint);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        tvOk.setVisibility(View.VISIBLE);
        ivTick.setVisibility(View.GONE);
        ivClose.setVisibility(View.GONE);
        tvTitle.setText("");
        tvDesc.setText("Batch No. is " + slipNum + "\n You can print the details now or later\nfrom the Packing and LR History screen");
        tvDesc.setTextSize(12);
        // Leaving the success dialog returns to the options screen and ends this activity, so the
        // finished LR cannot be submitted twice.
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(ProcessLrActivity.this, PackingSlipOptionsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // Print shows a notice tagged "NoPrint"; its OK reaches OnButtonYesClick and returns to
        // the options screen as well.
        tvPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showCustomOverrideDialog(
                        ProcessLrActivity.this,
                        getString(R.string.ALERT),
                        "Currently print option is not available",
                        getString(R.string.OK),
                        "",
                        "NoPrint",
                        ProcessLrActivity.this,
                        ProcessLrActivity.this
                );
            }
        });
        dialog.show();
    }

    /**
     * No action for No; each confirmation just closes.
     */
    @Override
    public void OnButtonNoClick(String from) {

    }

    /**
     * Requests the PDF for the saved processLRID and, if the server returns a link, passes it to
     * DownloadFile.
     */
    class GetPDF extends AsyncTask<Void, Void, Void> {
        private String response;
        private String claimNum = "";
        private int type = 1;
        String download_file_url = "";
        String filename = "";

        protected GetPDF() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loader stays up until onPostExecute runs.
            showloader("Getting Packing Slip PDF...");
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // The request carries the saved LR id and the dealer, company, user and branch ids,
            // each 0 when not stored.
            JSONObject jsonReq = new JSONObject();
            try {
                jsonReq.put("ProcessLR_Id", processLRID);
                jsonReq.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                jsonReq.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                jsonReq.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));
                jsonReq.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));

                this.response = jsonReq.toString().replace("\"", "");
                this.response = jsonReq.toString().replace("\\", "");
                LogUtils.infoLog("URL", ServiceURLs.getRequestedURL(ProcessLrActivity.this, ServiceMethods.WS_GET_SLIP_PDF));
                LogUtils.errorLog("Request", response);
                // The request sent is the JSON text with backslashes removed, and response is
                // replaced by the server reply.
                this.response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(ProcessLrActivity.this, ServiceMethods.WS_GET_SLIP_PDF), response);
                LogUtils.errorLog("Response", response);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            hideloader();
            try {
                // A "Type" starting with "$200" marks success; any other reply leaves
                // download_file_url empty, which leads to the "Print not available." alert below.
                if (response != null && response != "0") {
                    LogUtils.errorLog("Response", response);
                    JSONObject jsonRes = new JSONObject(response);
                    if (jsonRes.getString("Type").startsWith("$200")) {

                        download_file_url = jsonRes.getString("Text");
                        // The file name is the last path segment of the returned link, so a link
                        // ending in "a/b/slip.pdf" gives "slip.pdf".
                        String[] parts = download_file_url.split("/");

                        filename = parts[parts.length - 1];
                    }
                }
                // Without a connection nothing happens and no message is shown.
                if (NetworkUtility.isNetworkConnectionAvailable(ProcessLrActivity.this)) {
                    if (!download_file_url.equalsIgnoreCase("")) {
                        new DownloadFile().execute(download_file_url, filename);
                    } else {
                        showCustomDialog(ProcessLrActivity.this, getString(R.string.ALERT), "Print not available.", getString(R.string.OK), "", "PackingSlipPrintLR");
                    }
                }
            } catch (Exception e) {
                showCustomDialog(ProcessLrActivity.this, getString(R.string.ALERT), "Error Occurred!", getString(R.string.OK), "", "");
            }
        }
    }

    /**
     * Uploads each saved photo path to the attachment service under the LR id, one multipart POST
     * per photo. onPostExecute then shows success or puts the popup back.
     */
    private class UploadProcessLRImages extends AsyncTask<Void, Integer, String> {
        String processLRId;
        ArrayList<String> listImages;
        int typeId;

        protected UploadProcessLRImages(String processLRId, ArrayList<String> listImages) {
            this.processLRId = processLRId;
            this.typeId = typeId;
            this.listImages = listImages;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader(getString(R.string.LOADER_MSG_PLEASE_WAIT));
        }

        /**
         * Each progress report re-shows the same loader text.
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {
            showloader(getString(R.string.LOADER_MSG_PLEASE_WAIT));
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs on a worker thread; the string returned is handed to onPostExecute on the main
            // thread.
            return uploadFile();
        }

        @SuppressWarnings("deprecation")
        private String uploadFile() {
            String responseString = "";

            try {
                // Each photo gets its own request JSON, client and multipart body; a failure on
                // one photo is caught and the loop moves on to the next.
                for (int i = 0; i < listImages.size(); i++) {
                    JSONObject jsonReq = new JSONObject();
                    jsonReq.put("ProcessLR_Id", processLRId);
                    jsonReq.put("FileName", "");
                    jsonReq.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                    jsonReq.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                    jsonReq.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));
                    jsonReq.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));
                    LogUtils.errorLog("Photo Req", jsonReq.toString());
                    try {
                        // The Apache HTTP client is deprecated on Android, which is why the method
                        // suppresses deprecation warnings.
                        HttpClient httpclient = new DefaultHttpClient();
                        HttpPost httppost = new HttpPost(ServiceURLs.getRequestedURL(ProcessLrActivity.this, ServiceMethods.WS_SAVE_PROCESS_LR_ATTACHMENT));
                        LogUtils.infoLog("url", ServiceURLs.getRequestedURL(ProcessLrActivity.this, ServiceMethods.WS_SAVE_PROCESS_LR_ATTACHMENT));
                        AndroidMultiPartEntity entity = new AndroidMultiPartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, new AndroidMultiPartEntity.ProgressListener() {
                            @Override
                            public void transferred(long num) {
                                publishProgress((int) ((num / (float) totalSize) * 100));
                            }
                        });

                        File sourceFile = null;
                        String sourcePath = listImages.get(i);
                        sourceFile = new File(sourcePath);
                        LogUtils.infoLog("selectedImagePath", "" + sourcePath);
                        // Adding file data to http body
                        if (sourceFile.exists()) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.RGB_565;
                            // A sample size of 2 halves width and height. A 4000×3000 photo
                            // decodes at 2000×1500, and in RGB_565, at 2 bytes a pixel, that is
                            // 6,000,000 bytes.
                            options.inSampleSize = 2;

                            FileInputStream fileInputStream = new FileInputStream(sourcePath);
                            Bitmap bitmap;
                            try {
                                bitmap = BitmapFactory.decodeStream(fileInputStream, null, options);
                            } finally {
                                fileInputStream.close();
                            }

                            // compress image bitmap to jpg with 50% quality
                            try {
                                // The bitmap is re-encoded as JPEG at quality 50, and the server
                                // receives it under the fixed name "test.jpg".
                                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bytes);
                                ByteArrayBody fileBody = new ByteArrayBody(bytes.toByteArray(), "test.jpg");

                                entity.addPart("filecontents", fileBody);

                                StringBody strBody = new StringBody(jsonReq.toString());
                                // The request JSON travels as a text part named "ProcessLR",
                                // beside the image part "filecontents".
                                entity.addPart("ProcessLR", strBody);

                                // The entity's length is read only after both parts are added.
                                totalSize = entity.getContentLength();
                                httppost.setEntity(entity);
                                BasicHttpResponse response = (BasicHttpResponse) httpclient.execute(httppost);

                                int statusCode = response.getStatusLine().getStatusCode();
                                BasicResponseHandler basicResponseHandler = new BasicResponseHandler();
                                // BasicResponseHandler returns the body as a string.
                                responseString = basicResponseHandler.handleResponse(response);

                            } catch (Exception e) {
                                e.printStackTrace();
                                responseString = "";
                            }
                        } else {
                            responseString = "";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        responseString = "";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                responseString = "";
            }

            // responseString is overwritten for each photo, so the result holds the reply for the
            // last photo only; a missing or failed last photo gives "".
            return responseString;

        }

        /**
         * Parses the last reply: "$200" shows the success dialog, any other type reopens the popup
         * with the server's Text, and an unparsable result such as "" shows "Error Occurred!".
         */
        @Override
        protected void onPostExecute(String result) {
            LogUtils.errorLog("Process LR pics ", "Response : " + result);
            super.onPostExecute(result);
            hideloader();
            try {
                JSONObject jsonRes = new JSONObject(result);
                // The success dialog needs the save rows for the LR number; if those are null, the
                // loader simply disappears.
                if (jsonRes.getString("Type").startsWith("$200")) {
                    if (arrPackingSlipsDOs != null)
                        showSuccessDialog(arrPackingSlipsDOs.get(0).ProcessLRNo);
                } else {
                    // Reopens the LR popup so the user can try again, as on a failed save.
                    dialog.show();
                    String errorMsg = jsonRes.getString("Text");
                    showCustomDialog(
                            ProcessLrActivity.this,
                            getResources().getString(R.string.text_Alert),
                            errorMsg,
                            getResources().getString(R.string.text_Ok),
                            "",
                            ""
                    );
                }
            } catch (Exception e) {
                e.printStackTrace();
                showCustomDialog(ProcessLrActivity.this, getString(R.string.ALERT), "Error Occurred!", getString(R.string.OK), "", "");
            }
        }

    }

    /**
     * Downloads the file named in params[1] from the URL in params[0] into the PDFs folder under
     * the app's file directory. doInBackground runs the download on a separate thread and waits
     * for it, so onPostExecute, which hides the loader and offers the file, runs once the file is
     * written.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {

        /**
         * Set in doInBackground and read in onPostExecute to rebuild the saved file's path.
         */
        String fileName = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader("Downloading PDF...");
        }

        @Override
        protected Void doInBackground(String... params) {
            String fileUrl = params[0];
            fileName = params[1];

            // The target folder is created under the app's file directory; mkdirs does nothing
            // when it already exists.
            String extStorageDirectory = FileUtils.getFileDirectoryPath(ProcessLrActivity.this);
            File mFolder = new File(extStorageDirectory, "Swaraj/PDFs");
            mFolder.mkdirs();
            File pdfFile = new File(mFolder, fileName);
            try {
                // Creates the empty file before the download writes to it; an IOException is only
                // printed and the download is still attempted.
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            final File finayPdfFile = pdfFile;

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    downloadFile(fileUrl, finayPdfFile);
                }
            });

            thread.start();
            try {
                // Waiting here keeps the task in doInBackground until the download thread ends,
                // which is why onPostExecute runs only after the file is written.
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            hideloader();
            // The URI is built from the same folder and file name as in doInBackground, so it
            // points at the downloaded PDF.
            Uri path = Uri.fromFile(new File(FileUtils.getFileDirectoryPath(ProcessLrActivity.this) + "/Swaraj/PDFs/" + fileName));
            if (path != null) {
                showCustomSuccessDialog(ProcessLrActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SAVED), getResources().getString(R.string.text_Ok),
                        getResources().getString(R.string.text_cancel), "", path);
            }
        }

        /**
         * Dialog that confirms the PDF was saved. Its OK both closes the dialog and finishes the
         * activity.
         */
        private void showCustomSuccessDialog(Context context, String title,
                                             String msg, String okBtnText, String cancelBtnText, String tag, final Uri path) {

            final Dialog dialog = new Dialog(context);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog);

            WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
            wmlp.copyFrom(dialog.getWindow().getAttributes());
            wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(wmlp);

            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
            tvTitle.setText(title);
            TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
            tvDesc.setText(msg);

            TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
            TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);

            if (!okBtnText.equalsIgnoreCase("")) {
                tvOk.setVisibility(View.VISIBLE);
                tvOk.setText(okBtnText);
            } else {
                tvOk.setVisibility(View.GONE);
            }
            if (!cancelBtnText.equalsIgnoreCase("")) {
                tvCancel.setVisibility(View.VISIBLE);
                tvCancel.setText(cancelBtnText);
            } else {
                tvCancel.setVisibility(View.GONE);
            }

            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // OK leaves the screen entirely after the PDF is saved.
                    finish();

                }
            });
            // The Cancel button ends up hidden whatever cancelBtnText holds, because this call
            // comes after the branch above, so OK is the only way out.
            tvCancel.setVisibility(View.GONE);
            dialog.show();
        }

    }


}
