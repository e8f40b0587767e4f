/*
 * Inflates the deliveries layout and, when the view is created, sets the SwagPoints view inside it
 * to a progress of 300.
 */
package com.velmera.swaraj.cdms.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.viewcomponents.SwagPoints;

public class DeliveriesFragment extends Fragment {

    private SwagPoints swagPoints;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is given for layout parameters but the view is not attached to it, since
        // the fragment returns the view for attachment.
        View view = inflater.inflate(R.layout.fragment_deliveries, container, false);
        swagPoints = (SwagPoints)view.findViewById(R.id.seekbar_point);
        swagPoints.updateProgress(300, false);
        return view;
    }
}
