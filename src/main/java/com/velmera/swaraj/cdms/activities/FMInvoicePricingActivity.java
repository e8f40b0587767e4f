/*
 * Shows a two-tab invoice screen (billable and non-billable fragments) for the TractorDo passed in
 * the launching intent, then runs the save, PDF fetch, email and download steps for that invoice.
 * Saving goes through CommonBL and its result comes back to dataRetreived; the success dialog then
 * starts GetJobCardInvoicePDF, which stores the PDF address in download_file_url and offers email
 * and save choices. The chosen choices either send an email through CommonBL, answered again in
 * dataRetreived, or start DownloadJobCardFile. The printEmail flag carries a "both chosen"
 * decision across those asynchronous steps so that the download follows the email.
 * hitSaveInvoiceService is public and is reached here from the "SaveInvoice" confirmation popup.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.velmera.swaraj.cdms.constants.CustomViewPager;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.fragments.FMInvoiceBillingFragment;
import com.velmera.swaraj.cdms.fragments.FMInvoiceNonBillableFragment;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.ServiceInvoiceDO;
import com.velmera.swaraj.cdms.objects.TractorDo;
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
 * Relies on BaseActivity for the header views, inflater, preferences and the loader and popup
 * helpers, and registers itself as the DataListener so CommonBL responses arrive in dataRetreived.
 */
public class FMInvoicePricingActivity extends BaseActivity implements DataListener, View.OnClickListener {
    private View view, viewTabs;
    private CommonBL commonBL;
    /**
     * Read from the "object" extra and left null if that extra is missing or reading it throws;
     * later reads such as JobCardId and IsPerforma expect it to be set.
     */
    public TractorDo tractorDo;
    /**
     * download_file_url is set from a "$200" PDF reply. filename is set from the URL's last "/"
     * segment just before a download starts, and DownloadJobCardFile rebuilds the saved path from
     * this field.
     */
    private String JobCardType = "", filename = "", download_file_url = "";
    private TabLayout tabLayout;
    public CustomViewPager viewPager;
    private TabsPagerAdapter pagerAdapter;
    /**
     * Filled by loadPrintOptions with email at index 0 and save PDF at index 1; the submit handler
     * in the print dialog depends on that order.
     */
    private ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<>();
    private ArrayList<ServiceInvoiceDO> arrServiceInvoiceDOs;
    /**
     * Set true only when both print choices are submitted. dataRetreived then follows a successful
     * email with a download, and DownloadJobCardFile shows the "sent" message instead of the
     * "saved" one.
     */
    private boolean printEmail = false;
    /**
     * Read from the Extras.OOW boolean extra, false when that extra is absent.
     */
    public boolean isOOW= false;

    @Override
    public void initialize() {
        // Cleared first so that the null check below decides the title whenever the extra is
        // missing or its cast throws.
        tractorDo=null;
        Intent in = getIntent();
        if (!(in == null)) {
            try {
                if (getIntent().hasExtra("object")) {
                    tractorDo = (TractorDo) getIntent().getExtras().get("object");
                }
                isOOW= getIntent().getBooleanExtra(Extras.OOW.name(),false);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        String cutName = "";
        if (tractorDo != null) {
            // Keeps the first whitespace-separated word, e.g. "First Last" gives "First"; a name
            // that starts with whitespace gives an empty first word.
            cutName = tractorDo.CustomerName.split("\\s+")[0];
        }

        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.TXT_INVOICE_CUST_NAME, cutName));
        llFloatingMenu.setVisibility(View.GONE);

        setDrawerEnabled(false);
        // Inflated without a parent; it is attached to llBaseMiddle at the end of this method.
        view = inflater.inflate(R.layout.activity_service_jobcard_new, null);
        commonBL = new CommonBL(FMInvoicePricingActivity.this, this);
        preferences = new Preferences(this);

        // Must exist before setupViewPager, which adds the two fragments to it.
        pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());

        viewPager = (CustomViewPager) view.findViewById(R.id.pager);
        viewPager.setPagingEnabled(false);
        setupViewPager(viewPager);

