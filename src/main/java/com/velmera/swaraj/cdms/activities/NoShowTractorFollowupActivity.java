/*
 * Records a no-show remark for a tractor. The user picks a visit date and enters comments, and the
 * activity sends them, with ids read from preferences, through CommonBL. The reply comes back
 * through dataRetreived. The ServiceFollowUpsDO from the intent supplies the tractor id, the
 * chassis number and the purchase date; initialize parses that date into purchaseCalender so a
 * picked date can be checked to fall after it. A worker thread loads service types, and
 * showServiceTypeDialog with MaterialAdapter lists ItemDO names and stores the tapped one.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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

public class NoShowTractorFollowupActivity extends BaseActivity implements DataListener, View.OnClickListener {
    private LinearLayout llAddFollowUp, llServiceDueDate, llFolloupAdd;
    private TextView tvServiceDuedate, tvAdd, tvCancel;
    private EditText etComments;
    /**
     * Set to today's date parts each time the picker is opened, and used as the picker's starting
     * date.
     */
    private int mYear, mMonth, mDay;
    private ServiceFollowUpsDO serviceFollowUpsDO;
    private CommonBL commonBL;
    /**
     * Assigned on the worker thread started in initialize, so it stays null until that query
     * returns.
     */
    private ArrayList<ItemDO> arrServiceTypeDos;
    /**
     * Set only when a row is tapped in showServiceTypeDialog.
     */
    private ItemDO selectedItemDO;
    /**
     * Stays null unless the incoming PurchaseDate is non-null and contains a dash.
     */
    private Calendar purchaseCalender;

    @Override
    public void initialize() {
        llFloatingMenu.setVisibility(View.GONE);
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.NO_SHOW_REMARKS));

        llAddFollowUp = (LinearLayout) inflater.inflate(R.layout.activity_no_show_tractor_followup, null);
        llServiceDueDate = (LinearLayout) llAddFollowUp.findViewById(R.id.llServiceDueDate);
        llFolloupAdd = (LinearLayout) llAddFollowUp.findViewById(R.id.llFolloupAdd);
        tvServiceDuedate = (TextView) llAddFollowUp.findViewById(R.id.tvServiceDuedate);
        tvAdd = (TextView) llAddFollowUp.findViewById(R.id.tvAdd);
        tvCancel = (TextView) llAddFollowUp.findViewById(R.id.tvCancel);
        etComments = (EditText) llAddFollowUp.findViewById(R.id.etComments);

        // The activity is passed as the DataListener, so CommonBL results arrive in dataRetreived.
        commonBL = new CommonBL(NoShowTractorFollowupActivity.this, this);
        if (getIntent().hasExtra("ServiceFollowUpsDO")) {
            serviceFollowUpsDO = (ServiceFollowUpsDO) getIntent().getSerializableExtra("ServiceFollowUpsDO");
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                arrServiceTypeDos = new ServiceManagerDA().getAllServiceTypes();
            }
        }).start();

        // Purchase date is expected as dd-MM-yyyy
        if (serviceFollowUpsDO != null && serviceFollowUpsDO.PurchaseDate != null && serviceFollowUpsDO.PurchaseDate.contains("-")) {
            // For "05-03-2020" the parts are 05, 03 and 2020, giving day 5, month index 2
            // (Calendar months start at 0) and year 2020. A month part that getInt returns as 0 or
            // less leaves the current month in place, and the time of day stays at the moment of
            // creation.
            String[] strings = serviceFollowUpsDO.PurchaseDate.split("-");
            purchaseCalender = Calendar.getInstance();
            purchaseCalender.set(Calendar.DATE, StringUtils.getInt(strings[0]));
            if (StringUtils.getInt(strings[1]) > 0)
                purchaseCalender.set(Calendar.MONTH, StringUtils.getInt(strings[1]) - 1);
            purchaseCalender.set(Calendar.YEAR, StringUtils.getInt(strings[2]));
        }

        llFolloupAdd.setOnClickListener(this);
        llServiceDueDate.setOnClickListener(this);
        tvServiceDuedate.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        llBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // -1 is MATCH_PARENT for both width and height; the layout is attached only after every
        // listener has been wired.
        llBaseMiddle.addView(llAddFollowUp, new LinearLayout.LayoutParams(-1, -1));
    }


    /**
     * Builds a Calendar from the picked year, zero-based month and day, keeping the current time
     * of day. It returns true only when that moment is strictly later than purchaseCalender in
     * milliseconds. With purchase 05-03-2020, picking (2020, 2, 4) gives a negative difference and
     * false. Picking the purchase day itself gives true, because this Calendar is created after
     * purchaseCalender and so carries a later clock time.
     */
    public boolean getGreaterLeadDate(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DATE, day);

        Date finalDate = cal.getTime();
        long diffForForecastdate = finalDate.getTime() - purchaseCalender.getTime().getTime();
        return diffForForecastdate > 0;
    }

    @Override
    public void dataRetreived(final Response res) {
        // Only WS_ADD_NO_SHOW_TRACTOR_REMARKS is handled, and the loader shown by tvAdd is hidden
        // in both branches. On success the dialog gets the tag "serfollow"; on error res.data is
        // cast to String and shown as the message.
        switch (res.method) {
            case WS_ADD_NO_SHOW_TRACTOR_REMARKS:
                if (!res.isError) {
                    hideloader();
                    String msg = getString(R.string.SUCCESS_ADD_NO_SHOW_TRACTOR_REMARKS);
                    String reason = getResources().getString(R.string.text_Success);
                    showCustomDialog(NoShowTractorFollowupActivity.this, reason, msg, getString(R.string.OK), "", "serfollow");
                } else {
                    hideloader();
                    String msg = (String) res.data;
                    String reason = getResources().getString(R.string.text_Alert);
                    showCustomDialog(NoShowTractorFollowupActivity.this, reason, msg, getString(R.string.OK), "", "");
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

                    // c starts the picker at today and is reused in onDateSet to build and format
                    // the accepted date.
                    final Calendar c = Calendar.getInstance();
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);
                    // Switches to English before the picker is built so that it uses English.
                    changeLocale("en");
                    DatePickerDialog datePickerDialog = new DatePickerDialog(NoShowTractorFollowupActivity.this, new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            // A picked date is kept only when it falls after the purchase date.
                            // Otherwise the shown date stays unchanged and an alert explains why.
                            boolean isGReat = getGreaterLeadDate(year,monthOfYear,dayOfMonth);
                            if(isGReat){
                                c.set(Calendar.YEAR, year);
                                c.set(Calendar.MONTH, monthOfYear);
                                c.set(Calendar.DATE, dayOfMonth);
                                // The text is written as dd-MM-yyyy with Locale.US. This string is
                                // what tvAdd sends as the date and what validate checks.
                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                tvServiceDuedate.setText(sdf.format(c.getTime()));
                            }else {
                                showCustomDialog(NoShowTractorFollowupActivity.this,getString(R.string.ALERT),
                                        "Visited date should be greater than lead generated date",
                                        getString(R.string.OK),"","");
                            }
                        }
                    }, mYear, mMonth, mDay);

                    Calendar calendar = Calendar.getInstance();
                    Date currentDate = calendar.getTime();
                    // Days before today are disabled. Together with the purchase-date check, an
                    // accepted date is today or later and after the purchase date.
                    datePickerDialog.getDatePicker().setMinDate(currentDate.getTime());
                    datePickerDialog.setTitle("");
                    datePickerDialog.show();
                    // Restore the user's selected language once the picker closes
                    datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // The stored language id is read as a string, converted by
                            // StringUtils.getInt and mapped to a locale through loadData.
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tvAdd:
                // Sends only when the date and comments are both non-empty. serviceFollowUpsDO
                // must be non-null here to supply TractorId and ChasisNo.
                if (validate()) {
                    // Dealer, company and user ids default to 0 when absent from preferences. A
                    // true result means a connection was available and the request went out, so
                    // its reply arrives later in dataRetreived.
                    boolean isNetworkClientConnected = commonBL.addRemarksToNoShowTractors(serviceFollowUpsDO.TractorId,
                        serviceFollowUpsDO.ChasisNo,tvServiceDuedate.getText().toString(),etComments.getText().toString(),
                            preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0));
                    if (isNetworkClientConnected) {
                        // The loader stays up until dataRetreived hides it.
                        showloader(getString(R.string.ADDING_REMARKS_MSG));
                    } else {
                        showNoInternetDialog();
                    }
                }
                break;
            case R.id.tvCancel:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Checks the date first, then the comments, and shows an alert only for the first empty field.
     * Only an exact empty string is rejected, so whitespace-only comments pass.
     */
    private boolean validate() {
        if (tvServiceDuedate.getText().toString().equalsIgnoreCase("")) {
            showCustomDialog(this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.MSG_SELECT_SERVICE_DUE_DATE), getString(R.string.OK), "", "");
            return false;
        } else if (etComments.getText().toString().equalsIgnoreCase("")) {
            showCustomDialog(this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.mSG_ENETER_COMMENTS), getString(R.string.OK), "", "");
            return false;
        }
        return true;
    }

    /**
     * Shows a full-width dialog with no title that lists arrItemDOs. Tapping a row stores it in
     * selectedItemDO, writes its ItemName into tvServiceType and closes the dialog. llClose or a
     * touch outside closes it without changing anything.
     */
    public void showServiceTypeDialog(final ArrayList<ItemDO> arrItemDOs, final TextView tvServiceType) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // The current window attributes are copied before the size is overridden, so the other
        // settings are kept.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        final LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        final ListView lvInstModels = (ListView) dialog.findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        tvDialogTitle.setText(getResources().getString(R.string.text_servicetype));
        MaterialAdapter productsAdapter = new MaterialAdapter(this, arrItemDOs, tvServiceType);
        lvInstModels.setAdapter(productsAdapter);
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        lvInstModels.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                selectedItemDO = arrItemDOs.get(position);
                tvServiceType.setText("" + arrItemDOs.get(position).ItemName);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Lists ItemDO names and marks, with a check icon, the row whose name equals the target
     * TextView's text, ignoring case.
     */
    class MaterialAdapter extends BaseAdapter {
        private ArrayList<ItemDO> arrItems;
        private ViewHolder holder;
        private Context mContext;
        private TextView textView;

        public class ViewHolder {
            LinearLayout llText;
            ImageView ivSelect;
            TextView tvModelName;

        }

        /**
         * tvDelPlan is the TextView whose current text decides which row is checked.
         */
        public MaterialAdapter(Context context, ArrayList<ItemDO> arrItems, TextView tvDelPlan) {
            this.arrItems = arrItems;
            this.mContext = context;
            this.textView = tvDelPlan;
        }

        public int getCount() {
            return arrItems.size();
        }

        public Object getItem(int position) {
            return arrItems.get(position);
        }

        public long getItemId(int position) {
            // A row's position doubles as its id.
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Each row is inflated once, and its views are cached in a ViewHolder stored as
                // the tag; recycled rows read it back.
                convertView = inflater.inflate(R.layout.listitem_instmodel, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvModelName = (TextView) convertView.findViewById(R.id.tvModelName);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Mark the row that matches the currently shown value
            holder.ivSelect.setImageResource(R.mipmap.uncheck);
            if (textView.getText().toString().equalsIgnoreCase(arrItems.get(position).ItemName)) {
                holder.ivSelect.setImageResource(R.mipmap.check);
            }
            try {
                holder.tvModelName.setText(arrItems.get(position).ItemName);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return convertView;
        }

    }
}
