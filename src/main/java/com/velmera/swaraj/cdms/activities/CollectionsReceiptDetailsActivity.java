/*
 * Shows one collection receipt, built from a sale lead or a service invoice passed in the
 * launching intent, and lets the user dial the customer or get the receipt as a PDF. initialize
 * fills the header, the payment rows and the tractor section. Print runs GetPDF, and a "$200"
 * reply stores the PDF URL on whichever source object is present and opens the options dialog.
 * Email goes through CommonBL, which answers in dataRetreived; saving uses DownloadFile.
 * printEmail, download_file_url and filename carry the dialog's choice to those later callbacks.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.DistrictsAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.ReceiptsDo;
import com.velmera.swaraj.cdms.objects.ServiceInvoiceReceiptsDO;
import com.velmera.swaraj.cdms.objects.TractorDo;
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
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Implements OnClickListener for the call icon and the print label, and DataListener so that
 * CommonBL can hand the email request's result back through dataRetreived.
 */
public class CollectionsReceiptDetailsActivity extends BaseActivity implements View.OnClickListener, DataListener {
    private RelativeLayout llCollectionReceipts,rlCall;
    private TextView tvSalesmanName, tvLeadLocation, tvName, tvVehicleNumber, tvNpccNumber, tvNpccDate, tvSalesTermNumber, tvSalesTermDate, tvReceiptNumber, tvReceiptDate,
            tvReceiptType, tvInvoiceAmount, tvBalanceAmount, tvTracorModel, tvChasisNumber, tvTotalAmount, tvPrint, tvTractorColor;
    private TextView tvSalemanText, tvNpccNumberText, tvNpccDatetext, tvSalesTermNumberText,
            tvSaleTermDateText;
    private ImageView ivModelImage, ivCall;
    private LinearLayout llPaymentModes,llLeadType,llTractorColorDetails,llTractorDetails;
    /**
     * Loaded only when a lead was passed. Whether it is null decides if the tractor model, colour
     * and chassis sections are shown at all.
     */
    private TractorDo tractorDo;
    private LeadsDO leadsDO;
    /**
     * Set only when the intent carries "Servleads". If a lead is also present, the service values
     * are written later into the same views, so they replace the lead values.
     */
    private ServiceInvoiceReceiptsDO serviceInvoiceReceiptsDO;
    private ReceiptsDo receiptsDo;
    private CommonBL commonBL;
    private ArrayList<DistrictsDO> arrReceiptTypes;
    /**
     * mFrom comes from the "from" extra; the value 1 makes the invoice amount field show the
     * lead's sale order amount instead of its invoice amount.
     */
    private int mFrom, mAmt1 = 0, mAmt2 = 0;
    /**
     * Holds exactly two options, email at index 0 and save PDF at index 1. The submit handler in
     * showPrintDialog reads them by those positions, so their order must not change.
     */
    public ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<>();
    /**
     * Set from the stored pdfUrl when the user picks an option that involves saving. dataRetreived
     * reads it later when both email and save were chosen.
     */
    private String download_file_url = "";
    private static final int MEGABYTE = 1024 * 1024;
    /**
     * Last path segment of download_file_url. DownloadFile.onPostExecute rebuilds the saved file's
     * path from this field, so it must be set before that task starts.
     */
    private String filename;
    /**
     * Set to true only when both print options are selected. It makes a successful email continue
     * on to the download, and it picks the success message shown after saving.
     */
    private boolean printEmail=false;



