/*
 * Shows invoice records taken from the host FMServiceInvoiceActivity in a RecyclerView, as either
 * a pending list or a generated list, chosen by the "from" argument. setupList splits the
 * activity's arrInVoices by InvoiceStage into arrPending and arrGenerated. For the generated view,
 * loadFilteredData narrows arrGenerated into arrFilteredGenerated by its proforma flag, and
 * setupGeneratedList binds the result. A filter popup offers three choices and appears only for
 * the generated view; dismissPopup re-filters with the chosen position. Search text goes to the
 * current adapter's filter, and the header shows how many rows are bound.
 */
package com.velmera.swaraj.cdms.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.FMServiceInvoiceActivity;
import com.velmera.swaraj.cdms.adapters.FMServiceInvoiceRecyclerAdapter;
import com.velmera.swaraj.cdms.adapters.FilterAdapter;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.viewcomponents.VerticalSpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class FMServiceInvoiceFragment extends Fragment implements View.OnClickListener {
    private int mFrom;
    private LinearLayout llSearch;
    private RecyclerView rvInvoiceLeads;
    private TextView tvNodata, txtStatusHeader;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Display density factor, set in onCreateView and used to turn the popup width from dp into
     * pixels.
     */
    public float pixel = 0;
    private ArrayList<TractorDo> arrPending = new ArrayList<>();
    private ArrayList<TractorDo> arrGenerated = new ArrayList<>();
    /**
     * Subset of arrGenerated for the current filter choice; a new list is assigned on every filter
     * change.
     */
    private ArrayList<TractorDo> arrFilteredGenerated = new ArrayList<>();
    private FMServiceInvoiceRecyclerAdapter serviceInvoiceRecyclerAdapter;
    private ImageView ivCross, ivFilter;
    private EditText etSearch;
    private ListView lvVehiclesList;
    List<ItemDO> arrSearchList;
    private PopupWindow popupWindowFilter;
    /**
     * Index of the chosen filter choice, starting at 0 (all); setupList applies it again when the
     * view is rebuilt.
     */
    int filterPosition = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_today, container, false);
        tvNodata = view.findViewById(R.id.tvNodata);
        llSearch = view.findViewById(R.id.llSearch);
        rvInvoiceLeads = view.findViewById(R.id.rvServiceInvoice);
        etSearch = view.findViewById(R.id.etSearch);
        ivCross = view.findViewById(R.id.ivCross);
        ivFilter = view.findViewById(R.id.ivFilter);
        txtStatusHeader = view.findViewById(R.id.txtStatusHeader);
        lvVehiclesList = view.findViewById(R.id.lvVehiclesList);

        lvVehiclesList.setVisibility(View.GONE);
        txtStatusHeader.setVisibility(View.VISIBLE);
        // Reset so the search watcher does nothing until setupList builds an adapter for the rows.
        serviceInvoiceRecyclerAdapter = null;
        // This call runs before the text watcher is attached below, so it triggers no filtering.
        clearText();

        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearText();
            }
        });

        pixel = getResources().getDisplayMetrics().density;
        linearLayoutManager = new LinearLayoutManager(getActivity());
        rvInvoiceLeads.setLayoutManager(linearLayoutManager);
        rvInvoiceLeads.setItemAnimator(new DefaultItemAnimator());
        rvInvoiceLeads.addItemDecoration(new VerticalSpaceItemDecoration(20));
        try {
            // With no arguments this call throws, the exception is logged, and mFrom keeps its
            // default 0. That hides the filter icon and matches neither branch in setupList.
            mFrom = getArguments().getInt("from");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the generated view (mFrom 2) offers the filter popup.
        if (mFrom == 2) {
            ivFilter.setVisibility(View.VISIBLE);
        } else {
            ivFilter.setVisibility(View.GONE);
        }
        ivFilter.setOnClickListener(this);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter is null while no rows are bound, so text typed then is ignored.
                if (serviceInvoiceRecyclerAdapter != null) {
                    serviceInvoiceRecyclerAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        loadFilterList();
        setupList();
        return view;
    }

    /**
     * Empties the search box; once the watcher is attached, clearing text that was there re-runs
     * the adapter filter with an empty query.
     */
    private void clearText() {
        etSearch.getText().clear();
        etSearch.setText("");
    }

   //Setup lists for Pending and generated
    private void setupList() {
        // When the activity has no invoices, nothing is bound: the no-data text shows and the
        // header count is 0.
        if (((FMServiceInvoiceActivity) getActivity()).arrInVoices != null && ((FMServiceInvoiceActivity) getActivity()).arrInVoices.size() > 0) {
            // Both lists are cleared first so that repeated calls do not add duplicates.
            arrPending.clear();
            arrGenerated.clear();
            // Stage "04" goes to arrPending and "06" or "07" goes to arrGenerated, compared
            // ignoring case; any other stage lands in neither list. Example: stages 04, 06, 05, 07
            // give one pending row and two generated rows.
            for (int i = 0; i < ((FMServiceInvoiceActivity) getActivity()).arrInVoices.size(); i++) {
                if (((FMServiceInvoiceActivity) getActivity()).arrInVoices.get(i).InvoiceStage.equalsIgnoreCase("04")) {
                    arrPending.add(((FMServiceInvoiceActivity) getActivity()).arrInVoices.get(i));
                } else if (((FMServiceInvoiceActivity) getActivity()).arrInVoices.get(i).InvoiceStage.equalsIgnoreCase("06")
                        || (((FMServiceInvoiceActivity) getActivity()).arrInVoices.get(i).InvoiceStage.equalsIgnoreCase("07"))) {
                    arrGenerated.add(((FMServiceInvoiceActivity) getActivity()).arrInVoices.get(i));
                }
            }

            // mFrom 1 shows the pending rows unfiltered, and mFrom 2 applies the saved filter to
            // the generated rows. Any other value leaves the views untouched.
            if (mFrom == 1) {
                if (arrPending != null && arrPending.size() > 0) {
                    tvNodata.setVisibility(View.GONE);
                    rvInvoiceLeads.setVisibility(View.VISIBLE);
                    serviceInvoiceRecyclerAdapter = new FMServiceInvoiceRecyclerAdapter(getActivity(), arrPending, mFrom);
                    rvInvoiceLeads.setAdapter(serviceInvoiceRecyclerAdapter);
                    updateCount(arrPending.size());
                } else {
                    rvInvoiceLeads.setVisibility(View.GONE);
                    tvNodata.setVisibility(View.VISIBLE);
                    tvNodata.setText(getResources().getString(R.string.text_NoDataAvl));
                    updateCount(0);
                }
            } else if (mFrom == 2) {
                loadFilteredData(filterPosition);
                setupGeneratedList();
            }
        } else {
            rvInvoiceLeads.setVisibility(View.GONE);
            tvNodata.setVisibility(View.VISIBLE);
            tvNodata.setText(getResources().getString(R.string.text_NoDataAvl));
            updateCount(0);
        }
    }

    /**
     * Binds arrFilteredGenerated to a new adapter, or shows the no-data text when it is empty,
     * then sets the header to the number of rows bound.
     */
    private void setupGeneratedList() {
        if (arrFilteredGenerated != null && arrFilteredGenerated.size() > 0) {
            tvNodata.setVisibility(View.GONE);
            rvInvoiceLeads.setVisibility(View.VISIBLE);
            serviceInvoiceRecyclerAdapter = new FMServiceInvoiceRecyclerAdapter(getActivity(), arrFilteredGenerated, mFrom);
            rvInvoiceLeads.setAdapter(serviceInvoiceRecyclerAdapter);
            updateCount(arrFilteredGenerated.size());
        } else {
            rvInvoiceLeads.setVisibility(View.GONE);
            tvNodata.setVisibility(View.VISIBLE);
            tvNodata.setText(getResources().getString(R.string.text_NoDataAvl));
            updateCount(0);
        }
    }

    /**
     * Passes its argument straight to updateCount, so the caller supplies the number shown in the
     * header.
     */
    public void onFilterChange(int type) {
        updateCount(type);
    }

    private void updateCount(int type) {
        // getResources needs an attached fragment, so the update is skipped while the fragment is
        // detached.
        if (getActivity() != null && isAdded()) {
            txtStatusHeader.setText(getResources().getString(R.string.COUNT_INVOICES, type));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivFilter:
                // A new popup is built on every tap and kept in popupWindowFilter so that
                // dismissPopup can close it.
                popupWindowFilter = popupWindowBrands();
                popupWindowFilter.showAsDropDown(ivFilter, 0, 0);
                break;
            default:
                break;
        }
    }

    // Load filter list for Filter popup list
    private void loadFilterList() {
        // Entry order fixes the positions handled by loadFilteredData: 0 all, 1 proforma, 2
        // invoiced. All starts selected, matching filterPosition 0.
        arrSearchList = new ArrayList<>();
        ItemDO pojoFilter = new ItemDO();
        pojoFilter.ItemID = 1;
        pojoFilter.ItemName = getString(R.string.All);
        pojoFilter.isSelect = true;
        arrSearchList.add(pojoFilter);

        pojoFilter = new ItemDO();
        pojoFilter.ItemID = 2;
        pojoFilter.ItemName = getString(R.string.TXT_PROFORMA);
        pojoFilter.isSelect = false;
        arrSearchList.add(pojoFilter);

        pojoFilter = new ItemDO();
        pojoFilter.ItemID = 3;
        pojoFilter.ItemName = getString(R.string.text_invoiced);
        pojoFilter.isSelect = false;
        arrSearchList.add(pojoFilter);
    }

    // Filter popup list
    public PopupWindow popupWindowBrands() {
        // Each call builds a fresh ListView and FilterAdapter over arrSearchList.
        PopupWindow popupWindow = new PopupWindow(getActivity());
        ListView listViewBrands = new ListView(getActivity());
        listViewBrands.setBackground(getResources().getDrawable(R.drawable.dialog_background));
        listViewBrands.setDividerHeight(0);

        FilterAdapter filterAdapter = new FilterAdapter(getActivity(), arrSearchList, "loya");
        listViewBrands.setAdapter(filterAdapter);
        popupWindow.setFocusable(true);
        // Width is 140 dp converted to pixels; at density 2.0 that is 280 px.
        popupWindow.setWidth(((int) (140 * pixel)));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background drawable on a focusable popup lets a touch outside the popup
        // close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setContentView(listViewBrands);
        return popupWindow;
    }

    /**
     * Stores the chosen position for later calls to setupList, re-filters and rebinds the list,
     * then closes the popup if it is still showing.
     */
    public void dismissPopup(int sortPosition) {
        filterPosition = sortPosition;
        loadFilteredData(sortPosition);
        if (popupWindowFilter != null && popupWindowFilter.isShowing()) {
            popupWindowFilter.dismiss();
        }
    }

    //Loads filtered data on basis of type selected.
    private void loadFilteredData(int type) {
        // A type other than 0, 1 or 2 leaves arrFilteredGenerated as it was, but the list is still
        // rebound.
        switch (type) {
            case 0:
                getAllGeneratedInvoices();
                break;
            case 1:
                getPerformaInvoices();
                break;
            case 2:
                getInvoicedInvoices();
                break;
        }
        setupGeneratedList();
        // Clearing the search box afterwards drops any text that was typed against the previous
        // adapter.
        etSearch.getText().clear();
    }

    private void getInvoicedInvoices() {
        // Keeps rows whose IsPerforma is anything but "Y", ignoring case. Example: flags Y, N, y
        // give one row here and two in getPerformaInvoices.
        arrFilteredGenerated = new ArrayList<>();
        for (int j = 0; j < arrGenerated.size(); j++) {
            if (!arrGenerated.get(j).IsPerforma.equalsIgnoreCase("Y")) {
                arrFilteredGenerated.add(arrGenerated.get(j));
            }
        }
    }

    private void getPerformaInvoices() {
        arrFilteredGenerated = new ArrayList<>();
        for (int j = 0; j < arrGenerated.size(); j++) {
            if (arrGenerated.get(j).IsPerforma.equalsIgnoreCase("Y")) {
                arrFilteredGenerated.add(arrGenerated.get(j));
            }
        }
    }

    private void getAllGeneratedInvoices() {
        // Copies every generated row into a new list, so no filter ever changes arrGenerated
        // itself.
        arrFilteredGenerated = new ArrayList<>();
        for (int j = 0; j < arrGenerated.size(); j++) {
            arrFilteredGenerated.add(arrGenerated.get(j));
        }
    }
}
