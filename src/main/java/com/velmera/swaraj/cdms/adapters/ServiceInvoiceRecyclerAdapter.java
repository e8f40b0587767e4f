/*
 * Binds job-card records (TractorDo) to rows of a list hosted by ServiceInvoiceActivity, which
 * many handlers reach by casting mContext. With mFrom 2, rows show invoice fields, a print button
 * and, for proforma rows, edit; with any other value, a row tap opens invoice generation. Printing
 * runs GetJobCardInvoicePDF, which rebuilds arrPrintOpts, stores the PDF URL in download_file_url
 * and opens the option dialog. That dialog's submit may start DownloadJobCardFile, which reads the
 * filename and isPrintSave set there. Filtering scans bufferlist and swaps the result into
 * arrLeadsDO, and edit converts a record with changeModel for the job card screen.
 */
package com.velmera.swaraj.cdms.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.ServiceInvoiceActivity;
import com.velmera.swaraj.cdms.activities.ServiceInvoiceGenerationActivityNew;
import com.velmera.swaraj.cdms.activities.ServiceJobCard_NewActivity;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.dataaccesslayer.ServiceManagerDA;
import com.velmera.swaraj.cdms.objects.ActualComplaintModel;
import com.velmera.swaraj.cdms.objects.ComplaintModel;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.JobCardPartsModel;
import com.velmera.swaraj.cdms.objects.ObservationModel;
import com.velmera.swaraj.cdms.objects.ServiceJobCardModel;
import com.velmera.swaraj.cdms.objects.ServiceJobsModel;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.Utilities;
import com.velmera.swaraj.cdms.webaccess.HttpRequst;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.ServiceMethods;
import com.velmera.swaraj.cdms.webaccess.ServiceURLs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The context passed in must be a ServiceInvoiceActivity, because the click handlers, both tasks
 * and the filter cast mContext to it to reach loaders, dialogs, date fields, commonBL and
 * onFilterChange. Any other Context makes those casts throw ClassCastException.
 */
public class ServiceInvoiceRecyclerAdapter extends RecyclerView.Adapter<ServiceInvoiceRecyclerAdapter.MyViewHolder> implements Filterable {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Holds the row view most recently inflated. MyViewHolder's field initializers read this field
     * instead of their constructor argument, so a holder must be built right after the inflate
     * that sets it.
     */
    private View convertView;
    /**
     * The list the rows are drawn from and counted by. It starts as the constructor's list, and
     * publishResults replaces it with each filter result.
     */
    private List<TractorDo> arrLeadsDO;
    /**
     * The unfiltered list that every filter pass scans. It is the same object as the constructor's
     * list, not a copy, so outside changes to that list show up in later filter passes.
     */
    List<TractorDo> bufferlist;
    ServiceInvoiceFilter fRoster;
    private Preferences preferences;
    /**
     * Display mode. The value 2 selects the invoiced layout, adds InvoiceNumber to the searched
     * fields and makes the stage dialog send isEdit; every other value selects the pending job
     * card layout.
     */
    private int mFrom;
    /**
     * Print choices shown in the option dialog. Index 0 is send by e-mail and index 1 is save as
     * PDF, and the submit handler relies on that order.
     */
    private ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<>();

    /**
     * download_file_url comes from the Text field of a successful PDF response. filename is its
     * last path segment, which the download task uses both to name the saved file and, later, to
     * find it again.
     */
    private String filename = "", download_file_url = "";
    /**
     * Set when both print options are chosen and cleared when only save is. It decides which
     * message the download's completion dialog shows.
     */
    private boolean isPrintSave = false;
    /**
     * Shared Utilities instance, used by changeModel to validate the tyre values before they are
     * parsed.
     */
    Utilities utilities;

    /**
     * Both lists point at the same list object, so the full list and the shown list match until
     * the first filter pass.
     */
    public ServiceInvoiceRecyclerAdapter(Context context, List<TractorDo> arrLeadsDO, int mFrom) {
        this.mContext = context;
        this.arrLeadsDO = arrLeadsDO;
        this.bufferlist = arrLeadsDO;
        this.mFrom = mFrom;
        preferences = new Preferences(context);
        utilities = Utilities.getInstance(mContext);
    }

