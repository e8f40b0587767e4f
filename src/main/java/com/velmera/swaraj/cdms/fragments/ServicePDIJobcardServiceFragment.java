/*
 * Collects the service details for one page of a PDI job card pager: service start date, bay,
 * mechanic, defect type and hours used. Selection rows open either a date picker limited to the
 * range from the PDI date to today, or a searchable popup of ItemDO rows loaded for that field.
 * Picked names go into the labels and picked ids into fields. On Next the inputs are validated,
 * copied into the host activity's tractorDo, and the pager moves forward. The host must be a
 * ServicePDIJobCardDetailsActivity that is also a BaseActivity, because every access casts
 * getActivity() to these types.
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
import com.velmera.swaraj.cdms.activities.ServicePDIJobCardDetailsActivity;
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
 * The Class ServicePDIJobcardServiceFragment.
 */
public class ServicePDIJobcardServiceFragment extends Fragment implements View.OnClickListener, ItemDOFilterListner {

    /**
     * The clickable selection rows.
     */
    private LinearLayout llServiceStartDate, llBayName, llMechanicName, llDefectType;

    /**
     * The tv next.
     */
    private TextView tvNext, tvServiceStartDate, tvBayName, tvMechanicName, tvDefectType;

    /**
     * The et hours used.
     */
    private EditText etHoursUsed;

    /**
     * The pdi jobcard date.
     */
    private Calendar pdiJobcardDate, pdiCalendar;

    /**
     * The pdi date.
     */

    private String[] strPDIDate;

    /**
     * The m year.
     */
    private int mYear;

    /**
     * The m month.
     */
    private int mMonth;

    /**
     * The m day.
     */
    private int mDay;

    /**
     * Selected ids, where 0 means nothing is picked yet. validate() rejects a zero mDefectId, but
     * it checks the bay and mechanic through their label text, not these ids.
     */
    private int mMechanicId = 0;
    private int mBayNumber = 0;
    private int mDefectId = 0;

    /**
     * Each list is reloaded every time its popup opens. UpdateArray refills the mechanic and bay
     * lists in place with the adapter's filtered rows, so a clicked position is looked up in the
     * filtered list.
     */
    private ArrayList<ItemDO> arrMechanics, arrBayNumbers, arrDefecttypes;

    private Preferences preferences;

