package com.velmera.swaraj.cdms.activities;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import java.util.ArrayList;

/**
 * Screen for entering a new spare collection receipt. It handles its own clicks and dialog yes/no
 * answers, and receives data callbacks as a DataListener.
 */
public class SpareCollectionNewReceiptActivity extends BaseActivity implements View.OnClickListener, OnButtonYesClickListner, OnButtonNoClickListner, DataListener {
    private LinearLayout llModeofPayment1, llModeofPayment2, llModeofPayment3, llModeofPayment4, llModeofPayment5, llBankName, llChequeDate, llDDDate,
            llNRDate,llNRBankName, llDDBankName, llCCBankName,llCCDate;
    private RelativeLayout llCollectionNewReceipts, rlCall;
    private ImageView ivModelImage;
    private TextView tvInvoiceAmount, tvBalanceAmount, tvInvoiceNumber, tvInvoiceDate, tvReceiptDate, tvChequeDate,tvDDDate,tvNRDate,tvCCDate;
    private TextView tvModeofPayment1, tvModeofPayment2, tvModeofPayment3, tvModeofPayment4, tvModeofPayment5, tvTotalAmount, tvGenerate,
            tvBankName,tvDDBankName,tvNRBankName,tvCCBankName;
    private TextView tvCustomerName, tvSpareSaleType, tvCustomerLocation, tvAddPyament;
    private LinearLayout llReceiptDate, llCashDetails, llChequeDetails, llDDDetails, llNRDetails, llCCDetails;
    private EditText etCashAmountReceived, etCashRemarks, etChequeNumber, etBankLocation, etChequeAmountReceived, etRemarks, etChequeRemarks, etDDNumber,
            etDDBankLocation, etDDAmountReceived, etDDRemarks, etNRNumber, etNRBankLocation, etNRAmountReceived, etNRRemarks, etCCNumber, etCCBankLocation,
            etCCAmountReceived, etCCRemarks;
    private TextView etReceiptNumber;
    private TextView tvDDText,tvNRText,tvCCText;
    private LinearLayout llModeView1, llModeView2, llModeView3, llModeView4, llModeView5;
    private Dialog dialog;
    public ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<DistrictsDO>();
    private CommonBL commonBL;

