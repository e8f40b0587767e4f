/*
 * Inflates the collections sales-term list layout and keeps a reference to its vehicle ListView;
 * no adapter or data is attached here, so the list shows only what the layout itself defines.
 */
package com.velmera.swaraj.cdms.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;

public class CollectionsInvoiceFragment extends Fragment {

    private ListView lvVehiclesList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.manager_collections_salesterm, container, false);
        lvVehiclesList = rootView.findViewById(R.id.lvVehiclesList);

        return rootView;
    }
}
