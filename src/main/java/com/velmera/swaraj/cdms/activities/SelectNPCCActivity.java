/*
 * Shows NPCC leads for a chosen date range in a list that can be narrowed by lead level, by
 * salesman and by search text. onResume and every date pick start a background thread running
 * loadData, which queries SalesmanDA, sorts the leads into four level buckets and hands the
 * results to the fields on the UI thread, resetting both filters to "All". The status and salesman
 * pickers share showDialog. A status pick records selectedStatus, which a later salesman pick
 * reads, and a salesman pick records selectSalemanDO, which a later status pick reads, so the two
 * filters combine. Each new list gets a fresh SalesTermAdapter, and applySearch then re-applies
 * the search text.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.SalesTermAdapter;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class SelectNPCCActivity extends BaseActivity implements View.OnClickListener {


    /**
     * One bucket per lead level (H+, H, W, C), filled by loadData from the query result. The
     * status and salesman branches of showDialog read these buckets and never change them.
     */
    private ArrayList<LeadsDO> arrHPlusFollowUps = new ArrayList<>();
    private ArrayList<LeadsDO> arrHFollowUps = new ArrayList<>();
    private ArrayList<LeadsDO> arrWFollowUps = new ArrayList<>();
    private ArrayList<LeadsDO> arrCFollowUps = new ArrayList<>();
    /**
     * Result list built when a salesman is picked. It is replaced with a new list on each pick, so
     * an adapter built on an older list keeps its own copy of the reference.
     */
    private ArrayList<LeadsDO> arrTempFollowUps = new ArrayList<LeadsDO>();
    /**
     * Result list built when a lead level is picked while a salesman selection exists. It is
     * replaced with a new list on each such pick.
     */
    private ArrayList<LeadsDO> arrTempManFollowUps = new ArrayList<LeadsDO>();

    /**
     * Options for the status dialog. Index 0 is the shared "All" entry (Id 999, Code "A") that
     * loadData inserts, and the rest come from SalesmanDA.getLeadStatus. The field stays null
     * until the first load has been published.
     */
    private ArrayList<DistrictsDO> arrLeadStatus;
    /**
     * Options for the salesman dialog, with the same "All" entry at index 0. The field stays null
     * until the first load has been published.
     */
    private ArrayList<DistrictsDO> arrSalesman;
    private RelativeLayout llSelNpcc;
    private ListView lvSelNpcc;
    private TextView tvNodata;
    private LinearLayout llSalesMans, llLeadStatus, llFromDate, llToDate;
    /**
     * All four buckets joined in the order H+, H, W, C. It is the source for the "All" status and
     * for salesman filtering while the status is "All".
     */
    private ArrayList<LeadsDO> arrLeadsDOs;
    private TextView tvSalesmanName, tvLeadStatus, tvFromDate, tvToDate;
    TextView txtStatusHeader;

    /**
     * Seed values for the from-date picker. They are computed once in initialize and are not
     * changed by later picks, so the picker always opens at the date 30 days back.
     */
    private int fromMonth;
    private int fromDay;
    private int fromYear;
    /**
     * Seed values for the to-date picker. They are recomputed to today each time that picker is
     * opened.
     */
    private int toMonth;
    private int toDay;
    private int toYear;

    /**
     * Range bounds used by getBelowExpDate. The label texts, not these calendars, are what
     * loadData sends to the query.
     */
    private Calendar fromCalendar;
    private Calendar toCalender;
    /**
     * selectSalemanDO is null until a salesman is picked after the latest load. Both null and an
     * entry with Id 999 mean every salesman. selectLeadStatusDO holds the last picked status
     * entry.
     */
    private DistrictsDO selectSalemanDO, selectLeadStatusDO;
    /**
     * selectedStatus codes: 1 All, 2 H+, 3 H, 4 W, 5 C. The salesman branch switches on this
     * value. posStatus and posSalesMan are the rows shown as checked when a dialog reopens, and
     * 999 is the Id of the "All" entry.
     */
    private int selectedStatus = 1, selectedSalesmanId = 999, posStatus = 0, posSalesMan = 0;
    LinearLayout llSearch;
    EditText etSearch;
    ImageView ivCross;

    /**
     * Null until the first load that finds leads. After that it is replaced with a new adapter
     * whenever the shown list changes. The text watcher and applySearch filter through whichever
     * adapter is current.
     */
    SalesTermAdapter salesTermAdapter;

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_selectnpcc));
        llFloatingMenu.setVisibility(View.GONE);
        setDrawerEnabled(false);

        llSelNpcc = (RelativeLayout) inflater.inflate(R.layout.activity_select_npcc, null);
        lvSelNpcc = (ListView) llSelNpcc.findViewById(R.id.lvSelNpcc);
        tvNodata = (TextView) llSelNpcc.findViewById(R.id.tvNodata);
        llSalesMans = (LinearLayout) llSelNpcc.findViewById(R.id.llSalesMans);
        llLeadStatus = (LinearLayout) llSelNpcc.findViewById(R.id.llLeadStatus);
        tvLeadStatus = (TextView) llSelNpcc.findViewById(R.id.tvLeadStatus);
        tvSalesmanName = (TextView) llSelNpcc.findViewById(R.id.tvSalesmanName);
        llFromDate = (LinearLayout) llSelNpcc.findViewById(R.id.llFromDate);
        llToDate = (LinearLayout) llSelNpcc.findViewById(R.id.llToDate);


        tvFromDate = (TextView) llSelNpcc.findViewById(R.id.tvFromDate);
        tvToDate = (TextView) llSelNpcc.findViewById(R.id.tvToDate);
        txtStatusHeader=(TextView)llSelNpcc.findViewById(R.id.txtStatusHeader);

        // The from-bound starts 30 days before now, with the current time of day. Its fields seed
        // the from-date picker.
        fromCalendar = Calendar.getInstance();
        fromCalendar.add(Calendar.DATE, -30);
        fromYear = fromCalendar.get(Calendar.YEAR);
        fromMonth = fromCalendar.get(Calendar.MONTH);
        fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

        // The to-bound starts at the current moment, and its fields seed the to-date picker.
        toCalender = Calendar.getInstance();
        toYear = toCalender.get(Calendar.YEAR);
        toMonth = toCalender.get(Calendar.MONTH);
        toDay = toCalender.get(Calendar.DAY_OF_MONTH);

        // The default range labels are written while the locale is English. Afterwards the
        // language id saved in preferences is turned back into a locale and restored, the same way
        // both date dialogs do on dismiss. loadData later parses these label texts to build the
        // query range.
        changeLocale("en");
        tvFromDate.setText(CalendarUtils.getBeforeThrityDates());
        tvToDate.setText(CalendarUtils.getCurrentDate());
        changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
        llSearch=(LinearLayout)llSelNpcc.findViewById(R.id.llSearch);
        etSearch=(EditText)llSelNpcc.findViewById(R.id.etSearch);
        ivCross=(ImageView)llSelNpcc.findViewById(R.id.ivCross);
        // The box starts empty, so the first adapter shows its whole list.
        clearText();
        // Tapping the cross clears the box, and the text watcher then refilters the current
        // adapter with empty text.
        ivCross.setOnClickListener(this);

        llSearch.setVisibility(View.VISIBLE);
        txtStatusHeader.setVisibility(View.VISIBLE);

        // The four filter controls all route to onClick, which dispatches on the view id.
        llFromDate.setOnClickListener(this);
        llToDate.setOnClickListener(this);
        llSalesMans.setOnClickListener(this);
        llLeadStatus.setOnClickListener(this);

        // Typing filters only once an adapter exists. Each new list (a load or a filter pick) is
        // filtered again by applySearch with the text in the box.
        etSearch.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence sequence, int start,
                                      int before, int count) {
                if (salesTermAdapter != null) {
                    salesTermAdapter.getFilter().filter(sequence.toString());
                }
            }

            public void beforeTextChanged(CharSequence sequence, int start,
                                          int count, int after) {

            }

            public void afterTextChanged(Editable sequence) {

            }

        });
        // The screen content is only visible once it is added to the base layout's middle area.
        llBaseMiddle.addView(llSelNpcc);
    }

    /**
     * Empties the search box. Each change fires the text watcher, which filters the current
     * adapter, if there is one, with the now empty text.
     */
    private void clearText() {
        etSearch.getText().clear();
        etSearch.setText("");
    }

    /**
     * Applies the text in the search box to the current adapter.
     */
    private void applySearch() {
        // Before the first non-empty load there is no adapter, and nothing is filtered.
        if (salesTermAdapter != null) {
            salesTermAdapter.getFilter().filter(etSearch.getText().toString());
        }
    }

    @Override
    protected void onResume() {
        // loadData queries SalesmanDA, so it runs off the UI thread. It publishes its results
        // through runOnUiThread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                loadData();
            }
        }).start();
        super.onResume();
    }


    /**
     * Loads the NPCC leads for the selected date range and groups them by lead level.
     */
    private void loadData() {
        // New lists are built in locals and handed to the fields on the UI thread, so the screen
        // never reads a list while it is being built.
        final ArrayList<LeadsDO> arrHPlus = new ArrayList<LeadsDO>();
        final ArrayList<LeadsDO> arrH = new ArrayList<LeadsDO>();
        final ArrayList<LeadsDO> arrW = new ArrayList<LeadsDO>();
        final ArrayList<LeadsDO> arrC = new ArrayList<LeadsDO>();
        // Fresh option lists are fetched on each load, so the status and salesman dialogs show
        // what the data layer holds now.
        final ArrayList<DistrictsDO> arrStatus = new SalesmanDA().getLeadStatus();
        final ArrayList<DistrictsDO> arrMen = new SalesmanDA().getAllSalesmans();
        // One shared "All" entry goes to index 0 of both option lists. Its Id 999 is the value the
        // salesman filter treats as "everyone", and its Code "A" selects the all-levels branch of
        // the status filter.
        DistrictsDO ddAll = new DistrictsDO();
        ddAll.Id = 999;
        ddAll.Code = "A";
        ddAll.Name = "All";
        arrStatus.add(0, ddAll);
        arrMen.add(0, ddAll);
        // The query range comes from the label texts, converted by
        // CalendarUtils.getFormatedDatefromDate. A date the user rejected therefore never reaches
        // this query, because the from label is left unchanged and the to label is reset to today.
        ArrayList<LeadsDO> arrLoaded = new SalesmanDA().getAllMyLeads("NPCC", CalendarUtils.getFormatedDatefromDate(tvFromDate.getText().toString()), CalendarUtils.getFormatedDatefromDate(tvToDate.getText().toString()));
        // Null leads and leads with a null leadLevel are skipped. The level match ignores case,
        // and any level other than the four codes is dropped. Example: levels [H, h+, X, C] put
        // one lead each in arrH, arrHPlus and arrC, and X appears in no list.
        for (int i = 0; i < arrLoaded.size(); i++) {
            if (arrLoaded.get(i) != null) {
                if (arrLoaded.get(i).leadLevel != null) {
                    if (arrLoaded.get(i).leadLevel.equalsIgnoreCase("H+")) {
                        arrHPlus.add(arrLoaded.get(i));
                    } else if (arrLoaded.get(i).leadLevel.equalsIgnoreCase("H")) {
                        arrH.add(arrLoaded.get(i));
                    } else if (arrLoaded.get(i).leadLevel.equalsIgnoreCase("W")) {
                        arrW.add(arrLoaded.get(i));
                    } else if (arrLoaded.get(i).leadLevel.equalsIgnoreCase("C")) {
                        arrC.add(arrLoaded.get(i));
                    }
                }
            }
        }
        // Each bucket is reversed, so within a level the list shows the query's rows in reverse
        // order.
        Collections.reverse(arrHPlus);
        Collections.reverse(arrH);
        Collections.reverse(arrW);
        Collections.reverse(arrC);

        // arrAll is the concatenation H+, H, W, C. Example: 2 H+, 3 H, 0 W and 1 C give 6 rows,
        // and the status label reads "All(6)".
        final ArrayList<LeadsDO> arrAll = new ArrayList<LeadsDO>();
        arrAll.addAll(arrHPlus);
        arrAll.addAll(arrH);
        arrAll.addAll(arrW);
        arrAll.addAll(arrC);
        // List views may only be touched on the UI thread. This block also resets the screen to
        // "All" for both filters: both labels and every status and salesman selection.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                arrHPlusFollowUps = arrHPlus;
                arrHFollowUps = arrH;
                arrWFollowUps = arrW;
                arrCFollowUps = arrC;
                arrLeadStatus = arrStatus;
                arrSalesman = arrMen;
                arrLeadsDOs = arrAll;
                // Index 0 is the inserted "All" entry, so the salesman label always reads "All"
                // after a load.
                tvSalesmanName.setText(arrSalesman.get(0).Name);
                tvLeadStatus.setText("All(" + arrLeadsDOs.size() + ")");
                selectedStatus = 1;
                selectedSalesmanId = 999;
                posStatus = 0;
                posSalesMan = 0;
                // Clearing the salesman selection makes the next status pick use the unfiltered
                // bucket.
                selectSalemanDO = null;
                // With no leads, the list and count header are hidden and the no-data view is
                // shown. salesTermAdapter is left as it was.
                if (arrLeadsDOs != null && arrLeadsDOs.size() > 0) {
                    lvSelNpcc.setVisibility(View.VISIBLE);
                    txtStatusHeader.setVisibility(View.VISIBLE);
                    tvNodata.setVisibility(View.GONE);
                    // The adapter is built over arrLeadsDOs itself, which is the list loadData
                    // just published.
                    salesTermAdapter = new SalesTermAdapter(SelectNPCCActivity.this, arrLeadsDOs, 4);
                    lvSelNpcc.setAdapter(salesTermAdapter);
                    updateCount(arrLeadsDOs.size());
                    // Whatever is already typed in the search box is applied to the new list.
                    applySearch();
                } else {
                    lvSelNpcc.setVisibility(View.GONE);
                    txtStatusHeader.setVisibility(View.GONE);
                    tvNodata.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped view: the two date rows open date pickers, the two
        // filter rows open the choice dialog, and the cross clears the search.
        switch (v.getId()) {
            case R.id.llFromDate:
                try {
                    // English is set while the picker is open. The dismiss listener below restores
                    // the saved language.
                    changeLocale("en");
                    DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // fromCalendar takes the picked date only when the range check
                            // below accepts it.
                            // The picked date is written as dd-MM-yyyy with Locale.US so the
                            // digits stay ASCII. loadData reads this text back through
                            // CalendarUtils.getFormatedDatefromDate, so the two formats have to
                            // match.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            // which == 1 checks a from-date: the picked day is accepted only if it
                            // is not after toCalender. A rejected pick leaves both fromCalendar
                            // and the label unchanged and shows an alert.
                            if (getBelowExpDate(year, monthOfYear, dayOfMonth, 1)) {
                                fromCalendar.set(Calendar.YEAR, year);
                                fromCalendar.set(Calendar.MONTH, monthOfYear);
                                fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                tvFromDate.setText(sdf.format(fromCalendar.getTime()));
                            } else {
                                showCustomDialog(SelectNPCCActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                            }
                            // The reload runs whether the pick was accepted or not. It reads the
                            // from label, so after a rejected pick it repeats the previous range
                            // and resets the filters.
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    loadData();
                                }
                            }).start();
                        }
                    }, fromYear, fromMonth, fromDay);
                    Calendar newCalendar = Calendar.getInstance();
                    final Date mToday = newCalendar.getTime();
                    // The upper limit is now plus one hour (1000 * 60 * 60 = 3,600,000 ms), so
                    // today can be picked and later days cannot.
                    dialog.getDatePicker().setMaxDate(mToday.getTime() + (1000 * 60 * 60));
                    dialog.setTitle("");
                    dialog.show();

                    // The listener is attached after show(). It runs when the dialog closes,
                    // whether a date was set or the picker was cancelled, and restores the
                    // language saved in preferences.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.llToDate:
                try {
                    // Each opening reseeds the to-date picker from the current date, not from the
                    // last picked to-date.
                    toCalender = Calendar.getInstance();
                    toYear = toCalender.get(Calendar.YEAR);
                    toMonth = toCalender.get(Calendar.MONTH);
                    toDay = toCalender.get(Calendar.DAY_OF_MONTH);
                    changeLocale("en");
                    DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // toCalender takes the pick before it is checked. getBelowExpDate with
                            // which == 2 compares against fromCalendar, so this early assignment
                            // does not change the result.
                            toCalender.set(Calendar.YEAR, year);
                            toCalender.set(Calendar.MONTH, monthOfYear);
                            toCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                            // Example: with the from-date on the 10th, picking the 5th fails the
                            // check. The label and toCalender then go back to today and the alert
                            // is shown. Picking the 10th itself passes, because the candidate is
                            // set to 23:59:59.999 of that day.
                            if (getBelowExpDate(year, monthOfYear, dayOfMonth, 2)) {
                                tvToDate.setText(sdf.format(toCalender.getTime()));
                            } else {
                                tvToDate.setText(CalendarUtils.getCurrentDate());
                                toCalender.setTime(Calendar.getInstance().getTime());
                                showCustomDialog(SelectNPCCActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_below_from_date), getResources().getString(R.string.text_Ok), "", "");
                            }
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    // As with the from-date, the reload uses whatever the labels
                                    // now say.
                                    loadData();
                                }
                            }).start();
                        }
                    }, toYear, toMonth, toDay);
                    Calendar newCalendar = Calendar.getInstance();
                    final Date mToday = newCalendar.getTime();
                    dialog.getDatePicker().setMaxDate(mToday.getTime() + (1000 * 60 * 60));
                    dialog.setTitle("");
                    dialog.show();

                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.llSalesMans:
                // Both option lists stay null until the first load is published, so taps made
                // before then do nothing. The current position is passed in so the dialog checks
                // the active choice.
                if (arrSalesman != null) {
                    showDialog(arrSalesman, tvSalesmanName, 2, posSalesMan);
                }
                break;
            case R.id.llLeadStatus:
                if (arrLeadStatus != null) {
                    showDialog(arrLeadStatus, tvLeadStatus, 1, posStatus);
                }
                break;
            case R.id.ivCross:
                clearText();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the choice popup for one filter. type 1 is lead status and type 2 is salesman.
     * selectedPosition is the row drawn checked. A row tap updates the shared selection fields,
     * builds the matching lead list, replaces the adapter, updates the labels and count,
     * re-applies the search text and closes the popup.
     */
    private void showDialog(final ArrayList<DistrictsDO> arrDistrictsDOs, final TextView tvTextView, final int type, int selectedPosition) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // ColorDrawable(0) is fully transparent, so only the popup layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.popup_language);
        // The window attributes are copied, then changed to full width and content height, and set
        // back on the window.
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
        // DialogAdapter marks selectedPosition with the check icon and every other row with the
        // empty one.
        lvLanguage.setAdapter(new DialogAdapter(this, arrDistrictsDOs,selectedPosition));
        llClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The title follows type. Any other type leaves the layout's default title.
        switch (type) {
            case 1:
                tvDialogTitle.setText(getResources().getString(R.string.text_Select_Status));
                break;
            case 2:
                tvDialogTitle.setText(getResources().getString(R.string.text_Select_Salesman));
                break;
            default:
                break;
        }

        lvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (type) {
                    case 1:
                        // The branch is chosen by the entry's Code, ignoring case: H+, H, W, C or
                        // A. A code matching none of these changes only posStatus and
                        // selectLeadStatusDO.
                        posStatus = position;
                        selectLeadStatusDO = arrDistrictsDOs.get(position);
                        if (selectLeadStatusDO.Code.equalsIgnoreCase("H+")) {
                            selectedStatus = 2;
                            // Once a salesman has been picked after the latest load, the level
                            // bucket is narrowed to that salesman's leads (Id 999 copies the whole
                            // bucket). Otherwise the bucket itself is shown. Example: 4 H+ leads,
                            // one of them for the picked salesman, gives one row and the label
                            // "Hot+(1)".
                            if (selectSalemanDO != null) {
                                arrTempManFollowUps = new ArrayList<LeadsDO>();
                                if (selectSalemanDO.Id != 999) {
                                    for (int i = 0; i < arrHPlusFollowUps.size(); i++) {
                                        if (selectSalemanDO.Id == arrHPlusFollowUps.get(i).salesmanId) {
                                            arrTempManFollowUps.add(arrHPlusFollowUps.get(i));
                                        }
                                    }

                                } else {
                                    arrTempManFollowUps.addAll(arrHPlusFollowUps);
                                }
                                if (arrTempManFollowUps != null && arrTempManFollowUps.size() > 0) {
                                    lvSelNpcc.setVisibility(View.VISIBLE);
                                    txtStatusHeader.setVisibility(View.VISIBLE);
                                    tvNodata.setVisibility(View.GONE);
                                    salesTermAdapter = new SalesTermAdapter(SelectNPCCActivity.this, arrTempManFollowUps, 4);
                                    lvSelNpcc.setAdapter(salesTermAdapter);
                                    updateCount(arrTempManFollowUps.size());
                                } else {
                                    lvSelNpcc.setVisibility(View.GONE);
                                    txtStatusHeader.setVisibility(View.GONE);
                                    tvNodata.setVisibility(View.VISIBLE);
                                }
                                // The label count is the size of the list just built, before any
                                // search filtering.
                                tvTextView.setText("Hot+(" + arrTempManFollowUps.size() + ")");
                            } else {
                                if (arrHPlusFollowUps != null && arrHPlusFollowUps.size() > 0) {
                                    lvSelNpcc.setVisibility(View.VISIBLE);
                                    txtStatusHeader.setVisibility(View.VISIBLE);
                                    tvNodata.setVisibility(View.GONE);
                                    salesTermAdapter = new SalesTermAdapter(SelectNPCCActivity.this, arrHPlusFollowUps, 4);
                                    lvSelNpcc.setAdapter(salesTermAdapter);
                                    updateCount(arrHPlusFollowUps.size());
                                } else {
                                    lvSelNpcc.setVisibility(View.GONE);
                                    txtStatusHeader.setVisibility(View.GONE);
                                    tvNodata.setVisibility(View.VISIBLE);
                                }
                                tvTextView.setText("Hot+(" + arrHPlusFollowUps.size() + ")");
                            }
                        } else if (selectLeadStatusDO.Code.equalsIgnoreCase("H")) {
                            // Same flow as H+, with the H bucket, status code 3 and the label
                            // prefix "Hot".
                            selectedStatus = 3;
                            if (selectSalemanDO != null) {
                                arrTempManFollowUps = new ArrayList<LeadsDO>();
                                if (selectSalemanDO.Id != 999) {
                                    for (int i = 0; i < arrHFollowUps.size(); i++) {
                                        if (selectSalemanDO.Id == arrHFollowUps.get(i).salesmanId) {
                                            arrTempManFollowUps.add(arrHFollowUps.get(i));
                                        }
                                    }

                                } else {
                                    arrTempManFollowUps.addAll(arrHFollowUps);
                                }
                                if (arrTempManFollowUps != null && arrTempManFollowUps.size() > 0) {
                                    lvSelNpcc.setVisibility(View.VISIBLE);
                                    txtStatusHeader.setVisibility(View.VISIBLE);
                                    tvNodata.setVisibility(View.GONE);
                                    salesTermAdapter = new SalesTermAdapter(SelectNPCCActivity.this, arrTempManFollowUps, 4);
                                    lvSelNpcc.setAdapter(salesTermAdapter);
                                    updateCount(arrTempManFollowUps.size());
                                } else {
                                    lvSelNpcc.setVisibility(View.GONE);
                                    txtStatusHeader.setVisibility(View.GONE);
                                    tvNodata.setVisibility(View.VISIBLE);
                                }
                                tvTextView.setText("Hot(" + arrTempManFollowUps.size() + ")");
                            } else {
                                if (arrHFollowUps != null && arrHFollowUps.size() > 0) {
                                    lvSelNpcc.setVisibility(View.VISIBLE);
                                    txtStatusHeader.setVisibility(View.VISIBLE);
                                    tvNodata.setVisibility(View.GONE);
                                    salesTermAdapter = new SalesTermAdapter(SelectNPCCActivity.this, arrHFollowUps, 4);
                                    lvSelNpcc.setAdapter(salesTermAdapter);
                                    updateCount(arrHFollowUps.size());
                                } else {
                                    lvSelNpcc.setVisibility(View.GONE);
                                    txtStatusHeader.setVisibility(View.GONE);
                                    tvNodata.setVisibility(View.VISIBLE);
                                }
                                tvTextView.setText("Hot(" + arrHFollowUps.size() + ")");
                            }
                        } else if (selectLeadStatusDO.Code.equalsIgnoreCase("W")) {
                            // Same flow with the W bucket, status code 4 and the label prefix
                            // "Warm".
                            selectedStatus = 4;
                            if (selectSalemanDO != null) {
                                arrTempManFollowUps = new ArrayList<LeadsDO>();
                                if (selectSalemanDO.Id != 999) {
                                    for (int i = 0; i < arrWFollowUps.size(); i++) {
                                        if (selectSalemanDO.Id == arrWFollowUps.get(i).salesmanId) {
                                            arrTempManFollowUps.add(arrWFollowUps.get(i));
                                        }
                                    }

                                } else {
                                    arrTempManFollowUps.addAll(arrWFollowUps);
                                }
                                if (arrTempManFollowUps != null && arrTempManFollowUps.size() > 0) {
                                    lvSelNpcc.setVisibility(View.VISIBLE);
                                    txtStatusHeader.setVisibility(View.VISIBLE);
                                    tvNodata.setVisibility(View.GONE);
                                    salesTermAdapter = new SalesTermAdapter(SelectNPCCActivity.this, arrTempManFollowUps, 4);
                                    lvSelNpcc.setAdapter(salesTermAdapter);
                                    updateCount(arrTempManFollowUps.size());
                                } else {
                                    lvSelNpcc.setVisibility(View.GONE);
                                    txtStatusHeader.setVisibility(View.GONE);
                                    tvNodata.setVisibility(View.VISIBLE);
                                }
                                tvTextView.setText("Warm(" + arrTempManFollowUps.size() + ")");
                            } else {
                                if (arrWFollowUps != null && arrWFollowUps.size() > 0) {
                                    lvSelNpcc.setVisibility(View.VISIBLE);
                                    txtStatusHeader.setVisibility(View.VISIBLE);
                                    tvNodata.setVisibility(View.GONE);
                                    salesTermAdapter = new SalesTermAdapter(SelectNPCCActivity.this, arrWFollowUps, 4);
                                    lvSelNpcc.setAdapter(salesTermAdapter);
                                    updateCount(arrWFollowUps.size());
                                } else {
                                    lvSelNpcc.setVisibility(View.GONE);
                                    txtStatusHeader.setVisibility(View.GONE);
                                    tvNodata.setVisibility(View.VISIBLE);
                                }
                                tvTextView.setText("Warm(" + arrWFollowUps.size() + ")");
                            }
                        } else if (selectLeadStatusDO.Code.equalsIgnoreCase("C")) {
                            // Same flow with the C bucket, status code 5 and the label prefix
                            // "Cold".
                            selectedStatus = 5;
                            if (selectSalemanDO != null) {
                                arrTempManFollowUps = new ArrayList<LeadsDO>();
                                if (selectSalemanDO.Id != 999) {
                                    for (int i = 0; i < arrCFollowUps.size(); i++) {
                                        if (selectSalemanDO.Id == arrCFollowUps.get(i).salesmanId) {
                                            arrTempManFollowUps.add(arrCFollowUps.get(i));
                                        }
                                    }

                                } else {
                                    arrTempManFollowUps.addAll(arrCFollowUps);
                                }
                                if (arrTempManFollowUps != null && arrTempManFollowUps.size() > 0) {
                                    lvSelNpcc.setVisibility(View.VISIBLE);
                                    txtStatusHeader.setVisibility(View.VISIBLE);
                                    tvNodata.setVisibility(View.GONE);
                                    salesTermAdapter = new SalesTermAdapter(SelectNPCCActivity.this, arrTempManFollowUps, 4);
                                    lvSelNpcc.setAdapter(salesTermAdapter);
                                    updateCount(arrTempManFollowUps.size());
                                } else {
                                    lvSelNpcc.setVisibility(View.GONE);
                                    txtStatusHeader.setVisibility(View.GONE);
                                    tvNodata.setVisibility(View.VISIBLE);
                                }
                                tvTextView.setText("Cold(" + arrTempManFollowUps.size() + ")");
                            } else {
                                if (arrCFollowUps != null && arrCFollowUps.size() > 0) {
                                    lvSelNpcc.setVisibility(View.VISIBLE);
                                    txtStatusHeader.setVisibility(View.VISIBLE);
                                    tvNodata.setVisibility(View.GONE);
                                    salesTermAdapter = new SalesTermAdapter(SelectNPCCActivity.this, arrCFollowUps, 4);
                                    lvSelNpcc.setAdapter(salesTermAdapter);
                                    updateCount(arrCFollowUps.size());
                                } else {
                                    lvSelNpcc.setVisibility(View.GONE);
                                    txtStatusHeader.setVisibility(View.GONE);
                                    tvNodata.setVisibility(View.VISIBLE);
                                }
                                tvTextView.setText("Cold(" + arrCFollowUps.size() + ")");
                            }
                        } else if (selectLeadStatusDO.Code.equalsIgnoreCase("A")) {
                            // For "All", the source is the joined list arrLeadsDOs. Only a
                            // specific salesman (Id not 999) narrows it, and both the null and the
                            // 999 cases show arrLeadsDOs unchanged.
                            selectedStatus = 1;
                            if (selectSalemanDO != null) {
                                if (selectSalemanDO.Id != 999) {
                                    arrTempManFollowUps = new ArrayList<LeadsDO>();
                                    for (int i = 0; i < arrLeadsDOs.size(); i++) {
                                        if (selectSalemanDO.Id == arrLeadsDOs.get(i).salesmanId) {
                                            arrTempManFollowUps.add(arrLeadsDOs.get(i));
                                        }
                                    }
                                    if (arrTempManFollowUps != null && arrTempManFollowUps.size() > 0) {
                                        lvSelNpcc.setVisibility(View.VISIBLE);
                                        txtStatusHeader.setVisibility(View.VISIBLE);
                                        tvNodata.setVisibility(View.GONE);
                                        salesTermAdapter = new SalesTermAdapter(SelectNPCCActivity.this, arrTempManFollowUps, 4);
                                        lvSelNpcc.setAdapter(salesTermAdapter);
                                        updateCount(arrTempManFollowUps.size());
                                    } else {
                                        lvSelNpcc.setVisibility(View.GONE);
                                        txtStatusHeader.setVisibility(View.GONE);
                                        tvNodata.setVisibility(View.VISIBLE);
                                    }
                                    tvTextView.setText("All(" + arrTempManFollowUps.size() + ")");
                                } else {
                                    if (arrLeadsDOs != null && arrLeadsDOs.size() > 0) {
                                        lvSelNpcc.setVisibility(View.VISIBLE);
                                        txtStatusHeader.setVisibility(View.VISIBLE);
                                        tvNodata.setVisibility(View.GONE);
                                        salesTermAdapter = new SalesTermAdapter(SelectNPCCActivity.this, arrLeadsDOs, 4);
                                        lvSelNpcc.setAdapter(salesTermAdapter);
                                        updateCount(arrLeadsDOs.size());
                                    } else {
                                        lvSelNpcc.setVisibility(View.GONE);
                                        txtStatusHeader.setVisibility(View.GONE);
                                        tvNodata.setVisibility(View.VISIBLE);
                                    }
                                    tvTextView.setText("All(" + arrLeadsDOs.size() + ")");
                                }
                            } else {
                                if (arrLeadsDOs != null && arrLeadsDOs.size() > 0) {
                                    lvSelNpcc.setVisibility(View.VISIBLE);
                                    txtStatusHeader.setVisibility(View.VISIBLE);
                                    tvNodata.setVisibility(View.GONE);
                                    salesTermAdapter = new SalesTermAdapter(SelectNPCCActivity.this, arrLeadsDOs, 4);
                                    lvSelNpcc.setAdapter(salesTermAdapter);
                                    updateCount(arrLeadsDOs.size());
                                } else {
                                    lvSelNpcc.setVisibility(View.GONE);
                                    txtStatusHeader.setVisibility(View.GONE);
                                    tvNodata.setVisibility(View.VISIBLE);
                                }
                                tvTextView.setText("All(" + arrLeadsDOs.size() + ")");
                            }
                        }
                        break;
                    case 2:
                        // The salesman pick is recorded first, so a later status pick narrows by
                        // this salesman. The current selectedStatus picks which list is narrowed
                        // now.
                        posSalesMan = position;
                        selectSalemanDO = arrDistrictsDOs.get(position);
                        arrTempFollowUps = new ArrayList<LeadsDO>();
                        tvTextView.setText(selectSalemanDO.Name);
                        selectedSalesmanId = selectSalemanDO.Id;
                        // The status label is rewritten with the count for the new salesman,
                        // keeping its level prefix. Example: status Warm with 5 leads, 2 of them
                        // for the picked salesman, gives "Warm(2)".
                        switch (selectedStatus) {
                            case 1:
                                if (selectSalemanDO.Id != 999) {
                                    for (int i = 0; i < arrLeadsDOs.size(); i++) {
                                        if (selectSalemanDO.Id == arrLeadsDOs.get(i).salesmanId) {
                                            arrTempFollowUps.add(arrLeadsDOs.get(i));
                                        }
                                    }
                                    if (arrTempFollowUps != null && arrTempFollowUps.size() > 0) {
                                        lvSelNpcc.setVisibility(View.VISIBLE);
                                        txtStatusHeader.setVisibility(View.VISIBLE);
                                        tvNodata.setVisibility(View.GONE);
                                        salesTermAdapter = new SalesTermAdapter(SelectNPCCActivity.this, arrTempFollowUps, 4);
                                        lvSelNpcc.setAdapter(salesTermAdapter);
                                    } else {
                                        lvSelNpcc.setVisibility(View.GONE);
                                        txtStatusHeader.setVisibility(View.GONE);
                                        tvNodata.setVisibility(View.VISIBLE);
                                        // Only the salesman branch writes this text into the
                                        // no-data view. The other paths only change its
                                        // visibility.
                                        tvNodata.setText("No data available.");
                                    }
                                    tvLeadStatus.setText("All(" + arrTempFollowUps.size() + ")");
                                    updateCount(arrTempFollowUps.size());
                                } else {
                                    if (arrLeadsDOs != null && arrLeadsDOs.size() > 0) {
                                        lvSelNpcc.setVisibility(View.VISIBLE);
                                        txtStatusHeader.setVisibility(View.VISIBLE);
                                        tvNodata.setVisibility(View.GONE);
                                        salesTermAdapter = new SalesTermAdapter(SelectNPCCActivity.this, arrLeadsDOs, 4);
                                        lvSelNpcc.setAdapter(salesTermAdapter);
                                    } else {
                                        lvSelNpcc.setVisibility(View.GONE);
                                        txtStatusHeader.setVisibility(View.GONE);
                                        tvNodata.setVisibility(View.VISIBLE);
                                        tvNodata.setText("No data available.");
                                    }
                                    // With "All" for both filters, the full joined list is shown
                                    // again with its full count.
                                    tvLeadStatus.setText("All(" + arrLeadsDOs.size() + ")");
                                    updateCount(arrLeadsDOs.size());
                                }
                                break;
                            case 2:
                                if (selectSalemanDO.Id != 999) {
                                    for (int i = 0; i < arrHPlusFollowUps.size(); i++) {
                                        if (selectSalemanDO.Id == arrHPlusFollowUps.get(i).salesmanId) {
                                            arrTempFollowUps.add(arrHPlusFollowUps.get(i));
                                        }
                                    }

                                } else {
                                    arrTempFollowUps.addAll(arrHPlusFollowUps);
                                }
                                if (arrTempFollowUps != null && arrTempFollowUps.size() > 0) {
                                    lvSelNpcc.setVisibility(View.VISIBLE);
                                    txtStatusHeader.setVisibility(View.VISIBLE);
                                    tvNodata.setVisibility(View.GONE);
                                    salesTermAdapter = new SalesTermAdapter(SelectNPCCActivity.this, arrTempFollowUps, 4);
                                    lvSelNpcc.setAdapter(salesTermAdapter);
                                } else {
                                    lvSelNpcc.setVisibility(View.GONE);
                                    txtStatusHeader.setVisibility(View.GONE);
                                    tvNodata.setVisibility(View.VISIBLE);
                                    tvNodata.setText("No data available.");
                                }
                                tvLeadStatus.setText("Hot+(" + arrTempFollowUps.size() + ")");
                                updateCount(arrTempFollowUps.size());
                                break;
                            case 3:
                                if (selectSalemanDO.Id != 999) {
                                    for (int i = 0; i < arrHFollowUps.size(); i++) {
                                        if (selectSalemanDO.Id == arrHFollowUps.get(i).salesmanId) {
                                            arrTempFollowUps.add(arrHFollowUps.get(i));
                                        }
                                    }

                                } else {
                                    arrTempFollowUps.addAll(arrHFollowUps);
                                }
                                if (arrTempFollowUps != null && arrTempFollowUps.size() > 0) {
                                    lvSelNpcc.setVisibility(View.VISIBLE);
                                    txtStatusHeader.setVisibility(View.VISIBLE);
                                    tvNodata.setVisibility(View.GONE);
                                    salesTermAdapter = new SalesTermAdapter(SelectNPCCActivity.this, arrTempFollowUps, 4);
                                    lvSelNpcc.setAdapter(salesTermAdapter);
                                } else {
                                    lvSelNpcc.setVisibility(View.GONE);
                                    txtStatusHeader.setVisibility(View.GONE);
                                    tvNodata.setVisibility(View.VISIBLE);
                                    tvNodata.setText("No data available.");
                                }
                                tvLeadStatus.setText("Hot(" + arrTempFollowUps.size() + ")");
                                updateCount(arrTempFollowUps.size());
                                break;
                            case 4:
                                if (selectSalemanDO.Id != 999) {
                                    for (int i = 0; i < arrWFollowUps.size(); i++) {
                                        if (selectSalemanDO.Id == arrWFollowUps.get(i).salesmanId) {
                                            arrTempFollowUps.add(arrWFollowUps.get(i));
                                        }
                                    }

                                } else {
                                    arrTempFollowUps.addAll(arrWFollowUps);
                                }
                                if (arrTempFollowUps != null && arrTempFollowUps.size() > 0) {
                                    lvSelNpcc.setVisibility(View.VISIBLE);
                                    txtStatusHeader.setVisibility(View.VISIBLE);
                                    tvNodata.setVisibility(View.GONE);
                                    salesTermAdapter = new SalesTermAdapter(SelectNPCCActivity.this, arrTempFollowUps, 4);
                                    lvSelNpcc.setAdapter(salesTermAdapter);
                                } else {
                                    lvSelNpcc.setVisibility(View.GONE);
                                    txtStatusHeader.setVisibility(View.GONE);
                                    tvNodata.setVisibility(View.VISIBLE);
                                    tvNodata.setText("No data available.");
                                }
                                tvLeadStatus.setText("Warm(" + arrTempFollowUps.size() + ")");
                                updateCount(arrTempFollowUps.size());
                                break;
                            case 5:
                                if (selectSalemanDO.Id != 999) {
                                    for (int i = 0; i < arrCFollowUps.size(); i++) {
                                        if (selectSalemanDO.Id == arrCFollowUps.get(i).salesmanId) {
                                            arrTempFollowUps.add(arrCFollowUps.get(i));
                                        }
                                    }

                                } else {
                                    arrTempFollowUps.addAll(arrCFollowUps);
                                }
                                if (arrTempFollowUps != null && arrTempFollowUps.size() > 0) {
                                    lvSelNpcc.setVisibility(View.VISIBLE);
                                    txtStatusHeader.setVisibility(View.VISIBLE);
                                    tvNodata.setVisibility(View.GONE);
                                    salesTermAdapter = new SalesTermAdapter(SelectNPCCActivity.this, arrTempFollowUps, 4);
                                    lvSelNpcc.setAdapter(salesTermAdapter);
                                } else {
                                    lvSelNpcc.setVisibility(View.GONE);
                                    txtStatusHeader.setVisibility(View.GONE);
                                    tvNodata.setVisibility(View.VISIBLE);
                                    tvNodata.setText("No data available.");
                                }
                                tvLeadStatus.setText("Cold(" + arrTempFollowUps.size() + ")");
                                updateCount(arrTempFollowUps.size());
                                break;
                            default:
                                break;
                        }
                }
                // Runs after either kind of pick, so the current search text also narrows the new
                // adapter.
                applySearch();
                dialog.dismiss();
            }

        });

        dialog.show();
    }

    /**
     * Public hook that sets the count header to the given number of results by forwarding it to
     * updateCount.
     */
    public void onFilterChange(int resultCount) {
        updateCount(resultCount);
    }
    /**
     * Updates count based on list size
     * @param size
     */
    private void updateCount(int size) {
        // The header is only written when it is bound. The count is inserted into the COUNT_LEAD
        // string resource through getString's format arguments.
        if (txtStatusHeader != null) {
            txtStatusHeader.setText(getResources().getString(R.string.COUNT_LEAD, size));
        }
    }

    /**
     * Checks a picked date against the other end of the range. With which == 1 the candidate is a
     * from-date and passes when it is not after toCalender. With any other value it is a to-date
     * and passes when it is not before fromCalendar. The candidate is set to the start of its day
     * for a from-date and to the end of its day for a to-date, so only the day decides.
     */
    public boolean getBelowExpDate(int year, int month, int day, int which) {
        // Example: if fromCalendar is the 1st at 14:00, picking the 1st as a to-date gives
        // 23:59:59.999 on the 1st, which is not before 14:00 on the 1st, so it passes. As a
        // from-date, a pick on the same day as toCalender gives 00:00 of that day, which is not
        // after toCalender, so it also passes.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DATE, day);
        cal.set(Calendar.HOUR_OF_DAY, which == 1 ? 0 : 23);
        cal.set(Calendar.MINUTE, which == 1 ? 0 : 59);
        cal.set(Calendar.SECOND, which == 1 ? 0 : 59);
        cal.set(Calendar.MILLISECOND, which == 1 ? 0 : 999);
        Date selectDate = cal.getTime();
        if (which == 1)
            return !toCalender.getTime().before(selectDate);
        else
            return !selectDate.before(fromCalendar.getTime());
    }

    /**
     * Adapter for the single-choice selection dialog.
     */
    class DialogAdapter extends BaseAdapter {
        /**
         * pos is fixed when the adapter is built. Picking a row closes the dialog, so the check
         * mark never has to move while it is open.
         */
        private Context mContext;
        private LayoutInflater inflater;
        private ArrayList<DistrictsDO> arrDistrictsDOs;
        /**
         * One holder field is shared by all rows and reassigned on each getView call. It only
         * points at the row currently being bound.
         */
        private ViewHolder holder;
        private int pos;

        /**
         * Instantiates a new Dialog adapter.
         *
         * @param context the context
         */
        public DialogAdapter(Context context, ArrayList<DistrictsDO> arrDistrictsDOs, int pos) {
            // The list is kept by reference, so getCount and getView read the same list the
            // dialog's click handler indexes.
            this.arrDistrictsDOs = arrDistrictsDOs;
            mContext = context;
            this.pos = pos;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Swaps the backing list and asks the list view to redraw.
         */
        public void Refresh(ArrayList<DistrictsDO> arrDistrictsDOs) {
            this.arrDistrictsDOs = arrDistrictsDOs;
            notifyDataSetChanged();
        }

        public int getCount() {
            return arrDistrictsDOs.size();
        }

        public Object getItem(int position) {
            return arrDistrictsDOs.get(position);
        }

        /**
         * Row ids are simply positions.
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles row views. A new row is inflated and its views cached in a ViewHolder stored as
         * the tag, and a reused row reads its holder back from the tag.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                v = inflater.inflate(R.layout.listitem_language, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) v.findViewById(R.id.ivSelect);
                holder.tvLanguageName = (TextView) v.findViewById(R.id.tvLanguageName);

                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            // The check icon is reset on every bind, so a recycled row never keeps a stale check.
            if(pos==position){
                holder.ivSelect.setImageDrawable(getResources().getDrawable(R.mipmap.check));
            }else{
                holder.ivSelect.setImageDrawable(getResources().getDrawable(R.mipmap.uncheck));
            }

            // If reading the name throws, the exception is printed and a recycled row keeps its
            // previous text.
            try {
                holder.tvLanguageName.setText(arrDistrictsDOs.get(position).Name);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return v;
        }

        /**
         * Caches a row's icon and name views so they are looked up only when the row is first
         * inflated.
         */
        public class ViewHolder {
            ImageView ivSelect;
            TextView tvLanguageName;
        }

    }

}
