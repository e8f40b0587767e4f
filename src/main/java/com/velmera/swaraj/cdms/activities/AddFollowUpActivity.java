/*
 * Screen for recording a follow-up visit on a sales lead that arrives as a serialized LeadsDO
 * extra. initialize builds the view, parses the lead's dd-MM-yyyy generation and expected-delivery
 * dates into calendars, and wires three date pickers that check each chosen date against those
 * calendars and write it into a TextView. The TextViews then act as the form state. Proceed asks
 * for confirmation, and addFollowup either hands the form to CommonBL.scheduleFollowUp and waits
 * for dataRetreived, or stores it locally when that call returns false. The lead level follows the
 * day gap between today and the expected delivery date.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.FollowUpDO;
import com.velmera.swaraj.cdms.objects.HistoryDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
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

/**
 * Acts as its own listener for web-service replies, view clicks and the Yes/No buttons of the
 * confirmation dialog.
 */
public class AddFollowUpActivity extends BaseActivity implements DataListener, View.OnClickListener, OnButtonYesClickListner, OnButtonNoClickListner
{

	private CommonBL commonBL;
	private RelativeLayout llAddFollowUps;

	private LinearLayout llNextFolloupDate;
	private LinearLayout llLead, llSalesman;

	private ImageView ivModelImage, ivCall;
	private TextView tvSalesmanName, tvArea, tvNumber, tvLeadType, tvLeadDate, tvLastFollowUp, tvModelNumber, tvValidDate, tvExpectedDelDate,
			tvNextFolloupDate, tvViewAllDesc, tvProceed, tvNoofVisits, tvCancel;

	private EditText etDiscussions;
	private LinearLayout llExpDeliveryDate, llVisitedDate;

	private Calendar expectedDate, nextFolloupDateCalendar, visitedDateCalendar;

	/**
	 * mYear, mMonth and mDay are shared scratch values that the three pickers read their starting
	 * date from; each picker overwrites them before opening.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private Calendar leadGeneraatedCalender;

	private LeadsDO leadsDO;

	/**
	 * Stays empty until a new expected delivery date is accepted or addFollowup derives a level;
	 * the empty value makes dataRetreived fall back to the lead's original level.
	 */
	private String mLeadLevel = "", mLeadLevelName = "";

	private ArrayList<HistoryDO> arrHistoryDOs;

