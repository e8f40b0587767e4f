/*
 * Runs a screen where a field user looks up a customer by mobile number, then either views the
 * competitor tractor brands already recorded for that customer or fills in and saves a new record.
 * Typing ten or more digits triggers a lookup through CommonBL, and its reply comes back in
 * dataRetreived, which loads the brand list into arrInstModelDO. If the customer already has a
 * record, its data is shown read-only; if not, the form opens for input. Brands are picked in a
 * popup that works on arrInstModelDOTemp and commits into arrInstModelDO and the summary text.
 * Save checks the form in isValidated, sends the payload, and on success clears the form back to
 * the lookup-only state.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.CustomerConnectCompetitorsAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.listners.ModelListner;
import com.velmera.swaraj.cdms.models.BrandsItem;
import com.velmera.swaraj.cdms.models.CustomerConnectCompetitorPayload;
import com.velmera.swaraj.cdms.models.CustomerConnectCompetitorResponse;
import com.velmera.swaraj.cdms.models.SelectedBrandsItem;
import com.velmera.swaraj.cdms.models.TractorDetail;
import com.velmera.swaraj.cdms.objects.InstModelDO;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.Utilities;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click handler, as the ModelListner passed to the brand adapter, and as the
 * DataListener that CommonBL reports web-service results to.
 */
public class CustomerConnectCompetitorsActivity extends BaseActivity implements View.OnClickListener, ModelListner, DataListener {

    private LinearLayout llCustomerConnectRootView;
    private LinearLayout llTractorModel;
    private LinearLayout llTractorModelb;
    private LinearLayout llCCCompetitorsTransferHistory;

    private EditText etCustomerName;
    private EditText etAltMobNo;
    private EditText etNoOfTractors;
    private EditText etAddRemarks;
    private EditText etMobileNumber;
    public RadioGroup radioGroup;

    public TextView tvStateAstricSign;
    private ImageView ivStateDownArrow;
    public TextView tvDistrictAstricSign;
    private ImageView ivDistrictDownArrow;
    public TextView tvTehsilAstricSign;
    private ImageView ivTehsilDownArrow;
    public TextView tvVillageAstricSign;
    private ImageView ivVillageDownArrow;
    public TextView tvTractorModel;
    public TextView tvCustomerNameAstricSign;
    public TextView tvNoOfTractorsAstricSign;
    private TextView tvSave;
    public TextView tvTractorBrandAstricSign;
    public TextView tvTractorModelAstricSign;
    private ImageView ivTractorModelDownArrow;
    public TextView tvManufactureYearAstricSign;
    public TextView tvExpectedDelDate;

    /**
     * Master brand list rebuilt from each lookup reply; its isSelect flags are what isValidated
     * counts and what hitService sends.
     */
    public ArrayList<InstModelDO> arrInstModelDO = new ArrayList<>();
    /**
     * Working list shown in the brand popup. It is refilled from arrInstModelDO with the same
     * InstModelDO instances, so flipping isSelect here also changes the master entries, unless
     * UpdateModelArray has replaced the contents.
     */
    public ArrayList<InstModelDO> arrInstModelDOTemp = new ArrayList<>();

    public Preferences preferences;
    /**
     * Last lookup reply, or null before any lookup and after a successful save; disableViews uses
     * it to decide whether the brand picker stays usable.
     */
    private CustomerConnectCompetitorResponse customerConnectGetResponse;
    private TractorDetail tractorDetailToRemove;

    private Utilities utilities;
    private String type = "S";

    int currentYear = Calendar.getInstance().get(Calendar.YEAR);

    private FrameLayout frameLayout;
    private CommonBL commonBL;
    /**
     * "Y" or "N" once the radio group has fired; it starts empty, which hitService sends as not
     * having a Swaraj tractor.
     */
    private String isCustomerHasSwarajTractor = "";

