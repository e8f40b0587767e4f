/*
 * Lead-entry screen that builds a LeadsDO from a form, writes it to the local store and then sends
 * it to the server, optionally with a voice note. initialize() inflates the form and prefills it
 * when an existing lead arrives under the "object" extra. It also loads the language, model,
 * district and employee lists on a worker thread and wires each picker. The pickers write shared
 * selection fields (district, tehsil, village, model, language, employee, lead level), which the
 * Next handler copies into leadsDO before postNewLead runs. The server reply comes back through
 * dataRetreived, which updates local rows, starts the audio upload and clears the form. Recording,
 * the countdown and playback share mFileName, mRecorder, mPlayer and the static countDownTimer.
 */
package com.velmera.swaraj.cdms.activities;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.velmera.swaraj.cdms.adapters.DistrictsAdapter;
import com.velmera.swaraj.cdms.adapters.InstModelAdapter;
import com.velmera.swaraj.cdms.adapters.LanguagesAdapter;
import com.velmera.swaraj.cdms.adapters.VillagesAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.AndroidMultiPartEntity;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.listners.FilterListner;
import com.velmera.swaraj.cdms.listners.ModelListner;
import com.velmera.swaraj.cdms.location.GPSTrackerService;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.EmployeeDO;
import com.velmera.swaraj.cdms.objects.FollowUpDO;
import com.velmera.swaraj.cdms.objects.InstModelDO;
import com.velmera.swaraj.cdms.objects.Language;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.ProspectDO;
import com.velmera.swaraj.cdms.objects.VillageDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.LogUtils;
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

public class RcnmNewLeadActivity extends BaseActivity implements FilterListner, DataListener, View.OnClickListener, ModelListner {
    /**
     * One record is reused for every save from this screen. In edit mode it is replaced by the
     * lead passed in, and the Next handler overwrites its fields in place before each postNewLead
     * call.
     */
    private LeadsDO leadsDO = new LeadsDO();
    private LinearLayout llCustomerName, llCheck, llSelectLanguage, llInstModel, llState, llDistrict, llTehsil, llPost, llVillage, llBlock, llVoiceRecord, llExpDelDate, llSalesCommisionAgent;
    private TextView tvNext, tvDistrict, tvSalCommissionAgent, tvCustomerTehsil, tvCustomerBlock, tvLanguage, tvCustomerState, tvCustomerPost, tvCustomerVillage, tvExpectedDelDate, tvIntrestedModel, tvTimerCount;
    private EditText etCustomerName, etMobileNumber, etWAppMobileNum, etAddress, etCustomerPincode, etAadharNumber;
    private CommonBL commonBL;
    private ArrayList<Language> arrLanguage;
    private ArrayList<InstModelDO> arrInstModelDO;
    private RelativeLayout llRcnm;
    String currentLanguage = "";
    private ScrollView scrollview;
    /**
     * Index into arrLanguage of the row to preselect in the language dialog. initialize() moves it
     * to the English row and then to the saved preferred language, and each pick in the dialog
     * updates it.
     */
    private int pos = 1;
    /**
     * LangID sent with the lead. It is replaced by the edited lead's value, by the saved preferred
     * language or by a pick in the language dialog.
     */
    private String languageId = "3";
    private Utilities utilities;
    private ImageView ivCheck;
    private ArrayList<ProspectDO> arrProspectDOs;
    private String contactName = "";
    /**
     * IDs of the chosen location levels. The district and tehsil pickers set and reset them, and
     * mStateId comes from the STATE_ID preference. The Next handler copies them into leadsDO only
     * when a village was picked.
     */
    private int mVillageId = 0, mThesilId = 0, mDistrictId = 0, mStateId = 0, mPostId = 0, mBlockId = 0;
    private String mModelId = "", mModelName = "", mModelImage = "";
    /**
     * Lead level code and name derived from the expected delivery date in the date-picker
     * callback. Only mLeadLevel is saved with the lead.
     */
    private String mLeadLevel = "", mLeadLevelName = "";
    private String mDistrictName = "";
    /**
     * True while the WhatsApp number mirrors the mobile number. The check toggle sets it, and the
     * mobile watcher clears it when the mobile field is emptied.
     */
    private boolean isCheck = false;
    private ArrayList<VillageDO> arrVillageDOs;
    /**
     * Village picked in the village dialog during this session. When non-null it supplies the
     * whole location block of the saved lead; clearFields() resets it to null.
     */
    private VillageDO selectedVillage;
    /**
     * Path of the current voice note, where an empty string means no note. It is set when
     * recording starts and cleared when the note is discarded or the form is cleared. Playback
     * reads it, and so does the upload task when it is constructed.
     */
    private String mFileName = "";
    private MediaRecorder mRecorder = null;
    private MediaPlayer mPlayer = null;
    private Dialog vocRecDialog;
    private ProgressBar progressBar1;
    private String mMobileNumber;
    /**
     * onRecord flips this on each start and stop, so true means the next onRecord call starts a
     * recording. The close and timer-finish paths force it back to true.
     */
    private boolean mStartRecording = true;
    private boolean mStartPlaying = true;
    private int mYear;
    private int mMonth;
    private int mDay;
    private static final String LOG_TAG = "VoiceRecording";
    /**
     * Static, so a running countdown is not tied to one dialog instance. The back, close, stop,
     * timer-finish and destroy paths cancel it.
     */
    private static CountDownTimer countDownTimer;
    private ArrayList<DistrictsDO> arrDistrictsDOs;
    private ArrayList<DistrictsDO> arrTehsilDos;
    /**
     * Seconds remaining as reported by the latest timer tick. onFinish reads it to decide whether
     * to stop the recording itself.
     */
    private int count = 0;
    /**
     * Fixed when the activity is created and never reassigned here. Every recording made on this
     * screen therefore uses the same file name and overwrites the previous one.
     */
    private Date curDate = new Date();
    /**
     * Playback position and total length in milliseconds. They drive the seek bar and the two time
     * labels in the playback dialog.
     */
    private double startTime = 0;
    private double finalTime = 0;
    /**
     * Posts the 100 ms playback-progress runnable. onStop removes all of its callbacks and
     * messages.
     */
    private Handler myHandler = new Handler();
    private ArrayList<EmployeeDO> arrEmployeeDOs = new ArrayList<>();
    /**
     * Employee the lead is assigned to. For a new lead it is preset to the first loaded employee;
     * in edit mode it stays null until a pick is made. While it is null, the Next handler falls
     * back to the CONTEXT_ID preference.
     */
    private EmployeeDO selectedEmployeeDO;
    /**
     * True when an existing lead was passed in. It makes postNewLead update instead of insert, and
     * keeps the lead's own syncId and shown employee.
     */
    private boolean isEdit = false;

    /**
     * Builds the screen. The header title depends on whether an "object" extra is present. Then
     * the form is inflated, views bound and edit data filled in, lists loaded off the UI thread,
     * listeners attached and location tracking started. The form is added to the base layout last.
     */
    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        ivNotificationArrow.setVisibility(View.GONE);
        llArrowBadge.setVisibility(View.GONE);
        if (getIntent().hasExtra("object"))
            tvBaseArrowTitle.setText(getResources().getString(R.string.txt_editLead));
        else
            tvBaseArrowTitle.setText(getResources().getString(R.string.text_newlead));
        // Inflated without a parent. It is attached to llBaseMiddle only at the end of this
        // method, after every binding and listener is in place.
        llRcnm = (RelativeLayout) inflater.inflate(R.layout.rcnm_new_lead, null);
        utilities = Utilities.getInstance(RcnmNewLeadActivity.this);


