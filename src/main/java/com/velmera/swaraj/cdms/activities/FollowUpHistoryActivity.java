/*
 * Shows the follow-up discussion history for one record, identified by the NpccId extra.
 * initialize builds the screen and asks CommonBL for the discussions, sending dealer, company and
 * user ids from preferences. CommonBL was created with this activity as its DataListener, so the
 * reply arrives in dataRetreived. There a non-empty list is shown through a
 * FollowupHistoryAdapter, an error shows the no-data text, and the loader is hidden in either
 * case.
 */
package com.velmera.swaraj.cdms.activities;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.FollowupHistoryAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.objects.HistoryDO;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.util.ArrayList;

/**
 * Purpose : Follow up History
 */
public class FollowUpHistoryActivity extends BaseActivity implements DataListener {

    /**
     * Stays 0 when the launching intent has no NpccId extra, and 0 is then sent in the request.
     */
    private int npccId = 0;
    private TextView tvNodata;
    private RelativeLayout llFollHis;
    private ListView lvFolloups;
    private Preferences preferences;
    private ArrayList<HistoryDO> arrHistoryDOs;
    private CommonBL commonBL;

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_followuphistory));
        llFloatingMenu.setVisibility(View.GONE);
        ivNotification.setVisibility(View.GONE);
        setDrawerEnabled(false);
        commonBL = new CommonBL(this, this);
        llFollHis = (RelativeLayout) inflater.inflate(R.layout.activity_followup_history, null);
        lvFolloups = llFollHis.findViewById(R.id.lvFolloups);
        tvNodata = llFollHis.findViewById(R.id.tvNodata);
        preferences = new Preferences(this);
        if (getIntent().hasExtra("NpccId"))
            npccId = getIntent().getExtras().getInt("NpccId");
        // The loader is shown only if getFollowUpDicision returns true; ids missing from
        // preferences are sent as 0.
        if (commonBL.getFollowUpDicision(npccId, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
            showloader(getString(R.string.LOADER_MSG_FOLLOWUP_DISCUSSIONS));
        llBaseMiddle.addView(llFollHis);
    }

    @Override
    public void dataRetreived(Response response) {
        // Only WS_GET_FOLLOWUP_DISCUSSION is handled; responses for any other method leave the
        // screen unchanged.
        switch (response.method) {
            case WS_GET_FOLLOWUP_DISCUSSION:
                if (!response.isError) {
                    arrHistoryDOs = (ArrayList<HistoryDO>) response.data;
                    // A successful but null or empty list changes no visibility, so the list and
                    // no-data views stay as the inflated layout sets them.
                    if (arrHistoryDOs != null && arrHistoryDOs.size() > 0) {
                        lvFolloups.setVisibility(View.VISIBLE);
                        tvNodata.setVisibility(View.GONE);
                        FollowupHistoryAdapter adapter = new FollowupHistoryAdapter(FollowUpHistoryActivity.this, arrHistoryDOs);
                        lvFolloups.setAdapter(adapter);
                    }
                } else {
                    lvFolloups.setVisibility(View.GONE);
                    tvNodata.setVisibility(View.VISIBLE);
                }
                // Runs after both branches, so the loader shown in initialize is dismissed on
                // success and on error alike.
                hideloader();
                break;
        }
    }
}
