/*
 * Shows the general step of a delivery flow hosted by DeliveryActivity. It fills customer, tractor
 * and optional FM machinery details from the activity's leadsDO and tractorDo, and lets the user
 * pick a delivery date, installers and installation dates for the tractor and the FM item. A
 * background thread loads the sale accessories and the installer list through SalesmanDA and posts
 * UI work back with runOnUiThread, and the installer dialogs read that shared arrInstallerDos
 * list. The delivery date held in deliverydate is the earliest date both installation pickers
 * allow. Pressing tvNext runs validate, copies the fields into the activity's deliveryChallanDO
 * and leadsDO, and moves the activity's viewPager one page forward.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.DeliveryActivity;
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

/**
 * Implements OnClickListener so that the installer and installation-date rows share one switch in
 * onClick; the other clickable views get anonymous listeners in onCreateView.
 */
public class DeliveryGeneralFragment extends Fragment implements View.OnClickListener {
	
	/**
	 * Customer name and address are disabled in onCreateView, so they only show the lead's values.
	 * The mobile number stays editable and must be exactly 10 characters to pass validate.
	 */
	private EditText etCustomerName, etMobileNumber,
			etAddress;
	/**
	 * These TextViews are filled from tractorDo. tvExpectedDelDate holds the tractor installation
	 * date: tvNext copies it into deliveryChallanDO.InstallDate, and validate reports it with the
	 * installer-date message.
	 */
	private TextView etChasisNumber,etModelNumber, etEngineNumber, tvInstallerName, tvDeliveryDate,
			tvExpectedDelDate, tvTractorColor, tvNext;
	private LinearLayout llDeliveryChallan, llTradePlate,llAccessories,
			llExpDelDate, llChasisNumber,
			llInstaller, llInstallDate;
	private ListView lvAccTools;
	private LeadsDO leadsDO;
	/**
	 * The background thread in onCreateView replaces this list, then the UI thread removes
	 * filtered rows from it in place before it is handed to AccessoriesAdapter.
	 */
	private ArrayList<AccessoriesDo> arrAccessoriesDos=new ArrayList<AccessoriesDo>();
	/**
	 * 1 means delivery challan and 2 means trade plate. The two radio rows always set it together
	 * with isTradePlate, giving either the pair 1/"N" or the pair 2/"Y".
	 */
	private int isDeliverychallan=1;
	private String isTradePlate="N";
	/**
	 * Empty until the background thread in onCreateView assigns it. While it is still empty,
	 * selectInstaller and selectFMInstaller open no dialog.
	 */
	private ArrayList<DistrictsDO>arrInstallerDos=new ArrayList<DistrictsDO>();
	/**
	 * deliverydate starts at the current time when a lead is present and is moved by the delivery
	 * date picker; both installation pickers use it as their minimum. visitCalender is built from
	 * the lead's allotment date and is read only by getBelowExpDate.
	 */
	private Calendar deliverydate,visitCalender;
	/**
	 * The tractor installer picked in showLanguageDialog or loaded from deliveryDetails; its Id
	 * goes into deliveryChallanDO.InstallerId only when it is non-null.
	 */
	private DistrictsDO selectedInstallerDO;
	/**
	 * Index of the chosen tractor installer in arrInstallerDos, or -1 when none is chosen;
	 * DialogAdapter uses it to tick that row.
	 */
	private int selectedInst=-1;
	private ImageView ivTradePlate,ivDeliveryChallan;
	private DateTimeFormatter formatter;
	private Utilities utilities;
	private Preferences preferences;

