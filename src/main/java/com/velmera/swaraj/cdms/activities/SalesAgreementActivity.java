/*
 * Runs the multi-page sales term form for a lead, sends it, and handles what the server returns.
 * initialize reads the lead and, when editing, the stored term into salesTermDO, then builds a
 * pager that only moves by code, with tab taps blocked. The pages and this activity share
 * salesTermDO, leadsDO, the running totals and several public views. When commonBL answers through
 * dataRetreived, a successful save adds tractor and implement lines, stores the term locally,
 * starts background image uploads and shows a success dialog. From there the user can fetch the
 * PDF link, then email the PDF, save it with DownloadFile, or do both in sequence.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.DistrictsAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.AndroidMultiPartEntity;
import com.velmera.swaraj.cdms.constants.CustomViewPager;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.fragments.SalesAccessoriesFragment;
import com.velmera.swaraj.cdms.fragments.SalesGeneralFragment;
import com.velmera.swaraj.cdms.fragments.SalesMachineryFragment;
import com.velmera.swaraj.cdms.fragments.SalesPaymentFragment;
import com.velmera.swaraj.cdms.fragments.SalesTractorFragment;
import com.velmera.swaraj.cdms.objects.AccessoriesDo;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.SaleTermResultDO;
import com.velmera.swaraj.cdms.objects.SalesTermDO;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.HttpRequst;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.velmera.swaraj.cdms.webaccess.ServiceMethods;
import com.velmera.swaraj.cdms.webaccess.ServiceURLs;
import com.google.android.material.tabs.TabLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHttpResponse;
import org.json.JSONObject;

public class SalesAgreementActivity extends BaseActivity implements View.OnClickListener, DataListener {
    public LinearLayout llNewAgreement;
    private String filename;
    public CommonBL commonBL;
    public LeadsDO leadsDO;
    public TextView tabText;
    public TextView tvBarSwitchtoMonthView, tvPieSwitchtoMonthView;

    /**
     * View pager of the sales term form
     */
    public CustomViewPager viewPager;


    /**
     * Created at field initialisation, so it exists before initialize fills it in setupViewPager.
     * Code that needs the live page objects looks them up through this adapter with getItem.
     */
    public TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());

    public TabLayout tabLayout;

    /**
     * Draft of the sales term being built. It is filled from the intent here and from the form
     * pages, then read again when the save result arrives.
     */
    public SalesTermDO salesTermDO = new SalesTermDO();

    public ScrollView svNewItem;
    public TextView tvCancel, tvAccAdd, tvAccNext;
    public ImageView ivAdd;
    private static final int MEGABYTE = 1024 * 1024;
    /**
     * List view of accessories
     */
    public ListView lvAccessories;
    public TextView tvTotalAmount;
    /**
     * Running totals shared with the form pages. onBackPressed takes the accumulated discount out
     * of totalAmount and zeroes totalDiscountAmount when leaving the Accessories or Payment page.
     */
    public double totalAmount = 0;
    public double totalDiscountAmount = 0;
    /**
     * Holds the intent's "from" extra, or "" when there is none. Only the value "editsalesterm",
     * compared ignoring case, makes a successful save delete the lead's stored accessories before
     * the order is updated.
     */
    public String mSaleEdit = "";

    /**
     * Print choices built by loadPrintOptions. The submit handler in showPrintDialog relies on
     * email being at index 0 and save-PDF at index 1.
     */
    public ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<>();

    private String download_file_url = "";
    /**
     * Set only when both print options are chosen. After the email succeeds, dataRetreived checks
     * it to go straight on to the PDF download.
     */
    private boolean printEmail = false;//true when the PDF is both emailed and saved

    /**
     * Becomes true only when the intent carries the IS_EDIT_FROM_DELIVERY extra. In that case
     * closing the success dialog just finishes the activity instead of opening allotment.
     */
    public boolean IS_EDIT_FROM_DELIVERY = false;
    @Override
    public void initialize() {

        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText("New Sales Term");
        llFloatingMenu.setVisibility(View.GONE);
        llNewAgreement = (LinearLayout) inflater.inflate(R.layout.manager_new_agreement, null);
        viewPager = (CustomViewPager) llNewAgreement.findViewById(R.id.pager);
        // With paging disabled, swipes do not change pages. Only setCurrentItem calls move the
        // form, together with the blocked tab taps below.
        viewPager.setPagingEnabled(false);

        commonBL = new CommonBL(this, this);
        setDrawerEnabled(false);

        try {
            // The lead sets npccId on the draft. Later steps read leadsDO, for example its image
            // lists, status and pdfUrl, so this extra is expected to be present.
            if (getIntent().hasExtra("object")) {
                leadsDO = (LeadsDO) (getIntent().getExtras().get(("object")));
                salesTermDO.npccId = leadsDO.propId;
            }
            // Edit path. It reads leadsDO, so a "from" extra without an "object" extra throws
            // here. The catch below then swallows the error and the rest of the block is skipped.
            if (getIntent().hasExtra("from")) {
                mSaleEdit = getIntent().getExtras().getString("from");

                SalesmanDA salesOrderDA = new SalesmanDA();
                // Loads the previously stored term by prospect id and sale order id, both built as
                // strings. Only the amount, total and exchange details are copied from it.
                SalesTermDO oldresultdo = salesOrderDA.getSalesTermDetails("" + leadsDO.propId, "" + leadsDO.saleOrderId);

                salesTermDO.amount = oldresultdo.amount;
                salesTermDO.totalAmount = oldresultdo.totalAmount;
                salesTermDO.exchangeModelName = oldresultdo.exchangeModelName;
                salesTermDO.exchangeModelId = oldresultdo.exchangeModelId;
                salesTermDO.exchangeAmount = oldresultdo.exchangeAmount;
                salesTermDO.exchangeModelYear = oldresultdo.exchangeModelYear;
                // The sale order id comes from the lead, not from the stored record, so the save
                // targets the lead's current order.
                salesTermDO.saleOrderId = leadsDO.saleOrderId;

                salesTermDO.exchangedTractorModelOther = oldresultdo.exchangedTractorModelOther;
                salesTermDO.exchangedTractorModelId = oldresultdo.exchangedTractorModelId;
                salesTermDO.exchangedTractorModelName = oldresultdo.exchangedTractorModelName;

                // The interested implement model comes from the lead's current details. The
                // exchanged-brand fields just below come from the stored term.
                salesTermDO.fmModel.setInterestedModelAmount(leadsDO.fmModelDetails.getInterestedModelAmount());
                salesTermDO.fmModel.setInterestedModelID(leadsDO.fmModelDetails.getInterestedModelID());
                salesTermDO.fmModel.setInterestedModelName(leadsDO.fmModelDetails.getInterestedModelName());

                salesTermDO.fmModel.setExchangedBrandName(oldresultdo.fmModel.getExchangedBrandName());
                salesTermDO.fmModel.setExchangedBrandID(oldresultdo.fmModel.getExchangedBrandID());
                salesTermDO.fmModel.setExchangedModelImage(oldresultdo.fmModel.getExchangedModelImage());
                salesTermDO.fmModel.setExchangedModelAmount(oldresultdo.fmModel.getExchangedModelAmount());
                salesTermDO.fmModel.setExchangedModelPurchaseYear(oldresultdo.fmModel.getExchangedModelPurchaseYear());
            }
            if(getIntent().hasExtra(Extras.IS_EDIT_FROM_DELIVERY.name())){
                IS_EDIT_FROM_DELIVERY = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Filled before the form is shown, so the list is ready when GetSalestermPDF later opens
        // the print dialog.
        loadPrintOptions();

        // Must run before setupWithViewPager, because the tabs are created from the adapter's
        // pages and titles.
        setupViewPager(viewPager);


        tabLayout = (TabLayout) llNewAgreement.findViewById(R.id.tabs);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.white));
        tabLayout.setupWithViewPager(viewPager);

        // The first child of the TabLayout is taken as the strip holding one view per tab. Each of
        // those views gets the touch blocker.
        final LinearLayout tabStrip = ((LinearLayout) tabLayout.getChildAt(0));

        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Tabs cannot be switched by tapping
                    return true;
                }
            });
        }

        // Custom tab views can only be set after setupWithViewPager has created the tabs. Each
        // title comes from the adapter at the same index.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(adapter.getTabView(i));
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Looks up the page object through the adapter and calls the page-specific date
                // handling each time the Tractor or Payment page becomes current.
                Fragment fragment = adapter.getItem(viewPager.getCurrentItem());

                if (fragment instanceof SalesTractorFragment) {
                    ((SalesTractorFragment) fragment).handleDeliveryDate();
                } else if (fragment instanceof SalesPaymentFragment) {
                    ((SalesPaymentFragment) fragment).handleExpectedPaymentDate();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });


        // The inflated form is added to the base layout's middle container, so the base header and
        // back arrow stay around it.
        llBaseMiddle.addView(llNewAgreement);

    }

    /**
     * Defines the page order General, Tractor, optional Machinery, Accessories, Payment. With the
     * IS_FM_ENABLED preference off, Accessories is index 2 and Payment index 3; with it on, they
     * are 3 and 4. That shift is why other code finds pages by type, not by index.
     */
    public void setupViewPager(ViewPager viewPager) {

        adapter.addFragment(new SalesGeneralFragment(), getResources().getString(R.string.text_general));

        adapter.addFragment(new SalesTractorFragment(), getResources().getString(R.string.text_tratcor));

        if(preferences.getbooleanFromPreference("IS_FM_ENABLED", false)) {
            adapter.addFragment(new SalesMachineryFragment(), getResources().getString(R.string.TEXT_MACHINERY));
        }

        adapter.addFragment(new SalesAccessoriesFragment(), getResources().getString(R.string.text_accessories));


        adapter.addFragment(new SalesPaymentFragment(), getResources().getString(R.string.text_payment));

        viewPager.setAdapter(adapter);

        // Keeps pages within three positions of the current one attached. With at most five pages,
        // moving between neighbours does not rebuild the form's views.
        viewPager.setOffscreenPageLimit(3);
    }

    /**
     * adapter of tabs
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter {
        /**
         * The fragment and title lists are parallel: addFragment appends to both, so index i in
         * one matches index i in the other.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public TabsPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {

            // Returns the stored instance rather than a new one. That lets instanceof checks
            // elsewhere reach the live pages.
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

        /**
         * Builds a tab label at 11 text size from the title at the same index. The tabText field
         * is reassigned on every call, so it ends up holding the last tab built.
         */
        public View getTabView(int position) {
            View view = LayoutInflater.from(SalesAgreementActivity.this).inflate(R.layout.custom_tabview, null);
            tabText = (TextView) view.findViewById(R.id.tab);
            tabText.setTextSize(11);
            tabText.setText(mFragmentTitleList.get(position));
            return view;
        }

    }

    @Override
    public void onClick(View view) {
        // Only the back-arrow view is handled, and it closes the screen without the confirmation
        // that onBackPressed shows.
        if (view.getId() == R.id.llBack) {
            finish();
        }

    }

    @Override
    public void dataRetreived(final Response response) {

        // Dispatches on which service call produced the response. For each one, isError chooses
        // between the result path and an alert.
        switch (response.method) {
            case WS_SAVE_SALES_ORDER:
                if (!response.isError) {
                    // The save result is a list, and only its first element is read.
                    ArrayList<SaleTermResultDO> arrOrderResultDOs = (ArrayList<SaleTermResultDO>) response.data;
                    // The total is read from the on-screen text, so tvTotalAmount must already
                    // hold a view set by the form pages.
                    salesTermDO.totalAmount = tvTotalAmount.getText().toString();

                    if(leadsDO != null){
                        salesTermDO.npccTimeStamp = leadsDO.syncId;
                    }

                    //Tractor
                    AccessoriesDo tractorDo = new AccessoriesDo();
                    // The tractor becomes a material line priced at salesTermDO.amount, used as
                    // both discount price and MRP, with quantity 1, Cash mode and IsMachinery 0.
                    tractorDo.discountPrice = salesTermDO.amount;
                    tractorDo.accessoryName = "Tractor";
                    // The material id is looked up from the chosen model id. StringUtils.getInt
                    // converts the result to the int tool id.
                    tractorDo.accessoryToolId = StringUtils.getInt(new SalesManagerDA().getMaterialId(salesTermDO.modelId));
                    tractorDo.accessoryToolTypeId = 0;
                    tractorDo.discountMode = "Cash";
                    tractorDo.mrp = salesTermDO.amount;
                    tractorDo.qty = "1";
                    tractorDo.IsMachinery = 0;
                    // Inserted at the front of the materials list, ahead of the accessories added
                    // by the form.
                    salesTermDO.arrMaterialsDOs.add(0, tractorDo);
                    //Tractor

                    if (!TextUtils.isEmpty(salesTermDO.fmModel.getInterestedModelID())) {
                        //Implements
                        AccessoriesDo implementsDo = new AccessoriesDo();
                        implementsDo.discountPrice = salesTermDO.fmModel.getInterestedModelAmount();
                        implementsDo.accessoryName = "Implements";
                        implementsDo.accessoryToolId = StringUtils.getInt(new SalesManagerDA().getFMMaterialId(salesTermDO.fmModel.getInterestedModelID()));
                        implementsDo.accessoryToolTypeId = 0;
                        implementsDo.discountMode = "Cash";
                        implementsDo.mrp = salesTermDO.fmModel.getInterestedModelAmount();
                        implementsDo.qty = "1";
                        // IsMachinery 1 marks this line as the implement, unlike the tractor
                        // line's 0.
                        implementsDo.IsMachinery = 1;
                        salesTermDO.arrMaterialsDOs.add(0, implementsDo);
                        //Implements
                    }

                    // For a lead that already has a balance, the amount paid so far is kept.
                    // Example: sale order 500000 with balance 200000 means 300000 was paid, so a
                    // new total of 520000 gives a balance of 220000. Otherwise the whole new total
                    // is the balance.
                    if (leadsDO != null && leadsDO.balanceAmount != null && !leadsDO.balanceAmount.equalsIgnoreCase("")) {
                        double prevPaidInstallment = StringUtils.getDouble(leadsDO.saleOrderAmount) - StringUtils.getDouble(leadsDO.balanceAmount);
                        salesTermDO.balanceAmount = StringUtils.getDouble(salesTermDO.totalAmount) - prevPaidInstallment + "";
                    } else {
                        salesTermDO.balanceAmount = salesTermDO.totalAmount;
                    }

                    // An empty or null result list skips both the success and failure handling
                    // below.
                    if (arrOrderResultDOs != null && arrOrderResultDOs.size() > 0) {
                        SaleTermResultDO saleTermResultDO = arrOrderResultDOs.get(0);
                        // A non-zero Status is taken as a successful save. Zero falls through to
                        // the alert with the server's Message.
                        if (saleTermResultDO != null && saleTermResultDO.Status != 0) {

                            // Result is parsed as the new sale order id for the local update. On
                            // the edit path, the stored accessories are deleted first so the saved
                            // list replaces them.
                            if (saleTermResultDO != null && !saleTermResultDO.Result.equalsIgnoreCase("")) {
                                if (mSaleEdit.equalsIgnoreCase("editsalesterm")) {
                                    new SalesmanDA().deleteAccessories(salesTermDO.npccId + "");
                                    new SalesmanDA().updateSalesOrder(this, salesTermDO, StringUtils.getInt(saleTermResultDO.Result));
                                } else {
                                    new SalesmanDA().updateSalesOrder(this, salesTermDO, StringUtils.getInt(saleTermResultDO.Result));
                                }
                            }

                            // Only entries whose path does not contain "http" are uploaded,
                            // meaning local files; entries that already point to a URL are
                            // skipped. Type id 4 marks tractor images, matching the name chosen in
                            // UploadSalestermImages.
                            if (leadsDO.arrTractorImagePaths.size() > 0) {
                                for (int i = 0; i < leadsDO.arrTractorImagePaths.size(); i++) {
                                    if (!leadsDO.arrTractorImagePaths.get(i).ImgPath.contains("http")) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                            UploadSalestermImages uploadSalestermImages = new UploadSalestermImages(saleTermResultDO.Result, 4, leadsDO.arrTractorImagePaths.get(i).ImgPath);
                                            // Each image gets its own task on the thread pool
                                            // executor, so uploads can run at the same time. The
                                            // older-API branch uses the default execute.
                                            uploadSalestermImages.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                                        } else {
                                            UploadSalestermImages uploadSalestermImages = new UploadSalestermImages(saleTermResultDO.Result, 4, leadsDO.arrTractorImagePaths.get(i).ImgPath);
                                            uploadSalestermImages.execute();// start uploading
                                        }
                                    }
                                }
                            }
                            // Same upload loop for the Aadhaar images, with type id 1.
                            if (leadsDO.arrAadhaarImagePaths.size() > 0) {
                                for (int i = 0; i < leadsDO.arrAadhaarImagePaths.size(); i++) {
                                    if (!leadsDO.arrAadhaarImagePaths.get(i).ImgPath.contains("http")) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                            UploadSalestermImages uploadSalestermImages = new UploadSalestermImages(saleTermResultDO.Result, 1, leadsDO.arrAadhaarImagePaths.get(i).ImgPath);
                                            uploadSalestermImages.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                                        } else {
                                            UploadSalestermImages uploadSalestermImages = new UploadSalestermImages(saleTermResultDO.Result, 1, leadsDO.arrAadhaarImagePaths.get(i).ImgPath);
                                            uploadSalestermImages.execute();// start uploading
                                        }
                                    }
                                }
                            }
                            // Same upload loop for the driving licence images, with type id 3.
                            if (leadsDO.arrDLImagePaths.size() > 0) {
                                for (int i = 0; i < leadsDO.arrDLImagePaths.size(); i++) {
                                    if (!leadsDO.arrDLImagePaths.get(i).ImgPath.contains("http")) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                            UploadSalestermImages uploadSalestermImages = new UploadSalestermImages(saleTermResultDO.Result, 3, leadsDO.arrDLImagePaths.get(i).ImgPath);
                                            uploadSalestermImages.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                                        } else {
                                            UploadSalestermImages uploadSalestermImages = new UploadSalestermImages(saleTermResultDO.Result, 3, leadsDO.arrDLImagePaths.get(i).ImgPath);
                                            uploadSalestermImages.execute();// start uploading
                                        }
                                    }
                                }
                            }
                            // The loader is hidden and the success dialog opens right away,
                            // without waiting for the image uploads to finish.
                            hideloader();

                            showSuccessDialog(saleTermResultDO.Result);
                        } else {
                            hideloader();
                            if (saleTermResultDO != null) {
                                showCustomDialog(SalesAgreementActivity.this, getString(R.string.ALERT), saleTermResultDO.Message, getString(R.string.OK), "", "SalesTermClosed");
                            } else {
                                showCustomDialog(SalesAgreementActivity.this, getString(R.string.ALERT), "Saving Sales Term unsuccessful.\nPlease try again later", getString(R.string.OK), "", "SalesTerm");
                            }
                        }

                    }
                } else {
                    hideloader();
                    String message = (String) response.data;
                    // A failure message containing "Lead already closed" also marks the prospect
                    // as ended in local storage, when a lead is present.
                    if (message != null && message.contains("Lead already closed")) {
                        if (leadsDO != null) {
                            SalesmanDA salesmanDA = new SalesmanDA();
                            salesmanDA.updateEndProspect(leadsDO.propId, leadsDO.mobileNumber);
                        }

                        showCustomDialog(SalesAgreementActivity.this, getString(R.string.ALERT), message, getString(R.string.OK), "", "SalesTermClosed");
                    } else {
                        showCustomDialog(SalesAgreementActivity.this, getString(R.string.ALERT), message, getString(R.string.OK), "", "SalesTerm");
                    }
                }
                break;
            case WS_DELETE_FILE:

                if (!response.isError) {
                } else {
                }
                break;
            case WS_SEND_SALE_ORDEREMAIL:
                if (!response.isError) {
                    String message = (String) response.data;
                    // When both print options were chosen, a successful email continues into the
                    // PDF download. The loader stays up until DownloadFile hides it.
                    if (printEmail) {
                        download_file_url = leadsDO.pdfUrl;
                        // The file name is the last path segment of the PDF URL. For example,
                        // ".../docs/ST_12.pdf" gives "ST_12.pdf".
                        String[] url = download_file_url.split("/");
                        filename = url[url.length - 1];
                        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
                            new DownloadFile().execute(download_file_url, filename.trim());
                        } else {
                            showNoInternetDialog();
                        }
                    } else {
                        hideloader();
                        showCustomDialog(SalesAgreementActivity.this, getString(R.string.ALERT), "Salesterm sent to Dealer", getString(R.string.OK), "", "pdf");
                    }
                } else {
                    hideloader();
                    String message = (String) response.data;
                    showCustomDialog(SalesAgreementActivity.this, getString(R.string.ALERT), message, getString(R.string.OK), "", "pdf");
                }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Index 0 is the General page, and leaving it asks for confirmation. Any other page steps
        // back by one.
        if (viewPager.getCurrentItem() != 0) {
            // On the Accessories page, whatever its index (the Machinery page shifts it). An
            // open add-item form is closed and cancelled first, so the list is what shows on
            // return.
            if (adapter.getItem(viewPager.getCurrentItem()) instanceof SalesAccessoriesFragment) {
                // svNewItem and the other views used here are read from public fields that this
                // class does not assign. They must hold views before back is pressed on this page.
                if (svNewItem.getVisibility() == View.VISIBLE) {
                    svNewItem.setVisibility(View.GONE);
                    lvAccessories.setVisibility(View.VISIBLE);
                    ivAdd.setVisibility(View.VISIBLE);
                    tvAccAdd.setVisibility(View.GONE);
                    tvAccNext.setVisibility(View.VISIBLE);
                    // Hides the form's views first, then runs the cancel button's own click
                    // handler.
                    tvCancel.performClick();
                }

                // Takes the accumulated discount out of the running total. For example, a total of
                // 100000 with a discount of 5000 becomes 95000, and the discount becomes 0.
                totalAmount = totalAmount - totalDiscountAmount;
                totalDiscountAmount = 0;

                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            } else if (adapter.getItem(viewPager.getCurrentItem()) instanceof SalesPaymentFragment) {
                totalAmount = totalAmount - totalDiscountAmount;
                totalDiscountAmount = 0;

                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            } else {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        } else {
            showCustomDialog(this, getResources().getString(R.string.text_Alert), "Do you want to close the Agreement Form", "Yes", "No", "ManagerNewLeadExit");
        }

    }


    // dialog box which shows success when order is submitted successfully

    public void showSuccessDialog(final String saleorderid) {
        final Dialog dialog = new Dialog(SalesAgreementActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_success);
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        TextView tvPrint = (TextView) dialog.findViewById(R.id.tvPrint);

        tvTitle.setText("");
        tvDesc.setText("Your Sales Term has been successfully generated.");

        ivClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // When editing from delivery, closing only finishes the activity.
                if(IS_EDIT_FROM_DELIVERY) {
                    finish();
                } else {

                    // A lead whose status equals "SL76" goes on to allotment only when the saved
                    // model differs from the lead's model. Any other status always goes on to
                    // allotment.
                    if (leadsDO.npccStatus.equalsIgnoreCase("SL76")) {
                        if (!leadsDO.model.equalsIgnoreCase(salesTermDO.modelId)) {
                            Intent i = new Intent(SalesAgreementActivity.this, AllotmentActivity.class);
                            i.putExtra("salesOrderId", saleorderid);
                            i.putExtra("NpccId", salesTermDO.npccId);
                            // CLEAR_TOP removes any activities above an existing AllotmentActivity
                            // in the back stack, and this activity finishes right after.
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            finish();
                        } else {
                            finish();
                        }
                    } else {
                        Intent i = new Intent(SalesAgreementActivity.this, AllotmentActivity.class);
                        i.putExtra("salesOrderId", saleorderid);
                        i.putExtra("NpccId", salesTermDO.npccId);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                    }
                }
            }
        });
        tvPrint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Print first fetches the PDF link with GetSalestermPDF. The print options dialog
                // only opens once that succeeds.
                if (NetworkUtility.isNetworkConnectionAvailable(SalesAgreementActivity.this)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        GetSalestermPDF getPDFURL = new GetSalestermPDF(saleorderid);
                        getPDFURL.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    } else {
                        GetSalestermPDF getPDFURL = new GetSalestermPDF(saleorderid);
                        getPDFURL.execute();
                    }
                } else
                    showNoInternetDialog();
            }
        });

        dialog.show();
    }


    /**
     * Asks the server for the sale order PDF link. The request runs in the background and the
     * answer is handled on the UI thread. On success it stores the link in leadsDO.pdfUrl and
     * opens the print options.
     */
    class GetSalestermPDF extends AsyncTask<Void, Void, Void> {

        String response;
        String saleOrderId;

        GetSalestermPDF(String saleorderId) {
            saleOrderId = saleorderId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader("Getting Sales Term PDF...");
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Create JSON object

            JSONObject request = new JSONObject();

            try {
                request.put("SaleOrderId", saleOrderId);
                // The ids come from preferences, and each one defaults to 0 when it is missing.
                request.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));
                request.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                request.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                request.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));

                // The body sent is the JSON text with every backslash removed. The same field then
                // holds the server's reply.
                response = request.toString();
                response = response.replace("\"", "");
                response = request.toString();
                response = response.replace("\\", "");

                LogUtils.errorLog("Request", response);
                // The reply string replaces the request text in the same field, which
                // onPostExecute then parses.
                response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(SalesAgreementActivity.this, ServiceMethods.WS_GET_SALES_ORDERPDF), response);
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
                // A null reply or the exact string "0" counts as no response.
                if (response != null && !"0".equals(response)) {
                    LogUtils.errorLog("Response", response);
                    JSONObject jsonObject = new JSONObject(response);
                    // A Type starting with "$200" means the Text field holds the PDF URL. The
                    // print dialog only opens if print options were loaded.
                    if (jsonObject.getString("Type").startsWith("$200")) {
                        leadsDO.pdfUrl = jsonObject.getString("Text");
                        if (arrPrintOpts.size() > 0) {
                            showPrintDialog(arrPrintOpts, saleOrderId);
                        }
                    } else if (jsonObject.getString("Type").startsWith("$100")) {
                        response = jsonObject.getString("Type");
                        // For "$100" and "$300" types, the message is whatever follows the first
                        // '-'. For example, "$100-Order not found" shows "Order not found". Any
                        // other Type shows nothing.
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomDialog(SalesAgreementActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "");
                    } else if (jsonObject.getString("Type").startsWith("$300")) {
                        response = jsonObject.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomDialog(SalesAgreementActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "");
                    }
                } else
                    showCustomDialog(SalesAgreementActivity.this, getString(R.string.ALERT), "Not Getting Response.", getString(R.string.OK), "", "");
            } catch (Exception e) {
                showCustomDialog(SalesAgreementActivity.this, getString(R.string.ALERT), "Error Occurred!", getString(R.string.OK), "", "");
            }

        }
    }


    private void loadPrintOptions() {
        // Cleared first, so calling this again does not add the options twice.
        arrPrintOpts.clear();
        DistrictsDO districtsDO2 = new DistrictsDO();
        districtsDO2.Id = 1;
        districtsDO2.Code = "1";
        districtsDO2.Name = "Send Email";
        arrPrintOpts.add(districtsDO2);

        districtsDO2 = new DistrictsDO();
        districtsDO2.Id = 2;
        districtsDO2.Code = "2";
        districtsDO2.Name = "Save PDF";
        arrPrintOpts.add(districtsDO2);

    }

    /**
     * Shows the dialog with the print options
     *
     * @param arrPrintsDO print options to choose from
     * @param saleOrderId sale order whose PDF is emailed or saved
     */
    public void showPrintDialog(final ArrayList<DistrictsDO> arrPrintsDO, final String saleOrderId) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsubmit);
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvItemsSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);

        // This local adapter hides the pager adapter field inside this method.
        final DistrictsAdapter adapter = new DistrictsAdapter(this, arrPrintsDO);
        lvItemsSearch.setAdapter(adapter);

        tvTitle.setText(getResources().getString(R.string.text_selectprintoptions));
        tvSubmit.setVisibility(View.VISIBLE);

        llClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Closing the print dialog also finishes the activity.
                finish();

            }
        });

        lvItemsSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
                // Tapping an item toggles its isSelect flag, and the list is redrawn to show the
                // change.
                if (arrPrintsDO.
                        get(position).isSelect) {
                    arrPrintsDO.
                            get(position).isSelect = false;
                } else {
                    arrPrintsDO.
                            get(position).isSelect = true;
                }

                adapter.notifyDataSetChanged();
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both options: printEmail is set before the email call, so dataRetreived goes on
                // to download the PDF once the email succeeds.
                if (arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect) {
                    printEmail = true;

                    // The loader is shown only when sendSalesOrderEmail returns true. The result
                    // itself comes back through dataRetreived as WS_SEND_SALE_ORDEREMAIL.
                    if (commonBL.sendSalesOrderEmail(saleOrderId, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                        showloader("Sending Salesterm to Dealer...");
                    }

                    dialog.dismiss();
                } else if (arrPrintsDO.get(0).isSelect) {

                    if (commonBL.sendSalesOrderEmail(saleOrderId, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                        showloader("Sending Salesterm to Dealer...");
                    }


                    dialog.dismiss();

                } else if (arrPrintsDO.get(1).isSelect) {
                    download_file_url = leadsDO.pdfUrl;
                    String[] url = download_file_url.split("/");
                    filename = url[url.length - 1];
                    if (NetworkUtility.isNetworkConnectionAvailable(SalesAgreementActivity.this)) {
                        new DownloadFile().execute(download_file_url, filename.trim());
                    } else {
                        showNoInternetDialog();
                    }

                    dialog.dismiss();
                } else {
                    showCustomDialog(SalesAgreementActivity.this, getResources().getString(R.string.text_Alert), "Please select at least one Option", getResources().getString(R.string.text_Ok), "", "");
                }
            }
        });

        dialog.show();
    }

    /**
     * An empty label hides the matching button. Both buttons dismiss the dialog, reopen
     * SalesTermActivity with CLEAR_TOP and finish this activity.
     */
    private void showCustomSuccessDialog(Context context,
                                         String title,
                                         String message,
                                         String btnOk,
                                         String btnCancel,
                                         String from,
                                         final Uri fileUri) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog);
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        ((TextView) dialog.findViewById(R.id.tvTitle)).setText(title);
        ((TextView) dialog.findViewById(R.id.tvDesc)).setText(message);

        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);


        if (!btnOk.equalsIgnoreCase(""))//checks if Ok button needs to show or not
        {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(btnOk);
        } else {
            tvOk.setVisibility(View.GONE);
        }

        if (!btnCancel.equalsIgnoreCase(""))//checks if cancel button needs to show or not
        {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(btnCancel);
        } else {
            tvCancel.setVisibility(View.GONE);
        }
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent i = new Intent(SalesAgreementActivity.this, SalesTermActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();

            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                Intent i = new Intent(SalesAgreementActivity.this, SalesTermActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });

        dialog.show();
    }


    /**
     * Downloads the PDF at strings[0] into the Swaraj/PDFs folder under the app's file directory,
     * named strings[1]. It then shows the saved message.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader("Downloading Salesterm PDF...");
        }

        @Override
        protected Void doInBackground(String... strings) {
            final String fileUrl = strings[0];
            String fileName = strings[1];
            String filePath = FileUtils.getFileDirectoryPath(SalesAgreementActivity.this);
            File directory = new File(filePath, "Swaraj/PDFs");
            // mkdirs creates the nested folders when they are missing, and does nothing when they
            // already exist.
            directory.mkdirs();

            final File pdfFile = new File(directory, fileName);

            try {
                // A failure to create the file is only printed, and the download is still
                // attempted.
                pdfFile.createNewFile();

            } catch (IOException e) {
                e.printStackTrace();
            }

            // The transfer runs on this background thread, so onPostExecute runs only after the
            // download has finished.
            BaseActivity.downloadFile(fileUrl, pdfFile);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            hideloader();
            // The path is rebuilt from the filename field. It matches the file written above
            // because both callers pass filename.trim() as the second argument.
            File file = new File(FileUtils.getFileDirectoryPath(SalesAgreementActivity.this) + "/Swaraj/PDFs/" + filename.trim());
            Uri fileUri = Uri.fromFile(file);
            if (fileUri != null) {

                if (printEmail) {
                    showCustomSuccessDialog(SalesAgreementActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SAVED), getResources().getString(R.string.text_Ok), "", "email", fileUri);
                } else {
                    showCustomSuccessDialog(SalesAgreementActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SAVED), getResources().getString(R.string.text_Ok), "", "email", fileUri);
                }
            }
        }
    }

    /**
     * Uploads a sales term image to the server
     */
    private class UploadSalestermImages extends AsyncTask<Void, Integer, String> {

        String saleOrderId;
        /**
         * The image type. Callers pass 4 for tractor, 1 for Aadhaar and 3 for driving licence
         * images.
         */
        int typeId;
        String imgPath;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        UploadSalestermImages(String saleorderid, int id, String path) {
            saleOrderId = saleorderid;
            typeId = id;
            imgPath = path;
        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }

        @SuppressWarnings("deprecation")
        private String uploadFile() {
            String responseString = "";

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("SalesOrderId", saleOrderId);
                // FileName is sent empty and FileNo is always 1, whatever the image.
                jsonObject.put("FileName", "");
                jsonObject.put("IdTypeId", typeId);
                jsonObject.put("FileNo", 1);
                jsonObject.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                jsonObject.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                jsonObject.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));

                LogUtils.errorLog("Photo Req", jsonObject.toString());
                try {


                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost(ServiceURLs.getRequestedURL(SalesAgreementActivity.this, ServiceMethods.WS_SAVE_SALES_ORDER_ATTACHMENT));
                    LogUtils.infoLog("url", ServiceURLs.getRequestedURL(SalesAgreementActivity.this, ServiceMethods.WS_SAVE_SALES_ORDER_ATTACHMENT));

                    AndroidMultiPartEntity httpEntity = new AndroidMultiPartEntity(
                            HttpMultipartMode.BROWSER_COMPATIBLE, new AndroidMultiPartEntity.ProgressListener() {
                        @Override
                        public void transferred(long num) {
                            // Converts bytes sent into a percentage of totalSize. For example,
                            // 50000 bytes of 200000 gives 25.
                            publishProgress((int) ((num / (float) totalSize) * 100));
                        }
                    });
                    String selectedImagePath = imgPath;
                    LogUtils.infoLog("selectedImagePath", "" + selectedImagePath);
                    File file = new File(selectedImagePath);
                    // A missing file returns "". onPostExecute then fails to parse it and only
                    // prints the error.
                    if (!file.exists()) {
                        return responseString;
                    }
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    // A sample size of 2 halves each dimension, so a 4000x3000 photo decodes to
                    // 2000x1500. RGB_565 uses 2 bytes per pixel, with no alpha.
                    options.inSampleSize = 2;

                    FileInputStream imageStream = new FileInputStream(selectedImagePath);
                    Bitmap bm;
                    try {
                        // The stream is closed in finally even when decoding throws. decodeStream
                        // returns null for data it cannot decode, and that null then throws at
                        // compress and is caught below.
                        bm = BitmapFactory.decodeStream(imageStream, null, options);
                    } finally {
                        imageStream.close();
                    }

                    ByteArrayOutputStream bao = new ByteArrayOutputStream();
                    // Re-encoded as JPEG at quality 50 before upload.
                    bm.compress(Bitmap.CompressFormat.JPEG, 50, bao);
                    byte[] ba = bao.toByteArray();

                    httpEntity.addPart("filecontents", new ByteArrayBody(ba, "test.jpg"));
                    httpEntity.addPart("photo", new StringBody(jsonObject.toString()));

                    // totalSize is set before execute, so the progress callback divides by the
                    // real entity length.
                    totalSize = httpEntity.getContentLength();
                    httppost.setEntity(httpEntity);

                    // Making server call
                    BasicHttpResponse httpResponse = (BasicHttpResponse) httpclient.execute(httppost);
                    httpResponse.getStatusLine().getStatusCode();

                    BasicResponseHandler basicResponseHandler = new BasicResponseHandler();
                    // BasicResponseHandler throws for HTTP status codes of 300 and above. The
                    // catch then leaves responseString as "".
                    responseString = basicResponseHandler.handleResponse(httpResponse);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            LogUtils.errorLog("Sales term pics ", "Response : " + result);
            super.onPostExecute(result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                // On a "$200" type, Text is itself a JSON string with FileId, Url and FilePath,
                // parsed a second time here.
                if (jsonObject.getString("Type").startsWith("$200")) {
                    JSONObject jsonObjectdesObject = new JSONObject(jsonObject.getString("Text"));
                    DistrictsDO districtsDO = new DistrictsDO();
                    districtsDO.Id = jsonObjectdesObject.getInt("FileId");
                    districtsDO.Type = typeId + "";
                    // Maps the type id back to the label stored with the image. Any other id is
                    // saved with an empty name.
                    if (typeId == 4) {
                        districtsDO.Name = "Tractor Images";

                    } else if (typeId == 3) {
                        districtsDO.Name = "Driving Licence";
                    } else if (typeId == 1) {
                        districtsDO.Name = "Aadhar Card";
                    } else {
                        districtsDO.Name = "";
                    }
                    districtsDO.ImgPath = jsonObjectdesObject.getString("Url");
                    districtsDO.FilePath = jsonObjectdesObject.getString("FilePath");

                    SalesmanDA salesOrderDA = new SalesmanDA();
                    // Stored against the lead's prospect id and sale order id, not the saleOrderId
                    // this task was given.
                    salesOrderDA.insertSaleOrderImage("" + leadsDO.propId, districtsDO, "" + leadsDO.saleOrderId);


                }
            } catch (Exception e1) {

                e1.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }
    }
}
