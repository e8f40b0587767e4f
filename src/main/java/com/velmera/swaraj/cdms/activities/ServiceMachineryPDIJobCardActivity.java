/*
 * Shows the tractors returned by the PDI not-OK request for a chosen date range, which by default
 * runs from 30 days ago to today. initialize builds the screen, fills both date labels and sends
 * the first request. The two date pickers in onClick edit the shared calendars and check the range
 * with getBelowExpDate; when the range holds, they resend the request through loadData using the
 * labels' text. Each response arrives in dataRetreived, which shows either the list through
 * ServicePDIJobCardAdapter or the no-data text. The locale is switched to English while the date
 * labels are set, then restored from the stored language selection, and again whenever a picker
 * closes.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.ServicePDIJobCardAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ServiceMachineryPDIJobCardActivity extends BaseActivity implements DataListener, View.OnClickListener {

	private LinearLayout llFromDate, llToDate, llReadiness, llSearch;
	private TextView tvFromDate, tvNodata, tvToDate, tvPendingCompleted;
	private EditText etSearch;
	private ImageView ivCross;
	private ListView lvVehiclesList;
	/**
	 * Rows of the latest response, replaced whole on each successful reply.
	 */
	private ArrayList<TractorDo> arrTractorDos = new ArrayList<>();
	/**
	 * The selected range. Both calendars keep the time of day they were created with, because the
	 * pickers only set year, month and day.
	 */
	private Calendar fromCalendar,toCalender;
	/**
	 * Snapshot of each calendar's day, taken when its picker opens and used to put the calendar
	 * back when a chosen date is rejected.
	 */
	private int fromYear, fromMonth, fromDay,toYear, toMonth, toDay;

	private CommonBL commonBL;

	@Override
	public void initialize() {

		llBaseHeader.setVisibility(View.GONE);
		llBaseArrowHeader.setVisibility(View.VISIBLE);
		tvBaseArrowTitle.setText(getResources().getString(R.string.text_pdijobcard));
		llFloatingMenu.setVisibility(View.GONE);
		setDrawerEnabled(false);

		// Inflated without a parent, so its size comes from the MATCH_PARENT params given when it
		// is added to llBaseMiddle at the end of this method.
		llReadiness = (LinearLayout) inflater.inflate(R.layout.activity_servicepdis, null);
		lvVehiclesList = (ListView) llReadiness.findViewById(R.id.lvVehiclesList);
		tvNodata = (TextView) llReadiness.findViewById(R.id.tvNodata);
		llFromDate = (LinearLayout) llReadiness.findViewById(R.id.llFromDate);
		llToDate = (LinearLayout) llReadiness.findViewById(R.id.llToDate);
		tvFromDate = (TextView) llReadiness.findViewById(R.id.tvFromDate);
		tvToDate = (TextView) llReadiness.findViewById(R.id.tvToDate);
		etSearch = (EditText) llReadiness.findViewById(R.id.etSearch);
		ivCross = (ImageView) llReadiness.findViewById(R.id.ivCross);
		llSearch = (LinearLayout) llReadiness.findViewById(R.id.llSearch);
		tvPendingCompleted = (TextView) llReadiness.findViewById(R.id.tvPendingCompleted);
		// This screen uses neither the pending/completed label nor the search bar of the inflated
		// layout.
		tvPendingCompleted.setVisibility(View.GONE);
		llSearch.setVisibility(View.GONE);
		commonBL = new CommonBL(this, this);

		fromCalendar = Calendar.getInstance();
		// The from-date starts 30 days before now, and the to-date starts at now.
		fromCalendar.add(Calendar.DATE, -30);

		fromYear = fromCalendar.get(Calendar.YEAR);
		fromMonth = fromCalendar.get(Calendar.MONTH);
		fromDay = fromCalendar.get(Calendar.DATE);
		
		toCalender = Calendar.getInstance();
		toYear = toCalender.get(Calendar.YEAR);
		toMonth = toCalender.get(Calendar.MONTH);
		toDay = toCalender.get(Calendar.DATE);
		
		// The labels are filled under the English locale, and their text is later sent as the
		// request's date range; afterwards the stored language selection is passed through
		// loadData(int) to changeLocale.
		changeLocale("en");
		tvFromDate.setText(CalendarUtils.getBeforeThrityDates());
		tvToDate.setText(CalendarUtils.getCurrentDate());
		changeLocale(

				loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, "")))
						);

		if (NetworkUtility.isNetworkConnectionAvailable(this)) {
			// The loader is shown only when getFMPDINotOKList returns true. The dealer, company
			// and user ids default to 0 when they are not stored.
			if (commonBL.getFMPDINotOKList(tvFromDate.getText().toString().trim(),tvToDate.getText().toString().trim(),

					preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
					preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
					preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
				showloader(getResources().getString(R.string.MSG_FETCH_PDI_NOT_OK_LIST));
			}
		} else {
			showNoInternetDialog();
		}

		llFromDate.setOnClickListener(this);
		tvFromDate.setOnClickListener(this);
		llToDate.setOnClickListener(this);
		tvToDate.setOnClickListener(this);

		llBaseMiddle.addView(llReadiness, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void dataRetreived(Response response) {
		// Only the PDI not-OK list response is handled; responses for any other method are
		// ignored.
		switch (response.method) {

		case WS_GET_FM_NON_PDI_LIST:

			if (!response.isError) {
				// A null list, an empty list and an error response all hide the list and show the
				// no-data text. The loader is hidden in every branch of this case.
				arrTractorDos = (ArrayList<TractorDo>) response.data;
				if (arrTractorDos != null && arrTractorDos.size() > 0) {
					lvVehiclesList.setVisibility(View.VISIBLE);
					tvNodata.setVisibility(View.GONE);
					// A new adapter is built on every response, so rows from an earlier range are
					// dropped.
					lvVehiclesList.setAdapter(new ServicePDIJobCardAdapter(this, arrTractorDos, true));
				} else {
					lvVehiclesList.setVisibility(View.GONE);
					tvNodata.setVisibility(View.VISIBLE);
				}
				hideloader();
			} else {
				hideloader();
				lvVehiclesList.setVisibility(View.GONE);
				tvNodata.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llFromDate:
		case R.id.tvFromDate:

			try {
				// The snapshot is refreshed from the calendar on each click, so the picker opens
				// on the current from-date and a rejection rolls back to it rather than to the
				// initial value.
				fromYear = fromCalendar.get(Calendar.YEAR);
				fromMonth = fromCalendar.get(Calendar.MONTH);
				fromDay = fromCalendar.get(Calendar.DATE);

				final DatePickerDialog datePickerDialog = new DatePickerDialog(ServiceMachineryPDIJobCardActivity.this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker arg0, int mYear, int mMonth, int mDay) {

								// The calendar is updated before the check because getBelowExpDate
								// reads both calendars. A rejected date is replaced by the previous
								// one, so the calendar matches the label's old text.
								fromCalendar.set(Calendar.YEAR, mYear);
                               fromCalendar.set(Calendar.MONTH, mMonth);
                               fromCalendar.set(Calendar.DAY_OF_MONTH, mDay);

                               // Locale.US keeps the label in dd-MM-yyyy with Western digits,
                               // whatever locale the screen is using.
                               SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy",Locale.US);

                                if (getBelowExpDate()) {
                                    tvFromDate.setText(sdf.format(fromCalendar.getTime()));
                                   // The request range is read from both labels, so the from-label
                                   // is updated before it is read here.
                                   loadData(tvFromDate.getText().toString().trim() ,  tvToDate.getText().toString().trim());

                                 	}
                                else {
                                    // Only the calendar is rolled back; the label was never
                                    // changed, so it still shows the last accepted from-date.
                                    fromCalendar.set(fromYear, fromMonth, fromDay);
                                    showCustomDialog(ServiceMachineryPDIJobCardActivity.this, getResources()
                                                    .getString(R.string.text_Alert),
                                            getResources().getString(R.string.text_below_from_date), getResources()
                                                    .getString(R.string.text_Ok), "", "");
                                }
							}
						}, fromYear, fromMonth, fromDay);

				datePickerDialog.setTitle("");
				datePickerDialog.show();

				// The locale is restored on every dismissal, whether a date was set or the picker
				// was cancelled.
				datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						changeLocale(

								loadData(StringUtils
										.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, "")))
										);
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		case R.id.llToDate:
		case R.id.tvToDate:

			try {

				// The snapshot is refreshed for the same reason as for the from-date, so a
				// rejection returns to the current to-date.
				toYear = toCalender.get(Calendar.YEAR);
				toMonth = toCalender.get(Calendar.MONTH);
				toDay = toCalender.get(Calendar.DATE);

				final DatePickerDialog datePickerDialog = new DatePickerDialog(ServiceMachineryPDIJobCardActivity.this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker arg0, int mYear, int mMonth, int mDay) {

								toCalender.set(Calendar.YEAR, mYear);
								toCalender.set(Calendar.MONTH, mMonth);
								toCalender.set(Calendar.DAY_OF_MONTH, mDay);

								SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy",Locale.US);

								if (getBelowExpDate()) {
									tvToDate.setText(sdf.format(toCalender.getTime()));
									loadData(tvFromDate.getText().toString().trim() ,  tvToDate.getText().toString().trim());

								}
								else {
									// On a rejected to-date, the calendar and label return to the
									// previous date, as with the from-date.
									toCalender.set(toYear, toMonth, toDay);
									tvToDate.setText(sdf.format(toCalender.getTime()));
									showCustomDialog(ServiceMachineryPDIJobCardActivity.this, getResources()
													.getString(R.string.text_Alert),
											getResources().getString(R.string.text_below_from_date), getResources()
													.getString(R.string.text_Ok), "", "");
								}

							}
						}, toYear, toMonth, toDay);
				Date today = Calendar.getInstance().getTime();
				// No date later than one hour past the current moment (1000 * 60 * 60 = 3,600,000
				// ms) can be picked. The from-date picker has no such limit.
				datePickerDialog.getDatePicker().setMaxDate(today.getTime() + (1000 * 60 * 60));
				datePickerDialog.setTitle("");
				datePickerDialog.show();

				datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						changeLocale(

								loadData(StringUtils
										.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, "")))
										);
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
 			default:
			break;
		}
	}

    /**
     * Returns true when the to-date is on the same calendar day as the from-date or is not before
     * it. The same-day clause matters because the calendars keep their creation times. With a
     * from-date at 18:00 and a to-date at 09:00 of the same day, toDate.before(fromDate) is true,
     * yet the range is still accepted. Date's deprecated getters work in the default time zone,
     * and getYear's offset from 1900 cancels out in the comparison.
     */
    public boolean getBelowExpDate(){
        Date fromDate= fromCalendar.getTime();
        Date toDate= toCalender.getTime();
        if((fromDate.getDate()==toDate.getDate() &&
                fromDate.getMonth()==toDate.getMonth() &&
                fromDate.getYear()==toDate.getYear() ) ||
                (!toDate.before(fromDate))) {
            return true;
        }
        else {
            return false;
        }
    }
	/**
	 * Sends the same request as initialize for the given dd-MM-yyyy range, or shows the
	 * no-internet dialog when offline. The reply is handled in dataRetreived like the first one.
	 */
	private void loadData(String fromDate, String toDate) {
		if (NetworkUtility.isNetworkConnectionAvailable(this)) {
			if (commonBL.getFMPDINotOKList(fromDate,toDate,
					preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
					preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
					preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
				showloader(getResources().getString(R.string.MSG_FETCH_PDI_NOT_OK_LIST));
			}
		} else {
			showNoInternetDialog();
		}
	}
}
