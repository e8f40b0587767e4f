/*
 * Shows a tractor passed in the "object" extra, collects the PDI date, mechanic, bay number and
 * driver name, and sends the updated TractorDo on to ServiceMachineryPDIChecklistsActivity.
 * initialize builds the view and fills it from the tractor, taking one of two layouts. When
 * isRePDI is 1 it shows the last and current PDI dates and preloads the mechanic and bay names
 * from local tables; otherwise it shows an editable date row. A Flag extra of "N" unlocks the
 * mechanic and bay pickers and driver-name editing. Picker choices are held in mMechanicId and
 * mBayNumber until Next copies them into the tractor.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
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
 * PDI(Machinery Tractor Details entry Form), It is used to input 3 fields
 * Date,Mechanic Name, Bay Number(Service Module option)
 */
public class ServiceMachineryPDIDetailsActivity extends BaseActivity implements View.OnClickListener, ItemDOFilterListner{

    /**
     * Root of the inflated form; every view below is looked up inside it, and it is added to
     * llBaseMiddle at the end of initialize.
     */
    private RelativeLayout llPDIDetails;
    private LinearLayout llDate, llMechanicName,llBayNumber,llPdidates;
    private TextView tvTractorReceivingDate;
    private TextView tvModelNumber;
    private TextView tvChassisNumber;
    private TextView tvTractorColor;
    private TextView tvGRNDate;
    private TextView tvTransportGRNNo;
    private TextView tvEngineNumber;
    private TextView tvDate;
    private TextView tvNext;
    private TextView tvMechanicName;
    private TextView tvBayNumber;
    private TextView tvPDIDate;
    private TextView tvLastPDIDate;
    private TextView tvMaterialCode;
    private EditText etDriverName;
    private View view1;
    /**
     * Today's year, month and day, captured each time the date row is tapped and used as the
     * picker's starting date.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Built from the tractor's GRNdate; serves as the picker's minimum date and as the lower bound
     * in getBelowExpDate. It stays null if the tractor or its GRNdate is missing, or if parsing
     * fails before it is assigned.
     */
    private Calendar grnDateCalender;

    /**
     * Tractor record received from the previous screen; the choices made here are written into it
     * before it is forwarded.
     */
    private TractorDo tractorDo;
    private int mPos = 0;
    /**
     * Mode passed in the "Flag" extra; only "N" (any case) makes the mechanic, bay and driver
     * fields editable.
     */
    private String strFlag="";
    /**
     * Ids of the chosen mechanic and bay, 0 until a popup selection is made or a re-PDI tractor
     * preloads them.
     */
    private int mMechanicId=0,mBayNumber=0;
    /**
     * Lists shown in the pickers; UpdateArray refills them in place with filtered results.
     */
    private ArrayList<ItemDO> arrMechanics,arrBayNumbers;