        llCustomerName = (LinearLayout) llRcnm.findViewById(R.id.llCustomerName);
        llSelectLanguage = (LinearLayout) llRcnm.findViewById(R.id.llSelectLanguage);
        llInstModel = (LinearLayout) llRcnm.findViewById(R.id.llInstModel);
        llState = (LinearLayout) llRcnm.findViewById(R.id.llState);
        llDistrict = (LinearLayout) llRcnm.findViewById(R.id.llDistrict);
        llTehsil = (LinearLayout) llRcnm.findViewById(R.id.llTehsil);
        llPost = (LinearLayout) llRcnm.findViewById(R.id.llPost);
        llVillage = (LinearLayout) llRcnm.findViewById(R.id.llVillage);
        llBlock = (LinearLayout) llRcnm.findViewById(R.id.llBlock);
        llCheck = (LinearLayout) llRcnm.findViewById(R.id.llCheck);
        ivCheck = (ImageView) llRcnm.findViewById(R.id.ivCheck);

        etCustomerName = (EditText) llRcnm.findViewById(R.id.etCustomerName);
        etMobileNumber = (EditText) llRcnm.findViewById(R.id.etMobileNumber);
        etWAppMobileNum = (EditText) llRcnm.findViewById(R.id.etWAppMobileNum);
        etAddress = (EditText) llRcnm.findViewById(R.id.etAddress);
        etCustomerPincode = (EditText) llRcnm.findViewById(R.id.etCustomerPincode);
        etAadharNumber = (EditText) llRcnm.findViewById(R.id.etAadharNumber);

        // The activity is passed as the listener, and dataRetreived below handles the
        // WS_NEW_PROSPECT result that the prospect call produces.
        commonBL = new CommonBL(RcnmNewLeadActivity.this, this);


        tvLanguage = (TextView) llRcnm.findViewById(R.id.tvLanguage);
        tvCustomerState = (TextView) llRcnm.findViewById(R.id.tvCustomerState);
        tvDistrict = (TextView) llRcnm.findViewById(R.id.tvDistrict);
        tvCustomerTehsil = (TextView) llRcnm.findViewById(R.id.tvCustomerTehsil);
        tvCustomerPost = (TextView) llRcnm.findViewById(R.id.tvCustomerPost);
        tvCustomerVillage = (TextView) llRcnm.findViewById(R.id.tvCustomerVillage);
        tvCustomerBlock = (TextView) llRcnm.findViewById(R.id.tvCustomerBlock);
        tvNext = (TextView) llRcnm.findViewById(R.id.tvNext);
        tvIntrestedModel = (TextView) llRcnm.findViewById(R.id.tvIntrestedModel);
        llExpDelDate = (LinearLayout) llRcnm.findViewById(R.id.llExpDelDate);
        tvExpectedDelDate = (TextView) llRcnm.findViewById(R.id.tvExpectedDelDate);
        llVoiceRecord = (LinearLayout) llRcnm.findViewById(R.id.llVoiceRecord);
        scrollview = (ScrollView) llRcnm.findViewById(R.id.scrollview);

        llSalesCommisionAgent = (LinearLayout) llRcnm.findViewById(R.id.llSalesCommisionAgent);
        tvSalCommissionAgent = (TextView) llRcnm.findViewById(R.id.tvSalCommissionAgent);

        // Edit mode copies the passed lead into the form and into the selection fields. Saving
        // without touching a picker then keeps the old model, level, language and location values.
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
                // An empty stored name is shown as "N/A", so saving an unchanged edit stores "N/A"
                // as the customer name.
                if (!leadsDO.customerName.equalsIgnoreCase(""))
                    etCustomerName.setText(leadsDO.customerName);
                else
                    etCustomerName.setText("N/A");

                languageId = leadsDO.prefLanguage;

                // For an empty village the label stays blank, and only the record itself gets
                // "N/A".
                if (!leadsDO.village.equalsIgnoreCase(""))
                    tvCustomerVillage.setText(leadsDO.village);
                else
                    leadsDO.village = "N/A";
                // The stored city doubles as the district: it fills the district label and is
                // copied into leadsDO.district.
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
                mLeadLevel = leadsDO.leadLevel;
                tvCustomerPost.setText(leadsDO.post);
                tvCustomerTehsil.setText(leadsDO.tehsil);
                tvCustomerBlock.setText(leadsDO.block);
                etAddress.setText(leadsDO.address);
                etAadharNumber.setText(leadsDO.aadharNumber);
                etCustomerPincode.setText(leadsDO.pincode);
                // A stored audio path lets an edited lead keep its voice note. dataRetreived
                // uploads the note again after a successful save if the path is still non-empty.
                mFileName = leadsDO.audioFilePath;
                mDistrictName = leadsDO.city;
                tvSalCommissionAgent.setText(leadsDO.salesMan);

