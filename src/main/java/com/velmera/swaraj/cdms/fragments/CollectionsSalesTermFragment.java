/*
 * Shows collection leads for the date range chosen in the hosting CollectionsActivity, with a text
 * search and a three-option filter popup. The "from" argument (mFrom) picks the family of queries:
 * 1 for tractors without invoice, 2 for those with invoice. loadListingData runs the matching
 * SalesManagerDA query, builds a CollectionSalesAdapter over the result and updates the count
 * header. The search box filters that adapter, and the filter popup's inner CustomSpinnerAdapter
 * shares arrSearchList with the fragment, so its selection state survives each rebuild of the
 * popup. A row click reloads the data with the chosen filter type.
 */
package com.velmera.swaraj.cdms.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.CollectionsActivity;
import com.velmera.swaraj.cdms.adapters.CollectionSalesAdapter;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;

import java.util.ArrayList;

public class CollectionsSalesTermFragment extends Fragment implements View.OnClickListener {

    private ListView lvVehiclesList;
    private TextView tvNodata;
    private ImageView ivCross,ivFilter;
    private LinearLayout llSearch;
    private EditText etSearch;
    /**
     * Selects the query family: 1 loads without-invoice lists into arrInvoices, 2 loads
     * with-invoice lists into arrInvInvoices, and any other value loads nothing.
     */
    public int mFrom = 0;
    /**
     * Stays null until a load returns rows; the search TextWatcher checks for null before
     * filtering.
     */
    CollectionSalesAdapter collectionSalesAdapter;
    private PopupWindow popupWindowFilter;
    private ArrayList<LeadsDO> arrSearchFollowUps = new ArrayList<>();
    private float pixel = 0;
    /**
     * Holds the filter rows; the popup adapter mutates isSelect on these same ItemDO objects, so
     * the checked row persists across popups.
     */
    private ArrayList<ItemDO> arrSearchList = new ArrayList<>();
    private ArrayList<LeadsDO> arrInvoices;
    private ArrayList<LeadsDO> arrInvInvoices;
    private CollectionSalesAdapter adapter;

