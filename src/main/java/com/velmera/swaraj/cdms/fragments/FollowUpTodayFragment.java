/*
 * Shows a salesman's follow-up leads in a searchable list. onCreateView takes the lead list from
 * the "List" argument, or loads the current month's leads from SalesmanDA when none is given, and
 * binds it to a FollowupsAdapter. Typing in the search box filters through that adapter, and the
 * cross icon or updateListForAll clear the text, which reruns the filter with an empty string.
 * performSearch queries the database directly and swaps in a new adapter.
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

public class FollowUpTodayFragment extends Fragment implements FollowupListner {
    private ListView lvVehiclesList;
    private TextView tvNodata;
    private EditText etSearch;
    private ImageView ivCross;
    private FollowupsAdapter followupsAdapter;
    /**
     * Backing list for the main adapter; it starts empty, so the size check after the try block
     * still has a list if reading the arguments throws first.
     */
    private ArrayList<LeadsDO> arrTodayFollowups = new ArrayList<>();
    private ArrayList<LeadsDO> arrSearchFollowUps = new ArrayList<>();
    /**
     * Raw database search results, before the date check narrows them into arrSearchFollowUps.
     */
    private ArrayList<LeadsDO> arrSearchTempFollowUps = new ArrayList<>();
    private TransactionsDO transactionsDO;
    private Preferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_today, container, false);
        lvVehiclesList = (ListView) rootView.findViewById(R.id.lvVehiclesList);
        tvNodata = (TextView) rootView.findViewById(R.id.tvNodata);
        etSearch = (EditText) rootView.findViewById(R.id.etSearch);
        ivCross = (ImageView) rootView.findViewById(R.id.ivCross);

        preferences = new Preferences(getActivity());
        etSearch.setVisibility(View.VISIBLE);
        // Cleared before the watcher is attached, so this clear starts no filtering.
        etSearch.getText().clear();

        try {
            ArrayList<LeadsDO> tmp = (ArrayList<LeadsDO>) getArguments().getSerializable("List");
            arrTodayFollowups = tmp;
            // Fall back to this month's leads when no list was passed in
            if (arrTodayFollowups == null || arrTodayFollowups.size() <= 0) {
                SalesmanDA mSalesmanDA = new SalesmanDA();
                arrTodayFollowups = mSalesmanDA.getAllMyLeads(CalendarUtils.getFirstDayofMonth(), CalendarUtils.getLastDayofMonth());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter is created only when there are leads, which is why the watcher and later
        // callers must allow followupsAdapter to be null.
        if (arrTodayFollowups.size() > 0) {
            lvVehiclesList.setVisibility(View.VISIBLE);
            tvNodata.setVisibility(View.GONE);
            followupsAdapter = new FollowupsAdapter(getActivity(), arrTodayFollowups, this);
            lvVehiclesList.setAdapter(followupsAdapter);
        } else {
            lvVehiclesList.setVisibility(View.GONE);
            tvNodata.setVisibility(View.VISIBLE);
            tvNodata.setText(getResources().getString(R.string.text_NoFollowTdy));
        }
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (followupsAdapter != null) {
                    // Each keystroke refilters the adapter's data with the full current text, so
                    // an empty string is passed when the box is cleared.
                    followupsAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged, which refilters with an empty string.
                etSearch.setText("");
            }
        });
        return rootView;
    }

    private void performSearch(String query) {
        arrSearchFollowUps = new ArrayList<>();
        SalesmanDA mSalesmanDA = new SalesmanDA();
        // The month bounds are sent as formatted date strings, unlike the Date values passed to
        // getAllMyLeads.
        arrSearchTempFollowUps = mSalesmanDA.getAllSearchLeads(query,
                CalendarUtils.getFormatedDatefromDate(CalendarUtils.getFirstDayofMonth()),
                CalendarUtils.getFormatedDatefromDate(CalendarUtils.getLastDayofMonth()));

        if (arrSearchTempFollowUps != null) {
            for (int i = 0; i < arrSearchTempFollowUps.size(); i++) {
                // Casts the host to BaseActivity, so this works only inside that activity type; a
                // lead is kept only when getDate returns 1 for its follow-up and expected delivery
                // dates.
                if (((BaseActivity) getActivity()).getDate(arrSearchTempFollowUps.get(i).followupDate, arrSearchTempFollowUps.get(i).expDeliverydate) == 1) {
                    arrSearchFollowUps.add(arrSearchTempFollowUps.get(i));
                }
            }
        }

        if (arrSearchFollowUps.size() > 0) {
            lvVehiclesList.setVisibility(View.VISIBLE);
            tvNodata.setVisibility(View.GONE);
            // A local adapter: the field still refers to the earlier adapter, and text-watcher
            // filtering keeps going to that one.
            FollowupsAdapter followupsAdapter = new FollowupsAdapter(getActivity(), arrSearchFollowUps, this);
            lvVehiclesList.setAdapter(followupsAdapter);
        } else {
            lvVehiclesList.setVisibility(View.GONE);
            tvNodata.setVisibility(View.VISIBLE);
            tvNodata.setText(getResources().getString(R.string.text_NoFollowTdy));
        }
    }

    @Override
    public void UpdateModelArray(ArrayList<LeadsDO> arrayList) {
        // Copies into the existing list instead of reassigning it, so the object handed to the
        // adapter stays the same; passing this same list in would clear it before the copy and
        // leave it empty.
        arrTodayFollowups.clear();
        arrTodayFollowups.addAll(arrayList);
    }

    public void updateListForAll() {
        if (etSearch != null) {
            // Clearing the text triggers the watcher, which refilters with an empty string; the
            // null check covers calls made before the view exists.
            etSearch.getText().clear();
        }
    }
}
