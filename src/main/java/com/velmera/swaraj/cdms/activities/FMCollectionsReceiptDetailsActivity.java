/*
 * Shows one collection receipt, passed in the launching Intent, against either a sales lead or a
 * service invoice, and lets the user call the customer or get the receipt as a PDF. initialize
 * reads the extras, fills the shared views and adds one row per payment. Tapping Print runs
 * GetPDF, which stores the returned PDF URL on the lead or service object and opens the option
 * dialog. Email goes through CommonBL and returns in dataRetreived, Save runs DownloadFile, and
 * choosing both chains the download after the email succeeds. The fields printEmail,
 * download_file_url and filename carry state between these steps, and the success dialog closes
 * the screen.
 */
package com.velmera.swaraj.cdms.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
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
 * Listens for clicks on the call icon and Print, and as the CommonBL DataListener receives the
 * email result in dataRetreived.
 */
public class FMCollectionsReceiptDetailsActivity extends BaseActivity implements OnClickListener, DataListener {

    private RelativeLayout llCollectionReceipts;
    private ImageView ivModelImage, ivCall;
    private LinearLayout llLeadType, llPaymentModes, llTractorColorDetails, llTractorDetails;
    private TextView tvSalesmanName, tvLeadLocation, tvName, tvVehicleNumber, tvNpccNumber, tvNpccDate, tvSalesTermNumber, tvSalesTermDate,
            tvReceiptNumber, tvReceiptDate, tvReceiptType, tvInvoiceAmount, tvBalanceAmount, tvTracorModel, tvChasisNumber, tvTractorColor,
            tvTotalAmount, tvPrint, tvSalemanText, tvNpccNumberText, tvNpccDatetext, tvSalesTermNumberText, tvSaleTermDateText;
    private RelativeLayout rlCall;
    private int mAmt1 = 0, mAmt2 = 0;
    private ReceiptsDo receiptsDo;
    private LeadsDO leadsDO;
    private ServiceInvoiceReceiptsDO serviceInvoiceReceiptsDO;
    /**
     * Read from the "from" extra; 1 makes the invoice field show the lead's sale order amount, and
     * any other value shows its invoice amount.
     */
    private int mFrom;
    private ArrayList<DistrictsDO> arrReceiptTypes;
    /**
     * Always exactly two entries after loadPrintOptions: index 0 is email and index 1 is save PDF,
     * and the submit handler in showPrintDialog relies on that order.
     */
    public ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<>();
    private CommonBL commonBL;
    /**
     * download_file_url is copied from the lead's or service object's pdfUrl on submit; filename
     * is its last path segment, used both to name the saved file and to rebuild the path in
     * DownloadFile.onPostExecute.
     */
    private String download_file_url = "", filename;
    /**
     * Set true only when both print options are chosen; dataRetreived then starts the download,
     * and DownloadFile picks its success message from it.
     */
    private boolean printEmail = false;

