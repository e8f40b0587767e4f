package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.PaymentsDO;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The activity itself receives view clicks, data callbacks and the yes/no dialog button events.
 */
public class FMCollectionsNewReceiptActivity extends BaseActivity implements View.OnClickListener, DataListener, OnButtonYesClickListner, OnButtonNoClickListner{

    /**
     * 1024 × 1024 bytes, so one binary megabyte is 1,048,576.
     */
    private static final int MEGABYTE = 1048576;

    private ImageView ivModelImage;

    private TextView tvName, tvLeadLocation, tvGenerate, tvTractorModel,
            tvColor, tvSalesTermNum, tvNpccNumber, tvSalesmanName,
            tvInvoiceAmount, tvBalanceAmount, tvTotalAmount;

    private LinearLayout llReceiptDate, llSalesTermDate, llNpccDate, llLeadType, llTractorModel, llColor, llModeofPayment1, llModeofPayment2, llModeofPayment3, llModeofPayment4, llModeofPayment5,
            llModeView1, llModeView2, llModeView3, llModeView4, llModeView5;
    private TextView tvReceiptDate, tvSalesTermDate, tvNpccDate, tvModeofPayment1, tvModeofPayment2, tvModeofPayment3, tvModeofPayment4, tvModeofPayment5;
    private Calendar salesTermCalender, receiptCalendar, paymentModeCalendar;
    private int mYear, mMonth, mDay;

    private ArrayList<DistrictsDO> arrPaymentMethods;
    private ArrayList<DistrictsDO> arrBanksDos;
    private ArrayList<DistrictsDO> arrReceiptTypes;

    private String mReceiptTypeId = "", mReceiptDate = "";

    private int mPaymentMethodId1 = 0, mPaymentMethodId2 = 0;

    private int mMode = 0;
    private int mFrom;

    private double mTotalAmt = 0;

    /**
     * Created along with the activity, so this list and the two below are never null from the
     * start, unlike the list fields declared without an initializer.
     */
    private ArrayList<PaymentsDO> arrPaymentsDOs = new ArrayList<>();

    private LinearLayout llReceipttype, llBankName, llCashDetails, llChequeDate, llDDDate, llCCDate, llNRDate,
            llChequeDetails, llDDDetails, llCCDetails, llNRDetails, llDDBankName, llCCBankName, llNRBankName;


    private TextView tvReceiptType, tvBankName, tvChequeDate, tvDDDate, tvCCDate, tvNRDate, tvDDBankName, tvCCBankName, tvNRBankName,
            tvAddPyament, tvCCText, tvDDText, tvNRText;

    private EditText etCashAmountReceived, etChequeAmountReceived, etChequeNumber, etChequeRemarks, etBankLocation, etCashRemarks,
            etDDAmountReceived, etDDNumber, etDDBankLocation, etDDRemarks, etCCAmountReceived, etCCNumber, etCCBankLocation, etCCRemarks,
            etNRAmountReceived, etNRNumber, etNRBankLocation, etNRRemarks, etRemarks;


    private CommonBL commonBL;
    private LeadsDO leadsDO;
    private double mBalAmt = 0.0;
    private double cahAmt = 0.0, chequeAmt = 0.0, ddAmt = 0.0, ccAmt = 0.0, nrAmt = 0.0;

    /**
     * The receipt number is held in a TextView, not an EditText.
     */
    private TextView etReceiptNumber;

    /**
     * With mPaymentMethodId1 and mPaymentMethodId2, these give one method id per payment-mode row,
     * numbered 1 to 5, each starting at 0.
     */
    private int mPaymentMethodId3 = 0, mPaymentMethodId4 = 0, mPaymentMethodId5 = 0;
    private TextView tvChasisNumber, tvVehicleNumber;

    DistrictsDO salesReferenceTypesDO;
    private ArrayList<String> arrPaymentModesUsed = new ArrayList<>();

    public ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<>();
    private RelativeLayout rlCall, llCollectionNewReceipts;
    private String download_file_url = "";
    private String filename;
    private boolean printEmail = false;
    private Dialog dialog;

}
