/*
 * Lets the user find received spare invoices by invoice number or by supplier name, then open one
 * to start a return. A popup built from two fixed ItemDO entries picks the search mode and shows
 * the matching input row. Pressing the keyboard search action on that row calls
 * CommonBL.getSparesReceived on a new thread, passing the dealer, company and user IDs held in
 * Preferences. Results come back through the DataListener callback dataRetreived, which fills
 * lvDealers through InvoicesAdapter. Tapping a row opens SpareReturn_DealerCompany_DetailsActivity
 * with that row's SparesReceivedDO. initialize must run first, because it binds every view and
 * creates commonBL and preferences.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.CustomSpinnerAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.SparesReceivedDO;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.util.ArrayList;

public class SpareReturnDelear_CompanyActivity extends BaseActivity implements View.OnClickListener, DataListener {

    /**
     * Root of the inflated activity_dealer_company layout. Every other view field is looked up
     * inside it, and it is added to llBaseMiddle at the end of initialize.
     */
    private LinearLayout llDealerCompany;
    private LinearLayout llSearchBy, llInvoiceNumber, llSupplierName;
    private TextView tvSearchText,tvNoData;
    private PopupWindow popupWindowBrands;
    /**
     * Holds the two search modes shown in the popup. loadData fills it, and the popup's item
     * listener reads ItemName and ItemID from it by the clicked position.
     */
    private ArrayList<ItemDO> arrSearchList = new ArrayList<ItemDO>();
    private EditText etInvoiceNumber, etSupplierName;
    private Preferences preferences;
    /**
     * Last list received from getSparesReceived. It is replaced only when a non-error response
     * carries non-null data.
     */
    private ArrayList<SparesReceivedDO> arrSparesReceivedDOs;
    private CommonBL commonBL;
    private ListView lvDealers;
    private ArrayList<TractorDo> arrInvoices = new ArrayList<>();

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_sparereturn));
        llFloatingMenu.setVisibility(View.GONE);
        ivNotification.setVisibility(View.GONE);
        ivNotificationArrow.setVisibility(View.GONE);

        // The layout is inflated with no parent, so the MATCH_PARENT params given in addView at
        // the end of initialize decide its size.
        llDealerCompany = (LinearLayout) inflater.inflate(R.layout.activity_dealer_company, null);
        llSearchBy = (LinearLayout) llDealerCompany.findViewById(R.id.llSearchBy);
        llInvoiceNumber = (LinearLayout) llDealerCompany.findViewById(R.id.llInvoiceNumber);
        llSupplierName = (LinearLayout) llDealerCompany.findViewById(R.id.llSupplierName);
        tvSearchText = (TextView) llDealerCompany.findViewById(R.id.tvSearchText);
        tvNoData=(TextView)llDealerCompany.findViewById(R.id.tvNoData);
        etInvoiceNumber = (EditText) llDealerCompany.findViewById(R.id.etInvoiceNumber);
        etSupplierName = (EditText) llDealerCompany.findViewById(R.id.etSupplierName);
        lvDealers = (ListView) llDealerCompany.findViewById(R.id.lvDealers);
        // Passing this as the listener is what routes the service result back into dataRetreived.
        commonBL = new CommonBL(this, this);
        preferences = new Preferences(this);
        etInvoiceNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a lookup. Returning false for any other
                // action leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Only text that is exactly empty is rejected, so a field holding only spaces
                    // still sends a request.
                    if (!etInvoiceNumber.getText().toString().equalsIgnoreCase("")) {
                        arrInvoices = new ArrayList<>();
                        // The request runs on a new thread, and the field text and preference IDs
                        // are read on that thread when it runs.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The typed invoice number goes in the second string argument and
                                // the first is left empty. The supplier search below swaps the
                                // two. A preference ID that was never stored is sent as 0.
                                if (commonBL.getSparesReceived("", etInvoiceNumber.getText().toString(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                                    // The loader is shown only when getSparesReceived returns
                                    // true. dataRetreived hides it again.
                                    SpareReturnDelear_CompanyActivity.this.showloader("Getting Spare Invoices...");
                                }
                            }
                        }).start();
                    } else {
                        // An empty field produces an alert and no request.
                        showCustomDialog(SpareReturnDelear_CompanyActivity.this, getString(R.string.ALERT), "Please Enter Invoice Number to Search", "", getString(R.string.OK), "");
                    }
                    // The search action counts as handled in both branches, whether a request
                    // started or the alert was shown.
                    return true;
                }
                return false;
            }
        });
        etSupplierName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!etSupplierName.getText().toString().equalsIgnoreCase("")) {
                        arrInvoices = new ArrayList<>();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Mirrors the invoice search, with the supplier text in the first
                                // string argument and an empty second one.
                                if (commonBL.getSparesReceived(etSupplierName.getText().toString(), "", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                                    SpareReturnDelear_CompanyActivity.this.showloader("Getting Spare Invoices...");
                                }
                            }
                        }).start();
                    } else {
                        showCustomDialog(SpareReturnDelear_CompanyActivity.this, getString(R.string.ALERT), "Please Enter Supplier Name to Search", "", getString(R.string.OK), "");
                    }
                    return true;
                }
                return false;
            }
        });

        // The mode list has to be filled before the popup can be opened by the click listeners
        // registered next.
        loadData();
        llSearchBy.setOnClickListener(this);
        tvSearchText.setOnClickListener(this);
        llBaseMiddle.addView(llDealerCompany, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds the two search modes: ItemID 1 is "Invoice No" and ItemID 2 is "Supplier Name". The
     * popup listener branches on these IDs, so they must stay in step with it.
     */
    private void loadData() {
        arrSearchList = new ArrayList<>();
        ItemDO itemDO = new ItemDO();
        itemDO.ItemID = 1;
        itemDO.ItemName = "Invoice No";
        arrSearchList.add(itemDO);
        ItemDO itemDO1 = new ItemDO();
        itemDO1.ItemID = 2;
        itemDO1.ItemName = "Supplier Name";
        arrSearchList.add(itemDO1);
    }

    /**
     * Builds a fresh dropdown listing arrSearchList. Clicking an item goes to
     * BrandsOnItemClickListener, and the caller decides where the dropdown is anchored.
     */
    public PopupWindow popupWindowBrands() {
        // initialize a pop up window type
        PopupWindow popupWindow = new PopupWindow(this);

        // the drop down list is a list view
        ListView listViewSort = new ListView(this);

        listViewSort.setDividerHeight(0);
        listViewSort.setAdapter(new CustomSpinnerAdapter(this, arrSearchList, "loya"));
        // set our adapter and pass our pop up window contents

        listViewSort.setOnItemClickListener(new BrandsOnItemClickListener());

        // set the item click listener

        // some other visual settings
        popupWindow.setFocusable(true);
        // The dropdown takes the search row's current width. It is built only after a click on
        // that row, by which point the row has been laid out.
        popupWindow.setWidth(llSearchBy.getWidth());
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A transparent background, so only the list rows are visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));

        // set the list view as pop up window content
        popupWindow.setContentView(listViewSort);

        return popupWindow;
    }

    @Override
    public void onClick(View v) {
        // The search row and its text label both open the same dropdown.
        switch (v.getId()) {
            case R.id.llSearchBy:
            case R.id.tvSearchText:
                // A new popup is built on every click and kept in the field, so the item listener
                // can dismiss the one currently showing.
                popupWindowBrands = popupWindowBrands();


                // The dropdown is anchored directly under the search row with no offset.
                popupWindowBrands.showAsDropDown(llSearchBy, 0, 0);
                break;
        }

    }

    /**
     * Handles a mode chosen in the dropdown. It updates the label and shows only the input row for
     * the chosen ItemID.
     */
    public class BrandsOnItemClickListener implements AdapterView.OnItemClickListener {

        String TAG = "DogsDropdownOnItemClickListener.java";

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Context context = view.getContext();
            Animation fadeInAnimation = AnimationUtils.loadAnimation(context,
                    android.R.anim.fade_in);
            // A 10 ms fade gives brief feedback on the tapped row before the popup closes.
            fadeInAnimation.setDuration(10);
            view.startAnimation(fadeInAnimation);
            // This dismisses the popup stored by onClick, which is the one that delivered this
            // click.
            popupWindowBrands.dismiss();
            tvSearchText.setText(arrSearchList.get(position).ItemName);
            // ItemID 1 switches to invoice search and ItemID 2 to supplier search. The field for
            // the chosen mode is cleared, and the list is hidden in favour of tvNoData, so results
            // from the previous search are not left on screen.
            if (arrSearchList.get(position).ItemID == 1) {
                etInvoiceNumber.setText("");
                lvDealers.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
                llInvoiceNumber.setVisibility(View.VISIBLE);
                llSupplierName.setVisibility(View.GONE);
            } else if (arrSearchList.get(position).ItemID == 2) {
                etSupplierName.setText("");
                lvDealers.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
                llInvoiceNumber.setVisibility(View.GONE);
                llSupplierName.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Receives the service result. Only WS_GET_SPARES_RECEIVED is handled, so any other method
     * leaves the screen and the loader unchanged.
     */
    @Override
    public void dataRetreived(Response response) {

        switch (response.method) {
            case WS_GET_SPARES_RECEIVED:
                // On success, data is cast to a list of SparesReceivedDO. A null list leaves the
                // previous list and tvNoData as they were.
                if (!response.isError) {
                    arrSparesReceivedDOs = (ArrayList<SparesReceivedDO>) response.data;
                    if (arrSparesReceivedDOs != null) {
                        tvNoData.setVisibility(View.GONE);
                        lvDealers.setVisibility(View.VISIBLE);
                        lvDealers.setAdapter(new InvoicesAdapter(SpareReturnDelear_CompanyActivity.this, arrSparesReceivedDOs));
                    }
                } else {
                    // On error, data carries the message text, which is shown in an alert.
                    String message = (String) response.data;
                    showCustomDialog(SpareReturnDelear_CompanyActivity.this, getResources().getString(R.string.text_Alert), message, getString(R.string.OK), "", "");
                }
                // The loader is hidden after both success and error.
                hideloader();
                break;
        }
    }

    /**
     * Shows one row per SparesReceivedDO, with supplier, invoice number and date, and GRN number
     * and date. Each row opens the details screen for its entry.
     */
    class InvoicesAdapter
            extends BaseAdapter {

        public class ViewHolder {
            TextView tvSupplierName;
            TextView tvInvoiceNumber;
            TextView tvInvoiceDate;
            TextView tvGRNno, tvGRNDate;
            ImageView imgPrint;
            View vSupplier;
        }

        /**
         * A single holder field is reassigned on every getView call, so it only refers to the row
         * currently being bound.
         */
        private ViewHolder holder;
        private Context mContext;
        private ArrayList<SparesReceivedDO> arrReceivedDOs;

        public InvoicesAdapter(Context context,
                               ArrayList<SparesReceivedDO> arrReceivedDOs) {
            this.arrReceivedDOs = arrReceivedDOs;
            mContext = context;
        }

        @Override
        public int getCount() {
            // Row count follows the list passed in. A null list cannot be shown, which is why
            // dataRetreived checks for null first.
            return arrReceivedDOs.size();
        }

        @Override
        public Object getItem(int position) {
            return arrReceivedDOs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position also serves as the item ID.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated and its views cached in the tag only when there is no recycled
            // view. A recycled row reuses its cached holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.spare_return_cell, parent, false);
                holder = new ViewHolder();
                holder.tvSupplierName = (TextView) convertView.findViewById(R.id.tvSupplierName);
                holder.tvInvoiceNumber = (TextView) convertView.findViewById(R.id.tvInvoiceNumber);
                holder.tvInvoiceDate = (TextView) convertView.findViewById(R.id.tvInvoiceDate);
                holder.tvGRNno = (TextView) convertView.findViewById(R.id.tvGRNno);
                holder.tvGRNDate = (TextView) convertView.findViewById(R.id.tvGRNDate);
                holder.imgPrint = (ImageView) convertView.findViewById(R.id.imgPrint);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The print icon is hidden in every row of this list.
            holder.imgPrint.setVisibility(View.GONE);

            final SparesReceivedDO sparesReceivedDO = arrReceivedDOs.get(position);
            // A null entry leaves the row's texts as they were when it was last bound.
            if (sparesReceivedDO != null) {
                holder.tvSupplierName.setText(sparesReceivedDO.Supplier);
                holder.tvInvoiceNumber.setText(sparesReceivedDO.InvoiceNo);
                holder.tvInvoiceDate.setText(sparesReceivedDO.InvoiceDate);
                holder.tvGRNno.setText(sparesReceivedDO.GRNNo);
                holder.tvGRNDate.setText(sparesReceivedDO.GRNDate);
            }
            // The listener is set again on every bind because a recycled row may now stand for
            // another position. The closure captures this position's object.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SpareReturnDelear_CompanyActivity.this, SpareReturn_DealerCompany_DetailsActivity.class);
                    // The selected record travels as an Intent extra, which the Intent API allows
                    // only for Serializable or Parcelable values. The "Title" extra carries the
                    // dealer-company label.
                    intent.putExtra("Object", sparesReceivedDO);
                    intent.putExtra("Title", getResources().getString(R.string.text_dealercompany));
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }
}