    /**
     * Binds the main receipt views and builds one detail panel per payment mode (cash, cheque, DD,
     * NEFT/RTGS, card) and the shared dialog. Must run before any of these fields are used.
     */
    private void initializeControls() {
        // The root of this layout must be a RelativeLayout for this cast to succeed, whatever the
        // field's prefix suggests.
        llCollectionNewReceipts = (RelativeLayout) inflater.inflate(
                R.layout.activity_spare_collection_new_receipt, null);
        commonBL = new CommonBL(this, this);
        ivModelImage = (ImageView) llCollectionNewReceipts
                .findViewById(R.id.ivModelImage);
        rlCall = (RelativeLayout) llCollectionNewReceipts
                .findViewById(R.id.rlCall);
        tvCustomerName = (TextView) llCollectionNewReceipts
                .findViewById(R.id.tvCustomerName);
        tvCustomerLocation = (TextView) llCollectionNewReceipts
                .findViewById(R.id.tvCustomerLocation);
        tvReceiptDate = (TextView) llCollectionNewReceipts
                .findViewById(R.id.tvReceiptDate);
        tvSpareSaleType = (TextView) llCollectionNewReceipts
                .findViewById(R.id.tvSpareSaleType);
        tvInvoiceNumber = (TextView) llCollectionNewReceipts
                .findViewById(R.id.tvInvoiceNumber);
        tvInvoiceDate = (TextView) llCollectionNewReceipts
                .findViewById(R.id.tvInvoiceDate);
        tvReceiptDate = (TextView) llCollectionNewReceipts
                .findViewById(R.id.tvReceiptDate);
        tvInvoiceAmount = (TextView) llCollectionNewReceipts
                .findViewById(R.id.tvInvoiceAmount);
        tvBalanceAmount = (TextView) llCollectionNewReceipts
                .findViewById(R.id.tvBalanceAmount);
        etRemarks = (EditText) llCollectionNewReceipts
                .findViewById(R.id.etRemarks);
        tvTotalAmount = (TextView) llCollectionNewReceipts
                .findViewById(R.id.tvTotalAmount);
        tvGenerate = (TextView) llCollectionNewReceipts
                .findViewById(R.id.tvGenerate);
        tvAddPyament = (TextView) llCollectionNewReceipts
                .findViewById(R.id.tvAddPyament);
        etReceiptNumber = (TextView) llCollectionNewReceipts
                .findViewById(R.id.etReceiptNumber);
        llReceiptDate = (LinearLayout) llCollectionNewReceipts
                .findViewById(R.id.llReceiptDate);
        llModeofPayment1 = (LinearLayout) llCollectionNewReceipts
                .findViewById(R.id.llModeofPayment1);
        llModeofPayment2 = (LinearLayout) llCollectionNewReceipts
                .findViewById(R.id.llModeofPayment2);
        llModeofPayment3 = (LinearLayout) llCollectionNewReceipts
                .findViewById(R.id.llModeofPayment3);
        llModeofPayment4 = (LinearLayout) llCollectionNewReceipts
                .findViewById(R.id.llModeofPayment4);
        llModeofPayment5 = (LinearLayout) llCollectionNewReceipts
                .findViewById(R.id.llModeofPayment5);
        llModeView1 = (LinearLayout) llCollectionNewReceipts
                .findViewById(R.id.llModeView1);
        llModeView2 = (LinearLayout) llCollectionNewReceipts
                .findViewById(R.id.llModeView2);
        llModeView3 = (LinearLayout) llCollectionNewReceipts
                .findViewById(R.id.llModeView3);
        llModeView4 = (LinearLayout) llCollectionNewReceipts
                .findViewById(R.id.llModeView4);
        llModeView5 = (LinearLayout) llCollectionNewReceipts
                .findViewById(R.id.llModeView5);
        tvModeofPayment1 = (TextView) llCollectionNewReceipts
                .findViewById(R.id.tvModeofPayment1);
        tvModeofPayment2 = (TextView) llCollectionNewReceipts
                .findViewById(R.id.tvModeofPayment2);
        tvModeofPayment3 = (TextView) llCollectionNewReceipts
                .findViewById(R.id.tvModeofPayment3);
        tvModeofPayment4 = (TextView) llCollectionNewReceipts
                .findViewById(R.id.tvModeofPayment4);
        tvModeofPayment5 = (TextView) llCollectionNewReceipts
                .findViewById(R.id.tvModeofPayment5);

        // The detail panels are inflated without a parent, so none of them is on screen until it
        // is added to a container.
        llCashDetails = (LinearLayout) inflater.inflate(
                R.layout.listitem_cash, null);
        etCashAmountReceived = (EditText) llCashDetails
                .findViewById(R.id.etCashAmountReceived);
        etCashRemarks = (EditText) llCashDetails
                .findViewById(R.id.etCashRemarks);

        llChequeDetails = (LinearLayout) inflater.inflate(
                R.layout.listitem_cheque, null);
        etChequeNumber = (EditText) llChequeDetails
                .findViewById(R.id.etChequeNumber);
        llChequeDate = (LinearLayout) llChequeDetails
                .findViewById(R.id.llChequeDate);
        tvChequeDate = (TextView) llChequeDetails
                .findViewById(R.id.tvChequeDate);
        tvBankName = (TextView) llChequeDetails
                .findViewById(R.id.tvBankName);
        etBankLocation = (EditText) llChequeDetails
                .findViewById(R.id.etBankLocation);
        etChequeAmountReceived = (EditText) llChequeDetails
                .findViewById(R.id.etChequeAmountReceived);
        etChequeRemarks = (EditText) llChequeDetails
                .findViewById(R.id.etChequeRemarks);
        llBankName = (LinearLayout) llChequeDetails
                .findViewById(R.id.llBankName);
        // Caps the cheque number at 26 characters. setFilters replaces any filters set in the
        // layout XML rather than adding to them.
        InputFilter[] filters = new InputFilter[1];
        int range = 26;
        filters[0] = new InputFilter.LengthFilter(range);
        etChequeNumber.setFilters(filters);

        // The DD panel reuses the cheque layout. Each inflate builds a separate view tree, so the
        // shared ids such as etChequeNumber resolve to this panel's own views only when looked up
        // in llDDDetails.
        llDDDetails = (LinearLayout) inflater.inflate(
                R.layout.listitem_cheque, null);
        etDDNumber = (EditText) llDDDetails.findViewById(R.id.etChequeNumber);
        llDDDate = (LinearLayout) llDDDetails.findViewById(R.id.llChequeDate);
        tvDDDate = (TextView) llDDDetails.findViewById(R.id.tvChequeDate);
        tvDDBankName = (TextView) llDDDetails.findViewById(R.id.tvBankName);
        etDDBankLocation = (EditText) llDDDetails.findViewById(R.id.etBankLocation);
        etDDAmountReceived = (EditText) llDDDetails.findViewById(R.id.etChequeAmountReceived);
        etDDRemarks = (EditText) llDDDetails.findViewById(R.id.etChequeRemarks);
        tvDDText = (TextView) llDDDetails.findViewById(R.id.tvChequeText);
        llDDBankName = (LinearLayout)llDDDetails.findViewById(R.id.llBankName);
        tvDDText.setText(getResources().getString(R.string.ddordo));
        etDDNumber.setHint(getResources().getString(R.string.ddordo));
        InputFilter[] filters1 = new InputFilter[1];
        int range1 = 26;
        filters1[0] = new InputFilter.LengthFilter(range1);
        etDDNumber.setFilters(filters1);

        // Third copy of the cheque layout, for NEFT/RTGS. Its labels are replaced below so the
        // shared layout's cheque wording is not shown.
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
        // The escaped backslash makes the visible text "NEFT\RTGS Number".
        tvNRText.setText("NEFT\\RTGS Number");
        etNRNumber.setHint("NEFT\\RTGS Number");
        InputFilter[] filters2 = new InputFilter[1];
        int range2 = 26;
        filters2[0] = new InputFilter.LengthFilter(range2);
        etNRNumber.setFilters(filters2);

        // Fourth copy of the cheque layout, for card payments, again with its own number field and
        // labels.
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
        InputFilter[] filters3 = new InputFilter[1];
        // Caps the card number at 16 characters. With the number input type set below, the
        // keyboard offers digits only, so spaces or dashes cannot be typed.
        int range3 = 16;
        filters3[0] = new InputFilter.LengthFilter(range3);
        etCCNumber.setFilters(filters3);
        etCCNumber.setInputType(InputType.TYPE_CLASS_NUMBER);


        // One dialog is built here and kept in a field so it can be reused, rather than created on
        // each use.
        dialog = new Dialog(SpareCollectionNewReceiptActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the dialog layout's own background show instead
        // of the default frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Starting from the window's current attributes keeps its other settings and only
        // overrides width and height: full screen width, height fitted to content.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        // Back and outside touches cannot dismiss the dialog, so it closes only through its own
        // controls.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Rebuilds the two print options. Clearing first keeps repeated calls from adding duplicates.
     * Id and Code carry the same number (1 and 2), and the list keeps insertion order: email
     * first, PDF second.
     */
    private void loadPrintOptions() {
        arrPrintOpts.clear();
        DistrictsDO objOption1 = new DistrictsDO();
        objOption1.Id = 1;
        objOption1.Code = "1";
        objOption1.Name = "Send Email";
        arrPrintOpts.add(objOption1);

        DistrictsDO objOption2 = new DistrictsDO();
        objOption2.Id = 2;
        objOption2.Code = "2";
        objOption2.Name = "Save PDF";
        arrPrintOpts.add(objOption2);
    }

}
