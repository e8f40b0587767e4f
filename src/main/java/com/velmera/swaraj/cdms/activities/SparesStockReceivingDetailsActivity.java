/*
 * Shows one spare stock transfer taken from the Intent extra "object": its header fields, a
 * read-only list of its part lines, and totals for item count, quantity and net amount. The single
 * action button works in one of two modes, chosen by the IS_INTRANSIT extra. In transit, it saves
 * the receipt through CommonBL, and dataRetreived then shows a success popup. Otherwise GetPDF
 * fetches a PDF address from the server, and the print dialog lets the user email the PDF, save
 * it, or both. The choices pass state through pdfUrl, filename and printEmail: with both chosen,
 * the email goes first and its reply in dataRetreived starts DownloadFile.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.DistrictsAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.dataaccesslayer.ServiceManagerDA;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.objects.StoreStockTransferDo;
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
 * Receives CommonBL replies in dataRetreived and is passed as both the yes and no listener to its
 * alert dialogs.
 */
public class SparesStockReceivingDetailsActivity extends BaseActivity implements DataListener, OnButtonYesClickListner, OnButtonNoClickListner {
    private RelativeLayout rlOrderDetails;
    private TextView tvSaleTypeText, txtReceive, tvInvoiceDateText, tvInvoiceTypetext;
    private TextView tvCustomerName, tvLeadLocation, tvTotalItems, tvTotalQty, tvGrandTotal, tvOrderType, tvOrderTitle, tvSalesType, tvInvoiceType, tvInvoiceDate, tvNoData, tvMarginAmount;
    private ListView lvOrders;
    private LinearLayout llOrder, llInvoiceNumber, llMarginAmount;
    private CommonBL commonBL;
    private StoreStockTransferDo ordersDo;
    private Preferences preferences;
    /**
     * Set only from the IS_INTRANSIT extra; it stays false when that extra is absent. It decides
     * both the button label and what a tap on the button does.
     */
    boolean inTransit;
    private int mTotalQty = 0;
    private double mGrandTotal = 0;
    /**
     * Fixed order: index 0 is the email option and index 1 is the PDF option, and the submit
     * handler reads them by those indexes. The same objects are reused each time the dialog opens,
     * so their isSelect flags carry over between openings.
     */
    public ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<>();
    /**
     * filename is the last path segment of pdfUrl. DownloadFile's onPostExecute reads this field
     * again to find the saved file, so it must not change while a download is running.
     */
    private String filename = "", download_file_url = "";
    /**
     * Set true only when both print options are submitted together. The email reply and the
     * download result read it to decide whether a download follows and which message to show.
     */
    private boolean printEmail = false;
    private static final int MEGABYTE = 1024 * 1024;
    /**
     * Only the value "STB" (compared case-insensitively) changes the labels and which order fields
     * fill the header views; any other value, including the default "", gives the non-STB layout.
     */
    private String fromAdapter = "";

    /**
     * Filled only by GetPDF when the reply Type starts with "$200". Both download paths split it
     * on "/".
     */
    private String pdfUrl = "";

