/*
 * Shows invoice leads for the date range typed in the host InvoiceActivity, either pending (filter
 * position 0) or generated (position 1). Each load runs a SalesManagerDA query on a background
 * thread and then, on the UI thread, puts a new InvoiceSalesAdapter on the list, or shows the
 * no-data text. The popup built from arrSearchList offers the two positions, and dismissPopup
 * reloads for the chosen one. The search box drives the adapter's Filter, and each filter result
 * rewrites the count header. The host activity must be an InvoiceActivity, because the loaders and
 * the print button cast to it.
 */
package com.velmera.swaraj.cdms.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.ClosedSaleInvoicesActivity;
import com.velmera.swaraj.cdms.activities.InvoiceActivity;
import com.velmera.swaraj.cdms.activities.InvoiceGenerationActivity;
import com.velmera.swaraj.cdms.activities.InvoiceViewActivity;
import com.velmera.swaraj.cdms.adapters.FilterAdapter;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the filter icon, the clear-search icon and the closed-invoices
 * link. Rows get their own listeners in the adapter.
 */
public class InvoiceSalesFragment extends Fragment implements OnClickListener {

    /* **************************************************************************************
	 * VARIABLE DECLARATION
	 * *************************************************************************************
	 */

    View rootView;
    /**
     * imgFilter opens the filter popup; imgCross empties the search box, which in turn resets the
     * list filter.
     */
    ImageView imgFilter, imgCross;
    /**
     * Filter options for the popup; loadFilterList marks at most one as isSelect, and the count
     * header's label is read from that mark.
     */
    List<ItemDO> arrSearchList;
    /**
     * Kept in a field so dismissPopup can close the popup that onClick opened.
     */
    private PopupWindow popupWindowFilter;
    private ListView lvVehiclesList;
    private TextView tvNodata;
    /**
     * Holds "Pending" or "Generated". A loader changes it only when its query returns rows, and
     * the value is handed to each new adapter to pick the row layout.
     */
    private String mFrom = "Pending";
    /**
     * Replaced wholesale by the generated-invoice loader thread and read back on the UI thread; it
     * becomes the adapter's full list.
     */
    private ArrayList<LeadsDO> arrGeneratedLeads = new ArrayList<LeadsDO>();
    private ArrayList<LeadsDO> arrPendingLeads = new ArrayList<LeadsDO>();
    EditText edtSearch;
    private TextView tvViewClosedInvoices;
    private TextView txtStatusHeader;

