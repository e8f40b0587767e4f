/*
 * Shows one placed spare-parts order that arrives through the intent, lists its parts read-only
 * with item, quantity and amount totals, and lets the user email the receipt, save it as a PDF, or
 * both. Tapping print runs GetPDF, which posts the order and user ids; a reply whose Type begins
 * with $200 stores the returned URL in download_file_url and opens the option dialog. The dialog's
 * submit sets printEmail, then either asks CommonBL to email the receipt, with the answer arriving
 * in dataRetreived, or starts DownloadFile directly. download_file_url, filename and printEmail
 * are shared fields that these steps write and read in that order. A success dialog ends the flow
 * by finishing the screen.
 */
package com.velmera.swaraj.cdms.activities;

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
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.OrdersDo;
import com.velmera.swaraj.cdms.objects.SparesDo;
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
 * Builds its body in initialize inside the base layout's middle area, and acts as the DataListener
 * that CommonBL reports to, so the email reply arrives in dataRetreived.
 */
public class ConfirmedOrderDetailsActivity extends BaseActivity implements DataListener {

    private TextView tvOrderId, tvOrderType, tvOrderDate,tvPrint, tvOrderTitle,tvNoData, tvTotalItems, tvTotalQty, tvGrandTotal,tvTaxableAmount;

    private ListView lvOrders;

    /**
     * Print choices shown in the dialog. Submit reads index 0 as Send Email and index 1 as Save
     * PDF, so loadPrintOptions must keep that order. The isSelect flags persist between openings
     * because the same list is reused.
     */
    public ArrayList<DistrictsDO> arrPrintOpts;

    private RelativeLayout rlOrderDetails;

    /**
     * Running totals rebuilt from the order's parts in initialize. An order without parts leaves
     * the totals views untouched.
     */
    private int mTotalQty = 0;
    private double mGrandTotal = 0;
    private double mTaxableTotal = 0;

    private OrdersDo ordersDo;
    private CommonBL commonBL;
    private Preferences preferences;
    /**
     * filename is the last path segment of download_file_url. It is written just before each
     * DownloadFile starts and read back in that task's onPostExecute to rebuild the saved file's
     * path. download_file_url is set only by a $200 reply in GetPDF.
     */
    private String filename = "",download_file_url = "";
    /**
     * True only when both options were chosen. dataRetreived then continues from the email reply
     * into the PDF download, and DownloadFile's success text mentions both actions.
     */
    private boolean printEmail = false;
    /**
     * Value of the "From" extra, empty when absent. It picks the title and decides whether OK on
     * the success dialog returns to SparePartOrderingOptionsActivity or just finishes.
     */
    private String fromAdapter = "";