    /**
     * Stores the inflated row in convertView before the holder is constructed, because the
     * holder's fields are looked up from that field rather than from the view argument.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        convertView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_service_invoice_row, parent, false);
        return new MyViewHolder(convertView);
    }

    /**
     * The whole bind sits in one try block. An exception in any step, such as a null JobCardDate,
     * IsPerforma or InvoiceDate, is printed, and the remaining steps for that row, including the
     * listener setup, are skipped.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {

            holder.tvSalesmanName.setText(arrLeadsDO.get(position).CustomerName);
            holder.tvLeadLocation.setText(arrLeadsDO.get(position).VillageName + ", " + arrLeadsDO.get(position).DistrictName);
            holder.tvChassisNo.setText(arrLeadsDO.get(position).ChasisNo);
            // Keeps only the text before the first space, so a value of the form "date time" shows
            // just the date. A value with no space is shown whole.
            holder.tvJobCardDate.setText(arrLeadsDO.get(position).JobCardDate.split(" ")[0]);
            holder.tvJobCardNo.setText(arrLeadsDO.get(position).JobCardNumber);
            holder.tvModel.setText(arrLeadsDO.get(position).ModelName);

            // Invoiced mode. The visibility of each optional view is set explicitly, because
            // recycled rows may carry state from an earlier bind.
            if (mFrom == 2) {
                holder.llInvoiceNo.setVisibility(View.VISIBLE);
                holder.llInvoiceAmount.setVisibility(View.VISIBLE);
                holder.tvheaderServiceType.setVisibility(View.VISIBLE);
                // Edit is hidden first and shown again only for proforma rows (IsPerforma "Y", in
                // any case). A recycled row that held a proforma therefore does not keep its edit
                // button.
                holder.ivEdit.setVisibility(View.GONE);
                holder.tvInvoiceType.setText(mContext.getResources().getString(R.string.TXT_INVOICE));
                if (arrLeadsDO.get(position).IsPerforma.equalsIgnoreCase("Y")) {
                    holder.ivEdit.setVisibility(View.VISIBLE);
                    holder.tvInvoiceType.setText(mContext.getResources().getString(R.string.TXT_PROFORMA));
                }
                holder.tvInvoiceNo.setText(arrLeadsDO.get(position).InvoiceNumber);
                // Trims any time part from the invoice date in the same way as the job card date:
                // the text before the first space is shown, or the whole value when there is no
                // space.
                String originalString = arrLeadsDO.get(position).InvoiceDate;
                if (originalString.contains(" ")) {
                    String[] strarray = originalString.split(" ");
                    holder.tvInvoiceDate.setText(strarray[0]);
                } else {
                    holder.tvInvoiceDate.setText(arrLeadsDO.get(position).InvoiceDate);
                }
                holder.tvInvoiceAmount.setText(arrLeadsDO.get(position).FinalInvoice);
                // Looks up the service type name for ServiceTypeId in the tbl_service_types table
                // through SalesManagerDA. This lookup runs on every bind of an invoiced row.
                String serType = new SalesManagerDA().getName("" + arrLeadsDO.get(position).ServiceTypeId, "tbl_service_types");

                // A lookup result of "0" together with a general checkup job type marks a bill of
                // supply. For such a row, the four titles, the type text and the service type text
                // are switched to bill-of-supply wording.
                if (serType != null && serType.equals("0") && arrLeadsDO.get(position).isGeneralCheckUpJobType()) {

                    holder.tvInvoiceNumberTitle.setText(holder.tvInvoiceNumberTitle.getResources().getString(R.string.text_bos_number));
                    holder.tvInvoiceDateTitle.setText(holder.tvInvoiceDateTitle.getResources().getString(R.string.text_bos_date));
                    holder.tvInvoiceTypeTitle.setText(holder.tvInvoiceNumberTitle.getResources().getString(R.string.text_bos_type));
                    holder.tvInvoiceAmountTitle.setText(holder.tvInvoiceDateTitle.getResources().getString(R.string.text_bos_amount));
                    holder.tvInvoiceType.setText("Bill Of Supply");
                    holder.tvServiceType.setText("General Checkup");
                } else {

                    // Restores the normal invoice titles. This is needed because a recycled row
                    // may still show bill-of-supply titles from an earlier bind.
                    holder.tvInvoiceNumberTitle.setText(holder.tvInvoiceNumberTitle.getResources().getString(R.string.text_invoicenumber));
                    holder.tvInvoiceDateTitle.setText(holder.tvInvoiceDateTitle.getResources().getString(R.string.text_invoicedate));
                    holder.tvInvoiceTypeTitle.setText(holder.tvInvoiceNumberTitle.getResources().getString(R.string.text_invoicetype));
                    holder.tvInvoiceAmountTitle.setText(holder.tvInvoiceDateTitle.getResources().getString(R.string.text_invoiceamount));


                    holder.tvServiceType.setText(serType);
                }


            } else {
                // Pending mode: the invoice parts, print and edit are hidden, and the whole row
                // becomes the tap target for invoice generation. This branch does not set a row
                // click listener in invoiced mode.
                holder.llToggleLead.setVisibility(View.VISIBLE);
                holder.ivEdit.setVisibility(View.GONE);
                holder.ivPrint.setVisibility(View.GONE);
                holder.llInvoiceNo.setVisibility(View.GONE);
                holder.llInvoiceAmount.setVisibility(View.GONE);
                holder.tvheaderServiceType.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ServiceInvoiceGenerationActivityNew.class);
                        // The item is read at tap time through getAdapterPosition, so the record
                        // opened matches the row's current position after any filtering. The from
                        // and to dates are copied from the activity's date fields.
                        intent.putExtra("object", arrLeadsDO.get(holder.getAdapterPosition()));
                        intent.putExtra(Extras.SELECTED_DATE_From.name(), ((ServiceInvoiceActivity) mContext).tvFromDate.getText().toString().trim());
                        intent.putExtra(Extras.SELECTED_DATE_To.name(), ((ServiceInvoiceActivity) mContext).tvToDate.getText().toString().trim());
                        if (mFrom == 2) {
                            intent.putExtra("isEdit", true);
                        }
                        mContext.startActivity(intent);
                    }
                });
            }

            // Print needs a network connection. The task gets the row's JobCardId and its
            // InvoiceId as a string. On Honeycomb and later it runs on the thread pool executor,
            // so it is not queued behind other AsyncTasks on the default serial executor.
            holder.ivPrint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (NetworkUtility.isNetworkConnectionAvailable(mContext)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                            new GetJobCardInvoicePDF(arrLeadsDO.get(holder.getAdapterPosition()).JobCardId, "" + arrLeadsDO.get(holder.getAdapterPosition()).InvoiceId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                        else
                            new GetJobCardInvoicePDF(arrLeadsDO.get(holder.getAdapterPosition()).JobCardId, "" + arrLeadsDO.get(holder.getAdapterPosition()).InvoiceId).execute();
                    } else {
                        ((ServiceInvoiceActivity) mContext).showNoInternetDialog();
                    }
                }
            });

            // Opens the stage dialog for the record at the row's current position.
            holder.ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showStagesJobCardDialog(arrLeadsDO.get(holder.getAdapterPosition()));
                }
            });

            // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
            // A failure to start the dialer is caught and printed. A null or empty number shows
            // the number-not-listed alert instead.
            holder.ivCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (arrLeadsDO.get(holder.getAdapterPosition()).CustomerMobileNo != null && !arrLeadsDO.get(holder.getAdapterPosition()).CustomerMobileNo.equalsIgnoreCase("")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + arrLeadsDO.get(holder.getAdapterPosition()).CustomerMobileNo));
                            mContext.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {

                        ((ServiceInvoiceActivity) mContext).showCustomDialog(mContext,
                                mContext.getResources().getString(R.string.ALERT),
                                mContext.getResources().getString(R.string.text_NumNotListed),
                                mContext.getResources().getString(R.string.OK), "", "");
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The id is the position, so it does not follow a record when filtering moves it to a
     * different row.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // Counts the shown list, which after filtering holds only the matches.
        return arrLeadsDO.size();
    }


    /**
     * The view lookups run as field initializers after super(view) returns, and they search the
     * adapter's convertView. This matches the view argument only because onCreateViewHolder sets
     * convertView right before constructing the holder.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvSalesmanName = convertView.findViewById(R.id.tvSalesmanName);
        TextView tvLeadLocation = convertView.findViewById(R.id.tvLeadLocation);
        TextView tvJobCardDate = convertView.findViewById(R.id.tvJobCardDate);
        TextView tvJobCardNo = convertView.findViewById(R.id.tvJobCardNo);
        TextView tvChassisNo = convertView.findViewById(R.id.tvChassisNo);
        TextView tvModel = convertView.findViewById(R.id.tvModel);
        TextView tvInvoiceNo = convertView.findViewById(R.id.tvInvoiceNo);
        TextView tvInvoiceDate = convertView.findViewById(R.id.tvInvoiceDate);
        TextView tvInvoiceAmount = convertView.findViewById(R.id.tvInvoiceAmount);
        TextView tvServiceType = convertView.findViewById(R.id.tvServiceType);
        TextView tvInvoiceType = convertView.findViewById(R.id.tvInvoiceType);
        LinearLayout llToggleLead = convertView.findViewById(R.id.llToggleLead);
        ImageView ivPrint = convertView.findViewById(R.id.ivPrint);
        ImageView ivEdit = convertView.findViewById(R.id.ivEdit);
        ImageView ivCall = convertView.findViewById(R.id.ivCall);
        LinearLayout llInvoiceNo = convertView.findViewById(R.id.llInvoiceNo);
        LinearLayout llInvoiceAmount = convertView.findViewById(R.id.llInvoiceAmount);
        TextView tvheaderServiceType = convertView.findViewById(R.id.tvheaderServiceType);

        TextView tvInvoiceNumberTitle = convertView.findViewById(R.id.tv_invoice_number_title);
        TextView tvInvoiceDateTitle = convertView.findViewById(R.id.tv_invoice_date_title);
        TextView tvInvoiceTypeTitle = convertView.findViewById(R.id.tv_invoice_type_title);
        TextView tvInvoiceAmountTitle = convertView.findViewById(R.id.tv_invoice_amount_title);

        public MyViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Lists the print options in a non-cancelable dialog that only the close button or a valid
     * submit dismisses. Tapping an option flips its isSelect flag. On submit, index 0 means e-mail
     * and index 1 means save, so arrPrintsDO needs at least two entries, as loadPrintOptions
     * provides.
     */
    public void showJobCardInvoicePrintDialog(final ArrayList<DistrictsDO> arrPrintsDO, final String receiptNum, final String invoiceId) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsubmit);
        // Copies the window's current attributes and changes only the size, so the dialog fills
        // the screen width and wraps its content height.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        LinearLayout llclose = dialog.findViewById(R.id.llClose);
        final ListView lvDistricts = dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvSubmit = dialog.findViewById(R.id.tvSubmit);

        final DistrictsAdapter disAdapter = new DistrictsAdapter(mContext, arrPrintsDO);
        lvDistricts.setAdapter(disAdapter);
        tvTitle.setText(mContext.getResources().getString(R.string.text_selectprintoptions));
        tvSubmit.setVisibility(View.VISIBLE);
        llclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lvDistricts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Flips the selection flag and redraws the list so the adapter shows the new
                // state. The flags live on the option objects, which loadPrintOptions recreates
                // before each print.
                if (arrPrintsDO.get(i).isSelect) {
                    arrPrintsDO.get(i).isSelect = false;
                } else {
                    arrPrintsDO.get(i).isSelect = true;
                }
                disAdapter.notifyDataSetChanged();
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both options selected: this marks a combined action for the completion message,
                // derives the file name and starts the download. For example, a URL ending in
                // "/docs/INV12.pdf" gives "INV12.pdf". The e-mail request is sent whether or not
                // the network check passes, and its result is not checked here.
                if (arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect) {
                    isPrintSave = true;
                    String[] strarray = download_file_url.split("/");
                    filename = strarray[strarray.length - 1];
                    if (NetworkUtility.isNetworkConnectionAvailable(mContext)) {
                        new DownloadJobCardFile().execute(download_file_url, filename.trim());
                    } else {
                        ((ServiceInvoiceActivity) mContext).showNoInternetDialog();
                    }
                    ((ServiceInvoiceActivity) mContext).commonBL.SendJobCardInvoicePdfEmail(receiptNum, invoiceId, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0));
                    dialog.dismiss();
                } else if (arrPrintsDO.get(0).isSelect) {
                    // E-mail only. The loader is shown only when commonBL reports that the send
                    // request went out, and no download is started.
                    boolean isSent = ((ServiceInvoiceActivity) mContext).commonBL.SendJobCardInvoicePdfEmail(receiptNum, invoiceId,
                            preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0));
                    if (isSent) {
                        ((ServiceInvoiceActivity) mContext).showloader(mContext.getResources().getString(R.string.MSG_SENDING_RECEIPT_TO_DEALER));
                    }
                    dialog.dismiss();
                } else if (arrPrintsDO.get(1).isSelect) {
                    // Save only: clearing isPrintSave makes the completion dialog show the
                    // saved-only message.
                    isPrintSave = false;
                    String[] strarray = download_file_url.split("/");
                    filename = strarray[strarray.length - 1];
                    if (NetworkUtility.isNetworkConnectionAvailable(mContext)) {
                        new DownloadJobCardFile().execute(download_file_url, filename.trim());
                    } else {
                        ((ServiceInvoiceActivity) mContext).showNoInternetDialog();
                    }
                    dialog.dismiss();
                } else {
                    ((ServiceInvoiceActivity) mContext).showCustomDialog(mContext, mContext.getResources().getString(R.string.text_Alert),
                            mContext.getResources().getString(R.string.MSG_SELECT_PRINT_OPTION),
                            mContext.getResources().getString(R.string.text_Ok), "", "");
                }
            }
        });
        dialog.show();
    }

    /**
     * Fetches the invoice PDF's URL for one job card and, on success, opens the print option
     * dialog. The task's fields carry the ids in and the raw response between the background step
     * and onPostExecute.
     */
    public class GetJobCardInvoicePDF extends AsyncTask<Void, Void, Void> {
        private String response;
        /**
         * Holds the JobCardId passed from the print click. It is sent as JobcardId and later
         * passed to the option dialog as a string.
         */
        private int receiptNum;
        private String invoiceId;

        protected GetJobCardInvoicePDF(int receiptNum, String invoiceId) {
            this.receiptNum = receiptNum;
            this.invoiceId = invoiceId;
        }

        /**
         * Runs on the UI thread before the request. It shows the loader and rebuilds arrPrintOpts,
         * so the options exist by the time onPostExecute checks them.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((ServiceInvoiceActivity) mContext).showloader(mContext.getResources().getString(R.string.TXT_MSG_JOB_CARD_PDF));

            loadPrintOptions();
        }

        @Override
        protected Void doInBackground(Void... params) {

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("JobcardId", receiptNum);
                jsonObject.put("InvoiceId", invoiceId);
                // The branch id is read with the literal key "BRANCH_ID", while the dealer,
                // company and user ids use Preferences constants. A missing value defaults to 0.
                jsonObject.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));
                jsonObject.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                jsonObject.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                jsonObject.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));

                response = jsonObject.toString();
                response = response.replace("\"", "");
                // The request body is taken fresh from jsonObject with every backslash removed,
                // which undoes escapes such as the \/ that org.json writes for slashes.
                response = jsonObject.toString().replace("\\", "");

                String url = ServiceURLs.getRequestedURL(mContext, ServiceMethods.WS_GET_JOBCARD_INVOICE_PDF);


                LogUtils.errorLog("Request", response);
                // The server reply overwrites response, which onPostExecute reads. Any exception
                // in this block is swallowed, leaving response null or still holding the request
                // text; parsing that later falls into the generic error dialog.
                response = HttpRequst.getInsatnce().getJsonRegisterResponse(url, response);

                String finalUrl = ServiceURLs.getRequestedURL(mContext, ServiceMethods.WS_GET_JOBCARD_INVOICE_PDF);
                LogUtils.debug("Pdf Request URL", finalUrl);
                LogUtils.errorLog("Pdf Response", response);
            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            ((ServiceInvoiceActivity) mContext).hideloader();
            try {
                if (response != null && !"0".equals(response)) {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("Type").startsWith("$200")) {
                        download_file_url = object.getString("Text");


                        // arrPrintOpts was rebuilt in onPreExecute, so it normally holds two
                        // options here. If it is empty, the URL is stored but no dialog opens.
                        if (arrPrintOpts.size() > 0) {
                            showJobCardInvoicePrintDialog(arrPrintOpts, "" + receiptNum, invoiceId);

                        }
                    } else if (object.getString("Type").startsWith("$100")) {
                        String res = object.getString("Type");
                        // Keeps the text after the first dash; for example, "$100-Invoice not
                        // found" becomes "Invoice not found". With no dash, indexOf returns -1 and
                        // the whole Type string is shown.
                        response = res.substring(res.indexOf("-") + 1);
                        ((ServiceInvoiceActivity) mContext).showCustomDialog(mContext, mContext.getResources().getString(R.string.ALERT),
                                response, mContext.getResources().getString(R.string.OK), "", "");

                    } else if (object.getString("Type").startsWith("$300")) {
                        String res = object.getString("Type");
                        response = res.substring(res.indexOf("-") + 1);
                        ((ServiceInvoiceActivity) mContext).showCustomDialog(mContext, mContext.getResources().getString(R.string.ALERT), response,
                                mContext.getResources().getString(R.string.OK), "", "");

                    }
                } else
                    ((ServiceInvoiceActivity) mContext).showCustomDialog(mContext, mContext.getResources().getString(R.string.ALERT),
                            mContext.getResources().getString(R.string.MSG_NOT_GETTING_RESPONSE),
                            mContext.getResources().getString(R.string.OK), "", "");


            } catch (Exception ex) {
                ((ServiceInvoiceActivity) mContext).showCustomDialog(mContext, mContext.getResources().getString(R.string.ALERT),
                        mContext.getResources().getString(R.string.MSG_ERROR_OCCURRED),
                        mContext.getResources().getString(R.string.OK), "", "");
            }

        }
    }

    // Load the print options: send by e-mail and save as PDF
    private void loadPrintOptions() {
        // Cleared first so that repeated print taps do not pile up options. The add order fixes
        // e-mail at index 0 and save at index 1, which the submit handler depends on.
        arrPrintOpts.clear();

        DistrictsDO disDO = new DistrictsDO();
        disDO.Id = 1;
        disDO.Code = "1";
        disDO.Name = mContext.getResources().getString(R.string.TXT__SEND_EMAIL);
        arrPrintOpts.add(disDO);

        DistrictsDO disDO1 = new DistrictsDO();
        disDO1.Id = 2;
        disDO1.Code = "2";
        disDO1.Name = mContext.getResources().getString(R.string.TXT_SAVE_PDF);
        arrPrintOpts.add(disDO1);
    }

    /**
     * Shows a non-cancelable message dialog in which both buttons only dismiss it. The from and
     * fileUri arguments are not read in this body.
     */
    private void showCustomSuccessDialog(Context context, String title,
                                         String msg, String okString, String ckText,
                                         String from, final Uri fileUri) {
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
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = dialog.findViewById(R.id.tvDesc);
        TextView tvOk = dialog.findViewById(R.id.tvOk);
        TextView tvCancel = dialog.findViewById(R.id.tvCancel);
        tvTitle.setText(title);
        tvDesc.setText(msg);
        // An empty label hides its button. An empty okString together with an empty ckText leaves
        // the dialog with no button to close it.
        if (!okString.equalsIgnoreCase("")) {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(okString);
        } else {
            tvOk.setVisibility(View.GONE);
        }
        if (!ckText.equalsIgnoreCase("")) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(ckText);
        } else {
            tvCancel.setVisibility(View.GONE);
        }
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Takes arguments [fileUrl, fileName]. It makes the Swaraj/PDFs folder under FileUtils'
     * directory and an empty file, then hands the download to a separate thread. doInBackground
     * waits for that thread, so onPostExecute runs after ServiceInvoiceActivity.downloadFile
     * returns.
     */
    private class DownloadJobCardFile extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((ServiceInvoiceActivity) mContext).showloader(mContext.getResources().getString(R.string.MSG_DOWNLOADING_PDF));
        }

        @Override
        protected Void doInBackground(final String... arg0) {


            final String fileUrl = arg0[0];
            String fileName = arg0[1];
            // The target folder is created under FileUtils' directory if needed, and the result of
            // mkdirs is not checked. A failed createNewFile is printed, and the download is still
            // attempted.
            String filePath = FileUtils.getFileDirectoryPath(mContext);
            File folder = new File(filePath, "Swaraj/PDFs");
            folder.mkdirs();
            File file = new File(folder, fileName);
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            final File dwldsPath = file;

            Thread t = new Thread(new Runnable() {
                public void run() {

                    ServiceInvoiceActivity.downloadFile(fileUrl, dwldsPath);
                }
            });

            t.start();
            try {
                // If the wait is interrupted, the task moves on without waiting, so onPostExecute
                // may run before the download ends.
                t.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            ((ServiceInvoiceActivity) mContext).hideloader();
            String fileDir = FileUtils.getFileDirectoryPath(mContext);
            final File pdfFile = new File(fileDir + "/Swaraj/PDFs/" + filename.trim());
            if (pdfFile.length() == 0) {
                ((ServiceInvoiceActivity) mContext).showCustomDialog(mContext, mContext.getResources().getString(R.string.ALERT),
                        mContext.getResources().getString(R.string.MSG_ERROR_OCCURRED),
                        mContext.getResources().getString(R.string.OK), "", "");
                return;
            }
            final Uri uri = Uri.fromFile(pdfFile);
            if (uri != null) {
                // isPrintSave, set by the option dialog just before this download, decides between
                // the sent-and-saved message and the saved-only message.
                if (isPrintSave) {
                    showCustomSuccessDialog(mContext, mContext.getResources().getString(R.string.text_Alert),
                            mContext.getResources().getString(R.string.MSG_PDF_SENT_SAVED),
                            mContext.getResources().getString(R.string.text_Ok), "", "serinvoice", uri);

                } else {
                    showCustomSuccessDialog(mContext, mContext.getResources().getString(R.string.text_Alert),
                            mContext.getResources().getString(R.string.MSG_PDF_SAVED),
                            mContext.getResources().getString(R.string.text_Ok), "", "viewpdf", uri);
                }

            }
        }
    }

    /**
     * One filter instance is created on first use and then reused for later calls.
     */
    @Override
    public Filter getFilter() {
        if (fRoster == null) {
            fRoster = new ServiceInvoiceFilter();
        }

        return fRoster;
    }

    private class ServiceInvoiceFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (constraint != null && constraint.length() > 0) {
                List<TractorDo> tempStockDOList = new ArrayList();
                // Search for the filter from our base list, and add the matches to our filtered list
                for (int i = 0; i < bufferlist.size(); i++) {

                    TractorDo jobCard = bufferlist.get(i);

                    if (mFrom == 2) {
                        if (jobCard.ChasisNo.toLowerCase().contains(constraint.toString().toLowerCase())
                                || jobCard.CustomerName.toLowerCase().contains(constraint.toString().toLowerCase())
                                || jobCard.InvoiceNumber.toLowerCase().contains(constraint.toString().toLowerCase())
                                || jobCard.JobCardNumber.toLowerCase().contains(constraint.toString().toLowerCase())
                                || jobCard.ModelName.toLowerCase().contains(constraint.toString().toLowerCase())
                                || jobCard.VillageName.toLowerCase().contains(constraint.toString().toLowerCase())) {
                            tempStockDOList.add(jobCard);
                        }
                    } else
                        if (jobCard.ChasisNo.toLowerCase().contains(constraint.toString().toLowerCase())
                            || jobCard.CustomerName.toLowerCase().contains(constraint.toString().toLowerCase())
                            || jobCard.JobCardNumber.toLowerCase().contains(constraint.toString().toLowerCase())
                            || jobCard.ModelName.toLowerCase().contains(constraint.toString().toLowerCase())
                            || jobCard.VillageName.toLowerCase().contains(constraint.toString().toLowerCase())) {
                        tempStockDOList.add(jobCard);
                    }
                }
                results.count = tempStockDOList.size();
                results.values = tempStockDOList;
            } else {
                results.count = bufferlist.size();
                results.values = bufferlist;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The cast needs results.values to be an ArrayList. That holds for filtered results,
            // but for an empty constraint it holds only if the list passed to the constructor is
            // one. The activity then gets the new count before the rows redraw.
            arrLeadsDO = (ArrayList<TractorDo>) results.values;
            ((ServiceInvoiceActivity) mContext).onFilterChange(arrLeadsDO.size());
            notifyDataSetChanged();
        }
    }

    /**
     * Shows the edit choices for a proforma record. Stage 1 is hidden, stage 2 (labelled with the
     * proforma text) reopens invoice generation, and the close option opens the job card screen
     * with the record converted by changeModel and job card type "C".
     */
    public void showStagesJobCardDialog(final TractorDo tractorDo) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.jobcard_edit_dialog);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        LinearLayout llClose = dialog.findViewById(R.id.llClose);
        LinearLayout llStage1 = dialog.findViewById(R.id.llStage1);
        LinearLayout llStage2 = dialog.findViewById(R.id.llStage2);
        LinearLayout llJobCardClose = dialog.findViewById(R.id.llJobCardClose);
        View vStage1 = dialog.findViewById(R.id.vStage1);
        View vStage2 = dialog.findViewById(R.id.vStage2);
        ImageView ivStage1Select = dialog.findViewById(R.id.ivStage1Select);
        ImageView ivStage2Select = dialog.findViewById(R.id.ivStage2Select);
        ImageView ivCloseSelect = dialog.findViewById(R.id.ivCloseSelect);

        TextView tvStage2Text = dialog.findViewById(R.id.tvStage2Text);
        tvStage2Text.setText(mContext.getResources().getString(R.string.text_performa));

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        llStage1.setVisibility(View.GONE);
        vStage1.setVisibility(View.GONE);
        llStage2.setVisibility(View.VISIBLE);
        vStage2.setVisibility(View.VISIBLE);
        llJobCardClose.setVisibility(View.VISIBLE);

        llStage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check image is set just before the dialog is dismissed, so it is visible at
                // most briefly.
                ivStage2Select.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check));
                dialog.dismiss();
                Intent intent = new Intent(mContext, ServiceInvoiceGenerationActivityNew.class);
                intent.putExtra("object", tractorDo);
                intent.putExtra(Extras.SELECTED_DATE_From.name(), ((ServiceInvoiceActivity) mContext).tvFromDate.getText().toString().trim());
                intent.putExtra(Extras.SELECTED_DATE_To.name(), ((ServiceInvoiceActivity) mContext).tvToDate.getText().toString().trim());
                // isEdit is sent in invoiced mode, which is the only mode whose rows show the edit
                // button that opens this dialog.
                if (mFrom == 2) {
                    intent.putExtra("isEdit", true);
                }
                mContext.startActivity(intent);
            }
        });
        llJobCardClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivCloseSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check));
                dialog.dismiss();
                new Intent(mContext, ServiceJobCard_NewActivity.class).putExtra(Extras.JOB_CARD_TYPE.name(), "C");
                // Converts the record into the model that ServiceJobCard_NewActivity reads from
                // the JOB_CARD extra.
                ServiceJobCardModel newServiceJobCardModel = changeModel(tractorDo);
                Intent inservice = new Intent(mContext, ServiceJobCard_NewActivity.class);
                inservice.putExtra(Extras.JOB_CARD.name(), newServiceJobCardModel);
                inservice.putExtra(Extras.JOB_CARD_TYPE.name(), "C");
                mContext.startActivity(inservice);

            }
        });
        dialog.show();
    }

    /**
     * Copies a TractorDo into a new ServiceJobCardModel: scalar fields first, then the job list,
     * mechanics, spare parts, the checklist and the complaints. Numeric ids are widened to long,
     * and some values are turned into strings with "" + value.
     */
    private ServiceJobCardModel changeModel(TractorDo tractorDo) {
        ServiceJobCardModel serviceJobCardModel = new ServiceJobCardModel();
        serviceJobCardModel.setJobCardId((long) tractorDo.JobCardId);
        serviceJobCardModel.setJobCardNo(tractorDo.JobCardNumber);
        serviceJobCardModel.setJobTypeID((long) tractorDo.JobTypeId);
        serviceJobCardModel.setServiceTypeID((long) tractorDo.ServiceTypeId);
        // Parses whatever validateIntValue returns for ServiceSubTypeId. A result that is not
        // numeric makes Long.parseLong throw NumberFormatException.
        serviceJobCardModel.setServiceSubTypeID(Long.parseLong(Utilities.getInstance(mContext).validateIntValue(tractorDo.ServiceSubTypeId)));
        serviceJobCardModel.setServiceClassID((long) tractorDo.ServiceClassifId);
        serviceJobCardModel.setIsInside(tractorDo.InSideWorkShop);
        serviceJobCardModel.setBranchId((long) tractorDo.BranchId);
        serviceJobCardModel.setStage(tractorDo.Stage);
        serviceJobCardModel.setCustomerId((long) tractorDo.CustomerId);
        serviceJobCardModel.setCustomerName(tractorDo.CustomerName);
        serviceJobCardModel.setFatherName(tractorDo.FatherName);
        serviceJobCardModel.setDistrict(tractorDo.DistrictName);
        serviceJobCardModel.setTehsil(tractorDo.TehsilName);
        serviceJobCardModel.setVillage(tractorDo.VillageName);
        serviceJobCardModel.setCustomerAddress(tractorDo.CustomerAddress);
        serviceJobCardModel.setDistrictId((long) tractorDo.DistrictId);
        serviceJobCardModel.setTehsilId((long) tractorDo.TehsilId);
        serviceJobCardModel.setVillageId((long) tractorDo.VillageId);
        serviceJobCardModel.setJobCardDate(tractorDo.JobCardDate);
        serviceJobCardModel.setJobCardCloseDate(tractorDo.JobCardCloseDate);
        serviceJobCardModel.setExpectedDeliveryDate(tractorDo.JobCardExDelDate);
        serviceJobCardModel.setChasisNo(tractorDo.ChasisNo);
        serviceJobCardModel.setEngineNo(tractorDo.EngineNo);
        serviceJobCardModel.setTractorRegistrationNo(tractorDo.TractorRegistrationNo);
        serviceJobCardModel.setModelNo(tractorDo.ModelNo);
        serviceJobCardModel.setModelName(tractorDo.ModelName);
        serviceJobCardModel.setModelImage(tractorDo.ImageUrl);
        serviceJobCardModel.setCustomerMobileNo(tractorDo.CustomerMobileNo);
        serviceJobCardModel.setHoursDriven(tractorDo.HoursDriven);
        serviceJobCardModel.setInstallHours("" + tractorDo.InstallHours);
        serviceJobCardModel.setMechanicId1("" + tractorDo.MechanicId1);
        serviceJobCardModel.setMechanicId2("" + tractorDo.MechanicId2);
        serviceJobCardModel.setBayId("" + tractorDo.BayNumber);
        serviceJobCardModel.setFrLh(Integer.parseInt(Utilities.getInstance(mContext).validateIntValue(tractorDo.FrLH)));
        serviceJobCardModel.setFrRh(Integer.parseInt(Utilities.getInstance(mContext).validateIntValue(tractorDo.FrRH)));
        serviceJobCardModel.setRrLh(Integer.parseInt(Utilities.getInstance(mContext).validateIntValue(tractorDo.RrLH)));
        serviceJobCardModel.setRrRh(Integer.parseInt(Utilities.getInstance(mContext).validateIntValue(tractorDo.RrRH)));
        serviceJobCardModel.setBatteryVoltage(tractorDo.Voltage);
        serviceJobCardModel.setFailureDate(tractorDo.FailureDate);
        serviceJobCardModel.setFailureHours(tractorDo.FailureHours);
        serviceJobCardModel.setOperationFailureId("" + tractorDo.OperationFailureId);
        serviceJobCardModel.setFuelLevel("" + tractorDo.FuelId);
        serviceJobCardModel.setEstimatedCost("" + tractorDo.TotalEstimatedCost);
        serviceJobCardModel.setAdditionalComments(tractorDo.AdditionalComments);
        serviceJobCardModel.setTractorPurchaseDate(tractorDo.TractorPurchaseDate);
        serviceJobCardModel.setLastServiceDate(tractorDo.LastServiceDate);
        serviceJobCardModel.setLastServiceHours(tractorDo.LastServiceHours);
        serviceJobCardModel.setNextDueDate(tractorDo.ServiceDueDate);
        serviceJobCardModel.setNextDueHours(tractorDo.ServiceDueHours);
        serviceJobCardModel.setNextDueDate(tractorDo.ServiceDueDate);
        serviceJobCardModel.setNextDueHours(tractorDo.ServiceDueHours);
        serviceJobCardModel.setTractorPurchaseDate(tractorDo.TractorPurchaseDate);
        serviceJobCardModel.setCellGravity1(tractorDo.CSG1);
        serviceJobCardModel.setCellGravity2(tractorDo.CSG2);
        serviceJobCardModel.setCellGravity3(tractorDo.CSG3);
        serviceJobCardModel.setCellGravity4(tractorDo.CSG4);
        serviceJobCardModel.setCellGravity5(tractorDo.CSG5);
        serviceJobCardModel.setCellGravity6(tractorDo.CSG6);
        // The four tyre values are set again here from validateLongValue results. Because these
        // calls come later, these are the values the model keeps.
        serviceJobCardModel.setFrRh(Integer.parseInt(utilities.validateLongValue(String.valueOf(tractorDo.FrRH))));
        serviceJobCardModel.setFrLh(Integer.parseInt(utilities.validateLongValue(String.valueOf(tractorDo.FrLH))));
        serviceJobCardModel.setRrRh(Integer.parseInt(utilities.validateLongValue(String.valueOf(tractorDo.RrRH))));
        serviceJobCardModel.setRrLh(Integer.parseInt(utilities.validateLongValue(String.valueOf(tractorDo.RrLH))));
        // StateId is validated as an int string and boxed through Long.valueOf.
        serviceJobCardModel.setStateId(Long.valueOf(Utilities.getInstance(mContext).validateIntValue(tractorDo.StateId)));
        serviceJobCardModel.setState(tractorDo.State);


        ArrayList<ServiceJobsModel> arrListJobs = new ArrayList<>();
        // arrAllJobs is iterated without a null check, so it must be non-null. IsSublet and
        // IsOERelated are compared case-insensitively with "Y" and "N", and any other value leaves
        // the model's default untouched.
        for (int i = 0; i < tractorDo.arrAllJobs.size(); i++) {
            ServiceJobsModel serviceJobsModel = new ServiceJobsModel();
            serviceJobsModel.setJobId(tractorDo.arrAllJobs.get(i).JobId);
            serviceJobsModel.setOperationCodeID("" + tractorDo.arrAllJobs.get(i).OperationCodeId);
            serviceJobsModel.setOperationCode(tractorDo.arrAllJobs.get(i).OperationCode);
            serviceJobsModel.setOperationCodeName(tractorDo.arrAllJobs.get(i).OperationCodeName);
            serviceJobsModel.setJobDescriptionID("" + tractorDo.arrAllJobs.get(i).JobDescriptionId);
            serviceJobsModel.setJobDescription(tractorDo.arrAllJobs.get(i).JobDescription);
            if (tractorDo.arrAllJobs.get(i).IsSublet.equalsIgnoreCase("Y")) {
                serviceJobsModel.setSublet(true);
            } else if (tractorDo.arrAllJobs.get(i).IsSublet.equalsIgnoreCase("N")) {
                serviceJobsModel.setSublet(false);
            }
            serviceJobsModel.setSubletID("" + tractorDo.arrAllJobs.get(i).SubletId);
            serviceJobsModel.setSubletName(tractorDo.arrAllJobs.get(i).SubletName);
            if (tractorDo.arrAllJobs.get(i).IsOERelated.equalsIgnoreCase("N")) {
                serviceJobsModel.setOERelated(false);
            } else if (tractorDo.arrAllJobs.get(i).IsOERelated.equalsIgnoreCase("Y")) {
                serviceJobsModel.setOERelated(true);
            }
            serviceJobsModel.setOEItemTypeID("" + tractorDo.arrAllJobs.get(i).IsOEItemTypeId);
            serviceJobsModel.setMakeID("" + tractorDo.arrAllJobs.get(i).MakeId);
            serviceJobsModel.setDescription(tractorDo.arrAllJobs.get(i).Description);
            serviceJobsModel.setSerialNumber(tractorDo.arrAllJobs.get(i).SerialNumber);
            arrListJobs.add(serviceJobsModel);
        }
        serviceJobCardModel.setListJobs(arrListJobs);

        // Mechanics are copied into a new list only when some exist; otherwise the setter is not
        // called and the model keeps its default.
        if (tractorDo.getArrMechanicListIds() != null && tractorDo.getArrMechanicListIds().size() > 0) {
            ArrayList<ItemDO> arrMechanics = new ArrayList<>();
            arrMechanics.addAll(tractorDo.getArrMechanicListIds());
            serviceJobCardModel.setArrMechanicListIds(arrMechanics);
        }

        ArrayList<JobCardPartsModel> arrSpareParts = new ArrayList<>();
        // arrSparesDos must also be non-null. The spare's Code is used for the part number, the
        // code and the name, and StockUnits is stored as a string.
        for (int i = 0; i < tractorDo.arrSparesDos.size(); i++) {
            JobCardPartsModel jobCardPartsModel = new JobCardPartsModel();
            jobCardPartsModel.setJobcardPartDtlId(tractorDo.arrSparesDos.get(i).JobcardPartDtlId);
            jobCardPartsModel.setPartNo(tractorDo.arrSparesDos.get(i).Code);
            jobCardPartsModel.setSparePartId(tractorDo.arrSparesDos.get(i).SparePartId);
            jobCardPartsModel.setIsState(tractorDo.arrSparesDos.get(i).IsState);
            jobCardPartsModel.setQTY(tractorDo.arrSparesDos.get(i).QTY);
            jobCardPartsModel.setPartDesc(tractorDo.arrSparesDos.get(i).PartDescription);
            jobCardPartsModel.setCode(tractorDo.arrSparesDos.get(i).Code);
            jobCardPartsModel.setName(tractorDo.arrSparesDos.get(i).Code);
            jobCardPartsModel.setMRP(tractorDo.arrSparesDos.get(i).MRP);
            jobCardPartsModel.setSellingPrice(tractorDo.arrSparesDos.get(i).SellingPrice);
            jobCardPartsModel.setHSNCode(tractorDo.arrSparesDos.get(i).HSNCode);
            jobCardPartsModel.setStock(String.valueOf(tractorDo.arrSparesDos.get(i).StockUnits));
            jobCardPartsModel.setMinOrderQty(tractorDo.arrSparesDos.get(i).MinOrderQty);
            arrSpareParts.add(jobCardPartsModel);
        }
        serviceJobCardModel.setListJobCardsParts(arrSpareParts);

        // The checklist comes from the local database through ServiceManagerDA, not from the
        // record being converted.
        serviceJobCardModel.setArrCheckListIds(new ServiceManagerDA().getAllGeneralCheckListsNew());


        ArrayList<ComplaintModel> arrListCustomerComplaint = new ArrayList<>();
        // Complaints are set only when the record has some, so an empty or null list leaves the
        // model's default in place.
        if (tractorDo.arrCustomerComplaint != null && tractorDo.arrCustomerComplaint.size() > 0) {
            for (int i = 0; i < tractorDo.arrCustomerComplaint.size(); i++) {
                ComplaintModel complaintModel = new ComplaintModel();
                complaintModel.setJobCardComplaintID(tractorDo.arrCustomerComplaint.get(i).getJobCardComplaintID());
                complaintModel.setCustomerComplaint(tractorDo.arrCustomerComplaint.get(i).IsCustomerComplaint);
                complaintModel.setAggregateID(tractorDo.arrCustomerComplaint.get(i).getAggregateID());
                complaintModel.setAggregateName(tractorDo.arrCustomerComplaint.get(i).getAggregateName());
                complaintModel.setRepeatComplaint(tractorDo.arrCustomerComplaint.get(i).isRepeatComplaint());
                complaintModel.setComplaintID(tractorDo.arrCustomerComplaint.get(i).getComplaintID());
                complaintModel.setComplaintName(tractorDo.arrCustomerComplaint.get(i).getComplaintName());
                // The observation and actual complaint are copied only when an observation is
                // selected. The actual complaint's id and name come from getSelectedActualComplaint,
                // which must then be non-null.
                if (tractorDo.arrCustomerComplaint.get(i).getSelectedObservation() != null) {
                    ObservationModel observationModel = new ObservationModel();
                    observationModel.setJobCardObservationID(tractorDo.arrCustomerComplaint.get(i).getSelectedObservation().getJobCardObservationID());
                    observationModel.setObservationName(tractorDo.arrCustomerComplaint.get(i).getSelectedObservation().getObservationName());
                    observationModel.setObservationID(tractorDo.arrCustomerComplaint.get(i).getSelectedObservation().getObservationID());
                    observationModel.setActualComplaintID(tractorDo.arrCustomerComplaint.get(i).getSelectedObservation().getActualComplaintID());
                    observationModel.setRemarks(tractorDo.arrCustomerComplaint.get(i).getSelectedObservation().getRemarks());


                    ActualComplaintModel actualComplaintModel = new ActualComplaintModel();
                    actualComplaintModel.setActualComplaintID(tractorDo.arrCustomerComplaint.get(i).getSelectedActualComplaint().getActualComplaintID());
                    actualComplaintModel.setActualComplaintName(tractorDo.arrCustomerComplaint.get(i).getSelectedActualComplaint().getActualComplaintName());

                    complaintModel.setSelectedActualComplaint(actualComplaintModel);
                    complaintModel.setSelectedObservation(observationModel);
                }
                arrListCustomerComplaint.add(complaintModel);
            }
            serviceJobCardModel.setListCustomerComplaint(arrListCustomerComplaint);
        }

        return serviceJobCardModel;
    }

}
