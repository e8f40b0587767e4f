/*
 * Shows a job card's invoice as two tabs holding the billable and non-billable fragments, saves
 * the invoice, and then lets the user email the invoice PDF, save it on the device, or both.
 * initialize reads the job card from the intent and builds the tabs; hitSaveInvoiceService sends
 * the save through CommonBL, and dataRetreived picks up the result and opens showSuccessDialog.
 * From there GetJobCardInvoicePDF fetches the PDF link, showJobCardInvoicePrintDialog takes the
 * user's choice, and the email request and DownloadJobCardFile finish in showPopup or
 * showCustomPopup. The steps pass state through the fields download_file_url, filename, printEmail
 * and arrPrintOpts, so the PDF fetch must finish before the print dialog or any download reads
 * them.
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
import com.velmera.swaraj.cdms.fragments.ServiceInvoiceBillingFragment;
import com.velmera.swaraj.cdms.fragments.ServiceInvoiceNonBillableFragment;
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
 * Implements DataListener because CommonBL is built with this activity as its listener, so the
 * save and email replies come back to dataRetreived; the click listener only handles the header
 * back arrow.
 */
public class ServiceInvoicePricingActivity extends BaseActivity implements DataListener, View.OnClickListener
{
    private String JobCardType = "";
    private View view;
    private CommonBL commonBL;

    private TabLayout tabLayout;
    private View viewTabs;

    public CustomViewPager viewPager;
    private TabsPagerAdapter pagerAdapter;

    /**
     * Job card being invoiced, read from the "object" intent extra; it stays null when that extra
     * is absent or has the wrong type.
     */
    public TractorDo tractorDo;

    private ArrayList<ServiceInvoiceDO> arrServiceInvoiceDOs;

    /**
     * Last path segment of download_file_url; set just before a download starts and read again
     * when the download finishes, to rebuild the saved file's path.
     */
    private String filename = "";
    /**
     * PDF link taken from the "Text" field of a successful GetJobCardInvoicePDF reply; empty until
     * that reply arrives.
     */
    private String download_file_url = "";
    /**
     * Two print choices built by loadPrintOptions; the submit handler relies on index 0 being
     * email and index 1 being save PDF.
     */
    private ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<>();
    /**
     * Set when the user picks both email and save; it makes a successful email reply go on to
     * download the PDF and picks the final "sent" message over "saved".
     */
    private boolean printEmail = false;

    /**
     * Out-of-warranty flag, true only when the intent carries the Extras.OOW boolean set to true.
     */
    public boolean isOOW = false;

    /**
     * Builds the screen inside BaseActivity's frame and must run before any save or print step,
     * because it creates commonBL, preferences and the pager adapter that those steps use.
     */
    @Override
    public void initialize()
    {
        tractorDo = null;
        if (getIntent() != null)
        {
            // A missing or wrongly typed extra only logs, leaving tractorDo null and the title
            // with an empty name.
            try
            {
                if (getIntent().hasExtra("object"))
                {
                    tractorDo = (TractorDo) getIntent().getExtras().get("object");
                }
                if (getIntent().getBooleanExtra(Extras.OOW.name(), false))
                {
                    isOOW = true;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }


        String customerName = "";
        if (tractorDo != null)
        {
            // Uses the first whitespace-separated word for the title, e.g. "Ravi Kumar" gives
            // "Ravi"; a name with leading whitespace gives an empty first token.
            customerName = tractorDo.CustomerName.split("\\s+")[0];
        }

        // Swaps BaseActivity's normal header for the arrow header, then hides the floating menu
        // and locks the drawer, since this screen is reached only as a step in the invoice flow.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.TXT_INVOICE_CUST_NAME, customerName));

        llFloatingMenu.setVisibility(View.GONE);
        setDrawerEnabled(false);
        // Inflated with no parent, so the layout's root layout params are dropped; it gets
        // MATCH_PARENT params when it is added to llBaseMiddle at the end of this method.
        view = inflater.inflate(R.layout.activity_service_jobcard_new, null);

        commonBL = new CommonBL(this, this);
        preferences = new Preferences(this);
        // Has to exist before setupViewPager, which adds the two fragments to it.
        pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());

        viewPager = (CustomViewPager) view.findViewById(R.id.pager);
        viewPager.setPagingEnabled(false);//To disable scrolling of viewpager
        setupViewPager(viewPager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);

        tabLayout.setBackgroundColor(getResources().getColor(R.color.COLOR_BUTTON_YELLOW));

        // Builds one tab per adapter page and uses getPageTitle for the tab text, which
        // toggleTabSelection later copies into the custom tab views.
        tabLayout.setupWithViewPager(viewPager);
        // The TabLayout's first child is the strip that holds the individual tab views; it is used
        // below to attach touch listeners to each tab.
        LinearLayout tabStrip = ((LinearLayout) tabLayout.getChildAt(0));

        // Registered after setupWithViewPager, so it reacts to selection changes made from then
        // on; selecting a tab restyles it and unselecting one restores the default look.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                toggleTabSelection(true, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {
                toggleTabSelection(false, tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
            }
        });

