/*
 * Runs a form that records a tractor and its customer, then sends both to the server through
 * CommonBL. Location is picked as a cascade of state, district, tehsil and village. loadStatesData
 * asks for one level at a time, and the type field tells dataRetreived which list each response
 * fills. Picking a level clears every level below it and requests the next one. Models and
 * materials are read from local data-access classes on background threads and applied on the UI
 * thread. Saving goes validate, confirm dialog, OnButtonYesClick, then dataRetreived, and a
 * duplicate-mobile reply can resend the same TractorDo with an "S" or "U" flag.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.InstModelAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.listners.ModelListner;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.InstModelDO;
import com.velmera.swaraj.cdms.objects.MaterialsDO;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.utils.Utilities;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The activity is its own listener for view clicks, server responses (DataListener), model list
 * refills from InstModelAdapter (ModelListner) and the yes/no buttons of its confirm dialogs.
 */
public class AddNewTractorCustomerActivity extends BaseActivity implements View.OnClickListener, DataListener, ModelListner, OnButtonYesClickListner, OnButtonNoClickListner {

    /**
     * These two rows are made visible only when the TractorDo passed in the "custDetails" extra
     * carries a dealer code or a billing date.
     */
    LinearLayout llBillDate, llDealerCode;
    EditText edtBillingDate, edtDealerCode;
    private CommonBL commonBL;
    private Preferences preferences;
    private RelativeLayout llNewTractor;
    private Utilities utilities;
    private ArrayList<InstModelDO> arrInstModelDO;
    private ArrayList<MaterialsDO> arrMaterialsDOs;
    /**
     * Ids and names of the chosen model and material, where an empty string means nothing is
     * chosen. mMaterialId may already be set from the incoming TractorDo, and it is the value the
     * save request sends.
     */
    private String mModelId = "", mModelName = "", mMaterialId = "", mMaterialName = "";
    /**
     * Ids of the chosen location levels, where 0 means none. Choosing a level resets the ids below
     * it to 0. mStateId may instead start from the STATE_ID preference.
     */
    private int mVillageId = 0, mDistrictId = 0, mThesilId = 0, mStateId = 0;
    private String mDistrictName = "", mTehsilName = "", mStateName = "";
    private LinearLayout llInstModel, llMaterialNumber, llYearofPurchase, llState,
            llDistrict, llTehsil, llVillage;
    private TextView tvTractorModel, tvMaterialNumber, tvTractorPurchaseDate, tvCustomerState,
            tvDistrict, tvCustomerTehsil, tvCustomerVillage, tvCancel, tvSave;
    private EditText etChasisNumber, etEngineNumber, etRegistrationNumber, etMobileNumber,
            etCustomerName, etFatherName, etAddress;
    private ScrollView scrollview;
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Level of the next location request: "S" states, "D" districts, "T" tehsils, and any other
     * value (the code sets "V") villages. dataRetreived reads it to route a response, so it must
     * be set before each loadStatesData call.
     */
    private String type = "S", mMobileNumber;
    /**
     * Holds the last purchase date picked and starts at the current time. The date picker opens on
     * this value, so reopening it shows the previous choice.
     */
    private Calendar calPurchaseDate = Calendar.getInstance();
    /**
     * One list per location level, each null until its first response arrives. The pick dialogs
     * work directly on these objects.
     */
    public ArrayList<DistrictsDO> arrDistrictsDOs, arrStateDos, arrTehsilDos, arrVillageDOs;
    private DistrictsDO selectedVillage;
    /**
     * Filled from the "custDetails" extra, where it prefills the form and bounds the purchase
     * date. On save it is replaced by an object built from the form, and the duplicate-mobile
     * dialog resends that same object.
     */
    private TractorDo tractorDo;

