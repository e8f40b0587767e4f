/*
 * Lists the pending follow-up leads passed in through the "List" argument in a ListView backed by
 * a FollowupsAdapter, or shows a no-data message when the list is empty. Search text goes to the
 * adapter's filter, and the cross icon empties the box, which runs the filter again with an empty
 * query. The adapter reports changes back through UpdateModelArray, which refills the same list
 * object. performSearch runs a database search over the current month and keeps the leads for
 * which the host BaseActivity's getDate returns 0.
 */
package com.velmera.swaraj.cdms.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.adapters.FollowupsAdapter;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.listners.FollowupListner;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.TransactionsDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.util.ArrayList;

public class FollowUpPendingFragment extends Fragment implements FollowupListner {
    private ListView lvVehiclesList;
    private TextView tvNodata;
    private EditText etSearch;
    private TransactionsDO transactionsDO;
    private ArrayList<LeadsDO> arrPendingFollowups = new ArrayList<>();
    private ArrayList<LeadsDO> arrSearchFollowUps = new ArrayList<>();
    private ArrayList<LeadsDO> arrSearchTempFollowUps = new ArrayList<>();
    private ImageView ivCross;
    private Preferences preferences;
    private FollowupsAdapter followupsAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_today, container, false);
        lvVehiclesList = view.findViewById(R.id.lvVehiclesList);
        tvNodata = view.findViewById(R.id.tvNodata);
        etSearch = view.findViewById(R.id.etSearch);
        ivCross = view.findViewById(R.id.ivCross);
        preferences = new Preferences(getActivity());
        etSearch.setVisibility(View.VISIBLE);
        etSearch.getText().clear();
        try {
            // With no arguments this call throws, the exception is logged, and the initial empty
            // list stays, so the no-data text is shown.
            arrPendingFollowups = (ArrayList<LeadsDO>) getArguments().getSerializable("List");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (arrPendingFollowups.size() > 0) {
            lvVehiclesList.setVisibility(View.VISIBLE);
            tvNodata.setVisibility(View.GONE);
            // This fragment is given to the adapter as its FollowupListner, the path by which
            // UpdateModelArray gets called.
            followupsAdapter = new FollowupsAdapter(getActivity(), arrPendingFollowups, this);
            lvVehiclesList.setAdapter(followupsAdapter);
        } else {
            lvVehiclesList.setVisibility(View.GONE);
            tvNodata.setVisibility(View.VISIBLE);
            tvNodata.setText(getResources().getString(R.string.text_NoFollowPending));
        }

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With no rows at creation the adapter is never built, and search input is
                // ignored.
                if (followupsAdapter != null) {
                    followupsAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text fires onTextChanged, which filters with an empty query and shows
                // every row again.
                etSearch.setText("");
            }
        });
        return view;
    }
    private void performSearch(String strSearchValue) {

        arrSearchFollowUps = new ArrayList<>();
        SalesmanDA salesmanDA = new SalesmanDA();
        // The search window runs from the first to the last day of the current month, both
        // formatted by CalendarUtils.
        arrSearchTempFollowUps = salesmanDA.getAllSearchLeads(strSearchValue, CalendarUtils.getFormatedDatefromDate(CalendarUtils.getFirstDayofMonth()), CalendarUtils.getFormatedDatefromDate(CalendarUtils.getLastDayofMonth()));
        if (arrSearchTempFollowUps != null) {
            for (int i = 0; i < arrSearchTempFollowUps.size(); i++) {
                // Keeps only the leads for which getDate, given the follow-up and expected
                // delivery dates, returns 0. A null query result leaves the list empty.
                if (((BaseActivity) getActivity()).getDate(arrSearchTempFollowUps.get(i).followupDate, arrSearchTempFollowUps.get(i).expDeliverydate) == 0)
                    arrSearchFollowUps.add(arrSearchTempFollowUps.get(i));
            }
        }

        if (arrSearchFollowUps.size() > 0) {
            lvVehiclesList.setVisibility(View.VISIBLE);
            tvNodata.setVisibility(View.GONE);
            // This adapter is a local variable, so the field used by the search watcher still
            // refers to the adapter built in onCreateView.
            FollowupsAdapter followupsAdapter = new FollowupsAdapter(getActivity(), arrSearchFollowUps, this);
            lvVehiclesList.setAdapter(followupsAdapter);
        } else {
            lvVehiclesList.setVisibility(View.GONE);
            tvNodata.setVisibility(View.VISIBLE);
            tvNodata.setText(getResources().getString(R.string.text_NoFollowTdy));
        }
    }

    @Override
    public void UpdateModelArray(ArrayList<LeadsDO> arrModified) {
        // Clears and refills the list in place, keeping the same object that was passed to the
        // adapter.
        arrPendingFollowups.clear();
        arrPendingFollowups.addAll(arrModified);
    }


    public void updateListForAll() {
        // etSearch stays null until onCreateView runs; clearing text that was there fires the
        // watcher with an empty query.
        if (etSearch != null) {
            etSearch.getText().clear();
        }
    }
}
