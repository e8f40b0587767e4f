/*
 * Shows and edits the OE component details of one tractor during a stock transfer and returns them
 * to the calling screen. initialize builds the screen and loads the component make lists and the
 * front and rear tyre size lists on a background thread. Back on the UI thread, it fills each
 * make, serial and size view from the TractorDo passed as the "object" extra and records which
 * list index each stored entry matches. With the "Flag" extra equal to "N", the make and size
 * views open picker dialogs that update the shared selected-position fields; otherwise the serial
 * fields are disabled. Proceed runs validate, then loadData turns the views and positions into
 * OeEditDO entries, which are returned with result code 777.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.constants.AppConstants;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.objects.OeEditDO;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.objects.TyreSizesDO;

import java.util.ArrayList;

/**
 * Uses views and helpers from BaseActivity, such as inflater, llBaseMiddle, llBack and
 * showCustomDialog, and adds its layout into llBaseMiddle instead of setting a content view of its
 * own.
 */
public class StockTransferOEDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each make view is both the tap target for its picker and the source of the OEMake text that
     * loadData saves; the four tyre specification views hold the chosen size text that loadData
     * copies into Specification.
     */
    private TextView tvAlternatorMake, tvBatteryMake, tvHydroPumpMake, tvInjectPumpMake, tvStartMotorMake, tvStreeringMake, tvLFTyreMake, tvRFTyreMake, tvLRTyreMake, tvRRTyreMake, tvProceed,tvRRTyreSpecification,tvLRTyreSpecification,tvRFTyreSpecification,tvLFTyreSpecification;
    private RelativeLayout rlOEDetail;
    /**
     * Serial number inputs, one per component and per tyre position; they are disabled unless the
     * Flag extra is N.
     */
    private EditText etAlternatorSerialNumber, etBatterySerialNumber, etHydroPumpSerialNumber, etInjectPumpSerialNumber, etStartMotorSerialNumber, etStreeringSerialNumber, etLFTyreSerialNumber, etRFTyreSerialNumber, etLRTyreSerialNumber, etRRTyreSerialNumber;
    private TractorDo tractorDo;
    /**
     * Indexes into the matching make or size list, set either by matching the incoming TractorDo
     * in initialize or by a dialog pick. They start at 0, so loadData uses list index 0 for any
     * field whose position was never set. The two front tyre positions are always written
     * together, and so are the two rear ones.
     */
    private int selectedAlternatorPos,selectedBatteryPos,selectedHydroPos,selectedInjPumpPos,selectedStartMotorPos,selectedSteeringPos,selectedLFTyrePos,selectedRFTyrePos,selectedLRTyrePos,selectedRRTyrePos,selectedLFTyreSpecPos,selectedRFTyreSpecPos,selectedLRTyreSpecPos,selectedRRTyreSpecPos;
    /**
     * Result list built by loadData and sent back in the OEDetails extra; it stays null until
     * Proceed passes validation.
     */
    private ArrayList<OeEditDO> arrOeEditDOs;
    /**
     * Starts as an empty list, so the click handlers, which require a non-empty list, open no
     * dialog until the background load replaces it.
     */
    private ArrayList<OeEditDO> arrAlternatorMakes = new ArrayList<>();
    private ArrayList<OeEditDO> arrBatteryMakes = new ArrayList<>();
    private ArrayList<OeEditDO> arrHydroPumpMakes = new ArrayList<>();
    private ArrayList<OeEditDO> arrInjectPumpMakes = new ArrayList<>();
    private ArrayList<OeEditDO> arrStartMotorrMakes = new ArrayList<>();
    private ArrayList<OeEditDO> arrSteeringMakes = new ArrayList<>();
    /**
     * One make list serves all four tyre positions.
     */
    private ArrayList<OeEditDO> arrTyreMakes = new ArrayList<>();
    /**
     * Size lists filled from getAllTyreSizes, one for front positions and one for rear positions.
     */
    private ArrayList<TyreSizesDO> arrTyreFrontSizes = new ArrayList<>();
    private ArrayList<TyreSizesDO> arrTyreRareSizes = new ArrayList<>();
    /**
     * Value of the Flag extra; it stays empty when the extra is absent, and that sends initialize
     * into the read-only branch.
     */
    private String strFlag = "";

    /**
     * Builds the screen in this order: base header set-up, inflation of new_oe_details, the
     * background data load, edit or read-only mode chosen by flag, and finally attaching the
     * layout. The flag is read before the thread starts because the mode branch at the end needs
     * it at once. The TractorDo is read only after the lists have loaded.
     */
    @Override
    public void initialize() {

        // Replaces the base screen's main header and floating menu with the back-arrow header
        // carrying the OE details title, and turns off the drawer for this screen.
        llBaseHeader.setVisibility(View.GONE);
        llFloatingMenu.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_oedetails));
        ivNotificationArrow.setVisibility(View.GONE);
        llArrowBadge.setVisibility(View.GONE);
        setDrawerEnabled(false);

        // Inflated without a parent; it joins the view hierarchy only when it is added to
        // llBaseMiddle at the end of initialize, after every listener is set.
        rlOEDetail = (RelativeLayout) inflater.inflate(R.layout.new_oe_details, null);
        tvAlternatorMake = (TextView) rlOEDetail.findViewById(R.id.tvAlternatorMake);
        tvBatteryMake = (TextView) rlOEDetail.findViewById(R.id.tvBatteryMake);
        tvHydroPumpMake = (TextView) rlOEDetail.findViewById(R.id.tvHydroPumpMake);
        tvInjectPumpMake = (TextView) rlOEDetail.findViewById(R.id.tvInjectPumpMake);
        tvStartMotorMake = (TextView) rlOEDetail.findViewById(R.id.tvStartMotorMake);
        tvStreeringMake = (TextView) rlOEDetail.findViewById(R.id.tvStreeringMake);
        tvLFTyreMake = (TextView) rlOEDetail.findViewById(R.id.tvLFTyreMake);
        tvRFTyreMake = (TextView) rlOEDetail.findViewById(R.id.tvRFTyreMake);
        tvLRTyreMake = (TextView) rlOEDetail.findViewById(R.id.tvLRTyreMake);
        tvRRTyreMake = (TextView) rlOEDetail.findViewById(R.id.tvRRTyreMake);
        tvProceed = (TextView) rlOEDetail.findViewById(R.id.tvProceed);

        etAlternatorSerialNumber = (EditText) rlOEDetail.findViewById(R.id.etAlternatorSerialNumber);
        etBatterySerialNumber = (EditText) rlOEDetail.findViewById(R.id.etBatterySerialNumber);
        etHydroPumpSerialNumber = (EditText) rlOEDetail.findViewById(R.id.etHydroPumpSerialNumber);
        etInjectPumpSerialNumber = (EditText) rlOEDetail.findViewById(R.id.etInjectPumpSerialNumber);
        etStartMotorSerialNumber = (EditText) rlOEDetail.findViewById(R.id.etStartMotorSerialNumber);
        etStreeringSerialNumber = (EditText) rlOEDetail.findViewById(R.id.etStreeringSerialNumber);
        etLFTyreSerialNumber = (EditText) rlOEDetail.findViewById(R.id.etLFTyreSerialNumber);
        etRFTyreSerialNumber = (EditText) rlOEDetail.findViewById(R.id.etRFTyreSerialNumber);
        etLRTyreSerialNumber = (EditText) rlOEDetail.findViewById(R.id.etLRTyreSerialNumber);
        etRRTyreSerialNumber = (EditText) rlOEDetail.findViewById(R.id.etRRTyreSerialNumber);

        tvRRTyreSpecification = (TextView) rlOEDetail.findViewById(R.id.tvRRTyreSpecification);
        tvLRTyreSpecification = (TextView) rlOEDetail.findViewById(R.id.tvLRTyreSpecification);
        tvRFTyreSpecification = (TextView) rlOEDetail.findViewById(R.id.tvRFTyreSpecification);
        tvLFTyreSpecification = (TextView) rlOEDetail.findViewById(R.id.tvLFTyreSpecification);

        // Back leaves without calling setResult, so the caller gets no OEDetails extra and, by
        // Android's default, RESULT_CANCELED instead of 777.
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Read synchronously, before the loading thread starts, because the edit or read-only
        // branch further down depends on it.
        if(getIntent().hasExtra("Flag")){
            strFlag = getIntent().getExtras().getString("Flag");
        }

        // Clears the field when its whole content is a single dot or space
        etBatterySerialNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Replacing the text with an empty string fires onTextChanged again, but empty
                // text matches neither branch, so the rewrite stops after one round. Only text
                // that is exactly one dot or exactly one space is cleared; "1.2" or " 7" pass
                // unchanged.
                if(s!=null){
                    if(s.toString().equals(".")){
                        etBatterySerialNumber.setText(s.toString().replace(".",""));
                    }else if(s.toString().equals(" ")){
                        etBatterySerialNumber.setText(s.toString().replace(" ",""));
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // This catch covers only creating and starting the thread; exceptions thrown inside run
        // happen on the new thread and do not reach this block.
        try {
            // Runs the nine data reads off the UI thread. initialize returns before they finish,
            // so the screen first appears with empty fields and is filled later.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // Each lookup uses a fresh SalesManagerDA and replaces the field instead of
                    // adding to it. Every later use of these fields first checks for null and for
                    // a non-empty list.
                    arrAlternatorMakes = new SalesManagerDA().getAllOEMakes(AppConstants.ALTERNATOR);
                    arrBatteryMakes = new SalesManagerDA().getAllOEMakes(AppConstants.BATTERY);
                    arrHydroPumpMakes = new SalesManagerDA().getAllOEMakes(AppConstants.HYDRO_PUMP);
                    arrInjectPumpMakes = new SalesManagerDA().getAllOEMakes(AppConstants.INJECT_PUMP);
                    arrStartMotorrMakes = new SalesManagerDA().getAllOEMakes(AppConstants.START_MOTOR);
                    arrSteeringMakes = new SalesManagerDA().getAllOEMakes(AppConstants.STEERING);
                    arrTyreMakes = new SalesManagerDA().getAllOEMakes(AppConstants.TYRE);
                    arrTyreFrontSizes = new SalesManagerDA().getAllTyreSizes(AppConstants.FRONT_POSITION);
                    arrTyreRareSizes = new SalesManagerDA().getAllTyreSizes(AppConstants.RARE_POSITION);

                    // View updates must run on the UI thread. Posting them after all nine reads
                    // means every list is in place before the stored entries are matched against
                    // it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // The tractor is taken from the object extra only here; without that
                            // extra, tractorDo stays null and every field stays blank.
                            if (getIntent().hasExtra("object")) {
                                tractorDo = (TractorDo) getIntent().getExtras().getSerializable("object");
                            }

                            if (tractorDo != null) {
                                // Each stored OeEditDO is dispatched by GroupId: 1 to 6 are single
                                // components, and 7 is a tyre whose position comes from
                                // TyreTypeId.
                                if (tractorDo.arrOEDetails != null && tractorDo.arrOEDetails.size() > 0) {

                                    for (int i = 0; i < tractorDo.arrOEDetails.size(); i++) {
                                        switch (tractorDo.arrOEDetails.get(i).GroupId) {

                                            case 1:

                                                    // Finds the list index whose Id equals the stored
                                                    // Id. The loop has no break, so with duplicate Ids
                                                    // the last match wins, and with no match the
                                                    // position keeps its old value. Example: list Ids 4,
                                                    // 9, 12 and stored Id 9 set selectedAlternatorPos to
                                                    // 1.
                                                    if(arrAlternatorMakes != null && arrAlternatorMakes.size() >0){
                                                        for (int j = 0; j < arrAlternatorMakes.size(); j++) {
                                                            if(tractorDo.arrOEDetails.get(i).Id == arrAlternatorMakes.get(j).Id){
                                                                selectedAlternatorPos = j;
                                                            }
                                                        }
                                                    }

                                                // The label shows the stored OEMake text, not the
                                                // list entry's Name; the dialog's tick and
                                                // loadData's OEMake both start from this stored
                                                // text.
                                                tvAlternatorMake.setText(tractorDo.arrOEDetails.get(i).OEMake);
                                                etAlternatorSerialNumber.setText(tractorDo.arrOEDetails.get(i).SerialNumber);

                                                break;
                                            case 2:

                                                // Battery, hydro pump, inject pump, start motor and
                                                // steering repeat the alternator pattern, each with
                                                // its own list, position field, label and serial
                                                // input.
                                                if(arrBatteryMakes != null && arrBatteryMakes.size() >0){
                                                    for (int j = 0; j < arrBatteryMakes.size(); j++) {
                                                        if(tractorDo.arrOEDetails.get(i).Id == arrBatteryMakes.get(j).Id){
                                                            selectedBatteryPos = j;
                                                        }
                                                    }
                                                }

                                                tvBatteryMake.setText(tractorDo.arrOEDetails.get(i).OEMake);
                                                etBatterySerialNumber.setText(tractorDo.arrOEDetails.get(i).SerialNumber);

                                                break;
                                            case 3:

                                                if(arrHydroPumpMakes != null && arrHydroPumpMakes.size() >0){
                                                    for (int j = 0; j < arrHydroPumpMakes.size(); j++) {
                                                        if(tractorDo.arrOEDetails.get(i).Id == arrHydroPumpMakes.get(j).Id){
                                                            selectedHydroPos = j;
                                                        }
                                                    }
                                                }

                                                tvHydroPumpMake.setText(tractorDo.arrOEDetails.get(i).OEMake);
                                                etHydroPumpSerialNumber.setText(tractorDo.arrOEDetails.get(i).SerialNumber);

                                                break;
                                            case 4:

                                                if(arrInjectPumpMakes != null && arrInjectPumpMakes.size() >0){
                                                    for (int j = 0; j < arrInjectPumpMakes.size(); j++) {
                                                        if(tractorDo.arrOEDetails.get(i).Id == arrInjectPumpMakes.get(j).Id){
                                                            selectedInjPumpPos = j;
                                                        }
                                                    }
                                                }

                                                tvInjectPumpMake.setText(tractorDo.arrOEDetails.get(i).OEMake);
                                                etInjectPumpSerialNumber.setText(tractorDo.arrOEDetails.get(i).SerialNumber);

                                                break;
                                            case 5:

                                                if(arrStartMotorrMakes != null && arrStartMotorrMakes.size() >0){
                                                    for (int j = 0; j < arrStartMotorrMakes.size(); j++) {
                                                        if(tractorDo.arrOEDetails.get(i).Id == arrStartMotorrMakes.get(j).Id){
                                                            selectedStartMotorPos = j;
                                                        }
                                                    }
                                                }

                                                tvStartMotorMake.setText(tractorDo.arrOEDetails.get(i).OEMake);
                                                etStartMotorSerialNumber.setText(tractorDo.arrOEDetails.get(i).SerialNumber);

                                                break;
                                            case 6:

                                                if(arrSteeringMakes != null && arrSteeringMakes.size() >0){
                                                    for (int j = 0; j < arrSteeringMakes.size(); j++) {
                                                        if(tractorDo.arrOEDetails.get(i).Id == arrSteeringMakes.get(j).Id){
                                                            selectedSteeringPos = j;
                                                        }
                                                    }
                                                }

                                                tvStreeringMake.setText(tractorDo.arrOEDetails.get(i).OEMake);
                                                etStreeringSerialNumber.setText(tractorDo.arrOEDetails.get(i).SerialNumber);

                                                break;
                                            case 7:
                                                // TyreTypeId codes 1 to 4 mean left front, right
                                                // front, left rear and right rear, the same codes
                                                // loadData writes. A left front entry sets both
                                                // front make positions and both front size
                                                // positions, because the pickers keep both fronts on
                                                // one choice.
                                                if(tractorDo.arrOEDetails.get(i).TyreTypeId.equalsIgnoreCase("1")) {

                                                    if(arrTyreMakes != null && arrTyreMakes.size() >0){
                                                        for (int j = 0; j < arrTyreMakes.size(); j++) {
                                                            if(tractorDo.arrOEDetails.get(i).Id == arrTyreMakes.get(j).Id){
                                                                selectedLFTyrePos = j;
                                                                selectedRFTyrePos = j;
                                                            }
                                                        }
                                                    }

                                                    if(arrTyreFrontSizes != null && arrTyreFrontSizes.size() >0){
                                                        for (int j = 0; j < arrTyreFrontSizes.size(); j++) {
                                                            if(tractorDo.arrOEDetails.get(i).Specification.equalsIgnoreCase(arrTyreFrontSizes.get(j).Size)){
                                                                selectedLFTyreSpecPos = j;
                                                                selectedRFTyreSpecPos = j;
                                                            }
                                                        }
                                                    }

                                                    tvLFTyreMake.setText(tractorDo.arrOEDetails.get(i).OEMake);
                                                    etLFTyreSerialNumber.setText(tractorDo.arrOEDetails.get(i).SerialNumber);
                                                    tvLFTyreSpecification.setText(tractorDo.arrOEDetails.get(i).Specification);

                                                }else if(tractorDo.arrOEDetails.get(i).TyreTypeId.equalsIgnoreCase("2")){
                                                    // A right front entry only fills its own views; its
                                                    // positions come from the left front entry, which
                                                    // shares them.
                                                    tvRFTyreMake.setText(tractorDo.arrOEDetails.get(i).OEMake);
                                                    etRFTyreSerialNumber.setText(tractorDo.arrOEDetails.get(i).SerialNumber);
                                                    tvRFTyreSpecification.setText(tractorDo.arrOEDetails.get(i).Specification);

                                                }else if(tractorDo.arrOEDetails.get(i).TyreTypeId.equalsIgnoreCase("3")){
                                                    // A left rear entry sets both rear make positions,
                                                    // in the same way the left front entry sets both
                                                    // front ones.
                                                    if(arrTyreMakes != null && arrTyreMakes.size() >0){
                                                        for (int j = 0; j < arrTyreMakes.size(); j++) {
                                                            if(tractorDo.arrOEDetails.get(i).Id == arrTyreMakes.get(j).Id){
                                                                selectedLRTyrePos = j;
                                                                selectedRRTyrePos = j;
                                                            }
                                                        }
                                                    }

                                                    if(arrTyreFrontSizes != null && arrTyreFrontSizes.size() >0){
                                                        for (int j = 0; j < arrTyreFrontSizes.size(); j++) {
                                                            if(tractorDo.arrOEDetails.get(i).Specification.equalsIgnoreCase(arrTyreFrontSizes.get(j).Size)){
                                                                selectedLRTyreSpecPos = j;
                                                                selectedRRTyreSpecPos = j;
                                                            }
                                                        }
                                                    }

                                                    tvLRTyreMake.setText(tractorDo.arrOEDetails.get(i).OEMake);
                                                    etLRTyreSerialNumber.setText(tractorDo.arrOEDetails.get(i).SerialNumber);
                                                    tvLRTyreSpecification.setText(tractorDo.arrOEDetails.get(i).Specification);

                                                }else if(tractorDo.arrOEDetails.get(i).TyreTypeId.equalsIgnoreCase("4")){
                                                    // Like the right front entry, the right rear entry
                                                    // only fills its views and relies on the left rear
                                                    // entry's positions.
                                                    tvRRTyreMake.setText(tractorDo.arrOEDetails.get(i).OEMake);
                                                    etRRTyreSerialNumber.setText(tractorDo.arrOEDetails.get(i).SerialNumber);
                                                    tvRRTyreSpecification.setText(tractorDo.arrOEDetails.get(i).Specification);
                                                }

                                                break;
                                            // Entries with any other GroupId are skipped, so they
                                            // appear neither on screen nor in the list that
                                            // loadData builds from the views.
                                            default:
                                                break;
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }).start();
        }catch (Exception ex){
            ex.printStackTrace();
        }

        // Edit mode: the make and size views respond to taps only when Flag is N. The serial
        // inputs are left as they are.
        if(strFlag.equalsIgnoreCase("N")){
            tvAlternatorMake.setOnClickListener(this);
            tvBatteryMake.setOnClickListener(this);
            tvHydroPumpMake.setOnClickListener(this);
            tvInjectPumpMake.setOnClickListener(this);
            tvStartMotorMake.setOnClickListener(this);
            tvStreeringMake.setOnClickListener(this);
            tvLFTyreMake.setOnClickListener(this);
            tvRFTyreMake.setOnClickListener(this);
            tvLRTyreMake.setOnClickListener(this);
            tvRRTyreMake.setOnClickListener(this);

            tvRRTyreSpecification.setOnClickListener(this);
            tvLRTyreSpecification.setOnClickListener(this);
            tvRFTyreSpecification.setOnClickListener(this);
            tvLFTyreSpecification.setOnClickListener(this);

        }else{
            // Any other flag value, including the default empty string, makes the screen
            // read-only: the serial inputs are disabled and the make and size views get no click
            // listener. Proceed stays wired, so the loaded values can still be validated and
            // returned.
            etAlternatorSerialNumber.setEnabled(false);
            etAlternatorSerialNumber.setClickable(false);
            etBatterySerialNumber.setEnabled(false);
            etBatterySerialNumber.setClickable(false);
            etHydroPumpSerialNumber.setEnabled(false);
            etHydroPumpSerialNumber.setClickable(false);
            etInjectPumpSerialNumber.setEnabled(false);
            etInjectPumpSerialNumber.setClickable(false);
            etStartMotorSerialNumber.setEnabled(false);
            etStartMotorSerialNumber.setClickable(false);
            etStreeringSerialNumber.setEnabled(false);
            etStreeringSerialNumber.setClickable(false);
            etLFTyreSerialNumber.setEnabled(false);
            etLFTyreSerialNumber.setClickable(false);
            etRFTyreSerialNumber.setEnabled(false);
            etRFTyreSerialNumber.setClickable(false);
            etLRTyreSerialNumber.setEnabled(false);
            etLRTyreSerialNumber.setClickable(false);
            etRRTyreSerialNumber.setEnabled(false);
            etRRTyreSerialNumber.setClickable(false);

        }

        tvProceed.setOnClickListener(this);
        // The layout is added last, so it appears only once all views are bound; the background
        // fill may still be running at that point.
        llBaseMiddle.addView(rlOEDetail);
    }

    /**
     * Handles Proceed and, in edit mode, taps on the fourteen make and size views. Each picker
     * opens only when its list is non-null and non-empty, so a tap before the background load
     * completes does nothing.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tvProceed:

                // loadData runs only after validate passes, so arrOeEditDOs is rebuilt from the
                // current views on each successful Proceed.
                if (validate()) {
                    loadData();

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("OEDetails", arrOeEditDOs);
                    // 777 is the result code sent with the OEDetails list; a caller reading this
                    // result has to match on 777, not RESULT_OK.
                    setResult(777,returnIntent);

                    // Finishing straight after setResult delivers the list to the caller's result
                    // handler.
                    finish();

                }

                break;

            // Types 1 to 6 tell showMakesDialog which component's position field a pick should
            // update.
            case R.id.tvAlternatorMake:
                if(arrAlternatorMakes != null && arrAlternatorMakes.size() > 0)
                    showMakesDialog(tvAlternatorMake,arrAlternatorMakes,1);
                break;

            case R.id.tvBatteryMake:
                if(arrBatteryMakes != null && arrBatteryMakes.size() > 0)
                    showMakesDialog(tvBatteryMake,arrBatteryMakes,2);
                break;

            case R.id.tvHydroPumpMake:
                if(arrHydroPumpMakes != null && arrHydroPumpMakes.size() > 0)
                    showMakesDialog(tvHydroPumpMake,arrHydroPumpMakes,3);
                break;

            case R.id.tvInjectPumpMake:
                if(arrInjectPumpMakes != null && arrInjectPumpMakes.size() > 0)
                    showMakesDialog(tvInjectPumpMake,arrInjectPumpMakes,4);
                break;

            case R.id.tvStartMotorMake:
                if(arrStartMotorrMakes != null && arrStartMotorrMakes.size() > 0)
                    showMakesDialog(tvStartMotorMake,arrStartMotorrMakes,5);
                break;

            case R.id.tvStreeringMake:
                if(arrSteeringMakes != null && arrSteeringMakes.size() > 0)
                    showMakesDialog(tvStreeringMake,arrSteeringMakes,6);
                break;

            // All four tyre make views share arrTyreMakes. Types 7 to 10 stand for left front,
            // right front, left rear and right rear, and a pick on either front or either rear
            // sets both tyres of that pair.
            case R.id.tvLFTyreMake:
                if(arrTyreMakes != null && arrTyreMakes.size() > 0)
                    showMakesDialog(tvLFTyreMake,arrTyreMakes,7);
                break;

            case R.id.tvRFTyreMake:
                if(arrTyreMakes != null && arrTyreMakes.size() > 0)
                    showMakesDialog(tvRFTyreMake,arrTyreMakes,8);
                break;

            case R.id.tvLRTyreMake:
                if(arrTyreMakes != null && arrTyreMakes.size() > 0)
                    showMakesDialog(tvLRTyreMake,arrTyreMakes,9);
                break;

            case R.id.tvRRTyreMake:
                if(arrTyreMakes != null && arrTyreMakes.size() > 0)
                    showMakesDialog(tvRRTyreMake,arrTyreMakes,10);
                break;

            // Front sizes serve the left and right front views, and rear sizes serve the left and
            // right rear views. The type numbers count down: 4 is left front, 3 right front, 2
            // left rear, 1 right rear. showSizesDialog only distinguishes rear (1, 2) from front
            // (3, 4).
            case R.id.tvLFTyreSpecification:
                if(arrTyreFrontSizes != null && arrTyreFrontSizes.size() > 0)
                    showSizesDialog(tvLFTyreSpecification,arrTyreFrontSizes,4);
                break;

            case R.id.tvRFTyreSpecification:
                if(arrTyreFrontSizes != null && arrTyreFrontSizes.size() > 0)
                    showSizesDialog(tvRFTyreSpecification,arrTyreFrontSizes,3);
                break;

            case R.id.tvLRTyreSpecification:
                if(arrTyreRareSizes != null && arrTyreRareSizes.size() > 0)
                    showSizesDialog(tvLRTyreSpecification,arrTyreRareSizes,2);
                break;

            case R.id.tvRRTyreSpecification:
                if(arrTyreRareSizes != null && arrTyreRareSizes.size() > 0)
                    showSizesDialog(tvRRTyreSpecification,arrTyreRareSizes,1);
                break;

            default:
                break;
        }
    }

    /**
     * Checks required fields in a fixed order and reports only the first failure, so each Proceed
     * shows one alert. Battery make and serial, all four tyre makes and all four tyre sizes are
     * required. Alternator, hydro pump, inject pump, start motor and steering may stay empty, and
     * loadData then leaves them out.
     */
    private boolean validate(){
        // Make and size views are checked only for non-empty text, so text filled from the stored
        // TractorDo passes just as a picked value does.
        if (tvBatteryMake.getText().toString().length() == 0) {
            showCustomDialog(StockTransferOEDetailsActivity.this, getResources()
                            .getString(R.string.text_Alert),
                    getString(R.string.MSG_SELECT_BATTERY_MAKE), getString(R.string.OK), "", "");
            return false;
        } else if (TextUtils.isEmpty(etBatterySerialNumber.getText().toString())) {
            // A battery serial consisting only of a dot or a space is cleared to empty by the
            // battery watcher before this check runs. No other serial input is checked.
            showCustomDialog(StockTransferOEDetailsActivity.this, getResources()
                            .getString(R.string.text_Alert),
                    getString(R.string.MSG_ENTER_BATTERY_SERIAL_NUMBER),
                    getString(R.string.OK), "", "");
            return false;
        }else if (tvLFTyreMake.getText().toString().length() == 0) {
            showCustomDialog(StockTransferOEDetailsActivity.this, getResources()
                            .getString(R.string.text_Alert),
                    getString(R.string.MSG_SELECT_LEFT_FRONT_TYRE_MAKE), getString(R.string.OK), "", "");
            return false;
        }else if (tvRFTyreMake.getText().toString().length() == 0) {
            showCustomDialog(StockTransferOEDetailsActivity.this, getResources()
                            .getString(R.string.text_Alert),
                    getString(R.string.MSG_SELECT_RIGHT_FRONT_TYRE_MAKE), getString(R.string.OK), "", "");
            return false;
        }else if (tvLRTyreMake.getText().toString().length() == 0) {
            showCustomDialog(StockTransferOEDetailsActivity.this, getResources()
                            .getString(R.string.text_Alert),
                    getString(R.string.MSG_SELECT_LEFT_REAR_TYRE_MAKE), getString(R.string.OK), "", "");
            return false;
        }else if (tvRRTyreMake.getText().toString().length() == 0) {
            showCustomDialog(StockTransferOEDetailsActivity.this, getResources()
                            .getString(R.string.text_Alert),
                    getString(R.string.MSG_SELECT_RIGHT_REAR_TYRE_MAKE), getString(R.string.OK), "", "");
            return false;
        }
        else if (tvLFTyreSpecification.getText().toString().length() == 0) {
            showCustomDialog(StockTransferOEDetailsActivity.this, getResources()
                            .getString(R.string.text_Alert),
                    getString(R.string.MSG_SELECT_LEFT_FRONT_TYRE_SIZE), getString(R.string.OK), "", "");
            return false;
        }else if (tvRFTyreSpecification.getText().toString().length() == 0) {
            showCustomDialog(StockTransferOEDetailsActivity.this, getResources()
                            .getString(R.string.text_Alert),
                    getString(R.string.MSG_SELECT_RIGHT_FRONT_TYRE_SIZE), getString(R.string.OK), "", "");
            return false;
        }else if (tvLRTyreSpecification.getText().toString().length() == 0) {
            showCustomDialog(StockTransferOEDetailsActivity.this, getResources()
                            .getString(R.string.text_Alert),
                    getString(R.string.MSG_SELECT_LEFT_REAR_TYRE_SIZE), getString(R.string.OK), "", "");
            return false;
        }else if (tvRRTyreSpecification.getText().toString().length() == 0) {
            showCustomDialog(StockTransferOEDetailsActivity.this, getResources()
                            .getString(R.string.text_Alert),
                    getString(R.string.MSG_SELECT_RIGHT_REAR_TYRE_SIZE), getString(R.string.OK), "", "");
            return false;
        }

        // Reached only when all ten checks pass.
        return true;
    }

    /**
     * Opens a list picker over arrOEDetails for the make view tvMake. The view's current text goes
     * to the adapter so it can tick the matching row. A pick stores the row index in the position
     * field chosen by type, then writes the row's Name into the view. Callers only pass a
     * non-empty list.
     */
    public void showMakesDialog(final TextView tvMake, final ArrayList<OeEditDO> arrOEDetails, final int type) {

        final Dialog dialog = new Dialog(StockTransferOEDetailsActivity.this);
        // Removes the title bar and makes the window background transparent, so the popup_intmodel
        // layout draws its own frame.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog.setContentView(R.layout.popup_intmodel);

        // Copies the current window attributes and changes only the size: full screen width, and
        // height fitted to the content.
        WindowManager.LayoutParams m = new WindowManager.LayoutParams();
        m.copyFrom(dialog.getWindow().getAttributes());
        m.width = WindowManager.LayoutParams.MATCH_PARENT;
        m.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(m);
        // Back presses and outside taps do not dismiss the dialog; it closes only through llClose
        // or a row pick.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);

        // Every type from 1 to 10 builds the same DistrictsAdapter; a type outside that range
        // leaves the list without an adapter, so the dialog shows no rows.
        switch (type) {

            case 1:
                DistrictsAdapter oeDOsAdapter = new DistrictsAdapter(StockTransferOEDetailsActivity.this, arrOEDetails,tvMake.getText().toString());
                lvInstModel.setAdapter(oeDOsAdapter);
                break;
            case 2:
                DistrictsAdapter oeDOsAdapter2 = new DistrictsAdapter(StockTransferOEDetailsActivity.this, arrOEDetails,tvMake.getText().toString());
                lvInstModel.setAdapter(oeDOsAdapter2);
                break;
            case 3:
                DistrictsAdapter oeDOsAdapter3 = new DistrictsAdapter(StockTransferOEDetailsActivity.this, arrOEDetails,tvMake.getText().toString());
                lvInstModel.setAdapter(oeDOsAdapter3);
                break;
            case 4:
                DistrictsAdapter oeDOsAdapter4 = new DistrictsAdapter(StockTransferOEDetailsActivity.this, arrOEDetails,tvMake.getText().toString());
                lvInstModel.setAdapter(oeDOsAdapter4);
                break;
            case 5:
                DistrictsAdapter oeDOsAdapter5 = new DistrictsAdapter(StockTransferOEDetailsActivity.this, arrOEDetails,tvMake.getText().toString());
                lvInstModel.setAdapter(oeDOsAdapter5);
                break;
            case 6:
                DistrictsAdapter oeDOsAdapter6 = new DistrictsAdapter(StockTransferOEDetailsActivity.this, arrOEDetails,tvMake.getText().toString());
                lvInstModel.setAdapter(oeDOsAdapter6);
                break;
            case 7:
                DistrictsAdapter oeDOsAdapter7 = new DistrictsAdapter(StockTransferOEDetailsActivity.this, arrOEDetails,tvMake.getText().toString());
                lvInstModel.setAdapter(oeDOsAdapter7);
                break;
            case 8:
                DistrictsAdapter oeDOsAdapter8 = new DistrictsAdapter(StockTransferOEDetailsActivity.this, arrOEDetails,tvMake.getText().toString());
                lvInstModel.setAdapter(oeDOsAdapter8);
                break;
            case 9:
                DistrictsAdapter oeDOsAdapter9 = new DistrictsAdapter(StockTransferOEDetailsActivity.this, arrOEDetails,tvMake.getText().toString());
                lvInstModel.setAdapter(oeDOsAdapter9);
                break;
            case 10:
                DistrictsAdapter oeDOsAdapter10 = new DistrictsAdapter(StockTransferOEDetailsActivity.this, arrOEDetails,tvMake.getText().toString());
                lvInstModel.setAdapter(oeDOsAdapter10);
                break;

            default:
                break;
        }

        tvDialogTitle.setText(getResources().getString(R.string.text_Select_OE_Make));

        // Closing without a pick leaves the view text and the position fields unchanged.
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Runs on the UI thread when a row is tapped; position is the index into arrOEDetails,
        // because the adapter lists it in order.
        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                switch (type) {

                    case 1:
                        selectedAlternatorPos = position;
                        break;
                    case 2:
                        selectedBatteryPos = position;
                        break;
                    case 3:
                        selectedHydroPos = position;
                        break;
                    case 4:
                        selectedInjPumpPos = position;
                        break;
                    case 5:
                        selectedStartMotorPos = position;
                        break;
                    case 6:
                        selectedSteeringPos = position;
                        break;
                    // Either front tyre pick sets both front positions and both front labels to
                    // the same make; types 9 and 10 do the same for the rears. Example: picking
                    // row 3 in the right front dialog sets selectedLFTyrePos and selectedRFTyrePos
                    // to 3.
                    case 7:
                    case 8:
                        selectedLFTyrePos = position;
                        selectedRFTyrePos = position;
                        tvLFTyreMake.setText(arrOEDetails.get(position).Name);
                        tvRFTyreMake.setText(arrOEDetails.get(position).Name);
                        break;
                    case 9:
                    case 10:
                        selectedLRTyrePos = position;
                        selectedRRTyrePos = position;
                        tvLRTyreMake.setText(arrOEDetails.get(position).Name);
                        tvRRTyreMake.setText(arrOEDetails.get(position).Name);
                        break;

                    default:
                        break;
                }

                // For types 1 to 6 this is the only label update; for the tyre types it repeats a
                // label write already done above.
                tvMake.setText(arrOEDetails.get(position).Name);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Size counterpart of showMakesDialog. It uses the same popup with a TyreSizesAdapter over
     * size rows, and a pick writes the Size text and its position into both views of the front or
     * rear pair.
     */
    public void showSizesDialog(final TextView tvMake, final ArrayList<TyreSizesDO> arrOEDetails, final int type) {

        final Dialog dialog = new Dialog(StockTransferOEDetailsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog.setContentView(R.layout.popup_intmodel);

        WindowManager.LayoutParams m = new WindowManager.LayoutParams();
        m.copyFrom(dialog.getWindow().getAttributes());
        m.width = WindowManager.LayoutParams.MATCH_PARENT;
        m.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(m);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);

        // Types 1 to 4 all build the same adapter; any other type leaves the list without rows.
        switch (type) {

            case 1:
                TyreSizesAdapter oeDOsAdapter = new TyreSizesAdapter(StockTransferOEDetailsActivity.this, arrOEDetails,tvMake.getText().toString());
                lvInstModel.setAdapter(oeDOsAdapter);
                break;
            case 2:
                TyreSizesAdapter oeDOsAdapter2 = new TyreSizesAdapter(StockTransferOEDetailsActivity.this, arrOEDetails,tvMake.getText().toString());
                lvInstModel.setAdapter(oeDOsAdapter2);
                break;
            case 3:
                TyreSizesAdapter oeDOsAdapter3 = new TyreSizesAdapter(StockTransferOEDetailsActivity.this, arrOEDetails,tvMake.getText().toString());
                lvInstModel.setAdapter(oeDOsAdapter3);
                break;
            case 4:
                TyreSizesAdapter oeDOsAdapter4 = new TyreSizesAdapter(StockTransferOEDetailsActivity.this, arrOEDetails,tvMake.getText().toString());
                lvInstModel.setAdapter(oeDOsAdapter4);
                break;

            default:
                break;
        }

        tvDialogTitle.setText(getResources().getString(R.string.text_Select_Tyre_Size));

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                switch (type) {

                    // Types 1 and 2 come from the rear views, so a pick sets both rear sizes;
                    // types 3 and 4 come from the front views and set both front sizes. Example:
                    // choosing row 2 in the left rear dialog sets selectedLRTyreSpecPos and
                    // selectedRRTyreSpecPos to 2 and shows that Size in both rear views.
                    case 1:
                    case 2:
                        selectedRRTyreSpecPos = position;
                        selectedLRTyreSpecPos = position;
                        tvRRTyreSpecification.setText(arrOEDetails.get(position).Size);
                        tvLRTyreSpecification.setText(arrOEDetails.get(position).Size);
                        break;
                    case 3:
                    case 4:
                        selectedRFTyreSpecPos = position;
                        selectedLFTyreSpecPos = position;
                        tvRFTyreSpecification.setText(arrOEDetails.get(position).Size);
                        tvLFTyreSpecification.setText(arrOEDetails.get(position).Size);
                        break;

                    default:
                        break;
                }

                // tvMake is one of the two views already updated above, so this write repeats the
                // same text.
                tvMake.setText(arrOEDetails.get(position).Size);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Rebuilds the result from what is on screen. Each non-empty make view yields one entry, in
     * the order alternator, battery, hydro pump, inject pump, start motor, steering, then the four
     * tyres, so there are at most ten entries. The Id comes from the make list at the stored
     * position; OEMake, the serial and, for tyres, Specification come from the views' text.
     */
    private void loadData() {

        // A fresh list on each call, so no entries carry over from an earlier call.
        arrOeEditDOs = new ArrayList<>();

        if (!TextUtils.isEmpty(tvAlternatorMake.getText().toString())) {

            OeEditDO oedo = new OeEditDO();
            oedo.GroupId = 1;
            // The Id is set only when the list is non-empty; otherwise the entry keeps OeEditDO's
            // default Id.
            if(arrAlternatorMakes != null && arrAlternatorMakes.size() > 0)
                oedo.Id = arrAlternatorMakes.get(selectedAlternatorPos).Id;
            oedo.SerialNumber = etAlternatorSerialNumber.getText().toString();
            // Non-tyre components carry TyreTypeId "0" and an empty Specification; their GroupId
            // values 1 to 6 match the cases initialize decodes.
            oedo.TyreTypeId = "0";
            oedo.Specification = "";
            oedo.OEMake = tvAlternatorMake.getText().toString();

            arrOeEditDOs.add(oedo);
        }

        if (!TextUtils.isEmpty(tvBatteryMake.getText().toString())) {

            OeEditDO oedo = new OeEditDO();
            oedo.GroupId = 2;
            if(arrBatteryMakes != null && arrBatteryMakes.size() > 0)
                oedo.Id = arrBatteryMakes.get(selectedBatteryPos).Id;
            oedo.SerialNumber = etBatterySerialNumber.getText().toString();
            oedo.TyreTypeId = "0";
            oedo.Specification = "";
            oedo.OEMake = tvBatteryMake.getText().toString();

            arrOeEditDOs.add(oedo);
        }

        if (!TextUtils.isEmpty(tvHydroPumpMake.getText().toString())) {

            OeEditDO oedo = new OeEditDO();
            oedo.GroupId = 3;
            if(arrHydroPumpMakes != null && arrHydroPumpMakes.size() > 0)
                oedo.Id = arrHydroPumpMakes.get(selectedHydroPos).Id;
            oedo.SerialNumber = etHydroPumpSerialNumber.getText().toString();
            oedo.TyreTypeId = "0";
            oedo.Specification = "";
            oedo.OEMake = tvHydroPumpMake.getText().toString();

            arrOeEditDOs.add(oedo);
        }

        if (!TextUtils.isEmpty(tvInjectPumpMake.getText().toString())) {

            OeEditDO oedo = new OeEditDO();
            oedo.GroupId = 4;
            if(arrInjectPumpMakes != null && arrInjectPumpMakes.size() > 0)
                oedo.Id = arrInjectPumpMakes.get(selectedInjPumpPos).Id;
            oedo.SerialNumber = etInjectPumpSerialNumber.getText().toString();
            oedo.TyreTypeId = "0";
            oedo.Specification = "";
            oedo.OEMake = tvInjectPumpMake.getText().toString();

            arrOeEditDOs.add(oedo);
        }

        if (!TextUtils.isEmpty(tvStartMotorMake.getText().toString())) {

            OeEditDO oedo = new OeEditDO();
            oedo.GroupId = 5;
            if(arrStartMotorrMakes != null && arrStartMotorrMakes.size() > 0)
                oedo.Id = arrStartMotorrMakes.get(selectedStartMotorPos).Id;
            oedo.SerialNumber = etStartMotorSerialNumber.getText().toString();
            oedo.TyreTypeId = "0";
            oedo.Specification = "";
            oedo.OEMake = tvStartMotorMake.getText().toString();

            arrOeEditDOs.add(oedo);
        }

        if (!TextUtils.isEmpty(tvStreeringMake.getText().toString())) {

            OeEditDO oedo = new OeEditDO();
            oedo.GroupId = 6;
            if(arrSteeringMakes != null && arrSteeringMakes.size() > 0)
                oedo.Id = arrSteeringMakes.get(selectedSteeringPos).Id;
            oedo.SerialNumber = etStreeringSerialNumber.getText().toString();
            oedo.TyreTypeId = "0";
            oedo.Specification = "";
            oedo.OEMake = tvStreeringMake.getText().toString();

            arrOeEditDOs.add(oedo);
        }

        // All four tyres share GroupId 7 and are told apart by TyreTypeId "1" to "4", the same
        // codes initialize reads back. Pair positions always move together, so both front entries
        // carry the same make Id, and so do both rear entries.
        if (!TextUtils.isEmpty(tvLFTyreMake.getText().toString())) {

            OeEditDO oedo = new OeEditDO();
            oedo.GroupId = 7;
            if(arrTyreMakes != null && arrTyreMakes.size() > 0)
                oedo.Id = arrTyreMakes.get(selectedLFTyrePos).Id;
            oedo.SerialNumber = etLFTyreSerialNumber.getText().toString();
            oedo.TyreTypeId = "1";
            // Specification is taken as the displayed size text.
            oedo.Specification = tvLFTyreSpecification.getText().toString();
            oedo.OEMake = tvLFTyreMake.getText().toString();

            arrOeEditDOs.add(oedo);
        }

        if (!TextUtils.isEmpty(tvRFTyreMake.getText().toString())) {

            OeEditDO oedo = new OeEditDO();
            oedo.GroupId = 7;
            if(arrTyreMakes != null && arrTyreMakes.size() > 0)
                oedo.Id = arrTyreMakes.get(selectedRFTyrePos).Id;
            oedo.SerialNumber = etRFTyreSerialNumber.getText().toString();
            oedo.TyreTypeId = "2";
            oedo.Specification = tvRFTyreSpecification.getText().toString();
            oedo.OEMake = tvRFTyreMake.getText().toString();

            arrOeEditDOs.add(oedo);
        }

        if (!TextUtils.isEmpty(tvLRTyreMake.getText().toString())) {

            OeEditDO oedo = new OeEditDO();
            oedo.GroupId = 7;
            if(arrTyreMakes != null && arrTyreMakes.size() > 0)
                oedo.Id = arrTyreMakes.get(selectedLRTyrePos).Id;
            oedo.SerialNumber = etLRTyreSerialNumber.getText().toString();
            oedo.TyreTypeId = "3";
            oedo.Specification = tvLRTyreSpecification.getText().toString();
            oedo.OEMake = tvLRTyreMake.getText().toString();

            arrOeEditDOs.add(oedo);
        }

        if (!TextUtils.isEmpty(tvRRTyreMake.getText().toString())) {

            OeEditDO oedo = new OeEditDO();
            oedo.GroupId = 7;
            if(arrTyreMakes != null && arrTyreMakes.size() > 0)
                oedo.Id = arrTyreMakes.get(selectedRRTyrePos).Id;
            oedo.SerialNumber = etRRTyreSerialNumber.getText().toString();
            oedo.TyreTypeId = "4";
            oedo.Specification = tvRRTyreSpecification.getText().toString();
            oedo.OEMake = tvRRTyreMake.getText().toString();

            arrOeEditDOs.add(oedo);
        }
    }

    /**
     * List adapter for make rows. It shows each OeEditDO's Name and puts a check icon on every row
     * whose Name equals the given text, ignoring case. Rows are recycled through a ViewHolder kept
     * in the view's tag.
     */
    class DistrictsAdapter extends BaseAdapter {

        private Context mContext;
        /**
         * The list handed in by the dialog, used directly without copying.
         */
        private ArrayList<OeEditDO> arrOeEditDOs;
        private LayoutInflater inflater;
        private ViewHolder holder;
        /**
         * Text of the make currently shown in the tapped view; empty text ticks no row unless an
         * entry's Name is also empty.
         */
        private String selectedPos;

        public DistrictsAdapter(Context context, ArrayList<OeEditDO> arrOEDos, String stringPos) {

            this.arrOeEditDOs = arrOEDos;

            this.mContext = context;
            selectedPos = stringPos;

            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrOeEditDOs.size();
        }

        @Override
        public Object getItem(int i) {
            return arrOeEditDOs.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Uses the row position as its id.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {

            View view = convertView;

            // A null convertView means no recycled row is available, so a row is inflated and its
            // holder cached in the tag; otherwise the cached holder is reused.
            if (view == null) {
                view = inflater.inflate(R.layout.listitem_instmodel, viewGroup, false);

                holder = new ViewHolder();
                holder.ivSelect = (ImageView) view.findViewById(R.id.ivSelect);
                holder.tvModelName = (TextView) view.findViewById(R.id.tvModelName);

                view.setTag(holder);
            } else {

                holder = (ViewHolder) view.getTag();
            }
            try {

                holder.tvModelName.setText(arrOeEditDOs.get(position).Name);
                // The icon is reset to unchecked first, because a recycled row may still show the
                // check from the item it displayed before.
                holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.uncheck));

                // Matches by name, not by position, so a make whose text came from the TractorDo
                // is ticked as long as it equals a list Name. Any exception while binding is
                // caught, and the row keeps whatever it already shows.
                if(selectedPos.equalsIgnoreCase(arrOeEditDOs.get(position).Name)){
                    holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check));
                }

            } catch (Exception e) {

            }

            return view;
        }

        public class ViewHolder {
            ImageView ivSelect;
            TextView tvModelName;
        }

    }

    /**
     * Same adapter pattern for TyreSizesDO rows, matched on Size instead of Name.
     */
    class TyreSizesAdapter extends BaseAdapter {

        private Context mContext;
        private ArrayList<TyreSizesDO> arrOeEditDOs;
        private LayoutInflater inflater;
        private ViewHolder holder;
        private String selectedPos;

        public TyreSizesAdapter(Context context, ArrayList<TyreSizesDO> arrOEDos, String stringPos) {

            this.arrOeEditDOs = arrOEDos;

            this.mContext = context;
            selectedPos = stringPos;

            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrOeEditDOs.size();
        }

        @Override
        public Object getItem(int i) {
            return arrOeEditDOs.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {

            View view = convertView;

            if (view == null) {
                view = inflater.inflate(R.layout.listitem_instmodel, viewGroup, false);

                holder = new ViewHolder();
                holder.ivSelect = (ImageView) view.findViewById(R.id.ivSelect);
                holder.tvModelName = (TextView) view.findViewById(R.id.tvModelName);

                view.setTag(holder);
            } else {

                holder = (ViewHolder) view.getTag();
            }
            try {

                holder.tvModelName.setText(arrOeEditDOs.get(position).Size);
                holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.uncheck));

                // Only rows whose Size equals the view's current size text, ignoring case, show
                // the check; the reset just above clears a tick left on a recycled row.
                if(selectedPos.equalsIgnoreCase(arrOeEditDOs.get(position).Size)){
                    holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check));
                }

            } catch (Exception e) {

            }

            return view;
        }

        public class ViewHolder {
            ImageView ivSelect;
            TextView tvModelName;
        }

    }
}
