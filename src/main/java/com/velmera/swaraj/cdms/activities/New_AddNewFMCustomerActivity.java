/*
 * Collects a new customer and tractor record and submits it through CommonBL. The user fills text
 * fields and picks a model, material, purchase date and a state, district, tehsil and village from
 * list dialogs. Location lists load one level per request: loadStatesData asks for the level named
 * by the shared type field, and dataRetreived stores the reply in that level's list, so type must
 * still name that level when the reply arrives. Picks write ids and names into activity fields,
 * which OnButtonYesClick copies into a ServiceJobCardModel. Save, success and exit all pass
 * through confirmation dialogs whose request-type strings route back into OnButtonYesClick.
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
 * The activity is its own click, data, model and yes/no listener. CommonBL replies,
 * InstModelAdapter callbacks and every confirmation dialog therefore all route back into this one
 * instance and its shared fields.
 */
public class New_AddNewFMCustomerActivity extends BaseActivity implements View.OnClickListener, DataListener, ModelListner, OnButtonYesClickListner, OnButtonNoClickListner
{
    /**
     * Root of the inflated form. initialize adds it to llBaseMiddle only after every view,
     * listener and prefill on it has been set up.
     */
    private RelativeLayout llNewTractor;
    /**
     * Holds the last states reply from dataRetreived. There, the entry whose Id equals mStateId
     * gets isSelect set, so the stored state shows as ticked in the state dialog.
     */
    public ArrayList<DistrictsDO> arrStateDos;
    /**
     * Filled either by the startup background load for the stored state or by a districts reply.
     * The startup load writes it only while it is still null, so a reply that came back earlier
     * wins.
     */
    public ArrayList<DistrictsDO> arrDistrictsDOs;
    private ArrayList<MaterialsDO> arrMaterialsDOs;
    /**
     * Tehsil list for the chosen district, set by a "T" reply. The tehsil dialog opens only when
     * it is non-null and non-empty.
     */
    public ArrayList<DistrictsDO> arrTehsilDos;
    /**
     * Village list for the chosen tehsil. UpdateArray refills this same list object during a
     * search and restores it when the dialog closes, so the village dialog's click positions index
     * it correctly.
     */
    public ArrayList<DistrictsDO> arrVillageDOs;
    private Preferences preferences;
    private CommonBL commonBL;
    private Utilities utilities;
    private LinearLayout llInstModel, llMaterialNumber, llYearofPurchase, llState, llDistrict, llTehsil, llVillage;
    private ArrayList<InstModelDO> arrInstModelDO;
    /**
     * Set only by a click in the village dialog. OnButtonYesClick reads its Name for the saved
     * village, so validate's check that the village text is non-empty is what keeps a pick in
     * place before saving.
     */
    private DistrictsDO selectedVillage;
    private ServiceJobCardModel serviceJobCardModel;
    /**
     * Model and material picks. mMaterialId is also seeded from an intent-supplied
     * ServiceJobCardModel and defaults to the first material loaded after a model is picked.
     */
    private String mModelId = "", mModelName = "", mMaterialId = "", mMaterialName = "";
    /**
     * Location ids chosen in the dialogs; 0 means nothing chosen. Picking a higher level resets
     * the lower ids to 0, so a district from an earlier state is never carried over. mStateId
     * starts from the "STATE_ID" preference.
     */
    private int mVillageId = 0, mDistrictId = 0, mThesilId = 0, mStateId = 0;
    private String mDistrictName = "", mTehsilName = "", mStateName = "";
    private TextView tvDistrict, tvTractorModel, tvMaterialNumber, tvTractorPurchaseDate, tvCustomerState, tvCustomerTehsil, tvCustomerVillage;
    private EditText etChasisNumber, etEngineNumber, etMobileNumber, etCustomerName, etRegistrationNumber;
    private EditText etAddress, etFatherName;
    private TextView tvCancel, tvSave;
    private String mMobileNumber;
    /**
     * Names the location level of the request in flight: "S" state, "D" district, "T" tehsil,
     * anything else village. getMessage and dataRetreived both branch on it, and it is set just
     * before each loadStatesData call.
     */
    private String type = "S";
    private int mDay, mMonth, mYear;
    /**
     * Keeps the last purchase date picked. Each time the picker opens, it is seeded from this
     * calendar, so reopening shows the previous choice rather than today.
     */
    private Calendar calPurchaseDate = Calendar.getInstance();
    LinearLayout llDealerCode, llBillDate;
    EditText edtDealerCode, edtBillingDate;

    private ScrollView scrollview;

