/*
 * Collects, for each tractor component in a PDI job card step, a make, a serial number and, for
 * the four tyres, a size, then hands the result to the hosting ServicePDIJobCardDetailsActivity.
 * onCreateView starts a background thread that loads the make lists and the front and rear tyre
 * size lists from SalesManagerDA. It then goes back to the UI thread to prefill the views from the
 * activity's tractorDo.arrOEDetails and to record list positions. Tapping a make or size view
 * opens a list dialog, and each pick updates the view text and the matching position field; front
 * tyres and rear tyres are kept in pairs. Proceed runs validate, then loadData builds OeEditDO
 * rows from the views and positions, stores them on the activity and moves its ViewPager forward
 * one page.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.Dialog;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.ServicePDIJobCardDetailsActivity;
import com.velmera.swaraj.cdms.constants.AppConstants;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.objects.OeEditDO;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.objects.TyreSizesDO;

import java.util.ArrayList;

/**
 * The hosting activity must be ServicePDIJobCardDetailsActivity: onClick, validate and the prefill
 * step all cast getActivity() to it and read its tractorDo, vpJobCard or showCustomDialog, so any
 * other host fails with a ClassCastException.
 */
public class ServicePDIJobcardOEFragment extends Fragment implements View.OnClickListener {
    /**
     * The make and specification views act as both display and input: their text is what validate
     * tests and what loadData stores as OEMake or Specification, and tapping one opens a selection
     * dialog.
     */
    private TextView tvAlternatorMake, tvBatteryMake, tvHydroPumpMake, tvInjectPumpMake, tvStartMotorMake, tvStreeringMake,
            tvLFTyreMake, tvRFTyreMake, tvLRTyreMake, tvRRTyreMake, tvProceed, tvLRTyreSpecification, tvRFTyreSpecification, tvLFTyreSpecification, tvRRTyreSpecification;
    /**
     * Serial numbers are typed freely and read verbatim by loadData. Only the first four fields
     * get the leading dot or space guard below.
     */
    private EditText etAlternatorSerialNumber, etBatterySerialNumber, etHydroPumpSerialNumber, etInjectPumpSerialNumber, etStartMotorSerialNumber,
            etStreeringSerialNumber, etLFTyreSerialNumber, etRFTyreSerialNumber, etLRTyreSerialNumber, etRRTyreSerialNumber;
    /**
     * Rebuilt from scratch by loadData on each Proceed and then handed to the activity as
     * tractorDo.arrOEDetails, replacing whatever list it held before.
     */
    private ArrayList<OeEditDO> arrOeEditDOs;

    /**
     * These start as empty lists, so a tap on a make view before the background load finishes
     * finds size 0 and does nothing. The load replaces them with whatever SalesManagerDA returns,
     * and every reader also checks for null. arrTyreMakes alone serves all four tyre make dialogs.
     */
    private ArrayList<OeEditDO> arrAlternatorMakes = new ArrayList<>(), arrBatteryMakes = new ArrayList<>(),
            arrHydroPumpMakes = new ArrayList<>(), arrInjectPumpMakes = new ArrayList<>(), arrStartMotorrMakes = new ArrayList<>(),
            arrSteeringMakes = new ArrayList<>(), arrTyreMakes = new ArrayList<>();

    /**
     * Front sizes feed both front specification dialogs and rear sizes feed both rear ones, as
     * wired in onClick.
     */
    private ArrayList<TyreSizesDO> arrTyreFrontSizes = new ArrayList<>(), arrTyreRareSizes = new ArrayList<>();

    /**
     * These hold indices into the make and size lists, not ids; loadData turns an index back into
     * an Id with list.get(position). They start at 0, so a field never matched or picked maps to
     * the first list entry. The prefill loops and the dialog click handlers are the only writers.
     */
    private int selectedAlternatorPos, selectedBatteryPos,
            selectedHydroPos, selectedInjPumpPos, selectedStartMotorPos,
            selectedSteeringPos, selectedLFTyrePos, selectedRFTyrePos,
            selectedLRTyrePos, selectedRRTyrePos, selectedLFTyreSpecPos, selectedRFTyreSpecPos, selectedLRTyreSpecPos, selectedRRTyreSpecPos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching to the container, because the fragment machinery
        // attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_service_pdi_oe, container, false);

