/*
 * Builds the cart summary for a spare-part sale, lets the user change each line's quantity and
 * discount and a header discount, and saves the cart as a proforma or a final invoice before
 * offering email and PDF copies. The working list is fixed at start: the materials of a passed
 * SparesDo in edit mode, otherwise the parts of a passed OrdersDo, and totals, search, delete and
 * save all read from that list. Each line edit writes ExMRP and QTY into the shared SparesDo
 * objects and then calls MisCalculation, which sums them into mTotalQty and mGrandTotal and
 * applies the header discount. A save goes through CommonBL, whose reply in dataRetreived opens
 * the success dialog; from there GetPDF fetches a download link, showPrintDialog picks the
 * outputs, and DownloadFile writes the file.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.dataaccesslayer.StoreManagerDA;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.InvoiceCategoryDo;
import com.velmera.swaraj.cdms.objects.OrdersDo;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.objects.TaxesDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.HttpRequst;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.velmera.swaraj.cdms.webaccess.ServiceMethods;
import com.velmera.swaraj.cdms.webaccess.ServiceURLs;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The activity passes itself to CommonBL as both context and listener, so save and email replies
 * come back to dataRetreived; the header controls share the one onClick switch below.
 */
public class Cart_InvoiceActivity extends BaseActivity implements DataListener,
		OnClickListener {

	private LinearLayout rlSaleInvoice, llInvoiceDate, llInvoiceType,llDiscountType,llDiscountAmount;
	private TextView tvTotalItems, tvTotalQty, tvGrandTotal, tvInvoiceDate,
			tvInvoiceType,tvDiscount,tvSpareSaleType,tvNodata,tvPercentageIcon;
	private TextView tvGenerateInvoice, tvSaveProforma;
	/**
	 * Header quantity, recomputed from the working cart's QTY values by initialize, setData,
	 * MisCalculation and the delete dialog, and sent to saveNewSpareSale as the sale quantity.
	 */
	private int mTotalQty = 0;
	/**
	 * Header amount summed from each line's ExMRP; once MisCalculation has applied a header
	 * discount it holds the discounted total, and that value is what saveNewSpareSale receives.
	 */
	private double mGrandTotal = 0;
	/**
	 * Header discount in rupees sent with the sale: the typed amount for discount type 1, or the
	 * percentage worked out against the grand total for type 2. MisCalculation sets it back to 0
	 * whenever the header discount field is empty or not positive.
	 */
	private double discountedAmount = 0;
	private ArrayList<TaxesDO> arrTaxes = new ArrayList<TaxesDO>();
	private boolean isVisible = false;
	/**
	 * mInvoiceTypeId stays 0 until an invoice type is preselected or chosen, and both save buttons
	 * stop while it is 0. mDiscountTypeId uses the Ids built in loadData, 1 amount, 2 percentage
	 * and 3 none, and starts at none.
	 */
	private int mInvoiceTypeId = 0,mDiscountTypeId=3;
	private CartPartsAdapter pagerAdapter;
	private int mMonth, mYear, mDay;
	/**
	 * Filled by the background load in initialize and null until then, which is why the invoice
	 * type click tests it before opening the dialog.
	 */
	private ArrayList<DistrictsDO> arrInvoiceTypes;
	 private String mInvoiceTypeName="";
	 /**
	  * arrDiscountTypes feeds the header discount dialog and arrDiscountTypes1 the per-line one;
	  * loadData adds the same three objects to both lists, so an isSelect change made through one
	  * list is seen through the other.
	  */
	 private ArrayList<DistrictsDO> arrDiscountTypes = new ArrayList<DistrictsDO>();
	 private ArrayList<DistrictsDO> arrDiscountTypes1 = new ArrayList<DistrictsDO>();
	 private int customerId=0;
	 private String customerName="",dealerName="";
	 /**
	  * 0 for a new cart; setData sets it to the SaleId of the sale being edited. It is the first
	  * argument of every saveNewSpareSale call.
	  */
	 private int SpareInvoiceId=0;
	 /**
	  * Id of the invoice category whose code matches the flag, W for walk-in and SD for a dealer
	  * sale, found once the categories load; sent with every save.
	  */
	 private int mInvoiceCategoryId=0; 
	 private ArrayList<InvoiceCategoryDo> arrInvoiceCategory;
	private EditText etDiscountValue;
	private PopupWindow popupWindowBrands;
	private int isProformaInvoice=1,DealerId=0;
	/**
	 * Either walkin or saleDealer, always compared ignoring case. It picks the category, the
	 * Invoice to label, the extras handed to AddSparesActivity and whether DealerId goes into the
	 * save; in edit mode initialize derives it from InCat.
	 */
	private String flag="";
	private ListView lvSpareParts;
	private ExpandableListView lvExp;
	/**
	 * isEdit equal to edit makes sparesDo.arrMaterials the working cart; otherwise
	 * ordersDo.arrSparesDos is. InCat holds the category code of the sale being edited.
	 */
	private String isEdit="",InCat="";
	private CommonBL commonBL;
	/**
	 * sparesDo comes from the sparesobject extra and ordersDo from the Object extra. Edit-mode
	 * paths dereference sparesDo and the other paths dereference ordersDo, so the extra that
	 * matches the mode has to be present.
	 */
	private SparesDo sparesDo;
	private OrdersDo ordersDo;
	/**
	 * Built once by loadPrintOptions and reused by every print dialog, so options ticked in one
	 * dialog are still ticked the next time it opens.
	 */
	public ArrayList<DistrictsDO> arrPrintOpts=new ArrayList<DistrictsDO>();
	/**
	 * download_file_url is the link GetPDF receives; filename is the last path segment of it,
	 * names the file written under Swaraj/PDFs and is read again by DownloadFile.onPostExecute to
	 * build the file's Uri.
	 */
	private String filename = "";
	private String download_file_url = "";
	private EditText etSearch;
	private ImageView ivCross,ivRupee;
	private Preferences preferences;
	/**
	 * Set when the print options are submitted with both email and PDF chosen. It makes the email
	 * reply continue into a PDF download.
	 */
	private boolean printEmail = false;
	/**
	 * First non-empty value of the spare object's branch location, dealer location and address,
	 * passed on to AddSparesActivity as BranchName.
	 */
	String Branch="";
	/**
	 * Builds the screen inside the base layout, reads the intent extras, starts the background
	 * load of lookup lists and wires the listeners. A new cart gets its adapter and totals here at
	 * once, while edit-mode data waits for setData, which runs on the UI thread after the lists
	 * have loaded.
	 */
	@Override
	public void initialize() {
		// Swaps the base activity's main header for the arrow header titled with the cart summary
		// text, and hides the floating menu and both notification icons; ivAddMore stays visible
		// because onClick uses it to return to AddSparesActivity.
		llBaseHeader.setVisibility(View.GONE);
		llBaseArrowHeader.setVisibility(View.VISIBLE);
		tvBaseArrowTitle.setText(getResources().getString(R.string.text_cart_invoicesummary));
		llFloatingMenu.setVisibility(View.GONE);
		ivNotification.setVisibility(View.GONE);
		ivNotificationArrow.setVisibility(View.GONE);
	    ivAddMore.setVisibility(View.VISIBLE);
		rlSaleInvoice = (LinearLayout) inflater.inflate(
				R.layout.activity_cart_invoice, null);
		llInvoiceDate = (LinearLayout) rlSaleInvoice
				.findViewById(R.id.llInvoiceDate);
		llInvoiceType = (LinearLayout) rlSaleInvoice
				.findViewById(R.id.llInvoiceType);
		llDiscountType = (LinearLayout) rlSaleInvoice
				.findViewById(R.id.llDiscountType);
		llDiscountAmount = (LinearLayout) rlSaleInvoice
				.findViewById(R.id.llDiscountAmount);
		tvSpareSaleType = (TextView) rlSaleInvoice
				.findViewById(R.id.tvSpareSaleType);
		tvInvoiceDate = (TextView) rlSaleInvoice
				.findViewById(R.id.tvInvoiceDate);
		tvTotalItems = (TextView) rlSaleInvoice.findViewById(R.id.tvTotalItems);
		tvTotalQty = (TextView) rlSaleInvoice.findViewById(R.id.tvTotalQty);
		tvGrandTotal = (TextView) rlSaleInvoice.findViewById(R.id.tvGrandTotal);
		tvInvoiceType = (TextView) rlSaleInvoice.findViewById(R.id.tvInvoiceType);
		tvDiscount = (TextView) rlSaleInvoice.findViewById(R.id.tvDiscount);
		tvSaveProforma = (TextView) rlSaleInvoice.findViewById(R.id.tvSaveProforma);
		tvGenerateInvoice = (TextView) rlSaleInvoice.findViewById(R.id.tvGenerateInvoice);
		 ivCross = (ImageView) rlSaleInvoice.findViewById(R.id.ivCross);
		 lvSpareParts = (ListView) rlSaleInvoice.findViewById(R.id.lvSpareParts);
		 etDiscountValue = (EditText) rlSaleInvoice.findViewById(R.id.etDiscountValue);
		 etSearch = (EditText) rlSaleInvoice.findViewById(R.id.etSearch);
		 tvNodata = (TextView) rlSaleInvoice.findViewById(R.id.tvNodata);
		 lvExp = (ExpandableListView) rlSaleInvoice.findViewById(R.id.lvExp);
		 ivRupee = (ImageView) rlSaleInvoice.findViewById(R.id.ivRupee);
		 tvPercentageIcon = (TextView) rlSaleInvoice.findViewById(R.id.tvPercentageIcon);
		 
		 arrInvoiceCategory=new ArrayList<>();
		// CommonBL receives this activity twice, as context and as the listener whose
		// dataRetreived gets its replies.
		commonBL=new CommonBL(this, this);
		preferences=new Preferences(Cart_InvoiceActivity.this);
		// Both fixed lists must exist before any dialog or adapter reads them, so they are built
		// before the extras are processed.
		loadData();
		loadPrintOptions();
		if(getIntent().hasExtra("flag")){
			flag=getIntent().getStringExtra("flag");
		}
		if(getIntent().hasExtra("edit")){
			isEdit=getIntent().getStringExtra("edit");
		}
		if(getIntent().hasExtra("InCat")){
			InCat=getIntent().getStringExtra("InCat");
		}
		if(getIntent().hasExtra("Object")){
			ordersDo=(OrdersDo)getIntent().getExtras().get("Object");
		}
		if(getIntent().hasExtra("sparesobject")){
			sparesDo=(SparesDo)getIntent().getExtras().get("sparesobject");
			// Branch takes the first non-empty field in this order. Example: an empty branch
			// location with a dealer location of Depot A gives Depot A, whatever the address
			// holds.
			if(!TextUtils.isEmpty(sparesDo.ToBranchLocation))
			{
				Branch=sparesDo.ToBranchLocation;
			}
			else if(!TextUtils.isEmpty(sparesDo.ToDealerLocation))
			{
				Branch=sparesDo.ToDealerLocation;
			}
			else if(!TextUtils.isEmpty(sparesDo.Address))
			{
				Branch=sparesDo.Address;
			}
		}
		// In edit mode flag comes from the category code rather than the intent: W gives walkin
		// and SD gives saleDealer, and any other code leaves flag as the intent gave it. Customer
		// and dealer are then filled from sparesDo in setData.
		if(isEdit!=null&&!isEdit.equalsIgnoreCase("")&&isEdit.equalsIgnoreCase("edit"))
		{
			if(InCat!=null&&InCat.equalsIgnoreCase("W"))
			{
				flag="walkin";
				
			}else if(InCat!=null&&InCat.equalsIgnoreCase("SD"))
			{
				flag="saleDealer";

			}
		}else{
			// For a new cart the customer and dealer come from the extras, keeping 0 or an empty
			// name when an extra is absent.
			if(getIntent().hasExtra("customerId"))
			{
				customerId=getIntent().getIntExtra("customerId", 0);
			}
			if(getIntent().hasExtra("DealerId"))
			{
				DealerId=getIntent().getIntExtra("DealerId", 0);
			}
			if(getIntent().hasExtra("customerName"))
			{
				customerName=getIntent().getStringExtra("customerName");
			}
			if(getIntent().hasExtra("DealerName"))
			{
				dealerName=getIntent().getStringExtra("DealerName");
			}		
			// None is the Name of the third discount type, so DistrictsAdapter ticks None the
			// first time the header discount dialog opens.
			tvDiscount.setText("None");
		}
		
		
		// The three lookup lists are read from the local database off the UI thread. All view work
		// waits for runOnUiThread, so the category, the default invoice type and setData are
		// applied only after the lists exist.
		new Thread(new Runnable() {
			@Override
			public void run() {

				arrTaxes = new SalesmanDA().getAllTaxes();

				arrInvoiceTypes = new SalesManagerDA().getAllSparesInvoiceTypes();
				arrInvoiceCategory = new SalesManagerDA().getAllInvoiceCategories();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						
						if(arrInvoiceCategory!=null&&arrInvoiceCategory.size()>0)
						{
							for(int i=0;i<arrInvoiceCategory.size();i++)
							{
								// Category codes are matched to the flag. The label uses
								// customerName or dealerName, which in edit mode are still empty
								// at this point; setData fills them and sets the label again right
								// after.
								if(flag.equalsIgnoreCase("walkin")&&arrInvoiceCategory.get(i).categoryCode.equalsIgnoreCase("W"))
								{
									mInvoiceCategoryId=arrInvoiceCategory.get(i).categoryID;
									tvSpareSaleType.setText("Invoice to "+customerName);
								}
								else if(flag.equalsIgnoreCase("saleDealer")&&arrInvoiceCategory.get(i).categoryCode.equalsIgnoreCase("SD"))
								{
									mInvoiceCategoryId=arrInvoiceCategory.get(i).categoryID;
									tvSpareSaleType.setText("Invoice to "+dealerName);
								}
							}
						}
						if(arrInvoiceTypes!=null&&arrInvoiceTypes.size()>0)
						{
								for(int i=0;i<arrInvoiceTypes.size();i++)
								{
									// Preselects the invoice type whose Code is CAB, so
									// mInvoiceTypeId is non-zero and a new cart can be saved
									// without opening the type dialog. If several entries had that
									// code, the last one would win the label and id, though each
									// would stay marked.
									if(arrInvoiceTypes.get(i).Code.equalsIgnoreCase("CAB"))
									{
										tvInvoiceType.setText(arrInvoiceTypes.get(i).Name);
										mInvoiceTypeId=arrInvoiceTypes.get(i).Id;
										arrInvoiceTypes.get(i).isSelect=true;
									}	
							}
							
						}
						// setData has to follow the default type, because in edit mode it
						// overwrites mInvoiceTypeId and the label with the saved sale's type.
						setData();
					}
				});
			}
		}).start();
		
		// Only a non-empty new cart gets an adapter here. mGrandTotal keeps the fraction while the
		// label shows it through roundDoubleValue with 0 places. Example: lines with ExMRP 637.20
		// and 649.00 and quantities 3 and 2 give 2 items, quantity 5 and a total of 1286.2 before
		// rounding.
		if(ordersDo!=null&&ordersDo.arrSparesDos!=null&&ordersDo.arrSparesDos.size()>0)
		{
		pagerAdapter = new CartPartsAdapter(Cart_InvoiceActivity.this,ordersDo.arrSparesDos);
		lvSpareParts.setAdapter(pagerAdapter);
		
		mTotalQty = 0;
		mGrandTotal = 0;
		for (int i = 0; i < ordersDo.arrSparesDos.size(); i++) {
			
			mTotalQty = mTotalQty+ordersDo.arrSparesDos.get(i).QTY;
			// Double.parseDouble throws NumberFormatException on an empty or non-numeric ExMRP, so
			// every cart line must carry a number there.
			mGrandTotal = mGrandTotal + Double.parseDouble(ordersDo.arrSparesDos.get(i).ExMRP);
		}
		tvTotalItems.setText(ordersDo.arrSparesDos.size() + "");
		tvTotalQty.setText(mTotalQty + "");
		tvGrandTotal.setText(StringUtils.roundDoubleValue(mGrandTotal, 0) + "");}
		
		
		// Every change to the header discount text reruns MisCalculation, including the setText
		// calls in setData, showDiscountTypesDialog and MisCalculation itself.
		etDiscountValue.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				if (mDiscountTypeId>0) {
						MisCalculation();	
				} else {
					showCustomDialog(Cart_InvoiceActivity.this,getString(R.string.ALERT),getString(R.string.MSG_SELECT_DISCOUNT_TYPE),getString(R.string.OK),"","");	
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// The header back arrow shows the same exit prompt, with the same request tag, as
		// onBackPressed.
		llBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showCustomDialog(Cart_InvoiceActivity.this, getResources().getString(R.string.text_Alert),
						getString(R.string.ALERT_MSG_EXIT_WITHOUT_SAVING),getResources().getString(R.string.text_Yes),getResources().getString(R.string.text_No),
						"ManagerNewLeadExit");
			}
		});
		// Defaults to today; setData replaces it with the saved InvoiceDate in edit mode, and the
		// trimmed text is what the save sends as the invoice date.
		tvInvoiceDate.setText(CalendarUtils.getCurrentDate());
		
		// Only the keyboard's search action filters. The text is trimmed and lowercased to match
		// performSearch, which lowercases each PartNo. A search returns true to consume the
		// action; an empty field shows an alert and returns false.
		etSearch.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					// Your piece of code on keyboard search click
					if(etSearch.length()>0)
					{
						performSearch(etSearch.getText().toString().trim().toLowerCase());
						return true;
					}
					else 
					{
						showCustomDialog(Cart_InvoiceActivity.this,getString(R.string.ALERT),
								getString(R.string.MSG_ENTER_SPARE_PART),
								getString(R.string.OK), "", "");
					}
					
				}
				return false;
			}
		});
		
		// Clearing the search field restores the full working cart; typing by itself never
		// filters.
		etSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()==0)
				{
					if(isEdit.equalsIgnoreCase("edit"))
					{
						// With an empty cart the list is hidden and the no-data text shown
						// instead.
						if(sparesDo.arrMaterials!=null&&sparesDo.arrMaterials.size()>0)
						{
							lvSpareParts.setVisibility(View.VISIBLE);
							lvExp.setVisibility(View.GONE);
							tvNodata.setVisibility(View.GONE);
							pagerAdapter = new CartPartsAdapter(Cart_InvoiceActivity.this,sparesDo.arrMaterials);
							lvSpareParts.setAdapter(pagerAdapter);
						}else
						{
							lvSpareParts.setVisibility(View.GONE);
							lvExp.setVisibility(View.GONE);
							tvNodata.setVisibility(View.VISIBLE);
							tvNodata.setText(getResources().getString(R.string.text_NoDataAvl));
						}
					}else
					{
						if(ordersDo.arrSparesDos!=null&&ordersDo.arrSparesDos.size()>0)
						{
							lvSpareParts.setVisibility(View.VISIBLE);
							lvExp.setVisibility(View.GONE);
							tvNodata.setVisibility(View.GONE);
							pagerAdapter = new CartPartsAdapter(Cart_InvoiceActivity.this,ordersDo.arrSparesDos);
							lvSpareParts.setAdapter(pagerAdapter);
						}else
						{
							lvSpareParts.setVisibility(View.GONE);
							lvExp.setVisibility(View.GONE);
							tvNodata.setVisibility(View.VISIBLE);
							tvNodata.setText(getResources().getString(R.string.text_NoDataAvl));
						}
					}
					
				}
			
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
				
		// Clearing the text already fires the search watcher, which restores the full list; the
		// code below then sets the same list once more.
		ivCross.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				etSearch.getText().clear();
				if(isEdit.equalsIgnoreCase("edit"))
				{
				if(sparesDo.arrMaterials!=null&&sparesDo.arrMaterials.size()>0)
					{
					lvSpareParts.setVisibility(View.VISIBLE);
					tvNodata.setVisibility(View.GONE);
					pagerAdapter = new CartPartsAdapter(Cart_InvoiceActivity.this,sparesDo.arrMaterials);
					lvSpareParts.setAdapter(pagerAdapter);
					}
					else
					{
						lvSpareParts.setVisibility(View.GONE);
						tvNodata.setVisibility(View.VISIBLE);
						tvNodata.setText(getResources().getString(R.string.text_NoDataAvl));
					}
				}else
				{
					if(ordersDo.arrSparesDos!=null&&ordersDo.arrSparesDos.size()>0)
					{
					lvSpareParts.setVisibility(View.VISIBLE);
					lvExp.setVisibility(View.GONE);
					tvNodata.setVisibility(View.GONE);
					pagerAdapter = new CartPartsAdapter(Cart_InvoiceActivity.this,ordersDo.arrSparesDos);
					lvSpareParts.setAdapter(pagerAdapter);
					}
					else
					{
						lvSpareParts.setVisibility(View.GONE);
						lvExp.setVisibility(View.GONE);
						tvNodata.setVisibility(View.VISIBLE);
						tvNodata.setText(getResources().getString(R.string.text_NoDataAvl));
					}
				}
					
			}
		});
		
		// The header controls all route to onClick; ivAddMore belongs to the base layout but is
		// handled there too.
		llInvoiceType.setOnClickListener(this);
		llInvoiceDate.setOnClickListener(this);
		llDiscountType.setOnClickListener(this);
		tvSaveProforma.setOnClickListener(this);
		tvGenerateInvoice.setOnClickListener(this);
		ivAddMore.setOnClickListener(this);

		// The inflated screen fills the base activity's middle container.
		llBaseMiddle.addView(rlSaleInvoice, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	/**
	 * Loads a saved sale into the screen when a spare object was passed: ids, date, invoice type,
	 * per-line discount types, line list, totals and the header discount. It runs on the UI thread
	 * after the lookup lists load, so the saved invoice type can be found and marked in
	 * arrInvoiceTypes.
	 */
	public void setData()
	{
		if(sparesDo!=null)
		{
			customerId=sparesDo.CustomerId;
			customerName=sparesDo.Customername;
			dealerName=sparesDo.ToDealerName;
			DealerId=sparesDo.ToDealerId;
			tvInvoiceDate.setText(sparesDo.InvoiceDate);
			mInvoiceTypeId=sparesDo.InvoiceTypeId;
			SpareInvoiceId=sparesDo.SaleId;
			if(arrInvoiceTypes!=null&&arrInvoiceTypes.size()>0)
			{
				for(int i=0;i<arrInvoiceTypes.size();i++)
				{
					if(arrInvoiceTypes.get(i).Id==sparesDo.InvoiceTypeId)
					{
						arrInvoiceTypes.get(i).isSelect=true;
						tvInvoiceType.setText(arrInvoiceTypes.get(i).Name);
					}
				}
			}
			if(sparesDo.arrMaterials!=null&&sparesDo.arrMaterials.size()>0)
			{
				for(int i=0;i<sparesDo.arrMaterials.size();i++)
				{
					// Maps each saved line's IsPercent flag onto the adapter's DiscountType: Y
					// becomes percentage (2), N amount (1) and empty none (3). Any other value
					// leaves DiscountType as it arrived.
					if(sparesDo.arrMaterials.get(i).IsPercent.equalsIgnoreCase("Y"))
					{
						sparesDo.arrMaterials.get(i).DiscountType=2;
					}else if(sparesDo.arrMaterials.get(i).IsPercent.equalsIgnoreCase("N"))
					{
						sparesDo.arrMaterials.get(i).DiscountType=1;
					}
					if(sparesDo.arrMaterials.get(i).IsPercent.equalsIgnoreCase(""))
					{
						sparesDo.arrMaterials.get(i).DiscountType=3;
					}
				}
			}
				// These steps run outside the non-empty check, so arrMaterials must not be null
				// here; an empty list gives zero items, zero quantity and a zero total.
				pagerAdapter = new CartPartsAdapter(Cart_InvoiceActivity.this,sparesDo.arrMaterials);
				lvSpareParts.setAdapter(pagerAdapter);
			mTotalQty = 0;
			mGrandTotal = 0;
			for (int i = 0; i < sparesDo.arrMaterials.size(); i++) {
				mTotalQty = mTotalQty+sparesDo.arrMaterials.get(i).QTY;
				mGrandTotal = mGrandTotal + Double.parseDouble(sparesDo.arrMaterials.get(i).ExMRP);
			}
			tvTotalItems.setText(sparesDo.arrMaterials.size() + "");
			tvTotalQty.setText(mTotalQty + "");
			tvGrandTotal.setText(StringUtils.roundDoubleValue(mGrandTotal, 0) + "");
			
			// mDiscountTypeId is set before etDiscountValue because setting the text fires the
			// header watcher, which runs MisCalculation with the type already in place; the grand
			// total shown then includes the saved discount and discountedAmount is recomputed from
			// it.
			if(sparesDo.MiscIsPercent.equalsIgnoreCase(""))
			{
				mDiscountTypeId=3;
				tvDiscount.setText("None");
				llDiscountAmount.setVisibility(View.INVISIBLE);								
			}else if(sparesDo.MiscIsPercent.equalsIgnoreCase("Y"))
			{
				mDiscountTypeId=2;
				// For a percentage sale the rupee amount is parsed from MiscChargeValue while the
				// field, beside the percent icon, shows MiscDiscValue.
				discountedAmount=Double.parseDouble(sparesDo.MiscChargeValue);
				tvDiscount.setText("Percent");
				
				ivRupee.setVisibility(View.GONE);
				tvPercentageIcon.setVisibility(View.VISIBLE);
				etDiscountValue.setText(sparesDo.MiscDiscValue+"");
				llDiscountAmount.setVisibility(View.VISIBLE);
				
			}else if(sparesDo.MiscIsPercent.equalsIgnoreCase("N"))
			{
				mDiscountTypeId=1;
				// For an amount discount MiscDiscValue is both the amount and, once parsed, the
				// field text, so 150 shows as 150.0.
				discountedAmount=Double.parseDouble(sparesDo.MiscDiscValue);
				tvDiscount.setText("Amount");
				ivRupee.setVisibility(View.VISIBLE);
				tvPercentageIcon.setVisibility(View.GONE);
				etDiscountValue.setText(discountedAmount+"");
				llDiscountAmount.setVisibility(View.VISIBLE);
				}
			if(flag.equalsIgnoreCase("walkin"))
			{
				tvSpareSaleType.setText("Invoice to "+customerName);
			}else if(flag.equalsIgnoreCase("saleDealer"))
			{
				tvSpareSaleType.setText("Invoice to "+dealerName);
			}
		
		}
	}
	
	/**
	 * Filters the working cart by case-insensitive substring of PartNo into a new list and shows
	 * it. The new list holds the same SparesDo objects, so quantity and discount edits made while
	 * filtered change the cart itself. Example: 12 matches part numbers AB12C and 120 but not 1A2.
	 */
	private void performSearch(String search_txt) {
		ArrayList<SparesDo> arrdefaultSpares=new ArrayList<SparesDo>();
		if(isEdit.equalsIgnoreCase("edit"))
		{
		for (int i = 0; i < sparesDo.arrMaterials.size(); i++) {
			if (sparesDo.arrMaterials.get(i).PartNo.toLowerCase().contains(search_txt)){
				
				arrdefaultSpares.add(sparesDo.arrMaterials.get(i));
			}
		}} else{
			for (int i = 0; i < ordersDo.arrSparesDos.size(); i++) {
			
			if (ordersDo.arrSparesDos.get(i).PartNo.toLowerCase().contains(search_txt)){
				
				arrdefaultSpares.add(ordersDo.arrSparesDos.get(i));
			}
		}
		}
		if(arrdefaultSpares.size()>0){
		lvSpareParts.setVisibility(View.VISIBLE);
		tvNodata.setVisibility(View.GONE);
		pagerAdapter = new CartPartsAdapter(Cart_InvoiceActivity.this,arrdefaultSpares);
		lvSpareParts.setAdapter(pagerAdapter);}
		else
		{
			lvSpareParts.setVisibility(View.GONE);
			tvNodata.setVisibility(View.VISIBLE);
			tvNodata.setText(getResources().getString(R.string.text_NoDataAvl));
		}
	}

	/**
	 * Builds the three discount types, Ids 1 amount, 2 percentage and 3 none, with None starting
	 * selected. Each object goes into both lists, so the lists share elements and isSelect flags
	 * and keep the same order.
	 */
	public void loadData() {
		arrDiscountTypes = new ArrayList<DistrictsDO>();
		arrDiscountTypes1 = new ArrayList<DistrictsDO>();
		DistrictsDO obj = new DistrictsDO();
		obj.Id = 1;
		obj.Name = "Amount";
		arrDiscountTypes.add(obj);
		obj.isSelect=false;
		arrDiscountTypes1.add(obj);
		obj = new DistrictsDO();
		obj.Id = 2;
		obj.Name = "Percentage";
		arrDiscountTypes.add(obj);
		arrDiscountTypes1.add(obj);
		
		obj = new DistrictsDO();
		obj.Id = 3;
		obj.Name = "None";
		obj.isSelect=true;
		arrDiscountTypes.add(obj);
		arrDiscountTypes1.add(obj);
	}
	
	/**
	 * Two print options in a fixed order, index 0 email and index 1 PDF, which showPrintDialog
	 * relies on when reading the ticks. clear stops a second call from adding duplicates.
	 */
	private void loadPrintOptions() {
		arrPrintOpts.clear();
		DistrictsDO obj = new DistrictsDO();
		obj.Id = 1;
		obj.Code = "1";
		obj.Name = "Send Email";
		arrPrintOpts.add(obj);
		obj = new DistrictsDO();
		obj.Id = 2;
		obj.Code = "2";
		obj.Name = "Save PDF";
		arrPrintOpts.add(obj);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The picker opens on today and cannot go past the moment it opened. The locale is forced
		// to English while it shows and restored on dismiss from the saved language preference; a
		// picked day is written as dd-MM-yyyy with a US locale, so the digits are always Western.
		case R.id.llInvoiceDate:
			try {
				final Calendar c = Calendar.getInstance();
				mYear = c.get(Calendar.YEAR); // current year
				mMonth = c.get(Calendar.MONTH); // current month
				mDay = c.get(Calendar.DAY_OF_MONTH);

				changeLocale("en"); // date picker
									// view is always in
									// english
				DatePickerDialog datePicker = new DatePickerDialog(
						Cart_InvoiceActivity.this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								c.set(Calendar.YEAR, year);
								c.set(Calendar.MONTH, monthOfYear);
								c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
								String sdf = new SimpleDateFormat(
										"dd-MM-yyyy",
										Locale.US).format(c.getTime());

								tvInvoiceDate.setText(sdf);
							}
						}, mYear, mMonth, mDay);
				// now is read before the user picks, so the maximum stays at the time the dialog
				// opened; the set listener changes c only later.
				Date now = c.getTime();
				datePicker.getDatePicker().setMaxDate(now.getTime());
				datePicker.setTitle("");
				datePicker.show();

				datePicker.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						// loadData here is an inherited overload taking an int, not the
						// no-argument loadData of this class, and its result is handed to
						// changeLocale.
						changeLocale(loadData(StringUtils
								.getInt(preferences.getStringFromPreference(
										Preferences.LANG_SEL_ID, ""))));
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Until the background load has filled arrInvoiceTypes a tap here does nothing.
		case R.id.llInvoiceType:
			if (arrInvoiceTypes != null && arrInvoiceTypes.size() > 0) {
				showInvoiceTypesDialog(arrInvoiceTypes,1,tvInvoiceType);
			}
			break;
		case R.id.llDiscountType:
			if (arrDiscountTypes != null && arrDiscountTypes.size() > 0) {
				showDiscountTypesDialog(arrDiscountTypes,tvDiscount,1);
			}
			break;
		// Hands the cart to AddSparesActivity and finishes this screen. A walk-in sale passes the
		// customer, a dealer sale the dealer; edit mode passes the saved sale and current invoice
		// type, a new cart passes ordersDo. The test against saledealer ignores case, so it
		// matches the saleDealer flag.
		case R.id.ivAddMore:
			if(flag.equalsIgnoreCase("walkin"))
			{
				Intent intent=new Intent(Cart_InvoiceActivity.this,AddSparesActivity.class);
				intent.putExtra("flag", flag);
				intent.putExtra("customerId", customerId);
				intent.putExtra("customerName", customerName);
				intent.putExtra("BranchName", Branch);
				if(isEdit.equalsIgnoreCase("edit"))
				{
					intent.putExtra("sparesobject", sparesDo);
					intent.putExtra("edit", isEdit);
					intent.putExtra("invoiceTypeId", mInvoiceTypeId);
				}else
				{		
				intent.putExtra("object", ordersDo);}
				startActivity(intent);
				finish();
			    }
			else if(flag.equalsIgnoreCase("saledealer"))
			{
				Intent intent=new Intent(Cart_InvoiceActivity.this,AddSparesActivity.class);
				intent.putExtra("flag", flag);
				intent.putExtra("DealerId", DealerId);
				intent.putExtra("DealerName", dealerName);
				intent.putExtra("BranchName", Branch);
				if(isEdit.equalsIgnoreCase("edit"))
				{
					intent.putExtra("sparesobject", sparesDo);
					intent.putExtra("edit", isEdit);
					intent.putExtra("invoiceTypeId", mInvoiceTypeId);
				}else
				{intent.putExtra("object", ordersDo);}
				startActivity(intent);
				finish();
				
			}
				break;
				
		// Checks run in order: an invoice type must be chosen, the cart must have lines, and every
		// line needs an MRP other than 0 and a non-zero QTY. Only then does the confirmation open
		// with type proforma.
		case R.id.tvSaveProforma:
			if(mInvoiceTypeId==0)
			{
				showCustomDialog(
						Cart_InvoiceActivity.this,
						getResources().getString(R.string.text_Alert),
						getString(R.string.text_selectinvoicetype),
						"",
						getResources().getString(R.string.text_Ok),
						"");
			}else{
			if(isEdit.equalsIgnoreCase("edit")&&sparesDo.arrMaterials.size()==0)
			{
				showCustomDialog(
						Cart_InvoiceActivity.this,
						getResources().getString(R.string.text_Alert),
						getString(R.string.MSG_MANDATORY_INVOICE_SPARE_PART),
						"",
						getResources().getString(R.string.text_Ok),
						"");
			}else if(isEdit.equalsIgnoreCase("")&&ordersDo.arrSparesDos.size()==0)
			{
				showCustomDialog(
						Cart_InvoiceActivity.this,
						getResources().getString(R.string.text_Alert),
						getString(R.string.MSG_MANDATORY_INVOICE_SPARE_PART),
						"",
						getResources().getString(R.string.text_Ok),
						"");
			}
			else{
				
			boolean isvalidQty=true;
			if(isEdit.equalsIgnoreCase("edit"))
				{	
				for(int i=0;i<sparesDo.arrMaterials.size();i++)
				    {
					// MRP is compared as text, so only exactly 0 fails it; the loop stops at the
					// first failing line.
					if(sparesDo.arrMaterials.get(i).MRP.equalsIgnoreCase("0")||sparesDo.arrMaterials.get(i).QTY==0)
					{
						isvalidQty=false;
						break;
					}else{
						isvalidQty=true;
					}
				    }
				 if(isvalidQty)
				 {
					 showAlertDialog("proforma");
				 }else
				 {
					 showCustomDialog(Cart_InvoiceActivity.this,
							 getResources().getString(R.string.text_Alert),
							 getString(R.string.MSG_INVOICE_QUANTITY_CANNOT_ZERO),
							 "",
							 getResources().getString(R.string.text_Ok),
							 "");
				 }
			}else
			{
				for(int i=0;i<ordersDo.arrSparesDos.size();i++)
				{
					if(ordersDo.arrSparesDos.get(i).MRP.equalsIgnoreCase("0")||ordersDo.arrSparesDos.get(i).QTY==0)
					{
						isvalidQty=false;
						break;
					}else{
						isvalidQty=true;
					}
				}
				
				if(isvalidQty)
				 {
					 showAlertDialog("proforma");
				 }else
				 {
					 showCustomDialog(Cart_InvoiceActivity.this,
							 getResources().getString(R.string.text_Alert),
							 getString(R.string.MSG_INVOICE_QUANTITY_CANNOT_ZERO),
							 "",
							 getResources().getString(R.string.text_Ok),
							 "");
					
				 }
			}
			}}
			
			break;
		// Same three checks as the proforma button, with inline messages; on success the
		// confirmation opens with type invoice.
		case R.id.tvGenerateInvoice:
			if(mInvoiceTypeId==0)
			{
				showCustomDialog(
						Cart_InvoiceActivity.this,
						getResources().getString(R.string.text_Alert),
						"Please Select Invoice Type",
						"",
						getResources().getString(R.string.text_Ok),
						"");
			}else{
			if(isEdit.equalsIgnoreCase("edit")&&sparesDo.arrMaterials.size()==0)
			{
				showCustomDialog(
						Cart_InvoiceActivity.this,
						getResources().getString(R.string.text_Alert),
						"Please add atleast one spare part to generate invoice..",
						"",
						getResources().getString(R.string.text_Ok),
						"");
			}
			else if(isEdit.equalsIgnoreCase("")&&ordersDo.arrSparesDos.size()==0)
			{
				showCustomDialog(
						Cart_InvoiceActivity.this,
						getResources().getString(R.string.text_Alert),
						"Please add atleast one spare part to generate invoice..",
						"",
						getResources().getString(R.string.text_Ok),
						"");
			}
			else{
				boolean isvalidQty=true;
				if(isEdit.equalsIgnoreCase("edit"))
				{
				for(int i=0;i<sparesDo.arrMaterials.size();i++)
				{
					if(sparesDo.arrMaterials.get(i).MRP.equalsIgnoreCase("0")||sparesDo.arrMaterials.get(i).QTY==0)
					{
						isvalidQty=false;
						break;
					}else{isvalidQty=true;}
				}
				 if(isvalidQty)
				  {
					 
					 showAlertDialog("invoice");
					 
				  }else
				  {
					  showCustomDialog(Cart_InvoiceActivity.this,
								getResources().getString(R.string.text_Alert),
								"Quantity Cannot be empty or zero to generate invoice",
								"",
								getResources().getString(R.string.text_Ok),
								"");
				  }
				}
				else
				{
					for(int i=0;i<ordersDo.arrSparesDos.size();i++)
					{
						if(ordersDo.arrSparesDos.get(i).MRP.equalsIgnoreCase("0")||ordersDo.arrSparesDos.get(i).QTY==0)
						{
							isvalidQty=false;
							break;
						}else{isvalidQty=true;}
					}
					
					if(isvalidQty)
					  {
						 showAlertDialog("invoice"); 
					  }else{
						  showCustomDialog(Cart_InvoiceActivity.this,
									getResources().getString(R.string.text_Alert),
									"Quantity Cannot be empty or zero to generate invoice",
									"",
									getResources().getString(R.string.text_Ok),
									"");
					  }
				}
			}}
			break;

		default:
			break;
		}
	}

	/**
	 * Shows each cart line in a collapsed and an expanded form and edits the line in place. Each
	 * row works on the SparesDo at its position; edits write QTY, DiscountAmount,
	 * DiscountPercentage and ExMRP back into that object and then call MisCalculation to refresh
	 * the header.
	 */
	private class CartPartsAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater inflater;
		private ArrayList<SparesDo> arrSparesDoDO=new ArrayList<SparesDo>();
		/**
		 * Positions of lines whose discount type was changed in the per-line dialog; a position is
		 * added on each change, so it can appear more than once.
		 */
		private ArrayList<Integer> arrDiscountPosition=new ArrayList<>();
		
		/**
		 * Keeps the list it is given rather than a copy, so a removal from that list in
		 * showAlertDialog changes what the adapter shows after notifyDataSetChanged.
		 */
		protected CartPartsAdapter(Context context,ArrayList<SparesDo> arrSparesDoDOs) {

			super();
			
			this.arrSparesDoDO=arrSparesDoDOs;
			mContext = context;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		

		@Override
		public int getCount() {
			return arrSparesDoDO.size();
		}

		@Override
		public Object getItem(int position) {
			return arrSparesDoDO.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new row on every call without reusing convertView, so no listener from an
		 * earlier row is carried over. Fields are filled before the text watchers are attached, so
		 * filling them does not trigger any recalculation.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			convertView = inflater.inflate(
					R.layout.listitem_sparepart_invoice, parent, false);
			final LinearLayout llOuterPart=(LinearLayout) convertView.findViewById(R.id.llOuterPart);
			final LinearLayout llInnerPart=(LinearLayout) convertView.findViewById(R.id.llInnerPart);
			final LinearLayout llInnerPartNum=(LinearLayout) convertView.findViewById(R.id.llInnerPartNum);
			final LinearLayout llEnterDiscount=(LinearLayout) convertView.findViewById(R.id.llEnterDiscount);
			final LinearLayout llTaxDesc=(LinearLayout) convertView.findViewById(R.id.llTaxDesc);
			final LinearLayout llDiscountType=(LinearLayout) convertView.findViewById(R.id.llDiscountType);
			final TextView tvPartNo=(TextView) convertView.findViewById(R.id.tvPartNo);
			final TextView tvInnerPartNo=(TextView) convertView.findViewById(R.id.tvInnerPartNo);
			final TextView tvQuantity=(TextView) convertView.findViewById(R.id.tvQuantity);
			final TextView tvHsnCode=(TextView) convertView.findViewById(R.id.tvHsnCode);
			final TextView tvTaxDesc=(TextView) convertView.findViewById(R.id.tvTaxDesc);
			final TextView tvPartDesc=(TextView) convertView.findViewById(R.id.tvPartDesc);
			final TextView tvDiscount=(TextView) convertView.findViewById(R.id.tvDiscount);
			final TextView tvExtensionMrp=(TextView) convertView.findViewById(R.id.tvExtensionMrp);
			final TextView tvPercentageIcon = (TextView) convertView.findViewById(R.id.tvPercentageIcon);
			
			final ImageView ivDelete=(ImageView) convertView.findViewById(R.id.ivDelete);
			final ImageView ivPlus=(ImageView) convertView.findViewById(R.id.ivPlus);
			final ImageView ivRupee = (ImageView) convertView.findViewById(R.id.ivRupee);
			final ImageView ivMinus=(ImageView) convertView.findViewById(R.id.ivMinus);
			final EditText etQuantity=(EditText) convertView.findViewById(R.id.etQuantity);
			final TextView etMrp=(TextView) convertView.findViewById(R.id.etMrp);
			final EditText etDiscount=(EditText) convertView.findViewById(R.id.etDiscountAmount);
			ivDelete.setVisibility(View.VISIBLE);
			
			
			llTaxDesc.setClickable(false);
			
			// Rows are rebuilt whenever the list redraws, and each rebuild drops the current focus
			// and hides the soft keyboard.
			View view = ((Activity) mContext).getCurrentFocus();
			if (view != null) {
				view.clearFocus();
				InputMethodManager imm = (InputMethodManager) view.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			

			try {

				tvPartNo.setText("Part No : "+arrSparesDoDO.get(position).PartNo);
				tvInnerPartNo.setText("Part No : "+arrSparesDoDO.get(position).PartNo);
				tvPartDesc.setText(arrSparesDoDO.get(position).PartDescription);
				etMrp.setText(arrSparesDoDO.get(position).MRP);
				tvHsnCode.setText(arrSparesDoDO.get(position).HSNCode);
				etQuantity.setText(""+arrSparesDoDO.get(position).QTY);
				etQuantity.setSelection(etQuantity.getText().length());
				tvQuantity.setText(""+arrSparesDoDO.get(position).QTY);
				tvExtensionMrp.setText(""+arrSparesDoDO.get(position).ExMRP);
				tvTaxDesc.setText(""+arrSparesDoDO.get(position).TaxDescription);

				etDiscount.setText(""+arrSparesDoDO.get(position).DiscountAmount);
				etDiscount.setSelection(etDiscount.getText().length());
				
				// Percentage lines show the percent icon and are priced from SellingPrice, the
				// typed rate, the quantity and the tax rate read back from the TaxDescription text
				// in tvTaxDesc.
				if(arrSparesDoDO.get(position).DiscountType==2)
				{
					tvDiscount.setText("Percentage");
					ivRupee.setVisibility(View.GONE);
					tvPercentageIcon.setVisibility(View.VISIBLE);
					// A line discount of empty or 0 counts as none, so the line is priced at
					// SellingPrice times quantity plus tax.
					if(!arrSparesDoDO.get(position).DiscountAmount.equalsIgnoreCase("")&&!arrSparesDoDO.get(position).DiscountAmount.equalsIgnoreCase("0"))
					{
						// Above 100 the field is cleared; the watcher is not attached yet, so
						// nothing is recalculated and ExMRP keeps its stored value.
						if(StringUtils.getDouble(arrSparesDoDO.get(position).DiscountAmount.toString())<=100)
						{
						// Example: SellingPrice 200, 10 percent, quantity 3, tax 18 gives 180 per
						// unit, 540 for the line, 97.2 tax and 637.20 shown. DiscountPercentage
						// becomes 60.0, the rupee value of the discount rather than the rate.
						double actualAmount=StringUtils.getDouble(arrSparesDoDO.get(position).SellingPrice)-(StringUtils.getDouble(arrSparesDoDO.get(position).SellingPrice)*(StringUtils.getDouble(etDiscount.getText().toString())/100));
						double finalAmount=actualAmount*StringUtils.getDouble(etQuantity.getText().toString());
						 arrSparesDoDO.get(position).DiscountPercentage=StringUtils.getDouble(arrSparesDoDO.get(position).SellingPrice)*(StringUtils.getDouble(etDiscount.getText().toString())/100)*StringUtils.getDouble(etQuantity.getText().toString())+"";
						double taxedAmount=StringUtils.getDouble(tvTaxDesc.getText().toString())/100*finalAmount;
						tvExtensionMrp.setText(""+String.format("%.2f", finalAmount+taxedAmount));
						}else{
							etDiscount.setText("");
							Toast.makeText(mContext, "Discount should not exceed 100%", Toast.LENGTH_SHORT).show();
						}
					}else{
						double mrpAmount=StringUtils.getDouble(arrSparesDoDO.get(position).SellingPrice)*StringUtils.getDouble(etQuantity.getText().toString());
						double taxedAmount=(StringUtils.getDouble(tvTaxDesc.getText().toString())/100)*mrpAmount;
						tvExtensionMrp.setText(""+String.format("%.2f", mrpAmount+taxedAmount));
					}
				}else
					if(arrSparesDoDO.get(position).DiscountType==1)
					{
						tvDiscount.setText("Amount");
						ivRupee.setVisibility(View.VISIBLE);
						tvPercentageIcon.setVisibility(View.GONE);
						if(!arrSparesDoDO.get(position).DiscountAmount.equalsIgnoreCase("")&&!arrSparesDoDO.get(position).DiscountAmount.equalsIgnoreCase("0"))
						{
							// Amount lines subtract the flat discount from the whole line before
							// tax. Example: SellingPrice 200, quantity 3, discount 50 and tax 18
							// give 550 plus 99, shown as 649.00.
							double actualAmount=StringUtils.getDouble(arrSparesDoDO.get(position).SellingPrice)*StringUtils.getDouble(etQuantity.getText().toString())-StringUtils.getDouble(etDiscount.getText().toString());
							double taxedAmount=(StringUtils.getDouble(tvTaxDesc.getText().toString())/100)*actualAmount;
							tvExtensionMrp.setText(""+String.format("%.2f", actualAmount+taxedAmount));
						}
						else
						{
							double mrpAmount=StringUtils.getDouble(arrSparesDoDO.get(position).SellingPrice)*StringUtils.getDouble(etQuantity.getText().toString());
							double taxedAmount=(StringUtils.getDouble(tvTaxDesc.getText().toString())/100)*mrpAmount;
							tvExtensionMrp.setText(""+String.format("%.2f", mrpAmount+taxedAmount));
						}
					}else if(arrSparesDoDO.get(position).DiscountType==3)
					{
						tvDiscount.setText("None");
						llEnterDiscount.setVisibility(View.GONE);
					}
				
			// Deleting asks first; the dialog removes the line from this adapter's list and from
			// the cart.
			ivDelete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showAlertDialog(arrSparesDoDO, position);
				}
			});
			
			// Expanding shows the editable part and stores isExpanded on the line, so the row
			// comes back expanded after the list redraws. The discount entry is shown only when
			// the line has a discount type other than none.
			llOuterPart.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(arrSparesDoDO.get(position).DiscountType==3)
					{
					llEnterDiscount.setVisibility(View.GONE);
					}else
					{
						llEnterDiscount.setVisibility(View.VISIBLE);
					}
					llInnerPart.setVisibility(View.VISIBLE);
					llOuterPart.setVisibility(View.GONE);
					arrSparesDoDO.get(position).isExpanded=true;
					lvSpareParts.setSelection(position);
				}
			});
			
			llInnerPartNum.setTag(R.string.app_name, false);
			// Collapsing copies the current QTY into the collapsed summary and clears isExpanded.
			llInnerPartNum.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					llInnerPart.setVisibility(View.GONE);
					llOuterPart.setVisibility(View.VISIBLE);
					tvQuantity.setText(""+arrSparesDoDO.get(position).QTY);
					arrSparesDoDO.get(position).isExpanded=false;
				}
			});
			
			// Rows are always freshly inflated, so the expanded state has to be restored from the
			// line on each build.
			if(arrSparesDoDO.get(position).isExpanded)
			{
				llInnerPart.setVisibility(View.VISIBLE);
				llOuterPart.setVisibility(View.GONE);
			}else{
				llInnerPart.setVisibility(View.GONE);
				llOuterPart.setVisibility(View.VISIBLE);
			}
			
			// The per-line picker receives this row's discount label, entry and field so it can
			// update them after a choice.
			llDiscountType.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (arrDiscountTypes1 != null && arrDiscountTypes1.size() > 0) {
						showDiscountTypesDialog1(arrDiscountTypes1,tvDiscount,position,llEnterDiscount,etDiscount);
					}
					
				}
			});
			
				// Increments only while the typed quantity is below the stock cap, and a
				// StockUnits of 0 counts as a cap of 1. Example: with stock 5, quantity 4 goes to
				// 5 and quantity 5 shows the alert. The new text fires the quantity watcher, which
				// reprices the line.
				ivPlus.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					((Activity) mContext).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if(!etQuantity.getText().toString().equalsIgnoreCase("")){	
							if(StringUtils.getInt(etQuantity.getText().toString())<(arrSparesDoDO.get(position).StockUnits==0?1:arrSparesDoDO.get(position).StockUnits)){
							arrSparesDoDO.get(position).QTY=StringUtils.getInt(etQuantity.getText().toString());
							arrSparesDoDO.get(position).QTY++;
							etQuantity.setText(""+arrSparesDoDO.get(position).QTY);
							etQuantity.setSelection(etQuantity.getText().length());
							}else{
								showCustomDialog(mContext, mContext.getResources().getString(R.string.text_Alert),
										"You cannot add more as your stock and quantity matched", "",
										mContext.getResources().getString(R.string.text_Ok), "");
							}
						}else{
							arrSparesDoDO.get(position).QTY=StringUtils.getInt(etQuantity.getText().toString());
							arrSparesDoDO.get(position).QTY++;
							etQuantity.setText(""+arrSparesDoDO.get(position).QTY);
							etQuantity.setSelection(etQuantity.getText().length());
							}
						}
					});
				}
			});
			
			// Never goes below 1: an empty field or a quantity of 1 is left unchanged. The new
			// text fires the quantity watcher.
			ivMinus.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(!etQuantity.getText().toString().equalsIgnoreCase("")&&StringUtils.getInt(etQuantity.getText().toString())>1){
						arrSparesDoDO.get(position).QTY=StringUtils.getInt(etQuantity.getText().toString());
					arrSparesDoDO.get(position).QTY--;
					etQuantity.setText(""+arrSparesDoDO.get(position).QTY);
					etQuantity.setSelection(etQuantity.getText().length());
					}
					
				}
			});
			
			// Reprices the line on each change to its discount field, then stores the field text
			// as DiscountAmount and the shown total as ExMRP and refreshes the header through
			// MisCalculation. A value over its limit is replaced with 0, which fires this watcher
			// again and prices the line undiscounted.
			etDiscount.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if(!etDiscount.getText().toString().equalsIgnoreCase("")&&!etDiscount.getText().toString().equalsIgnoreCase("0"))
					{
						if(arrSparesDoDO.get(position).DiscountType==2)
						{
							// Percentages above 100 are refused; the rule and the formula match
							// the one used when the row is built.
							if(StringUtils.getDouble(s.toString())<=100)
							{
						double actualAmount=StringUtils.getDouble(arrSparesDoDO.get(position).SellingPrice)-(StringUtils.getDouble(arrSparesDoDO.get(position).SellingPrice)*(StringUtils.getDouble(etDiscount.getText().toString())/100));
						double finalamount=actualAmount*StringUtils.getDouble(etQuantity.getText().toString());
						arrSparesDoDO.get(position).DiscountPercentage=StringUtils.getDouble(arrSparesDoDO.get(position).SellingPrice)*(StringUtils.getDouble(etDiscount.getText().toString())/100)*StringUtils.getDouble(etQuantity.getText().toString())+"";
						double taxAmount=StringUtils.getDouble(tvTaxDesc.getText().toString())/100*finalamount;
						tvExtensionMrp.setText(""+String.format("%.2f", finalamount+taxAmount));
							}else{
								etDiscount.setText("0");
								etDiscount.setSelection(etDiscount.getText().length());
								Toast.makeText(mContext, "Discount should not exceed 100%", Toast.LENGTH_SHORT).show();
							}
						}else if(arrSparesDoDO.get(position).DiscountType==1)
						{
							// A flat discount may not exceed SellingPrice times quantity. Example:
							// SellingPrice 200 and quantity 3 allow up to 600, so 650 is replaced
							// with 0.
							if(StringUtils.getDouble(s.toString())<=StringUtils.getDouble(arrSparesDoDO.get(position).SellingPrice)*StringUtils.getDouble(etQuantity.getText().toString())){
							double actualAmount=StringUtils.getDouble(arrSparesDoDO.get(position).SellingPrice)*StringUtils.getDouble(etQuantity.getText().toString())-StringUtils.getDouble(etDiscount.getText().toString());
							double taxAmount=StringUtils.getDouble(tvTaxDesc.getText().toString())/100*actualAmount;
							tvExtensionMrp.setText(""+String.format("%.2f", actualAmount+taxAmount));
							}else{
								// The nested watcher run caused by setText has already stored the
								// undiscounted line; this branch reprices it the same way so the
								// store below writes the same values.
								etDiscount.setText("0");
								etDiscount.setSelection(etDiscount.getText().length());
								double actualAmount=StringUtils.getDouble(arrSparesDoDO.get(position).SellingPrice)*StringUtils.getDouble(etQuantity.getText().toString());
								double taxAmount=StringUtils.getDouble(tvTaxDesc.getText().toString())/100*actualAmount;
								tvExtensionMrp.setText(""+String.format("%.2f", actualAmount+taxAmount));
								Toast.makeText(mContext, "Discount should not exceed Selling Price", Toast.LENGTH_SHORT).show();
								
							}
						}
					}
					else{
							double actualAmount=StringUtils.getDouble(arrSparesDoDO.get(position).SellingPrice)*StringUtils.getDouble(etQuantity.getText().toString());
							double taxAmount=StringUtils.getDouble(tvTaxDesc.getText().toString())/100*actualAmount;
							tvExtensionMrp.setText(""+String.format("%.2f", actualAmount+taxAmount));
					}
					// Stored even when the entry was refused, in which case the field already
					// reads 0.
					arrSparesDoDO.get(position).DiscountAmount=etDiscount.getText().toString().trim();
					arrSparesDoDO.get(position).ExMRP=tvExtensionMrp.getText().toString().trim();
					MisCalculation();
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			
			// Works in afterTextChanged, so it sees the whole new quantity text, including text
			// set by the plus and minus buttons.
			etQuantity.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// A non-empty, non-zero quantity first resets the line discount to 0. That
					// setText runs the discount watcher, which reprices and stores the line
					// undiscounted, so any quantity change drops the line's discount.
					if(!etQuantity.getText().toString().equalsIgnoreCase("")&&!etQuantity.getText().toString().equalsIgnoreCase("0"))
					{
						etDiscount.setText("0");
						// The same stock cap as the plus button, inclusive here. Example: with
						// stock 5, typing 6 resets the field to 1, which runs this watcher again,
						// and shows the stock alert.
						if(StringUtils.getInt(etQuantity.getText().toString())<=(arrSparesDoDO.get(position).StockUnits==0?1:arrSparesDoDO.get(position).StockUnits)){
							arrSparesDoDO.get(position).QTY=StringUtils.getInt(etQuantity.getText().toString());
							if(!etDiscount.getText().toString().equalsIgnoreCase("")&&StringUtils.getDouble(etDiscount.getText().toString())>0){
								if(arrSparesDoDO.get(position).DiscountType==1)
								{
									double actualAmount=(StringUtils.getDouble(arrSparesDoDO.get(position).SellingPrice)-StringUtils.getDouble(etDiscount.getText().toString()))*StringUtils.getDouble(etQuantity.getText().toString());
									double taxAmount=StringUtils.getDouble(tvTaxDesc.getText().toString())/100*actualAmount;
									tvExtensionMrp.setText(""+String.format("%.2f", actualAmount+taxAmount));
								}else if(arrSparesDoDO.get(position).DiscountType==2)
								{
									double actualAmount=StringUtils.getDouble(arrSparesDoDO.get(position).SellingPrice)-(StringUtils.getDouble(arrSparesDoDO.get(position).SellingPrice)*(StringUtils.getDouble(etDiscount.getText().toString())/100));
									double finalamount=actualAmount*StringUtils.getDouble(etQuantity.getText().toString());
									double taxAmount=StringUtils.getDouble(tvTaxDesc.getText().toString())/100*finalamount;
									tvExtensionMrp.setText(""+String.format("%.2f", finalamount+taxAmount));
								}
							}else{
							double actualAmount=StringUtils.getDouble(arrSparesDoDO.get(position).SellingPrice)*StringUtils.getDouble(etQuantity.getText().toString());
							double taxAmount=StringUtils.getDouble(tvTaxDesc.getText().toString())/100*actualAmount;
							tvExtensionMrp.setText(""+String.format("%.2f", actualAmount+taxAmount));}
							arrSparesDoDO.get(position).ExMRP=tvExtensionMrp.getText().toString();
							arrSparesDoDO.get(position).QTY=StringUtils.getInt(etQuantity.getText().toString());
						}else{
							etQuantity.setText("1");
							etQuantity.setSelection(etQuantity.getText().length());
							showCustomDialog(mContext, mContext.getResources().getString(R.string.text_Alert),
									"You cannot invoice more than your stock '"+arrSparesDoDO.get(position).StockUnits+"'","",mContext.getResources().getString(R.string.text_Ok), "");
						}}else{
							arrSparesDoDO.get(position).QTY=0;
							arrSparesDoDO.get(position).ExMRP=tvExtensionMrp.getText().toString();
						}
					// MisCalculation runs after every branch, including the rejected one, so the
					// header always reflects the stored lines.
					MisCalculation();
				}
			});
			
				
			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}
		public class ViewHolder{	
			TextView tvPartNo,tvDesc,tvNdp,tvMOQ,tvStockUnits,tvTotalAmount,tvAddtoCart,tvSupplierName;
			EditText etQuantity;
			ImageView ivDelete,ivPlus,ivMinus;
			
		}
		
		/**
		 * Per-line discount type picker. The list shown is arrDiscountTypes while taps read the
		 * list passed in; both hold the same three objects in the same order, so positions agree.
		 * The tick follows this row's discount label through DistrictsAdapter, not isSelect.
		 */
		public void showDiscountTypesDialog1(ArrayList<DistrictsDO> arrInvoiceTypes,final TextView tvDiscount,final int position,final LinearLayout llEnterDiscount,final EditText etDiscount) {
			final Dialog dialog = new Dialog(Cart_InvoiceActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.popup_intmodel);
			WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
			wmlp.copyFrom(dialog.getWindow().getAttributes());
			wmlp.width = LayoutParams.MATCH_PARENT;
			wmlp.height = LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes(wmlp);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			LinearLayout llClose = (LinearLayout) dialog
					.findViewById(R.id.llClose);
			ListView lvInstModel = (ListView) dialog
					.findViewById(R.id.lvInstModel);
			
				TextView tvDialogTitle = (TextView) dialog
						.findViewById(R.id.tvDialogTitle);
				tvDialogTitle.setText(getResources().getString(
						R.string.text_Select_Discount_Type));
				lvInstModel.setAdapter(new DistrictsAdapter(
						Cart_InvoiceActivity.this, arrDiscountTypes, tvDiscount));
			
			llClose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			lvInstModel.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position1, long id) {
					// Sets the line's DiscountType from the chosen Id and asks the list to redraw;
					// MisCalculation runs inside the loop, before the discount field is cleared
					// below.
					for(int pos=0;pos<arrInvoiceTypes.size();pos++){
						if(pos==position1){
							arrInvoiceTypes.get(pos).isSelect=true;
											arrSparesDoDO.get(position).DiscountType=arrInvoiceTypes.get(pos).Id;
											arrDiscountPosition.add(position);
											pagerAdapter.notifyDataSetChanged();
											MisCalculation();
										}else{
											arrInvoiceTypes.get(pos).isSelect=false;
										}
					}
					tvDiscount.setText(arrInvoiceTypes.get(position1).Name);
					// Clearing the field fires the row's discount watcher, which prices the line
					// undiscounted and stores DiscountAmount and ExMRP, so a new type starts from
					// no discount.
					if(arrSparesDoDO.get(position).DiscountType==1)
					{
						llEnterDiscount.setVisibility(View.VISIBLE);
						etDiscount.setText("");
					}else if(arrSparesDoDO.get(position).DiscountType==2)
					{
						llEnterDiscount.setVisibility(View.VISIBLE);
						etDiscount.setText("");
					}else if(arrSparesDoDO.get(position).DiscountType==3)
					{
						llEnterDiscount.setVisibility(View.GONE);
						etDiscount.setText("");
					}
					dialog.dismiss();
				}
			});

			dialog.show();
		}
		
	}
	
	/**
	 * Shown after a save reply. save shows one button labelled OK; confirm shows Ok and Print, and
	 * Print fetches the invoice PDF link with GetPDF using the SaleId passed as id. Ok and close
	 * both return to SpareSalesOptionsActivity, clearing the activities above it, and finish this
	 * one.
	 */
	public void showSuccessDialog(String type, String msg,final int id) {
		final Dialog dialog = new Dialog(Cart_InvoiceActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.popup_success);
		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
		wmlp.copyFrom(dialog.getWindow().getAttributes());
		wmlp.width = LayoutParams.MATCH_PARENT;
		wmlp.height = LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(wmlp);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
		ImageView ivTick = (ImageView) dialog.findViewById(R.id.ivTick);
		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
		final TextView tvPrint = (TextView) dialog.findViewById(R.id.tvPrint);
		TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
		ivTick.setVisibility(View.GONE);
		tvTitle.setText("");
		if (type!=null&&type.equalsIgnoreCase("save")) {
			tvOk.setVisibility(View.GONE);
			tvPrint.setText(getResources().getString(R.string.text_Ok));
			tvDesc.setText("This proforma "+msg+" is saved. \n " +
					"You can access it from Saved Proformas section."); 
		}else if (type.equalsIgnoreCase("confirm")) {
			tvOk.setVisibility(View.VISIBLE);
			tvPrint.setText(getResources().getString(R.string.text_print));
			tvDesc.setText("Your invoice number "+msg +" has been generated");
		}
		tvOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent=new Intent(Cart_InvoiceActivity.this,SpareSalesOptionsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			
			}
		});
		ivClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent=new Intent(Cart_InvoiceActivity.this,SpareSalesOptionsActivity.class); 
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		tvPrint.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss(); 
				// The button's text is compared with the OK string to tell which mode the dialog
				// was opened in.
				if(tvPrint.getText().toString().equalsIgnoreCase(getString(R.string.OK)))
				{
					Intent intent=new Intent(Cart_InvoiceActivity.this,SpareSalesOptionsActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}else
				{
					if (NetworkUtility.isNetworkConnectionAvailable(Cart_InvoiceActivity.this)) {
						// From API 11 the task goes to THREAD_POOL_EXECUTOR so it runs alongside
						// other AsyncTasks instead of queuing behind them on the serial default
						// executor.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							new GetPDF(id).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
						} else {
							new GetPDF(id).execute();
						}
					} else {
						
						showNoInternetDialog();
					}
				}
			}
		});

		dialog.show();
	}
	/**
	 * Order-confirmed dialog on the success layout; close returns to the options screen without
	 * finishing this activity, and print only reports that printing is not available.
	 */
	public void AlertDialog() {
		final Dialog dialog = new Dialog(Cart_InvoiceActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.popup_success);
		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
		wmlp.copyFrom(dialog.getWindow().getAttributes());
		wmlp.width = LayoutParams.MATCH_PARENT;
		wmlp.height = LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(wmlp);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
		TextView tvPrint = (TextView) dialog.findViewById(R.id.tvPrint);
		tvTitle.setText("");
		 tvDesc.setText("Thanks for confirming the order. \n Your order is now confirmed.");  
		 tvPrint.setText(getResources().getString(R.string.text_printordersummary));
		ivClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent=new Intent(Cart_InvoiceActivity.this,SpareSalesOptionsActivity.class); 
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		tvPrint.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss(); 
					showCustomDialog(Cart_InvoiceActivity.this,getString(R.string.ALERT),"Currently print option is not available",getResources().getString(R.string.text_Ok),"","ManagerNewLeadExit");
			}
		});

		dialog.show();
	}
	/**
	 * Replaces the default back action with the exit-without-saving prompt, tagged
	 * ManagerNewLeadExit like the header back arrow; this method never finishes the activity
	 * itself.
	 */
	@Override
    public void onBackPressed() {
        showCustomDialog(Cart_InvoiceActivity.this, getResources().getString(R.string.text_Alert),
                "Do you Really want to exit without saving ?",getResources().getString(R.string.text_Yes),getResources().getString(R.string.text_No),
                "ManagerNewLeadExit");
    }
	
	/**
	 * Removes the row from the list passed in, which is the adapter's own list, and from the cart
	 * list when that is a different list. Header totals are then summed straight from the
	 * remaining lines' ExMRP, and MisCalculation then rebuilds them from the cart with the header
	 * discount applied.
	 */
	public void showAlertDialog(final ArrayList<SparesDo> arrSparesDoDO,final int position) {
		final Dialog dialog = new Dialog(Cart_InvoiceActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.popup_jobcard_success);
		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
		wmlp.copyFrom(dialog.getWindow().getAttributes());
		wmlp.width = LayoutParams.MATCH_PARENT;
		wmlp.height = LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(wmlp);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
		TextView tvYes = (TextView) dialog.findViewById(R.id.tvPrint);
		ImageView ivTick = (ImageView) dialog.findViewById(R.id.ivTick);
		TextView tvProceedtoNext = (TextView) dialog.findViewById(R.id.tvProceetonextStage);
		ivClose.setVisibility(View.INVISIBLE);
		ivTick.setVisibility(View.GONE);
		tvTitle.setText("");
		tvProceedtoNext.setText("No");
		tvYes.setText("YES");
		tvDesc.setText("Are you sure,you want to delete this part.");  
		tvYes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// After performSearch the adapter holds a filtered list with the same objects, so
				// removing from that list alone would leave the part in the cart; the cart entry
				// is therefore removed by reference. When the adapter shows the cart itself, the
				// first removal is enough.
				SparesDo removedPart = arrSparesDoDO.remove(position);
				ArrayList<SparesDo> arrCart = isEdit.equalsIgnoreCase("edit") ? sparesDo.arrMaterials : ordersDo.arrSparesDos;
				if (arrCart != null && arrCart != arrSparesDoDO) {
					arrCart.remove(removedPart);
				}
				mTotalQty = 0;
				mGrandTotal = 0;
				for (int i = 0; i < arrSparesDoDO.size(); i++) {
					mTotalQty = mTotalQty+ arrSparesDoDO.get(i).QTY;
					mGrandTotal = mGrandTotal + Double.parseDouble(arrSparesDoDO.get(i).ExMRP);
				}
				tvTotalItems.setText(arrSparesDoDO.size() + "");
				tvTotalQty.setText(mTotalQty + "");
				tvGrandTotal.setText(StringUtils.roundDoubleValue(mGrandTotal, 0) + "");
				pagerAdapter.notifyDataSetChanged();
				MisCalculation();
			}
		});
		tvProceedtoNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss(); 
			}
		});
		dialog.show();
	}
	
	/**
	 * Confirmation before saving. Yes calls saveNewSpareSale with the working cart, the header
	 * discount, the totals and the preference ids; walk-in sales pass 0 where dealer sales pass
	 * DealerId. The loader shows only when the call returns true, and the reply is handled in
	 * dataRetreived.
	 */
	private void showAlertDialog(final String type) {
		final Dialog dialog = new Dialog(Cart_InvoiceActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.popup_order_confirmation);
		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
		wmlp.copyFrom(dialog.getWindow().getAttributes());
		wmlp.width = LayoutParams.MATCH_PARENT;
		wmlp.height = LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(wmlp);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		TextView tvYes = (TextView) dialog.findViewById(R.id.tvYes);
		TextView tvNo = (TextView) dialog.findViewById(R.id.tvNo);
		tvTitle.setText("Are you sure you want to generate invoice ?");
		tvYes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// 1 saves a proforma, 2 generates the invoice
				if(type!=null&&type.equalsIgnoreCase("proforma"))
				{
					// A flag other than walkin or saledealer saves nothing and only closes the
					// dialog.
					if(flag!=null&&flag.equalsIgnoreCase("walkin"))
					{
						if(isEdit.equalsIgnoreCase("edit"))
						{
							if(commonBL.saveNewSpareSale(SpareInvoiceId, mInvoiceCategoryId, mInvoiceTypeId, 1,
									tvInvoiceDate.getText().toString().trim(), "", "", customerId, sparesDo.arrMaterials,
									discountedAmount+"", "", mDiscountTypeId, etDiscountValue.getText().toString().trim(),
									sparesDo.arrMaterials.size(), mTotalQty, mGrandTotal,
									preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
									preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
									preferences.getIntFromPreference(Preferences.USER_ID, 0),
									0, 0, 0.0, 0.0, "", 0))
							{
								showloader(getString(R.string.LOADER_MSG_SAVING_SPARE_INVOICE));
							}
						}else if(commonBL.saveNewSpareSale(SpareInvoiceId, mInvoiceCategoryId, mInvoiceTypeId, 1,
								tvInvoiceDate.getText().toString().trim(), "", "", customerId, ordersDo.arrSparesDos,
								discountedAmount+"", "", mDiscountTypeId, etDiscountValue.getText().toString().trim(),
								ordersDo.arrSparesDos.size(), mTotalQty, mGrandTotal,
								preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
								preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
								preferences.getIntFromPreference(Preferences.USER_ID, 0),
								0, 0, 0.0, 0.0, "", 0))
						{
							showloader(getString(R.string.LOADER_MSG_SAVING_SPARE_INVOICE));
						}
					}else if(flag.equalsIgnoreCase("saledealer"))
					{
						if(isEdit.equalsIgnoreCase("edit"))
						{
							if(commonBL.saveNewSpareSale(SpareInvoiceId, mInvoiceCategoryId, mInvoiceTypeId, 1,
									tvInvoiceDate.getText().toString().trim(), "", "", customerId, sparesDo.arrMaterials,
									discountedAmount+"", "", mDiscountTypeId, etDiscountValue.getText().toString().trim(),
									sparesDo.arrMaterials.size(), mTotalQty, mGrandTotal,
									preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
									preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
									preferences.getIntFromPreference(Preferences.USER_ID, 0),
									DealerId, 0, 0.0, 0.0, "", 0))
							{
								showloader(getString(R.string.LOADER_MSG_SAVING_SPARE_INVOICE));
							}
						}else if(commonBL.saveNewSpareSale(SpareInvoiceId, mInvoiceCategoryId, mInvoiceTypeId, 1,
								tvInvoiceDate.getText().toString().trim(), "", "", customerId, ordersDo.arrSparesDos,
								discountedAmount+"", "", mDiscountTypeId, etDiscountValue.getText().toString().trim(),
								ordersDo.arrSparesDos.size(), mTotalQty, mGrandTotal,
								preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
								preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
								preferences.getIntFromPreference(Preferences.USER_ID, 0),
								DealerId, 0, 0.0, 0.0, "", 0))
						{
							showloader(getString(R.string.LOADER_MSG_SAVING_SPARE_INVOICE));
						}
					}
				}else if(type!=null&&type.equalsIgnoreCase("invoice"))
				{
					if(flag!=null&&flag.equalsIgnoreCase("walkin"))
					{
						if(isEdit.equalsIgnoreCase("edit"))
						{
							if(commonBL.saveNewSpareSale(SpareInvoiceId, mInvoiceCategoryId, mInvoiceTypeId, 2,
									tvInvoiceDate.getText().toString().trim(), "", "", customerId, sparesDo.arrMaterials,
									discountedAmount+"", "", mDiscountTypeId, etDiscountValue.getText().toString().trim(),
									sparesDo.arrMaterials.size(), mTotalQty, mGrandTotal,
									preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
									preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
									preferences.getIntFromPreference(Preferences.USER_ID, 0),
									0, 0, 0.0, 0.0, "", 0))
							{
								showloader(getString(R.string.LOADER_MSG_SAVING_SPARE_INVOICE));
							}
						}else if(commonBL.saveNewSpareSale(SpareInvoiceId, mInvoiceCategoryId, mInvoiceTypeId, 2,
								tvInvoiceDate.getText().toString().trim(), "", "", customerId, ordersDo.arrSparesDos,
								discountedAmount+"", "", mDiscountTypeId, etDiscountValue.getText().toString().trim(),
								ordersDo.arrSparesDos.size(), mTotalQty, mGrandTotal,
								preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
								preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
								preferences.getIntFromPreference(Preferences.USER_ID, 0),
								0, 0, 0.0, 0.0, "", 0))
						{
							showloader(getString(R.string.LOADER_MSG_SAVING_SPARE_INVOICE));
						}
					}else if(flag.equalsIgnoreCase("saledealer"))
					{
						if(isEdit.equalsIgnoreCase("edit"))
						{
							if(commonBL.saveNewSpareSale(SpareInvoiceId, mInvoiceCategoryId, mInvoiceTypeId, 2,
									tvInvoiceDate.getText().toString().trim(), "", "", customerId, sparesDo.arrMaterials,
									discountedAmount+"", "", mDiscountTypeId, etDiscountValue.getText().toString().trim(),
									sparesDo.arrMaterials.size(), mTotalQty, mGrandTotal,
									preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
									preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
									preferences.getIntFromPreference(Preferences.USER_ID, 0),
									DealerId, 0, 0.0, 0.0, "", 0))
							{
								showloader(getString(R.string.LOADER_MSG_SAVING_SPARE_INVOICE));
							}
						}else if(commonBL.saveNewSpareSale(SpareInvoiceId, mInvoiceCategoryId, mInvoiceTypeId, 2,
								tvInvoiceDate.getText().toString().trim(), "", "", customerId, ordersDo.arrSparesDos,
								discountedAmount+"", "", mDiscountTypeId, etDiscountValue.getText().toString().trim(),
								ordersDo.arrSparesDos.size(), mTotalQty, mGrandTotal,
								preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
								preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
								preferences.getIntFromPreference(Preferences.USER_ID, 0),
								DealerId, 0, 0.0, 0.0, "", 0))
						{
							showloader(getString(R.string.LOADER_MSG_SAVING_SPARE_INVOICE));
						}
					}
				}
			}
		});
		tvNo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss(); 
			}
		});
		dialog.show();
	}

	
	/**
	 * invoiceTypeId selects the mode: 1 lists the invoice types passed in, 2 the header discount
	 * types. Only mode 1 changes state on a tap, setting mInvoiceTypeId, mInvoiceTypeName,
	 * isSelect and the label; the tick follows the TextView passed in.
	 */
	public void showInvoiceTypesDialog(ArrayList<DistrictsDO> arrInvoiceTypes,final int invoiceTypeId,TextView tvInvoiceType) {
		final Dialog dialog = new Dialog(Cart_InvoiceActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.popup_intmodel);
		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
		wmlp.copyFrom(dialog.getWindow().getAttributes());
		wmlp.width = LayoutParams.MATCH_PARENT;
		wmlp.height = LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(wmlp);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		LinearLayout llClose = (LinearLayout) dialog
		.findViewById(R.id.llClose);
		ListView lvInstModel = (ListView) dialog
				.findViewById(R.id.lvInstModel);
		TextView tvDialogTitle=(TextView) dialog.findViewById(R.id.tvDialogTitle);
		if(invoiceTypeId==1){
			tvDialogTitle.setText(getResources().getString(R.string.text_select_invoice_type));
			  lvInstModel.setAdapter(new DistrictsAdapter(
					Cart_InvoiceActivity.this,arrInvoiceTypes,tvInvoiceType));
		}
		else if(invoiceTypeId==2)
		{
			tvDialogTitle.setText(getResources().getString(R.string.text_Select_Discount_Type));
			  lvInstModel.setAdapter(new DistrictsAdapter(
					Cart_InvoiceActivity.this, arrDiscountTypes,tvInvoiceType));
		}
		
		llClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		lvInstModel.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				for(int j=0;j<arrInvoiceTypes.size();j++)
				{
					if(invoiceTypeId==1){
					if(j==position)
					{
						arrInvoiceTypes.get(j).isSelect=true;
						mInvoiceTypeId=arrInvoiceTypes.get(j).Id;
						mInvoiceTypeName=arrInvoiceTypes.get(j).Name;
					}
					else
					{
						arrInvoiceTypes.get(j).isSelect=false;
					}
				
					Cart_InvoiceActivity.this.tvInvoiceType.setText(arrInvoiceTypes.get(position).Name);
					}
					
					
				}
				
				
				dialog.dismiss();
			}
		});

		dialog.show();
	}
	
	/**
	 * Header discount type picker over arrDiscountTypes. A tap sets mDiscountTypeId, switches
	 * between the rupee and percent icons and clears the value, which runs MisCalculation through
	 * the header watcher; with type 1 it runs once more directly. For none the amount row turns
	 * INVISIBLE, keeping its space.
	 */
	public void showDiscountTypesDialog(ArrayList<DistrictsDO> arrInvoiceTypes,final TextView tvDiscount,final int type) {
		final Dialog dialog = new Dialog(
				Cart_InvoiceActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.popup_intmodel);
		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
		wmlp.copyFrom(dialog.getWindow().getAttributes());
		wmlp.width = LayoutParams.MATCH_PARENT;
		wmlp.height = LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(wmlp);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		LinearLayout llClose = (LinearLayout) dialog
				.findViewById(R.id.llClose);
		ListView lvInstModel = (ListView) dialog
				.findViewById(R.id.lvInstModel);
		
			TextView tvDialogTitle = (TextView) dialog
					.findViewById(R.id.tvDialogTitle);
			tvDialogTitle.setText(getResources().getString(
					R.string.text_Select_Discount_Type));
			lvInstModel.setAdapter(new DistrictsAdapter(
					Cart_InvoiceActivity.this, arrDiscountTypes, tvDiscount));
		
		llClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		lvInstModel.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				for(int j=0;j<arrInvoiceTypes.size();j++)
				{
					if(j==position)
					{
						arrInvoiceTypes.get(j).isSelect=true;
						mDiscountTypeId=arrInvoiceTypes.get(j).Id;
					}
					else
					{
						arrInvoiceTypes.get(j).isSelect=false;
					}
				
					
					
				}
				tvDiscount.setText(arrInvoiceTypes.get(position).Name);
				
				if(mDiscountTypeId==1)
				{
					llDiscountAmount.setVisibility(View.VISIBLE);
					ivRupee.setVisibility(View.VISIBLE);
					tvPercentageIcon.setVisibility(View.GONE);
					etDiscountValue.setText("");
				}else 
					if(mDiscountTypeId==2)
					{
						llDiscountAmount.setVisibility(View.VISIBLE);
						ivRupee.setVisibility(View.GONE);
						tvPercentageIcon.setVisibility(View.VISIBLE);
						etDiscountValue.setText("");
					}else if(mDiscountTypeId==3)
					{
						llDiscountAmount.setVisibility(View.INVISIBLE);
						etDiscountValue.setText("");
					}
					if(type==1){
				MisCalculation();}
				dialog.dismiss();
			}
		});

		dialog.show();
	}
	
	/**
	 * Recomputes the header from the working cart, then applies the header discount. With a
	 * positive value, type 1 subtracts it as rupees and any other type takes it as a percentage of
	 * the summed total. Example: a total of 1000 with 150 as amount gives 850 and discountedAmount
	 * 150; with 10 as percentage it gives 900 and discountedAmount 100.
	 */
	private void MisCalculation() {

		if (!etDiscountValue.getText().toString().equalsIgnoreCase("")&&StringUtils.getDouble(etDiscountValue.getText().toString())>0) {
					
			if(isEdit.equalsIgnoreCase("edit"))
			{
				mTotalQty = 0;
				mGrandTotal = 0;
				for (int i = 0; i < sparesDo.arrMaterials.size(); i++) {
					mTotalQty = mTotalQty+ sparesDo.arrMaterials.get(i).QTY;
					mGrandTotal = mGrandTotal + Double.parseDouble(sparesDo.arrMaterials.get(i).ExMRP);
				}
				tvTotalItems.setText(sparesDo.arrMaterials.size() + "");
				tvTotalQty.setText(mTotalQty + "");
				tvGrandTotal.setText(StringUtils.roundDoubleValue(mGrandTotal, 0) + "");
				
					
			}else
			{
				mTotalQty = 0;
				mGrandTotal = 0;
				for (int i = 0; i < ordersDo.arrSparesDos.size(); i++) {
					mTotalQty = mTotalQty+ ordersDo.arrSparesDos.get(i).QTY;
					mGrandTotal = mGrandTotal + Double.parseDouble(ordersDo.arrSparesDos.get(i).ExMRP);
				}
				tvTotalItems.setText(ordersDo.arrSparesDos.size() + "");
				tvTotalQty.setText(mTotalQty + "");
				tvGrandTotal.setText(StringUtils.roundDoubleValue(mGrandTotal, 0) + "");
			}
			
			if (mDiscountTypeId==1) {
	
				// An amount above the grand total clears the field; that setText reruns this
				// method through the watcher, which resets discountedAmount to 0 and shows the
				// undiscounted total.
				if(StringUtils.getDouble(etDiscountValue.getText().toString())<=mGrandTotal)
				{
				discountedAmount = StringUtils.getDouble(etDiscountValue.getText().toString());
				mGrandTotal = mGrandTotal
						- StringUtils.getDouble(etDiscountValue.getText().toString());
				tvGrandTotal.setText(StringUtils.roundDoubleValue(mGrandTotal,
						0) + "");
			}else{
				etDiscountValue.setText("");
				etDiscountValue.setSelection(etDiscountValue.getText().length());
				showCustomDialog(Cart_InvoiceActivity.this, getString(R.string.ALERT),
						"Discount cannot exceed grand total","",getResources().getString(R.string.text_Ok), "");
			}
			}
			else {
				
				if(StringUtils.getDouble(etDiscountValue.getText().toString())<=100)
				{
					// Both the discounted total and the discount are formatted to two places and
					// parsed back; taxamount holds the discounted total, not a tax.
					String taxamount=String.format("%.2f", mGrandTotal-((mGrandTotal/100)* StringUtils.getDouble(etDiscountValue.getText().toString())));
					discountedAmount = StringUtils.getDouble(String.format("%.2f", (mGrandTotal / 100)
							* StringUtils.getDouble(etDiscountValue.getText().toString())));
					mGrandTotal = StringUtils.getDouble(taxamount);
					tvGrandTotal.setText((StringUtils.roundDoubleValue(StringUtils.getDouble(taxamount),0)) + "");
			}else
			{
				// A percentage above 100 is cleared the same way, and the nested run restores the
				// undiscounted total.
				etDiscountValue.setText("");
				etDiscountValue.setSelection(etDiscountValue.getText().length());
				showCustomDialog(Cart_InvoiceActivity.this, getResources().getString(R.string.ALERT), 
						"Discount cannot exceed 100%", "",getResources().getString(R.string.text_Ok), "");
			}
		} 
		}else
		{
			// An empty or non-positive header value means no header discount: totals are shown
			// exactly as summed.
			discountedAmount = 0;
			if(isEdit.equalsIgnoreCase("edit"))
			{
				mTotalQty = 0;
				mGrandTotal = 0;
				for (int i = 0; i < sparesDo.arrMaterials.size(); i++) {
					mTotalQty = mTotalQty+ sparesDo.arrMaterials.get(i).QTY;
					mGrandTotal = mGrandTotal + Double.parseDouble(sparesDo.arrMaterials.get(i).ExMRP);
				}
				tvTotalItems.setText(sparesDo.arrMaterials.size() + "");
				tvTotalQty.setText(mTotalQty + "");
				tvGrandTotal.setText(StringUtils.roundDoubleValue(mGrandTotal, 0) + "");
				
					
			}else
			{
				mTotalQty = 0;
				mGrandTotal = 0;
				for (int i = 0; i < ordersDo.arrSparesDos.size(); i++) {
					mTotalQty = mTotalQty+ ordersDo.arrSparesDos.get(i).QTY;
					mGrandTotal = mGrandTotal + Double.parseDouble(ordersDo.arrSparesDos.get(i).ExMRP);
				}
				tvTotalItems.setText(ordersDo.arrSparesDos.size() + "");
				tvTotalQty.setText(mTotalQty + "");
				tvGrandTotal.setText(StringUtils.roundDoubleValue(mGrandTotal, 0) + "");
			}
		}
	}
	
	/**
	 * Handles CommonBL replies for the save and for the email request; the base class sees each
	 * reply first.
	 */
	@Override
	public void dataRetreived(Response response) {
		super.dataRetreived(response);

		switch (response.method) {
		case WS_SAVE_NEWSPARESALE:
			if (!response.isError) {
					// This local sparesDo is the server's reply and hides the field of the same
					// name. Each returned material's new stock count is written to the local store
					// before the dialog opens; IsPerforma Y opens the proforma message, any other
					// value the invoice one with a Print button.
					SparesDo sparesDo=(SparesDo)response.data;
					if(sparesDo!=null)
					{
					if(sparesDo.arrUpdateMaterials!=null&&sparesDo.arrUpdateMaterials.size()>0)
					{
						for(int i=0;i<sparesDo.arrUpdateMaterials.size();i++)
						{
							new StoreManagerDA().updateStock(sparesDo.arrUpdateMaterials.get(i).SparePartId
									, sparesDo.arrUpdateMaterials.get(i).StockUnits+"");
						}
					}
					if(sparesDo.IsPerforma.equalsIgnoreCase("Y"))
					showSuccessDialog("save", sparesDo.InvoiceNo+"", sparesDo.SaleId);
					else
					showSuccessDialog("confirm", sparesDo.InvoiceNo+"", sparesDo.SaleId);	
					}
				// A reply with no data only hides the loader and opens no dialog.
				hideloader();
			} else {
				hideloader();
				 // An error reply carries its message as a String in data.
				 showCustomDialog(this, getResources().getString(R.string.text_Alert),
				 (String) response.data,"",getResources().getString(R.string.text_Ok),"");
			}
			break;
			
			case WS_GET_SPAREINVOICE_EMAIL:
				if (!response.isError) {
				// printEmail is true only when both print options were submitted. In that case the
				// email reply is followed by the PDF download, so the loader stays up for
				// DownloadFile to hide.
				if(printEmail)
				{
					String URL = download_file_url;
					// The file name is the text after the last slash. Example: a link ending in
					// /pdf/INV-12.pdf gives INV-12.pdf.
					String[] PDFFileName = URL.split("/");
					filename = PDFFileName[PDFFileName.length - 1];
					if (NetworkUtility.isNetworkConnectionAvailable(Cart_InvoiceActivity.this))
						new DownloadFile().execute(download_file_url, filename.trim());				
					else
						showNoInternetDialog();
				}
				else
				{
					hideloader();
					showCustomDialog(this,getString(R.string.ALERT),"Sale Invoice sent to Dealer",getResources().getString(R.string.text_Ok),"","SaveSpareSale");
				}
				}else{
					hideloader();
					String msg = (String) response.data;
					showCustomDialog(this,getString(R.string.ALERT),msg,getResources().getString(R.string.text_Ok),"","SaveSpareSale");
				
				}
				
			break;
		default:
			break;
		}
	}
	
		/**
		 * Lets the user tick email, PDF or both for the invoice Id, each tap flipping one option's
		 * isSelect and redrawing. Close returns to the options screen; submit with nothing ticked
		 * keeps the dialog open.
		 */
		public void showPrintDialog(final ArrayList <DistrictsDO> arrPrintsDO,final int Id) {
		
		final Dialog dialog = new Dialog( Cart_InvoiceActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.popup_itemsubmit);
		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
		wmlp.copyFrom(dialog.getWindow().getAttributes());
		wmlp.width = LayoutParams.MATCH_PARENT;
		wmlp.height = LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(wmlp);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		final LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
		final ListView lvItems = (ListView) dialog.findViewById(R.id.lvItemsSearch);
		TextView tvTitle = (TextView)dialog.findViewById(R.id.tvTitle);
		TextView tvSubmit = (TextView)dialog.findViewById(R.id.tvSubmit);
		final com.velmera.swaraj.cdms.adapters.DistrictsAdapter adapter=new com.velmera.swaraj.cdms.adapters.DistrictsAdapter(Cart_InvoiceActivity.this,arrPrintsDO);
		lvItems.setAdapter(adapter);
		tvTitle.setText(getResources().getString(R.string.text_selectprintoptions));
		tvSubmit.setVisibility(View.VISIBLE);
		llClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent=new Intent(Cart_InvoiceActivity.this,SpareSalesOptionsActivity.class); 
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		lvItems.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(arrPrintsDO.get(position).isSelect)
				{
					arrPrintsDO.get(position).isSelect=false;
				}
				else
				{
					arrPrintsDO.get(position).isSelect=true;
				}
				adapter.notifyDataSetChanged();
			}});
		
		// printEmail is reassigned on every submit, so a later email-only or PDF-only submit
		// clears it.
		tvSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				printEmail=arrPrintsDO.get(0).isSelect&&arrPrintsDO.get(1).isSelect;
				// Index 0 is "Send Email" and index 1 is "Save PDF", as built in loadPrintOptions.
				// printEmail is set only when both are chosen, so a successful email reply in
				// dataRetreived then goes on to download the PDF as well.
				if(arrPrintsDO.get(0).isSelect&&arrPrintsDO.get(1).isSelect)
				{
					if(commonBL.SendSpareInvoiceEmail(Id, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
					{
						showloader(getString(R.string.LOADER_MSG_SENDING_INVOICE_CUSTOMER));
					}
					dialog.dismiss();
				}
				else if(arrPrintsDO.get(0).isSelect)
				{
					if(commonBL.SendSpareInvoiceEmail(Id, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
					{
						showloader(getString(R.string.LOADER_MSG_SENDING_INVOICE_CUSTOMER));
					}
					dialog.dismiss();
				}
				else if(arrPrintsDO.get(1).isSelect)
				{
					// PDF only: the file downloads straight away from the link GetPDF stored, no
					// email request is made, and printEmail stays false so the plain PDF message
					// shows.
					String URL = download_file_url;
					String[] PDFFileName = URL.split("/");
					filename = PDFFileName[PDFFileName.length - 1];
					if (NetworkUtility.isNetworkConnectionAvailable(Cart_InvoiceActivity.this))
						new DownloadFile().execute(download_file_url, filename.trim());				
					else
						showNoInternetDialog();
					dialog.dismiss();
				}
				else 
				{
					showCustomDialog(Cart_InvoiceActivity.this, getResources().getString(R.string.text_Alert),
							"Please select atleast one Option",
							getResources().getString(R.string.text_Ok), "", "");
				}
			}
		});
		dialog.show();
		}
	/**
	 * Writes the PDF at download_file_url into Swaraj/PDFs under the app's file directory, with
	 * the loader up for the whole download. Arguments are the URL and then the file name.
	 */
	public class DownloadFile extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showloader(getString(R.string.MSG_DOWNLOADING_PDF));
		}

		@Override
		protected Void doInBackground(String... arg0) {
			String fileUrl = arg0[0];
			String fileName = arg0[1];
			String path = FileUtils.getFileDirectoryPath(Cart_InvoiceActivity.this);
			File folder = new File(path, "Swaraj/PDFs");
			// mkdirs creates any missing parents and returns false when the folder already exists,
			// which is ignored; a createNewFile failure is only logged and the download still
			// runs.
			folder.mkdirs();
			final File pdfFile = new File(folder, fileName);
			try {
				pdfFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The download runs on a second thread, and doInBackground waits for that thread to
			// finish. onPostExecute, which hides the loader and reports the saved PDF, therefore
			// runs after the file is written.
			Thread th = new Thread(new Runnable() {

				@Override
				public void run() {
					BaseActivity.downloadFile(fileUrl, pdfFile);
				}
			});
			th.start();
			try {
				th.join();
			} catch (InterruptedException e) {
				// Restores the thread's interrupt flag instead of clearing it; the task still
				// returns normally.
				Thread.currentThread().interrupt();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			hideloader();
			// The Uri is rebuilt from the same directory and filename, so it points at the file
			// just written; the success dialog's OK then finishes this activity.
			Uri pdfPath = Uri
					.fromFile(new File(FileUtils.getFileDirectoryPath(Cart_InvoiceActivity.this)
							+ "/Swaraj/PDFs/" + filename.trim()));
			if(pdfPath!=null)
			{
				if(printEmail)
				{
					showCustomSuccessDialog(Cart_InvoiceActivity.this,getResources().getString(R.string.text_Alert),"Sale Invoice sent to Dealer and PDF saved in Download/Swaraj/PDFs folder",
							getResources().getString(R.string.text_Ok),"",
							"SaveSpareSale",pdfPath);
				}
				else
				{
					showCustomSuccessDialog(Cart_InvoiceActivity.this,getResources().getString(R.string.text_Alert),getString(R.string.MSG_PDF_SAVED),
							getResources().getString(R.string.text_Ok),"",
							"SaveSpareSale",pdfPath);
				}
			}
			}
		}
	
	/**
	 * Asks the server for the PDF link of invoiceId. doInBackground posts the request and keeps
	 * the reply in response; onPostExecute reads its Type: a Type starting with $200 stores Text
	 * as download_file_url and opens the print options, $100 and $300 show the message after the
	 * first hyphen.
	 */
	class GetPDF extends AsyncTask<Void, Void, Void> {
		int invoiceId;
		String response;

		protected GetPDF(int Id) {
			
			this.invoiceId=Id;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showloader(getString(R.string.LOADER_MSG_SALE_INVOICE_PDF));

		}
		@Override
		protected Void doInBackground(Void... params) {

			// BranchId is read with the literal key BRANCH_ID, while the other ids use Preferences
			// constants.
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("InvoiceId", invoiceId);
				jsonObject.put("BranchId",
						preferences.getIntFromPreference(
								"BRANCH_ID", 0));
				jsonObject.put("DealerId",
						preferences.getIntFromPreference(
								Preferences.DEALER_ID, 0));
				jsonObject.put("CompanyId",
						preferences.getIntFromPreference(
								Preferences.COMPANY_ID, 0));
				jsonObject.put("UserId",
						preferences.getIntFromPreference(
								Preferences.USER_ID, 0));
				
				
			
			response = jsonObject.toString().replace("\"", "");
			// The assignment inside the log call replaces the value from the line above, so the
			// body posted is the JSON text with backslashes removed and its quotes kept.
			LogUtils.errorLog("Request", response = jsonObject.toString().replace("\\", ""));
			response = HttpRequst.getInsatnce().getJsonRegisterResponse(
					ServiceURLs.getRequestedURL(Cart_InvoiceActivity.this, ServiceMethods.WS_GET_SPAREINVOICE_PDF),
					response);
			LogUtils.errorLog("Pdf Response", response);
			}
			catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			super.onPostExecute(v);
			hideloader();
			
			try {
				// A null reply or the text 0 counts as no response.
				if (response != null && !response.equals("0")) {
					JSONObject json = new JSONObject(response);
					
					// getString throws JSONException when Type is absent, which lands in the catch
					// below and shows the generic error.
					if (json.getString("Type").startsWith("$200")) {
									download_file_url = json.getString("Text");
										if(arrPrintOpts.size()>0){
											showPrintDialog(arrPrintOpts, invoiceId);
										}
								
					} else if (json.getString("Type").startsWith("$100")) {
						response = json.getString("Type");
						// Keeps the text after the first hyphen: a Type of $300-Invoice missing
						// shows Invoice missing, and a Type with no hyphen is shown whole because
						// indexOf gives -1.
						response = response.substring(response.indexOf("-") + 1);
						showCustomDialog(Cart_InvoiceActivity.this,
								getString(R.string.ALERT), response,
								getResources().getString(R.string.text_Ok), "",
								"");
					} else if (json.getString("Type").startsWith("$300")) {
						response = json.getString("Type");
						response = response.substring(response.indexOf("-") + 1);
						showCustomDialog(Cart_InvoiceActivity.this,
								getString(R.string.ALERT), response,
								getResources().getString(R.string.text_Ok), "",
								"");
					}
				}

				else {
					showCustomDialog(Cart_InvoiceActivity.this,
							getString(R.string.ALERT), "Not Getting Response.",
							getResources().getString(R.string.text_Ok), "",
							"");
				}
			}

			catch (Exception ex) {
				showCustomDialog(Cart_InvoiceActivity.this,
						getString(R.string.ALERT), "Error Occurred!",
						getResources().getString(R.string.text_Ok), "",
						"");
			}
		}
	}
	
	/**
	 * Single-choice list for the type dialogs. The tick is drawn when an entry's Name equals,
	 * ignoring case, the current text of the TextView passed in, not from isSelect, so the label
	 * must hold an entry's exact name for a tick to appear.
	 */
	class DistrictsAdapter extends BaseAdapter {
		private  Context mContext;
		private  LayoutInflater inflater;
		private  ArrayList<DistrictsDO> arrDistrictsDOs = new ArrayList<DistrictsDO>();
		/**
		 * One holder field serves every row; each getView call sets it from the row's tag before
		 * using it, so it is valid only inside that call.
		 */
		private ViewHolder holder;
		private TextView tvDiscount;

		public class ViewHolder {
			ImageView ivSelect;
			TextView tvModelName;
		}

		public DistrictsAdapter(final Context context,
				final ArrayList<DistrictsDO> arrDistrictsDOs,TextView tvDiscount) {
			super();
			this.arrDistrictsDOs = arrDistrictsDOs;
			this.mContext = context;
			this.tvDiscount=tvDiscount;
			this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return arrDistrictsDOs.size();
		}

		@Override
		public Object getItem(final int position) {
			return arrDistrictsDOs.get(position);
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {

			// Rows are recycled: a new view is inflated and tagged with its holder only when none
			// is passed in.
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.listitem_instmodel, parent, false);

				holder = new ViewHolder();
				holder.ivSelect = (ImageView) convertView
						.findViewById(R.id.ivSelect);
				holder.tvModelName = (TextView) convertView
						.findViewById(R.id.tvModelName);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				
				String name=tvDiscount.getText().toString();
				if(arrDistrictsDOs.get(position).Name.equalsIgnoreCase(name))
				{
					holder.ivSelect.setImageResource(R.mipmap.check);
				}else{
					holder.ivSelect.setImageResource(R.mipmap.uncheck);
				}
					holder.tvModelName.setText(arrDistrictsDOs.get(position).Name);
			} catch (Exception e) {
			}
			return convertView;
		}
	}
	 /**
	  * Result dialog after a PDF download. OK finishes this activity; cancel, shown only when a
	  * cancel label is given, returns to the options screen, and DownloadFile passes no cancel
	  * label.
	  */
	 private void showCustomSuccessDialog(final Context context, String titleString, String descString, String okString, 
			  String cancelString, final String requestFor,final Uri uri) {
			 final Dialog dialog = new Dialog(context);
			 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			 dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			 dialog.setContentView(R.layout.dialog);
			 WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
			 wmlp.copyFrom(dialog.getWindow().getAttributes());
			 wmlp.width = LayoutParams.MATCH_PARENT;
			 wmlp.height = LayoutParams.WRAP_CONTENT;
			 dialog.getWindow().setAttributes(wmlp);
			 dialog.setCancelable(false);
			 dialog.setCanceledOnTouchOutside(false);
			 TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
			 TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
			 tvTitle.setText(titleString);
			 tvDesc.setText(descString);
			 TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
			 TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
			 if (!okString.equalsIgnoreCase("")) {
			  tvOk.setVisibility(View.VISIBLE);
			  tvOk.setText(okString);
			 } else {
			  tvOk.setVisibility(View.GONE);
			 }
			 if (!cancelString.equalsIgnoreCase("")) {
			  tvCancel.setVisibility(View.VISIBLE);
			  tvCancel.setText(cancelString);
			 } else {
			  tvCancel.setVisibility(View.GONE);
			 }
			 tvOk.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
			   dialog.dismiss();
			   Cart_InvoiceActivity.this.finish();
			    }
			  
			 });
			 tvCancel.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View view) {
			   dialog.dismiss();
			   
			   Intent intent=new Intent(Cart_InvoiceActivity.this,SpareSalesOptionsActivity.class); 
			   intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			   startActivity(intent);
			   Cart_InvoiceActivity.this.finish();
			  }
			 });
			 dialog.show();
			}

		
		  /**
		   * A result for request 123 returns to the options screen, clearing the activities above
		   * it, whatever the result code; other request codes are ignored.
		   */
		  @Override
		    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		        switch (requestCode) {
		            case 123: {
		                Intent intent = new Intent(Cart_InvoiceActivity.this,SpareSalesOptionsActivity.class);
		                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		                startActivity(intent);
		                Cart_InvoiceActivity.this.finish();
		            }
		            break;
		        }
		    }
		

}
