/*
 * Shows the service history carried by the ServiceFollowUpsDO passed in the intent extra
 * "ServiceFollowUpsDO", inside the base activity's middle container with the arrow header titled
 * "Follow Ups". When that history has entries, they are listed through a ServicesHistoryAdapter in
 * "missed" mode under a header with the count. When it is empty, the list and its header are
 * hidden, a no-data text is shown, and the count reads 0.
 */
package com.velmera.swaraj.cdms.activities;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.ServicesHistoryAdapter;
import com.velmera.swaraj.cdms.objects.ServiceFollowUpsDO;

public class SeriveMissedDetailsActivity extends BaseActivity {
	/** The actual activity UI */
	private LinearLayout llMissedList;

	/** The servicesHistoryAdapter */
	private ServicesHistoryAdapter adapter;

	/** The TextViews */
	private TextView tvNodata, tvServiceHistory;

	/** The serviceFollowUpsDO */
	private ServiceFollowUpsDO serviceFollowUpsDO;

	/** The ListViews */
	private ListView lvServiceHistory;

	/** The LinearLayouts */
	private LinearLayout llServiceTypeHeader;

	@Override
	public void initialize() {
		llFloatingMenu.setVisibility(RelativeLayout.GONE);
		llBaseHeader.setVisibility(RelativeLayout.GONE);
		llBaseArrowHeader.setVisibility(RelativeLayout.VISIBLE);
		tvBaseArrowTitle.setText("Follow Ups");

		setDrawerEnabled(false);
		llMissedList = (LinearLayout) inflater.inflate(
				R.layout.activity_service_missedlist, null);
		llServiceTypeHeader = (LinearLayout) llMissedList
				.findViewById(R.id.llServiceTypeHeader);
		tvServiceHistory = (TextView) llMissedList
				.findViewById(R.id.tvServiceHistory);
		tvNodata = (TextView) llMissedList.findViewById(R.id.tvNodata);
		lvServiceHistory = (ListView) llMissedList
				.findViewById(R.id.lvServiceHistory);

		// Any exception here, such as a failed cast of the extra, is only printed, so the layout
		// is still attached at the end.
		try {
			// getting serviceFollowUpsDO
			if (getIntent().hasExtra("ServiceFollowUpsDO")) {
				serviceFollowUpsDO = (ServiceFollowUpsDO) getIntent()
						.getExtras().getSerializable("ServiceFollowUpsDO");
			}

			// With no extra, none of the visibilities or texts below are set, and the views keep
			// their layout defaults.
			if (serviceFollowUpsDO != null) {
				if (serviceFollowUpsDO.arrServiceHistory.size() > 0) {
					lvServiceHistory.setVisibility(ListView.VISIBLE);
					llServiceTypeHeader.setVisibility(LinearLayout.VISIBLE);
					tvNodata.setVisibility(TextView.GONE);
					tvServiceHistory.setText("Service History("
							+ serviceFollowUpsDO.arrServiceHistory.size() + ")");

					// The adapter gets the DO's own list, and the "missed" string is passed
					// through to it as is.
					adapter = new ServicesHistoryAdapter(
							SeriveMissedDetailsActivity.this,
							serviceFollowUpsDO.arrServiceHistory, "missed");
					lvServiceHistory.setAdapter(adapter);
				} else {
					tvNodata.setVisibility(TextView.VISIBLE);
					lvServiceHistory.setVisibility(ListView.GONE);
					llServiceTypeHeader.setVisibility(LinearLayout.GONE);
					tvServiceHistory.setText("Service History(" + 0 + ")");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The inflated layout is added whatever happened above, so the screen always shows
		// something.
		llBaseMiddle.addView(llMissedList);
	}

}