    Utilities utils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.service_fragment_pdijobcard_service, container, false);

        llServiceStartDate = (LinearLayout) v.findViewById(R.id.llServiceStartDate);
        llBayName = (LinearLayout) v.findViewById(R.id.llBayName);
        llMechanicName = (LinearLayout) v.findViewById(R.id.llMechanicName);
        llDefectType = (LinearLayout) v.findViewById(R.id.llDefectType);

        tvNext = (TextView) v.findViewById(R.id.tvNext);
        tvServiceStartDate = (TextView) v.findViewById(R.id.tvServiceStartDate);
        tvBayName = (TextView) v.findViewById(R.id.tvBayName);
        tvMechanicName = (TextView) v.findViewById(R.id.tvMechanicName);
        tvDefectType = (TextView) v.findViewById(R.id.tvDefectType);

        etHoursUsed = (EditText) v.findViewById(R.id.etHoursUsed);

        // Only the date, bay and mechanic labels get listeners, so the defect popup opens only
        // from the llDefectType row.
        tvNext.setOnClickListener(this);
        llServiceStartDate.setOnClickListener(this);
        llBayName.setOnClickListener(this);
        llMechanicName.setOnClickListener(this);
        llDefectType.setOnClickListener(this);
        tvServiceStartDate.setOnClickListener(this);
        tvBayName.setOnClickListener(this);
        tvMechanicName.setOnClickListener(this);

        // Starts at the current date and time and then holds the last date picked. The date dialog
        // opens on this value.
        pdiJobcardDate = Calendar.getInstance();
        preferences = new Preferences(getActivity());

        utils = Utilities.getInstance(getActivity());

        // tractorDo.PDIDate is read as day-month-year split on "-". The month has one subtracted
        // because Calendar months are zero-based, so "07" becomes 6, July. Only the date fields
        // are set, so pdiCalendar keeps the current time of day. It becomes the picker's earliest
        // date.
        if (((ServicePDIJobCardDetailsActivity) getActivity()).tractorDo.PDIDate != null && ((ServicePDIJobCardDetailsActivity) getActivity()).tractorDo.PDIDate.contains("-")) {
            strPDIDate = ((ServicePDIJobCardDetailsActivity) getActivity()).tractorDo.PDIDate.split("-");

            pdiCalendar = Calendar.getInstance();
            pdiCalendar.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(strPDIDate[0]));
            pdiCalendar.set(Calendar.MONTH, StringUtils.getInt(strPDIDate[1]) - 1);
            pdiCalendar.set(Calendar.YEAR, StringUtils.getInt(strPDIDate[2]));

        }

        // Clearing a lone "." runs this watcher again with "". That text does not match, so
        // setText does not repeat.
        etHoursUsed.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lone decimal point is not a valid hours value
                if (s != null && s.toString().equals(".")) {
                    String str = s.toString().replace(".", "");
                    etHoursUsed.setText(str);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llServiceStartDate:
            case R.id.tvServiceStartDate:
                try {
                    mYear = pdiJobcardDate.get(Calendar.YEAR);
                    mMonth = pdiJobcardDate.get(Calendar.MONTH);
                    mDay = pdiJobcardDate.get(Calendar.DAY_OF_MONTH);

                    ((BaseActivity) getActivity()).changeLocale("en");
                    DatePickerDialog dpdInspectionDate = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            pdiJobcardDate.set(Calendar.YEAR, year);
                            pdiJobcardDate.set(Calendar.MONTH, monthOfYear);
                            pdiJobcardDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            // Writes the same dd-MM-yyyy layout that the PDI date is parsed from,
                            // with US digits whatever the locale.
                            SimpleDateFormat simpledateformat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            tvServiceStartDate.setText(simpledateformat.format(pdiJobcardDate.getTime()));
                        }
                    }, mYear, mMonth, mDay);

                    // With no parsable PDI date, the earliest date becomes now, and the latest
                    // date is also now, so only today can be chosen.
                    if (pdiCalendar == null) {
                        pdiCalendar = Calendar.getInstance();
                    }

                    // Allowed range: from the PDI date up to today
                    Date startdate = pdiCalendar.getTime();
                    dpdInspectionDate.getDatePicker().setMinDate(startdate.getTime());

                    Calendar c = Calendar.getInstance();
                    Date currentdate = c.getTime();
                    dpdInspectionDate.getDatePicker().setMaxDate(currentdate.getTime());

                    dpdInspectionDate.setTitle("");
                    dpdInspectionDate.show();
                    dpdInspectionDate.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.tvNext:

                // Hides the keyboard so the alert or the next page is not hidden by it.
                utils.showHideKeyboard(getActivity(), false);

                if (validate()) {
                    ((ServicePDIJobCardDetailsActivity) getActivity()).tractorDo.ServiceStartDate = tvServiceStartDate.getText().toString();
                    ((ServicePDIJobCardDetailsActivity) getActivity()).tractorDo.HoursDriven = etHoursUsed.getText().toString();

                    ((ServicePDIJobCardDetailsActivity) getActivity()).tractorDo.BayNumber = mBayNumber;
                    ((ServicePDIJobCardDetailsActivity) getActivity()).tractorDo.MechanicId1 = mMechanicId;
                    // Must run before tractorDo.DefectType is overwritten on the next line.
                    // clearJobList compares the saved DefectType with the activity's mDefectId,
                    // and after the overwrite they would always match, so the schedule page would
                    // never refresh.
                    clearJobList();
                    ((ServicePDIJobCardDetailsActivity) getActivity()).tractorDo.DefectType = ((ServicePDIJobCardDetailsActivity) getActivity()).mDefectId;
                    ((ServicePDIJobCardDetailsActivity) getActivity()).vpJobCard.setCurrentItem(((ServicePDIJobCardDetailsActivity) getActivity()).vpJobCard.getCurrentItem() + 1);
                }
                break;
            case R.id.llBayName:
            case R.id.tvBayName:
                // The current bay id is passed in along with the reload. The popup opens only when
                // at least one bay comes back, and an empty or null result does nothing.
                arrBayNumbers = new ServiceManagerDA().getAllBayNumbers(mBayNumber);

                if (arrBayNumbers != null && arrBayNumbers.size() > 0) {

                    showPopup(arrBayNumbers, 2);
                }
                break;
            case R.id.llMechanicName:
            case R.id.tvMechanicName:
                arrMechanics = new ServiceManagerDA().getAllMechanics(mMechanicId);

                if (arrMechanics != null && arrMechanics.size() > 0) {

                    showPopup(arrMechanics, 1);
                }
                break;

            case R.id.llDefectType:

                // Defect types come from the activity's tinyDB under the key "DefecctTypes", with
                // the current defect id passed. This list is never filtered, because its popup
                // hides the search box.
                arrDefecttypes = ((ServicePDIJobCardDetailsActivity) getActivity()).tinyDB.getPDIDefectTypes("DefecctTypes", mDefectId);

                if (arrDefecttypes != null && arrDefecttypes.size() > 0) {
                    showPopup(arrDefecttypes, 3);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Refreshes the schedule page, taken from pager position 2, when a defect type was already
     * saved and the newly picked one differs. For example, saved 3 and picked 5 triggers a
     * refresh, while a saved 0 (first pass) or a saved 5 does not.
     */
    public void clearJobList() {
        // Refresh the schedule page when the defect type changed
        if (((ServicePDIJobCardDetailsActivity) getActivity()).tractorDo.DefectType != 0 && ((ServicePDIJobCardDetailsActivity) getActivity()).tractorDo.DefectType != ((ServicePDIJobCardDetailsActivity) getActivity()).mDefectId) {
            // The cast assumes the pager adapter's item at index 2 is a
            // ServicePDIJobcardScheduleFragment.
            ServicePDIJobcardScheduleFragment objJobcardScheduleFragment = (ServicePDIJobcardScheduleFragment) ((ServicePDIJobCardDetailsActivity) getActivity()).adapter.getItem(2);
            if (objJobcardScheduleFragment != null) {
                objJobcardScheduleFragment.refreshPage();
            }
        }
    }

    /**
     * Validate.
     *
     * @return true, if successful
     */
    private boolean validate() {
        // The checks run in a fixed order: date, defect, hours, hours against last service, bay,
        // mechanic. Only the first failure shows an alert and returns false. The date is checked
        // through its label, because that is where the picked date is kept.
        if (tvServiceStartDate.getText().toString().equalsIgnoreCase("")) {
            ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert),
                    getString(R.string.MSG_SELECT_SERVICE_START_DATE), getResources().getString(R.string.text_Ok), "", "");

            return false;
        } else if (mDefectId == 0) {
            ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert),
                    getString(R.string.MSG_SELECT_DEFECT_TYPE), getResources().getString(R.string.text_Ok), "", "");

            return false;

        } else if (etHoursUsed.getText().toString().equalsIgnoreCase("")) {
            ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert),
                    getString(R.string.MSG_ENTER_HOURS_USED), getResources().getString(R.string.text_Ok), "", "");

            return false;
        }

        else if (((ServicePDIJobCardDetailsActivity) getActivity()).tractorDo != null && ((ServicePDIJobCardDetailsActivity) getActivity()).tractorDo.LastServiceHours != null && !((ServicePDIJobCardDetailsActivity) getActivity()).tractorDo.LastServiceHours.equalsIgnoreCase("") && StringUtils.getDouble(etHoursUsed.getText().toString()) < StringUtils.getDouble(((ServicePDIJobCardDetailsActivity) getActivity()).tractorDo.LastServiceHours)) {
            ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.OK),
                    getString(R.string.VALIDATION_HOURS_USED) + ((ServicePDIJobCardDetailsActivity) getActivity()).tractorDo.LastServiceHours + "'"
                    , getString(R.string.OK), "", "");

            return false;
        } else if (tvBayName.getText().toString().equalsIgnoreCase("")) {
            ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert),
                    getString(R.string.MSG_SELECT_BAY_NUMBER), getResources().getString(R.string.text_Ok), "", "");

            return false;
        } else if (tvMechanicName.getText().toString().equalsIgnoreCase("")) {
            ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert),
                    getString(R.string.MSG_SELECT_MECHANIC), getResources().getString(R.string.text_Ok), "", "");

            return false;
        }

        // All checks passed.
        return true;
    }

    /**
     * Shows a selection popup; type 1 = mechanic, 2 = bay number, 3 = defect type.
     */
    private void showPopup(final ArrayList<ItemDO> arrItemDO, final int type) {

        // A title-less dialog with a transparent background, so the popup layout draws its own
        // frame.
        final Dialog objDialog = new Dialog(getActivity());
        objDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        objDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        objDialog.setContentView(R.layout.popup_itemsearch);

        // Copies the window's attributes first so that only width and height change. The popup
        // then spans the full screen width.
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();

        wmlp.copyFrom(objDialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        objDialog.getWindow().setAttributes(wmlp);

        objDialog.setCancelable(true);
        objDialog.setCanceledOnTouchOutside(true);

        LinearLayout llClose = (LinearLayout) objDialog.findViewById(R.id.llClose);

        ListView lvItems = (ListView) objDialog.findViewById(R.id.lvItemsSearch);
        final TextView tvTitle = (TextView) objDialog.findViewById(R.id.tvTitle);

        final EditText etSearch = (EditText) objDialog.findViewById(R.id.etSearch);

        LinearLayout llSearch = (LinearLayout) objDialog.findViewById(R.id.llSearch);

        llSearch.setVisibility(View.VISIBLE);

        final ItemsSearchSelAdapter adapter;

        // The fragment is passed as the filter listener, and the type is passed as a string. The
        // adapter can report filtered rows back through UpdateArray, which uses that string to
        // pick the list to refill.
        adapter = new ItemsSearchSelAdapter(getActivity(), arrItemDO, this, "" + type);

        lvItems.setAdapter(adapter);
        llSearch.setVisibility(View.VISIBLE);

        if (type == 1) {
            etSearch.setHint(getResources().getString(R.string.text_searchmechanicname));
            tvTitle.setText(getResources().getString(R.string.text_mechanicname));
        } else if (type == 2) {
            etSearch.setHint(getResources().getString(R.string.text_searchbaynumber));
            tvTitle.setText(getResources().getString(R.string.text_baynumber));
        } else if (type == 3) {
            // Defect types hide the search box and reuse the search field without a hint.
            llSearch.setVisibility(View.GONE);
            tvTitle.setText(getResources().getString(R.string.text_defecttype));
        }

        // Each keystroke filters the adapter. For mechanics and bays the filtered rows then come
        // back into arrItemDO through UpdateArray.
        etSearch.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null) {
                    adapter.getFilter().filter(s.toString());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                objDialog.dismiss();
            }
        });

        // position indexes arrItemDO, the same list object as the matching field, so after a
        // filter it points into the refilled list.
        lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (type == 1) {
                    tvMechanicName.setText(arrItemDO.get(position).ItemName);
                    mMechanicId = arrItemDO.get(position).ItemID;
                } else if (type == 2) {
                    tvBayName.setText(arrItemDO.get(position).ItemName);
                    mBayNumber = arrItemDO.get(position).ItemID;
                } else if (type == 3) {
                    tvDefectType.setText(arrItemDO.get(position).ItemName);
                    // The defect id is also stored on the activity, where tvNext copies it into
                    // tractorDo.DefectType and clearJobList compares it.
                    mDefectId = arrItemDO.get(position).ItemID;
                    ((ServicePDIJobCardDetailsActivity) getActivity()).mDefectId = arrItemDO.get(position).ItemID;
                }

                // Closes the popup after any pick. The list and title only handle types 1 to 3.
                objDialog.dismiss();
            }
        });
        objDialog.show();
    }

    /**
     * Called with the filtered rows and the type string given to the adapter. Types other than "1"
     * and "2" are ignored.
     */
    @Override
    public void UpdateArray(ArrayList<ItemDO> arrValues, String itemtype) {


        // The matching list is non-null here, because its popup opens only after the list is
        // assigned a non-empty value.
        if (itemtype.equalsIgnoreCase("1")) {
            arrMechanics.clear();
            arrMechanics.addAll(arrValues);
        } else if (itemtype.equalsIgnoreCase("2")) {
            arrBayNumbers.clear();
            arrBayNumbers.addAll(arrValues);
        }
    }

}
