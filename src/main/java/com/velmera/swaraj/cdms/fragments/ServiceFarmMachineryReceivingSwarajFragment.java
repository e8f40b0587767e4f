/*
 * Runs a receiving screen with four parts: a list of pending or received units for a date range, a
 * lookup of one unit by scanned or typed serial number, a form for receiving date, transport, GRN
 * number, vehicle registration and an optional purchase amount with tax, and a save. Requests go
 * through CommonBL with category code "B" and the dealer, company and user IDs from Preferences,
 * and replies come back to dataRetreived, which switches on the response method. Several views are
 * stored in fields of the host ServiceFarmMachineryReceivingActivity, so the activity and this
 * fragment toggle the same views. The proceed button's text ("Proceed", "Confirm" or "Print") is
 * the state that decides what its click does. The two-entry filter list built by loadFilterList
 * decides between pending and received rows, so it must exist before any list load or row render.
 * Transports and taxes are read from local tables on a background thread and stay empty until that
 * thread finishes.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.MainActivity;
import com.velmera.swaraj.cdms.activities.ScannerActivity2;
import com.velmera.swaraj.cdms.activities.ServiceFarmMachineryReceivingActivity;
import com.velmera.swaraj.cdms.activities.ServiceMachineryPDIsActivity;
import com.velmera.swaraj.cdms.adapters.ItemsSearchAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.dataaccesslayer.ServiceManagerDA;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.listners.DealerTransfersListner;
import com.velmera.swaraj.cdms.listners.ItemDOFilterListner;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.TaxesDO;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.objects.TractorReceivedDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ServiceFarmMachineryReceivingSwarajFragment extends Fragment implements View.OnClickListener, DataListener, OnButtonNoClickListner, OnButtonYesClickListner, ItemDOFilterListner {

    /**
     * Request code passed to startActivityForResult for both scanner activities. onActivityResult
     * reads the scanned text only when this code comes back with RESULT_OK.
     */
    private static final int QR_SCANNER_REQUEST = 45;
    private ImageView ivScanQR;
    /**
     * Input fields: the serial number typed or filled by the scanner, the two transport numbers,
     * the optional purchase amount, and the list search box.
     */
    private EditText etChasisNumber,etTransportGRNNo,etTranaportRegNo,etPurchaseAmount,etSearch;
    /**
     * Form labels filled from a details reply or from a received row, plus the range labels, whose
     * texts are what loadData sends as the date range.
     */
    private TextView tvInvoiceDate,tvInvoiceNumber,tvTractorModel,tvTractorColor,tvChassisNo,tvEngineNo,tvGRNDate,
            tvTransportName,tvHsnNo,tvMaterialCode,tvTax,tvTaxAmount,tvTotalAmount,tvPendingCompleted,tvFromDate,tvToDate,tvNodata;
    private CommonBL commonBL;
    /**
     * Details of the unit looked up by serial, set only by a successful details reply. Its
     * ChasisNo is the value the save call sends, and its InvoiceDate is appended to the
     * receiving-date rejection message.
     */
    private TractorDo tractorDo;
    private ProgressDialog dialog;
    private Handler handler;
    /**
     * Invoice date of the unit on screen, split out of its day-month-year text when details arrive
     * or a received row is opened. getBelowExpDate(int, int, int) uses it as the earliest
     * receiving date it accepts.
     */
    private Calendar visitCalender;
    private ListView lvVehiclesList;
    /**
     * Add icon that switches from the list to the scan section, filter icon that opens the
     * pending/received popup, and cross icon that clears the search box.
     */
    private ImageView ivAddReceiving,ivFilter,ivCross;
    /**
     * Container rows for the receiving date, transport and tax pickers, and for the two range
     * dates; each is registered for clicks with its inner label.
     */
    private LinearLayout llGrnDate,llTransportName,llTax,llFromDate,llToDate;
    /**
     * Tax choices. The field starts empty and is replaced by the background load in onCreateView,
     * so the tax picker and the amount watcher skip their work until that load returns rows.
     */
    private ArrayList<TaxesDO> arrTaxes =new ArrayList<>();
    /**
     * Rows of the last list reply, handed to the list adapter when it is built.
     * UpdateDealerTransfersArray refills this list with the filtered rows so that the count label
     * follows the search.
     */
    private ArrayList<TractorReceivedDO> arrTractorReceivedDOs;
    /**
     * mTransportID and taxId are sent on save and stay 0 until a transport or a tax is picked from
     * its dialog. selectedTaxPos is -1 until taxes load and 0 once the first tax is preselected;
     * it indexes arrTaxes whenever tax is recalculated.
     */
    private int mYear,mMonth,mDay,
            fromYear,fromMonth,fromDay,toYear, toMonth, toDay,mTransportID =0,selectedTaxPos =-1,taxId =0;
    /**
     * Bounds of the list's date range. The pickers change them in place and getBelowExpDate()
     * compares them, and a rejected pick rolls one back to the year, month and day fields saved
     * before its picker opened.
     */
    private Calendar fromCalendar,toCalender;
    DateTimeFormatter formatter ;
    private Preferences preferences;
    /**
     * Transport choices read from the local table on the background thread. The transport picker
     * opens only once this holds rows.
     */
    private ArrayList<ItemDO> arrTransports;
    /**
     * Filter popup last shown, kept so that a choice in it can dismiss it.
     */
    private PopupWindow popupWindowFilter;
    /**
     * Screen density, read in onCreateView. The filter popup is 140 times this many pixels wide.
     */
    public float pixel =0;
    /**
     * Filter choices for the list. Entry 0 is the pending choice and entry 1 the received one, and
     * isPendingListType reads entry 0's isSelect flag.
     */
    private ArrayList<ItemDO> arrSearchList =new ArrayList<>();
    /**
     * Adapter of the current list. It is null until a list reply succeeds and is set back to null
     * when one fails, and the search box checks for that before filtering.
     */
    private DealerTransfersAdaper dealerTransfersAdaper;
    /**
     * Set when a pending row is tapped, so the details reply that follows also sets the activity's
     * pending flag and shows the proceed button.
     */
    public boolean isPendingListClicked =false;
    /**
     * Caption views whose texts setLabels replaces right after binding.
     */
    TextView txtChassis,txtChassisScan,txtScanMsg,txtReceivingDate,txtModelTitle,txtModelColor,txtTitle;
    /**
     * Model details block and engine row; setLabels hides the engine row.
     */
    LinearLayout llModelDetails,llEngine;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.fragment_service_tractorreceiving_swaraj, container, false);

        pixel = getResources().getDisplayMetrics().density;

        // Preferences supply the dealer, company and user IDs for every request, and the stored
        // language ID that is restored after each date step.
        preferences =new Preferences(getActivity());

        ((ServiceFarmMachineryReceivingActivity)getActivity()).tvSwarajProceed = mView.findViewById(R.id.tvProceed);

        // Views are bound to fields here. The proceed button, the pending/received count label,
        // the scroll container and the scan, details and list sections are stored in fields of the
        // host activity instead, so the activity and this fragment toggle the same views.
        tvInvoiceDate =mView.findViewById(R.id.tvInvoiceDate);
        tvInvoiceNumber =mView.findViewById(R.id.tvInvoiceNumber);
        tvTractorModel =mView.findViewById(R.id.tvTractorModel);
        tvTractorColor =mView.findViewById(R.id.tvTractorColor);
        tvChassisNo =mView.findViewById(R.id.tvChassisNo);
        tvEngineNo =mView.findViewById(R.id.tvEngineNo);
        tvGRNDate =mView.findViewById(R.id.tvGRNDate);
        tvTransportName =mView.findViewById(R.id.tvTransportName);
        tvHsnNo =mView.findViewById(R.id.tvHsnNo);
        tvMaterialCode =mView.findViewById(R.id.tvMaterialCode);
        ivScanQR =mView.findViewById(R.id.ivScanQR);
        etChasisNumber =mView.findViewById(R.id.etChasisNumber);
        etTransportGRNNo =mView.findViewById(R.id.etTransportGRNNo);
        etTranaportRegNo =mView.findViewById(R.id.etTranaportRegNo);
        etPurchaseAmount =mView.findViewById(R.id.etPurchaseAmount);
        llTax =mView.findViewById(R.id.llTax);
        tvTax =mView.findViewById(R.id.tvTax);
        tvTotalAmount =mView.findViewById(R.id.tvTotalAmount);
        tvTaxAmount =mView.findViewById(R.id.tvTaxAmount);
        ivCross =mView.findViewById(R.id.ivCross);
        lvVehiclesList =mView.findViewById(R.id.lvVehiclesList);
        tvNodata =mView.findViewById(R.id.tvNodata);
        ((ServiceFarmMachineryReceivingActivity)getActivity()).tvPendingCompleted =mView.findViewById(R.id.tvPendingCompleted);
        tvFromDate =mView.findViewById(R.id.tvFromDate);
        tvToDate =mView.findViewById(R.id.tvToDate);
        tvNodata =mView.findViewById(R.id.tvNodata);
        ivAddReceiving =mView.findViewById(R.id.ivAddReceiving);
        etSearch =mView.findViewById(R.id.etSearch);
        llFromDate =mView.findViewById(R.id.llFromDate);
        llToDate =mView.findViewById(R.id.llToDate);
        ivFilter =mView.findViewById(R.id.ivFilter);
        txtTitle =mView.findViewById(R.id.txtTitle);
        txtChassis =mView.findViewById(R.id.txtChassis);
        txtChassisScan =mView.findViewById(R.id.txtChassisScan);
        txtScanMsg =mView.findViewById(R.id.txtScanMsg);
        txtReceivingDate =mView.findViewById(R.id.txtReceivingDate);
        llModelDetails =mView.findViewById(R.id.llModelDetails);
        txtModelColor =mView.findViewById(R.id.txtModelColor);
        txtModelTitle =mView.findViewById(R.id.txtModelTitle);
        llEngine =mView.findViewById(R.id.llEngine);

        // The filter icon opens the pending/received popup, and the count label beside it is shown
        // from the start.
        ivFilter.setVisibility(View.VISIBLE);
        ivFilter.setOnClickListener(this);
        ((ServiceFarmMachineryReceivingActivity)getActivity()).tvPendingCompleted.setVisibility(View.VISIBLE);

        // setLabels must come after the caption views are bound. It writes the machinery captions
        // and hints and hides the engine row.
        setLabels();

        // The default range runs from 30 days ago up to today. For example, when today is the 31st
        // of a 31-day month, the from date lands on the 1st. The from calendar's year, month and
        // day are saved so that a rejected pick can restore them.
        fromCalendar = Calendar.getInstance();
        fromCalendar.add(Calendar.DAY_OF_MONTH,-30);

        fromYear =fromCalendar.get(Calendar.YEAR);
        fromMonth =fromCalendar.get(Calendar.MONTH);
        fromDay =fromCalendar.get(Calendar.DAY_OF_MONTH);

        // toCalender starts at the current moment, and its parts are saved the same way as the
        // from calendar's.
        toCalender =Calendar.getInstance();
        toYear = toCalender.get(Calendar.YEAR);
        toMonth = toCalender.get(Calendar.MONTH);
        toDay = toCalender.get(Calendar.DAY_OF_MONTH);

        // Shared formatter that the list adapter uses to turn server date strings into the local
        // display format.
        formatter = DateTimeFormatter.getInstance(getContext());

        // Set Default Screen English
        ((BaseActivity)getActivity()).changeLocale("en");
        // Both range labels are written while the English locale set just above is in force. The
        // next statement switches back to the language whose ID is stored under LANG_SEL_ID.
        tvFromDate.setText(CalendarUtils.getBeforeThrityDates());
        tvToDate.setText(CalendarUtils.getCurrentDate());
        ((BaseActivity)getActivity()).changeLocale(((BaseActivity)getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID,""))));// loding data for selected language

        ((ServiceFarmMachineryReceivingActivity)getActivity()).svTractorReceiving =mView.findViewById(R.id.svTractorReceiving);
        ((ServiceFarmMachineryReceivingActivity)getActivity()).llSwarajScan =mView.findViewById(R.id.llScan);
        ((ServiceFarmMachineryReceivingActivity)getActivity()).llSwarajDetails =mView.findViewById(R.id.llDetails);
        ((ServiceFarmMachineryReceivingActivity)getActivity()).llSwarajTractorsReceived =mView.findViewById(R.id.llTractorsReceived);
        llGrnDate =mView.findViewById(R.id.llGrnDate);
        llTransportName =mView.findViewById(R.id.llTransportName);

        // CommonBL is given this fragment as its DataListener, so every request made through
        // commonBL answers in dataRetreived.
        commonBL = new CommonBL(getActivity(),this);

        // The receiving date starts at today, but a successful details reply clears it, so the
        // user has to pick one before confirming.
        tvGRNDate.setText(CalendarUtils.getCurrentDate());

        // Transports and taxes are read from local tables off the UI thread. If the fragment is
        // detached by the time they are read, nothing is posted; otherwise the first tax is
        // preselected on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                arrTransports = new ServiceManagerDA().getAllTransports();
                arrTaxes = new SalesmanDA().getAllTaxes();

                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Preselecting shows the first tax's pa_value and sets selectedTaxPos to
                        // 0. taxId stays 0 until a tax is tapped in the dialog.
                        if (arrTaxes!=null && arrTaxes.size()>0) {
                            selectedTaxPos = 0;
                            tvTax.setText(arrTaxes.get(0).pa_value);
                        }
                    }
                });
            }
        }).start();


        // Recomputes tax and total whenever the purchase amount text changes.
        etPurchaseAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (!etPurchaseAmount.getText().toString().equalsIgnoreCase("")){

                    // Recalculation runs only when the tax-amount label already holds text, which
                    // is the case after a tax has been picked in the dialog or a row has been
                    // opened. Typing an amount before that leaves tax and total empty. Example: an
                    // amount of 1000 with a tax whose pa_type is 18 gives 1000/100*18 = 180.00,
                    // and the total is 1180.00.
                    if (arrTaxes!=null && arrTaxes.size()>0  && !TextUtils.isEmpty(tvTaxAmount.getText().toString().trim())){

                        double taxAmount = (StringUtils.getDouble(etPurchaseAmount.getText().toString())/100)*StringUtils.getDouble(arrTaxes.get(selectedTaxPos).pa_type);
                        tvTaxAmount.setText(String.format("%.2f", taxAmount));


                        double total = StringUtils.getDouble(etPurchaseAmount.getText().toString()) + taxAmount;
                        tvTotalAmount.setText(String.format("%.2f", total));
                    }

                }
                else {
                    // An empty amount clears the tax label as well as both results. Because
                    // tax-amount text is then gone, re-entering an amount does not recompute, and
                    // a tax must be picked again before validations will pass.
                    tvTaxAmount.setText("");
                    tvTotalAmount.setText("");
                    tvTax.setText("");
                }

            }
        });

        // Search text goes to the list adapter's filter. With no adapter, because no list has
        // loaded yet or the last load failed, typing does nothing.
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                if (dealerTransfersAdaper != null) {

                    dealerTransfersAdaper.getFilter().filter(cs.toString());

                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        // Both the container row and its inner label are registered for the receiving date,
        // transport and tax, so a tap on either opens the same picker.
        ivScanQR.setOnClickListener(this);
        llGrnDate.setOnClickListener(this);
        tvGRNDate.setOnClickListener(this);
        llTransportName.setOnClickListener(this);
        tvTransportName.setOnClickListener(this);
        llTax.setOnClickListener(this);
        tvTax.setOnClickListener(this);
        llFromDate.setOnClickListener(this);
        llToDate.setOnClickListener(this);
        ivAddReceiving.setOnClickListener(this);
        ivCross.setOnClickListener(this);

        // Form controls start enabled. Tapping a list row disables them, and the next details
        // reply enables them again.
        enableAllClicks();
        ((ServiceFarmMachineryReceivingActivity)getActivity()).tvSwarajProceed.setOnClickListener(this);

        // loadFilterList builds the pending/received choices and starts the first list load. It
        // must run before anything calls isPendingListType.
        loadFilterList();


        return mView;
    }


    /**
     * Writes the machinery captions and hints onto the scan and detail sections, then hides the
     * engine row.
     */
    private void setLabels() {

        txtTitle.setText(getResources().getString(R.string.TITLE_FM_DETAILS));
        txtChassis.setText(getResources().getString(R.string.TEXT_SR_NO));
        txtReceivingDate.setText(getResources().getString(R.string.TEXT_MACHINERY_RECEIVING_DATE));
        tvGRNDate.setHint(getResources().getString(R.string.TEXT_MACHINERY_RECEIVING_DATE));
        etChasisNumber.setHint(getResources().getString(R.string.TEXT_ENTER_SR_NUMBER));
        txtChassisScan.setText(getResources().getString(R.string.TEXT_ENTER_SR_NUMBER));
        txtScanMsg.setText(getResources().getString(R.string.TEXT_SCAN_SR_NUMBER_MSG));
        txtModelTitle.setText(getResources().getString(R.string.TEXT_FM_MODEL));
        txtModelColor.setText(getResources().getString(R.string.TEXT_FM_COLOR));
        llEngine.setVisibility(View.GONE);
    }

    /**
     * Makes every form control clickable and enabled again, undoing what a list-row click does.
     * onCreateView calls it once, and each successful details reply calls it again.
     */
    private void enableAllClicks() {

        llTax.setClickable(true);
        llTax.setEnabled(true);
        tvTax.setClickable(true);
        tvTax.setEnabled(true);
        llGrnDate.setClickable(true);
        llGrnDate.setEnabled(true);
        tvGRNDate.setClickable(true);
        tvGRNDate.setEnabled(true);
        llTransportName.setClickable(true);
        llTransportName.setEnabled(true);
        tvTransportName.setClickable(true);
        tvTransportName.setEnabled(true);
        etTransportGRNNo.setClickable(true);
        etTransportGRNNo.setEnabled(true);
        etTranaportRegNo.setClickable(true);
        etTranaportRegNo.setEnabled(true);
        tvInvoiceNumber.setClickable(true);
        tvInvoiceNumber.setEnabled(true);
        tvTractorModel.setClickable(true);
        tvTractorModel.setEnabled(true);
        tvTractorColor.setClickable(true);
        tvTractorColor.setEnabled(true);
        tvChassisNo.setClickable(true);
        tvChassisNo.setEnabled(true);
        tvEngineNo.setClickable(true);
        tvEngineNo.setEnabled(true);
        tvMaterialCode.setClickable(true);
        tvMaterialCode.setEnabled(true);
        tvInvoiceDate.setClickable(true);
        tvInvoiceDate.setEnabled(true);
        etPurchaseAmount.setClickable(true);
        etPurchaseAmount.setEnabled(true);

    }

    /**
     * Requests the receiving list for the range on a background thread. The dates are the range
     * label texts, the category code is "B", the IDs come from Preferences, and the last argument
     * is whether the pending choice is selected. When the request is accepted a loader is shown,
     * and the rows arrive in dataRetreived under WS_GET_FM_RECEIVING_LIST. Without a connection,
     * the host activity's no-internet dialog is shown and nothing is sent.
     */
    private void loadData(final String fromDate, final String todate) {

        if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {

            // Call FM Receiving List
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    if (commonBL.getFMReceivingListing(fromDate,todate,"B", preferences.getIntFromPreference(Preferences.DEALER_ID,0),preferences.getIntFromPreference(Preferences.COMPANY_ID,0),preferences.getIntFromPreference(Preferences.USER_ID,0),isPendingListType())) {
                        ((ServiceFarmMachineryReceivingActivity)getActivity()).showloader(getString(R.string.LOADER_MSG_RECEIVED_LIST));
                    }

                }
            });
            thread.start();
        }
        else {
            ((ServiceFarmMachineryReceivingActivity)getActivity()).showNoInternetDialog();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {

            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {

                    case QR_SCANNER_REQUEST:
                        try {

                            String result = data.getStringExtra("result");

                            // A value longer than 20 characters is read as a comma-separated
                            // payload. The second field is split on '-' and the part after the
                            // first hyphen becomes the serial, so "A,B-123,C" gives "123". A value
                            // of 20 characters or fewer is used as the serial as it is. A second
                            // field with no '-' shows the missing-chassis alert.
                            if (result.length() > 20) {

                                // Only the second comma field is examined; further fields are
                                // ignored.
                                String[] arr = result.split(",");

                                if (arr.length > 1 && arr[1].split("-").length > 1) {

                                    String[] sr = arr[1].split("-");

                                    // The part after the first hyphen is used; any text after a
                                    // second hyphen is dropped.
                                    etChasisNumber.setText(sr[1]);

                                } else {
                                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ALERT_CHASSIS_MISSING), getString(R.string.OK), "", "ProductionQR");

                                }

                            } else {
                                etChasisNumber.setText(result);
                            }

                            // The cursor is moved to the end of the serial text so that further
                            // typing appends.
                            etChasisNumber.setSelection(etChasisNumber.getText().length());



                        } catch (Exception exp) {
                            exp.printStackTrace();

                        }
                        break;
                    default:
                        break;
                }
            } else {
                try {

                    // Only an explicit cancel raises an alert. Other non-OK codes return without a
                    // message.
                    if (resultCode == Activity.RESULT_CANCELED) {

                        ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ALERT_SCAN_CANCLED), getString(R.string.OK), "", "");

                    }




                }catch (Exception exp){
                    exp.printStackTrace();
                }

            }
        }catch (Exception exp){
            exp.printStackTrace();
        }

    }


    /**
     * Shows the success dialog after a save; it cannot be cancelled by back or by a tap outside.
     * Closing it reloads the list with the filter reset to received. Its second button is
     * relabelled to start a PDI and opens the PDI screen instead of reloading.
     */
    public void showSuccessDialog(){

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_success);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        ImageView ivClose = dialog.findViewById(R.id.ivClose);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = dialog.findViewById(R.id.tvDesc);
        TextView tvPrint =dialog.findViewById(R.id.tvPrint);

        // The title is left blank, so the dialog shows only the received message.
        tvTitle.setText("");
        tvDesc.setText(getString(R.string.MSG_FM_RECEIVED));
        tvPrint.setText(getResources().getString(R.string.text_initiatepdi));

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                // loadFilterList rebuilds the choices with received selected, so after a save the
                // list returns to received rows whatever filter was active.
                loadFilterList();

            }
        });
        tvPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                Intent intent = new Intent(getActivity(), ServiceMachineryPDIsActivity.class);

                // FLAG_ACTIVITY_CLEAR_TOP brings an existing PDI screen to the top of the task and
                // removes the activities above it, instead of stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        dialog.show();


    }

    @Override
    public void dataRetreived(Response responseObject) {

        switch (responseObject.method) {

            case WS_GET_FM_RECEIVING_DETAILS:
                if (!responseObject.isError) {

                    // The details payload is a TractorDo. A null payload leaves the form as it
                    // was, yet the button text still becomes Confirm below.
                    tractorDo = (TractorDo) responseObject.data;

                    if (tractorDo !=null){

                        ((ServiceFarmMachineryReceivingActivity)getActivity()).isListClicked = false;
                        ((ServiceFarmMachineryReceivingActivity)getActivity()).llSwarajTractorsReceived.setVisibility(View.GONE);
                        ((ServiceFarmMachineryReceivingActivity)getActivity()).svTractorReceiving.setVisibility(View.VISIBLE);
                        ((ServiceFarmMachineryReceivingActivity)getActivity()).llSwarajScan.setVisibility(View.GONE);
                        ((ServiceFarmMachineryReceivingActivity)getActivity()).llSwarajDetails.setVisibility(View.VISIBLE);

                        // Only a lookup started from a pending row sets the activity's pending
                        // flag and shows the proceed button here. A lookup from the scan section
                        // already has the button visible.
                        if (isPendingListClicked){
                            ((ServiceFarmMachineryReceivingActivity)getActivity()).isPendingListClicked =true;
                            ((ServiceFarmMachineryReceivingActivity)getActivity()).tvSwarajProceed.setVisibility(View.VISIBLE);
                        }

                        tvInvoiceDate.setText(tractorDo.InvoiceDate);
                        tvInvoiceNumber.setText(tractorDo.InvoiceNumber+"");
                        tvTractorModel.setText(tractorDo.ModelNo);
                        tvTractorColor.setText(tractorDo.TractorColor);
                        tvChassisNo.setText(tractorDo.ChasisNo);
                        tvEngineNo.setText(tractorDo.EngineNo);
                        tvMaterialCode.setText(tractorDo.MaterialCode);
                        // Entry fields are cleared so that no values from a previously shown unit
                        // carry over; this also clears the today default of the receiving date.
                        etPurchaseAmount.setText("");
                        tvTax.setText("");
                        tvTaxAmount.setText("");
                        tvTotalAmount.setText("");
                        tvGRNDate.setText("");
                        tvTransportName.setText("");
                        etTransportGRNNo.setText("");
                        etTranaportRegNo.setText("");

                        // Re-enables the form. A pending-row tap disables every control before its
                        // lookup returns, and this call makes the form editable again for the
                        // receive.
                        enableAllClicks();

                        // InvoiceDate is read as day-month-year separated by '-'. With three or
                        // more parts, the day, the month minus 1 and the year are set on a
                        // calendar that keeps the current time, so a month part of 3 becomes
                        // Calendar index 2. A month part of 0 or less keeps the current month, and
                        // fewer than three parts keep today's date.
                        String [] str = tractorDo.InvoiceDate.split("-");

                        visitCalender = Calendar.getInstance();
                        if (str.length>2){
                            visitCalender.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(str[0]));
                            if (str.length>1 && StringUtils.getInt(str[1])>0){
                                visitCalender.set(Calendar.MONTH, StringUtils.getInt(str[1]) - 1);
                            }
                            visitCalender.set(Calendar.YEAR, StringUtils.getInt(str[2]));
                        }
                    }

                    ((ServiceFarmMachineryReceivingActivity)getActivity()).tvSwarajProceed.setText("Confirm");


                    ((BaseActivity) getActivity()).hideloader();

                } else {

                    ((BaseActivity) getActivity()).hideloader();
                    // On error the payload is the message text to show instead of a TractorDo.
                    String message = (String) responseObject.data;

                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), message, getString(R.string.OK), "", "");

                }
                ((ServiceFarmMachineryReceivingActivity)getActivity()).tvPendingCompleted.setVisibility(View.GONE);

                break;
            case WS_SAVE_FM_RECEIVING:
                // Clearing the amount also runs its watcher, which empties the tax, tax amount and
                // total labels before the success dialog opens.
                if (!responseObject.isError) {

                       etPurchaseAmount.setText("");
                        showSuccessDialog();

                    ((BaseActivity) getActivity()).hideloader();

                } else {

                    ((BaseActivity) getActivity()).hideloader();
                    String message = (String) responseObject.data;

                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), message, getString(R.string.OK), "", "");

                }
                ((ServiceFarmMachineryReceivingActivity)getActivity()).tvPendingCompleted.setVisibility(View.GONE);


                break;
            case WS_GET_FM_RECEIVING_LIST:
                if (!responseObject.isError) {

                    // Shows the list section and hides the form and the proceed button. A new
                    // adapter is built whose filter copy is taken from this reply.
                    tvNodata.setVisibility(View.GONE);
                    ((ServiceFarmMachineryReceivingActivity)getActivity()).svTractorReceiving.setVisibility(View.GONE);
                    ((ServiceFarmMachineryReceivingActivity)getActivity()).llSwarajTractorsReceived.setVisibility(View.VISIBLE);
                    lvVehiclesList.setVisibility(View.VISIBLE);
                    ((ServiceFarmMachineryReceivingActivity)getActivity()).tvSwarajProceed.setVisibility(View.GONE);


                    // The payload list becomes both the fragment's rows and the adapter's
                    // displayed list.
                    arrTractorReceivedDOs = (ArrayList<TractorReceivedDO>) responseObject.data;
                    dealerTransfersAdaper = new DealerTransfersAdaper(getActivity(), arrTractorReceivedDOs);
                    lvVehiclesList.setAdapter(dealerTransfersAdaper);

                    // With 4 rows and the pending choice selected, the label reads "(4)" followed
                    // by the yet-to-receive text; otherwise the received text follows the count.
                    if (isPendingListType()){
                        ((ServiceFarmMachineryReceivingActivity)getActivity()).tvPendingCompleted.setText("("+arrTractorReceivedDOs.size()+")"+getResources().getString(R.string.TEXT_FM_YET_TO_RECEIVE));
                    }
                    else {
                        ((ServiceFarmMachineryReceivingActivity)getActivity()).tvPendingCompleted.setText("("+arrTractorReceivedDOs.size()+")"+getResources().getString(R.string.TEXT_FM_RECEIVED));
                    }
                } else {

                    // A failed list load shows the no-data view and the server message, and sets
                    // the count to (0) for the selected choice.
                    tvNodata.setVisibility(View.VISIBLE);
                    ((ServiceFarmMachineryReceivingActivity)getActivity()).svTractorReceiving.setVisibility(View.GONE);
                    ((ServiceFarmMachineryReceivingActivity)getActivity()).llSwarajTractorsReceived.setVisibility(View.VISIBLE);
                    lvVehiclesList.setVisibility(View.GONE);

                    String message = (String) responseObject.data;
                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), message, getString(R.string.OK), "", "");

                    if (isPendingListType()){
                        ((ServiceFarmMachineryReceivingActivity)getActivity()).tvPendingCompleted.setText("(0)"+getResources().getString(R.string.TEXT_FM_YET_TO_RECEIVE));
                    }
                    else {
                        ((ServiceFarmMachineryReceivingActivity)getActivity()).tvPendingCompleted.setText("(0)"+getResources().getString(R.string.TEXT_FM_RECEIVED));
                    }
                    // Dropping the adapter makes the search box do nothing. The new empty list
                    // keeps later code from reading rows of an earlier reply.
                    dealerTransfersAdaper =null;
                    arrTractorReceivedDOs =new ArrayList<>();

                }
                ((BaseActivity) getActivity()).hideloader();
                ((ServiceFarmMachineryReceivingActivity)getActivity()).tvPendingCompleted.setVisibility(View.VISIBLE);
                // Clearing the search box runs the search watcher with empty text. On a fresh
                // adapter the filter then returns its full copy, so no earlier search stays
                // applied to the new rows.
                etSearch.getText().clear();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ivFilter:
                // A new popup is built from arrSearchList on each tap and kept in
                // popupWindowFilter, so that a choice can dismiss it.
                popupWindowFilter = popupWindowBrands();
                popupWindowFilter.showAsDropDown(ivFilter, 0, 0);
                break;
            case R.id.ivCross:
                etSearch.setText("");
                break;
            case R.id.tvProceed:
                // In Confirm mode, validations must pass, then a Yes/No dialog tagged
                // "ReceiveTractor" asks for confirmation, and its answer arrives in
                // OnButtonYesClick or OnButtonNoClick. Print mode only shows a not-yet-available
                // notice. Any other text, such as Proceed, looks up the typed serial.
                if (((ServiceFarmMachineryReceivingActivity)getActivity()).tvSwarajProceed.getText().toString().trim().equalsIgnoreCase("Confirm")){
                        if (validations()) {
                            ((BaseActivity) getActivity()).showCustomOverrideDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_CONFIRMATION_RECEIVE_MACHINERY_SWARAJ), "Yes", "No", "ReceiveTractor", this, this);
                        }

                }
                else if (((ServiceFarmMachineryReceivingActivity)getActivity()).tvSwarajProceed.getText().toString().trim().equalsIgnoreCase("Print")){

                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.TXT_PRINT_AVAILABLE_SOON), getString(R.string.OK), "", "");

                }
                else {

                    // The length test counts the raw text while the request sends the trimmed
                    // text. When the request is accepted, the loader stays up until the details
                    // reply hides it.
                    if (etChasisNumber.length() > 0) {
                        if (commonBL.getFMReceivingDetails(etChasisNumber.getText().toString().trim(), "B", preferences.getIntFromPreference(Preferences.DEALER_ID,0),preferences.getIntFromPreference(Preferences.COMPANY_ID,0),preferences.getIntFromPreference(Preferences.USER_ID,0))) {
                            ((BaseActivity) getActivity()).showloader(getString(R.string.MSG_LOADER_GET_FM_DETAILS));
                        }
                    }else {
                        ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT),  getString(R.string.MSG_ALERT_EMPTY_SERIAL_NUMBER), getString(R.string.OK), "", "");
                    }
                }
                break;
            case R.id.ivAddReceiving:
                // refreshFields resets the form and sets the button text to Proceed. The scan
                // section and the button are then shown in place of the list, so the next proceed
                // click looks up a serial.
                refreshFields();
                etChasisNumber.setText("");
                ((ServiceFarmMachineryReceivingActivity)getActivity()).svTractorReceiving.setVisibility(View.VISIBLE);
                ((ServiceFarmMachineryReceivingActivity)getActivity()).llSwarajScan.setVisibility(View.VISIBLE);
                ((ServiceFarmMachineryReceivingActivity)getActivity()).llSwarajTractorsReceived.setVisibility(View.GONE);
                ((ServiceFarmMachineryReceivingActivity)getActivity()).llSwarajDetails.setVisibility(View.GONE);
                ((ServiceFarmMachineryReceivingActivity)getActivity()).tvSwarajProceed.setVisibility(View.VISIBLE);

                break;
            case R.id.llFromDate:
            try {

                // The current from-date parts are saved before the picker opens so that a rejected
                // pick can restore fromCalendar.
                fromYear = fromCalendar.get(Calendar.YEAR);
                fromMonth = fromCalendar.get(Calendar.MONTH);
                fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog alert = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
                        fromCalendar.set(Calendar.YEAR, year);
                        fromCalendar.set(Calendar.MONTH, monthOfYear);
                        fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        SimpleDateFormat month_date = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                        // fromCalendar is changed first and then checked against toCalender. Only
                        // a from date no later than the to date updates the label and reloads the
                        // list. Picking a day after the current to date restores the saved parts
                        // and shows the alert, and the label keeps its old text.
                        if (getBelowExpDate()) {
                            tvFromDate.setText(month_date.format(fromCalendar.getTime()));
                            loadData(tvFromDate.getText().toString().trim(),tvToDate.getText().toString().trim());
                        } else {
                            fromCalendar.set(fromYear, fromMonth, fromDay);
                            ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");

                        }

                        }
                },fromYear, fromMonth, fromDay);

                Date todaysDate = Calendar.getInstance().getTime();
                // The picker allows dates up to one hour past the current moment: 1000 * 60 * 60
                // is 3,600,000 ms.
                alert.getDatePicker().setMaxDate(todaysDate.getTime() + 1000 * 60 * 60);
                alert.setTitle("");
                alert.show();
                // On dismiss the locale is set back from the stored language ID; every date picker
                // in this class does the same.
                alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        ((BaseActivity)getActivity()).changeLocale(((BaseActivity)getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID,""))));// loding data for selected language
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
                break;
            case R.id.llToDate:
                try {

                    // The to-date picker follows the same save, check and restore steps as the
                    // from-date picker, with toCalender as the value being changed.
                    toYear = toCalender.get(Calendar.YEAR);
                    toMonth = toCalender.get(Calendar.MONTH);
                    toDay = toCalender.get(Calendar.DAY_OF_MONTH);


                    DatePickerDialog alert = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                        public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
                            toCalender.set(Calendar.YEAR, year);
                            toCalender.set(Calendar.MONTH, monthOfYear);
                            toCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            SimpleDateFormat month_date = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                            if (getBelowExpDate()) {
                                tvToDate.setText(month_date.format(toCalender.getTime()));
                                // Either range change reloads the list with both label texts and
                                // the current pending/received choice.
                                loadData(tvFromDate.getText().toString().trim(),tvToDate.getText().toString().trim());
                            } else {
                                // After a rejected to-date, toCalender and the label go back to
                                // the previous to-date.
                                toCalender.set(toYear, toMonth, toDay);
                                tvToDate.setText(month_date.format(toCalender.getTime()));
                                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                            }
                        }
                    },toYear, toMonth, toDay);
                    Date todaysDate = Calendar.getInstance().getTime();
                    alert.getDatePicker().setMaxDate(todaysDate.getTime() + 1000 * 60 * 60);
                    alert.setTitle("");
                    alert.show();
                    alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                            ((BaseActivity)getActivity()).changeLocale(((BaseActivity)getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID,""))));// loding data for selected language
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.llGrnDate:
            case R.id.tvGRNDate:

                try {

                    // The receiving-date picker starts at today on each open and its maximum is
                    // the current moment, so future days cannot be picked.
                    final Calendar deliverydate = Calendar.getInstance();
                    mYear = deliverydate.get(Calendar.YEAR);
                    mMonth = deliverydate.get(Calendar.MONTH);
                    mDay = deliverydate.get(Calendar.DAY_OF_MONTH);


                    DatePickerDialog alert = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                        public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
                            deliverydate.set(Calendar.YEAR, year);
                            deliverydate.set(Calendar.MONTH, monthOfYear);
                            deliverydate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            SimpleDateFormat month_date = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                            // The picked day must be on or after the invoice date held in
                            // visitCalender. Otherwise the label is emptied, its hint restored,
                            // and the alert quotes tractorDo.InvoiceDate.
                            if (getBelowExpDate(year,monthOfYear,dayOfMonth)){
                            tvGRNDate.setText(month_date.format(deliverydate.getTime()));

                            }else {
                                tvGRNDate.setText("");
                                tvGRNDate.setHint(R.string.TEXT_MACHINERY_RECEIVING_DATE);
                                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), getString(R.string.MSG_FM_RECEIVE_DATE_VALIDATION)+tractorDo.InvoiceDate, getResources().getString(R.string.text_Ok), "", "");

                            }
                        }
                    },mYear, mMonth, mDay);

                    Date todaysDate = Calendar.getInstance().getTime();
                    alert.getDatePicker().setMaxDate(todaysDate.getTime());
                    alert.setTitle("");
                    alert.show();
                    alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                            ((BaseActivity)getActivity()).changeLocale(((BaseActivity)getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID,""))));// loding data for selected language
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tvTransportName:
            case R.id.llTransportName:
                // With no transports loaded yet, the tap does nothing.
                if (arrTransports!=null && arrTransports.size()>0) {
                    showTransportsPopup(arrTransports);
                }
                break;
            case R.id.llTax:
            case R.id.tvTax:
                // A tax can be picked only after taxes have loaded and an amount has been typed.
                // With an empty amount, an alert asks for the amount instead.
                if (arrTaxes!=null && arrTaxes.size()>0) {

                    if (etPurchaseAmount.length()>0){
                        showLanguageDialog(tvTax);
                    }else {
                        ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ENTER_PURCHASE_AMOUNT), getString(R.string.OK), "", "");
                    }

                }
                break;
            case R.id.ivScanQR:
                // Devices above API 22 use ScannerActivity2 and older ones use MainActivity; both
                // answer under QR_SCANNER_REQUEST.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

                    Intent qrReaderIntent = new Intent(getActivity(), ScannerActivity2.class);
                    startActivityForResult(qrReaderIntent, QR_SCANNER_REQUEST);
                }else {
                    Intent qrReaderIntent = new Intent(getActivity(), MainActivity.class);
                    startActivityForResult(qrReaderIntent, QR_SCANNER_REQUEST);
                }
                break;

        }
    }

    /**
     * Lets the user pick a tax from arrTaxes in a cancellable list dialog, with the row at
     * selectedTaxPos checked. A pick stores its position and Id, shows its pa_value on the given
     * label, and recomputes tax and total using pa_type as a percentage. For example, an amount of
     * 2500 with pa_type 12 gives 300.00 and a total of 2800.00.
     */
    public void showLanguageDialog(final TextView tvTextView){
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_language);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        final LinearLayout llclose = dialog.findViewById(R.id.llClose);
        final ListView lvLanguage = dialog.findViewById(R.id.lvLanguage);
        TextView tvTitle = dialog.findViewById(R.id.tvDialogTitle);

        tvTitle.setText(getResources().getString(R.string.text_Select_Tax));

        // The adapter receives the current position only for the check mark; a new adapter is
        // built on each open, so the mark follows the last pick.
        FinanceAdapter financeAdapter = new FinanceAdapter(getActivity(),arrTaxes,selectedTaxPos);
        lvLanguage.setAdapter(financeAdapter);


        llclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });
        lvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                selectedTaxPos = position;

                // This is the only place taxId is assigned. Preselecting the first tax in
                // onCreateView leaves it at 0.
                taxId = arrTaxes.get(position).Id;
                tvTextView.setText(""+arrTaxes.get(position).pa_value);

                double taxAmount = (StringUtils.getDouble(etPurchaseAmount.getText().toString())/100)*StringUtils.getDouble(arrTaxes.get(selectedTaxPos).pa_type);
                tvTaxAmount.setText(String.format("%.2f", taxAmount));


                double total = StringUtils.getDouble(etPurchaseAmount.getText().toString()) + taxAmount;

                tvTotalAmount.setText(String.format("%.2f", total));

                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Checks the confirm form in a fixed order (receiving date, transport, transport GRN number,
     * vehicle registration number) and stops at the first empty one with its own alert. The
     * purchase amount may stay empty. Once an amount is entered, a tax amount must be present, and
     * that requires a tax picked from the dialog.
     */
    private boolean validations() {
        if (TextUtils.isEmpty(tvGRNDate.getText().toString().trim())){
            ((ServiceFarmMachineryReceivingActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_SELECT_FM_RECEIVING_DATE), getString(R.string.OK), "", "");
            return false;
        }
        else if (TextUtils.isEmpty(tvTransportName.getText().toString().trim())){
            ((ServiceFarmMachineryReceivingActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_SELECT_TRANSPORT_NAME), getString(R.string.OK), "", "");
            return false;
        }
        else if (TextUtils.isEmpty(etTransportGRNNo.getText().toString().trim())){
            ((ServiceFarmMachineryReceivingActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ENTER_TRANSPORT_GRN), getString(R.string.OK), "", "");
            return false;
        }
        else if (TextUtils.isEmpty(etTranaportRegNo.getText().toString().trim())){
            ((ServiceFarmMachineryReceivingActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ENTER_VEHCILE_RNO), getString(R.string.OK), "", "");
            return false;
        }
        else if (!TextUtils.isEmpty(etPurchaseAmount.getText().toString().trim()) && TextUtils.isEmpty(tvTaxAmount.getText().toString().trim())){
            ((ServiceFarmMachineryReceivingActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_SELECT_TAX), getString(R.string.OK), "", "");
            return false;
        }

        return true;
    }

    /**
     * Shows the given transports in a searchable, cancellable dialog. Typing filters the
     * ItemsSearchAdapter, which receives this fragment as its filter listener. Tapping a row
     * copies its ItemName to the transport label and its ItemID into mTransportID for the save.
     */
    public void showTransportsPopup( final ArrayList<ItemDO> arrItemDO){
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsearch);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        final LinearLayout llclose = dialog.findViewById(R.id.llClose);
        final ListView lvItemsSearch = dialog.findViewById(R.id.lvItemsSearch);
        final TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        final EditText etSearch = dialog.findViewById(R.id.etSearch);
        LinearLayout llSearch =dialog.findViewById(R.id.llSearch);


        llSearch.setVisibility(View.VISIBLE);
        tvTitle.setText(getResources().getString(R.string.text_transportname));
        etSearch.setHint(getString(R.string.TXT_SEARCH_TRANSPORT_NAME));

        // The "code" argument is passed to ItemsSearchAdapter as given; its effect depends on that
        // adapter.
        final ItemsSearchAdapter adapter = new ItemsSearchAdapter(getActivity(),arrItemDO,this,"code");
        lvItemsSearch.setAdapter(adapter);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null) {

                    adapter.getFilter().filter(s.toString());

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        llclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });
        lvItemsSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                tvTransportName.setText(arrItemDO.get(position).ItemName);
                mTransportID =arrItemDO.get(position).ItemID;

                dialog.dismiss();

            }
        });
        dialog.show();
    }

    @Override
    public void OnButtonYesClick(String flag) {

        if (flag.equalsIgnoreCase("ReceiveTractor")){

            if (commonBL.saveFMReceivingDetails(tractorDo.ChasisNo, new ServiceManagerDA().getIdByCode("B", "tbl_service_grncategories"), "B", tvGRNDate.getText().toString().trim(), etTransportGRNNo.getText().toString().trim(), mTransportID, etTranaportRegNo.getText().toString().trim(), "", etPurchaseAmount.getText().toString(), taxId, tvTaxAmount.getText().toString(), tvTotalAmount.getText().toString(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                ((BaseActivity) getActivity()).showloader(getString(R.string.LOADER_MSG_SAVING_FM_DETAILS));
            }

        }
    }

    @Override
    public void OnButtonNoClick(String flag) {
        if (flag.equalsIgnoreCase("ReceiveTractor")){
            LogUtils.errorLog( "ReceiveTractor",getString(R.string.LOADER_MSG_SAVING_FM_DETAILS));

        }
    }

    /**
     * Rows for the tax dialog. Each row shows a tax's pa_value with a check icon, which is checked
     * only at the position given when the adapter is built.
     */
    class FinanceAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context mContext;

        private ViewHolder holder;
        private ArrayList<TaxesDO> arrtaxes;
        private int selectedPos;


        public FinanceAdapter(Context context, ArrayList<TaxesDO> arrtaxes, int selectedPos) {
            this.arrtaxes = arrtaxes;
            this.mContext = context;
            this.selectedPos = selectedPos;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrtaxes.size();
        }

        @Override
        public Object getItem(int position) {
            return arrtaxes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                // A new row view and holder are made only when no recycled view is offered;
                // otherwise the holder stored in the view's tag is reused.
                convertView = inflater.inflate(R.layout.listitem_language,
                        parent, false);
                holder = new ViewHolder();

                holder.ivSelect = convertView.findViewById(R.id.ivSelect);
                holder.tvLanguageName = convertView.findViewById(R.id.tvLanguageName);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
            try {
                holder.tvLanguageName.setText(arrtaxes.get(position).pa_value);
                // The icon is reset to unchecked before the selection test because a recycled row
                // may still show an earlier check.
                holder.ivSelect.setImageDrawable(getResources().getDrawable(R.mipmap.uncheck));
                if(selectedPos == position){
                    holder.ivSelect.setImageDrawable(getResources().getDrawable(R.mipmap.check));
                }
            }catch (Exception exp){

            }

            return convertView;
        }

        public class ViewHolder {
            TextView tvLanguageName;
            ImageView ivSelect;
        }
    }

    /**
     * Returns the screen to the list section and hides the form. It sets the proceed text to
     * Proceed and hides the button, then blanks the form and the transport ID.
     */
    private void refreshFields() {

        ((ServiceFarmMachineryReceivingActivity)getActivity()).llSwarajScan.setVisibility(View.GONE);
        ((ServiceFarmMachineryReceivingActivity)getActivity()).llSwarajDetails.setVisibility(View.GONE);
        ((ServiceFarmMachineryReceivingActivity)getActivity()).llSwarajTractorsReceived.setVisibility(View.VISIBLE);
                ((ServiceFarmMachineryReceivingActivity)getActivity()).tvSwarajProceed.setText("Proceed");
                ((ServiceFarmMachineryReceivingActivity)getActivity()).svTractorReceiving.setVisibility(View.GONE);
                ((ServiceFarmMachineryReceivingActivity)getActivity()).tvSwarajProceed.setVisibility(View.GONE);
                etChasisNumber.setText("");
                tvInvoiceDate.setText("");
                tvInvoiceNumber.setText("");
                tvTractorModel.setText("");
                tvTractorColor.setText("");
                tvChassisNo.setText("");
                tvEngineNo.setText("");
                tvGRNDate.setText("");
                tvTransportName.setText("");
                etTransportGRNNo.setText("");
                etTranaportRegNo.setText("");
                mTransportID = 0;
                // Clearing the amount last runs its watcher's empty branch, which also blanks the
                // tax, tax amount and total labels that are not cleared here.
                etPurchaseAmount.setText("");
    }

    // True when the picked date is on or after the invoice date.
    public boolean getBelowExpDate(int year, int monthOfYear, int dayOfMonth) {
        // The picked day is placed on a calendar that keeps the current time of day, so its time
        // can fall before or after that of the invoice calendar.
        Calendar toCal = Calendar.getInstance();
        toCal.set(Calendar.YEAR, year);
        toCal.set(Calendar.MONTH, monthOfYear);
        toCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        Date current = toCal.getTime();
        Date expiry = visitCalender.getTime();
        // A same-day match is accepted explicitly because the times of day can make the picked
        // instant earlier than the invoice instant; any later day passes the not-before test.
        // Example: with invoice day 10, picking day 10 gives true and picking day 9 gives false.
        if ((expiry.getYear() == current.getYear()
                && expiry.getMonth() == current.getMonth()
                && expiry.getDate() == current.getDate()) || !current.before(expiry)) {
            return true;
        }

        return false;
    }

    /**
     * Replaces the fragment's rows with the filtered rows and sets the count label to their
     * number. For example, a search matching 2 of 5 rows shows (2).
     */
    private void UpdateDealerTransfersArray(ArrayList<TractorReceivedDO> arrayList) {
        arrTractorReceivedDOs.clear();
        arrTractorReceivedDOs.addAll(arrayList);

        if (isPendingListType()){
            ((ServiceFarmMachineryReceivingActivity)getActivity()).tvPendingCompleted.setText("("+arrTractorReceivedDOs.size()+")"+getResources().getString(R.string.TEXT_FM_YET_TO_RECEIVE));
        }
        else {
            ((ServiceFarmMachineryReceivingActivity)getActivity()).tvPendingCompleted.setText("("+arrTractorReceivedDOs.size()+")"+getResources().getString(R.string.TEXT_FM_RECEIVED));
        }
    }

    // True when the to-date is on or after the from-date.
    public boolean getBelowExpDate() {
        // Both calendars carry a time of day, so a same-day pair is accepted by the field test
        // even when the from instant is later. Otherwise the to instant must not be before the
        // from instant.
        Date current = fromCalendar.getTime();
        Date expiry = toCalender.getTime();
        if ((current.getDate() == expiry.getDate()
                && current.getMonth() == expiry.getMonth()
                && current.getYear() == expiry.getYear()) || !expiry.before(current)) {
            return true;
        }

        return false;
    }

    /**
     * Required by ItemDOFilterListner, and empty here.
     */
    @Override
    public void UpdateArray(ArrayList<ItemDO> arrModels, String from) {

    }

    /**
     * Backs the receiving list. arrInstModelDO is the list on display and is replaced by each
     * filter result. bufferlist is a copy of the rows taken at construction, and every search runs
     * against it.
     */
    class DealerTransfersAdaper extends BaseAdapter implements Filterable {
        private LayoutInflater inflater;
        private Context mContext;
        private DealerTransfersListner filterListner;

        private ViewHolder holder;

        private VillageFilter villageFilter;
        private ArrayList<TractorReceivedDO> arrInstModelDO;
        private ArrayList<TractorReceivedDO> bufferlist = new ArrayList<>();

        public DealerTransfersAdaper(Context mContext, ArrayList<TractorReceivedDO> arrInstModelDO) {
            this.arrInstModelDO = arrInstModelDO;
            this.mContext = mContext;
            this.filterListner = filterListner;
            // Copying the rows here keeps the full set available when a search narrows or replaces
            // the displayed list.
            bufferlist.addAll(arrInstModelDO);
            inflater = (LayoutInflater) mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

        }




        @Override
        public int getCount() {
            return arrInstModelDO.size();
        }

        @Override
        public Object getItem(int position) {
            return arrInstModelDO.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.tractor_received_cell, parent, false);
                holder = new ViewHolder();

                holder.ivModelImage = convertView.findViewById(R.id.ivModelImage);
                holder.tvSalesmanName = convertView.findViewById(R.id.tvSalesmanName);
                holder.tvArea=convertView.findViewById(R.id.tvArea);
                holder.tvModelType =convertView.findViewById(R.id.tvModelType);
                holder.tvChassisNo =convertView.findViewById(R.id.tvChassisNumber);
                holder.tvInvoiceNo =convertView.findViewById(R.id.tvInvoiceNo);
                holder.tvReceivingDate =convertView.findViewById(R.id.tvReceivingDate);
                holder.tvInvoiceNoText =convertView.findViewById(R.id.tvInvoiceNoText);
                holder.tvReceivingtext =convertView.findViewById(R.id.tvReceivingtext);
                holder.ivPrint =convertView.findViewById(R.id.ivPrint);
                holder.llLocation =convertView.findViewById(R.id.llLocation);
                holder.tvEngineNumtext =convertView.findViewById(R.id.tvEngineNumtext);
                convertView.setTag(holder);
            }else
                holder = (ViewHolder) convertView.getTag();
            try {
                // The area text and location block are hidden in both layouts.
                holder.tvArea.setVisibility(View.GONE);
                holder.llLocation.setVisibility(View.GONE);
                final TractorReceivedDO tractorTransfersDO =arrInstModelDO.get(position);
                // A pending row shows the chassis number in the name slot and the invoice-date
                // caption over the SupplierName value, formatted from SERVER_DATE_FORMAT. It has
                // no receiving date and no print icon.
                if (isPendingListType()){
                    holder.tvReceivingtext.setText(mContext.getResources().getString(R.string.PENDING));
                    holder.tvSalesmanName.setText(tractorTransfersDO.ChasisNo);
                    holder.tvEngineNumtext.setText(getString(R.string.text_invoicedate));
                    holder.tvChassisNo.setText(" "+ formatter.formatDate(formatter.SERVER_DATE_FORMAT,  tractorTransfersDO.SupplierName, formatter.LOCAL_DATE_FORMAT));
                    holder.tvInvoiceNo.setText(" "+tractorTransfersDO.InvoiceNo);
                    holder.tvReceivingDate.setText("");
                    holder.tvModelType.setText(tractorTransfersDO.Model);
                    holder.ivPrint.setVisibility(View.GONE);
                }
                else {
                    // A received row shows the supplier name, chassis number and invoice number,
                    // the GRN date formatted from SERVER_DATE_FORMAT_NEW, and the print icon.
                    holder.tvReceivingtext.setText(mContext.getResources().getString(R.string.text_receiving_date));
                    holder.tvSalesmanName.setText(tractorTransfersDO.SupplierName);
                    holder.tvChassisNo.setText(" "+tractorTransfersDO.ChasisNo);
                    holder.tvInvoiceNo.setText(" "+tractorTransfersDO.InvoiceNo);
                    holder.tvReceivingDate.setText(formatter.formatDate(formatter.SERVER_DATE_FORMAT_NEW,  tractorTransfersDO.GRNDate, formatter.LOCAL_DATE_FORMAT));
                    holder.tvModelType.setText(tractorTransfersDO.Model);
                    holder.ivPrint.setVisibility(View.VISIBLE);
                    holder.tvEngineNumtext.setText(getString(R.string.TEXT_SR_NO));
                }

                // The model image loads from ModelImage with a placeholder; the last argument is
                // 1000L * 60 * 60 * 24 = 86,400,000 ms, one day.
                UrlImageViewHelper.setUrlDrawable(holder.ivModelImage, tractorTransfersDO.ModelImage,R.mipmap.ic_pre_loader_machinery, 1000L * 60 * 60 * 24);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tractorTransfersDO!=null){

                            // A received row is shown read-only in the form straight from its own
                            // fields, with the button in Print mode. A pending row requests its
                            // details instead and waits for the reply.
                            if (!isPendingListType()) {
                                ((ServiceFarmMachineryReceivingActivity) getActivity()).llSwarajTractorsReceived.setVisibility(View.GONE);
                                ((ServiceFarmMachineryReceivingActivity) getActivity()).svTractorReceiving.setVisibility(View.VISIBLE);
                                ((ServiceFarmMachineryReceivingActivity) getActivity()).llSwarajScan.setVisibility(View.GONE);
                                ((ServiceFarmMachineryReceivingActivity) getActivity()).llSwarajDetails.setVisibility(View.VISIBLE);
                                ((ServiceFarmMachineryReceivingActivity) getActivity()).tvSwarajProceed.setVisibility(View.VISIBLE);

                                tvInvoiceDate.setText(formatter.formatDate(formatter.SERVER_DATE_FORMAT_NEW,  tractorTransfersDO.InvoiceDate, formatter.LOCAL_DATE_FORMAT));
                                tvInvoiceNumber.setText(tractorTransfersDO.InvoiceNo + "");
                                tvTractorModel.setText(tractorTransfersDO.Model);
                                tvTractorColor.setText(tractorTransfersDO.Color);
                                tvChassisNo.setText(tractorTransfersDO.ChasisNo);
                                tvEngineNo.setText(tractorTransfersDO.EngineNo);
                                tvMaterialCode.setText(tractorTransfersDO.Material);
                                // An amount of exactly "0.0" is shown as empty, so a record with
                                // no purchase data opens with blank amount fields.
                                etPurchaseAmount.setText(tractorTransfersDO.PurchaseAmount.equals("0.0") ? "" : tractorTransfersDO.PurchaseAmount);
                                tvTax.setText(tractorTransfersDO.TaxPercent.equals("0.0") ? "" : tractorTransfersDO.TaxPercent);
                                tvTaxAmount.setText(tractorTransfersDO.TaxAmount.equals("0.0") ? "" : tractorTransfersDO.TaxAmount);
                                tvTotalAmount.setText(tractorTransfersDO.TotalAmount.equals("0.0") ? "" : tractorTransfersDO.TotalAmount);
                                tvTransportName.setText(tractorTransfersDO.TransportName);
                                etTransportGRNNo.setText(tractorTransfersDO.TransportGRNNo);
                                etTranaportRegNo.setText(tractorTransfersDO.VehicleRegNo);
                                tvGRNDate.setText(formatter.formatDate(formatter.SERVER_DATE_FORMAT_NEW,  tractorTransfersDO.GRNDate,formatter.LOCAL_DATE_FORMAT));

                                ((ServiceFarmMachineryReceivingActivity) getActivity()).tvSwarajProceed.setText("Print");

                                // The row's raw InvoiceDate goes through the same day-month-year
                                // split as a details reply.
                                String[] str = tractorTransfersDO.InvoiceDate.split("-");

                                visitCalender = Calendar.getInstance();
                                if (str.length > 2) {
                                    visitCalender.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(str[0]));
                                    if (str.length > 1 && StringUtils.getInt(str[1]) > 0) {
                                        visitCalender.set(Calendar.MONTH, StringUtils.getInt(str[1]) - 1);
                                    }
                                    visitCalender.set(Calendar.YEAR, StringUtils.getInt(str[2]));
                                }

                            }
                            else  {

                                // A pending row without a chassis number shows the empty-serial
                                // alert and sends no request.
                                if (!TextUtils.isEmpty(tractorTransfersDO.ChasisNo)) {

                                    // isPendingListClicked is set before the request so that the
                                    // details reply shows the proceed button and sets the
                                    // activity's pending flag.
                                    isPendingListClicked = true;
                                    if (commonBL.getFMReceivingDetails(tractorTransfersDO.ChasisNo, "B", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                                        ((BaseActivity) getActivity()).showloader(getString(R.string.MSG_LOADER_GET_FM_DETAILS));
                                    }
                                }
                                else {
                                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ALERT_EMPTY_SERIAL_NUMBER), getString(R.string.OK), "", "");
                                }
                            }
                        }

                        // Every form control is disabled after either branch. For a pending row,
                        // the later details reply re-enables them through enableAllClicks.
                        llTax.setClickable(false);
                        llTax.setEnabled(false);
                        tvTax.setClickable(false);
                        tvTax.setEnabled(false);
                        llGrnDate.setClickable(false);
                        llGrnDate.setEnabled(false);
                        tvGRNDate.setClickable(false);
                        tvGRNDate.setEnabled(false);
                        llTransportName.setClickable(false);
                        llTransportName.setEnabled(false);
                        tvTransportName.setClickable(false);
                        tvTransportName.setEnabled(false);
                        etTransportGRNNo.setClickable(false);
                        etTransportGRNNo.setEnabled(false);
                        etTranaportRegNo.setClickable(false);
                        etTranaportRegNo.setEnabled(false);
                        tvInvoiceNumber.setClickable(false);
                        tvInvoiceNumber.setEnabled(false);
                        tvTractorModel.setClickable(false);
                        tvTractorModel.setEnabled(false);
                        tvTractorColor.setClickable(false);
                        tvTractorColor.setEnabled(false);
                        tvChassisNo.setClickable(false);
                        tvChassisNo.setEnabled(false);
                        tvEngineNo.setClickable(false);
                        tvEngineNo.setEnabled(false);
                        tvMaterialCode.setClickable(false);
                        tvMaterialCode.setEnabled(false);
                        tvInvoiceDate.setClickable(false);
                        tvInvoiceDate.setEnabled(false);
                        etPurchaseAmount.setClickable(false);
                        etPurchaseAmount.setEnabled(false);

                        ((ServiceFarmMachineryReceivingActivity)getActivity()).isListClicked = true;
                        // Only a received row hides the loader here. A pending row's loader stays
                        // up until its details reply arrives.
                        if (!isPendingListType()) {
                            ((BaseActivity) getActivity()).hideloader();
                        }
                    }
                });

                // The print icon only shows a not-yet-available notice.
                holder.ivPrint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT),getString(R.string.PRINT_AVAILABLE_SOON),getString(R.string.OK), "", "");

                    }
                });



        }catch (Exception e){
            e.printStackTrace();
        }
            return convertView;
    }

        /**
         * Narrows the displayed list in place to rows whose chassis number contains the text,
         * ignoring case, and restores the full copy on empty text. Unlike VillageFilter, it
         * matches only the chassis number and leaves the count label unchanged.
         */
        public void filter(String charText) {
            String charText1 = charText.toLowerCase();
            arrInstModelDO.clear();
            if (charText1.length() == 0) {
                arrInstModelDO.addAll(bufferlist);
            } else {
                for (TractorReceivedDO ci : bufferlist) {
                    if (ci.ChasisNo.toLowerCase(Locale.getDefault()).contains(charText1)) {
                        arrInstModelDO.add(ci);

                    }

                }
            }
            notifyDataSetChanged();
        }

        /**
         * One VillageFilter is created on first use and reused for every search.
         */
        @Override
        public Filter getFilter() {
            if (villageFilter == null) {
                villageFilter = new VillageFilter();
            }
            return villageFilter;
        }

        /**
         * Matches the query, ignoring case, as a substring of a row's chassis number, invoice
         * number or supplier name; for example, "ab" matches chassis "XAB12". An empty or null
         * query returns the whole copy. Android's Filter runs performFiltering on a worker thread
         * and publishResults on the UI thread.
         */
        private class VillageFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();

                if (charSequence != null && charSequence.length() > 0) {
                    ArrayList<TractorReceivedDO> tempList = new ArrayList<>();


                    for (TractorReceivedDO tractorReceivedDO : bufferlist) {

                        if (tractorReceivedDO.ChasisNo.toLowerCase().contains(charSequence.toString().toLowerCase())||tractorReceivedDO.InvoiceNo.toLowerCase().contains(charSequence.toString().toLowerCase())||tractorReceivedDO.SupplierName.toLowerCase().contains(charSequence.toString().toLowerCase())) {

                            tempList.add(tractorReceivedDO);
                        }
                    }
                    filterResults.count = tempList.size();
                    filterResults.values = tempList;
                } else {
                    filterResults.count = bufferlist.size();
                    filterResults.values = bufferlist;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The result list becomes the displayed list and is also copied into the
                // fragment's rows, so the count label shows the match count.
                arrInstModelDO = (ArrayList<TractorReceivedDO>) filterResults.values;
                UpdateDealerTransfersArray(arrInstModelDO);
                notifyDataSetChanged();
            }
        }

        public class ViewHolder {
            TextView tvInvoiceNoText;
            TextView tvReceivingtext;
            TextView tvSalesmanName;
            TextView tvArea;
            TextView tvModelType;
            TextView tvChassisNo;
            TextView tvInvoiceNo;
            TextView tvReceivingDate;
            TextView tvEngineNumtext;

            ImageView ivModelImage,ivPrint;
            LinearLayout llLocation;


        }
    }

    /**
     * Builds the pending/received popup: a ListView without dividers over arrSearchList, in a
     * focusable popup 140 dp wide, such as 280 px at density 2.0, with its height fitted to the
     * rows. The caller shows it.
     */
    public PopupWindow popupWindowBrands( ) {
        final PopupWindow popupWindow = new PopupWindow(getActivity());

        ListView viewGroup = new ListView(getActivity());
        viewGroup.setBackground(getResources().getDrawable(R.drawable.dialog_background));
        viewGroup.setDividerHeight(0);

        viewGroup.setAdapter(new CustomSpinnerAdapter(getActivity(),
                arrSearchList,"loya"));

        // set the list view as pop up window content
        popupWindow.setFocusable(true);
        popupWindow.setWidth((int) (140*pixel));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        popupWindow.setContentView(viewGroup);


        return popupWindow;
    }

    /**
     * Rows for the filter popup. Each shows an ItemDO name with a check when its isSelect flag is
     * set. The rows are the same objects held in arrSearchList, so a tap changes what
     * isPendingListType reports.
     */
    class CustomSpinnerAdapter extends BaseAdapter {
        private ArrayList<ItemDO> brands_list;
        private LayoutInflater inflater;
        private Context context;
        private String flag;
        public CustomSpinnerAdapter(Context context_img,
                             ArrayList<ItemDO> brands_list_img, String flag) {

            context = context_img;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            brands_list = brands_list_img;
            this.flag = flag;

        }

        @Override
        public int getCount() {

                return brands_list.size();

        }

        @Override
        public Object getItem(int i) {
            return brands_list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        private ViewHolder holder;

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            if (view == null) {
                view = inflater.inflate(R.layout.listitem_spinner, viewGroup,
                        false);
                holder = new ViewHolder();
                holder.brandname = view.findViewById(R.id.tv_brandname);
                holder.ivSelect = view.findViewById(R.id.ivSelect);
                view.setTag(holder);
            } else
                holder = (ViewHolder) view.getTag();
            try {

                holder.ivSelect.setVisibility(View.VISIBLE);
                holder.brandname.setText(brands_list.get(position).ItemName);
                // The icon is reset to unchecked first because a recycled row may still show an
                // earlier check.
                holder.ivSelect.setImageDrawable(getResources().getDrawable(R.mipmap.uncheck));

                if (brands_list.get(position).isSelect) {
                    holder.ivSelect.setImageDrawable(getResources().getDrawable(R.mipmap.check));
                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                            // Marks only the tapped row as selected so that exactly one choice is
                            // active. The list is then reloaded for the current range labels and
                            // the popup is closed.
                            for (int i=0;i<brands_list.size();i++){
                                if (i ==position){
                                    brands_list.get(i).isSelect = true;
                                }
                                else {
                                    brands_list.get(i).isSelect =false;
                                }
                            }

                            loadData(tvFromDate.getText().toString(),tvToDate.getText().toString());


                        notifyDataSetChanged();

                        if (popupWindowFilter!= null && popupWindowFilter.isShowing()){
                            popupWindowFilter.dismiss();
                        }

                    }
                });

            } catch (Exception e) {

                e.printStackTrace();
            }
            return view;
        }

        public class ViewHolder {
            TextView brandname;
            ImageView ivSelect;

        }
    }

    /**
     * Rebuilds the two choices, pending (ID 1) and received (ID 2), with received selected, then
     * loads the list for the current range labels.
     */
    private void loadFilterList() {

        arrSearchList =new ArrayList<>();

        ItemDO itemDO =new ItemDO();
        itemDO.ItemID =1;
        itemDO.ItemName =getString(R.string.PENDING);
        itemDO.isSelect =false;

        arrSearchList.add(itemDO);

        ItemDO itemDO1 =new ItemDO();
        itemDO1.ItemID =2;
        itemDO1.ItemName =getString(R.string.RECEIVED);
        itemDO1.isSelect =true;

        arrSearchList.add(itemDO1);

        loadData(tvFromDate.getText().toString(),tvToDate.getText().toString());
    }

    /**
     * Returns true when the first choice, pending, is selected. arrSearchList must already hold
     * the two choices; the field starts as an empty list until loadFilterList runs.
     */
    public boolean isPendingListType(){

        if (arrSearchList.get(0).isSelect){
            return true;
        }
        return false;
    }

}