    /* **************************************************************************************
	 * ONCREATE
	 * *************************************************************************************
	 */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated and wired only once per fragment instance; later calls return the
        // cached view without adding listeners again or reloading.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.fragment_invoice, container,
                    false);

            // Screen density, used later to scale the popup width from dp to pixels.
            pixel = getResources().getDisplayMetrics().density;
            lvVehiclesList = (ListView) rootView.findViewById(R.id.lvVehiclesList);
            tvNodata = (TextView) rootView.findViewById(R.id.tvNodata);
            imgFilter = (ImageView) rootView.findViewById(R.id.imgFilter);
            edtSearch = (EditText) rootView.findViewById(R.id.edtSearch);
            imgCross = (ImageView) rootView.findViewById(R.id.imgCross);
            txtStatusHeader = (TextView) rootView.findViewById(R.id.txtStatusHeader);
            tvViewClosedInvoices = (TextView) rootView.findViewById(R.id.tvViewClosedInvoices);

            tvViewClosedInvoices.setOnClickListener(this);
            imgFilter.setOnClickListener(this);
            imgCross.setOnClickListener(this);

            // The header stays hidden until the first updateCount call, which happens only after a
            // load finishes.
            txtStatusHeader.setVisibility(View.GONE);
            tvViewClosedInvoices.setVisibility(View.VISIBLE);

            // The option list must exist before the load, because the load's UI callback calls
            // updateCount, which reads arrSearchList through getFilterSelectionName.
            loadFilterList(0);
            loadFilteredData(0);

            edtSearch.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence charSequence, int i,
                                          int i2, int i3) {
                    // The adapter is null after an empty load, so typing then filters nothing. The
                    // cast assumes the only adapter ever set is an InvoiceSalesAdapter.
                    if (lvVehiclesList.getAdapter() != null) {
                        ((InvoiceSalesAdapter) lvVehiclesList.getAdapter()).getFilter()
                                .filter(charSequence.toString());
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1,
                                              int arg2, int arg3) {

                }


                @Override
                public void afterTextChanged(Editable arg0) {

                }

            });


        }


        return rootView;
    }

    /**
     * Clearing fires onTextChanged with an empty string, so the filter restores the full list and
     * publishResults refreshes the count.
     */
    private void clearText() {

        edtSearch.getText().clear();
    }

    /* **************************************************************************************
	 * ADAPTER
	 * *************************************************************************************
	 */

    class InvoiceSalesAdapter extends BaseAdapter implements Filterable {

        private LayoutInflater inflater;
        /**
         * One holder field is shared across calls and reassigned on every getView, so it always
         * refers to the row being bound.
         */
        private ViewHolder holder;
        private ArrayList<LeadsDO> arrInvoices;
        private Context mContext;
        InvoiceFilter invoiceFilter;
        private String mFrom;
        private ArrayList<LeadsDO> bufferlist;

        public InvoiceSalesAdapter(Context mContext, ArrayList<LeadsDO> arrInvoices, String from) {
            super();
            this.arrInvoices = arrInvoices;
            // Both fields start as the same list reference; only publishResults later points
            // arrInvoices elsewhere.
            this.bufferlist = arrInvoices;
            this.mContext = mContext;
            this.mFrom = from;
            this.inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Counts the current filtered list, so the ListView shrinks and grows with the search.
            return arrInvoices.size();
        }

        @Override
        public Object getItem(int position) {
            return arrInvoices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            View vi = convertView;

            /* ********************************* VIEW HOLDER ***************************************** */

            if (convertView == null) {

                // A new row is inflated only when there is no recycled view; its looked-up
                // children are stored in the tag for reuse.
                vi = inflater.inflate(R.layout.listitem_invoice_sales, parent, false);

                holder = new ViewHolder();

                holder.tvNA = (TextView) vi.findViewById(R.id.tvNA);
                holder.tvInvoice = (TextView) vi.findViewById(R.id.tvInvoice);
                holder.tvSalesmanName = (TextView) vi.findViewById(R.id.tvSalesmanName);
                holder.tvArea = (TextView) vi.findViewById(R.id.tvLeadLocation);
                holder.tvDeliveryDate = (TextView) vi.findViewById(R.id.tvDeliveryDate);
                holder.tvInvoiceDate = (TextView) vi.findViewById(R.id.tvInvoiceDate);
                holder.tvDeliveryDate1 = (TextView) vi.findViewById(R.id.tvDeliveryDate1);
                holder.tvInvoiceType = (TextView) vi.findViewById(R.id.tvInvoiceType);
                holder.tvAadhaarNumber = (TextView) vi.findViewById(R.id.tvAadhaarNumber);
                holder.ivModelImage = (ImageView) vi.findViewById(R.id.ivModelImage);
                holder.llInvoice = (LinearLayout) vi.findViewById(R.id.llInvoice);
                holder.llDeliveryDate = (LinearLayout) vi.findViewById(R.id.llDeliveryDate);
                holder.llInvoiceDate = (LinearLayout) vi.findViewById(R.id.llInvoiceDate);
                holder.llDelInvDates = (LinearLayout) vi.findViewById(R.id.llDelInvDates);
                holder.llLeadbg = (LinearLayout) vi.findViewById(R.id.llLeadbg);
                holder.ivInvoiceEdit = (ImageView) vi.findViewById(R.id.ivInvoiceEdit);
                holder.rlEdit = (RelativeLayout) vi.findViewById(R.id.rlEdit);
                holder.ivPrint = (ImageView) vi.findViewById(R.id.ivPrint);


                vi.setTag(holder);

            } else {

                // A recycled row brings its holder, so every listener and visibility below is set
                // again on each bind to match the new position.
                holder = (ViewHolder) vi.getTag();
            }

            try {

                // Default print action uses mode 5; the pending branch below replaces it with mode
                // 4.
                holder.ivPrint.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((InvoiceActivity) mContext).showPossiblePrintsDialog(arrInvoices.get(position).saleOrderId + "", arrInvoices.get(position).allotmentId + "", arrInvoices.get(position).deliveryChallanId + "",
                                arrInvoices.get(position).invoiceId + "", "", "", 5);
                    }
                });

                // Whatever the branches set, rlEdit is hidden again further down and shown only
                // for proforma rows.
                holder.rlEdit.setVisibility(View.GONE);
                // Pending rows show only the delivery date and open invoice generation with flag
                // "salesterm" when the row background is tapped. Any other mFrom shows invoice
                // number, type and both dates.
                if (mFrom.equalsIgnoreCase("Pending")) {
                    holder.llInvoice.setVisibility(View.GONE);
                    holder.rlEdit.setVisibility(View.GONE);
                    holder.tvInvoiceType.setVisibility(View.GONE);
                    holder.llDelInvDates.setVisibility(View.GONE);
                    holder.llDeliveryDate.setVisibility(View.VISIBLE);

                    holder.llLeadbg.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, InvoiceGenerationActivity.class);
                            intent.putExtra("flag", "salesterm");
                            intent.putExtra("npccId", arrInvoices.get(position).propId);
                            mContext.startActivity(intent);
                        }
                    });
                    holder.ivPrint.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((InvoiceActivity) mContext).showPossiblePrintsDialog(arrInvoices.get(position).saleOrderId + "", arrInvoices.get(position).allotmentId + "", arrInvoices.get(position).deliveryChallanId + "",
                                    arrInvoices.get(position).invoiceId + "", "", "", 4);
                        }
                    });
                } else {
                    holder.llInvoice.setVisibility(View.VISIBLE);
                    holder.rlEdit.setVisibility(View.VISIBLE);
                    holder.tvInvoiceType.setVisibility(View.VISIBLE);
                    holder.llDelInvDates.setVisibility(View.VISIBLE);
                    holder.llDeliveryDate.setVisibility(View.GONE);
                }

                // The edit icon opens the same generation screen but with flag "salestermgen". It
                // is reachable only where rlEdit ends visible, that is for proforma rows.
                holder.ivInvoiceEdit.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, InvoiceGenerationActivity.class);
                        intent.putExtra("flag", "salestermgen");
                        intent.putExtra("npccId", arrInvoices.get(position).propId);
                        mContext.startActivity(intent);
                    }
                });

                // An empty name shows "N/A"; a null name would throw, which the catch below
                // prints, leaving the row partly bound.
                if (!arrInvoices.get(position).customerName.equalsIgnoreCase("")) {
                    holder.tvSalesmanName.setText(arrInvoices.get(position).customerName.toUpperCase());
                } else {
                    holder.tvSalesmanName.setText("N/A");
                }

                // Both parts give "village, city"; only a village gives "village, N/A". An empty
                // village gives "N/A,N/A" even when city is set.
                if (!arrInvoices.get(position).village.equalsIgnoreCase("") && !arrInvoices.get(position).city.equalsIgnoreCase("")) {
                    holder.tvArea.setText(arrInvoices.get(position).village + ", " + arrInvoices.get(position).city);
                } else if (!arrInvoices.get(position).village.equalsIgnoreCase("")) {
                    holder.tvArea.setText(arrInvoices.get(position).village + ", N/A");
                } else {
                    holder.tvArea.setText("N/A,N/A");
                }

                // Keeps the text before the first space, so "D T" shows " : D"; a null value is
                // concatenated and shows " : null".
                if (arrInvoices.get(position).deliveryChallanDate != null && arrInvoices.get(position).deliveryChallanDate.contains(" ")) {
                    holder.tvDeliveryDate.setText(" : " + arrInvoices.get(position).deliveryChallanDate.split(" ")[0]);
                } else {
                    holder.tvDeliveryDate.setText(" : " + arrInvoices.get(position).deliveryChallanDate);
                }

                holder.tvNA.setText(arrInvoices.get(position).propCode);


                // Same trimming as the delivery date, but without the " : " prefix.
                if (arrInvoices.get(position).invoiceDate != null && arrInvoices.get(position).invoiceDate.contains(" ")) {
                    holder.tvInvoiceDate.setText(arrInvoices.get(position).invoiceDate.split(" ")[0]);
                } else {
                    holder.tvInvoiceDate.setText(arrInvoices.get(position).invoiceDate);
                }

                if (arrInvoices.get(position).deliveryChallanDate != null && arrInvoices.get(position).deliveryChallanDate.contains(" ")) {
                    holder.tvDeliveryDate1.setText(arrInvoices.get(position).deliveryChallanDate.split(" ")[0]);
                } else {
                    holder.tvDeliveryDate1.setText(arrInvoices.get(position).deliveryChallanDate);
                }
                // invoiceCode is concatenated as is, so a null code shows " : null".
                holder.tvInvoice.setText(" : " + arrInvoices.get(position).invoiceCode);

                if (!arrInvoices.get(position).aadharNumber.equalsIgnoreCase("")) {
                    holder.tvAadhaarNumber.setText(" " + arrInvoices.get(position).aadharNumber);
                } else {
                    holder.tvAadhaarNumber.setText(" N/A");
                }
                // Default label; proforma rows overwrite it below.
                holder.tvInvoiceType.setText(getString(R.string.TXT_INVOICE));
                holder.rlEdit.setVisibility(View.GONE);

                // Tapping a row opens the invoice view for its propId, unless the proforma branch
                // replaces this listener.
                vi.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, InvoiceViewActivity.class);
                        intent.putExtra("npccId", arrInvoices.get(position).propId);
                        mContext.startActivity(intent);
                    }
                });
                // Proforma rows show the edit icon and get an empty click listener, so tapping the
                // row does nothing and editing goes through the icon.
                if (arrInvoices.get(position).isPerforma.equalsIgnoreCase("Y")) {
                    holder.rlEdit.setVisibility(View.VISIBLE);
                    holder.tvInvoiceType.setText("Proforma Invoice");

                    vi.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }

                // Loads the model image from its URL with pre_loader as the placeholder; 86400000
                // ms is 24 hours.
                UrlImageViewHelper.setUrlDrawable(holder.ivModelImage, arrInvoices.get(position).modelImage, R.mipmap.pre_loader, 86400000L);


            } catch (Exception e) {
                e.printStackTrace();
            }

            return vi;
        }

        /**
         * Caches the row's child views so recycled rows skip findViewById.
         */
        public class ViewHolder {
            TextView tvNA, tvSalesmanName, tvArea, tvDeliveryDate, tvDeliveryDate1,
                    tvInvoiceDate, tvInvoice, tvInvoiceType, tvAadhaarNumber;
            ImageView ivModelImage, ivInvoiceEdit, ivPrint;
            LinearLayout llInvoice, llLeadbg, llDeliveryDate, llInvoiceDate, llDelInvDates;
            RelativeLayout rlEdit;
        }

        @Override
        public Filter getFilter() {

            // Created lazily once per adapter and reused by every keystroke.
            if (invoiceFilter == null) {
                invoiceFilter = new InvoiceFilter();
            }

            return invoiceFilter;
        }

        /**
         * Filter runs performFiltering on a worker thread and publishResults on the UI thread, so
         * only publishResults touches the adapter's fields.
         */
        private class InvoiceFilter extends Filter {


            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = new FilterResults();
                // We implement here the filter logic
                if (charSequence == null || charSequence.length() == 0) {
                    // No filter implemented we return all the list
                    results.values = bufferlist;
                    // An empty query hands back bufferlist itself, so arrInvoices again points at
                    // the full list.
                    results.count = bufferlist.size();
                } else {
                    // We perform filtering operation

                    List<LeadsDO> filteredList = new ArrayList<LeadsDO>();

                    for (int i = 0; i < bufferlist.size(); i++) {
                        LeadsDO leadsDO = bufferlist.get(i);
                        // Case-insensitive substring match on village, city, model name or
                        // customer name; query "ab" keeps a row whose city is "Xabc". Invoice and
                        // prop codes are not searched, and a null field would throw.
                        if(leadsDO.village.toLowerCase().contains(charSequence.toString().toLowerCase())||leadsDO.city.toLowerCase().contains(charSequence.toString().toLowerCase())
                                ||leadsDO.modelName.toLowerCase().contains(charSequence.toString().toLowerCase())||leadsDO.customerName.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                            filteredList.add(leadsDO);
                        }
                    }

                    results.values = filteredList;
                    results.count = filteredList.size();
                }
                return results;

            }
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults results) {
                // With 10 rows and a query matching 3, arrInvoices becomes those 3 and the header
                // shows 3.
                arrInvoices = (ArrayList<LeadsDO>) results.values;
                updateCount(arrInvoices.size());
                notifyDataSetChanged();
            }
        }
    }

    /* **************************************************************************************
	 * ONCLICK
	 * *************************************************************************************
	 */

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View view) {

        // Dispatches on the view id; ids without a case are ignored.
        switch (view.getId()) {

            case R.id.imgFilter:
                // A new popup is built on each tap from the current arrSearchList and dropped just
                // below the filter icon.
                popupWindowFilter = popupWindowBrands();
                popupWindowFilter.showAsDropDown(imgFilter, 0, 0);
                break;
            case R.id.tvViewClosedInvoices:
                // Opens closed invoices as a separate screen; this fragment's list is untouched.
                startActivity(new Intent(getActivity(), ClosedSaleInvoicesActivity.class));
                break;
            case R.id.imgCross:
                clearText();
                break;
        }

    }

    /* **************************************************************************************
	 * PUBLIC METHODS
	 * *************************************************************************************
	 */

    public void dismissPopup(int pos) {

        // Reloads for pos before closing the popup. The header label still comes from the isSelect
        // marks in arrSearchList, which this method does not change.
        loadFilteredData(pos);

        if (popupWindowFilter != null && popupWindowFilter.isShowing()) {
            popupWindowFilter.dismiss();
        }

    }

    /* **************************************************************************************
	 * PRIVATE METHODS
	 * *************************************************************************************
	 */

    /*
     * this method is called to load data according to selection
     */
    private void loadFilteredData(int pos) {
        // 0 loads pending and 1 loads generated; any other value loads nothing and leaves the list
        // as it is.
        switch (pos) {

            case 0:
                getPendingInvoices();
                break;
            case 1:
                getGeneratedInvoices();
                break;


        }

    }

    private void getGeneratedInvoices() {

        // The database query runs off the main thread, and the list views are touched only inside
        // runOnUiThread. A fragment that has left its activity skips both.
        Thread newThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Both date fields are read from the host InvoiceActivity and converted by
                // CalendarUtils before the query, so the host must be that activity.
                FragmentActivity activity = getActivity();
                if (activity == null) return;
                arrGeneratedLeads = new SalesManagerDA().getInvoiceGeneratedLeadsWithDates(CalendarUtils.getFormatedDatefromDate((((InvoiceActivity) activity).tvFromDate).getText().toString()),
                        CalendarUtils.getFormatedDatefromDate(((InvoiceActivity) activity).tvToDate.getText().toString()));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        // With rows, a new adapter replaces the old one. If the search box has
                        // text, clearText resets it and the empty-filter pass updates the count;
                        // otherwise the count is set directly.
                        if (arrGeneratedLeads != null && arrGeneratedLeads.size() > 0) {
                            mFrom = "Generated";
                            lvVehiclesList.setVisibility(View.VISIBLE);
                            tvNodata.setVisibility(View.GONE);
                            lvVehiclesList.setAdapter(new InvoiceSalesAdapter(getActivity(), arrGeneratedLeads, mFrom));
                            if(!TextUtils.isEmpty(edtSearch.getText().toString().trim())){
                                clearText();
                            }else {
                                updateCount(arrGeneratedLeads.size());
                            }
                        } else {

                            // An empty or null result hides the list and sets the count to 0. The
                            // previous adapter is dropped, so the search box cannot filter it.
                            lvVehiclesList.setAdapter(null);
                            lvVehiclesList.setVisibility(View.GONE);
                            tvNodata.setVisibility(View.VISIBLE);
                            updateCount(0);

                        }
                    }
                });
            }
        });
        newThread.start();

    }

    /**
     * Works like getGeneratedInvoices, but queries pending delivery-challan leads and sets mFrom
     * to "Pending".
     */
    private void getPendingInvoices() {

        Thread newThread = new Thread(new Runnable() {
            @Override
            public void run() {
                FragmentActivity activity = getActivity();
                if (activity == null) return;
                arrPendingLeads = new SalesManagerDA().getAllMySalesTermDeliveryChallanLeadsWithDates(CalendarUtils.getFormatedDatefromDate((((InvoiceActivity) activity).tvFromDate).getText().toString()),
                        CalendarUtils.getFormatedDatefromDate(((InvoiceActivity) activity).tvToDate.getText().toString()));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        // On a non-empty result mFrom becomes "Pending", so the new adapter uses
                        // the pending row layout.
                        if (arrPendingLeads != null && arrPendingLeads.size() > 0) {
                            mFrom = "Pending";
                            lvVehiclesList.setVisibility(View.VISIBLE);
                            tvNodata.setVisibility(View.GONE);
                            lvVehiclesList.setAdapter(new InvoiceSalesAdapter(getActivity(), arrPendingLeads, mFrom));
                            if(!TextUtils.isEmpty(edtSearch.getText().toString().trim())){
                                clearText();
                            }else {
                                updateCount(arrPendingLeads.size());
                            }
                        } else {

                            // An empty or null result drops the adapter and shows the no-data
                            // text, as in the generated loader.
                            lvVehiclesList.setAdapter(null);
                            lvVehiclesList.setVisibility(View.GONE);
                            tvNodata.setVisibility(View.VISIBLE);
                            updateCount(0);

                        }
                    }
                });
            }
        });
        newThread.start();

    }

    /**
     * Rebuilds the popup options from the arrInvoiceSearchFilter string array, replacing any
     * earlier list and its selection marks.
     */
    private void loadFilterList(int selectedPos) {
        arrSearchList = new ArrayList<ItemDO>();

        String[] arrItems = getResources().getStringArray(R.array.arrInvoiceSearchFilter);

        for (int i = 0; i < arrItems.length; i++) {
            ItemDO itemDO = new ItemDO();
            // ItemID is 1-based, while the selection index and selectedPos are 0-based.
            itemDO.ItemID = i + 1;
            itemDO.ItemName = arrItems[i];
            // Exactly one entry is marked selected when selectedPos is within range, and none
            // otherwise.
            if (selectedPos == i) {
                itemDO.isSelect = (true);
            } else {
                itemDO.isSelect = (false);
            }
            arrSearchList.add(itemDO);
        }

    }

    /**
     * Returns the first selected index; with no mark it returns 0, so an unmarked list reads as
     * pending.
     */
    public int getFilterSelection() {
        for (int i = 0; i < arrSearchList.size(); i++) {
            if (arrSearchList.get(i).isSelect) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Index 0 maps to PENDING and 1 to text_generated; any other index keeps the PENDING default.
     */
    public String getFilterSelectionName() {
        String status = getResources().getString(R.string.PENDING);;
        switch (getFilterSelection()) {
            case 0:
                status = getResources().getString(R.string.PENDING);
                break;
            case 1:
                status = getResources().getString(R.string.text_generated);
                break;

        }
        return status;

    }

    /**
     * Shows the header with the count and the selection's label, for example 3 and the pending
     * label, formatted by COUNT_TYPE_INVOICES.
     */
    private void updateCount(int count) {
        txtStatusHeader.setVisibility(View.VISIBLE);
        txtStatusHeader.setText(getActivity().getString(R.string.COUNT_TYPE_INVOICES, count, getFilterSelectionName()));
    }

    /**
     * Stays 0 until onCreateView sets it from the display density, so a popup built before then
     * would be 0 px wide.
     */
    public float pixel = 0;

    /**
     * The popup lists arrSearchList through FilterAdapter; focusable lets it take touches while
     * open.
     */
    public PopupWindow popupWindowBrands() {

        // initialize a pop up window type
        PopupWindow popupWindowBrands = new PopupWindow(getActivity());

        // the drop down list is a list view
        ListView listView = new ListView(getActivity());

        // set our adapter and pass our pop up window contents
        listView.setBackground(getResources().getDrawable(R.drawable.dialog_background));
        listView.setDividerHeight(0);

        listView.setAdapter(new FilterAdapter(getActivity(), arrSearchList, "loya"));

        // some other visual settings
        popupWindowBrands.setFocusable(true);
        // 140 dp turned into pixels, e.g. density 2.0 gives 280 px; the height wraps the list.
        popupWindowBrands.setWidth((int) (140 * pixel));
        popupWindowBrands.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // A transparent background keeps the list's own dialog_background as the visible frame.
        popupWindowBrands.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // set the list view as pop up window content
        popupWindowBrands.setContentView(listView);

        return popupWindowBrands;
    }

}
