/*
 * Shows a tractor's readiness checklist and accessories, lets the user tick checklist rows, set a
 * fit-accessories flag and pick a readiness date, then submits them. initialize reads the intent,
 * sets the date bounds from the allotment date, and loads the checklist on a worker thread,
 * inserting a Select All row with Id 999 at index 0. Checklist taps edit arrTempCheckList, which
 * CheckListAdapter reads to draw ticks and OnButtonYesClick copies into tractorDo before calling
 * CommonBL. The save starts only after tvNext checks the date and selection and the user confirms;
 * dataRetreived then reports the outcome.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 *<h1>ServiceRedinessDetailsActivity</h1>
 *<p> This activity displays the readiness checklist and accessories of the selected tractor.
 * The user can change the checklists and the accessories fitting check while selecting a date. the date can be between the Allotment date and current Date.</p>*/
public class ServiceRedinessDetailsActivity extends BaseActivity implements View.OnClickListener, DataListener,
		OnButtonYesClickListner, OnButtonNoClickListner {

	/**
	 * Full checklist from SalesmanDA, with the Select All entry inserted at index 0 on the UI
	 * thread once it has loaded.
	 */
	private ArrayList<DistrictsDO> arrCheckListDos;
	private ListView lvRedinessChecklist, lvAccsoriesList; // accessory listview
	private LinearLayout llAccsoriesListHeader, llFivAcc, llReadinessDate;
	/**
	 * Current checklist selection: CheckListAdapter ticks rows found here and OnButtonYesClick
	 * copies it into tractorDo. After Select All it also holds the Id 999 entry.
	 */
	private ArrayList<DistrictsDO> arrTempCheckList = new ArrayList<DistrictsDO>();
	/**
	 * Copy of the whole list, made when the Select All row is ticked.
	 */
	private ArrayList<DistrictsDO> arrTempCheckAllList = new ArrayList<DistrictsDO>();
	/**
	 * Saved checklist entries taken from tractorDo, searched by getObj to preselect rows in
	 * read-only mode.
	 */
	private ArrayList<DistrictsDO> arrResCheckAllList = new ArrayList<DistrictsDO>();
	private int refreshed = 0;
	private TractorDo tractorDo;
	private RelativeLayout svDetails;
	private ImageView ivFitAcc, ivDateArrow;
	private boolean isAccFit = false;
	private TextView tvNext, tvReadinessDate, tvNodata, tvNodata1;
	/**
	 * calendar keeps the allotment date as the picker's minimum; c holds the currently chosen date
	 * and starts on the same day.
	 */
	private Calendar calendar, c;
	private int mYear, mMonth, mDay;
	private ScrollView svTotal;
	/**
	 * Fit-accessories answer copied into tractorDo.FitAcc, "Y" or "N", kept in step with isAccFit.
	 */
	private String mAccfirt = "N";
	/**
	 * Mode from the Flag extra: "Y" shows saved readiness with checklist and date read-only, "N"
	 * allows editing; the empty default matches neither.
	 */
	private String strFlag = "";
	private Preferences preferences;

	private CommonBL commonBL;

	/**
	 * Set from the IS_MACHINERY extra; it switches the title, the confirm text, the save call and
	 * the success dialog tag.
	 */
	boolean IS_FM = false;

	/**
	 * Initialization components
	 */
	@Override
	public void initialize() {

		if(getIntent().hasExtra(Extras.IS_MACHINERY.name())){
			IS_FM = getIntent().getExtras().getBoolean(Extras.IS_MACHINERY.name());
		}

		llBaseHeader.setVisibility(View.GONE);
		llBaseArrowHeader.setVisibility(View.VISIBLE);
		tvBaseArrowTitle.setText(IS_FM ? "FM Readiness" : "Readiness");
		llFloatingMenu.setVisibility(View.GONE);
		setDrawerEnabled(false);

		// The inflated layout is attached to llBaseMiddle only at the end of initialize, after the
		// mode-dependent listeners are set.
		svDetails = (RelativeLayout) inflater.inflate(R.layout.activity_service_rediness_details, null);
		lvRedinessChecklist = (ListView) svDetails.findViewById(R.id.lvRedinessChecklist);
		lvAccsoriesList = (ListView) svDetails.findViewById(R.id.lvAccsoriesList);
		llFivAcc = (LinearLayout) svDetails.findViewById(R.id.llFivAcc);
		llAccsoriesListHeader = (LinearLayout) svDetails.findViewById(R.id.llAccsoriesListHeader);
		llReadinessDate = (LinearLayout) svDetails.findViewById(R.id.llReadinessDate);
		ivFitAcc = (ImageView) svDetails.findViewById(R.id.ivFitAcc);
		tvNext = (TextView) svDetails.findViewById(R.id.tvNext);
		tvNodata = (TextView) svDetails.findViewById(R.id.tvNodata);
		tvNodata1 = (TextView) svDetails.findViewById(R.id.tvNodata1);
		tvReadinessDate = (TextView) svDetails.findViewById(R.id.tvReadinessDate);

		commonBL = new CommonBL(this, this);
		preferences = new Preferences(this);
		svTotal = (ScrollView) svDetails.findViewById(R.id.svTotal);
		ivDateArrow = (ImageView) svDetails.findViewById(R.id.ivDateArrow);
		if (getIntent().hasExtra("Flag")) {
			strFlag = getIntent().getExtras().getString("Flag");
		}

		try {
			if (getIntent().hasExtra("object")) {
				tractorDo = (TractorDo) getIntent().getExtras().getSerializable("object");
				if (tractorDo != null) {
					if (tractorDo.arrReadinessAccessories != null && tractorDo.arrReadinessAccessories.size() > 0) {
						llAccsoriesListHeader.setVisibility(View.VISIBLE);
						lvAccsoriesList.setVisibility(View.VISIBLE);
						tvNodata1.setVisibility(View.GONE);
						// Gives the list a fixed height of 45 units per accessory times pixel, so
						// every row shows inside the outer ScrollView; for example 4 accessories
						// with pixel 2.0 give 360, with the cast dropping any fraction.
						lvAccsoriesList.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (tractorDo.arrReadinessAccessories
								.size() * pixel * 45)));
						lvAccsoriesList.setAdapter(new AccessoriesAdapter(ServiceRedinessDetailsActivity.this, tractorDo.arrReadinessAccessories));
					} else {
						llAccsoriesListHeader.setVisibility(View.GONE);
						lvAccsoriesList.setVisibility(View.GONE);
						tvNodata1.setVisibility(View.GONE);
					}

					// AllotmentDate is read as day-month-year joined by dashes, possibly followed
					// by a time after a space; the time is dropped so the split yields [day,
					// month, year]. A month part of 3 becomes Calendar month 2, since Calendar
					// months count from zero.
					if(tractorDo.AllotmentDate.contains(" "))
						tractorDo.AllotmentDate = tractorDo.AllotmentDate.split(" ")[0];
					String[] sDate = tractorDo.AllotmentDate.split("-");
					// Two separate Calendar objects are needed: picking a date moves c, while
					// calendar stays fixed as the lower bound.
					c = Calendar.getInstance();
					calendar = Calendar.getInstance();
					calendar.set(Calendar.YEAR, StringUtils.getInt(sDate[2]));
					calendar.set(Calendar.MONTH, StringUtils.getInt(sDate[1]) - 1);
					calendar.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(sDate[0]));
					c.set(Calendar.YEAR, StringUtils.getInt(sDate[2]));
					c.set(Calendar.MONTH, StringUtils.getInt(sDate[1]) - 1);
					c.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(sDate[0]));
					mYear = calendar.get(Calendar.YEAR);
					mMonth = calendar.get(Calendar.MONTH);
					mDay = calendar.get(Calendar.DAY_OF_MONTH);
				}
			}
		} catch (Exception exception) {
			// A parse or cast failure is only logged, leaving c and calendar unset; the date click
			// handler then fails inside its own try block.
			exception.printStackTrace();
		}
		

		// The checklist is read off the UI thread; every view and selection change is posted back
		// with runOnUiThread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				arrCheckListDos = new SalesmanDA().getAllReadinessesCheckLists();
				if (arrCheckListDos != null && arrCheckListDos.size() > 0) {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							lvRedinessChecklist.setVisibility(View.VISIBLE);
							tvNodata.setVisibility(View.GONE);
							// The sentinel is added on the UI thread before the adapter is set, so
							// adapter position 0 is this row, which CheckListAdapter treats as
							// Select All.
							DistrictsDO districtsDO = new DistrictsDO();
							districtsDO.Code = "All";
							districtsDO.Id = 999;
							districtsDO.Name = "Select All";
							arrCheckListDos.add(0, districtsDO);
							if (strFlag.equalsIgnoreCase("Y")) {
								if (tractorDo.arrCheckListIds.size() > 0) {
									arrResCheckAllList.addAll(tractorDo.arrCheckListIds);
									// Preselects each entry whose Id appears among the saved
									// entries; getObj scans the saved list once per row, the
									// sentinel included.
									for (int i = 0; i < arrCheckListDos.size(); i++) {
										DistrictsDO mDistrictsDO = arrCheckListDos.get(i);
										boolean flag = getObj(arrCheckListDos.get(i).Id);
										if (flag) {
											arrTempCheckList.add(mDistrictsDO);
										}
									}
									// The sentinel is marked only when every real item was saved,
									// which is size minus one for the sentinel.
									if (arrTempCheckList.size() == arrCheckListDos.size() - 1) {
										arrTempCheckList.add(0, districtsDO);
										refreshed = 1;
									}
								}

								// In read-only mode the fit-accessories tick shows as set whenever
								// the tractor has any accessories.
								if (tractorDo.arrReadinessAccessories != null && tractorDo.arrReadinessAccessories.size() > 0) {
									isAccFit = true;
									ivFitAcc.setImageDrawable(getResources().getDrawable(R.mipmap.check));
									mAccfirt = "Y";
								}
							}
							// Same fixed-height rule as the accessories list, with the Select All
							// row counted.
							lvRedinessChecklist.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (arrCheckListDos.size()
									* pixel * 45)));
							lvRedinessChecklist.setAdapter(new CheckListAdapter(arrCheckListDos));
							svTotal.smoothScrollTo(0, 0);
						}
					});

				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							lvRedinessChecklist.setVisibility(View.GONE);
							tvNodata.setVisibility(View.VISIBLE);
						}
					});
				}
			}
		}).start();

		// Read-only mode shows the saved date, turns Next into Back and attaches no click handlers
		// to the date or fit-accessories views.
		if (strFlag.equalsIgnoreCase("Y")) {
			tvReadinessDate.setText(tractorDo.ReadinessDate);
			tvNext.setText(R.string.text_back);
			ivDateArrow.setVisibility(View.GONE);
		} else {
			llFivAcc.setOnClickListener(this);
			llReadinessDate.setOnClickListener(this);
			tvReadinessDate.setOnClickListener(this);
		}
		tvNext.setOnClickListener(this);

		llBaseMiddle.addView(svDetails, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.llFivAcc:
				// Toggles the fit-accessories answer, keeping the icon, isAccFit and mAccfirt in
				// step.
				if (isAccFit) {
					isAccFit = false;
					ivFitAcc.setImageDrawable(getResources().getDrawable(R.mipmap.uncheck));
					mAccfirt = "N";
				} else {
					isAccFit = true;
					ivFitAcc.setImageDrawable(getResources().getDrawable(R.mipmap.check));
					mAccfirt = "Y";
				}
				break;
			case R.id.tvReadinessDate:
			case R.id.llReadinessDate:
				try {
					// The picker opens on the last chosen date, held in c.
					mYear = c.get(Calendar.YEAR);
					mMonth = c.get(Calendar.MONTH);
					mDay = c.get(Calendar.DAY_OF_MONTH);

					// The picker is shown in English; the dismiss listener restores the locale
					// derived from the saved language id preference.
					changeLocale("en");
					DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker datePicker, int y, int m, int d) {
							c.set(Calendar.YEAR, y);
							c.set(Calendar.MONTH, m);
							c.set(Calendar.DAY_OF_MONTH, d);
							// The chosen date is written as dd-MM-yyyy with Locale.US, the same
							// day-month-year layout the allotment date is parsed from.
							SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
							tvReadinessDate.setText(sdf.format(c.getTime()));
						}
					}, mYear, mMonth, mDay);
					// The selectable range runs from the allotment date to one hour (3600000 ms)
					// past the current time.
					Date d_date = calendar.getTime();
					dialog.getDatePicker().setMinDate(d_date.getTime());
					dialog.getDatePicker().setMaxDate(Calendar.getInstance().getTime().getTime() + 3600000);
					dialog.setTitle("");
					dialog.show();

					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.tvNext:
			// Only editable mode submits: it needs a date, at least one ticked checklist row and a
			// network connection before the confirm dialog tagged TractorReadiness appears. Any
			// other flag value, including the empty default, closes the screen.
			if (strFlag.equalsIgnoreCase("N")) {
				if (!tvReadinessDate.getText().toString().equalsIgnoreCase("")) {
					if (arrTempCheckList.size()> 0){
						if (NetworkUtility.isNetworkConnectionAvailable(this)) {
							showCustomOverrideDialog(this, getString(R.string.ALERT), "Confirm "+ (IS_FM ? "Machinery" : "Tractor")+" Readiness", "Yes", "No", "TractorReadiness", this, this);
						} else showNoInternetDialog();
					}else{
							showCustomDialog(this, getResources().getString(R.string.text_Alert), "Please select at-least one general checklist",
									getResources().getString(R.string.text_Ok), "", "");
						}

				} else {
					showCustomDialog(this, getResources().getString(R.string.text_Alert), "Please select Readiness Date",
							getResources().getString(R.string.text_Ok), "", "");
				}
			} else{
				finish();
			}
				break;
		}
	}

	@Override
	/**
	 * received new data
	 */
	public void dataRetreived(Response response) {
		// Tractor and machinery save results are handled alike; only the tag passed to the success
		// dialog differs by mode.
		switch (response.method) {
			case WS_SAVE_SERVICE_READINESS:
			case WS_SAVE_FM_SERVICE_READINESS:
				if (!response.isError) {
					showCustomDialog(this, getString(R.string.ALERT), "Readiness checklist saved successfully", getString(R.string.OK), "", (IS_FM ? "FM_READINESS" : "readinesses"));
					hideloader();
				} else {
					hideloader();
					// On error, the response data is taken as the message text to show.
					String mMessage = (String) response.data;
					showCustomDialog(this, getString(R.string.ALERT), mMessage, getString(R.string.OK), "", "");
				}
				break;
		}
	}

	@Override
	public void OnButtonYesClick(String mTagName) {
		// Copies the screen state into tractorDo, replacing its checklist with the current
		// selection (including the Id 999 entry when Select All is ticked), then calls the
		// matching CommonBL save. The loader is shown only when that call returns true, and
		// dataRetreived hides it.
		if (mTagName.equalsIgnoreCase("TractorReadiness")) {
			tractorDo.FitAcc = mAccfirt;
			tractorDo.ReadinessDate = tvReadinessDate.getText().toString();
			tractorDo.arrCheckListIds.clear();
			tractorDo.arrCheckListIds.addAll(arrTempCheckList);

			if(!IS_FM) {
				if (commonBL.saveServiceReadinessList(tractorDo, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID,0), preferences.getIntFromPreference(Preferences.USER_ID,0))) {
					showloader("Sending Readiness Checklists...");
				}
			}else{
				if (commonBL.saveFMReadiness(tractorDo, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID,0), preferences.getIntFromPreference(Preferences.USER_ID,0))) {
					showloader("Sending Readiness Checklists...");
				}
			}
			
		} 
	}

	@Override
	/**
	 * when selected "No" button in the confirmation dialog
	 */
	public void
	OnButtonNoClick(String mTagName) {

	}

	/**
	 * Returns true if any saved entry has this Id; the loop always runs to the end, and duplicate
	 * Ids do not change the result.
	 */
	private boolean getObj(int id) {
		boolean flag = false;

		for (int j = 0; j < arrResCheckAllList.size(); j++) {
			if (arrResCheckAllList.get(j).Id == id)
				flag = true;

		}

		return flag;
	}

	/**
	 * Draws the accessory rows with a recycled ViewHolder. A tap on the icon or the row flips
	 * isSelect on the DistrictsDO objects of the list it was given, which on this screen is
	 * tractorDo.arrReadinessAccessories, then redraws.
	 */
	class AccessoriesAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context mContext;
		private ViewHolder holder;

		private ArrayList<DistrictsDO> arrAccessoriesDO;
		private ArrayList<DistrictsDO> bufferlist = new ArrayList<DistrictsDO>();

		public AccessoriesAdapter(Context context, ArrayList<DistrictsDO> arrAccessoriesDO) {

			this.arrAccessoriesDO = arrAccessoriesDO;
			mContext = context;
			bufferlist.addAll(arrAccessoriesDO);
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return arrAccessoriesDO.size();
		}

		@Override
		public Object getItem(int position) {
			return arrAccessoriesDO.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;

			// Rows are recycled: a new view gets a ViewHolder stored as its tag, and a reused view
			// gets that holder back.
			if (view == null) {
				view = inflater.inflate(R.layout.listitem_rediness_accessories, parent, false);
				holder = new ViewHolder();
				holder.ivCheck = (ImageView) view.findViewById(R.id.ivCheck);
				holder.tvAccItem = (TextView) view.findViewById(R.id.tvAccItem);
				holder.tvQty = (TextView) view.findViewById(R.id.tvQty);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			try {
				holder.tvAccItem.setText(arrAccessoriesDO.get(position).Name);
				// Appending "" turns the quantity into a String, so setText never treats the
				// number as a resource id.
				holder.tvQty.setText(arrAccessoriesDO.get(position).Quantity + "");
				holder.ivCheck.setVisibility(View.VISIBLE);

				if (arrAccessoriesDO.get(position).isSelect)
					holder.ivCheck.setImageResource(R.mipmap.check);
				else
					holder.ivCheck.setImageResource(R.mipmap.uncheck);

				// Both listeners are set again on every bind so they capture the current position
				// of a recycled view.
				holder.ivCheck.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (arrAccessoriesDO.get(position).isSelect)
							arrAccessoriesDO.get(position).isSelect = false;
						else
							arrAccessoriesDO.get(position).isSelect = true;

						notifyDataSetChanged();
					}
				});

				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (arrAccessoriesDO.get(position).isSelect)
							arrAccessoriesDO.get(position).isSelect = false;
						else
							arrAccessoriesDO.get(position).isSelect = true;
						
						notifyDataSetChanged();
					}
				});

			} catch (Exception e) {
			}

			return view;
		}

		class ViewHolder {

			TextView tvAccItem, tvQty;
			ImageView ivCheck;
		}
	}

	/**
	 * Draws checklist rows, ticking those found in the activity's arrTempCheckList; taps change
	 * the selection only when strFlag is "N".
	 */
	class CheckListAdapter extends BaseAdapter {

		private ArrayList<DistrictsDO> arrAccessoriesDos;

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
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call, with no view reuse, so each row's tag and
			// tick are rebuilt from arrTempCheckList on every redraw.
			LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(ServiceRedinessDetailsActivity.this).inflate(R.layout.listitem_delchecklist,
					null);
			TextView tvCheckItem = (TextView) linearLayout.findViewById(R.id.tvCheckItem);
			final ImageView ivCheck = (ImageView) linearLayout.findViewById(R.id.ivCheck);
			final DistrictsDO accessoriesDo = arrAccessoriesDos.get(position);
			tvCheckItem.setText(accessoriesDo.Name);

			if (arrTempCheckList.contains(accessoriesDo)) {
				ivCheck.setImageDrawable(getResources().getDrawable(R.mipmap.check));
			} else {
				ivCheck.setImageDrawable(getResources().getDrawable(R.mipmap.uncheck));
			}

			// The tag holds the row's toggle state. It starts from this item's membership in
			// arrTempCheckList.
			if (!arrTempCheckList.contains(accessoriesDo))
				linearLayout.setTag(false);
			else
				linearLayout.setTag(true);

			linearLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Position 0 is the Select All row: ticking it fills new selection lists with
					// every row, itself included, and unticking replaces the selection with an
					// empty list. refresh then redraws all rows and sets the refreshed flag.
					if (strFlag.equalsIgnoreCase("N")) {
						boolean flag = (Boolean) v.getTag();
						if (position == 0) {
							if (!flag) {
								v.setTag(true);
								arrTempCheckAllList = new ArrayList<DistrictsDO>();
								arrTempCheckList = new ArrayList<DistrictsDO>();
								arrTempCheckAllList.addAll(arrAccessoriesDos);
								arrTempCheckList.addAll(arrAccessoriesDos);
								refresh(arrTempCheckAllList, 1);
							} else {
								v.setTag(false);
								arrTempCheckList = new ArrayList<DistrictsDO>();
								refresh(arrAccessoriesDos, 0);
							}
						} else {
							// Ticking a single row adds it once, and notifyDataSetChanged redraws
							// every row from the updated list.
							if (!flag) {
								v.setTag(true);
								ivCheck.setImageDrawable(getResources().getDrawable(R.mipmap.check));
								if (!arrTempCheckList.contains(accessoriesDo))
									arrTempCheckList.add(accessoriesDo);
								notifyDataSetChanged();
							} else {
								v.setTag(false);
								ivCheck.setImageDrawable(getResources().getDrawable(R.mipmap.uncheck));
								if (arrTempCheckList.contains(accessoriesDo)) {
									// Unticking any row first drops the Select All entry if it
									// sits at index 0, so Select All no longer shows ticked. If
									// the selection then becomes empty, refresh redraws the list
									// and resets refreshed to 0.
									if (arrTempCheckList.get(0).Id == 999) {
										arrTempCheckList.remove(0);
										notifyDataSetChanged();
									}
									arrTempCheckList.remove(accessoriesDo);
									if (arrTempCheckList.size() == 0) {
										refresh(arrAccessoriesDos, 0);
									}
								}
							}
						}
					}
				}
			});

			return linearLayout;
		}

		/**
		 * Sets the activity-wide refreshed flag, swaps the backing list, and redraws.
		 */
		private void refresh(ArrayList<DistrictsDO> arrAccessoriesDos, int refreshed) {
			ServiceRedinessDetailsActivity.this.refreshed = refreshed;
			this.arrAccessoriesDos = arrAccessoriesDos;
			notifyDataSetChanged();
		}
	}
}
