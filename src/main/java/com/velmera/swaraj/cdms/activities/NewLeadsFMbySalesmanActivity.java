/*
 * Builds the form a salesman uses to create or edit a lead and saves it as a prospect. The form
 * collects a model, phone numbers, an expected delivery date, a preferred language and a district,
 * tehsil, village, post and block address, each picked from lists read through SalesmanDA.
 * initialize builds the form and loads those lists on a worker thread. Each picker dialog writes
 * ids and names into shared fields, which the submit branch of onClick copies into leadsDO. That
 * branch also derives a lead level and follow-up date, then calls CommonBL.newFMProspect, whose
 * save response comes back through dataRetreived. A separate voice-only path records up to one
 * minute of audio, plays it back and uploads it as a multipart request, and the lifecycle
 * callbacks cancel the shared countdown and release the recorder and player.
 */
package com.velmera.swaraj.cdms.activities;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.BlocksAdapter;
import com.velmera.swaraj.cdms.adapters.DistrictsAdapter;
import com.velmera.swaraj.cdms.adapters.InstModelAdapter;
import com.velmera.swaraj.cdms.adapters.LanguagesAdapter;
import com.velmera.swaraj.cdms.adapters.PostsAdapter;
import com.velmera.swaraj.cdms.adapters.VillagesAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.AndroidMultiPartEntity;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.listners.BlocksListner;
import com.velmera.swaraj.cdms.listners.FilterListner;
import com.velmera.swaraj.cdms.listners.ModelListner;
import com.velmera.swaraj.cdms.listners.PostsListner;
import com.velmera.swaraj.cdms.location.GPSTrackerService;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.FollowUpDO;
import com.velmera.swaraj.cdms.objects.InstModelDO;
import com.velmera.swaraj.cdms.objects.Language;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.ProspectDO;
import com.velmera.swaraj.cdms.objects.VillageDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.utils.Utilities;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.velmera.swaraj.cdms.webaccess.ServiceMethods;
import com.velmera.swaraj.cdms.webaccess.ServiceURLs;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHttpResponse;
import org.json.JSONObject;

/**
 * This activity is the listener that PostsAdapter, BlocksAdapter, InstModelAdapter and
 * VillagesAdapter receive, and the DataListener that CommonBL receives. As a result, the
 * Update*Array callbacks and dataRetreived all act on the fields of this one instance.
 */
