/*
 * Builds a four-tab receiving screen and lets the user fetch, email or save a return-invoice PDF.
 * initialize fills a non-swipe pager with four fragments and gives each tab a custom view. Back
 * presses first undo the details, list or scan state that the fragments expose through public view
 * fields, then step back one tab. Taps, filters and popups go to the Customer fragment only while
 * its tab is showing. Printing runs in a chain (showPrintOptions, then getRequiredPDF,
 * GetRequiredPDF, showPrintDialog, and DownloadFile or the email callback dataRetreived) that
 * shares download_file_url, filename, printEmail and arrPrintOpts.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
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
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.DistrictsAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.constants.CustomViewPager;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.fragments.ServiceFarmMachineryCustomerNewFragment;
import com.velmera.swaraj.cdms.fragments.ServiceFarmMachineryReceivingBranchFragment;
import com.velmera.swaraj.cdms.fragments.ServiceFarmMachineryReceivingDealerFragment;
import com.velmera.swaraj.cdms.fragments.ServiceFarmMachineryReceivingSwarajFragment;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.TractorModel;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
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

public class ServiceFarmMachineryReceivingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Nothing in this class assigns these views. onBackHandle dereferences them, so each must be
     * set before a back press reaches the tab that uses it.
     */
    public LinearLayout llSwarajDetails, llSwarajScan, llListheader, llBranchListHeader, llDealerDetails, llDealerScan, llBranchDetails;
    private LinearLayout llInvoice;
    private CustomViewPager vpInvoice;
    /**
     * isListClicked tells onBackHandle that the first tab's details were opened from its received
     * list, so back returns to that list rather than to the scan view.
     */
    public boolean isListClicked = false, isPendingListClicked = false;
    public RelativeLayout llSwarajTractorsReceived, rlBranchListView, rlListView;
    private TabLayout tbInvoice;
    /**
     * Holds the four tab fragments in a fixed order: 0 first tab, 1 Customer, 2 Dealer, 3 Branch.
     * The index checks in onBackHandle and the event forwarders depend on this order.
     */
    private TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
    public TextView tvPendingCompleted, tvSwarajProceed, tvProceed, tvBranchProceed;
    public ScrollView svTractorReceiving, svDealerDetails, svBranchDetails;
    public ListView lvDealerList, lvBrnachList;
    private CommonBL commonBL;
    /**
     * download_file_url comes from a successful PDF lookup and is read when the file is saved or
     * emailed. filename is its last path segment and names the file on disk.
     */
    private String download_file_url = "", filename;
    /**
     * Set only when both email and save are chosen; dataRetreived then follows a successful email
     * with a download and resets it to false.
     */
    private boolean printEmail = false;
    /**
     * Rebuilt by loadPrintOptions for each PDF request, so the selection flags toggled in the
     * print dialog never carry over between requests.
     */
    public ArrayList<DistrictsDO> arrPrintOpts;

    @Override
    public void initialize() {
        // Swaps the plain base header for the arrow header, which carries the title and the back
        // row wired below.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);

        llFloatingMenu.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.TITLE_FM_RECEIVING));
        setDrawerEnabled(false);

        // Applies the language saved under LANG_SEL_ID; an empty string is the fallback when
        // nothing is stored.
        changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));


        commonBL = new CommonBL(this, this);

        // Inflated with no parent and attached to llBaseMiddle only at the end, once the pager and
        // tabs are configured.
        llInvoice = (LinearLayout) inflater.inflate(R.layout.serviceinvoice_generation, null);

        vpInvoice = (CustomViewPager) llInvoice.findViewById(R.id.vpInvoice);
        // The adapter must be filled and set before setupWithViewPager runs, because the tabs are
        // built from the adapter's page count and titles.
        setupViewPager();

        // Paging is switched off, so the current page changes only through tab taps and the
        // setCurrentItem calls in onBackHandle.
        vpInvoice.setPagingEnabled(false);
        tbInvoice = (TabLayout) llInvoice.findViewById(R.id.tbInvoice);

        tbInvoice.setBackgroundColor(getResources().getColor(R.color.white));

        tbInvoice.setupWithViewPager(vpInvoice);

        // This runs after setupWithViewPager so the tabs exist. Each tab then gets a custom view
        // showing the same title stored in the adapter.
        for (int i = 0; i < tbInvoice.getTabCount(); i++) {

            TabLayout.Tab tab = tbInvoice.getTabAt(i);
            tab.setCustomView(adapter.getTabView(i));

        }
        llBack.setOnClickListener(this);

        llBaseMiddle.addView(llInvoice);
    }

    /**
     * Call once only: every call appends four more fragments to the adapter's lists.
     */
    public void setupViewPager() {
        adapter.addFragment(new ServiceFarmMachineryReceivingSwarajFragment(), getResources().getString(R.string.text_swaraj));
        adapter.addFragment(new ServiceFarmMachineryCustomerNewFragment(), getResources().getString(R.string.text_customer));
        adapter.addFragment(new ServiceFarmMachineryReceivingDealerFragment(), getResources().getString(R.string.text_dealer));
        adapter.addFragment(new ServiceFarmMachineryReceivingBranchFragment(), getResources().getString(R.string.text_branch));

        vpInvoice.setAdapter(adapter);
        // With four pages, a limit of 3 keeps every page within reach of the current one, so no
        // fragment is destroyed. The views the fragments expose stay valid for onBackHandle.
        vpInvoice.setOffscreenPageLimit(3);

    }

    @Override
    public void onClick(View v) {
        // The back row is the only view this activity registers for clicks.
        int id = v.getId();
        if (id == R.id.llBack) {
            onBackHandle();
        }
    }

    /**
     * Calls are forwarded only while the Customer tab at index 1 is showing; on other tabs they
     * are dropped. instantiateItem returns the fragment the pager already holds, so the cast
     * reaches the live fragment.
     */
    public void dismissPopup(int position) {
        // Index 1 matches the Customer fragment's position in setupViewPager.
        if (vpInvoice.getCurrentItem() == 1) {
            ((ServiceFarmMachineryCustomerNewFragment) adapter.instantiateItem(vpInvoice, vpInvoice.getCurrentItem())).dismissPopup(position);
        }
    }

    /**
     * Passes the filtered tractor list to the Customer fragment when tab 1 is current; on any
     * other tab the list is dropped.
     */
    public void onFilterChange(List<TractorModel> arrFinals) {
        if (vpInvoice.getCurrentItem() == 1) {
            ((ServiceFarmMachineryCustomerNewFragment) adapter.instantiateItem(vpInvoice, vpInvoice.getCurrentItem())).onFilterChange(arrFinals);
        }
    }

    /**
     * Routes list taps like onFilterChange: the position reaches the Customer fragment only while
     * tab 1 is current.
     */
    public void onItemClick(int position) {
        if (vpInvoice.getCurrentItem() == 1) {
            ((ServiceFarmMachineryCustomerNewFragment) adapter.instantiateItem(vpInvoice, vpInvoice.getCurrentItem())).onItemClick(position);
        }
    }

    /**
     * Reuses the job-card dialog layout as a two-choice print menu. Stage 1 is the sales return
     * and stage 2 the return invoice; only stage 2 starts a download flow.
     */
    public void showPrintOptions(final TractorModel tractorModel) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));

        dialog.setContentView(R.layout.jobcard_edit_dialog);
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        // The dialog ignores back and outside taps, so it closes only through its own rows.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        final LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        final LinearLayout llStage1 = (LinearLayout) dialog.findViewById(R.id.llStage1);
        final LinearLayout llStage2 = (LinearLayout) dialog.findViewById(R.id.llStage2);
        final LinearLayout llJobCardClose = (LinearLayout) dialog.findViewById(R.id.llJobCardClose);
        final View vStage1 = dialog.findViewById(R.id.vStage1);
        final View vStage2 = dialog.findViewById(R.id.vStage2);
        final ImageView ivStage1Select = (ImageView) dialog.findViewById(R.id.ivStage1Select);
        final ImageView ivStage2Select = (ImageView) dialog.findViewById(R.id.ivStage2Select);
        final ImageView ivCloseSelect = (ImageView) dialog.findViewById(R.id.ivCloseSelect);
        final ImageView ivCloseSelect1 = (ImageView) dialog.findViewById(R.id.ivCloseSelect1);

        final TextView tvStage1Text = (TextView) dialog.findViewById(R.id.tvStage1Text);
        final TextView tvStage2Text = (TextView) dialog.findViewById(R.id.tvStage2Text);
        final TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.text_take_print_of));
        tvStage1Text.setText(getResources().getString(R.string.SALES_RETURN));
        tvStage2Text.setText(getResources().getString(R.string.RETURN_INVOICE));

        // The return-invoice row and the divider above it appear only for sale returns. Otherwise
        // the menu offers just the sales-return row.
        if (!tractorModel.isSaleReturn()) {
            llStage2.setVisibility(View.GONE);
            vStage1.setVisibility(View.GONE);
        } else {
            llStage2.setVisibility(View.VISIBLE);
            vStage1.setVisibility(View.VISIBLE);
        }
        // The job-card close row and the second divider are never used by this menu.
        llJobCardClose.setVisibility(View.GONE);
        vStage2.setVisibility(View.GONE);

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        llStage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check mark is set just before the dialog closes, so it shows only for that
                // instant. The row itself only announces that printing is not yet available.
                ivStage1Select.setImageDrawable(getResources().getDrawable(R.mipmap.check));
                dialog.dismiss();
                showCustomDialog(ServiceFarmMachineryReceivingActivity.this, getString(R.string.ALERT), getResources().getString(R.string.PRINT_AVAILABLE_SOON), getString(R.string.OK), "", "");
            }
        });
        llStage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivStage2Select.setImageDrawable(getResources().getDrawable(R.mipmap.check));
                dialog.dismiss();
                // Type 1 selects the return-invoice request in GetRequiredPDF.
                getRequiredPDF(1, tractorModel.getInvoiceID());
            }
        });
        dialog.show();


    }


    @Override
    public void onBackPressed() {
        onBackHandle();
    }

    private void onBackHandle() {
        // Unwinds one level per press. On tabs 3 and 2, an open details panel goes back to its
        // list first; otherwise the pager moves one tab left. For example, from tab 3 with its
        // list showing, three presses reach tab 0. Tab 1 always steps to tab 0.
        if (vpInvoice.getCurrentItem() != 0) {
            if (vpInvoice.getCurrentItem() == 3) {
                if (llBranchDetails.getVisibility() == View.VISIBLE) {
                    svBranchDetails.setVisibility(View.GONE);
                    rlBranchListView.setVisibility(View.VISIBLE);
                    lvBrnachList.setVisibility(View.VISIBLE);
                    llBranchDetails.setVisibility(View.GONE);
                    tvBranchProceed.setVisibility(View.GONE);
                } else {
                    vpInvoice.setCurrentItem(vpInvoice.getCurrentItem() - 1);
                }

            } else if (vpInvoice.getCurrentItem() == 2) {
                if (llDealerDetails.getVisibility() == View.VISIBLE) {
                    svDealerDetails.setVisibility(View.GONE);
                    rlListView.setVisibility(View.VISIBLE);
                    lvDealerList.setVisibility(View.VISIBLE);
                    llDealerDetails.setVisibility(View.GONE);
                    tvProceed.setVisibility(View.GONE);
                } else {
                    vpInvoice.setCurrentItem(vpInvoice.getCurrentItem() - 1);
                }
            } else {
                vpInvoice.setCurrentItem(vpInvoice.getCurrentItem() - 1);
            }
        } else {
            // On tab 0 there are three nested states. Details opened from the list go back to the
            // received list; other details go back to the scan view; the scan view goes back to
            // the list. Only when none applies does the activity finish.
            if (llSwarajDetails.getVisibility() == View.VISIBLE && isListClicked) {
                isListClicked = false;
                llSwarajDetails.setVisibility(View.GONE);
                llSwarajTractorsReceived.setVisibility(View.VISIBLE);
                llSwarajScan.setVisibility(View.GONE);
                svTractorReceiving.setVisibility(View.GONE);
                tvSwarajProceed.setVisibility(View.GONE);
                tvSwarajProceed.setText("Proceed");
                tvPendingCompleted.setVisibility(View.VISIBLE);
            } else if (llSwarajDetails.getVisibility() == View.VISIBLE) {
                llSwarajDetails.setVisibility(View.GONE);
                llSwarajTractorsReceived.setVisibility(View.GONE);
                llSwarajScan.setVisibility(View.VISIBLE);
                svTractorReceiving.setVisibility(View.VISIBLE);
                tvSwarajProceed.setText("Proceed");
                tvPendingCompleted.setVisibility(View.GONE);
            } else if (llSwarajScan.getVisibility() == View.VISIBLE) {
                llSwarajDetails.setVisibility(View.GONE);
                llSwarajScan.setVisibility(View.GONE);
                svTractorReceiving.setVisibility(View.GONE);
                llSwarajTractorsReceived.setVisibility(View.VISIBLE);
                tvSwarajProceed.setVisibility(View.GONE);
                tvPendingCompleted.setVisibility(View.VISIBLE);
            } else {
                finish();
            }
        }
    }

    public void getRequiredPDF(int type, String invoiceID) {
        // Resets the print options before the request, so the choice dialog opened on success
        // starts with nothing selected.
        loadPrintOptions();
        if (NetworkUtility.isNetworkConnectionAvailable(ServiceFarmMachineryReceivingActivity.this)) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // executeOnExecutor runs the task on the shared thread pool rather than the serial
                // default that applies from this API level on.
                new GetRequiredPDF(type, invoiceID).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            } else {
                new GetRequiredPDF(type, invoiceID).execute();
            }
        } else {
            showNoInternetDialog();
        }
    }

    /**
     * type picks the loader text, and type 1 also picks the request. The invoice id is read only
     * when type is 1.
     */
    class GetRequiredPDF extends AsyncTask<Void, Void, Void> {
        String response;
        int type;
        String invoiceID;

        /**
         * This constructor leaves invoiceID null; getRequiredPDF always uses the two-argument one.
         */
        GetRequiredPDF(int type) {
            this.type = type;
        }

        public GetRequiredPDF(int type, String invoiceID) {
            this.invoiceID = invoiceID;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (type == 0) {
                showloader("Getting Sales Return PDF...");
            } else if (type == 1) {
                showloader("Getting Return Invoice PDF...");
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            JSONObject jsonObject = new JSONObject();

            try {
                // Only type 1 adds the invoice id and posts to the return-invoice PDF service. For
                // any other type, response keeps the request text.
                if (type == 1) {
                    jsonObject.put(JsonTags.SaleInvoiceId.name(), invoiceID);
                }

                // The branch id is read by a literal key, the other ids by Preferences constants;
                // 0 is passed as the fallback for each.
                jsonObject.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));
                jsonObject.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                jsonObject.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                jsonObject.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));

                // The body sent is the JSON text with every backslash removed. Quotes stay,
                // because the second line rebuilds the text from jsonObject.
                response = jsonObject.toString().replace("\"", "");
                response = jsonObject.toString().replace("\\", "");
                LogUtils.errorLog("Request", response);

                if (type == 1) {
                    response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(ServiceFarmMachineryReceivingActivity.this, ServiceMethods.WS_GET_FM_RETURN_INVOICE_PDF), response);

                }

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
                // A null result or the literal "0" counts as no response. Anything else must parse
                // as JSON with a Type field, or the catch shows the generic error.
                if (response != null && !"0".equals(response)) {
                    LogUtils.errorLog("Response", response);
                    JSONObject jsonObject = new JSONObject(response);
                    // Type is matched by prefix. For $200, Text holds the PDF address, which later
                    // supplies both the download URL and the file name.
                    if (jsonObject.getString("Type").startsWith("$200")) {

                        download_file_url = jsonObject.getString("Text");

                        // arrPrintOpts holds two entries after loadPrintOptions, so the choice
                        // dialog opens on every $200 result.
                        if (arrPrintOpts.size() > 0) {
                            showPrintDialog(arrPrintOpts, invoiceID, type);
                        }


                    } else if (jsonObject.getString("Type").startsWith("$100")) {
                        response = jsonObject.getString("Type");
                        // The message is everything after the first hyphen. For example, "$100-No
                        // data" gives indexOf 4 and substring(5) gives "No data"; with no hyphen,
                        // indexOf is -1 and the whole Type is shown.
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomDialog(ServiceFarmMachineryReceivingActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "");
                    } else if (jsonObject.getString("Type").startsWith("$300")) {
                        response = jsonObject.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomDialog(ServiceFarmMachineryReceivingActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "");
                    }
                } else {
                    showCustomDialog(ServiceFarmMachineryReceivingActivity.this, getString(R.string.ALERT), "Not Getting Response.", getString(R.string.OK), "", "");
                }
            } catch (Exception e) {
                showCustomDialog(ServiceFarmMachineryReceivingActivity.this, getString(R.string.ALERT), "Error Occurred!", getString(R.string.OK), "", "");
            }
        }
    }

    private void loadPrintOptions() {
        // Order matters: showPrintDialog reads index 0 as the email option and index 1 as the save
        // option.
        arrPrintOpts = new ArrayList<>();
        arrPrintOpts.clear();
        DistrictsDO ddoE = new DistrictsDO();
        ddoE.Id = 1;
        ddoE.Code = "1";
        ddoE.Name = "Send Email";
        arrPrintOpts.add(ddoE);
        DistrictsDO ddoS = new DistrictsDO();
        ddoS.Id = 2;
        ddoS.Code = "2";
        ddoS.Name = "Save PDF";
        arrPrintOpts.add(ddoS);
    }

    /**
     * Multi-select chooser: taps toggle isSelect on the shared DistrictsDO items, and Submit acts
     * on the combination selected.
     */
    public void showPrintDialog(final ArrayList<DistrictsDO> arrPrintsDO, final String invoiceID, final int type) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));

        dialog.setContentView(R.layout.popup_itemsubmit);
        android.view.WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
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

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Toggles the tapped option in place; notifyDataSetChanged redraws the list so the
                // adapter can show the new state.
                if (arrPrintsDO.get(i).isSelect) {
                    arrPrintsDO.get(i).isSelect = false;
                } else {
                    arrPrintsDO.get(i).isSelect = true;
                }
                adapter.notifyDataSetChanged();
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both options selected: printEmail is set and only the email is sent here. The
                // download follows in dataRetreived once the email call succeeds.
                if (arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect) {
                    printEmail = true;
                    if (type == 1) {
                        // The loader is shown only when sendFMReturnInvoiceEmail returns true; its
                        // result arrives later in dataRetreived, which hides the loader.
                        if (commonBL.sendFMReturnInvoiceEmail("" + invoiceID, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                            showloader("Sending Invoice To Dealer...");
                        }
                    }
                    dialog.dismiss();
                } else if (arrPrintsDO.get(0).isSelect) {
                    if (type == 1) {
                        if (commonBL.sendFMReturnInvoiceEmail("" + invoiceID, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                            showloader("Sending Invoice To Dealer...");
                        }
                    }
                    dialog.dismiss();
                } else if (arrPrintsDO.get(1).isSelect) {
                    // The file name is the last path segment of the URL. For example,
                    // ".../pdf/RI_7.pdf" splits into parts ending in "RI_7.pdf".
                    String[] split = download_file_url.split("/");
                    filename = split[split.length - 1];
                    if (NetworkUtility.isNetworkConnectionAvailable(ServiceFarmMachineryReceivingActivity.this)) {
                        new DownloadFile(type).execute(download_file_url, filename.trim());  //Create a new Async Task to download the file and passing the url to that task to download.
                    } else {
                        showNoInternetDialog();
                    }
                    dialog.dismiss();
                } else {
                    showCustomDialog(ServiceFarmMachineryReceivingActivity.this, getResources().getString(R.string.text_Alert), "Please select at least one Option", getResources().getString(R.string.text_Ok), "", "");
                }

            }
        });
        dialog.show();
    }

    /**
     * Saves the PDF into a fixed PDFs subfolder under the app's file directory. strings[0] is the
     * URL and strings[1] the file name. type only picks the loader text.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {
        private int type;

        DownloadFile(int type) {
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (type == 0) {
                showloader("Downloading sales return PDF...");
            } else if (type == 1) {
                showloader("Downloading return invoice PDF...");
            }
        }

        @Override
        protected Void doInBackground(String... strings) {
            final String fileUrl = strings[0];
            /**
             * The first value in the string array is the url of the file
             * Second value is the name of the file to be saved
             */
            String fileName = strings[1];
            String extStorageDirectory = FileUtils.getFileDirectoryPath(ServiceFarmMachineryReceivingActivity.this);
            File folder = new File(extStorageDirectory, "Swaraj/PDFs");
            // mkdirs creates any missing parent folders and does nothing when the folder already
            // exists.
            folder.mkdirs();

            final File pdfFile = new File(folder, fileName);

            try {
                // Creates an empty file first; a failure is only printed, and the download still
                // writes to the same File.
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            Thread downloadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    downloadFile(fileUrl, pdfFile);
                }
            });
            downloadThread.start();
            try {
                // join blocks this background thread until downloadFile returns, so onPostExecute
                // runs only after the download attempt ends.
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
            // Rebuilds the path from the filename field instead of the task's argument. It must
            // keep the same directory and subfolder as doInBackground, or the Uri points
            // elsewhere.
            Uri uri = Uri.fromFile(new File(FileUtils.getFileDirectoryPath(ServiceFarmMachineryReceivingActivity.this) + "/Swaraj/PDFs/" + filename.trim()));
            if (uri != null) {
                // Both branches show the same saved-PDF dialog with the "email" flag and the
                // file's Uri.
                if (printEmail) {
                    showCustomSuccessDialog(ServiceFarmMachineryReceivingActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SAVED), getResources().getString(R.string.text_Ok), "", "email", uri);
                } else {
                    showCustomSuccessDialog(ServiceFarmMachineryReceivingActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SAVED), getResources().getString(R.string.text_Ok), "", "email", uri);
                }

            }
        }
    }

    /**
     * Generic two-button alert: an empty ok or cancel label hides that button. For example, cancel
     * "" hides tvCancel, leaving only OK. Both buttons just close the dialog.
     */
    private void showCustomSuccessDialog(Context context, String title, String desc, String ok, String cancel, String flag, final Uri uri) {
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

        // The alert ignores back and outside taps, so it closes only through its buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);

        tvTitle.setText(title);
        tvDesc.setText(desc);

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
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        dialog.show();
    }

    /**
     * Receives the asynchronous result of sendFMReturnInvoiceEmail; the switch handles only the
     * return-invoice email method.
     */
    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {
            case WS_GET_FM_RETURN_INVOICE_PDF_EMAIL:
                if (!response.isError) {
                    hideloader();
                    // When both options were chosen, the success of the email starts the download
                    // of the PDF fetched earlier. Type 1 is fixed because only return invoices are
                    // emailed, and printEmail is cleared so the next email shows the plain alert.
                    if (printEmail) {
                        String[] split = download_file_url.split("/");
                        filename = split[split.length - 1];
                        if (NetworkUtility.isNetworkConnectionAvailable(ServiceFarmMachineryReceivingActivity.this)) {
                            new DownloadFile(1).execute(download_file_url, filename.trim());  //Create a new Async Task to download the file and passing the url to that task to download.
                        } else {
                            showNoInternetDialog();
                        }
                        printEmail = false;
                    } else {
                        showCustomDialog(ServiceFarmMachineryReceivingActivity.this, getString(R.string.ALERT), "Invoice sent to Dealer", getString(R.string.OK), "", "");
                    }

                } else {
                    hideloader();
                    // On error, printEmail is cleared so no download follows, and response.data is
                    // shown as the message.
                    printEmail = false;
                    String response1 = (String) response.data;
                    showCustomDialog(ServiceFarmMachineryReceivingActivity.this, getString(R.string.ALERT), response1, getString(R.string.OK), "", "");
                }

                break;
        }
    }


    /**
     * Keeps the fragment and title lists in step through addFragment, so index i in one matches
     * index i in the other.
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
            // The page count equals the number of added fragments, so setupViewPager fixes it at
            // four.
            return mFragmentList.size();
        }


        /**
         * Builds a tab label from custom_tabview. setTextSize(11) is in scaled pixels, so the
         * label follows the user's font scale.
         */
        public View getTabView(int position) {
            View v = LayoutInflater.from(ServiceFarmMachineryReceivingActivity.this).inflate(R.layout.custom_tabview, null);
            TextView tab = (TextView) v.findViewById(R.id.tab);
            tab.setTextSize(11);
            tab.setText(mFragmentTitleList.get(position));
            return v;
        }

    }
}
