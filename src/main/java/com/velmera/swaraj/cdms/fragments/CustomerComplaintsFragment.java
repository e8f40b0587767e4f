/*
 * Shows a list of customer complaints taken from the host CustomerComplaintActivity, with green,
 * yellow and red counts read from the fragment arguments and a total taken from the list size.
 * Typing in the search field and picking a status in the popup both hand a string to the complaint
 * adapter's filter, so the two share one filtering path. The popup's options live in
 * arrSearchList, which loadData builds once. Every popup that is opened reuses that list, so the
 * chosen option stays marked between openings. initViews runs loadData before the filter icon can
 * be used.
 */
package com.velmera.swaraj.cdms.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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
import com.velmera.swaraj.cdms.activities.CustomerComplaintActivity;
import com.velmera.swaraj.cdms.adapters.CustomerComplaintAdapter;
import com.velmera.swaraj.cdms.base.BaseFragment;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.objects.CustomerComplaintModel;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.viewcomponents.VerticalSpaceItemDecoration;

import java.util.ArrayList;

public class CustomerComplaintsFragment extends BaseFragment implements TextWatcher {

    private View view;
    private RecyclerView rvComplaints;
    private CardView cardView;
    private ArrayList<CustomerComplaintModel> arrComplaints;
    private TextView tvGreen, tvYellow, tvRed, tvTotal, tvNodata;
    private LinearLayoutManager linearLayoutManager;
    private CustomerComplaintAdapter complaintAdapter;
    /**
     * Display density in pixels per dp, used to turn the popup width from dp into pixels.
     */
    public float pixel = 0;
    private int greenCount = 0;
    private int yellowCount = 0;
    private int redCount = 0;
    private int tabPosition = 0;
    public EditText etSearch;
    private ImageView ivCross;
    private ImageView ivFilter;
    /**
     * Holds the popup currently shown, so that an option's click handler can dismiss it after a
     * pick.
     */
    private PopupWindow popupWindowFilter;
    /**
     * Status options shared by every popup adapter; their isSelect flags are changed in place and
     * persist across popups.
     */
    private ArrayList<ItemDO> arrSearchList;
    /**
     * Name of the last picked status option; it stays empty until the user picks one.
     */
    private String filterBy = "";

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_customer_complaint, null);
        initViews();
        return view;
    }

    private void initViews() {
        arrComplaints = new ArrayList<>();
        // Without arguments, the three counts and tabPosition stay 0; getInt also returns 0 for
        // any key that is absent.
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

        ivFilter = view.findViewById(R.id.ivFilter);
        ivCross = view.findViewById(R.id.ivCross);
        // Both icons are handled in this fragment's onClick, while edits to the search field
        // arrive through the TextWatcher callbacks below.
        ivCross.setOnClickListener(this);
        ivFilter.setOnClickListener(this);
        etSearch.addTextChangedListener(this);

        // loadData runs first so the option list exists before the filter icon can open a popup;
        // setAdapter(0) then shows the complaints with position 0.
        loadData();
        setAdapter(0);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.ivCross) {
            // Clearing the text fires onTextChanged, which re-filters with an empty string only if
            // the search field has focus at that moment.
            etSearch.getText().clear();
        } else if (id == R.id.ivFilter) {
            // A fresh popup and adapter are built on every click, but both read the same
            // arrSearchList, so the previous choice is still checked.
            popupWindowFilter = popupWindowBrands();
            popupWindowFilter.showAsDropDown(ivFilter, 0, 0);
        }
    }


    public void setAdapter(int position) {
        // The complaint list is owned by the activity, so the host must be a
        // CustomerComplaintActivity or this cast throws ClassCastException.
        arrComplaints = ((CustomerComplaintActivity) getActivity()).getArrComplaints();
        tvGreen.setText(String.valueOf(greenCount));
        tvYellow.setText(String.valueOf(yellowCount));
        tvRed.setText(String.valueOf(redCount));
        // The total is the list size, not the sum of the three counts from the arguments, so the
        // figures can disagree.
        tvTotal.setText(String.valueOf(arrComplaints.size()));
        if (arrComplaints != null && arrComplaints.size() > 0) {
            rvComplaints.setVisibility(View.VISIBLE);
            tvNodata.setVisibility(View.GONE);
            // Each call creates a new adapter, so any filter applied to the previous adapter is
            // not carried over; position is passed through unchanged.
            complaintAdapter = new CustomerComplaintAdapter(getActivity(), arrComplaints, position, false);
            rvComplaints.setAdapter(complaintAdapter);
        } else {
            rvComplaints.setVisibility(View.GONE);
            tvNodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches between the list and the no-data message by the given count; for example, 0 hides
     * the list and shows tvNodata.
     */
    public void onFilterChange(int count) {
        if (count > 0) {
            rvComplaints.setVisibility(View.VISIBLE);
            tvNodata.setVisibility(View.GONE);
        } else {
            tvNodata.setVisibility(View.VISIBLE);
            rvComplaints.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only edits made while the field has focus trigger filtering, so text changed
        // programmatically without focus leaves the list as it is.
        if (etSearch.hasFocus()) {
            search(s, false);
        }
    }

    public void search(CharSequence search_text, boolean flag) {
        // If no adapter exists yet, for example because the first setAdapter call found no
        // complaints, the search is ignored.
        if(complaintAdapter != null)
        complaintAdapter.getFilter().filter(search_text.toString());
    }


    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Popup with the status filter options.
     */
    public PopupWindow popupWindowBrands() {

        // initialize a pop up window type
        PopupWindow popupWindow = new PopupWindow(getActivity());

        ListView listviewPayMode = new ListView(getActivity());
        listviewPayMode.setBackground(getResources().getDrawable(R.drawable.dialog_background));
        listviewPayMode.setDividerHeight(0);

        // set our adapter and pass our pop up window contents
        listviewPayMode.setAdapter(new CustomSpinnerAdapter(getActivity(), arrSearchList, "loya"));

        // some other visual settings for popup window
        popupWindow.setFocusable(true);
        // Converts a 140 dp width to pixels; for example, density 2.0 gives 280 px.
        popupWindow.setWidth((int) (pixel * 140));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setContentView(listviewPayMode);

        return popupWindow;
    }


    /**
     * Custom adapter for status spinner.
     */
    public class CustomSpinnerAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private ViewHolder holder;
        private ArrayList<ItemDO> search_list;
        private String flag;

        public CustomSpinnerAdapter(Context context, ArrayList<ItemDO> search_list, String flag) {
            this.context = context;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.search_list = search_list;
            this.flag = flag;
        }

        @Override
        public int getCount() {
            return search_list.size();
        }

        @Override
        public Object getItem(int i) {
            return search_list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(final int position, View view, ViewGroup viewgroup) {
            // Only new rows are inflated and given a holder, while recycled rows get their holder
            // back from the view tag.
            if (view == null) {
                view = inflater.inflate(R.layout.listitem_spinner, viewgroup, false);
                holder = new ViewHolder();
                holder.filterName = view.findViewById(R.id.tv_brandname);
                holder.ivSelect = view.findViewById(R.id.ivSelect);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            try {

                holder.ivSelect.setVisibility(View.VISIBLE);
                holder.filterName.setText(search_list.get(position).ItemName);
                // The icon is reset to unchecked first because a recycled row may still show the
                // check mark of another option.
                holder.ivSelect.setImageDrawable(getResources().getDrawable(R.mipmap.uncheck));
                if (search_list.get(position).isSelect) {
                    holder.ivSelect.setImageDrawable(getResources().getDrawable(R.mipmap.check));
                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // After the loop exactly one option is selected; when it reaches the
                        // clicked index, it stores that option's name in filterBy and applies the
                        // filter.
                        for (int i = 0; i < search_list.size(); i++) {
                            if (i == position) {
                                search_list.get(i).isSelect = true;
                                filterBy = search_list.get(position).ItemName;
                                sortByStatus();
                            } else {
                                search_list.get(i).isSelect = false;
                            }
                        }
                        // The popup is closed after each pick, so a new one is built the next time
                        // the filter icon is tapped.
                        if (popupWindowFilter != null && popupWindowFilter.isShowing()) {
                            popupWindowFilter.dismiss();
                        }
                    }
                });

            } catch (Exception e) {
                // A failure while binding is only logged, and the row is still returned.
                e.printStackTrace();
            }

            return view;
        }

        public class ViewHolder {
            TextView filterName;
            ImageView ivSelect;
        }
    }

    private void loadData() {
        arrSearchList = new ArrayList<>();

        // Each option's ItemID equals its index in the list: All 0, Red 1, Yellow 2, Green 3. All
        // starts selected, which matches the unfiltered list.
        ItemDO ido = new ItemDO();
        ido.ItemID = 0;
        ido.ItemName = "All";
        ido.isSelect = true;
        arrSearchList.add(ido);

        ItemDO ido1 = new ItemDO();
        ido1.ItemID = 1;
        ido1.ItemName = "Red";
        ido1.isSelect = false;
        arrSearchList.add(ido1);

        ItemDO ido2 = new ItemDO();
        ido2.ItemID = 2;
        ido2.ItemName = "Yellow";
        ido2.isSelect = false;
        arrSearchList.add(ido2);

        ItemDO ido3 = new ItemDO();
        ido3.ItemID = 3;
        ido3.ItemName = "Green";
        ido3.isSelect = false;
        arrSearchList.add(ido3);
    }

    /**
     * Filters the complaints by the selected status ("All" clears the filter).
     */
    private void sortByStatus() {
        // All becomes an empty string, while any other name such as Red is passed unchanged; which
        // complaints match is decided by the adapter's filter.
        if (complaintAdapter != null)
            complaintAdapter.getFilter().filter(filterBy.equalsIgnoreCase("All") ? "" : filterBy);
    }
}
