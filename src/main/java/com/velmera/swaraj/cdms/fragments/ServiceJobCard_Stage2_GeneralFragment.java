/*
 * Runs the general inspection page of a job card's second stage as three sections shown one at a
 * time: a checklist, a tyre pressure check and a battery check, with isSel recording which section
 * is open. A background thread loads the checklist through ServiceManagerDA. On the UI thread it
 * then adds a "Select All" row, re-selects items already held in the host activity's
 * tractorDo.arrCheckListIds, and sets the Ok/Not Ok marks from any tyre, voltage and CSG values
 * tractorDo already carries. Each Ok or Not Ok tap stores a value drawn by randInt or randFloat
 * from a range on the matching side of the bounds the preload checks against. isClickSuccessful
 * validates the open section, writes its values back into tractorDo and opens the next one; after
 * the battery section it moves the activity's viewPager forward. Every tractorDo access casts
 * getActivity() to ServiceJobCardStage2Activity, so the fragment only works inside that activity.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.ServiceJobCardStage2Activity;
import com.velmera.swaraj.cdms.dataaccesslayer.ServiceManagerDA;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.StringUtils;

import java.util.ArrayList;
import java.util.Random;

/**
 * One onClick method serves the next button, the three section headers and every Ok/Not Ok view;
 * it dispatches on the clicked view's id.
 */
public class ServiceJobCard_Stage2_GeneralFragment extends Fragment implements View.OnClickListener {

	/**
	 * The two header icons switch to ic_check_small once their section has been passed, either
	 * through the header taps or through isClickSuccessful.
	 */
	private ImageView ivTypePeessure, ivBatteryCheck, ivSelAll;
	private TextView tvNext, tvTypePeessure, tvBatteryCheck;
	/**
	 * Open section: 1 is the checklist, 2 is tyre pressure, 3 is the battery check.
	 * isClickSuccessful branches on this value, and the header taps set it directly.
	 */
	private int isSel = 1;
	private EditText etFrRH, etRrRH;
	private EditText etFrLH, etRrLH;
	private EditText etVoltage,etCSG1,etCSG2,etCSG3,etCSG4,etCSG5,etCSG6;
	private ListView lvCheckList;
	/**
	 * Rows loaded from ServiceManagerDA, with the "Select All" row (Id 999) inserted at index 0 on
	 * the UI thread. The adapter starts on this list, so position 0 in the adapter is the Select
	 * All row.
	 */
	private ArrayList<DistrictsDO> arrCheckListDos;
	private LinearLayout llCheckList, llTyrePresure, llBatteryCheck,
			llCheckListHeader, llTyreHeader, llBatteryHeader;
	/**
	 * Current selection, shared by the adapter and the copy-back into tractorDo. Rows count as
	 * checked through contains on this list. When refreshed is 1 it holds every adapter row, with
	 * the Select All row at index 0. Several paths replace it with a new list instead of clearing
	 * it in place.
	 */
	private ArrayList<DistrictsDO> arrTempCheckList = new ArrayList<DistrictsDO>();
	/**
	 * Full copy of the adapter's rows, built whenever everything becomes selected and passed to
	 * refresh as the adapter's new backing list.
	 */
	private ArrayList<DistrictsDO> arrTempCheckAllList = new ArrayList<DistrictsDO>();
	private boolean isSelAll = true;
	private LinearLayout llFrontRightOk, llFrontRightNotOk;
	private LinearLayout llFrontLeftOk, llFrontLeftNotOk;
	private LinearLayout llRearRightOk, llRearRightNotOk;
	private LinearLayout llRearLeftOk, llRearLeftNotOk;
	/**
	 * Manual reading panels for the four wheels. A Not Ok choice makes a panel visible. While it
	 * is visible, tyrevalidations requires its text and tractorDo receives the typed text instead
	 * of the stored string.
	 */
	private LinearLayout llFRTReading, llFLTReading, llRRTReading,
			llRLTReading;
	private ScrollView svScrollView;
	private EditText etFRTReading, etFLTReading, etRRTReading,
			etRLTReading;
	private ImageView ivFrontRightOk, ivFrontRightNotOk;
	private ImageView ivFrontLeftOk, ivFrontLeftNotOk;
	private ImageView ivRearRightOk, ivRearRightNotOk;

	private LinearLayout llVoltageOk,llVoltageNotOk;
	private LinearLayout llCellOneOk,llCellOneNotOk;
	private LinearLayout llCellTwoOk,llCellTwoNotOk;
	private LinearLayout llCellThreeOk,llCellThreeNotOk;
	private LinearLayout llCellFourOk,llCellFourNotOk;
	private LinearLayout llCellFiveOk,llCellFiveNotOk;
	private LinearLayout llCellSixOk,llCellSixNotOk;

	private ImageView ivVoltageOk,ivVoltageNotOk;
	private ImageView ivCellOneOk,ivCellOneNotOk;
	private ImageView ivCellTwoOk,ivCellTwoNotOk;
	private ImageView ivCellThreeOk,ivCellThreeNotOk;
	private ImageView ivCellFourOk,ivCellFourNotOk;
	private ImageView ivCellFiveOk,ivCellFiveNotOk;
	private ImageView ivCellSixOk,ivCellSixNotOk;

    private LinearLayout llCSGOk,llCSGNotOk;

    private ImageView ivCSGOk,ivCSGNotOk;


    private ImageView ivRearLeftOk, ivRearLeftNotOk;

	// 1 while the whole list, including the "Select All" row, is selected
	private int refreshed = 0;

	/**
	 * Values picked per item. An empty string means nothing has been chosen yet, which is what
	 * tyrevalidations and batterycheckValidations test. Each holds either a preloaded tractorDo
	 * value or a random value from the last Ok/Not Ok tap.
	 */
	private String front_right="",front_left="",rear_right="",rear_left="",voltage="";
	/**
	 * Cell values are filled one at a time by the per-cell taps, or all six together by the
	 * combined CSG Ok/Not Ok taps.
	 */
	private String cellOne="",cellTwo="",cellThree="",cellFour="",cellFive="",cellSix="";

