/*
 * Lists the salesmen under the current context and opens a per-salesman percentage screen when one
 * is tapped. A background thread reads the employees and a locally stored target list, then sets
 * the list adapter on the UI thread. At the same time a web request for this month's employee
 * target stats is started, and its reply in dataRetreived replaces the target list. The tap
 * handler searches whichever target list is held at that moment for the tapped employee's entry.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.SalesmansAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.objects.EmployeeDO;
import com.velmera.swaraj.cdms.objects.TargetsDO;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.util.ArrayList;
import java.util.Calendar;

public class SalesMenLeadsActivity extends BaseActivity implements DataListener {

    private RelativeLayout llSalesMans;
    /**
     * Written by the worker thread and read by the adapter and the tap handler; the same list
     * backs both, so a list position maps directly to an index here.
     */
    private ArrayList<EmployeeDO> arrSalesManDos;
    private ArrayList<TargetsDO> arrTargetsDOs;
    private ListView rvMyLeads;
    private int mYear, mMonth;
    private CommonBL commonBL;
    private TextView tvViewAllSalesmen;


    @Override
    public void initialize() {

        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_salesman_leads));
        llFloatingMenu.setVisibility(View.GONE);
        setDrawerEnabled(false);

        llSalesMans = (RelativeLayout) inflater.inflate(R.layout.manager_salesmenleads, null);
        rvMyLeads = (ListView) llSalesMans.findViewById(R.id.rvMyLeads);
        tvViewAllSalesmen = (TextView) llSalesMans.findViewById(R.id.tvViewAllSalesmen);
        commonBL = new CommonBL(this, this);
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH) + 1;
        new Thread(new Runnable() {
            @Override
            public void run() {

                SalesmanDA salesmanDA = new SalesmanDA();
                // The context id defaults to 0 when the preference is unset.
                arrSalesManDos = salesmanDA.getAllEmployees(preferences.getIntFromPreference(Preferences.CONTEXT_ID, 0));
                SalesManagerDA salesManagerDA = new SalesManagerDA();
                final ArrayList<TargetsDO> localTargets = salesManagerDA.getTargetList();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (arrTargetsDOs == null) {
                            arrTargetsDOs = localTargets;
                        }
                        // The adapter is created only after the worker has finished, so taps
                        // cannot reach arrSalesManDos before it is filled.
                        rvMyLeads.setAdapter(new SalesmansAdapter(SalesMenLeadsActivity.this, arrSalesManDos));

                    }
                });

            }
        }).start();

        rvMyLeads.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(SalesMenLeadsActivity.this, SalesmanPercentageActivity.class);
                intent.putExtra("SalesManId", arrSalesManDos.get(position).Id);
                intent.putExtra("SalesManName", arrSalesManDos.get(position).Name);
                intent.putExtra("UserId", arrSalesManDos.get(position).UserId);
                // Only the tapped salesman's own TargetsDO (matched by employee id) is passed as
                // "TargetDO"; with none, the next screen shows no percentage data.
                if (arrTargetsDOs != null && arrTargetsDOs.size() > 0) {
                    for (int i = 0; i < arrTargetsDOs.size(); i++) {
                        // The loop does not break, so if several targets share the employee id,
                        // the last match overwrites the "TargetDO" extra.
                        if (arrTargetsDOs.get(i).EmployeeId == arrSalesManDos.get(position).Id)
                            intent.putExtra("TargetDO", arrTargetsDOs.get(i));
                    }
                }
                startActivity(intent);

            }
        });
        tvViewAllSalesmen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(SalesMenLeadsActivity.this, ManagerMyLeadsActivity.class);
                // The extra's value equals its key; the receiving screen is given only this
                // marker.
                intent.putExtra("AllSalesMan", "AllSalesMan");
                startActivity(intent);
            }
        });

        // The loader is shown only when the request is accepted; dataRetreived hides it on both
        // success and error.
        if (commonBL.getSalesmanTargetsStats(mYear, mMonth, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
            showloader("Getting Salesman Data...");
        }
        llBaseMiddle.addView(llSalesMans, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {
            case WS_GET_EMPLOYEE_TARGET_STATS:
                if (!response.isError) {
                    // This replaces the list loaded by the worker thread. The local list is used
                    // only when this reply has not arrived yet.
                    arrTargetsDOs = (ArrayList<TargetsDO>) response.data;
                    hideloader();
                } else {
                    hideloader();
                    String errorMsg = (String) response.data;
                    // The dialog is tagged "TargetReview" as its callback name.
                    showCustomDialog(this, getString(R.string.ALERT), errorMsg, getString(R.string.OK), "", "TargetReview");
                }
                break;
            default:
                break;
        }

    }
}
