/*
 * Lists pending proforma spare sales and lets the user search them by customer name, contact
 * number, invoice number or invoice date. On creation it builds the four search options and shows
 * the pending list that the host SavedPerformasActivity already holds. Picking an option in the
 * dropdown popup sets searchType and shows the matching input row. A keyboard search action or a
 * picked date calls commonBL.getSpareSales with searchType, the entered value, the host's date
 * range and flag, and the stored dealer, company and user ids. The reply arrives in dataRetreived,
 * which keeps only records whose IsPerforma is "Y" and rebinds the list.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.SavedPerformasActivity;
import com.velmera.swaraj.cdms.adapters.CustomSpinnerAdapter;
import com.velmera.swaraj.cdms.adapters.StoreSpareSalesAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.SparesDo;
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
 * Serves as the DataListener that CommonBL reports to and as the click listener for the search
 * selector row and the invoice date row; it casts its host to SavedPerformasActivity and to
 * BaseActivity throughout.
 */
public class SavedPerformas_PendingFragment extends Fragment implements DataListener, View.OnClickListener {

    private LinearLayout llSearchBy, llCustomerName, llContactNumber, llInvoiceNumber,llInvoiceDate;
    private CommonBL commonBL;
    private Preferences preferences;
    private TextView tvSearchText,tvInvoiceDate,tvNodata;
    /**
     * The search options offered in the dropdown, filled by loadData; onClick opens the popup only
     * while this list is non-empty.
     */
    private ArrayList<ItemDO> arrSearchList = new ArrayList<>();
    private PopupWindow popupWindowBrands;
    /**
     * Search code sent with every request: empty until an option is picked, then "CN", "CC", "IN"
     * or "ID", so a search made before choosing an option sends the empty code.
     */
    private String searchType ="";
    /**
     * Holds the last picked invoice date so the picker reopens on it; it starts at the current
     * date.
     */
    private Calendar fromCalendar;
    private int fromYear, fromMonth, fromDay;
    private EditText etCustomerName,etPhoneNum,etInvoiceNumber;
    /**
     * At first the host activity's pending list, later replaced by the full unfiltered response
     * data of each successful search.
     */
    private ArrayList<SparesDo> arrSpareSales;

    private ListView lvSpareSales;

