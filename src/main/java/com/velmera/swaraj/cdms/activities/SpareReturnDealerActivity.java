/*
 * Searches spare invoices by invoice number, location or dealer name and lists the matches, each
 * row opening a detail screen. The user picks a search mode from a dropdown, which shows one input
 * row, then presses the keyboard's search action to send the query through CommonBL on a worker
 * thread. Replies arrive in dataRetreived, which fills the list through InvoicesAdapter or shows
 * the error text. Every search first waits on a background lookup that sets invoiceType, so no
 * query goes out before that value is known. The back arrow and the hardware back key both ask for
 * confirmation instead of leaving at once.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
 * Serves as the click listener for the dropdown opener and as the DataListener that CommonBL
 * reports back to, since it passes itself as the listener when it builds commonBL.
 */
public class SpareReturnDealerActivity extends BaseActivity implements View.OnClickListener, DataListener {

    private LinearLayout llDealerCompany, llSearchBy, llInvoiceNumber, llLocationName,llDealerName;
    private PopupWindow popupWindowBrands;
    private TextView tvSearchText, tvNoData;
    private EditText etInvoiceNumber, etLocationName, etDealerName;
    /**
     * Holds the three search modes built by loadData; the popup adapter and
     * BrandsOnItemClickListener both index into it by position, so they must read the same list.
     */
    private ArrayList<ItemDO> arrSearchList = new ArrayList<>();
    private ListView lvDealers;

