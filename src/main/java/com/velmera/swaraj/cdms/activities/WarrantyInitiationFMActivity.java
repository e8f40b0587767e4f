/*
 * Lets a user find a tractor job card and start a warranty claim for it. `initialize` builds the
 * screen and looks up the warranty type id on a background thread, based on the `WarrantyType`
 * extra. The user picks a search mode from a popup: job card number, a job card date range, or
 * serial number. Each search goes through `commonBL.getSearchFMJobCards`, and its results come
 * back in `dataRetreived`, which fills the list through `InvoicesAdapter`. Tapping a row with a
 * valid chassis stamps the claim number and date onto it, checks the claim date window, and opens
 * `FMWarrantyClaimConfirmationActivity`; `warrantyType`, `strTitle`, the three calendars and
 * `fromDate`/`toDate` are state shared across these steps.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as both the click listener for its own views and the `DataListener` passed to `CommonBL`,
 * so search replies are delivered to `dataRetreived` below.
 */
public class WarrantyInitiationFMActivity extends BaseActivity implements View.OnClickListener, DataListener {

    /**
     * The three panels `llJobcardno`, `llDateFromTo` and `llChasisNumber` are shown one at a time,
     * switched by the search option chosen in `BrandsOnItemClickListener`.
     */
    private LinearLayout llWarrantyOptions, llSearchBy, llClaimDate, llJobcardno, llDateFromTo, llChasisNumber;
    /**
     * Holds the popup currently shown by `onClick`, so the item listener can dismiss that same
     * instance.
     */
    private PopupWindow popupWindowBrands;
    private EditText etClaimNum, etJobcardNo, etChassisNumber;
    private TextView tvHeadText, tvClaimDate, txtChassisNo;
    /**
     * `c` backs the claim date picker; `cFrom` and `cTo` back the start and end of the job card
     * date range, and each picker opens on its calendar's current value.
     */
    Calendar c, cFrom, cTo;

    private TextView tvJCDate, tvJCDateTo, tvNoData, tvSearchText;
    private ListView lvRegular;
    private ArrayList<ItemDO> arrSearchList = new ArrayList<ItemDO>();
    DateTimeFormatter dateTimeFormatter;

