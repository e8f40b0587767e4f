/*
 * Runs a form that records a customer's contact details, location and owned tractors, and sends it
 * through CommonBL. When the mobile number field reaches ten characters, a lookup is sent. Its
 * reply either fills and locks the form for a saved record or clears and unlocks it, and in both
 * cases it then asks for states. Location is picked level by level (state, district, tehsil,
 * village), and the shared type field names which level the next location reply fills. For a
 * loaded record, each location reply triggers the request for the next level. Tractors are added
 * to tractorDetailArray and shown in a RecyclerView, and every server reply comes back through
 * dataRetreived, keyed by the request's method.
 */
package com.velmera.swaraj.cdms.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.BaseAdapter;
import com.velmera.swaraj.cdms.adapters.InstModelAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.listners.ModelListner;
import com.velmera.swaraj.cdms.location.GPSTrackerService;
import com.velmera.swaraj.cdms.models.CustomerConnectGetResponse;
import com.velmera.swaraj.cdms.models.ModelManufactureItem;
import com.velmera.swaraj.cdms.models.PayloadCustomerConnect;
import com.velmera.swaraj.cdms.models.TractorDetail;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.InstModelDO;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.Utilities;
import com.velmera.swaraj.cdms.viewcomponents.DividerItemDecoration;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the click listener for every form control, is handed to InstModelAdapter, and is the
 * DataListener that CommonBL reports replies to. The two inner adapters write straight into its
 * fields: DistrictsAdapter sets the chosen location ids and names, and VillagesAdapter refills
 * arrVillageDOs through UpdateArray.
 */
public class CustomerConnectActivity extends BaseActivity implements View.OnClickListener, ModelListner, DataListener {

    private LinearLayout llCustomerConnectRootView, llState, llDistrict, llTehsil, llVillage, llTractorModelb;
    private CommonBL commonBL;
    /**
     * replaced wholesale on the UI thread after the background loads in initialize and in the model click, and
     * refilled in place by UpdateModelArray, so code holding the old reference may see a stale
     * list
     */
    public ArrayList<InstModelDO> arrInstModelDO = new ArrayList<>();
    /**
     * Model picked in the model dialog and not yet added with the add button. The add step treats
     * an empty or null id as no pick, and it clears both values after each add, so every tractor
     * row needs a fresh pick.
     */
    private String mModelId = "", mModelName = "";
    private RecyclerView rvTractorModels;
    private TextView tvCustomerVillage, tvCustomerTehsil, tvDistrict, tvCustomerState, tvCustomerName;
    public TextView tvManufactureYearAstricSign, tvNoOfTractorsAstricSign, tvAddress, tvDistrictAstricSign, tvStateAstricSign,
            tvTehsilAstricSign, tvCustomerNameAstricSign, tvVillageAstricSign, tvTractorModel, tvExpectedDelDate, tvTractorModelAstricSign;
    public ArrayList<DistrictsDO> arrVillageDOs = new ArrayList<>(), arrDistrictsDOs = new ArrayList<>(), arrTehsilDos = new ArrayList<>();
    private ArrayList<DistrictsDO> arrStateDos = new ArrayList<>();
    private DistrictsDO selectedVillage;
    /**
     * Ids chosen at each location level, sent as they stand in the save payload. 0 means nothing
     * is chosen. It is the value each enable step, resetData and each higher-level pick reset them
     * to; for example, picking a new state zeroes the district, tehsil and village ids.
     */
    private int mVillageId = 0, mDistrictId = 0, mTehsilId = 0, mStateId = 0;
    /**
     * type names the location level (S, D, T or V) that the next location request asks for and
     * that its reply is stored into. It is set just before each loadStatesData call, so when two
     * requests overlap, a reply is filed under whichever level was set last.
     */
    private String type = "S", mDistrictName = "", mTehsilName = "", mStateName = "", mVillageName = "";
    private ImageView ivStateDownArrow, ivDistrictDownArrow, ivTehsilDownArrow, ivVillageDownArrow, ivTractorModelDownArrow;
    private EditText etCustomerName, etNoOfTractors, etAltMobNo, etYearOfManufacture, etChassisNo, etAddRemarks;
    public EditText etMobileNumber;
    private LinearLayout llAddress, llCustomerInfo, llTractorModel;
    private TextView tvSave, tvAddNew;
    /**
     * Tractor rows backing the RecyclerView adapter. The adapter is built on this same list
     * object, so the list must be changed in place (clear, add, remove) and followed by
     * notifyDataSetChanged, not reassigned.
     */
    private ArrayList<TractorDetail> tractorDetailArray = new ArrayList<>();
    public Preferences preferences;
    /**
     * Last lookup reply. It is null before any lookup and after a successful save. A held reply
     * with a non-zero record id means a saved record is on screen: its tractor rows are kept when
     * sections are toggled, and each location reply chains on to the next level.
     */
    private CustomerConnectGetResponse customerConnectGetResponse;
    public RelativeLayout rlState, rlDistrict, rlTehsil, rlVillage;
    private Utilities utilities;
    /**
     * Row waiting for confirmation in the delete dialog. A row's delete control sets it, and it is
     * cleared only when the user confirms.
     */
    private TractorDetail tractorDetailToRemove;
    /**
     * Upper bound for the manufacture-year check, read once when the activity object is created.
     */
    int currentYear = Calendar.getInstance().get(Calendar.YEAR);

