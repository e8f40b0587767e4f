/*
 * Collects a new or edited lead and saves it with SalesmanDA, then sends it with
 * CommonBL.newProspect. The WS_NEW_PROSPECT reply is handled in dataRetreived. Picker dialogs for
 * model, language, district, tehsil, village, post and block store the chosen ids and names in
 * activity fields, and the submit handler copies those fields and the text views into leadsDO on a
 * background thread. A voice note whose path is held in mFileName is uploaded after a successful
 * prospect reply, or sent alone through UploadVoiceServer when model, mobile and date are all
 * blank. The recording and playback dialogs and the lifecycle methods share the recorder, the
 * player and a static CountDownTimer.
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
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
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
import android.view.View.OnClickListener;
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

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHttpResponse;
import org.json.JSONObject;

public class NewLeadsActivity extends BaseActivity implements DataListener, FilterListner, View.OnClickListener,PostsListner,BlocksListner,ModelListner
{
    private RelativeLayout rlNewLead;
    /**
     * Row containers: each one forwards its tap to onClick, so a tap anywhere on the row opens the
     * same picker as a tap on its text view.
     */
    private LinearLayout llCheck, llInstModel, llExpDelDate, llSelectLanguage, llSubmit, llVoiceRecord, llVillage          , llDistrict, llTehsil, llPost, llBlock;
    private ImageView ivCheck;
    private TextView tvSubmit, tvIntrestedModel, tvExpectedDelDate, tvLanguage, tvCustomerVillage, tvCustomerTehsil, tvDistrict, tvTimerCount, tvCustomerPost, tvCustomerBlock, tvCustomerState;
    private EditText etWAppMobileNum, etMobileNumber, etCustomerName, etCustomerPincode;
    private int mYear, mMonth, mDay;
    private String mMobileNumber;
    /**
     * True while the WhatsApp number mirrors the mobile number. The llCheck toggle sets it and
     * disables the WhatsApp field. The mobile-number watcher clears it again when the mobile field
     * becomes empty.
     */
    private boolean isCheck = false;
    private ArrayList<InstModelDO> arrInstModelDO;
    private ArrayList<Language> arrLanguage;
    private ArrayList<DistrictsDO> arrTehsilDos;
    private ArrayList<DistrictsDO> arrDistrictsDOs;
    /**
     * Static, so the single countdown started by showProgress can be reached by any instance.
     * Back, onPause with a recording, onDestroy, the recording dialog's close button and
     * onRecord(false) all cancel it before they stop the recorder.
     */
    private static CountDownTimer countDownTimer;
    /**
     * Post and block lists are filled with getAllPosts and getAllBlocks using the current text as
     * the argument. UpdatePostsArray and UpdateBlocksArray refill them in place, so the list
     * object handed to showBlockPostDialog stays the same.
     */
    public ArrayList<DistrictsDO> arrPostDos;
    public ArrayList<DistrictsDO> arrBlockDos;
    private ArrayList<VillageDO> arrVillageDOs;
    private ArrayList<ProspectDO> arrProspectDOs;

    private ScrollView scrollview;
    private TextView tvOk;

    private ProgressBar progressBar, progressBar1;

    /**
     * Request code for the location prompt. PICK_IMAGE_REQUEST has the same value, but its result
     * goes to onActivityResult instead of onRequestPermissionsResult, so the two never meet in one
     * switch.
     */
    private static final int REQUEST_LOCATION = 1;
    private CommonBL commonBL;
    private GPSTrackerService gps;

    private Preferences preferences;
    private static String[] PERMISSIONS_LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    private Utilities utilities;

    /**
     * Builds the form inside llBaseMiddle. It swaps the plain header for the arrow header,
     * inflates the newlead layout, binds views and starts a background load of the picker lists.
     * When the intent carries "object" it fills the fields from that lead, then wires listeners
     * and starts GPS or asks for permission. The inflated view is added last, after hideloader.
     */
    @Override
    public void initialize()
    {

        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);

        // An "object" extra means an existing lead is being edited. The same extra also sets
        // isEdit further down, and isEdit makes submit update the record instead of inserting one.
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

        ivCheck = (ImageView) rlNewLead.findViewById(R.id.ivCheck);

        tvSubmit = (TextView) rlNewLead.findViewById(R.id.tvSubmit);
        tvLanguage = (TextView) rlNewLead.findViewById(R.id.tvLanguage);
        tvIntrestedModel = (TextView) rlNewLead.findViewById(R.id.tvIntrestedModel);
        tvExpectedDelDate = (TextView) rlNewLead.findViewById(R.id.tvExpectedDelDate);

        etCustomerName = (EditText) rlNewLead.findViewById(R.id.etCustomerName);
        etMobileNumber = (EditText) rlNewLead.findViewById(R.id.etMobileNumber);
        etWAppMobileNum = (EditText) rlNewLead.findViewById(R.id.etWAppMobileNum);

        tvCustomerVillage = (TextView) rlNewLead.findViewById(R.id.tvCustomerVillage);
        tvDistrict = (TextView) rlNewLead.findViewById(R.id.tvDistrict);
        tvCustomerPost = (TextView) rlNewLead.findViewById(R.id.tvCustomerPost);
        tvCustomerTehsil = (TextView) rlNewLead.findViewById(R.id.tvCustomerTehsil);
        tvCustomerState = (TextView) rlNewLead.findViewById(R.id.tvCustomerState);
        tvCustomerBlock = (TextView) rlNewLead.findViewById(R.id.tvCustomerBlock);

        etCustomerPincode = (EditText) rlNewLead.findViewById(R.id.etCustomerPincode);

        llVillage = (LinearLayout) rlNewLead.findViewById(R.id.llVillage);
        llDistrict = (LinearLayout) rlNewLead.findViewById(R.id.llDistrict);
        llTehsil = (LinearLayout) rlNewLead.findViewById(R.id.llTehsil);
        llPost = (LinearLayout) rlNewLead.findViewById(R.id.llPost);
        llBlock = (LinearLayout) rlNewLead.findViewById(R.id.llBlock);

        progressBar = (ProgressBar) rlNewLead.findViewById(R.id.circular_progress_bar);
        commonBL = new CommonBL(this, this);
        preferences = new Preferences(this);

        scrollview = (ScrollView) rlNewLead.findViewById(R.id.scrollview);

        tvHeadertext.setText(R.string.text_myleads);
        tvHeadertext.setGravity(Gravity.CENTER);
        utilities = Utilities.getInstance(this);

        // The state is not picked on the form. Its name and id come from preferences, default to
        // an empty name and id 0, and edit mode replaces mStateId with the lead's own stateId.
        tvCustomerState.setText(preferences.getStringFromPreference("STATE_NAME", ""));
        mStateId = preferences.getIntFromPreference("STATE_ID", 0);

        // Returning false leaves the touch to the EditText itself, so focus and cursor placement
        // still happen. The listener only makes the cursor visible again.
        etMobileNumber.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View view, MotionEvent event)
            {

                etMobileNumber.setCursorVisible(true);

                return false;
            }

        });

        // The database reads run off the UI thread. Until this thread finishes, arrLanguage,
        // arrInstModelDO, arrDistrictsDOs, arrPostDos and arrBlockDos are still null. The district
        // handler tests for null before opening its picker.
        Thread actvitityRunnable = new Thread(new Runnable()
        {
            public void run()
            {
                arrLanguage = new SalesmanDA().getAllLanguages();
                arrInstModelDO = new SalesmanDA().getAllModels();
                arrDistrictsDOs = new SalesmanDA().getAllStateDistricts(preferences.getIntFromPreference("STATE_ID", 0));
                arrPostDos = new SalesmanDA().getAllPosts("");
                arrBlockDos = new SalesmanDA().getAllBlocks("");

                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {

                        // First the default index is set: pos ends at the last row whose Language
                        // equals "English", ignoring case. Then a row whose LangID matches the
                        // saved LEAD_PREF_LANG replaces it. For [Hindi, English, Tamil] with a
                        // saved id matching Tamil, pos becomes 2 and Tamil is marked selected.
                        // With no saved match, pos stays 1, and languageId and tvLanguage keep
                        // their previous values.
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
                                    // The return leaves the UI runnable at the first matching id,
                                    // so at most one language gets isSelect set by this pass.
                                    return;
                                }
                            }
                        }
                    }
                });
            }
        });
        actvitityRunnable.start();

        // Edit mode copies the serialized lead into the fields and into the id fields that submit
        // reads back. Submit then writes into this same leadsDO object, so fields the form does
        // not show, such as syncId, keep their values.
        if (getIntent().hasExtra("object")) {
            Bundle extras = getIntent().getExtras();
            leadsDO = (LeadsDO) extras.getSerializable("object");
            isEdit = true;
            if (leadsDO != null) {

                mModelId = leadsDO.model;
                mModelName = leadsDO.modelName;
                mModelImage = leadsDO.modelImage;

                etMobileNumber.setText(leadsDO.mobileNumber);
                etWAppMobileNum.setText(leadsDO.wAppMobileNum);
                tvExpectedDelDate.setText(leadsDO.expDeliverydate);
                tvIntrestedModel.setText(mModelName);
                // An empty stored customer name is shown as "N/A". Submit writes "N/A" back in the
                // same case, so the value survives another save.
                if (!leadsDO.customerName.equalsIgnoreCase(""))
                    etCustomerName.setText(leadsDO.customerName);
                else
                    etCustomerName.setText("N/A");
                languageId = leadsDO.prefLanguage;
                // With an empty village, only the object's field becomes "N/A" and the village
                // text view stays blank. Because that view is blank, the village picker's tehsil
                // check still depends on the tehsil text alone.
                if (!leadsDO.village.equalsIgnoreCase("")) {
                    tvCustomerVillage.setText(leadsDO.village);
                } else
                    leadsDO.village = "N/A";
                // The stored city is shown as the district and copied into leadsDO.district.
                // mDistrictName also takes the city, so submit writes it back into leadsDO.city
                // unchanged unless a new district or village is picked.
                if (!leadsDO.city.equalsIgnoreCase("")) {
                    tvDistrict.setText(leadsDO.city);
                    leadsDO.district = leadsDO.city;
                } else
                    tvDistrict.setText("N/A");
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
                // Tehsils for the stored district are loaded here, on the UI thread, so the tehsil
                // picker works in edit mode without picking the district again.
                arrTehsilDos = new SalesmanDA().getAllTehsilByDistricts(mDistrictId);
            }
        }

        // Stops the name from starting with a dot or a space. Only a field whose whole text is "."
        // or " " is cleared, so "A." or "A B" pass. Setting the text to "" calls this watcher
        // again with an empty string, which matches neither case, so there is no loop.
        etCustomerName.addTextChangedListener(new TextWatcher()
        {
            public void afterTextChanged(Editable s)
            {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after)
            {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s != null) {
                    if (s.toString().equals(".")) {
                        etCustomerName.setText(s.toString().replace(".", ""));

                        return;
                    } else if (s.toString().equals(" ")) {
                        etCustomerName.setText(s.toString().replace(" ", ""));

                        return;
                    }
                }
            }
        });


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

        // While mirroring is on, each change to the mobile number is copied into the WhatsApp
        // field. Emptying the mobile number switches mirroring off, restores the unchecked icon
        // and makes the WhatsApp field editable again.
        etMobileNumber.addTextChangedListener(new TextWatcher()
        {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (isCheck) {
                    etWAppMobileNum.setText(s.toString());
                    if (s.toString().equalsIgnoreCase("")) {
                        ivCheck.setImageResource(com.velmera.swaraj.cdms.R.mipmap.same_as_mobile_uncheck);
                        isCheck = false;
                        etWAppMobileNum.setEnabled(true);
                    }
                }
            }
        });
        //Check Permision
        if (isLocationEnabled(this)) {

            // LOLLIPOP_MR1 is API 22, so this branch covers API 23 and later, where location
            // permission is granted at runtime. On older versions the install-time grant is
            // assumed and GPS starts directly.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                int hasLocationPermission = ActivityCompat.checkSelfPermission(NewLeadsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
                if (hasLocationPermission == PackageManager.PERMISSION_GRANTED) {
                    gps = new GPSTrackerService(NewLeadsActivity.this);
                    gps.connectGoogleApiClient();
                } else
                    verifyLocationPermissions(NewLeadsActivity.this);
            } else {
                gps = new GPSTrackerService(NewLeadsActivity.this);
                gps.connectGoogleApiClient();
            }
        } else
            showGpsPopup();

        // The arrow-header back button follows the same path as onBackPressed. It cancels the
        // recording countdown first. It closes at once only when mobile, model and delivery date
        // are all blank, and otherwise asks for confirmation with the tag "NewLeadExit".
        llBack.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {

                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    LogUtils.errorLog("Timer", " is cancelled");
                }
                if (etMobileNumber.getText().toString().equalsIgnoreCase("") && tvIntrestedModel.getText().toString().equalsIgnoreCase("") && tvExpectedDelDate.getText().toString().equalsIgnoreCase(""))
                    finish();
                else  if (etMobileNumber.getText().toString().equalsIgnoreCase("") && tvIntrestedModel.getText().toString().equalsIgnoreCase("") && tvExpectedDelDate.getText().toString().equalsIgnoreCase(""))
                    finish();
                else
                    showCustomDialog(NewLeadsActivity.this, getString(R.string.ALERT), "Do you want to close the form ?", "Yes", "No", "NewLeadExit");
            }
        });

        // hideloader runs before the form is attached. The background list load may still be in
        // progress at this point.
        hideloader();
        llBaseMiddle.addView(rlNewLead);
    }

    /**
     * Handles every view registered with this activity. Pickers that depend on a parent field
     * check the parent's text first. Submit either takes the voice-only path or validates, fills
     * leadsDO and saves it on a worker thread.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {

            case R.id.ivShare:
                showFileChooser();
                break;

            case R.id.llVillage:
            case R.id.tvCustomerVillage:
                // Villages are listed per tehsil, so the picker needs tehsil text first. The
                // current village text is passed on as the second argument of
                // getAllVillagesByTehsil.
                if (tvCustomerTehsil.length() > 0) {
                    showVillagesDialog(tvCustomerVillage.getText().toString());
                } else
                    Toast.makeText(this, "Please Select Tehsil", Toast.LENGTH_SHORT).show();

                break;

            case R.id.llDistrict:
            case R.id.tvDistrict:
                if (arrDistrictsDOs != null && arrDistrictsDOs.size() > 0)
                    showDistrictsDialog(arrDistrictsDOs);
                break;
            case R.id.llPost:
            case R.id.tvCustomerPost:
                // Posts are queried again on each tap, using the text already in the post field as
                // the argument, before the dialog opens with type 1. Blocks below do the same with
                // type 2.
                arrPostDos = new SalesmanDA().getAllPosts(tvCustomerPost.getText().toString());
                if (arrPostDos != null && arrPostDos.size() > 0)
                    showBlockPostDialog(arrPostDos, 1);

                break;

            case R.id.llBlock:
            case R.id.tvCustomerBlock:
                arrBlockDos = new SalesmanDA().getAllBlocks(tvCustomerBlock.getText().toString());
                if (arrBlockDos != null && arrBlockDos.size() > 0)
                    showBlockPostDialog(arrBlockDos, 2);
                break;

            case R.id.llTehsil:
            case R.id.tvCustomerTehsil:
                // The tehsil picker requires a district name. It opens only when arrTehsilDos has
                // rows, which happens after a district pick or in edit mode. Otherwise the tap
                // does nothing.
                if (tvDistrict.length() > 0) {
                    if (arrTehsilDos != null && arrTehsilDos.size() > 0)
                        showTehsilsDialog(arrTehsilDos);
                } else
                    Toast.makeText(this, "Please Select District", Toast.LENGTH_SHORT).show();
                break;
            case R.id.llInstModel:
            case R.id.tvIntrestedModel:

                // Models are reloaded on a worker thread, and every row's isSelect is reset. Only
                // a row whose ModelName equals the shown model, ignoring case, is marked. Then the
                // dialog opens on the UI thread.
                Thread actvitityRunnable = new Thread(new Runnable()
                {
                    public void run()
                    {
                        arrInstModelDO = new SalesmanDA().getAllModels();
                        for (int i = 0; i < arrInstModelDO.size(); i++) {

                            if (tvIntrestedModel.getText().toString().equalsIgnoreCase(arrInstModelDO.get(i).ModelName)) {
                                arrInstModelDO.get(i).isSelect = true;
                            } else {
                                arrInstModelDO.get(i).isSelect = false;
                            }
                        }

                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (arrInstModelDO != null && arrInstModelDO.size() > 0)
                                    showInstModelDialog(arrInstModelDO);
                            }
                        });
                    }
                });
                actvitityRunnable.start();

                break;

            case R.id.llExpDelDate:
                try {
                    // The locale is switched to English before the picker is built. The dismiss
                    // listener later restores the locale taken from the saved LANG_SEL_ID, on both
                    // the set and the cancel paths.
                    changeLocale("en");
                    final Calendar c = Calendar.getInstance();
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
                    {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            c.set(Calendar.YEAR, year);
                            c.set(Calendar.MONTH, monthOfYear);
                            c.set(Calendar.DATE, dayOfMonth);

                            // The chosen date is formatted as dd-MM-yyyy in the US locale.
                            // monthOfYear is zero-based, so day 7 of month index 0 shows as
                            // "07-01-" followed by the year. When getDate rejects the date, the
                            // field is cleared, its hint is restored and an alert is shown.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                            if (getDate(year, monthOfYear, dayOfMonth)) {

                                tvExpectedDelDate.setText(sdf.format(c.getTime()));
                            } else {
                                tvExpectedDelDate.setText("");
                                tvExpectedDelDate.setHint(R.string.text_expdeldate);
                                showCustomDialog(NewLeadsActivity.this, getResources().getString(R.string.text_Alert),
                                        getResources().getString(R.string.text_featuredate), getResources().getString(R.string.text_Ok), "", "");
                            }

                        }
                    }, mYear, mMonth, mDay);
                    datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                    {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });

                    // The minimum date is the moment the picker opened, so earlier days cannot be
                    // chosen in the picker itself.
                    final Date myObj = c.getTime();
                    datePickerDialog.getDatePicker().setMinDate(myObj.getTime());

                    datePickerDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.llSelectLanguage:
                showLanguageDialog(arrLanguage);
                break;

            case R.id.llCheck:
                // Mirroring can only be switched on or off once the mobile number passes
                // isValidMobile. Turning it off clears the WhatsApp field. Turning it on copies
                // the trimmed mobile number and locks the field.
                if (etMobileNumber.length() > 0 && isValidMobile(etMobileNumber.getText().toString().trim())) {
                    mMobileNumber = etMobileNumber.getText().toString().trim();
                    if (isCheck) {
                        etWAppMobileNum.setText("");
                        ivCheck.setImageResource(com.velmera.swaraj.cdms.R.mipmap.same_as_mobile_uncheck);
                        isCheck = false;
                        etWAppMobileNum.setEnabled(true);
                    }
                    else {
                        etWAppMobileNum.setText(mMobileNumber);
                        ivCheck.setImageResource(com.velmera.swaraj.cdms.R.mipmap.same_as_mobile_check);
                        isCheck = true;
                        etWAppMobileNum.setEnabled(false);
                    }
                } else
                    Toast.makeText(this, getResources().getString(R.string.text_MobNumError), Toast.LENGTH_SHORT).show();
                break;

            case R.id.llVoiceRecord:
                customDialogRecording();
                break;

            case R.id.tvSubmit:
                // The voice-only path needs a recorded file and a blank model, mobile number and
                // delivery date. With a network, it asks before uploading through
                // UploadVoiceServer. Without one, the path goes to insertVoiceLead and the offline
                // message is shown. Any other combination goes through validations.
                if(!mFileName.equalsIgnoreCase("")&& tvIntrestedModel.length()==0&& etMobileNumber.length()==0&& tvExpectedDelDate.length()==0) {
                    if(NetworkUtility.isNetworkConnectionAvailable(this)){
                        showVoiceConfirmDialog(this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_VoiceSubmit),
                                getResources().getString(R.string.text_Yes), getResources().getString(R.string.text_No), "");
                    }
                    else {
                        new SalesmanDA().insertVoiceLead(mFileName);
                        showCustomDialog(this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_LeadGenSucNoInt), getResources().getString(R.string.text_Ok), "", "");
                    }
                }
                else if (validations()) {
                    // Submit is disabled until a result arrives, which prevents a second tap from
                    // saving the same lead twice. Each later branch re-enables it: the failure and
                    // offline runnables here, and dataRetreived.
                    tvSubmit.setClickable(false);
                    tvSubmit.setEnabled(false);
                    showloader(getString(R.string.LOADER_MSG_SAVING_PROSPECT));

                    leadsDO.model = mModelId;
                    leadsDO.modelName = mModelName;
                    leadsDO.modelImage = mModelImage;
                    leadsDO.mobileNumber = etMobileNumber.getText().toString();
                    leadsDO.wAppMobileNum = etWAppMobileNum.getText().toString();
                    leadsDO.expDeliverydate = tvExpectedDelDate.getText().toString();
                    if (!etCustomerName.getText().toString().equalsIgnoreCase("")) {
                        leadsDO.customerName = etCustomerName.getText().toString();
                    } else
                        leadsDO.customerName = "N/A";
                    leadsDO.prefLanguage = languageId;
                    leadsDO.leadGendate = CalendarUtils.getCurrentDate();
                    if (!tvCustomerVillage.getText().toString().equalsIgnoreCase("")) {
                        leadsDO.village = tvCustomerVillage.getText().toString();
                    } else
                        leadsDO.village = "N/A";
                    if (!tvDistrict.getText().toString().equalsIgnoreCase("")) {
                        leadsDO.district = tvDistrict.getText().toString();
                    } else
                        leadsDO.district = "N/A";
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
                    leadsDO.city = mDistrictName;
                    // The salesman id and name come from the logged-in user's preferences, with
                    // defaults 0 and "".
                    leadsDO.salesmanId = preferences.getIntFromPreference(com.velmera.swaraj.cdms.webaccess.Preferences.CONTEXT_ID, 0);
                    leadsDO.salesMan = preferences.getStringFromPreference(com.velmera.swaraj.cdms.webaccess.Preferences.USER_NAME, "");
                    // A new lead gets a timestamp syncId. An edited lead keeps the syncId it was
                    // loaded with, so the update can find the existing record.
                    if(!isEdit)
                        leadsDO.syncId = CalendarUtils.getCurrentTimeStamp();

                    // Day difference between today and the chosen delivery date. It is computed on
                    // the UI thread and passed to the worker as a final value.
                    final int noofDays = CalendarUtils.diffOfTwoDate(CalendarUtils.getCurrentDate(), leadsDO.expDeliverydate);

                    Thread backThread = new Thread(new Runnable()
                    {
                        @Override
                        public void run() {
                            intrestedModel = tvIntrestedModel.getText().toString();
                            // The lead level comes from this day count. Ten days or fewer gives
                            // "H" with a follow-up in 3 days. From 11 to 999 days the level comes
                            // from getLeadLevel, or "W" if nothing is found. For example, 40 days
                            // with no match gives "W" and a 5-day follow-up. 1000 days or more
                            // gives "C" with 7 days.
                            if (noofDays > 10) {
                                if (noofDays < 1000) {

                                    FollowUpDO followUpDO = new SalesmanDA().getLeadLevel(noofDays);
                                    if (followUpDO != null && followUpDO.Code != null)
                                        leadsDO.leadLevel = followUpDO.Code;
                                    else
                                        leadsDO.leadLevel = "W";
                                    // Follow-up days depend on the level: "H" gets 3, "W" gets 5,
                                    // and any other code from getLeadLevel gets 7.
                                    if (leadsDO.leadLevel.equalsIgnoreCase("H")) {
                                        leadsDO.followupDate = CalendarUtils.addDays( 3);
                                    } else if (leadsDO.leadLevel.equalsIgnoreCase("W")) {
                                        leadsDO.followupDate = CalendarUtils.addDays(5);
                                    } else
                                        leadsDO.followupDate = CalendarUtils.addDays(7);
                                } else {
                                    leadsDO.leadLevel = "C";
                                    leadsDO.followupDate = CalendarUtils.addDays(7);
                                }
                            } else {
                                leadsDO.leadLevel = "H";
                                leadsDO.followupDate = CalendarUtils.addDays(3);
                            }
                            // A new lead is inserted and an edited one is updated. If that write
                            // returns false, the text_NPCCExists alert is shown and nothing is
                            // sent.
                            if(!isEdit) {
                                if (new SalesmanDA().insertSalesmanNpcc(leadsDO)) {
                                    // Live coordinates are sent when the tracker has a fix.
                                    // Otherwise the request goes out with "0.0" for both. A false
                                    // return from newProspect is treated as the offline case: the
                                    // loader is hidden, submit is re-enabled and the offline
                                    // message is shown with the tag "OfflineSaved". A true return
                                    // leaves the loader up for dataRetreived.
                                    if (gps != null && gps.getLatLng() != null) {
                                        if (!commonBL.newProspect(leadsDO, preferences.getIntFromPreference(com.velmera.swaraj.cdms.webaccess.Preferences.DEALER_ID, 0), preferences.getIntFromPreference(com.velmera.swaraj.cdms.webaccess.Preferences.COMPANY_ID, 0)
                                                , preferences.getIntFromPreference(com.velmera.swaraj.cdms.webaccess.Preferences.USER_ID, 0), "" + gps.getLatLng().latitude, "" + gps.getLatLng().longitude))
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    hideloader();
                                                    showCustomDialog(NewLeadsActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_LeadGenSucNoInt), getResources().getString(R.string.text_Ok), "", "OfflineSaved");
                                                    tvSubmit.setClickable(true);
                                                    tvSubmit.setEnabled(true);
                                                }
                                            });
                                    } else if (!commonBL.newProspect(leadsDO, preferences.getIntFromPreference(com.velmera.swaraj.cdms.webaccess.Preferences.DEALER_ID, 0), preferences.getIntFromPreference(com.velmera.swaraj.cdms.webaccess.Preferences.COMPANY_ID, 0)
                                            , preferences.getIntFromPreference(com.velmera.swaraj.cdms.webaccess.Preferences.USER_ID, 0), "0.0", "0.0")) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                tvSubmit.setClickable(true);
                                                tvSubmit.setEnabled(true);
                                                hideloader();
                                                showCustomDialog(NewLeadsActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_LeadGenSucNoInt), getResources().getString(R.string.text_Ok), "", "OfflineSaved");
                                            }
                                        });
                                    }
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            tvSubmit.setClickable(true);
                                            tvSubmit.setEnabled(true);
                                            hideloader();
                                            showCustomDialog(NewLeadsActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_NPCCExists), getResources().getString(R.string.text_Ok), "", "");
                                        }
                                    });
                                }
                            }
                            else
                            {
                                // The edit path mirrors the insert path above. The only difference
                                // is updateNpccWithTimeStamp in place of insertSalesmanNpcc.
                                if (new SalesmanDA().updateNpccWithTimeStamp(leadsDO)) {
                                    if (gps != null && gps.getLatLng() != null) {
                                        if (!commonBL.newProspect(leadsDO, preferences.getIntFromPreference(com.velmera.swaraj.cdms.webaccess.Preferences.DEALER_ID, 0), preferences.getIntFromPreference(com.velmera.swaraj.cdms.webaccess.Preferences.COMPANY_ID, 0)
                                                , preferences.getIntFromPreference(com.velmera.swaraj.cdms.webaccess.Preferences.USER_ID, 0), "" + gps.getLatLng().latitude, "" + gps.getLatLng().longitude))
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    hideloader();
                                                    showCustomDialog(NewLeadsActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_LeadGenSucNoInt), getResources().getString(R.string.text_Ok), "", "OfflineSaved");
                                                    tvSubmit.setClickable(true);
                                                    tvSubmit.setEnabled(true);
                                                }
                                            });
                                    } else if (!commonBL.newProspect(leadsDO, preferences.getIntFromPreference(com.velmera.swaraj.cdms.webaccess.Preferences.DEALER_ID, 0), preferences.getIntFromPreference(com.velmera.swaraj.cdms.webaccess.Preferences.COMPANY_ID, 0)
                                            , preferences.getIntFromPreference(com.velmera.swaraj.cdms.webaccess.Preferences.USER_ID, 0), "0.0", "0.0"))
                                    {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                tvSubmit.setClickable(true);
                                                tvSubmit.setEnabled(true);
                                                hideloader();
                                                showCustomDialog(NewLeadsActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_LeadGenSucNoInt), getResources().getString(R.string.text_Ok), "", "OfflineSaved");
                                            }
                                        });
                                    }
                                }
                                else
                                {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            tvSubmit.setClickable(true);
                                            tvSubmit.setEnabled(true);
                                            hideloader();
                                            showCustomDialog(NewLeadsActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_NPCCExists), getResources().getString(R.string.text_Ok), "", "");
                                        }
                                    });
                                }
                            }
                        }
                    });
                    backThread.start();
                }
                break;

        }
    }
    /**
     * Opens a chooser for any openable content type. The pick returns through onActivityResult
     * under PICK_IMAGE_REQUEST. If no app can handle the intent, a toast is shown instead.
     */
    private void showFileChooser()
    {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), PICK_IMAGE_REQUEST);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Please install a File Manager.", Toast.LENGTH_SHORT).show();
        }
    }
    private int PICK_IMAGE_REQUEST = 1;

    /**
     * Index of the selected language, handed to LanguagesAdapter. initialize, showLanguageDialog
     * and clearFields update it.
     */
    private int pos = 1;
    /**
     * One dialog serves both posts (type 1) and blocks (any other type), with a search box that
     * filters the adapter. It cannot be cancelled by back or an outside tap; only the close row or
     * a selection dismisses it.
     */
    public void showBlockPostDialog(final ArrayList<DistrictsDO> arrDistrictsDO, final int type)
    {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(com.velmera.swaraj.cdms.R.layout.popup_intmodel);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        final LinearLayout llClose = (LinearLayout) dialog.findViewById(com.velmera.swaraj.cdms.R.id.llClose);
        final ListView lvInstModel = (ListView) dialog.findViewById(com.velmera.swaraj.cdms.R.id.lvInstModel);
        final TextView tvDialogTitle = (TextView) dialog.findViewById(com.velmera.swaraj.cdms.R.id.tvDialogTitle);

        final EditText etSearch = (EditText) dialog.findViewById(com.velmera.swaraj.cdms.R.id.etSearch);
        final LinearLayout llSearch = (LinearLayout) dialog.findViewById(com.velmera.swaraj.cdms.R.id.llSearch);
        llSearch.setVisibility(View.VISIBLE);

        // Only the title, the search hint and the adapter differ between the two types. Both
        // adapters get this activity as their listener, so UpdatePostsArray or UpdateBlocksArray
        // can refill the shared list.
        if (type == 1)
        {
            tvDialogTitle.setText(getResources().getString(com.velmera.swaraj.cdms.R.string.text_select_post));
            etSearch.setHint(getResources().getString(R.string.text_search_post));
            final PostsAdapter adapter = new PostsAdapter(this, arrDistrictsDO, this);
            lvInstModel.setAdapter(adapter);
            etSearch.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {

                    if (adapter != null)
                        adapter.getFilter().filter(s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                @Override
                public void afterTextChanged(Editable s)
                {

                }
            });
        }
        else {
            tvDialogTitle.setText(getResources().getString(com.velmera.swaraj.cdms.R.string.text_select_block));
            etSearch.setHint("Search the Block");
            final BlocksAdapter adapter = new BlocksAdapter(this, arrDistrictsDO, this);
            lvInstModel.setAdapter(adapter);
            etSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    adapter.getFilter().filter(s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        llClose.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The position is applied to arrDistrictsDO, the same list object as arrPostDos or
                // arrBlockDos. When the adapter reports its filtered rows through the update
                // callbacks, that list holds the visible rows, so the position and the list stay
                // in step.
                for (int i = 0; i < arrDistrictsDO.size(); i++) {
                    if (i == position) {
                        arrDistrictsDO.get(i).isSelect = true;
                    } else {
                        arrDistrictsDO.get(i).isSelect = false;
                    }
                }

                // A post pick sets the post text, mPostId and mPost. A block pick sets the block
                // text, mBlockId and mBlockName. Submit reads the ids and the text views.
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
     * Renewed for each recording take, and its milliseconds become part of the audio file name.
     */
    private Date curDate = new Date();
    /**
     * Byte length of the current multipart upload. Both upload tasks set it before sending, and
     * their progress callbacks divide by it.
     */
    long totalSize = 0;

    private String contactName = "";

    /**
     * Uses the legacy Contacts.People provider. It inserts a person row with the name and number,
     * then adds a mobile phone row under that person's Phones directory. The URI returned by the
     * first insert is the parent of the second.
     */
    private void addContact(String name, String number)
    {

        ContentValues values = new ContentValues();
        values.put(Contacts.People.NUMBER, number);
        values.put(Contacts.People.TYPE, Contacts.People.TYPE_CUSTOM);
        values.put(Contacts.People.LABEL, name);
        values.put(Contacts.People.NAME, name);
        Uri dataUri = getContentResolver().insert(Contacts.People.CONTENT_URI, values);
        Uri updateUri = Uri.withAppendedPath(dataUri, Contacts.People.Phones.CONTENT_DIRECTORY);
        values.clear();
        values.put(Contacts.People.Phones.TYPE, Contacts.People.TYPE_MOBILE);
        values.put(Contacts.People.NUMBER, number);
        updateUri = getContentResolver().insert(updateUri, values);

    }

    /**
     * Resets the form after a prospect is accepted. It scrolls to the top, empties every field,
     * drops back to a fresh LeadsDO with isEdit off, zeroes the location ids, clears the recording
     * path and unchecks mirroring. It then reloads the lists on a worker thread and selects
     * English again by setting languageId from that row.
     */
    private void clearFields()
    {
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
        tvCustomerPost.setText("");
        tvCustomerBlock.setText("");
        // After the reset the next submit inserts a new lead with a new syncId, even if this form
        // began as an edit.
        isEdit = false;
        leadsDO = new LeadsDO();
        mFileName = "";
        mDistrictId = 0;
        mThesilId = 0;
        mPostId = 0;
        mBlockId = 0;
        mVillageId = 0;
        ivCheck.setImageResource(com.velmera.swaraj.cdms.R.mipmap.same_as_mobile_uncheck);
        isCheck = false;
        etWAppMobileNum.setEnabled(true);
        new Thread(new Runnable()
        {
            public void run()
            {
                arrLanguage = new SalesmanDA().getAllLanguages();
                arrInstModelDO = new SalesmanDA().getAllModels();
                arrVillageDOs = new SalesmanDA().getAllVillages();
                arrDistrictsDOs = new SalesmanDA().getAllStateDistricts(mStateId);
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run() {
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

        // stopRecording also dismisses the recording dialog if it exists. The progress reset
        // applies to the form's own progress bar, not to the recording dialog's bar.
        stopRecording();
        progressBar.setProgress(0);
    }

    /**
     * Leaving the screen ends any recording in progress and closes the recording dialog. mFileName
     * is cleared in every case, so a recording made before the pause is no longer submitted.
     */
    @Override
    protected void onPause()
    {
        if(mFileName!=null&&!mFileName.equalsIgnoreCase(""))
        {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                LogUtils.errorLog("Timer", " is cancelled");
            }
            stopRecording();
            mStartRecording = true;
        }
        else {
            mStartRecording = true;
            if(vocRecDialog!=null&& vocRecDialog.isShowing())
                vocRecDialog.dismiss();
        }
        mFileName = "";
        super.onPause();
    }

    /**
     * Audio permission is asked for first. Location is requested when audio is already
     * granted, or once the audio request is answered, and GPS starts once location is granted.
     */
    @Override
    public void verifyLocationPermissions(Activity activity)
    {
        // Check if we have audio recording and location permissions
        int audioPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
        int locationPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);

        if (audioPermission != PackageManager.PERMISSION_GRANTED) {
            // The audio prompt uses the permissions array (RECORD_AUDIO) and request code 200. The
            // location prompt is then chained from onRequestPermissionsResult.
            ActivityCompat.requestPermissions(NewLeadsActivity.this, permissions, REQUEST_RECORD_AUDIO_PERMISSION);
        } else if (locationPermission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_LOCATION,
                    REQUEST_LOCATION
            );
        } else {
            gps = new GPSTrackerService(NewLeadsActivity.this);
            gps.connectGoogleApiClient();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode) {
            case REQUEST_LOCATION:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    gps = new GPSTrackerService(NewLeadsActivity.this);
                    gps.connectGoogleApiClient();
                } else {
                    // A denied or empty location result shows a dialog tagged "GpsPermission" with
                    // Permit and Deny buttons.
                    showCustomDialog(NewLeadsActivity.this, getString(R.string.ALERT), "CDMS! needs location permission ", "Permit", "Deny", "GpsPermission");
                }
                break;
            // The audio result goes on to the location request, or starts GPS when location is
            // already granted.
            case REQUEST_RECORD_AUDIO_PERMISSION:
                // The audio grant result is not read here. Whatever the answer, the method moves
                // on to location: it prompts for it if missing, or starts GPS.
                if (ActivityCompat.checkSelfPermission(NewLeadsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(NewLeadsActivity.this, PERMISSIONS_LOCATION, REQUEST_LOCATION);
                } else {
                    gps = new GPSTrackerService(NewLeadsActivity.this);
                    gps.connectGoogleApiClient();
                }
                break;
        }

    }


    /**
     * A picked file is handed to an ACTION_SEND intent limited to one messaging package. The
     * caption names intrestedModel, which the submit thread sets. The activity finishes right
     * after starting it, and a failure to start is only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null)
        {
            Uri selectedImageUri = data.getData();
            try {

                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/jpeg");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Checkout features of " + intrestedModel);
                sendIntent.putExtra(Intent.EXTRA_STREAM, data.getData());
                sendIntent.setPackage("com.whatsapp");
                startActivity(sendIntent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * LangCode of the last language picked in the dialog. It is set here but not read elsewhere in
     * this class.
     */
    String currentLanguage = "";
    /**
     * Id of the preferred language, copied into leadsDO.prefLanguage on submit. It starts at "3"
     * until initialize, the dialog or clearFields replaces it.
     */
    private String languageId = "3";

    /**
     * Shows the languages with the current pos marked. The dialog can be cancelled by back or an
     * outside tap, which leaves the selection as it was.
     */
    private void showLanguageDialog(final ArrayList<Language> arrLanguage)
    {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(com.velmera.swaraj.cdms.R.layout.popup_language);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(com.velmera.swaraj.cdms.R.id.llClose);
        final ListView lvLanguage = (ListView) dialog.findViewById(com.velmera.swaraj.cdms.R.id.lvLanguage);
        final LanguagesAdapter adapter = new LanguagesAdapter(this, arrLanguage, pos);
        lvLanguage.setAdapter(adapter);

        llClose.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // A pick moves the selection flag to that row and sets languageId. It also saves
                // the id as LEAD_PREF_LANG, which initialize reads to preselect the language on
                // the next form.
                currentLanguage = arrLanguage.get(position).LangCode;
                pos = position;


                for (int i = 0; i < arrLanguage.size(); i++)
                {
                    if (i == position) {
                        arrLanguage.get(i).isSelect = true;
                        languageId = arrLanguage.get(i).LangID;
                        preferences.saveStringInPreference(com.velmera.swaraj.cdms.webaccess.Preferences.LEAD_PREF_LANG, languageId);
                    }
                    else
                        arrLanguage.get(i).isSelect = false;
                 }
                adapter.Refresh(arrLanguage);
                tvLanguage.setText("" + arrLanguage.get(position).Language);

                dialog.dismiss();
            }
        });

        dialog.show();
    }



    /**
     * Checks run in order and stop at the first failure with a toast: model chosen, mobile number
     * present, mobile number valid, optional WhatsApp number valid, delivery date present. Name,
     * village, district, tehsil, post and block are not required.
     */
    private boolean validations() {

        if (tvIntrestedModel.length() == 0) {

            Toast.makeText(NewLeadsActivity.this, getResources().getString(R.string.text_selectmodel), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(etMobileNumber.getText().toString().trim())) {

            Toast.makeText(NewLeadsActivity.this, getResources().getString(R.string.text_EnterMobNum), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!utilities.validatePhoneNumberNew(NewLeadsActivity.this, etMobileNumber.getText().toString().trim())) {
            Toast.makeText(NewLeadsActivity.this, getResources().getString(R.string.text_MobNumError), Toast.LENGTH_SHORT).show();

            return false;
        }
        // The WhatsApp number is optional. It is validated with the same validatePhoneNumberNew
        // rule only when it is not blank after trimming.
        if (!TextUtils.isEmpty(etWAppMobileNum.getText().toString().trim())) {
            if (!utilities.validatePhoneNumberNew(NewLeadsActivity.this, etWAppMobileNum.getText().toString().trim())) {
                Toast.makeText(NewLeadsActivity.this, getResources().getString(R.string.text_enterWhatMobNum), Toast.LENGTH_SHORT)
                        .show();
                return false;
            }
        }

        if (TextUtils.isEmpty(tvExpectedDelDate.getText().toString().trim())) {
            Toast.makeText(NewLeadsActivity.this, getResources().getString(R.string.text_EnterExpDate), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }


    /**
     * A searchable model list. InstModelAdapter reports filtered rows through UpdateModelArray,
     * which refills arrInstModelDO in place. This list is the same object as the parameter, so the
     * clicked position indexes the visible rows.
     */
    public void showInstModelDialog(final ArrayList<InstModelDO> arrInstModelDO) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(com.velmera.swaraj.cdms.R.layout.popup_intmodel);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        final LinearLayout llClose = (LinearLayout) dialog.findViewById(com.velmera.swaraj.cdms.R.id.llClose);
        final ListView lvInstModel = (ListView) dialog.findViewById(com.velmera.swaraj.cdms.R.id.lvInstModel);
        final LinearLayout llSearch = (LinearLayout) dialog.findViewById(com.velmera.swaraj.cdms.R.id.llSearch);
        final EditText etSearch = (EditText) dialog.findViewById(com.velmera.swaraj.cdms.R.id.etSearch);
        etSearch.setHint("Search Model");
        llSearch.setVisibility(View.VISIBLE);

        final InstModelAdapter adapter = new InstModelAdapter(this, arrInstModelDO, this);
        lvInstModel.setAdapter(adapter);

        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        llClose.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The chosen model's id, name and image go into mModelId, mModelName and
                // mModelImage, which submit copies into leadsDO. The other rows lose their
                // selection flag.
                for (int i = 0; i < arrInstModelDO.size(); i++) {
                    if (i == position) {
                        arrInstModelDO.get(i).isSelect = true;
                        mModelId = arrInstModelDO.get(i).ModelID;
                        mModelName = arrInstModelDO.get(i).ModelName;
                        mModelImage = arrInstModelDO.get(i).Image;
                    } else {
                        arrInstModelDO.get(i).isSelect = false;
                    }
                }

                tvIntrestedModel.setText("" + arrInstModelDO.get(position).ModelName);
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    /**
     * Lists villages for mThesilId, filtered by the name passed in. The search box narrows the
     * list further, and UpdateArray refills arrVillageDOs in place so click positions match the
     * filtered rows.
     */
    public void showVillagesDialog(final String selectedName) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(com.velmera.swaraj.cdms.R.layout.popup_intmodel);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        final LinearLayout llClose = (LinearLayout) dialog.findViewById(com.velmera.swaraj.cdms.R.id.llClose);
        final ListView lvInstModel = (ListView) dialog.findViewById(com.velmera.swaraj.cdms.R.id.lvInstModel);
        final TextView tvDialogTitle = (TextView) dialog.findViewById(com.velmera.swaraj.cdms.R.id.tvDialogTitle);
        final EditText etSearch = (EditText) dialog.findViewById(com.velmera.swaraj.cdms.R.id.etSearch);
        final LinearLayout llSearch = (LinearLayout) dialog.findViewById(com.velmera.swaraj.cdms.R.id.llSearch);
        llSearch.setVisibility(View.VISIBLE);

        tvDialogTitle.setText(getResources().getString(com.velmera.swaraj.cdms.R.string.text_selectvillage));

        // The worker thread posts straight back to the UI thread. The village query, the adapter
        // and the search watcher are therefore all set up on the UI thread, after the dialog has
        // been shown.
        Thread actvitityRunnable = new Thread(new Runnable()
        {
            public void run()
            {

                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        arrVillageDOs = new SalesmanDA().getAllVillagesByTehsil(mThesilId, selectedName);

                        final VillagesAdapter adapter = new VillagesAdapter(NewLeadsActivity.this, arrVillageDOs, NewLeadsActivity.this);
                        lvInstModel.setAdapter(adapter);

                        etSearch.addTextChangedListener(new TextWatcher() {

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                                adapter.getFilter().filter(s.toString());
                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                    }
                });
            }
        });
        actvitityRunnable.start();

        llClose.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // A village row carries its full chain: tehsil, district, block and post names and ids.
        // Picking one sets all of those fields, but only the district, village and tehsil text
        // views are updated. Submit reads post and block from their own text views.
        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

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
                tvDistrict.setText("" + mDistrictName);
                tvCustomerVillage.setText("" + mVillageName);
                tvCustomerTehsil.setText("" + mTehsilName);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Ids and names chosen in the pickers. Zero ids and empty names mean nothing has been picked
     * yet. Submit copies them into leadsDO, and clearFields and the parent pickers reset them.
     */
    private int mStateId = 0;
    private String mModelId = "", mModelName = "", mVillageName = "", mTehsilName = "";
    private String mDistrictName = "";
    private int mVillageId = 0, mDistrictId = 0, mThesilId = 0, mPostId = 0, mBlockId = 0;
    private String mModelImage = "", mPost = "", intrestedModel="", mBlockName = "";
    /**
     * The object sent on submit. Edit mode replaces it with the lead from the intent, and
     * clearFields replaces it with a new one.
     */
    private LeadsDO leadsDO = new LeadsDO();
    private boolean isEdit = false;

    /**
     * Lists the state's districts. It cannot be cancelled except through the close row or a
     * selection.
     */
    public void showDistrictsDialog(final ArrayList<DistrictsDO> arrDistrictsDO)
    {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(com.velmera.swaraj.cdms.R.layout.popup_intmodel);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(com.velmera.swaraj.cdms.R.id.llClose);
        final ListView lvInstModel = (ListView) dialog.findViewById(com.velmera.swaraj.cdms.R.id.lvInstModel);
        final TextView tvDialogTitle = (TextView) dialog.findViewById(com.velmera.swaraj.cdms.R.id.tvDialogTitle);

        DistrictsAdapter adapter = new DistrictsAdapter(this, arrDistrictsDO);
        lvInstModel.setAdapter(adapter);

        tvDialogTitle.setText(getResources().getString(com.velmera.swaraj.cdms.R.string.text_select_district));

        llClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // A new district makes the tehsil and village picks invalid. Their text and ids
                // are cleared, and tehsils for the new district are loaded on the UI thread before
                // the dialog closes, so the tehsil picker has data right away.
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

    /**
     * Lists the tehsils of the chosen district, with the same non-cancellable behaviour as the
     * district dialog.
     */
    public void showTehsilsDialog(final ArrayList<DistrictsDO> arrTehsilsDO)
    {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(com.velmera.swaraj.cdms.R.layout.popup_intmodel);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(com.velmera.swaraj.cdms.R.id.llClose);
        final ListView lvInstModel = (ListView) dialog.findViewById(com.velmera.swaraj.cdms.R.id.lvInstModel);
        final TextView tvDialogTitle = (TextView) dialog.findViewById(com.velmera.swaraj.cdms.R.id.tvDialogTitle);

        DistrictsAdapter adapter = new DistrictsAdapter(this, arrTehsilsDO);
        lvInstModel.setAdapter(adapter);

        tvDialogTitle.setText(getResources().getString(com.velmera.swaraj.cdms.R.string.text_select_tehsil));

        llClose.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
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
                // Picking a tehsil clears the village. It also preloads villages with the
                // one-argument query, though the village dialog runs its own query when it opens.
                tvCustomerTehsil.setText("" + arrTehsilsDO.get(position).Name);
                tvCustomerVillage.setText("");
                mVillageId = 0;
                arrVillageDOs = new SalesmanDA().getAllVillagesByTehsil(mThesilId);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /***Methods for count down Time of Voice Recording***/
    private boolean mStartPlaying = true;
    /**
     * True when the next onRecord call starts a take. onRecord flips it each time, and onPause,
     * close and timer expiry set it back to true.
     */
    private boolean mStartRecording = true;
    /**
     * Absolute path of the current take. An empty value means no recording. It is set when Start
     * is tapped and cleared by onPause, the close buttons and clearFields.
     */
    private String mFileName = "";
    private double startTime = 0.0;
    private double finalTime = 0.0;
    private Handler myHandler = new Handler();

    /**
     * Records from the microphone into a 3GP file with AMR_NB encoding. The recorder's own limit
     * of 60000 ms matches the 60-second countdown that onRecord starts. The file path has to be
     * set before prepare.
     */
    private void startRecording()
    {
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mRecorder.setOutputFile(mFileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mRecorder.setMaxDuration(60000);

        try {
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
     * Ends the take and closes the recording dialog. stop is wrapped because MediaRecorder.stop
     * throws a RuntimeException when no valid audio was captured. Release and null run either way.
     */
    private void stopRecording()
    {
        if(mRecorder!=null)
        {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                Log.e(LOG_TAG, "stop() failed");
            }
            mRecorder.release();
            mRecorder = null;
        }
        if(vocRecDialog!=null)
            vocRecDialog.dismiss();
    }

    /**
     * Starts a countdown of sec seconds that ticks once a second and drives the dialog's progress
     * bar and remaining-time label. The timer is created on the UI thread, through runOnUiThread.
     */
    private void showProgress(final int sec)
    {

        try {
            Thread mthread = new Thread(new Runnable()
            {
                public void run()
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run() {

                            progressBar1.setMax(sec);
                            // The timer length is sec * 1000 ms with a 1000 ms tick. For sec = 60
                            // that is 60000 ms, the same as the recorder's maximum duration.
                            countDownTimer = new CountDownTimer(sec * 1000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished)
                                {
                                    // Milliseconds are truncated to whole seconds. A tick at 45300
                                    // ms shows "Time remaining 45 sec", and the bar, with a max of
                                    // 60, goes to 60 - 45 = 15.
                                    long scds = millisUntilFinished / 1000;
                                    tvTimerCount.setText("Time remaining " + scds + " sec");
                                    count = StringUtils.getInt("" + scds);
                                    LogUtils.errorLog("millisUntilFinished", count + " is pending");
                                    progressBar1.setProgress(sec-count);
                                }

                                @Override
                                public void onFinish()
                                {
                                    // count holds the last tick's value. A timer that ticked
                                    // down to 1 or 0 stops the recording and opens playback. A
                                    // cancelled timer never reaches onFinish.
                                    if(count<=1) {
                                        Thread timerthred = new Thread() {
                                            @Override
                                            public void run() {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        stopRecording();
                                                        mStartRecording = true;
                                                        progressBar1.setProgress(60);
                                                        if (countDownTimer != null) {
                                                            countDownTimer.cancel();
                                                            LogUtils.errorLog("Timer"," is cancelled");
                                                        }
                                                        showVoiceLeadDialog(getResources().getString(com.velmera.swaraj.cdms.R.string.text_Alert),getResources().getString(com.velmera.swaraj.cdms.R.string.text_VoiceLeadMsg));
                                                    }
                                                });
                                            }
                                        };
                                        timerthred.start();

                                    }
                                }
                            };
                            countDownTimer.start();
                        }
                    });
                }
            });
            mthread.start();
        } catch (Exception e) {
        }
    }
    /**
     * Seconds left at the last tick. onFinish reads it to decide whether the take ran out.
     */
    private int count = 0;
    /**
     * Toggles between starting and stopping a take based on the value passed in, usually
     * mStartRecording. Starting runs the countdown, then the recorder. Stopping cancels the
     * countdown, stops the recorder and opens the playback dialog. Both paths flip
     * mStartRecording.
     */
    private void onRecord(boolean start)
    {

        if (start)
        {
                showProgress(60);
                startRecording();
                mStartRecording = !mStartRecording;
        }else {
                if(countDownTimer!=null) {
                    countDownTimer.cancel();
                    LogUtils.errorLog("Timer"," is cancelled");
                }
            stopRecording();
            mStartRecording = !mStartRecording;
            showVoiceLeadDialog(getResources().getString(com.velmera.swaraj.cdms.R.string.text_Alert),getResources().getString(com.velmera.swaraj.cdms.R.string.text_VoiceLeadMsg));
        }
    }

    /**
     * Requested by verifyLocationPermissions under REQUEST_RECORD_AUDIO_PERMISSION (200), which
     * onRequestPermissionsResult matches.
     */
    private String [] permissions = {Manifest.permission.RECORD_AUDIO};
    private boolean permissionToRecordAccepted = false;
    private MediaRecorder mRecorder = null;
    private static final String LOG_TAG = "VoiceRecording";
    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 200;

    /**
     * Same decision as the arrow-back button: cancel the countdown, close at once when mobile,
     * model and date are blank, and otherwise ask through the "NewLeadExit" dialog.
     */
    @Override
    public void onBackPressed()
    {
        if(countDownTimer!=null) {
            countDownTimer.cancel();
            LogUtils.errorLog("Timer"," is cancelled");
        }
        if (etMobileNumber.getText().toString().equalsIgnoreCase("") && tvIntrestedModel.getText().toString().equalsIgnoreCase("") && tvExpectedDelDate.getText().toString().equalsIgnoreCase(""))
            finish();
        else  if (etMobileNumber.getText().toString().equalsIgnoreCase("") && tvIntrestedModel.getText().toString().equalsIgnoreCase("") && tvExpectedDelDate.getText().toString().equalsIgnoreCase(""))
            super.onBackPressed();
        else
        showCustomDialog(NewLeadsActivity.this, getString(R.string.ALERT), "Do you want to close the form ?", "Yes", "No", "NewLeadExit");

    }

    /**
     * Static flag reset to 0 before each playback. It makes the seek bar's max be set once per
     * play.
     */
    public static int oneTimeOnly = 0;

    /**
     * Stops and releases the player and sets it to null, so a later play or onStop does not touch
     * a released instance.
     */
    private void stopPlayingNewLead()
    {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    private MediaPlayer mPlayer = null;
    private Dialog vocRecDialog;

    /**
     * Confirms a voice-only submission. Tapping OK dismisses the dialog and starts
     * UploadVoiceServer from a worker thread, on the thread-pool executor from API 11. The tag
     * argument is not used.
     */
    public void showVoiceConfirmDialog(Context context, String title, String message, String okBtnTxt, String cancelBtnTxt, String tag)
    {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(com.velmera.swaraj.cdms.R.layout.dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        final TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        final TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        final TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        final TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);


        tvTitle.setText(title);
        tvDesc.setText(message);

        if (!okBtnTxt.equalsIgnoreCase("")) {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(okBtnTxt);
        }
        else
            tvOk.setVisibility(View.GONE);

        if (!cancelBtnTxt.equalsIgnoreCase("")) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(cancelBtnTxt);
        }
        else
            tvCancel.setVisibility(View.GONE);

        tvOk.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Thread backThread = new Thread(new Runnable()
                {
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        {
                            UploadVoiceServer uploadVoiceServer = new UploadVoiceServer();
                            uploadVoiceServer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                        }
                        else
                        {
                            UploadVoiceServer uploadVoiceServer = new UploadVoiceServer();
                            uploadVoiceServer.execute();
                        }
                    }
                });
                backThread.start();
            }
        });

        tvCancel.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }



    /**
     * Builds the recording dialog. Start is enabled and Stop is disabled until a take begins. The
     * dialog ignores back and outside taps, so Stop, the close icon, timer expiry or onPause end
     * it.
     */
    @Override
    public void customDialogRecording()
    {
        vocRecDialog = new Dialog(this);
        vocRecDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        vocRecDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        vocRecDialog.setContentView(com.velmera.swaraj.cdms.R.layout.popup_voicelead);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(vocRecDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        vocRecDialog.getWindow().setAttributes(lp);
        vocRecDialog.setCancelable(false);
        vocRecDialog.setCanceledOnTouchOutside(false);

        progressBar1 = (ProgressBar) vocRecDialog.findViewById(R.id.circular_progress_bar);
        tvTimerCount = (TextView) vocRecDialog.findViewById(R.id.tvTimerCount);
        final TextView tvStart = (TextView) vocRecDialog.findViewById(R.id.tvStart);
        final TextView tvStop = (TextView) vocRecDialog.findViewById(R.id.tvStop);
        final ImageView ivClose = (ImageView) vocRecDialog.findViewById(R.id.ivClose);

        // Swapping which button is enabled keeps a second Start from opening a second recorder
        // over the first.
        tvStart.setEnabled(true);
        tvStart.setClickable(true);
        tvStop.setEnabled(false);

        tvStart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                tvStop.setEnabled(true);
                tvStop.setClickable(true);
                tvStart.setEnabled(false);

                // The path is the external cache dir plus curDate's milliseconds and
                // "_FormLead.3gp". curDate is renewed for each take, so each one writes its own
                // file.
                curDate = new Date();
                mFileName = getExternalCacheDir().getAbsolutePath();
                mFileName += "/" + curDate.getTime() + "_FormLead.3gp";
                onRecord(mStartRecording);
            }
        });

        tvStop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stop ends the take only when a path was set by Start. Otherwise it just resets
                // the state and closes the dialog.
                if(mFileName!=null&&!mFileName.equalsIgnoreCase("")) {
                    onRecord(mStartRecording);
                }
                else {
                    mFileName = "";
                    mStartRecording = true;
                    vocRecDialog.dismiss();
                }
            }
        });

        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Closing throws the take away: the countdown and recorder stop, and mFileName is
                // cleared whether or not recording had begun.
                if(mFileName!=null&&!mFileName.equalsIgnoreCase("")) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        LogUtils.errorLog("Timer"," is cancelled");
                    }
                    stopRecording();
                    mStartRecording = true;
                }
                else {
                    mStartRecording = true;
                    vocRecDialog.dismiss();
                }
                mFileName = "";
            }
        });
        vocRecDialog.show();
    }

    /**
     * Five-argument result dialog, used after a prospect is accepted. OK only dismisses it, the
     * close icon finishes the activity, and both the cancel button and the share row open the file
     * chooser for sharing.
     */
    public void showCustomDialog(Context context, String title, String message, String okBtnTxt, String cancelBtnTxt)
    {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(com.velmera.swaraj.cdms.R.layout.whatsapp_dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        final TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        final TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        final TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        final TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
        final LinearLayout llShare = (LinearLayout) dialog.findViewById(R.id.llShare);
        final ImageView ivCloseWhatsapp = (ImageView) dialog.findViewById(R.id.ivCloseWhatsapp);

        tvTitle.setText(title);
        tvDesc.setText(message);

        if (!okBtnTxt.equalsIgnoreCase("")) {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(okBtnTxt);
        }
        else
            tvOk.setVisibility(View.GONE);

        ivCloseWhatsapp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (!cancelBtnTxt.equalsIgnoreCase("")) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(cancelBtnTxt);
        }
        else
            tvCancel.setVisibility(View.GONE);

        tvOk.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        tvCancel.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                showFileChooser();
            }
        });

        llShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showFileChooser();
            }
        });
        dialog.show();
    }
    /**
     * Creates the app folder under FileUtils' directory path if it is missing, and returns null
     * when mkdirs fails. Otherwise it returns a File for that folder's path.
     */
    public File getOutputImageFile(String fileName)
    {

        File mediaStorageDir = new File(FileUtils.getFileDirectoryPath(this) + "/Swaraj/");
        if (!mediaStorageDir.exists())
            if (!mediaStorageDir.mkdirs())
            {
                Log.d("Alex", "Oops! Failed create ");
                return null;
            }

        long tsLong = System.currentTimeMillis();

        return new File(mediaStorageDir.getPath() + File.separator);

    }

    /**
     * Releases the recorder without calling stop and stops the player. Both are set to null so
     * that onPause, stopRecording and playback see them as gone.
     */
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

    /**
     * The countdown is static and would outlive this instance, so it is cancelled before the
     * activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            LogUtils.errorLog("Timer"," is cancelled");
        }
        super.onDestroy();
    }

    /**
     * Receives the prospect reply. On success the loader is hidden and the first ProspectDO
     * decides the outcome: a positive PropId means accepted, anything else means rejected. Each
     * branch re-enables submit.
     */
    @Override
    public void dataRetreived(Response response) {
        switch (response.method){
            case WS_NEW_PROSPECT:
                if(!response.isError)
                {
                    hideloader();
                    arrProspectDOs = (ArrayList<ProspectDO>) response.data;
                    if (arrProspectDOs != null && arrProspectDOs.size() > 0)
                    {
                        // When the prospect is accepted, the ids are written through
                        // updateProspect, the audio upload is started, the form is cleared and the
                        // success dialog offers a video or brochure share.
                        if(arrProspectDOs.get(0).PropId>0) {
                            new SalesmanDA().updateProspect(arrProspectDOs);

                            // This check has to run before clearFields, which sets mFileName back
                            // to an empty string, so the path is kept for the upload here.
                            if (mFileName != null && !mFileName.equalsIgnoreCase("")) {
                                final String audioPath = mFileName;
                                Thread backThread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                            UploadFileToServer uploadFileToServer = new UploadFileToServer(arrProspectDOs);
                                            uploadFileToServer.filePath = audioPath;
                                            uploadFileToServer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                                        } else {
                                            UploadFileToServer uploadFileToServer = new UploadFileToServer(arrProspectDOs);
                                            uploadFileToServer.filePath = audioPath;
                                            uploadFileToServer.execute();
                                        }
                                    }
                                });
                                backThread.start();
                            }

                            clearFields();
                            showCustomDialog(this, getResources().getString(R.string.text_Success), getResources().getString(R.string.text_LeadGenSuccess), getResources().getString(R.string.text_Yes), getResources().getString(R.string.text_videoorbrochure));
                            tvSubmit.setClickable(true);
                            tvSubmit.setEnabled(true);
                        }
                        else {
                            // A PropId of 0 or less means the server refused the lead. The row is
                            // deleted by phone number and id, and the server's Message text is
                            // shown.
                            new SalesmanDA().deleteProspect(arrProspectDOs.get(0).PhNum, arrProspectDOs.get(0).PropId);
                            showCustomDialog(this, getResources().getString(com.velmera.swaraj.cdms.R.string.text_Alert), arrProspectDOs.get(0).Message, getResources().getString(com.velmera.swaraj.cdms.R.string.text_Ok), "", "");
                            tvSubmit.setClickable(true);
                            tvSubmit.setEnabled(true);
                        }
                  }
                    else {
                        // An empty reply list only re-enables submit. The loader was already
                        // hidden above.
                        tvSubmit.setClickable(true);
                        tvSubmit.setEnabled(true);
                    }
                }else {
                    // On an error, response.data holds the message string that is shown to the
                    // user.
                    hideloader();
                    showCustomDialog(this, getResources().getString(com.velmera.swaraj.cdms.R.string.text_Alert), (String) response.data, getResources().getString(com.velmera.swaraj.cdms.R.string.text_Ok), "", "");
                    tvSubmit.setClickable(true);
                    tvSubmit.setEnabled(true);
                }
                break;
        }
    }

    /**
     * Called by VillagesAdapter with the filtered rows. The list is refilled in place so the
     * dialog's click handler indexes the visible rows.
     */
    @Override
    public void UpdateArray(ArrayList<VillageDO> list) {
        arrVillageDOs.clear();
        arrVillageDOs.addAll(list);
    }

    /**
     * Playback dialog shown after a take ends. Play restarts the file from the start, New
     * recording reopens the recorder dialog, close discards the take, and Continue keeps mFileName
     * for submission.
     */
    @Override
    public void showVoiceLeadDialog(String title, String message) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(com.velmera.swaraj.cdms.R.layout.dialog_voicelead);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        final TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        final TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        final TextView tvNewRec = (TextView) dialog.findViewById(R.id.tvNewRec);
        final ImageView ivPlay = (ImageView) dialog.findViewById(R.id.ivPlay);
        final ImageView ivNewClose = (ImageView) dialog.findViewById(R.id.ivNewClose);
        final TextView tvContinue = (TextView) dialog.findViewById(R.id.tvContinue);
        final SeekBar  seekBar = (SeekBar) dialog.findViewById(R.id.seekBar);
        final TextView tvStartTime = (TextView) dialog.findViewById(R.id.textView1);
        final TextView tvStopTime = (TextView) dialog.findViewById(R.id.textView2);


        tvTitle.setText(title);
        tvDesc.setText(message);

        // Polls the player every 100 ms to move the seek bar and the elapsed label. Seconds are
        // shown modulo a minute: 42500 ms gives 0 minutes and 42 - 0 = 42 seconds, so "00:42 ".
        // Each button removes the callback before it dismisses the dialog.
        final Runnable UpdateSongTime = new Runnable()
        {
            public void run() {
                startTime = mPlayer.getCurrentPosition();
                tvStartTime.setText(String.format("%02d:%02d ",
                        TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                        TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime)))
                );
                seekBar.setProgress((int) startTime);
                myHandler.postDelayed(this, 100);
            }
        };

        ivPlay.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // mStartPlaying is not changed anywhere in this class, so every tap releases any
                // previous player and plays the file from the start. Resetting oneTimeOnly makes
                // the seek bar's max follow this file's duration.
                startTime = 0;
                finalTime = 0;
                oneTimeOnly = 0;
                if (mStartPlaying) {
                    myHandler.removeCallbacks(UpdateSongTime);
                    if (mPlayer != null)
                        mPlayer.release();
                    mPlayer = new MediaPlayer();
                    try {
                        mPlayer.setDataSource(mFileName);
                        mPlayer.prepare();
                        mPlayer.start();

                        finalTime = mPlayer.getDuration();
                        startTime = mPlayer.getCurrentPosition();
                        if (oneTimeOnly == 0) {
                            seekBar.setMax((int) finalTime);
                            oneTimeOnly = 1;
                        }
                        tvStopTime.setText(String.format("%02d:%02d ",
                                TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                                TimeUnit.MILLISECONDS.toSeconds((long) finalTime) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime)))
                        );
                        tvStartTime.setText(String.format("%02d:%02d ",
                                TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                                TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime)))
                        );
                        seekBar.setProgress((int) startTime);
                        // The first poll is queued only after prepare and start succeed. A failed
                        // prepare is logged and leaves the labels unchanged.
                        myHandler.postDelayed(UpdateSongTime, 100);

                    } catch (IOException e) {
                        Log.e(LOG_TAG, "prepare() failed");
                    }
                }
            }
        });

        // Playback stops before the recorder dialog reopens. The new take gets a new file name
        // from Start.
        tvNewRec.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                stopPlayingNewLead();
                myHandler.removeCallbacks(UpdateSongTime);

                dialog.dismiss();
                customDialogRecording();
            }
        });

        // Clearing mFileName drops the take, so submit treats the form as having no recording.
        ivNewClose.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {
                stopPlayingNewLead();
                myHandler.removeCallbacks(UpdateSongTime);
                dialog.dismiss();
                mFileName = "";
            }
        });

        tvContinue.setOnClickListener(new OnClickListener()
        {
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
     * Uploads a voice note that has no prospect: ProspectId 0. It shows a loader before sending
     * and reports the server's answer in a dialog.
     */
    private class UploadVoiceServer extends AsyncTask<Void, Integer, String>
    {

        @Override
        protected void onPreExecute() {

            showloader(getString(R.string.LOADER_MSG_UPLOADING_AUDIO));
            super.onPreExecute();

        }


        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }

        @SuppressWarnings("deprecation")
        private String uploadFile()
        {
            String responseString = "";

            try {
                JSONObject dataObject = new JSONObject();
                // The "prospect" JSON carries ProspectId 0, the file type ".3gp" and the dealer,
                // company and user ids from preferences, each defaulting to 0.
                dataObject.put("ProspectId",0);
                dataObject.put("FileType", ".3gp");
                dataObject.put("DealerId", preferences.getIntFromPreference(com.velmera.swaraj.cdms.webaccess.Preferences.DEALER_ID, 0));
                dataObject.put("CompanyId", preferences.getIntFromPreference(com.velmera.swaraj.cdms.webaccess.Preferences.COMPANY_ID, 0));
                dataObject.put("UserId", preferences.getIntFromPreference(com.velmera.swaraj.cdms.webaccess.Preferences.USER_ID, 0));

                LogUtils.errorLog("Audio Req", dataObject.toString());

                try
                {
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(ServiceURLs.getRequestedURL(NewLeadsActivity.this, ServiceMethods.WS_SAVE_PROSPECT));

                    AndroidMultiPartEntity entity = new AndroidMultiPartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
                            new AndroidMultiPartEntity.ProgressListener() {
                                @Override
                                public void transferred(long num) {
                                    // Progress is a percentage of totalSize. 25000 bytes sent of
                                    // 100000 gives 25. The callback runs only after totalSize has
                                    // been set from the entity.
                                    publishProgress((int) ((num / (float) totalSize) * 100));
                                }
                            });
                    LogUtils.infoLog("selectedImagePath", "" + mFileName);
                    File sourceFile = new File(mFileName);

                    if (sourceFile.exists()) {
                        try {

                            // The multipart body holds the audio under "filecontents" and the JSON
                            // under "prospect", posted to the WS_SAVE_PROSPECT URL.
                            entity.addPart("filecontents", new FileBody(new File(mFileName)));
                            entity.addPart("prospect", new StringBody(dataObject.toString()));

                            totalSize = entity.getContentLength();

                            httpPost.setEntity(entity);

                            // Making server call
                            BasicHttpResponse response = (BasicHttpResponse) httpClient.execute(httpPost);
                            int statusCode = response.getStatusLine().getStatusCode();
                            responseString = new BasicResponseHandler().handleResponse(response);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        // A missing file produces an audio-error alert on the UI thread. The empty
                        // response string then leads onPostExecute to the generic error dialog.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showCustomDialog(NewLeadsActivity.this, getResources().getString(com.velmera.swaraj.cdms.R.string.text_Alert), getResources().getString(com.velmera.swaraj.cdms.R.string.text_AudioError), getResources().getString(com.velmera.swaraj.cdms.R.string.text_Ok), "", "");
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseString;

        }

        @Override
        protected void onProgressUpdate(Integer... progress)
        {

        }

        @Override
        protected void onPostExecute(String result) {
            LogUtils.errorLog("PhotoUpload", "Response from server: " + result);
            super.onPostExecute(result);
            try {


            // A non-empty reply is parsed as JSON and its "Type" is checked by prefix. "$200"
            // shows success with the tag "voice". "$100" and "$300" show the text after the first
            // "-": "$100-Number exists" gives "Number exists". With no "-", indexOf returns -1, so
            // the whole string is shown.
            if (result != null && result != "0" && !result.equalsIgnoreCase("")) {
                hideloader();
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("Type").startsWith("$200")) {

                    showCustomDialog(NewLeadsActivity.this, getResources().getString(com.velmera.swaraj.cdms.R.string.text_Success), getResources().getString(com.velmera.swaraj.cdms.R.string.text_VoiceLeadSubSuc), getResources().getString(com.velmera.swaraj.cdms.R.string.text_Ok), "", "voice");
                } else {
                    if (jsonObject.getString("Type").startsWith("$100")) {
                        String msg = jsonObject.getString("Type");
                        String result1 = msg.substring(msg.indexOf("-") + 1);
                        showCustomDialog(NewLeadsActivity.this, getResources().getString(com.velmera.swaraj.cdms.R.string.text_Alert), result1, getResources().getString(com.velmera.swaraj.cdms.R.string.text_Ok), "", "");
                    } else if (jsonObject.getString("Type").startsWith("$300")) {
                        String msg = jsonObject.getString("Type");
                        String result1 = msg.substring(msg.indexOf("-") + 1);
                        showCustomDialog(NewLeadsActivity.this, getResources().getString(com.velmera.swaraj.cdms.R.string.text_Alert), result1, getResources().getString(com.velmera.swaraj.cdms.R.string.text_Ok), "", "");
                    }
                }
            }else {
                hideloader();
                showCustomDialog(NewLeadsActivity.this, getResources().getString(com.velmera.swaraj.cdms.R.string.text_Alert), getResources().getString(com.velmera.swaraj.cdms.R.string.text_SomethngWrong), getResources().getString(com.velmera.swaraj.cdms.R.string.text_Ok), "", "");
            }
        }
            catch (Exception e){
                // A reply that is not JSON or has no "Type" falls through to the same generic
                // error dialog as an empty reply.
                hideloader();
                showCustomDialog(NewLeadsActivity.this, getResources().getString(com.velmera.swaraj.cdms.R.string.text_Alert), getResources().getString(com.velmera.swaraj.cdms.R.string.text_SomethngWrong), getResources().getString(com.velmera.swaraj.cdms.R.string.text_Ok), "", "");
            }

        }

    }

    /**
     * Called by BlocksAdapter with filtered rows. The block list is refilled in place so
     * showBlockPostDialog's positions match.
     */
    @Override
    public void UpdateBlocksArray(ArrayList<DistrictsDO> list)
    {
        arrBlockDos.clear();
        arrBlockDos.addAll(list);
    }

    /**
     * Called by PostsAdapter with filtered rows. The post list is refilled in place so
     * showBlockPostDialog's positions match.
     */
    @Override
    public void UpdatePostsArray(ArrayList<DistrictsDO> list)
    {
        arrPostDos.clear();
        arrPostDos.addAll(list);
    }


    /**
     * Uploads the recording for accepted prospects. filePath is set by dataRetreived from a copy
     * taken before clearFields empties mFileName.
     */
    private class UploadFileToServer extends AsyncTask<Void, Integer, String>
    {
        ArrayList<ProspectDO> arrProspectDOs;
        String filePath = "";
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        UploadFileToServer(ArrayList<ProspectDO> arrProspectDOs){ this.arrProspectDOs = arrProspectDOs;}
        @Override
        protected String doInBackground(Void... params)
        {
            return uploadFile();
        }

        @SuppressWarnings("deprecation")
        private String uploadFile() {
            String responseString = "";

            // Posts the same file once for each prospect in the list, each with its own PropId.
            // Only the last response string is returned, and a missing file skips the post without
            // a message.
            for (int i = 0; i <arrProspectDOs.size() ; i++)
            {
                try {
                    JSONObject dataObject = new JSONObject();
                    dataObject.put("ProspectId", arrProspectDOs.get(i).PropId);
                    dataObject.put("FileType", ".3gp");
                    dataObject.put("DealerId", preferences.getIntFromPreference(com.velmera.swaraj.cdms.webaccess.Preferences.DEALER_ID, 0));
                    dataObject.put("CompanyId", preferences.getIntFromPreference(com.velmera.swaraj.cdms.webaccess.Preferences.COMPANY_ID, 0));
                    dataObject.put("UserId", preferences.getIntFromPreference(com.velmera.swaraj.cdms.webaccess.Preferences.USER_ID, 0));

                    LogUtils.errorLog("Audio Req", dataObject.toString());

                    try {
                        DefaultHttpClient httpClient = new DefaultHttpClient();
                        HttpPost httpPost = new HttpPost(ServiceURLs.getRequestedURL(NewLeadsActivity.this, ServiceMethods.WS_SAVE_PROSPECT));

                        AndroidMultiPartEntity entity = new AndroidMultiPartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
                                new AndroidMultiPartEntity.ProgressListener() {
                                    @Override
                                    public void transferred(long num) {
                                        publishProgress((int) ((num / (float) totalSize) * 100));
                                    }
                                });
                        LogUtils.infoLog("selectedImagePath", "" + filePath);
                        File sourceFile = new File(filePath);

                        if (sourceFile.exists()) {
                            try {

                                entity.addPart("filecontents", new FileBody(new File(filePath)));
                                entity.addPart("prospect", new StringBody(dataObject.toString()));

                                totalSize = entity.getContentLength();

                                httpPost.setEntity(entity);

                                // Making server call
                                BasicHttpResponse response = (BasicHttpResponse) httpClient.execute(httpPost);
                                int statusCode = response.getStatusLine().getStatusCode();
                                responseString = new BasicResponseHandler().handleResponse(response);

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return responseString;

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        /**
         * Parses the last reply, but no dialog is shown from it. hideloader runs only when the
         * reply is valid JSON with a "Type" field.
         */
        @Override
        protected void onPostExecute(String result) {
            LogUtils.errorLog("PhotoUpload", "Response from server: " + result);
            super.onPostExecute(result);

            if (result != null && result != "0") {

                try {

                    JSONObject jsonObject = new JSONObject(result);
                    if (!jsonObject.getString("Type").startsWith("$200")) {
                        if (jsonObject.getString("Type").startsWith("$100")) {
                            String msg = jsonObject.getString("Type");
                            String result1 = msg.substring(msg.indexOf("-") + 1);

                        } else if (jsonObject.getString("Type").startsWith("$300")) {
                            String msg = jsonObject.getString("Type");
                            String result1 = msg.substring(msg.indexOf("-") + 1);

                        }
                    }
                    hideloader();
                } catch (Exception e) {

                }


            }
        }

    }


    /**
     * Looks the number up through PhoneLookup's filter URI and returns true as soon as the cursor
     * has a first row. The finally block closes the cursor on both the true and the false path.
     */
    public boolean contactExists(Context context, String number)
    {
        // number is the phone number
        Uri lookupUri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number));
        String[] mPhoneNumberProjection = { ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME };
        Cursor cur = context.getContentResolver().query(lookupUri,mPhoneNumberProjection, null, null, null);
        try
        {
            if (cur.moveToFirst()) {
                return true;
            }
        } finally {
            if (cur != null)
                cur.close();
        }
        return false;


    }



    /**
     * Called by InstModelAdapter with filtered rows. The model list is refilled in place so
     * showInstModelDialog's positions match.
     */
    @Override
    public void UpdateModelArray(ArrayList<InstModelDO> list) {
        arrInstModelDO.clear();
        arrInstModelDO.addAll(list);
    }

    /**
     * The typed overload does nothing here. Model filtering uses the one-argument form.
     */
    @Override
    public void UpdateModelArray(ArrayList<InstModelDO> list, int type) {

    }
}