    /**
     * Scratch values, refilled from the relevant calendar just before each `DatePickerDialog` is
     * built.
     */
    private int mYear, mMonth, mDay;
    /**
     * `fromDate` and `toDate` hold yyyy-MM-dd strings and are sent as the range bounds of every
     * "JDR" search.
     */
    String toDate = "", fromDate = "", fromDateForService = "", toDateForService = "";
/**
 * Holds the list from the latest successful search reply, which is also the list backing the
 * current adapter.
 */
public ArrayList<TractorDo> arrJobcards;
    private Preferences preferences;
    private CommonBL commonBL;
    /**
     * Set from the `WarrantyType` extra: 1, 2 or 3 pick the warranty kind. The value 2 also hides
     * the customer name on list rows, and the value is forwarded to the confirmation screen.
     */
    private int intentType = 0;
    /**
     * Header title chosen on the lookup thread and later passed as the `Title` extra.
     */
    private String strTitle = "";
    /**
     * Database id of the chosen warranty type. It stays 0 until the background lookup in
     * `initialize` finishes, and every search request and the confirmation intent carry it.
     */
    private int warrantyType = 0;
    /**
     * Sets up the screen in one pass: base chrome, view lookups, default dates, listeners, the
     * warranty type lookup, and the search-key handlers. The inflated layout is attached to
     * `llBaseMiddle` only at the very end.
     */
    @Override
    public void initialize() {

        // All three calendars start at the current instant, matching the current-date text placed
        // in the three date fields below.
        c = Calendar.getInstance();
        cFrom = Calendar.getInstance();
        cTo = Calendar.getInstance();

        // Swaps the main header for the arrow header and hides the drawer, floating menu and
        // badges, so this screen shows only a back-arrow title.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.TXT_FM_WARRANTY));
        llFloatingMenu.setVisibility(View.GONE);
        ivNotification.setVisibility(View.GONE);
        ivNotificationArrow.setVisibility(View.GONE);
        llBadge.setVisibility(View.GONE);
        llArrowBadge.setVisibility(View.GONE);
        setDrawerEnabled(false);
        // Inflated with a null parent, so it takes its size from the `LayoutParams` passed to
        // `addView` at the end of this method.
        llWarrantyOptions = (LinearLayout) inflater.inflate(R.layout.activity_warranty_regular, null);

        llJobcardno = (LinearLayout) llWarrantyOptions.findViewById(R.id.llJobcardno);
        llDateFromTo = (LinearLayout) llWarrantyOptions.findViewById(R.id.llDateFromTo);
        llChasisNumber = (LinearLayout) llWarrantyOptions.findViewById(R.id.llChasisNumber);
        llSearchBy = (LinearLayout) llWarrantyOptions.findViewById(R.id.llSearchBy);
        llClaimDate = (LinearLayout) llWarrantyOptions.findViewById(R.id.llClaimDate);
        tvHeadText = (TextView) llWarrantyOptions.findViewById(R.id.tvHeadText);
        tvJCDate = (TextView) llWarrantyOptions.findViewById(R.id.tvJCDate);
        tvJCDateTo = (TextView) llWarrantyOptions.findViewById(R.id.tvJCDateTo);
        tvNoData = (TextView) llWarrantyOptions.findViewById(R.id.tvNoData);
        tvSearchText = (TextView) llWarrantyOptions.findViewById(R.id.tvSearchText);
        tvClaimDate = (TextView) llWarrantyOptions.findViewById(R.id.tvClaimDate);
        etClaimNum = (EditText) llWarrantyOptions.findViewById(R.id.etClaimNum);
        etJobcardNo = (EditText) llWarrantyOptions.findViewById(R.id.etJobcardNo);
        etChassisNumber = (EditText) llWarrantyOptions.findViewById(R.id.etChassisNumber);
        preferences = new Preferences(this);
        lvRegular = (ListView) llWarrantyOptions.findViewById(R.id.lvRegular);
        txtChassisNo = (TextView) llWarrantyOptions.findViewById(R.id.txtChassisNo);
        // Passing `this` as the listener means replies from `getSearchFMJobCards` arrive in
        // `dataRetreived`.
        commonBL = new CommonBL(this, this);
        // The chassis field is relabelled and re-hinted with the serial number text, in step with
        // the "Serial No" option in `loadData`.
        txtChassisNo.setText(getResources().getString(R.string.TEXT_SR_NO));
        etChassisNumber.setHint(getResources().getString(R.string.TEXT_SR_NO));

        dateTimeFormatter = DateTimeFormatter.getInstance(WarrantyInitiationFMActivity.this);
        // Fills `arrSearchList` before any click can open the search popup that reads it.
        loadData();

        // All three date fields show today's date until the user picks another or a search option
        // resets them.
        tvClaimDate.setText(CalendarUtils.getCurrentDate());
        tvJCDate.setText(CalendarUtils.getCurrentDate());
        tvJCDateTo.setText(CalendarUtils.getCurrentDate());
        tvJCDate.setOnClickListener(this);
        tvJCDateTo.setOnClickListener(this);
        llSearchBy.setOnClickListener(this);
        tvSearchText.setOnClickListener(this);
        llClaimDate.setOnClickListener(this);
        tvClaimDate.setOnClickListener(this);

        // Without the extra, `intentType` stays 0, no switch case runs, and `warrantyType` and
        // `strTitle` keep their defaults of 0 and empty.
        if (getIntent().hasExtra("WarrantyType")) {
            intentType = getIntent().getExtras().getInt("WarrantyType");
        }


        switch (intentType) {

            // Each case runs the `SalesManagerDA` lookup off the UI thread, then goes back to the
            // UI thread with `runOnUiThread` to set the header. Android lets only the UI thread
            // touch views.
            case 1:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SalesManagerDA salesManagerDA = new SalesManagerDA();
                        // Looks up the id of the row coded "R" in the warranty types table; cases
                        // 2 and 3 do the same with "P" and "NG".
                        warrantyType = salesManagerDA.getIdWithCode("R", "tbl_warrantytypes");
                        strTitle = "Regular";
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvHeadText.setText(strTitle);
                            }
                        });
                    }
                }).start();

                break;
            case 2:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SalesManagerDA salesManagerDA = new SalesManagerDA();
                        warrantyType = salesManagerDA.getIdWithCode("P", "tbl_warrantytypes");
                        strTitle = "PDI";
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvHeadText.setText(strTitle);
                            }
                        });
                    }
                }).start();

                break;
            case 3:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SalesManagerDA salesManagerDA = new SalesManagerDA();
                        warrantyType = salesManagerDA.getIdWithCode("NG", "tbl_warrantytypes");
                        strTitle = "GoodWill";
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvHeadText.setText(strTitle);
                            }
                        });
                    }
                }).start();

                break;
        }




        // Runs a job card number search when the keyboard's search action fires. An empty field
        // shows an alert instead.
        etJobcardNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the search action is handled. Any other action returns false, so the
                // keyboard's default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!etJobcardNo.getText().toString().equalsIgnoreCase("")) {

                        // The request is started from a worker thread, and the loader is shown
                        // only if `getSearchFMJobCards` reports that the call started.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                // "JN" selects a search by job card number. Dealer, company and
                                // user ids come from preferences and default to 0; the date bounds
                                // are blank because this mode does not use a range.
                                boolean serviceStarted =
                                        commonBL.getSearchFMJobCards("JN", etJobcardNo.getText().toString(), "Y",warrantyType,
                                                preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                                preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                                preferences.getIntFromPreference(Preferences.USER_ID, 0),
                                                "", "");

                                if (serviceStarted) {
                                    showloader(getString(R.string.MSG_GETTING_JOBCARDS));
                                }
                            }
                        }).start();


                    } else {
                        showCustomDialog(WarrantyInitiationFMActivity.this, getString(R.string.ALERT), "Please Enter Job Card Number to Search", "",
                                getString(R.string.OK), "");
                    }

                    // The action counts as consumed even when the field was empty and only the
                    // alert appeared.
                    handled = true;
                }
                return handled;
            }
        });
        // Same flow as the job card handler, but the search mode is "CN" and the value comes from
        // the serial/chassis field.
        etChassisNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!etChassisNumber.getText().toString().equalsIgnoreCase("")) {

                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                // "CN" search with the serial number text. Results come back
                                // through the same `dataRetreived` path as every other search
                                // mode.
                                boolean serviceStarted =
                                        commonBL.getSearchFMJobCards("CN", etChassisNumber.getText().toString(), "Y",warrantyType,
                                                preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                                preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                                preferences.getIntFromPreference(Preferences.USER_ID, 0),
                                                "", "");

                                if (serviceStarted) {
                                    showloader(getString(R.string.MSG_GETTING_JOBCARDS));
                                }
                            }
                        }).start();


                    } else {
                        showCustomDialog(WarrantyInitiationFMActivity.this, getString(R.string.ALERT), "Please Enter Chassis Number to Search", "",
                                getString(R.string.OK), "");
                    }

                    handled = true;
                }
                return handled;
            }
        });

        // Attaches the inflated layout to fill `llBaseMiddle`. Views looked up earlier in this
        // method already belong to this layout, so they work before it is attached.
        llBaseMiddle.addView(llWarrantyOptions, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds the three search options shown in the popup. Each `ItemID` (1 job card number, 2 job
     * card date, 3 serial number) is the value that `BrandsOnItemClickListener` switches on, so
     * ids and cases must change together.
     */
    private void loadData() {
        // Replaces the list instead of appending to it, so calling this again cannot duplicate
        // options.
        arrSearchList = new ArrayList<ItemDO>();
        ItemDO obj = new ItemDO();
        obj.ItemID = 1;
        obj.ItemName = "Job Card No";
        arrSearchList.add(obj);

        ItemDO obj2 = new ItemDO();
        obj2.ItemID = 2;
        obj2.ItemName = "Job Card Date";
        arrSearchList.add(obj2);


        ItemDO obj3 = new ItemDO();
        obj3.ItemID = 3;
        obj3.ItemName = "Serial No";
        arrSearchList.add(obj3);

    }

    /**
     * Builds a fresh popup on every open. It holds a `ListView` of `arrSearchList` through
     * `CustomSpinnerAdapter`, and clicks are routed to `BrandsOnItemClickListener`.
     */
    public PopupWindow popupWindowBrands() {
        PopupWindow popupWindow = new PopupWindow(this);
        ListView listView = new ListView(this);


        listView.setBackground(getResources().getDrawable(R.drawable.dialog_background));
        listView.setDividerHeight(0);
        CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(this, arrSearchList, "loya");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new BrandsOnItemClickListener());

        // Focusable, so the popup takes input focus while it is shown.
        popupWindow.setFocusable(true);
        // Matches the width of the search-by row the popup drops down from; this reads as 0 if
        // `llSearchBy` has not been laid out yet.
        popupWindow.setWidth(llSearchBy.getWidth());
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);


        // A transparent background drawable, so only the list's own `dialog_background` is
        // visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setContentView(listView);

        return popupWindow;
    }

    /**
     * List adapter for the job cards returned by a search. It binds each `TractorDo` into a job
     * card row and starts the claim flow when a row is tapped.
     */
    class InvoicesAdapter extends BaseAdapter {

        /**
         * Caches a row's child views in the row's tag, so recycled rows skip `findViewById`.
         */
        public class ViewHolder {
            TextView tvCustomerName, tvJobCardDate, tvJobCardNumber, tvChasisnumber, tvJcCloseDate, txtChassisTitle;
            LinearLayout llCustomerName, llJCCloseDate;

        }

        /**
         * Points at the holder of the row currently being bound. Click handlers never read it;
         * they capture their own `TractorDo`.
         */
        private ViewHolder holder;
        /**
         * The same list object the activity received in the search reply; this adapter holds it
         * without copying.
         */
        private ArrayList<TractorDo> arrTractorDos;
        private Context mContext;

        public InvoicesAdapter(Context mContext, ArrayList<TractorDo> arrTractorDos) {
            super();
            this.arrTractorDos = arrTractorDos;
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            return arrTractorDos.size();
        }

        @Override
        public Object getItem(int position) {
            return arrTractorDos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, since the items have no stable key of their own.
            return position;
        }

        /**
         * Reuses `convertView` when the list offers one. Otherwise it inflates a row, sets its
         * chassis title to the serial-number label once, and stores the holder as the tag.
         */
        @Override
        public View getView(final int mPosition, View convertView, ViewGroup parent) {

            if (convertView == null) {

                convertView = inflater.inflate(R.layout.listitem_workshop_jobcard, parent, false);
                holder = new ViewHolder();
                holder.tvCustomerName = (TextView) convertView.findViewById(R.id.tvJobCardCustomerName);
                holder.tvJobCardNumber = (TextView) convertView.findViewById(R.id.tvJobcardNumber);
                holder.tvJobCardDate = (TextView) convertView.findViewById(R.id.tvJobcardDate);
                holder.tvJcCloseDate = (TextView) convertView.findViewById(R.id.tvJcCloseDate);
                holder.tvChasisnumber = (TextView) convertView.findViewById(R.id.tvChassisno);
                holder.llCustomerName = (LinearLayout) convertView.findViewById(R.id.llCustomerName);
                holder.llJCCloseDate = (LinearLayout) convertView.findViewById(R.id.llJCCloseDate);
                holder.txtChassisTitle = (TextView) convertView.findViewById(R.id.txtChassisTitle);
                holder.txtChassisTitle.setText(getResources().getString(R.string.TEXT_SR_NO));

                convertView.setTag(holder);

            } else {

                holder = (ViewHolder) convertView.getTag();
            }
            final TractorDo sparesReceivedDO;
            sparesReceivedDO = arrTractorDos.get(mPosition);

            // Text is set only for non-null items; a null item leaves whatever the recycled row
            // showed before.
            if (sparesReceivedDO != null) {

                holder.tvCustomerName.setText(StringUtils.captilizeSentence(sparesReceivedDO.CustomerName));
                holder.tvJobCardNumber.setText(sparesReceivedDO.JobCardNumber);
                holder.tvJobCardDate.setText(sparesReceivedDO.JobCardDate);
                holder.tvChasisnumber.setText(sparesReceivedDO.ChasisNo);
                // Both optional sections are made visible on every bind, so a row recycled from
                // one where customer name was hidden starts visible again.
                holder.llCustomerName.setVisibility(View.VISIBLE);
                holder.llJCCloseDate.setVisibility(View.VISIBLE);
                holder.tvJcCloseDate.setText(sparesReceivedDO.JobcardCloseDate);

                // For PDI (`intentType` 2) the customer name section is hidden.
                if (intentType == 2)
                    holder.llCustomerName.setVisibility(View.GONE);

            }

            // A new listener is attached on each bind, capturing this position's `TractorDo`, so a
            // recycled row always acts on the item it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    // Only items flagged `isValidChassis` can go forward; others just get the
                    // invalid-for-warranty alert.
                    if (sparesReceivedDO.isValidChassis) {

                        // Claim number and claim date are copied from the form onto the item
                        // before validation, so the confirmation screen receives them inside the
                        // `Object` extra.
                        sparesReceivedDO.ClaimNumber = etClaimNum.getText().toString();
                        sparesReceivedDO.ClaimDate = tvClaimDate.getText().toString();

                        // `isClaimDateValid` needs the claim date set just above. For example, if
                        // the job card closed on the 10th, a claim dated the 9th is rejected and
                        // one dated the 10th is accepted, as long as it is not after today.
                        if (isClaimDateValid(sparesReceivedDO)) {
                            // Passes the item together with title, intent type and warranty type,
                            // so the next screen knows which warranty kind it is handling.
                            Intent intent = new Intent(WarrantyInitiationFMActivity.this, FMWarrantyClaimConfirmationActivity.class);
                            intent.putExtra("Object", sparesReceivedDO);
                            intent.putExtra("Title", strTitle);
                            intent.putExtra("IntentType", intentType);
                            intent.putExtra("WarrantyType",warrantyType);
                            startActivity(intent);
                        } else {
                            showCustomDialog(WarrantyInitiationFMActivity.this, getString(R.string.ALERT), getString(R.string.INVALID_CLAIM_DATE), "", getString(R.string.OK), "");
                        }


                    } else {

                        showCustomDialog(WarrantyInitiationFMActivity.this, getString(R.string.ALERT), getString(R.string.invalid_FM_for_warranty), "", getString(R.string.OK), "");

                    }


                }
            });

            return convertView;
        }

    }

    /**
     * Handles the search-by row and text, which open the option popup, and the three date fields,
     * which each open a `DatePickerDialog` bound to their own calendar.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSearchText:
            // The row and its text share one action, so tapping either one opens the popup under
            // `llSearchBy`.
            case R.id.llSearchBy:

                popupWindowBrands = popupWindowBrands();
                popupWindowBrands.showAsDropDown(llSearchBy, 0, 0);
                break;
            // Start-date picker. Picking a date updates `cFrom`, shows it as dd-MM-yyyy, stores it
            // as yyyy-MM-dd in `fromDate`, and immediately runs a "JDR" range search with the
            // current `toDate`.
            case R.id.tvJCDate:
                // The app locale is switched to English while the picker is open; the dismiss
                // listener below restores the user's saved language.
                changeLocale("en");
                mYear = cFrom.get(Calendar.YEAR);
                mMonth = cFrom.get(Calendar.MONTH);
                mDay = cFrom.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // `monthOfYear` is zero-based, the same as `Calendar.MONTH`, so it
                                // can be set directly: picking March gives 2 here and "03" in the
                                // formatted text.
                                cFrom.set(Calendar.YEAR, year);
                                cFrom.set(Calendar.MONTH, monthOfYear);
                                cFrom.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                // `Locale.US` keeps digits and separators in ASCII no matter which
                                // app language is active, so the service format stays fixed.
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                SimpleDateFormat sdfTextFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                fromDateForService = format.format(cFrom.getTime());

                                tvJCDate.setText(sdfTextFormat.format(cFrom.getTime()));
                                fromDate = format.format(cFrom.getTime());


                                // "JDR" selects a date-range search. The search value is blank and
                                // `fromDate`/`toDate` carry the bounds.
                                boolean serviceStarted = commonBL.getSearchFMJobCards("JDR", "", "Y", warrantyType,
                                        preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                        preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                        preferences.getIntFromPreference(Preferences.USER_ID, 0), fromDate, toDate);

                                if (serviceStarted) {
                                    showloader(getString(R.string.MSG_GETTING_JOBCARDS));
                                }
                            }
                        }, mYear, mMonth, mDay);
                // Restores the language stored under `LANG_SEL_ID` whether the dialog closed by a
                // pick or a cancel.
                datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                    }
                });


                // The start date cannot go past the current end date, which keeps the range from
                // running backward.
                datePickerDialog.getDatePicker().setMaxDate(cTo.getTimeInMillis());
                datePickerDialog.show();
                break;
            // End-date picker, mirroring the start-date one: it updates `cTo`, `toDate` and the
            // field text, then runs the same "JDR" search.
            case R.id.tvJCDateTo:
                changeLocale("en");
                mYear = cTo.get(Calendar.YEAR);
                mMonth = cTo.get(Calendar.MONTH);
                mDay = cTo.get(Calendar.DAY_OF_MONTH);


                datePickerDialog = new DatePickerDialog(this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                cTo.set(Calendar.YEAR, year);
                                cTo.set(Calendar.MONTH, monthOfYear);
                                cTo.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                SimpleDateFormat sdfTextFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                toDateForService = format.format(cTo.getTime());
                                tvJCDateTo.setText(sdfTextFormat.format(cTo.getTime()));
                                toDate = format.format(cTo.getTime());

                                // Sends the current `fromDate`, so the search covers the stored
                                // start through the newly picked end.
                                boolean serviceStarted = commonBL.getSearchFMJobCards("JDR", "", "Y", warrantyType,
                                        preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                        preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                        preferences.getIntFromPreference(Preferences.USER_ID, 0), fromDate, toDate);

                                if (serviceStarted) {
                                    showloader(getString(R.string.MSG_GETTING_JOBCARDS));
                                }

                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                    }
                });

                // The end date cannot precede the current start date.
                datePickerDialog.getDatePicker().setMinDate(cFrom.getTimeInMillis());
                datePickerDialog.show();
                break;
            // Claim date picker. It only updates `c` and `tvClaimDate` and starts no search; the
            // value is read when a list row is tapped.
            case R.id.llClaimDate:
            case R.id.tvClaimDate:
                changeLocale("en");

                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                datePickerDialog = new DatePickerDialog(this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                c.set(Calendar.YEAR, year);
                                c.set(Calendar.MONTH, monthOfYear);
                                c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                // The displayed claim date is dd-MM-yyyy; `isClaimDateValid` later
                                // parses this same text back with `LOCAL_DATE_FORMAT`.
                                SimpleDateFormat sdfServerFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                                tvClaimDate.setText(sdfServerFormat.format(c.getTime()));
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                    }
                });


                // The maximum is now, so later days are not pickable.
                Calendar calendar = Calendar.getInstance();
                Date currentTime = calendar.getTime();
                datePickerDialog.getDatePicker().setMaxDate(currentTime.getTime());
                datePickerDialog.show();
                break;


        }

    }

    /**
     * Reacts to a choice in the search-by popup: it closes the popup, shows the choice's name, and
     * switches the visible input panel to match the option.
     */
    public class BrandsOnItemClickListener implements AdapterView.OnItemClickListener {

        String TAG = "DogsDropdownOnItemClickListener.java";

        /**
         * `arg2` is the tapped row's index, which also indexes `arrSearchList`, the list behind
         * the popup's adapter.
         */
        @Override
        public void onItemClick(final AdapterView<?> arg0, View arg1, int arg2, long position) {

            arg1.getContext();
            // A 10 ms fade-in on the tapped row gives brief visual feedback before the popup
            // closes.
            Animation myFadeInAnimation = AnimationUtils.loadAnimation(arg1.getContext(), android.R.anim.fade_in);
            myFadeInAnimation.setDuration(10);
            arg1.startAnimation(myFadeInAnimation);

            popupWindowBrands.dismiss();

            tvSearchText.setText(arrSearchList.get(arg2).ItemName);

            // Each case hides the result list and shows the no-data text, so results from the
            // previous mode are not left on screen.
            switch (arrSearchList.get(arg2).ItemID) {
                // Job card number mode: clears the field and shows only its panel; the search
                // waits for the keyboard search action.
                case 1:

                    etJobcardNo.setText("");
                    lvRegular.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                    llJobcardno.setVisibility(View.VISIBLE);
                    llDateFromTo.setVisibility(View.GONE);
                    llChasisNumber.setVisibility(View.GONE);


                    break;
                // Date mode searches right away over a default range of one month back from today
                // through `cTo`.
                case 2:

                    tvJCDate.setText("");
                    tvJCDateTo.setText("");
                    lvRegular.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                    SimpleDateFormat sdfTextFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                    SimpleDateFormat serviceFormat = new SimpleDateFormat("yyyy-MM-dd");
                    // `cFrom` is recreated at the current time, then moved back one month. For
                    // example, a choice on the 15th gives a start on the 15th of the previous
                    // month.
                    cFrom = Calendar.getInstance();
                    cFrom.add(Calendar.MONTH, -1);
                    // `cTo` is not reset here, so the end is whatever the end picker last set, or
                    // the initial current date.
                    toDate = serviceFormat.format(cTo.getTime());
                    fromDate = serviceFormat.format(cFrom.getTime());

                    tvJCDate.setText(sdfTextFormat.format(cFrom.getTime()));
                    tvJCDateTo.setText(sdfTextFormat.format(cTo.getTime()));

                    // Runs the default-range "JDR" search on the UI thread; the two key-triggered
                    // searches start theirs from a worker thread.
                    boolean serviceStarted = commonBL.getSearchFMJobCards("JDR", "", "Y", warrantyType,
                            preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0), fromDate, toDate);

                    if (serviceStarted) {
                        showloader(getString(R.string.MSG_GETTING_JOBCARDS));
                    }

                    llJobcardno.setVisibility(View.GONE);
                    llDateFromTo.setVisibility(View.VISIBLE);
                    llChasisNumber.setVisibility(View.GONE);
                    break;
                // Serial number mode: clears the field and shows only its panel; the search waits
                // for the keyboard search action.
                case 3:
                    etChassisNumber.setText("");
                    lvRegular.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                    llJobcardno.setVisibility(View.GONE);
                    llDateFromTo.setVisibility(View.GONE);
                    llChasisNumber.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Receives replies for requests made through `commonBL`. Only `WS_SEARCH_FM_JOBCARD` is
     * handled, and every other method is ignored.
     */
    @Override
    public void dataRetreived(Response response) {


        switch (response.method) {
            case WS_SEARCH_FM_JOBCARD:
                // On success, `response.data` is cast to the job card list, and a new adapter
                // replaces whatever the list showed before.
                if (!response.isError) {
                    tvNoData.setVisibility(View.GONE);
                    lvRegular.setVisibility(View.VISIBLE);
                    arrJobcards = (ArrayList<TractorDo>) response.data;
                    lvRegular.setAdapter(new InvoicesAdapter(WarrantyInitiationFMActivity.this, arrJobcards));

                } else {
                    // On error, `response.data` is read as the message string and shown in place
                    // of the list.
                    tvNoData.setVisibility(View.VISIBLE);
                    lvRegular.setVisibility(View.GONE);
                    String errorString = (String) response.data;
                    tvNoData.setText(errorString);
                }
                // The loader is hidden on both success and error.
                hideloader();
                break;
        }


    }

    /**
     * Back does not close the screen directly; it opens a Yes/No alert with the
     * exit-without-saving message, passing "ManagerNewLeadExit" as the final argument.
     */
    @Override
    public void onBackPressed() {
        showCustomDialog(
                this,
                getResources().getString(R.string.text_Alert),
                getString(R.string.ALERT_MSG_EXIT_WITHOUT_SAVING),
                getResources().getString(
                        R.string.text_Yes),
                getResources().getString(
                        R.string.text_No),
                "ManagerNewLeadExit");
    }

    // Claim date must lie between the job card close date and today.
    private boolean isClaimDateValid(TractorDo td){
        Date claimDate,jobcardCloseDate;
        // Both dates are parsed with `LOCAL_DATE_FORMAT`; the claim date text comes from
        // `tvClaimDate`, and the close date from the search result.
        claimDate = dateTimeFormatter.returnDate(td.ClaimDate, dateTimeFormatter.LOCAL_DATE_FORMAT);
        jobcardCloseDate = dateTimeFormatter.returnDate(td.JobcardCloseDate,dateTimeFormatter.LOCAL_DATE_FORMAT);
        // "Today" is the current instant, so a claim date equal to today's date is compared
        // against the present moment.
        Date currentDate = new Date();
        // Both bounds are inclusive: a claim dated exactly on the close date passes the first
        // check.
        return dateTimeFormatter.isGreaterOrEqual(claimDate,jobcardCloseDate)&&dateTimeFormatter.isLessOrEqual(claimDate,currentDate);
    }

}
