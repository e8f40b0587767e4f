/*
 * Shows lapsed orders for the logged-in dealer, searched either by order number through the
 * keyboard's search action or by a date picked in a dialog. Both paths first check connectivity,
 * then call CommonBL.getLapseOrders with the dealer, company and user ids read from Preferences
 * and the FM/tractor choice. A loader is shown only when that call returns true. The reply arrives
 * later through dataRetreived, which either fills the list through LapseOrdersAdapter or shows the
 * no-data text. initialize builds the views, CommonBL and Preferences that the listeners and the
 * callback rely on.
 */
package com.velmera.swaraj.cdms.activities;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.LapseOrdersAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.objects.OrdersDo;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.utils.Utilities;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class LapseOrdersActivity extends BaseActivity implements DataListener,View.OnClickListener {

    private LinearLayout llLapseOrders,llOrderNum,llOrderDate;
    private EditText etOrderNum;
    private ListView lvLapseOrders;
    private TextView tvNodata,tvOrderDate;
    /**
     * Holds the last date chosen in the picker. It starts at the current date, so the picker
     * reopens on the previous choice rather than on today.
     */
    private Calendar fromCalendar;
    private int fromYear, fromMonth, fromDay;
    private CommonBL commonBL;
    private Preferences preferences;
    /**
     * Latest order list from the server. It is replaced on every successful WS_GET_LAPSEORDERS
     * reply.
     */
    private ArrayList<OrdersDo> arrOrders;
    RadioGroup rgOrderType;
    AppCompatRadioButton rbFM,rbTractor;
    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_lapseorder));
        ivNotificationArrow.setVisibility(View.VISIBLE);

        // Inflated without a parent, then attached to llBaseMiddle at the end of initialize with
        // match-parent size.
        llLapseOrders = (LinearLayout) inflater.inflate(R.layout.activity_lapseorder,null);
        llOrderNum = llLapseOrders.findViewById(R.id.llOrderNum);
        llOrderDate = llLapseOrders.findViewById(R.id.llOrderDate);
        etOrderNum = llLapseOrders.findViewById(R.id.etOrderNum);
        tvOrderDate = llLapseOrders.findViewById(R.id.tvOrderDate);
        tvNodata = llLapseOrders.findViewById(R.id.tvNodata);
        lvLapseOrders = llLapseOrders.findViewById(R.id.lvLapseOrders);
        rgOrderType = llLapseOrders.findViewById(R.id.rgOrderType);
        rbFM = llLapseOrders.findViewById(R.id.rdFM);
        rbTractor = llLapseOrders.findViewById(R.id.rdTractor);
        commonBL = new CommonBL(this, this);
        preferences = new Preferences(this);
        // When IS_FM_ENABLED is missing or false, the type selector is hidden and tractor is
        // forced. Both search paths then send rbFM.isChecked() as false.
        if (!preferences.getbooleanFromPreference("IS_FM_ENABLED", false)){
            rgOrderType.setVisibility(View.GONE);
            rbTractor.setChecked(true);
        }

        fromCalendar = Calendar.getInstance();
        fromYear = fromCalendar.get(Calendar.YEAR);
        fromMonth = fromCalendar.get(Calendar.MONTH);
        fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

        // The tint list has a single entry, for the disabled state, in grey. It is applied to
        // whichever radio button the IS_FM extra locks out below.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{new int[]{-android.R.attr.state_enabled}},
                new int[]{getResources().getColor(R.color.text_color_grey1)}
        );
        // An IS_FM extra fixes the order type: the matching button is checked and the other is
        // disabled and greyed, so the user cannot switch. Without the extra, both buttons keep
        // their default state.
        if (getIntent().hasExtra(JsonTags.IS_FM.name())){
            if (getIntent().getExtras().getBoolean(JsonTags.IS_FM.name())){
                rbFM.setChecked(true);
                rbTractor.setEnabled(false);
                rbTractor.setSupportButtonTintList(colorStateList);
                rbTractor.invalidate();
                rbTractor.setTextColor(getResources().getColor(R.color.text_color_grey1));
            }else {
                rbTractor.setChecked(true);
                rbFM.setEnabled(false);
                rbFM.setSupportButtonTintList(colorStateList);
                rbFM.invalidate();
                rbFM.setTextColor(getResources().getColor(R.color.text_color_grey1));

            }
        }

        etOrderNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the search action is handled, and returning true consumes it. Any other
                // action returns false so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!etOrderNum.getText().toString().equalsIgnoreCase("")){
                        if(NetworkUtility.isNetworkConnectionAvailable(LapseOrdersActivity.this))
                        {
                            // An order-number search sends an empty date string. The date search
                            // below does the reverse, so each request carries exactly one
                            // criterion.
                            if (commonBL.getLapseOrders("", etOrderNum.getText().toString().trim(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),preferences.getIntFromPreference(Preferences.USER_ID, 0),
                                    rbFM.isChecked())) {
                                showloader(getString(R.string.LOADER_MSG_ORDERS_LIST));
                            }

                        }
                        else
                        {
                            showNoInternetDialog();
                        }
                    }
                    else{
                        showCustomDialog(LapseOrdersActivity.this, getString(R.string.ALERT), "Please Enter Spare Part Code to Search", "", getString(R.string.OK), "");

                    }
                    return true;
                }
                return false;
            }
        });

        llOrderDate.setOnClickListener(this);
        llBaseMiddle.addView(llLapseOrders, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {

        // The keyboard is hidden first so it does not cover the date picker.
        if (v.getId() == R.id.llOrderDate){
            Utilities.getInstance(LapseOrdersActivity.this).showHideKeyboard(LapseOrdersActivity.this, false);
            try
            {
                // These are re-read from fromCalendar on every click, so after a pick the dialog
                // opens on that date instead of the value captured in initialize.
                fromYear = fromCalendar.get(Calendar.YEAR);
                fromMonth = fromCalendar.get(Calendar.MONTH);
                fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

                // The app locale is switched to English before the picker is built so its labels
                // render in English. The dismiss listener below switches it back.
                changeLocale("en");
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int fYear, int fMonthOfYear, int fDayOfMonth) {
                        fromCalendar.set(Calendar.YEAR, fYear);
                        fromCalendar.set(Calendar.MONTH, fMonthOfYear);
                        fromCalendar.set(Calendar.DAY_OF_MONTH, fDayOfMonth);

                        // The picker's month is zero-based while MM prints it one-based, so day 7
                        // of month index 2 becomes "07-03-" followed by the year. This text is
                        // what gets sent as the date.
                        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                        tvOrderDate.setText(format.format(fromCalendar.getTime()));
                        if(NetworkUtility.isNetworkConnectionAvailable(LapseOrdersActivity.this))
                        {
                            if (commonBL.getLapseOrders(tvOrderDate.getText().toString(), "", preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),preferences.getIntFromPreference(Preferences.USER_ID, 0),
                                    rbFM.isChecked())) {
                                showloader(getString(R.string.LOADER_MSG_ORDERS_LIST));
                            }

                        }
                        else
                        {
                            showNoInternetDialog();
                        }
                    }
                }, fromYear, fromMonth, fromDay);

                Date maxDate = Calendar.getInstance().getTime();
                // The limit is now plus 3,600,000 ms (one hour), so today stays selectable while
                // later days are blocked.
                datePickerDialog.getDatePicker().setMaxDate(maxDate.getTime()+(1000 * 60 * 60));
                datePickerDialog.setTitle("");
                datePickerDialog.show();

                // Restore the user's selected language once the picker closes
                datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Restores the language saved under LANG_SEL_ID through loadData. Dismiss
                        // fires both after a date is set and after a cancel, so the locale is
                        // restored either way.
                        changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                    }
                });
            } catch (Exception e) {
                // Any exception while building or showing the picker is only logged, and no
                // request is made.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void dataRetreived(Response result) {
        // BaseActivity's handling runs before this screen's own handling.
        super.dataRetreived(result);
        switch (result.method) {

            case WS_GET_LAPSEORDERS:
                if(!result.isError)
                {
                    arrOrders = (ArrayList<OrdersDo>) result.data;
                    // A null or empty list is treated as no data: the list is hidden and tvNodata
                    // is shown.
                    if (arrOrders != null && arrOrders.size() > 0){
                        lvLapseOrders.setVisibility(View.VISIBLE);
                        tvNodata.setVisibility(View.GONE);
                        // The FM flag is passed at the time the reply arrives, so the adapter uses
                        // the radio state of that moment.
                        lvLapseOrders.setAdapter(new LapseOrdersAdapter(this, arrOrders,rbFM.isChecked()));
                    }else {
                        lvLapseOrders.setVisibility(View.GONE);
                        tvNodata.setVisibility(View.VISIBLE);
                    }
                    hideloader();
                }else{
                    hideloader();
                    lvLapseOrders.setVisibility(View.GONE);
                    tvNodata.setVisibility(View.VISIBLE);
                    // On error, result.data carries the message string shown in the dialog.
                    showCustomDialog(this,getResources().getString(R.string.text_Alert),(String)result.data,getString(R.string.OK),"","");
                }
                break;

        }
    }
}
