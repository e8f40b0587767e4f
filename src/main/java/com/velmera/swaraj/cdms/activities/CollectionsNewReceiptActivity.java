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
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;

public class CollectionsNewReceiptActivity extends BaseActivity implements
		View.OnClickListener, DataListener, OnButtonYesClickListner,
		OnButtonNoClickListner {

	private CommonBL commonBL;

	/**
	 * Despite its ll prefix, llCollectionNewReceipts is a RelativeLayout.
	 */
	private RelativeLayout rlCall, llCollectionNewReceipts;
	private LinearLayout llSalesTermDate, llReceiptDate, llLeadType, llModeofPayment1,
			llModeofPayment2, llModeofPayment3, llModeofPayment4, llModeofPayment5, llChequeDate,
            llCCDate, llNpccDate, llCashDetails, llChequeDetails, llDDDetails, llCCDetails,
            llDDDate, llNRDate, llNRDetails, llModeView1, llModeView2,llModeView3,llModeView4,llModeView5,
            llReceipttype,  llColor, llTractorModel,llBankName,llDDBankName,llCCBankName,
            llNRBankName;
	/**
	 * Despite its et prefix, etReceiptNumber is declared as a TextView, not an EditText.
	 */
	private TextView tvName, tvColor, tvSalesTermNum, tvVehicleNumber,tvBankName,tvDDBankName,tvCCBankName,
			tvChasisNumber, tvTractorModel, tvLeadLocation, tvSalesTermDate,tvNRBankName,
			tvReceiptType, tvSalesmanName, tvAddPyament, tvModeofPayment1, tvReceiptDate,
			tvNRDate, tvDDText, tvNRText, tvChequeDate, tvDDDate, etReceiptNumber;
	private EditText etCashAmountReceived, etCashRemarks, etChequeAmountReceived,
			etDDAmountReceived, etCCAmountReceived, etNRAmountReceived, etRemarks, etCCBankLocation,
           etCCNumber, etChequeNumber, etChequeRemarks, etDDNumber,etDDBankLocation,
			etDDRemarks, etCCRemarks, etNRNumber,   etNRBankLocation,etNRRemarks, etBankLocation;
	private TextView tvModeofPayment2, tvModeofPayment3, tvModeofPayment4, tvModeofPayment5,
            tvTotalAmount, tvBalanceAmount, tvInvoiceAmount,
            tvGenerate,  tvNpccNumber,tvCCDate, tvNpccDate;

    private TextView tvCCText;
	private int mYear,mFrom, mMonth, mDay;
	private ImageView ivModelImage;
	private LeadsDO leadsDO;
	private TractorDo tractorDo;
	private DateTimeFormatter formatter;

	private Dialog dialog;
	private String mReceiptTypeId = "", mReceiptDate = "";
	private int mPaymentMethodId1 = 0, mPaymentMethodId2 = 0, mMode = 0;
	/**
	 * There is one running amount per mode: cash, cheque, DD, CC and NR. These match the matching
	 * AmountReceived fields, and all start at 0.0.
	 */
	private double mBalAmt = 0.0,cahAmt=0.0,chequeAmt=0.0,ddAmt=0.0,ccAmt=0.0,nrAmt=0.0,mTotalAmt = 0.0;
	/**
	 * This list is created at declaration, so it is never null before first use.
	 */
	private ArrayList<PaymentsDO> arrPaymentsDOs = new ArrayList<PaymentsDO>();
	private Calendar salesTermCalender, receiptCalendar, paymentModeCalendar;

	private ArrayList<DistrictsDO> arrReceiptTypes, arrPaymentMethods, arrBanksDos;
	DistrictsDO salesReferenceTypesDO;
	/**
	 * Together with the two ids above, these give five payment method slots, one for each
	 * llModeofPayment and tvModeofPayment row from 1 to 5; every slot starts at 0.
	 */
	private int mPaymentMethodId3 = 0, mPaymentMethodId4 = 0, mPaymentMethodId5 = 0;
	private ArrayList<String> arrPaymentModesUsed = new ArrayList<String>();
	public ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<DistrictsDO>();

	/**
	 * 1024 * 1024 = 1,048,576 bytes.
	 */
	private static final int MEGABYTE = 1024 * 1024;
	private String download_file_url = "", filename;
	private boolean printEmail = false;

}
