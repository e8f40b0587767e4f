/*
 * Lets the user collect spare parts by scanning barcodes, then go on to the selected-parts screen.
 * The scan button starts a scanner activity for a result. onActivityResult sends the scanned text
 * to CommonBL.getSparePart with ids read from preferences. CommonBL replies through dataRetreived,
 * which appends the returned part to arrSparesDos and rebuilds the list adapter. Next is allowed
 * only when at least one collected part has isSelect set.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.ScanSparePartsAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.util.ArrayList;

public class StoreAddSpareOrderPartsActivitty extends BaseActivity implements
        DataListener{
    private RelativeLayout rlSpareParts;
    private LinearLayout llScan;
    private ListView lvSpareParts;
    private ArrayList<SparesDo> arrSparesDos = new ArrayList<SparesDo>();
    private CommonBL commonBL;
    /**
     * Request code shared by both scanner launches, so onActivityResult handles either result the
     * same way.
     */
    private static final int QR_SCANNER_REQUEST = 45;
    private TextView tvNodata,tvNext;
    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_spareparts));

        rlSpareParts = (RelativeLayout) inflater.inflate(
                R.layout.activity_store_addspareorderparts, null);
        // This activity is passed as both context and DataListener, which is how getSparePart
        // results reach dataRetreived.
        commonBL = new CommonBL(this, this);

        llScan=(LinearLayout)rlSpareParts.findViewById(R.id.llScan);
        lvSpareParts = (ListView) rlSpareParts.findViewById(R.id.lvSpareParts);
        tvNodata = (TextView) rlSpareParts.findViewById(R.id.tvNodata);
        tvNext = (TextView) rlSpareParts.findViewById(R.id.tvNext);
        llScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // API levels above LOLLIPOP_MR1 (23 and up) use ScannerActivity2; older devices
                // use MainActivity. Both are expected to return the code in the "result" extra.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    Intent intent = new Intent(
                            StoreAddSpareOrderPartsActivitty.this,ScannerActivity2.class);
                    startActivityForResult(intent, QR_SCANNER_REQUEST);
                } else {
                    Intent intent = new Intent(
                            StoreAddSpareOrderPartsActivitty.this,
                            MainActivity.class);
                    startActivityForResult(intent, QR_SCANNER_REQUEST);
                }
            }
        });

        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list and a list with no selected part get different alerts, so the user
                // knows whether to scan or to tick.
                if(arrSparesDos.size()>0)
                {
                    // The scan goes through the whole list. One selected part is enough to set the
                    // flag.
                    Boolean isCheckAny=false;
                    for(int i=0;i<arrSparesDos.size();i++)
                    {
                        if(arrSparesDos.get(i).isSelect)
                        {
                            isCheckAny=true;
                        }
                    }
                    if(isCheckAny)
                    {
                        // No data is put on the intent; the next screen gets nothing from this one
                        // through it.
                        Intent im = new Intent(
                                StoreAddSpareOrderPartsActivitty.this,
                                StoreSelectedSparePartsActivitty.class);
                        startActivity(im);
                    }else
                    {
                        showCustomDialog(StoreAddSpareOrderPartsActivitty.this,getString(R.string.ALERT),"Please check atleast one Sapre Part",getString(R.string.OK),"","");
                    }
                }else
                {
                    showCustomDialog(StoreAddSpareOrderPartsActivitty.this,getString(R.string.ALERT),"Please scan atleast one Sapre Part barcode",getString(R.string.OK),"","");
                }

            }
        });

        llBaseMiddle.addView(rlSpareParts);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        try {
            // Only a successful result with the scanner request code starts a lookup. Cancelling
            // shows an alert asking the user to scan again.
            if(resultCode == RESULT_OK){
                switch (requestCode) {
                    case QR_SCANNER_REQUEST:
                        // The scanned text is read from the "result" extra and sent as the part
                        // code.
                        String rResult = intent.getStringExtra("result");
                        // Check for Network connection
                        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
                            // The three ids fall back to 0 when not stored. The loader is shown
                            // only when getSparePart returns true, which is the case where a reply
                            // is expected in dataRetreived.
                            if (commonBL.getSparePart(
                                    rResult,
                                    "N",
                                    preferences.getIntFromPreference(Preferences.DEALER_ID,
                                            0),
                                    preferences.getIntFromPreference(Preferences.COMPANY_ID,
                                            0),
                                    preferences.getIntFromPreference(Preferences.USER_ID,
                                            0))) {
                                showloader(getString(R.string.MSG_SPARE_PARTDETAILS_LOADER));
                            }

                        } else {
                            // Without a connection nothing is requested and the scan is dropped.
                            showNoInternetDialog();
                        }
                        break;

                }
            }else
            {
                if(resultCode== RESULT_CANCELED)
                {
                    showCustomDialog(this, getString(R.string.ALERT),
                            "You Have Cancelled Scan\nPlease Press Scan Spare Part to Start Again!", getString(R.string.OK), "", "");
                }
            }


        } catch (Exception e) {
            // Any exception while handling the result, such as a missing intent, is logged and
            // ignored.
            e.printStackTrace();
        }
    }

    @Override
    public void dataRetreived(Response response) {
        // Only the spare-part lookup is handled. Other response methods are ignored.
        switch (response.method) {

            case WS_GET_SPAREPART:
                if (!response.isError) {
                    // Method to hideProgrssDialog
                    hideloader();
                    // A successful response carries the part as a SparesDo. Null data adds nothing
                    // but still refreshes the list or its empty state.
                    SparesDo sparesDo = (SparesDo) response.data;
                    if(sparesDo!=null)
                    {
                        // Each successful response appends without checking for duplicates, so
                        // scanning the same code twice gives two rows.
                        arrSparesDos.add(sparesDo);
                    }
                    if(arrSparesDos.size()>0)
                    {
                        lvSpareParts.setVisibility(View.VISIBLE);
                        tvNodata.setVisibility(View.GONE);
                        // The adapter is rebuilt over the whole list after each scan rather than
                        // notified of the new item.
                        ScanSparePartsAdapter partsAdapter = new ScanSparePartsAdapter(StoreAddSpareOrderPartsActivitty.this,arrSparesDos);
                        lvSpareParts.setAdapter(partsAdapter);
                    }else
                    {
                        lvSpareParts.setVisibility(View.GONE);
                        tvNodata.setVisibility(View.VISIBLE);
                    }

                } else {
                    // On error, response.data is treated as the message text and shown in the
                    // alert, and the list is left as it was.
                    hideloader();
                    // Show Alert Dialog if response status is fail.
                    showCustomDialog(this,
                            getResources().getString(R.string.text_Alert),
                            (String) response.data, getString(R.string.OK),
                            "", "");
                }
                break;
            default:
                break;
        }

    }
}
