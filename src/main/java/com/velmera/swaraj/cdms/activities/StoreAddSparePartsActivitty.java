/*
 * Lets a user build a list of spare parts by scanning barcodes. The scan button opens a scanner
 * screen for a result. onActivityResult sends the scanned text through CommonBL along with the
 * dealer, company and user ids from preferences. The part that comes back in dataRetreived is
 * appended to arrSparesDos and the list is redrawn. The Next button moves on to the selected-parts
 * screen only once at least one scanned part has its isSelect flag set.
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

public class StoreAddSparePartsActivitty extends BaseActivity implements DataListener{
    private CommonBL commonBL;
    private RelativeLayout rlSpareParts;
    private LinearLayout llScan;
    /**
     * Both scanner screens use this request code, so onActivityResult handles a scan the same way
     * whichever screen produced it.
     */
    private static final int QR_SCANNER_REQUEST=45;
    private TextView tvNodata,tvNext;
    private ListView lvSpareParts;
    /**
     * Grows by one entry per successful lookup and is never cleared here, so scanning the same
     * barcode twice lists the part twice.
     */
    private ArrayList<SparesDo> arrSparesDos=new ArrayList<>();

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_spareparts));
        setDrawerEnabled(false);
        rlSpareParts=(RelativeLayout)inflater.inflate(R.layout.activity_store_addsparepartss, null);
        // The activity is passed in as the DataListener, which is how lookup results reach
        // dataRetreived.
        commonBL=new CommonBL(this,this);
        llScan=(LinearLayout)rlSpareParts.findViewById(R.id.llScan);
        lvSpareParts=(ListView)rlSpareParts.findViewById(R.id.lvSpareParts);
        tvNodata=(TextView)rlSpareParts.findViewById(R.id.tvNodata);
        tvNext=(TextView)rlSpareParts.findViewById(R.id.tvNext);
        llScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Newer devices use the second scanner screen
                int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                // LOLLIPOP_MR1 is API 22, so a device on API 23 opens ScannerActivity2 while one
                // on API 22 or below opens MainActivity.
                if (currentapiVersion > Build.VERSION_CODES.LOLLIPOP_MR1)
                {
                    Intent intent=new Intent(StoreAddSparePartsActivitty.this, ScannerActivity2.class);
                    startActivityForResult(intent, QR_SCANNER_REQUEST);
                }
                else
                {
                    Intent intent=new Intent(StoreAddSparePartsActivitty.this, MainActivity.class);
                    startActivityForResult(intent,QR_SCANNER_REQUEST);
                }
            }
        });

        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Two checks in order: an empty list shows the scan prompt, and a non-empty list
                // with no item marked isSelect shows the check prompt.
                if (arrSparesDos.size()>0){
                    boolean isSelect=false;
                    for (int i=0;i<arrSparesDos.size();i++){
                        if (arrSparesDos.get(i).isSelect){
                            isSelect=true;
                        }
                    }
                    if (isSelect){
                        Intent intent=new Intent(StoreAddSparePartsActivitty.this,StoreSelectedSparePartsActivitty.class);
                        startActivity(intent);
                    }else {
                        showCustomDialog(StoreAddSparePartsActivitty.this, getString(R.string.text_Alert), "Please check atleast one Sapre Part", getString(R.string.text_Ok), "", "");
                    }
                }else {
                    showCustomDialog(StoreAddSparePartsActivitty.this, getString(R.string.text_Alert), "Please scan atleast one Sapre Part barcode", getString(R.string.text_Ok), "", "");
                }

            }
        });

        llBaseMiddle.addView(rlSpareParts);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case QR_SCANNER_REQUEST:
                        // If the scanner returns RESULT_OK with no Intent, this line throws a
                        // NullPointerException and the catch below only prints the trace, so the
                        // user sees nothing.
                        String result=data.getStringExtra("result");
                        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
                            // A missing preference id falls back to 0. The loader is shown only
                            // when getSparePart returns true, and dataRetreived hides it again on
                            // both success and error.
                            if (commonBL.getSparePart(result, "Y",
                                    preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0)
                                    , preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                                showloader(getString(R.string.MSG_SPARE_PARTDETAILS_LOADER));
                            }
                        } else {
                            showNoInternetDialog();
                        }
                        break;

                }
            } else if (resultCode == RESULT_CANCELED) {
                // Any cancelled result lands here without the request code being checked,
                // whichever scanner screen sent it.
                showCustomDialog(this, getString(R.string.text_Alert), "You Have Cancelled Scan\nPlease Press Scan Spare Part to Start Again!", getString(R.string.text_Ok), "", "");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void dataRetreived(Response response) {
        switch (response.method){
            case WS_GET_SPAREPART:
                if(!response.isError){
                    hideloader();
                    // A null part leaves the list unchanged, and the view then shows the parts the
                    // list already held, or the no-data text if it is empty.
                    SparesDo sparesDo=(SparesDo)response.data;
                    if (sparesDo!=null) {
                        arrSparesDos.add(sparesDo);
                    }
                    if (arrSparesDos.size()>0){
                        lvSpareParts.setVisibility(View.VISIBLE);
                        tvNodata.setVisibility(View.GONE);
                        // A new adapter is built on every result so the whole list is rebound, and
                        // any isSelect values survive because the same SparesDo objects stay in
                        // arrSparesDos.
                        ScanSparePartsAdapter spAdadpter=new ScanSparePartsAdapter(this,arrSparesDos);
                        lvSpareParts.setAdapter(spAdadpter);
                    }else {
                        lvSpareParts.setVisibility(View.GONE);
                        tvNodata.setVisibility(View.VISIBLE);
                    }
                }
                else{
                    hideloader();
                    // On error the response data is cast to String and shown as the dialog
                    // message.
                    showCustomDialog(this, getResources().getString(R.string.text_Alert), (String) response.data, getString(R.string.text_Ok), "","");
                }
                break;
        }
    }
}
