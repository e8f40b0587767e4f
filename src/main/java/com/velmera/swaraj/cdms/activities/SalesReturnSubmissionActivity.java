/*
 * Shows a sold tractor's details, taken from the intent, and lets the user file a sales return
 * with remarks and a return date. loadData fills the fields from the TractorModel and picks a mode
 * from its status: editable with submit, or read-only with print. onClick checks that remarks are
 * not blank, asks for confirmation, or opens a date picker bounded by the delivery date and the
 * current month. OnButtonYesClick sends the request through CommonBL, and dataRetreived shows the
 * outcome. Confirming the success dialog finishes with RESULT_OK, while back press finishes with
 * RESULT_CANCELED.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.TractorModel;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SalesReturnSubmissionActivity extends BaseActivity implements View.OnClickListener, DataListener, OnButtonYesClickListner, OnButtonNoClickListner {
    private View view;
    private TextView txtHeader, txtCustomerName, txtfatherName, txtVillage, txtDate, txtPhone;
    private TextView txtModel, txtModelColor, txtChassisNo, txtEngNo, txtRemarks;

    /**
     * Callback tags are compared case-insensitively in OnButtonYesClick to tell the confirmation
     * dialog from the success dialog.
     */
    String ALERT_CALLBACK_CONFIRMATION_MSG = "ALERT_CALLBACK_CONFIRMATION_MSG";
    private static final String ALERT_CALLBACK_EXIT = "Exit";
    Button btnSubmit, btnPrint;
    DateTimeFormatter formatter;
    private CommonBL commonBL;
    LinearLayout llAddRemarks, llDate;
    EditText edtRemarks;
    TractorModel selectedItem;

    private int toYear, toMonth, toDay;
    /**
     * Holds the chosen return date; the picker opens on it and onDateSet writes back into it, so
     * reopening the picker shows the last choice.
     */
    private Calendar toCalender;

    /**
     * Compared with getStatusCode(): 2 colours the header green, 3 red, and any other value hides
     * the header.
     */
    int CONST_STATUS_TYPE_PENDING = 1;
    int CONST_STATUS_TYPE_APPROVED = 2;
    int CONST_STATUS_TYPE_REJECTED = 3;
    private Preferences preferences;

    @Override
    public void initialize() {

        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.TITLE_SALES_RETURN));
        llFloatingMenu.setVisibility(View.GONE);
        ivNotification.setVisibility(View.VISIBLE);
        ivNotificationArrow.setVisibility(View.VISIBLE);
        llBadge.setVisibility(View.VISIBLE);
        llArrowBadge.setVisibility(View.VISIBLE);
        setDrawerEnabled(false);

        view = inflater.inflate(R.layout.layout_sales_return_submission, null);
        preferences = new Preferences(this);
        commonBL = new CommonBL(this, this);
        formatter = DateTimeFormatter.getInstance(this);
        // The locale is first set to English and then to the one derived from the saved language
        // id; an empty or missing id is passed through StringUtils.getInt before lookup.
        changeLocale("en");
        changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
        initUI();
        llBaseMiddle.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

    }

    private void initUI() {

        txtHeader = (TextView) view.findViewById(R.id.txtHeader);
        txtCustomerName = (TextView) view.findViewById(R.id.txtCustomerName);
        txtfatherName = (TextView) view.findViewById(R.id.txtfatherName);
        txtVillage = (TextView) view.findViewById(R.id.txtVillage);
        txtDate = (TextView) view.findViewById(R.id.txtDate);
        txtPhone = (TextView) view.findViewById(R.id.txtPhone);
        txtModel = (TextView) view.findViewById(R.id.txtModel);
        txtModelColor = (TextView) view.findViewById(R.id.txtModelColor);
        txtChassisNo = (TextView) view.findViewById(R.id.txtChassisNo);
        txtEngNo = (TextView) view.findViewById(R.id.txtEngNo);
        txtRemarks = (TextView) view.findViewById(R.id.txtRemarks);
        btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        btnPrint = (Button) view.findViewById(R.id.btnPrint);
        llAddRemarks = (LinearLayout) view.findViewById(R.id.llAddRemarks);
        llDate = (LinearLayout) view.findViewById(R.id.llDate);
        edtRemarks = (EditText) view.findViewById(R.id.edtRemarks);

        btnSubmit.setOnClickListener(this);
        btnPrint.setOnClickListener(this);

        llAddRemarks.setVisibility(View.VISIBLE);

        // Runs after every view is bound, because loadData writes into these views and attaches
        // listeners to them.
        loadData();
    }


    private void loadData() {
        // The picker's starting date is today until the user picks another.
        toCalender = Calendar.getInstance();
        toYear = toCalender.get(Calendar.YEAR);
        toMonth = toCalender.get(Calendar.MONTH);
        toDay = toCalender.get(Calendar.DAY_OF_MONTH);
        txtDate.setText(CalendarUtils.getCurrentDate());
        // Requires extras carrying a serialized TractorModel under SELECTED_ITEM; every later
        // field and the submit call read from selectedItem.
        selectedItem = (TractorModel) getIntent().getExtras().getSerializable(Extras.SELECTED_ITEM.name());
        txtCustomerName.setText(selectedItem.getCustomerName());
        txtfatherName.setText(selectedItem.getFatherName());
        txtVillage.setText(selectedItem.getVillage());
        txtPhone.setText(selectedItem.getPhone());
        txtModel.setText(selectedItem.getModelName());
        txtModelColor.setText(selectedItem.getColor());
        txtChassisNo.setText(selectedItem.getChassis_no());
        txtEngNo.setText(selectedItem.getEngNo());

        tvBaseArrowTitle.setText(getResources().getString(R.string.TITLE_SALES_RETURN));
        // A non-empty status selects the read-only layout with print instead of submit; an empty
        // status falls to the else branch, where remarks and date are editable.
        if (!TextUtils.isEmpty(selectedItem.getStatus())) {

            String statusText = selectedItem.getStatus();
            String[] mSplited = null;
            if (selectedItem.getStatusCode() == CONST_STATUS_TYPE_APPROVED) {
                // split takes a regex and cuts at every "by". For example, "Approved by X" gives
                // ["Approved ", " X"]; only the first two parts are used later, so text after a
                // second "by" is dropped.
                mSplited = statusText.split("by");
                txtHeader.setTextColor(getResources().getColor(R.color.tab_green));
                txtHeader.setVisibility(View.VISIBLE);
            } else if (selectedItem.getStatusCode() == CONST_STATUS_TYPE_REJECTED) {
                mSplited = statusText.split("by");
                txtHeader.setTextColor(getResources().getColor(R.color.tab_red));
                txtHeader.setVisibility(View.VISIBLE);
            } else {
                txtHeader.setTextColor(getResources().getColor(R.color.lightblack));
                txtHeader.setVisibility(View.GONE);
            }
            btnSubmit.setVisibility(View.GONE);
            btnPrint.setVisibility(View.VISIBLE);
            txtRemarks.setVisibility(View.VISIBLE);
            // The stored return date is converted from the server returns format to the local
            // display format.
            txtDate.setText(formatter.formatDate(formatter.SERVER_DATE_FORMAT_RETURNS, selectedItem.getSalesReturnDate(), formatter.LOCAL_DATE_FORMAT));

            // Existing remarks are shown read-only unless TM_Status_Code is 3. Code 3 reopens
            // editing with today's date, the date picker and submit in place of print. With no
            // remarks and any other code, the remarks section is hidden.
            if (!TextUtils.isEmpty(selectedItem.getRemarks()) && selectedItem.getTM_Status_Code() != 3) {
                llAddRemarks.setVisibility(View.VISIBLE);
                txtRemarks.setVisibility(View.VISIBLE);
                edtRemarks.setVisibility(View.GONE);
                txtRemarks.setText(selectedItem.getRemarks());
            } else if (selectedItem.getTM_Status_Code() == 3) {
                txtDate.setText(CalendarUtils.getCurrentDate());
                llAddRemarks.setVisibility(View.VISIBLE);
                txtRemarks.setVisibility(View.GONE);
                edtRemarks.setVisibility(View.VISIBLE);
                edtRemarks.setEnabled(true);
                llDate.setOnClickListener(this);
                txtDate.setOnClickListener(this);
                btnPrint.setVisibility(View.GONE);
                btnSubmit.setVisibility(View.VISIBLE);
            } else {
                llAddRemarks.setVisibility(View.GONE);
            }


            // The header is rebuilt as prefix + "by" + rest. Only the rest gets the lightblack
            // span, so the prefix keeps the green or red set above. For other status codes
            // mSplited stays null, and the plain status is set on the hidden header.
            if (mSplited != null && mSplited.length > 1) {

                SpannableStringBuilder builder = new SpannableStringBuilder();
                Spannable statusPending = new SpannableString(mSplited[1]);
                statusPending.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.lightblack)), 0, mSplited[1].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(mSplited[0]);
                builder.append("by");
                builder.append(statusPending);
                txtHeader.setText(builder, TextView.BufferType.SPANNABLE);
            } else {
                txtHeader.setText(selectedItem.getStatus());
            }
        } else {
            btnSubmit.setVisibility(View.VISIBLE);
            btnPrint.setVisibility(View.GONE);
            txtRemarks.setVisibility(View.GONE);
            edtRemarks.setEnabled(true);
            txtDate.setOnClickListener(this);
            llDate.setOnClickListener(this);

        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                // Remarks that are empty or only whitespace are refused; the confirmation's Yes
                // comes back to OnButtonYesClick with ALERT_CALLBACK_CONFIRMATION_MSG.
                if (!TextUtils.isEmpty(edtRemarks.getText().toString().trim())) {
                    showCustomOverrideDialog(this, this.getResources().getString(R.string.text_Alert), this.getResources().getString(R.string.TRACTOR_RETURN_CONFIRMATION_MSG), getResources().getString(R.string.text_Yes)
                            , getResources().getString(R.string.text_No), ALERT_CALLBACK_CONFIRMATION_MSG, this, this);
                } else {
                    showCustomDialog(this, getString(R.string.ALERT), getResources().getString(R.string.EMPTY_REMARKS_MSG), getString(R.string.OK), "", "");
                }
                break;

            case R.id.btnPrint:
                showCustomDialog(this, getString(R.string.ALERT), getResources().getString(R.string.PRINT_AVAILABLE_SOON), getString(R.string.OK), "", "");
                break;
            case R.id.llDate:
            case R.id.txtDate:
                try {
                    toYear = toCalender.get(Calendar.YEAR);
                    toMonth = toCalender.get(Calendar.MONTH);
                    toDay = toCalender.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            toCalender.set(Calendar.YEAR, year);
                            toCalender.set(Calendar.MONTH, monthOfYear);
                            toCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            // The chosen date is written back to txtDate as dd-MM-yyyy in the US
                            // locale, whatever locale the screen is using.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            txtDate.setText(simpleDateFormat.format(toCalender.getTime()));
                        }
                    }, toYear, toMonth, toDay);

                    Date currentDate = Calendar.getInstance().getTime();
                    dialog.getDatePicker().setMaxDate(currentDate.getTime() + (1000 * 60 * 60));
                    Date firstDate = new Date();
                    // The delivery date plus one hour is the other candidate for the earliest
                    // selectable date.
                    firstDate.setTime(formatter.returnDate(selectedItem.getDeliveryDate(),formatter.SERVER_DATE_FORMAT_RETURNS).getTime() + (1000 * 60 * 60));
                    Calendar secondDate = Calendar.getInstance();
                    secondDate.set(Calendar.DAY_OF_MONTH, 11);
                    secondDate = Calendar.getInstance();
                    Calendar firstCalDate = Calendar.getInstance();
                    secondDate.set(Calendar.DAY_OF_MONTH, 11);
                    // Before the 11th the earliest date is the 1st of the previous month, otherwise the 1st of this month,
                    // but never earlier than the delivery date.
                    if (formatter.isDateLess(Calendar.getInstance().getTime(), secondDate.getTime())) {
                        secondDate.set(Calendar.DAY_OF_MONTH, 1);
                        // Example: on 5 March the bound becomes 1 February. In January the month
                        // becomes -1, which the lenient Calendar resolves to December of the
                        // previous year. The time of day is kept from getInstance.
                        secondDate.set(Calendar.MONTH, Calendar.getInstance().get(Calendar.MONTH) - 1);
                        if (formatter.isDateLess(firstDate, secondDate.getTime())) {
                            dialog.getDatePicker().setMinDate(secondDate.getTimeInMillis());
                        } else
                            dialog.getDatePicker().setMinDate(firstDate.getTime());
                    } else {
                        // From the 11th onward only the day changes, giving the 1st of the current
                        // month.
                        secondDate.set(Calendar.DAY_OF_MONTH, 1);
                        if (formatter.isDateLess(firstDate, secondDate.getTime()))
                            dialog.getDatePicker().setMinDate(secondDate.getTimeInMillis());
                        else
                            dialog.getDatePicker().setMinDate(firstDate.getTime());
                    }
                    dialog.setTitle("");
                    // This is the last max-date call, so the latest selectable date is the moment
                    // the picker opens.
                    dialog.getDatePicker().setMaxDate((new Date()).getTime());
                    dialog.show();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // Closing the picker reapplies the saved-language locale, the same way
                            // initialize does.
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // No request is sent on back; only the success dialog's confirmation returns RESULT_OK.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void dataRetreived(Response response) {
        // The base handler runs first for every response, before the submit case is checked here.
        super.dataRetreived(response);
        switch (response.method) {
            case WS_SUBMIT_TRACTOR_FOR_RETURN:
                if (!response.isError) {
                    // The success dialog carries ALERT_CALLBACK_EXIT, so its OK button reaches
                    // OnButtonYesClick and closes the screen with RESULT_OK.
                    showCustomOverrideDialog(this, this.getResources().getString(R.string.text_Success), this.getResources().getString(R.string.SALES_RETURN_SUCCESS), getResources().getString(R.string.OK)
                            , "", ALERT_CALLBACK_EXIT, this, this);
                } else {
                    showCustomDialog(this, this.getResources().getString(R.string.text_Alert),
                            (String) response.data, getString(R.string.OK), "", "");
                }
                hideloader();
                break;
        }
    }

    @Override
    public void OnButtonNoClick(String CallBackFrom) {

    }

    @Override
    public void OnButtonYesClick(String CallBackFrom) {
        if (CallBackFrom.equalsIgnoreCase(ALERT_CALLBACK_CONFIRMATION_MSG)) {
            // The displayed date is converted from LOCAL_DATE_FORMAT to LOCAL_DATE_FORMAT_NEW
            // before sending; remarks are trimmed as they were when checked in onClick.
            String paraSelectedTractorDate = formatter.formatDate(formatter.LOCAL_DATE_FORMAT, txtDate.getText().toString().trim(), formatter.LOCAL_DATE_FORMAT_NEW);
            // The loader is shown only when the request is accepted; the reply arrives in
            // dataRetreived as WS_SUBMIT_TRACTOR_FOR_RETURN.
            if (commonBL.submitTractorReturnRequest(selectedItem.getChassis_no(), edtRemarks.getText().toString().trim(), paraSelectedTractorDate, selectedItem.getCustomerID(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0), selectedItem.isSaleReturn())) {
                showloader(getResources().getString(R.string.LOADNING_MSG));
            }
        } else if (CallBackFrom.equalsIgnoreCase(ALERT_CALLBACK_EXIT)) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
