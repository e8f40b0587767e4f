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
 * Receipt entry screen for collections. Handles clicks on the receipt form: picking the
 * receipt date, choosing a receipt type, and adding payment modes.
 */
public class CollectionsNewReceiptActivity extends BaseActivity implements View.OnClickListener, DataListener, OnButtonYesClickListner, OnButtonNoClickListner {

    //LinearLayout
    private LinearLayout llModeofPayment1, llModeofPayment2, llModeofPayment3, llModeofPayment4, llModeofPayment5;
    private LinearLayout llReceiptDate, llReceipttype;
    private LinearLayout llModeView1, llModeView2, llModeView3,llModeView4,llModeView5;

    //TextView and EditText
    private TextView tvReceiptDate, tvModeofPayment1, tvModeofPayment2, tvModeofPayment3, tvModeofPayment4,tvModeofPayment5,
            tvAddPyament,tvChequeDate,tvBankName,tvDDDate,tvDDBankName,tvCCDate,tvCCBankName,tvNRDate,tvNRBankName;
    private EditText etBankLocation,etChequeNumber,etChequeRemarks,etChequeAmountReceived,etCashAmountReceived,etCashRemarks,etDDNumber,etDDBankLocation,etDDRemarks,etDDAmountReceived,
            etCCNumber,etCCBankLocation,etCCRemarks,etCCAmountReceived,etNRNumber,etNRBankLocation,etNRRemarks,etNRAmountReceived;
    private TextView tvGenerate;

    //Relative layout
    private RelativeLayout rlCall;
    /**
     * The receipt types feed the receipt-type dialog. The payment methods feed all five method-row
     * dialogs.
     */
    private ArrayList<DistrictsDO> arrReceiptTypes;
    private ArrayList<DistrictsDO> arrPaymentMethods;
    /**
     * This stays empty until a picked date is accepted. It then holds the same dd-MM-yyyy text
     * shown in tvReceiptDate.
     */
    private String mReceiptDate = "";
    /**
     * Each slot's chosen method id starts at 0 and is copied into PaymentTypeId when that slot is
     * committed. The ids for slots 3 to 5 are declared further down.
     */
    private int mPaymentMethodId1 = 0, mPaymentMethodId2 = 0;
    private Dialog dialog;
    /**
     * This holds the last date chosen in the picker, including a rejected one, and seeds the next
     * picker.
     */
    private Calendar receiptCalendar;

    /**
     * These seed the picker's initial date and mirror receiptCalendar after each pick.
     */
    private int mYear, mMonth, mDay;
    /**
     * It ranges from 0 to 5 and equals the number of committed slots.
     */
    private int mMode = 0;//to track which payment mode is added
    private double mBalAmt = 0.0;
    /**
     * This holds the committed entries, with index n holding slot n + 1. At most five are ever
     * added.
     */
    private ArrayList<PaymentsDO> arrPaymentsDOs = new ArrayList<PaymentsDO>();
    private int mPaymentMethodId5 = 0;
    private DateTimeFormatter formatter;
    /**
     * The receipt date picker never allows dates before this, and uses it as the lower bound when
     * no later closure date applies.
     */
    private Calendar salesTermCalender;
    /**
     * This supplies the phone number for the call action.
     */
    private LeadsDO leadsDO;
    private int mPaymentMethodId4=0,mPaymentMethodId3=0;

