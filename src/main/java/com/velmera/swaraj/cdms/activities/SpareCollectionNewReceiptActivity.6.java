package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Screen for entering a spare-parts collection receipt. Each payment mode (cheque, DD, credit
 * card, NEFT/RTGS) has its own set of fields and its own validator below.
 */
public class SpareCollectionNewReceiptActivity extends BaseActivity implements View.OnClickListener, OnButtonYesClickListner, OnButtonNoClickListner, DataListener {
	
	private Calendar c;
	private Dialog dialog;
	/**
	 * These hold today's date when a picker opens. They are the picker's starting values and are
	 * not read back after selection.
	 */
	private int mYear, mMonth, mDay;
	private TextView tvInvoiceDate, tvChequeDate, tvBankName, tvDDDate, tvDDBankName, tvCCDate, tvCCBankName, tvNRDate, tvNRBankName;
	private EditText etChequeNumber, etChequeAmountReceived, etBankLocation, etDDNumber, etDDAmountReceived, etDDBankLocation, etCCNumber, etCCBankLocation, etCCAmountReceived, etNRNumber, etNRBankLocation, etNRAmountReceived;
	private Calendar salesTermCalender;
	
	/**
	 * Fields are checked in screen order, and the first empty one produces the only alert. Only
	 * the empty string fails, so whitespace-only input passes. hideloader runs first so the
	 * progress loader does not stay over the alert. The other validators follow the same pattern.
	 */
	private boolean chequeValidate() {
		if (etChequeNumber.getText().toString().equalsIgnoreCase("")) {
			hideloader();
			showCollectionsDialog(SpareCollectionNewReceiptActivity.this,
				getString(R.string.ALERT),
				getString(R.string.MSG_ENTER_CHEQUE_NUMBER),
				getString(R.string.OK), "", "");
			
			return false;
		} else if (tvChequeDate.getText().toString().equalsIgnoreCase("")) {
			hideloader();
			showCollectionsDialog(SpareCollectionNewReceiptActivity.this,
				getString(R.string.ALERT),
				getString(R.string.MSG_SELECT_CHEQUE_PAYMENT_DATE),
				getString(R.string.OK), "", "");
			
			return false;
		} else if (tvBankName.getText().toString().equalsIgnoreCase("")) {
			hideloader();
			showCollectionsDialog(SpareCollectionNewReceiptActivity.this,
				getString(R.string.ALERT),
				getString(R.string.MSG_SELECT_CHEQUE_BANK_NAME),
				getString(R.string.OK), "", "");
			
			return false;
		} else if (etBankLocation.getText().toString().equalsIgnoreCase("")) {
			hideloader();
			showCollectionsDialog(SpareCollectionNewReceiptActivity.this,
				getString(R.string.ALERT),
				getString(R.string.MSG_SELECT_CHEQUE_BANK_LOCATION),
				getString(R.string.OK), "", "");
			
			return false;
		} else if (etChequeAmountReceived.getText().toString().equalsIgnoreCase("")) {
			hideloader();
			showCollectionsDialog(SpareCollectionNewReceiptActivity.this,
				getString(R.string.ALERT),
				getString(R.string.MSG_SELECT_CHEQUE_AMOUNT),
				getString(R.string.OK), "", "");
			
			return false;
		}
		return true;
	}
	
	private boolean ddValidate() {
		if (etDDNumber.getText().toString().equalsIgnoreCase("")) {
			hideloader();
			showCollectionsDialog(SpareCollectionNewReceiptActivity.this,
				getString(R.string.ALERT),
				getString(R.string.MSG_ENTER_DD_NUMBER),
				getString(R.string.OK), "", "");
			
			return false;
		} else if (tvDDDate.getText().toString().equalsIgnoreCase("")) {
			hideloader();
			showCollectionsDialog(SpareCollectionNewReceiptActivity.this,
				getString(R.string.ALERT),
				getString(R.string.MSG_SELECT_DD_PAYMENT_DATE),
				getString(R.string.OK), "", "");
			
			return false;
		} else if (tvDDBankName.getText().toString().equalsIgnoreCase("")) {
			hideloader();
			showCollectionsDialog(SpareCollectionNewReceiptActivity.this,
				getString(R.string.ALERT),
				getString(R.string.MSG_SELECT_DD_BANK_NAME),
				getString(R.string.OK), "", "");
			
			return false;
		} else if (etDDBankLocation.getText().toString().equalsIgnoreCase("")) {
			hideloader();
			showCollectionsDialog(SpareCollectionNewReceiptActivity.this,
				getString(R.string.ALERT),
				getString(R.string.MSG_SELECT_DD_BANK_LOCATION),
				getString(R.string.OK), "", "");
			
			return false;
		} else if (etDDAmountReceived.getText().toString().equalsIgnoreCase("")) {
			hideloader();
			showCollectionsDialog(SpareCollectionNewReceiptActivity.this,
				getString(R.string.ALERT),
				getString(R.string.MSG_SELECT_DD_PAYMENT_AMOUNT),
				getString(R.string.OK), "", "");
			
			return false;
		}
		return true;
	}
	