	@Override
	public void initialize()
	{
		this.llBaseHeader.setVisibility(View.GONE);
		this.llBaseArrowHeader.setVisibility(View.VISIBLE);
		this.tvBaseArrowTitle.setText(getResources().getString(R.string.text_followups));

		this.llFloatingMenu.setVisibility(View.GONE);
		this.ivNotification.setVisibility(View.GONE);

		llAddFollowUps = (RelativeLayout) inflater.inflate(R.layout.activity_add_folloeups, null);
		ivCall = (ImageView) llAddFollowUps.findViewById(R.id.ivCall);
		llNextFolloupDate = (LinearLayout) llAddFollowUps.findViewById(R.id.llNextFolloupDate);
		ivModelImage = (ImageView) llAddFollowUps.findViewById(R.id.ivModelImage);

		tvSalesmanName = (TextView) llAddFollowUps.findViewById(R.id.tvSalesmanName);
		tvArea = (TextView) llAddFollowUps.findViewById(R.id.tvArea);
		tvNumber = (TextView) llAddFollowUps.findViewById(R.id.tvNumber);
		tvLeadType = (TextView) llAddFollowUps.findViewById(R.id.tvLeadType);
		tvLeadDate = (TextView) llAddFollowUps.findViewById(R.id.tvLeadDate);
		tvLastFollowUp = (TextView) llAddFollowUps.findViewById(R.id.tvLastFollowUp);
		tvModelNumber = (TextView) llAddFollowUps.findViewById(R.id.tvModelNumber);
		tvValidDate = (TextView) llAddFollowUps.findViewById(R.id.tvValidDate);
		tvExpectedDelDate = (TextView) llAddFollowUps.findViewById(R.id.tvExpectedDelDate);
		tvNextFolloupDate = (TextView) llAddFollowUps.findViewById(R.id.tvNextFolloupDate);
		tvViewAllDesc = (TextView) llAddFollowUps.findViewById(R.id.tvViewAllDesc);
		tvProceed = (TextView) llAddFollowUps.findViewById(R.id.tvProceed);

		etDiscussions = (EditText) llAddFollowUps.findViewById(R.id.etDiscussions);
		llLead = (LinearLayout) llAddFollowUps.findViewById(R.id.llLead);

		llExpDeliveryDate = (LinearLayout) llAddFollowUps.findViewById(R.id.llExpDeliveryDate);
		llVisitedDate = (LinearLayout) llAddFollowUps.findViewById(R.id.llVisitedDate);
		commonBL = new CommonBL(AddFollowUpActivity.this, AddFollowUpActivity.this);

		tvNoofVisits = (TextView) llAddFollowUps.findViewById(R.id.tvNoofVisits);
		tvCancel = (TextView) llAddFollowUps.findViewById(R.id.tvCancel);
		llSalesman = (LinearLayout) llAddFollowUps.findViewById(R.id.llSalesman);

		if (getIntent().hasExtra("LeadObject"))
		{
			leadsDO = (LeadsDO) getIntent().getExtras().getSerializable("LeadObject");

			if (leadsDO != null)
			{

				// With propId 0 only the "AllotmentExit" dialog is shown, and none of the date
				// calendars or the details request are set up.
				if (leadsDO.propId == 0)
				{
					showCustomDialog(
							AddFollowUpActivity.this,
							getString(R.string.ALERT),
							getString(R.string.MSG_SYNC_FOLLOW_UP),
							getString(R.string.OK), "", "AllotmentExit");
				}
				else
				{

					// Both dates must look like "dd-MM-yyyy": part 0 is the day, part 1 the month,
					// part 2 the year.
					String[] leadGenDateSplit = leadsDO.leadGendate.split("-");
					String[] expDeliverydate = leadsDO.expDeliverydate.split("-");
					leadGeneraatedCalender = Calendar.getInstance();
					leadGeneraatedCalender.set(Calendar.DATE, StringUtils.getInt(leadGenDateSplit[0]));
					// Calendar months are zero-based, so a month part of 3 becomes MONTH 2; a
					// value of 0 or less leaves the current month in place. The time of day is
					// always the moment of creation.
					if (StringUtils.getInt(leadGenDateSplit[1]) > 0)
					{
						leadGeneraatedCalender.set(Calendar.MONTH, StringUtils.getInt(leadGenDateSplit[1]) - 1);
					}
					leadGeneraatedCalender.set(Calendar.YEAR, StringUtils.getInt(leadGenDateSplit[2]));

					expectedDate = Calendar.getInstance();
					nextFolloupDateCalendar = Calendar.getInstance();
					visitedDateCalendar = Calendar.getInstance();
					expectedDate.set(Calendar.DATE, StringUtils.getInt(expDeliverydate[0]));

					if (StringUtils.getInt(expDeliverydate[1]) > 0)
					{
						expectedDate.set(Calendar.MONTH, StringUtils.getInt(expDeliverydate[1]) - 1);
					}
					expectedDate.set(Calendar.YEAR, StringUtils.getInt(expDeliverydate[2]));

					// A true result shows a loader, which dataRetreived hides when a reply
					// arrives. A false result only warns that discussions are unavailable offline.
					if (commonBL.getFollowUpDicision(leadsDO.propId, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
							preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
					{
						showloader(getString(R.string.LOADER_MSG_FOLLOWUP_DETAILS));
					}
					else
					{
						showCustomDialog(
								AddFollowUpActivity.this,
								getString(R.string.ALERT),
								getString(R.string.MSG_DISCUSSIONS_OFFLINE),
								getString(R.string.OK), "", "");
					}

					// 86400000 ms is 24 hours; pre_loader is the placeholder image.
					UrlImageViewHelper.setUrlDrawable(ivModelImage, leadsDO.modelImage, R.mipmap.pre_loader, 86400000l);
				}

			}
		}

		llExpDeliveryDate.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{

				try
				{
					// The picker is opened under the English locale, and the dismiss listener
					// below restores the language stored under LANG_SEL_ID.
					changeLocale("en");
					mYear = expectedDate.get(Calendar.YEAR);
					mMonth = expectedDate.get(Calendar.MONTH);
					mDay = expectedDate.get(Calendar.DAY_OF_MONTH);

					// Process to open DatePicker
					DatePickerDialog dialog = new DatePickerDialog(AddFollowUpActivity.this, new DatePickerDialog.OnDateSetListener()
					{
						@Override
						public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
						{
							// expectedDate takes the picked day before getDate judges it, so later
							// getBelowExpDate checks use this value.
							expectedDate.set(Calendar.YEAR, year);
							expectedDate.set(Calendar.MONTH, month);
							expectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

							mYear = expectedDate.get(Calendar.YEAR);
							mMonth = expectedDate.get(Calendar.MONTH);
							mDay = expectedDate.get(Calendar.DAY_OF_MONTH);

							// Format the Date as in Service
							SimpleDateFormat dateformat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

							// Set the Date in textview

							if (getDate(year, month, dayOfMonth))
							{
								// Changing the expected date clears the next follow-up date and
								// resets its calendar to now, so a follow-up date has to be picked
								// again against the new limit.
								tvExpectedDelDate.setText(dateformat.format(expectedDate.getTime()));
								tvNextFolloupDate.setText("");
								nextFolloupDateCalendar = Calendar.getInstance();
								// Day gap between today and the new expected date. For example, a
								// gap of 5 gives "H"/"Hot", while a gap of 40 takes its code and
								// name from SalesmanDA.getLeadLevel.
								int follocnt = CalendarUtils.diffOfTwoDate(CalendarUtils.getCurrentDate(), tvExpectedDelDate.getText().toString());

								if (follocnt > 10)
								{
									FollowUpDO leadlevel = new SalesmanDA().getLeadLevel(follocnt);
									mLeadLevel = leadlevel.Code;
									mLeadLevelName = leadlevel.Name;
								}
								else
								{
									mLeadLevel = "H";
									mLeadLevelName = "Hot";
								}

							}
							else
							{
								tvExpectedDelDate.setText("");
								tvExpectedDelDate.setHint(R.string.text_expdeldate);

								showCustomDialog(
										AddFollowUpActivity.this,
										getResources().getString(R.string.text_Alert),
										getResources().getString(R.string.text_featuredate),
										getResources().getString(R.string.text_Ok), "", "");
							}

						}
					}, mYear, mMonth, mDay);

					Calendar c = Calendar.getInstance();
					Date currentDate = c.getTime();
					// Dates before today cannot be picked.
					dialog.getDatePicker().setMinDate(currentDate.getTime());
					dialog.setTitle("");
					dialog.show();
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
					{

						@Override
						public void onDismiss(DialogInterface dialog)
						{
							changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
						}
					});
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}

			}
		});