    /**
     * FM section views. llFMFullDetails and llFMInstaller are made visible when
     * tractorDo.fmDetails has a machinery serial number, and tvNext copies FM values only while
     * llFMFullDetails is visible.
     */
    LinearLayout llFMFullDetails, llFMInstaller, llFMInstallDate;
    TextView txtAllotFMSerialNumber, txtFMModelNumber, txtFMColor, txtFMInstallationDate, txtFMInstallerName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.manager_delivery_general, container, false);
		llDeliveryChallan=(LinearLayout)rootView.findViewById(R.id.llDeliveryChallan);
		llTradePlate=(LinearLayout)rootView.findViewById(R.id.llTradePlate);
		llExpDelDate=(LinearLayout)rootView.findViewById(R.id.llExpDelDate);
		llChasisNumber=(LinearLayout)rootView.findViewById(R.id.llChasisNumber);
		llInstaller=(LinearLayout)rootView.findViewById(R.id.llInstaller);
		llInstallDate=(LinearLayout)rootView.findViewById(R.id.llInstallDate);
		etCustomerName=(EditText)rootView.findViewById(R.id.etCustomerName);
		llAccessories=(LinearLayout)rootView.findViewById(R.id.llAccessories);
		etMobileNumber=(EditText)rootView.findViewById(R.id.etMobileNumber);
		etAddress=(EditText)rootView.findViewById(R.id.etAddress);
		etChasisNumber=(TextView)rootView.findViewById(R.id.etChasisNumber);
		etModelNumber=(TextView)rootView.findViewById(R.id.etModelNumber);
		etEngineNumber=(TextView)rootView.findViewById(R.id.etEngineNumber);
		tvInstallerName=(TextView)rootView.findViewById(R.id.tvInstallerName);
		tvTractorColor=(TextView)rootView.findViewById(R.id.tvTractorColor);
		ivTradePlate=(ImageView)rootView.findViewById(R.id.ivTradePlate);
		ivDeliveryChallan=(ImageView)rootView.findViewById(R.id.ivDeliveryChallan);
		tvDeliveryDate=(TextView)rootView.findViewById(R.id.tvDeliveryDate);
		tvExpectedDelDate=(TextView)rootView.findViewById(R.id.tvExpectedDelDate);
		tvNext=(TextView)rootView.findViewById(R.id.tvNext);
		preferences = new Preferences(getActivity());
		lvAccTools=(ListView)rootView.findViewById(R.id.lvAccTools);

        llFMFullDetails = (LinearLayout) rootView.findViewById(R.id.llFMFullDetails);
        llFMInstaller = (LinearLayout) rootView.findViewById(R.id.llFMInstaller);
        llFMInstallDate = (LinearLayout) rootView.findViewById(R.id.llFMInstallDate);
        txtAllotFMSerialNumber = (TextView) rootView.findViewById(R.id.txtAllotFMSerialNumber);
        txtFMModelNumber = (TextView) rootView.findViewById(R.id.txtFMModelNumber);
        txtFMColor = (TextView) rootView.findViewById(R.id.txtFMColor);
        txtFMInstallationDate = (TextView) rootView.findViewById(R.id.txtFMInstallationDate);
        txtFMInstallerName = (TextView) rootView.findViewById(R.id.txtFMInstallerName);

		// Name and address cannot be edited here, yet tvNext still writes their text back into the
		// activity's leadsDO and deliveryChallanDO.
		etCustomerName.setClickable(false);
		etCustomerName.setEnabled(false);
		etAddress.setClickable(false);
		etAddress.setEnabled(false);
		utilities=Utilities.getInstance(getActivity());
		formatter = DateTimeFormatter.getInstance(getActivity());
		// All lead-based setup, including both installation calendars and deliverydate, happens
		// only when the activity already holds a leadsDO.
		if(((DeliveryActivity)getActivity()).leadsDO!=null){
			leadsDO=((DeliveryActivity)getActivity()).leadsDO;
			etCustomerName.setText(leadsDO.customerName);
			etMobileNumber.setText(leadsDO.mobileNumber);
			etAddress.setText(leadsDO.address);
			if(!TextUtils.isEmpty(leadsDO.deliveryChallanDate)){
				// Drops a midnight time part, so a value shaped like "dd-MM-yyyy 00:00:00" is
				// shown and kept as "dd-MM-yyyy".
				leadsDO.deliveryChallanDate= leadsDO.deliveryChallanDate.replace("00:00:00","").trim();
				tvDeliveryDate.setText(leadsDO.deliveryChallanDate);
			}
			final SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
			if (!TextUtils.isEmpty(tvDeliveryDate.getText().toString().trim())) {
				// The installation date defaults to CalendarUtils.getAfterSevenDates of the
				// delivery date, and is then parsed back with dd-MM-yyyy so both installation
				// pickers open on that day.
				tvExpectedDelDate.setText(CalendarUtils.getAfterSevenDates(tvDeliveryDate.getText().toString()));
				try {
					Date installedDate = sdf1.parse(tvExpectedDelDate.getText().toString().trim());
					// Both calendars are created here and set to the parsed day when parsing
					// succeeds.
					installationDateCalendar = Calendar.getInstance();
					installationFMDateCalendar = Calendar.getInstance();
					if (installedDate != null) {
						installationDateCalendar.setTime(installedDate);
						installationFMDateCalendar.setTime(installedDate);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}

			} else {
				// Without a delivery date, both installation pickers open on today.
				installationDateCalendar = Calendar.getInstance();
				installationFMDateCalendar = Calendar.getInstance();
			}
			if(!TextUtils.isEmpty(leadsDO.allotmentDate)) {
                // Keeps only the part before the first space, then reads the day, month and year
                // from the '-'-separated parts in that order.
                if(leadsDO.allotmentDate.contains(" ")) {
                    leadsDO.allotmentDate = leadsDO.allotmentDate.split(" ")[0];
                }
                String[] dateActual = leadsDO.allotmentDate.split("-");
                visitCalender = Calendar.getInstance();
                visitCalender.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(dateActual[0]));
                // Calendar months start at 0, so a month field of 7 is stored as 6. A month that
                // parses to 0 or less leaves the current month in place.
                if(StringUtils.getInt(dateActual[1])>0) {
                    visitCalender.set(Calendar.MONTH, StringUtils.getInt(dateActual[1]) - 1);
                }
                visitCalender.set(Calendar.YEAR, StringUtils.getInt(dateActual[2]));
            }
			// Starts at the current time; the delivery date picker opens on it and both
			// installation pickers use it as their minimum until the user picks a date.
			deliverydate = Calendar.getInstance();
		}
		if(((DeliveryActivity)getActivity()).tractorDo!=null){
			etChasisNumber.setText(((DeliveryActivity)getActivity()).tractorDo.ChasisNo);
			etModelNumber.setText(((DeliveryActivity)getActivity()).tractorDo.ModelNo);
			tvTractorColor.setText(((DeliveryActivity)getActivity()).tractorDo.TractorColor);
			etEngineNumber.setText(((DeliveryActivity)getActivity()).tractorDo.EngineNo);

            // The FM section is shown and filled only when the allotted tractor carries a
            // non-empty machinery serial number.
            if(!TextUtils.isEmpty(((DeliveryActivity)getActivity()).tractorDo.fmDetails.getMachinerySerialNumber())) {
                llFMFullDetails.setVisibility(View.VISIBLE);
                llFMInstaller.setVisibility(View.VISIBLE);
                txtAllotFMSerialNumber.setText(((DeliveryActivity) getActivity()).tractorDo.fmDetails.getMachinerySerialNumber());
                txtFMModelNumber.setText(((DeliveryActivity) getActivity()).tractorDo.fmDetails.getMachineryModelName());
                txtFMColor.setText(((DeliveryActivity) getActivity()).tractorDo.fmDetails.getMachineryColor());
            }
		}
		// Database reads run off the UI thread. The result is posted back only when the fragment
		// still has an activity and at least one accessory was returned.
		new Thread(new Runnable() {
			@Override
			public void run() {
				arrAccessoriesDos = new SalesmanDA().getSaleAccessories("" + leadsDO.propId);
				arrInstallerDos=new SalesmanDA().getAllInstallers();
				final Activity activity = getActivity();
				if (activity != null && arrAccessoriesDos != null && arrAccessoriesDos.size() > 0) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							for(int i=0;i<arrAccessoriesDos.size();i++){
								// Removes rows named "Tractor" (any case) and rows whose names
								// contain either hard-coded prefix spelling or "Implements". After
								// a removal, i is decremented so the element that shifted into
								// slot i is checked next; for example, in [A, Tractor, B], Tractor
								// is removed at i=1, i goes back to 0, and the loop then checks B
								// at index 1.
								if(arrAccessoriesDos.get(i).accessoryName.equalsIgnoreCase("Tractor")||arrAccessoriesDos.get(i).accessoryName.contains("SWARAJ-")
                                        ||arrAccessoriesDos.get(i).accessoryName.contains("Swaraj-")||arrAccessoriesDos.get(i).accessoryName.contains("Implements")) {
									arrAccessoriesDos.remove(i);
									i--;
								}
							}
							// Sets the list height explicitly to rows × the activity's pixel
							// factor × 26; for example, 3 remaining rows with a factor of 2.0 give
							// a height of 156.
							int h = (int) (arrAccessoriesDos.size() * ((BaseActivity) activity).pixel * 26);
							lvAccTools.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
							lvAccTools.setAdapter(new AccessoriesAdapter(arrAccessoriesDos));
						}
					});
				}
			}
		}).start();


		// When the activity was opened from "tradeplate", earlier delivery details are reloaded.
		// Both branches select delivery challan (type 1, trade plate "N"), whatever the lead's
		// isTradePlate value is.
		if(((DeliveryActivity)getActivity()).mFrom.equalsIgnoreCase("tradeplate")){
			if(leadsDO.isTradePlate.equalsIgnoreCase("Y")){
				isDeliverychallan=1;
				isTradePlate="N";
				ivDeliveryChallan.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.ic_radio_button_on));
				ivTradePlate.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.ic_radio_button_off));
			}else{
				isDeliverychallan=1;
				isTradePlate="N";
				ivDeliveryChallan.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.ic_radio_button_on));
				ivTradePlate.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.ic_radio_button_off));
			}

			// The activity is captured before the thread starts so the runnable does not call
			// getActivity from the background thread.
			final DeliveryActivity activity = (DeliveryActivity) getActivity();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Looks up the saved tractor installer and FM installer by the Ids stored in
					// the activity's deliveryDetails.
					selectedInstallerDO =  new SalesmanDA().getSingleInstaller(activity.deliveryDetails.InstallerId);
					selectedFMInstallerDO =  new SalesmanDA().getSingleInstaller(activity.deliveryDetails.FMInstallerId);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Saved install dates replace the default installation dates only for
							// an installer that was found.
							if(selectedInstallerDO!=null){
								tvInstallerName.setText(selectedInstallerDO.Name);
								tvExpectedDelDate.setText(activity.deliveryDetails.InstallDate);
							}
                            if(selectedFMInstallerDO!=null){
                                txtFMInstallerName.setText(selectedFMInstallerDO.Name);
                                txtFMInstallationDate.setText(activity.deliveryDetails.FMInstallDate);
                            }
							// Finds the list positions of the saved installers so their dialogs
							// open with them ticked. If arrInstallerDos is still empty at this
							// point, both indexes stay at their earlier values.
							for (int i = 0; i < arrInstallerDos.size(); i++) {
								if (arrInstallerDos.get(i).Id == activity.deliveryDetails.InstallerId) {
									selectedInst=i;
								}
                                if (arrInstallerDos.get(i).Id == activity.deliveryDetails.FMInstallerId) {
                                    selectedFMInstaller=i;
                                }
							}
						}
					});
				}
			}).start();
		}

		// Clears the field when its whole text is a single "." or space, so a name cannot start
		// with either one. The resulting setText("") fires this callback again with an empty
		// string, which matches neither case, so the callbacks do not recurse further.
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
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		// Nothing is copied or paged until validate passes, and validate shows an alert for the
		// first empty or invalid field.
		tvNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(validate()){
					((DeliveryActivity)getActivity()).deliveryChallanDO.ChasisNo=etChasisNumber.getText().toString();
					((DeliveryActivity)getActivity()).deliveryChallanDO.InstallDate=tvExpectedDelDate.getText().toString();
					((DeliveryActivity)getActivity()).deliveryChallanDO.DeliveryDate=tvDeliveryDate.getText().toString();
					((DeliveryActivity)getActivity()).deliveryChallanDO.CustomerName=etCustomerName.getText().toString();
					((DeliveryActivity)getActivity()).deliveryChallanDO.CustomerAddress=etAddress.getText().toString();
					((DeliveryActivity)getActivity()).leadsDO.address=etAddress.getText().toString();
					((DeliveryActivity)getActivity()).leadsDO.customerName=etCustomerName.getText().toString();

                    // FM values are written only when the FM section is showing; otherwise any FM
                    // fields already in deliveryChallanDO are left untouched.
                    if(llFMFullDetails.getVisibility() == View.VISIBLE) {
                        ((DeliveryActivity) getActivity()).deliveryChallanDO.FMChasisNo = txtAllotFMSerialNumber.getText().toString();
                        ((DeliveryActivity) getActivity()).deliveryChallanDO.FMInstallDate = txtFMInstallationDate.getText().toString();
                        if(selectedFMInstallerDO!=null) {
                            ((DeliveryActivity) getActivity()).deliveryChallanDO.FMInstallerId = selectedFMInstallerDO.Id;
                        }
                        ((DeliveryActivity) getActivity()).deliveryChallanDO.FMModelColor = txtFMColor.getText().toString().trim();
                        ((DeliveryActivity) getActivity()).deliveryChallanDO.FMModelName = txtFMModelNumber.getText().toString().trim();
                        ((DeliveryActivity) getActivity()).deliveryChallanDO.FMModelID = ((DeliveryActivity) getActivity()).tractorDo.fmDetails.getMachineryModelID();
                    }
					// InstallerId is overwritten only when an installer was chosen in the dialog
					// or loaded from saved details.
					if(selectedInstallerDO!=null){
						((DeliveryActivity)getActivity()).deliveryChallanDO.InstallerId=selectedInstallerDO.Id;
					}
					((DeliveryActivity)getActivity()).deliveryChallanDO.DeliveryTypeId=isDeliverychallan;
					((DeliveryActivity)getActivity()).deliveryChallanDO.IsTradePlate=isTradePlate;
					((DeliveryActivity) getActivity()).viewPager.setCurrentItem(((DeliveryActivity) getActivity()).viewPager.getCurrentItem()+1);
				}
			}
		});


		// These clicks go to onClick below, which picks the dialog to open from the view id.
		llInstallDate.setOnClickListener(this);
		llInstaller.setOnClickListener(this);
		tvInstallerName.setOnClickListener(this);

        llFMInstaller.setOnClickListener(this);
        txtFMInstallerName.setOnClickListener(this);
        llFMInstallDate.setOnClickListener(this);

		// Delivery challan and trade plate act as a radio pair: each click sets both flags and
		// swaps the on and off icons.
		llDeliveryChallan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isDeliverychallan=1;
				isTradePlate="N";
				ivDeliveryChallan.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.ic_radio_button_on));
				ivTradePlate.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.ic_radio_button_off));
			}
		});

		llTradePlate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isDeliverychallan=2;
				isTradePlate="Y";
				ivDeliveryChallan.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.ic_radio_button_off));
				ivTradePlate.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.ic_radio_button_on));
			}
		});

		// Opens a date picker for the delivery date. The app locale is switched to English while
		// the picker is open and set back to the saved language on dismiss.
		tvDeliveryDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {

					// The picker opens on deliverydate, which may be the current time or a date
					// picked earlier.
					mYear = deliverydate.get(Calendar.YEAR);
					mMonth = deliverydate.get(Calendar.MONTH);
					mDay = deliverydate.get(Calendar.DAY_OF_MONTH);


					((BaseActivity) getActivity()).changeLocale("en");
					DatePickerDialog datePickerDialog1 = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear,
											  int dayOfMonth) {
							deliverydate.set(Calendar.YEAR, year);
							deliverydate.set(Calendar.MONTH, monthOfYear);
							deliverydate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

							mYear = deliverydate.get(Calendar.YEAR);
							mMonth = deliverydate.get(Calendar.MONTH);
							mDay = deliverydate.get(Calendar.DAY_OF_MONTH);
							SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
							// The chosen day is formatted as dd-MM-yyyy and parsed again with
							// formatter.LOCAL_DATE_FORMAT before it is compared with the current
							// time.
							Date selectedDate = formatter.returnDate(sdf.format(deliverydate.getTime()), formatter.LOCAL_DATE_FORMAT);
							if(formatter.isLessOrEqual(selectedDate, new Date())) {
								tvDeliveryDate.setText(sdf.format(deliverydate.getTime()));
								// A valid delivery date also resets the installation date text to
								// getAfterSevenDates of that date.
								tvExpectedDelDate.setText(CalendarUtils.getAfterSevenDates(sdf.format(deliverydate.getTime())));
							}
							else {
								// A date later than the current time clears the field and shows an
								// alert instead.
								tvDeliveryDate.setText("");
								((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert),"Delivery date cannot be greater than Current Date", getResources().getString(R.string.text_Ok), "", "");
							}
						}
					}, mYear, mMonth, mDay);
					Date date = Calendar.getInstance().getTime();
					// Sets the lower bound. When a closure date is stored and the allotment date
					// is on or before it, the closure date is the minimum; otherwise the minimum
					// is the allotment date plus 3600000 ms (one hour).
					if(preferences.getLongInPreference(Preferences.CLOSURE_DATE) != 0) {
						if(formatter.isLessOrEqual(formatter.returnDate(leadsDO.allotmentDate, formatter.LOCAL_DATE_FORMAT),
								new Date(preferences.getLongInPreference(Preferences.CLOSURE_DATE)))) {
							datePickerDialog1.getDatePicker().setMinDate(preferences.getLongInPreference(Preferences.CLOSURE_DATE));
						} else {
							datePickerDialog1.getDatePicker().setMinDate(formatter.returnDate(leadsDO.allotmentDate,
									formatter.LOCAL_DATE_FORMAT).getTime() + 3600000);
						}
					} else {
						datePickerDialog1.getDatePicker().setMinDate(formatter.returnDate(leadsDO.allotmentDate,
								formatter.LOCAL_DATE_FORMAT).getTime() + 3600000);
					}
					// The upper bound is the current time plus one hour.
					datePickerDialog1.getDatePicker().setMaxDate(date.getTime() + 3600000);
					datePickerDialog1.setTitle("");
					datePickerDialog1.show();
					// The dismiss listener is added after show, which still takes effect because
					// dismissal happens later.
					datePickerDialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
						}
					});


				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return rootView;
	}

	/**
	 * Checks name, mobile, address, delivery date, installer name and installation date in that
	 * order, and stops at the first failure after showing its alert. A mobile number of 9 or 11
	 * characters fails the length check. FM fields are not checked here.
	 */
	private boolean validate(){
		if(etCustomerName.getText().toString().equalsIgnoreCase("")) {
			((BaseActivity)getActivity()).showCustomDialog(getActivity(), getString(R.string.text_Alert),getString(R.string.text_entercustname), getString(R.string.text_Ok), "", "");
			return false;
		}
		if(etMobileNumber.getText().toString().equalsIgnoreCase("")) {
			((BaseActivity)getActivity()).showCustomDialog(getActivity(), getString(R.string.text_Alert),getString(R.string.VALIDATION_MSG_MOBILE), getString(R.string.text_Ok), "", "");
			return false;
		}

		if(etMobileNumber.getText().toString().length()!=10) {
			((BaseActivity)getActivity()).showCustomDialog(getActivity(), getString(R.string.text_Alert),getString(R.string.text_MobNumError), getString(R.string.text_Ok), "", "");
			return false;
		}

		if(etAddress.getText().toString().equalsIgnoreCase("")) {
			((BaseActivity)getActivity()).showCustomDialog(getActivity(), getString(R.string.text_Alert),getString(R.string.MSG_ENTER_ADDRESS), getString(R.string.text_Ok), "", "");
			return false;
		}

		if(tvDeliveryDate.getText().toString().equalsIgnoreCase("")) {
			((BaseActivity)getActivity()).showCustomDialog(getActivity(), getString(R.string.text_Alert),getString(R.string.text_selectdeldate), getString(R.string.text_Ok), "", "");
			return false;
		}

		if(tvInstallerName.getText().toString().equalsIgnoreCase("")) {
			((BaseActivity)getActivity()).showCustomDialog(getActivity(), getString(R.string.text_Alert),getString(R.string.MSG_SELECT_INSTALLER_NAME), getString(R.string.text_Ok), "", "");
			return false;
		}

		if(tvExpectedDelDate.getText().toString().equalsIgnoreCase("")){
			((BaseActivity)getActivity()).showCustomDialog(getActivity(), getString(R.string.text_Alert),getString(R.string.MSG_SELECT_INSTALLER_DATE), getString(R.string.text_Ok), "", "");
			return false;
		}

		return true;
	}


	/**
	 * Picker start values shared by the delivery and tractor installation pickers; each picker
	 * overwrites them before it opens.
	 */
	private int mYear, mMonth, mDay;
    /**
     * Created in onCreateView together with installationDateCalendar and set to the same default
     * day; it then changes only through the FM installation picker.
     */
    private Calendar installationFMDateCalendar;
    private int mFMYear;
    private int mFMMonth;
    private int mFMDay;

    @Override
	public void onClick(View v) {

		// A tapped installer row or its text view opens the same dialog, for both the tractor and
		// the FM installer.
		switch (v.getId()) {

            case R.id.llFMInstaller:
            case R.id.txtFMInstallerName:
                selectFMInstaller();
                break;

            case R.id.llFMInstallDate:
                selectFMInstallationDate();
                break;

			case R.id.llInstallDate:
				selectInstallationDate();
				break;

			case R.id.tvInstallerName:
			case R.id.llInstaller:
				selectInstaller();
				break;

		}
	}

    /**
     * FM installation date
     */

    private void selectFMInstallationDate() {
        // Opens a date picker on installationFMDateCalendar with English locale and writes the
        // chosen day into txtFMInstallationDate as dd-MM-yyyy. Only a minimum is set; there is no
        // maximum.
        try {

            ((BaseActivity) getActivity()).changeLocale("en");
            mFMYear = installationFMDateCalendar.get(Calendar.YEAR);
            mFMMonth = installationFMDateCalendar.get(Calendar.MONTH);
            mFMDay = installationFMDateCalendar.get(Calendar.DAY_OF_MONTH);

            // Launch Date Picker Dialog
            DatePickerDialog datePickerDialog1 = new DatePickerDialog(getActivity(),
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            installationFMDateCalendar.set(Calendar.YEAR, year);
                            installationFMDateCalendar.set(Calendar.MONTH, monthOfYear);
                            installationFMDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            mFMYear = installationFMDateCalendar.get(Calendar.YEAR);
                            mFMMonth = installationFMDateCalendar.get(Calendar.MONTH);
                            mFMDay = installationFMDateCalendar.get(Calendar.DAY_OF_MONTH);
                            SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            txtFMInstallationDate.setText(sdf2.format(installationFMDateCalendar.getTime()));
                        }
                    }, mFMYear, mFMMonth, mFMDay);
            // The minimum is deliverydate including its time of day, so the FM installation cannot
            // be set earlier than the delivery day.
            Date date = deliverydate.getTime();
            datePickerDialog1.getDatePicker().setMinDate(date.getTime());
            datePickerDialog1.show();
            datePickerDialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {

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
	 * Used as the tractor installation picker's start and result day.
	 */
	private Calendar installationDateCalendar;

	/**
	 * Installation date
	 */
	private void selectInstallationDate() {
		// Same flow as the FM picker, but it writes into tvExpectedDelDate, which tvNext later
		// copies as InstallDate.
		try {

			((BaseActivity) getActivity()).changeLocale("en");
			mYear = installationDateCalendar.get(Calendar.YEAR);
			mMonth = installationDateCalendar.get(Calendar.MONTH);
			mDay = installationDateCalendar.get(Calendar.DAY_OF_MONTH);

			// Launch Date Picker Dialog
			DatePickerDialog datePickerDialog1 = new DatePickerDialog(getActivity(),
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							installationDateCalendar.set(Calendar.YEAR, year);
							installationDateCalendar.set(Calendar.MONTH, monthOfYear);
							installationDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
							mYear = installationDateCalendar.get(Calendar.YEAR);
							mMonth = installationDateCalendar.get(Calendar.MONTH);
							mDay = installationDateCalendar.get(Calendar.DAY_OF_MONTH);


							SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
							tvExpectedDelDate.setText(sdf2.format(installationDateCalendar.getTime()));
						}
					}, mYear, mMonth, mDay);
			Date date = deliverydate.getTime();
			datePickerDialog1.getDatePicker().setMinDate(date.getTime());
			datePickerDialog1.show();
			datePickerDialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {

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
	 * Lists the filtered accessories with name and quantity. It inflates a new row on every
	 * getView call and does not use convertView.
	 */
	class AccessoriesAdapter extends BaseAdapter {
		private ArrayList<AccessoriesDo> arrAccessoriesDos;

		protected AccessoriesAdapter(ArrayList<AccessoriesDo> arrAccessoriesDos) {
			this.arrAccessoriesDos = arrAccessoriesDos;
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
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.accessories_item_cell, null);

			TextView tvItemName = (TextView) linearLayout.findViewById(R.id.tvItemName);
			TextView tvItemQty = (TextView) linearLayout.findViewById(R.id.tvItemQty);

			AccessoriesDo accessoriesDo = arrAccessoriesDos.get(position);

			tvItemName.setText(accessoriesDo.accessoryName);
			tvItemQty.setText(accessoriesDo.qty);
			return linearLayout;
		}
	}


	/**
	 * Index and entry of the chosen FM installer in arrInstallerDos; -1 and null until one is
	 * picked or loaded.
	 */
	private int selectedFMInstaller = -1;
	private DistrictsDO selectedFMInstallerDO;

	/**
	 * Opens no dialog while the installer list is null or empty.
	 */
	private void selectFMInstaller() {
		if (arrInstallerDos != null && arrInstallerDos.size() > 0) {
			showFMInstallerDialog(arrInstallerDos);
		}
	}

    /**
     * Opens no dialog while the installer list is null or empty.
     */
    private void selectInstaller() {
        if (arrInstallerDos != null && arrInstallerDos.size() > 0) {
            showLanguageDialog(arrInstallerDos, tvInstallerName);
        }
    }

    /**
     * Installer selection dialog; the chosen installer is also applied as FM installer.
     */
    public void showLanguageDialog(final ArrayList<DistrictsDO> arrDistrictsDOs, final TextView tvTextView) {
        // Builds a title-less dialog from popup_language with a transparent background, sized to
        // full width and content height.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_language);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvLanguage = (ListView) dialog.findViewById(R.id.lvLanguage);
		TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
		// The adapter ticks the row at selectedInst, so a previously chosen installer stays
		// marked.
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
				// Each pick sets the tractor and FM installer fields together;
				// showFMInstallerDialog can change the FM one afterwards.
				selectedInst = position;
				selectedInstallerDO = arrDistrictsDOs.get(position);
                tvTextView.setText("" + arrDistrictsDOs.get(position).Name);

				selectedFMInstaller = position;
				selectedFMInstallerDO = arrDistrictsDOs.get(position);
				txtFMInstallerName.setText("" + arrDistrictsDOs.get(position).Name);

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * FM installer selection dialog
     */
    public void showFMInstallerDialog(final ArrayList<DistrictsDO> arrDistrictsDOs) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_language);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvLanguage = (ListView) dialog.findViewById(R.id.lvLanguage);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        // Ticks the current FM choice; picking here leaves the tractor installer unchanged.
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
                txtFMInstallerName.setText("" + arrDistrictsDOs.get(position).Name);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

	/**
	 * Returns true when the given year, 0-based month and day fall on or after the visitCalender
	 * day. Time of day is ignored only for an exact day match: with a visit day of the 10th, the
	 * 9th gives false and both the 10th and the 11th give true.
	 */
	public boolean getBelowExpDate(int year, int month, int day) {
		Calendar dateCal = Calendar.getInstance();
		dateCal.set(Calendar.YEAR, year);
		dateCal.set(Calendar.MONTH, month);
		dateCal.set(Calendar.DAY_OF_MONTH, day);

		Date d1 = dateCal.getTime();
		Date d2 = visitCalender.getTime();

		if (d2.getYear() == d1.getYear() && d2.getMonth() == d1.getMonth() && d2.getDate() == d1.getDate())
			return true;
		else if (d1.before(d2))
			return false;
		return true;
	}

	/**
	 * Single-choice list for the installer dialogs. Rows are recycled through ViewHolder, and
	 * selectedPos is fixed at construction.
	 */
	class DialogAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<DistrictsDO> arrDistrictsDOs;
		private LayoutInflater inflater;
		private ViewHolder holder;
		private int selectedPos;

		public DialogAdapter(Context mContext, ArrayList<DistrictsDO> arrDistrictsDOs, int selectedPos) {
			this.arrDistrictsDOs = arrDistrictsDOs;
			this.mContext = mContext;
			this.selectedPos = selectedPos;
			// Gets the inflater from the context passed in, which is the fragment's activity in
			// both dialogs.
			inflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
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
			// Inflates and tags a new row only when there is none to recycle; otherwise it reuses
			// the holder stored in the view's tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_language, parent, false);
				holder = new ViewHolder();
				holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
				holder.tvLanguageName = (TextView) convertView.findViewById(R.id.tvLanguageName);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Both branches set an icon so a recycled row never keeps the tick of the row it
			// showed before.
			if (selectedPos == position)
				holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check));
			else
				holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.uncheck));


			// Any exception while setting the name is ignored, and the row then keeps its earlier
			// text.
			try {
				holder.tvLanguageName.setText(arrDistrictsDOs.get(position).Name);
			} catch (Exception e) {
			}
			return convertView;
		}

		/**
		 * Swaps in a new list and redraws; selectedPos keeps its old index.
		 */
		public void Refresh(ArrayList<DistrictsDO> arrDistrictsDOs) {
			this.arrDistrictsDOs = arrDistrictsDOs;
			notifyDataSetChanged();
		}

		/**
		 * Caches the row's views so that recycled rows skip findViewById.
		 */
		public class ViewHolder {
			ImageView ivSelect;
			TextView tvLanguageName;
		}
	}

}