    /**
     * True while an existing record is shown, so the popup opens but taps on its rows don't change
     * any selection.
     */
    private boolean isToDisableDialogClicks = false;

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_customerconnectCompetitors));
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

        // The screen layout is inflated into the base activity's middle container, so views are
        // found on llCustomerConnectRootView, not through setContentView.
        llCustomerConnectRootView = (LinearLayout) inflater.inflate(R.layout.activity_customer_connect_competitors, null);
        commonBL = new CommonBL(this, this);
        setDrawerEnabled(false);
        new Thread(new Runnable() {
            public void run() {

            }
        }).start();
        hideloader();
        llBaseMiddle.addView(llCustomerConnectRootView);
        setUpLayoutViews(llCustomerConnectRootView);
        // customerConnectGetResponse is still null here, so every field, the brand picker and Save
        // start disabled and only the mobile number can be typed in.
        disableViews();
        // A mobile number passed in by the caller is written into the field, which fires its
        // watcher and starts a lookup when the number has ten or more characters.
        if (getIntent().hasExtra(Extras.CUSTOMER_MOBILE_NUMBER.name()) && !TextUtils.isEmpty(getIntent().getStringExtra(Extras.CUSTOMER_MOBILE_NUMBER.name()))) {
            etMobileNumber.setText(getIntent().getStringExtra(Extras.CUSTOMER_MOBILE_NUMBER.name()));
        }

    }

    private void setUpLayoutViews(LinearLayout mainLayout) {

        llTractorModel = (LinearLayout) mainLayout.findViewById(R.id.llTractorModel);
        llTractorModelb = (LinearLayout) mainLayout.findViewById(R.id.llTractorModelb);

        etCustomerName = (EditText) mainLayout.findViewById(R.id.etCustomerName);
        etAltMobNo = (EditText) mainLayout.findViewById(R.id.etAltMobNo);
        tvNoOfTractorsAstricSign = (TextView) mainLayout.findViewById(R.id.tvNoOfTractorsAstricSign);
        etNoOfTractors = (EditText) mainLayout.findViewById(R.id.etNoOfTractors);
        etAddRemarks = (EditText) mainLayout.findViewById(R.id.etAddRemarks);
        tvManufactureYearAstricSign = (TextView) mainLayout.findViewById(R.id.tvManufactureYearAstricSign);
        etMobileNumber = (EditText) mainLayout.findViewById(R.id.etMobileNumber);
        radioGroup = (RadioGroup) mainLayout.findViewById(R.id.radioGroup);

        tvCustomerNameAstricSign = (TextView) mainLayout.findViewById(R.id.tvCustomerNameAstricSign);
        tvStateAstricSign = (TextView) mainLayout.findViewById(R.id.tvStateAstricSign);
        ivStateDownArrow = (ImageView) mainLayout.findViewById(R.id.ivStateDownArrow);
        tvDistrictAstricSign = (TextView) mainLayout.findViewById(R.id.tvDistrictAstricSign);
        ivDistrictDownArrow = (ImageView) mainLayout.findViewById(R.id.ivDistrictDownArrow);
        tvTehsilAstricSign = (TextView) mainLayout.findViewById(R.id.tvTehsilAstricSign);
        ivTehsilDownArrow = (ImageView) mainLayout.findViewById(R.id.ivTehsilDownArrow);
        tvVillageAstricSign = (TextView) mainLayout.findViewById(R.id.tvVillageAstricSign);
        ivVillageDownArrow = (ImageView) mainLayout.findViewById(R.id.ivVillageDownArrow);
        tvTractorModel = (TextView) mainLayout.findViewById(R.id.tvTractorModel);
        tvTractorBrandAstricSign = (TextView) mainLayout.findViewById(R.id.tvTractorBrandAstricSign);
        tvTractorModelAstricSign = (TextView) mainLayout.findViewById(R.id.tvTractorModelAstricSign);
        ivTractorModelDownArrow = (ImageView) mainLayout.findViewById(R.id.ivTractorModelDownArrow);

        frameLayout = (FrameLayout) mainLayout.findViewById(R.id.frameLayout);

        llCCCompetitorsTransferHistory = (LinearLayout) mainLayout.findViewById(R.id.llCCCompetitorsTransferHistory);
        tvSave = (TextView) mainLayout.findViewById(R.id.tvSave);
        preferences = new Preferences(this);
        utilities = Utilities.getInstance(this);

        llTractorModel.setOnClickListener(this);
        tvTractorModel.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        llCCCompetitorsTransferHistory.setOnClickListener(this);
        etCustomerName.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void afterTextChanged(Editable s) {

            }
        });
        etMobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String targetString = etMobileNumber.getText().toString();
                // String.matches needs the whole text to match, so this clears the field only when
                // its entire text is "0".
                if (targetString.matches("^0")) {
                    etMobileNumber.setText("");
                } else {
                    // A lookup is sent on every change while the text is ten or more characters
                    // long, so a change at eleven characters sends another request. Clearing the
                    // field after a save gives length 0 and sends none.
                    if (s.length() >= 10) {
                        getCustomerConnectRecords();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than rb_yes, including the rb_no that resetData checks, is
                // stored as "N".
                isCustomerHasSwarajTractor = checkedId == R.id.rb_yes ? "Y" : "N";
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llTractorModel:
            case R.id.tvTractorModel:
                // The posted block runs on the UI thread. It refreshes the popup list from the
                // master list before each opening, so the popup starts from the current
                // selections.
                new Thread(new Runnable() {
                    public void run() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // With no lookup done yet, the master list is empty and a tap
                                // opens nothing.
                                if (arrInstModelDO != null && arrInstModelDO.size() > 0) {
                                    arrInstModelDOTemp.clear();
                                    arrInstModelDOTemp.addAll(arrInstModelDO);
                                    showInstModelDialog(isToDisableDialogClicks);
                                }
                            }
                        });
                    }
                }).start();
                break;
            case R.id.tvSave:
                // The keyboard is hidden and the request sent only when every check passes;
                // isValidated has already shown the matching alert otherwise.
                if (isValidated()) {
                    Utilities.getInstance(this).showHideKeyboard(this, false);
                    hitService();
                }
                break;

            case R.id.llCCCompetitorsTransferHistory:
                startActivity(new Intent(this, CustomerConnectCompetitorsHistoryActivity.class));
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own alert: mobile
     * present and valid, name present and 3 to 64 characters, optional alternate number valid and
     * different from the main one, at least one brand selected, tractor count present, count of
     * brands no larger than the tractor count, and tractor count from 1 to 15.
     */
    private boolean isValidated() {
        int count = 0;
        // Counts the brands ticked in the master list; this count is checked against the number of
        // tractors further down.
        for (InstModelDO tempInsModel : arrInstModelDO) {
            if (tempInsModel.isSelect) {
                count += 1;
            }
        }

        if (TextUtils.isEmpty(etMobileNumber.getText().toString().trim())) {
            showCustomDialog(this, getString(R.string.ALERT), getString(R.string.text_EnterMobNum), "", getString(R.string.OK), "");
            return false;
        } else if (!utilities.validatePhoneNumberNew(this, etMobileNumber.getText().toString().trim())) {
            showCustomDialog(this, getString(R.string.ALERT), getString(R.string.text_MobNumError), "", getString(R.string.OK), "");
            return false;
        } else if (TextUtils.isEmpty(etCustomerName.getText().toString().trim())) {
            showCustomDialog(this, getString(R.string.ALERT), getString(R.string.MSG_SELECT_CUSTOMER_NAME), "", getString(R.string.OK), "");
            return false;
        } else if (etCustomerName.getText().toString().trim().toString().length() >= 3 && etCustomerName.getText().toString().trim().toString().length() <= 64) {

            // The alternate number may be left empty or hold the text "N/A"; only other values are
            // checked as phone numbers.
            if (!TextUtils.isEmpty(etAltMobNo.getText().toString()) && !etAltMobNo.getText().toString().trim().equals("N/A") && !utilities.validatePhoneNumberNew(this, etAltMobNo.getText().toString().trim())) {
                showCustomDialog(this, getString(R.string.ALERT), getString(R.string.msg_valid_alternative_mobile_number), "", getString(R.string.OK), "");
                return false;

            } else if (!TextUtils.isEmpty(etAltMobNo.getText().toString()) && !etAltMobNo.getText().toString().trim().equals("N/A") && etAltMobNo.getText().toString().trim().equals(etMobileNumber.getText().toString().trim())) {
                showCustomDialog(this, getString(R.string.ALERT), getString(R.string.msg_valid_alternative_mobile_number_cant_same), "", getString(R.string.OK), "");
                return false;

            } else if (count == 0) {
                showCustomDialog(this, getString(R.string.ALERT), getString(R.string.text_plzselectCompetitorBrands), "", getString(R.string.OK), "");
                return false;
            } else if (TextUtils.isEmpty(etNoOfTractors.getText().toString().trim())) {
                showCustomDialog(this, getString(R.string.ALERT), getString(R.string.text_enter_no_of_tractors), "", getString(R.string.OK), "");
                return false;
            } else if (count > Integer.parseInt(etNoOfTractors.getText().toString().trim())) {
                showCustomDialog(this, getString(R.string.ALERT), String.format(getString(R.string.text_nooftractorscompetitorBrands), String.valueOf(count)), "", getString(R.string.OK), "");
                return false;
            } else if (Integer.parseInt(etNoOfTractors.getText().toString().trim()) < 1) {
                showCustomDialog(this, getString(R.string.ALERT), getString(R.string.text_nooftractorscompetitorBrandsMinlimit), "", getString(R.string.OK), "");
                return false;
            } else if (Integer.parseInt(etNoOfTractors.getText().toString().trim()) > 15) {
                showCustomDialog(this, getString(R.string.ALERT), getString(R.string.text_nooftractorscompetitorBrandsMaxlimit), "", getString(R.string.OK), "");
                return false;
            } else {
                return true;
            }
        } else {
            showCustomDialog(this, getString(R.string.ALERT), getString(R.string.VALIDATION_MSG_CUSTOMER_NAME_LENGTH), "", getString(R.string.OK), "");
            return false;
        }
    }

    /**
     * Builds a full-width popup whose list edits arrInstModelDOTemp. Done and close both commit
     * the selections to the summary text, and the search box filters the adapter. The parameter
     * shadows the field, so the value passed in when the popup opens holds for the whole life of
     * the dialog.
     */
    public void showInstModelDialog(boolean isToDisableDialogClicks) {
        final Dialog dialog = new Dialog(CustomerConnectCompetitorsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_competitors_model);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        TextView tvDone = (TextView) dialog.findViewById(R.id.tvDone);
        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
        ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);

        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        llSearch.setVisibility(View.VISIBLE);

        tvDialogTitle.setText(getResources().getString(R.string.text_select_model));
        etSearch.setHint(getResources().getString(R.string.text_search_model));

        // The adapter gets this activity as its ModelListner, so any UpdateModelArray call it
        // makes replaces the contents of arrInstModelDOTemp.
        final CustomerConnectCompetitorsAdapter adapter = new CustomerConnectCompetitorsAdapter(this, arrInstModelDOTemp, this);
        lvInstModel.setAdapter(adapter);
        // Done reuses the close handler so both buttons take the same commit path.
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llClose.performClick();
            }
        });
        // Dismissing by back or by a touch outside skips this handler, so the summary text is not
        // rebuilt then, even though flags on shared entries may already have changed.
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedBrandsInTextView(arrInstModelDOTemp);
                dialog.dismiss();
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s.toString());
            }

            public void afterTextChanged(Editable s) {

            }
        });
        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isToDisableDialogClicks) {
                    // The row position indexes arrInstModelDOTemp directly, and the adapter is
                    // refreshed so the row shows its new state.
                    arrInstModelDOTemp.get(position).isSelect = !arrInstModelDOTemp.get(position).isSelect;
                    adapter.notifyDataSetChanged();
                }
            }
        });

        dialog.show();
    }

    /**
     * Copies selections from the popup list into the master list by matching ModelID, then
     * rebuilds the comma-separated summary shown in tvTractorModel.
     */
    private void setSelectedBrandsInTextView(ArrayList<InstModelDO> arrInstModelDOTemp) {
        for (InstModelDO instModelDO : arrInstModelDO) {
            for (InstModelDO instModelDOTemp : arrInstModelDOTemp) {
                if (instModelDO.ModelID.equals(instModelDOTemp.ModelID)) {
                    // Only true flags are copied across; a false flag in the popup list leaves the
                    // master entry as it is.
                    if (instModelDOTemp.isSelect) {
                        instModelDO.isSelect = instModelDOTemp.isSelect;
                    }
                }
            }
        }

        String chkModelId = "";
        for (InstModelDO tempArr : arrInstModelDO) {
            if (tempArr.isSelect) {
                // Each selected name is put in front of the text so far, so the master order A
                // then B gives "B, A, ".
                chkModelId = tempArr.ModelName + ", " + chkModelId;
            }
        }
        // Drops the trailing ", " so "B, A, " becomes "B, A"; with nothing selected the text stays
        // empty and the summary is cleared.
        if (chkModelId.length() > 0) {
            chkModelId = chkModelId.substring(0, chkModelId.length() - 2);
        }
        tvTractorModel.setText(chkModelId);

    }


    /**
     * super.onBackPressed is not called, so Back only asks for confirmation, and whether the
     * screen closes depends on the answer to that dialog.
     */
    @Override
    public void onBackPressed() {

        showCustomDialog(CustomerConnectCompetitorsActivity.this, getResources().getString(R.string.text_Alert), "Do you want to close the Customer Connect Competitors Form?",
                getResources().getString(R.string.text_Yes), getResources().getString(R.string.text_No), "ManagerNewLeadExit");

    }

    @Override
    public void UpdateModelArray(ArrayList<InstModelDO> InstrumentNameArray, int pos) {

    }


    /**
     * Replaces the popup list's contents in place, keeping the same list object that the adapter
     * and the popup handlers hold.
     */
    @Override
    public void UpdateModelArray(ArrayList<InstModelDO> InstrumentNameArray) {
        arrInstModelDOTemp.clear();
        arrInstModelDOTemp.addAll(InstrumentNameArray);
    }


    /**
     * The loader is shown only when CommonBL accepts the request; the reply arrives later in
     * dataRetreived under WS_GET_SWARAJ_CUSTOMER_CONNECT_COMPETITORS_RECORDS.
     */
    private void getCustomerConnectRecords() {
        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            if (commonBL.getCustomerConnectCompetitorsRecords(getJsonData())) {
                showloader(getString(R.string.MSG_GETTING_DETAILS));
            }
        } else {
            showNoInternetDialog();
        }
    }

    /**
     * Produces a one-key JSON object with the key CustomerMobileNumber and the field text,
     * untrimmed, as its value; if building it throws, an empty string is returned.
     */
    private String getJsonData() {
        try {
            Map<String, String> hmapRequest = new HashMap<>();
            hmapRequest.put(JsonTags.CustomerMobileNumber.name(), etMobileNumber.getText().toString());
            return new Gson().toJson(hmapRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Assembles the save payload from the form fields, the stored user details and the ticked
     * brand IDs, then sends it through CommonBL; without a network a popup is shown and nothing is
     * sent.
     */
    public void hitService() {
        try {
            if (NetworkUtility.isNetworkConnectionAvailable(this)) {
                CustomerConnectCompetitorPayload competitorPayload = new CustomerConnectCompetitorPayload();
                competitorPayload.setCustomerMobileNumber(etMobileNumber.getText().toString());
                competitorPayload.setCustomerName(etCustomerName.getText().toString());
                competitorPayload.setAlternateMobileNumber(etAltMobNo.getText().toString());
                competitorPayload.setNumberOfTractors(etNoOfTractors.getText().toString());
                // Only "Y" counts as true, so a radio group that never fired (an empty string) is
                // sent as false.
                competitorPayload.setHaveSwaraj(isCustomerHasSwarajTractor.equals("Y"));
                competitorPayload.setRemarks(etAddRemarks.getText().toString());
                competitorPayload.setUserRoleid(preferences.getIntFromPreference(Preferences.USER_ID, 0));
                competitorPayload.setUserRole(preferences.getStringFromPreference(Preferences.ROLE_CODE, ""));
                competitorPayload.setUserName(preferences.getStringFromPreference(Preferences.USER_NAME, ""));
                competitorPayload.setUserMobile(preferences.getStringFromPreference(Preferences.MOBILE_NUMBER, ""));

                // Each ticked brand is sent by its ModelID alone, in master-list order.
                ArrayList<SelectedBrandsItem> selectedBrandsItems = new ArrayList<>();
                for (int i = 0; i < arrInstModelDO.size(); i++) {
                    if (arrInstModelDO.get(i).isSelect) {
                        selectedBrandsItems.add(new SelectedBrandsItem(arrInstModelDO.get(i).ModelID));
                    }
                }
                competitorPayload.setSelectedBrands(selectedBrandsItems);

                // The loader appears only if CommonBL accepts the request; the outcome is handled
                // under WS_SAVE_SWARAJ_CUSTOMER_CONNECT_COMPETITORS_RECORDS.
                if (commonBL.saveCustomerConnectCompetitorsRecord(new Gson().toJson(competitorPayload))) {
                    showloader(getString(R.string.MSG_SAVING_DETAILS));
                }
            } else {
                showPopup(this, getResources().getString(R.string.ALERT), getString(R.string.MSG_ERROR_IN_DATA), getString(R.string.OK), "", "");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void dataRetreived(Response response) {
        // Routes replies by the web-service method they belong to. Both branches hide the loader
        // and show the server text in a popup on error.
        switch (response.method) {
            case WS_GET_SWARAJ_CUSTOMER_CONNECT_COMPETITORS_RECORDS: {
                hideloader();
                if (!response.isError) {
                    customerConnectGetResponse = new Gson().fromJson((String) response.data,
                            new TypeToken<CustomerConnectCompetitorResponse>() {
                            }.getType());
                    // The master list is replaced by a new list built from the reply's brands, so
                    // selections from an earlier lookup are dropped.
                    arrInstModelDO = getTractorBrandsData(customerConnectGetResponse.getBrands());
                    // Appends the new brands to the popup list without clearing it first; opening
                    // the popup later clears it and refills it from the master list.
                    arrInstModelDOTemp.addAll(arrInstModelDO);
                    //check if customer record available then set data in views
                    if (customerConnectGetResponse.getCustomerConnectId() != 0) {
                        setDataInViews(customerConnectGetResponse);
                        disableViews();
                        isToDisableDialogClicks = true;
                    } else {
                        enableViews();
                        isToDisableDialogClicks = false;
                    }
                } else {
                    hideloader();
                    String message = (String) response.data;
                    showPopup(this, getString(R.string.ALERT), message, getString(R.string.OK), "", "");
                }
                break;
            }
            case WS_SAVE_SWARAJ_CUSTOMER_CONNECT_COMPETITORS_RECORDS: {
                hideloader();
                if (!response.isError) {
                    String message = (String) response.data;
                    showPopup(this, getString(R.string.ALERT), message, getString(R.string.OK), "", "");
                    // Clearing the mobile number fires its watcher with length 0, so no new lookup
                    // is sent.
                    etMobileNumber.setText("");
                    etCustomerName.setText("");
                    etAltMobNo.setText("");
                    etNoOfTractors.setText("");
                    // Nulling the held response before disableViews runs leaves the brand picker
                    // and Save disabled until the next lookup.
                    customerConnectGetResponse = null;
                    // enableViews also resets the remarks, the brand summary and the radio group
                    // before the views are locked again below.
                    enableViews();
                    // Unticks every brand so a later popup or save starts with no selection.
                    for (InstModelDO instModelDO : arrInstModelDO) {
                        instModelDO.isSelect = false;
                    }
                    disableViews();
                } else {
                    hideloader();
                    String message = (String) response.data;
                    showPopup(this, getString(R.string.ALERT), message, getString(R.string.OK), "", "");
                }
                break;
            }
        }
    }

    /**
     * Blanks the input fields and the brand summary and checks rb_no, which in turn sets
     * isCustomerHasSwarajTractor to "N" through the radio listener.
     */
    private void resetData() {
        etCustomerName.setText("");
        etAltMobNo.setText("");
        etNoOfTractors.setText("");
        tvTractorModel.setText("");
        etAltMobNo.setText("");
        etNoOfTractors.setText("");
        etAddRemarks.setText("");
        radioGroup.check(R.id.rb_no);
    }

    /**
     * Resets the form first, then unlocks every input, the brand picker and Save.
     */
    private void enableViews() {
        resetData();
        enableDisableCustomerNameView(true);
        enableDisableAltMobNoView(true);
        enableDisableNoOfTractorsView(true);
        enableDisableIsSwarajTractorView(true);
        enableDisableTractorDetailView(true);
        enableDisableRemarksView(true);
    }

    /**
     * Calls run in order and later calls win on shared views: the tractor detail call can show
     * tvNoOfTractorsAstricSign again after the count field has hidden it.
     */
    private void disableViews() {
        enableDisableCustomerNameView(false);
        enableDisableAltMobNoView(false);
        enableDisableNoOfTractorsView(false);
        enableDisableIsSwarajTractorView(false);
        // The brand picker stays usable only once a lookup response is held. Save stays off.
        enableDisableTractorDetailView(customerConnectGetResponse != null);
        tvSave.setClickable(false);
        tvSave.setEnabled(false);
        enableDisableRemarksView(false);
    }


    private void enableDisableIsSwarajTractorView(boolean isToEnable) {
        // The radio group itself is not disabled here; instead frameLayout is shown and made
        // clickable when input is locked and hidden when it is open, and the group's background
        // changes.
        frameLayout.setVisibility(isToEnable ? View.GONE : View.VISIBLE);
        frameLayout.setEnabled(!isToEnable);
        frameLayout.setClickable(!isToEnable);
        radioGroup.setBackground(getResources().getDrawable(isToEnable ? R.drawable.dialog_background :
                R.drawable.background_edtittext_disabled));
    }

    /**
     * Enabling also empties the field, so enabling after setDataInViews would wipe the shown name.
     */
    private void enableDisableCustomerNameView(boolean isToEnable) {
        if (isToEnable)
            etCustomerName.setText("");
        tvCustomerNameAstricSign.setVisibility(isToEnable ? View.VISIBLE : View.INVISIBLE);
        etCustomerName.setFocusable(isToEnable);
        etCustomerName.setFocusableInTouchMode(isToEnable);
        etCustomerName.setClickable(isToEnable);
        etCustomerName.setBackground(getResources().getDrawable(isToEnable ? R.drawable.dialog_background :
                R.drawable.background_edtittext_disabled));

    }

    private void enableDisableAltMobNoView(boolean isToEnable) {
        if (isToEnable)
            etAltMobNo.setText("");
        etAltMobNo.setFocusable(isToEnable);
        etAltMobNo.setFocusableInTouchMode(isToEnable);
        etAltMobNo.setClickable(isToEnable);
        etAltMobNo.setBackground(getResources().getDrawable(isToEnable ? R.drawable.dialog_background :
                R.drawable.background_edtittext_disabled));
    }

    private void enableDisableNoOfTractorsView(boolean isToEnable) {
        if (isToEnable)
            etNoOfTractors.setText("");
        tvNoOfTractorsAstricSign.setVisibility(isToEnable ? View.VISIBLE : View.INVISIBLE);
        etNoOfTractors.setFocusable(isToEnable);
        etNoOfTractors.setFocusableInTouchMode(isToEnable);
        etNoOfTractors.setClickable(isToEnable);
        etNoOfTractors.setBackground(getResources().getDrawable(isToEnable ? R.drawable.dialog_background :
                R.drawable.background_edtittext_disabled));
    }

    /**
     * Shows or hides the required marks and the dropdown arrow and switches the brand row and
     * summary text together, so the popup can open only while this view is enabled.
     */
    private void enableDisableTractorDetailView(boolean isToEnable) {
        // This mark belongs to the tractor count field, which enableDisableNoOfTractorsView also
        // sets.
        tvNoOfTractorsAstricSign.setVisibility(isToEnable ? View.VISIBLE : View.INVISIBLE);
        tvTractorBrandAstricSign.setVisibility(isToEnable ? View.VISIBLE : View.INVISIBLE);
        tvTractorModelAstricSign.setVisibility(isToEnable ? View.VISIBLE : View.INVISIBLE);
        ivTractorModelDownArrow.setVisibility(isToEnable ? View.VISIBLE : View.INVISIBLE);

        tvManufactureYearAstricSign.setVisibility(isToEnable ? View.VISIBLE : View.INVISIBLE);
        tvTractorModel.setClickable(isToEnable);
        tvTractorModel.setEnabled(isToEnable);

        llTractorModel.setClickable(isToEnable);
        llTractorModel.setEnabled(isToEnable);
        llTractorModelb.setBackground(getResources().getDrawable(isToEnable ? R.drawable.dialog_background :
                R.drawable.background_edtittext_disabled));

        // Save is enabled with the tractor detail view. disableViews then turns Save off
        // again.
        tvSave.setClickable(isToEnable);
        tvSave.setEnabled(isToEnable);
    }

    /**
     * Enabling clears the remarks. The disabled state uses its own background, cc_view_disabled,
     * unlike the other fields.
     */
    private void enableDisableRemarksView(boolean isToEnable) {
        if (isToEnable)
            etAddRemarks.setText("");
        etAddRemarks.setFocusable(isToEnable);
        etAddRemarks.setFocusableInTouchMode(isToEnable);
        etAddRemarks.setClickable(isToEnable);
        etAddRemarks.setBackground(getResources().getDrawable(isToEnable ? R.drawable.dialog_background :
                R.drawable.cc_view_disabled));
    }

    /**
     * Fills the form from an existing record, shows missing alternate number or remarks as the NA
     * string, ticks the recorded brands in the master list, and sets the Swaraj radio button.
     */
    private void setDataInViews(CustomerConnectCompetitorResponse data) {
        etCustomerName.setText(data.getCustomerName());
        etNoOfTractors.setText(data.getNumberOfTractors());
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
        List<SelectedBrandsItem> selectedBrands = data.getSelectedBrands();
        // Matches each recorded brand ID against every master entry by string equality; only
        // matches set isSelect, so entries not in the record keep their current flag.
        for (int i = 0; i < arrInstModelDO.size(); i++) {
            for (int j = 0; j < selectedBrands.size(); j++) {
                if (selectedBrands.get(j).getBrandId().equals(arrInstModelDO.get(i).ModelID)) {
                    arrInstModelDO.get(i).isSelect = selectedBrands.get(j).getBrandId().equals(arrInstModelDO.get(i).ModelID);
                }
            }

        }
        // The master list is passed as its own source, so the copy step changes nothing and only
        // the summary text is rebuilt.
        setSelectedBrandsInTextView(arrInstModelDO);
        // Checking the radio button fires its listener, which writes the same "Y" or "N" value
        // again.
        isCustomerHasSwarajTractor = data.isHaveSwaraj() ? "Y" : "N";
        radioGroup.check(isCustomerHasSwarajTractor.equals("Y") ? R.id.rb_yes : R.id.rb_no);

    }

    /**
     * Maps server brands to list entries in reply order, carrying the name and the competitor and
     * active flags.
     */
    private ArrayList<InstModelDO> getTractorBrandsData(List<BrandsItem> data) {
        ArrayList<InstModelDO> arrInstModelDo = new ArrayList<>();
        for (BrandsItem brandsItem : data) {
            InstModelDO instModelDO = new InstModelDO();
            // IDs are stored as strings, so a brand id of 7 becomes "7", and all later matching on
            // ModelID uses string equality.
            instModelDO.ModelID = String.valueOf(brandsItem.getId());
            instModelDO.ModelName = brandsItem.getName();
            instModelDO.IsCompetitor = brandsItem.getIsCompetitor();
            instModelDO.IsActive = brandsItem.getIsActive();
            arrInstModelDo.add(instModelDO);
        }
        return arrInstModelDo;
    }
}
