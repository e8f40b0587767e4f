/*
 * Drives the first stage of a service job card as a three-step checklist tracked in isSel: first a
 * fuel level with fuel photos, then a list of accessories with their photos, then an estimate with
 * total cost, expected delivery date and time, and a standby-tractor flag. onCreateView loads fuel
 * levels and accessory materials on a background thread. It then fills the form on the UI thread
 * from the hosting ServiceJobCardStage1Activity's tractorDo, the shared record that every step
 * reads and writes. Step changes copy the fuel and accessory choices back into tractorDo. The
 * final confirm dialog converts the 12-hour times to 24-hour text and passes the record to the
 * activity's commonBL for saving. Two inner adapters draw the saved accessory rows and the
 * selectable materials list.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.ServiceJobCardStage1Activity;
import com.velmera.swaraj.cdms.adapters.ItemsSearchAdapter;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.listners.ItemDOFilterListner;
import com.velmera.swaraj.cdms.objects.AccessoriesDo;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.MaterialsDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.utils.Utilities;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Every view click in the layout is routed to the single onClick switch below. The
 * ItemDOFilterListner side is handed to ItemsSearchAdapter in showPopup and answers through
 * UpdateArray.
 */
public class ServiceJobCard_Stage1_ChecklistFragment extends Fragment implements OnClickListener, ItemDOFilterListner {
	private LinearLayout llOptions,llFuelCheck, llAccessories, llAddAccessories, llFuel, llPhotos, llAccPhotos, llExpDelTime,llExpDelDate,llSelectAccessories,llStandbyTractor;
	private ScrollView llEstimate;
	private LinearLayout llOptFuel, llOptAccessories, llOptEstimate;
	private ImageView ivAddAccessories, ivFuelCheck, ivAccessories, ivEstimate, ivPhoto, ivAccPhoto,ivStandbyTractor;
	private TextView tvNext, tvFuelCheck, tvAccessories, tvEstimate, tvFuel, tvExpectedDelDate,tvExpectedDelTime,tvAccessoriesName,tvNodata;
	private EditText etTotalEstCost,etAccessoriesQuantity;
	private TextView tvAddAccessoryTitle,tvAccSubmit;
	private TextView tvAccCancel;

	public LayoutInflater mInflater;
	/**
	 * Fuel tank levels from SalesManagerDA, loaded by the background thread in onCreateView.
	 * showPopup shows this same list object, and UpdateArray refills it in place.
	 */
	private ArrayList<ItemDO> arrFuelLevels = new ArrayList<ItemDO>();
	/**
	 * Accessory materials from SalesmanDA. Each entry's isSelect flag records whether it is ticked
	 * in showAccessoriesDialog, and the tvAccSubmit handler reads the flags back to build
	 * accessory entries.
	 */
	private ArrayList<MaterialsDO> arrMaterialsDOs = new ArrayList<MaterialsDO>();
	private int mYear, mMonth, mDay;
	/**
	 * ItemID of the chosen fuel level. It stays 0 until a level is matched from tractorDo or
	 * picked in showPopup, and it is copied to tractorDo.FuelId when the fuel step is left.
	 */
	private int mFuelId = 0;
	/**
	 * Passed to InstModelAdapter as its selected item; starting a new accessory sets it back to
	 * -1.
	 */
	private int accPos = -1;
	private Preferences preferences;
	/**
	 * Fuel photos shown in llPhotos. Each list index equals the tag on that photo's close button,
	 * which is why every removal rebuilds the whole row.
	 */
	private ArrayList<DistrictsDO> arrPaths;
	/**
	 * Photos of the accessory being added or edited. On submit they are attached to every
	 * accessory created, and clearFileds then empties this list.
	 */
	private ArrayList<DistrictsDO> arrAccPths;
	/**
	 * Path of the file handed to the camera. The same path is written to Preferences.PATH, and
	 * onActivityResult reads it from there rather than from this field.
	 */
	private String selectedImagePath = "";
	private String capturedImageFilePath = "";
	/**
	 * The request codes tell onActivityResult whether a capture belongs to the fuel photos (101)
	 * or to the accessory form (102).
	 */
	private static final int REQUEST_CAMERA = 101;
	private static final int REQUEST_CAMERA_ACC = 102;
	private HorizontalScrollView horizontal_scroll,horizontal_scroll_accessories;
	private ListView lvAccessories;
	private JobCardsAccessooriesAdapter accAdapter;
	/**
	 * Accessory entries shown in lvAccessories. JobCardsAccessooriesAdapter holds a reference to
	 * this same list, so removals made in the adapter change it too. The list is copied into
	 * tractorDo.arrAccessories when the accessory step is left.
	 */
	private ArrayList<AccessoriesDo> arrAccessories = new ArrayList<AccessoriesDo>();
	private MaterialsDO selectedMaterial;
	/**
	 * Entry taken out of the list by the edit icon. tvAccCancel puts it back, and an edit submit
	 * copies its JobcardAccessoryId onto the replacement. Starting a new accessory clears it to
	 * null.
	 */
	private AccessoriesDo selectedAccessoriesDo;
	private AccessoriesDo accessoriesDo;
	/**
	 * True from a tap on the edit icon until the next submit or cancel. It selects single-tap mode
	 * in showAccessoriesDialog and the edit branch of the tvAccSubmit handler.
	 */
	private boolean isEdit = false;
	/**
	 * Standby-tractor flag, kept as "Y" or "N". It is toggled by llStandbyTractor and written to
	 * tractorDo.StandByTractor only on save.
	 */
	private String mIsStandByTractor = "N";

