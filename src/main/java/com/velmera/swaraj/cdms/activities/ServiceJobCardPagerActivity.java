/*
 * Lets the user enter or scan a tractor chassis number in a popup, looks it up through CommonBL,
 * and then opens either a job card listing or an add-customer form, depending on the reply. A
 * button on the inflated pager layout opens the chassis dialog. Proceed sends the lookup and shows
 * a loader, and the reply arrives later in dataRetreived through the DataListener interface.
 * Scanning starts a scanner activity, and onActivityResult writes its result into the dialog's
 * chassis field. The fields myDialog and edtChassisNo are set when the popup opens and are read by
 * the later callbacks, so those callbacks expect the popup to have been opened first.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.objects.ServiceJobCardModel;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.util.ArrayList;

public class ServiceJobCardPagerActivity extends BaseActivity implements View.OnClickListener, DataListener {

    LinearLayout llRoot;
    Button btnShowPopup;
    Dialog myDialog;
    AppCompatEditText edtChassisNo;
    /**
     * Request code for both scanner launches, so onActivityResult can tell a scan result from the
     * add-customer result.
     */
    private static final int QR_SCANNER_REQUEST = 45;
    private static final int REQUEST_ADD_NEW_CUSTOMER = 1;
    /**
     * Holds the latest lookup reply; only its first element is ever read.
     */
    private ArrayList<ServiceJobCardModel> arrServiceJobCard;
    /**
     * Built in initialize with this activity as both context and listener, so lookup replies come
     * back to dataRetreived.
     */
    CommonBL commonBL;

    @Override
    public void initialize() {
        // Shows the arrow-style header instead of the base header and hides the floating menu; the
        // drawer is disabled as well.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_stock_transfer_history));
        ivNotificationArrow.setVisibility(View.VISIBLE);
        setDrawerEnabled(false);
        // commonBL is created before initUI wires the button, so it exists before any click can
        // reach getTractorDetails.
        commonBL = new CommonBL(this, this);
        preferences = new Preferences(this);
        initUI();
    }

    private void initUI() {

        // Inflated with no parent, so the layout is attached by hand to llBaseMiddle a few lines
        // below.
        llRoot = (LinearLayout) inflater.inflate(R.layout.layout_pager, null);
        btnShowPopup = (Button)llRoot.findViewById(R.id.btnShowPopup);
        btnShowPopup.setOnClickListener(this);
        llBaseMiddle.addView(llRoot);
    }

    @Override
    public void onClick(View view) {
        // Only the popup button is registered with this listener; any other id does nothing.
        if (view.getId() == R.id.btnShowPopup) {
            openPopup();
        }
    }


    private void openPopup() {

        // Each click builds a new dialog and replaces myDialog. edtChassisNo is rebound as well,
        // so scan results and lookups use the latest popup's field.
        myDialog = new Dialog(this);
        myDialog.setContentView(R.layout.layout_get_chassis_detail_popup);
        // Back press does not close the popup; the cross icon dismisses it, and so does a
        // successful add-customer result.
        myDialog.setCancelable(false);

        edtChassisNo = myDialog.findViewById(R.id.edtChassisNo);
        ImageView ivCross = myDialog.findViewById(R.id.imgCross);
        ImageView ivScanQR = myDialog.findViewById(R.id.imgScanQR);
        AppCompatButton btnProceed = myDialog.findViewById(R.id.btnProceed);

        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTractorDetails();
            }
        });

        ivScanQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanQRCode();
            }
        });

        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }

    private void getTractorDetails() {
        // The text is trimmed first, so input made only of spaces counts as empty and shows the
        // empty-chassis alert.
        if(!TextUtils.isEmpty(edtChassisNo.getText().toString().trim())){
            // Dealer, company and user ids come from preferences and fall back to 0 when unset.
            // The loader appears only when the call returns true; a false return shows nothing.
            if (commonBL.getTractorCustomerDetails_JOBCARD(edtChassisNo.getText().toString().trim(),
                    "Y",
                    preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                    preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                showloader(getResources().getString(R.string.MSG_LOADER_GET_TRACTOR_DETAILS));
            }
        }else{
            showPopup(this,
                    getResources().getString(R.string.ALERT),
                    getResources().getString(R.string.MSG_ALERT_EMPTY_CHASSIS),
                    getResources().getString(R.string.OK),
                    "", "");
        }
    }

    private void scanQRCode() {

        // API levels above 22 use ScannerActivity2 and older ones use MainActivity. Both use
        // QR_SCANNER_REQUEST, so the same branch of onActivityResult handles either scanner.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            startActivityForResult(new Intent(ServiceJobCardPagerActivity.this, ScannerActivity2.class), QR_SCANNER_REQUEST);
        } else {
            //Legacy
            startActivityForResult(new Intent(ServiceJobCardPagerActivity.this, MainActivity.class), QR_SCANNER_REQUEST);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == QR_SCANNER_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {

                if (requestCode == QR_SCANNER_REQUEST) {

                    try {
                        // If data or the "result" extra is null, the NullPointerException that
                        // follows is caught and printed, and the chassis field stays unchanged.
                        String strCode = data.getStringExtra("result");

                        // Scans longer than 20 characters are read as comma-separated fields, and
                        // the chassis number is the part after the first "-" in the second field.
                        // For example, a 20-character prefix followed by ",X-12345" fills the
                        // field with "12345". A code without such a second field is reported as
                        // missing the chassis.
                        if (strCode.length() > 20) {
                            String[] split = strCode.split(",");
                            if (split.length > 1 && split[1].split("-").length > 1) {
                                String[] split1 = split[1].split("-");
                                String code = split1[1];
                                edtChassisNo.setText(code);
                            } else {
                                showPopup(this,
                                        getResources().getString(R.string.ALERT),
                                        getResources().getString(R.string.MSG_ALERT_CHASSIS_MISSING),
                                        getResources().getString(R.string.OK),
                                        "",
                                        "ProductionQR");
                            }
                        } else {
                            // A code of 20 characters or fewer is used whole as the chassis
                            // number.
                            edtChassisNo.setText(strCode);
                        }

                        // Puts the cursor at the end of the field. This also runs after the
                        // missing-chassis alert, leaving the cursor at the end of the existing
                        // text.
                        edtChassisNo.setSelection(edtChassisNo.getText().length());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {

                try {
                    // A cancelled scan shows an alert; any other result code for the scanner is
                    // ignored.
                    showPopup(this,
                            getResources().getString(R.string.ALERT),
                            getResources().getString(R.string.MSG_ALERT_SCAN_CANCLED),
                            getResources().getString(R.string.OK),
                            "",
                            "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }else if(requestCode == REQUEST_ADD_NEW_CUSTOMER){
            // After a customer is added, this opens ServiceJobCardsActivity with
            // FLAG_ACTIVITY_CLEAR_TOP, which clears activities above it if it is already on the
            // back stack. It then dismisses the popup and finishes this activity, so Back does not
            // return here.
            if(resultCode == Activity.RESULT_OK){
                Intent intent = new Intent(this, ServiceJobCardsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                myDialog.dismiss();
                finish();
            }
        }
    }

    @Override
    public void dataRetreived(Response response) {
        super.dataRetreived(response);

        // Only the job card tractor lookup is handled here; replies for other methods fall through
        // with no action.
        switch (response.method) {
            case WS_GET_TRACTORCUSTOMER_DETAILS_JOBCARD:
                if (!response.isError) {

                    arrServiceJobCard = (ArrayList<ServiceJobCardModel>) response.data;
                    // A null or empty list causes no navigation; the loader is still hidden below.
                    if (arrServiceJobCard != null && arrServiceJobCard.size() > 0) {
                        // A customer id of 0 in the first record means no customer is linked, so
                        // the add-record dialog is offered with that record. A nonzero id opens
                        // the listing screen with the record under Extras.JOB_CARD.
                        if (arrServiceJobCard.get(0).getCustomerId() == 0) {
                            showSuccessDialog(edtChassisNo.getText().toString(), arrServiceJobCard.get(0));

                        } else {
                            Intent intent = new Intent(this, ServiceJobCardListing_NewActivity.class);
                            intent.putExtra(Extras.JOB_CARD.name(), arrServiceJobCard.get(0));
                            startActivity(intent);
                        }
                    }
                    hideloader();
                } else {
                    hideloader();
                    String strError = (String) response.data;
                    // On error, data is cast to String. The exact message "Invalid Chassis
                    // Number", compared ignoring case, leads to the add-record dialog with only
                    // the typed chassis number; any other message is shown as it stands in a
                    // custom dialog.
                    if (strError.equalsIgnoreCase("Invalid Chassis Number")) {
                        showSuccessDialog(edtChassisNo.getText().toString(), null);
                    } else {
                        showCustomDialog(this,
                                getString(R.string.ALERT),
                                strError,
                                getString(R.string.OK),
                                "", "");
                    }
                }
                break;
        }
    }

    /**
     * jobCard is null when the lookup rejected the chassis and non-null when a record exists
     * without a customer; chassisNumber is used only in the null case.
     */
    private void showSuccessDialog(String chassisNumber, ServiceJobCardModel jobCard) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_add_new_record);
        // Copies the current window attributes before overriding width and height, so the dialog
        // spans the screen width but fits its content height.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        ImageView ivClose = dialog.findViewById(R.id.ivClose);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = dialog.findViewById(R.id.tvDesc);
        TextView tvPrint = dialog.findViewById(R.id.tvPrint);
        ImageView ivTick = dialog.findViewById(R.id.ivTick);
        TextView tvProceedToNextStage = dialog.findViewById(R.id.tvProceetonextStage);

        // The title is blanked and the description fixed, and the close and tick icons are hidden.
        // With cancel and outside touch off, the two text buttons are the only ways out; tvPrint
        // is reused as Back.
        tvTitle.setText("");
        tvDesc.setText("No records found");
        ivClose.setVisibility(View.GONE);
        ivTick.setVisibility(View.GONE);
        tvPrint.setText(getResources().getString(R.string.text_back));
        tvProceedToNextStage.setText(getResources().getString(R.string.text_add_as_new_record_small));

        tvPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back clears the chassis field, so the next lookup starts from an empty entry.
                edtChassisNo.setText("");
                dialog.dismiss();
            }
        });

        tvProceedToNextStage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(ServiceJobCardPagerActivity.this, AddNewTractorCustomerActivity.class);
                // An existing record is passed as "custDetails"; otherwise only the raw chassis
                // number is passed as "ChassisNumber". The form is started with
                // REQUEST_ADD_NEW_CUSTOMER, so onActivityResult handles a successful add.
                if (jobCard != null) {
                    intent.putExtra("custDetails", jobCard);
                } else {
                    intent.putExtra("ChassisNumber", chassisNumber);
                }
                startActivityForResult(intent, REQUEST_ADD_NEW_CUSTOMER);
            }
        });

        dialog.show();
    }
}
