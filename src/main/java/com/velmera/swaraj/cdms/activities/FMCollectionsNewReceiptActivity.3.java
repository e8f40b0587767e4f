package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.PaymentsDO;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Screen for recording a new receipt. It holds a receipt date, a receipt type and up to five
 * payment slots, each with its own method. Slots are added one at a time, and the receipt is then
 * generated through tvGenerate after the user confirms.
 */
public class FMCollectionsNewReceiptActivity extends BaseActivity implements View.OnClickListener, DataListener, OnButtonYesClickListner, OnButtonNoClickListner {

    private LinearLayout llModeofPayment1,llModeofPayment2,llModeofPayment3,llModeofPayment4,llModeofPayment5;
    private LinearLayout llModeView1,llModeView2,llModeView3,llModeView4,llModeView5;
    private Dialog dialog;

    private TextView tvReceiptDate,tvModeofPayment1,tvModeofPayment2,tvModeofPayment3,tvModeofPayment4,tvModeofPayment5,tvAddPyament,tvGenerate;
    private ArrayList<DistrictsDO> arrReceiptTypes, arrPaymentMethods;
    private int mDay;
    private int mMonth;
    private int mYear;
    private Calendar receiptCalendar;
    private Calendar salesTermCalender;
    /**
     * Holds the accepted receipt date as dd-MM-yyyy text. It stays "" until a date passes the
     * check in onDateSet.
     */
    private String mReceiptDate = "";
    /**
     * Method id chosen for each payment slot, 0 until a method is picked. It is stored as
     * PaymentTypeId when the slot is added.
     */
    private int mPaymentMethodId1 = 0, mPaymentMethodId2 = 0;
    /**
     * Index of the next payment slot to fill, 0 to 4, or 5 once all five are used.
     */
    private int mMode = 0;
    /**
     * Amount still due. Adding a payment is refused unless this is above zero.
     */
    private double mBalAmt = 0.0;
    /**
     * One entry per added slot, in slot order: index 0 holds slot 1, up to index 4 for slot 5.
     */
    private ArrayList<PaymentsDO> arrPaymentsDOs = new ArrayList<>();
    private int mPaymentMethodId3 = 0, mPaymentMethodId4 = 0, mPaymentMethodId5 = 0;
    private EditText etCashRemarks, etChequeRemarks,  etDDRemarks, etCCRemarks, etNRRemarks;

    private LinearLayout llReceiptDate, llReceipttype;
    private EditText etCashAmountReceived, etChequeNumber, etBankLocation, etChequeAmountReceived, etDDNumber, etDDBankLocation,
            etDDAmountReceived, etCCNumber, etCCBankLocation, etCCAmountReceived, etNRNumber, etNRBankLocation, etNRAmountReceived;
    private TextView tvChequeDate, tvBankName,tvDDDate,tvNRDate,tvNRBankName,tvDDBankName,tvCCDate,tvCCBankName;
    private RelativeLayout rlCall;

    private LeadsDO leadsDO;


