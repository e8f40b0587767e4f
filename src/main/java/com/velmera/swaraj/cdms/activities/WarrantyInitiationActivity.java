/*
 * Lets a user find job cards by job card number, by a job card date range or by chassis number,
 * and then start a warranty claim for one of them. initialize builds the screen and reads the
 * WarrantyType extra, which a background thread turns into warrantyType and a title. Every search
 * sends that id, plus dealer, company and user ids from Preferences, to
 * CommonBL.getSearchJobCards. Results come back through dataRetreived, which either fills
 * lvRegular through InvoicesAdapter or shows the error text in tvNoData. Tapping a row checks the
 * job card's flags and isClaimDateValid, then hands the job card to
 * WarrantyClaimConfirmationActivity; the date-range pickers and the range searches share cFrom,
 * cTo, fromDate and toDate.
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
import android.view.WindowManager;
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

public class WarrantyInitiationActivity extends BaseActivity implements View.OnClickListener, DataListener {

    private CommonBL commonBL;
    private EditText etJobcardNo;
    private EditText etChassisNumber;
    private EditText etClaimNum;
    private LinearLayout llJobcardno;
    private LinearLayout llDateFromTo;
    private LinearLayout llChasisNumber;
    private LinearLayout llClaimDate;
    private LinearLayout llWarrantyOptions;
    private TextView tvJCDate;
    private TextView tvJCDateTo;
    private TextView tvClaimDate;
    private TextView tvSearchText;
    private TextView tvHeadText;
    private TextView tvNoData;
    private LinearLayout llSearchBy;
    /**
     * Used by isClaimDateValid to parse the claim and close date strings and to compare the
     * results.
     */
    DateTimeFormatter dateTimeFormatter;
    /**
     * The range bounds actually sent to the "JDR" search, always in "yyyy-MM-dd" order; the
     * pickers and search option 2 rewrite them.
     */
    String toDate = "";
    String fromDate = "";
    String fromDateForService = "";
    String toDateForService = "";
    /**
     * The options of the search-by dropdown, filled by loadData; the popup adapter and
     * BrandsOnItemClickListener both index into it by row position.
     */
    private ArrayList<ItemDO> arrSearchList = new ArrayList<ItemDO>();
    /**
     * The latest successful search result; InvoicesAdapter reads from it and row clicks modify its
     * items.
     */
    public ArrayList<TractorDo> arrJobcards;
    /**
     * Holds the dropdown currently on screen so BrandsOnItemClickListener can dismiss it after a
     * choice.
     */
    private PopupWindow popupWindowBrands;
    /**
     * Scratch values copied from a calendar just before a DatePickerDialog is built, as its
     * starting selection.
     */
    private int mYear, mMonth, mDay;
    /**
     * c backs the claim date picker; cFrom and cTo back the job card date range and set each
     * other's picker limits.
     */
    Calendar c, cFrom, cTo;
    private ListView lvRegular;
    private Preferences preferences;
    /**
     * Comes from the WarrantyType extra; 1 to 4 choose the warranty kind, and 2 also hides the
     * customer name in result rows.
     */
    private int intentType = 0;
    /**
     * Id looked up from tbl_warrantytypes for the chosen kind; it stays 0 until the lookup thread
     * sets it, and stays 0 for an intentType outside 1 to 4.
     */
    private int warrantyType = 0;
    /**
     * Heading shown in tvHeadText and passed on as the "Title" extra.
     */
    private String strTitle = "";

    @Override
    public void initialize() {
        c = Calendar.getInstance();
        cFrom = Calendar.getInstance();
        cTo = Calendar.getInstance();
        // Switches to the arrow header with the claim-process title, and hides the base screen's
        // floating menu, notification icons, badges and drawer.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_warranty_claim_process));
        // Inflated with no parent, so it gets its layout params only when it is added to
        // llBaseMiddle at the end of this method.
        llWarrantyOptions = (LinearLayout) inflater.inflate(R.layout.activity_warranty_regular, null);
        llFloatingMenu.setVisibility(View.GONE);
        ivNotification.setVisibility(View.GONE);
        ivNotificationArrow.setVisibility(View.GONE);
        llBadge.setVisibility(View.GONE);
        llArrowBadge.setVisibility(View.GONE);
        setDrawerEnabled(false);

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
        commonBL = new CommonBL(this, this);
        dateTimeFormatter = DateTimeFormatter.getInstance(this);

        // Fills the dropdown options before any click listener is attached, so the popup never
        // opens on an empty list.
        loadData();
        // All three date labels start at CalendarUtils.getCurrentDate(), in line with c, cFrom and
        // cTo, which were all created as now.
        tvClaimDate.setText(CalendarUtils.getCurrentDate());
        tvJCDate.setText(CalendarUtils.getCurrentDate());
        tvJCDateTo.setText(CalendarUtils.getCurrentDate());

        tvJCDate.setOnClickListener(this);
        tvJCDateTo.setOnClickListener(this);
        llSearchBy.setOnClickListener(this);
        tvSearchText.setOnClickListener(this);
        llClaimDate.setOnClickListener(this);
        tvClaimDate.setOnClickListener(this);

        // Without the extra, intentType stays 0 and the switch below matches no case, so the title
        // stays empty.
        if (getIntent().hasExtra("WarrantyType")) {
            intentType = getIntent().getExtras().getInt("WarrantyType");
        }
        // Each case looks up the id for its code ("R", "P", "NG" or "ZR") in tbl_warrantytypes on
        // a new thread, then posts the title to tvHeadText with runOnUiThread, because views may
        // only be changed on the UI thread.
        switch (intentType) {
            case 1:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        warrantyType = new SalesManagerDA().getIdWithCode("R", "tbl_warrantytypes");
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
                        warrantyType = new SalesManagerDA().getIdWithCode("P", "tbl_warrantytypes");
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
                        warrantyType = new SalesManagerDA().getIdWithCode("NG", "tbl_warrantytypes");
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
            case 4:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        warrantyType = new SalesManagerDA().getIdWithCode("ZR", "tbl_warrantytypes");
                        strTitle = getString(R.string.TXT_RECTROFITMENT);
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

        // Handles only the keyboard's search action; it returns true to consume that action and
        // false to leave every other action to the default handling.
        etJobcardNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Blank input shows an alert and sends no request.
                    if (!etJobcardNo.getText().toString().equalsIgnoreCase("")) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // A "JN" search with the typed number and blank date bounds; a
                                // true result shows the loader, which dataRetreived hides when the
                                // response arrives.
                                boolean isError = commonBL.getSearchJobCards("JN", etJobcardNo.getText().toString(), "Y", warrantyType, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                        preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0), "", "");
                                if (isError) {
                                    showloader(getString(R.string.MSG_GETTING_JOBCARDS));
                                }

                            }
                        }).start();

                    } else {
                        showCustomDialog(WarrantyInitiationActivity.this, getString(R.string.ALERT), "Please Enter Job Card Number to Search", "", getString(R.string.OK), "");
                    }
                    return true;
                }
                return false;
            }
        });
        // Same flow as the job card field, but for a chassis number with the "CN" search.
        etChassisNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!etChassisNumber.getText().toString().equalsIgnoreCase("")) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                boolean isError = commonBL.getSearchJobCards("CN", etChassisNumber.getText().toString(), "Y", warrantyType, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                        preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0), "", "");

                                if (isError) {
                                    showloader(getString(R.string.MSG_GETTING_JOBCARDS));
                                }

                            }
                        }).start();

                    } else {
                        showCustomDialog(WarrantyInitiationActivity.this, getString(R.string.ALERT), "Please Enter Chassis Number to Search", "", getString(R.string.OK), "");
                    }
                    return true;
                }
                return false;
            }
        });

        // MATCH_PARENT on both axes lets the inflated layout fill the base screen's middle area.
        llBaseMiddle.addView(llWarrantyOptions, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds the three search options; their ItemIDs 1 to 3 are the keys BrandsOnItemClickListener
     * switches on, and their names are the text shown in the dropdown.
     */
    private void loadData() {
        arrSearchList = new ArrayList<ItemDO>();
        ItemDO objItemDO1 = new ItemDO();
        objItemDO1.ItemID = 1;
        objItemDO1.ItemName = "Job Card No";
        arrSearchList.add(objItemDO1);

        ItemDO objItemDO2 = new ItemDO();
        objItemDO2.ItemID = 2;
        objItemDO2.ItemName = "Job Card Date";
        arrSearchList.add(objItemDO2);

        ItemDO objItemDO3 = new ItemDO();
        objItemDO3.ItemID = 3;
        objItemDO3.ItemName = "Chassis No";
        arrSearchList.add(objItemDO3);
    }

    /**
     * Each call builds a fresh popup: a ListView over arrSearchList through CustomSpinnerAdapter,
     * whose item clicks go to BrandsOnItemClickListener.
     */
    public PopupWindow popupWindowBrands() {//create a popup window

        PopupWindow popupWindow = new PopupWindow(WarrantyInitiationActivity.this);

        ListView listViewBrands = new ListView(WarrantyInitiationActivity.this);
        listViewBrands.setBackground(this.getResources().getDrawable(R.drawable.dialog_background));
        listViewBrands.setDividerHeight(0);
        CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(this, arrSearchList, "loya");
        listViewBrands.setAdapter(customSpinnerAdapter);
        listViewBrands.setOnItemClickListener(new BrandsOnItemClickListener());

        // Focusable so the list receives touches and key events while it is shown over the screen.
        popupWindow.setFocusable(true);
        // Matching llSearchBy's current width lines the list up under the row it drops from; it
        // needs llSearchBy already laid out, which it is once the user can tap it.
        popupWindow.setWidth(llSearchBy.getWidth());
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Transparent, so only the list's own dialog_background is visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setContentView(listViewBrands);
        return popupWindow;
    }


    /**
     * Handles the choice of a "search by" option and shows the matching search fields.
     */
    public class BrandsOnItemClickListener implements AdapterView.OnItemClickListener {

        String TAG = "DogsDropdownOnItemClickListener.java";

        /**
         * Plays a 10 ms fade on the tapped row, closes the dropdown, shows the chosen name, and
         * switches on ItemID rather than position to decide which inputs to show.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Context context = view.getContext();
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
            animation.setDuration(10);
            view.startAnimation(animation);
            // Depends on onClick having stored the popup in popupWindowBrands before showing it.
            popupWindowBrands.dismiss();
            tvSearchText.setText(arrSearchList.get(position).ItemName);
            int searchID = arrSearchList.get(position).ItemID;
            switch (searchID) {
                // Clears the job card input and hides old results; nothing is fetched until the
                // user submits the field with the keyboard's search action.
                case 1:
                    etJobcardNo.setText("");
                    lvRegular.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                    llJobcardno.setVisibility(View.VISIBLE);
                    llDateFromTo.setVisibility(View.GONE);
                    llChasisNumber.setVisibility(View.GONE);
                    break;
                // Sets a default range and searches at once: cFrom becomes now minus one month,
                // while cTo keeps its current value. Calendar.add clamps the day, so day 31
                // becomes day 30 when the previous month has 30 days.
                case 2:
                    tvJCDate.setText("");
                    tvJCDateTo.setText("");
                    lvRegular.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);

                    // The labels use day-month-year order, while the service strings use
                    // year-month-day order.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                    SimpleDateFormat sdfService = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

                    cFrom = Calendar.getInstance();
                    cFrom.add(Calendar.MONTH, -1);
                    toDate = sdfService.format(cTo.getTime());
                    fromDate = sdfService.format(cFrom.getTime());

                    tvJCDate.setText(sdf.format(cFrom.getTime()));
                    tvJCDateTo.setText(sdf.format(cTo.getTime()));
                    // This call is made directly on the thread that delivers the click, unlike the
                    // text searches, which start their own thread.
                    boolean isError = commonBL.getSearchJobCards("JDR", "", "Y", warrantyType, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0), fromDate, toDate);
                    if (isError) {
                        showloader(getString(R.string.MSG_GETTING_JOBCARDS));
                    }
                    llJobcardno.setVisibility(View.GONE);
                    llDateFromTo.setVisibility(View.VISIBLE);
                    llChasisNumber.setVisibility(View.GONE);
                    break;

                // Clears the chassis input and shows only its row; the search waits for the
                // keyboard's search action on that field.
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
     * Routes taps on the search-by row, the claim date row and the two range labels; each pair of
     * ids that share a case opens the same thing.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        switch (i) {
            case R.id.tvSearchText:
            case R.id.llSearchBy:
                // A new popup is built and stored on every tap, so its width follows llSearchBy's
                // current size.
                popupWindowBrands = popupWindowBrands();//Create the popup window

                popupWindowBrands.showAsDropDown(llSearchBy,
                        0,
                        0);

                break;
            case R.id.tvClaimDate:
            case R.id.llClaimDate:
                // The picker is opened under the English locale; the dismiss listener then passes
                // the saved LANG_SEL_ID, parsed by StringUtils.getInt, through loadData(int) to
                // changeLocale.
                changeLocale("en");
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        WarrantyInitiationActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // DatePicker months are zero-based like Calendar.MONTH, so they
                                // are copied with no offset; picking March gives monthOfYear 2.
                                c.set(Calendar.YEAR, year);
                                c.set(Calendar.MONTH, monthOfYear);
                                c.set((Calendar.DAY_OF_MONTH), dayOfMonth);
                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                // Only the label changes here; the claim date is read back from
                                // tvClaimDate when a result row is tapped.
                                tvClaimDate.setText(sdf.format(c.getTime()));
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        changeLocale(loadData(com.velmera.swaraj.cdms.utils.StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));

                    }
                });
                // Sampled once when the dialog is built, so the limit stays at that moment for as
                // long as the dialog is open.
                final Date now = Calendar.getInstance().getTime();
                // The maximum is now, so today stays selectable and later days do not.
                datePickerDialog.getDatePicker().setMaxDate(now.getTime());
                datePickerDialog.show();
                break;
            case R.id.tvJCDate:
                changeLocale("en");
                mYear = cFrom.get(Calendar.YEAR);
                mMonth = cFrom.get(Calendar.MONTH);
                mDay = cFrom.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialogFrom = new DatePickerDialog(
                        WarrantyInitiationActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // Moves the range start, refreshes both the label and fromDate,
                                // and repeats the "JDR" search with the current toDate.
                                cFrom.set(Calendar.YEAR, year);
                                cFrom.set(Calendar.MONTH, monthOfYear);
                                cFrom.set((Calendar.DAY_OF_MONTH), dayOfMonth);
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                SimpleDateFormat sdfDisplay = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                fromDateForService = sdf.format(cFrom.getTime());
                                tvJCDate.setText(sdfDisplay.format(cFrom.getTime()));

                                fromDate = sdf.format(cFrom.getTime());
                                boolean isError = commonBL.getSearchJobCards("JDR", "", "Y", warrantyType, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                        preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0), fromDate, toDate);
                                if (isError) {
                                    showloader(getString(R.string.MSG_GETTING_JOBCARDS));
                                }

                            }
                        }, mYear, mMonth, mDay);
                datePickerDialogFrom.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        changeLocale(loadData(com.velmera.swaraj.cdms.utils.StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                    }
                });

                // Capping the start at cTo keeps the range ordered; if cTo is today, later days
                // cannot be picked for the start.
                datePickerDialogFrom.getDatePicker().setMaxDate(cTo.getTimeInMillis());
                datePickerDialogFrom.show();
                break;
            case R.id.tvJCDateTo:
                changeLocale("en");

                mYear = cTo.get(Calendar.YEAR);
                mMonth = cTo.get(Calendar.MONTH);
                mDay = cTo.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialogTo = new DatePickerDialog(
                        WarrantyInitiationActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // Moves the range end, refreshes the label and toDate, and repeats
                                // the "JDR" search with the current fromDate.
                                cTo.set(Calendar.YEAR, year);
                                cTo.set(Calendar.MONTH, monthOfYear);
                                cTo.set((Calendar.DAY_OF_MONTH), dayOfMonth);
                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                SimpleDateFormat sdfService = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                toDateForService = sdfService.format(cTo.getTime());
                                tvJCDateTo.setText(sdf.format(cTo.getTime()));

                                toDate = sdfService.format(cTo.getTime());

                                boolean isError = commonBL.getSearchJobCards("JDR", "", "Y", warrantyType, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                        preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0), fromDate, toDate);
                                if (isError) {
                                    showloader(getString(R.string.MSG_GETTING_JOBCARDS));
                                }
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialogTo.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));

                    }
                });
                // Starting the end at cFrom is the other half of the ordering rule, so the end can
                // never be picked before the start.
                datePickerDialogTo.getDatePicker().setMinDate(cFrom.getTimeInMillis());
                datePickerDialogTo.show();
                break;

        }
    }

    /**
     * Handles only WS_SEARCH_JOBCARD. On success, data is the job card list, which replaces the
     * adapter; on error, data is a message string shown in tvNoData. Both branches hide the loader
     * shown when the search was sent.
     */
    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {
            case WS_SEARCH_JOBCARD:
                if (!response.isError) {
                    tvNoData.setVisibility(View.GONE);
                    lvRegular.setVisibility(View.VISIBLE);
                    arrJobcards = (ArrayList<TractorDo>) response.data;
                    lvRegular.setAdapter(new InvoicesAdapter(this, arrJobcards));
                } else {
                    tvNoData.setVisibility(View.VISIBLE);
                    lvRegular.setVisibility(View.GONE);
                    String message = (String) response.data;
                    tvNoData.setText(message);
                }
                hideloader();
                break;

        }
    }

    /**
     * Back is consumed here without calling super; it only opens a Yes/No dialog carrying the
     * "ManagerNewLeadExit" tag.
     */
    @Override
    public void onBackPressed() {
        showCustomDialog(this, getResources().getString(R.string.text_Alert), getString(R.string.ALERT_MSG_EXIT_WITHOUT_SAVING), getResources().getString(R.string.text_Yes),
                getResources().getString(R.string.text_No), "ManagerNewLeadExit");
    }

    /**
     * Shows one row per job card found and turns a row tap into a claim attempt for that job card.
     */
    class InvoicesAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<TractorDo> arrTractorDos;
        /**
         * A single field that each getView call reassigns, either to a new holder or to the one
         * stored in the recycled view's tag.
         */
        private ViewHolder holder;


        public class ViewHolder {
            TextView tvCustomerName;
            TextView tvJobCardNumber;
            TextView tvJobCardDate;
            TextView tvJcCloseDate;
            TextView tvChasisnumber;

            LinearLayout llCustomerName;
            LinearLayout llJCCloseDate;
        }

        public InvoicesAdapter(Context context, ArrayList<TractorDo> arrTractorDos) {
            this.arrTractorDos = arrTractorDos;
            this.mContext = context;
        }

        @Override
        public int getCount() {
            // Relies on arrTractorDos not being null, which holds because dataRetreived only
            // builds this adapter on a successful response.
            return arrTractorDos.size();
        }

        @Override
        public Object getItem(int position) {
            return arrTractorDos.get(position);
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates and looks up the child views only when no recycled view is passed in,
            // caching them in the tag for later binds.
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

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final TractorDo sparesReceivedDO = arrTractorDos.get(position);

            if (sparesReceivedDO != null) {
                holder.tvCustomerName.setText(StringUtils.captilizeSentence(sparesReceivedDO.CustomerName));
                holder.tvJobCardNumber.setText(sparesReceivedDO.JobCardNumber);
                holder.tvJobCardDate.setText(sparesReceivedDO.JobCardDate);
                holder.tvChasisnumber.setText(sparesReceivedDO.ChasisNo);
                holder.tvChasisnumber.setText(sparesReceivedDO.ChasisNo);
                // Both rows are set visible again on every bind, because a recycled view may still
                // carry the GONE state left by an earlier PDI row.
                holder.llCustomerName.setVisibility(View.VISIBLE);
                holder.llJCCloseDate.setVisibility(View.VISIBLE);
                holder.tvJcCloseDate.setText(sparesReceivedDO.JobcardCloseDate);

                // The customer name row is hidden for the PDI kind (intentType 2) or for any job
                // card flagged isPDIJObCard.
                if (intentType == 2 || sparesReceivedDO.isPDIJObCard) {
                    holder.llCustomerName.setVisibility(View.GONE);
                }

            }
            // The listener is attached again on every bind so it captures this position's job
            // card, not the item the recycled view showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in a fixed order: chassis valid, then claim allowed, then claim
                    // date valid; the first one that fails shows its own alert and stops the flow.
                    if (sparesReceivedDO.isValidChassis) {
                        if (sparesReceivedDO.isClaimAllowed) {
                            // Copies the current claim number and claim date into the listed job
                            // card itself, so isClaimDateValid and the next screen both see the
                            // values entered on this screen.
                            sparesReceivedDO.ClaimNumber = etClaimNum.getText().toString();
                            sparesReceivedDO.ClaimDate = tvClaimDate.getText().toString();
                            if (isClaimDateValid(sparesReceivedDO)) {
                                Intent intent = new Intent(WarrantyInitiationActivity.this, WarrantyClaimConfirmationActivity.class);
                                // The confirmation screen gets the job card under "Object"
                                // together with the title, intentType and warrantyType in effect
                                // when the row was tapped.
                                intent.putExtra("Object", sparesReceivedDO);
                                intent.putExtra("Title", strTitle);
                                intent.putExtra("IntentType", intentType);
                                intent.putExtra("WarrantyType", warrantyType);
                                startActivity(intent);
                            } else {
                                showCustomDialog(WarrantyInitiationActivity.this, getString(R.string.ALERT), getString(R.string.INVALID_CLAIM_DATE), "", getString(R.string.OK), "");
                            }
                        } else {
                            showCustomDialog(WarrantyInitiationActivity.this, getString(R.string.ALERT), getString(R.string.VALIDATION_MSG_CLAIM_NOT_ALLOWED), "", getString(R.string.OK), "");
                        }
                    } else {
                        showCustomDialog(WarrantyInitiationActivity.this, getString(R.string.ALERT), getString(R.string.invalid_chassis_for_warranty), "", getString(R.string.OK), "");
                    }
                }
            });
            return convertView;

        }
    }

    /**
     * Parses the claim and close dates with LOCAL_DATE_FORMAT and returns true only if close date
     * ≤ claim date ≤ now. For example, with a job card closed on the 10th and today being the
     * 15th, a claim dated the 12th passes, while claims dated the 8th or the 16th fail.
     */
    private boolean isClaimDateValid(TractorDo tractorDo) {
        Date claimDate = dateTimeFormatter.returnDate(tractorDo.ClaimDate, dateTimeFormatter.LOCAL_DATE_FORMAT);
        Date JC_closeDate = dateTimeFormatter.returnDate(tractorDo.JobcardCloseDate, dateTimeFormatter.LOCAL_DATE_FORMAT);
        if (dateTimeFormatter.isGreaterOrEqual(claimDate, JC_closeDate) &&
                dateTimeFormatter.isLessOrEqual(claimDate, new Date())) {
            return true;
        } else {
            return false;
        }
    }

}
