/*
 * Drives the FM sales-term screen, a three-page tab pager of sales terms, allotments and delivery
 * challans, plus the flow that fetches, emails and saves each document's PDF. Every resume sends a
 * transactions request through CommonBL; the reply comes back in dataRetreived, which stores three
 * lead lists and rebuilds the pager. A print request goes through GetRequiredPDF, which asks the
 * server for a file URL and keeps it in download_file_url, then opens a dialog for emailing,
 * saving or both. Emailing goes through CommonBL and answers in dataRetreived, while saving runs
 * DownloadFile. The fields download_file_url, filename and printEmail carry state between these
 * steps, so a second PDF flow started before the first finishes overwrites them.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.DistrictsAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.fragments.FMSalesTermAllotmentFragment;
import com.velmera.swaraj.cdms.fragments.FMSalesTermDeliveryChallanFragment;
import com.velmera.swaraj.cdms.fragments.FMSalesTermFragment;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.TransactionsDO;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.webaccess.HttpRequst;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.velmera.swaraj.cdms.webaccess.ServiceMethods;
import com.velmera.swaraj.cdms.webaccess.ServiceURLs;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own DataListener, so every CommonBL call made here reports back through
 * dataRetreived on this activity.
 */
public class FMSalesTermActivity extends BaseActivity implements
        DataListener {

    private TabsPagerAdapter adapter;//to perform page transitions
    private RelativeLayout llSalesTerm;
    private ViewPager vpSalesTerm;
    private ImageView ivAddSalesTerm;
    private TabLayout tbSalesTerm;

    private CommonBL commonBL;
    /**
     * Print choices shown by showPrintDialog; the submit handler reads them by position, index 0
     * being email and index 1 being save, so loadPrintOptions must keep that order.
     */
    public ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<>();
    /**
     * download_file_url is set from a successful GetRequiredPDF reply and read by both save paths;
     * filename is its last path segment and is read again by DownloadFile.onPostExecute to locate
     * the saved file.
     */
    private String filename, download_file_url = "";
    /**
     * Set when both email and save are chosen, so that a successful email reply in dataRetreived
     * goes on to download the file; it is cleared once that download starts.
     */
    private boolean printEmail = false;
    /**
     * Last choice made in showPossiblePrintsDialog (1 sales term, 2 allotment, 3 delivery
     * challan); it is not reset between dialogs, and 0 means nothing has been picked yet.
     */
    private int possibleType = 0;
    Preferences preferences;
    /**
     * These three lists stay null until the first transactions reply arrives, so callers such as
     * getTradePlateData must not run before then.
     */
    public ArrayList<LeadsDO> arrSalesTermDOs;
    public ArrayList<LeadsDO> arrAllotmentDOs;
    public ArrayList<LeadsDO> arrDeliveryDOs;

    /**
     * Builds the screen inside the base layout: it switches the base header for the arrow header,
     * disables the drawer, inflates the sales-term layout into llBaseMiddle and wires the add
     * button to lead selection.
     */
    @Override
    public void initialize() {
        //hide/show base settings
        llBaseHeader.setVisibility(View.GONE); //(GONE-not using space when invisible)
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.TEXT_FM_SALES_TERM));
        llFloatingMenu.setVisibility(View.GONE);
        ivArrowSearch.setVisibility(View.VISIBLE);
        setDrawerEnabled(false);
        llSalesTerm = (RelativeLayout) inflater.inflate(R.layout.activity_salesterm, null);

        ivAddSalesTerm = (ImageView) llSalesTerm.findViewById(R.id.ivAddSalesTerm);
        vpSalesTerm = (ViewPager) llSalesTerm.findViewById(R.id.vpSalesTerm);
        tbSalesTerm = (TabLayout) llSalesTerm.findViewById(R.id.tbSalesTerm);
        tbSalesTerm.setBackgroundColor(getResources().getColor(R.color.white));
        // The tab strip takes its tabs from the pager's adapter, and that adapter is only assigned
        // later, in setupViewPager, once transactions have loaded.
        tbSalesTerm.setupWithViewPager(vpSalesTerm);
        tbSalesTerm.setClickable(false);
        tbSalesTerm.setEnabled(false);

        commonBL=new CommonBL(this,this);
        preferences=new Preferences(this);

        // Replaces each existing tab's view with the custom title view from the adapter, indexed
        // the same as the pages.
        for (int i = 0; i < tbSalesTerm.getTabCount(); i++) {

            TabLayout.Tab tab = tbSalesTerm.getTabAt(i);

            tab.setCustomView(adapter.getTabView(i));

        }

        ivAddSalesTerm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intentHome = new Intent(FMSalesTermActivity.this, FMLeadSelectionActivity.class);
                startActivity(intentHome);

            }
        });


        // Adds the inflated screen at full width and height into the base activity's middle
        // container.
        llBaseMiddle.addView(llSalesTerm, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

    }


    /**
     * Starts the transactions request; a true return from CommonBL means the request was sent, so
     * the loader stays up until dataRetreived hides it, and false is treated as having no
     * connection.
     */
    private void getLeads(){
        if (commonBL.getFMTransactions(getRequest())){
            showloader(getResources().getString(R.string.MSG_LOADER_GET_SALES_ORDER));
        }else {
            showNoInternetDialog();
        }
    }

    /**
     * Builds the transactions request body from stored preferences, where any missing value is
     * sent as 0; if a put throws, the JSON text holds whatever was added before the failure.
     */
    private String getRequest(){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put(JsonTags.DealerId.name(),preferences.getIntFromPreference(Preferences.DEALER_ID,0));
            jsonObject.put(JsonTags.CompanyId.name(),preferences.getIntFromPreference(Preferences.COMPANY_ID,0));
            jsonObject.put(JsonTags.UserId.name(),preferences.getIntFromPreference(Preferences.USER_ID,0));
            // The branch is read with the literal key "BRANCH_ID" rather than a Preferences
            // constant, the same key GetRequiredPDF uses.
            jsonObject.put(JsonTags.BranchId.name(),preferences.getIntFromPreference("BRANCH_ID",0));
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * This method is used to add sales term,allotment,delivery challan tabs.
     */
    public void setupViewPager(ViewPager viewPager) {
        // A fresh adapter with three fragments is built on each call, and each transactions reply
        // makes that call, so the pages are rebuilt on every resume; page order sets tab order and
        // matches the order of the three lists.
        adapter = new TabsPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new FMSalesTermFragment(), getResources().getString(R.string.text_sales_term));
        adapter.addFragment(new FMSalesTermAllotmentFragment(), getResources().getString(R.string.text_allotment));
        adapter.addFragment(new FMSalesTermDeliveryChallanFragment(), getResources().getString(R.string.text_delivery));
        viewPager.setAdapter(adapter);
        // A limit of 3 keeps the other pages in memory next to the current one, so switching tabs
        // does not recreate them.
        viewPager.setOffscreenPageLimit(3);
    }

    /**
     * Returns the delivery leads whose isTradePlate flag matches, comparing "Y" for true and "N"
     * for false without regard to case; for example, flags Y, n, y with true give the first and
     * third leads.
     */
    public ArrayList<LeadsDO> getTradePlateData(boolean isTradePlate) {
        ArrayList<LeadsDO> arrTradePlateDOs = new ArrayList<>();
        for (int i = 0; i < arrDeliveryDOs.size(); i++) {
            if (arrDeliveryDOs.get(i).isTradePlate.equalsIgnoreCase(isTradePlate ? "Y" : "N")) {
                arrTradePlateDOs.add(arrDeliveryDOs.get(i));
            }
        }
        return arrTradePlateDOs;
    }

    @Override
    protected void onDestroy() {
        // Hides the shared search icon that initialize made visible, before the base class tears
        // down.
        ivArrowSearch.setVisibility(View.GONE);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Reloads transactions on every resume, so returning from lead selection refreshes all
        // three tabs.
        getLeads();
        super.onResume();
    }

    /**
     * Method is used to get PDF of sale order, allotment, delivery challan.
     */
    public void getRequiredPDF(String requireId,int type) {
        // Resets the print options first, which also clears any selection left from a previous
        // print dialog, because new option objects are created.
        loadPrintOptions();
        if (NetworkUtility.isNetworkConnectionAvailable(FMSalesTermActivity.this)) {
            // From Honeycomb on, plain execute runs tasks one at a time; the thread-pool executor
            // lets this fetch run without waiting behind other queued AsyncTasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new GetRequiredPDF(requireId,type).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            else
                new GetRequiredPDF(requireId,type).execute();
        } else {
            FMSalesTermActivity.this.showNoInternetDialog();
        }
    }

    /**
     * Creates two fresh options, email with Id 1 and save with Id 2, in the positional order the
     * print dialog depends on.
     */
    private void loadPrintOptions() {
        arrPrintOpts.clear();
        DistrictsDO ddo = new DistrictsDO();
        ddo.Id = 1;
        ddo.Code = "1";
        ddo.Name = "Send Email";
        arrPrintOpts.add(ddo);

        ddo = new DistrictsDO();
        ddo.Id = 2;
        ddo.Code = "2";
        ddo.Name = "Save PDF";
        arrPrintOpts.add(ddo);
    }

    /**
     * Lets the user choose which of the three documents to print, then passes the matching id and
     * type to getRequiredPDF.
     */
    public void showPossiblePrintsDialog(String saleOrderId,String allotmentId,String deliveryId,int type) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.print_options);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(lp);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        final LinearLayout llSalesTermOption = (LinearLayout) dialog.findViewById(R.id.llSalesTerm);
        final LinearLayout llAllotmentOption = (LinearLayout) dialog.findViewById(R.id.llAllotment);
        final LinearLayout llDeliveryChallanOption = (LinearLayout) dialog.findViewById(R.id.llDeliveryChallan);

        final ImageView ivSalesTerm = (ImageView) dialog.findViewById(R.id.ivSalesTerm);
        final ImageView ivAllotment = (ImageView) dialog.findViewById(R.id.ivAllotment);
        final ImageView ivDeliveryChallan = (ImageView) dialog.findViewById(R.id.ivDeliveryChallan);
        final TextView tvPrint = (TextView) dialog.findViewById(R.id.tvPrint);
        final TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);

        // Type 2 hides the delivery challan choice and type 3 shows it; other values leave the
        // layout's default visibility.
        if (type == 2){
            llDeliveryChallanOption.setVisibility(View.GONE);
        }else if (type == 3){
            llDeliveryChallanOption.setVisibility(View.VISIBLE);
        }

        llSalesTermOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivSalesTerm.setImageResource(R.mipmap.check);
                ivAllotment.setImageResource(R.mipmap.uncheck);
                ivDeliveryChallan.setImageResource(R.mipmap.uncheck);
                possibleType = 1;
            }
        });

        llAllotmentOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivSalesTerm.setImageResource(R.mipmap.uncheck);
                ivAllotment.setImageResource(R.mipmap.check);
                ivDeliveryChallan.setImageResource(R.mipmap.uncheck);
                possibleType = 2;
            }
        });

        llDeliveryChallanOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivSalesTerm.setImageResource(R.mipmap.uncheck);
                ivAllotment.setImageResource(R.mipmap.uncheck);
                ivDeliveryChallan.setImageResource(R.mipmap.check);
                possibleType = 3;
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tvPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the choice kept in possibleType, which may come from an earlier dialog;
                // with 0 no case matches and the dialog only closes.
                switch (possibleType){
                    case 1:
                        getRequiredPDF(saleOrderId,possibleType);
                        break;
                    case 2:
                        getRequiredPDF(allotmentId,possibleType);
                        break;
                    case 3:
                        getRequiredPDF(deliveryId,possibleType);
                        break;
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Offers email, save or both for a fetched PDF; the id passed as saleOrderId is whichever
     * document id GetRequiredPDF was given, and type tells which kind it is.
     */
    public void showPrintDialog(final ArrayList<DistrictsDO> arrPrintsDO,final String saleOrderId, final int type) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsubmit);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvItemsSearch = (ListView) dialog
                .findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog
                .findViewById(R.id.tvTitle);
        TextView tvSubmit = (TextView) dialog
                .findViewById(R.id.tvSubmit);

        final DistrictsAdapter adapter = new DistrictsAdapter(FMSalesTermActivity.this, arrPrintsDO);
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row toggles its selection, and the adapter redraws it; several rows
                // can be selected together.
                if (arrPrintsDO.get(position).isSelect) {
                    arrPrintsDO.get(position).isSelect = false;
                }else{
                    arrPrintsDO.get(position).isSelect = true;
                }

                adapter.notifyDataSetChanged();
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both selected sets printEmail, so the email reply in dataRetreived starts the
                // download; for allotments (type 2) no email request is made here.
                if (arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect) {
                    printEmail = true;
                    // The loader is shown only when CommonBL reports that the request was sent;
                    // dataRetreived hides it or hands over to the download.
                    if (type == 1) {
                        if (commonBL.sendFMSalesOrderEmail(saleOrderId, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                            showloader("Sending Salesterm to Dealer...");
                        }
                    }else if (type == 2){

                    }else{
                        if (commonBL.sendFMDeliveryChallanEmail(""+saleOrderId, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                            showloader("Sending Delivery Challan To Dealer...");
                        }
                    }

                    dialog.dismiss();
                } else if (arrPrintsDO.get(0).isSelect) {
                    if (type == 1) {
                        if (commonBL.sendFMSalesOrderEmail(saleOrderId, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                            showloader("Sending Salesterm to Dealer...");
                        }
                    }else if (type == 2){

                    }else{
                        if (commonBL.sendFMDeliveryChallanEmail(""+saleOrderId, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                            showloader("Sending Delivery Challan To Dealer...");
                        }
                    }
                    dialog.dismiss();
                } else if (arrPrintsDO.get(1).isSelect) {
                    String url = download_file_url;
                    String[] parts = url.split("/");
                    filename = parts[parts.length - 1];
                    if (NetworkUtility.isNetworkConnectionAvailable(FMSalesTermActivity.this)) {
                        new DownloadFile(type).execute(download_file_url, filename.trim());
                    } else {
                        FMSalesTermActivity.this.showNoInternetDialog();
                    }

                    dialog.dismiss();
                } else {
                    // Nothing is selected: the alert is shown and the dialog stays open so a
                    // choice can still be made.
                    showCustomDialog(FMSalesTermActivity.this, getResources().getString(R.string.text_Alert), "Please select at least one Option", getResources().getString(R.string.text_Ok), "", "");
                }
            }
        });

        dialog.show();
    }

    /**
     * Keeps pages and their titles in two parallel lists that share indexes, so addFragment must
     * always add to both.
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public TabsPagerAdapter(FragmentManager manager) {

            super(manager);

        }

        // Returns total number of pages
        @Override
        public int getCount() {

            return mFragmentList.size();
        }

        // Returns the fragment to display for that page
        @Override
        public Fragment getItem(int position) {

             return mFragmentList.get(position);

        }

        /**
         * Appends in call order, which becomes both page position and tab position.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        // Returns the page title for the top indicator
        @Override
        public CharSequence getPageTitle(int position) {

             return mFragmentTitleList.get(position);

        }

        //Tab Indicator View
        public View getTabView(int position) {
            // Inflates the custom tab layout and fills its text with the page title at the same
            // index.
            View v = LayoutInflater.from(FMSalesTermActivity.this).inflate(R.layout.custom_tabview, null);
            TextView tab = (TextView) v.findViewById(R.id.tab);
            tab.setText(mFragmentTitleList.get(position));
            return v;
        }

    }

    /**
     * Shows a modal, non-cancelable alert; a button whose text is empty is hidden, and each
     * visible button only closes the dialog.
     */
    private void showCustomSuccessDialog(Context context, String title, String message,
                                         String okText, String cancelText, final String tag, final Uri uri) {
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
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        tvDesc.setText(message);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);

        if (!okText.equalsIgnoreCase("")) {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(okText);
        } else {
            tvOk.setVisibility(View.GONE);
        }

        if (!cancelText.equalsIgnoreCase("")) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(cancelText);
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

    @Override
    public void dataRetreived(Response response) {
        // Handles every CommonBL reply for this screen, dispatched on the service method that
        // produced it.
        switch (response.method) {
            case WS_SEND_FM_SALE_ORDER_PDF_EMAIL:
                if (!response.isError) {
                    String responseData = (String) response.data;
                    // After an email succeeds with save also chosen, the download runs under its
                    // own loader, so this loader is not hidden here; DownloadFile hides it when it
                    // finishes.
                    if (printEmail) {
                        String[] parts = download_file_url.split("/");
                        filename = parts[parts.length - 1];
                        if (NetworkUtility.isNetworkConnectionAvailable(FMSalesTermActivity.this)) {
                            new DownloadFile(1).execute(download_file_url, filename.trim());
                        } else {
                            FMSalesTermActivity.this.showNoInternetDialog();
                        }
                        // Cleared right after the download starts, so a later email-only request
                        // does not download again.
                        printEmail = false;
                    } else {
                        // On the email-only path the loader is hidden here, since no download
                        // follows.
                        hideloader();
                        showCustomDialog(FMSalesTermActivity.this, getString(R.string.ALERT), "Sales term pdf sent to Dealer", getString(R.string.OK), "", "");
                    }
                } else {
                    hideloader();
                    String resp = (String) response.data;
                    showCustomDialog(FMSalesTermActivity.this, getString(R.string.ALERT), resp, getString(R.string.OK), "", "");
                }
                break;

            case WS_SEND_FM_DELIVERY_CHALLAN_EMAIL:
                if (!response.isError) {
                    if (printEmail) {
                        String[] parts = download_file_url.split("/");
                        filename = parts[parts.length - 1];
                        if (NetworkUtility.isNetworkConnectionAvailable(FMSalesTermActivity.this)) {
                            new DownloadFile(3).execute(download_file_url, filename.trim());
                        } else {
                            FMSalesTermActivity.this.showNoInternetDialog();
                        }
                        printEmail = false;
                    } else {
                        hideloader();
                        showCustomDialog(FMSalesTermActivity.this, getString(R.string.ALERT), "Delivery challan sent to Dealer", getString(R.string.OK), "", "");
                    }

                } else {
                    hideloader();
                    String resp = (String) response.data;
                    showCustomDialog(FMSalesTermActivity.this, getString(R.string.ALERT), resp, getString(R.string.OK), "", "");
                }
                break;

            case WS_GET_FM_TRANSACTIONS:
                if (!response.isError) {
                    hideloader();

                    // The reply must hold at least three transaction groups in pager order (sales
                    // term, allotment, delivery); with fewer, get(2) throws.
                    ArrayList<TransactionsDO> arrTransactionsDOs = (ArrayList<TransactionsDO>) response.data;
                    arrSalesTermDOs = arrTransactionsDOs.get(0).arrLeadsDOs;
                    arrAllotmentDOs = arrTransactionsDOs.get(1).arrLeadsDOs;
                    arrDeliveryDOs = arrTransactionsDOs.get(2).arrLeadsDOs;
                    // The three public lists are assigned before the pager is rebuilt.
                    setupViewPager(vpSalesTerm);
                } else {
                    hideloader();
                    String message=(String)response.data;
                    showCustomDialog(FMSalesTermActivity.this, getString(R.string.ALERT), message, getString(R.string.OK), "", "");
                }
                break;


            default:
                break;
        }
    }

    /**
     * Downloads download_file_url into the app's Swaraj/PDFs folder on a worker thread; type only
     * picks the loader text, 1 for sales term, 2 for allotment and anything else for delivery
     * challan.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {

        private int type;

        DownloadFile(int type ){
            this.type = type;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (type == 1) {
                showloader("Downloading Salesterm PDF...");
            }
            else if (type == 2){
                showloader("Downloading Allotment PDF...");
            }
            else{
                showloader("Downloading Delivery Challan PDF...");
            }
        }

        @Override
        protected Void doInBackground(String... strings) {
            String fileUrl = strings[0]; //file url
            String fileName = strings[1]; //file name
            String folderPath = FileUtils.getFileDirectoryPath(FMSalesTermActivity.this);
            // Parent folders are created as needed; when they already exist, mkdirs does nothing.
            File folder = new File(folderPath, "Swaraj/PDFs");
            folder.mkdirs();
            final File pdfFile = new File(folder, fileName);
            try {

                // Creates an empty file first, and createNewFile leaves an existing file
                // untouched; a failure here is only logged and the download is still attempted.
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            } //A separate thread downloads the file from url into the given path
            // Calls the activity's downloadFile on a separate thread, writing into pdfFile.
            Thread downloadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    downloadFile(fileUrl, pdfFile);
                }
            });
            downloadThread.start();
            try {
                // Joining makes this background step wait until the download thread ends, so
                // onPostExecute runs only after the file is written.
                downloadThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        //Shows a dialog telling that the PDF was saved
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            FMSalesTermActivity.this.hideloader();
            // Rebuilds the path from the filename field, not from the argument, so it points at
            // the same file only while that field is unchanged.
            File pdfFile = new File(FileUtils.getFileDirectoryPath
                    (FMSalesTermActivity.this) + "/Swaraj/PDFs/" + filename.trim());
            Uri uri = Uri.fromFile(pdfFile);
            // A zero-length file means nothing was written, so an error is shown instead of the
            // saved message.
            if (pdfFile.length() == 0) {
                showCustomDialog(FMSalesTermActivity.this, getString(R.string.ALERT), "Error Occurred!", getString(R.string.OK), "", "");
                return;
            }
            if (uri != null) {
                if (printEmail) {
                    showCustomSuccessDialog(FMSalesTermActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SAVED), getResources().getString(R.string.text_Ok), "", "email", uri);
                } else {
                    showCustomSuccessDialog(FMSalesTermActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SAVED), getResources().getString(R.string.text_Ok), "", "email", uri);
                }

            }
        }
    }

    /**
     * Asks the server for the URL of a document's PDF, sending the id under a key chosen by type
     * (1 sale order, 2 allotment, any other value delivery challan), then passes a good reply to
     * showPrintDialog.
     */
    class GetRequiredPDF extends AsyncTask<Void, Void, Void> {
        String response, requireId;
        int type;

        GetRequiredPDF(String requireId,int type) {
            this.requireId=requireId;
            this.type=type;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The default branch covers type 3 and any other value, matching the default id key
            // used in doInBackground.
            switch (type){
                case 1:
                    showloader("Getting Sales Term PDF...");
                    break;
                case 2:
                    showloader("Getting Allotment PDF...");
                    break;
                default:
                    showloader("Getting Delivery Challan PDF...");
                    break;

            }

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Besides the document id, the body carries branch, dealer, company and user ids from
            // preferences, with 0 for any that are missing.
            JSONObject obj = new JSONObject();
            try {
                switch (type){
                    case 1:
                        obj.put("SaleOrderId",requireId);
                        break;
                    case 2:
                        obj.put("AllotmentId",requireId);
                        break;
                    default:
                        obj.put("DeliveryChallanId",requireId);
                        break;
                }

                obj.put("BranchId",preferences.getIntFromPreference("BRANCH_ID", 0));
                obj.put("DealerId",preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                obj.put("CompanyId",preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                obj.put("UserId",preferences.getIntFromPreference(Preferences.USER_ID, 0));

                response = obj.toString().replace("\"", "");
                // The text logged and sent is obj's JSON text with every backslash removed.
                response = obj.toString().replace("\\", "");
                LogUtils.errorLog("Request", response);
                // For type 1 and the default case, the body is posted to the PDF endpoint for that
                // document kind and the server's reply replaces response.
                switch (type){
                    case 1:
                        response = HttpRequst.getInsatnce()
                                .getJsonRegisterResponse(
                                        ServiceURLs.getRequestedURL(
                                                FMSalesTermActivity.this,
                                                ServiceMethods.WS_GET_FM_SALE_ORDER_PDF),response);
                        break;
                    case 2:
                        obj.put("AllotmentId",requireId);
                        break;
                    default:
                        response = HttpRequst.getInsatnce()
                                .getJsonRegisterResponse(
                                        ServiceURLs.getRequestedURL(
                                                FMSalesTermActivity.this,
                                                ServiceMethods.WS_GET_FM_DELIVERY_CHALLAN_PDF),response);
                        break;
                }

                LogUtils.errorLog("Response", response);

            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while building or sending sets response to null, which onPostExecute
                // reports as no response.
                response = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            FMSalesTermActivity.this.hideloader();
            try {
                // A null reply or the literal "0" counts as no response; anything else must parse
                // as JSON with a "Type" string.
                if (response != null && !"0".equals(response)) {
                    LogUtils.errorLog("Response", response);
                    JSONObject obj = new JSONObject(response);
                    // "$200" means success, and "Text" holds the file URL that the save and
                    // email-then-save paths download.
                    if (obj.getString("Type").startsWith("$200")) {
                        download_file_url = obj.getString("Text");
                        if (arrPrintOpts.size() > 0) {
                            showPrintDialog(arrPrintOpts,requireId,type);
                        }

                    } else if (obj.getString("Type").startsWith("$100")) {
                        response = obj.getString("Type");
                        // Keeps the text after the first "-", so "$300-No PDF" becomes "No PDF";
                        // with no "-", indexOf gives -1 and the whole string is shown.
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomDialog(FMSalesTermActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "");
                    } else if (obj.getString("Type").startsWith("$300")) {
                        response = obj.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomDialog(FMSalesTermActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "");
                    }
                } else {
                    // Other Type prefixes fall through without any dialog, while this branch
                    // covers null or "0" replies.
                    showCustomDialog(FMSalesTermActivity.this, getString(R.string.ALERT), "Not Getting Response.", getString(R.string.OK), "", "");
                }
            } catch (Exception ex) {
                // JSON parse errors and a missing "Type" or "Text" field all end here with a
                // generic alert.
                showCustomDialog(FMSalesTermActivity.this, getString(R.string.ALERT), "Error Occurred!", getString(R.string.OK), "", "");
            }

        }
    }
}
