/*
 * Lists the user's installations with a text search, loading them from the server when a network
 * is available and from the local database otherwise. On a successful, non-empty
 * WS_GET_INSTALLER_LIST response, the table tbl_installlist is emptied and refilled. getData then
 * reads type-1 installations back from it, so the list always shows database rows rather than the
 * response itself. The search box filters through the adapter's Filter once getData has created
 * the adapter.
 */
package com.velmera.swaraj.cdms.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.InstallerListAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.listners.InstallationListner;
import com.velmera.swaraj.cdms.objects.InstallerDO;
import com.velmera.swaraj.cdms.objects.InstallerDataDo;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.util.ArrayList;

public class InstallerMachineryActivity extends BaseActivity implements DataListener, InstallationListner {

    private EditText etSearch;
    private ImageView ivCross;
    private LinearLayout llInstallation, llTopLeadType, llSubmitCheckList, llSearch;
    private ListView lvVehiclesList;
    private TextView tvNoData;
    /**
     * Assigned only from a successful server response; UpdateInstallationArray writes into its
     * installer list.
     */
    private InstallerDataDo installerDataDo;
    private CommonBL commonBL;
    private Preferences preferences;
    private ArrayList<InstallerDO> arrInstallerDOs;
    private ArrayList<InstallerDO> arrSearchInstalls = new ArrayList<>();
    private InstallerListAdapter installerListAdapter;

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_my_installations));
        llFloatingMenu.setVisibility(View.GONE);
        setDrawerEnabled(false);
        llInstallation = (LinearLayout) inflater.inflate(R.layout.activity_enquiries, null);
        llTopLeadType = (LinearLayout) llInstallation.findViewById(R.id.llTopLeadType);
        llSearch = (LinearLayout) llInstallation.findViewById(R.id.llSearch);
        lvVehiclesList = (ListView) llInstallation.findViewById(R.id.lvVehiclesList);
        llSubmitCheckList = (LinearLayout) llInstallation.findViewById(R.id.llSubmitCheckList);
        tvNoData = (TextView) llInstallation.findViewById(R.id.tvNoData);
        etSearch = (EditText) llInstallation.findViewById(R.id.etSearch);
        ivCross = (ImageView) llInstallation.findViewById(R.id.ivCross);
        commonBL = new CommonBL(this, this);
        preferences = new Preferences(this);
        llSubmitCheckList.setVisibility(View.GONE);
        llTopLeadType.setVisibility(View.GONE);
        llSearch.setVisibility(View.VISIBLE);

        // The server call takes dealer, company and user ids from preferences, each defaulting to
        // 0. The loader is shown only when getInstallerList returns true.
        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            if (commonBL.getInstallerList(preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                    preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                showloader(getString(R.string.LOADER_MSG_INSTALLATION_LIST));
            }

        } else
            // Offline: show the installations stored in the local database
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getData();
                }
            }).start();

        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires onTextChanged, which passes an empty string to the
                // adapter's filter.
                etSearch.setText("");
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Typing before getData has built the adapter has no effect.
                if (installerListAdapter != null) {
                    installerListAdapter.getFilter().filter(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        llBaseMiddle.addView(llInstallation, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        preferences = new Preferences(this);
    }

    /**
     * Reads from the database on the calling thread and posts the view update with runOnUiThread,
     * so it can run on a worker thread. A null or empty result leaves the list and the no-data
     * view as they were.
     */
    private void getData() {
        arrInstallerDOs = new SalesManagerDA().getInstallListByType(1);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (arrInstallerDOs != null) {
                    if (arrInstallerDOs.size() > 0) {
                        sortLsit(arrInstallerDOs);
                        lvVehiclesList.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                        // The adapter is kept in a field so the search box can filter it, and it
                        // receives this activity as its InstallationListner.
                        lvVehiclesList.setAdapter(installerListAdapter = new InstallerListAdapter(InstallerMachineryActivity.this, arrInstallerDOs, InstallerMachineryActivity.this, true));
                    }
                }
            }
        });
    }

    public void sortLsit(ArrayList<InstallerDO> list) {
    }

    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {
            case WS_GET_INSTALLER_LIST:
                if (!response.isError) {
                    installerDataDo = (InstallerDataDo) response.data;
                    if (installerDataDo != null) {
                        // Old rows are deleted before the insert so the table holds only this
                        // response. A successful but empty list leaves both the table and the
                        // screen unchanged.
                        if (installerDataDo.arrInstallerList.size() > 0) {

                            new SalesManagerDA().deleteAllCloseLeads("tbl_installlist");
                            new SalesManagerDA().insertInstallList(installerDataDo);
                            getData();
                        }
                    }
                } else {
                    // A failed request hides the list and shows the no-data message in its place.
                    lvVehiclesList.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                }
                hideloader();
                break;
        }
    }

    @Override
    public void UpdateInstallationArray(ArrayList<InstallerDO> arrinstallerDO) {
        installerDataDo.arrInstallerList.clear();
        installerDataDo.arrInstallerList.addAll(arrinstallerDO);
    }
}
