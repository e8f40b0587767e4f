/*
 * Shows one delivery challan passed in through the launching intent and lets the user e-mail it,
 * save it as a PDF, or both. initialize fills the screen from the challan, keeps only the plain
 * accessories in a list, and on a worker thread loads the matching lead to fill in a missing
 * address or Aadhar number. Tapping Print runs GetPDF to get the challan's PDF URL, then
 * showPrintDialog offers the two options built by loadPrintOptions. An e-mail request goes through
 * CommonBL and its result comes back in dataRetreived. A save request runs DownloadFile, whose
 * success dialog returns to SalesTermActivity. The steps share state through
 * deliveryChallanDO.PDFUrl, printEmail, download_file_url and filename, so each step relies on the
 * one before it having set these.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.DeliveryDetailsAccessoriesNewAdapter;
import com.velmera.swaraj.cdms.adapters.DistrictsAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.objects.AccessoriesDo;
import com.velmera.swaraj.cdms.objects.DeliveryChallanDO;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.viewcomponents.DividerItemDecoration;
import com.velmera.swaraj.cdms.webaccess.HttpRequst;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.velmera.swaraj.cdms.webaccess.ServiceMethods;
import com.velmera.swaraj.cdms.webaccess.ServiceURLs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

public class DeliveryDetailsActivity extends BaseActivity implements DataListener {

    /**
     * Root of the screen, inflated in initialize with no parent and attached to llBaseMiddle as
     * the last step there.
     */
    private RelativeLayout llDeliveryDetails;
    private LinearLayout llDynamicAccessories, llAccHeader;
    private View viewsales_allot, viewallot_delivery;
    private ImageView ivAllotment, ivDelivery;
    public CommonBL commonBL;

    /**
     * Lead id from the "npccId" extra; getInt gives 0 when that key is missing. Used only for the
     * lead lookup in initialize.
     */
    private int NpccId = 0;
    /**
     * Challan read from the "object" extra. Its PDFUrl is filled later by GetPDF or dataRetreived,
     * and the print dialog and downloads read it from there.
     */
    private DeliveryChallanDO deliveryChallanDO;
    private RecyclerView lvAccessories;
    /**
     * Holds the challan's own accessory list, not a copy, once initialize has assigned it.
     */
    private ArrayList<AccessoriesDo> arrAccessories = new ArrayList<AccessoriesDo>();
    /**
     * Subset of arrAccessories actually shown: machinery items and names carrying the brand prefix
     * are left out.
     */
    private ArrayList<AccessoriesDo> arrTempAccessories = new ArrayList<AccessoriesDo>();
    private LeadsDO leadsDO;
    /**
     * The two print choices, e-mail at index 0 and save PDF at index 1. The submit handler in
     * showPrintDialog reads them by these positions. Their isSelect flags stay on the same
     * objects, so a choice made in one print dialog is still ticked the next time it opens.
     */
    public ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<>();
    RecyclerView.LayoutManager rvLayoutManager;
    /**
     * Screen density factor, read from the display metrics in initialize.
     */
    private float pixel = 0;
    private TextView tvDelnumber, tvDelDate, tvCustomerName, tvMobileNumber, tvAddress, tvModelnumber, tvTractorColor,
            tvChasisnumber, tvEngineNumber, tvAadharNumber, tvProceed, tvPrint;

    /**
     * URL of the PDF to save, copied from deliveryChallanDO.PDFUrl when a save is requested.
     */
    private String download_file_url = "";
    /**
     * Last path segment of download_file_url. DownloadFile.onPostExecute rebuilds the saved file's
     * path from it, so it must be set before that task runs.
     */
    private String filename;
    /**
     * True only when both e-mail and save were picked. It makes the e-mail success path start a
     * download and picks the combined success message.
     */
    private boolean printEmail = false;
    /**
     * 1024 * 1024 = 1,048,576 bytes.
     */
    private static final int MEGABYTE = (1024 * 1024);
    /*Swaraj fm*/
    LinearLayout llFMDetails;
    TextView txtSrnumber, txtFMnumber, txtFMColor;
    boolean isMachineryAvailable = false;

    /**
     * Builds the screen in a fixed order: find views, fill them from the challan, start background
     * work, wire the buttons, and finally attach the layout. When the "object" extra is missing,
     * the detail views keep their layout contents, but print options and click handlers are still
     * set up.
     */
    @Override
    public void initialize() {
        // Swaps the base header for the arrow header with a back arrow, so llBack below is the
        // visible way back.
        llFloatingMenu.setVisibility(View.GONE);
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText("New Sales Term");
        pixel = getResources().getDisplayMetrics().density;

        llDeliveryDetails = (RelativeLayout) inflater.inflate(R.layout.manager_delivery_details, null);
        viewsales_allot = llDeliveryDetails.findViewById(R.id.viewsales_allot);
        viewallot_delivery = llDeliveryDetails.findViewById(R.id.viewallot_delivery);
        ivAllotment = (ImageView) llDeliveryDetails.findViewById(R.id.ivAllotment);
        ivDelivery = (ImageView) llDeliveryDetails.findViewById(R.id.ivDelivery);
        llDynamicAccessories = (LinearLayout) llDeliveryDetails.findViewById(R.id.llDynamicAccessories);
        llAccHeader = (LinearLayout) llDeliveryDetails.findViewById(R.id.llAccHeader);

        lvAccessories = (RecyclerView) llDeliveryDetails.findViewById(R.id.lvAccessories);
        rvLayoutManager = new LinearLayoutManager(this);
        lvAccessories.setLayoutManager(rvLayoutManager);
        lvAccessories.setItemAnimator(new DefaultItemAnimator());
        lvAccessories.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // Stops the accessory list from scrolling on its own, so it scrolls with the rest of the
        // details page.
        lvAccessories.setNestedScrollingEnabled(false);

        tvDelnumber = (TextView) llDeliveryDetails.findViewById(R.id.tvDelnumber);
        tvDelDate = (TextView) llDeliveryDetails.findViewById(R.id.tvDelDate);
        tvCustomerName = (TextView) llDeliveryDetails.findViewById(R.id.tvCustomerName);
        tvMobileNumber = (TextView) llDeliveryDetails.findViewById(R.id.tvMobileNumber);
        tvAddress = (TextView) llDeliveryDetails.findViewById(R.id.tvAddress);
        tvModelnumber = (TextView) llDeliveryDetails.findViewById(R.id.tvModelnumber);
        tvTractorColor = (TextView) llDeliveryDetails.findViewById(R.id.tvTractorColor);
        tvChasisnumber = (TextView) llDeliveryDetails.findViewById(R.id.tvChasisnumber);
        tvEngineNumber = (TextView) llDeliveryDetails.findViewById(R.id.tvEngineNumber);
        tvAadharNumber = (TextView) llDeliveryDetails.findViewById(R.id.tvAadharNumber);
        tvProceed = (TextView) llDeliveryDetails.findViewById(R.id.tvProceed);
        tvPrint = (TextView) llDeliveryDetails.findViewById(R.id.tvPrint);
        llFMDetails = (LinearLayout) llDeliveryDetails.findViewById(R.id.llFMDetails);
        txtSrnumber = (TextView) llDeliveryDetails.findViewById(R.id.txtSrnumber);
        txtFMnumber = (TextView) llDeliveryDetails.findViewById(R.id.txtFMnumber);
        txtFMColor = (TextView) llDeliveryDetails.findViewById(R.id.txtFMColor);



        // Draws the allotment and delivery steps with the "on" radio icon and colours both
        // connector lines.
        viewsales_allot.setBackgroundColor(getResources().getColor(R.color.lightblack));
        viewallot_delivery.setBackgroundColor(getResources().getColor(R.color.lightblack));
        ivAllotment.setImageResource(R.mipmap.ic_radio_button_on);
        ivDelivery.setImageResource(R.mipmap.ic_radio_button_on);
        // The activity is passed as both context and DataListener, so CommonBL service results
        // arrive in dataRetreived.
        commonBL = new CommonBL(this, this);
        if (getIntent().hasExtra("object")) {
            deliveryChallanDO = (DeliveryChallanDO) getIntent().getExtras().getSerializable("object");
            NpccId = getIntent().getExtras().getInt("npccId");
            // TextUtils.isEmpty is true for both null and "", so the FM block appears only for a
            // real chassis number.
            if (!TextUtils.isEmpty(deliveryChallanDO.FMChasisNo)){
                isMachineryAvailable = true;
                llFMDetails.setVisibility(View.VISIBLE);
            }
            // The lead lookup runs on a plain worker thread. Its result is applied inside
            // runOnUiThread, because views may only be changed on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    leadsDO = new SalesManagerDA().getLeadDetails(NpccId);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (deliveryChallanDO != null) {
                                if (leadsDO != null) {
                                    // The challan's address wins. The lead's address is used only
                                    // when the challan's is null or "". For example, challan ""
                                    // and lead "X" show "X"; if both are missing, the view is left
                                    // unchanged.
                                    if (deliveryChallanDO.CustomerAddress != null && !deliveryChallanDO.CustomerAddress.equalsIgnoreCase("")) {
                                        tvAddress.setText("" + deliveryChallanDO.CustomerAddress);
                                    } else {
                                        if (leadsDO.address != null) {
                                            tvAddress.setText("" + leadsDO.address);
                                        }
                                    }

                                    // Same fallback as the address: the challan's Aadhar number
                                    // first, the lead's only when the challan's is null or "".
                                    if (deliveryChallanDO.AadharNumber != null && !deliveryChallanDO.AadharNumber.equalsIgnoreCase("")) {
                                        tvAadharNumber.setText("" + deliveryChallanDO.AadharNumber);
                                    } else {
                                        if (leadsDO.aadharNumber != null) {
                                            tvAadharNumber.setText("" + leadsDO.aadharNumber);
                                        }
                                    }
                                }

                            }
                        }
                    });
                }
            }).start();
            if (deliveryChallanDO != null) {
                tvDelnumber.setText("" + deliveryChallanDO.DeliveryCode);
                // Keeps only the text before the first space, so a value of the form "D T" shows
                // just "D". A value without a space is shown whole.
                if (deliveryChallanDO.DeliveryDate.contains(" ")) {
                    tvDelDate.setText("" + deliveryChallanDO.DeliveryDate.split(" ")[0]);
                } else {
                    tvDelDate.setText("" + deliveryChallanDO.DeliveryDate);
                }
                tvCustomerName.setText("" + deliveryChallanDO.CustomerName);
                tvMobileNumber.setText("" + deliveryChallanDO.CustomerContactNo);

                tvModelnumber.setText("" + deliveryChallanDO.ModelNumber);
                tvTractorColor.setText("" + deliveryChallanDO.TractorColor);
                tvChasisnumber.setText("" + deliveryChallanDO.TractorChasisNo);
                tvEngineNumber.setText("" + deliveryChallanDO.TractorEngineNo);
                // These FM views are filled even when llFMDetails stays hidden. Unlike the fields
                // above, the values are set directly, without a "" prefix.
                txtFMColor.setText(deliveryChallanDO.FMModelColor);
                txtFMnumber.setText(deliveryChallanDO.FMModelName);
                txtSrnumber.setText(deliveryChallanDO.FMChasisNo);
                if (deliveryChallanDO.arrAccessoriesDos != null) {
                    arrAccessories = deliveryChallanDO.arrAccessoriesDos;
                    if (arrAccessories != null && arrAccessories.size() > 0) {
                        for (int i = 0; i < arrAccessories.size(); i++) {
                            // Drops accessories whose name contains "SWARAJ-" or "Swaraj-" (the
                            // check is case-sensitive, so "swaraj-" is kept) and those with
                            // IsMachinery equal to 1. For example, "Hook" with IsMachinery 0 is
                            // kept, while "Swaraj-Kit" or any item with IsMachinery 1 is dropped.
                            if (!arrAccessories.get(i).accessoryName.contains("SWARAJ-") && !arrAccessories.get(i).accessoryName.contains("Swaraj-")) {
                                if (arrAccessories.get(i).IsMachinery != 1) {
                                    arrTempAccessories.add(arrAccessories.get(i));
                                }
                            }
                        }
                    }
                }

                // The list and its header are shown, with a new adapter, only when at least one
                // accessory survives the filter; otherwise both are hidden.
                if (arrTempAccessories != null && arrTempAccessories.size() > 0) {
                    lvAccessories.setVisibility(View.VISIBLE);
                    llAccHeader.setVisibility(View.VISIBLE);
                    lvAccessories.setAdapter(new DeliveryDetailsAccessoriesNewAdapter(this, arrTempAccessories));
                } else {
                    lvAccessories.setVisibility(View.GONE);
                    llAccHeader.setVisibility(View.GONE);
                }
            }
        }
        // Fills arrPrintOpts on a worker thread. The print dialog is only opened when that list is
        // non-empty.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadPrintOptions();
            }
        }).start();
        // Proceed and the header back arrow both open SalesTermActivity and close this screen.
        tvProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeliveryDetailsActivity.this, SalesTermActivity.class);
                startActivity(intent);
                finish();
            }
        });
        tvPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GetPDF runs only with a network connection. From Honeycomb on, executeOnExecutor
                // with THREAD_POOL_EXECUTOR runs it in the shared pool rather than queuing it
                // behind other AsyncTasks on the serial executor.
                if (NetworkUtility.isNetworkConnectionAvailable(DeliveryDetailsActivity.this)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new GetPDF().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    } else {
                        new GetPDF().execute();
                    }
                } else {
                    showNoInternetDialog();
                }
            }
        });
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeliveryDetailsActivity.this, SalesTermActivity.class);
                startActivity(intent);
                finish();
            }
        });
        llBaseMiddle.addView(llDeliveryDetails);
    }

    /**
     * Receives results of CommonBL calls, switching on res.method. On success res.data is read as
     * a String: the PDF URL for the PDF call. On failure it holds the error message shown in the
     * alert. Every branch hides the loader, except the e-mail-then-save path, which hands over to
     * DownloadFile.
     */
    @Override
    public void dataRetreived(Response res) {
        switch (res.method) {
            case WS_GET_DELIVERY_CHALLAN_PDF:
                if (!res.isError) {
                    hideloader();
                    String responce = (String) res.data;
                    // Stores the URL so a later save from the print dialog can read it.
                    deliveryChallanDO.PDFUrl = responce;
                    if (arrPrintOpts.size() > 0)
                        showPrintDialog(arrPrintOpts);
                } else {
                    hideloader();
                    String error = (String) res.data;
                    showCustomDialog(this, getString(R.string.ALERT), error, getString(R.string.OK), "", "");
                }
                break;
            // Result of the e-mail request started from showPrintDialog.
            case WS_SEND_DELIVERY_CHALLAN_EMAIL:
                if (!res.isError) {
                    if (printEmail) {
                        // The file name is the last "/" segment of the URL. For example,
                        // ".../files/abc.pdf" gives "abc.pdf".
                        String[] segments = download_file_url.split("/");
                        filename = segments[segments.length - 1];

                        if (NetworkUtility.isNetworkConnectionAvailable(DeliveryDetailsActivity.this)) {
                            // The loader from the e-mail request stays up here. DownloadFile shows
                            // its own downloading message and hides the loader when done.
                            new DownloadFile().execute(download_file_url, filename.trim());
                        } else {
                            hideloader();
                            showNoInternetDialog();
                        }
                    } else {
                        hideloader();
                        // The "email" tag is passed to showCustomDialog for the plain e-mail
                        // success case.
                        showCustomDialog(this, getString(R.string.ALERT), getString(R.string.MSG_DELIVERY_CHALLAN_SENT),
                                getString(R.string.OK), "", "email");
                    }
                } else {
                    hideloader();
                    String error = (String) res.data;
                    showCustomDialog(this, getString(R.string.ALERT), error, getString(R.string.OK), "", "");
                }
                break;
        }
    }

    /**
     * The system back key opens SalesTermActivity with FLAG_ACTIVITY_CLEAR_TOP. If that activity
     * is already in the task, everything above it, this screen included, is removed.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(DeliveryDetailsActivity.this, SalesTermActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    /**
     * Asks the server for the challan's PDF URL. On success it stores the URL in
     * deliveryChallanDO.PDFUrl and opens the print dialog. The loader shown in onPreExecute is
     * hidden first thing in onPostExecute, whatever the outcome.
     */
    class GetPDF extends AsyncTask<Void, Void, Void> {
        String response;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader(getString(R.string.LOADER_MSG_GETTING_DELIVERY_CHALLAN));
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            // Request body: the challan's DeliveryId plus dealer, company and user ids from
            // preferences, each 0 when not stored.
            JSONObject json = new JSONObject();
            try {
                json.put("DeliveryChallanId", deliveryChallanDO.DeliveryId);
                json.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                json.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                json.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));


                response = json.toString().replace("\"", "");
                // The text that is sent is the JSON string with every backslash removed.
                response = json.toString().replace("\\", "");

                LogUtils.errorLog("Request", response);
                // response is overwritten with the raw server reply, which onPostExecute parses.
                response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(DeliveryDetailsActivity.this,
                        ServiceMethods.WS_GET_DELIVERY_CHALLAN_PDF), response);
                LogUtils.errorLog("Response", response);
            } catch (Exception e) {
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            hideloader();
            try {
                // A null reply or the literal "0" counts as no response and gets the
                // not-responding message.
                if (response != null && !"0".equals(response)) {
                    LogUtils.errorLog("Response", response);
                    JSONObject mainObj = new JSONObject(response);
                    // The reply's "Type" starts with a status code. "$200" means success, and
                    // "Text" then carries the PDF URL.
                    if (mainObj.getString("Type").startsWith("$200")) {
                        deliveryChallanDO.PDFUrl = mainObj.getString("Text");
                        if (arrPrintOpts.size() > 0)
                            showPrintDialog(arrPrintOpts);
                    } else if (mainObj.getString("Type").startsWith("$100")) {
                        response = mainObj.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomDialog(DeliveryDetailsActivity.this, getString(R.string.ALERT), response,
                                getString(R.string.OK), "", "");
                    } else if (mainObj.getString("Type").startsWith("$300")) {
                        response = mainObj.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomDialog(DeliveryDetailsActivity.this, getString(R.string.ALERT), response,
                                getString(R.string.OK), "", "");
                    }
                } else {
                    showCustomDialog(DeliveryDetailsActivity.this, getString(R.string.ALERT), getString(R.string.MSG_NOT_GETTING_RESPONSE),
                            getString(R.string.OK), "", "");
                }
            } catch (Exception e) {
                showCustomDialog(DeliveryDetailsActivity.this, getString(R.string.ALERT), getString(R.string.MSG_ERROR_OCCURRED),
                        getString(R.string.OK), "", "");
            }
        }
    }

    /**
     * Rebuilds the two options from scratch, e-mail as Id/Code 1 first and save PDF as Id/Code 2
     * second. Clearing first means a second call cannot duplicate entries.
     */
    private void loadPrintOptions() {
        arrPrintOpts.clear();
        DistrictsDO ddo = new DistrictsDO();
        ddo.Id = 1;
        ddo.Code = "1";
        ddo.Name = getString(R.string.TXT__SEND_EMAIL);
        arrPrintOpts.add(ddo);

        ddo = new DistrictsDO();
        ddo.Id = 2;
        ddo.Code = "2";
        ddo.Name = getString(R.string.TXT_SAVE_PDF);
        arrPrintOpts.add(ddo);
    }


    /**
     * Full-width dialog that can't be dismissed by back or an outside tap; only llClose or a valid
     * submit closes it. Tapping a row flips that option's isSelect and refreshes the list. Submit
     * then acts on the two flags.
     */
    public void showPrintDialog(final ArrayList<DistrictsDO> arrPrintsDO) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsubmit);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        final ListView lvItemsSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);

        final DistrictsAdapter adapter = new DistrictsAdapter(this, arrPrintsDO);
        lvItemsSearch.setAdapter(adapter);
        tvTitle.setText(getResources().getString(R.string.text_selectprintoptions));
        tvSubmit.setVisibility(View.VISIBLE);
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        lvItemsSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Toggles the row's selection, so tapping a ticked option unticks it.
                if (arrPrintsDO.get(position).isSelect) {
                    arrPrintsDO.get(position).isSelect = false;
                } else {
                    arrPrintsDO.get(position).isSelect = true;
                }
                adapter.notifyDataSetChanged();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset on every submit, so an earlier both-options choice cannot carry over into
                // a single-option request.
                printEmail = false;
                if (arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect) {
                    printEmail=true;
                    // the PDF is saved once the e-mail has been sent
                    download_file_url = deliveryChallanDO.PDFUrl;
                    // The loader is shown only when sendDeliveryChallanEmail returns true. The
                    // dialog closes either way.
                    if (commonBL.sendDeliveryChallanEmail("" + deliveryChallanDO.DeliveryId,
                            preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                        showloader(getString(R.string.LOADER_MSG_SENDING_DELIVERY_CHALLAN));
                    }
                    dialog.dismiss();
                } else if (arrPrintsDO.get(0).isSelect) {
                    // E-mail only. With printEmail false, dataRetreived shows the sent message
                    // rather than downloading.
                    if (commonBL.sendDeliveryChallanEmail("" + deliveryChallanDO.DeliveryId,
                            preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                        showloader(getString(R.string.LOADER_MSG_SENDING_DELIVERY_CHALLAN));
                    }
                    dialog.dismiss();
                } else if (arrPrintsDO.get(1).isSelect) {
                    // Save only: the file name is taken from the URL exactly as in dataRetreived,
                    // and the download starts straight away if a network is available.
                    download_file_url = deliveryChallanDO.PDFUrl;
                    String[] segments = download_file_url.split("/");
                    filename = segments[segments.length - 1];

                    if (NetworkUtility.isNetworkConnectionAvailable(DeliveryDetailsActivity.this)) {
                        new DownloadFile().execute(download_file_url, filename.trim());
                    } else {
                        showNoInternetDialog();
                    }
                    dialog.dismiss();
                } else {
                    // Neither option ticked. An alert is shown and the print dialog stays open.
                    showCustomDialog(DeliveryDetailsActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_SELECT_PRINT_OPTION),
                            getResources().getString(R.string.text_Ok), "",
                            "");
                }
            }
        });
        dialog.show();
    }

    /**
     * Saves the PDF at the URL in params[0] under the name in params[1]. The file goes into
     * "Swaraj/PDFs" under the directory returned by FileUtils.getFileDirectoryPath. A success
     * dialog then takes the user back to SalesTermActivity.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader(getString(R.string.MSG_DOWNLOADING_PDF));
        }

        @Override
        protected Void doInBackground(String... strings) {
            String fileUrl = strings[0];
            String fileName = strings[1];
            String StoredPath = FileUtils.getFileDirectoryPath(DeliveryDetailsActivity.this);

            File directory = new File(StoredPath, "Swaraj/PDFs");
            // mkdirs creates any missing parent folders and does nothing when the folder already
            // exists.
            directory.mkdirs();

            final File pdfFile = new File(directory, fileName);
            try {
                // Creates an empty file only when none exists with that name, so the download has
                // a target. An IOException is printed and the download still runs.
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // the download runs on its own thread; this task waits for it to finish
            Thread downloadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // downloadFile is given the same File object that was created above, so the
                    // data lands at the path onPostExecute rebuilds.
                    downloadFile(fileUrl, pdfFile);
                }
            });
            downloadThread.start();
            try {
                // join blocks this background task until the download thread ends, so
                // onPostExecute runs only after downloadFile has returned.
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
            // The path is rebuilt from the filename field. It matches doInBackground's path
            // because both callers pass filename.trim() as params[1].
            String fileName = filename.trim();
            Uri path = null;
            String filePath = FileUtils.getFileDirectoryPath(DeliveryDetailsActivity.this);
            File pdfFile = new File(filePath + "/Swaraj/PDFs/" + fileName);
            path = Uri.fromFile(pdfFile);
            if (path != null) {
                // printEmail picks between the "sent and saved" message and the plain "saved"
                // message. Both dialogs get the file's Uri.
                if (printEmail) {
                    showCustomSuccessDialog(DeliveryDetailsActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_DELIVERY_CHALLAN_SENT_SAVED),
                            getResources().getString(R.string.text_Ok), "",
                            "pdf", path);
                } else {
                    showCustomSuccessDialog(DeliveryDetailsActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SAVED),
                            getResources().getString(R.string.text_Ok), "",
                            "pdf", path);
                }


            }
        }
    }

    /**
     * Alert dialog with a title and message that can't be cancelled. A button appears only when
     * its label is non-empty, so lb "" hides OK and rb "" hides Cancel. Either button closes the
     * dialog, opens SalesTermActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen.
     */
    private void showCustomSuccessDialog(Context context, String title, String message, String lb, String rb, final String intent, final Uri path) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView txtTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        txtTitle.setText(title);
        TextView txtMessage = (TextView) dialog.findViewById(R.id.tvDesc);
        txtMessage.setText(message);
        TextView btnOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView btnCancel = (TextView) dialog.findViewById(R.id.tvCancel);

        if (!lb.equalsIgnoreCase("")) {
            btnOk.setVisibility(View.VISIBLE);
            btnOk.setText(lb);
        } else {
            btnOk.setVisibility(View.GONE);
        }
        if (!rb.equalsIgnoreCase("")) {
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setText(rb);
        } else {
            btnCancel.setVisibility(View.GONE);
        }

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(DeliveryDetailsActivity.this, SalesTermActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(DeliveryDetailsActivity.this, SalesTermActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 123 is handled: it returns to SalesTermActivity and closes this
        // screen. Any other result is ignored here.
        if (requestCode == 123) {
            Intent intent = new Intent(DeliveryDetailsActivity.this, SalesTermActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
}
