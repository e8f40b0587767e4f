/*
 * Collects a new tractor customer's record, checks it and sends it to be saved through CommonBL.
 * The record holds tractor details, contact details and a state, district, tehsil and village
 * address. initialize builds the form, prefills it from the intent extras and starts the location
 * chain. The shared type field names the level being requested, and dataRetreived uses it to
 * decide which list a response fills. Picker dialogs write the chosen ids and names into shared
 * fields, and a pick at one level clears the levels below it and requests the next. Saving runs
 * validate, then a confirmation, then OnButtonYesClick and then dataRetreived; a duplicate mobile
 * number leads to a proceed-or-update resend, and success returns the record to the caller.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.listners.ModelListner;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.InstModelDO;
import com.velmera.swaraj.cdms.objects.MaterialsDO;
import com.velmera.swaraj.cdms.objects.ServiceJobCardModel;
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
 * to save  new customer Record
 */

public class New_AddNewTractorCustomerActivity extends BaseActivity implements View.OnClickListener, DataListener, ModelListner, OnButtonYesClickListner, OnButtonNoClickListner {
    /**
     * Root view of the inflated form; initialize looks up every field inside it and adds it to
     * llBaseMiddle only at the end, once all listeners are wired.
     */
    private RelativeLayout llNewTractor;
    private EditText etChasisNumber, etEngineNumber, etMobileNumber, etCustomerName, etFatherName, etAddress;
    private TextView tvTractorModel, tvMaterialNumber, tvTractorPurchaseDate, tvCustomerState, tvDistrict, tvCustomerTehsil, tvCustomerVillage, tvCancel, tvSave;
    private LinearLayout llInstModel, llMaterialNumber, llYearofPurchase, llState, llDistrict, llTehsil, llVillage;
    private EditText etRegistrationNumber;
    /**
     * Models from SalesmanDA, reloaded on each tap of the model row; the model dialog writes
     * isSelect onto these same objects, and UpdateModelArray refills this list in place.
     */
    private ArrayList<InstModelDO> arrInstModelDO;
    /**
     * Materials of the most recently chosen model; this stays null until a model is picked, so
     * tapping the material row does nothing before that.
     */
    private ArrayList<MaterialsDO> arrMaterialsDOs;
    /**
     * Ids and names of the chosen model and material, filled by the pickers or by the custDetails
     * record and copied into the saved record; an empty string means nothing has been chosen yet.
     */
    private String mModelId = "", mModelName = "", mMaterialId = "", mMaterialName = "";
    /**
     * Village chosen in the village dialog; its Name is what gets saved, and it is assigned in the
     * same step that fills the village text that validate requires.
     */
    private DistrictsDO selectedVillage;
    /**
     * Ids of the chosen location levels, with 0 meaning not chosen; picking a higher level sets
     * the lower ids back to 0, and mStateId is first read from the STATE_ID preference.
     */
    private int mVillageId = 0, mDistrictId = 0, mThesilId = 0, mStateId = 0;

    /**
     * Villages of the chosen tehsil; the village dialog works on this list object, and while a
     * search is active VillagesAdapter keeps its contents equal to the rows on screen so that
     * click positions match.
     */
    public ArrayList<DistrictsDO> arrVillageDOs = new ArrayList<>();
    /**
     * Districts; first filled in the background for the saved state, then replaced by each
     * districts response.
     */
    public ArrayList<DistrictsDO> arrDistrictsDOs = new ArrayList<>();

    public ArrayList<DistrictsDO> arrTehsilDos = new ArrayList<>();
    /**
     * States from the first locations response; this stays null until that response arrives, so
     * until then the state row does nothing.
     */
    public ArrayList<DistrictsDO> arrStateDos;

    private String mDistrictName = "";
    private String mTehsilName = "";
    private String mStateName = "";
    private CommonBL commonBL;
    private Preferences preferences;
    private Utilities utilities;

    /**
     * Record passed in under custDetails; its billing date sets the lowest date the purchase-date
     * picker allows. OnButtonYesClick replaces it with the record being saved, which later carries
     * the new customer id back to the caller.
     */
    private ServiceJobCardModel serviceJobCardModel;
    private ScrollView scrollview;
    /**
     * Starting values for the date picker, read from calPurchaseDate each time the picker opens.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private String mMobileNumber;
    private DateTimeFormatter formatter;
    /**
     * Keeps the last date picked so the picker reopens on it; it starts at the current date and
     * time.
     */
    private Calendar calPurchaseDate = Calendar.getInstance();


    /**
     * The dealer code and billing date rows are shown only when the custDetails record has values
     * for them.
     */
    EditText edtBillingDate, edtDealerCode;
    LinearLayout llBillDate, llDealerCode;

