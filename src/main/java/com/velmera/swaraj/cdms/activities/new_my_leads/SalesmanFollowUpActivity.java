/*
 * Screen where a salesman records a follow-up for one lead passed in the Intent under
 * "LeadObject": it shows the lead's details, lets the user pick a visited date, an expected
 * delivery date and a next follow-up date, and submits them with the discussion text. initialize
 * parses the lead's dd-MM-yyyy date strings into calendars and requests the follow-up history
 * through CommonBL; web responses come back in dataRetreived. The three date pickers share the
 * mYear/mMonth/mDay fields and check each pick against the lead generation and expected delivery
 * calendars. Proceed validates the form and asks for confirmation, and OnButtonYesClick then runs
 * addFollowup. addFollowup sends the follow-up online or, when CommonBL does not start the call,
 * works out a lead level and stores the follow-up locally.
 */
package com.velmera.swaraj.cdms.activities.new_my_leads;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.FollowUpHistoryActivity;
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
 * This Activity is used for set next follow up date and description and shows
 * history of leads follow ups
 */
public class SalesmanFollowUpActivity extends BaseActivity implements DataListener, View.OnClickListener,
        OnButtonYesClickListner, OnButtonNoClickListner {

    /**
     * Root view inflated from activity_salesman_follow_up; every other view is looked up inside
     * it, and it is added to llBaseMiddle at the end of initialize.
     */
    private RelativeLayout llAddFollowUps;
    private ImageView ivModelImage, ivCall;
    private TextView tvProceed, tvSalesmanName, tvArea, tvNumber, tvLeadType, tvLeadDate, tvLastFollowUp,
            tvNextFollowUpDate, tvModelNumber, tvValidDate, tvExpectedDelDate, tvNextFolloupDate, tvViewAllDesc,
            tvNoofVisits, tvCancel;
    private EditText etDiscussions;
    private CommonBL commonBL;
    /**
     * expectedDate starts from the lead's expDeliverydate and tracks later picks;
     * visitedDateCalendar starts at the moment initialize runs and changes only when a visited
     * date passes getGreaterLeadDate.
     */
    private Calendar expectedDate, visitedDateCalendar;
    /**
     * Scratch year, month and day shared by all three date pickers. Each picker reseeds them from
     * its own calendar before opening, so their values only matter while one dialog is open.
     */
    private int mYear, mMonth, mDay;
    private LeadsDO leadsDO;
    /**
     * leadGeneraatedCalender is the lower bound checked by both getBelowExpDate and
     * getGreaterLeadDate. Both calendars stay null when the lead is missing or its propId is 0.
     */
    private Calendar nextFolloupDateCalendar, leadGeneraatedCalender;
    private LinearLayout llNextFolloupDate, llLead, llExpDeliveryDate, llVisitedDate, llSalesman;
    /**
     * Lead level code and display name worked out from the day gap to the expected delivery date.
     * Only the code reaches storage, through updateAddFollowUp in the offline path of addFollowup.
     */
    private String mLeadLevel = "";
    private String mLeadLevelName = "";

    /**
     * History list from the WS_GET_FOLLOWUP_DISCUSSION response; its size is shown as the number
     * of visits.
     */
    private ArrayList<HistoryDO> arrHistoryDOs;

    /**
     * Builds the screen in this order: base header changes, view lookups, parsing the lead,
     * starting the history request, click listeners, filling in the lead fields, and finally
     * attaching the layout.
     */
    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_followups));
        llFloatingMenu.setVisibility(View.GONE);
        ivNotification.setVisibility(View.GONE);
        // Inflated with a null parent; the view is attached to llBaseMiddle by addView at the end
        // of this method.
        llAddFollowUps = (RelativeLayout) inflater.inflate(R.layout.activity_salesman_follow_up, null);
        ivCall = (ImageView) llAddFollowUps.findViewById(R.id.ivCall);
        llNextFolloupDate = (LinearLayout) llAddFollowUps.findViewById(R.id.llNextFolloupDate);
        ivModelImage = (ImageView) llAddFollowUps.findViewById(R.id.ivModelImage);
        tvSalesmanName = (TextView) llAddFollowUps.findViewById(R.id.tvSalesmanName);
        tvArea = (TextView) llAddFollowUps.findViewById(R.id.tvArea);
        tvNumber = (TextView) llAddFollowUps.findViewById(R.id.tvNumber);
        tvLeadType = (TextView) llAddFollowUps.findViewById(R.id.tvLeadType);
        tvLeadDate = (TextView) llAddFollowUps.findViewById(R.id.tvLeadDate);
        tvLastFollowUp = (TextView) llAddFollowUps.findViewById(R.id.tvLastFollowUp);
        tvNextFollowUpDate = (TextView) llAddFollowUps.findViewById(R.id.tvNextFollowUpDate);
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
        // The activity implements DataListener and is handed to CommonBL, so the web responses
        // started below arrive in dataRetreived.
        commonBL = new CommonBL(this, this);
        tvNoofVisits = (TextView) llAddFollowUps.findViewById(R.id.tvNoofVisits);
        tvCancel = (TextView) llAddFollowUps.findViewById(R.id.tvCancel);
        llSalesman = (LinearLayout) llAddFollowUps.findViewById(R.id.llSalesman);

        if (getIntent().hasExtra("LeadObject")) {
            leadsDO = (LeadsDO) getIntent().getExtras().getSerializable("LeadObject");

            if (leadsDO != null) {
                // A propId of 0 shows the MSG_SYNC_FOLLOW_UP dialog with the tag "AllotmentExit"
                // and skips date parsing, the history request and the model image.
                if (leadsDO.propId == 0) {
                    showCustomDialog(SalesmanFollowUpActivity.this, getString(R.string.ALERT),
                            getString(R.string.MSG_SYNC_FOLLOW_UP), getString(R.string.OK), "", "AllotmentExit");
                } else {
                    // Both dates are split as day-month-year. The parsing below reads index 0 as
                    // day, 1 as month and 2 as year, so each string needs at least three
                    // dash-separated parts.
                    String[] array = leadsDO.leadGendate.split("-");
                    String[] arrayExpDate = leadsDO.expDeliverydate.split("-");
                    // Convert String to Date
                    leadGeneraatedCalender = Calendar.getInstance();
                    // Only day, month and year are overwritten, so the time of day stays at the
                    // moment of this call. The bound checks in getBelowExpDate and
                    // getGreaterLeadDate compare against that time.
                    leadGeneraatedCalender.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(array[0]));
                    // Calendar months count from 0, so a parsed month of 3 is stored as 2. A month
                    // of 0 or less skips the set and leaves the current month in place.
                    if (StringUtils.getInt(array[1]) > 0) {
                        leadGeneraatedCalender.set(Calendar.MONTH, StringUtils.getInt(array[1]) - 1);
                    }
                    leadGeneraatedCalender.set(Calendar.YEAR, StringUtils.getInt(array[2]));

                    // All three calendars are created at the current moment.
                    // nextFolloupDateCalendar and visitedDateCalendar therefore open their pickers
                    // on today until the user picks a date.
                    expectedDate = Calendar.getInstance();
                    nextFolloupDateCalendar = Calendar.getInstance();
                    visitedDateCalendar = Calendar.getInstance();
                    // Convert String to Date
                    expectedDate.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(arrayExpDate[0]));
                    if (StringUtils.getInt(arrayExpDate[1]) > 0) {
                        expectedDate.set(Calendar.MONTH, StringUtils.getInt(arrayExpDate[1]) - 1);
                    }
                    expectedDate.set(Calendar.YEAR, StringUtils.getInt(arrayExpDate[2]));
                    // The result tells whether a request was started. When it was, the loader
                    // stays up until dataRetreived hides it under WS_GET_FOLLOWUP_DISCUSSION; when
                    // it was not, only the offline message is shown and no history count is filled
                    // in.
                    boolean isDataCalled = commonBL.getFollowUpDicision(leadsDO.propId,
                            preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0));

                    if (isDataCalled) {
                        showloader(getString(R.string.LOADER_MSG_FOLLOWUP_DETAILS));
                    } else {
                        showCustomDialog(SalesmanFollowUpActivity.this, getString(R.string.ALERT),
                                getString(R.string.MSG_DISCUSSIONS_OFFLINE), getString(R.string.OK), "", "");
                    }
                    // Loads the model picture from the lead's modelImage URL into ivModelImage,
                    // with pre_loader as the placeholder and 86,400,000 ms (one day) as the last
                    // argument.
                    UrlImageViewHelper.setUrlDrawable(ivModelImage, leadsDO.modelImage, R.mipmap.pre_loader,
                            86400000L);
                }
            }
        }

        ivCall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null or empty mobile number shows the "Phone number not listed." alert and
                // opens no dialer.
                if (leadsDO.mobileNumber != null && !leadsDO.mobileNumber.equalsIgnoreCase("")) {
                    try {
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still places the call. Any exception from startActivity is caught and
                        // printed.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + leadsDO.mobileNumber));
                        startActivity(callIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showCustomDialog(SalesmanFollowUpActivity.this,
                            getResources().getString(R.string.text_Alert), "Phone number not listed.",
                            getResources().getString(R.string.text_Ok), "", "");
                }

            }
        });

        // Expected delivery date picker. An accepted date clears the next follow-up date, because
        // getBelowExpDate only allows a next follow-up on or before the expected date, so an
        // earlier choice may no longer be valid.
        llExpDeliveryDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {

                    // The picker is shown under the "en" locale; the dismiss listener below
                    // switches back to the user's stored language.
                    changeLocale("en");
                    mYear = expectedDate.get(Calendar.YEAR);
                    mMonth = expectedDate.get(Calendar.MONTH);
                    mDay = expectedDate.get(Calendar.DAY_OF_MONTH);
                    // expectedDate is updated before validation, so a date that getDate rejects is
                    // still the picker's starting date the next time it opens.
                    DatePickerDialog.OnDateSetListener toLsitener = new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            expectedDate.set(Calendar.YEAR, year);
                            expectedDate.set(Calendar.MONTH, monthOfYear);
                            expectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            mYear = expectedDate.get(Calendar.YEAR);
                            mMonth = expectedDate.get(Calendar.MONTH);
                            mDay = expectedDate.get(Calendar.DAY_OF_MONTH);
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                            // When getDate accepts the picked date, it is shown as dd-MM-yyyy in
                            // the US locale and the lead level is recalculated. Otherwise the
                            // field is cleared to its hint and the text_featuredate alert is
                            // shown.
                            if (getDate(year, monthOfYear, dayOfMonth)) {
                                tvExpectedDelDate.setText(simpleDateFormat.format(expectedDate.getTime()));
                                // nextFolloupDateCalendar is reset to now together with the
                                // cleared text, so the next follow-up picker reopens on today.
                                tvNextFolloupDate.setText("");
                                nextFolloupDateCalendar = Calendar.getInstance();
                                // Day gap between today's date and the expected delivery text,
                                // both as strings, computed by CalendarUtils.diffOfTwoDate. A gap
                                // above 10 takes its code and name from SalesmanDA.getLeadLevel; a
                                // gap of 10 or less, for example 4, gives "H" and "Hot".
                                int diffInDays = CalendarUtils.diffOfTwoDate(CalendarUtils.getCurrentDate(),
                                        tvExpectedDelDate.getText().toString());
                                if (diffInDays > 10) {
                                    // Calculate LeadLevel Here
                                    FollowUpDO followUpDO = new SalesmanDA().getLeadLevel(diffInDays);
                                    mLeadLevel = followUpDO.Code;
                                    mLeadLevelName = followUpDO.Name;
                                } else {
                                    mLeadLevel = "H";
                                    mLeadLevelName = "Hot";
                                }
                            } else {
                                tvExpectedDelDate.setText("");
                                tvExpectedDelDate.setHint(R.string.text_expdeldate);
                                // Show Dialog here for an invalid expected delivery date
                                showCustomDialog(SalesmanFollowUpActivity.this,
                                        getResources().getString(R.string.text_Alert),
                                        getResources().getString(R.string.text_featuredate),
                                        getResources().getString(R.string.text_Ok), "", "");
                            }
                        }
                    };
                    DatePickerDialog _date = new DatePickerDialog(SalesmanFollowUpActivity.this, toLsitener, mYear,
                            mMonth, mDay);
                    Date d = Calendar.getInstance().getTime();
                    // setMinDate with the current instant makes days before today unselectable, so
                    // only today or later can be picked.
                    _date.getDatePicker().setMinDate(d.getTime());
                    _date.setTitle("");
                    _date.show();

                    // The listener is attached after show() but still runs when the dialog closes.
                    // It maps the stored LANG_SEL_ID through loadData and passes the result to
                    // changeLocale, undoing the "en" switch above.
                    _date.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {

                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Next follow-up date picker. It opens on nextFolloupDateCalendar, which is today until a
        // date is picked, and cannot go before today.
        llNextFolloupDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {

                    // Reseeding the shared fields from this picker's own calendar keeps values
                    // left by the other pickers from being used.
                    mYear = nextFolloupDateCalendar.get(Calendar.YEAR);
                    mMonth = nextFolloupDateCalendar.get(Calendar.MONTH);
                    mDay = nextFolloupDateCalendar.get(Calendar.DAY_OF_MONTH);

                    changeLocale("en");

                    DatePickerDialog.OnDateSetListener toLsitener = new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            nextFolloupDateCalendar.set(Calendar.YEAR, year);
                            nextFolloupDateCalendar.set(Calendar.MONTH, monthOfYear);
                            nextFolloupDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            mYear = nextFolloupDateCalendar.get(Calendar.YEAR);
                            mMonth = nextFolloupDateCalendar.get(Calendar.MONTH);
                            mDay = nextFolloupDateCalendar.get(Calendar.DAY_OF_MONTH);
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                            // The calendar was already set above, so a rejected pick still becomes
                            // the picker's starting date next time. Only an accepted pick fills
                            // tvNextFolloupDate, which Proceed requires to be non-empty.
                            boolean isNextFoolowUpDate = getBelowExpDate(year, monthOfYear, dayOfMonth);
                            if (isNextFoolowUpDate) {
                                tvNextFolloupDate.setText(simpleDateFormat.format(nextFolloupDateCalendar.getTime()));
                            } else {
                                tvNextFolloupDate.setText("");
                                tvNextFolloupDate.setHint(R.string.text_nxtfollowupdate);
                                // Show Dialog here for below expected Date
                                showCustomDialog(SalesmanFollowUpActivity.this,
                                        getResources().getString(R.string.text_Alert),
                                        getResources().getString(R.string.text_below_expected_date),
                                        getResources().getString(R.string.text_Ok), "", "");
                            }

                        }
                    };
                    DatePickerDialog _date = new DatePickerDialog(SalesmanFollowUpActivity.this, toLsitener, mYear,
                            mMonth, mDay);
                    Date d = Calendar.getInstance().getTime();
                    // Same lower bound as the expected delivery picker, so the follow-up date can
                    // never be before today, whatever getBelowExpDate allows.
                    _date.getDatePicker().setMinDate(d.getTime());
                    _date.setTitle("");
                    _date.show();

                    _date.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Visited date picker. tvValidDate starts as today's date from CalendarUtils and is the
        // visited date sent by addFollowup.
        llVisitedDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {

                    mYear = visitedDateCalendar.get(Calendar.YEAR);
                    mMonth = visitedDateCalendar.get(Calendar.MONTH);
                    mDay = visitedDateCalendar.get(Calendar.DAY_OF_MONTH);

                    changeLocale("en");

                    DatePickerDialog.OnDateSetListener toLsitener = new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                            // Unlike the other two pickers, the calendar and text change only
                            // after the check passes. A rejected pick leaves the previous visited
                            // date and shows the TXT_VISITED_DATE_GREATER_LEAD_DATE alert.
                            boolean isNextFoolowUpDate = getGreaterLeadDate(year, monthOfYear, dayOfMonth);
                            if (isNextFoolowUpDate) {
                                visitedDateCalendar.set(Calendar.YEAR, year);
                                visitedDateCalendar.set(Calendar.MONTH, monthOfYear);
                                visitedDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                mYear = visitedDateCalendar.get(Calendar.YEAR);
                                mMonth = visitedDateCalendar.get(Calendar.MONTH);
                                mDay = visitedDateCalendar.get(Calendar.DAY_OF_MONTH);
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                tvValidDate.setText(simpleDateFormat.format(visitedDateCalendar.getTime()));
                            } else {
                                showCustomDialog(SalesmanFollowUpActivity.this, getString(R.string.ALERT),
                                        getString(R.string.TXT_VISITED_DATE_GREATER_LEAD_DATE), getString(R.string.OK),
                                        "", "");
                            }

                        }
                    };
                    DatePickerDialog _date = new DatePickerDialog(SalesmanFollowUpActivity.this, toLsitener, mYear,
                            mMonth, mDay);
                    Date d = Calendar.getInstance().getTime();
                    // The upper limit is now plus 3,600,000 ms (one hour), so today is the latest
                    // selectable day and future days are blocked.
                    _date.getDatePicker().setMaxDate(d.getTime() + 3600000);
                    _date.setTitle("");
                    _date.show();

                    _date.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {

                            // Restores the user's language after the "en" switch, the same way as
                            // the other two pickers.
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Fills the static lead details. This runs even when propId is 0 and the setup above was
        // skipped.
        if (leadsDO != null) {
            tvSalesmanName.setText(leadsDO.customerName);
            tvArea.setText(leadsDO.village + ", " + leadsDO.city);
            tvNumber.setText(leadsDO.propCode + "");
            tvLeadType.setText(leadsDO.leadLevel);
            tvLeadDate.setText(leadsDO.leadGendate);
            // With no stored next follow-up date, the last follow-up shows "NA" and the lead's
            // followupDate is shown as the next one. Otherwise the next date comes from
            // nextFollowupDate and the last from followupDate.
            if (leadsDO.nextFollowupDate.equals("")) {
                tvLastFollowUp.setText("NA");
                tvNextFollowUpDate.setText(leadsDO.followupDate);
            } else {
                // Keeps the first 10 characters, the length of a dd-MM-yyyy date, dropping
                // anything after it such as a time part.
                tvNextFollowUpDate.setText(leadsDO.nextFollowupDate.substring(0, 10));

                tvLastFollowUp.setText(leadsDO.followupDate);
            }
            tvModelNumber.setText(leadsDO.modelName);
            // The visited date starts at today in the format CalendarUtils.getCurrentDate produces
            // and changes only through the visited date picker.
            tvValidDate.setText(CalendarUtils.getCurrentDate());
            tvExpectedDelDate.setText(leadsDO.expDeliverydate);

            // Codes "H+" and "H" both show as Hot in red, "W" as Warm in yellow and "C" as Cold in
            // blue; any other code keeps its raw text and the layout's default colours.
            if (leadsDO.leadLevel.equalsIgnoreCase("H+") || leadsDO.leadLevel.equalsIgnoreCase("H")) {
                tvLeadType.setText("Hot");
                llLead.setBackgroundColor(getResources().getColor(R.color.tab_red));
                tvLeadType.setBackgroundDrawable(getResources().getDrawable(R.drawable.leadtype_bg_red));
            } else if (leadsDO.leadLevel.equalsIgnoreCase("W")) {
                tvLeadType.setText("Warm");
                llLead.setBackgroundColor(getResources().getColor(R.color.tab_yellow));
                tvLeadType.setBackgroundDrawable(getResources().getDrawable(R.drawable.leadtype_bg_yellow));
            } else if (leadsDO.leadLevel.equalsIgnoreCase("C")) {
                tvLeadType.setText("Cold");
                llLead.setBackgroundColor(getResources().getColor(R.color.tab_blue));
                tvLeadType.setBackgroundDrawable(getResources().getDrawable(R.drawable.leadtype_bg_blue));
            }
        }

        // Proceed and View All use the activity's own onClick; the other views use the anonymous
        // listeners above.
        tvProceed.setOnClickListener(this);
        tvViewAllDesc.setOnClickListener(this);
        llBaseMiddle.addView(llAddFollowUps);
    }

    /**
     * Handles the web responses started from initialize and addFollowup, and hides the loader for
     * both methods whatever the outcome.
     */
    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {
            // On success the dialog is tagged "AddFollowUp"; on error it has no tag, so the user
            // stays on the screen with the entered data.
            case WS_SCHEDULE_FOLLOWUP:
                if (!response.isError) {
                    String result = (String) response.data;
                    showCustomDialog(SalesmanFollowUpActivity.this, getString(R.string.TXT_SUCCESS),
                            getResources().getString(R.string.text_followp_set), getString(R.string.OK), "",
                            "AddFollowUp");

                } else {
                    showCustomDialog(SalesmanFollowUpActivity.this, getString(R.string.ALERT),
                            getResources().getString(R.string.text_followp_unset), getString(R.string.OK), "", "");

                }
                hideloader();
                break;
            // History result: the visit count is the list size, and a null list or an error shows
            // "0".
            case WS_GET_FOLLOWUP_DISCUSSION:
                if (!response.isError) {
                    arrHistoryDOs = (ArrayList<HistoryDO>) response.data;
                    if (arrHistoryDOs != null) {
                        tvNoofVisits.setText(arrHistoryDOs.size() + "");
                        if (!arrHistoryDOs.isEmpty()) {
                            // Overwrites the last follow-up text set in initialize with the
                            // FollowupDate of the list's final entry, only when the list has at
                            // least one entry.
                            tvLastFollowUp.setText(arrHistoryDOs.get(arrHistoryDOs.size() - 1).FollowupDate);
                        }
                    } else {
                        tvNoofVisits.setText("0");
                    }
                } else {
                    tvNoofVisits.setText("0");
                }
                hideloader();
                break;

            default:
                break;
        }
    }

    /**
     * Proceed checks the form in order: a next follow-up date must be chosen, then the discussion
     * must contain more than whitespace. Only then is the confirmation shown.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tvProceed:

                if (tvNextFolloupDate.getText().toString().equalsIgnoreCase("")) {
                    showCustomDialog(SalesmanFollowUpActivity.this, getString(R.string.ALERT),
                            getString(R.string.MSG_SELECT_FOLLOW_UP_DATE), getString(R.string.OK), "", "");
                } else if (etDiscussions.getText().toString().trim().equalsIgnoreCase("")) {
                    showCustomDialog(SalesmanFollowUpActivity.this, getString(R.string.ALERT),
                            getString(R.string.MSG_DISCUSSION_ENTER), getString(R.string.OK), "", "");
                } else {
                    // Reached only after the trimmed text was found non-empty. The confirmation
                    // dialog carries the tag "AddFollowup" and this activity as both button
                    // listeners, so Yes leads to OnButtonYesClick.
                    if (TextUtils.isEmpty(etDiscussions.getText().toString())) {
                        showCustomDialog(SalesmanFollowUpActivity.this, getString(R.string.ALERT),
                                getString(R.string.MSG_DISCUSSION_ENTER), getString(R.string.OK), "", "");

                    } else {
                        showCustomOverrideDialog(SalesmanFollowUpActivity.this,
                                getResources().getString(R.string.text_Alert),
                                getResources().getString(R.string.CONFIRM_ADD_FOLLOWUP),
                                getResources().getString(R.string.text_Yes),
                                getResources().getString(R.string.text_No), "AddFollowup", this, this);
                    }
                }
                break;
            // The full history screen opens only when a network connection is available and gets
            // the lead's propId under the extra "NpccId".
            case R.id.tvViewAllDesc:
                if (NetworkUtility.isNetworkConnectionAvailable(this)) {
                    Intent iFolloupHistory = new Intent(SalesmanFollowUpActivity.this, FollowUpHistoryActivity.class);
                    // leadsDO is read without a null check, so this path expects a lead to have
                    // been passed in the Intent.
                    iFolloupHistory.putExtra("NpccId", leadsDO.propId);
                    startActivity(iFolloupHistory);
                } else {
                    showCustomDialog(SalesmanFollowUpActivity.this, getString(R.string.ALERT),
                            getString(R.string.MSG_DISCUSSIONS_OFFLINE), getString(R.string.OK), "", "");
                }
                break;
        }

    }

    /**
     * Sends the visited, next follow-up and expected delivery date texts plus the discussion, with
     * dealer, company and user ids from preferences that default to 0. A true result means a
     * request was started and the reply comes back under WS_SCHEDULE_FOLLOWUP in dataRetreived.
     */
    private void addFollowup() {
        boolean isFollowUp = commonBL.scheduleFollowUp(leadsDO.propId, tvValidDate.getText().toString(),
                tvNextFolloupDate.getText().toString(), tvExpectedDelDate.getText().toString(),
                etDiscussions.getText().toString(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                preferences.getIntFromPreference(Preferences.USER_ID, 0));

        // A false result takes the offline path: the lead level is recalculated, the lead is
        // updated and the follow-up is saved through SalesManagerDA, and the same success dialog
        // is shown at once.
        if (isFollowUp) {
            showloader(getString(R.string.LOADER_MSG_SCHEDULING_FOLLOWUP));
        } else {
            // Offline starts here
            // Date Difference Code Goes here
            int diffInDays = CalendarUtils.diffOfTwoDate(CalendarUtils.getCurrentDate(),
                    tvExpectedDelDate.getText().toString());
            // A gap of 10 days or less gives "H"; 11 to 999 days take the level from
            // SalesmanDA.getLeadLevel; 1000 or more give "C" without the lookup. For example, 30
            // days goes to the lookup and 1200 days becomes Cold.
            if (diffInDays > 10) {
                if (diffInDays < 1000) {
                    // Calculate LeadLevel Here
                    FollowUpDO followUpDO = new SalesmanDA().getLeadLevel(diffInDays);
                    mLeadLevel = followUpDO.Code;
                    mLeadLevelName = followUpDO.Name;
                } else {
                    mLeadLevel = "C";
                    mLeadLevelName = "Cold";
                }
            } else {
                mLeadLevel = "H";
                mLeadLevelName = "Hot";
            }

            // Two separate writes: updateAddFollowUp stores the next follow-up date, the new level
            // code and the expected delivery date for the lead, then saveAddFollowUp stores the
            // follow-up entry with the visited date and discussion text.
            new SalesManagerDA().updateAddFollowUp(leadsDO.propId, tvNextFolloupDate.getText().toString(), mLeadLevel,
                    tvExpectedDelDate.getText().toString());
            new SalesManagerDA().saveAddFollowUp(leadsDO.propId, tvValidDate.getText().toString(),
                    tvNextFolloupDate.getText().toString(), tvExpectedDelDate.getText().toString(),
                    etDiscussions.getText().toString());
            // Uses the same "AddFollowUp" tag as the online success in dataRetreived, so both
            // paths end with the same dialog.
            showCustomDialog(SalesmanFollowUpActivity.this, getString(R.string.TXT_SUCCESS),
                    getResources().getString(R.string.text_followp_set), getString(R.string.OK), "", "AddFollowUp");

        }

    }

    /**
     * Accepts a next follow-up date that is not before the lead generation instant and falls on or
     * before the expected delivery day. The picked day keeps the current time of day, so only the
     * expected-day case needs the separate field comparison below.
     */
    public boolean getBelowExpDate(int Year, int Month, int Day) {

        // Only year, month and day are set, so the picked day carries the current clock time into
        // the comparisons.
        Calendar _cal = Calendar.getInstance();
        _cal.set(Calendar.YEAR, Year);
        _cal.set(Calendar.MONTH, Month);
        _cal.set(Calendar.DAY_OF_MONTH, Day);

        Date sel = _cal.getTime();
        Date leadGeneratedDate = leadGeneraatedCalender.getTime();
        Date expected_date = expectedDate.getTime();

        // Rejects days before lead generation first. A picked day equal to the expected day is
        // then accepted by comparing year, month and day, because its time of day may be later
        // than expectedDate's and before() alone would refuse it.
        if (sel.before(leadGeneratedDate)) {
            return false;
        } else if (expected_date.getYear() == sel.getYear() && expected_date.getMonth() == sel.getMonth()
                && expected_date.getDate() == sel.getDate()) {
            return true;
        } else if (sel.before(expected_date)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Accepts a visited date only when the lead generation instant is strictly earlier than the
     * picked day, which carries the current time of day.
     */
    public boolean getGreaterLeadDate(int Year, int Month, int Day) {
        Calendar _cal = Calendar.getInstance();
        _cal.set(Calendar.YEAR, Year);
        _cal.set(Calendar.MONTH, Month);
        _cal.set(Calendar.DAY_OF_MONTH, Day);

        Date sel = _cal.getTime();
        Date leadGeneratedDate = leadGeneraatedCalender.getTime();

        // Both dates include time of day, so the result for the lead generation day itself depends
        // on the clock time of each calendar rather than only on the day.
        if (leadGeneratedDate.before(sel)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Receives the tag of the confirmed dialog. The comparison ignores case, and only
     * "AddFollowup" triggers a submission.
     */
    @Override
    public void OnButtonYesClick(String method) {

        // This is the only caller of addFollowup, so a follow-up is sent or saved only after the
        // user confirms.
        if (method.equalsIgnoreCase("AddFollowup")) {
            addFollowup();
        }
    }

    /**
     * The No button has no action; closing the confirmation leaves the form unchanged.
     */
    @Override
    public void OnButtonNoClick(String method) {

    }
}
