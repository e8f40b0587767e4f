/*
 * Runs the OTP step of sign-in. It shows the number passed in, counts down two minutes before
 * offering a resend, and lets a static SMS receiver paste the code into the shared static OTP
 * field. Verification, resend, masters, transactions and the installer list are asynchronous
 * CommonBL calls whose results return to dataRetreived, where each result starts the next call in
 * a fixed chain. Session data goes into Preferences, and the dealership list under
 * DEALERSHIPS_ATTACHED is read and rewritten at several steps. Local tables are wiped or rebuilt
 * along the way, and the chain ends by opening the home screen for the stored role.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.new_options_menu.NewOptionsMenuActivity;
import com.velmera.swaraj.cdms.adapters.DealershipAdapter;
import com.velmera.swaraj.cdms.adapters.LanguagesAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.AppConstants;
import com.velmera.swaraj.cdms.constants.Config;
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.constants.TinyDB;
import com.velmera.swaraj.cdms.constants.UnCaughtException;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.objects.DealershipModel;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.InstallerDataDo;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.Language;
import com.velmera.swaraj.cdms.objects.MasterDo;
import com.velmera.swaraj.cdms.objects.TransactionsDO;
import com.velmera.swaraj.cdms.objects.ValidateDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for its three tappable views and as the DataListener for every
 * CommonBL request it starts. One loader dialog is shown before each request and hidden when its
 * answer arrives.
 */
public class OTPVerificationActivity extends Activity implements View.OnClickListener, DataListener {
    /**
     * Loader dialog, created lazily by RunCustomShowLoader and reused for every request;
     * hideloader, onPause and onDestroy dismiss it. The popups below declare local dialog
     * variables that hide this field inside their own methods.
     */
    protected Dialog dialog;
    private TextView tvMobileNumber;
    /**
     * id is the request identifier sent with verifyOtp. It comes from the launching intent and is
     * replaced after a resend.
     */
    private String mobileNumber, id = "";
    private TransactionsDO transactionsDO;
    private MasterDo masterDo;
    private CommonBL commonBL;
    private Preferences preferences;
    /**
     * Static so the static SmsRetreiverRecever can reach it through updateOtp; each onCreate
     * rebinds it to the newest screen's view.
     */
    private static EditText etOTP;
    private static LinearLayout llLogin;
    /**
     * Request code for the dealer selection screen, matched again in onActivityResult.
     */
    private static final int UPDATE_DEALER_REQUEST = 777;
    SmsRetrieverClient smsRetrieverClient;
    /**
     * Static and shared with updateOtp and onDestroy, which cancel it; reverseTimer stores a new
     * timer here on every run.
     */
    private static CountDownTimer countDownTimer;

