/*
 * Login screen that takes a mobile number, asks the server for an OTP together with the
 * dealerships linked to that number, and then hands over to OTPVerificationActivity. Submitting
 * checks connectivity and isValidMobile before calling CommonBL.getOtpWithDLRs. The reply arrives
 * through dataRetreived, which parses the dealer list, stores it in Preferences and starts the
 * verification screen with the id and OTP parts. The activity keeps its own loader: showloader and
 * hideloader post to the UI thread and share the dialog field, while showCustomDialog builds a
 * separate dialog on each call.
 */
package com.velmera.swaraj.cdms.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.Config;
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.objects.DealershipModel;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, DataListener {

    private CommonBL commonBL;
    /**
     * This is the loader dialog only. It is created lazily by RunCustomShowLoader, reused for
     * every later loader, and dismissed by hideloader.
     */
    private Dialog dialog;
    private Preferences preferences;
    private EditText etMobileNumber;
    private ImageView imgMobile;
    private LinearLayout llClearData;

    /**
     * The same request code is used for both permission requests in verifyLocationPermissions and
     * is matched in onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST = 101;
    /**
     * Used when at least one of the checked permissions is already granted but phone state is not.
     */
    private static final String[] PERMISSIONS_PHONE_STATE = {
            Manifest.permission.READ_PHONE_STATE
    };
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; Android throws if a feature is
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);

        LinearLayout llSubmit = findViewById(R.id.llSubMit);
        llClearData = findViewById(R.id.llClearData);
        etMobileNumber = findViewById(R.id.etMobileNumber);
        imgMobile = findViewById(R.id.imgMobile);

        commonBL = new CommonBL(this,this);
        preferences = new Preferences(this);


        // The clear button is visible only while the field has text, and the number icon is reset
        // on every change.
        etMobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    llClearData.setVisibility(View.VISIBLE);
                } else {
                    llClearData.setVisibility(View.GONE);
                }

                imgMobile.setImageResource(R.mipmap.ic_number);

            }

            public void afterTextChanged(Editable s) {
            }
        });

        llClearData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etMobileNumber.setText("");
                llClearData.setVisibility(View.GONE);
                imgMobile.setImageResource(R.mipmap.ic_number);

            }
        });

        // Values above LOLLIPOP_MR1 mean API 23 or later, where permissions are granted at
        // runtime.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            verifyLocationPermissions(this);
        }
        llSubmit.setOnClickListener(this);
        setLoginData();
    }

    private void setLoginData(){
        // Only debuggable builds prefill the number from Config; other builds leave the field
        // empty.
        if (Config.getInstance().isTheBuildDebuggable()){
            etMobileNumber.setText(Config.getInstance().getLoginNumber());
        }
    }

    // Requests the runtime permissions the app needs
    public void verifyLocationPermissions(Activity activity) {
        // The full PERMISSIONS set is requested only when none of these five is granted. If any is
        // granted but phone state is not, only phone state is requested. If phone state is
        // granted, nothing is requested.
        int requestphone = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
        int reqaudio = ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
        int reqCamera = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        int reqstorage = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int reqloaction = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);

        if (requestphone != PackageManager.PERMISSION_GRANTED && reqaudio != PackageManager.PERMISSION_GRANTED && reqCamera != PackageManager.PERMISSION_GRANTED && reqstorage != PackageManager.PERMISSION_GRANTED && reqloaction != PackageManager.PERMISSION_GRANTED) {
            // None granted yet: ask for all of them
            ActivityCompat.requestPermissions(activity, PERMISSIONS, PERMISSIONS_REQUEST);
        } else if(requestphone != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(activity, PERMISSIONS_PHONE_STATE, PERMISSIONS_REQUEST);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        if (requestCode == PERMISSIONS_REQUEST) {
            if (grantResults.length > 0) {
                int result = grantResults[0];
            }
        }
    }

    @Override
    public void onClick(View v) {

        // The order is connectivity check, then number validation, then request. The loader
        // appears only when getOtpWithDLRs returns true.
        if (v.getId() == R.id.llSubMit){
            if(NetworkUtility.isNetworkConnectionAvailable(LoginActivity.this))
            {
                if (etMobileNumber.length() > 0 && isValidMobile(etMobileNumber.getText().toString().trim())){
                    if(commonBL.getOtpWithDLRs(etMobileNumber.getText().toString().trim())) {
                        showloader(getString(R.string.LOADER_MSG_GENERATING_OTP));
                    }
                }else{
                    Toast.makeText(LoginActivity.this,getResources().getString(R.string.text_MobNumError),Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                showNoInternetDialog();
            }
        }
    }

    /**
     * Returns true for 10 to 13 characters that are not all letters. For example, "9876543210" (10
     * digits) passes, "98765" is too short, and "abcdefghij" is rejected as all letters.
     */
    private boolean isValidMobile(String phone) {
        boolean check = false;
        // Pattern.matches must match the whole string, so only all-letter input is rejected here.
        // A value mixing digits and letters goes on to the length check.
        if(!Pattern.matches("[a-zA-Z]+", phone)) {
            // Both bounds are inclusive, so a plus sign, two-digit country code and 10 digits (13
            // characters) is still accepted.
            if(phone.length() < 10 || phone.length() > 13) {
                check = false;
            } else {
                check = true;
            }
        } else {
            check = false;
        }
        return check;
    }

    /**
     * Builds a new non-cancelable dialog on each call. An empty label hides that button, and both
     * buttons only dismiss. The local dialog variable shadows the loader field, so the two never
     * interfere.
     */
    public void showCustomDialog(Context _context,String title,String message,String okbtn,String cancelbtn) {
        final Dialog dialog = new Dialog(_context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the inflated dialog layout show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());

        layoutParams.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        tvTitle.setText(title);

        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        tvDesc.setText(message);

        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);

        if(!okbtn.equalsIgnoreCase(""))
        {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(okbtn);
        }
        else
        {
            tvOk.setVisibility(View.GONE);
        }

        if(!cancelbtn.equalsIgnoreCase(""))
        {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(cancelbtn);
        }
        else
        {
            tvCancel.setVisibility(View.GONE);
        }

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Posting to the UI thread lets this be called from any thread.
     */
    public void showloader(String msg) {
        this.runOnUiThread(new RunCustomShowLoader(msg));
    }

    @Override
    public void dataRetreived(Response result) {

        // Only the two OTP methods are handled; any other method is ignored.
        switch (result.method) {


            case WS_GET_OTP:
                if(!result.isError)
                {
                    hideloader();
                    // Here result.data is a plain string, not JSON.
                    String otpval = (String) result.data;
                    Toast.makeText(LoginActivity.this,getResources().getString(R.string.text_OtpSuccessSent),Toast.LENGTH_SHORT).show();
                    String otpid = "";
                    // "123-456" sends id "123" and OTP "456". Without a dash, id receives the
                    // whole value and OTP is empty. Parts after a second dash are dropped.
                    if (otpval.contains("-")) {
                        String[] splitids = otpval.split("-");
                        otpval = splitids[0];
                        otpid = splitids[1];
                    }
                    Intent otpVerification = new Intent(LoginActivity.this, OTPVerificationActivity.class);
                    otpVerification.putExtra("MobileNumber",etMobileNumber.getText().toString());
                    otpVerification.putExtra("id",otpval);
                    otpVerification.putExtra("OTP",otpid);
                    // CLEAR_TOP together with finish() leaves no login screen behind the
                    // verification screen.
                    otpVerification.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(otpVerification);
                    finish();
                }
                else
                {
                    hideloader();
                    showCustomDialog(this,getResources().getString(R.string.text_Alert),(String)result.data,getString(R.string.OK),"");
                }
                break;
            case WS_GET_OPT_WITH_DLRS:
                if(!result.isError)
                {
                    hideloader();
                    // This reply is JSON text holding an OTP string and a subsidyDealers array.
                    String response = (String) result.data;
                    try{
                        JSONObject jsonObject = new JSONObject(response);
                        String otpval = jsonObject.getString(JsonTags.OTP.name());
                        String otpid = "";
                        Toast.makeText(LoginActivity.this,getResources().getString(R.string.text_OtpSuccessSent),Toast.LENGTH_SHORT).show();

                        // The variable names are swapped compared with WS_GET_OTP, but the first
                        // part still goes to "id" and the second to "OTP". Without a dash,
                        // however, id stays empty and OTP gets the whole value, which is the
                        // opposite of WS_GET_OTP.
                        if (otpval.contains("-")) {
                            String[] splitids = otpval.split("-");
                            otpid = splitids[0];
                            otpval = splitids[1];
                        }

                        JSONArray jsonArray = jsonObject.getJSONArray(JsonTags.subsidyDealers.name());
                        ArrayList<DealershipModel> dealershipModels = new ArrayList<>();
                        // getString and getBoolean throw when a key is missing, which sends the
                        // whole parse to the catch block. In that case nothing is stored and no
                        // navigation happens.
                        for (int i = 0; i<jsonArray.length(); i++){
                            JSONObject dealerships = jsonArray.getJSONObject(i);
                            DealershipModel dealershipModel = new DealershipModel();
                            dealershipModel.setDealerID(dealerships.getString(JsonTags.DealerId.name()));
                            dealershipModel.setDealerCode(dealerships.getString(JsonTags.DealerCode.name()));
                            dealershipModel.setName(dealerships.getString(JsonTags.DealerName.name()));
                            dealershipModel.setLocation(dealerships.getString(JsonTags.Location.name()));
                            dealershipModel.setUserID(dealerships.getString(JsonTags.EmployeeId.name()));
                            dealershipModel.setContextID(dealerships.getString(JsonTags.ContextID.name()));
                            dealershipModel.setBranchID(dealerships.getString(JsonTags.BranchId.name()));
                            dealershipModel.setSubsidy(dealerships.getBoolean(JsonTags.isSubsidy.name()));
                            // isGramPanchayat is optional in the reply; when it is absent the
                            // model keeps its own default.
                            if (dealerships.has(JsonTags.isGramPanchayat.name())) {
                                dealershipModel.setGramPanchayat(dealerships.getBoolean(JsonTags.isGramPanchayat.name()));
                            }
                            // 0 = regular, 1 = subsidy, 2 = gram panchayat
                            if (!dealershipModel.isSubsidy() && !dealershipModel.isGramPanchayat()){
                                dealershipModel.setDealerTypeID(0);
                            }else if (!dealershipModel.isGramPanchayat()){
                                dealershipModel.setDealerTypeID(1);
                            }else{
                                dealershipModel.setDealerTypeID(2);
                            }
                            // Gram panchayat takes precedence, so a dealer flagged as both subsidy
                            // and gram panchayat becomes type 2. Only type 0 dealers start
                            // preselected.
                            if (dealershipModel.getDealerTypeID() == 0){
                                dealershipModel.setSelected(true);
                            }
                            dealershipModels.add(dealershipModel);
                        }
                        // The list is saved only after every dealer parses and before the next
                        // screen starts.
                        preferences.addPreferenceObject(LoginActivity.this, Preferences.DEALERSHIPS_ATTACHED, dealershipModels);

                        Intent otpVerification = new Intent(LoginActivity.this, OTPVerificationActivity.class);
                        otpVerification.putExtra("MobileNumber",etMobileNumber.getText().toString());
                        otpVerification.putExtra("id",otpid);
                        otpVerification.putExtra("OTP",otpval);
                        otpVerification.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(otpVerification);
                        finish();
                    }catch (Exception e){
                        e.printStackTrace();
                        // The loader was already hidden at the top of this case, so only the error
                        // dialog remains on screen.
                        showNoDataDialog(e.getMessage());
                    }
                }
                else
                {
                    hideloader();
                    showCustomDialog(this,getResources().getString(R.string.text_Alert),(String)result.data,getString(R.string.OK),"");
                }
                break;
        }
    }

    /**
     * Shows the loader on the UI thread with the message it was constructed with.
     */
    class RunCustomShowLoader implements Runnable
    {
        String msg;
        public RunCustomShowLoader(String msg) {
            this.msg = msg;
        }

        @Override
        public void run() {
            try
            {
                // The dialog is created once and reused. Its content view and window size are set
                // again on each show.
                if(dialog == null)
                    dialog = new Dialog(LoginActivity.this);

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                dialog.setContentView(R.layout.loading);
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                layoutParams.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
                dialog.getWindow().setAttributes(layoutParams);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

                // The message view is looked up after show(). An empty message leaves the layout's
                // own text in place.
                TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMessage);
                if(!msg.equalsIgnoreCase(""))
                    tvMsg.setText(msg);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Does nothing when no loader was ever created or when it is not currently showing.
     */
    public void hideloader() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    if(dialog != null)
                    {
                        if(dialog.isShowing())
                            dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Alert with a single OK button and the internet-disabled message from resources.
     */
    public void showNoInternetDialog() {
        showCustomDialog(LoginActivity.this,getResources().getString(R.string.text_Alert),getResources().getString(R.string.text_IntEnable),getString(R.string.OK),"");
    }

    /**
     * Shows the given message with a single OK button. It is used here for JSON parse failures.
     */
    public void showNoDataDialog(String msg) {
        showCustomDialog(LoginActivity.this,getString(R.string.ALERT),msg,getString(R.string.OK),"");
    }

}
