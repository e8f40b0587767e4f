/*
 * Shows one tractor's details, received as a serialized TractorDo in the intent, and collects the
 * PDI inputs before opening ServicePDIChecklistsActivity. initialize fills the views and parses
 * the GRN date. It then chooses between a re-PDI layout that shows stored values and a first-PDI
 * layout with a date picker and an hours field. onClick routes each tap: the mechanic and bay
 * pickers go through showPopup, whose filtered lists come back through UpdateArray, and the OE
 * details screen returns its list through onActivityResult. tvNext checks that collected state and
 * copies it into tractorDo. initialize must run first, because every handler reads the fields it
 * sets.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.ItemsSearchSelAdapter;
import com.velmera.swaraj.cdms.dataaccesslayer.ServiceManagerDA;
import com.velmera.swaraj.cdms.listners.ItemDOFilterListner;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.OeEditDO;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.utils.Utilities;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as the click listener for its own views and as the filter listener that
 * ItemsSearchSelAdapter is given in showPopup.
 */
public class ServicePDIDetailsActivity extends BaseActivity implements View.OnClickListener, ItemDOFilterListner {

    private RelativeLayout llPDIDetails;
    private LinearLayout llPdidates, llDate, llHoursUsed, llMechanicName, llBayNumber;
    private TextView tvTractorReceivingDate, tvModelNumber, tvChassisNumber, tvTractorColor, tvGRNDate;
    private TextView tvTransportGRNNo, tvEngineNumber, tvLastPDIDate, tvPDIDate, tvHoursUsed,tvViewOEDetails,tvMechanicName,tvBayNumber;
    private TextView tvMaterialCode;
    private EditText etHoursUsed,etDriverName;
    private View view1;
    /**
     * mMechanicId and mBayNumber hold the selected ids. tvNext copies them into tractorDo, and the
     * DA lookups in onClick pass them in. They start at 0 unless a re-PDI tractor supplies stored
     * ids.
     */
    private int mYear, mMonth, mDay,mPos= 0 , mMechanicId = 0, mBayNumber = 0;
    /**
     * Stays empty unless the intent carries "Flag". Only "N", compared without case, turns on
     * mechanic and bay selection and driver-name editing.
     */
    private String strFlag = "";
    /**
     * Set in initialize when the GRN date lies outside the window from the first of the current
     * month to now. When true, the date picker's minimum is restrictCalendar instead of the GRN
     * date.
     */
    private boolean isRestricted = false;
    private TractorDo tractorDo;
    private TextView tvNext, tvDate;
    private ArrayList<ItemDO> arrMechanics, arrBayNumbers;
    /**
     * pdiDateCalendar is the picker's current date. restrictCalendar is the first day of the
     * current month. grnDateCalender is the parsed tractor receiving date, and it stays null if no
     * tractor was passed.
     */
    private Calendar pdiDateCalendar, restrictCalendar, grnDateCalender;
    private DateTimeFormatter formatter;
    /**
     * Starts empty and is replaced only by the OE details result. tvNext refuses to continue on a
     * first PDI while this list is empty.
     */
    private ArrayList<OeEditDO> arrOeEditDOs = new ArrayList<>();
    /**
     * Builds the screen from the intent. It must finish before any click, because onClick
     * dereferences tractorDo and the calendars it sets up.
     */
    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_pdidetails));
        llFloatingMenu.setVisibility(View.GONE);

        llPDIDetails = (RelativeLayout) inflater.inflate(R.layout.activity_service_pdidetails, null);
        llPdidates = (LinearLayout) llPDIDetails.findViewById(R.id.llPdidates);
        llDate = (LinearLayout) llPDIDetails.findViewById(R.id.llDate);
        llHoursUsed = (LinearLayout) llPDIDetails.findViewById(R.id.llHoursUsed);
        llMechanicName = (LinearLayout) llPDIDetails.findViewById(R.id.llMechanicName);
        llBayNumber = (LinearLayout) llPDIDetails.findViewById(R.id.llBayNumber);

        tvTractorReceivingDate = (TextView) llPDIDetails.findViewById(R.id.tvTractorReceivingDate);
        tvModelNumber = (TextView) llPDIDetails.findViewById(R.id.tvModelNumber);
        tvChassisNumber = (TextView) llPDIDetails.findViewById(R.id.tvChassisNumber);
        tvTractorColor = (TextView) llPDIDetails.findViewById(R.id.tvTractorColor);
        tvGRNDate = (TextView) llPDIDetails.findViewById(R.id.tvGRNDate);
        tvTransportGRNNo = (TextView) llPDIDetails.findViewById(R.id.tvTransportGRNNo);
        tvEngineNumber = (TextView) llPDIDetails.findViewById(R.id.tvEngineNumber);
        tvLastPDIDate = (TextView) llPDIDetails.findViewById(R.id.tvLastPDIDate);
        tvPDIDate = (TextView) llPDIDetails.findViewById(R.id.tvPDIDate);
        tvHoursUsed = (TextView) llPDIDetails.findViewById(R.id.tvHoursUsed);
        tvDate = (TextView) llPDIDetails.findViewById(R.id.tvDate);
        tvViewOEDetails = (TextView) llPDIDetails.findViewById(R.id.tvViewOEDetails);
        tvMechanicName = (TextView) llPDIDetails.findViewById(R.id.tvMechanicName);
        tvBayNumber = (TextView) llPDIDetails.findViewById(R.id.tvBayNumber);
        tvNext = (TextView) llPDIDetails.findViewById(R.id.tvNext);
        tvMaterialCode = (TextView) llPDIDetails.findViewById(R.id.tvMaterialCode);
        view1 = llPDIDetails.findViewById(R.id.view1);

        etHoursUsed = (EditText) llPDIDetails.findViewById(R.id.etHoursUsed);
        etDriverName = (EditText) llPDIDetails.findViewById(R.id.etDriverName);

        formatter = DateTimeFormatter.getInstance(this);
        pdiDateCalendar = Calendar.getInstance();
        restrictCalendar = Calendar.getInstance();
        // Keeps the current time of day but moves to day 1, so this is the earliest date a
        // restricted PDI may use.
        restrictCalendar.set(Calendar.DAY_OF_MONTH, 1);

        // Any failure while reading extras or parsing the GRN date is printed and swallowed. The
        // listeners below are still attached, while later fields such as grnDateCalender may be
        // left null.
        try {
            if (getIntent().hasExtra("Flag")) {
                strFlag = getIntent().getExtras().getString("Flag");
            }

            if (getIntent().hasExtra("object")) {
                tractorDo = (TractorDo) getIntent().getExtras().getSerializable("object");
                if (tractorDo != null) {
                    tvTractorReceivingDate.setText(tractorDo.GRNdate);
                    tvModelNumber.setText(tractorDo.ModelNo);
                    tvChassisNumber.setText(tractorDo.ChasisNo);
                    tvTractorColor.setText(tractorDo.TractorColor);
                    tvGRNDate.setText(tractorDo.InvoiceDate);
                    tvTransportGRNNo.setText(tractorDo.TransportGRNNo);
                    tvEngineNumber.setText(tractorDo.EngineNo);
                    tvMaterialCode.setText(tractorDo.MaterialCode);
                    etDriverName.setText(tractorDo.DriverName);

                    // GRNdate is split on "-" as day, month, year, the same dd-MM-yyyy shape used
                    // when a picked date is written back. A missing part throws and lands in the
                    // catch above.
                    String[] grnDate = tractorDo.GRNdate.split("-");
                    grnDateCalender = Calendar.getInstance();
                    // The calendar starts from now, so fields that are not set keep today's time
                    // of day.
                    grnDateCalender.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(grnDate[0]));
                    // The month text is 1-based while Calendar.MONTH is 0-based, so a part of 8
                    // becomes month 7. A value of 0 or less leaves the current month in place.
                    if (StringUtils.getInt(grnDate[1]) > 0) {
                        grnDateCalender.set(Calendar.MONTH, StringUtils.getInt(grnDate[1]) - 1);
                    }
                    grnDateCalender.set(Calendar.YEAR, StringUtils.getInt(grnDate[2]));

                    // For a re-PDI, the stored dates, hours, mechanic and bay are only displayed,
                    // and the date and hours inputs are hidden. The names are looked up by id in
                    // tbl_mechanics and tbl_baynumbers.
                    if (tractorDo.isRePDI == 1) {
                        llPdidates.setVisibility(View.VISIBLE);
                        view1.setVisibility(View.GONE);
                        llDate.setVisibility(View.GONE);
                        llHoursUsed.setVisibility(View.GONE);
                        tvLastPDIDate.setText(tractorDo.LastPDIDate);
                        tvPDIDate.setText(tractorDo.PDIDate);
                        tvHoursUsed.setText(tractorDo.LastServiceHours);
                        mMechanicId = tractorDo.MechanicId1;
                        mBayNumber = tractorDo.BayNumber;
                        tvMechanicName.setText(new ServiceManagerDA().getColName("Name", tractorDo.MechanicId1, "tbl_mechanics"));
                        tvBayNumber.setText(new ServiceManagerDA().getColName("Name", tractorDo.BayNumber, "tbl_baynumbers"));

                    } else {
                        llPdidates.setVisibility(View.GONE);
                        view1.setVisibility(View.VISIBLE);
                        llDate.setVisibility(View.VISIBLE);
                        llHoursUsed.setVisibility(View.VISIBLE);
                        // The first PDI defaults to today when the GRN date falls before the first
                        // of this month or after now. Otherwise it defaults to the GRN date
                        // itself, and the picker may go back as far as that date.
                        if (formatter.isDateLess(grnDateCalender.getTime(), restrictCalendar.getTime()) ||
                                formatter.isDateLess(Calendar.getInstance().getTime(), grnDateCalender.getTime())) {
                            tvDate.setText(CalendarUtils.getCurrentDate());
                            pdiDateCalendar = Calendar.getInstance();
                            isRestricted = true;

                        } else {
                            tvDate.setText(tractorDo.GRNdate);
                            isRestricted = false;
                            // Only the day, month and year are copied, so pdiDateCalendar keeps
                            // its own time of day.
                            pdiDateCalendar.set(Calendar.MONTH, grnDateCalender.get(Calendar.MONTH));
                            pdiDateCalendar.set(Calendar.DAY_OF_MONTH, grnDateCalender.get(Calendar.DAY_OF_MONTH));
                            pdiDateCalendar.set(Calendar.YEAR, grnDateCalender.get(Calendar.YEAR));
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        llDate.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        tvViewOEDetails.setOnClickListener(this);
        etDriverName.setEnabled(false);
        // Without Flag "N", the mechanic and bay rows get no click listener and the driver name
        // stays read-only. Any stored values are only shown.
        if(strFlag.equalsIgnoreCase("N")){
            llMechanicName.setOnClickListener(this);
            llBayNumber.setOnClickListener(this);
            tvMechanicName.setOnClickListener(this);
            tvBayNumber.setOnClickListener(this);
            etDriverName.setEnabled(true);
        }

        etDriverName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // If the field's whole text is a single space, it is cleared, so the driver name
            // cannot begin with a space. A space later in the text is left alone.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                if (str.length() == 1) {
                    if (str.equalsIgnoreCase(" ")) {
                        etDriverName.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        llBaseMiddle.addView(llPDIDetails, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * All click handling first hides the keyboard. The cases share the fields set up in
     * initialize.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llMechanicName:
            case R.id.tvMechanicName:
                Utilities.getInstance(this).showHideKeyboard(this, false);
                // The DA call receives the currently selected id. The popup opens only when the
                // returned list is non-empty. The list is kept in a field so that UpdateArray can
                // refill it while the user filters.
                arrMechanics = new ServiceManagerDA().getAllMechanics(mMechanicId);
                if (arrMechanics != null && arrMechanics.size() > 0) {
                    showPopup(arrMechanics, 1);
                }
                break;

            case R.id.llBayNumber:
            case R.id.tvBayNumber:
                Utilities.getInstance(this).showHideKeyboard(this, false);
                arrBayNumbers = new ServiceManagerDA().getAllBayNumbers(mBayNumber);
                if (arrBayNumbers != null && arrBayNumbers.size() > 0) {
                    showPopup(arrBayNumbers, 2);
                }
                break;

            case R.id.llDate:
                Utilities.getInstance(this).showHideKeyboard(this, false);
                try {
                    mYear = pdiDateCalendar.get(Calendar.YEAR);
                    mMonth = pdiDateCalendar.get(Calendar.MONTH);
                    mDay = pdiDateCalendar.get(Calendar.DAY_OF_MONTH);
                    // The picker is shown with the "en" locale. The dismiss listener below
                    // restores the language saved under LANG_SEL_ID.
                    changeLocale("en");
                    final DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    pdiDateCalendar.set(Calendar.YEAR, year);
                                    pdiDateCalendar.set(Calendar.MONTH, monthOfYear);
                                    pdiDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                    // Formats the pick as dd-MM-yyyy with Locale.US, so tvDate
                                    // keeps the same shape that initialize splits on "-".
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                    // A pick is rejected if it is before the GRN day. The dialog's
                                    // minimum date already enforces this unless isRestricted moved
                                    // the minimum to the first of the month.
                                    if (getBelowExpDate(year, monthOfYear, dayOfMonth)) {
                                        tvDate.setText(sdf.format(pdiDateCalendar.getTime()));
                                    } else {
                                        showCustomDialog(ServicePDIDetailsActivity.this, getResources().getString(R.string.text_Alert),
                                                "PDI Date Should be Greater than Tractor Receiving Date.",
                                                getResources().getString(R.string.text_Ok), "", "");
                                    }
                                }
                            }, mYear, mMonth, mDay);
                    // The latest pickable date is now. The earliest is either the GRN date or,
                    // when restricted or when no GRN date was parsed, the first of the current
                    // month.
                    Date date = Calendar.getInstance().getTime();
                    datePickerDialog.getDatePicker().setMaxDate(date.getTime());
                    if (grnDateCalender != null && !isRestricted) {
                        datePickerDialog.getDatePicker().setMinDate(grnDateCalender.getTime().getTime());
                    } else {
                        datePickerDialog.getDatePicker().setMinDate(restrictCalendar.getTime().getTime());
                    }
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

            case R.id.tvNext:
                Utilities.getInstance(this).showHideKeyboard(this, false);
                // A re-PDI skips validation and the OE check. It forwards only the mechanic, bay
                // and driver name, and it also passes Flag on.
                if (tractorDo.isRePDI == 1) {
                    tractorDo.MechanicId1 = mMechanicId;
                    tractorDo.BayNumber = mBayNumber;
                    tractorDo.DriverName = etDriverName.getText().toString().trim();
                    Intent i = new Intent(this, ServicePDIChecklistsActivity.class);
                    i.putExtra("object", tractorDo);
                    i.putExtra("Flag", strFlag);
                    startActivity(i);
                } else {
                    // A first PDI needs, in order, valid inputs, a network connection, and an OE
                    // list that is non-empty with every OEMake filled. Both OE failures show the
                    // same alert, so the OE details screen must have returned a result first.
                    if (validations()) {
                        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
                            boolean isValid =true;
                            if(arrOeEditDOs != null && arrOeEditDOs.size() > 0){
                                for(int i=0;i<arrOeEditDOs.size();i++){
                                    if(arrOeEditDOs.get(i).OEMake.equalsIgnoreCase("")){
                                        isValid = false;
                                        break;
                                    }
                                }

                                if (isValid) {
                                    // The entered hours and the shown date become the tractor's
                                    // LastServiceHours and PDIDate. The OE list is copied into a
                                    // new list before the tractor is sent to the checklist screen.
                                    tractorDo.LastServiceHours = etHoursUsed.getText().toString().trim();
                                    tractorDo.PDIDate = tvDate.getText().toString().trim();
                                    tractorDo.MechanicId1 = mMechanicId;
                                    tractorDo.BayNumber = mBayNumber;
                                    tractorDo.DriverName = etDriverName.getText().toString().trim();
                                    tractorDo.arrOEDetails = new ArrayList<>();
                                    tractorDo.arrOEDetails.addAll(arrOeEditDOs);
                                    Intent i = new Intent(this, ServicePDIChecklistsActivity.class);
                                    i.putExtra("object", tractorDo);
                                    startActivity(i);
                                } else {
                                    showCustomDialog(this, getString(R.string.ALERT),"Please verify OE Details to complete PDI", getString(R.string.OK), "", "");
                                }
                            } else {
                                showCustomDialog(this, getString(R.string.ALERT),"Please verify OE Details to complete PDI", getString(R.string.OK), "", "");
                               }
                        } else {
                            showNoInternetDialog();
                        }
                    }
                }
                break;

            // Opens the OE details with request code 666. onActivityResult accepts only result
            // code 777 from it.
            case R.id.tvViewOEDetails:
                Utilities.getInstance(this).showHideKeyboard(this, false);
                Intent iOEDetails = new Intent(this, StockTransferOEDetailsActivity.class);
                iOEDetails.putExtra("object", tractorDo);
                iOEDetails.putExtra("Flag", strFlag);
                startActivityForResult(iOEDetails, 666);
                break;
        }
    }

    /**
     * Checks the fields one at a time and shows an alert for the first failure. The order is:
     * hours present, hours not below LastServiceHours, date set, mechanic set, bay set.
     */
    private boolean validations() {
        if (etHoursUsed.length() == 0) {
            showCustomDialog(this, getString(R.string.ALERT), getString(R.string.MSG_ENTER_HOURS_USED), getString(R.string.OK), "", "");
            return false;
        }
        // The comparison is numeric through StringUtils.getDouble. With last hours of 120,
        // entering 100 is rejected, while entering 120 passes.
        if (tractorDo != null && tractorDo.LastServiceHours != null && !tractorDo.LastServiceHours.equalsIgnoreCase("")) {
            if (StringUtils.getDouble(etHoursUsed.getText().toString()) < StringUtils.getDouble(tractorDo.LastServiceHours)) {
                showCustomDialog(this, getString(R.string.ALERT), "Enter hours used greater than or equal" + " to Last PDI Hours '" + tractorDo.LastServiceHours + "'", getString(R.string.OK), "", "");
                return false;
            }
        }
        if (tvDate.length() == 0) {
            showCustomDialog(this, getString(R.string.ALERT), "Please select PDI date", getString(R.string.OK), "", "");
            return false;
        }

        // Tests the displayed text rather than mMechanicId. A name shown from a stored re-PDI
        // value, or chosen in the popup, therefore counts as selected.
        if (tvMechanicName.length() == 0) {
            showCustomDialog(this, getString(R.string.ALERT), "Please select mechanic name", getString(R.string.OK), "", "");
            return false;
        }

        if (tvBayNumber.length() == 0) {
            showCustomDialog(this, getString(R.string.ALERT), "Please select bay number", getString(R.string.OK), "", "");
            return false;
        }
        return true;
    }

    /**
     * Returns true when the picked day is the GRN day or later. Both calendars carry the time of
     * day from when they were created, so the same-day check accepts the GRN day even when its
     * clock time comes out earlier than grnDateCalender's.
     */
    public boolean getBelowExpDate(int mYear, int mMonth, int mDay) {
        Calendar expiryCalendar = Calendar.getInstance();
        expiryCalendar.set(Calendar.YEAR, mYear);
        expiryCalendar.set(Calendar.MONTH, mMonth);
        expiryCalendar.set(Calendar.DAY_OF_MONTH, mDay);

        Date selDate = expiryCalendar.getTime();
        // This throws when grnDateCalender was never set. The surrounding try in the date-picker
        // case does not cover the onDateSet callback.
        Date dbDate = grnDateCalender.getTime();


        // && binds tighter than ||, so the condition reads as "same year, month and day, or not
        // before". Picking one day before the GRN day fails both parts and returns false.
        if ((dbDate.getYear() == selDate.getYear()) && (dbDate.getMonth() == selDate.getMonth()) && (dbDate.getDate() == selDate.getDate()) || !selDate.before(dbDate)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only the OE screen's code 666 and result 777 are handled. The returned list replaces
     * arrOeEditDOs and is also copied into tractorDo.arrOEDetails.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 666) {
            if (resultCode == 777) {
                arrOeEditDOs = (ArrayList<OeEditDO>) data.getSerializableExtra("OEDetails");
                tractorDo.arrOEDetails = new ArrayList<>();
                tractorDo.arrOEDetails.addAll(arrOeEditDOs);
            }
        }
    }

    /**
     * Shows a searchable list dialog. type 1 fills the mechanic fields and type 2 fills the bay
     * fields. The type is also passed to the adapter as text, and UpdateArray compares against
     * that text.
     */
    private void showPopup(final ArrayList<ItemDO> arrItemDO, final int type){
        final Dialog dialog=new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsearch);
        WindowManager.LayoutParams lp = new  WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llClose= (LinearLayout) dialog.findViewById(R.id.llClose);
        final ListView lvItemsSearch=(ListView) dialog.findViewById(R.id.lvItemsSearch);

        final TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
        llSearch.setVisibility(View.VISIBLE);
        // The adapter receives the same list object that UpdateArray clears and refills.
        final ItemsSearchSelAdapter adapter = new ItemsSearchSelAdapter(ServicePDIDetailsActivity.this, arrItemDO,this, type+"");
        lvItemsSearch.setAdapter(adapter);

        if (type == 1) {
            etSearch.setHint(getResources().getString(R.string.text_searchmechanicname));
            tvTitle.setText(getResources().getString(R.string.text_mechanicname));

        } else if (type == 2) {
            etSearch.setHint(getResources().getString(R.string.text_searchbaynumber));
            tvTitle.setText(getResources().getString(R.string.text_baynumber));

        }

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,int arg3) {
                // When user changed the Text
                adapter.getFilter().filter(cs.toString());
            }
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        // Position i is looked up in arrItemDO. Since UpdateArray refills that very list with the
        // filtered values, the index matches the row the user sees while a search is active.
        lvItemsSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int i, long arg3) {
                if(type ==1){
                    tvMechanicName.setText(arrItemDO.get(i).ItemName);
                    mMechanicId = arrItemDO.get(i).ItemID;
                } else if (type == 2) {
                    tvBayNumber.setText((arrItemDO.get(i).ItemName));
                    mBayNumber = arrItemDO.get(i).ItemID;

                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Receives filtered results tagged with the type string from showPopup. It replaces the
     * contents of the matching list in place rather than assigning a new list, so the popup's
     * arrItemDO reference stays in sync.
     */
    @Override
    public void UpdateArray(ArrayList<ItemDO> filteredValues, String type) {
        if (type.equalsIgnoreCase("1")) {
            arrMechanics.clear();
            arrMechanics.addAll(filteredValues);
        } else if (type.equalsIgnoreCase("2")) {
            arrBayNumbers.clear();
            arrBayNumbers.addAll(filteredValues);
        }
    }
}
