/*
 * Shows store stock transfers for a date range, optionally filtered by dealer name, location or
 * code. On creation it loads invoice categories on a background thread, picks the ID of the
 * category coded "STD", then on the UI thread asks CommonBL for transfers; the result arrives
 * later through dataRetreived, which fills the list. The host must be a
 * StockTransferHistoryActivity: every request reads its from and to date TextViews, and the date
 * pickers read and write its calendars and saved year, month and day fields. A popup of search
 * options sets searchType and shows one search box, and pressing search there sends that type and
 * the typed text with the same dates.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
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
 * CommonBL is built with this fragment as its DataListener, so every stock transfer request made
 * here answers in dataRetreived, not in the calling method.
 */
public class Stock_DealerHistory_Fragment extends Fragment implements DataListener, View.OnClickListener {

    private LinearLayout llSearchBy, llDealershipName, llDealershipLocation, llDealershipCode;
    private EditText etDealershipCode, etDealershipLoaction, etDealerName;
    private TextView tvSearchText, tvNodata;
    private ListView lvSpareSales;

    private Preferences preferences;
    private CommonBL commonBL;

    /**
     * Holds the popup most recently built in onClick so that BrandsOnItemClickListener can dismiss
     * it after a pick; a new popup replaces it on each click.
     */
    private PopupWindow popupWindowBrands;
    /**
     * Search options built by loadData; each ItemID is matched by BrandsOnItemClickListener and
     * each ItemName is shown in tvSearchText.
     */
    private ArrayList<ItemDO> arrSearchList = new ArrayList<>();
    /**
     * Last list returned by the service. It is written only in dataRetreived, so it is null on
     * first creation and non-null when the view is rebuilt on a fragment instance that already got
     * a result.
     */
    private ArrayList<StoreStockTransferDo> arrSpareSales;
    private ArrayList<StoreStockTransferDo> arrSpareSalesPending;
    /**
     * Written on the background thread in onCreateView and read only inside the runOnUiThread
     * block that thread posts afterwards.
     */
    private ArrayList<InvoiceCategoryDo> arrInvoiceCategory;

