/*
 * Shows the leads screen: each onCreateView inflates a fresh layout, finds its SwagPoints view and
 * sets its progress to a fixed 300 with the flag false, holding no other state.
 */
package com.velmera.swaraj.cdms.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.viewcomponents.SwagPoints;

public class LeadsFragment extends Fragment{
    private SwagPoints swagPoints;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_leads, container,
                false);
        swagPoints = view.findViewById(R.id.seekbar_point);
        swagPoints.updateProgress(300, false);
        return view;
    }


}
