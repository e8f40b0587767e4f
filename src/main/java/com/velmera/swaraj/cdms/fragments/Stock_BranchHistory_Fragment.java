/*
 * Shows the stock-transfer history for the "STB" invoice category inside
 * StockTransferHistoryActivity, which owns the from/to date text views and calendars that this
 * fragment reads and writes. When the view is created, a worker thread loads the invoice
 * categories and picks the "STB" id. It then asks CommonBL for the transfers between the
 * activity's two dates. CommonBL answers through dataRetreived, which fills or hides the list. A
 * search-by popup switches between name and location mode, and the search key in the matching
 * field reruns the request with that mode and the typed text. The date pickers change the range,
 * check it with getBelowExpDate and refetch without any search filter.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.StockTransferHistoryActivity;
import com.velmera.swaraj.cdms.adapters.CustomSpinnerAdapter;
import com.velmera.swaraj.cdms.adapters.StoreStockTransferAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.objects.InvoiceCategoryDo;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.StoreStockTransferDo;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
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
 * Serves as its own DataListener for CommonBL replies and its own click listener. Every cast of
 * getActivity() to StockTransferHistoryActivity or BaseActivity assumes that activity hosts the
 * fragment.
 */
public class Stock_BranchHistory_Fragment extends Fragment implements DataListener, View.OnClickListener {

    private LinearLayout llSearchBy;
    private LinearLayout llBranchName;
    private LinearLayout llBranchLocation;
    private EditText etBranchName;
    private EditText etBranchLoaction;
    private TextView tvSearchText;

    /**
     * The two search-by choices built by loadData. The chosen item's ItemID, not its list
     * position, decides the mode in BrandsOnItemClickListener.
     */
    private ArrayList<ItemDO>arrSearchList = new ArrayList<ItemDO>();
    private PopupWindow popupWindowBrands;
    /**
     * Search mode sent with typed text. It is "" until an option is picked, then "BN" for name or
     * "BL" for location. Requests from the date pickers and the first load always send "" instead.
     */
    private String searchType = "";
    private TextView tvNodata;
    private ListView lvSpareSales;
    /**
     * Last list returned by the service. It is kept on the fragment so that a rebuilt view can
     * show it again in onCreateView.
     */
    private ArrayList<StoreStockTransferDo>arrSpareSales;