    /**
     * Builds the screen inside the base activity's layout. Views are looked up before any listener
     * is attached and before the first location request. The form is added to llBaseMiddle only at
     * the end.
     */
    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_addnew_customer_record));
        ivNotificationArrow.setVisibility(View.GONE);
        llArrowBadge.setVisibility(View.GONE);
        setDrawerEnabled(false);
        // Inflated with no parent; the view is attached to llBaseMiddle at the end of this method.
        llNewTractor = (RelativeLayout) inflater.inflate(R.layout.add_tractor_customer, null);
        llInstModel = (LinearLayout) llNewTractor.findViewById(R.id.llInstModel);
        llMaterialNumber = (LinearLayout) llNewTractor.findViewById(R.id.llMaterialNumber);
        llYearofPurchase = (LinearLayout) llNewTractor.findViewById(R.id.llYearofPurchase);
        llState = (LinearLayout) llNewTractor.findViewById(R.id.llState);
        llDistrict = (LinearLayout) llNewTractor.findViewById(R.id.llDistrict);
        llTehsil = (LinearLayout) llNewTractor.findViewById(R.id.llTehsil);
        llVillage = (LinearLayout) llNewTractor.findViewById(R.id.llVillage);

        etChasisNumber = (EditText) llNewTractor.findViewById(R.id.etChasisNumber);
        etEngineNumber = (EditText) llNewTractor.findViewById(R.id.etEngineNumber);
        etRegistrationNumber = (EditText) llNewTractor.findViewById(R.id.etRegistrationNumber);
        etMobileNumber = (EditText) llNewTractor.findViewById(R.id.etMobileNumber);
        etCustomerName = (EditText) llNewTractor.findViewById(R.id.etCustomerName);
        etFatherName = (EditText) llNewTractor.findViewById(R.id.etFatherName);
        etAddress = (EditText) llNewTractor.findViewById(R.id.etAddress);
        edtDealerCode = (EditText) llNewTractor.findViewById(R.id.edtDealerCode);
        edtBillingDate = (EditText) llNewTractor.findViewById(R.id.edtBillingDate);

        llBillDate = (LinearLayout) llNewTractor.findViewById(R.id.llBillDate);
        llDealerCode = (LinearLayout) llNewTractor.findViewById(R.id.llDealerCode);
        tvTractorModel = (TextView) llNewTractor.findViewById(R.id.tvTractorModel);
        tvMaterialNumber = (TextView) llNewTractor.findViewById(R.id.tvMaterialNumber);
        tvTractorPurchaseDate = (TextView) llNewTractor.findViewById(R.id.tvTractorPurchaseDate);
        tvCustomerState = (TextView) llNewTractor.findViewById(R.id.tvCustomerState);
        tvDistrict = (TextView) llNewTractor.findViewById(R.id.tvDistrict);
        tvCustomerTehsil = (TextView) llNewTractor.findViewById(R.id.tvCustomerTehsil);
        tvCustomerVillage = (TextView) llNewTractor.findViewById(R.id.tvCustomerVillage);
        tvCancel = (TextView) llNewTractor.findViewById(R.id.tvCancel);
        tvSave = (TextView) llNewTractor.findViewById(R.id.tvSave);
        scrollview = (ScrollView) llNewTractor.findViewById(R.id.scrollview);

        // CommonBL issues the location and save requests used in this class, and dataRetreived
        // handles their WS_GET_STATES_LOCATIONS and WS_NEW_TRACTOR_CUSTOMER responses.
        commonBL = new CommonBL(AddNewTractorCustomerActivity.this, this);
        preferences = new Preferences(AddNewTractorCustomerActivity.this);
        utilities = Utilities.getInstance(AddNewTractorCustomerActivity.this);

        // This thread reads the stored models, preference state and its districts, then applies
        // them on the UI thread. The preference state and its districts are applied only when no
        // state or district list has been set by then.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The data-access reads run on this worker thread. Only the assignment to shared
                // fields is posted to the UI thread, where the click handlers also read those
                // fields.
                SalesmanDA saDA = new SalesmanDA();
                final ArrayList<InstModelDO> models = saDA.getAllModels();
                final int stateId = preferences.getIntFromPreference("STATE_ID", 0);
                final ArrayList<DistrictsDO> districts = new SalesmanDA().getAllStateDistricts(stateId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        arrInstModelDO = models;
                        if (mStateId == 0) {
                            mStateId = stateId;
                        }
                        // For example, if the user has already picked state 7 while the preference
                        // holds 3, mStateId is 7 and not 3, so the districts read for state 3 are
                        // dropped.
                        if (arrDistrictsDOs == null && mStateId == stateId) {
                            arrDistrictsDOs = districts;
                        }
                    }
                });
            }
        }).start();
        // Clears the field when its entire text is exactly "." or " ", so a name cannot begin with
        // a dot or a space. Text like "A." is left alone. The setText call runs this watcher again
        // with "", which matches neither case, so it does not loop.
        etCustomerName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s!=null){
                    if(s.toString().equals(".")){
                        etCustomerName.setText(s.toString().replace(".", ""));
                    }else if(s.toString().equals(" ")){
                        etCustomerName.setText(s.toString().replace(" ", ""));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Applies the same leading dot or space rule as the customer name field.
        etFatherName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s!=null){
                    if(s.toString().equals(".")){
                        etFatherName.setText(s.toString().replace(".", ""));
                    }else if(s.toString().equals(" ")){
                        etFatherName.setText(s.toString().replace(" ", ""));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // A bare chassis number prefills only that field and leaves the model picker usable. With
        // neither extra, the enabled state and the visibility of the bill-date and dealer-code
        // rows stay as the layout defines them.
        if (getIntent().hasExtra("ChassisNumber")) {
            etChasisNumber.setText(getIntent().getStringExtra("ChassisNumber"));

            tvTractorModel.setClickable(true);
            tvTractorModel.setEnabled(true);

            llInstModel.setEnabled(true);
            llInstModel.setClickable(true);

        } else if (getIntent().hasExtra("custDetails")) {
            // An existing TractorDo fills the tractor fields and locks the model picker, because
            // the model is taken from the record.
            tractorDo = (TractorDo) getIntent().getExtras().getSerializable("custDetails");
            if (tractorDo != null) {
                tvTractorModel.setClickable(false);
                tvTractorModel.setEnabled(false);

                llInstModel.setEnabled(false);
                llInstModel.setClickable(false);
                // Setting mMaterialId in advance lets a save without a fresh material pick send
                // the record's existing material.
                mMaterialId = tractorDo.MaterialId;
                etChasisNumber.setText(tractorDo.ChasisNo);
                etEngineNumber.setText(tractorDo.EngineNo);
                etRegistrationNumber.setText(tractorDo.TractorRegistrationNo);
                tvTractorModel.setText(tractorDo.ModelName);
                tvMaterialNumber.setText(tractorDo.MaterialCode);

                // Each optional row is shown only when the record has a value for it, so blank
                // rows never appear.
                if (TextUtils.isEmpty(tractorDo.DealerCode)) {
                    llDealerCode.setVisibility(View.GONE);
                } else {
                    llDealerCode.setVisibility(View.VISIBLE);
                    edtDealerCode.setText(tractorDo.DealerCode);
                }

                if (TextUtils.isEmpty(tractorDo.BillingDate)) {
                    llBillDate.setVisibility(View.GONE);
                } else {
                    llBillDate.setVisibility(View.VISIBLE);
                    edtBillingDate.setText(tractorDo.BillingDate);
                }

            } else {
                // A "custDetails" extra that holds null is treated like a new entry: the model
                // picker is enabled and both optional rows are hidden.
                tvTractorModel.setClickable(true);
                tvTractorModel.setEnabled(true);

                llInstModel.setEnabled(true);
                llInstModel.setClickable(true);
                llBillDate.setVisibility(View.GONE);
                llDealerCode.setVisibility(View.GONE);
            }
        }

        // Both the row layout and its inner text view go to onClick, so a tap anywhere on a row
        // opens the same picker.
        llInstModel.setOnClickListener(this);
        llMaterialNumber.setOnClickListener(this);
        llYearofPurchase.setOnClickListener(this);
        llState.setOnClickListener(this);
        llDistrict.setOnClickListener(this);
        llTehsil.setOnClickListener(this);
        llVillage.setOnClickListener(this);
        tvTractorModel.setOnClickListener(this);
        tvMaterialNumber.setOnClickListener(this);
        tvTractorPurchaseDate.setOnClickListener(this);
        tvCustomerState.setOnClickListener(this);
        tvDistrict.setOnClickListener(this);
        tvCustomerTehsil.setOnClickListener(this);
        tvCustomerVillage.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvSave.setOnClickListener(this);

        // The first request runs with type "S" and parent "0". When the states response succeeds,
        // it chains a district request for mStateId.
        loadStatesData("0");

        llBaseMiddle.addView(llNewTractor);
    }

    /**
     * The parameter shadows the field of the same name and holds the parent id for the current
     * type: "0" for states, then a state, district or tehsil id. The loader appears only when
     * getStateLocations returns true; on false this method shows nothing.
     */
    private void loadStatesData(String mStateId) {
        if (commonBL.getStateLocations(type, mStateId,
                preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                preferences.getIntFromPreference(Preferences.USER_ID, 0)))
            showloader(getString(R.string.LOADER_GETTING_STATES));
    }

    @Override
    public void onClick(View view) {
        // Each location picker needs its parent level's text to be filled, or it shows an alert. A
        // null or empty list for the level opens nothing.
        switch (view.getId()) {
            case R.id.tvDistrict:
            case R.id.llDistrict:
                // Checks the state text view and not mStateId, so a state taken only from the
                // preference does not unlock this picker until the user picks a state.
                if (tvCustomerState.length() > 0) {
                    if (arrDistrictsDOs != null && arrDistrictsDOs.size() > 0) {
                        showDistrictsDialog(arrDistrictsDOs, 2);
                    }
                } else {
                    showCustomDialog(this, getResources().getString(R.string.text_Alert), "Please select State", getString(R.string.OK), "", "");
                }
                break;
            case R.id.tvTractorModel:
            case R.id.llInstModel:
                // Reloads the models on each tap and shows the dialog only if the list is
                // non-empty.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SalesmanDA saDA = new SalesmanDA();
                        arrInstModelDO = saDA.getAllModels();
                        // Marks the model whose name matches the current field text, ignoring
                        // case, so the dialog opens with the current choice checked.
                        for (int vI = 0; vI < arrInstModelDO.size(); vI++) {
                            if (tvTractorModel.getText().toString().equalsIgnoreCase(arrInstModelDO.get(vI).ModelName)) {
                                arrInstModelDO.get(vI).isSelect = true;
                            } else {
                                arrInstModelDO.get(vI).isSelect = false;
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
            case R.id.tvMaterialNumber:
            case R.id.llMaterialNumber:
                // This list exists only after a model has been picked in showInstModelDialog, so
                // before that the tap does nothing.
                if (arrMaterialsDOs != null && arrMaterialsDOs.size() > 0) {
                    showMaterialDialog(arrMaterialsDOs);
                }
                break;
            case R.id.tvCustomerState:
            case R.id.llState:
                // States come from the first WS_GET_STATES_LOCATIONS response. Until it arrives
                // the tap does nothing.
                if (arrStateDos != null && arrStateDos.size() > 0) {
                    showDistrictsDialog(arrStateDos, 1);
                }
                break;
            case R.id.tvCustomerTehsil:
            case R.id.llTehsil:
                // The tehsil picker is unlocked by the district text, which the district row click
                // in DistrictsAdapter fills.
                if (tvDistrict.length() > 0) {
                    if (arrTehsilDos != null && arrTehsilDos.size() > 0) {
                        showTehsilsDialog(arrTehsilDos);
                    }
                } else {
                    showCustomDialog(this, getResources().getString(R.string.text_Alert), "Please select District", getString(R.string.OK), "", "");
                }
                break;
            case R.id.tvCustomerVillage:
            case R.id.llVillage:
                // The current village name is passed along with the list.
                if (tvCustomerTehsil.length() > 0) {
                    if (arrVillageDOs != null && arrVillageDOs.size() > 0) {
                        showVillagesDialog(arrVillageDOs, tvCustomerVillage.getText().toString());
                    }
                } else {
                    showCustomDialog(this, getResources().getString(R.string.text_Alert), "Please select Tehsil", getString(R.string.OK), "", "");
                }
                break;
            case R.id.tvTractorPurchaseDate:
            case R.id.llYearofPurchase:
                try {
                    // Hides the keyboard so it does not sit over the date picker.
                    Utilities.getInstance(this).showHideKeyboard(this, false);
                    // Calendar.MONTH is zero-based, the same as DatePickerDialog expects, so
                    // mMonth is passed through unchanged.
                    mYear = calPurchaseDate.get(Calendar.YEAR);
                    mMonth = calPurchaseDate.get(Calendar.MONTH);
                    mDay = calPurchaseDate.get(Calendar.DAY_OF_MONTH);
                    // Forces English while the picker is open. The dismiss listener below switches
                    // back to the language the user selected.
                    changeLocale("en");
                    DatePickerDialog mPurchaseDatePickerDialog = new DatePickerDialog(AddNewTractorCustomerActivity.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // Writing the pick back into calPurchaseDate makes the next opening
                            // start on it.
                            calPurchaseDate.set(Calendar.YEAR, year);
                            calPurchaseDate.set(Calendar.MONTH, monthOfYear);
                            calPurchaseDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            // The pattern is fixed with Locale.US. For example, year y,
                            // monthOfYear 0 and dayOfMonth 5 become "05-01-y", and that text is
                            // what validate checks and the save sends.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            tvTractorPurchaseDate.setText(sdf.format(calPurchaseDate.getTime()));
                        }
                    }, mYear, mMonth, mDay);

                    // The latest selectable date is now plus 1000*60*60 = 3,600,000 ms, which is
                    // one hour, so today stays selectable.
                    Date twoDaysAgo = Calendar.getInstance().getTime();
                    mPurchaseDatePickerDialog.getDatePicker().setMaxDate(twoDaysAgo.getTime() + (1000 * 60 * 60));
                    // When the record has a billing date, it is parsed with LOCAL_DATE_FORMAT and
                    // one hour is added to give the earliest selectable date. A purchase date
                    // cannot fall before billing.
                    if(tractorDo!=null && !TextUtils.isEmpty(tractorDo.BillingDate)){
                        DateTimeFormatter dtf = DateTimeFormatter.getInstance(AddNewTractorCustomerActivity.this);
                        mPurchaseDatePickerDialog.getDatePicker().setMinDate(dtf.returnDate(tractorDo.BillingDate, dtf.LOCAL_DATE_FORMAT).getTime()+(1000*60*60));
                    }
                    mPurchaseDatePickerDialog.show();
                    // Added after show(). On any dismissal it maps the LANG_SEL_ID preference
                    // through loadData and applies that language again, undoing the forced
                    // English.
                    mPurchaseDatePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception ex) {
                    // Any failure while building the picker is only printed, and no picker
                    // appears.
                    ex.printStackTrace();
                }
                break;
            case R.id.tvCancel:
                // Closes the form at once, with none of the confirmation that onBackPressed asks
                // for.
                finish();
                break;
            case R.id.tvSave:
                // Saving needs every check in validate to pass, and then a Yes in the confirm
                // dialog. The "SaveCustomer" tag brings that answer to OnButtonYesClick.
                if (validate()) {
                    showCustomOverrideDialog(this, getResources().getString(R.string.text_Alert), "Do You Really Want to save ?",
                            getResources().getString(R.string.text_Yes), getResources().getString(R.string.text_No), "SaveCustomer", this, this);
                }
                break;
        }
    }

    /**
     * Checks the fields in screen order and stops at the first failure, showing one alert naming
     * it and returning false. Registration number, material, dealer code and billing date are not
     * checked here.
     */
    private boolean validate() {
        boolean valid = true;
        // Empty means empty after trimming, but the length counts the untrimmed text. Seven
        // characters with one trailing space therefore give length 8 and pass.
        if (TextUtils.isEmpty(etChasisNumber.getText().toString().trim()) || (etChasisNumber.getText().length() < 8)) {
            showCustomDialog(this, getResources().getString(R.string.text_Alert), "Please enter valid Chassis Number", getString(R.string.OK), "", "");
            valid = false;
        } else if (TextUtils.isEmpty(etEngineNumber.getText().toString().trim())) {
            showCustomDialog(this, getResources().getString(R.string.text_Alert), "Please enter Engine Number", getString(R.string.OK), "", "");
            valid = false;
        } else if (TextUtils.isEmpty(tvTractorModel.getText().toString().trim())) {
            showCustomDialog(this, getResources().getString(R.string.text_Alert), "Please select Tractor Model", getString(R.string.OK), "", "");
            valid = false;
        } else if (TextUtils.isEmpty(tvTractorPurchaseDate.getText().toString().trim())) {
            showCustomDialog(this, getResources().getString(R.string.text_Alert), "Please select Purchase Date", getString(R.string.OK), "", "");
            valid = false;
        } else if (TextUtils.isEmpty(etMobileNumber.getText().toString().trim())) {
            showCustomDialog(this, getResources().getString(R.string.text_Alert), "Please enter Phone Number", getString(R.string.OK), "", "");
            valid = false;
        }else
            if (!utilities.validatePhoneNumberNew(this, etMobileNumber.getText().toString().trim())){
            showCustomDialog(this, getResources().getString(R.string.text_Alert), "Please enter valid Phone Number", getString(R.string.OK), "", "");
            valid = false;
        } else if (TextUtils.isEmpty(etCustomerName.getText().toString().trim())) {
            showCustomDialog(this, getResources().getString(R.string.text_Alert), "Please enter Customer Name", getString(R.string.OK), "", "");
            valid = false;
        } else if (TextUtils.isEmpty(etFatherName.getText().toString().trim())) {
            showCustomDialog(this, getResources().getString(R.string.text_Alert), "Please enter Father Name", getString(R.string.OK), "", "");
            valid = false;
        } else if (TextUtils.isEmpty(tvCustomerState.getText().toString().trim())) {
            showCustomDialog(this, getResources().getString(R.string.text_Alert), "Please select Customer State", getString(R.string.OK), "", "");
            valid = false;
        } else if (TextUtils.isEmpty(tvDistrict.getText().toString().trim())) {
            showCustomDialog(this, getResources().getString(R.string.text_Alert), "Please select Customer District", getString(R.string.OK), "", "");
            valid = false;
        } else if (TextUtils.isEmpty(tvCustomerTehsil.getText().toString().trim())) {
            showCustomDialog(this, getResources().getString(R.string.text_Alert), "Please select Customer Tehsil", getString(R.string.OK), "", "");
            valid = false;
        } else if (TextUtils.isEmpty(tvCustomerVillage.getText().toString().trim())) {
            showCustomDialog(this, getResources().getString(R.string.text_Alert), "Please select Customer Village", getString(R.string.OK), "", "");
            valid = false;
        } else if (TextUtils.isEmpty(etAddress.getText().toString().trim())) {
            showCustomDialog(this, getResources().getString(R.string.text_Alert), "Please enter Customer Address", getString(R.string.OK), "", "");
            valid = false;
        }
        return valid;
    }

    /**
     * Shows the state list (intViewType 1) or the district list (2) in a searchable popup. The
     * dialog goes to the adapter so a row tap can close it. Back and outside touches do not close
     * it.
     */
    public void showDistrictsDialog(ArrayList<DistrictsDO> arrDistrictsDO, int intViewType) {
        Dialog dialog = new Dialog(AddNewTractorCustomerActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);


        final LinearLayout llClose = dialog.findViewById(R.id.llClose);
        final ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
        final TextView tvDialogTitle = dialog.findViewById(R.id.tvDialogTitle);
        final LinearLayout llSearch = dialog.findViewById(R.id.llSearch);
        final EditText etSearch = dialog.findViewById(R.id.etSearch);
        llSearch.setVisibility(View.VISIBLE);

        // The adapter keeps its own snapshot of the list for searching, and its row click does the
        // selection and the next-level request.
        final DistrictsAdapter distAdapter = new DistrictsAdapter(AddNewTractorCustomerActivity.this, arrDistrictsDO, intViewType, dialog);
        lvInstModel.setAdapter(distAdapter);
        // Any other intViewType keeps the title and hint from the layout.
        if (intViewType == 1) {
            tvDialogTitle.setText(getResources().getString(R.string.text_Select_State));
            etSearch.setHint(R.string.search_by_state);
        } else if (intViewType == 2) {
            tvDialogTitle.setText(getResources().getString(R.string.text_select_district));
            etSearch.setHint(R.string.search_by_district);
        }
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // This listener only closes the dialog. Choosing a row is handled by the row's own click
        // listener set in DistrictsAdapter.getView.
        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                dialog.dismiss();
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each keystroke reruns the adapter's Filter over the full snapshot, so deleting
                // characters widens the list again.
                distAdapter.getFilter().filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        dialog.show();
    }

    /**
     * Same popup as the district one, but the adapter runs with view type 3, so a row tap sets the
     * tehsil and requests villages.
     */
    public void showTehsilsDialog(ArrayList<DistrictsDO> arrTehsilsDO) {
        Dialog dialog = new Dialog(AddNewTractorCustomerActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);


        final LinearLayout llClose = dialog.findViewById(R.id.llClose);
        final ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
        final TextView tvDialogTitle = dialog.findViewById(R.id.tvDialogTitle);
        final LinearLayout llSearch = dialog.findViewById(R.id.llSearch);
        final EditText etSearch = dialog.findViewById(R.id.etSearch);
        etSearch.setHint(R.string.search_by_tehsil_name);
        llSearch.setVisibility(View.VISIBLE);

        final DistrictsAdapter distAdapter = new DistrictsAdapter(AddNewTractorCustomerActivity.this, arrTehsilsDO, 3, dialog);
        lvInstModel.setAdapter(distAdapter);
        tvDialogTitle.setText(getResources().getString(R.string.text_select_tehsil));
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Marks the row by its position in arrTehsilsDO and stores its id and name. The tehsil
        // text and the village request come from the row click in DistrictsAdapter.
        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                for (int vI = 0; vI < arrTehsilsDO.size(); vI++) {
                    if (vI == i) {
                        arrTehsilsDO.get(vI).isSelect = true;
                        mThesilId = arrTehsilsDO.get(vI).Id;
                        mTehsilName = arrTehsilsDO.get(vI).Name;
                    } else {
                        arrTehsilsDO.get(vI).isSelect = false;
                    }
                }
                dialog.dismiss();
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                distAdapter.getFilter().filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        dialog.show();
    }

    /**
     * Shows the village list. Unlike the district and tehsil popups, it can be closed with back or
     * an outside tap. The villageName argument is not read here.
     */
    public void showVillagesDialog(ArrayList<DistrictsDO> arrVillagesDO, String villageName) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);


        final LinearLayout llClose = dialog.findViewById(R.id.llClose);
        final ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
        final TextView tvDialogTitle = dialog.findViewById(R.id.tvDialogTitle);
        final EditText etSearch = dialog.findViewById(R.id.etSearch);
        final LinearLayout llSearch = dialog.findViewById(R.id.llSearch);
        llSearch.setVisibility(View.VISIBLE);
        tvDialogTitle.setText(getResources().getString(R.string.text_select_village));
        // Snapshot of the full village list, used on dismiss to restore what searching narrowed
        // down.
        final ArrayList<DistrictsDO> allVillages = new ArrayList<>(arrVillagesDO);
        // Every way of closing the dialog, including a row pick, puts the full list back into
        // arrVillageDOs before the next opening.
        dialog.setOnDismissListener(d -> UpdateArray(allVillages));

        // The worker thread does nothing except post to the UI thread. The adapter and search
        // watcher are attached in a later UI pass, after this method has shown the dialog.
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        VillagesAdapter distAdapter = new VillagesAdapter(AddNewTractorCustomerActivity.this, arrVillagesDO);
                        lvInstModel.setAdapter(distAdapter);
                        etSearch.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                distAdapter.getFilter().filter(charSequence.toString());
                            }

                            @Override
                            public void afterTextChanged(Editable editable) {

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
        // The position indexes arrVillagesDO, the same object as arrVillageDOs when opened from
        // onClick. VillageFilter keeps that list in step with the visible rows through
        // UpdateArray, so position i is the row tapped.
        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                for (int vI = 0; vI < arrVillagesDO.size(); vI++) {
                    if (vI == i) {
                        arrVillagesDO.get(vI).isSelect = true;
                        selectedVillage = arrVillagesDO.get(vI);
                        mVillageId = selectedVillage.Id;
                    } else {
                        arrVillagesDO.get(vI).isSelect = false;
                    }
                }
                // Only this popup writes the village text; the village id is kept in mVillageId
                // for the save.
                tvCustomerVillage.setText("" + selectedVillage.Name);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows the models in a searchable popup. InstModelAdapter gets this activity as its
     * ModelListner, and UpdateModelArray refills the field list in place. Opened from onClick,
     * that list is the same object given here.
     */
    public void showInstModelDialog(ArrayList<InstModelDO> arrInstModelDO) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);


        final LinearLayout llClose = dialog.findViewById(R.id.llClose);
        final ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
        final LinearLayout llSearch = dialog.findViewById(R.id.llSearch);
        final EditText etSearch = dialog.findViewById(R.id.etSearch);
        etSearch.setHint("Search Model");
        llSearch.setVisibility(View.VISIBLE);
        final InstModelAdapter instModelAdapter = new InstModelAdapter(AddNewTractorCustomerActivity.this, arrInstModelDO, this);
        lvInstModel.setAdapter(instModelAdapter);
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                instModelAdapter.getFilter().filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Marks the tapped model by position and stores its id and name, then loads that model's
        // materials off the UI thread.
        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                for (int vI = 0; vI < arrInstModelDO.size(); vI++) {
                    if (vI == i) {
                        arrInstModelDO.get(vI).isSelect = true;
                        mModelId = arrInstModelDO.get(vI).ModelID;
                        mModelName = arrInstModelDO.get(vI).ModelName;
                    } else {
                        arrInstModelDO.get(vI).isSelect = false;
                    }
                }
                // Clears the previous material before the new model's list arrives. If that list
                // comes back empty, the field, mMaterialId and mMaterialName stay blank.
                tvMaterialNumber.setText("");
                mMaterialId = "";
                mMaterialName = "";
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the materials for the tapped model's ModelID. The result replaces
                        // arrMaterialsDOs, which the material picker later shows.
                        arrMaterialsDOs = new SalesManagerDA().getAllMaterials(arrInstModelDO.get(i).ModelID);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The first material is chosen automatically. The user can change
                                // it through showMaterialDialog.
                                if (arrMaterialsDOs.size() > 0) {
                                    mMaterialId = "" + arrMaterialsDOs.get(0).Id;
                                    mMaterialName = arrMaterialsDOs.get(0).Name;
                                    tvMaterialNumber.setText("" + arrMaterialsDOs.get(0).Name);
                                }
                            }
                        });
                    }
                }).start();

                // Scrolls the form back near its top, then shows the picked model's name.
                scrollview.smoothScrollTo(10, 10);
                tvTractorModel.setText("" + arrInstModelDO.get(i).ModelName);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Material popup with no search box. A tap overrides the material chosen automatically after a
     * model pick.
     */
    public void showMaterialDialog(final ArrayList<MaterialsDO> arrMaterialsDOs) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);


        final LinearLayout llClose = dialog.findViewById(R.id.llClose);
        final ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
        MaterialAdapter materialAdapter = new MaterialAdapter(AddNewTractorCustomerActivity.this, arrMaterialsDOs);
        lvInstModel.setAdapter(materialAdapter);
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mMaterialId = "" + arrMaterialsDOs.get(i).Id;
                mMaterialName = arrMaterialsDOs.get(i).Name;
                tvMaterialNumber.setText("" + arrMaterialsDOs.get(i).Name);
                scrollview.smoothScrollTo(10, 10);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Replaces the contents while keeping the same list object, so the village dialog's click
     * handler, which holds this object, sees the change.
     */
    public void UpdateArray(ArrayList<DistrictsDO> arrVillage) {
        arrVillageDOs.clear();
        arrVillageDOs.addAll(arrVillage);
    }

    /**
     * Refills the district list in place, the same way UpdateArray does for villages.
     */
    public void UpdateDistrictArray(ArrayList<DistrictsDO> arrDistricts) {
        arrDistrictsDOs.clear();
        arrDistrictsDOs.addAll(arrDistricts);
    }

    /**
     * Refills the state list in place, the same way UpdateArray does for villages.
     */
    public void UpdateStateArray(ArrayList<DistrictsDO> arrStatess) {
        arrStateDos.clear();
        arrStateDos.addAll(arrStatess);
    }

    /**
     * Acts only on the "SaveCustomer" tag. It builds a new TractorDo from the current form,
     * replacing any record from the intent, and sends it with an empty flag. The location ids come
     * from the m*Id fields, not from the text views.
     */
    @Override
    public void OnButtonYesClick(String strFrom) {
        if (strFrom.equalsIgnoreCase("SaveCustomer")) {
            tractorDo = new TractorDo();
            tractorDo.CustomerName = etCustomerName.getText().toString().trim();
            tractorDo.FatherName = etFatherName.getText().toString().trim();
            tractorDo.CustomerMobileNo = etMobileNumber.getText().toString().trim();
            tractorDo.StateId = mStateId + "";
            tractorDo.DistrictId = mDistrictId;
            tractorDo.TehsilId = mThesilId;
            tractorDo.VillageId = mVillageId;
            tractorDo.MaterialId = mMaterialId;
            tractorDo.ChasisNo = etChasisNumber.getText().toString().trim();
            tractorDo.EngineNo = etEngineNumber.getText().toString().trim();
            tractorDo.TractorPurchaseDate = tvTractorPurchaseDate.getText().toString().trim();
            tractorDo.TractorRegistrationNo = etRegistrationNumber.getText().toString().trim();
            tractorDo.CustomerAddress = etAddress.getText().toString().trim();
            // A false return is treated as no connection; otherwise the loader waits for the
            // WS_NEW_TRACTOR_CUSTOMER response.
            if (commonBL.saveTractorCustomer(tractorDo, "",
                    preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                    preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                showloader(getString(R.string.LOADER_SAVING_CUSTOMER_DETAILS));
            } else {
                showNoInternetDialog();
            }
        }
    }

    /**
     * A No answer leaves the form as it is.
     */
    @Override
    public void OnButtonNoClick(String strFrom) {

    }

    /**
     * Called back through ModelListner; it refills arrInstModelDO in place so its identity is
     * kept.
     */
    @Override
    public void UpdateModelArray(ArrayList<InstModelDO> arrModels) {
        arrInstModelDO.clear();
        arrInstModelDO.addAll(arrModels);
    }

    /**
     * The two-argument variant does nothing in this activity.
     */
    @Override
    public void UpdateModelArray(ArrayList<InstModelDO> arrModels, int value) {

    }

    /**
     * Handles the outcome of the save requests and of every location request. Location responses
     * are routed by the current type value.
     */
    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {
            case WS_NEW_TRACTOR_CUSTOMER:
                if (!response.isError) {
                    // The success dialog gets the "ProductionQR" tag, and the loader is hidden
                    // after it is shown.
                    showCustomDialog(this, getResources().getString(R.string.text_Success), "Customer details have been saved successfully", getString(R.string.OK), "", "ProductionQR");
                    hideloader();
                } else {
                    hideloader();
                    String res = (String) response.data;
                    // A duplicate is detected only by this substring of the server's message. It
                    // offers Proceed (resend with "S") or Update (resend with "U") through
                    // showProceedCustomDialog.
                    if (res.contains("already exists with same mobile number")) {
                        showProceedCustomDialog(this, getResources().getString(R.string.text_Alert), res, "Proceed", "Update", "NewCustomerUpdate");
                    } else {
                        showCustomDialog(this, getResources().getString(R.string.text_Alert), res, getString(R.string.OK), "", "");
                    }
                }
                break;
            case WS_GET_STATES_LOCATIONS:
                // The branch depends on which level loadStatesData last requested, not on anything
                // inside the response.
                if (type.equalsIgnoreCase("S")) {
                    if (!response.isError) {
                        arrStateDos = (ArrayList<DistrictsDO>) response.data;
                        if (arrStateDos != null && arrStateDos.size() > 0) {
                            // Pre-checks the state whose id matches mStateId, for example the
                            // preference state, so the state dialog shows it as checked.
                            for (int i = 0; i < arrStateDos.size(); i++) {
                                if (mStateId == arrStateDos.get(i).Id) {
                                    arrStateDos.get(i).isSelect = true;
                                }
                            }
                        }
                        // After the states load, the district list is requested at once for
                        // mStateId, without waiting for a state pick.
                        type = "D";
                        loadStatesData("" + mStateId);
                    } else {
                        // On failure an existing state list is emptied, so the state picker opens
                        // nothing until a later success.
                        if (arrStateDos != null) {
                            arrStateDos.clear();
                        }
                        showCustomDialog(this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.NO_STATE_MSG), getString(R.string.OK), "", "");
                    }
                } else if (type.equalsIgnoreCase("D")) {
                    if (!response.isError) {
                        arrDistrictsDOs = (ArrayList<DistrictsDO>) response.data;
                    } else {
                        showCustomDialog(this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.NO_DISTT_MSG), getString(R.string.OK), "", "");
                        arrDistrictsDOs.clear();
                    }
                } else if (type.equalsIgnoreCase("T")) {
                    if (!response.isError) {
                        arrTehsilDos = (ArrayList<DistrictsDO>) response.data;
                    } else {
                        showCustomDialog(this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.NO_TEH_MSG), getString(R.string.OK), "", "");
                        if (arrTehsilDos != null) {
                            arrTehsilDos.clear();
                        }
                    }
                } else {
                    if (!response.isError) {
                        arrVillageDOs = (ArrayList<DistrictsDO>) response.data;
                    } else {
                        showCustomDialog(this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.NO_VILLAGE_MSG), getString(R.string.OK), "", "");
                        if (arrVillageDOs != null) {
                            arrVillageDOs.clear();
                        }
                    }
                }
                // The loader is hidden for every location response, success or failure.
                hideloader();
                break;
        }
    }

    /**
     * Back asks for confirmation with the "NewLeadExit" tag instead of closing the form directly.
     */
    @Override
    public void onBackPressed() {
        showCustomDialog(AddNewTractorCustomerActivity.this, getString(R.string.ALERT), "Do you want to close the form ?", getString(R.string.YES), getString(R.string.NO), "NewLeadExit");
    }


    /**
     * Backs the state, district and tehsil popups. Its own row click sets the selection for
     * viewType 1, 2 or 3, clears the lower levels and requests the next one.
     */
    class DistrictsAdapter extends BaseAdapter implements Filterable {
        private ArrayList<DistrictsDO> arrDistrictsDOs;
        /**
         * Full copy of the list taken at construction. Filtering always starts from this copy, so
         * a search can be undone.
         */
        private ArrayList<DistrictsDO> bufferlist = new ArrayList<DistrictsDO>();
        private Context mContext;
        private LayoutInflater inflater;
        /**
         * A single holder field is reused and reassigned for whichever row is being bound.
         */
        private DistrictsAdapter.ViewHolder holder;
        private DistrictsFilter districtsFilter;
        private int viewType;
        private Dialog dialog;

        public DistrictsAdapter(Context context, ArrayList<DistrictsDO> arrDistricts, int viewType, Dialog dialog) {
            this.arrDistrictsDOs = arrDistricts;
            this.mContext = context;
            this.viewType = viewType;
            // Copies the elements rather than keeping the reference, so later filtering cannot
            // shrink the snapshot.
            this.bufferlist.addAll(arrDistricts);
            this.dialog = dialog;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrDistrictsDOs.size();
        }

        @Override
        public Object getItem(int i) {
            return arrDistrictsDOs.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new row is inflated only when there is no recycled view; otherwise the holder
            // stored in its tag is reused.
            if (view == null) {
                view = inflater.inflate(R.layout.listitem_instmodel, viewGroup, false);
                holder = new DistrictsAdapter.ViewHolder();
                holder.ivSelect = (ImageView) view.findViewById(R.id.ivSelect);
                holder.tvModelName = (TextView) view.findViewById(R.id.tvModelName);
                view.setTag(holder);
            } else {
                holder = (DistrictsAdapter.ViewHolder) view.getTag();
            }
            try {
                // Resets the icon before checking isSelect, so a recycled row does not keep a
                // previous row's check mark.
                holder.ivSelect.setImageResource(R.mipmap.uncheck);
                if (arrDistrictsDOs.get(i).isSelect) {
                    holder.ivSelect.setImageResource(R.mipmap.check);
                }
                holder.tvModelName.setText(arrDistrictsDOs.get(i).Name);
            } catch (Exception ex) {

            }
            // Row click uses the position within the currently shown, possibly filtered, list, so
            // the selected item is the row the user saw.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the tapped item gets isSelect true; the others are cleared so one check
                    // shows.
                    for (int vI = 0; vI < arrDistrictsDOs.size(); vI++) {
                        if (vI == i) {
                            arrDistrictsDOs.get(vI).isSelect = true;
                            switch (viewType) {
                                case 1: //states
                                    mStateId = arrDistrictsDOs.get(vI).Id;
                                    mStateName = arrDistrictsDOs.get(vI).Name;
                                    break;
                                case 2: //Districts
                                    mDistrictId = arrDistrictsDOs.get(vI).Id;
                                    mDistrictName = arrDistrictsDOs.get(vI).Name;
                                    break;
                                case 3: //Tehsils
                                    mThesilId = arrDistrictsDOs.get(vI).Id;
                                    mTehsilName = arrDistrictsDOs.get(vI).Name;
                                    break;
                            }
                        } else {
                            arrDistrictsDOs.get(vI).isSelect = false;
                        }
                    }
                    // Each level clears the text and ids of every level below it, sets type for
                    // the next level and requests it with the chosen id. Picking state 4 sends
                    // type "D" with parent "4".
                    switch (viewType) {
                        case 1: //states
                            tvCustomerState.setText("" + arrDistrictsDOs.get(i).Name);
                            tvDistrict.setText("");
                            tvCustomerTehsil.setText("");
                            tvCustomerVillage.setText("");
                            mVillageId = 0;
                            mThesilId = 0;
                            mDistrictId = 0;
                            type = "D";
                            loadStatesData("" + mStateId);
                            break;
                        case 2: //Districts
                            tvDistrict.setText("" + arrDistrictsDOs.get(i).Name);
                            tvCustomerTehsil.setText("");
                            tvCustomerVillage.setText("");
                            mVillageId = 0;
                            mThesilId = 0;
                            type = "T";
                            loadStatesData("" + mDistrictId);
                            break;
                        case 3: //Tehsils
                            tvCustomerTehsil.setText("" + arrDistrictsDOs.get(i).Name);
                            tvCustomerVillage.setText("");
                            mVillageId = 0;
                            type = "V";
                            loadStatesData("" + mThesilId);
                            break;
                    }
                    // Closes the popup only after the next request has been started.
                    dialog.dismiss();
                }
            });
            return view;
        }

        /**
         * Same match as DistrictsFilter, but it edits the shown list in place and runs on the
         * calling thread. The text is lowercased with the default toLowerCase(), while names use
         * Locale.getDefault().
         */
        public void filter(String text) {
            text = text.toLowerCase();
            arrDistrictsDOs.clear();
            if (text.length() == 0) {
                arrDistrictsDOs.addAll(bufferlist);
            } else {
                for (DistrictsDO district : bufferlist) {
                    if (district.Name.toLowerCase(Locale.getDefault()).contains(text)) {
                        arrDistrictsDOs.add(district);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public Filter getFilter() {
            if (districtsFilter == null) {
                districtsFilter = new DistrictsAdapter.DistrictsFilter();
            }
            return districtsFilter;
        }

        public class ViewHolder {
            ImageView ivSelect;
            TextView tvModelName;
        }

        /**
         * Case-insensitive substring search over the snapshot. For example, "NOR" keeps names
         * containing "nor" such as "North" and "Northern". An empty or null query yields the full
         * snapshot.
         */
        private class DistrictsFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // The filtering runs on the Filter's worker thread and reads only bufferlist; the
                // shown list is changed only in publishResults.
                if (constraint != null && constraint.length() > 0) {
                    ArrayList<DistrictsDO> filterList = new ArrayList<>();
                    for (int i = 0; i < (bufferlist.size()); i++) {
                        if ((bufferlist.get(i).Name.toLowerCase()).contains(constraint
                                .toString().toLowerCase())) {
                            filterList.add(bufferlist.get(i));
                        }
                    }
                    results.count = filterList.size();
                    results.values = filterList;
                } else {
                    results.count = bufferlist.size();
                    results.values = bufferlist;

                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Swaps the shown list for the result object instead of copying into it. After an
                // empty query the adapter shows the snapshot list itself.
                arrDistrictsDOs = (ArrayList<DistrictsDO>) results.values;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Backs the material popup. It only fills the name, with no selection icon and no filtering.
     */
    class MaterialAdapter extends BaseAdapter {
        private ArrayList<MaterialsDO> arrInstModelDO;
        private Context mContext;
        private MaterialAdapter.ViewHolder holder;

        public MaterialAdapter(Context context, ArrayList<MaterialsDO> arrInstModelDO) {
            this.arrInstModelDO = arrInstModelDO;
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return arrInstModelDO.size();
        }

        @Override
        public Object getItem(int i) {
            return arrInstModelDO.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                // Inflates with the activity's inflater field, since this adapter keeps none of
                // its own.
                view = inflater.inflate(R.layout.listitem_instmodel, viewGroup, false);
                holder = new MaterialAdapter.ViewHolder();
                holder.ivSelect = (ImageView) view.findViewById(R.id.ivSelect);
                holder.tvModelName = (TextView) view.findViewById(R.id.tvModelName);
                view.setTag(holder);
            } else {
                holder = (MaterialAdapter.ViewHolder) view.getTag();
            }
            // A binding failure is swallowed, leaving the recycled row's old text.
            try {
                holder.tvModelName.setText(arrInstModelDO.get(i).Name);
            } catch (Exception ex) {

            }
            return view;
        }

        public class ViewHolder {
            ImageView ivSelect;
            LinearLayout llText;
            TextView tvModelName;
        }
    }

    /**
     * Backs the village popup. Unlike DistrictsAdapter it has no row click listener, so selection
     * is done by the dialog's item click, which relies on UpdateArray to keep positions aligned.
     */
    class VillagesAdapter extends BaseAdapter implements Filterable {
        private ArrayList<DistrictsDO> arrInstModelDO;
        private ArrayList<DistrictsDO> bufferlist = new ArrayList<DistrictsDO>();
        private Context mContext;
        private LayoutInflater inflater;
        private VillagesAdapter.ViewHolder holder;
        private VillageFilter villageFilter;

        public VillagesAdapter(Context context, ArrayList<DistrictsDO> arrInstModelDO) {
            this.arrInstModelDO = arrInstModelDO;
            this.mContext = context;
            // Copies the elements so the snapshot keeps the full village list while the shown list
            // changes.
            this.bufferlist.addAll(arrInstModelDO);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrInstModelDO.size();
        }

        @Override
        public Object getItem(int i) {
            return arrInstModelDO.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = inflater.inflate(R.layout.listitem_instmodel, viewGroup, false);
                holder = new VillagesAdapter.ViewHolder();
                holder.ivSelect = (ImageView) view.findViewById(R.id.ivSelect);
                holder.tvModelName = (TextView) view.findViewById(R.id.tvModelName);
                holder.llText = (LinearLayout) view.findViewById(R.id.llText);
                view.setTag(holder);
            } else {
                holder = (VillagesAdapter.ViewHolder) view.getTag();
            }
            try {
                // Sets the icon in both branches, so recycled rows show the right state.
                if (arrInstModelDO.get(i).isSelect) {
                    holder.ivSelect.setImageResource(R.mipmap.check);
                } else {
                    holder.ivSelect.setImageResource(R.mipmap.uncheck);
                }
                holder.tvModelName.setText(arrInstModelDO.get(i).Name);
            } catch (Exception ex) {

            }
            return view;
        }

        /**
         * Edits the shown list in place with the same case-insensitive match that VillageFilter
         * uses.
         */
        public void filter(String text) {
            text = text.toLowerCase();
            arrInstModelDO.clear();
            if (text.length() == 0) {
                arrInstModelDO.addAll(bufferlist);
            } else {
                for (DistrictsDO village : bufferlist) {
                    if (village.Name.toLowerCase(Locale.getDefault()).contains(text)) {
                        arrInstModelDO.add(village);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public Filter getFilter() {
            if (villageFilter == null) {
                villageFilter = new VillagesAdapter.VillageFilter();
            }
            return villageFilter;
        }

        public class ViewHolder {
            ImageView ivSelect;
            LinearLayout llText;
            TextView tvModelName;
        }

        /**
         * Same substring match as DistrictsFilter; an empty or null query returns the whole
         * snapshot.
         */
        private class VillageFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                if (constraint != null && constraint.length() > 0) {
                    ArrayList<DistrictsDO> filterList = new ArrayList<>();
                    for (int i = 0; i < (bufferlist.size()); i++) {
                        if ((bufferlist.get(i).Name.toLowerCase()).contains(constraint
                                .toString().toLowerCase())) {
                            filterList.add(bufferlist.get(i));
                        }
                    }
                    results.count = filterList.size();
                    results.values = filterList;
                } else {
                    results.count = bufferlist.size();
                    results.values = bufferlist;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Besides swapping the shown list, it copies the result into arrVillageDOs through
                // UpdateArray, so the dialog's item-click indexing matches the visible rows until
                // dismissal restores the full list.
                arrInstModelDO = (ArrayList<DistrictsDO>) results.values;
                UpdateArray(arrInstModelDO);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Two-button alert built on R.layout.dialog. Both buttons close it and resend the tractorDo
     * built in OnButtonYesClick, with "S" for the first button and "U" for the second. Back and
     * outside touches cannot close it.
     */
    private void showProceedCustomDialog(final Context context, String strTitle, String strMessage, String strOk, String strCancel, final String strFrom) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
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
        tvTitle.setText(strTitle);
        tvDesc.setText(strMessage);

        final TextView tvOk = dialog.findViewById(R.id.tvOk);
        final TextView tvCancel = dialog.findViewById(R.id.tvCancel);
        // An empty label hides its button; the duplicate-mobile caller passes "Proceed" and
        // "Update", so both show.
        if (!strOk.equalsIgnoreCase("")) {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(strOk);
        } else {
            tvOk.setVisibility(View.GONE);
        }
        if (!strCancel.equalsIgnoreCase("")) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(strCancel);
        } else {
            tvCancel.setVisibility(View.GONE);
        }

        // Resends with flag "S". The reply comes back to dataRetreived under
        // WS_NEW_TRACTOR_CUSTOMER, like the first save.
        tvOk.setOnClickListener(v -> {
            dialog.dismiss();
            if (commonBL.saveTractorCustomer(tractorDo, "S",
                    preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                    preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                showloader(getString(R.string.PROCEED_MSG_PREVIOUS_CUSTOMER_DETAILS));
            } else {
                showNoInternetDialog();
            }
        });
        // Resends with flag "U". A false return from saveTractorCustomer shows the no-connection
        // dialog here too.
        tvCancel.setOnClickListener(v -> {
            dialog.dismiss();
            if (commonBL.saveTractorCustomer(tractorDo, "U",
                    preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                    preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                showloader(getString(R.string.LOADER_MSG_UPDATE_CUSTOMER_DETAILS));
            } else {
                showNoInternetDialog();
            }
        });
        dialog.show();
    }
}
