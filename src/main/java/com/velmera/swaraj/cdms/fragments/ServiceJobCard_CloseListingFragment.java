/*
 * Shows closed job cards in a RecyclerView, taking the list from the host activity. onCreateView
 * fetches the list first so initUI, through setAdapter, sees it. isMachinery is true only under
 * FMServiceJobCardListingActivity and is passed to JobCardCloseListingAdapterNew. A null or empty
 * list shows the no-data text instead. The layout is the one the open-listing fragment also
 * inflates.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.FMServiceJobCardListingActivity;
import com.velmera.swaraj.cdms.activities.ServiceJobCardListing_NewActivity;
import com.velmera.swaraj.cdms.adapters.JobCardCloseListingAdapterNew;
import com.velmera.swaraj.cdms.objects.ServiceJobCardModel;

import java.util.ArrayList;

public class ServiceJobCard_CloseListingFragment extends Fragment implements View.OnClickListener{

    private View rootView;
    private RecyclerView rvListing;
    private AppCompatTextView tvNodata;
    private ArrayList<ServiceJobCardModel> arrCloseJobCards;
    private Dialog myDialog;


    boolean isMachinery = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_service_jobcard_open_listing, container, false);

        arrCloseJobCards = new ArrayList<>();

        // A host that is not FMServiceJobCardListingActivity is cast to
        // ServiceJobCardListing_NewActivity, so any other host throws ClassCastException.
        if(getActivity() instanceof FMServiceJobCardListingActivity)
            arrCloseJobCards = ((FMServiceJobCardListingActivity) getActivity()).getArrCloseJobCards();
        else
            arrCloseJobCards = ((ServiceJobCardListing_NewActivity) getActivity()).getArrCloseJobCards();
        initUI();
        return rootView;
    }
    private void initUI(){
        rvListing = (RecyclerView) rootView.findViewById(R.id.rvListing);
        tvNodata = (AppCompatTextView) rootView.findViewById(R.id.tvNodata);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvListing.setLayoutManager(mLayoutManager);
        rvListing.setItemAnimator(new DefaultItemAnimator());
        // Leaves scrolling to an enclosing scrolling parent in the layout, if there is one,
        // instead of the list.
        rvListing.setNestedScrollingEnabled(false);
        // Decided from the same host check as the data source, so flag and list always come from
        // the same activity.
        if(getActivity() instanceof FMServiceJobCardListingActivity) isMachinery = true;
        else isMachinery = false;
        setAdapter();

    }

    private void setAdapter() {
        // A null list from the activity falls into the no-data branch just as an empty one does.
        if (arrCloseJobCards != null && arrCloseJobCards.size() > 0) {
            tvNodata.setVisibility(View.GONE);
            rvListing.setVisibility(View.VISIBLE);
            JobCardCloseListingAdapterNew jcclan = new JobCardCloseListingAdapterNew(getActivity(), arrCloseJobCards, isMachinery);
            rvListing.setAdapter(jcclan);

        } else {
            // Only visibility changes; the no-data text is whatever the layout defines.
            tvNodata.setVisibility(View.VISIBLE);
            rvListing.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

    }

}
