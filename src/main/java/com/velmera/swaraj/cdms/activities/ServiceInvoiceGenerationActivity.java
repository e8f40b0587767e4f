/*
 * Runs a five-page service invoice wizard (general, jobs, parts, sublet, price) in a pager that
 * cannot be swiped, and refuses a tab tap until every earlier page's fragment reports success.
 * Back steps through the pages, and on the price page through its sub-panels, before asking to
 * close. Save and email results arrive in dataRetreived; a successful save opens a dialog whose
 * print button asks the server for the invoice PDF address, and the user then picks email, save,
 * or both. Shared fields (download_file_url, filename, printEmail, arrPrintOpts) carry that choice
 * across the asynchronous steps. Email-and-save runs the email request first and starts the
 * download only when its response arrives.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.fragments.ServiceInvoiceGeneration_GeneralFragmnet;
import com.velmera.swaraj.cdms.fragments.ServiceInvoiceGeneration_JobsFragmnet;
import com.velmera.swaraj.cdms.fragments.ServiceInvoiceGeneration_PartsFragmnet;
import com.velmera.swaraj.cdms.fragments.ServiceInvoiceGeneration_PriceFragment;
import com.velmera.swaraj.cdms.fragments.ServiceInvoiceGeneration_SubletFragment;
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
 * Views such as llBaseMiddle and llBack, and helpers such as showloader, showCustomDialog,
 * preferences and inflater, are not declared here, so they are inherited from BaseActivity;
 * initialize is the override where this screen builds its content into that base layout.
 */
public class ServiceInvoiceGenerationActivity extends BaseActivity implements DataListener {

