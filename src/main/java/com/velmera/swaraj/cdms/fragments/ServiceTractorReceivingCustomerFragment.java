/*
 * Screen for receiving a tractor through a customer path, where the user enters or scans a chassis
 * number, can pick a GRN date, and presses proceed. The scan icon starts a scanner screen with one
 * request code, and onActivityResult turns the returned text into the chassis field. Proceed only
 * shows an alert, with one message if the field has text and another if it is empty. The date
 * picker switches the app locale to English while open and restores the saved language when it
 * closes. showSuccessDialog is a separate popup that sends the user back to
 * ServiceTractorReceivingActivity.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.MainActivity;
import com.velmera.swaraj.cdms.activities.ScannerActivity2;
import com.velmera.swaraj.cdms.activities.ServiceTractorReceivingActivity;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ServiceTractorReceivingCustomerFragment extends Fragment {

    private LinearLayout llScan,llDetails,llGrnDate;
    private TextView tvProceed,tvSalesmanName,tvLeadLocation,tvStatus,tvInvoiceNumber,tvVehicleModel,tvDeliveryChallanNo,tvDeliveryChallanDate,tvGRNDate,tvTradePlateNo,tvTradeplateDate,tvTractorColor,tvChassisNo,tvEngineNo;
    private ImageView ivScanQR,ivModelImage;
    private EditText etChasisNumber;
    private RelativeLayout rlCall;

    /**
     * Request code used by both scan launch paths and matched in onActivityResult, so either
     * scanner's result is parsed the same way.
     */
    private static final int QR_SCANNER_REQUEST = 45;
    private Preferences preferences;
    /**
     * Set to today's date each time the picker opens and passed as its initially selected day.
     */
    private int mYear, mMonth, mDay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_service_tractorreceiving_customer, container, false);


        tvProceed = (TextView) rootView.findViewById(R.id.tvProceed);
        tvSalesmanName = (TextView) rootView.findViewById(R.id.tvSalesmanName);
        tvLeadLocation = (TextView) rootView.findViewById(R.id.tvLeadLocation);
        tvStatus = (TextView) rootView.findViewById(R.id.tvStatus);
        tvInvoiceNumber = (TextView) rootView.findViewById(R.id.tvInvoiceNumber);
        tvVehicleModel = (TextView) rootView.findViewById(R.id.tvVehicleModel);
        tvDeliveryChallanNo = (TextView) rootView.findViewById(R.id.tvDeliveryChallanNo);
        tvDeliveryChallanDate = (TextView) rootView.findViewById(R.id.tvDeliveryChallanDate);
        tvGRNDate = (TextView) rootView.findViewById(R.id.tvGRNDate);
        tvTradePlateNo = (TextView) rootView.findViewById(R.id.tvTradePlateNo);
        tvTradeplateDate = (TextView) rootView.findViewById(R.id.tvTradeplateDate);
        tvTractorColor = (TextView) rootView.findViewById(R.id.tvTractorColor);
        tvChassisNo = (TextView) rootView.findViewById(R.id.tvChassisNo);
        tvEngineNo = (TextView) rootView.findViewById(R.id.tvEngineNo);

        ivScanQR = (ImageView) rootView.findViewById(R.id.ivScanQR);
        ivModelImage = (ImageView) rootView.findViewById(R.id.ivModelImage);

        etChasisNumber = (EditText) rootView.findViewById(R.id.etChasisNumber);


        llScan = (LinearLayout) rootView.findViewById(R.id.llScan);
        llDetails = (LinearLayout) rootView.findViewById(R.id.llDetails);
        llGrnDate = (LinearLayout) rootView.findViewById(R.id.llGrnDate);

        // Used when the date picker is dismissed to read the saved language id that is then
        // restored.
        preferences = new Preferences(getActivity());

        ivScanQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // LOLLIPOP_MR1 is API 22, so ScannerActivity2 is used on API 23 and above and
                // MainActivity is launched on older devices.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

                    Intent scanIntent = new Intent(getActivity(), ScannerActivity2.class);
                    startActivityForResult(scanIntent, QR_SCANNER_REQUEST);
                } else {

                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivityForResult(intent, QR_SCANNER_REQUEST);
                }
            }
        });

        tvProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // length() counts every character, so a field holding only spaces takes the first
                // branch; neither branch moves to another screen.
                if (etChasisNumber.length() > 0) {

                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Currently customer option is not available", getString(R.string.OK), "", "");
                } else {

                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please enter/scan chassis number", getString(R.string.OK), "", "");
                }
            }
        });

        llGrnDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The same Calendar is reused by the date callback below, so its time of day
                    // stays at the moment the picker opened and only year, month and day are
                    // replaced.
                    final Calendar c = Calendar.getInstance();
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);

                    ((BaseActivity) getActivity()).changeLocale("en");

                    // The listener runs only when the user confirms a date; dismissing without
                    // choosing leaves tvGRNDate as it was.
                    final DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker arg0, final int year, final int monthOfYear, final int dayOfMonth) {
                            c.set(Calendar.YEAR, year);
                            c.set(Calendar.MONTH, monthOfYear);
                            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            // Locale.US keeps the formatted digits in Western form whatever locale
                            // the app is using.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                            // BaseActivity.getDate decides whether the chosen day is accepted;
                            // monthOfYear is zero-based, so day 5 with monthOfYear 2 is shown as
                            // 05-03 followed by the four-digit year.
                            if (((BaseActivity) getActivity()).getDate(year, monthOfYear, dayOfMonth)) {

                                tvGRNDate.setText(sdf.format(c.getTime()));
                            } else {
                                // On rejection the old text is cleared so the hint shows again,
                                // then an alert explains why.
                                tvGRNDate.setText("");
                                tvGRNDate.setHint(R.string.text_expdeldate);
                                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_featuredate), getResources().getString(R.string.text_Ok), "", "");
                            }

                        }
                    }, mYear, mMonth, mDay);
                    // c has not been changed by the callback yet, so this is the current instant
                    // and the minimum date blocks days before today.
                    Date date = c.getTime();
                    datePickerDialog.getDatePicker().setMinDate(date.getTime());
                    datePickerDialog.show();
                    // Restores the language from the saved LANG_SEL_ID after the picker closes,
                    // undoing the switch to English made before it opened.
                    datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });

                } catch (Exception e) {
                    // Any failure while building or showing the picker is only printed, and no
                    // dialog appears.
                    e.printStackTrace();
                }

            }
        });


        return rootView;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any exception while reading the result, including a null intent or missing extra, is
        // caught below.
        super.onActivityResult(requestCode, resultCode, intent);
        // Any exception while reading the result, including from splitting the payload, is logged,
        // shown as an alert for a scan, and leaves the field unchanged.
        try {
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case QR_SCANNER_REQUEST:
                        // The scanner screens are expected to return their text under the "result"
                        // key.
                        String result = intent.getStringExtra("result");

                        // Text longer than 20 characters is read as a comma-separated payload; for
                        // "A,B-C12-X" the second field is "B-C12-X" and the part after its first
                        // hyphen, "C12", becomes the chassis number. Shorter text is used as
                        // typed.
                        if (result.length()>20){
                            String[] arrValue = result.split(",");
                            if(arrValue.length>1 && arrValue[1].split("-").length>1) {
                                etChasisNumber.setText(arrValue[1].split("-")[1]);
                            }else{
                                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Chassis Number is missing in QR Code", getString(R.string.OK), "", "ProductionQR");

                            }
                        }else{
                            etChasisNumber.setText(result);

                        }
                        // Puts the cursor at the end of the text; in the missing-chassis branch
                        // the field keeps its earlier value and the cursor still moves.
                        etChasisNumber.setSelection(etChasisNumber.getText().length());
                        break;
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "You Have Cancelled Scan\nPlease Press Scan to Start Again!", getString(R.string.OK), "", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The scan-failure alert is shown only for the scan request code, so other request
            // codes fail silently.
            if (requestCode == QR_SCANNER_REQUEST) {
                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Unable to read QR Code\nPlease Press Scan to Start Again!", getString(R.string.OK), "", "");
            }
        }
    }

    /**
     * Builds a full-width popup that can be closed only through its two buttons, each of which
     * dismisses it and restarts ServiceTractorReceivingActivity.
     */
    public void showSuccessDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_success);
        // Copying the current window attributes first keeps the dialog's other settings while only
        // width and height are overridden.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        // With both flags off, back presses and outside taps cannot close the popup, so the user
        // must choose one of the two buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        tvTitle.setText("");
        tvDesc.setText("Tractor has been received.");
        TextView tvPrint = (TextView) dialog.findViewById(R.id.tvPrint);
        // tvPrint takes its label from text_initiatepdi but runs the same navigation as the close
        // icon.
        tvPrint.setText(getResources().getString(R.string.text_initiatepdi));

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), ServiceTractorReceivingActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing
                // ServiceTractorReceivingActivity in the task instead of stacking another on top
                // of them.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        tvPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), ServiceTractorReceivingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        dialog.show();
    }

}
