package com.velmera.swaraj.cdms.fragments;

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
import com.velmera.swaraj.cdms.adapters.JobCardOpenListingAdapterNew;
import com.velmera.swaraj.cdms.objects.ServiceJobCardModel;

import java.util.ArrayList;

/**
 * Shows open job cards in a RecyclerView fed by the host activity, with the same flow as the
 * closed listing. onCreateView pulls the list from FMServiceJobCardListingActivity or
 * ServiceJobCardListing_NewActivity, then initUI sets up the RecyclerView and calls setAdapter.
 * The adapter is kept in a field and gets isMachinery, true only under the first activity. A null
 * or empty list switches to the no-data text.
 */
public class ServiceJobCard_OpenListingFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private RecyclerView rvListing;
    private AppCompatTextView tvNodata;
    private ArrayList<ServiceJobCardModel> arrOpenJobCards;
    JobCardOpenListingAdapterNew adapter;

    boolean isMachinery = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_service_jobcard_open_listing, container, false);

        arrOpenJobCards = new ArrayList<>();
        // The else branch casts to ServiceJobCardListing_NewActivity, so an unrelated host throws
        // ClassCastException.
        if (getActivity() instanceof FMServiceJobCardListingActivity)
            arrOpenJobCards = ((FMServiceJobCardListingActivity) getActivity()).getArrOpenJobCards();
        else
            arrOpenJobCards = ((ServiceJobCardListing_NewActivity) getActivity()).getArrOpenJobCards();
        initUI();
        return rootView;
    }

    private void initUI() {
        rvListing = (RecyclerView) rootView.findViewById(R.id.rvListing);
        tvNodata = (AppCompatTextView) rootView.findViewById(R.id.tvNodata);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvListing.setLayoutManager(mLayoutManager);
        rvListing.setItemAnimator(new DefaultItemAnimator());
        // An enclosing scrolling parent, if the layout has one, scrolls instead of this list.
        rvListing.setNestedScrollingEnabled(false);
        if (getActivity() instanceof FMServiceJobCardListingActivity) isMachinery = true;
        else isMachinery = false;
        setAdapter();

    }

    private void setAdapter() {
        // Null and empty lists both hide the RecyclerView, and no adapter is created.
        if (arrOpenJobCards != null && arrOpenJobCards.size() > 0) {
            tvNodata.setVisibility(View.GONE);
            rvListing.setVisibility(View.VISIBLE);
            // Stored in a field, unlike the closed listing, and stays null when the list is empty.
            adapter = new JobCardOpenListingAdapterNew(getActivity(), arrOpenJobCards, isMachinery);
            rvListing.setAdapter(adapter);
        } else {
            tvNodata.setVisibility(View.VISIBLE);
            rvListing.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
