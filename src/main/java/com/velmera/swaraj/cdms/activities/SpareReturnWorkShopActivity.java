/*
 * Lets the user pick one of seven spares-invoice search criteria from a dropdown popup, shows only
 * that criterion's input row, and lists the matching workshop invoices. At startup a background
 * thread looks up invoiceType. Each search, whether started by the keyboard search action or by
 * picking a date, runs on its own thread: it first joins that lookup, then calls
 * CommonBL.getSparesInvoices with a criterion code, the entered value and the dealer, company and
 * user ids from Preferences. Results come back through the DataListener callback dataRetreived,
 * which binds them to the list through InvoicesAdapter. Tapping a row opens
 * SpareReturnWalkinDetailsActivity with that row's record.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.CustomSpinnerAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.SparesInvoicesDO;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as its own click listener for the search-by and date rows, and as the DataListener that
 * CommonBL reports results to.
 */
public class SpareReturnWorkShopActivity extends BaseActivity implements View.OnClickListener, DataListener {

    /**
     * Seeded from today's date just before each date picker opens, so the dialog starts on today;
     * they keep the last seeded values afterwards.
     */
    private int mYear, mMonth, mDay;
    private CommonBL commonBL;
    private ListView lvDealers;

    /**
     * Holds the dropdown that is currently shown, so BrandsOnItemClickListener can dismiss it
     * after a pick; a new popup is built and stored on every tap of the search-by row.
     */
    private PopupWindow popupWindowBrands;
    private TextView tvSearchText, tvInvoiceDate, tvJobCardDate, tvNoData;
    private LinearLayout llSearchBy, llDealerCompany, llInvoiceNumber, llInvoiceDate, llJobCardNo, llJobCardDate, llChassisNo, llCustomerName, llVillageName;
    private EditText etInvoiceNumber, etCustomerName, etVillageName, etJobCardNumber, etChassisNumber;
    /**
     * The seven search criteria in popup order; the list position tapped in the popup indexes this
     * list, and the item's ItemID (1 to 7) selects which input row becomes visible.
     */
    private ArrayList<ItemDO> arrSearchList = new ArrayList<>();
    /**
     * Last successful result set; each response with non-null data replaces it along with the list
     * adapter.
     */
    private ArrayList<SparesInvoicesDO> arrSparesReceivedDOs;
    private ArrayList<TractorDo> arrInvoices = new ArrayList<>();
    /**
     * Stays 0 until the lookup thread writes it; every reader joins that thread first, and the
     * join also makes the written value visible to the reading thread.
     */
    private int invoiceType = 0;
    /**
     * Kept in a field so every search thread can join the same lookup instead of repeating it.
     */
    private Thread threadInvoice;
    private Preferences preferences;

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_sparereturn));
        llFloatingMenu.setVisibility(View.GONE);
        ivNotification.setVisibility(View.GONE);
        ivNotificationArrow.setVisibility(View.GONE);
        setDrawerEnabled(false);
        // Inflated without a parent, so it gets its layout params only from the addView call at
        // the end of this method.
        llDealerCompany = (LinearLayout) inflater.inflate(R.layout.sparereturn_workshop, null);
        llSearchBy = (LinearLayout) llDealerCompany.findViewById(R.id.llSearchBy);
        llInvoiceNumber = (LinearLayout) llDealerCompany.findViewById(R.id.llInvoiceNumber);
        llInvoiceDate = (LinearLayout) llDealerCompany.findViewById(R.id.llInvoiceDate);
        llJobCardNo = (LinearLayout) llDealerCompany.findViewById(R.id.llJobCardNumber);
        llJobCardDate = (LinearLayout) llDealerCompany.findViewById(R.id.llJobCardDate);
        llChassisNo = (LinearLayout) llDealerCompany.findViewById(R.id.llChassisNumber);
        llCustomerName = (LinearLayout) llDealerCompany.findViewById(R.id.llCustomerName);
        llVillageName = (LinearLayout) llDealerCompany.findViewById(R.id.llVillageName);
        tvSearchText = (TextView) llDealerCompany.findViewById(R.id.tvSearchText);
        tvNoData = (TextView) llDealerCompany.findViewById(R.id.tvNoData);
        tvInvoiceDate = (TextView) llDealerCompany.findViewById(R.id.tvInvoiceDate);
        tvJobCardDate = (TextView) llDealerCompany.findViewById(R.id.tvJobCardDate);
        etInvoiceNumber = (EditText) llDealerCompany.findViewById(R.id.etInvoiceNumber);
        etCustomerName = (EditText) llDealerCompany.findViewById(R.id.etCustomerName);
        etVillageName = (EditText) llDealerCompany.findViewById(R.id.etVillageName);
        etJobCardNumber = (EditText) llDealerCompany.findViewById(R.id.etJobCardNumber);
        etChassisNumber = (EditText) llDealerCompany.findViewById(R.id.etChassisNumber);
        lvDealers = (ListView) llDealerCompany.findViewById(R.id.lvDealers);

        // This activity is passed as the listener, so getSparesInvoices results are delivered to
        // dataRetreived below.
        commonBL = new CommonBL(this, this);

        // Supplies the dealer, company and user ids sent with every search; each one falls back to
        // 0 when it is not stored.
        preferences = new Preferences(this);

        // invoiceType is looked up by code "WI" in tbl_invoice_category off the main thread. Every
        // search below waits for this lookup to finish, then passes it as the first argument.
        threadInvoice = new Thread (new Runnable() {
            @Override
            public void run() {
                SalesManagerDA salesManagerDA = new SalesManagerDA();
                invoiceType = salesManagerDA.getIdWithCode("WI", "tbl_invoice_category");
                LogUtils.errorLog("invoiceType", invoiceType+"");
            }
        });
        threadInvoice.start();

        // Keyboard search on the invoice-number field. Empty text shows an alert and sends
        // nothing; otherwise the search runs on a new thread. Returning true consumes the search
        // action, and any other action returns false so the default handling still happens.
        etInvoiceNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!etInvoiceNumber.getText().toString().equalsIgnoreCase("")) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The join blocks only this worker thread, not the UI. If the wait
                                // is interrupted, the search is dropped without a request.
                                if (!awaitInvoiceType(threadInvoice)) return;
                                // Criterion code "IN" with the typed invoice number; the loader is
                                // shown only when getSparesInvoices returns true.
                                if (commonBL.getSparesInvoices(invoiceType,"IN",etInvoiceNumber.getText().toString(),preferences.getIntFromPreference(Preferences.DEALER_ID,0), preferences.getIntFromPreference(Preferences.COMPANY_ID,0), preferences.getIntFromPreference(Preferences.USER_ID,0))) {
                                    showloader("Getting Spare Invoices...");
                                }
                            }
                        }).start();
                    } else {
                        showCustomDialog(SpareReturnWorkShopActivity.this, getString(R.string.ALERT), "Please Enter Invoice Number to Search", "", getString(R.string.OK), "");
                    }
                    return true;
                }
                return false;
            }
        });

        // Clears the field when its entire text is exactly "." or a single space, so a customer
        // name cannot start with either. Text like "A." is kept because only equality with the
        // whole text is checked. The setText call fires this watcher again, but the new empty text
        // matches neither case, so it does not loop.
        etCustomerName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    if (s.toString().equals(".")) {
                        etCustomerName.setText(s.toString().replace(".", ""));
                    } else if (s.toString().equals(" ")) {
                        etCustomerName.setText(s.toString().replace(" ", ""));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Same flow as the invoice-number search, using criterion code "CN" and the customer name
        // text.
        etCustomerName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!etCustomerName.getText().toString().equalsIgnoreCase("")) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (!awaitInvoiceType(threadInvoice)) return;
                                if (commonBL.getSparesInvoices(invoiceType,"CN",etCustomerName.getText().toString(),preferences.getIntFromPreference(Preferences.DEALER_ID,0), preferences.getIntFromPreference(Preferences.COMPANY_ID,0), preferences.getIntFromPreference(Preferences.USER_ID,0))) {
                                    showloader("Getting Spare Invoices...");
                                }
                            }
                        }).start();
                    } else {
                        // The same alert wording is used by all four text searches other than
                        // invoice number.
                        showCustomDialog(SpareReturnWorkShopActivity.this, getString(R.string.ALERT), "Please Enter Supplier Name to Search", "", getString(R.string.OK), "");
                    }
                    return true;
                }
                return false;
            }
        });

        // Village search; sends criterion code "V" with the typed village name.
        etVillageName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!etVillageName.getText().toString().equalsIgnoreCase("")) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (!awaitInvoiceType(threadInvoice)) return;
                                if (commonBL.getSparesInvoices(invoiceType,"V",etVillageName.getText().toString(),preferences.getIntFromPreference(Preferences.DEALER_ID,0), preferences.getIntFromPreference(Preferences.COMPANY_ID,0), preferences.getIntFromPreference(Preferences.USER_ID,0))) {
                                    showloader("Getting Spare Invoices...");
                                }
                            }
                        }).start();
                    } else {
                        showCustomDialog(SpareReturnWorkShopActivity.this, getString(R.string.ALERT), "Please Enter Supplier Name to Search", "", getString(R.string.OK), "");
                    }
                    return true;
                }
                return false;
            }
        });

        // Job card number search; sends criterion code "JN".
        etJobCardNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!etJobCardNumber.getText().toString().equalsIgnoreCase("")) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (!awaitInvoiceType(threadInvoice)) return;
                                if (commonBL.getSparesInvoices(invoiceType,"JN",etJobCardNumber.getText().toString(),preferences.getIntFromPreference(Preferences.DEALER_ID,0), preferences.getIntFromPreference(Preferences.COMPANY_ID,0), preferences.getIntFromPreference(Preferences.USER_ID,0))) {
                                    showloader("Getting Spare Invoices...");
                                }
                            }
                        }).start();
                    } else {
                        showCustomDialog(SpareReturnWorkShopActivity.this, getString(R.string.ALERT), "Please Enter Supplier Name to Search", "", getString(R.string.OK), "");
                    }
                    return true;
                }
                return false;
            }
        });

        // Chassis number search; sends criterion code "CHN".
        etChassisNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!etChassisNumber.getText().toString().equalsIgnoreCase("")) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (!awaitInvoiceType(threadInvoice)) return;
                                if (commonBL.getSparesInvoices(invoiceType,"CHN",etChassisNumber.getText().toString(),preferences.getIntFromPreference(Preferences.DEALER_ID,0), preferences.getIntFromPreference(Preferences.COMPANY_ID,0), preferences.getIntFromPreference(Preferences.USER_ID,0))) {
                                    showloader("Getting Spare Invoices...");
                                }
                            }
                        }).start();
                    } else {
                        showCustomDialog(SpareReturnWorkShopActivity.this, getString(R.string.ALERT), "Please Enter Supplier Name to Search", "", getString(R.string.OK), "");
                    }
                    return true;
                }
                return false;
            }
        });

        // Fills the criteria list before any listener that opens the popup is attached.
        loadData();
        // The search-by row and its label both open the criteria popup, and each date row and its
        // text both open a date picker; all of them are routed to onClick.
        llSearchBy.setOnClickListener(this);
        tvSearchText.setOnClickListener(this);
        llInvoiceDate.setOnClickListener(this);
        tvInvoiceDate.setOnClickListener(this);
        llJobCardDate.setOnClickListener(this);
        tvJobCardDate.setOnClickListener(this);

        // The header back arrow asks for the same exit confirmation as the hardware back key,
        // using the same dialog tag.
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomDialog(SpareReturnWorkShopActivity.this, getResources().getString(R.string.text_Alert), "Do you Really want to exit without saving ?", getResources().getString(R.string.text_Yes), getResources().getString(R.string.text_No), "ManagerNewLeadExit");
            }
        });
        // Adds the inflated screen to the base activity's middle container, filling it in both
        // directions.
        llBaseMiddle.addView(llDealerCompany, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Rebuilds the list from scratch, so calling it again does not add duplicates. The order of
     * the adds matters: the popup shows the items in list order, and a tap at position p reads
     * arrSearchList.get(p). For example, the fourth row tapped is "Job Card Date" with ItemID 4.
     */
    private void loadData() {
        arrSearchList = new ArrayList<ItemDO>();

        ItemDO item = new ItemDO();
        item.ItemID = 1;
        item.ItemName = "Invoice No";
        arrSearchList.add(item);

        item = new ItemDO();
        item.ItemID = 2;
        item.ItemName = "Invoice Date";
        arrSearchList.add(item);

        item = new ItemDO();
        item.ItemID = 3;
        item.ItemName = "Job Card No";
        arrSearchList.add(item);

        item = new ItemDO();
        item.ItemID = 4;
        item.ItemName = "Job Card Date";
        arrSearchList.add(item);

        item = new ItemDO();
        item.ItemID = 5;
        item.ItemName = "Chassis No";
        arrSearchList.add(item);

        item = new ItemDO();
        item.ItemID = 6;
        item.ItemName = "Customer Name";
        arrSearchList.add(item);

        item = new ItemDO();
        item.ItemID = 7;
        item.ItemName = "Village";
        arrSearchList.add(item);
    }

    /**
     * Blocks the calling thread until the lookup thread ends. Once the lookup has finished, join
     * returns at once, so later searches do not wait. On interruption it restores the thread's
     * interrupt flag and returns false, which tells the caller to skip its search.
     */
    private boolean awaitInvoiceType(Thread lookup) {
        try {
            lookup.join();
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /**
     * Builds a new dropdown listing arrSearchList. Its width is copied from llSearchBy when the
     * popup is built, so it lines up under that row. Setting it focusable lets it take focus, so
     * the user can dismiss it.
     */
    public PopupWindow popupWindowBrands() {
        PopupWindow popupWindow = new PopupWindow(this);

        ListView listViewBrands = new ListView(this);
        listViewBrands.setBackground(getResources().getDrawable(R.drawable.dialog_background));
        listViewBrands.setDividerHeight(0);
        listViewBrands.setAdapter(new CustomSpinnerAdapter(this, arrSearchList, "loya"));

        listViewBrands.setOnItemClickListener(new BrandsOnItemClickListener());

        popupWindow.setFocusable(true);
        popupWindow.setWidth(llSearchBy.getWidth());
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setContentView(listViewBrands);

        return popupWindow;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.llInvoiceDate:
            case R.id.tvInvoiceDate:
                // Switches to English before the picker is built, so the dialog is shown in
                // English. The dismiss listener below then reapplies the language stored under
                // LANG_SEL_ID.
                changeLocale("en");
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                // monthOfYear is zero-based, and Calendar.MONTH uses the same numbering. Picking
                // day 5 of the third month gives month index 2, which formats as "05-03-" plus the
                // four-digit year. Locale.US keeps the digits ASCII whatever locale is active.
                DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker dpView, int year, int monthOfYear, int dayOfMonth) {
                        c.set(Calendar.YEAR, year);
                        c.set(Calendar.MONTH, monthOfYear);
                        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                        tvInvoiceDate.setText(sdf.format(c.getTime()));
                        // The search value is the formatted text just written into tvInvoiceDate,
                        // sent with criterion code "ID".
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (!awaitInvoiceType(threadInvoice)) return;
                                if (commonBL.getSparesInvoices(invoiceType,"ID",tvInvoiceDate.getText().toString(),preferences.getIntFromPreference(Preferences.DEALER_ID,0), preferences.getIntFromPreference(Preferences.COMPANY_ID,0), preferences.getIntFromPreference(Preferences.USER_ID,0))) {
                                    showloader("Getting Spare Invoices...");
                                }
                            }
                        }).start();
                    }
                }, mYear, mMonth, mDay);
                // Runs after a date is set and also after a cancel, so the user's language is
                // restored either way.
                dpd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                    }
                });

                Calendar calender = Calendar.getInstance();
                Date date = calender.getTime();
                // Caps the picker at the current moment, so no future invoice date can be chosen.
                dpd.getDatePicker().setMaxDate(date.getTime());
                dpd.show();
                break;
            case R.id.llJobCardDate:
            case R.id.tvJobCardDate:
                // Same picker flow for the job card date, writing to tvJobCardDate and searching
                // with criterion code "JD".
                changeLocale("en");
                final Calendar cal = Calendar.getInstance();
                mYear = cal.get(Calendar.YEAR);
                mMonth = cal.get(Calendar.MONTH);
                mDay = cal.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog mDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker dpView, int year, int monthOfYear, int dayOfMonth) {
                        cal.set(Calendar.YEAR, year);
                        cal.set(Calendar.MONTH, monthOfYear);
                        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                        tvJobCardDate.setText(sdf.format(cal.getTime()));
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (!awaitInvoiceType(threadInvoice)) return;
                                if (commonBL.getSparesInvoices(invoiceType,"JD",tvJobCardDate.getText().toString(),preferences.getIntFromPreference(Preferences.DEALER_ID,0), preferences.getIntFromPreference(Preferences.COMPANY_ID,0), preferences.getIntFromPreference(Preferences.USER_ID,0))) {
                                    showloader("Getting Spare Invoices...");
                                }
                            }
                        }).start();
                    }
                }, mYear, mMonth, mDay);
                mDatePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                    }
                });

                Calendar calend = Calendar.getInstance();
                Date dat = calend.getTime();
                // Caps the job card date picker at today as well.
                mDatePicker.getDatePicker().setMaxDate(dat.getTime());
                mDatePicker.show();
                break;
            case R.id.llSearchBy:
            case R.id.tvSearchText:
                // Stores the new popup in the field before showing it, because the item click
                // listener dismisses it through that field.
                popupWindowBrands = popupWindowBrands();
                popupWindowBrands.showAsDropDown(llSearchBy, 0, 0);
                break;
        }
    }


    @Override
    public void dataRetreived(final Response response) {
        switch (response.method) {
            case WS_GET_SPARES_INVOICES:
                if (!response.isError) {
                    // The cast assumes a successful invoices response carries an ArrayList of
                    // SparesInvoicesDO.
                    arrSparesReceivedDOs = (ArrayList<SparesInvoicesDO>) response.data;
                    if (arrSparesReceivedDOs != null) {
                        tvNoData.setVisibility(View.GONE);
                        lvDealers.setVisibility(View.VISIBLE);
                        InvoicesAdapter adapter = new InvoicesAdapter(this, arrSparesReceivedDOs);
                        lvDealers.setAdapter(adapter);
                    }
                } else {
                    String msg = (String) response.data;
                    showCustomDialog(this, getResources().getString(R.string.text_Alert), msg, getString(R.string.OK), "", "");
                }
                hideloader();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        showCustomDialog(this, getResources().getString(R.string.text_Alert), "Do you Really want to exit without saving ?", getResources().getString(R.string.text_Yes), getResources().getString(R.string.text_No), "ManagerNewLeadExit");
    }

    /**
     * Applies the chosen criterion: closes the popup, shows the criterion's name as the label, and
     * swaps the visible input row.
     */
    public class BrandsOnItemClickListener implements AdapterView.OnItemClickListener {


        String TAG = "DogsDropdownOnItemClickListener.java";

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            view.getContext();
            // Gives the tapped row a brief 10 ms fade-in before the popup is dismissed.
            Animation animation = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in);
            animation.setDuration(10);
            view.startAnimation(animation);

            popupWindowBrands.dismiss();
            tvSearchText.setText(arrSearchList.get(position).ItemName);
            // Every case clears all seven inputs, so a value typed under another criterion is
            // never left behind. It then hides the results list, shows the no-data text and makes
            // exactly one input row visible. For example, ItemID 5 leaves only the chassis number
            // row showing.
            switch (arrSearchList.get(position).ItemID) {
                case 1:
                    etInvoiceNumber.setText("");
                    etCustomerName.setText("");
                    etVillageName.setText("");
                    tvJobCardDate.setText("");
                    etChassisNumber.setText("");
                    etJobCardNumber.setText("");
                    tvInvoiceDate.setText("");
                    lvDealers.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                    llInvoiceNumber.setVisibility(View.VISIBLE);
                    llInvoiceDate.setVisibility(View.GONE);
                    llJobCardNo.setVisibility(View.GONE);
                    llJobCardDate.setVisibility(View.GONE);
                    llChassisNo.setVisibility(View.GONE);
                    llCustomerName.setVisibility(View.GONE);
                    llVillageName.setVisibility(View.GONE);
                    break;
                case 2:
                    etInvoiceNumber.setText("");
                    etCustomerName.setText("");
                    etVillageName.setText("");
                    tvJobCardDate.setText("");
                    etChassisNumber.setText("");
                    etJobCardNumber.setText("");
                    tvInvoiceDate.setText("");
                    lvDealers.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                    llInvoiceNumber.setVisibility(View.GONE);
                    llInvoiceDate.setVisibility(View.VISIBLE);
                    llJobCardNo.setVisibility(View.GONE);
                    llJobCardDate.setVisibility(View.GONE);
                    llChassisNo.setVisibility(View.GONE);
                    llCustomerName.setVisibility(View.GONE);
                    llVillageName.setVisibility(View.GONE);
                    break;
                case 3:
                    etInvoiceNumber.setText("");
                    etCustomerName.setText("");
                    etVillageName.setText("");
                    tvJobCardDate.setText("");
                    etChassisNumber.setText("");
                    etJobCardNumber.setText("");
                    tvInvoiceDate.setText("");
                    lvDealers.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                    llInvoiceNumber.setVisibility(View.GONE);
                    llInvoiceDate.setVisibility(View.GONE);
                    llJobCardNo.setVisibility(View.VISIBLE);
                    llJobCardDate.setVisibility(View.GONE);
                    llChassisNo.setVisibility(View.GONE);
                    llCustomerName.setVisibility(View.GONE);
                    llVillageName.setVisibility(View.GONE);
                    break;
                case 4:
                    etInvoiceNumber.setText("");
                    etCustomerName.setText("");
                    etVillageName.setText("");
                    tvJobCardDate.setText("");
                    etChassisNumber.setText("");
                    etJobCardNumber.setText("");
                    tvInvoiceDate.setText("");
                    lvDealers.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                    llInvoiceNumber.setVisibility(View.GONE);
                    llInvoiceDate.setVisibility(View.GONE);
                    llJobCardNo.setVisibility(View.GONE);
                    llJobCardDate.setVisibility(View.VISIBLE);
                    llChassisNo.setVisibility(View.GONE);
                    llCustomerName.setVisibility(View.GONE);
                    llVillageName.setVisibility(View.GONE);
                    break;
                case 5:
                    etInvoiceNumber.setText("");
                    etCustomerName.setText("");
                    etVillageName.setText("");
                    tvJobCardDate.setText("");
                    etChassisNumber.setText("");
                    etJobCardNumber.setText("");
                    tvInvoiceDate.setText("");
                    lvDealers.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                    llInvoiceNumber.setVisibility(View.GONE);
                    llInvoiceDate.setVisibility(View.GONE);
                    llJobCardNo.setVisibility(View.GONE);
                    llJobCardDate.setVisibility(View.GONE);
                    llChassisNo.setVisibility(View.VISIBLE);
                    llCustomerName.setVisibility(View.GONE);
                    llVillageName.setVisibility(View.GONE);
                    break;
                case 6:
                    etInvoiceNumber.setText("");
                    etCustomerName.setText("");
                    etVillageName.setText("");
                    tvJobCardDate.setText("");
                    etChassisNumber.setText("");
                    etJobCardNumber.setText("");
                    tvInvoiceDate.setText("");
                    lvDealers.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                    llInvoiceNumber.setVisibility(View.GONE);
                    llInvoiceDate.setVisibility(View.GONE);
                    llJobCardNo.setVisibility(View.GONE);
                    llJobCardDate.setVisibility(View.GONE);
                    llChassisNo.setVisibility(View.GONE);
                    llCustomerName.setVisibility(View.VISIBLE);
                    llVillageName.setVisibility(View.GONE);
                    break;
                case 7:
                    etInvoiceNumber.setText("");
                    etCustomerName.setText("");
                    etVillageName.setText("");
                    tvJobCardDate.setText("");
                    etChassisNumber.setText("");
                    etJobCardNumber.setText("");
                    tvInvoiceDate.setText("");
                    lvDealers.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                    llInvoiceNumber.setVisibility(View.GONE);
                    llInvoiceDate.setVisibility(View.GONE);
                    llJobCardNo.setVisibility(View.GONE);
                    llJobCardDate.setVisibility(View.GONE);
                    llChassisNo.setVisibility(View.GONE);
                    llCustomerName.setVisibility(View.GONE);
                    llVillageName.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Binds one row per invoice record. It keeps a reference to the list it is given and does not
     * copy it.
     */
    class InvoicesAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<SparesInvoicesDO> arrSparesInvoicesDOs;
        /**
         * Shared across calls and reassigned on every getView call, so it is valid only during the
         * current bind.
         */
        private ViewHolder holder;

        public InvoicesAdapter(Context context, ArrayList<SparesInvoicesDO> arrSparesInvoicesDOs) {
            this.arrSparesInvoicesDOs = arrSparesInvoicesDOs;
            this.mContext = context;
        }

        public int getCount() {
            return arrSparesInvoicesDOs.size();
        }

        public Object getItem(int position) {
            return arrSparesInvoicesDOs.get(position);
        }

        public long getItemId(int position) {
            // Uses the row position as the item id, since the records carry no id that this
            // adapter uses.
            return position;
        }

        /**
         * Caches the cell's text views on the row's tag, so recycled rows skip the findViewById
         * calls. vSupplier is never assigned here.
         */
        public class ViewHolder {
            View vSupplier;
            TextView tvCustomerName;
            TextView tvInvoiceNumber;
            TextView tvInvoiceDate;
            TextView tvJobCardNumber;
            TextView tvJobCardDate;
            TextView tvChasisnumber;
            TextView tvLeadLocation;



        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated and its views are looked up only when no recycled view is
            // passed in; otherwise the holder comes back from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.sparereturn_worshop_cell, parent, false);
                holder = new ViewHolder();
                holder.tvCustomerName = (TextView) convertView.findViewById(R.id.tvCustomerName);
                holder.tvInvoiceNumber = (TextView) convertView.findViewById(R.id.tvInvoiceNumber);
                holder.tvInvoiceDate = (TextView) convertView.findViewById(R.id.tvInvoiceDate);
                holder.tvJobCardNumber = (TextView) convertView.findViewById(R.id.tvJobCardNumber);
                holder.tvJobCardDate = (TextView) convertView.findViewById(R.id.tvJobCardDate);
                holder.tvChasisnumber = (TextView) convertView.findViewById(R.id.tvChasisnumber);
                holder.tvLeadLocation = (TextView) convertView.findViewById(R.id.tvLeadLocation);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Final so the click listener below captures this position's record. The listener is
            // set again on every bind, so a recycled row opens its current record, not the one it
            // showed before.
            final SparesInvoicesDO sparesReceivedDO = arrSparesInvoicesDOs.get(position);
            if (sparesReceivedDO != null) {
                holder.tvCustomerName.setText(sparesReceivedDO.CustomerName);
                holder.tvInvoiceNumber.setText(sparesReceivedDO.InvoiceNo);
                holder.tvInvoiceDate.setText(sparesReceivedDO.InvoiceDate);
                holder.tvJobCardNumber.setText(sparesReceivedDO.JobcardNo);
                holder.tvJobCardDate.setText(sparesReceivedDO.JobcardDate);
                holder.tvChasisnumber.setText(sparesReceivedDO.ChasisNo);
                // Builds the location text: with both village and city it shows "village, city",
                // with only one it shows that one, and with neither it shows "NA". For example, a
                // village and a city give something like "Rampur, Agra", while a village alone
                // gives just "Rampur".
                if(!sparesReceivedDO.CustomerVillage.equalsIgnoreCase("") && !sparesReceivedDO.CustomerCity.equalsIgnoreCase(""))
                {
                    holder.tvLeadLocation.setText(sparesReceivedDO.CustomerVillage+", "+sparesReceivedDO.CustomerCity);
                }
                else if(!sparesReceivedDO.CustomerVillage.equalsIgnoreCase("") && sparesReceivedDO.CustomerCity.equalsIgnoreCase(""))
                {
                    holder.tvLeadLocation.setText(sparesReceivedDO.CustomerVillage);
                }
                else if(sparesReceivedDO.CustomerVillage.equalsIgnoreCase("") && !sparesReceivedDO.CustomerCity.equalsIgnoreCase(""))
                {
                    holder.tvLeadLocation.setText(sparesReceivedDO.CustomerCity);
                }
                else if(sparesReceivedDO.CustomerVillage.equalsIgnoreCase("") && sparesReceivedDO.CustomerCity.equalsIgnoreCase(""))
                {
                    holder.tvLeadLocation.setText("NA");
                }

            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Passes the tapped record under the "Object" key, which needs
                    // SparesInvoicesDO to be Serializable or Parcelable. It also passes "from" as
                    // "Workshop" and a title made from the customer-branch string followed by
                    // "(Workshop)".
                    Intent i = new Intent(SpareReturnWorkShopActivity.this, SpareReturnWalkinDetailsActivity.class);
                    i.putExtra("Object", sparesReceivedDO);
                    i.putExtra("from", "Workshop");
                    i.putExtra("Title", getResources().getString(R.string.text_customerbranch)+"(Workshop)");

                    startActivity(i);

                }
            });


            return convertView;
        }
    }
}