    @Override
    public void initialize() {

        // Switches the shared base header to the arrow variant and hides the menu, notification,
        // add and drawer controls for this screen.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_myorders));
        llFloatingMenu.setVisibility(View.GONE);
        ivNotification.setVisibility(View.GONE);
        ivNotificationArrow.setVisibility(View.VISIBLE);
        ivAddMore.setVisibility(View.GONE);
        setDrawerEnabled(false);

        // Inflated without a parent; its layout params are supplied when it is added to
        // llBaseMiddle at the end.
        rlOrderDetails = (RelativeLayout) inflater.inflate(R.layout.activity_confirmedorder_details, null);
        tvOrderId = (TextView) rlOrderDetails.findViewById(R.id.tvOrderId);
        tvOrderType = (TextView) rlOrderDetails.findViewById(R.id.tvOrderType);
        tvOrderDate = (TextView) rlOrderDetails.findViewById(R.id.tvOrderDate);
        tvPrint = (TextView) rlOrderDetails.findViewById(R.id.tvPrint);
        tvNoData = (TextView) rlOrderDetails.findViewById(R.id.tvNoData);
        tvTotalItems = (TextView) rlOrderDetails.findViewById(R.id.tvTotalItems);
        tvTotalQty = (TextView) rlOrderDetails.findViewById(R.id.tvTotalQty);
        tvGrandTotal = (TextView) rlOrderDetails.findViewById(R.id.tvGrandTotal);
        tvTaxableAmount = (TextView) rlOrderDetails.findViewById(R.id.tvTaxableAmount);
        tvOrderTitle= (TextView) rlOrderDetails.findViewById(R.id.tvOrderTitle);
        lvOrders = (ListView) rlOrderDetails.findViewById(R.id.lvOrders);

        // CommonBL gets this activity as both context and listener, which is how
        // SendSpareOrderEmail replies reach dataRetreived.
        commonBL = new CommonBL(this, this);
        preferences = new Preferences(this);

        // The list is created and filled once here; each later opening of the dialog reuses it.
        arrPrintOpts = new ArrayList<>();
        loadPrintOptions();

        // Without the object extra ordersDo stays null, and the header fields and list are left
        // unfilled.
        if (getIntent().hasExtra("object")) {
            ordersDo = (OrdersDo) getIntent().getExtras().get("object");
        }
        if (getIntent().hasExtra("From")) {
            fromAdapter = getIntent().getStringExtra("From");
        }
        // Empty or "Confirmed" in any case selects the confirmed title; any other value selects
        // the not-confirmed one.
        if (fromAdapter.equalsIgnoreCase("") || fromAdapter.equalsIgnoreCase("Confirmed")) {
            tvOrderTitle.setText(getResources().getString(R.string.text_Confirmed_Order_Part_Detail));
        }else{
            tvOrderTitle.setText(getResources().getString(R.string.text_not_Confirmed_Order_Part_Detail));
        }
        if (ordersDo != null) {

            tvOrderType.setText(" : " + ordersDo.OrderTypeName);
            tvOrderDate.setText(" : " + ordersDo.OrderDate);
            tvOrderId.setText(" : " + ordersDo.PurchaseOrderNo);

            // The adapter and totals are set only when the order has at least one part.
            if (ordersDo.arrSparesDos != null && ordersDo.arrSparesDos.size() > 0) {

                CartPartsAdapter cartPartsAdapter = new CartPartsAdapter(this, ordersDo.arrSparesDos);
                lvOrders.setAdapter(cartPartsAdapter);

                // Reset before summing. Each line adds QTY to mTotalQty, parses lineAmount into
                // mTaxableTotal and parses TaxableValue into mGrandTotal. Example: parts with QTY
                // 2 and 3 and lineAmount "100.5" and "200" give mTotalQty 5 and mTaxableTotal
                // 300.5. A null or non-numeric amount makes Double.parseDouble throw out of
                // initialize.
                mTotalQty = 0;
                mGrandTotal = 0;
                mTaxableTotal = 0;
                for (int i = 0; i < ordersDo.arrSparesDos.size(); i++) {
                    mTotalQty += ordersDo.arrSparesDos.get(i).QTY;
                    mTaxableTotal += Double.parseDouble(ordersDo.arrSparesDos.get(i).lineAmount);
                    mGrandTotal += Double.parseDouble(ordersDo.arrSparesDos.get(i).TaxableValue);
                }

                tvTotalItems.setText("" + ordersDo.arrSparesDos.size());
                tvTotalQty.setText("" + mTotalQty);
                // The grand total shown is the order's own GrandTotal string, parsed and passed to
                // roundDoubleValue with 0. The taxable figure shown is the summed lineAmount
                // total.
                tvGrandTotal.setText("" + StringUtils.roundDoubleValue(Double.parseDouble(ordersDo.GrandTotal),0));
                tvTaxableAmount.setText(String.valueOf(StringUtils.roundDoubleValue(mTaxableTotal, 0)));
            }
        }

        tvPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network check comes before GetPDF starts. Without a connection only the
                // no-internet dialog appears and no loader is shown.
                if (NetworkUtility.isNetworkConnectionAvailable(ConfirmedOrderDetailsActivity.this)) {
                    // executeOnExecutor exists only from Honeycomb. Using the thread pool lets the
                    // task run alongside other AsyncTasks instead of queueing behind them.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new GetPDF(ordersDo.OrderId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    } else {
                        new GetPDF(ordersDo.OrderId).execute();
                    }
                } else {
                    showNoInternetDialog();
                }
            }
        });
        // Attached last, after the views are filled and the listener is set.
        llBaseMiddle.addView(rlOrderDetails, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds the two fixed choices. The submit handler tests their positions, not their Id or
     * Code.
     */
    private void loadPrintOptions() {
        arrPrintOpts.clear();
        DistrictsDO ddo = new DistrictsDO();
        ddo.Id = 1;
        ddo.Code = "1";
        ddo.Name = "Send Email";
        arrPrintOpts.add(ddo);

        DistrictsDO ddo1 = new DistrictsDO();
        ddo1.Id = 2;
        ddo1.Code = "2";
        ddo1.Name = "Save PDF";
        arrPrintOpts.add(ddo1);
    }

    /**
     * Opens a non-cancelable, full-width picker over the given options; only the close row or a
     * submit with a choice dismisses it. orderId is turned into an int by StringUtils.getInt for
     * the email request.
     */
    public void showPrintDialog(ArrayList<DistrictsDO> arrPrintsDO, String orderId) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsubmit);
        // Copies the dialog window's current attributes, widens them to full width with wrapped
        // height, and applies them back.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        final LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        final ListView lvItemsSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        final TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);
        final DistrictsAdapter districtsAdapter = new DistrictsAdapter(this, arrPrintsDO);
        lvItemsSearch.setAdapter(districtsAdapter);
        tvTitle.setText(getResources().getString(R.string.text_selectprintoptions));
        tvSubmit.setVisibility(View.VISIBLE);

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        lvItemsSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Each tap toggles that option's isSelect, so both can be on at once. The adapter
                // is then refreshed so the rows redraw their selection.
                if (arrPrintsDO.get(i).isSelect)
                    arrPrintsDO.get(i).isSelect = false;
                else
                    arrPrintsDO.get(i).isSelect = true;

                districtsAdapter.notifyDataSetChanged();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both-selected is tested first. Both: email, then PDF via dataRetreived, with
                // printEmail true. Email only: email with printEmail false. PDF only: download at
                // once. None: an alert, and the picker stays open.
                if (arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect) {
                    printEmail = true;
                    // The loader is shown only if SendSpareOrderEmail returns true; the dialog is
                    // dismissed either way. dataRetreived or DownloadFile hides the loader later.
                    if (commonBL.SendSpareOrderEmail(StringUtils.getInt(orderId),
                            preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                        showloader(getString(R.string.MSG_SENDING_RECEIPT_TO_DEALER));
                    }
                    dialog.dismiss();
                } else if (arrPrintsDO.get(0).isSelect) {
                    printEmail = false;
                    if (commonBL.SendSpareOrderEmail(StringUtils.getInt(orderId),
                            preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                        showloader(getString(R.string.MSG_SENDING_RECEIPT_TO_DEALER));
                    }
                    dialog.dismiss();
                } else if (arrPrintsDO.get(1).isSelect) {
                    printEmail = false;
                    //Save PDF
                    String[] f_url = download_file_url.split("/");
                    // Example: a URL ending in "/Receipts/PO_12.pdf" gives filename "PO_12.pdf".
                    filename = f_url[f_url.length - 1];
                    if (NetworkUtility.isNetworkConnectionAvailable(ConfirmedOrderDetailsActivity.this)) {
                        // Passes the URL and the trimmed name. onPostExecute rebuilds the path
                        // from the filename field, so that field must not change while the task
                        // runs.
                        new DownloadFile().execute(download_file_url, filename.trim());
                    } else {
                        showNoInternetDialog();
                    }
                    dialog.dismiss();
                } else {
                    // Shown without dismissing the picker, so the user can choose again.
                    showCustomDialog(ConfirmedOrderDetailsActivity.this, getResources().getString(R.string.text_Alert),
                            "Please select atleast one Option",
                            getResources().getString(R.string.text_Ok),
                            "", "");
                }
            }
        });
        dialog.show();
    }

    @Override
    public void dataRetreived(Response response) {
        // Base handling runs first. This screen then reacts only to the email reply; other methods
        // pass through the switch unchanged.
        super.dataRetreived(response);

        switch (response.method) {
            case WS_GET_SPAREORDER_EMAIL:
                if (!response.isError) {
                    // With both options chosen, the loader stays up and the PDF download continues
                    // from here; DownloadFile's onPostExecute hides the loader. Without a network
                    // the loader is hidden here instead.
                    if (printEmail) {
                        String[] f_url = download_file_url.split("/");
                        filename = f_url[f_url.length - 1];
                        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
                            new DownloadFile().execute(download_file_url, filename.trim());
                        } else {
                            hideloader();
                            showNoInternetDialog();
                        }
                    } else {
                        // Email-only success ends with a plain alert rather than the success
                        // dialog, so the screen stays open.
                        hideloader();
                        showCustomDialog(this, getString(R.string.ALERT), "Order Receipt sent to Dealer",
                                getString(R.string.OK), "", "SaveSpareOrder");
                    }
                } else {
                    hideloader();
                    // The error payload is taken as the message text to show.
                    String error = (String) response.data;
                    showCustomDialog(this, getString(R.string.ALERT), error,
                            getString(R.string.OK), "", "SaveSpareOrder");
                }
                break;
        }
    }


    /**
     * Builds the final non-cancelable message dialog. An empty ok or cancel label hides that
     * button; both callers pass an empty cancel, so only OK appears.
     */
    private void showCustomSuccessDialog(final Context context, String title, String desc, String ok, String cancel, final String screenTag, final Uri uri) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        ((TextView) dialog.findViewById(R.id.tvTitle)).setText(title);
        ((TextView) dialog.findViewById(R.id.tvDesc)).setText(desc);

        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
        if (!ok.equalsIgnoreCase("")) {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(ok);
        } else {
            tvOk.setVisibility(View.GONE);
        }
        if (!cancel.equalsIgnoreCase("")) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(cancel);
        } else {
            tvCancel.setVisibility(View.GONE);
        }

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // OK with no "From" extra returns to SparePartOrderingOptionsActivity, with
                // FLAG_ACTIVITY_CLEAR_TOP dropping the activities above it, then finishes. When a
                // "From" value was given it only finishes, returning to the caller.
                if (fromAdapter.equalsIgnoreCase("")) {
                    Intent intent = new Intent(ConfirmedOrderDetailsActivity.this, SparePartOrderingOptionsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }else {
                    finish();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Cancel always returns to SparePartOrderingOptionsActivity with the stack above
                // it cleared.
                Intent intent = new Intent(ConfirmedOrderDetailsActivity.this, SparePartOrderingOptionsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Downloads the receipt into Swaraj/PDFs under the app's file directory, then shows the
     * success dialog. It expects two arguments, the URL and then the file name.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {
            String fileUrl = strings[0];   // -> download URL
            String fileName = strings[1];  // -> file name

            String rootDir = FileUtils.getFileDirectoryPath(ConfirmedOrderDetailsActivity.this);  // -> file path
            File rootFile = new File(rootDir, "Swaraj/PDFs");
            // mkdirs creates any missing parent folders and leaves existing ones alone; its result
            // is not checked.
            rootFile.mkdirs();

            File pdfFile = new File(rootFile, fileName);

            try {
                // An empty file is created first. If that throws, the exception is only printed
                // and the download is still attempted.
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The download runs on this task's background thread, so onPostExecute follows it
            downloadFile(fileUrl, pdfFile);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Hides any loader left from the email step before the result dialog appears.
            hideloader();
            String rootDir = FileUtils.getFileDirectoryPath(ConfirmedOrderDetailsActivity.this);  // -> file path

            // Rebuilds the path from the filename field and the same folder used in
            // doInBackground; it has to match the file written there.
            File pdfFile = new File(rootDir + "/Swaraj/PDFs/" + filename.trim());
            Uri path = Uri.fromFile(pdfFile);
            if (path != null) {
                // printEmail picks the message: the combined email-and-PDF text or the plain
                // PDF-saved string. The folder named in the combined text is fixed wording, not
                // derived from rootDir.
                if (printEmail) {
                    showCustomSuccessDialog(ConfirmedOrderDetailsActivity.this, getResources().getString(R.string.text_Alert),
                            "Order receipt sent to dealer PDF saved in Download/Swaraj/PDFs folder",
                            getResources().getString(R.string.text_Ok), "", "SaveSpareOrder", path);
                } else {
                    showCustomSuccessDialog(ConfirmedOrderDetailsActivity.this, getResources().getString(R.string.text_Alert),
                            getString(R.string.MSG_PDF_SAVED),
                            getResources().getString(R.string.text_Ok), "", "SaveSpareOrder", path);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for request code 123, whatever its resultCode or data, returns to
        // SparePartOrderingOptionsActivity with the stack above it cleared, then ends this screen.
        if (requestCode == 123) {
            Intent intent = new Intent(ConfirmedOrderDetailsActivity.this, SparePartOrderingOptionsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Read-only list adapter over the order's parts; getItemId returns the position.
     */
    public class CartPartsAdapter extends BaseAdapter {

        private Context mContext;
        private ArrayList<SparesDo> arrSparesDoDO;
        private LayoutInflater inflater;

        public CartPartsAdapter(Context context, ArrayList<SparesDo> arrSparesDoDO) {
            this.arrSparesDoDO = arrSparesDoDO;
            this.mContext = context;
            inflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrSparesDoDO.size();
        }

        @Override
        public Object getItem(int i) {
            return arrSparesDoDO.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            // A fresh row is inflated on every call instead of reusing the recycled view, so each
            // row starts from the layout's defaults.
            view = inflater.inflate(R.layout.listitem_ordersummary, viewGroup, false);
            TextView tvPartNo = (TextView) view.findViewById(R.id.tvPartNo);
            TextView tvSupplierName = (TextView) view.findViewById(R.id.tvSupplierName);
            TextView tvPartDesc = (TextView) view.findViewById(R.id.tvPartDesc);
            TextView tvNdp = (TextView) view.findViewById(R.id.tvNdp);
            final TextView tvStockUnits = (TextView) view.findViewById(R.id.tvStockUnits);
            final TextView tvMOQ = (TextView) view.findViewById(R.id.tvMOQ);
            final TextView tvAddtoCart = (TextView) view.findViewById(R.id.tvAddtoCart);
            final TextView tvTotalAmount = (TextView) view.findViewById(R.id.tvTotalAmount);
            final ImageView ivDelete = (ImageView) view.findViewById(R.id.ivDelete);
            final ImageView ivPlus = (ImageView) view.findViewById(R.id.ivPlus);
            final ImageView ivMinus = (ImageView) view.findViewById(R.id.ivMinus);
            final EditText etQuantity = (EditText) view.findViewById(R.id.etQuantity);

            // Delete is hidden again at the end of the try once every field is set. If filling
            // throws, the exception is only printed and the row is returned as filled so far.
            ivDelete.setVisibility(View.VISIBLE);
            tvAddtoCart.setVisibility(View.GONE);

            try {
                tvPartNo.setText("Part No : " + arrSparesDoDO.get(position).PartNo);
                tvPartDesc.setText(arrSparesDoDO.get(position).PartDescription);
                tvNdp.setText(arrSparesDoDO.get(position).NDP);
                tvStockUnits.setText(arrSparesDoDO.get(position).StockUnits + " Units");
                tvMOQ.setText("" + arrSparesDoDO.get(position).MOQ);
                etQuantity.setText("" + arrSparesDoDO.get(position).QTY);
                tvTotalAmount.setText("" + arrSparesDoDO.get(position).lineAmount);

                // Plus, minus and the quantity field are disabled so quantities cannot be edited
                // here.
                ivDelete.setVisibility(View.GONE);
                ivPlus.setClickable(false);
                ivMinus.setClickable(false);
                etQuantity.setClickable(false);
                etQuantity.setEnabled(false);

            } catch (Exception e) {
                e.printStackTrace();
            }


            return view;
        }

        public class ViewHolder {
            TextView tvPartNo;
            TextView tvSupplierName;
            TextView tvDesc;
            TextView tvNdp;
            TextView tvStockUnits;
            TextView tvMOQ;
            TextView tvAddtoCart;
            TextView tvTotalAmount;
            EditText etQuantity;
            ImageView ivDelete;
            ImageView ivPlus;
            ImageView ivMinus;

        }
    }

    /**
     * Requests the receipt PDF for one order on a worker thread. Back on the UI thread, it opens
     * the print dialog or shows the server's message, depending on the reply's Type prefix.
     */
    class GetPDF extends AsyncTask<Void, Void, Void> {
        String orderId;
        String response;

        protected GetPDF(String orderId) {
            this.orderId = orderId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader(getString(R.string.LOADER_MSG_ORDER_RECEIPT_PDF));
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The request body is OrderId as passed, plus branch, dealer, company and user ids
            // from Preferences, each defaulting to 0 when unset.
            JSONObject jReqjr = new JSONObject();
            try {
                jReqjr.put("OrderId", orderId);
                jReqjr.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));
                jReqjr.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                jReqjr.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                jReqjr.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));

                // response first holds the JSON with quotes removed. The logging call below
                // reassigns it to the JSON with backslashes removed, and that value is what gets
                // posted. The HTTP reply then overwrites response again.
                response = jReqjr.toString().replace("\"", "");
                LogUtils.errorLog("Request", response=jReqjr.toString().replace("\\",""));
                LogUtils.errorLog("Pdf Response",
                        response = HttpRequst.getInsatnce().getJsonRegisterResponse(
                                ServiceURLs.getRequestedURL(ConfirmedOrderDetailsActivity.this, ServiceMethods.WS_GET_SPAREORDER_PDF),
                                response));
            } catch (Exception e) {
            }
            // Any exception is swallowed, leaving response at whatever was last assigned;
            // onPostExecute decides from that value.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            hideloader();
            try {
                // A null reply or "0" counts as no response. Otherwise the reply is parsed as
                // JSON; a parse failure or a missing Type lands in the catch with a generic error.
                if (response != null && !response.equals("0")) {
                    JSONObject object = new JSONObject(response);
                    // For a Type beginning with $200, Text holds the file URL. It is saved for
                    // both the email and save paths before the dialog opens.
                    if (object.getString("Type").startsWith("$200")) {
                        download_file_url = object.getString("Text");
                        if (arrPrintOpts.size() > 0) {
                            showPrintDialog(arrPrintOpts, orderId);
                        }
                    } else if (object.getString("Type").startsWith("$100")) {
                        // For $100 and $300, the message is the part of Type after the first '-'.
                        // For example, "$100-No data" shows "No data". Without a '-', indexOf
                        // gives -1, so the whole Type is shown. Any other prefix shows nothing.
                        response = object.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomDialog(ConfirmedOrderDetailsActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "");
                    } else if (object.getString("Type").startsWith("$300")) {
                        response = object.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomDialog(ConfirmedOrderDetailsActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "");
                    }
                } else {
                    showCustomDialog(ConfirmedOrderDetailsActivity.this, getString(R.string.ALERT), "Not Getting Response.", getString(R.string.OK), "", "");
                }
            } catch (Exception e) {
                showCustomDialog(ConfirmedOrderDetailsActivity.this, getString(R.string.ALERT),
                        "Error Occurred!",
                        getString(R.string.OK), "", "");
            }
        }
    }
}
