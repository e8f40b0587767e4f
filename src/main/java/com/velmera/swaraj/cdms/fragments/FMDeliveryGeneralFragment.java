/*
 * Shows a lead's customer and allotted-machine details in a form taken from the host
 * FMDeliveryActivity. The user picks a delivery type (delivery challan or trade plate), a delivery
 * date, a main installer, an FM installer and two installation dates. When the user taps next and
 * validate() passes, the values are copied into the activity's deliveryChallanDO and leadsDO, and
 * its viewPager moves forward one page. onCreateView seeds the date calendars from the lead, loads
 * installers on a background thread and wires every listener. The date pickers switch the activity
 * locale to "en" while open and restore the saved language when dismissed.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.FMDeliveryActivity;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.objects.AccessoriesDo;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.utils.Utilities;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FMDeliveryGeneralFragment extends Fragment implements View.OnClickListener {
    private LinearLayout llDeliveryChallan, llTradePlate, llExpDelDate, llInstaller, llInstallDate;
    private EditText etCustomerName, etMobileNumber, etAddress;
    private TextView tvInstallerName, tvDeliveryDate, tvExpectedDelDate, tvNext;
    private ImageView ivTradePlate, ivDeliveryChallan;
    private ArrayList<AccessoriesDo> arrAccessoriesDos = new ArrayList<AccessoriesDo>();
    /**
     * Replaced as a whole by the background thread in onCreateView; while it is still empty,
     * selectInstaller and selectFMInstaller open no dialog.
     */
    private ArrayList<DistrictsDO> arrInstallerDos = new ArrayList<DistrictsDO>();
    /**
     * 1 means delivery challan and 2 means trade plate; it always changes together with
     * isTradePlate ("N" or "Y") and is copied to DeliveryTypeId on next.
     */
    private int isDeliverychallan = 1;
    private String isTradePlate = "N";
    /**
     * selectedInstallerDO is set by the trade plate lookup thread or by the main installer dialog;
     * selectedFMInstallerDO is set by either installer dialog, so the main choice also fills the
     * FM choice.
     */
    private DistrictsDO selectedInstallerDO,selectedFMInstallerDO;
    private LeadsDO leadsDO;
    /**
     * deliverydate is the lower bound for both installation pickers; the two installation
     * calendars hold each picker's current date; visitCalender holds the parsed allotment date
     * that getBelowExpDate compares against.
     */
    private Calendar deliverydate, installationDateCalendar,installationFMDateCalendar, visitCalender;
    TextView txtAllotFMSerialNumber, txtFMModelNumber, txtFMColor, txtFMInstallationDate, txtFMInstallerName;
    /**
     * Year, month and day the FM installation picker opens on; the month is 0-based as in
     * Calendar.
     */
    private int mFMYear, mFMMonth, mFMDay;


    /**
     * -1 means nothing is selected, so DialogAdapter checks no row, because no list position
     * equals -1. mYear/mMonth/mDay are shared by the delivery date picker and the installation
     * date picker, and each picker overwrites them before it opens.
     */
    private int selectedInst = -1, selectedFMInstaller = -1, mYear, mMonth, mDay;
    private DateTimeFormatter formatter;

    private ListView lvAccTools;
    private Preferences preferences;
    private Utilities utilities;
    LinearLayout llFMFullDetails, llFMInstaller, llFMInstallDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.manager_fm_delivery_general, container, false);
        llDeliveryChallan = (LinearLayout) rootView.findViewById(R.id.llDeliveryChallan);
        llTradePlate = (LinearLayout) rootView.findViewById(R.id.llTradePlate);
        llExpDelDate = (LinearLayout) rootView.findViewById(R.id.llExpDelDate);
        llInstaller = (LinearLayout) rootView.findViewById(R.id.llInstaller);
        llInstallDate = (LinearLayout) rootView.findViewById(R.id.llInstallDate);

        etCustomerName = (EditText) rootView.findViewById(R.id.etCustomerName);
        etMobileNumber = (EditText) rootView.findViewById(R.id.etMobileNumber);
        etAddress = (EditText) rootView.findViewById(R.id.etAddress);

        tvInstallerName = (TextView) rootView.findViewById(R.id.tvInstallerName);

        ivTradePlate = (ImageView) rootView.findViewById(R.id.ivTradePlate);
        ivDeliveryChallan = (ImageView) rootView.findViewById(R.id.ivDeliveryChallan);

        tvDeliveryDate = (TextView) rootView.findViewById(R.id.tvDeliveryDate);
        tvExpectedDelDate = (TextView) rootView.findViewById(R.id.tvExpectedDelDate);
        tvNext = (TextView) rootView.findViewById(R.id.tvNext);

        preferences = new Preferences(getActivity());

        lvAccTools = (ListView) rootView.findViewById(R.id.lvAccTools);
        llFMFullDetails = (LinearLayout) rootView.findViewById(R.id.llFMFullDetails);
        llFMInstaller = (LinearLayout) rootView.findViewById(R.id.llFMInstaller);
        llFMInstallDate = (LinearLayout) rootView.findViewById(R.id.llFMInstallDate);
        txtAllotFMSerialNumber = (TextView) rootView.findViewById(R.id.txtAllotFMSerialNumber);
        txtFMModelNumber = (TextView) rootView.findViewById(R.id.txtFMModelNumber);
        txtFMColor = (TextView) rootView.findViewById(R.id.txtFMColor);
        txtFMInstallationDate = (TextView) rootView.findViewById(R.id.txtFMInstallationDate);
        txtFMInstallerName = (TextView) rootView.findViewById(R.id.txtFMInstallerName);

        // Customer name and address are shown but cannot be edited here; the mobile number stays
        // editable.
        etCustomerName.setClickable(false);
        etCustomerName.setEnabled(false);
        etAddress.setClickable(false);
        etAddress.setEnabled(false);

        utilities = Utilities.getInstance(getActivity());
        formatter = DateTimeFormatter.getInstance(getActivity());

        // The lead is read from the host activity, and everything that depends on it, including
        // deliverydate and the installation calendars, is set up only when it is present.
        if (((FMDeliveryActivity) getActivity()).leadsDO != null) {
            leadsDO = ((FMDeliveryActivity) getActivity()).leadsDO;
            etCustomerName.setText(leadsDO.customerName);
            etMobileNumber.setText(leadsDO.mobileNumber);
            etAddress.setText(leadsDO.address);
            txtAllotFMSerialNumber.setText(leadsDO.AllotmentTractorChasisNo);
            txtFMModelNumber.setText(leadsDO.AllotmentTractorModel);
            txtFMColor.setText(leadsDO.AllotmentTractorColour);

            if (!TextUtils.isEmpty(leadsDO.deliveryChallanDate)) {
                // A stored value in the form "dd-MM-yyyy 00:00:00" becomes "dd-MM-yyyy", so the
                // delivery date text matches the format the pickers write.
                leadsDO.deliveryChallanDate = leadsDO.deliveryChallanDate.replace("00:00:00", "").trim();
                tvDeliveryDate.setText(leadsDO.deliveryChallanDate);

            }
            // Used to read back the expected date that getAfterSevenDates produces, which must be
            // in dd-MM-yyyy for the parse to succeed.
            SimpleDateFormat submitFormat = new SimpleDateFormat("dd-MM-yyyy");
            if (!TextUtils.isEmpty(tvDeliveryDate.getText().toString().trim())) {

                // The expected installation date is derived from the delivery date text. It is
                // then parsed so both installation pickers open on it. The two calendars are
                // created only after the parse returns, so a ParseException leaves them
                // unassigned.
                tvExpectedDelDate.setText(CalendarUtils.getAfterSevenDates(tvDeliveryDate.getText().toString()));
                try {
                    Date visitDate = submitFormat.parse(tvExpectedDelDate.getText().toString().trim());
                    installationDateCalendar = Calendar.getInstance();
                    installationFMDateCalendar = Calendar.getInstance();
                    if (visitDate != null) {
                        installationDateCalendar.setTime(visitDate);
                        installationFMDateCalendar.setTime(visitDate);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                // With no delivery date, both installation pickers open on the current date and
                // time.
                installationDateCalendar = Calendar.getInstance();
                installationFMDateCalendar = Calendar.getInstance();
            }
            // Any time part after the first space is dropped. The rest is split on "-" and read as
            // day, month and year, in that order.
            if (!TextUtils.isEmpty(leadsDO.allotmentDate)) {
                if (leadsDO.allotmentDate.contains(" ")) {
                    leadsDO.allotmentDate = leadsDO.allotmentDate.split(" ")[0];
                }
                String[] allotmentDate = leadsDO.allotmentDate.split("-");
                visitCalender = Calendar.getInstance();
                visitCalender.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(allotmentDate[0]));
                // The text month is 1-based while Calendar.MONTH is 0-based, so "03" becomes 2. A
                // month that parses to 0 or less leaves the current month in place.
                if (StringUtils.getInt(allotmentDate[1]) > 0) {
                    visitCalender.set(Calendar.MONTH, (StringUtils.getInt(allotmentDate[1]) - 1));
                }
                visitCalender.set(Calendar.YEAR, StringUtils.getInt(allotmentDate[2]));

            }
            // The delivery picker opens on this calendar. Until a delivery date is picked it holds
            // the current time, which then acts as the minimum for both installation pickers.
            deliverydate = Calendar.getInstance();
        }

        // The installer list is fetched off the main thread and arrInstallerDos is replaced when
        // the call returns. No UI is refreshed afterwards; the list is read only when a dialog is
        // opened.
        new Thread(new Runnable() {
            @Override
            public void run() {
                arrInstallerDos = new SalesmanDA().getAllInstallers();
            }
        }).start();

        // In trade plate mode the radio pair is restored from the lead's isTradePlate flag, and
        // the saved installer is looked up.
        if (((FMDeliveryActivity) getActivity()).mFrom.equalsIgnoreCase("tradeplate")) {
            if (leadsDO.isTradePlate.equalsIgnoreCase("Y")) {
                isDeliverychallan = 2;
                isTradePlate = "Y";
                ivDeliveryChallan.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.ic_radio_button_off));
                ivTradePlate.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.ic_radio_button_on));
            } else {
                isDeliverychallan = 1;
                isTradePlate = "N";
                ivDeliveryChallan.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.ic_radio_button_on));
                ivTradePlate.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.ic_radio_button_off));
            }
            final FMDeliveryActivity activity = (FMDeliveryActivity) getActivity();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The installer is fetched off the main thread by the InstallerId on the
                    // lead's deliveryChallanDO. View updates are posted back through runOnUiThread
                    // because views may only be touched on the main thread.
                    selectedInstallerDO = new SalesmanDA().getSingleInstaller(activity.leadsDO.deliveryChallanDO.InstallerId);

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (selectedInstallerDO != null) {
                                tvInstallerName.setText(selectedInstallerDO.Name);
                                tvExpectedDelDate.setText(activity.deliveryChallanDO.InstallDate);
                            }
                            // The saved installer's position in the list is matched by Id so the
                            // main dialog opens with it checked. This works only if the installer
                            // list thread has already filled arrInstallerDos; otherwise
                            // selectedInst stays -1.
                            for (int i = 0; i < arrInstallerDos.size(); i++) {
                                if (arrInstallerDos.get(i).Id == activity.deliveryChallanDO.InstallerId)
                                    selectedInst = i;
                            }
                        }
                    });

                }
            }).start();
        }
        // Clears the field whenever its whole text is a single "." or a single space, so a name
        // cannot start with either. The setText call fires this watcher again with an empty
        // string, which matches neither case and ends the loop.
        etCustomerName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    if (s.toString().equals("."))
                        etCustomerName.setText(s.toString().replace(".", ""));
                    else if (s.toString().equals(" ")) {
                        etCustomerName.setText(s.toString().replace(" ", ""));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // On a passing validate(), the form values are copied into the activity's
        // deliveryChallanDO and leadsDO before the pager advances. The FM installer id falls back
        // to selectedInstallerDO when no FM installer was chosen. leadsDO.InstallDate takes the FM
        // installation date text.
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    ((FMDeliveryActivity) getActivity()).deliveryChallanDO.InstallDate = tvExpectedDelDate.getText().toString();
                    ((FMDeliveryActivity) getActivity()).deliveryChallanDO.DeliveryDate = tvDeliveryDate.getText().toString();
                    ((FMDeliveryActivity) getActivity()).deliveryChallanDO.CustomerName = etCustomerName.getText().toString();
                    ((FMDeliveryActivity) getActivity()).deliveryChallanDO.CustomerAddress = etAddress.getText().toString();

                    ((FMDeliveryActivity) getActivity()).leadsDO.address = etAddress.getText().toString();
                    ((FMDeliveryActivity) getActivity()).leadsDO.customerName = etCustomerName.getText().toString();

                    ((FMDeliveryActivity) getActivity()).deliveryChallanDO.FMChasisNo = txtAllotFMSerialNumber.getText().toString();
                    ((FMDeliveryActivity) getActivity()).deliveryChallanDO.FMInstallDate = txtFMInstallationDate.getText().toString();
                    ((FMDeliveryActivity) getActivity()).deliveryChallanDO.FMInstallerId = selectedFMInstallerDO != null ? selectedFMInstallerDO.Id : selectedInstallerDO.Id;

                    ((FMDeliveryActivity) getActivity()).deliveryChallanDO.FMModelColor = txtFMColor.getText().toString().trim();
                    ((FMDeliveryActivity) getActivity()).deliveryChallanDO.FMModelName = txtFMModelNumber.getText().toString().trim();
                    ((FMDeliveryActivity) getActivity()).deliveryChallanDO.FMModelID = leadsDO.model;

                    // InstallerId on the challan is only overwritten when an installer object has
                    // been set, either by the lookup thread or by the dialog.
                    if (selectedInstallerDO != null) {
                        ((FMDeliveryActivity) getActivity()).deliveryChallanDO.InstallerId = selectedInstallerDO.Id;
                    }
                    ((FMDeliveryActivity) getActivity()).deliveryChallanDO.DeliveryTypeId = isDeliverychallan;
                    ((FMDeliveryActivity) getActivity()).deliveryChallanDO.IsTradePlate = isTradePlate;
                    ((FMDeliveryActivity) getActivity()).leadsDO.InstallDate = txtFMInstallationDate.getText().toString();
                    ((FMDeliveryActivity) getActivity()).leadsDO.InstallerId = selectedInstallerDO.Id;
                    ((FMDeliveryActivity) getActivity()).leadsDO.InstallerName = selectedInstallerDO.Name;
                    ((FMDeliveryActivity) getActivity()).viewPager.setCurrentItem(((FMDeliveryActivity) getActivity()).viewPager.getCurrentItem() + 1);


                }
            }
        });
        // These views share the fragment's onClick, which routes by view id.
        llInstallDate.setOnClickListener(this);
        llInstaller.setOnClickListener(this);
        tvInstallerName.setOnClickListener(this);
        llFMInstaller.setOnClickListener(this);
        txtFMInstallerName.setOnClickListener(this);
        llFMInstallDate.setOnClickListener(this);

        // Selects delivery challan: type 1, trade plate "N", radio images swapped to match.
        llDeliveryChallan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDeliverychallan = 1;
                isTradePlate = "N";
                ivDeliveryChallan.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.ic_radio_button_on));
                ivTradePlate.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.ic_radio_button_off));
            }
        });

        // Selects trade plate: type 2, trade plate "Y", radio images swapped to match.
        llTradePlate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDeliverychallan = 2;
                isTradePlate = "Y";
                ivDeliveryChallan.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.ic_radio_button_off));
                ivTradePlate.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.ic_radio_button_on));
            }
        });
        // Opens the delivery date picker on deliverydate. The locale is set to "en" first so the
        // picker and the Locale.US formatting agree.
        tvDeliveryDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mYear = deliverydate.get(Calendar.YEAR);
                    mMonth = deliverydate.get(Calendar.MONTH);
                    mDay = deliverydate.get(Calendar.DAY_OF_MONTH);
                    ((BaseActivity) getActivity()).changeLocale("en");

                    DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    // The chosen date is stored in deliverydate, keeping the
                                    // earlier time of day, so it also becomes the lower bound for
                                    // both installation pickers.
                                    deliverydate.set(Calendar.YEAR, year);
                                    deliverydate.set(Calendar.MONTH, monthOfYear);
                                    deliverydate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                    mYear = deliverydate.get(Calendar.YEAR);
                                    mMonth = deliverydate.get(Calendar.MONTH);
                                    mDay = deliverydate.get(Calendar.DAY_OF_MONTH);
                                    SimpleDateFormat sformat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                    tvDeliveryDate.setText(sformat.format(deliverydate.getTime()));

                                    // Picking a delivery date recomputes the expected installation
                                    // date, replacing any date chosen earlier in the installation
                                    // picker.
                                    tvExpectedDelDate.setText(CalendarUtils.getAfterSevenDates(sformat.format(deliverydate.getTime())));

                                }
                            }, mYear, mMonth, mDay);
                    Date currentDate = Calendar.getInstance().getTime();
                    // earliest selectable date is the later of the closure date and the allotment date
                    if (preferences.getLongInPreference(Preferences.CLOSURE_DATE) != 0) {
                        if (formatter.isLessOrEqual(formatter.returnDate(leadsDO.allotmentDate, formatter.LOCAL_DATE_FORMAT), new Date(preferences.getLongInPreference(Preferences.CLOSURE_DATE))))
                            datePickerDialog.getDatePicker().setMinDate(preferences.getLongInPreference(Preferences.CLOSURE_DATE));
                        else
                            datePickerDialog.getDatePicker().setMinDate(formatter.returnDate(leadsDO.allotmentDate, formatter.LOCAL_DATE_FORMAT).getTime() + ((60) * 60000));
                    } else {
                        datePickerDialog.getDatePicker().setMinDate(formatter.returnDate(leadsDO.allotmentDate, formatter.LOCAL_DATE_FORMAT).getTime() + ((60) * 60000));

                    }

                    // The maximum is now plus one hour (3,600,000 ms), so today is the latest date
                    // that can be picked.
                    datePickerDialog.getDatePicker().setMaxDate(currentDate.getTime() + ((60) * 60000));
                    datePickerDialog.setTitle("");
                    datePickerDialog.show();
                    // On dismiss, whether a date was set or not, the locale is restored from the
                    // language id saved under LANG_SEL_ID.
                    datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });


                } catch (Exception e) {
                    // Any exception while building the picker is only printed. If it happens
                    // before show(), no picker appears.
                    e.printStackTrace();
                }
            }
        });
        return rootView;
    }

    /**
     * Runs the checks in order and stops at the first failure, showing an alert with a single OK
     * button and returning false. Text is compared with "" only, so whitespace-only input passes.
     * The mobile check is on length alone: exactly 10 characters.
     */
    private boolean validate() {
        if (etCustomerName.getText().toString().equalsIgnoreCase("")) {
            ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.text_Alert), getString(R.string.text_entercustname), getString(R.string.text_Ok), "", "");
            return false;
        }
        if (etMobileNumber.getText().toString().equalsIgnoreCase("")) {
            ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.text_Alert), getString(R.string.VALIDATION_MSG_MOBILE), getString(R.string.text_Ok), "", "");
            return false;
        }
        if (etMobileNumber.getText().toString().length() != 10) {
            ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.text_Alert), getString(R.string.text_MobNumError), getString(R.string.text_Ok), "", "");
            return false;
        }
        if (etAddress.getText().toString().equalsIgnoreCase("")) {
            ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.text_Alert), getString(R.string.MSG_ENTER_ADDRESS), getString(R.string.text_Ok), "", "");
            return false;
        }
        if (tvDeliveryDate.getText().toString().equalsIgnoreCase("")) {
            ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.text_Alert), getString(R.string.text_selectdeldate), getString(R.string.text_Ok), "", "");
            return false;
        }
        if (tvInstallerName.getText().toString().equalsIgnoreCase("")) {
            ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.text_Alert), getString(R.string.MSG_SELECT_INSTALLER_NAME), getString(R.string.text_Ok), "", "");
            return false;
        }
        if (tvExpectedDelDate.getText().toString().equalsIgnoreCase("")) {
            ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.text_Alert), getString(R.string.MSG_SELECT_INSTALLER_DATE), getString(R.string.text_Ok), "", "");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // The container and the name text of each installer row open the same dialog, so either
        // tap target works.
        switch (v.getId()) {
            case R.id.llFMInstallDate:
                selectFMInstallationDate();
                break;
            case R.id.llFMInstaller:
            case R.id.txtFMInstallerName:
                selectFMInstaller();
                break;
            case R.id.llInstallDate:
                selectInstallationDate();
                break;
            case R.id.llInstaller:
            case R.id.tvInstallerName:
                selectInstaller();
                break;
            default:
                break;
        }
    }

    /**
     * Opens a picker for the FM installation date, starting from installationFMDateCalendar. The
     * earliest allowed date is deliverydate and there is no upper limit. The chosen date goes to
     * txtFMInstallationDate as dd-MM-yyyy.
     */
    private void selectFMInstallationDate() {
        try {
            ((BaseActivity) getActivity()).changeLocale("en");
            mFMYear = installationFMDateCalendar.get(Calendar.YEAR);
            mFMMonth = installationFMDateCalendar.get(Calendar.MONTH);
            mFMDay = installationFMDateCalendar.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            // The calendar is updated so the next opening of this picker starts on
                            // the date just chosen.
                            installationFMDateCalendar.set(Calendar.YEAR, year);
                            installationFMDateCalendar.set(Calendar.MONTH, monthOfYear);
                            installationFMDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            mFMYear = installationFMDateCalendar.get(Calendar.YEAR);
                            mFMMonth = installationFMDateCalendar.get(Calendar.MONTH);
                            mFMDay = installationFMDateCalendar.get(Calendar.DAY_OF_MONTH);
                            SimpleDateFormat sformat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            txtFMInstallationDate.setText(sformat.format(installationFMDateCalendar.getTime()));
                        }
                    }, mFMYear, mFMMonth, mFMDay);
            // Taken when the dialog is built, so a delivery date picked later does not affect a
            // picker that is already open.
            Date newDate = deliverydate.getTime();
            datePickerDialog.getDatePicker().setMinDate(newDate.getTime());
            datePickerDialog.show();

            // Restores the user's saved language after the picker closes, mirroring the switch to
            // "en" above.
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

    /**
     * Opens a picker for the main installation (expected delivery) date, starting from
     * installationDateCalendar. The earliest allowed date is deliverydate. The result goes to
     * tvExpectedDelDate, the field validate() requires.
     */
    private void selectInstallationDate() {
        try {
            ((BaseActivity) getActivity()).changeLocale("en");
            mYear = installationDateCalendar.get(Calendar.YEAR);
            mMonth = installationDateCalendar.get(Calendar.MONTH);
            mDay = installationDateCalendar.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            // Writing into the shared mYear/mMonth/mDay also changes the values
                            // the delivery date picker last read, but that picker re-reads
                            // deliverydate before it opens.
                            installationDateCalendar.set(Calendar.YEAR, year);
                            installationDateCalendar.set(Calendar.MONTH, monthOfYear);
                            installationDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            mYear = installationDateCalendar.get(Calendar.YEAR);
                            mMonth = installationDateCalendar.get(Calendar.MONTH);
                            mDay = installationDateCalendar.get(Calendar.DAY_OF_MONTH);
                            SimpleDateFormat sformat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            tvExpectedDelDate.setText(sformat.format(installationDateCalendar.getTime()));
                        }
                    }, mYear, mMonth, mDay);

            Date newDate = deliverydate.getTime();
            datePickerDialog.getDatePicker().setMinDate(newDate.getTime());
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

    /**
     * Does nothing until the background installer fetch has returned a non-empty list.
     */
    private void selectFMInstaller(){
        if (arrInstallerDos != null && arrInstallerDos.size() > 0)
            showFMInstallerDialog(arrInstallerDos);
    }
    /**
     * Same guard as selectFMInstaller; the chosen name is written into tvInstallerName.
     */
    private void selectInstaller() {
        if (arrInstallerDos != null && arrInstallerDos.size() > 0)
            showLanguageDialog(arrInstallerDos, tvInstallerName);
    }

    /**
     * Shows the installer list in a popup with the current main choice checked. A tap sets both
     * the main and the FM installer, and fills tvTextView and txtFMInstallerName. The FM installer
     * therefore follows the main one unless it is changed later in showFMInstallerDialog.
     */
    public void showLanguageDialog(final ArrayList<DistrictsDO> arrDistrictsDOs, final TextView tvTextView) {

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // transparent window background
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        dialog.setContentView(R.layout.popup_language);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        // Copying first keeps the window's other attributes; only the width and height are then
        // changed, to full width and content height.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(lp);

        // Tapping outside or pressing back closes the dialog without changing any selection.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        final LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);

        final ListView lvLanguage = (ListView) dialog.findViewById(R.id.lvLanguage);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        // selectedInst decides which row is checked; -1 checks none.
        lvLanguage.setAdapter(new DialogAdapter(getActivity(), arrDistrictsDOs, selectedInst));
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        tvDialogTitle.setText(getResources().getString(R.string.text_Select_Installer_Name));

        lvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is saved so the dialog reopens with this row checked. The
                // DistrictsDO itself is kept for its Id and Name on next.
                selectedInst = position;
                selectedInstallerDO = arrDistrictsDOs.get(position);
                tvTextView.setText(arrDistrictsDOs.get(position).Name + "");
                selectedFMInstaller = position;
                selectedFMInstallerDO = arrDistrictsDOs.get(position);
                txtFMInstallerName.setText(arrDistrictsDOs.get(position).Name + "");
                dialog.dismiss();

            }
        });

        dialog.show();
    }
    /**
     * Same popup as showLanguageDialog, but a tap changes only the FM installer selection and
     * txtFMInstallerName, leaving the main installer as it was.
     */
    public void showFMInstallerDialog(final ArrayList<DistrictsDO> arrDistrictsDOs) {

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // transparent window background
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        dialog.setContentView(R.layout.popup_language);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(lp);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        final LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);

        final ListView lvLanguage = (ListView) dialog.findViewById(R.id.lvLanguage);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        // Checks the FM choice, which is also set whenever the main installer dialog is used.
        lvLanguage.setAdapter(new DialogAdapter(getActivity(), arrDistrictsDOs, selectedFMInstaller));
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        tvDialogTitle.setText(getResources().getString(R.string.text_Select_Installer_Name));

        lvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedFMInstaller = position;
                selectedFMInstallerDO = arrDistrictsDOs.get(position);
                txtFMInstallerName.setText(arrDistrictsDOs.get(position).Name + "");
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * List adapter that shows each accessory's name and quantity in one cell.
     */
    class AccessoriesAdapter extends BaseAdapter {
        private ArrayList<AccessoriesDo> arrAccessoriesDos;

        protected AccessoriesAdapter(ArrayList<AccessoriesDo> accessories) {
            arrAccessoriesDos = accessories;
        }

        @Override
        public int getCount() {
            return arrAccessoriesDos.size();
        }

        @Override
        public Object getItem(int position) {
            return arrAccessoriesDos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated for every position; convertView is never reused.
            LinearLayout accCell = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.accessories_item_cell, null);
            TextView accessoryName = (TextView) accCell.findViewById(R.id.tvItemName);
            TextView accessoryQty = (TextView) accCell.findViewById(R.id.tvItemQty);
            AccessoriesDo accessoriesDO = arrAccessoriesDos.get(position);
            accessoryName.setText(accessoriesDO.accessoryName);
            accessoryQty.setText(accessoriesDO.qty);
            return accCell;
        }
    }

    // true when the given date is on or after the allotment date
    public boolean getBelowExpDate(int year, int month, int day) {
        Calendar cl = Calendar.getInstance();
        cl.set(Calendar.YEAR, year);
        cl.set(Calendar.MONTH, month);
        cl.set(Calendar.DAY_OF_MONTH, day);
        java.util.Date sDate = cl.getTime();
        Date expectedDte = visitCalender.getTime();
        if (expectedDte.getYear() == sDate.getYear()) {
            if (expectedDte.getMonth() == sDate.getMonth()) {
                if (expectedDte.getDay() == sDate.getDay()) {
                    return true;
                } else if (!(sDate.before(expectedDte))) {
                    return true;
                } else
                    return false;
            } else if (!(sDate.before(expectedDte))) {
                return true;
            } else
                return false;
        } else if (!(sDate.before(expectedDte))) {
            return true;
        } else
            return false;
    }

    /**
     * Adapter for the installer popups that shows each name with a check or uncheck image, and
     * marks only the row whose position equals selectedPos.
     */
    class DialogAdapter extends BaseAdapter {

        private Context mContext;
        private LayoutInflater inflater;
        private ArrayList<DistrictsDO> arrDistrictsDOs;
        private int selectedPos;
        /**
         * The holder is kept as a field but reassigned on every getView call, so it always refers
         * to the row being bound.
         */
        private ViewHolder holder;

        public class ViewHolder {
            ImageView ivSelect;
            TextView tvLanguageName;
        }

        public DialogAdapter(Context context, ArrayList<DistrictsDO> arrayList, int position) {
            this.arrDistrictsDOs = arrayList;
            mContext = context;
            selectedPos = position;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            return arrDistrictsDOs.size();
        }

        @Override
        public Object getItem(int position) {
            return arrDistrictsDOs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated and its views cached in a tag only when there is no recycled
            // view; recycled rows reuse the tagged holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_language, parent, false);
                holder = new ViewHolder();

                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvLanguageName = (TextView) convertView.findViewById(R.id.tvLanguageName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every row sets its image explicitly, so a recycled row never keeps the check mark
            // from an earlier position.
            if (selectedPos == position) {
                holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check));
            } else
                holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.uncheck));

            // Any exception while setting the name is swallowed, leaving the row's previous text
            // in place.
            try {
                holder.tvLanguageName.setText(arrDistrictsDOs.get(position).Name);
            } catch (Exception e) {
            }

            return convertView;
        }

        /**
         * Swaps in a new list and asks the ListView to redraw. The checked position is kept as it
         * is, even if the new list orders its rows differently.
         */
        public void Refresh(ArrayList<DistrictsDO> arrayList) {
            this.arrDistrictsDOs = arrayList;
            notifyDataSetChanged();
        }
    }
}
