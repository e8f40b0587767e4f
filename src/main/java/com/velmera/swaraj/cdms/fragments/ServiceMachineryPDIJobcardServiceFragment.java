/*
 * Collects the service details of a machinery PDI job card (service start date, hours used, bay,
 * mechanic and defect type) as one page of the host ServiceMachineryPDIJobCardDetailsActivity's
 * pager. Bay, mechanic and defect choices come from a shared searchable list popup, which reports
 * each pick back through type codes 1, 2 and 3 and stores the picked item's ID in this fragment's
 * fields. Search results return through UpdateArray, which rewrites the same list objects that the
 * popup indexes. On Next the inputs are validated in a fixed order, copied into the activity's
 * shared tractorDo, and the pager moves one page forward.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.ServiceMachineryPDIJobCardDetailsActivity;
import com.velmera.swaraj.cdms.adapters.ItemsSearchSelAdapter;
import com.velmera.swaraj.cdms.dataaccesslayer.ServiceManagerDA;
import com.velmera.swaraj.cdms.listners.ItemDOFilterListner;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.utils.Utilities;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Registered as the click listener for its own views and as the filter listener handed to each
 * popup's adapter, so filtered results come back through UpdateArray.
 */
public class ServiceMachineryPDIJobcardServiceFragment extends Fragment implements View.OnClickListener, ItemDOFilterListner {

    private TextView tvNext;
    private LinearLayout llServiceStartDate, llBayName, llMechanicName, llDefectType;
    private TextView tvServiceStartDate, tvBayName, tvMechanicName, tvDefectType;
    private EditText etHoursUsed;
    /**
     * Item IDs picked in the popups; 0 means nothing picked yet, and the current value is passed
     * to the data-access calls when a list is loaded.
     */
    private int mMechanicId = 0, mBayNumber = 0, mDefectID = 0;
    /**
     * pdiJobcardDate starts at the current time and then holds the last picked service start date,
     * which reopens the picker on that day; pdiCalendar holds the tractor's PDI date and sets the
     * picker's earliest allowed day.
     */
    private Calendar pdiJobcardDate, pdiCalendar;

    /**
     * These lists are the same objects passed to showPopup, so UpdateArray's clear-and-refill
     * changes what a tapped row position points to.
     */
    private ArrayList<ItemDO> arrMechanics, arrBayNumbers, arrDefecttypes;

    /**
     * Only hold the day the date picker opens on; they are read from pdiJobcardDate just before
     * each dialog is built.
     */
    private int mYear, mMonth, mDay;
    private Preferences preferences;

