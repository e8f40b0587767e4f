/*
 * Collects the complaint-details step of a machinery warranty claim: operation at failure,
 * complaint date, hours driven, repair date and service type. onCreateView binds the views, starts
 * a background load of the two pick lists, and pre-fills the form from the host activity's
 * tractorDo when it exists. Taps on the rows open either a searchable list popup (showPopup),
 * which writes the chosen name and id back into the fragment, or an English-locale date picker
 * capped at today. Next runs validate, copies the values and ids into tractorDo, and moves the
 * host's pager to page 1.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.FMWarrantyClaimActivity;
import com.velmera.swaraj.cdms.adapters.ItemsSearchAdapter;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.listners.ItemDOFilterListner;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Registered as the click listener for every row and its text view, and passed to
 * ItemsSearchAdapter as its ItemDOFilterListner.
 */
public class WarrantyComplaintDetailsFMFragment extends Fragment implements View.OnClickListener,
		ItemDOFilterListner {

	/**
	 * Pick lists written by the background thread in onCreateView; they stay null until it
	 * finishes, so onClick checks for null or empty and a tap made earlier opens nothing.
	 */
	private ArrayList<ItemDO> arrOperationTypes, arrServiceTypes;

	private EditText etHoursDriven;
	
	private TextView tvComplaintDate, tvRepairDate, tvOperation, tvNext,tvServiceType;
	
	private LinearLayout llOperation, llDateofComplaint, llDateofRepairs,llServiceType;

	private Preferences preferences;
	
	/**
	 * Date picker start values, refilled with today's date each time the complaint date dialog
	 * opens, so the picker never starts at a date chosen before.
	 */
	private int mYear, mMonth, mDay;

	private int mRepairYear, mRepairMonth, mRepairDay;

	/**
	 * Ids of the selected operation and service type; 0 until a popup choice or a pre-filled
	 * tractorDo sets them, and copied into tractorDo on Next.
	 */
	private int mOperationTypeId = 0, mServiceTypeId = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_claim_comdetails,
				container, false);
		llOperation = (LinearLayout) view.findViewById(R.id.llOperation);
		llDateofComplaint = (LinearLayout) view.findViewById(R.id.llDateofComplaint);
		llDateofRepairs = (LinearLayout) view.findViewById(R.id.llDateofRepairs);
		llServiceType=(LinearLayout) view.findViewById(R.id.llServiceType);
		
		
		etHoursDriven = (EditText) view.findViewById(R.id.etHoursDriven);
		
		tvOperation = (TextView) view.findViewById(R.id.tvOperation);
		tvComplaintDate=(TextView)view.findViewById(R.id.tvComplaintDate);
		tvRepairDate=(TextView)view.findViewById(R.id.tvRepairDate);
		tvServiceType=(TextView)view.findViewById(R.id.tvServiceType);
		tvNext = (TextView) view.findViewById(R.id.tvNext);
		preferences = new Preferences(getActivity());
		
		tvNext.setOnClickListener(this);
		llOperation.setOnClickListener(this);
		tvOperation.setOnClickListener(this);
		llServiceType.setOnClickListener(this);
		tvServiceType.setOnClickListener(this);
		llDateofComplaint.setOnClickListener(this);
		tvComplaintDate.setOnClickListener(this);
		llDateofRepairs.setOnClickListener(this);
		tvRepairDate.setOnClickListener(this);

		// Getting failure operations and service types
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				SalesManagerDA salesManagerDA = new SalesManagerDA();
				arrOperationTypes = salesManagerDA.getAllFMOperationFailures();
				arrServiceTypes=salesManagerDA.getAllFMServiceTypesNew(new SalesManagerDA().getIdWithCode("SE", "tbl_job_types_machinery"));
			}
		});
		t.start();
		etHoursDriven.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// String.matches needs the whole text to match, so only the exact text "0" clears
				// the field: typing 0 first is undone, while "10" stays. The setText call fires
				// this watcher again with "", which does not match, so it stops there.
				if(etHoursDriven.getText().toString().matches("^0"))
				{
					etHoursDriven.setText("");
				}
				
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// Pre-fill from an existing claim object; the ids are restored as well, so Next writes
		// them back unchanged if the user picks nothing new. Both labels are fetched by id through
		// getName lookups on the machinery tables.
		if(((FMWarrantyClaimActivity)getActivity()).tractorDo!=null){
			mOperationTypeId = ((FMWarrantyClaimActivity)getActivity()).tractorDo.OperationFailureId;

			mServiceTypeId =((FMWarrantyClaimActivity)getActivity()).tractorDo.ServiceTypeId;
			
			tvOperation.setText(new SalesManagerDA().getName(""+((FMWarrantyClaimActivity)getActivity()).tractorDo.OperationFailureId, "tbl_operation_atthetimeof_failure_machinery"));
			tvComplaintDate.setText(((FMWarrantyClaimActivity)getActivity()).tractorDo.FailureDate);
			etHoursDriven.setText(((FMWarrantyClaimActivity)getActivity()).tractorDo.HoursDriven);
			tvRepairDate.setText(((FMWarrantyClaimActivity)getActivity()).tractorDo.JobCardDate);
			tvServiceType.setText(new SalesManagerDA().getName(""+((FMWarrantyClaimActivity)getActivity()).tractorDo.ServiceSubTypeId,"Description", "tbl_service_subtypes_machinery"));
		
		}
		
		// For intentType 2 the operation and service type rows are hidden, which validate honours
		// through its visibility checks, and the complaint date shows the job card date. This
		// block reads tractorDo without the null check used above.
		if(((FMWarrantyClaimActivity)getActivity()).intentType==2){
			llOperation.setVisibility(View.GONE);

			llServiceType.setVisibility(View.GONE);
			
			tvComplaintDate.setText(((FMWarrantyClaimActivity)getActivity()).tractorDo.JobCardDate);
		}
		
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Operation at time of failure
		case R.id.tvOperation:
		case R.id.llOperation:

			if (arrOperationTypes != null && arrOperationTypes.size() > 0) {
				// Type 3 makes showPopup title the list as operations and write the pick into
				// tvOperation and mOperationTypeId; type 1 below does the same for the service
				// type.
				showPopup(arrOperationTypes, 3);
			}

			break;

		case R.id.llServiceType:
		case R.id.tvServiceType:
			if(arrServiceTypes !=null && arrServiceTypes.size()>0){
				showPopup(arrServiceTypes, 1);
			}
			break;

			case R.id.llDateofComplaint:
			case R.id.tvComplaintDate:
				((BaseActivity) getActivity()).changeLocale("en");
				final Calendar c = Calendar.getInstance();
				mYear = c.get(Calendar.YEAR);
				mMonth = c.get(Calendar.MONTH);
				mDay = c.get(Calendar.DAY_OF_MONTH);

				DatePickerDialog dialog = new DatePickerDialog(getActivity(),
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker datePickerPicker,
												  int year, int monthOfYear, int dayOfMonth) {
								// monthOfYear is zero-based like Calendar.MONTH, so it is set
								// unchanged; month 0 is then printed by "MM" as "01".
								c.set(Calendar.YEAR, year);
								c.set(Calendar.MONTH, monthOfYear);
								c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

								String dateFormat = "dd-MM-yyyy";
								SimpleDateFormat dateFormatCompany = new SimpleDateFormat(
										dateFormat, Locale.US);

								tvComplaintDate
										.setText(dateFormatCompany.format(c
												.getTime()));

							}
						}, mYear, mMonth, mDay);

				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						((BaseActivity) getActivity())
								.changeLocale(((BaseActivity) getActivity())
										.loadData(StringUtils.getInt(preferences
												.getStringFromPreference(
														Preferences.LANG_SEL_ID, ""))));

					}
				});

				Calendar cal = Calendar.getInstance();

				Date date = cal.getTime();

				// A max date of the current time stops the user from choosing a future date.
				dialog.getDatePicker().setMaxDate(date.getTime());
				dialog.show();

			break;
			
			case R.id.llDateofRepairs:
			case R.id.tvRepairDate:
				((BaseActivity) getActivity()).changeLocale("en");
				final Calendar c1 = Calendar.getInstance();
				mRepairYear = c1.get(Calendar.YEAR);
				mRepairMonth = c1.get(Calendar.MONTH);
				mRepairDay = c1.get(Calendar.DAY_OF_MONTH);

				DatePickerDialog dialogRepair = new DatePickerDialog(getActivity(),
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker datePickerPicker,
												  int year, int monthOfYear, int dayOfMonth) {
								c1.set(Calendar.YEAR, year);
								c1.set(Calendar.MONTH, monthOfYear);
								c1.set(Calendar.DAY_OF_MONTH, dayOfMonth);

								String dateFormat = "dd-MM-yyyy";
								SimpleDateFormat dateFormatCompany = new SimpleDateFormat(
										dateFormat, Locale.US);

								tvRepairDate
										.setText(dateFormatCompany.format(c1
												.getTime()));

							}
						}, mRepairYear, mRepairMonth, mRepairDay);

				dialogRepair.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						((BaseActivity) getActivity())
								.changeLocale(((BaseActivity) getActivity())
										.loadData(StringUtils.getInt(preferences
												.getStringFromPreference(
														Preferences.LANG_SEL_ID, ""))));

					}
				});

				Calendar calInit = Calendar.getInstance();

				Date dateInit = calInit.getTime();

				dialogRepair.getDatePicker().setMaxDate(dateInit.getTime());
				dialogRepair.show();

				break;
			case R.id.tvNext:
			// On success the form values go into the shared tractorDo and the pager moves to page
			// 1; on failure validate has already shown an alert and the page stays.
			if(validate()){
				
				((FMWarrantyClaimActivity)getActivity()).tractorDo.OperationFailureId=mOperationTypeId;
			
				((FMWarrantyClaimActivity)getActivity()).tractorDo.FailureDate=tvComplaintDate.getText().toString();
				((FMWarrantyClaimActivity)getActivity()).tractorDo.HoursDriven=etHoursDriven.getText().toString();
				((FMWarrantyClaimActivity)getActivity()).tractorDo.JobCardDate=tvRepairDate.getText().toString();
				((FMWarrantyClaimActivity)getActivity()).tractorDo.ServiceTypeId=mServiceTypeId;
			   
			   ((FMWarrantyClaimActivity)getActivity()).vpWarrantyClaim.setCurrentItem(1);
			}
		default:
			break;
		}
	}

	/**
	 * Checks the fields in screen order and stops at the first empty one, showing a single alert
	 * with its message and returning false, so the user sees one problem at a time. Rows hidden
	 * for intentType 2 are skipped; dates and hours are checked only for being non-empty, not for
	 * format or range.
	 */
	private boolean validate() {
		if(llOperation.getVisibility() == View.VISIBLE && tvOperation.getText().toString().equalsIgnoreCase("")){
			((FMWarrantyClaimActivity) getActivity()).showCustomDialog(getActivity(),
					getString(R.string.ALERT), getString(R.string.MSG_SELECT_FALIURE_OPERATION), getString(R.string.OK), "", "");
			return false;
		}else if(tvComplaintDate.getText().toString().equalsIgnoreCase("")){
			((FMWarrantyClaimActivity) getActivity()).showCustomDialog(getActivity(),
					getString(R.string.ALERT), getString(R.string.MSG_SELECT_COMPLAINT_DATE), getString(R.string.OK), "", "");
			return false;
		}else if(etHoursDriven.getText().toString().equalsIgnoreCase("")){
			((FMWarrantyClaimActivity) getActivity()).showCustomDialog(getActivity(),
					getString(R.string.ALERT), getString(R.string.MSG_ENTER_HOURS_DRIVEN), getString(R.string.OK), "", "");

			return false;
		}else if(tvRepairDate.getText().toString().equalsIgnoreCase("")){
			((FMWarrantyClaimActivity) getActivity()).showCustomDialog(getActivity(),
					getString(R.string.ALERT), getString(R.string.MSG_SELECT_REPAIR_DATE), getString(R.string.OK), "", "");
			return false;
		}else if(llServiceType.getVisibility() == View.VISIBLE && tvServiceType.getText().toString().equalsIgnoreCase("")){
			((FMWarrantyClaimActivity) getActivity()).showCustomDialog(getActivity(),
					getString(R.string.ALERT), getString(R.string.MSG_SELECT_SERVICE_TYPE), getString(R.string.OK), "", "");
			return false;
		}
		return true;
	}




	/**
	 * Builds a title-less list dialog of full screen width and wrapped height with a transparent
	 * background. type selects labels and target: 1 for service type, 3 for operation; any other
	 * value shows the list with no title and ignores a pick.
	 */
	public void showPopup(final ArrayList<ItemDO> arrItemDO, final int type) {

		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.popup_itemsearch);

		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.copyFrom(dialog.getWindow().getAttributes());
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		dialog.getWindow().setAttributes(layoutParams);

		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
		ListView lvItemsSearch = (ListView) dialog
				.findViewById(R.id.lvItemsSearch);
		final ItemsSearchAdapter adapter;

		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);

		EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);

		LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
		llSearch.setVisibility(View.VISIBLE);

		// The adapter receives type as a string and this fragment as its filter listener.
		adapter = new ItemsSearchAdapter(getActivity(), arrItemDO,
				WarrantyComplaintDetailsFMFragment.this, "" + type);
		lvItemsSearch.setAdapter(adapter);

		
		 if (type == 1) {
			etSearch.setHint(getResources().getString(R.string.text_searchservicetype));
			tvTitle.setText(getResources().getString(R.string.text_servicetype));
		} else if (type == 3) {
			etSearch.setHint(getResources().getString(R.string.text_search));
			tvTitle.setText(getResources().getString(R.string.text_operation));

		}
		

		// Each keystroke passes the whole search text to the adapter's filter.
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if (adapter != null) {
					adapter.getFilter().filter(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		llClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		lvItemsSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
									int position, long id) {

				// The clicked position is used as an index into arrItemDO, the list passed in; the
				// dialog closes after any click.
				if (type == 1) {
					
					tvServiceType.setText(arrItemDO.get(position).ItemName);
					mServiceTypeId=arrItemDO.get(position).ItemID;

				
				} else if (type == 3) {
					tvOperation.setText(arrItemDO.get(position).ItemName);
					mOperationTypeId = arrItemDO.get(position).ItemID;
				}

				dialog.dismiss();

			}
		});
		dialog.show();
	}

	/**
	 * Callback of ItemDOFilterListner; this fragment takes no action on it.
	 */
	@Override
	public void UpdateArray(ArrayList<ItemDO> arrItemDO, String txt) {
		
	}



}