    /**
     * Dispatches every click on this screen by view id; ids not listed are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.llReceipttype:
                showReceiptsDialog(arrReceiptTypes);
                break;
            case R.id.llModeofPayment1:
                // Each row passes its own label, detail view and slot number from 1 to 5, so the
                // chosen method is shown in that row only.
                showPaymentMethodsDialog(arrPaymentMethods, tvModeofPayment1, llModeView1, 1);
                break;
            case R.id.llModeofPayment2:
                showPaymentMethodsDialog(arrPaymentMethods, tvModeofPayment2, llModeView2, 2);
                break;
            case R.id.llModeofPayment3:
                showPaymentMethodsDialog(arrPaymentMethods, tvModeofPayment3, llModeView3, 3);
                break;
            case R.id.llModeofPayment4:
                showPaymentMethodsDialog(arrPaymentMethods, tvModeofPayment4, llModeView4, 4);
                break;
            case R.id.llModeofPayment5:
                showPaymentMethodsDialog(arrPaymentMethods, tvModeofPayment5, llModeView5, 5);
                break;
            case R.id.llReceiptDate:

                try {
                    // The picker opens on the date held in receiptCalendar. onDateSet writes the
                    // calendar before checking the pick, so this can be a previously rejected
                    // date.
                    mYear = receiptCalendar.get(Calendar.YEAR);
                    mMonth = receiptCalendar.get(Calendar.MONTH);
                    mDay = receiptCalendar.get(Calendar.DAY_OF_MONTH);
                    // The locale is forced to English before the dialog is built, so the picker is
                    // created in English. onDismiss below switches back to the user's selected
                    // language.
                    changeLocale("en");
                    DatePickerDialog dateDialog = new DatePickerDialog(FMCollectionsNewReceiptActivity.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                            // receiptCalendar takes the picked date before the check below, so it
                            // keeps that date even when the pick is rejected.
                            receiptCalendar.set(Calendar.YEAR, year);
                            receiptCalendar.set(Calendar.MONTH, monthOfYear);
                            receiptCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            mYear = receiptCalendar.get(Calendar.YEAR);
                            mMonth = receiptCalendar.get(Calendar.MONTH);
                            mDay = receiptCalendar.get(Calendar.DAY_OF_MONTH);
                            // Locale.US keeps the digits ASCII whatever the app locale is. "MM"
                            // prints the zero-based month plus one, so monthOfYear 2 and
                            // dayOfMonth 5 format as "05-03-" followed by the year.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            // mReceiptDate is only written when getBelowExpDate accepts the pick.
                            // A rejected pick clears the visible text and shows the future-date
                            // alert, but mReceiptDate keeps whatever value it had.
                            if (getBelowExpDate(year, monthOfYear, dayOfMonth)) {
                                tvReceiptDate.setText(dateFormat.format(receiptCalendar.getTime()));
                                mReceiptDate = tvReceiptDate.getText().toString().trim();
                            } else {
                                // Clearing the text brings back the hint, so the field reads as
                                // unset.
                                tvReceiptDate.setText("");
                                tvReceiptDate.setHint(R.string.text_receiptdate);
                                showCustomDialog(FMCollectionsNewReceiptActivity.this, getResources().getString(R.string.text_Alert), "Receipt can not be generated for future dates", getResources().getString(R.string.text_Ok), "", "");
                            }

                        }

                    }, mYear, mMonth, mDay);
                    // This bound comes from salesTermCalender, not the current clock.
                    Date todayDate = salesTermCalender.getTime();
                    // The earliest selectable date is the later of the closure date and the sales term date
                    if (preferences.getLongInPreference(Preferences.CLOSURE_DATE) != 0) {
                        // A stored CLOSURE_DATE of 0 counts as unset; in that case only the sales
                        // term date bounds the picker.
                        DateTimeFormatter formatter = DateTimeFormatter.getInstance(this);
                        Date closureDate = new Date();
                        closureDate.setTime(preferences.getLongInPreference(Preferences.CLOSURE_DATE));
                        // When the two dates are equal the closure date is used, which gives the
                        // same bound.
                        if (formatter.isGreaterOrEqual(closureDate, todayDate))
                            dateDialog.getDatePicker().setMinDate(preferences.getLongInPreference(Preferences.CLOSURE_DATE));
                        else
                            dateDialog.getDatePicker().setMinDate(todayDate.getTime());
                    } else

                        dateDialog.getDatePicker().setMinDate(todayDate.getTime());
                    // An empty title replaces the dialog's default title.
                    dateDialog.setTitle("");
                    dateDialog.show();

                    // The listener is attached after show() but still fires, because dismissal
                    // only happens on a later user action. It restores the language however the
                    // dialog is closed, whether by setting a date or cancelling.
                    dateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Restores the locale stored under LANG_SEL_ID, undoing the switch to
                            // "en" made before the picker was built.
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    // Any failure while building or showing the picker is only logged, and no
                    // picker appears.
                    e.printStackTrace();
                }
                break;
              case R.id.tvGenerate:
                // Connectivity is checked before validate(), so an offline user sees only the
                // no-internet dialog and no validation messages.
                if (NetworkUtility.isNetworkConnectionAvailable(this)) {
                    if (validate()) {
                        // Nothing is submitted here. The receipt is only generated after the user
                        // answers this confirmation, through the Yes and No listeners this
                        // activity implements, with "GenerateReceipt" passed alongside them.
                        showCustomOverrideDialog(this, getString(R.string.ALERT), "Are you sure you want to generate a receipt", "Yes", "No", "GenerateReceipt",
                                this, this);
                    }

                } else
                    showNoInternetDialog();
                break;
            case R.id.tvAddPyament:
                // Payments can only be added while a positive balance remains. A zero or negative
                // mBalAmt blocks every slot. This handler never changes mBalAmt.
                if (mBalAmt > 0) {
                    // mMode is the index of the slot being filled, from 0 to 4, and equals the
                    // number of slots already added. Each case reads the matching tvModeofPaymentN
                    // and mPaymentMethodIdN and writes index mMode of arrPaymentsDOs. mMode only
                    // advances after the slot validates, so a failed slot can be corrected and
                    // retried. At 5 all slots are used.
                    switch (mMode) {
                        case 0:
                            // An empty label means no method has been chosen for this slot yet.
                            if (tvModeofPayment1.length() > 0) {
                                PaymentsDO pdo = new PaymentsDO();
                                // The branch is chosen by the method's displayed text, not by
                                // mPaymentMethodId1. Only the id is stored in the payment, so the
                                // branch depends on the names shown for arrPaymentMethods.
                                if (tvModeofPayment1.getText().toString().equalsIgnoreCase("Cash")) {

                                    if (cashValidate()) {
                                        pdo.PaymentTypeId = mPaymentMethodId1;
                                        // All slots read the same shared entry fields for each
                                        // method. A slot copies their trimmed text when it is
                                        // added, so later edits to those fields do not change
                                        // payments already stored. The amount is kept as text, not
                                        // parsed to a number.
                                        pdo.Amount = etCashAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etCashRemarks.getText().toString().trim();
                                        // This keeps one entry per slot: an entry already at this
                                        // index is replaced rather than duplicated. mMode only
                                        // advances after a successful add, so on entry to a case
                                        // the list holds mMode entries and add(mMode, ...) never
                                        // goes past the end. For example, after two payments the
                                        // size is 2, and add(2, pdo) appends.
                                        if (arrPaymentsDOs.size() > 0)
                                            arrPaymentsDOs.remove(0);
                                        arrPaymentsDOs.add(0, pdo);
                                        // The slot is locked once its payment is stored, so its
                                        // method can no longer be changed. The next slot row is
                                        // then shown for the next payment.
                                        llModeofPayment1.setClickable(false);
                                        tvModeofPayment1.setClickable(false);
                                        llModeofPayment1.setEnabled(false);
                                        tvModeofPayment1.setEnabled(false);
                                        mMode++;
                                        llModeofPayment2.setVisibility(View.VISIBLE);
                                    } else {
                                        // A failed validation leaves mMode and arrPaymentsDOs
                                        // untouched and makes tvGenerate usable again.
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (tvModeofPayment1.getText().toString().equalsIgnoreCase("Cheque")) {

                                    if (chequeValidate()) {
                                        pdo.PaymentTypeId = mPaymentMethodId1;
                                        pdo.PaymentNo = etChequeNumber.getText().toString().trim();
                                        pdo.PaymentDate = tvChequeDate.getText().toString().trim();
                                        pdo.BankName = tvBankName.getText().toString().trim();
                                        pdo.BankLocation = etBankLocation.getText().toString().trim();
                                        pdo.Amount = etChequeAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etChequeRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 0)
                                            arrPaymentsDOs.remove(0);
                                        arrPaymentsDOs.add(0, pdo);
                                        llModeofPayment1.setClickable(false);
                                        tvModeofPayment1.setClickable(false);
                                        llModeofPayment1.setEnabled(false);
                                        tvModeofPayment1.setEnabled(false);
                                        mMode++;
                                        llModeofPayment2.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (tvModeofPayment1.getText().toString().contains("DD")) {

                                    if (ddValidate()) {
                                        pdo.PaymentTypeId = mPaymentMethodId1;
                                        pdo.PaymentNo = etDDNumber.getText().toString().trim();
                                        pdo.PaymentDate = tvDDDate.getText().toString().trim();
                                        pdo.BankName = tvDDBankName.getText().toString().trim();
                                        pdo.BankLocation = etDDBankLocation.getText().toString().trim();
                                        pdo.Amount = etDDAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etDDRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 0)
                                            arrPaymentsDOs.remove(0);
                                        arrPaymentsDOs.add(0, pdo);
                                        llModeofPayment1.setClickable(false);
                                        tvModeofPayment1.setClickable(false);
                                        llModeofPayment1.setEnabled(false);
                                        tvModeofPayment1.setEnabled(false);
                                        mMode++;
                                        llModeofPayment2.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (tvModeofPayment1.getText().toString().equalsIgnoreCase("CreditCard")) {

                                    if (creditCardValidate()) {
                                        pdo.PaymentTypeId = mPaymentMethodId1;
                                        pdo.PaymentNo = etCCNumber.getText().toString().trim();
                                        pdo.PaymentDate = tvCCDate.getText().toString().trim();
                                        pdo.BankName = tvCCBankName.getText().toString().trim();
                                        pdo.BankLocation = etCCBankLocation.getText().toString().trim();
                                        pdo.Amount = etCCAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etCCRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 0)
                                            arrPaymentsDOs.remove(0);
                                        arrPaymentsDOs.add(0, pdo);
                                        llModeofPayment1.setClickable(false);
                                        tvModeofPayment1.setClickable(false);
                                        llModeofPayment1.setEnabled(false);
                                        tvModeofPayment1.setEnabled(false);
                                        mMode++;
                                        llModeofPayment2.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (tvModeofPayment1.getText().toString().equalsIgnoreCase("NEFT\\RTGS")) {

                                    if (neftValidate()) {
                                        pdo.PaymentTypeId = mPaymentMethodId1;
                                        pdo.PaymentNo = etNRNumber.getText().toString().trim();
                                        pdo.PaymentDate = tvNRDate.getText().toString().trim();
                                        pdo.BankName = tvNRBankName.getText().toString().trim();
                                        pdo.BankLocation = etNRBankLocation.getText().toString().trim();
                                        pdo.Amount = etNRAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etNRRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 0)
                                            arrPaymentsDOs.remove(0);
                                        arrPaymentsDOs.add(0, pdo);
                                        llModeofPayment1.setClickable(false);
                                        tvModeofPayment1.setClickable(false);
                                        llModeofPayment1.setEnabled(false);
                                        tvModeofPayment1.setEnabled(false);
                                        mMode++;
                                        llModeofPayment2.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                }
                            } else {

                                // A method must be chosen for the slot before its details can be
                                // added.
                                showCustomDialog(this, getString(R.string.ALERT), "Please select Payment method",
                                        getString(R.string.OK), "", "");
                            }
                            break;
                        case 1:
                            if (tvModeofPayment2.length() > 0) {
                                PaymentsDO pdo = new PaymentsDO();
                                if (tvModeofPayment2.getText().toString().equalsIgnoreCase("Cash")) {

                                    if (cashValidate()) {
                                        pdo.PaymentTypeId = mPaymentMethodId2;
                                        pdo.Amount = etCashAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etCashRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 1)
                                            arrPaymentsDOs.remove(1);
                                        arrPaymentsDOs.add(1, pdo);
                                        llModeofPayment2.setClickable(false);
                                        tvModeofPayment2.setClickable(false);
                                        llModeofPayment2.setEnabled(false);
                                        tvModeofPayment2.setEnabled(false);
                                        mMode++;
                                        llModeofPayment3.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (tvModeofPayment2.getText().toString().equalsIgnoreCase("Cheque")) {

                                    if (chequeValidate()) {
                                        pdo.PaymentTypeId = mPaymentMethodId2;
                                        pdo.PaymentNo = etChequeNumber.getText().toString().trim();
                                        pdo.PaymentDate = tvChequeDate.getText().toString().trim();
                                        pdo.BankName = tvBankName.getText().toString().trim();
                                        pdo.BankLocation = etBankLocation.getText().toString().trim();
                                        pdo.Amount = etChequeAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etChequeRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 1)
                                            arrPaymentsDOs.remove(1);
                                        arrPaymentsDOs.add(1, pdo);
                                        llModeofPayment2.setClickable(false);
                                        tvModeofPayment2.setClickable(false);
                                        llModeofPayment2.setEnabled(false);
                                        tvModeofPayment2.setEnabled(false);
                                        mMode++;
                                        llModeofPayment3.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (tvModeofPayment2.getText().toString().contains("DD")) {

                                    if (ddValidate()) {
                                        pdo.PaymentTypeId = mPaymentMethodId2;
                                        pdo.PaymentNo = etDDNumber.getText().toString().trim();
                                        pdo.PaymentDate = tvDDDate.getText().toString().trim();
                                        pdo.BankName = tvDDBankName.getText().toString().trim();
                                        pdo.BankLocation = etDDBankLocation.getText().toString().trim();
                                        pdo.Amount = etDDAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etDDRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 1)
                                            arrPaymentsDOs.remove(1);
                                        arrPaymentsDOs.add(1, pdo);
                                        llModeofPayment2.setClickable(false);
                                        tvModeofPayment2.setClickable(false);
                                        llModeofPayment2.setEnabled(false);
                                        tvModeofPayment2.setEnabled(false);
                                        mMode++;
                                        llModeofPayment3.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (tvModeofPayment2.getText().toString().equalsIgnoreCase("CreditCard")) {

                                    if (creditCardValidate()) {
                                        pdo.PaymentTypeId = mPaymentMethodId2;
                                        pdo.PaymentNo = etCCNumber.getText().toString().trim();
                                        pdo.PaymentDate = tvCCDate.getText().toString().trim();
                                        pdo.BankName = tvCCBankName.getText().toString().trim();
                                        pdo.BankLocation = etCCBankLocation.getText().toString().trim();
                                        pdo.Amount = etCCAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etCCRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 1)
                                            arrPaymentsDOs.remove(1);
                                        arrPaymentsDOs.add(1, pdo);
                                        llModeofPayment2.setClickable(false);
                                        tvModeofPayment2.setClickable(false);
                                        llModeofPayment2.setEnabled(false);
                                        tvModeofPayment2.setEnabled(false);
                                        mMode++;
                                        llModeofPayment3.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (neftValidate()) {
                                    pdo.PaymentTypeId = mPaymentMethodId2;
                                    pdo.PaymentNo = etNRNumber.getText().toString().trim();
                                    pdo.PaymentDate = tvNRDate.getText().toString().trim();
                                    pdo.BankName = tvNRBankName.getText().toString().trim();
                                    pdo.BankLocation = etNRBankLocation.getText().toString().trim();
                                    pdo.Amount = etNRAmountReceived.getText().toString().trim();
                                    pdo.Remarks = etNRRemarks.getText().toString().trim();
                                    if (arrPaymentsDOs.size() > 1)
                                        arrPaymentsDOs.remove(1);
                                    arrPaymentsDOs.add(1, pdo);
                                    llModeofPayment2.setClickable(false);
                                    tvModeofPayment2.setClickable(false);
                                    llModeofPayment2.setEnabled(false);
                                    tvModeofPayment2.setEnabled(false);
                                    mMode++;
                                    llModeofPayment3.setVisibility(View.VISIBLE);
                                } else {
                                    tvGenerate.setClickable(true);
                                    tvGenerate.setEnabled(true);
                                }
                            } else {

                                showCustomDialog(this, getString(R.string.ALERT), "Please select Payment method",
                                        getString(R.string.OK), "", "");
                            }
                            break;
                        case 2:
                            if (tvModeofPayment3.length() > 0) {
                                PaymentsDO pdo = new PaymentsDO();
                                if (tvModeofPayment3.getText().toString().equalsIgnoreCase("Cash")) {

                                    if (cashValidate()) {
                                        pdo.PaymentTypeId = mPaymentMethodId3;
                                        pdo.Amount = etCashAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etCashRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 2)
                                            arrPaymentsDOs.remove(2);
                                        arrPaymentsDOs.add(2, pdo);
                                        llModeofPayment3.setClickable(false);
                                        tvModeofPayment3.setClickable(false);
                                        llModeofPayment3.setEnabled(false);
                                        tvModeofPayment3.setEnabled(false);
                                        mMode++;
                                        llModeofPayment4.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (tvModeofPayment3.getText().toString().equalsIgnoreCase("Cheque")) {

                                    if (chequeValidate()) {
                                        pdo.PaymentTypeId = mPaymentMethodId3;
                                        pdo.PaymentNo = etChequeNumber.getText().toString().trim();
                                        pdo.PaymentDate = tvChequeDate.getText().toString().trim();
                                        pdo.BankName = tvBankName.getText().toString().trim();
                                        pdo.BankLocation = etBankLocation.getText().toString().trim();
                                        pdo.Amount = etChequeAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etChequeRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 2)
                                            arrPaymentsDOs.remove(2);
                                        arrPaymentsDOs.add(2, pdo);
                                        llModeofPayment3.setClickable(false);
                                        tvModeofPayment3.setClickable(false);
                                        llModeofPayment3.setEnabled(false);
                                        tvModeofPayment3.setEnabled(false);
                                        mMode++;
                                        llModeofPayment4.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (tvModeofPayment3.getText().toString().contains("DD")) {

                                    if (ddValidate()) {
                                        pdo.PaymentTypeId = mPaymentMethodId3;
                                        pdo.PaymentNo = etDDNumber.getText().toString().trim();
                                        pdo.PaymentDate = tvDDDate.getText().toString().trim();
                                        pdo.BankName = tvDDBankName.getText().toString().trim();
                                        pdo.BankLocation = etDDBankLocation.getText().toString().trim();
                                        pdo.Amount = etDDAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etDDRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 2)
                                            arrPaymentsDOs.remove(2);
                                        arrPaymentsDOs.add(2, pdo);
                                        llModeofPayment3.setClickable(false);
                                        tvModeofPayment3.setClickable(false);
                                        llModeofPayment3.setEnabled(false);
                                        tvModeofPayment3.setEnabled(false);
                                        mMode++;
                                        llModeofPayment4.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (tvModeofPayment3.getText().toString().equalsIgnoreCase("CreditCard")) {

                                    if (creditCardValidate()) {
                                        pdo.PaymentTypeId = mPaymentMethodId3;
                                        pdo.PaymentNo = etCCNumber.getText().toString().trim();
                                        pdo.PaymentDate = tvCCDate.getText().toString().trim();
                                        pdo.BankName = tvCCBankName.getText().toString().trim();
                                        pdo.BankLocation = etCCBankLocation.getText().toString().trim();
                                        pdo.Amount = etCCAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etCCRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 2)
                                            arrPaymentsDOs.remove(2);
                                        arrPaymentsDOs.add(2, pdo);
                                        llModeofPayment3.setClickable(false);
                                        tvModeofPayment3.setClickable(false);
                                        llModeofPayment3.setEnabled(false);
                                        tvModeofPayment3.setEnabled(false);
                                        mMode++;
                                        llModeofPayment4.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (neftValidate()) {
                                    pdo.PaymentTypeId = mPaymentMethodId3;
                                    pdo.PaymentNo = etNRNumber.getText().toString().trim();
                                    pdo.PaymentDate = tvNRDate.getText().toString().trim();
                                    pdo.BankName = tvNRBankName.getText().toString().trim();
                                    pdo.BankLocation = etNRBankLocation.getText().toString().trim();
                                    pdo.Amount = etNRAmountReceived.getText().toString().trim();
                                    pdo.Remarks = etNRRemarks.getText().toString().trim();

                                    if (arrPaymentsDOs.size() > 2)
                                        arrPaymentsDOs.remove(2);
                                    arrPaymentsDOs.add(2, pdo);
                                    llModeofPayment3.setClickable(false);
                                    tvModeofPayment3.setClickable(false);
                                    llModeofPayment3.setEnabled(false);
                                    tvModeofPayment3.setEnabled(false);
                                    mMode++;
                                    llModeofPayment4.setVisibility(View.VISIBLE);
                                } else {
                                    tvGenerate.setClickable(true);
                                    tvGenerate.setEnabled(true);
                                }
                            } else {

                                showCustomDialog(this, getString(R.string.ALERT), "Please select Payment method",
                                        getString(R.string.OK), "", "");
                            }
                            break;
                        case 3:
                            if (tvModeofPayment4.length() > 0) {
                                PaymentsDO pdo = new PaymentsDO();
                                if (tvModeofPayment4.getText().toString().equalsIgnoreCase("Cash")) {

                                    if (cashValidate()) {
                                        pdo.PaymentTypeId = mPaymentMethodId4;
                                        pdo.Amount = etCashAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etCashRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 3)
                                            arrPaymentsDOs.remove(3);
                                        arrPaymentsDOs.add(3, pdo);
                                        llModeofPayment4.setClickable(false);
                                        tvModeofPayment4.setClickable(false);
                                        llModeofPayment4.setEnabled(false);
                                        tvModeofPayment4.setEnabled(false);
                                        mMode++;
                                        llModeofPayment5.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (tvModeofPayment4.getText().toString().equalsIgnoreCase("Cheque")) {

                                    if (chequeValidate()) {
                                        pdo.PaymentTypeId = mPaymentMethodId4;
                                        pdo.PaymentNo = etChequeNumber.getText().toString().trim();
                                        pdo.PaymentDate = tvChequeDate.getText().toString().trim();
                                        pdo.BankName = tvBankName.getText().toString().trim();
                                        pdo.BankLocation = etBankLocation.getText().toString().trim();
                                        pdo.Amount = etChequeAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etChequeRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 3)
                                            arrPaymentsDOs.remove(3);
                                        arrPaymentsDOs.add(3, pdo);
                                        llModeofPayment4.setClickable(false);
                                        tvModeofPayment4.setClickable(false);
                                        llModeofPayment4.setEnabled(false);
                                        tvModeofPayment4.setEnabled(false);
                                        mMode++;
                                        llModeofPayment5.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (tvModeofPayment4.getText().toString().contains("DD")) {

                                    if (ddValidate()) {
                                        pdo.PaymentTypeId = mPaymentMethodId4;
                                        pdo.PaymentNo = etDDNumber.getText().toString().trim();
                                        pdo.PaymentDate = tvDDDate.getText().toString().trim();
                                        pdo.BankName = tvDDBankName.getText().toString().trim();
                                        pdo.BankLocation = etDDBankLocation.getText().toString().trim();
                                        pdo.Amount = etDDAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etDDRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 3)
                                            arrPaymentsDOs.remove(3);
                                        arrPaymentsDOs.add(3, pdo);
                                        llModeofPayment4.setClickable(false);
                                        tvModeofPayment4.setClickable(false);
                                        llModeofPayment4.setEnabled(false);
                                        tvModeofPayment4.setEnabled(false);
                                        mMode++;
                                        llModeofPayment5.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (tvModeofPayment4.getText().toString().equalsIgnoreCase("CreditCard")) {

                                    if (creditCardValidate()) {
                                        pdo.PaymentTypeId = mPaymentMethodId4;
                                        pdo.PaymentNo = etCCNumber.getText().toString().trim();
                                        pdo.PaymentDate = tvCCDate.getText().toString().trim();
                                        pdo.BankName = tvCCBankName.getText().toString().trim();
                                        pdo.BankLocation = etCCBankLocation.getText().toString().trim();
                                        pdo.Amount = etCCAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etCCRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 3)
                                            arrPaymentsDOs.remove(3);
                                        arrPaymentsDOs.add(3, pdo);
                                        llModeofPayment4.setClickable(false);
                                        tvModeofPayment4.setClickable(false);
                                        llModeofPayment4.setEnabled(false);
                                        tvModeofPayment4.setEnabled(false);
                                        mMode++;
                                        llModeofPayment5.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (neftValidate()) {
                                    pdo.PaymentTypeId = mPaymentMethodId4;
                                    pdo.PaymentNo = etNRNumber.getText().toString().trim();
                                    pdo.PaymentDate = tvNRDate.getText().toString().trim();
                                    pdo.BankName = tvNRBankName.getText().toString().trim();
                                    pdo.BankLocation = etNRBankLocation.getText().toString().trim();
                                    pdo.Amount = etNRAmountReceived.getText().toString().trim();
                                    pdo.Remarks = etNRRemarks.getText().toString().trim();
                                    if (arrPaymentsDOs.size() > 3)
                                        arrPaymentsDOs.remove(3);
                                    arrPaymentsDOs.add(3, pdo);
                                    llModeofPayment4.setClickable(false);
                                    tvModeofPayment4.setClickable(false);
                                    llModeofPayment4.setEnabled(false);
                                    tvModeofPayment4.setEnabled(false);
                                    mMode++;
                                    llModeofPayment5.setVisibility(View.VISIBLE);
                                } else {
                                    tvGenerate.setClickable(true);
                                    tvGenerate.setEnabled(true);
                                }
                            } else {

                                showCustomDialog(this, getString(R.string.ALERT), "Please select Payment method",
                                        getString(R.string.OK), "", "");
                            }
                            break;
                        // The fifth and last slot follows the same steps as the others. It stores
                        // at index 4 and does not lock its row afterwards.
                        case 4:
                            if (tvModeofPayment5.length() > 0) {
                                PaymentsDO pdo = new PaymentsDO();
                                if (tvModeofPayment5.getText().toString().equalsIgnoreCase("Cash")) {

                                    if (cashValidate()) {
                                        pdo.PaymentTypeId = mPaymentMethodId5;
                                        pdo.Amount = etCashAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etCashRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 4)
                                            arrPaymentsDOs.remove(4);
                                        // Index 4 is the last slot and there is no sixth row to
                                        // reveal. The fifth row stays visible and is not disabled
                                        // here. mMode becomes 5, so the next add reaches case 5.
                                        arrPaymentsDOs.add(4, pdo);

                                        mMode++;
                                        llModeofPayment5.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (tvModeofPayment5.getText().toString().equalsIgnoreCase("Cheque")) {

                                    if (chequeValidate()) {
                                        pdo.PaymentTypeId = mPaymentMethodId5;
                                        pdo.PaymentNo = etChequeNumber.getText().toString().trim();
                                        pdo.PaymentDate = tvChequeDate.getText().toString().trim();
                                        pdo.BankName = tvBankName.getText().toString().trim();
                                        pdo.BankLocation = etBankLocation.getText().toString().trim();
                                        pdo.Amount = etChequeAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etChequeRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 4)
                                            arrPaymentsDOs.remove(4);
                                        arrPaymentsDOs.add(4, pdo);
                                        mMode++;
                                        llModeofPayment5.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (tvModeofPayment5.getText().toString().contains("DD")) {

                                    if (ddValidate()) {
                                        pdo.PaymentTypeId = mPaymentMethodId5;
                                        pdo.PaymentNo = etDDNumber.getText().toString().trim();
                                        pdo.PaymentDate = tvDDDate.getText().toString().trim();
                                        pdo.BankName = tvDDBankName.getText().toString().trim();
                                        pdo.BankLocation = etDDBankLocation.getText().toString().trim();
                                        pdo.Amount = etDDAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etDDRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 4)
                                            arrPaymentsDOs.remove(4);
                                        arrPaymentsDOs.add(4, pdo);

                                        mMode++;
                                        llModeofPayment5.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (tvModeofPayment5.getText().toString().equalsIgnoreCase("CreditCard")) {

                                    if (creditCardValidate()) {
                                        pdo.PaymentTypeId = mPaymentMethodId5;
                                        pdo.PaymentNo = etCCNumber.getText().toString().trim();
                                        pdo.PaymentDate = tvCCDate.getText().toString().trim();
                                        pdo.BankName = tvCCBankName.getText().toString().trim();
                                        pdo.BankLocation = etCCBankLocation.getText().toString().trim();
                                        pdo.Amount = etCCAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etCCRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 4)
                                            arrPaymentsDOs.remove(4);
                                        arrPaymentsDOs.add(4, pdo);

                                        mMode++;
                                        llModeofPayment5.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (neftValidate()) {
                                    pdo.PaymentTypeId = mPaymentMethodId5;
                                    pdo.PaymentNo = etNRNumber.getText().toString().trim();
                                    pdo.PaymentDate = tvNRDate.getText().toString().trim();
                                    pdo.BankName = tvNRBankName.getText().toString().trim();
                                    pdo.BankLocation = etNRBankLocation.getText().toString().trim();
                                    pdo.Amount = etNRAmountReceived.getText().toString().trim();
                                    pdo.Remarks = etNRRemarks.getText().toString().trim();
                                    if (arrPaymentsDOs.size() > 4)
                                        arrPaymentsDOs.remove(4);
                                    arrPaymentsDOs.add(4, pdo);
                                    mMode++;
                                    llModeofPayment5.setVisibility(View.VISIBLE);
                                } else {
                                    tvGenerate.setClickable(true);
                                    tvGenerate.setEnabled(true);
                                }
                            } else {

                                showCustomDialog(this, getString(R.string.ALERT), "Please select Payment method",
                                        getString(R.string.OK), "", "");
                            }
                            break;
                        // Reached only after all five slots are filled; nothing more can be added.
                        case 5:
                            showCustomDialog(this,getString(R.string.ALERT),"No options are available",getString(R.string.OK),"","");
                            break;
                    }
                } else {
                    // With no balance left, every add is refused before the slot is even looked
                    // at.
                    showCustomDialog(this, getString(R.string.ALERT), "Payment mode cannot be added as balance amount is zero",
                            getString(R.string.OK), "", "");
                }

                break;
            case R.id.rlCall:
                // Null and empty numbers both show the alert instead of opening the dialer.
                if (leadsDO.mobileNumber != null && !leadsDO.mobileNumber.equalsIgnoreCase("")) {
                    try {
                        // ACTION_DIAL only opens the dialer with the number filled in and leaves
                        // the user to place the call, so no call permission is needed.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + leadsDO.mobileNumber));
                        startActivity(callIntent);
                    } catch (Exception e) {
                        // Failures such as having no app that handles the dial intent are only
                        // logged.
                        e.printStackTrace();
                    }
                } else {
                    showCustomDialog(this, getString(R.string.ALERT), "Phone number not listed.",
                            getString(R.string.OK), "", "");
                }
                break;
            default:
                break;
        }
    }

}