    private LinearLayout llInvoice;
    private TabLayout tbInvoice;
    /**
     * Page indices follow the order of the addFragment calls in setupViewPager: 0 general, 1 jobs,
     * 2 parts, 3 sublet, 4 price. onBackPressed and onPageScrolled rely on these numbers.
     */
    public CustomViewPager vpInvoice;
    private TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());

    /**
     * Read from the "object" intent extra; stays null if the extra is absent. dataRetreived reads
     * its JobCardId after a save, inside a try that catches the failure when it is null.
     */
    public TractorDo tractorDo;
    public boolean isEdit = false;

    /**
     * No code in this class assigns these views. onBackPressed dereferences them when the pager is
     * on the price page, so they must be set before Back is pressed there.
     */
    public ImageView iv2, iv3;
    public TextView tvNext, tvHeadertext2, tvHeadertext3;
    public View view1, view2;
    public EditText etSubletLabour;

    public LinearLayout llMisclenious, llBillableSummery, llNonBillable;

    /**
     * Sub-step of the price page, from 1 to 3. Back from 3 shows the miscellaneous panel and sets
     * 2; back from 2 shows the billable summary and sets 1; back from 1 leaves the page.
     */
    public int isSel = 1;


    /**
     * Exactly two entries after loadPrintOptions: index 0 is email and index 1 is save PDF. The
     * submit handler in the print dialog reads them by these indices.
     */
    private ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<DistrictsDO>();

    /**
     * download_file_url is filled from the PDF response's "Text" field. filename is its last path
     * segment, and DownloadJobCardFile.onPostExecute rebuilds the saved file's path from this
     * field.
     */
    private String filename = "", download_file_url = "";
    /**
     * Set to true only when both print options are chosen. It makes the email response start the
     * download, and it picks the "sent and saved" message once the download completes.
     */
    private boolean printEmail = false;


    @Override
    public void initialize() {

        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);

        tvBaseArrowTitle.setText(getResources().getString(R.string.text_generate_invoice));
        // Inflated without a parent and attached to llBaseMiddle as the last step of initialize.
        llInvoice = (LinearLayout) inflater.inflate(R.layout.serviceinvoice_generation, null);

        // This activity is passed for both arguments. It implements DataListener, and the results
        // of the save and email requests come back through dataRetreived.
        commonBL = new CommonBL(this, this);

        vpInvoice = (CustomViewPager) llInvoice.findViewById(R.id.vpInvoice);
        // The adapter must hold all five pages before setupWithViewPager below, because the tabs
        // are created from the adapter's count and titles.
        setupViewPager(vpInvoice);
        // Paging is turned off on the custom pager, so pages change only through tab taps or
        // setCurrentItem calls in this class.
        vpInvoice.setPagingEnabled(false);

        tbInvoice = (TabLayout) llInvoice.findViewById(R.id.tbInvoice);
        tbInvoice.setBackgroundColor(getResources().getColor(R.color.white));
        tbInvoice.setupWithViewPager(vpInvoice);


            // The TabLayout's first child is the strip that holds one view per tab, so its
            // children line up with tab positions.
            LinearLayout tabStrip = ((LinearLayout)tbInvoice.getChildAt(0));

            // A tab can only be selected when every earlier page validates; otherwise jump to the failing page
            for(int i = 0; i < tabStrip.getChildCount(); i++) {
                // Copied to a final local so each anonymous listener keeps its own tab index.
                final int position=i;
                tabStrip.getChildAt(position).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only the press runs validation. On failure the pager is moved to the
                        // first failing page and the event is consumed, so the tapped tab is not
                        // selected.
                        if(event.getAction() == MotionEvent.ACTION_DOWN){
                            // For example, tapping Parts (position 2) with an invalid Jobs page:
                            // k=0 General passes, k=1 Jobs fails, so the pager moves to page 1 and
                            // the press returns true. Tapping General (position 0) skips the loop
                            // and keeps the previous isError.
                            for (int k=0; k<position; k++) {
                                if(  adapter.getItem(k) instanceof ServiceInvoiceGeneration_GeneralFragmnet){
                                    if(!((ServiceInvoiceGeneration_GeneralFragmnet)adapter.getItem(k)).isClickSuccessful()){
                                        isError=true;
                                        vpInvoice.setCurrentItem(k);
                                        break;
                                    }else{
                                        isError=false;
                                    }

                                }else if(  adapter.getItem(k) instanceof ServiceInvoiceGeneration_JobsFragmnet){
                                    if(!((ServiceInvoiceGeneration_JobsFragmnet)adapter.getItem(k)).isClickSuccessful()){
                                        isError=true;
                                        vpInvoice.setCurrentItem(k);
                                        break;
                                    }else{
                                        isError=false;
                                    }
                                }else if(  adapter.getItem(k) instanceof ServiceInvoiceGeneration_PartsFragmnet){
                                    if(!((ServiceInvoiceGeneration_PartsFragmnet)adapter.getItem(k)).isClickSuccessful()){
                                        isError=true;
                                        vpInvoice.setCurrentItem(k);
                                        break;
                                    }else{
                                        isError=false;
                                    }
                                }else if(  adapter.getItem(k) instanceof ServiceInvoiceGeneration_SubletFragment){
                                    if(!((ServiceInvoiceGeneration_SubletFragment)adapter.getItem(k)).isClickSuccessful()){
                                        isError=true;
                                        vpInvoice.setCurrentItem(k);
                                        break;
                                    }else{
                                        isError=false;
                                    }
                                }else{
                                    isError=false;
                                }
                            }

                            if(isError){
                                return true;
                            }else{
                                return false;
                            }
                        }else{
                            // The first later event after a failed press is also consumed, and it
                            // clears the flag so the next tap starts clean.
                            if(isError){
                                isError=false;
                                return true;
                            }else{
                                return false;
                            }
                        }

                    }
                });
            }

        // Custom tab views are set after setupWithViewPager because that call rebuilds the tabs
        // from the adapter and would drop views set earlier.
        for (int i = 0; i < tbInvoice.getTabCount(); i++) {
            TabLayout.Tab tab = tbInvoice.getTabAt(i);
            tab.setCustomView(adapter.getTabView(i));
        }


        try {

            // Extras are read inside a try, so a bad extra only prints a stack trace; tractorDo
            // and isEdit then keep their defaults.
            if (getIntent().hasExtra("object")) {
                tractorDo = (TractorDo) getIntent().getExtras().get("object");
            }
            if (getIntent().hasExtra("isEdit")) {
                isEdit = getIntent().getExtras().getBoolean("isEdit");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        vpInvoice.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs on every scroll callback while position 4 (price) is the current left page,
                // so the billable data is reloaded as the price page is reached or moved over.
                if (position == 4) {
                    ((ServiceInvoiceGeneration_PriceFragment) adapter.getItem(position)).loadBillableData();
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The toolbar back arrow always asks for confirmation, with the action tag
                // "backserinvoice"; it does not step back through the pages the way onBackPressed
                // does.
                showCustomDialog(ServiceInvoiceGenerationActivity.this, getString(R.string.ALERT), "Are you sure want to close this Service invoice.", "Yes", "No", "backserinvoice");

            }
        });
        // Attached only after the pager, tabs, listeners and extras are set up.
        llBaseMiddle.addView(llInvoice);
    }

    /**
     * Pages are added in a fixed order that defines the indices used elsewhere in this class.
     * Adding, removing or reordering pages shifts the numbers used in onBackPressed and
     * onPageScrolled.
     */
    public void setupViewPager(ViewPager viewPager) {

        adapter.addFragment(new ServiceInvoiceGeneration_GeneralFragmnet(), getResources().getString(R.string.text_general));
        adapter.addFragment(new ServiceInvoiceGeneration_JobsFragmnet(), getResources().getString(R.string.text_jobs));
        adapter.addFragment(new ServiceInvoiceGeneration_PartsFragmnet(), getResources().getString(R.string.text_parts));
        adapter.addFragment(new ServiceInvoiceGeneration_SubletFragment(), getResources().getString(R.string.text_sublet));
        adapter.addFragment(new ServiceInvoiceGeneration_PriceFragment(), getResources().getString(R.string.text_price));

        viewPager.setAdapter(adapter);
        // A limit of 5 with 5 pages keeps every page's fragment alive while moving between tabs,
        // so earlier pages can still be checked by the tab touch listener.
        viewPager.setOffscreenPageLimit(5);
    }


    /**
     * Shared by every tab touch listener: a failed ACTION_DOWN sets it so the following event on
     * that tab is swallowed too.
     */
    boolean isError = false;