		llNextFolloupDate.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{

				try
				{
					// The picker opens at the last chosen follow-up date, or at today after
					// creation or after an expected-date change.
					mYear = nextFolloupDateCalendar.get(Calendar.YEAR);
					mMonth = nextFolloupDateCalendar.get(Calendar.MONTH);
					mDay = nextFolloupDateCalendar.get(Calendar.DAY_OF_MONTH);
					changeLocale("en");

					DatePickerDialog dialog = new DatePickerDialog(AddFollowUpActivity.this, new DatePickerDialog.OnDateSetListener()
					{
						@Override
						public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
						{
							nextFolloupDateCalendar.set(Calendar.YEAR, year);
							nextFolloupDateCalendar.set(Calendar.MONTH, month);
							nextFolloupDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

							mYear = nextFolloupDateCalendar.get(Calendar.YEAR);
							mMonth = nextFolloupDateCalendar.get(Calendar.MONTH);
							mDay = nextFolloupDateCalendar.get(Calendar.DAY_OF_MONTH);

							SimpleDateFormat dateformat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

							// Set the Date in textview
							if (getBelowExpDate(year, month, dayOfMonth))
							{
								tvNextFolloupDate.setText(dateformat.format(nextFolloupDateCalendar.getTime()));
							}
							else
							{
								tvNextFolloupDate.setText("");
								tvNextFolloupDate.setHint(R.string.text_nxtfollowupdate);
								showCustomDialog(
										AddFollowUpActivity.this,
										getResources().getString(R.string.text_Alert),
										getResources().getString(R.string.text_below_expected_date),
										getResources().getString(R.string.text_Ok), "", "");
							}

						}
					}, mYear, mMonth, mDay);

					Calendar c = Calendar.getInstance();
					Date currentDate = c.getTime();
					dialog.getDatePicker().setMinDate(currentDate.getTime());
					dialog.setTitle("");
					dialog.show();
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
					{

						@Override
						public void onDismiss(DialogInterface dialog)
						{
							changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
						}
					});
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}

			}
		});

		llVisitedDate.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{

				try
				{
					mYear = visitedDateCalendar.get(Calendar.YEAR);
					mMonth = visitedDateCalendar.get(Calendar.MONTH);
					mDay = visitedDateCalendar.get(Calendar.DAY_OF_MONTH);
					changeLocale("en");

					// Process to open DatePicker
					DatePickerDialog dialog = new DatePickerDialog(AddFollowUpActivity.this, new DatePickerDialog.OnDateSetListener()
					{
						@Override
						public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
						{

							// Unlike the other pickers, visitedDateCalendar and the shown date
							// change only when the date is accepted, so a rejected pick leaves the
							// previous visited date in place.
							if (getGreaterLeadDate(year, month, dayOfMonth))
							{
								visitedDateCalendar.set(Calendar.YEAR, year);
								visitedDateCalendar.set(Calendar.MONTH, month);
								visitedDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

								mYear = visitedDateCalendar.get(Calendar.YEAR);
								mMonth = visitedDateCalendar.get(Calendar.MONTH);
								mDay = visitedDateCalendar.get(Calendar.DAY_OF_MONTH);

								// Format the Date as in Service
								SimpleDateFormat dateformat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

								// Set the Date in textview
								tvValidDate.setText(dateformat.format(visitedDateCalendar.getTime()));
							}
							else
							{
								showCustomDialog(AddFollowUpActivity.this,
										getString(R.string.ALERT),
										getString(R.string.TXT_VISITED_DATE_GREATER_LEAD_DATE),
										getString(R.string.OK), "", "");

							}

						}
					}, mYear, mMonth, mDay);

					Calendar c = Calendar.getInstance();
					Date currentDate = c.getTime();
					// Latest selectable date is now plus 3,600,000 ms (one hour).
					dialog.getDatePicker().setMaxDate(currentDate.getTime() + (1000 * 60 * 60));
					dialog.setTitle("");
					dialog.show();
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
					{

						@Override
						public void onDismiss(DialogInterface dialog)
						{
							changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
						}
					});
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}

			}
		});

		tvCancel.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				AddFollowUpActivity.this.finish();

			}
		});

		/**
		 * setting the data for place holder*
		 */

		if (leadsDO != null)
		{
			// Fills the form from the lead. The visited date defaults to today, and the last
			// follow-up shows the generation date until the history reply replaces it.
			tvSalesmanName.setText(leadsDO.customerName);
			tvArea.setText((leadsDO.village + ", " + leadsDO.city));
			tvNumber.setText(leadsDO.propCode + "");
			tvLeadType.setText(leadsDO.leadLevel);
			tvLeadDate.setText(leadsDO.leadGendate);

			tvLastFollowUp.setText(leadsDO.leadGendate);
			tvModelNumber.setText(leadsDO.modelName);
			tvValidDate.setText(CalendarUtils.getCurrentDate());
			tvExpectedDelDate.setText(leadsDO.expDeliverydate);
			// Both "H" and "H+" display as Hot in red, "W" as Warm in yellow and "C" as Cold in
			// blue. Any other code is shown as received, with no colour change.
			if (leadsDO.leadLevel.equalsIgnoreCase("H") || leadsDO.leadLevel.equalsIgnoreCase("H+"))
			{
				tvLeadType.setText("Hot");
				llLead.setBackgroundColor(getResources().getColor(R.color.tab_red));
				tvLeadType.setBackgroundDrawable(getResources().getDrawable(R.drawable.leadtype_bg_red));
			}
			else if (leadsDO.leadLevel.equalsIgnoreCase("W"))
			{
				tvLeadType.setText("Warm");
				llLead.setBackgroundColor(getResources().getColor(R.color.tab_yellow));
				tvLeadType.setBackgroundDrawable(getResources().getDrawable(R.drawable.leadtype_bg_yellow));
			}
			else if (leadsDO.leadLevel.equalsIgnoreCase("C"))
			{
				tvLeadType.setText("Cold");
				llLead.setBackgroundColor(getResources().getColor(R.color.tab_blue));
				tvLeadType.setBackgroundDrawable(getResources().getDrawable(R.drawable.leadtype_bg_blue));
			}

		}

		tvProceed.setOnClickListener(this);
		tvViewAllDesc.setOnClickListener(this);
		llBaseMiddle.addView(llAddFollowUps);
	}

	@Override
	public void dataRetreived(Response response)
	{
		// Dispatches on the web-service method that produced the reply; both handled cases end by
		// hiding the loader.
		switch (response.method)
		{
			case WS_SCHEDULE_FOLLOWUP:
			{
				if (!response.isError)
				{
					String result = (String) response.data;

					SalesManagerDA salesManagerDA = new SalesManagerDA();
					// Mirrors the scheduled follow-up into local storage, using the level derived
					// from a newly picked expected date when there is one, else the lead's
					// original level.
					salesManagerDA.updateAddFollowUp(leadsDO.propId, tvNextFolloupDate.getText().toString(),
							mLeadLevel.equals("") ? leadsDO.leadLevel : mLeadLevel,
							tvExpectedDelDate.getText().toString());

					showCustomDialog(
							AddFollowUpActivity.this,
							getString(R.string.TXT_SUCCESS),
							getResources().getString(R.string.text_followp_set),
							getString(R.string.OK), "", "AddFollowUp");

				}
				else
				{
					showCustomDialog(
							AddFollowUpActivity.this,
							getString(R.string.ALERT),
							getResources().getString(R.string.text_followp_unset),
							getString(R.string.OK), "", "");

				}

				hideloader();
			}
				break;
			case WS_GET_FOLLOWUP_DISCUSSION:
			{
				if (!response.isError)
				{
					// The visit count is the history size, and the last follow-up date comes from
					// the final element. An error or an empty list shows 0 visits.
					arrHistoryDOs = (ArrayList<HistoryDO>) response.data;
					if (arrHistoryDOs != null && !arrHistoryDOs.isEmpty())
					{
						tvNoofVisits.setText(arrHistoryDOs.size() + "");
						tvLastFollowUp.setText(arrHistoryDOs.get(arrHistoryDOs.size() - 1).FollowupDate);
					}
					else
					{
						tvNoofVisits.setText("0");
					}
				}
				else
				{
					tvNoofVisits.setText("0");
				}

				hideloader();
			}
			default:
				break;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tvProceed:
			{
				// A next follow-up date is required before the confirmation dialog appears. Its
				// "AddFollowup" tag routes a Yes press to OnButtonYesClick.
				if (!tvNextFolloupDate.getText().toString().equalsIgnoreCase(""))
				{
					showCustomOverrideDialog(
							AddFollowUpActivity.this,
							getResources().getString(R.string.text_Alert),
							getResources().getString(R.string.CONFIRM_ADD_FOLLOWUP),
							getResources().getString(R.string.text_Yes),
							getResources().getString(R.string.text_No), "AddFollowup",
							this, this);
				}
				else
				{
					showCustomDialog(
							AddFollowUpActivity.this,
							getString(R.string.ALERT),
							getString(R.string.MSG_SELECT_FOLLOW_UP_DATE),
							getString(R.string.OK), "", "");
				}
			}
				break;
			case R.id.tvViewAllDesc:
			{
				// The history screen is opened only with a connection and receives the lead's
				// propId under "NpccId".
				if (NetworkUtility.isNetworkConnectionAvailable(AddFollowUpActivity.this))
				{
					Intent intent = new Intent(AddFollowUpActivity.this, FollowUpHistoryActivity.class);
					intent.putExtra("NpccId", leadsDO.propId);
					startActivity(intent);
				}
				else
				{
					showCustomDialog(
							AddFollowUpActivity.this,
							getString(R.string.ALERT),
							getString(R.string.MSG_DISCUSSIONS_OFFLINE),
							getString(R.string.OK), "", "");
				}
			}
				break;
			default:
				break;
		}

	}

	/**
	 * Called only after the user confirms. The dealer, company and user ids come from preferences
	 * and default to 0.
	 */
	private void addFollowup()
	{
		// Sends the visited date, next follow-up date, expected delivery date and discussion text.
		// A true result shows a loader and leaves completion to dataRetreived under
		// WS_SCHEDULE_FOLLOWUP.
		if (commonBL.scheduleFollowUp(leadsDO.propId,
				tvValidDate.getText().toString(),
				tvNextFolloupDate.getText().toString(),
				tvExpectedDelDate.getText().toString(),
				etDiscussions.getText().toString(),
				preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
				preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
				preferences.getIntFromPreference(Preferences.USER_ID, 0)))
		{
			showloader(getString(R.string.LOADER_MSG_SCHEDULING_FOLLOWUP));
		}
		else
		{
			// Offline path: the lead level is recomputed from the day gap regardless of any
			// earlier picker result.
			int follocnt = CalendarUtils.diffOfTwoDate(CalendarUtils.getCurrentDate(), tvExpectedDelDate.getText().toString());

			// Gaps of 10 days or less give Hot, 11 to 999 are looked up, and 1000 or more give
			// Cold. For example, 400 looks up a level and 1200 yields "C".
			if (follocnt > 10)
			{
				if (follocnt < 1000)
				{
					FollowUpDO leadlevel = new SalesmanDA().getLeadLevel(follocnt);
					mLeadLevel = leadlevel.Code;
					mLeadLevelName = leadlevel.Name;
				}
				else
				{
					mLeadLevel = "C";
					mLeadLevelName = "Cold";
				}
			}
			else
			{

				mLeadLevel = "H";
				mLeadLevelName = "Hot";
			}

			// The lead row is updated first, then the follow-up itself is saved locally with the
			// same form values that scheduleFollowUp would have received.
			SalesManagerDA salesManagerDA = new SalesManagerDA();
			salesManagerDA.updateAddFollowUp(leadsDO.propId, tvNextFolloupDate.getText().toString(), mLeadLevel,
					tvExpectedDelDate.getText().toString());

			new SalesManagerDA().saveAddFollowUp(leadsDO.propId, tvValidDate.getText().toString(),
					tvNextFolloupDate.getText().toString(),
					tvExpectedDelDate.getText().toString(),
					etDiscussions.getText().toString());

			showCustomDialog(
					AddFollowUpActivity.this,
					getString(R.string.TXT_SUCCESS),
					getResources().getString(R.string.text_followp_set),
					getString(R.string.OK), "", "AddFollowUp");

		}

	}

	/**
	 * Used for the next follow-up date. The checked calendar carries the current time of day,
	 * while the two limit calendars carry their creation times. Because of that, exact instants
	 * cannot be compared for the expected day.
	 */
	public boolean getBelowExpDate(int y, int m, int d)
	{

		Calendar cldr = Calendar.getInstance();
		cldr.set(Calendar.YEAR, y);
		cldr.set(Calendar.MONTH, m);
		cldr.set(Calendar.DAY_OF_MONTH, d);

		Date leaddat = cldr.getTime();
		Date leadgendate = leadGeneraatedCalender.getTime();
		Date expcdat = expectedDate.getTime();

		// Dates before lead generation are rejected first.
		if (leaddat.before(leadgendate))
			return false;
		else if ((expcdat.getYear() == leaddat.getYear()) && (expcdat.getMonth() == leaddat.getMonth())
				&& (expcdat.getDate() == leaddat.getDate()))
			return true;
		else if (leaddat.before(expcdat))
			return true;

		// Anything after the expected delivery date is rejected.
		return false;
	}

	/**
	 * Used for the visited date. Returns true only when the lead-generation instant is strictly
	 * earlier than the picked day at the current time of day.
	 */
	public boolean getGreaterLeadDate(int y, int m, int d)
	{

		Calendar cldr = Calendar.getInstance();
		cldr.set(Calendar.YEAR, y);
		cldr.set(Calendar.MONTH, m);
		cldr.set(Calendar.DAY_OF_MONTH, d);

		Date leaddat = cldr.getTime();
		Date leadgendate = leadGeneraatedCalender.getTime();

		// Picking the generation day itself usually passes, because this calendar is created after
		// leadGeneraatedCalender and so carries a later time of day.
		if (leadgendate.before(leaddat))
		{
			return true;
		}

		return false;
	}

	@Override
	public void OnButtonYesClick(String actionType)
	{
		// The tag is compared case-insensitively and must match the one given to
		// showCustomOverrideDialog in onClick.
		if (actionType.equalsIgnoreCase("AddFollowup"))
		{
			addFollowup();
		}
	}

	/**
	 * The No button needs no work here.
	 */
	@Override
	public void OnButtonNoClick(String actionType)
	{

	}
}