    @Override
    public void initialize() {
        // Switches to the arrow header and disables the drawer and floating menu, because this
        // screen is a form opened for a result.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_addnew_customer_record));
        ivNotificationArrow.setVisibility(View.GONE);
        llArrowBadge.setVisibility(View.GONE);
        setDrawerEnabled(false);
        llNewTractor = (RelativeLayout) inflater.inflate(R.layout.add_tractor_customer, null);
        utilities = Utilities.getInstance(this);
        formatter = DateTimeFormatter.getInstance(this);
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

        commonBL = new CommonBL(this, this);
        preferences = new Preferences(this);


        // Runs off the UI thread, so arrInstModelDO and arrDistrictsDOs keep their earlier values
        // until it finishes; mStateId read here is also what marks the saved state once the states
        // response arrives.
        new Thread(new Runnable() {
            @Override
            public void run() {
                arrInstModelDO = new SalesmanDA().getAllServiceModels(false);
                mStateId = preferences.getIntFromPreference("STATE_ID", 0);
                arrDistrictsDOs = new SalesmanDA().getAllStateDistricts(mStateId);
            }
        }).start();

        etCustomerName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears the field when its whole text is a single dot or a single space, so a
                // name cannot begin with either. Typing " " into an empty field leaves "", while
                // "A " is kept. The setText call re-enters this watcher with "", which matches
                // neither case, so it does not loop.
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

        etFatherName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as for the customer name: a lone leading dot or space is removed at
                // once.
                if (s != null) {
                    if (s.toString().equals(".")) {
                        etFatherName.setText(s.toString().replace(".", ""));
                    } else if (s.toString().equals(" ")) {
                        etFatherName.setText(s.toString().replace(" ", ""));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // When only a chassis number is passed in, the chassis field is prefilled and the model
        // picker stays usable.
        if (getIntent().hasExtra("ChassisNumber")) {
            etChasisNumber.setText(getIntent().getStringExtra("ChassisNumber"));
            tvTractorModel.setClickable(true);
            tvTractorModel.setEnabled(true);
            llInstModel.setEnabled(true);
            llInstModel.setClickable(true);


        } else if (getIntent().hasExtra("custDetails")) {
            // With a full record passed in, the model and material come from it and the model
            // picker is locked, so the user only adds the date, contact and address parts.
            serviceJobCardModel = (ServiceJobCardModel) getIntent().getExtras().getSerializable("custDetails");

            if (serviceJobCardModel != null) {
                tvTractorModel.setClickable(false);
                tvTractorModel.setEnabled(false);
                llInstModel.setEnabled(false);
                llInstModel.setClickable(false);

                // Keeping the material id here means the saved record carries the passed material
                // even if the material dialog is never opened.
                mMaterialId = serviceJobCardModel.getMaterialId();
                etChasisNumber.setText(serviceJobCardModel.getChasisNo());
                etEngineNumber.setText(serviceJobCardModel.getEngineNo());
                etRegistrationNumber.setText(serviceJobCardModel.getTractorRegistrationNo());
                tvTractorModel.setText(serviceJobCardModel.getModelNo());
                tvMaterialNumber.setText(serviceJobCardModel.getMaterialCode());
                mModelName = serviceJobCardModel.getModelName();
                mModelId = serviceJobCardModel.getTractorModelId();

                // Rows without a value are hidden rather than shown empty; they are display only,
                // and validate does not check them.
                if (TextUtils.isEmpty(serviceJobCardModel.getDealerCode())) {
                    llDealerCode.setVisibility(View.GONE);
                } else {
                    llDealerCode.setVisibility(View.VISIBLE);
                    edtDealerCode.setText(serviceJobCardModel.getDealerCode());
                }
                if (TextUtils.isEmpty(serviceJobCardModel.getBillingDate())) {
                    llBillDate.setVisibility(View.GONE);
                } else {
                    llBillDate.setVisibility(View.VISIBLE);
                    edtBillingDate.setText(serviceJobCardModel.getBillingDate());
                }
            } else {
                // custDetails is present but deserialises to null: the form behaves like a fresh
                // one and hides the dealer code and billing date rows.
                tvTractorModel.setClickable(true);
                tvTractorModel.setEnabled(true);
                llInstModel.setEnabled(true);
                llInstModel.setClickable(true);
                llBillDate.setVisibility(View.GONE);
                llDealerCode.setVisibility(View.GONE);
            }

        }

        // Each row and its text view share one case in onClick, so tapping either opens the same
        // picker.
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

        // Starts the location chain at type "S" with parent id "0"; when the states arrive,
        // dataRetreived moves on to the districts of the saved state.
        loadStatesData("0");
        llBaseMiddle.addView(llNewTractor);
    }

    private void loadStatesData(String Id) {
        // Requests one level of locations, chosen by type, under the given parent id, passing the
        // dealer, company and user ids from preferences (0 when unset). The loader shows only when
        // getStateLocations returns true. The reply comes back through dataRetreived, which reads
        // type again, so type must be set before this call.
        if (commonBL.getStateLocations(type, Id, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
            showloader(getMessage());
        }
    }

    /**
     * Level currently being requested: "S" states, "D" districts, "T" tehsils, "V" villages. It
     * alone tells dataRetreived which list a locations response fills, and it selects the loader
     * text.
     */
    private String type = "S";

    public String getMessage() {

        // Matches the letter without regard to case; any letter outside S, D, T and V gives an
        // empty loader message.
        if (type.equalsIgnoreCase("S")) {
            return getString(R.string.LOADER_GETTING_STATES);
        } else if (type.equalsIgnoreCase("D")) {
            return getString(R.string.LOADER_GETTING_DISTT);
        } else if (type.equalsIgnoreCase("T")) {
            return getString(R.string.LOADER_GETTING_TEHSIL);
        } else if (type.equalsIgnoreCase("V")) {
            return getString(R.string.LOADER_GETTING_VILLAGE);
        } else {
            return "";
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llInstModel:
            case R.id.tvTractorModel:
                // Reloads the models on each open and marks the one whose ModelName equals the
                // current model text, ignoring case, so the dialog shows the current pick checked.
                // The dialog opens on the UI thread, and only when the list is not empty.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        arrInstModelDO = new SalesmanDA().getAllServiceModels(false);
                        for (int i = 0; i < arrInstModelDO.size(); i++) {
                            if (tvTractorModel.getText().toString().equalsIgnoreCase(arrInstModelDO.get(i).ModelName)) {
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

            case R.id.llMaterialNumber:
            case R.id.tvMaterialNumber:
                // Materials exist only after a model has been picked in the model dialog, so
                // before that this tap does nothing.
                if (arrMaterialsDOs != null && arrMaterialsDOs.size() > 0) {
                    showMaterialDialog(arrMaterialsDOs);
                }
                break;

            case R.id.llYearofPurchase:
            case R.id.tvTractorPurchaseDate:
                try {
                    // Hides the soft keyboard first so it does not cover the picker.
                    Utilities.getInstance(this).showHideKeyboard(this, false);
                    // The first open starts on the current date; later opens start on the last
                    // date picked, since onDateSet writes it back into calPurchaseDate.
                    mYear = calPurchaseDate.get(Calendar.YEAR);
                    mMonth = calPurchaseDate.get(Calendar.MONTH);
                    mDay = calPurchaseDate.get(Calendar.DAY_OF_MONTH);

                    // The picker is always shown in English; the saved language is restored on dismiss
                    changeLocale("en");

                    final DatePickerDialog mDatePicker = new DatePickerDialog(this,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    // monthOfYear is 0-based, as Calendar.MONTH expects, so it is
                                    // stored unchanged.
                                    calPurchaseDate.set(Calendar.YEAR, year);
                                    calPurchaseDate.set(Calendar.MONTH, monthOfYear);
                                    calPurchaseDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                    // This local formatter hides the DateTimeFormatter field
                                    // inside onDateSet only; it writes the date as day-month-year
                                    // with two-digit day and month and a four-digit year, using US
                                    // digits whatever the locale.
                                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                    // When a billing date exists, a date before it is rejected:
                                    // the field is cleared and an alert shown. This check runs in
                                    // addition to the picker's own minimum date.
                                    if (serviceJobCardModel != null) {
                                        if (!TextUtils.isEmpty(serviceJobCardModel.getBillingDate())) {
                                            if (getBelowExpDate(year, monthOfYear, dayOfMonth)) {
                                                tvTractorPurchaseDate.setText(formatter.format(calPurchaseDate.getTime()));
                                            } else {
                                                tvTractorPurchaseDate.setText("");
                                                showCustomDialog(New_AddNewTractorCustomerActivity.this, getResources().getString(R.string.text_Alert), "Tractor Purchase Date cannot be less than Billing Date",
                                                        getResources().getString(R.string.text_Ok), "", "");
                                            }
                                        } else {
                                            tvTractorPurchaseDate.setText(formatter.format(calPurchaseDate.getTime()));
                                        }
                                    } else {
                                        tvTractorPurchaseDate.setText(formatter.format(calPurchaseDate.getTime()));
                                    }

                                }
                            }, mYear, mMonth, mDay);

                    // Current instant, used as the upper bound for models without the "_2009"
                    // ending.
                    java.util.Date cDate = Calendar.getInstance().getTime();

                    if (!TextUtils.isEmpty(tvTractorModel.getText().toString().trim())) {

                        // Models ending in "_2009" can only have been purchased up to the end of 2009
                        if (tvTractorModel.getText().toString().trim().endsWith("_2009")) {

                            // Calendar fields are resolved only at getTimeInMillis, so setting day
                            // 31 before the month still gives 31 December 2009; the time of day
                            // stays the current one.
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.YEAR, 2009);
                            calendar.set(Calendar.DAY_OF_MONTH, 31);
                            calendar.set(Calendar.MONTH, Calendar.DECEMBER);

                            mDatePicker.getDatePicker().setMaxDate(calendar.getTimeInMillis());
                        } else {
                            // For any other model the latest choice is now plus 3600000 ms, that
                            // is one hour.
                            mDatePicker.getDatePicker().setMaxDate(cDate.getTime() + 3600000);
                        }

                    } else {
                        // With no model chosen yet, the same one-hour-ahead upper bound applies.
                        mDatePicker.getDatePicker().setMaxDate(cDate.getTime() + 3600000);
                    }

                    if (serviceJobCardModel != null && !TextUtils.isEmpty(serviceJobCardModel.getBillingDate())) {
                        // The earliest choice is the billing date plus one hour. Here formatter is
                        // the DateTimeFormatter field, and LOCAL_DATE_FORMAT is the pattern used
                        // to parse the billing date string.
                        mDatePicker.getDatePicker().setMinDate(formatter.returnDate(serviceJobCardModel.getBillingDate(), formatter.LOCAL_DATE_FORMAT).getTime() + 3600000);

                    }
                    mDatePicker.show();

                    // The dismiss listener is attached after show(), but both run on the UI
                    // thread, so it is in place before the user can close the picker; it restores
                    // the language from the LANG_SEL_ID preference.
                    mDatePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });

                } catch (Exception e) {
                    // Any failure while building the picker is only logged, and the date field is
                    // left as it was.
                    e.printStackTrace();
                }
                break;

            case R.id.llState:
            case R.id.tvCustomerState:
                // The state list opens only after the states response has filled arrStateDos.
                if (arrStateDos != null && arrStateDos.size() > 0) {
                    showDistrictsDialog(arrStateDos, 1);
                }

                break;
            case R.id.llDistrict:
            case R.id.tvDistrict:
                // A level opens only when the level above already has text; if it has, but the
                // list is null or empty, the tap does nothing and shows no alert.
                if (tvCustomerState.length() > 0) {
                    if (arrDistrictsDOs != null && arrDistrictsDOs.size() > 0) {
                        showDistrictsDialog(arrDistrictsDOs, 2);
                    }
                } else {
                    showCustomDialog(New_AddNewTractorCustomerActivity.this, getResources().getString(R.string.text_Alert), "Please select State", getString(R.string.OK), "", "");
                }
                break;
            case R.id.llTehsil:
            case R.id.tvCustomerTehsil:
                if (tvDistrict.length() > 0) {
                    if (arrTehsilDos != null && arrTehsilDos.size() > 0) {
                        showTehsilsDialog(arrTehsilDos);
                    }
                } else {
                    showCustomDialog(New_AddNewTractorCustomerActivity.this, getResources().getString(R.string.text_Alert), "Please select District", getString(R.string.OK), "", "");
                }
                break;
            case R.id.llVillage:
            case R.id.tvCustomerVillage:
                if (tvCustomerTehsil.length() > 0) {
                    if (arrVillageDOs != null && arrVillageDOs.size() > 0) {
                        showVillagesDialog(arrVillageDOs, tvCustomerVillage.getText().toString());
                    }
                } else {
                    showCustomDialog(New_AddNewTractorCustomerActivity.this, getResources().getString(R.string.text_Alert), "Please select Tehsil", getString(R.string.OK), "", "");
                }
                break;
            case R.id.tvCancel:
                // Cancel closes the form straight away, without the confirmation that the back key
                // asks for.
                finish();
                break;
            case R.id.tvSave:
                // validate shows its own alert on the first failure; on success the confirm dialog
                // is tagged "SaveCustomer", the tag OnButtonYesClick matches.
                if (validate()) {
                    showCustomOverrideDialog(New_AddNewTractorCustomerActivity.this, getResources().getString(R.string.text_Alert), "Do You Really Want to save ?",
                            getResources().getString(R.string.text_Yes), getResources().getString(R.string.text_No), "SaveCustomer", New_AddNewTractorCustomerActivity.this, New_AddNewTractorCustomerActivity.this);
                }
                break;
        }
    }