    private TextView tvOtpTimer;
    public Locale myLocale;
    /**
     * Filled with fixed entries by loadLanguageData in onCreate and offered in the language dialog
     * to some roles.
     */
    private ArrayList<Language> arrLanguage = new ArrayList<>();
    private ImageView ivEdit;
    /**
     * Result of WS_VERIFY_OTP. The dealership popup overwrites its dealer fields before
     * saveDetails stores them, and onActivityResult reads it again.
     */
    private ValidateDO validateDO;
    private InstallerDataDo installerDataDo;
    private LinearLayout llResend;
    private String mRegid = "";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Called from the SMS receiver. It stops the countdown so the resend link does not appear,
     * then writes the code into the field. Both fields are null-checked because they are static
     * and may not have been set by any screen yet.
     */
    private static void updateOtp(String otp) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (etOTP != null) {
            etOTP.setText(otp);
        }

    }

    /**
     * Binds views, reads the intent, resets the language, starts the timer and starts the SMS
     * retriever. Nothing is sent to the server until the user taps login or resend.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verifyotp);

        // Installs the handler for uncaught exceptions on every thread of the process, not only on
        // this screen.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        ivEdit = findViewById(R.id.ivEdit);
        ivEdit.setOnClickListener(this);
        llLogin = findViewById(R.id.llLogin);
        tvOtpTimer = findViewById(R.id.tvOtpTimer);
        llResend = findViewById(R.id.llResend);
        etOTP = findViewById(R.id.etOTP);
        tvMobileNumber = findViewById(R.id.tvMobileNumber);
        commonBL = new CommonBL(this, this);
        preferences = new Preferences(this);

        // The mobile number and request id come from the launching intent; without an "id" extra,
        // id keeps the empty string it was initialised to.
        if (getIntent().hasExtra("MobileNumber")) {
            mobileNumber = getIntent().getExtras().getString("MobileNumber");
        }
        if (getIntent().hasExtra("id")) {
            id = getIntent().getExtras().getString("id");
        }
        // Must run after mobileNumber is read, because setOtpData compares against it.
        setOtpData();
        if (mobileNumber != null && !mobileNumber.equalsIgnoreCase(""))
            tvMobileNumber.setText(mobileNumber + " ");

        // changeLocale also saves "en" under LANG_SEL, so the language preference is reset to
        // English each time this screen opens.
        changeLocale("en");
        loadLanguageData();

        // Starts the two-minute countdown; the resend link becomes visible only when it finishes.
        reverseTimer(120, tvOtpTimer);

        llLogin.setOnClickListener(this);
        llResend.setOnClickListener(this);

        // Starts listening for one verification SMS. The matching broadcast is handled by
        // SmsRetreiverRecever.
        smsRetrieverClient = SmsRetriever.getClient(this);
        smsRetrieverClient.startSmsRetriever();

    }

    /**
     * Prefills the code from the "OTP" extra only in a debuggable build or for the one hard-coded
     * mobile number. Otherwise the field is cleared, so the user or the SMS receiver must supply
     * the code. Nothing happens if the extra is absent.
     */
    private void setOtpData() {
        if (getIntent().hasExtra("OTP")) {
            if (!Config.getInstance().isTheBuildDebuggable() && !mobileNumber.equalsIgnoreCase("9000000001")) {
                etOTP.setText("");
            } else {
                etOTP.setText(getIntent().getExtras().getString("OTP"));
            }
        }
    }


    /**
     * Handles three views: login verifies the typed code, resend asks for a new code, and the edit
     * icon goes back to enter another number.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llLogin:
                // Verification needs a connection; with none, an alert is shown and nothing is
                // sent.
                if (NetworkUtility.isNetworkConnectionAvailable(OTPVerificationActivity.this)) {
                    if (etOTP.length() == 0) {
                        Toast.makeText(OTPVerificationActivity.this, getResources().getString(R.string.text_OtpError), Toast.LENGTH_SHORT).show();
                    } else {
                        // verifyOtp returns true when the request has started, and only then is
                        // the loader shown. The stored GCM_KEY, or an empty string, goes with the
                        // request, and the answer arrives as WS_VERIFY_OTP.
                        if (commonBL.verifyOtp(id, etOTP.getText().toString(), preferences.getStringFromPreference("GCM_KEY", ""))) {
                            showloader(getString(R.string.LOADER_MSG_VALIDATING_OTP));
                        }
                    }
                } else {
                    showNoInternetDialog();
                }
                break;

            case R.id.llResend:
                // Resend does nothing unless a mobile number was passed in. The SMS retriever is
                // restarted first so that the new message can also be caught.
                if (mobileNumber != null) {
                    if (smsRetrieverClient != null)
                        smsRetrieverClient.startSmsRetriever();
                    if (NetworkUtility.isNetworkConnectionAvailable(OTPVerificationActivity.this)) {
                        // The answer comes back as WS_GET_OPT_WITH_DLRS, which restarts the timer
                        // and refreshes id and the dealership list.
                        if (commonBL.getOtpWithDLRs(mobileNumber)) {
                            showloader(getString(R.string.LOADER_MSG_GENERATING_OTP));
                        }
                    } else {
                        showNoInternetDialog();
                    }
                }
                break;

            case R.id.ivEdit:
                // Returns to login to change the number. CLEAR_TOP removes the screens above an
                // existing login activity, and finish closes this one.
                Intent intent = new Intent(OTPVerificationActivity.this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;

            default:

                break;
        }
    }


    /**
     * Counts down Seconds plus one extra second and ticks once a second, showing mm:ss. For
     * example, with 119,500 ms left the whole seconds are 119, which is 1 minute and 59 seconds,
     * shown as 01:59 sec. The timer is kept in the static field so updateOtp and onDestroy can
     * cancel it.
     */
    public void reverseTimer(int Seconds, final TextView tv) {
        countDownTimer = new CountDownTimer(Seconds * 1000 + 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                int seconds = (int) (millisUntilFinished / 1000);
                int minutes = seconds / 60;
                seconds = seconds % 60;

                tv.setText(String.format("%02d", minutes) + ":" + String.format("%02d", seconds) + " sec");
            }

            public void onFinish() {
                // When time runs out, the timer text hides and the resend link shows. onFinish
                // uses the fields here rather than the tv parameter.
                tvOtpTimer.setVisibility(View.INVISIBLE);
                llResend.setVisibility(View.VISIBLE);
            }
        }.start();
    }


    /**
     * Every CommonBL request reports back here. response.method selects the step, and isError
     * decides between moving on and showing response.data as the alert message.
     */
    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {
            // Plain OTP result: data is the new request id, kept for the next verifyOtp. The field
            // is cleared, resend is hidden and the two-minute timer restarts.
            case WS_GET_OTP:
                if (!response.isError) {
                    hideloader();
                    id = (String) response.data;
                    etOTP.setText("");
                    llResend.setVisibility(View.GONE);
                    tvOtpTimer.setVisibility(View.VISIBLE);
                    reverseTimer(120, tvOtpTimer);
                    Toast.makeText(OTPVerificationActivity.this, getResources().getString(R.string.text_OtpSuccessSent), Toast.LENGTH_SHORT).show();
                } else {
                    hideloader();
                    llResend.setVisibility(View.VISIBLE);
                    showCustomDialog(OTPVerificationActivity.this, getResources().getString(R.string.text_Alert), (String) response.data, getString(R.string.OK), "", "");
                }
                break;
            // Resend result: data is a JSON string carrying the OTP value and the list of attached
            // dealerships, parsed below after the timer and field are reset.
            case WS_GET_OPT_WITH_DLRS:
                if (!response.isError) {
                    hideloader();

                    String otpWithDlr = (String) response.data;
                    etOTP.setText("");
                    llResend.setVisibility(View.GONE);
                    tvOtpTimer.setVisibility(View.VISIBLE);
                    reverseTimer(120, tvOtpTimer);
                    Toast.makeText(OTPVerificationActivity.this, getResources().getString(R.string.text_OtpSuccessSent), Toast.LENGTH_SHORT).show();

                    try {
                        // Any parsing failure, such as a missing key, drops into the catch. The
                        // stored dealership list then stays as it was, while the reset above has
                        // already happened.
                        JSONObject jsonObject = new JSONObject(otpWithDlr);
                        String otp = jsonObject.getString(JsonTags.OTP.name());
                        // id is cleared and set again only when the OTP value contains a dash,
                        // taking the part before the first dash; for "A-B", id becomes "A".
                        id = "";
                        Toast.makeText(OTPVerificationActivity.this, getResources().getString(R.string.text_OtpSuccessSent), Toast.LENGTH_SHORT).show();
                        if (otp.contains("-")) {
                            String[] splitOtp = otp.split("-");
                            id = splitOtp[0];
                            String encryptId = splitOtp[1];
                        }

                        // Each dealer object must carry every key read below except
                        // isGramPanchayat, which is optional; getString and getBoolean throw on a
                        // missing key.
                        JSONArray jsonArrayDealers = jsonObject.getJSONArray(JsonTags.subsidyDealers.name());
                        ArrayList<DealershipModel> dealershipsAttached = new ArrayList<>();
                        for (int i = 0; i < jsonArrayDealers.length(); i++) {

                            JSONObject jsonObjectDealers = jsonArrayDealers.getJSONObject(i);
                            DealershipModel dealershipModel = new DealershipModel();
                            dealershipModel.setDealerID(jsonObjectDealers.getString(JsonTags.DealerId.name()));
                            dealershipModel.setDealerCode(jsonObjectDealers.getString(JsonTags.DealerCode.name()));
                            dealershipModel.setName(jsonObjectDealers.getString(JsonTags.DealerName.name()));
                            dealershipModel.setLocation(jsonObjectDealers.getString(JsonTags.Location.name()));
                            dealershipModel.setUserID(jsonObjectDealers.getString(JsonTags.EmployeeId.name()));
                            dealershipModel.setContextID(jsonObjectDealers.getString(JsonTags.ContextID.name()));
                            dealershipModel.setBranchID(jsonObjectDealers.getString(JsonTags.BranchId.name()));
                            dealershipModel.setSubsidy(jsonObjectDealers.getBoolean(JsonTags.isSubsidy.name()));
                            // When the key is absent, the flag keeps whatever value a new model
                            // starts with.
                            if (jsonObjectDealers.has(JsonTags.isGramPanchayat.name())) {
                                dealershipModel.setGramPanchayat(jsonObjectDealers.getBoolean(JsonTags.isGramPanchayat.name()));
                            }
                            // The dealer type comes from the two flags. Neither set gives 0,
                            // subsidy alone gives 1, and Gram Panchayat gives 2 whether or not
                            // subsidy is set. Example: isSubsidy true with isGramPanchayat false
                            // gives 1.
                            if ((dealershipModel.isSubsidy() || dealershipModel.isGramPanchayat())) {
                                if (!dealershipModel.isGramPanchayat()) {
                                    dealershipModel.setDealerTypeID(1);
                                } else {
                                    dealershipModel.setDealerTypeID(2);
                                }
                            } else {
                                dealershipModel.setDealerTypeID(0);
                            }
                            // Only type 0 dealers start selected, so several can be selected at
                            // once; the dealership popup's submit then takes the last of them.
                            if (dealershipModel.getDealerTypeID() == 0) {
                                dealershipModel.setSelected(true);
                            }
                            dealershipsAttached.add(dealershipModel);
                        }

                        // WS_VERIFY_OTP reads this saved list to decide whether the user must
                        // choose a dealership first.
                        preferences.addPreferenceObject(OTPVerificationActivity.this, Preferences.DEALERSHIPS_ATTACHED, dealershipsAttached);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    hideloader();
                    llResend.setVisibility(View.VISIBLE);
                    showCustomDialog(OTPVerificationActivity.this, getResources().getString(R.string.text_Alert), (String) response.data, getString(R.string.OK), "", "");
                }
                break;
            case WS_VERIFY_OTP:
                if (!response.isError) {
                    // The user id and FM flag are stored at once. The rest of the profile waits
                    // for saveDetails, which may run only after the dealership choice.
                    validateDO = (ValidateDO) response.data;
                    preferences.saveIntInPreference("UserId", validateDO.UserId);
                    preferences.saveBooleanInPreference("IS_FM_ENABLED", validateDO.isFMEnable);
                    // More than one attached dealership means the user picks one first. The popup
                    // then copies the chosen dealer into validateDO and calls saveDetails.
                    ArrayList<DealershipModel> arrDealer = (ArrayList<DealershipModel>) preferences.getPreferenceObject(OTPVerificationActivity.this, Preferences.DEALERSHIPS_ATTACHED);
                    if (arrDealer.size() > 1) {
                        showPopupToChooseDealership();
                    } else {
                        saveDetails();
                    }
                } else {
                    hideloader();
                    showCustomDialog(OTPVerificationActivity.this, getResources().getString(R.string.text_Alert), (String) response.data, getString(R.string.OK), "", "");
                }
                break;
            // Masters result: stores the sync settings, replaces the dealership list with the
            // server's copy, and marks the current dealer again before the slower work below.
            case WS_GET_MASTERS:
                if (!response.isError) {
                    masterDo = (MasterDo) response.data;
                    preferences.saveStringInPreference("SYNC_DATE_TIME", masterDo.Date);
                    // GET_UPDATES_BIT is set to 1 here; saveDetails resets it to 0 whenever it
                    // wipes the master tables.
                    preferences.saveIntInPreference(Preferences.GET_UPDATES_BIT, 1);
                    preferences.saveStringInPreference(Preferences.SPARE_MRP_PWD, masterDo.SpareMRPPwd);
                    preferences.saveIntInPreference(Preferences.SERVICE_DUE_DAYS, masterDo.ServiceDueDays);
                    preferences.saveIntInPreference(Preferences.SERVICE_DUE_HOURS, masterDo.ServiceDueHours);
                    // Overwrites the list saved earlier, so saveDealerSelection must run after
                    // this line to restore the selected flags.
                    preferences.addPreferenceObject(getBaseContext(), Preferences.DEALERSHIPS_ATTACHED, masterDo.arrDealerships);
                    saveDealerSelection();
                    if (masterDo != null) {
                        // Database work runs off the UI thread in this order: rebuild the OEM
                        // complaint tables, insert the masters, cache lookup lists in TinyDB, then
                        // request transactions. showloader posts to the UI thread, so it can be
                        // called from here.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                deleteAndAddOEMComplaintsTables();
                                new SalesmanDA().insertMasters(masterDo);
                                getTinyDBData(OTPVerificationActivity.this);
                                // Transactions are requested with the dealer, company and user ids
                                // from preferences, which saveDetails and saveDealerSelection have
                                // just written; the answer arrives as WS_TRANSACTIONS.
                                if (commonBL.getTransactions("", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                                    showloader(getString(R.string.LOADER_MSG_LOADING_TRANSACTIONAL));
                                }
                            }
                        }).start();
                    }
                } else {
                    hideloader();
                    // The "MasterError" flag makes the OK button clear preferences and return to
                    // login.
                    showCustomDialog(OTPVerificationActivity.this, getResources().getString(R.string.text_Alert), (String) response.data, getString(R.string.OK), "", "MasterError");
                }
                break;
            case WS_TRANSACTIONS:
                if (!response.isError) {
                    transactionsDO = (TransactionsDO) response.data;
                    if (transactionsDO != null) {
                        // The inserts run in the background, and the thread returns to the UI
                        // thread only to route the user.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                preferences.saveStringInPreference(Preferences.LAST_SYNC_TIME, transactionsDO.Date);
                                // Existing transactions are removed before the new ones are
                                // inserted, so each sync replaces the stored rows instead of
                                // adding to them.
                                new SalesmanDA().deleteTranstactions();
                                // The presence of TaxId in tbl_sale_accessories decides for both
                                // accessory tables whether the three tax columns are added.
                                if (!new SalesmanDA().columnExistsInTable("tbl_sale_accessories", "TaxId")) {

                                    new SalesmanDA().addColumnTable("tbl_sale_accessories", "TaxId", "INTEGER");
                                    new SalesmanDA().addColumnTable("tbl_sale_accessories", "TaxAmount", "VARCHAR");
                                    new SalesmanDA().addColumnTable("tbl_sale_accessories", "TaxPercent", "VARCHAR");

                                    new SalesmanDA().addColumnTable("tbl_sale_offline_accessories", "TaxId", "INTEGER");
                                    new SalesmanDA().addColumnTable("tbl_sale_offline_accessories", "TaxAmount", "VARCHAR");
                                    new SalesmanDA().addColumnTable("tbl_sale_offline_accessories", "TaxPercent", "VARCHAR");
                                }
                                new SalesmanDA().insertTransactions(transactionsDO.arrLeadsDOs);
                                new SalesManagerDA().insertNotifications(transactionsDO.arrNotificationDos);
                                new SalesManagerDA().insertTargets(transactionsDO.arrTargetsDOs);

                                LogUtils.errorLog("Data inserted", "");
                                // Routing touches views and starts activities, so it is posted
                                // back to the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // RCNM and SMN roles pick a language before moving on.
                                        // Every other role is set to English and routed directly
                                        // by role code.
                                        if (preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.RCNM) || preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.SMN)) {
                                            if (arrLanguage.size() > 0) {
                                                // Marks the entry whose code matches the saved
                                                // language and clears the rest. After onCreate's
                                                // changeLocale("en"), the saved value is normally
                                                // "en".
                                                if (!(preferences.getStringFromPreference(Preferences.LANG_SEL, "").equalsIgnoreCase(""))) {
                                                    for (int i = 0; i < arrLanguage.size(); i++) {
                                                        if (arrLanguage.get(i).LangCode.equalsIgnoreCase(preferences.getStringFromPreference(Preferences.LANG_SEL, ""))) {
                                                            arrLanguage.get(i).isSelect = true;
                                                        } else {
                                                            arrLanguage.get(i).isSelect = false;
                                                        }
                                                    }
                                                }
                                                // arrLanguage holds the ten entries from
                                                // loadLanguageData here, so the dialog is shown and
                                                // the loader hidden.
                                                showLanguageDialog(arrLanguage);
                                                hideloader();
                                            }
                                        } else {
                                            // These are the same defaults the language dialog's
                                            // close button writes: locale "en" with id "1", which
                                            // matches the English entry in loadLanguageData.
                                            changeLocale("en");
                                            preferences.saveStringInPreference(Preferences.LANG_SEL_ID, "1");
                                            preferences.saveStringInPreference(Preferences.LANG_SEL, "en");
                                            if (preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.INS)) {
                                                // Installers need their install list first; the
                                                // loader stays up until WS_GET_INSTALLER_LIST
                                                // arrives.
                                                if (commonBL.getInstallerList(validateDO.DealerId, validateDO.CompanyId, validateDO.UserId)) {
                                                    showloader(getString(R.string.LOADER_MSG_INSTALLATION_LIST));
                                                }
                                            } else if (preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.WMGR)) {
                                                Intent intent = new Intent(OTPVerificationActivity.this, OptionsStoreManagerActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(intent);
                                                finish();
                                            } else if (preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.SVMGR)) {
                                                Intent intent = new Intent(OTPVerificationActivity.this, OptionsServiceManagerActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(intent);
                                                finish();
                                            } else {
                                                Intent intent = new Intent(OTPVerificationActivity.this, NewOptionsMenuActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    }
                                });
                            }
                        }).start();
                    }
                } else {
                    hideloader();
                    showCustomDialog(OTPVerificationActivity.this, getResources().getString(R.string.text_Alert), (String) response.data, getString(R.string.OK), "", "");
                }
                break;
            // Installer list result: on success the install table is emptied and refilled. The
            // installer screen opens whether the call succeeded or failed, but a null payload
            // leaves the user on this screen with the loader hidden.
            case WS_GET_INSTALLER_LIST:
                if (!response.isError) {
                    installerDataDo = (InstallerDataDo) response.data;
                    if (installerDataDo != null) {
                        new SalesManagerDA().deleteAllCloseLeads("tbl_installlist");
                        new SalesManagerDA().insertInstallList(installerDataDo);
                        Intent intent = new Intent(OTPVerificationActivity.this, OptionsInstallerActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    Intent intent = new Intent(OTPVerificationActivity.this, OptionsInstallerActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
                hideloader();
                break;
        }
    }

    /**
     * Called on the background thread before the masters are inserted. It passes six table names,
     * each with a fixed column list; four of the lists have an IsActive column that defaults to Y.
     */
    private void deleteAndAddOEMComplaintsTables() {
        new SalesmanDA().deleteAndAddTable("tbl_oem_complaints_complaint_part", "(\"Id\" INTEGER, \"Name\" VARCHAR, \"IsActive\" VARCHAR NOT NULL  DEFAULT Y)");
        new SalesmanDA().deleteAndAddTable("tbl_oem_complaints_customer_complaint", "(\"Id\" INTEGER, \"Name\" VARCHAR, \"PartId\" INTEGER,  \"IsActive\" VARCHAR NOT NULL  DEFAULT Y)");
        new SalesmanDA().deleteAndAddTable("tbl_oem_complaints_dealer_observation", "(\"Id\" INTEGER, \"ComplaintId\" INTEGER, \"Name\" VARCHAR, \"ObservationCode\" VARCHAR,  \"IsActive\" VARCHAR NOT NULL  DEFAULT Y)");
        new SalesmanDA().deleteAndAddTable("tbl_oem_complaints_make", "(\"Id\" INTEGER, \"Name\" VARCHAR, \"IsActive\" VARCHAR NOT NULL  DEFAULT Y)");
        new SalesmanDA().deleteAndAddTable("tbl_oem_complaints_supplier_part_mapping", "(\"Id\" INTEGER, \"ComplaintPartId\" INTEGER, \"SupplierId\" INTEGER)");
        new SalesmanDA().deleteAndAddTable("tbl_oem_tyre_tube_specs", "(\"Id\" INTEGER, \"Type\" VARCHAR, \"Specification\" VARCHAR)");


    }

    /**
     * Finds the entry in the saved dealership list whose id equals the stored DEALER_ID and copies
     * its name, location, code and ids back into preferences. That entry is marked selected and
     * the others are unmarked. With one or no dealerships nothing changes. Example: DEALER_ID 12
     * with entries "7" and "12" selects the second.
     */
    private void saveDealerSelection() {
        ArrayList<DealershipModel> arrDealer = (ArrayList<DealershipModel>) preferences.getPreferenceObject(getBaseContext(), Preferences.DEALERSHIPS_ATTACHED);
        if (arrDealer.size() > 1) {
            for (int i = 0; i < arrDealer.size(); i++) {
                // DEALER_ID is an int preference while the model id is a string, so the int is
                // turned into text before comparing. The matched ids must be numeric strings or
                // parseInt throws below.
                if (String.valueOf(preferences.getIntFromPreference(Preferences.DEALER_ID, 0)).equalsIgnoreCase(arrDealer.get(i).getDealerID())) {
                    preferences.saveStringInPreference(Preferences.DEALER_NAME, arrDealer.get(i).getName());
                    preferences.saveStringInPreference(Preferences.DEALER_LOCATION, arrDealer.get(i).getLocation());
                    preferences.saveStringInPreference(Preferences.DEALER_CODE, arrDealer.get(i).getDealerCode());

                    preferences.saveIntInPreference(Preferences.DEALER_ID, Integer.parseInt(arrDealer.get(i).getDealerID()));
                    preferences.saveIntInPreference(Preferences.USER_ID, Integer.parseInt(arrDealer.get(i).getUserID()));
                    preferences.saveIntInPreference("BRANCH_ID", Integer.parseInt(arrDealer.get(i).getBranchID()));
                    preferences.saveIntInPreference(Preferences.CONTEXT_ID, Integer.parseInt(arrDealer.get(i).getContextID()));
                    arrDealer.get(i).setSelected(true);
                } else {
                    arrDealer.get(i).setSelected(false);
                }
                // The list is saved back after each entry, so the last save holds every flag.
                preferences.addPreferenceObject(OTPVerificationActivity.this, Preferences.DEALERSHIPS_ATTACHED, arrDealer);
            }
        }
    }

    /**
     * Writes the verified profile to preferences and wipes local data when the dealer or user has
     * changed. It then sends a multi-role user to role selection or fetches masters. A DealerId of
     * 0 instead loads the RCNM dealer list and opens dealer selection, and the flow continues in
     * onActivityResult.
     */
    private void saveDetails() {
        preferences.saveStringInPreference(Preferences.USER_NAME, validateDO.UserName);
        preferences.saveStringInPreference(Preferences.USER_PIC, validateDO.Image);
        preferences.saveStringInPreference(Preferences.TOKEN, validateDO.Token);
        preferences.saveStringInPreference(Preferences.EMAIL, validateDO.Email);
        preferences.saveStringInPreference(Preferences.ROLE_CODE, validateDO.RoleCode);
        preferences.saveStringInPreference(Preferences.ROLE_NAME, validateDO.RoleName);
        preferences.saveIntInPreference(Preferences.COMPANY_ID, validateDO.CompanyId);
        preferences.saveStringInPreference(Preferences.COMPANY_NAME, validateDO.CompanyName);
        preferences.saveIntInPreference("STATE_ID", validateDO.StateId);
        preferences.saveStringInPreference("STATE_NAME", validateDO.StateName);
        preferences.saveStringInPreference("BRANCH_NAME", validateDO.BranchName);
        preferences.saveIntInPreference(Preferences.RCNM_EMPLOYEE_ID, validateDO.SMGREmployeeId);
        preferences.saveStringInPreference(Preferences.DEALER_NAME, validateDO.DealerName);
        preferences.saveStringInPreference(Preferences.DEALER_LOCATION, validateDO.DealerLocation);
        preferences.saveStringInPreference(Preferences.DEALER_CODE, validateDO.DealerCode);
        preferences.saveIntInPreference(Preferences.USER_ID, validateDO.UserId);
        preferences.saveIntInPreference("BRANCH_ID", validateDO.BranchId);
        preferences.saveIntInPreference(Preferences.CONTEXT_ID, validateDO.ContextId);
        preferences.saveStringInPreference(Preferences.MOBILE_NUMBER, mobileNumber);

        // A nonzero DealerId means the dealer is already known.
        if (validateDO.DealerId != 0) {
            // If the dealer matches the stored one, local data is kept. A different dealer clears
            // the tables, the master tables and the sync date, so masters are fetched from
            // scratch.
            if (preferences.getIntFromPreference(Preferences.DEALER_ID, 0) == validateDO.DealerId) {
                preferences.saveIntInPreference(Preferences.DEALER_ID, validateDO.DealerId);
            } else {
                new SalesmanDA().deleteTables();
                preferences.saveStringInPreference("SYNC_DATE_TIME", "");
                new SalesmanDA().deleteMasterTables();
                preferences.saveIntInPreference(Preferences.GET_UPDATES_BIT, 0);
                preferences.saveIntInPreference(Preferences.DEALER_ID, validateDO.DealerId);
            }

            // A user different from OLD_USER_ID also clears local data, even when the dealer
            // matched.
            if (preferences.getIntFromPreference(Preferences.OLD_USER_ID, 0) != validateDO.UserId) {
                new SalesmanDA().deleteTables();
                new SalesmanDA().deleteMasterTables();
                preferences.saveIntInPreference(Preferences.GET_UPDATES_BIT, 0);
                preferences.saveStringInPreference("SYNC_DATE_TIME", "");
            }

            // RCNM dealers are replaced only when the response lists some; otherwise the old rows
            // stay.
            if (validateDO.arrRcnmDealersDOs != null && validateDO.arrRcnmDealersDOs.size() > 0) {
                new SalesManagerDA().deleteAllCloseLeads("tbl_rcnm_dealers");
                new SalesManagerDA().deleteAllCloseLeads("tbl_rcnm_dealer_employess");
                new SalesManagerDA().insertRcnmDealers(validateDO.arrRcnmDealersDOs);
            }

            // Uses the same matching as saveDealerSelection, but stops at the first match and
            // rewrites every selected flag so exactly one entry is marked.
            ArrayList<DealershipModel> arrDealer = (ArrayList<DealershipModel>) preferences.getPreferenceObject(getBaseContext(), Preferences.DEALERSHIPS_ATTACHED);
            if (arrDealer.size() > 1) {
                for (int i = 0; i < arrDealer.size(); i++) {
                    if (String.valueOf(preferences.getIntFromPreference(Preferences.DEALER_ID, 0)).equalsIgnoreCase(arrDealer.get(i).getDealerID())) {
                        preferences.saveStringInPreference(Preferences.DEALER_NAME, arrDealer.get(i).getName());
                        preferences.saveStringInPreference(Preferences.DEALER_LOCATION, arrDealer.get(i).getLocation());
                        preferences.saveStringInPreference(Preferences.DEALER_CODE, arrDealer.get(i).getDealerCode());

                        preferences.saveIntInPreference(Preferences.DEALER_ID, Integer.parseInt(arrDealer.get(i).getDealerID()));
                        preferences.saveIntInPreference(Preferences.USER_ID, Integer.parseInt(arrDealer.get(i).getUserID()));
                        preferences.saveIntInPreference("BRANCH_ID", Integer.parseInt(arrDealer.get(i).getBranchID()));
                        preferences.saveIntInPreference(Preferences.CONTEXT_ID, Integer.parseInt(arrDealer.get(i).getContextID()));
                        for (int j = 0; j < arrDealer.size(); j++) {
                            arrDealer.get(j).setSelected(j == i);
                        }

                        preferences.addPreferenceObject(OTPVerificationActivity.this, Preferences.DEALERSHIPS_ATTACHED, arrDealer);
                        break;
                    }
                }
            }

            // With more than one role, the role preferences are blanked and the roles stored so
            // RolesActivity can ask. validateDO travels as an intent extra, which requires it to
            // be Serializable or Parcelable.
            if (validateDO.arrRoles.size() > 1) {
                hideloader();
                preferences.saveStringInPreference(Preferences.ROLE_CODE, "");
                preferences.saveStringInPreference(Preferences.ROLE_NAME, "");
                new SalesManagerDA().insertUserRoles(validateDO.arrRoles);
                Intent intent = new Intent(OTPVerificationActivity.this, RolesActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("object", validateDO);
                startActivity(intent);
                finish();
            } else {
                // The six warranty-related tables are created only when tbl_warrantytypes is
                // missing, so that one table's presence stands for all six.
                if (!new SalesmanDA().isTableExists("tbl_warrantytypes")) {
                    new SalesmanDA().addTable("tbl_warrantytypes", "(\"Id\" INTEGER, \"Code\" VARCHAR, \"Name\" VARCHAR, \"IsActive\" VARCHAR NOT NULL  DEFAULT Y)");
                    new SalesmanDA().addTable("tbl_goodwillreasons", "(\"Id\" INTEGER, \"Code\" VARCHAR, \"Name\" VARCHAR, \"IsActive\" VARCHAR NOT NULL  DEFAULT Y)");
                    new SalesmanDA().addTable("tbl_goodwillmappings", "(\"Id\" INTEGER,\"FailureTypeId\" INTEGER,\"GoodwillType\" VARCHAR, \"GoodwillPercent\" VARCHAR, \"ClaimCode\" VARCHAR, \"IsActive\" VARCHAR NOT NULL  DEFAULT Y)");
                    new SalesmanDA().addTable("tbl_defectcodes", "(\"Id\" INTEGER, \"Code\" VARCHAR, \"Name\" VARCHAR, \"GroupCode\" VARCHAR, \"IsActive\" VARCHAR NOT NULL  DEFAULT Y)");
                    new SalesmanDA().addTable("tbl_identificationcodes", "(\"Id\" INTEGER, \"Code\" VARCHAR, \"Name\" VARCHAR, \"IsActive\" VARCHAR NOT NULL  DEFAULT Y)");
                    new SalesmanDA().addTable("tbl_packingtypes", "(\"Id\" INTEGER, \"Code\" VARCHAR, \"Name\" VARCHAR, \"IsActive\" VARCHAR NOT NULL  DEFAULT Y)");
                }
                // After a wipe above, SYNC_DATE_TIME is empty and is passed as the sync date. The
                // reply comes back as WS_GET_MASTERS.
                if (commonBL.getMasters(preferences.getStringFromPreference("SYNC_DATE_TIME", ""), validateDO.DealerId, validateDO.CompanyId, validateDO.UserId)) {
                    showloader(getString(R.string.LOADING_MASTERS));
                }
            }
        } else {
            // DealerId 0: the database work runs on a background thread, the fetch date is stored
            // in RCNM_DEALER_DATE, and DealerSelectionActivity opens for a result with
            // UPDATE_DEALER_REQUEST.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new SalesManagerDA().deleteAllCloseLeads("tbl_rcnm_dealers");
                    new SalesManagerDA().deleteAllCloseLeads("tbl_rcnm_dealer_employess");
                    new SalesManagerDA().insertRcnmDealers(validateDO.arrRcnmDealersDOs);
                    preferences.saveStringInPreference(Preferences.RCNM_DEALER_DATE, CalendarUtils.getCurrentDate());
                    Intent intent = new Intent(OTPVerificationActivity.this, DealerSelectionActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("object", validateDO);
                    startActivityForResult(intent, UPDATE_DEALER_REQUEST);
                }
            }).start();
        }
    }

    /**
     * Single-choice popup over the saved dealership list. Submit copies the chosen dealer into
     * validateDO and then runs saveDetails, so the stored profile uses that dealer. The close row
     * is hidden and the dialog cannot be cancelled, so submit is the only button offered.
     */
    private void showPopupToChooseDealership() {
        final Dialog dialog = new Dialog(OTPVerificationActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsubmit);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        LinearLayout llClose = dialog.findViewById(R.id.llClose);
        final ListView lvItemsSearch = dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvSubmit = dialog.findViewById(R.id.tvSubmit);
        llClose.setVisibility(View.GONE);
        // The list is read fresh from preferences. The adapter and both click handlers share this
        // one list object, so taps are visible to submit without saving.
        final ArrayList<DealershipModel> arrDealer = (ArrayList<DealershipModel>) preferences.getPreferenceObject(OTPVerificationActivity.this, Preferences.DEALERSHIPS_ATTACHED);
        final DealershipAdapter adapter = new DealershipAdapter(OTPVerificationActivity.this, arrDealer);
        lvItemsSearch.setAdapter(adapter);
        tvTitle.setText(getResources().getString(R.string.SWITCH_DEALERSHIP));
        tvSubmit.setVisibility(View.VISIBLE);
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
        lvItemsSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // A tapped row becomes the only selected one, and the list redraws.
                for (int i = 0; i < arrDealer.size(); i++) {
                    if (i == position) {
                        arrDealer.get(i).setSelected(true);
                    } else {
                        arrDealer.get(i).setSelected(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Takes the last selected entry. If no row was tapped, several type 0 dealers may
                // be preselected: with types 0, 1, 0 the third is used. With none selected,
                // validateDO keeps the server's dealer.
                DealershipModel dealershipModel = null;
                for (int i = 0; i < arrDealer.size(); i++) {
                    if (arrDealer.get(i).isSelected()) {
                        dealershipModel = arrDealer.get(i);
                    }
                }
                if (dealershipModel != null) {
                    // The model ids are strings and must be numeric, or parseInt throws here.
                    validateDO.DealerId = Integer.parseInt(dealershipModel.getDealerID());
                    validateDO.DealerCode = dealershipModel.getDealerCode();
                    validateDO.DealerLocation = dealershipModel.getLocation();
                    validateDO.DealerName = dealershipModel.getName();
                    validateDO.UserId = Integer.parseInt(dealershipModel.getUserID());
                    validateDO.BranchId = Integer.parseInt(dealershipModel.getBranchID());
                    validateDO.ContextId = Integer.parseInt(dealershipModel.getContextID());
                }
                saveDetails();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Continues saveDetails after dealer selection, but only for result code 999. It clears tables
     * when the user changed, then, as saveDetails does, either opens role selection or requests
     * masters, this time with ids read from preferences.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == UPDATE_DEALER_REQUEST && resultCode == 999) {
            if (preferences.getIntFromPreference(Preferences.OLD_USER_ID, 0) != validateDO.UserId) {
                new SalesmanDA().deleteTables();
                preferences.saveStringInPreference("SYNC_DATE_TIME", "");
            }
            if (validateDO.arrRoles.size() > 1) {
                preferences.saveStringInPreference(Preferences.ROLE_CODE, "");
                preferences.saveStringInPreference(Preferences.ROLE_NAME, "");
                new SalesManagerDA().insertUserRoles(validateDO.arrRoles);
                Intent i = new Intent(this, RolesActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("object", validateDO);
                startActivity(i);
                finish();
            } else if (commonBL.getMasters(preferences.getStringFromPreference("SYNC_DATE_TIME", ""), preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                showloader(getString(R.string.LOADING_MASTERS));
            }
        }
    }


    /**
     * Language picker for RCNM and SMN users. Any choice, or the close button, ends this screen
     * and opens the installer or options home, chosen by the stored role name rather than the role
     * code.
     */
    public void showLanguageDialog(final ArrayList<Language> arrLanguage) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_language);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        LinearLayout llClose = dialog.findViewById(R.id.llClose);
        final ListView lvLanguage = dialog.findViewById(R.id.lvLanguage);

        final LanguagesAdapter adapter = new LanguagesAdapter(OTPVerificationActivity.this, arrLanguage, 1);
        lvLanguage.setAdapter(adapter);


        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close falls back to English with id "1", the same defaults the routing for other
                // roles writes.
                changeLocale("en");
                preferences.saveStringInPreference(Preferences.LANG_SEL_ID, "1");
                preferences.saveStringInPreference(Preferences.LANG_SEL, "en");
                if (preferences.getStringFromPreference(Preferences.ROLE_NAME, "").equalsIgnoreCase("Installer")) {
                    Intent intent = new Intent(OTPVerificationActivity.this, OptionsInstallerActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else { // Call intent to open Options Activity for non-Installer roles
                    Intent intent = new Intent(OTPVerificationActivity.this, NewOptionsMenuActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
                dialog.dismiss();
            }
        });

        lvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Saves both the code and the id of the chosen entry, then marks it, refreshes the
                // list and applies the locale before leaving.
                String code = arrLanguage.get(position).LangCode;
                preferences.saveStringInPreference(Preferences.LANG_SEL_ID, arrLanguage.get(position).LangID);
                preferences.saveStringInPreference(Preferences.LANG_SEL, code);
                for (int i = 0; i < arrLanguage.size(); i++) {
                    if (i == position) {
                        arrLanguage.get(i).isSelect = true;
                    } else {
                        arrLanguage.get(i).isSelect = false;
                    }
                }
                adapter.Refresh(arrLanguage);
                changeLocale(code);
                if (preferences.getStringFromPreference(Preferences.ROLE_NAME, "").equalsIgnoreCase("Installer")) {
                    Intent intent = new Intent(OTPVerificationActivity.this, OptionsInstallerActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(OTPVerificationActivity.this, NewOptionsMenuActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Empty codes are ignored. Otherwise the code becomes the default locale, is saved under
     * LANG_SEL, and is applied to the base context's resources so later string lookups use it.
     * Example: "hi" builds Locale("hi").
     */
    public void changeLocale(String lang) {
        if (lang.equalsIgnoreCase(""))
            return;
        myLocale = new Locale(lang);
        saveLocale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Writes only LANG_SEL; the matching LANG_SEL_ID is written separately by the language dialog
     * and the routing code.
     */
    public void saveLocale(String lang) {
        preferences.saveStringInPreference(Preferences.LANG_SEL, lang);
    }

    /**
     * Alert with up to two buttons, where an empty label hides that button. It cannot be
     * cancelled, so a visible button is the way out. flag selects extra behaviour for OK: only
     * "MasterError" has any, and the empty string means none.
     */
    public void showCustomDialog(Context context, String title, String message, String btnOkText, final String btnCancelText, final String flag) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = dialog.findViewById(R.id.tvDesc);
        tvTitle.setText(title);
        tvDesc.setText(message);
        TextView tvOk = dialog.findViewById(R.id.tvOk);
        TextView tvCancel = dialog.findViewById(R.id.tvCancel);
        if (!btnOkText.equalsIgnoreCase("")) {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(btnOkText);
        } else {
            tvOk.setVisibility(View.GONE);
        }
        if (!btnCancelText.equalsIgnoreCase("")) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(btnCancelText);
        } else {
            tvCancel.setVisibility(View.GONE);
        }

        tvOk.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (!flag.equalsIgnoreCase("")) {
                    if (flag.equalsIgnoreCase("MasterError")) {
                        // After a masters failure, the sync date and all preferences are cleared
                        // and login opens in a new task with the screens above it cleared; this
                        // activity is not finished here.
                        preferences.saveStringInPreference("SYNC_DATE_TIME", "");
                        preferences.clearAllPrefereces(OTPVerificationActivity.this, "");
                        Intent i = new Intent(OTPVerificationActivity.this, LoginActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    }
                }
                dialog.dismiss();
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
     * Posts to the UI thread so the background threads started in dataRetreived can call it.
     */
    public void showloader(String msg) {
        runOnUiThread(new RunCustomShowLoader(msg));
    }

    /**
     * Also posted to the UI thread; errors while dismissing are printed and ignored.
     */
    public void hideloader() {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fixed list of ten languages in alphabetical order of English name. Each has a locale code
     * for changeLocale and an id string stored as LANG_SEL_ID, and none starts selected.
     */
    private void loadLanguageData() {
        arrLanguage.clear();
        Language l = new Language();
        l.LangID = "10";
        l.LangCode = "bn";
        l.Language = "Bengali";
        l.isSelect = false;
        arrLanguage.add(l);

        l = new Language();
        l.LangID = "1";
        l.LangCode = "en";
        l.Language = "English";
        l.isSelect = false;
        arrLanguage.add(l);

        l = new Language();
        l.LangID = "9";
        l.LangCode = "gu";
        l.Language = "Gujarati";
        l.isSelect = false;
        arrLanguage.add(l);

        l = new Language();
        l.LangID = "2";
        l.LangCode = "hi";
        l.Language = "Hindi";
        l.isSelect = false;
        arrLanguage.add(l);

        l = new Language();
        l.LangID = "7";
        l.LangCode = "kn";
        l.Language = "Kannada";
        l.isSelect = false;
        arrLanguage.add(l);

        l = new Language();
        l.LangID = "8";
        l.LangCode = "ml";
        l.Language = "Malayalam";
        l.isSelect = false;
        arrLanguage.add(l);

        l = new Language();
        l.LangID = "4";
        l.LangCode = "mr";
        l.Language = "Marathi";
        l.isSelect = false;
        arrLanguage.add(l);

        l = new Language();
        l.LangID = "3";
        l.LangCode = "pa";
        l.Language = "Punjabi";
        l.isSelect = false;
        arrLanguage.add(l);

        l = new Language();
        l.LangID = "5";
        l.LangCode = "ta";
        l.Language = "Tamil";
        l.isSelect = false;
        arrLanguage.add(l);

        l = new Language();
        l.LangID = "6";
        l.LangCode = "te";
        l.Language = "Telugu";
        l.isSelect = false;
        arrLanguage.add(l);

    }

    /**
     * Shared alert for a missing connection; OK only closes it.
     */
    public void showNoInternetDialog() {
        showCustomDialog(OTPVerificationActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_IntEnable), getString(R.string.OK), "", "");
    }

    public void showNoDataDialog(String message) {
        showCustomDialog(OTPVerificationActivity.this, getResources().getString(R.string.text_Alert), message, getString(R.string.OK), "", "");
    }

    /**
     * Builds the loader on first use and reuses it after that, resetting the layout and
     * full-screen size each time. Back press and outside taps cannot close it, and an empty
     * message keeps the layout's own text.
     */
    class RunCustomShowLoader implements Runnable {
        String msg;

        public RunCustomShowLoader(String msg) {
            this.msg = msg;
        }

        public void run() {
            try {
                if (dialog == null) {
                    dialog = new Dialog(OTPVerificationActivity.this);
                }
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.loading);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                dialog.getWindow().setAttributes(lp);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                TextView tvMessage = dialog.findViewById(R.id.tvMessage);
                if (!msg.equalsIgnoreCase("")) {
                    tvMessage.setText(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs after the masters are inserted. It reads three lookup lists from the database and
     * caches each in TinyDB under a fixed key. A null or empty list is skipped, leaving any
     * earlier cached value in place.
     */
    public void getTinyDBData(Context context) {
        ArrayList<ItemDO> defectArrayList = new SalesmanDA().getDefectTypes();
        ArrayList<DistrictsDO> returnTypesArrayList = new SalesmanDA().getSparePurchaseReturnType();
        ArrayList<DistrictsDO> saleReturnsArraylist = new SalesmanDA().getSpareSaleReturnType();
        if (defectArrayList != null && defectArrayList.size() > 0) {
            new TinyDB(context).putListObject("DefecctTypes", defectArrayList);
        }
        if (returnTypesArrayList != null && returnTypesArrayList.size() > 0) {
            new TinyDB(context).putDistrictObject("SparePurchaseReturnTypes", returnTypesArrayList);
        }
        if (saleReturnsArraylist != null && saleReturnsArraylist.size() > 0) {
            new TinyDB(context).putDistrictObject("SpareSaleReturnTypes", saleReturnsArraylist);
        }
    }

    /**
     * Cancels the shared timer so it stops ticking against views of a closed screen, and dismisses
     * the loader.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * The loader closes whenever the screen leaves the foreground. It reappears only when
     * showloader is called again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Static receiver for the SMS retriever broadcast. It holds no reference to an activity and
     * reaches the screen only through the static etOTP and countDownTimer fields.
     */
    public static class SmsRetreiverRecever extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            // Other broadcast actions are ignored.
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

                // Only a successful status is handled; a timeout or any other code does nothing.
                switch (status.getStatusCode()) {
                    case CommonStatusCodes.SUCCESS:
                        // Get SMS message contents
                        try {
                            String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                            // The code starts two characters after the first comma and ends at the next space
                            int i = 0, start = 0, end = 0;
                            // Example: "Your code, 1234 is valid" has its comma at index 9, so
                            // start is 11, and the first space after it is at 15, giving "1234".
                            // With no comma, indexOf returns -1 and start becomes 1.
                            start = message.indexOf(',') + 2;
                            for (i = start; i < message.length(); i++) {
                                char c = message.charAt(i);

                                // If no space follows, end stays 0, substring throws, and the
                                // catch leaves the field unchanged.
                                if (c == ' ') {
                                    end = i;
                                    break;
                                }
                            }

                            String reuslt = message.substring(start, end);
                            updateOtp(reuslt);
                            // Moves the cursor to the end of the pasted code.
                            etOTP.setSelection(reuslt.length());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
    }
}
