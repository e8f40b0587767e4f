package com.velmera.swaraj.cdms.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.velmera.swaraj.cdms.adapters.GenerateInvoiceAccessoryAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.listners.GrandTotalListner;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.AccessoriesDo;
import com.velmera.swaraj.cdms.objects.DeliveryChallanDO;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.FinanceSchemesDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.SalesTermDO;
import com.velmera.swaraj.cdms.objects.TaxesDO;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The activity is its own handler for the implemented listener interfaces, so each of those
 * callbacks arrives on this instance.
 */
public class InvoiceGenerationActivity extends BaseActivity
    implements View.OnClickListener, DataListener, GrandTotalListner,
    OnButtonYesClickListner, OnButtonNoClickListner {
  /**
   * 1024 * 1024 = 1,048,576, computed in int arithmetic, which holds it without overflow.
   */
  private static final int MEGABYTE = 1024 * 1024;

  private GenerateInvoiceAccessoryAdapter adapter;
  private AccessoriesDo accessoriesDo, fmAccessoryDO, tractorAccessoryDO;
  private FinanceSchemesDO financeSchemesDO;
  private ArrayList<FinanceSchemesDO> arrFinanceSchemesDOs;
  private CommonBL commonBL;
  private DistrictsDO districtsDO;
  private DeliveryChallanDO deliveryChallanDO, getdeliveryDetailsDO;
  private double sellingPrice;
  private DateTimeFormatter formatter;
  private TractorDo tractorDo;
  private LeadsDO leadsDO, tractorDetails;
  private Calendar invoiceCalendar, deliveryCalendar;
  private int mDay;
  private int mYear, mMonth;
  private SalesTermDO salesTermDO;

  private LinearLayout llTractorModel, llTractorColor, llTractorAccessories, llInvoiceType,
      llInvoiceDate, llModeofPayment, llSchemeName, llFinancialInstitution;
  private LinearLayout llDeliveryDate, llInvoiceNumber, llTaxAmount, llTaxDes,
      llInvoiceCategory,llFinancialInstLocation;
  private TextView tvSchemeName, tvFinancialInstitution;
  private EditText etTractorNDP, etDiscountedPrice, etTractorAmount, etTractorDiscount, etCustomerName,
          etAadhaarNo, etFatherName, etEngineNumber, etChassisNumber, etMobileNumber, etTinNumber
          , edtFMAmount, edtFMDiscount;
  private TextView tvInvoiceType, tvInvoiceDate, tvModeofPayment,tvDeliveryDate, tvGenerateInvoice, tvPrint, tvEdit;
  private TextView tvGrandTotal, tvTotalTractorAmount, tvInvoiceCategory,tvFinancialInstLocation, tvTractorModel, tvTractorColor;
  private String mFrom = "";
  private RecyclerView lvInvoiceAccessories;
  private EditText etDealerName, etAddress, etInvoiceNumber, etDealerCode, etDealerAddress, etDeliveryNumber;
  /**
   * These lists start empty rather than null, so they can be read before anything fills them.
   */
  private ArrayList<String> arrInVoiceTypes = new ArrayList<>();
  private ArrayList<DistrictsDO> arrModeofSalesDos = new ArrayList<>();
  private ArrayList<TaxesDO> arrTaxes = new ArrayList<>();

  private TextView txtFMTotalAmount, tvTaxDes, tvTaxAmount;
  private ArrayList<AccessoriesDo> arrAccessories = new ArrayList<>();
  private RelativeLayout rlInvGen;
  RecyclerView.LayoutManager rvLayoutManager;

  private ImageView ivFMEdit, ivEdit;
  private LinearLayout llBottom;
  TextView txtSrNo;
  LinearLayout llFMDetails, llFMAmount;
  TextView txtFMModel;
  TextView txtFMColor;
  /**
   * These ids start at 0 until a selection assigns them.
   */
  private int npccId = 0, modeofPaymentId = 0, taxId = 0;
  private float pixel = 0;
  private double Acctotal = 0;
  private TextView tvNoData;
  private String Checked = "percentage";
  private String flag = "";
  /**
   * Both start at -1, which is never a valid list index.
   */
  private int selectedPos = -1, selectedTaxPos = -1;
  public ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<>();
  private String download_file_url = "";
  private String filename;
  private boolean isEditInvoicePrint = false;
  private boolean printEmail = true;
  /**
   * Starts at -1, which is never a valid list index.
   */
  private int selectedPosScheme = -1;
  private int financeSchemeId = 0;
  /**
   * Boxed Boolean set to false up front, so unboxing it before any assignment cannot throw a
   * NullPointerException.
   */
  Boolean isMachineryAvailable = false;
  private LinearLayout llGenerateInvoice;
}
