/*
 * Shows the warranty claim menu with the dealer name, user name and location from Preferences, and
 * sends each option tap to the matching claim screen. The IS_MACHINERY extra switches the title,
 * hides retrofitment, and sends the regular, PDI, goodwill and history taps to the machinery
 * variants. On start the screen asks the server whether the dealer is eligible for an IRN number.
 * dataRetreived then shows either the options list or a message in its place.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.models.IsDealerEligibleForIRNResponsePojo;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.velmera.swaraj.cdms.webaccess.ServiceMethods;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class WarrantyOptionsActivity extends BaseActivity implements OnClickListener {

    private LinearLayout llWarrantyOptionsToCheck;
    private TextView tvMessage;
    private Preferences preferences;

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        // The presence of the extra alone sets the flag; its value is never read.
        if (getIntent().hasExtra(Extras.IS_MACHINERY.name()))
            isMachinery = true;
        if (isMachinery)
            tvBaseArrowTitle.setText(getResources().getString(R.string.TXT_FM_WARRANTY));
        else
            tvBaseArrowTitle.setText(getResources().getString(R.string.text_warranty));
        llFloatingMenu.setVisibility(View.GONE);
        ivNotification.setVisibility(View.VISIBLE);
        setDrawerEnabled(false);
        LinearLayout llWarrantyOptions = (LinearLayout) inflater.inflate(R.layout.activity_options_warranty, null);


        ImageView imgHelp = (ImageView)llWarrantyOptions.findViewById(R.id.imgHelp);
        LinearLayout llClaimHistory = (LinearLayout) llWarrantyOptions.findViewById(R.id.llClaimHistory);
        TextView tvDealerCompany = (TextView) llWarrantyOptions.findViewById(R.id.tvDealerCompany);
        TextView tvDealerName = (TextView) llWarrantyOptions.findViewById(R.id.tvDealerName);
        TextView tvArea = (TextView) llWarrantyOptions.findViewById(R.id.tvArea);
        TextView tvRegular = (TextView) llWarrantyOptions.findViewById(R.id.tvRegular);
        TextView tvPDI = (TextView) llWarrantyOptions.findViewById(R.id.tvPDI);
        TextView tvGoodWill = (TextView) llWarrantyOptions.findViewById(R.id.tvGoodWill);
        LinearLayout llRectrofitment = (LinearLayout) llWarrantyOptions.findViewById(R.id.llRectrofitment);
        llWarrantyOptionsToCheck = (LinearLayout) llWarrantyOptions.findViewById(R.id.ll_warranty_options);
        TextView tvRectrofitment = (TextView) llWarrantyOptions.findViewById(R.id.tvRectrofitment);
        tvMessage = (TextView) llWarrantyOptions.findViewById(R.id.tv_message);
        preferences = new Preferences(this);


        // Retrofitment is offered only outside machinery mode.
        if (isMachinery)
            llRectrofitment.setVisibility(View.GONE);
        else
            llRectrofitment.setVisibility(View.VISIBLE);

        // The empty-string defaults make missing preferences show as blank text.
        tvDealerCompany.setText(preferences.getStringFromPreference(Preferences.DEALER_NAME, ""));

        tvDealerName.setText(preferences.getStringFromPreference(Preferences.USER_NAME, ""));

        tvArea.setText(preferences.getStringFromPreference(Preferences.DEALER_LOCATION, ""));

        tvRegular.setOnClickListener(this);
        tvPDI.setOnClickListener(this);
        tvGoodWill.setOnClickListener(this);
        llClaimHistory.setOnClickListener(this);
        tvRectrofitment.setOnClickListener(this);
        imgHelp.setOnClickListener(this);
        llBaseMiddle.addView(llWarrantyOptions, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Called last, after tvMessage and llWarrantyOptionsToCheck are assigned, because the
        // response handler uses both.
        getDealerEligibleForIrnNumber();


    }

    @Override
    public void onClick(View v) {
        // WarrantyType codes sent are 1 regular, 2 PDI, 3 goodwill and 4 retrofitment. In
        // machinery mode codes 1 to 3 go to WarrantyInitiationFMActivity instead.
        switch (v.getId()){
        case R.id.tvRegular:
            if(!isMachinery) {
                Intent i = new Intent(WarrantyOptionsActivity.this, WarrantyInitiationActivity.class);
                i.putExtra("WarrantyType", 1);
                startActivity(i);
            }else{
                Intent i = new Intent(WarrantyOptionsActivity.this, WarrantyInitiationFMActivity.class);
                i.putExtra("WarrantyType", 1);
                startActivity(i);
            }
            break;
        case R.id.tvPDI:
            if(!isMachinery) {
                Intent i = new Intent(WarrantyOptionsActivity.this, WarrantyInitiationActivity.class);
                i.putExtra("WarrantyType", 2);
                startActivity(i);
            }else{
                Intent i = new Intent(WarrantyOptionsActivity.this, WarrantyInitiationFMActivity.class);
                i.putExtra("WarrantyType", 2);
                startActivity(i);
            }
            break;
        case R.id.tvGoodWill:
            if(!isMachinery) {
                Intent i = new Intent(WarrantyOptionsActivity.this, WarrantyInitiationActivity.class);
                i.putExtra("WarrantyType", 3);
                startActivity(i);
            }else{
                Intent i = new Intent(WarrantyOptionsActivity.this, WarrantyInitiationFMActivity.class);
                i.putExtra("WarrantyType", 3);
                startActivity(i);
            }
            break;
        // Opens the non-machinery screen in either mode.
        case R.id.tvRectrofitment:
            Intent i = new Intent(WarrantyOptionsActivity.this, WarrantyInitiationActivity.class);
            i.putExtra("WarrantyType", 4);
            startActivity(i);
            break;
        case R.id.llClaimHistory:
            if(!isMachinery) {
                startActivity(new Intent(WarrantyOptionsActivity.this, ClaimHistoryActivity.class));
            }else{
                startActivity(new Intent(WarrantyOptionsActivity.this, MachineryClaimHistoryActivity.class));
            }
            break;
        // Help responds only outside machinery mode. It passes no "from" extra, so the help screen
        // uses its fixed claim tutorial URLs.
        case R.id.imgHelp:
            if(!isMachinery) {
                startActivity(new Intent(WarrantyOptionsActivity.this, WarrantyHelpDetailActivity.class));
            }
            break;
        }
    }

    /**
     * Set in initialize from the intent and read by onClick.
     */
    boolean isMachinery = false;

    private void getDealerEligibleForIrnNumber() {
        CommonBL commonBL = new CommonBL(this, this);
        // The loader is shown only when isDealerEligibleForIrnNumber returns true; dataRetreived
        // hides it.
        if (commonBL.isDealerEligibleForIrnNumber(getJsonData())) {
            showloader(getString(R.string.LOADER_MSG_CHECKING));
        }
    }

    /**
     * Builds a JSON object with the key DealerId. For example, a stored id of 1234 gives
     * {"DealerId":1234}, and a missing id is sent as 0. If an exception occurs, the empty string
     * is returned.
     */
    private String getJsonData() {
        String jsonData = "";
        try {
            Map<String, Object> data = new HashMap<>();
            data.put(JsonTags.DealerId.name(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
            Gson gson = new Gson();
            jsonData = gson.toJson(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonData;
    }

    @Override
    public void dataRetreived(Response response) {
        // The loader is hidden first for every response, including responses to other methods.
        hideloader();
        try {
            if (response.method == ServiceMethods.WS_GET_DEALER_ELIGIBLE_FOR_IRN) {
                if (!response.isError) {
                    Gson gson = new Gson();
                    // response.data is cast to a String and parsed. A failed cast, or a null pojo
                    // at the eligibility check, lands in the catch below, which shows a generic
                    // popup.
                    IsDealerEligibleForIRNResponsePojo pojo = gson.fromJson((String) response.data, new TypeToken<IsDealerEligibleForIRNResponsePojo>() {
                    }.getType());
                    if(pojo.isIsEligible()){
                        llWarrantyOptionsToCheck.setVisibility(View.VISIBLE);
                        tvMessage.setVisibility(View.GONE);
                    }else {
                        llWarrantyOptionsToCheck.setVisibility(View.GONE);
                        tvMessage.setVisibility(View.VISIBLE);
                        // An empty server message keeps whatever text tvMessage already has.
                        if(!TextUtils.isEmpty(pojo.getMessage()))
                            tvMessage.setText(pojo.getMessage());
                    }
                } else {
                    hideloader();
                    // On a service error the response data itself is shown as the popup text.
                    showPopup(WarrantyOptionsActivity.this, getString(R.string.ALERT), (String) response.data, getString(R.string.OK), "", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            hideloader();
            showPopup(WarrantyOptionsActivity.this, getString(R.string.ALERT), "Some error occurred", getString(R.string.OK), "", "");

        }
    }


}
