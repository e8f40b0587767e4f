/*
 * Lists service invoice receipts for a date range, which starts as thirty days back through today,
 * and lets the user filter them by search text and change either end of the range with date
 * pickers. The two date labels are both what the user sees and what each request sends, together
 * with the dealer, company and user ids from Preferences. onResume and each accepted date pick
 * call CommonBL.getServiceCollections, and the answer arrives in dataRetreived, which fills the
 * list or shows the no-data or error text and then clears the search box. Typing in the box
 * filters the adapter, and the count header follows the shown size.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.ServiceCollectionsAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.objects.ServiceInvoiceReceiptsDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ServiceCollectionsActivity extends BaseActivity implements
		DataListener, View.OnClickListener {

	/**
	 * tvNodata shows either the no-data string or the server's error message.
	 */
	private TextView tvFromDate, tvToDate, tvNodata;

	/** The LinearLayouts */
	private LinearLayout llFollowUps, llFromDate, llToDate;

	/** The ListViews */
	private ListView lvSelNpcc;

	/** Calendar variables */
	private int fromYear, toYear, fromMonth, fromDay, toDay, toMonth;
	/**
	 * The live From and To dates that getBelowExpDate compares; a pick is written here before it
	 * is checked.
	 */
	private Calendar fromCalendar, toCalender;

	/** The RelativeLayouts */
	private RelativeLayout llCollections;

	/** The commonBL */
	private CommonBL commonBL;

	/** The ServiceInvoiceReceiptsDO Array List */
	private ArrayList<ServiceInvoiceReceiptsDO> arrServiceInvoiceReceiptsDOs;

	/** The Preferences */
	private Preferences preferences;

	/** The ServiceCollectionsAdapter */
	ServiceCollectionsAdapter serviceCollectionsAdapter;

	LinearLayout llSearch;
	ImageView ivCross;
	EditText etSearch;
	TextView txtStatusHeader;

	@Override
	public void initialize() {
		llBaseHeader.setVisibility(LinearLayout.GONE);
		llFloatingMenu.setVisibility(RelativeLayout.GONE);
		llBaseArrowHeader.setVisibility(LinearLayout.VISIBLE);

		tvBaseArrowTitle.setText(getResources().getString(R.string.text_collecctions));

		llCollections = (RelativeLayout) inflater.inflate(
				R.layout.activity_salesmanager_followups, null);
		llFollowUps = (LinearLayout) llCollections
				.findViewById(R.id.llFollowUps);
		llFromDate = (LinearLayout) llCollections
				.findViewById(R.id.llFromDate);
		llToDate = (LinearLayout) llCollections.findViewById(R.id.llToDate);
		tvFromDate = (TextView) llCollections.findViewById(R.id.tvFromDate);
		tvToDate = (TextView) llCollections.findViewById(R.id.tvToDate);
		tvNodata = (TextView) llCollections.findViewById(R.id.tvNodata);
		lvSelNpcc = (ListView) llCollections.findViewById(R.id.lvSelNpcc);
		preferences = new Preferences(this);
		commonBL = new CommonBL(ServiceCollectionsActivity.this,
				ServiceCollectionsActivity.this);

		// Setting the date 30 days back
		{
			fromCalendar = Calendar.getInstance();
			// Subtracting 30 from DAY_OF_MONTH rolls into earlier months and years as needed, so
			// the start is always thirty days before now.
			fromCalendar.add(Calendar.DAY_OF_MONTH, -30);
			fromYear = fromCalendar.get(Calendar.YEAR);
			fromMonth = fromCalendar.get(Calendar.MONTH);
			fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);
		}

		// Setting current date
		{
			toCalender = Calendar.getInstance();
			toYear = toCalender.get(Calendar.YEAR);
			toMonth = toCalender.get(Calendar.MONTH);
			toDay = toCalender.get(Calendar.DAY_OF_MONTH);
		}
		// Both date labels are set while the locale is "en", then the locale goes back to the
		// language saved under LANG_SEL_ID.
		changeLocale("en");
		tvFromDate.setText(CalendarUtils.getBeforeThrityDates());
		tvToDate.setText(CalendarUtils.getCurrentDate());
		changeLocale(loadData(StringUtils.getInt(preferences
				.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));

		/** The Search controls */
		llSearch = (LinearLayout) llCollections.findViewById(R.id.llSearch);
		etSearch = (EditText) llCollections.findViewById(R.id.etSearch);
		ivCross = (ImageView) llCollections.findViewById(R.id.ivCross);
		txtStatusHeader = (TextView) llCollections.findViewById(R.id.txtStatusHeader);

		// Starts the search box empty, which also runs the watcher once before any adapter exists.
		clearText();

		ivCross.setOnClickListener(this);

		llSearch.setVisibility(View.VISIBLE);
		llFromDate.setOnClickListener(this);
		llToDate.setOnClickListener(this);

		llBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke filters the current adapter with the whole box text; before the
				// first result arrives there is nothing to filter.
				if (serviceCollectionsAdapter != null) {
					serviceCollectionsAdapter.getFilter().filter(s.toString());
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		// The shared layout's follow-ups section is hidden; this screen uses only the dates, the
		// search box and the list.
		llFollowUps.setVisibility(LinearLayout.GONE);
		llBaseMiddle.addView(llCollections, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so coming back to the screen refetches for the range in the
		// labels; the loader is shown only when the call returns true.
		if (commonBL.getServiceCollections(tvFromDate.getText().toString()
				.trim(), tvToDate.getText().toString().trim(), preferences
				.getIntFromPreference(Preferences.DEALER_ID, 0), preferences
				.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences
				.getIntFromPreference(Preferences.USER_ID, 0))) {
			showloader("Getting Service Invoices...");
		}
		super.onResume();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void dataRetreived(Response response) {
		switch (response.method) {
		case WS_SERVICE_INVOICE_RECEIPTS:
			if (!response.isError) {
				// On success, data is taken as the receipt list; a null or empty list leads to the
				// no-data branch.
				arrServiceInvoiceReceiptsDOs = (ArrayList<ServiceInvoiceReceiptsDO>) response.data;
				if (arrServiceInvoiceReceiptsDOs != null
						&& arrServiceInvoiceReceiptsDOs.size() > 0) {
					lvSelNpcc.setVisibility(ListView.VISIBLE);

					txtStatusHeader.setVisibility(View.VISIBLE);
					tvNodata.setVisibility(TextView.GONE);
					// A new adapter is built for every successful response, so the search text
					// typed earlier no longer applies to the list.
					serviceCollectionsAdapter = new ServiceCollectionsAdapter(
							ServiceCollectionsActivity.this,
							arrServiceInvoiceReceiptsDOs);
					lvSelNpcc.setAdapter(serviceCollectionsAdapter);
					updateCount(arrServiceInvoiceReceiptsDOs.size());
				} else {
					lvSelNpcc.setVisibility(ListView.GONE);

					txtStatusHeader.setVisibility(View.GONE);
					tvNodata.setVisibility(TextView.VISIBLE);
					tvNodata.setText(getResources().getString(
							R.string.text_no_data));

				}
				// The loader is hidden in both outcomes, whether or not showloader was called for
				// this request.
				hideloader();
			} else {
				hideloader();
				// On error, data is taken as the message text and shown in place of the list.
				String msg = (String) response.data;
				lvSelNpcc.setVisibility(ListView.GONE);
				txtStatusHeader.setVisibility(View.GONE);
				tvNodata.setVisibility(TextView.VISIBLE);
				tvNodata.setText(msg);
			}
			// Clearing the box after each response makes the watcher filter the new adapter with
			// an empty query.
			clearText();
			break;

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.llFromDate:
				try {
					// Snapshot the current From date before the picker opens; the reject branch
					// below restores the calendar to it.
					fromYear = fromCalendar.get(Calendar.YEAR);
					fromMonth = fromCalendar.get(Calendar.MONTH);
					fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);
					DatePickerDialog dp = new DatePickerDialog(this,
							new DatePickerDialog.OnDateSetListener() {
								public void onDateSet(DatePicker view, int year,
													  int month, int day) {
									fromCalendar.set(Calendar.YEAR, year);
									fromCalendar.set(Calendar.MONTH, month);
									fromCalendar.set(Calendar.DAY_OF_MONTH, day);
									SimpleDateFormat curFormater = new SimpleDateFormat(
											"dd-MM-yyyy", Locale.US);
									// The label and the refetch change only when the new From date
									// is not after the To date.
									if (getBelowExpDate()) {
										tvFromDate.setText(curFormater
												.format(fromCalendar.getTime()));

										// The new thread only posts back to the UI thread, so the
										// request and showloader still run on the UI thread.
										Thread thread = new Thread(new Runnable() {
											@Override
											public void run() {
												runOnUiThread(new Runnable() {

													@Override
													public void run() {

														if (commonBL
																.getServiceCollections(
																		tvFromDate
																				.getText()
																				.toString()
																				.trim(),
																		tvToDate.getText()
																				.toString()
																				.trim(),
																		preferences
																				.getIntFromPreference(
																						Preferences.DEALER_ID,
																						0),
																		preferences
																				.getIntFromPreference(
																						Preferences.COMPANY_ID,
																						0),
																		preferences
																				.getIntFromPreference(
																						Preferences.USER_ID,
																						0))) {
															showloader("Getting Service Invoices...");
														}
													}
												});
											}
										});
										thread.start();
									} else {
										showCustomDialog(
												ServiceCollectionsActivity.this,
												getResources()
														.getString(
																R.string.text_Alert),
												getResources()
														.getString(
																R.string.text_below_from_date),
												getResources()
														.getString(
																R.string.text_Ok),
												"", "");
										// The label was never changed in this branch, so restoring
										// the calendar is enough to undo the pick.
										fromCalendar.set(fromYear, fromMonth, fromDay);
									}
								}
							}, fromYear, fromMonth, fromDay);
					dp.setTitle("");
					dp.show();

					dp.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							// On close, the locale is set again from the saved language id.
							changeLocale(loadData(StringUtils
									.getInt(preferences
											.getStringFromPreference(
													Preferences.LANG_SEL_ID,
													""))));
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.llToDate:
				try {
					// Snapshot the current To date, as for From, so a rejected pick can be undone.
					toYear = toCalender.get(Calendar.YEAR);
					toMonth = toCalender.get(Calendar.MONTH);
					toDay = toCalender.get(Calendar.DAY_OF_MONTH);
					DatePickerDialog dp = new DatePickerDialog(this,
							new DatePickerDialog.OnDateSetListener() {
								public void onDateSet(DatePicker view, int year,
													  int month, int day) {
									toCalender.set(Calendar.YEAR, year);
									toCalender.set(Calendar.MONTH, month);
									toCalender.set(Calendar.DAY_OF_MONTH, day);
									SimpleDateFormat curFormater = new SimpleDateFormat(
											"dd-MM-yyyy", Locale.US);
									// Both ends share one check; a To date earlier than the From
									// date is refused.
									if (getBelowExpDate()) {
										tvToDate.setText(curFormater
												.format(toCalender.getTime()));

										Thread thread = new Thread(new Runnable() {
											@Override
											public void run() {
												runOnUiThread(new Runnable() {

													@Override
													public void run() {
														if (commonBL
																.getServiceCollections(
																		tvFromDate
																				.getText()
																				.toString()
																				.trim(),
																		tvToDate.getText()
																				.toString()
																				.trim(),
																		preferences
																				.getIntFromPreference(
																						Preferences.DEALER_ID,
																						0),
																		preferences
																				.getIntFromPreference(
																						Preferences.COMPANY_ID,
																						0),
																		preferences
																				.getIntFromPreference(
																						Preferences.USER_ID,
																						0))) {
															showloader("Getting Service Invoices...");
														}

													}
												});

											}
										});
										thread.start();
									} else {
										// When a To date is rejected, the To date and its label go
										// back to the previous date, as in the From branch.
										toCalender.set(toYear, toMonth, toDay);
										tvToDate.setText(curFormater.format(toCalender.getTime()));
										showCustomDialog(
												ServiceCollectionsActivity.this,
												getResources()
														.getString(
																R.string.text_Alert),
												getResources()
														.getString(
																R.string.text_below_from_date),
												getResources()
														.getString(
																R.string.text_Ok),
												"", "");
									}
								}

							}, toYear, toMonth, toDay);
					dp.setTitle("");
					dp.show();
					dp.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							changeLocale(loadData(StringUtils
									.getInt(preferences
											.getStringFromPreference(
													Preferences.LANG_SEL_ID,
													""))));
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;


				// The cross empties the search box, and through the watcher the list shows all
				// rows again.
				case R.id.ivCross:
					clearText();
					break;
		}
	}

	/**
	 * Returns true when the To date is on or after the From date by calendar day. The same day is
	 * accepted before the time of day is compared: a From at 14:00 and a To at 09:00 on the same
	 * day pass. Otherwise, Date.before decides. getYear is offset by 1900 on both sides, so the
	 * comparison still holds.
	 */
	public boolean getBelowExpDate() {
		boolean isValidDate = false;
		Date date = fromCalendar.getTime();
		Date toDateTemp = toCalender.getTime();
		if (date.getDate() == toDateTemp.getDate()
				&& date.getMonth() == toDateTemp.getMonth()
				&& date.getYear() == toDateTemp.getYear()) {
			isValidDate = true;
		} else if (toDateTemp.before(date)) {
			isValidDate = false;
		} else {
			isValidDate = true;
		}
		return isValidDate;
	}

	/**
	 * Puts size in the count header, the same way a fresh load does.
	 */
	public void onFilterChange(int size) {
		updateCount(size);
	}


	/**
	 * Formats the count into the COUNT_INVOICES string; the null check skips the update if the
	 * header has not been found yet.
	 */
	private void updateCount(int count) {
		if (txtStatusHeader != null) {
			txtStatusHeader.setText(getResources().getString(R.string.COUNT_INVOICES, count));
		}
	}

	private void clearText() {

			// The box is cleared twice; setText("") fires the text watcher, which refilters the
			// adapter with an empty query.
			etSearch.getText().clear();

		etSearch.setText("");

	}

}
