package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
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
 * Screen for entering a new receipt. It holds the lead and vehicle details and per-mode payment
 * sections for cash, cheque, DD, NEFT/RTGS and credit card.
 */
public class FMCollectionsNewReceiptActivity extends BaseActivity implements View.OnClickListener, DataListener, OnButtonYesClickListner, OnButtonNoClickListner {
    private LinearLayout llTractorModel, llColor, llLeadType,
            llReceiptDate, llReceipttype, llModeofPayment1, llModeofPayment2, llModeofPayment3,
            llModeofPayment4, llModeofPayment5,llNpccDate,llSalesTermDate;
    private EditText etCashAmountReceived, etCashRemarks, etChequeNumber,  etChequeAmountReceived,
            etChequeRemarks, etBankLocation, etDDNumber, etDDAmountReceived,
            etDDRemarks, etDDBankLocation, etNRNumber, etNRAmountReceived,
            etNRRemarks, etNRBankLocation, etCCNumber, etCCAmountReceived,
            etCCRemarks, etCCBankLocation, etRemarks;
    private TextView tvModeofPayment1, tvModeofPayment2, tvModeofPayment3,
            tvModeofPayment4, tvModeofPayment5,tvReceiptType;
    private LinearLayout llModeView1, llModeView2, llModeView3, llModeView4, llModeView5,
            llNRBankName, llDDBankName, llChequeDate, llNRDate, llDDDate,llCCDate,llCCBankName,
            llDDDetails, llNRDetails, llCCDetails, llBankName, llChequeDetails, llCashDetails;
    private TextView tvChequeDate, tvNRDate, tvDDDate, tvBankName, tvDDBankName, tvNRBankName,tvCCDate,tvCCBankName;
    private ImageView ivModelImage;
    private RelativeLayout llCollectionNewReceipts,rlCall;
    private TextView tvSalesmanName,tvLeadLocation,tvName,tvVehicleNumber,tvNpccNumber,tvNpccDate,
            tvSalesTermNum,tvSalesTermDate,tvReceiptDate,tvTractorModel,tvColor,tvChasisNumber,
            tvInvoiceAmount,tvBalanceAmount,tvTotalAmount;
    private TextView tvGenerate,tvAddPyament,etReceiptNumber,tvNRText,tvDDText,tvCCText;
    private CommonBL commonBL;
    private Dialog dialog;
    private int mYear, mMonth, mDay;
    private Calendar paymentModeCalendar,salesTermCalender;
    /**
     * Opens a date picker for a payment mode and writes the chosen date into tvDate as dd-MM-yyyy.
     */
    private void setDate(final TextView tvDate) {

        try {
            // Date picker limited to the sales term date up to today
            mYear = paymentModeCalendar.get(Calendar.YEAR);
            mMonth = paymentModeCalendar.get(Calendar.MONTH);
            mDay = paymentModeCalendar.get(Calendar.DAY_OF_MONTH);
            // The picker is built while the locale is forced to English. The dismiss listener
            // below restores the language saved in preferences, so the two calls must stay paired.
            changeLocale("en");
            DatePickerDialog dp = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // All three fields are set before any get, so Calendar recomputes once. A
                    // current day of 31 cannot roll an intermediate month forward.
                    paymentModeCalendar.set(Calendar.YEAR, year);
                    paymentModeCalendar.set(Calendar.MONTH, month);
                    paymentModeCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    mYear = paymentModeCalendar.get(Calendar.YEAR);
                    mMonth = paymentModeCalendar.get(Calendar.MONTH);
                    mDay = paymentModeCalendar.get(Calendar.DAY_OF_MONTH);

                    // Locale.US keeps Western digits whatever the app language is. Calendar months
                    // are zero-based, so picker month 2 is printed as 03.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy",Locale.US);
                    tvDate.setText(sdf.format(paymentModeCalendar.getTime()));
                }
            }, mYear, mMonth, mDay);
            // salesTermCalender must already hold the sales term date. Any exception here is only
            // logged, and the picker is then not shown.
            Date date1 = salesTermCalender.getTime();
            dp.getDatePicker().setMinDate(date1.getTime());
            dp.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
            dp.setTitle("");
            dp.show();
            // This is attached after show(), which is fine because dismissal only follows a user
            // action. It reads the saved language id and switches the app back to that locale.
            dp.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    private void initializeControls() {
        // The screen layout is inflated without a parent, and every screen view below is looked up
        // from this root.
        llCollectionNewReceipts = (RelativeLayout)inflater.inflate(R.layout.manager_fm_collections_newreceipt, null);
        commonBL=new CommonBL(this,this);
        ivModelImage=(ImageView)llCollectionNewReceipts.findViewById(R.id.ivModelImage);
        rlCall =  (RelativeLayout)llCollectionNewReceipts.findViewById(R.id.rlCall);
        tvSalesmanName=(TextView)llCollectionNewReceipts.findViewById(R.id.tvSalesmanName);
        tvLeadLocation=(TextView)llCollectionNewReceipts.findViewById(R.id.tvLeadLocation);
        tvName=(TextView)llCollectionNewReceipts.findViewById(R.id.tvName);
        tvVehicleNumber=(TextView)llCollectionNewReceipts.findViewById(R.id.tvVehicleNumber);
        tvNpccNumber=(TextView)llCollectionNewReceipts.findViewById(R.id.tvNpccNumber);
        tvNpccDate=(TextView)llCollectionNewReceipts.findViewById(R.id.tvNpccDate);
        tvSalesTermNum=(TextView)llCollectionNewReceipts.findViewById(R.id.tvSalesTermNum);
        tvSalesTermDate=(TextView)llCollectionNewReceipts.findViewById(R.id.tvSalesTermDate);
        tvReceiptDate=(TextView)llCollectionNewReceipts.findViewById(R.id.tvReceiptDate);
        tvReceiptType=(TextView) llCollectionNewReceipts.findViewById(R.id.tvReceiptType);
        tvTractorModel=(TextView)llCollectionNewReceipts.findViewById(R.id.tvTractorModel);
        tvColor=(TextView)llCollectionNewReceipts.findViewById(R.id.tvColor);
        tvChasisNumber=(TextView)llCollectionNewReceipts.findViewById(R.id.tvChasisNumber);
        tvInvoiceAmount=(TextView)llCollectionNewReceipts.findViewById(R.id.tvInvoiceAmount);
        tvBalanceAmount=(TextView)llCollectionNewReceipts.findViewById(R.id.tvBalanceAmount);
        etRemarks=(EditText)llCollectionNewReceipts.findViewById(R.id.etRemarks);
        tvTotalAmount=(TextView)llCollectionNewReceipts.findViewById(R.id.tvTotalAmount);
       tvGenerate=(TextView)llCollectionNewReceipts.findViewById(R.id.tvGenerate);
        tvAddPyament=(TextView)llCollectionNewReceipts.findViewById(R.id.tvAddPyament);
        etReceiptNumber=(TextView)llCollectionNewReceipts.findViewById(R.id.etReceiptNumber);
        llNpccDate=(LinearLayout)llCollectionNewReceipts.findViewById(R.id.llNpccDate);
        llSalesTermDate=(LinearLayout)llCollectionNewReceipts.findViewById(R.id.llSalesTermDate);
        llReceiptDate=(LinearLayout)llCollectionNewReceipts.findViewById(R.id.llReceiptDate);
        llReceipttype=(LinearLayout)llCollectionNewReceipts.findViewById(R.id.llReceipttype);
        llTractorModel=(LinearLayout)llCollectionNewReceipts.findViewById(R.id.llTractorModel);
        llColor=(LinearLayout)llCollectionNewReceipts.findViewById(R.id.llColor);
        llLeadType=(LinearLayout)llCollectionNewReceipts.findViewById(R.id.llLeadType);
        llModeofPayment1=(LinearLayout)llCollectionNewReceipts.findViewById(R.id.llModeofPayment1);
        llModeofPayment2=(LinearLayout)llCollectionNewReceipts.findViewById(R.id.llModeofPayment2);
        llModeofPayment3=(LinearLayout)llCollectionNewReceipts.findViewById(R.id.llModeofPayment3);
        llModeofPayment4=(LinearLayout)llCollectionNewReceipts.findViewById(R.id.llModeofPayment4);
        llModeofPayment5=(LinearLayout)llCollectionNewReceipts.findViewById(R.id.llModeofPayment5);
        llModeView1=(LinearLayout)llCollectionNewReceipts.findViewById(R.id.llModeView1);
        llModeView2=(LinearLayout)llCollectionNewReceipts.findViewById(R.id.llModeView2);
        llModeView3=(LinearLayout)llCollectionNewReceipts.findViewById(R.id.llModeView3);
        llModeView4=(LinearLayout)llCollectionNewReceipts.findViewById(R.id.llModeView4);
        llModeView5=(LinearLayout)llCollectionNewReceipts.findViewById(R.id.llModeView5);
        tvModeofPayment1=(TextView)llCollectionNewReceipts.findViewById(R.id.tvModeofPayment1);
        tvModeofPayment2=(TextView)llCollectionNewReceipts.findViewById(R.id.tvModeofPayment2);
        tvModeofPayment3=(TextView)llCollectionNewReceipts.findViewById(R.id.tvModeofPayment3);
        tvModeofPayment4=(TextView)llCollectionNewReceipts.findViewById(R.id.tvModeofPayment4);
        tvModeofPayment5=(TextView)llCollectionNewReceipts.findViewById(R.id.tvModeofPayment5);
        // Each payment mode gets its own detached layout. Those layouts are attached to the screen
        // elsewhere, not here.
        llCashDetails = (LinearLayout) inflater.inflate(R.layout.listitem_cash, null);
        etCashAmountReceived = (EditText) llCashDetails.findViewById(R.id.etCashAmountReceived);
        etCashRemarks = (EditText) llCashDetails.findViewById(R.id.etCashRemarks);
        llChequeDetails = (LinearLayout) inflater.inflate(R.layout.listitem_cheque, null);
        etChequeNumber = (EditText) llChequeDetails.findViewById(R.id.etChequeNumber);
        llChequeDate = (LinearLayout) llChequeDetails.findViewById(R.id.llChequeDate);
        tvChequeDate = (TextView) llChequeDetails.findViewById(R.id.tvChequeDate);
        tvBankName = (TextView) llChequeDetails.findViewById(R.id.tvBankName);
        etBankLocation = (EditText) llChequeDetails.findViewById(R.id.etBankLocation);
        etChequeAmountReceived = (EditText) llChequeDetails.findViewById(R.id.etChequeAmountReceived);
        etChequeRemarks = (EditText) llChequeDetails.findViewById(R.id.etChequeRemarks);
        llBankName = (LinearLayout) llChequeDetails.findViewById(R.id.llBankName);
        InputFilter[] chequeFilterArray = new InputFilter[1];
        // Cheque, DD and NEFT/RTGS numbers are capped at 26 characters.
        chequeFilterArray[0] = new InputFilter.LengthFilter(26);

        etChequeNumber.setFilters(chequeFilterArray);
        // The cheque layout is inflated again for DD, NEFT/RTGS and credit card. Each copy has its
        // own views under the same ids, so lookups must go through that copy's root and not the
        // activity.
        llDDDetails = (LinearLayout) inflater.inflate(R.layout.listitem_cheque, null);
        etDDNumber = (EditText) llDDDetails.findViewById(R.id.etChequeNumber);
        llDDDate = (LinearLayout) llDDDetails.findViewById(R.id.llChequeDate);
        tvDDDate = (TextView) llDDDetails.findViewById(R.id.tvChequeDate);
        tvDDBankName = (TextView) llDDDetails.findViewById(R.id.tvBankName);
        etDDBankLocation = (EditText) llDDDetails.findViewById(R.id.etBankLocation);
        etDDAmountReceived = (EditText) llDDDetails.findViewById(R.id.etChequeAmountReceived);
        etDDRemarks = (EditText) llDDDetails.findViewById(R.id.etChequeRemarks);
        tvDDText = (TextView) llDDDetails.findViewById(R.id.tvChequeText);
        llDDBankName = (LinearLayout) llDDDetails.findViewById(R.id.llBankName);
        tvDDText.setText(getResources().getString(R.string.ddordo));
        etDDNumber.setHint(getResources().getString(R.string.ddordo));
        InputFilter[] DDFilterArray = new InputFilter[1];
        DDFilterArray[0] = new InputFilter.LengthFilter(26);
        etDDNumber.setFilters(DDFilterArray);
        llNRDetails = (LinearLayout) inflater.inflate(R.layout.listitem_cheque, null);
        etNRNumber = (EditText) llNRDetails.findViewById(R.id.etChequeNumber);
        llNRDate = (LinearLayout) llNRDetails.findViewById(R.id.llChequeDate);
        tvNRDate = (TextView) llNRDetails.findViewById(R.id.tvChequeDate);
        tvNRBankName = (TextView) llNRDetails.findViewById(R.id.tvBankName);
        etNRBankLocation = (EditText) llNRDetails.findViewById(R.id.etBankLocation);
        etNRAmountReceived = (EditText) llNRDetails.findViewById(R.id.etChequeAmountReceived);
        etNRRemarks = (EditText) llNRDetails.findViewById(R.id.etChequeRemarks);
        tvNRText = (TextView) llNRDetails.findViewById(R.id.tvChequeText);
        llNRBankName = (LinearLayout) llNRDetails.findViewById(R.id.llBankName);
        // The Java escape yields one backslash, so the label reads NEFT\RTGS Number.
        tvNRText.setText("NEFT\\RTGS Number");
        etNRNumber.setHint("NEFT\\RTGS Number");
        InputFilter[] NRNumberFilterArray = new InputFilter[1];
        NRNumberFilterArray[0] = new InputFilter.LengthFilter(26);
        etNRNumber.setFilters(NRNumberFilterArray);
        llCCDetails = (LinearLayout) inflater.inflate(R.layout.listitem_cheque, null);
        etCCNumber = (EditText) llCCDetails.findViewById(R.id.etChequeNumber);
        llCCDate = (LinearLayout) llCCDetails.findViewById(R.id.llChequeDate);
        tvCCDate = (TextView) llCCDetails.findViewById(R.id.tvChequeDate);
        tvCCBankName = (TextView) llCCDetails.findViewById(R.id.tvBankName);
        etCCBankLocation = (EditText) llCCDetails.findViewById(R.id.etBankLocation);
        etCCAmountReceived = (EditText) llCCDetails.findViewById(R.id.etChequeAmountReceived);
        etCCRemarks = (EditText) llCCDetails.findViewById(R.id.etChequeRemarks);
        tvCCText = (TextView) llCCDetails.findViewById(R.id.tvChequeText);
        llCCBankName = (LinearLayout) llNRDetails.findViewById(R.id.llBankName);
        tvCCText.setText("Credit Card Number");
        etCCNumber.setHint("Credit Card Number");
        InputFilter[] CCNumberFilterArray = new InputFilter[1];
        // Credit card numbers are limited to 16 characters, and the keyboard is numeric only.
        CCNumberFilterArray[0] = new InputFilter.LengthFilter(16);
        etCCNumber.setFilters(CCNumberFilterArray);
        etCCNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        // One dialog is built once and reused by showCollectionsDialog. Its content is rewritten
        // on each call.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent background lets the dialog layout draw its own frame, and the width is
        // set to fill the screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        // Back and outside touches do nothing, so the dialog closes only through its buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

    }
    /**
     * Shows a message in the shared dialog. An empty strOk hides the OK button. The cancel button
     * is always hidden.
     */
    private void showCollectionsDialog(final Context context, String title, String message, String strOk, String strCancel, final String Type) {

        TextView tvTitle = (TextView)dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView)dialog.findViewById(R.id.tvDesc);
        tvTitle.setText(title);
        tvDesc.setText(message);
        TextView tvOk = (TextView)dialog.findViewById(R.id.tvOk);
        TextView tvCancel = (TextView)dialog.findViewById(R.id.tvCancel);
        // strOk must not be null, or this throws.
        if (!strOk.equalsIgnoreCase("")) {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(strOk);
        } else {
            tvOk.setVisibility(View.GONE);
        }
        tvCancel.setVisibility(View.GONE);
        // The listeners are replaced on every call, so no earlier handler stays attached.
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // If the dialog is already up, a second call only updates its text in place rather than
        // showing it twice.
        if (dialog!=null && !dialog.isShowing()) {
            dialog.show();
        }
    }
}
