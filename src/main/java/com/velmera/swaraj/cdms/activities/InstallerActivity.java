/*
 * Lists the installer's tractor installations from a local cache kept in step with the server.
 * initialize builds the screen. Online, it asks CommonBL for the installer list; the reply arrives
 * in dataRetreived, which refreshes the cache on a non-empty list and then calls getData. Offline,
 * getData runs at once on a new thread. getData reads type 0 rows and posts the list update to the
 * UI thread. The search box filters through the adapter, which reports its filtered rows back
 * through UpdateInstallationArray, so arrInstallerDOs and installerListAdapter are shared by
 * loading, filtering and display.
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

/**
 * The installer's tractor installations (type 0), filtered by the search box; a row opens
 * InstallerListDetailsActivity. Online, the list is fetched from the server and cached in the local
 * database; offline, the cache is read. The farm machinery list is InstallerMachineryActivity.
 */
public class InstallerActivity extends BaseActivity implements DataListener, InstallationListner {

    private LinearLayout llInstallation, llTopLeadType, llSubmitCheckList, llSearch;
    private EditText etSearch;
    private ImageView ivCross;
    private ListView lvVehiclesList;
    private TextView tvNoData;
    private CommonBL commonBL;
    /**
     * Written by getData on whatever thread calls it and by the adapter's filter callback; read on
     * the UI thread.
     */
    private ArrayList<InstallerDO> arrInstallerDOs;
    /**
     * Null until getData finds at least one row, so typing into the search box before then filters
     * nothing.
     */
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
        // This activity is both context and DataListener, so service replies come back to
        // dataRetreived.
        commonBL = new CommonBL(this, this);
        llSubmitCheckList.setVisibility(View.GONE);
        llTopLeadType.setVisibility(View.GONE);
        llSearch.setVisibility(View.VISIBLE);

        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            // getInstallerList reports whether the request was started; the loader appears only
            // when it returns true.
            if (commonBL.getInstallerList(preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                    preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                showloader(getString(R.string.LOADER_MSG_INSTALLATION_LIST));
            }
        } else {
            // Offline: show the installations stored in the local database
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getData();
                }
            }).start();
        }

        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires onTextChanged, which hands an empty string to the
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
                if (installerListAdapter != null) {
                    // Each change refilters with the whole current text, not just the typed
                    // character.
                    installerListAdapter.getFilter().filter(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        llBaseMiddle.addView(llInstallation, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Reads the cached tractor installations on the calling thread and shows them on the UI
     * thread; an empty cache shows the no-data text.
     */
    private void getData() {
        // Reads only type 0 rows; other installation types in the same cache are left out.
        arrInstallerDOs = new SalesManagerDA().getInstallListByType(0);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (arrInstallerDOs != null && arrInstallerDOs.size() > 0) {
                    lvVehiclesList.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                    // The new adapter is stored in the field within the same expression, so the
                    // search watcher filters the list now on screen.
                    lvVehiclesList.setAdapter(installerListAdapter = new InstallerListAdapter(InstallerActivity.this, arrInstallerDOs, InstallerActivity.this, false));
                } else {
                    lvVehiclesList.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {
            case WS_GET_INSTALLER_LIST:
                if (!response.isError) {
                    InstallerDataDo installerDataDo = (InstallerDataDo) response.data;
                    // Only a non-empty reply replaces the cache (both types and the checklist).
                    if (installerDataDo != null && installerDataDo.arrInstallerList != null && installerDataDo.arrInstallerList.size() > 0) {
                        new SalesManagerDA().deleteAllCloseLeads("tbl_installlist");
                        new SalesManagerDA().insertInstallList(installerDataDo);
                    }
                    // Runs even when the reply was empty, so the screen then shows whatever the
                    // cache already held.
                    getData();
                } else {
                    // On an error the cache is not read at all; the list is hidden even if old
                    // rows exist.
                    lvVehiclesList.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                }
                // The loader is hidden after both the success path and the error path.
                hideloader();
                break;
            default:
                break;
        }
    }

    /**
     * The adapter's filter hands back the rows now shown; they become this screen's list.
     */
    @Override
    public void UpdateInstallationArray(ArrayList<InstallerDO> arrinstallerDO) {
        // After a search this holds only the matching rows, until the next getData replaces it
        // with the full cached list.
        arrInstallerDOs = arrinstallerDO;
    }
}
