/*
 * Lists a dealer's stock transfers for the date range shown in the host InvoiceActivity, split
 * into pending ones (no invoice number yet) and generated ones, with a popup to switch between the
 * two and a search box that filters the visible rows. onCreateView builds the view once and asks
 * CommonBL for the transfers. The answer arrives in dataRetreived, which sorts it into the pending
 * and generated lists and shows pending first. The popup's choice comes back through dismissPopup,
 * which rebuilds the list adapter from one of the two lists, and each list change refreshes the
 * count header through updateCount. Rows call print and PDF methods on the host and cast it to
 * InvoiceActivity, so the fragment must live inside that activity.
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

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.InvoiceActivity;
import com.velmera.swaraj.cdms.activities.StockTransferInvoiceGenerationActivity;
import com.velmera.swaraj.cdms.adapters.FilterAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.StockTransfersDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InvoiceStockTransferFragment extends Fragment implements DataListener, View.OnClickListener {
    /**
     * Kept across onCreateView calls, so the layout is inflated and the data requested only once
     * per fragment instance; later calls return the same view tree.
     */
    View rootView;
    private TextView tvNodata, tvViewClosedInvoices, tvType, txtStatusHeader;
    private ListView lvVehiclesList;
    private CommonBL commonBL;
    private Preferences preferences;
    /**
     * Mode of the shown list, Pending or Generated; it is passed to each new adapter, which uses
     * it to choose which row fields and actions to show.
     */
    private String mFrom = "Pending";
    /**
     * Screen density read in onCreateView and used to turn dp sizes into pixels, e.g. the 140 dp
     * popup width becomes 280 px at density 2.0.
     */
    public float pixel = 0;
    ImageView imgFilter, imgCross;
    EditText edtSearch;
    /**
     * Options for the filter popup, built by loadFilterList; their isSelect flags decide the name
     * shown in the count header.
     */
    List<ItemDO> arrSearchList;
    private PopupWindow popupWindowFilter;
    /**
     * Full response from the stock transfer service; dataRetreived splits it into the two lists
     * below.
     */
    private ArrayList<StockTransfersDO> arrStockTransfersDOs = new ArrayList<StockTransfersDO>();
    /**
     * Transfers without an invoice number, filled by dataRetreived and shown for filter position
     * 0.
     */
    private ArrayList<StockTransfersDO> arrPendingStockTransfersDOs = new ArrayList<StockTransfersDO>();
    /**
     * Transfers that already carry an invoice number, shown for filter position 1.
     */
    private ArrayList<StockTransfersDO> arrGenStockTransfersDOs = new ArrayList<StockTransfersDO>();

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_invoice, container, false);
            lvVehiclesList = (ListView) rootView.findViewById(R.id.lvVehiclesList);
            tvNodata = (TextView) rootView.findViewById(R.id.tvNodata);
            pixel = getResources().getDisplayMetrics().density;

            // CommonBL gets this fragment as its listener, so service answers arrive in
            // dataRetreived.
            commonBL = new CommonBL(getActivity(), this);
            preferences = new Preferences(getActivity());
            imgFilter = (ImageView) rootView.findViewById(R.id.imgFilter);
            edtSearch = (EditText) rootView.findViewById(R.id.edtSearch);
            imgCross = (ImageView) rootView.findViewById(R.id.imgCross);
            txtStatusHeader = (TextView) rootView.findViewById(R.id.txtStatusHeader);
            tvViewClosedInvoices = (TextView) rootView.findViewById(R.id.tvViewClosedInvoices);
            tvViewClosedInvoices.setVisibility(View.GONE);
            imgFilter.setOnClickListener(this);
            imgCross.setOnClickListener(this);
            txtStatusHeader.setVisibility(View.GONE);
            // Marks option 0 as selected and shows the pending list; both lists are still empty at
            // this point, so this shows the no-data text and a count of 0 until the service
            // answers.
            loadFilterList(0);
            loadFilteredData(0);

            // Each change of the text runs the current adapter's filter on it; clearing the text
            // filters with an empty string, which restores that adapter's full list.
            edtSearch.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (lvVehiclesList.getAdapter() != null) {
                        ((InvoiceStockTransferAdapter) lvVehiclesList.getAdapter()).getFilter().filter(s.toString());

                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });


            // call service to get All List Of Invoices
            if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                // The lists are reset before the request because dataRetreived appends to the
                // pending and generated lists rather than replacing them.
                arrStockTransfersDOs = new ArrayList<StockTransfersDO>();
                arrPendingStockTransfersDOs = new ArrayList<StockTransfersDO>();
                arrGenStockTransfersDOs = new ArrayList<StockTransfersDO>();
                mFrom = "Pending";
                // Dates come from the host InvoiceActivity's range fields and are reformatted by
                // CalendarUtils; dealer, company and user ids fall back to 0 when not stored. The
                // loader is shown only when getStockTransfer returns true.
                if (commonBL.getStockTransfer(CalendarUtils.getFormatedDatefromDate(((InvoiceActivity) getActivity()).tvFromDate.getText().toString()),
                        CalendarUtils.getFormatedDatefromDate(((InvoiceActivity) getActivity()).tvToDate.getText().toString()),
                        preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                        preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                        preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                    ((BaseActivity) getActivity()).showloader(getString(R.string.LOADER_MSG_INVOICE_DATA));
            } else {
                ((BaseActivity) getActivity()).showNoInternetDialog();
            }
        }
        return rootView;
    }

    @Override
    public void dataRetreived(Response response) {

        // Only the stock transfer call is handled; any other response method is ignored.
        switch (response.method) {
            case WS_GET_STOCKTRANSFERS:
                if (!response.isError) {
                    ((BaseActivity) getActivity()).hideloader();
                    // A null or empty list takes the no-data branch below.
                    arrStockTransfersDOs = (ArrayList<StockTransfersDO>) response.data;

                    if (arrStockTransfersDOs != null && arrStockTransfersDOs.size() > 0) {
                        for (int i = 0; i < arrStockTransfersDOs.size(); i++) {
                            // A blank InvoiceNo means no invoice has been generated yet, e.g. a
                            // transfer with InvoiceNo "" goes to pending and one with any other
                            // value goes to generated.
                            if (arrStockTransfersDOs.get(i).InvoiceNo.equalsIgnoreCase("")) {
                                arrPendingStockTransfersDOs.add(arrStockTransfersDOs.get(i));
                            } else {
                                arrGenStockTransfersDOs.add(arrStockTransfersDOs.get(i));
                            }
                        }

                        // This response shows the pending list, or the no-data text when it is
                        // empty, without looking at the popup's current option.
                        if (arrPendingStockTransfersDOs.size() > 0) {
                            lvVehiclesList.setVisibility(View.VISIBLE);
                            tvNodata.setVisibility(View.GONE);
                            mFrom = Extras.Pending.name();
                            lvVehiclesList.setAdapter(new InvoiceStockTransferAdapter(getActivity(), arrPendingStockTransfersDOs, mFrom));
                            updateCount(arrPendingStockTransfersDOs.size());
                        } else {
                            lvVehiclesList.setVisibility(View.GONE);
                            tvNodata.setVisibility(View.VISIBLE);
                            tvNodata.setText(getResources().getString(R.string.text_NoDataAvl));
                            updateCount(0);
                        }
                    } else {
                        lvVehiclesList.setVisibility(View.GONE);
                        tvNodata.setVisibility(View.VISIBLE);
                        tvNodata.setText(getResources().getString(R.string.text_NoDataAvl));
                        updateCount(0);
                    }
                } else {
                    // On error the message carried in response.data is shown, or the default
                    // no-data text when that message is empty.
                    arrStockTransfersDOs = new ArrayList<StockTransfersDO>();
                    ((BaseActivity) getActivity()).hideloader();
                    lvVehiclesList.setVisibility(View.GONE);
                    tvNodata.setVisibility(View.VISIBLE);
                    String message = (String) response.data;
                    tvNodata.setText(TextUtils.isEmpty(message) ? getResources().getString(R.string.text_NoDataAvl) : message);
                    updateCount(0);
                }
                break;


        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The filter icon builds a new popup on every tap and drops it below the icon. The cross
        // clears the search text, which through the TextWatcher resets the filter.
        if (id == R.id.imgFilter) {
            popupWindowFilter = popupWindowBrands();
            popupWindowFilter.showAsDropDown(imgFilter, 0, 0);
        } else if (id == R.id.imgCross) {
            clearText();
        }
    }

    /**
     * Adapter for one of the two transfer lists, in Pending or Generated mode. arrInvoices holds
     * the rows currently shown and is replaced by each filter run, while bufferlist keeps the list
     * passed to the constructor, so every search starts from the full set.
     */
    class InvoiceStockTransferAdapter extends BaseAdapter implements Filterable {
        private ArrayList<StockTransfersDO> arrInvoices, bufferlist;
        private Context mContext;
        private String mFrom;
        private LayoutInflater inflater;
        InvoiceFilter invoiceFilter;
        /**
         * A single holder field reused by getView; it points at the tag of whichever row is being
         * bound.
         */
        private ViewHolder holder;

        public InvoiceStockTransferAdapter(Context context, ArrayList<StockTransfersDO> arrInvoices, String from) {
            super();
            this.arrInvoices = arrInvoices;
            this.bufferlist = arrInvoices;
            this.mContext = context;
            this.mFrom = from;
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // New rows are inflated and their child views cached in a ViewHolder tag, while
            // recycled rows reuse the cached views. Every visibility and listener below is
            // therefore set again on each call, so a recycled row keeps nothing from the row it
            // showed before.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.listitem_invoice_stocktransfer, parent,
                        false);
                holder = new ViewHolder();
                holder.ivModelImage = (ImageView) convertView.findViewById(R.id.ivModelImage);
                holder.tvSalesmanName = (TextView) convertView
                        .findViewById(R.id.tvSalesmanName);
                holder.tvArea = (TextView) convertView
                        .findViewById(R.id.tvArea);
                holder.tvDealerCode = (TextView) convertView
                        .findViewById(R.id.tvDealerCode);
                holder.tvDeliveryNumber = (TextView) convertView.findViewById(R.id.tvDeliveryNumber);
                holder.tvDeliveryDate = (TextView) convertView.findViewById(R.id.tvDeliveryDate);
                holder.tvInvoiceNumber = (TextView) convertView.findViewById(R.id.tvInvoiceNumber);
                holder.tvInvoiceType = (TextView) convertView.findViewById(R.id.tvInvoiceType);
                holder.tvTractorModel = (TextView) convertView.findViewById(R.id.tvTractorModel);
                holder.tvChassisNumber = (TextView) convertView.findViewById(R.id.tvChassisNumber);
                holder.tvInvoiceDate = (TextView) convertView.findViewById(R.id.tvInvoiceDate);
                holder.llDeliveryNumber = (LinearLayout) convertView.findViewById(R.id.llDeliveryNumber);
                holder.llDeliveryDate = (LinearLayout) convertView.findViewById(R.id.llDeliveryDate);
                holder.llInvoiceNumber = (LinearLayout) convertView.findViewById(R.id.llInvoiceNumber);
                holder.llInvoiceDate = (LinearLayout) convertView.findViewById(R.id.llInvoiceDate);
                holder.llLeadbg = (LinearLayout) convertView.findViewById(R.id.llLeadbg);
                holder.ivPrint = (ImageView) convertView.findViewById(R.id.ivPrint);
                holder.rlEdit = (RelativeLayout) convertView.findViewById(R.id.rlEdit);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                holder.tvInvoiceType.setVisibility(View.VISIBLE);
                // Default print action: it opens the host's print choice dialog with the transfer
                // and invoice ids and type 7. Pending rows replace it below with a direct PDF
                // request.
                holder.ivPrint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((InvoiceActivity) mContext).showPossiblePrintsDialog("", "", "", "", "" + arrInvoices.get(position).StockTransferId, "" + arrInvoices.get(position).InvoiceId, 7);
                    }
                });

                // Pending rows show delivery number and date, hide the invoice fields and the type
                // label, and open the generation screen with from set to Pending.
                if (mFrom.equalsIgnoreCase(Extras.Pending.name())) {
                    holder.rlEdit.setVisibility(View.GONE);
                    holder.llDeliveryNumber.setVisibility(View.VISIBLE);
                    holder.llDeliveryDate.setVisibility(View.VISIBLE);
                    holder.llInvoiceNumber.setVisibility(View.GONE);
                    holder.llInvoiceDate.setVisibility(View.GONE);
                    holder.tvInvoiceType.setVisibility(View.GONE);
                    holder.llLeadbg.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, StockTransferInvoiceGenerationActivity.class);
                            intent.putExtra("object", (Serializable) arrInvoices.get(position));
                            intent.putExtra("from", "Pending");
                            mContext.startActivity(intent);
                        }
                    });
                    // Replaces the earlier print listener, so a pending row asks the host for the
                    // stock transfer's PDF with type 6.
                    holder.ivPrint.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((InvoiceActivity) mContext).getRequiredPDF("" + arrInvoices.get(position).StockTransferId, 6);
                        }
                    });
                } else {
                    // Generated rows show the invoice fields. The label reads Invoice unless
                    // InvoiceIsPerforma is blank or Y in any case, which changes it to Proforma
                    // Invoice and reveals the edit button; a null flag keeps the plain Invoice
                    // label.
                    holder.rlEdit.setVisibility(View.GONE);
                    holder.llDeliveryNumber.setVisibility(View.GONE);
                    holder.llDeliveryDate.setVisibility(View.GONE);
                    holder.llInvoiceNumber.setVisibility(View.VISIBLE);
                    holder.llInvoiceDate.setVisibility(View.VISIBLE);
                    holder.tvInvoiceType.setText("Invoice");
                    if (arrInvoices.get(position).InvoiceIsPerforma != null && (arrInvoices.get(position).InvoiceIsPerforma.equalsIgnoreCase("") || arrInvoices.get(position).InvoiceIsPerforma.equalsIgnoreCase("Y"))) {
                        holder.rlEdit.setVisibility(View.VISIBLE);
                        holder.tvInvoiceType.setText("Proforma Invoice");
                    }

                    holder.llLeadbg.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, StockTransferInvoiceGenerationActivity.class);
                            intent.putExtra("object", (Serializable) arrInvoices.get(position));
                            intent.putExtra("from", "Generated");
                            mContext.startActivity(intent);
                        }
                    });
                }
                // The model image is loaded from its URL with pre_loader as the default drawable;
                // 86400000 is one day in milliseconds.
                UrlImageViewHelper.setUrlDrawable(holder.ivModelImage, arrInvoices.get(position).ModelImage, R.mipmap.pre_loader, 86400000L);
                holder.tvSalesmanName.setText(arrInvoices.get(position).ToDealerName);
                holder.tvArea.setText(arrInvoices.get(position).ToDealerLocation);
                holder.tvDealerCode.setText(": " + arrInvoices.get(position).ToDealerCode);
                holder.tvDeliveryNumber.setText(" : " + arrInvoices.get(position).DeliveryNo);
                holder.tvDeliveryDate.setText(": " + CalendarUtils.dateFormat(arrInvoices.get(position).ToDeliveryDate));
                holder.tvTractorModel.setText(arrInvoices.get(position).TractorModel);
                holder.tvChassisNumber.setText(arrInvoices.get(position).TractorChasisNo);
                holder.tvInvoiceNumber.setText(": " + arrInvoices.get(position).InvoiceId);
                // The invoice date is set when it is present, and cleared otherwise.
                if (arrInvoices.get(position).InvoiceDate != null && !arrInvoices.get(position).InvoiceDate.equalsIgnoreCase(""))
                    holder.tvInvoiceDate.setText(": " + arrInvoices.get(position).InvoiceDate);
                else
                    holder.tvInvoiceDate.setText("");
                // The edit listener is set on every row, but the button is visible only on
                // proforma rows; it opens the generation screen in Generated mode.
                holder.rlEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, StockTransferInvoiceGenerationActivity.class);
                        intent.putExtra("object", (Serializable) arrInvoices.get(position));
                        intent.putExtra("from", "Generated");
                        mContext.startActivity(intent);
                    }
                });
            } catch (Exception ex) {
            }
            return convertView;
        }

        public class ViewHolder {
            ImageView ivModelImage, ivPrint;
            TextView tvSalesmanName, tvArea, tvDealerCode, tvDeliveryNumber, tvInvoiceNumber, tvInvoiceType, tvTractorModel,
                    tvChassisNumber, tvDeliveryDate, tvInvoiceDate;
            LinearLayout llDeliveryNumber, llDeliveryDate, llInvoiceNumber, llInvoiceDate, llLeadbg;
            RelativeLayout rlEdit;
        }

        @Override
        public Filter getFilter() {
            // The filter is created once per adapter and reused for every search.
            if (invoiceFilter == null) {

                invoiceFilter = new InvoiceFilter();

            }
            return invoiceFilter;
        }

        private class InvoiceFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // performFiltering runs off the main thread. A non-empty constraint keeps rows
                // whose dealer location, dealer code, tractor model or dealer name contains it,
                // ignoring case, e.g. "ab" matches dealer code "XAB12"; a null or empty constraint
                // returns the whole bufferlist.
                if (constraint != null && constraint.length() > 0) {

                    List<StockTransfersDO> values = new ArrayList<StockTransfersDO>();
                    for (int i = 0; i < bufferlist.size(); i++) {
                        StockTransfersDO stdo = bufferlist.get(i);
                        if (stdo.ToDealerLocation.toLowerCase().contains(constraint.toString().toLowerCase()) ||
                        stdo.ToDealerCode.toLowerCase().contains(constraint.toString().toLowerCase()) ||
                        stdo.TractorModel.toLowerCase().contains(constraint.toString().toLowerCase()) ||
                                stdo.ToDealerName.toLowerCase().contains(constraint.toString().toLowerCase()))
                            values.add(stdo);
                    }

                    results.count = values.size();
                    results.values = values;

                } else {
                    results.count = bufferlist.size();
                    results.values = bufferlist;

                }


                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // Runs on the main thread: it swaps in the matched rows, rewrites the count header
                // with their number and redraws the list.
                arrInvoices = (ArrayList<StockTransfersDO>) results.values;
                updateCount(arrInvoices.size());
                notifyDataSetChanged();
            }

        }
    }

    /**
     * Builds a fresh dropdown of the filter options in arrSearchList, styled with the dialog
     * background and with no dividers between rows.
     */
    public PopupWindow popupWindowBrands() {

        // initialize a pop up window type
        PopupWindow popupWindow = new PopupWindow(getActivity());

        // the drop down list is a list view
        ListView listView = new ListView(getActivity());

        // set our adapter and pass our pop up window contents
        listView.setBackground(getResources().getDrawable(R.drawable.dialog_background));
        listView.setDividerHeight(0);

        listView.setAdapter(new FilterAdapter(getActivity(), arrSearchList, "loya"));

        // some other visual settings for popup window
        popupWindow.setFocusable(true);
        // The width is 140 dp converted to pixels with the density read in onCreateView, e.g. 420
        // px at density 3.0.
        popupWindow.setWidth((int) (pixel * 140));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);


        // Setting a background drawable, here a transparent one, lets the focusable popup close
        // when the user touches outside it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // set the listview as popup content
        popupWindow.setContentView(listView);

        return popupWindow;

    }


    /**
     * Clearing the text fires the TextWatcher, so the current adapter filters with an empty string
     * and the count header is set to its full list size.
     */
    private void clearText() {
        edtSearch.getText().clear();
    }

    /**
     * Rebuilds the filter options from the arrInvoiceSearchFilter string array with 1-based
     * ItemIDs and marks only the entry at index pos as selected, e.g. pos 0 selects the first
     * option.
     */
    private void loadFilterList(int pos) {
        arrSearchList = new ArrayList<ItemDO>();// Get all the items
        String[] arr = getResources().getStringArray(R.array.arrInvoiceSearchFilter);
        int i;
        for (i = 0; i < arr.length; i++) {
            ItemDO idos = new ItemDO();
            idos.ItemID = i + 1;
            idos.ItemName = arr[i];
            if (pos == i) {
                idos.isSelect = true;
            } else {
                idos.isSelect = false;
            }
            arrSearchList.add(idos);

        }
    }

    /**
     * Applies the chosen filter position to the list, then closes the popup if it is still
     * showing; the isSelect flags are not changed here.
     */
    public void dismissPopup(int position) {

        loadFilteredData(position);
        if (popupWindowFilter != null)
            if (popupWindowFilter.isShowing()) {
                popupWindowFilter.dismiss();

            }

    }

    private void loadFilteredData(int pos) {
        // Position 0 shows pending transfers and 1 shows generated ones; any other value leaves
        // the list as it is.
        switch (pos) {

            case 0:
                getPendingInvoices();
                break;

            case 1:
                getGeneratedInvoices();
                break;

        }

    }

    /**
     * Shows the generated transfers in a new adapter in Generated mode. If search text is present
     * it is cleared, and the filter pass that clearing triggers sets the count; otherwise the
     * count is set directly, so the header is written once either way.
     */
    private void getGeneratedInvoices() {

        if (arrGenStockTransfersDOs.size() > 0) {
            lvVehiclesList.setVisibility(View.VISIBLE);
            tvNodata.setVisibility(View.GONE);
            mFrom = Extras.Generated.name();
            lvVehiclesList.setAdapter(new InvoiceStockTransferAdapter(getActivity(), arrGenStockTransfersDOs, mFrom));
            if (!TextUtils.isEmpty(edtSearch.getText().toString().trim())) {
                clearText();
            } else {
                updateCount(arrGenStockTransfersDOs.size());
            }


        } else {
            if (lvVehiclesList != null) {
                // Removing the adapter makes the TextWatcher skip filtering, because it checks for
                // a null adapter first.
                lvVehiclesList.setAdapter(null);
                lvVehiclesList.setVisibility(View.GONE);
            }
            tvNodata.setVisibility(View.VISIBLE);
            tvNodata.setText(getResources().getString(R.string.text_NoDataAvl));
            updateCount(0);
        }

    }

    /**
     * Same steps as getGeneratedInvoices, applied to the pending list in Pending mode.
     */
    private void getPendingInvoices() {
        if (arrPendingStockTransfersDOs.size() > 0) {
            lvVehiclesList.setVisibility(View.VISIBLE);
            tvNodata.setVisibility(View.GONE);
            mFrom = Extras.Pending.name();
            lvVehiclesList.setAdapter(new InvoiceStockTransferAdapter(getActivity(), arrPendingStockTransfersDOs, mFrom));
            if (!TextUtils.isEmpty(edtSearch.getText().toString().trim())) {
                clearText();
            } else {
                updateCount(arrPendingStockTransfersDOs.size());
            }

        } else {
            if (lvVehiclesList != null) {
                lvVehiclesList.setAdapter(null);
                lvVehiclesList.setVisibility(View.GONE);
            }
            tvNodata.setVisibility(View.VISIBLE);
            tvNodata.setText(getResources().getString(R.string.text_NoDataAvl));
            updateCount(0);
        }


    }

    /**
     * Returns the index of the first option whose isSelect is true, or 0 when none is selected.
     */
    public int getFilterSelection() {
        int i = 0;
        for (i = 0; i < arrSearchList.size(); i++) {
            if (arrSearchList.get(i).isSelect) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Maps the selected index to the header label: 0 gives Pending and 1 gives Generated, while
     * any other index keeps the Pending default.
     */
    public String getFilterSelectionName() {
        String selectedName = getResources().getString(R.string.PENDING);
        switch (getFilterSelection()) {

            case 0:
                selectedName = getResources().getString(R.string.PENDING);
                break;
            case 1:
                selectedName = getResources().getString(R.string.text_generated);
                break;
        }
        return selectedName;
    }

    /**
     * Shows the header and fills the COUNT_TYPE_INVOICES format with the count and the selected
     * filter name; it reads the string through getActivity, so the fragment must be attached.
     */
    private void updateCount(int size) {
        txtStatusHeader.setVisibility(View.VISIBLE);
        txtStatusHeader.setText(getActivity().getString(R.string.COUNT_TYPE_INVOICES, size, getFilterSelectionName()));
    }
}
