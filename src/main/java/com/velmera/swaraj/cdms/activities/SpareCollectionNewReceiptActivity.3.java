package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.PaymentsDO;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

// This part of SpareCollectionNewReceiptActivity handles clicks on the receipt date and
// payment mode views, recording each payment entry and the receipt date picker.
// Members used here and declared in other parts:
//   public void showPaymentMethodsDialog(ArrayList<DistrictsDO> arrDistrictsDO, TextView tvModeOfPayment, LinearLayout llModeView, int type)
//   private boolean validate()
//   private boolean cashValidate()
//   private boolean chequeValidate()
//   private boolean ddValidate()
//   private boolean creditCardValidate()
//   private boolean neftValidate()
//   public boolean getBelowExpDate(int year, int month, int day)
public class SpareCollectionNewReceiptActivity extends BaseActivity implements View.OnClickListener, OnButtonYesClickListner,
        OnButtonNoClickListner, DataListener {

    /**
     * Slots 1 to 5 each have a selector row (llModeofPaymentN), its label (tvModeofPaymentN), a
     * details container (llModeViewN) and a method id (mPaymentMethodIdN). A slot's row is shown
     * only after the slot before it has been recorded.
     */
    private LinearLayout llReceiptDate, llModeofPayment1, llModeofPayment2, llModeofPayment3, llModeofPayment4, llModeofPayment5;
    private TextView tvReceiptDate, tvModeofPayment1, tvModeofPayment2, tvModeofPayment3, tvModeofPayment4, tvModeofPayment5;
    private int mDay, mMonth, mYear;
    private Dialog dialog;
    /**
     * c holds the receipt date being picked. salesTermCalender sets the earliest date the picker
     * offers.
     */
    private Calendar c, salesTermCalender;
    /**
     * Stays empty until a picked date passes the future-date check.
     */
    private String mReceiptDate = "";
    private ArrayList<DistrictsDO> arrPaymentMethods;
    /**
     * Each slot's method id starts at 0 and is copied into that slot's PaymentsDO on Add.
     */
    private int mPaymentMethodId1 = 0, mPaymentMethodId2 = 0;
    private LinearLayout llModeView1, llModeView2, llModeView3, llModeView4, llModeView5;
    private EditText etCashAmountReceived, etCashRemarks;
    private TextView tvGenerate, tvAddPyament;
    /**
     * Index of the slot the Add button fills next: 0 for slot 1, rising to 5 once all five slots
     * are used.
     */
    private int mMode = 0;
    private double mBalAmt = 0;
    /**
     * Entry i holds the payment recorded from slot i+1. Entries are replaced in place, never
     * shifted.
     */
    private ArrayList<PaymentsDO> arrPaymentsDOs = new ArrayList<PaymentsDO>();
    private int mPaymentMethodId3 = 0, mPaymentMethodId4 = 0, mPaymentMethodId5 = 0;

    // other chqe details
    private EditText etChequeNumber, etBankLocation, etChequeAmountReceived, etChequeRemarks;
    /**
     * The cheque, DD, credit card and NEFT\RTGS inputs are one form per method, shared by all five
     * slots. Each Add copies their current text into a new PaymentsDO.
     */
    private TextView tvChequeDate, tvBankName;
    // other DD details
    private EditText etDDNumber, etDDBankLocation, etDDAmountReceived, etDDRemarks;
    private TextView tvDDDate, tvDDBankName;
    // other CC details
    private EditText etCCNumber, etCCBankLocation, etCCAmountReceived, etCCRemarks;
    private TextView tvCCDate, tvCCBankName;
    // other NEFT\RTGS details
    private EditText etNRNumber, etNRBankLocation, etNRAmountReceived, etNRRemarks;
    private TextView tvNRDate, tvNRBankName;

    /**
     * Routes clicks for the receipt date, the five payment method selectors, Add payment and
     * Generate. Add records the current slot only when a balance remains, a method is picked and
     * that method's check passes.
     */
    @Override
    public void onClick(View v) {
        // Views are told apart by resource id. A click from any other view is ignored.
        int id = v.getId();
        if (id == R.id.llReceiptDate) {
            try {
                // The picker opens on the date held in c. That is the last date chosen, including
                // one rejected as a future date.
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                // The picker is built with the English locale so its month and day names appear in
                // English. The dismiss listener below switches back to the language saved in
                // preferences.
                changeLocale("en");
                DatePickerDialog datePickerDialog = new DatePickerDialog(SpareCollectionNewReceiptActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // c is updated before the future-date check, so a rejected date
                                // still becomes the picker's starting date the next time it opens.
                                c.set(Calendar.YEAR, year);
                                c.set(Calendar.MONTH, monthOfYear);
                                c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                // Locale.US keeps ASCII digits whatever the app language.
                                // monthOfYear is 0-based like Calendar.MONTH, so day 5 with
                                // monthOfYear 2 formats as "05-03-" followed by the four-digit
                                // year.
                                SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                // Only an accepted date fills both the label and mReceiptDate.
                                if (getBelowExpDate(year, monthOfYear, dayOfMonth)) {
                                    tvReceiptDate.setText(sdfDate.format(c.getTime()));
                                    mReceiptDate = tvReceiptDate.getText().toString().trim();
                                } else {
                                    // On rejection the label goes back to its hint, but
                                    // mReceiptDate keeps any earlier accepted value.
                                    tvReceiptDate.setText("");
                                    tvReceiptDate.setHint(R.string.text_receiptdate);
                                    showCustomDialog(SpareCollectionNewReceiptActivity.this,
                                            getResources().getString(R.string.text_Alert),
                                            "Receipt can not be generated for future dates",
                                            getResources().getString(R.string.text_Ok), "",
                                            "");
                                }
                            }
                        }, mYear, mMonth, mDay);

                // Dates before salesTermCalender's time cannot be picked at all. Future dates can
                // be picked and are rejected in onDateSet instead.
                Date d = salesTermCalender.getTime();

                datePickerDialog.getDatePicker().setMinDate(d.getTime());
                datePickerDialog.setTitle("");
                datePickerDialog.show();
                // Attaching the listener after show() still works. This code runs on the UI
                // thread, and the dialog cannot be dismissed until it returns.
                datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    // set the active language as default locale for this app
                    // on dismiss call back of date picker dialog
                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(
                                Preferences.LANG_SEL_ID, ""))));
                    }
                });
            } catch (Exception e) {
                // Any exception while building the picker is printed and swallowed, for example
                // when c or salesTermCalender is null. No picker opens, and if the exception came
                // after changeLocale("en") the locale stays English.
                e.printStackTrace();
            }
        } else if (R.id.llModeofPayment1 == id) {
            // The last argument is the slot number, 1 to 5, matching the label and detail
            // container passed with it.
            showPaymentMethodsDialog(arrPaymentMethods, tvModeofPayment1, llModeView1, 1);
        } else if (R.id.llModeofPayment2 == id) {
            showPaymentMethodsDialog(arrPaymentMethods, tvModeofPayment2, llModeView2, 2);
        } else if (R.id.llModeofPayment3 == id) {
            showPaymentMethodsDialog(arrPaymentMethods, tvModeofPayment3, llModeView3, 3);
        } else if (R.id.llModeofPayment4 == id) {
            showPaymentMethodsDialog(arrPaymentMethods, tvModeofPayment4, llModeView4, 4);
        } else if (R.id.llModeofPayment5 == id) {
            showPaymentMethodsDialog(arrPaymentMethods, tvModeofPayment5, llModeView5, 5);
        } else if (R.id.tvAddPyament == id) {
            // Adding a payment is allowed only while the balance is above zero. A zero or negative
            // balance shows the alert at the end instead.
            if (mBalAmt > 0) {
                // mMode 5 means all five slots have been used, so nothing is read.
                if (mMode == 5) {
                    showCustomDialog(SpareCollectionNewReceiptActivity.this,
                            getString(R.string.ALERT),
                            "No options are available", getString(R.string.OK), "", "");
                } else {
                    // mMode is the 0-based index of the slot being filled: case 0 reads slot 1 and
                    // case 4 reads slot 5. There is no default branch; in this handler mMode only
                    // moves from 0 up to 5.
                    switch (mMode) {
                        case 0:
                            // TextView.length() is the length of the label's text. Zero means no
                            // payment method has been picked for this slot yet.
                            if (tvModeofPayment1.length() > 0) {
                                PaymentsDO dataObject = new PaymentsDO();
                                // Labels are compared with fixed English names. Cash, Cheque and
                                // CreditCard ignore case but must otherwise match exactly, so
                                // "Credit Card" with a space would not match.
                                if (tvModeofPayment1.getText().toString().equalsIgnoreCase("Cash")) {

                                    if (cashValidate()) {
                                        // The type id is whatever mPaymentMethodId1 holds at the
                                        // moment Add is clicked.
                                        dataObject.PaymentTypeId = mPaymentMethodId1;
                                        // Every slot reads the same shared cash inputs. The amount
                                        // and remarks are copied as trimmed strings when Add is
                                        // clicked, so later edits to the form do not change
                                        // entries already recorded.
                                        dataObject.Amount = etCashAmountReceived.getText().toString().trim();
                                        dataObject.Remarks = etCashRemarks.getText().toString().trim();
                                        // Index 0 always holds slot 1's entry. Removing before
                                        // adding replaces an old entry instead of pushing it to
                                        // index 1, so the list keeps one entry per slot in slot
                                        // order.
                                        if (arrPaymentsDOs.size() > 0) {
                                            arrPaymentsDOs.remove(0);
                                        }
                                        arrPaymentsDOs.add(0, dataObject);
                                        // Both clickable and enabled are cleared so slot 1's
                                        // payment method cannot be reopened after its entry is
                                        // recorded.
                                        llModeofPayment1.setClickable(false);
                                        tvModeofPayment1.setClickable(false);

                                        llModeofPayment1.setEnabled(false);
                                        tvModeofPayment1.setEnabled(false);

                                        // mMode is bumped only after the entry is stored. Within
                                        // this handler, each successful Add leaves
                                        // arrPaymentsDOs.size() equal to mMode.
                                        mMode++;
                                        llModeofPayment2.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (tvModeofPayment1.getText().toString().equalsIgnoreCase("Cheque")) {
                                    if (chequeValidate()) {
                                        dataObject.PaymentTypeId = mPaymentMethodId1;
                                        dataObject.PaymentNo = etChequeNumber.getText().toString().trim();
                                        dataObject.PaymentDate = tvChequeDate.getText().toString().trim();
                                        dataObject.BankName = tvBankName.getText().toString().trim();
                                        dataObject.BankLocation = etBankLocation.getText().toString().trim();
                                        dataObject.Amount = etChequeAmountReceived.getText().toString().trim();
                                        dataObject.Remarks = etChequeRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 0) {
                                            arrPaymentsDOs.remove(0);
                                        }
                                        arrPaymentsDOs.add(0, dataObject);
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
                                        dataObject.PaymentTypeId = mPaymentMethodId1;
                                        dataObject.PaymentNo = etDDNumber.getText().toString().trim();
                                        dataObject.PaymentDate = tvDDDate.getText().toString().trim();
                                        dataObject.BankName = tvDDBankName.getText().toString().trim();
                                        dataObject.BankLocation = etDDBankLocation.getText().toString().trim();
                                        dataObject.Amount = etDDAmountReceived.getText().toString().trim();
                                        dataObject.Remarks = etDDRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 0) {
                                            arrPaymentsDOs.remove(0);
                                        }
                                        arrPaymentsDOs.add(0, dataObject);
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
                                        dataObject.PaymentTypeId = mPaymentMethodId1;
                                        dataObject.PaymentNo = etCCNumber.getText().toString().trim();
                                        dataObject.PaymentDate = tvCCDate.getText().toString().trim();
                                        dataObject.BankName = tvCCBankName.getText().toString().trim();
                                        dataObject.BankLocation = etCCBankLocation.getText().toString().trim();
                                        dataObject.Amount = etCCAmountReceived.getText().toString().trim();
                                        dataObject.Remarks = etCCRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 0) {
                                            arrPaymentsDOs.remove(0);
                                        }
                                        arrPaymentsDOs.add(0, dataObject);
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
                                        dataObject.PaymentTypeId = mPaymentMethodId1;
                                        dataObject.PaymentNo = etNRNumber.getText().toString().trim();
                                        dataObject.PaymentDate = tvNRDate.getText().toString().trim();
                                        dataObject.BankName = tvNRBankName.getText().toString().trim();
                                        dataObject.BankLocation = etNRBankLocation.getText().toString().trim();
                                        dataObject.Amount = etNRAmountReceived.getText().toString().trim();
                                        dataObject.Remarks = etNRRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 0) {
                                            arrPaymentsDOs.remove(0);
                                        }
                                        arrPaymentsDOs.add(0, dataObject);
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
                                // With no method picked, Add only warns. mMode and the list stay
                                // as they are.
                                showCustomDialog(SpareCollectionNewReceiptActivity.this,
                                        getString(R.string.ALERT),
                                        "Please select Payment method", getString(R.string.OK), "", "");

                            }
                            break;
                        // Same steps as slot 1, but the entry is stored at index 1 and slot 3's
                        // row is shown.
                        case 1:
                            if (tvModeofPayment2.length() > 0) {
                                PaymentsDO dataObject = new PaymentsDO();
                                if (tvModeofPayment2.getText().toString().equalsIgnoreCase("Cash")) {
                                    if (cashValidate()) {
                                        dataObject.PaymentTypeId = mPaymentMethodId2;
                                        dataObject.Amount = etCashAmountReceived.getText().toString().trim();
                                        dataObject.Remarks = etCashRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 1) {
                                            arrPaymentsDOs.remove(1);
                                        }
                                        // add(1, ...) needs at least one entry already in the
                                        // list. That holds because mMode only reaches 1 after slot
                                        // 1's entry was stored at index 0, and the same reasoning
                                        // covers indexes 2 to 4.
                                        arrPaymentsDOs.add(1, dataObject);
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
                                        dataObject.PaymentTypeId = mPaymentMethodId2;
                                        dataObject.PaymentNo = etChequeNumber.getText().toString().trim();
                                        dataObject.PaymentDate = tvChequeDate.getText().toString().trim();
                                        dataObject.BankName = tvBankName.getText().toString().trim();
                                        dataObject.BankLocation = etBankLocation.getText().toString().trim();
                                        dataObject.Amount = etChequeAmountReceived.getText().toString().trim();
                                        dataObject.Remarks = etChequeRemarks.getText().toString().trim();

                                        if (arrPaymentsDOs.size() > 1) {
                                            arrPaymentsDOs.remove(1);
                                        }
                                        arrPaymentsDOs.add(1, dataObject);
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
                                        dataObject.PaymentTypeId = mPaymentMethodId2;
                                        dataObject.PaymentNo = etDDNumber.getText().toString().trim();
                                        dataObject.PaymentDate = tvDDDate.getText().toString().trim();
                                        dataObject.BankName = tvDDBankName.getText().toString().trim();
                                        dataObject.BankLocation = etDDBankLocation.getText().toString().trim();
                                        dataObject.Amount = etDDAmountReceived.getText().toString().trim();
                                        dataObject.Remarks = etDDRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 1) {
                                            arrPaymentsDOs.remove(1);
                                        }
                                        arrPaymentsDOs.add(1, dataObject);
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
                                        dataObject.PaymentTypeId = mPaymentMethodId2;
                                        dataObject.PaymentNo = etCCNumber.getText().toString().trim();
                                        dataObject.PaymentDate = tvCCDate.getText().toString().trim();
                                        dataObject.BankName = tvCCBankName.getText().toString().trim();
                                        dataObject.BankLocation = etCCBankLocation.getText().toString().trim();
                                        dataObject.Amount = etCCAmountReceived.getText().toString().trim();
                                        dataObject.Remarks = etCCRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 1) {
                                            arrPaymentsDOs.remove(1);
                                        }
                                        arrPaymentsDOs.add(1, dataObject);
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
                                    dataObject.PaymentTypeId = mPaymentMethodId2;
                                    dataObject.PaymentNo = etNRNumber.getText().toString().trim();
                                    dataObject.PaymentDate = tvNRDate.getText().toString().trim();
                                    dataObject.BankName = tvNRBankName.getText().toString().trim();
                                    dataObject.BankLocation = etNRBankLocation.getText().toString().trim();
                                    dataObject.Amount = etNRAmountReceived.getText().toString().trim();
                                    dataObject.Remarks = etNRRemarks.getText().toString().trim();
                                    if (arrPaymentsDOs.size() > 1) {
                                        arrPaymentsDOs.remove(1);
                                    }
                                    arrPaymentsDOs.add(1, dataObject);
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
                                showCustomDialog(SpareCollectionNewReceiptActivity.this,
                                        getString(R.string.ALERT),
                                        "Please select Payment method", getString(R.string.OK), "", "");

                            }
                            break;
                        // Same steps for slot 3: the entry is stored at index 2 and slot 4's row
                        // is shown.
                        case 2:
                            if (tvModeofPayment3.length() > 0) {
                                PaymentsDO dataObject = new PaymentsDO();
                                if (tvModeofPayment3.getText().toString().equalsIgnoreCase("Cash")) {

                                    if (cashValidate()) {
                                        dataObject.PaymentTypeId = mPaymentMethodId3;
                                        dataObject.Amount = etCashAmountReceived.getText().toString().trim();
                                        dataObject.Remarks = etCashRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 2) {
                                            arrPaymentsDOs.remove(2);
                                        }
                                        arrPaymentsDOs.add(2, dataObject);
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
                                        dataObject.PaymentTypeId = mPaymentMethodId3;
                                        dataObject.PaymentNo = etChequeNumber.getText().toString().trim();
                                        dataObject.PaymentDate = tvChequeDate.getText().toString().trim();
                                        dataObject.BankName = tvBankName.getText().toString().trim();
                                        dataObject.BankLocation = etBankLocation.getText().toString().trim();
                                        dataObject.Amount = etChequeAmountReceived.getText().toString().trim();
                                        dataObject.Remarks = etChequeRemarks.getText().toString().trim();

                                        if (arrPaymentsDOs.size() > 2) {
                                            arrPaymentsDOs.remove(2);
                                        }
                                        arrPaymentsDOs.add(2, dataObject);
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
                                        dataObject.PaymentTypeId = mPaymentMethodId3;
                                        dataObject.PaymentNo = etDDNumber.getText().toString().trim();
                                        dataObject.PaymentDate = tvDDDate.getText().toString().trim();
                                        dataObject.BankName = tvDDBankName.getText().toString().trim();
                                        dataObject.BankLocation = etDDBankLocation.getText().toString().trim();
                                        dataObject.Amount = etDDAmountReceived.getText().toString().trim();
                                        dataObject.Remarks = etDDRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 2) {
                                            arrPaymentsDOs.remove(2);
                                        }
                                        arrPaymentsDOs.add(2, dataObject);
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
                                        dataObject.PaymentTypeId = mPaymentMethodId3;
                                        dataObject.PaymentNo = etCCNumber.getText().toString().trim();
                                        dataObject.PaymentDate = tvCCDate.getText().toString().trim();
                                        dataObject.BankName = tvCCBankName.getText().toString().trim();
                                        dataObject.BankLocation = etCCBankLocation.getText().toString().trim();
                                        dataObject.Amount = etCCAmountReceived.getText().toString().trim();
                                        dataObject.Remarks = etCCRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 2) {
                                            arrPaymentsDOs.remove(2);
                                        }
                                        arrPaymentsDOs.add(2, dataObject);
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
                                    dataObject.PaymentTypeId = mPaymentMethodId3;
                                    dataObject.PaymentNo = etNRNumber.getText().toString().trim();
                                    dataObject.PaymentDate = tvNRDate.getText().toString().trim();
                                    dataObject.BankName = tvNRBankName.getText().toString().trim();
                                    dataObject.BankLocation = etNRBankLocation.getText().toString().trim();
                                    dataObject.Amount = etNRAmountReceived.getText().toString().trim();
                                    dataObject.Remarks = etNRRemarks.getText().toString().trim();
                                    if (arrPaymentsDOs.size() > 2) {
                                        arrPaymentsDOs.remove(2);
                                    }
                                    arrPaymentsDOs.add(2, dataObject);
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
                                showCustomDialog(SpareCollectionNewReceiptActivity.this,
                                        getString(R.string.ALERT),
                                        "Please select Payment method", getString(R.string.OK), "", "");

                            }
                            break;
                        // Same steps for slot 4: the entry is stored at index 3 and slot 5's row
                        // is shown.
                        case 3:
                            if (tvModeofPayment4.length() > 0) {
                                PaymentsDO dataObject = new PaymentsDO();
                                if (tvModeofPayment4.getText().toString().equalsIgnoreCase("Cash")) {

                                    if (cashValidate()) {
                                        dataObject.PaymentTypeId = mPaymentMethodId4;
                                        dataObject.Amount = etCashAmountReceived.getText().toString().trim();
                                        dataObject.Remarks = etCashRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 3) {
                                            arrPaymentsDOs.remove(3);
                                        }
                                        arrPaymentsDOs.add(3, dataObject);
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
                                        dataObject.PaymentTypeId = mPaymentMethodId4;
                                        dataObject.PaymentNo = etChequeNumber.getText().toString().trim();
                                        dataObject.PaymentDate = tvChequeDate.getText().toString().trim();
                                        dataObject.BankName = tvBankName.getText().toString().trim();
                                        dataObject.BankLocation = etBankLocation.getText().toString().trim();
                                        dataObject.Amount = etChequeAmountReceived.getText().toString().trim();
                                        dataObject.Remarks = etChequeRemarks.getText().toString().trim();

                                        if (arrPaymentsDOs.size() > 3) {
                                            arrPaymentsDOs.remove(3);
                                        }
                                        arrPaymentsDOs.add(3, dataObject);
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
                                        dataObject.PaymentTypeId = mPaymentMethodId4;
                                        dataObject.PaymentNo = etDDNumber.getText().toString().trim();
                                        dataObject.PaymentDate = tvDDDate.getText().toString().trim();
                                        dataObject.BankName = tvDDBankName.getText().toString().trim();
                                        dataObject.BankLocation = etDDBankLocation.getText().toString().trim();
                                        dataObject.Amount = etDDAmountReceived.getText().toString().trim();
                                        dataObject.Remarks = etDDRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 3) {
                                            arrPaymentsDOs.remove(3);
                                        }
                                        arrPaymentsDOs.add(3, dataObject);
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
                                        dataObject.PaymentTypeId = mPaymentMethodId4;
                                        dataObject.PaymentNo = etCCNumber.getText().toString().trim();
                                        dataObject.PaymentDate = tvCCDate.getText().toString().trim();
                                        dataObject.BankName = tvCCBankName.getText().toString().trim();
                                        dataObject.BankLocation = etCCBankLocation.getText().toString().trim();
                                        dataObject.Amount = etCCAmountReceived.getText().toString().trim();
                                        dataObject.Remarks = etCCRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 3) {
                                            arrPaymentsDOs.remove(3);
                                        }
                                        arrPaymentsDOs.add(3, dataObject);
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
                                    dataObject.PaymentTypeId = mPaymentMethodId4;
                                    dataObject.PaymentNo = etNRNumber.getText().toString().trim();
                                    dataObject.PaymentDate = tvNRDate.getText().toString().trim();
                                    dataObject.BankName = tvNRBankName.getText().toString().trim();
                                    dataObject.BankLocation = etNRBankLocation.getText().toString().trim();
                                    dataObject.Amount = etNRAmountReceived.getText().toString().trim();
                                    dataObject.Remarks = etNRRemarks.getText().toString().trim();
                                    if (arrPaymentsDOs.size() > 3) {
                                        arrPaymentsDOs.remove(3);
                                    }
                                    arrPaymentsDOs.add(3, dataObject);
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
                                showCustomDialog(SpareCollectionNewReceiptActivity.this,
                                        getString(R.string.ALERT),
                                        "Please select Payment method", getString(R.string.OK), "", "");

                            }
                            break;
                        // Slot 5 is the last slot. Its entry is stored at index 4, and no further
                        // row exists to show.
                        case 4:
                            if (tvModeofPayment5.length() > 0) {
                                PaymentsDO dataObject = new PaymentsDO();
                                if (tvModeofPayment5.getText().toString().equalsIgnoreCase("Cash")) {

                                    if (cashValidate()) {
                                        dataObject.PaymentTypeId = mPaymentMethodId5;
                                        dataObject.Amount = etCashAmountReceived.getText().toString().trim();
                                        dataObject.Remarks = etCashRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 4) {
                                            // Unlike slots 1 to 4, slot 5's selector is not
                                            // disabled here. mMode becomes 5, so the next Add
                                            // click shows "No options are available" instead of
                                            // reading slot 5 again.
                                            arrPaymentsDOs.remove(4);
                                        }
                                        arrPaymentsDOs.add(4, dataObject);
                                        mMode++;
                                        llModeofPayment5.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (tvModeofPayment5.getText().toString().equalsIgnoreCase("Cheque")) {
                                    if (chequeValidate()) {
                                        dataObject.PaymentTypeId = mPaymentMethodId5;
                                        dataObject.PaymentNo = etChequeNumber.getText().toString().trim();
                                        dataObject.PaymentDate = tvChequeDate.getText().toString().trim();
                                        dataObject.BankName = tvBankName.getText().toString().trim();
                                        dataObject.BankLocation = etBankLocation.getText().toString().trim();
                                        dataObject.Amount = etChequeAmountReceived.getText().toString().trim();
                                        dataObject.Remarks = etChequeRemarks.getText().toString().trim();

                                        if (arrPaymentsDOs.size() > 4) {
                                            arrPaymentsDOs.remove(4);
                                        }
                                        arrPaymentsDOs.add(4, dataObject);
                                        mMode++;
                                        llModeofPayment5.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (tvModeofPayment5.getText().toString().contains("DD")) {
                                    if (ddValidate()) {
                                        dataObject.PaymentTypeId = mPaymentMethodId5;
                                        dataObject.PaymentNo = etDDNumber.getText().toString().trim();
                                        dataObject.PaymentDate = tvDDDate.getText().toString().trim();
                                        dataObject.BankName = tvDDBankName.getText().toString().trim();
                                        dataObject.BankLocation = etDDBankLocation.getText().toString().trim();
                                        dataObject.Amount = etDDAmountReceived.getText().toString().trim();
                                        dataObject.Remarks = etDDRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 4) {
                                            arrPaymentsDOs.remove(4);
                                        }
                                        arrPaymentsDOs.add(4, dataObject);
                                        mMode++;
                                        llModeofPayment5.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (tvModeofPayment5.getText().toString().equalsIgnoreCase("CreditCard")) {
                                    if (creditCardValidate()) {
                                        dataObject.PaymentTypeId = mPaymentMethodId5;
                                        dataObject.PaymentNo = etCCNumber.getText().toString().trim();
                                        dataObject.PaymentDate = tvCCDate.getText().toString().trim();
                                        dataObject.BankName = tvCCBankName.getText().toString().trim();
                                        dataObject.BankLocation = etCCBankLocation.getText().toString().trim();
                                        dataObject.Amount = etCCAmountReceived.getText().toString().trim();
                                        dataObject.Remarks = etCCRemarks.getText().toString().trim();
                                        if (arrPaymentsDOs.size() > 4) {
                                            arrPaymentsDOs.remove(4);
                                        }
                                        arrPaymentsDOs.add(4, dataObject);
                                        mMode++;
                                        llModeofPayment5.setVisibility(View.VISIBLE);
                                    } else {
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                } else if (neftValidate()) {
                                    dataObject.PaymentTypeId = mPaymentMethodId5;
                                    dataObject.PaymentNo = etNRNumber.getText().toString().trim();
                                    dataObject.PaymentDate = tvNRDate.getText().toString().trim();
                                    dataObject.BankName = tvNRBankName.getText().toString().trim();
                                    dataObject.BankLocation = etNRBankLocation.getText().toString().trim();
                                    dataObject.Amount = etNRAmountReceived.getText().toString().trim();
                                    dataObject.Remarks = etNRRemarks.getText().toString().trim();
                                    if (arrPaymentsDOs.size() > 4) {
                                        arrPaymentsDOs.remove(4);
                                    }
                                    arrPaymentsDOs.add(4, dataObject);
                                    mMode++;
                                    llModeofPayment5.setVisibility(View.VISIBLE);
                                } else {
                                    tvGenerate.setClickable(true);
                                    tvGenerate.setEnabled(true);
                                }
                            } else {
                                showCustomDialog(SpareCollectionNewReceiptActivity.this,
                                        getString(R.string.ALERT),
                                        "Please select Payment method", getString(R.string.OK), "", "");

                            }
                            break;
                    }
                }
            } else {
                // Reached when mBalAmt is zero or below.
                showCustomDialog(SpareCollectionNewReceiptActivity.this,
                        getString(R.string.ALERT),
                        "Payment mode cannot be added as balance amount is zero", getString(R.string.OK), "", "");
            }
        } else if (R.id.tvGenerate == id) {
            // Connectivity is checked first, so validate() runs only when a connection is
            // available.
            if (NetworkUtility.isNetworkConnectionAvailable(SpareCollectionNewReceiptActivity.this)) {
                if (validate()) {
                    // Nothing is sent from here. The "GenerateReceipt" tag and this activity, as
                    // yes and no listener, carry the answer to the dialog callbacks.
                    showCustomOverrideDialog(SpareCollectionNewReceiptActivity.this,
                            getString(R.string.ALERT), "Are you sure you want to generate a receipt",
                            "Yes", "No", "GenerateReceipt", SpareCollectionNewReceiptActivity.this,
                            SpareCollectionNewReceiptActivity.this);
                }
            } else {
                showNoInternetDialog();
            }
        }
    }
}