    Utilities utils;
    private String[] strPDIDate;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.service_fragment_machinery_pdijobcard_service, container, false);
        llServiceStartDate = rootView.findViewById(R.id.llServiceStartDate);
        llBayName = rootView.findViewById(R.id.llBayName);
        llMechanicName = rootView.findViewById(R.id.llMechanicName);
        llDefectType = rootView.findViewById(R.id.llDefectType);

        tvNext = rootView.findViewById(R.id.tvNext);
        tvServiceStartDate = rootView.findViewById(R.id.tvServiceStartDate);
        tvBayName = rootView.findViewById(R.id.tvBayName);
        tvMechanicName = rootView.findViewById(R.id.tvMechanicName);
        tvDefectType = rootView.findViewById(R.id.tvDefectType);
        etHoursUsed = rootView.findViewById(R.id.etHoursUsed);
        tvNext.setOnClickListener(this);
        llServiceStartDate.setOnClickListener(this);
        llBayName.setOnClickListener(this);
        llMechanicName.setOnClickListener(this);
        llDefectType.setOnClickListener(this);
        tvServiceStartDate.setOnClickListener(this);
        tvBayName.setOnClickListener(this);
        tvMechanicName.setOnClickListener(this);

        pdiJobcardDate = Calendar.getInstance();

        preferences = new Preferences(getActivity());
        utils = Utilities.getInstance(getActivity());

        // PDIDate is read as day-month-year split on "-", so a month part of "03" becomes
        // Calendar.MONTH 2; the time of day stays at the current time, and with no "-" or a null
        // value pdiCalendar stays null until the picker fills it.
        if (((ServiceMachineryPDIJobCardDetailsActivity) getActivity()).tractorDo.PDIDate != null) {
            if (((ServiceMachineryPDIJobCardDetailsActivity) getActivity()).tractorDo.PDIDate.contains("-")) {
                strPDIDate = ((ServiceMachineryPDIJobCardDetailsActivity) getActivity()).tractorDo.PDIDate.split("-");
                pdiCalendar = Calendar.getInstance();
                pdiCalendar.set(Calendar.DATE, StringUtils.getInt(strPDIDate[0]));
                pdiCalendar.set(Calendar.MONTH, StringUtils.getInt(strPDIDate[1]) - 1);
                pdiCalendar.set(Calendar.YEAR, StringUtils.getInt(strPDIDate[2]));
            }
        }

        // Reject a lone decimal point as the hours value
        etHoursUsed.addTextChangedListener(new TextWatcher() {
            // No work after the change; the check is done in onTextChanged.
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // Only text made of just "." is cleared, so "1.5" or ".5" stay; the setText call
                // fires this watcher again with empty text, which matches nothing and stops there.
                if (s != null) {
                    if (s.toString().equals(".")) {
                        etHoursUsed.setText(s.toString().replace(".", ""));
                    }
                }
            }
        });
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Each list is reloaded from its source on every tap, and a popup opens only when that
        // list is non-null and has at least one entry; otherwise the tap does nothing.
        switch (view.getId()) {
            case R.id.llDefectType:
                // Defect types come from the activity's tinyDB under the key as spelled here; this
                // popup opens only from the llDefectType container, since tvDefectType has no
                // click listener.
                arrDefecttypes = ((ServiceMachineryPDIJobCardDetailsActivity) getActivity()).tinyDB.getPDIDefectTypes("DefecctTypes", mDefectID);
                if (arrDefecttypes != null) {
                    if (arrDefecttypes.size() > 0) {
                        showPopup(arrDefecttypes, 3);
                    }
                }
                break;

            case R.id.llMechanicName:
            case R.id.tvMechanicName:
                arrMechanics = new ServiceManagerDA().getAllMechanics(mMechanicId);
                if (arrMechanics != null) {
                    if (arrMechanics.size() > 0) {
                        showPopup(arrMechanics, 1);
                    }
                }
                break;

            case R.id.llBayName:
            case R.id.tvBayName:
                arrBayNumbers = new ServiceManagerDA().getAllBayNumbers(mBayNumber);
                if (arrBayNumbers != null) {
                    if (arrBayNumbers.size() > 0) {
                        showPopup(arrBayNumbers, 2);
                    }
                }
                break;

            case R.id.llServiceStartDate:
            case R.id.tvServiceStartDate:
                try {
                    // The picker opens on the last picked date, or on today if none has been
                    // picked, because pdiJobcardDate starts at the current time.
                    mYear = pdiJobcardDate.get(Calendar.YEAR);
                    mMonth = pdiJobcardDate.get(Calendar.MONTH);
                    mDay = pdiJobcardDate.get(Calendar.DAY_OF_MONTH);
                    ((BaseActivity) getActivity()).changeLocale("en");
                    // The app locale is switched to English before the dialog is built so the
                    // picker shows English text, and it is restored in the dismiss listener below.
                    DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            pdiJobcardDate.set(Calendar.YEAR, year);
                            pdiJobcardDate.set(Calendar.MONTH, monthOfYear);
                            pdiJobcardDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            // The picked day is shown as day-month-year with Locale.US digits, the
                            // same text later copied to tractorDo.ServiceStartDate.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            tvServiceStartDate.setText(dateFormat.format(pdiJobcardDate.getTime()));
                        }
                    }, mYear, mMonth, mDay);
                    // To set min date
                    if (pdiCalendar == null) {
                        pdiCalendar = Calendar.getInstance();
                    }
                    // Without a PDI date the earliest allowed day falls back to now, which, with
                    // the maximum below, limits the choice to today.
                    Date minDate = pdiCalendar.getTime();
                    dialog.getDatePicker().setMinDate(minDate.getTime());
                    // To set max date
                    Date maxDate = Calendar.getInstance().getTime();
                    dialog.getDatePicker().setMaxDate(maxDate.getTime());
                    dialog.setTitle("");
                    dialog.show();
                    // Restores the user's saved language when the picker closes by either picking
                    // or cancelling, using the language ID kept in preferences.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception ex) {
                    // Any failure while building the picker is only logged, so the tap leaves the
                    // form unchanged.
                    ex.printStackTrace();
                }
                break;

            case R.id.tvNext:
                utils.showHideKeyboard(getActivity(), false);
                // Fields are copied only after every check passes; the defect type comes from the
                // activity's mDefectId, which the defect popup sets alongside this fragment's
                // mDefectID.
                if (validate()) {
                    ((ServiceMachineryPDIJobCardDetailsActivity) getActivity()).tractorDo.ServiceStartDate = tvServiceStartDate.getText().toString();
                    ((ServiceMachineryPDIJobCardDetailsActivity) getActivity()).tractorDo.HoursDriven = etHoursUsed.getText().toString();
                    ((ServiceMachineryPDIJobCardDetailsActivity) getActivity()).tractorDo.BayNumber = mBayNumber;
                    ((ServiceMachineryPDIJobCardDetailsActivity) getActivity()).tractorDo.MechanicId1 = mMechanicId;
                    ((ServiceMachineryPDIJobCardDetailsActivity) getActivity()).tractorDo.DefectType = ((ServiceMachineryPDIJobCardDetailsActivity) getActivity()).mDefectId;
                    ((ServiceMachineryPDIJobCardDetailsActivity) getActivity()).vpJobCard.setCurrentItem(((ServiceMachineryPDIJobCardDetailsActivity) getActivity()).vpJobCard.getCurrentItem() + 1);
                }
                break;
        }
    }

    /**
     * Refreshes the page at adapter index 2 only when tractorDo already holds a nonzero defect
     * type that differs from the activity's current mDefectId; a DefectType of 0 means none has
     * been saved yet, so nothing is refreshed.
     */
    public void clearJobList() {
        if (((ServiceMachineryPDIJobCardDetailsActivity) getActivity()).tractorDo.DefectType != 0 && ((ServiceMachineryPDIJobCardDetailsActivity) getActivity()).tractorDo.DefectType != ((ServiceMachineryPDIJobCardDetailsActivity) getActivity()).mDefectId) {
            ServicePDIJobcardScheduleFragment fragment = (ServicePDIJobcardScheduleFragment) ((ServiceMachineryPDIJobCardDetailsActivity) getActivity()).adapter.getItem(2);
            if (fragment != null) {
                fragment.refreshPage();
            }
        }
    }

    /**
     * Shows one alert for the first failing check and stops there, in this order: start date,
     * hours, hours against the last service, bay, mechanic; the defect type is not checked.
     */
    private boolean validate() {
        if (tvServiceStartDate.getText().toString().equalsIgnoreCase("")) {
            ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), getString(R.string.MSG_SELECT_SERVICE_START_DATE), getResources().getString(R.string.text_Ok), "", "");
            return false;
        } else if (etHoursUsed.getText().toString().equalsIgnoreCase("")) {
            ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), getString(R.string.MSG_ENTER_HOURS_USED), getResources().getString(R.string.text_Ok), "", "");
            return false;
        }
        if (((ServiceMachineryPDIJobCardDetailsActivity) getActivity()).tractorDo != null) {
            if (((ServiceMachineryPDIJobCardDetailsActivity) getActivity()).tractorDo.LastServiceHours != null) {
                if (!((ServiceMachineryPDIJobCardDetailsActivity) getActivity()).tractorDo.LastServiceHours.equalsIgnoreCase("")) {
                    // Compares as numbers, so hours of "120" against a LastServiceHours of "150"
                    // fail, while equal values pass; the check is skipped when LastServiceHours is
                    // null or empty.
                    if (StringUtils.getDouble(etHoursUsed.getText().toString()) < StringUtils.getDouble(((ServiceMachineryPDIJobCardDetailsActivity) getActivity()).tractorDo.LastServiceHours)) {
                        ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.OK), getString(R.string.VALIDATION_HOURS_USED) + ((ServiceMachineryPDIJobCardDetailsActivity) getActivity()).tractorDo.LastServiceHours + "'", getString(R.string.OK), "", "");
                        return false;
                    }
                }
            }
        }
        if (tvBayName.getText().toString().equalsIgnoreCase("")) {
            ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), getString(R.string.MSG_SELECT_BAY_NUMBER), getResources().getString(R.string.text_Ok), "", "");
            return false;
        } else if (tvMechanicName.getText().toString().equalsIgnoreCase("")) {
            ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), getString(R.string.MSG_SELECT_MECHANIC), getResources().getString(R.string.text_Ok), "", "");
            return false;
        }
        return true;
    }

    /**
     * type picks the popup's title, search hint and which field a tap fills: 1 mechanic, 2 bay, 3
     * defect type; it is also passed to the adapter as a string so UpdateArray can tell the lists
     * apart.
     */
    private void showPopup(final ArrayList<ItemDO> arrItemDO, final int type) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent background and the MATCH_PARENT width below make the popup layout span
        // the screen width at the height of its content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsearch);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        // A tap outside the popup or the back key closes it without changing the selection.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout llClose = dialog.findViewById(R.id.llClose);
        final ListView lvItemsSearch = dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        EditText etSearch = dialog.findViewById(R.id.etSearch);
        LinearLayout llSearch = dialog.findViewById(R.id.llSearch);

        llSearch.setVisibility(View.VISIBLE);
        final ItemsSearchSelAdapter adapter = new ItemsSearchSelAdapter(getActivity(), arrItemDO, this, "" + type);
        lvItemsSearch.setAdapter(adapter);
        llSearch.setVisibility(View.VISIBLE);
        if (type == 1) {
            etSearch.setHint(getResources().getString(R.string.text_searchmechanicname));
            tvTitle.setText(getResources().getString(R.string.text_mechanicname));
        } else if (type == 2) {
            etSearch.setHint(getResources().getString(R.string.text_searchbaynumber));
            tvTitle.setText(getResources().getString(R.string.text_baynumber));
        } else if (type == 3) {
            // The defect list has no search box, which fits UpdateArray handling only types "1"
            // and "2".
            llSearch.setVisibility(View.GONE);
            tvTitle.setText(getResources().getString(R.string.text_defecttype));
        }

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null) {
                    // Filters on each keystroke; the adapter returns the results through
                    // UpdateArray.
                    adapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lvItemsSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (type == 1) {
                    // position indexes arrItemDO, the same list UpdateArray refills, so after a
                    // search it picks from the filtered entries.
                    tvMechanicName.setText(arrItemDO.get(position).ItemName);
                    mMechanicId = arrItemDO.get(position).ItemID;
                } else if (type == 2) {
                    tvBayName.setText(arrItemDO.get(position).ItemName);
                    mBayNumber = arrItemDO.get(position).ItemID;
                } else if (type == 3) {
                    tvDefectType.setText(arrItemDO.get(position).ItemName);
                    mDefectID = arrItemDO.get(position).ItemID;
                    ((ServiceMachineryPDIJobCardDetailsActivity) getActivity()).mDefectId = arrItemDO.get(position).ItemID;
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void UpdateArray(ArrayList<ItemDO> searchArray, String type) {
        // Replaces the backing list's contents with the search results; any type other than "1" or
        // "2" is ignored.
        if(type.equalsIgnoreCase("1")){
            arrMechanics.clear();
            arrMechanics.addAll(searchArray);
        }else if(type.equalsIgnoreCase("2")){
            arrBayNumbers.clear();
            arrBayNumbers.addAll(searchArray);
        }
    }
}
