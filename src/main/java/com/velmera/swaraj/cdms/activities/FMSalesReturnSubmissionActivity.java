/*
 * Shows one farm-machinery sale, taken from the launching intent, and lets the user file a sales
 * return for it with remarks and a return date. initialize builds the screen and sets the
 * language, initUI finds the views, and loadData fills them and picks the mode from the record's
 * status: a new request form, a read-only record with Print, or an editable form again when
 * getTM_Status_Code() is 3. Submit asks for confirmation first. OnButtonYesClick then sends the
 * request through CommonBL, and dataRetreived handles the reply for WS_SUBMIT_FM_FOR_RETURN. The
 * success dialog's callback id brings control back to OnButtonYesClick, which closes the screen
 * with RESULT_OK.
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
import android.view.ViewGroup;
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

public class FMSalesReturnSubmissionActivity extends BaseActivity implements View.OnClickListener,
		DataListener, OnButtonYesClickListner, OnButtonNoClickListner {
	TractorModel selectedItem;
	private View view;
	private Preferences preferences;
	private CommonBL commonBL;
	private TextView txtCustomerName, txtfatherName, txtVillage, txtDate, txtPhone, txtModel,
			txtModelColor, txtChassisNo, txtEngNo, txtRemarks, txtHeader;
	Button btnSubmit, btnPrint;
	LinearLayout llAddRemarks, llDate;
	EditText edtRemarks;
	/**
	 * Callback id passed to the confirmation dialog, so OnButtonYesClick can tell a confirmed
	 * submit apart from the ALERT_CALLBACK_EXIT success dialog.
	 */
	String ALERT_CALLBACK_CONFIRMATION_MSG = "ALERT_CALLBACK_CONFIRMATION_MSG";
	private static final String ALERT_CALLBACK_EXIT = "Exit";
	DateTimeFormatter formatter;
	private Calendar toCalender;
	/**
	 * Start date for the date picker, read again from toCalender each time the picker opens, so a
	 * date picked earlier becomes the next starting point.
	 */
	private int toYear, toMonth, toDay;
	int CONST_STATUS_TYPE_PENDING = 1;
	int CONST_STATUS_TYPE_APPROVED = 2;
	int CONST_STATUS_TYPE_REJECTED = 3;

	@Override
	public void initialize() {
		llBaseHeader.setVisibility(View.GONE);
		llBaseArrowHeader.setVisibility(View.VISIBLE);
		tvBaseArrowTitle.setText(getResources().getString(R.string.TITLE_FM_SALES_RETURN));
		llFloatingMenu.setVisibility(View.GONE);
		ivNotification.setVisibility(View.VISIBLE);
		ivNotificationArrow.setVisibility(View.VISIBLE);
		llBadge.setVisibility(View.VISIBLE);
		llArrowBadge.setVisibility(View.VISIBLE);
		setDrawerEnabled(false);
		// The inflated layout is kept in view because initUI and loadData look up every widget
		// through it.
		view = inflater.inflate(R.layout.layout_fm_sales_return_submission, null);
		preferences = new Preferences(this);
		commonBL = new CommonBL(this, this);
		formatter = DateTimeFormatter.getInstance(this);
		String languageCode=preferences.getStringFromPreference(Preferences.LANG_SEL_ID, "");
		// English is applied first and then the language saved under LANG_SEL_ID, so the screen
		// falls back to English when the saved value is empty or unknown.
		changeLocale("en");
		changeLocale(loadData(StringUtils.getInt(languageCode)));
		initUI();
		llBaseMiddle.addView(view, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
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
		// Runs last because it writes into the widgets found above.
		loadData();
	}

	private void loadData() {
		toCalender = Calendar.getInstance();
		toYear = toCalender.get(Calendar.YEAR);
		toMonth = toCalender.get(Calendar.MONTH);
		toDay = toCalender.get(Calendar.DAY_OF_MONTH);
		txtDate.setText(CalendarUtils.getCurrentDate());
		// The launching intent must carry a TractorModel under SELECTED_ITEM, since every field
		// below and the later submit read from selectedItem.
		selectedItem = (TractorModel) getIntent().getExtras().getSerializable(Extras.SELECTED_ITEM.name());
		txtCustomerName.setText(selectedItem.getCustomerName());
		txtfatherName.setText(selectedItem.getFatherName());
		txtVillage.setText(selectedItem.getVillage());
		txtPhone.setText(selectedItem.getPhone());
		txtModel.setText(selectedItem.getModelName());
		txtModelColor.setText(selectedItem.getColor());
		txtChassisNo.setText(selectedItem.getChassis_no());
		// A missing engine number shows as "N/A" instead of a blank field.
		txtEngNo.setText(TextUtils.isEmpty(selectedItem.getEngNo()) ? "N/A" : selectedItem.getEngNo());
		tvBaseArrowTitle.setText(getResources().getString(R.string.TITLE_FM_SALES_RETURN));
		// A non-empty status shows an existing return, so Submit is swapped for Print and the
		// stored return date and remarks are shown instead of the input field.
		if (!TextUtils.isEmpty(selectedItem.getStatus())) {
			String i[] = null;
			String status = selectedItem.getStatus();
			if (selectedItem.getStatusCode() == CONST_STATUS_TYPE_APPROVED) {
				// Splits the status on each "by", for example "Approved by Ram" gives "Approved "
				// and " Ram", so that the name part can be coloured apart below.
				i = status.split("by");
				txtHeader.setTextColor(getResources().getColor(R.color.tab_green));
				txtHeader.setVisibility(View.VISIBLE);
			}
			else if (selectedItem.getStatusCode() == CONST_STATUS_TYPE_REJECTED) {
				i = status.split("by");
				txtHeader.setTextColor(getResources().getColor(R.color.tab_red));
				txtHeader.setVisibility(View.VISIBLE);

			}
			else{
				// Any other status code leaves i as null and hides the header, so the plain-status
				// branch below sets text on a hidden view.
				txtHeader.setTextColor(getResources().getColor(R.color.lightblack));
				txtHeader.setVisibility(View.GONE);
			}
			btnSubmit.setVisibility(View.GONE);
			btnPrint.setVisibility(View.VISIBLE);
			txtRemarks.setVisibility(View.VISIBLE);
			// The stored return date arrives in the server return format and is converted to the
			// local display format.
			txtDate.setText(formatter.formatDate(
					formatter.SERVER_DATE_FORMAT_RETURNS,
					selectedItem.getSalesReturnDate(), formatter.LOCAL_DATE_FORMAT));
			// Stored remarks are shown read-only unless getTM_Status_Code() is 3, which goes to
			// the branch below even when remarks exist.
			if (!TextUtils.isEmpty(selectedItem.getRemarks()) &&selectedItem.getTM_Status_Code()!=3) {
				llAddRemarks.setVisibility(View.VISIBLE);
				txtRemarks.setVisibility(View.VISIBLE);
				edtRemarks.setVisibility(View.GONE);
				txtRemarks.setText(selectedItem.getRemarks());
			} else  if(selectedItem.getTM_Status_Code()==3){
				// With code 3 the screen turns back into an input form: today's date, editable
				// remarks, a clickable date and Submit in place of Print.
				txtDate.setText(CalendarUtils.getCurrentDate());
				llAddRemarks.setVisibility(View.VISIBLE);
				txtRemarks.setVisibility(View.GONE);
				edtRemarks.setVisibility(View.VISIBLE);
				edtRemarks.setEnabled(true);
				llDate.setOnClickListener(this);
				txtDate.setOnClickListener(this);
				btnPrint.setVisibility(View.GONE);
				btnSubmit.setVisibility(View.VISIBLE);
			}
			else {
				llAddRemarks.setVisibility(View.GONE);
			}

			// Only the first two pieces are used, so "Approved by Ram" becomes "Approved " + "by"
			// + " Ram", with " Ram" in light black over the header colour set above.
			if (i != null && i.length > 1) {
				SpannableStringBuilder builder = new SpannableStringBuilder();
				Spannable word = new SpannableString(i[1]);
				word.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.lightblack)), 0,
						i[1].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				builder.append(i[0]);
				builder.append("by");
				builder.append(word);
				txtHeader.setText(builder, TextView.BufferType.SPANNABLE);
			} else {
				txtHeader.setText(selectedItem.getStatus());
			}

		} else {
			// No status means no return exists yet, so the form opens editable with today's date
			// and a date picker.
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
			case R.id.btnPrint:
				String PRINT_AVAILABLE_SSON=getResources().getString(R.string.PRINT_AVAILABLE_SOON);
				showCustomDialog(this, getString(R.string.ALERT),
						PRINT_AVAILABLE_SSON, getString(R.string.OK), "",
						"");
				break;
			case R.id.btnSubmit:
				// Remarks are compared after trimming, so input of only spaces shows the
				// empty-remarks alert instead of the confirmation.
				if(!TextUtils.isEmpty(edtRemarks.getText().toString().trim()))
				{
					String text_Alert=getResources().getString(R.string.text_Alert);
					String CONFIRMATION_MSG=getResources().getString(R.string.FM_RETURN_CONFIRMATION_MSG);
					String text_YES=getResources().getString(R.string.text_Yes);
					String text_NO=getResources().getString(R.string.text_No);
					showCustomOverrideDialog(this,text_Alert,
							CONFIRMATION_MSG, text_YES, text_NO,
							ALERT_CALLBACK_CONFIRMATION_MSG, this, this);
				}
				else
				{
					String EMPTY_REMARKS_MSG=getResources().getString(R.string.EMPTY_REMARKS_MSG);
					showCustomDialog(this, getString(R.string.ALERT),
							EMPTY_REMARKS_MSG, getString(R.string.OK), "",
							"");
				}
				break;
			case R.id.llDate:
			case R.id.txtDate:
			try {
				// The picker opens on the date last chosen, because onDateSet writes into the same
				// toCalender.
				toYear = toCalender.get(Calendar.YEAR);
				toMonth = toCalender.get(Calendar.MONTH);
				toDay = toCalender.get(Calendar.DAY_OF_MONTH);
				DatePickerDialog datePicker = new DatePickerDialog(this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
												  int monthOfYear, int dayOfMonth) {

								toCalender.set(Calendar.YEAR, year);
								toCalender.set(Calendar.MONTH, monthOfYear);
								toCalender.set(Calendar.DAY_OF_MONTH,
										dayOfMonth);
								SimpleDateFormat sdf = new SimpleDateFormat(
										"dd-MM-yyyy", Locale.US);
								// The picked date is written as dd-MM-yyyy with a US locale, so
								// the digits do not depend on the user's language setting.
								txtDate.setText(sdf.format(toCalender
										.getTime()));

							}

						}, toYear, toMonth, toDay);
				Date today=Calendar.getInstance().getTime();
				datePicker.getDatePicker().setMaxDate(today.getTime()+3600000);
				Date minDate=new Date();
				// The earliest date starts from the delivery date plus one hour (3600000 ms).
				Date invoicedate=formatter.returnDate(selectedItem.getDeliveryDate(), formatter.SERVER_DATE_FORMAT_RETURNS);
				minDate.setTime(invoicedate.getTime()+3600000);
				Calendar c=Calendar.getInstance();
				Calendar refereceDate=Calendar.getInstance();
				// Reference point is the 11th of the current month, at the current time of day.
				refereceDate.set(Calendar.DATE,11);
				// When today counts as before the 11th, dates back to the 1st of the previous
				// month are allowed. For example, on the 5th of March the floor is the 1st of
				// February, or the delivery date plus one hour if that is later.
				if (formatter.isDateLess(Calendar.getInstance().getTime(),
						refereceDate.getTime())) {
					c.set(Calendar.DATE, 1);
					// In January this sets month -1, which the lenient Calendar rolls over to
					// December of the previous year.
					c.set(Calendar.MONTH, Calendar.getInstance().get(Calendar.MONTH)-1);
					if(formatter.isDateLess(minDate, c.getTime())){
						datePicker.getDatePicker().setMinDate(c.getTimeInMillis());
					}
					else
					{
						datePicker.getDatePicker().setMinDate(minDate.getTime());
					}

				}
				else{
					// From the 11th on, the floor is the 1st of the current month, or the
					// delivery-based minimum if that is later.
					c.set(Calendar.DATE, 1);
					if(formatter.isDateLess(minDate, c.getTime())){
						datePicker.getDatePicker().setMinDate(c.getTimeInMillis());
					}
					else
					{
						datePicker.getDatePicker().setMinDate(minDate.getTime());
					}
				}
				datePicker.setTitle("");
				//Settting max date to current date
				datePicker.getDatePicker().setMaxDate(new Date().getTime());
				datePicker.show();

				datePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						// The saved language locale is applied again when the picker closes.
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
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void dataRetreived(Response response) {
		super.dataRetreived(response);
		switch (response.method) {
			case WS_SUBMIT_FM_FOR_RETURN:
				// On success the dialog carries ALERT_CALLBACK_EXIT, so pressing OK ends the
				// screen through OnButtonYesClick. On error, response.data is shown as the message
				// text.
				if (!response.isError) {
					String Success=getResources().getString(R.string.text_Success);
					String FR_RETURN_SUCCESS_MSG=getResources().getString(R.string.SALES_RETURN_SUCCESS);
					String OK=getResources().getString(R.string.OK);
					showCustomOverrideDialog(this,Success,
							FR_RETURN_SUCCESS_MSG, OK, "",
							ALERT_CALLBACK_EXIT, this, this);
				} else {
					String text_Alert=getResources().getString(R.string.text_Alert);
					showCustomDialog(this,
							text_Alert, (String) response.data, getString(R.string.OK), "",
							"");
				}
				// The loader is hidden on both outcomes, after the dialog has been queued.
				hideloader();
				break;
			default:
				break;
		}
	}

	@Override
	public void OnButtonYesClick(String callBackId) {
		if (callBackId.equalsIgnoreCase(ALERT_CALLBACK_CONFIRMATION_MSG)) {
			// The date field is converted from the local display format into the format the
			// request sends.
			String date = formatter.formatDate(formatter.LOCAL_DATE_FORMAT, txtDate.getText().toString().trim(), formatter.LOCAL_DATE_FORMAT_NEW);
			// Dealer, company and user ids fall back to 0 when not stored. The loader shows only
			// when submitFMReturnRequest returns true, and its reply arrives in dataRetreived.
			if (commonBL.submitFMReturnRequest(
					selectedItem.getChassis_no(), edtRemarks.getText().toString().trim(), date, selectedItem.getCustomerID(),
					preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
					preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
					preferences.getIntFromPreference(Preferences.USER_ID, 0),selectedItem.isSaleReturn())) {
				showloader(getResources().getString(R.string.LOADNING_MSG));
			}
		}else if(callBackId.equalsIgnoreCase(ALERT_CALLBACK_EXIT))
		{
			// Reached from the success dialog, so the caller receives RESULT_OK only after a
			// successful return.
			setResult(RESULT_OK);
			finish();
		}


	}

	@Override
	public void OnButtonNoClick(String callBackId) {
	}
}
