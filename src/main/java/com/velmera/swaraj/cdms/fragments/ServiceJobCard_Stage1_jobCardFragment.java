/*
 * Drives the first stage of a service job card: it fills a form from the host activity's
 * tractorDo, lets the user change dates, time, meter readings, job, service and sub types,
 * operation and workshop classification, then checks the input and writes it back. A background
 * thread loads the lookup lists through SalesManagerDA and ServiceManagerDA and then posts one UI
 * runnable that restores saved choices. After that, click handlers, search popups and the workshop
 * list adapter all read and write the same m* id fields and arr* lists. The Next button runs
 * validations, copies the form into tractorDo and moves the activity's viewPager to page 2.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.ServiceJobCardStage1Activity;
import com.velmera.swaraj.cdms.adapters.ItemsMultiSelectionAdapter;
import com.velmera.swaraj.cdms.adapters.ItemsSearchAdapter;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.dataaccesslayer.ServiceManagerDA;
import com.velmera.swaraj.cdms.listners.ItemDOFilterListner;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ServiceJobCard_Stage1_jobCardFragment extends Fragment implements View.OnClickListener,
        ItemDOFilterListner {

    /**
     * Some of these TextViews are used as tappable rows (the two workshop options) rather than
     * plain labels, so their click listeners matter as much as their text.
     */
    private TextView tvFailureDate, tvJobCardDate, tvJobCardTime, tvJobType, tvServiceType, tvServiceSubType, tvOperation,
            tvBranchName, tvNext, tvNoData, tvHoursDriven, tvLastServiceHours, tvInOutHeader, tvServicesubtypeText,
            tvServicetypeText, tvLastServiceHourText, llOutsideWorkShop, llInsideWorkShop;
    private EditText etCurrentMeterReading, etFailureHours, etServiceCouponNumber;
    private LinearLayout llFailureDate, llJobCardDate, llJobCardTime, llJobType, llServiceType, llServiceSubType,
            llOperation, llBranchName, llServiceCouponNumber;
    /**
     * Lookup lists stay null until the background load fills them. arrServiceTypes depends on the
     * chosen job type and arrSubServiceTypes on the chosen service type, so each is reloaded
     * whenever the choice above it changes.
     */
    private ArrayList<ItemDO> arrJobTypes, arrOperationTypes, arrSubServiceTypes, arrServiceTypes, arrBranches,
            arrServiceClassifications;
    private WorkShopAdapter adapter;
    private Preferences preferences;
    /**
     * These ids hold the current selections that isClickSuccessful copies into tractorDo. A value
     * of 0 means nothing is chosen. selectedPos is -1 until a workshop classification is picked.
     */
    private int mYear, mMonth, mDay, mJobTypeId = 0, mServiceTypeId = 0, mOperationTypeId = 0, mBranchId = 0,
            selectedPos = -1, mSerClassifId = 0;
    /**
     * jobCardCalender and faliureCalendar back the two date pickers and limit each other.
     * lastServiceCal and tractorPurchaseCal, when set, give the earliest date the job card picker
     * allows.
     */
    private Calendar calendar, jobCardCalender, jobCardTimeCalendar, tractorPurchaseCal, lastServiceCal, faliureCalendar;
    private SimpleDateFormat startTimeFormat;
    /**
     * mSubServiceTypeIds is a comma-joined list of sub type ids, for example "4,9" after a
     * multi-selection, or a single id for service jobs. An empty string means no sub type is
     * chosen.
     */
    private String format, mSubServiceTypeIds = "";
    private int CalendarHour, CalendarMinute;
    private TimePickerDialog timepickerdialog;
    /**
     * isInOutWorkshop is true when the outside-workshop option is selected. isClickSuccessful maps
     * that to "N" and inside to "Y".
     */
    private boolean isNormalBranch = false, isInOutWorkshop = false;
    private ImageView ivNormal, ivBranch, ivInsideWorkShop, ivOutsideWorkShop;
    private ListView lvWorkShop;
    /**
     * Replaced with the filtered results each time the search adapter reports back through
     * UpdateArray.
     */
    private ArrayList<ItemDO> arrItemDos = new ArrayList<>();
    /**
     * Screen density, used to turn the 45-unit row height of the workshop list into pixels.
     */
    private float pixel = 0;
    /**
     * Item code of the chosen job type. validations uses it to skip the service type checks for
     * "AC" and "GC" jobs.
     */
    private String strJobType = "";
    private ArrayList<ItemDO> arrItemDORepares = new ArrayList<>();

    /**
     * Binds the views and starts the background load. It also registers the two meter-reading
     * watchers and routes every tappable row and label to onClick. The returned view is already on
     * screen before the loaded data arrives, so fields start with their layout defaults.
     */
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        // Read before any list sizing, because the workshop list height is computed from it.
        pixel = getResources().getDisplayMetrics().density;
        View rootView = inflater.inflate(R.layout.fragment_servicejobcard_jobcard, container, false);

        llJobCardDate = (LinearLayout) rootView.findViewById(R.id.llJobCardDate);
        llJobCardTime = (LinearLayout) rootView.findViewById(R.id.llJobCardTime);
        llFailureDate = (LinearLayout) rootView.findViewById(R.id.llFailureDate);
        llJobType = (LinearLayout) rootView.findViewById(R.id.llJobType);
        llServiceType = (LinearLayout) rootView.findViewById(R.id.llServiceType);
        llServiceSubType = (LinearLayout) rootView.findViewById(R.id.llServiceSubType);
        llOperation = (LinearLayout) rootView.findViewById(R.id.llOperation);
        llServiceCouponNumber = (LinearLayout) rootView.findViewById(R.id.llServiceCouponNumber);
        llBranchName = (LinearLayout) rootView.findViewById(R.id.llBranchName);

        tvJobCardDate = (TextView) rootView.findViewById(R.id.tvJobCardDate);
        tvJobCardTime = (TextView) rootView.findViewById(R.id.tvJobCardTime);
        tvJobType = (TextView) rootView.findViewById(R.id.tvJobType);
        tvServiceType = (TextView) rootView.findViewById(R.id.tvServiceType);
        tvServiceSubType = (TextView) rootView.findViewById(R.id.tvServiceSubType);
        tvFailureDate = (TextView) rootView.findViewById(R.id.tvFailureDate);
        tvOperation = (TextView) rootView.findViewById(R.id.tvOperation);
        tvBranchName = (TextView) rootView.findViewById(R.id.tvBranchName);
        tvNext = (TextView) rootView.findViewById(R.id.tvNext);
        tvNoData = (TextView) rootView.findViewById(R.id.tvNoData);
        tvInOutHeader = (TextView) rootView.findViewById(R.id.tvInOutHeader);
        tvServicesubtypeText = (TextView) rootView.findViewById(R.id.tvServicesubtypeText);
        tvServicetypeText = (TextView) rootView.findViewById(R.id.tvServicetypeText);
        tvLastServiceHourText = (TextView) rootView.findViewById(R.id.tvLastServiceHourText);

        etServiceCouponNumber = (EditText) rootView.findViewById(R.id.etServiceCouponNumber);
        tvHoursDriven = (TextView) rootView.findViewById(R.id.tvHoursDriven);
        tvLastServiceHours = (TextView) rootView.findViewById(R.id.tvLastServiceHours);
        etFailureHours = (EditText) rootView.findViewById(R.id.etFailureHours);
        etCurrentMeterReading = (EditText) rootView.findViewById(R.id.etCurrentMeterReading);
        ivInsideWorkShop = (ImageView) rootView.findViewById(R.id.ivInsideWorkShop);
        ivOutsideWorkShop = (ImageView) rootView.findViewById(R.id.ivOutsideWorkShop);
        ivNormal = (ImageView) rootView.findViewById(R.id.ivNormal);
        ivBranch = (ImageView) rootView.findViewById(R.id.ivBranch);
        llOutsideWorkShop = (TextView) rootView.findViewById(R.id.llOutsideWorkShop);
        llInsideWorkShop = (TextView) rootView.findViewById(R.id.llInsideWorkShop);
        lvWorkShop = (ListView) rootView.findViewById(R.id.lvWorkShop);
        preferences = new Preferences(getActivity());
        // Removing the key listener stops keyboard edits to the coupon field. The row is hidden
        // too, but its text is still saved as ServiceCouponNumber.
        etServiceCouponNumber.setKeyListener(null);
        llServiceCouponNumber.setVisibility(View.GONE);

        // Created here on the UI thread so the time picker always has a calendar to read, even
        // when no saved job card time is parsed later.
        jobCardTimeCalendar = Calendar.getInstance();
        // Loads job types, branches, operation failures and the service classifications for flag
        // "N" off the UI thread. The view setup below depends on these lists, so it runs
        // afterwards in a posted runnable.
        new Thread(new Runnable() {
            @Override
            public void run() {
                arrJobTypes = new SalesManagerDA().getAllJobTypes();
                arrBranches = new SalesManagerDA().getAllBranches();
                arrOperationTypes = new SalesManagerDA().getAllOperationFailures();
                // Defaults the job card date to now. The parse further down replaces it when a
                // saved date is present.
                jobCardCalender = Calendar.getInstance();
                arrServiceClassifications = new ServiceManagerDA().getAllServiceClassifications("N");
                // If the fragment has already been detached there is no activity to post to, so
                // the loaded lists are kept and nothing is shown.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // Posted from a worker thread, this runnable runs only after onCreateView has
                // returned. By then both text watchers are registered, so the setText calls below
                // trigger them.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment can detach between the post and the run, and every step
                        // below casts getActivity(), so the runnable stops early in that case.
                        if (getActivity() == null) {
                            return;
                        }
                        // With no tractorDo nothing is restored, and all fields keep their layout
                        // defaults.
                        if (((ServiceJobCardStage1Activity) getActivity()).tractorDo != null) {
                            // When the last service hours are empty or "0", the label switches to
                            // installation hours and InstallHours is shown instead. Hours driven
                            // is then counted from installation.
                            if (!((ServiceJobCardStage1Activity) getActivity()).tractorDo.LastServiceHours.equalsIgnoreCase("")
                                    && !((ServiceJobCardStage1Activity) getActivity()).tractorDo.LastServiceHours.equalsIgnoreCase("0")) {
                                tvLastServiceHours.setText(((ServiceJobCardStage1Activity) getActivity()).tractorDo.LastServiceHours);
                            } else {
                                tvLastServiceHourText.setText(getActivity().getResources().getString(R.string.text_installation_hours));
                                tvLastServiceHours.setText("" + ((ServiceJobCardStage1Activity) getActivity()).tractorDo.InstallHours);
                            }

                            // JobCardDate is stored as a date and a time separated by a space.
                            // With only one part, just the date text is set, and the time text and
                            // jobCardCalender keep their earlier values.
                            if (!((ServiceJobCardStage1Activity) getActivity()).tractorDo.JobCardDate.equalsIgnoreCase("")) {
                                String[] s = ((ServiceJobCardStage1Activity) getActivity()).tractorDo.JobCardDate.split(" ");

                                String dt = s[0].toString();
                                tvJobCardDate.setText(s[0]);

                                // Reset so that only the parsed hour and minute are applied on top
                                // of the current date.
                                jobCardTimeCalendar = Calendar.getInstance();
                                if (s.length > 1) {
                                    dt = s[1];
                                    if (s[1].contains(":")) {
                                        String[] splitstr = s[1].split(":");
                                        if (splitstr.length > 0) {
                                            int hour = StringUtils.getInt(splitstr[0]);
                                            // Converts the stored 24-hour time to the 12-hour text
                                            // the picker also writes. For example "14:05" gives
                                            // hour 14 > 12, so the text is "2:05 PM". "12:30"
                                            // becomes "12:30 PM", and "0:15" becomes "12:15 AM".
                                            if (hour > 12) {
                                                jobCardTimeCalendar.set(Calendar.AM_PM, 1);
                                                dt = (hour - 12) + ":" + splitstr[1].toString().trim() + " PM";
                                            } else if (hour == 12) {
                                                jobCardTimeCalendar.set(Calendar.AM_PM, 1);
                                                dt = hour + ":" + splitstr[1].toString().trim() + " PM";
                                            } else {
                                                jobCardTimeCalendar.set(Calendar.AM_PM, 0);
                                                dt = (hour == 0 ? 12 : hour) + ":" + splitstr[1].toString().trim() + " AM";
                                            }
                                            // HOUR_OF_DAY keeps the 24-hour value so the time
                                            // picker opens at the saved time. The AM_PM set above
                                            // is only for consistency.
                                            jobCardTimeCalendar.set(Calendar.HOUR_OF_DAY, hour);
                                            jobCardTimeCalendar.set(Calendar.MINUTE, Integer.valueOf(splitstr[1].toString().trim()));
                                        }
                                    }

                                    tvJobCardTime.setText(dt);
                                    // Parses the date text just shown back into jobCardCalender so
                                    // the date picker opens on it. If parsing fails, the calendar
                                    // keeps the current date set by the background thread.
                                    try {
                                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                                        Date jdate = sdf.parse(tvJobCardDate.getText().toString().trim());
                                        jobCardCalender = Calendar.getInstance();
                                        if (jdate != null) {
                                            jobCardCalender.setTime(jdate);
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                tvJobCardDate.setText(CalendarUtils.getCurrentDate());
                                tvJobCardTime.setText(CalendarUtils.getCurrentTime12hrsformat());
                            }

                            // The failure date is restored the same way. An empty value defaults
                            // both the text and faliureCalendar to today.
                            if (!((ServiceJobCardStage1Activity) getActivity()).tractorDo.FailureDate.equalsIgnoreCase("")) {
                                tvFailureDate.setText(((ServiceJobCardStage1Activity) getActivity()).tractorDo.FailureDate);

                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                                try {
                                    Date failureDate = sdf.parse(tvFailureDate.getText().toString().trim());
                                    faliureCalendar = Calendar.getInstance();
                                    if (failureDate != null) {
                                        faliureCalendar.setTime(failureDate);
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                tvFailureDate.setText(CalendarUtils.getCurrentDate());
                                faliureCalendar = Calendar.getInstance();
                            }

                            // This setText runs the meter-reading watcher, which may clear the job
                            // and service texts. The lines below then recompute hours driven and
                            // restore the job type, so this order must be kept.
                            etCurrentMeterReading.setText(((ServiceJobCardStage1Activity) getActivity()).tractorDo.HoursDriven);
                            // Hours driven is the current meter reading minus the last service (or
                            // installation) hours, floored at 0. For example 1250 - 1000 shows
                            // "250", and 900 - 1000 shows "0".
                            int hrs = StringUtils.getInt(etCurrentMeterReading.getText().toString()) -
                                    StringUtils.getInt(tvLastServiceHours.getText().toString());
                            if (hrs > 0) {
                                tvHoursDriven.setText("" + hrs);
                            } else {
                                tvHoursDriven.setText("0");
                            }

                            etFailureHours.setText(((ServiceJobCardStage1Activity) getActivity()).tractorDo.FailureHours);
                            // Restores the saved job type by id, loads its service types and
                            // applies the same rules as choosing it in the popup. The service and
                            // sub type picked here can still be replaced below by the saved ones.
                            if (arrJobTypes != null && arrJobTypes.size() > 0) {
                                for (int i = 0; i < arrJobTypes.size(); i++) {
                                    if (((ServiceJobCardStage1Activity) getActivity()).tractorDo.JobTypeId == arrJobTypes.get(i).ItemID) {
                                        tvJobType.setText(arrJobTypes.get(i).ItemName);
                                        mJobTypeId = arrJobTypes.get(i).ItemID;
                                        arrServiceTypes = new SalesManagerDA().getAllServiceTypes(mJobTypeId);
                                        strJobType = arrJobTypes.get(i).ItemCode;
                                        // "AC" and "GC" jobs hide the service type, sub type and
                                        // operation rows and clear their ids and texts, so
                                        // validations does not ask for them.
                                        if (arrJobTypes.get(i).ItemCode.trim().equalsIgnoreCase("AC")
                                                || arrJobTypes.get(i).ItemCode.trim().equalsIgnoreCase("GC")) {
                                            llServiceType.setVisibility(View.GONE);
                                            llServiceSubType.setVisibility(View.GONE);
                                            llOperation.setVisibility(View.GONE);

                                            mServiceTypeId = 0;
                                            tvServiceType.setText("");
                                            mSubServiceTypeIds = "";
                                            tvServiceSubType.setText("");
                                            mOperationTypeId = 0;
                                            tvOperation.setText("");
                                        } else {
                                            // "RE" jobs relabel the two service rows with repair
                                            // wording. All other job types use the service
                                            // wording.
                                            if (arrJobTypes.get(i).ItemCode.trim().equalsIgnoreCase("RE")) {
                                                tvServicetypeText.setText(getResources().getString(R.string.text_repairtype));
                                                tvServicesubtypeText.setText(getResources().getString(R.string.text_repairsubtype));
                                            } else {
                                                tvServicetypeText.setText(getResources().getString(R.string.text_servicetype));
                                                tvServicesubtypeText.setText(getResources().getString(R.string.text_servicesubtype));
                                            }

                                            llServiceType.setVisibility(View.VISIBLE);
                                            llServiceSubType.setVisibility(View.VISIBLE);
                                            llOperation.setVisibility(View.VISIBLE);

                                            // For a job type named "Service", a meter reading
                                            // above 1000 picks the service type with code "011"
                                            // and all its sub types. Otherwise it picks code "010"
                                            // and sub types filtered by meter reading and model.
                                            // The first sub type is preselected in both cases. For
                                            // example, 1200 picks "011" and exactly 1000 picks
                                            // "010".
                                            if (tvJobType.getText().toString().trim().equalsIgnoreCase("Service")) {
                                                if (StringUtils.getInt(etCurrentMeterReading.getText().toString().trim()) > 1000) {
                                                    for (int j = 0; j < arrServiceTypes.size(); j++) {
                                                        if (arrServiceTypes.get(j).ItemCode.equalsIgnoreCase("011")) {
                                                            mServiceTypeId = arrServiceTypes.get(j).ItemID;
                                                            tvServiceType.setText(arrServiceTypes.get(j).ItemName);
                                                            arrSubServiceTypes = new SalesManagerDA().getAllSubServiceTypes(mServiceTypeId);
                                                            if (arrSubServiceTypes.size() > 0) {
                                                                tvServiceSubType.setText(arrSubServiceTypes.get(0).ItemName);
                                                                mSubServiceTypeIds = "" + arrSubServiceTypes.get(0).ItemID;
                                                            } else {
                                                                mSubServiceTypeIds = "";
                                                                tvServiceSubType.setText("");
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    for (int j = 0; j < arrServiceTypes.size(); j++) {
                                                        if (arrServiceTypes.get(j).ItemCode.equalsIgnoreCase("010")) {
                                                            mServiceTypeId = arrServiceTypes.get(j).ItemID;
                                                            tvServiceType.setText(arrServiceTypes.get(j).ItemName);
                                                            arrSubServiceTypes = new SalesManagerDA().getAllSubServiceTypesByHoursDriven(StringUtils.getInt(etCurrentMeterReading.getText().toString().trim()),
                                                                    mServiceTypeId, StringUtils.getInt(((ServiceJobCardStage1Activity) getActivity()).tractorDo.ModelId));

                                                            if (arrSubServiceTypes.size() > 0) {
                                                                tvServiceSubType.setText(arrSubServiceTypes.get(0).ItemName);

                                                                mSubServiceTypeIds = "" + arrSubServiceTypes.get(0).ItemID;
                                                            } else {
                                                                mSubServiceTypeIds = "";
                                                                tvServiceSubType.setText("");
                                                            }
                                                        }
                                                    }
                                                }
                                            } else {
                                                // For a job type named "Repair", hours driven below
                                                // 2000 picks the service type named "Warranty",
                                                // otherwise "Out of Warranty". For example 1999
                                                // gives Warranty and 2000 gives Out of Warranty. Sub
                                                // types are loaded but left unselected, because
                                                // repair sub types are chosen several at a time.
                                                if (tvJobType.getText().toString().trim().equalsIgnoreCase("Repair")) {
                                                    if (StringUtils.getInt(tvHoursDriven.getText().toString().trim()) < 2000) {
                                                        for (int j = 0; j < arrServiceTypes.size(); j++) {
                                                            if (arrServiceTypes.get(j).ItemName.equalsIgnoreCase("Warranty")) {
                                                                mServiceTypeId = arrServiceTypes.get(j).ItemID;
                                                                tvServiceType.setText(arrServiceTypes.get(j).ItemName);
                                                                arrSubServiceTypes = new SalesManagerDA().getAllSubServiceTypes(mServiceTypeId);
                                                            }
                                                        }
                                                    } else {
                                                        for (int j = 0; j < arrServiceTypes.size(); j++) {
                                                            if (arrServiceTypes.get(j).ItemName.equalsIgnoreCase("Out of Warranty")) {
                                                                mServiceTypeId = arrServiceTypes.get(j).ItemID;
                                                                tvServiceType.setText(arrServiceTypes.get(j).ItemName);
                                                                arrSubServiceTypes = new SalesManagerDA().getAllSubServiceTypes(mServiceTypeId);
                                                            }
                                                        }
                                                    }
                                                    mSubServiceTypeIds = "";
                                                    tvServiceSubType.setText("");
                                                }
                                            }

                                            // Operation is cleared for every non-AC/GC job type,
                                            // so it has to be restored from the saved id below.
                                            mOperationTypeId = 0;
                                            tvOperation.setText("");
                                        }
                                    }
                                }
                            }

                            // A saved ServiceTypeId overrides the automatic choice above. Warranty
                            // and Out of Warranty sub types are loaded by service type only, and
                            // other types are loaded by service type and model. If no item
                            // matches, the list from the job-type step stays.
                            if (arrServiceTypes != null && arrServiceTypes.size() > 0) {
                                for (int i = 0; i < arrServiceTypes.size(); i++) {
                                    if (((ServiceJobCardStage1Activity) getActivity()).tractorDo.ServiceTypeId == arrServiceTypes.get(i).ItemID) {
                                        tvServiceType.setText(arrServiceTypes.get(i).ItemName);
                                        mServiceTypeId = arrServiceTypes.get(i).ItemID;
                                        if (tvServiceType.getText().toString().equalsIgnoreCase("Warranty")
                                                || tvServiceType.getText().toString().equalsIgnoreCase("Out of Warranty")) {
                                            arrSubServiceTypes = new SalesManagerDA().getAllSubServiceTypes
                                                    (mServiceTypeId);
                                        } else {
                                            arrSubServiceTypes = new SalesManagerDA().getAllSubServiceTypes
                                                    (mServiceTypeId, StringUtils.getInt(((ServiceJobCardStage1Activity) getActivity()).tractorDo.ModelId));
                                        }
                                    }
                                }
                            }
                            // Rebuilds the display names and ids only from saved ids found in the
                            // loaded list, in list order. For example, saved "7,3" against items
                            // 3, 5, 7 gives ids "3,7". If none match, the sub type picked above is
                            // kept.
                            if (arrSubServiceTypes != null && arrSubServiceTypes.size() > 0) {
                                String[] savedSubTypeIds = ("" + ((ServiceJobCardStage1Activity) getActivity()).tractorDo.ServiceSubTypeId).split(",");
                                String subTypeNames = "", subTypeIds = "";
                                for (int i = 0; i < arrSubServiceTypes.size(); i++) {
                                    // The saved sub type ids are a comma-joined string. Each part is
                                    // converted with StringUtils.getInt before it is compared with each item id.
                                    for (String savedId : savedSubTypeIds) {
                                        if (StringUtils.getInt(savedId.trim()) == arrSubServiceTypes.get(i).ItemID) {
                                            subTypeNames += (subTypeIds.length() > 0 ? ", " : "") + arrSubServiceTypes.get(i).ItemName;
                                            subTypeIds += (subTypeIds.length() > 0 ? "," : "") + arrSubServiceTypes.get(i).ItemID;
                                            break;
                                        }
                                    }
                                }
                                if (subTypeIds.length() > 0) {
                                    tvServiceSubType.setText(subTypeNames);
                                    mSubServiceTypeIds = subTypeIds;
                                }
                            }

                            // Restores the operation by id. With no match it stays empty, and
                            // validations will then ask for it while the row is visible.
                            if (arrOperationTypes != null && arrOperationTypes.size() > 0) {
                                for (int i = 0; i < arrOperationTypes.size(); i++) {
                                    if (((ServiceJobCardStage1Activity) getActivity()).tractorDo.OperationFailureId == arrOperationTypes.get(i).ItemID) {
                                        tvOperation.setText(arrOperationTypes.get(i).ItemName);
                                        mOperationTypeId = arrOperationTypes.get(i).ItemID;
                                    }
                                }
                            }

                            // Inside workshop is the default. A saved InSideWorkShop of "N"
                            // switches to outside and replaces the preloaded list with the "Y"
                            // classifications.
                            isInOutWorkshop = false;
                            ivInsideWorkShop.setImageResource(R.mipmap.ic_radio_button_on);
                            ivOutsideWorkShop.setImageResource(R.mipmap.ic_radio_button_off);
                            if (((ServiceJobCardStage1Activity) getActivity()).tractorDo.InSideWorkShop.equalsIgnoreCase("N")) {
                                isInOutWorkshop = true;
                                ivInsideWorkShop.setImageResource(R.mipmap.ic_radio_button_off);
                                ivOutsideWorkShop.setImageResource(R.mipmap.ic_radio_button_on);
                                arrServiceClassifications = new ServiceManagerDA().getAllServiceClassifications("Y");
                            }

                            // The workshop list is sized to show every row without scrolling:
                            // count times 45 times density. For example, 3 rows at density 2.0
                            // gives 270 pixels.
                            if (arrServiceClassifications != null && arrServiceClassifications.size() > 0) {
                                // A saved classification id of 0 means none was chosen, so the
                                // first item is selected by default and the branch row keeps its
                                // layout visibility.
                                if (((ServiceJobCardStage1Activity) getActivity()).tractorDo.ServiceClassifId == 0) {
                                    arrServiceClassifications.get(0).isSelect = true;
                                    mSerClassifId = arrServiceClassifications.get(0).ItemID;
                                    selectedPos = 0;
                                    lvWorkShop.setLayoutParams(new RelativeLayout.LayoutParams(
                                            RelativeLayout.LayoutParams.MATCH_PARENT, (int) (arrServiceClassifications.size() * pixel * 45)));
                                    lvWorkShop.setVisibility(View.VISIBLE);
                                    tvNoData.setVisibility(View.GONE);
                                    adapter = new WorkShopAdapter(getActivity(), arrServiceClassifications, selectedPos);
                                    lvWorkShop.setAdapter(adapter);
                                } else {
                                    // Selects the saved classification and builds the adapter only
                                    // when an id matches. If no item matches, the list is left as
                                    // the layout defines it and mSerClassifId stays 0.
                                    for (int k = 0; k < arrServiceClassifications.size(); k++) {
                                        if (((ServiceJobCardStage1Activity) getActivity()).tractorDo.ServiceClassifId == arrServiceClassifications.get(k).ItemID) {
                                            arrServiceClassifications.get(k).isSelect = true;
                                            mSerClassifId = arrServiceClassifications.get(k).ItemID;
                                            selectedPos = k;
                                            // Only the classification named "Branch" shows the
                                            // branch row. Its id and name are restored from
                                            // tractorDo, and any other classification clears them.
                                            if (arrServiceClassifications.get(k).ItemName.equalsIgnoreCase("Branch")) {
                                                llBranchName.setVisibility(View.VISIBLE);
                                                mBranchId = ((ServiceJobCardStage1Activity) getActivity()).tractorDo.BranchId;
                                                for (int j = 0; j < arrBranches.size(); j++) {
                                                    if (((ServiceJobCardStage1Activity) getActivity()).tractorDo.BranchId == arrBranches.get(j).ItemID) {
                                                        tvBranchName.setText(arrBranches.get(j).ItemName);
                                                    }
                                                }
                                            } else {
                                                llBranchName.setVisibility(View.GONE);
                                                mBranchId = 0;
                                                tvBranchName.setText("");
                                            }
                                            lvWorkShop.setLayoutParams(new RelativeLayout.LayoutParams(
                                                    RelativeLayout.LayoutParams.MATCH_PARENT, (int) (arrServiceClassifications.size() * pixel * 45)));
                                            lvWorkShop.setVisibility(View.VISIBLE);
                                            tvNoData.setVisibility(View.GONE);
                                            adapter = new WorkShopAdapter(getActivity(), arrServiceClassifications, selectedPos);
                                            lvWorkShop.setAdapter(adapter);
                                        }
                                    }
                                }
                            } else {
                                lvWorkShop.setVisibility(View.GONE);
                                tvNoData.setVisibility(View.VISIBLE);
                            }

                            // LastServiceDate is split on "-" as day, month and year. Calendar
                            // months start at 0, so a month part of 03 becomes MONTH 2. The time
                            // of day stays at the current time, and a value with fewer than three
                            // parts falls back to now.
                            if (!((ServiceJobCardStage1Activity) getActivity()).tractorDo.LastServiceDate.equalsIgnoreCase("")) {
                                String[] lastServiceDate = ((ServiceJobCardStage1Activity) getActivity()).tractorDo.LastServiceDate.split("-");
                                if (lastServiceDate.length > 2) {

                                    lastServiceCal = Calendar.getInstance();
                                    lastServiceCal.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(lastServiceDate[0]));
                                    lastServiceCal.set(Calendar.MONTH, StringUtils.getInt(lastServiceDate[1]) - 1);
                                    lastServiceCal.set(Calendar.YEAR, StringUtils.getInt(lastServiceDate[2]));
                                } else {
                                    lastServiceCal = Calendar.getInstance();
                                }
                            }

                            // The tractor purchase date is parsed the same way. It is used only as
                            // the job card picker's lower bound when no last service date exists.
                            if (!((ServiceJobCardStage1Activity) getActivity()).tractorDo.TractorPurchaseDate.equalsIgnoreCase("")) {
                                String[] purchaseDate = ((ServiceJobCardStage1Activity) getActivity()).tractorDo.TractorPurchaseDate.split("-");
                                if (purchaseDate.length > 2) {

                                    tractorPurchaseCal = Calendar.getInstance();
                                    tractorPurchaseCal.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(purchaseDate[0]));
                                    tractorPurchaseCal.set(Calendar.MONTH, StringUtils.getInt(purchaseDate[1]) - 1);
                                    tractorPurchaseCal.set(Calendar.YEAR, StringUtils.getInt(purchaseDate[2]));
                                } else {
                                    tractorPurchaseCal = Calendar.getInstance();
                                }
                            }
                        }
                    }
                });
            }
        }).start();

        // Recomputes hours driven on every edit of the current meter reading.
        etCurrentMeterReading.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only a reading strictly above the last service hours counts. For example, last
                // 1000 and typed 1250 shows "250". The job, service and sub type texts are then
                // cleared, so they must be chosen again for the new reading.
                if (StringUtils.getDouble(tvLastServiceHours.getText().toString()) >= 0) {
                    if (etCurrentMeterReading.length() > 0 &&
                            StringUtils.getInt(etCurrentMeterReading.getText().toString()) >
                                    StringUtils.getInt(tvLastServiceHours.getText().toString())) {
                        int hours = StringUtils.getInt(etCurrentMeterReading.getText().toString()) -
                                StringUtils.getInt(tvLastServiceHours.getText().toString());
                        tvHoursDriven.setText("" + hours);

                        tvJobType.setText("");
                        tvServiceType.setText("");
                        tvServiceSubType.setText("");
                    } else {
                        // Blank hours driven blocks the job type popup and fails the hours-driven
                        // check in validations.
                        tvHoursDriven.setText("");
                    }
                }
            }
        });

        // Rejects complaint hours above the current meter reading as they are typed. Equal values
        // are allowed.
        etFailureHours.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (etCurrentMeterReading.length() > 0 && etFailureHours.length() > 0 &&
                        StringUtils.getInt(etFailureHours.getText().toString())
                                > StringUtils.getInt(etCurrentMeterReading.getText().toString())) {
                    // Clearing the text runs this watcher again, but the empty length stops the
                    // check from repeating.
                    etFailureHours.setText("");
                    ((ServiceJobCardStage1Activity) getActivity()).showCustomDialog(getActivity(),
                            getString(R.string.ALERT),
                            "Complaint Hours should be less than Current Meter Reading", getString(R.string.OK), "", "");
                }
            }
        });


        // Both the row container and its inner label are registered, so tapping either opens the
        // same picker through onClick.
        llJobCardDate.setOnClickListener(this);
        tvJobCardDate.setOnClickListener(this);
        llJobCardTime.setOnClickListener(this);
        tvJobCardTime.setOnClickListener(this);
        llFailureDate.setOnClickListener(this);
        tvFailureDate.setOnClickListener(this);
        llJobType.setOnClickListener(this);
        tvJobType.setOnClickListener(this);
        llServiceType.setOnClickListener(this);
        tvServiceType.setOnClickListener(this);
        llServiceSubType.setOnClickListener(this);
        tvServiceSubType.setOnClickListener(this);
        llOperation.setOnClickListener(this);
        tvOperation.setOnClickListener(this);
        ivInsideWorkShop.setOnClickListener(this);
        llInsideWorkShop.setOnClickListener(this);
        ivOutsideWorkShop.setOnClickListener(this);
        llOutsideWorkShop.setOnClickListener(this);
        ivNormal.setOnClickListener(this);
        ivBranch.setOnClickListener(this);
        llServiceSubType.setOnClickListener(this);
        llBranchName.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        tvBranchName.setOnClickListener(this);
        return rootView;
    }

    /**
     * Dispatches every registered view by id. Each picker or popup writes back into the shared
     * text views and m* ids that validations and isClickSuccessful later read.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            // Normal hides the branch row and clears the branch id and name. Branch only shows the
            // row and leaves any earlier choice in place.
            case R.id.ivNormal: {
                isNormalBranch = true;
                ivNormal.setImageResource(R.mipmap.ic_radio_button_on);
                ivBranch.setImageResource(R.mipmap.ic_radio_button_off);
                llBranchName.setVisibility(View.GONE);
                mBranchId = 0;
                tvBranchName.setText("");
            }
            break;
            case R.id.ivBranch: {
                isNormalBranch = false;
                ivNormal.setImageResource(R.mipmap.ic_radio_button_off);
                ivBranch.setImageResource(R.mipmap.ic_radio_button_on);
                llBranchName.setVisibility(View.VISIBLE);
            }
            break;
            // Switches to outside workshop and loads the "Y" classification list, preselecting its
            // first item and hiding the branch row. Called from a click, runOnUiThread runs the
            // block at once because this is already the UI thread.
            case R.id.ivOutsideWorkShop:
            case R.id.llOutsideWorkShop: {
                tvInOutHeader.setText(R.string.text_outsideworkshop);
                isInOutWorkshop = true;
                ivInsideWorkShop.setImageResource(R.mipmap.ic_radio_button_off);
                ivOutsideWorkShop.setImageResource(R.mipmap.ic_radio_button_on);
                arrServiceClassifications = new ServiceManagerDA().getAllServiceClassifications("Y");
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (arrServiceClassifications != null && arrServiceClassifications.size() > 0) {
                            arrServiceClassifications.get(0).isSelect = true;
                            mSerClassifId = arrServiceClassifications.get(0).ItemID;
                            selectedPos = 0;
                            llBranchName.setVisibility(View.GONE);
                            mBranchId = 0;
                            tvBranchName.setText("");
                            lvWorkShop.setLayoutParams(new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT, (int) (arrServiceClassifications.size() * pixel * 45)));
                            lvWorkShop.setVisibility(View.VISIBLE);
                            tvNoData.setVisibility(View.GONE);
                            adapter = new WorkShopAdapter(getActivity(), arrServiceClassifications, selectedPos);
                            lvWorkShop.setAdapter(adapter);
                        } else {
                            lvWorkShop.setVisibility(View.GONE);
                            tvNoData.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
            break;
            // The inside workshop option mirrors the outside case with the "N" list and the inside
            // header text.
            case R.id.ivInsideWorkShop:
            case R.id.llInsideWorkShop: {
                tvInOutHeader.setText(R.string.text_insideworkshop);
                isInOutWorkshop = false;
                ivInsideWorkShop.setImageResource(R.mipmap.ic_radio_button_on);
                ivOutsideWorkShop.setImageResource(R.mipmap.ic_radio_button_off);
                arrServiceClassifications = new ServiceManagerDA().getAllServiceClassifications("N");
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (arrServiceClassifications != null && arrServiceClassifications.size() > 0) {
                            arrServiceClassifications.get(0).isSelect = true;
                            mSerClassifId = arrServiceClassifications.get(0).ItemID;
                            selectedPos = 0;
                            llBranchName.setVisibility(View.GONE);
                            mBranchId = 0;
                            tvBranchName.setText("");
                            lvWorkShop.setLayoutParams(new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT, (int) (arrServiceClassifications.size() * pixel * 45)));
                            lvWorkShop.setVisibility(View.VISIBLE);
                            tvNoData.setVisibility(View.GONE);
                            adapter = new WorkShopAdapter(getActivity(), arrServiceClassifications, selectedPos);
                            lvWorkShop.setAdapter(adapter);
                        } else {
                            lvWorkShop.setVisibility(View.GONE);
                            tvNoData.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
            break;
            // Opens a date picker seeded from jobCardCalender. The picked date also becomes the
            // failure date, so the failure date is never later than a newly picked job card date.
            case R.id.llJobCardDate:
            case R.id.tvJobCardDate: {
                try {
                    if (jobCardCalender == null) {
                        jobCardCalender = Calendar.getInstance();
                    }
                    ((BaseActivity) getActivity()).changeLocale("en");
                    mYear = jobCardCalender.get(Calendar.YEAR);
                    mMonth = jobCardCalender.get(Calendar.MONTH);
                    mDay = jobCardCalender.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                      int dayOfMonth) {

                                    jobCardCalender.set(Calendar.YEAR, year);
                                    jobCardCalender.set(Calendar.MONTH, monthOfYear);
                                    jobCardCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                    // Locale.US keeps the digits of the "dd-MM-yyyy" text in a
                                    // form the later parse calls can read, whatever language is
                                    // then restored.
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                    ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));

                                    tvJobCardDate.setText(sdf.format(jobCardCalender.getTime()));
                                    // Copying the date into faliureCalendar as well keeps the
                                    // failure picker's start date and its upper bound in step with
                                    // the new job card date.
                                    tvFailureDate.setText(sdf.format(jobCardCalender.getTime()));
                                    try {
                                        Date failureDate = sdf.parse(tvFailureDate.getText().toString().trim());
                                        faliureCalendar = Calendar.getInstance();
                                        if (failureDate != null) {
                                            faliureCalendar.setTime(failureDate);
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, mYear, mMonth, mDay);
                    // The latest allowed date is now. The earliest is the last service date if
                    // known, otherwise the purchase date, otherwise there is no lower bound.
                    Date curdate = Calendar.getInstance().getTime();
                    // The latest allowed job card date is the current time.
                    datePickerDialog.getDatePicker().setMaxDate(curdate.getTime());
                    if (lastServiceCal != null) {
                        Date minDate = lastServiceCal.getTime();
                        datePickerDialog.getDatePicker().setMinDate(minDate.getTime());
                    } else if (tractorPurchaseCal != null) {
                        Date minDate = tractorPurchaseCal.getTime();
                        datePickerDialog.getDatePicker().setMinDate(minDate.getTime());
                    }
                    datePickerDialog.setTitle("");
                    datePickerDialog.show();
                    // Attached after show; the listener still runs because dismissal happens
                    // later, on cancel or after a date is set.
                    datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // Opens a 12-hour time picker at the hour and minute held in jobCardTimeCalendar.
            case R.id.llJobCardTime:
            case R.id.tvJobCardTime: {
                CalendarHour = jobCardTimeCalendar.get(Calendar.HOUR_OF_DAY);
                CalendarMinute = jobCardTimeCalendar.get(Calendar.MINUTE);
                timepickerdialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // hourOfDay is changed below for display, so the 24-hour value is kept for
                        // the calendar.
                        final int hour24 = hourOfDay;
                        // 0 displays as 12 AM, 12 as 12 PM and 13 to 23 as 1 to 11 PM. For
                        // example, 13:30 becomes "1:30 PM" and 0:07 becomes "12:07 AM".
                        if (hourOfDay == 0) {
                            hourOfDay += 12;
                            format = " AM";
                            jobCardTimeCalendar.set(Calendar.AM_PM, 0);
                        } else if (hourOfDay == 12) {
                            format = " PM";
                            jobCardTimeCalendar.set(Calendar.AM_PM, 1);
                        } else if (hourOfDay > 12) {
                            hourOfDay -= 12;
                            format = " PM";
                            jobCardTimeCalendar.set(Calendar.AM_PM, 1);
                        } else {
                            format = " AM";
                            jobCardTimeCalendar.set(Calendar.AM_PM, 0);
                        }
                        // Stores the time so the next opening of the picker starts at it.
                        jobCardTimeCalendar.set(Calendar.HOUR_OF_DAY, hour24);
                        jobCardTimeCalendar.set(Calendar.MINUTE, minute);
                        CalendarHour = jobCardTimeCalendar.get(Calendar.HOUR_OF_DAY);
                        CalendarMinute = jobCardTimeCalendar.get(Calendar.MINUTE);
                        // Only the minute is zero-padded, so 9:05 shows as "9:05 AM" and not
                        // "09:05 AM".
                        if (minute < 10) {
                            tvJobCardTime.setText(hourOfDay + ":" + "0" + minute + format);
                        } else {
                            tvJobCardTime.setText(hourOfDay + ":" + minute + format);
                        }
                    }
                }, CalendarHour, CalendarMinute, false);
                timepickerdialog.setTitle("Select Time");
                timepickerdialog.show();
            }
            break;
            // Opens the failure date picker with the same English-locale switch as the job card
            // date. The latest allowed date is the job card date when known, otherwise now, and
            // there is no earliest date.
            case R.id.llFailureDate:
            case R.id.tvFailureDate: {
                try {
                    if (faliureCalendar == null) {
                        faliureCalendar = Calendar.getInstance();
                    }
                    ((BaseActivity) getActivity()).changeLocale("en");
                    mYear = faliureCalendar.get(Calendar.YEAR);
                    mMonth = faliureCalendar.get(Calendar.MONTH);
                    mDay = faliureCalendar.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                      int dayOfMonth) {

                                    faliureCalendar.set(Calendar.YEAR, year);
                                    faliureCalendar.set(Calendar.MONTH, monthOfYear);
                                    faliureCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                    mYear = faliureCalendar.get(Calendar.YEAR);
                                    mMonth = faliureCalendar.get(Calendar.MONTH);
                                    mDay = faliureCalendar.get(Calendar.DAY_OF_MONTH);
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                    ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));

                                    tvFailureDate.setText(sdf.format(faliureCalendar.getTime()));
                                }
                            }, mYear, mMonth, mDay);
                    if (jobCardCalender != null) {
                        Date jobCardDate = jobCardCalender.getTime();
                        datePickerDialog.getDatePicker().setMaxDate(jobCardDate.getTime());
                    } else {
                        Date curdate = Calendar.getInstance().getTime();
                        datePickerDialog.getDatePicker().setMaxDate(curdate.getTime());
                    }
                    datePickerDialog.show();
                    datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case R.id.llJobType:
            case R.id.tvJobType: {
                // The job type list opens only after hours driven is above 0, which the meter
                // watcher sets only when the reading exceeds the last service hours.
                if (StringUtils.getInt(tvHoursDriven.getText().toString()) > 0) {
                    showPopup(arrJobTypes, 1);
                } else {
                    ((ServiceJobCardStage1Activity) getActivity()).showCustomDialog(getActivity(),
                            getString(R.string.ALERT),
                            "Current Meter Reading should be greater than Last Service Hours", getString(R.string.OK), "", "");
                }
            }
            break;
            case R.id.llBranchName:
            case R.id.tvBranchName: {
                // Branches open only when the list was loaded and not empty. Otherwise the tap
                // does nothing.
                if (arrBranches != null && arrBranches.size() > 0) {
                    showPopup(arrBranches, 2);
                }
            }
            break;
            case R.id.llServiceType:
            case R.id.tvServiceType: {
                // Service types need a chosen job type, because the list is loaded for that job
                // type.
                if (tvJobType.length() > 0) {
                    if (arrServiceTypes != null && arrServiceTypes.size() > 0) {
                        showPopup(arrServiceTypes, 3);
                    }
                } else {
                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert),
                            "Please Select Job Type", getResources().getString(R.string.text_Ok), "", "");
                }
            }
            break;
            case R.id.llServiceSubType:
            case R.id.tvServiceSubType: {
                // The sub type picker depends on the job type name. "Service" uses the
                // single-choice search popup (type 5) and "Repair" uses the multi-selection popup.
                // Other job types open nothing.
                if (tvServiceType.length() > 0) {
                    if (tvJobType.getText().toString().trim().equalsIgnoreCase("Service")) {
                        if (arrSubServiceTypes != null && arrSubServiceTypes.size() > 0) {
                            showPopup(arrSubServiceTypes, 5);
                        }
                    } else if (tvJobType.getText().toString().trim().equalsIgnoreCase("Repair")) {
                        if (arrSubServiceTypes != null && arrSubServiceTypes.size() > 0) {
                            showRepareTypePopup(arrSubServiceTypes);
                        }
                    }
                } else {
                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert),
                            "Please Select Service Type", getResources().getString(R.string.text_Ok), "", "");
                }
            }
            break;
            case R.id.llOperation:
            case R.id.tvOperation: {
                if (arrOperationTypes != null && arrOperationTypes.size() > 0) {
                    showPopup(arrOperationTypes, 4);
                }
            }
            break;
            // The Boolean result is ignored here. On success isClickSuccessful has already moved
            // the pager.
            case R.id.tvNext: {
                isClickSuccessful();
            }
            break;
        }
    }

    /**
     * Builds a new "hh:mm a" formatter on each call and also stores it in the field. It gives
     * zero-padded 12-hour times such as "02:05 PM".
     */
    public SimpleDateFormat startTimeFormat() {
        startTimeFormat = new SimpleDateFormat("hh:mm a");
        return startTimeFormat;
    }

    /*
        1-JobType 2-Branch 3-ServiceType 4-Operation 5-ServiceSubType
     */
    public void showPopup(final ArrayList<ItemDO> arrItemDO, final int type) {
        // Builds a full-width searchable list dialog. The type code sets the title and hint and
        // decides which field a tap writes to, and the dialog closes after any pick.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsearch);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        final ListView lvItemsSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        final EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);

        LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
        llSearch.setVisibility(View.VISIBLE);

        // The search adapter gets this fragment as its filter listener, so filter results arrive
        // through UpdateArray. The type is passed as a string.
        final ItemsSearchAdapter adapter = new ItemsSearchAdapter(getActivity(), arrItemDO,
                ServiceJobCard_Stage1_jobCardFragment.this, "" + type);
        lvItemsSearch.setAdapter(adapter);
        if (type == 1) {
            etSearch.setHint(getResources().getString(R.string.text_searchjobtype));
            tvTitle.setText(getResources().getString(R.string.text_jobtype));
        } else if (type == 2) {
            etSearch.setHint(getResources().getString(R.string.text_searchbranchname));
            tvTitle.setText(getResources().getString(R.string.text_branchname));
        } else if (type == 3) {
            etSearch.setHint(getResources().getString(R.string.text_searchservicetype));
            tvTitle.setText(getResources().getString(R.string.text_servicetype));
        } else if (type == 4) {
            etSearch.setHint(getResources().getString(R.string.text_search));
            tvTitle.setText(getResources().getString(R.string.text_operation));
        } else if (type == 5) {
            etSearch.setHint(getResources().getString(R.string.text_searchservicesubtype));
            tvTitle.setText(getResources().getString(R.string.text_servicesubtype));
        }
        // Each keystroke refilters the adapter with the whole search text.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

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
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A job type pick reloads the service types for the new job type and clears the
                // service and sub type texts. It then applies the same rules as the restore step,
                // but here a service job is detected by item code "SE" rather than by name.
                if (type == 1) {
                    tvJobType.setText(arrItemDO.get(i).ItemName);
                    mJobTypeId = arrItemDO.get(i).ItemID;
                    arrServiceTypes = new SalesManagerDA().getAllServiceTypes(mJobTypeId);

                    tvServiceType.setText("");
                    tvServiceSubType.setText("");
                    strJobType = arrItemDO.get(i).ItemCode;
                    if (arrItemDO.get(i).ItemCode.trim().equalsIgnoreCase("AC")
                            || arrItemDO.get(i).ItemCode.trim().equalsIgnoreCase("GC")) {
                        llServiceType.setVisibility(View.GONE);
                        llServiceSubType.setVisibility(View.GONE);
                        llOperation.setVisibility(View.GONE);

                        mServiceTypeId = 0;
                        tvServiceType.setText("");
                        mSubServiceTypeIds = "";
                        tvServiceSubType.setText("");
                        mOperationTypeId = 0;
                        tvOperation.setText("");
                    } else {
                        if (arrItemDO.get(i).ItemCode.trim().equalsIgnoreCase("RE")) {
                            tvServicetypeText.setText(getResources().getString(R.string.text_repairtype));
                            tvServicesubtypeText.setText(getResources().getString(R.string.text_repairsubtype));
                        } else {
                            tvServicetypeText.setText(getResources().getString(R.string.text_servicetype));
                            tvServicesubtypeText.setText(getResources().getString(R.string.text_servicesubtype));
                        }

                        llServiceType.setVisibility(View.VISIBLE);
                        llServiceSubType.setVisibility(View.VISIBLE);
                        llOperation.setVisibility(View.VISIBLE);

                        // Meter reading above 1000 picks the service type with code "011" and its
                        // first sub type. Otherwise it picks code "010" and the first sub type
                        // filtered by meter reading and model. For example, a reading of 1000
                        // takes the "010" path.
                        if (arrItemDO.get(i).ItemCode.trim().equalsIgnoreCase("SE")) {
                            if (StringUtils.getInt(etCurrentMeterReading.getText().toString().trim()) > 1000) {
                                for (int j = 0; j < arrServiceTypes.size(); j++) {
                                    if (arrServiceTypes.get(j).ItemCode.equalsIgnoreCase("011")) {
                                        mServiceTypeId = arrServiceTypes.get(j).ItemID;
                                        tvServiceType.setText(arrServiceTypes.get(j).ItemName);
                                        arrSubServiceTypes = new SalesManagerDA().getAllSubServiceTypes(mServiceTypeId);
                                        if (arrSubServiceTypes.size() > 0) {
                                            tvServiceSubType.setText(arrSubServiceTypes.get(0).ItemName);
                                            mSubServiceTypeIds = "" + arrSubServiceTypes.get(0).ItemID;
                                        } else {
                                            mSubServiceTypeIds = "";
                                            tvServiceSubType.setText("");
                                        }
                                    }
                                }
                            } else {
                                for (int j = 0; j < arrServiceTypes.size(); j++) {
                                    if (arrServiceTypes.get(j).ItemCode.equalsIgnoreCase("010")) {
                                        mServiceTypeId = arrServiceTypes.get(j).ItemID;
                                        tvServiceType.setText(arrServiceTypes.get(j).ItemName);
                                        arrSubServiceTypes = new SalesManagerDA().getAllSubServiceTypesByHoursDriven(StringUtils.getInt(etCurrentMeterReading.getText().toString().trim()),
                                                mServiceTypeId, StringUtils.getInt(((ServiceJobCardStage1Activity) getActivity()).tractorDo.ModelId));

                                        if (arrSubServiceTypes.size() > 0) {
                                            tvServiceSubType.setText(arrSubServiceTypes.get(0).ItemName);

                                            mSubServiceTypeIds = "" + arrSubServiceTypes.get(0).ItemID;
                                        } else {
                                            mSubServiceTypeIds = "";
                                            tvServiceSubType.setText("");
                                        }
                                    }
                                }
                            }
                        } else {
                            // Repair is recognized by the job type name just set above. Below 2000
                            // hours driven it picks "Warranty", otherwise "Out of Warranty", and
                            // the sub type is left for the multi-selection popup.
                            if (tvJobType.getText().toString().trim().equalsIgnoreCase("Repair")) {
                                if (StringUtils.getInt(tvHoursDriven.getText().toString().trim()) < 2000) {
                                    for (int j = 0; j < arrServiceTypes.size(); j++) {
                                        if (arrServiceTypes.get(j).ItemName.equalsIgnoreCase("Warranty")) {
                                            mServiceTypeId = arrServiceTypes.get(j).ItemID;
                                            tvServiceType.setText(arrServiceTypes.get(j).ItemName);
                                            arrSubServiceTypes = new SalesManagerDA().getAllSubServiceTypes(mServiceTypeId);
                                        }
                                    }
                                } else {
                                    for (int j = 0; j < arrServiceTypes.size(); j++) {
                                        if (arrServiceTypes.get(j).ItemName.equalsIgnoreCase("Out of Warranty")) {
                                            mServiceTypeId = arrServiceTypes.get(j).ItemID;
                                            tvServiceType.setText(arrServiceTypes.get(j).ItemName);
                                            arrSubServiceTypes = new SalesManagerDA().getAllSubServiceTypes(mServiceTypeId);
                                        }
                                    }
                                }
                                mSubServiceTypeIds = "";
                                tvServiceSubType.setText("");
                            }
                        }

                        // Operation is cleared on every non-AC/GC job type pick, so it must be
                        // chosen again.
                        mOperationTypeId = 0;
                        tvOperation.setText("");
                    }
                } else if (type == 2) {
                    // Branch picks set only the branch name and id.
                    tvBranchName.setText(arrItemDO.get(i).ItemName);
                    mBranchId = arrItemDO.get(i).ItemID;
                } else if (type == 3) {
                    tvServiceType.setText(arrItemDO.get(i).ItemName);
                    mServiceTypeId = arrItemDO.get(i).ItemID;
                    // Warranty and Out of Warranty sub types are loaded by service type alone.
                    // Other service types are also filtered by the tractor's model id.
                    if (arrItemDO.get(i).ItemName.equalsIgnoreCase("Warranty")
                            || arrItemDO.get(i).ItemName.equalsIgnoreCase("Out of Warranty")) {
                        arrSubServiceTypes = new SalesManagerDA().getAllSubServiceTypes
                                (mServiceTypeId);
                    } else {
                        arrSubServiceTypes = new SalesManagerDA().getAllSubServiceTypes
                                (mServiceTypeId, StringUtils.getInt(((ServiceJobCardStage1Activity) getActivity()).tractorDo.ModelId));
                    }
                    // The earlier sub type may not exist under the new service type, so it is
                    // cleared.
                    tvServiceSubType.setText("");
                    mSubServiceTypeIds = "";
                } else if (type == 4) {
                    // Operation picks set only the operation name and id.
                    tvOperation.setText(arrItemDO.get(i).ItemName);
                    mOperationTypeId = arrItemDO.get(i).ItemID;
                } else if (type == 5) {
                    // Service sub type picks are single-choice, so the id string holds one id and
                    // no commas.
                    tvServiceSubType.setText(arrItemDO.get(i).ItemName);
                    mSubServiceTypeIds = "" + arrItemDO.get(i).ItemID;
                }
                // Every pick closes the dialog. Closing without a pick leaves all fields
                // unchanged.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows the repair sub types as a multi-selection list with the search bar hidden. Selection
     * state is read from each item's isSelect flag, so earlier choices stay marked when the same
     * list is shown again.
     */
    public void showRepareTypePopup(final ArrayList<ItemDO> arrItemDO) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsearch);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        final ListView lvItemsSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);
        tvSubmit.setVisibility(View.VISIBLE);
        final EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        etSearch.setHint(getResources().getString(R.string.text_searchrepairtype));

        LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
        // The multi-selection list has no filter, so the search row stays hidden even though its
        // hint is set.
        llSearch.setVisibility(View.GONE);

        tvTitle.setText(getResources().getString(R.string.text_selectrepairtype));

        // The adapter works on the same ItemDO objects as arrSubServiceTypes, so isSelect flags
        // set through it are the flags read by the close and submit handlers.
        final ItemsMultiSelectionAdapter adapter = new ItemsMultiSelectionAdapter(getActivity(), arrItemDO);
        lvItemsSearch.setAdapter(adapter);
        // Closing also commits the current selection, the same as Submit.
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the selected items in list order. For example, items 4 and 9 selected give
                // names "A, B" and ids "4,9". With nothing selected both strings stay empty, which
                // clears the sub type.
                boolean isOneSelect = false;
                for (int j = 0; j < arrItemDO.size(); j++) {
                    if (arrItemDO.get(j).isSelect) {
                        isOneSelect = true;
                    }
                }
                String currentItemDOS = "";
                String multiRepairTypeIds = "";
                if (isOneSelect) {
                    for (int k = 0; k < arrItemDO.size(); k++) {
                        if (arrItemDO.get(k).isSelect) {
                            if (currentItemDOS.length() > 0) {
                                currentItemDOS += ", " +
                                        arrItemDO.get(k).ItemName;
                                multiRepairTypeIds += "," +
                                        arrItemDO.get(k).ItemID;
                            } else {
                                currentItemDOS += arrItemDO.get(k).ItemName;
                                multiRepairTypeIds += arrItemDO.get(k).ItemID;
                            }
                        }
                    }
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                }
                tvServiceSubType.setText(currentItemDOS);
                mSubServiceTypeIds = multiRepairTypeIds;
                dialog.dismiss();
            }
        });

        // Submit commits the same way as close. Both paths call dismiss before the fields are
        // written.
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isOneSelect = false;
                for (int j = 0; j < arrItemDO.size(); j++) {
                    if (arrItemDO.get(j).isSelect) {
                        isOneSelect = true;
                    }
                }
                String currentItemDOS = "";
                String multiRepairTypeIds = "";
                if (isOneSelect) {
                    for (int k = 0; k < arrItemDO.size(); k++) {
                        if (arrItemDO.get(k).isSelect) {
                            if (currentItemDOS.length() > 0) {
                                currentItemDOS += ", " +
                                        arrItemDO.get(k).ItemName;
                                multiRepairTypeIds += "," +
                                        arrItemDO.get(k).ItemID;
                            } else {
                                currentItemDOS += arrItemDO.get(k).ItemName;
                                multiRepairTypeIds += arrItemDO.get(k).ItemID;
                            }
                        }
                    }
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                }
                tvServiceSubType.setText(currentItemDOS);
                mSubServiceTypeIds = multiRepairTypeIds;
            }
        });

        dialog.show();
    }

    /**
     * Filter callback from the search adapter: it replaces the contents of arrItemDos with the
     * latest filtered list.
     */
    @Override
    public void UpdateArray(ArrayList<ItemDO> arrItemDO, String text) {
        arrItemDos.clear();
        arrItemDos.addAll(arrItemDO);
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, showing its alert and
     * returning false. The date, time, hours driven, complaint date, complaint hours and job type
     * must all be present.
     */
    public boolean validations() {
        if (tvJobCardDate.length() == 0) {
            ((ServiceJobCardStage1Activity) getActivity()).showCustomDialog(getActivity(),
                    getString(R.string.ALERT), "Please select job card date", getString(R.string.OK), "", "");
            return false;
        } else if (tvJobCardTime.length() == 0) {
            ((ServiceJobCardStage1Activity) getActivity()).showCustomDialog(getActivity(),
                    getString(R.string.ALERT), "Please select job card time", getString(R.string.OK), "", "");
            return false;
        } else if (tvHoursDriven.length() == 0) {
            ((ServiceJobCardStage1Activity) getActivity()).showCustomDialog(getActivity(),
                    getString(R.string.ALERT), "Please current meter reading should be greater than last service hours", getString(R.string.OK), "", "");
            return false;
        } else if (tvFailureDate.length() == 0) {
            ((ServiceJobCardStage1Activity) getActivity()).showCustomDialog(getActivity(),
                    getString(R.string.ALERT), "Please select complaint date", getString(R.string.OK), "", "");
            return false;
        } else if (etFailureHours.length() == 0) {
            ((ServiceJobCardStage1Activity) getActivity()).showCustomDialog(getActivity(),
                    getString(R.string.ALERT), "Please enter complaint hours", getString(R.string.OK), "", "");
            return false;
        } else if (tvJobType.length() == 0) {
            ((ServiceJobCardStage1Activity) getActivity()).showCustomDialog(getActivity(),
                    getString(R.string.ALERT), "Please select job type", getString(R.string.OK), "", "");
            return false;
        } else if (!strJobType.trim().equalsIgnoreCase("AC")
                && !strJobType.trim().equalsIgnoreCase("GC")) {
            // Service type and sub type are required only when the job type code is not AC or GC,
            // which is when those rows are visible.
            if (tvServiceType.length() == 0) {
                ((ServiceJobCardStage1Activity) getActivity()).showCustomDialog(getActivity(),
                        getString(R.string.ALERT), "Please select service type", getString(R.string.OK), "", "");
                return false;
            } else if (tvServiceSubType.length() == 0) {
                ((ServiceJobCardStage1Activity) getActivity()).showCustomDialog(getActivity(),
                        getString(R.string.ALERT), "Please select service sub type", getString(R.string.OK), "", "");
                return false;
            }
        }
        // Operation is required only while its row is shown. AC and GC jobs hide it.
        if (llOperation.getVisibility() != View.GONE &&
                TextUtils.isEmpty(tvOperation.getText().toString().trim())) {
            ((ServiceJobCardStage1Activity) getActivity()).showCustomDialog(getActivity(),
                    getString(R.string.ALERT), "Please select operation at the time of failure", getString(R.string.OK), "", "");
            return false;
        }
        // Complaint hours may equal the meter reading but not exceed it. For example, 1250 against
        // a reading of 1250 passes, and 1300 fails. After that, a visible branch row needs a
        // branch name.
        if (StringUtils.getInt(etFailureHours.getText().toString().trim()) >
                StringUtils.getInt(etCurrentMeterReading.getText().toString().trim())) {
            ((ServiceJobCardStage1Activity) getActivity()).showCustomDialog(getActivity(),
                    getString(R.string.ALERT), " Failure hours should be less than Current Meter reading", getString(R.string.OK), "", "");
            return false;
        } else if (llBranchName.getVisibility() == View.VISIBLE &&
                tvBranchName.getText().toString().equalsIgnoreCase("")) {
            ((ServiceJobCardStage1Activity) getActivity()).showCustomDialog(getActivity(),
                    getString(R.string.ALERT), " Please select Branch Name", getString(R.string.OK), "", "");
            return false;
        }
        return true;
    }

    /**
     * Runs validations and, when they pass, writes every form value and selected id into the
     * activity's tractorDo and moves the pager to page 2. It returns true whenever validation
     * passes, even if tractorDo is null and nothing is saved.
     */
    public boolean isClickSuccessful() {
        if (validations()) {
            if (((ServiceJobCardStage1Activity) getActivity()).tractorDo != null) {
                ((ServiceJobCardStage1Activity) getActivity()).tractorDo.JobCardDate = tvJobCardDate.getText().toString().trim();
                ((ServiceJobCardStage1Activity) getActivity()).tractorDo.JobCardTime = tvJobCardTime.getText().toString().trim();
                ((ServiceJobCardStage1Activity) getActivity()).tractorDo.HoursDriven = etCurrentMeterReading.getText().toString().trim();
                ((ServiceJobCardStage1Activity) getActivity()).tractorDo.LastServiceHours = tvLastServiceHours.getText().toString().trim();
                ((ServiceJobCardStage1Activity) getActivity()).tractorDo.FailureDate = tvFailureDate.getText().toString().trim();
                ((ServiceJobCardStage1Activity) getActivity()).tractorDo.FailureHours = etFailureHours.getText().toString().trim();
                ((ServiceJobCardStage1Activity) getActivity()).tractorDo.JobTypeId = mJobTypeId;
                ((ServiceJobCardStage1Activity) getActivity()).tractorDo.ServiceTypeId = mServiceTypeId;
                ((ServiceJobCardStage1Activity) getActivity()).tractorDo.ServiceSubTypeId = mSubServiceTypeIds;
                ((ServiceJobCardStage1Activity) getActivity()).tractorDo.OperationFailureId = mOperationTypeId;
                ((ServiceJobCardStage1Activity) getActivity()).tractorDo.ServiceCouponNumber = etServiceCouponNumber.getText().toString().trim();
                ((ServiceJobCardStage1Activity) getActivity()).tractorDo.ServiceClassifId = mSerClassifId;
                // Both BiometricsType and InSideWorkShop follow the workshop choice: "N" for
                // outside and "Y" for inside.
                if (isInOutWorkshop) {
                    ((ServiceJobCardStage1Activity) getActivity()).tractorDo.BiometricsType = "N";
                } else {
                    ((ServiceJobCardStage1Activity) getActivity()).tractorDo.BiometricsType = "Y";
                }

                if (isInOutWorkshop) {
                    ((ServiceJobCardStage1Activity) getActivity()).tractorDo.InSideWorkShop = "N";
                } else {
                    ((ServiceJobCardStage1Activity) getActivity()).tractorDo.InSideWorkShop = "Y";
                }
                ((ServiceJobCardStage1Activity) getActivity()).tractorDo.BranchId = mBranchId;
                ((ServiceJobCardStage1Activity) getActivity()).viewPager.setCurrentItem(2);
            }
            // Returned even when tractorDo is null, in which case nothing is written and the pager
            // stays on this page.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Radio-style list of service classifications. Each row shows the item's isSelect flag, and
     * tapping a row moves the selection and updates the fragment's classification and branch
     * fields.
     */
    class WorkShopAdapter extends BaseAdapter {
        private ArrayList<ItemDO> arrInstModelDO;
        private LayoutInflater inflater;
        /**
         * Reassigned on every getView call and used only within that call, so sharing one field
         * across rows holds no state between them.
         */
        private ViewHolder holder;
        private Context mContext;
        private int selectedPos;

        public WorkShopAdapter(Context context, ArrayList<ItemDO> arrInstModelDO, int selectedPos) {
            this.arrInstModelDO = arrInstModelDO;
            mContext = context;
            this.selectedPos = selectedPos;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrInstModelDO.size();
        }

        @Override
        public Object getItem(int position) {
            return arrInstModelDO.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Recycled rows reuse the holder stored in their tag, so views are looked up only when
            // a row is first inflated.
            if (view == null) {
                view = inflater.inflate(R.layout.listitem_instmodel, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) view.findViewById(R.id.ivSelect);
                holder.tvModelName = (TextView) view.findViewById(R.id.tvModelName);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            try {
                // The radio icon comes only from the item's isSelect flag, so the flags in the
                // list decide what is shown.
                if (arrInstModelDO.get(position).isSelect) {
                    holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_radio_button_on));
                } else {
                    holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_radio_button_off));
                }
                holder.tvModelName.setText(arrInstModelDO.get(position).ItemName);
                // The listener is set again on every bind, so a recycled row always reacts for its
                // current position.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Marks the tapped position selected and every other item unselected, so
                        // exactly one item is selected after a tap. It also stores the tapped
                        // item's id as mSerClassifId.
                        for (int k = 0; k < arrInstModelDO.size(); k++) {
                            if (position == k) {
                                selectedPos = position;
                                arrInstModelDO.get(k).isSelect = true;
                                mSerClassifId = arrInstModelDO.get(k).ItemID;
                                // Picking "Branch" shows the empty branch row to be filled in. Any
                                // other item hides it. The branch id and name are cleared in both
                                // cases.
                                if (arrInstModelDO.get(k).ItemName.equalsIgnoreCase("Branch")) {
                                    llBranchName.setVisibility(View.VISIBLE);
                                    mBranchId = 0;
                                    tvBranchName.setText("");
                                } else {
                                    llBranchName.setVisibility(View.GONE);
                                    mBranchId = 0;
                                    tvBranchName.setText("");
                                }
                            } else {
                                arrInstModelDO.get(k).isSelect = false;
                            }
                        }
                        // Redraws every row so the radio icons match the new flags.
                        notifyDataSetChanged();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        public class ViewHolder {
            private ImageView ivSelect;
            private TextView tvModelName;
        }
    }
}