    /**
     * The subset of the last response with IsPerforma "Y", which is what the list shows after a
     * search.
     */
    private ArrayList<SparesDo> arrSpareSalesPending = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_savedperforma, container, false);
        // Passing this as the listener routes every CommonBL reply into dataRetreived below.
        commonBL=new CommonBL(getActivity(),this);
        preferences=new Preferences(getActivity());
        llSearchBy = (LinearLayout) view.findViewById(R.id.llSearchBy);
        llCustomerName = (LinearLayout)view.findViewById(R.id.llCustomerName);
        llContactNumber = (LinearLayout)view.findViewById(R.id.llContactNumber);
        llInvoiceNumber = (LinearLayout)view.findViewById(R.id.llInvoiceNumber);
        llInvoiceDate = (LinearLayout)view.findViewById(R.id.llInvoiceDate);
        etCustomerName = (EditText)view.findViewById(R.id.etCustomerName);
        etPhoneNum = (EditText)view.findViewById(R.id.etPhoneNum);
        etInvoiceNumber = (EditText)view.findViewById(R.id.etInvoiceNumber);
        tvInvoiceDate = (TextView)view.findViewById(R.id.tvInvoiceDate);
        tvSearchText = (TextView)view.findViewById(R.id.tvSearchText);
        tvNodata = (TextView)view.findViewById(R.id.tvNodata);
        lvSpareSales=(ListView)view.findViewById(R.id.lvSpareSales);
        // Fills arrSearchList before any tap on llSearchBy can open the popup.
        loadData();
        // The cast assumes the host is SavedPerformasActivity; any other host throws
        // ClassCastException here.
        arrSpareSales=((SavedPerformasActivity)getActivity()).getPendingPerforma();
        fromCalendar = Calendar.getInstance();
        fromYear = fromCalendar.get(Calendar.YEAR);
        fromMonth = fromCalendar.get(Calendar.MONTH);
        fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

        // Clears the field when its whole text is exactly "." or " ", so a name cannot begin with
        // either; the setText call fires this watcher again with "", which matches neither case,
        // so it does not loop. Text such as "a." is left alone.
        etCustomerName.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    if (s.toString().equals(".")) {
                        etCustomerName.setText(s.toString().replace(".",""));
                    }
                    else if (s.toString().equals(" ")) {
                        etCustomerName.setText(s.toString().replace(" ",""));
                    }
                }
            }
        });

        // On the keyboard search action: empty input shows an alert, no network shows the
        // no-internet dialog, otherwise a request goes out and the loader appears only if
        // getSpareSales returns true. Returning true consumes the search action; any other action
        // returns false so the default handling runs.
        etCustomerName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if(!etCustomerName.getText().toString().equalsIgnoreCase("")) {
                        if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                            if (commonBL.getSpareSales(searchType,etCustomerName.getText().toString(),((SavedPerformasActivity)getActivity()).tvFromDate.getText().toString(),
                                     ((SavedPerformasActivity)getActivity()).tvToDate.getText().toString(),((SavedPerformasActivity)getActivity()).flag, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                            {
                                ((BaseActivity)getActivity()).showloader(getString(R.string.LOADER_MSG_ORDERS_LIST));
                            }
                        } else {
                            ((BaseActivity)getActivity()).showNoInternetDialog();
                        }
                    }else{
                        ((BaseActivity)getActivity()).showCustomDialog(getActivity(),getString(R.string.ALERT),getString(R.string.MSG_ENETR_CUSTOMER_NAME_SEARCH),"",getString(R.string.OK),"");
                    }
                    handled = true;
                }
                return handled;
            }
        });

        // Same flow as the customer name search, using the contact number as the value and the
        // spare sale loader message.
        etPhoneNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if(!etPhoneNum.getText().toString().equalsIgnoreCase("")) {
                        if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                            if (commonBL.getSpareSales(searchType,etPhoneNum.getText().toString(),((SavedPerformasActivity)getActivity()).tvFromDate.getText().toString(),
                                    ((SavedPerformasActivity)getActivity()).tvToDate.getText().toString(),((SavedPerformasActivity)getActivity()).flag, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                            {
                                ((BaseActivity)getActivity()).showloader(getString(R.string.LOADER_MSG_SPARE_SALE));
                            }
                        } else {
                            ((BaseActivity)getActivity()).showNoInternetDialog();
                        }
                    }else{
                        ((BaseActivity)getActivity()).showCustomDialog(getActivity(),getString(R.string.ALERT),getString(R.string.MSG_ENTER_CONTACT_NUMBER_SEARCH),"",getString(R.string.OK),"");
                    }
                    handled = true;
                }
                return handled;
            }
        });

        // Same flow again for the invoice number, with its own empty-input alert.
        etInvoiceNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if(!etInvoiceNumber.getText().toString().equalsIgnoreCase("")) {
                        if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                            if (commonBL.getSpareSales(searchType,etInvoiceNumber.getText().toString(),((SavedPerformasActivity)getActivity()).tvFromDate.getText().toString(),
                                    ((SavedPerformasActivity)getActivity()).tvToDate.getText().toString(),((SavedPerformasActivity)getActivity()).flag, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                            {
                                ((BaseActivity)getActivity()).showloader(getString(R.string.LOADER_MSG_SPARE_SALE));
                            }
                        } else {
                            ((BaseActivity)getActivity()).showNoInternetDialog();
                        }
                    }else{
                        ((BaseActivity)getActivity()).showCustomDialog(getActivity(),getString(R.string.ALERT),getString(R.string.MSG_ENTER_INVOICE_NO_SEARCH),"",getString(R.string.OK),"");
                    }
                    handled = true;
                }
                return handled;
            }
        });

        // Binds the host's list only when it has rows; otherwise the list and tvNodata keep the
        // visibility set by the layout.
        if(arrSpareSales!=null&&arrSpareSales.size()>0)
        {
            lvSpareSales.setVisibility(View.VISIBLE);
            StoreSpareSalesAdapter adapter = new StoreSpareSalesAdapter(getActivity(),arrSpareSales);
            lvSpareSales.setAdapter(adapter);
        }

        // Only these two rows get this listener, matching the two cases handled in onClick.
        llSearchBy.setOnClickListener(this);
        llInvoiceDate.setOnClickListener(this);

        return view;
    }




    @Override
    public void dataRetreived(Response response) {
        // Only WS_GET_SPARESALES is handled; any other method reaches no case and is ignored.
        switch (response.method){

            case WS_GET_SPARESALES:

                // All three inputs are cleared on every reply, success or error, so the next
                // search starts empty.
                etCustomerName.setText("");
                etInvoiceNumber.setText("");
                etPhoneNum.setText("");
                if(!response.isError) {
                    arrSpareSales = new ArrayList<>();
                    arrSpareSalesPending = new ArrayList<>();
                    ((BaseActivity) getActivity()).hideloader();
                    arrSpareSales = (ArrayList<SparesDo>) response.data;
                    if (arrSpareSales != null && arrSpareSales.size() > 0) {
                        for (int i = 0; i < arrSpareSales.size(); i++) {
                            // Case-insensitive filter: from five records where two have IsPerforma
                            // "y" or "Y", exactly those two are copied into arrSpareSalesPending.
                            if (arrSpareSales.get(i).IsPerforma.equalsIgnoreCase("Y")) {
                                arrSpareSalesPending.add(arrSpareSales.get(i));
                            }
                        }
                    }

                    // A fresh adapter is built on each successful search rather than updating the
                    // old one.
                    if (arrSpareSalesPending != null && arrSpareSalesPending.size() > 0) {
                        lvSpareSales.setVisibility(View.VISIBLE);
                        tvNodata.setVisibility(View.GONE);
                        StoreSpareSalesAdapter adapter = new StoreSpareSalesAdapter(getActivity(), arrSpareSalesPending);
                        lvSpareSales.setAdapter(adapter);
                    }
                    else {
                        // No pending matches hides the list and shows an alert; tvNodata keeps
                        // whatever visibility it had.
                        lvSpareSales.setVisibility(View.GONE);
                        ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), getString(R.string.MSG_NO_SEARCH_RESULTS),getString(R.string.OK), "", "");
                    }
                }
                else
                {
                    ((BaseActivity) getActivity()).hideloader();
                    // On error the list is hidden, the no-data text shown, and response.data is
                    // cast to String and used as the alert message.
                    lvSpareSales.setVisibility(View.GONE);
                    tvNodata.setVisibility(View.VISIBLE);
                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), (String)response.data ,getString(R.string.OK), "", "");
                }
                break;

        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llSearchBy :
                // A new popup is built on each tap and stored in popupWindowBrands so the item
                // click listener can dismiss it.
                if (arrSearchList != null && arrSearchList.size() > 0) {
                    popupWindowBrands = popupWindowBrands();
                    popupWindowBrands.showAsDropDown(v, 0, 0);
                }
                break;

            case R.id.llInvoiceDate :
                try{
                    // Reading from fromCalendar makes the dialog open on the last picked date, or
                    // today before any pick.
                    fromYear = fromCalendar.get(Calendar.YEAR);
                    fromMonth = fromCalendar.get(Calendar.MONTH);
                    fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);
                    ((BaseActivity)getActivity()).changeLocale("en");
                    DatePickerDialog sDialog = new DatePickerDialog(getActivity(),new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            fromCalendar.set(Calendar.YEAR, year);
                            fromCalendar.set(Calendar.MONTH, monthOfYear);
                            fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            // Calendar months are zero-based, so day 7 with monthOfYear 2 is
                            // printed as "07-03-" followed by the four-digit year.
                            SimpleDateFormat sdFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            tvInvoiceDate.setText(sdFormat.format(fromCalendar.getTime()));
                            if(NetworkUtility.isNetworkConnectionAvailable(getActivity()))
                            {
                                // Unlike the text searches, a date search sends the formatted date
                                // as the value and empty from and to dates.
                                if (commonBL.getSpareSales(searchType, tvInvoiceDate.getText().toString(),"","",((SavedPerformasActivity)getActivity()).flag, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                        preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                                {
                                    ((BaseActivity)getActivity()).showloader(getString(R.string.LOADER_MSG_SPARE_SALE));
                                }
                            }
                            else
                            {
                                ((BaseActivity)getActivity()).showNoInternetDialog();
                            }

                        }
                    }, fromYear, fromMonth, fromDay);

                    Calendar cal = Calendar.getInstance();
                    Date currDate = cal.getTime();
                    // The limit is now plus one hour (1000*60*60 = 3,600,000 ms), so today can be
                    // picked but no later day.
                    long currentDate = currDate.getTime()+1000*60*60;
                    sDialog.getDatePicker().setMaxDate(currentDate);
                    sDialog.setTitle("");
                    sDialog.show();
                    // Set after show but still called on dismiss; it changes the locale to
                    // whatever BaseActivity.loadData returns for the language id saved under
                    // LANG_SEL_ID.
                    sDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            ((BaseActivity)getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID,""))));
                        }
                    });

                }
                catch (Exception e)
                {
                    // Any exception while building the dialog is only printed, so the picker may
                    // simply not appear.
                    e.printStackTrace();
                }

                break;
        }
    }

    /**
     * Rebuilds the option list each call with ids 1 to 4; BrandsOnItemClickListener maps these ids
     * to the search codes, so ids and order must stay in step with it.
     */
    public void loadData()
    {
        arrSearchList = new ArrayList<>();
        ItemDO itemDO1 = new ItemDO();
        itemDO1.ItemID=1;
        itemDO1.ItemName="Customer Name";
        arrSearchList.add(itemDO1);

        ItemDO itemDO2 = new ItemDO();
        itemDO2.ItemID=2;
        itemDO2.ItemName="Customer Contact";
        arrSearchList.add(itemDO2);

        ItemDO itemDO3 = new ItemDO();
        itemDO3.ItemID=3;
        itemDO3.ItemName="Invoice Number";
        arrSearchList.add(itemDO3);

        ItemDO itemDO4 = new ItemDO();
        itemDO4.ItemID=4;
        itemDO4.ItemName="Invoice Date";
        arrSearchList.add(itemDO4);
    }

    /**
     * Builds the dropdown of search options from arrSearchList; it is focusable and matches the
     * width of llSearchBy as it is laid out at the moment of the call.
     */
    public PopupWindow popupWindowBrands() {

        // initialize a pop up window type
        PopupWindow popupWindow = new PopupWindow(getActivity());

        // the drop down list is a list view
        ListView listViewSort = new ListView(getActivity());

        listViewSort.setDividerHeight(0);
        CustomSpinnerAdapter adapter =
                new CustomSpinnerAdapter(getActivity(),arrSearchList,"loya");
        // set our adapter and pass our pop up window contents
        listViewSort.setAdapter(adapter);
        // set on item selected
        listViewSort.setOnItemClickListener(
                new BrandsOnItemClickListener());
        // some other visual settings for popup window
        popupWindow.setFocusable(true);
        // make the drop down take the width of the anchor view
        popupWindow.setWidth(llSearchBy.getWidth());
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background lets the list show through while still giving the popup a
        // background, which PopupWindow needs to close on a touch outside it.
        popupWindow.setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setContentView(listViewSort);
        return popupWindow;
    }

    /**
     * Handles a tap on a search option: it closes the popup, writes the option's name into
     * tvSearchText, sets searchType and shows only the matching input row.
     */
    public class BrandsOnItemClickListener implements
            android.widget.AdapterView.OnItemClickListener {
        String TAG = "DogsDropdownOnItemClickListener.java";
        @Override
        public void onItemClick(AdapterView<?> parent,
                                View view,
                                int position,
                                long id) {
            SavedPerformasActivity parentActivity;
            parentActivity = (SavedPerformasActivity) view.getContext();

            Animation fade_in = AnimationUtils.loadAnimation(
                    view.getContext(), android.R.anim.fade_in);
            // A 10 ms fade gives brief feedback on the tapped row before the popup closes.
            fade_in.setDuration(10);
            view.startAnimation(fade_in);

            // Relies on popupWindowBrands being the popup that onClick has just shown.
            popupWindowBrands.dismiss();
            tvSearchText.setText(arrSearchList.get(position).ItemName);

            // Tapping the third row gives position 2, ItemID 3, code "IN" and shows the invoice
            // number row. Each branch also hides the list and shows the no-data text until the
            // next search returns.
            if(arrSearchList.get(position).ItemID==1)
            {
                searchType ="CN";
                llCustomerName.setVisibility(View.VISIBLE);
                llContactNumber.setVisibility(View.GONE);
                llInvoiceNumber.setVisibility(View.GONE);
                llInvoiceDate.setVisibility(View.GONE);
                lvSpareSales.setVisibility(View.GONE);
                tvNodata.setVisibility(View.VISIBLE);
            }
            else if(arrSearchList.get(position).ItemID==2)
            {
                searchType ="CC";
                llCustomerName.setVisibility(View.GONE);
                llContactNumber.setVisibility(View.VISIBLE);
                llInvoiceNumber.setVisibility(View.GONE);
                llInvoiceDate.setVisibility(View.GONE);
                lvSpareSales.setVisibility(View.GONE);
                tvNodata.setVisibility(View.VISIBLE);
            }
            else if(arrSearchList.get(position).ItemID==3)
            {
                searchType ="IN";
                llCustomerName.setVisibility(View.GONE);
                llContactNumber.setVisibility(View.GONE);
                llInvoiceNumber.setVisibility(View.VISIBLE);
                llInvoiceDate.setVisibility(View.GONE);
                lvSpareSales.setVisibility(View.GONE);
                tvNodata.setVisibility(View.VISIBLE);
            }
            else if(arrSearchList.get(position).ItemID==4)
            {
                searchType ="ID";
                llCustomerName.setVisibility(View.GONE);
                llContactNumber.setVisibility(View.GONE);
                llInvoiceNumber.setVisibility(View.GONE);
                llInvoiceDate.setVisibility(View.VISIBLE);
                lvSpareSales.setVisibility(View.GONE);
                tvNodata.setVisibility(View.VISIBLE);
            }
        }
    }

}