    @Override
    public void initialize() {

        // Swaps the normal header for the arrow header with the PDI details title and hides the
        // floating menu for this screen.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_pdidetails));
        llFloatingMenu.setVisibility(View.GONE);


        llPDIDetails = (RelativeLayout) inflater.inflate(R.layout.activity_service_machinery_pdi_details, null);

        llPdidates=(LinearLayout)llPDIDetails.findViewById(R.id.llPdidates);
        llDate=(LinearLayout)llPDIDetails.findViewById(R.id.llDate);
        llMechanicName =(LinearLayout)llPDIDetails.findViewById(R.id.llMechanicName);
        llBayNumber =(LinearLayout)llPDIDetails.findViewById(R.id.llBayNumber);

        tvTractorReceivingDate = (TextView) llPDIDetails.findViewById(R.id.tvTractorReceivingDate);
        tvModelNumber = (TextView) llPDIDetails.findViewById(R.id.tvModelNumber);
        tvChassisNumber = (TextView) llPDIDetails.findViewById(R.id.tvChassisNumber);
        tvTractorColor = (TextView) llPDIDetails.findViewById(R.id.tvTractorColor);
        tvGRNDate = (TextView) llPDIDetails.findViewById(R.id.tvGRNDate);
        tvTransportGRNNo = (TextView) llPDIDetails.findViewById(R.id.tvTransportGRNNo);
        tvEngineNumber = (TextView) llPDIDetails.findViewById(R.id.tvEngineNumber);

        tvLastPDIDate=(TextView)llPDIDetails.findViewById(R.id.tvLastPDIDate);
        tvPDIDate=(TextView)llPDIDetails.findViewById(R.id.tvPDIDate);
        tvDate = (TextView) llPDIDetails.findViewById(R.id.tvDate);
        tvMechanicName =(TextView) llPDIDetails.findViewById(R.id.tvMechanicName);
        tvBayNumber =(TextView) llPDIDetails.findViewById(R.id.tvBayNumber);
        tvNext = (TextView) llPDIDetails.findViewById(R.id.tvNext);
        tvMaterialCode = (TextView) llPDIDetails.findViewById(R.id.tvMaterialCode);
        view1 = (View) llPDIDetails.findViewById(R.id.view1);
        etDriverName =(EditText)llPDIDetails.findViewById(R.id.etDriverName);
        try {
            // Read before the tractor so the editability check after the try block sees it;
            // without the extra it stays "" and the form is read-only.
            if (getIntent().hasExtra("Flag")) {
                strFlag = getIntent().getExtras().getString("Flag");
            }
            if (getIntent().hasExtra("object")) {
                tractorDo = (TractorDo) getIntent().getExtras().getSerializable("object");
                if(tractorDo!=null) {
                    tvTractorReceivingDate.setText(tractorDo.GRNdate);
                    tvModelNumber.setText(tractorDo.ModelNo);
                    tvChassisNumber.setText(tractorDo.ChasisNo);
                    tvTractorColor.setText(tractorDo.TractorColor);
                    tvGRNDate.setText(tractorDo.InvoiceDate);
                    tvTransportGRNNo.setText(tractorDo.TransportGRNNo);
                    tvEngineNumber.setText(tractorDo.EngineNo);
                    tvMaterialCode.setText(tractorDo.MaterialCode);
                    etDriverName.setText(tractorDo.DriverName);
                    // GRNdate is split on '-' as day-month-year. A null value, or one with fewer
                    // than three parts, throws here; the catch below then skips everything that
                    // follows in this block, including the layout choice.
                    String strarr[] = tractorDo.GRNdate.split("-");
                    grnDateCalender = Calendar.getInstance();
                    grnDateCalender.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(strarr[0]));
                    // The picker's month is 0-based and the text is 1-based, so 1 is subtracted. A
                    // month part that is not above zero leaves the month at the current month.
                    if (StringUtils.getInt(strarr[1]) > 0)
                        grnDateCalender.set(Calendar.MONTH, StringUtils.getInt(strarr[1]) - 1);
                    // Hours and minutes are left at the moment of creation; getBelowExpDate
                    // compares by calendar day so this does not reject a same-day pick.
                    grnDateCalender.set(Calendar.YEAR, StringUtils.getInt(strarr[2]));

                    // A re-PDI hides the editable date row and shows the stored last and current
                    // PDI dates; the mechanic and bay ids are kept so Next can send them back
                    // unchanged when no new choice is made.
                    if (tractorDo.isRePDI==1) {
                        llPdidates.setVisibility(View.VISIBLE);
                        view1.setVisibility(View.GONE);
                        llDate.setVisibility(View.GONE);
                        tvLastPDIDate.setText(tractorDo.LastPDIDate);
                        tvPDIDate.setText(tractorDo.PDIDate);
                        mMechanicId=tractorDo.MechanicId1;
                        mBayNumber=tractorDo.BayNumber;
                        // Looks up the display name for the stored id in the local mechanics and
                        // bay number tables through ServiceManagerDA.getColName.
                        tvMechanicName.setText(new ServiceManagerDA().getColName("Name", (tractorDo.MechanicId1), "tbl_mechanics"));
                        tvBayNumber.setText(new ServiceManagerDA().getColName("Name", (tractorDo.BayNumber), "tbl_baynumbers"));
                    }
                    else
                    {
                        llPdidates.setVisibility(View.GONE);
                        view1.setVisibility(View.VISIBLE);
                        llDate.setVisibility(View.VISIBLE);
                        // For a first PDI the date defaults to the GRN date. It falls back to
                        // today only when GRNdate is empty, so tvDate is normally filled before
                        // the user touches it.
                        if (tractorDo.GRNdate!=null&&!tractorDo.GRNdate.equalsIgnoreCase(""))
                            tvDate.setText(tractorDo.GRNdate);
                        else
                            tvDate.setText(CalendarUtils.getCurrentDate());
                    }
                }
            }



        }catch (Exception e)
        {
            e.printStackTrace();
        }


