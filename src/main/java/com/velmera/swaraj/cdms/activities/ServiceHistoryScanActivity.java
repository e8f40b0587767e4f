/*
 * Looks up a tractor by chassis number and, when a customer is found, opens the service history
 * screen for it. initialize inflates the form into llBaseMiddle and sends clicks on the scan icon
 * and the Proceed button to onClick. The scan icon starts a scanner activity whose result only
 * fills the chassis field, so the user still has to tap Proceed. Proceed checks that there is text
 * and a network connection, then asks CommonBL for the tractor and customer details. CommonBL
 * replies through dataRetreived, which either starts ServiceHistoryActivity with the first
 * returned record or shows an alert.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.util.ArrayList;

public class ServiceHistoryScanActivity extends BaseActivity implements View.OnClickListener, DataListener {


    /**
     * Request code that ties the scanner launch in onClick to its result in onActivityResult; both
     * scanner activities are started with it.
     */
    private static final int QR_SCANNER_REQUEST = 45;
    private RelativeLayout rlStockTrans;
    private EditText etChassisNumber;
    private ImageView ivScanQR;
    private TextView tvProceed;
    private CommonBL commonBL;
    /**
     * Trimmed chassis number sent in the last lookup; it stays empty until Proceed is tapped with
     * text in the field.
     */
    private String mChassisNo = "";
    /**
     * Records from the last successful lookup; only the first element is ever read.
     */
    private ArrayList<TractorDo> arrTractorDos;

    @Override
    public void initialize() {

        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_servicehistory));
        setDrawerEnabled(false);
        // Inflated without a parent so its views can be looked up first; it is attached to
        // llBaseMiddle only as the last step of initialize.
        rlStockTrans = (RelativeLayout) inflater.inflate(R.layout.activity_servicehistory_scan, null);
        tvProceed = rlStockTrans.findViewById(R.id.tvProceed);
        etChassisNumber = rlStockTrans.findViewById(R.id.etChasisNumber);
        ivScanQR = rlStockTrans.findViewById(R.id.ivScanQR);
        // This activity is passed as the listener, so lookup replies come back through
        // dataRetreived.
        commonBL = new CommonBL(this, this);
        ivScanQR.setOnClickListener(this);
        tvProceed.setOnClickListener(this);
        llBaseMiddle.addView(rlStockTrans);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBack:
                finish();
                break;

            case R.id.tvProceed:
                // Input that is empty or only whitespace skips the lookup and shows the enter/scan
                // alert instead.
                if (etChassisNumber.getText().toString().trim().length() != 0) {
                    mChassisNo = etChassisNumber.getText().toString().trim();

                    if (NetworkUtility.isNetworkConnectionAvailable(this)) {
                        // The ids come from preferences and fall back to 0 when unset. The loader
                        // is shown only when getTractorCustomerDetails returns true, so a false
                        // return leaves the screen unchanged.
                        if (commonBL.getTractorCustomerDetails(mChassisNo, "N", preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                            showloader("Getting Tractor Details ...");
                        }
                    } else {
                        showNoInternetDialog();
                    }
                } else {
                    showCustomDialog(this, getString(R.string.ALERT), "Please enter/scan chassis number",
                            getString(R.string.OK), "", "");

                }
                break;

            case R.id.ivScanQR:
                // Open the QR code scanner screen suited to the OS version
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    // Both branches use the same request code, so onActivityResult handles the
                    // result of either scanner the same way.
                    Intent intent = new Intent(ServiceHistoryScanActivity.this, ScannerActivity2.class);
                    startActivityForResult(intent, QR_SCANNER_REQUEST);
                } else {
                    Intent intent = new Intent(ServiceHistoryScanActivity.this, MainActivity.class);
                    startActivityForResult(intent, QR_SCANNER_REQUEST);
                }


                break;

            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case QR_SCANNER_REQUEST:
                    try {
                        // The scanned text arrives in the result extra and only fills the field.
                        // If the intent is null, the exception is caught and printed and the field
                        // keeps its old text.
                        String message = intent.getStringExtra("result");
                        etChassisNumber.setText(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;

            }
        } else {
            try {
                // Any other non-OK code shows nothing. This branch runs
                // whatever the request code.
                if (resultCode == RESULT_CANCELED) {
                    showCustomDialog(this, getString(R.string.ALERT), "You Have Cancelled Scan\n" + "Please Press Scan to Start Again!",
                            getString(R.string.OK), "", "");

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public void dataRetreived(Response resp) {
        switch (resp.method) {
            case WS_GET_TRACTORCUSTOMER_DETAILS:
                if (!resp.isError) {
                    hideloader();
                    // On success the data is cast to a list of TractorDo; a null or empty list
                    // falls through to the no-data alert below.
                    arrTractorDos = (ArrayList<TractorDo>) resp.data;
                    if (arrTractorDos != null && arrTractorDos.size() > 0) {
                        // A record counts as found only when its customer name is non-empty. For
                        // example, a single returned record with a blank name still gives the
                        // no-data alert.
                        if (!TextUtils.isEmpty(arrTractorDos.get(0).CustomerName)) {
                            Intent intent = new Intent(ServiceHistoryScanActivity.this, ServiceHistoryActivity.class);
                            // The record is passed under the key object, and
                            // ServiceHistoryActivity has to read it back with the same key.
                            intent.putExtra("object", arrTractorDos.get(0));
                            startActivity(intent);
                        } else {
                            hideloader();
                            showCustomDialog(this, getString(R.string.ALERT), getString(R.string.nodata_for_chassis),
                                    getString(R.string.OK), "", "");
                        }

                    } else {
                        hideloader();
                        String strError = getString(R.string.nodata_for_chassis);
                        showCustomDialog(this, getString(R.string.ALERT), strError,
                                getString(R.string.OK), "", "");

                    }


                } else {
                    hideloader();
                    // On error the data is cast to a String and shown as the alert text.
                    String strError = (String) resp.data;
                    showCustomDialog(this, getString(R.string.ALERT), strError,
                            getString(R.string.OK), "", "");


                }
                break;

            default:
                break;

        }
    }
}