    /**
     * Empty until an option is picked, then "DN", "DL" or "DC"; it is passed as the search type on
     * every search-box request.
     */
    private String searchType = "";
    private String flag = "";
    /**
     * Stays 0 until the background lookup finds an "STD" category, so a search made before that,
     * or when no such category exists, sends 0 as the category.
     */
    private int mInvoiceCategoryId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stock_dealer, container, false);

        llSearchBy = view.findViewById(R.id.llSearchBy);
        llDealershipName = view.findViewById(R.id.llDealershipName);
        llDealershipLocation = view.findViewById(R.id.llDealershipLocation);
        llDealershipCode = view.findViewById(R.id.llDealershipCode);
        etDealershipCode = view.findViewById(R.id.etDealershipCode);
        etDealershipLoaction = view.findViewById(R.id.etDealershipLoaction);
        etDealerName = view.findViewById(R.id.etDealerName);
        tvSearchText = view.findViewById(R.id.tvSearchText);
        tvNodata = view.findViewById(R.id.tvNodata);
        lvSpareSales = view.findViewById(R.id.lvSpareSales);

        // Needs a live activity; both helpers take it as their context.
        commonBL = new CommonBL(getActivity(), this);
        preferences = new Preferences(getActivity());
        // Builds the options before any click on llSearchBy can open the popup that lists them.
        loadData();

        // The category lookup runs off the main thread; only its result is handed to the UI
        // thread, where the first request is sent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                arrInvoiceCategory = new SalesManagerDA().getAllInvoiceCategories();

                FragmentActivity activity = getActivity();
                // The fragment may have been detached while the lookup ran; with no activity there
                // is nothing to post to, so the request is skipped.
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the posted runnable runs later and the fragment
                        // may have been detached in between.
                        if (getActivity() == null) return;
                        if (arrInvoiceCategory != null && arrInvoiceCategory.size() > 0) {
                            for (int i = 0; i < arrInvoiceCategory.size(); i++) {
                                // The loop has no break, so if several categories carry the code
                                // "STD", the ID of the last one wins.
                                if (arrInvoiceCategory.get(i).categoryCode.equalsIgnoreCase("STD")) {
                                    mInvoiceCategoryId = arrInvoiceCategory.get(i).categoryID;
                                }
                            }
                        }

                        // This first request passes empty search type and text, giving an
                        // unfiltered list for whatever dates the activity's date views show at
                        // that moment.
                        if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {


                            // The loader is shown only when getStoreStockTransfers returns true;
                            // dataRetreived hides it on both its success and error paths.
                            if (commonBL.getStoreStockTransfers(mInvoiceCategoryId, "", "", ((StockTransferHistoryActivity) getActivity()).tvFromDate.getText().toString(), ((StockTransferHistoryActivity) getActivity()).tvToDate.getText().toString(),

                                    preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                    preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                                ((BaseActivity) getActivity()).showloader(getString(R.string.LOADER_MSG_STOCK_TRANSFER_DETAILS));
                            }


                        } else {
                            ((BaseActivity) getActivity()).showNoInternetDialog();
                        }
                    }
                });
            }
        }).start();

        // Reacts only to the keyboard's search action and returns true then, consuming it; any
        // other action returns false so the default handling goes on.
        etDealerName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // Only a completely empty box shows the alert; text made only of spaces is
                    // still sent as the search value.
                    if (!etDealerName.getText().toString().equalsIgnoreCase("")) {

                        if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {


                            if (commonBL.getStoreStockTransfers(mInvoiceCategoryId, searchType, etDealerName.getText().toString(),

                                    ((StockTransferHistoryActivity) getActivity()).tvFromDate.getText().toString(), ((StockTransferHistoryActivity) getActivity()).tvToDate.getText().toString(),

                                    preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                    preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                                ((BaseActivity) getActivity()).showloader(getString(R.string.LOADER_MSG_STOCK_TRANSFER_DETAILS));
                            }

                        } else {
                            ((BaseActivity) getActivity()).showNoInternetDialog();
                        }
                    } else {
                        ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ENETR_DEALER_NAME), "", getString(R.string.OK), "");

                    }
                    return true;
                }
                return false;
            }
        });

        // Same flow as the dealer-name box, with the location text as the search value and its own
        // empty-input message.
        etDealershipLoaction.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    if (!etDealershipLoaction.getText().toString().equalsIgnoreCase("")) {

                        if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {


                            if (commonBL.getStoreStockTransfers(mInvoiceCategoryId, searchType, etDealershipLoaction.getText().toString(),

                                    ((StockTransferHistoryActivity) getActivity()).tvFromDate.getText().toString(), ((StockTransferHistoryActivity) getActivity()).tvToDate.getText().toString(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                    preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                                ((BaseActivity) getActivity()).showloader(getString(R.string.LOADER_MSG_STOCK_TRANSFER_DETAILS));
                            }

                        } else {
                            ((BaseActivity) getActivity()).showNoInternetDialog();
                        }

                    } else {
                        ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ENETR_DEALER_LOCATION_SEARCH), "", getString(R.string.OK), "");

                    }
                    return true;
                }
                return false;
            }
        });

        // Same flow again, sending the dealer code text; searchType decides how the server reads
        // the value.
        etDealershipCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    if (!etDealershipCode.getText().toString().equalsIgnoreCase("")) {

                        if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {

                            if (commonBL.getStoreStockTransfers(mInvoiceCategoryId, searchType, etDealershipCode.getText().toString(), ((StockTransferHistoryActivity) getActivity()).tvFromDate.getText().toString(), ((StockTransferHistoryActivity) getActivity()).tvToDate.getText().toString(),

                                    preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                    preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                                ((BaseActivity) getActivity()).showloader(getString(R.string.LOADER_MSG_STOCK_TRANSFER_DETAILS));
                            }

                        } else {
                            ((BaseActivity) getActivity()).showNoInternetDialog();
                        }
                    } else {
                        ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ENTER_DEALER_CODE_SEARCH), "", getString(R.string.OK), "");

                    }
                    return true;
                }
                return false;
            }
        });

        // Restores the list when the view is rebuilt while the fragment keeps an earlier result;
        // with no result yet, the list keeps the visibility set in the layout.
        if (arrSpareSales != null && arrSpareSales.size() > 0) {
            lvSpareSales.setVisibility(View.VISIBLE);
            // The adapter gets the literal "STD" and the host activity, the same arguments used
            // when a fresh result arrives.
            lvSpareSales.setAdapter(new StoreStockTransferAdapter(getActivity(), arrSpareSales, "STD", (StockTransferHistoryActivity) getActivity()));
        }

        llSearchBy.setOnClickListener(this);

        return view;
    }

    @Override
    public void dataRetreived(Response response) {

        // Only the stock transfer response is handled; a response for any other method falls
        // through and changes nothing.
        switch (response.method) {
            case WS_GET_STORE_STOCKTRANSFERS:

                // All three search boxes are cleared on every response, success or error, so each
                // search starts from empty input.
                etDealerName.setText("");
                etDealershipLoaction.setText("");
                etDealershipCode.setText("");

                if (!response.isError) {
                    arrSpareSales = new ArrayList<>();
                    // The freshly made list is replaced at once; on success response.data is cast
                    // to the transfer list, and a different type would throw here.
                    arrSpareSales = (ArrayList<StoreStockTransferDo>) response.data;

                    // A null or empty result hides the list; tvNodata is not touched on that path
                    // and keeps its current visibility.
                    if (arrSpareSales != null && arrSpareSales.size() > 0) {
                        tvNodata.setVisibility(View.GONE);
                        lvSpareSales.setVisibility(View.VISIBLE);
                        lvSpareSales.setAdapter(new StoreStockTransferAdapter(getActivity(), arrSpareSales, "STD", (StockTransferHistoryActivity) getActivity()));
                    } else {
                        lvSpareSales.setVisibility(View.GONE);
                    }
                    ((BaseActivity) getActivity()).hideloader();
                } else {
                    ((BaseActivity) getActivity()).hideloader();
                    // On error response.data is taken as a message string and shown in the alert,
                    // and the no-data text is made visible.
                    lvSpareSales.setVisibility(View.GONE);
                    tvNodata.setVisibility(View.VISIBLE);
                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), (String) response.data, getString(R.string.OK), "", "");
                }
                break;
        }
    }

    /**
     * Replaces the list rather than adding to it, so calling this again still yields exactly three
     * options, with IDs 1, 2 and 3.
     */
    public void loadData() {
        arrSearchList = new ArrayList<>();

        ItemDO ido = new ItemDO();
        ido.ItemID = (1);
        ido.ItemName = ("Name");
        arrSearchList.add(ido);

        ItemDO ido1 = new ItemDO();
        ido1.ItemID = (2);
        ido1.ItemName = ("Location");
        arrSearchList.add(ido1);

        ItemDO ido2 = new ItemDO();
        ido2.ItemID = (3);
        ido2.ItemName = ("Dealer Code");
        arrSearchList.add(ido2);

    }

    /**
     * Builds a new popup on each call. Its width is taken from llSearchBy, which is 0 before
     * layout; it is called from a click, when layout is done, so the dropdown matches the row it
     * hangs from.
     */
    public PopupWindow popupWindowBrands() {

        PopupWindow popupWindow = new PopupWindow(getActivity());
        ListView listViewItems = new ListView(getActivity());

        listViewItems.setDividerHeight(0);
        listViewItems.setAdapter(new CustomSpinnerAdapter(getActivity(), arrSearchList, "loya"));
        // Row taps go to BrandsOnItemClickListener, which dismisses the popup through the
        // popupWindowBrands field, so that field must hold this popup before a row is tapped.
        listViewItems.setOnItemClickListener(new BrandsOnItemClickListener());

        popupWindow.setFocusable(true);
        popupWindow.setWidth(llSearchBy.getWidth());
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popupWindow.setContentView(listViewItems);

        return popupWindow;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llSearchBy:
                if (arrSearchList != null && arrSearchList.size() > 0) {
                    // The new popup is stored before it is shown so the item listener dismisses
                    // this one.
                    popupWindowBrands = popupWindowBrands();
                    popupWindowBrands.showAsDropDown(v, 0, 0);
                }
                break;
            case R.id.llFromDate:
            case R.id.tvFromDate:

                // The locale is switched to English before the picker is built and restored on
                // dismiss. The current from date is saved into the activity's fromYear, fromMonth
                // and fromDay fields; they seed the picker and let a rejected pick put
                // fromCalendar back.
                try {
                    ((BaseActivity) getActivity()).changeLocale("en");

                    ((StockTransferHistoryActivity) getActivity()).fromYear = ((StockTransferHistoryActivity) getActivity()).fromCalendar.get(Calendar.YEAR);
                    ((StockTransferHistoryActivity) getActivity()).fromMonth = ((StockTransferHistoryActivity) getActivity()).fromCalendar.get(Calendar.MONTH);
                    ((StockTransferHistoryActivity) getActivity()).fromDay = ((StockTransferHistoryActivity) getActivity()).fromCalendar.get(Calendar.DAY_OF_MONTH);
                    // fromCalendar is updated before the range is checked, because getBelowExpDate
                    // compares the two calendars, not the dialog values.
                    DatePickerDialog orderDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int day) {
                            ((StockTransferHistoryActivity) getActivity()).fromCalendar.set(Calendar.YEAR, year);
                            ((StockTransferHistoryActivity) getActivity()).fromCalendar.set(Calendar.MONTH, month);
                            ((StockTransferHistoryActivity) getActivity()).fromCalendar.set(Calendar.DAY_OF_MONTH, day);
                            // The month passed in is zero-based and Calendar takes it as is; for
                            // example day 5 with month index 2 formats as "05-03-" followed by the
                            // four-digit year, and Locale.US keeps the digits Western whatever the
                            // app language.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);


                            // fromCalendar already holds the picked date here; when the check
                            // fails it is put back to the date tvFromDate still shows.
                            if (getBelowExpDate()) {
                                ((StockTransferHistoryActivity) getActivity()).tvFromDate.setText(sdf.format(((StockTransferHistoryActivity) getActivity()).fromCalendar.getTime()));

                                // A valid new from date triggers a fresh request with empty search
                                // type and text, so any filter in use is dropped and the full list
                                // for the new range is loaded.
                                if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                                    if (commonBL.getStoreStockTransfers(mInvoiceCategoryId, "", "",

                                            ((StockTransferHistoryActivity) getActivity()).tvFromDate.getText().toString(), ((StockTransferHistoryActivity) getActivity()).tvToDate.getText().toString(),

                                            preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                            preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                                        ((BaseActivity) getActivity()).showloader(getString(R.string.LOADER_MSG_STOCK_TRANSFER_DETAILS));
                                    }
                                } else {
                                    ((BaseActivity) getActivity()).showNoInternetDialog();
                                }
                            } else {
                                ((StockTransferHistoryActivity) getActivity()).fromCalendar.set(((StockTransferHistoryActivity) getActivity()).fromYear, ((StockTransferHistoryActivity) getActivity()).fromMonth, ((StockTransferHistoryActivity) getActivity()).fromDay);
                                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                            }
                        }

                    }, ((StockTransferHistoryActivity) getActivity()).fromYear, ((StockTransferHistoryActivity) getActivity()).fromMonth, ((StockTransferHistoryActivity) getActivity()).fromDay);

                    // The limit is now plus 3600000 ms, one hour. Today stays selectable and later
                    // days are blocked, except that in the last hour of a day the limit falls on
                    // the next day, which can then be picked too.
                    Calendar c = Calendar.getInstance();
                    Date date = c.getTime();
                    //to disable future date:
                    orderDatePickerDialog.getDatePicker().setMaxDate(date.getTime() + 3600000);
                    orderDatePickerDialog.setTitle("");
                    orderDatePickerDialog.show();
                    // Dismissal covers both a picked date and a cancel, so the language chosen
                    // under LANG_SEL_ID is restored either way.
                    orderDatePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    // A failure here, such as the host not being a StockTransferHistoryActivity,
                    // is printed and ignored, and no picker appears.
                    e.printStackTrace();
                }

                break;
            // The to-date picker saves toYear, toMonth and toDay from toCalender to seed the
            // dialog. No English switch happens before it, but the dismiss listener still restores
            // the saved language.
            case R.id.llToDate:
            case R.id.tvToDate:

                try {
                    ((StockTransferHistoryActivity) getActivity()).toYear = ((StockTransferHistoryActivity) getActivity()).toCalender.get(Calendar.YEAR);
                    ((StockTransferHistoryActivity) getActivity()).toMonth = ((StockTransferHistoryActivity) getActivity()).toCalender.get(Calendar.MONTH);
                    ((StockTransferHistoryActivity) getActivity()).toDay = ((StockTransferHistoryActivity) getActivity()).toCalender.get(Calendar.DAY_OF_MONTH);
                    // toCalender is updated before the range check, in the same order as the
                    // from-date picker.
                    DatePickerDialog orderDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int day) {
                            ((StockTransferHistoryActivity) getActivity()).toCalender.set(Calendar.YEAR, year);
                            ((StockTransferHistoryActivity) getActivity()).toCalender.set(Calendar.MONTH, month);
                            ((StockTransferHistoryActivity) getActivity()).toCalender.set(Calendar.DAY_OF_MONTH, day);
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);


                            // When the check fails, the to-date text and toCalender are set to
                            // today's date.
                            if (getBelowExpDate()) {
                                ((StockTransferHistoryActivity) getActivity()).tvToDate.setText(sdf.format(((StockTransferHistoryActivity) getActivity()).toCalender.getTime()));

                                // As with the from date, a valid pick reloads the unfiltered list
                                // for both date views' current text.
                                if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                                    if (commonBL.getStoreStockTransfers(mInvoiceCategoryId, "", "",

                                            ((StockTransferHistoryActivity) getActivity()).tvFromDate.getText().toString(), ((StockTransferHistoryActivity) getActivity()).tvToDate.getText().toString(),

                                            preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                            preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                                        ((BaseActivity) getActivity()).showloader(getString(R.string.LOADER_MSG_STOCK_TRANSFER_DETAILS));
                                    }
                                } else {
                                    ((BaseActivity) getActivity()).showNoInternetDialog();
                                }
                            } else {
                                ((StockTransferHistoryActivity) getActivity()).tvToDate.setText(CalendarUtils.getCurrentDate());
                                ((StockTransferHistoryActivity) getActivity()).toCalender = Calendar.getInstance();
                                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                            }
                        }

                    }, ((StockTransferHistoryActivity) getActivity()).toYear, ((StockTransferHistoryActivity) getActivity()).toMonth, ((StockTransferHistoryActivity) getActivity()).toDay);

                    // Same one-hour limit as the from-date picker.
                    Calendar c = Calendar.getInstance();
                    Date date = c.getTime();
                    //to disable future date:
                    orderDatePickerDialog.getDatePicker().setMaxDate(date.getTime() + 3600000);
                    orderDatePickerDialog.setTitle("");
                    orderDatePickerDialog.show();
                    orderDatePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    // Failures are printed and ignored, as in the from-date branch.
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }
    }


    /**
     * An inner, non-static class, so it reads and writes the fragment's popup, option list,
     * searchType and views directly.
     */
    public class BrandsOnItemClickListener implements AdapterView.OnItemClickListener {
        String TAG = "DogsDropdownOnItemClickListener.java";

        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

            StockTransferHistoryActivity context = (StockTransferHistoryActivity) itemView.getContext();
            Animation animation = AnimationUtils
                    .loadAnimation(itemView.getContext(), android.R.anim.fade_in);
            // A 10 ms fade-in gives the tapped row a brief flash before the popup closes.
            animation.setDuration(10);
            itemView.startAnimation(animation);

            // Depends on onClick having stored this popup in popupWindowBrands before it was
            // shown.
            popupWindowBrands.dismiss();

            tvSearchText.setText(arrSearchList.get(position).ItemName);

            // Options are matched by ItemID, not by position. Each choice sets the code sent as
            // searchType, shows only its own search box, and hides the list while showing the
            // no-data text until a search result arrives.
            if (arrSearchList.get(position).ItemID == 1) {
                searchType = "DN";
                llDealershipName.setVisibility(View.VISIBLE);
                llDealershipLocation.setVisibility(View.GONE);
                llDealershipCode.setVisibility(View.GONE);
                lvSpareSales.setVisibility(View.GONE);
                tvNodata.setVisibility(View.VISIBLE);
            } else if (arrSearchList.get(position).ItemID == 2) {
                searchType = "DL";
                llDealershipName.setVisibility(View.GONE);
                llDealershipLocation.setVisibility(View.VISIBLE);
                llDealershipCode.setVisibility(View.GONE);
                lvSpareSales.setVisibility(View.GONE);
                tvNodata.setVisibility(View.VISIBLE);
            } else if (arrSearchList.get(position).ItemID == 3) {
                searchType = "DC";
                llDealershipName.setVisibility(View.GONE);
                llDealershipLocation.setVisibility(View.GONE);
                llDealershipCode.setVisibility(View.VISIBLE);
                lvSpareSales.setVisibility(View.GONE);
                tvNodata.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns false only when the to date is strictly before the from date on a different day. Two
     * dates on the same calendar day pass even if the to time is earlier; for example from at
     * 15:00 and to at 09:00 on one day return true from the first check, though to.before(from)
     * would reject them.
     */
    public boolean getBelowExpDate() {
        Date fromDate = ((StockTransferHistoryActivity) getActivity()).fromCalendar.getTime();
        Date toDate = ((StockTransferHistoryActivity) getActivity()).toCalender.getTime();

        // The Date getters work in the default time zone; getYear is the year minus 1900, which is
        // enough for an equality test.
        if (fromDate.getDate() == toDate.getDate() && fromDate.getMonth() == toDate.getMonth()
                && fromDate.getYear() == toDate.getYear()) {
            return true;
        }

        // Past the same-day test, before compares exact milliseconds, so any to date on an earlier
        // day fails.
        if (toDate.before(fromDate))
            return false;

        return true;
    }

}
