/*
 * Lets a user find spare invoices by invoice number, customer name or village and open one for a
 * return. On setup a background thread looks up the invoice category id for the code "W". Each
 * search runs on its own thread, waits for that lookup, then asks CommonBL for matching invoices.
 * The reply arrives in dataRetreived, which fills the list through InvoicesAdapter. A dropdown
 * built from the three entries of arrSearchList picks which search box is shown and clears the
 * others; tapping a row hands that invoice to SpareReturnWalkinDetailsActivity, and both back
 * paths ask before leaving.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.CustomSpinnerAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.SparesInvoicesDO;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.util.ArrayList;

/**
 * Screen built inside BaseActivity's frame: initialize fills llBaseMiddle, and this class is both
 * the click listener for the search-by selector and the DataListener that CommonBL reports to.
 */
public class SpareReturnWalkinActivity extends BaseActivity implements View.OnClickListener, DataListener {

    private LinearLayout llDealerCompany, llSearchBy,
            llInvoiceNumber, llCustomerName, llVillageName;
    private TextView tvSearchText, tvNoData;
    private PopupWindow popupWindowBrands;

    /**
     * Search-by choices, built by loadData, bound to the dropdown adapter and indexed by row
     * position in BrandsOnItemClickListener, so the order here is the order shown.
     */
    private ArrayList<ItemDO> arrSearchList = new ArrayList<>();
    private EditText etInvoiceNumber, etCustomerName, etVillageName;
    private ListView lvDealers;

    private Preferences preferences;
    private CommonBL commonBL;

    /**
     * Result set from the most recent successful reply; each successful reply replaces it.
     */
    private ArrayList<SparesInvoicesDO> arrSparesReceivedDOs;
    private ArrayList<TractorDo> arrInvoices = new ArrayList<>();

    /**
     * Written once by the lookup thread in initialize and read by search threads only after they
     * join that thread, so the join makes the written value visible to them; it holds 0 until
     * then.
     */
    private int invoiceType = 0;