    TextView txtStatusHeader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.manager_collections_salesterm, container, false);
        lvVehiclesList = rootView.findViewById(R.id.lvVehiclesList);
        tvNodata = rootView.findViewById(R.id.tvNodata);
        txtStatusHeader = rootView.findViewById(R.id.txtStatusHeader);
        etSearch = rootView.findViewById(R.id.etSearch);
        ivCross = rootView.findViewById(R.id.ivCross);
        llSearch = rootView.findViewById(R.id.llSearch);
        llSearch.setVisibility(View.VISIBLE);
        ivFilter = rootView.findViewById(R.id.ivFilter);
        ivFilter.setVisibility(View.VISIBLE);
        // Screen density, used to turn the popup's 150 dp width into pixels.
        pixel = getResources().getDisplayMetrics().density;
        try {
            // If there are no arguments the exception is caught and mFrom stays 0, so
            // loadListingData matches neither branch and the list stays as inflated.
            mFrom = getArguments().getInt("from");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs before the TextWatcher is attached, so this clear does not trigger a filter call.
        clearText();
        ivCross.setOnClickListener(this);
        /**Get data*/
        loadListingData(3);
        // Builds the filter rows with "Both" preselected, matching the initial load of filter type
        // 3 just above.
        loadFilterOptions();

        // Each keystroke filters whichever adapter the last load created; before any data arrives,
        // typing does nothing.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //do the task of needed for your filter
                if (collectionSalesAdapter != null)
                    collectionSalesAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ivFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The popup is rebuilt on every click and kept in the field so a row click can
                // dismiss it.
                popupWindowFilter = popupWindowBrands();
                popupWindowFilter.showAsDropDown(ivFilter, 0, 0);

            }
        });


        return rootView;
    }



    /**
     * filerType 1 is advance-delivered, 2 retailed, 3 all leads; the date range is read from the
     * host activity's tvFromDate and tvToDate and converted with
     * CalendarUtils.getFormatedDatefromDate, so the host must be a CollectionsActivity or the cast
     * fails. The spawned thread only posts a Runnable to the UI thread, so the query and the view
     * updates both run there.
     */
    private void loadListingData(final int filerType) {

      new Thread(new Runnable() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (mFrom == 1) {
                            switch (filerType) {
                                case 1:
                                    /**Delivered Tractors without Invoice*/
                                    arrInvoices = new SalesManagerDA().getAdvanceDeliveredTractorsWithoutInvoice(CalendarUtils.getFormatedDatefromDate(((CollectionsActivity)getActivity()).tvFromDate.getText().toString()),CalendarUtils.getFormatedDatefromDate(((CollectionsActivity)getActivity()).tvToDate.getText().toString()));
                                    break;
                                case 2:
                                    /***Retailed Tractors without Invoice*/
                                    arrInvoices = new SalesManagerDA().getRetailedTractorsWithoutInvoice(CalendarUtils.getFormatedDatefromDate(((CollectionsActivity)getActivity()).tvFromDate.getText().toString()),CalendarUtils.getFormatedDatefromDate(((CollectionsActivity)getActivity()).tvToDate.getText().toString()));
                                    break;

                                case 3:
                                    /***All sales term leads*/
                                    arrInvoices = new SalesManagerDA().getCollectionAllMySalesTermLeadsWithDaate(CalendarUtils.getFormatedDatefromDate(((CollectionsActivity)getActivity()).tvFromDate.getText().toString()),CalendarUtils.getFormatedDatefromDate(((CollectionsActivity)getActivity()).tvToDate.getText().toString()));
                                    break;
                            }
                            // A null or empty result hides the list and header and shows the
                            // no-data text; otherwise a new adapter replaces the old one and the
                            // header shows the row count.
                            if (arrInvoices != null && arrInvoices.size() > 0) {
                                lvVehiclesList.setVisibility(View.VISIBLE);
                                tvNodata.setVisibility(View.GONE);
                                txtStatusHeader.setVisibility(View.VISIBLE);
                                collectionSalesAdapter = new CollectionSalesAdapter(getActivity(), arrInvoices, mFrom);
                                lvVehiclesList.setAdapter(collectionSalesAdapter);
                                updateCount(arrInvoices.size());
                            } else {
                                lvVehiclesList.setVisibility(View.GONE);
                                txtStatusHeader.setVisibility(View.GONE);
                                tvNodata.setVisibility(View.VISIBLE);
                                tvNodata.setText(getResources().getString(R.string.text_no_data));
                            }
                        } else if (mFrom == 2) {
                            switch (filerType) {
                                case 1:
                                    /**Delivered Tractors with Invoice*/
                                    arrInvInvoices = new SalesManagerDA().getAdvanceDeliveredTractorsWithInvoice(CalendarUtils.getFormatedDatefromDate(((CollectionsActivity)getActivity()).tvFromDate.getText().toString()),CalendarUtils.getFormatedDatefromDate(((CollectionsActivity)getActivity()).tvToDate.getText().toString()));
                                    break;

                                case 2:
                                    /***Retailed Tractors with Invoice*/
                                    arrInvInvoices = new SalesManagerDA().getRetailedTractorsWithInvoice(CalendarUtils.getFormatedDatefromDate(((CollectionsActivity)getActivity()).tvFromDate.getText().toString()),CalendarUtils.getFormatedDatefromDate(((CollectionsActivity)getActivity()).tvToDate.getText().toString()));
                                    break;


                                case 3:
                                    /***Invoice generated leads*/
                                    arrInvInvoices = new SalesManagerDA().getInvoiceGeneratedLeadsWithDates(CalendarUtils.getFormatedDatefromDate(((CollectionsActivity)getActivity()).tvFromDate.getText().toString()),CalendarUtils.getFormatedDatefromDate(((CollectionsActivity)getActivity()).tvToDate.getText().toString()));
                                    break;
                            }
                            // Same display rules as the without-invoice branch, applied to the
                            // with-invoice list.
                            if (arrInvInvoices != null && arrInvInvoices.size() > 0) {
                                lvVehiclesList.setVisibility(View.VISIBLE);
                                txtStatusHeader.setVisibility(View.VISIBLE);
                                tvNodata.setVisibility(View.GONE);
                                collectionSalesAdapter = new CollectionSalesAdapter(getActivity(), arrInvInvoices, mFrom);
                                lvVehiclesList.setAdapter(collectionSalesAdapter);
                                updateCount(arrInvInvoices.size());
                            } else {
                                lvVehiclesList.setVisibility(View.GONE);
                                txtStatusHeader.setVisibility(View.GONE);
                                tvNodata.setVisibility(View.VISIBLE);
                                tvNodata.setText(getResources().getString(R.string.text_no_data));
                            }
                        }

                    }
                });
            }
        }).start();
    }


    /**
     * The list uses the shared arrSearchList, so its checks reflect the last selection. Width
     * example: at density 2.0, 150 dp becomes 300 px; the height wraps the three rows. The
     * transparent popup background leaves only the list's dialog_background visible.
     */
    public PopupWindow popupWindowBrands() {
        // initialize a pop up window type
        PopupWindow popupWindow = new PopupWindow(getActivity());

        // the drop down list is a list view
        ListView listView = new ListView(getActivity());
        listView.setBackground(getResources().getDrawable(R.drawable.dialog_background));

        // set our adapter and pass our pop up window contents
        CustomSpinnerAdapter arrayAdapter = new CustomSpinnerAdapter(getActivity(), arrSearchList, "loya");
        listView.setDividerHeight(0);
        listView.setAdapter(arrayAdapter);

        // some other visual settings for popup window
        popupWindow.setFocusable(true);
        popupWindow.setWidth((int) (150 * pixel));
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setContentView(listView);
        return popupWindow;
    }

    /**
     * Item IDs 1 to 3 equal row position plus one, the same mapping the row click uses to choose
     * the filter type passed to loadListingData.
     */
    private void loadFilterOptions() {
        arrSearchList = new ArrayList<>();
        ItemDO itemDO = new ItemDO();
        itemDO.ItemID = 1;
        itemDO.ItemName = "In Advance";
        itemDO.isSelect = false;
        arrSearchList.add(itemDO);
        ItemDO itemDO1 = new ItemDO();
        itemDO1.ItemID = 2;
        itemDO1.ItemName = "Retailed";
        itemDO1.isSelect = false;
        arrSearchList.add(itemDO1);
        ItemDO itemDO2 = new ItemDO();
        itemDO2.ItemID = 3;
        itemDO2.ItemName = "Both";
        itemDO2.isSelect = true;
        arrSearchList.add(itemDO2);
    }


    /**
     * Function to clear the search text
     */
    public void clearText() {
        // The null check allows calls before onCreateView has bound the field; once the watcher is
        // attached, clearing filters the adapter with an empty string.
        if (etSearch != null) {
            etSearch.getText().clear();
            etSearch.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the clear icon is registered with this listener.
        switch (v.getId()) {
            case R.id.ivCross:
                clearText();
                break;

        }
    }

    /**
     * Forwards to updateCount so code outside the fragment can set the header count.
     */
    public void onFilterChange(int count) {
        updateCount(count);
    }




    /**
     * An inner, non-static class, so row clicks can call loadListingData and dismiss
     * popupWindowFilter on the enclosing fragment.
     */
    public class CustomSpinnerAdapter extends BaseAdapter {

        private ArrayList<ItemDO> brands_list;
        private LayoutInflater inflater;
        private Context context;
        private String flag;

        /**
         * constructor
         *
         * @param context
         * @param listArray
         */
        public CustomSpinnerAdapter(Context context,
                                    ArrayList<ItemDO> listArray, String flag) {
            this.context = context;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The list is shared with the fragment, so selection changes made here are seen by
            // later popups.
            this.brands_list = listArray;
            this.flag = flag;
        }

        public int getCount() {
            return brands_list.size();
        }

        public Object getItem(int position) {
            return brands_list.get(position);
        }

        public long getItemId(int position) {
            // Rows have no stable IDs; the position serves as the ID.
            return position;
        }

        ViewHolder holder;

        /**
         * Reuses convertView through the ViewHolder tag, so bound views are looked up only when a
         * row is first inflated.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            View vi = convertView;
            if (convertView == null) {

                vi = inflater.inflate(R.layout.listitem_spinner, parent, false);
                holder = new ViewHolder();
                holder.brandname = (TextView) vi.findViewById(R.id.tv_brandname);
                holder.ivSelect = vi.findViewById(R.id.ivSelect);
                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }

            // Any exception while binding is only logged, and the row is still returned.
            try {
                holder.ivSelect.setVisibility(View.VISIBLE);

                    holder.brandname.setText(brands_list.get(position).ItemName);
                    // Resets to unchecked first because a recycled row may still show a check from
                    // another position.
                    holder.ivSelect.setImageDrawable(getResources().getDrawable(R.mipmap.uncheck));
                    if (brands_list.get(position).isSelect)
                        holder.ivSelect.setImageDrawable(getResources().getDrawable(R.mipmap.check));
/**Row Click*/
                    vi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Keeps exactly one row selected: clicking position 1 sets "Retailed"
                            // true and the other two false.
                            for (int i = 0; i < brands_list.size(); i++) {
                                if (i == position) {
                                    brands_list.get(i).isSelect = true;
                                } else {
                                    brands_list.get(i).isSelect = false;
                                }

                            }
                            // Redraws the rows so the check icons follow the new selection.
                            notifyDataSetChanged();

                            // Maps row position to filter type: position 0 loads type 1 (In
                            // Advance), 1 loads type 2 (Retailed), 2 loads type 3 (Both).
                            switch (position) {
                                case 0:
                                    loadListingData(1);
                                    break;
                                case 1:
                                    loadListingData(2);
                                    break;

                                case 2:
                                    loadListingData(3);
                                    break;
                            }
                            // Closes the popup after the reload has been started.
                            if (popupWindowFilter != null && popupWindowFilter.isShowing())
                                popupWindowFilter.dismiss();

                        }
                    });



            } catch (Exception e) {
                e.printStackTrace();
            }
            return vi;
        }

        public class ViewHolder {
            TextView brandname;
            ImageView ivSelect;
        }

    }
    /**
     * The null check allows calls before the view exists. With mFrom 1 the header uses
     * COUNT_DELIVERY; any other value uses COUNT_INVOICES. For example, 5 rows with mFrom 2
     * formats COUNT_INVOICES with 5.
     */
    private void updateCount(int count) {
        if (txtStatusHeader != null) {
            /**To update count Changes*/
            txtStatusHeader.setText(mFrom == 1 ? getResources().getString(R.string.COUNT_DELIVERY, count) : getResources().getString(R.string.COUNT_INVOICES, count));
        }
    }
}
