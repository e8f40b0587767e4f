/*
 * Allots one farm machinery unit to a sale order in two steps on a single screen. The serial
 * number is typed or read from a scanned code, then sent with the sale order id to the machinery
 * lookup; on success the scan section gives way to a details panel with an allotment date. Both
 * server calls go out through CommonBL and come back asynchronously in dataRetreived, told apart
 * by the web service method. The machinery returned by the lookup is kept in tractorDo, which the
 * save request and the save handler then read. Yes answers from the override dialogs arrive in
 * OnButtonYesClick, told apart by the tag passed when each dialog was shown. After a successful
 * save the lead is updated with the allotted machinery and handed to FMDeliveryActivity, and this
 * screen finishes.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Farm machinery twin of AllotmentActivity. Started with the FM sale order's LeadsDO ("object")
 * and, when an allotment is edited, its "AllotmentId". The user scans or types the machinery
 * serial number, the machinery details are fetched, an allotment date between the sale order and
 * today is picked, and the allotment is saved on the server; the screen then moves on to
 * FMDeliveryActivity.
 */
public class FMAllotmentActivity extends BaseActivity implements View.OnClickListener, DataListener, OnButtonYesClickListner {

    /**
     * Marks the scanner's answer in onActivityResult; results for any other request code are
     * ignored there.
     */
    private static final int QR_SCANNER_REQUEST = 45;
    /**
     * Passed to showCustomOverrideDialog and compared, ignoring case, in OnButtonYesClick to know
     * which question was answered yes.
     */
    private static final String TAG_CHANGE_ALLOTMENT = "ChangeAllotment";
    private static final String TAG_CONFIRM_ALLOTMENT = "ConfirmAllotment";

    /**
     * The scan section (llScan) and the details panel (svAllotmentDetails) take turns: a
     * successful lookup hides the first and shows the second, and ivEdit reverses that.
     */
    private LinearLayout llFMAllotment, llScan, llAllotmentDate;
    private ScrollView svAllotmentDetails;
    private EditText etChasisNumber;
    private ImageView ivScanQR, ivEdit;
    private TextView tvProceed, tvChasisNumber, tvModelNumber, tvEngineNumber, tvColor, tvAllotmentDate, tvConfirmAllotment;
    private CommonBL commonBL;
    private LeadsDO leadsDO;
    /**
     * Machinery from the last successful lookup; it is cleared by ivEdit and read by
     * getSaveRequest and by the save handler.
     */
    private TractorDo tractorDo;
    /**
     * Sent as AllotmentId in the save request; initialize sets it from the extra, falling back to
     * the lead's own allotmentId.
     */
    private int allotmentId = 0;
    /**
     * saleOrderCalendar is the earliest allotment date; allotmentCalendar is where the picker
     * opens.
     */
    private Calendar saleOrderCalendar, allotmentCalendar;

    @Override
    public void initialize() {
        llFloatingMenu.setVisibility(View.GONE);
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getString(R.string.TEXT_FM_ALLOTMENT));
        setDrawerEnabled(false);

        // The layout is inflated without a parent and only added to llBaseMiddle at the end of
        // initialize, so every view is looked up on llFMAllotment.
        llFMAllotment = (LinearLayout) inflater.inflate(R.layout.activity_fm_allotment, null);
        llScan = (LinearLayout) llFMAllotment.findViewById(R.id.llScan);
        etChasisNumber = (EditText) llFMAllotment.findViewById(R.id.etChasisNumber);
        ivScanQR = (ImageView) llFMAllotment.findViewById(R.id.ivScanQR);
        tvProceed = (TextView) llFMAllotment.findViewById(R.id.tvProceed);
        svAllotmentDetails = (ScrollView) llFMAllotment.findViewById(R.id.svAllotmentDetails);
        ivEdit = (ImageView) llFMAllotment.findViewById(R.id.ivEdit);
        tvChasisNumber = (TextView) llFMAllotment.findViewById(R.id.tvChasisNumber);
        tvModelNumber = (TextView) llFMAllotment.findViewById(R.id.tvModelNumber);
        tvEngineNumber = (TextView) llFMAllotment.findViewById(R.id.tvEngineNumber);
        tvColor = (TextView) llFMAllotment.findViewById(R.id.tvColor);
        llAllotmentDate = (LinearLayout) llFMAllotment.findViewById(R.id.llAllotmentDate);
        tvAllotmentDate = (TextView) llFMAllotment.findViewById(R.id.tvAllotmentDate);
        tvConfirmAllotment = (TextView) llFMAllotment.findViewById(R.id.tvConfirmAllotment);
        commonBL = new CommonBL(this, this);