        // Every field must be bound before the watchers, the prefill runnable and the click
        // listeners below use it, or they dereference null.
        tvAlternatorMake = (TextView) rootView.findViewById(R.id.tvAlternatorMake);
        tvBatteryMake = (TextView) rootView.findViewById(R.id.tvBatteryMake);
        tvHydroPumpMake = (TextView) rootView.findViewById(R.id.tvHydroPumpMake);
        tvInjectPumpMake = (TextView) rootView.findViewById(R.id.tvInjectPumpMake);
        tvStartMotorMake = (TextView) rootView.findViewById(R.id.tvStartMotorMake);
        tvStreeringMake = (TextView) rootView.findViewById(R.id.tvStreeringMake);
        tvLFTyreMake = (TextView) rootView.findViewById(R.id.tvLFTyreMake);
        tvRFTyreMake = (TextView) rootView.findViewById(R.id.tvRFTyreMake);
        tvLRTyreMake = (TextView) rootView.findViewById(R.id.tvLRTyreMake);
        tvRRTyreMake = (TextView) rootView.findViewById(R.id.tvRRTyreMake);
        tvProceed = (TextView) rootView.findViewById(R.id.tvProceed);
        etAlternatorSerialNumber = (EditText) rootView.findViewById(R.id.etAlternatorSerialNumber);
        etBatterySerialNumber = (EditText) rootView.findViewById(R.id.etBatterySerialNumber);
        etHydroPumpSerialNumber = (EditText) rootView.findViewById(R.id.etHydroPumpSerialNumber);
        etInjectPumpSerialNumber = (EditText) rootView.findViewById(R.id.etInjectPumpSerialNumber);
        etStartMotorSerialNumber = (EditText) rootView.findViewById(R.id.etStartMotorSerialNumber);
        etStreeringSerialNumber = (EditText) rootView.findViewById(R.id.etStreeringSerialNumber);
        etLFTyreSerialNumber = (EditText) rootView.findViewById(R.id.etLFTyreSerialNumber);
        etRFTyreSerialNumber = (EditText) rootView.findViewById(R.id.etRFTyreSerialNumber);
        etLRTyreSerialNumber = (EditText) rootView.findViewById(R.id.etLRTyreSerialNumber);
        etRRTyreSerialNumber = (EditText) rootView.findViewById(R.id.etRRTyreSerialNumber);
        tvRRTyreSpecification = (TextView) rootView.findViewById(R.id.tvRRTyreSpecification);
        tvLRTyreSpecification = (TextView) rootView.findViewById(R.id.tvLRTyreSpecification);
        tvRFTyreSpecification = (TextView) rootView.findViewById(R.id.tvRFTyreSpecification);
        tvLFTyreSpecification = (TextView) rootView.findViewById(R.id.tvLFTyreSpecification);

