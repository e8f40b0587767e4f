/*
 * Shows the no-show remark history carried by the intent's ServiceFollowUpsDO as a vertical
 * RecyclerView with dividers, under a header that gives the count. When there are entries, the
 * list is bound to NoShowTractorRemarksAdapter and the no-data text is hidden. An empty history
 * swaps the two views and shows a count of 0.
 */
package com.velmera.swaraj.cdms.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.NoShowTractorRemarksAdapter;
import com.velmera.swaraj.cdms.objects.ServiceFollowUpsDO;
import com.velmera.swaraj.cdms.viewcomponents.DividerItemDecoration;

public class NoShowTractorRemarksHistory extends BaseActivity {

    private NoShowTractorRemarksAdapter adapter;
    private RecyclerView rvNoShowRemarks;
    private ServiceFollowUpsDO serviceFollowUpsDO;
    private TextView tvServiceHistory, tvNodata;
    private LinearLayout llMissedList;
    LinearLayoutManager rvLayoutManager;


    @Override
    public void initialize() {
        llFloatingMenu.setVisibility(View.GONE);
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getString(R.string.NO_SHOW_REMARKS));
        setDrawerEnabled(false);

        llMissedList = (LinearLayout) inflater.inflate(R.layout.activity_no_show_tractor_remarks_history, null);
        tvServiceHistory = (TextView) llMissedList.findViewById(R.id.tvServiceHistory);
        tvNodata = (TextView) llMissedList.findViewById(R.id.tvNodata);
        rvNoShowRemarks = (RecyclerView) llMissedList.findViewById(R.id.rvNoShowRemarks);
        rvLayoutManager = new LinearLayoutManager(this);
        rvNoShowRemarks.setLayoutManager(rvLayoutManager);
        rvNoShowRemarks.setItemAnimator(new DefaultItemAnimator());
        rvNoShowRemarks.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        // Any exception while reading the extra or binding the list is printed, and the layout is
        // still added below.
        try {
            if (getIntent().hasExtra("ServiceFollowUpsDO"))
                serviceFollowUpsDO = (ServiceFollowUpsDO) getIntent().getExtras().getSerializable("ServiceFollowUpsDO");

            // Without the extra, no visibility is changed, so the views keep the state set in the
            // layout.
            if (serviceFollowUpsDO != null) {
                if (serviceFollowUpsDO.arrServiceHistory.size() > 0) {
                    rvNoShowRemarks.setVisibility(View.VISIBLE);
                    tvNodata.setVisibility(View.GONE);
                    // The header is the title followed by the count in brackets, so three entries
                    // show the title with "(3)".
                    tvServiceHistory.setText(getString(R.string.NO_SHOW_REMARKS) + "(" + serviceFollowUpsDO.arrServiceHistory.size() + ")");
                    adapter = new NoShowTractorRemarksAdapter(serviceFollowUpsDO.arrServiceHistory);
                    rvNoShowRemarks.setAdapter(adapter);
                } else {
                    tvNodata.setVisibility(View.VISIBLE);
                    rvNoShowRemarks.setVisibility(View.GONE);
                    tvServiceHistory.setText(getString(R.string.NO_SHOW_REMARKS) + "(0)");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Added after the try block so that the screen shows even when binding fails.
        llBaseMiddle.addView(llMissedList);

    }


}