@Override
    public void dataRetreived(com.velmera.swaraj.cdms.webaccess.Response response) {
        // Handles the results of the two requests this screen sends; any other method is ignored.
        switch (response.method) {
            case WS_SAVE_SERVICE_INVOICE:
                if (!response.isError) {
                    // On success the data is a list of saved invoices, and only the first entry's
                    // InvoiceId is used. An empty list or a null tractorDo throws inside the try,
                    // no dialog appears, and the loader is still hidden.
                    arrServiceInvoiceDOs = (ArrayList<ServiceInvoiceDO>) response.data;
                    try{
                        showSuccessDialog(tractorDo.JobCardId, arrServiceInvoiceDOs.get(0).InvoiceId);
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                    hideloader();
                } else {
                    hideloader();
                    // On failure the data is the error text, shown as-is in an alert.
                    String errorMsg = (String) response.data;
                    showCustomDialog(ServiceInvoiceGenerationActivity.this, getString(R.string.ALERT), errorMsg, getString(R.string.OK), "", "");
                }
                break;
            case WS_SEND_JOBCARD_INVOICE_EMAIL:
                if (!response.isError) {
                    // Email-and-save: the email has gone out, so the download starts now and its
                    // task hides the loader. Email-only hides the loader here and reports the
                    // send.
                    if (printEmail == true) {

                        // For a URL ending "a/b/INV_12.pdf", splitting on "/" leaves "INV_12.pdf"
                        // as the last element, which becomes the saved file's name.
                        String[] filenames = download_file_url.split("/");
                        filename = filenames[filenames.length - 1];

                        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
                            new DownloadJobCardFile().execute(download_file_url, filename.trim());
                        } else {
                            showNoInternetDialog();
                        }
                    } else {
                        hideloader();
                        showCustomDialog(ServiceInvoiceGenerationActivity.this, getString(R.string.ALERT), "Job Card Invoice Receipt sent to Dealer", getString(R.string.OK), "", "serinvoice");
                    }
                } else {
                    hideloader();

                    String errorMsg = (String) response.data;
                    showCustomDialog(ServiceInvoiceGenerationActivity.this, getString(R.string.ALERT), errorMsg, getString(R.string.OK), "", "serinvoice");
                }
                break;
            default:
                break;
        }
    }
    /**
     * Final step after a save. jobCardId and invoiceId are passed through to GetJobCardInvoicePDF,
     * which asks the server for the PDF location.
     */
    public void showSuccessDialog(final int jobCardId,final  String invoiceId) {
        final Dialog dialog = new Dialog(ServiceInvoiceGenerationActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_success);
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(wmlp);
        // The dialog can be left only through its close icon or print button, because back presses
        // and outside taps are ignored.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        TextView tvPrint = (TextView) dialog.findViewById(R.id.tvPrint);

        tvTitle.setText("");
        tvDesc.setText("Invoice successfully generated. Click on the button below to print the invoice");

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // FLAG_ACTIVITY_CLEAR_TOP brings back an existing ServiceInvoiceActivity and
                // finishes the activities above it, this one included, if it is already in the
                // task.
                Intent intent = new Intent(ServiceInvoiceGenerationActivity.this, ServiceInvoiceActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        tvPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (NetworkUtility.isNetworkConnectionAvailable(ServiceInvoiceGenerationActivity.this)) {
                    // From API 11 on, execute() runs tasks one at a time on a single serial
                    // executor, so the thread-pool executor is used to start the PDF request
                    // without waiting behind other AsyncTasks.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new GetJobCardInvoicePDF(jobCardId, invoiceId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    } else {
                        new GetJobCardInvoicePDF(jobCardId, invoiceId).execute();
                    }
                } else {
                    showNoInternetDialog();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back walks the pager one page at a time and shows a close confirmation only from page 0.
        // Page 1 falls to the final else, which also steps back by one.
        if (vpInvoice.getCurrentItem() != 0) {
            if (vpInvoice.getCurrentItem() == 2) {
                vpInvoice.setCurrentItem(vpInvoice.getCurrentItem() - 1);
            } else if (vpInvoice.getCurrentItem() == 3) {
                vpInvoice.setCurrentItem(vpInvoice.getCurrentItem() - 1);
            } else if (vpInvoice.getCurrentItem() == 4) {

                // On the price page, Back first unwinds the sub-panels, resetting the header text,
                // radio icon and divider colours of the step being left. It changes page only when
                // isSel is 1.
                if (isSel == 3) {
                    llMisclenious.setVisibility(View.VISIBLE);
                    llBillableSummery.setVisibility(View.GONE);
                    llNonBillable.setVisibility(View.GONE);
                    tvNext.setText(getResources().getString(R.string.text_proceed_to_nonbillable));
                    isSel = 2;

                    tvHeadertext3.setTextColor(getResources().getColor(R.color.tab_price));
                    iv3.setImageResource(R.mipmap.ic_radio_button_off);
                    view2.setBackgroundColor(getResources().getColor(R.color.tab_price));
                } else if (isSel == 2) {
                    llMisclenious.setVisibility(View.GONE);
                    llBillableSummery.setVisibility(View.VISIBLE);
                    llNonBillable.setVisibility(View.GONE);
                    tvNext.setText(getResources().getString(R.string.text_proceed_to_miscellenous));
                    isSel = 1;

                    tvHeadertext2.setTextColor(getResources().getColor(R.color.tab_price));
                    iv2.setImageResource(R.mipmap.ic_radio_button_off);
                    view1.setBackgroundColor(getResources().getColor(R.color.tab_price));
                } else if (isSel == 1) {
                    vpInvoice.setCurrentItem(vpInvoice.getCurrentItem() - 1);
                }
            } else {
                vpInvoice.setCurrentItem(vpInvoice.getCurrentItem() - 1);
            }
        } else {
            // From the first page Back asks before closing and passes the action tag "serinvoice"
            // to the shared dialog.
            showCustomDialog(ServiceInvoiceGenerationActivity.this,
                    getResources().getString(R.string.text_Alert), "Do you want to close the Service Invoice",
                    getResources().getString(R.string.text_Yes), getResources().getString(R.string.text_No), "serinvoice");
        }

    }

    /**
     * Keeps the fragments and titles in two lists with matching indices. addFragment must run
     * before the adapter is set on the pager.
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored fragment. The tab touch listener also calls this to reach the
            // live page for validation, which works because instantiateItem keeps the list up to
            // date.
            return mFragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After the activity is recreated the pager shows the restored fragment, so it
            // replaces the one added in setupViewPager.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragmentList.set(position, fragment);
            return fragment;
        }

        /**
         * Appends to both lists together so index i holds both the fragment and the title of page
         * i.
         */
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

        /**
         * Inflates a fresh tab view with the page title at 11sp text size. initialize installs
         * these views on each tab.
         */
        public View getTabView(int position) {
            View view = LayoutInflater.from(ServiceInvoiceGenerationActivity.this).inflate(R.layout.custom_tabview, null);
            TextView tab = (TextView) view.findViewById(R.id.tab);
            tab.setTextSize(11);
            tab.setText(mFragmentTitleList.get(position));
            return view;
        }
    }


    /**
     * Printer and Email Async class
     */


    public class GetJobCardInvoicePDF extends AsyncTask<Void, Void, Void> {


        /**
         * Holds the request JSON while the request is built, then the raw server reply, and later
         * the text of an error message shown to the user.
         */
        private String response;
        private int receiptNum;
        private String invoiceId;

        /**
         * receiptNum carries the job card id passed from showSuccessDialog and is sent as
         * "JobcardId".
         */
        protected GetJobCardInvoicePDF(int receiptNum, String invoiceId) {
            this.receiptNum = receiptNum;
            this.invoiceId = invoiceId;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader("Getting Job Card receipt PDF...");
            // The two print options are built before the request starts, so the selection dialog
            // has its list when the reply arrives.
            loadPrintOptions();
        }

        @Override
        protected Void doInBackground(Void... params) {


            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("JobcardId", receiptNum);
                jsonObject.put("InvoiceId", invoiceId);
                // Missing preference values are sent as 0.
                jsonObject.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));
                jsonObject.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                jsonObject.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                jsonObject.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));

                response = jsonObject.toString().replace("\"", "");

                response = jsonObject.toString().replace("\\", "");

                LogUtils.errorLog("Request", response);

                // The request body is the JSON text with backslashes removed. Any exception while
                // building or sending it leaves response null, which onPostExecute reports as no
                // response.
                response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(ServiceInvoiceGenerationActivity.this, ServiceMethods.WS_GET_JOBCARD_INVOICE_PDF), response);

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
                // A null reply or the literal "0" counts as no response.
                if (response != null && !response.equals("0")) {

                    JSONObject resJsonObject = new JSONObject(this.response);
                    // The reply's "Type" field is checked by prefix. "$200" carries the PDF
                    // address in "Text"; "$100" and "$300" carry a message after the first hyphen.
                    // Any other prefix shows nothing.
                    if (resJsonObject.getString("Type").startsWith("$200")) {

                        download_file_url = resJsonObject.getString("Text");

                        // loadPrintOptions has just filled the list, so the option dialog opens
                        // whenever a "$200" reply arrives.
                        if (arrPrintOpts.size() > 0) {
                            showJobCardInvoicePrintDialog(arrPrintOpts, "" + receiptNum, invoiceId);
                        }
                    } else if (resJsonObject.getString("Type").startsWith("$100")) {
                        // For a Type of "$100-Invoice not found", indexOf("-") is 4, so
                        // substring(5) shows "Invoice not found". With no hyphen, indexOf returns
                        // -1 and the whole Type string is shown.
                        this.response = resJsonObject.getString("Type");
                        this.response = this.response.substring(this.response.indexOf("-") + 1);
                        showCustomDialog(ServiceInvoiceGenerationActivity.this, getString(R.string.ALERT), this.response, getString(R.string.OK), "", "");
                    } else if (resJsonObject.getString("Type").startsWith("$300")) {
                        this.response = resJsonObject.getString("Type");
                        this.response = this.response.substring(this.response.indexOf("-") + 1);
                        showCustomDialog(ServiceInvoiceGenerationActivity.this, getString(R.string.ALERT), this.response, getString(R.string.OK), "", "");
                    }
                } else {
                    showCustomDialog(ServiceInvoiceGenerationActivity.this, getString(R.string.ALERT), "Not Getting Response.", getString(R.string.OK), "", "");
                }
            } catch (Exception e) {
                // Invalid JSON or a missing "Type" or "Text" key lands here.
                showCustomDialog(ServiceInvoiceGenerationActivity.this, getString(R.string.ALERT), "Error Occurred!", getString(R.string.OK), "", "");
            }
        }
    }

    /**
     * Cleared first so repeated print attempts do not append duplicates. New objects are created
     * each time, so selections from an earlier dialog are not kept.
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


    /*Email Print*/

    public void showJobCardInvoicePrintDialog(final ArrayList<DistrictsDO> arrPrintsDO, final String receiptNum, final String invoiceId) {
        final Dialog dialog = new Dialog(ServiceInvoiceGenerationActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsubmit);
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(wmlp);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        final LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);

        ListView lvItemsSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);

        TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);

        // Each list row toggles its option's isSelect flag, and the adapter is notified so the row
        // redraws its state.
        final DistrictsAdapter adapter = new DistrictsAdapter(this, arrPrintsDO);
        lvItemsSearch.setAdapter(adapter);

        tvTitle.setText(getResources().getString(R.string.text_selectprintoptions));
        tvSubmit.setVisibility(View.VISIBLE);

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(ServiceInvoiceGenerationActivity.this, ServiceInvoiceActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        lvItemsSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (arrPrintsDO.get(position).isSelect)
                    arrPrintsDO.get(position).isSelect = false;
                else
                    arrPrintsDO.get(position).isSelect = true;
                adapter.notifyDataSetChanged();
            }
        });


        // The choice is read from indices 0 (email) and 1 (save PDF), so the list must hold at
        // least two entries. With neither selected, an alert is shown and the dialog stays open.
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both selected: only the email request is sent here. printEmail makes
                // dataRetreived start the download once the email succeeds. The loader is shown
                // only if the request was actually sent.
                if (arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect) {
                    printEmail = true;
                    if (commonBL.SendJobCardInvoicePdfEmail(receiptNum, invoiceId, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                        showloader("Sending Receipt To Dealer...");
                    }
                    dialog.dismiss();
                } else if (arrPrintsDO.get(0).isSelect) {
                    // Email only: printEmail is left unchanged, and dataRetreived reports the
                    // result.
                    if (commonBL.SendJobCardInvoicePdfEmail(receiptNum, invoiceId, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                        showloader("Sending Receipt To Dealer...");
                    }
                    dialog.dismiss();
                } else if (arrPrintsDO.get(1).isSelect) {

                    // Save only: the download starts at once, with the file name taken from the
                    // URL's last path segment.
                    String[] filenames = download_file_url.split("/");
                    filename = filenames[filenames.length - 1];

                    if (NetworkUtility.isNetworkConnectionAvailable(ServiceInvoiceGenerationActivity.this)) {
                        new DownloadJobCardFile().execute(download_file_url, filename.trim());
                    } else {
                        showNoInternetDialog();
                    }
                    dialog.dismiss();
                } else {
                    showCustomDialog(ServiceInvoiceGenerationActivity.this, getResources().getString(R.string.text_Alert), "Please select atleast one Option", getResources().getString(R.string.text_Ok), "", "");
                }
            }
        });
        dialog.show();
    }

    /**
     * Pdf Download AsyncTask
     */
    private class DownloadJobCardFile extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader("Downloading PDF...");
        }

        @Override
        protected Void doInBackground(String... arg0) {

            // The arguments are the URL and the file name, in that order, as passed to execute().
            final String fileUrl = arg0[0];
            final String fileName = arg0[1];
            String path = FileUtils.getFileDirectoryPath(ServiceInvoiceGenerationActivity.this);
            // The folder is created under the app-chosen base directory; mkdirs does nothing if it
            // already exists.
            final File fileDirect = new File(path, "Swaraj/PDFs");
            fileDirect.mkdirs();

            final File pdfFile = new File(fileDirect, fileName);

            try {
                // createNewFile returns false without error when the file already exists, so
                // re-downloading the same invoice reuses the name.
                pdfFile.createNewFile();

            } catch (IOException e) {
                e.printStackTrace();
            }

            // downloadFile runs on its own thread, and doInBackground waits for it.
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

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            hideloader();

            Uri report = null;

            // The path is rebuilt from the filename field, not from the task arguments, so that
            // field must still hold the name passed to execute().
            String fpath = FileUtils.getFileDirectoryPath(ServiceInvoiceGenerationActivity.this) + "/Swaraj/PDFs/" + filename.trim();
            File file1 = new File(fpath);
            report = Uri.fromFile(file1);

            if (report != null) {
                // The message depends on whether the email was also sent in this run.
                if (printEmail == true) {
                    showCustomSuccessDialog(ServiceInvoiceGenerationActivity.this, getResources().getString(R.string.text_Alert), "Invoice pdf sent to Dealer and saved in Download/Swaraj/PDFs folder", getResources().getString(R.string.text_Ok), "", "serinvoice", report);
                } else {
                    showCustomSuccessDialog(ServiceInvoiceGenerationActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SAVED), getResources().getString(R.string.text_Ok), "", "serinvoice", report);
                }
            }
        }
    }

    /**
     * An empty button text hides that button. OK returns to ServiceInvoiceActivity and finishes
     * this screen; Cancel returns to it with CLEAR_TOP only.
     */
    private void showCustomSuccessDialog(Context context, String strTitlle, String description, String btnOkText, String btnCancelText, final String action, final Uri uri) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog);

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(wmlp);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        tvTitle.setText(strTitlle);

        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        tvDesc.setText(description);

        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);

        // equalsIgnoreCase("") matches only the empty string, so any non-empty text, even a space,
        // shows the button.
        if (!btnOkText.equalsIgnoreCase("")) {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(btnOkText);
        } else {
            tvOk.setVisibility(View.GONE);
        }

        if (!btnCancelText.equalsIgnoreCase("")) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(btnCancelText);
        } else {
            tvCancel.setVisibility(View.GONE);
        }

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Intent intent = new Intent(ServiceInvoiceGenerationActivity.this, ServiceInvoiceActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Intent intent = new Intent(ServiceInvoiceGenerationActivity.this, ServiceInvoiceActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            // Request code 123 sends the user back to ServiceInvoiceActivity and closes this
            // screen; any other request code is ignored.
            case 123:

                Intent intent = new Intent(ServiceInvoiceGenerationActivity.this, ServiceInvoiceActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

                break;
            default:
                break;
        }

    }

    /**
     * Created in initialize. The print dialog uses it to send the invoice email, and its results
     * come back through dataRetreived.
     */
    public CommonBL commonBL;

    /**
     * Set from a successful save response; only the first element is read, for the success dialog.
     */
    private ArrayList<ServiceInvoiceDO> arrServiceInvoiceDOs;


}