    @SuppressLint("InflateParams")
    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.TEXT_FM_COLLECTION));
        llFloatingMenu.setVisibility(View.GONE);
        // Inflated with no parent because it is attached later through llBaseMiddle.addView at the
        // end of this method.
        llCollectionReceipts = (RelativeLayout) inflater.inflate(R.layout.manager_fm_receipt_details, null);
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
        tvSalemanText = (TextView) llCollectionReceipts.findViewById(R.id.tvSalemanText);
        tvNpccNumberText = (TextView) llCollectionReceipts.findViewById(R.id.tvNpccNumberText);
        tvNpccDatetext = (TextView) llCollectionReceipts.findViewById(R.id.tvNpccDatetext);
        tvSalesTermNumberText = (TextView) llCollectionReceipts.findViewById(R.id.tvSalesTermNumberText);
        tvSaleTermDateText = (TextView) llCollectionReceipts.findViewById(R.id.tvSaleTermDateText);
        llTractorColorDetails = (LinearLayout) llCollectionReceipts.findViewById(R.id.llTractorColorDetails);
        llTractorDetails = (LinearLayout) llCollectionReceipts.findViewById(R.id.llTractorDetails);
        // This activity is passed as the listener, so the email request's result comes back to
        // dataRetreived.
        commonBL = new CommonBL(this, this);
        // Fills arrPrintOpts before any print request can finish; GetPDF only opens the dialog
        // when the list is non-empty.
        loadPrintOptions();
        // The worker thread only posts a Runnable back to the UI thread, so reading extras and
        // setting views runs on the main thread after initialize has returned.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any failure, such as missing extras, is logged here and the rest of the
                        // binding is skipped; views already set keep their values.
                        try {
                            // Both the lead and the service extras are optional. If both are
                            // present, the service block runs second and overwrites the shared
                            // views.
                            if (getIntent().hasExtra("objleads")) {
                                leadsDO = (LeadsDO) getIntent().getExtras().getSerializable("objleads");
                            }
                            if (getIntent().hasExtra("Servleads")) {
                                serviceInvoiceReceiptsDO = (ServiceInvoiceReceiptsDO) getIntent().getExtras().getSerializable("Servleads");
                            }
                            // The receipt extra is read without a hasExtra check and can end up
                            // null, in which case the receipt block below is skipped.
                            receiptsDo = (ReceiptsDo) getIntent().getExtras().get("objrecep");
                            mFrom = getIntent().getExtras().getInt("from");
                            arrReceiptTypes = new SalesmanDA().getAllReceiptTypes();
                            if (leadsDO != null) {
                                UrlImageViewHelper.setUrlDrawable(ivModelImage, leadsDO.modelImage, R.mipmap.ic_pre_loader_machinery, 86400000L);
                                tvSalesmanName.setText(leadsDO.customerName);
                                tvLeadLocation.setText(leadsDO.village + ", " + leadsDO.city);
                                tvName.setText(leadsDO.salesMan);
                                tvVehicleNumber.setText(leadsDO.modelName);
                                tvNpccNumber.setText(leadsDO.propCode);
                                tvNpccDate.setText(leadsDO.leadGendate);
                                tvSalesTermNumber.setText("" + leadsDO.saleOrderId);
                                // Keeps only the text before the first space, so a date that also
                                // carries a time shows just its date part.
                                if (leadsDO.saleOrderDate.contains(" ")) {
                                    tvSalesTermDate.setText("" + leadsDO.saleOrderDate.split(" ")[0]);
                                } else {
                                    tvSalesTermDate.setText("" + leadsDO.saleOrderDate);
                                }
                                // Two-decimal format: a parsed 1250.5 shows as 1250.50. A receipt
                                // bound below replaces this value with its own balance.
                                tvBalanceAmount.setText(String.format("%.2f", StringUtils.getDouble(leadsDO.balanceAmount)));
                                // mFrom equal to 1 shows the sale order amount; any other value
                                // shows the invoice amount.
                                if (mFrom == 1) {
                                    tvInvoiceAmount.setText(String.format("%.2f", StringUtils.getDouble(leadsDO.saleOrderAmount)));
                                } else {
                                    tvInvoiceAmount.setText(String.format("%.2f", StringUtils.getDouble(leadsDO.invoiceAmount)));
                                }
                                // Maps the lead level to a strip colour, ignoring case: H+ red, H
                                // pink, W yellow, C blue. Any other level leaves the background
                                // unchanged.
                                if (leadsDO.leadLevel.equalsIgnoreCase("H+")) {
                                    llLeadType.setBackgroundColor(getResources().getColor(R.color.tab_red));
                                } else if (leadsDO.leadLevel.equalsIgnoreCase("H")) {
                                    llLeadType.setBackgroundColor(getResources().getColor(R.color.tab_pink));
                                } else if (leadsDO.leadLevel.equalsIgnoreCase("W")) {
                                    llLeadType.setBackgroundColor(getResources().getColor(R.color.tab_yellow));
                                } else if (leadsDO.leadLevel.equalsIgnoreCase("C")) {
                                    llLeadType.setBackgroundColor(getResources().getColor(R.color.tab_blue));
                                }
                                tvTracorModel.setText(leadsDO.AllotmentTractorModel);
                                tvTractorColor.setText(leadsDO.AllotmentTractorColour);
                                tvChasisNumber.setText(leadsDO.AllotmentTractorChasisNo);
                            }
                            // Service receipts reuse the lead views. The captions change to
                            // mechanic, job card and invoice, and the tractor model, colour and
                            // chassis rows are hidden.
                            if (serviceInvoiceReceiptsDO != null) {
                                tvSalemanText.setText(getResources().getString(R.string.text_mechanic));
                                tvNpccNumberText.setText(getResources().getString(R.string.text_jobcardnumber));
                                tvNpccDatetext.setText(getResources().getString(R.string.text_jobcardcdate));
                                tvSalesTermNumberText.setText(getResources().getString(R.string.text_invoicenumber));
                                tvSaleTermDateText.setText(getResources().getString(R.string.text_invoicedate));
                                UrlImageViewHelper.setUrlDrawable(ivModelImage, serviceInvoiceReceiptsDO.ModelImage, R.mipmap.ic_pre_loader_machinery, 86400000L);
                                tvSalesmanName.setText(serviceInvoiceReceiptsDO.CustomerName);
                                tvLeadLocation.setText(serviceInvoiceReceiptsDO.Village + ", " + serviceInvoiceReceiptsDO.District);
                                tvName.setText(serviceInvoiceReceiptsDO.Mechanic);
                                tvVehicleNumber.setText(serviceInvoiceReceiptsDO.ModelName);
                                tvNpccNumber.setText(serviceInvoiceReceiptsDO.JobCardNo);
                                tvNpccDate.setText(serviceInvoiceReceiptsDO.JobCardDate);
                                tvSalesTermNumber.setText("" + serviceInvoiceReceiptsDO.InvoiceId);
                                // Same trimming as the sale order date: only the text before the
                                // first space is shown.
                                if (serviceInvoiceReceiptsDO.InvoiceDate.contains(" ")) {
                                    tvSalesTermDate.setText("" + serviceInvoiceReceiptsDO.InvoiceDate.split(" ")[0]);
                                } else {
                                    tvSalesTermDate.setText("" + serviceInvoiceReceiptsDO.InvoiceDate);
                                }
                                tvInvoiceAmount.setText(String.format("%.2f", StringUtils.getDouble(serviceInvoiceReceiptsDO.InvoiceAmount)));
                                llTractorColorDetails.setVisibility(View.GONE);
                                llTractorDetails.setVisibility(View.GONE);
                            }
                            // Has its own try so that a failure in the receipt or payment rows is
                            // logged without undoing the lead or service views already set.
                            if (receiptsDo != null) {
                                try {
                                    tvReceiptNumber.setText("" + receiptsDo.ReceiptNo);
                                    tvReceiptDate.setText("" + receiptsDo.ReceiptDate);
                                    tvTotalAmount.setText("Rs " + String.format("%.2f", StringUtils.getDouble(receiptsDo.ReceiptAmount)));
                                    // The receipt type id is turned into display text through the
                                    // tbl_salesreceipttypes lookup.
                                    tvReceiptType.setText(SalesManagerDA.getName(receiptsDo.ReceiptTypeId, "tbl_salesreceipttypes"));
                                    // Replaces the balance set from the lead, so the receipt's own
                                    // balance is what stays on screen.
                                    tvBalanceAmount.setText(String.format("%.2f", StringUtils.getDouble(receiptsDo.BalanceAmount)));
                                    // Each payment adds one row in list order. A non-empty
                                    // BankName gives a cheque row with instrument details;
                                    // otherwise a cash row shows only amount and remarks. Two
                                    // payments, the first with a bank and the second without, give
                                    // a cheque row followed by a cash row.
                                    if (receiptsDo.arrPaymentsDOs != null && receiptsDo.arrPaymentsDOs.size() > 0) {
                                        for (int j = 0; j < receiptsDo.arrPaymentsDOs.size(); j++) {
                                            if (receiptsDo.arrPaymentsDOs.get(j).BankName != null
                                                    && !receiptsDo.arrPaymentsDOs.get(j).BankName.equalsIgnoreCase("")) {
                                                LinearLayout llPaymentMode = (LinearLayout) inflater
                                                        .inflate(R.layout.collections_cheque_layout, null);
                                                TextView tvPaymentMode = (TextView) llPaymentMode.findViewById(R.id.tvModeofPayment2);
                                                TextView tvChequeNumber = (TextView) llPaymentMode.findViewById(R.id.tvChequeNumber);
                                                TextView tvChequeDate = (TextView) llPaymentMode.findViewById(R.id.tvChequeDate);
                                                TextView tvBankName = (TextView) llPaymentMode.findViewById(R.id.tvBankName);
                                                TextView tvBankLocation = (TextView) llPaymentMode.findViewById(R.id.tvBankLocation);
                                                TextView tvAmountReceived = (TextView) llPaymentMode.findViewById(R.id.tvAmountReceived);
                                                TextView tvRemarks = (TextView) llPaymentMode.findViewById(R.id.tvMoPRemarks);
                                                // The payment type id is turned into a mode name
                                                // through the tbl_paymentmodes lookup.
                                                tvPaymentMode.setText(SalesManagerDA.getName(receiptsDo.arrPaymentsDOs.get(j).PaymentTypeId, "tbl_paymentmodes"));
                                                tvChequeNumber.setText("" + receiptsDo.arrPaymentsDOs.get(j).PaymentNo);
                                                tvChequeDate.setText("" + receiptsDo.arrPaymentsDOs.get(j).PaymentDate);
                                                tvBankName.setText("" + receiptsDo.arrPaymentsDOs.get(j).BankName);
                                                tvBankLocation.setText("" + receiptsDo.arrPaymentsDOs.get(j).BankLocation);
                                                tvAmountReceived.setText(String.format("%.2f", StringUtils.getDouble(receiptsDo.arrPaymentsDOs.get(j).Amount)));
                                                tvRemarks.setText("" + receiptsDo.arrPaymentsDOs.get(j).Remarks);
                                                llPaymentModes.addView(llPaymentMode);
                                            } else {
                                                LinearLayout llPaymentMode = (LinearLayout) inflater
                                                        .inflate(R.layout.collections_cash_layout, null);
                                                TextView tvAmountReceived = (TextView) llPaymentMode.findViewById(R.id.tvCashAmntReceived);
                                                TextView tvRemarks = (TextView) llPaymentMode.findViewById(R.id.tvRemarks);
                                                tvAmountReceived.setText(String.format("%.2f", StringUtils.getDouble(receiptsDo.arrPaymentsDOs.get(j).Amount)));
                                                tvRemarks.setText("" + receiptsDo.arrPaymentsDOs.get(j).Remarks);
                                                llPaymentModes.addView(llPaymentMode);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        thread.start();
        // Listeners are set right after the thread starts, while the binding Runnable may still be
        // queued.
        tvPrint.setOnClickListener(this);
        ivCall.setOnClickListener(this);
        llBaseMiddle.addView(llCollectionReceipts);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivCall:
                // Prefers the lead's mobile number and falls back to the service customer's phone;
                // if neither is non-empty, an alert is shown instead.
                if (leadsDO != null && leadsDO.mobileNumber != null && !leadsDO.mobileNumber.equalsIgnoreCase("")) {
                    try {
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call; any failure to start it is only logged.
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + leadsDO.mobileNumber)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (serviceInvoiceReceiptsDO != null && serviceInvoiceReceiptsDO.CustomerPhoneNo != null
                        && !serviceInvoiceReceiptsDO.CustomerPhoneNo.equalsIgnoreCase("")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + serviceInvoiceReceiptsDO.CustomerPhoneNo)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showCustomDialog(this, getString(R.string.ALERT), "Phone number not listed.", getString(R.string.OK), "", "");
                }
                break;
            case R.id.tvPrint:
                // The PDF request needs a network connection; without one, only the no-internet
                // dialog appears.
                if (NetworkUtility.isNetworkConnectionAvailable(this)) {
                    // From Honeycomb on, the thread-pool executor lets this task run alongside
                    // other AsyncTasks instead of queuing behind them; older versions use plain
                    // execute.
                    if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.HONEYCOMB) {
                        new GetPDF("" + receiptsDo.ReceiptId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    } else {
                        new GetPDF("" + receiptsDo.ReceiptId).execute();
                    }
                } else {
                    showNoInternetDialog();
                }
                break;
        }
    }


    /**
     * Clears the list first so that repeated calls never duplicate entries, then adds Send Email
     * (id 1) and Save PDF (id 2) in the order the submit handler indexes.
     */
    private void loadPrintOptions() {
        arrPrintOpts.clear();
        DistrictsDO objDistrict = new DistrictsDO();
        objDistrict.Id = 1;
        objDistrict.Code = "1";
        objDistrict.Name = "Send Email";
        arrPrintOpts.add(objDistrict);
        objDistrict = new DistrictsDO();
        objDistrict.Id = 2;
        objDistrict.Code = "2";
        objDistrict.Name = "Save PDF";
        arrPrintOpts.add(objDistrict);
    }


    /**
     * Lists the options as toggles; Submit acts on the combination selected, and Close dismisses
     * the dialog and also finishes the activity.
     */
    public void showPrintDialog(final ArrayList<DistrictsDO> arrPrintsDO, final String receiptNum) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsubmit);
        WindowManager.LayoutParams lpDlg = new WindowManager.LayoutParams();
        lpDlg.copyFrom(dialog.getWindow().getAttributes());
        lpDlg.width = LayoutParams.MATCH_PARENT;
        lpDlg.height = LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lpDlg);

        // The dialog cannot be dismissed by Back or by an outside touch, so it only closes through
        // Close or a Submit with a valid choice.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        final LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        final ListView lvItemsSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        final TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        final TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);
        final DistrictsAdapter adapter = new DistrictsAdapter(FMCollectionsReceiptDetailsActivity.this, arrPrintsDO);
        lvItemsSearch.setAdapter(adapter);
        tvTitle.setText(getResources().getString(R.string.text_selectprintoptions));
        tvSubmit.setVisibility(View.VISIBLE);
        llClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        lvItemsSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Toggles isSelect on the shared option objects. Since loadPrintOptions runs only
                // in initialize, the selections are still set if the dialog opens again after a
                // later Print tap.
                if (arrPrintsDO.get(position).isSelect) {
                    arrPrintsDO.get(position).isSelect = false;
                } else {
                    arrPrintsDO.get(position).isSelect = true;
                }
                adapter.notifyDataSetChanged();
            }
        });

        tvSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Four cases: both options, email only, save only, or none. Index 0 is email and
                // index 1 is save.
                if (arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect) {
                    // Flags the combined path so that dataRetreived downloads the PDF once the
                    // email request succeeds.
                    printEmail = true;
                    if (leadsDO != null) {
                        download_file_url = leadsDO.pdfUrl;
                    } else {
                        download_file_url = serviceInvoiceReceiptsDO.pdfUrl;
                    }
                    // The loader appears only if SendSaleReceiptEmail returns true; the outcome
                    // then arrives in dataRetreived. The dialog closes either way.
                    if (commonBL.SendSaleReceiptEmail(receiptNum,
                            preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                        showloader(getString(R.string.MSG_SENDING_RECEIPT_TO_DEALER));
                    dialog.dismiss();
                } else if (arrPrintsDO.get(0).isSelect) {
                    // The email-only path leaves printEmail unchanged, so dataRetreived takes its
                    // plain success branch when the flag is still false.
                    if (commonBL.SendSaleReceiptEmail(receiptNum,
                            preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                        showloader(getString(R.string.MSG_SENDING_RECEIPT_TO_DEALER));
                    dialog.dismiss();
                } else if (arrPrintsDO.get(1).isSelect) {
                    if (leadsDO != null) {
                        download_file_url = leadsDO.pdfUrl;
                    } else {
                        download_file_url = serviceInvoiceReceiptsDO.pdfUrl;
                    }
                    // The file name is the last segment after "/": a URL ending in a/b/R12.pdf
                    // saves as R12.pdf.
                    String[] filSep = download_file_url.split("/");
                    filename = filSep[filSep.length - 1];
                    if (NetworkUtility.isNetworkConnectionAvailable(FMCollectionsReceiptDetailsActivity.this)) {
                        // Passes the URL and the trimmed name; DownloadFile reads them as
                        // params[0] and params[1].
                        new DownloadFile().execute(new String[]{download_file_url, filename.trim()});
                    } else {
                        showNoInternetDialog();
                    }
                    dialog.dismiss();
                } else {
                    // With nothing selected, only an alert is shown and the dialog stays open for
                    // another choice.
                    showCustomDialog(FMCollectionsReceiptDetailsActivity.this,
                            getResources().getString(R.string.text_Alert),
                            "Please select atleast one Option",
                            getResources().getString(R.string.text_Ok), "", "");
                }
            }
        });
        dialog.show();
    }


    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {
            case WS_SEND_SALES_RECEIPT_EMAIL:
                if (!response.isError) {
                    if (printEmail) {
                        // Email sent; the PDF is saved as well, the loader stays until the download completes
                        String[] filSep = download_file_url.split("/");
                        filename = filSep[filSep.length - 1];
                        // Without a network the download never starts, so the loader is hidden
                        // here, because DownloadFile would otherwise be what hides it.
                        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
                            new DownloadFile().execute(new String[]{download_file_url, filename.trim()});
                        } else {
                            hideloader();
                            showNoInternetDialog();
                        }
                    } else {
                        hideloader();
                        // Email-only success: hides the loader and reports that the receipt was
                        // sent.
                        showCustomDialog(this, getString(R.string.ALERT), "Collection Receipt sent to Dealer", getString(R.string.OK), "", "CheckList");
                    }
                } else {
                    hideloader();
                    // On error, the response data is shown as the alert text and is expected to be
                    // a String.
                    String data = (String) response.data;
                    showCustomDialog(this, getString(R.string.ALERT), data, getString(R.string.OK), "", "CheckList");
                }
                break;
        }
    }


    /**
     * Builds a full-width dialog in which an empty button text hides that button. Callers pass ""
     * for the second button, so only OK shows. Either button dismisses the dialog and finishes the
     * activity.
     */
    private void showCustomSuccessDialog(Context context, String title, String msg, String btnTxt1, String btnTxt2, String From, final Uri fileUrl) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog);
        WindowManager.LayoutParams lpDlg = new WindowManager.LayoutParams();
        lpDlg.copyFrom(dialog.getWindow().getAttributes());
        lpDlg.width = LayoutParams.MATCH_PARENT;
        lpDlg.height = LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lpDlg);
        // The dialog cannot be cancelled, so the only way out is a button, and every button closes
        // the screen.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
        tvTitle.setText(title);
        tvDesc.setText(msg);
        if (!btnTxt1.equalsIgnoreCase("")) {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(btnTxt1);
        } else {
            tvOk.setVisibility(View.GONE);
        }
        if (!btnTxt2.equalsIgnoreCase("")) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(btnTxt2);
        } else {
            tvCancel.setVisibility(View.GONE);
        }
        tvOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Requests the server's PDF URL for one receipt; receiptNum is the receipt id as text and is
     * later passed on to showPrintDialog.
     */
    class GetPDF extends AsyncTask<Void, Void, Void> {
        String response, receiptNum;

        protected GetPDF(String receiptNum) {
            this.receiptNum = receiptNum;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loader shown here is hidden at the start of onPostExecute, whatever the outcome.
            showloader(getString(R.string.LOADER_MSG_COLLECTION_RECEIPT_PDF));
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Builds the request JSON from the receipt id and ids stored in preferences; any
            // missing preference is sent as 0. BranchId uses the literal key "BRANCH_ID".
            JSONObject json = new JSONObject();
            try {
                json.put("ReceiptId", receiptNum);
                json.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));
                json.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                json.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                json.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));
                response = json.toString().replace("\"", "");
                response = json.toString().replace("\\", "");
                LogUtils.errorLog("Request", response);
                // Posts the request to the URL for WS_GET_SALES_RECEIPT_PDF. Exceptions are
                // dropped, and onPostExecute works from whatever response holds at that point.
                response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs
                        .getRequestedURL(FMCollectionsReceiptDetailsActivity.this, ServiceMethods.WS_GET_SALES_RECEIPT_PDF), response);
                LogUtils.errorLog("Pdf Response", response);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            hideloader();
            try {
                // A null response or the text "0" is treated as no response.
                if (response != null && !"0".equals(response)) {
                    JSONObject jsonObj = new JSONObject(response);
                    // A Type starting with "$200" stores Text as the PDF URL, on the lead if there
                    // is one and otherwise on the service object, and then opens the option
                    // dialog.
                    if (jsonObj.getString("Type").startsWith("$200")) {
                        if (leadsDO != null) {
                            leadsDO.pdfUrl = jsonObj.getString("Text");
                        } else {
                            serviceInvoiceReceiptsDO.pdfUrl = jsonObj.getString("Text");
                        }
                        if (arrPrintOpts.size() > 0) {
                            showPrintDialog(arrPrintOpts, receiptNum);
                        }
                    } else if (jsonObj.getString("Type").startsWith("$100")) {
                        // For "$100" and "$300" the alert shows the text after the first "-":
                        // "$100-Receipt not found" shows "Receipt not found". Other Type values
                        // show nothing.
                        response = jsonObj.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomDialog(FMCollectionsReceiptDetailsActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "");
                    } else if (jsonObj.getString("Type").startsWith("$300")) {
                        response = jsonObj.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomDialog(FMCollectionsReceiptDetailsActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "");
                    }
                } else {
                    showCustomDialog(FMCollectionsReceiptDetailsActivity.this, getString(R.string.ALERT), "Not Getting Response.", getString(R.string.OK), "", "");
                }
            } catch (Exception e) {
                // Parse failures, such as a body without a Type field, end in a generic error
                // alert.
                showCustomDialog(FMCollectionsReceiptDetailsActivity.this, getString(R.string.ALERT), "Error Occurred!", getString(R.string.OK), "", "");
            }
        }
    }


    private static final int MEGABYTE = 1024 * 1024;

    /**
     * Saves the PDF at params[0] under the name params[1] and then shows a success dialog that
     * closes the screen.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader(getString(R.string.MSG_DOWNLOADING_PDF));
        }

        @Override
        protected Void doInBackground(String... params) {

            final String fileUrl = params[0];
            String fileName = params[1];
            // Files go into a Swaraj/PDFs folder under the directory from FileUtils; mkdirs also
            // creates any missing parent folders.
            String extStorageDirectory = FileUtils.getFileDirectoryPath(FMCollectionsReceiptDetailsActivity.this);
            File folder = new File(extStorageDirectory, "Swaraj/PDFs");
            folder.mkdirs();
            final File pdfFile = new File(folder, fileName);
            try {
                // A failure to create the file is only logged, and the download is still
                // attempted.
                pdfFile.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // The transfer runs on its own thread, and the join below makes doInBackground wait
            // for it, so onPostExecute only runs after downloadFile has returned.
            Thread downloadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    downloadFile(fileUrl, pdfFile);
                }
            });
            downloadThread.start();
            try {
                // If interrupted, the wait ends early and the task finishes without waiting for
                // the transfer.
                downloadThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            hideloader();

            // The path is rebuilt from the filename field rather than the task params. It matches
            // only because both call sites pass that same field, trimmed.
            String path = FileUtils.getFileDirectoryPath(FMCollectionsReceiptDetailsActivity.this) + "/Swaraj/PDFs/" + filename.trim();
            File file = new File(path);
            final Uri fileUrl = Uri.fromFile(file);
            if (fileUrl != null) {
                // The combined email-and-save path reports that the receipt was sent; save-only
                // reports that the PDF was saved. Both dialogs finish the activity on OK.
                if(printEmail){
                    showCustomSuccessDialog(FMCollectionsReceiptDetailsActivity.this,
                            getResources().getString(R.string.text_Alert),
                            getString(R.string.MSG_COLLECTION_RECEIPT_SENT),
                            getResources().getString(R.string.text_Ok), "", "invoivepdf", fileUrl);
                }else {
                    showCustomSuccessDialog(FMCollectionsReceiptDetailsActivity.this,
                            getResources().getString(R.string.text_Alert),
                            getString(R.string.MSG_PDF_SAVED),
                            getResources().getString(R.string.text_Ok), "", "invoivepdf", fileUrl);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result for request code 123 closes this screen; results for any other code are
        // ignored.
        if (requestCode == 123) {
            finish();
        }
    }

}
