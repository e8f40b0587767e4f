/*
 * Shows and edits the original-equipment details of a tractor: alternator, battery, hydraulic
 * pump, injection pump, starter motor, steering and four tyres, each with a make, a serial number
 * and, for tyres, a size. initialize builds the form and starts a background thread that loads
 * every make list and both tyre-size lists through SalesManagerDA. It then pre-fills the form on
 * the UI thread from the TractorDo passed in the "object" extra. The selected*Pos fields are
 * written by that pre-fill step and by the picker dialogs, and loadData reads them to look up list
 * Ids. With Flag "N" the make and size fields open pickers; otherwise the serial fields are
 * locked. Proceed validates the form, builds OeEditDO records and returns them as "OEDetails" with
 * result code 777.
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
 * Depends on views and helpers inherited from BaseActivity, such as llBaseMiddle, inflater, llBack
 * and showCustomDialog. All listeners are wired in initialize, so nothing in onClick can run
 * before initialize has finished.
 */
public class ServiceMachineryOEActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rlOEDetail;
    /**
     * Result list, built fresh by loadData each time Proceed passes validation and sent back to
     * the caller as the "OEDetails" extra.
     */
    private ArrayList<OeEditDO> arrOeEditDOs;
    /**
     * The lookup lists start as empty lists, not null, so the size checks in onClick skip the
     * dialogs until the background load has replaced them with database results.
     */
    private ArrayList<OeEditDO> arrAlternatorMakes = new ArrayList<>();
    private ArrayList<OeEditDO> arrBatteryMakes = new ArrayList<>();
    private ArrayList<OeEditDO> arrHydroPumpMakes = new ArrayList<>();
    private ArrayList<OeEditDO> arrInjectPumpMakes = new ArrayList<>();
    private ArrayList<OeEditDO> arrStartMotorrMakes = new ArrayList<>();
    private ArrayList<OeEditDO> arrSteeringMakes = new ArrayList<>();
    private ArrayList<OeEditDO> arrTyreMakes = new ArrayList<>();
    /**
     * Front sizes feed the left and right front size pickers; rear sizes feed the left and right
     * rear ones.
     */
    private ArrayList<TyreSizesDO> arrTyreFrontSizes = new ArrayList<>();
    private ArrayList<TyreSizesDO> arrTyreRareSizes = new ArrayList<>();
    private TextView tvAlternatorMake, tvBatteryMake, tvHydroPumpMake, tvInjectPumpMake, tvStartMotorMake, tvStreeringMake, tvLFTyreMake
            , tvRFTyreMake, tvLRTyreMake, tvRRTyreMake, tvLFTyreSpecification, tvLRTyreSpecification
            , tvRFTyreSpecification, tvRRTyreSpecification, tvProceed;
    private EditText etAlternatorSerialNumber, etBatterySerialNumber, etHydroPumpSerialNumber, etInjectPumpSerialNumber
            , etStartMotorSerialNumber, etStreeringSerialNumber, etLFTyreSerialNumber
            , etRFTyreSerialNumber, etLRTyreSerialNumber, etRRTyreSerialNumber;
    /**
     * Each position is an index into the matching make or size list. Ints default to 0, so a
     * component whose Id is never matched or picked resolves to the first list entry in loadData.
     * The left and right positions of each axle are always written together, so they stay equal.
     */
    private int selectedAlternatorPos, selectedBatteryPos, selectedHydroPos, selectedInjPumpPos, selectedStartMotorPos
            , selectedSteeringPos, selectedLFTyrePos, selectedRFTyrePos, selectedLRTyrePos, selectedRRTyrePos, selectedLFTyreSpecPos
            , selectedRFTyreSpecPos, selectedLRTyreSpecPos, selectedRRTyreSpecPos;
    /**
     * Any value other than "N" (compared case-insensitively), including the empty default when no
     * Flag extra is sent, gives the read-only layout with disabled serial fields and no pickers.
     */
    private String strFlag = "";
    /**
     * Set only inside the UI-thread callback after the lists are loaded, so it stays null until
     * then and also when the "object" extra is missing.
     */
    private TractorDo tractorDo;

    @Override
    public void initialize() {
        // Swaps the base screen's normal header and floating menu for the arrow header titled with
        // the OE details text, and hides the notification icon and badge.
        llBaseHeader.setVisibility(View.GONE);
        llFloatingMenu.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_oedetails));
        ivNotificationArrow.setVisibility(View.GONE);
        llArrowBadge.setVisibility(View.GONE);
        // The side drawer is turned off, so the back arrow is the only way out of this screen
        // besides Proceed.
        setDrawerEnabled(false);

        // Inflated with no parent and attached to llBaseMiddle as the last step of initialize,
        // after every view below has been looked up and wired.
        rlOEDetail = (RelativeLayout) inflater.inflate(R.layout.service_machinery_pdi_oe_details, null, false);

        tvAlternatorMake = rlOEDetail.findViewById(R.id.tvAlternatorMake);
        tvBatteryMake = rlOEDetail.findViewById(R.id.tvBatteryMake);
        tvHydroPumpMake = rlOEDetail.findViewById(R.id.tvHydroPumpMake);
        tvInjectPumpMake = rlOEDetail.findViewById(R.id.tvInjectPumpMake);
        tvStartMotorMake = rlOEDetail.findViewById(R.id.tvStartMotorMake);
        tvStreeringMake = rlOEDetail.findViewById(R.id.tvStreeringMake);
        tvLFTyreMake = rlOEDetail.findViewById(R.id.tvLFTyreMake);
        tvRFTyreMake = rlOEDetail.findViewById(R.id.tvRFTyreMake);
        tvLRTyreMake = rlOEDetail.findViewById(R.id.tvLRTyreMake);
        tvRRTyreMake = rlOEDetail.findViewById(R.id.tvRRTyreMake);
        tvProceed = rlOEDetail.findViewById(R.id.tvProceed);

        etAlternatorSerialNumber = rlOEDetail.findViewById(R.id.etAlternatorSerialNumber);
        etBatterySerialNumber = rlOEDetail.findViewById(R.id.etBatterySerialNumber);
        etHydroPumpSerialNumber = rlOEDetail.findViewById(R.id.etHydroPumpSerialNumber);
        etInjectPumpSerialNumber = rlOEDetail.findViewById(R.id.etInjectPumpSerialNumber);
        etStartMotorSerialNumber = rlOEDetail.findViewById(R.id.etStartMotorSerialNumber);
        etStreeringSerialNumber = rlOEDetail.findViewById(R.id.etStreeringSerialNumber);
        etLFTyreSerialNumber = rlOEDetail.findViewById(R.id.etLFTyreSerialNumber);
        etRFTyreSerialNumber = rlOEDetail.findViewById(R.id.etRFTyreSerialNumber);
        etLRTyreSerialNumber = rlOEDetail.findViewById(R.id.etLRTyreSerialNumber);
        etRRTyreSerialNumber = rlOEDetail.findViewById(R.id.etRRTyreSerialNumber);

        tvRRTyreSpecification = rlOEDetail.findViewById(R.id.tvRRTyreSpecification);
        tvLRTyreSpecification = rlOEDetail.findViewById(R.id.tvLRTyreSpecification);
        tvRFTyreSpecification = rlOEDetail.findViewById(R.id.tvRFTyreSpecification);
        tvLFTyreSpecification = rlOEDetail.findViewById(R.id.tvLFTyreSpecification);


        // Back only finishes the activity and sets no result, so the caller receives no OEDetails
        // extra on this path.
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The flag must be read here, before the editable-or-locked branch further down, because
        // that branch runs immediately and not after the background load.
        if (getIntent().hasExtra("Flag")) {
            strFlag = getIntent().getExtras().getString("Flag");
        }

        // Clears the battery serial field when its whole content is exactly "." or a single space,
        // so a serial cannot begin with either. Typing "." into an empty field calls setText("");
        // the watcher fires again with "", which matches neither case, so the loop stops. Text
        // such as "A." or "A " is left alone because the whole string is compared.
        etBatterySerialNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    if (s.toString().equals(".")) {
                        etBatterySerialNumber.setText(s.toString().replace(".", ""));
                    } else if (s.toString().equals(" ")) {
                        etBatterySerialNumber.setText(s.toString().replace(" ", ""));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Load OE makes and tyre sizes from DB
        try {
            // Runs the nine lookups one after another off the UI thread and assigns them straight
            // to the fields. The views are only touched from the runOnUiThread block that follows.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // A fresh SalesManagerDA is created for each query; each call replaces the
                    // empty placeholder list set at declaration.
                    arrAlternatorMakes = new SalesManagerDA().getAllOEMakes(AppConstants.ALTERNATOR);
                    arrBatteryMakes = new SalesManagerDA().getAllOEMakes(AppConstants.BATTERY);
                    arrHydroPumpMakes = new SalesManagerDA().getAllOEMakes(AppConstants.HYDRO_PUMP);
                    arrInjectPumpMakes = new SalesManagerDA().getAllOEMakes(AppConstants.INJECT_PUMP);
                    arrStartMotorrMakes = new SalesManagerDA().getAllOEMakes(AppConstants.START_MOTOR);
                    arrSteeringMakes = new SalesManagerDA().getAllOEMakes(AppConstants.STEERING);
                    arrTyreMakes = new SalesManagerDA().getAllOEMakes(AppConstants.TYRE);
                    arrTyreFrontSizes = new SalesManagerDA().getAllTyreSizes(AppConstants.FRONT_POSITION);
                    arrTyreRareSizes = new SalesManagerDA().getAllTyreSizes(AppConstants.RARE_POSITION);

                    // The pre-fill must run on the UI thread because it sets text on views. It is
                    // posted only after all lists are assigned, so the position searches below see
                    // the loaded data.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getIntent().hasExtra("object")) {
                                tractorDo = (TractorDo) getIntent().getExtras().getSerializable("object");
                            }

                            // Each stored detail is dispatched by GroupId: 1 to 6 are single
                            // components, and 7 is a tyre whose wheel is chosen by TyreTypeId. Any
                            // other GroupId is skipped by the default branch.
                            if (tractorDo != null && tractorDo.arrOEDetails != null && tractorDo.arrOEDetails.size() > 0) {

                                for (int i = 0; i < tractorDo.arrOEDetails.size(); i++) {
                                    switch (tractorDo.arrOEDetails.get(i).GroupId) {
                                        case 1:   //  1 -   Alternator
                                            if (arrAlternatorMakes != null && arrAlternatorMakes.size() > 0) {
                                                // Finds the list index whose Id equals the stored
                                                // Id; if several match, the last one wins, and if
                                                // none match the position keeps its previous value.
                                                // Example: stored Id 12 found at index 3 gives
                                                // selectedAlternatorPos 3, so loadData later reads
                                                // arrAlternatorMakes.get(3).Id, which is 12 again.
                                                for (int k = 0; k < arrAlternatorMakes.size(); k++) {
                                                    if (tractorDo.arrOEDetails.get(i).Id == arrAlternatorMakes.get(k).Id) {
                                                        selectedAlternatorPos = k;
                                                    }
                                                }
                                            }
                                            // The make text comes from the stored OEMake, not from
                                            // the list entry's Name, so the text is filled even
                                            // when no list entry matched.
                                            tvAlternatorMake.setText(tractorDo.arrOEDetails.get(i).OEMake);
                                            etAlternatorSerialNumber.setText(tractorDo.arrOEDetails.get(i).SerialNumber);
                                            break;
                                        case 2:    //  2 -   Battery

                                            if (arrBatteryMakes != null && arrBatteryMakes.size() > 0) {
                                                for (int k = 0; k < arrBatteryMakes.size(); k++) {
                                                    if (tractorDo.arrOEDetails.get(i).Id == arrBatteryMakes.get(k).Id) {
                                                        selectedBatteryPos = k;
                                                    }
                                                }
                                            }
                                            tvBatteryMake.setText(tractorDo.arrOEDetails.get(i).OEMake);
                                            etBatterySerialNumber.setText(tractorDo.arrOEDetails.get(i).SerialNumber);
                                            break;
                                        case 3:    //  3 -   Hydraulic Pump

                                            if (arrHydroPumpMakes != null && arrHydroPumpMakes.size() > 0) {
                                                for (int k = 0; k < arrHydroPumpMakes.size(); k++) {
                                                    if (tractorDo.arrOEDetails.get(i).Id == arrHydroPumpMakes.get(k).Id) {
                                                        selectedHydroPos = k;
                                                    }
                                                }
                                            }
                                            tvHydroPumpMake.setText(tractorDo.arrOEDetails.get(i).OEMake);
                                            etHydroPumpSerialNumber.setText(tractorDo.arrOEDetails.get(i).SerialNumber);
                                            break;
                                        case 4:   //  4 -   Injection Pump

                                            if (arrInjectPumpMakes != null && arrInjectPumpMakes.size() > 0) {
                                                for (int k = 0; k < arrInjectPumpMakes.size(); k++) {
                                                    if (tractorDo.arrOEDetails.get(i).Id == arrInjectPumpMakes.get(k).Id) {
                                                        selectedInjPumpPos = k;
                                                    }
                                                }
                                            }
                                            tvInjectPumpMake.setText(tractorDo.arrOEDetails.get(i).OEMake);
                                            etInjectPumpSerialNumber.setText(tractorDo.arrOEDetails.get(i).SerialNumber);
                                            break;
                                        case 5:   //   5-   Starter Motor

                                            if (arrStartMotorrMakes != null && arrStartMotorrMakes.size() > 0) {
                                                for (int k = 0; k < arrStartMotorrMakes.size(); k++) {
                                                    if (tractorDo.arrOEDetails.get(i).Id == arrStartMotorrMakes.get(k).Id) {
                                                        selectedStartMotorPos = k;
                                                    }
                                                }
                                            }
                                            tvStartMotorMake.setText(tractorDo.arrOEDetails.get(i).OEMake);
                                            etStartMotorSerialNumber.setText(tractorDo.arrOEDetails.get(i).SerialNumber);
                                            break;
                                        case 6:   //   6-   Steering

                                            if (arrSteeringMakes != null && arrSteeringMakes.size() > 0) {
                                                for (int k = 0; k < arrSteeringMakes.size(); k++) {
                                                    if (tractorDo.arrOEDetails.get(i).Id == arrSteeringMakes.get(k).Id) {
                                                        selectedSteeringPos = k;
                                                    }
                                                }
                                            }
                                            tvStreeringMake.setText(tractorDo.arrOEDetails.get(i).OEMake);
                                            etStreeringSerialNumber.setText(tractorDo.arrOEDetails.get(i).SerialNumber);
                                            break;
                                        case 7:   //   7-   Tyre

                                            // TyreTypeId "1" is the left front tyre. Its make and
                                            // size positions are copied to the right front as
                                            // well, matching the pickers, which always set both
                                            // front wheels together.
                                            if (tractorDo.arrOEDetails.get(i).TyreTypeId.equalsIgnoreCase("1")) {  //LF


                                                if (arrTyreMakes != null && arrTyreMakes.size() > 0) {
                                                    for (int k = 0; k < arrTyreMakes.size(); k++) {
                                                        if (tractorDo.arrOEDetails.get(i).Id == arrTyreMakes.get(k).Id) {
                                                            selectedLFTyrePos = k;
                                                            selectedRFTyrePos = k;
                                                        }
                                                    }
                                                }
                                                if (arrTyreFrontSizes != null && arrTyreFrontSizes.size() > 0) {
                                                    for (int k = 0; k < arrTyreFrontSizes.size(); k++) {
                                                        // Sizes are matched on text, ignoring case, against
                                                        // the stored Specification, unlike makes, which are
                                                        // matched on Id.
                                                        if (tractorDo.arrOEDetails.get(i).Specification.equalsIgnoreCase(arrTyreFrontSizes.get(k).Size)) {
                                                            selectedLFTyreSpecPos = k;
                                                            selectedRFTyreSpecPos = k;
                                                        }
                                                    }
                                                }
                                                tvLFTyreMake.setText(tractorDo.arrOEDetails.get(i).OEMake);
                                                etLFTyreSerialNumber.setText(tractorDo.arrOEDetails.get(i).SerialNumber);
                                                tvLFTyreSpecification.setText(tractorDo.arrOEDetails.get(i).Specification);
                                            } else if (tractorDo.arrOEDetails.get(i).TyreTypeId.equalsIgnoreCase("2")) {  //RF

                                                // The right front record only fills its own texts;
                                                // its positions were already set from the left front
                                                // record.
                                                tvRFTyreMake.setText(tractorDo.arrOEDetails.get(i).OEMake);
                                                etRFTyreSerialNumber.setText(tractorDo.arrOEDetails.get(i).SerialNumber);
                                                tvRFTyreSpecification.setText(tractorDo.arrOEDetails.get(i).Specification);
                                            } else if (tractorDo.arrOEDetails.get(i).TyreTypeId.equalsIgnoreCase("3")) {  //LR
                                                if (arrTyreMakes != null && arrTyreMakes.size() > 0) {
                                                    for (int k = 0; k < arrTyreMakes.size(); k++) {
                                                        if (tractorDo.arrOEDetails.get(i).Id == arrTyreMakes.get(k).Id) {
                                                            selectedLRTyrePos = k;
                                                            selectedRRTyrePos = k;
                                                        }
                                                    }
                                                }
                                                if (arrTyreFrontSizes != null && arrTyreFrontSizes.size() > 0) {
                                                    for (int k = 0; k < arrTyreFrontSizes.size(); k++) {
                                                        if (tractorDo.arrOEDetails.get(i).Specification.equalsIgnoreCase(arrTyreFrontSizes.get(k).Size)) {
                                                            selectedLRTyreSpecPos = k;
                                                            selectedRRTyreSpecPos = k;
                                                        }
                                                    }
                                                }
                                                tvLRTyreMake.setText(tractorDo.arrOEDetails.get(i).OEMake);
                                                etLRTyreSerialNumber.setText(tractorDo.arrOEDetails.get(i).SerialNumber);
                                                tvLRTyreSpecification.setText(tractorDo.arrOEDetails.get(i).Specification);
                                            } else if (tractorDo.arrOEDetails.get(i).TyreTypeId.equalsIgnoreCase("4")) {  //RR

                                                // The right rear record only fills texts; its
                                                // positions come from the left rear record.
                                                tvRRTyreMake.setText(tractorDo.arrOEDetails.get(i).OEMake);
                                                etRRTyreSerialNumber.setText(tractorDo.arrOEDetails.get(i).SerialNumber);
                                                tvRRTyreSpecification.setText(tractorDo.arrOEDetails.get(i).Specification);
                                            }
                                            break;
                                        // Unknown group ids leave the form untouched.
                                        default:
                                            break;
                                    }
                                }
                            }
                        }

                    });
                }
            });
            // initialize carries on without waiting for this thread, so the listeners below are
            // attached before the lists and the pre-fill exist.
            thread.start();
        } catch (Exception e) {
            // Catches only failures in creating or starting the thread; an exception inside run is
            // not caught here.
            e.printStackTrace();
        }

        // Editable mode: every make and size text becomes a picker. In the other mode these texts
        // get no listener, so they cannot be changed, and the serial fields are disabled.
        if (strFlag.equalsIgnoreCase("N")) {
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
        } else {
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

        // Proceed is wired in both modes, so a read-only screen still validates and returns its
        // pre-filled values.
        tvProceed.setOnClickListener(this);

        // Attaching the form last shows it fully wired; the pre-fill can still arrive after it is
        // on screen.
        llBaseMiddle.addView(rlOEDetail);
    }

    @Override
    public void onClick(View v) {
        // Make pickers use flags 1 to 10 in the order alternator, battery, hydraulic pump,
        // injection pump, starter motor, steering, LF, RF, LR, RR. Size pickers use 4 for LF, 3
        // for RF, 2 for LR and 1 for RR. Each opens only when its list is non-empty, so a click
        // before loading finishes does nothing.
        switch (v.getId()) {
            case R.id.tvAlternatorMake:
                if (arrAlternatorMakes != null && arrAlternatorMakes.size() > 0) {
                    showMakesDialog(tvAlternatorMake, arrAlternatorMakes, 1);
                }
                break;
            case R.id.tvBatteryMake:
                if (arrBatteryMakes != null && arrBatteryMakes.size() > 0) {
                    showMakesDialog(tvBatteryMake, arrBatteryMakes, 2);

                }
                break;
            case R.id.tvHydroPumpMake:
                if (arrHydroPumpMakes != null && arrHydroPumpMakes.size() > 0) {
                    showMakesDialog(tvHydroPumpMake, arrHydroPumpMakes, 3);
                }
                break;
            case R.id.tvInjectPumpMake:
                if (arrInjectPumpMakes != null && arrInjectPumpMakes.size() > 0) {
                    showMakesDialog(tvInjectPumpMake, arrInjectPumpMakes, 4);
                }
                break;
            case R.id.tvStartMotorMake:
                if (arrStartMotorrMakes != null && arrStartMotorrMakes.size() > 0) {
                    showMakesDialog(tvStartMotorMake, arrStartMotorrMakes, 5);
                }
                break;
            case R.id.tvStreeringMake:
                if (arrSteeringMakes != null && arrSteeringMakes.size() > 0) {
                    showMakesDialog(tvStreeringMake, arrSteeringMakes, 6);
                }
                break;
            case R.id.tvLFTyreMake:
                if (arrTyreMakes != null && arrTyreMakes.size() > 0) {
                    showMakesDialog(tvLFTyreMake, arrTyreMakes, 7);
                }
                break;
            case R.id.tvLFTyreSpecification:
                // Both front wheels draw from the front size list; both rear wheels, below, draw
                // from the rear list.
                if (arrTyreFrontSizes != null && arrTyreFrontSizes.size() > 0) {
                    showSizesDialog(tvLFTyreSpecification, arrTyreFrontSizes, 4);
                }
                break;
            case R.id.tvRFTyreMake:
                if (arrTyreMakes != null && arrTyreMakes.size() > 0) {
                    showMakesDialog(tvRFTyreMake, arrTyreMakes, 8);
                }
                break;
            case R.id.tvRFTyreSpecification:
                if (arrTyreFrontSizes != null && arrTyreFrontSizes.size() > 0) {
                    showSizesDialog(tvRFTyreSpecification, arrTyreFrontSizes, 3);
                }
                break;
            case R.id.tvLRTyreMake:
                if (arrTyreMakes != null && arrTyreMakes.size() > 0) {
                    showMakesDialog(tvLRTyreMake, arrTyreMakes, 9);
                }
                break;
            case R.id.tvLRTyreSpecification:
                if (arrTyreRareSizes != null && arrTyreRareSizes.size() > 0) {
                    showSizesDialog(tvLRTyreSpecification, arrTyreRareSizes, 2);
                }
                break;
            case R.id.tvRRTyreMake:
                if (arrTyreMakes != null && arrTyreMakes.size() > 0) {
                    showMakesDialog(tvRRTyreMake, arrTyreMakes, 10);
                }
                break;
            case R.id.tvRRTyreSpecification:
                if (arrTyreRareSizes != null && arrTyreRareSizes.size() > 0) {
                    showSizesDialog(tvRRTyreSpecification, arrTyreRareSizes, 1);
                }
                break;
            case R.id.tvProceed:
                // If validation fails, its alert is shown and the screen stays open with nothing
                // returned.
                if (validate()) {
                    loadData();
                    Intent intent = new Intent();
                    intent.putExtra("OEDetails", arrOeEditDOs);
                    // The caller tells this result apart by code 777 and reads the list from the
                    // "OEDetails" extra.
                    setResult(777, intent);
                    finish();
                }
                break;
        }
    }

    private boolean validate() {
        // Checks run in a fixed order and only the first failure is reported. Required fields are
        // the battery make and serial and all four tyre makes and sizes. Other components and
        // serials may stay empty; loadData then leaves out components whose make is empty.
        if (tvBatteryMake.getText().toString().length() == 0) {
            showCustomDialog(this, getResources().
                    getString(R.string.text_Alert), getString(R.string.MSG_SELECT_BATTERY_MAKE), getString(R.string.OK), "", "");
            return false;
        } else if (TextUtils.isEmpty(etBatterySerialNumber.getText().toString())) {
            showCustomDialog(this, getResources().
                    getString(R.string.text_Alert), getString(R.string.MSG_ENTER_BATTERY_SERIAL_NUMBER), getString(R.string.OK), "", "");
            return false;
        } else if (tvLFTyreMake.getText().toString().length() == 0) {
            showCustomDialog(this, getResources().
                    getString(R.string.text_Alert), getString(R.string.MSG_SELECT_LEFT_FRONT_TYRE_MAKE), getString(R.string.OK), "", "");
            return false;
        } else if (tvRFTyreMake.getText().toString().length() == 0) {
            showCustomDialog(this, getResources().
                    getString(R.string.text_Alert), getString(R.string.MSG_SELECT_RIGHT_FRONT_TYRE_MAKE), getString(R.string.OK), "", "");
            return false;
        } else if (tvLRTyreMake.getText().toString().length() == 0) {
            showCustomDialog(this, getResources().
                    getString(R.string.text_Alert), getString(R.string.MSG_SELECT_LEFT_REAR_TYRE_MAKE), getString(R.string.OK), "", "");
            return false;
        } else if (tvRRTyreMake.getText().toString().length() == 0) {
            showCustomDialog(this, getResources().
                    getString(R.string.text_Alert), getString(R.string.MSG_SELECT_RIGHT_REAR_TYRE_MAKE), getString(R.string.OK), "", "");
            return false;
        } else if (tvLFTyreSpecification.getText().toString().length() == 0) {
            showCustomDialog(this, getResources().
                    getString(R.string.text_Alert), getString(R.string.MSG_SELECT_LEFT_FRONT_TYRE_SIZE), getString(R.string.OK), "", "");
            return false;
        } else if (tvRFTyreSpecification.getText().toString().length() == 0) {
            showCustomDialog(this, getResources().
                    getString(R.string.text_Alert), getString(R.string.MSG_SELECT_RIGHT_FRONT_TYRE_SIZE), getString(R.string.OK), "", "");
            return false;
        } else if (tvLRTyreSpecification.getText().toString().length() == 0) {
            showCustomDialog(this, getResources().
                    getString(R.string.text_Alert), getString(R.string.MSG_SELECT_LEFT_REAR_TYRE_SIZE), getString(R.string.OK), "", "");
            return false;
        } else if (tvRRTyreSpecification.getText().toString().length() == 0) {
            showCustomDialog(this, getResources().
                    getString(R.string.text_Alert), getString(R.string.MSG_SELECT_RIGHT_REAR_TYRE_SIZE), getString(R.string.OK), "", "");
            return false;
        }
        return true;
    }

    /**
     * Builds a title-less, full-width dialog that the back key and outside touches cannot close;
     * only the close bar or picking a row dismisses it. flag tells the row handler which selected
     * position and texts to update.
     */
    public void showMakesDialog(TextView tvMake, ArrayList<OeEditDO> arrOEDetails, int flag) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // The same popup layout is used by the size picker, with the same close, list and title
        // ids.
        dialog.setContentView(R.layout.popup_intmodel);
        WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
        lWindowParams.copyFrom(dialog.getWindow().getAttributes());
        lWindowParams.width = WindowManager.LayoutParams.FILL_PARENT;
        lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lWindowParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout llClose = dialog.findViewById(R.id.llClose);
        ListView lvInstModel = dialog.findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = dialog.findViewById(R.id.tvDialogTitle);

        // Each flag builds the same adapter from the passed list. The current make text is handed
        // over so the adapter can tick the row whose Name matches it.
        switch (flag) {
            case 1:
                lvInstModel.setAdapter(new DistrictsAdapter(ServiceMachineryOEActivity.this, arrOEDetails, tvMake.getText().toString()));
                break;
            case 2:
                lvInstModel.setAdapter(new DistrictsAdapter(ServiceMachineryOEActivity.this, arrOEDetails, tvMake.getText().toString()));
                break;
            case 3:
                lvInstModel.setAdapter(new DistrictsAdapter(ServiceMachineryOEActivity.this, arrOEDetails, tvMake.getText().toString()));
                break;
            case 4:
                lvInstModel.setAdapter(new DistrictsAdapter(ServiceMachineryOEActivity.this, arrOEDetails, tvMake.getText().toString()));
                break;
            case 5:
                lvInstModel.setAdapter(new DistrictsAdapter(ServiceMachineryOEActivity.this, arrOEDetails, tvMake.getText().toString()));
                break;
            case 6:
                lvInstModel.setAdapter(new DistrictsAdapter(ServiceMachineryOEActivity.this, arrOEDetails, tvMake.getText().toString()));
                break;
            case 7:
                lvInstModel.setAdapter(new DistrictsAdapter(ServiceMachineryOEActivity.this, arrOEDetails, tvMake.getText().toString()));
                break;
            case 8:
                lvInstModel.setAdapter(new DistrictsAdapter(ServiceMachineryOEActivity.this, arrOEDetails, tvMake.getText().toString()));
                break;
            case 9:
                lvInstModel.setAdapter(new DistrictsAdapter(ServiceMachineryOEActivity.this, arrOEDetails, tvMake.getText().toString()));
                break;
            case 10:
                lvInstModel.setAdapter(new DistrictsAdapter(ServiceMachineryOEActivity.this, arrOEDetails, tvMake.getText().toString()));
                break;
        }
        tvDialogTitle.setText(getResources().getString(R.string.text_Select_OE_Make));

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is stored in the field for the flag's component. Flags 7 and 8
                // both update the two front tyres and flags 9 and 10 the two rear tyres. Example:
                // picking row 2 in the RF dialog (flag 8) sets selectedLFTyrePos and
                // selectedRFTyrePos to 2 and writes that row's Name to both front make texts.
                switch (flag) {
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

                }

                // For flags 1 to 6 this is the only place the make text changes; for tyre flags it
                // repeats a text already set.
                tvMake.setText(arrOEDetails.get(position).Name);
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Works like showMakesDialog, but over tyre sizes and showing their Size text. The same
     * no-cancel rules apply.
     */
    public void showSizesDialog(TextView tvMake, ArrayList<TyreSizesDO> arrOEDetails, int flag) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);
        WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
        lWindowParams.copyFrom(dialog.getWindow().getAttributes());
        lWindowParams.width = WindowManager.LayoutParams.FILL_PARENT;
        lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lWindowParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout llClose = dialog.findViewById(R.id.llClose);
        ListView lvInstModel = dialog.findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = dialog.findViewById(R.id.tvDialogTitle);

        // Each flag builds the same adapter; the current size text marks the matching row.
        switch (flag) {
            case 1:
                lvInstModel.setAdapter(new TyreSizesAdapter(this, arrOEDetails, tvMake.getText().toString()));
                break;
            case 2:
                lvInstModel.setAdapter(new TyreSizesAdapter(this, arrOEDetails, tvMake.getText().toString()));
                break;
            case 3:
                lvInstModel.setAdapter(new TyreSizesAdapter(this, arrOEDetails, tvMake.getText().toString()));
                break;
            case 4:
                lvInstModel.setAdapter(new TyreSizesAdapter(this, arrOEDetails, tvMake.getText().toString()));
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
                // Flags 1 and 2 set the rear pair and flags 3 and 4 the front pair, positions and
                // texts alike. Example: picking row 1 in the LF dialog (flag 4) sets both front
                // size positions to 1 and shows that Size on both front size texts.
                switch (flag) {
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
                }

                // Re-sets the text of the field that opened the dialog, which the pair update
                // above has already set.
                tvMake.setText(arrOEDetails.get(position).Size);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void loadData() {
        // Rebuilt from scratch on each Proceed, so earlier results never pile up. Entries come in
        // the order of groups 1 to 6, then LF, RF, LR and RR tyres.
        arrOeEditDOs = new ArrayList<>();
        // A component is written only when its make text is non-empty. Its Id is read from the
        // list at the stored position; if that list is empty, Id keeps the default value of a new
        // OeEditDO.
        if (!TextUtils.isEmpty(tvAlternatorMake.getText().toString())) {
            OeEditDO oeEditDO = new OeEditDO();
            oeEditDO.GroupId = 1;
            if (arrAlternatorMakes != null && arrAlternatorMakes.size() > 0) {
                oeEditDO.Id = arrAlternatorMakes.get(selectedAlternatorPos).Id;
            }
            oeEditDO.SerialNumber = etAlternatorSerialNumber.getText().toString();
            // Components other than tyres always carry TyreTypeId "0" and an empty Specification.
            oeEditDO.TyreTypeId = "0";
            oeEditDO.Specification = "";
            oeEditDO.OEMake = tvAlternatorMake.getText().toString();
            arrOeEditDOs.add(oeEditDO);
        }

        if (!TextUtils.isEmpty(tvBatteryMake.getText().toString())) {
            OeEditDO oeEditDO = new OeEditDO();
            oeEditDO.GroupId = 2;
            if (arrBatteryMakes != null && arrBatteryMakes.size() > 0) {
                oeEditDO.Id = arrBatteryMakes.get(selectedBatteryPos).Id;
            }
            oeEditDO.SerialNumber = etBatterySerialNumber.getText().toString();
            oeEditDO.TyreTypeId = "0";
            oeEditDO.Specification = "";
            oeEditDO.OEMake = tvBatteryMake.getText().toString();
            arrOeEditDOs.add(oeEditDO);
        }

        if (!TextUtils.isEmpty(tvHydroPumpMake.getText().toString())) {
            OeEditDO oeEditDO = new OeEditDO();
            oeEditDO.GroupId = 3;
            if (arrHydroPumpMakes != null && arrHydroPumpMakes.size() > 0) {
                oeEditDO.Id = arrHydroPumpMakes.get(selectedHydroPos).Id;
            }
            oeEditDO.SerialNumber = etHydroPumpSerialNumber.getText().toString();
            oeEditDO.TyreTypeId = "0";
            oeEditDO.Specification = "";
            oeEditDO.OEMake = tvHydroPumpMake.getText().toString();
            arrOeEditDOs.add(oeEditDO);
        }

        if (!TextUtils.isEmpty(tvInjectPumpMake.getText().toString())) {
            OeEditDO oeEditDO = new OeEditDO();
            oeEditDO.GroupId = 4;
            if (arrInjectPumpMakes != null && arrInjectPumpMakes.size() > 0) {
                oeEditDO.Id = arrInjectPumpMakes.get(selectedInjPumpPos).Id;
            }
            oeEditDO.SerialNumber = etInjectPumpSerialNumber.getText().toString();
            oeEditDO.TyreTypeId = "0";
            oeEditDO.Specification = "";
            oeEditDO.OEMake = tvInjectPumpMake.getText().toString();
            arrOeEditDOs.add(oeEditDO);
        }

        if (!TextUtils.isEmpty(tvStartMotorMake.getText().toString())) {
            OeEditDO oeEditDO = new OeEditDO();
            oeEditDO.GroupId = 5;
            if (arrStartMotorrMakes != null && arrStartMotorrMakes.size() > 0) {
                oeEditDO.Id = arrStartMotorrMakes.get(selectedStartMotorPos).Id;
            }
            oeEditDO.SerialNumber = etStartMotorSerialNumber.getText().toString();
            oeEditDO.TyreTypeId = "0";
            oeEditDO.Specification = "";
            oeEditDO.OEMake = tvStartMotorMake.getText().toString();
            arrOeEditDOs.add(oeEditDO);
        }

        if (!TextUtils.isEmpty(tvStreeringMake.getText().toString())) {
            OeEditDO oeEditDO = new OeEditDO();
            oeEditDO.GroupId = 6;
            if (arrSteeringMakes != null && arrSteeringMakes.size() > 0) {
                oeEditDO.Id = arrSteeringMakes.get(selectedSteeringPos).Id;
            }
            oeEditDO.SerialNumber = etStreeringSerialNumber.getText().toString();
            oeEditDO.TyreTypeId = "0";
            oeEditDO.Specification = "";
            oeEditDO.OEMake = tvStreeringMake.getText().toString();
            arrOeEditDOs.add(oeEditDO);
        }

        // Tyres share GroupId 7 and are told apart by TyreTypeId 1 to 4 (LF, RF, LR, RR), the same
        // codes the pre-fill reads. Specification comes from the shown size text, not from a list
        // position.
        if (!TextUtils.isEmpty(tvLFTyreMake.getText().toString())) {
            OeEditDO oeEditDO = new OeEditDO();
            oeEditDO.GroupId = 7;
            if (arrTyreMakes != null && arrTyreMakes.size() > 0) {
                oeEditDO.Id = arrTyreMakes.get(selectedLFTyrePos).Id;
            }
            oeEditDO.SerialNumber = etLFTyreSerialNumber.getText().toString();
            oeEditDO.TyreTypeId = "1";
            oeEditDO.Specification = tvLFTyreSpecification.getText().toString();
            oeEditDO.OEMake = tvLFTyreMake.getText().toString();
            arrOeEditDOs.add(oeEditDO);
        }

        if (!TextUtils.isEmpty(tvRFTyreMake.getText().toString())) {
            OeEditDO oeEditDO = new OeEditDO();
            oeEditDO.GroupId = 7;
            if (arrTyreMakes != null && arrTyreMakes.size() > 0) {
                // Right front uses its own position, which the pickers and pre-fill always keep
                // equal to the left front's.
                oeEditDO.Id = arrTyreMakes.get(selectedRFTyrePos).Id;
            }
            oeEditDO.SerialNumber = etRFTyreSerialNumber.getText().toString();
            oeEditDO.TyreTypeId = "2";
            oeEditDO.Specification = tvRFTyreSpecification.getText().toString();
            oeEditDO.OEMake = tvRFTyreMake.getText().toString();
            arrOeEditDOs.add(oeEditDO);
        }
        if (!TextUtils.isEmpty(tvLRTyreMake.getText().toString())) {
            OeEditDO oeEditDO = new OeEditDO();
            oeEditDO.GroupId = 7;
            if (arrTyreMakes != null && arrTyreMakes.size() > 0) {
                oeEditDO.Id = arrTyreMakes.get(selectedLRTyrePos).Id;
            }
            oeEditDO.SerialNumber = etLRTyreSerialNumber.getText().toString();
            oeEditDO.TyreTypeId = "3";
            oeEditDO.Specification = tvLRTyreSpecification.getText().toString();
            oeEditDO.OEMake = tvLRTyreMake.getText().toString();
            arrOeEditDOs.add(oeEditDO);
        }
        if (!TextUtils.isEmpty(tvRRTyreMake.getText().toString())) {
            OeEditDO oeEditDO = new OeEditDO();
            oeEditDO.GroupId = 7;
            if (arrTyreMakes != null && arrTyreMakes.size() > 0) {
                oeEditDO.Id = arrTyreMakes.get(selectedRRTyrePos).Id;
            }
            oeEditDO.SerialNumber = etRRTyreSerialNumber.getText().toString();
            oeEditDO.TyreTypeId = "4";
            oeEditDO.Specification = tvRRTyreSpecification.getText().toString();
            oeEditDO.OEMake = tvRRTyreMake.getText().toString();
            arrOeEditDOs.add(oeEditDO);
        }
    }

    /**
     * List adapter for the make picker: one row per OeEditDO showing its Name, with a check icon
     * on rows whose Name matches the current make text.
     */
    class DistrictsAdapter extends BaseAdapter {
        private ArrayList<OeEditDO> arrOeEditDOs;
        private Context mContext;
        private LayoutInflater inflater;
        /**
         * One holder field is shared by every row and reassigned on each getView; it holds only
         * the row being bound at that moment.
         */
        private ViewHolder holder;
        /**
         * Holds the current make text, not an index; rows are matched against it by Name.
         */
        private String selectedPos;

        public DistrictsAdapter(Context mContext, ArrayList<OeEditDO> arrOeEditDOs, String selectedPos) {
            this.arrOeEditDOs = arrOeEditDOs;
            this.mContext = mContext;
            this.selectedPos = selectedPos;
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
            // The row position doubles as the item id; the click handlers use the position
            // directly.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycled rows reuse their tagged holder; only new rows are inflated and tagged.
            if (view == null) {
                view = inflater.inflate(R.layout.listitem_instmodel, viewGroup, false);
                holder = new ViewHolder();
                holder.ivSelect = view.findViewById(R.id.ivSelect);
                holder.tvModelName = view.findViewById(R.id.tvModelName);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            try {

                holder.tvModelName.setText(arrOeEditDOs.get(i).Name);
                // The icon is reset to unchecked first, because a recycled row may still show the
                // tick from its last item.
                holder.ivSelect.setImageDrawable(mContext
                        .getResources().getDrawable(R.mipmap.uncheck));

                // Compared ignoring case, so every row whose Name equals the current text,
                // including duplicates, gets the tick. An empty current text ticks no row unless
                // some Name is empty.
                if (selectedPos.equalsIgnoreCase(arrOeEditDOs.get(i).Name)) {
                    holder.ivSelect.setImageDrawable(mContext
                            .getResources().getDrawable(R.mipmap.check));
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
     * Same as the make adapter, but binds TyreSizesDO rows by their Size text and ticks the row
     * matching the current size text.
     */
    class TyreSizesAdapter extends BaseAdapter {
        private ArrayList<TyreSizesDO> arrOeEditDOs;
        private Context mContext;
        private String selectedPos;
        private LayoutInflater inflater;
        private ViewHolder holder;

        public TyreSizesAdapter(Context mContext, ArrayList<TyreSizesDO> arrOeEditDOs, String selectedPos) {
            this.arrOeEditDOs = arrOeEditDOs;
            this.mContext = mContext;
            this.selectedPos = selectedPos;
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = inflater.inflate(R.layout.listitem_instmodel, viewGroup, false);
                // As in the make adapter, new rows are inflated from the shared list item layout
                // and tagged with a holder; recycled rows reuse theirs.
                holder = new ViewHolder();
                holder.ivSelect = view.findViewById(R.id.ivSelect);
                holder.tvModelName = view.findViewById(R.id.tvModelName);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            try {

                holder.tvModelName.setText(arrOeEditDOs.get(i).Size);
                // Reset to unchecked before the match test so recycled rows do not keep an old
                // tick.
                holder.ivSelect.setImageDrawable(mContext
                        .getResources().getDrawable(R.mipmap.uncheck));

                // Case-insensitive text match against the size currently shown in the field that
                // opened the dialog.
                if (selectedPos.equalsIgnoreCase(arrOeEditDOs.get(i).Size)) {
                    holder.ivSelect.setImageDrawable(mContext
                            .getResources().getDrawable(R.mipmap.check));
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
