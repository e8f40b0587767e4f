/*
 * Shows the invoice sales records held by the hosting FMInvoiceActivity as a searchable list,
 * switching between a pending set and a generated set. onCreateView builds the views once, fills
 * arrSearchList with the filter options from a string array, and loads the data for option 0.
 * loadFilteredData reads the activity's list on a worker thread and posts the adapter setup back
 * to the UI thread. Typing in the search box runs the adapter's Filter, whose results replace the
 * visible rows and refresh the count header through updateCount. The adapter's mode string decides
 * which row views show and which generation, view or print flow a tap starts.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.FMInvoiceActivity;
import com.velmera.swaraj.cdms.activities.FMInvoiceGenerationActivity;
import com.velmera.swaraj.cdms.activities.FMInvoiceViewActivity;
import com.velmera.swaraj.cdms.adapters.FilterAdapter;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FMInvoiceSalesFragment extends Fragment implements View.OnClickListener {
    View rootView;
    private ListView lvVehiclesList;
    private TextView tvNodata;
    private PopupWindow popupWindowFilter;
    List<ItemDO> arrSearchList;
    /**
     * Mode string, either "Pending" or "Generated". It is set only when a non-empty list loads and
     * is then passed to the new adapter, whose own copy drives row binding.
     */
    private String mFrom = "Pending";
    private ArrayList<LeadsDO> arrGeneratedLeads = new ArrayList<>();
    private ArrayList<LeadsDO> arrPendingLeads = new ArrayList<>();
    /**
     * Display density scale factor, assigned in onCreateView and used to turn the popup's dp width
     * into pixels. It stays 0 until the view is first created.
     */
    public float pixel = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so later onCreateView calls return the same hierarchy
        // without re-running the filter-list setup, the initial load or the watcher registration.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_invoice, container, false);
            // Density is stored here because popupWindowBrands later needs it to size the popup.
            pixel = getResources().getDisplayMetrics().density;
            // Initialize all the view components
            lvVehiclesList = (ListView) rootView.findViewById(R.id.lvVehiclesList);
            tvNodata = (TextView) rootView.findViewById(R.id.tvNodata);
            imgFilter = (ImageView) rootView.findViewById(R.id.imgFilter);
            edtSearch = (EditText) rootView.findViewById(R.id.edtSearch);
            imgCross = (ImageView) rootView.findViewById(R.id.imgCross);
            txtStatusHeader = (TextView) rootView.findViewById(R.id.txtStatusHeader);

            imgFilter.setOnClickListener(this);
            imgCross.setOnClickListener(this);

            // The header stays hidden until updateCount first runs, which happens only after a
            // load or a filter publishes.
            txtStatusHeader.setVisibility(View.GONE);
            // Load searching filter list
            loadFilterList(0);
            // Load data for the default filter selection
            loadFilteredData(0);
            // Registered once on the cached view; each text change is routed to whichever adapter
            // the list holds at that moment.
            edtSearch.addTextChangedListener(new CustomSearchWatcher());
        }
        return rootView;
    }

    /**
     * This method will work on searching the data based on entered TextChages
     */
    class CustomSearchWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // When a load found no data the adapter is null, so typing has no effect. The cast
            // holds because InvoiceSalesAdapter is the only adapter this fragment sets.
            if (lvVehiclesList.getAdapter() != null) {
                ((InvoiceSalesAdapter) lvVehiclesList.getAdapter()).getFilter()
                        .filter(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Clearing the text fires onTextChanged with an empty string. The filter then republishes the
     * full list and updates the count, so the load methods rely on this call instead of calling
     * updateCount directly.
     */
    private void clearText() {
        edtSearch.getText().clear();
    }

    /**
     * Builds one ItemDO per filter string. ItemID is 1-based while selection is compared with the
     * 0-based index: selection 0 marks the first item, which has ItemID 1. A selection outside the
     * array marks nothing, and getFilterSelection then falls back to 0.
     */
    private void loadFilterList(int selection) {
        arrSearchList = new ArrayList<>();
        final String[] arrSearch;
        arrSearch = getResources().getStringArray(R.array.arrInvoiceSearchFilter);
        for (int i = 0; i < arrSearch.length; i++) {
            ItemDO item = new ItemDO();
            item.ItemID = i + 1;
            item.ItemName = arrSearch[i];
            if (selection == i) {
                item.isSelect = true;
            } else {
                item.isSelect = false;
            }
            arrSearchList.add(item);
        }
    }

    /**
     * The filter icon opens the option popup below itself, and the cross icon empties the search
     * box, which re-runs the filter on the full list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgFilter:
                // A fresh popup is built on every click and the field keeps only the latest one,
                // so dismissPopup can close only that instance.
                popupWindowFilter = popupWindowBrands();
                popupWindowFilter.showAsDropDown(imgFilter, 0, 0);
                break;
            case R.id.imgCross:
                clearText();
                break;
            default:
                break;
        }
    }

    /**
     * This method will work on dismissing the popup dialog
     *
     * @param position - Position of the selected item
     */
    public void dismissPopup(int position) {
        // Load data for the selected filter
        loadFilteredData(position);
        // Loading starts before the dismiss. The data arrives asynchronously through the worker
        // thread, so the popup closes without waiting for it.
        if (popupWindowFilter != null &&
                popupWindowFilter.isShowing()) {
            popupWindowFilter.dismiss();
        }
    }

    /**
     * Based on selection the pending or generated invoices will be displayed
     *
     * @param position - Position of the selected item
     */
    private void loadFilteredData(int position) {
        // Position 0 loads pending invoices and position 1 loads generated ones. Any other value
        // leaves the list as it is.
        switch (position) {
            case 0:
                getPendingInvoices();
                break;
            case 1:
                getGeneratedInvoices();
                break;
        }
    }

    /**
     * This method will be used to get all generated invoices from the activity
     */
    private void getGeneratedInvoices() {
        // The activity's list is read off the UI thread, and all view changes are posted back with
        // runOnUiThread because views may only be touched on the UI thread.
        Thread t = new Thread(new Runnable() {
            public void run() {
                // The cast requires the host activity to be an FMInvoiceActivity.
                arrGeneratedLeads = (((FMInvoiceActivity) getActivity()).arrGeneratedInvoices);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For a null or empty list the adapter is removed, so search typing is
                        // ignored, the no-data text shows and the header reads a count of 0. mFrom
                        // keeps its previous value.
                        if (arrGeneratedLeads != null && arrGeneratedLeads.size() > 0) {
                            mFrom = "Generated";
                            lvVehiclesList.setVisibility(View.VISIBLE);
                            tvNodata.setVisibility(View.GONE);
                            // A new adapter is created on each load, so any earlier filter result
                            // and the old filter instance are dropped with the old adapter.
                            lvVehiclesList.setAdapter(new InvoiceSalesAdapter(getActivity(), arrGeneratedLeads, mFrom));
                            // If the search box has text, clearing it runs the filter with an
                            // empty constraint, which publishes the full list and sets the count.
                            // Otherwise the count is set directly. Either way the header shows the
                            // full size once.
                            if (!TextUtils.isEmpty(edtSearch.getText().toString().trim())) {
                                clearText();
                            } else {
                                updateCount(arrGeneratedLeads.size());
                            }
                        } else {
                            lvVehiclesList.setAdapter(null);
                            lvVehiclesList.setVisibility(View.GONE);
                            tvNodata.setVisibility(View.VISIBLE);
                            updateCount(0);
                        }
                    }
                });
            }
        });
        t.start();
    }

    /**
     * This method will be used to get all pending invoices from the activity
     */
    private void getPendingInvoices() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                arrPendingLeads = arrGeneratedLeads = (((FMInvoiceActivity) getActivity()).arrPendingInvoices);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Same flow as the generated load, but with the pending list and mode
                        // "Pending", which makes the rows hide invoice details and open generation
                        // on tap.
                        if (arrPendingLeads != null && arrPendingLeads.size() > 0) {
                            mFrom = "Pending";
                            lvVehiclesList.setVisibility(View.VISIBLE);
                            tvNodata.setVisibility(View.GONE);
                            lvVehiclesList.setAdapter(new InvoiceSalesAdapter(getActivity(), arrPendingLeads, mFrom));
                            if (!TextUtils.isEmpty(edtSearch.getText().toString().trim())) {
                                clearText();
                            } else {
                                updateCount(arrPendingLeads.size());
                            }
                        } else {
                            lvVehiclesList.setAdapter(null);
                            lvVehiclesList.setVisibility(View.GONE);
                            tvNodata.setVisibility(View.VISIBLE);
                            updateCount(0);
                        }
                    }
                });
            }
        });
        t.start();
    }

    /**
     * This method will be used to get selected filter option
     */
    public int getFilterSelection() {
        // Returns the index of the first option flagged isSelect, or 0 when none is flagged or the
        // list is empty.
        for (int index = 0; index < arrSearchList.size(); index++) {
            if (arrSearchList.get(index).isSelect) {
                return index;
            }
        }
        return 0;
    }

    /**
     * Based on selection the filter name will be returned to display on the screen name
     * @return String - Name of the filter
     */
    public String getFilterSelectionName() {
        // Starts with the pending label, so any index other than 0 or 1 still yields a name.
        String type = getResources().getString(R.string.PENDING);
        int index = getFilterSelection();
        switch (index) {
            case 0:
                type = getResources().getString(R.string.PENDING);
                break;
            case 1:
                type = getResources().getString(R.string.text_generated);
                break;
        }
        return type;
    }

    EditText edtSearch;
    ImageView imgFilter, imgCross;
    private TextView txtStatusHeader;

    /**
     * This method will work on updating the count on the invoices
     * @param count - Number of invoices shown
     */
    private void updateCount(int count) {
        // The format resource receives the count and the current filter name. For example, 3 rows
        // under option 1 pass 3 and the text_generated string. This method is reached only from
        // UI-thread code: the posted load runnables and publishResults.
        txtStatusHeader.setVisibility(View.VISIBLE);
        txtStatusHeader.setText(getActivity().getString(R.string.COUNT_TYPE_INVOICES, count, getFilterSelectionName()));
    }

    /**
     * This method will work on the filter popup which will be displaying the filter options list
     *
     * @return PopupWindow
     */
    public PopupWindow popupWindowBrands() {
        // Built on demand, with its content view a plain ListView whose rows come from
        // FilterAdapter over the shared arrSearchList, so the options reflect their current
        // isSelect flags.
        PopupWindow popupWindow = new PopupWindow(getActivity());

        ListView listView = new ListView(getActivity());
        listView.setBackground(getResources().getDrawable(R.drawable.dialog_background));
        listView.setDividerHeight(0);
        listView.setAdapter(new FilterAdapter(getActivity(), arrSearchList, "loya"));

        // Focusable so the popup takes touch and key input. The transparent background drawable
        // leaves the list's own dialog_background as the only visible frame.
        popupWindow.setFocusable(true);
        // 140 dp converted to pixels, for example 140 × 3.0 density = 420 px. If pixel were still
        // 0 the width would be 0.
        popupWindow.setWidth((int) (140 * pixel));
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setContentView(listView);

        return popupWindow;
    }

    /**
     * Adapter over two list references. bufferlist keeps the full list handed in, and arrInvoices
     * is what the list shows and is replaced by each filter result. Both start as the same
     * reference.
     */
    class InvoiceSalesAdapter extends BaseAdapter implements android.widget.Filterable {
        private Context mContext;
        private ArrayList<LeadsDO> arrInvoices;
        private ArrayList<LeadsDO> bufferlist;
        private LayoutInflater inflater;
        private String mFrom;
        InvoiceFilter invoiceFilter;
        /**
         * A single holder field is shared by all rows. Each getView call reassigns it, either to a
         * new holder or to the row's tag, before using it.
         */
        private ViewHolder holder;

        public InvoiceSalesAdapter(Context context, ArrayList<LeadsDO> arrLeads, String from) {
            this.arrInvoices = arrLeads;
            this.bufferlist = arrLeads;
            this.mContext = context;
            this.mFrom = from;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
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

        /**
         * Initialize view components here
         */
        public class ViewHolder {
            TextView tvSalesmanName, tvArea, tvDeliveryDate, tvInvoice, tvInvoiceType, tvInvoiceDate, tvDeliveryDate1, tvNA;
            TextView tvAadhaarNumber;
            LinearLayout llInvoice, llDeliveryDate, llInvoiceDate, llDelInvDates, llLeadbg;
            ImageView ivInvoiceEdit, ivModelImage, ivPrint;

            RelativeLayout rlEdit;
        }

        /**
         * Filtering the data based on village,city,model,customerName
         */
        private class InvoiceFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                //If there's nothing to filter on, return the original data for your list
                if (constraint == null || constraint.length() <= 0) {
                    results.values = bufferlist;
                    results.count = bufferlist.size();
                } else {
                    List<LeadsDO> filterList = new ArrayList<>();
                    for (int i = 0; i < bufferlist.size(); i++) {
                        LeadsDO leadsDO = bufferlist.get(i);
                        if (leadsDO.village.toLowerCase().contains(constraint.toString()
                                .toLowerCase())
                                || leadsDO.city.toLowerCase().contains(constraint.toString()
                                .toLowerCase())
                                || leadsDO.modelName.toLowerCase().contains(constraint.toString()
                                .toLowerCase())
                                || leadsDO.customerName.toLowerCase().contains(constraint.toString()
                                .toLowerCase())) {
                            filterList.add(leadsDO);
                        }
                    }
                    results.values = filterList;
                    results.count = filterList.size();
                }
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread. The visible list is swapped, the header count follows the
                // filtered size, and notifyDataSetChanged redraws the rows.
                arrInvoices = (ArrayList<LeadsDO>) results.values;
                updateCount(arrInvoices.size());
                notifyDataSetChanged();
            }
        }

        /**
         * This method will filter the generated and pending list based on the customer,area,model
         *
         * @return Filter - return filtered list
         */
        @Override
        public Filter getFilter() {
            // Created lazily, so each adapter has one reused filter instance.
            if (invoiceFilter == null) {
                invoiceFilter = new InvoiceFilter();
            }
            return invoiceFilter;
        }

        /**
         * Get the view and return the view, to bind the data to the view components
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse the holder stored in their tag, so findViewById runs only when a
            // row is first inflated.
            View rowView = convertView;
            if (rowView == null) {
                // Get the layout from xml file and return it
                rowView = inflater.inflate(R.layout.listitem_invoice_sales, parent, false);
                holder = new ViewHolder();
                holder.tvNA = (TextView) rowView.findViewById(R.id.tvNA);
                holder.tvInvoice = (TextView) rowView.findViewById(R.id.tvInvoice);
                holder.tvSalesmanName = (TextView) rowView.findViewById(R.id.tvSalesmanName);
                holder.tvArea = (TextView) rowView.findViewById(R.id.tvLeadLocation);
                holder.tvDeliveryDate = (TextView) rowView.findViewById(R.id.tvDeliveryDate);
                holder.tvInvoiceDate = (TextView) rowView.findViewById(R.id.tvInvoiceDate);
                holder.tvDeliveryDate1 = (TextView) rowView.findViewById(R.id.tvDeliveryDate1);
                holder.tvInvoiceType = (TextView) rowView.findViewById(R.id.tvInvoiceType);
                holder.tvAadhaarNumber = (TextView) rowView.findViewById(R.id.tvAadhaarNumber);
                holder.ivModelImage = (ImageView) rowView.findViewById(R.id.ivModelImage);
                holder.llInvoice = (LinearLayout) rowView.findViewById(R.id.llInvoice);
                holder.llDeliveryDate = (LinearLayout) rowView.findViewById(R.id.llDeliveryDate);
                holder.llInvoiceDate = (LinearLayout) rowView.findViewById(R.id.llInvoiceDate);
                holder.llDelInvDates = (LinearLayout) rowView.findViewById(R.id.llDelInvDates);
                holder.llLeadbg = (LinearLayout) rowView.findViewById(R.id.llLeadbg);
                holder.ivInvoiceEdit = (ImageView) rowView.findViewById(R.id.ivInvoiceEdit);
                holder.rlEdit = (RelativeLayout) rowView.findViewById(R.id.rlEdit);

                holder.ivPrint = (ImageView) rowView.findViewById(R.id.ivPrint);
                rowView.setTag(holder);
            } else {
                holder = (ViewHolder) rowView.getTag();
            }
            // Any exception during binding is printed, and the row is returned with whatever was
            // bound before the failure.
            try {
                // The default print action passes type 5 with the row's ids turned into strings.
                // Pending mode replaces this listener with one that passes type 4.
                holder.ivPrint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((FMInvoiceActivity) mContext).showPossiblePrintsDialog("" + arrInvoices.get(position).saleOrderId,
                                "" + arrInvoices.get(position).allotmentId, ""
                                        + arrInvoices.get(position).deliveryChallanId, ""
                                        + arrInvoices.get(position).invoiceId, "", "", 5);
                    }
                });
                holder.rlEdit.setVisibility(View.GONE);
                // Pending rows hide the invoice number, type and date block and show only the
                // delivery date. Tapping the lead background opens invoice generation with flag
                // "salesterm" and the row's LeadsDO.
                if (mFrom.equalsIgnoreCase("Pending")) {
                    holder.llInvoice.setVisibility(View.GONE);
                    holder.rlEdit.setVisibility(View.GONE);
                    holder.tvInvoiceType.setVisibility(View.GONE);
                    holder.llDelInvDates.setVisibility(View.GONE);
                    holder.llDeliveryDate.setVisibility(View.VISIBLE);
                    holder.llLeadbg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, FMInvoiceGenerationActivity.class);
                            intent.putExtra("flag", "salesterm");
                            intent.putExtra("object", (Serializable) arrInvoices.get(position));
                            mContext.startActivity(intent);
                        }
                    });
                    holder.ivPrint.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((FMInvoiceActivity) mContext).showPossiblePrintsDialog("" + arrInvoices.get(position).saleOrderId,
                                    "" + arrInvoices.get(position).allotmentId, ""
                                            + arrInvoices.get(position).deliveryChallanId, ""
                                            + arrInvoices.get(position).invoiceId, "", "", 4);
                        }
                    });
                } else {
                    // Generated rows show the invoice number, type label and both dates, and hide
                    // the single delivery-date block.
                    holder.llInvoice.setVisibility(View.VISIBLE);
                    holder.rlEdit.setVisibility(View.VISIBLE);
                    holder.tvInvoiceType.setVisibility(View.VISIBLE);
                    holder.llDelInvDates.setVisibility(View.VISIBLE);
                    holder.llDeliveryDate.setVisibility(View.GONE);
                }

                // In both modes the edit icon opens invoice generation with flag "salestermgen"
                // for this row.
                holder.ivInvoiceEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, FMInvoiceGenerationActivity.class);
                        intent.putExtra("flag", "salestermgen");
                        intent.putExtra("object", (Serializable) arrInvoices.get(position));
                        mContext.startActivity(intent);
                    }
                });

                // An empty customer name shows "N/A"; any other name is shown upper-cased.
                if (!arrInvoices.get(position).customerName.equalsIgnoreCase("")) {
                    holder.tvSalesmanName.setText(arrInvoices.get(position).customerName.toUpperCase());
                } else {
                    holder.tvSalesmanName.setText("N/A");
                }

                // Both parts present give "village, city". Only a village gives "village, N/A". No
                // village gives "N/A,N/A", even when the city is set.
                if (!arrInvoices.get(position).village.equalsIgnoreCase("") &&
                        !arrInvoices.get(position).city.equalsIgnoreCase("")) {
                    holder.tvArea.setText(arrInvoices.get(position).village + ", " + arrInvoices.get(position).city);
                } else if (!arrInvoices.get(position).village.equalsIgnoreCase("")) {
                    holder.tvArea.setText(arrInvoices.get(position).village + ", N/A");
                } else {
                    holder.tvArea.setText("N/A,N/A");
                }

                // Keeps the text before the first space, so a date-time value shows only its date
                // part. A value with no space is shown whole, and a null value becomes " : null"
                // through string concatenation.
                if (arrInvoices.get(position).deliveryChallanDate != null &&
                        arrInvoices.get(position).deliveryChallanDate.contains(" ")) {
                    holder.tvDeliveryDate.setText(" : " + arrInvoices.get(position).deliveryChallanDate.split(" ")[0]);
                } else {
                    holder.tvDeliveryDate.setText(" : " + arrInvoices.get(position).deliveryChallanDate);
                }

                holder.tvNA.setText(arrInvoices.get(position).propCode);

                // Same first-token rule as the delivery date, but without the " : " prefix.
                if (arrInvoices.get(position).invoiceDate != null &&
                        arrInvoices.get(position).invoiceDate.contains(" ")) {
                    holder.tvInvoiceDate.setText(arrInvoices.get(position).invoiceDate.split(" ")[0]);
                } else {
                    holder.tvInvoiceDate.setText(arrInvoices.get(position).invoiceDate);
                }

                if (arrInvoices.get(position).deliveryChallanDate != null &&
                        arrInvoices.get(position).deliveryChallanDate.contains(" ")) {
                    holder.tvDeliveryDate1.setText(arrInvoices.get(position).deliveryChallanDate.split(" ")[0]);
                } else {
                    holder.tvDeliveryDate1.setText(arrInvoices.get(position).deliveryChallanDate);
                }
                holder.tvInvoice.setText(" : " + arrInvoices.get(position).invoiceCode);
                // An empty Aadhaar number shows " N/A". A value is prefixed with a space to
                // separate it from its label.
                if (!arrInvoices.get(position).aadharNumber.equalsIgnoreCase("")) {
                    holder.tvAadhaarNumber.setText(" " + arrInvoices.get(position).aadharNumber);
                } else {
                    holder.tvAadhaarNumber.setText(" N/A");
                }
                holder.tvInvoiceType.setText(getString(R.string.TXT_INVOICE));
                // Whatever the mode set before, the edit area ends up hidden here and is shown
                // again only for proforma rows below.
                holder.rlEdit.setVisibility(View.GONE);
                // Tapping a normal row opens the invoice view screen with this row's LeadsDO.
                rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, FMInvoiceViewActivity.class);
                        intent.putExtra("object", (Serializable) arrInvoices.get(position));
                        mContext.startActivity(intent);
                    }
                });
                // Proforma rows show the edit area, relabel the type, and replace the row tap with
                // an empty listener, so tapping them no longer opens the view screen.
                if (arrInvoices.get(position).isPerforma.equalsIgnoreCase("Y")) {
                    holder.rlEdit.setVisibility(View.VISIBLE);
                    holder.tvInvoiceType.setText("Proforma Invoice");
                    rowView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
                // Model image is cached for one day
                UrlImageViewHelper.setUrlDrawable(holder.ivModelImage, arrInvoices.get(position).modelImage, R.mipmap.ic_pre_loader_machinery, 86400000L);

            } catch (Exception ex) {
                // The failure is logged only, and the row is still returned so the list keeps
                // drawing.
                ex.printStackTrace();
            }

            // The returned row may be recycled, which is why every listener and visibility above
            // is set again on each bind.
            return rowView;
        }
    }
}