    private ArrayList<TractorDo> arrInvoices = new ArrayList<>();
    private CommonBL commonBL;
    private Preferences preferences;
    /**
     * Holds the most recent successful search result; each new reply replaces it.
     */
    private ArrayList<SparesInvoicesDO> arrSparesReceivedDOs;
    /**
     * Stays 0 until the lookup thread stores the real id; searches read it only after joining that
     * thread.
     */
    private int invoiceType = 0;

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_sparereturn));
        llFloatingMenu.setVisibility(View.GONE);
        ivNotification.setVisibility(View.GONE);
        ivNotificationArrow.setVisibility(View.GONE);
        // Inflated with no parent and attached to llBaseMiddle at the end of initialize with
        // match-parent layout params.
        llDealerCompany = (LinearLayout) inflater.inflate(R.layout.sparereturn_dealer, null);

        llSearchBy = (LinearLayout) llDealerCompany.findViewById(R.id.llSearchBy);
        llInvoiceNumber = (LinearLayout) llDealerCompany.findViewById(R.id.llInvoiceNumber);
        llLocationName = (LinearLayout) llDealerCompany.findViewById(R.id.llLocationName);
        llDealerName = (LinearLayout) llDealerCompany.findViewById(R.id.llDealerName);
        tvSearchText = (TextView) llDealerCompany.findViewById(R.id.tvSearchText);
        tvNoData = (TextView) llDealerCompany.findViewById(R.id.tvNoData);
        etInvoiceNumber = (EditText) llDealerCompany.findViewById(R.id.etInvoiceNumber);
        etLocationName = (EditText) llDealerCompany.findViewById(R.id.etLocationName);
        etDealerName = (EditText) llDealerCompany.findViewById(R.id.etDealerName);
        lvDealers = (ListView) llDealerCompany.findViewById(R.id.lvDealers);

        // Passing this as the listener routes every CommonBL reply to dataRetreived.
        commonBL = new CommonBL(SpareReturnDealerActivity.this, this);

        preferences = new Preferences(this);

        // The three search listeners capture this thread so each can join it before it reads
        // invoiceType.
        final Thread threadInvoice = new Thread(new Runnable() {
            @Override
            public void run() {
                SalesManagerDA salesManagerDA = new SalesManagerDA();
                // Runs off the main thread because it is a database lookup. Searches wait for it
                // to finish before they read invoiceType.
                invoiceType = salesManagerDA.getIdWithCode("SD", "tbl_invoice_category");
                LogUtils.errorLog("invoiceType", invoiceType + "");
            }
        });
        threadInvoice.start();

        // Handles only IME_ACTION_SEARCH and returns true to consume it; other editor actions
        // return false so the keyboard's default handling still runs.
        etInvoiceNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    if (!etInvoiceNumber.getText().toString().equalsIgnoreCase("")) {
                        // The request runs on its own thread, while an empty field shows a dialog
                        // and starts no thread at all.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                // If the wait is interrupted, the search is dropped rather than
                                // sent with invoiceType still at 0.
                                if (!awaitInvoiceType(threadInvoice)) return;
                                // The loader appears only when getSparesInvoices returns true; the
                                // dealer, company and user ids come from Preferences and default
                                // to 0 when they are not stored.
                                if (commonBL.getSparesInvoices(invoiceType, "IN", etInvoiceNumber.getText().toString(),
                                        preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                        preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                        preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                                    showloader("Getting Spare Invoices...");
                            }
                        }).start();
                    } else {
                        showCustomDialog(SpareReturnDealerActivity.this, getString(R.string.ALERT), "Please Enter Invoice Number to Search", "", getString(R.string.OK), "");
                    }
                    return true;
                }
                return false;
            }
        });


        // Same flow as the invoice-number search, but it sends the code "L" with the location
        // text.
        etLocationName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    if (!etLocationName.getText().toString().equalsIgnoreCase("")) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (!awaitInvoiceType(threadInvoice)) return;
                                if (commonBL.getSparesInvoices(invoiceType, "L", etLocationName.getText().toString(),
                                        preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                        preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                        preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                                    showloader("Getting Spare Invoices...");
                            }
                        }).start();
                    } else {
                        showCustomDialog(SpareReturnDealerActivity.this, getString(R.string.ALERT), "Please Enter Supplier Name to Search", "", getString(R.string.OK), "");
                    }
                    return true;
                }
                return false;
            }
        });

        // Same flow again, sending the code "DN" with the dealer-name text.
        etDealerName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    if (!etDealerName.getText().toString().equalsIgnoreCase("")) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (!awaitInvoiceType(threadInvoice)) return;
                                if (commonBL.getSparesInvoices(invoiceType, "DN", etDealerName.getText().toString(),
                                        preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                        preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                        preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                                    showloader("Getting Spare Invoices...");
                            }
                        }).start();
                    } else {
                        showCustomDialog(SpareReturnDealerActivity.this, getString(R.string.ALERT), "Please Enter Supplier Name to Search", "", getString(R.string.OK), "");
                    }
                    return true;
                }
                return false;
            }
        });


        // Must run before the dropdown can open, because the popup adapter and the item click
        // listener both read arrSearchList.
        loadData();


        llSearchBy.setOnClickListener(this);
        tvSearchText.setOnClickListener(this);

        // Uses the same dialog and the same "ManagerNewLeadExit" tag as onBackPressed, so the
        // arrow and the back key behave alike.
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomDialog(SpareReturnDealerActivity.this, getResources().getString(R.string.text_Alert), "Do you Really want to exit without saving ?", getResources().getString(R.string.text_Yes),
                        getResources().getString(R.string.text_No), "ManagerNewLeadExit");
            }
        });


        //...........adding layout to middle layout.........

        llBaseMiddle.addView(llDealerCompany, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }


    /**
     * The ItemID values 1, 2 and 3 are what BrandsOnItemClickListener switches on, and each
     * ItemName is shown in the popup and copied into tvSearchText. The click handler maps position
     * to item to ID, so the order of these entries only changes how they are displayed.
     */
    private void loadData() {
        arrSearchList = new ArrayList<>();

        ItemDO itemDO = new ItemDO();
        itemDO.ItemID = 1;
        itemDO.ItemName = "Invoice No";
        arrSearchList.add(itemDO);

        ItemDO itemDO1 = new ItemDO();
        itemDO1.ItemID = 2;
        itemDO1.ItemName = "Location";
        arrSearchList.add(itemDO1);


        ItemDO itemDO2 = new ItemDO();
        itemDO2.ItemID = 3;
        itemDO2.ItemName = "Dealer Name";
        arrSearchList.add(itemDO2);


    }

    /**
     * join blocks the calling search thread until the lookup has finished. On a thread that has
     * already ended it returns at once, so later searches go straight through. On interrupt it
     * restores the interrupt flag and returns false so the caller can give up.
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
     * Builds a new popup on every call, listing arrSearchList through CustomSpinnerAdapter. Its
     * width is copied from llSearchBy's current laid-out width so the list lines up under the row,
     * and its height wraps the three entries.
     */
    public PopupWindow popupWindowBrands() {
        PopupWindow popupWindow = new PopupWindow(this);
        ListView listView = new ListView(this);
        listView.setBackground(getResources().getDrawable(R.drawable.dialog_background));
        listView.setDividerHeight(0);
        listView.setAdapter(new CustomSpinnerAdapter(this, arrSearchList, "loya"));
        listView.setOnItemClickListener(new BrandsOnItemClickListener());
        // Focusable so the popup takes input while it is open; the transparent background drawable
        // lets the list's own background show through.
        popupWindow.setFocusable(true);
        popupWindow.setWidth(llSearchBy.getWidth());
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setContentView(listView);
        return popupWindow;
    }


    /**
     * Both the search-by row and its label open the dropdown. The new popup is kept in
     * popupWindowBrands so that BrandsOnItemClickListener can dismiss it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llSearchBy:
            case R.id.tvSearchText:
                popupWindowBrands = popupWindowBrands();
                popupWindowBrands.showAsDropDown(llSearchBy, 0, 0);
                break;

        }
    }


    /**
     * Switching mode clears all three fields, hides the result list and shows the no-data text, so
     * results from the earlier mode do not stay on screen. It then shows only the chosen input
     * row; for example, picking "Location" (ItemID 2) leaves llLocationName as the only visible
     * input.
     */
    public class BrandsOnItemClickListener implements AdapterView.OnItemClickListener {
        String TAG = "DogsDropdownOnItemClickListener.java";

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            Context context = view.getContext();
            // Plays a 10 ms fade-in on the tapped row as quick feedback before the popup closes.
            Animation animation = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in);
            animation.setDuration(10);
            view.startAnimation(animation);

            popupWindowBrands.dismiss();
            tvSearchText.setText(arrSearchList.get(i).ItemName);
            switch (arrSearchList.get(i).ItemID) {
                case 1:
                    etInvoiceNumber.setText("");
                    etLocationName.setText("");
                    etDealerName.setText("");
                    lvDealers.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                    llInvoiceNumber.setVisibility(View.VISIBLE);
                    llLocationName.setVisibility(View.GONE);
                    llDealerName.setVisibility(View.GONE);
                    break;
                case 2:
                    etInvoiceNumber.setText("");
                    etLocationName.setText("");
                    etDealerName.setText("");
                    lvDealers.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                    llInvoiceNumber.setVisibility(View.GONE);
                    llLocationName.setVisibility(View.VISIBLE);
                    llDealerName.setVisibility(View.GONE);
                    break;
                case 3:
                    etInvoiceNumber.setText("");
                    etLocationName.setText("");
                    etDealerName.setText("");
                    lvDealers.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                    llInvoiceNumber.setVisibility(View.GONE);
                    llLocationName.setVisibility(View.GONE);
                    llDealerName.setVisibility(View.VISIBLE);
                    break;

            }
        }
    }


    /**
     * Only WS_GET_SPARES_INVOICES is handled. On success response.data is cast to the invoice
     * list; on error it is cast to the message string. hideloader runs in both branches, so the
     * loader shown by a search is cleared either way.
     */
    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {
            case WS_GET_SPARES_INVOICES:
                if (!response.isError) {
                    arrSparesReceivedDOs = (ArrayList<SparesInvoicesDO>) response.data;

                    // When the data is null, the list and the no-data text keep whatever
                    // visibility they had before.
                    if (arrSparesReceivedDOs != null) {
                        tvNoData.setVisibility(View.GONE);
                        lvDealers.setVisibility(View.VISIBLE);

                        // Each reply gets a new adapter, so the list always shows only the latest
                        // result set.
                        lvDealers.setAdapter(new InvoicesAdapter(this, arrSparesReceivedDOs));
                    }
                } else {
                    String message = (String) response.data;
                    showCustomDialog(SpareReturnDealerActivity.this, getResources().getString(R.string.text_Alert), message, getString(R.string.OK), "", "");
                }
                hideloader();
                break;

        }
    }


    /**
     * Exposes the given invoice list to the ListView. Each item's id is simply its position.
     */
    class InvoicesAdapter extends BaseAdapter {
        private ViewHolder holder;
        private ArrayList<SparesInvoicesDO> arrSparesInvoicesDOs = new ArrayList<>();
        private Context mContext;

        public InvoicesAdapter(Context mContext, ArrayList<SparesInvoicesDO> arrSparesInvoicesDOs) {
            this.arrSparesInvoicesDOs = arrSparesInvoicesDOs;
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            return arrSparesInvoicesDOs.size();
        }

        @Override
        public Object getItem(int i) {
            return arrSparesInvoicesDOs.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A row layout is inflated only when the ListView has no recycled view to offer. Its
            // holder is stored in the view's tag so later binds skip the findViewById calls.
            if (view == null) {
                view = inflater.inflate(R.layout.spare_invoices_walkin, viewGroup, false);
                holder = new ViewHolder();

                holder.tvCustomerName = view.findViewById(R.id.tvCustomerName);
                holder.tvInvoiceNumber = view.findViewById(R.id.tvInvoiceNumber);
                holder.tvInvoiceDate = view.findViewById(R.id.tvInvoiceDate);
                holder.tvLeadLocation = view.findViewById(R.id.tvLeadLocation);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }


            final SparesInvoicesDO sparesReceivedDO = arrSparesInvoicesDOs.get(i);
            if (sparesReceivedDO != null) {
                holder.tvCustomerName.setText(sparesReceivedDO.CustomerName);
                holder.tvInvoiceNumber.setText(sparesReceivedDO.InvoiceNo);
                holder.tvInvoiceDate.setText(sparesReceivedDO.InvoiceDate);

                // Builds the location text: village and city joined by ", " when both are
                // non-empty, either one alone when the other is empty, and "NA" when both are
                // empty. For example, village "X" with an empty city shows just "X".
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


            // The listener is set again on every bind, so a recycled row always opens the invoice
            // it currently shows. It passes the invoice, "from" set to "Dealer" and a title with
            // "(Dealer)" appended.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SpareReturnDealerActivity.this, SpareReturnWalkinDetailsActivity.class);
                    // Because Intent.putExtra has overloads only for Serializable or Parcelable
                    // objects (among the object types), SparesInvoicesDO must be one of them for
                    // this call to compile.
                    intent.putExtra("Object", sparesReceivedDO);
                    intent.putExtra("from", "Dealer");
                    intent.putExtra("Title", getResources().getString(R.string.text_customerbranch) + "(Dealer)");
                    startActivity(intent);
                }
            });

            return view;
        }

        public class ViewHolder {
            View vSupplier;
            TextView tvCustomerName, tvInvoiceNumber, tvInvoiceDate, tvLeadLocation;
        }
    }


    /**
     * super is not called, so the back key never finishes the activity directly; it only raises
     * the same confirmation dialog as the back arrow.
     */
    @Override
    public void onBackPressed() {
        showCustomDialog(SpareReturnDealerActivity.this, getResources().getString(R.string.text_Alert), "Do you Really want to exit without saving ?", getResources().getString(R.string.text_Yes),
                getResources().getString(R.string.text_No), "ManagerNewLeadExit");
    }

}