        // This clears the field only when its entire content is exactly one "." or one " ", so a
        // serial cannot begin with a dot or a space; a dot typed after other text, as in "A.", is
        // kept. The setText call re-enters this watcher with "", which matches neither case, so
        // the recursion stops after one round.
        etAlternatorSerialNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    if (s.toString().equals(".")) {
                        etAlternatorSerialNumber.setText(s.toString().replace(".", ""));
                    } else if (s.toString().equals(" ")) {
                        etAlternatorSerialNumber.setText(s.toString().replace(" ", ""));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Same single-character dot or space guard as the alternator field, applied to the battery
        // serial.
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


        // Same leading dot or space guard, for the hydro pump serial.
        etHydroPumpSerialNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    if (s.toString().equals(".")) {
                        etHydroPumpSerialNumber.setText(s.toString().replace(".", ""));
                    } else if (s.toString().equals(" ")) {
                        etHydroPumpSerialNumber.setText(s.toString().replace(" ", ""));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Same leading dot or space guard, for the inject pump serial.
        etInjectPumpSerialNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    if (s.toString().equals(".")) {
                        etInjectPumpSerialNumber.setText(s.toString().replace(".", ""));
                    } else if (s.toString().equals(" ")) {
                        etInjectPumpSerialNumber.setText(s.toString().replace(" ", ""));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The try only covers creating and starting the thread. An exception thrown inside run()
        // occurs on the new thread and is not caught here.
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each lookup uses a new SalesManagerDA. Seven make lists are fetched by
                    // component constant and two size lists by tyre position. Assigning the fields
                    // swaps out the initial empty lists, which is what makes the make and size
                    // dialogs usable.
                    arrAlternatorMakes = new SalesManagerDA().getAllOEMakes(AppConstants.ALTERNATOR);
                    arrBatteryMakes = new SalesManagerDA().getAllOEMakes(AppConstants.BATTERY);
                    arrHydroPumpMakes = new SalesManagerDA().getAllOEMakes(AppConstants.HYDRO_PUMP);
                    arrInjectPumpMakes = new SalesManagerDA().getAllOEMakes(AppConstants.INJECT_PUMP);
                    arrStartMotorrMakes = new SalesManagerDA().getAllOEMakes(AppConstants.START_MOTOR);
                    arrSteeringMakes = new SalesManagerDA().getAllOEMakes(AppConstants.STEERING);
                    arrTyreMakes = new SalesManagerDA().getAllOEMakes(AppConstants.TYRE);
                    arrTyreFrontSizes = new SalesManagerDA().getAllTyreSizes(AppConstants.FRONT_POSITION);
                    arrTyreRareSizes = new SalesManagerDA().getAllTyreSizes(AppConstants.RARE_POSITION);

                    // The fragment can be detached while the lists load. Without an activity there
                    // is no UI thread to post the prefill to, so the step is dropped.
                    final FragmentActivity activity = getActivity();
                    if (activity == null) return;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This is checked again because the fragment can detach between
                            // posting the runnable and running it.
                            if (getActivity() == null) return;
                            // Prefill happens only when the activity already holds a tractor
                            // record with saved OE rows. A fresh job card leaves all views empty
                            // and all positions at 0.
                            if (((ServicePDIJobCardDetailsActivity) getActivity()).tractorDo != null) {
                                if (((ServicePDIJobCardDetailsActivity) getActivity()).tractorDo.arrOEDetails != null && ((ServicePDIJobCardDetailsActivity) getActivity()).tractorDo.arrOEDetails.size() > 0) {
                                    // Each saved row is handled independently. If two rows share a
                                    // group, the later one's text overwrites the earlier one's.
                                    for (int i = 0; i < ((ServicePDIJobCardDetailsActivity) getActivity()).tractorDo.arrOEDetails.size(); i++) {
                                        TractorDo tractorDo = ((ServicePDIJobCardDetailsActivity) getActivity()).tractorDo;
                                        // GroupId picks the component, using the same 1 to 7
                                        // numbering that loadData writes. Any other value matches
                                        // no case and the row is skipped.
                                        switch (((ServicePDIJobCardDetailsActivity) getActivity()).tractorDo.arrOEDetails.get(i).GroupId) {
                                            case 1://ALTERNATOR
                                                // The saved Id is searched in the loaded make list
                                                // so that loadData later writes the same Id back.
                                                // For example, Id 12 in a list with ids [11, 12, 13]
                                                // gives position 1. The loop has no break, so with
                                                // duplicate ids the last match wins; with no match
                                                // the position keeps its earlier value.
                                                if (arrAlternatorMakes != null && arrAlternatorMakes.size() > 0) {
                                                    for (int i1 = 0; i1 < arrAlternatorMakes.size(); i1++) {
                                                        if (tractorDo.arrOEDetails.get(i).Id == arrAlternatorMakes.get(i1).Id) {
                                                            selectedAlternatorPos = i1;
                                                        }
                                                    }
                                                }
                                                // The view shows the saved OEMake text rather than
                                                // the list entry's Name, so the make appears even
                                                // when its Id was not found in the list.
                                                tvAlternatorMake.setText(tractorDo.arrOEDetails.get(i).OEMake);
                                                etAlternatorSerialNumber.setText(tractorDo.arrOEDetails.get(i).SerialNumber);
                                                break;
                                            case 2://BATTERY
                                                // Same Id-to-index lookup as the alternator case,
                                                // against the battery makes.
                                                if (arrBatteryMakes != null && arrBatteryMakes.size() > 0) {
                                                    for (int i1 = 0; i1 < arrBatteryMakes.size(); i1++) {
                                                        if (tractorDo.arrOEDetails.get(i).Id == arrBatteryMakes.get(i1).Id) {
                                                            selectedBatteryPos = i1;
                                                        }
                                                    }
                                                }
                                                tvBatteryMake.setText(tractorDo.arrOEDetails.get(i).OEMake);
                                                etBatterySerialNumber.setText(tractorDo.arrOEDetails.get(i).SerialNumber);
                                                break;
                                            case 3://HYDRO_PUMP
                                                // Same Id-to-index lookup, against the hydro pump
                                                // makes.
                                                if (arrHydroPumpMakes != null && arrHydroPumpMakes.size() > 0) {
                                                    for (int i1 = 0; i1 < arrHydroPumpMakes.size(); i1++) {
                                                        if (tractorDo.arrOEDetails.get(i).Id == arrHydroPumpMakes.get(i1).Id) {
                                                            selectedHydroPos = i1;
                                                        }
                                                    }
                                                }
                                                tvHydroPumpMake.setText(tractorDo.arrOEDetails.get(i).OEMake);
                                                etHydroPumpSerialNumber.setText(tractorDo.arrOEDetails.get(i).SerialNumber);
                                                break;
                                            case 4://INJECT_PUMP
                                                // Same Id-to-index lookup, against the inject pump
                                                // makes.
                                                if (arrInjectPumpMakes != null && arrInjectPumpMakes.size() > 0) {
                                                    for (int i1 = 0; i1 < arrInjectPumpMakes.size(); i1++) {
                                                        if (tractorDo.arrOEDetails.get(i).Id == arrInjectPumpMakes.get(i1).Id) {
                                                            selectedInjPumpPos = i1;
                                                        }
                                                    }
                                                }
                                                tvInjectPumpMake.setText(tractorDo.arrOEDetails.get(i).OEMake);
                                                etInjectPumpSerialNumber.setText(tractorDo.arrOEDetails.get(i).SerialNumber);
                                                break;
                                            case 5://START_MOTOR
                                                // Same Id-to-index lookup, against the start motor
                                                // makes.
                                                if (arrStartMotorrMakes != null && arrStartMotorrMakes.size() > 0) {
                                                    for (int i1 = 0; i1 < arrStartMotorrMakes.size(); i1++) {
                                                        if (tractorDo.arrOEDetails.get(i).Id == arrStartMotorrMakes.get(i1).Id) {
                                                            selectedStartMotorPos = i1;
                                                        }
                                                    }
                                                }
                                                tvStartMotorMake.setText(tractorDo.arrOEDetails.get(i).OEMake);
                                                etStartMotorSerialNumber.setText(tractorDo.arrOEDetails.get(i).SerialNumber);
                                                break;
                                            case 6://STEERING
                                                // Same Id-to-index lookup, against the steering
                                                // makes.
                                                if (arrSteeringMakes != null && arrSteeringMakes.size() > 0) {
                                                    for (int i1 = 0; i1 < arrSteeringMakes.size(); i1++) {
                                                        if (tractorDo.arrOEDetails.get(i).Id == arrSteeringMakes.get(i1).Id) {
                                                            selectedSteeringPos = i1;
                                                        }
                                                    }
                                                }
                                                tvStreeringMake.setText(tractorDo.arrOEDetails.get(i).OEMake);
                                                etStreeringSerialNumber.setText(tractorDo.arrOEDetails.get(i).SerialNumber);
                                                break;
                                            case 7://TYRE
                                                // Within group 7, TyreTypeId "1" to "4" select left
                                                // front, right front, left rear and right rear,
                                                // matching the values loadData assigns to the four
                                                // tyre rows.
                                                if (tractorDo.arrOEDetails.get(i).TyreTypeId.equalsIgnoreCase("1")) {
                                                    if (arrTyreMakes != null && arrTyreMakes.size() > 0) {
                                                        for (int i1 = 0; i1 < arrTyreMakes.size(); i1++) {
                                                            if (tractorDo.arrOEDetails.get(i).Id == arrTyreMakes.get(i1).Id) {
                                                                // The two front tyres share one make position: a
                                                                // saved left front row sets both, just as picking a
                                                                // front make in the dialog does.
                                                                selectedLFTyrePos = i1;
                                                                selectedRFTyrePos = i1;
                                                            }
                                                        }
                                                    }
                                                    if (arrTyreFrontSizes != null && arrTyreFrontSizes.size() > 0) {
                                                        for (int i1 = 0; i1 < arrTyreFrontSizes.size(); i1++) {
                                                            // Sizes are matched by their Size text, ignoring
                                                            // case, not by an id. A match sets both front
                                                            // specification positions.
                                                            if (tractorDo.arrOEDetails.get(i).Specification.equalsIgnoreCase(arrTyreFrontSizes.get(i1).Size)) {
                                                                selectedLFTyreSpecPos = i1;
                                                                selectedRFTyreSpecPos = i1;
                                                            }
                                                        }
                                                    }
                                                    tvLFTyreMake.setText(tractorDo.arrOEDetails.get(i).OEMake);
                                                    etLFTyreSerialNumber.setText(tractorDo.arrOEDetails.get(i).SerialNumber);
                                                    tvLFTyreSpecification.setText(tractorDo.arrOEDetails.get(i).Specification);
                                                } else if (tractorDo.arrOEDetails.get(i).TyreTypeId.equalsIgnoreCase("2")) {
                                                    // A saved right front row only fills the right front
                                                    // views. Its make and size positions are set only by
                                                    // the left front row, if one exists.
                                                    tvRFTyreMake.setText(tractorDo.arrOEDetails.get(i).OEMake);
                                                    etRFTyreSerialNumber.setText(tractorDo.arrOEDetails.get(i).SerialNumber);
                                                    tvRFTyreSpecification.setText(tractorDo.arrOEDetails.get(i).Specification);
                                                } else if (tractorDo.arrOEDetails.get(i).TyreTypeId.equalsIgnoreCase("3")) {
                                                    // A saved left rear row sets both rear make
                                                    // positions, mirroring the front pair.
                                                    if (arrTyreMakes != null && arrTyreMakes.size() > 0) {
                                                        for (int i1 = 0; i1 < arrTyreMakes.size(); i1++) {
                                                            if (tractorDo.arrOEDetails.get(i).Id == arrTyreMakes.get(i1).Id) {
                                                                selectedLRTyrePos = i1;
                                                                selectedRRTyrePos = i1;
                                                            }
                                                        }
                                                    }
                                                    if (arrTyreFrontSizes != null && arrTyreFrontSizes.size() > 0) {
                                                        for (int i1 = 0; i1 < arrTyreFrontSizes.size(); i1++) {
                                                            if (tractorDo.arrOEDetails.get(i).Specification.equalsIgnoreCase(arrTyreFrontSizes.get(i1).Size)) {
                                                                selectedLRTyreSpecPos = i1;
                                                                selectedRRTyreSpecPos = i1;
                                                            }
                                                        }
                                                    }
                                                    tvLRTyreMake.setText(tractorDo.arrOEDetails.get(i).OEMake);
                                                    etLRTyreSerialNumber.setText(tractorDo.arrOEDetails.get(i).SerialNumber);
                                                    tvLRTyreSpecification.setText(tractorDo.arrOEDetails.get(i).Specification);
                                                } else if (tractorDo.arrOEDetails.get(i).TyreTypeId.equalsIgnoreCase("4")) {
                                                    // A saved right rear row only fills the right rear
                                                    // views, like the right front case.
                                                    tvRRTyreMake.setText(tractorDo.arrOEDetails.get(i).OEMake);
                                                    etRRTyreSerialNumber.setText(tractorDo.arrOEDetails.get(i).SerialNumber);
                                                    tvRRTyreSpecification.setText(tractorDo.arrOEDetails.get(i).Specification);
                                                }
                                                break;
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listeners are attached right after the load thread starts, so taps can arrive before
        // the lists are filled. The size checks in onClick turn such early taps into no-ops.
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
        tvProceed.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View view) {
        // This one method handles every clickable view in the layout, dispatching by view id.
        switch (view.getId()) {
            case R.id.tvAlternatorMake:
                // Each make view passes its own list and a type number from 1 to 10. Types 7 to 10
                // all use arrTyreMakes and differ only in which tyre pair the pick updates in
                // showMakesDialog.
                if (arrAlternatorMakes != null && arrAlternatorMakes.size() > 0)
                    showMakesDialog(tvAlternatorMake, arrAlternatorMakes, 1);
                break;
            case R.id.tvBatteryMake:
                if (arrBatteryMakes != null && arrBatteryMakes.size() > 0)
                    showMakesDialog(tvBatteryMake, arrBatteryMakes, 2);
                break;
            case R.id.tvHydroPumpMake:
                if (arrHydroPumpMakes != null && arrHydroPumpMakes.size() > 0)
                    showMakesDialog(tvHydroPumpMake, arrHydroPumpMakes, 3);
                break;
            case R.id.tvInjectPumpMake:
                if (arrInjectPumpMakes != null && arrInjectPumpMakes.size() > 0)
                    showMakesDialog(tvInjectPumpMake, arrInjectPumpMakes, 4);
                break;
            case R.id.tvStartMotorMake:
                if (arrStartMotorrMakes != null && arrStartMotorrMakes.size() > 0)
                    showMakesDialog(tvStartMotorMake, arrStartMotorrMakes, 5);
                break;
            case R.id.tvStreeringMake:
                if (arrSteeringMakes != null && arrSteeringMakes.size() > 0)
                    showMakesDialog(tvStreeringMake, arrSteeringMakes, 6);
                break;
            // Left and right front make views use types 7 and 8, which showMakesDialog treats as
            // one front pair.
            case R.id.tvLFTyreMake:
                if (arrTyreMakes != null && arrTyreMakes.size() > 0)
                    showMakesDialog(tvLFTyreMake, arrTyreMakes, 7);
                break;
            case R.id.tvRFTyreMake:
                if (arrTyreMakes != null && arrTyreMakes.size() > 0)
                    showMakesDialog(tvRFTyreMake, arrTyreMakes, 8);
                break;
            case R.id.tvLRTyreMake:
                if (arrTyreMakes != null && arrTyreMakes.size() > 0)
                    showMakesDialog(tvLRTyreMake, arrTyreMakes, 9);
                break;
            case R.id.tvRRTyreMake:
                if (arrTyreMakes != null && arrTyreMakes.size() > 0)
                    showMakesDialog(tvRRTyreMake, arrTyreMakes, 10);
                break;
            // Front specification views use arrTyreFrontSizes with types 4 and 3, and rear ones
            // use arrTyreRareSizes with types 1 and 2. showSizesDialog groups 1 and 2 as the rear
            // pair and 3 and 4 as the front pair.
            case R.id.tvLFTyreSpecification:
                if (arrTyreFrontSizes != null && arrTyreFrontSizes.size() > 0)
                    showSizesDialog(tvLFTyreSpecification, arrTyreFrontSizes, 4);//SIZES
                break;
            case R.id.tvRFTyreSpecification:
                if (arrTyreFrontSizes != null && arrTyreFrontSizes.size() > 0)
                    showSizesDialog(tvRFTyreSpecification, arrTyreFrontSizes, 3);//SIZES
                break;
            case R.id.tvRRTyreSpecification:
                if (arrTyreRareSizes != null && arrTyreRareSizes.size() > 0)
                    showSizesDialog(tvRRTyreSpecification, arrTyreRareSizes, 1);//SIZES
                break;
            case R.id.tvLRTyreSpecification:
                if (arrTyreRareSizes != null && arrTyreRareSizes.size() > 0)
                    showSizesDialog(tvLRTyreSpecification, arrTyreRareSizes, 2);//SIZES
                break;
            case R.id.tvProceed:
                // validate runs first, so nothing is handed over while a required make is missing.
                // loadData must run before the assignment because it rebuilds arrOeEditDOs. The
                // activity's list is then replaced and its ViewPager advanced one page.
                if (validate()) {
                    loadData();
                    ((ServicePDIJobCardDetailsActivity) getActivity()).tractorDo.arrOEDetails = arrOeEditDOs;
                    ((ServicePDIJobCardDetailsActivity) getActivity()).vpJobCard.setCurrentItem(((ServicePDIJobCardDetailsActivity) getActivity()).vpJobCard.getCurrentItem() + 1);
                }
                break;
        }
    }

    /**
     * The checks run in a fixed order: battery, left front, right front, left rear, right rear.
     * The first make whose trimmed text is empty shows its alert and returns false, so the user
     * sees one message at a time. No other field is checked here.
     */
    private boolean validate() {
        if (TextUtils.isEmpty(tvBatteryMake.getText().toString().trim())) {
            ((ServicePDIJobCardDetailsActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), getString(R.string.MSG_SELECT_BATTERY_MAKE), getString(R.string.OK), "", "");
            return false;
        } else if (TextUtils.isEmpty(tvLFTyreMake.getText().toString().trim())) {
            ((ServicePDIJobCardDetailsActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), getString(R.string.MSG_SELECT_LEFT_FRONT_TYRE_MAKE), getString(R.string.OK), "", "");
            return false;
        } else if (TextUtils.isEmpty(tvRFTyreMake.getText().toString().trim())) {
            ((ServicePDIJobCardDetailsActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), getString(R.string.MSG_SELECT_RIGHT_FRONT_TYRE_MAKE), getString(R.string.OK), "", "");
            return false;
        } else if (TextUtils.isEmpty(tvLRTyreMake.getText().toString().trim())) {
            ((ServicePDIJobCardDetailsActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), getString(R.string.MSG_SELECT_LEFT_REAR_TYRE_MAKE), getString(R.string.OK), "", "");
            return false;
        } else if (TextUtils.isEmpty(tvRRTyreMake.getText().toString().trim())) {
            ((ServicePDIJobCardDetailsActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), getString(R.string.MSG_SELECT_RIGHT_REAR_TYRE_MAKE), getString(R.string.OK), "", "");
            return false;
        }
        return true;
    }

    /**
     * Opens a list dialog of makes for one view. It needs an attached activity, since the dialog
     * and adapter are built from getActivity().
     */
    public void showMakesDialog(final TextView tvMake, final ArrayList<OeEditDO> arrOEDetails, final int type) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the popup layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);

        // The current window attributes are copied first so only width and height change, making
        // the dialog full width and as tall as its content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        // Back presses and outside touches do not close the dialog; only llClose or picking an
        // item dismisses it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvModels = (ListView) dialog.findViewById(R.id.lvInstModel);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);

        // Every type from 1 to 10 gets the same adapter, seeded with the view's current text so
        // that entry shows as checked. A type outside 1 to 10 leaves the list without an adapter,
        // so it shows nothing.
        switch (type) {
            case 1:
                lvModels.setAdapter(new DistrictsAdapter(getActivity(), arrOEDetails, tvMake.getText().toString()));
                break;
            case 2:
                lvModels.setAdapter(new DistrictsAdapter(getActivity(), arrOEDetails, tvMake.getText().toString()));
                break;
            case 3:
                lvModels.setAdapter(new DistrictsAdapter(getActivity(), arrOEDetails, tvMake.getText().toString()));
                break;
            case 4:
                lvModels.setAdapter(new DistrictsAdapter(getActivity(), arrOEDetails, tvMake.getText().toString()));
                break;
            case 5:
                lvModels.setAdapter(new DistrictsAdapter(getActivity(), arrOEDetails, tvMake.getText().toString()));
                break;
            case 6:
                lvModels.setAdapter(new DistrictsAdapter(getActivity(), arrOEDetails, tvMake.getText().toString()));
                break;
            case 7:
                lvModels.setAdapter(new DistrictsAdapter(getActivity(), arrOEDetails, tvMake.getText().toString()));
                break;
            case 8:
                lvModels.setAdapter(new DistrictsAdapter(getActivity(), arrOEDetails, tvMake.getText().toString()));
                break;
            case 9:
                lvModels.setAdapter(new DistrictsAdapter(getActivity(), arrOEDetails, tvMake.getText().toString()));
                break;
            case 10:
                lvModels.setAdapter(new DistrictsAdapter(getActivity(), arrOEDetails, tvMake.getText().toString()));
                break;
        }

        tvTitle.setText("" + getResources().getString(R.string.text_Select_OE_Make));
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The position i is an index into arrOEDetails, the same list the adapter shows, which is
        // why it can be stored directly as a selected position.
        lvModels.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The type decides which position field records the pick; types 1 to 6 each own
                // one field.
                switch (type) {
                    case 1:
                        selectedAlternatorPos = i;
                        break;
                    case 2:
                        selectedBatteryPos = i;
                        break;
                    case 3:
                        selectedHydroPos = i;
                        break;
                    case 4:
                        selectedInjPumpPos = i;
                        break;
                    case 5:
                        selectedStartMotorPos = i;
                        break;
                    case 6:
                        selectedSteeringPos = i;
                        break;
                    // Types 7 and 8 are the front tyres, and picking in either dialog sets both
                    // front positions and both front texts. For example, picking index 2 from the
                    // right front dialog sets both positions to 2 and writes that entry's Name
                    // into both views.
                    case 7:
                    case 8:
                        selectedLFTyrePos = i;
                        selectedRFTyrePos = i;
                        tvLFTyreMake.setText(arrOEDetails.get(i).Name);
                        tvRFTyreMake.setText(arrOEDetails.get(i).Name);
                        break;
                    // Types 9 and 10 do the same for the rear pair.
                    case 9:
                    case 10:
                        selectedLRTyrePos = i;
                        selectedRRTyrePos = i;
                        tvLRTyreMake.setText(arrOEDetails.get(i).Name);
                        tvRRTyreMake.setText(arrOEDetails.get(i).Name);
                        break;
                }
                // This writes the pick into the tapped view. For tyre types it repeats one of the
                // pair writes above.
                tvMake.setText(arrOEDetails.get(i).Name);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Shows OeEditDO names in the popup list and checks the row whose Name equals selectedPos,
     * ignoring case. Despite its name, selectedPos holds the make text, not an index.
     */
    class DistrictsAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context mContext;
        private ArrayList<OeEditDO> arrOeEditDOs;
        /**
         * One holder field is shared across all rows and only means something within a single
         * getView call; each row keeps its own holder in its tag.
         */
        private ViewHolder holder;
        private String selectedPos;

        public DistrictsAdapter(Context c, ArrayList<OeEditDO> arrList, String selectedPos) {
            this.arrOeEditDOs = arrList;
            mContext = c;
            this.selectedPos = selectedPos;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The list must not be null. The callers in onClick check this before opening the
            // dialog.
            return arrOeEditDOs.size();
        }

        @Override
        public Object getItem(int position) {
            return arrOeEditDOs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id; the click handlers use the position, not this
            // id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;
            // A recycled row already carries its holder in its tag, so the child lookups run only
            // when a new row is inflated.
            if (row == null) {
                row = inflater.inflate(R.layout.listitem_instmodel, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) row.findViewById(R.id.ivSelect);
                holder.tvModelName = (TextView) row.findViewById(R.id.tvModelName);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }

            try {
                holder.tvModelName.setText(arrOeEditDOs.get(position).Name);
                // The icon is reset to unchecked first because a recycled row may still show a
                // check left over from another position.
                holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.uncheck));
                // Selection is by name, so two entries with the same Name would both appear
                // checked.
                if (selectedPos.equalsIgnoreCase(arrOeEditDOs.get(position).Name)) {
                    holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check));
                }
            } catch (Exception e) {
            }

            return row;
        }

        /**
         * Caches the two child views of listitem_instmodel so recycled rows skip findViewById.
         */
        public class ViewHolder {
            TextView tvModelName;
            ImageView ivSelect;
        }
    }