    private String flag = "";
    private CommonBL commonBL;
    private Preferences preferences;
    /**
     * Category id of the "STB" entry, passed on every request. It stays 0 until the background
     * load finds a matching code.
     */
    private int mInvoiceCategoryId = 0;
    /**
     * Written on the worker thread and read only inside the runOnUiThread block posted after that
     * write, so the UI code sees the finished list.
     */
    private ArrayList<InvoiceCategoryDo> arrInvoiceCategory;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stock_branch, container, false);

        llSearchBy = (LinearLayout) view.findViewById(R.id.llSearchBy);
        llBranchName = (LinearLayout) view.findViewById(R.id.llBranchName);
        llBranchLocation = (LinearLayout) view.findViewById(R.id.llBranchLocation);
        etBranchName = (EditText)view.findViewById(R.id.etBranchName);
        etBranchLoaction = (EditText)view.findViewById(R.id.etBranchLoaction);
        tvSearchText = (TextView) view.findViewById(R.id.tvSearchText);
        tvNodata = (TextView)view.findViewById(R.id.tvNodata);
        lvSpareSales = (ListView)view.findViewById(R.id.lvSpareSales);

        // The options must exist before a tap on llSearchBy can open the popup.
        loadData();
        // commonBL and preferences are created before the thread starts, because its UI callback
        // uses both of them.
        commonBL = new CommonBL(getActivity(), this);
        preferences = new Preferences(getActivity());
        Thread mThread=new Thread(new Runnable() {
            @Override
            public void run() {
                // The database read runs on the worker thread, keeping it off the main thread.
                arrInvoiceCategory = new SalesManagerDA().getAllInvoiceCategories();
                FragmentActivity activity = getActivity();
                // The fragment may already be detached when the load ends, and then there is no
                // activity to post to.
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the UI thread, because the fragment can detach between
                        // posting and running.
                        if (getActivity() == null) return;

                        if (arrInvoiceCategory != null) {
                            if (arrInvoiceCategory.size() > 0) {
                                // Scans every category. If several codes match "STB" ignoring
                                // case, the last one wins. If none match, the id stays 0.
                                for (int i = 0; i < arrInvoiceCategory.size(); i++) {
                                    if (arrInvoiceCategory.get(i).categoryCode.equalsIgnoreCase("STB")) {
                                        mInvoiceCategoryId = arrInvoiceCategory.get(i).categoryID;
                                    }

                                }
                            }
                        }

                        // Without a connection the first load is skipped silently, so the list
                        // stays empty and no dialog is shown.
                        if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                            // First request: empty search type and text, the dates currently in
                            // the activity's text views, and dealer, company and user ids from
                            // preferences, each defaulting to 0. No loader is shown for this call.
                            commonBL.getStoreStockTransfers(mInvoiceCategoryId, "","",
                                    ((StockTransferHistoryActivity)getActivity()).tvFromDate.getText().toString(),
                                    ((StockTransferHistoryActivity)getActivity()).tvToDate.getText().toString(),
                                    preferences.getIntFromPreference(Preferences.DEALER_ID,0),
                                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                    preferences.getIntFromPreference(Preferences.USER_ID, 0));
                        }
                    }
                });


            }
        });
        mThread.start();

        etBranchName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_SEARCH is handled. With empty text an alert is shown and nothing
                // is sent. The loader appears only when getStoreStockTransfers returns true, and
                // dataRetreived hides it.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    if(!etBranchName.getText().toString().equalsIgnoreCase(""))
                    {
                        if (NetworkUtility.isNetworkConnectionAvailable(getActivity()))
                        {
                            if(commonBL.getStoreStockTransfers(mInvoiceCategoryId, searchType, etBranchName.getText().toString(),
                                    ((StockTransferHistoryActivity)getActivity()).tvFromDate.getText().toString(),
                                    ((StockTransferHistoryActivity)getActivity()).tvToDate.getText().toString(),
                                    preferences.getIntFromPreference(Preferences.DEALER_ID,0),
                                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                    preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                            {
                                ((BaseActivity)getActivity()).showloader(getString(R.string.LOADER_MSG_STOCK_TRANSFER_DETAILS));
                            }

                        }
                    }else{
                        ((BaseActivity)getActivity()).showCustomDialog(getActivity(),getString(R.string.ALERT),
                                getString(R.string.MSG_ENETR_DEALER_NAME), "", getString(R.string.OK), "");
                    }
                    // Returning true consumes the search action. Other actions return false and
                    // keep their default handling.
                    handled = true;
                }
                return handled;
            }
        });
        etBranchLoaction.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // Same flow as the name field, but it sends the location text and shows its
                    // own empty-field message. searchType is whatever the popup last set.
                    if(!etBranchLoaction.getText().toString().equalsIgnoreCase(""))
                    {
                        if (NetworkUtility.isNetworkConnectionAvailable(getActivity()))
                        {
                            if(commonBL.getStoreStockTransfers(mInvoiceCategoryId, searchType, etBranchLoaction.getText().toString(),
                                    ((StockTransferHistoryActivity)getActivity()).tvFromDate.getText().toString(),
                                    ((StockTransferHistoryActivity)getActivity()).tvToDate.getText().toString(),
                                    preferences.getIntFromPreference(Preferences.DEALER_ID,0),
                                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                    preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                            {
                                ((BaseActivity)getActivity()).showloader(getString(R.string.LOADER_MSG_STOCK_TRANSFER_DETAILS));
                            }

                        }
                    }else{
                        ((BaseActivity)getActivity()).showCustomDialog(getActivity(),getString(R.string.ALERT),
                                getString(R.string.MSG_ENETR_DEALER_LOCATION_SEARCH), "", getString(R.string.OK), "");
                    }
                    handled = true;
                }
                return handled;
            }
        });

        // True only when this fragment instance already holds results from an earlier view. On
        // first creation arrSpareSales is null, so the list waits for dataRetreived.
        if(arrSpareSales!=null&&arrSpareSales.size()>0) {

            lvSpareSales.setVisibility(View.VISIBLE);
            lvSpareSales.setAdapter(new StoreStockTransferAdapter(getActivity(), arrSpareSales,"STB",((StockTransferHistoryActivity)getActivity())));

        }

        llSearchBy.setOnClickListener(this);
        return view;
    }

    @Override
    public void dataRetreived(final Response response) {
        // Only WS_GET_STORE_STOCKTRANSFERS replies are acted on. Any other method falls out of the
        // switch with no effect.
        switch (response.method) {
            case WS_GET_STORE_STOCKTRANSFERS:
                // Both search fields are cleared on every reply, success or error.
                etBranchName.setText("");
                etBranchLoaction.setText("");
                if (!response.isError) {
                    arrSpareSales=new ArrayList<>();
                    arrSpareSales =(ArrayList<StoreStockTransferDo>) response.data;
                    // A non-empty result hides the no-data text and binds a new adapter with "STB"
                    // and the host activity. A null or empty result only hides the list and leaves
                    // tvNodata as it was.
                    if(arrSpareSales!=null&&arrSpareSales.size()>0) {
                        tvNodata.setVisibility(View.GONE);
                        lvSpareSales.setVisibility(View.VISIBLE);
                        lvSpareSales.setAdapter(new StoreStockTransferAdapter(getActivity(), arrSpareSales,"STB",((StockTransferHistoryActivity)getActivity())));

                    }else{
                        lvSpareSales.setVisibility(View.GONE);
                    }
                    ((BaseActivity)getActivity()).hideloader();
                } else {
                    ((BaseActivity)getActivity()).hideloader();
                    // An error reply hides the loader and the list and shows the no-data text.
                    lvSpareSales.setVisibility(View.GONE);
                    tvNodata.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Replaces arrSearchList with a fresh fixed pair on each call: ID 1 "Name" at position 0 and
     * ID 2 "Location" at position 1.
     */
    public void loadData(){

        arrSearchList=new ArrayList<ItemDO>();

        ItemDO itemDO=new ItemDO();
        itemDO.ItemID=1;
        itemDO.ItemName="Name";
        arrSearchList.add(itemDO);

        itemDO=new ItemDO();
        itemDO.ItemID=2;
        itemDO.ItemName="Location";
        arrSearchList.add(itemDO);

    }

    @Override
    public void onClick(View v) {

        // Dispatches on the clicked view's id. Both the layout and the text view of each date
        // share one case.
        switch (v.getId()){
            case R.id.llSearchBy:
                // The popup is rebuilt on each tap so that its width follows llSearchBy's current
                // width. It is stored in the field because the item listener dismisses it through
                // that field.
                if (arrSearchList != null && arrSearchList.size() > 0) {
                    popupWindowBrands = popupWindowBrands();
                    popupWindowBrands.showAsDropDown(v, 0, 0);
                }
                // From-date case. The current fromCalendar fields are copied into the activity's
                // fromYear, fromMonth and fromDay. These values seed the picker and are restored
                // if the new range is rejected.
                break; case R.id.llFromDate:
            case R.id.tvFromDate:
                try{

                    ((StockTransferHistoryActivity)getActivity()).fromYear=((StockTransferHistoryActivity)getActivity()).fromCalendar.get(Calendar.YEAR);
                    ((StockTransferHistoryActivity)getActivity()).fromMonth=((StockTransferHistoryActivity)getActivity()).fromCalendar.get(Calendar.MONTH);
                    ((StockTransferHistoryActivity)getActivity()).fromDay=((StockTransferHistoryActivity)getActivity()).fromCalendar.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog fromDatePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {

                            ((StockTransferHistoryActivity)getActivity()).fromCalendar.set(Calendar.YEAR, selectedYear);
                            ((StockTransferHistoryActivity)getActivity()).fromCalendar.set(Calendar.MONTH, selectedMonth);
                            ((StockTransferHistoryActivity)getActivity()).fromCalendar.set(Calendar.DAY_OF_MONTH, selectedDay);

                            // The pattern gives day and month as two digits. For example, day 5
                            // with Calendar month index 2 prints as "05-03-" followed by the
                            // four-digit year.
                            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            // fromCalendar is updated before this check, so getBelowExpDate
                            // compares the newly picked from date with the current to date.
                            if (getBelowExpDate()) {

                                ((StockTransferHistoryActivity)getActivity()).tvFromDate.setText(format.format(((StockTransferHistoryActivity)getActivity()).fromCalendar.getTime()));

                                // When offline, the text still changes but a no-internet dialog
                                // replaces the request.
                                if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {

                                    // A date change drops the search filter and sends an empty
                                    // search type and text.
                                    if(commonBL.getStoreStockTransfers(mInvoiceCategoryId, "", "",
                                            ((StockTransferHistoryActivity)getActivity()).tvFromDate.getText().toString(),
                                            ((StockTransferHistoryActivity)getActivity()).tvToDate.getText().toString(),
                                            preferences.getIntFromPreference(Preferences.DEALER_ID,0),
                                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                            preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                                    {
                                        ((BaseActivity)getActivity()).showloader(getString(R.string.LOADER_MSG_STOCK_TRANSFER_DETAILS));
                                    }

                                } else {
                                    ((BaseActivity)getActivity()).showNoInternetDialog();
                                }
                            } else {
                                ((StockTransferHistoryActivity)getActivity()).fromCalendar.set(((StockTransferHistoryActivity)getActivity()).fromYear, ((StockTransferHistoryActivity)getActivity()).fromMonth, ((StockTransferHistoryActivity)getActivity()).fromDay);
                                ((BaseActivity)getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                            }
                        }
                    }, ((StockTransferHistoryActivity)getActivity()).fromYear, ((StockTransferHistoryActivity)getActivity()).fromMonth, ((StockTransferHistoryActivity)getActivity()).fromDay);
                    final Date currentDate = Calendar.getInstance().getTime();
                    // The maximum is now plus 1000*60*60 = 3,600,000 ms, one hour past the current
                    // moment, so later days cannot be picked.
                    fromDatePicker.getDatePicker().setMaxDate(currentDate.getTime() + (1000 * 60 * 60));
                    fromDatePicker.setTitle("");
                    fromDatePicker.show();
                    // Although set after show, this listener still fires on every dismiss, whether
                    // a date was set or the dialog was cancelled. It reapplies the language stored
                    // under LANG_SEL_ID, read as a string and converted with StringUtils.getInt.
                    fromDatePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ((BaseActivity)getActivity()).changeLocale(((BaseActivity)getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));

                        }
                    });
                }catch (Exception e){
                    // Any exception while building the dialog, such as a failed cast of the host
                    // activity, is only printed, and no picker appears.
                    e.printStackTrace();
                }
                // To-date case. It mirrors the from-date flow using toCalender and toYear, toMonth
                // and toDay.
                break; case R.id.llToDate:
            case R.id.tvToDate:
                try{
                    ((StockTransferHistoryActivity)getActivity()).toYear=((StockTransferHistoryActivity)getActivity()).toCalender.get(Calendar.YEAR);
                    ((StockTransferHistoryActivity)getActivity()).toMonth=((StockTransferHistoryActivity)getActivity()).toCalender.get(Calendar.MONTH);
                    ((StockTransferHistoryActivity)getActivity()).toDay=((StockTransferHistoryActivity)getActivity()).toCalender.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog toDatePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {

                            ((StockTransferHistoryActivity)getActivity()).toCalender.set(Calendar.YEAR, selectedYear);
                            ((StockTransferHistoryActivity)getActivity()).toCalender.set(Calendar.MONTH, selectedMonth);
                            ((StockTransferHistoryActivity)getActivity()).toCalender.set(Calendar.DAY_OF_MONTH, selectedDay);
                            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            // Rejected when the new to date falls on an earlier day than
                            // fromCalendar. Instead of restoring the old value, the else branch
                            // resets tvToDate with CalendarUtils.getCurrentDate() and sets
                            // toCalender to today.
                            if (getBelowExpDate()) {

                                ((StockTransferHistoryActivity)getActivity()).tvToDate.setText(format.format(((StockTransferHistoryActivity)getActivity()).toCalender.getTime()));

                                if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {

                                    if(commonBL.getStoreStockTransfers(mInvoiceCategoryId, "", "",
                                            ((StockTransferHistoryActivity)getActivity()).tvFromDate.getText().toString(),
                                            ((StockTransferHistoryActivity)getActivity()).tvToDate.getText().toString(),
                                            preferences.getIntFromPreference(Preferences.DEALER_ID,0),
                                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                            preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                                    {
                                        ((BaseActivity)getActivity()).showloader(getString(R.string.LOADER_MSG_STOCK_TRANSFER_DETAILS));
                                    }

                                } else {
                                    ((BaseActivity)getActivity()).showNoInternetDialog();
                                }
                            } else {
                                ((StockTransferHistoryActivity)getActivity()).tvToDate.setText(CalendarUtils.getCurrentDate());
                                // Only year, month and day are taken from today, so toCalender
                                // keeps its existing time of day.
                                Calendar today = Calendar.getInstance();
                                ((StockTransferHistoryActivity)getActivity()).toCalender.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
                                ((BaseActivity)getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                            }
                        }
                    }, ((StockTransferHistoryActivity)getActivity()).toYear, ((StockTransferHistoryActivity)getActivity()).toMonth, ((StockTransferHistoryActivity)getActivity()).toDay);
                    final Date currentDate = Calendar.getInstance().getTime();
                    // Same one-hour cap past now as the from picker.
                    toDatePicker.getDatePicker().setMaxDate(currentDate.getTime() + (1000 * 60 * 60));
                    toDatePicker.setTitle("");
                    toDatePicker.show();
                    toDatePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ((BaseActivity)getActivity()).changeLocale(((BaseActivity)getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                }catch (Exception e){
                    // As with the from picker, failures are only printed.
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new drop-down each call. It holds a divider-less ListView over arrSearchList
     * through CustomSpinnerAdapter with mode "loya", and its width equals llSearchBy's measured
     * width, which is 0 before the first layout.
     */
    public PopupWindow popupWindowBrands() {

        PopupWindow popupWindow = new PopupWindow(getActivity());

        ListView listView = new ListView(getActivity());
        listView.setDividerHeight(0);

        CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(getActivity(),arrSearchList, "loya");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new BrandsOnItemClickListener());

        // A focusable popup takes input focus, so its list receives touches and keys while it is
        // open. The transparent background leaves only the list rows visible.
        popupWindow.setFocusable(true);
        popupWindow.setWidth(llSearchBy.getWidth());
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        popupWindow.setContentView(listView);
        return popupWindow;
    }

    /**
     * Applies a choice from the search-by popup. It sets the mode, shows the matching input row
     * and clears the visible results.
     */
    public class BrandsOnItemClickListener implements AdapterView.OnItemClickListener {

        String TAG = "DogsDropdownOnItemClickListener.java";

        public BrandsOnItemClickListener() {
            super();
        }

        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {

            StockTransferHistoryActivity context = (StockTransferHistoryActivity) view.getContext();
            Animation in = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in);
            // A 10 ms fade on the tapped row, then the popup stored in popupWindowBrands is
            // closed.
            in.setDuration(10);
            view.startAnimation(in);
            popupWindowBrands.dismiss();

            // The label shows the picked ItemName: "Name" or "Location".
            tvSearchText.setText(arrSearchList.get(position).ItemName);

            // ID 1 selects name mode and ID 2 selects location mode. Both branches hide the list
            // and show the no-data text, so old results stay hidden under the new label until a
            // search reply arrives.
            if(arrSearchList.get(position).ItemID==1)
            {
                searchType = "BN";
                llBranchName.setVisibility(View.VISIBLE);
                llBranchLocation.setVisibility(View.GONE);
                lvSpareSales.setVisibility(View.GONE);
                tvNodata.setVisibility(View.VISIBLE);
            }
            else if(arrSearchList.get(position).ItemID==2)
            {
                searchType = "BL";
                llBranchName.setVisibility(View.GONE);
                llBranchLocation.setVisibility(View.VISIBLE);
                lvSpareSales.setVisibility(View.GONE);
                tvNodata.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Returns true when the to date is on the same calendar day as the from date or later. Year,
     * month and day-of-month are compared in local time, so times within one day are ignored.
     * Example: from 18:00 and to 09:00 on the same day gives true through the first branch. A to
     * date on the previous day is before the from date and gives false. Any later to date gives
     * true.
     */
    public boolean getBelowExpDate() {
        Date fromDate = ((StockTransferHistoryActivity)getActivity()).fromCalendar.getTime();
        Date toDate = ((StockTransferHistoryActivity)getActivity()).toCalender.getTime();
        // Same calendar day counts as valid regardless of time of day
        if (fromDate.getDate() == toDate.getDate() && fromDate.getMonth() == toDate.getMonth() && fromDate.getYear() == toDate.getYear())
            return true;
        else if (toDate.before(fromDate))
            return false;
        else
            return true;
    }
}
