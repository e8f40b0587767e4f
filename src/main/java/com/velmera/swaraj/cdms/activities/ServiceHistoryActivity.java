/*
 * Shows one tractor's or machinery unit's owner details and its list of service visits, read from
 * a serialized TractorDo passed in the launching intent. initialize builds the screen from a
 * layout and picks machinery or tractor labels. It then hands the object to loadData, which posts
 * to the main thread the filling of the header fields, the visit-count label, the dial button and
 * the list adapter. Tapping a visit opens ServiceHistoryDetailsActivity with the same TractorDo,
 * the machinery flag and the tapped ServicesDo.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.ServicesHistoryDetailsAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.objects.ServicesDo;
import com.velmera.swaraj.cdms.objects.TractorDo;

import java.util.ArrayList;

public class ServiceHistoryActivity extends BaseActivity implements DataListener {
    private LinearLayout rlDetails, rlHis;
    private TextView tvNoData, tvSalesmanName,tvTractorModel,tvLeadLocation,tvFathersName,tvPurchaseDate,tvNoofTimes,txtChassisTitle;
    private ImageView ivCall, ivModelImage;
    private ServicesHistoryDetailsAdapter adapter;
    private TractorDo tractorDo;
    private ListView lvServiveHistory;
    /**
     * Checked right after loadData is called, to choose between the list and the no-data text; the
     * posted fill in loadData later makes the same choice from tractorDo.arrServiceHistory, and
     * its result is what stays on screen.
     */
    private ArrayList<ServicesDo> arrSerDos = new ArrayList<ServicesDo>();
    private String strChassisNumber = "";
    private TextView tvChassisNumber;
    private CommonBL commonBL;
    private LinearLayout llTotalLayout;
     /**
      * Machinery mode switches the title, the placeholder image and the chassis label to their
      * machinery versions, and is forwarded to the details screen.
      */
     boolean isFM = false;

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
       llFloatingMenu.setVisibility(View.GONE);
        // Only the presence of the key is checked here, so the extra turns on machinery mode
        // whatever boolean it carries.
        if(getIntent().getExtras().containsKey(Extras.IS_MACHINERY.name())) {
            isFM = true;
        }
        tvBaseArrowTitle.setText((isFM)?getResources().getString(R.string.TEXT_FM_SERVICE_HISTORY):getResources().getString(R.string.text_servicehistory));
        setDrawerEnabled(false);

        // Inflated with no parent; the root is attached at the end of initialize with match-parent
        // width and height.
        rlHis = (LinearLayout) inflater.inflate(R.layout.activity_servicehistory, null);

        rlDetails = (LinearLayout) rlHis.findViewById(R.id.rlDetails);
        ivCall = (ImageView) rlHis.findViewById(R.id.ivCall);
        lvServiveHistory = (ListView) rlHis.findViewById(R.id.lvServiveHistory);
        ivModelImage = (ImageView) rlHis.findViewById(R.id.ivModelImage);
        tvSalesmanName = (TextView) rlHis.findViewById(R.id.tvSalesmanName);
        tvLeadLocation = (TextView) rlHis.findViewById(R.id.tvLeadLocation);
        tvFathersName = (TextView) rlHis.findViewById(R.id.tvFathersName);
        tvPurchaseDate = (TextView) rlHis.findViewById(R.id.tvPurchaseDate);
        tvChassisNumber = (TextView) rlHis.findViewById(R.id.tvChassisNumber);
        tvTractorModel = (TextView) rlHis.findViewById(R.id.tvTractorModel);
        tvNoofTimes = (TextView) rlHis.findViewById(R.id.tvNoofTimes);
        tvNoData = (TextView) rlHis.findViewById(R.id.tvNoData);
        commonBL = new CommonBL(this,this);
        llTotalLayout = (LinearLayout) rlHis.findViewById(R.id.llTotalLayout);
        txtChassisTitle = (TextView) rlHis.findViewById(R.id.txtChassisTitle);

        // For machinery the identifier label reads as a serial number, while the value shown under
        // it still comes from ChasisNo.
        if(isFM) {
            ivModelImage.setImageResource(R.mipmap.ic_pre_loader_machinery);
            txtChassisTitle.setText(getResources().getString(R.string.TEXT_SR_NO));
        }

        // Without the "object" extra tractorDo stays null, and loadData then fills no header field
        // and builds no adapter.
        if (getIntent().hasExtra("object")) {
            tractorDo = (TractorDo) getIntent().getExtras().getSerializable("object");
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadData(tractorDo);
                if (arrSerDos.size() > 0) {
                    lvServiveHistory.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                    adapter = new ServicesHistoryDetailsAdapter(ServiceHistoryActivity.this, arrSerDos);
                    lvServiveHistory.setAdapter(adapter);
                } else {
                    lvServiveHistory.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                }

            }

        });
        // Position i is used as an index into tractorDo.arrServiceHistory, the same list loadData
        // hands to the adapter.
        lvServiveHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent(ServiceHistoryActivity.this, ServiceHistoryDetailsActivity.class);
                    intent.putExtra("TractorDO", tractorDo);
                    // Sent as a boolean value, and the details screen reads that value rather than
                    // only the key, so false stays false there.
                    intent.putExtra(Extras.IS_MACHINERY.name(), isFM);
                    intent.putExtra("ServiceDO", tractorDo.arrServiceHistory.get(i));
                    startActivity(intent);
            }
        });
        llBaseMiddle.addView(rlHis, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }



    /**
     * Does nothing when tractorDo is null; otherwise fills the name, a "village, district"
     * location, the father's name, purchase date, chassis number and model, then wires the dial
     * icon and the visit list.
     */
    private void loadData(final TractorDo tractorDo) {

        // Posted to the main thread, so the views are filled there, after the caller's block.
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                if (tractorDo != null) {
                    llTotalLayout.setVisibility(View.VISIBLE);
                    tvSalesmanName.setText(tractorDo.CustomerName);
                    tvLeadLocation.setText(tractorDo.VillageName+", "+tractorDo.DistrictName);
                    tvFathersName.setText(tractorDo.FatherName);
                        tvPurchaseDate.setText(tractorDo.TractorPurchaseDate);
                        tvChassisNumber.setText(tractorDo.ChasisNo);
                        tvTractorModel.setText(tractorDo.ModelNo);
                        // Singular only for exactly one visit: 1 gives "1 Time", while 0 and 3
                        // give "0 Times" and "3 Times".
                        if(tractorDo.arrServiceHistory.size() == 1){
                            tvNoofTimes.setText(""+tractorDo.arrServiceHistory.size()+" Time");
                        }else{
                            tvNoofTimes.setText(""+tractorDo.arrServiceHistory.size()+" Times");
                        }
                    ivCall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Null and empty numbers both lead to the alert instead of the dialer.
                            if(tractorDo.CustomerMobileNo != null && !tractorDo.CustomerMobileNo.equalsIgnoreCase("")) {
                                try {
                                    // ACTION_DIAL opens the dialer with the number filled in and
                                    // leaves placing the call to the user; an exception from
                                    // startActivity, such as no app handling the intent, is only
                                    // printed.
                                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tractorDo.CustomerMobileNo));
                                    startActivity(callIntent);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }else{
                                showCustomDialog(ServiceHistoryActivity.this,getString(R.string.ALERT),"Phone number not listed.",getString(R.string.OK),"","");
                            }
                        }
                    });
                    // Repeats the list or no-data choice made in initialize, now from the
                    // tractor's own history; because this runs later, its outcome is the one left
                    // on screen.
                    if (tractorDo.arrServiceHistory != null && tractorDo.arrServiceHistory.size() > 0 ) {
                        lvServiveHistory.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                        adapter = new ServicesHistoryDetailsAdapter(ServiceHistoryActivity.this, tractorDo.arrServiceHistory);
                        lvServiveHistory.setAdapter(adapter);
                    } else {
                        lvServiveHistory.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }



}
