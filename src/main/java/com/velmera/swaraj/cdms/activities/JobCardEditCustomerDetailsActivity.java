/*
 * Screen for editing a job card's customer name, father's name, phone number and four-level
 * location (state, district, tehsil, village). initialize reads the job card from the intent,
 * fills the form, copies its four location ids into fields and requests the states. While
 * isFirstTime holds, each successful location response restores the saved choice and requests the
 * next level, so the saved state, district, tehsil and village load in turn. Later picks arrive in
 * onItemClick, which stores the id, resets the lower labels and requests the next level. Submit
 * validates, asks for confirmation and posts JSON through CommonBL; the success popup's OK copies
 * the edits into the job card and returns it as the result.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.GenericAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.ServiceJobCardModel;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.Utilities;
import com.velmera.swaraj.cdms.viewcomponents.DividerItemDecoration;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Builds the edit form inside the base layout's middle area; one onClick serves the submit button
 * and the four location rows, and web-service results are handled in dataRetreived.
 */
public class JobCardEditCustomerDetailsActivity extends BaseActivity implements View.OnClickListener {

    private AppCompatEditText edtCustomerName, edtFatherName, edtPhoneNumber;
    private AppCompatButton btnSubmit;
    /**
     * Each location label's text doubles as selection state: validateInfo and the
     * checkIf...Selected methods treat a label reading Select, compared ignoring case and
     * surrounding spaces, as nothing chosen.
     */
    private TextView tvSelectState, tvDistrict, tvTehsil, tvVillage;
    /**
     * Clickable rows that open the list dialogs; for district, tehsil and village, onClick first
     * checks the parent label and the list contents.
     */
    private LinearLayout llState, llDistrict, llTehesil, llVillage;
    /**
     * Job card from the JOB_CARD intent extra; its ids seed the initial load chain, and after a
     * confirmed save it is updated and sent back as the activity result.
     */
    private ServiceJobCardModel serviceJobCardModel;
    private Utilities utilities;
    /**
     * One list per level; the states list is replaced by the response list as is, while the other
     * three are rebuilt on each successful response with a Select placeholder at index 0.
     */
    private ArrayList<DistrictsDO> arrStateDos, arrDistrictsDOs, arrTehsilDos, arrVillageDOs;
    private CommonBL commonBL;
    /**
     * Adapter of the list dialog opened last; each popup replaces it, so the search watcher of the
     * visible dialog filters the list it is showing.
     */
    private GenericAdapter gnAdapter;
    /**
     * Ids sent in the update request and copied back into the job card; they start from the job
     * card's values and change as the user picks entries. Id 0 is also the Id of the Select
     * placeholder.
     */
    private int mStateId = 0, mDistId = 0, mThesilId = 0, mVillageId = 0;
    // Location level of the pending request: S = state, D = district, T = tehsil, V = village
    private String type = "S";
    /**
     * Last entry picked in any list dialog, set by onItemClick.
     */
    private DistrictsDO selectedValue;
    /**
     * While true, each successful location response marks the entry with the stored id, shows its
     * name and requests the next level; any village response sets it to false, ending the chain.
     */
    private boolean isFirstTime = true;
    private LinearLayout llEditCustomerDetails;