        tabLayout = view.findViewById(R.id.tabs);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.COLOR_BUTTON_YELLOW));
        // Tab titles come from TabsPagerAdapter.getPageTitle through this link.
        tabLayout.setupWithViewPager(viewPager);
        // Child 0 of the TabLayout is the strip with one view per tab; it is read after
        // setupWithViewPager so both tabs are already in it.
        LinearLayout tabStrip = ((LinearLayout) tabLayout.getChildAt(0));

        // Selection changes swap each tab's custom view between the selected and default styles;
        // reselecting a tab does nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                toggleTabSelection(true, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                toggleTabSelection(false, tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated once and kept, because toggleTabSelection takes its rlTab1 and rlTab2 layouts
        // as the tabs' custom views.
        viewTabs = vi.inflate(R.layout.layout_job_card_tabs, null, false);

        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            // Returning false leaves each touch unconsumed, so the tab's normal click handling
            // still runs.
            tabStrip.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        }

        llBaseMiddle.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Only the back header is routed to onClick.
        llBack.setOnClickListener(this);
    }

    /**
     * Gives a tab its custom view on first use and then styles it: semibold text, visible
     * indicator and selected background when selected, or plain text, hidden indicator and default
     * background when not. The first tab handled gets rlTab1. Once rlTab1 is attached to that tab
     * it is no longer found under viewTabs, so the lookup returns null and the next tab gets
     * rlTab2.
     */
    private void toggleTabSelection(boolean isSelected, TabLayout.Tab tab) {
        if (isSelected) {
            // A custom view is assigned only once per tab, with the tab's own title copied into
            // it.
            if (tab.getCustomView() == null) {
                RelativeLayout rlTab1 = viewTabs.findViewById(R.id.rlTab1);
                if (rlTab1 == null) {
                    RelativeLayout rlTab2 = viewTabs.findViewById(R.id.rlTab2);
                    TextView txtTab2 = viewTabs.findViewById(R.id.txtTab2);
                    txtTab2.setText(tab.getText());
                    tab.setCustomView(rlTab2);
                } else {
                    TextView txtTab1 = viewTabs.findViewById(R.id.txtTab1);
                    txtTab1.setText(tab.getText());
                    tab.setCustomView(rlTab1);
                }
            }
            // The two layouts use different ids, so the ...1 id is tried first and the ...2 id is
            // used when the first is absent.
            TextView txtTab = tab.getCustomView().findViewById(R.id.txtTab1);
            if (txtTab == null) {
                txtTab = tab.getCustomView().findViewById(R.id.txtTab2);
            }
            txtTab.setTextAppearance(this, R.style.Widget_TextView_black_Semibold);
            View viewTab = tab.getCustomView().findViewById(R.id.viewTab1);
            if (viewTab == null) {
                viewTab = tab.getCustomView().findViewById(R.id.viewTab2);
            }
            viewTab.setVisibility(View.VISIBLE);
            tab.getCustomView().setBackgroundResource(R.drawable.background_selected_tab);
        } else {
            // Same first-use assignment as above, so a tab first seen while unselected also gets a
            // custom view.
            if (tab.getCustomView() == null) {
                RelativeLayout rlTab1 = viewTabs.findViewById(R.id.rlTab1);
                if (rlTab1 == null) {
                    RelativeLayout rlTab2 = viewTabs.findViewById(R.id.rlTab2);
                    TextView txtTab2 = viewTabs.findViewById(R.id.txtTab2);
                    txtTab2.setText(tab.getText());
                    tab.setCustomView(rlTab2);
                } else {
                    TextView txtTab1 = viewTabs.findViewById(R.id.txtTab1);
                    txtTab1.setText(tab.getText());
                    tab.setCustomView(rlTab1);
                }
            }
            TextView txtTab = tab.getCustomView().findViewById(R.id.txtTab1);
            if (txtTab == null) {
                txtTab = tab.getCustomView().findViewById(R.id.txtTab2);

            }
            txtTab.setTextAppearance(this, R.style.Widget_TextView_black);
            View viewTab = tab.getCustomView().findViewById(R.id.viewTab1);
            if (viewTab == null) {
                viewTab = tab.getCustomView().findViewById(R.id.viewTab2);
            }
            viewTab.setVisibility(View.GONE);
            tab.getCustomView().setBackgroundResource(R.drawable.background_tab_def);
        }
    }

    /**
     * Fragment order fixes the tab positions: billable at 0 and non-billable at 1, each with an
     * upper-cased title.
     */
    public void setupViewPager(ViewPager viewPager) {
        FMInvoiceBillingFragment billingFragment = new FMInvoiceBillingFragment();
        FMInvoiceNonBillableFragment nonBillingFragment = new FMInvoiceNonBillableFragment();

        pagerAdapter.addFragment(billingFragment, getResources().getString(R.string.TXT_BILLABLE).toUpperCase());
        pagerAdapter.addFragment(nonBillingFragment, getResources().getString(R.string.TXT_NON_BILLABLE).toUpperCase());
        viewPager.setAdapter(pagerAdapter);
        // ViewPager treats a limit below 1 as 1, so the neighbouring page is still kept alive.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setCurrentItem(0);
    }

    /**
     * The back header click and onBackPressed both just finish this screen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llBack:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Saves the invoice for tractorDo, sent as a one-element list together with the dealer,
     * company and user ids from preferences (0 when unset). The loader is shown only when
     * saveFMServiceInvoice returns true, and the result arrives later in dataRetreived as
     * WS_SAVE_SERVICE_INVOICE_MACHINERY. Without a connection only the no-internet dialog appears.
     */
    public void hitSaveInvoiceService() {
        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            ArrayList<TractorDo> tractorDos = new ArrayList<>();
            tractorDos.add(tractorDo);

            if (commonBL.saveFMServiceInvoice(tractorDos, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                showloader(getString(R.string.MSG_SAVE_INVOICE_LOADER));
            }
        } else {
            showNoInternetDialog();
        }
    }

    /**
     * Handles CommonBL replies for the save and email requests; replies for any other method are
     * ignored.
     */
    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {
            case WS_SAVE_SERVICE_INVOICE_MACHINERY:
                if (!response.isError) {
                    // On success the data is a list of ServiceInvoiceDO, and only the first
                    // entry's InvoiceId is used.
                    arrServiceInvoiceDOs = (ArrayList<ServiceInvoiceDO>) response.data;
                    try {
                        showSuccessDialog(tractorDo.JobCardId, arrServiceInvoiceDOs.get(0).InvoiceId);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    hideloader();
                } else {
                    hideloader();
                    // On error the data carries the message text that is shown to the user.
                    String msg = (String) response.data;
                    showPopup(this, getString(R.string.ALERT), msg, getString(R.string.OK), "", "");
                }
                break;
            case WS_SEND_FM_INVOICE_EMAIL:
                if (!response.isError) {
                    // printEmail means both choices were made, so the loader stays up and the PDF
                    // download follows the email.
                    if (printEmail) {
                        // The file name is the last "/" segment of the URL, e.g.
                        // "docs/inv/INV_12.pdf" gives "INV_12.pdf".
                        String[] segments = download_file_url.split("/");
                        filename = segments[segments.length - 1];

                        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
                            new DownloadJobCardFile().execute(download_file_url, filename.trim());
                        } else {
                            showNoInternetDialog();
                        }

                    } else {
                        hideloader();
                        // The "serinvoice" tag makes the popup's OK button return to the invoice
                        // list and finish this screen.
                        showPopup(this, getString(R.string.ALERT), getString(R.string.MSG_JOB_CARD_RECEIPT_SENT), getString(R.string.OK), "", "serinvoice");
                    }
                } else {
                    hideloader();
                    String msg = (String) response.data;
                    showPopup(this, getString(R.string.ALERT), msg, getString(R.string.OK), "", "serinvoice");
                }
                break;
        }
    }

    /**
     * Shows the success dialog for a saved invoice. Close returns to FMServiceInvoiceActivity with
     * FLAG_ACTIVITY_CLEAR_TOP without finishing this screen. Print dismisses the dialog and
     * fetches the invoice PDF for jobCardId and invoiceId, or shows the no-internet dialog when
     * offline.
     */
    public void showSuccessDialog(final int jobCardId, final String invoiceId) {
        final Dialog dialogError = new Dialog(this);
        dialogError.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogError.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogError.setContentView(R.layout.popup_success_invoice);

        // Copies the window's current attributes and widens them to full width with content
        // height.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialogError.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialogError.getWindow().setAttributes(lp);

        // Back presses and outside taps are ignored, so only the two buttons close the dialog.
        dialogError.setCancelable(false);
        dialogError.setCanceledOnTouchOutside(false);

        ImageView ivClose = dialogError.findViewById(R.id.ivClose);
        TextView tvDesc = dialogError.findViewById(R.id.tvDesc);
        final TextView tvPrint = dialogError.findViewById(R.id.tvPrint);

        tvDesc.setText(getString(R.string.MSG_INVOICE_SUCCESS));

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogError.dismiss();
                Intent invoiceListIntent = new Intent(FMInvoicePricingActivity.this, FMServiceInvoiceActivity.class);
                invoiceListIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(invoiceListIntent);
            }
        });

        tvPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogError.dismiss();

                if (NetworkUtility.isNetworkConnectionAvailable(FMInvoicePricingActivity.this)) {
                    // From HONEYCOMB on, the thread pool executor runs this task in parallel
                    // instead of queuing it behind other AsyncTasks on the default serial
                    // executor.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new GetJobCardInvoicePDF(jobCardId, invoiceId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    } else {
                        new GetJobCardInvoicePDF(jobCardId, invoiceId).execute();
                    }

                } else {
                    showNoInternetDialog();
                }
            }
        });
        dialogError.show();
    }

    /**
     * Requests the invoice PDF address on a background thread and turns the reply into the
     * print-choices dialog or an alert. receiptNum holds the job card id, and response holds the
     * raw reply text that onPostExecute parses.
     */
    public class GetJobCardInvoicePDF extends AsyncTask<Void, Void, Void> {
        private String response;
        private int receiptNum;
        private String invoiceId;

        protected GetJobCardInvoicePDF(int rNum, String invoiceId) {

            this.receiptNum = rNum;
            this.invoiceId = invoiceId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showloader(getString(R.string.TXT_MSG_JOBCARD_RECIPT_PDF));
            // Refills arrPrintOpts with fresh, unselected choices before the reply comes back, so
            // onPostExecute has choices to show.
            loadPrintOptions();
        }


        @Override
        protected Void doInBackground(Void... voids) {
            JSONObject params = new JSONObject();
            try {
                // The body holds the ids from the constructor plus the branch, dealer, company and
                // user ids from preferences, each 0 when unset.
                params.put("JobcardId", receiptNum);
                params.put("InvoiceId", invoiceId);
                params.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));
                params.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                params.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                params.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));
                response = params.toString().replace("\"", "");

                // The body sent is the JSON text with every backslash removed; for example
                // org.json writes "/" as "\/", which becomes "/".
                response = params.toString().replace("\\", "");
                LogUtils.errorLog("Request", response);
                response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(FMInvoicePricingActivity.this, ServiceMethods.WS_GET_FM_SERVICE_INVOICE_PDF), response);
                LogUtils.errorLog("Pdf Response", response);
            } catch (Exception ignored) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            hideloader();

            try {
                // A null reply or the text "0" is treated as no response.
                if (response != null && !response.equals("0")) {

                    JSONObject object = new JSONObject(response);

                    // The Type prefix picks the outcome. "$200" carries the PDF address in Text,
                    // while "$100" and "$300" carry a message after the first "-". Any other
                    // prefix shows nothing.
                    if (object.getString("Type").startsWith("$200")) {

                        download_file_url = object.getString("Text");

                        // The print dialog is shown only when choices were loaded, which
                        // onPreExecute does.
                        if (arrPrintOpts.size() > 0)
                            showJobCardInvoicePrintDialog(arrPrintOpts, receiptNum + "", invoiceId);

                    } else if (object.getString("Type").startsWith("$100")) {
                        response = object.getString("Type");
                        // For example "$100-No invoice" gives "No invoice". Without a "-", indexOf
                        // returns -1 and the whole Type text is shown.
                        response = response.substring(response.indexOf("-") + 1);

                        showPopup(FMInvoicePricingActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "");
                    } else if (object.getString("Type").startsWith("$300")) {
                        response = object.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);

                        showPopup(FMInvoicePricingActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "");
                    }

                } else {
                    showPopup(FMInvoicePricingActivity.this, getString(R.string.ALERT), getString(R.string.MSG_NOT_GETTING_RESPONSE), getString(R.string.OK), "", "");
                }
            } catch (Exception e) {
                // Malformed JSON or a missing "Type" or "Text" key ends up here.
                showPopup(FMInvoicePricingActivity.this, getString(R.string.ALERT), getString(R.string.MSG_ERROR_OCCURRED), getString(R.string.OK), "", "");
            }
        }
    }

    /**
     * Rebuilds the two print choices in a fixed order: email (Id 1), then save PDF (Id 2). New
     * objects mean every isSelect starts at its default value.
     */
    private void loadPrintOptions() {
        arrPrintOpts.clear();

        DistrictsDO districtsDO1 = new DistrictsDO();
        districtsDO1.Id = 1;
        districtsDO1.Code = "1";
        districtsDO1.Name = getString(R.string.TXT__SEND_EMAIL);
        arrPrintOpts.add(districtsDO1);
        DistrictsDO districtsDO2 = new DistrictsDO();
        districtsDO2.Id = 2;
        districtsDO2.Code = "2";
        districtsDO2.Name = getString(R.string.TXT_SAVE_PDF);
        arrPrintOpts.add(districtsDO2);
    }

    /**
     * Shows a non-cancelable list of print choices that the user toggles before submitting. The
     * submit handler reads positions 0 and 1 directly, so arrPrintsDO needs at least two entries
     * in the order loadPrintOptions builds. Close returns to the invoice list without finishing
     * this screen.
     */
    public void showJobCardInvoicePrintDialog(final ArrayList<DistrictsDO> arrPrintsDO, final String receiptNum, final String invoiceId) {
        final Dialog dialogError = new Dialog(this);
        dialogError.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogError.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogError.setContentView(R.layout.popup_item_submit_new);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialogError.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialogError.getWindow().setAttributes(lp);

        dialogError.setCancelable(false);
        dialogError.setCanceledOnTouchOutside(false);

        final TextView tvTitle = dialogError.findViewById(R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.text_selectprintoptions));
        ImageView ivClose = dialogError.findViewById(R.id.ivClose);
        ListView lvItems = dialogError.findViewById(R.id.lvItemsSearch);
        TextView tvSubmit = dialogError.findViewById(R.id.tvSubmit);

        final DistrictsAdapter adapter = new DistrictsAdapter(FMInvoicePricingActivity.this, arrPrintsDO);
        lvItems.setAdapter(adapter);

        tvTitle.setText(getResources().getString(R.string.text_selectprintoptions));
        tvSubmit.setVisibility(View.VISIBLE);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogError.dismiss();
                Intent invoiceListIntent = new Intent(FMInvoicePricingActivity.this, FMServiceInvoiceActivity.class);
                invoiceListIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(invoiceListIntent);
            }
        });

        lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                                    long id) {

                // Each tap flips the entry's isSelect, and the adapter refresh redraws the list
                // with the new state.
                if (arrPrintsDO.get(pos).isSelect)
                    arrPrintsDO.get(pos).isSelect = false;
                else
                    arrPrintsDO.get(pos).isSelect = true;

                adapter.notifyDataSetChanged();
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both chosen: printEmail is set and the email is sent first. The download starts
                // from dataRetreived once the email succeeds.
                if (arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect) {
                    printEmail = true;
                    if (commonBL.SendFMInvoicePdfEmail(receiptNum, invoiceId, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                        showloader(getString(R.string.MSG_SENDING_RECEIPT_TO_DEALER));
                    }
                    dialogError.dismiss();
                } else if (arrPrintsDO.get(0).isSelect) {
                    if (commonBL.SendFMInvoicePdfEmail(receiptNum, invoiceId, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                        showloader(getString(R.string.MSG_SENDING_RECEIPT_TO_DEALER));
                    }
                    dialogError.dismiss();
                } else if (arrPrintsDO.get(1).isSelect) {
                    String[] segments = download_file_url.split("/");
                    filename = segments[segments.length - 1];
                    if (NetworkUtility.isNetworkConnectionAvailable(FMInvoicePricingActivity.this)) {
                        new DownloadJobCardFile().execute(download_file_url, filename.trim());
                    } else {
                        showNoInternetDialog();
                    }
                    dialogError.dismiss();
                } else {
                    showPopup(FMInvoicePricingActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_SELECT_PRINT_OPTION), getResources().getString(R.string.text_Ok), "", "");
                }

            }
        });
        dialogError.show();
    }

    /**
     * Replaces BaseActivity's popup with one whose OK button acts on the from tag, matched
     * ignoring case. "SaveInvoice" starts the save, "serinvoice" returns to the invoice list and
     * finishes, and "SelectWarranty" finishes; any other tag only dismisses. An empty positive or
     * negative label hides that button, and failures while building the dialog are only logged.
     */
    @Override
    public void showPopup(Context context, String title, final String msg, String positive, String negative, final String from) {
        try {
            final Dialog dialogError = new Dialog(context);
            dialogError.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogError.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogError.setContentView(R.layout.layout_custom_dialog);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialogError.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            dialogError.getWindow().setAttributes(lp);

            dialogError.setCancelable(false);
            dialogError.setCanceledOnTouchOutside(false);

            ((TextView) dialogError.findViewById(R.id.txtTitle)).setText(title);
            ((TextView) dialogError.findViewById(R.id.txtDesc)).setText(msg);

            TextView btnPositive = dialogError.findViewById(R.id.btnPositive);
            TextView btnNegative = dialogError.findViewById(R.id.btnNegative);

            if (!positive.equalsIgnoreCase("")) {
                btnPositive.setVisibility(View.VISIBLE);
                btnPositive.setText(positive);
            } else {
                btnPositive.setVisibility(View.GONE);
            }
            if (!negative.equalsIgnoreCase("")) {
                btnNegative.setVisibility(View.VISIBLE);
                btnNegative.setText(negative);
            } else {
                btnNegative.setVisibility(View.GONE);
            }
            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (from.equalsIgnoreCase("SaveInvoice")) {
                        hitSaveInvoiceService();
                    } else if (from.equalsIgnoreCase("serinvoice")) {
                        Intent invoiceListIntent = new Intent(FMInvoicePricingActivity.this, FMServiceInvoiceActivity.class);
                        invoiceListIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(invoiceListIntent);
                        finish();
                    } else if (from.equalsIgnoreCase("SelectWarranty")) {
                        finish();
                    }
                    dialogError.dismiss();
                }
            });
            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For "SelectWarranty", the negative button opens a Yes/No confirmation tagged
                    // "SaveInvoice". It uses the normal invoice message when IsPerforma is "N" and
                    // the PERFORMA message otherwise.
                    if (from.equalsIgnoreCase("SelectWarranty")) {
                        showPopup(FMInvoicePricingActivity.this, getResources().getString(R.string.text_Alert), tractorDo.IsPerforma.equalsIgnoreCase("N") ? getString(R.string.MSG_SAVE_INVOICE_CONFIRMATION) : getString(R.string.MSG_SAVE_PERFORMA_INVOICE_CONFIRMATION), getResources().getString(R.string.YES), getResources().getString(R.string.NO), "SaveInvoice");
                    }
                    dialogError.dismiss();
                }
            });


            dialogError.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses the same dialog layout as showPopup, but both buttons return to
     * FMServiceInvoiceActivity with FLAG_ACTIVITY_CLEAR_TOP, and only the positive button also
     * finishes this screen.
     */
    public void showCustomPopup(Context context, String title, final String msg, String positive, String negative, final String from, final Uri uri) {
        try {
            final Dialog dialogError = new Dialog(context);
            dialogError.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogError.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogError.setContentView(R.layout.layout_custom_dialog);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialogError.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            dialogError.getWindow().setAttributes(lp);

            dialogError.setCancelable(false);
            dialogError.setCanceledOnTouchOutside(false);

            ((TextView) dialogError.findViewById(R.id.txtTitle)).setText(title);
            ((TextView) dialogError.findViewById(R.id.txtDesc)).setText(msg);

            TextView btnPositive = dialogError.findViewById(R.id.btnPositive);
            TextView btnNegative = dialogError.findViewById(R.id.btnNegative);

            if (!positive.equalsIgnoreCase("")) {
                btnPositive.setVisibility(View.VISIBLE);
                btnPositive.setText(positive);
            } else {
                btnPositive.setVisibility(View.GONE);
            }
            if (!negative.equalsIgnoreCase("")) {
                btnNegative.setVisibility(View.VISIBLE);
                btnNegative.setText(negative);
            } else {
                btnNegative.setVisibility(View.GONE);
            }
            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogError.dismiss();
                    Intent invoiceListIntent = new Intent(FMInvoicePricingActivity.this, FMServiceInvoiceActivity.class);
                    invoiceListIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(invoiceListIntent);
                    finish();
                }
            });
            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogError.dismiss();
                    Intent invoiceListIntent = new Intent(FMInvoicePricingActivity.this, FMServiceInvoiceActivity.class);
                    invoiceListIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(invoiceListIntent);
                }
            });

            dialogError.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A fixed-list adapter. addFragment appends a fragment and its title to parallel lists, so
     * position n maps to the nth pair added. getItem returns that stored instance and never
     * creates a new one.
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }

    /**
     * Saves the PDF at the URL given as the first argument, under the name given as the second, in
     * the Swaraj/PDFs folder of the app's file directory, then reports the result. downloaded
     * records whether a non-empty file was produced.
     */
    private class DownloadJobCardFile extends AsyncTask<String, Void, Void> {
        private boolean downloaded = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader("Downloading PDF...");
        }

        @Override
        protected Void doInBackground(final String... arg) {
            final String downloadurl = arg[0];
            String filename = arg[1];
            String filedir = "";


            filedir = FileUtils.getFileDirectoryPath(FMInvoicePricingActivity.this);

            File folder = new File(filedir,
                    "Swaraj/PDFs");
            // mkdirs also creates missing parent folders and simply returns false when the folder
            // already exists.
            folder.mkdirs();

            final File file = new File(folder, filename);
            try {
                // createNewFile leaves an existing file in place; an IOException here is only
                // logged.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The download runs on this task's background thread and finishes before onPostExecute.
            downloadFile(downloadurl, file);
            // A zero-length file counts as a failure, including one that createNewFile left empty.
            downloaded = file.length() > 0;

            return null;
        }

        /**
         * Runs after the download has finished, and reports an error when no file was written.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            hideloader();
            if (!downloaded) {
                showPopup(FMInvoicePricingActivity.this, getString(R.string.ALERT), getString(R.string.MSG_ERROR_OCCURRED), getString(R.string.OK), "", "");
                return;
            }
            // The path is rebuilt from the activity's filename field, which holds the same value
            // passed as the second argument, so it points at the file just written.
            Uri uri = Uri.fromFile(new File(FileUtils.getFileDirectoryPath(FMInvoicePricingActivity.this) + "/Swaraj/PDFs/" + filename.trim()));
            if (uri != null) {
                // printEmail picks the "sent" message for the email-and-save path over the plain
                // "saved" message.
                if (printEmail) {
                    showCustomPopup(FMInvoicePricingActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_INVOICE_PDF_SENT), getResources().getString(R.string.text_Ok), "", "serinvoice", uri);
                } else {
                    showCustomPopup(FMInvoicePricingActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SAVED), getResources().getString(R.string.text_Ok), "", "serinvoice", uri);
                }
            }
        }
    }
}