        // The date row always gets the listener, but in re-PDI mode it is hidden and cannot be
        // tapped.
        llDate.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        etDriverName.setEnabled(false);
        // Without Flag "N" the picker rows get no listeners, so the mechanic and bay stay as
        // preloaded (or blank) and the driver name stays disabled.
        if(strFlag.equalsIgnoreCase("N")) {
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

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears the field when its whole text is a single space, so a name cannot begin
                // with a blank. Setting "" re-enters this callback with an empty string, which
                // passes through without change.
                String str=s.toString();
                if(str.length()==1&&str.equalsIgnoreCase(" "))
                {
                    etDriverName.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        llBaseMiddle.addView(llPDIDetails, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }


    /**
     * On Click Listener of Controls
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Handles four actions: picking the date, moving on with Next, and opening the mechanic or
        // bay popup.
        switch (view.getId()) {

            /**
             * Date picker dialog limited to dates between the GRN date and today.
             */
            case R.id.llDate:
                Utilities.getInstance(this).showHideKeyboard(this,false);
                try {

                    // The same instance sets the picker's start date and receives the chosen date
                    // in onDateSet.
                    final Calendar calendar = Calendar.getInstance();

                    mYear = calendar.get(Calendar.YEAR);
                    mMonth = calendar.get(Calendar.MONTH);
                    mDay = calendar.get(Calendar.DAY_OF_MONTH);

                    // Forces English while the picker is open; the dismiss listener below restores
                    // the language saved in preferences.
                    changeLocale("en");
                    DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {

                            calendar.set(Calendar.YEAR, year);
                            calendar.set(Calendar.MONTH, monthOfYear);
                            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            // A pick that fails the GRN check resets the field to the GRN date (or
                            // today) rather than keeping the rejected value, then shows the
                            // PDI-date alert.
                            if (getBelowExpDate(year, monthOfYear, dayOfMonth))
                                tvDate.setText(sdf.format(calendar.getTime()));
                            else {
                                if (tractorDo.GRNdate!=null&&!tractorDo.GRNdate.equalsIgnoreCase(""))
                                    tvDate.setText(tractorDo.GRNdate);
                                else
                                    tvDate.setText(CalendarUtils.getCurrentDate());


                                showCustomDialog(ServiceMachineryPDIDetailsActivity.this, getResources()
                                                .getString(R.string.text_Alert),
                                        getResources().getString(R.string.VALIDATION_FM_PDI_DATE),
                                        getResources().getString(R.string.text_Ok), "", "");
                            }
                        }
                    }, mYear, mMonth, mDay);

                    Date dateCurrent = Calendar.getInstance().getTime();
                    // The picker allows only dates from the GRN date up to today, so the check in
                    // onDateSet acts as a second guard on the lower bound.
                    dpd.getDatePicker().setMaxDate(dateCurrent.getTime());
                    if(grnDateCalender!=null)
                        dpd.getDatePicker().setMinDate(grnDateCalender.getTime().getTime());
                    dpd.setTitle("");
                    dpd.show();
                    // Registered after show(); it still runs because dismissal always comes later,
                    // and it maps the stored language id back through loadData.
                    dpd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            int langId = StringUtils.getInt(
                                    preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""));
                            changeLocale(loadData(langId));

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tvNext:
                Utilities.getInstance(this).showHideKeyboard(this,false);
                // Re-PDI skips validations and keeps the tractor's existing PDIDate. It does
                // forward the Flag extra, which the first-PDI path below does not.
                if (tractorDo.isRePDI==1) {
                    // Both paths need a network connection before leaving the screen; without one
                    // only the no-internet dialog appears and the tractor is not changed.
                    if (NetworkUtility.isNetworkConnectionAvailable(ServiceMachineryPDIDetailsActivity.this)) {
                        tractorDo.MechanicId1 = mMechanicId;
                        tractorDo.BayNumber = mBayNumber;
                        tractorDo.DriverName=etDriverName.getText().toString().trim();
                        Intent in=new Intent(ServiceMachineryPDIDetailsActivity.this,ServiceMachineryPDIChecklistsActivity.class);
                        in.putExtra("object",tractorDo);
                        in.putExtra("Flag", strFlag);
                        startActivity(in);
                    }
                    else
                    {
                        showNoInternetDialog();
                    }
                }
                else {
                    if (validations()) {
                        if (NetworkUtility.isNetworkConnectionAvailable(ServiceMachineryPDIDetailsActivity.this)) {
                            // For a first PDI, LastServiceHours is cleared and PDIDate is taken
                            // from the date field before the mechanic, bay and trimmed driver name
                            // are copied in.
                            tractorDo.LastServiceHours="";
                            tractorDo.PDIDate=tvDate.getText().toString().trim();
                            tractorDo.MechanicId1 = mMechanicId;
                            tractorDo.BayNumber = mBayNumber;
                            tractorDo.DriverName=etDriverName.getText().toString().trim();

                            Intent in = new Intent(ServiceMachineryPDIDetailsActivity.this, ServiceMachineryPDIChecklistsActivity.class);
                            in.putExtra("object", tractorDo);
                            startActivity(in);
                        } else {
                            showNoInternetDialog();
                        }
                    }
                }
                break;
            case R.id.llMechanicName:
            case R.id.tvMechanicName:
                Utilities.getInstance(this).showHideKeyboard(this,false);
                // Loads the mechanics list with the current selection id; an empty or null result
                // opens no popup, so the tap does nothing.
                arrMechanics=new ServiceManagerDA().getAllMechanics(mMechanicId);
                if(arrMechanics!=null&&arrMechanics.size()>0)
                {
                    showPopup(arrMechanics, 1);
                }