	/**
	 * Same rules as chequeValidate, applied to the credit card fields.
	 */
	private boolean creditCardValidate() {
		if (etCCNumber.getText().toString().equalsIgnoreCase("")) {
			hideloader();
			showCollectionsDialog(SpareCollectionNewReceiptActivity.this,
				getString(R.string.ALERT),
				"Please enter Credit Card Number",
				getString(R.string.OK), "", "");
			
			return false;
		} else if (tvCCDate.getText().toString().equalsIgnoreCase("")) {
			hideloader();
			showCollectionsDialog(SpareCollectionNewReceiptActivity.this,
				getString(R.string.ALERT),
				"Please select Credit Card payment Date",
				getString(R.string.OK), "", "");
			
			return false;
		} else if (tvCCBankName.getText().toString().equalsIgnoreCase("")) {
			hideloader();
			showCollectionsDialog(SpareCollectionNewReceiptActivity.this,
				getString(R.string.ALERT),
				"Please select Credit Card Bank Name",
				getString(R.string.OK), "", "");
			
			return false;
		} else if (etCCBankLocation.getText().toString().equalsIgnoreCase("")) {
			hideloader();
			showCollectionsDialog(SpareCollectionNewReceiptActivity.this,
				getString(R.string.ALERT),
				"Please enter Credit Card Bank Location",
				getString(R.string.OK), "", "");
			
			return false;
		} else if (etCCAmountReceived.getText().toString().equalsIgnoreCase("")) {
			hideloader();
			showCollectionsDialog(SpareCollectionNewReceiptActivity.this,
				getString(R.string.ALERT),
				"Please enter Credit Card Amount",
				getString(R.string.OK), "", "");
			
			return false;
		}
		return true;
	}
	
	/**
	 * Same rules as chequeValidate, applied to the NEFT/RTGS fields.
	 */
	private boolean neftValidate() {
		if (etNRNumber.getText().toString().equalsIgnoreCase("")) {
			hideloader();
			showCollectionsDialog(SpareCollectionNewReceiptActivity.this,
				getString(R.string.ALERT),
				"Please enter NEFT\\RTGS Number",
				getString(R.string.OK), "", "");
			
			return false;
		} else if (tvNRDate.getText().toString().equalsIgnoreCase("")) {
			hideloader();
			showCollectionsDialog(SpareCollectionNewReceiptActivity.this,
				getString(R.string.ALERT),
				"Please select NEFT\\RTGS payment Date",
				getString(R.string.OK), "", "");
			
			return false;
		} else if (tvNRBankName.getText().toString().equalsIgnoreCase("")) {
			hideloader();
			showCollectionsDialog(SpareCollectionNewReceiptActivity.this,
				getString(R.string.ALERT),
				"Please select NEFT\\RTGS Bank Name",
				getString(R.string.OK), "", "");
			
			return false;
		} else if (etNRBankLocation.getText().toString().equalsIgnoreCase("")) {
			hideloader();
			showCollectionsDialog(SpareCollectionNewReceiptActivity.this,
				getString(R.string.ALERT),
				"Please enter NEFT\\RTGS Bank Location",
				getString(R.string.OK), "", "");
			
			return false;
		} else if (etNRAmountReceived.getText().toString().equalsIgnoreCase("")) {
			hideloader();
			showCollectionsDialog(SpareCollectionNewReceiptActivity.this,
				getString(R.string.ALERT),
				"Please enter NEFT\\RTGS Amount",
				getString(R.string.OK), "", "");
			
			return false;
		}
		return true;
	}
	