        // A missing extra leaves an empty LeadsDO, so the later reads of its fields still have an
        // object to work on.
        if (getIntent().hasExtra("object"))
            leadsDO = (LeadsDO) getIntent().getExtras().get("object");
        if (leadsDO == null)
            leadsDO = new LeadsDO();
        // The extra wins when present; otherwise the lead's allotmentId is kept.
        allotmentId = getIntent().getIntExtra("AllotmentId", leadsDO.allotmentId);

        // Dates are dd-MM-yyyy, possibly followed by a time. Without a sale order date only today
        // can be picked.
        saleOrderCalendar = toCalendar(leadsDO.saleOrderDate);
        // Both calendars start at the sale order date. allotmentCalendar moves to an existing
        // allotment date so the picker reopens on it, while saleOrderCalendar stays as the lower
        // bound.
        allotmentCalendar = toCalendar(leadsDO.saleOrderDate);
        if (!TextUtils.isEmpty(leadsDO.allotmentDate)) {
            // Only the text before the first space is shown, dropping any time part.
            tvAllotmentDate.setText(leadsDO.allotmentDate.split(" ")[0]);
            allotmentCalendar = toCalendar(leadsDO.allotmentDate);
        }
        // A previously allotted serial is prefilled; tvProceed compares the entered serial with it
        // to decide whether a change must be confirmed.
        if (!TextUtils.isEmpty(leadsDO.AllotmentTractorChasisNo))
            etChasisNumber.setText(leadsDO.AllotmentTractorChasisNo);

        // A sale order the server does not know yet (id 0) cannot be allotted.
        if (leadsDO.saleOrderId == 0)
            showCustomDialog(this, getString(R.string.text_Alert), getString(R.string.MSG_SYNC_BEFORE_ALLOTMENT), getString(R.string.text_Ok), "", "AllotmentExit");

