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
import com.velmera.swaraj.cdms.objects.PaymentsDO;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The activity is its own click, yes/no and data listener, so those callbacks arrive here.
 */
public class SpareCollectionNewReceiptActivity extends BaseActivity implements
		View.OnClickListener, OnButtonYesClickListner, OnButtonNoClickListner,
		DataListener {

	private CommonBL commonBL;
	private DateTimeFormatter formatter;

	private Calendar c;
	private Calendar salesTermCalender;

	private EditText etChequeNumber;
	private EditText etChequeRemarks;
	private EditText etCCNumber;
	private EditText etCCRemarks;
	private EditText etDDNumber;
	private EditText etDDRemarks;
	private EditText etNRNumber;
	private EditText etNRRemarks;
	private EditText etCashRemarks;
	private EditText etCCAmountReceived;
	private EditText etDDAmountReceived;
	private EditText etNRAmountReceived;
	private EditText etCashAmountReceived;
	private EditText etChequeAmountReceived;

	private EditText etDDBankLocation;
	private EditText etCCBankLocation;
	private EditText etNRBankLocation;
	private EditText etBankLocation;

	private TextView tvDDText;
	private TextView tvCCText;
	private TextView tvNRText;

	private TextView tvReceiptDate;
	private TextView tvChequeDate;
	private TextView tvDDDate;
	private TextView tvCCDate;
	private TextView tvNRDate;
	private TextView tvBankName;
	private TextView tvDDBankName;
	private TextView tvCCBankName;
	private TextView tvNRBankName;
	private TextView tvBalanceAmount;
	private TextView tvSpareSaleType;
	/**
	 * Typed as TextView despite the et prefix; EditText extends TextView, so an EditText in the
	 * layout can still be held here.
	 */
	private TextView etReceiptNumber;
	private TextView tvAddPyament;
	private TextView tvInvoiceAmount;
	private TextView tvTotalAmount;
	private TextView tvInvoiceDate;
	private TextView tvInvoiceNumber;
	private TextView tvCustomerName;
	private TextView tvCustomerLocation;
	private EditText etRemarks;

	private LinearLayout llCashDetails;
	private LinearLayout llChequeDetails;
	private LinearLayout llDDDetails;
	private LinearLayout llCCDetails;
	private LinearLayout llNRDetails;
	private LinearLayout llReceiptDate;
	private LinearLayout llChequeDate;
	private LinearLayout llDDDate;
	private LinearLayout llCCDate;
	private LinearLayout llNRDate;
	private LinearLayout llBankName;
	private LinearLayout llDDBankName;
	private LinearLayout llCCBankName;
	private LinearLayout llNRBankName;
	private RelativeLayout llCollectionNewReceipts;
	private RelativeLayout rlCall;

	/* Payment Mode Start */
	private TextView tvModeofPayment1;
	private TextView tvModeofPayment2;
	private TextView tvModeofPayment3;
	private TextView tvModeofPayment4;
	private TextView tvModeofPayment5;

	/**
	 * These layouts and the tvModeofPayment views share suffixes 1 to 5, one set per payment mode
	 * slot.
	 */
	private LinearLayout llModeofPayment1;
	private LinearLayout llModeofPayment2;
	private LinearLayout llModeofPayment3;
	private LinearLayout llModeofPayment4;
	private LinearLayout llModeofPayment5;

	private LinearLayout llModeView1;
	private LinearLayout llModeView2;
	private LinearLayout llModeView3;
	private LinearLayout llModeView4;
	private LinearLayout llModeView5;
	/* Payment Mode Finish */

	private int mDay;

	private int mMonth;

	private int mYear;

	/**
	 * Starting these as "" rather than null means String calls on them before assignment do not
	 * throw.
	 */
	private String mReceiptTypeId = "";
	private String mReceiptDate = "";

	private int mPaymentMethodId1 = 0;
	private int mPaymentMethodId2 = 0;

	private int mMode = 0;

	private ArrayList<DistrictsDO> arrSpareSaleType;

	private ArrayList<DistrictsDO> arrPaymentMethods;

	private double mBalAmt = 0.0;

	private double cahAmt = 0.0;

	private double chequeAmt = 0.0;

	/**
	 * Package-private, unlike the other fields, so other classes in this package can read and
	 * replace it.
	 */
	DistrictsDO salesReferenceTypesDO;

	private ArrayList<DistrictsDO> arrBanksDos;

	/**
	 * Only these three lists exist from construction; arrSpareSaleType, arrPaymentMethods and
	 * arrBanksDos stay null until assigned.
	 */
	private ArrayList<PaymentsDO> arrPaymentsDOs = new ArrayList<PaymentsDO>();

	private double ddAmt = 0.0;

	private double ccAmt = 0.0;

	private double nrAmt = 0.0;

	/**
	 * Ids 3 to 5 have no initializer, but Java's default for int fields is 0, so all five ids
	 * start at 0.
	 */
	private int mPaymentMethodId3;
	private int mPaymentMethodId4;
	private int mPaymentMethodId5;
	private double mTotalAmt = 0.0;

	private SparesDo sparesDo;

	private Dialog dialog;

	public ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<DistrictsDO>();

	private String download_file_url = "";

	private boolean printEmail = false;

	private ArrayList<String> arrPaymentModesUsed = new ArrayList<String>();

	/**
	 * 1024 * 1024 = 1,048,576, so one MEGABYTE is a binary megabyte of bytes.
	 */
	private static final int MEGABYTE = 1024 * 1024;

	private String filename;

	private ImageView ivModelImage;

}