	/**
	 * Reuses the single dialog instance. Only the OK button can appear, and only when okButton is
	 * non-empty. The cancel button is always hidden.
	 */
	private void showCollectionsDialog(Context mContext, String title, String message, String okButton, String cancelButton, String neutralButton) {
		((TextView) dialog.findViewById(R.id.tvTitle)).setText(title);
		((TextView) dialog.findViewById(R.id.tvDesc)).setText(message);
		TextView btnOk = (TextView) dialog.findViewById(R.id.tvOk);
		TextView btnCancel = (TextView) dialog.findViewById(R.id.tvCancel);
		
		if (!okButton.equalsIgnoreCase("")) {
			btnOk.setVisibility(View.VISIBLE);
			btnOk.setText(okButton);
		}
		else {
			btnOk.setVisibility(View.GONE);
		}
		
		btnCancel.setVisibility(View.GONE);
		// Listeners are reattached on every call. Each one only dismisses the dialog, so
		// validation does not continue after the alert.
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		// If the alert is already open, it is not shown again. Its title and text were already
		// replaced above.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}
	
	/**
	 * Opens a date picker limited to the range from salesTermCalender up to today, and writes the
	 * chosen date into tvDate. Any exception, such as salesTermCalender not yet set, is caught,
	 * and then no picker is shown.
	 */
	private void setDate(final TextView tvDate) {
		try {
			final Calendar calendar = Calendar.getInstance();
			mYear = calendar.get(Calendar.YEAR);
			mMonth = calendar.get(Calendar.MONTH);
			mDay = calendar.get(Calendar.DAY_OF_MONTH);
			// The picker is shown in English; the user's language is restored on dismiss
			changeLocale("en");
			// The picker opens on today's date, which is also its upper bound.
			DatePickerDialog dateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					calendar.set(Calendar.YEAR, year);
					calendar.set(Calendar.MONTH, monthOfYear);
					calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					// Locale.US keeps ASCII digits and the dd-MM-yyyy shape that getBelowExpDate
					// splits on "-".
					SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
					tvDate.setText(format.format(calendar.getTime()));
				}
			}, mYear, mMonth, mDay);
			
			Date minDate = salesTermCalender.getTime();
			dateDialog.getDatePicker().setMinDate(minDate.getTime());
			dateDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
			dateDialog.setTitle("");
			dateDialog.show();
			dateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Restores the language saved in preferences, whichever way the picker was
					// closed.
					changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true when the given date is not before the invoice date and not after today. month
	 * is zero-based, as in Calendar.MONTH. tvInvoiceDate must hold dd-MM-yyyy, or the split below
	 * yields too few parts and the indexing throws.
	 */
	public boolean getBelowExpDate(int year, int month, int day) {
		boolean validDate = false;
		Calendar objCalendar = Calendar.getInstance();
		Date cDate = Calendar.getInstance().getTime();
		objCalendar.set(Calendar.YEAR, year);
		objCalendar.set(Calendar.MONTH, month);
		objCalendar.set(Calendar.DAY_OF_MONTH, day);
		Date expDate = objCalendar.getTime();
		String invoiceDateText = tvInvoiceDate.getText().toString();
		Calendar cal = Calendar.getInstance();
		// Invoice date is shown as dd-MM-yyyy
		String[] splitDate = invoiceDateText.split("-");
		cal.set(Calendar.YEAR, StringUtils.getInt(splitDate[2]));
		// Calendar months are zero-based, so "05-03-yyyy" gives day 5 and month index 2.
		cal.set(Calendar.MONTH, StringUtils.getInt(splitDate[1]) - 1);
		cal.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(splitDate[0]));
		
		Date mfgDate = cal.getTime();
		// Same-day match is checked first because the two calendars carry the current time of day
		// from separate getInstance() calls. On the invoice day, expDate is built a few
		// milliseconds before mfgDate, so before() alone would reject it.
		if (mfgDate.getYear() == expDate.getYear() && mfgDate.getMonth() == expDate.getMonth() && mfgDate.getDate() == expDate.getDate())
			return true;
		else if (!expDate.before(mfgDate) && !cDate.before(expDate)) {
			validDate = true;
		}
		return validDate;
	}
}
