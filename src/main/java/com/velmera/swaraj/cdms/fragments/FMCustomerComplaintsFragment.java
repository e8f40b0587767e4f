/*
 * Shows the host FMCustomerComplaintActivity's complaint list in a RecyclerView, with red, yellow,
 * green and total counters above it. The three colour counts come from fragment arguments, while
 * the total is the list size. Both the search box and the status popup drive the
 * CustomerComplaintAdapter's filter: search passes the typed text, and the popup passes the chosen
 * status name, or empty text for "All". The popup is a ListView in a PopupWindow backed by the
 * inner CustomSpinnerAdapter, whose row clicks mark one ItemDO as selected, store its name in
 * filterBy, filter the list and dismiss the popup. onFilterChange switches between the list and
 * the no-data text from a count.
 */
package com.velmera.swaraj.cdms.fragments;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.FMCustomerComplaintActivity;
import com.velmera.swaraj.cdms.adapters.CustomerComplaintAdapter;
import com.velmera.swaraj.cdms.base.BaseFragment;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.objects.CustomerComplaintModel;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.viewcomponents.VerticalSpaceItemDecoration;

import java.util.ArrayList;

/**
 * Fragment to show the complaints list. Complaints can be filtered by red, yellow and green status.
 */
public class FMCustomerComplaintsFragment extends BaseFragment implements TextWatcher {
    private View view;
    private RecyclerView rvComplaints;
    private TextView tvGreen, tvYellow, tvRed, tvTotal, tvNodata;
    private LinearLayoutManager linearLayoutManager;
    private CustomerComplaintAdapter complaintAdapter;
    private ArrayList<CustomerComplaintModel> arrComplaints;
    private PopupWindow popupWindowFilter;
    private ImageView ivFilter, ivCross;
    /**
     * Screen density factor, used to turn the popup's 140 dp width into pixels, e.g. density 2.0
     * gives 280 px.
     */
    public float pixel = 0;
    public EditText etSearch;
    // Show Number of complaints based on color codes
    private int greenCount = 0, yellowCount = 0, redCount = 0;
    private int tabPosition = 0;
    private ArrayList<ItemDO> arrSearchList;
    /**
     * Name of the status chosen in the popup. "All", and the initial empty value, both become an
     * empty filter string in sortByStatus.
     */
    private String filterBy = "";
    private CardView cardView;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_customer_complaint, null);
        initViews();
        return view;
    }

    /**
     * Initializing views.
     */
    private void initViews() {
        arrComplaints = new ArrayList<>();
        // Without arguments the three colour counts stay 0.
        if (getArguments() != null) {
            greenCount = getArguments().getInt(Extras.GREEN_COUNT.name());
            yellowCount = getArguments().getInt(Extras.YELLOW_COUNT.name());
            redCount = getArguments().getInt(Extras.RED_COUNT.name());
            tabPosition = getArguments().getInt(Extras.SELECTED_ITEM_POSITION.name());
        }
        rvComplaints = (RecyclerView) view.findViewById(R.id.rvComplaints);
        cardView = (CardView) view.findViewById(R.id.cardView);
        tvGreen = (TextView) view.findViewById(R.id.tvGreen);
        tvYellow = (TextView) view.findViewById(R.id.tvYellow);
        tvRed = (TextView) view.findViewById(R.id.tvRed);
        tvTotal = (TextView) view.findViewById(R.id.tvTotal);
        etSearch = (EditText) view.findViewById(R.id.etSearch);
        tvNodata = (TextView) view.findViewById(R.id.tvNodata);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        rvComplaints.setLayoutManager(linearLayoutManager);
        rvComplaints.setItemAnimator(new DefaultItemAnimator());
        rvComplaints.addItemDecoration(new VerticalSpaceItemDecoration(20));
        pixel = getResources().getDisplayMetrics().density;

        ivFilter = (ImageView) view.findViewById(R.id.ivFilter);
        ivCross = (ImageView) view.findViewById(R.id.ivCross);
        // Clicks on both icons go to this fragment's onClick override, which first lets
        // BaseFragment handle the click.
        ivCross.setOnClickListener(this);

        ivFilter.setOnClickListener(this);
        etSearch.addTextChangedListener(this);

        // Must run before the filter popup is first opened, because the popup adapter reads
        // arrSearchList.
        loadData();
        // Passes 0 as the adapter's position argument on first load.
        setAdapter(0);

    }

    /**
     * Handles clicks on the filter icon and the clear-search icon.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivFilter:
                // A new popup is built on each tap and kept in popupWindowFilter so a row click
                // can dismiss it. The checked status carries over between popups because
                // arrSearchList is reused.
                popupWindowFilter = popupWindowBrands();
                popupWindowFilter.showAsDropDown(ivFilter, 0, 0);
                break;
            case R.id.ivCross:
                // The emptied text reaches onTextChanged, but it is only filtered if the search
                // box has focus.
                etSearch.getText().clear();
                break;
        }
    }

    /**
     * Method to set Adapter and handle complaints data
     */
    public void setAdapter(int position) {
        // The list is fetched from the host activity on each call. It must be non-null here,
        // because its size is read before the null check below.
        arrComplaints = ((FMCustomerComplaintActivity) getActivity()).getArrComplaints();
        tvGreen.setText(String.valueOf(greenCount));
        tvYellow.setText(String.valueOf(yellowCount));
        tvRed.setText(String.valueOf(redCount));
        tvTotal.setText(String.valueOf(arrComplaints.size()));
        if (arrComplaints != null && arrComplaints.size() > 0) {
            rvComplaints.setVisibility(View.VISIBLE);
            tvNodata.setVisibility(View.GONE);
            // A new adapter is created on each call, so any filter applied to the previous adapter
            // does not carry over.
            complaintAdapter = new CustomerComplaintAdapter(getActivity(), arrComplaints, position, true);
            rvComplaints.setAdapter(complaintAdapter);
        } else {
            rvComplaints.setVisibility(View.GONE);
            tvNodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the list or the no-data text depending on the filtered count.
     */
    public void onFilterChange(int jobcount) {
        // A count of 0 hides the list and shows the no-data text; any positive count shows the
        // list.
        if (jobcount > 0) {
            rvComplaints.setVisibility(View.VISIBLE);
            tvNodata.setVisibility(View.GONE);
        } else {
            tvNodata.setVisibility(View.VISIBLE);
            rvComplaints.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text changes made while the box lacks focus, such as a programmatic clear, do not filter
        // the list.
        if (etSearch.hasFocus()) {
            search(s, false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public void search(CharSequence s, boolean isFilter) {
        if (complaintAdapter != null) {
            // Filtering is skipped until setAdapter has created an adapter, which happens only
            // when the list is non-empty.
            complaintAdapter.getFilter().filter(s.toString());
        }
    }

    /**
     * Method to build the status filter popup
     *
     * @return PopupWindow
     */
    public PopupWindow popupWindowBrands() {
        PopupWindow popupWindow = new PopupWindow(getActivity());
        ListView listViewSort = new ListView(getActivity());
        // The ListView carries its own dialog background. The popup's background below is
        // transparent so only this one shows.
        listViewSort.setBackground(getResources().getDrawable(R.drawable.dialog_background));
        listViewSort.setDividerHeight(0);
        listViewSort.setAdapter(new CustomSpinnerAdapter(getActivity(), arrSearchList, "loya"));
        // A focusable popup takes key input while shown, and with a background drawable set, a
        // touch outside it dismisses it.
        popupWindow.setFocusable(true);
        // The dp width is scaled by density and truncated to whole pixels by the int cast.
        popupWindow.setWidth((int) (140 * pixel));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popupWindow.setContentView(listViewSort);
        return popupWindow;
    }

    /**
     * Method to load data in the list
     */
    private void loadData() {

        // Added static data to the list to show in spinner
        arrSearchList = new ArrayList<>();

        // Fixed filter choices with IDs 0 to 3. "All" starts checked, and each ItemName is the
        // text sortByStatus sends to the filter.
        ItemDO object = new ItemDO();
        object.ItemID = 0;
        object.ItemName = "All";
        object.isSelect = true;
        arrSearchList.add(object);

        ItemDO object2 = new ItemDO();
        object2.ItemID = 1;
        object2.ItemName = "Red";
        object2.isSelect = false;
        arrSearchList.add(object2);

        ItemDO object3 = new ItemDO();
        object3.ItemID = 2;
        object3.ItemName = "Yellow";
        object3.isSelect = false;
        arrSearchList.add(object3);

        ItemDO object4 = new ItemDO();
        object4.ItemID = 3;
        object4.ItemName = "Green";
        object4.isSelect = false;
        arrSearchList.add(object4);
    }

    /**
     * Method to filter the complaints by the selected status
     */
    private void sortByStatus() {
        // Does nothing until an adapter exists, e.g. when the complaint list was empty.
        if (complaintAdapter != null) {
            String txtSearch = "";
            // Example: filterBy "Red" filters with "Red", while "All" filters with empty text.
            if (filterBy.equalsIgnoreCase("All")) {
                txtSearch = "";
            } else {
                txtSearch = filterBy;
            }
            complaintAdapter.getFilter().filter(txtSearch);
        }
    }

    /**
     * Adapter for the status filter popup
     */
    public class CustomSpinnerAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private ArrayList<ItemDO> search_list;
        /**
         * One holder field shared by all rows; it is only meaningful inside the current getView
         * call.
         */
        private ViewHolder holder;
        private String flag;

        public CustomSpinnerAdapter(Context context, ArrayList<ItemDO> search_list, String flag) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.search_list = search_list;
            this.flag = flag;
        }

        @Override
        public int getCount() {
            return search_list.size();
        }

        @Override
        public Object getItem(int location) {
            return search_list.get(location);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder {
            TextView filterName;
            ImageView ivSelect;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Standard row recycling: a row is inflated once and its ViewHolder is stored in the
            // tag, so later reuse skips the findViewById lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_spinner, parent, false);
                holder = new ViewHolder();
                holder.filterName = (TextView) convertView.findViewById(R.id.tv_brandname);
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                holder.ivSelect.setVisibility(View.VISIBLE);

                holder.filterName.setText(search_list.get(position).ItemName);
                // Each row is reset to the unchecked image first, because a recycled row may still
                // show the previous row's check mark.
                holder.ivSelect.setImageDrawable(getResources().getDrawable(R.mipmap.uncheck));
                if (search_list.get(position).isSelect) {
                    holder.ivSelect.setImageDrawable(getResources().getDrawable(R.mipmap.check));
                }

                // The listener is set again on every bind so it captures the row's current
                // position.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // To get selected item and assign it to a string
                        for (int i = 0; i < search_list.size(); i++) {
                            if (i == position) {
                                search_list.get(i).isSelect = true;

                                filterBy = search_list.get(position).ItemName;
                                sortByStatus();
                            } else {
                                search_list.get(i).isSelect = false;
                            }
                        }
                        // Closes the popup that was showing. The new selection stays in
                        // arrSearchList for the next time the popup is opened.
                        if (popupWindowFilter != null && popupWindowFilter.isShowing()) {
                            popupWindowFilter.dismiss();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }
}
