/*
 * Lists FM stock transfers fetched from the server for the date range shown on the host
 * FMInvoiceActivity, split into pending and generated invoices. onCreateView sends the request
 * through CommonBL, and the reply comes back in dataRetreived. There, each record with an empty
 * InvoiceNo goes to the pending list and the rest go to the generated list, and the pending list
 * is shown first. The filter popup calls dismissPopup, which swaps the list between the two
 * groups. The search box filters whichever adapter is current, and updateCount rewrites the header
 * from the visible count and the popup's selected option name.
 */
package com.velmera.swaraj.cdms.fragments;

import android.content.Context;
import android.content.Intent;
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

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.FMInvoiceActivity;
import com.velmera.swaraj.cdms.activities.FMStockTransferInvoiceGenerationActivity;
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

/**
 * Registered as the DataListener of its CommonBL, so web responses arrive in dataRetreived; also
 * handles clicks on the filter and clear icons.
 */
public class FMInvoiceStockTransferFragment extends Fragment implements DataListener, OnClickListener {

    View rootView;
    private ListView lvVehiclesList;
    /**
     * Passed into each adapter, which compares it case-insensitively with "Pending" to pick the
     * row layout; Extras.Pending.name() yields exactly that enum constant name.
     */
    private String mFrom = Extras.Pending.name();
    private TextView tvNodata;
    private CommonBL commonBL;
    private Preferences preferences;
    ImageView imgFilter, imgCross;
    EditText edtSearch;
    /**
     * Holds the full server reply; the two lists below are partitions of it filled in
     * dataRetreived and are what the adapters actually display.
     */
    private ArrayList<StockTransfersDO> arrStockTransfersDOs = new ArrayList<StockTransfersDO>();
    private ArrayList<StockTransfersDO> arrPendingStockTransfersDOs = new ArrayList<StockTransfersDO>();
    private ArrayList<StockTransfersDO> arrGenStockTransfersDOs = new ArrayList<StockTransfersDO>();
    private TextView tvType;
    /**
     * Screen density factor, used to turn the popup width from dp into pixels.
     */
    public float pixel = 0;
    private TextView txtStatusHeader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is cached in rootView, so setup, listener wiring and the network
        // request run only the first time the fragment's view is created.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_invoice, container, false);
            lvVehiclesList = (ListView) rootView.findViewById(R.id.lvVehiclesList);
            tvNodata = (TextView) rootView.findViewById(R.id.tvNodata);
            pixel = getResources().getDisplayMetrics().density;
            commonBL = new CommonBL(getActivity(), this);
            preferences = new Preferences(getActivity());

            imgFilter = (ImageView) rootView.findViewById (R.id.imgFilter);
            edtSearch = (EditText) rootView.findViewById(R.id.edtSearch);
            imgCross = (ImageView) rootView.findViewById(R.id.imgCross);
            txtStatusHeader = (TextView) rootView.findViewById (R.id.txtStatusHeader);

            imgFilter.setOnClickListener(this);
            imgCross.setOnClickListener(this);
            txtStatusHeader.setVisibility (View.GONE);
            // Marks option 0 as selected before any data exists, so getFilterSelectionName reports
            // the pending label from the start.
            loadFilterList (0);

            // Runs before the reply arrives; the pending list is still empty here, so this shows
            // the no-data text with a count of 0 until dataRetreived fills the list.
            loadFilteredData(0);

            edtSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The adapter is null while no data is shown, because the
                    // getPending/getGenerated empty branches set it to null, so typing then does
                    // nothing.
                    if (lvVehiclesList.getAdapter() != null)
                        ((InvoiceStockTransferAdapter) lvVehiclesList.getAdapter()).getFilter().filter(s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // The lists and mode are reset before each request, because dataRetreived appends to
            // the pending and generated lists rather than replacing them.
            if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                arrStockTransfersDOs = new ArrayList<>();
                arrPendingStockTransfersDOs = new ArrayList<>();
                arrGenStockTransfersDOs = new ArrayList<>();
                mFrom = Extras.Pending.name();

                // Dates are taken from the host activity's from/to text views and reformatted by
                // CalendarUtils; IDs missing from preferences default to 0. The loader is shown
                // only when getFMStockTransfer reports that the request was started.
                if (commonBL.getFMStockTransfer(CalendarUtils.getFormatedDatefromDate(((FMInvoiceActivity) getActivity()).tvFromDate.getText().toString()),
                        CalendarUtils.getFormatedDatefromDate(((FMInvoiceActivity) getActivity()).tvToDate.getText().toString()),
                        preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                        preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                        preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                    ((BaseActivity) getActivity()).showloader(getString(R.string.LOADER_MSG_INVOICE_DATA));
                }
            } else {
                ((BaseActivity) getActivity()).showNoInternetDialog();
            }
        }
        return rootView;
    }

    @Override
    public void dataRetreived(Response response) {
        // Only the stock-transfer method is handled; any other response method is ignored.
        switch (response.method) {
            case WS_GET_FM_STOCK_TRANSFERS:
                if (!response.isError) {
                    ((BaseActivity) getActivity()).hideloader();
                    // On success response.data is cast to the list of transfers; a null or empty
                    // list falls through to the no-data branch below.
                    arrStockTransfersDOs = (ArrayList<StockTransfersDO>) response.data;
                    if (arrStockTransfersDOs != null && arrStockTransfersDOs.size() > 0) {
                        for (int p = 0; p < arrStockTransfersDOs.size(); p++) {
                            // An empty InvoiceNo (ignoring case) marks a transfer as not yet
                            // invoiced. For example, records with InvoiceNo "", "" and a non-empty
                            // value give 2 pending and 1 generated, and the header then shows a
                            // count of 2.
                            if (arrStockTransfersDOs.get(p).InvoiceNo.equalsIgnoreCase("")) {
                                arrPendingStockTransfersDOs.add(arrStockTransfersDOs.get(p));
                            } else {
                                arrGenStockTransfersDOs.add(arrStockTransfersDOs.get(p));
                            }
                        }
                        // After partitioning, the pending group is always displayed first,
                        // whatever the popup selection.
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
                    // On error the list is hidden, tvNodata shows the server's message and the
                    // count drops to 0.
                    arrStockTransfersDOs = new ArrayList<>();
                    ((BaseActivity) getActivity()).hideloader();
                    lvVehiclesList.setVisibility(View.GONE);
                    tvNodata.setVisibility(View.VISIBLE);
                    // On error the payload is read as a String; TextUtils.isEmpty treats both null
                    // and "" as empty, so either falls back to the standard no-data text.
                    String msg = (String) response.data;
                    tvNodata.setText(TextUtils.isEmpty(msg) ? getResources().getString(R.string.text_NoDataAvl) : msg);
                    updateCount(0);
                }
                break;
        }
    }


    /**
     * Binds StockTransfersDO rows to listitem_invoice_stocktransfer and lets the search box narrow
     * them through InvoiceFilter. Pending mode shows delivery details and opens the
     * invoice-generation screen with from "Pending". Generated mode shows invoice details and
     * marks proforma rows.
     */
    class InvoiceStockTransferAdapter extends BaseAdapter implements Filterable {
        private ViewHolder holder;
        private LayoutInflater inflater;
        private ArrayList<StockTransfersDO> arrInvoices;
        private Context mContext;
        InvoiceFilter invoiceFilter;


        /**
         * Keeps the list the adapter was built with, so clearing the search can restore every row
         * after arrInvoices has been replaced by a filtered list.
         */
        private ArrayList<StockTransfersDO> bufferlist;
        private String mFrom;

        public InvoiceStockTransferAdapter(Context context, ArrayList<StockTransfersDO> arrInvoices, String mFrom) {

            this.arrInvoices = arrInvoices;
            // Both fields start as the same list object; they only diverge once publishResults
            // assigns a filtered list to arrInvoices.
            bufferlist = arrInvoices;
            this.mContext = context;
            this.mFrom = mFrom;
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

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Rows are recycled through the ViewHolder, so the code after this block must reset
            // every visibility, text and listener for each position rather than rely on the
            // inflated defaults.
            if (view == null) {
                view = inflater.inflate(R.layout.listitem_invoice_stocktransfer, parent, false);
                holder = new ViewHolder();
                holder.ivModelImage = (ImageView) view.findViewById(R.id.ivModelImage);
                holder.tvSalesmanName = (TextView) view.findViewById(R.id.tvSalesmanName);
                holder.tvArea = (TextView) view.findViewById(R.id.tvArea);
                holder.tvDealerCode = (TextView) view.findViewById(R.id.tvDealerCode);
                holder.tvDeliveryNumber = (TextView) view.findViewById(R.id.tvDeliveryNumber);
                holder.tvDeliveryDate = (TextView) view.findViewById(R.id.tvDeliveryDate);
                holder.tvInvoiceNumber = (TextView) view.findViewById(R.id.tvInvoiceNumber);
                holder.tvInvoiceType = (TextView) view.findViewById(R.id.tvInvoiceType);
                holder.tvTractorModel = (TextView) view.findViewById(R.id.tvTractorModel);
                holder.tvChassisNumber = (TextView) view.findViewById(R.id.tvChassisNumber);
                holder.tvInvoiceDate = (TextView) view.findViewById(R.id.tvInvoiceDate);

                holder.llDeliveryNumber = (LinearLayout) view.findViewById(R.id.llDeliveryNumber);
                holder.llDeliveryDate = (LinearLayout) view.findViewById(R.id.llDeliveryDate);
                holder.llInvoiceNumber = (LinearLayout) view.findViewById(R.id.llInvoiceNumber);
                holder.llInvoiceDate = (LinearLayout) view.findViewById(R.id.llInvoiceDate);

                holder.llLeadbg = (LinearLayout) view.findViewById(R.id.llLeadbg);
                holder.ivPrint = (ImageView) view.findViewById(R.id.ivPrint);
                holder.rlEdit = (RelativeLayout) view.findViewById(R.id.rlEdit);

                holder.modelTitle = (TextView) view.findViewById(R.id.modelTitle);
                holder.chassisTitle = (TextView) view.findViewById(R.id.chassisTitle);

                // The column titles are the same for every row, so they are set once at inflation
                // instead of on each bind.
                holder.modelTitle.setText(mContext.getString(R.string.TEXT_FM_MODEL));
                holder.chassisTitle.setText(mContext.getString(R.string.TEXT_SR_NO));

                view.setTag(holder);
            } else
                holder = (ViewHolder) view.getTag();


            // Any exception while binding is only printed, and the row is returned in whatever
            // partly bound state it reached.
            try {

                holder.tvInvoiceType.setVisibility(View.VISIBLE);
                // This print handler (report code 7) stays in effect for generated rows; the
                // pending branch below replaces it with a direct PDF request using code 6.
                holder.ivPrint.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((FMInvoiceActivity) mContext).showPossiblePrintsDialog("", "", "" , "", "" + arrInvoices.get (position).StockTransferId, "" + arrInvoices.get (position).InvoiceId, 7);
                    }
                });


                // Pending rows hide the edit button and the invoice fields, show the delivery
                // number and date, and hide the invoice-type label that was made visible just
                // above.
                if (mFrom.equalsIgnoreCase("Pending")) {
                    holder.rlEdit.setVisibility(View.GONE);
                    holder.llDeliveryNumber.setVisibility(View.VISIBLE);
                    holder.llDeliveryDate.setVisibility(View.VISIBLE);
                    holder.llInvoiceNumber.setVisibility(View.GONE);
                    holder.llInvoiceDate.setVisibility(View.GONE);
                    holder.tvInvoiceType.setVisibility(View.GONE);
                    holder.llLeadbg.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, FMStockTransferInvoiceGenerationActivity.class);
                            intent.putExtra("object", (Serializable) arrInvoices.get(position));
                            intent.putExtra("from", "Pending");
                            mContext.startActivity(intent);
                        }
                    });


                    // Overrides the earlier ivPrint listener, so pending rows fetch the PDF for
                    // the StockTransferId alone instead of opening the print options dialog.
                    holder.ivPrint.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((FMInvoiceActivity)mContext).getRequiredPDF("" + arrInvoices.get(position).StockTransferId, 6);
                        }
                    });
                } else {
                    holder.rlEdit.setVisibility(View.GONE);
                    holder.llDeliveryNumber.setVisibility(View.GONE);
                    holder.llDeliveryDate.setVisibility(View.GONE);
                    holder.llInvoiceNumber.setVisibility(View.VISIBLE);
                    holder.llInvoiceDate.setVisibility(View.VISIBLE);

                    holder.tvInvoiceType.setText ( "Invoice" );
                    // InvoiceIsPerforma equal to "" or "Y" (any case) counts as proforma, which
                    // reveals the edit button and relabels the row. A null value or any other
                    // string leaves the default "Invoice" label with editing hidden.
                    if (arrInvoices.get(position).InvoiceIsPerforma != null && (arrInvoices.get(position).InvoiceIsPerforma.equalsIgnoreCase("") || arrInvoices.get(position).InvoiceIsPerforma.equalsIgnoreCase("Y"))) {
                        holder.rlEdit.setVisibility(View.VISIBLE);
                        holder.tvInvoiceType.setText ( "Proforma Invoice" );
                    }

                    holder.llLeadbg.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, FMStockTransferInvoiceGenerationActivity.class);
                            intent.putExtra("object", (Serializable) arrInvoices.get(position));
                            intent.putExtra("from", "Generated");
                            mContext.startActivity(intent);
                        }
                    });
                }

                // The last argument is 1000*60*60*24 = 86,400,000, one day in milliseconds; the
                // mipmap is passed as the placeholder drawable.
                UrlImageViewHelper.setUrlDrawable(holder.ivModelImage, arrInvoices.get(position).ModelImage, R.mipmap.ic_pre_loader_machinery, (long) (1000 * 60 * 60 * 24));
                holder.tvSalesmanName.setText(arrInvoices.get(position).ToDealerName);
                holder.tvArea.setText(arrInvoices.get(position).ToDealerLocation);
                holder.tvDealerCode.setText(": " + arrInvoices.get(position).ToDealerCode);
                holder.tvDeliveryNumber.setText(" : " + arrInvoices.get(position).DeliveryNo);

                holder.tvDeliveryDate.setText(": " + CalendarUtils.dateFormat(arrInvoices.get(position).ToDeliveryDate));
                holder.tvTractorModel.setText(arrInvoices.get(position).TractorModel);
                holder.tvChassisNumber.setText(arrInvoices.get(position).TractorChasisNo);

                // InvoiceId, not InvoiceNo, is what the invoice number field shows.
                holder.tvInvoiceNumber.setText(": " + arrInvoices.get(position).InvoiceId);

                // The invoice date text is set when InvoiceDate is non-null and non-empty, and
                // cleared otherwise.
                if (arrInvoices.get(position).InvoiceDate != null && !arrInvoices.get(position).InvoiceDate.equalsIgnoreCase(""))
                    holder.tvInvoiceDate.setText(": " + arrInvoices.get(position).InvoiceDate);
                else
                    holder.tvInvoiceDate.setText("");

                // Attached on every row, but it only matters where rlEdit is visible, which is
                // generated proforma rows. It opens the same screen as a row tap in generated
                // mode.
                holder.rlEdit.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, FMStockTransferInvoiceGenerationActivity.class);
                        intent.putExtra("object", (Serializable) arrInvoices.get(position));
                        intent.putExtra("from", "Generated");
                        mContext.startActivity(intent);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }


        /**
         * Created lazily and reused, so repeated calls return the same InvoiceFilter for this
         * adapter.
         */
        @Override
        public Filter getFilter() {
            if (invoiceFilter == null)
                invoiceFilter = new InvoiceFilter();
            return invoiceFilter;
        }


        /**
         * Caches the row's child views in the row's tag so recycled rows skip findViewById.
         */
        public class ViewHolder {
            ImageView ivModelImage;
            TextView tvSalesmanName, tvArea, tvDealerCode, tvDeliveryNumber, tvDeliveryDate, tvInvoiceType, tvInvoiceNumber, tvTractorModel, tvChassisNumber, tvInvoiceDate;
            LinearLayout llDeliveryNumber, llDeliveryDate, llInvoiceNumber, llInvoiceDate, llLeadbg;
            ImageView ivPrint;
            TextView modelTitle, chassisTitle;
            RelativeLayout rlEdit;
        }

        //Invoice filter
        private class InvoiceFilter extends Filter {

            /**
             * Runs on Filter's background thread and reads only bufferlist, so repeated searches
             * always start from the adapter's full list rather than from an earlier result.
             */
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults filterResults = new FilterResults();
                // A null or empty constraint returns bufferlist itself, which restores every row;
                // clearing the search box relies on this.
                if (constraint != null && constraint.length() > 0) {
                    List<StockTransfersDO> filterList = new ArrayList<StockTransfersDO>();
                    for (int i = 0; i < bufferlist.size(); i++) {
                        StockTransfersDO lpdo = bufferlist.get(i);
                        // A case-insensitive substring match on location, dealer code, tractor
                        // model or dealer name. For example, "mo" keeps a row whose
                        // ToDealerLocation contains "Moga", even if no other field matches.
                        if (lpdo.ToDealerLocation.toLowerCase().contains(constraint.toString().toLowerCase())
                                || lpdo.ToDealerCode.toLowerCase().contains(constraint.toString().toLowerCase())
                                || lpdo.TractorModel.toLowerCase().contains(constraint.toString().toLowerCase())
                                || lpdo.ToDealerName.toLowerCase().contains(constraint.toString().toLowerCase())) {
                            filterList.add(lpdo);
                        }

                    }
                    filterResults.count = filterList.size();
                    filterResults.values = filterList;
                } else {
                    // Hands back the original list object, not a copy.
                    filterResults.count = bufferlist.size();
                    filterResults.values = bufferlist;
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Publishes on the UI thread; replacing arrInvoices changes what getCount and
                // getView see, and the header count follows the filtered size.
                arrInvoices = (ArrayList<StockTransfersDO>) results.values;
                updateCount (arrInvoices.size ());
                notifyDataSetChanged();
            }
        }
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgFilter:
                // A new popup is built on every tap and kept in popupWindowFilter so dismissPopup
                // can close it later.
                popupWindowFilter = popupWindowBrands();
                popupWindowFilter.showAsDropDown(imgFilter, 0, 0);
                break;

            case R.id.imgCross:
                // Clearing the text fires the search watcher with an empty string, which resets
                // the current adapter to its full list and count.
                clearText();
                break;
        }
    }


    ////Filters
    List<ItemDO> arrSearchList;

    /**
     * Stays null until the filter icon is first tapped; dismissPopup checks for this.
     */
    private PopupWindow popupWindowFilter;

    /**
     * Builds a focusable dropdown listing arrSearchList through FilterAdapter; the caller is
     * responsible for showing it.
     */
    public PopupWindow popupWindowBrands() {

        // initialize a pop up window type
        PopupWindow popupWindow = new PopupWindow(getActivity());

        // the drop down list is a list view
        ListView listViewSort = new ListView(getActivity());

        // The list carries the visible dialog background, because the popup's own background is
        // set to a fully transparent ColorDrawable below.
        listViewSort.setBackground(getResources().getDrawable(R.drawable.dialog_background));
        listViewSort.setDividerHeight(0);

        // set our adapter and pass our pop up window contents
        listViewSort.setAdapter(new FilterAdapter(getActivity(), arrSearchList, "loya"));

        popupWindow.setFocusable(true);
        // 140 dp converted with the density, for example 280 pixels at a density of 2.0.
        popupWindow.setWidth((int) (pixel * 140));
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // set the list view as pop up window content
        popupWindow.setContentView(listViewSort);
        return popupWindow;

    }

    /**
     * Clearing goes through the Editable so the TextWatcher sees the change and refilters.
     */
    private void clearText() {
        edtSearch.getText().clear();
    }

    /**
     * Rebuilds the popup options from R.array.arrInvoiceSearchFilter, marking only the option at
     * selectedPos as selected; an out-of-range position leaves none selected.
     */
    private void loadFilterList(int selectedPos) {
        arrSearchList = new ArrayList<>();
        String[] arrFilter = getResources().getStringArray(R.array.arrInvoiceSearchFilter);
        for (int itr = 0; itr < arrFilter.length; itr++) {
            ItemDO filterBO = new ItemDO();
            // ItemID is 1-based while list positions and selectedPos are 0-based.
            filterBO.ItemID = itr + 1;
            filterBO.ItemName = arrFilter[itr];
            if (selectedPos == itr)
                filterBO.isSelect = true;
            else
                filterBO.isSelect = false;
            arrSearchList.add(filterBO);
        }
    }

    /**
     * Public entry point for choosing a popup option: the list is switched first, then the popup
     * is closed if it is open.
     */
    public void dismissPopup(int selectedIndex) {
        loadFilteredData(selectedIndex);
        // Guards against a call before the popup was ever created.
        if (popupWindowFilter != null) {
            if (popupWindowFilter.isShowing()) {
                popupWindowFilter.dismiss();
            }
        }

    }

    /**
     * Index 0 shows pending and 1 shows generated; any other value leaves the list unchanged.
     */
    private void loadFilteredData(int selectedIndex) {
        switch (selectedIndex) {
            case 0:
                getPendingInvoices();
                break;

            case 1:
                getGeneratedInvoices();
                break;
        }
    }

    /**
     * Shows the generated group with a fresh adapter, or clears the list and shows the no-data
     * text when the group is empty.
     */
    private void getGeneratedInvoices() {
        if (arrGenStockTransfersDOs.size() > 0) {
            lvVehiclesList.setVisibility(View.VISIBLE);
            tvNodata.setVisibility(View.GONE);
            mFrom = Extras.Generated.name();
            lvVehiclesList.setAdapter(new InvoiceStockTransferAdapter(getActivity(), arrGenStockTransfersDOs, mFrom));
            // With search text present, clearing it makes the watcher run an empty filter on the
            // new adapter, whose publishResults sets the count. Otherwise the count is set
            // directly, so it is updated only once either way.
            if (!TextUtils.isEmpty(edtSearch.getText().toString().trim()))
                clearText();
            else
                updateCount(arrGenStockTransfersDOs.size());
        } else {
            // Detaching the adapter keeps stale rows from the other group out of view and makes
            // the search watcher skip filtering.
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
     * Mirrors getGeneratedInvoices for the pending group, passing Pending mode so rows open the
     * generation screen.
     */
    private void getPendingInvoices() {
        if (arrPendingStockTransfersDOs.size() > 0) {
            lvVehiclesList.setVisibility(View.VISIBLE);
            tvNodata.setVisibility(View.GONE);
            mFrom = Extras.Pending.name();
            lvVehiclesList.setAdapter(new InvoiceStockTransferAdapter(getActivity(), arrPendingStockTransfersDOs, mFrom));
            if (!TextUtils.isEmpty(edtSearch.getText().toString().trim()))
                clearText();
            else
                updateCount(arrPendingStockTransfersDOs.size());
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
     * Returns the index of the first option marked selected, or 0 when none is, so the pending
     * label is the default.
     */
    public int getFilterSelection() {
        int index = 0;
        for (int i = 0; i < arrSearchList.size(); i++) {
            if (arrSearchList.get(i).isSelect)
                return i;
        }
        return index;
    }

    /**
     * Maps the selected option to its header label; any index other than 0 or 1 keeps the pending
     * label.
     */
    public String getFilterSelectionName() {
        String name = getResources().getString(R.string.PENDING);
        switch (getFilterSelection()) {
            case 0:
                name = getResources().getString(R.string.PENDING);
                break;
            case 1:
                name = getResources().getString(R.string.text_generated);
                break;
        }
        return name;
    }

    /**
     * Makes the header visible, which starts hidden in onCreateView, and fills the
     * COUNT_TYPE_INVOICES format with the count and the selected option's name.
     */
    private void updateCount(int count) {
        txtStatusHeader.setVisibility(View.VISIBLE);
        txtStatusHeader.setText(getActivity().getString(R.string.COUNT_TYPE_INVOICES, count, getFilterSelectionName()));
    }

}
