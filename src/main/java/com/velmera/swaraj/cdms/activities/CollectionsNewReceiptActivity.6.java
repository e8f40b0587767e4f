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
 * Receipt entry screen. Cheque, DD, NEFT/RTGS and credit card each inflate their own copy of
 * listitem_cheque, so each mode has separate widgets even though they share the same ids.
 */
public class CollectionsNewReceiptActivity extends BaseActivity implements View.OnClickListener, DataListener, OnButtonYesClickListner, OnButtonNoClickListner {

    private RelativeLayout rlCall, llCollectionNewReceipts;
    private TextView tvSalesmanName, tvLeadLocation, tvName, tvVehicleNumber, tvNpccNumber, tvNpccDate, tvSalesTermNum, tvSalesTermDate, tvReceiptDate, tvReceiptType, tvTractorModel, tvColor, tvChasisNumber, tvInvoiceAmount, tvBalanceAmount;
    private TextView tvTotalAmount, tvGenerate, tvAddPyament, etReceiptNumber;
    private TextView tvModeofPayment1, tvModeofPayment2, tvModeofPayment3, tvModeofPayment4, tvModeofPayment5;
    private TextView tvChequeDate, tvBankName, tvDDDate, tvDDBankName, tvDDText, tvNRDate, tvNRBankName, tvNRText, tvCCDate, tvCCBankName, tvCCText;
    private EditText etRemarks;
    private EditText etCashAmountReceived, etCashRemarks;
    private EditText etChequeNumber, etBankLocation, etChequeAmountReceived, etChequeRemarks;
    private EditText etDDNumber, etDDBankLocation, etDDAmountReceived, etDDRemarks;
    private EditText etNRNumber, etNRBankLocation, etNRAmountReceived, etNRRemarks;
    private EditText etCCNumber, etCCBankLocation, etCCAmountReceived, etCCRemarks;
    private LinearLayout llNpccDate, llSalesTermDate, llReceiptDate, llReceipttype, llTractorModel, llColor, llLeadType;
    private LinearLayout llModeofPayment1, llModeofPayment2, llModeofPayment3, llModeofPayment4, llModeofPayment5;
    private LinearLayout llModeView1, llModeView2, llModeView3, llModeView4, llModeView5;
    private LinearLayout llCashDetails, llChequeDetails, llChequeDate, llBankName, llDDDetails, llDDDate, llDDBankName, llNRDetails, llNRDate, llNRBankName, llCCDetails, llCCDate, llCCBankName;
    private ImageView ivModelImage;
    private Dialog dialog;
    private CommonBL commonBL;
    private Calendar salesTermCalender, paymentModeCalendar;
    private int mYear, mMonth, mDay;

