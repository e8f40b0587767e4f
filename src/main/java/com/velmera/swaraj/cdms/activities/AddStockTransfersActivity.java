/*
 * Lets the user type or scan a tractor chassis number and, on Proceed, asks CommonBL for that
 * tractor's details, then opens GenerateDeliveryChallanActivity with a TractorDo. A scan result is
 * parsed in onActivityResult into the chassis field and kept in strChasis. onClick drops those
 * kept fields once the typed chassis no longer matches them. The lookup answer arrives in
 * dataRetreived. It forwards the returned TractorDo, or when none came back builds one from the
 * kept scan fields, and shows the service message when there are none.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.util.ArrayList;

public class AddStockTransfersActivity extends BaseActivity implements View.OnClickListener, DataListener {

    private RelativeLayout rlStockTrans;
    private EditText etChassisNumber;
    private ImageView ivScanQR;
    private LinearLayout llProceed;

    private CommonBL commonBL;
    /**
     * Trimmed text of the chassis field as last sent to the tractor lookup.
     */
    private String mChassisNo = "";
    /**
     * Last TractorDo handed to the challan screen, either as returned by the service or assembled
     * from scan fields.
     */
    private TractorDo tractorDo;
    /**
     * Set only when a scan result longer than 20 characters arrives, and only while the chassis
     * field still holds the chassis that scan filled in; a later scan or typed chassis clears it.
     */
    private String[] strChasis;

    //Integer requests
    private static final int QR_SCANNER_REQUEST = 45;

    /**
     * Builds the screen inside the base layout: swaps the plain header for the arrow header with
     * the stock-transfer title, hides the floating menu, inflates the chassis form into
     * llBaseMiddle and makes this activity the click handler for scanning and proceeding.
     */
    @Override
    public void initialize() {

        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);

        tvBaseArrowTitle.setText(getResources().getString(
                R.string.text_stocktransfers));

        rlStockTrans = (RelativeLayout) inflater.inflate(
                R.layout.activity_add_stocktransfers, null);
        llProceed = (LinearLayout) rlStockTrans
                .findViewById(R.id.llProceed);
        etChassisNumber = (EditText) rlStockTrans
                .findViewById(R.id.etChassisNumber);
        ivScanQR = (ImageView) rlStockTrans
                .findViewById(R.id.ivScanQR);

        // This activity is passed both as context and as DataListener, so lookup results come back
        // to dataRetreived.
        commonBL = new CommonBL(this, this);

        ivScanQR.setOnClickListener(this);
        llProceed.setOnClickListener(this);

        llBaseMiddle.addView(rlStockTrans);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llBack:
                finish();
                break;
            case R.id.ivScanQR:
                // Devices above API 22 use ScannerActivity2 and older ones MainActivity. Both are
                // started with the same request code, so their results are handled alike in
                // onActivityResult, which reads a "result" string extra.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    Intent i = new Intent(AddStockTransfersActivity.this,
                            ScannerActivity2.class);
                    startActivityForResult(i, QR_SCANNER_REQUEST);
                }
                else {
                    Intent i = new Intent(AddStockTransfersActivity.this,
                            MainActivity.class);
                    startActivityForResult(i, QR_SCANNER_REQUEST);
                }
                break;
            case R.id.llProceed:
                if (etChassisNumber.length()!= 0){
                    mChassisNo = etChassisNumber.getText().toString().trim();
                    // Keeps the scan fields only while the typed chassis equals the one the scan
                    // filled in. For the scan "E-11,C-22,R-33", sending "22" keeps them, while
                    // editing it to "23" drops them, so the fallback in dataRetreived cannot pair
                    // that chassis with the scanned engine and colour.
                    if (strChasis != null && !mChassisNo.equals(strChasis[1].split("-")[1].trim()))
                        strChasis = null;
                    if (NetworkUtility.isNetworkConnectionAvailable(this)) {
                        // The first argument is always 1, and the dealer, company and user ids
                        // fall back to 0 when missing from preferences; the loader appears only
                        // when the call returns true.
                        if (commonBL.GetTractorDetails(1, mChassisNo, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                preferences.getIntFromPreference(Preferences.USER_ID, 0))){
                            showloader(getString(R.string.MSG_LOADER_GET_TRACTOR_DETAILS));
                        }
                    }
                    else{
                        showNoInternetDialog();
                    }
                }
                else{
                    // An empty field never reaches the service; the user only gets an alert.
                    showCustomDialog(this, getString(R.string.ALERT),
                            getString(R.string.MSG_ALERT_EMPTY_CHASSIS),
                            getString(R.string.OK), "",
                            "");
                }
                break;
            default:
                break;
        }

    }

    /**
     * Only a RESULT_OK for QR_SCANNER_REQUEST fills the field; a cancellation shows an alert and
     * other result codes pass silently.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case QR_SCANNER_REQUEST:
                    try {
                        String data1 = data.getStringExtra("result");
                        // A result over 20 characters is read as comma-separated fields, and the
                        // chassis is the text after the first dash of the second field. For
                        // example, "E-11,C-22,R-33" fills in "22". Shorter results are used as
                        // typed. Each scan drops the fields of the one before.
                        strChasis = null;
                        // A long result with no second field, or no dash in it, throws inside the
                        // try. For example, a 21-character string with no comma has no fields[1].
                        // The exception is printed, the chassis field keeps its old text and
                        // strChasis stays null.
                        if (data1.length()> 20){
                            String[] fields = data1.split(",");
                            etChassisNumber.setText(fields[1].split("-")[1]);
                            strChasis = fields;
                        }
                        else
                            etChassisNumber.setText(data1);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } else {
            try {

                if (resultCode == Activity.RESULT_CANCELED) {
                    showCustomDialog(
                            AddStockTransfersActivity.this,
                            getString(R.string.ALERT),
                            getString(R.string.MSG_ALERT_SCAN_CANCLED),
                            getString(R.string.OK), "", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Callback from CommonBL; only WS_GET_TRACTORDETAILS is acted on, and the loader is hidden
     * first in both the success and the error branch.
     */
    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {
            case WS_GET_TRACTORDETAILS:
                if (!response.isError) {
                    hideloader();

                    // Assigns and tests in one step, so a non-null TractorDo from the service
                    // takes precedence over any scan fields.
                    if ((tractorDo = (TractorDo) response.data) != null) {

                        Intent i = new Intent(AddStockTransfersActivity.this,
                                GenerateDeliveryChallanActivity.class);
                        i.putExtra("object",tractorDo);
                        startActivity(i);
                    }
                    else{
                        // With no tractor from the service, a chassis that came from a
                        // still-matching scan uses the scanned engine, chassis and colour instead,
                        // so a challan can still be opened.
                        if (strChasis!= null && strChasis.length > 0){
                            if (strChasis[0].contains("-")){
                                String[] engine = strChasis[0].split("-");
                                if (engine.length > 1){
                                    // Each field's value is the part after its first dash. The
                                    // challan screen opens only when the engine and the third
                                    // field, the colour, have a value after their dash. Otherwise
                                    // nothing is shown.
                                    tractorDo = new TractorDo();
                                    tractorDo.EngineNo = engine[1];
                                    if (strChasis.length > 1 && strChasis[1].split("-").length > 1){
                                        // split("-")[1] takes only the piece between the first and
                                        // second dash, so a field "C-22-A" yields "22".
                                        String[] chasis = strChasis[1].split("-");
                                        tractorDo.ChasisNo = chasis[1];
                                    }
                                    if (strChasis.length > 2 && strChasis[2].split("-").length > 1){
                                        String[] color = strChasis[2].split("-");
                                        tractorDo.TractorColor = color[1];
                                        // The scan carries no option details, so the list is set
                                        // empty here.
                                        tractorDo.arrOEDetails = new ArrayList<>();

                                        Intent i = new Intent(AddStockTransfersActivity.this,
                                                GenerateDeliveryChallanActivity.class);
                                        i.putExtra("object",tractorDo);
                                        startActivity(i);
                                    }
                                }
                            }


                        }
                        else{
                            // Without scan fields, response.data is read as the service's message
                            // text and shown with the "allotment" tag.
                            String msg = (String) response.data;
                            showCustomDialog(
                                    this,
                                    getString(R.string.ALERT),
                                   msg,
                                    getString(R.string.OK), "",
                                    "allotment");
                        }



                    }

                } else {
                    // A failed lookup falls back to the scan fields the same way as an empty
                    // result above, except that arrOEDetails is not assigned on this path.
                    hideloader();
                    if (strChasis!= null && strChasis.length > 0){
                        if (strChasis[0].contains("-")){
                            String[] engine = strChasis[0].split("-");
                            if (engine.length > 1){
                                tractorDo = new TractorDo();
                                tractorDo.EngineNo = engine[1];
                                if (strChasis.length > 1 && strChasis[1].split("-").length > 1){
                                    String[] chasis = strChasis[1].split("-");
                                    tractorDo.ChasisNo = chasis[1];
                                }
                                if (strChasis.length > 2 && strChasis[2].split("-").length > 1){
                                    String[] color = strChasis[2].split("-");
                                    tractorDo.TractorColor = color[1];
                                    Intent i = new Intent(AddStockTransfersActivity.this,
                                            GenerateDeliveryChallanActivity.class);
                                    i.putExtra("object",tractorDo);
                                    startActivity(i);
                                }
                            }
                        }


                    }

                    else{
                        // Same message handling as the empty-result case, with response.data cast
                        // to text.
                        String msg = (String) response.data;
                        showCustomDialog(
                                this,
                                getString(R.string.ALERT),
                                msg,
                                getString(R.string.OK), "",
                                "allotment");
                    }

                }

                break;

            default:
                break;
        }
    }
}
