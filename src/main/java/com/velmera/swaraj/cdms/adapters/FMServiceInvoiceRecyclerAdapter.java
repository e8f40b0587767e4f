/*
 * Backs a RecyclerView list of service job cards (TractorDo rows) shown inside an
 * FMServiceInvoiceActivity, in one of two modes fixed by mFrom at construction. When mFrom is 2,
 * rows show invoice details with print and proforma-edit actions; for any other value, tapping a
 * row opens the invoice generation screen. Printing runs GetJobCardInvoicePDF to get a PDF
 * location from the web service, then shows a print-options dialog whose choices start a
 * server-side email request, a DownloadJobCardFile download, or both. The fields filename,
 * download_file_url, isPrintSave and arrPrintOpts carry state from one of these steps to the next,
 * so only the most recent print request's values are kept. ServiceInvoiceFilter narrows arrLeadsDO
 * from the unfiltered bufferlist, and the edit dialog can convert a row into a ServiceJobCardModel
 * to open the job card detail screen with job card type C.
 */
package com.velmera.swaraj.cdms.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.velmera.swaraj.cdms.activities.FMServiceInvoiceActivity;
import com.velmera.swaraj.cdms.activities.FMServiceInvoiceGenerationActivity;
import com.velmera.swaraj.cdms.activities.FMServiceJobCardDetailActivity;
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
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * mContext must be an FMServiceInvoiceActivity: the click listeners, both AsyncTasks and
 * publishResults cast it to reach the loader, the dialogs, the date fields, commonBL and
 * onFilterChange. Any other Context makes those casts throw ClassCastException.
 */
public class FMServiceInvoiceRecyclerAdapter extends RecyclerView.Adapter<FMServiceInvoiceRecyclerAdapter.MyViewHolder>implements Filterable {
    private Context mContext;
    /**
     * The rows currently displayed. getItemCount, binding and every click handler read from it,
     * and the filter replaces it with the filtered list.
     */
    private List<TractorDo> arrLeadsDO;
    /**
     * Holds the row most recently inflated by onCreateViewHolder. The MyViewHolder constructor
     * looks its views up on this field rather than on its own itemView argument.
     */
    private View convertView;
    /**
     * The two print options shown in the print dialog. loadPrintOptions rebuilds them before each
     * PDF request: index 0 is the send-email option and index 1 is the save-PDF option, and the
     * submit handler depends on that order.
     */
    private ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<>();
    private Preferences preferences;
    private LayoutInflater inflater;
    /**
     * Name of the PDF file on disk: the last path segment of download_file_url, set by the print
     * dialog before a download starts. DownloadJobCardFile reads it again afterwards to rebuild
     * the saved file's path.
     */
    private String filename = "";
    /**
     * PDF location returned as the "Text" value of a successful GetJobCardInvoicePDF response, and
     * consumed by the print dialog's submit handler.
     */
    private String download_file_url = "";
    /**
     * True when both print options were chosen, false when only the save option was.
     * DownloadJobCardFile uses it to pick which success message to show.
     */
    private boolean isPrintSave = false;
    /**
     * The complete, unfiltered list. The filter always searches this list and returns it unchanged
     * for an empty query, so clearing the search restores every row.
     */
    List<TractorDo> bufferlist;
    ServiceInvoiceFilter invoiceFilter;
    /**
     * Display mode, fixed for the adapter's lifetime. The value 2 selects the invoice layout and
     * actions in binding, the filter and the edit flow; every other value uses the pending layout.
     */
    private int mFrom;
    /**
     * Shared Utilities instance, used by changeModel to normalise numeric tyre values.
     */
    Utilities utilities;

    /**
     * Both arrLeadsDO and bufferlist start as the caller's list object itself, not a copy, so
     * changes the caller makes to that list are seen here until the first filter run replaces
     * arrLeadsDO.
     */
    public FMServiceInvoiceRecyclerAdapter(Context mContext, List<TractorDo> arrLeadsDO,int mFrom) {
        this.mContext = mContext;
        this.arrLeadsDO = arrLeadsDO;
        this.bufferlist = arrLeadsDO;
        this.mFrom = mFrom;
        preferences = new Preferences(mContext);
        utilities = Utilities.getInstance(mContext);
    }

