/*
 * Lets a service user type or scan a tractor chassis number, look up the tractor and its customer
 * on the server, and move on to the next step. The chassis number always passes through the text
 * field, whether typed or parsed from a QR scan in onActivityResult. The keyboard search key or
 * the proceed button sends it to CommonBL.getTractorCustomerDetails, along with dealer, company
 * and user ids read from Preferences. The reply arrives in dataRetreived. A known customer opens
 * ServiceJobCardStage1Activity; a tractor with no customer, or an "Invalid Chassis Number" error,
 * opens a dialog that offers to add a new record. After a successful add, the job card list is
 * reopened and this screen finishes.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class ServiceJobCardTractorScan extends BaseActivity implements View.OnClickListener, DataListener {
    private RelativeLayout rlJobCardTractor;
    private EditText etChasisNumber;
    private ImageView ivJobClose,ivScanQR,ivStage2;
    private TextView tvProceed,tvHeaderText1,tvHeaderText2,tvHeaderText3;
    private View viewStage1_stage2,viewStage2_Jobclose;
    /**
     * Request codes that onActivityResult uses to tell the scanner result apart from the
     * add-customer result.
     */
    private static final int QR_SCANNER_REQUEST = 45;
    private static final int REQUEST_ADD_NEW_CUSTOMER = 1;
    /**
     * Holds the comma-separated pieces of the last QR result that was longer than 20 characters.
     */
    private String[] strChasis;
    private CommonBL commonBL;
    private Preferences preferences;
    /**
     * Holds the last successful lookup result; only its first element is ever used.
     */
    private ArrayList<TractorDo> arrTractors;

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_servicejobcard));
        inflater =  getLayoutInflater();
        this.setDrawerEnabled(false);
        // Inflated with a null parent, so its layout parameters come from the addView call at the
        // end of this method.
        rlJobCardTractor = (RelativeLayout) inflater.inflate(R.layout.service_jobcard_tractorscan, null);
        tvProceed = (TextView) rlJobCardTractor.findViewById(R.id.tvProceed);
        tvHeaderText1 = (TextView)rlJobCardTractor.findViewById(R.id.tvHeadertext1);
        tvHeaderText2  = (TextView)rlJobCardTractor.findViewById(R.id.tvHeadertext2);
        tvHeaderText3 = (TextView)rlJobCardTractor.findViewById(R.id.tvHeadertext3);
        viewStage1_stage2 = (View)rlJobCardTractor.findViewById(R.id.viewStage1_stage2);
        viewStage2_Jobclose = (View)rlJobCardTractor.findViewById(R.id.viewStage2_Jobclose);
        ivStage2 = (ImageView)rlJobCardTractor.findViewById(R.id.ivStage2);
        ivJobClose = (ImageView)rlJobCardTractor.findViewById(R.id.ivJobClose);
        ivScanQR = (ImageView)rlJobCardTractor.findViewById(R.id.ivScanQR);
        etChasisNumber = (EditText)rlJobCardTractor.findViewById(R.id.etChasisNumber);
        commonBL = new CommonBL(this,this);
        preferences = new Preferences(this);
        ivScanQR.setOnClickListener(this);
        tvProceed.setOnClickListener(this);
        // Only IME_ACTION_SEARCH is handled and returns true, which consumes the key. Every other
        // editor action returns false and keeps its default behaviour.
        etChasisNumber.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {  //search key on the keyboard fetches the tractor details
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!etChasisNumber.getText().toString().equalsIgnoreCase("")) {
                        if(NetworkUtility.isNetworkConnectionAvailable(ServiceJobCardTractorScan.this))
                        {
                            // Each id defaults to 0 when it is absent from preferences. The "Y"
                            // flag is passed through unchanged.
                            boolean isCalled = commonBL.getTractorCustomerDetails(etChasisNumber.getText().toString(),"Y",preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),preferences.getIntFromPreference(Preferences.USER_ID, 0));
                            // The loader is shown only when the request was actually issued;
                            // dataRetreived hides it once the reply arrives.
                            if(isCalled)
                            {
                                showloader("Getting Tractor Details...");
                            }
                        }
                        else
                        {
                            showNoInternetDialog();
                        }
                    } else {

                        showCustomDialog(ServiceJobCardTractorScan.this,
                                getString(R.string.ALERT), "Please enter/scan chassis number",
                                getString(R.string.OK), "", "");
                    }
                    handled = true;
                }
                return handled;
            }
        });
        llBaseMiddle.addView(rlJobCardTractor, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.ivScanQR:
                // Devices newer than API 22 open ScannerActivity2 and older ones open
                // MainActivity. Both report back under the same request code, so the parsing below
                // serves either.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    startActivityForResult(new Intent(this, ScannerActivity2.class), QR_SCANNER_REQUEST);
                } else {
                    startActivityForResult(new Intent(this, MainActivity.class), QR_SCANNER_REQUEST);
                }
                break;
            case R.id.tvProceed:
                // Checks only the length, so text made of spaces still counts as entered and is
                // sent as is.
                if (etChasisNumber.length() > 0) {
                    boolean isCalled = commonBL.getTractorCustomerDetails(etChasisNumber.getText().toString(),"Y",preferences.getIntFromPreference(Preferences.DEALER_ID, 0),preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),preferences.getIntFromPreference(Preferences.USER_ID, 0));
                    if(isCalled)
                    {
                        showloader("Getting Tractor Details...");
                    }
                } else {

                    showCustomDialog(this,
                            getString(R.string.ALERT), "Please enter/scan chassis number",
                            getString(R.string.OK), "", "");
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case QR_SCANNER_REQUEST:
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        switch (requestCode) {
                            case QR_SCANNER_REQUEST:
                                // A null intent or a missing "result" extra throws here, and the
                                // catch below turns that into the "Unable to read QR Code" alert.
                                String result2 = data.getStringExtra("result");
                                // Results longer than 20 characters are treated as structured
                                // codes: the chassis number is the text after the first hyphen of
                                // the second comma field. For example,
                                // "MODEL,PRD-CH12345,ENG-9988" gives the field "PRD-CH12345" and
                                // then "CH12345". If that field has more hyphens, only the segment
                                // between the first and second hyphen is kept. Shorter results are
                                // taken whole as the chassis number.
                                if (result2.length() > 20) {
                                    strChasis = result2.split(",");
                                    if (strChasis.length > 1 && strChasis[1].split("-").length > 1) {
                                        String strC = strChasis[1];
                                        String[] strC1 = strC.split("-");
                                        String strC2 = strC1[1];
                                        etChasisNumber.setText(strC2);
                                    } else {
                                        showCustomDialog(ServiceJobCardTractorScan.this,
                                                getString(R.string.ALERT),
                                                "Chassis Number is missing in QR Code",
                                                getString(R.string.OK), "", "ProductionQR");
                                    }
                                } else {
                                    etChasisNumber.setText(result2);
                                }
                                // Runs after both branches, including the missing-chassis alert,
                                // and places the cursor at the end of whatever text the field now
                                // holds.
                                etChasisNumber.setSelection(etChasisNumber.getText().length());
                                break;
                        }
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        showCustomDialog(ServiceJobCardTractorScan.this, getString(R.string.ALERT),
                                "You Have Cancelled Scan\nPlease Press Scan to Start Again!", getString(R.string.OK), "", "");
                    }
                } catch (final Exception e) {
                    // Any failure while parsing ends up here. The field keeps its previous value.
                    e.printStackTrace();
                    showCustomDialog(ServiceJobCardTractorScan.this, getString(R.string.ALERT),
                            "Unable to read QR Code\nPlease Press Scan to Start Again!", getString(R.string.OK), "", "");
                }
                break;
            // Reached when AddNewTractorCustomerActivity, started from the dialog, returns.
            case REQUEST_ADD_NEW_CUSTOMER:
                if(resultCode == Activity.RESULT_OK)
                {
                    Intent intent = new Intent(ServiceJobCardTractorScan.this, ServiceJobCardsActivity.class);
                    // CLEAR_TOP removes the activities above ServiceJobCardsActivity when it is
                    // already in the back stack. Finishing here also closes this screen when it is
                    // not.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void dataRetreived(Response response) {    //getting the Data
        // The base class sees every response first; this override only handles the
        // tractor-customer lookup.
        super.dataRetreived(response);
        switch (response.method) {
            case WS_GET_TRACTORCUSTOMER_DETAILS:
                if(response.isError)
                {
                    hideloader();
                    // On error the payload is cast to a String message.
                    String strMsg = (String) response.data;
                    // A case-insensitive match on "Invalid Chassis Number" is treated as an
                    // unknown tractor. It opens the add-new dialog with a null tractor, so only
                    // the typed chassis number is forwarded. Any other message is shown as a plain
                    // alert.
                    if(!strMsg.equalsIgnoreCase("Invalid Chassis Number"))
                    {
                        showCustomDialog(ServiceJobCardTractorScan.this, getString(R.string.ALERT),
                                strMsg, getString(R.string.OK), "", "");
                    }

                    else
                    {
                        showSuccessDialog(etChasisNumber.getText().toString(),null);
                    }
                }
                else
                {
                    arrTractors = (ArrayList<TractorDo>) response.data;
                    if (arrTractors != null && arrTractors.size() > 0) {
                        // Gives the first tractor empty complaint and spares lists before it is
                        // handed to a later screen.
                        arrTractors.get(0).arrComplaints = new ArrayList<>();
                        arrTractors.get(0).arrSparesDos = new ArrayList<>();
                        arrTractors.get(0).arrActualComplaints = new ArrayList<>();
                        // A CustomerId of 0 means the tractor has no linked customer. The tractor
                        // itself is passed to the dialog so its details can prefill the new
                        // record.
                        if (arrTractors.get(0).CustomerId == 0) // New Customer
                        {
                            showSuccessDialog(etChasisNumber.getText().toString(),arrTractors.get(0));
                        } else {
                            // A known customer goes straight to stage 1. This screen stays in the
                            // back stack, so returning shows the entered chassis number again.
                            Intent intent = new Intent(ServiceJobCardTractorScan.this, ServiceJobCardStage1Activity.class);
                            intent.putExtra("Object", arrTractors.get(0));
                            startActivity(intent);
                        }
                    }
                    // Runs on both paths. When the list is null or empty, the loader simply
                    // disappears and no message or navigation follows.
                    hideloader();
                }
                break;
        }
    }
    /**
     * Shows a "No records found" popup with two choices: go back, or add a new record. It cannot
     * be dismissed by the back key or an outside touch, so the user must pick one.
     */
    private void showSuccessDialog(final String strChassisNumber, final TractorDo objTractor) {
        final Dialog dialog = new Dialog(ServiceJobCardTractorScan.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_add_new_record);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        final ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
        final TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        final TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        final TextView tvPrint = (TextView) dialog.findViewById(R.id.tvPrint);
        final ImageView ivTick = (ImageView) dialog.findViewById(R.id.ivTick);
        final TextView tvProceedToNextStage = (TextView) dialog.findViewById(R.id.tvProceetonextStage);
        tvTitle.setText("");
        tvDesc.setText("No records found");
        ivClose.setVisibility(View.GONE);
        ivTick.setVisibility(View.GONE);
        // The layout's print button is reused here as the back action.
        tvPrint.setText(getResources().getString(R.string.text_back));
        tvProceedToNextStage.setText(getResources().getString(R.string.text_add_as_new_record_small));
        tvPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back clears the chassis number so the next entry starts empty.
                etChasisNumber.setText("");
                dialog.dismiss();
            }
        });
        tvProceedToNextStage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(ServiceJobCardTractorScan.this, AddNewTractorCustomerActivity.class);
                // Sends the looked-up tractor under "custDetails" when there is one; otherwise
                // only the chassis number is sent under "ChassisNumber".
                if(objTractor != null) {
                    intent.putExtra("custDetails",objTractor);
                }
                else
                {
                    intent.putExtra("ChassisNumber",strChassisNumber);
                }
                // Started for a result so that a successful add reaches the
                // REQUEST_ADD_NEW_CUSTOMER case in onActivityResult.
                startActivityForResult(intent, REQUEST_ADD_NEW_CUSTOMER);
            }
        });
        dialog.show();
    }

}