public class NewLeadsFMbySalesmanActivity extends BaseActivity implements DataListener, FilterListner, View.OnClickListener,
        PostsListner, BlocksListner, ModelListner {
    /**
     * Public and static, so it is shared by every instance. Each tap on play resets it to 0 and
     * sets it to 1 once the seek bar maximum is applied, so the maximum is set again for each
     * playback.
     */
    public static int oneTimeOnly = 0;
    /**
     * Block list for the block picker. Each tap on the block row replaces it with a fresh query,
     * and UpdateBlocksArray refills the same object in place.
     */
    public ArrayList<DistrictsDO> arrBlockDos;
    /**
     * Post list for the post picker. Each tap on the post row replaces it with a fresh query, and
     * UpdatePostsArray refills the same object in place.
     */
    public ArrayList<DistrictsDO> arrPostDos;
    String currentLanguage = "";
    /**
     * True while the WhatsApp number mirrors the mobile number. While it holds, the WhatsApp field
     * is disabled and the mobile watcher copies every change into it.
     */
    private boolean isCheck = false;
    private static final String LOG_TAG = "VoiceRecording";
    private static String[] PERMISSIONS_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};
    private static final int REQUEST_LOCATION = 1;
    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 200;
    private RelativeLayout rlNewLead;
    private String[] permissions = {Manifest.permission.RECORD_AUDIO};
    private boolean permissionToRecordAccepted = false;
    /**
     * Preferred language id sent as leadsDO.prefLanguage. It keeps this initial value until the
     * language list, the language dialog or an edited lead replaces it.
     */
    private String languageId = "3";
    /**
     * Names picked in the dialogs, read back on submit or by the share intent. An empty string
     * means nothing has been chosen yet.
     */
    private String mModelId = "", mModelName = "", mVillageName = "", mTehsilName = "", mDistrictName = "",
            mModelImage = "", mPost = "", contactName = "", mBlockName = "";
    /**
     * Ids picked in the dialogs, where 0 means none. pos is the list index of the selected
     * language handed to LanguagesAdapter. PICK_IMAGE_REQUEST is the request code matched in
     * onActivityResult.
     */
    private int mVillageId = 0, mDistrictId = 0, mThesilId = 0, mPostId = 0, mBlockId = 0, PICK_IMAGE_REQUEST = 1, pos = 1, mStateId = 0;
    private int mYear, mMonth, mDay;
    private String mMobileNumber;
    /**
     * Path of the current recording, where an empty string means there is no recording.
     * startRecording writes to it, playback and upload read from it, and onPause, the close
     * buttons and clearFields empty it.
     */
    private String mFileName = "";
    /**
     * Model text captured when submit runs. onActivityResult uses it in the text of the share
     * intent.
     */
    private String intrestedModel = "";
    /**
     * Static, so one countdown is shared across instances. The back arrow, onBackPressed,
     * onDestroy, onPause, manual stop and close each cancel it.
     */
    private static CountDownTimer countDownTimer;
    private GPSTrackerService gps;
    /**
     * Whole seconds left at the last tick. onFinish reads it to decide whether the recording
     * reached its limit.
     */
    private int count = 0;
    private MediaRecorder mRecorder = null;
    private MediaPlayer mPlayer = null;
    private LinearLayout llSelectLanguage, llVoiceRecord, llInstModel, llSubmit, llCheck, llExpDelDate;
    private EditText etMobileNumber, etCustomerName, etWAppMobileNum, etCustomerPincode;
    private TextView tvSubmit, tvLanguage, tvOk, tvTimerCount, tvIntrestedModel, tvCustomerState, tvCustomerPost, tvCustomerTehsil, tvExpectedDelDate,
            tvCustomerVillage, tvDistrict, tvCustomerBlock;
    private CommonBL commonBL;
    private Utilities utilities;
    private Preferences preferences;
    private LeadsDO leadsDO = new LeadsDO();
    /**
     * Byte length of the multipart body. It is set just before the request runs and is the divisor
     * in the upload progress callbacks.
     */
    long totalSize = 0;
    private ProgressBar progressBar, progressBar1;
    /**
     * Flipped by every onRecord call, so the same call starts on one press and stops on the next.
     * Close, onPause and timer expiry put it back to true so the next press starts a recording.
     */
    private boolean mStartRecording = true;
    private boolean mStartPlaying = true;
    private ArrayList<InstModelDO> arrInstModelDO;
    private ArrayList<ProspectDO> arrProspectDOs;
    private ArrayList<Language> arrLanguage;
    private Dialog vocRecDialog;
    private ImageView ivCheck;
    private ScrollView scrollview;
    private ArrayList<VillageDO> arrVillageDOs;
    private ArrayList<DistrictsDO> arrDistrictsDOs, arrTehsilDos;
    private LinearLayout llVillage, llDistrict, llTehsil, llPost, llBlock;
    /**
     * Captured once when the activity is created. The recording path is built from its time, so
     * every recording made on this screen uses the same file name and overwrites the previous
     * file.
     */
    private Date curDate = new Date();
    private Handler myHandler = new Handler();
    /**
     * Player position and duration in milliseconds. They drive the seek bar and the two time
     * labels in the playback dialog.
     */
    private double startTime = 0, finalTime = 0;
    /**
     * True when the screen was opened with an "object" extra. In that case submit keeps the
     * existing syncId instead of stamping a new one.
     */
    private boolean isEdit = false;
    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        // The same "object" extra that switches on edit mode further down also picks the edit-lead
        // title instead of the new-lead title.
        if (getIntent().hasExtra("object"))
            tvBaseArrowTitle.setText(getResources().getString(R.string.txt_editLead));
        else
            tvBaseArrowTitle.setText(getResources().getString(R.string.text_newlead));
        llArrowBadge.setVisibility(View.GONE);
        ivNotificationArrow.setVisibility(View.GONE);
        rlNewLead = (RelativeLayout) inflater.inflate(R.layout.newlead, null);
        llSubmit = (LinearLayout) rlNewLead.findViewById(R.id.llSubmit);
        llCheck = (LinearLayout) rlNewLead.findViewById(R.id.llCheck);
        llInstModel = (LinearLayout) rlNewLead.findViewById(R.id.llInstModel);
        llSelectLanguage = (LinearLayout) rlNewLead.findViewById(R.id.llSelectLanguage);
        llExpDelDate = (LinearLayout) rlNewLead.findViewById(R.id.llExpDelDate);

        llVoiceRecord = (LinearLayout) rlNewLead.findViewById(R.id.llVoiceRecord);
        llVoiceRecord.setVisibility(View.GONE);
        ivCheck = (ImageView) rlNewLead.findViewById(R.id.ivCheck);
        tvSubmit = (TextView) rlNewLead.findViewById(R.id.tvSubmit);
        tvLanguage = (TextView) rlNewLead.findViewById(R.id.tvLanguage);
        tvIntrestedModel = (TextView) rlNewLead.findViewById(R.id.tvIntrestedModel);
        tvExpectedDelDate = (TextView) rlNewLead.findViewById(R.id.tvExpectedDelDate);
        etCustomerName = (EditText) rlNewLead.findViewById(R.id.etCustomerName);
        etMobileNumber = (EditText) rlNewLead.findViewById(R.id.etMobileNumber);
        etWAppMobileNum = (EditText) rlNewLead.findViewById(R.id.etWAppMobileNum);
        tvCustomerVillage = (TextView) rlNewLead.findViewById(R.id.tvCustomerVillage);
        tvDistrict = rlNewLead.findViewById(R.id.tvDistrict);
        tvCustomerPost = (TextView) rlNewLead.findViewById(R.id.tvCustomerPost);
        tvCustomerTehsil = (TextView) rlNewLead.findViewById(R.id.tvCustomerTehsil);
        tvCustomerState = (TextView) rlNewLead.findViewById(R.id.tvCustomerState);
        tvCustomerBlock = (TextView) rlNewLead.findViewById(R.id.tvCustomerBlock);
        etCustomerPincode = (EditText) rlNewLead.findViewById(R.id.etCustomerPincode);
        llVillage = (LinearLayout) rlNewLead.findViewById(R.id.llVillage);
        llDistrict = rlNewLead.findViewById(R.id.llDistrict);
        llTehsil = (LinearLayout) rlNewLead.findViewById(R.id.llTehsil);
        llPost = (LinearLayout) rlNewLead.findViewById(R.id.llPost);
        llBlock = (LinearLayout) rlNewLead.findViewById(R.id.llBlock);
        progressBar = (ProgressBar) rlNewLead.findViewById(R.id.circular_progress_bar);
        commonBL = new CommonBL(this, this);
        preferences = new Preferences(this);
        scrollview = (ScrollView) rlNewLead.findViewById(R.id.scrollview);
        tvHeadertext.setText(R.string.text_myleads);
        tvHeadertext.setGravity(Gravity.CENTER);
        utilities = Utilities.getInstance(NewLeadsFMbySalesmanActivity.this);

        // State name and id come from preferences for a new lead. In edit mode, mStateId is
        // overwritten with the lead's own state id.
        tvCustomerState.setText(preferences.getStringFromPreference("STATE_NAME", ""));
        mStateId = preferences.getIntFromPreference("STATE_ID", 0);


        // Makes the cursor visible on first touch. Returning false leaves the EditText to handle
        // the touch as usual.
        etMobileNumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                etMobileNumber.setCursorVisible(true);
                return false;
            }
        });

        // Database reads run off the UI thread. Posts and blocks are loaded with an empty filter
        // argument. Only the language choice, which touches views, is posted back with
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SalesmanDA salesmanDA = new SalesmanDA();
                arrLanguage = salesmanDA.getAllLanguages();
                arrInstModelDO = salesmanDA.getAllFMModels();
                arrDistrictsDOs = salesmanDA.getAllStateDistricts(preferences.getIntFromPreference("STATE_ID", 0));
                arrPostDos = salesmanDA.getAllPosts("");
                arrBlockDos = salesmanDA.getAllBlocks("");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The first loop makes English the fallback index. The second loop
                        // overrides it with the language id saved under LEAD_PREF_LANG, marks that
                        // entry selected and shows its name. If nothing matches, languageId and
                        // the label keep their earlier values.
                        if (arrLanguage != null && arrLanguage.size() > 0) {
                            for (int i = 0; i < arrLanguage.size(); i++) {
                                if (arrLanguage.get(i).Language.equalsIgnoreCase("English")) {
                                    pos = i;
                                }
                            }
                            for (int i = 0; i < arrLanguage.size(); i++) {
                                if (arrLanguage.get(i).LangID.equalsIgnoreCase(preferences.getStringFromPreference(Preferences.LEAD_PREF_LANG, ""))) {
                                    pos = i;
                                    arrLanguage.get(i).isSelect = true;
                                    languageId = arrLanguage.get(i).LangID;
                                    tvLanguage.setText("" + arrLanguage.get(i).Language);
                                    break;
                                }
                            }

                        }
                    }
                });
            }
        }).start();

        // Edit mode: the serialized LeadsDO from the intent supplies every field, id and the audio
        // path. Later picks overwrite these before submit copies them back.
        if (getIntent().hasExtra("object")) {

            leadsDO = (LeadsDO) getIntent().getExtras().getSerializable("object");
            isEdit = true;
            if (leadsDO != null) {
                mModelId = leadsDO.model;
                mModelName = leadsDO.modelName;
                mModelImage = leadsDO.modelImage;
                etMobileNumber.setText(leadsDO.mobileNumber);
                etWAppMobileNum.setText(leadsDO.wAppMobileNum);
                tvExpectedDelDate.setText(leadsDO.expDeliverydate);
                tvIntrestedModel.setText(mModelName);
                // An empty stored name is shown as "N/A". Submit keeps "N/A" because it only
                // substitutes that text when the field is empty.
                if (!leadsDO.customerName.equalsIgnoreCase("")) {
                    etCustomerName.setText(leadsDO.customerName);
                } else {
                    etCustomerName.setText("N/A");
                }
                languageId = leadsDO.prefLanguage;
                // An empty village is marked "N/A" only in leadsDO and the village view stays
                // blank. Submit then writes "N/A" again because the view text is empty.
                if (!leadsDO.village.equalsIgnoreCase("")) {
                    tvCustomerVillage.setText(leadsDO.village);
                } else {
                    leadsDO.village = "N/A";
                }

                // The lead's city fills the district view and is copied into leadsDO.district. An
                // empty city shows "N/A" in the view.
                if (!leadsDO.city.equalsIgnoreCase("")) {
                    tvDistrict.setText(leadsDO.city);
                    leadsDO.district = leadsDO.city;
                } else {
                    tvDistrict.setText("N/A");
                }

                mVillageId = leadsDO.villageId;
                mStateId = leadsDO.stateId;
                mDistrictId = leadsDO.districtId;
                mPostId = leadsDO.postId;
                mThesilId = leadsDO.tehsilId;
                mBlockId = leadsDO.blockId;
                tvCustomerPost.setText(leadsDO.post);
                tvCustomerTehsil.setText(leadsDO.tehsil);
                tvCustomerBlock.setText(leadsDO.block);

                mFileName = leadsDO.audioFilePath;
                mDistrictName = leadsDO.city;
                // Loads the tehsils of the lead's district right away, so the tehsil picker works
                // without choosing the district again. This call runs on the thread that calls
                // initialize.
                arrTehsilDos = new SalesmanDA().getAllTehsilByDistricts(mDistrictId);
            }

        }

        // Clears the field when its whole text is a single dot or a single space, so a name cannot
        // begin with either. For example, typing "." into the empty field leaves it empty, while
        // "A." is kept.
        etCustomerName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    if (s.toString().equals(".")) {
                        etCustomerName.setText(s.toString().replace(".", ""));
                    } else if (s.toString().equals(" ")) {
                        etCustomerName.setText(s.toString().replace(" ", ""));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Both each row layout and the text view inside it are registered. The switch in onClick
        // treats the two ids of a pair the same way.
        ivShare.setOnClickListener(this);
        llInstModel.setOnClickListener(this);
        tvCustomerVillage.setOnClickListener(this);
        llDistrict.setOnClickListener(this);
        tvDistrict.setOnClickListener(this);
        llTehsil.setOnClickListener(this);
        tvCustomerTehsil.setOnClickListener(this);
        llVillage.setOnClickListener(this);
        llCheck.setOnClickListener(this);
        llExpDelDate.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        llVoiceRecord.setOnClickListener(this);
        llSelectLanguage.setOnClickListener(this);
        tvCustomerPost.setOnClickListener(this);
        llPost.setOnClickListener(this);
        llBlock.setOnClickListener(this);
        tvCustomerBlock.setOnClickListener(this);
        // Keeps the WhatsApp field in step while "same as mobile" is on. If the mobile field is
        // cleared, the check is dropped and the WhatsApp field becomes editable again.
        etMobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isCheck) {
                    etWAppMobileNum.setText("" + s.toString());
                    if (s.toString().equalsIgnoreCase("")) {
                        ivCheck.setImageResource(R.mipmap.same_as_mobile_uncheck);
                        isCheck = false;
                        etWAppMobileNum.setEnabled(true);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // With location services on, GPS starts right away when fine location is granted, and
        // always on SDK 22 or lower. Otherwise verifyLocationPermissions asks for the missing
        // permissions first. With location services off, showGpsPopup is shown instead.
        if (isLocationEnabled(NewLeadsFMbySalesmanActivity.this)) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                int permission = ActivityCompat.checkSelfPermission(NewLeadsFMbySalesmanActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
                if (permission == PackageManager.PERMISSION_GRANTED) {
                    gps = new GPSTrackerService(this);
                    gps.connectGoogleApiClient();
                } else {
                    verifyLocationPermissions(this);
                }
            } else {
                gps = new GPSTrackerService(this);
                gps.connectGoogleApiClient();
            }
        } else {
            showGpsPopup();
        }


        // Cancels the countdown first so it cannot fire after the screen closes. The screen closes
        // at once only when mobile, model and date are all empty; any other state asks for
        // confirmation with the "NewLeadExit" tag.
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    LogUtils.errorLog("Timer", " is cancelled");
                }
                if (etMobileNumber.getText().toString().equalsIgnoreCase("") && tvIntrestedModel.getText().toString().equalsIgnoreCase("") && tvExpectedDelDate.getText().toString().equalsIgnoreCase("")) {
                    finish();
                } else {
                    if (etMobileNumber.getText().toString().equalsIgnoreCase("") && tvIntrestedModel.getText().toString().equalsIgnoreCase("") && tvExpectedDelDate.getText().toString().equalsIgnoreCase("")) {
                        finish();
                    } else {
                        showCustomDialog(NewLeadsFMbySalesmanActivity.this, getString(R.string.ALERT),
                                "Do you want to close the form ?", "Yes", "No", "NewLeadExit");
                    }
                }


            }
        });
        // The form becomes visible only here, after every listener is attached.
        hideloader();
        llBaseMiddle.addView(rlNewLead);

    }



    /**
     * Routes every registered view to its action. Paired row and text ids share a case.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivShare:
                showFileChooser();
                break;

            case R.id.llBlock:
            case R.id.tvCustomerBlock:
                // Requeries blocks using the current block text as the argument. The picker opens
                // only when that query returns at least one row.
                arrBlockDos = new SalesmanDA().getAllBlocks(tvCustomerBlock.getText().toString());
                if (arrBlockDos != null && arrBlockDos.size() > 0) {
                    showBlockPostDialog(arrBlockDos, 2);
                }
                break;
            case R.id.llCheck:
                // Toggles "same as mobile" only when the mobile number passes isValidMobile;
                // otherwise it shows the mobile error. Turning it on copies the number and locks
                // the WhatsApp field, and turning it off clears and unlocks it.
                if (etMobileNumber.length() > 0 && isValidMobile(etMobileNumber.getText().toString().trim())) {
                    mMobileNumber = etMobileNumber.getText().toString().trim();
                    if (isCheck) {
                        etWAppMobileNum.setText("");
                        ivCheck.setImageResource(R.mipmap.same_as_mobile_uncheck);
                        isCheck = false;
                        etWAppMobileNum.setEnabled(true);
                    } else {
                        etWAppMobileNum.setText(mMobileNumber);
                        ivCheck.setImageResource(R.mipmap.same_as_mobile_check);
                        isCheck = true;
                        etWAppMobileNum.setEnabled(false);
                    }
                } else {
                    Toast.makeText(NewLeadsFMbySalesmanActivity.this, getResources().getString(R.string.text_MobNumError), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tvDistrict:
            case R.id.llDistrict:
                // The district picker opens only after the background load has filled
                // arrDistrictsDOs. Until then a tap does nothing.
                if (arrDistrictsDOs != null && arrDistrictsDOs.size() > 0) {
                    showDistrictsDialog(arrDistrictsDOs);
                }
                break;
            case R.id.llExpDelDate:
                // Switches the locale to English so the picker shows English text. The dismiss
                // listener below restores the saved app language.
                try {
                    changeLocale("en");
                    final Calendar c = Calendar.getInstance();
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog datePickerDialog = new DatePickerDialog(NewLeadsFMbySalesmanActivity.this,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    c.set(Calendar.YEAR, year);
                                    c.set(Calendar.MONTH, monthOfYear);
                                    c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                    // The date is stored as two-digit day, two-digit month and
                                    // four-digit year joined by hyphens in the US locale. submit
                                    // then passes that same text to diffOfTwoDate.
                                    SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                    // A date that getDate rejects empties the field, restores the
                                    // hint and shows the alert. Only accepted dates reach the
                                    // form.
                                    if (getDate(year, monthOfYear, dayOfMonth)) {
                                        tvExpectedDelDate.setText(format.format(c.getTime()));
                                    }else{
                                        tvExpectedDelDate.setText("");
                                        tvExpectedDelDate.setHint(R.string.text_expdeldate);

                                        showCustomDialog(NewLeadsFMbySalesmanActivity.this,
                                                getResources().getString(R.string.text_Alert),
                                                getResources().getString(R.string.text_featuredate),
                                                getResources().getString(R.string.text_Ok), "", "");
                                    }

                                }
                            }, mYear, mMonth, mDay);

                    // Runs on every dismissal, whether a date was set or not, and reapplies the
                    // language saved under LANG_SEL_ID.
                    datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                    // c still holds the current time here, so the picker cannot go back before
                    // today.
                    Date dt = c.getTime();
                    long milis = dt.getTime();
                    datePickerDialog.getDatePicker().setMinDate(milis);
                    datePickerDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.llInstModel:
            case R.id.tvIntrestedModel:

                // Rereads the models off the UI thread and marks the entry whose name matches the
                // current model text, ignoring case. The dialog opens on the UI thread only when
                // the list has entries.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        arrInstModelDO = new SalesmanDA().getAllFMModels();
                        for (int i = 0; i < arrInstModelDO.size(); i++) {
                            if (tvIntrestedModel.getText().toString().equalsIgnoreCase(arrInstModelDO.get(i).ModelName)) {
                                arrInstModelDO.get(i).isSelect = true;
                            } else {
                                arrInstModelDO.get(i).isSelect = false;
                            }
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (arrInstModelDO != null && arrInstModelDO.size() > 0) {
                                    showInstModelDialog(arrInstModelDO);
                                }
                            }
                        });

                    }
                }).start();

                break;
            case R.id.tvCustomerPost:
            case R.id.llPost:
                // Requeries posts using the current post text as the argument. The picker opens
                // only when that query returns at least one row.
                arrPostDos = new SalesmanDA().getAllPosts(tvCustomerPost.getText().toString());
                if (arrPostDos != null && arrPostDos.size() > 0) {
                    showBlockPostDialog(arrPostDos, 1);
                }
                break;
            case R.id.llSelectLanguage:
                // Opens the language list loaded in initialize. pos marks the current choice.
                showLanguageDialog(arrLanguage);
                break;
            case R.id.tvCustomerTehsil:
            case R.id.llTehsil:
                // A tehsil can be chosen only after a district is shown. arrTehsilDos is filled by
                // the district picker or, in edit mode, by initialize.
                if (tvDistrict.length() > 0) {
                    if (arrTehsilDos != null && arrTehsilDos.size() > 0) {
                        showTehsilsDialog(arrTehsilDos);
                    }
                } else {
                    Toast.makeText(NewLeadsFMbySalesmanActivity.this, "Please Select District", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.tvCustomerVillage:
            case R.id.llVillage:
                // A village can be chosen only after a tehsil is shown. The current village text
                // is passed on as the query argument.
                if (tvCustomerTehsil.length() > 0) {
                    showVillagesDialog(tvCustomerVillage.getText().toString());
                } else {

                    Toast.makeText(NewLeadsFMbySalesmanActivity.this, "Please Select Tehsil", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.llVoiceRecord:
                customDialogRecording();
                break;
            case R.id.tvSubmit:
                // Voice-only path: a recording exists while model, mobile and date are all empty.
                // With a network it asks to upload the audio; without one it only shows an alert,
                // and nothing is saved.
                if (!mFileName.equalsIgnoreCase("") && tvIntrestedModel.length() == 0 && etMobileNumber.length() == 0 && tvExpectedDelDate.length() == 0) {
                    if (NetworkUtility.isNetworkConnectionAvailable(NewLeadsFMbySalesmanActivity.this)) {
                        showVoiceConfirmDialog(NewLeadsFMbySalesmanActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_VoiceSubmit), getResources().getString(R.string.text_Yes), getResources().getString(R.string.text_No), "");
                    } else {
                        showCustomDialog(NewLeadsFMbySalesmanActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_LeadGenSucNoInt), getResources().getString(R.string.text_Ok), "", "");
                    }
                } else {
                    // Full lead path: validations must pass before anything is saved.
                    if (validations()) {
                        // Submit stays disabled from here until a failure branch below or
                        // dataRetreived turns it back on. This blocks a second tap while a save is
                        // running.
                        tvSubmit.setClickable(false);
                        tvSubmit.setEnabled(false);
                        showloader(getString(R.string.LOADER_MSG_SAVING_PROSPECT));
                        leadsDO.model = mModelId;
                        leadsDO.modelName = mModelName;
                        leadsDO.modelImage = mModelImage;
                        leadsDO.mobileNumber = etMobileNumber.getText().toString();
                        leadsDO.wAppMobileNum = etWAppMobileNum.getText().toString();
                        leadsDO.expDeliverydate = tvExpectedDelDate.getText().toString();
                        // Empty name, village and district views are stored as "N/A" rather than
                        // empty strings.
                        if (!etCustomerName.getText().toString().equalsIgnoreCase("")) {
                            leadsDO.customerName = etCustomerName.getText().toString();
                        } else {
                            leadsDO.customerName = "N/A";
                        }

                        leadsDO.prefLanguage = languageId;
                        leadsDO.leadGendate = CalendarUtils.getCurrentDate();
                        if (!tvCustomerVillage.getText().toString().equalsIgnoreCase("")) {
                            leadsDO.village = tvCustomerVillage.getText().toString();
                        } else {
                            leadsDO.village = "N/A";
                        }
                        if (!tvDistrict.getText().toString().equalsIgnoreCase("")) {
                            leadsDO.district = tvDistrict.getText().toString();
                        } else {
                            leadsDO.district = "N/A";
                        }
                        leadsDO.villageId = mVillageId;
                        leadsDO.stateId = mStateId;
                        leadsDO.districtId = mDistrictId;
                        leadsDO.postId = mPostId;
                        leadsDO.tehsilId = mThesilId;
                        leadsDO.blockId = mBlockId;
                        leadsDO.post = tvCustomerPost.getText().toString();
                        leadsDO.tehsil = tvCustomerTehsil.getText().toString();
                        leadsDO.block = tvCustomerBlock.getText().toString();
                        leadsDO.isAssigned = "N";
                        leadsDO.audioFilePath = mFileName;
                        // city carries mDistrictName, which the district or village dialog last
                        // wrote.
                        leadsDO.city = mDistrictName;
                        // Salesman id and name come from the logged-in user's preferences, not
                        // from the form.
                        leadsDO.salesmanId = preferences.getIntFromPreference(Preferences.CONTEXT_ID, 0);
                        leadsDO.salesMan = preferences.getStringFromPreference(Preferences.USER_NAME, "");
                        // A new lead gets a time-stamp syncId. An edited lead keeps the syncId it
                        // arrived with.
                        if (!isEdit) {
                            leadsDO.syncId = CalendarUtils.getCurrentTimeStamp();
                        }

                        // Gap between today and the chosen delivery date as returned by
                        // diffOfTwoDate. The worker thread below reads this value to grade the
                        // lead.
                        int noofDays = CalendarUtils.diffOfTwoDate(CalendarUtils.getCurrentDate(), leadsDO.expDeliverydate);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                intrestedModel = tvIntrestedModel.getText().toString();
                                // Up to 10 gives "H" with follow-up in 3 days, and 1000 or more
                                // gives "C" with 7 days. Between those, getLeadLevel supplies the
                                // code, falling back to "W" when no code comes back; "H" maps to 3
                                // days, "W" to 5, and anything else to 7. For example, 5 gives H
                                // and +3, 30 with no code gives W and +5, and 1500 gives C and +7.
                                if (noofDays > 10) {
                                    if (noofDays < 1000) {
                                        FollowUpDO followUpDO = new SalesmanDA().getLeadLevel(noofDays);
                                        if (followUpDO != null && followUpDO.Code != null) {
                                            leadsDO.leadLevel = followUpDO.Code;
                                        } else {
                                            leadsDO.leadLevel = "W";
                                        }

                                        if (leadsDO.leadLevel.equalsIgnoreCase("H")) {
                                            leadsDO.followupDate = CalendarUtils.addDays(3);
                                        } else if (leadsDO.leadLevel.equalsIgnoreCase("W")) {
                                            leadsDO.followupDate = CalendarUtils.addDays(5);
                                        } else {
                                            leadsDO.followupDate = CalendarUtils.addDays(7);
                                        }
                                    } else {
                                        leadsDO.leadLevel = "C";
                                        leadsDO.followupDate = CalendarUtils.addDays(7);
                                    }
                                } else {
                                    leadsDO.leadLevel = "H";
                                    leadsDO.followupDate = CalendarUtils.addDays(3);
                                }

                                // New and edited leads go through the same call. Only the syncId
                                // set earlier differs between them.
                                if (!isEdit) {
                                    // The GPS fix is sent as the latitude and longitude text. With
                                    // no tracker or no fix, "0.0" is sent for both.
                                    if (gps != null && gps.getLatLng() != null) {
                                        if (commonBL.newFMProspect(leadsDO, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                                preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                                preferences.getIntFromPreference(Preferences.USER_ID, 0), "" + gps.getLatLng().latitude,
                                                "" + gps.getLatLng().longitude)) {
                                        } else {
                                            // A false result hides the loader, shows the
                                            // offline-saved dialog and re-enables submit. A true
                                            // result takes no further step in this thread.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    hideloader();
                                                    showCustomDialog(NewLeadsFMbySalesmanActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_LeadGenSucNoInt), getResources().getString(R.string.text_Ok), "", "OfflineSaved");
                                                    tvSubmit.setClickable(true);
                                                    tvSubmit.setEnabled(true);
                                                }
                                            });
                                            return;
                                        }

                                    } else if (!commonBL.newFMProspect(leadsDO, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                            preferences.getIntFromPreference(Preferences.USER_ID, 0), "0.0", "0.0")) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                tvSubmit.setClickable(true);
                                                tvSubmit.setEnabled(true);
                                                hideloader();
                                                showCustomDialog(NewLeadsFMbySalesmanActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_LeadGenSucNoInt), getResources().getString(R.string.text_Ok), "", "OfflineSaved");

                                            }
                                        });
                                    }
                                }else{
                                    if (gps != null && gps.getLatLng() != null) {
                                        if (commonBL.newFMProspect(leadsDO, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                                preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                                preferences.getIntFromPreference(Preferences.USER_ID, 0), "" + gps.getLatLng().latitude,
                                                "" + gps.getLatLng().longitude)) {
                                        } else {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    hideloader();
                                                    showCustomDialog(NewLeadsFMbySalesmanActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_LeadGenSucNoInt), getResources().getString(R.string.text_Ok), "", "OfflineSaved");
                                                    tvSubmit.setClickable(true);
                                                    tvSubmit.setEnabled(true);
                                                }
                                            });
                                            return;
                                        }

                                    } else if (!commonBL.newFMProspect(leadsDO, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                            preferences.getIntFromPreference(Preferences.USER_ID, 0), "0.0", "0.0")) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                tvSubmit.setClickable(true);
                                                tvSubmit.setEnabled(true);
                                                hideloader();
                                                showCustomDialog(NewLeadsFMbySalesmanActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_LeadGenSucNoInt), getResources().getString(R.string.text_Ok), "", "OfflineSaved");

                                            }
                                        });
                                    }
                                }

                            }
                        }).start();

                    }

                }

                break;
        }
    }

    /**
     * Lets the user pick a file of any type. The result comes back to onActivityResult under
     * PICK_IMAGE_REQUEST. When no app can handle the request, a toast is shown instead.
     */
    private void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            startActivityForResult(
                    Intent.createChooser(intent, "Select a File to Upload"),
                    PICK_IMAGE_REQUEST);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(NewLeadsFMbySalesmanActivity.this, "Please install a File Manager.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shared picker for posts (type 1) and blocks (any other type). It shows a searchable list in
     * the popup_intmodel layout, and the row tapped sets either the post or the block name and id.
     */
    public void showBlockPostDialog(final ArrayList<DistrictsDO> arrDistrictsDO, final int type) {
        final Dialog dialog = new Dialog(NewLeadsFMbySalesmanActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        // Not cancelable, so the dialog closes only through the close row or a selection.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
        TextView tvHeading = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
        llSearch.setVisibility(View.VISIBLE);
        if (type == 1) {

            tvHeading.setText(getResources().getString(R.string.text_select_post));
            etSearch.setHint(getResources().getString(R.string.text_search_post));

            final PostsAdapter adapter = new PostsAdapter(NewLeadsFMbySalesmanActivity.this, arrDistrictsDO, NewLeadsFMbySalesmanActivity.this);
            lvInstModel.setAdapter(adapter);

            etSearch.addTextChangedListener(new TextWatcher() {


                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Filtering is delegated to the adapter, which receives this activity as its
                    // listener. Positions tapped afterwards are looked up in arrDistrictsDO.
                    if (adapter != null) {
                        adapter.getFilter().filter(s.toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

        } else {
            tvHeading.setText(getResources().getString(R.string.text_select_block));
            etSearch.setHint("Search the Block");

            final BlocksAdapter adapter = new BlocksAdapter(NewLeadsFMbySalesmanActivity.this, arrDistrictsDO, NewLeadsFMbySalesmanActivity.this);
            lvInstModel.setAdapter(adapter);

            etSearch.addTextChangedListener(new TextWatcher() {


                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    adapter.getFilter().filter(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // Marks only the tapped row as selected, so at most one entry carries isSelect.
                for (int i = 0; i < arrDistrictsDO.size(); i++) {
                    if (i == position) {
                        arrDistrictsDO.get(i).isSelect = true;
                    } else {
                        arrDistrictsDO.get(i).isSelect = false;
                    }
                }
                // Type 1 writes the post view, mPostId and mPost. Any other type writes the block
                // view, mBlockId and mBlockName.
                if (type == 1) {
                    tvCustomerPost.setText("" + arrDistrictsDO.get(position).Name);
                    mPostId = arrDistrictsDO.get(position).Id;
                    mPost = arrDistrictsDO.get(position).Name;
                } else {
                    tvCustomerBlock.setText("" + arrDistrictsDO.get(position).Name);
                    mBlockId = arrDistrictsDO.get(position).Id;
                    mBlockName = arrDistrictsDO.get(position).Name;
                }
                dialog.dismiss();
            }
        });


        dialog.show();

    }

    /**
     * Inserts a contact through the legacy Contacts.People provider. The first insert creates the
     * person row with the name, and its returned URI is used to add a mobile phone row under that
     * person.
     */
    private void addContact(String name, String number) {
        ContentValues values = new ContentValues();
        values.put(Contacts.People.NUMBER, number);
        values.put(Contacts.People.TYPE, 0);
        values.put(Contacts.People.LABEL, name);
        values.put(Contacts.People.NAME, name);
        Uri uri = getContentResolver().insert(Contacts.People.CONTENT_URI, values);
        Uri numberUri = Uri.withAppendedPath(uri, Contacts.People.Phones.CONTENT_DIRECTORY);
        values.clear();
        values.put(Contacts.People.Phones.TYPE, Contacts.People.TYPE_MOBILE);
        values.put(Contacts.People.NUMBER, number);
        getContentResolver().insert(numberUri, values);
    }

    /**
     * Returns the form to a blank new lead after a successful save. It scrolls to the top, empties
     * views and ids, turns off "same as mobile", reloads the lists and stops any recording.
     */
    private void clearFields() {
        scrollview.fullScroll(ScrollView.FOCUS_UP);
        pos = 1;
        tvIntrestedModel.setText("");
        etMobileNumber.setText("");
        etWAppMobileNum.setText("");
        tvExpectedDelDate.setText("");
        etCustomerName.setText("");
        tvLanguage.setText("English");
        tvCustomerVillage.setText("");
        tvDistrict.setText("");
        tvCustomerTehsil.setText("");
        mFileName = "";
        mDistrictId = 0;
        mThesilId = 0;
        mPostId = 0;
        mBlockId = 0;
        mVillageId = 0;
        mDistrictName = "";
        tvCustomerPost.setText("");
        tvCustomerBlock.setText("");

        ivCheck.setImageResource(R.mipmap.same_as_mobile_uncheck);
        isCheck = false;
        etWAppMobileNum.setEnabled(true);

        // Reloads languages, models, villages and the state's districts off the UI thread. The
        // language reset is posted to the UI thread because it changes pos and languageId.
        new Thread(new Runnable() {
            @Override
            public void run() {
                arrLanguage = new SalesmanDA().getAllLanguages();
                arrInstModelDO = new SalesmanDA().getAllFMModels();
                arrVillageDOs = new SalesmanDA().getAllVillages();
                arrDistrictsDOs = new SalesmanDA().getAllStateDistricts(mStateId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Selects English as the language again. The saved LEAD_PREF_LANG
                        // preference is left unchanged.
                        for (int i = 0; i < arrLanguage.size(); i++) {
                            if (arrLanguage.get(i).Language.equalsIgnoreCase("English")) {
                                pos = i;
                                languageId = arrLanguage.get(i).LangID;
                            }
                        }
                    }
                });

            }
        }).start();

        // Releases any running recorder and dismisses the recording dialog, then zeroes the form's
        // progress bar.
        stopRecording();
        progressBar.setProgress(0);
    }

    @Override
    protected void onPause() {
        if (mFileName != null && !mFileName.equalsIgnoreCase("")) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                LogUtils.errorLog("Timer", " is cancelled");
            }
            stopRecording();
            mStartRecording = true;
        } else {
            mStartRecording = true;
            if (vocRecDialog != null && vocRecDialog.isShowing()) {
                vocRecDialog.dismiss();
            }
        }

        mFileName = "";
        super.onPause();

    }

    @Override
    public void verifyLocationPermissions(Activity activity) {
        int permission1 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
        int permission2 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        if (permission1 != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(NewLeadsFMbySalesmanActivity.this, permissions,
                    REQUEST_RECORD_AUDIO_PERMISSION
            );
        } else if (permission2 != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_LOCATION,
                    REQUEST_LOCATION
            );
        } else {
            gps = new GPSTrackerService(this);
            gps.connectGoogleApiClient();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // The location result starts GPS on grant and shows the "GpsPermission" dialog on denial.
        // The audio result then asks for location, or starts GPS when location is already granted.
        switch (requestCode) {
            case REQUEST_LOCATION: {
                // An empty grantResults array is treated as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    gps = new GPSTrackerService(this);
                    gps.connectGoogleApiClient();
                } else {
                    showCustomDialog(NewLeadsFMbySalesmanActivity.this, getString(R.string.ALERT), "CDMS! needs location permission ", "Permit", "Deny", "GpsPermission");
                }
                break;
            }
            case REQUEST_RECORD_AUDIO_PERMISSION:
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS_LOCATION, REQUEST_LOCATION);
                } else {
                    gps = new GPSTrackerService(this);
                    gps.connectGoogleApiClient();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {
                Uri filePath = data.getData();
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/jpeg");
                    share.putExtra(Intent.EXTRA_TEXT, "Checkout features of " + intrestedModel);
                    share.putExtra(Intent.EXTRA_STREAM, filePath);
                    // If that package cannot take the intent, startActivity throws
                    // ActivityNotFoundException. It is caught by the broad catch, and finish is
                    // skipped, so the screen stays open.
                    share.setPackage("com.whatsapp");
                    startActivity(share);

                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //show language dialog
    private void showLanguageDialog(final ArrayList<Language> arrLanguage) {
        // Shows the language list with pos marked. A tap changes the form's language and saves it
        // under LEAD_PREF_LANG for the next new lead.
        final Dialog dialog = new Dialog(NewLeadsFMbySalesmanActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_language);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvLanguage = (ListView) dialog.findViewById(R.id.lvLanguage);
        // pos tells the adapter which row to show as selected when the list opens.
        final LanguagesAdapter adapter = new LanguagesAdapter(NewLeadsFMbySalesmanActivity.this, arrLanguage, pos);
        lvLanguage.setAdapter(adapter);

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        lvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped language as the only selected one, stores its id in languageId
                // and the preference, and records its LangCode in currentLanguage.
                currentLanguage = arrLanguage.get(position).LangCode;
                pos = position;
                for (int i = 0; i < arrLanguage.size(); i++) {
                    if (i == position) {
                        arrLanguage.get(i).isSelect = true;
                        languageId = arrLanguage.get(i).LangID;
                        preferences.saveStringInPreference(Preferences.LEAD_PREF_LANG, languageId);

                    } else {
                        arrLanguage.get(i).isSelect = false;
                    }
                }
                adapter.Refresh(arrLanguage);
                tvLanguage.setText("" + arrLanguage.get(position).Language);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private boolean validations() {
        // Checks run in this order and stop at the first failure, which shows its own toast: model
        // picked, mobile present, mobile format, then the WhatsApp number format only if one was
        // typed, then delivery date.
        if (tvIntrestedModel.length() == 0) {
            Toast.makeText(NewLeadsFMbySalesmanActivity.this, getResources().getString(R.string.text_selectmodel), Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(etMobileNumber.getText().toString().trim())) {
            Toast.makeText(NewLeadsFMbySalesmanActivity.this, getResources().getString(R.string.text_EnterMobNum), Toast.LENGTH_SHORT).show();
            return false;
        } else if (!utilities.validatePhoneNumberNew(NewLeadsFMbySalesmanActivity.this, etMobileNumber.getText().toString().trim())) {
            Toast.makeText(NewLeadsFMbySalesmanActivity.this, getResources().getString(R.string.text_MobNumError), Toast.LENGTH_SHORT).show();
            return false;
        } else if (!TextUtils.isEmpty(etWAppMobileNum.getText().toString().trim()) && !utilities.validatePhoneNumberNew(NewLeadsFMbySalesmanActivity.this, etWAppMobileNum.getText().toString().trim())) {
            Toast.makeText(NewLeadsFMbySalesmanActivity.this, getResources().getString(R.string.text_enterWhatMobNum), Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(tvExpectedDelDate.getText().toString().trim())) {
            Toast.makeText(NewLeadsFMbySalesmanActivity.this, getResources().getString(R.string.text_EnterExpDate), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    //show intrested models

    public void showInstModelDialog(final ArrayList<InstModelDO> arrmodels) {
        // Searchable model picker. A tap stores the model's id, name and image in the m* fields
        // and shows its name in the form.
        final Dialog dialog = new Dialog(NewLeadsFMbySalesmanActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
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
        final LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
        final EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        etSearch.setHint("Search Model");
        llSearch.setVisibility(View.VISIBLE);
        // The adapter receives this activity as its listener. UpdateModelArray refills
        // arrInstModelDO, which is the same list object passed in here by onClick.
        final InstModelAdapter adapter = new InstModelAdapter(NewLeadsFMbySalesmanActivity.this, arrmodels, NewLeadsFMbySalesmanActivity.this);
        lvInstModel.setAdapter(adapter);

        etSearch.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // Copies id, name and image from the tapped row and clears isSelect on all other
                // rows.
                for (int i = 0; i < arrmodels.size(); i++) {
                    if (i == position) {
                        arrmodels.get(i).isSelect = true;
                        mModelId = arrmodels.get(i).ModelID;
                        mModelName = arrmodels.get(i).ModelName;
                        mModelImage = arrmodels.get(i).Image;
                    } else {
                        arrmodels.get(i).isSelect = false;
                    }
                }
                tvIntrestedModel.setText("" + arrmodels.get(position).ModelName);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //show villages
    public void showVillagesDialog(final String selectedName) {
        // Village picker for the chosen tehsil. A tap fills the district, tehsil and village from
        // the village row itself, not from the earlier pickers.
        final Dialog dialog = new Dialog(NewLeadsFMbySalesmanActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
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
        final ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
        final TextView tvHeading = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        final EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
        llSearch.setVisibility(View.VISIBLE);
        tvHeading.setText(getResources().getString(R.string.text_selectvillage));
        // The village query, adapter setup and search watcher are posted to the UI thread, so they
        // run there even though a new thread starts them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Villages are read for the current mThesilId, with the current village
                        // text passed as the second argument. The result replaces arrVillageDOs,
                        // which the item click below reads.
                        arrVillageDOs = new SalesmanDA().getAllVillagesByTehsil(mThesilId,selectedName);
                        final VillagesAdapter adapter = new VillagesAdapter(NewLeadsFMbySalesmanActivity.this, arrVillageDOs, NewLeadsFMbySalesmanActivity.this);
                        lvInstModel.setAdapter(adapter);

                        etSearch.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                adapter.getFilter().filter(s.toString());
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                    }
                });
            }
        }).start();


        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped village also sets tehsil id, district id and the district, tehsil,
                // block and post names, overriding earlier picks. For example, a village row with
                // TehsilId 7 sets mThesilId to 7 even if another tehsil was chosen before.
                for (int i = 0; i < arrVillageDOs.size(); i++) {
                    if (i == position) {
                        arrVillageDOs.get(i).isSelect = true;
                        mVillageId = arrVillageDOs.get(i).Id;
                        mVillageName = arrVillageDOs.get(i).Name;
                        mTehsilName = arrVillageDOs.get(i).TehsilName;
                        mThesilId = arrVillageDOs.get(i).TehsilId;
                        mDistrictId = arrVillageDOs.get(i).DistrictId;
                        mDistrictName = arrVillageDOs.get(i).DistrictName;
                        mBlockName = arrVillageDOs.get(i).BlockName;
                        mPost = arrVillageDOs.get(i).PostName;
                    } else {
                        arrVillageDOs.get(i).isSelect = false;
                    }
                }
                // Only the district, village and tehsil views are updated. The post and block
                // views keep their own text, which is what submit reads for those fields.
                tvDistrict.setText("" + mDistrictName);
                tvCustomerVillage.setText("" + mVillageName);
                tvCustomerTehsil.setText("" + mTehsilName);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //show districts

    public void showDistrictsDialog(final ArrayList<DistrictsDO> arrDistrictsDO) {
        // District picker without search. It cannot be cancelled by a back press or an outside
        // touch, so it closes through the close row or a selection.
        final Dialog dialog = new Dialog(NewLeadsFMbySalesmanActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
        TextView tvHeading = (TextView) dialog.findViewById(R.id.tvDialogTitle);

        final DistrictsAdapter adapter = new DistrictsAdapter(NewLeadsFMbySalesmanActivity.this, arrDistrictsDO);
        lvInstModel.setAdapter(adapter);
        tvHeading.setText(getResources().getString(R.string.text_select_district));
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < arrDistrictsDO.size(); i++) {
                    if (i == position) {
                        arrDistrictsDO.get(i).isSelect = true;
                        mDistrictId = arrDistrictsDO.get(i).Id;
                        mDistrictName = arrDistrictsDO.get(i).Name;
                    } else {
                        arrDistrictsDO.get(i).isSelect = false;
                    }
                }
                // A new district clears the tehsil and village text and ids. It then reloads
                // arrTehsilDos for that district so the tehsil picker offers only its tehsils.
                tvDistrict.setText("" + arrDistrictsDO.get(position).Name);
                tvCustomerTehsil.setText("");
                tvCustomerVillage.setText("");
                mThesilId = 0;
                mVillageId = 0;
                arrTehsilDos = new SalesmanDA().getAllTehsilByDistricts(mDistrictId);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //show tehsils
    public void showTehsilsDialog(final ArrayList<DistrictsDO> arrTehsilsDO) {
        // Tehsil picker without search. It is built from arrTehsilDos, which the district picker
        // or edit mode loaded.
        final Dialog dialog = new Dialog(NewLeadsFMbySalesmanActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
        TextView tvHeading = (TextView) dialog.findViewById(R.id.tvDialogTitle);

        final DistrictsAdapter adapter = new DistrictsAdapter(NewLeadsFMbySalesmanActivity.this, arrTehsilsDO);
        lvInstModel.setAdapter(adapter);
        tvHeading.setText(getResources().getString(R.string.text_select_tehsil));
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < arrTehsilsDO.size(); i++) {
                    if (i == position) {
                        arrTehsilsDO.get(i).isSelect = true;
                        mThesilId = arrTehsilsDO.get(i).Id;
                        mTehsilName = arrTehsilsDO.get(i).Name;
                    } else {
                        arrTehsilsDO.get(i).isSelect = false;
                    }
                }
                // A new tehsil clears the village and preloads its villages. The village dialog
                // queries again when it opens.
                tvCustomerTehsil.setText("" + arrTehsilsDO.get(position).Name);
                tvCustomerVillage.setText("");
                mVillageId = 0;
                arrVillageDOs = new SalesmanDA().getAllVillagesByTehsil(mThesilId);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Records microphone audio as 3GPP with AMR narrowband into mFileName. mFileName must already
     * hold the target path.
     */
    private void startRecording() {
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mRecorder.setOutputFile(mFileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // Caps the recording at one minute, 1 × 60 × 1000 = 60000 ms, which matches the 60 seconds
        // that onRecord gives the countdown.
        mRecorder.setMaxDuration(1 * 60 * 1000);
        try {
            // If prepare fails, the recorder is released and set to null, so stopRecording later
            // skips it.
            mRecorder.prepare();
        } catch (IOException e) {
            Log.e(LOG_TAG, "prepare() failed");
            mRecorder.release();
            mRecorder = null;
            return;
        }
        mRecorder.start();
    }

    /**
     * Stops and releases the recorder if one exists, then always dismisses the recording dialog.
     */
    private void stopRecording() {
        if (mRecorder != null) {
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid audio was captured.
                // The exception is logged, and release still runs, so the recorder is not left
                // held.
                mRecorder.stop();
            } catch (RuntimeException e) {
                Log.e(LOG_TAG, "stop() failed");
            }
            mRecorder.release();
            mRecorder = null;
        }
        if (vocRecDialog != null) {
            vocRecDialog.dismiss();
        }
    }

    /**
     * Drives the recording dialog's countdown and circular progress. The CountDownTimer is created
     * and started on the UI thread through runOnUiThread.
     */
    private void showProgress(final int sec) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            progressBar1.setMax(sec);
                            // Counts sec seconds in one-second ticks and writes into the shared
                            // static countDownTimer.
                            countDownTimer = new CountDownTimer(sec * 1000, 1000) {

                                public void onTick(long millisUntilFinished) {
                                    tvTimerCount.setText("Time remaining " + millisUntilFinished / 1000 + " sec");
                                    count = StringUtils.getInt("" + millisUntilFinished / 1000);
                                    LogUtils.errorLog("millisUntilFinished", count + " is pending");
                                    // Progress counts up as time runs down. For example, with sec
                                    // 60 and 45000 ms left, count is 45 and progress is 60 − 45 =
                                    // 15.
                                    progressBar1.setProgress(sec - count);
                                }

                                public void onFinish() {
                                    // Acts when the last tick left count at 1 or 0. A timer
                                    // stopped with cancel() never reaches onFinish, so a manual
                                    // stop does not open the playback dialog a second time.
                                    if (count <= 1) {
                                        new Thread() {
                                            public void run() {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        stopRecording();
                                                        mStartRecording = true;
                                                        // Fills the bar to its 60 maximum. Expiry then stops
                                                        // the recording and opens the playback dialog the
                                                        // same way a manual stop does.
                                                        progressBar1.setProgress(60);
                                                        if (countDownTimer != null) {
                                                            countDownTimer.cancel();
                                                            LogUtils.errorLog("Timer", " is cancelled");
                                                        }
                                                        showVoiceLeadDialog(getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_VoiceLeadMsg));
                                                    }
                                                });
                                            }
                                        }.start();

                                    }

                                }
                            }.start();
                        }
                    });
                }
            }).start();
        } catch (Exception e) {

        }

    }

    /**
     * Called with the current mStartRecording. True starts the 60-second countdown and the
     * recorder, and false cancels the countdown, stops the recorder and opens the playback dialog.
     * Each call flips the flag, so a start followed by a stop returns it to true.
     */
    private void onRecord(boolean start) {
        if (start) {
            showProgress(60);
            startRecording();
            mStartRecording = !mStartRecording;

        } else {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                LogUtils.errorLog("Timer", " is cancelled");
            }
            stopRecording();
            mStartRecording = !mStartRecording;
            showVoiceLeadDialog(getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_VoiceLeadMsg));
        }
    }

    @Override
    public void onBackPressed() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            LogUtils.errorLog("Timer", " is cancelled");
        }
        if (etMobileNumber.getText().toString().equalsIgnoreCase("") && tvIntrestedModel.getText().toString().equalsIgnoreCase("") &&
                tvExpectedDelDate.getText().toString().equalsIgnoreCase("")) {
            finish();
        } else {
            if (etMobileNumber.getText().toString().equalsIgnoreCase("") && tvIntrestedModel.getText().toString().equalsIgnoreCase("") &&
                    tvExpectedDelDate.getText().toString().equalsIgnoreCase("")) {
                super.onBackPressed();
            } else {
                showCustomDialog(NewLeadsFMbySalesmanActivity.this, getString(R.string.ALERT),
                        "Do you want to close the form ?", "Yes", "No", "NewLeadExit");
            }
        }

    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            LogUtils.errorLog("Timer", " is cancelled");
        }
        super.onDestroy();

    }


    @Override
    protected void onStop() {
        super.onStop();
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }

        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {
            //Save Prospect
            case WS_SAVE_MACHINERY_CUSTOMER:
                if (!response.isError) {
                    hideloader();
                    arrProspectDOs = (ArrayList<ProspectDO>) response.data;
                    if (arrProspectDOs != null && arrProspectDOs.size() > 0) {
                        // A PropId above 0 resets the form and shows the success dialog tagged
                        // "ManagerNewLead". Submit is re-enabled whatever the result list
                        // holds.
                        if (arrProspectDOs.get(0).PropId > 0) {
                            clearFields();

                            showCustomDialog(NewLeadsFMbySalesmanActivity.this, "Success", "Lead saved successfully", getString(R.string.OK), "", "ManagerNewLead");

                            tvSubmit.setClickable(true);
                            tvSubmit.setEnabled(true);
                        }
                        tvSubmit.setClickable(true);
                        tvSubmit.setEnabled(true);

                    } else {
                        tvSubmit.setClickable(true);
                        tvSubmit.setEnabled(true);
                    }
                } else {
                    hideloader();
                    showCustomDialog(NewLeadsFMbySalesmanActivity.this, getResources().getString(R.string.text_Alert), (String) response.data, getResources().getString(R.string.text_Ok), "", "");
                    tvSubmit.setClickable(true);
                    tvSubmit.setEnabled(true);
                }
        }
    }

    @Override
    public void UpdateArray(ArrayList<VillageDO> arrmodels) {
        arrVillageDOs.clear();
        arrVillageDOs.addAll(arrmodels);
    }

    @Override
    public void showVoiceLeadDialog(String title, String msg) {
        final Dialog dialog = new Dialog(NewLeadsFMbySalesmanActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_voicelead);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);

        TextView tvNewRec = (TextView) dialog.findViewById(R.id.tvNewRec);
        ImageView ivPlay = (ImageView) dialog.findViewById(R.id.ivPlay);
        ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivNewClose);
        TextView tvContinue = (TextView) dialog.findViewById(R.id.tvContinue);

        final SeekBar simpleSeekBar = (SeekBar) dialog.findViewById(R.id.seekBar);
        final TextView remainTime = (TextView) dialog.findViewById(R.id.textView1);
        final TextView totalTime = (TextView) dialog.findViewById(R.id.textView2);

        tvTitle.setText(title);
        tvDesc.setText(msg);

        // Reads the player position, updates the label and seek bar, and reschedules itself every
        // 100 ms. Each of the three exit buttons removes it.
        final Runnable UpdateSongTime = new Runnable() {
            public void run() {
                startTime = mPlayer.getCurrentPosition();
                // Formats milliseconds as minutes and leftover seconds. For example, 75000 ms
                // gives toMinutes 1 and toSeconds 75 − 60 = 15, so the label reads "01:15 ".
                remainTime.setText(String.format("%02d:%02d ", TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                        TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime))));

                simpleSeekBar.setProgress((int) startTime);
                myHandler.postDelayed(this, 100);
            }
        };

        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the timing fields and oneTimeOnly so each tap sizes the seek bar afresh.
                startTime = 0;
                finalTime = 0;
                oneTimeOnly = 0;

                if (mStartPlaying) {
                    myHandler.removeCallbacks(UpdateSongTime);
                    if (mPlayer != null) {
                        mPlayer.release();
                        mPlayer = null;
                    }
                    // Each tap releases the old player and builds a new one, so playback always
                    // restarts from zero.
                    mPlayer = new MediaPlayer();
                    try {
                        mPlayer.setDataSource(mFileName);
                        mPlayer.prepare();
                        mPlayer.start();
                        finalTime = mPlayer.getDuration();
                        startTime = mPlayer.getCurrentPosition();

                        if (oneTimeOnly == 0) {
                            // The seek bar maximum is the clip length in milliseconds, so
                            // positions map one to one onto progress.
                            simpleSeekBar.setMax((int) finalTime);
                            oneTimeOnly = 1;
                        }

                        totalTime.setText(String.format("%02d:%02d ", TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                                TimeUnit.MILLISECONDS.toSeconds((long) finalTime) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime))));

                        remainTime.setText(String.format("%02d:%02d ", TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                                TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime))));

                        simpleSeekBar.setProgress((int) startTime);
                        myHandler.postDelayed(UpdateSongTime, 100);
                    } catch (IOException e) {
                        Log.e(LOG_TAG, "prepare() failed");
                    }
                }
            }
        });

        // Stops playback and the updates, then opens a fresh recording dialog. The new recording
        // goes to the same path built from curDate.
        tvNewRec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlayingNewLead();
                myHandler.removeCallbacks(UpdateSongTime);
                dialog.dismiss();
                customDialogRecording();
            }
        });

        // Discards the recording by emptying mFileName. This turns off the voice-only submit path.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlayingNewLead();
                myHandler.removeCallbacks(UpdateSongTime);
                dialog.dismiss();
                mFileName = "";
            }
        });

        // Closes the dialog but keeps mFileName, so a later submit with an otherwise empty form
        // takes the voice upload path.
        tvContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlayingNewLead();
                myHandler.removeCallbacks(UpdateSongTime);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Stops and releases the player if one exists, and leaves mPlayer null for the next play tap.
     */
    private void stopPlayingNewLead() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Confirmation before a voice-only upload. Empty ok or cancel text hides that button. The tag
     * parameter is not read here.
     */
    public void showVoiceConfirmDialog(Context context, String title, String message, String ok, String cancel, String tag) {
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

        tvTitle.setText(title);
        tvDesc.setText(message);

        if (!ok.equalsIgnoreCase("")) {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(ok);
        } else {
            tvOk.setVisibility(View.GONE);
        }

        if (!cancel.equalsIgnoreCase("")) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(cancel);
        } else {
            tvCancel.setVisibility(View.GONE);
        }

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // On HONEYCOMB or later the upload runs on the thread-pool executor, and
                        // on older versions it runs with the default execute.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                            new UploadVoiceServer().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                        else
                            new UploadVoiceServer().execute();
                    }
                }).start();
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

    //custom dialog
    @Override
    public void customDialogRecording() {
        // Builds the recording dialog that vocRecDialog holds, so stopRecording and onPause can
        // dismiss it. Stop is disabled until start is pressed.
        vocRecDialog = new Dialog(NewLeadsFMbySalesmanActivity.this);
        vocRecDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        vocRecDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        vocRecDialog.setContentView(R.layout.popup_voicelead);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(vocRecDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        vocRecDialog.getWindow().setAttributes(layoutParams);

        vocRecDialog.setCancelable(false);
        vocRecDialog.setCanceledOnTouchOutside(false);
        progressBar1 = (ProgressBar) vocRecDialog.findViewById(R.id.circular_progress_bar);
        tvTimerCount = (TextView) vocRecDialog.findViewById(R.id.tvTimerCount);
        final TextView tvStart = (TextView) vocRecDialog.findViewById(R.id.tvStart);
        final TextView tvStop = (TextView) vocRecDialog.findViewById(R.id.tvStop);
        ImageView ivClose = (ImageView) vocRecDialog.findViewById(R.id.ivClose);
        tvStart.setEnabled(true);
        tvStart.setClickable(true);
        tvStop.setEnabled(false);

        tvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvStop.setEnabled(true);
                tvStop.setClickable(true);
                tvStart.setEnabled(false);
                // The file goes in the external cache directory and is named from curDate's
                // milliseconds plus "_FormLead.3gp".
                mFileName = getExternalCacheDir().getAbsolutePath();
                mFileName += "/" + curDate.getTime() + "_FormLead.3gp";
                onRecord(mStartRecording);

            }
        });


        tvStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a start, mStartRecording is false, so this onRecord call stops the
                // recording and opens playback. With no path set, it resets and just closes.
                if (mFileName != null && !mFileName.equalsIgnoreCase("")) {

                    onRecord(mStartRecording);

                } else {
                    mFileName = "";
                    mStartRecording = true;
                    vocRecDialog.dismiss();
                }
            }
        });


        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a recording in progress, this cancels the countdown and stops the recorder,
                // which also dismisses the dialog. In every case the path is emptied, so the audio
                // is discarded.
                if (mFileName != null && !mFileName.equalsIgnoreCase("")) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        LogUtils.errorLog("Timer", " is cancelled");
                    }
                    stopRecording();
                    mStartRecording = true;
                } else {
                    mStartRecording = true;
                    vocRecDialog.dismiss();
                }
                mFileName = "";
            }
        });


        vocRecDialog.show();
    }

    //custom dialog
    public void showCustomDialog(Context context, String title, String message, String ok, String cancel) {
        // Five-argument overload with share actions. OK only closes the dialog, cancel and the
        // share row close it and open the file chooser, and the close icon finishes the activity.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.whatsapp_dialog);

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
        LinearLayout llShare = (LinearLayout) dialog.findViewById(R.id.llShare);
        ImageView ivCloseWhatsapp = (ImageView) dialog.findViewById(R.id.ivCloseWhatsapp);

        tvTitle.setText(title);
        tvDesc.setText(message);

        if (!ok.equalsIgnoreCase("")) {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(ok);
        } else {
            tvOk.setVisibility(View.GONE);
        }

        // The close icon finishes the whole screen, not just the dialog.
        ivCloseWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (!cancel.equalsIgnoreCase("")) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(cancel);
        } else {
            tvCancel.setVisibility(View.GONE);
        }

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Cancel leads into the file chooser, whose result onActivityResult sends on as a share
        // intent.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showFileChooser();
            }
        });

        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showFileChooser();
            }
        });

        dialog.show();

    }


    /**
     * Creates the Swaraj folder under FileUtils' directory when it is missing and returns a File
     * for that folder path. It returns null if the folder cannot be created.
     */
    public File getOutputImageFile(String name) {
        File mediaStorageDir = new File(FileUtils.getFileDirectoryPath(this) +
                "/Swaraj/");

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("Robin", "Oops! Failed create ");
                return null;
            }
        }

        File mediaFile;
        long timeStamp = System.currentTimeMillis();

        mediaFile = new File(mediaStorageDir.getPath() + File.separator);

        return mediaFile;
    }


    @Override
    public void UpdateBlocksArray(ArrayList<DistrictsDO> arrBlocks) {
        arrBlockDos.clear();
        arrBlockDos.addAll(arrBlocks);
    }

    @Override
    public void UpdatePostsArray(ArrayList<DistrictsDO> arrposts) {
        arrPostDos.clear();
        arrPostDos.addAll(arrposts);
    }


    /**
     * Looks the number up through ContactsContract.PhoneLookup and returns true as soon as one
     * matching row exists. The cursor is closed in finally on both outcomes.
     */
    public boolean contactExists(Context context, String number) {
        // number is the phone number
        Uri lookupUri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number));
        String[] mPhoneNumberProjection = {ContactsContract.PhoneLookup._ID,
                ContactsContract.PhoneLookup.NUMBER,
                ContactsContract.PhoneLookup.DISPLAY_NAME};
        Cursor cur = context.getContentResolver().query(lookupUri,
                mPhoneNumberProjection, null, null, null);
        try {
            if (cur.moveToFirst()) {
                return true;
            }
        } finally {
            if (cur != null)
                cur.close();
        }
        return false;
    }

    @Override
    public void UpdateModelArray(ArrayList<InstModelDO> models, int position) { }

    @Override
    public void UpdateModelArray(ArrayList<InstModelDO> arrmodels) {
        arrInstModelDO.clear();
        arrInstModelDO.addAll(arrmodels);
    }

    /**
     * Uploads mFileName once for each prospect in the list it is given. Each request is multipart,
     * pairing the audio file with a JSON part that carries that prospect's PropId and the user's
     * dealer, company and user ids.
     */
    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {

        ArrayList<ProspectDO> arrProspectDOs;

        public UploadFileToServer(ArrayList<ProspectDO> arrProspectDO) {
            arrProspectDOs = arrProspectDO;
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

        private String uploadFile() {
            String responseString = "";

            // Builds a new client and request for each prospect. responseString keeps only the
            // last response received.
            for (int i = 0; i < arrProspectDOs.size(); i++) {

                HttpClient httpclient = new DefaultHttpClient();
                try {
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject();
                        obj.put("ProspectId", arrProspectDOs.get(i).PropId);
                        obj.put("FileType", ".3gp");
                        obj.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                        obj.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                        obj.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));
                        LogUtils.errorLog("Audio Req", obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        HttpPost httppost = new HttpPost(ServiceURLs.getRequestedURL(NewLeadsFMbySalesmanActivity.this, ServiceMethods.WS_SAVE_PROSPECT));

                        AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                                HttpMultipartMode.BROWSER_COMPATIBLE,
                                new AndroidMultiPartEntity.ProgressListener() {
                                    @Override
                                    public void transferred(long num) {
                                        // Converts bytes sent into a percentage of totalSize. For
                                        // example, 5000 of 20000 bytes gives 25.
                                        publishProgress((int) ((num / (float) totalSize) * 100));
                                    }
                                });

                        LogUtils.infoLog("selectedImagePath", "" + mFileName);
                        File sourceFile = new File(mFileName);
                        // When the audio file is missing, no request is sent for that prospect and
                        // the response string is left unchanged.
                        if (sourceFile.exists()) {
                            try {
                                entity.addPart("filecontents", new FileBody(new File(mFileName)));
                                entity.addPart("prospect", new StringBody(obj.toString()));
                                totalSize = entity.getContentLength();
                                httppost.setEntity(entity);

                                BasicHttpResponse response = (BasicHttpResponse) httpclient.execute(httppost);

                                int serverResponseCode = response.getStatusLine().getStatusCode();
                                BasicResponseHandler responseHandler = new BasicResponseHandler();
                                responseString = responseHandler.handleResponse(response);

                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            LogUtils.errorLog("PhotoUpload", "Response from server: " + result);

            super.onPostExecute(result);
            // Parses the response as JSON and branches on the prefix of its Type field. The text
            // after the first "-" is extracted for the $100 and $300 prefixes, and the loader is
            // hidden after parsing succeeds.
            if (result != null && result != "0") {
                try {
                    JSONObject jComplntRes = new JSONObject(result);
                    if (jComplntRes.getString("Type").startsWith("$200")) {
                    } else if (jComplntRes.getString("Type").startsWith("$100")) {
                        String str = jComplntRes.getString("Type");
                        int position = str.indexOf("-");
                        String toastStr = str.substring(position + 1);
                    } else if (jComplntRes.getString("Type").startsWith("$300")) {
                        String str = jComplntRes.getString("Type");
                        int position = str.indexOf("-");
                        String toastStr = str.substring(position + 1);
                    }

                    hideloader();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Voice-only lead upload. It sends the recording with ProspectId 0 to the save-prospect
     * endpoint and turns the response into a success or alert dialog.
     */
    private class UploadVoiceServer extends AsyncTask<Void, Integer, String> {

        public UploadVoiceServer() {
        }

        @Override
        protected void onPreExecute() {
            // The loader appears before the background work and is hidden in every onPostExecute
            // branch.
            showloader(getString(R.string.LOADER_MSG_UPLOADING_AUDIO));
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }

        private String uploadFile() {
            String responseString = "";
            JSONObject obj = null;
            try {
                obj = new JSONObject();
                // ProspectId 0 marks an upload that is not tied to a saved prospect. The remaining
                // ids come from the logged-in user's preferences.
                obj.put("ProspectId", 0);
                obj.put("FileType", ".3gp");
                obj.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                obj.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                obj.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));
                LogUtils.errorLog("Audio Req", obj.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                HttpClient httpclient2 = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(ServiceURLs.getRequestedURL(NewLeadsFMbySalesmanActivity.this, ServiceMethods.WS_SAVE_PROSPECT));

                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        HttpMultipartMode.BROWSER_COMPATIBLE,
                        new AndroidMultiPartEntity.ProgressListener() {
                            @Override
                            public void transferred(long num) {
                                publishProgress((int) ((num / (float) totalSize) * 100));
                            }
                        });

                LogUtils.infoLog("selectedImagePath", "" + mFileName);
                File sourceFile = new File(mFileName);
                // When the recording file is missing, an audio error dialog is posted and "" is
                // returned. onPostExecute then also shows the generic error.
                if (sourceFile.exists()) {
                    try {
                        entity.addPart("filecontents", new FileBody(new File(mFileName)));
                        entity.addPart("prospect", new StringBody(obj.toString()));
                        totalSize = entity.getContentLength();
                        httppost.setEntity(entity);

                        BasicHttpResponse response = (BasicHttpResponse) httpclient2.execute(httppost);

                        int serverResponseCode = response.getStatusLine().getStatusCode();
                        BasicResponseHandler responseHandler = new BasicResponseHandler();
                        responseString = responseHandler.handleResponse(response);

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showCustomDialog(NewLeadsFMbySalesmanActivity.this, getResources().getString(R.string.text_Alert),
                                    getResources().getString(R.string.text_AudioError),
                                    getResources().getString(R.string.text_Ok), "", "");
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            // A non-empty result is parsed, and its Type prefix picks the dialog. $200 shows the
            // success dialog tagged "voice", while $100 and $300 show the message after the first
            // "-". An empty result or a parse failure shows the generic error.
            LogUtils.errorLog("PhotoUpload", "Response from server: " + result);

            super.onPostExecute(result);
            try {
                if (result != null && result != "0" && !result.equalsIgnoreCase("")) {
                    hideloader();
                    JSONObject jComplntRes = new JSONObject(result);
                    if (jComplntRes.getString("Type").startsWith("$200")) {
                        showCustomDialog(NewLeadsFMbySalesmanActivity.this, getResources().getString(R.string.text_Success),
                                getResources().getString(R.string.text_VoiceLeadSubSuc),
                                getResources().getString(R.string.text_Ok), "", "voice");


                    } else if (jComplntRes.getString("Type").startsWith("$100")) {
                        String str = jComplntRes.getString("Type");
                        // Takes everything after the first "-". For example, a Type of
                        // "$100-Invalid user" shows "Invalid user". With no "-", indexOf gives −1
                        // and the whole string is shown.
                        int position = str.indexOf("-");
                        String toastStr = str.substring(position + 1);
                        showCustomDialog(NewLeadsFMbySalesmanActivity.this, getResources().getString(R.string.text_Alert),
                                toastStr,
                                getResources().getString(R.string.text_Ok), "", "");
                    } else if (jComplntRes.getString("Type").startsWith("$300")) {
                        String str = jComplntRes.getString("Type");
                        int position = str.indexOf("-");
                        String toastStr = str.substring(position + 1);
                        showCustomDialog(NewLeadsFMbySalesmanActivity.this, getResources().getString(R.string.text_Alert),
                                toastStr,
                                getResources().getString(R.string.text_Ok), "", "");
                    }
                } else {
                    hideloader();
                    showCustomDialog(NewLeadsFMbySalesmanActivity.this, getResources().getString(R.string.text_Alert),
                            getResources().getString(R.string.text_SomethngWrong),
                            getResources().getString(R.string.text_Ok), "", "");
                }
            } catch (Exception e) {
                hideloader();
                showCustomDialog(NewLeadsFMbySalesmanActivity.this, getResources().getString(R.string.text_Alert),
                        getResources().getString(R.string.text_SomethngWrong),
                        getResources().getString(R.string.text_Ok), "", "");
            }
        }
    }
}
