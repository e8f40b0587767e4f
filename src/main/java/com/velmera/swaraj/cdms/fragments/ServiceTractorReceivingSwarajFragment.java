/*
 * Lets a user look up a tractor by chassis number, typed or read from a QR scan, and show its
 * invoice details. The user then enters receiving data (GRN date, transport, GRN number, vehicle
 * registration, purchase amount and tax) and saves it, or browses tractors that are pending or
 * already received within a date range. onCreateView binds the views and hands several of them to
 * the host ServiceTractorReceivingActivity, so both classes switch the same list, scan and details
 * sections. loadFilterList builds the Pending/Received choice and calls loadData, and every
 * CommonBL reply comes back through dataRetreived, keyed by response.method. The proceed button's
 * text, "Proceed", "Confirm" or "Print", is the state onClick dispatches on, and isPendingListType
 * reads arrSearchList, so loadFilterList must run before any list call.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.MainActivity;
import com.velmera.swaraj.cdms.activities.ScannerActivity2;
import com.velmera.swaraj.cdms.activities.ServicePDIsActivity;
import com.velmera.swaraj.cdms.activities.ServiceTractorReceivingActivity;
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

/**
 * Acts as the CommonBL DataListener for web replies and as the single click listener for every
 * clickable view. It also answers the Yes/No callbacks of the receive confirmation dialog and
 * implements the item filter callback through UpdateArray.
 */
public class ServiceTractorReceivingSwarajFragment extends Fragment implements DataListener ,View.OnClickListener , ItemDOFilterListner, OnButtonYesClickListner ,OnButtonNoClickListner{

    private LinearLayout llGrnDate, llTransportName, llTax;
    private CommonBL commonBL;
    private Preferences preferences;
    private Handler handler;
    DateTimeFormatter formatter;
    /**
     * ID of the transport picked in showTransportsPopup, sent with the save. It is 0 until a
     * transport is picked and refreshFields puts it back to 0.
     */
    private int mTransportID=0;

    private TextView tvInvoiceDate, tvInvoiceNumber, tvTractorModel, tvTractorColor, tvChassisNo, tvEngineNo, tvGRNDate, tvTransportName, tvHsnNo, tvMaterialCode;
    private EditText etChasisNumber, etTransportGRNNo, etTranaportRegNo, etPurchaseAmount;
    private ImageView ivScanQR,ivCross,ivFilter;
    private EditText etSearch;
    /**
     * Request code used for both scanner activities in onClick and matched again in
     * onActivityResult to read the scanned text.
     */
    private static final int QR_SCANNER_REQUEST = 45;
    /**
     * Backs the GRN date picker: each pick is written here, so the next picker opens on the last
     * chosen day rather than on today.
     */
    private Calendar deliverydate;
    private int mYear, mMonth, mDay;
    /**
     * Tractor from the latest chassis lookup. OnButtonYesClick saves against its ChasisNo, and the
     * GRN date picker uses its InvoiceDate as the earliest selectable day.
     */
    private TractorDo tractorDo;
    /**
     * Rows of the last list reply. The list adapter starts by showing this same list object, and
     * UpdateDealerTransfersArray refills it with the filtered rows so the count label follows the
     * search.
     */
    private ArrayList<TractorReceivedDO> arrTractorReceivedDOs;
    private ArrayList<ItemDO> arrTransports;
    /**
     * Filled on the background thread started in onCreateView and stays empty until that load
     * finishes. The tax dialog, the amount watcher and the tax click check all guard on its size.
     */
    private ArrayList<TaxesDO> arrTaxes=new ArrayList<>();
    /**
     * Index into arrTaxes of the tax in use. It is -1 when none, becomes 0 when the taxes finish
     * loading, and changes when a row is tapped in the tax dialog. The purchase amount watcher
     * reads this index to pick the percentage.
     */
    private int selectedTaxPos=-1;
    private PopupWindow popupWindowFilter;

    /**
     * Id of the tax chosen in the tax dialog, sent with the save. Only a tap in showLanguageDialog
     * sets it; the default position 0 chosen after loading leaves it unchanged.
     */
    private int taxId =0;
    private TextView tvTax, tvTotalAmount, tvTaxAmount,tvFromDate, tvToDate,tvNodata,tvPendingCompleted;
    private ListView lvVehiclesList;
    private DealerTransfersAdaper dealerTransfersAdaper;
    private ImageView ivAddReceiving;
    /**
     * Seed values for the from and to date pickers. They are refreshed from fromCalendar and
     * toCalender just before each picker opens.
     */
    private int fromYear, fromMonth, fromDay;
    private int toYear, toMonth, toDay;
    private LinearLayout llFromDate, llToDate;
    /**
     * Current list range. fromCalendar starts 30 days before today and toCalender starts at today.
     * getBelowExpDate() compares the two after every pick.
     */
    private Calendar fromCalendar,toCalender;
    /**
     * Not assigned anywhere in the fragment's code; the loaders used here come from the activity's
     * showloader and hideloader.
     */
    private ProgressDialog dialog;
    /**
     * Calendar built from the invoice date of the tractor shown in the form. getBelowExpDate(int,
     * int, int) compares a picked date against it, so that method needs a tractor to have been
     * shown first.
     */
    private Calendar visitCalender;

    /**
     * Screen density read in onCreateView. The filter popup multiplies its 140 dp width by it to
     * get pixels.
     */
    public float pixel = 0;
    /**
     * The two filter entries built by loadFilterList. Index 0 is Pending and index 1 is Received,
     * and exactly one has isSelect set; isPendingListType reads index 0.
     */
    private ArrayList<ItemDO> arrSearchList=new ArrayList<>();