    /**
     * Builds the screen. The plain header is swapped for the arrow header, the form layout is
     * inflated and attached, models are loaded on a worker thread, and location tracking is
     * started or asked for. The form starts locked because disableViews runs while
     * customerConnectGetResponse is still null, and that also empties the tractor rows.
     */
    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_customerconnect));
        tvArrowNotificationCount.setVisibility(View.GONE);
        tvNotificationCount.setVisibility(View.GONE);
        ivNotificationArrow.setVisibility(View.GONE);
        llArrowBadge.setVisibility(View.GONE);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Inflated with no parent. The view lookups in setUpLayoutViews search this root, and it
        // is attached to llBaseMiddle further down.
        llCustomerConnectRootView = (LinearLayout) inflater.inflate(R.layout.activity_customer_connect, null);
        // CommonBL gets this activity as its DataListener, so every reply to the lookup, location
        // and save requests made from this screen comes back through dataRetreived.
        commonBL = new CommonBL(CustomerConnectActivity.this, this);
        setDrawerEnabled(false);
        // Models are read off the UI thread and handed over through runOnUiThread, so
        // arrInstModelDO is replaced only on the UI thread. Until that runnable runs, the list is
        // empty, and a lookup reply handled before then matches no tractor models in
        // setDataInViews.
        new Thread(new Runnable() {
            public void run() {
                final ArrayList<InstModelDO> models = new SalesmanDA().getAllModels();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        arrInstModelDO = models;
                    }
                });
            }
        }).start();
        // Tracking starts only when location is on; otherwise the GPS popup is shown. On API
        // levels above 22, where fine location is a run-time permission, it is checked first and
        // requested when missing. Below that level, the tracking service is created and connected
        // directly.
        if (isLocationEnabled(CustomerConnectActivity.this)) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (ActivityCompat.checkSelfPermission(CustomerConnectActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    gps = new GPSTrackerService(this);
                    gps.connectGoogleApiClient();
                } else {
                    verifyLocationPermissions(CustomerConnectActivity.this);
                }
            } else {
                gps = new GPSTrackerService(this);
                gps.connectGoogleApiClient();
            }
        } else {
            showGpsPopup();
        }
        hideloader();
        llBaseMiddle.addView(llCustomerConnectRootView);
        // The order matters. setUpLayoutViews assigns rvTractorModels, setUpRecyclerViewData then
        // gives it an adapter, and disableViews calls notifyDataSetChanged on that adapter, which
        // would fail if the adapter were not yet set.
        setUpLayoutViews(llCustomerConnectRootView);
        setUpRecyclerViewData();
        disableViews();
    }

    /**
     * Binds tractorDetailArray to the list through the shared BaseAdapter, whose OnLayoutSet
     * callback fills each row from the item at its index. The list object passed here must stay
     * the one the rest of the screen edits.
     */
    private void setUpRecyclerViewData() {
        rvTractorModels.setHasFixedSize(true);
        rvTractorModels.setLayoutManager(new LinearLayoutManager(CustomerConnectActivity.this));
        rvTractorModels.addItemDecoration(new DividerItemDecoration(rvTractorModels.getContext(), LinearLayoutManager.VERTICAL));
        rvTractorModels.setAdapter(new BaseAdapter<TractorDetail>(tractorDetailArray, R.layout.item_tractor_customer_connect, new BaseAdapter.OnLayoutSet() {
            @Override
            public void onSet(View view, int i) {
                try {
                    TractorDetail tractorDetail = tractorDetailArray.get(i);
                    ImageView iVTractor = view.findViewById(R.id.ivModelImage);
                    TextView tvModel = view.findViewById(R.id.tvTractorModel);
                    TextView tvYearOfManufacture = view.findViewById(R.id.tvYearOfManufacture);
                    TextView tvChassisNumber = view.findViewById(R.id.tvChassisNumber);
                    LinearLayout llDelete = view.findViewById(R.id.llDelete);
                    tvModel.setText(tractorDetail.getModelName());
                    tvYearOfManufacture.setText(tractorDetail.getManufactureYear());
                    // An empty or missing chassis number shows the NA text instead of a blank
                    // cell.
                    if (TextUtils.isEmpty(tractorDetail.getChassisNumber())) {
                        tvChassisNumber.setText(getString(R.string.NA));
                    } else {
                        tvChassisNumber.setText(tractorDetail.getChassisNumber());
                    }
                    // Rows rebuilt from a saved record are created with deletable set to false, so
                    // their delete control is hidden but still takes its space. Rows added with
                    // the add button keep their delete control visible.
                    if (tractorDetail.isDeletable()) {
                        llDelete.setVisibility(View.VISIBLE);
                    } else {
                        llDelete.setVisibility(View.INVISIBLE);
                    }
                    // Deletion takes two steps. The row is remembered in tractorDetailToRemove and
                    // is removed only when the confirm dialog's OK is tapped.
                    llDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                tractorDetailToRemove = tractorDetail;
                                showDeleteItemCustomDialog(getString(R.string.ALERT), getString(R.string.ALERT_REMOVE_TRACTOR_MSG), getString(R.string.text_Yes), getString(R.string.text_No));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    /**
     * Looks up every view on the inflated root, creates the preference and utility helpers used by
     * validation and payload building, and wires clicks and text watchers. preferences and
     * utilities are set only here, so validation, saving and location requests must not run before
     * this method.
     */
    private void setUpLayoutViews(LinearLayout llCustomerConnectRootView) {
        rvTractorModels = (RecyclerView) llCustomerConnectRootView.findViewById(R.id.rvTractorModels);
        llState = (LinearLayout) llCustomerConnectRootView.findViewById(R.id.llState);
        rlState = (RelativeLayout) llCustomerConnectRootView.findViewById(R.id.rlState);
        llDistrict = (LinearLayout) llCustomerConnectRootView.findViewById(R.id.llDistrict);
        rlDistrict = (RelativeLayout) llCustomerConnectRootView.findViewById(R.id.rlDistrict);
        llTehsil = (LinearLayout) llCustomerConnectRootView.findViewById(R.id.llTehsil);
        rlTehsil = (RelativeLayout) llCustomerConnectRootView.findViewById(R.id.rlTehsil);
        llVillage = (LinearLayout) llCustomerConnectRootView.findViewById(R.id.llVillage);
        rlVillage = (RelativeLayout) llCustomerConnectRootView.findViewById(R.id.rlVillage);
        llAddress = (LinearLayout) llCustomerConnectRootView.findViewById(R.id.llAddress);
        llCustomerInfo = (LinearLayout) llCustomerConnectRootView.findViewById(R.id.llCustomerInfo);
        llTractorModel = (LinearLayout) llCustomerConnectRootView.findViewById(R.id.llTractorModel);
        llTractorModelb = (LinearLayout) llCustomerConnectRootView.findViewById(R.id.llTractorModelb);
        etCustomerName = (EditText) llCustomerConnectRootView.findViewById(R.id.etCustomerName);
        etAltMobNo = (EditText) llCustomerConnectRootView.findViewById(R.id.etAltMobNo);
        tvNoOfTractorsAstricSign = (TextView) llCustomerConnectRootView.findViewById(R.id.tvNoOfTractorsAstricSign);
        etNoOfTractors = (EditText) llCustomerConnectRootView.findViewById(R.id.etNoOfTractors);
        etYearOfManufacture = (EditText) llCustomerConnectRootView.findViewById(R.id.etYearOfManufacture);
        etChassisNo = (EditText) llCustomerConnectRootView.findViewById(R.id.etChassisNo);
        etAddRemarks = (EditText) llCustomerConnectRootView.findViewById(R.id.etAddRemarks);
        tvManufactureYearAstricSign = (TextView) llCustomerConnectRootView.findViewById(R.id.tvManufactureYearAstricSign);
        etMobileNumber = (EditText) llCustomerConnectRootView.findViewById(R.id.etMobileNumber);
        tvAddress = (TextView) llCustomerConnectRootView.findViewById(R.id.tvAddress);
        tvCustomerName = (TextView) llCustomerConnectRootView.findViewById(R.id.tvCustomerName);
        tvCustomerNameAstricSign = (TextView) llCustomerConnectRootView.findViewById(R.id.tvCustomerNameAstricSign);
        tvCustomerState = (TextView) llCustomerConnectRootView.findViewById(R.id.tvCustomerState);
        tvStateAstricSign = (TextView) llCustomerConnectRootView.findViewById(R.id.tvStateAstricSign);
        ivStateDownArrow = (ImageView) llCustomerConnectRootView.findViewById(R.id.ivStateDownArrow);
        tvDistrict = (TextView) llCustomerConnectRootView.findViewById(R.id.tvDistrict);
        tvDistrictAstricSign = (TextView) llCustomerConnectRootView.findViewById(R.id.tvDistrictAstricSign);
        ivDistrictDownArrow = (ImageView) llCustomerConnectRootView.findViewById(R.id.ivDistrictDownArrow);
        tvCustomerTehsil = (TextView) llCustomerConnectRootView.findViewById(R.id.tvCustomerTehsil);
        tvTehsilAstricSign = (TextView) llCustomerConnectRootView.findViewById(R.id.tvTehsilAstricSign);
        tvCustomerVillage = (TextView) llCustomerConnectRootView.findViewById(R.id.tvCustomerVillage);
        ivTehsilDownArrow = (ImageView) llCustomerConnectRootView.findViewById(R.id.ivTehsilDownArrow);
        tvVillageAstricSign = (TextView) llCustomerConnectRootView.findViewById(R.id.tvVillageAstricSign);
        ivVillageDownArrow = (ImageView) llCustomerConnectRootView.findViewById(R.id.ivVillageDownArrow);
        tvTractorModel = (TextView) llCustomerConnectRootView.findViewById(R.id.tvTractorModel);
        tvTractorModelAstricSign = (TextView) llCustomerConnectRootView.findViewById(R.id.tvTractorModelAstricSign);
        ivTractorModelDownArrow = (ImageView) llCustomerConnectRootView.findViewById(R.id.ivTractorModelDownArrow);
        tvSave = (TextView) llCustomerConnectRootView.findViewById(R.id.tvSave);
        tvAddNew = (TextView) llCustomerConnectRootView.findViewById(R.id.tvAddNew);
        preferences = new Preferences(CustomerConnectActivity.this);
        utilities = Utilities.getInstance(CustomerConnectActivity.this);

        // The row container and its text view both route to onClick, so a tap anywhere on a picker
        // row opens it. Each disable step turns off both so that neither opens the picker.
        llState.setOnClickListener(this);
        tvCustomerState.setOnClickListener(this);
        llDistrict.setOnClickListener(this);
        tvDistrict.setOnClickListener(this);
        llTehsil.setOnClickListener(this);
        tvCustomerTehsil.setOnClickListener(this);
        llVillage.setOnClickListener(this);
        tvCustomerVillage.setOnClickListener(this);
        llTractorModel.setOnClickListener(this);
        tvTractorModel.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        tvAddNew.setOnClickListener(this);
        etCustomerName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        etYearOfManufacture.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every change. A field that holds only a dot or only a space is emptied.
                // Once four or more characters are present, the value is parsed, and anything
                // below 1974 or above currentYear is cleared with an alert. For example, typing 1,
                // 9, 7, 3 leaves 197 alone; on the fourth digit, 1973 is below 1974, so the field
                // is cleared.
                if (charSequence != null) {
                    if (charSequence.toString().equals(".")) {
                        etYearOfManufacture.setText(charSequence.toString().replace(".", ""));
                    } else if (charSequence.toString().equals(" ")) {
                        etYearOfManufacture.setText(charSequence.toString().replace(" ", ""));
                    } else {
                        String mfdYear = charSequence.toString();
                        if (mfdYear.length() >= 4) {
                            if (Integer.parseInt(mfdYear) < 1974 || Integer.parseInt(mfdYear) > currentYear) {
                                // Clearing the text here runs this watcher again with empty text,
                                // which is shorter than four characters and so passes straight
                                // through.
                                etYearOfManufacture.setText("");
                                showCustomDialog(CustomerConnectActivity.this, getString(R.string.ALERT), String.format(getResources().getString(R.string.textManufactureYearValidation), currentYear), getString(R.string.OK), "", "");
                            }
                        }
                    }

                } else {
                    etYearOfManufacture.setText("");
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        etMobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // String.matches needs the whole text to match, so this clears the field only when
                // it is exactly 0, which stops a number from starting with zero. From ten
                // characters on, every further change sends another lookup: typing the tenth digit
                // sends one request, and changing an eleventh character sends another.
                if (etMobileNumber.getText().toString().matches("^0")) {
                    etMobileNumber.setText("");
                } else if (s.length() >= 10) {
                    getCustomerConnectRecords();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Single dispatcher for all form clicks, keyed by view id. Each location picker opens on the
     * current list for its level, and that list stays empty until the matching location reply has
     * arrived.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvSave:
                // Save hides the keyboard and sends the form only when every isValidated check
                // passes. A failing check shows its own alert instead.
                if (isValidated()) {
                    Utilities.getInstance(CustomerConnectActivity.this).showHideKeyboard(CustomerConnectActivity.this, false);
                    hitService();
                }
                break;

            case R.id.llState:
            case R.id.tvCustomerState:
                showDistrictsDialog(arrStateDos, 1);
                break;
            case R.id.llDistrict:
            case R.id.tvDistrict:
                showDistrictsDialog(arrDistrictsDOs, 2);
                break;
            case R.id.llTehsil:
            case R.id.tvCustomerTehsil:
                showTehsilsDialog(arrTehsilDos);
                break;
            case R.id.llVillage:
            case R.id.tvCustomerVillage:
                // The village picker receives arrVillageDOs itself, and its search filter writes
                // the visible rows back into that list while the picker is open.
                showVillagesDialog(arrVillageDOs, mStateId + "");
                break;

            case R.id.llTractorModel:
            case R.id.tvTractorModel:
                // The model list is reloaded each time the picker opens. Each model is then
                // flagged selected when its name matches the shown model text, ignoring case, so
                // the dialog opens with the current pick checked. No dialog is shown when the
                // reload returns no models.
                new Thread(new Runnable() {
                    public void run() {
                        final ArrayList<InstModelDO> models = new SalesmanDA().getAllModels();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                arrInstModelDO = models;
                                for (int i = 0; i < arrInstModelDO.size(); i++) {
                                    if (tvTractorModel.getText().toString().equalsIgnoreCase(arrInstModelDO.get(i).ModelName)) {
                                        arrInstModelDO.get(i).isSelect = true;

                                    } else {
                                        arrInstModelDO.get(i).isSelect = false;

                                    }
                                }
                                if (arrInstModelDO != null && arrInstModelDO.size() > 0)
                                    showInstModelDialog(arrInstModelDO);
                            }
                        });

                    }
                }).start();
                break;

            // Adds one tractor row from the picked model and the typed year. Both must be present,
            // and the year must have at least four characters. The year's range is enforced
            // separately by the year watcher as it is typed.
            case R.id.tvAddNew:
                Utilities.getInstance(CustomerConnectActivity.this).showHideKeyboard(CustomerConnectActivity.this, false);

                if (TextUtils.isEmpty(mModelId)) {
                    showCustomDialog(CustomerConnectActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_selecttractormodel), getString(R.string.OK), "", "");
                    return;
                }
                String manufactureYear = etYearOfManufacture.getText().toString();
                if (TextUtils.isEmpty(manufactureYear)) {
                    showCustomDialog(CustomerConnectActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.msg_please_enter_manufacture_year), getString(R.string.OK), "", "");
                    return;
                } else if (manufactureYear.length() < 4) {
                    showCustomDialog(CustomerConnectActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.msg_please_enter_valid_manufacture_year), getString(R.string.OK), "", "");
                    return;
                }

                TractorDetail tractorDetail = new TractorDetail();
                tractorDetail.setModelId(mModelId);
                tractorDetail.setModelName(mModelName);
                tractorDetail.setManufactureYear(manufactureYear);
                // The row goes into the same list the RecyclerView adapter holds, and then the
                // pick and the entry fields are cleared. Setting mModelId to null makes the next
                // add fail the empty check until a model is picked again.
                tractorDetailArray.add(tractorDetail);
                rvTractorModels.getAdapter().notifyDataSetChanged();
                mModelId = null;
                mModelName = null;
                tvTractorModel.setText("");
                etYearOfManufacture.setText("");
                etChassisNo.setText("");
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own alert. The
     * order is: mobile number present and valid, name present, alternate number valid and
     * different from the mobile, tractor count present, and at least one tractor row. Both
     * alternate-number checks are skipped when that field is empty or holds the literal N/A.
     */
    private boolean isValidated() {
        if (TextUtils.isEmpty(etMobileNumber.getText().toString().trim())) {
            showCustomDialog(CustomerConnectActivity.this, getString(R.string.ALERT), getString(R.string.text_EnterMobNum), "", getString(R.string.OK), "");
            return false;
        } else if (!utilities.validatePhoneNumberNew(CustomerConnectActivity.this, etMobileNumber.getText().toString().trim())) {
            showCustomDialog(CustomerConnectActivity.this, getString(R.string.ALERT), getString(R.string.text_MobNumError), "", getString(R.string.OK), "");
            return false;
        } else if (TextUtils.isEmpty(etCustomerName.getText().toString().trim())) {
            showCustomDialog(CustomerConnectActivity.this, getString(R.string.ALERT), getString(R.string.MSG_SELECT_CUSTOMER_NAME), "", getString(R.string.OK), "");
            return false;
        } else if (!TextUtils.isEmpty(etAltMobNo.getText().toString()) && !etAltMobNo.getText().toString().trim().equals("N/A") && !utilities.validatePhoneNumberNew(CustomerConnectActivity.this, etAltMobNo.getText().toString().trim())) {
            showCustomDialog(CustomerConnectActivity.this, getString(R.string.ALERT), getString(R.string.msg_valid_alternative_mobile_number), "", getString(R.string.OK), "");
            return false;
        } else if (!TextUtils.isEmpty(etAltMobNo.getText().toString()) && !etAltMobNo.getText().toString().trim().equals("N/A") && etAltMobNo.getText().toString().trim().equals(etMobileNumber.getText().toString().trim())) {
            showCustomDialog(CustomerConnectActivity.this, getString(R.string.ALERT), getString(R.string.msg_valid_alternative_mobile_number_cant_same), "", getString(R.string.OK), "");
            return false;
        } else if (TextUtils.isEmpty(etNoOfTractors.getText().toString().trim())) {
            showCustomDialog(CustomerConnectActivity.this, getString(R.string.ALERT), getString(R.string.text_enter_no_of_tractors), "", getString(R.string.OK), "");
            return false;
        } else if (tractorDetailArray.size() == 0) {
            showCustomDialog(CustomerConnectActivity.this, getString(R.string.ALERT), getString(R.string.text_plzaddtractordetail), "", getString(R.string.OK), "");
            return false;
        }
        return true;
    }

    /**
     * Shows the models in a searchable list that can be cancelled. Typing filters through the
     * adapter's Filter. Tapping a row marks it in the passed list, stores its id and name in
     * mModelId and mModelName, shows the name in the form, and closes the dialog.
     */
    public void showInstModelDialog(final ArrayList<InstModelDO> arrInstModelDO) {

        final Dialog dialog = new Dialog(CustomerConnectActivity.this);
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

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
        final ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);

        final EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        etSearch.setHint(getResources().getString(R.string.text_search_model));
        llSearch.setVisibility(View.VISIBLE);
        final InstModelAdapter adapter = new InstModelAdapter(CustomerConnectActivity.this, arrInstModelDO, this);
        lvInstModel.setAdapter(adapter);

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });

        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the passed list, so the stored pick matches the tapped row only
                // while the adapter shows that list in the same order.
                for (int i = 0; i < arrInstModelDO.size(); i++) {
                    if (i == position) {
                        arrInstModelDO.get(i).isSelect = true;
                        mModelId = arrInstModelDO.get(i).ModelID;
                        mModelName = arrInstModelDO.get(i).ModelName;
                    } else {
                        arrInstModelDO.get(i).isSelect = false;
                    }
                }
                tvTractorModel.setText("" + arrInstModelDO.get(position).ModelName);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Back never leaves the screen directly; it asks for confirmation through the base class
     * dialog. The last argument is the tag handed to that dialog, and the base class decides what
     * Yes does.
     */
    @Override
    public void onBackPressed() {
        showCustomDialog(CustomerConnectActivity.this, getResources().getString(R.string.text_Alert), "Do you want to close the Customer Connect Form?",
                getResources().getString(R.string.text_Yes), getResources().getString(R.string.text_No), "ManagerNewLeadExit");
    }

    /**
     * Required by ModelListner; this screen takes no action for the form that carries a count.
     */
    @Override
    public void UpdateModelArray(ArrayList<InstModelDO> instModelArray, int modelCount) {

    }

    /**
     * Refills arrInstModelDO in place rather than replacing it, so any dialog or adapter holding
     * this list object sees the new contents.
     */
    @Override
    public void UpdateModelArray(ArrayList<InstModelDO> instModelArray) {
        arrInstModelDO.clear();
        arrInstModelDO.addAll(instModelArray);
    }

    /**
     * Starts the lookup for the typed mobile number. The loader is shown only when CommonBL
     * reports that the request was started. With no connection, the no-internet dialog is shown
     * and nothing is sent.
     */
    private void getCustomerConnectRecords() {
        if (NetworkUtility.isNetworkConnectionAvailable(CustomerConnectActivity.this)) {
            if (commonBL.getCustomerConnectRecords(getJsonData())) {
                showloader(getString(R.string.MSG_GETTING_DETAILS));
            }
        } else {
            showNoInternetDialog();
        }
    }

    /**
     * Builds a one-key JSON object from the mobile number, keyed by the JsonTags constant's name.
     * It returns an empty string if building the JSON throws.
     */
    private String getJsonData() {
        try {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(JsonTags.CustomerMobileNumber.name(), etMobileNumber.getText().toString());
            return new Gson().toJson(hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Copies the form into a PayloadCustomerConnect and adds the user id, role, name and mobile
     * read from preferences. It then adds one ModelManufactureItem per tractor row and posts the
     * payload as JSON. With no connection, an error popup is shown and nothing is sent.
     */
    public void hitService() {
        try {
            if (NetworkUtility.isNetworkConnectionAvailable(CustomerConnectActivity.this)) {
                PayloadCustomerConnect payloadCustomerConnect = new PayloadCustomerConnect();
                payloadCustomerConnect.setCustomerMobileNumber(etMobileNumber.getText().toString());
                payloadCustomerConnect.setCustomerName(etCustomerName.getText().toString());
                payloadCustomerConnect.setStateid(mStateId);
                payloadCustomerConnect.setDistrictId(mDistrictId);
                payloadCustomerConnect.setTehsilid(mTehsilId);
                payloadCustomerConnect.setVillageId(mVillageId);
                String na = getResources().getString(R.string.NA);
                // setDataInViews shows the NA text for an empty saved value. Comparing against the
                // same resource string here sends an empty string instead of that placeholder, for
                // both the alternate number and the remarks.
                payloadCustomerConnect.setAlternateMobileNumber(etAltMobNo.getText().toString().equals(na) ? "" : etAltMobNo.getText().toString());
                payloadCustomerConnect.setNoOfTractors(etNoOfTractors.getText().toString());
                payloadCustomerConnect.setRemarks(etAddRemarks.getText().toString().equals(na) ? "" : etAddRemarks.getText().toString());
                payloadCustomerConnect.setUserRoleid(preferences.getIntFromPreference(Preferences.USER_ID, 0));
                payloadCustomerConnect.setUserRole(preferences.getStringFromPreference(Preferences.ROLE_CODE, ""));
                payloadCustomerConnect.setUserName(preferences.getStringFromPreference(Preferences.USER_NAME, ""));
                payloadCustomerConnect.setUserMobile(preferences.getStringFromPreference(Preferences.MOBILE_NUMBER, ""));
                ArrayList<ModelManufactureItem> modelManufactureItemArray = new ArrayList<>();
                // Rows are sent in list order. Rows rebuilt from a saved record carry the id
                // stored on the server; rows added on this screen carry whatever getId returns for
                // a TractorDetail whose id was never set.
                for (int i = 0; i < tractorDetailArray.size(); i++) {
                    modelManufactureItemArray.add(new ModelManufactureItem(tractorDetailArray.get(i).getId(), tractorDetailArray.get(i).getManufactureYear(),
                            tractorDetailArray.get(i).getModelId(), tractorDetailArray.get(i).getChassisNumber()));
                }
                payloadCustomerConnect.setModelManufacture(modelManufactureItemArray);
                // As with the lookup, the loader is shown only when CommonBL reports that the save
                // request was started.
                if (commonBL.saveCustomerConnectRecord(new Gson().toJson(payloadCustomerConnect))) {
                    showloader(getString(R.string.MSG_SAVING_DETAILS));
                }
            } else {
                showPopup(CustomerConnectActivity.this, getResources().getString(R.string.ALERT), getString(R.string.MSG_ERROR_IN_DATA),
                        getString(R.string.OK), "", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles every CommonBL reply by its method. A lookup reply decides whether the form shows a
     * saved record or a fresh one, and then always asks for states. A location reply fills one
     * level. A save reply shows the server's message and resets the form.
     */
    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {
            case WS_GET_SWARAJ_CUSTOMER_CONNECT_RECORDS:
                hideloader();
                if (!response.isError) {
                    // The reply data is a JSON string parsed into CustomerConnectGetResponse. A
                    // record id of 0 means no record is saved for this number.
                    customerConnectGetResponse = new Gson().fromJson((String) response.data, new TypeToken<CustomerConnectGetResponse>() {
                    }.getType());
                    if (customerConnectGetResponse.getCustomerConnectId() != 0) {
                        // The record's values are shown first, and then the customer and location
                        // sections are locked. Because a reply is now held, disableViews keeps the
                        // tractor section editable and leaves the loaded rows in place.
                        setDataInViews(customerConnectGetResponse);
                        disableViews();
                    } else {
                        // No saved record: enableViews resets every field, id and lower location
                        // list and unlocks the form for a new entry.
                        enableViews();
                    }
                    // the states are asked for afresh; with a record held, their reply goes on down its levels
                    type = "S";
                    loadStatesData("0");
                } else {
                    hideloader();
                    String errorMessage = (String) response.data;
                    showPopup(CustomerConnectActivity.this, getString(R.string.ALERT), errorMessage, getString(R.string.OK), "", "");
                }
                break;
            case WS_GET_STATES_LOCATIONS:
                hideloader();
                // fills the level that type names; for a looked-up record, setStateViewData then shows its place
                // there and asks for the next level
                if (!response.isError) {
                    // Picks the target list from type: S fills states, D districts, T tehsils, and
                    // any other value villages. The list is refilled in place because open pickers
                    // and the village restore copy rely on the same list object.
                    ArrayList<DistrictsDO> level = type.equals("S") ? arrStateDos : type.equals("D") ? arrDistrictsDOs : type.equals("T") ? arrTehsilDos : arrVillageDOs;
                    level.clear();
                    level.addAll((ArrayList<DistrictsDO>) response.data);
                    if (customerConnectGetResponse != null && customerConnectGetResponse.getCustomerConnectId() != 0) {
                        setStateViewData(type);
                    }
                }
                break;
            case WS_SAVE_SWARAJ_CUSTOMER_CONNECT_RECORDS:
                hideloader();
                if (!response.isError) {
                    // On success, the data is the server's message, shown as it stands. The key
                    // fields are cleared, and customerConnectGetResponse is dropped before
                    // enableViews runs, so the tractor rows and pending model pick are emptied
                    // too.
                    String errorMessage = (String) response.data;
                    showPopup(CustomerConnectActivity.this, getString(R.string.ALERT), errorMessage, getString(R.string.OK), "", "");
                    etMobileNumber.setText("");
                    etCustomerName.setText("");
                    etAltMobNo.setText("");
                    etNoOfTractors.setText("");
                    customerConnectGetResponse = null;
                    enableViews();
                } else {
                    hideloader();
                    String errorMessage = (String) response.data;
                    showPopup(CustomerConnectActivity.this, getString(R.string.ALERT), errorMessage, getString(R.string.OK), "", "");
                }
                break;
        }
    }

    /**
     * Applies the saved record to one level. It takes the record's id for that level, finds that
     * id in the freshly loaded list, marks the item selected and shows its name. It then sets type
     * to the next level and requests it with this id as parent. The four replies therefore chain S
     * to D to T to V, with the address line rebuilt at each step.
     */
    private void setStateViewData(String typeResponse) {
        switch (typeResponse) {
            case "S":
                mStateId = customerConnectGetResponse.getStateid();
                for (int i = 0; i < arrStateDos.size(); i++) {
                    if (mStateId == (arrStateDos.get(i).Id)) {
                        mStateName = arrStateDos.get(i).Name;
                        tvCustomerState.setText(mStateName);
                        arrStateDos.get(i).isSelect = true;
                    }
                }
                type = "D";
                loadStatesData(mStateId + "");
                llAddress.setVisibility(View.VISIBLE);
                tvAddress.setText((mStateName) + ".");
                break;
            case "D":
                mDistrictId = customerConnectGetResponse.getDistrictId();
                for (int i = 0; i < arrDistrictsDOs.size(); i++) {
                    if (mDistrictId == (arrDistrictsDOs.get(i).Id)) {
                        mDistrictName = arrDistrictsDOs.get(i).Name;
                        tvDistrict.setText(mDistrictName);
                        arrDistrictsDOs.get(i).isSelect = true;
                    }
                }
                type = "T";
                loadStatesData(mDistrictId + "");
                llAddress.setVisibility(View.VISIBLE);
                tvAddress.setText(mDistrictName + ", " + (mStateName) + ".");
                break;
            case "T":
                mTehsilId = customerConnectGetResponse.getTehsilid();
                for (int i = 0; i < arrTehsilDos.size(); i++) {
                    if (mTehsilId == (arrTehsilDos.get(i).Id)) {
                        mTehsilName = arrTehsilDos.get(i).Name;
                        tvCustomerTehsil.setText(mTehsilName);
                        arrTehsilDos.get(i).isSelect = true;
                    }
                }
                type = "V";
                loadStatesData(mTehsilId + "");
                llAddress.setVisibility(View.VISIBLE);
                tvAddress.setText(mTehsilName + ", " + mDistrictName + ", " + mStateName + ".");
                break;
            // Village is the last level, so no further request is made and type stays V.
            case "V":
                mVillageId = customerConnectGetResponse.getVillageId();
                for (int i = 0; i < arrVillageDOs.size(); i++) {
                    if (mVillageId == (arrVillageDOs.get(i).Id)) {
                        mVillageName = arrVillageDOs.get(i).Name;
                        tvCustomerVillage.setText(mVillageName);
                        arrVillageDOs.get(i).isSelect = true;
                    }
                }
                llAddress.setVisibility(View.VISIBLE);
                tvAddress.setText(mVillageName + ", " + mTehsilName + ", " + mDistrictName + ", " + mStateName + ".");
                break;
        }
    }

    /**
     * Requests one level of locations. type says which level, and the argument is the parent id
     * ("0" for states). Dealer, company and user ids come from preferences, with 0 when missing.
     * The reply is routed by type in dataRetreived, so type must be set before each call.
     */
    private void loadStatesData(String stateIds) {
        if (commonBL.getStateLocations(type, stateIds, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
            showloader(getString(R.string.MSG_GETTING_DETAILS));
        }
    }

    /**
     * Empties the text fields and the district, tehsil and village lists, ids and names. The state
     * list is kept, since states are requested only after a lookup and every lookup asks for them
     * again.
     */
    private void resetData() {
        etCustomerName.setText("");
        etAltMobNo.setText("");
        etNoOfTractors.setText("");
        tvCustomerState.setText("");
        arrDistrictsDOs.clear();
        mDistrictId = 0;
        mDistrictName = "";
        tvDistrict.setText("");
        arrTehsilDos.clear();
        tvCustomerTehsil.setText("");
        mTehsilId = 0;
        mTehsilName = "";
        arrVillageDOs.clear();
        mVillageId = 0;
        tvCustomerVillage.setText("");
        mVillageName = "";
        tvTractorModel.setText("");
        etAltMobNo.setText("");
        etNoOfTractors.setText("");
        etYearOfManufacture.setText("");
        etChassisNo.setText("");
        etAddRemarks.setText("");
        tvAddress.setText("");
    }

    /**
     * Resets the form and unlocks every section for a new entry. Each enable step also clears its
     * own values, so calling this wipes whatever record was shown, including the tractor rows when
     * no saved record is held.
     */
    private void enableViews() {
        resetData();
        enableDisableCustomerNameView(true);
        enableDisableStateView(true);
        enableDisableDistrictView(true);
        enableDisableTehsilView(true);
        enableDisableVillageView(true);
        enableDisableAltMobNoView(true);
        enableDisableTractorDetailView(true);
        enableDisableRemarksView(true);
    }

    /**
     * Locks the customer, location, alternate number and remarks sections. It runs at start-up,
     * and after a saved record is shown, so a loaded record cannot have those parts edited.
     */
    private void disableViews() {
        enableDisableCustomerNameView(false);
        enableDisableStateView(false);
        enableDisableDistrictView(false);
        enableDisableTehsilView(false);
        enableDisableVillageView(false);
        enableDisableAltMobNoView(false);
        // tractor details stay editable once an existing customer record is loaded
        enableDisableTractorDetailView(customerConnectGetResponse != null);
        enableDisableRemarksView(false);
    }

    /**
     * Enabling also empties the name. Disabling keeps the text but makes the field unfocusable and
     * unclickable, and swaps its background for the disabled one.
     */
    private void enableDisableCustomerNameView(boolean enable) {
        if (enable) {
            etCustomerName.setText("");
        }
        tvCustomerNameAstricSign.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        etCustomerName.setFocusable(enable);
        etCustomerName.setFocusableInTouchMode(enable);
        etCustomerName.setClickable(enable);
        etCustomerName.setBackground(getResources().getDrawable(enable ? R.drawable.dialog_background : R.drawable.background_edtittext_disabled));
    }

    /**
     * Every state's selected flag is cleared first, for both enable and disable, so the state
     * picker opens with no leftover check until setStateViewData marks the record's state.
     * Enabling also drops the chosen state's name and id.
     */
    private void enableDisableStateView(boolean enable) {
        for (int i = 0; i < arrStateDos.size(); i++) {
            arrStateDos.get(i).isSelect = false;
        }
        tvStateAstricSign.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        ivStateDownArrow.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        tvCustomerState.setClickable(enable);
        tvCustomerState.setEnabled(enable);
        rlState.setBackground(getResources().getDrawable(enable ? R.drawable.dialog_background : R.drawable.background_edtittext_disabled));
        llState.setClickable(enable);
        llState.setEnabled(enable);
        if (enable) {
            tvCustomerState.setText("");
            mStateName = "";
            mStateId = 0;
        }
    }

    /**
     * Same pattern for the district row: marker, arrow, row and text are switched together, and
     * enabling clears the chosen district and its id.
     */
    private void enableDisableDistrictView(boolean enable) {
        tvDistrictAstricSign.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        ivDistrictDownArrow.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        tvDistrict.setClickable(enable);
        tvDistrict.setEnabled(enable);
        rlDistrict.setBackground(getResources().getDrawable(enable ? R.drawable.dialog_background : R.drawable.background_edtittext_disabled));
        llDistrict.setClickable(enable);
        llDistrict.setEnabled(enable);
        if (enable) {
            tvDistrict.setText("");
            mDistrictName = "";
            mDistrictId = 0;
        }
    }

    /**
     * Same pattern for the tehsil row; enabling clears the chosen tehsil and sets its id back to
     * 0.
     */
    private void enableDisableTehsilView(boolean enable) {
        tvTehsilAstricSign.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        ivTehsilDownArrow.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        tvCustomerTehsil.setClickable(enable);
        tvCustomerTehsil.setEnabled(enable);
        rlTehsil.setBackground(getResources().getDrawable(enable ? R.drawable.dialog_background : R.drawable.background_edtittext_disabled));
        llTehsil.setClickable(enable);
        llTehsil.setEnabled(enable);
        if (enable) {
            tvCustomerTehsil.setText("");
            mTehsilName = "";
            mTehsilId = 0;
        }
    }

    /**
     * Same pattern for the village row; enabling clears the chosen village and sets its id back to
     * 0.
     */
    private void enableDisableVillageView(boolean enable) {
        tvVillageAstricSign.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        ivVillageDownArrow.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        llVillage.setClickable(enable);
        llVillage.setEnabled(enable);
        tvCustomerVillage.setClickable(enable);
        tvCustomerVillage.setEnabled(enable);
        rlVillage.setBackground(getResources().getDrawable(enable ? R.drawable.dialog_background : R.drawable.background_edtittext_disabled));
        if (enable) {
            tvCustomerVillage.setText("");
            mVillageName = "";
            mVillageId = 0;
        }
    }

    /**
     * Enabling empties the alternate number. Disabling keeps its text, which for a loaded record
     * may be the NA placeholder.
     */
    private void enableDisableAltMobNoView(boolean enable) {
        if (enable) {
            etAltMobNo.setText("");
        }
        etAltMobNo.setFocusable(enable);
        etAltMobNo.setFocusableInTouchMode(enable);
        etAltMobNo.setClickable(enable);
        etAltMobNo.setBackground(getResources().getDrawable(enable ? R.drawable.dialog_background : R.drawable.background_edtittext_disabled));
    }

    /**
     * Switches only the tractor count field; enabling also empties it.
     */
    private void enableDisableNoOfTractorsView(boolean enable) {
        if (enable) {
            etNoOfTractors.setText("");
        }
        tvNoOfTractorsAstricSign.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        etNoOfTractors.setFocusable(enable);
        etNoOfTractors.setFocusableInTouchMode(enable);
        etNoOfTractors.setClickable(enable);
        etNoOfTractors.setBackground(getResources().getDrawable(enable ? R.drawable.dialog_background : R.drawable.background_edtittext_disabled));
    }

    /**
     * Switches the tractor count, model picker, year, chassis, save and add controls together, so
     * Save can be tapped only while this section is enabled. Rows are cleared when no reply is
     * held or the held reply has id 0; a loaded record keeps its rows. For example, after a lookup
     * finds id 0, enableViews reaches here with enable true and empties the rows.
     */
    private void enableDisableTractorDetailView(boolean enable) {
        tvNoOfTractorsAstricSign.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        etNoOfTractors.setFocusable(enable);
        etNoOfTractors.setFocusableInTouchMode(enable);
        etNoOfTractors.setClickable(enable);
        etNoOfTractors.setBackground(getResources().getDrawable(enable ? R.drawable.dialog_background : R.drawable.background_edtittext_disabled));

        tvTractorModelAstricSign.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        ivTractorModelDownArrow.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);

        tvManufactureYearAstricSign.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        etYearOfManufacture.setFocusable(enable);
        etYearOfManufacture.setFocusableInTouchMode(enable);
        etYearOfManufacture.setClickable(enable);
        etYearOfManufacture.setBackground(getResources().getDrawable(enable ? R.drawable.dialog_background : R.drawable.background_edtittext_disabled));

        etChassisNo.setFocusable(enable);
        etChassisNo.setFocusableInTouchMode(enable);
        etChassisNo.setClickable(enable);
        etChassisNo.setBackground(getResources().getDrawable(enable ? R.drawable.dialog_background : R.drawable.background_edtittext_disabled));

        tvTractorModel.setClickable(enable);
        tvTractorModel.setEnabled(enable);
        llTractorModel.setClickable(enable);
        llTractorModel.setEnabled(enable);
        llTractorModelb.setBackground(getResources().getDrawable(enable ? R.drawable.dialog_background : R.drawable.background_edtittext_disabled));
        // Save sits in this section, so locking tractor details also blocks submitting the form.
        tvSave.setClickable(enable);
        tvSave.setEnabled(enable);
        tvAddNew.setClickable(enable);
        tvAddNew.setEnabled(enable);
        if (enable) {
            tvTractorModel.setText("");
            etYearOfManufacture.setText("");
            etChassisNo.setText("");
        }
        if (customerConnectGetResponse == null) {
            tractorDetailArray.clear();
            rvTractorModels.getAdapter().notifyDataSetChanged();
            mModelName = "";
            mModelId = "";
        } else {
            if (customerConnectGetResponse.getCustomerConnectId() == 0) {
                tractorDetailArray.clear();
                rvTractorModels.getAdapter().notifyDataSetChanged();
                mModelName = "";
                mModelId = "";
            }
        }

    }

    /**
     * Same pattern for remarks, but its disabled state uses its own background drawable.
     */
    private void enableDisableRemarksView(boolean enable) {
        if (enable) {
            etAddRemarks.setText("");
        }
        etAddRemarks.setFocusable(enable);
        etAddRemarks.setFocusableInTouchMode(enable);
        etAddRemarks.setClickable(enable);
        etAddRemarks.setBackground(getResources().getDrawable(enable ? R.drawable.dialog_background : R.drawable.cc_view_disabled));
    }

    /**
     * Fills the form from a saved record. An empty alternate number or remarks shows the NA text.
     * Tractor rows are rebuilt by matching each saved model id against arrInstModelDO, taking the
     * name and image from the model list. A saved item whose model is not in that list gets no
     * row, and every rebuilt row is marked not deletable.
     */
    private void setDataInViews(CustomerConnectGetResponse data) {
        etCustomerName.setText(data.getCustomerName());
        etNoOfTractors.setText(data.getNoOfTractors());
        if (TextUtils.isEmpty(data.getAlternateMobileNumber())) {
            etAltMobNo.setText(getResources().getString(R.string.NA));
        } else {
            etAltMobNo.setText(data.getAlternateMobileNumber());
        }
        if (TextUtils.isEmpty(data.getRemarks())) {
            etAddRemarks.setText(getResources().getString(R.string.NA));
        } else {
            etAddRemarks.setText(data.getRemarks());
        }
        // Rows are cleared first so that looking up a second number does not append to the
        // previous record's rows.
        tractorDetailArray.clear();
        List<ModelManufactureItem> modelManufactureItemArray = data.getModelManufacture();
        for (int i = 0; i < modelManufactureItemArray.size(); i++) {
            for (int j = 0; j < arrInstModelDO.size(); j++) {
                if (modelManufactureItemArray.get(i).getModelid().equals(arrInstModelDO.get(j).ModelID)) {
                    TractorDetail tractorDetail = new TractorDetail();
                    arrInstModelDO.get(j).isSelect = true;
                    tractorDetail.setId(String.valueOf(modelManufactureItemArray.get(i).getId()));
                    tractorDetail.setModelId(arrInstModelDO.get(j).ModelID);
                    tractorDetail.setModelName(arrInstModelDO.get(j).ModelName);
                    tractorDetail.setModelImage(arrInstModelDO.get(j).Image);
                    tractorDetail.setManufactureYear(modelManufactureItemArray.get(i).getManufactureYear());
                    tractorDetail.setChassisNumber(modelManufactureItemArray.get(i).getChassisNumber());
                    tractorDetail.setDeletable(false);
                    tractorDetailArray.add(tractorDetail);
                } else {
                    arrInstModelDO.get(j).isSelect = false;
                }
            }
        }
        rvTractorModels.getAdapter().notifyDataSetChanged();
    }

    /**
     * Shows the state picker (viewType 1) or the district picker (viewType 2) over the passed
     * list; the title and search hint are set only for those two values. The dialog cannot be
     * closed with back or an outside tap, only with the close control or a pick. The pick itself
     * is handled by DistrictsAdapter's row listener.
     */
    public void showDistrictsDialog(final ArrayList<DistrictsDO> arrDistrictsDO, final int viewType) {

        final Dialog dialog = new Dialog(CustomerConnectActivity.this);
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
        final ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
        EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        llSearch.setVisibility(View.VISIBLE);

        final DistrictsAdapter adapter = new DistrictsAdapter(CustomerConnectActivity.this, arrDistrictsDO, viewType, dialog);
        lvInstModel.setAdapter(adapter);
        if (viewType == 1) {
            tvDialogTitle.setText(getResources().getString(R.string.text_Select_State));
            etSearch.setHint(R.string.search_by_state);
        } else if (viewType == 2) {
            tvDialogTitle.setText(getResources().getString(R.string.text_select_district));
            etSearch.setHint(R.string.search_by_district);
        }


        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Closes the dialog on an item click as well; storing the choice and requesting the next
        // level happen in the row listener set in DistrictsAdapter.getView.
        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                adapter.getFilter().filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        dialog.show();
    }

    /**
     * Shows the tehsil picker using DistrictsAdapter with viewType 3, whose row listener stores
     * the tehsil, clears the village and requests villages for it.
     */
    public void showTehsilsDialog(final ArrayList<DistrictsDO> arrTehsilsDO) {

        final Dialog dialog = new Dialog(CustomerConnectActivity.this);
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
        final ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
        EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        etSearch.setHint(R.string.search_by_tehsil_name);
        llSearch.setVisibility(View.VISIBLE);
        final DistrictsAdapter adapter = new DistrictsAdapter(CustomerConnectActivity.this, arrTehsilsDO, 3, dialog);
        lvInstModel.setAdapter(adapter);
        tvDialogTitle.setText(getResources().getString(R.string.text_select_tehsil));

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // Marks the tapped position in the passed tehsil list and stores that tehsil's id
                // and name.
                for (int i = 0; i < arrTehsilsDO.size(); i++) {
                    if (i == position) {
                        arrTehsilsDO.get(i).isSelect = true;
                        mTehsilId = arrTehsilsDO.get(i).Id;
                        mTehsilName = arrTehsilsDO.get(i).Name;
                    } else {
                        arrTehsilsDO.get(i).isSelect = false;
                    }
                }

                mStateName = arrDistrictsDOs.get(position).Name;
                tvAddress.setText((mTehsilName + ", " + mDistrictName + ", " + mStateName + "."));
                dialog.dismiss();
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                adapter.getFilter().filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        dialog.show();

    }

    /**
     * Shows the village picker, which can be cancelled with back or an outside tap. The search
     * filter rewrites arrVillageDOs while the dialog is open, so a copy is taken on opening and
     * written back by the dismiss listener. Closing by any route therefore restores the full list.
     */
    public void showVillagesDialog(final ArrayList<DistrictsDO> arrVillagesDO, final String StateId) {

        final Dialog dialog = new Dialog(CustomerConnectActivity.this);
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

        // The copy is taken before any search runs, so it holds every village present when the
        // dialog opened.
        final ArrayList<DistrictsDO> allVillages = new ArrayList<>(arrVillagesDO);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                UpdateArray(allVillages);
            }
        });
        final LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        final ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
        final TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        final EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
        llSearch.setVisibility(View.VISIBLE);
        tvDialogTitle.setText(getResources().getString(R.string.text_select_village));
        // The adapter and its search watcher are attached in a runnable posted to the UI thread,
        // so they are in place only after this method, including its show() call, has returned.
        new Thread(new Runnable() {
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final VillagesAdapter adapter = new VillagesAdapter(CustomerConnectActivity.this, arrVillagesDO);
                        lvInstModel.setAdapter(adapter);
                        etSearch.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                adapter.getFilter().filter(s.toString());
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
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
                // position indexes arrVillagesDO. While a search is active, that list holds the
                // filtered rows the adapter shows, so the tapped row and the stored village agree.
                // The address line joins all four chosen names.
                for (int i = 0; i < arrVillagesDO.size(); i++) {
                    if (i == position) {
                        arrVillagesDO.get(i).isSelect = true;
                        selectedVillage = arrVillagesDO.get(i);
                        mVillageId = selectedVillage.Id;

                    } else {
                        arrVillagesDO.get(i).isSelect = false;
                    }
                }
                mVillageName = selectedVillage.Name;
                tvCustomerVillage.setText("" + mVillageName);
                tvAddress.setText((mVillageName + ", " + mTehsilName + ", " + mDistrictName + ", " + mStateName + "."));
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * called from VillageFilter.publishResults and when the village picker closes; refills
     * arrVillageDOs in place with the given list
     */
    public void UpdateArray(ArrayList<DistrictsDO> instModelArray) {
        arrVillageDOs.clear();
        arrVillageDOs.addAll(instModelArray);
    }

    /**
     * General two-button confirm dialog; an empty button text hides that button. Only OK acts: it
     * removes tractorDetailToRemove from the rows, refreshes the list and clears the field. Cancel
     * just closes the dialog, leaving the field set until the next delete tap replaces it.
     */
    private void showDeleteItemCustomDialog(String title, String description, String okButtonText, String cancelButtonText) {

        final Dialog dialog = new Dialog(CustomerConnectActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        tvDesc.setText(description);
        final TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        final TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
        if (!okButtonText.equalsIgnoreCase("")) {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(okButtonText);
        } else {
            tvOk.setVisibility(View.GONE);
        }
        if (!cancelButtonText.equalsIgnoreCase("")) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(cancelButtonText);
        } else {
            tvCancel.setVisibility(View.GONE);
        }

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (tractorDetailToRemove != null) {
                    tractorDetailArray.remove(tractorDetailToRemove);
                    rvTractorModels.getAdapter().notifyDataSetChanged();
                    tractorDetailToRemove = null;
                }

            }
        });


        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * List adapter over the activity's village list, with a search Filter. bufferlist keeps a copy
     * of the row references taken at construction and is the source every search filters from, so
     * each search covers the full list given when the picker opened.
     */
    class VillagesAdapter extends android.widget.BaseAdapter implements Filterable {
        private LayoutInflater inflater;
        private ViewHolder holder;
        private ArrayList<DistrictsDO> arrInstModelDO;
        private Context mContext;
        private ArrayList<DistrictsDO> bufferlist = new ArrayList();
        private VillageFilter villageFilter;

        public class ViewHolder {
            ImageView ivSelect;
            TextView tvModelName;
            LinearLayout llText;
        }

        /**
         * Filters in place without the Filter machinery. It clears the list the adapter holds and
         * refills it from bufferlist: all rows for empty text, otherwise the rows whose
         * lower-cased name contains the lower-cased text.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase();
            arrInstModelDO.clear();
            if (charText.length() == 0) {
                arrInstModelDO.addAll(bufferlist);
            } else {
                for (DistrictsDO village : bufferlist) {
                    if (village.Name.toLowerCase(Locale.getDefault()).contains(charText)) {
                        arrInstModelDO.add(village);
                    }
                }
            }
            // notify data set changed
            notifyDataSetChanged();
        }

        /**
         * Holds the passed list itself, not a copy, so selection flags set through it land on the
         * same objects the activity holds.
         */
        public VillagesAdapter(Context context, ArrayList<DistrictsDO> models) {

            this.arrInstModelDO = models;
            this.mContext = context;
            bufferlist.addAll(models);
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

        /**
         * Reuses recycled rows through the ViewHolder stored in the tag, and shows a check or
         * uncheck icon from each item's isSelect.
         */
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

                if (arrInstModelDO.get(position).isSelect) {
                    holder.ivSelect.setImageResource(R.mipmap.check);
                } else {
                    holder.ivSelect.setImageResource(R.mipmap.uncheck);
                }

                holder.tvModelName.setText(arrInstModelDO.get(position).Name);
            } catch (Exception e) {
            }
            return convertView;
        }

        /**
         * The filter is created on first use and reused for every later search.
         */
        @Override
        public Filter getFilter() {
            if (villageFilter == null) {
                villageFilter = new VillageFilter();
            }
            return villageFilter;
        }

        private class VillageFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults result = new FilterResults();
                if (constraint != null && constraint.length() > 0) {
                    ArrayList<DistrictsDO> filteredItems = new ArrayList<DistrictsDO>();

                    for (int i = 0, l = bufferlist.size(); i < l; i++) {
                        DistrictsDO village = bufferlist.get(i);
                        if (village.Name.toLowerCase().contains(constraint.toString().toLowerCase()))
                            filteredItems.add(village);
                    }
                    result.count = filteredItems.size();
                    result.values = filteredItems;
                } else {
                    result.count = bufferlist.size();
                    result.values = bufferlist;
                }
                return result;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The adapter switches to the result list, and the same rows are copied into
                // arrVillageDOs through UpdateArray. The dialog's click handler indexes that list,
                // so it sees the filtered rows in the same order as the screen.
                arrInstModelDO = (ArrayList<DistrictsDO>) results.values;
                UpdateArray(arrInstModelDO);
                notifyDataSetChanged();

            }
        }
    }

    /**
     * Adapter for the state, district and tehsil pickers; viewType 1, 2 or 3 tells the row
     * listener which level a tap sets. Like the village adapter, it keeps a bufferlist copy for
     * searching, but its Filter swaps only the adapter's own list and leaves the activity's list
     * as it was.
     */
    class DistrictsAdapter extends android.widget.BaseAdapter implements Filterable {
        private LayoutInflater inflater;
        private DistrictsFilter districtsFilter;
        private ViewHolder holder;
        private ArrayList<DistrictsDO> arrDistrictsDOs;
        private Context mContext;
        private ArrayList<DistrictsDO> bufferlist = new ArrayList();
        private int viewType;
        private Dialog dialog;

        /**
         * Keeps the passed list itself and a separate copy of its references in bufferlist, which
         * searches filter from.
         */
        public DistrictsAdapter(Context context, ArrayList<DistrictsDO> districtsArrayList, int viewType, Dialog dialog) {
            this.arrDistrictsDOs = districtsArrayList;
            this.mContext = context;
            this.viewType = viewType;
            this.bufferlist.addAll(districtsArrayList);
            this.dialog = dialog;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
                // The icon is reset to uncheck before isSelect is tested because a recycled row
                // still shows the previous row's image.
                holder.ivSelect.setImageResource(R.mipmap.uncheck);
                if (arrDistrictsDOs.get(position).isSelect) {
                    holder.ivSelect.setImageResource(R.mipmap.check);

                }
                holder.tvModelName.setText(arrDistrictsDOs.get(position).Name);
            } catch (Exception e) {
            }
            // A new listener per bind captures this row's position, which indexes the adapter's
            // current list, filtered or not.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // First pass: flags only the tapped item as selected, and stores its id and
                    // name in the activity field for this level.
                    for (int i = 0; i < arrDistrictsDOs.size(); i++) {
                        if (i == position) {
                            arrDistrictsDOs.get(i).isSelect = true;

                            switch (viewType) {
                                case 1:
                                    mStateId = arrDistrictsDOs.get(i).Id;
                                    mStateName = arrDistrictsDOs.get(i).Name;
                                    tvAddress.setText((mStateName) + ".");
                                    break;
                                case 2:
                                    mDistrictId = arrDistrictsDOs.get(i).Id;
                                    mDistrictName = arrDistrictsDOs.get(i).Name;
                                    tvAddress.setText(mDistrictName + ", " + (mStateName) + ".");
                                    break;
                                case 3:
                                    mTehsilId = arrDistrictsDOs.get(i).Id;
                                    mTehsilName = arrDistrictsDOs.get(i).Name;
                                    tvAddress.setText(mTehsilName + ", " + mDistrictName + ", " + mStateName + ".");
                                    break;
                            }

                        } else {
                            arrDistrictsDOs.get(i).isSelect = false;
                        }
                    }
                    // Second pass: shows the choice, clears the text and ids of every lower level,
                    // sets type to the next level and requests it with the chosen id as parent. A
                    // new state also empties the tehsil and village lists; the next level's list
                    // is refilled in place when its reply arrives.
                    switch (viewType) {
                        case 1:
                            tvCustomerState.setText("" + arrDistrictsDOs.get(position).Name);
                            mStateName = arrDistrictsDOs.get(position).Name;
                            llAddress.setVisibility(View.VISIBLE);
                            tvAddress.setText(mStateName + ".");
                            tvDistrict.setText("");
                            tvCustomerTehsil.setText("");
                            tvCustomerVillage.setText("");
                            mVillageId = 0;
                            mTehsilId = 0;
                            mDistrictId = 0;
                            arrTehsilDos.clear();
                            arrVillageDOs.clear();
                            mDistrictName = "";
                            mTehsilName = "";
                            mVillageName = "";
                            type = "D";
                            loadStatesData(mStateId + "");
                            break;
                        case 2:
                            tvDistrict.setText("" + arrDistrictsDOs.get(position).Name);
                            mDistrictName = arrDistrictsDOs.get(position).Name;
                            tvAddress.setText(mDistrictName + ", " + (mStateName) + ".");
                            tvCustomerTehsil.setText("");
                            tvCustomerVillage.setText("");
                            mVillageId = 0;
                            mTehsilId = 0;
                            type = "T";
                            loadStatesData(mDistrictId + "");
                            break;
                        case 3:
                            tvCustomerTehsil.setText("" + arrDistrictsDOs.get(position).Name);
                            mTehsilName = arrDistrictsDOs.get(position).Name;
                            tvAddress.setText(mTehsilName + ", " + mDistrictName + ", " + mStateName + ".");
                            tvCustomerVillage.setText("");
                            mVillageId = 0;
                            type = "V";
                            loadStatesData(mTehsilId + "");
                            break;
                    }
                    dialog.dismiss();
                }
            });
            return convertView;
        }

        /**
         * In-place filter. Before any Filter run, the list the adapter holds is the activity's
         * level list itself, so this rewrites that list.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase();
            arrDistrictsDOs.clear();
            if (charText.length() == 0) {
                arrDistrictsDOs.addAll(bufferlist);
            } else {
                for (DistrictsDO districtsDO : bufferlist) {
                    if (districtsDO.Name.toLowerCase(Locale.getDefault()).contains(charText)) {
                        arrDistrictsDOs.add(districtsDO);
                    }
                }
            }
            // notify data set changed
            notifyDataSetChanged();
        }

        @Override
        public Filter getFilter() {
            if (districtsFilter == null) {
                districtsFilter = new DistrictsFilter();
            }
            return districtsFilter;
        }

        private class DistrictsFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults result = new FilterResults();
                if (constraint != null && constraint.length() > 0) {
                    ArrayList<DistrictsDO> filteredItems = new ArrayList<DistrictsDO>();

                    for (int i = 0, l = bufferlist.size(); i < l; i++) {
                        DistrictsDO district = bufferlist.get(i);
                        if (district.Name.toLowerCase().contains(constraint.toString().toLowerCase()))
                            filteredItems.add(district);
                    }
                    result.count = filteredItems.size();
                    result.values = filteredItems;
                } else {
                    result.count = bufferlist.size();
                    result.values = bufferlist;
                }
                return result;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only the adapter's reference changes. The activity's list keeps all its rows,
                // while row positions now index the filtered list.
                arrDistrictsDOs = (ArrayList<DistrictsDO>) results.values;
                notifyDataSetChanged();
            }
        }

        public class ViewHolder {
            ImageView ivSelect;
            TextView tvModelName;
        }
    }
}