    // Initialize controls.
    private void initializeControls() {

        // Inflated with no parent, so the root's layout params only take effect once this view is
        // attached elsewhere.
        llCollectionNewReceipts = (RelativeLayout) inflater.inflate(R.layout.manager_collections_newreceipt,
                null);

        // This activity is passed as both the context and the DataListener, so CommonBL results
        // come back to this class.
        commonBL = new CommonBL(this, this);


        ivModelImage = (ImageView) llCollectionNewReceipts.findViewById(R.id.ivModelImage);

        rlCall = (RelativeLayout) llCollectionNewReceipts.findViewById(R.id.rlCall);

        tvSalesmanName = (TextView) llCollectionNewReceipts.findViewById(R.id.tvSalesmanName);
        tvLeadLocation = (TextView) llCollectionNewReceipts.findViewById(R.id.tvLeadLocation);
        tvName = (TextView) llCollectionNewReceipts.findViewById(R.id.tvName);
        tvVehicleNumber = (TextView) llCollectionNewReceipts.findViewById(R.id.tvVehicleNumber);
        tvNpccNumber = (TextView) llCollectionNewReceipts.findViewById(R.id.tvNpccNumber);
        tvNpccDate = (TextView) llCollectionNewReceipts.findViewById(R.id.tvNpccDate);
        tvSalesTermNum = (TextView) llCollectionNewReceipts.findViewById(R.id.tvSalesTermNum);
        tvSalesTermDate = (TextView) llCollectionNewReceipts.findViewById(R.id.tvSalesTermDate);
        tvReceiptDate = (TextView) llCollectionNewReceipts.findViewById(R.id.tvReceiptDate);
        tvReceiptType = (TextView) llCollectionNewReceipts.findViewById(R.id.tvReceiptType);
        tvTractorModel = (TextView) llCollectionNewReceipts.findViewById(R.id.tvTractorModel);
        tvColor = (TextView) llCollectionNewReceipts.findViewById(R.id.tvColor);
        tvChasisNumber = (TextView) llCollectionNewReceipts.findViewById(R.id.tvChasisNumber);
        tvInvoiceAmount = (TextView) llCollectionNewReceipts.findViewById(R.id.tvInvoiceAmount);
        tvBalanceAmount = (TextView) llCollectionNewReceipts.findViewById(R.id.tvBalanceAmount);
        etRemarks = (EditText) llCollectionNewReceipts.findViewById(R.id.etRemarks);
        tvTotalAmount = (TextView) llCollectionNewReceipts.findViewById(R.id.tvTotalAmount);
        tvGenerate = (TextView) llCollectionNewReceipts.findViewById(R.id.tvGenerate);
        tvAddPyament = (TextView) llCollectionNewReceipts.findViewById(R.id.tvAddPyament);
        etReceiptNumber = (TextView) llCollectionNewReceipts.findViewById(R.id.etReceiptNumber);

        llNpccDate = (LinearLayout) llCollectionNewReceipts.findViewById(R.id.llNpccDate);
        llSalesTermDate = (LinearLayout) llCollectionNewReceipts.findViewById(R.id.llSalesTermDate);
        llReceiptDate = (LinearLayout) llCollectionNewReceipts.findViewById(R.id.llReceiptDate);
        llReceipttype = (LinearLayout) llCollectionNewReceipts.findViewById(R.id.llReceipttype);
        llTractorModel = (LinearLayout) llCollectionNewReceipts.findViewById(R.id.llTractorModel);
        llColor = (LinearLayout) llCollectionNewReceipts.findViewById(R.id.llColor);
        llLeadType = (LinearLayout) llCollectionNewReceipts.findViewById(R.id.llLeadType);

        llModeofPayment1 = (LinearLayout) llCollectionNewReceipts.findViewById(R.id.llModeofPayment1);
        llModeofPayment2 = (LinearLayout) llCollectionNewReceipts.findViewById(R.id.llModeofPayment2);
        llModeofPayment3 = (LinearLayout) llCollectionNewReceipts.findViewById(R.id.llModeofPayment3);
        llModeofPayment4 = (LinearLayout) llCollectionNewReceipts.findViewById(R.id.llModeofPayment4);
        llModeofPayment5 = (LinearLayout) llCollectionNewReceipts.findViewById(R.id.llModeofPayment5);

        llModeView1 = (LinearLayout) llCollectionNewReceipts.findViewById(R.id.llModeView1);
        llModeView2 = (LinearLayout) llCollectionNewReceipts.findViewById(R.id.llModeView2);
        llModeView3 = (LinearLayout) llCollectionNewReceipts.findViewById(R.id.llModeView3);
        llModeView4 = (LinearLayout) llCollectionNewReceipts.findViewById(R.id.llModeView4);
        llModeView5 = (LinearLayout) llCollectionNewReceipts.findViewById(R.id.llModeView5);

        tvModeofPayment1 = (TextView) llCollectionNewReceipts.findViewById(R.id.tvModeofPayment1);
        tvModeofPayment2 = (TextView) llCollectionNewReceipts.findViewById(R.id.tvModeofPayment2);
        tvModeofPayment3 = (TextView) llCollectionNewReceipts.findViewById(R.id.tvModeofPayment3);
        tvModeofPayment4 = (TextView) llCollectionNewReceipts.findViewById(R.id.tvModeofPayment4);
        tvModeofPayment5 = (TextView) llCollectionNewReceipts.findViewById(R.id.tvModeofPayment5);

        //cash
        llCashDetails = (LinearLayout) inflater.inflate(R.layout.listitem_cash, null);
        // These lookups must run on llCashDetails, not the activity, because the inflated row is
        // not attached to any window at this point.
        etCashAmountReceived = (EditText) llCashDetails.findViewById(R.id.etCashAmountReceived);
        etCashRemarks = (EditText) llCashDetails.findViewById(R.id.etCashRemarks);

        //cheque
        llChequeDetails = (LinearLayout) inflater.inflate(R.layout.listitem_cheque, null);
        etChequeNumber = (EditText) llChequeDetails.findViewById(R.id.etChequeNumber);
        llChequeDate = (LinearLayout) llChequeDetails.findViewById(R.id.llChequeDate);
        tvChequeDate = (TextView) llChequeDetails.findViewById(R.id.tvChequeDate);
        tvBankName = (TextView) llChequeDetails.findViewById(R.id.tvBankName);
        etBankLocation = (EditText) llChequeDetails.findViewById(R.id.etBankLocation);
        etChequeAmountReceived = (EditText) llChequeDetails.findViewById(R.id.etChequeAmountReceived);
        etChequeRemarks = (EditText) llChequeDetails.findViewById(R.id.etChequeRemarks);
        llBankName = (LinearLayout) llChequeDetails.findViewById(R.id.llBankName);

        // restrict 26 characters for cheque
        InputFilter[] FilterArray = new InputFilter[1];
        // LengthFilter caps both typed and pasted text at 26 characters, and setFilters replaces
        // any filters declared in the layout.
        FilterArray[0] = new InputFilter.LengthFilter(26);
        etChequeNumber.setFilters(FilterArray);


        //DD
        llDDDetails = (LinearLayout) inflater.inflate(R.layout.listitem_cheque, null);
        // The ids repeat the cheque ones because the same layout is reused. Looking them up on
        // llDDDetails gives this copy's widgets, not the cheque copy's.
        etDDNumber = (EditText) llDDDetails.findViewById(R.id.etChequeNumber);
        llDDDate = (LinearLayout) llDDDetails.findViewById(R.id.llChequeDate);
        tvDDDate = (TextView) llDDDetails.findViewById(R.id.tvChequeDate);
        tvDDBankName = (TextView) llDDDetails.findViewById(R.id.tvBankName);
        etDDBankLocation = (EditText) llDDDetails.findViewById(R.id.etBankLocation);
        etDDAmountReceived = (EditText) llDDDetails.findViewById(R.id.etChequeAmountReceived);
        etDDRemarks = (EditText) llDDDetails.findViewById(R.id.etChequeRemarks);
        tvDDText = (TextView) llDDDetails.findViewById(R.id.tvChequeText);
        llDDBankName = (LinearLayout) llDDDetails.findViewById(R.id.llBankName);
        // Relabels the shared cheque layout so this copy reads as a DD entry.
        tvDDText.setText(this.getResources().getString(R.string.ddordo));
        etDDNumber.setHint(this.getResources().getString(R.string.ddordo));

        // restrict 26 characters for DD
        InputFilter[] ddFilterArray = new InputFilter[1];
        ddFilterArray[0] = new InputFilter.LengthFilter(26);
        etDDNumber.setFilters(ddFilterArray);

        //NRT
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
        // The escaped backslash shows as a single backslash, so the label reads NEFT\RTGS.
        tvNRText.setText("NEFT\\RTGS Number");
        etNRNumber.setHint("NEFT\\RTGS Number");

        // restrict 26 characters for NRT
        InputFilter[] NRTFilterArray = new InputFilter[1];
        NRTFilterArray[0] = new InputFilter.LengthFilter(26);
        etNRNumber.setFilters(NRTFilterArray);

        //credit card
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

        //  sixteen characters  credit card
        InputFilter[] CCFilterArray = new InputFilter[1];
        // A credit card number is capped at 16 characters, and the number input type brings up a
        // numeric keyboard.
        CCFilterArray[0] = new InputFilter.LengthFilter(16);
        etCCNumber.setFilters(CCFilterArray);
        etCCNumber.setInputType(InputType.TYPE_CLASS_NUMBER);


        // Collections Dialog
        dialog = new Dialog(this);
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // features once content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the dialog layout's own background show without the
        // default frame.
        dialog.getWindow().setBackgroundDrawable(new
                ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copies the current window attributes first so that only width and height change,
        // stretching the dialog to full width.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        // With both flags off, back and outside taps do nothing, and only a button that calls
        // dismiss can close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);


    }

    // To show the collections dialog.
    private void showCollectionsDialog(Context context, String Title,
                                       String Description, String okLabel, String slectedItem, String input) {
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        tvTitle.setText(Title);

        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        tvDesc.setText(Description);


        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);

        if (!okLabel.equalsIgnoreCase("")) {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(okLabel);
        } else {
            tvOk.setVisibility(View.GONE);
        }

        tvCancel.setVisibility(View.GONE);


        // Ok
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Cancel
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });



        // Skips show when the dialog is already up, so a second call only updates the texts in
        // place.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    // To show date picker
    private void setDate(final TextView tvDate) {
        try {
            mYear = paymentModeCalendar.get(Calendar.YEAR);
            mMonth = paymentModeCalendar.get(Calendar.MONTH);
            mDay = paymentModeCalendar.get(Calendar.DAY_OF_MONTH);
            // The locale is forced to English while the picker is open and restored in onDismiss
            // below.
            changeLocale("en");
            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    this,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {

                            // DatePicker months and Calendar.MONTH are both zero-based, so the
                            // value is stored as is. paymentModeCalendar is shared by every mode,
                            // so the next picker opens at the last chosen date.
                            paymentModeCalendar.set(Calendar.YEAR, year);
                            paymentModeCalendar.set(Calendar.MONTH, monthOfYear);
                            paymentModeCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            mYear = paymentModeCalendar.get(Calendar.YEAR);
                            mMonth = paymentModeCalendar.get(Calendar.MONTH);
                            mDay = paymentModeCalendar.get(Calendar.DAY_OF_MONTH);
                            // Locale.US keeps the digits ASCII whatever the app locale is.
                            // SimpleDateFormat adds one to the month, so month index 0 prints as
                            // "01".
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            tvDate.setText(sdf.format(paymentModeCalendar.getTime()));


                        }
                    }, mYear, mMonth, mDay);

            Date minDate = salesTermCalender.getTime();
            // Dates before the sales term date cannot be picked.
            datePickerDialog.getDatePicker().setMinDate(minDate.getTime());
            // The upper bound is the moment the picker opens, so future dates cannot be picked.
            datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
            datePickerDialog.setTitle("");
            datePickerDialog.show();

            // Dismiss fires after a date is set and also after the picker is cancelled, so the
            // locale is restored either way. Attaching the listener after show still works because
            // dismissal comes later.
            datePickerDialog
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface arg0) {
                            // Restores the language the user chose: the stored id is read as an
                            // int and loadData maps it to the locale passed to changeLocale.
                            String lang = preferences.getStringFromPreference(Preferences.LANG_SEL_ID, "");
                            int selectedLang = StringUtils.getInt(lang);
                            changeLocale(loadData(selectedLang));
                        }
                    });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