    /**
     * Hides the plain header, shows the arrow header with the collections title, and hides the
     * floating menu before the receipt layout is built.
     */
    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_collecctions));

        llFloatingMenu.setVisibility(View.GONE);



        // Inflated without a parent. It is added to llBaseMiddle only at the end of this method,
        // after the click listeners are attached.
        llCollectionReceipts = (RelativeLayout) inflater.inflate(R.layout.manager_receipt_details, null);


        rlCall = (RelativeLayout) llCollectionReceipts.findViewById(R.id.rlCall);
        tvSalesmanName = (TextView) llCollectionReceipts.findViewById(R.id.tvSalesmanName);
        tvLeadLocation = (TextView) llCollectionReceipts.findViewById(R.id.tvLeadLocation);
        tvName = (TextView) llCollectionReceipts.findViewById(R.id.tvName);
        tvVehicleNumber = (TextView) llCollectionReceipts.findViewById(R.id.tvVehicleNumber);
        tvNpccNumber = (TextView) llCollectionReceipts.findViewById(R.id.tvNpccNumber);
        tvNpccDate = (TextView) llCollectionReceipts.findViewById(R.id.tvNpccDate);
        tvSalesTermNumber = (TextView) llCollectionReceipts.findViewById(R.id.tvSalesTermNumber);
        tvSalesTermDate = (TextView) llCollectionReceipts.findViewById(R.id.tvSalesTermDate);
        tvReceiptNumber = (TextView) llCollectionReceipts.findViewById(R.id.tvReceiptNumber);
        tvReceiptDate = (TextView) llCollectionReceipts.findViewById(R.id.tvReceiptDate);
        tvReceiptType = (TextView) llCollectionReceipts.findViewById(R.id.tvReceiptType);
        tvInvoiceAmount = (TextView) llCollectionReceipts.findViewById(R.id.tvInvoiceAmount);
        tvBalanceAmount = (TextView) llCollectionReceipts.findViewById(R.id.tvBalanceAmount);
        tvTracorModel = (TextView) llCollectionReceipts.findViewById(R.id.tvTracorModel);
        tvChasisNumber = (TextView) llCollectionReceipts.findViewById(R.id.tvChasisNumber);
        tvTractorColor = (TextView) llCollectionReceipts.findViewById(R.id.tvTractorColor);
        tvTotalAmount = (TextView) llCollectionReceipts.findViewById(R.id.tvTotalAmount);
        tvPrint = (TextView) llCollectionReceipts.findViewById(R.id.tvPrint);
        llPaymentModes = (LinearLayout) llCollectionReceipts.findViewById(R.id.llPaymentModes);
        ivModelImage = (ImageView) llCollectionReceipts.findViewById(R.id.ivModelImage);
        ivCall = (ImageView) llCollectionReceipts.findViewById(R.id.ivCall);
        llLeadType = (LinearLayout) llCollectionReceipts.findViewById(R.id.llLeadType);
        tvSalemanText  = (TextView) llCollectionReceipts.findViewById(R.id.tvSalemanText);
        tvNpccNumberText = (TextView) llCollectionReceipts.findViewById(R.id.tvNpccNumberText);
        tvNpccDatetext  = (TextView) llCollectionReceipts.findViewById(R.id.tvNpccDatetext);
        tvSalesTermNumberText = (TextView) llCollectionReceipts.findViewById(R.id.tvSalesTermNumberText);
        tvSaleTermDateText = (TextView) llCollectionReceipts.findViewById(R.id.tvSaleTermDateText);
        llTractorColorDetails = (LinearLayout) llCollectionReceipts.findViewById(R.id.llTractorColorDetails);
        llTractorDetails= (LinearLayout) llCollectionReceipts.findViewById(R.id.llTractorDetails);

        // This activity is passed as both the context and the DataListener, so the outcome of
        // SendSaleReceiptEmail comes back to dataRetreived below.
        commonBL = new CommonBL(this, this);
        // The options are built once, here, before any print dialog can be opened.
        loadPrintOptions();
        // The body is posted back to the UI thread, so it runs after initialize has returned and
        // the layout has been attached. Until then leadsDO, receiptsDo and the other data fields
        // are still null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The lead and service extras are both optional. "objrecep" and "from"
                            // are read without a check, so the extras bundle must exist. Any
                            // exception is caught at the outer catch, which leaves the remaining
                            // views unfilled.
                            if (getIntent().hasExtra("objleads")) {
                                leadsDO = (LeadsDO) getIntent().getExtras().getSerializable("objleads");
                            }
                            if (getIntent().hasExtra("Servleads")) {
                                serviceInvoiceReceiptsDO = (ServiceInvoiceReceiptsDO) getIntent().getExtras().getSerializable("Servleads");
                            }
                            receiptsDo = (ReceiptsDo) getIntent().getExtras().get("objrecep");
                            mFrom = getIntent().getExtras().getInt("from");
                            arrReceiptTypes = (new SalesmanDA().getAllReceiptTypes());
                            if(leadsDO != null) {
                                // Tractor details are looked up by the lead's propId. When only a
                                // service invoice was passed, tractorDo stays null and the tractor
                                // sections are hidden further down.
                                tractorDo = (new SalesManagerDA().getTractorAllotedDetails(leadsDO.propId));

                            }
                            if (leadsDO != null) {
                                // The last argument is 24 * 60 * 60 * 1000 = 86,400,000
                                // milliseconds, one day. The pre_loader image is the placeholder
                                // shown until the model image arrives.
                                UrlImageViewHelper.setUrlDrawable(ivModelImage, leadsDO.modelImage, R.mipmap.pre_loader, 24 * 60 * 60 * 1000l);
                                tvSalesmanName.setText(leadsDO.customerName);
                                // The location is shown as the village and city joined by a comma
                                // and a space.
                                tvLeadLocation.setText(leadsDO.village + ", " + leadsDO.city);
                                tvName.setText(leadsDO.salesMan);
                                tvVehicleNumber.setText(leadsDO.modelName);
                                tvNpccNumber.setText(leadsDO.propCode);
                                tvNpccDate.setText(leadsDO.leadGendate);
                                tvSalesTermNumber.setText("" + leadsDO.saleOrderId);
                                // When the value has a time part after a space, only the text
                                // before the first space is shown; for example, "D T" displays as
                                // "D". A value with no space is shown whole.
                                if (leadsDO.saleOrderDate.contains(" ")) {
                                    tvSalesTermDate.setText("" + leadsDO.saleOrderDate.split(" ")[0]);
                                } else {
                                    tvSalesTermDate.setText("" + leadsDO.saleOrderDate);
                                }
                                // Amounts go through StringUtils.getDouble and are formatted with
                                // two decimals, so 1500 displays as "1500.00". A receipt, if
                                // present, overwrites this balance later.
                                tvBalanceAmount.setText(String.format("%.2f", StringUtils.getDouble(leadsDO.balanceAmount)));
                                // When mFrom is 1 the sale order amount is shown; any other value
                                // shows the invoice amount.
                                if (mFrom == 1) {
                                    tvInvoiceAmount.setText(String.format("%.2f", StringUtils.getDouble(leadsDO.saleOrderAmount)));
                                } else {
                                    tvInvoiceAmount.setText(String.format("%.2f", StringUtils.getDouble(leadsDO.invoiceAmount)));
                                }
                                // "H+" must be tested before "H" for the colours to map correctly.
                                // The tests ignore case. Any other level leaves the strip's
                                // background as the layout set it.
                                if(leadsDO.leadLevel.equalsIgnoreCase("H+")) {
                                    llLeadType.setBackgroundColor(getResources().getColor(R.color.tab_red));
                                } else if(leadsDO.leadLevel.equalsIgnoreCase("H")){
                                    llLeadType.setBackgroundColor(getResources().getColor(R.color.tab_pink));
                                } else if(leadsDO.leadLevel.equalsIgnoreCase("W")){
                                    llLeadType.setBackgroundColor(getResources().getColor(R.color.tab_yellow));
                                } else if(leadsDO.leadLevel.equalsIgnoreCase("C")){
                                    llLeadType.setBackgroundColor(getResources().getColor(R.color.tab_blue));
                                }

                            }
                            // For service receipts the captions are renamed to mechanic, job card
                            // and invoice, and the same views are then filled with the service
                            // data.
                            if (serviceInvoiceReceiptsDO != null){
                                tvSalemanText.setText(getResources().getString(R.string.text_mechanic));
                                tvNpccNumberText.setText(getResources().getString(R.string.text_jobcardnumber));
                                tvNpccDatetext.setText(getResources().getString(R.string.text_jobcardcdate));
                                tvSalesTermNumberText.setText(getResources().getString(R.string.text_invoicenumber));
                                tvSaleTermDateText.setText(getResources().getString(R.string.text_invoicedate));

                                UrlImageViewHelper.setUrlDrawable(ivModelImage, serviceInvoiceReceiptsDO.ModelImage, R.mipmap.pre_loader, 24 * 60 * 60 * 1000l);
                                tvSalesmanName.setText(serviceInvoiceReceiptsDO.CustomerName);
                                tvLeadLocation.setText(serviceInvoiceReceiptsDO.Village + ", " + serviceInvoiceReceiptsDO.District);
                                tvName.setText(serviceInvoiceReceiptsDO.Mechanic);
                                tvVehicleNumber.setText(serviceInvoiceReceiptsDO.ModelName);
                                tvNpccNumber.setText(serviceInvoiceReceiptsDO.JobCardNo);
                                tvNpccDate.setText(serviceInvoiceReceiptsDO.JobCardDate);
                                tvSalesTermNumber.setText("" + serviceInvoiceReceiptsDO.InvoiceId);
                                if (serviceInvoiceReceiptsDO.InvoiceDate.contains(" ")) {
                                    tvSalesTermDate.setText("" + serviceInvoiceReceiptsDO.InvoiceDate.split(" ")[0]);
                                } else {
                                    tvSalesTermDate.setText("" + serviceInvoiceReceiptsDO.InvoiceDate);
                                }
                                // This branch sets no balance. The balance comes only from the
                                // receipt below, when one is present.
                                tvInvoiceAmount.setText(String.format("%.2f", StringUtils.getDouble(serviceInvoiceReceiptsDO.InvoiceAmount)));
                            }

                            // This has its own try, so that a failure while building payment rows
                            // still lets the tractor section below be shown or hidden.
                            if (receiptsDo != null) {
                                try {
                                    tvReceiptNumber.setText("" + receiptsDo.ReceiptNo);
                                    tvReceiptDate.setText("" + receiptsDo.ReceiptDate);
                                    tvTotalAmount.setText("Rs " + String.format("%.2f", StringUtils.getDouble(receiptsDo.ReceiptAmount)));
                                    // The receipt type and payment mode names are looked up by id
                                    // in local tables. The table name is passed as the second
                                    // argument.
                                    tvReceiptType.setText(SalesManagerDA.getName(receiptsDo.ReceiptTypeId, "tbl_salesreceipttypes"));
                                    tvBalanceAmount.setText(String.format("%.2f", StringUtils.getDouble(receiptsDo.BalanceAmount)));
                                    // Adds one inflated row per payment, in list order. The test
                                    // below chooses the cash layout when the bank name is null or
                                    // empty, and the cheque layout otherwise.
                                    if (receiptsDo.arrPaymentsDOs != null && receiptsDo.arrPaymentsDOs.size() > 0) {
                                        for (int i = 0; i < receiptsDo.arrPaymentsDOs.size(); i++) {
                                            // No bank name means a cash payment
                                            if (receiptsDo.arrPaymentsDOs.get(i).BankName == null || receiptsDo.arrPaymentsDOs.get(i).BankName.equalsIgnoreCase("")) {
                                                LinearLayout llCollectionCashReceipt = (LinearLayout) inflater.inflate(R.layout.collections_cash_layout, null);
                                                TextView tvCashAmntReceived = (TextView) llCollectionCashReceipt.findViewById(R.id.tvCashAmntReceived);
                                                TextView tvRemarks = (TextView) llCollectionCashReceipt.findViewById(R.id.tvRemarks);
                                                tvCashAmntReceived.setText(String.format("%.2f", StringUtils.getDouble(receiptsDo.arrPaymentsDOs.get(i).Amount)));
                                                tvRemarks.setText("" + receiptsDo.arrPaymentsDOs.get(i).Remarks);
                                                llPaymentModes.addView(llCollectionCashReceipt);
                                            } else {
                                                // A non-cash row shows the mode name, the payment
                                                // number and date, the bank and its location, the
                                                // amount and the remarks.
                                                LinearLayout llCollectionChequeReceipt = (LinearLayout) inflater.inflate(R.layout.collections_cheque_layout, null);
                                                TextView tvModeofPayment = (TextView) llCollectionChequeReceipt.findViewById(R.id.tvModeofPayment2);
                                                TextView tvChequeNumber = (TextView) llCollectionChequeReceipt.findViewById(R.id.tvChequeNumber);
                                                TextView tvChequeDate = (TextView) llCollectionChequeReceipt.findViewById(R.id.tvChequeDate);
                                                TextView tvBankName = (TextView) llCollectionChequeReceipt.findViewById(R.id.tvBankName);
                                                TextView tvBankLocation = (TextView) llCollectionChequeReceipt.findViewById(R.id.tvBankLocation);
                                                TextView tvAmountReceived = (TextView) llCollectionChequeReceipt.findViewById(R.id.tvAmountReceived);
                                                TextView tvMoPRemarks = (TextView) llCollectionChequeReceipt.findViewById(R.id.tvMoPRemarks);

                                                tvModeofPayment.setText(SalesManagerDA.getName(receiptsDo.arrPaymentsDOs.get(i).PaymentTypeId, "tbl_paymentmodes"));
                                                tvChequeNumber.setText("" + receiptsDo.arrPaymentsDOs.get(i).PaymentNo);
                                                tvChequeDate.setText("" + receiptsDo.arrPaymentsDOs.get(i).PaymentDate);
                                                tvBankName.setText("" + receiptsDo.arrPaymentsDOs.get(i).BankName);
                                                tvBankLocation.setText("" + receiptsDo.arrPaymentsDOs.get(i).BankLocation);
                                                tvAmountReceived.setText(String.format("%.2f", StringUtils.getDouble(receiptsDo.arrPaymentsDOs.get(i).Amount)));
                                                tvMoPRemarks.setText("" + receiptsDo.arrPaymentsDOs.get(i).Remarks);
                                                llPaymentModes.addView(llCollectionChequeReceipt);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The tractor colour and tractor details sections are shown only when
                            // tractor details were found; otherwise both are set to GONE.
                            if(tractorDo != null){
                                llTractorColorDetails.setVisibility(View.VISIBLE);
                                llTractorDetails.setVisibility(View.VISIBLE);
                                tvTracorModel.setText(tractorDo.ModelNo);
                                tvTractorColor.setText(tractorDo.TractorColor);
                                tvChasisNumber.setText(tractorDo.ChasisNo);

                            }else{
                                llTractorColorDetails.setVisibility(View.GONE);
                                llTractorDetails.setVisibility(View.GONE);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();

        // These listeners are attached at once, before the posted body above has run and filled in
        // the data fields.
        tvPrint.setOnClickListener(this);
        ivCall.setOnClickListener(this);
        llBaseMiddle.addView(llCollectionReceipts);
    }

    /**
     * Handles the call icon and the print label; no other views are routed here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivCall:
                // The lead's mobile number wins. The service invoice phone is used only when there
                // is no usable lead number. ACTION_DIAL opens the dialer with the number filled in
                // but does not place the call.
                if (leadsDO != null && leadsDO.mobileNumber != null && !leadsDO.mobileNumber.equalsIgnoreCase("")){
                    try {
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + leadsDO.mobileNumber)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (serviceInvoiceReceiptsDO != null && serviceInvoiceReceiptsDO.CustomerPhoneNo != null && !serviceInvoiceReceiptsDO.CustomerPhoneNo.equalsIgnoreCase("")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + serviceInvoiceReceiptsDO.CustomerPhoneNo)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    // Shown when neither source object has a non-empty number.
                    showCustomDialog(this,getString(R.string.ALERT),"Phone number not listed.", getString(R.string.OK),"","");
                }

                break;
            case R.id.tvPrint:
                // With a connection, a GetPDF task is started for the receipt id, passed as a
                // string. From Honeycomb on, it runs on the thread pool so that it does not wait
                // behind other AsyncTasks queued on the serial executor.
                if (NetworkUtility.isNetworkConnectionAvailable(this)) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                        new CollectionsReceiptDetailsActivity.GetPDF(receiptsDo.ReceiptId + "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    } else {
                        new CollectionsReceiptDetailsActivity.GetPDF(receiptsDo.ReceiptId + "").execute();
                    }
                } else {
                    showNoInternetDialog();
                }
                break;

        }
    }

    /**
     * Clears the list before adding, so that calling it again still leaves exactly two entries,
     * with ids 1 and 2 and codes "1" and "2".
     */
    private void loadPrintOptions() {
        arrPrintOpts.clear();
        DistrictsDO ddoSec = new DistrictsDO();
        ddoSec.Id = 1;
        ddoSec.Code = "1";
        ddoSec.Name = "Send Email";
        arrPrintOpts.add(ddoSec);

        DistrictsDO ddo = new DistrictsDO();
        ddo.Id = 2;
        ddo.Code = "2";
        ddo.Name = "Save PDF";
        arrPrintOpts.add(ddo);
    }

    /**
     * Opens a dialog that cannot be cancelled, listing the options through DistrictsAdapter. The
     * close button dismisses the dialog and also finishes the activity.
     */
    public void showPrintDialog(final ArrayList<DistrictsDO> arrPrintsDO, final String receiptNum) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window background is made transparent, and the window then copies its default
        // attributes with the width changed to MATCH_PARENT and the height to WRAP_CONTENT.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsubmit);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvItemsSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);
        final DistrictsAdapter districtsAdapter = new DistrictsAdapter(this, arrPrintsDO);
        lvItemsSearch.setAdapter(districtsAdapter);
        tvTitle.setText(getResources().getString(R.string.text_selectprintoptions));
        tvSubmit.setVisibility(View.VISIBLE);
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        // Each tap flips isSelect on the shared DistrictsDO and redraws the list. These are the
        // objects held in arrPrintOpts, so the selection is still there the next time the dialog
        // opens.
        lvItemsSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (arrPrintsDO.get(position).isSelect) {
                    arrPrintsDO.get(position).isSelect = false;
                } else {
                    arrPrintsDO.get(position).isSelect = true;
                }
                districtsAdapter.notifyDataSetChanged();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With both options selected, only the email is sent here. The download starts in
                // dataRetreived once the email succeeds. The loader is shown only if
                // SendSaleReceiptEmail returns true, and the dialog is dismissed either way.
                if (arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect) {
                    printEmail = true;
                    // The URL comes from the lead when there is one, and otherwise from the
                    // service invoice. This is the same order GetPDF used when it stored the URL.
                    download_file_url = leadsDO != null ? leadsDO.pdfUrl : serviceInvoiceReceiptsDO.pdfUrl;
                    if (commonBL.SendSaleReceiptEmail(receiptNum, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                        showloader(getString(R.string.MSG_SENDING_RECEIPT_TO_DEALER));
                    }
                    dialog.dismiss();
                }else  if (arrPrintsDO.get(0).isSelect) {
                    if (commonBL.SendSaleReceiptEmail(receiptNum, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                        showloader(getString(R.string.MSG_SENDING_RECEIPT_TO_DEALER));
                    }
                    dialog.dismiss();
                } else if (arrPrintsDO.get(1).isSelect) {
                    if(leadsDO != null){
                        download_file_url = leadsDO.pdfUrl;
                    }else{
                        download_file_url = serviceInvoiceReceiptsDO.pdfUrl;
                    }
                    // The file name is the text after the last "/"; for example, "a/b/R12.pdf"
                    // gives "R12.pdf". It is trimmed before being passed to DownloadFile.
                    String[] temp = download_file_url.split("/");
                    filename = temp[temp.length - 1];
                    if (NetworkUtility.isNetworkConnectionAvailable(CollectionsReceiptDetailsActivity.this)) {
                        new CollectionsReceiptDetailsActivity.DownloadFile().execute(download_file_url, filename.trim());
                    } else {
                        showNoInternetDialog();
                    }
                    dialog.dismiss();
                } else {
                    showCustomDialog(CollectionsReceiptDetailsActivity.this, getResources().getString(R.string.text_Alert), "Please select atleast one Option", getResources().getString(R.string.text_Ok), "", "");
                }
            }
        });
        dialog.show();
    }

    @Override
    public void dataRetreived(Response response) {
        // Only the sales receipt email method is handled; any other method is ignored.
        switch (response.method) {
            case WS_SEND_SALES_RECEIPT_EMAIL:
                if (!response.isError) {
                    // When save was also chosen, the loader is not hidden here. DownloadFile shows
                    // its own loader and hides it when it finishes.
                    if(printEmail) {
                        String[] temp = download_file_url.split("/");
                        filename = temp[temp.length - 1];
                        if (NetworkUtility.isNetworkConnectionAvailable(CollectionsReceiptDetailsActivity.this)) {
                            new DownloadFile().execute(download_file_url, filename.trim());
                        } else {
                            hideloader();
                            showNoInternetDialog();
                        }
                    }else{
                        hideloader();
                        // Email only: the loader is hidden and a confirmation is shown.
                        showCustomDialog(CollectionsReceiptDetailsActivity.this,getString(R.string.ALERT), "Collection Receipt sent to Dealer", getString(R.string.OK),"","CheckList");
                    }
                } else {
                    hideloader();
                    // On error, response.data is cast to String and shown as the message.
                    String msg = (String) response.data;
                    showCustomDialog(CollectionsReceiptDetailsActivity.this, getString(R.string.ALERT), msg, getString(R.string.OK), "", "CheckList");
                }
                break;
        }
    }

    //-----Download PDF-----
    private class DownloadFile extends AsyncTask<String, Void, Void> {

        /**
         * Runs on the UI thread before the background work starts, and puts up the downloading
         * loader.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            showloader(getString(R.string.MSG_DOWNLOADING_PDF));
        }

        @Override
        protected Void doInBackground(String... strings) {

            String fileUrl = strings[0];
            String fileName = strings[1];
            // The target folder is "<app file directory>/<fixed folder>/PDFs". mkdirs creates any
            // missing levels, and createNewFile makes an empty file unless one with that name
            // already exists.
            String extStorageDirectory = FileUtils.getFileDirectoryPath(CollectionsReceiptDetailsActivity.this);
            File folder = new File(extStorageDirectory, "Swaraj" + "/" + "PDFs");
            folder.mkdirs();
            final File pdfFile = new File(folder, fileName);
            try {
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // downloadFile runs on a thread of its own, and this method waits for it to finish
            // before returning, so onPostExecute sees the completed file.
            Thread downloadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    downloadFile(fileUrl, pdfFile);
                }
            });
            downloadThread.start();
            try {
                downloadThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Rebuilds the path from the filename field rather than the task's argument. A file of
         * length zero or a missing file counts as a failure and shows "Unable to save PDF."
         */
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            hideloader();
            Uri uri = null;
            File file = new File(FileUtils.getFileDirectoryPath(CollectionsReceiptDetailsActivity.this) + "/Swaraj/PDFs/" + filename.trim());
            uri = Uri.fromFile(file);

            if (uri != null && file.length() > 0) {
                // The success message says the receipt was sent when the email was also chosen,
                // and says the PDF was saved otherwise. Either dialog closes the activity on OK.
                if(printEmail) {
                    showCustomSuccessDialog(CollectionsReceiptDetailsActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_COLLECTION_RECEIPT_SENT), getResources().getString(R.string.text_Ok), "", "invoivepdf", uri);
                }else{
                    showCustomSuccessDialog(CollectionsReceiptDetailsActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SAVED), getResources().getString(R.string.text_Ok), "", "invoivepdf", uri);
                }
            } else {
                showCustomDialog(CollectionsReceiptDetailsActivity.this, getString(R.string.ALERT), "Unable to save PDF.", getString(R.string.OK), "", "");
            }

        }
    }

    /**
     * response first holds the request JSON and is then replaced by the service's reply text.
     * receiptNum is passed along to showPrintDialog.
     */
    class GetPDF extends AsyncTask<Void, Void, Void> {
        String response, receiptNum;

        protected GetPDF(String receiptNum) {
            this.receiptNum = receiptNum;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader(getString(R.string.LOADER_MSG_COLLECTION_RECEIPT_PDF));
        }

        @Override
        protected Void doInBackground(Void... voids) {
            JSONObject json = new JSONObject();
            try {
                // The ids come from preferences, with 0 as the default. The branch id is read with
                // the literal key "BRANCH_ID".
                json.put("ReceiptId", receiptNum);
                json.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));
                json.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                json.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                json.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));

                response = json.toString();
                response = response.replace("\"", "");
                response = json.toString();
                response = response.replace("\\", "");
                LogUtils.errorLog("Request", response);
                // The assignment inside the log call stores the service reply in response as well
                // as logging it.
                LogUtils.errorLog("Pdf Response", response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(CollectionsReceiptDetailsActivity.this, ServiceMethods.WS_GET_SALES_RECEIPT_PDF), response));
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            hideloader();
            try {
                // A null reply or the text "0" counts as no response. Otherwise the reply is
                // parsed as JSON, and its "Type" prefix picks the branch; a parse failure shows
                // "Error Occurred!".
                if (response != null && !"0".equals(response)) {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("Type").startsWith("$200")) {
                        // On "$200", the PDF URL from "Text" is stored on the lead when there is
                        // one, and otherwise on the service invoice. The options dialog then
                        // opens.
                        if(leadsDO != null){
                            leadsDO.pdfUrl = object.getString("Text");
                        }else{
                            serviceInvoiceReceiptsDO.pdfUrl = object.getString("Text");
                        }
                        if (arrPrintOpts.size() > 0) {
                            showPrintDialog(arrPrintOpts, receiptNum);
                        }
                    } else if (object.getString("Type").startsWith("$100")) {
                        // For "$100" and "$300", the text after the first "-" is shown; for
                        // example, "$100-Not found" shows "Not found". Any other Type shows
                        // nothing once the loader is hidden.
                        response = object.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomDialog(CollectionsReceiptDetailsActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "");
                    } else if (object.getString("Type").startsWith("$300")) {
                        response = object.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomDialog(CollectionsReceiptDetailsActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "");
                    }
                } else {
                    showCustomDialog(CollectionsReceiptDetailsActivity.this, getString(R.string.ALERT), "Not Getting Response.", getString(R.string.OK), "", "");
                }
            } catch (Exception e) {
                showCustomDialog(CollectionsReceiptDetailsActivity.this, getString(R.string.ALERT), "Error Occurred!", getString(R.string.OK), "", "");
            }
        }
    }

    /**
     * Builds the same transparent, non-cancellable dialog style as the print options. A button
     * whose label is empty is hidden, and both buttons dismiss the dialog and finish the activity.
     */
    private void showCustomSuccessDialog(Context context, String title, String desc, String okButton, String cancelButton, final String From, final Uri uri) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ((TextView) dialog.findViewById(R.id.tvTitle)).setText(title);
        ((TextView) dialog.findViewById(R.id.tvDesc)).setText(desc);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);

        if (!okButton.equalsIgnoreCase("")) {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(okButton);
        } else {
            tvOk.setVisibility(View.GONE);
        }
        if (!cancelButton.equalsIgnoreCase("")) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(cancelButton);
        } else {
            tvCancel.setVisibility(View.GONE);
        }

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                finish();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.show();
    }

    /**
     * Request code 123 finishes this activity; any other request code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 123) {
            this.finish();
        }
    }
}