	/**
	 * Inflates the layout, binds every view, starts the background checklist load, labels the next
	 * button for the first section and registers this fragment as the click listener. Preloaded
	 * values appear only after the background load posts back, so they can arrive after the user
	 * has already begun tapping.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(
				R.layout.service_fragment_jobcard2_general, container, false);
		ivTypePeessure = (ImageView) view.findViewById(R.id.ivTypePeessure);
		ivBatteryCheck = (ImageView) view.findViewById(R.id.ivBatteryCheck);
		ivSelAll = (ImageView) view.findViewById(R.id.ivSelAll);
		tvNext = (TextView) view.findViewById(R.id.tvNext);
		tvTypePeessure = (TextView) view.findViewById(R.id.tvTypePeessure);
		tvBatteryCheck = (TextView) view.findViewById(R.id.tvBatteryCheck);

		etFrRH = (EditText) view.findViewById(R.id.etFrRH);
		etRrRH = (EditText) view.findViewById(R.id.etRrRH);
		etFrLH = (EditText) view.findViewById(R.id.etFrLH);
		etRrLH = (EditText) view.findViewById(R.id.etRrLH);

		etVoltage = (EditText) view.findViewById(R.id.etVoltage);
		etCSG1 = (EditText) view.findViewById(R.id.etCSG1);
		etCSG2 = (EditText) view.findViewById(R.id.etCSG2);
		etCSG3 = (EditText) view.findViewById(R.id.etCSG3);
		etCSG4 = (EditText) view.findViewById(R.id.etCSG4);
		etCSG5 = (EditText) view.findViewById(R.id.etCSG5);
		etCSG6 = (EditText) view.findViewById(R.id.etCSG6);

		lvCheckList = (ListView) view.findViewById(R.id.lvCheckList);
		llCheckList = (LinearLayout) view.findViewById(R.id.llCheckList);
		llTyrePresure = (LinearLayout) view.findViewById(R.id.llTyrePresure);
		llBatteryCheck = (LinearLayout) view.findViewById(R.id.llBatteryCheck);
		llCheckListHeader = (LinearLayout) view
				.findViewById(R.id.llCheckListHeader);
		llTyreHeader = (LinearLayout) view.findViewById(R.id.llTyreHeader);
		llBatteryHeader = (LinearLayout) view.findViewById(R.id.llBatteryHeader);

		llFrontRightOk = (LinearLayout) view.findViewById(R.id.llFrontRightOk);
		llFrontRightNotOk = (LinearLayout) view
				.findViewById(R.id.llFrontRightNotOk);
		llFrontLeftOk = (LinearLayout) view.findViewById(R.id.llFrontLeftOk);
		llFrontLeftNotOk = (LinearLayout) view
				.findViewById(R.id.llFrontLeftNotOk);
		llRearRightOk = (LinearLayout) view.findViewById(R.id.llRearRightOk);
		llRearRightNotOk = (LinearLayout) view
				.findViewById(R.id.llRearRightNotOk);
		llRearLeftOk = (LinearLayout) view.findViewById(R.id.llRearLeftOk);
		llRearLeftNotOk = (LinearLayout) view
				.findViewById(R.id.llRearLeftNotOk);
		llFRTReading = (LinearLayout) view.findViewById(R.id.llFRTReading);
		llFLTReading = (LinearLayout) view.findViewById(R.id.llFLTReading);
		llRRTReading = (LinearLayout) view.findViewById(R.id.llRRTReading);
		llRLTReading = (LinearLayout) view.findViewById(R.id.llRLTReading);
		svScrollView = (ScrollView) view.findViewById(R.id.svScrollView);
		etFRTReading = (EditText) view.findViewById(R.id.etFRTReading);
		etFLTReading = (EditText) view.findViewById(R.id.etFLTReading);
		etRRTReading = (EditText) view.findViewById(R.id.etRRTReading);
		etRLTReading = (EditText) view.findViewById(R.id.etRLTReading);
		ivFrontRightOk = (ImageView) view.findViewById(R.id.ivFrontRightOk);
		ivFrontRightNotOk = (ImageView) view
				.findViewById(R.id.ivFrontRightNotOk);
		ivFrontLeftOk = (ImageView) view.findViewById(R.id.ivFrontLeftOk);
		ivFrontLeftNotOk = (ImageView) view
				.findViewById(R.id.ivFrontLeftNotOk);
		ivRearRightOk = (ImageView) view.findViewById(R.id.ivRearRightOk);
		ivRearRightNotOk = (ImageView) view
				.findViewById(R.id.ivRearRightNotOk);
		ivRearLeftOk = (ImageView) view.findViewById(R.id.ivRearLeftOk);
		ivRearLeftNotOk = (ImageView) view
				.findViewById(R.id.ivRearLeftNotOk);


		llVoltageOk = (LinearLayout) view.findViewById(R.id.llVoltageOk);
		llVoltageNotOk = (LinearLayout) view.findViewById(R.id.llVoltageNotOk);
		llCellOneOk = (LinearLayout) view.findViewById(R.id.llCellOneOk);
		llCellOneNotOk = (LinearLayout) view.findViewById(R.id.llCellOneNotOk);
		llCellTwoOk = (LinearLayout) view.findViewById(R.id.llCellTwoOk);
		llCellTwoNotOk = (LinearLayout) view.findViewById(R.id.llCellTwoNotOk);
		llCellThreeOk = (LinearLayout) view.findViewById(R.id.llCellThreeOk);
		llCellThreeNotOk = (LinearLayout) view.findViewById(R.id.llCellThreeNotOk);
		llCellFourOk = (LinearLayout) view.findViewById(R.id.llCellFourOk);
		llCellFourNotOk = (LinearLayout) view.findViewById(R.id.llCellFourNotOk);
		llCellFiveOk = (LinearLayout) view.findViewById(R.id.llCellFiveOk);
		llCellFiveNotOk = (LinearLayout) view.findViewById(R.id.llCellFiveNotOk);
		llCellSixOk = (LinearLayout) view.findViewById(R.id.llCellSixOk);
		llCellSixNotOk = (LinearLayout) view.findViewById(R.id.llCellSixNotOk);
		llCSGOk = (LinearLayout) view.findViewById(R.id.llCSGOk);
		llCSGNotOk = (LinearLayout) view.findViewById(R.id.llCSGNotOk);


		ivVoltageOk = (ImageView) view.findViewById(R.id.ivVoltageOk);
		ivVoltageNotOk = (ImageView) view.findViewById(R.id.ivVoltageNotOk);
		ivCellOneOk = (ImageView) view.findViewById(R.id.ivCellOneOk);
		ivCellOneNotOk = (ImageView) view.findViewById(R.id.ivCellOneNotOk);
		ivCellTwoOk = (ImageView) view.findViewById(R.id.ivCellTwoOk);
		ivCellTwoNotOk = (ImageView) view.findViewById(R.id.ivCellTwoNotOk);
		ivCellThreeOk = (ImageView) view.findViewById(R.id.ivCellThreeOk);
		ivCellThreeNotOk = (ImageView) view.findViewById(R.id.ivCellThreeNotOk);
		ivCellFourOk = (ImageView) view.findViewById(R.id.ivCellFourOk);
		ivCellFourNotOk = (ImageView) view.findViewById(R.id.ivCellFourNotOk);
		ivCellFiveOk = (ImageView) view.findViewById(R.id.ivCellFiveOk);
		ivCellFiveNotOk = (ImageView) view.findViewById(R.id.ivCellFiveNotOk);
		ivCellSixOk = (ImageView) view.findViewById(R.id.ivCellSixOk);
		ivCellSixNotOk = (ImageView) view.findViewById(R.id.ivCellSixNotOk);
        ivCSGOk = (ImageView) view.findViewById(R.id.ivCSGOk);
        ivCSGNotOk = (ImageView) view.findViewById(R.id.ivCSGNotOk);


		// The checklist is read off the UI thread. Nothing further happens unless the activity is
		// still attached and the list is non-empty. With an empty or null result the list gets no
		// adapter, and no tyre, voltage or CSG values are preloaded from tractorDo.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Assigned on the worker thread and read again inside the Runnable posted to the
				// UI thread.
				arrCheckListDos = new ServiceManagerDA().getAllGeneralCheckLists();
				final Activity activity = getActivity();
				if (activity != null && arrCheckListDos != null && arrCheckListDos.size() > 0) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The fragment can be detached between the post and its run. Returning
							// here keeps the casts of getActivity() below from running on null.
							if (getActivity() == null)
								return;

							// Synthetic Select All row. getView treats position 0 as this row, and
							// the uncheck path looks for Id 999 at index 0 of the selection to
							// detect it.
							DistrictsDO ddo = new DistrictsDO();
							ddo.Code = "All";
							ddo.Id = 999;
							ddo.Name = "Select All";

							arrCheckListDos.add(0, ddo);

							// Rebuilds the selection from the Ids stored on tractorDo by matching
							// on Id. A stored item whose Id is not among the loaded rows is
							// dropped, and the contains guard adds each row once. Example: stored
							// Ids {3, 5} with rows [999, 3, 4, 5] give the selection [3, 5].
							for (int i = 0; i < ((ServiceJobCardStage2Activity) getActivity()).tractorDo.arrCheckListIds
									.size(); i++) {
                                DistrictsDO ddo1 = ((ServiceJobCardStage2Activity) getActivity()).tractorDo.arrCheckListIds.get(i);

								for (int j = 0; j < arrCheckListDos.size(); j++) {
									if (ddo1.Id == arrCheckListDos
											.get(j).Id) {
										if (!arrTempCheckList
												.contains(arrCheckListDos
														.get(j)))
											arrTempCheckList
													.add(arrCheckListDos
															.get(j));
									}
								}
							}

							// If every real row is preselected, the selection becomes the full row
							// list including Select All at index 0, and refreshed is set to 1 so
							// the later copy-back skips index 0. Example: rows [999, 3, 4, 5] with
							// stored {3, 4, 5}; size 3 equals 4 - 1, so the selection becomes all
							// four rows.
							if (arrTempCheckList != null
									&& arrTempCheckList.size() == (arrCheckListDos.size() - 1)) {
								refreshed = 1;
								arrTempCheckList = new ArrayList<DistrictsDO>();
								arrTempCheckList.addAll(arrCheckListDos);
							}
							// Binding happens after the selection is rebuilt, so the first getView
							// pass already shows the restored check marks.
							lvCheckList.setAdapter(new CheckListAdapter(
									arrCheckListDos));

							// Front tyres are preloaded only when both sides are non-empty and not
							// "0". A value from 26 to 28 inclusive is marked Ok. Any other value
							// is marked Not Ok and opens the manual reading prefilled with it.
							// Example: FrLH "24" marks Not Ok and shows 24 in etFLTReading.
							if (!((ServiceJobCardStage2Activity) getActivity()).tractorDo.FrLH.equalsIgnoreCase("") && !((ServiceJobCardStage2Activity) getActivity()).tractorDo.FrRH.equalsIgnoreCase("")
									&& !((ServiceJobCardStage2Activity) getActivity()).tractorDo.FrLH.equalsIgnoreCase("0") && !((ServiceJobCardStage2Activity) getActivity()).tractorDo.FrRH.equalsIgnoreCase("0")) {

								// Copying the stored strings into the fields lets tyrevalidations
								// pass for these wheels without new taps.
								front_left=((ServiceJobCardStage2Activity) getActivity()).tractorDo.FrLH;
								front_right=((ServiceJobCardStage2Activity) getActivity()).tractorDo.FrRH;

								if(StringUtils.getInt(((ServiceJobCardStage2Activity) getActivity()).tractorDo.FrLH)>=26
										&&StringUtils.getInt(((ServiceJobCardStage2Activity) getActivity()).tractorDo.FrLH)<=28) {
									ivFrontLeftOk.setImageResource(R.mipmap.ic_check_small);
									ivFrontLeftNotOk.setImageResource(R.mipmap.ic_uncheck_small);
								}
								else {
									ivFrontLeftOk.setImageResource(R.mipmap.ic_uncheck_small);
									ivFrontLeftNotOk.setImageResource(R.mipmap.ic_check_small);
									llFLTReading.setVisibility(View.VISIBLE);
									etFLTReading.setText(((ServiceJobCardStage2Activity) getActivity()).tractorDo.FrLH);
								}

								if(StringUtils.getInt(((ServiceJobCardStage2Activity) getActivity()).tractorDo.FrRH)>=26
										&&StringUtils.getInt(((ServiceJobCardStage2Activity) getActivity()).tractorDo.FrRH)<=28) {
									ivFrontRightOk.setImageResource(R.mipmap.ic_check_small);
									ivFrontRightNotOk.setImageResource(R.mipmap.ic_uncheck_small);
								}
								else {
									ivFrontRightOk.setImageResource(R.mipmap.ic_uncheck_small);
									ivFrontRightNotOk.setImageResource(R.mipmap.ic_check_small);
									llFRTReading.setVisibility(View.VISIBLE);
									etFRTReading.setText(((ServiceJobCardStage2Activity) getActivity()).tractorDo.FrRH);
								}
							}

							// Same handling as the front pair, but the Ok range is 12 to 16
							// inclusive. Example: RrRH "10" marks Not Ok and prefills etRRTReading
							// with 10.
							if (!((ServiceJobCardStage2Activity) getActivity()).tractorDo.RrLH.equalsIgnoreCase("") && !((ServiceJobCardStage2Activity) getActivity()).tractorDo.RrRH.equalsIgnoreCase("")
									&& !((ServiceJobCardStage2Activity) getActivity()).tractorDo.RrLH.equalsIgnoreCase("0") && !((ServiceJobCardStage2Activity) getActivity()).tractorDo.RrRH.equalsIgnoreCase("0")) {

								rear_left=((ServiceJobCardStage2Activity) getActivity()).tractorDo.RrLH;
								rear_right=((ServiceJobCardStage2Activity) getActivity()).tractorDo.RrRH;

								if(StringUtils.getInt(((ServiceJobCardStage2Activity) getActivity()).tractorDo.RrLH)>= 12
										&&StringUtils.getInt(((ServiceJobCardStage2Activity) getActivity()).tractorDo.RrLH)<=16) {
									ivRearLeftOk.setImageResource(R.mipmap.ic_check_small);
									ivRearLeftNotOk.setImageResource(R.mipmap.ic_uncheck_small);
								}
								else {
									ivRearLeftOk.setImageResource(R.mipmap.ic_uncheck_small);
									ivRearLeftNotOk.setImageResource(R.mipmap.ic_check_small);
									llRLTReading.setVisibility(View.VISIBLE);
									etRLTReading.setText(((ServiceJobCardStage2Activity) getActivity()).tractorDo.RrLH);
								}

								if(StringUtils.getInt(((ServiceJobCardStage2Activity) getActivity()).tractorDo.RrRH)>=12
										&&StringUtils.getInt(((ServiceJobCardStage2Activity) getActivity()).tractorDo.RrRH)<=16) {
									ivRearRightOk.setImageResource(R.mipmap.ic_check_small);
									ivRearRightNotOk.setImageResource(R.mipmap.ic_uncheck_small);
								}
								else {
									ivRearRightOk.setImageResource(R.mipmap.ic_uncheck_small);
									ivRearRightNotOk.setImageResource(R.mipmap.ic_check_small);
									llRRTReading.setVisibility(View.VISIBLE);
									etRRTReading.setText(((ServiceJobCardStage2Activity) getActivity()).tractorDo.RrRH);
								}
							}


							// Voltage is compared as a double against 11.9 and 12.8 inclusive.
							// Only the two marks change, because this section has no manual
							// reading panel.
							if (!((ServiceJobCardStage2Activity) getActivity()).tractorDo.Voltage.equalsIgnoreCase("")
									&& !((ServiceJobCardStage2Activity) getActivity()).tractorDo.Voltage.equalsIgnoreCase("0")) {

								voltage=((ServiceJobCardStage2Activity) getActivity()).tractorDo.Voltage;

								if(StringUtils.getDouble(((ServiceJobCardStage2Activity) getActivity()).tractorDo.Voltage)>=11.9
										&&StringUtils.getDouble(((ServiceJobCardStage2Activity) getActivity()).tractorDo.Voltage)<=12.8) {
									ivVoltageOk.setImageResource(R.mipmap.ic_check_small);
									ivVoltageNotOk.setImageResource(R.mipmap.ic_uncheck_small);
								}
								else {
									ivVoltageOk.setImageResource(R.mipmap.ic_uncheck_small);
									ivVoltageNotOk.setImageResource(R.mipmap.ic_check_small);
								}
							}

							// Only CSG1 decides whether the cells are preloaded and which combined
							// CSG mark is set. CSG2 to CSG6 are copied as they stand, whatever
							// their values. Example: CSG1 "1200" sets the combined Ok mark even if
							// another cell holds a value below 1190.
							if (!((ServiceJobCardStage2Activity) getActivity()).tractorDo.CSG1.equalsIgnoreCase("")
									&& !((ServiceJobCardStage2Activity) getActivity()).tractorDo.CSG1.equalsIgnoreCase("0")) {

								cellOne=((ServiceJobCardStage2Activity) getActivity()).tractorDo.CSG1;
								cellTwo=((ServiceJobCardStage2Activity) getActivity()).tractorDo.CSG2;
								cellThree=((ServiceJobCardStage2Activity) getActivity()).tractorDo.CSG3;
								cellFour=((ServiceJobCardStage2Activity) getActivity()).tractorDo.CSG4;
								cellFive=((ServiceJobCardStage2Activity) getActivity()).tractorDo.CSG5;
								cellSix=((ServiceJobCardStage2Activity) getActivity()).tractorDo.CSG6;

								if (StringUtils.getInt(((ServiceJobCardStage2Activity) getActivity()).tractorDo.CSG1) >= 1190
										&& StringUtils.getInt(((ServiceJobCardStage2Activity) getActivity()).tractorDo.CSG1) <= 1240) {
									ivCSGOk.setImageResource(R.mipmap.ic_check_small);
									ivCSGNotOk.setImageResource(R.mipmap.ic_uncheck_small);
								} else {
									ivCSGOk.setImageResource(R.mipmap.ic_uncheck_small);
									ivCSGNotOk.setImageResource(R.mipmap.ic_check_small);
								}
							}
						}
					});
				}
			}
		}).start();

		tvNext.setText(getResources().getString(
				R.string.text_proceed_to_tyre_pressure));

		// Each Ok/Not Ok pair registers both its container and its icon, and onClick routes both
		// ids to the same case, so tapping either one has the same effect.
		tvNext.setOnClickListener(this);
		ivSelAll.setOnClickListener(this);
		llCheckListHeader.setOnClickListener(this);
		llTyreHeader.setOnClickListener(this);
		llBatteryHeader.setOnClickListener(this);
		llFrontRightOk.setOnClickListener(this);
		llFrontRightNotOk.setOnClickListener(this);
		llFrontLeftOk.setOnClickListener(this);
		llFrontLeftNotOk.setOnClickListener(this);
		llRearRightOk.setOnClickListener(this);
		llRearRightNotOk.setOnClickListener(this);
		llRearLeftOk.setOnClickListener(this);
		llRearLeftNotOk.setOnClickListener(this);
		ivFrontRightOk.setOnClickListener(this);
		ivFrontRightNotOk.setOnClickListener(this);
		ivFrontLeftOk.setOnClickListener(this);
		ivFrontLeftNotOk.setOnClickListener(this);
		ivRearRightOk.setOnClickListener(this);
		ivRearRightNotOk.setOnClickListener(this);
		ivRearLeftOk.setOnClickListener(this);
		ivRearLeftNotOk.setOnClickListener(this);


		llVoltageOk.setOnClickListener(this);
		llVoltageNotOk.setOnClickListener(this);
		llCellOneOk.setOnClickListener(this);
		llCellOneNotOk.setOnClickListener(this);
		llCellTwoOk.setOnClickListener(this);
		llCellTwoNotOk.setOnClickListener(this);
		llCellThreeOk.setOnClickListener(this);
		llCellThreeNotOk.setOnClickListener(this);
		llCellFourOk.setOnClickListener(this);
		llCellFourNotOk.setOnClickListener(this);
		llCellFiveOk.setOnClickListener(this);
		llCellFiveNotOk.setOnClickListener(this);
		llCellSixOk.setOnClickListener(this);
		llCellSixNotOk.setOnClickListener(this);
        llCSGOk.setOnClickListener(this);
        llCSGNotOk.setOnClickListener(this);


		ivVoltageOk.setOnClickListener(this);
		ivVoltageNotOk.setOnClickListener(this);
		ivCellOneOk.setOnClickListener(this);
		ivCellOneNotOk.setOnClickListener(this);
		ivCellTwoOk.setOnClickListener(this);
		ivCellTwoNotOk.setOnClickListener(this);
		ivCellThreeOk.setOnClickListener(this);
		ivCellThreeNotOk.setOnClickListener(this);
		ivCellFourOk.setOnClickListener(this);
		ivCellFourNotOk.setOnClickListener(this);
		ivCellFiveOk.setOnClickListener(this);
		ivCellFiveNotOk.setOnClickListener(this);
		ivCellSixOk.setOnClickListener(this);
		ivCellSixNotOk.setOnClickListener(this);
        ivCSGOk.setOnClickListener(this);
        ivCSGNotOk.setOnClickListener(this);

		return view;
	}

	/**
	 * Renders the checklist rows. A row is checked when it appears in the fragment's
	 * arrTempCheckList, so row taps edit that shared selection directly, and refresh can swap the
	 * backing list and the refreshed flag together.
	 */
	class CheckListAdapter extends BaseAdapter {

