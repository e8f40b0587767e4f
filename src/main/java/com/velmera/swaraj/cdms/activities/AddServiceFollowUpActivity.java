/*
 * Activity screen that collects a service due date, service type, next due hours and comments for
 * a tractor and submits them as a new service follow-up. The tractor record arrives as an intent
 * extra in initialize, which also starts a background load of service types and builds the
 * purchase-date calendar that bounds the due date. onClick drives the date picker, the
 * service-type popup and submission through CommonBL. The result comes back asynchronously in
 * dataRetreived. The field arrServiceTypeDos is shared between the loader thread and the click
 * handler, and selectedItemDO is shared between the popup and submission.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.dataaccesslayer.ServiceManagerDA;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.ServiceFollowUpsDO;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The activity passes itself to CommonBL as the listener for web responses and to every tappable
 * form view as the click listener, so all form events converge on onClick and dataRetreived.
 */
public class AddServiceFollowUpActivity extends BaseActivity implements DataListener, android.view.View.OnClickListener {
    private LinearLayout llAddFollowUp,llServiceDueDate, llServiceType, llNextDueHours, llFolloupAdd;
    private TextView tvServiceDuedate, tvServiceType, tvAdd, tvCancel;
    private EditText etNextDueHours,etComments;
    private CommonBL commonBL;
    /**
     * Record from the "ServiceFollowUpsDO" intent extra; it supplies TractorId, ChasisNo, purchase
     * date, prefilled values and the previous job hours used in validate.
     */
    private ServiceFollowUpsDO serviceFollowUpsDO;
    /**
     * Written by the background thread in initialize and read on the UI thread in onClick; it
     * stays null until that query returns, and until then taps on the service type do nothing.
     */
    private ArrayList<ItemDO> arrServiceTypeDos;
    /**
     * Set only when a row in the service-type popup is tapped; its ItemID is sent on submission.
     */
    private ItemDO selectedItemDO;
    /**
     * Initial date shown by the picker, reset to today each time the picker opens.
     */
    private int mYear, mMonth, mDay;
    /**
     * Built only when PurchaseDate contains "-"; getGreaterLeadDate reads it when a date is
     * picked.
     */
    private Calendar purchaseCalender;



    @Override
    public void initialize() {

        // Hide the base screen's floating menu and normal header, and show the arrow header with
        // its title instead.
        llFloatingMenu.setVisibility(View.GONE);
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getString(R.string.TITLE_ADD_FOLLOWUP));
        // The form is inflated without a parent and attached to llBaseMiddle at the end of
        // initialize with MATCH_PARENT in both directions.
        llAddFollowUp = (LinearLayout) inflater.inflate(R.layout.add_service_followup, null);
        llServiceDueDate = llAddFollowUp.findViewById(R.id.llServiceDueDate);
        llServiceType = llAddFollowUp.findViewById(R.id.llServiceType);
        llNextDueHours = llAddFollowUp.findViewById(R.id.llNextDueHours);
        llFolloupAdd = llAddFollowUp.findViewById(R.id.llFolloupAdd);

        tvServiceDuedate = llAddFollowUp.findViewById(R.id.tvServiceDuedate);
        tvServiceType = llAddFollowUp.findViewById(R.id.tvServiceType);
        tvAdd = llAddFollowUp.findViewById(R.id.tvAdd);
        tvCancel = llAddFollowUp.findViewById(R.id.tvCancel);
        etNextDueHours =  llAddFollowUp.findViewById(R.id.etNextDueHours);
        etComments =  llAddFollowUp.findViewById(R.id.etComments);
        // This activity is passed for both arguments, so CommonBL's responses return to
        // dataRetreived here.
        commonBL = new CommonBL(this, this);
        if (getIntent().hasExtra("ServiceFollowUpsDO")) {
            serviceFollowUpsDO = (ServiceFollowUpsDO) getIntent().getSerializableExtra("ServiceFollowUpsDO");
        }
        // The service types are read off the UI thread, and the list reference is assigned only
        // once the whole query has returned.
        new Thread(new Runnable() {

            @Override
            public void run() {
                arrServiceTypeDos = new ServiceManagerDA().getAllServiceTypes();

            }
        }).start();