    @Override
    public void initialize() {
        // Swaps the base header for the arrow header with this screen's title, hides the floating
        // menu and both notification icons, and disables the drawer.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_sparereturn));
        llFloatingMenu.setVisibility(View.GONE);
        ivNotification.setVisibility(View.GONE);
        ivNotificationArrow.setVisibility(View.GONE);
        setDrawerEnabled(false);

        // Inflated without a parent and only added to llBaseMiddle at the end of initialize, so
        // every findViewById below runs on the detached tree.
        llDealerCompany = (LinearLayout) inflater.inflate(R.layout.sparereturn_walkin, null);

        llSearchBy = (LinearLayout) llDealerCompany.findViewById(R.id.llSearchBy);
        llInvoiceNumber = (LinearLayout) llDealerCompany.findViewById(R.id.llInvoiceNumber);
        llCustomerName = (LinearLayout) llDealerCompany.findViewById(R.id.llCustomerName);
        llVillageName = (LinearLayout) llDealerCompany.findViewById(R.id.llVillageName);
        tvSearchText = (TextView) llDealerCompany.findViewById(R.id.tvSearchText);
        tvNoData = (TextView) llDealerCompany.findViewById(R.id.tvNoData);
        etInvoiceNumber = (EditText) llDealerCompany.findViewById(R.id.etInvoiceNumber);
        etCustomerName = (EditText) llDealerCompany.findViewById(R.id.etCustomerName);
        etVillageName = (EditText) llDealerCompany.findViewById(R.id.etVillageName);

        lvDealers = (ListView) llDealerCompany.findViewById(R.id.lvDealers);

        // CommonBL gets this activity as its DataListener, so replies to its requests come back to
        // dataRetreived.
        commonBL = new CommonBL(SpareReturnWalkinActivity.this, this);
        preferences = new Preferences(SpareReturnWalkinActivity.this);


        // Runs the database lookup off the main thread; all three search listeners capture this
        // Thread object to pass to awaitInvoiceType.
        final Thread threadInvoice = new Thread(new Runnable() {
            @Override
            public void run() {
                SalesManagerDA salesManagerDA = new SalesManagerDA();
                // Searches wait for this lookup to finish before they read invoiceType.
                invoiceType = salesManagerDA.getIdWithCode("W","tbl_invoice_category");
                LogUtils.errorLog("invoiceType",invoiceType+"");
            }
        });
        threadInvoice.start();

        etInvoiceNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard's search action starts a query; returning true consumes it,
                // while returning false for any other action leaves default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Only an empty box is refused; text made only of spaces is still sent.
                    if (!etInvoiceNumber.getText().toString().equalsIgnoreCase("")) {
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // If the wait is interrupted, this search is dropped without any
                                // message.
                                if (!awaitInvoiceType(threadInvoice)) return;
                                // Sends the code "IN" with the typed text and the dealer, company
                                // and user ids stored in Preferences, each defaulting to 0 when
                                // absent. The loader is shown only when getSparesInvoices returns
                                // true, and dataRetreived hides it.
                                if (commonBL.getSparesInvoices(invoiceType,"IN",etInvoiceNumber.getText().toString(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                        preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                        preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                                    showloader("Getting Spare Invoices...");
                                }
                            }
                        });
                        thread.start();

                    } else {
                        showCustomDialog(SpareReturnWalkinActivity.this,
                                getString(R.string.ALERT),
                                "Please Enter Invoice Number to Search", "",
                                getString(R.string.OK), "");
                    }
                    return true;
                }
                return false;
            }
        });

        etCustomerName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears the box when its whole text is exactly one dot or one space, so a name
                // typed into an empty box cannot begin with either. The setText call fires this
                // watcher again with empty text, which matches neither case, so it does not loop.
                // Example: a space typed into an empty box leaves it empty, but "A " stays as it
                // is.
                if (s != null) {

                    if (s.toString().equals(".")) {
                        etCustomerName.setText(s.toString().replace(".", ""));

                    } else if (s.toString().equals(" ")) {
                        etCustomerName.setText(s.toString().replace(" ", ""));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        etCustomerName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!etCustomerName.getText().toString().equalsIgnoreCase("")) {

                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (!awaitInvoiceType(threadInvoice)) return;
                                // Same request as the invoice search, but with the code "CN" and
                                // the customer name text.
                                if (commonBL.getSparesInvoices(invoiceType,"CN",etCustomerName.getText().toString(),
                                        preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                        preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                        preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                                    showloader("Getting Spare Invoices...");
                                }
                            }
                        });
                        thread.start();

                    } else {
                        showCustomDialog(SpareReturnWalkinActivity.this, getString(R.string.ALERT),
                                "Please Enter Supplier Name to Search", "",
                                getString(R.string.OK), "");
                    }
                    return true;
                }
                return false;
            }
        });

        etVillageName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!etVillageName.getText().toString().equalsIgnoreCase("")) {
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (!awaitInvoiceType(threadInvoice)) return;
                                // Same request again, with the code "V" and the village text.
                                if (commonBL.getSparesInvoices(invoiceType,"V",etVillageName.getText().toString(),
                                        preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                        preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                        preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                                    showloader("Getting Spare Invoices...");
                                }
                            }
                        });
                        thread.start();

                    } else {
                        showCustomDialog(SpareReturnWalkinActivity.this, getString(R.string.ALERT),
                                "Please Enter Supplier Name to Search", "",
                                getString(R.string.OK), "");
                    }
                    return true;
                }
                return false;
            }
        });

        // Must run before the dropdown can be opened, because the popup's adapter is built from
        // arrSearchList.
        loadData();

        llSearchBy.setOnClickListener(this);
        tvSearchText.setOnClickListener(this);

        // The header arrow shows the same confirmation as the hardware back key in onBackPressed.
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomDialog(SpareReturnWalkinActivity.this,
                        getResources().getString(R.string.text_Alert),
                        "Do you Really want to exit without saving ?",
                        getResources().getString(R.string.text_Yes),
                        getResources().getString(R.string.text_No), "ManagerNewLeadExit");
            }
        });

        // The content fills the full width and height of the base middle area.
        llBaseMiddle.addView(llDealerCompany, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }


    /**
     * Rebuilds the three fixed choices. ItemIDs 1, 2 and 3 are the values
     * BrandsOnItemClickListener switches on, and each name is the text shown in the dropdown and
     * in tvSearchText.
     */
    private void loadData(){

        arrSearchList = new ArrayList<>();
        ItemDO item = new ItemDO();
        item.ItemID = 1;
        item.ItemName = "Invoice No";
        arrSearchList.add(item);

        ItemDO item1 = new ItemDO();
        item1.ItemID = 2;
        item1.ItemName = "Customer Name";
        arrSearchList.add(item1);

        ItemDO item2 = new ItemDO();
        item2.ItemID = 3;
        item2.ItemName = "Village";
        arrSearchList.add(item2);
    }

    /**
     * Blocks the calling search thread until the lookup thread ends, so invoiceType holds the
     * looked-up id; if that thread has already finished, join returns at once. On interruption it
     * restores the thread's interrupt flag and returns false.
     */
    private boolean awaitInvoiceType(Thread lookup) {
        try {
            lookup.join();
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /**
     * Builds a new dropdown on each call. Its width is read from llSearchBy at call time, so once
     * layout has run it matches the selector's width.
     */
    public PopupWindow popupWindowBrands() {

        // initialize a pop up window type
        PopupWindow popupWindow = new PopupWindow(SpareReturnWalkinActivity.this);

        // the drop down list is a list view
        ListView listViewBrands = new ListView(SpareReturnWalkinActivity.this);

        // set our adapter and pass our pop up window contents
        listViewBrands.setDividerHeight(0);
        listViewBrands.setAdapter(new CustomSpinnerAdapter(SpareReturnWalkinActivity.this, arrSearchList, "loya"));

        // set on item selected
        listViewBrands.setOnItemClickListener(new SpareReturnWalkinActivity.BrandsOnItemClickListener());

        // Focusable so the popup takes touches and key input while it is open.
        popupWindow.setFocusable(true);
        popupWindow.setWidth(llSearchBy.getWidth());
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // set the list view as pop up window content
        popupWindow.setContentView(listViewBrands);

        return popupWindow;
    }

    @Override
    public void onClick(View v) {

        // Both the selector row and its text open the same dropdown, anchored directly under
        // llSearchBy with no offset.
        int i = v.getId();
        if (i == R.id.llSearchBy || i == R.id.tvSearchText) {
            // Kept in the field because BrandsOnItemClickListener dismisses the popup through it.
            popupWindowBrands = popupWindowBrands();
            popupWindowBrands.showAsDropDown(llSearchBy, 0, 0);

        }
    }

    @Override
    public void dataRetreived(Response response) {
        // Only the spares-invoice reply is handled; replies for any other method pass through the
        // switch with nothing done.
        switch (response.method) {

            case WS_GET_SPARES_INVOICES:
                if (!(response.isError)) {

                    // On success, data is the invoice list; a null list leaves the current list
                    // and no-data views as they were.
                    arrSparesReceivedDOs = (ArrayList<SparesInvoicesDO>) response.data;
                    if (arrSparesReceivedDOs != null) {
                        tvNoData.setVisibility(View.GONE);
                        lvDealers.setVisibility(View.VISIBLE);
                        lvDealers.setAdapter(new InvoicesAdapter(SpareReturnWalkinActivity.this, arrSparesReceivedDOs));
                    }

                } else {

                    // On error, data carries the message text that the alert shows.
                    String strMessage = (String) response.data;
                    showCustomDialog(SpareReturnWalkinActivity.this, getResources().getString(R.string.text_Alert), strMessage, getString(R.string.OK), "", "");
                }
                // Runs on both success and error, closing the loader opened by the search thread.
                hideloader();
                break;
        }
    }

    /**
     * Handles a pick in the search-by dropdown: dismisses the popup, shows the chosen name in
     * tvSearchText and shows only the search box for that choice.
     */
    public class BrandsOnItemClickListener implements AdapterView.OnItemClickListener {
        String TAG = "DogsDropdownOnItemClickListener.java";

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            final Context context = v.getContext();

            // create an fade in animation
            Animation animFadeIn = AnimationUtils.loadAnimation(v.getContext(), android.R.anim.fade_in);
            // A 10 ms fade gives brief feedback on the tapped row.
            animFadeIn.setDuration(10);

            // just some visual settings, load our animation and start animation
            v.startAnimation(animFadeIn);

            // dismiss the pop up
            popupWindowBrands.dismiss();

            tvSearchText.setText(arrSearchList.get(position).ItemName);
            // Each branch clears all three boxes and hides the result list behind tvNoData, so old
            // text and results never carry into a new search mode; the branches differ only in
            // which box stays visible. Example: picking "Village" (ItemID 3) shows llVillageName
            // and hides the other two boxes.
            if (arrSearchList.get(position).ItemID==1){
                etInvoiceNumber.setText("");
                etCustomerName.setText("");
                etVillageName.setText("");
                lvDealers.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
                llInvoiceNumber.setVisibility(View.VISIBLE);
                llCustomerName.setVisibility(View.GONE);
                llVillageName.setVisibility(View.GONE);
            } else if (arrSearchList.get(position).ItemID==2){
                etInvoiceNumber.setText("");
                etCustomerName.setText("");
                etVillageName.setText("");
                lvDealers.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
                llInvoiceNumber.setVisibility(View.GONE);
                llCustomerName.setVisibility(View.VISIBLE);
                llVillageName.setVisibility(View.GONE);
            } else if (arrSearchList.get(position).ItemID==3){
                etInvoiceNumber.setText("");
                etCustomerName.setText("");
                etVillageName.setText("");
                lvDealers.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
                llInvoiceNumber.setVisibility(View.GONE);
                llCustomerName.setVisibility(View.GONE);
                llVillageName.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Lists the invoices from a reply; rows reuse recycled views through a ViewHolder kept in each
     * view's tag.
     */
    class InvoicesAdapter extends BaseAdapter {

        private ViewHolder holder;
        private Context mContext;
        private ArrayList<SparesInvoicesDO> arrSparesInvoicesDOs;

        public InvoicesAdapter(Context context, ArrayList<SparesInvoicesDO> arraylst) {
            arrSparesInvoicesDOs = arraylst;
            mContext = context;
        }

        @Override
        public int getCount() {
            return arrSparesInvoicesDOs.size();
        }

        @Override
        public Object getItem(int position) {
            return arrSparesInvoicesDOs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // A row's id is just its position.
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View vi = convertView;
            // Inflates the row and caches its child views only for a new row; a recycled row
            // returns its holder from the tag.
            if (convertView == null) {

                vi = inflater.inflate(R.layout.spare_invoices_walkin, parent, false);
                holder = new ViewHolder();

                holder.tvCustomerName = (TextView) vi.findViewById(R.id.tvCustomerName);
                holder.tvInvoiceNumber = (TextView) vi.findViewById(R.id.tvInvoiceNumber);
                holder.tvInvoiceDate = (TextView) vi.findViewById(R.id.tvInvoiceDate);

                holder.tvLeadLocation = (TextView) vi.findViewById(R.id.tvLeadLocation);

                vi.setTag(holder);
            } else {

                holder = (ViewHolder) vi.getTag();
            }

            final SparesInvoicesDO sparesReceivedDO = arrSparesInvoicesDOs.get(position);
            if (sparesReceivedDO != null) {

                holder.tvCustomerName.setText(sparesReceivedDO.CustomerName);
                holder.tvInvoiceNumber.setText(sparesReceivedDO.InvoiceNo);
                holder.tvInvoiceDate.setText(sparesReceivedDO.InvoiceDate);

                // Joins village and city with a comma when both are non-empty, shows whichever one
                // is non-empty otherwise, and shows "NA" when both are empty. Example: village "X"
                // with city "" gives "X".
                if (!sparesReceivedDO.CustomerVillage.equalsIgnoreCase("") && !sparesReceivedDO.CustomerCity.equalsIgnoreCase("")) {
                    holder.tvLeadLocation.setText(sparesReceivedDO.CustomerVillage + ", " + sparesReceivedDO.CustomerCity);
                } else if (!sparesReceivedDO.CustomerVillage.equalsIgnoreCase("") && sparesReceivedDO.CustomerCity.equalsIgnoreCase("")) {
                    holder.tvLeadLocation.setText(sparesReceivedDO.CustomerVillage);
                } else if (sparesReceivedDO.CustomerVillage.equalsIgnoreCase("") && !sparesReceivedDO.CustomerCity.equalsIgnoreCase("")) {
                    holder.tvLeadLocation.setText(sparesReceivedDO.CustomerCity);
                } else if (sparesReceivedDO.CustomerVillage.equalsIgnoreCase("") && sparesReceivedDO.CustomerCity.equalsIgnoreCase("")) {
                    holder.tvLeadLocation.setText("NA");
                }
            }

            // The listener captures this row's invoice, so each row opens its own record.
            vi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(SpareReturnWalkinActivity.this, SpareReturnWalkinDetailsActivity.class);
                    // The invoice goes as a single extra, so SparesInvoicesDO must be Serializable
                    // or Parcelable. The "from" extra is set to "WalkIn", and "Title" appends
                    // "(Walk-In)" to a string resource.
                    intent.putExtra("Object", sparesReceivedDO);
                    intent.putExtra("from", "WalkIn");
                    intent.putExtra("Title", getResources().getString(R.string.text_customerbranch)+"(Walk-In)");
                    startActivity(intent);
                }
            });

            return vi;
        }

        public class ViewHolder {

            TextView tvCustomerName, tvInvoiceNumber, tvInvoiceDate, tvLeadLocation;
            View vSupplier;

        }
    }

    /**
     * Replaces the default back behaviour with a Yes/No confirmation tagged "ManagerNewLeadExit",
     * so the back key does not close the screen directly.
     */
    @Override
    public void onBackPressed() {

        showCustomDialog(SpareReturnWalkinActivity.this, getResources().getString(R.string.text_Alert),
                "Do you Really want to exit without saving ?",
                getResources().getString(R.string.text_Yes),
                getResources().getString(R.string.text_No), "ManagerNewLeadExit");
    }
}