        // The back arrow goes through onBackPressed, so it asks the same exit question as the back
        // key.
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // All these views share onClick, which tells them apart by view id.
        ivScanQR.setOnClickListener(this);
        tvProceed.setOnClickListener(this);
        ivEdit.setOnClickListener(this);
        llAllotmentDate.setOnClickListener(this);
        tvAllotmentDate.setOnClickListener(this);
        tvConfirmAllotment.setOnClickListener(this);
        llBaseMiddle.addView(llFMAllotment, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Calendar of a "dd-MM-yyyy[ time]" date; now when the text holds no such date.
     */
    private Calendar toCalendar(String date) {
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(date)) {
            // The first space-separated part is split on dashes into day, month and year.
            String[] parts = date.split(" ")[0].split("-");
            // Calendar months count from 0, hence the minus one: a text starting "15-08-" gives
            // day 15 and month index 7. With fewer than three parts the calendar stays at now. In
            // both cases the current time of day is kept, because set(year, month, day) leaves it
            // untouched.
            if (parts.length > 2)
                calendar.set(StringUtils.getInt(parts[2]), StringUtils.getInt(parts[1]) - 1, StringUtils.getInt(parts[0]));
        }
        return calendar;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivScanQR:
                // The scanner's answer comes back in onActivityResult under QR_SCANNER_REQUEST.
                startActivityForResult(new Intent(this, ScannerActivity2.class), QR_SCANNER_REQUEST);
                break;

            case R.id.tvProceed:
                // Trimmed, so surrounding spaces neither count as a serial nor spoil the
                // case-insensitive comparison with the allotted serial.
                String serial = etChasisNumber.getText().toString().trim();
                // There are three outcomes. An empty serial gives an alert. A different serial on
                // an already allotted order asks first, and a yes reaches getMachineryDetails
                // through OnButtonYesClick. Otherwise the lookup starts at once, including when
                // the same serial is entered again.
                if (serial.length() == 0)
                    showCustomDialog(this, getString(R.string.ALERT), getString(R.string.MSG_ALERT_EMPTY_SERIAL_NUMBER), getString(R.string.OK), "", "");
                else if (!TextUtils.isEmpty(leadsDO.AllotmentTractorChasisNo) && !serial.equalsIgnoreCase(leadsDO.AllotmentTractorChasisNo))
                    // This sale order already holds other machinery: changing it must be confirmed.
                    showCustomOverrideDialog(this, getString(R.string.ALERT), getString(R.string.ALREADY_ALLOTMENT, leadsDO.AllotmentTractorChasisNo),
                            getString(R.string.YES), getString(R.string.NO), TAG_CHANGE_ALLOTMENT, this, null);
                else
                    getMachineryDetails();
                break;

            case R.id.ivEdit:
                // Back to the scan step for other machinery.
                tractorDo = null;
                // Clearing the date forces a new pick, since tvConfirmAllotment refuses an empty
                // date; allotmentCalendar is kept, so the picker reopens on the last picked day.
                etChasisNumber.setText("");
                tvAllotmentDate.setText("");
                svAllotmentDetails.setVisibility(View.GONE);
                llScan.setVisibility(View.VISIBLE);
                break;

            case R.id.llAllotmentDate:
            case R.id.tvAllotmentDate:
                // Both the row and its text open the picker, so a tap on either works.
                showAllotmentDatePicker();
                break;

            case R.id.tvConfirmAllotment:
                // Saving needs a picked date; the save itself waits for a yes, which arrives in
                // OnButtonYesClick.
                if (tvAllotmentDate.getText().toString().trim().equalsIgnoreCase(""))
                    showCustomDialog(this, getString(R.string.ALERT), getString(R.string.MSG_SELECT_ALLOTMENT_DATE), getString(R.string.OK), "", "");
                else
                    showCustomOverrideDialog(this, getString(R.string.text_Alert), getString(R.string.CONFIRMATION_MSG_ALLOTMENT),
                            getString(R.string.YES), getString(R.string.NO), TAG_CONFIRM_ALLOTMENT, this, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void OnButtonYesClick(String from) {
        // A yes to changing the allotted machinery continues with the lookup of the new serial; a
        // yes to confirming sends the save.
        if (TAG_CHANGE_ALLOTMENT.equalsIgnoreCase(from)) {
            getMachineryDetails();
        } else if (TAG_CONFIRM_ALLOTMENT.equalsIgnoreCase(from)) {
            // The loader appears only when CommonBL reports the request as sent. The answer
            // arrives in dataRetreived as WS_SAVE_MACHINERY_ALLOTMENT, where the loader is hidden.
            if (!NetworkUtility.isNetworkConnectionAvailable(this))
                showNoInternetDialog();
            else if (commonBL.SaveFMAllotment(getSaveRequest()))
                showloader(getString(R.string.MSG_LOADER_SAVING_ALLOTMENT));
        }
    }

    /**
     * Shared by tvProceed and the change confirmation; the answer arrives in dataRetreived as
     * WS_GET_MACHINERY_DETAILS.
     */
    private void getMachineryDetails() {
        if (!NetworkUtility.isNetworkConnectionAvailable(this))
            showNoInternetDialog();
        else if (commonBL.GetMachineryDetails(getDetailsRequest()))
            showloader(getString(R.string.MSG_LOADER_GET_FM_DETAILS));
    }

    /**
     * Machinery lookup for this sale order, as FMGenerateDeliveryChallanActivity sends it.
     */
    private String getDetailsRequest() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Keys are JsonTags constant names, so the JSON keys are exactly those names.
            jsonObject.put(JsonTags.SalesOrderId.name(), leadsDO.saleOrderId);
            jsonObject.put(JsonTags.ChasisNo.name(), etChasisNumber.getText().toString().trim());
            putIds(jsonObject);
            return jsonObject.toString().replace("\\", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty string is returned when building the JSON throws.
        return "";
    }

    /**
     * The allotment as the tractor allotment sends it (BuildJsonRequest.saveAllotmnet), without
     * the tractor's OE items.
     */
    private String getSaveRequest() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("AllotmentId", allotmentId);
            // The date goes out as shown: dd-MM-yyyy from the picker, or the date part of an
            // earlier allotment.
            jsonObject.put("AllotmentDate", tvAllotmentDate.getText().toString().trim());
            jsonObject.put(JsonTags.SalesOrderId.name(), leadsDO.saleOrderId);
            // Machinery fields come from the lookup answer rather than the typed text, so the
            // saved serial is the one the server returned.
            jsonObject.put(JsonTags.ChasisNo.name(), tractorDo.ChasisNo);
            jsonObject.put("Material", tractorDo.MaterialCode);
            jsonObject.put("EngineNo", tractorDo.EngineNo);
            jsonObject.put("Colour", tractorDo.TractorColor);
            putIds(jsonObject);
            return jsonObject.toString().replace("\\", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private void putIds(JSONObject jsonObject) throws Exception {
        // Each id is read from preferences, with 0 when unset.
        jsonObject.put(JsonTags.dealerId.name(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
        jsonObject.put(JsonTags.companyId.name(), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
        jsonObject.put(JsonTags.userId.name(), preferences.getIntFromPreference(Preferences.USER_ID, 0));
        jsonObject.put(JsonTags.BranchId.name(), preferences.getIntFromPreference("BRANCH_ID", 0));
    }

    /**
     * The picker runs in English and allows the sale order date up to today.
     */
    private void showAllotmentDatePicker() {
        // The locale is English while the picker is open and is restored in the dismiss listener.
        changeLocale("en");
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Calendar.getInstance keeps the current time of day. A picked today therefore
                // lies a moment before the next getInstance and is accepted, while any later day
                // is after it and is refused.
                Calendar picked = Calendar.getInstance();
                picked.set(year, monthOfYear, dayOfMonth);
                if (picked.after(Calendar.getInstance())) {
                    tvAllotmentDate.setText("");
                    showCustomDialog(FMAllotmentActivity.this, getString(R.string.ALERT), getString(R.string.MSG_ALLOTMENT_DATE_FUTURE), getString(R.string.OK), "", "");
                } else {
                    // Remembering the pick makes the picker reopen on it.
                    allotmentCalendar = picked;
                    tvAllotmentDate.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(picked.getTime()));
                }
            }
        }, allotmentCalendar.get(Calendar.YEAR), allotmentCalendar.get(Calendar.MONTH), allotmentCalendar.get(Calendar.DAY_OF_MONTH));
        // The lower bound is the sale order date, but never later than now, so today stays
        // pickable even if the sale order date lies ahead.
        datePickerDialog.getDatePicker().setMinDate(Math.min(saleOrderCalendar.getTimeInMillis(), System.currentTimeMillis()));
        // The upper bound is an hour past now. At 23:30, for example, it falls at 00:30 tomorrow,
        // so tomorrow becomes selectable and onDateSet then refuses it with the future-date alert.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() + (1000 * 60 * 60));
        datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Restores the language chosen in preferences, whether a date was set or the
                // picker was cancelled.
                changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
            }
        });
        datePickerDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of other requests are left to the superclass call above.
        if (requestCode != QR_SCANNER_REQUEST)
            return;
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("result") != null) {
            // A production QR (over 20 characters) is "label-value" parts separated by commas, the
            // serial number in the second part; a shorter code is the serial number itself.
            String result = data.getStringExtra("result");
            String[] parts = result.split(",");
            // A code of up to 20 characters is taken whole. A longer "Model-AB,Serial-XY123,..."
            // gives parts[1] "Serial-XY123", and the text after its first dash, "XY123", becomes
            // the serial.
            if (result.length() <= 20)
                etChasisNumber.setText(result);
            else if (parts.length > 1 && parts[1].contains("-"))
                etChasisNumber.setText(parts[1].substring(parts[1].indexOf('-') + 1));
            else
                showCustomDialog(this, getString(R.string.ALERT), getString(R.string.MSG_ALERT_SERIAL_NO_MISSING), getString(R.string.OK), "", "");
            // Moves the cursor to the end of whatever the field now holds, even after the alert,
            // when the field keeps its earlier text.
            etChasisNumber.setSelection(etChasisNumber.getText().length());
        } else if (resultCode == Activity.RESULT_CANCELED) {
            showCustomDialog(this, getString(R.string.ALERT), getString(R.string.MSG_ALERT_SCAN_CANCLED), getString(R.string.OK), "", "");
        }
    }

    @Override
    public void dataRetreived(Response response) {
        // Each case hides the loader its request showed.
        switch (response.method) {
            case WS_GET_MACHINERY_DETAILS:
                hideloader();
                // The lookup counts as successful only when its data is a TractorDo. Otherwise a
                // String in data is shown as the message, and anything else gives the
                // serial-missing alert.
                if (!response.isError && response.data instanceof TractorDo) {
                    tractorDo = (TractorDo) response.data;
                    tvChasisNumber.setText(tractorDo.ChasisNo);
                    tvModelNumber.setText(tractorDo.ModelNo);
                    tvEngineNumber.setText(tractorDo.EngineNo);
                    tvColor.setText(tractorDo.TractorColor);
                    // Swapping the sections is what exposes the date and confirm controls.
                    llScan.setVisibility(View.GONE);
                    svAllotmentDetails.setVisibility(View.VISIBLE);
                } else
                    showCustomDialog(this, getString(R.string.ALERT), response.data instanceof String ? (String) response.data : getString(R.string.MSG_ALERT_SERIAL_NO_MISSING),
                            getString(R.string.OK), "", "");
                break;

            case WS_SAVE_MACHINERY_ALLOTMENT:
                hideloader();
                if (!response.isError) {
                    // The server answers with the allotment id; the delivery screen shows the
                    // allotted machinery from the lead.
                    String savedAllotmentId = (String) response.data;
                    // The id arrives as text: the lead stores it through StringUtils.getInt, while
                    // the delivery screen receives the same text as a String extra.
                    leadsDO.allotmentId = StringUtils.getInt(savedAllotmentId);
                    leadsDO.allotmentDate = tvAllotmentDate.getText().toString().trim();
                    // The lead now carries the allotted machinery, which the delivery screen
                    // shows.
                    leadsDO.AllotmentTractorChasisNo = tractorDo.ChasisNo;
                    leadsDO.AllotmentTractorEngineNo = tractorDo.EngineNo;
                    leadsDO.AllotmentTractorColour = tractorDo.TractorColor;
                    leadsDO.AllotmentTractorModel = tractorDo.ModelNo;
                    Intent intent = new Intent(this, FMDeliveryActivity.class);
                    intent.putExtra("object", leadsDO);
                    intent.putExtra("AllotmentId", savedAllotmentId);
                    startActivity(intent);
                    // Finishing removes this screen from the back stack, so going back from
                    // delivery does not return here.
                    finish();
                } else
                    showCustomDialog(this, getString(R.string.ALERT), (String) response.data, getString(R.string.OK), "", "");
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always asks first, under the same "AllotmentExit" tag as the sync alert in
        // initialize.
        showCustomDialog(this, getString(R.string.text_Alert), getString(R.string.MSG_EXTIT_ALLOTMENT), getString(R.string.text_Yes), getString(R.string.text_No), "AllotmentExit");
    }
}