    @Override
    public FMServiceInvoiceRecyclerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // convertView must be assigned before the holder is built, because the MyViewHolder
        // constructor finds its child views on this field.
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_service_invoice_row, parent, false);
        return new FMServiceInvoiceRecyclerAdapter.MyViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(FMServiceInvoiceRecyclerAdapter.MyViewHolder holder, final int position) {
        // The whole bind runs inside one try block. Any exception, such as a null field on the
        // row, stops binding partway, and the recycled row keeps whatever text and listeners it
        // had from its previous binding.
        try {

                // The title label of the chassis column is always set to the TEXT_SR_NO string,
                // whichever mode is active.
                holder.tvTitleChassis.setText(mContext.getResources()
                        .getString(R.string.TEXT_SR_NO));
                holder.tvSalesmanName
                        .setText(arrLeadsDO.get(position).CustomerName);
                holder.tvLeadLocation
                        .setText(arrLeadsDO.get(position).VillageName + ", "
                                + arrLeadsDO.get(position).DistrictName);
                holder.tvChassisNo
                        .setText(arrLeadsDO.get(position).ChasisNo);
                // Only the part before the first space is shown. A value with no space comes back
                // whole as the single element of the split.
                holder.tvJobCardDate
                        .setText(arrLeadsDO.get(position).JobCardDate.split(" ")[0]);
                holder.tvJobCardNo
                        .setText(arrLeadsDO.get(position).JobCardNumber);
                holder.tvModel
                        .setText(arrLeadsDO.get(position).ModelName);

                // Mode 2 shows the invoice number, amount and service type sections and hides the
                // edit icon. The icon is shown again just below for proforma rows only.
                if(mFrom==2)
                {
                    holder.llInvoiceNo.setVisibility(View.VISIBLE);
                    holder.llInvoiceAmount.setVisibility(View.VISIBLE);
                    holder.tvheaderServiceType.setVisibility(View.VISIBLE);
                    holder.ivEdit.setVisibility(View.GONE);
                    holder.tvInvoiceType.setText(mContext.getResources().getString(R.string.TXT_INVOICE));

                    // A row whose IsPerforma is "Y" (in any letter case) gets its edit icon back
                    // and is labelled as proforma. Every other row keeps the invoice label set on
                    // the line above.
                    if(arrLeadsDO.get(position).IsPerforma.equalsIgnoreCase("Y")){
                        holder.ivEdit.setVisibility(View.VISIBLE);
                        holder.tvInvoiceType.setText(mContext.getResources().getString(R.string.TXT_PROFORMA));
                    }

                    holder.tvInvoiceNo.setText(arrLeadsDO.get(position).InvoiceNumber);
                    // An InvoiceDate with a space keeps only its part before the first space; a
                    // date without a space is shown exactly as stored.
                    if(arrLeadsDO.get(position).InvoiceDate.contains(" ")) {
                        String[] arrInvoiceDate = arrLeadsDO.get(position).InvoiceDate.split(" ");
                        holder.tvInvoiceDate.setText(arrInvoiceDate[0]);
                    }else{
                        holder.tvInvoiceDate.setText(arrLeadsDO.get(position).InvoiceDate);
                    }
                    holder.tvInvoiceAmount.setText(arrLeadsDO.get(position).FinalInvoice);
                    // The service type name is looked up by id in the service types table through
                    // SalesManagerDA every time a row is bound, on the UI thread. The empty-string
                    // concatenations turn both the id and the result into strings.
                    holder.tvServiceType.setText(""+new SalesManagerDA().getName(""+arrLeadsDO.get(position).ServiceTypeId,"tbl_service_types_machinery"));
                }else{
                    // Pending mode: only the toggle area is shown, and print, edit, invoice and
                    // service-type views are hidden. Because mFrom never changes, a recycled row
                    // never needs the opposite visibility restored.
                    holder.llToggleLead.setVisibility(View.VISIBLE);
                    holder.ivEdit.setVisibility(View.GONE);
                    holder.ivPrint.setVisibility(View.GONE);
                    holder.llInvoiceNo.setVisibility(View.GONE);
                    holder.llInvoiceAmount.setVisibility(View.GONE);
                    holder.tvheaderServiceType.setVisibility(View.GONE);

                    // Only pending-mode rows get a row click. The listener reads
                    // holder.getAdapterPosition() when tapped instead of the captured position, so
                    // it opens the row that occupies that slot after filtering or other list
                    // changes.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intentEdit = new Intent(mContext, FMServiceInvoiceGenerationActivity.class);
                            intentEdit.putExtra("object", (Serializable) arrLeadsDO.get(holder.getAdapterPosition()));
                            // The generation screen receives the activity's current from and to
                            // date texts, trimmed, alongside the serialised row.
                            intentEdit.putExtra(Extras.SELECTED_DATE_From.name(),
                                    ((FMServiceInvoiceActivity) mContext).tvFromDate.getText().toString().trim());
                            intentEdit.putExtra(Extras.SELECTED_DATE_To.name(),
                                    ((FMServiceInvoiceActivity) mContext).tvToDate.getText().toString().trim());
                            if(mFrom==2)
                                intentEdit.putExtra("isEdit",true);
                            mContext.startActivity(intentEdit);
                        }
                    });
                }

                // The print icon gets a listener in both modes, but it is visible only in mode 2.
                // A tap with no network shows the activity's no-internet dialog and sends no
                // request.
                holder.ivPrint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (NetworkUtility
                                .isNetworkConnectionAvailable(mContext)) {
                            // On API 11 and later the task runs on the shared thread pool, so it
                            // is not queued behind other AsyncTasks on the default serial
                            // executor. Older versions use plain execute.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                                new GetJobCardInvoicePDF(arrLeadsDO.get(holder.getAdapterPosition()).JobCardId,
                                        "" + arrLeadsDO.get(holder.getAdapterPosition()).InvoiceId)
                                        .executeOnExecutor(
                                                AsyncTask.THREAD_POOL_EXECUTOR,
                                                (Void[]) null);
                            } else {
                                new GetJobCardInvoicePDF(arrLeadsDO.get(holder.getAdapterPosition()).JobCardId,
                                        "" + arrLeadsDO.get(holder.getAdapterPosition()).InvoiceId).execute((Void[]) null);
                            }
                        } else {
                            ((FMServiceInvoiceActivity) mContext).showNoInternetDialog();
                        }
                    }
                });

                // The edit icon is visible only on proforma rows in mode 2. It opens the stages
                // dialog for the row at the tapped position.
                holder.ivEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showStagesJobCardDialog(arrLeadsDO.get(holder.getAdapterPosition()));
                    }
                });

                holder.ivCall
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // A dial is attempted only for a non-null, non-empty mobile
                                // number; otherwise the user sees the number-not-listed alert.
                                if (arrLeadsDO.get(holder.getAdapterPosition()).CustomerMobileNo != null
                                        && !arrLeadsDO.get(holder.getAdapterPosition()).CustomerMobileNo
                                        .equalsIgnoreCase("")) {
                                    try {
                                        // ACTION_DIAL only opens the dialer with the number filled
                                        // in and does not place the call. Any failure to start it,
                                        // such as no dialer app, is caught and logged.
                                        Intent i = new Intent(
                                                Intent.ACTION_DIAL,
                                                Uri.parse("tel:"
                                                        + arrLeadsDO.get(holder.getAdapterPosition()).CustomerMobileNo));
                                        mContext.startActivity(i);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    ((FMServiceInvoiceActivity) mContext).showCustomDialog(mContext, mContext.getResources()
                                                    .getString(R.string.ALERT),
                                            mContext.getResources()
                                                    .getString(R.string.text_NumNotListed),
                                            mContext.getResources().getString(
                                                    R.string.OK), "", "");
                                }

                            }
                        });


        }catch(Exception e)
        {
            // Bind failures are only logged; the row stays on screen as described at the top of
            // this try block.
            e.printStackTrace();
        }

    }


    @Override
    public int getItemCount() {
        // Counts the filtered list, so after filtering the RecyclerView shows only the matching
        // rows.
        return arrLeadsDO.size();
    }

    /**
     * Shows the print options as a toggle list with a submit button. receiptNum and invoiceId are
     * forwarded to the email request. The submit handler reads download_file_url, so this dialog
     * must only be shown after a successful PDF response has set it.
     */
    public void showJobCardInvoicePrintDialog(
            final ArrayList<DistrictsDO> arrPrintsDO,
            final String receiptNum, final String invoiceId) {
        // The same dialog setup recurs in every dialog method here: no title bar, transparent
        // window background so the layout's own shape shows, full width, height wrapping its
        // content.
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsubmit);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        // Back presses and outside taps are ignored, so the dialog closes only through the close
        // control or a successful submit.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvItemsSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);
        // The option list is rendered by DistrictsAdapter over the same arrPrintsDO objects that
        // the item clicks toggle, so each tap is reflected after notifyDataSetChanged.
        final DistrictsAdapter adapter = new DistrictsAdapter(mContext, arrPrintsDO);
        lvItemsSearch.setAdapter(adapter);
        tvTitle.setText(mContext.getResources().getString(
                R.string.text_selectprintoptions));
        tvSubmit.setVisibility(View.VISIBLE);

        llClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lvItemsSearch
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int position, long arg3) {


                        // Each tap flips the tapped option's isSelect, so tapping the same row
                        // twice returns it to its previous state. Selections belong to the objects
                        // built by loadPrintOptions and reset on the next print request.
                        if (arrPrintsDO.get(position).isSelect) {
                            arrPrintsDO.get(position).isSelect = false;
                        } else {
                            arrPrintsDO.get(position).isSelect = true;
                        }

                        // Redraws the list so the toggled selection state is visible.
                        adapter.notifyDataSetChanged();
                    }
                });
        tvSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The branches test index 0 (email) and index 1 (save PDF) in order: both, email
                // only, save only, then neither. When neither is selected an alert opens over this
                // dialog, which stays open so the user can choose.
                if (arrPrintsDO.get(0).isSelect
                        && arrPrintsDO.get(1).isSelect) {
                    isPrintSave = true;
                    // The file name is the last "/"-separated segment of the URL; for example
                    // "a/b/c.pdf" gives "c.pdf". Java's split drops trailing empty strings, so
                    // "a/b/" gives "b".
                    String[] strURL = download_file_url.split("/");
                    filename = strURL[strURL.length - 1];
                    if (NetworkUtility
                            .isNetworkConnectionAvailable(mContext)) {
                        // The download runs only when a network is available. Its success message
                        // then depends on isPrintSave, which was set just above.
                        new DownloadJobCardFile().execute(
                                download_file_url, filename.trim());
                    } else {
                        ((FMServiceInvoiceActivity) mContext).showNoInternetDialog();
                    }
                    ((FMServiceInvoiceActivity) mContext).commonBL.SendFMInvoicePdfEmail(receiptNum,invoiceId,
                            preferences.getIntFromPreference(
                                    Preferences.DEALER_ID, 0),
                            preferences.getIntFromPreference(
                                    Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(
                                    Preferences.USER_ID, 0)
                    );
                    // In this branch the email request is made after the network check whatever
                    // its outcome, and the dialog closes without showing the sending loader.
                    dialog.dismiss();
                } else if (arrPrintsDO.get(0).isSelect) {
                    // Email only: the sending-to-dealer loader is shown only when
                    // SendFMInvoicePdfEmail returns true, and the dialog closes either way.
                    if (((FMServiceInvoiceActivity) mContext).commonBL.SendFMInvoicePdfEmail(receiptNum,invoiceId,
                            preferences.getIntFromPreference(
                                    Preferences.DEALER_ID, 0),
                            preferences.getIntFromPreference(
                                    Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(
                                    Preferences.USER_ID, 0) )) {
                        ((FMServiceInvoiceActivity) mContext)
                                .showloader(mContext.getResources()
                                        .getString(
                                                R.string.MSG_SENDING_RECEIPT_TO_DEALER));
                    }
                    dialog.dismiss();
                } else if (arrPrintsDO.get(1).isSelect) {
                    // Save only: isPrintSave becomes false so the download ends with the PDF-saved
                    // message instead of the sent-and-saved one.
                    isPrintSave = false;
                    String[] strURL = download_file_url.split("/");
                    filename = strURL[strURL.length - 1];
                    if (NetworkUtility
                            .isNetworkConnectionAvailable(mContext)) {
                        new DownloadJobCardFile().execute(
                                download_file_url, filename.trim());
                    } else {
                        ((FMServiceInvoiceActivity) mContext).showNoInternetDialog();
                    }

                    // The dialog closes even when no network was found and only the no-internet
                    // dialog was shown.
                    dialog.dismiss();
                } else {
                    ((FMServiceInvoiceActivity) mContext).showCustomDialog(
                            mContext,
                            mContext.getResources().getString(
                                    R.string.text_Alert),
                            mContext.getResources().getString(
                                    R.string.MSG_SELECT_PRINT_OPTION),
                            mContext.getResources().getString(
                                    R.string.text_Ok), "", "");
                }
            }
        });
        // show() returns immediately; every later step runs from the listeners registered above.
        dialog.show();
    }

    /**
     * Rebuilds the two print options as new objects each time, so no selection carries over from
     * an earlier print dialog. Their order, email first and save second, is what the submit
     * handler relies on.
     */
    private void loadPrintOptions() {
        arrPrintOpts.clear();
        DistrictsDO ddo = new DistrictsDO();
        ddo.Id = 1;
        ddo.Code = "1";
        ddo.Name = mContext.getResources().getString(
                R.string.TXT__SEND_EMAIL);
        arrPrintOpts.add(ddo);


        DistrictsDO ddo1 = new DistrictsDO();
        ddo1.Id = 2;
        ddo1.Code = "2";
        ddo1.Name = mContext.getResources().getString(
                R.string.TXT_SAVE_PDF);

        arrPrintOpts.add(ddo1);
    }

    /**
     * Asks the web service for the invoice PDF of one job card and invoice. A successful reply
     * opens the print dialog; any other reply opens an alert. It is constructed with the row's
     * JobCardId as receiptNum.
     */
    public class GetJobCardInvoicePDF extends AsyncTask<Void, Void, Void> {

        private int receiptNum;
        private String invoiceId;
        /**
         * Raw reply text. It stays null when the request throws, and for error replies it is later
         * overwritten with the message that will be displayed.
         */
        private String response;

        protected GetJobCardInvoicePDF(int receiptNum, String invoiceId) {
            this.receiptNum = receiptNum;
            this.invoiceId = invoiceId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((FMServiceInvoiceActivity) mContext).showloader(mContext.getResources()
                    .getString(R.string.TXT_MSG_JOB_CARD_PDF));
            // The print options are reset here, on the UI thread before the request starts, so the
            // dialog opened in onPostExecute always starts with fresh options.
            loadPrintOptions();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Request body: job card id, invoice id as a string, and the branch, dealer, company
            // and user ids stored in Preferences. Any id that is missing from Preferences is sent
            // as 0.
            JSONObject jo = new JSONObject();
            try {
                jo.put("JobcardId", receiptNum);
                jo.put("InvoiceId", invoiceId);
                // The branch id is read with the literal key "BRANCH_ID" instead of a Preferences
                // constant, so it must match the key under which the branch id was stored.
                jo.put("BranchId", preferences
                        .getIntFromPreference(
                                "BRANCH_ID", 0));
                jo.put("DealerId", preferences
                        .getIntFromPreference(
                                Preferences.DEALER_ID, 0));
                jo.put("CompanyId", preferences
                        .getIntFromPreference(
                                Preferences.COMPANY_ID, 0));
                jo.put("UserId", preferences
                        .getIntFromPreference(
                                Preferences.USER_ID, 0));
                String mynewstring = jo.toString().replace("\"", "");


                // The text actually sent is the JSON text with every backslash removed, so escape
                // sequences that JSONObject.toString adds, such as an escaped slash, reach the
                // server without the backslash.
                mynewstring = jo.toString().replace("\\",
                        "");
                LogUtils.errorLog("Request", mynewstring);
                // A synchronous POST made on this background thread. Its reply string is stored in
                // response for onPostExecute.
                response = HttpRequst
                        .getInsatnce()
                        .getJsonRegisterResponse(ServiceURLs
                                        .getRequestedURL(mContext,
                                                ServiceMethods.WS_GET_FM_SERVICE_INVOICE_PDF),
                                mynewstring);

                LogUtils.debug("Pdf Request URL",ServiceURLs
                        .getRequestedURL(mContext,
                                ServiceMethods.WS_GET_FM_SERVICE_INVOICE_PDF));
                LogUtils.errorLog("Pdf Response", response);

            } catch (Exception e) {
            }
            // Any exception while building or sending the request is swallowed and leaves response
            // null, which onPostExecute reports as no response from the server.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            ((FMServiceInvoiceActivity) mContext).hideloader();
            try {
                // A null reply or the literal "0" is treated as no response. Any other reply must
                // be a JSON object with a "Type" string, otherwise the catch below shows the
                // generic error alert.
                if (response != null && !"0".equals(response)) {
                    JSONObject jsonobj = new JSONObject(response);
                    // The "Type" prefix selects the outcome: "$200" keeps the "Text" value as the
                    // PDF location and opens the print dialog, while "$100" and "$300" show a
                    // message. Any other prefix ends the task with the loader hidden and nothing
                    // shown.
                    if (jsonobj.getString("Type").startsWith("$200")) {
                        download_file_url = jsonobj.getString("Text");

                        // arrPrintOpts was refilled with two entries in onPreExecute, so this
                        // check passes unless that list was cleared in the meantime.
                        if (arrPrintOpts.size() > 0) {
                            showJobCardInvoicePrintDialog(
                                    arrPrintOpts, "" + receiptNum,invoiceId);
                        }

                    } else if (jsonobj.getString("Type").startsWith("$100")) {
                        response = jsonobj.getString("Type");
                        // The message is whatever follows the first "-" in Type; for example
                        // "$100-No invoice" gives "No invoice". With no "-", indexOf returns -1,
                        // the start index becomes 0, and the whole Type string is shown.
                        response = response.substring(response.indexOf("-") + 1);
                        ((FMServiceInvoiceActivity) mContext).showCustomDialog(mContext,
                                mContext.getResources().getString(R.string.ALERT),
                                response, mContext.getResources().getString(R.string.OK), "",
                                "");
                    } else if (jsonobj.getString("Type").startsWith("$300")) {
                        response = jsonobj.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        ((FMServiceInvoiceActivity) mContext).showCustomDialog(mContext,
                                mContext.getResources().getString(R.string.ALERT),
                                response, mContext.getResources().getString(R.string.OK), "",
                                "");
                    }
                } else {
                    ((FMServiceInvoiceActivity) mContext).showCustomDialog(mContext,
                            mContext.getResources().getString(R.string.ALERT),
                            mContext.getResources().getString(
                                    R.string.MSG_NOT_GETTING_RESPONSE),
                            mContext.getResources().getString(R.string.OK), "", "");
                }
            } catch (Exception e) {
                ((FMServiceInvoiceActivity) mContext).showCustomDialog(mContext,
                        mContext.getResources().getString(R.string.ALERT),
                        mContext.getResources().getString(
                                R.string.MSG_ERROR_OCCURRED),
                        mContext.getResources().getString(R.string.OK), "", "");
            }

        }

    }

    /**
     * Downloads the PDF at strings[0] into a file named strings[1] in a PDFs folder under
     * FileUtils' directory path, then reports the result with a dialog. It expects exactly two
     * string arguments.
     */
    private class DownloadJobCardFile extends
            AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((FMServiceInvoiceActivity) mContext)
                    .showloader(mContext.getResources().getString(
                            R.string.MSG_DOWNLOADING_PDF));
        }

        @Override
        protected Void doInBackground(String... strings) {
            String fileUrl = strings[0];
            String fileName = strings[1];

            // The target folder is created on every run; mkdirs simply returns false when it
            // already exists.
            String extStorageDirectory = FileUtils.getFileDirectoryPath(mContext);
            File folder = new File(extStorageDirectory, "Swaraj/PDFs");
            folder.mkdirs();
            File pdfFile = new File(folder, fileName);
            try {
                // An empty file is created before the download starts. A failure here is only
                // logged, and the download is still attempted.
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The download runs on a separate thread that this background method joins at once, so
            // doInBackground, and therefore onPostExecute, waits until downloadFile has finished.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    FMServiceInvoiceActivity.downloadFile(fileUrl,
                            pdfFile);
                }
            });
            thread.start();
            try {
                // If interrupted, the wait is abandoned and onPostExecute runs while the download
                // thread may still be writing.
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            ((FMServiceInvoiceActivity) mContext).hideloader();
            // The path is rebuilt from the filename field, not from the task argument. Both hold
            // the same name because the print dialog sets filename just before calling execute.
            String targetPdf = FileUtils
                    .getFileDirectoryPath(mContext);
            targetPdf = targetPdf + "/" + "Swaraj/PDFs/"
                    + filename.trim();

            // A zero length covers both an empty download and a missing file, because File.length
            // returns 0 for a file that does not exist. Either case shows the generic error alert
            // and stops.
            if (new File(targetPdf).length() == 0) {
                ((FMServiceInvoiceActivity) mContext).showCustomDialog(mContext,
                        mContext.getResources().getString(R.string.ALERT),
                        mContext.getResources().getString(
                                R.string.MSG_ERROR_OCCURRED),
                        mContext.getResources().getString(R.string.OK), "", "");
                return;
            }
            Uri uri = Uri.fromFile(new File(targetPdf));
            if (uri != null) {
                // Both options selected gives the sent-and-saved message; save only gives the
                // saved message. Both calls pass the file's Uri and a type tag.
                if (isPrintSave) {
                    showCustomSuccessDialog(
                            mContext,
                            mContext.getResources().getString(
                                    R.string.text_Alert),
                            mContext.getResources().getString(
                                    R.string.MSG_PDF_SENT_SAVED),
                            mContext.getResources().getString(
                                    R.string.text_Ok), "", "serinvoice",
                            uri);
                } else {
                    showCustomSuccessDialog(
                            mContext,
                            mContext.getResources().getString(
                                    R.string.text_Alert),
                            mContext.getResources().getString(
                                    R.string.MSG_PDF_SAVED),
                            mContext.getResources().getString(
                                    R.string.text_Ok), "", "viewpdf",
                            uri);
                }
            }
        }
    }

    /**
     * A non-cancelable message dialog with an OK button and a Cancel button, each shown only when
     * its label is non-empty. Both buttons only dismiss the dialog. The callers in this adapter
     * always pass a non-empty OK label and an empty Cancel label.
     */
    private void showCustomSuccessDialog(Context con, String Title,
                                         String descrition, String sBtnOk, String sBtnCancel,
                                         final String type, final Uri uri) {

        final Dialog dialog = new Dialog(con);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        tvTitle.setText(Title);

        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        tvDesc.setText(descrition);

        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);

        // An empty OK label hides the button. With both labels empty, the dialog would have no
        // control left to close it, since it is not cancelable.
        if (!sBtnOk.equalsIgnoreCase("")) {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(sBtnOk);
        } else {
            tvOk.setVisibility(View.GONE);
        }

        if (!sBtnCancel.equalsIgnoreCase("")) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(sBtnCancel);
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
     * Stage picker for a proforma row, opened from the edit icon. The first stage is hidden, so
     * the user can only reopen invoice generation or go to job card closing; each choice dismisses
     * the dialog before starting the next screen.
     */
    public void showStagesJobCardDialog(final TractorDo tractorDo) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.jobcard_edit_dialog);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);

        LinearLayout llStage1 = (LinearLayout) dialog.findViewById(R.id.llStage1);
        LinearLayout llStage2 = (LinearLayout) dialog.findViewById(R.id.llStage2);
        LinearLayout llJobCardClose = (LinearLayout) dialog.findViewById(R.id.llJobCardClose);
        View vStage1 = dialog.findViewById(R.id.vStage1);
        View vStage2 = dialog.findViewById(R.id.vStage2);
        ImageView ivStage1Select = (ImageView) dialog.findViewById(R.id.ivStage1Select);
        ImageView ivStage2Select = (ImageView) dialog.findViewById(R.id.ivStage2Select);
        ImageView ivCloseSelect = (ImageView) dialog.findViewById(R.id.ivCloseSelect);

        TextView tvStage2Text = (TextView) dialog.findViewById(R.id.tvStage2Text);
        // The second stage's label is replaced with the proforma text.
        tvStage2Text.setText(mContext.getResources().getString(R.string.text_performa));

        llClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Stage 1 and its divider are hidden, and stage 2, its divider and the close option are
        // shown, so only two choices are visible.
        llStage1.setVisibility(View.GONE);
        vStage1.setVisibility(View.GONE);
        llStage2.setVisibility(View.VISIBLE);
        vStage2.setVisibility(View.VISIBLE);
        llJobCardClose.setVisibility(View.VISIBLE);

        llStage2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The check icon is set just before the dialog is dismissed, so it is visible only
                // briefly.
                ivStage2Select.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check));
                dialog.dismiss();
                Intent intentEdit = new Intent(mContext, FMServiceInvoiceGenerationActivity.class);
                intentEdit.putExtra("object", (Serializable) tractorDo);
                intentEdit.putExtra(Extras.SELECTED_DATE_From.name(),
                        ((FMServiceInvoiceActivity) mContext).tvFromDate.getText().toString().trim());
                intentEdit.putExtra(Extras.SELECTED_DATE_To.name(),
                        ((FMServiceInvoiceActivity) mContext).tvToDate.getText().toString().trim());
                // This dialog is reached only from mode 2, where the edit icon can be visible, so
                // here the generation screen receives isEdit true.
                if(mFrom==2)
                    intentEdit.putExtra("isEdit",true);
                mContext.startActivity(intentEdit);

            }
        });

        llJobCardClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ivCloseSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check));
                dialog.dismiss();
                Intent intentCloseJC =  new Intent(mContext, FMServiceJobCardDetailActivity.class);
                intentCloseJC.putExtra(Extras.JOB_CARD_TYPE.name(),"C");


                // The row is converted into a ServiceJobCardModel and passed to the detail screen
                // together with job card type "C".
                ServiceJobCardModel serviceJobCardModel = changeModel(tractorDo);
                Intent intent =  new Intent(mContext, FMServiceJobCardDetailActivity.class);
                intent.putExtra(Extras.JOB_CARD.name(), serviceJobCardModel);
                intent.putExtra(Extras.JOB_CARD_TYPE.name(),"C");
                mContext.startActivity(intent);

            }
        });

        dialog.show();
    }

    /**
     * Copies a TractorDo into a new ServiceJobCardModel, widening ids to long and turning several
     * numeric fields into strings. Its jobs, parts, mechanic ids and complaints are copied into
     * new lists, and the check list comes from ServiceManagerDA rather than from the row.
     */
    private ServiceJobCardModel changeModel(TractorDo pendingJobCardsDO) {
        ServiceJobCardModel serviceJobCardModel = new ServiceJobCardModel();
        serviceJobCardModel.setJobCardId((long) pendingJobCardsDO.JobCardId);
        serviceJobCardModel.setJobCardNo(pendingJobCardsDO.JobCardNumber);
        serviceJobCardModel.setJobTypeID((long) pendingJobCardsDO.JobTypeId);
        serviceJobCardModel.setServiceTypeID((long) pendingJobCardsDO.ServiceTypeId);
        // The sub type id is passed through validateIntValue before parsing, and Long.parseLong
        // throws if the returned text is not a valid number.
        serviceJobCardModel.setServiceSubTypeID(Long.parseLong(Utilities.getInstance(mContext).validateIntValue(
                pendingJobCardsDO.ServiceSubTypeId)));
        serviceJobCardModel.setServiceClassID((long) pendingJobCardsDO.ServiceClassifId);
        serviceJobCardModel.setIsInside(pendingJobCardsDO.InSideWorkShop);
        serviceJobCardModel.setBranchId((long) pendingJobCardsDO.BranchId);
        serviceJobCardModel.setStage(pendingJobCardsDO.Stage);
        serviceJobCardModel.setCustomerId((long) pendingJobCardsDO.CustomerId);
        serviceJobCardModel.setCustomerName(pendingJobCardsDO.CustomerName);
        serviceJobCardModel.setFatherName(pendingJobCardsDO.FatherName);
        serviceJobCardModel.setDistrict(pendingJobCardsDO.DistrictName);
        serviceJobCardModel.setTehsil(pendingJobCardsDO.TehsilName);
        serviceJobCardModel.setVillage(pendingJobCardsDO.VillageName);
        serviceJobCardModel.setCustomerAddress(pendingJobCardsDO.CustomerAddress);
        serviceJobCardModel.setDistrictId((long)pendingJobCardsDO.DistrictId);
        serviceJobCardModel.setTehsilId((long)pendingJobCardsDO.TehsilId);
        serviceJobCardModel.setVillageId((long)pendingJobCardsDO.VillageId);
        serviceJobCardModel.setJobCardDate(pendingJobCardsDO.JobCardDate);
        serviceJobCardModel.setJobCardCloseDate(pendingJobCardsDO.JobCardCloseDate);
        serviceJobCardModel.setExpectedDeliveryDate(pendingJobCardsDO.JobCardExDelDate);

        serviceJobCardModel.setChasisNo(pendingJobCardsDO.ChasisNo);
        serviceJobCardModel.setEngineNo(pendingJobCardsDO.EngineNo);
        serviceJobCardModel.setTractorRegistrationNo(pendingJobCardsDO.TractorRegistrationNo);
        serviceJobCardModel.setModelNo(pendingJobCardsDO.ModelNo);
        serviceJobCardModel.setModelName(pendingJobCardsDO.ModelName);
        serviceJobCardModel.setModelImage(pendingJobCardsDO.ImageUrl);
        serviceJobCardModel.setCustomerMobileNo(pendingJobCardsDO.CustomerMobileNo);
        serviceJobCardModel.setHoursDriven(pendingJobCardsDO.HoursDriven);

        // These numeric ids and amounts are stored as their decimal strings; for example, an
        // InstallHours of 250 becomes "250".
        serviceJobCardModel.setInstallHours(String.valueOf(pendingJobCardsDO.InstallHours));
        serviceJobCardModel.setMechanicId1(String.valueOf(pendingJobCardsDO.MechanicId1));
        serviceJobCardModel.setMechanicId2(String.valueOf(pendingJobCardsDO.MechanicId2));
        serviceJobCardModel.setBayId(String.valueOf(pendingJobCardsDO.BayNumber));
        serviceJobCardModel.setFrLh(Integer.parseInt(Utilities.getInstance(mContext).validateIntValue(pendingJobCardsDO.FrLH)));
        serviceJobCardModel.setFrRh(Integer.parseInt(Utilities.getInstance(mContext).validateIntValue(pendingJobCardsDO.FrRH)));
        serviceJobCardModel.setRrLh(Integer.parseInt(Utilities.getInstance(mContext).validateIntValue(pendingJobCardsDO.RrLH)));
        serviceJobCardModel.setRrRh(Integer.parseInt(Utilities.getInstance(mContext).validateIntValue(pendingJobCardsDO.RrRH)));
        serviceJobCardModel.setBatteryVoltage(pendingJobCardsDO.Voltage);
        serviceJobCardModel.setFailureDate(pendingJobCardsDO.FailureDate);
        serviceJobCardModel.setFailureHours(pendingJobCardsDO.FailureHours);
        serviceJobCardModel.setOperationFailureId(String.valueOf(pendingJobCardsDO.OperationFailureId));
        serviceJobCardModel.setFuelLevel(String.valueOf(pendingJobCardsDO.FuelId));
        serviceJobCardModel.setEstimatedCost(String.valueOf(pendingJobCardsDO.TotalEstimatedCost));
        serviceJobCardModel.setAdditionalComments(pendingJobCardsDO.AdditionalComments);
        serviceJobCardModel.setTractorPurchaseDate(pendingJobCardsDO.TractorPurchaseDate);
        serviceJobCardModel.setLastServiceDate(pendingJobCardsDO.LastServiceDate);
        serviceJobCardModel.setLastServiceHours(pendingJobCardsDO.LastServiceHours);
        serviceJobCardModel.setNextDueDate(pendingJobCardsDO.ServiceDueDate);
        serviceJobCardModel.setNextDueHours(pendingJobCardsDO.ServiceDueHours);
        serviceJobCardModel.setNextDueDate(pendingJobCardsDO.ServiceDueDate);
        serviceJobCardModel.setNextDueHours(pendingJobCardsDO.ServiceDueHours);
        serviceJobCardModel.setTractorPurchaseDate(pendingJobCardsDO.TractorPurchaseDate);

        serviceJobCardModel.setCellGravity1(pendingJobCardsDO.CSG1);
        serviceJobCardModel.setCellGravity2(pendingJobCardsDO.CSG2);
        serviceJobCardModel.setCellGravity3(pendingJobCardsDO.CSG3);
        serviceJobCardModel.setCellGravity4(pendingJobCardsDO.CSG4);
        serviceJobCardModel.setCellGravity5(pendingJobCardsDO.CSG5);
        serviceJobCardModel.setCellGravity6(pendingJobCardsDO.CSG6);

        // The four tyre values are set again, this time through validateLongValue on their string
        // forms. Because these calls come last, these are the values the model keeps.
        serviceJobCardModel.setFrRh(Integer.parseInt(utilities.validateLongValue(String.valueOf(pendingJobCardsDO.FrRH))));
        serviceJobCardModel.setFrLh(Integer.parseInt(utilities.validateLongValue(String.valueOf(pendingJobCardsDO.FrLH))));
        serviceJobCardModel.setRrRh(Integer.parseInt(utilities.validateLongValue(String.valueOf(pendingJobCardsDO.RrRH))));
        serviceJobCardModel.setRrLh(Integer.parseInt(utilities.validateLongValue(String.valueOf(pendingJobCardsDO.RrLH))));
        serviceJobCardModel.setStateId(Long.valueOf(Utilities.getInstance(mContext).validateIntValue(pendingJobCardsDO.StateId)));
        serviceJobCardModel.setState(pendingJobCardsDO.State);

        // Each job is copied field by field into a new ServiceJobsModel in the same order, so the
        // job list keeps the row's job order.
        ArrayList<ServiceJobsModel> listJobs = new ArrayList<ServiceJobsModel>();
        for (int j = 0; j < pendingJobCardsDO.arrAllJobs.size(); j++) {
            ServiceJobsModel serviceJobsModel = new ServiceJobsModel();
            serviceJobsModel.setJobId(pendingJobCardsDO.arrAllJobs.get(j).JobId);
            serviceJobsModel.setOperationCodeID(String.valueOf(pendingJobCardsDO.arrAllJobs.get(j).OperationCodeId));
            serviceJobsModel.setOperationCode(pendingJobCardsDO.arrAllJobs.get(j).OperationCode);
            serviceJobsModel.setOperationCodeName(pendingJobCardsDO.arrAllJobs.get(j).OperationCodeName);
            serviceJobsModel.setJobDescriptionID(String.valueOf(pendingJobCardsDO.arrAllJobs.get(j).JobDescriptionId));
            serviceJobsModel.setJobDescription(pendingJobCardsDO.arrAllJobs.get(j).JobDescription);
            // "Y" and "N" (any case) set the sublet flag. Any other value leaves the model's
            // default untouched, and a null IsSublet throws.
            if (pendingJobCardsDO.arrAllJobs.get(j).IsSublet.equalsIgnoreCase
                    ("Y")) {
                serviceJobsModel.setSublet(true);
            } else if (pendingJobCardsDO.arrAllJobs.get(j).IsSublet.equalsIgnoreCase
                    ("N")) {
                serviceJobsModel.setSublet(false);
            }
            serviceJobsModel.setSubletID(String.valueOf(pendingJobCardsDO.arrAllJobs.get(j).SubletId));
            serviceJobsModel.setSubletName(pendingJobCardsDO.arrAllJobs.get(j).SubletName);
            // Handled like the sublet flag: "N" and "Y" set it, any other value leaves the
            // default.
            if (pendingJobCardsDO.arrAllJobs.get(j).IsOERelated.equalsIgnoreCase("N")) {
                serviceJobsModel.setOERelated(false);
            } else if (pendingJobCardsDO.arrAllJobs.get(j).IsOERelated.equalsIgnoreCase("Y")) {
                serviceJobsModel.setOERelated(true);
            }

            serviceJobsModel.setOEItemTypeID(String.valueOf(pendingJobCardsDO.arrAllJobs.get(j).IsOEItemTypeId));
            serviceJobsModel.setMakeID(String.valueOf(pendingJobCardsDO.arrAllJobs.get(j).MakeId));
            serviceJobsModel.setDescription(pendingJobCardsDO.arrAllJobs.get(j).Description);
            serviceJobsModel.setSerialNumber(pendingJobCardsDO.arrAllJobs.get(j).SerialNumber);
            listJobs.add(serviceJobsModel);
        }
        serviceJobCardModel.setListJobs(listJobs);
        // The mechanic ids are copied into a new list only when the row has at least one.
        // Otherwise the model keeps whatever list it starts with.
        if (pendingJobCardsDO.getArrMechanicListIds() != null && pendingJobCardsDO.getArrMechanicListIds().size() > 0) {
            ArrayList<ItemDO> listMachenicIds = new ArrayList<ItemDO>();
            listMachenicIds.addAll(pendingJobCardsDO.getArrMechanicListIds());
            serviceJobCardModel.setArrMechanicListIds(listMachenicIds);
        }

        // Each spare part becomes a JobCardPartsModel. Stock units are stored as a string, and the
        // part's Code fills part number, code and name alike.
        ArrayList<JobCardPartsModel> listJobPart = new ArrayList<JobCardPartsModel>();

        for (int j = 0; j < pendingJobCardsDO.arrSparesDos.size(); j++) {
            JobCardPartsModel jobCardPartsModel = new JobCardPartsModel();

            jobCardPartsModel.setJobcardPartDtlId(pendingJobCardsDO.arrSparesDos.get(j).JobcardPartDtlId);
            jobCardPartsModel.setPartNo(pendingJobCardsDO.arrSparesDos.get(j).Code);
            jobCardPartsModel.setSparePartId(pendingJobCardsDO.arrSparesDos.get(j).SparePartId);
            jobCardPartsModel.setIsState(pendingJobCardsDO.arrSparesDos.get(j).IsState);
            jobCardPartsModel.setQTY(pendingJobCardsDO.arrSparesDos.get(j).QTY);
            jobCardPartsModel.setPartDesc(pendingJobCardsDO.arrSparesDos
                    .get(j).PartDescription);
            jobCardPartsModel.setCode(pendingJobCardsDO.arrSparesDos
                    .get(j).Code);
            jobCardPartsModel.setName(pendingJobCardsDO.arrSparesDos
                    .get(j).Code);
            jobCardPartsModel.setMRP(pendingJobCardsDO.arrSparesDos.get(j).MRP);
            jobCardPartsModel.setSellingPrice(pendingJobCardsDO.arrSparesDos.get(j).SellingPrice);
            jobCardPartsModel.setHSNCode(pendingJobCardsDO.arrSparesDos.get(j).HSNCode);
            jobCardPartsModel.setStock(String.valueOf(pendingJobCardsDO.arrSparesDos.get(j).StockUnits));
            jobCardPartsModel.setMinOrderQty(pendingJobCardsDO.arrSparesDos.get(j).MinOrderQty);

            listJobPart.add(jobCardPartsModel);
        }
        serviceJobCardModel.setListJobCardsParts(listJobPart);

        ServiceManagerDA serviceManagerDA = new ServiceManagerDA();
        // The check list is not taken from the row; it is loaded through
        // ServiceManagerDA.getAllGeneralCheckListsNew.
        serviceJobCardModel.setArrCheckListIds(serviceManagerDA.getAllGeneralCheckListsNew());

        ArrayList<ComplaintModel> arrListCustComp = new ArrayList<>();
        // The complaint list is set only when the row has at least one complaint. A null or empty
        // list leaves the model's complaint list unset.
        if(pendingJobCardsDO.arrCustomerComplaint != null && pendingJobCardsDO.arrCustomerComplaint.size()>0) {
            for (int i = 0; i < pendingJobCardsDO.arrCustomerComplaint.size(); i++) {

                ComplaintModel complaintModel = new ComplaintModel();
                complaintModel.setJobCardComplaintID(pendingJobCardsDO.arrCustomerComplaint.get(i)
                        .getJobCardComplaintID());
                complaintModel.setCustomerComplaint(pendingJobCardsDO.arrCustomerComplaint.get(i)
                        .IsCustomerComplaint);
                complaintModel.setAggregateID(pendingJobCardsDO.arrCustomerComplaint.get(i)
                        .getAggregateID());
                complaintModel.setAggregateName(pendingJobCardsDO.arrCustomerComplaint.get(i)
                        .getAggregateName());
                complaintModel.setRepeatComplaint(pendingJobCardsDO.arrCustomerComplaint.get(i)
                        .isRepeatComplaint());
                complaintModel.setComplaintID(pendingJobCardsDO.arrCustomerComplaint.get(i)
                        .getComplaintID());
                complaintModel.setComplaintName(pendingJobCardsDO.arrCustomerComplaint.get(i)
                        .getComplaintName());


                // The observation is copied only when present. In that case the actual complaint
                // must also be non-null; its id and name are copied from it.
                if (pendingJobCardsDO.arrCustomerComplaint.get(i).getSelectedObservation() != null) {

                    ObservationModel selectedObservation = new ObservationModel();
                    selectedObservation.setJobCardObservationID(pendingJobCardsDO.arrCustomerComplaint.get(i)
                            .getSelectedObservation().getJobCardObservationID());
                    selectedObservation.setObservationName(pendingJobCardsDO.arrCustomerComplaint.get(i)
                            .getSelectedObservation().getObservationName());
                    selectedObservation.setObservationID(pendingJobCardsDO.arrCustomerComplaint.get(i)
                            .getSelectedObservation().getObservationID());
                    selectedObservation.setActualComplaintID(pendingJobCardsDO.arrCustomerComplaint.get(i)
                            .getSelectedObservation().getActualComplaintID());
                    selectedObservation.setRemarks(pendingJobCardsDO.arrCustomerComplaint.get(i)
                            .getSelectedObservation().getRemarks());

                    ActualComplaintModel actualComplaintModel = new ActualComplaintModel();
                    actualComplaintModel.setActualComplaintID(pendingJobCardsDO.arrCustomerComplaint.get(i)
                            .getSelectedActualComplaint().getActualComplaintID());
                    actualComplaintModel.setActualComplaintName(pendingJobCardsDO.arrCustomerComplaint.get(i)
                            .getSelectedActualComplaint().getActualComplaintName());

                    complaintModel.setSelectedActualComplaint(actualComplaintModel);
                    complaintModel.setSelectedObservation(selectedObservation);
                }
                // Every complaint is added, whether or not it carried a selected observation.
                arrListCustComp.add(complaintModel);
            }
            serviceJobCardModel.setListCustomerComplaint(arrListCustComp);
        }


        // The returned model shares no list objects with the row, but the elements of the mechanic
        // id list are the same ItemDO objects.
        return serviceJobCardModel;
    }

    @Override
    public Filter getFilter() {
        // A single filter is created on first use and reused, so every search runs through the
        // same ServiceInvoiceFilter instance.
        if(invoiceFilter == null)
            invoiceFilter = new ServiceInvoiceFilter();
        return invoiceFilter;
    }

    @Override
    public long getItemId(int i) {
        // The item id is the current position, so ids change as soon as filtering reorders or
        // removes rows.
        return i;
    }

    /**
     * Case-insensitive substring search over bufferlist. In mode 2 the invoice number is also
     * searched; in other modes only chassis number, customer name, job card number and village
     * are. A null value in any searched field throws.
     */
    private class ServiceInvoiceFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // A null or empty query returns bufferlist itself, which restores the full list.
            if (constraint != null && constraint.length() > 0) {

                // Matching rows are collected in bufferlist order, so filtered results keep the
                // original ordering.
                List<TractorDo> filterList = new ArrayList<TractorDo>();

                for (int i = 0; i < bufferlist.size(); i++) {

                    TractorDo lead = bufferlist.get(i);

                    // For example, the query "inv" matches a row whose InvoiceNumber contains
                    // "INV" only in mode 2; in other modes the same row matches only through
                    // another field.
                    if(mFrom == 2)
                    {
                        if (lead.ChasisNo.toLowerCase().contains(constraint.toString().toLowerCase()) ||
                                lead.CustomerName.toLowerCase().contains(constraint.toString().toLowerCase()) ||
                                lead.InvoiceNumber.toLowerCase().contains(constraint.toString().toLowerCase()) ||
                                lead.JobCardNumber.toLowerCase().contains(constraint.toString().toLowerCase()) ||
                                lead.VillageName.toLowerCase().contains(constraint.toString().toLowerCase()))
                            filterList.add(lead);
                    }else {
                        if (lead.ChasisNo.toLowerCase().contains(constraint.toString().toLowerCase()) ||
                                lead.CustomerName.toLowerCase().contains(constraint.toString().toLowerCase()) ||
                                lead.JobCardNumber.toLowerCase().contains(constraint.toString().toLowerCase()) ||
                                lead.VillageName.toLowerCase().contains(constraint.toString().toLowerCase()))
                            filterList.add(lead);
                    }

                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = bufferlist.size();
                results.values = bufferlist;
            }
            return results;
        }

        /**
         * Runs on the UI thread. It replaces arrLeadsDO with the result, passes the new row count
         * to the activity, and redraws the list. The cast expects results.values to be an
         * ArrayList.
         */
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            arrLeadsDO = (ArrayList<TractorDo>) filterResults.values;
            ((FMServiceInvoiceActivity)mContext).onFilterChange(arrLeadsDO.size());
            // A full data-set change is announced because the result can differ from the previous
            // list in any way.
            notifyDataSetChanged();
        }
    }

    /**
     * Caches every view of one row so binding avoids repeated lookups. Views that a mode does not
     * use are still looked up and then hidden during binding.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivCall;
        LinearLayout llInvoiceNo,llInvoiceAmount;
        TextView tvheaderServiceType, tvSalesmanName, tvLeadLocation, tvJobCardDate, tvJobCardNo,
                tvChassisNo, tvModel,tvInvoiceNo,tvInvoiceDate,tvInvoiceAmount,tvServiceType,tvInvoiceType;
        LinearLayout llToggleLead;
        ImageView ivPrint,ivEdit;
        TextView tvTitleChassis;


        public MyViewHolder(View itemView) {
            super(itemView);

            // These lookups use the adapter's convertView field, which holds the row just inflated
            // in onCreateViewHolder, so a holder must only be constructed right after that
            // inflation.
            ivCall = (ImageView) convertView.findViewById(R.id.ivCall);
            llInvoiceNo = (LinearLayout) convertView.findViewById(R.id.llInvoiceNo);
            llInvoiceAmount = (LinearLayout) convertView.findViewById(R.id.llInvoiceAmount);
            tvheaderServiceType = (TextView) convertView
                    .findViewById(R.id.tvheaderServiceType);
            tvSalesmanName = (TextView) convertView
                    .findViewById(R.id.tvSalesmanName);
            tvLeadLocation = (TextView) convertView
                    .findViewById(R.id.tvLeadLocation);
            tvJobCardDate = (TextView) convertView
                    .findViewById(R.id.tvJobCardDate);
            tvJobCardNo = (TextView) convertView
                    .findViewById(R.id.tvJobCardNo);
            tvChassisNo =  (TextView) convertView
                    .findViewById(R.id.tvChassisNo);
            tvModel = (TextView) convertView
                    .findViewById(R.id.tvModel);
            tvInvoiceNo = (TextView) convertView
                    .findViewById(R.id.tvInvoiceNo);
            tvInvoiceDate = (TextView) convertView
                    .findViewById(R.id.tvInvoiceDate);
            tvInvoiceAmount = (TextView) convertView
                    .findViewById(R.id.tvInvoiceAmount);
            tvServiceType = (TextView) convertView
                    .findViewById(R.id.tvServiceType);
            tvInvoiceType = (TextView) convertView
                    .findViewById(R.id.tvInvoiceType);
            llToggleLead = (LinearLayout) convertView
                    .findViewById(R.id.llToggleLead);
            ivPrint = (ImageView) convertView.findViewById(R.id.ivPrint);
            ivEdit = (ImageView) convertView.findViewById(R.id.ivEdit);
            tvTitleChassis = (TextView) convertView
                    .findViewById(R.id.tvTitleChassis);
        }
    }

}
