/*
 * Loads claim line items for a chosen date or claim number, lets the user narrow them to a From–To
 * claim range and pick rows, then saves a packing slip and can download its PDF. Loads and saves
 * go through CommonBL, which reports back to dataRetreived. A successful load fills the shown
 * rows, a full backup copy, and claimNosSet, which holds one entry per run of equal claim numbers
 * with that run's last row index. The claim pickers in showPopup rebuild the shown rows from the
 * backup using those indexes. Selected rows live in arrPackingTempDOs, which the select-all
 * toggle, row taps and submit all share. The save reply stores the slip id that GetPDF later posts
 * to get a PDF address, and DownloadFile writes that PDF under the app's file directory.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.PackingSlipClaimNoAdpater;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.dataaccesslayer.ServiceManagerDA;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.PackingClaimDetailsDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.HttpRequst;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.velmera.swaraj.cdms.webaccess.ServiceMethods;
import com.velmera.swaraj.cdms.webaccess.ServiceURLs;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The activity is its own click, data, Yes and No listener, so taps, service replies and
 * confirmation answers all arrive at the methods below and are told apart by view id, response
 * method or action string.
 */
public class PackingSlipActivity extends BaseActivity implements OnClickListener, DataListener, OnButtonYesClickListner,
        OnButtonNoClickListner {

    private com.velmera.swaraj.cdms.bussinesslayer.CommonBL commonBL;
    private com.velmera.swaraj.cdms.webaccess.Preferences preferences;

    private LinearLayout llPackingSlip, llAsOnDate, llPackingSlipDate, llResults, llSelectAll, llFromClaimNo,
            llToClaimNo;

    private TextView tvSelectedCount, tvAsOnDate, tvPackingSlipDate, tvFromDate,
            tvToDate, tvPackingType;

    private EditText etPackingNumber, etClaimNum;

    private ImageView ivSelectAll, ivPlus, ivMinus, ivDownArrow2;
    ImageView ivDownArrow;

    private ListView lvPckingItems;
    int asOnDateYear, asOnDateMonth, asOndateDay;
    private int mYear, mMonth, mDay;
    private TextView tvSubmit;

    private CliamDetailsAdapter cliamDetailsAdapter;
    /**
     * Rows currently shown in the list. Range picks clear and refill this same list object in
     * place, so the adapter keeps pointing at it and only needs a refresh.
     */
    private ArrayList<PackingClaimDetailsDO> arrPackingClaimDetailsDOs;
    /**
     * Full result of the last successful load. Range picks always rebuild from this copy, so after
     * narrowing the range, widening it again brings the dropped rows back.
     */
    private ArrayList<PackingClaimDetailsDO> arrPackingClaimDetailsDOsCopy;
    /**
     * Screen density, used to turn the 45-per-row height of the packing-type list into pixels.
     */
    private float pixel = 0;
    /**
     * Rows the user has selected. Submit refuses an empty list, and the save call sends this list
     * as the slip's items.
     */
    private ArrayList<PackingClaimDetailsDO> arrPackingTempDOs = new ArrayList<>();
    private boolean isSelectAll = false;
    /**
     * Filled by the background thread started in initialize and null until that thread finishes,
     * so the packing-type tap does nothing before then.
     */
    private ArrayList<DistrictsDO> arrPackingTypes;
    /**
     * claimFrom and claimTo hold the claim numbers last picked in the From and To popups.
     * compareWith is the claim used when both ends fall on the same row index.
     */
    String packingType = "", claimFrom, claimTo, compareWith;
    /**
     * packingNo is the Id of the chosen packing type and is passed to the save call. indexFrom and
     * indexTo are row indexes into the backup copy that mark the chosen range.
     */
    int packingNo = 0, indexFrom = 0, indexTo = 0;
    int indexFromToShow = 0, indexToShow = 0;
    /**
     * Set from the save reply and sent by GetPDF as ProcessLR_Id, so the PDF can only be requested
     * for a slip saved in this screen.
     */
    int packingSlipId = 0;

    @Override
    public void initialize() {

        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_packing_slip));
        llFloatingMenu.setVisibility(View.GONE);
        ivNotification.setVisibility(View.GONE);
        // The form layout is inflated here and added to llBaseMiddle further down, after the
        // listeners and the background load have been set up.
        llPackingSlip = (LinearLayout) inflater.inflate(R.layout.packing_slip_claim, null);

        llAsOnDate = (LinearLayout) llPackingSlip.findViewById(R.id.llAsOnDate);
        llPackingSlipDate = (LinearLayout) llPackingSlip.findViewById(R.id.llPackingSlipDate);
        llResults = (LinearLayout) llPackingSlip.findViewById(R.id.llResults);
        llSelectAll = (LinearLayout) llPackingSlip.findViewById(R.id.llSelectAll);
        llFromClaimNo = (LinearLayout) llPackingSlip.findViewById(R.id.llFromClaimNo);
        llToClaimNo = (LinearLayout) llPackingSlip.findViewById(R.id.llToClaimNo);
        tvSelectedCount = (TextView) llPackingSlip.findViewById(R.id.tvSelectedCount);
        ivSelectAll = (ImageView) llPackingSlip.findViewById(R.id.ivSelectAll);
        ivDownArrow  = (ImageView) llPackingSlip.findViewById(R.id.ivDownArrow);
        ivDownArrow2 = (ImageView) llPackingSlip.findViewById(R.id.ivDownArrow2);
        ivSelectAll.setTag("un");
        tvSubmit = (TextView) llPackingSlip.findViewById(R.id.tvSubmit);
        ivMinus = (ImageView) llPackingSlip.findViewById(R.id.ivMinus);
        ivPlus = (ImageView) llPackingSlip.findViewById(R.id.ivPlus);
        etClaimNum = (EditText) llPackingSlip.findViewById(R.id.etClaimNum);
        etPackingNumber = (EditText) llPackingSlip.findViewById(R.id.etPackingNumber);
        tvAsOnDate = (TextView) llPackingSlip.findViewById(R.id.tvAsOnDate);
        tvFromDate = (TextView) llPackingSlip.findViewById(R.id.tvFromDate);
        tvPackingType = (TextView) llPackingSlip.findViewById(R.id.tvPackingType);
        tvToDate = (TextView) llPackingSlip.findViewById(R.id.tvToDate);
        tvPackingSlipDate = (TextView) llPackingSlip.findViewById(R.id.tvPackingSlipDate);
        lvPckingItems = (ListView) llPackingSlip.findViewById(R.id.lvPckingItems);
        // The activity is passed both as context and as DataListener, so CommonBL's replies come
        // back through dataRetreived.
        commonBL = new CommonBL(this, this);
        preferences = new Preferences(this);
        pixel = getResources().getDisplayMetrics().density;
        ivDownArrow.setColorFilter(ContextCompat.getColor(this,R.color.black));
        ivDownArrow2.setColorFilter(ContextCompat.getColor(this,R.color.black));

        // Created before any load, so the clear in dataRetreived and the null check in the date
        // callback always find a list.
        claimNosSet = new ArrayList<HashMap<String, String>>();

        tvAsOnDate.setOnClickListener(this);
        tvPackingSlipDate.setOnClickListener(this);
        llAsOnDate.setOnClickListener(this);
        llPackingSlipDate.setOnClickListener(this);
        ivSelectAll.setOnClickListener(this);
        llSelectAll.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        llFromClaimNo.setOnClickListener(this);
        llToClaimNo.setOnClickListener(this);
        tvPackingType.setOnClickListener(this);
        ivPlus.setOnClickListener(this);
        ivMinus.setOnClickListener(this);
        // The keyboard search action starts a lookup by claim number alone. Empty input shows an
        // alert instead of a request.
        etClaimNum.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (etClaimNum.length() > 0) {
                        // The date argument is empty so that only the claim number filters. The
                        // text is trimmed and lowercased first, so " CL7 " is sent as "cl7".
                        loadData("", etClaimNum.getText().toString().trim().toLowerCase());
                        return true;
                    } else {
                        showCustomDialog(PackingSlipActivity.this, getString(R.string.ALERT),
                                getString(R.string.VALIDATION_MSG_CLAIM_NO), getString(R.string.OK), "", "");
                    }
                }
                // False is returned for the empty-input case and for other actions, so the
                // keyboard's default handling still runs.
                return false;
            }
        });

        // Packing types are read on a plain background thread, and the result is only stored in
        // the field. Nothing is shown until the user taps the packing-type field.
        Thread registerThread = new Thread(new Runnable() {

            @Override
            public void run() {
                ServiceManagerDA serviceManagerDA = new ServiceManagerDA();
                arrPackingTypes = serviceManagerDA.getAllPackingTypes();
            }
        });

        registerThread.start();

        llBaseMiddle.addView(llPackingSlip, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Today's date in dd-MM-yyyy becomes both the As On label and the date of the first load.
        // Day 5 of month 3 gives "05-03-" followed by the year.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        String currentDate = sdf.format(new Date());
        tvAsOnDate.setText(currentDate);

        // First load for today. The claim box is normally still empty at this point, so all of
        // today's claims are requested.
        loadData(currentDate, etClaimNum.getText().toString());

    }

    /**
     * @param claimDate date
     * @param claimNo   claim no
     */
    private void loadData(String claimDate, String claimNo) {
        // The loader is shown only when CommonBL reports that it started the request.
        // dataRetreived hides it again in both its success and its error path.
        if (commonBL.getClaimDetails(claimDate, claimNo,
                preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                preferences.getIntFromPreference(Preferences.USER_ID, 0)))
            showloader(getString(R.string.LOADER_MSG_CLAIM_DETAILS));

    }

    @Override
    public void onClick(View v) {
        // Both the layout and the text view of a field map to one case, so a tap anywhere on the
        // field opens the same picker.
        switch (v.getId()) {
            case R.id.llAsOnDate:
            case R.id.tvAsOnDate:
                try {
                    // Get Current Date
                    final Calendar c = Calendar.getInstance();
                    // All three fields at zero means no As On date has been picked yet, so the
                    // picker opens on today. Otherwise it opens on mYear, mMonth and mDay. The
                    // packing-slip-date case also writes those fields and resets them to today.
                    if (asOnDateMonth == 0 && asOnDateYear == 0 && asOndateDay == 0) {
                        asOnDateYear = c.get(Calendar.YEAR);
                        asOnDateMonth = c.get(Calendar.MONTH);
                        asOndateDay = c.get(Calendar.DAY_OF_MONTH);
                    } else {
                        asOnDateYear = mYear;
                        asOndateDay = mDay;
                        asOnDateMonth = mMonth;
                    }
                    // The locale is switched to English while the picker is open. The dismiss
                    // listener below switches it back.
                    changeLocale("en");
                    DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {

                                    // A new date drops the old claim entries and range labels.
                                    // Otherwise entries from the previous date would stay if the
                                    // reload fails.
                                    if (claimNosSet != null) {
                                        claimNosSet.clear();
                                    }

                                    // Clearing the From and To labels resets the range along with
                                    // claimNosSet. A successful reload fills both labels again
                                    // with the first and last claim numbers.
                                    tvToDate.setText("");
                                    tvFromDate.setText("");
                                    mMonth = monthOfYear;
                                    mYear = year;
                                    mDay = dayOfMonth;
                                    c.set(Calendar.YEAR, year);
                                    c.set(Calendar.MONTH, monthOfYear);
                                    c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                    // Locale.US keeps the digits in ASCII whatever the app
                                    // language is, because the formatted text is sent to the
                                    // service as the claim date.
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                                    tvAsOnDate.setText(sdf.format(c.getTime()));

                                    // The reload uses the new As On date together with whatever is
                                    // in the claim box, so both filters apply together.
                                    loadData(tvAsOnDate.getText().toString(), etClaimNum.getText().toString());
                                }
                            }, asOnDateYear, asOnDateMonth, asOndateDay);
                    Date d = c.getTime();
                    // The upper bound is the moment the dialog opened plus 3,600,000 ms, so today
                    // can be chosen but no later day.
                    datePickerDialog.getDatePicker().setMaxDate(d.getTime() + (1000 * 60 * 60));// Add 1 hour to current time
                    datePickerDialog.setTitle("");

                    datePickerDialog.show();
                    datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // On dismiss, the language id saved in preferences is parsed, passed
                            // through loadData(int), and the result is applied as the locale
                            // again. This undoes the switch to English made above.
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.llPackingSlipDate:
            case R.id.tvPackingSlipDate:
                try {
                    // Get Current Date
                    final Calendar c = Calendar.getInstance();
                    // This picker always opens on today, and it overwrites mYear, mMonth and mDay,
                    // which the As On picker reuses.
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);
                    changeLocale("en");
                    DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {

                                    c.set(Calendar.YEAR, year);
                                    c.set(Calendar.MONTH, monthOfYear);
                                    c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                                    // The packing slip date only updates the label. Unlike the As
                                    // On date, it does not trigger a reload.
                                    tvPackingSlipDate.setText(sdf.format(c.getTime()));
                                }
                            }, mYear, mMonth, mDay);
                    Date d = c.getTime();
                    datePickerDialog.getDatePicker().setMaxDate(d.getTime() + (1000 * 60 * 60));// Add 1 hour to current time
                    datePickerDialog.setTitle("");
                    datePickerDialog.show();

                    datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ivSelectAll:
            case R.id.llSelectAll:
                // Toggles selection for every shown row. arrPackingTempDOs is replaced, not
                // cleared, so the earlier list object is no longer used.
                if (isSelectAll) {
                    isSelectAll = false;
                    ivSelectAll.setTag("ch");
                    arrPackingTempDOs = new ArrayList<>();
                    for (int i = 0; i < arrPackingClaimDetailsDOs.size(); i++) {
                        arrPackingClaimDetailsDOs.get(i).isSelect = false;
                    }
                    if (cliamDetailsAdapter != null)
                        cliamDetailsAdapter.refresh(arrPackingClaimDetailsDOs);
                    ivSelectAll.setImageResource(R.mipmap.uncheck);
                } else {
                    isSelectAll = true;
                    ivSelectAll.setTag("un");
                    arrPackingTempDOs = new ArrayList<>();
                    // Select-all copies every shown row into the selection. Rows hidden by the
                    // current range are not included.
                    arrPackingTempDOs.addAll(arrPackingClaimDetailsDOs);
                    for (int i = 0; i < arrPackingClaimDetailsDOs.size(); i++) {
                        arrPackingClaimDetailsDOs.get(i).isSelect = true;
                    }
                    if (cliamDetailsAdapter != null)
                        cliamDetailsAdapter.refresh(arrPackingClaimDetailsDOs);
                    ivSelectAll.setImageResource(R.mipmap.check);
                }
                // The counter shows the new selection size, for example 0 after clearing or the
                // row count after selecting all.
                tvSelectedCount.setText("" + arrPackingTempDOs.size());
                break;
            case R.id.llFromClaimNo:
                showPopup(0);      //pos 0 for from
                break;
            case R.id.llToClaimNo:
                showPopup(1);      //pos 1 for to
                break;
            case R.id.tvPackingType:
                if (arrPackingTypes != null)
                    showPrintDialog(arrPackingTypes, tvPackingType);
                break;
            case R.id.ivPlus:
                // Adds one to the number parsed from the field. The value is only read back from
                // the text when the form is submitted.
                int qty = StringUtils.getInt(etPackingNumber.getText().toString()) + 1;
                etPackingNumber.setText("" + qty);
                break;
            case R.id.ivMinus:
                // Subtracts one but stops at zero, so 3 becomes 2 and 0 stays 0.
                qty = StringUtils.getInt(etPackingNumber.getText().toString());
                if (qty != 0)
                    qty = qty - 1;
                etPackingNumber.setText("" + qty);
                break;

            case R.id.tvSubmit:
                // Checks run in this order, and only the first failing check shows its alert. From
                // claim, To claim, packing number, packing type and a non-empty selection are all
                // required before confirmation.
                if (tvFromDate.getText().toString().equalsIgnoreCase("")) {
                    showCustomDialog(PackingSlipActivity.this, getResources().getString(R.string.text_Alert), "Please select From claim.",
                            getResources().getString(R.string.text_Ok), "", "");
                } else if (tvToDate.getText().toString().equalsIgnoreCase("")) {
                    showCustomDialog(PackingSlipActivity.this, getResources().getString(R.string.text_Alert), "Please select To claim.",
                            getResources().getString(R.string.text_Ok), "", "");
                } else if (etPackingNumber.getText().toString().equalsIgnoreCase("0")) {
                    showCustomDialog(PackingSlipActivity.this, getResources().getString(R.string.text_Alert), "Please select packing number.",
                            getResources().getString(R.string.text_Ok), "", "");
                } else if (tvPackingType.getText().toString().equalsIgnoreCase("")) {
                    showCustomDialog(PackingSlipActivity.this, getResources().getString(R.string.text_Alert), "Please select packing type.",
                            getResources().getString(R.string.text_Ok), "", "");
                } else if (arrPackingTempDOs != null && arrPackingTempDOs.size() <= 0) {
                    showCustomDialog(PackingSlipActivity.this, getResources().getString(R.string.text_Alert), "Please select at least one item to submit.", getResources()
                            .getString(R.string.text_Ok), "", "");
                }else{
                    // The action "PackingSlip" is passed along so that a Yes tap reaches the save
                    // branch of OnButtonYesClick.
                    showCustomOverrideDialog(PackingSlipActivity.this,getResources().getString(R.string.text_Alert),
                            "Are you sure want to generate Packing Slip ?"
                            ,getResources().getString(R.string.text_Yes),
                            getResources().getString(R.string.text_No),"PackingSlip",PackingSlipActivity.this,PackingSlipActivity.this);
                }
                break;
        }
    }

    @Override
    public void dataRetreived(Response response) {
        // The reply's method tells which request finished. Each case hides the loader that was
        // shown when its request started.
        switch (response.method) {
            case WS_GET_PACKING_CLAIM_DETAILS:

                if (!response.isError) {

                    // The backup copy is rebuilt from the new data, and claimNosSet is emptied
                    // before it is refilled below.
                    arrPackingClaimDetailsDOsCopy = new ArrayList<>();
                    claimNosSet.clear();
                    if (arrPackingClaimDetailsDOs != null) {
                        // The old shown list is emptied before the field is pointed at the new
                        // data, so an adapter still holding the old list sees no stale rows.
                        arrPackingClaimDetailsDOs.clear();
                    }
                    arrPackingClaimDetailsDOs = (ArrayList<PackingClaimDetailsDO>) response.data;
                    arrPackingClaimDetailsDOsCopy.addAll(arrPackingClaimDetailsDOs);

                    // With an empty result, the list, labels and run index are not rebuilt. Only
                    // the reset after the if/else runs.
                    if (arrPackingClaimDetailsDOs != null && arrPackingClaimDetailsDOs.size() > 0) {
                        String lastClaimNo = null;
                        // Records one entry per run of equal claim numbers (compared ignoring
                        // case), with pos set to the index of that run's last row. For ClaimNo
                        // values A, A, B, C, C this adds (A, 1), (B, 2), (C, 4). Rows must arrive
                        // grouped by claim number: a claim split into two separate runs gets two
                        // entries. claimNosSet is emptied at the start of each successful load.
                        for (int i = 0; i <= arrPackingClaimDetailsDOs.size() - 1; i++) {
                            lastClaimNo = arrPackingClaimDetailsDOs.get(i).ClaimNo;
                            if (i < arrPackingClaimDetailsDOs.size() - 1) {
                                if (!lastClaimNo.equalsIgnoreCase(arrPackingClaimDetailsDOs.get(i + 1).ClaimNo)) {
                                    HashMap<String, String> claimNumPosition = new HashMap<>();
                                    claimNumPosition.put("claimNumber", lastClaimNo);
                                    claimNumPosition.put("pos", Integer.toString(i));
                                    claimNosSet.add(claimNumPosition);
                                }
                            } else { // reached to the end of loop add last claimNo
                                lastClaimNo = arrPackingClaimDetailsDOs.get(i).ClaimNo;
                                HashMap<String, String> claimNumPosition = new HashMap<>();
                                claimNumPosition.put("claimNumber", lastClaimNo);
                                claimNumPosition.put("pos", Integer.toString(i));
                                claimNosSet.add(claimNumPosition);
                            }
                        }
                        // The From and To labels default to the first and last row's claim
                        // numbers, which covers the whole result.
                        tvFromDate.setText(arrPackingClaimDetailsDOs.get(0).ClaimNo);
                        tvToDate.setText(arrPackingClaimDetailsDOs.get(arrPackingClaimDetailsDOs.size() - 1).ClaimNo);

                        // The range defaults to all rows, for example indexes 0 to 4 for five
                        // rows. The popup markers point at the first and last claimNosSet entries.
                        indexFrom = 0;
                        indexTo = arrPackingClaimDetailsDOs.size() - 1;
                        // With the (A,1),(B,2),(C,4) example, positionToClaimNo becomes 2 and
                        // positionFromClaimNum becomes 0.
                        positionToClaimNo = claimNosSet.size() - 1;
                        positionFromClaimNum = 0;

                        llResults.setVisibility(View.VISIBLE);
                        llSelectAll.setVisibility(View.VISIBLE);
                        tvSubmit.setVisibility(View.VISIBLE);
                        // A new adapter is made on each successful load and bound to the same list
                        // that range picks later refill in place.
                        cliamDetailsAdapter = new CliamDetailsAdapter(PackingSlipActivity.this,
                                arrPackingClaimDetailsDOs);
                        lvPckingItems.setAdapter(cliamDetailsAdapter);
                    }

                } else {
                    // On error, the results area, select-all and submit are hidden and the shown
                    // rows are dropped. The server message, read from response.data as a string,
                    // is then shown.
                    llResults.setVisibility(View.GONE);
                    llSelectAll.setVisibility(View.GONE);
                    tvSubmit.setVisibility(View.GONE);
                    if (arrPackingClaimDetailsDOs != null) {
                        arrPackingClaimDetailsDOs.clear();
                    }
                    String errorMsg = (String) response.data;
                    showCustomDialog(PackingSlipActivity.this, getResources().getString(R.string.text_Alert), errorMsg,
                            getResources().getString(R.string.text_Ok), "", "");
                }
                // Both outcomes end with the selection cleared and select-all unchecked, so no
                // selection survives a reload.
                if (arrPackingTempDOs != null) {
                    arrPackingTempDOs.clear();
                }
                if (arrPackingClaimDetailsDOs != null && cliamDetailsAdapter != null)
                    cliamDetailsAdapter.refresh(arrPackingClaimDetailsDOs);
                isSelectAll = false;
                ivSelectAll.setImageResource(R.mipmap.uncheck);
                tvSelectedCount.setText("0");
                hideloader();
                break;
            case WS_SAVE_PACKING_CLAIM_DETAILS:
                if (!response.isError) {
                    // This local list shadows the field, so the save reply does not replace the
                    // rows on screen.
                    ArrayList<PackingClaimDetailsDO> arrPackingClaimDetailsDOs = (ArrayList<PackingClaimDetailsDO>) response.data;
                    if (arrPackingClaimDetailsDOs != null && arrPackingClaimDetailsDOs.size() > 0) {
                        // Only the first returned item is read. Its PackingSlipId is kept for
                        // GetPDF, and its PackingSlipNo is shown to the user.
                        packingSlipId = arrPackingClaimDetailsDOs.get(0).PackingSlipId;
                        showSuccessDialog(arrPackingClaimDetailsDOs.get(0).PackingSlipNo);
                    }
                } else {
                    String errorMsg = (String) response.data;
                    showCustomDialog(PackingSlipActivity.this, getResources().getString(R.string.text_Alert), errorMsg,
                            getResources().getString(R.string.text_Ok), "", "");
                }
                hideloader();
                break;
            default:
                break;
        }
    }

    /**
     * One map per run of equal claim numbers, with "claimNumber" holding the claim and "pos"
     * holding the run's last row index as a string. It is rebuilt on every successful load and
     * cleared when a new date is picked.
     */
    ArrayList<HashMap<String, String>> claimNosSet;

    /**
     * @param type , 0 for from and 1 for to
     */
    public void showPopup(final int type) {
        // With no entries, for example before a load or after an empty result, only a short toast
        // is shown.
        if (claimNosSet != null && claimNosSet.size() > 0) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.popup_itemsearch);
            android.view.WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(dialog.getWindow().getAttributes());
            params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
            params.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(params);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            final LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
            final ListView lvItemsSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
            TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
            final EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
            LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
            llSearch.setVisibility(View.VISIBLE);
            tvTitle.setText("Select Claim No");
            // The index of the current pick on the chosen side is passed to the claim adapter
            // along with the type.
            if (type == 1) {
                fromOrToClaimNo = positionToClaimNo;
            } else {
                fromOrToClaimNo = positionFromClaimNum;
            }
            // The adapter starts with the full run list. The search box below swaps in filtered
            // lists through updateList.
            final PackingSlipClaimNoAdpater  adapter = new PackingSlipClaimNoAdpater( this,claimNosSet,type,fromOrToClaimNo);
            lvItemsSearch.setAdapter(adapter);
            etSearch.setHint(getResources().getString(R.string.text_claim_num));
            etSearch.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    ArrayList<HashMap<String, String>> tempItemDOs = new ArrayList<HashMap<String, String>>();
                    if (claimNosSet != null) {
                        for (HashMap<String, String> itemSearchDO : claimNosSet) {
                            // The match is a case-sensitive substring test, so "12" matches
                            // "CL120" but "cl" does not match "CL120". An empty search text
                            // matches every entry.
                            if(itemSearchDO.get("claimNumber").contains(s)){
                                tempItemDOs.add(itemSearchDO);
                            }
                        }
                        adapter.updateList(tempItemDOs);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            llClose.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            lvItemsSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // Any new range pick drops the current selection first, because the shown rows
                    // are about to change.
                    clearSelectedAll();

                    // Type 1 drives the To side here (claimTo, indexTo, tvToDate), and type 0
                    // drives the From side.
                    if (type == 1) {
                        positionToClaimNo = position;
                        HashMap<String, String> selectedClaimNosData = adapter.getClaimNoByPosition(position);

                        claimTo = (selectedClaimNosData.get("claimNumber"));
                        // The stored "pos" is the last row of the picked claim's run, so indexTo
                        // lands on the end of that claim.
                        indexTo = Integer.parseInt(selectedClaimNosData.get("pos"));
                        tvToDate.setText(claimTo);
                    } else if (type == 0) {
                        positionFromClaimNum = position;
                        HashMap<String, String> selectedClaimNosData = adapter.getClaimNoByPosition(position);
                        claimFrom = (selectedClaimNosData.get("claimNumber"));
                        tvFromDate.setText(claimFrom);
                        indexFrom = Integer.parseInt(selectedClaimNosData.get("pos"));
                    }


                    if (indexFrom < indexTo) {
                        /*
                            Collects the items just before the from index that share the from claim number,
                            the items just after the to index that share the to claim number,
                            and every item between the two indexes
                         */
                        ArrayList<PackingClaimDetailsDO> arrPackingClaimDetailsDOtemp = new ArrayList<PackingClaimDetailsDO>();

                        // Worked example with rows A,A,B,C,C and runs (A,1),(B,2),(C,4). Picking
                        // From A and To C gives indexFrom 1 and indexTo 4. The backward walk adds
                        // row 0, the forward walk is skipped because 4 is the last index, and the
                        // loop adds rows 1 to 4. Backward rows are added nearest-first, so they
                        // come before the range in reverse order.
                        if (indexFrom > 0) {
                            int previousIndex = indexFrom - 1;
                            while (previousIndex >= 0) {
                                // If no From claim has been picked since the screen opened,
                                // claimFrom is null. equalsIgnoreCase then returns false and the
                                // walk adds nothing.
                                if (arrPackingClaimDetailsDOsCopy.get(previousIndex).ClaimNo.equalsIgnoreCase(claimFrom)) {
                                    arrPackingClaimDetailsDOtemp.add(arrPackingClaimDetailsDOsCopy.get(previousIndex));
                                    previousIndex--;
                                } else {
                                    break;
                                }
                            }
                        }

                        // The forward walk stops at the first row whose claim differs from
                        // claimTo, or at the end of the copy.
                        if (indexTo < arrPackingClaimDetailsDOsCopy.size() - 1) {
                            int nextIndex = indexTo + 1;
                            while (nextIndex < arrPackingClaimDetailsDOsCopy.size()) {
                                if (arrPackingClaimDetailsDOsCopy.get(nextIndex).ClaimNo.equalsIgnoreCase(claimTo)) {
                                    arrPackingClaimDetailsDOtemp.add(arrPackingClaimDetailsDOsCopy.get(nextIndex));
                                    nextIndex++;
                                } else {
                                    break;
                                }
                            }
                        }

                        for (int i = indexFrom; i <= indexTo; i++) {
                            arrPackingClaimDetailsDOtemp.add(arrPackingClaimDetailsDOsCopy.get(i));
                        }

                        // The shown list is refilled in place rather than replaced, because the
                        // adapter and the select-all code both read this same list object.
                        arrPackingClaimDetailsDOs.clear();
                        arrPackingClaimDetailsDOs.addAll(arrPackingClaimDetailsDOtemp);
                        cliamDetailsAdapter.refresh(arrPackingClaimDetailsDOs);
                    } else if (indexFrom == indexTo) {

                        ArrayList<PackingClaimDetailsDO> arrPackingClaimDetailsDOtemp = new ArrayList<PackingClaimDetailsDO>();
                        // The From pick wins when both are set. With the same index on both ends,
                        // both sides name the same claim run in the normal case.
                        if (claimFrom != null)
                            compareWith = claimFrom;
                        else if (claimTo != null)
                            compareWith = claimTo;

                        // Every row of that claim in the backup copy is gathered, wherever it
                        // sits, and not only the one run.
                        for (int i = 0; i < arrPackingClaimDetailsDOsCopy.size(); i++) {
                            if (arrPackingClaimDetailsDOsCopy.get(i).ClaimNo.equalsIgnoreCase(compareWith)) {
                                arrPackingClaimDetailsDOtemp.add(arrPackingClaimDetailsDOsCopy.get(i));
                            }
                        }
                        arrPackingClaimDetailsDOs.clear();
                        arrPackingClaimDetailsDOs.addAll(arrPackingClaimDetailsDOtemp);
                        cliamDetailsAdapter.refresh(arrPackingClaimDetailsDOs);
                    } else {
                        // A reversed range shows an empty list and then explains why. The shown
                        // list itself is not cleared, only the adapter is pointed at an empty
                        // list.
                        ArrayList<PackingClaimDetailsDO> arrPackingClaimDetailsDOtemp = new ArrayList<PackingClaimDetailsDO>();
                        cliamDetailsAdapter.refresh(arrPackingClaimDetailsDOtemp);

                        // indexFrom above indexTo, for example From C (4) and To A (1), lands
                        // here.
                        if (indexFrom > indexTo) {
                            showCustomDialog(PackingSlipActivity.this, getString(R.string.ALERT), "From claim number should be less than to claim number.",
                                    getResources().getString(R.string.text_Ok), "", "");
                        } else {
                            showCustomDialog(PackingSlipActivity.this, getString(R.string.ALERT), "To claim number should be less than from claim number.",
                                    getResources().getString(R.string.text_Ok), "", "");
                        }
                    }

                    // The popup closes after every pick, including picks that end in an alert.
                    dialog.dismiss();
                }
            });

            dialog.show();


        } else {
            Toast.makeText(this, "No claim number available.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the selection list, unticks every shown row and resets the select-all state and
     * counter. It does not refresh the adapter, so callers follow it with a refresh.
     */
    private void clearSelectedAll() {
        if (arrPackingTempDOs != null) {
            arrPackingTempDOs.clear();
        }
        for (int i = 0; i < arrPackingClaimDetailsDOs.size(); i++) {
            arrPackingClaimDetailsDOs.get(i).isSelect = false;
        }
        isSelectAll = false;
        ivSelectAll.setImageResource(R.mipmap.uncheck);
        tvSelectedCount.setText("0");
    }

    /**
     * positionToClaimNo and positionFromClaimNum are list positions inside the claim popup, passed
     * back to its adapter to mark the current pick. fromOrToClaimNo holds whichever one the
     * current popup uses.
     */
    int positionToClaimNo;
    int positionFromClaimNum;
    int fromOrToClaimNo = 0;

    @Override
    public void OnButtonYesClick(String action) {
        // Action strings come from the confirm dialogs. "PackingSlip" saves, and "NoPrint" returns
        // to the options screen.
        if (action.equalsIgnoreCase("PackingSlip")) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            String currentDate = sdf.format(new Date());
            etPackingNumber.getText().toString();
            // The save sends the current timestamp, the packing number text, the packing type id,
            // a fixed "0", today's date, the selected rows and the dealer, company and user ids.
            // The reply arrives as WS_SAVE_PACKING_CLAIM_DETAILS.
            if (commonBL.savePackingSlipDetails(CalendarUtils.getCurrentTimeStamp(), etPackingNumber.getText().toString(),
                    packingNo, "0", currentDate, arrPackingTempDOs,
                    preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                    preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                showloader("Generating Packing Slip ...");
            }
        } else if (action.equalsIgnoreCase("NoPrint")) {
            // CLEAR_TOP brings back an existing options screen and drops the screens above it, and
            // finish closes this one.
            Intent intent = new Intent(PackingSlipActivity.this,
                    PackingSlipOptionsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

    }

    /**
     * No answer needs any action, because every dialog closes on its own.
     */
    @Override
    public void OnButtonNoClick(String action) {

    }

    /**
     * Binds claim rows and lets each row be ticked and given its own packing number. Ticks write
     * straight into the shared selection list and into each row object's isSelect.
     */
    class CliamDetailsAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<PackingClaimDetailsDO> arrPackingClaimDetailsDOS;

        protected CliamDetailsAdapter(Context context, ArrayList<PackingClaimDetailsDO> arrPackingClaimDetailsDOS) {
            this.arrPackingClaimDetailsDOS = arrPackingClaimDetailsDOS;
            this.context = context;
        }

        @Override
        public int getCount() {

            // The adapter holds whatever list refresh was last given, which can be the shared
            // shown list or a temporary empty list.
            return arrPackingClaimDetailsDOS.size();
        }

        @Override
        public Object getItem(int position) {
            return arrPackingClaimDetailsDOS.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A fresh cell is inflated on every call, so each cell's listeners are bound only to
            // the row object captured below.
            LinearLayout llPackingItemCell = (LinearLayout) inflater.inflate(R.layout.packing_slip_item_cell, null);

            TextView tvClaimNumber = (TextView) llPackingItemCell.findViewById(R.id.tvClaimNumber);
            TextView tvPartNumber = (TextView) llPackingItemCell.findViewById(R.id.tvPartNumber);
            TextView tvPartDesc = (TextView) llPackingItemCell.findViewById(R.id.tvPartDesc);
            TextView tvQty = (TextView) llPackingItemCell.findViewById(R.id.tvQty);
            TextView tvUnitPrice = (TextView) llPackingItemCell.findViewById(R.id.tvUnitPrice);
            TextView tvTotal = (TextView) llPackingItemCell.findViewById(R.id.tvTotal);
            TextView tvPackingType = (TextView) llPackingItemCell.findViewById(R.id.tvPackingType);
            final EditText etPackingNumber = (EditText) llPackingItemCell.findViewById(R.id.etPackingNumber);

            ImageView ivPlus = (ImageView) llPackingItemCell.findViewById(R.id.ivPlus);
            ImageView ivMinus = (ImageView) llPackingItemCell.findViewById(R.id.ivMinus);
            final ImageView ivSelectCell = (ImageView) llPackingItemCell.findViewById(R.id.ivSelectCell);
            final LinearLayout llPackingOptions = (LinearLayout) llPackingItemCell.findViewById(R.id.llPackingOptions);
            LinearLayout llPackingType = (LinearLayout) llPackingItemCell.findViewById(R.id.llPackingType);
            final LinearLayout llMain = (LinearLayout) llPackingItemCell.findViewById(R.id.llMain);

            final PackingClaimDetailsDO packingClaimDetailsDO = arrPackingClaimDetailsDOS.get(position);

            if (packingClaimDetailsDO != null) {
                tvClaimNumber.setText("" + packingClaimDetailsDO.ClaimNo);
                tvPartNumber.setText("" + packingClaimDetailsDO.PartNo);
                tvPartDesc.setText("" + packingClaimDetailsDO.PartDesc);
                tvQty.setText("" + packingClaimDetailsDO.Qty);
                tvUnitPrice.setText("" + packingClaimDetailsDO.UnitPrice);
                tvTotal.setText("" + packingClaimDetailsDO.Total);

                // The tick is reset first and then set from isSelect, so the picture always
                // follows the row object. The packing options start hidden.
                ivSelectCell.setImageResource(R.mipmap.uncheck);
                llPackingOptions.setVisibility(View.GONE);
                if (packingClaimDetailsDO.isSelect)
                    ivSelectCell.setImageResource(R.mipmap.check);

                tvPackingType.setText(packingClaimDetailsDO.PackingTypeName);
                // The row's packing number is shown from the object, and the plus and minus
                // buttons below keep the two in sync.
                etPackingNumber.setText("" + packingClaimDetailsDO.PackingNo);
            }

            ivPlus.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int qty = StringUtils.getInt(etPackingNumber.getText().toString()) + 1;
                    etPackingNumber.setText("" + qty);
                    // The new count is written back to the row object, so it survives the cell
                    // being rebuilt on the next refresh.
                    packingClaimDetailsDO.PackingNo = qty;
                }
            });

            ivMinus.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    int qty = StringUtils.getInt(etPackingNumber.getText().toString());
                    if (qty != 0)
                        qty = qty - 1;
                    etPackingNumber.setText("" + qty);
                    packingClaimDetailsDO.PackingNo = qty;
                }
            });

            llMain.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = -1;
                    boolean isAvailable = false;

                    // A row counts as already selected when both part number and claim number
                    // match an entry, ignoring case, even if it is a different object.
                    for (int i = 0; i < arrPackingTempDOs.size(); i++) {
                        if (arrPackingTempDOs.get(i).PartNo.equalsIgnoreCase(packingClaimDetailsDO.PartNo) &&
                                arrPackingTempDOs.get(i).ClaimNo.equalsIgnoreCase(packingClaimDetailsDO.ClaimNo)) {
                            index = i;
                            isAvailable = true;
                            break;
                        }
                    }
                    // Tapping an unselected row adds it. When the selection size reaches the
                    // number of shown rows, for example 5 of 5, the select-all box is shown
                    // ticked.
                    if (!isAvailable) {
                        arrPackingTempDOs.add(packingClaimDetailsDO);
                        tvSelectedCount.setText("" + arrPackingTempDOs.size());
                        ivSelectCell.setImageResource(R.mipmap.check);
                        packingClaimDetailsDO.isSelect = true;
                        for (int j = 0; j < arrPackingTempDOs.size(); j++) {
                            if (arrPackingTempDOs.size() == arrPackingClaimDetailsDOS.size()) {
                                isSelectAll = true;
                                ivSelectAll.setImageResource(R.mipmap.check);
                            }
                        }
                    } else {
                        // Tapping a selected row removes the matching entry by index and always
                        // unticks select-all.
                        isSelectAll = false;
                        packingClaimDetailsDO.isSelect = false;

                        arrPackingTempDOs.remove(index);
                        tvSelectedCount.setText("" + arrPackingTempDOs.size());
                        ivSelectAll.setImageResource(R.mipmap.uncheck);
                        ivSelectCell.setImageResource(R.mipmap.uncheck);
                        llPackingOptions.setVisibility(View.GONE);
                    }
                    // The list is redrawn so other cells pick up the changed state.
                    notifyDataSetChanged();
                }
            });


            return llPackingItemCell;
        }

        /**
         * Points the adapter at the given list and redraws. Callers pass either the shared shown
         * list or a new temporary list.
         */
        public void refresh(ArrayList<PackingClaimDetailsDO> arrPackingClaimDetailsDOS) {
            this.arrPackingClaimDetailsDOS = arrPackingClaimDetailsDOS;
            notifyDataSetChanged();
        }
    }

    /**
     * Shows the packing types as a single-choice list. A tap stores the type's Id in packingNo and
     * its Name in packingType, writes the name into the given label and closes the dialog.
     */
    public void showPrintDialog(final ArrayList<DistrictsDO> arrPrintsDO, final TextView tvTextView) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsubmit);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        params.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        // The dialog can only be closed through the close button or by picking a type.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvItems = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);
        DistrictsAdapter districtsAdapter = new DistrictsAdapter(this,
                arrPrintsDO, tvTextView);

        // The list height is the number of items times density times 45. With 3 types on a
        // density-2 screen, it is 270 px.
        lvItems.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT, (int) (arrPrintsDO.size() * pixel * 45)));
        lvItems.setAdapter(districtsAdapter);
        tvTitle.setText(getResources().getString(R.string.text_packing_type));

        tvSubmit.setVisibility(View.GONE);
        llClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                packingNo = arrPrintsDO.get(position).Id;
                packingType = arrPrintsDO.get(position).Name;
                tvTextView.setText(arrPrintsDO.get(position).Name);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Lists packing types and ticks the one whose name equals the label's current text, ignoring
     * case.
     */
    class DistrictsAdapter extends BaseAdapter {
        private ViewHolder holder;
        private ArrayList<DistrictsDO> arrDistrictsDOs;
        private Context mContext;
        private TextView textView;
        private android.view.LayoutInflater inflater;

        public DistrictsAdapter(Context context,
                                   ArrayList<DistrictsDO> arrDistrictsDOs, TextView textView) {
            this.arrDistrictsDOs = arrDistrictsDOs;
            mContext = context;
            this.textView = textView;
            inflater = (android.view.LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {

            return arrDistrictsDOs.size();
        }

        @Override
        public Object getItem(int position) {
            return arrDistrictsDOs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Every position has its own view type, with at least 1 so that an empty list still
         * reports a valid count. A recycled view is then only ever handed back to the position
         * that made it.
         */
        @Override
        public int getViewTypeCount() {
            return (arrDistrictsDOs.size() == 0) ? 1 : arrDistrictsDOs.size();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_instmodel, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvModelName = (TextView) convertView.findViewById(R.id.tvModelName);
                holder.dividerView = (View) convertView.findViewById(R.id.dividerView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The divider is hidden on every row, including ones that have been recycled.
            holder.dividerView.setVisibility(View.GONE);

            try {
                // The tick is cleared before the name comparison, so a recycled view never keeps
                // an old tick. Any exception here leaves the row partly filled instead of failing.
                holder.ivSelect.setImageResource(R.mipmap.uncheck);
                if (textView.getText().toString().equalsIgnoreCase(arrDistrictsDOs.get(position).Name)) {
                    holder.ivSelect.setImageResource(R.mipmap.check);
                }
                holder.tvModelName.setText(arrDistrictsDOs.get(position).Name);
            } catch (Exception e) {
            }

            return convertView;
        }

        public class ViewHolder {
            ImageView ivSelect;
            TextView tvModelName;
            View dividerView;
        }
    }

    /**
     * Shows the saved slip number with two choices. OK returns to the options screen, and Print
     * starts GetPDF. The dialog cannot be dismissed any other way.
     */
    public void showSuccessDialog(final String qrCode) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_success);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
        ImageView ivTick = (ImageView) dialog.findViewById(R.id.ivTick);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        TextView tvPrint = (TextView) dialog.findViewById(R.id.tvPrint);
        final TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        tvOk.setVisibility(View.VISIBLE);
        ivTick.setVisibility(View.GONE);
        ivClose.setVisibility(View.GONE);
        tvTitle.setText("");
        tvDesc.setText("Packing Slip No. is " + qrCode +
                "\n You can print the details now or later" +
                "\nfrom the Packing and LR History screen");
        tvDesc.setTextSize(12);

        // CLEAR_TOP together with finish brings back an existing options screen and closes this
        // one.
        tvOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(PackingSlipActivity.this,
                        PackingSlipOptionsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // The dialog is closed before the PDF request starts, and GetPDF shows its own loader.
        tvPrint.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                new GetPDF().execute();

            }
        });

        dialog.show();
    }

    /**
     * Posts the saved slip id with the dealer, company, user and branch ids to the slip-PDF
     * service. If the reply's Type starts with "$200", it reads the file address from Text and
     * hands it to DownloadFile.
     */
    class GetPDF extends AsyncTask<Void, Void, Void> {
        private String response;
        private String claimNum ="";
        private  int type=1;

        protected GetPDF() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader("Getting Packing Slip PDF...");
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Key names are fixed strings that the service reads. The branch id is read under the
            // literal preference key "BRANCH_ID".
            JSONObject jsonObject = new JSONObject();

            try {

                jsonObject.put("ProcessLR_Id", packingSlipId);

                jsonObject.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));

                jsonObject.put("CompanyId",preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));

                jsonObject.put("UserId",preferences.getIntFromPreference(Preferences.USER_ID, 0));

                jsonObject.put("BranchId",preferences.getIntFromPreference("BRANCH_ID", 0));

                response = jsonObject.toString().replace("\"", "");
                // The request body is the JSON text with backslashes removed. The same field later
                // holds the server reply.
                response = jsonObject.toString().replace("\\", "");

                LogUtils.infoLog("URL", ServiceURLs.getRequestedURL(PackingSlipActivity.this, ServiceMethods.WS_GET_SLIP_PDF));
                LogUtils.errorLog("Request", response);
                // The blocking HTTP call runs here, on the AsyncTask's worker thread. Any
                // exception is only printed, and the response keeps its earlier value.
                response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(PackingSlipActivity.this, ServiceMethods.WS_GET_SLIP_PDF), response);
                LogUtils.errorLog("Response", response);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        String download_file_url = "",
                filename="";

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            hideloader();
            try {
                // A null reply or the text "0" skips parsing, so the download address stays empty.
                if (response != null && !response.equals("0")) {
                    LogUtils.errorLog("Response", response);
                    JSONObject jsonObject = new JSONObject(response);
                    String strType = jsonObject.getString("Type");

                    if (strType.startsWith("$200")) {
                        download_file_url = jsonObject.getString("Text");
                        // The file name is the last path segment of the address, so "a/b/slip.pdf"
                        // gives "slip.pdf".
                        String[] segments = download_file_url.split("/");
                        filename = segments[segments.length - 1];
                    }
                }
                // When no network is available, nothing is shown at all. When there is no address,
                // the user is told that print is not available.
                if (NetworkUtility.isNetworkConnectionAvailable(PackingSlipActivity.this)) {
                    if (!download_file_url.equalsIgnoreCase("")) {
                        new DownloadFile().execute(download_file_url, filename);
                    } else {
                        showCustomDialog(PackingSlipActivity.this, getString(R.string.ALERT),
                                "Print not available.", getString(R.string.OK), "", "PackingSlipPrintLR");
                    }
                }
            } catch (Exception e) {
                // A reply that cannot be parsed as JSON, or one that lacks Type or Text, lands
                // here as a general error alert.
                showCustomDialog(PackingSlipActivity.this, getString(R.string.ALERT),
                        "Error Occurred!", getString(R.string.OK), "", "");
            }
        }
    }

    /**
     * Saves the PDF into Swaraj/PDFs under the app file directory, then offers a dialog whose OK
     * button closes the screen.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {
        String fileName = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader("Downloading PDF...");
        }

        @Override
        protected Void doInBackground(String... strings) {
            // The first argument is the file address and the second is the file name. Both come
            // from GetPDF.
            String fileUrl = strings[0];
            fileName = strings[1];
            String extStorageDirectory = FileUtils.getFileDirectoryPath(PackingSlipActivity.this);
            // mkdirs creates any missing parent folders. Its result is not checked.
            File folder = new File(extStorageDirectory, "Swaraj/PDFs");
            folder.mkdirs();

            final File pdfFile = new File(folder, fileName);

            try {
                // An empty file is created before the transfer begins, so a failed transfer can
                // leave an empty PDF behind.
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The transfer runs on its own thread, and doInBackground waits for it to finish.
            Thread dlThread = new Thread(new Runnable() {

                public void run() {

                    downloadFile(fileUrl, pdfFile);

                }

            });
            // join blocks this worker thread until downloadFile returns, so onPostExecute only
            // runs after the transfer has finished.
            dlThread.start();
            try {
                dlThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            hideloader();

            // The path is rebuilt the same way as in doInBackground, so it points at the file that
            // was just written.
            String path = FileUtils.getFileDirectoryPath(PackingSlipActivity.this) + "/Swaraj/PDFs/" + fileName;
            final Uri uri = Uri.fromFile(new File(path));

            if (uri != null) {
                // The dialog is offered whatever the outcome of the transfer, since the file
                // exists from createNewFile either way.
                showCustomSuccessDialog(PackingSlipActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SAVED),
                        getResources().getString(R.string.text_Ok), getResources().getString(R.string.text_cancel), "", uri);
            }
        }

        /**
         * Builds an alert with optional OK and Cancel texts. A button is shown only when its text
         * is not empty. OK closes the dialog and finishes the activity.
         */
        private void showCustomSuccessDialog(final Context context, String title, String subtitle, String positiveBtnMessage, String negativeButtonMessage, final String action, final Uri uri) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(dialog.getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(params);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
            TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
            tvTitle.setText(title);
            tvDesc.setText(subtitle);

            TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);

            TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
            if (!positiveBtnMessage.equalsIgnoreCase("")) {
                tvOk.setVisibility(View.VISIBLE);
                tvOk.setText(positiveBtnMessage);
            } else
                tvOk.setVisibility(View.GONE);

            if (!negativeButtonMessage.equalsIgnoreCase("")) {
                tvCancel.setVisibility(View.VISIBLE);
                tvCancel.setText(negativeButtonMessage);
            } else
                tvCancel.setVisibility(View.GONE);

            // The action and uri arguments are not read in this handler. OK only closes the dialog
            // and the screen.
            tvOk.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });

            // This runs after the visibility choice above, so Cancel ends up hidden whatever text
            // was passed.
            tvCancel.setVisibility(View.GONE);
            dialog.show();
        }
    }
}