		private ArrayList<DistrictsDO> arrAccessoriesDos;

		/**
		 * Keeps the given list reference. When everything is selected, refresh later swaps in
		 * arrTempCheckAllList.
		 */
		protected CheckListAdapter(ArrayList<DistrictsDO> arrAccessoriesDos) {
			this.arrAccessoriesDos = arrAccessoriesDos;
		}

		@Override
		public int getCount() {
			return arrAccessoriesDos.size();
		}

		@Override
		public Object getItem(int position) {
			return arrAccessoriesDos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id, so ids change meaning when refresh swaps the
			// list.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Each call inflates a new row and leaves convertView unused, so the check image, the
			// tag and the listener are bound fresh on every redraw.
			LinearLayout itemView = (LinearLayout) LayoutInflater.from(
					getActivity()).inflate(R.layout.listitem_delchecklist, null);
			final TextView tvCheckItem = (TextView) itemView
					.findViewById(R.id.tvCheckItem);
			final ImageView ivCheck = (ImageView) itemView
					.findViewById(R.id.ivCheck);

			final DistrictsDO accessoriesDo = arrAccessoriesDos.get(position);
			tvCheckItem.setText(accessoriesDo.Name);

			if (arrTempCheckList.contains(accessoriesDo))
				ivCheck.setImageDrawable(getResources().getDrawable(
						R.mipmap.check));
			else
				ivCheck.setImageDrawable(getResources().getDrawable(
						R.mipmap.uncheck));

			// The tag carries the row's checked state for the click handler. It is set from
			// this row's own membership.
			if(!arrTempCheckList.contains(accessoriesDo))
				ivCheck.setTag(Boolean.valueOf(false));
			else
				ivCheck.setTag(Boolean.valueOf(true));

			// Row position 0 toggles the whole list; every other position toggles its own row. A
			// notifyDataSetChanged triggered from here rebinds every row tag from the selection.
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the state from the tag set at bind time rather than checking the list
					// again. The two match because each redraw resets the tag.
					boolean isChecked = (Boolean) ivCheck.getTag();

					// Checking Select All puts every row, Select All included, into both the
					// selection and a fresh full list, then rebinds with refreshed 1. Unchecking
					// it empties the selection and rebinds with refreshed 0, so every row redraws
					// unchecked.
					if (position == 0) {
						if (!isChecked) {
							ivCheck.setTag(true);

							arrTempCheckAllList = new ArrayList<DistrictsDO>();
							arrTempCheckList = new ArrayList<DistrictsDO>();
							arrTempCheckAllList.addAll(arrAccessoriesDos);
							arrTempCheckList.addAll(arrAccessoriesDos);
							refresh(arrTempCheckAllList, 1);
						} else {
							ivCheck.setTag(false);

							arrTempCheckList = new ArrayList<DistrictsDO>();
							refresh(arrAccessoriesDos, 0);
						}
					} else {
						// Checking an ordinary row adds it once. When the selection reaches the
						// row count minus one, it is widened to all rows exactly as a Select All
						// tap would. Example: rows [Select All, a, b, c] with [a, b] selected;
						// ticking c gives size 3 = 4 - 1, so Select All turns on as well.
						if (!isChecked) {
							ivCheck.setTag(true);
							ivCheck.setImageDrawable(getResources().getDrawable(
									R.mipmap.check));
							if(!arrTempCheckList.contains(accessoriesDo)) {
								arrTempCheckList.add(accessoriesDo);
							}

							// every item except "Select All" is now checked
							if (arrTempCheckList.size() == (arrAccessoriesDos
									.size() - 1)) {
								ivCheck.setTag(true);
								arrTempCheckAllList = new ArrayList<DistrictsDO>();
								arrTempCheckList = new ArrayList<DistrictsDO>();
								arrTempCheckAllList.addAll(arrAccessoriesDos);
								arrTempCheckList.addAll(arrAccessoriesDos);
								refresh(arrTempCheckAllList, 1);
							}

						} else {
							// Unchecking an ordinary row while Select All is in the selection (Id
							// 999 at index 0) first removes Select All, resets refreshed to 0 and
							// redraws so its box clears; then the row itself is removed. Example:
							// [Select All, a, b, c] with b unticked leaves [a, c]. An empty result
							// rebinds the adapter with refreshed 0.
							ivCheck.setTag(false);
							ivCheck.setImageDrawable(getResources().getDrawable(
									R.mipmap.uncheck));

							if (arrTempCheckList.contains(accessoriesDo)) {
								if (arrTempCheckList.get(0).Id == 999) {
									arrTempCheckList.remove(0);
									refreshed = 0;
									notifyDataSetChanged();
								}
								arrTempCheckList.remove(accessoriesDo);

								if (arrTempCheckList.size() == 0)
									refresh(arrAccessoriesDos, 0);
							}
						}
					}
				}
			});

			return itemView;
		}

		/**
		 * Sets the fragment's refreshed flag together with the backing list before redrawing. The
		 * copy-back into tractorDo relies on that flag to decide whether index 0 is Select All.
		 */
		private void refresh(ArrayList<DistrictsDO> arrAccessoriesDos, int value) {
			refreshed = value;
			this.arrAccessoriesDos = arrAccessoriesDos;
			notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The next button does the same step-by-step validation and advance as isClickSuccessful,
		// and ignores its return value.
		case R.id.tvNext:
			isClickSuccessful();
			break;
		// Returning to the checklist has no checks. It resets both later headers to the unchecked
		// style and shows only the list; values already picked stay in the fields.
		case R.id.llCheckListHeader:
			isSel = 1;
			tvTypePeessure.setTextColor(getResources().getColor(
					R.color.texttitlecolor));
			ivTypePeessure.setImageResource(R.mipmap.ic_uncheck_small);
			tvBatteryCheck.setTextColor(getResources().getColor(
					R.color.texttitlecolor));
			ivBatteryCheck.setImageResource(R.mipmap.ic_uncheck_small);
			tvNext.setText(getResources().getString(
					R.string.text_proceed_to_tyre_pressure));
			llCheckList.setVisibility(View.VISIBLE);
			llTyrePresure.setVisibility(View.GONE);
			llBatteryCheck.setVisibility(View.GONE);
			break;
		// Opening the tyre section requires at least one selected row, the same rule as step 1 of
		// isClickSuccessful. It also writes the selection into tractorDo.
		case R.id.llTyreHeader:
			if (arrTempCheckList != null && arrTempCheckList.size() > 0){

				isSel = 2;
				tvTypePeessure.setTextColor(getResources()
						.getColor(R.color.green));
				ivTypePeessure.setImageResource(R.mipmap.ic_check_small);
				tvBatteryCheck.setTextColor(getResources().getColor(
						R.color.texttitlecolor));
				ivBatteryCheck.setImageResource(R.mipmap.ic_uncheck_small);
				llCheckList.setVisibility(View.GONE);
				llTyrePresure.setVisibility(View.VISIBLE);
				llBatteryCheck.setVisibility(View.GONE);
				tvNext.setText(getResources().getString(
						R.string.text_proceed_to_battery_check));

                // With refreshed at 1 the list was filled from the adapter's full list, so index 0
                // is the synthetic "Select All" row; it is skipped in the copy so that only real
                // checklist entries reach tractorDo.arrCheckListIds.
                if (refreshed == 1) {
                    ((ServiceJobCardStage2Activity) getActivity()).tractorDo.arrCheckListIds.clear();
                    ((ServiceJobCardStage2Activity) getActivity()).tractorDo.arrCheckListIds.addAll(arrTempCheckList.subList(1, arrTempCheckList.size()));
                } else {
                    ((ServiceJobCardStage2Activity) getActivity()).tractorDo.arrCheckListIds.clear();
                    ((ServiceJobCardStage2Activity) getActivity()).tractorDo.arrCheckListIds.addAll(arrTempCheckList);
                }

                // Logs how many checklist entries were written to tractorDo, through
                // LogUtils.errorLog.
                LogUtils.errorLog("CChecklist Size : ", ""+((ServiceJobCardStage2Activity) getActivity()).tractorDo.arrCheckListIds.size());
            } else {
				((ServiceJobCardStage2Activity) getActivity())
						.showCustomDialog(
								getActivity(),
								getActivity()
										.getString(
												R.string.ALERT),
								"Please select at least one checklist",
								getString(R.string.OK),
								"", "");
			}
			break;

		// Opening the battery section requires tyrevalidations to pass. It then marks both the
		// tyre and battery headers as done and writes the four tyre values the same way the isSel
		// 2 branch of isClickSuccessful does.
		case R.id.llBatteryHeader:
			if (tyrevalidations()) {
				isSel = 3;
				tvBatteryCheck.setTextColor(getResources().getColor(
						R.color.green));
				ivBatteryCheck.setImageResource(R.mipmap.ic_check_small);
				tvTypePeessure.setTextColor(getResources().getColor(
						R.color.green));
				ivTypePeessure.setImageResource(R.mipmap.ic_check_small);
				llCheckList.setVisibility(View.GONE);
				llTyrePresure.setVisibility(View.GONE);
				llBatteryCheck.setVisibility(View.VISIBLE);

				// For each wheel, an open manual panel means the typed text is stored. Otherwise
				// the picked string (preloaded or random) is stored.
				if (llFRTReading.getVisibility() != View.VISIBLE)
					((ServiceJobCardStage2Activity) getActivity()).tractorDo.FrRH = front_right;
				else
					((ServiceJobCardStage2Activity) getActivity()).tractorDo.FrRH = etFRTReading
							.getText().toString();

				if (llRRTReading.getVisibility() != View.VISIBLE)
					((ServiceJobCardStage2Activity) getActivity()).tractorDo.RrRH = rear_right;
				else
					((ServiceJobCardStage2Activity) getActivity()).tractorDo.RrRH = etRRTReading
							.getText().toString();

				if (llFLTReading.getVisibility() != View.VISIBLE)
					((ServiceJobCardStage2Activity) getActivity()).tractorDo.FrLH = front_left;
				else
					((ServiceJobCardStage2Activity) getActivity()).tractorDo.FrLH = etFLTReading
							.getText().toString();

				if (llRLTReading.getVisibility() != View.VISIBLE)
					((ServiceJobCardStage2Activity) getActivity()).tractorDo.RrLH = rear_left;
				else
					((ServiceJobCardStage2Activity) getActivity()).tractorDo.RrLH = etRLTReading
							.getText().toString();

				tvNext.setText(getResources().getString(
						R.string.text_proceed_to_complaints));
			}
			break;

		// Rear left Ok stores a random whole number from 12 to 16 inclusive, inside the range the
		// preload treats as Ok, and closes the manual reading panel.
		case R.id.ivRearLeftOk:
		case R.id.llRearLeftOk:
			rear_left=randInt(12,16)+"";
			ivRearLeftOk.setImageResource(R.mipmap.ic_check_small);
			ivRearLeftNotOk.setImageResource(R.mipmap.ic_uncheck_small);
			llRLTReading.setVisibility(View.GONE);
			break;

		// Rear left Not Ok stores a random value from 8 to 11 and opens the panel. With the panel
		// open, the typed text replaces this value when the tyre values reach tractorDo.
		case R.id.ivRearLeftNotOk:
		case R.id.llRearLeftNotOk:
			rear_left=randInt(8,11)+"";
			ivRearLeftOk.setImageResource(R.mipmap.ic_uncheck_small);
			ivRearLeftNotOk.setImageResource(R.mipmap.ic_check_small);
			llRLTReading.setVisibility(View.VISIBLE);
			break;

		// Same as rear left for the right rear wheel: 12 to 16 for Ok, and the RRT panel closes.
		case R.id.ivRearRightOk:
		case R.id.llRearRightOk:
			rear_right=randInt(12,16)+"";
			ivRearRightOk.setImageResource(R.mipmap.ic_check_small);
			ivRearRightNotOk.setImageResource(R.mipmap.ic_uncheck_small);
			llRRTReading.setVisibility(View.GONE);
			break;

		// Right rear Not Ok stores 8 to 11 and opens the RRT panel.
		case R.id.ivRearRightNotOk:
		case R.id.llRearRightNotOk:
			rear_right=randInt(8,11)+"";
			ivRearRightOk.setImageResource(R.mipmap.ic_uncheck_small);
			ivRearRightNotOk.setImageResource(R.mipmap.ic_check_small);
			llRRTReading.setVisibility(View.VISIBLE);
			break;

		// Front left Ok stores 26 to 28, matching the preload's Ok range, scrolls the page to the
		// top and closes the FLT panel.
		case R.id.ivFrontLeftOk:
		case R.id.llFrontLeftOk:
			front_left=randInt(26,28)+"";
			ivFrontLeftOk.setImageResource(R.mipmap.ic_check_small);
			ivFrontLeftNotOk.setImageResource(R.mipmap.ic_uncheck_small);
			svScrollView.smoothScrollTo(0, 0);
			llFLTReading.setVisibility(View.GONE);
			break;

		// Front left Not Ok stores 15 to 25 and opens the FLT panel for a typed reading.
		case R.id.ivFrontLeftNotOk:
		case R.id.llFrontLeftNotOk:
			front_left=randInt(15,25)+"";
			ivFrontLeftOk.setImageResource(R.mipmap.ic_uncheck_small);
			ivFrontLeftNotOk.setImageResource(R.mipmap.ic_check_small);
			llFLTReading.setVisibility(View.VISIBLE);
			break;

		// Front right follows the same ranges and panel handling as front left.
		case R.id.ivFrontRightOk:
		case R.id.llFrontRightOk:
			front_right=randInt(26,28)+"";
			ivFrontRightOk.setImageResource(R.mipmap.ic_check_small);
			ivFrontRightNotOk.setImageResource(R.mipmap.ic_uncheck_small);
			svScrollView.smoothScrollTo(0, 0);
			llFRTReading.setVisibility(View.GONE);
			break;

		case R.id.ivFrontRightNotOk:
		case R.id.llFrontRightNotOk:
			front_right=randInt(15,25)+"";
			ivFrontRightOk.setImageResource(R.mipmap.ic_uncheck_small);
			ivFrontRightNotOk.setImageResource(R.mipmap.ic_check_small);
			llFRTReading.setVisibility(View.VISIBLE);
			break;

		// Voltage Ok stores randFloat(11.9, 12.8) formatted to two decimals with the default
		// locale. Example: 12.3456 becomes "12.35".
		case R.id.ivVoltageOk:
		case R.id.llVoltageOk:
			voltage= String.format("%.2f", randFloat(11.9,12.8));
			ivVoltageOk.setImageResource(R.mipmap.ic_check_small);
			ivVoltageNotOk.setImageResource(R.mipmap.ic_uncheck_small);
			break;

		// Voltage Not Ok draws from 8.0 up to 11.0, below the 11.9 lower bound used for Ok.
		case R.id.ivVoltageNotOk:
		case R.id.llVoltageNotOk:
			voltage= String.format("%.2f", randFloat(8.0,11.0));
			ivVoltageOk.setImageResource(R.mipmap.ic_uncheck_small);
			ivVoltageNotOk.setImageResource(R.mipmap.ic_check_small);
			break;

		// The combined CSG Ok tap fills all six cells with 1190 to 1240 and updates only the
		// combined marks; the six per-cell marks are left unchanged.
		case R.id.ivCSGOk:
		case R.id.llCSGOk:
			cellOne=randInt(1190,1240)+"";
			cellTwo=randInt(1190,1240)+"";
			cellThree=randInt(1190,1240)+"";
			cellFour=randInt(1190,1240)+"";
			cellFive=randInt(1190,1240)+"";
			cellSix=randInt(1190,1240)+"";

			ivCSGOk.setImageResource(R.mipmap.ic_check_small);
            ivCSGNotOk.setImageResource(R.mipmap.ic_uncheck_small);
			break;

        // The combined Not Ok tap gives each cell its own lower bound, and every range ends at
        // 1189, one below the Ok range.
        case R.id.ivCSGNotOk:
        case R.id.llCSGNotOk:

			cellOne=randInt(800,1189)+"";
			cellTwo=randInt(700,1189)+"";
			cellThree=randInt(600,1189)+"";
			cellFour=randInt(750,1189)+"";
			cellFive=randInt(850,1189)+"";
			cellSix=randInt(900,1189)+"";

			ivCSGOk.setImageResource(R.mipmap.ic_uncheck_small);
            ivCSGNotOk.setImageResource(R.mipmap.ic_check_small);
            break;

		// Per-cell taps set one cell and its own marks. Ok is 1190 to 1240 for every cell. The Not
		// Ok lower bounds differ per cell: 1000, 880, 900, 780, 850 and 800 for cells one to six.
		case R.id.ivCellOneOk:
		case R.id.llCellOneOk:
			cellOne=randInt(1190,1240)+"";

			ivCellOneOk.setImageResource(R.mipmap.ic_check_small);
			ivCellOneNotOk.setImageResource(R.mipmap.ic_uncheck_small);
			break;

		// Cell one Not Ok draws from 1000 to 1189.
		case R.id.llCellOneNotOk:
		case R.id.ivCellOneNotOk:
			cellOne=randInt(1000,1189)+"";

			ivCellOneOk.setImageResource(R.mipmap.ic_uncheck_small);
			ivCellOneNotOk.setImageResource(R.mipmap.ic_check_small);
			break;

		case R.id.ivCellTwoOk:
		case R.id.llCellTwoOk:
			cellTwo=randInt(1190,1240)+"";

			ivCellTwoOk.setImageResource(R.mipmap.ic_check_small);
			ivCellTwoNotOk.setImageResource(R.mipmap.ic_uncheck_small);
			break;

		// Cell two Not Ok draws from 880 to 1189.
		case R.id.ivCellTwoNotOk:
		case R.id.llCellTwoNotOk:
			cellTwo=randInt(880,1189)+"";

			ivCellTwoOk.setImageResource(R.mipmap.ic_uncheck_small);
			ivCellTwoNotOk.setImageResource(R.mipmap.ic_check_small);
			break;

		case R.id.ivCellThreeOk:
		case R.id.llCellThreeOk:
			cellThree=randInt(1190,1240)+"";

			ivCellThreeOk.setImageResource(R.mipmap.ic_check_small);
			ivCellThreeNotOk.setImageResource(R.mipmap.ic_uncheck_small);
			break;

		// Cell three Not Ok draws from 900 to 1189.
		case R.id.ivCellThreeNotOk:
		case R.id.llCellThreeNotOk:
			cellThree=randInt(900,1189)+"";

			ivCellThreeOk.setImageResource(R.mipmap.ic_uncheck_small);
			ivCellThreeNotOk.setImageResource(R.mipmap.ic_check_small);
			break;

		case R.id.ivCellFourOk:
		case R.id.llCellFourOk:
			cellFour=randInt(1190,1240)+"";

			ivCellFourOk.setImageResource(R.mipmap.ic_check_small);
			ivCellFourNotOk.setImageResource(R.mipmap.ic_uncheck_small);
			break;

		// Cell four Not Ok draws from 780 to 1189.
		case R.id.ivCellFourNotOk:
		case R.id.llCellFourNotOk:
			cellFour=randInt(780,1189)+"";

			ivCellFourOk.setImageResource(R.mipmap.ic_uncheck_small);
			ivCellFourNotOk.setImageResource(R.mipmap.ic_check_small);
			break;

		case R.id.ivCellFiveOk:
		case R.id.llCellFiveOk:
			cellFive=randInt(1190,1240)+"";

			ivCellFiveOk.setImageResource(R.mipmap.ic_check_small);
			ivCellFiveNotOk.setImageResource(R.mipmap.ic_uncheck_small);
			break;

		// Cell five Not Ok draws from 850 to 1189.
		case R.id.ivCellFiveNotOk:
		case R.id.llCellFiveNotOk:
			cellFive=randInt(850,1189)+"";

			ivCellFiveOk.setImageResource(R.mipmap.ic_uncheck_small);
			ivCellFiveNotOk.setImageResource(R.mipmap.ic_check_small);
			break;

		case R.id.ivCellSixOk:
		case R.id.llCellSixOk:
			cellSix=randInt(1190,1240)+"";

			ivCellSixOk.setImageResource(R.mipmap.ic_check_small);
			ivCellSixNotOk.setImageResource(R.mipmap.ic_uncheck_small);
			break;

		// Cell six Not Ok draws from 800 to 1189.
		case R.id.ivCellSixNotOk:
		case R.id.llCellSixNotOk:
                        cellSix=randInt(800,1189)+"";

			ivCellSixOk.setImageResource(R.mipmap.ic_uncheck_small);
			ivCellSixNotOk.setImageResource(R.mipmap.ic_check_small);
			break;

		default:
			break;
		}
	}

	/**
	 * Advances one section per call according to isSel. Returns false when a check fails, after a
	 * dialog has been shown. Returns true on an advance, after the battery step moves the pager,
	 * and for any isSel other than 1, 2 or 3.
	 */
	public boolean isClickSuccessful() {
		if (isSel == 1) {
			// Step 1 requires a non-empty selection. It then opens the tyre section and copies the
			// selection into tractorDo.
			if (arrTempCheckList != null && arrTempCheckList.size() > 0) {

				isSel = 2;
				tvTypePeessure.setTextColor(getResources()
						.getColor(R.color.green));
				ivTypePeessure.setImageResource(R.mipmap.ic_check_small);
				llCheckList.setVisibility(View.GONE);
				llTyrePresure.setVisibility(View.VISIBLE);
				llBatteryCheck.setVisibility(View.GONE);
				tvNext.setText(getResources().getString(
						R.string.text_proceed_to_battery_check));

                // Same rule as the tyre header: when refreshed is 1, index 0 holds the "Select
                // All" row, which is skipped when the selection is copied into
                // tractorDo.arrCheckListIds.
                if (refreshed == 1) {
                    ((ServiceJobCardStage2Activity) getActivity()).tractorDo.arrCheckListIds.clear();
                    ((ServiceJobCardStage2Activity) getActivity()).tractorDo.arrCheckListIds.addAll(arrTempCheckList.subList(1, arrTempCheckList.size()));
                } else {
                    ((ServiceJobCardStage2Activity) getActivity()).tractorDo.arrCheckListIds.clear();
                    ((ServiceJobCardStage2Activity) getActivity()).tractorDo.arrCheckListIds.addAll(arrTempCheckList);
                }

                LogUtils.errorLog("CChecklist Size : ", ""+((ServiceJobCardStage2Activity) getActivity()).tractorDo.arrCheckListIds.size());
                return true;
            }
			else {
				((ServiceJobCardStage2Activity) getActivity())
						.showCustomDialog(
								getActivity(),
								getActivity()
										.getString(
												R.string.ALERT),
								"Please select at least one checklist",
								getString(R.string.OK),
								"", "");
				return false;
			}
		} else if (isSel == 2) {
			// Step 2 runs tyrevalidations first, so every wheel has a value before any of them is
			// written to tractorDo.
			if (tyrevalidations()) {
				isSel = 3;
				tvBatteryCheck.setTextColor(getResources().getColor(
						R.color.green));
				ivBatteryCheck.setImageResource(R.mipmap.ic_check_small);
				llCheckList.setVisibility(View.GONE);
				llTyrePresure.setVisibility(View.GONE);
				llBatteryCheck.setVisibility(View.VISIBLE);
				tvNext.setText(getResources().getString(
						R.string.text_proceed_to_complaints));

				if (llFRTReading.getVisibility() != View.VISIBLE)
					((ServiceJobCardStage2Activity) getActivity()).tractorDo.FrRH = front_right;
				else
					((ServiceJobCardStage2Activity) getActivity()).tractorDo.FrRH = etFRTReading
							.getText().toString();

				if (llRRTReading.getVisibility() != View.VISIBLE)
					((ServiceJobCardStage2Activity) getActivity()).tractorDo.RrRH = rear_right;
				else
					((ServiceJobCardStage2Activity) getActivity()).tractorDo.RrRH = etRRTReading
							.getText().toString();

				if (llFLTReading.getVisibility() != View.VISIBLE)
					((ServiceJobCardStage2Activity) getActivity()).tractorDo.FrLH = front_left;
				else
					((ServiceJobCardStage2Activity) getActivity()).tractorDo.FrLH = etFLTReading
							.getText().toString();

				if (llRLTReading.getVisibility() != View.VISIBLE)
					((ServiceJobCardStage2Activity) getActivity()).tractorDo.RrLH = rear_left;
				else
					((ServiceJobCardStage2Activity) getActivity()).tractorDo.RrLH = etRLTReading
							.getText().toString();

				return true;
			}
			return false;
		} else if (isSel == 3) {

			// Step 3 copies the voltage and the six cells into tractorDo and moves the viewPager
			// one page forward. isSel stays 3, so a further call copies the values again and
			// advances the pager again.
			if(batterycheckValidations())
			{
				((ServiceJobCardStage2Activity) getActivity()).tractorDo.Voltage=voltage;

				((ServiceJobCardStage2Activity) getActivity()).tractorDo.CSG1=cellOne;
				((ServiceJobCardStage2Activity) getActivity()).tractorDo.CSG2=cellTwo;
				((ServiceJobCardStage2Activity) getActivity()).tractorDo.CSG3=cellThree;
				((ServiceJobCardStage2Activity) getActivity()).tractorDo.CSG4=cellFour;
				((ServiceJobCardStage2Activity) getActivity()).tractorDo.CSG5=cellFive;
				((ServiceJobCardStage2Activity) getActivity()).tractorDo.CSG6=cellSix;

				((ServiceJobCardStage2Activity) getActivity()).viewPager
						.setCurrentItem(((ServiceJobCardStage2Activity) getActivity()).viewPager
								.getCurrentItem() + 1);
			}
			else
				return false;
		}
		return true;
	}

	/**
	 * Checks the wheels in the order front right, front left, rear right, rear left and stops at
	 * the first problem with a dialog. Each wheel needs a picked value, and if its manual panel is
	 * open the typed text must be non-empty; the text is not parsed. Example: front right Not Ok
	 * with an empty field gives "Please enter Front Right tyre pressure" and returns false.
	 */
	private boolean tyrevalidations() {

		if (front_right.equalsIgnoreCase("")) {
			((ServiceJobCardStage2Activity) getActivity())
					.showCustomDialog(
							getActivity(),
							getActivity()
									.getString(
											R.string.ALERT),
							"Please select Front Right tyre pressure",
							getString(R.string.OK),
							"", "");
			return false;
		}
		if (llFRTReading.getVisibility() == View.VISIBLE)
			if (etFRTReading.getText().toString().equalsIgnoreCase("")) {
				((ServiceJobCardStage2Activity) getActivity())
						.showCustomDialog(
								getActivity(),
								getActivity()
										.getString(
												R.string.ALERT),
								"Please enter Front Right tyre pressure",
								getString(R.string.OK),
								"", "");
				return false;
			}

		if (front_left.equalsIgnoreCase("")) {
			((ServiceJobCardStage2Activity) getActivity())
					.showCustomDialog(
							getActivity(),
							getActivity()
									.getString(
											R.string.ALERT),
							"Please select Front Left tyre pressure",
							getString(R.string.OK),
							"", "");
			return false;
		}
		if (llFLTReading.getVisibility() == View.VISIBLE)
			if (etFLTReading.getText().toString().equalsIgnoreCase("")) {
				((ServiceJobCardStage2Activity) getActivity())
						.showCustomDialog(
								getActivity(),
								getActivity()
										.getString(
												R.string.ALERT),
								"Please enter Front Left tyre pressure",
								getString(R.string.OK),
								"", "");
				return false;
			}

		if (rear_right.equalsIgnoreCase("")) {
			((ServiceJobCardStage2Activity) getActivity())
					.showCustomDialog(
							getActivity(),
							getActivity()
									.getString(
											R.string.ALERT),
							"Please select Rear Right tyre pressure",
							getString(R.string.OK),
							"", "");
			return false;
		}
		if (llRRTReading.getVisibility() == View.VISIBLE)
			if (etRRTReading.getText().toString().equalsIgnoreCase("")) {
				((ServiceJobCardStage2Activity) getActivity())
						.showCustomDialog(
								getActivity(),
								getActivity()
										.getString(
												R.string.ALERT),
								"Please enter Rear Right tyre pressure",
								getString(R.string.OK),
								"", "");
				return false;
			}

		if (rear_left.equalsIgnoreCase("")) {
			((ServiceJobCardStage2Activity) getActivity())
					.showCustomDialog(
							getActivity(),
							getActivity()
									.getString(
											R.string.ALERT),
							"Please select Rear Left tyre pressure",
							getString(R.string.OK),
							"", "");
			return false;
		}
		if (llRLTReading.getVisibility() == View.VISIBLE)
			if (etRLTReading.getText().toString().equalsIgnoreCase("")) {
				((ServiceJobCardStage2Activity) getActivity())
						.showCustomDialog(
								getActivity(),
								getActivity()
										.getString(
												R.string.ALERT),
								"Please enter Rear Left tyre pressure",
								getString(R.string.OK),
								"", "");
				return false;
			}

		return true;
	}



	/**
	 * Checks voltage first, then cells one to six, and stops at the first empty value with a
	 * dialog naming it. One combined CSG tap fills all six cells, so it satisfies all six cell
	 * checks at once.
	 */
	private boolean batterycheckValidations() {

		if (voltage.equalsIgnoreCase("")) {
			((ServiceJobCardStage2Activity) getActivity())
					.showCustomDialog(
							getActivity(),
							getActivity()
									.getString(
											R.string.ALERT),
							"Please select Battery Voltage",
							getString(R.string.OK),
							"", "");
			return false;
		}

		if (cellOne.equalsIgnoreCase("")) {
			((ServiceJobCardStage2Activity) getActivity())
					.showCustomDialog(
							getActivity(),
							getActivity()
									.getString(
											R.string.ALERT),
							"Please select Cell Specific Gravity I",
							getString(R.string.OK),
							"", "");
			return false;
		}

		if (cellTwo.equalsIgnoreCase("")) {
			((ServiceJobCardStage2Activity) getActivity())
					.showCustomDialog(
							getActivity(),
							getActivity()
									.getString(
											R.string.ALERT),
							"Please select Cell Specific Gravity II",
							getString(R.string.OK),
							"", "");
			return false;
		}

		if (cellThree.equalsIgnoreCase("")) {
			((ServiceJobCardStage2Activity) getActivity())
					.showCustomDialog(
							getActivity(),
							getActivity()
									.getString(
											R.string.ALERT),
							"Please select Cell Specific Gravity III",
							getString(R.string.OK),
							"", "");
			return false;
		}

		if (cellFour.equalsIgnoreCase("")) {
			((ServiceJobCardStage2Activity) getActivity())
					.showCustomDialog(
							getActivity(),
							getActivity()
									.getString(
											R.string.ALERT),
							"Please select Cell Specific Gravity IV",
							getString(R.string.OK),
							"", "");
			return false;
		}

		if (cellFive.equalsIgnoreCase("")) {
			((ServiceJobCardStage2Activity) getActivity())
					.showCustomDialog(
							getActivity(),
							getActivity()
									.getString(
											R.string.ALERT),
							"Please select Cell Specific Gravity V",
							getString(R.string.OK),
							"", "");
			return false;
		}

		if (cellSix.equalsIgnoreCase("")) {
			((ServiceJobCardStage2Activity) getActivity())
					.showCustomDialog(
							getActivity(),
							getActivity()
									.getString(
											R.string.ALERT),
							"Please select Cell Specific Gravity VI",
							getString(R.string.OK),
							"", "");
			return false;
		}

		return true;
	}

	/**
	 * Returns a uniform whole number in [min, max], creating a new Random on each call. Example:
	 * randInt(12, 16) calls nextInt(5), which gives 0 to 4, then adds 12 to get 12 to 16. If max
	 * is below min the bound is not positive, and nextInt throws IllegalArgumentException.
	 */
	public static int randInt(int min, int max) {

		Random rand = new Random();

		// nextInt is normally exclusive of the top value,
		// so add 1 to make it inclusive
		return rand.nextInt((max - min) + 1) + min;
	}

	/**
	 * Returns min + f * (max - min), where nextFloat gives f in [0, 1), so the result lies in
	 * [min, max). Example: f = 0.5 with 11.9 and 12.8 gives about 12.35. The float is widened to
	 * double in the arithmetic.
	 */
	public static double randFloat(double min, double max) {

		float randomnum =new Random().nextFloat();

		return min  + (randomnum * (max - min) );
	}
}
