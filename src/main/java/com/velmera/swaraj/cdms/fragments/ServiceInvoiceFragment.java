/*
 * Shows service invoices from the host ServiceInvoiceActivity's arrInVoices list in a
 * RecyclerView, in a mode set by the "from" argument: 1 shows stage "04" invoices, and 2 shows
 * stage "06" or "07" invoices with a filter menu. onCreateView wires the views, builds the
 * three-entry filter list, then calls setupList, which splits the activity's list into arrPending
 * and arrGenerated. In mode 2, dismissPopup takes a filter position and narrows arrGenerated into
 * arrFilteredGenerated by the IsPerforma flag, then rebuilds the adapter. Search text is handed to
 * the current adapter's filter, and the header count goes through updateCount.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.ServiceInvoiceActivity;
import com.velmera.swaraj.cdms.adapters.FilterAdapter;
import com.velmera.swaraj.cdms.adapters.ServiceInvoiceRecyclerAdapter;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.viewcomponents.VerticalSpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ServiceInvoiceFragment extends Fragment implements View.OnClickListener {

    private LinearLayout llSearch;
    private TextView tvNodata;
    private RecyclerView rvInvoiceLeads;
    /**
     * Stage "04" invoices; cleared and refilled on every setupList call that finds data.
     */
    private ArrayList<TractorDo> arrPending = new ArrayList<>();
    private ListView lvVehiclesList;
    /**
     * Stage "06"/"07" invoices, the source every filter method copies from.
     */
    private ArrayList<TractorDo> arrGenerated = new ArrayList<>();
    /**
     * Replaced with a new list by each filter method rather than cleared, so an adapter built
     * earlier keeps its own list.
     */
    private ArrayList<TractorDo> arrFilteredGenerated = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    private ServiceInvoiceRecyclerAdapter serviceInvoiceRecyclerAdapter;
    EditText etSearch;
    ImageView ivCross, ivFilter;
    private TextView txtStatusHeader;
    private PopupWindow popupWindowFilter;
    /**
     * Display density set in onCreateView, used to size the popup in pixels.
     */
    public float pixel = 0;
    List<ItemDO> arrSearchList;
    /**
     * Index into arrSearchList (0 all, 1 proforma, 2 invoiced); it survives dismissPopup calls and
     * is reapplied by setupList.
     */
    int filterPosition=0;
    /**
     * 1 for pending, 2 for generated; stays 0 if the arguments can't be read, and then setupList
     * splits the list but sets no adapter or count.
     */
    private int mFrom;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_today, container, false);
        tvNodata = view.findViewById(R.id.tvNodata);
        llSearch = view.findViewById(R.id.llSearch);
        rvInvoiceLeads = view.findViewById(R.id.rvServiceInvoice);
        etSearch = (EditText) view.findViewById(R.id.etSearch);
        ivCross = (ImageView) view.findViewById(R.id.ivCross);
        ivFilter = (ImageView) view.findViewById(R.id.ivFilter);
        txtStatusHeader = (TextView) view.findViewById(R.id.txtStatusHeader);

        lvVehiclesList = (ListView) view.findViewById(R.id.lvVehiclesList);
        lvVehiclesList.setVisibility(View.GONE);
        txtStatusHeader.setVisibility(View.VISIBLE);
        // With no adapter the search watcher does nothing until setupList builds one.
        serviceInvoiceRecyclerAdapter=null;

        // Runs before the TextWatcher is attached, so clearing here starts no filtering.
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
        //mFrom 1: Pending, 2: Generated
        try{
            // A missing arguments bundle throws here; the catch keeps mFrom at its default 0.
            mFrom = getArguments().getInt("from");
        }catch (Exception e){
            e.printStackTrace();
        }
        if(mFrom==2) ivFilter.setVisibility(View.VISIBLE);
        else ivFilter.setVisibility(View.GONE);
        ivFilter.setOnClickListener(this);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter is null whenever the list shown is empty, so typing then has no
                // effect.
                if (serviceInvoiceRecyclerAdapter != null)
                    serviceInvoiceRecyclerAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Must run before any popup is built, since popupWindowBrands hands arrSearchList to the
        // adapter.
        loadFilterList();
        setupList();
        return view;
    }

    private void clearText() {
        etSearch.getText().clear();
        etSearch.setText("");
    }

    private void setupList(){
        int cntInvoices = 0;
        // The host must be a ServiceInvoiceActivity or the cast throws; a null or empty
        // arrInVoices goes to the no-data branch.
        if(((ServiceInvoiceActivity) getActivity()).arrInVoices!=null && ((ServiceInvoiceActivity) getActivity()).arrInVoices.size()>0){
            arrPending.clear();
            arrGenerated.clear();
            for(int i=0; i<((ServiceInvoiceActivity) getActivity()).arrInVoices.size(); i++){
                // Stages compare ignoring case; an invoice in any other stage lands in neither
                // list.
                if(((ServiceInvoiceActivity) getActivity()).arrInVoices.get(i).InvoiceStage.equalsIgnoreCase("04"))
                    arrPending.add(((ServiceInvoiceActivity) getActivity()).arrInVoices.get(i));
                else if(((ServiceInvoiceActivity) getActivity()).arrInVoices.get(i).InvoiceStage.equalsIgnoreCase("06") || ((ServiceInvoiceActivity) getActivity()).arrInVoices.get(i).InvoiceStage.equalsIgnoreCase("07"))
                    arrGenerated.add(((ServiceInvoiceActivity) getActivity()).arrInVoices.get(i));
            }
            if(mFrom==1){
                if(arrPending!=null && arrPending.size()>0){
                    tvNodata.setVisibility(View.GONE);
                    rvInvoiceLeads.setVisibility(View.VISIBLE);
                    serviceInvoiceRecyclerAdapter = new ServiceInvoiceRecyclerAdapter(getActivity(), arrPending, mFrom);
                    rvInvoiceLeads.setAdapter(serviceInvoiceRecyclerAdapter);
                    cntInvoices = arrPending.size();
                    // The header shows the pending size, e.g. 5 pending invoices puts 5 into
                    // COUNT_INVOICES.
                    updateCount(cntInvoices);
                }else{
                    rvInvoiceLeads.setVisibility(View.GONE);
                    tvNodata.setVisibility(View.VISIBLE);
                    tvNodata.setText(getResources().getString(R.string.text_NoDataAvl));
                    updateCount(cntInvoices);
                }
            }else if(mFrom==2){
                // loadFilteredData already ends by calling setupGeneratedList, so the next line
                // builds the adapter again over the same filtered list.
                loadFilteredData(filterPosition);
                setupGeneratedList();
            }
        }else {
            rvInvoiceLeads.setVisibility(View.GONE);
            tvNodata.setVisibility(View.VISIBLE);
            tvNodata.setText(getResources().getString(R.string.text_NoDataAvl));
            updateCount(cntInvoices);
        }
    }

    /**
     * A fresh adapter over arrFilteredGenerated each time; an empty result shows the no-data text
     * and a count of 0.
     */
    private void setupGeneratedList(){
        if(arrFilteredGenerated!=null && arrFilteredGenerated.size()>0){
            tvNodata.setVisibility(View.GONE);
            rvInvoiceLeads.setVisibility(View.VISIBLE);
            serviceInvoiceRecyclerAdapter = new ServiceInvoiceRecyclerAdapter(getActivity(), arrFilteredGenerated, mFrom);
            rvInvoiceLeads.setAdapter(serviceInvoiceRecyclerAdapter);
            updateCount(arrFilteredGenerated.size());
        }else{
            rvInvoiceLeads.setVisibility(View.GONE);
            tvNodata.setVisibility(View.VISIBLE);
            tvNodata.setText(getResources().getString(R.string.text_NoDataAvl));
            updateCount(0);
        }
    }

    /**
     * Sets the header from a count the caller supplies instead of a list size.
     */
    public void onFilterChange(int cnt){
        updateCount(cnt);
    }

    private void updateCount(int cntInvoices){
        // getResources fails on a detached fragment, so the header is left alone unless attached.
        if(getActivity()!=null && isAdded()){
            txtStatusHeader.setText(getResources().getString(R.string.COUNT_INVOICES, cntInvoices));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the filter icon reaches here, since it is the one view given this listener.
        switch (v.getId()) {
            case R.id.ivFilter:
                // A new popup is built on every tap and kept in the field so dismissPopup closes
                // the latest one.
                popupWindowFilter = popupWindowBrands();
                popupWindowFilter.showAsDropDown(ivFilter, 0, 0);
                break;
        }
    }

    /**
     * List order matters: position 0 "All", 1 proforma, 2 invoiced match the cases in
     * loadFilteredData, while ItemID (1 to 3) is not read here; "All" starts selected to match
     * filterPosition 0.
     */
    private void loadFilterList() {
        arrSearchList = new ArrayList<>();

        ItemDO item3 = new ItemDO();
        item3.ItemID = 1;
        item3.ItemName = getString(R.string.All);
        item3.isSelect = true;
        arrSearchList.add(item3);

        ItemDO item1 = new ItemDO();
        item1.ItemID = 2;
        item1.ItemName = getString(R.string.TXT_PROFORMA);
        item1.isSelect = false;
        arrSearchList.add(item1);

        ItemDO item2 = new ItemDO();
        item2.ItemID = 3;
        item2.ItemName = getString(R.string.text_invoiced);
        item2.isSelect = false;
        arrSearchList.add(item2);
    }

    public PopupWindow popupWindowBrands() {

        // initialize a pop up window type
        PopupWindow popupWindow = new PopupWindow(getActivity());

        //initialize the custom adapter
        ListView listView = new ListView(getActivity());
        listView.setBackground(getResources().getDrawable(R.drawable.dialog_background));
        listView.setDividerHeight(0);
        FilterAdapter filterAdaper;

        // Each popup gets the same arrSearchList instance, not a copy.
        filterAdaper = new FilterAdapter(getActivity(), arrSearchList, "loya");
        listView.setAdapter(filterAdaper);
        // some other visual settings for popup window
        popupWindow.setFocusable(true);

        // 140 dp in pixels, e.g. density 2.0 gives 280.
        popupWindow.setWidth((int) (140 * pixel));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Transparent window background so the list's dialog_background is what shows.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // set the listview as popup content
        popupWindow.setContentView(listView);

        return popupWindow;
    }

    /**
     * Filtering and the list rebuild happen even when the popup is already closed; dismissal only
     * follows if it is showing.
     */
    public void dismissPopup(int position) {
        filterPosition = position;
        loadFilteredData(filterPosition);
        if (popupWindowFilter != null && popupWindowFilter.isShowing()) {
            popupWindowFilter.dismiss();
        }
    }

    private void loadFilteredData(int filterPosition){
        // A position outside 0 to 2 leaves arrFilteredGenerated as it was, but the list is still
        // rebuilt below.
        switch (filterPosition){
            case 0:
                getAllGeneratedInvoices();
                break;
            case 1: getPerformaInvoices();
                break;
            case 2:
                getInvoicedInvoices();
                break;
        }

        setupGeneratedList();
        // Drops any search query so the rebuilt list isn't paired with stale text in the box.
        etSearch.getText().clear();
    }

    /**
     * Keeps entries whose IsPerforma is anything but "Y" in any case; a null IsPerforma throws.
     */
    private void getInvoicedInvoices(){
        arrFilteredGenerated = new ArrayList<TractorDo>();
        for(int i=0; i<arrGenerated.size(); i++){
            if(!arrGenerated.get(i).IsPerforma.equalsIgnoreCase("Y")) arrFilteredGenerated.add(arrGenerated.get(i));
        }
    }

    /**
     * Keeps entries whose IsPerforma is "Y" or "y".
     */
    private void getPerformaInvoices(){
        arrFilteredGenerated = new ArrayList<TractorDo>();
        for(int i=0; i<arrGenerated.size(); i++){
            if(arrGenerated.get(i).IsPerforma.equalsIgnoreCase("Y")) arrFilteredGenerated.add(arrGenerated.get(i));
        }
    }

    /**
     * Copies every generated invoice so the adapter gets its own list, not arrGenerated itself.
     */
    private void getAllGeneratedInvoices(){
        arrFilteredGenerated = new ArrayList<TractorDo>();
        for(int i=0; i<arrGenerated.size(); i++){
            arrFilteredGenerated.add(arrGenerated.get(i));
        }
    }
}