                break;
            case R.id.llBayNumber:
            case R.id.tvBayNumber:
                Utilities.getInstance(this).showHideKeyboard(this,false);
                // Same pattern for bay numbers, shown as popup type 2.
                arrBayNumbers=new ServiceManagerDA().getAllBayNumbers(mBayNumber);
                if(arrBayNumbers!=null&&arrBayNumbers.size()>0)
                {
                    showPopup(arrBayNumbers, 2);
                }
                break;

            default:
                break;
        }

    }

    /**
     * Form validations
     * @return true when all required fields are filled
     */
    private boolean validations() {

        // Checks the date, then the mechanic, then the bay; only the first empty field raises its
        // alert and stops the Next action.
        if (tvDate.length() == 0) {
            showCustomDialog(ServiceMachineryPDIDetailsActivity.this, getString(R.string.ALERT),
                    getResources().getString(R.string.VALIDATION_PDI_DATE),
                    getString(R.string.OK), "", "");
            return false;
        }else if (tvMechanicName.length() == 0) {
            showCustomDialog(ServiceMachineryPDIDetailsActivity.this, getString(R.string.ALERT),
                    getResources().getString(R.string.VALIDATION_MACHENIC_NAME),
                    getString(R.string.OK), "", "");
            return false;
        } else if (tvBayNumber.length() == 0) {
            showCustomDialog(ServiceMachineryPDIDetailsActivity.this, getString(R.string.ALERT),
                    getResources().getString(R.string.VALIDATION_BAY_NO),
                    getString(R.string.OK), "", "");
            return false;
        }
        return true;
    }

    /**
     * Checks that the selected date is not before the GRN date.
     */
    public boolean getBelowExpDate(int year, int monthOfYear, int dayOfMonth) {
        // With no grnDateCalender every date is accepted. Both calendars carry a time of day from when they
        // were built. A date picked after the screen opened is therefore not before the GRN date
        // when both fall on the same day.
        boolean isValidDate = false;
        // The selected day takes its time of day from now, as grnDateCalender did when it was
        // built.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        Date selectedDate = calendar.getTime();
        if (grnDateCalender == null)
            return true;
        Date grnDate = grnDateCalender.getTime();
        // Accepts a pick on the same year, month and day as the GRN date, or any moment not before
        // it. For example, if the GRN calendar was built at 10:00 and the selected one at 09:00 on
        // the same day, before() is true but the first clause accepts it. getYear offsets both
        // sides equally, so the comparison holds.
        if ((grnDate.getYear() == selectedDate.getYear() && grnDate.getMonth() == selectedDate.getMonth() && grnDate.getDate() == selectedDate.getDate()) || !selectedDate.before(grnDate))
            isValidDate = true;
        return isValidDate;
    }

    /**
     * Popup to show items to select
     *
     * @param arrItemDO
     * @param type
     */
    private void showPopup(final ArrayList<ItemDO> arrItemDO, final int type) {
        // Builds a full-width searchable list dialog shared by both pickers; type 1 fills the
        // mechanic field and type 2 the bay field.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsearch);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvItems = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        final TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        final EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
        llSearch.setVisibility(View.VISIBLE);

        // The type is passed as "1" or "2" along with this activity as the filter listener,
        // matching the strings UpdateArray checks.
        final ItemsSearchSelAdapter adapter = new ItemsSearchSelAdapter(this, arrItemDO, ServiceMachineryPDIDetailsActivity.this, type + "");

        lvItems.setAdapter(adapter);

        if (type == 1) {
            etSearch.setHint(getResources().getString(R.string.text_searchmechanicname));
            tvTitle.setText(getResources().getString(R.string.text_mechanicname));
        }else if(type == 2) {
            etSearch.setHint(getResources().getString(R.string.text_searchbaynumber));
            tvTitle.setText(getResources().getString(R.string.text_baynumber));
        }
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Each keystroke filters through the adapter; filtered results come back through
                // UpdateArray.
                adapter.getFilter().filter(charSequence.toString());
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

        // Position i indexes arrItemDO. This is the same list object that UpdateArray clears and
        // refills, so after a search the position is looked up in the filtered contents.
        lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (type == 1) {
                    // Stores both the shown name and its id; Next reads the id, and validations
                    // reads the shown name.
                    tvMechanicName.setText(arrItemDO.get(i).ItemName);
                    mMechanicId=arrItemDO.get(i).ItemID;
                } else if (type == 2) {
                    tvBayNumber.setText(arrItemDO.get(i).ItemName);
                    mBayNumber=arrItemDO.get(i).ItemID;
                }

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Replaces the contents of the matching list in place rather than assigning a new list, so the
     * popup's click handler keeps seeing the current items. It assumes the list for that type was
     * already loaded by a tap on its picker.
     */
    @Override
    public void UpdateArray(ArrayList<ItemDO> arrItemDO, String type) {
        if(type.equalsIgnoreCase("1"))
        {
            arrMechanics.clear();
            arrMechanics.addAll(arrItemDO);
        }else if(type.equalsIgnoreCase("2"))
        {
            arrBayNumbers.clear();
            arrBayNumbers.addAll(arrItemDO);
        }

    }

    /**
     * Results from started activities are ignored here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


    }
}