    /**
     * Set when a details lookup is started from a pending list row. When that reply arrives,
     * dataRetreived tells the activity and shows the proceed button so the tractor can be
     * confirmed.
     */
    public boolean isPendingListClicked=false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflates the layout, then binds the views. Several of them go into fields of the host
        // activity, so the cast to ServiceTractorReceivingActivity requires that host.
        View view = inflater.inflate(R.layout.fragment_service_tractorreceiving_swaraj, container, false);
        // Density is read once here and used later to turn the popup width from dp into pixels.
        pixel = getResources().getDisplayMetrics().density;
        preferences = new Preferences(getActivity());
        ((ServiceTractorReceivingActivity) getActivity()).tvSwarajProceed = (TextView) view.findViewById(R.id.tvProceed);
        tvInvoiceDate = (TextView) view.findViewById(R.id.tvInvoiceDate);
        tvInvoiceNumber = (TextView) view.findViewById(R.id.tvInvoiceNumber);
        tvTractorModel = (TextView) view.findViewById(R.id.tvTractorModel);
        tvTractorColor = (TextView) view.findViewById(R.id.tvTractorColor);
        tvChassisNo = (TextView) view.findViewById(R.id.tvChassisNo);
        tvEngineNo = (TextView) view.findViewById(R.id.tvEngineNo);
        tvGRNDate = (TextView) view.findViewById(R.id.tvGRNDate);
        tvTransportName = (TextView) view.findViewById(R.id.tvTransportName);
        tvHsnNo = (TextView) view.findViewById(R.id.tvHsnNo);
        tvMaterialCode = (TextView) view.findViewById(R.id.tvMaterialCode);
        ivScanQR= (ImageView) view.findViewById(R.id.ivScanQR);
        etChasisNumber = (EditText) view.findViewById(R.id.etChasisNumber);
        etTransportGRNNo = (EditText) view.findViewById(R.id.etTransportGRNNo);
        etTranaportRegNo = (EditText) view.findViewById(R.id.etTranaportRegNo);
        etPurchaseAmount = (EditText) view.findViewById(R.id.etPurchaseAmount);
        llTax = (LinearLayout) view.findViewById(R.id.llTax);
        tvTax = (TextView) view.findViewById(R.id.tvTax);
        tvTotalAmount = (TextView) view.findViewById(R.id.tvTotalAmount);
        tvTaxAmount = (TextView) view.findViewById(R.id.tvTaxAmount);
        ivCross= (ImageView) view.findViewById(R.id.ivCross);
        lvVehiclesList= (ListView) view.findViewById(R.id.lvVehiclesList);
        tvNodata= (TextView) view.findViewById(R.id.tvNodata);
        ((ServiceTractorReceivingActivity) getActivity()).tvPendingCompleted = (TextView) view.findViewById(R.id.tvPendingCompleted);
        tvFromDate = (TextView) view.findViewById(R.id.tvFromDate);
        tvToDate = (TextView) view.findViewById(R.id.tvToDate);
        tvNodata = (TextView) view.findViewById(R.id.tvNodata);
        ivAddReceiving= (ImageView) view.findViewById(R.id.ivAddReceiving);
        etSearch= (EditText) view.findViewById(R.id.etSearch);
        llFromDate = (LinearLayout) view.findViewById(R.id.llFromDate);
        llToDate = (LinearLayout) view.findViewById(R.id.llToDate);
        ivFilter= (ImageView) view.findViewById(R.id.ivFilter);
        // The filter icon is always shown on this screen; tapping it opens the Pending/Received
        // popup built by popupWindowBrands.
        ivFilter.setVisibility(View.VISIBLE);
        ivFilter.setOnClickListener(this);
        ((ServiceTractorReceivingActivity) getActivity()).tvPendingCompleted.setVisibility(View.VISIBLE);
        // The default range runs from 30 days ago to today. These fields seed the first picker
        // dialogs, and the same 30-day span is shown in tvFromDate from CalendarUtils.
        fromCalendar = Calendar.getInstance();
        fromCalendar.add(Calendar.DATE, -30);
        fromYear = fromCalendar.get(Calendar.YEAR);
        fromMonth = fromCalendar.get(Calendar.MONTH);
        fromDay = fromCalendar.get(Calendar.DATE);
        toCalender = Calendar.getInstance();
        toYear = toCalender.get(Calendar.YEAR);
        toMonth = toCalender.get(Calendar.MONTH);
        toDay = toCalender.get(Calendar.DATE);
        // Shared formatter used to convert server date strings to the local format, both in the
        // list rows and in the GRN date check.
        formatter = DateTimeFormatter.getInstance(getContext());
        deliverydate = Calendar.getInstance();
        ((BaseActivity)getActivity()).changeLocale("en");
        // The two range labels are produced while the locale is switched to "en". The next
        // statement switches back to the language saved under LANG_SEL_ID, so the date text is
        // built in English whatever language the user chose.
        tvFromDate.setText(CalendarUtils.getBeforeThrityDates());
        tvToDate.setText(CalendarUtils.getCurrentDate());
        ((BaseActivity)getActivity()).changeLocale(((BaseActivity)getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
        //layouts
        ((ServiceTractorReceivingActivity) getActivity()).svTractorReceiving = (ScrollView) view.findViewById(R.id.svTractorReceiving);
        ((ServiceTractorReceivingActivity) getActivity()).llSwarajScan = (LinearLayout) view.findViewById(R.id.llScan);
        ((ServiceTractorReceivingActivity) getActivity()).llSwarajDetails = (LinearLayout) view.findViewById(R.id.llDetails);
        ((ServiceTractorReceivingActivity) getActivity()).llSwarajTractorsReceived = (RelativeLayout) view.findViewById(R.id.llTractorsReceived);
        // These rows open the GRN date and transport pickers. They and their text views are both
        // registered below, so a tap on either opens the same picker.
        llGrnDate = (LinearLayout) view.findViewById(R.id.llGrnDate);
        llTransportName = (LinearLayout) view.findViewById(R.id.llTransportName);
        // CommonBL is built with this fragment as its DataListener, which is how lookup, list and
        // save replies reach dataRetreived.
        commonBL = new CommonBL(getActivity(), this);
        // A new receipt starts with today as its GRN date. A details reply or refreshFields blanks
        // it again.
        tvGRNDate.setText(CalendarUtils.getCurrentDate());
        // The activity is captured before the thread starts so the worker can post its UI update
        // through runOnUiThread.
        final Activity activity = getActivity();
        // Transports and taxes are read from local data on a worker thread. Until it finishes, the
        // transport and tax pickers do nothing because their lists are null or empty.
        new Thread(new Runnable() {
            @Override
            public void run()
            {

                arrTransports =new ServiceManagerDA().getAllTransports();
                arrTaxes =new SalesmanDA().getAllTaxes();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When taxes exist, the first one becomes the default and its pa_value is
                        // shown. No tax amount is computed here, and taxId is left as it was.
                        if (arrTaxes != null && arrTaxes.size() > 0) {
                            selectedTaxPos=0;
                            tvTax.setText(arrTaxes.get(0).pa_value);
                        }}});}}).

                start();
        // Keeps tax amount and total in step with the purchase amount as the user types.
        etPurchaseAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!etPurchaseAmount.getText().toString().equalsIgnoreCase("")) {
                    // The recalculation runs only once a tax amount is already shown, meaning a
                    // tax has been applied through the tax dialog. Until then typing changes
                    // nothing. Example: 1000 with a pa_type of "18" gives (1000 / 100) * 18 =
                    // 180.00 tax and a total of 1180.00.
                    if (arrTaxes != null && arrTaxes.size() > 0 && !TextUtils.isEmpty(tvTaxAmount.getText().toString().trim())) {
                        double purchaseAmt = StringUtils.getDouble(etPurchaseAmount.getText().toString());
                        double taxAmount = 0;
                        // The percentage comes from pa_type, while pa_value is the text shown in
                        // tvTax.
                        taxAmount = (purchaseAmt / 100) * StringUtils.getDouble(arrTaxes.get(selectedTaxPos).pa_type);
                        tvTaxAmount.setText(String.format("%.2f", taxAmount));
                        tvTotalAmount.setText(String.format("%.2f", StringUtils.getDouble(etPurchaseAmount.getText().toString()) + taxAmount));
                    }
                }else{
                        // An empty amount blanks the tax label, tax amount and total. Programmatic
                        // clears of the amount field elsewhere, such as in refreshFields and after
                        // a save, reset the tax fields through this branch.
                        tvTaxAmount.setText("");
                        tvTotalAmount.setText("");
                    tvTax.setText("");
                }
            }
        });
        // Typing in the list search box runs the list adapter's filter. Nothing happens when no
        // list is loaded, because a failed list reply sets the adapter to null.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(dealerTransfersAdaper!=null) {
                    dealerTransfersAdaper.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //events
        ivScanQR.setOnClickListener(this);

        // The GRN date and transport rows, and their labels, all share onClick with the other
        // views and are told apart by view ID.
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
        // Re-enables the entry fields, because tapping a list row disables them.
        enableAllClicks();
        ((ServiceTractorReceivingActivity) getActivity()).tvSwarajProceed.setOnClickListener(this);
        // Builds the Pending/Received filter and starts the first list load. This must come before
        // anything that calls isPendingListType.
        loadFilterList();
        return view;
    }

    /**
     * Undoes the disabling done by the list row click handler. Both onCreateView and a successful
     * details reply call it so a freshly looked-up tractor can be edited.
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
     * Requests the tractor list for the given range on a worker thread. It passes "B", the dealer,
     * company and user IDs from preferences (0 when missing) and the current Pending/Received
     * choice. The loader is shown only when CommonBL reports that the request started.
     */
    private void loadData(final String fromDate, final String todate){
        // Without a network connection nothing is requested and the activity's no-internet dialog
        // is shown instead.
        if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (commonBL.getTractorReceivingDetails( fromDate, todate,
                            "B",
                            preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0),isPendingListType())) {
                        ((ServiceTractorReceivingActivity) getActivity()).showloader(getString(R.string.LOADER_MSG_RECEIVED_LIST));
                    }
                }
            }).start();
        } else {
            ((ServiceTractorReceivingActivity) getActivity()).showNoInternetDialog();
        }
    }

    /**
     * Happens when intent result appears
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply carrying the scanner request code is processed. A cancelled scan
        // shows an alert, and any other result code is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case QR_SCANNER_REQUEST: {
                        // A null intent or missing "result" extra throws inside the try block and
                        // is only printed, leaving the chassis box unchanged.
                        String result = data.getStringExtra("result");
                        // A result longer than 20 characters is read as comma-separated fields,
                        // and the chassis is the part after the first '-' in the second field. For
                        // "<a>,<b>-<chassis>" the box gets "<chassis>". Shorter results are taken
                        // as the chassis number itself. If the second field has no '-', the
                        // box is cleared and the missing-chassis alert is shown.
                        if (result.length() > 20) {
                            String[] resultarray = result.split(",");
                            if (resultarray.length > 1) {
                                String[] resultarray2 = resultarray[1].split("-");
                                if (resultarray2.length > 1) {
                                    etChasisNumber.setText(resultarray2[1]);
                                } else {
                                    etChasisNumber.setText("");
                                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ALERT_CHASSIS_MISSING), getString(R.string.OK), "", "ProductionQR");
                                }
                            } else {
                                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ALERT_CHASSIS_MISSING), getString(R.string.OK), "", "ProductionQR");
                            }
                        } else {
                            etChasisNumber.setText(result);
                        }
                        // Moves the cursor to the end of whatever text the scan produced,
                        // including an empty box.
                        etChasisNumber.setSelection(etChasisNumber.getText().length());
                        break;
                    }
                }
            } else {
                if (resultCode == Activity.RESULT_CANCELED) {
                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ALERT_SCAN_CANCLED), getString(R.string.OK), "", "");
                }
            }
        } catch (Exception e) {
            // Any failure while reading or splitting the scan result ends here with no message to
            // the user.
            e.printStackTrace();
        }
    }

    /**
     * Shown after a successful save and not dismissible by back or outside touch. The close icon
     * reloads the list through loadFilterList, which also resets the filter to Received. The
     * second button leaves for ServicePDIsActivity.
     */
    public void showSuccessDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_success);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);


        ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        TextView tvPrint = (TextView) dialog.findViewById(R.id.tvPrint);
        tvTitle.setText("");
        tvDesc.setText(getString(R.string.TXT_TRACTOR_RECEIVED));
        // The second button is relabelled with the text_initiatepdi string instead of a print
        // label.
        tvPrint.setText(getResources().getString(R.string.text_initiatepdi));

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                loadFilterList();
            }
        });
        tvPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent i = new Intent(getActivity(), ServicePDIsActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing
                // ServicePDIsActivity instance rather than stacking another copy on top of this
                // screen.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        dialog.show();
    }
    @Override
    public void dataRetreived(Response response) {
        // Handles three reply types: the details of one tractor, the save result, and the tractor
        // list. Each hides the loader. The first two hide the pending/completed label, while the
        // list reply shows it again with a count.
        switch (response.method) {
            case WS_GET_TRACTOR_RECEIVING_DETAILS:
                if (!response.isError)
                {   tractorDo = (TractorDo) response.data;
                    // A successful reply with null data leaves the form as it was, but the button
                    // is still relabelled "Confirm" below.
                    if (tractorDo != null) {
                        ((ServiceTractorReceivingActivity) getActivity()).isListClicked = false;
                        ((ServiceTractorReceivingActivity) getActivity()).llSwarajTractorsReceived.setVisibility(View.GONE);
                        ((ServiceTractorReceivingActivity) getActivity()).svTractorReceiving.setVisibility(View.VISIBLE);
                        ((ServiceTractorReceivingActivity) getActivity()).llSwarajScan.setVisibility(View.GONE);
                        ((ServiceTractorReceivingActivity) getActivity()).llSwarajDetails.setVisibility(View.VISIBLE);
                        // Only lookups started from a pending list row set this flag. It makes the
                        // proceed button visible and records the pending state in the activity.
                        if(isPendingListClicked){
                            ((ServiceTractorReceivingActivity) getActivity()).isPendingListClicked = true;
                            ((ServiceTractorReceivingActivity) getActivity()).tvSwarajProceed.setVisibility(View.VISIBLE);}
                        tvInvoiceDate.setText(tractorDo.InvoiceDate);
                        tvInvoiceNumber.setText("" + tractorDo.InvoiceNumber);
                        tvTractorModel.setText(tractorDo.ModelNo);
                        tvTractorColor.setText(tractorDo.TractorColor);
                        tvChassisNo.setText(tractorDo.ChasisNo);
                        tvEngineNo.setText(tractorDo.EngineNo);
                        tvMaterialCode.setText(tractorDo.MaterialCode);
                        // The entry fields are blanked so data typed for an earlier tractor is not
                        // saved against this one. GRN date and transport must then be picked again
                        // before validations passes.
                        etPurchaseAmount.setText("");
                        tvTax.setText("");
                        tvTaxAmount.setText("");
                        tvTotalAmount.setText("");
                        tvGRNDate.setText("");
                        tvTransportName.setText("");
                        etTransportGRNNo.setText("");
                        etTranaportRegNo.setText("");
                        // Re-enables editing, which a pending row tap had disabled before this
                        // lookup.
                        enableAllClicks();
                        // The invoice date is read as day-month-year split on '-': index 0 is the
                        // day, index 1 the month and index 2 the year. A month of 3 becomes
                        // Calendar.MONTH 2 because Calendar months start at 0. With fewer than
                        // three parts the calendar keeps today.
                        String[] reciptdate = tractorDo.InvoiceDate.split("-");
                        visitCalender = Calendar.getInstance();
                        if (reciptdate.length > 2) {
                            visitCalender.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(reciptdate[0]));
                            if (reciptdate.length > 1) {
                                // A month value of 0 or below leaves the current month in place.
                                if (StringUtils.getInt(reciptdate[1]) > 0) {
                                    visitCalender.set(Calendar.MONTH, StringUtils.getInt(reciptdate[1]) - 1);
                                }
                            }
                            visitCalender.set(Calendar.YEAR, StringUtils.getInt(reciptdate[2]));
                        }
                    }
                    ((ServiceTractorReceivingActivity) getActivity()).tvSwarajProceed.setText("Confirm");
                    ((BaseActivity) getActivity()).hideloader();
                } else {
                    ((BaseActivity) getActivity()).hideloader();
                    // On failure, response.data is treated as the error text and shown in an
                    // alert.
                    String error = (String) response.data;
                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), error, getString(R.string.OK), "", "");
                }
                ((ServiceTractorReceivingActivity) getActivity()).tvPendingCompleted.setVisibility(View.GONE);
                break;
            // After a save, the purchase amount is cleared before the success dialog opens.
            case WS_SAVE_TRACTOR_RECEIVING_DETAILS:
                if (!response.isError) {
                    // Clearing this field fires the purchase amount watcher, which blanks the tax
                    // label, tax amount and total as well.
                    etPurchaseAmount.setText("");
                    showSuccessDialog();
                    ((BaseActivity) getActivity()).hideloader();
                } else {
                    ((BaseActivity) getActivity()).hideloader();
                    String error = (String) response.data;
                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), error, getString(R.string.OK), "", "");
                }
                ((ServiceTractorReceivingActivity) getActivity()).tvPendingCompleted.setVisibility(View.GONE);
                break;
            // Each successful list reply gets a new adapter over the returned rows. The count
            // label reads "(n)" followed by the pending or received text that matches the current
            // filter.
            case WS_GET_TRACTOR_RECEIVED_DETAILS:
                if (!response.isError) {
                    tvNodata.setVisibility(View.GONE);
                    ((ServiceTractorReceivingActivity) getActivity()).svTractorReceiving.setVisibility(View.GONE);
                    ((ServiceTractorReceivingActivity) getActivity()).llSwarajTractorsReceived.setVisibility(View.VISIBLE);
                    lvVehiclesList.setVisibility(View.VISIBLE);
                    ((ServiceTractorReceivingActivity) getActivity()).tvSwarajProceed.setVisibility(View.GONE);
                    arrTractorReceivedDOs= (ArrayList<TractorReceivedDO>) response.data;
                    dealerTransfersAdaper=new DealerTransfersAdaper(getActivity(),arrTractorReceivedDOs);
                    lvVehiclesList.setAdapter(dealerTransfersAdaper);
                    // Example: with Pending selected and 4 rows returned, the label becomes "(4)"
                    // followed by the yet-to-receive text.
                    if(isPendingListType()) {
                        ((ServiceTractorReceivingActivity) getActivity()).tvPendingCompleted.setText("(" + arrTractorReceivedDOs.size() + ")" + getResources().getString(R.string.text_tractors_yet_to_receive));
                    }else {
                        ((ServiceTractorReceivingActivity) getActivity()).tvPendingCompleted.setText("(" + arrTractorReceivedDOs.size() + ")" + getResources().getString(R.string.text_received_tractors));
                    }
                } else {
                    // On a list error, the list is hidden, the no-data text is shown with the
                    // error and the count reads "(0)". The adapter is set to null so the search
                    // box stops filtering.
                    tvNodata.setVisibility(View.VISIBLE);
                    ((ServiceTractorReceivingActivity) getActivity()).svTractorReceiving.setVisibility(View.GONE);
                    ((ServiceTractorReceivingActivity) getActivity()).llSwarajTractorsReceived.setVisibility(View.VISIBLE);
                    lvVehiclesList.setVisibility(View.GONE);
                    String error = (String) response.data;
                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), error, getString(R.string.OK), "", "");
                    if(isPendingListType()) {
                        ((ServiceTractorReceivingActivity) getActivity()).tvPendingCompleted.setText("(0)" + getResources().getString(R.string.text_tractors_yet_to_receive));
                    }else {
                        ((ServiceTractorReceivingActivity) getActivity()).tvPendingCompleted.setText("(0)" + getResources().getString(R.string.text_received_tractors));
                    }
                    dealerTransfersAdaper=null;
                    arrTractorReceivedDOs=new ArrayList<>();
                }
                ((BaseActivity) getActivity()).hideloader();
                ((ServiceTractorReceivingActivity) getActivity()).tvPendingCompleted.setVisibility(View.VISIBLE);
                // Clearing the search box fires its watcher. With a new adapter, an empty
                // constraint restores the full buffered list, so old search text never narrows a
                // fresh reply.
                etSearch.getText().clear();
                break;

            default:
                break;
        }
    }

    @Override
    public void  UpdateArray(ArrayList<ItemDO> arrBrands,String flag) {
    }

    @Override
    public void onClick(View view) {
        // Clicks are told apart by view ID. The proceed button is handled through tvProceed, which
        // belongs to this fragment's layout but is stored in the activity.
        switch (view.getId()) {
            // Resets the form with refreshFields, then switches from the list to the scan section
            // with the proceed button visible. The button text is "Proceed" at this point, so the
            // next press triggers a chassis lookup.
            case R.id.ivAddReceiving:
                refreshFields();
                etChasisNumber.setText("");
                ((ServiceTractorReceivingActivity) getActivity()).svTractorReceiving.setVisibility(View.VISIBLE);
                ((ServiceTractorReceivingActivity) getActivity()).llSwarajScan.setVisibility(View.VISIBLE);
                ((ServiceTractorReceivingActivity) getActivity()).llSwarajTractorsReceived.setVisibility(View.GONE);
                ((ServiceTractorReceivingActivity) getActivity()).llSwarajDetails.setVisibility(View.GONE);
                ((ServiceTractorReceivingActivity) getActivity()).tvSwarajProceed.setVisibility(View.VISIBLE);
                break;
            case R.id.ivCross:
                // Clearing the search text runs the list filter with an empty constraint, which
                // brings back every buffered row.
                etSearch.setText("");
                break;
            case R.id.ivFilter:
                // A new popup is built on each tap so it reflects the current isSelect state of
                // arrSearchList.
                popupWindowFilter=popupWindowBrands();
                popupWindowFilter.showAsDropDown(ivFilter, 0, 0);
                break;
            case R.id.ivScanQR:
                // On API levels above LOLLIPOP_MR1 the scan uses ScannerActivity2, otherwise
                // MainActivity. Both return through QR_SCANNER_REQUEST to onActivityResult.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    Intent cameraIntent = new Intent(getActivity(), ScannerActivity2.class);
                    startActivityForResult(cameraIntent, QR_SCANNER_REQUEST);
                } else {
                    Intent cameraIntent = new Intent(getActivity(), MainActivity.class);
                    startActivityForResult(cameraIntent, QR_SCANNER_REQUEST);
                }
                break;
            case R.id.llFromDate:
                try {
                    // The picker opens on the current from date and not on the default seed
                    // values.
                    fromYear = fromCalendar.get(Calendar.YEAR);
                    fromMonth = fromCalendar.get(Calendar.MONTH);
                    fromDay = fromCalendar.get(Calendar.DATE);


                    DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view,
                                                      int year, int monthOfYear,
                                                      int dayOfMonth) {

                                    // The previous time is kept so a rejected pick can restore
                                    // fromCalendar exactly, leaving the range and its label
                                    // unchanged.
                                    long previousFrom = fromCalendar.getTimeInMillis();
                                    fromCalendar.set(Calendar.YEAR, year);
                                    fromCalendar.set(Calendar.MONTH, monthOfYear);
                                    fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                    // Display Selected date in textbox
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                    // The calendar has already been moved to the picked date
                                    // before this check. If the check fails, it is moved back to
                                    // its previous date.
                                    if (getBelowExpDate()) {
                                        // Only an accepted from date updates the label and reloads
                                        // the list with both label values.
                                        tvFromDate.setText(sdf.format(fromCalendar.getTime()));
                                        loadData(tvFromDate.getText().toString().trim(),tvToDate.getText().toString().trim());
                                    } else{
                                        fromCalendar.setTimeInMillis(previousFrom);
                                        ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                                    }
                                }
                            }, fromYear, fromMonth, fromDay);
                    // The latest selectable day is now plus one hour (3600000 ms).
                    Date now = Calendar.getInstance().getTime();
                    long nowMillis = now.getTime();
                    nowMillis = nowMillis + 3600000L;
                    datePickerDialog.getDatePicker().setMaxDate(nowMillis);
                    datePickerDialog.setTitle("");
                    datePickerDialog.show();
                    // Every picker restores the saved app language when it closes, mirroring the
                    // locale switching done in onCreateView.
                    datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.llToDate:
                try {
                    toYear = toCalender.get(Calendar.YEAR);
                    toMonth = toCalender.get(Calendar.MONTH);
                    toDay = toCalender.get(Calendar.DATE);


                    DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view,
                                                      int year, int monthOfYear,
                                                      int dayOfMonth) {

                                    // Unlike the from picker, the to calendar is updated before
                                    // the check and is not restored if the check fails.
                                    toCalender.set(Calendar.YEAR, year);
                                    toCalender.set(Calendar.MONTH, monthOfYear);
                                    toCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                    // Display Selected date in textbox
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                    if (getBelowExpDate()) {
                                        tvToDate.setText(sdf.format(toCalender.getTime()));
                                        loadData(tvFromDate.getText().toString().trim(),tvToDate.getText().toString().trim());
                                    } else {
                                        // A to date before the from date resets the to date to
                                        // today, reloads the list with that range and then shows
                                        // the alert.
                                        toCalender = Calendar.getInstance();
                                        tvToDate.setText(CalendarUtils.getCurrentDate());
                                        loadData(tvFromDate.getText().toString().trim(),tvToDate.getText().toString().trim());
                                        ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                                    }
                                }
                            }, toYear, toMonth, toDay);
                    Date now = Calendar.getInstance().getTime();
                    long nowMillis = now.getTime();
                    nowMillis = nowMillis + 3600000L;
                    datePickerDialog.getDatePicker().setMaxDate(nowMillis);
                    datePickerDialog.setTitle("");
                    datePickerDialog.show();
                    datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.llGrnDate:
            case R.id.tvGRNDate:
                try {
                    // Like the range pickers, the GRN picker opens on its last picked date.
                    mYear = deliverydate.get(Calendar.YEAR);
                    mMonth = deliverydate.get(Calendar.MONTH);
                    mDay = deliverydate.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view,
                                                      int year, int monthOfYear,
                                                      int dayOfMonth) {

                                    deliverydate.set(Calendar.YEAR, year);
                                    deliverydate.set(Calendar.MONTH, monthOfYear);
                                    deliverydate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                    // The label is written first and then cleared again if the
                                    // chosen day is later than now, so a future date never stays
                                    // in the field.
                                    tvGRNDate.setText(sdf.format(deliverydate.getTime()));
                                    Date selectedrecivingdate = formatter.returnDate(sdf.format(deliverydate.getTime()), formatter.LOCAL_DATE_FORMAT);
                                    // isLessOrEqual compares the picked day with the current time.
                                    // A day after today fails, clears the label and shows the
                                    // future-date alert.
                                    if (formatter.isLessOrEqual(selectedrecivingdate, new Date())) {
                                        tvGRNDate.setText(sdf.format(deliverydate.getTime()));
                                    } else {
                                        tvGRNDate.setText("");
                                        ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), "Receiving Date cannot be greater than Current Date", getResources().getString(R.string.text_Ok), "", "");
                                    }
                                }
                            }, mYear, mMonth, mDay);
                    Date now = Calendar.getInstance().getTime();
                    long nowMillis = now.getTime();
                    // The selectable range runs from the tractor's invoice date to now. With no
                    // tractor loaded, reading tractorDo throws inside the try block, and the
                    // picker is not shown.
                    datePickerDialog.getDatePicker().setMaxDate(nowMillis);
                    datePickerDialog.getDatePicker().setMinDate(formatter.returnDate(tractorDo.InvoiceDate, formatter.LOCAL_DATE_FORMAT).getTime());
                    datePickerDialog.setTitle("");
                    datePickerDialog.show();
                    datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.llTransportName:
            case R.id.tvTransportName:
                // The transport picker opens only after the background load has produced at least
                // one transport.
                if (arrTransports != null && arrTransports.size() > 0) {
                    showTransportsPopup(arrTransports);
                }
                break;
            case R.id.llTax:
            case R.id.tvTax:
                // The tax picker needs loaded taxes and a non-empty purchase amount. Without an
                // amount it shows an alert instead, because the dialog computes the tax from that
                // amount.
                if (arrTaxes != null && arrTaxes.size() > 0) {
                   if(etPurchaseAmount.length() > 0) {
                       showLanguageDialog(tvTax);
                   }else{
                       ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ENTER_PURCHASE_AMOUNT), getString(R.string.OK), "", "");}
                }
                break;
            case R.id.tvProceed:
               // "Confirm" means tractor details are shown. Valid input opens a Yes/No dialog
               // tagged "ReceiveTractor", and Yes leads to OnButtonYesClick, which saves.
               if(((ServiceTractorReceivingActivity) getActivity()).tvSwarajProceed.getText().toString().trim().equalsIgnoreCase("Confirm")) {
                 if (validations()) {
                    ((BaseActivity) getActivity()).showCustomOverrideDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_CONFIRMATION_RECEIVE_TRACTOR_SWARAJ), "Yes", "No", "ReceiveTractor", this, this);}
                }else if(((ServiceTractorReceivingActivity) getActivity()).tvSwarajProceed.getText().toString().trim().equalsIgnoreCase("Print")){
                   ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT),getString(R.string.TXT_PRINT_AVAILABLE_SOON), getString(R.string.OK), "", "");
                }else {
                   // Any other label, normally "Proceed", looks up the typed chassis number.
                   // isPendingListClicked is cleared first so the reply is not treated as coming
                   // from a pending row.
                   if (etChasisNumber.length() > 0) {
                      isPendingListClicked = false;
                      if (commonBL.getTractorReceivingDetails(etChasisNumber.getText().toString().trim(), "B",
                            preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                        ((BaseActivity) getActivity()).showloader(getString(R.string.MSG_LOADER_GET_TRACTOR_DETAILS));
                    }
                   } else {
                       ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ALERT_EMPTY_CHASSIS), getString(R.string.OK), "", "");
                   }
                }
                break;
            default:
                break;
        }
    }
    /**
     * Picks a tax in a dialog built on the language popup layout. The list marks the position in
     * selectedTaxPos, and the chosen pa_value is written into the passed text view.
     */
    public void showLanguageDialog(final TextView tvTextView) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_language);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);


        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvLanguage = (ListView) dialog.findViewById(R.id.lvLanguage);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        tvDialogTitle.setText(getResources().getString(R.string.text_Select_Tax));
        lvLanguage.setAdapter(new FinanceAdapter(getActivity(), arrTaxes,selectedTaxPos));
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        lvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // A tap records the position and Id, shows the pa_value and recomputes the
                    // amounts. Example: an amount of 2500 with a pa_type of "12" gives 300.00 tax
                    // and 2800.00 total.
                    selectedTaxPos=i;
                    taxId =arrTaxes.get(i).Id;
                    tvTextView.setText("" +arrTaxes.get(i).pa_value);

                    double taxAmount=0;
                    double purchaseAmt=StringUtils.getDouble(etPurchaseAmount.getText().toString());
                    taxAmount=(purchaseAmt/100)*StringUtils.getDouble(arrTaxes.get(i).pa_type);
                    tvTaxAmount.setText(String.format("%.2f", taxAmount));
                    tvTotalAmount.setText(String.format("%.2f",StringUtils.getDouble(etPurchaseAmount.getText().toString())+taxAmount));
                    dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * The checks run in the screen's order and stop at the first failure with its own alert: GRN
     * date, transport name, transport GRN number, registration number. Purchase amount is
     * optional, but when one is entered a tax amount must also be shown.
     */
    private boolean validations() {
        if (TextUtils.isEmpty(tvGRNDate.getText().toString().trim())) {
            ((ServiceTractorReceivingActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_SELECT_RECEIVING_DATE), getString(R.string.OK), "", "");
            return false;
        }
        if (TextUtils.isEmpty(tvTransportName.getText().toString().trim())) {
            ((ServiceTractorReceivingActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_SELECT_TRANSPORT_NAME), getString(R.string.OK), "", "");
            return false;
        }
        if (TextUtils.isEmpty(etTransportGRNNo.getText().toString().trim())) {
            ((ServiceTractorReceivingActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ENTER_TRANSPORT_GRN), getString(R.string.OK), "", "");
            return false;
        }
        if (TextUtils.isEmpty(etTranaportRegNo.getText().toString().trim())) {
            ((ServiceTractorReceivingActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ENTER_VEHCILE_RNO), getString(R.string.OK), "", "");
            return false;
        }
        if (!TextUtils.isEmpty(etPurchaseAmount.getText().toString().trim()) && TextUtils.isEmpty(tvTaxAmount.getText().toString().trim())) {
            ((ServiceTractorReceivingActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_SELECT_TAX), getString(R.string.OK), "", "");
            return false;
        }
        return true;
    }

    /**
     * Transport chooser with a search box. The dialog's ItemsSearchAdapter handles the filtering,
     * and this fragment is passed to it as the filter listener along with the "code" flag.
     */
    public void showTransportsPopup(final ArrayList<ItemDO> arrItemDO) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsearch);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);


        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvItemsSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
        llSearch.setVisibility(View.VISIBLE);
        tvTitle.setText(getResources().getString(R.string.text_transportname));
        etSearch.setHint(getString(R.string.TXT_SEARCH_TRANSPORT_NAME));

        final ItemsSearchAdapter adapter=new ItemsSearchAdapter(getActivity(),arrItemDO,ServiceTractorReceivingSwarajFragment.this,"code");
        lvItemsSearch.setAdapter(adapter);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(adapter!=null) {
                    adapter.getFilter().filter(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        lvItemsSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The name and ID come from arrItemDO at the tapped position. The transport ID is
                // kept for the save, and the name is what validations checks.
                tvTransportName.setText(arrItemDO.get(i).ItemName);
                mTransportID=arrItemDO.get(i).ItemID;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void OnButtonYesClick(String fromWhere) {
        if(fromWhere.equalsIgnoreCase("ReceiveTractor")) {
            if (commonBL.saveTractorReceivingDetails(tractorDo.ChasisNo,new ServiceManagerDA().getIdByCode("B","tbl_service_grncategories"), "B",
                    tvGRNDate.getText().toString().trim(),etTransportGRNNo.getText().toString().trim(), mTransportID, etTranaportRegNo.getText().toString().trim(),"", etPurchaseAmount.getText().toString(),
                    taxId, tvTaxAmount.getText().toString(), tvTotalAmount.getText().toString(),
                    preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                    preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                ((BaseActivity) getActivity()).showloader(getString(R.string.LOADER_MSG_SAVING_TRACTOR_DETAILS));
            }
        }
    }

    @Override
    public void OnButtonNoClick(String fromWhere) {
        if(fromWhere.equalsIgnoreCase("ReceiveTractor")){
            LogUtils.errorLog("ReceiveTractor",getString(R.string.LOADER_MSG_SAVING_TRACTOR_DETAILS));
        }
    }
    /**
     * Returns the screen to the list with the proceed button hidden and relabelled "Proceed", and
     * clears the chassis, details and entry fields. Clearing the purchase amount triggers its
     * watcher, which blanks the tax label, tax amount and total.
     */
    private void refreshFields(){
        ((ServiceTractorReceivingActivity) getActivity()).llSwarajScan.setVisibility(View.GONE);
        ((ServiceTractorReceivingActivity) getActivity()).llSwarajDetails.setVisibility(View.GONE);
        ((ServiceTractorReceivingActivity) getActivity()).llSwarajTractorsReceived.setVisibility(View.VISIBLE);
        ((ServiceTractorReceivingActivity) getActivity()).tvSwarajProceed.setText("Proceed");
        ((ServiceTractorReceivingActivity) getActivity()).svTractorReceiving.setVisibility(View.GONE);
        ((ServiceTractorReceivingActivity) getActivity()).tvSwarajProceed.setVisibility(View.GONE);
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
        mTransportID=0;
        etPurchaseAmount.setText("");
    }
    /**
     * Compares a picked day with visitCalender. The same calendar day counts as valid, a day
     * before it is rejected, and any later day is accepted. visitCalender must already be set by a
     * details reply or a received-row tap.
     */
    public boolean getBelowExpDate(int year, int mothOfYear, int dayOfMonth) {
        Calendar selectedCalender = Calendar.getInstance();
        selectedCalender.set(Calendar.YEAR, year);
        selectedCalender.set(Calendar.MONTH, mothOfYear);
        selectedCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        Date select = selectedCalender.getTime();
        Date visitdate = visitCalender.getTime();
        if (visitdate.getYear() == select.getYear() && visitdate.getMonth() == select.getMonth() && visitdate.getDate() == select.getDate()) {
            return true;
        } else if (select.before(visitdate)) {
            return false;
        } else {
            return true;
        }
    }
    /**
     * Called from the list filter with the rows it kept. It refills arrTractorReceivedDOs and
     * rewrites the count label. Example: a search that keeps 3 of 10 rows changes the label to
     * "(3)".
     */
    private void UpdateDealerTransfersArray(ArrayList<TractorReceivedDO> arrDTransfers) {
        arrTractorReceivedDOs.clear();
        arrTractorReceivedDOs.addAll(arrDTransfers);
        if(isPendingListType()) {
            ((ServiceTractorReceivingActivity)getActivity()).tvPendingCompleted.setText("(" + arrTractorReceivedDOs.size() + ")" + getResources().getString(R.string.text_tractors_yet_to_receive));
        }else {
            ((ServiceTractorReceivingActivity)getActivity()).tvPendingCompleted.setText("(" + arrTractorReceivedDOs.size() + ")" + getResources().getString(R.string.text_received_tractors));
        }
    }
    // True when the to date is on or after the from date
    public boolean getBelowExpDate() {
        // Same-day values are accepted before the before() test, so two times on the same day
        // never fail even when the to time is earlier.
        Date fromDate = fromCalendar.getTime();
        Date toDate = toCalender.getTime();
        if (fromDate.getDate() == toDate.getDate() && fromDate.getMonth() == toDate.getMonth() && fromDate.getYear() == toDate.getYear()) {
            return true;
        } else if (toDate.before(fromDate)) {
            return false;
        } else {
            return true;
        }
    }
    /**
     * Adapter for the pending or received tractor list. bufferlist keeps a copy of the rows given
     * at construction, and every filter result is built from it. arrInstModelDO is the list
     * currently shown.
     */
    class DealerTransfersAdaper extends BaseAdapter implements Filterable {
        private ArrayList<TractorReceivedDO> arrInstModelDO;
        private Context mContext;
        private LayoutInflater inflater;
        private ViewHolder holder;
        private VillageFilter villageFilter;
        private ArrayList<TractorReceivedDO> bufferlist = new ArrayList<>();
        private DealerTransfersListner filterListner;

        public DealerTransfersAdaper(Context context, ArrayList<TractorReceivedDO> arrInstModelDO) {
            this.arrInstModelDO = arrInstModelDO;
            this.mContext = context;
            this.filterListner = filterListner;
            // The buffer is filled once here, so later filters always search the original reply
            // and not a list already narrowed by an earlier search.
            this.bufferlist.addAll(arrInstModelDO);
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return arrInstModelDO.size();
        }

        public Object getItem(int position) {
            return arrInstModelDO.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows reuse their holder through the view tag. The current Pending/Received choice
         * decides which fields fill the labels, so a filter change needs a reload through loadData
         * before rows show the other layout.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.tractor_received_cell, parent, false);
                holder = new ViewHolder();

                holder.ivModelImage = (ImageView) convertView.findViewById(R.id.ivModelImage);
                holder.tvSalesmanName = (TextView) convertView.findViewById(R.id.tvSalesmanName);
                holder.tvArea = (TextView) convertView.findViewById(R.id.tvArea);
                holder.tvModelType = (TextView) convertView.findViewById(R.id.tvModelType);
                holder.tvChassisNo = (TextView) convertView.findViewById(R.id.tvChassisNumber);
                holder.tvInvoiceNo = (TextView) convertView.findViewById(R.id.tvInvoiceNo);
                holder.tvReceivingDate = (TextView) convertView.findViewById(R.id.tvReceivingDate);
                holder.tvInvoiceNoText= (TextView) convertView.findViewById(R.id.tvInvoiceNoText);
                holder.tvReceivingtext = (TextView) convertView.findViewById(R.id.tvReceivingtext);
                holder.ivPrint = (ImageView) convertView.findViewById(R.id.ivPrint);
                holder.llLocation = (LinearLayout) convertView.findViewById(R.id.llLocation);
                holder.tvEngineNumtext = (TextView) convertView.findViewById(R.id.tvEngineNumtext);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                holder.tvArea.setVisibility(View.GONE);
                holder.llLocation.setVisibility(View.GONE);
                final TractorReceivedDO tractorTransfersDO=arrInstModelDO.get(position);
                // In pending mode the chassis goes in the name slot and the invoice date in the
                // chassis slot. That date is read from SupplierName in SERVER_DATE_FORMAT and
                // converted to the local format, and the print icon is hidden.
                if(isPendingListType()){
                    holder.tvReceivingtext.setText(mContext.getResources().getString(R.string.PENDING));
                    holder.tvSalesmanName.setText(tractorTransfersDO.ChasisNo);//Chasis
                    holder.tvEngineNumtext.setText(getString(R.string.text_invoicedate));
                    holder.tvChassisNo.setText(" " + formatter.formatDate(formatter.SERVER_DATE_FORMAT, tractorTransfersDO.SupplierName, formatter.LOCAL_DATE_FORMAT)); //Date
                    holder.tvInvoiceNo.setText(" " + tractorTransfersDO.InvoiceNo);
                    holder.tvReceivingDate.setText("");
                    holder.tvModelType.setText(tractorTransfersDO.Model);//Model
                    holder.ivPrint.setVisibility(View.GONE);
                }else{
                    holder.tvReceivingtext.setText(mContext.getResources().getString(R.string.text_receiving_date));
                    holder.tvSalesmanName.setText(tractorTransfersDO.SupplierName);//Dealer Name
                    holder.tvChassisNo.setText(" " + tractorTransfersDO.ChasisNo);//Chasis
                    holder.tvInvoiceNo.setText(" " + tractorTransfersDO.InvoiceNo);
                    // In received mode the GRN date is parsed with SERVER_DATE_FORMAT_NEW, unlike
                    // the pending date above.
                    holder.tvReceivingDate.setText(formatter.formatDate(formatter.SERVER_DATE_FORMAT_NEW,tractorTransfersDO.GRNDate,formatter.LOCAL_DATE_FORMAT));
                    holder.tvModelType.setText(tractorTransfersDO.Model);//Model
                    holder.ivPrint.setVisibility(View.VISIBLE);
                }
                // The model image is loaded with a placeholder, and 24 * 60 * 60 * 1000 ms (one
                // day) is passed as the last argument.
                UrlImageViewHelper.setUrlDrawable(holder.ivModelImage,tractorTransfersDO.ModelImage, R.mipmap.pre_loader, 24 * 60 * 60 * 1000L);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A received row fills the form from the row itself, with no server call,
                        // and relabels the button "Print". A pending row starts a details lookup
                        // by chassis, marking it as coming from the pending list.
                        if(tractorTransfersDO!=null){
                            if(!isPendingListType()){
                                    ((ServiceTractorReceivingActivity) getActivity()).llSwarajTractorsReceived.setVisibility(View.GONE);
                                    ((ServiceTractorReceivingActivity) getActivity()).svTractorReceiving.setVisibility(View.VISIBLE);
                                    ((ServiceTractorReceivingActivity) getActivity()).llSwarajScan.setVisibility(View.GONE);
                                    ((ServiceTractorReceivingActivity) getActivity()).llSwarajDetails.setVisibility(View.VISIBLE);
                                    ((ServiceTractorReceivingActivity) getActivity()).tvSwarajProceed.setVisibility(View.VISIBLE);
                                    tvInvoiceDate.setText(formatter.formatDate(formatter.SERVER_DATE_FORMAT_NEW,tractorTransfersDO.InvoiceDate,formatter.LOCAL_DATE_FORMAT));
                                    tvInvoiceNumber.setText("" + tractorTransfersDO.InvoiceNo);
                                    tvTractorModel.setText(tractorTransfersDO.Model);
                                    tvTractorColor.setText(tractorTransfersDO.Color);
                                    tvChassisNo.setText(tractorTransfersDO.ChasisNo);
                                    tvEngineNo.setText(tractorTransfersDO.EngineNo);
                                    tvMaterialCode.setText(tractorTransfersDO.Material);
                                    // A value of "0.0" is shown as an empty field, so unset
                                    // amounts appear blank instead of as zero.
                                    etPurchaseAmount.setText(tractorTransfersDO.PurchaseAmount.equals("0.0") ? "" : tractorTransfersDO.PurchaseAmount);
                                    tvTax.setText(tractorTransfersDO.TaxPercent.equals("0.0") ?  "" : tractorTransfersDO.TaxPercent);
                                    tvTaxAmount.setText(tractorTransfersDO.TaxAmount.equals("0.0") ? "" : tractorTransfersDO.TaxAmount);
                                    tvTotalAmount.setText(tractorTransfersDO.TotalAmount.equals("0.0") ? "" : tractorTransfersDO.TotalAmount);
                                    tvTransportName.setText(tractorTransfersDO.TransportName);
                                    etTransportGRNNo.setText(tractorTransfersDO.TransportGRNNo);
                                    etTranaportRegNo.setText(tractorTransfersDO.VehicleRegNo);
                                    tvGRNDate.setText(formatter.formatDate(formatter.SERVER_DATE_FORMAT_NEW, tractorTransfersDO.GRNDate, formatter.LOCAL_DATE_FORMAT));
                                    ((ServiceTractorReceivingActivity) getActivity()).tvSwarajProceed.setText("Print");
                                    // Rebuilds visitCalender from this row's invoice date using
                                    // the same day-month-year split as dataRetreived.
                                    String[] reciptdate = tractorTransfersDO.InvoiceDate.split("-");
                                    visitCalender = Calendar.getInstance();
                                    if (reciptdate.length > 2) {
                                        visitCalender.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(reciptdate[0]));
                                        if (reciptdate.length > 1) {
                                            if (StringUtils.getInt(reciptdate[1]) > 0) {
                                                visitCalender.set(Calendar.MONTH, StringUtils.getInt(reciptdate[1]) - 1);
                                            }
                                        }
                                        visitCalender.set(Calendar.YEAR, StringUtils.getInt(reciptdate[2]));
                                    }
                            }else{
                                // A pending row with no chassis number cannot be looked up and
                                // shows the missing-chassis alert instead.
                                if (!TextUtils.isEmpty(tractorTransfersDO.ChasisNo)) {
                                    isPendingListClicked = true;
                                    if (commonBL.getTractorReceivingDetails(tractorTransfersDO.ChasisNo, "B",
                                            preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                            preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                                        ((BaseActivity) getActivity()).showloader(getString(R.string.MSG_LOADER_GET_TRACTOR_DETAILS));
                                    }} else {
                                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ALERT_CHASSIS_MISSING), getString(R.string.OK), "", "");
                                }
                            }
                        }
                        // All entry fields are disabled after any row tap, making a received row
                        // read-only. For a pending row, the later successful details reply calls
                        // enableAllClicks, so its fields end up editable.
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
                        ((ServiceTractorReceivingActivity)getActivity()).isListClicked=true;
                        // Only received rows hide the loader here. A pending row keeps it for the
                        // lookup it just started.
                        if(!isPendingListType()) {
                            ((BaseActivity)getActivity()).hideloader();
                        }
                    }
                });
                holder.ivPrint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT),getString(R.string.PRINT_AVAILABLE_SOON), getString(R.string.OK), "", "");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * Narrows the shown rows to those whose chassis number contains the text, ignoring case.
         * Empty text restores the whole buffer.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase();
            arrInstModelDO.clear();
            if (charText.length() == 0) {
                arrInstModelDO.addAll(bufferlist);
            } else {
                for (TractorReceivedDO wp : bufferlist) {
                    if (wp.ChasisNo.toLowerCase(Locale.getDefault()).contains(charText)) {
                        arrInstModelDO.add(wp);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public Filter getFilter() {
            // One filter instance is created lazily and reused for every search.
            if (villageFilter == null) {
                villageFilter = new VillageFilter();
            }
            return villageFilter;
        }

        private class VillageFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                if (constraint != null && constraint.length() > 0) {
                    ArrayList<TractorReceivedDO> filteredList = new ArrayList<>();
                    for (TractorReceivedDO pend : bufferlist) {
                        if (pend.ChasisNo.toLowerCase().contains(constraint.toString().toLowerCase()) ||
                                pend.InvoiceNo.toLowerCase().contains(constraint.toString().toLowerCase()) ||
                                pend.Model.toLowerCase().contains(constraint.toString().toLowerCase()) ||
                                pend.SupplierName.toLowerCase().contains(constraint.toString().toLowerCase())) {
                            filteredList.add(pend);
                        }
                    }
                    filterResults.count = filteredList.size();
                    filterResults.values = filteredList;
                } else {
                    filterResults.count = bufferlist.size();
                    filterResults.values = bufferlist;
                }
                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The adapter switches to the filtered list. The fragment's list and count label
                // are updated before the redraw.
                arrInstModelDO = (ArrayList<TractorReceivedDO>) results.values;
                UpdateDealerTransfersArray(arrInstModelDO);
                notifyDataSetChanged();
            }
        }

        public class ViewHolder {
            LinearLayout llLocation;
            ImageView ivModelImage,ivPrint;
            TextView tvSalesmanName;
            TextView tvArea;
            TextView tvModelType;
            TextView tvChassisNo;
            TextView tvInvoiceNo;
            TextView tvReceivingDate,tvReceivingtext,tvInvoiceNoText,tvEngineNumtext;
        }
    }

    /**
     * Builds the Pending/Received dropdown anchored under the filter icon. Its width is 140 dp
     * converted with the stored density, so a density of 2.0 gives 280 pixels.
     */
    public PopupWindow popupWindowBrands() {
        PopupWindow popupWindow = new PopupWindow(getActivity());
        ListView lvBrands = new ListView(getActivity());
        lvBrands.setBackground(getResources().getDrawable(R.drawable.dialog_background));
        lvBrands.setDividerHeight(0);
        CustomSpinnerAdapter customSpinnerAdatper = new CustomSpinnerAdapter(getActivity(), arrSearchList,"loya");
        lvBrands.setAdapter(customSpinnerAdatper);
        // The popup takes focus so it can be dismissed once a choice has been made.
        popupWindow.setFocusable(true);
        popupWindow.setWidth((int) (140 * pixel));
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popupWindow.setContentView(lvBrands);
        return popupWindow;
    }
    /**
     * Rebuilds the two filter entries with Received selected, discarding any earlier choice, and
     * then loads the list for the range shown in the labels.
     */
    private void loadFilterList() {
        arrSearchList=new ArrayList<>();
        ItemDO itemDO=new ItemDO();
        itemDO.ItemID=1;
        itemDO.ItemName=getString(R.string.PENDING);
        itemDO.isSelect =false;
        arrSearchList.add(itemDO);
        ItemDO itemDO1=new ItemDO();
        itemDO1.ItemID=2;
        itemDO1.ItemName=getString(R.string.RECEIVED);
        itemDO1.isSelect =true;
        arrSearchList.add(itemDO1);
        loadData(tvFromDate.getText().toString(),tvToDate.getText().toString());
    }
    /**
     * Dropdown adapter for the filter entries. Checked and unchecked icons follow isSelect, and a
     * tap selects one entry, reloads the list and closes the popup.
     */
    class CustomSpinnerAdapter extends BaseAdapter {
        private ArrayList<ItemDO> brands_list;
        private LayoutInflater inflater;
        private Context context;
        private ViewHolder holder;
        private String flag;

        public CustomSpinnerAdapter(Context context, ArrayList<ItemDO> brands_list,String flag) {
            this.context = context;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.brands_list = brands_list;
            this.flag=flag;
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

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = inflater.inflate(R.layout.listitem_spinner, viewGroup,false);
                holder = new ViewHolder();
                holder.brandname = (TextView) view.findViewById(R.id.tv_brandname);
                holder.ivSelect= (ImageView) view.findViewById(R.id.ivSelect);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }


            try {
                holder.ivSelect.setVisibility(View.VISIBLE);
                holder.brandname.setText(brands_list.get(position).ItemName);
                // Each row is first reset to the unchecked icon so a recycled view never keeps a
                // stale check mark.
                holder.ivSelect.setImageDrawable(getResources().getDrawable(R.mipmap.uncheck));
                if(brands_list.get(position).isSelect) {
                    holder.ivSelect.setImageDrawable(getResources().getDrawable(R.mipmap.check));
                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // After the loop exactly one entry is selected, the tapped one, which is
                        // the invariant isPendingListType relies on.
                        for(int i=0;i<brands_list.size();i++)
                        {
                            if(i==position)
                                brands_list.get(i).isSelect=true;
                            else
                                brands_list.get(i).isSelect=false;
                        }
                        // The list is reloaded for the current range under the new choice. The
                        // dropdown is redrawn and the shared popup field is dismissed if it is
                        // showing.
                        loadData(tvFromDate.getText().toString(),tvToDate.getText().toString());
                        notifyDataSetChanged();
                        if (popupWindowFilter != null) {
                            if (popupWindowFilter.isShowing())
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
     * True when the first entry, Pending, is selected. The field starts as an empty list, so a
     * call before loadFilterList fills it throws IndexOutOfBoundsException.
     */
    public boolean isPendingListType(){
        if( arrSearchList.get(0).isSelect){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Lists each tax by its pa_value and checks the row at the position passed in. That position
     * is fixed when the dialog opens, so -1 means no row is checked.
     */
    class FinanceAdapter extends BaseAdapter {
        private ArrayList<TaxesDO> arrtaxes;
        private int selectedPos;
        private Context mContext;
        private LayoutInflater inflater;
        private ViewHolder holder;

        public FinanceAdapter(Context context, ArrayList<TaxesDO> taxesdos,int selectedpos) {
            this.arrtaxes = taxesdos;
            this.mContext = context;
            this.selectedPos=selectedpos;
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return arrtaxes.size();
        }

        public Object getItem(int position) {
            return arrtaxes.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_language, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvLanguageName = (TextView) convertView.findViewById(R.id.tvLanguageName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                holder.tvLanguageName.setText(arrtaxes.get(position).pa_value);
                // Every row starts unchecked, and only the row matching selectedPos gets the check
                // icon, so recycled rows show the right state.
                holder.ivSelect.setImageDrawable(getResources().getDrawable(R.mipmap.uncheck));
                if(selectedPos==position) {
                    holder.ivSelect.setImageDrawable(getResources().getDrawable(R.mipmap.check));
                }
                } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        public class ViewHolder {
            ImageView ivSelect;
            TextView tvLanguageName;
        }
    }
}