    /**
     * Same row binding as DistrictsAdapter over TyreSizesDO, using Size as both the label and the
     * text that decides the check.
     */
    class TyreSizesAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context mContext;
        /**
         * Holds TyreSizesDO entries, unlike the similarly named field in DistrictsAdapter.
         */
        private ArrayList<TyreSizesDO> arrOeEditDOs;
        private ViewHolder holder;
        private String selectedPos;

        public TyreSizesAdapter(Context c, ArrayList<TyreSizesDO> arrList, String selectedPos) {
            this.arrOeEditDOs = arrList;
            mContext = c;
            this.selectedPos = selectedPos;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrOeEditDOs.size();
        }

        @Override
        public Object getItem(int position) {
            return arrOeEditDOs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                row = inflater.inflate(R.layout.listitem_instmodel, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) row.findViewById(R.id.ivSelect);
                holder.tvModelName = (TextView) row.findViewById(R.id.tvModelName);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }

            try {
                holder.tvModelName.setText(arrOeEditDOs.get(position).Size);
                holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.uncheck));
                // The row is checked when its Size equals the specification view's current text,
                // ignoring case.
                if (selectedPos.equalsIgnoreCase(arrOeEditDOs.get(position).Size)) {
                    holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check));
                }
            } catch (Exception e) {
            }

            return row;
        }

        public class ViewHolder {
            TextView tvModelName;
            ImageView ivSelect;
        }
    }

    /**
     * Builds the same popup as showMakesDialog with tyre sizes and a different title. Each pick
     * sets the size for a whole front or rear pair.
     */
    public void showSizesDialog(final TextView tvMake, final ArrayList<TyreSizesDO> arrOEDetails, final int type) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvModels = (ListView) dialog.findViewById(R.id.lvInstModel);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);

        // Types 1 to 4 all get the same adapter seeded with the view's current text; any other
        // type leaves the list empty.
        switch (type) {
            case 1:
                lvModels.setAdapter(new TyreSizesAdapter(getActivity(), arrOEDetails, tvMake.getText().toString()));
                break;
            case 2:
                lvModels.setAdapter(new TyreSizesAdapter(getActivity(), arrOEDetails, tvMake.getText().toString()));
                break;
            case 3:
                lvModels.setAdapter(new TyreSizesAdapter(getActivity(), arrOEDetails, tvMake.getText().toString()));
                break;
            case 4:
                lvModels.setAdapter(new TyreSizesAdapter(getActivity(), arrOEDetails, tvMake.getText().toString()));
                break;
        }

        tvTitle.setText("" + getResources().getString(R.string.text_Select_Tyre_Size));
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        lvModels.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Types 1 and 2 are the rear pair and types 3 and 4 the front pair. For example,
                // picking index 1 from the left rear dialog sets both rear positions to 1 and
                // writes that Size into both rear views.
                switch (type) {
                    case 1:
                    case 2:
                        selectedRRTyreSpecPos = i;
                        selectedLRTyreSpecPos = i;
                        tvRRTyreSpecification.setText(arrOEDetails.get(i).Size);
                        tvLRTyreSpecification.setText(arrOEDetails.get(i).Size);
                        break;
                    case 3:
                    case 4:
                        selectedRFTyreSpecPos = i;
                        selectedLFTyreSpecPos = i;
                        tvRFTyreSpecification.setText(arrOEDetails.get(i).Size);
                        tvLFTyreSpecification.setText(arrOEDetails.get(i).Size);
                        break;
                }
                // This writes the pick into the tapped view, repeating one of the pair writes
                // above.
                tvMake.setText(arrOEDetails.get(i).Size);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Each non-empty make view yields one row, in a fixed order: alternator, battery, hydro pump,
     * inject pump, start motor, steering, then the four tyres. Components 1 to 6 get TyreTypeId
     * "0" and an empty Specification. All tyres use GroupId 7 and are told apart by TyreTypeId "1"
     * to "4".
     */
    private void loadData() {
        arrOeEditDOs = new ArrayList<>();

        if (!TextUtils.isEmpty(tvAlternatorMake.getText().toString())) {
            OeEditDO oedo = new OeEditDO();
            oedo.GroupId = 1;
            // The Id is read from the list at the stored position. For example, with makes [11,
            // 12] and selectedAlternatorPos 1, Id is 12. If the list is empty, Id keeps whatever
            // OeEditDO starts with.
            if (arrAlternatorMakes != null && arrAlternatorMakes.size() > 0)
                oedo.Id = arrAlternatorMakes.get(selectedAlternatorPos).Id;
            // The serial is stored exactly as typed, including empty text; only the make decides
            // whether the row exists.
            oedo.SerialNumber = etAlternatorSerialNumber.getText().toString();
            oedo.TyreTypeId = "0";
            oedo.Specification = "";
            oedo.OEMake = tvAlternatorMake.getText().toString();
            arrOeEditDOs.add(oedo);
        }

        if (!TextUtils.isEmpty(tvBatteryMake.getText().toString())) {
            OeEditDO oedo = new OeEditDO();
            oedo.GroupId = 2;
            if (arrBatteryMakes != null && arrBatteryMakes.size() > 0)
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
            if (arrHydroPumpMakes != null && arrHydroPumpMakes.size() > 0)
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
            if (arrInjectPumpMakes != null && arrInjectPumpMakes.size() > 0)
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
            if (arrStartMotorrMakes != null && arrStartMotorrMakes.size() > 0)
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
            if (arrSteeringMakes != null && arrSteeringMakes.size() > 0)
                oedo.Id = arrSteeringMakes.get(selectedSteeringPos).Id;
            oedo.SerialNumber = etStreeringSerialNumber.getText().toString();
            oedo.TyreTypeId = "0";
            oedo.Specification = "";
            oedo.OEMake = tvStreeringMake.getText().toString();
            arrOeEditDOs.add(oedo);
        }

        // The tyre rows read their Id from arrTyreMakes through their own position field. Because
        // picks move the positions in pairs, the two front rows carry the same Id after a dialog
        // pick, and so do the two rear rows.
        if (!TextUtils.isEmpty(tvLFTyreMake.getText().toString())) {
            OeEditDO oedo = new OeEditDO();
            oedo.GroupId = 7;
            if (arrTyreMakes != null && arrTyreMakes.size() > 0)
                oedo.Id = arrTyreMakes.get(selectedLFTyrePos).Id;
            oedo.SerialNumber = etLFTyreSerialNumber.getText().toString();
            oedo.TyreTypeId = "1";
            // The Specification is the view's text as shown. It is not checked by validate, so it
            // may be empty.
            oedo.Specification = tvLFTyreSpecification.getText().toString();
            oedo.OEMake = tvLFTyreMake.getText().toString();
            arrOeEditDOs.add(oedo);
        }

        // The right front row is built like the left front one, with TyreTypeId "2" and its own
        // serial and specification views.
        if (!TextUtils.isEmpty(tvRFTyreMake.getText().toString())) {
            OeEditDO oedo = new OeEditDO();
            oedo.GroupId = 7;
            if (arrTyreMakes != null && arrTyreMakes.size() > 0)
                oedo.Id = arrTyreMakes.get(selectedRFTyrePos).Id;
            oedo.SerialNumber = etRFTyreSerialNumber.getText().toString();
            oedo.TyreTypeId = "2";
            oedo.Specification = tvRFTyreSpecification.getText().toString();
            oedo.OEMake = tvRFTyreMake.getText().toString();
            arrOeEditDOs.add(oedo);
        }

        // The left rear row uses TyreTypeId "3" and the rear position field shared with the right
        // rear row.
        if (!TextUtils.isEmpty(tvLRTyreMake.getText().toString())) {
            OeEditDO oedo = new OeEditDO();
            oedo.GroupId = 7;
            if (arrTyreMakes != null && arrTyreMakes.size() > 0)
                oedo.Id = arrTyreMakes.get(selectedLRTyrePos).Id;
            oedo.SerialNumber = etLRTyreSerialNumber.getText().toString();
            oedo.TyreTypeId = "3";
            oedo.Specification = tvLRTyreSpecification.getText().toString();
            oedo.OEMake = tvLRTyreMake.getText().toString();
            arrOeEditDOs.add(oedo);
        }

        // The right rear row uses TyreTypeId "4". It is the last row, so it ends up last in the
        // list handed to the activity.
        if (!TextUtils.isEmpty(tvRRTyreMake.getText().toString())) {
            OeEditDO oedo = new OeEditDO();
            oedo.GroupId = 7;
            if (arrTyreMakes != null && arrTyreMakes.size() > 0)
                oedo.Id = arrTyreMakes.get(selectedRRTyrePos).Id;
            oedo.SerialNumber = etRRTyreSerialNumber.getText().toString();
            oedo.TyreTypeId = "4";
            oedo.Specification = tvRRTyreSpecification.getText().toString();
            oedo.OEMake = tvRRTyreMake.getText().toString();
            arrOeEditDOs.add(oedo);
        }

    }

}