    /**
     * Builds the screen and starts the load chain. The intent must carry the job card, because
     * setDetails and the id parsing read serviceJobCardModel directly; views must be found before
     * setDetails runs.
     */
    @Override
    public void initialize() {
        utilities = Utilities.getInstance(this);
        if (getIntent() != null) {
            serviceJobCardModel = (ServiceJobCardModel) getIntent().getSerializableExtra(Extras.JOB_CARD.name());
        }
        // Switches the base screen to the back-arrow header with the edit title and hides the
        // floating menu and drawer, so this screen is left only through the header or a finished
        // save.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.TXT_EDIT_CUSTOMER_DETAILS));
        llFloatingMenu.setVisibility(View.GONE);
        setDrawerEnabled(false);
        arrStateDos = new ArrayList<>();
        arrDistrictsDOs = new ArrayList<>();
        arrTehsilDos = new ArrayList<>();
        arrVillageDOs = new ArrayList<>();
        // Inflated without a parent; its layout params are supplied when it is added to
        // llBaseMiddle just below.
        llEditCustomerDetails = (LinearLayout) inflater.inflate(R.layout.activity_jobcard_edit_customer_details, null);
        edtCustomerName = (AppCompatEditText) llEditCustomerDetails.findViewById(R.id.edtCustomerName);
        edtFatherName = (AppCompatEditText) llEditCustomerDetails.findViewById(R.id.edtFatherName);
        edtPhoneNumber = (AppCompatEditText) llEditCustomerDetails.findViewById(R.id.edtPhoneNumber);
        tvSelectState = (TextView) llEditCustomerDetails.findViewById(R.id.tvSelectState);
        tvDistrict = (TextView) llEditCustomerDetails.findViewById(R.id.tvDistrict);
        tvTehsil = (TextView) llEditCustomerDetails.findViewById(R.id.tvTehsil);
        tvVillage = (TextView) llEditCustomerDetails.findViewById(R.id.tvVillage);
        llState = (LinearLayout) llEditCustomerDetails.findViewById(R.id.llState);
        llDistrict = (LinearLayout) llEditCustomerDetails.findViewById(R.id.llDistrict);
        llTehesil = (LinearLayout) llEditCustomerDetails.findViewById(R.id.llTehsil);
        llVillage = (LinearLayout) llEditCustomerDetails.findViewById(R.id.llVillage);
        btnSubmit = (AppCompatButton) llEditCustomerDetails.findViewById(R.id.btnSubmit);
        commonBL = new CommonBL(this, this);
        llBaseMiddle.addView(llEditCustomerDetails, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setDetails();
        // Each id goes through String.valueOf and Integer.parseInt to become an int, e.g. a stored
        // state id of 29 gives mStateId 29; a value too large for an int makes parseInt throw
        // NumberFormatException.
        mStateId = Integer.parseInt(String.valueOf(serviceJobCardModel.getStateId()));
        mDistId = Integer.parseInt(String.valueOf(serviceJobCardModel.getDistrictId()));
        mThesilId = Integer.parseInt(String.valueOf(serviceJobCardModel.getTehsilId()));
        mVillageId = Integer.parseInt(String.valueOf(serviceJobCardModel.getVillageId()));
        llState.setOnClickListener(this);
        llDistrict.setOnClickListener(this);
        llTehesil.setOnClickListener(this);
        llVillage.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        // Starts the chain at the state level with parent id "0"; dataRetreived then requests
        // districts under mStateId, tehsils under mDistId and villages under mThesilId in that
        // order.
        loadStatesData("0", type);
    }

    /**
     * Fills only the three text inputs; the location labels get their names later, when each
     * level's list arrives and the stored id is found in it.
     */
    private void setDetails() {
        edtCustomerName.setText(serviceJobCardModel.getCustomerName());
        edtFatherName.setText(serviceJobCardModel.getFatherName());
        edtPhoneNumber.setText(serviceJobCardModel.getCustomerMobileNo());
    }

    /**
     * Requests one level's locations under the given parent id, passing the dealer, company and
     * user ids from preferences (0 when absent). The loader shows only if getStateLocations
     * returns true. dataRetreived decides which list to fill from the field type, not from this
     * parameter, so callers set the field first.
     */
    private void loadStatesData(String id, String type) {
        if (commonBL.getStateLocations(type, id, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
            showloader(getString(R.string.LOADER_GETTING_STATES));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                // The confirmation passes an empty from tag, so its Yes button sends the update
                // request rather than closing the screen.
                if (validateInfo()) {
                    showCustomPopup(JobCardEditCustomerDetailsActivity.this, getResources().getString(R.string.ALERT), getString(R.string.MSG_CONFIRMATION_PROCEED), getString(R.string.YES), getString(R.string.NO), "");
                }
                break;
            // The state list opens with no guard; the district, tehsil and village rows below
            // check their parent label and list first.
            case R.id.llState:
                openStatesPopUp();
                break;
            case R.id.llDistrict:
                // The list opens only when it holds at least one entry other than the placeholder
                // or "no data" entry, and the parent level shows a real name.
                if (checkIfStateSelected() && hasRealEntry(arrDistrictsDOs)) {
                    openDistricts();
                } else {
                    tvDistrict.setText(getString(R.string.SELECT));
                    tvDistrict.setTextColor(getResources().getColor(R.color.DISABLED_COLOR));
                }
                break;
            case R.id.llTehsil:
                if (checkIfDistrictSelected() && hasRealEntry(arrTehsilDos)) {
                    openTehsilPopUp();
                } else {
                    tvTehsil.setText(getString(R.string.SELECT));
                    tvTehsil.setTextColor(getResources().getColor(R.color.DISABLED_COLOR));
                }
                break;
            case R.id.llVillage:
                if (checkIfTehsilSelected() && hasRealEntry(arrVillageDOs)) {
                    openVillagePopUp();
                } else {
                    tvVillage.setText(getString(R.string.SELECT));
                    tvVillage.setTextColor(getResources().getColor(R.color.DISABLED_COLOR));
                }
                break;
        }
    }

    /**
     * Checks in a fixed order and stops at the first failure, showing one alert for it: customer
     * name, father's name, the state, district, tehsil and village labels, then phone presence and
     * format. Returns true only when every check passes.
     */
    private boolean validateInfo() {
        boolean flag = true;
        if (TextUtils.isEmpty(edtCustomerName.getText().toString().trim())) {
            flag = false;
            showPopup(JobCardEditCustomerDetailsActivity.this, getResources().getString(R.string.ALERT), getString(R.string.VALIDATION_MSG_CUSTOMER_NAME), getString(R.string.OK), "", "");
        } else if (TextUtils.isEmpty(edtFatherName.getText().toString().trim())) {
            flag = false;
            showPopup(JobCardEditCustomerDetailsActivity.this, getResources().getString(R.string.ALERT), getString(R.string.VALIDATION_MSG_FATHER_NAME), getString(R.string.OK), "", "");
        } else if (tvSelectState.getText().toString().trim().equalsIgnoreCase(getString(R.string.SELECT))) {
            flag = false;
            showPopup(JobCardEditCustomerDetailsActivity.this, getResources().getString(R.string.ALERT), getString(R.string.VALIDATION_MSG_SELECT_STATE), getString(R.string.OK), "", "");
        } else if (tvDistrict.getText().toString().trim().equalsIgnoreCase(getString(R.string.SELECT))) {
            flag = false;
            showPopup(JobCardEditCustomerDetailsActivity.this, getResources().getString(R.string.ALERT), getString(R.string.VALIDATION_MSG_DISTRICT), getString(R.string.OK), "", "");
        } else if (tvTehsil.getText().toString().trim().equalsIgnoreCase(getString(R.string.SELECT))) {
            flag = false;
            showPopup(JobCardEditCustomerDetailsActivity.this, getResources().getString(R.string.ALERT), getString(R.string.VALIDATION_MSG_TEHSIL), getString(R.string.OK), "", "");
        } else if (tvVillage.getText().toString().trim().equalsIgnoreCase(getString(R.string.SELECT))) {
            flag = false;
            showPopup(JobCardEditCustomerDetailsActivity.this, getResources().getString(R.string.ALERT), getString(R.string.VALIDATION_MSG_VILLAGE), getString(R.string.OK), "", "");
        } else if (TextUtils.isEmpty(edtPhoneNumber.getText().toString().trim())) {
            flag = false;
            showPopup(JobCardEditCustomerDetailsActivity.this, getResources().getString(R.string.ALERT), getString(R.string.VALIDATION_MSG_MOBILE), getString(R.string.OK), "", "");
        } else if (!utilities.validatePhoneNumberNew(JobCardEditCustomerDetailsActivity.this, edtPhoneNumber.getText().toString().trim())) {
            flag = false;
            showPopup(JobCardEditCustomerDetailsActivity.this, getResources().getString(R.string.ALERT), getString(R.string.MSG_ENTER_VALID_NUMBER), getString(R.string.OK), "", "");
        }
        return flag;
    }

    /**
     * Shows a non-cancellable dialog with a title, message and up to two buttons; an empty label
     * hides that button. The from tag chooses what the positive button does:
     * UPDATED_CUSTOMER_DETAILS copies the edits into the job card and finishes, any other value
     * sends the update request. Any exception while building or showing it is caught and printed.
     */
    public void showCustomPopup(Context activity, String title, String msg, String positive, String negative, String from) {
        try {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.layout_custom_dialog);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);
            // Back key and outside touches do not close it, so the user must answer through one of
            // the buttons.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
            txtTitle.setText(title);
            TextView txtDesc = (TextView) dialog.findViewById(R.id.txtDesc);
            txtDesc.setText(msg);
            TextView btnPositive = (TextView) dialog.findViewById(R.id.btnPositive);
            TextView btnNegative = (TextView) dialog.findViewById(R.id.btnNegative);
            // equalsIgnoreCase with an empty string is true only for an empty label, so passing ""
            // is how callers drop a button, e.g. the success popup shows OK alone.
            if (!positive.equalsIgnoreCase("")) {
                btnPositive.setVisibility(View.VISIBLE);
                btnPositive.setText(positive);
            } else {
                btnPositive.setVisibility(View.GONE);
            }
            if (!negative.equalsIgnoreCase("")) {
                btnNegative.setVisibility(View.VISIBLE);
                btnNegative.setText(negative);
            } else {
                btnNegative.setVisibility(View.GONE);
            }
            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Two callers feed this branch: the submit confirmation passes "" and reaches
                    // updateCustomerDetails, while the success popup from dataRetreived passes the
                    // tag and reaches updateServiceJobCardModel.
                    if (from.equalsIgnoreCase("UPDATED_CUSTOMER_DETAILS")) {
                        updateServiceJobCardModel();
                    } else {
                        updateCustomerDetails();
                    }
                    // On the save path this runs after updateServiceJobCardModel has already
                    // called finish.
                    dialog.dismiss();
                }
            });
            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the update only when a network connection is available; otherwise the no-internet
     * dialog appears and nothing is sent. The loader shows only if CommonBL accepts the request,
     * and the reply arrives as WS_UPDATE_CUSTOMER_DETAILS.
     */
    private void updateCustomerDetails() {
        if (NetworkUtility.isNetworkConnectionAvailable(JobCardEditCustomerDetailsActivity.this)) {
            if (commonBL.updateCustomerDetails(getJsonRequest())) {
                showloader(getString(R.string.MSG_GETTING_DETAILS));
            }
        } else {
            showNoInternetDialog();
        }
    }

    /**
     * Builds the update body: the customer id from the job card, the trimmed name, father's name
     * and phone, the four ids held in the fields (not read from the labels), and dealer, company,
     * user and branch ids from preferences, each 0 when absent. If a put throws, the exception is
     * printed and the keys added before it are still sent.
     */
    private String getJsonRequest() {
        JSONObject object = new JSONObject();
        try {
            object.put(JsonTags.CustomerId.name(), serviceJobCardModel.getCustomerId());
            object.put(JsonTags.CustomerName.name(), edtCustomerName.getText().toString().trim());
            object.put(JsonTags.FatherName.name(), edtFatherName.getText().toString().trim());
            object.put(JsonTags.PhoneNumber.name(), edtPhoneNumber.getText().toString().trim());
            object.put(JsonTags.StateId.name(), mStateId);
            object.put(JsonTags.DistrictId.name(), mDistId);
            object.put(JsonTags.TehsilId.name(), mThesilId);
            object.put(JsonTags.VillageId.name(), mVillageId);
            object.put(JsonTags.dealerId.name(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
            object.put(JsonTags.companyId.name(), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
            object.put(JsonTags.userId.name(), preferences.getIntFromPreference(Preferences.USER_ID, 0));
            object.put(JsonTags.BranchId.name(), preferences.getIntFromPreference("BRANCH_ID", 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Handles results of requests made through commonBL after the base class has seen the
     * response: the update reply and every location level's reply.
     */
    @Override
    public void dataRetreived(Response response) {
        super.dataRetreived(response);
        switch (response.method) {
            case WS_UPDATE_CUSTOMER_DETAILS:
                try {
                    // On success the popup carries the UPDATED_CUSTOMER_DETAILS tag, so its OK
                    // returns the edited job card; on error response.data is cast to String and
                    // shown as the message.
                    if (!response.isError) {
                        showCustomPopup(JobCardEditCustomerDetailsActivity.this, getResources().getString(R.string.text_Success),
                                getString(R.string.MSG_CUSTOMER_DETAILS_SAVED), getResources().getString(R.string.OK), "", "UPDATED_CUSTOMER_DETAILS");
                        hideloader();
                    } else {
                        hideloader();
                        showPopup(JobCardEditCustomerDetailsActivity.this, getResources().getString(R.string.text_Alert), (String) response.data,
                                getResources().getString(R.string.OK), "", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // All four levels answer under this one method, so the field type must still hold the
            // level of the request being answered when the reply arrives.
            case WS_GET_STATES_LOCATIONS:
                if (type.equalsIgnoreCase("S")) {
                    if (!response.isError) {
                        arrStateDos.clear();
                        // The state list is taken as the service returns it, with no placeholder
                        // added, so the states popup removes index 0 only if the service's own
                        // first entry reads Select.
                        arrStateDos = (ArrayList<DistrictsDO>) response.data;
                        if (arrStateDos != null && arrStateDos.size() > 0) {
                            for (int i = 0; i < arrStateDos.size(); i++) {
                                // Marks the entry whose Id equals the stored state id and shows
                                // its name, e.g. mStateId 29 selects the entry with Id 29; with no
                                // match the label keeps its current text.
                                if (mStateId == arrStateDos.get(i).Id) {
                                    arrStateDos.get(i).isSelect = true;
                                    tvSelectState.setText(arrStateDos.get(i).Name);
                                    break;
                                }
                            }
                        }
                        // During the initial load a state reply always requests districts under
                        // the stored state id, whether or not a matching state was found.
                        if (isFirstTime) {
                            type = "D";
                            loadStatesData(mStateId + "", type);
                        }
                    } else {
                        // After a failed state load the chain stops here, so isFirstTime stays
                        // true and the later levels are not requested.
                        arrStateDos.clear();
                        showPopup(JobCardEditCustomerDetailsActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.NO_STATE_MSG), getResources().getString(R.string.OK), "", "");
                    }
                } else if (type.equalsIgnoreCase("D")) {
                    if (!response.isError) {
                        arrDistrictsDOs.clear();
                        // Index 0 is always a "Select" placeholder with Id 0. onClick opens the
                        // list only when at least one real entry is present. The popup removes
                        // the placeholder before showing the list.
                        DistrictsDO ddo = new DistrictsDO();
                        ddo.Id = 0;
                        ddo.Name = getString(R.string.SELECT);
                        arrDistrictsDOs.add(ddo);
                        // Example: three districts from the service give a list of four with the
                        // placeholder first; the loop starts at index 0, so a stored mDistId of 0
                        // matches the placeholder and the label shows Select.
                        arrDistrictsDOs.addAll((ArrayList<DistrictsDO>) response.data);
                        if (arrDistrictsDOs != null && arrDistrictsDOs.size() > 0) {
                            for (int i = 0; i < arrDistrictsDOs.size(); i++) {
                                // Restoring happens only in the initial chain; after a user pick,
                                // onItemClick has already reset this label, and the new list is
                                // left with nothing marked.
                                if (arrDistrictsDOs.get(i).Id == mDistId && isFirstTime) {
                                    arrDistrictsDOs.get(i).isSelect = true;
                                    tvDistrict.setText(arrDistrictsDOs.get(i).Name);
                                    break;
                                }
                            }
                        }
                        if (isFirstTime) {
                            type = "T";
                            loadStatesData(mDistId + "", type);
                        }
                    } else {
                        arrDistrictsDOs.clear();
                        DistrictsDO ddo = new DistrictsDO();
                        // On error the list holds a single "no data" entry with Id -1, which
                        // keeps onClick from opening the district list.
                        ddo.Id = -1;
                        ddo.Name = getString(R.string.TXT_NO_DATA);
                        arrDistrictsDOs.add(ddo);
                        // Only the colour changes here; the label keeps its text, and the single
                        // no-data entry keeps hasRealEntry false, so the row will not open.
                        tvDistrict.setTextColor(getResources().getColor(R.color.DISABLED_COLOR));
                        showPopup(JobCardEditCustomerDetailsActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.NO_DISTT_MSG), getString(R.string.OK), "", "");
                    }
                } else if (type.equalsIgnoreCase("T")) {
                    if (!response.isError) {
                        arrTehsilDos.clear();
                        DistrictsDO ddo = new DistrictsDO();
                        ddo.Id = 0;
                        ddo.Name = getString(R.string.SELECT);
                        arrTehsilDos.add(ddo);
                        arrTehsilDos.addAll((ArrayList<DistrictsDO>) response.data);
                        if (arrTehsilDos != null && arrTehsilDos.size() > 0) {
                            for (int i = 0; i < arrTehsilDos.size(); i++) {
                                if (arrTehsilDos.get(i).Id == mThesilId && isFirstTime) {
                                    arrTehsilDos.get(i).isSelect = true;
                                    tvTehsil.setText(arrTehsilDos.get(i).Name);
                                    break;
                                }
                            }
                        }
                        if (isFirstTime) {
                            type = "V";
                            loadStatesData(mThesilId + "", type);
                        }
                    } else {
                        arrTehsilDos.clear();
                        DistrictsDO ddo = new DistrictsDO();
                        ddo.Id = -1;
                        ddo.Name = getString(R.string.TXT_NO_DATA);
                        arrTehsilDos.add(ddo);
                        tvTehsil.setTextColor(getResources().getColor(R.color.DISABLED_COLOR));
                        // The alert is skipped when mDistId is 0, the placeholder Id, so no
                        // warning appears for tehsils under a district that was never chosen.
                        if (mDistId != 0) {
                            showPopup(JobCardEditCustomerDetailsActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.NO_TEH_MSG), getString(R.string.OK), "", "");
                        }
                    }
                } else {
                    if (!response.isError) {
                        arrVillageDOs.clear();
                        DistrictsDO ddo = new DistrictsDO();
                        ddo.Id = 0;
                        ddo.Name = getString(R.string.SELECT);
                        arrVillageDOs.add(ddo);
                        arrVillageDOs.addAll((ArrayList<DistrictsDO>) response.data);
                        if (arrVillageDOs != null && arrVillageDOs.size() > 0) {
                            for (int i = 0; i < arrVillageDOs.size(); i++) {
                                if (arrVillageDOs.get(i).Id == mVillageId && isFirstTime) {
                                    arrVillageDOs.get(i).isSelect = true;
                                    tvVillage.setText(arrVillageDOs.get(i).Name);
                                    break;
                                }
                            }
                        }
                        // This reply ends the chain; checkSelectedValues then resets and greys
                        // each lower label whose parent still reads Select.
                        if (isFirstTime) {
                            isFirstTime = false;
                            checkSelectedValues();
                        }
                    } else {
                        // A failed village load also ends the initial chain, so later replies fill
                        // lists without requesting further levels.
                        if (isFirstTime) {
                            isFirstTime = false;
                        }
                        arrVillageDOs.clear();
                        DistrictsDO ddo = new DistrictsDO();
                        ddo.Id = -1;
                        ddo.Name = getString(R.string.TXT_NO_DATA);
                        arrVillageDOs.add(ddo);
                        tvVillage.setTextColor(getResources().getColor(R.color.DISABLED_COLOR));
                        // As with tehsils, the alert is skipped when mThesilId is 0, the
                        // placeholder Id.
                        if (mThesilId != 0) {
                            showPopup(JobCardEditCustomerDetailsActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.NO_VILLAGE_MSG), getString(R.string.OK), "", "");
                        }
                    }
                }
                // Runs for every location reply, after any follow-up request of the initial chain
                // has been issued.
                hideloader();
                break;
        }
    }

    /**
     * Called from the success popup's OK. Copies the edits into the job card: names trimmed, phone
     * as typed without trimming, ids from the fields, and location names from the four labels.
     * Then returns the job card under JOB_CARD with RESULT_OK and finishes.
     */
    private void updateServiceJobCardModel() {
        serviceJobCardModel.setCustomerName(edtCustomerName.getText().toString().trim());
        serviceJobCardModel.setFatherName(edtFatherName.getText().toString().trim());
        serviceJobCardModel.setCustomerMobileNo(edtPhoneNumber.getText().toString());
        // Each int id is widened to long through its decimal string, e.g. 29 becomes "29" and then
        // 29L.
        serviceJobCardModel.setStateId(Long.parseLong(String.valueOf(mStateId)));
        serviceJobCardModel.setDistrictId(Long.parseLong(String.valueOf(mDistId)));
        serviceJobCardModel.setTehsilId(Long.parseLong(String.valueOf(mThesilId)));
        serviceJobCardModel.setVillageId(Long.parseLong(String.valueOf(mVillageId)));
        serviceJobCardModel.setState(tvSelectState.getText().toString().trim());
        serviceJobCardModel.setDistrict(tvDistrict.getText().toString().trim());
        serviceJobCardModel.setTehsil(tvTehsil.getText().toString().trim());
        serviceJobCardModel.setVillage(tvVillage.getText().toString().trim());
        Intent intent = new Intent();
        intent.putExtra(Extras.JOB_CARD.name(), serviceJobCardModel);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Shows a searchable list of states; the code 0 given to the adapter matches case 0 in
     * onItemClick, which handles the pick.
     */
    public void openStatesPopUp() {
        // The placeholder is removed only when at least one other entry stays behind, e.g. Select
        // plus three states leaves three. The removal lasts until the next reply rebuilds the
        // list, and the name check keeps a reopen from dropping a real first entry.
        if (arrStateDos != null && arrStateDos.size() > 1) {
            if (arrStateDos.get(0).Name.equalsIgnoreCase(getString(R.string.SELECT))) {
                arrStateDos.remove(0);
            }
        }
        // Stored in the inherited dialog field so onItemClick can dismiss it after a pick.
        dialog = new Dialog(JobCardEditCustomerDetailsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_spinner_item_with_search);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        // Back key and outside touches are ignored; the dialog closes through imgCross or through
        // onItemClick after a pick.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        RecyclerView rvItems = (RecyclerView) dialog.findViewById(R.id.rvItems);
        ImageView imgCross = (ImageView) dialog.findViewById(R.id.imgCross);
        ImageView ivCross = (ImageView) dialog.findViewById(R.id.ivCross);
        AppCompatButton btnProceed = (AppCompatButton) dialog.findViewById(R.id.btnProceed);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        final EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);

        tvTitle.setText(getResources().getString(R.string.text_Select_State));
        rvItems.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rvItems.setItemAnimator(new DefaultItemAnimator());
        rvItems.addItemDecoration(new DividerItemDecoration(this, 1));

        // Clearing the search box fires the text watcher with empty text, which filters the list
        // with an empty string.
        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etSearch.getText().clear();
            }
        });

        // gnAdapter is assigned inline so the search watcher below filters this dialog's list.
        rvItems.setAdapter(gnAdapter = new GenericAdapter(JobCardEditCustomerDetailsActivity.this, arrStateDos, 0));
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charsequence, int start, int before, int count) {
                if (gnAdapter != null) {
                    // Each change filters with the whole current text, not only the characters
                    // just typed.
                    gnAdapter.getFilter().filter(charsequence.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charsequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        imgCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same dialog as the states popup, bound to the district list with code 1; onClick opens it
     * only when a state is shown and the list holds a real entry.
     */
    public void openDistricts() {
        if (arrDistrictsDOs != null && arrDistrictsDOs.size() > 1) {
            if (arrDistrictsDOs.get(0).Name.equalsIgnoreCase(getString(R.string.SELECT))) {
                arrDistrictsDOs.remove(0);
            }
        }
        dialog = new Dialog(JobCardEditCustomerDetailsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_spinner_item_with_search);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        RecyclerView rvItems = (RecyclerView) dialog.findViewById(R.id.rvItems);
        ImageView imgCross = (ImageView) dialog.findViewById(R.id.imgCross);
        ImageView ivCross = (ImageView) dialog.findViewById(R.id.ivCross);
        AppCompatButton btnProceed = (AppCompatButton) dialog.findViewById(R.id.btnProceed);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        final EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);

        tvTitle.setText(getResources().getString(R.string.text_select_district));
        rvItems.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rvItems.setItemAnimator(new DefaultItemAnimator());
        rvItems.addItemDecoration(new DividerItemDecoration(this, 1));

        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etSearch.getText().clear();
            }
        });
        // Code 1 matches the district case in onItemClick.
        rvItems.setAdapter(gnAdapter = new GenericAdapter(JobCardEditCustomerDetailsActivity.this, arrDistrictsDOs, 1));
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charsequence, int start, int before, int count) {
                if (gnAdapter != null) {
                    gnAdapter.getFilter().filter(charsequence.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charsequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        imgCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same dialog bound to the tehsil list with code 2; onClick opens it only when a district is
     * shown and the list holds a real entry.
     */
    public void openTehsilPopUp() {
        if (arrTehsilDos != null && arrTehsilDos.size() > 1) {
            if (arrTehsilDos.get(0).Name.equalsIgnoreCase(getString(R.string.SELECT))) {
                arrTehsilDos.remove(0);
            }
        }
        dialog = new Dialog(JobCardEditCustomerDetailsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_spinner_item_with_search);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        RecyclerView rvItems = (RecyclerView) dialog.findViewById(R.id.rvItems);
        ImageView imgCross = (ImageView) dialog.findViewById(R.id.imgCross);
        ImageView ivCross = (ImageView) dialog.findViewById(R.id.ivCross);
        AppCompatButton btnProceed = (AppCompatButton) dialog.findViewById(R.id.btnProceed);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        final EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);

        tvTitle.setText(getResources().getString(R.string.text_select_tehsil));
        rvItems.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rvItems.setItemAnimator(new DefaultItemAnimator());
        rvItems.addItemDecoration(new DividerItemDecoration(this, 1));

        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etSearch.getText().clear();
            }
        });

        rvItems.setAdapter(gnAdapter = new GenericAdapter(JobCardEditCustomerDetailsActivity.this, arrTehsilDos, 2));

        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charsequence, int start, int before, int count) {
                if (gnAdapter != null) {
                    gnAdapter.getFilter().filter(charsequence.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charsequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        imgCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same dialog bound to the village list with code 3; onClick opens it only when a tehsil is
     * shown and the list holds a real entry.
     */
    public void openVillagePopUp() {
        if (arrVillageDOs != null && arrVillageDOs.size() > 1) {
            if (arrVillageDOs.get(0).Name.equalsIgnoreCase(getString(R.string.SELECT))) {
                arrVillageDOs.remove(0);
            }
        }
        dialog = new Dialog(JobCardEditCustomerDetailsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_spinner_item_with_search);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        RecyclerView rvItems = (RecyclerView) dialog.findViewById(R.id.rvItems);
        ImageView imgCross = (ImageView) dialog.findViewById(R.id.imgCross);
        ImageView ivCross = (ImageView) dialog.findViewById(R.id.ivCross);
        AppCompatButton btnProceed = (AppCompatButton) dialog.findViewById(R.id.btnProceed);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        final EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);

        tvTitle.setText(getResources().getString(R.string.text_select_village));
        rvItems.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rvItems.setItemAnimator(new DefaultItemAnimator());
        rvItems.addItemDecoration(new DividerItemDecoration(this, 1));

        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etSearch.getText().clear();
            }
        });

        rvItems.setAdapter(gnAdapter = new GenericAdapter(JobCardEditCustomerDetailsActivity.this, arrVillageDOs, 3));

        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charsequence, int start, int before, int count) {
                if (gnAdapter != null) {
                    gnAdapter.getFilter().filter(charsequence.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charsequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        imgCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void onFilterChange(int from) {

    }

    /**
     * Handles a pick from any list dialog: dismisses the dialog, then, by from (0 state, 1
     * district, 2 tehsil, 3 village), shows the name and stores the id. For the first three levels
     * it also sets type to the next level and requests that level's list, so the next reply fills
     * the right list.
     */
    public void onItemClick(Object selectedObj, int from) {
        DistrictsDO ddo = null;
        if (dialog != null) {
            dialog.dismiss();
        }
        if (selectedObj instanceof DistrictsDO) {
            ddo = (DistrictsDO) selectedObj;
            selectedValue = ddo;
        }
        switch (from) {
            case 0:
                tvSelectState.setText(ddo.Name);
                // Runs after the state label is set, because updateView reads that label to decide
                // how to reset the lower ones.
                updateView(ddo);
                type = "D";
                mStateId = ddo.Id;
                // The picked id becomes the parent-id string, e.g. Id 29 gives "29"; type was set
                // just before, so the reply fills the district list.
                loadStatesData(ddo.Id + "", type);
                break;
            case 1:
                tvDistrict.setText(ddo.Name);
                type = "T";
                mDistId = ddo.Id;
                loadStatesData(ddo.Id + "", type);
                // Reads the label set a few lines above; it is false only when the picked name
                // reads Select. Otherwise tehsil turns black as the next choice, and village reads
                // Select in grey either way.
                if (checkIfDistrictSelected()) {
                    tvTehsil.setTextColor(getResources().getColor(R.color.black));
                    tvTehsil.setText(getString(R.string.SELECT));
                    tvVillage.setTextColor(getResources().getColor(R.color.DISABLED_COLOR));
                    tvVillage.setText(getString(R.string.SELECT));
                } else {
                    tvTehsil.setTextColor(getResources().getColor(R.color.DISABLED_COLOR));
                    tvTehsil.setText(getString(R.string.SELECT));
                    tvVillage.setTextColor(getResources().getColor(R.color.DISABLED_COLOR));
                    tvVillage.setText(getString(R.string.SELECT));
                }
                break;
            case 2:
                tvTehsil.setText(ddo.Name);
                type = "V";
                mThesilId = ddo.Id;
                loadStatesData(ddo.Id + "", type);
                // As for districts, village turns black only when the picked tehsil name is not
                // Select.
                if (checkIfTehsilSelected()) {
                    tvVillage.setTextColor(getResources().getColor(R.color.black));
                    tvVillage.setText(getString(R.string.SELECT));
                } else {
                    tvVillage.setTextColor(getResources().getColor(R.color.DISABLED_COLOR));
                    tvVillage.setText(getString(R.string.SELECT));
                }
                break;
            case 3:
                // Village is the last level, so no request follows and type is left at V.
                mVillageId = ddo.Id;
                tvVillage.setText(ddo.Name);
                break;
        }
    }

    /**
     * Resets the lower labels after a state pick. If the state label reads Select, district and
     * tehsil read Select and district and village turn grey. Otherwise district turns black as the
     * next choice, all three read Select, and tehsil and village turn grey.
     */
    private void updateView(DistrictsDO ddo) {
        if (tvSelectState.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.SELECT))) {
            tvDistrict.setText(getString(R.string.SELECT));
            tvDistrict.setTextColor(getResources().getColor(R.color.DISABLED_COLOR));
            tvTehsil.setText(getResources().getString(R.string.SELECT));
            tvTehsil.setText(getResources().getString(R.string.SELECT));
            tvVillage.setTextColor(getResources().getColor(R.color.DISABLED_COLOR));
            tvVillage.setTextColor(getResources().getColor(R.color.DISABLED_COLOR));
        } else {
            tvDistrict.setEnabled(true);
            tvDistrict.setTextColor(getResources().getColor(R.color.black));
            tvDistrict.setText(getString(R.string.SELECT));
            tvTehsil.setText(getResources().getString(R.string.SELECT));
            tvVillage.setText(getResources().getString(R.string.SELECT));
            tvTehsil.setTextColor(getResources().getColor(R.color.DISABLED_COLOR));
            tvVillage.setTextColor(getResources().getColor(R.color.DISABLED_COLOR));
        }
    }

    /**
     * True when the list has two or more entries, or exactly one that is neither the -1 no-data
     * entry nor a Select entry. Examples: [Select, A] true; [Select] false; [No data] false; [A]
     * after a popup removed the placeholder true; an empty list false.
     */
    private boolean hasRealEntry(ArrayList<DistrictsDO> list) {
        return list.size() > 1 || (list.size() == 1 && list.get(0).Id != -1
                && !getString(R.string.SELECT).equalsIgnoreCase(list.get(0).Name));
    }

    /**
     * Tests the displayed label rather than mStateId, so a state restored only by id, with no name
     * found in the list, counts as not selected.
     */
    private boolean checkIfStateSelected() {
        if (tvSelectState.getText().toString().trim().equalsIgnoreCase(getString(R.string.SELECT))) {
            return false;
        } else {
            return true;
        }
    }

    private boolean checkIfDistrictSelected() {
        if (tvDistrict.getText().toString().trim().equalsIgnoreCase(getString(R.string.SELECT))) {
            return false;
        } else {
            return true;
        }
    }

    private boolean checkIfTehsilSelected() {
        if (tvTehsil.getText().toString().trim().equalsIgnoreCase(getString(R.string.SELECT))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Called when the initial chain ends with a successful village reply. The checks run top down,
     * so a state still reading Select resets district, which in turn resets tehsil and then
     * village, each to Select in grey.
     */
    private void checkSelectedValues() {
        if (!checkIfStateSelected()) {
            tvDistrict.setText(getString(R.string.SELECT));
            tvDistrict.setTextColor(getResources().getColor(R.color.DISABLED_COLOR));
        }
        if (!checkIfDistrictSelected()) {
            tvTehsil.setTextColor(getResources().getColor(R.color.DISABLED_COLOR));
            tvTehsil.setText(getString(R.string.SELECT));
        }
        if (!checkIfTehsilSelected()) {
            tvVillage.setTextColor(getResources().getColor(R.color.DISABLED_COLOR));
            tvVillage.setText(getString(R.string.SELECT));
        }
    }
}
