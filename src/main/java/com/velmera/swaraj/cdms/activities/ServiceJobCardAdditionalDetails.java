/*
 * Collects additional job-card inspection data for a tractor or farm machine: fuel tank level,
 * four tyre pressures, battery voltage and six cell gravities. It also shows the customer and
 * vehicle details from the job card passed in. The card arrives as a serializable extra, and
 * readings already on it are copied into fields. Two dialogs let the user change the readings and
 * write them back to those fields. On save the activity returns a fresh model holding only these
 * readings, plus the whole card if the customer details were edited in the child screen.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.SpinnerAdapter;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.ServiceJobCardModel;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Handles both view clicks and radio-button check changes itself, so every dialog radio button
 * registered with `this` is routed through the single onCheckedChanged switch below.
 */
public class ServiceJobCardAdditionalDetails extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Request code for the edit-customer screen; onActivityResult accepts returned data only for
     * this code.
     */
    private static final int INTENT_REQUEST_EDIT_DETAILS = 1004;
    /**
     * The full job card; replaced wholesale when the edit-customer screen returns RESULT_OK with a
     * JOB_CARD extra.
     */
    public ServiceJobCardModel serviceJobCardModel;
    TextView txtEngineNo, txtFatherName;
    private LinearLayout llJobCard, llBottom, llFrontRT, llFrontLT, llTractorRegistrationNo;
    private AppCompatTextView tvCustomerName, tvVillage, tvTractorModel, tvState, tvDistrict, tvTehsil,
            tvPhoneNo, tvPurchaseDate, txtModelTitle;
    private ImageView ivEditCustDetails;
    private AppCompatSpinner spFuelType;
    private LinearLayout llTyrePressure;
    private LinearLayout llBattaryCheck;
    private AppCompatButton btnOkay;
    /**
     * Filled from SalesManagerDA before setDetails runs, because setDetails and
     * saveAdditionalDetails index into it by spinner position.
     */
    private List<ItemDO> arrFuelLevels = new ArrayList<ItemDO>();
    /**
     * Tyre pressures; 0 means no reading yet, and the tyre dialog leaves both radio buttons
     * unchecked for a tyre at 0.
     */
    private int frontLH = 0, frontRH = 0, rearLH = 0, rearRh = 0;
    private RadioButton rdFrontLTOk, rdFrontLTNotOk, rdFrontRTOk, rdFrontRTNotOk, rdRearLTOk,
            rdRearLTNotOk, rdRearRTOk, rdRearRTNotOk;
    private EditText edtFrontLT, edtFrontRT, edtRearLT, edtRearRT;
    private LinearLayout llRearLT, llRearRT;
    private RadioButton rdBatteryOk, rdBatteryNotOk, rdCSGOk, rdCSGNotOk;
    private EditText edtRegistrationNo;
    /**
     * Cell gravity readings kept as strings; an empty string, "0" or "0.0" in cellOne counts as no
     * reading when the battery dialog opens.
     */
    private String cellOne = "", cellTwo = "", cellThree = "", cellFour = "", cellFive = "", cellSix = "";
    /**
     * Battery voltage; 0.0 means no reading, and any value above 0 preselects a radio button in
     * the battery dialog.
     */
    private Double voltage = 0.0;
    /**
     * Built fresh on each save and returned in the result intent, holding only the readings
     * gathered here.
     */
    private ServiceJobCardModel additionalDetails;
    /**
     * Replaced by the JOB_CARD_TYPE extra in initialize; a value of "C" (any case) locks the
     * registration number and hides the edit-customer icon.
     */
    private String jobType = "O";
    /**
     * Set once the edit-customer screen returns a card; back navigation and save then hand that
     * edited card back to the caller.
     */
    private boolean isCustDetailsedited = false;

    /**
     * Reads the job card and type from the intent, swaps the base header for the arrow header,
     * inflates the details layout into the base container, then loads the fuel levels before
     * filling the fields, since setDetails searches that list.
     */
    @Override
    public void initialize() {

        // The job card must come through this extra; the very next statement reads the customer
        // name from it.
        if (getIntent() != null) {
            serviceJobCardModel = (ServiceJobCardModel) getIntent().getSerializableExtra(Extras.JOB_CARD.name());
            jobType = getIntent().getStringExtra(Extras.JOB_CARD_TYPE.name());

        }

        // Only the first whitespace-separated token goes into the title. A name with a leading
        // space such as " A B" splits into ["", "A", "B"], so the title receives an empty string.
        String name = serviceJobCardModel.getCustomerName().split("\\s+")[0];

        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.TXT_ADDITIONAL_DETAIL_TITLE, name));
        llFloatingMenu.setVisibility(View.GONE);
        setDrawerEnabled(false);

        // Adding Layout to Base
        llJobCard = (LinearLayout) inflater.inflate(R.layout.activity_job_card_additional_details_new, null);
        tvCustomerName = llJobCard.findViewById(R.id.tvCustomerName);
        tvVillage = llJobCard.findViewById(R.id.tvVillage);
        tvTractorModel = llJobCard.findViewById(R.id.tvTractorModel);
        tvState = llJobCard.findViewById(R.id.tvState);
        tvDistrict = llJobCard.findViewById(R.id.tvDistrict);
        tvTehsil = llJobCard.findViewById(R.id.tvTehsil);
        tvPhoneNo = llJobCard.findViewById(R.id.tvPhoneNo);
        tvPurchaseDate = llJobCard.findViewById(R.id.tvPurchaseDate);
        spFuelType = llJobCard.findViewById(R.id.spFuelType);
        llTyrePressure = llJobCard.findViewById(R.id.llTyrePressure);
        llBattaryCheck = llJobCard.findViewById(R.id.llBattaryCheck);
        btnOkay = llJobCard.findViewById(R.id.btnOkay);
        txtModelTitle = llJobCard.findViewById(R.id.txtModelTitle);
        txtFatherName = llJobCard.findViewById(R.id.txtFatherName);
        txtEngineNo = llJobCard.findViewById(R.id.txtEngineNo);
        llBottom = llJobCard.findViewById(R.id.llBottom);
        edtRegistrationNo = llJobCard.findViewById(R.id.edtRegistrationNo);
        ivEditCustDetails = llJobCard.findViewById(R.id.ivEditCustDetails);
        llTractorRegistrationNo = llJobCard.findViewById(R.id.llTractorRegistrationNo);

        // Only the presence of the extra matters, not its value. Machinery cards get a different
        // model caption, and the bottom section, registration row and edit icon are hidden.
        if (getIntent().hasExtra(Extras.IS_MACHINERY.name())) {
            txtModelTitle.setText(getResources().getString(R.string.TEXT_FM_MODEL));
            llBottom.setVisibility(View.GONE);
            llTractorRegistrationNo.setVisibility(View.GONE);
            ivEditCustDetails.setVisibility(View.GONE);
        } else {

            // The registration number is locked and greyed when the card already has one or the
            // job type is "C"; otherwise the field stays editable and is read back on save.
            if (!TextUtils.isEmpty(serviceJobCardModel.getTractorRegistrationNo()) || jobType.equalsIgnoreCase("C")) {
                edtRegistrationNo.setText(serviceJobCardModel.getTractorRegistrationNo());
                edtRegistrationNo.setEnabled(false);
                edtRegistrationNo.setFocusable(false);
                edtRegistrationNo.setTextColor(getResources().getColor(R.color.DISABLED_COLOR));
            }

        }


        // The inflated layout fills the base activity's middle container at full width and height.
        llBaseMiddle.addView(llJobCard, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Initialize UI
        getFuelLevelMaster();
        // Must run after getFuelLevelMaster, because it matches the stored fuel level against
        // arrFuelLevels to pick the spinner position.
        setDetails();

        llBattaryCheck.setOnClickListener(this);
        llTyrePressure.setOnClickListener(this);
        btnOkay.setOnClickListener(this);
        ivEditCustDetails.setOnClickListener(this);
        llBack.setOnClickListener(this);
    }

    /**
     * Loads every fuel tank level from the data layer, binds the list to the spinner and selects
     * the first entry as the default; setDetails may move the selection afterwards.
     */
    private void getFuelLevelMaster() {
        SalesManagerDA salesManagerDAO = new SalesManagerDA();
        arrFuelLevels = salesManagerDAO.getAllFuelTankLevels();

        SpinnerAdapter adapter = new SpinnerAdapter(this, R.id.txtItem, arrFuelLevels);
        spFuelType.setAdapter(adapter);
        spFuelType.setSelection(0);
    }

    /**
     * Copies the card's text fields into the views and seeds the reading fields from the card. A
     * pressure or voltage of 0 (or "0") is treated as unrecorded and leaves the field at its
     * default.
     */
    private void setDetails() {

        tvCustomerName.setText(serviceJobCardModel.getCustomerName());
        tvVillage.setText(serviceJobCardModel.getVillage());
        tvTractorModel.setText(serviceJobCardModel.getModelName());
        tvState.setText(serviceJobCardModel.getState());
        tvDistrict.setText(serviceJobCardModel.getDistrict());
        tvTehsil.setText(serviceJobCardModel.getTehsil());
        tvPhoneNo.setText(serviceJobCardModel.getCustomerMobileNo());
        tvPurchaseDate.setText(serviceJobCardModel.getTractorPurchaseDate());
        txtFatherName.setText(serviceJobCardModel.getFatherName());
        txtEngineNo.setText(serviceJobCardModel.getEngineNo());
        edtRegistrationNo.setText(serviceJobCardModel.getTractorRegistrationNo());

        // The stored fuel level is an ItemID in text form; the loop does not break, so if several
        // entries share that ID, the last one is selected.
        if (serviceJobCardModel.getFuelLevel() != null && !TextUtils.isEmpty(serviceJobCardModel.getFuelLevel())) {
            for (int ipos = 0; ipos < arrFuelLevels.size(); ipos++) {
                if (arrFuelLevels.get(ipos).ItemID == Integer.parseInt(serviceJobCardModel.getFuelLevel())) {
                    spFuelType.setSelection(ipos);
                }
            }
        }

        // Only positive pressures are copied, so a stored 0 keeps the field at 0 and the dialog
        // shows that tyre as unanswered.
        if (serviceJobCardModel.getFrLh() > 0) {
            frontLH = serviceJobCardModel.getFrLh();
        }

        if (serviceJobCardModel.getRrLh() > 0) {
            rearLH = serviceJobCardModel.getRrLh();
        }

        if (serviceJobCardModel.getFrRh() > 0) {
            frontRH = serviceJobCardModel.getFrRh();
        }

        if (serviceJobCardModel.getRrRh() > 0) {
            rearRh = serviceJobCardModel.getRrRh();
        }

        // A voltage string of "0" is skipped like an empty one, so voltage stays 0.0 and no
        // battery radio button is preselected.
        if (!TextUtils.isEmpty(serviceJobCardModel.getBatteryVoltage()) && !serviceJobCardModel.getBatteryVoltage().equals("0")) {
            voltage = Double.parseDouble(serviceJobCardModel.getBatteryVoltage());
        }

        // Only the first cell is checked for presence; when it holds a value, all six are copied
        // as-is, even if the others are empty.
        if (!TextUtils.isEmpty(serviceJobCardModel.getCellGravity1()) && !serviceJobCardModel.getCellGravity1().equals("0")) {
            cellOne = serviceJobCardModel.getCellGravity1();
            cellTwo = serviceJobCardModel.getCellGravity2();
            cellThree = serviceJobCardModel.getCellGravity3();
            cellFour = serviceJobCardModel.getCellGravity4();
            cellFive = serviceJobCardModel.getCellGravity5();
            cellSix = serviceJobCardModel.getCellGravity6();
        }

        // Type "C" cards cannot open the customer edit screen; this hides the icon again even
        // though initialize does not hide it for that type.
        if (jobType.equalsIgnoreCase("C")) {
            ivEditCustDetails.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the tyre pressure dialog, preselects each tyre from the current pressure field and
     * writes new pressures back on Proceed. The radio-button and edit-text fields are assigned
     * here, so validateTyrPressure can only run after this dialog is opened.
     */
    public void showTyrPressurePopUp() {

        final Dialog dialog = new Dialog(ServiceJobCardAdditionalDetails.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_tyre_pressure_popup);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        // The dialog can be closed only with the cross or a valid Proceed; closing with the cross
        // keeps the previous pressures.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ImageView imgCross = (ImageView) dialog.findViewById(R.id.imgCross);
        imgCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        AppCompatButton btnProceed = dialog.findViewById(R.id.btnProceed);

        rdFrontRTNotOk = dialog.findViewById(R.id.rdFrontRTNotOk);
        rdFrontLTNotOk = dialog.findViewById(R.id.rdFrontLTNotOk);
        rdRearRTNotOk = dialog.findViewById(R.id.rdRearRTNotOk);
        rdRearLTNotOk = dialog.findViewById(R.id.rdRearLTNotOk);
        rdFrontRTOk = dialog.findViewById(R.id.rdFrontRTOk);
        rdFrontLTOk = dialog.findViewById(R.id.rdFrontLTOk);
        rdRearRTOk = dialog.findViewById(R.id.rdRearRTOk);
        rdRearLTOk = dialog.findViewById(R.id.rdRearLTOk);
        edtFrontLT = dialog.findViewById(R.id.edtFrontLT);
        edtRearLT = dialog.findViewById(R.id.edtRearLT);
        edtFrontRT = dialog.findViewById(R.id.edtFrontRT);
        edtRearRT = dialog.findViewById(R.id.edtRearRT);

        llFrontLT = dialog.findViewById(R.id.llFrontLT);
        llFrontRT = dialog.findViewById(R.id.llFrontRT);
        llRearLT = dialog.findViewById(R.id.llRearLT);
        llRearRT = dialog.findViewById(R.id.llRearRT);

        // Listeners are attached before the preselection below, so checking a Not OK button here
        // fires onCheckedChanged and shows that tyre's input row.
        rdFrontRTNotOk.setOnCheckedChangeListener(this);
        rdFrontLTNotOk.setOnCheckedChangeListener(this);
        rdRearRTNotOk.setOnCheckedChangeListener(this);
        rdRearLTNotOk.setOnCheckedChangeListener(this);
        rdFrontRTOk.setOnCheckedChangeListener(this);
        rdFrontLTOk.setOnCheckedChangeListener(this);
        rdRearRTOk.setOnCheckedChangeListener(this);
        rdRearLTOk.setOnCheckedChangeListener(this);

        // Front tyres count as OK for 26 to 28 inclusive. For example, a stored 30 checks Not OK
        // and puts "30" into the input, while 27 just checks OK.
        if (frontLH > 0) {

            if (frontLH >= 26 && frontLH <= 28) {
                rdFrontLTOk.setChecked(true);
            } else {
                rdFrontLTNotOk.setChecked(true);
                edtFrontLT.setText(String.valueOf(frontLH));

            }
        }

        // Rear tyres use an OK band of 12 to 16 inclusive, so a stored 18 opens as Not OK with
        // "18" in the input.
        if (rearLH > 0) {
            if (rearLH >= 12 && rearLH <= 16) {
                rdRearLTOk.setChecked(true);
            } else {
                rdRearLTNotOk.setChecked(true);
                edtRearLT.setText(String.valueOf(rearLH));

            }
        }

        if (frontRH > 0) {

            if (frontRH >= 26 && frontRH <= 28) {
                rdFrontRTOk.setChecked(true);
            } else {
                rdFrontRTNotOk.setChecked(true);
                edtFrontRT.setText(String.valueOf(frontRH));
            }
        }

        if (rearRh > 0) {
            if (rearRh >= 12 && rearRh <= 16) {
                rdRearRTOk.setChecked(true);
            } else {
                rdRearRTNotOk.setChecked(true);
                edtRearRT.setText(String.valueOf(rearRh));
            }
        }


        // Runs only after validation passes. Each tyre then takes either the typed number (Not OK)
        // or a fresh random value inside its OK band, and is written to both the field and the job
        // card.
        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (validateTyrPressure()) {

                    if (rdFrontRTNotOk.isChecked()) {
                        frontRH = Integer.parseInt(edtFrontRT.getText().toString().trim());
                        serviceJobCardModel.setFrRh(frontRH);
                    } else if (rdFrontRTOk.isChecked()) {
                        // An OK front tyre gets randInt(26, 28), one of 26, 27 or 28. Pressing
                        // Proceed again with OK selected replaces any earlier value with a new
                        // random one.
                        frontRH = randInt(26, 28);
                        serviceJobCardModel.setFrRh(frontRH);
                    }

                    if (rdFrontLTNotOk.isChecked()) {
                        frontLH = Integer.parseInt(edtFrontLT.getText().toString().trim());
                        serviceJobCardModel.setFrLh(frontLH);
                    } else if (rdFrontLTOk.isChecked()) {
                        frontLH = randInt(26, 28);
                        serviceJobCardModel.setFrLh(frontLH);

                    }

                    if (rdRearLTNotOk.isChecked()) {
                        rearLH = Integer.parseInt(edtRearLT.getText().toString().trim());
                        serviceJobCardModel.setRrLh(rearLH);
                    } else if (rdRearLTOk.isChecked()) {
                        // Rear OK values come from randInt(12, 16), one of 12 to 16 inclusive.
                        rearLH = randInt(12, 16);
                        serviceJobCardModel.setRrLh(rearLH);
                    }

                    if (rdRearRTNotOk.isChecked()) {
                        rearRh = Integer.parseInt(edtRearRT.getText().toString().trim());
                        serviceJobCardModel.setRrRh(rearRh);
                    } else if (rdRearRTOk.isChecked()) {
                        rearRh = randInt(12, 16);
                        serviceJobCardModel.setRrRh(rearRh);
                    }

                    dialog.dismiss();
                }


            }
        });

        dialog.show();

    }

    /**
     * Checks in a fixed order: a choice for front right, front left, rear right and rear left,
     * then a non-blank number in every visible input row. It shows one alert for the first failure
     * only and returns false.
     */
    public boolean validateTyrPressure() {

        if (!rdFrontRTNotOk.isChecked() && !rdFrontRTOk.isChecked()) {
            showPopup(this, getResources().getString(R.string.ALERT), getResources().getString(R.string.MSG_SELECT_FRONT_RIGHT_TP), getResources().getString(R.string.OK), "", "");
            return false;
        } else if (!rdFrontLTNotOk.isChecked() && !rdFrontLTOk.isChecked()) {
            showPopup(this, getResources().getString(R.string.ALERT), getResources().getString(R.string.MSG_SELECT_FRONT_LEFT_TP), getResources().getString(R.string.OK), "", "");
            return false;
        } else if (!rdRearRTNotOk.isChecked() && !rdRearRTOk.isChecked()) {
            showPopup(this, getResources().getString(R.string.ALERT), getResources().getString(R.string.MSG_SELECT_REAR_RIGHT_TP), getResources().getString(R.string.OK), "", "");
            return false;
        } else if (!rdRearLTNotOk.isChecked() && !rdRearLTOk.isChecked()) {
            showPopup(this, getResources().getString(R.string.ALERT), getResources().getString(R.string.MSG_SELECT_REAR_LEFT_TP), getResources().getString(R.string.OK), "", "");
            return false;
        } else if (llFrontRT.getVisibility() == View.VISIBLE && TextUtils.isEmpty(edtFrontRT.getText().toString().trim())) {
            showPopup(this, getResources().getString(R.string.ALERT), getResources().getString(R.string.MSG_ENTER_FRONT_RIGHT_TP), getResources().getString(R.string.OK), "", "");
            return false;
        } else if (llFrontLT.getVisibility() == View.VISIBLE && TextUtils.isEmpty(edtFrontLT.getText().toString().trim())) {
            showPopup(this, getResources().getString(R.string.ALERT), getResources().getString(R.string.MSG_ENTER_FRONT_LEFT_TP), getResources().getString(R.string.OK), "", "");
            return false;
        } else if (llRearRT.getVisibility() == View.VISIBLE && TextUtils.isEmpty(edtRearRT.getText().toString().trim())) {
            showPopup(this, getResources().getString(R.string.ALERT), getResources().getString(R.string.MSG_ENTER_REAR_RIGHT_TP), getResources().getString(R.string.OK), "", "");
            return false;
        } else if (llRearLT.getVisibility() == View.VISIBLE && TextUtils.isEmpty(edtRearLT.getText().toString().trim())) {
            showPopup(this, getResources().getString(R.string.ALERT), getResources().getString(R.string.MSG_ENTER_REAR_LEFT_TP), getResources().getString(R.string.OK), "", "");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Requires a choice for both the voltage and the cell gravity question, and alerts on the
     * first one missing. It reads fields set by showBatteryPopUp, so it can only run after that
     * dialog is built.
     */
    public boolean validateBatteryCheck() {

        if (!rdBatteryOk.isChecked() && !rdBatteryNotOk.isChecked()) {
            showPopup(this, getResources().getString(R.string.ALERT), getResources().getString(R.string.MSG_SELECT_BATTERY_VOLATAGE), getResources().getString(R.string.OK), "", "");
            return false;
        } else if (!rdCSGNotOk.isChecked() && !rdCSGOk.isChecked()) {
            showPopup(this, getResources().getString(R.string.ALERT), getResources().getString(R.string.MSG_SELECT_CSG), getResources().getString(R.string.OK), "", "");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds the battery dialog, preselects the voltage and gravity answers from the current
     * fields and, on Save, fills those fields with random values inside the band of the chosen
     * answer.
     */
    public void showBatteryPopUp() {

        final Dialog dialog = new Dialog(ServiceJobCardAdditionalDetails.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_additional_battery_check_popup);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ImageView imgCross = (ImageView) dialog.findViewById(R.id.imgCross);
        imgCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The Save listener is attached before the radio-button fields are assigned below; it
        // reads them only when clicked, by which time they are set.
        AppCompatButton btnSave = dialog.findViewById(R.id.btnSave);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (validateBatteryCheck()) {
                    // Switches the app locale to English while values are generated; the saved
                    // language is restored after the dialog closes.
                    changeLocale("en");

                    // Not OK gives each cell its own lower bound but the same upper bound of 1189,
                    // so every value falls below the 1190 start of the OK band.
                    if (rdCSGNotOk.isChecked()) {
                        cellOne = randInt(800, 1189) + "";
                        cellTwo = randInt(700, 1189) + "";
                        cellThree = randInt(600, 1189) + "";
                        cellFour = randInt(750, 1189) + "";
                        cellFive = randInt(850, 1189) + "";
                        cellSix = randInt(900, 1189) + "";
                    } else if (rdCSGOk.isChecked()) {
                        // OK gives each of the six cells an independent value in 1190 to 1240
                        // inclusive, the same band used to preselect OK when reopening.
                        cellOne = randInt(1190, 1240) + "";
                        cellTwo = randInt(1190, 1240) + "";
                        cellThree = randInt(1190, 1240) + "";

                        cellFour = randInt(1190, 1240) + "";
                        cellFive = randInt(1190, 1240) + "";
                        cellSix = randInt(1190, 1240) + "";

                    }

                    // randFloat returns a value in [11.9, 12.8), which is formatted to two
                    // decimals with a dot separator and parsed back. For example, 12.3461 becomes
                    // "12.35" and then 12.35.
                    if (rdBatteryOk.isChecked()) {
                        final String voltageString = String.format(Locale.US, "%.2f", randFloat(11.9, 12.8));
                        voltage = Double.valueOf(voltageString);
                        serviceJobCardModel.setBatteryVoltage(String.valueOf(voltage));

                    } else if (rdBatteryNotOk.isChecked()) {
                        // Not OK voltages come from [8.00, 11.00), below the 11.90 lower limit
                        // used for OK preselection.
                        final String voltageString = String.format(Locale.US, "%.2f", randFloat(8.00, 11.00));
                        voltage = Double.valueOf(voltageString);
                        serviceJobCardModel.setBatteryVoltage(String.valueOf(voltage));
                    }

                    // The language restore reads the selected language ID from preferences,
                    // converts it with StringUtils.getInt and maps it through loadData before
                    // calling changeLocale.
                    dialog.dismiss();
                    //here we again set the language to selected language
                    changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                }
            }
        });

        // These fields are reassigned each time the dialog opens, so validateBatteryCheck always
        // reads the buttons of the most recent dialog.
        rdBatteryOk = (RadioButton) dialog.findViewById(R.id.rdBatteryOk);
        rdBatteryNotOk = (RadioButton) dialog.findViewById(R.id.rdBatteryNotOk);
        rdCSGOk = (RadioButton) dialog.findViewById(R.id.rdCSGOk);
        rdCSGNotOk = (RadioButton) dialog.findViewById(R.id.rdCSGNotOk);

        // Voltages from 11.90 to 12.80 inclusive preselect OK. For example, 12.5 checks OK and
        // 10.2 checks Not OK.
        if (voltage > 0) {
            if (voltage >= 11.90 && voltage <= 12.80) {
                rdBatteryOk.setChecked(true);
                rdBatteryNotOk.setChecked(false);
            } else {
                rdBatteryNotOk.setChecked(true);
                rdBatteryOk.setChecked(false);
            }

        }

        // Only the first cell decides the gravity answer. A cellOne of "1205" checks OK, while
        // "1100" checks Not OK.
        if (!TextUtils.isEmpty(cellOne) && !cellOne.equalsIgnoreCase("0") && !cellOne.equalsIgnoreCase("0.0")) {

            if (Double.parseDouble(cellOne) >= 1190 && Double.parseDouble(cellOne) <= 1240) {
                rdCSGOk.setChecked(true);
                rdCSGNotOk.setChecked(false);
            } else {
                rdCSGOk.setChecked(false);
                rdCSGNotOk.setChecked(true);
            }

        }
        // Listeners are attached after preselection; onCheckedChanged has no cases for these IDs,
        // so they cause no visible change.
        rdBatteryOk.setOnCheckedChangeListener(this);
        rdBatteryNotOk.setOnCheckedChangeListener(this);
        rdCSGOk.setOnCheckedChangeListener(this);
        rdCSGNotOk.setOnCheckedChangeListener(this);
        dialog.show();
    }

    /**
     * Returns the edited job card only when customer details changed; otherwise the activity
     * finishes without setting a result, and the readings gathered here are not returned.
     */
    @Override
    public void onBackPressed() {

        if (isCustDetailsedited) {
            Intent intent = new Intent();
            intent.putExtra(Extras.JOB_CARD.name(), serviceJobCardModel);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Dispatches clicks for the two reading rows, save, the edit icon and the header back arrow;
     * the back arrow repeats the onBackPressed logic.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.llTyrePressure:
                showTyrPressurePopUp();
                break;

            case R.id.llBattaryCheck:
                showBatteryPopUp();
                break;

            case R.id.btnOkay:
                saveAdditionalDetails();
                break;

            // Opens the edit screen with the current card; the result arrives in onActivityResult
            // under INTENT_REQUEST_EDIT_DETAILS.
            case R.id.ivEditCustDetails:
                Intent intent = new Intent(ServiceJobCardAdditionalDetails.this, JobCardEditCustomerDetailsActivity.class);
                intent.putExtra(Extras.JOB_CARD.name(), serviceJobCardModel);
                startActivityForResult(intent, INTENT_REQUEST_EDIT_DETAILS);
                break;

            // Same as onBackPressed: the edited card is returned only if isCustDetailsedited is
            // set.
            case R.id.llBack:

                if (isCustDetailsedited) {
                    Intent intentt = new Intent();
                    intentt.putExtra(Extras.JOB_CARD.name(), serviceJobCardModel);
                    setResult(RESULT_OK, intentt);
                }
                finish();
                break;

        }
    }

    /**
     * Ignores any non-OK result. For the edit request, it replaces the whole card, marks it edited
     * and refreshes the customer views.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == INTENT_REQUEST_EDIT_DETAILS) {
            if (data.hasExtra(Extras.JOB_CARD.name())) {
                // The returned card replaces the local one, including any pressure or battery
                // values the tyre dialog had already written into it.
                serviceJobCardModel = (ServiceJobCardModel) data.getExtras().getSerializable(Extras.JOB_CARD.name());
                isCustDetailsedited = true;
                updateDetails();
            }
        }
    }

    /**
     * Refreshes only the customer fields the edit screen can change; the model, purchase date and
     * engine number views are left as they are.
     */
    private void updateDetails() {
        tvCustomerName.setText(serviceJobCardModel.getCustomerName());
        tvVillage.setText(serviceJobCardModel.getVillage());
        tvState.setText(serviceJobCardModel.getState());
        tvDistrict.setText(serviceJobCardModel.getDistrict());
        tvTehsil.setText(serviceJobCardModel.getTehsil());
        tvPhoneNo.setText(serviceJobCardModel.getCustomerMobileNo());
        txtFatherName.setText(serviceJobCardModel.getFatherName());
    }

    /**
     * Packs the current field values into a new model rather than the job card. Unrecorded
     * readings go out as their defaults: 0 pressures, empty cell strings and a voltage of "0.0".
     */
    private void saveAdditionalDetails() {
        additionalDetails = new ServiceJobCardModel();

        additionalDetails.setTractorRegistrationNo(edtRegistrationNo.getText().toString().trim());
        // The fuel level is saved as the ItemID of the selected spinner entry in text form, the
        // same form setDetails parses back.
        additionalDetails.setFuelLevel(String.valueOf(arrFuelLevels.get(spFuelType.getSelectedItemPosition()).ItemID));

        additionalDetails.setFrLh(frontLH);
        additionalDetails.setFrRh(frontRH);
        additionalDetails.setRrLh(rearLH);

        additionalDetails.setRrRh(rearRh);

        additionalDetails.setCellGravity1(cellOne);
        additionalDetails.setCellGravity2(cellTwo);
        additionalDetails.setCellGravity3(cellThree);
        additionalDetails.setCellGravity4(cellFour);
        additionalDetails.setCellGravity5(cellFive);
        additionalDetails.setCellGravity6(cellSix);
        additionalDetails.setBatteryVoltage(String.valueOf(voltage));

        Intent intent = new Intent();
        intent.putExtra(Extras.ADDED_ADDITIONAL_DETAILS.name(), additionalDetails);
        // The full card rides along only when customer details were edited, so the caller receives
        // both extras in that case and only the readings otherwise.
        if (isCustDetailsedited) {
            intent.putExtra(Extras.JOB_CARD.name(), serviceJobCardModel);
        }
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * Shows a tyre's input row when its Not OK button becomes checked and hides it when its OK
     * button does. Unchecking events are ignored, since the paired button's checking event handles
     * the row.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.rdFrontRTNotOk:
                if (isChecked) {
                    llFrontRT.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.rdFrontLTNotOk:
                if (isChecked) {
                    llFrontLT.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rdRearRTNotOk:
                if (isChecked) {
                    llRearRT.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.rdRearLTNotOk:
                if (isChecked) {
                    llRearLT.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.rdFrontRTOk:
                if (isChecked) {
                    llFrontRT.setVisibility(View.GONE);
                }
                break;
            case R.id.rdFrontLTOk:
                if (isChecked) {
                    llFrontLT.setVisibility(View.GONE);
                }
                break;

            case R.id.rdRearRTOk:
                if (isChecked) {
                    llRearRT.setVisibility(View.GONE);
                }
                break;
            case R.id.rdRearLTOk:
                if (isChecked) {
                    llRearLT.setVisibility(View.GONE);
                }
                break;


        }
    }

    /**
     * Returns a whole number from min to max inclusive. For example, randInt(26, 28) computes
     * nextInt(3) + 26, giving 26, 27 or 28.
     */
    public static int randInt(int min, int max) {
        Random rand = new Random();
        return rand.nextInt((max - min) + 1) + min;
    }

    /**
     * Returns a value from min up to but not including max, using one random float in [0, 1). For
     * example, 0.5 with 11.9 to 12.8 gives about 12.35.
     */
    public static double randFloat(double min, double max) {
        return min + new Random().nextFloat() * (max - min);
    }

}