    /**
     * Builds the screen: it hides the standard header, inflates the form, starts the background
     * model and district load, prefills from the intent extras, wires the click listeners, starts
     * the states request and finally attaches the form.
     */
    @Override
    public void initialize() {
        // Swaps the base header for the arrow header with this screen's title and hides the
        // floating menu, the notification icon and the badge. The drawer is also disabled, so only
        // back or cancel leaves the form.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);

        tvBaseArrowTitle.setText(getResources().getString(R.string.text_addnew_customer_record));
        ivNotificationArrow.setVisibility(View.GONE);
        llArrowBadge.setVisibility(View.GONE);

        setDrawerEnabled(false);

        // Inflated with a null parent because the view is attached later via llBaseMiddle.addView.
        // The findViewById calls that follow all search inside this root.
        llNewTractor = (RelativeLayout)inflater.inflate(R.layout.add_fm_customer, null);
        utilities = Utilities.getInstance(this);

        llInstModel = llNewTractor.findViewById(R.id.llInstModel);
        llMaterialNumber = llNewTractor.findViewById(R.id.llMaterialNumber);
        llYearofPurchase = llNewTractor.findViewById(R.id.llYearofPurchase);
        llState = llNewTractor.findViewById(R.id.llState);
        llDistrict = llNewTractor.findViewById(R.id.llDistrict);
        llTehsil = llNewTractor.findViewById(R.id.llTehsil);
        llVillage = llNewTractor.findViewById(R.id.llVillage);
        etChasisNumber = llNewTractor.findViewById(R.id.etChasisNumber);
        etEngineNumber = llNewTractor.findViewById(R.id.etEngineNumber);
        etRegistrationNumber = llNewTractor.findViewById(R.id.etRegistrationNumber);
        etMobileNumber = llNewTractor.findViewById(R.id.etMobileNumber);
        etCustomerName = llNewTractor.findViewById(R.id.etCustomerName);
        etFatherName = llNewTractor.findViewById(R.id.etFatherName);
        etAddress = llNewTractor.findViewById(R.id.etAddress);

        edtDealerCode = llNewTractor.findViewById(R.id.edtDealerCode);
        edtBillingDate = llNewTractor.findViewById(R.id.edtBillingDate);
        llBillDate = llNewTractor.findViewById(R.id.llBillDate);
        llDealerCode = llNewTractor.findViewById(R.id.llDealerCode);

        tvTractorModel = llNewTractor.findViewById(R.id.tvTractorModel);
        tvMaterialNumber = llNewTractor.findViewById(R.id.tvMaterialNumber);
        tvTractorPurchaseDate = llNewTractor.findViewById(R.id.tvTractorPurchaseDate);
        tvCustomerState = llNewTractor.findViewById(R.id.tvCustomerState);
        tvDistrict = llNewTractor.findViewById(R.id.tvDistrict);
        tvCustomerTehsil = llNewTractor.findViewById(R.id.tvCustomerTehsil);
        tvCustomerVillage = llNewTractor.findViewById(R.id.tvCustomerVillage);
        tvCancel = llNewTractor.findViewById(R.id.tvCancel);
        tvSave = llNewTractor.findViewById(R.id.tvSave);
        scrollview = llNewTractor.findViewById(R.id.scrollview);
        commonBL = new CommonBL(this, this);

        preferences = new Preferences(this);

        // Preset state id from preferences, defaulting to 0. It decides which districts the
        // startup thread loads and which state is ticked when the states reply arrives.
        mStateId = preferences.getIntFromPreference("STATE_ID", 0);
        // This final copy is captured by the worker thread. The UI callback compares it with
        // mStateId to tell whether the user picked another state while the database read was
        // running.
        final int storedStateId = mStateId;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads the service models and the stored state's districts from SalesmanDA off
                // the UI thread. The results are handed to the UI thread before any field is
                // written, so the lists are assigned on the thread that reads them.
                final ArrayList<InstModelDO> models = new SalesmanDA().getAllServiceModels(true);
                final ArrayList<DistrictsDO> districts = new SalesmanDA().getAllStateDistricts(storedStateId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        arrInstModelDO = models;
                        // The district list is written only if no districts reply has filled it
                        // and the state is unchanged. If the user switched from state 5 to 7,
                        // storedStateId 5 no longer matches, and the stale list is dropped.
                        if (arrDistrictsDOs == null && mStateId == storedStateId)
                            arrDistrictsDOs = districts;
                    }
                });
            }
        });
        t.start();

        //Customer Name Text Watcher
        etCustomerName.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Clears the field when its whole content is a single "." or " ". A name therefore
                // cannot start with a dot or a space. For example, "." becomes "", but "A." or "A
                // " are left as typed.
                if (s != null)
                {
                    if(s.toString().equals(".") || s.toString().equals(" "))
                    {
                        if (s.toString().equals("."))
                            etCustomerName.setText(s.toString().replace(".", ""));
                        else if (s.toString().equals(" "))
                            etCustomerName.setText(s.toString().replace(" ", ""));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        //Father Name Text Watcher
        etFatherName.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Same rule as the customer name: a lone "." or " " is cleared, so the father's
                // name cannot begin with either character, while later dots and spaces are kept.
                if (s != null)
                {
                    if (s.toString().equals(".") || s.toString().equals(" "))
                    {
                        if (s.toString().equals("."))
                            etFatherName.setText(s.toString().replace(".", ""));
                        else if (s.toString().equals(" "))
                            etFatherName.setText(s.toString().replace(" ", ""));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });


        // Two entry modes. A ChassisNumber extra prefills only the chassis and leaves model
        // picking enabled. A custDetails extra prefills tractor fields from a ServiceJobCardModel
        // and locks the model. With neither extra, the views keep their layout defaults.
        if(getIntent().hasExtra("ChassisNumber"))
        {
            etChasisNumber.setText(getIntent().getStringExtra("ChassisNumber"));
            tvTractorModel.setClickable(true);
            tvTractorModel.setEnabled(true);
            llInstModel.setEnabled(true);
            llInstModel.setClickable(true);
        }else if(getIntent().hasExtra("custDetails"))
        {
            // The extra is read as Serializable and cast. A null value falls to the else branch
            // below, which unlocks model picking and hides the dealer and billing rows.
            serviceJobCardModel = (ServiceJobCardModel)getIntent().getExtras().getSerializable("custDetails");

            if(serviceJobCardModel!=null)
            {
                // With an existing record, the model comes from the record and cannot be changed
                // here. mModelId and mModelName are copied so the save still sends them even
                // though the model dialog cannot open.
                tvTractorModel.setClickable(false);
                tvTractorModel.setEnabled(false);
                llInstModel.setEnabled(false);
                llInstModel.setClickable(false);
                mMaterialId = serviceJobCardModel.getMaterialId();
                etChasisNumber.setText(serviceJobCardModel.getChasisNo());
                etEngineNumber.setText(serviceJobCardModel.getEngineNo());
                etRegistrationNumber.setText(serviceJobCardModel.getTractorRegistrationNo());
                tvTractorModel.setText(serviceJobCardModel.getModelNo());
                tvMaterialNumber.setText(serviceJobCardModel.getMaterialCode());
                mModelName = serviceJobCardModel.getModelName();
                mModelId = serviceJobCardModel.getTractorModelId();

                // The dealer code and billing date rows appear only when the record carries a
                // non-empty value. The billing date also sets the earliest purchase date the
                // picker allows.
                if(TextUtils.isEmpty(serviceJobCardModel.getDealerCode())){
                    llDealerCode.setVisibility(View.GONE);
                }else{
                    llDealerCode.setVisibility(View.VISIBLE);
                    edtDealerCode.setText(serviceJobCardModel.getDealerCode());
                }

                if(TextUtils.isEmpty(serviceJobCardModel.getBillingDate())){
                    llBillDate.setVisibility(View.GONE);
                }else{
                    llBillDate.setVisibility(View.VISIBLE);
                    edtBillingDate.setText(serviceJobCardModel.getBillingDate());
                }
            }else
            {
                tvTractorModel.setClickable(true);
                tvTractorModel.setEnabled(true);
                llInstModel.setEnabled(true);
                llInstModel.setClickable(true);
                llBillDate.setVisibility(View.GONE);
                llDealerCode.setVisibility(View.GONE);
            }
        }

        // Both the row layouts and their inner text views route to onClick, so tapping anywhere on
        // a row opens the same picker. Each pair shares one case in the switch.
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

        // The first location request asks for states with parent id "0" while type is still "S".
        // Its reply then chains the districts request for mStateId.
        loadStatesData("0");

        llBaseMiddle.addView(llNewTractor);
    }

    /**
     * Sends a location request for the current type with id as the parent (the state for
     * districts, district for tehsils, tehsil for villages), along with dealer, company and user
     * ids from preferences, each defaulting to 0.
     */
    private void loadStatesData(String id) {
        boolean result = commonBL.getStateLocations(type, id, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                preferences.getIntFromPreference(Preferences.USER_ID, 0));
        // A false result from getStateLocations shows nothing: no loader and no alert. The level's
        // list keeps its previous content until a reply arrives.
        if (result) {
            String message = getMessage();
            showloader(message);
        }
    }

    /**
     * Maps the current level to its loader text: S to states, D to districts, T to tehsils, V to
     * villages. The match ignores case, and any other value yields an empty string.
     */
    public String getMessage() {
        String message = "";
        if (type.equalsIgnoreCase("S")) {
            message = getString(R.string.LOADER_GETTING_STATES);
        } else if (type.equalsIgnoreCase("D")) {
            message = getString(R.string.LOADER_GETTING_DISTT);
        } else if (type.equalsIgnoreCase("T")) {
            message = getString(R.string.LOADER_GETTING_TEHSIL);
        } else if (type.equalsIgnoreCase("V")) {
            message = getString(R.string.LOADER_GETTING_VILLAGE);
        }
        return message;
    }

    /**
     * Dispatches every form click by view id. Picker cases open a dialog only when their list is
     * loaded, location cases also require the parent level's text to be filled, and save runs
     * validate before asking for confirmation.
     */
    @Override
    public void onClick(View view)
    {
        final int id = view.getId();
        switch (id){
            case R.id.llInstModel:
            case R.id.tvTractorModel:
                // Reloads models from SalesmanDA on each open and marks as selected the one whose
                // ModelName equals the shown model text, ignoring case. The dialog opens on the UI
                // thread only if the list is non-empty.
                Thread t1 = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        arrInstModelDO = new SalesmanDA().getAllServiceModels(true);
                        for(int k = 0; k < arrInstModelDO.size(); k++)
                        {
                            if(tvTractorModel.getText().toString().equalsIgnoreCase(arrInstModelDO.get(k).ModelName))
                                arrInstModelDO.get(k).isSelect = true;
                            else
                                arrInstModelDO.get(k).isSelect = false;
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
                });
                t1.start();
                break;

            case R.id.llMaterialNumber:
            case R.id.tvMaterialNumber:
                // Material codes load only after a model is picked in the model dialog. Until then
                // this list is null and the tap does nothing.
                if (arrMaterialsDOs != null && arrMaterialsDOs.size() > 0)
                    showMaterialDialog(arrMaterialsDOs);
                break;

            case R.id.llState:
            case R.id.tvCustomerState:
                // The state dialog reuses showDistrictsDialog with viewType 1. It opens only after
                // a non-empty states reply has arrived.
                if(arrStateDos != null && arrStateDos.size() > 0) {
                    showDistrictsDialog(arrStateDos, 1);
                }
                break;

            case R.id.llDistrict:
            case R.id.tvDistrict:
                // The district text being empty is taken as "no state chosen", because picking a
                // state fills its text. With a state chosen but no district list yet, the tap is
                // silently ignored.
                if (tvCustomerState.length() > 0) {
                    if (arrDistrictsDOs != null && arrDistrictsDOs.size() > 0) {
                        showDistrictsDialog(arrDistrictsDOs, 2);
                    }
                } else {
                    showCustomDialog(this, getResources().getString(R.string.text_Alert),
                            "Please select State",
                            getString(R.string.OK), "", "");
                }
                break;

            case R.id.llTehsil:
            case R.id.tvCustomerTehsil:
                // Tehsils need a district text, and villages below need a tehsil text. These
                // checks mirror the chain in which each pick clears the text of every level
                // beneath it.
                if (tvDistrict.length() > 0) {
                    if (arrTehsilDos != null && arrTehsilDos.size() > 0) {
                        showTehsilsDialog(arrTehsilDos);
                    }
                }else{
                    showCustomDialog(this, getResources().getString(R.string.text_Alert),
                            "Please select District",
                            getString(R.string.OK), "", "");
                }
                break;

            case R.id.llVillage:
            case R.id.tvCustomerVillage:
                if (tvCustomerTehsil.length() > 0) {
                    if (arrVillageDOs != null && arrVillageDOs.size() > 0) {
                        showVillagesDialog(arrVillageDOs, tvCustomerVillage.getText().toString());
                    }
                }else {
                    showCustomDialog(this, getResources().getString(R.string.text_Alert),
                            "Please select Tehsil",
                            getString(R.string.OK), "", "");
                }
                break;

            case R.id.llYearofPurchase:
            case R.id.tvTractorPurchaseDate:
                try{
                    // Hides the keyboard and seeds the picker from calPurchaseDate. The locale is
                    // then forced to "en" for the picker, and the dismiss listener set below
                    // restores the user's language.
                    Utilities.getInstance(this).showHideKeyboard(this, false);
                    mYear = calPurchaseDate.get(Calendar.YEAR);
                    mMonth = calPurchaseDate.get(Calendar.MONTH);
                    mDay = calPurchaseDate.get(Calendar.DAY_OF_MONTH);

                    changeLocale("en");

                    DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // The picker reports monthOfYear zero-based, matching Calendar.MONTH,
                            // so it is stored as is. The "dd-MM-yyyy" format then prints it
                            // one-based: a monthOfYear of 2 is shown as "03".
                            calPurchaseDate.set(Calendar.YEAR, year);
                            calPurchaseDate.set(Calendar.MONTH, monthOfYear);
                            calPurchaseDate.set(Calendar.DATE, dayOfMonth);

                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            tvTractorPurchaseDate.setText(sdf.format(calPurchaseDate.getTime()));
                        }
                    }, mYear, mMonth, mDay);

                    // The latest allowed date depends on the model. A model text ending in "_2009"
                    // caps it at day 31 of month index 11 in 2009, keeping the current time of
                    // day. Any other model, or none, allows up to now plus one hour (3600000 ms).
                    Date d = Calendar.getInstance().getTime();
                    if (!TextUtils.isEmpty(tvTractorModel.getText().toString().trim())) {
                        if (tvTractorModel.getText().toString().trim().endsWith("_2009")) {
                            Calendar c = Calendar.getInstance();
                            c.set(Calendar.YEAR, 2009);
                            c.set(Calendar.DAY_OF_MONTH, 31);
                            c.set(Calendar.MONTH, 11);

                            datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
                        } else {
                            datePickerDialog.getDatePicker().setMaxDate(d.getTime() + 3600000L);
                        }
                    } else {
                        datePickerDialog.getDatePicker().setMaxDate(d.getTime() + 3600000L);
                    }
                    // When the record came with a billing date, it is parsed with
                    // DateTimeFormatter's LOCAL_DATE_FORMAT and becomes the earliest allowed date,
                    // shifted one hour later. Any exception in this block is printed, and the
                    // picker is then not shown.
                    if(serviceJobCardModel!=null && !TextUtils.isEmpty(serviceJobCardModel.getBillingDate())) {
                        DateTimeFormatter formatter = DateTimeFormatter.getInstance(this);
                        datePickerDialog.getDatePicker().setMinDate((formatter.returnDate(serviceJobCardModel.getBillingDate(), formatter.LOCAL_DATE_FORMAT).getTime()) + 3600000L);
                    }
                    datePickerDialog.show();
                    datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                    {
                        @Override
                        public void onDismiss(DialogInterface dialog)
                        {
                            // Restores the locale from the saved language preference. The id is
                            // parsed with StringUtils.getInt and mapped through loadData, undoing
                            // the "en" forced before the picker opened.
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }

                break;

            case R.id.tvCancel:
                finish();
                break;

            // Validation failures show their own alert. On success, a yes/no dialog is shown with
            // request type "SaveCustomer", and the real save happens in OnButtonYesClick.
            case R.id.tvSave:
                if (validate())
                    showCustomOverrideDialog(this,getResources().getString(R.string.text_Alert),"Do You Really Want to save ?",
                            getResources().getString(R.string.text_Yes),getResources().getString(R.string.text_No),"SaveCustomer",this,this);
                break;
        }
    }

    /**
     * Checks the required fields in a fixed order and stops at the first empty or invalid one,
     * showing its alert. Engine number, registration number, material, dealer code and billing
     * date are not checked.
     */
    private boolean validate() {
        if (TextUtils.isEmpty(etChasisNumber.getText().toString().trim())) {
            showCustomDialog(this, getResources().getString(R.string.text_Alert),
                    getString(R.string.MSG_ENTER_SERIAL_NUMBER),
                    getString(R.string.OK), "", "");
            return false;
        } else if (TextUtils.isEmpty(tvTractorModel.getText().toString().trim())) {
            showCustomDialog(this, getResources().getString(R.string.text_Alert),
                    getString(R.string.MSG_SELECT_MACHINERY),
                    getString(R.string.OK), "", "");
            return false;
        } else if (TextUtils.isEmpty(tvTractorPurchaseDate.getText().toString().trim())) {
            showCustomDialog(this, getResources().getString(R.string.text_Alert),
                    getString(R.string.MSG_SELECT_PURCHASE_DATE),
                    getString(R.string.OK), "", "");
            return false;
        } else if (TextUtils.isEmpty(etMobileNumber.getText().toString().trim())) {
            showCustomDialog(this, getResources().getString(R.string.text_Alert),
                    getString(R.string.MSG_ENTER_PHONE_NUMBER),
                    getString(R.string.OK), "", "");
            return false;
        } else if (!utilities.validatePhoneNumberNew(this, etMobileNumber.getText().toString().trim())) {
            showCustomDialog(this, getResources().getString(R.string.text_Alert),
                    getString(R.string.MSG_ENTER_VALID_NUMBER),
                    getString(R.string.OK), "", "");
            return false;
        } else if (TextUtils.isEmpty(etCustomerName.getText().toString().trim())) {
            showCustomDialog(this, getResources().getString(R.string.text_Alert),
                    getString(R.string.text_entercustname),
                    getString(R.string.OK), "", "");
            return false;
        } else if (TextUtils.isEmpty(etFatherName.getText().toString().trim())) {
            showCustomDialog(this, getResources().getString(R.string.text_Alert),
                    getString(R.string.text_enterfathername),
                    getString(R.string.OK), "", "");
            return false;
        } else if (TextUtils.isEmpty(etAddress.getText().toString().trim())) {
            showCustomDialog(this, getResources().getString(R.string.text_Alert),
                    getString(R.string.MSG_SELECT_CUSTOMER_ADDRESS),
                    getString(R.string.OK), "", "");
            return false;
        } else if (TextUtils.isEmpty(tvCustomerState.getText().toString().trim())) {
            showCustomDialog(this, getResources().getString(R.string.text_Alert),
                    getString(R.string.MSG_SELECT_CUSTOMER_STATE),
                    getString(R.string.OK), "", "");
            return false;
        } else if (TextUtils.isEmpty(tvDistrict.getText().toString().trim())) {
            showCustomDialog(this, getResources().getString(R.string.text_Alert),
                    getString(R.string.MSG_SELECT_CUSTOMER_DISTRICT),
                    getString(R.string.OK), "", "");
            return false;
        } else if (TextUtils.isEmpty(tvCustomerTehsil.getText().toString().trim())) {
            showCustomDialog(this, getResources().getString(R.string.text_Alert),
                    getString(R.string.MSG_SELECT_CUSTOMER_TEHSIL),
                    getString(R.string.OK), "", "");
            return false;
        } else if (TextUtils.isEmpty(tvCustomerVillage.getText().toString().trim())) {
            showCustomDialog(this, getResources().getString(R.string.text_Alert),
                    getString(R.string.MSG_SELECT_CUSTOMER_VILLAGE),
                    getString(R.string.OK), "", "");
            return false;
        }

        return true;
    }

    /**
     * Shared picker for states (viewType 1) and districts (viewType 2); the adapter also handles 3
     * for tehsils. Row taps are handled by DistrictsAdapter's own row listener, which stores the
     * pick and requests the next level.
     */
    public void showDistrictsDialog(final ArrayList<DistrictsDO> arrDistrictsDOs, final int viewType) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        // Only the close button dismisses it, since back and outside touches are disabled. The
        // user must either pick a row or close explicitly.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        LinearLayout llClose = dialog.findViewById(R.id.llClose);
        ListView lvInstModel = dialog.findViewById(R.id.lvInstModel);
        TextView tvTitle = dialog.findViewById(R.id.tvDialogTitle);
        LinearLayout llSearch = dialog.findViewById(R.id.llSearch);
        EditText edtSearch = dialog.findViewById(R.id.etSearch);
        llSearch.setVisibility(View.VISIBLE);
        // The adapter is given the activity's list object itself. Its search filter publishes new
        // lists to the adapter only, so the activity's state or district list is left whole while
        // searching.
        final DistrictsAdapter adapter = new DistrictsAdapter(this, arrDistrictsDOs, viewType, dialog);
        lvInstModel.setAdapter(adapter);

        // Only the title and search hint differ by level. Case 3 sets neither, so a tehsil list
        // opened through this method would keep the layout's default title.
        switch (viewType)
        {
            case 1:
                tvTitle.setText(getResources().getString(R.string.text_Select_State));
                edtSearch.setHint(R.string.search_by_state);
                break;
            case 2:
                tvTitle.setText(getResources().getString(R.string.text_select_district));
                edtSearch.setHint(R.string.search_by_district);
                break;
            case 3:
                break;
        }
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });



        // Only dismisses. The pick itself is stored by the click listener that
        // DistrictsAdapter.getView sets on each row view.
        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
            {
                dialog.dismiss();
            }
        });

        // Each keystroke filters the adapter against its saved full list. An empty search text
        // restores every entry.
        edtSearch.addTextChangedListener(new TextWatcher() {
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
        dialog.show();
    }

    /**
     * Tehsil picker. It uses DistrictsAdapter with viewType 3, so a row tap stores the tehsil,
     * clears the village and requests villages through the adapter's row listener.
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
        LinearLayout llClose = dialog.findViewById(R.id.llClose);
        ListView lvInstModel = dialog.findViewById(R.id.lvInstModel);
        TextView tvTitle = dialog.findViewById(R.id.tvDialogTitle);
        LinearLayout llSearch = dialog.findViewById(R.id.llSearch);
        EditText edtSearch = dialog.findViewById(R.id.etSearch);
        edtSearch.setHint(R.string.search_by_tehsil_name);
        llSearch.setVisibility(View.VISIBLE);
        final DistrictsAdapter adapter = new DistrictsAdapter(this, arrTehsilsDO, 3, dialog);
        lvInstModel.setAdapter(adapter);
        tvTitle.setText(getResources().getString(R.string.text_select_tehsil));

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Marks the tapped row selected and stores its id and name, clearing isSelect on every
        // other entry. The position indexes the list passed in, the same object as the activity's
        // tehsil list.
        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
            {
                for(int k = 0; k < arrTehsilsDO.size(); k++)
                {   if(k == position){
                    arrTehsilsDO.get(k).isSelect = true;
                    mThesilId = arrTehsilsDO.get(k).Id;
                    mTehsilName = arrTehsilsDO.get(k).Name;
                }else
                    arrTehsilsDO.get(k).isSelect = false;
                }

                dialog.dismiss();
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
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
        dialog.show();
    }

    /**
     * Village picker. Unlike the other levels, selection is handled by the ListView item listener
     * below. Its positions index arrVillagesDO, which the village filter keeps in step with the
     * rows shown.
     */
    public void showVillagesDialog(final ArrayList<DistrictsDO> arrVillagesDO, String villageName) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        // Back and outside touches close this dialog too. All of them trigger the dismiss
        // listener, which restores the full village list.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        final LinearLayout llClose = dialog.findViewById(R.id.llClose);
        final ListView lvInstModel = dialog.findViewById(R.id.lvInstModel);
        final TextView tvTitle = dialog.findViewById(R.id.tvDialogTitle);
        final EditText edtSearch = dialog.findViewById(R.id.etSearch);
        final LinearLayout llSearch = dialog.findViewById(R.id.llSearch);

        llSearch.setVisibility(View.VISIBLE);
        tvTitle.setText(getResources().getString(R.string.text_select_village));
        // Snapshot of the full village list taken before any search. A search empties and refills
        // arrVillageDOs with matches only, so this copy is what the dismiss listener puts back.
        final ArrayList<DistrictsDO> allVillages = new ArrayList<>(arrVillagesDO);
        dialog.setOnDismissListener(d -> UpdateArray(allVillages));

        // The worker only posts to the UI thread. The adapter and search watcher are therefore
        // attached in a later UI turn, after this method, including dialog.show, has returned.
        Thread t1 = new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final VillagesAdapter adapter = new VillagesAdapter(New_AddNewFMCustomerActivity.this, arrVillagesDO);
                        lvInstModel.setAdapter(adapter);
                        edtSearch.addTextChangedListener(new TextWatcher() {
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
        });
        t1.start();

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });



        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
            {
                // Ticks the tapped village and clears isSelect on every other entry in the
                // current, possibly filtered, list. It stores that entry as selectedVillage and
                // its Id as mVillageId.
                for(int k = 0; k < arrVillagesDO.size(); k++)
                {   if(k == position){
                    arrVillagesDO.get(k).isSelect = true;
                    selectedVillage = arrVillagesDO.get(k);
                    mVillageId = selectedVillage.Id;
                }
                else
                    arrVillagesDO.get(k).isSelect = false;
                }
                tvCustomerVillage.setText(selectedVillage.Name +"");
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Model picker backed by InstModelAdapter, with the activity as its ModelListner. A pick
     * stores the model, clears material and purchase date, and loads that model's materials in the
     * background.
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
        final LinearLayout llClose = dialog.findViewById(R.id.llClose);
        final ListView lvInstModel = dialog.findViewById(R.id.lvInstModel);
        final LinearLayout llSearch = dialog.findViewById(R.id.llSearch);
        final EditText etSearch = dialog.findViewById(R.id.etSearch);
        etSearch.setHint("Search Model");
        llSearch.setVisibility(View.VISIBLE);
        // Passing this lets the adapter reach UpdateModelArray, which refills arrInstModelDO in
        // place with the list it is given.
        final InstModelAdapter adapter = new InstModelAdapter(this, arrInstModelDO, this);
        lvInstModel.setAdapter(adapter);

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
            {
                // Marks only the tapped position selected and stores its ModelID and ModelName.
                // Positions index the list passed in, which onClick supplies from the activity's
                // model field.
                for(int k = 0; k < arrInstModelDO.size(); k++)
                {   if(k == position){
                    arrInstModelDO.get(k).isSelect = true;
                    mModelId = arrInstModelDO.get(k).ModelID;
                    mModelName = arrInstModelDO.get(k).ModelName;
                }
                else
                    arrInstModelDO.get(k).isSelect = false;
                }

                // The material text is cleared at once, so an old material is never shown beside
                // the new model while the new materials load.
                tvMaterialNumber.setText("");
                Thread t3 = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Materials come from SalesManagerDA for the chosen ModelID. The first
                        // material, if any, becomes the default so a material id is set without
                        // opening the material dialog. With none, the material text stays empty.
                        arrMaterialsDOs = new SalesManagerDA().getAllMaterials(arrInstModelDO.get(position).ModelID);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(arrMaterialsDOs.size() > 0){
                                    mMaterialId = arrMaterialsDOs.get(0).Id +"";
                                    mMaterialName = arrMaterialsDOs.get(0).Name;
                                    tvMaterialNumber.setText(arrMaterialsDOs.get(0).Name +"");
                                }
                            }
                        });
                    }
                });
                t3.start();
                // Scrolls the form back near its top after the pick.
                scrollview.smoothScrollTo(10, 10);
                tvTractorModel.setText(arrInstModelDO.get(position).ModelName +"");
                // The purchase date is cleared because its allowed range depends on the model (the
                // "_2009" cap), so it must be picked again under the new model.
                tvTractorPurchaseDate.setText("");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Material picker with no search box. A tap stores the row's Id as text in mMaterialId, stores
     * its Name and shows it. Rows get no tick mark, since MaterialAdapter never sets ivSelect.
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
        final LinearLayout llClose = dialog.findViewById(R.id.llClose);
        final ListView lvInstModel = dialog.findViewById(R.id.lvInstModel);
        final TextView tvTitle = dialog.findViewById(R.id.tvDialogTitle);
        tvTitle.setText(getResources().getString(R.string.TEXT_SELECT_MATERIAL_CODE));

        final MaterialAdapter adapter = new MaterialAdapter(this, arrInstModelDOs);
        lvInstModel.setAdapter(adapter);

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
            {
                mMaterialId = arrInstModelDOs.get(position).Id + "";
                mMaterialName = arrInstModelDOs.get(position).Name;
                tvMaterialNumber.setText(arrInstModelDOs.get(position).Name +"");
                scrollview.smoothScrollTo(10, 10);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Refills the activity's village list in place rather than replacing it. Dialogs and adapters
     * holding this same list object then see the new contents, which is what keeps village click
     * positions aligned after filtering.
     */
    public void UpdateArray(ArrayList<DistrictsDO> arrVillage){
        arrVillageDOs.clear();
        arrVillageDOs.addAll(arrVillage);
    }

    /**
     * Same in-place refill for the district list: it clears the existing list object and adds the
     * given entries, so every holder of that object sees the change.
     */
    public void UpdateDistrictArray(ArrayList<DistrictsDO> arrDistricts){
        arrDistrictsDOs.clear();
        arrDistrictsDOs.addAll(arrDistricts);
    }

    /**
     * In-place refill of the states list, keeping the same list object for any dialog or adapter
     * that holds it.
     */
    public void UpdateStateArray(ArrayList<DistrictsDO> arrStates){
        arrStateDos.clear();
        arrStateDos.addAll(arrStates);
    }

    /**
     * Handles every confirmation by request type: "SaveCustomer" builds and sends the record,
     * "ADDED_NEW_CUSTOMER" returns it to the caller, and "NewLeadExit" leaves the screen. Any
     * other type is ignored.
     */
    @Override
    public void OnButtonYesClick(String requestType)
    {
        if(requestType.equalsIgnoreCase("SaveCustomer"))
        {
            // A fresh model is built, replacing any record passed in by intent, so only the fields
            // set below are sent. The same object is kept in the field because dataRetreived
            // stores the new customer id on it and the result intent returns it.
            serviceJobCardModel = new ServiceJobCardModel();
            serviceJobCardModel.setCustomerName(etCustomerName.getText().toString().trim());
            serviceJobCardModel.setFatherName(etFatherName.getText().toString().trim());
            serviceJobCardModel.setCustomerMobileNo(etMobileNumber.getText().toString().trim());

            serviceJobCardModel.setStateId((long) mStateId);
            serviceJobCardModel.setState(mStateName);

            serviceJobCardModel.setDistrictId((long) mDistrictId);
            serviceJobCardModel.setDistrict(mDistrictName);

            serviceJobCardModel.setTehsilId((long) mThesilId);
            serviceJobCardModel.setTehsil(mTehsilName);

            serviceJobCardModel.setVillageId((long) mVillageId);
            // Reads the Name of the village picked in the dialog, while the id comes from
            // mVillageId, which the same click set.
            serviceJobCardModel.setVillage(selectedVillage.Name);

            serviceJobCardModel.setMaterialId(String.valueOf(mMaterialId));

            serviceJobCardModel.setChasisNo(etChasisNumber.getText().toString().trim());
            serviceJobCardModel.setEngineNo(etEngineNumber.getText().toString().trim());
            serviceJobCardModel.setTractorPurchaseDate(tvTractorPurchaseDate.getText().toString().trim());

            serviceJobCardModel.setModelName(mModelName);
            // The model id is sent both as the model number and as the tractor model id.
            serviceJobCardModel.setModelNo(mModelId);
            serviceJobCardModel.setTractorModelId(mModelId);

            serviceJobCardModel.setTractorRegistrationNo(etRegistrationNumber.getText().toString().trim());

            serviceJobCardModel.setCustomerAddress(etAddress.getText().toString().trim());


            // The empty string is the save mode for a first attempt. The duplicate-mobile dialog
            // resends the same model with "S" to proceed or "U" to update. A false result shows
            // the no-internet dialog instead of the loader.
            boolean result = commonBL.saveFMCustomer_New(serviceJobCardModel, "",
                    preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                    preferences.getIntFromPreference(Preferences.USER_ID, 0));
            if (result) {
                showloader(getString(R.string.LOADER_SAVING_CUSTOMER_DETAILS));
            } else {
                showNoInternetDialog();
            }

        }else if (requestType.equalsIgnoreCase("ADDED_NEW_CUSTOMER")){
            // Returns the saved record, now carrying its customer id, to the caller with RESULT_OK
            // under the SELECTED_ITEM extra name, then closes.
            Intent returnIntent = new Intent();
            returnIntent.putExtra(Extras.SELECTED_ITEM.name(), serviceJobCardModel);
            setResult(RESULT_OK,returnIntent);
            finish();
        }else if (requestType.equalsIgnoreCase("NewLeadExit")){
            // Calls the base back handling directly, because this class's own onBackPressed only
            // shows the exit confirmation.
            super.onBackPressed();
        }
    }

    @Override
    public void OnButtonNoClick(String requestType) {

    }

    /**
     * ModelListner callback. It refills the model list in place with the given models.
     */
    @Override
    public void UpdateModelArray(ArrayList<InstModelDO> arrInstModels) {
        arrInstModelDO.clear();
        arrInstModelDO.addAll(arrInstModels);
    }

    @Override
    public void UpdateModelArray(ArrayList<InstModelDO> arrInstModels, int pos)
    { }

    /**
     * List adapter for states, districts and tehsils. It keeps a full copy in bufferlist for
     * searching, and its row click listener stores the pick for its viewType and starts loading
     * the next level.
     */
    class DistrictsAdapter extends BaseAdapter implements Filterable {

        private Context mContext;
        private LayoutInflater inflater;
        private ViewHolder holder;
        private DistrictsFilter districtsFilter;
        /**
         * Full, unfiltered copy made once in the constructor. Both search paths read from it, so
         * repeated searches always start from every entry.
         */
        private ArrayList<DistrictsDO> bufferlist = new ArrayList<>();
        /**
         * Starts as the caller's list object. DistrictsFilter later swaps in a new list here,
         * leaving the caller's list untouched, while filter(String) empties and refills whichever
         * list this holds.
         */
        private ArrayList<DistrictsDO> arrDistrictsDOs;
        private int viewType;
        private Dialog dialog;

        /**
         * Constructor
         */
        public DistrictsAdapter(Context context, ArrayList<DistrictsDO> arrInstModelDO, int viewType, Dialog dialog) {
            super();
            this.arrDistrictsDOs = arrInstModelDO;
            this.mContext = context;
            this.viewType = viewType;
            this.bufferlist.addAll(arrInstModelDO);
            this.dialog = dialog;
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

        /**
         * Recycles row views through the ViewHolder tag. The check icon is reset to unchecked
         * before being set from isSelect, so a reused row never keeps another entry's tick.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflate the view with the resource file
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_instmodel, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = convertView.findViewById(R.id.ivSelect);
                holder.tvModelName = convertView.findViewById(R.id.tvModelName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                holder.ivSelect.setImageResource(R.mipmap.uncheck);
                if(arrDistrictsDOs.get(position).isSelect)
                    holder.ivSelect.setImageResource(R.mipmap.check);
                holder.tvModelName.setText(arrDistrictsDOs.get(position).Name);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A new listener is set on every bind so it captures the current position. That
            // position indexes the currently shown, possibly filtered, list, so the tapped row and
            // the stored pick always match.
            convertView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    for(int k = 0; k < arrDistrictsDOs.size(); k++)
                    {
                        if(k == position){
                            arrDistrictsDOs.get(k).isSelect = true;
                            // Stores id and name for the level: 1 state, 2 district, 3 tehsil.
                            // Other viewType values mark the row selected but store nothing.
                            switch (viewType)
                            {
                                case 1:
                                    mStateId = arrDistrictsDOs.get(k).Id;
                                    mStateName = arrDistrictsDOs.get(k).Name;
                                    break;
                                case 2:
                                    mDistrictId = arrDistrictsDOs.get(k).Id;
                                    mDistrictName = arrDistrictsDOs.get(k).Name;
                                    break;
                                case 3:
                                    mThesilId = arrDistrictsDOs.get(k).Id;
                                    mTehsilName = arrDistrictsDOs.get(k).Name;
                                    break;
                            }
                        }
                        else
                            arrDistrictsDOs.get(k).isSelect = false;
                    }
                    // Shows the pick, clears every lower level's text and id, sets type to the
                    // next level and requests it with the picked id as parent. For example, state
                    // 7 sets type "D" and calls loadStatesData("7").
                    switch (viewType)
                    {
                        case 1:

                            tvCustomerState.setText(arrDistrictsDOs.get(position).Name +"");
                            tvDistrict.setText("");
                            tvCustomerTehsil.setText("");
                            tvCustomerVillage.setText("");
                            mVillageId = 0;
                            mThesilId = 0;
                            mDistrictId = 0;
                            type = "D";
                            loadStatesData(mStateId + "");
                            break;
                        case 2:

                            tvDistrict.setText(arrDistrictsDOs.get(position).Name +"");
                            tvCustomerTehsil.setText("");
                            tvCustomerVillage.setText("");
                            mVillageId = 0;
                            mThesilId = 0;
                            type = "T";
                            loadStatesData(mDistrictId + "");
                            break;
                        case 3:

                            tvCustomerTehsil.setText(arrDistrictsDOs.get(position).Name +"");
                            tvCustomerVillage.setText("");
                            mVillageId = 0;
                            type = "V";
                            loadStatesData(mThesilId + "");
                            break;
                    }
                    dialog.dismiss();
                }
            });
            return convertView;
        }


        /**
         * View Holder Class
         */
        public class ViewHolder
        {
            ImageView ivSelect;
            TextView tvModelName;
        }

        /**
         * Filter the list based on the search characters
         *
         * @param charText - search characters
         */
        public void filter(String charText) {
            // Filters in place. It lowercases the search, empties the list this adapter holds and
            // adds back each bufferlist entry whose lowercased Name contains it. An empty search
            // restores everything. The list is refilled in place, so an outside holder of that
            // list object sees the same change.
            charText = charText.toLowerCase();
            arrDistrictsDOs.clear();
            if (charText.length() == 0) {
                arrDistrictsDOs.addAll(bufferlist);
            } else {
                for (DistrictsDO wp : bufferlist) {
                    if (wp.Name.toLowerCase(Locale.getDefault()).contains(charText)) {
                        arrDistrictsDOs.add(wp);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public android.widget.Filter getFilter() {
            // Created on first use and reused, so every keystroke goes through the same filter
            // instance.
            if(districtsFilter == null) {
                districtsFilter = new DistrictsFilter();
            }
            return districtsFilter;
        }

        /**
         * Districts Filter
         * Filters the Districts from the list of Districts
         */
        private class DistrictsFilter extends android.widget.Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Matches a case-insensitive substring of Name against bufferlist. For example,
                // "pur" matches "Raipur" and "Puri". A null or empty constraint returns bufferlist
                // itself, so every entry shows again.
                FilterResults results = new FilterResults();
                if (constraint != null && constraint.length() > 0) {
                    ArrayList<DistrictsDO> tempList = new ArrayList<>();
                    for (DistrictsDO districtDO : bufferlist) {
                        if (districtDO.Name.toLowerCase().contains(constraint.toString().toLowerCase())) {
                            tempList.add(districtDO);
                        }
                    }
                    results.count = tempList.size();
                    results.values = tempList;
                } else {
                    results.count = bufferlist.size();
                    results.values = bufferlist;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the adapter's list with the result. With an empty constraint that
                // result is bufferlist itself, so the full list is shown again.
                arrDistrictsDOs = (ArrayList<DistrictsDO>) results.values;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Village list adapter with search. It has no row click listener of its own, leaving taps to
     * the dialog's ListView listener, and its filter copies each result into the activity's
     * village list.
     */
    class VillagesAdapter extends BaseAdapter implements Filterable {

        private Context mContext;
        private LayoutInflater inflater;
        private ViewHolder holder;
        private VillageFilter villageFilter;
        private ArrayList<DistrictsDO> bufferlist = new ArrayList<>();
        private ArrayList<DistrictsDO> arrInstModelDO;

        /**
         * Constructor
         */
        public VillagesAdapter(Context context, ArrayList<DistrictsDO> arrInstModelDO) {
            super();
            this.arrInstModelDO = arrInstModelDO;
            this.mContext = context;
            this.bufferlist.addAll(arrInstModelDO);
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrInstModelDO.size();
        }

        @Override
        public Object getItem(int position) {
            return arrInstModelDO.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflate the view with the resource file
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_instmodel, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = convertView.findViewById(R.id.ivSelect);
                holder.tvModelName = convertView.findViewById(R.id.tvModelName);
                holder.llText = convertView.findViewById(R.id.llText);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                // Sets the icon on both branches, so recycled rows show their own entry's state.
                // Any exception while binding is printed, and the row is returned as far as it was
                // filled.
                if(arrInstModelDO.get(position).isSelect) {
                    holder.ivSelect.setImageResource(R.mipmap.check);
                }
                else {
                    holder.ivSelect.setImageResource(R.mipmap.uncheck);
                }
                holder.tvModelName.setText(arrInstModelDO.get(position).Name);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }


        /**
         * View Holder Class
         */
        public class ViewHolder
        {
            ImageView ivSelect;
            TextView tvModelName;
            LinearLayout llText;
        }

        /**
         * Filter the list based on the search characters
         *
         * @param charText - search characters
         */
        public void filter(String charText) {
            // In-place search like the district adapter's. Here the list it empties and refills
            // starts as the activity's village list passed to the constructor.
            charText = charText.toLowerCase();
            arrInstModelDO.clear();
            if (charText.length() == 0) {
                arrInstModelDO.addAll(bufferlist);
            } else {
                for (DistrictsDO wp : bufferlist) {
                    if (wp.Name.toLowerCase(Locale.getDefault()).contains(charText)) {
                        arrInstModelDO.add(wp);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public android.widget.Filter getFilter() {
            if(villageFilter == null) {
                villageFilter = new VillageFilter();
            }
            return villageFilter;
        }

        /**
         * Village Filter
         * Filters the Villages from the list of Villages
         */
        private class VillageFilter extends android.widget.Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Case-insensitive substring match on Name over the saved full list. A null or
                // empty constraint returns that full list unchanged.
                FilterResults results = new FilterResults();
                if (constraint != null && constraint.length() > 0) {
                    ArrayList<DistrictsDO> tempList = new ArrayList<>();
                    for (DistrictsDO districtDO : bufferlist) {
                        if (districtDO.Name.toLowerCase().contains(constraint.toString().toLowerCase())) {
                            tempList.add(districtDO);
                        }
                    }
                    results.count = tempList.size();
                    results.values = tempList;
                } else {
                    results.count = bufferlist.size();
                    results.values = bufferlist;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The adapter takes the filtered list, and UpdateArray copies it into the
                // activity's village list. showVillagesDialog's item click indexes that activity
                // list by the clicked position, so the copy keeps the position pointing at the
                // village the row shows. After a search, the activity's village list holds only
                // the matches until the village dialog is dismissed, which restores the full list.
                arrInstModelDO = (ArrayList<DistrictsDO>) results.values;
                UpdateArray(arrInstModelDO);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Plain, unfiltered adapter for material codes. It shows only each material's Name.
     */
    class MaterialAdapter extends BaseAdapter {

        private Context mContext;
        private ViewHolder holder;
        private ArrayList<MaterialsDO> arrInstModelDO;

        /**
         * Constructor
         */
        public MaterialAdapter(Context context, ArrayList<MaterialsDO> arrInstModelDO) {
            super();
            this.arrInstModelDO = arrInstModelDO;
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return arrInstModelDO.size();
        }

        @Override
        public Object getItem(int position) {
            return arrInstModelDO.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflate the view with the activity's inflater
            if (convertView == null) {
                // Uses the activity's inflater field, since this adapter keeps none of its own.
                convertView = New_AddNewFMCustomerActivity.this.inflater.inflate(R.layout.listitem_instmodel, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = convertView.findViewById(R.id.ivSelect);
                holder.tvModelName = convertView.findViewById(R.id.tvModelName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                holder.tvModelName.setText(arrInstModelDO.get(position).Name);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }


        /**
         * View Holder Class
         */
        public class ViewHolder
        {
            ImageView ivSelect;
            TextView tvModelName;
            LinearLayout llText;
        }

    }

    /**
     * Handles CommonBL replies. Save replies are branched on error and on the duplicate-mobile
     * message. Location replies are routed by the current type to the matching list, and each
     * location reply ends with hideloader.
     */
    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {
            case WS_NEW_FM_CUSTOMER:
                if (!response.isError) {
                    // On success, the reply data is parsed as a long and stored as the customer id
                    // on the model just sent. The popup's OK then carries request type
                    // "ADDED_NEW_CUSTOMER" into OnButtonYesClick.
                    serviceJobCardModel.setCustomerId(Long.parseLong(response.data.toString()));
                    showPopupWithListener(this, getResources().getString(R.string.text_Success),
                            "Customer details have been saved successfully",
                            getString(R.string.OK), "", "ADDED_NEW_CUSTOMER", this, this);
                    hideloader();
                }
                else {
                    hideloader();
                    final String data = (String) response.data;
                    // An error containing the duplicate-mobile text offers Proceed and Update,
                    // which resend the same model with mode "S" or "U". Any other error text is
                    // shown as a plain alert.
                    if(data.contains("already exists with same mobile number")){
                        showProceedCustomDialog(this, getResources().getString(R.string.text_Alert),
                                data,
                                "Proceed", "Update", "NewCustomerUpdate");
                    }else {
                        showCustomDialog(this, getResources().getString(R.string.text_Alert),
                                data,
                                getString(R.string.OK), "", "");
                    }
                }
                break;

            case WS_GET_STATES_LOCATIONS:
                if (type.equalsIgnoreCase("S")) {
                    if (!response.isError) {
                        arrStateDos = (ArrayList<DistrictsDO>) response.data;

                        if(arrStateDos != null) {
                            if (arrStateDos.size() > 0)
                            {
                                for(int i = 0; i < arrStateDos.size(); i++)
                                {
                                    // Ticks the state whose Id equals mStateId, whether that came
                                    // from preferences or from a pick, so the state dialog opens
                                    // with it checked.
                                    if(mStateId == arrStateDos.get(i).Id)
                                        arrStateDos.get(i).isSelect = true;
                                }
                            }
                        }

                        // A states reply immediately chains the districts request for mStateId,
                        // even when no state has been picked yet and the id is still the
                        // preference value or 0.
                        type = "D";
                        loadStatesData(mStateId + "");
                    }else{
                        // On a states error, a list from an earlier reply is emptied, so the state
                        // dialog will not open with stale states.
                        if(arrStateDos != null)
                            arrStateDos.clear();
                        showCustomDialog(this, getResources().getString(R.string.text_Alert),
                                getResources().getString(R.string.NO_STATE_MSG),
                                getString(R.string.OK), "", "");
                    }
                } else if (type.equalsIgnoreCase("D")) {
                    if (!response.isError) {
                        // Replaces the district list object. After this, the startup thread leaves
                        // it alone because it is no longer null.
                        arrDistrictsDOs = (ArrayList<DistrictsDO>) response.data;
                    }else{
                        showCustomDialog(this, getResources().getString(R.string.text_Alert),
                                getResources().getString(R.string.NO_DISTT_MSG),
                                getString(R.string.OK), "", "");
                        if(arrDistrictsDOs != null)
                            arrDistrictsDOs.clear();
                    }
                } else if (type.equalsIgnoreCase("T")) {
                    if (!response.isError) {
                        arrTehsilDos = (ArrayList<DistrictsDO>) response.data;
                    } else {
                        showCustomDialog(this, getResources().getString(R.string.text_Alert),
                                getResources().getString(R.string.NO_TEH_MSG),
                                getString(R.string.OK), "", "");
                        if(arrTehsilDos != null)
                            arrTehsilDos.clear();
                    }
                } else {
                    if (!response.isError) {
                        arrVillageDOs = (ArrayList<DistrictsDO>) response.data;
                    } else {
                        showCustomDialog(this, getResources().getString(R.string.text_Alert),
                                getResources().getString(R.string.NO_VILLAGE_MSG),
                                getString(R.string.OK), "", "");
                        if(arrVillageDOs!=null)
                            arrVillageDOs.clear();
                    }
                }
                // Runs after whichever level branch handled the reply, whether it succeeded or
                // failed.
                hideloader();
                break;
        }
    }

    /**
     * Back press never closes directly. It asks for confirmation with request type "NewLeadExit",
     * and only "Yes" reaches the base back handling.
     */
    @Override
    public void onBackPressed()
    {
        showCustomOverrideDialog(this,getString(R.string.ALERT),"Do you want to close the form ?","Yes","No","NewLeadExit",this,this);
    }
    /**
     * Two-button dialog shown when the mobile number already exists. It cannot be cancelled, so
     * the user must choose Proceed (mode "S") or Update (mode "U"). Either way the current
     * serviceJobCardModel is resent.
     */
    private void showProceedCustomDialog(Context con, String title, String desc, String strOkBtn, String strCancelBtn, final String requestType)
    {
        final Dialog customDialog = new Dialog(con);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        customDialog.setContentView(R.layout.dialog);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(customDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        customDialog.getWindow().setAttributes(lp);

        customDialog.setCancelable(false);
        customDialog.setCanceledOnTouchOutside(false);

        TextView txtTitle = customDialog.findViewById(R.id.tvTitle);
        txtTitle.setText(title);

        TextView txtMsg = customDialog.findViewById(R.id.tvDesc);
        txtMsg.setText(desc);

        final TextView btnOk = customDialog.findViewById(R.id.tvOk);
        final TextView btnCancel = customDialog.findViewById(R.id.tvCancel);

        // A button is hidden when its label is empty, so callers can show a single button by
        // passing "" for the other.
        if (!strOkBtn.equalsIgnoreCase("")){
            btnOk.setVisibility(View.VISIBLE);
            btnOk.setText(strOkBtn);
        }
        else
            btnOk.setVisibility(View.GONE);

        if (!strCancelBtn.equalsIgnoreCase("")){
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setText(strCancelBtn);
        }
        else
            btnCancel.setVisibility(View.GONE);

        // Dismisses first, then resends with mode "S". A false result from the call shows the
        // no-internet dialog rather than the loader.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                boolean result = commonBL.saveFMCustomer_New(serviceJobCardModel, "S",
                        preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                        preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                        preferences.getIntFromPreference(Preferences.USER_ID, 0));
                if (result) {
                    showloader(getString(R.string.PROCEED_MSG_PREVIOUS_CUSTOMER_DETAILS));
                } else {
                    showNoInternetDialog();
                }
            }
        });

        // The cancel-position button is labelled "Update" by its caller. It resends with mode "U"
        // and shows the update loader, or the no-internet dialog when the call returns false.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();

                boolean result = commonBL.saveFMCustomer_New(serviceJobCardModel, "U",
                        preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                        preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                        preferences.getIntFromPreference(Preferences.USER_ID, 0));
                if (result) {
                    showloader(getString(R.string.LOADER_MSG_UPDATE_CUSTOMER_DETAILS));
                } else {
                    showNoInternetDialog();
                }
            }
        });
        customDialog.show();

    }
}