    @Override
    public void initialize() {
        // Swaps the base header for the arrow-style header and hides the floating menu, the add
        // button and the drawer, so this screen shows only a back-arrow title bar.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.TEXT_SPARE_RECEIVING));
        llFloatingMenu.setVisibility(View.GONE);
        ivNotification.setVisibility(View.GONE);
        ivNotificationArrow.setVisibility(View.VISIBLE);
        ivAddMore.setVisibility(View.GONE);
        setDrawerEnabled(false);

        // The detail layout is inflated without a parent and attached to llBaseMiddle only at the
        // end of initialize, once all views are filled.
        rlOrderDetails = (RelativeLayout) inflater.inflate(R.layout.spare_receiving_details, null);
        //basic details
        tvCustomerName = (TextView) rlOrderDetails.findViewById(R.id.tvCustomerName);
        tvOrderType = (TextView) rlOrderDetails.findViewById(R.id.tvOrderType);
        tvLeadLocation = (TextView) rlOrderDetails.findViewById(R.id.tvLeadLocation);
        txtReceive = (TextView) rlOrderDetails.findViewById(R.id.txtReceive);
        tvNoData = (TextView) rlOrderDetails.findViewById(R.id.tvNoData);

        tvTotalItems = (TextView) rlOrderDetails.findViewById(R.id.tvTotalItems);
        tvTotalQty = (TextView) rlOrderDetails.findViewById(R.id.tvTotalQty);
        tvGrandTotal = (TextView) rlOrderDetails.findViewById(R.id.tvGrandTotal);

        tvOrderTitle = (TextView) rlOrderDetails.findViewById(R.id.tvOrderTitle);

        tvSalesType = (TextView) rlOrderDetails.findViewById(R.id.tvSalesType);
        tvInvoiceDate = (TextView) rlOrderDetails.findViewById(R.id.tvInvoiceDate);
        tvInvoiceType = (TextView) rlOrderDetails.findViewById(R.id.tvInvoiceType);

        tvSaleTypeText = (TextView) rlOrderDetails.findViewById(R.id.tvSaleTypeText);
        tvInvoiceDateText = (TextView) rlOrderDetails.findViewById(R.id.tvInvoiceDateText);
        tvInvoiceTypetext = (TextView) rlOrderDetails.findViewById(R.id.tvInvoiceTypetext);


        lvOrders = (ListView) rlOrderDetails.findViewById(R.id.lvOrders);
        llOrder = (LinearLayout) rlOrderDetails.findViewById(R.id.llOrder);
        llInvoiceNumber = (LinearLayout) rlOrderDetails.findViewById(R.id.llInvoiceNumber);
        llMarginAmount = (LinearLayout) rlOrderDetails.findViewById(R.id.llMarginAmount);
        tvMarginAmount = (TextView) rlOrderDetails.findViewById(R.id.tvMarginAmount);

        commonBL = new CommonBL(this, this);
        preferences = new Preferences(this);


        // Built before the extras are read, so arrPrintOpts already holds both options by the time
        // GetPDF can open the print dialog.
        loadPrintOptions();


        // Each extra is optional. Without "object", ordersDo stays null, the header, list and
        // totals keep their layout defaults and the button does nothing. Without "flag", fromAdapter stays "" and the non-STB
        // labelling applies.
        if (getIntent().hasExtra("object"))
            ordersDo = (StoreStockTransferDo) getIntent().getExtras().get("object");

        if (getIntent().hasExtra("flag"))
            fromAdapter = getIntent().getStringExtra("flag");

        if (getIntent().hasExtra(Extras.IS_INTRANSIT.name()))
            inTransit = getIntent().getBooleanExtra(Extras.IS_INTRANSIT.name(), false);



        // Unconditional: llMarginAmount is shown even when no order object arrived, in which case
        // tvMarginAmount keeps its layout text.
        llMarginAmount.setVisibility(View.VISIBLE);
        tvOrderTitle.setText(getResources().getString(R.string.text_stock_transfer_history));

        tvOrderTitle.setVisibility(View.GONE);
        // View names and contents do not match outside STB. tvSaleTypeText is labelled invoice
        // date and tvSalesType shows InvoiceDate; tvInvoiceDateText is labelled invoice type and
        // tvInvoiceDate shows InvoiceType; tvInvoiceTypetext is labelled GSTIN and tvInvoiceType
        // shows GSTINNo.
        if (!(fromAdapter.equalsIgnoreCase("STB"))) {
            tvSaleTypeText.setText(getResources().getString(R.string.text_invoicedate));
            tvInvoiceDateText.setText(getResources().getString(R.string.text_invoicetype));
            tvInvoiceTypetext.setText(getResources().getString(R.string.text_gstin_number));
        } else {
            // For STB only the first label is relabelled, as invoice number. The labels of
            // tvInvoiceDate and tvInvoiceType keep their layout text while those views show
            // InvoiceDate and InvoiceType.
            llInvoiceNumber.setVisibility(View.GONE);
            tvSaleTypeText.setText(getResources().getString(R.string.text_invoiceno));
        }

        if (ordersDo != null) {

            try {

                if (!(fromAdapter.equalsIgnoreCase("STB")))
                    tvInvoiceType.setText(ordersDo.GSTINNo);
                else
                    tvInvoiceType.setText(ordersDo.InvoiceType);

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (!(fromAdapter.equalsIgnoreCase("STB")))
                    tvSalesType.setText(ordersDo.InvoiceDate);
                else
                    tvSalesType.setText(ordersDo.InvoiceNo);

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Any exception while setting the location falls back to the literal "NA". The
                // other header fields have no such fallback.
                tvLeadLocation.setText(ordersDo.ToLocation);
            } catch (Exception e) {
                tvLeadLocation.setText("NA");
            }


            if (!(fromAdapter.equalsIgnoreCase("STB")))
                tvInvoiceDate.setText(ordersDo.InvoiceType);
            else
                tvInvoiceDate.setText(ordersDo.InvoiceDate);

            tvMarginAmount.setText(ordersDo.MarginAmount);
            tvOrderType.setText(ordersDo.InvoiceNo);
            tvCustomerName.setText(ordersDo.ToName);

            // Without lines (null or empty list), no adapter is set and the three totals keep
            // their layout defaults.
            if (ordersDo.arrSparesDos != null && ordersDo.arrSparesDos.size() > 0) {

                CartPartsAdapter adapter = new CartPartsAdapter(this, ordersDo.arrSparesDos);
                lvOrders.setAdapter(adapter);

                // Both totals are reset before summing, so the loop always starts from zero.
                mTotalQty = 0;
                mGrandTotal = 0;

                for (int i = 0; i < ordersDo.arrSparesDos.size(); i++) {
                    mTotalQty = mTotalQty + ordersDo.arrSparesDos.get(i).QTY;
                    // Each NetLineAmount must parse as a double. Example: lines with QTY 3 and 2
                    // and NetLineAmount "100.50" and "49.50" give mTotalQty 5 and mGrandTotal
                    // 150.0.
                    mGrandTotal += Double.parseDouble(ordersDo.arrSparesDos.get(i).NetLineAmount);
                }

                tvTotalItems.setText(ordersDo.arrSparesDos.size() + "");
                tvTotalQty.setText(mTotalQty + "");
                // The sum is formatted through StringUtils.roundDoubleValue with a precision
                // argument of 0 before display; the per-line amounts in the list are shown as
                // received.
                tvGrandTotal.setText(StringUtils.roundDoubleValue(mGrandTotal, 0) + "");

            }
        }

        txtReceive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an order object the button does nothing, in either mode.
                if (ordersDo == null)
                    return;
                if (inTransit) {
                    // Saves the receipt for this TransferId under the "OB" GRN category, whose id
                    // is looked up by code in tbl_service_grncategories. The dealer, company and
                    // user ids come from preferences, with 0 passed as the fallback. The result is
                    // handled in dataRetreived under WS_SAVE_SPARE_RECEIVING_DETAILS.
                    boolean isSaveSpareReceivingDetails = commonBL.saveSpareReceivingDetails("" + ordersDo.TransferId, new ServiceManagerDA().getIdByCode("OB", "tbl_service_grncategories"),
                            "OB", "", "", 0, "", "", "", 0, "", "", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0));
                    // The loader is shown only when CommonBL reports that the call was started.
                    // Otherwise nothing visible happens on this tap.
                    if (isSaveSpareReceivingDetails)
                        showloader(getString(R.string.LOADER_MSG_SAVING_SPARE_DETAILS));

                } else {

                    if (NetworkUtility.isNetworkConnectionAvailable(SparesStockReceivingDetailsActivity.this)) {
                        // From Honeycomb on, GetPDF runs on the thread pool executor, so it does
                        // not queue behind other AsyncTasks such as DownloadFile. Older releases
                        // use plain execute.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
                            new GetPDF(ordersDo.TransferId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                        else
                            new GetPDF(ordersDo.TransferId).execute();
                    } else
                        showNoInternetDialog();

                }
            }
        });

        // The label matches the click behaviour above: confirm when in transit, print otherwise.
        if (inTransit)
            txtReceive.setText(getResources().getString(R.string.TEXT_CONFIRM));
        else
            txtReceive.setText(getResources().getString(R.string.text_print));


        llBaseMiddle.addView(rlOrderDetails, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

    }

    /**
     * Rebuilds the two fixed options from scratch. Codes "1" and "2" mirror the ids, and list
     * position 0 is the email option, position 1 the PDF option.
     */
    private void loadPrintOptions() {
        arrPrintOpts.clear();

        DistrictsDO optionEmail = new DistrictsDO();
        optionEmail.Id = 1;
        optionEmail.Code = "1";
        optionEmail.Name = "Send Email";
        arrPrintOpts.add(optionEmail);

        DistrictsDO optionPdf = new DistrictsDO();
        optionPdf.Id = 2;
        optionPdf.Code = "2";
        optionPdf.Name = "Save PDF";
        arrPrintOpts.add(optionPdf);

    }

    /**
     * The dialog cannot be cancelled by back or an outside touch. It closes only through llClose
     * or a submit with at least one option selected. strStockTransferId is the id sent with the
     * email request.
     */
    public void showPrintDialog(ArrayList<DistrictsDO> arrPrintsDO, int strStockTransferId) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsubmit);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvItems = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);
        final DistrictsAdapter adapter = new DistrictsAdapter(this, arrPrintsDO);
        lvItems.setAdapter(adapter);
        tvTitle.setText(getResources().getString(R.string.text_selectprintoptions));
        tvSubmit.setVisibility(View.VISIBLE);
        llClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Toggles the tapped option in the shared list; notifyDataSetChanged redraws the
                // rows so DistrictsAdapter can show the new state.
                if (arrPrintsDO.get(position).isSelect)
                    arrPrintsDO.get(position).isSelect = false;
                else
                    arrPrintsDO.get(position).isSelect = true;

                adapter.notifyDataSetChanged();

            }
        });

        tvSubmit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reset on every submit, so a leftover true from an earlier submit cannot make an
                // email-only submit also download.
                printEmail = false;
                // Both selected: the email request goes first, and the download waits for its
                // reply in dataRetreived, which checks printEmail. Example: email and PDF selected
                // gives printEmail true and one email request, then one download after the reply.
                if (arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect) {
                    printEmail = true;

                    boolean isSaveEmailSend = commonBL.sendStockTransferSparesReceivingEmail("" + strStockTransferId, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0));
                    if (isSaveEmailSend)
                        showloader("Sending Stock Transfer PDF To Dealer...");

                    dialog.dismiss();
                } else if (arrPrintsDO.get(0).isSelect) {

                    // Email only: printEmail stays false, so the email reply shows a sent message
                    // and starts no download.
                    boolean isSaveEmailSend = commonBL.sendStockTransferSparesReceivingEmail("" + strStockTransferId, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0));
                    if (isSaveEmailSend)
                        showloader("Sending Stock Transfer PDF To Dealer...");

                    dialog.dismiss();
                } else if (arrPrintsDO.get(1).isSelect) {
                    download_file_url = pdfUrl;
                    // The filename is the last "/" segment. For example, pdfUrl
                    // "reports/st/42.pdf" gives "42.pdf".
                    String url[] = download_file_url.split("/");
                    filename = url[url.length - 1];

                    if (NetworkUtility.isNetworkConnectionAvailable(SparesStockReceivingDetailsActivity.this)) {
                        new DownloadFile().execute(download_file_url, filename.trim());
                    } else
                        showNoInternetDialog();

                    dialog.dismiss();
                } else {
                    // Nothing selected: only an alert is shown and the print dialog stays open for
                    // another choice.
                    showCustomDialog(SparesStockReceivingDetailsActivity.this, getResources().getString(R.string.text_Alert), "Please select atleast one Option", getResources().getString(R.string.text_Ok), "", "");
                }
            }
        });
        dialog.show();

    }

    /**
     * An empty okmessage or cancelmessage hides that button. Either visible button dismisses the
     * dialog and finishes the activity; thirdMessage and uri are not read.
     */
    private void showCustomSuccessDialog(Context context, String title, String message, String okmessage, String cancelmessage, String thirdMessage, Uri uri) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView tv = (TextView) dialog.findViewById(R.id.tvTitle);
        tv.setText(title);

        TextView tv1 = (TextView) dialog.findViewById(R.id.tvDesc);
        tv1.setText(message);

        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
        if (!okmessage.equalsIgnoreCase("")) {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(okmessage);
        } else
            tvOk.setVisibility(View.GONE);

        if (!cancelmessage.equalsIgnoreCase("")) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(cancelmessage);
        } else
            tvCancel.setVisibility(View.GONE);

        tvOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.show();
    }

    @Override
    public void dataRetreived(Response response) {
        // The base class sees every response first; this switch only adds the handling for the two
        // methods started from this screen.
        super.dataRetreived(response);

        switch (response.method) {


            case WS_SAVE_SPARE_RECEIVING_DETAILS:

                if (!response.isError) {
                    // After a successful save, the success popup takes over navigation. On error,
                    // response.data is cast to String and shown as the alert text.
                    showSuccessDialog();
                    hideloader();
                } else {
                    hideloader();
                    String text = (String) response.data;
                    showCustomDialog(SparesStockReceivingDetailsActivity.this, getString(R.string.ALERT), text, getString(R.string.OK), "", "");
                }

                break;


            case WS_SEND_STOCK_TRANSFER_RECEIVING_EMAIL:
                if (!response.isError) {
                    // printEmail true means the PDF option was also chosen, so the download starts
                    // now that the email request has returned without error.
                    if (printEmail) {
                        download_file_url = pdfUrl;
                        String url[] = download_file_url.split("/");
                        filename = url[url.length - 1];

                        if (NetworkUtility.isNetworkConnectionAvailable(SparesStockReceivingDetailsActivity.this)) {
                            new DownloadFile().execute(download_file_url, filename.trim());
                        } else
                            showNoInternetDialog();
                    } else {
                        showCustomOverrideDialog(SparesStockReceivingDetailsActivity.this, getString(R.string.ALERT), "Stock Transfer PDF sent to Dealer", getString(R.string.OK), "", "PdfSaved", this, this);
                    }
                } else {
                    String text = (String) response.data;
                    showCustomOverrideDialog(SparesStockReceivingDetailsActivity.this, getString(R.string.ALERT), text, getString(R.string.OK), "", "PdfSaved", this, this);
                }
                // Runs on every reply to the email request. DownloadFile shows no loader of its
                // own, so hiding it here while a download starts leaves no loader on screen during
                // the download.
                hideloader();
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        // Request code 123 sends the user back to SparePartOrderingOptionsActivity, whatever the
        // result code. CLEAR_TOP pops the screens above it, and finish closes this one.
        if (requestCode == 123) {
            Intent in = new Intent(SparesStockReceivingDetailsActivity.this, SparePartOrderingOptionsActivity.class);
            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(in);
            finish();
        }
    }


    /**
     * Requests the PDF address for one transfer. The loader is shown before the request and hidden
     * first in onPostExecute, so it is hidden on every outcome.
     */
    class GetPDF extends AsyncTask<Void, Void, Void> {

        int stockTransferId;
        /**
         * Holds the outgoing request text, then the raw reply, then possibly the message cut from
         * the reply's Type.
         */
        String response;

        protected GetPDF(int strStockTransferId) {
            this.stockTransferId = strStockTransferId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showloader("Getting Stock Transfer PDF...");
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Five ids make up the request: the transfer id plus dealer, company, user and branch
            // ids from preferences, each falling back to 0 when not stored.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("TransferId", stockTransferId);
                jsonObject.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                jsonObject.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                jsonObject.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));
                jsonObject.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));

                response = jsonObject.toString().replace("\"", "");

                // The request text sent is the JSON with backslashes removed.
                response = jsonObject.toString().replace("\\", "");
                LogUtils.errorLog("Request", response);

                // If this call throws, response still holds the request text. That text has no
                // "Type" key, so onPostExecute ends in its catch with "Error Occurred!".
                response = HttpRequst.getInsatnce().
                        getJsonRegisterResponse(ServiceURLs.getRequestedURL(SparesStockReceivingDetailsActivity.this,
                                ServiceMethods.WS_GET_STOCK_TRANSFER_SPARES_RECEIVING_PDF), response);
                LogUtils.errorLog("Response", response);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            hideloader();
            try {
                // A null reply or the literal "0" counts as no response.
                if (response != null && !"0".equals(response)) {
                    LogUtils.errorLog("Response", response);
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a Type starting "$200" opens the print dialog, with the reply's Text
                    // kept as pdfUrl. A Type matching none of the three prefixes closes the loader
                    // and shows nothing.
                    if (jsonObject.getString("Type").startsWith("$200")) {
                        pdfUrl = jsonObject.getString("Text");
                        if (arrPrintOpts.size() > 0) {
                            showPrintDialog(arrPrintOpts, stockTransferId);
                        }
                    } else if (jsonObject.getString("Type").startsWith("$100")) {
                        response = jsonObject.getString("Type");
                        // Shows what follows the first "-". For example, "$100-No record" shows
                        // "No record". Without a hyphen, indexOf gives -1, so the whole Type is
                        // shown.
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomOverrideDialog(SparesStockReceivingDetailsActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "ErrorPdf", SparesStockReceivingDetailsActivity.this, SparesStockReceivingDetailsActivity.this);
                    } else if (jsonObject.getString("Type").startsWith("$300")) {
                        response = jsonObject.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomOverrideDialog(SparesStockReceivingDetailsActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "ErrorPdf", SparesStockReceivingDetailsActivity.this, SparesStockReceivingDetailsActivity.this);
                    }
                } else
                    showCustomOverrideDialog(SparesStockReceivingDetailsActivity.this, getString(R.string.ALERT), "Not Getting Response.", getString(R.string.OK), "", "ErrorPdf", SparesStockReceivingDetailsActivity.this, SparesStockReceivingDetailsActivity.this);

            } catch (Exception e) {
                // Any JSON problem, such as a missing Type or Text key or a reply that is not
                // JSON, ends here.
                showCustomOverrideDialog(SparesStockReceivingDetailsActivity.this, getString(R.string.ALERT), "Error Occurred!", getString(R.string.OK), "", "ErrorPdf", SparesStockReceivingDetailsActivity.this, SparesStockReceivingDetailsActivity.this);
            }

        }
    }

    /**
     * This activity is passed as both listeners to every showCustomOverrideDialog call here. With
     * empty bodies, no tag ("PdfSaved" or "ErrorPdf") triggers any action after the alert closes.
     */
    @Override
    public void OnButtonYesClick(String from) {

    }

    @Override
    public void OnButtonNoClick(String from) {

    }

    /**
     * Takes two strings: index 0 is the file URL and index 1 the file name. It saves the file into
     * the PDFs folder under FileUtils.getFileDirectoryPath and judges success only by the saved
     * file's length.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(String... strings) {

            String fileUrl = strings[0];
            final String fileName = strings[1];
            String extStorageDirectory = FileUtils.getFileDirectoryPath(SparesStockReceivingDetailsActivity.this);
            File folder = new File(extStorageDirectory, "Harvestline/PDFs");
            // The folder is created if missing; the boolean result of mkdirs is not checked.
            folder.mkdirs();

            final File pdfFile = new File(folder, fileName);

            //if file exist its not generate this "createNewFile"
            try {
                // Creates an empty file when none exists yet. A download that writes nothing
                // therefore leaves a zero-length file, which onPostExecute reports as an error.
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // downloadFile runs on its own thread, and doInBackground waits for it, so
            // onPostExecute runs only after the download has finished.
            Thread downloadThread = new Thread(new Runnable() {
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

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            hideloader();

            // Rebuilds the path from the filename field rather than the task argument; both hold
            // the same trimmed name set just before execute.
            File file = new File(FileUtils.getFileDirectoryPath(SparesStockReceivingDetailsActivity.this) + "/Harvestline/PDFs/" + filename.trim());
            // File.length() returns 0 both for a missing file and for an empty one, so either case
            // gives the "Error Occurred!" alert.
            if (file.length() > 0) {

                // printEmail decides the message: with the email already sent it names both
                // actions, otherwise only the save.
                if (printEmail)
                    showCustomOverrideDialog(SparesStockReceivingDetailsActivity.this, getResources().getString(R.string.text_Alert), "Stock Transfer PDF sent to Dealer and saved in Download/Harvestline/PDFs folder", getResources().getString(R.string.text_Ok), "", "PdfSaved", SparesStockReceivingDetailsActivity.this, SparesStockReceivingDetailsActivity.this);
                else
                    showCustomOverrideDialog(SparesStockReceivingDetailsActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SAVED), getResources().getString(R.string.text_Ok), "", "PdfSaved", SparesStockReceivingDetailsActivity.this, SparesStockReceivingDetailsActivity.this);

            } else
                showCustomOverrideDialog(SparesStockReceivingDetailsActivity.this, getResources().getString(R.string.text_Alert), "Error Occurred!", getResources().getString(R.string.text_Ok), "", "ErrorPdf", SparesStockReceivingDetailsActivity.this, SparesStockReceivingDetailsActivity.this);

        }
    }

    /**
     * Shown after the receipt is saved. The dialog is not cancellable, so close and OK are the
     * only ways out, and both lead to the same screen.
     */
    public void showSuccessDialog() {
        final Dialog dialog = new Dialog(SparesStockReceivingDetailsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_success);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        TextView tvPrint = (TextView) dialog.findViewById(R.id.tvPrint);

        tvTitle.setText("");
        tvDesc.setText(getString(R.string.TXT_STOCK_RECEIVED));
        tvPrint.setText(getResources().getString(R.string.text_Ok));

        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // With CLEAR_TOP, if SpareReceivingActivity is already in the task, the activities
                // above it, this one included, are removed. This activity does not call finish
                // itself.
                Intent in = new Intent(SparesStockReceivingDetailsActivity.this, SpareReceivingActivity.class);
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
            }
        });

        tvPrint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Intent in = new Intent(SparesStockReceivingDetailsActivity.this, SpareReceivingActivity.class);
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
            }
        });

        dialog.show();
    }

    /**
     * Read-only adapter over the order's SparesDo lines. Quantity fields are disabled and the
     * add-to-cart control is hidden in each row.
     */
    public class CartPartsAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;
        private ArrayList<SparesDo> arrSparesDoDO = null;
        private Context mContext = null;

        public CartPartsAdapter(Context c, ArrayList<SparesDo> arrPOSProductsDO) {
            arrSparesDoDO = arrPOSProductsDO;
            mContext = c;
            inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Every call inflates a fresh row, so each row is filled completely below without
            // relying on earlier state.
            View vi = inflater.inflate(R.layout.spare_sales_details_cell, parent, false);

            TextView tvPartNo = (TextView) vi.findViewById(R.id.tvPartNo);
            TextView tvPartDesc = (TextView) vi.findViewById(R.id.tvPartDesc);
            TextView tvNdp = (TextView) vi.findViewById(R.id.tvNdp);
            TextView tvStockUnits = (TextView) vi.findViewById(R.id.tvStockUnits);
            TextView tvMOQ = (TextView) vi.findViewById(R.id.tvMOQ);
            TextView tvAddtoCart = (TextView) vi.findViewById(R.id.tvAddtoCart);
            TextView tvTotalAmount = (TextView) vi.findViewById(R.id.tvTotalAmount);
            EditText etQuantity = (EditText) vi.findViewById(R.id.etQuantity);
            TextView tvNdpText = (TextView) vi.findViewById(R.id.tvNdpText);

            tvAddtoCart.setVisibility(View.GONE);


            try {
                tvNdpText.setText(getResources().getString(R.string.text_ndpunit));

                tvPartNo.setText("Part No : " + arrSparesDoDO.get(position).PartNo);
                tvPartDesc.setText(arrSparesDoDO.get(position).PartDescription);
                tvNdp.setText(arrSparesDoDO.get(position).NDP);
                // Line fields are reused for other data here: tvStockUnits shows the GST rate text
                // and tvMOQ shows the discount.
                tvStockUnits.setText("GST " + arrSparesDoDO.get(position).TaxDescription + " %");
                tvMOQ.setText("" + arrSparesDoDO.get(position).DiscountAmount);

                // An IsPercent of "Y" (any case) adds a percent sign. For example, DiscountAmount
                // 5 shows "5%", and "5" otherwise.
                if (arrSparesDoDO.get(position).IsPercent.equalsIgnoreCase("Y"))
                    tvMOQ.setText("" + arrSparesDoDO.get(position).DiscountAmount + "%");

                etQuantity.setText("" + arrSparesDoDO.get(position).QTY);
                tvTotalAmount.setText("" + arrSparesDoDO.get(position).NetLineAmount);
                etQuantity.setClickable(false);
                etQuantity.setEnabled(false);

            } catch (Exception e) {
                // Any exception while filling, for example a null IsPercent, is caught, so the
                // fields after it keep their layout text instead of failing the whole list.
                e.printStackTrace();
            }

            return vi;
        }

        /**
         * Declares holder fields for a row. getView looks up its views directly and does not use
         * this class.
         */
        public class ViewHolder {

            TextView tvSupplierName, tvAddtoCart, tvPartNo, tvDesc, tvNdp, tvStockUnits, tvMOQ, tvTotalAmount;
            EditText etQuantity;
            ImageView ivMinus, ivPlus, ivDelete;


        }
    }
}