                // Loads the tehsil list for the stored district on the UI thread. The tehsil
                // picker then works in edit mode without a district being picked again first.
                arrTehsilDos = new SalesmanDA().getAllTehsilByDistricts(mDistrictId);
            }
        }

        // The state comes from preferences for both new and edited leads. It overrides the stateId
        // just copied from an edited lead.
        try {
            tvCustomerState.setText(preferences.getStringFromPreference("STATE_NAME", ""));
            mStateId = preferences.getIntFromPreference("STATE_ID", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Database reads run on a worker thread, and their results are used only inside
        // runOnUiThread, so views are touched only on the UI thread. Until this finishes, the
        // district picker sees a null list and the employee picker sees an empty list, and neither
        // opens.
        new Thread(new Runnable() {
            @Override
            public void run() {
                arrLanguage = new SalesmanDA().getAllLanguages();
                arrInstModelDO = new SalesmanDA().getAllModels();
                arrDistrictsDOs = new SalesmanDA().getAllStateDistricts(mStateId);
                // Employees are read for the DEALER_ID preference, with 0 when the preference is
                // unset.
                arrEmployeeDOs = new SalesManagerDA().getAllRcnmDealerEmp(preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For a new lead the first employee is preselected and shown. In edit mode
                        // the lead's own salesMan name stays on the label.
                        if (arrEmployeeDOs != null && arrEmployeeDOs.size() > 0) {
                            if (!isEdit) {
                                selectedEmployeeDO = arrEmployeeDOs.get(0);
                                tvSalCommissionAgent.setText(arrEmployeeDOs.get(0).Name);
                            }
                        }
                        // Two passes run over the languages. The first leaves pos on the English
                        // row (the last one, if several match); the second moves it to the row
                        // whose LangID equals the saved LEAD_PREF_LANG and marks that row
                        // selected. For rows [Hindi, English, Tamil] with Tamil saved, pos ends at
                        // 2; with no saved match, pos stays 1 and the label and languageId are not
                        // changed.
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

                                    // Leaves the UI runnable at the first match. Nothing else
                                    // follows the loops, so this only ends the search early.
                                    return;
                                }
                            }
                        }

                    }
                });
            }
        }).start();
        // Rejects a leading dot or space: when the whole text is exactly "." or " ", it is
        // replaced with an empty string. The nested setText fires this watcher again with an empty
        // string, which matches neither case, so it does not loop.
        etCustomerName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

                if (s != null) {
                    if (s.toString().equals("."))
                        etCustomerName.setText(s.toString().replace(".", ""));
                    else if (s.toString().equals(" "))
                        etCustomerName.setText(s.toString().replace(" ", ""));
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        // Cancels any running recording countdown. It then closes at once when both the mobile
        // number and the expected date are empty, and otherwise asks for confirmation through the
        // base dialog tagged "RCNMLeadExit".
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    LogUtils.errorLog("Timer", " is cancelled");

                }
                if (etMobileNumber.getText().toString().equalsIgnoreCase("") && tvExpectedDelDate.getText().toString().equalsIgnoreCase(""))
                    finish();
                else if (etMobileNumber.getText().toString().equalsIgnoreCase("") && tvExpectedDelDate.getText().toString().equalsIgnoreCase(""))
                    finish();
                else
                    showCustomDialog(RcnmNewLeadActivity.this, getString(R.string.ALERT), "Do you want to close the Lead Form ?", "Yes", "No", "RCNMLeadExit");

            }
        });

        llCheck.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The toggle works only with a mobile number that passes isValidMobile. Otherwise
                // a toast is shown and the checked state stays as it was.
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
                } else
                    Toast.makeText(RcnmNewLeadActivity.this, getResources().getString(R.string.text_MobNumError), Toast.LENGTH_SHORT).show();
            }
        });
        llSelectLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLanguageDialog(arrLanguage);
            }
        });
        // Reloads the models each time so the dialog gets fresh isSelect flags. The row whose
        // ModelName matches the shown model, ignoring case, is marked and all others are cleared.
        llInstModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        arrInstModelDO = new SalesmanDA().getAllModels();

                        for (int i = 0; i < arrInstModelDO.size(); i++) {
                            if (tvIntrestedModel.getText().toString().equalsIgnoreCase(arrInstModelDO.get(i).ModelName))
                                arrInstModelDO.get(i).isSelect = true;
                            else
                                arrInstModelDO.get(i).isSelect = false;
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

            }
        });

        // Saves the form. Validation runs first, and the button is then disabled until a result
        // path re-enables it, which blocks a second submit while the save is running.
        tvNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (validate()) {
                    tvNext.setClickable(false);
                    tvNext.setEnabled(false);
                    showloader("Saving Your Prospect...");
                    // Entered text is stored untrimmed, while validate() trims only for its own
                    // checks.
                    leadsDO.customerName = etCustomerName.getText().toString() + "";
                    leadsDO.mobileNumber = etMobileNumber.getText().toString() + "";
                    leadsDO.wAppMobileNum = etWAppMobileNum.getText().toString() + "";
                    leadsDO.address = etAddress.getText().toString() + "";
                    leadsDO.pincode = etCustomerPincode.getText().toString() + "";
                    leadsDO.prefLanguage = languageId;
                    leadsDO.model = mModelId;
                    // The generation date is stamped with today on every save, edits included.
                    leadsDO.leadGendate = CalendarUtils.getCurrentDate();
                    leadsDO.leadLevel = mLeadLevel;
                    leadsDO.expDeliverydate = tvExpectedDelDate.getText().toString();
                    // Without an employee pick, which happens in edit mode or when no employees
                    // loaded, the lead goes to the CONTEXT_ID preference user and salesMan keeps
                    // its previous value.
                    if (selectedEmployeeDO != null) {
                        leadsDO.salesmanId = selectedEmployeeDO.Id;
                        leadsDO.salesMan = selectedEmployeeDO.Name;
                    } else
                        leadsDO.salesmanId = preferences.getIntFromPreference(Preferences.CONTEXT_ID, 0);
                    leadsDO.modelName = mModelName;
                    leadsDO.aadharNumber = etAadharNumber.getText().toString();
                    leadsDO.isAssigned = "N";
                    // A new lead gets a timestamp syncId, and an edit keeps the one it arrived
                    // with.
                    if (!isEdit)
                        leadsDO.syncId = CalendarUtils.getCurrentTimeStamp();
                    // Location fields are copied only when a village was picked this session.
                    // Otherwise whatever the record already holds is saved as it stands, and
                    // district or tehsil picks alone do not reach leadsDO.
                    if (selectedVillage != null) {
                        leadsDO.stateId = mStateId;
                        leadsDO.district = selectedVillage.DistrictName + "";
                        leadsDO.districtId = mDistrictId;
                        leadsDO.tehsil = selectedVillage.TehsilName + "";
                        leadsDO.tehsilId = mThesilId;
                        leadsDO.post = selectedVillage.PostName + "";
                        leadsDO.postId = selectedVillage.PostId;
                        leadsDO.blockId = selectedVillage.BlockId;
                        leadsDO.village = selectedVillage.Name;
                        leadsDO.villageId = selectedVillage.Id;
                        leadsDO.city = selectedVillage.DistrictName + "";
                    }
                    postNewLead(leadsDO);
                }
            }
        });

        // Shows a date picker that opens on today and cannot go earlier, then derives the lead
        // level from the chosen date.
        llExpDelDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // The picker runs under the "en" locale. The locale built from the LANG_SEL_ID
                    // preference is restored when a date is set, and again when the picker is
                    // dismissed.
                    changeLocale("en");
                    final Calendar c = Calendar.getInstance();
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);
                    // Launch Date Picker Dialog

                    DatePickerDialog dpd = new DatePickerDialog(RcnmNewLeadActivity.this, new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            // Display Selected date in textbox
                            c.set(Calendar.YEAR, year);
                            c.set(Calendar.MONTH, monthOfYear);
                            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            // Dates are always written as dd-MM-yyyy with US digits, whatever the
                            // app language. That string is what diffOfTwoDate reads and what the
                            // lead saves.
                            SimpleDateFormat outFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            if (getDate(year, monthOfYear, dayOfMonth)) {
                                changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                                tvExpectedDelDate.setText(outFormat.format(c.getTime()));
                                int diffOfTwoDate = CalendarUtils.diffOfTwoDate(tvExpectedDelDate.getText().toString(), CalendarUtils.getCurrentDate());
                                // Lead level bands use the day difference that diffOfTwoDate
                                // returns for the chosen date and today. Values from 11 to 998
                                // take their code and name from getLeadLevel, 999 or more is Cold
                                // ("C"), and 10 or less is Hot ("H"). For example, 5 gives "H", 30
                                // is looked up as getLeadLevel(30), and 1000 gives "C". The second
                                // test only sees values outside the first band, so in practice it
                                // matches from 999 up.
                                if (diffOfTwoDate > 10 && diffOfTwoDate < 999) {
                                    FollowUpDO followUpDO = new SalesmanDA().getLeadLevel(diffOfTwoDate);
                                    mLeadLevel = followUpDO.Code;
                                    mLeadLevelName = followUpDO.Name;
                                } else if (diffOfTwoDate > 900) {
                                    mLeadLevel = "C";
                                    mLeadLevelName = "Cold";
                                } else {
                                    mLeadLevel = "H";
                                    mLeadLevelName = "Hot";
                                }
                            } else {
                                // When getDate rejects the picked date, the field is emptied, its
                                // hint restored and an alert shown. The lead level keeps its
                                // previous value.
                                tvExpectedDelDate.setText("");
                                tvExpectedDelDate.setHint(R.string.text_expdeldate);
                                showCustomDialog(RcnmNewLeadActivity.this, getResources().getString(R.string.text_Alert),
                                        getResources().getString(R.string.text_featuredate), getResources().getString(R.string.text_Ok), "", "");
                            }
                        }
                    }, mYear, mMonth, mDay);
                    Date d = c.getTime();
                    // The minimum is the current moment, so days before today cannot be picked in
                    // the picker; getDate still checks the result.
                    dpd.getDatePicker().setMinDate(d.getTime());
                    dpd.show();
                    dpd.setOnDismissListener(new DialogInterface.OnDismissListener() {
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

        // While the WhatsApp copy is on, each edit to the mobile number is mirrored into it.
        // Emptying the mobile number also turns the copy off and unlocks the WhatsApp field.
        etMobileNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

                if (isCheck) {
                    etWAppMobileNum.setText(s.toString());
                    if (s.toString().equalsIgnoreCase("")) {
                        ivCheck.setImageResource(R.mipmap.same_as_mobile_uncheck);
                        isCheck = false;
                        etWAppMobileNum.setEnabled(true);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        llVoiceRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialogRecording();
            }
        });
        // The location pickers and the employee picker are routed to onClick(View) below. The row
        // and its label open the same dialog.
        llDistrict.setOnClickListener(this);
        tvDistrict.setOnClickListener(this);
        llTehsil.setOnClickListener(this);
        tvCustomerTehsil.setOnClickListener(this);
        llVillage.setOnClickListener(this);
        tvCustomerVillage.setOnClickListener(this);
        llSalesCommisionAgent.setOnClickListener(this);

        // Location tracking starts only when location is enabled. On API 23 and above it also
        // needs ACCESS_FINE_LOCATION, and a permission request is made instead when that is
        // missing; on older versions it starts directly. When gps is null or has no fix,
        // postNewLead sends "0.0" for both coordinates.
        if (isLocationEnabled(RcnmNewLeadActivity.this)) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    gps = new GPSTrackerService(RcnmNewLeadActivity.this);
                    gps.connectGoogleApiClient();
                } else {
                    verifyLocationPermissions(RcnmNewLeadActivity.this);
                }
            } else {
                gps = new GPSTrackerService(RcnmNewLeadActivity.this);
                gps.connectGoogleApiClient();
            }
        } else
            showGpsPopup();
        hideloader();
        llBaseMiddle.addView(llRcnm, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

    }

    /**
     * Writes the lead locally first (insert for a new lead, timestamped update for an edit) and
     * only then sends it with commonBL.newProspect. A failed local write shows the text_NPCCExists
     * alert and re-enables Next without calling newProspect. When newProspect returns false, the
     * loader is hidden, the text_LeadGenSucNoInt alert tagged "OfflineRcnmNewLead" is shown and
     * Next is re-enabled. When it returns true, the result arrives later in dataRetreived.
     * Coordinates come from GPSTrackerService when a tracker exists and has a fix.
     */
    private void postNewLead(LeadsDO leadsDO) {
        SalesmanDA salesmanDA = new SalesmanDA();
        if (!isEdit) {
            boolean isInserted = salesmanDA.insertSalesmanNpcc(leadsDO);
            if (isInserted) {
                if (gps != null && GPSTrackerService.getLatLng() != null) {
                    if (!commonBL.newProspect(leadsDO, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0), "" + GPSTrackerService.getLatLng().latitude, "" + GPSTrackerService.getLatLng().longitude)) {
                        hideloader();
                        showCustomDialog(RcnmNewLeadActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_LeadGenSucNoInt), getResources().getString(R.string.text_Ok), "", "OfflineRcnmNewLead");
                        tvNext.setClickable(true);
                        tvNext.setEnabled(true);
                    }
                } else if (!commonBL.newProspect(leadsDO, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0), "0.0", "0.0")) {
                    hideloader();
                    showCustomDialog(RcnmNewLeadActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_LeadGenSucNoInt), getResources().getString(R.string.text_Ok), "", "OfflineRcnmNewLead");
                    tvNext.setClickable(true);
                    tvNext.setEnabled(true);
                }
            } else {
                // Posted through runOnUiThread so the alert and the button state are changed on
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideloader();
                        showCustomDialog(RcnmNewLeadActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_NPCCExists), getResources().getString(R.string.text_Ok), "", "");
                        tvNext.setClickable(true);
                        tvNext.setEnabled(true);
                    }
                });

            }
        } else {
            // The edit branch follows the same steps as the insert branch; only the local write
            // differs.
            boolean isUpdated = salesmanDA.updateNpccWithTimeStamp(leadsDO);
            if (isUpdated) {
                if (gps != null && GPSTrackerService.getLatLng() != null) {
                    if (!commonBL.newProspect(leadsDO, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0), "" + GPSTrackerService.getLatLng().latitude, "" + GPSTrackerService.getLatLng().longitude)) {
                        hideloader();
                        showCustomDialog(RcnmNewLeadActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_LeadGenSucNoInt), getResources().getString(R.string.text_Ok), "", "OfflineRcnmNewLead");
                        tvNext.setClickable(true);
                        tvNext.setEnabled(true);
                    }
                } else if (!commonBL.newProspect(leadsDO, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0), "0.0", "0.0")) {
                    hideloader();
                    showCustomDialog(RcnmNewLeadActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_LeadGenSucNoInt), getResources().getString(R.string.text_Ok), "", "OfflineRcnmNewLead");
                    tvNext.setClickable(true);
                    tvNext.setEnabled(true);
                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideloader();
                        showCustomDialog(RcnmNewLeadActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_NPCCExists), getResources().getString(R.string.text_Ok), "", "");
                        tvNext.setClickable(true);
                        tvNext.setEnabled(true);
                    }
                });

            }
        }
    }

    /**
     * Lets the user choose a district from the loaded state districts. The dialog closes only
     * through llClose or a pick, because back presses and outside taps are disabled.
     */
    public void showDistrictsDialog(final ArrayList<DistrictsDO> arrDistrictsDO) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);

        DistrictsAdapter adapter = new DistrictsAdapter(RcnmNewLeadActivity.this, arrDistrictsDO);
        lvInstModel.setAdapter(adapter);

        tvDialogTitle.setText(getResources().getString(R.string.text_select_district));
        llClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only the picked row is left flagged isSelect, and mDistrictId takes its Id.
                for (int i = 0; i < arrDistrictsDO.size(); i++) {
                    if (i == position) {
                        arrDistrictsDO.get(i).isSelect = true;
                        mDistrictId = arrDistrictsDO.get(i).Id;
                    } else
                        arrDistrictsDO.get(i).isSelect = false;

                }
                tvDistrict.setText("" + arrDistrictsDO.get(position).Name);
                // A new district invalidates the lower levels. The tehsil and village labels and
                // IDs are cleared, and the tehsil list is reloaded for the new district on the UI
                // thread.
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
     * The same flow one level down: a pick sets mThesilId and clears the village label and ID, so
     * the village picker reloads for the new tehsil.
     */
    public void showTehsilsDialog(final ArrayList<DistrictsDO> arrTehsilsDO) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);

        DistrictsAdapter adapter = new DistrictsAdapter(RcnmNewLeadActivity.this, arrTehsilsDO);
        lvInstModel.setAdapter(adapter);

        tvDialogTitle.setText(getResources().getString(R.string.text_select_tehsil));
        llClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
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
                    } else
                        arrTehsilsDO.get(i).isSelect = false;

                }
                tvCustomerTehsil.setText("" + arrTehsilsDO.get(position).Name);
                tvCustomerVillage.setText("");
                mVillageId = 0;

                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * Village picker with a search box. Unlike the district and tehsil pickers, it can be
     * dismissed with back or an outside tap. The search text is passed to the adapter's filter on
     * each change.
     */
    public void showVillagesDialog(final ArrayList<VillageDO> list) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        final EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
        llSearch.setVisibility(View.VISIBLE);
        tvDialogTitle.setText(getResources().getString(R.string.text_selectvillage));

        final VillagesAdapter adapter = new VillagesAdapter(RcnmNewLeadActivity.this, list, RcnmNewLeadActivity.this);
        lvInstModel.setAdapter(adapter);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        llClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The field holds the filtered list kept in sync by UpdateArray
                for (int i = 0; i < arrVillageDOs.size(); i++) {
                    if (i == position) {
                        arrVillageDOs.get(i).isSelect = true;
                        selectedVillage = arrVillageDOs.get(i);
                    } else
                        arrVillageDOs.get(i).isSelect = false;

                }
                // The picked village also fills the district and tehsil labels, replacing earlier
                // label text from those pickers. Its own stored IDs are the ones used at save
                // time.
                tvDistrict.setText("" + selectedVillage.DistrictName);
                tvCustomerVillage.setText("" + selectedVillage.Name);
                tvCustomerTehsil.setText(selectedVillage.TehsilName);
                // An empty post or block name hides the matching row instead of showing a blank
                // value.
                if (selectedVillage.PostName.equalsIgnoreCase(""))
                    llPost.setVisibility(View.GONE);
                else
                    tvCustomerPost.setText(selectedVillage.PostName);

                if (selectedVillage.BlockName.equalsIgnoreCase(""))
                    llBlock.setVisibility(View.GONE);
                else
                    tvCustomerBlock.setText(selectedVillage.BlockName);

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Model picker with a search box. The parameter is the arrInstModelDO field itself, which
     * UpdateModelArray refills in place from the adapter's filter, so a clicked position indexes
     * the filtered rows.
     */
    public void showInstModelDialog(final ArrayList<InstModelDO> arrInstModelDO) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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
        final EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        etSearch.setHint("Search Model");
        llSearch.setVisibility(View.VISIBLE);

        final InstModelAdapter adapter = new InstModelAdapter(RcnmNewLeadActivity.this, arrInstModelDO, RcnmNewLeadActivity.this);
        lvInstModel.setAdapter(adapter);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        llClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The pick stores the model's id, name and image. The label text set after the
                // loop is what validate() tests to decide whether a model was chosen.
                for (int i = 0; i < arrInstModelDO.size(); i++) {
                    if (i == position) {
                        arrInstModelDO.get(i).isSelect = true;
                        mModelId = arrInstModelDO.get(i).ModelID;
                        mModelName = arrInstModelDO.get(i).ModelName;
                        mModelImage = arrInstModelDO.get(i).Image;
                    } else
                        arrInstModelDO.get(i).isSelect = false;
                }
                tvIntrestedModel.setText("" + arrInstModelDO.get(position).ModelName);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Checks run in order and stop at the first failure with a single alert: model chosen, mobile
     * number present, mobile number valid, WhatsApp number valid when present, expected date set.
     * Name, address, location and Aadhaar are not required.
     */
    private boolean validate() {
        if (tvIntrestedModel.getText().toString().trim().equalsIgnoreCase("")) {
            showCustomDialog(RcnmNewLeadActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_selectmodel),
                    getResources().getString(R.string.text_Ok), "", "");
            return false;
        } else if (etMobileNumber.getText().toString().trim().equalsIgnoreCase("")) {
            showCustomDialog(RcnmNewLeadActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_EnterMobNum),
                    getResources().getString(R.string.text_Ok), "", "");
            return false;
        } else if (!utilities.validatePhoneNumberNew(this, etMobileNumber.getText().toString().trim())) {

            showCustomDialog(RcnmNewLeadActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_MobNumError),
                    getResources().getString(R.string.text_Ok), "", "");
            return false;
        } else if (!TextUtils.isEmpty(etWAppMobileNum.getText().toString().trim()) && !utilities.validatePhoneNumberNew(this, etWAppMobileNum.getText().toString().trim())) {
            showCustomDialog(RcnmNewLeadActivity.this, getString(R.string.ALERT), getResources().getString(R.string.VALIDATION_MSG_WHATSAPP_NUMBER),
                    getString(R.string.OK), "", "");
            return false;
        } else if (tvExpectedDelDate.getText().toString().trim().equalsIgnoreCase("")) {
            showCustomDialog(RcnmNewLeadActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_EnterExpDate),
                    getResources().getString(R.string.text_Ok), "", "");
            return false;
        } else {
            return true;
        }

    }

    /**
     * Language picker, where the adapter gets pos to mark the current row. A pick saves its LangID
     * under LEAD_PREF_LANG, so the next form opened preselects it in initialize().
     */
    private void showLanguageDialog(ArrayList<Language> arrLanguage2) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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
        final LanguagesAdapter adapter = new LanguagesAdapter(RcnmNewLeadActivity.this, arrLanguage2, pos);
        lvLanguage.setAdapter(adapter);


        llClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentLanguage = arrLanguage2.get(position).LangCode;
                pos = position;
                for (int i = 0; i < arrLanguage2.size(); i++) {
                    if (i == position) {
                        arrLanguage2.get(i).isSelect = true;
                        languageId = arrLanguage2.get(i).LangID;
                        preferences.saveStringInPreference(Preferences.LEAD_PREF_LANG, languageId);
                    } else
                        arrLanguage2.get(i).isSelect = false;
                }
                adapter.Refresh(arrLanguage2);
                tvLanguage.setText("" + arrLanguage2.get(position).Language);
                dialog.dismiss();

            }
        });

        dialog.show();

    }

    /**
     * Receives the filtered villages. The list is refilled in place rather than reassigned, so the
     * dialog's click handler and this field index the same rows the user sees.
     */
    @Override
    public void UpdateArray(ArrayList<VillageDO> AarrVillageDOs) {
        arrVillageDOs.clear();
        arrVillageDOs.addAll(AarrVillageDOs);
    }

    /**
     * Handles only the WS_NEW_PROSPECT reply; other methods are ignored. Both the success and the
     * error path hide the loader and re-enable Next.
     */
    @Override
    public void dataRetreived(Response response) {

        switch (response.method) {
            case WS_NEW_PROSPECT:
                if (!response.isError) {
                    hideloader();
                    arrProspectDOs = (ArrayList<ProspectDO>) response.data;
                    // When the first returned row has a PropId above 0, local rows are updated,
                    // the voice note is uploaded if one exists, and the form is cleared. Otherwise
                    // the local prospect with that phone number and PropId is deleted, and the
                    // server's Message is shown.
                    if (arrProspectDOs != null && arrProspectDOs.size() > 0) {
                        if (arrProspectDOs.get(0).PropId > 0) {
                            SalesmanDA salesmanDA = new SalesmanDA();
                            salesmanDA.updateProspect(arrProspectDOs);
                            if (mFileName != null && !mFileName.equalsIgnoreCase("")) {
                                // The upload task copies mFileName into its own field when it is
                                // constructed, which has to happen before clearFields() empties
                                // mFileName below. Created later, it would get an empty path, find
                                // no file and upload nothing.
                                final UploadFileToServer uploadTask = new UploadFileToServer(arrProspectDOs);
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                                            uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                                        else
                                            uploadTask.execute();
                                    }
                                }).start();
                            }
                            clearFields();
                            // Uses this class's five-argument dialog. Yes closes it so another
                            // lead can be entered; No opens OptionsMenuActivity and finishes.
                            showCustomDialog(RcnmNewLeadActivity.this, getResources().getString(R.string.text_Success), getResources().getString(R.string.text_LeadGenSuccess)
                                    , getResources().getString(R.string.text_Yes), getResources().getString(R.string.text_No));
                        } else {
                            new SalesmanDA().deleteProspect(arrProspectDOs.get(0).PhNum, arrProspectDOs.get(0).PropId);
                            showCustomDialog(RcnmNewLeadActivity.this, getResources().getString(R.string.text_Alert), arrProspectDOs.get(0).Message, getResources().getString(R.string.text_Ok), "");
                        }
                    }

                    tvNext.setClickable(true);
                    tvNext.setEnabled(true);
                } else {
                    hideloader();
                    tvNext.setClickable(true);
                    tvNext.setEnabled(true);
                    showCustomDialog(RcnmNewLeadActivity.this, getResources().getString(R.string.text_Alert), (String) response.data, getResources().getString(R.string.text_Ok), "", "");
                }
                break;
            default:
                break;
        }


    }

    /**
     * Opens the recording dialog with only Start enabled. Start picks the file path and records
     * through onRecord, Stop ends the recording through the same toggle, and the close icon
     * discards the recording.
     */
    @Override
    public void customDialogRecording() {
        vocRecDialog = new Dialog(RcnmNewLeadActivity.this);
        vocRecDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        vocRecDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        vocRecDialog.setContentView(R.layout.popup_voicelead);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(vocRecDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        vocRecDialog.getWindow().setAttributes(layoutParams);
        vocRecDialog.setCancelable(false);
        vocRecDialog.setCanceledOnTouchOutside(false);


        // progressBar1 and tvTimerCount are fields so that the countdown in showProgress updates
        // whichever recording dialog is current when it ticks.
        progressBar1 = (ProgressBar) vocRecDialog.findViewById(R.id.circular_progress_bar);
        tvTimerCount = (TextView) vocRecDialog.findViewById(R.id.tvTimerCount);
        final TextView tvStart = (TextView) vocRecDialog.findViewById(R.id.tvStart);
        final TextView tvStop = (TextView) vocRecDialog.findViewById(R.id.tvStop);
        ImageView ivClose = (ImageView) vocRecDialog.findViewById(R.id.ivClose);
        tvStart.setEnabled(true);
        tvStart.setClickable(true);
        tvStop.setEnabled(false);
        tvStart.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stop becomes usable and Start is locked, so a second start cannot create another
                // recorder over the running one.
                tvStop.setEnabled(true);
                tvStop.setClickable(true);
                tvStart.setEnabled(false);
                // The note goes into the app's external cache directory, named from curDate's
                // milliseconds plus "_FormLead.3gp".
                mFileName = getExternalCacheDir().getAbsolutePath();
                mFileName += "/" + curDate.getTime() + "_FormLead.3gp";
                onRecord(mStartRecording);
            }
        });

        tvStop.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // After Start, mStartRecording is false, so onRecord takes its stop branch: it
                // cancels the timer and opens playback. With no path set, the dialog just closes
                // and the flag is reset.
                if (mFileName != null && !mFileName.equalsIgnoreCase("")) {
                    onRecord(mStartRecording);
                } else {
                    mFileName = "";
                    mStartRecording = true;
                    vocRecDialog.dismiss();
                }
            }
        });

        ivClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Closing cancels the countdown and stops and releases the recorder, which also
                // dismisses this dialog. It then empties mFileName, so nothing recorded here is
                // played back or uploaded.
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

    /**
     * Configures a 3GP, AMR-NB recorder from the microphone into mFileName. The setters follow
     * MediaRecorder's required sequence of source, then format, then output file and encoder, all
     * before prepare. The 60000 ms cap matches the 60-second countdown that onRecord starts
     * alongside it.
     */
    private void startRecording() {
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mRecorder.setOutputFile(mFileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mRecorder.setMaxDuration(60000);

        try {
            // If prepare fails, the recorder is released and nulled and start is skipped. Later
            // stopRecording calls then see null and only dismiss the dialog.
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
     * Stops and releases the recorder, then dismisses the recording dialog. stop() throws a
     * RuntimeException when no valid audio was captured, for example right after start. That
     * exception is logged and the recorder is still released.
     */
    private void stopRecording() {
        if (mRecorder != null) {
            try {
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
     * Runs a countdown of sec seconds with one-second ticks, driving the circular progress bar and
     * the remaining-time label. The timer is built inside runOnUiThread, so its ticks are
     * delivered on the UI thread. Each tick sets progress to sec minus the seconds left: with sec
     * 60 and 45000 ms left, count is 45 and progress is 15.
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
                            countDownTimer = new CountDownTimer(sec * 1000, 1000) {

                                public void onTick(long millisUntilFinished) {
                                    tvTimerCount.setText("Time remaining " + millisUntilFinished / 1000 + " sec");
                                    count = StringUtils.getInt("" + (millisUntilFinished / 1000));
                                    LogUtils.errorLog("millisUntilFinished", count + " is pending");
                                    progressBar1.setProgress((sec - count));
                                }

                                public void onFinish() {
                                    // Recording is stopped here when the last tick reported 1
                                    // second or less left. If an earlier tick was the last one, the timer ends and
                                    // the recorder keeps running until the limit set by
                                    // setMaxDuration.
                                    if (count <= 1) {
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        stopRecording();
                                                        mStartRecording = true;
                                                        // Fills the bar to its 60-step maximum, the only
                                                        // length onRecord passes to showProgress.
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
        }catch (Exception ex){}
    }

    /**
     * Toggles recording by the passed flag. True starts the 60-second countdown and the recorder;
     * false cancels the countdown, stops the recorder and opens the playback dialog. Either way
     * mStartRecording is inverted, so callers pass the current flag to get the other action.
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

    /**
     * Follows the same exit rule as the back arrow. It cancels any countdown, closes at once when
     * the mobile number and date are empty, and otherwise asks through the "RCNMLeadExit" dialog.
     */
    @Override
    public void onBackPressed() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            LogUtils.errorLog("Timer", " is cancelled");

        }
        if (etMobileNumber.getText().toString().equalsIgnoreCase("") && tvExpectedDelDate.getText().toString().equalsIgnoreCase(""))
            finish();
        else if (etMobileNumber.getText().toString().equalsIgnoreCase("") && tvExpectedDelDate.getText().toString().equalsIgnoreCase(""))
            super.onBackPressed();
        else
            showCustomDialog(RcnmNewLeadActivity.this, getString(R.string.ALERT), "Do you want to close the Lead Form ?", "Yes", "No", "RCNMLeadExit");
    }

    /**
     * countDownTimer is static, so it is cancelled here to keep its ticks from touching views of a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            LogUtils.errorLog("Timer", " is cancelled");

        }
        super.onDestroy();

    }

    /**
     * Releases the recorder and the player when the screen is no longer visible. It also drops
     * every pending handler message, which stops the playback polling that reads mPlayer.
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
        myHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Playback dialog shown after a recording ends. Play restarts the note from the beginning, New
     * Recording reopens the recorder dialog, and the close icon discards the note by emptying
     * mFileName. Continue keeps the note, so dataRetreived uploads it after a save. Each exit
     * stops the player and removes the polling runnable first.
     */
    @Override
    public void showVoiceLeadDialog(String title, String message) {


        final Dialog dialog = new Dialog(RcnmNewLeadActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_voicelead);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);


        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        tvTitle.setText(title);

        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        tvDesc.setText(message);

        TextView tvNewRec = (TextView) dialog.findViewById(R.id.tvNewRec);
        ImageView ivPlay = (ImageView) dialog.findViewById(R.id.ivPlay);
        final ImageView ivPause = (ImageView) dialog.findViewById(R.id.ivNewClose);
        TextView tvContinue = (TextView) dialog.findViewById(R.id.tvContinue);

        SeekBar seekbar = (SeekBar) dialog.findViewById(R.id.seekBar);
        final TextView tvTotalDuration = (TextView) dialog.findViewById(R.id.textView1);
        final TextView tvCompleteTime = (TextView) dialog.findViewById(R.id.textView2);


        // Polls the player every 100 ms, showing the position as mm:ss and moving the seek bar.
        // For example, 75000 ms gives 1 minute and 75 minus 60 = 15 seconds, shown as "01:15 ".
        final Runnable UpdateSongTime = new Runnable() {
            public void run() {
                startTime = mPlayer.getCurrentPosition();
                tvTotalDuration.setText(String.format("%02d:%02d ",
                        TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                        TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime))));
                seekbar.setProgress((int) startTime);
                myHandler.postDelayed(this, 100);
            }
        };

        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTime = 0;
                finalTime = 0;
                oneTimeOnly = 0;
                // Each press releases any earlier player and builds a new one, so playback starts
                // from 0 and only one player exists at a time. Pending polls are removed first, so
                // none of them reads the released player.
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
                            // The seek bar's maximum is the note's duration in milliseconds, which
                            // matches the millisecond progress that the poller sets.
                            seekbar.setMax((int) finalTime);
                            oneTimeOnly = 1;
                        }
                        tvCompleteTime.setText(String.format("%02d:%02d ",
                                TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                                TimeUnit.MILLISECONDS.toSeconds((long) finalTime) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime))));
                        tvTotalDuration.setText(String.format("%02d:%02d ",
                                TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                                TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime))));
                        seekbar.setProgress((int) startTime);
                        myHandler.postDelayed(UpdateSongTime, 100);

                    } catch (IOException e) {
                        // A missing or unreadable file ends up here. The player stays allocated
                        // until the next press, a dialog exit or onStop.
                        Log.e(LOG_TAG, "prepare() failed");
                    }
                }
            }
        });
        tvNewRec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlayingNewLead();
                myHandler.removeCallbacks(UpdateSongTime);
                // mFileName is not cleared before reopening the recorder, so Start in the new
                // dialog overwrites the same path.
                dialog.dismiss();
                customDialogRecording();
            }
        });

        ivPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlayingNewLead();
                myHandler.removeCallbacks(UpdateSongTime);
                dialog.dismiss();
                mFileName = "";
            }
        });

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
     * Stops and releases the player, and does nothing when no player exists.
     */
    private void stopPlayingNewLead() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Handles the row and label clicks for district, tehsil, village and employee. Each picker
     * opens only when its list is non-empty, and the tehsil and village pickers also need label
     * text on the level above.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llDistrict:
            case R.id.tvDistrict:
                if (arrDistrictsDOs != null && arrDistrictsDOs.size() > 0)
                    showDistrictsDialog(arrDistrictsDOs);
                break;

            case R.id.llSalesCommisionAgent:
                if (arrEmployeeDOs != null && arrEmployeeDOs.size() > 0)
                    showSalesManagerDialog(arrEmployeeDOs, tvSalCommissionAgent);
                break;

            case R.id.llTehsil:
            case R.id.tvCustomerTehsil:
                if (tvDistrict.length() > 0) {
                    if (arrTehsilDos != null && arrTehsilDos.size() > 0)
                        showTehsilsDialog(arrTehsilDos);
                } else
                    Toast.makeText(this, "Please Select District", Toast.LENGTH_SHORT).show();
                break;

            case R.id.llVillage:
            case R.id.tvCustomerVillage:
                if (tvCustomerTehsil.length() > 0) {
                    // Villages are read for the current tehsil each time the picker opens, with
                    // the current village label passed as the second argument. The result becomes
                    // the list that the dialog and UpdateArray share.
                    arrVillageDOs = new SalesmanDA().getAllVillagesByTehsil(mThesilId, tvCustomerVillage.getText().toString());
                    if (arrVillageDOs != null && arrVillageDOs.size() > 0) {
                        showVillagesDialog(arrVillageDOs);
                    }
                } else
                    Toast.makeText(this, "Please Select Tehsil", Toast.LENGTH_SHORT).show();
                break;

        }

    }

    /**
     * Rows for the employee picker, reusing the model-row layout. A row is checked when its
     * employee's Name equals the given label's text, ignoring case, so two employees with the same
     * name would both show as checked.
     */
    class SalesManagerAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<EmployeeDO> arrEmployees;
        private LayoutInflater inflater;
        private ViewHolder holder;
        private TextView tvTextView;

        public class ViewHolder {
            ImageView ivSelect;
            TextView tvModelName;
            LinearLayout llText;
        }

        public SalesManagerAdapter(Context context, ArrayList<EmployeeDO> arrEmployees, TextView tvTextView) {
            this.arrEmployees = arrEmployees;
            mContext = context;
            this.tvTextView = tvTextView;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrEmployees.size();
        }

        @Override
        public Object getItem(int position) {
            return arrEmployees.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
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

                // The icon is reset before the comparison because rows are recycled and may still
                // show a previous row's check mark.
                holder.ivSelect.setImageResource(R.mipmap.uncheck);
                if (tvTextView.getText().toString().equalsIgnoreCase(arrEmployees.get(position).Name)) {
                    holder.ivSelect.setImageResource(R.mipmap.check);
                }
                holder.tvModelName.setText(arrEmployees.get(position).Name);
            } catch (Exception e) {

            }

            return convertView;
        }
    }

    /**
     * Employee picker. A pick sets selectedEmployeeDO, which the Next handler copies into
     * salesmanId and salesMan, and writes the name to the passed label.
     */
    public void showSalesManagerDialog(final ArrayList<EmployeeDO> arrRcnmDealersDOs, final TextView tv) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        tvDialogTitle.setText(getResources().getString(R.string.text_Select_Sales_Manager));

        SalesManagerAdapter adapter = new SalesManagerAdapter(RcnmNewLeadActivity.this, arrRcnmDealersDOs, tv);
        lvInstModel.setAdapter(adapter);

        llClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedEmployeeDO = arrRcnmDealersDOs.get(position);
                tv.setText("" + arrRcnmDealersDOs.get(position).Name);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Five-argument alert used by dataRetreived. An empty ok or cancel text hides that button. OK
     * only closes the dialog; Cancel closes it, opens OptionsMenuActivity and finishes this
     * screen.
     */
    public void showCustomDialog(Context context, String title, String message, String ok, String cancel) {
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
        tvTitle.setText(title);

        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        tvDesc.setText(message);

        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);

        if (!ok.equalsIgnoreCase("")) {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(ok);
        } else
            tvOk.setVisibility(View.GONE);

        if (!cancel.equalsIgnoreCase("")) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(cancel);
        } else
            tvCancel.setVisibility(View.GONE);

        tvOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent i = new Intent(RcnmNewLeadActivity.this, OptionsMenuActivity.class);
                startActivity(i);
                finish();
            }
        });

        dialog.show();
    }

    /**
     * Resets the form after a successful save so another lead can be entered. It scrolls to the
     * top, empties the inputs and location IDs, unchecks the WhatsApp copy, stops any recorder,
     * resets the progress bar and then reloads the lists on a worker thread. mStateId, languageId,
     * the employee choice and the lead level keep their values.
     */
    private void clearFields() {
        scrollview.fullScroll(ScrollView.FOCUS_UP);
        tvIntrestedModel.setText("");
        etMobileNumber.setText("");
        etWAppMobileNum.setText("");
        tvExpectedDelDate.setText("");
        etCustomerName.setText("");
        tvLanguage.setText("English");
        tvCustomerVillage.setText("");
        mFileName = "";
        etAadharNumber.setText("");
        tvCustomerTehsil.setText("");
        tvDistrict.setText("");
        tvCustomerBlock.setText("");
        etAddress.setText("");
        mVillageId = 0;
        mDistrictId = 0;
        mThesilId = 0;
        selectedVillage = null;
        etCustomerPincode.setText("");
        ivCheck.setImageResource(R.mipmap.same_as_mobile_uncheck);
        isCheck = false;
        etWAppMobileNum.setEnabled(true);
        // stopRecording also dismisses the recording dialog if one exists.
        stopRecording();
        if (progressBar1 != null)
            progressBar1.setProgress(0);
        // This reload replaces arrVillageDOs with every village. The village picker replaces it
        // again with the tehsil's villages before opening.
        new Thread(new Runnable() {
            @Override
            public void run() {
                arrLanguage = new SalesmanDA().getAllLanguages();
                arrInstModelDO = new SalesmanDA().getAllModels();
                arrVillageDOs = new SalesmanDA().getAllVillages();
                arrDistrictsDOs = new SalesmanDA().getAllStateDistricts(mStateId);
            }
        }).start();
    }

    /**
     * This posts one multipart request per prospect, each with the same audio file, taken from
     * mFileName when the task is created, plus a JSON "prospect" part. A prospect is skipped when
     * the file no longer exists. The
     * result is the response of the last request that succeeded.
     */
    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {
        ArrayList<ProspectDO> arrProspectDOs = new ArrayList<>();
        /**
         * Captured when the task is constructed, so later changes to mFileName, such as
         * clearFields() emptying it, do not affect this upload.
         */
        String filePath = mFileName;

        UploadFileToServer(ArrayList<ProspectDO> arrprosDos) {
            arrProspectDOs = arrprosDos;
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
         * Builds the JSON prospect part from ProspectId, FileType ".3gp" and the DealerId,
         * CompanyId and UserId preferences. It then posts that part and the file to the
         * WS_SAVE_PROSPECT URL. A failure for one prospect is logged, and the loop moves on to the
         * next.
         */
        @SuppressWarnings("deprecation")
        private String uploadFile() {
            String responseString = "";
            for (int j = 0; j < arrProspectDOs.size(); j++) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("ProspectId", arrProspectDOs.get(j).PropId);
                    jsonObject.put("FileType", ".3gp");
                    jsonObject.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                    jsonObject.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                    jsonObject.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));

                    LogUtils.errorLog("Audio Req", jsonObject.toString());
                    try {
                        HttpClient client = new DefaultHttpClient();
                        HttpPost post = new HttpPost(ServiceURLs.getRequestedURL(RcnmNewLeadActivity.this, ServiceMethods.WS_SAVE_PROSPECT));

                        AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                                HttpMultipartMode.BROWSER_COMPATIBLE,
                                new AndroidMultiPartEntity.ProgressListener() {

                                    @Override
                                    public void transferred(long num) {
                                        // Reports the percentage sent: 50000 of 200000 bytes gives
                                        // 25. totalSize is set from the entity's length before the
                                        // request runs, and onProgressUpdate ignores the value.
                                        publishProgress((int) ((num / (float) totalSize) * 100));
                                    }
                                });
                        String selectedImagePath = filePath;
                        LogUtils.infoLog("selectedImagePath", "" + selectedImagePath);
                        File sourceFile = new File(selectedImagePath);

                        // A missing file skips this prospect without sending a request, and
                        // responseString keeps its earlier value.
                        if (!sourceFile.exists())
                            continue;
                        FileBody fb = new FileBody(sourceFile);
                        StringBody sb1 = new StringBody(jsonObject.toString());
                        entity.addPart("filecontents", fb);
                        entity.addPart("prospect", sb1);
                        totalSize = entity.getContentLength();
                        post.setEntity(entity);
                        BasicResponseHandler basicResponseHandler = new BasicResponseHandler();
                        // BasicResponseHandler throws HttpResponseException for a status of 300 or
                        // more. The catch below logs it, and responseString keeps its earlier
                        // value.
                        BasicHttpResponse res = (BasicHttpResponse) client.execute(post);
                        res.getStatusLine().getStatusCode();
                        responseString = basicResponseHandler.handleResponse(res);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return responseString;
        }

        /**
         * Parses the last response as JSON and reads its Type field. The loader is hidden only
         * when that succeeds; a reply that is not JSON or lacks Type is dropped by the empty
         * catch.
         */
        @Override
        protected void onPostExecute(String result) {
            LogUtils.errorLog("PhotoUpload", "Response from server: " + result);

            super.onPostExecute(result);

            if (result != null && result != "0") {
                String message = "";


                try {
                    JSONObject jo = new JSONObject(result);

                    if (!jo.getString("Type").startsWith("$200")) {
                        if (jo.getString("Type").startsWith("$100")) {
                            message = jo.getString("Type");
                            message.substring(message.indexOf("-") + 1);
                        } else if (jo.getString("Type").startsWith("$300")) {
                            message = jo.getString("Type");
                            message.substring(message.indexOf("-") + 1);
                        }
                    }
                    hideloader();
                } catch (Exception e) {

                }
            }
        }

    }

    /**
     * Receives the model rows left after filtering and refills the arrInstModelDO field in place.
     * That is the same list the open model dialog indexes on a click.
     */
    @Override
    public void UpdateModelArray(ArrayList<InstModelDO> arrinstModelDos) {
        arrInstModelDO.clear();
        arrInstModelDO.addAll(arrinstModelDos);
    }

    @Override
    public void UpdateModelArray(ArrayList<InstModelDO> arrinstModelDos, int pos) {

    }
}
