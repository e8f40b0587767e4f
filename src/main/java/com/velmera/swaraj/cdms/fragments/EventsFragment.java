/*
 * Inflates the events screen and, on creation, sets its SwagPoints view's progress to 300, passing
 * false as the second argument to updateProgress.
 */
package com.velmera.swaraj.cdms.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.viewcomponents.SwagPoints;

public class EventsFragment extends Fragment {

	private SwagPoints swagPoints;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_events, container, false);
        
		// The cast requires the seekbar_point view in this layout to be a SwagPoints.
		swagPoints = (SwagPoints) view.findViewById(R.id.seekbar_point);
		swagPoints.updateProgress(300, false);
		
		return view;
	}

	

}
