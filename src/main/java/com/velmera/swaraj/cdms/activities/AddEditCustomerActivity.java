/*
 * Collects and saves one customer record: name, father's name, phone, GSTIN, customer type,
 * loyalty tier and a state, district, tehsil and village location. initialize loads customer types
 * and loyalty tiers from local data access on a background thread, then setData fills the form in
 * edit mode and starts the location chain through loadStatesData. Location replies come back in
 * dataRetreived, and the type field moves from "S" to "D", "T" and "V" as each level loads. Picker
 * dialogs write the chosen ids into the id fields, and both validations and the save handler read
 * those fields. After a successful save, the success dialog's OK opens AddSparesActivity with the
 * id the server returned.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.LoyaltyAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.dataaccesslayer.StoreManagerDA;
import com.velmera.swaraj.cdms.objects.CustomerDo;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.LoyaltyDo;
import com.velmera.swaraj.cdms.utils.Utilities;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.util.ArrayList;
import java.util.Locale;

public class AddEditCustomerActivity extends BaseActivity implements View.OnClickListener, DataListener {

    private LinearLayout llCustomerType, llState, llDistrict, llTehsil, llVillage, llCustomerSale, llCustomerLoyalty;
    private TextView tvSave, tvCancel, tvCustomerType, tvDistrict, tvCustomerState, tvCustomerTehsil, tvCustomerVillage, tvCustomerLoyalty;
    private RelativeLayout rlAddNew;
    private TextView tvAddNewCustomer;
    private EditText etMobileNumber, etCustomerName, etFatherName, etCustomerSale, etGSTNumber;
    /**
     * Set from the "flag" intent extra. "edit" shows the sale and loyalty rows and prefills the
     * form, and "new" makes the save handler build a fresh CustomerDo. Any other value keeps the
     * add layout but saves into whatever customerDo arrived in the intent.
     */
    private String flag = "";
    private ArrayList<DistrictsDO> arrCustomerTypes = new ArrayList<>();
    /**
     * The location lists are replaced by dataRetreived each time a state, district, tehsil or
     * village reply arrives, and each item's isSelect flag is what the pickers draw as checked.
     * arrDistrictsDOs is first filled from local data in initialize and is later overwritten by
     * the server's district reply.
     */
    private ArrayList<DistrictsDO> arrDistrictsDOs = new ArrayList<>();
    private ArrayList<DistrictsDO> arrStateDos = new ArrayList<>();
    private ArrayList<DistrictsDO> arrTehsilDos = new ArrayList<>();
    private ArrayList<DistrictsDO> arrVillageDOs = new ArrayList<>();
    private ArrayList<LoyaltyDo> arrLoyaltyList = new ArrayList<>();
    /**
     * Selected ids, where 0 means nothing chosen; validations relies on this to detect a missing
     * customer type, district, tehsil or village. mLoyaltyId is set to the "None" tier once the
     * loyalty list loads.
     */
    private int mCustomerTypeId = 0, mLoyaltyId = 0;
    /**
     * mStateId starts from the STATE_ID preference so the first district request already targets a
     * state. Picking a state, district or tehsil resets every id below it to 0.
     */
    private int mStateId = 0, mDistId = 0, mThesilId = 0, mVillageId = 0;
    private String mSearchText = "";
    /**
     * Names the level the next location reply belongs to: "S" states, "D" districts, "T" tehsils,
     * "V" villages. It is also sent as the first argument of getStateLocations. It must be set
     * before loadStatesData is called, because dataRetreived reads it to decide which list a
     * WS_GET_STATES_LOCATIONS reply fills; any value other than S, D or T is treated as villages.
     */
    private String type = "S";
    private String mDistrictName = "", mTehsilName = "", mStateName = "";

    /**
     * The village row last tapped in the village picker; its Name is copied into tvCustomerVillage
     * and its Id into mVillageId.
     */
    private DistrictsDO selectedVillage;
    private CommonBL commonBL;
    private CustomerDo customerDo;
    /**
     * Text of the id returned by a successful save. The success dialog's OK button parses it with
     * Integer.parseInt when it opens AddSparesActivity, so "118" becomes 118.
     */
    String customerID = "0";
    private Utilities utilities;
    private Preferences preferences;

    /**
     * Inflates the form into llBaseMiddle, reads the intent extras and wires every listener. The
     * background thread reads customer types, loyalty tiers and local districts, then switches
     * back to the UI thread before touching views. setData runs only there, so edit-mode selection
     * marks are applied after the lists exist.
     */
    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_newsparesale));
        llFloatingMenu.setVisibility(View.GONE);
        ivNotification.setVisibility(View.GONE);
        rlAddNew = (RelativeLayout) inflater.inflate(R.layout.activity_new_edit_customer, null);
        llCustomerType = rlAddNew.findViewById(R.id.llCustomerType);
        llState = rlAddNew.findViewById(R.id.llState);
        llDistrict = rlAddNew.findViewById(R.id.llDistrict);
        llTehsil = rlAddNew.findViewById(R.id.llTehsil);
        llVillage = rlAddNew.findViewById(R.id.llVillage);
        llCustomerSale = rlAddNew.findViewById(R.id.llCustomerSale);
        llCustomerLoyalty = rlAddNew.findViewById(R.id.llCustomerLoyalty);

        tvCustomerType = rlAddNew.findViewById(R.id.tvCustomerType);
        tvCustomerState = rlAddNew.findViewById(R.id.tvCustomerState);
        tvDistrict = rlAddNew.findViewById(R.id.tvDistrict);
        tvCustomerTehsil = rlAddNew.findViewById(R.id.tvCustomerTehsil);
        tvCustomerVillage = rlAddNew.findViewById(R.id.tvCustomerVillage);
        tvCustomerLoyalty = rlAddNew.findViewById(R.id.tvCustomerLoyalty);
        tvSave = rlAddNew.findViewById(R.id.tvSave);
        tvCancel = rlAddNew.findViewById(R.id.tvCancel);
        tvAddNewCustomer = rlAddNew.findViewById(R.id.tvAddNewCustomer);
        etMobileNumber = rlAddNew.findViewById(R.id.etMobileNumber);
        etCustomerName = rlAddNew.findViewById(R.id.etCustomerName);
        etFatherName = rlAddNew.findViewById(R.id.etFatherName);
        etCustomerSale = rlAddNew.findViewById(R.id.etCustomerSale);
        etGSTNumber = rlAddNew.findViewById(R.id.etGSTNumber);

        // Stored in mSearchText when the caller passes a "SearchText" extra; no other line in this
        // class reads it.
        if (getIntent().hasExtra("SearchText")) {
            mSearchText = getIntent().getStringExtra("SearchText");
        }

        preferences = new Preferences(AddEditCustomerActivity.this);
        utilities = Utilities.getInstance(AddEditCustomerActivity.this);
        commonBL = new CommonBL(this, AddEditCustomerActivity.this);

        // Read before the thread starts, so getAllStateDistricts and the first chained district
        // request use the saved state. In edit mode setData replaces it with the customer's own
        // StateId.
        mStateId = preferences.getIntFromPreference("STATE_ID", 0);

        if (getIntent().hasExtra("flag")) {
            flag = getIntent().getStringExtra("flag");
        }

        // In edit mode the customer arrives as an extra under "object". bundle.get returns a plain
        // Object, hence the cast to CustomerDo.
        if (getIntent().hasExtra("object")) {
            Bundle bundle = getIntent().getExtras();
            customerDo = (CustomerDo) bundle.get("object");
        }

        // Data-access reads run off the UI thread. The three fields are assigned there and read
        // only inside the runOnUiThread block posted after those assignments.
        new Thread(new Runnable() {
            @Override
            public void run() {
                arrCustomerTypes = new StoreManagerDA().getCustomerTypes();
                arrLoyaltyList = new StoreManagerDA().getLoyaltyList();
                arrDistrictsDOs = new SalesmanDA().getAllStateDistricts(mStateId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Defaults the loyalty id to the tier whose name is "None", compared
                        // case-insensitively. If several tiers match, the last one wins; if none
                        // matches, mLoyaltyId stays 0. In edit mode setData then replaces it with
                        // the customer's own LoyaltyId.
                        if (arrLoyaltyList != null && arrLoyaltyList.size() > 0) {
                            for (int i = 0; i < arrLoyaltyList.size(); i++) {
                                if (arrLoyaltyList.get(i).Name.equalsIgnoreCase("None")) {
                                    mLoyaltyId = arrLoyaltyList.get(i).Id;
                                }
                            }
                        }
                        setData();
                    }
                });
            }
        }).start();

        // Stops a name from starting with a lone dot or space. The text is cleared only when the
        // whole field is exactly "." or " ", so "A." and "A B" are kept. The setText call fires
        // this watcher again with an empty string, which matches neither case, so it does not
        // loop.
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


        // Same rule as the customer name: a field holding only "." or only " " is emptied, and
        // anything longer is left alone.
        etFatherName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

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

        // Blocks a leading zero. If the box holds only "0" it is cleared, so typing 0 then 9 ends
        // as "9", while "90" or "10" stay because their length is 2.
        etMobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length check and the empty-string check test the same condition; only a
                // one-character "0" is acted on.
                if (s.toString().length() != 0 && !s.toString().equalsIgnoreCase("")) { // Not empty
                    if (s.length() == 1 && s.toString().equalsIgnoreCase("0")) {
                        etMobileNumber.setText("");
                    }
                }
            }
        });


        // Both the row container and its text view open the same picker, so a tap anywhere on the
        // row works; onClick treats the two ids of each pair as one case.
        llCustomerType.setOnClickListener(this);
        tvCustomerType.setOnClickListener(this);
        llDistrict.setOnClickListener(this);
        tvDistrict.setOnClickListener(this);
        llState.setOnClickListener(this);
        tvCustomerState.setOnClickListener(this);
        llCustomerLoyalty.setOnClickListener(this);
        tvCustomerLoyalty.setOnClickListener(this);
        llVillage.setOnClickListener(this);
        tvCustomerVillage.setOnClickListener(this);
        llTehsil.setOnClickListener(this);
        tvCustomerTehsil.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        llBaseMiddle.addView(rlAddNew, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

    }

    /**
     * Asks CommonBL for the location level held in type under the parent id valueLoad, scoped to
     * the stored dealer, company and user ids (0 when absent). The loader is shown only when the
     * call returns true, and dataRetreived hides it when the reply comes back. Example: with type
     * "D", valueLoad "7" requests the districts of state 7.
     */
    private void loadStatesData(String valueLoad) {
        if (commonBL.getStateLocations(type, valueLoad, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
            showloader(getString(R.string.LOADER_GETTING_STATES));
    }


    /**
     * In edit mode, marks the customer's type and loyalty tier as selected, copies every stored
     * field into the form and the id fields, and locks the sale amount. Otherwise it hides the
     * sale and loyalty rows. Both paths end by requesting states with parent "0", which starts the
     * chain in dataRetreived.
     */
    public void setData() {
        if (!flag.equalsIgnoreCase("") && flag.equalsIgnoreCase("edit")) {
            llCustomerSale.setVisibility(View.VISIBLE);
            llCustomerLoyalty.setVisibility(View.VISIBLE);
            tvAddNewCustomer.setText(getString(R.string.TXT_EDIT_CUSTOMER_DETAILS));
            tvSave.setText(getString(R.string.TXT_UPDATE));
            if (customerDo != null) {
                // Only rows whose Id equals the customer's type id are marked; earlier marks on
                // other rows are not cleared.
                tvCustomerType.setText(customerDo.CustomerType);

                if (arrCustomerTypes != null && arrCustomerTypes.size() > 0) {
                    for (int i = 0; i < arrCustomerTypes.size(); i++) {
                        if (arrCustomerTypes.get(i).Id == customerDo.CustomerTypeId) {
                            arrCustomerTypes.get(i).isSelect = true;
                        }
                    }
                }

                tvDistrict.setText(customerDo.District);
                tvCustomerState.setText(customerDo.State);
                tvCustomerVillage.setText(customerDo.Village);
                etMobileNumber.setText(customerDo.Phone);
                etCustomerName.setText(customerDo.CustomerName);
                etFatherName.setText(customerDo.FatherName);
                etCustomerSale.setText(customerDo.SaleAmount);
                tvCustomerLoyalty.setText(customerDo.CustomerLoyalty);
                tvCustomerTehsil.setText(customerDo.Tehsil);
                etGSTNumber.setText(customerDo.GSTINNumber);
                // The sale amount is shown but cannot be changed while editing, and the save
                // handler never reads etCustomerSale.
                etCustomerSale.setEnabled(false);
                etCustomerSale.setClickable(false);
                // Copying the ids lets the chained location replies find and mark the customer's
                // district, tehsil and village. It also lets validations pass without reopening
                // any picker.
                mCustomerTypeId = customerDo.CustomerTypeId;
                mStateId = customerDo.StateId;
                mDistId = customerDo.DistrictId;
                mThesilId = customerDo.TehsilId;
                mVillageId = customerDo.VillageId;
                mLoyaltyId = customerDo.LoyaltyId;

                if (arrLoyaltyList != null && arrLoyaltyList.size() > 0) {
                    for (int i = 0; i < arrLoyaltyList.size(); i++) {
                        if (arrLoyaltyList.get(i).Id == mLoyaltyId) {
                            arrLoyaltyList.get(i).isSelect = true;
                        }
                    }
                }

            }
        } else {
            llCustomerSale.setVisibility(View.GONE);
            llCustomerLoyalty.setVisibility(View.GONE);
        }
        // type is still "S" at this point, so this fetches the state list, with "0" as the parent
        // id for the top level.
        loadStatesData("0");
    }

    /**
     * Opens the picker for the tapped row. The district, tehsil and village pickers first require
     * the level above to be shown in its text view, and a picker whose list is null or empty is
     * skipped with no message. Save runs validations, copies the selected ids and typed text into
     * customerDo, then sends it through CommonBL.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llCustomerLoyalty:
            case R.id.tvCustomerLoyalty:
                if (arrLoyaltyList != null && arrLoyaltyList.size() > 0) {
                    showLoyaltyDialog(arrLoyaltyList);
                }
                break;
            case R.id.llCustomerType:
            case R.id.tvCustomerType:
                if (arrCustomerTypes != null && arrCustomerTypes.size() > 0) {
                    showInstModelDialog(arrCustomerTypes);
                }
                break;
            case R.id.llDistrict:
            case R.id.tvDistrict:
                // This tests the state text view, not mStateId, so a state filled in from edit
                // data counts as chosen.
                if (tvCustomerState.length() > 0) {
                    if (arrDistrictsDOs != null && arrDistrictsDOs.size() > 0) {
                        showDistrictsDialog(arrDistrictsDOs, 2);
                    }
                } else {
                    // The empty flag means OK only dismisses this alert.
                    showCustomDialog(AddEditCustomerActivity.this, getResources().getString(R.string.text_Alert),
                            getString(R.string.text_Select_State), getString(R.string.OK), "", "");
                }
                break;

            case R.id.llState:
            case R.id.tvCustomerState:
                if (arrStateDos != null && arrStateDos.size() > 0) {
                    showDistrictsDialog(arrStateDos, 1);
                }
                break;

            case R.id.llTehsil:
            case R.id.tvCustomerTehsil:
                // Same rule one level down: tehsils need a district shown first, and villages need
                // a tehsil shown first.
                if (tvDistrict.length() > 0) {
                    if (arrTehsilDos != null && arrTehsilDos.size() > 0) {
                        showTehsilsDialog(arrTehsilDos);
                    }
                } else {
                    showCustomDialog(AddEditCustomerActivity.this, getResources().getString(R.string.text_Alert),
                            getString(R.string.TXT_SELECT_DISTRICT), getString(R.string.OK), "", "");
                }
                break;
            case R.id.llVillage:
            case R.id.tvCustomerVillage:
                if (tvCustomerTehsil.length() > 0) {
                    if (arrVillageDOs != null && arrVillageDOs.size() > 0) {
                        // Passes the activity's own list object, so the village picker's filtering
                        // and UpdateArray change the very list this activity holds.
                        showVillagesDialog(arrVillageDOs, tvCustomerVillage.getText().toString());
                    }
                } else {
                    showCustomDialog(AddEditCustomerActivity.this, getResources().getString(R.string.text_Alert),
                            getString(R.string.TXT_SELECT_TEHSIL), getString(R.string.OK), "", "");
                }
                break;
            // Cancel leaves without the confirmation that the back button asks for.
            case R.id.tvCancel:
                finish();
                break;
            case R.id.tvSave:
                if (validations()) {
                    // With "new" a fresh object is built. In edit mode the CustomerDo from the
                    // intent is updated in place, so fields this form never sets keep their loaded
                    // values.
                    if (!flag.equalsIgnoreCase("") && flag.equalsIgnoreCase("new")) {
                        customerDo = new CustomerDo();
                    }
                    // Ids come from the pickers, not the text views, so only a tapped selection or
                    // edit-mode data reaches the save.
                    customerDo.CustomerTypeId = mCustomerTypeId;
                    customerDo.StateId = mStateId;
                    customerDo.DistrictId = mDistId;
                    customerDo.TehsilId = mThesilId;
                    customerDo.VillageId = mVillageId;
                    customerDo.LoyaltyId = mLoyaltyId;
                    customerDo.CustomerName = etCustomerName.getText().toString();
                    customerDo.FatherName = etFatherName.getText().toString();
                    customerDo.Phone = etMobileNumber.getText().toString();
                    customerDo.GSTINNumber = etGSTNumber.getText().toString();
                    if (customerDo != null) {
                        // SaveCustomer returns whether the request started. Its result arrives in
                        // dataRetreived as WS_SAVE_CUSTOMER, where the loader is hidden.
                        if (commonBL.SaveCustomer(customerDo, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                            showloader(getString(R.string.LOADER_SAVING_CUSTOMER_DETAILS));
                        }
                    }
                }
                break;
        }
    }

    /**
     * Checks fields in a fixed order and stops at the first failure: customer type, phone present,
     * phone format through validatePhoneNumberNew, name, district, tehsil, village, then GSTIN.
     * Each message goes to a dialog with an empty positive label and OK as the negative button, so
     * that dialog's only button just dismisses. State and loyalty are not checked.
     */
    private boolean validations() {
        if (mCustomerTypeId == 0) {
            showCustomDialog(AddEditCustomerActivity.this, getString(R.string.ALERT),
                    getString(R.string.MSG_SELECT_CUSTOMER_TYPE), "", getString(R.string.OK), "");
            return false;
        }
        if (TextUtils.isEmpty(etMobileNumber.getText().toString().trim())) {
            showCustomDialog(AddEditCustomerActivity.this, getString(R.string.ALERT),
                    getString(R.string.text_EnterMobNum), "", getString(R.string.OK), "");
            return false;
        }
        if (!utilities.validatePhoneNumberNew(AddEditCustomerActivity.this, etMobileNumber.getText().toString().trim())) {
            showCustomDialog(AddEditCustomerActivity.this, getString(R.string.ALERT),
                    getString(R.string.text_MobNumError), "", getString(R.string.OK), "");
            return false;
        }
        if (TextUtils.isEmpty(etCustomerName.getText().toString().trim())) {
            showCustomDialog(AddEditCustomerActivity.this, getString(R.string.ALERT),
                    getString(R.string.MSG_SELECT_CUSTOMER_NAME), "", getString(R.string.OK), "");
            return false;
        }

        if (mDistId == 0) {
            showCustomDialog(AddEditCustomerActivity.this, getString(R.string.ALERT),
                    getString(R.string.MSG_SELECT_DISTRICT), "", getString(R.string.OK), "");
            return false;
        }
        if (mThesilId == 0) {
            showCustomDialog(AddEditCustomerActivity.this, getString(R.string.ALERT),
                    getString(R.string.TXT_SELECT_TEHSIL), "", getString(R.string.OK), "");
            return false;
        }
        if (mVillageId == 0) {
            showCustomDialog(AddEditCustomerActivity.this, getString(R.string.ALERT),
                    getString(R.string.text_selectvillage), "", getString(R.string.OK), "");
            return false;
        }
        // GSTIN is optional. When given, its trimmed length must be at least 15, so a 14-character
        // entry is rejected and an empty box passes.
        if (!TextUtils.isEmpty(etGSTNumber.getText().toString().trim())) {
            if (etGSTNumber.getText().toString().trim().length() < 15) {
                showCustomDialog(AddEditCustomerActivity.this, getString(R.string.ALERT),
                        getString(R.string.MSG_SELECT_VALID_GSTIN), "", getString(R.string.OK), "");
                return false;
            }
        }
        return true;
    }

    /**
     * Single-choice list of customer types, dismissible by touching outside. Tapping a row stores
     * its Id in mCustomerTypeId and shows its Name, and that id is what validations and the save
     * handler read.
     */
    public void showInstModelDialog(final ArrayList<DistrictsDO> arrCustomerTypes) {
        final Dialog dialog = new Dialog(AddEditCustomerActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llClose = dialog.findViewById(R.id.llClose);
        ListView lvInstModel = dialog.findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = dialog.findViewById(R.id.tvDialogTitle);
        tvDialogTitle.setText(getResources().getString(R.string.text_Customer_Type));
        // Written fully qualified because the inner DistrictsAdapter class shadows the simple name
        // inside this activity.
        com.velmera.swaraj.cdms.adapters.DistrictsAdapter adapter =
                new com.velmera.swaraj.cdms.adapters.DistrictsAdapter(AddEditCustomerActivity.this, arrCustomerTypes);
        lvInstModel.setAdapter(adapter);

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                mCustomerTypeId = arrCustomerTypes.get(i).Id;
                tvCustomerType.setText(arrCustomerTypes.get(i).Name);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Same layout and dismiss behaviour as the customer-type picker, listing loyalty tiers through
     * LoyaltyAdapter. The tapped tier's Id becomes mLoyaltyId and its Name fills
     * tvCustomerLoyalty.
     */
    public void showLoyaltyDialog(final ArrayList<LoyaltyDo> arrLoyaltyTypes) {
        final Dialog dialog = new Dialog(AddEditCustomerActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llClose = dialog.findViewById(R.id.llClose);
        ListView lvInstModel = dialog.findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = dialog.findViewById(R.id.tvDialogTitle);
        tvDialogTitle.setText(getResources().getString(R.string.text_Customer_Loyalty));

        LoyaltyAdapter adapter = new LoyaltyAdapter(AddEditCustomerActivity.this, arrLoyaltyTypes);
        lvInstModel.setAdapter(adapter);

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                mLoyaltyId = arrLoyaltyTypes.get(i).Id;
                tvCustomerLoyalty.setText(arrLoyaltyTypes.get(i).Name);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Handles replies to the requests this screen sends, after the base class has seen them. A
     * successful save stores the returned id and shows the success dialog flagged "CustomerEdit",
     * and a failed save shows data.data as the message. Location replies are routed by the current
     * type.
     */
    @Override
    public void dataRetreived(Response data) {
        super.dataRetreived(data);
        switch (data.method) {
            case WS_SAVE_CUSTOMER:
                try {
                    if (!data.isError) {
                        // Stored as text and parsed only when the success dialog's OK is pressed.
                        customerID = data.data.toString();
                        showCustomDialog(AddEditCustomerActivity.this, getResources().getString(R.string.text_Success),
                                getString(R.string.MSG_CUSTOMER_DETAILS_SAVED),
                                getString(R.string.OK), "", "CustomerEdit");
                        hideloader();
                    } else {
                        hideloader();
                        showCustomDialog(AddEditCustomerActivity.this, getResources().getString(R.string.text_Alert),
                                (String) data.data, getString(R.string.OK), "", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case WS_GET_STATES_LOCATIONS:
                // Example chain for editing a customer in state 3, district 12, tehsil 40. The
                // states reply marks 3 and requests the districts of 3. Finding 12 marks it and
                // requests the tehsils of 12. Finding 40 requests the villages of 40, and that
                // reply marks the village whose Id is mVillageId.
                if (type.equalsIgnoreCase("S")) {
                    if (!data.isError) {
                        arrStateDos = (ArrayList<DistrictsDO>) data.data;
                        if (arrStateDos != null && arrStateDos.size() > 0) {
                            for (int i = 0; i < arrStateDos.size(); i++) {
                                if (mStateId == arrStateDos.get(i).Id) {
                                    arrStateDos.get(i).isSelect = true;
                                }
                            }
                        }
                        // Unlike the lower levels, a successful states reply always goes on to
                        // districts, using mStateId from preferences or from the customer.
                        type = "D";
                        loadStatesData("" + mStateId);
                    } else {
                        // On failure the state list is emptied, so the state picker will not open
                        // until a later reply fills it.
                        arrStateDos.clear();
                        showCustomDialog(AddEditCustomerActivity.this, getResources().getString(R.string.text_Alert),
                                getResources().getString(R.string.NO_STATE_MSG), getString(R.string.OK), "", "");
                    }
                } else if (type.equalsIgnoreCase("D")) {
                    if (!data.isError) {
                        arrDistrictsDOs = (ArrayList<DistrictsDO>) data.data;
                        // In add mode mDistId is 0, so the chain continues only if a district has
                        // Id 0. Otherwise it waits until the user picks a district, and the picker
                        // itself sets type "T" and requests tehsils.
                        boolean isFoundDistrict = false;
                        if (arrDistrictsDOs != null && arrDistrictsDOs.size() > 0) {
                            for (int i = 0; i < arrDistrictsDOs.size(); i++) {
                                if (arrDistrictsDOs.get(i).Id == mDistId) {
                                    isFoundDistrict = true;
                                    arrDistrictsDOs.get(i).isSelect = true;
                                    break;
                                }
                            }
                        }
                        if (isFoundDistrict) {
                            type = "T";
                            loadStatesData("" + mDistId);
                        }
                    } else {
                        showCustomDialog(AddEditCustomerActivity.this, getResources().getString(R.string.text_Alert),
                                getResources().getString(R.string.NO_DISTT_MSG), getString(R.string.OK), "", "");
                        arrDistrictsDOs.clear();
                    }
                } else if (type.equalsIgnoreCase("T")) {
                    if (!data.isError) {
                        arrTehsilDos = (ArrayList<DistrictsDO>) data.data;
                        boolean isFoundTehsil = false;
                        if (arrTehsilDos != null && arrTehsilDos.size() > 0) {
                            for (int i = 0; i < arrTehsilDos.size(); i++) {
                                if (arrTehsilDos.get(i).Id == mThesilId) {
                                    isFoundTehsil = true;
                                    arrTehsilDos.get(i).isSelect = true;
                                    break;
                                }
                            }
                        }

                        // Tehsils go on to villages only when mThesilId is among them, which after
                        // a fresh district pick it is not, because the pick zeroes it.
                        if (isFoundTehsil) {
                            type = "V";
                            loadStatesData("" + mThesilId);
                        }
                    } else {
                        showCustomDialog(AddEditCustomerActivity.this, getResources().getString(R.string.text_Alert),
                                getResources().getString(R.string.NO_TEH_MSG), getString(R.string.OK), "", "");
                        arrTehsilDos.clear();
                    }
                } else {
                    // Every type other than S, D or T lands here, so "V" replies fill the village
                    // list. This is the last level, and no further request is made.
                    if (!data.isError) {
                        arrVillageDOs = (ArrayList<DistrictsDO>) data.data;
                        if (arrVillageDOs != null && arrVillageDOs.size() > 0) {
                            for (int i = 0; i < arrVillageDOs.size(); i++) {
                                if (arrVillageDOs.get(i).Id == mVillageId) {
                                    arrVillageDOs.get(i).isSelect = true;
                                }
                            }
                        }
                    } else {
                        showCustomDialog(AddEditCustomerActivity.this, getResources().getString(R.string.text_Alert),
                                getResources().getString(R.string.NO_VILLAGE_MSG), getString(R.string.OK), "", "");
                        arrVillageDOs.clear();
                    }
                }
                // Hidden once per location reply. A chained request made above calls
                // loadStatesData, which shows the loader again.
                hideloader();
                break;
            default:
                break;
        }
    }

    /**
     * Back asks for confirmation. Yes carries "ManagerNewLeadExit", which finishes the activity,
     * and No just dismisses.
     */
    @Override
    public void onBackPressed() {
        showCustomDialog(AddEditCustomerActivity.this, getString(R.string.ALERT),
                getString(R.string.MSG_DO_YOU_WANT_EXIT), getResources().getString(R.string.text_Yes), getResources().getString(R.string.text_No),
                "ManagerNewLeadExit");
    }

    /**
     * Replaces the base dialog for this screen so its OK button can act on flag.
     * "ManagerNewLeadExit" finishes, "CustomerEdit" opens AddSparesActivity for the saved customer
     * and then finishes, and any other flag only dismisses. An empty label hides that button. The
     * dialog ignores back and outside touches, so one of its buttons must be pressed.
     */
    @Override
    public void showCustomDialog(Context context, String title, String description, String positiveBtn, String negativeBtn,
                                 final String flag) {
        final TextView tvTitle, tvDesc, tvOk, tvCancel;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        tvTitle = dialog.findViewById(R.id.tvTitle);
        tvDesc = dialog.findViewById(R.id.tvDesc);
        tvOk = dialog.findViewById(R.id.tvOk);
        tvCancel = dialog.findViewById(R.id.tvCancel);
        tvTitle.setText(title);
        tvDesc.setText(description);
        // Callers rely on this: validations passes an empty positive label so only the OK-labelled
        // negative button shows.
        if (!positiveBtn.equalsIgnoreCase("")) {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(positiveBtn);
        } else {
            tvOk.setVisibility(View.GONE);
        }

        if (!negativeBtn.equalsIgnoreCase("")) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(negativeBtn);
        } else {
            tvCancel.setVisibility(View.GONE);
        }

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag parameter shadows the activity field of the same name, so these
                // comparisons use the argument.
                if (flag.equalsIgnoreCase("ManagerNewLeadExit")) {
                    finish();
                } else if (flag.equalsIgnoreCase("CustomerEdit")) {
                    // Hands the new customer to the spares screen as a walk-in, with the id from
                    // the save reply and the name as typed.
                    Intent in = new Intent(AddEditCustomerActivity.this, AddSparesActivity.class);
                    in.putExtra("customerId", Integer.parseInt(customerID));
                    in.putExtra("customerName", etCustomerName.getText().toString());
                    in.putExtra("flag", "walkin");
                    startActivity(in);
                    finish();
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
     * State (viewType 1) or district (viewType 2) picker with a search box. Each row gets its own
     * click listener in DistrictsAdapter.getView, which updates the ids, clears lower levels,
     * requests the next level and dismisses the dialog. Back and outside touches are ignored, and
     * llClose dismisses.
     */
    public void showDistrictsDialog(final ArrayList<DistrictsDO> arrDistrictsDOs, final int viewType) {
        final Dialog dialog = new Dialog(AddEditCustomerActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout llClose = dialog.findViewById(R.id.llClose);
        ListView lvInstModel = dialog.findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = dialog.findViewById(R.id.tvDialogTitle);

        LinearLayout llSearch = dialog.findViewById(R.id.llSearch);
        EditText etSearch = dialog.findViewById(R.id.etSearch);
        llSearch.setVisibility(View.VISIBLE);
        // viewType tells the adapter which id field a tap writes and which level to request next.
        DistrictsAdapter adapter = new DistrictsAdapter(AddEditCustomerActivity.this, arrDistrictsDOs, viewType, dialog);
        lvInstModel.setAdapter(adapter);

        // Only cases 1 and 2 set a title and hint here; the tehsil picker uses viewType 3 and sets
        // its own.
        switch (viewType) {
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
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                dialog.dismiss();
            }
        });

        // Each keystroke filters again against the adapter's full snapshot, so deleting text
        // brings rows back.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                adapter.getFilter().filter(text);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        dialog.show();
    }


    /**
     * Tehsil picker built like the state and district picker, with fixed viewType 3. Through the
     * adapter's row listener, tapping a row sets mThesilId, clears the village and requests the
     * villages of that tehsil.
     */
    public void showTehsilsDialog(final ArrayList<DistrictsDO> arrTehsilsDO) {
        final Dialog dialog = new Dialog(AddEditCustomerActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout llClose = dialog.findViewById(R.id.llClose);
        ListView lvInstModel = dialog.findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = dialog.findViewById(R.id.tvDialogTitle);

        LinearLayout llSearch = dialog.findViewById(R.id.llSearch);
        EditText etSearch = dialog.findViewById(R.id.etSearch);
        etSearch.setHint(R.string.search_by_tehsil_name);
        llSearch.setVisibility(View.VISIBLE);
        DistrictsAdapter adapter = new DistrictsAdapter(AddEditCustomerActivity.this, arrTehsilsDO, 3, dialog);
        lvInstModel.setAdapter(adapter);
        tvDialogTitle.setText(getResources().getString(R.string.text_select_tehsil));

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                // Makes the tapped row the only selected one and records its id and name.
                for (int j = 0; j < arrTehsilsDO.size(); j++) {
                    if (j == i) {
                        arrTehsilsDO.get(j).isSelect = true;
                        mThesilId = arrTehsilsDO.get(j).Id;
                        mTehsilName = arrTehsilsDO.get(j).Name;
                    } else
                        arrTehsilsDO.get(j).isSelect = false;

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
                String text = s.toString();
                adapter.getFilter().filter(text);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        dialog.show();
    }

    /**
     * Village picker with a search box, dismissible by touching outside. The adapter works on the
     * passed list, so filtering rewrites that list through UpdateArray, and the tap handler below
     * indexes it by the row position the user sees. allVillages is a full copy taken before any
     * filtering, and it is put back on dismiss.
     */
    public void showVillagesDialog(final ArrayList<DistrictsDO> arrVillagesDO, String currentVillage) {
        final Dialog dialog = new Dialog(AddEditCustomerActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llClose = dialog.findViewById(R.id.llClose);
        final ListView lvInstModel = dialog.findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = dialog.findViewById(R.id.tvDialogTitle);
        final EditText etSearch = dialog.findViewById(R.id.etSearch);
        LinearLayout llSearch = dialog.findViewById(R.id.llSearch);
        llSearch.setVisibility(View.VISIBLE);
        tvDialogTitle.setText(getResources().getString(R.string.text_select_village));
        // A new ArrayList holding the same elements. Filtering cannot shrink this copy, but
        // isSelect changes on an element show in both lists.
        final ArrayList<DistrictsDO> allVillages = new ArrayList<>(arrVillagesDO);

        // The adapter and the search watcher are built inside runOnUiThread, because views may
        // only be changed on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final VillagesAdapter adapter = new VillagesAdapter(AddEditCustomerActivity.this, arrVillagesDO);
                        lvInstModel.setAdapter(adapter);

                        etSearch.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                String text = s.toString();
                                adapter.getFilter().filter(text);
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
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Closing the picker puts every village back into the activity's list.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                for (DistrictsDO village : allVillages) {
                    // Example: with mVillageId 42, only the village whose Id is 42 stays checked
                    // after the list is restored.
                    village.isSelect = village.Id == mVillageId;
                }
                UpdateArray(allVillages);
            }
        });

        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                // i is the position in the possibly filtered list. UpdateArray keeps arrVillagesDO
                // equal to the rows shown, so index i here is the village that was tapped.
                // Example: if typing "pur" shows Rampur and Sonpur, i = 1 picks Sonpur.
                for (int j = 0; j < arrVillagesDO.size(); j++) {
                    if (j == i) {
                        arrVillagesDO.get(j).isSelect = true;
                        selectedVillage = arrVillagesDO.get(j);
                        mVillageId = selectedVillage.Id;
                    } else
                        arrVillagesDO.get(j).isSelect = false;
                }
                // Only the village text is set here; the state, district and tehsil texts were set
                // by their own pickers.
                tvCustomerVillage.setText("" + selectedVillage.Name);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

	/*
     * ADAPTERS
	 */

    class VillagesAdapter extends BaseAdapter implements Filterable {
        private Context mContext;
        /**
         * Rows the list shows. It starts as the very list passed in and is replaced by each filter
         * result.
         */
        private ArrayList<DistrictsDO> arrInstModelDO;
        private LayoutInflater inflater;
        private VillageFilter villageFilter;
        private ViewHolder holder;
        /**
         * Copy of the full list made once in the constructor. Every search filters this snapshot,
         * so clearing the search restores all rows.
         */
        private ArrayList<DistrictsDO> bufferlist = new ArrayList<DistrictsDO>();

        public VillagesAdapter(Context context, ArrayList<DistrictsDO> objects) {
            this.arrInstModelDO = objects;
            this.mContext = context;
            bufferlist.addAll(objects);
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are recycled through a ViewHolder kept in the view's tag, and the tick
            // icon follows each item's isSelect.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_instmodel, parent, false);
                // well set up the ViewHolder
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvModelName = (TextView) convertView.findViewById(R.id.tvModelName);
                holder.llText = (LinearLayout) convertView.findViewById(R.id.llText);
                // store the holder with the view.
                convertView.setTag(holder);
            } else {
                // we've just avoided calling findViewById() on resource every
                // time just use the viewHolder
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                if (arrInstModelDO.get(position).isSelect)
                    holder.ivSelect.setImageResource(R.mipmap.check);
                else
                    holder.ivSelect.setImageResource(R.mipmap.uncheck);

                holder.tvModelName.setText(arrInstModelDO.get(position).Name);
            } catch (Exception e) {

            }
            return convertView;
        }

        public class ViewHolder {
            ImageView ivSelect;
            TextView tvModelName;
            LinearLayout llText;
        }


        /**
         * In-place filter: clears the shown list and refills it from bufferlist with rows whose
         * lowercased Name contains the lowercased text, so "PUR" matches "Rampur". While
         * arrInstModelDO is still the caller's list, that list is changed too. The search box uses
         * getFilter instead.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase();
            arrInstModelDO.clear();
            if (charText.length() == 0) {
                arrInstModelDO.addAll(bufferlist);
            } else {
                for (DistrictsDO ddo : bufferlist) {
                    if (ddo.Name.toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        arrInstModelDO.add(ddo);
                    }
                }
            }
            notifyDataSetChanged();
        }


        /**
         * Creates the filter on first use and reuses it afterwards.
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
                FilterResults filterResults = new FilterResults();
                // Android runs performFiltering on a worker thread and publishResults on the UI
                // thread. An empty or null query returns bufferlist itself, so every row comes
                // back.
                if (constraint != null && constraint.length() > 0) {
                    ArrayList<DistrictsDO> filterList = new ArrayList<DistrictsDO>();
                    for (DistrictsDO ddo : bufferlist) {
                        if (ddo.Name.toLowerCase().contains(constraint.toString().toLowerCase())) {
                            filterList.add(ddo);
                        }
                    }
                    filterResults.count = filterList.size();
                    filterResults.values = filterList;
                } else {
                    filterResults.count = bufferlist.size();
                    filterResults.values = bufferlist;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The result becomes the shown list and is copied into arrVillageDOs, which keeps
                // the activity's village list equal to the visible rows.
                arrInstModelDO = (ArrayList<DistrictsDO>) results.values;
                UpdateArray(arrInstModelDO);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Replaces the contents of arrVillageDOs in place instead of assigning a new list. Code that
     * holds this list object, such as the village picker's tap handler, therefore sees the new
     * rows.
     */
    public void UpdateArray(ArrayList<DistrictsDO> arrstockedit) {
        arrVillageDOs.clear();
        arrVillageDOs.addAll(arrstockedit);
    }

    /**
     * Adapter for the state, district and tehsil pickers. Unlike VillagesAdapter, each row's own
     * click listener does the selection, using viewType: 1 writes mStateId, 2 mDistId and 3
     * mThesilId.
     */
    class DistrictsAdapter extends BaseAdapter implements Filterable {
        private Context mContext;
        private ArrayList<DistrictsDO> arrDistrictsDOs;
        private LayoutInflater inflater;
        private DistrictsFilter districtsFilter;
        private int viewType;
        private ViewHolder holder;
        private ArrayList<DistrictsDO> bufferlist = new ArrayList<DistrictsDO>();
        private Dialog dialog;

        public DistrictsAdapter(Context context, ArrayList<DistrictsDO> objects, int viewType, Dialog dialog) {
            this.arrDistrictsDOs = objects;
            this.mContext = context;
            this.viewType = viewType;
            bufferlist.addAll(objects);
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_instmodel, parent, false);
                // well set up the ViewHolder
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvModelName = (TextView) convertView.findViewById(R.id.tvModelName);
                // store the holder with the view.
                convertView.setTag(holder);
            } else {
                // we've just avoided calling findViewById() on resource every
                // time just use the viewHolder
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                // Resets to unchecked first, because a recycled row may still show the previous
                // row's tick.
                holder.ivSelect.setImageResource(R.mipmap.uncheck);
                if (arrDistrictsDOs.get(position).isSelect)
                    holder.ivSelect.setImageResource(R.mipmap.check);
                holder.tvModelName.setText(arrDistrictsDOs.get(position).Name);
            } catch (Exception e) {
            }

            // A new listener is attached on every getView call and captures position. That
            // position indexes the currently shown list, which after a search is the filtered one.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only rows of the shown list have isSelect changed; rows hidden by the search
                    // keep their old flags.
                    for (int j = 0; j < arrDistrictsDOs.size(); j++) {
                        if (j == position) {
                            arrDistrictsDOs.get(j).isSelect = true;
                            switch (viewType) {
                                case 1:
                                    mStateId = arrDistrictsDOs.get(j).Id;
                                    mStateName = arrDistrictsDOs.get(j).Name;
                                    break;
                                case 2:
                                    mDistId = arrDistrictsDOs.get(j).Id;
                                    mDistrictName = arrDistrictsDOs.get(j).Name;
                                    break;
                                case 3:
                                    mThesilId = arrDistrictsDOs.get(j).Id;
                                    mTehsilName = arrDistrictsDOs.get(j).Name;
                                    break;
                            }
                        } else
                            arrDistrictsDOs.get(j).isSelect = false;
                    }
                    // After a pick, every lower level is cleared and its id zeroed, and type is
                    // set to the next level before loadStatesData so the reply lands in the right
                    // list. Example: picking district 12 clears tehsil and village, sets type "T"
                    // and requests the tehsils under "12".
                    switch (viewType) {
                        case 1:
                            tvCustomerState.setText("" + arrDistrictsDOs.get(position).Name);
                            tvDistrict.setText("");
                            tvCustomerTehsil.setText("");
                            tvCustomerVillage.setText("");
                            mVillageId = 0;
                            mThesilId = 0;
                            mDistId = 0;
                            type = "D";
                            loadStatesData("" + mStateId);
                            break;
                        case 2:
                            tvDistrict.setText("" + arrDistrictsDOs.get(position).Name);
                            tvCustomerTehsil.setText("");
                            tvCustomerVillage.setText("");
                            mVillageId = 0;
                            mThesilId = 0;
                            type = "T";
                            loadStatesData("" + mDistId);
                            break;
                        case 3:
                            tvCustomerTehsil.setText("" + arrDistrictsDOs.get(position).Name);
                            tvCustomerVillage.setText("");
                            mVillageId = 0;
                            type = "V";
                            loadStatesData("" + mThesilId);
                            break;
                    }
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
         * Same in-place filter as VillagesAdapter.filter, working on this adapter's shown list.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase();
            arrDistrictsDOs.clear();
            if (charText.length() == 0) {
                arrDistrictsDOs.addAll(bufferlist);
            } else {
                for (DistrictsDO ddo : bufferlist) {
                    if (ddo.Name.toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        arrDistrictsDOs.add(ddo);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public Filter getFilter() {
            if (districtsFilter == null) {
                districtsFilter = new DistrictsFilter();
            }
            return districtsFilter;
        }

        /**
         * Same matching as VillageFilter: a case-insensitive substring test on Name over the full
         * snapshot.
         */
        private class DistrictsFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                if (constraint != null && constraint.length() > 0) {
                    ArrayList<DistrictsDO> filterList = new ArrayList<DistrictsDO>();
                    for (DistrictsDO ddo : bufferlist) {
                        if (ddo.Name.toLowerCase().contains(constraint.toString().toLowerCase())) {
                            filterList.add(ddo);
                        }
                    }
                    filterResults.count = filterList.size();
                    filterResults.values = filterList;
                } else {
                    filterResults.count = bufferlist.size();
                    filterResults.values = bufferlist;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only the adapter's own reference changes. Unlike VillageFilter, nothing is
                // copied back into the activity's list.
                arrDistrictsDOs = (ArrayList<DistrictsDO>) results.values;
                notifyDataSetChanged();
            }
        }
    }
}
