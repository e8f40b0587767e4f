/*
 * Looks up the service history of a machine from a chassis number the user types in, and opens the
 * history screen with the first match. initialize builds the input screen and wires only the
 * Proceed button. onClick checks the input and the network, then asks CommonBL for the history.
 * The reply comes back in dataRetreived under WS_GET_FM_SERVICE_HISTORY. There the first record is
 * passed on only if it has a customer name; otherwise an alert is shown.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.util.ArrayList;

/**
 * <p>
 * This Activity looks up the service history of farm machinery by its chassis number
 */
public class FMServiceHistoryScanActivity extends BaseActivity implements
        View.OnClickListener, DataListener{

    private RelativeLayout rlStockTrans;
    private TextView tvProceed;
    private static final int QR_SCANNER_REQUEST = 45;
    private ArrayList<TractorDo> arrTractorDos;
    private CommonBL commonBL;
    private EditText etChassisNumber;
    /**
     * Trimmed chassis number from the last Proceed click; it is sent to the lookup.
     */
    private String mChassisNo="";

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.TEXT_FM_SERVICE_HISTORY));
        setDrawerEnabled(false);
        rlStockTrans = (RelativeLayout) inflater.inflate(
                R.layout.activity_fm_servicehistory_scan, null);
        tvProceed = (TextView) rlStockTrans.findViewById(R.id.tvProceed);
        etChassisNumber = (EditText) rlStockTrans.findViewById(R.id.etChasisNumber);
        commonBL = new CommonBL(this, this);
        tvProceed.setOnClickListener(this);
        // The inflated input layout goes into the base activity's middle container.
        llBaseMiddle.addView(rlStockTrans);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBack:
                finish();
                break;
            case R.id.tvProceed:
            	// The check uses the trimmed text, as mChassisNo does, so input of only
            	// spaces shows the alert.
            	if(etChassisNumber.getText().toString().trim().length()!=0) {
            		mChassisNo=etChassisNumber.getText().toString().trim();
            		// Without a connection no request is made and the no-internet dialog is shown
            		// instead.
            		if(NetworkUtility.isNetworkConnectionAvailable(FMServiceHistoryScanActivity.this)){
                        // The loader is shown only when getFMServiceHistory returns true, so the
                        // later hideloader calls in dataRetreived pair with it.
                        if(commonBL.getFMServiceHistory(mChassisNo,"N",
                                preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                        {
                            showloader("Getting Machinery Details ...");
                        }
                    }
                    else{
                        showNoInternetDialog();
                    }
            	}
            	else
            	{
            		showCustomDialog(this, getString(R.string.ALERT),
                            "Please enter serial number", getString(R.string.OK), "",
                            "");
            	}
                break;
        }
    }

    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {
            case WS_GET_FM_SERVICE_HISTORY:
                if(!response.isError){
                    hideloader();
                    // On success, response.data is read as the list of matching machines.
                    arrTractorDos = (ArrayList<TractorDo>)response.data;
                    if (arrTractorDos != null && arrTractorDos.size() > 0) {
                        // Only the first record is used, and it counts as found only when
                        // CustomerName is non-empty. An empty name gets the same no-data alert as
                        // an empty list.
                        if(!(TextUtils.isEmpty(arrTractorDos.get(0).CustomerName))) {
                            Intent intent = new Intent(this, ServiceHistoryActivity.class);
                            // The history screen is told this is machinery and gets the record
                            // under the "object" key.
                            intent.putExtra(Extras.IS_MACHINERY.name(),true);
                            intent.putExtra("object", arrTractorDos.get(0));
                            startActivity(intent);
                        } else {
                            hideloader();
                            showCustomDialog(this, getString(R.string.ALERT),
                                    getString(R.string.TEXT_NO_DATA_FOR_FM), getString(R.string.OK), "",
                                    "");
                        }
                    } else {
                        hideloader();
                        String errorMsg = getString(R.string.TEXT_NO_DATA_FOR_FM);
                        showCustomDialog(this, getString(R.string.ALERT),
                                errorMsg, getString(R.string.OK), "",
                                "");
                    }
                } else {
                    hideloader();
                    // On error, response.data holds the message text shown to the user.
                    String errorMsg = (String)response.data;
                    showCustomDialog(this, getString(R.string.ALERT),
                            errorMsg, getString(R.string.OK), "",
                            "");
                }
                break;
        }
    }

}