        // Purchase date (dd-MM-yyyy) is the lower bound for the service due date
        if(serviceFollowUpsDO!=null && serviceFollowUpsDO.PurchaseDate!=null && serviceFollowUpsDO.PurchaseDate.contains("-") ){
            // The parts are taken as day, month and year by position; a month part of 3 becomes
            // Calendar index 2 because Calendar months start at 0.
            String arrPurchaseDate[]=serviceFollowUpsDO.PurchaseDate.split("-");
            // getInstance starts from the current moment, so only the day, month and year are
            // replaced and the time of day stays that of screen creation.
            purchaseCalender = Calendar.getInstance();
            purchaseCalender.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(arrPurchaseDate[0]));
            // A month part that yields 0 or less leaves the current month in place rather than
            // producing index -1.
            if (StringUtils.getInt(arrPurchaseDate[1])>0) {
                purchaseCalender.set(Calendar.MONTH, StringUtils.getInt(arrPurchaseDate[1])-1);
            }
            purchaseCalender.set(Calendar.YEAR, StringUtils.getInt(arrPurchaseDate[2]));
            // Prefill the due date and due hours from the passed record so they can be edited or
            // kept.
            tvServiceDuedate.setText(serviceFollowUpsDO.ServiceDueDate);
            etNextDueHours.setText(serviceFollowUpsDO.ServiceDueHours);
        }



        llFolloupAdd.setOnClickListener(this);
        llServiceDueDate.setOnClickListener(this);
        tvServiceDuedate.setOnClickListener(this);
        llServiceType.setOnClickListener(this);
        tvServiceType.setOnClickListener(this);
        llNextDueHours.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        tvCancel.setOnClickListener(this);


        // The back arrow closes the screen without submitting anything.
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              finish();

            }
        });

        llBaseMiddle.addView(llAddFollowUp, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    // Returns true when the selected date is after the purchase date
    public boolean getGreaterLeadDate(int year,int month, int day){
        // The picked date gets the current time of day; because purchaseCalender was created
        // earlier, picking the purchase day itself still compares as later.
        Calendar calendar=Calendar.getInstance();
        calendar.set(Calendar.YEAR,year);
        calendar.set(Calendar.MONTH,month);
        calendar.set(Calendar.DAY_OF_MONTH,day);
        Date visited_Date=calendar.getTime();
        Date purch_Date=purchaseCalender.getTime();
        return purch_Date.before(visited_Date);

    }



    @Override
    public void dataRetreived(Response response) {

        // Only the add-follow-up response is handled, and the loader is hidden in both branches
        // before the dialog is shown.
        switch (response.method) {
            case WS_ADD_SERVICE_FOLLOWUPS:
                if (!response.isError) {
                    hideloader();
                    // The success dialog carries the extra "serfollow" argument, whereas the error
                    // dialog passes an empty one.
                    showCustomDialog(this,getResources().getString(R.string.text_Success), getString(R.string.MSG_FOLLOW_UP_ADDED), getString(R.string.OK), "","serfollow");

                } else {
                    hideloader();
                    // On error the response data is treated as the message text to show.
                    String message = (String) response.data;
                    showCustomDialog(this,getResources().getString(R.string.text_Alert), message, getString(R.string.OK), "","");
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.llServiceDueDate:
            case R.id.tvServiceDuedate:
                try {
                    // Captured by the listener below, so the same calendar receives the picked
                    // date and is then formatted.
                    final Calendar calendar = Calendar.getInstance();
                    mYear    = calendar.get(Calendar.YEAR);
                    mMonth   = calendar.get(Calendar.MONTH);
                    mDay     = calendar.get(Calendar.DAY_OF_MONTH);

                    // The locale is switched to "en" while the picker is open and restored in the
                    // dismiss listener from the LANG_SEL_ID preference.
                    changeLocale("en");


                    DatePickerDialog datePicker = new DatePickerDialog(AddServiceFollowUpActivity.this,
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {

                                        // A rejected date shows an alert and leaves the current
                                        // due date text unchanged.
                                        if(getGreaterLeadDate(year,monthOfYear,dayOfMonth)) {
                                            calendar.set(Calendar.YEAR, year);
                                            calendar.set(Calendar.MONTH, monthOfYear);
                                            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                            String dateToStr;
                                            SimpleDateFormat format;

                                            // Locale.US keeps the dd-MM-yyyy output in ASCII
                                            // digits, the same layout that initialize splits on
                                            // "-".
                                            format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                            dateToStr = format.format(calendar.getTime());
                                            tvServiceDuedate.setText(dateToStr);
                                        }else{
                                            showCustomDialog(AddServiceFollowUpActivity.this,getString(R.string.ALERT),getString(R.string.TXT_VISITED_DATE_GREATER_LEAD_DATE),getString(R.string.OK),"","");
                                        }

                                }

                            }, mYear, mMonth, mDay);

                    // The picker also refuses dates before today, so a chosen date must pass both
                    // this limit and the purchase-date check.
                    Date date = Calendar.getInstance().getTime();
                    datePicker.getDatePicker().setMinDate(date.getTime());
                    datePicker.setTitle("");
                    datePicker.show();

                    // The listener is attached after show() but is still invoked when the dialog
                    // later closes, which restores the locale.
                    datePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case R.id.llServiceType:
            case R.id.tvServiceType:
                // A list that is null or empty, for example before loading finishes, silently
                // ignores the tap.
                if (arrServiceTypeDos!= null && arrServiceTypeDos.size()>0) {
                    showServiceTypeDialog(arrServiceTypeDos, tvServiceType);
                }

                break;
            case R.id.tvAdd:
                // addServiceFollowUps returning false leads to the no-internet dialog; returning
                // true shows the loader until dataRetreived hides it. Missing dealer, company or
                // user ids default to 0.
                if (validate()) {
                        if(commonBL.addServiceFollowUps(serviceFollowUpsDO.TractorId, serviceFollowUpsDO.ChasisNo,
                                tvServiceDuedate.getText().toString(),""+selectedItemDO.ItemID, etNextDueHours.getText().toString(), etComments.getText().toString()
                                , preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                            showloader(getString(R.string.LOADER_MSG_ADDING_FOLLOWUP));
                        } else {
                            showNoInternetDialog();
                        }
                }
                break;
            case R.id.tvCancel:
                // With FLAG_ACTIVITY_CLEAR_TOP, if ServiceFollowUpsActivity is already in the
                // task, the activities above it, this one included, are closed instead of a new
                // copy being stacked.
                Intent intent = new Intent(AddServiceFollowUpActivity.this, ServiceFollowUpsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
    }

    /**
     * The checks run in order and only the first failing one shows its alert. The last check
     * compares the hours numerically with a strict less-than, so next hours 250 against previous
     * 300 fail, while 300 against 300 pass.
     */
    private boolean validate() {
        boolean status = true;
        if (tvServiceDuedate.getText().toString().equalsIgnoreCase("")) {
            showCustomDialog(this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_SELECT_SERVICE_DUE_DATE), getString(R.string.OK), "","");
            status = false;
        } else if (tvServiceType.getText().toString().equalsIgnoreCase("")) {
            showCustomDialog(this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_SELECT_SERVICE_TYPE), getString(R.string.OK), "","");
            status = false;
        } else if (etNextDueHours.getText().toString().equalsIgnoreCase("")) {
            showCustomDialog(this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_NEXT_DUE_HOURS), getString(R.string.OK), "","");
            status = false;
        } else if (etComments.getText().toString().equalsIgnoreCase("")) {
            showCustomDialog(this, getResources().getString(R.string.text_Alert), getString(R.string.mSG_ENETER_COMMENTS), getString(R.string.OK), "","");
            status = false;
        }else if (StringUtils.getDouble(etNextDueHours.getText().toString()) < StringUtils.getDouble(serviceFollowUpsDO.PrevoiusJobHours)) {
            showCustomDialog(this, getResources().getString(R.string.text_Alert), "Next Due Hours should greater than Previous Job hours", getString(R.string.OK), "","");
            status = false;
        }

        return status;
    }

    /**
     * Builds a full-width popup list. A row tap both stores the chosen item and writes its name
     * into the given text view, which is what validate later checks.
     */
    public void showServiceTypeDialog(final ArrayList<ItemDO> arrItemDOs, final TextView tvServiceType) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own background and shape show instead
        // of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.popup_intmodel);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        tvDialogTitle.setText(getResources().getString(R.string.text_servicetype));
        // The adapter receives the text view so it can tick the row whose name matches the current
        // selection.
        MaterialAdapter materialAdapter = new MaterialAdapter(this, arrItemDOs, tvServiceType);
        lvInstModel.setAdapter(materialAdapter);

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Selection is stored by list position, so arrItemDOs must be the same list the
                // adapter displays.
                selectedItemDO = arrItemDOs.get(position);
                tvServiceType.setText("" + arrItemDOs.get(position).ItemName);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Renders each service type as a row with a check icon. A row is ticked when its ItemName
     * equals, ignoring case, the text currently in the service-type field.
     */
    class MaterialAdapter extends BaseAdapter {
    private ArrayList<ItemDO> arrInstModelDO;
    private ViewHolder holder;
    private TextView textView;
    private Context mContext;

    public MaterialAdapter(final Context context, final ArrayList<ItemDO> items, final TextView tvServiceType) {
        this.arrInstModelDO = items;
        this.mContext = context;
        this.textView = tvServiceType;
    }

    @Override
    public int getCount() {
        return arrInstModelDO.size();
    }

    @Override
    public Object getItem(int i) {
        return arrInstModelDO.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row reuses the ViewHolder stored in its tag, which avoids repeating
        // findViewById for every row shown.
        View convertView = view;
        if (view == null) {
            convertView = inflater.inflate(R.layout.listitem_instmodel, viewGroup, false);
            holder = new ViewHolder();
            holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
            holder.tvModelName = (TextView) convertView.findViewById(R.id.tvModelName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reset to unchecked first, because a recycled row may still show the check from the item
        // it displayed before.
        holder.ivSelect.setImageResource(R.mipmap.uncheck);
        if (textView.getText().toString().equalsIgnoreCase(arrInstModelDO.get(i).ItemName)) {
            holder.ivSelect.setImageResource(R.mipmap.check);
        }

        try {
            holder.tvModelName.setText(arrInstModelDO.get(i).ItemName);
        } catch (Exception et) {

        }

        return convertView;
    }

    public class ViewHolder {
        public TextView tvModelName;
        public ImageView ivSelect;
        public LinearLayout llText;
    }

}
}
