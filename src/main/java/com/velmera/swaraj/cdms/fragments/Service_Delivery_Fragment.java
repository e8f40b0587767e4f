/*
 * Edits the service delivery page of a job card held in the host ServiceJobCard_JobCardActivity's
 * tractorDo: job start, promised delivery, close date and time, next service due date and hours,
 * and delay reasons. onCreateView fills the views from tractorDo, turning 24-hour "H:mm" times
 * into "h:mm AM/PM" text, and seeds the calendars the pickers open on. onClick drives the date and
 * time pickers and the reason popup, whose search results come back through UpdateArray. Tapping
 * tvNext runs validations. If they pass, isClickSuccessful writes the fields back with times in
 * 24-hour form and moves the activity's viewPager on one page.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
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
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.ServiceJobCard_JobCardActivity;
import com.velmera.swaraj.cdms.adapters.ItemsSearchSelAdapter;
import com.velmera.swaraj.cdms.dataaccesslayer.ServiceManagerDA;
import com.velmera.swaraj.cdms.listners.ItemDOFilterListner;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.utils.Utilities;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Service_Delivery_Fragment extends Fragment implements View.OnClickListener, ItemDOFilterListner {
	/**
	 * Clickable rows. Where onClick handles a row, the row and its TextView share one case, and
	 * llAddAnotherReason's visibility shows or hides the extra reason box.
	 */
	private LinearLayout llJobStarttime, llJobStartDate, llServiceDueDate, llJobCardCloseDate, llJobCardCloseTime,
			llReasonforDelay, llAddAnotherReason, llPromisedDate, llPromisedTime;
	private TextView tvJobStartTime, tvJobStartDate, tvServiceDueDate, tvJobCardCloseDate, tvJobCardCloseTime,
			tvReasonforDelay, tvAddAnotherReason, tvNext, tvPromisedDate, tvPromisedTime;
	private EditText etServiceDueHours, etAddAnotherReason, etAdditionalComments;
	private Preferences preferences;
	/**
	 * Every delay reason loaded in onCreateView. Only copies of it are filtered, so each popup
	 * starts from the full list.
	 */
	private ArrayList<ItemDO> arrReasons;
	/**
	 * Set by showPopup to the list it shows, which is a copy of arrReasons; it stays null until
	 * the first popup opens.
	 */
	private ArrayList<ItemDO> arrShownReasons;

	/**
	 * ItemID of the selected delay reason, 0 when none is selected. It is set from
	 * tractorDo.ReasonForDelayId or from the popup, and isClickSuccessful writes it back to
	 * tractorDo.
	 */
	private int mDelayReasonId = 0;
	/**
	 * True while the extra reason box has been opened with tvAddAnotherReason; validations then
	 * requires text in etAddAnotherReason.
	 */
	private boolean isAnotherclick = false;

	/**
	 * Scratch copies of the year, 0-based month and day that a date picker opens on, taken from
	 * closeDateCalendar or dueDateCalendar just before the dialog is built.
	 */
	private int mYear, mMonth, mDay;

	/**
	 * closeDateCalendar and dueDateCalendar hold the dates the close date and due date pickers
	 * open on. Each starts at now and is replaced when its text is parsed as dd-MM-yyyy.
	 */
	Calendar calendar, closeDateCalendar, dueDateCalendar;

	/**
	 * The job card's visit date, the lower bound getBelowExpDate enforces for the close date; it
	 * is null when JobCardDate is empty.
	 */
	private Calendar visitCalender;
	/**
	 * The close time the time picker opens on. onCreateView and onTimeSet write its hour, AM_PM
	 * and minute, and onTimeSet does so even when it then refuses the chosen time.
	 */
	Calendar jobCardCloseTimeCalendar;
	/**
	 * Hour of day (0-23) and minute read from jobCardCloseTimeCalendar and passed to the
	 * TimePickerDialog as its start time.
	 */
	private int CalendarHour, CalendarMinute;
	/**
	 * " AM" or " PM" with a leading space, set in onTimeSet. It is appended to the close time text
	 * and trimmed before it is compared with the start time's suffix.
	 */
	String format;
	TimePickerDialog timepickerdialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.jobcard_service_delivery, container, false);
		preferences = new Preferences(getActivity());

		llJobStartDate = (LinearLayout) layout.findViewById(R.id.llJobStartDate);
		llJobStarttime = (LinearLayout) layout.findViewById(R.id.llJobStarttime);
		llServiceDueDate = (LinearLayout) layout.findViewById(R.id.llServiceDueDate);
		llJobCardCloseDate = (LinearLayout) layout.findViewById(R.id.llJobCardCloseDate);
		llJobCardCloseTime = (LinearLayout) layout.findViewById(R.id.llJobCardCloseTime);
		llReasonforDelay = (LinearLayout) layout.findViewById(R.id.llReasonforDelay);
		llAddAnotherReason = (LinearLayout) layout.findViewById(R.id.llAddAnotherReason);

		llPromisedDate = (LinearLayout) layout.findViewById(R.id.llPromisedDate);
		llPromisedTime = (LinearLayout) layout.findViewById(R.id.llPromisedTime);

		tvJobStartDate = (TextView) layout.findViewById(R.id.tvJobStartDate);
		tvJobStartTime = (TextView) layout.findViewById(R.id.tvJobStartTime);
		tvServiceDueDate = (TextView) layout.findViewById(R.id.tvServiceDueDate);
		tvJobCardCloseDate = (TextView) layout.findViewById(R.id.tvJobCardCloseDate);
		tvJobCardCloseTime = (TextView) layout.findViewById(R.id.tvJobCardCloseTime);
		tvPromisedDate = (TextView) layout.findViewById(R.id.tvPromisedDate);
		tvPromisedTime = (TextView) layout.findViewById(R.id.tvPromisedTime);
		tvReasonforDelay = (TextView) layout.findViewById(R.id.tvReasonforDelay);
		tvAddAnotherReason = (TextView) layout.findViewById(R.id.tvAddAnotherReason);
		tvNext = (TextView) layout.findViewById(R.id.tvNext);

		etServiceDueHours = (EditText) layout.findViewById(R.id.etServiceDueHours);
		etAddAnotherReason = (EditText) layout.findViewById(R.id.etAddAnotherReason);
		etAdditionalComments = (EditText) layout.findViewById(R.id.etAdditionalComments);

		// These calendars start at now, so the pickers have a date even if the tractorDo parsing
		// below fails or has not yet run.
		dueDateCalendar = Calendar.getInstance();
		closeDateCalendar = Calendar.getInstance();
		jobCardCloseTimeCalendar = Calendar.getInstance();

		// The worker thread only posts the runnable to the main thread, so the reason lookup and
		// all view updates run there after onCreateView has returned. Until then arrReasons is
		// null and the calendars hold now.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Any exception in this block, for example a JobCardDate whose date part
						// has no month or year, skips every later step, including the service due
						// date, the visit date and the delay reason.
						try{
							// mDelayReasonId is still 0 here unless the view is being rebuilt
							// after a reason was picked, and getAllDelayReasons receives it as it
							// is.
							arrReasons = new ServiceManagerDA(). getAllDelayReasons(mDelayReasonId);
							// The promised date and time are filled only when JobCardExDelDate is
							// neither empty nor the text "null", ignoring case. Otherwise
							// tvPromisedDate and tvPromisedTime keep their layout text.
							if (!((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.JobCardExDelDate.equalsIgnoreCase("")
									&& !((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.JobCardExDelDate.equalsIgnoreCase("null")) {

								// The value is split on spaces into a date part and an optional
								// time part, and the date part goes to tvPromisedDate unchanged.
								String[] array = ((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.JobCardExDelDate.split(" ");
								tvPromisedDate.setText(array[0]);
								if(array.length>1){
									String replace = array[1];
									// A time with a colon becomes 12-hour text built from its
									// first two fields, dropping any seconds. "14:05:00" gives
									// "2:05 PM", "12:30" gives "12:30 PM", and an hour of 0 with
									// minute 30 gives "0:30 AM". A time without a colon is shown
									// as it is.
									if(array[1].contains(":")){
										String[] split = array[1].split(":");
										if(split.length>1){
											int aHour = StringUtils.getInt(split[0]);
											if (aHour > 12) {
												replace = (aHour - 12) + ":" + split[1].toString().trim() +" PM" ;
											}else if (aHour == 12) {
												replace = aHour + ":" + split[1].toString().trim() +" PM";
											} else{
												replace = aHour + ":" + split[1].toString().trim() +" AM";
											}
										}
									}

									tvPromisedTime.setText(replace);
								}else{
									// With no time part in JobCardExDelDate, ExpectedDeliveryTime
									// is shown unconverted.
									tvPromisedTime.setText(((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.ExpectedDeliveryTime);
								}
							}
							// A non-empty JobCardDate fills the start date and time the same way.
							// An empty one leaves tvJobStartDate at its layout text and sets the
							// start time to now in 12-hour form.
							if (!((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.JobCardDate.equalsIgnoreCase("")){
								String[] array = ((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.JobCardDate.split(" ");
								tvJobStartDate.setText(array[0]);
								if(array.length>1){
									String replace = array[1];
									if(array[1].contains(":")){
										String[] split = array[1].split(":");
										if(split.length>1){
											int aHour = StringUtils.getInt(split[0]);
											if (aHour > 12) {
												replace = (aHour - 12) + ":" + split[1].toString().trim() +" PM" ;
											}else if (aHour == 12) {
												replace = aHour + ":" + split[1].toString().trim() +" PM";
											} else{
												replace = aHour + ":" + split[1].toString().trim() +" AM";
											}
										}
									}
									tvJobStartTime.setText(replace);
								}else{
									// Without a time in JobCardDate, JobCardTime is converted
									// instead. The ">= 12" branch gives the same text as the split
									// cases above, so 12 reads "12:xx PM" and 13 reads "1:xx PM".
									String replace = ((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.JobCardTime;
									if(replace.contains(":")){
										String[] split = replace.split(":");
										if(split.length>1){
											int aHour = StringUtils.getInt(split[0]);
											if (aHour >= 12) {
												replace = (aHour > 12 ? aHour - 12 : aHour) + ":" + split[1].toString().trim() +" PM" ;
											} else{
												replace = aHour + ":" + split[1].toString().trim() +" AM";
											}
										}
									}
									tvJobStartTime.setText(replace);
								}
							}else{
								tvJobStartTime.setText(CalendarUtils.getCurrentTime12hrsformat());
							}

							// A stored close date is shown and also loads
							// jobCardCloseTimeCalendar, so the time picker opens on the stored
							// close time.
							if (!((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.JobCardCloseDate.equalsIgnoreCase("")) {
								String[] array1 = ((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.JobCardCloseDate.split(" ");
								tvJobCardCloseDate.setText(array1[0]);
								if(array1.length>1){
									String replace = array1[1];
									if(array1[1].contains(":")){
										String[] split = array1[1].split(":");
										if(split.length>1){
											int aHour = StringUtils.getInt(split[0]);
											if (aHour > 12) {
												replace = (aHour - 12) + ":" + split[1].toString().trim() +" PM" ;
												jobCardCloseTimeCalendar.set(Calendar.AM_PM, Calendar.PM);
											} else if (aHour == 12) {
												replace = aHour + ":" + split[1].toString().trim() +" PM";
												jobCardCloseTimeCalendar.set(Calendar.AM_PM, Calendar.PM);
											} else {
												replace = aHour + ":" + split[1].toString().trim() +" AM";
												jobCardCloseTimeCalendar.set(Calendar.AM_PM, Calendar.AM);
											}
											// HOUR_OF_DAY is set after AM_PM, so Calendar resolves
											// the time from the 24-hour value, and the AM_PM set
											// above does not change the result.
											jobCardCloseTimeCalendar.set(Calendar.HOUR_OF_DAY,aHour);
											jobCardCloseTimeCalendar.set(Calendar.MINUTE, StringUtils.getInt(split[1].toString().trim()));
										}
									}
									tvJobCardCloseTime.setText(replace);
								}else{
									String replace = ((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.JobCardCloseTime;
									if(replace.contains(":")){
										String[] split = replace.split(":");
										if(split.length>1){
											int aHour = StringUtils.getInt(split[0]);
											if (aHour >= 12) {
												replace = (aHour > 12 ? aHour - 12 : aHour) + ":" + split[1].toString().trim() +" PM" ;
												jobCardCloseTimeCalendar.set(Calendar.AM_PM, Calendar.PM);
											} else{
												replace = aHour + ":" + split[1].toString().trim() +" AM";
												jobCardCloseTimeCalendar.set(Calendar.AM_PM, Calendar.AM);
											}
											jobCardCloseTimeCalendar.set(Calendar.HOUR_OF_DAY,aHour);
											jobCardCloseTimeCalendar.set(Calendar.MINUTE, StringUtils.getInt(split[1].toString().trim()));
										}
									}
									tvJobCardCloseTime.setText(replace);
								}

								// The close date text is parsed as dd-MM-yyyy into
								// closeDateCalendar, the close date picker's starting date.
								// getInstance runs only after a successful parse, so on a parse
								// failure the calendar keeps its earlier value.
								SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy");
								try {
									Date date = myFormat.parse(tvJobCardCloseDate.getText().toString().trim());
									closeDateCalendar = Calendar.getInstance();
									if (date != null) {
										closeDateCalendar.setTime(date);
									}
								} catch (ParseException e) {
									e.printStackTrace();
								}
							} else {
								// With no stored close date, the close date and time default to
								// now and both close calendars are reset to now.
								tvJobCardCloseDate.setText(CalendarUtils.getCurrentDate());
								tvJobCardCloseTime.setText(CalendarUtils.getCurrentTime12hrsformat());
								closeDateCalendar = Calendar.getInstance();
								jobCardCloseTimeCalendar= Calendar.getInstance();
							}

							// ServiceDueDate is read as dd-MM-yyyy and handed to
							// BaseActivity.getDate as year, month and day. When that returns true
							// the stored date is kept; otherwise the due date becomes the start
							// date plus SERVICE_DUE_DAYS (0 when unset) through getAfterSomeDates.
							// A value with no dash leaves tvServiceDueDate untouched, and a value
							// with a single dash throws on dateAry[2].
							if (!((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.ServiceDueDate.equalsIgnoreCase("")) {
								String[] dateAry = ((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.ServiceDueDate.split("-");
								if(dateAry.length>1) {
									if (((BaseActivity) getActivity()).getDate(StringUtils.getInt(dateAry[2]), StringUtils.getInt(dateAry[1]), StringUtils.getInt(dateAry[0]) )) {
										tvServiceDueDate.setText(((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.ServiceDueDate);
									}else{
										tvServiceDueDate.setText(CalendarUtils.getAfterSomeDates(tvJobStartDate.getText().toString(), preferences.getIntFromPreference(Preferences.SERVICE_DUE_DAYS, 0)));
									}
								}
							} else {
								tvServiceDueDate.setText(CalendarUtils.getAfterSomeDates(tvJobStartDate.getText().toString(), preferences.getIntFromPreference(Preferences.SERVICE_DUE_DAYS, 0)));
							}

							// The shown due date, whether stored or computed, becomes the due date
							// picker's starting date, with the same parse-failure rule as the
							// close date.
							SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy");
							try {
								Date date = myFormat.parse(tvServiceDueDate.getText().toString().trim());
								dueDateCalendar = Calendar.getInstance();
								if (date != null) {
									dueDateCalendar.setTime(date);
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}

							// The stored ServiceDueHours is kept only when it is non-empty, not
							// "0" and above HoursDriven; otherwise it becomes HoursDriven plus
							// SERVICE_DUE_HOURS. Example: HoursDriven 1200, stored 1100 and
							// SERVICE_DUE_HOURS 250 give 1450.
							if (!((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.ServiceDueHours.equalsIgnoreCase("") && !((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.ServiceDueHours.equalsIgnoreCase("0")) {
								if(StringUtils.getInt(((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.ServiceDueHours)> StringUtils.getInt(((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.HoursDriven)){
									etServiceDueHours.setText(""+ ((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.ServiceDueHours);
								}else{
									etServiceDueHours.setText("" + (StringUtils.getInt(((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.HoursDriven) + preferences.getIntFromPreference(Preferences.SERVICE_DUE_HOURS, 0)));
								}

							} else {
								etServiceDueHours.setText("" + (StringUtils.getInt(((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.HoursDriven) + preferences.getIntFromPreference(Preferences.SERVICE_DUE_HOURS, 0)));
							}

							// visitCalender takes the dd-MM-yyyy date part of JobCardDate, with
							// the month shifted to the 0-based Calendar month. A month of 0 or
							// less leaves the current month, and the time of day stays at now.
							// getBelowExpDate compares close dates against it. With no
							// JobCardDate it stays unset.
							if(((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.JobCardDate.contains(" ")){
								String[] split = ((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.JobCardDate.split(" ");
								if(split.length>0){
									String[] visittDate=  split[0].split("-");
									visitCalender= Calendar.getInstance();
									visitCalender.set(Calendar.DATE,StringUtils.getInt(visittDate[0]));
									if(StringUtils.getInt(visittDate[1])>0){
										visitCalender.set(Calendar.MONTH,StringUtils.getInt(visittDate[1])-1);
									}
									visitCalender.set(Calendar.YEAR,StringUtils.getInt(visittDate[2]));
								}
							}else if(!((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.JobCardDate.equalsIgnoreCase("")){
								String[] visittDate=  ((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.JobCardDate.split("-");
								visitCalender= Calendar.getInstance();
								visitCalender.set(Calendar.DATE,StringUtils.getInt(visittDate[0]));
								if(StringUtils.getInt(visittDate[1])>0){
									visitCalender.set(Calendar.MONTH,StringUtils.getInt(visittDate[1])-1);
								}
								visitCalender.set(Calendar.YEAR,StringUtils.getInt(visittDate[2]));
							}



							// A reason id of 0 skips the search. Otherwise the id is matched
							// against the loaded reasons by ItemID, and with no match
							// mDelayReasonId and tvReasonforDelay stay as they were.
							if (((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.ReasonForDelayId != 0) {
								for (int i = 0; i < arrReasons.size(); i++) {
									if (((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.ReasonForDelayId == arrReasons.get(i).ItemID) {
										mDelayReasonId = arrReasons.get(i).ItemID;
										tvReasonforDelay.setText(arrReasons.get(i).ItemName);
									}
								}
							}
						}catch (Exception e)
						{
							e.printStackTrace();

						}
					}
				});
			}
		}).start();





		// These listeners are set in onCreateView itself, so they are active before the posted
		// runnable has filled arrReasons and the fields.
		llReasonforDelay.setOnClickListener(this);
		tvReasonforDelay.setOnClickListener(this);

		llJobStartDate.setOnClickListener(this);
		tvJobStartDate.setOnClickListener(this);

		llJobStarttime.setOnClickListener(this);
		tvJobStartTime.setOnClickListener(this);

		llServiceDueDate.setOnClickListener(this);
		tvServiceDueDate.setOnClickListener(this);

		llJobCardCloseDate.setOnClickListener(this);
		tvJobCardCloseDate.setOnClickListener(this);

		llJobCardCloseTime.setOnClickListener(this);
		tvJobCardCloseTime.setOnClickListener(this);

		tvAddAnotherReason.setOnClickListener(this);
		llPromisedDate.setOnClickListener(this);
		tvPromisedDate.setOnClickListener(this);
		tvNext.setOnClickListener(this);
		// A stored extra reason opens the box and shows its text. isAnotherclick stays false in
		// both branches, so validations does not require the stored text, and the first tap on
		// tvAddAnotherReason sets it to true while the row stays visible.
		String anotherRes = ((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.AddAnotherReason;
		if (anotherRes != null && !anotherRes.isEmpty()) {
			etAddAnotherReason.setVisibility(View.VISIBLE);
			etAddAnotherReason.setText(anotherRes);
			llAddAnotherReason.setVisibility(View.VISIBLE);
		} else {
			etAddAnotherReason.setVisibility(View.VISIBLE);
			etAddAnotherReason.setText("");
			llAddAnotherReason.setVisibility(View.GONE);
		}

		String addComment = ((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.AdditionalComments;
		if (addComment != null && !addComment.isEmpty()) {
			etAdditionalComments.setText(addComment);
		} else {
			etAdditionalComments.setText("");
		}
		return layout;
	}

	@Override
	public void onClick(View v) {
		// A row container and its TextView share one case and open the same dialog.
		switch (v.getId()) {

			case R.id.llJobCardCloseDate:
			case R.id.tvJobCardCloseDate:
				try {
					// The picker opens on closeDateCalendar. The activity locale is switched to
					// "en" before the dialog is built, and the dismiss listener restores the
					// locale derived from the saved LANG_SEL_ID.
					mYear = closeDateCalendar.get(Calendar.YEAR);
					mMonth =  closeDateCalendar.get(Calendar.MONTH);
					mDay = closeDateCalendar.get(Calendar.DAY_OF_MONTH);
					((BaseActivity) getActivity()).changeLocale("en");
					DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
							new DatePickerDialog.OnDateSetListener() {

								@Override
								public void onDateSet(DatePicker view, int year,
													  int monthOfYear, int dayOfMonth) {
									// closeDateCalendar takes the picked date before it is
									// checked, so after a refused date the next picker opens on
									// that date.
									closeDateCalendar.set(Calendar.YEAR, year);
									closeDateCalendar.set(Calendar.MONTH,monthOfYear);
									closeDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
									SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

									// A close date on or after the visit date is shown. The due
									// date is then recomputed from it with SERVICE_DUE_DAYS and
									// reloaded into dueDateCalendar, replacing any due date chosen
									// before.
									if (getBelowExpDate(year, monthOfYear, dayOfMonth)) {
										tvJobCardCloseDate.setText(dateFormat.format( closeDateCalendar.getTime()));
										tvServiceDueDate.setText(CalendarUtils.getAfterSomeDates(tvJobCardCloseDate.getText().toString(), preferences.getIntFromPreference(Preferences.SERVICE_DUE_DAYS, 0)));

										try {
											Date date = dateFormat.parse(tvServiceDueDate.getText().toString().trim());
											dueDateCalendar = Calendar.getInstance();
											if (date != null) {
												dueDateCalendar.setTime(date);
											}
										} catch (ParseException e) {
											e.printStackTrace();
										}
									} else {
										// A date before the visit date clears the close date, so
										// validations stops on "Please select job card close date"
										// until a valid date is picked. The alert shows
										// JobCardDate after its message.
										tvJobCardCloseDate.setText("");
										tvJobCardCloseDate.setHint(R.string.text_jobcard_closedate);
										((ServiceJobCard_JobCardActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), getString(R.string.VALIDATION_MSG_JOB_CARD_CLOSE_DATE) + ((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.JobCardDate, getResources().getString(R.string.text_Ok), "", "");
									}
								}
							}, mYear, mMonth, mDay);
					Date date = Calendar.getInstance().getTime();
					// The maximum of now, together with getBelowExpDate, keeps the close date
					// between the visit date and today.
					datePickerDialog.getDatePicker().setMaxDate(date.getTime());
					datePickerDialog.setTitle("");
					datePickerDialog.show();
					datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData( StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, "")) ));
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.id.llJobCardCloseTime:
			case R.id.tvJobCardCloseTime:
				try {
					// The picker opens on the stored close time in 12-hour mode (the false flag),
					// and onTimeSet still receives the picked hour as 0-23.
					CalendarHour = jobCardCloseTimeCalendar.get(Calendar.HOUR_OF_DAY);
					CalendarMinute = jobCardCloseTimeCalendar.get(Calendar.MINUTE);
					timepickerdialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker timePicker, int sHour, int sMinute) {
							// The picked hour becomes a display hour from 1 to 12 with a suffix: 0
							// gives 12 AM, 12 gives 12 PM, 13 to 23 give 1 to 11 PM, and 1 to 11
							// stay AM.
							if (sHour == 0) {
								sHour += 12;
								format = " AM";
								jobCardCloseTimeCalendar.set(Calendar.AM_PM, Calendar.AM);
							} else if (sHour == 12) {
								format = " PM";
								jobCardCloseTimeCalendar.set(Calendar.AM_PM, Calendar.PM);
							} else if (sHour > 12) {
								sHour -= 12;
								format = " PM";
								jobCardCloseTimeCalendar.set(Calendar.AM_PM, Calendar.PM);
							} else {
								format = " AM";
								jobCardCloseTimeCalendar.set(Calendar.AM_PM, Calendar.AM);
							}
							// HOUR takes sHour % 12 because a display hour of 12 is hour 0 in
							// Calendar's 12-hour field: 12 AM gives hour of day 0, and 12 PM gives
							// 12.
							jobCardCloseTimeCalendar.set(Calendar.HOUR, sHour % 12);
							jobCardCloseTimeCalendar.set(Calendar.MINUTE, sMinute);
							CalendarHour = jobCardCloseTimeCalendar.get(Calendar.HOUR_OF_DAY);
							CalendarMinute = jobCardCloseTimeCalendar.get(Calendar.MINUTE);
							// On the start date the close time must not be earlier than the start time
							if (tvJobStartDate.getText().toString().equalsIgnoreCase(tvJobCardCloseDate.getText().toString())) {
								// The start time text is read as "h:mm AM" or "h:mm PM", the form
								// onCreateView writes.
								String aTime = tvJobStartTime.getText().toString();
								String[] split = aTime.split(" ");
								// If the start time has no space, the picked time is neither shown
								// nor refused.
								if (split.length > 1) {
									// In the same half of the day only the hours are compared, mod
									// 12 so that 12 counts as 0, and the minutes are ignored. A
									// 3:45 PM start with a 3:10 PM close is accepted, while a 2:50
									// PM close is refused.
									if (split[1].equalsIgnoreCase(format.trim())) {
										String[] timeSplit = split[0].split(":");
										if (timeSplit.length > 0) {
											// With a 12 PM start, any PM close time passes, since
											// sHour + 12 is at least 13.
											if (StringUtils.getInt(timeSplit[0]) == 12 && format.trim().equalsIgnoreCase("PM")) {
												if (StringUtils.getInt(timeSplit[0]) <= sHour + 12){
													// Minutes below 10 get a leading zero, but the hour
													// is not padded, so 9:05 AM is shown as "9:05 AM".
													if (sMinute < 10) {
														tvJobCardCloseTime.setText(sHour + ":" + "0" + sMinute + format);
													} else {
														tvJobCardCloseTime.setText(sHour + ":" + sMinute + format);
													}

											}else{
														((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), "Expected delivery time should greater than Job Card start time",
																getResources().getString(R.string.text_Ok), "", "");
													}
											}else{
												if (StringUtils.getInt(timeSplit[0]) % 12 <= sHour % 12) {
													if (sMinute < 10) {
														tvJobCardCloseTime.setText(sHour + ":" + "0" + sMinute + format);
													} else {
														tvJobCardCloseTime.setText(sHour + ":" + sMinute + format);
													}

												} else {
													((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), "Expected delivery time should greater than Job Card start time",
															getResources().getString(R.string.text_Ok), "", "");
												}
											}
										}
									} else {
										// The halves of the day differ here. An AM start with a PM
										// close is accepted. A PM start with an AM close, or a
										// start suffix that is neither AM nor PM, brings up
										// VALIDATION_DELIVERY_TIME.
										if (split[1].equalsIgnoreCase("PM") && !format.trim().equalsIgnoreCase("AM")) {
											if (sMinute < 10) {
												tvJobCardCloseTime.setText(sHour + ":" + "0" + sMinute + format);
											} else {
												tvJobCardCloseTime.setText(sHour + ":" + sMinute + format);
											}
										}else if (split[1].equalsIgnoreCase("AM") && format.trim().equalsIgnoreCase("PM")) {
											if (sMinute < 10) {
												tvJobCardCloseTime.setText(sHour + ":" + "0" + sMinute + format);
											} else {
												tvJobCardCloseTime.setText(sHour + ":" + sMinute + format);
											}
										}else {
											((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), getString(R.string.VALIDATION_DELIVERY_TIME),
													getResources().getString(R.string.text_Ok), "", "");
										}
									}
								}


							} else {
								// On any other day the picked time is accepted without comparison.
								if (sMinute < 10) {
									tvJobCardCloseTime.setText(sHour + ":" + "0" + sMinute + format);
								} else {
									tvJobCardCloseTime.setText(sHour + ":" + sMinute + format);
								}
							}
						}
					}, CalendarHour, CalendarMinute, false);
					timepickerdialog.setTitle("Select Time");
					timepickerdialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			case R.id.llReasonforDelay:
			case R.id.tvReasonforDelay:
				// The popup gets a copy, so search filtering rewrites only the copy and arrReasons
				// keeps every reason.
				if (arrReasons.size() > 0) {
					showPopup(new ArrayList<ItemDO>(arrReasons));
				}
				break;

			case R.id.llServiceDueDate:
			case R.id.tvServiceDueDate:
				try {
					((BaseActivity) getActivity()).changeLocale("en");
					// The due date picker opens on dueDateCalendar with a minimum of now, so only
					// today or later can be picked.
					mYear = dueDateCalendar.get(Calendar.YEAR);
					mMonth =  dueDateCalendar.get(Calendar.MONTH);
					mDay = dueDateCalendar.get(Calendar.DAY_OF_MONTH);
					((BaseActivity) getActivity()).changeLocale("en");
					DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
							new DatePickerDialog.OnDateSetListener() {

								@Override
								public void onDateSet(DatePicker view, int year,
													  int monthOfYear, int dayOfMonth) {
									// As with the close date, dueDateCalendar takes the picked
									// date before it is checked.
									dueDateCalendar.set(Calendar.YEAR, year);
									dueDateCalendar.set(Calendar.MONTH,monthOfYear);
									dueDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
									SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

									// BaseActivity.getDate receives the picker's 0-based month and
									// decides acceptance. On success the app language is restored
									// before the date is shown as dd-MM-yyyy in the US locale.
									if (((BaseActivity) getActivity()).getDate(year, monthOfYear, dayOfMonth)) {
										((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
										tvServiceDueDate.setText(dateFormat.format(dueDateCalendar.getTime()));
									} else {
										// A refused date empties the field, so validations stops
										// on "Please select next service due date".
										tvServiceDueDate.setText("");
										tvServiceDueDate.setHint("dd-mm-yyyy");
										((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_featuredate), getResources().getString(R.string.text_Ok), "", "");
									}
								}
							}, mYear, mMonth, mDay);
					Date date = Calendar.getInstance().getTime();
					datePickerDialog.getDatePicker().setMinDate(date.getTime());
					datePickerDialog.show();
					datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData( StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.id.tvAddAnotherReason:
				// Each tap toggles the box. validations requires text in etAddAnotherReason only
				// while isAnotherclick is true, and isClickSuccessful saves the box's text even
				// when the box is hidden.
				if (isAnotherclick) {
					isAnotherclick = false;
					llAddAnotherReason.setVisibility(View.GONE);
				} else {
					isAnotherclick = true;
					llAddAnotherReason.setVisibility(View.VISIBLE);
				}
				break;

			case R.id.tvNext:
				Utilities.getInstance(getContext()).showHideKeyboard(getContext(), false);
				isClickSuccessful();
				break;
		}
	}


	// True when the selected date is the visit date or later, or when there is no visit date
	public boolean getBelowExpDate(int year, int monthOfYear, int dayOfMonth) {
		// Without a visit date, every close date passes.
		if (visitCalender == null)
			return true;
		// The candidate date keeps the current time of day, as visitCalender does, so the same-day
		// test below is made separately instead of relying on before().
		Calendar today = Calendar.getInstance();
		today.set(Calendar.YEAR, year);
		today.set(Calendar.MONTH, monthOfYear);
		today.set(Calendar.DAY_OF_MONTH, dayOfMonth);

		Date c = today.getTime();
		Date e = visitCalender.getTime();
		// The same calendar day passes whatever the two times of day are; any other date passes
		// only if it is not before the visit instant. Example: a visit on day D at 10:00 and a
		// close on D+1 at 09:00 passes by the second test.
		if (e.getYear() == c.getYear() && e.getMonth() == c.getMonth() && e.getDate() == c.getDate())
			return true;
		else if (!c.before(e))
			return true;
		else
			return false;
	}

	/**
	 * Returns false after validations has shown its alert. On true it copies every field to
	 * tractorDo, converts both times to 24-hour text and advances the pager by one page.
	 */
	public boolean isClickSuccessful() {
		if (validations()) {
			((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.JobStartDate = tvJobStartDate.getText().toString().trim();
			((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.JobStartTime = tvJobStartTime.getText().toString().trim();
			((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.ServiceDueDate = tvServiceDueDate.getText().toString().trim();
			((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.ServiceDueHours = etServiceDueHours.getText().toString().trim();
			((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.JobCardCloseDate = tvJobCardCloseDate.getText().toString().trim();
			((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.JobCardCloseTime = tvJobCardCloseTime.getText().toString().trim();
			((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.ReasonForDelayId = mDelayReasonId;
			((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.AddAnotherReason = etAddAnotherReason.getText().toString().trim();
			((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.AdditionalComments = etAdditionalComments.getText().toString().trim();

			// A PM close time is converted: "3:07 PM" becomes "15:07". "12:30 PM" keeps its text
			// with PM removed but untrimmed, giving "12:30 ".
			if (((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.JobCardCloseTime.contains("PM")) {
				String replaceAll = ((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.JobCardCloseTime.replaceAll("PM", "");
				if(replaceAll.contains(":")){
					String[] split = replaceAll.split(":");
					if(split.length>0){
						int aHour = StringUtils.getInt(split[0]);
						replaceAll = aHour == 12 ? replaceAll : (aHour + 12)+":"+split[1].toString().trim();
					}
				}
				((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.JobCardCloseTime = replaceAll;
			} else {
				// Any text without PM is treated as AM. The suffix is removed and 12 becomes 0, so
				// "12:15 AM" gives "0:15" and "9:05 AM" gives "9:05".
				String replaceAll = ((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.JobCardCloseTime.replaceAll("AM", "").trim();
				if (replaceAll.startsWith("12:")) {
					replaceAll = "0" + replaceAll.substring(2);
				}
				((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.JobCardCloseTime =  replaceAll;
			}

			// The start time is converted by the same rules, for example "1:20 PM" to "13:20".
			if (((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.JobStartTime.contains("PM")) {
				String replaceAll = ((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.JobStartTime.replaceAll("PM", "");

				if(replaceAll.contains(":")){
					String[] split = replaceAll.split(":");
					if(split.length>0){
						int aHour = StringUtils.getInt(split[0]);
						replaceAll = aHour == 12 ? replaceAll : (aHour + 12)+":"+split[1].toString().trim();
					}
				}

				((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.JobStartTime = replaceAll;
			} else {
				String replaceAll = ((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.JobStartTime.replaceAll("AM", "").trim();
				if (replaceAll.startsWith("12:")) {
					replaceAll = "0" + replaceAll.substring(2);
				}
				((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.JobStartTime =  replaceAll;
			}

			((ServiceJobCard_JobCardActivity) getActivity()).viewPager.setCurrentItem(((ServiceJobCard_JobCardActivity) getActivity()).viewPager.getCurrentItem() + 1);

			return true;
		}
		return false;
	}


	/**
	 * Builds a full-width dialog with no title and a search box over the reasons passed in.
	 * Picking a row sets the reason text and mDelayReasonId and closes the dialog; closing it any
	 * other way leaves both unchanged.
	 */
	public void showPopup(final ArrayList<ItemDO> arrReason) {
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
		ListView lvBranchs = (ListView) dialog.findViewById(R.id.lvItemsSearch);
		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
		tvTitle.setText(getResources().getString(R.string.text_selectreasonfordelay));
		etSearch.setHint(getResources().getString(R.string.text_searchreasonfordelay));

		LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
		llSearch.setVisibility(View.VISIBLE);

		// arrShownReasons and the adapter get the same list object, and the fragment is passed to
		// the adapter as its ItemDOFilterListner.
		arrShownReasons = arrReason;
		final ItemsSearchSelAdapter adapter = new ItemsSearchSelAdapter(getActivity(), arrReason, this, "");
		lvBranchs.setAdapter(adapter);

		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each text change runs the adapter's filter on the whole query text.
				adapter.getFilter().filter(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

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

		lvBranchs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes arrReason, which is the same list object as arrShownReasons.
				// UpdateArray refills that list in place, so a filtered list lines up with the
				// visible rows.
				tvReasonforDelay.setText(arrReason.get(position).ItemName);
				// The chosen ItemID is what isClickSuccessful saves as ReasonForDelayId.
				mDelayReasonId = arrReason.get(position).ItemID;
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void UpdateArray(ArrayList<ItemDO> arrGroups, String selAppointmentType) {
		// The popup's list is refilled in place, not replaced, so every holder of the
		// arrShownReasons reference sees the new contents. arrReasons keeps every reason for the
		// next popup and the size check in onClick.
		arrShownReasons.clear();
		arrShownReasons.addAll(arrGroups);
	}

	/**
	 * Checks the fields in a fixed order and stops at the first failure, showing an alert for it;
	 * it returns true only when all checks pass. The order is start time, due date, due hours, due
	 * hours against HoursDriven, close date, close time, delay reason and extra reason.
	 */
	private boolean validations() {
		if (tvJobStartTime.length() == 0) {
			((ServiceJobCard_JobCardActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please select job start time", getString(R.string.OK), "", "");
			return false;
		} else if (tvServiceDueDate.length() == 0) {
			((ServiceJobCard_JobCardActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please select next service due date", getString(R.string.OK), "", "");
			return false;
		} else if (etServiceDueHours.length() == 0) {
			((ServiceJobCard_JobCardActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please enter service due hours", getString(R.string.OK), "", "");
			return false;
		} else if (StringUtils.getInt(etServiceDueHours.getText().toString()) <= StringUtils.getInt(((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.HoursDriven)) {
			((ServiceJobCard_JobCardActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Due hours should be greater than Current reading : " + ((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.HoursDriven, getString(R.string.OK), "", "");
			// A due hours value not above HoursDriven is refused and replaced by HoursDriven plus
			// SERVICE_DUE_HOURS. With HoursDriven 1200 and SERVICE_DUE_HOURS 250 the field becomes
			// 1450; with SERVICE_DUE_HOURS 0 it becomes 1200 and fails again.
			etServiceDueHours.setText("" + (StringUtils.getInt(((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.HoursDriven) + preferences.getIntFromPreference(Preferences.SERVICE_DUE_HOURS, 0)));
			return false;
		} else if (tvJobCardCloseDate.length() == 0) {
			((ServiceJobCard_JobCardActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please select job card close date", getString(R.string.OK), "", "");
			return false;
		} else if (tvJobCardCloseTime.length() == 0) {
			((ServiceJobCard_JobCardActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please select job card close time", getString(R.string.OK), "", "");
			return false;
		} else if (CalendarUtils.getDifferenceBtnTwoDates24Hours(tvPromisedDate.getText().toString().trim() + " " +tvPromisedTime.getText().toString().trim() + ":00", tvJobCardCloseDate.getText().toString().trim() + " " + tvJobCardCloseTime.getText().toString().trim() + ":00") > 0 && tvReasonforDelay.length() == 0) {
			((ServiceJobCard_JobCardActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please select reason for delay", getString(R.string.OK), "", "");
			// A delay reason is required only when no reason text is shown and
			// getDifferenceBtnTwoDates24Hours returns more than 0. It is given the promised and
			// close date-time texts, each with ":00" appended.
			return false;
		} else if (isAnotherclick && etAddAnotherReason.getText().toString().length() == 0) {
			((ServiceJobCard_JobCardActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please enter another reason", getString(R.string.OK), "", "");
			// The extra reason is required only while isAnotherclick is true, even when the box is
			// showing a stored reason.
			return false;
		} else {
			return true;
		}
	}


}