    /**
     * Returns true if the given date is on or after the billing date.
     */
    public boolean getBelowExpDate(int year, int month, int day) {
        // Only year, month and day are set, so enteredDate keeps the current time of day. A date
        // before the billing date gives false; the same calendar day or any later instant gives
        // true. For a billing date on day D, picking D-1 is rejected and picking D is accepted.
        // This needs serviceJobCardModel to carry a billing date.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        Date enteredDate = calendar.getTime();

        Date mEndDate = formatter.returnDate(serviceJobCardModel.getBillingDate(), formatter.LOCAL_DATE_FORMAT);

        // The billing date is parsed again on each call, so the check always uses the record's
        // current value.
        if (enteredDate.before(mEndDate)) {
            return false;
        } else {
            // Once enteredDate is not before mEndDate it is either after it or the same instant;
            // the same-day test covers the equal instant, which after() alone would reject.
            return ((mEndDate.getYear() == enteredDate.getYear()) && (mEndDate.getMonth() == enteredDate.getMonth()) && (mEndDate.getDate() == enteredDate.getDate()))
                    || enteredDate.after(mEndDate);
        }
    }

    private boolean validate() {
        // Checks run in screen order and stop at the first failure with its own alert, so one
        // message shows at a time. Registration number, material, dealer code and billing date are
        // not checked.
        if (TextUtils.isEmpty(etChasisNumber.getText().toString().trim())) {
            showCustomDialog(this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_ENTER_VALID_CHASSIS_NO), getString(R.string.OK), "", "");
            return false;
        } else if (!TextUtils.isEmpty(etChasisNumber.getText().toString().trim()) && (etChasisNumber.getText().toString().trim().length() < 6 || (etChasisNumber.getText().toString().trim().length() > 17))) {
            showCustomDialog(this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_VALID_CHASSIS_NO_LENGTH), getString(R.string.OK), "", "");
            return false;
        } else if (TextUtils.isEmpty(etEngineNumber.getText().toString().trim())) {
            showCustomDialog(this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_ENTER_ENGINE_NUMBER), getString(R.string.OK), "", "");
            return false;
        } else if (TextUtils.isEmpty(tvTractorModel.getText().toString().trim())) {
            showCustomDialog(this, getResources().getString(R.string.text_Alert), getString(R.string.text_selecttractormodel), getString(R.string.OK), "", "");
            return false;
        } else if (TextUtils.isEmpty(tvTractorPurchaseDate.getText().toString().trim())) {
            showCustomDialog(this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_SELECT_PURCHASE_DATE), getString(R.string.OK), "", "");
            return false;
        } else if (TextUtils.isEmpty(etMobileNumber.getText().toString().trim())) {
            showCustomDialog(this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_ENTER_PHONE_NUMBER), getString(R.string.OK), "", "");
            return false;
        } else if (!utilities.validatePhoneNumberNew(this, etMobileNumber.getText().toString().trim())) {
            showCustomDialog(this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_ENTER_VALID_NUMBER), getString(R.string.OK), "", "");
            return false;
        } else if (TextUtils.isEmpty(etCustomerName.getText().toString().trim())) {
            showCustomDialog(this, getResources().getString(R.string.text_Alert), getString(R.string.text_entercustname), getString(R.string.OK), "", "");
            return false;
        } else if (TextUtils.isEmpty(etFatherName.getText().toString().trim())) {
            showCustomDialog(this, getResources().getString(R.string.text_Alert), getString(R.string.text_enterfathername), getString(R.string.OK), "", "");
            return false;
        } else if (TextUtils.isEmpty(etAddress.getText().toString().trim())) {
            showCustomDialog(this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_SELECT_CUSTOMER_ADDRESS), getString(R.string.OK), "", "");
            return false;
        } else if (TextUtils.isEmpty(tvCustomerState.getText().toString().trim())) {
            // Location checks test the visible text, not the ids; the text is set in the same tap
            // that stores the id, and a higher-level pick clears both.
            showCustomDialog(this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_SELECT_CUSTOMER_STATE), getString(R.string.OK), "", "");
            return false;
        } else if (TextUtils.isEmpty(tvDistrict.getText().toString().trim())) {
            showCustomDialog(this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_SELECT_CUSTOMER_DISTRICT), getString(R.string.OK), "", "");
            return false;
        } else if (TextUtils.isEmpty(tvCustomerTehsil.getText().toString().trim())) {
            showCustomDialog(this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_SELECT_CUSTOMER_TEHSIL), getString(R.string.OK), "", "");
            return false;
        } else if (TextUtils.isEmpty(tvCustomerVillage.getText().toString().trim())) {
            showCustomDialog(this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_SELECT_CUSTOMER_VILLAGE), getString(R.string.OK), "", "");
            return false;
        }
        return true;
    }

    public void showDistrictsDialog(final ArrayList<DistrictsDO> arrInstModelDO, final int vType) {
        // Opens a searchable, non-cancelable list for states (vType 1) or districts (vType 2).
        // DistrictsAdapter receives vType, and its row tap stores the pick and requests the next
        // level. Any other vType keeps the title and hint from the layout.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        // Not cancelable: the dialog closes only through llClose or a pick.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
        EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        // Search stays visible for these lists because they can be long.
        llSearch.setVisibility(View.VISIBLE);

        final DistrictsAdapter adapter = new DistrictsAdapter(this, arrInstModelDO, vType, dialog);
        lvInstModel.setAdapter(adapter);

        switch (vType) {
            case 1:
                tvDialogTitle.setText(getResources().getString(R.string.text_Select_State));
                etSearch.setHint(R.string.search_by_state);
                break;

            case 2:
                tvDialogTitle.setText(getResources().getString(R.string.text_select_district));
                etSearch.setHint(R.string.search_by_district);
                break;

        }

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Only dismisses the dialog; the choice itself is handled by the click listener that
        // DistrictsAdapter sets on each row.
        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                dialog.dismiss();
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke filters again from the adapter's full copy, so deleting text
                // brings rows back.
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        dialog.show();

    }

    /**
     * Lists states, districts or tehsils for the pickers, with viewType saying which level a tap
     * sets. It starts on the caller's list and keeps bufferlist, a copy of its items, as the
     * source for every search. isSelect is written onto the DistrictsDO objects themselves, which
     * the activity's lists share, so the check mark is still there the next time the dialog opens.
     */
    class DistrictsAdapter extends BaseAdapter implements Filterable {
        private LayoutInflater inflater;
        private ArrayList<DistrictsDO> arrDistrictsDOs;
        /**
         * Full item set captured at construction; searches always read from here, so no search can
         * lose items.
         */
        private ArrayList<DistrictsDO> bufferlist = new ArrayList<>();
        private ViewHolder holder;
        private Context mContext;
        private DistrictsFilter districtsFilter;
        private int viewType;
        private Dialog dialog;

        public DistrictsAdapter(Context mContext, ArrayList<DistrictsDO> arrDistrictsDOs, int vType, Dialog dialog) {
            this.arrDistrictsDOs = arrDistrictsDOs;
            this.mContext = mContext;
            this.viewType = vType;
            // Only the references are copied; the DistrictsDO objects stay shared with the
            // caller's list.
            bufferlist.addAll(arrDistrictsDOs);
            this.dialog = dialog;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrDistrictsDOs.size();
        }

        @Override
        public Object getItem(int pos) {
            return arrDistrictsDOs.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so a row is inflated only when none is offered, and its holder
            // travels in the tag.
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

                // Resets to unchecked first, because a recycled row may still show the check of
                // another item.
                holder.ivSelect.setImageResource(R.mipmap.uncheck);
                if (arrDistrictsDOs.get(position).isSelect) {
                    holder.ivSelect.setImageResource(R.mipmap.check);
                }
                holder.tvModelName.setText(arrDistrictsDOs.get(position).Name);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // position indexes the list on screen, which after a search is the filtered list, so
            // the tapped item is the one stored. Exactly one item of that list ends with isSelect
            // true.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    for (int i = 0; i < arrDistrictsDOs.size(); i++) {
                        if (i == position) {
                            arrDistrictsDOs.get(i).isSelect = true;
                            switch (viewType) {
                                case 1:
                                    mStateId = arrDistrictsDOs.get(i).Id;
                                    mStateName = arrDistrictsDOs.get(i).Name;
                                    break;
                                case 2:
                                    mDistrictId = arrDistrictsDOs.get(i).Id;
                                    mDistrictName = arrDistrictsDOs.get(i).Name;
                                    break;

                                case 3:
                                    mThesilId = arrDistrictsDOs.get(i).Id;
                                    mTehsilName = arrDistrictsDOs.get(i).Name;
                                    break;


                            }

                        } else {
                            arrDistrictsDOs.get(i).isSelect = false;
                        }
                    }
                    // Selecting a level clears the levels below it and loads the next one
                    switch (viewType) {
                        case 1:
                            // Appending "" turns a null Name into the text "null" rather than
                            // passing null to setText.
                            tvCustomerState.setText(arrDistrictsDOs.get(position).Name + "");
                            tvDistrict.setText("");
                            tvCustomerTehsil.setText("");
                            tvCustomerVillage.setText("");
                            mVillageId = 0;
                            mThesilId = 0;
                            mDistrictId = 0;
                            // type changes before loadStatesData so the loader text and the
                            // routing in dataRetreived both refer to districts.
                            type = "D";
                            loadStatesData(mStateId + "");
                            break;
                        case 2:
                            tvDistrict.setText(arrDistrictsDOs.get(position).Name + "");
                            tvCustomerTehsil.setText("");
                            tvCustomerVillage.setText("");
                            mVillageId = 0;
                            mThesilId = 0;
                            type = "T";
                            // Requests the tehsils of this district, with the id sent as a decimal
                            // string.
                            loadStatesData(mDistrictId + "");
                            break;
                        case 3:
                            tvCustomerTehsil.setText(arrDistrictsDOs.get(position).Name + "");
                            tvCustomerVillage.setText("");
                            mVillageId = 0;
                            type = "V";
                            // Requests the villages of this tehsil; the village list itself is
                            // replaced only when that reply arrives.
                            loadStatesData(mThesilId + "");
                            break;
                    }
                    // Closes the dialog after starting the next request, so the loader for that
                    // level appears over the form.
                    dialog.dismiss();
                }
            });
            return convertView;
        }


        public class ViewHolder {
            ImageView ivSelect;
            TextView tvModelName;
        }


        /**
         * Rebuilds the list on screen in place from bufferlist with a lowercase substring match,
         * and empty text restores every item. It clears whatever list the adapter currently holds,
         * which at first is the caller's own list.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase();
            arrDistrictsDOs.clear();
            if (charText.length() == 0) {
                arrDistrictsDOs.addAll(bufferlist);
            } else {
                for (DistrictsDO ddo : bufferlist) {
                    if (ddo.Name.toLowerCase(Locale.getDefault()).contains(charText)) {
                        arrDistrictsDOs.add(ddo);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public Filter getFilter() {
            // Created on first use and reused afterwards, so all searches in one dialog share one
            // Filter.
            if (districtsFilter == null) {
                districtsFilter = new DistrictsFilter();
            }
            return districtsFilter;
        }

        private class DistrictsFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // performFiltering runs on the Filter's worker thread and only reads bufferlist,
                // so the list on screen is untouched until publishResults. Matching is a
                // case-insensitive substring test: "ab" keeps "Abc" and "Xab" and drops "Xyz".
                FilterResults results = new FilterResults();
                // We implement here the filter logic
                if (constraint == null || constraint.length() <= 0) {
                    // No filter implemented we return all the list
                    results.values = bufferlist;
                    results.count = bufferlist.size();
                } else {
                    // We perform filtering operation

                    ArrayList<DistrictsDO> nInstModel = new ArrayList<DistrictsDO>();

                    for (DistrictsDO p : bufferlist) {
                        if (p.Name.toLowerCase().contains(constraint.toString().toLowerCase()))
                            nInstModel.add(p);
                    }

                    results.values = nInstModel;
                    results.count = nInstModel.size();

                }
                return results;

            }

            /**
             * Runs on the UI thread and points the adapter at the result list; bufferlist is left
             * intact, and after an empty search the adapter shares bufferlist itself.
             */
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Now we have to inform the adapter about the new list filtered
                arrDistrictsDOs = ((ArrayList<DistrictsDO>) results.values);
                notifyDataSetChanged();

            }
        }
    }

    /**
     * The same non-cancelable, searchable picker, here for tehsils. It uses DistrictsAdapter with
     * viewType 3, so a row tap sets the tehsil, clears the village and requests the villages.
     */
    public void showTehsilsDialog(final ArrayList<DistrictsDO> arrTehsilsDO) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
        EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        etSearch.setHint(R.string.search_by_tehsil_name);
        llSearch.setVisibility(View.VISIBLE);

        final DistrictsAdapter adapter = new DistrictsAdapter(this, arrTehsilsDO, 3, dialog);
        lvInstModel.setAdapter(adapter);
        tvDialogTitle.setText(getResources().getString(R.string.text_select_tehsil));
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Marks the item at position in arrTehsilsDO, stores its id and name, and dismisses the
        // dialog.
        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                for (int i = 0; i < arrTehsilsDO.size(); i++) {
                    if (i == position) {
                        arrTehsilsDO.get(i).isSelect = true;
                        mThesilId = arrTehsilsDO.get(i).Id;
                        mTehsilName = arrTehsilsDO.get(i).Name;
                    } else {
                        arrTehsilsDO.get(i).isSelect = false;
                    }
                }
                dialog.dismiss();
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering goes through DistrictsAdapter's filter, as for states and districts.
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        dialog.show();

    }

    /**
     * Cancelable, searchable village picker over the list passed in, which is the activity's
     * arrVillageDOs. A search shrinks that shared list to the matches, so allVillages keeps the
     * full list from opening time and the dismiss listener writes it back through UpdateArray.
     */
    public void showVillagesDialog(final ArrayList<DistrictsDO> arrVillagesDO, final String searchViloage) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        final ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        final EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
        llSearch.setVisibility(View.VISIBLE);
        tvDialogTitle.setText(getResources().getString(R.string.text_select_village));
        final ArrayList<DistrictsDO> allVillages = new ArrayList<>(arrVillagesDO);
        dialog.setOnDismissListener(d -> UpdateArray(allVillages));

        // The thread only posts back to the UI thread, so the adapter and the search watcher are
        // set up after this method, and therefore show(), has returned.
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final VillagesAdapter adapter = new VillagesAdapter(New_AddNewTractorCustomerActivity.this, arrVillagesDO);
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
        // VillagesAdapter sets no row listener, so this listener handles the pick. position
        // indexes the rows on screen, and arrVillagesDO matches them because VillageFilter copies
        // every result into it through UpdateArray. The village text is taken from
        // selectedVillage, which this loop has just set.
        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                for (int i = 0; i < arrVillagesDO.size(); i++) {
                    if (i == position) {
                        arrVillagesDO.get(i).isSelect = true;
                        selectedVillage = (arrVillagesDO.get(i));
                        mVillageId = selectedVillage.Id;
                    } else {
                        arrVillagesDO.get(i).isSelect = false;
                    }
                }
                tvCustomerVillage.setText(selectedVillage.Name + "");
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Cancelable, searchable model list built on InstModelAdapter, which receives this activity as
     * its ModelListner; filtering is left to that adapter.
     */
    public void showInstModelDialog(final ArrayList<InstModelDO> arrInstModelDO) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
        LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
        EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        etSearch.setHint("Search Model");
        llSearch.setVisibility(View.VISIBLE);

        final InstModelAdapter adapter = new InstModelAdapter(this, arrInstModelDO, New_AddNewTractorCustomerActivity.this);
        lvInstModel.setAdapter(adapter);
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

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

        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // Marks the tapped model and stores its ModelID and ModelName, which
                // OnButtonYesClick later copies into the saved record.
                for (int i = 0; i < arrInstModelDO.size(); i++) {
                    if (i == position) {
                        arrInstModelDO.get(i).isSelect = true;
                        mModelId = arrInstModelDO.get(i).ModelID;
                        mModelName = arrInstModelDO.get(i).ModelName;
                    } else {
                        arrInstModelDO.get(i).isSelect = false;
                    }
                }
                // Blanks the material at once so the previous model's material never shows while
                // the new list loads.
                tvMaterialNumber.setText("");
                // Load the materials of the chosen model and preselect the first one
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Fetches the materials of the chosen model off the UI thread; only the
                        // UI-thread step below touches the views.
                        arrMaterialsDOs = new SalesManagerDA().getAllMaterials(arrInstModelDO.get(position).ModelID);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The first material is chosen by default; if the model has none,
                                // the material field stays blank.
                                if (arrMaterialsDOs.size() > 0) {
                                    mMaterialId = arrMaterialsDOs.get(0).Id + "";
                                    mMaterialName = arrMaterialsDOs.get(0).Name;
                                    tvMaterialNumber.setText(arrMaterialsDOs.get(0).Name + "");
                                }
                            }
                        });
                    }
                }).start();
                // Scrolls back near the top, where the tractor fields are.
                scrollview.smoothScrollTo(10, 10);
                tvTractorModel.setText(arrInstModelDO.get(position).ModelName + "");
                // Clears the purchase date because the picker's upper bound depends on the model
                // (the "_2009" rule), so the date must be picked again for the new model.
                tvTractorPurchaseDate.setText("");
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Cancelable material list without search; llSearch is not made visible here, so only the
     * title, list and close row appear.
     */
    public void showMaterialDialog(final ArrayList<MaterialsDO> arrInstModelDOs) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        tvDialogTitle.setText(getResources().getString(R.string.TEXT_SELECT_MATERIAL_CODE));

        final MaterialAdapter adapter = new MaterialAdapter(this, arrInstModelDOs);
        lvInstModel.setAdapter(adapter);
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The numeric Id is kept as a string, matching how mMaterialId is filled from the
                // custDetails record.
                mMaterialId = arrInstModelDOs.get(position).Id + "";
                mMaterialName = arrInstModelDOs.get(position).Name;
                tvMaterialNumber.setText(arrInstModelDOs.get(position).Name + "");
                scrollview.smoothScrollTo(10, 10);
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Plain name list for the material dialog. It sets no check marks, and it inflates rows with
     * the activity's inflater, since it has no inflater of its own.
     */
    class MaterialAdapter extends BaseAdapter {
        private ArrayList<MaterialsDO> arrInstModelDO;
        private ViewHolder holder;
        private Context mContext;

        public MaterialAdapter(Context mContext, ArrayList<MaterialsDO> arrInstModelDO) {
            this.arrInstModelDO = arrInstModelDO;
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            return arrInstModelDO.size();
        }

        @Override
        public Object getItem(int pos) {
            return arrInstModelDO.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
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

                // Only the name is bound; the icon keeps whatever the row layout sets.
                holder.tvModelName.setText(arrInstModelDO.get(position).Name);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        public class ViewHolder {
            TextView tvModelName;
            LinearLayout llText;
            ImageView ivSelect;
        }
    }

    /**
     * Village rows with check marks and search. Unlike DistrictsAdapter it sets no row listener
     * and leaves picks to the dialog's item listener, and its filter results are copied back into
     * the activity's village list.
     */
    class VillagesAdapter extends BaseAdapter implements Filterable {
        private ArrayList<DistrictsDO> arrInstModelDO;
        private ArrayList<DistrictsDO> bufferlist = new ArrayList<>();
        private Context mContext;
        private ViewHolder holder;
        private VillageFilter villageFilter;
        private LayoutInflater inflater;

        public VillagesAdapter(Context mContext, ArrayList<DistrictsDO> arrInstModelDO) {
            this.arrInstModelDO = arrInstModelDO;
            this.mContext = mContext;
            // bufferlist keeps the full village set for searching, while the list given in is the
            // shared one that searches overwrite.
            bufferlist.addAll(arrInstModelDO);
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrInstModelDO.size();
        }

        @Override
        public Object getItem(int pos) {
            return arrInstModelDO.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_instmodel, parent, false);
                holder = new ViewHolder();

                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvModelName = (TextView) convertView.findViewById(R.id.tvModelName);
                holder.llText = (LinearLayout) convertView.findViewById(R.id.llText);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                // Both branches set the icon, because a recycled row may still show another item's
                // state.
                if (arrInstModelDO.get(position).isSelect) {
                    holder.ivSelect.setImageResource(R.mipmap.check);
                } else {
                    holder.ivSelect.setImageResource(R.mipmap.uncheck);
                }
                holder.tvModelName.setText(arrInstModelDO.get(position).Name);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * Rebuilds the shown list in place with the same lowercase substring match as
         * DistrictsAdapter.filter; empty text restores the full set.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase();
            arrInstModelDO.clear();
            if (charText.length() == 0) {
                arrInstModelDO.addAll(bufferlist);
            } else {
                for (DistrictsDO ddo : bufferlist) {
                    if (ddo.Name.toLowerCase(Locale.getDefault()).contains(charText)) {
                        arrInstModelDO.add(ddo);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public Filter getFilter() {
            if (villageFilter == null) {
                villageFilter = new VillageFilter();
            }

            return villageFilter;
        }

        public class ViewHolder {
            TextView tvModelName;
            LinearLayout llText;
            ImageView ivSelect;
        }

        private class VillageFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on the Filter's worker thread and reads only bufferlist; a null or empty
                // constraint returns bufferlist itself as the result.
                FilterResults results = new FilterResults();
                // We implement here the filter logic
                if (constraint == null || constraint.length() <= 0) {
                    // No filter implemented we return all the list
                    results.values = bufferlist;
                    results.count = bufferlist.size();
                } else {
                    // We perform filtering operation

                    ArrayList<DistrictsDO> nInstModel = new ArrayList<DistrictsDO>();

                    for (DistrictsDO p : bufferlist) {
                        if (p.Name.toLowerCase().contains(constraint.toString().toLowerCase()))
                            nInstModel.add(p);
                    }

                    results.values = nInstModel;
                    results.count = nInstModel.size();

                }
                return results;

            }

            /**
             * Runs on the UI thread; afterwards the adapter holds the result list and
             * arrVillageDOs holds a copy of its items in the same order.
             */
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Now we have to inform the adapter about the new list filtered
                arrInstModelDO = ((ArrayList<DistrictsDO>) results.values);
                // Keep the activity's village list in step so item positions match
                UpdateArray(arrInstModelDO);
                notifyDataSetChanged();
            }
        }
    }

    public void UpdateArray(ArrayList<DistrictsDO> arrInstModelDO2) {

        // Replaces the contents in place rather than reassigning the field, so the village dialog,
        // which holds this same list object, sees the change. Passing arrVillageDOs itself would
        // empty it before the copy.
        arrVillageDOs.clear();
        arrVillageDOs.addAll(arrInstModelDO2);

    }

    public void UpdateDistrictArray(ArrayList<DistrictsDO> arrInstModelDO2) {

        // Same in-place replacement for the district list.
        arrDistrictsDOs.clear();
        arrDistrictsDOs.addAll(arrInstModelDO2);

    }

    public void UpdateStateArray(ArrayList<DistrictsDO> arrInstModelDO2) {

        // Expects arrStateDos to be set already, which happens only when a states response
        // succeeds.
        arrStateDos.clear();
        arrStateDos.addAll(arrInstModelDO2);

    }

    /**
     * The two-argument form does nothing; the one-argument form below does the refill.
     */
    @Override
    public void UpdateModelArray(ArrayList<InstModelDO> arrInstModelDO, int index) {

    }

    @Override

    public void OnButtonYesClick(String from) {
        // Tags come from the dialogs this activity opens: "SaveCustomer" from the save
        // confirmation and "ADDED_NEW_CUSTOMER" from the success popup.
        if (from.equalsIgnoreCase("SaveCustomer")) {

            // Builds a fresh record from the form and the ids stored by the pickers, and keeps it
            // in serviceJobCardModel so that the success handler and the proceed or update resend
            // work on what was sent.
            ServiceJobCardModel modelDo = new ServiceJobCardModel();
            serviceJobCardModel = modelDo;
            modelDo.setCustomerName(etCustomerName.getText().toString().trim());
            modelDo.setFatherName(etFatherName.getText().toString().trim());
            modelDo.setCustomerMobileNo(etMobileNumber.getText().toString().trim());
            modelDo.setStateId((long) mStateId);
            modelDo.setState(mStateName);
            modelDo.setDistrictId((long) mDistrictId);
            modelDo.setDistrict(mDistrictName);
            modelDo.setTehsilId((long) mThesilId);
            modelDo.setTehsil(mTehsilName);
            modelDo.setVillageId((long) mVillageId);
            // selectedVillage is set here because validate required village text, and only the
            // village dialog fills that text, setting selectedVillage first.
            modelDo.setVillage(selectedVillage.Name);
            modelDo.setMaterialId(String.valueOf(mMaterialId));
            modelDo.setChasisNo(etChasisNumber.getText().toString().trim());
            modelDo.setEngineNo(etEngineNumber.getText().toString().trim());
            modelDo.setTractorPurchaseDate(tvTractorPurchaseDate.getText().toString().trim());
            modelDo.setModelName(mModelName);
            // The model id is sent both as model number and as tractor model id.
            modelDo.setModelNo(mModelId);
            modelDo.setTractorModelId(mModelId);
            modelDo.setTractorRegistrationNo(etRegistrationNumber.getText().toString().trim());
            modelDo.setCustomerAddress(etAddress.getText().toString().trim());

            // An empty mode marks the first attempt; the duplicate-mobile dialog resends the same
            // record with "S" or "U". When the call returns false the no-internet dialog is shown
            // instead of the loader.
            if (commonBL.saveTractorCustomer_New(modelDo, "", preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                    preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                showloader(getString(R.string.LOADER_SAVING_CUSTOMER_DETAILS));
            } else {
                showNoInternetDialog();
            }
        }

        else if (from.equalsIgnoreCase("ADDED_NEW_CUSTOMER"))
        {
            // Returns the saved record, now carrying the customer id set in dataRetreived, to the
            // caller under Extras.SELECTED_ITEM.
            Intent intent = new Intent();
            intent.putExtra(Extras.SELECTED_ITEM.name(), serviceJobCardModel);
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    @Override
    public void OnButtonNoClick(String from) {
    }


    @Override
    public void dataRetreived(Response response) {

        // Each response is routed by its method; the locations method serves every level, and type
        // tells which list it fills.
        switch (response.method) {

            case WS_GET_STATES_LOCATIONS:
                if (type.equalsIgnoreCase("S")) {
                    if (!response.isError) {
                        arrStateDos = ((ArrayList<DistrictsDO>) response.data);
                        if (arrStateDos != null && arrStateDos.size() > 0) {
                            // Marks the state whose Id equals the saved mStateId, so it appears
                            // checked when the state list opens.
                            for (int i = 0; i < arrStateDos.size(); i++) {
                                if (mStateId == arrStateDos.get(i).Id) {
                                    arrStateDos.get(i).isSelect = true;
                                }
                            }
                        }

                        // States are loaded; continue with the districts of the saved state
                        type = "D";
                        loadStatesData(mStateId + "");

                    } else {
                        // On error the old state list is emptied, if one exists, so the state row
                        // opens nothing.
                        if (arrStateDos != null) {
                            arrStateDos.clear();
                        }
                        showCustomDialog(New_AddNewTractorCustomerActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.NO_STATE_MSG),
                                getString(R.string.OK), "", "");
                    }

                } else if (type.equalsIgnoreCase("D")) {
                    if (!response.isError) {
                        // The list is replaced as a whole, so a dialog opened earlier keeps the
                        // list object it was given.
                        arrDistrictsDOs = ((ArrayList<DistrictsDO>) response.data);
                    } else {
                        showCustomDialog(New_AddNewTractorCustomerActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.NO_DISTT_MSG),
                                getString(R.string.OK), "", "");
                        // arrDistrictsDOs is never null here, because it starts as an empty list
                        // and each successful response assigns a new one.
                        arrDistrictsDOs.clear();
                    }


                } else if (type.equalsIgnoreCase("T")) {
                    if (!response.isError) {
                        arrTehsilDos = ((ArrayList<DistrictsDO>) response.data);
                    } else {
                        showCustomDialog(New_AddNewTractorCustomerActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.NO_TEH_MSG),
                                getString(R.string.OK), "", "");
                        if (arrTehsilDos != null) {
                            arrTehsilDos.clear();
                        }
                    }

                } else {
                    // Covers "V" and any other letter, so an unexpected type is treated as
                    // villages.
                    if (!response.isError) {
                        arrVillageDOs = ((ArrayList<DistrictsDO>) response.data);
                    } else {
                        showCustomDialog(New_AddNewTractorCustomerActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.NO_VILLAGE_MSG),
                                getString(R.string.OK), "", "");
                        if (arrVillageDOs != null) {
                            arrVillageDOs.clear();
                        }
                    }
                }

                // Hides the loader after every locations response, whichever level it was for.
                hideloader();
                break;

            case WS_NEW_TRACTOR_CUSTOMER:
                if (!response.isError) {
                    // response.data is parsed as the new customer id; a value that is not a whole
                    // number would throw NumberFormatException.
                    serviceJobCardModel.setCustomerId(Long.parseLong(response.data.toString()));
                    showPopupWithListener(New_AddNewTractorCustomerActivity.this, getResources().getString(R.string.text_Success), "Customer details have been saved successfully",
                            getString(R.string.OK), "", "ADDED_NEW_CUSTOMER",
                            New_AddNewTractorCustomerActivity.this, New_AddNewTractorCustomerActivity.this);
                    hideloader();

                } else {
                    hideloader();
                    String errorMsg = (String) response.data;
                    // A duplicate mobile number is recognised by this phrase in the server message
                    // and leads to the proceed or update choice; any other error is shown as it
                    // is.
                    if (errorMsg.contains("already exists with same mobile number")) {
                        showProceedCustomDialog(New_AddNewTractorCustomerActivity.this, getResources().getString(R.string.text_Alert), errorMsg,
                                "Proceed", "Update", "NewCustomerUpdate");
                    } else {
                        showCustomDialog(New_AddNewTractorCustomerActivity.this, getResources().getString(R.string.text_Alert), errorMsg,
                                getString(R.string.OK), "", "");
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The back key asks for confirmation under the "NewLeadExit" tag and does not call super,
        // so it never closes the form directly.
        showCustomDialog(this, getString(R.string.ALERT), "Do you want to close the form ?", "Yes", "No", "NewLeadExit");
    }

    @Override
    public void UpdateModelArray(ArrayList<InstModelDO> arrInstModelDO) {

        // Refills arrInstModelDO in place, keeping the list object that the model dialog's item
        // listener reads by position; arrInstModelDO must already be loaded.
        this.arrInstModelDO.clear();
        this.arrInstModelDO.addAll(arrInstModelDO);

    }

    /**
     * Shown when the mobile number already belongs to a customer: "S" proceeds with the
     * existing customer, "U" updates it.
     */
    private void showProceedCustomDialog(Context _context, String _title, String _msg, String ok, String cancel, String _forAlert) {

        final Context context = _context;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog);
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        final Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        // Not cancelable, so the user must choose proceed or update to leave the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ((TextView) dialog.findViewById(R.id.tvTitle)).setText(_title);
        ((TextView) dialog.findViewById(R.id.tvDesc)).setText(_msg);

        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);

        // An empty label hides its button, so a caller can show one button or both.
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

                // Proceed dismisses the dialog first, then resends the record built in
                // OnButtonYesClick with mode "S"; the no-internet dialog shows if the request is
                // not started.
                dialog.dismiss();
                if (commonBL.saveTractorCustomer_New(serviceJobCardModel, "S",
                        preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                        preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                        preferences.getIntFromPreference(Preferences.USER_ID, 0))) {

                    showloader(getString(R.string.PROCEED_MSG_PREVIOUS_CUSTOMER_DETAILS));
                } else {
                    showNoInternetDialog();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();

                // Update resends the same record with mode "U", and shows a different loader text
                // from proceed.
                if (commonBL.saveTractorCustomer_New(serviceJobCardModel, "U",
                        preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                        preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                        preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                    showloader(getString(R.string.LOADER_MSG_UPDATE_CUSTOMER_DETAILS));
                } else {
                    showNoInternetDialog();
                }
            }
        });

        dialog.show();
    }

}