    @Override
    public void onClick(View v) {
        // Clicks from views not listed here are ignored.
        switch (v.getId()) {
           case R.id.tvGenerate:
               // Connectivity is checked before validate(), so an offline user sees the
               // no-internet dialog even when the form is incomplete.
               if(NetworkUtility.isNetworkConnectionAvailable(this)) {
               if (validate()) {
                   // Nothing is generated yet. The "GenerateReceipt" tag, with this activity as
                   // both the yes and the no listener, routes the user's answer back to this
                   // class's button callbacks.
                   showCustomOverrideDialog(this, getString(R.string.ALERT), "Are you sure you want to generate a receipt", "Yes", "No", "GenerateReceipt", this, this);
               }
               }else{
                   showNoInternetDialog();
               }
               break;
            case R.id.rlCall:
                // A null or empty number shows an alert instead of opening the dialer.
                if (leadsDO.mobileNumber != null && !leadsDO.mobileNumber.equalsIgnoreCase("")) {
                    try {
                        // ACTION_DIAL only opens the dialer with the number filled in, and the
                        // user still places the call. Any failure to start it, such as no app
                        // handling the intent, is caught and logged.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + leadsDO.mobileNumber));
                        startActivity(callIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showCustomDialog(this, getString(R.string.ALERT), "Phone number not listed.", getString(R.string.OK), "", "");
                }
                break;
            case R.id.llReceipttype:
                showReceiptsDialog(arrReceiptTypes);
                break;
            // The slot numbers passed to showPaymentMethodsDialog run from 1 to 5, while mMode and
            // the list indexes run from 0 to 4.
            case R.id.llModeofPayment1:
                //show payment methods dialog
                showPaymentMethodsDialog(arrPaymentMethods, tvModeofPayment1, llModeView1, 1);
                break;
            case R.id.llModeofPayment2:
                //show payment methods dialog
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
            case R.id.tvAddPyament:
                //add payment mode
                if (mBalAmt > 0) {
                    // mMode is both the 0-based slot being filled and the index its PaymentsDO
                    // takes in arrPaymentsDOs. It only advances after that slot's validator
                    // passes, so slots are committed strictly in order from 0 to 4. The value 5
                    // means all five rows are used.
                    switch (mMode) {//to track payment method type
                        case 0:
                            // An empty label means no method has been chosen for this row yet, so
                            // the user is asked to pick one instead.
                            if (tvModeofPayment1.length() > 0) {
                                PaymentsDO pdo = new PaymentsDO();
                                // All slots of one type read the same shared input fields. The
                                // trimmed text is taken into the new PaymentsDO as strings when
                                // the slot is added, so later edits to those fields do not alter
                                // an entry already in the list.
                                if (tvModeofPayment1.getText().toString().equalsIgnoreCase("Cash")) {
                                    if (cashValidate()) {
                                        pdo.PaymentTypeId = mPaymentMethodId1;
                                        pdo.Amount = etCashAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etCashRemarks.getText().toString().trim();
                                        // With mMode at n, n slots have already been committed, so
                                        // the list holds n entries and add(n, pdo) appends. If an
                                        // entry already sits at that index, it is replaced rather
                                        // than pushing later entries down, so each slot owns one
                                        // position. Cases 1 to 4 repeat this with indexes 1 to 4.
                                        if(arrPaymentsDOs.size()>0) {
                                            arrPaymentsDOs.remove(0);
                                            arrPaymentsDOs.add(0, pdo);
                                        }else{
                                            arrPaymentsDOs.add(0, pdo);
                                        }
                                        // Disabling both the row and its label locks the method
                                        // for this slot, because its type id and details are
                                        // already in the entry. The next row is revealed only
                                        // after the commit succeeds.
                                        llModeofPayment1.setClickable(false);
                                        tvModeofPayment1.setClickable(false);
                                        llModeofPayment1.setEnabled(false);
                                        tvModeofPayment1.setEnabled(false);
                                        mMode++;
                                        llModeofPayment2.setVisibility(View.VISIBLE);

                                    }else{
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
                                        if(arrPaymentsDOs.size()>0) {
                                            arrPaymentsDOs.remove(0);
                                            arrPaymentsDOs.add(0, pdo);
                                        }else{
                                            arrPaymentsDOs.add(0, pdo);
                                        }
                                        llModeofPayment1.setClickable(false);
                                        tvModeofPayment1.setClickable(false);
                                        llModeofPayment1.setEnabled(false);
                                        tvModeofPayment1.setEnabled(false);
                                        mMode++;
                                        llModeofPayment2.setVisibility(View.VISIBLE);
                                    }else{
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
                                        if(arrPaymentsDOs.size()>0) {
                                            arrPaymentsDOs.remove(0);
                                            arrPaymentsDOs.add(0, pdo);
                                        }else{
                                            arrPaymentsDOs.add(0, pdo);
                                        }
                                        llModeofPayment1.setClickable(false);
                                        tvModeofPayment1.setClickable(false);
                                        llModeofPayment1.setEnabled(false);
                                        tvModeofPayment1.setEnabled(false);
                                        mMode++;

                                        llModeofPayment2.setVisibility(View.VISIBLE);

                                    }else{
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

                                        if(arrPaymentsDOs.size()>0) {
                                            arrPaymentsDOs.remove(0);
                                            arrPaymentsDOs.add(0, pdo);
                                        }else{
                                            arrPaymentsDOs.add(0, pdo);
                                        }
                                        llModeofPayment1.setClickable(false);
                                        tvModeofPayment1.setClickable(false);
                                        llModeofPayment1.setEnabled(false);
                                        tvModeofPayment1.setEnabled(false);
                                        mMode++;
                                        llModeofPayment2.setVisibility(View.VISIBLE);

                                    }else{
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

                                        if(arrPaymentsDOs.size()>0) {
                                            arrPaymentsDOs.remove(0);
                                            arrPaymentsDOs.add(0, pdo);
                                        }else{
                                            arrPaymentsDOs.add(0, pdo);
                                        }
                                        llModeofPayment1.setClickable(false);
                                        tvModeofPayment1.setClickable(false);
                                        llModeofPayment1.setEnabled(false);
                                        tvModeofPayment1.setEnabled(false);
                                        mMode++;
                                        llModeofPayment2.setVisibility(View.VISIBLE);

                                    }else{
                                        tvGenerate.setClickable(true);
                                        tvGenerate.setEnabled(true);
                                    }
                                }
                            } else {
                                showCustomDialog(this, getString(R.string.ALERT), "Please select Payment method", getString(R.string.OK), "", "");
                            }
                            break;
                        // This is the same flow as slot 0, using row 2, mPaymentMethodId2 and list
                        // index 1. A commit reveals row 3.
                        case 1:
                            if (tvModeofPayment2.length() > 0) {
                                PaymentsDO pdo = new PaymentsDO();
                                if (tvModeofPayment2.getText().toString().equalsIgnoreCase("Cash")) {
                                    if (cashValidate()) {

                                        pdo.PaymentTypeId = mPaymentMethodId2;
                                        pdo.Amount = etCashAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etCashRemarks.getText().toString().trim();
                                        if(arrPaymentsDOs.size()>1) {
                                            arrPaymentsDOs.remove(1);
                                            arrPaymentsDOs.add(1, pdo);
                                        }else{
                                            arrPaymentsDOs.add(1, pdo);
                                        }
                                        llModeofPayment2.setClickable(false);
                                        tvModeofPayment2.setClickable(false);
                                        llModeofPayment2.setEnabled(false);
                                        tvModeofPayment2.setEnabled(false);
                                        mMode++;
                                        llModeofPayment3.setVisibility(View.VISIBLE);

                                    }else{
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
                                        if(arrPaymentsDOs.size()>1) {
                                            arrPaymentsDOs.remove(1);
                                            arrPaymentsDOs.add(1, pdo);
                                        }else{
                                            arrPaymentsDOs.add(1, pdo);
                                        }
                                        llModeofPayment2.setClickable(false);
                                        tvModeofPayment2.setClickable(false);
                                        llModeofPayment2.setEnabled(false);
                                        tvModeofPayment2.setEnabled(false);
                                        mMode++;
                                        llModeofPayment3.setVisibility(View.VISIBLE);

                                    }else{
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
                                        if(arrPaymentsDOs.size()>1) {
                                            arrPaymentsDOs.remove(1);
                                            arrPaymentsDOs.add(1, pdo);
                                        }else{
                                            arrPaymentsDOs.add(1, pdo);
                                        }
                                        llModeofPayment2.setClickable(false);
                                        tvModeofPayment2.setClickable(false);
                                        llModeofPayment2.setEnabled(false);
                                        tvModeofPayment2.setEnabled(false);
                                        mMode++;
                                        llModeofPayment3.setVisibility(View.VISIBLE);


                                    }else{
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
                                        if(arrPaymentsDOs.size()>1) {
                                            arrPaymentsDOs.remove(1);
                                            arrPaymentsDOs.add(1, pdo);
                                        }else{
                                            arrPaymentsDOs.add(1, pdo);
                                        }
                                        llModeofPayment2.setClickable(false);
                                        tvModeofPayment2.setClickable(false);
                                        llModeofPayment2.setEnabled(false);
                                        tvModeofPayment2.setEnabled(false);
                                        mMode++;
                                        llModeofPayment3.setVisibility(View.VISIBLE);


                                    }else{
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
                                    if(arrPaymentsDOs.size()>1) {
                                        arrPaymentsDOs.remove(1);
                                        arrPaymentsDOs.add(1, pdo);
                                    }else{
                                        arrPaymentsDOs.add(1, pdo);
                                    }
                                    llModeofPayment2.setClickable(false);
                                    tvModeofPayment2.setClickable(false);
                                    llModeofPayment2.setEnabled(false);
                                    tvModeofPayment2.setEnabled(false);
                                    mMode++;
                                    llModeofPayment3.setVisibility(View.VISIBLE);

                                }else{
                                    tvGenerate.setClickable(true);
                                    tvGenerate.setEnabled(true);
                                }
                            } else {
                                showCustomDialog(this, getString(R.string.ALERT), "Please select Payment method", getString(R.string.OK), "", "");
                            }
                            break;
                        // This is the same flow using row 3, mPaymentMethodId3 and list index 2. A
                        // commit reveals row 4.
                        case 2:
                            if (tvModeofPayment3.length() > 0) {
                                PaymentsDO pdo = new PaymentsDO();
                                if (tvModeofPayment3.getText().toString().equalsIgnoreCase("Cash")) {
                                    if (cashValidate()) {
                                        pdo.PaymentTypeId = mPaymentMethodId3;
                                        pdo.Amount = etCashAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etCashRemarks.getText().toString().trim();
                                        if(arrPaymentsDOs.size()>2) {
                                            arrPaymentsDOs.remove(2);
                                            arrPaymentsDOs.add(2, pdo);
                                        }else{
                                            arrPaymentsDOs.add(2, pdo);
                                        }
                                        llModeofPayment3.setClickable(false);
                                        tvModeofPayment3.setClickable(false);
                                        llModeofPayment3.setEnabled(false);
                                        tvModeofPayment3.setEnabled(false);
                                        mMode++;
                                        llModeofPayment4.setVisibility(View.VISIBLE);

                                    }else{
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
                                        if(arrPaymentsDOs.size()>2) {
                                            arrPaymentsDOs.remove(2);
                                            arrPaymentsDOs.add(2, pdo);
                                        }else{
                                            arrPaymentsDOs.add(2, pdo);
                                        }
                                        llModeofPayment3.setClickable(false);
                                        tvModeofPayment3.setClickable(false);
                                        llModeofPayment3.setEnabled(false);
                                        tvModeofPayment3.setEnabled(false);
                                        mMode++;
                                        llModeofPayment4.setVisibility(View.VISIBLE);

                                    }else{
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
                                        if(arrPaymentsDOs.size()>2) {
                                            arrPaymentsDOs.remove(2);
                                            arrPaymentsDOs.add(2, pdo);
                                        }else{
                                            arrPaymentsDOs.add(2, pdo);
                                        }
                                        llModeofPayment3.setClickable(false);
                                        tvModeofPayment3.setClickable(false);
                                        llModeofPayment3.setEnabled(false);
                                        tvModeofPayment3.setEnabled(false);
                                        mMode++;
                                        llModeofPayment4.setVisibility(View.VISIBLE);

                                    }else{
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
                                        if(arrPaymentsDOs.size()>2) {
                                            arrPaymentsDOs.remove(2);
                                            arrPaymentsDOs.add(2, pdo);
                                        }else{
                                            arrPaymentsDOs.add(2, pdo);
                                        }
                                        llModeofPayment3.setClickable(false);
                                        tvModeofPayment3.setClickable(false);
                                        llModeofPayment3.setEnabled(false);
                                        tvModeofPayment3.setEnabled(false);
                                        mMode++;
                                        llModeofPayment4.setVisibility(View.VISIBLE);

                                    }else{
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
                                    if(arrPaymentsDOs.size()>2) {
                                        arrPaymentsDOs.remove(2);
                                        arrPaymentsDOs.add(2, pdo);
                                    }else{
                                        arrPaymentsDOs.add(2, pdo);
                                    }
                                    llModeofPayment3.setClickable(false);
                                    tvModeofPayment3.setClickable(false);
                                    llModeofPayment3.setEnabled(false);
                                    tvModeofPayment3.setEnabled(false);
                                    mMode++;
                                    llModeofPayment4.setVisibility(View.VISIBLE);

                                }else{
                                    tvGenerate.setClickable(true);
                                    tvGenerate.setEnabled(true);
                                }
                            } else {
                                showCustomDialog(this, getString(R.string.ALERT), "Please select Payment method", getString(R.string.OK), "", "");
                            }
                            break;
                        // This is the same flow using row 4, mPaymentMethodId4 and list index 3. A
                        // commit reveals row 5.
                        case 3:
                            if (tvModeofPayment4.length() > 0) {
                                PaymentsDO pdo = new PaymentsDO();
                                if (tvModeofPayment4.getText().toString().equalsIgnoreCase("Cash")) {
                                    if (cashValidate()) {
                                        pdo.PaymentTypeId = mPaymentMethodId4;
                                        pdo.Amount = etCashAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etCashRemarks.getText().toString().trim();
                                        if(arrPaymentsDOs.size()>3) {
                                            arrPaymentsDOs.remove(3);
                                            arrPaymentsDOs.add(3, pdo);
                                        }else{
                                            arrPaymentsDOs.add(3, pdo);
                                        }
                                        llModeofPayment4.setClickable(false);
                                        tvModeofPayment4.setClickable(false);
                                        llModeofPayment4.setEnabled(false);
                                        tvModeofPayment4.setEnabled(false);
                                        mMode++;
                                        llModeofPayment5.setVisibility(View.VISIBLE);

                                    }else{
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
                                        if(arrPaymentsDOs.size()>3) {
                                            arrPaymentsDOs.remove(3);
                                            arrPaymentsDOs.add(3, pdo);
                                        }else{
                                            arrPaymentsDOs.add(3, pdo);
                                        }
                                        llModeofPayment4.setClickable(false);
                                        tvModeofPayment4.setClickable(false);
                                        llModeofPayment4.setEnabled(false);
                                        tvModeofPayment4.setEnabled(false);
                                        mMode++;
                                        llModeofPayment5.setVisibility(View.VISIBLE);

                                    }else{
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
                                        if(arrPaymentsDOs.size()>3) {
                                            arrPaymentsDOs.remove(3);
                                            arrPaymentsDOs.add(3, pdo);
                                        }else{
                                            arrPaymentsDOs.add(3, pdo);
                                        }
                                        llModeofPayment4.setClickable(false);
                                        tvModeofPayment4.setClickable(false);
                                        llModeofPayment4.setEnabled(false);
                                        tvModeofPayment4.setEnabled(false);
                                        mMode++;
                                        llModeofPayment5.setVisibility(View.VISIBLE);

                                    }else{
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
                                        if(arrPaymentsDOs.size()>3) {
                                            arrPaymentsDOs.remove(3);
                                            arrPaymentsDOs.add(3, pdo);
                                        }else{
                                            arrPaymentsDOs.add(3, pdo);
                                        }
                                        llModeofPayment4.setClickable(false);
                                        tvModeofPayment4.setClickable(false);
                                        llModeofPayment4.setEnabled(false);
                                        tvModeofPayment4.setEnabled(false);
                                        mMode++;
                                        llModeofPayment5.setVisibility(View.VISIBLE);

                                    }else{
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
                                    if(arrPaymentsDOs.size()>3) {
                                        arrPaymentsDOs.remove(3);
                                        arrPaymentsDOs.add(3, pdo);
                                    }else{
                                        arrPaymentsDOs.add(3, pdo);
                                    }
                                    llModeofPayment4.setClickable(false);
                                    tvModeofPayment4.setClickable(false);
                                    llModeofPayment4.setEnabled(false);
                                    tvModeofPayment4.setEnabled(false);
                                    mMode++;
                                    llModeofPayment5.setVisibility(View.VISIBLE);

                                }else{
                                    tvGenerate.setClickable(true);
                                    tvGenerate.setEnabled(true);
                                }
                            } else {
                                showCustomDialog(this, getString(R.string.ALERT), "Please select Payment method", getString(R.string.OK), "", "");
                            }
                            break;
                        // This is the last slot, using row 5, mPaymentMethodId5 and list index 4.
                        // There is no further row to reveal.
                        case 4:
                            if (tvModeofPayment5.length() > 0) {
                                PaymentsDO pdo = new PaymentsDO();
                                if (tvModeofPayment5.getText().toString().equalsIgnoreCase("Cash")) {
                                    if (cashValidate()) {
                                        pdo.PaymentTypeId = mPaymentMethodId5;
                                        pdo.Amount = etCashAmountReceived.getText().toString().trim();
                                        pdo.Remarks = etCashRemarks.getText().toString().trim();
                                        if(arrPaymentsDOs.size()>4) {
                                            arrPaymentsDOs.remove(4);
                                            arrPaymentsDOs.add(4, pdo);
                                        }else{
                                            arrPaymentsDOs.add(4, pdo);
                                        }
                                        // Unlike rows 1 to 4, the fifth row is not disabled after
                                        // its commit. mMode becomes 5, so a further tap reaches
                                        // case 5 and only shows a message. This visibility call
                                        // repeats what slot 4 already did.
                                        mMode++;
                                        llModeofPayment5.setVisibility(View.VISIBLE);

                                    }else{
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
                                        if(arrPaymentsDOs.size()>4) {
                                            arrPaymentsDOs.remove(4);
                                            arrPaymentsDOs.add(4, pdo);
                                        }else{
                                            arrPaymentsDOs.add(4, pdo);
                                        }
                                        mMode++;
                                        llModeofPayment5.setVisibility(View.VISIBLE);

                                    }else{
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
                                        if(arrPaymentsDOs.size()>4) {
                                            arrPaymentsDOs.remove(4);
                                            arrPaymentsDOs.add(4, pdo);
                                        }else{
                                            arrPaymentsDOs.add(4, pdo);
                                        }
                                        mMode++;
                                        llModeofPayment5.setVisibility(View.VISIBLE);

                                    }else{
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
                                        if(arrPaymentsDOs.size()>4) {
                                            arrPaymentsDOs.remove(4);
                                            arrPaymentsDOs.add(4, pdo);
                                        }else{
                                            arrPaymentsDOs.add(4, pdo);
                                        }
                                        mMode++;
                                        llModeofPayment5.setVisibility(View.VISIBLE);

                                    }else{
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
                                    if(arrPaymentsDOs.size()>4) {
                                        arrPaymentsDOs.remove(4);
                                        arrPaymentsDOs.add(4, pdo);
                                    }else{
                                        arrPaymentsDOs.add(4, pdo);
                                    }
                                    mMode++;
                                    llModeofPayment5.setVisibility(View.VISIBLE);

                                }else{
                                    tvGenerate.setClickable(true);
                                    tvGenerate.setEnabled(true);
                                }

                            } else {
                                showCustomDialog(this, getString(R.string.ALERT), "Please select Payment method", getString(R.string.OK), "", "");
                            }
                            break;
                        // Reached only after the fifth slot has been committed, since mMode never
                        // goes past 5.
                        case 5:
                            showCustomDialog(this, getString(R.string.ALERT), "No options are available", getString(R.string.OK), "", "");
                            break;
                    }

                } else {
                    showCustomDialog(this, getString(R.string.ALERT), "Payment mode cannot be added as balance amount is zero", getString(R.string.OK), "", "");
                }
                break;
            case R.id.llReceiptDate:
                try{
                    // Start the picker at the current receipt date
                    mYear = receiptCalendar.get(Calendar.YEAR);
                    mMonth = receiptCalendar.get(Calendar.MONTH);
                    mDay = receiptCalendar.get(Calendar.DAY_OF_MONTH);
                    // The picker is built under the English locale. The dismiss listener below
                    // restores the saved language, so these two locale changes belong together.
                    changeLocale("en");

                    DatePickerDialog datePickerDialog = new DatePickerDialog(CollectionsNewReceiptActivity.this,
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {

                                    // receiptCalendar is updated before the acceptance check, so
                                    // even a rejected pick becomes the starting date the next time
                                    // the picker opens.
                                    receiptCalendar.set(Calendar.YEAR, year);
                                    receiptCalendar.set(Calendar.MONTH, monthOfYear);
                                    receiptCalendar.set(Calendar.DATE, dayOfMonth);

                                    mYear = receiptCalendar.get(Calendar.YEAR);
                                    mMonth = receiptCalendar.get(Calendar.MONTH);
                                    mDay = receiptCalendar.get(Calendar.DAY_OF_MONTH);

                                    // Locale.US keeps the digits and separators fixed whatever the
                                    // app locale is. monthOfYear is 0-based, so day 5 with
                                    // monthOfYear 2 formats as 05-03 followed by the four-digit
                                    // year.
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                    // Only a date accepted by getBelowExpDate is written to
                                    // tvReceiptDate and copied into mReceiptDate. Otherwise the
                                    // field is cleared and the hint is shown again.
                                    if(getBelowExpDate(year,monthOfYear,dayOfMonth)) {
                                        tvReceiptDate.setText(simpleDateFormat.format(receiptCalendar.getTime()));
                                        mReceiptDate = tvReceiptDate.getText().toString().trim();
                                    }else{
                                        tvReceiptDate.setText("");
                                        tvReceiptDate.setHint(R.string.text_receiptdate);
                                        showCustomDialog(CollectionsNewReceiptActivity.this, getResources().getString(R.string.text_Alert), "Receipt can not be generated for future dates", getResources().getString(R.string.text_Ok), "", "");
                                    }

                                }

                            }, mYear, mMonth, mDay);

                    // calendar1 starts at the current time. When a closure date is stored, it is
                    // moved to the last day of the closure month and becomes the candidate upper
                    // bound. Otherwise it stays at roughly now.
                    Calendar calendar1=Calendar.getInstance();
                    Date salesStartDate = salesTermCalender.getTime();

                    // A stored value of 0 means no closure date, and the minimum is then the sales
                    // start alone.
                    if (preferences.getLongInPreference(Preferences.CLOSURE_DATE) != 0) {
                        Date preClosureDate = new Date();
                        preClosureDate.setTime(preferences.getLongInPreference(Preferences.CLOSURE_DATE));
                        calendar1.setTimeInMillis(preClosureDate.getTime());
                        // getActualMaximum gives 28 to 31 depending on the month. A closure on the
                        // 10th of a 30-day month moves calendar1 to the 30th, keeping the same
                        // time of day.
                        calendar1.set(Calendar.DAY_OF_MONTH,calendar1.getActualMaximum(Calendar.DAY_OF_MONTH));

                        // The minimum selectable date is the later of the closure date and the
                        // sales start, as judged by formatter.isGreaterOrEqual. The raw closure
                        // millis is used here, not calendar1, which has been pushed to the month
                        // end.
                        if(formatter.isGreaterOrEqual(preClosureDate, salesStartDate)){
                            datePickerDialog.getDatePicker().setMinDate(preferences.getLongInPreference(Preferences.CLOSURE_DATE));
                        }else{
                            datePickerDialog.getDatePicker().setMinDate(salesStartDate.getTime());
                        }
                    }else{
                        datePickerDialog.getDatePicker().setMinDate(salesStartDate.getTime());
                    }

                    // The maximum is the earlier of calendar1 and now, so dates after today are
                    // never offered. With no closure date, calendar1 was taken just before this
                    // check, so both choices are roughly now.
                    if(formatter.isGreaterOrEqual(calendar1.getTime(), new Date())){
                        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                    }else{
                        datePickerDialog.getDatePicker().setMaxDate(calendar1.getTimeInMillis());
                    }
                    datePickerDialog.setTitle("");
                    datePickerDialog.show();
                    // This listener is registered right after show() on the same thread, before
                    // any user dismissal can reach it.
                    datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // This restores the language whose id is saved under LANG_SEL_ID. It
                            // runs on every dismissal, whether a date was set or the dialog was
                            // cancelled.
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                }catch (Exception e){
                    // An exception anywhere while setting up the picker is only logged, and no
                    // picker is shown.
                    e.printStackTrace();
                }
                break;
        }
    }


}