	/**
	 * Holds the last picked delivery date. It starts at today and gives each date picker its
	 * initial date.
	 */
	private Calendar deliverydate;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.service_fragment_jobcard_checklist,container,false);
		llOptions = (LinearLayout) view.findViewById(R.id.llOptions);
		llFuelCheck = (LinearLayout) view.findViewById(R.id.llFuelCheck);
		llAccessories = (LinearLayout) view.findViewById(R.id.llAccessories);
		llAddAccessories = (LinearLayout) view.findViewById(R.id.llAddAccessories);
		llEstimate = (ScrollView) view.findViewById(R.id.llEstimate);
		llFuel = (LinearLayout) view.findViewById(R.id.llFuel);
		llPhotos = (LinearLayout) view.findViewById(R.id.llPhotos);
		llAccPhotos = (LinearLayout) view.findViewById(R.id.llAccPhotos);
		llExpDelDate = (LinearLayout) view.findViewById(R.id.llExpDelDate);
		llExpDelTime = (LinearLayout) view.findViewById(R.id.llExpDelTime);
		llSelectAccessories = (LinearLayout) view.findViewById(R.id.llSelectAccessories);
		llStandbyTractor = (LinearLayout) view.findViewById(R.id.llStandbyTractor);

		llOptFuel = (LinearLayout) view.findViewById(R.id.llOptFuel);
		llOptAccessories = (LinearLayout) view.findViewById(R.id.llOptAccessories);
		llOptEstimate = (LinearLayout) view.findViewById(R.id.llOptEstimate);
		tvAccCancel=(TextView)view.findViewById(R.id.tvAccCancel);

		ivAddAccessories = (ImageView) view.findViewById(R.id.ivAddAccessories);
		ivFuelCheck = (ImageView) view.findViewById(R.id.ivFuelCheck);
		ivAccessories = (ImageView) view.findViewById(R.id.ivAccessories);
		ivEstimate = (ImageView) view.findViewById(R.id.ivEstimate);
		ivAccPhoto = (ImageView) view.findViewById(R.id.ivAccPhoto);
		ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto);
		ivStandbyTractor = (ImageView) view.findViewById(R.id.ivStandbyTractor);
		tvAddAccessoryTitle = (TextView) view.findViewById(R.id.tvAddAccessoryTitle);

		tvNext = (TextView) view.findViewById(R.id.tvNext);
		tvAccSubmit = (TextView) view.findViewById(R.id.tvAccSubmit);
		tvFuelCheck = (TextView) view.findViewById(R.id.tvFuelCheck);
		tvAccessories = (TextView) view.findViewById(R.id.tvAccessories);
		tvEstimate = (TextView) view.findViewById(R.id.tvEstimate);
		tvFuel = (TextView) view.findViewById(R.id.tvFuel);
		tvExpectedDelDate = (TextView) view.findViewById(R.id.tvExpectedDelDate);
		tvExpectedDelTime = (TextView) view.findViewById(R.id.tvExpectedDelTime);
		tvAccessoriesName = (TextView) view.findViewById(R.id.tvAccessoriesName);
		tvNodata = (TextView)view.findViewById(R.id.tvNodata);
		etTotalEstCost = (EditText) view.findViewById(R.id.etTotalEstCost);
		horizontal_scroll = (HorizontalScrollView) view.findViewById(R.id.horizontal_scroll);
		horizontal_scroll_accessories = (HorizontalScrollView) view.findViewById(R.id.horizontal_scroll_accessories);

		lvAccessories = (ListView) view.findViewById(R.id.lvAccessories);
		etAccessoriesQuantity = (EditText) view.findViewById(R.id.etAccessoriesQuantity);
		// The photo lists start empty on every view creation; saved fuel photos are copied in
		// later by the UI-thread callback below.
		preferences = new Preferences(getActivity());
		arrPaths = new ArrayList<DistrictsDO>();
		arrAccPths = new ArrayList<DistrictsDO>();
		// insertPhoto inflates thumbnails with this inflater, so it has to be set before the
		// background callback adds photos.
		mInflater = getActivity().getLayoutInflater();

		deliverydate = Calendar.getInstance();
		// Both database reads run off the main thread. Everything that touches views or tractorDo
		// is posted back through runOnUiThread, and getActivity() is read again inside that
		// runnable, so the fragment must still be attached when it runs.
		new Thread(new Runnable() {
			@Override
			public void run() {
				arrFuelLevels = new SalesManagerDA().getAllFuelTankLevels();
				arrMaterialsDOs = new SalesmanDA().getAllAccessories();
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A FuelId of 0 means no fuel level is recorded yet. The label then stays
						// empty, and the step-change checks on tvFuel will ask for a level.
						if (((ServiceJobCardStage1Activity)getActivity()).tractorDo.FuelId != 0) {
							if (arrFuelLevels != null && arrFuelLevels.size() > 0) {
								for (int i = 0; i < arrFuelLevels.size(); i++) {
									if (((ServiceJobCardStage1Activity)getActivity()).tractorDo.FuelId == arrFuelLevels.get(i).ItemID) {
										tvFuel.setText(arrFuelLevels.get(i).ItemName);
										mFuelId = arrFuelLevels.get(i).ItemID;
									}
								}
							}
						}

						// Only the first two saved fuel photos are shown and copied into arrPaths.
						// With two or more, the camera button is hidden, matching the two-photo
						// limit that onActivityResult keeps.
						if (((ServiceJobCardStage1Activity)getActivity()).tractorDo.arrFuelImagePaths != null && ((ServiceJobCardStage1Activity)getActivity()).tractorDo.arrFuelImagePaths.size() > 0) {
							if (((ServiceJobCardStage1Activity)getActivity()).tractorDo.arrFuelImagePaths.size() >= 2) ivPhoto.setVisibility(View.GONE);

                            llPhotos.removeAllViews();
							if (((ServiceJobCardStage1Activity)getActivity()).tractorDo.arrFuelImagePaths.size() > 2) {
								for (int i = 0; i < 2; i++) {
									llPhotos.addView(insertPhoto(((ServiceJobCardStage1Activity)getActivity()).tractorDo.arrFuelImagePaths.get(i), i, 1));
									arrPaths.add(((ServiceJobCardStage1Activity)getActivity()).tractorDo.arrFuelImagePaths.get(i));
								}
							} else {
								for (int i = 0; i < ((ServiceJobCardStage1Activity)getActivity()).tractorDo.arrFuelImagePaths.size(); i++) {
									llPhotos.addView(insertPhoto(((ServiceJobCardStage1Activity)getActivity()).tractorDo.arrFuelImagePaths.get(i), i, 1));
									arrPaths.add(((ServiceJobCardStage1Activity)getActivity()).tractorDo.arrFuelImagePaths.get(i));
								}
							}

						}

						// clearFileds resets the add-accessory form before the saved accessories
						// are appended. A fresh adapter is then bound so the rows reflect
						// arrAccessories.
						if (((ServiceJobCardStage1Activity)getActivity()).tractorDo.arrAccessories != null && ((ServiceJobCardStage1Activity)getActivity()).tractorDo.arrAccessories.size() > 0) {
							clearFileds();
							arrAccessories.addAll(((ServiceJobCardStage1Activity)getActivity()).tractorDo.arrAccessories);
							for (int j = 0; j < arrMaterialsDOs.size(); j++) {
							}
							lvAccessories.setVisibility(View.VISIBLE);
							tvNodata.setVisibility(View.GONE);
							accAdapter = new JobCardsAccessooriesAdapter(getActivity(), arrAccessories);
							lvAccessories.setAdapter(accAdapter);
						}else{
							lvAccessories.setVisibility(View.GONE);
							tvNodata.setVisibility(View.VISIBLE);
						}

						// The estimated cost is shown exactly as stored in tractorDo.
						etTotalEstCost.setText(((ServiceJobCardStage1Activity)getActivity()).tractorDo.TotalEstimatedCost);

						// JobCardExDelDate holds a date, a space, and a 24-hour time with seconds,
						// which is the shape the save handler writes. Only the part before the
						// space goes to the date label.
						if (((ServiceJobCardStage1Activity)getActivity()).tractorDo.JobCardExDelDate.contains(" ")) {
							String strData[] = ((ServiceJobCardStage1Activity)getActivity()).tractorDo.JobCardExDelDate.split(" ");
							if (strData != null && strData.length > 0) {
								tvExpectedDelDate.setText(strData[0]);
								tvExpectedDelTime.setText(strData[1]);
								if (strData.length > 1) {
									String strTime = strData[1];
									if (strData[1].contains(":")) {
										String strTemp[] = strData[1].split(":");
										if (strTemp != null && strTemp.length > 0) {
											// Converts the stored 24-hour hour to the 12-hour text
											// the time picker produces. For "15:05:00", hour 15 >
											// 12 gives 3:05 PM; an hour of exactly 12 stays 12
											// with PM; lower hours get AM. Only the first two
											// colon fields are used, so the seconds drop out.
											if (StringUtils.getInt(strTemp[0]) > 12) {
												strTime = (StringUtils.getInt(strTemp[0]) - 12) + ":" + strTemp[1].toString().trim() + " PM";
											} else {
												if (StringUtils.getInt(strTemp[0]) == 12) {
													strTime = (StringUtils.getInt(strTemp[0])) + ":" + strTemp[1].toString().trim() + " PM";
												} else {
													strTime = (StringUtils.getInt(strTemp[0])) + ":" + strTemp[1].toString().trim() + " AM";
												}
											}
										}
									}

									tvExpectedDelTime.setText(strTime);

								}

							}
						}
						// This must run after the labels are filled, because it clears a date or
						// time that falls before the job card date and time. It also sets
						// visitCalender, which the date picker needs as its minimum.
						loadExpdateData();

						// Restores the standby flag. Any value other than Y, ignoring case, is
						// shown and kept as N.
						if( ((ServiceJobCardStage1Activity)getActivity()).tractorDo.StandByTractor.equalsIgnoreCase("Y")){
							mIsStandByTractor = "Y";
							ivStandbyTractor.setImageResource(R.mipmap.ic_radio_button_on);
						}else{
							mIsStandByTractor = "N";
							ivStandbyTractor.setImageResource(R.mipmap.ic_radio_button_off);
						}
					}
				});
			}
		}).start();



		// Clicks from all of these views go through onClick. The date and time rows register both
		// the row layout and its label, so tapping either one opens the picker.
		ivAddAccessories.setOnClickListener(this);
		tvNext.setOnClickListener(this);
		tvAccSubmit.setOnClickListener(this);
		llFuel.setOnClickListener(this);
		tvFuel.setOnClickListener(this);
		ivPhoto.setOnClickListener(this);
		llSelectAccessories.setOnClickListener(this);
		tvAccessoriesName.setOnClickListener(this);
		ivAccPhoto.setOnClickListener(this);
		llExpDelDate.setOnClickListener(this);
		tvExpectedDelTime.setOnClickListener(this);
		llExpDelTime.setOnClickListener(this);
		tvExpectedDelDate.setOnClickListener(this);
		llStandbyTractor.setOnClickListener(this);
		// The form opens on the fuel step, because isSel starts at 1, so the button offers the
		// accessory step.
		tvNext.setText(getResources().getString(R.string.text_proceedtoaccessories));
		llOptFuel.setOnClickListener(this);
		llOptAccessories.setOnClickListener(this);
		llOptEstimate.setOnClickListener(this);
		tvAccCancel.setOnClickListener(this);
		return view;
	}

	/**
	 * These fields are shared with the time picker. calendar supplies the current hour and minute
	 * as the picker's initial values, and format holds the AM or PM suffix that onTimeSet builds.
	 */
	Calendar calendar;
	TimePickerDialog timepickerdialog;
	String format;
	private int CalendarHour, CalendarMinute;

	/**
	 * Rechecks the restored expected delivery date and time against the job card date and time,
	 * and empties whichever no longer comes after it. It also parses JobCardDate into
	 * visitCalender for getBelowExpDate and for the date picker's minimum.
	 */
	public void loadExpdateData(){
		try{
		// JobCardDate is read as dd-MM-yyyy: index 0 is the day, index 1 the month (shifted to the
		// zero-based Calendar month only when positive), and index 2 the year. Any failure is
		// swallowed, so a malformed date can leave visitCalender only partly set.
		String strInvoteDate[] = ((ServiceJobCardStage1Activity)getActivity()).tractorDo.JobCardDate.split("-");
			visitCalender = Calendar.getInstance();
			visitCalender.set(Calendar.DAY_OF_MONTH,StringUtils.getInt(strInvoteDate[0]));
		if(StringUtils.getInt(strInvoteDate[1]) > 0)
			visitCalender.set(Calendar.MONTH,StringUtils.getInt(strInvoteDate[1])-1);
			visitCalender.set(Calendar.YEAR,StringUtils.getInt(strInvoteDate[2]));


		}catch (Exception e){}
		// Skipped when the job card has no date. Otherwise, getBelowExpDate takes year, zero-based
		// month and day, so the dd-MM-yyyy label is passed back to front with one taken off the
		// month. A date before the job card date clears both labels.
		if(!((ServiceJobCardStage1Activity)getActivity()).tractorDo.JobCardDate.equalsIgnoreCase("")) {

				String split1[] = tvExpectedDelDate.getText().toString().split("-");
				if (split1.length > 2) {
					boolean isBelow = getBelowExpDate(StringUtils.getInt(split1[2]), StringUtils.getInt(split1[1]) - 1, StringUtils.getInt(split1[0]));

					if (!isBelow) {
						tvExpectedDelDate.setText("");
						tvExpectedDelTime.setText("");
					}
				}

		}
		//JobCardDate  JobCardTime
		if(((ServiceJobCardStage1Activity)getActivity()).tractorDo.JobCardDate.equalsIgnoreCase(tvExpectedDelDate.getText().toString())){

			// Time matters only when the expected date is the job card date. Both times are read
			// as "h:mm AM" or "h:mm PM", and they are compared only when the two suffixes match.
			// Hour 12 is mapped to 0 so that 12:xx sorts before 1:xx within the same half of the
			// day.
			String invoiceTime[] = ((ServiceJobCardStage1Activity)getActivity()).tractorDo.JobCardTime.split(" ");
			String selectedTime[] = tvExpectedDelTime.getText().toString().split(" ");
			if (invoiceTime.length > 1 && selectedTime.length > 1&& invoiceTime[1].equalsIgnoreCase(selectedTime[1])) {
				String invSplit[] = invoiceTime[0].split(":");
				String selSplit[] = selectedTime[0].split(":");
				if(invSplit.length > 0 && selSplit.length > 0){
					if(StringUtils.getInt(invSplit[0]) == 12){
						invSplit[0] = StringUtils.getInt(invSplit[0]) - 12 + "";
					}
					if(StringUtils.getInt(selSplit[0]) == 12){
						selSplit[0] = StringUtils.getInt(selSplit[0]) - 12 + "";
					}

					// The expected time must be strictly later. With a job card time of 10:30 AM,
					// 9:45 AM is cleared (hour 9 < 10) and 10:15 AM is cleared (same hour, 30 >=
					// 15), while 10:45 AM stays.
					if(StringUtils.getInt(selSplit[0]) < StringUtils.getInt(invSplit[0])){
						tvExpectedDelTime.setText("");
					}else if(StringUtils.getInt(invSplit[0]) == StringUtils.getInt(selSplit[0])&&(StringUtils.getInt(invSplit[1]) >= StringUtils.getInt(selSplit[1]))){
						tvExpectedDelTime.setText("");
					}
				}

			}

		}

	}

	@Override
	public void onClick(View v) {
		// Each case is one checklist action. The step changes repeat the same visibility pattern:
		// they show one of llFuelCheck, llAccessories with ivAddAccessories, llAddAccessories, or
		// llEstimate, and hide the rest.
		switch (v.getId()) {
			// Opens the form for a new accessory. selectedAccessoriesDo is cleared so a later
			// cancel has nothing to put back, and llOptions and tvNext are hidden so the step
			// cannot change until the form is submitted or cancelled.
			case R.id.ivAddAccessories:
				selectedAccessoriesDo = null;
				tvAccessories.setTextColor(getResources().getColor(R.color.green));
				ivAccessories.setImageResource(R.mipmap.ic_check_small);
				llFuelCheck.setVisibility(View.GONE);
				llAccessories.setVisibility(View.GONE);
				ivAddAccessories.setVisibility(View.GONE);
				llAddAccessories.setVisibility(View.VISIBLE);
				llOptions.setVisibility(View.GONE);
				llEstimate.setVisibility(View.GONE);
				tvNext.setVisibility(View.GONE);
				tvAccSubmit.setVisibility(View.VISIBLE);
				tvAccCancel.setVisibility(View.VISIBLE);
				tvAddAccessoryTitle.setText(getResources().getString(R.string.text_add_new_accessories));
				ivAccPhoto.setVisibility(View.VISIBLE);
				accPos = -1;
			break;

			// Leaves the form without saving. In edit mode the edit icon has already removed the
			// entry from arrAccessories, so it is added back here at the end of the list, and the
			// list is rebound.
			case R.id.tvAccCancel:

					llFuelCheck.setVisibility(View.GONE);
					llAccessories.setVisibility(View.VISIBLE);
					ivAddAccessories.setVisibility(View.VISIBLE);
					llAddAccessories.setVisibility(View.GONE);
					llOptions.setVisibility(View.VISIBLE);
					llEstimate.setVisibility(View.GONE);
					tvNext.setVisibility(View.VISIBLE);
					tvAccSubmit.setVisibility(View.GONE);
					tvAccCancel.setVisibility(View.GONE);
					isEdit = false;


				if(selectedAccessoriesDo!=null){
					arrAccessories.add(selectedAccessoriesDo);
					if (arrAccessories != null && arrAccessories.size() > 0) {
						clearFileds();
						lvAccessories.setVisibility(View.VISIBLE);
						tvNodata.setVisibility(View.GONE);
						accAdapter = new JobCardsAccessooriesAdapter(getActivity(), arrAccessories);
						lvAccessories.setAdapter(accAdapter);

					}else{
						lvAccessories.setVisibility(View.GONE);
						tvNodata.setVisibility(View.VISIBLE);
					}


				}
				break;
			// Runs only after accValidation passes. The form closes, and one AccessoriesDo is
			// built for every ticked material in arrMaterialsDOs, each with qty "1" and all
			// current form photos added to its image list.
			case R.id.tvAccSubmit:
				if (accValidation()) {
					tvAccessories.setTextColor(getResources().getColor(R.color.green));
					ivAccessories.setImageResource(R.mipmap.ic_check_small);
					llFuelCheck.setVisibility(View.GONE);
					llAccessories.setVisibility(View.VISIBLE);
					ivAddAccessories.setVisibility(View.VISIBLE);
					llAddAccessories.setVisibility(View.GONE);
					llOptions.setVisibility(View.VISIBLE);
					llEstimate.setVisibility(View.GONE);
					tvNext.setVisibility(View.VISIBLE);
					tvAccSubmit.setVisibility(View.GONE);

					// In edit mode, the replacement entries take the JobcardAccessoryId of the
					// entry being edited. When several materials are ticked, each of them receives
					// that same id.
					if(isEdit) {
						isEdit = false;
						for (int i = 0; i < arrMaterialsDOs.size(); i++) {
							if (arrMaterialsDOs.get(i).isSelect) {
								accessoriesDo = new AccessoriesDo();
								if(selectedAccessoriesDo!=null){
									accessoriesDo.JobcardAccessoryId  = selectedAccessoriesDo.JobcardAccessoryId;
								}
								accessoriesDo.accessoryToolId = arrMaterialsDOs.get(i).Id;
								accessoriesDo.accessoryName = arrMaterialsDOs.get(i).Description;
								accessoriesDo.accessoryType = arrMaterialsDOs.get(i).ClassificationType;
								accessoriesDo.accessoryToolTypeId = arrMaterialsDOs.get(i).ClassificationId;
								accessoriesDo.qty = "1";

								if (arrAccPths.size() > 0)
									accessoriesDo.arrImagePaths.addAll(arrAccPths);
								arrAccessories.add(accessoriesDo);
							}
						}
						if (arrAccessories != null && arrAccessories.size() > 0) {
							// clearFileds runs only after the new entries have taken their photos
							// from arrAccPths, because it empties that list.
							clearFileds();
							lvAccessories.setVisibility(View.VISIBLE);
							tvNodata.setVisibility(View.GONE);
							accAdapter = new JobCardsAccessooriesAdapter(getActivity(), arrAccessories);
							lvAccessories.setAdapter(accAdapter);

						}else{
							lvAccessories.setVisibility(View.GONE);
							tvNodata.setVisibility(View.VISIBLE);
						}

					}else{
						// Same construction as the edit branch, but without the carried-over
						// JobcardAccessoryId.
						for (int i = 0; i < arrMaterialsDOs.size(); i++) {
							if (arrMaterialsDOs.get(i).isSelect) {
								accessoriesDo = new AccessoriesDo();
								accessoriesDo.accessoryToolId = arrMaterialsDOs.get(i).Id;
								accessoriesDo.accessoryName = arrMaterialsDOs.get(i).Description;
								accessoriesDo.accessoryType = arrMaterialsDOs.get(i).ClassificationType;
								accessoriesDo.accessoryToolTypeId = arrMaterialsDOs.get(i).ClassificationId;
								accessoriesDo.qty = "1";

								if (arrAccPths.size() > 0)
									accessoriesDo.arrImagePaths.addAll(arrAccPths);
								arrAccessories.add(accessoriesDo);
							}
						}

						if (arrAccessories != null && arrAccessories.size() > 0) {
							clearFileds();
							lvAccessories.setVisibility(View.VISIBLE);
							tvNodata.setVisibility(View.GONE);
							accAdapter = new JobCardsAccessooriesAdapter(getActivity(), arrAccessories);
							lvAccessories.setAdapter(accAdapter);

						}else{
							lvAccessories.setVisibility(View.GONE);
							tvNodata.setVisibility(View.VISIBLE);
						}

					}
				}
				break;

			// Jumping to the accessory tab is allowed only once a fuel level is shown. It stores
			// the fuel level and, when there are any, the fuel photos in tractorDo, just as the
			// Next button does from step 1.
			case R.id.llOptAccessories:

				if (tvFuel.length() == 0) {
					((BaseActivity)getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), "Please select fuel", getResources().getString(R.string.text_Ok), "", "");

				} else {
					isSel = 2;
					tvFuelCheck.setTextColor(getResources().getColor(R.color.green));
					ivFuelCheck.setImageResource(R.mipmap.ic_check_small);
					tvAccessories.setTextColor(getResources().getColor(R.color.green));
					ivAccessories.setImageResource(R.mipmap.ic_check_small);
					tvEstimate.setTextColor(getResources().getColor(R.color.text_color));
					ivEstimate.setImageResource(R.mipmap.ic_uncheck_small);
					llFuelCheck.setVisibility(View.GONE);
					llAccessories.setVisibility(View.VISIBLE);
					ivAddAccessories.setVisibility(View.VISIBLE);
					llAddAccessories.setVisibility(View.GONE);
					llEstimate.setVisibility(View.GONE);
					((ServiceJobCardStage1Activity)getActivity()).tractorDo.FuelId = mFuelId;
					// The photo list in tractorDo is replaced only when arrPaths has entries; with
					// none, tractorDo keeps the list it already had.
					if(arrPaths!=null && arrPaths.size()>0){
						((ServiceJobCardStage1Activity)getActivity()).tractorDo.arrFuelImagePaths = new ArrayList<DistrictsDO>();
						((ServiceJobCardStage1Activity)getActivity()).tractorDo.arrFuelImagePaths.addAll(arrPaths);
					}
					tvNext.setText(getResources().getString(R.string.text_proceedtoestimate));
				}


				break;

			// This writes the fuel and accessory choices to tractorDo the same way the Next
			// button does.
			case R.id.llOptEstimate:
				// The break after the alert keeps the estimate tab from opening without a fuel
				// level.
				if (tvFuel.length() == 0) {
					((BaseActivity)getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), "Please select fuel", getResources().getString(R.string.text_Ok), "", "");
					break;
				}
				((ServiceJobCardStage1Activity)getActivity()).tractorDo.FuelId = mFuelId;
				if(arrPaths!=null && arrPaths.size()>0){
					((ServiceJobCardStage1Activity)getActivity()).tractorDo.arrFuelImagePaths = new ArrayList<DistrictsDO>();
					((ServiceJobCardStage1Activity)getActivity()).tractorDo.arrFuelImagePaths.addAll(arrPaths);
				}
				if(arrAccessories!=null && arrAccessories.size()>0){
					((ServiceJobCardStage1Activity)getActivity()).tractorDo.arrAccessories = new ArrayList<AccessoriesDo>();
					((ServiceJobCardStage1Activity)getActivity()).tractorDo.arrAccessories.addAll(arrAccessories);
				}
				isSel = 3;
				tvAccessories.setTextColor(getResources().getColor(R.color.green));
				ivAccessories.setImageResource(R.mipmap.ic_check_small);
				tvEstimate.setTextColor(getResources().getColor(R.color.green));
				ivEstimate.setImageResource(R.mipmap.ic_check_small);
				llFuelCheck.setVisibility(View.GONE);
				llAccessories.setVisibility(View.GONE);
				ivAddAccessories.setVisibility(View.GONE);
				llAddAccessories.setVisibility(View.GONE);
				llEstimate.setVisibility(View.VISIBLE);
				tvNext.setText(getResources().getString(R.string.text_saveproceedtostage2));


				break;

			// Going back to the fuel tab needs no check and writes nothing to tractorDo.
			case R.id.llOptFuel:
				isSel = 1;
				tvFuelCheck.setTextColor(getResources().getColor(R.color.green));
				ivFuelCheck.setImageResource(R.mipmap.ic_check_small);
				tvAccessories.setTextColor(getResources().getColor(R.color.text_color));
				ivAccessories.setImageResource(R.mipmap.ic_uncheck_small);
				tvEstimate.setTextColor(getResources().getColor(R.color.text_color));
				ivEstimate.setImageResource(R.mipmap.ic_uncheck_small);
				llFuelCheck.setVisibility(View.VISIBLE);
				llAccessories.setVisibility(View.GONE);
				ivAddAccessories.setVisibility(View.GONE);
				llAddAccessories.setVisibility(View.GONE);
				llEstimate.setVisibility(View.GONE);
				tvNext.setText(getResources().getString(R.string.text_proceedtoaccessories));
				break;



			// Advances one step at a time through isSel. Moving from 1 to 2 needs a fuel level and
			// stores it; moving from 2 to 3 stores the accessory list; at 3, a passing validation
			// opens the save confirmation.
			case R.id.tvNext:
				Utilities.getInstance(getContext()).showHideKeyboard(getContext(), false);
				if (isSel == 1) {
					if (tvFuel.length() == 0) {
						((BaseActivity)getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), "Please select fuel", getResources().getString(R.string.text_Ok), "", "");

					} else {
						isSel = 2;
						tvAccessories.setTextColor(getResources().getColor(R.color.green));
						ivAccessories.setImageResource(R.mipmap.ic_check_small);
						llFuelCheck.setVisibility(View.GONE);
						llAccessories.setVisibility(View.VISIBLE);
						ivAddAccessories.setVisibility(View.VISIBLE);
						llAddAccessories.setVisibility(View.GONE);
						llEstimate.setVisibility(View.GONE);
						((ServiceJobCardStage1Activity)getActivity()).tractorDo.FuelId = mFuelId;
						if(arrPaths!=null && arrPaths.size()>0){
							((ServiceJobCardStage1Activity)getActivity()).tractorDo.arrFuelImagePaths = new ArrayList<DistrictsDO>();
							((ServiceJobCardStage1Activity)getActivity()).tractorDo.arrFuelImagePaths.addAll(arrPaths);
						}
						tvNext.setText(getResources().getString(R.string.text_proceedtoestimate));
					}
				} else if (isSel == 2) {
					// An empty accessory list is not written, so tractorDo keeps the accessories
					// it already held.
					if(arrAccessories!=null && arrAccessories.size()>0){
						((ServiceJobCardStage1Activity)getActivity()).tractorDo.arrAccessories = new ArrayList<AccessoriesDo>();
						((ServiceJobCardStage1Activity)getActivity()).tractorDo.arrAccessories.addAll(arrAccessories);
					}
					isSel = 3;
					tvAccessories.setTextColor(getResources().getColor(R.color.green));
					ivAccessories.setImageResource(R.mipmap.ic_check_small);
					tvEstimate.setTextColor(getResources().getColor(R.color.green));
					ivEstimate.setImageResource(R.mipmap.ic_check_small);
					llFuelCheck.setVisibility(View.GONE);
					llAccessories.setVisibility(View.GONE);
					ivAddAccessories.setVisibility(View.GONE);
					llAddAccessories.setVisibility(View.GONE);
					llEstimate.setVisibility(View.VISIBLE);
					tvNext.setText(getResources().getString(R.string.text_saveproceedtostage2));
				} else if (isSel == 3) {
					if (validation()) {
						showConfirmDialog(getActivity(), getResources().getString(R.string.text_Alert), "Do you want to save job card stage 1 ?", getResources().getString(R.string.text_Yes), getResources().getString(R.string.text_No), "jobcard");
					}
				}
				break;

			// Both the fuel row and its label open the picker, but only after the background load
			// has produced at least one level.
			case R.id.tvFuel:
			case R.id.llFuel:
				if (arrFuelLevels.size() > 0) {
					showPopup(arrFuelLevels);
				}

				break;

			// The camera writes into a new file obtained from FileUtils, shared with the camera
			// app through a FileProvider URI. That URI's authority is the package name plus
			// ".provider", which has to match the provider declared for the app. Nothing happens
			// if no file could be created.
			case R.id.ivPhoto: {
				File outputImageFile = FileUtils.getOutputImageFile("SwarajPics");
				if (outputImageFile != null) {
					selectedImagePath = outputImageFile.getAbsolutePath();
					Uri contentUri = FileProvider.getUriForFile(
							getActivity(), getActivity().getPackageName() + ".provider", outputImageFile);
					Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
					camera_intent.putExtra("fileName", outputImageFile.getName());
					camera_intent.putExtra("filePath", outputImageFile.getAbsolutePath());
					startActivityForResult(camera_intent, REQUEST_CAMERA);
					// The path is saved to preferences because onActivityResult reads it back from
					// there to add the photo.
					preferences.saveStringInPreference(Preferences.PATH, selectedImagePath);
				}
				break;
			}

				// Same capture flow as the fuel photo, but with the accessory request code so the
				// result lands in arrAccPths.
				case R.id.ivAccPhoto: {
					File outputacc = FileUtils.getOutputImageFile("SwarajPics");
					if (outputacc != null) {
						selectedImagePath = outputacc.getAbsolutePath();
						Uri contentUri = FileProvider.getUriForFile(
								getActivity(), getActivity().getPackageName() + ".provider", outputacc);
						Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
						camera_intent.putExtra("fileName", outputacc.getName());
						camera_intent.putExtra("filePath", outputacc.getAbsolutePath());
						startActivityForResult(camera_intent, REQUEST_CAMERA_ACC);
						preferences.saveStringInPreference(Preferences.PATH, selectedImagePath);
					}
					break;
				}

				// Opens a date picker that starts at the last picked date. Dates before the job
				// card date are disabled through visitCalender, which loadExpdateData sets once
				// the background load has finished.
				case R.id.llExpDelDate:
				case R.id.tvExpectedDelDate:
					Utilities.getInstance(getContext()).showHideKeyboard(getContext(), false);
					try {
					mYear = deliverydate.get(Calendar.YEAR);
					mMonth = deliverydate.get(Calendar.MONTH);
					mDay = deliverydate.get(Calendar.DAY_OF_MONTH);
						((BaseActivity)getActivity()).changeLocale("en");
					// While the picker is open the app locale is switched to English. The dismiss
					// listener restores the language stored under Preferences.LANG_SEL_ID.
					DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

									deliverydate.set(Calendar.YEAR, year);
									deliverydate.set(Calendar.MONTH, monthOfYear);
									deliverydate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
									SimpleDateFormat dateformat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
									// A date is kept only if it is on or after the job card date.
									// Either way the time is cleared, because whether a time is
									// allowed depends on the chosen date.
									boolean isBelow = getBelowExpDate(year,monthOfYear,dayOfMonth);
									if(isBelow) {
										tvExpectedDelDate.setText(dateformat.format(deliverydate.getTime()));
										tvExpectedDelTime.setText("");
									}else{
										tvExpectedDelDate.setText("");
										tvExpectedDelDate.setHint(R.string.text_expdeltime);
										tvExpectedDelTime.setText("");
										((BaseActivity)getActivity()).showCustomDialog(getActivity(),getResources().getString(R.string.text_Alert),"Expected delivery date should greater than invoice date "+( (ServiceJobCardStage1Activity)getActivity()).tractorDo.JobCardDate,getResources().getString(R.string.text_Ok),"","");

									}


							}
					}, mYear, mMonth, mDay);
					Date d = visitCalender.getTime();
					datePickerDialog.getDatePicker().setMinDate(d.getTime());
					datePickerDialog.setTitle("");

					datePickerDialog.show();
					datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
								((BaseActivity)getActivity()).changeLocale(((BaseActivity)getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
					break;
					// The 12-hour picker opens at the current time. onTimeSet turns its 24-hour
					// result into the "h:mm AM" or "h:mm PM" text that loadExpdateData and the
					// save handler parse.
					case R.id.llExpDelTime:
					case R.id.tvExpectedDelTime:
						Utilities.getInstance(getContext()).showHideKeyboard(getContext(), false);
						calendar = Calendar.getInstance();
						CalendarHour = calendar.get(Calendar.HOUR_OF_DAY);
						CalendarMinute = calendar.get(Calendar.MINUTE);
						timepickerdialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {

							@Override
							public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
								// Conversion to 12-hour form: 0 becomes 12 AM, 12 stays 12 PM, 13
								// to 23 lose 12 and get PM, and 1 to 11 keep AM. For example,
								// 16:45 becomes 4:45 PM and 0:30 becomes 12:30 AM.
								if (hourOfDay == 0) {

									hourOfDay += 12;
									format = " AM";
								} else if (hourOfDay == 12) {

									format = " PM";

								} else if (hourOfDay > 12) {

									hourOfDay -= 12;

									format = " PM";

								} else {
									format = " AM";
								}

								// When the expected date is the job card date, the new time must
								// come after JobCardTime, which is split into "h:mm" and its AM or
								// PM suffix. On any other date the time is taken as is.
								if(((ServiceJobCardStage1Activity)getActivity()).tractorDo.JobCardDate.equalsIgnoreCase(tvExpectedDelDate.getText().toString())) {

									String invoiceTime[] = ((ServiceJobCardStage1Activity) getActivity()).tractorDo.JobCardTime.split(" ");
									if (invoiceTime.length > 1) {
										// Same half of the day as the job card time. The hours and
										// minutes decide, with separate branches for hour 12,
										// which comes before 1 in either half.
										if (invoiceTime[1].equalsIgnoreCase(format.trim())) {
											String invSplit[] = invoiceTime[0].split(":");

											if (invSplit.length > 0) {
												// Same hour: only a later minute is taken. With a
												// job card time of 3:30 PM, 3:45 PM is set, while
												// 3:30 PM or 3:10 PM raise the alert.
												if (StringUtils.getInt(invSplit[0]) == hourOfDay && (invoiceTime[1].toString().equalsIgnoreCase(format.trim()))) {

													if (minute > StringUtils.getInt(invSplit[1])) {
														// Minutes under 10 get a leading zero, so the text
														// reads 4:05 PM rather than 4:5 PM.
														if(minute < 10)
														tvExpectedDelTime.setText(hourOfDay + ":0" + minute + format);
														else
														tvExpectedDelTime.setText(hourOfDay + ":" + minute + format);
													} else {
														((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), "Expected delivery time should greater than Job Card start time", getResources().getString(R.string.text_Ok), "", "");

													}

												} else if ((StringUtils.getInt(invSplit[0]) == 12) && format.trim().equalsIgnoreCase("PM")) {

													// A job card time of 12:xx PM comes before every
													// other PM hour. With 12 added back to the picked
													// hour, 1:00 PM gives 12 <= 13 and is taken.
													if ((StringUtils.getInt(invSplit[0]) <= (hourOfDay + 12))){
														if(minute < 10)
														tvExpectedDelTime.setText(hourOfDay + ":0" + minute + format);
														else
														tvExpectedDelTime.setText(hourOfDay + ":" + minute + format);
													}
													else {
														((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), "Expected delivery time should greater than Job Card start time", getResources().getString(R.string.text_Ok), "", "");
													}

												} else if ((hourOfDay == 12) && (invoiceTime[1].toString().equalsIgnoreCase(format.trim()))) {

													// A picked hour of 12 comes before any other job
													// card hour in the same half. With a job card time
													// of 2:00 PM, picking 12:15 PM raises the alert.
													if (StringUtils.getInt(invSplit[0]) > hourOfDay) {
														if(minute < 10)
														tvExpectedDelTime.setText(hourOfDay + ":0" + minute + format);
														else
														tvExpectedDelTime.setText(hourOfDay + ":" + minute + format);
													} else {
														if (StringUtils.getInt(invSplit[0]) == hourOfDay) {
															if (minute > StringUtils.getInt(invSplit[1])) {
																if(minute < 10)
																tvExpectedDelTime.setText(hourOfDay + ":0" + minute + format);
																else
																tvExpectedDelTime.setText(hourOfDay + ":" + minute + format);
															} else {
																((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), "Expected delivery time should greater than Job Card start time", getResources().getString(R.string.text_Ok), "", "");

															}
														} else {
															((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), "Expected delivery time should greater than Job Card start time", getResources().getString(R.string.text_Ok), "", "");

														}
													}

												} else if ((StringUtils.getInt(invSplit[0]) == 12) && (invoiceTime[1].toString().equalsIgnoreCase(format.trim()))) {

													// A job card time of 12:xx AM comes before every
													// other AM hour. Against 12:20 AM, picking 1:00 AM
													// passes the 12 > 1 test and is set.
													if (StringUtils.getInt(invSplit[0]) > hourOfDay) {
														if(minute<10)
														tvExpectedDelTime.setText(hourOfDay + ":0" + minute + format);
														else
														tvExpectedDelTime.setText(hourOfDay + ":" + minute + format);
													} else {
														if (StringUtils.getInt(invSplit[0]) == hourOfDay) {
															if (minute > StringUtils.getInt(invSplit[1])) {
																if(minute<10)
																tvExpectedDelTime.setText(hourOfDay + ":0" + minute + format);
																else
																tvExpectedDelTime.setText(hourOfDay + ":" + minute + format);
															} else {
																((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), "Expected delivery time should greater than Job Card start time", getResources().getString(R.string.text_Ok), "", "");
															}
														} else {
															((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), "Expected delivery time should greater than Job Card start time", getResources().getString(R.string.text_Ok), "", "");
														}
													}
												} else if (StringUtils.getInt(invSplit[0]) == hourOfDay) {
													// Same hour outside the hour-12 cases: a later
													// minute is required.
													if (minute > StringUtils.getInt(invSplit[1])) {
														if(minute<10)
														tvExpectedDelTime.setText(hourOfDay + ":0" + minute + format);
														else
														tvExpectedDelTime.setText(hourOfDay + ":" + minute + format);
													} else {
														((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), "Expected delivery time should greater than Job Card start time", getResources().getString(R.string.text_Ok), "", "");

													}
												} else if (StringUtils.getInt(invSplit[0]) < hourOfDay) {
													// An earlier job card hour in the same half always
													// passes. Against 3:30 PM, 4:05 PM is set.
													if(minute < 10)
													tvExpectedDelTime.setText(hourOfDay + ":0" + minute + format);
													else
													tvExpectedDelTime.setText(hourOfDay + ":" + minute + format);
												} else {
													((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), "Expected delivery time should greater than Job Card start time", getResources().getString(R.string.text_Ok), "", "");

												}
											}
										} else if (invoiceTime[1].equalsIgnoreCase("PM") && (!format.trim().equalsIgnoreCase("AM"))) {
											if(minute<10)
											tvExpectedDelTime.setText(hourOfDay + ":0" + minute + format);
											else
											tvExpectedDelTime.setText(hourOfDay + ":" + minute + format);
										} else if (invoiceTime[1].equalsIgnoreCase("AM") && (format.trim().equalsIgnoreCase("PM"))) {
											// An AM job card time with a PM pick is always later,
											// so 2:00 PM is set against 11:00 AM. A PM job card
											// time with an AM pick falls through to the alert.
											if(minute < 10)
											tvExpectedDelTime.setText(hourOfDay + ":0" + minute + format);
											else
											tvExpectedDelTime.setText(hourOfDay + ":" + minute + format);
										} else {
											((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), "Expected delivery time should greater than Job Card start time", getResources().getString(R.string.text_Ok), "", "");
										}
									}
								}else{
									// On any date other than the job card date, every time is
									// accepted.
									if(minute < 10)
									tvExpectedDelTime.setText(hourOfDay + ":0" + minute + format);
									else
									tvExpectedDelTime.setText(hourOfDay + ":" + minute + format);
								}
							}
						}, CalendarHour, CalendarMinute, false);
						timepickerdialog.setTitle("Select Time");
						timepickerdialog.show();
					break;

					// Opens the material list for the form, but only when the background load
					// returned some materials. The list is reloaded from SalesmanDA first. In edit
					// mode, the names in the form label, split on commas, are ticked and the
					// dialog works in single-tap mode 1. Otherwise it opens in multi-select mode 2
					// with a Submit button.
					case R.id.llSelectAccessories:
					case R.id.tvAccessoriesName:
						if(arrMaterialsDOs!=null && arrMaterialsDOs.size()>0) {

							arrMaterialsDOs = new SalesmanDA().getAllAccessories();

							if (isEdit) {
								if (tvAccessoriesName.getText().toString().contains(",")) {
									String strVals[] = tvAccessoriesName.getText().toString().split(",");
									for (int i = 0; i < strVals.length; i++) {
										for (int j = 0; j < arrMaterialsDOs.size(); j++) {
											if (strVals[i].equalsIgnoreCase(arrMaterialsDOs.get(j).Description)) {
												arrMaterialsDOs.get(j).isSelect = true;
											}
										}
									}
								} else {
									// A single name ticks its match and clears every other flag.
									// In the comma branch above, only the matches are set.
									for (int j = 0; j < arrMaterialsDOs.size(); j++) {
										if (tvAccessoriesName.getText().toString().equalsIgnoreCase(arrMaterialsDOs.get(j).Description)) {
											arrMaterialsDOs.get(j).isSelect = true;
										} else {
											arrMaterialsDOs.get(j).isSelect = false;
										}
									}
								}
							showAccessoriesDialog(arrMaterialsDOs, 1);
							} else {
								showAccessoriesDialog(arrMaterialsDOs, 2);
							}
						}
					break;

					// Toggles between N and Y and updates the radio icon. The value reaches
					// tractorDo only when the job card is saved.
					case R.id.llStandbyTractor:
						if(mIsStandByTractor.equalsIgnoreCase("N")){
							mIsStandByTractor = "Y";
							ivStandbyTractor.setImageResource(R.mipmap.ic_radio_button_on);
						}else{
							mIsStandByTractor = "N";
							ivStandbyTractor.setImageResource(R.mipmap.ic_radio_button_off);
						}
					break;
		}
	}

	/**
	 * Empties the add-accessory form: the name label, the quantity, and the form's photo list and
	 * thumbnails. Callers rely on it running after new entries have taken their photos from
	 * arrAccPths.
	 */
	private void clearFileds() {
		tvAccessoriesName.setText("");
		etAccessoriesQuantity.setText("");
		arrAccPths.clear();
		llAccPhotos.removeAllViews();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful captures are handled. The file path comes from Preferences.PATH, written
		// when the camera was launched, and is wrapped in a DistrictsDO with Id 0.
		if (resultCode == Activity.RESULT_OK) {
			try {
				if (requestCode == REQUEST_CAMERA) {
					Uri selectedImageUri = Uri.parse(preferences.getStringFromPreference(Preferences.PATH, ""));
					capturedImageFilePath = preferences.getStringFromPreference(Preferences.PATH, "");
					DistrictsDO districtsDO = new DistrictsDO();
					districtsDO.Id = 0;
					districtsDO.FilePath = capturedImageFilePath;
					arrPaths.add(districtsDO);
					// The row is rebuilt only while the list holds at most two photos. At exactly
					// two, the camera button is hidden.
					if (arrPaths != null && arrPaths.size() <= 2) {
						if (arrPaths.size() == 2) ivPhoto.setVisibility(View.GONE);
						llPhotos.removeAllViews();

						for (int i = 0; i < arrPaths.size(); i++) {
							View view = insertPhoto(arrPaths.get(i), i, 1);
							llPhotos.addView(view);

						}
					}
				}else if (requestCode == REQUEST_CAMERA_ACC) {
					Uri selectedImageUri = Uri.parse(preferences.getStringFromPreference(Preferences.PATH, ""));
					capturedImageFilePath = preferences.getStringFromPreference(Preferences.PATH, "");
					DistrictsDO districtsDO = new DistrictsDO();
					districtsDO.Id = 0;
					districtsDO.FilePath = capturedImageFilePath;
					arrAccPths.add(districtsDO);
					// Same handling for the accessory form, using photo type 2 so the thumbnails'
					// close buttons act on arrAccPths.
					if (arrAccPths != null && arrAccPths.size() <= 2) {
						if (arrAccPths.size() == 2) ivAccPhoto.setVisibility(View.GONE);
						llAccPhotos.removeAllViews();

						for (int i = 0; i < arrAccPths.size(); i++) {
							View view = insertPhoto(arrAccPths.get(i), i, 2);
							llAccPhotos.addView(view);

						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}


	/**
	 * Shows the fuel levels in a searchable list dialog. Typing passes the text to
	 * ItemsSearchAdapter's filter; tapping a row sets the fuel label and mFuelId, then closes the
	 * dialog.
	 */
	public void showPopup(ArrayList<ItemDO> arrItemDO) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.popup_itemsearch);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
		ListView lvItemsSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
		LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
		llSearch.setVisibility(View.VISIBLE);
		// The adapter receives this fragment as its ItemDOFilterListner.
		ItemsSearchAdapter adapter = new ItemsSearchAdapter(getActivity(), arrItemDO, this, "");
		lvItemsSearch.setAdapter(adapter);
		etSearch.setHint(getResources().getString(R.string.text_searchfuellevels));
		tvTitle.setText(getResources().getString(R.string.text_fuellevel));
		etSearch.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (adapter != null) adapter.getFilter().filter(s.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

		});

		// Closing clears the search text before dismissing.
		llClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etSearch.setText("");
				dialog.dismiss();
			}
		});

		// position indexes arrItemDO, which is the arrFuelLevels list object that UpdateArray
		// refills in place. After filtering, it therefore points into the latest results passed to
		// that callback.
		lvItemsSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
				tvFuel.setText(arrItemDO.get(position).ItemName);
				mFuelId = arrItemDO.get(position).ItemID;
				dialog.dismiss();

			}
		});
		dialog.show();
	}

	/**
	 * Replaces the contents of arrFuelLevels rather than the reference, so the list object held by
	 * an open fuel dialog sees the new items.
	 */
	@Override
	public void UpdateArray(ArrayList<ItemDO> lstResult, String strMessage) {
		arrFuelLevels.clear();
		arrFuelLevels.addAll(lstResult);

	}

	/**
	 * Current checklist step: 1 is fuel, 2 accessories, 3 estimate. onClick and onBackPressed move
	 * it and keep the tab marks and the tvNext text in step with it.
	 */
	private int isSel = 1;

	/**
	 * Checks the estimate step in order: total cost, delivery date, delivery time. The first empty
	 * field raises its alert and returns false. The cost is checked only for being non-empty.
	 */
	private boolean validation() {
		if (etTotalEstCost.getText().toString().length() == 0) {
			((ServiceJobCardStage1Activity)getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Enter total estimated cost", getString(R.string.OK), "",
					"");
			return false;
		}
		if (tvExpectedDelDate.getText().toString().length() == 0) {
			((ServiceJobCardStage1Activity)getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Select expected date of delivery", getString(R.string.OK), "",
					"");
			return false;
		}

		if (tvExpectedDelTime.getText().toString().length() == 0) {
			((ServiceJobCardStage1Activity)getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Select expected delivery time", getString(R.string.OK), "",
					"");
			return false;
		}

		return true;
	}

	/**
	 * Gate for the add or edit accessory form: a material must be chosen and the quantity must be
	 * non-empty. The entries built afterwards store qty "1" whatever was typed.
	 */
	private boolean accValidation() {
		if (tvAccessoriesName.getText().toString().length() == 0) {
			((ServiceJobCardStage1Activity)getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Select accessories name", getString(R.string.OK), "",
					"");
			return false;
		}
		if (etAccessoriesQuantity.getText().toString().length() == 0) {
			((ServiceJobCardStage1Activity)getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Enter accessories qty", getString(R.string.OK), "",
					"");
			return false;
		}

		return true;
	}

	/**
	 * Yes/No dialog for the final save. It cannot be dismissed by the back key or outside taps,
	 * and an empty button text hides that button. Yes copies the estimate into tractorDo and
	 * starts the save.
	 */
	private void showConfirmDialog(Context ctx, String title, String desc, String strOk, String strCancel, final String type) {
		final Dialog dialog = new Dialog(ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		((TextView) dialog.findViewById(R.id.tvTitle)).setText(title);
		((TextView) dialog.findViewById(R.id.tvDesc)).setText(desc);
		TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
		TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
		if (!strOk.equalsIgnoreCase("")) {
			tvOk.setVisibility(View.VISIBLE);
			tvOk.setText(strOk);
		} else {
			tvOk.setVisibility(View.GONE);
		}
		if (!strCancel.equalsIgnoreCase("")) {
			tvCancel.setVisibility(View.VISIBLE);
			tvCancel.setText(strCancel);
		} else {
			tvCancel.setVisibility(View.GONE);
		}
		tvOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				// A SyncId is generated from the current timestamp only once; a record that
				// already has one keeps it.
				if (((ServiceJobCardStage1Activity)getActivity()).tractorDo.SyncId.equalsIgnoreCase("")) {
					((ServiceJobCardStage1Activity)getActivity()).tractorDo.SyncId = CalendarUtils.getCurrentTimeStamp();
				}
				((ServiceJobCardStage1Activity)getActivity()).tractorDo.TotalEstimatedCost = etTotalEstCost.getText().toString().trim();
				((ServiceJobCardStage1Activity)getActivity()).tractorDo.ExpectedDeliveryDate = tvExpectedDelDate.getText().toString().trim();
				((ServiceJobCardStage1Activity)getActivity()).tractorDo.ExpectedDeliveryTime = tvExpectedDelTime.getText().toString().trim();
				((ServiceJobCardStage1Activity)getActivity()).tractorDo.StandByTractor = mIsStandByTractor;
				// Converts the picked time to 24-hour text. "3:05 PM" loses PM, splits into 3 and
				// 05, and becomes "15:05"; "12:30 PM" stays "12:30". Any value without PM goes to
				// the AM branch.
				if (((ServiceJobCardStage1Activity)getActivity()).tractorDo.ExpectedDeliveryTime.contains("PM")) {
					String strTemp = ((ServiceJobCardStage1Activity)getActivity()).tractorDo.ExpectedDeliveryTime.replaceAll("PM", "");
					String strTime = strTemp;
					if (strTime.contains(":")) {
						String strTemp1[] = strTime.split(":");
						if (strTemp1 != null && strTemp1.length > 0) {
							if (StringUtils.getInt(strTemp1[0]) != 12) {
								strTime = (StringUtils.getInt(strTemp1[0]) + 12) + ":" + strTemp1[1].toString().trim();
							}
						}
					}
					((ServiceJobCardStage1Activity)getActivity()).tractorDo.ExpectedDeliveryTime = strTime.trim();

				} else {
					// AM branch: "9:05 AM" becomes "9:05" and "12:30 AM" becomes "00:30". The hour
					// is not zero-padded except for midnight.
					String strTemp = ((ServiceJobCardStage1Activity)getActivity()).tractorDo.ExpectedDeliveryTime.replaceAll("AM", "");
					String strTime = strTemp;
					if (strTime.contains(":")) {
						String strTemp1[] = strTime.split(":");
						if (strTemp1 != null && strTemp1.length > 0) {
							if (StringUtils.getInt(strTemp1[0]) != 12) {
								strTime = StringUtils.getInt(strTemp1[0]) + ":" + strTemp1[1].toString().trim();
							} else {
								strTime = "00" + ":" + strTemp1[1].toString().trim();
							}
						}
					}
					((ServiceJobCardStage1Activity)getActivity()).tractorDo.ExpectedDeliveryTime = strTime.toString().trim();
				}


				// JobCardTime in tractorDo is converted the same way and overwritten in place, so
				// after this it holds 24-hour text.
				if (((ServiceJobCardStage1Activity)getActivity()).tractorDo.JobCardTime.contains("PM")) {
					String strTemp = ((ServiceJobCardStage1Activity)getActivity()).tractorDo.JobCardTime.replaceAll("PM", "");
					String strTime = strTemp;
					if (strTime.contains(":")) {
						String strTemp1[] = strTime.split(":");
						if (strTemp1 != null && strTemp1.length > 0) {
							if (StringUtils.getInt(strTemp1[0]) != 12) {
								strTime = (StringUtils.getInt(strTemp1[0]) + 12) + ":" + strTemp1[1].toString().trim();
							}
						}
					}
					((ServiceJobCardStage1Activity)getActivity()).tractorDo.JobCardTime = strTime.trim();

				} else {
					String strTemp = ((ServiceJobCardStage1Activity)getActivity()).tractorDo.JobCardTime.replaceAll("AM", "");
					String strTime = strTemp;
					if (strTime.contains(":")) {
						String strTemp1[] = strTime.split(":");
						if (strTemp1 != null && strTemp1.length > 0) {
							if (StringUtils.getInt(strTemp1[0]) != 12) {
								strTime = StringUtils.getInt(strTemp1[0]) + ":" + strTemp1[1].toString().trim();
							} else {
								strTime = "00" + ":" + strTemp1[1].toString().trim();
							}
						}
					}
					((ServiceJobCardStage1Activity)getActivity()).tractorDo.JobCardTime = strTime;
				}


				((ServiceJobCardStage1Activity)getActivity()).tractorDo.JobCardExDelDate = tvExpectedDelDate.getText().toString().trim() + ' ' + ((ServiceJobCardStage1Activity)getActivity()).tractorDo.ExpectedDeliveryTime + ":00";
				((ServiceJobCardStage1Activity)getActivity()).arrTractorDos = new ArrayList<>();
				((ServiceJobCardStage1Activity)getActivity()).arrTractorDos.add(((ServiceJobCardStage1Activity)getActivity()).tractorDo);

				// At this point tractorDo carries JobCardExDelDate as the date label, a space, and
				// the 24-hour time with ":00" seconds, for example "dd-MM-yyyy 15:05:00", and
				// arrTractorDos holds just this record. The save goes through commonBL only when
				// there is a network connection, using the dealer, company and user ids from
				// preferences. The loader is shown only when that call returns true.
				if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
					if (((ServiceJobCardStage1Activity)getActivity()).commonBL.saveServiceJobcardStage1(((ServiceJobCardStage1Activity)getActivity()).arrTractorDos, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
						((ServiceJobCardStage1Activity)getActivity()).showloader("Saving Service Job Card Stage1...");
				} else {
					((ServiceJobCardStage1Activity)getActivity()).showNoInternetDialog();
				}

			}

		});
		tvCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}

		});
		dialog.show();
	}

	/**
	 * Builds one thumbnail for a fuel photo (photoType 1) or an accessory form photo (photoType
	 * 2). The close button carries the list index as its tag and photoType as its view id, and its
	 * click handler reads both back.
	 */
	View insertPhoto(final DistrictsDO districtsDO, final int i, final int photoType) {
		FrameLayout layout = (FrameLayout) mInflater.inflate(R.layout.listitem_photos, null);
		TextView tvPhotoType = (TextView) layout.findViewById(R.id.tvPhotoType);
		ImageView ivCapturedImage = (ImageView) layout.findViewById(R.id.ivCapturedImage);
		final ImageButton ibClose = (ImageButton) layout.findViewById(R.id.btn_close);

		ibClose.setTag(i);
		ibClose.setId(photoType);
		// Paths containing http are loaded by UrlImageViewHelper into a 120 by 100 view, with the
		// pre_loader placeholder and 86400000 ms (24 hours) as the last argument. Any other path
		// is a local file decoded down to roughly 120 by 100.
		if (districtsDO.FilePath.contains("http")) {
			ivCapturedImage.requestLayout();
			ivCapturedImage.getLayoutParams().height = 100;
			ivCapturedImage.getLayoutParams().width = 120;
			UrlImageViewHelper.setUrlDrawable(ivCapturedImage, districtsDO.FilePath, R.mipmap.pre_loader, 86400000L);
		} else {
			ivCapturedImage.setImageBitmap(decodeSampledBitmapFromUri(districtsDO.FilePath, 120, 100));
		}

		ibClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The deletion is passed to commonBL with "F" for fuel or "A" for accessory
				// photos, together with the job card id and the photo; the entry then leaves the
				// local list.
				final Integer position = (Integer) v.getTag();
				final Integer type = Integer.valueOf(v.getId());
				if(type == 1){
					((ServiceJobCardStage1Activity)getActivity()).commonBL.deleteJobCardImageFile("F",""+((ServiceJobCardStage1Activity)getActivity()).tractorDo.JobCardId,arrPaths.get(position),preferences.getIntFromPreference(Preferences.DEALER_ID,0),preferences.getIntFromPreference(Preferences.COMPANY_ID,0),preferences.getIntFromPreference(Preferences.USER_ID,0));
					arrPaths.remove(position.intValue());
					// Rebuilding renumbers the close-button tags. Without it, tags past the
					// removed index would point one entry too far.
					llPhotos.removeAllViews();
					for (int i = 0; i < arrPaths.size(); i++) {
						View view = insertPhoto(arrPaths.get(i), i, 1);
						llPhotos.addView(view);
					}
					// Below two photos, the camera button comes back.
					if (arrPaths.size() < 2) {
						ivPhoto.setVisibility(View.VISIBLE);
					}
				}else if(type == 2){
					((ServiceJobCardStage1Activity)getActivity()).commonBL.deleteJobCardImageFile("A",""+((ServiceJobCardStage1Activity)getActivity()).tractorDo.JobCardId,arrAccPths.get(position),preferences.getIntFromPreference(Preferences.DEALER_ID,0),preferences.getIntFromPreference(Preferences.COMPANY_ID,0),preferences.getIntFromPreference(Preferences.USER_ID,0));
					arrAccPths.remove(position.intValue());
					llAccPhotos.removeAllViews();
					for (int i = 0; i < arrAccPths.size(); i++) {
						View view = insertPhoto(arrAccPths.get(i), i, 2);
						llAccPhotos.addView(view);
					}
					if (arrAccPths.size() < 2) {
						ivAccPhoto.setVisibility(View.VISIBLE);
					}
				}

			}
		});
		return layout;
	}

	/**
	 * Two-pass decode. The first pass, with inJustDecodeBounds, only reads the image size into
	 * options; the second decodes using the sample size from calculateInSampleSize. BitmapFactory
	 * returns null when the file cannot be decoded.
	 */
	public Bitmap decodeSampledBitmapFromUri(String path, int reqWidth, int reqHeight) {

		Bitmap bm = null;

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		bm = BitmapFactory.decodeFile(path, options);
		return bm;
	}

	/**
	 * Picks the shrink factor from the shorter side. A 4000 by 3000 image requested at 120 by 100
	 * gives round(3000 / 100) = 30; a 3000 by 4000 portrait gives round(3000 / 120) = 25. Images
	 * already within the requested size keep 1.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}
		return inSampleSize;
	}

	/**
	 * Material picker for the accessory form; tapping a row toggles its isSelect flag. In mode 1
	 * (edit), each tap also applies the choice and closes the dialog. In mode 2 (new), several
	 * rows can be ticked and Submit applies them.
	 */
	public void showAccessoriesDialog( final ArrayList<MaterialsDO> arrAllManifactures,final int type) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.popup_itemsearch);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
		LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
		ListView lvItemsSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);
		llSearch.setVisibility(View.GONE);
		tvTitle.setText(getActivity().getResources().getString(R.string.text_Select_Accessory));
		final InstModelAdapter adapter = new InstModelAdapter(getActivity(), arrAllManifactures, accPos);
		lvItemsSearch.setAdapter(adapter);
		tvSubmit.setVisibility(View.GONE);
		if (type == 2) {
			tvSubmit.setVisibility(View.VISIBLE);
		}

		llClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		tvSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Refuses the choice if any ticked material's Description matches an accessory
				// already in arrAccessories, ignoring case. In edit mode the entry being edited
				// was removed from that list by the edit icon, so choosing its own material again
				// passes.
				boolean isAdded = false;
				for(int j=0; j<arrAccessories.size();j++){
					for (int i = 0; i < arrAllManifactures.size(); i++) {
						if (arrAllManifactures.get(i).isSelect && arrAccessories.get(j).accessoryName.equalsIgnoreCase(arrAllManifactures.get(i).Description )) {
							isAdded = true;
							break;
						}
					}
				}
				if(!isAdded) {
					// On success, the quantity is set to 1 and the label lists the ticked
					// descriptions joined by commas. The tvAccessoriesName click handler splits
					// this text on commas to tick them again.
					etAccessoriesQuantity.setText("1");
					String strAdded = "";
					for (int i = 0; i < arrAllManifactures.size(); i++) {
						if (arrAllManifactures.get(i).isSelect) {
							if (strAdded.equalsIgnoreCase("")) {
								strAdded = arrAllManifactures.get(i).Description;
							} else {
								strAdded += "," + arrAllManifactures.get(i).Description;
							}
						}
					}
					tvAccessoriesName.setText("" + strAdded);
				}else{
					((BaseActivity)getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), "Accessory is already in list",  getResources().getString(R.string.text_Ok), "","");

				}

				dialog.dismiss();
			}
		});

		lvItemsSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
				// The flag is changed on the list object passed in, which is arrMaterialsDOs, so
				// the tvAccSubmit handler sees the ticks.
				if (arrAllManifactures.get(position).isSelect) {
					arrAllManifactures.get(position).isSelect = false;
				} else {
					arrAllManifactures.get(position).isSelect = true;
				}
				adapter.notifyDataSetChanged();
				// Mode 1 runs the same duplicate check and label building as Submit on every tap,
				// then closes.
				if (type == 1) {
					boolean isAdded = false;
					for(int j=0; j<arrAccessories.size();j++){
						for (int i = 0; i < arrAllManifactures.size(); i++) {
							if (arrAllManifactures.get(i).isSelect && arrAccessories.get(j).accessoryName.equalsIgnoreCase(arrAllManifactures.get(i).Description )) {
								isAdded = true;
								break;
							}
						}
					}
					if(!isAdded) {
						etAccessoriesQuantity.setText("1");
						String strAdded = "";
						for (int i = 0; i < arrAllManifactures.size(); i++) {
							if (arrAllManifactures.get(i).isSelect) {
								if (strAdded.equalsIgnoreCase("")) {
									strAdded = arrAllManifactures.get(i).Description;
								} else {
									strAdded += "," + arrAllManifactures.get(i).Description;
								}
							}
						}
						tvAccessoriesName.setText("" + strAdded);
					}else{
						((BaseActivity)getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), "Accessory is already in list",  getResources().getString(R.string.text_Ok), "","");

					}
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	public void handleBack() {

	}

	/**
	 * Steps back one checklist step and returns false. On the fuel step it changes nothing and
	 * returns true. Nothing is written to tractorDo on the way back.
	 */
	public boolean onBackPressed() {
		if (isSel == 3) {
			isSel = 2;
			tvAccessories.setTextColor(getResources().getColor(R.color.green));
			ivAccessories.setImageResource(R.mipmap.ic_check_small);
			tvEstimate.setTextColor(getResources().getColor(R.color.text_color));
			ivEstimate.setImageResource(R.mipmap.ic_uncheck_small);
			llFuelCheck.setVisibility(View.GONE);
			llAccessories.setVisibility(View.VISIBLE);
			ivAddAccessories.setVisibility(View.VISIBLE);
			llAddAccessories.setVisibility(View.GONE);
			llEstimate.setVisibility(View.GONE);
			tvNext.setText(getResources().getString(R.string.text_proceedtoestimate));
			return false;
		} else if (isSel == 2) {
			isSel = 1;
			tvAccessories.setTextColor(getResources().getColor(R.color.text_color));
			ivAccessories.setImageResource(R.mipmap.ic_uncheck_small);
			tvEstimate.setTextColor(getResources().getColor(R.color.text_color));
			ivEstimate.setImageResource(R.mipmap.ic_uncheck_small);
			llFuelCheck.setVisibility(View.VISIBLE);
			llAccessories.setVisibility(View.GONE);
			ivAddAccessories.setVisibility(View.GONE);
			llAddAccessories.setVisibility(View.GONE);
			llEstimate.setVisibility(View.GONE);
			tvNext.setText(getResources().getString(R.string.text_proceedtoaccessories));
			return false;

		} else if (isSel == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Confirms removing the accessory at position. Yes passes "A", the job card id and the entry's
	 * JobcardAccessoryId to commonBL.deleteFile, then removes the entry locally. It rebinds the
	 * list, or shows the no-data label once the list is empty.
	 */
	public void showConfirmDeleteDialog(Context ctx, String title, String desc, String strOk, String strCancel, final int position) {
		final Dialog dialog = new Dialog(ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		((TextView) dialog.findViewById(R.id.tvTitle)).setText(title);
		((TextView) dialog.findViewById(R.id.tvDesc)).setText(desc);
		TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
		TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
		if (!strOk.equalsIgnoreCase("")) {
			tvOk.setVisibility(View.VISIBLE);
			tvOk.setText(strOk);
		} else {
			tvOk.setVisibility(View.GONE);
		}
		if (!strCancel.equalsIgnoreCase("")) {
			tvCancel.setVisibility(View.VISIBLE);
			tvCancel.setText(strCancel);
		} else {
			tvCancel.setVisibility(View.GONE);
		}
		tvOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				((ServiceJobCardStage1Activity)getActivity()).commonBL.deleteFile("A",""+((ServiceJobCardStage1Activity)getActivity()).tractorDo.JobCardId,arrAccessories.get(position).JobcardAccessoryId,preferences.getIntFromPreference(Preferences.DEALER_ID,0),preferences.getIntFromPreference(Preferences.COMPANY_ID,0),preferences.getIntFromPreference(Preferences.USER_ID,0));

				// position was captured when the row was drawn. The fresh adapter set just after
				// makes new rows' positions match the shortened list.
				arrAccessories.remove(position);
				if(arrAccessories.size() == 0) {
					lvAccessories.setVisibility(View.GONE);
					tvNodata.setVisibility(View.VISIBLE);
				}else{
				accAdapter = new JobCardsAccessooriesAdapter(getActivity(), arrAccessories);
				lvAccessories.setAdapter(accAdapter);
				}
			}

		});
		tvCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}

		});
		dialog.show();
	}


	/**
	 * Job card date as a Calendar, set by loadExpdateData. getBelowExpDate compares against it,
	 * and the date picker uses it as its minimum.
	 */
	private Calendar visitCalender;

	// True when the selected date is the job card date or any later date
	public boolean getBelowExpDate(int year,int monthOfYear,int dayOfMonth) {

		// Only year, month and day are set, so both dates keep the time of day at which their
		// Calendar was created. That is why the same-day test comes first: with before() alone, a
		// same-day pick could be judged by its time of day.
		Calendar currentDate = Calendar.getInstance();
		currentDate.set(Calendar.YEAR,year);
		currentDate.set(Calendar.MONTH,monthOfYear);
		currentDate.set(Calendar.DAY_OF_MONTH,dayOfMonth);



		Date selectedDate = currentDate.getTime();
		Date vsitsdate = visitCalender.getTime();

		if ((vsitsdate.getYear() == selectedDate.getYear() &&
				vsitsdate.getMonth() == selectedDate.getMonth()) &&
				vsitsdate.getDate() == selectedDate.getDate()) {
			return true;
		} else if (selectedDate.before(vsitsdate)) {

			return false;
		} else {

			return true;
		}

	}

	/**
	 * Rows of arrAccessories showing the name, "Qty n", and read-only photo thumbnails. The delete
	 * icon asks for confirmation through showConfirmDeleteDialog, and the edit icon loads the
	 * entry into the accessory form.
	 */
	class JobCardsAccessooriesAdapter extends BaseAdapter {

		private ArrayList<AccessoriesDo> arrAccessoriesDos;
		private Context mContext;
		private ViewHolder holder;
		private LayoutInflater inflater;

		/**
		 * Keeps the caller's list rather than a copy, so remove() here also changes the fragment's
		 * arrAccessories.
		 */
		public JobCardsAccessooriesAdapter(Context context, ArrayList<AccessoriesDo> arrAccessoriesDosP) {
			this.arrAccessoriesDos = arrAccessoriesDosP;
			this.mContext = context;
			inflater = (LayoutInflater) mContext.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			// Rows are recycled through the ViewHolder stored in the view's tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_jobcard_accessories,
						parent, false);
				holder = new ViewHolder();
				holder.tvAccessoriesName = (TextView) convertView.findViewById(R.id.tvAccessoriesName);
				holder.tvAccessoriesQuantity = (TextView) convertView.findViewById(R.id.tvAccessoriesQuantity);
				holder.ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
				holder.ivEdit = (ImageView) convertView.findViewById(R.id.ivEdit);
				holder.llPhotos = (LinearLayout) convertView.findViewById(R.id.llPhotos);
				holder.horizontal_scroll = (HorizontalScrollView) convertView.findViewById(R.id.horizontal_scroll);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.horizontal_scroll.setVisibility(View.VISIBLE);
			try {
				holder.tvAccessoriesName.setText("" + arrAccessoriesDos.get(position).accessoryName);
				holder.tvAccessoriesQuantity.setText("Qty " +arrAccessoriesDos.get(position).qty);
				holder.llPhotos.setVisibility(View.GONE);

				// llPhotos is hidden first and shown again only when the entry has photos, so a
				// recycled row does not keep another entry's thumbnails visible.
				if (arrAccessoriesDos.get(position).arrImagePaths.size() > 0) {
					holder.llPhotos.setVisibility(View.VISIBLE);
					holder.llPhotos.removeAllViews();
					for (int i = 0; i < arrAccessoriesDos.get(position).arrImagePaths.size(); i++) {
						View view = insertPhotoinAdapter(arrAccessoriesDos.get(position).arrImagePaths.get(i), i, 1);
						holder.llPhotos.addView(view);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.ivDelete.setOnClickListener(new OnClickListener() {


				@Override
				public void onClick(View v) {
					showConfirmDeleteDialog(mContext, getResources().getString(R.string.text_Alert), "Do you want to delete the accessories", getResources().getString(R.string.text_Yes), getResources().getString(R.string.text_No),position);

				}
			});
			holder.ivEdit.setOnClickListener(new OnClickListener() {


				@Override
				public void onClick(View v) {
					// Edit copies the entry into the form: quantity, name, and photos into
					// arrAccPths, with the camera button hidden at two photos. It also ticks the
					// matching material in a freshly loaded arrMaterialsDOs.
					isEdit = true;
					selectedAccessoriesDo = arrAccessoriesDos.get(position);
					tvAccessories.setTextColor(getResources().getColor(R.color.green));
					ivAccessories.setImageResource(R.mipmap.ic_check_small);
					llFuelCheck.setVisibility(View.GONE);
					llAccessories.setVisibility(View.GONE);
					ivAddAccessories.setVisibility(View.GONE);
					llAddAccessories.setVisibility(View.VISIBLE);
					llOptions.setVisibility(View.GONE);
					llEstimate.setVisibility(View.GONE);
					tvNext.setVisibility(View.GONE);
					tvAccSubmit.setVisibility(View.VISIBLE);
					tvAccCancel.setVisibility(View.VISIBLE);
					tvAddAccessoryTitle.setText(getResources().getString(R.string.text_editaccessories));

					etAccessoriesQuantity.setText(arrAccessoriesDos.get(position).qty);
					tvAccessoriesName.setText(""+arrAccessoriesDos.get(position).accessoryName);
					arrMaterialsDOs = new SalesmanDA().getAllAccessories();

					arrAccPths.clear();
					if(arrAccessoriesDos.get(position).arrImagePaths.size()>0){

						for(int i=0; i<arrAccessoriesDos.get(position).arrImagePaths.size();i++) {
							arrAccPths.add(arrAccessoriesDos.get(position).arrImagePaths.get(i));
						}

						if(arrAccPths.size() ==2){
							ivAccPhoto.setVisibility(View.GONE);
						}else{
							ivAccPhoto.setVisibility(View.VISIBLE);
						}

						llAccPhotos.removeAllViews();
						for(int k=0; k<arrAccPths.size();k++){
							llAccPhotos.addView(insertPhoto(arrAccPths.get(k),k,2));
						}

					}else{
						llAccPhotos.removeAllViews();
						ivAccPhoto.setVisibility(View.VISIBLE);
					}
					for (int j = 0; j < arrMaterialsDOs.size(); j++) {
						if (arrAccessoriesDos.get(position).accessoryName.equalsIgnoreCase(arrMaterialsDOs.get(j).Description)) {
							arrMaterialsDOs.get(j).isSelect = true;
						}
					}
					// The entry leaves the list now. A submit adds its replacement, and
					// tvAccCancel puts the saved selectedAccessoriesDo back.
					arrAccessoriesDos.remove(position);
				}
			});

			return convertView;
		}

		/**
		 * Thumbnail for a row in the accessory list, sized 80 by 80. Its close button is hidden,
		 * so photos are removed only through the edit form.
		 */
		View insertPhotoinAdapter(final DistrictsDO districtsDO, final int i, final int photoType) {
			FrameLayout layout = (FrameLayout) mInflater.inflate(R.layout.listitem_photos, null);
			TextView tvPhotoType = (TextView) layout.findViewById(R.id.tvPhotoType);
			ImageView ivCapturedImage = (ImageView) layout.findViewById(R.id.ivCapturedImage);
			final ImageButton ibClose = (ImageButton) layout.findViewById(R.id.btn_close);

			ibClose.setTag(i);
			ibClose.setId(photoType);
			ibClose.setVisibility(View.GONE);
			if (districtsDO.FilePath.contains("http")) {
				ivCapturedImage.requestLayout();
				ivCapturedImage.getLayoutParams().height = 80;
				ivCapturedImage.getLayoutParams().width = 80;
				UrlImageViewHelper.setUrlDrawable(ivCapturedImage, districtsDO.FilePath, R.mipmap.pre_loader, 86400000L);
			} else {
				ivCapturedImage.setImageBitmap(decodeSampledBitmapFromUri(districtsDO.FilePath, 80, 80));
			}

			ibClose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final int position = (int) v.getTag();
					final Integer type = Integer.valueOf(v.getId());

						arrAccPths.remove(position);
						llAccPhotos.removeAllViews();
						if (arrAccPths.size() < 5) {
							ivAccPhoto.setVisibility(View.VISIBLE);
						}
						for (int i = 0; i < arrAccPths.size(); i++) {
							View view = insertPhotoinAdapter(arrAccPths.get(i), i,2);
							llAccPhotos.addView(view);
						}

				}
			});
			return layout;
		}

		class ViewHolder {
			TextView tvAccessoriesName, tvAccessoriesQuantity;
			ImageView ivDelete, ivEdit;
			LinearLayout llPhotos;
			HorizontalScrollView horizontal_scroll;
		}
	}

	/**
	 * Checklist rows for the material picker, showing a check or uncheck icon from isSelect and
	 * the Description text. They are redrawn through notifyDataSetChanged after each toggle.
	 */
	class InstModelAdapter extends BaseAdapter {

		private ArrayList<MaterialsDO> arrInstModelDO;
		private Context mContext;
		private ViewHolder holder;
		private int selectedItem;

		public InstModelAdapter(Context context, ArrayList<MaterialsDO> arrInstModelDOsP, int selectedItem) {
			this.arrInstModelDO = arrInstModelDOsP;
			this.mContext = context;
			this.selectedItem = selectedItem;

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
		public View getView(final int position, View convertView,
							ViewGroup parent) {

			if (convertView == null) {

				convertView = (LinearLayout) LayoutInflater.from(
						mContext).inflate(R.layout.listitem_instmodel, parent, false);
				holder = new ViewHolder();
				holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
				holder.tvModelName = (TextView) convertView.findViewById(R.id.tvModelName);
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
				holder.tvModelName.setText(arrInstModelDO.get(position).Description);

			} catch (Exception e) {
			}
			return convertView;
		}

		public class ViewHolder {
			LinearLayout llText;
			ImageView ivSelect;
			TextView tvModelName;
		}
	}

}