        // Inflated once and never attached; it only supplies the two custom tab layouts rlTab1 and
        // rlTab2 that toggleTabSelection hands out to the tabs.
        viewTabs = ((LayoutInflater) ServiceInvoicePricingActivity.this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_job_card_tabs, null, false);


        for (int i = 0; i < tabStrip.getChildCount(); i++)
        {
            tabStrip.getChildAt(i).setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    // Returning false leaves the touch unconsumed, so the tab still gets its
                    // normal click and selection handling.
                    return false;
                }
            });
        }

        llBaseMiddle.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        llBack.setOnClickListener(this);
    }

    /**
     * Gives a tab its custom view the first time it is styled, then applies the selected or
     * default text style, underline visibility and background. The two branches differ only in the
     * style, the underline state and the background.
     */
    private void toggleTabSelection(boolean selected, TabLayout.Tab tab)
    {
        TextView txtTab;
        View viewTab;
        RelativeLayout rlTab;
        if (selected)
        {
            // The first tab styled takes rlTab1; once TabLayout moves that view into the tab,
            // viewTabs no longer finds it, and the next tab gets rlTab2. The text is set before
            // setCustomView because after the move the txtTab lookup on viewTabs would no longer
            // find the view.
            if (tab.getCustomView() == null)
            {
                rlTab = viewTabs.findViewById(R.id.rlTab1);
                if (rlTab == null)
                {
                    rlTab = viewTabs.findViewById(R.id.rlTab2);
                    ((TextView) viewTabs.findViewById(R.id.txtTab2)).setText(tab.getText());
                    tab.setCustomView(rlTab);
                }
                else
                {
                    ((TextView) viewTabs.findViewById(R.id.txtTab1)).setText(tab.getText());
                    tab.setCustomView(rlTab);
                }
            }

            // The custom view is one of the two layouts, so the text, and the underline below, are
            // looked up by the rlTab1 ids first and then by the rlTab2 ids.
            txtTab = tab.getCustomView().findViewById(R.id.txtTab1);
            if (txtTab == null)
            {
                txtTab = tab.getCustomView().findViewById(R.id.txtTab2);
            }
            txtTab.setTextAppearance(this, R.style.Widget_TextView_black_Semibold);

            viewTab = tab.getCustomView().findViewById(R.id.viewTab1);
            if (viewTab == null)
            {
                viewTab = tab.getCustomView().findViewById(R.id.viewTab2);
            }
            viewTab.setVisibility(View.VISIBLE);

            tab.getCustomView().setBackgroundResource(R.drawable.background_selected_tab);
        }
        else
        {
            // Same first-time assignment as the selected branch, because a tab can be unselected
            // before it was ever selected.
            if (tab.getCustomView() == null)
            {
                rlTab = viewTabs.findViewById(R.id.rlTab1);
                if (rlTab == null)
                {
                    rlTab = viewTabs.findViewById(R.id.rlTab2);
                    ((TextView) viewTabs.findViewById(R.id.txtTab2)).setText(tab.getText());
                    tab.setCustomView(rlTab);
                }
                else
                {
                    ((TextView) viewTabs.findViewById(R.id.txtTab1)).setText(tab.getText());
                    tab.setCustomView(rlTab);
                }
            }

            txtTab = tab.getCustomView().findViewById(R.id.txtTab1);
            if (txtTab == null)
            {
                txtTab = tab.getCustomView().findViewById(R.id.txtTab2);
            }
            txtTab.setTextAppearance(this, R.style.Widget_TextView_black);

            viewTab = tab.getCustomView().findViewById(R.id.viewTab1);
            if (viewTab == null)
            {
                viewTab = tab.getCustomView().findViewById(R.id.viewTab2);
            }
            viewTab.setVisibility(View.GONE);

            tab.getCustomView().setBackgroundResource(R.drawable.background_tab_def);
        }
    }

    /**
     * Adds the billable fragment at index 0 and the non-billable fragment at index 1, so
     * setCurrentItem(0) opens on the billable tab.
     */
    public void setupViewPager(ViewPager viewPager)
    {
        Fragment frBillableFragment = new ServiceInvoiceBillingFragment();
        Fragment frNonBillableFragment = new ServiceInvoiceNonBillableFragment();


        pagerAdapter.addFragment(frBillableFragment, getResources().getString(R.string.TXT_BILLABLE).toUpperCase());
        pagerAdapter.addFragment(frNonBillableFragment, getResources().getString(R.string.TXT_NON_BILLABLE).toUpperCase());

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(0);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v)
    {
        // Only llBack has this activity as its click listener, and it is set in initialize.
        if (v.getId() == R.id.llBack)
        {
            finish();
        }
    }

    @Override
    public void onBackPressed()
    {
        finish();
    }

    /**
     * Saves the invoice for the current job card by passing it as a one-item list, with the
     * dealer, company and user ids from preferences (0 if unset). The loader shows only when
     * CommonBL reports the request as started, and the result comes back in dataRetreived under
     * WS_SAVE_SERVICE_INVOICE. Reached from showPopup's "SaveInvoice" confirmation.
     */
    public void hitSaveInvoiceService()
    {
        if (NetworkUtility.isNetworkConnectionAvailable(this))
        {
            ArrayList<TractorDo> arrayTractorDOs = new ArrayList<>();

            arrayTractorDOs.add(tractorDo);

            if (commonBL.saveServiceInvoice(arrayTractorDOs, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                    preferences.getIntFromPreference(Preferences.USER_ID, 0)))
            {
                showloader(getString(R.string.MSG_SAVE_INVOICE_LOADER));
            }
        }
        else
        {
            showNoInternetDialog();
        }
    }

    /**
     * Handles CommonBL replies for this screen. Other method codes fall through the switch and are
     * ignored.
     */
    @Override
    public void dataRetreived(Response response)
    {
        switch (response.method)
        {
            case WS_SAVE_SERVICE_INVOICE:
                if (!response.isError)
                {
                    // On success the data is a list of saved invoices, and only the first entry's
                    // InvoiceId is used. An empty list or a null job card throws inside the try,
                    // so no success dialog appears, but the loader is still hidden below.
                    arrServiceInvoiceDOs = (ArrayList<ServiceInvoiceDO>) response.data;
                    try
                    {
                        showSuccessDialog(tractorDo.JobCardId, arrServiceInvoiceDOs.get(0).InvoiceId);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    hideloader();

                }
                else
                {
                    hideloader();
                    // On error the data is the message text, shown in a plain OK popup with no
                    // follow-up action.
                    String strError = (String) response.data;
                    showPopup(this, getString(R.string.ALERT), strError, getString(R.string.OK), "", "");
                }
                break;

            case WS_SEND_JOBCARD_INVOICE_EMAIL:
                if (!response.isError)
                {


                    // When both options were chosen, the loader is kept up and the PDF download
                    // follows the email; DownloadJobCardFile shows its own loader and hides it
                    // when done.
                    if (printEmail)
                    {
                        // The filename is the URL's last path segment, e.g. "a/b/INV_12.pdf" gives
                        // "INV_12.pdf"; a URL with no '/' is used whole.
                        String[] bits = download_file_url.split("/");
                        filename = bits[bits.length - 1];

                        if (NetworkUtility.isNetworkConnectionAvailable(ServiceInvoicePricingActivity.this))
                        {
                            new DownloadJobCardFile().execute(download_file_url, filename.trim());
                        }
                        else
                        {
                            showNoInternetDialog();
                        }
                    }
                    else
                    {
                        hideloader();

                        // The "serinvoice" tag makes the OK button return to
                        // ServiceInvoiceActivity and close this screen.
                        showPopup(this, getString(R.string.ALERT), getString(R.string.MSG_JOB_CARD_RECEIPT_SENT), getString(R.string.OK), "", "serinvoice");
                    }


                }
                else
                {
                    hideloader();
                    String strError = (String) response.data;
                    showPopup(this, getString(R.string.ALERT), strError, getString(R.string.OK), "", "serinvoice");
                }
                break;
        }
    }

    /**
     * Shown after a successful save and cannot be dismissed by back or an outside tap, so the user
     * must either close it or ask to print. jobCardId and invoiceId are passed on to
     * GetJobCardInvoicePDF.
     */
    public void showSuccessDialog(final int jobCardId, final String invoiceId)
    {
        final Dialog dialog = new Dialog(ServiceInvoicePricingActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_success_invoice);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        TextView tvPrint = (TextView) dialog.findViewById(R.id.tvPrint);
        tvDesc.setText(getString(R.string.MSG_INVOICE_SUCCESS));

        ivClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                // CLEAR_TOP removes the activities above an existing ServiceInvoiceActivity in the
                // task, this screen included, rather than stacking a new list screen on top.
                Intent intent = new Intent(ServiceInvoicePricingActivity.this, ServiceInvoiceActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        tvPrint.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                if (NetworkUtility.isNetworkConnectionAvailable(ServiceInvoicePricingActivity.this))
                {
                    // From Honeycomb on, AsyncTask.execute runs tasks one at a time on a shared
                    // serial executor; the thread-pool executor lets the PDF request run without
                    // waiting behind other tasks.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    {
                        new GetJobCardInvoicePDF(jobCardId, invoiceId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    }
                    else
                    {
                        new GetJobCardInvoicePDF(jobCardId, invoiceId).execute();
                    }
                }
                else
                {
                    showNoInternetDialog();
                }
            }
        });
        dialog.show();
    }

    /**
     * Generic alert whose `from` tag decides what the positive button does. An empty button label
     * hides that button. Any error while building the dialog is only logged, so no popup appears.
     */
    @Override
    public void showPopup(Context context, String title, String message, final String positiveButton, final String negativeButton, final String from)
    {
        try
        {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.layout_custom_dialog);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);

            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
            txtTitle.setText(title);

            TextView txtDesc = (TextView) dialog.findViewById(R.id.txtDesc);
            txtDesc.setText(message);

            TextView btnPositive = (TextView) dialog.findViewById(R.id.btnPositive);
            TextView btnNegative = (TextView) dialog.findViewById(R.id.btnNegative);

            if (!positiveButton.equalsIgnoreCase(""))
            {
                btnPositive.setVisibility(View.VISIBLE);
                btnPositive.setText(positiveButton);
            }
            else
            {
                btnPositive.setVisibility(View.GONE);
            }
            if (!negativeButton.equalsIgnoreCase(""))
            {
                btnNegative.setVisibility(View.VISIBLE);
                btnNegative.setText(negativeButton);
            }
            else
            {
                btnNegative.setVisibility(View.GONE);
            }

            btnPositive.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // "SaveInvoice" sends the save, "serinvoice" returns to ServiceInvoiceActivity
                    // and finishes, and "SelectWarranty" finishes; any other tag, including "",
                    // only dismisses.
                    if (from.equalsIgnoreCase("SaveInvoice"))
                    {
                        hitSaveInvoiceService();
                    }
                    else if (from.equalsIgnoreCase("serinvoice"))
                    {
                        Intent intent = new Intent(ServiceInvoicePricingActivity.this, ServiceInvoiceActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                    else if (from.equalsIgnoreCase("SelectWarranty"))
                    {
                        finish();
                    }
                    dialog.dismiss();
                }
            });

            btnNegative.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // For "SelectWarranty", the negative button opens a second confirmation whose
                    // positive button is tagged "SaveInvoice". IsPerforma "N" picks the
                    // regular-invoice text and any other value the proforma text; a null
                    // IsPerforma would throw here.
                    if (from.equalsIgnoreCase("SelectWarranty"))
                    {
                        showPopup(ServiceInvoicePricingActivity.this,
                                getResources().getString(R.string.text_Alert),
                                tractorDo.IsPerforma.equalsIgnoreCase("N") ? ServiceInvoicePricingActivity.this.getString(R.string.MSG_SAVE_INVOICE_CONFIRMATION) :
                                        ServiceInvoicePricingActivity.this.getString(R.string.MSG_SAVE_PERFORMA_INVOICE_CONFIRMATION),
                                getResources().getString(R.string.YES),
                                getResources().getString(R.string.NO), "SaveInvoice");
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the two fixed options each time a PDF is requested. Clearing first keeps repeated
     * requests from adding duplicate entries, and it means earlier selections do not carry over,
     * since new objects are created.
     */
    private void loadPrintOptions()
    {
        arrPrintOpts.clear();
        DistrictsDO ddoDO = new DistrictsDO();
        ddoDO.Id = 1;
        ddoDO.Code = "1";
        ddoDO.Name = getString(R.string.TXT__SEND_EMAIL);
        arrPrintOpts.add(ddoDO);

        ddoDO = new DistrictsDO();
        ddoDO.Id = 2;
        ddoDO.Code = "2";
        ddoDO.Name = getString(R.string.TXT_SAVE_PDF);
        arrPrintOpts.add(ddoDO);
    }

    /**
     * Lets the user toggle the email and save-PDF options and then act on them. receiptNum is the
     * job card id as text. The dialog stays open when nothing is selected, and closing it goes
     * back to ServiceInvoiceActivity without sending anything.
     */
    public void showJobCardInvoicePrintDialog(final ArrayList<DistrictsDO> arrPrintsDO, final String receiptNum, final String invoiceId)
    {
        final Dialog dialog = new Dialog(ServiceInvoicePricingActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_item_submit_new);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.text_selectprintoptions));
        ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
        final ListView lvItemsSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);

        final DistrictsAdapter districtAdapter = new DistrictsAdapter(ServiceInvoicePricingActivity.this, arrPrintsDO);
        lvItemsSearch.setAdapter(districtAdapter);

        tvTitle.setText(getResources().getString(R.string.text_selectprintoptions));
        tvSubmit.setVisibility(View.VISIBLE);


        ivClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                Intent intent = new Intent(ServiceInvoicePricingActivity.this, ServiceInvoiceActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });


        lvItemsSearch.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Each tap flips that row's isSelect flag in the shared list; notifyDataSetChanged
                // redraws the rows to show the new state.
                if (arrPrintsDO.get(position).isSelect)
                {
                    arrPrintsDO.get(position).isSelect = false;
                }
                else
                {
                    arrPrintsDO.get(position).isSelect = true;
                }
                districtAdapter.notifyDataSetChanged();
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {

                // Both selected: printEmail is set so that a successful email reply in
                // dataRetreived goes on to download the PDF.
                if (arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect)
                {
                    printEmail = true;

                    if (commonBL.SendJobCardInvoicePdfEmail(receiptNum, invoiceId, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                    {
                        showloader(getString(R.string.MSG_SENDING_RECEIPT_TO_DEALER));
                    }
                    dialog.dismiss();
                }
                else if (arrPrintsDO.get(0).isSelect)
                {
                    if (commonBL.SendJobCardInvoicePdfEmail(receiptNum, invoiceId, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                    {
                        showloader(getString(R.string.MSG_SENDING_RECEIPT_TO_DEALER));
                    }
                    dialog.dismiss();
                }
                else if (arrPrintsDO.get(1).isSelect)
                {
                    // Save only: downloads straight away using the link stored by
                    // GetJobCardInvoicePDF, without any server email call.
                    String[] bits = download_file_url.split("/");
                    filename = bits[bits.length - 1];

                    if (NetworkUtility.isNetworkConnectionAvailable(ServiceInvoicePricingActivity.this))
                    {
                        new DownloadJobCardFile().execute(download_file_url, filename.trim());
                    }
                    else
                    {
                        showNoInternetDialog();
                    }

                    dialog.dismiss();
                }
                else
                {
                    // Nothing selected: an alert asks for a choice, and this dialog is not
                    // dismissed so the user can pick again.
                    showPopup(ServiceInvoicePricingActivity.this,
                            getResources().getString(R.string.text_Alert),
                            getString(R.string.MSG_SELECT_PRINT_OPTION),
                            getResources().getString(R.string.text_Ok),
                            "",
                            "");
                }
            }
        });

        dialog.show();
    }

    /**
     * Final popup after a download. Both buttons return to ServiceInvoiceActivity, but only the
     * positive one also finishes this activity.
     */
    public void showCustomPopup(Context context, String title, String message, final String positive_btn_name,
                                final String negative_btn_name, final String from_screen, final Uri uri)
    {
        try
        {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.layout_custom_dialog);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);

            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
            txtTitle.setText(title);

            TextView txtDesc = (TextView) dialog.findViewById(R.id.txtDesc);
            txtDesc.setText(message);

            final TextView btnPositive = (TextView) dialog.findViewById(R.id.btnPositive);
            TextView btnNegative = (TextView) dialog.findViewById(R.id.btnNegative);

            if (!positive_btn_name.equalsIgnoreCase(""))
            {
                btnPositive.setVisibility(View.VISIBLE);
                btnPositive.setText(positive_btn_name);
            }
            else
            {
                btnPositive.setVisibility(View.GONE);
            }
            if (!negative_btn_name.equalsIgnoreCase(""))
            {
                btnNegative.setVisibility(View.VISIBLE);
                btnNegative.setText(negative_btn_name);
            }
            else
            {
                btnNegative.setVisibility(View.GONE);
            }

            btnPositive.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                    Intent intent = new Intent(ServiceInvoicePricingActivity.this, ServiceInvoiceActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            });

            btnNegative.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                    Intent intent = new Intent(ServiceInvoicePricingActivity.this, ServiceInvoiceActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
            dialog.show();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the invoice PDF link, then opens the print-option dialog with it. The
     * constructor must get the job card id, which is stored in receiptNum and later shown to the
     * print dialog as text.
     */
    public class GetJobCardInvoicePDF extends AsyncTask<Void, Void, Void>
    {
        private String response;
        private int receiptNum;
        private String invoiceId;

        protected GetJobCardInvoicePDF(int receiptNum, String invoiceId)
        {
            this.receiptNum = receiptNum;
            this.invoiceId = invoiceId;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The print options are built here on the UI thread, so arrPrintOpts is filled before
            // onPostExecute checks it.
            showloader(getString(R.string.TXT_MSG_JOBCARD_RECIPT_PDF));
            loadPrintOptions();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                // The request body carries the job card and invoice ids plus the branch, dealer,
                // company and user ids from preferences, each 0 when unset.
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("JobcardId", this.receiptNum);
                jsonObject.put("InvoiceId", this.invoiceId);
                jsonObject.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));
                jsonObject.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                jsonObject.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                jsonObject.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));

                response = jsonObject.toString().replace("\"", "");

                String url = ServiceURLs.getRequestedURL(ServiceInvoicePricingActivity.this, ServiceMethods.WS_GET_JOBCARD_INVOICE_PDF);

                // The request sent is the JSON text with every backslash character removed.
                response = jsonObject.toString().replace("\\", "");

                LogUtils.errorLog("Request", response);

                response = HttpRequst.getInsatnce().getJsonRegisterResponse(url, response);
                LogUtils.errorLog("Pdf Response", response);
            }
            catch (Exception e)
            {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);

            // The loader is hidden first, so every outcome below leaves no spinner up.
            hideloader();
            try
            {
                if (response == null || "0".equals(response))
                {
                    showPopup(ServiceInvoicePricingActivity.this, getString(R.string.ALERT), getString(R.string.MSG_NOT_GETTING_RESPONSE), getString(R.string.OK), "", "");
                }
                else
                {
                    JSONObject jsonObject = new JSONObject(response);

                    // A Type starting with "$200" carries the PDF link in Text, which is stored
                    // for the print dialog and any later email-then-download step.
                    if (jsonObject.getString("Type").startsWith("$200"))
                    {
                        download_file_url = jsonObject.getString("Text");

                        if (arrPrintOpts.size() > 0)
                        {
                            showJobCardInvoicePrintDialog(arrPrintOpts, "" + receiptNum, invoiceId);
                        }
                    }
                    else if (jsonObject.getString("Type").startsWith("$100"))
                    {
                        response = jsonObject.getString("Type");
                        // The message is everything after the first '-', e.g. "$100-Not found"
                        // gives "Not found"; with no '-', indexOf returns -1 and the whole Type is
                        // shown. A Type with any other prefix shows nothing.
                        response = response.substring(response.indexOf("-") + 1);
                        showPopup(ServiceInvoicePricingActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "");
                    }
                    else if (jsonObject.getString("Type").startsWith("$300"))
                    {
                        response = jsonObject.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        showPopup(ServiceInvoicePricingActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "");
                    }
                }
            }
            catch (Exception e)
            {
                // Invalid JSON, or a missing "Type" or "Text" key, ends up here with a generic
                // error popup.
                showPopup(ServiceInvoicePricingActivity.this, getString(R.string.ALERT), getString(R.string.MSG_ERROR_OCCURRED), getString(R.string.OK), "", "");
            }
        }
    }

    /**
     * Downloads the PDF into the app's file directory and then shows the final popup. execute must
     * get the URL first and the file name second.
     */
    private class DownloadJobCardFile extends AsyncTask<String, Void, Void>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            showloader("Downloading PDF...");
        }

        @Override
        protected Void doInBackground(String... files)
        {
            final String fileUrl = files[0];
            final String filename = files[1];
            String root = FileUtils.getFileDirectoryPath(ServiceInvoicePricingActivity.this);
            // Files go in a "Fieldmark/PDFs" folder under the directory from FileUtils. mkdirs
            // creates the missing folders, and its false result for an existing folder is ignored.
            final File yourDir = new File(root, "Fieldmark/PDFs");
            yourDir.mkdirs();
            final File pdfFile = new File(yourDir, filename);

            try
            {
                // Creates an empty file to receive the download; if this fails, the error is only
                // logged and the download is still attempted.
                pdfFile.createNewFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            BaseActivity.downloadFile(fileUrl, pdfFile);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            hideloader();

            // The path is rebuilt from the filename field, which holds the same name passed to
            // execute, so it points at the file written in doInBackground.
            Uri path = Uri.fromFile(new File(FileUtils.getFileDirectoryPath(ServiceInvoicePricingActivity.this) + "/Fieldmark/PDFs/" + filename.trim()));

            if (path != null)
            {
                // printEmail picks the "sent" message when email and save were both chosen, and
                // the "saved" message when only save was chosen.
                if (printEmail)
                {
                    showCustomPopup(ServiceInvoicePricingActivity.this, getResources().getString(R.string.text_Alert),
                            getString(R.string.MSG_INVOICE_PDF_SENT), getResources().getString(R.string.text_Ok), "", "serinvoice", path);
                }
                else
                {
                    showCustomPopup(ServiceInvoicePricingActivity.this, getResources().getString(R.string.text_Alert),
                            getString(R.string.MSG_PDF_SAVED), getResources().getString(R.string.text_Ok), "", "serinvoice", path);
                }
            }
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists, so addFragment must be the only way to add
     * pages to keep index i pointing at the same page in both. getItem returns the instance made
     * in setupViewPager; FragmentPagerAdapter asks for it only when the fragment for that position
     * is not already in the fragment manager.
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter
    {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public TabsPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            return mFragmentList.get(position);
        }

        public void addFragment(Fragment fragment, String title)
        {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return mFragmentTitleList.get(position);
        }

        @Override
        public int getCount()
        {
            return mFragmentList.size();
        }
    }
}
