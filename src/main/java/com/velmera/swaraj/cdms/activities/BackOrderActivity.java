/*
 * Searches the dealer's back orders either by a spare-part code typed into the search field or by
 * a date picked from a calendar, and lists the results. Both paths call commonBL.getBackOrders
 * with one filter set and the other passed as "", plus dealer, company and user ids read from
 * preferences (0 when absent) and whether the FM radio button is checked. A loader is shown only
 * when that call returns true. The reply arrives asynchronously in dataRetreived, which fills the
 * list through LapseOrdersAdapter or shows the no-data text.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.LapseOrdersAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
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

public class BackOrderActivity extends BaseActivity implements DataListener, View.OnClickListener {

    private LinearLayout llLapseOrders, llOrderNum, llOrderDate;
    private EditText etOrderNum;
    private ListView lvLapseOrders;
    private TextView tvNodata, tvOrderDate;
    private CommonBL commonBL;
    private ArrayList<OrdersDo> arrOrders;
    private Preferences preferences;
    /*For DatePicker*/
    private Calendar fromCalendar;
    private int fromYear;
    private int fromMonth;
    private int fromDay;
    TextView txtTitleLabel;
    RadioGroup rgOrderType;
    RadioButton rbFM, rbTractor;

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.TEXT_BACK_ORDER));
        ivNotificationArrow.setVisibility(View.VISIBLE);
        llLapseOrders = (LinearLayout) inflater.inflate(R.layout.activity_lapseorder, null);
        llOrderNum = llLapseOrders.findViewById(R.id.llOrderNum);
        llOrderDate = llLapseOrders.findViewById(R.id.llOrderDate);
        etOrderNum = llLapseOrders.findViewById(R.id.etOrderNum);
        tvOrderDate = llLapseOrders.findViewById(R.id.tvOrderDate);
        tvNodata = llLapseOrders.findViewById(R.id.tvNodata);
        lvLapseOrders = llLapseOrders.findViewById(R.id.lvLapseOrders);
        txtTitleLabel = llLapseOrders.findViewById(R.id.txtTitleLabel);
        commonBL = new CommonBL(this, this);
        preferences = new Preferences(this);
        rgOrderType = llLapseOrders.findViewById(R.id.rgOrderType);
        rbFM = llLapseOrders.findViewById(R.id.rdFM);
        rbTractor = llLapseOrders.findViewById(R.id.rdTractor);
        // With the FM flag absent or false the type choice is hidden and Tractor is checked, so
        // rbFM.isChecked() stays false in every request.
        if (!preferences.getbooleanFromPreference("IS_FM_ENABLED", false)) {
            rgOrderType.setVisibility(View.GONE);
            rbTractor.setChecked(true);
        }
        fromCalendar = Calendar.getInstance();
        fromYear = fromCalendar.get(Calendar.YEAR);
        fromMonth = fromCalendar.get(Calendar.MONTH);
        fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);
        txtTitleLabel.setText(getResources().getString(R.string.TEXT_BACK_ORDER_FILTER_BY));
        // Switching order type clears both filters but does not query again; a new search or date
        // pick is needed.
        rgOrderType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                etOrderNum.setText("");
                tvOrderDate.setText("");
            }
        });
        etOrderNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isEnd = false;
                // Only the search action is consumed; any other IME action returns false and keeps
                // its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Input is trimmed before this check, so text made only of spaces is
                    // rejected.
                    if (!etOrderNum.getText().toString().trim().equalsIgnoreCase("")) {
                        if (NetworkUtility.isNetworkConnectionAvailable(BackOrderActivity.this)) {
                            // Searches by code with an empty date; the trimmed text is sent, so
                            // surrounding spaces are not part of the code.
                            if (commonBL.getBackOrders("", etOrderNum.getText().toString().trim(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0), rbFM.isChecked()))
                                showloader(getString(R.string.LOADER_MSG_ORDERS_LIST));
                        } else {
                            showNoInternetDialog();
                        }
                    } else {
                        showCustomDialog(BackOrderActivity.this, getString(R.string.ALERT), "Please Enter Spare Part Code to Search", "", getString(R.string.OK), "");
                    }
                    isEnd = true;
                }
                return isEnd;
            }
        });

        llOrderDate.setOnClickListener(this);
        llBaseMiddle.addView(llLapseOrders, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llOrderDate:
                // The keyboard is hidden so it does not cover the date picker.
                Utilities.getInstance(BackOrderActivity.this).showHideKeyboard(BackOrderActivity.this, false);
                try {
                    fromYear = fromCalendar.get(Calendar.YEAR);
                    fromMonth = fromCalendar.get(Calendar.MONTH);
                    fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);
                    // The picker is built under an English locale; the dismiss listener below
                    // switches back to the language saved in preferences.
                    changeLocale("en");
                    DatePickerDialog dialog;
                    dialog = new DatePickerDialog(BackOrderActivity.this,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    fromCalendar.set(Calendar.YEAR, year);
                                    fromCalendar.set(Calendar.MONTH, monthOfYear);
                                    fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                    // Day and month get two digits and the year four, with US
                                    // locale digits, so the day 5 of month 3 is shown as "05-03-"
                                    // followed by the year; this same text is sent as the date
                                    // filter.
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                    tvOrderDate.setText(sdf.format(fromCalendar.getTime()));

                                    if (NetworkUtility.isNetworkConnectionAvailable(BackOrderActivity.this)) {
                                        // Searches by the chosen date with an empty part code,
                                        // right after each pick.
                                        if (commonBL.getBackOrders(tvOrderDate.getText().toString(), "", preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                                preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0), rbFM.isChecked()))
                                            showloader(getString(R.string.LOADER_MSG_ORDERS_LIST));
                                    } else {
                                        showNoInternetDialog();
                                    }
                                }
                            }, fromYear, fromMonth,
                            fromDay
                    );

                    // The current moment becomes the picker's maximum, so no later day can be
                    // picked.
                    Date date = Calendar.getInstance().getTime();
                    long now = date.getTime();
                    // The maximum is now, so today stays selectable and later days do not.
                    dialog.getDatePicker().setMaxDate(now);

                    dialog.setTitle("");
                    dialog.show();

                    // Set after show(), which still works because the listener is only called when
                    // the dialog is dismissed.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void dataRetreived(Response response) {
        // The base class sees every response first; only the back-order method is handled here.
        super.dataRetreived(response);
        switch (response.method) {

            case WS_GET_BACK_ORDERS:
                if (!response.isError) {
                    // An unchecked cast; a null or empty list falls to the no-data view instead of
                    // the list.
                    arrOrders = (ArrayList<OrdersDo>) response.data;
                    if (arrOrders != null && arrOrders.size() > 0) {
                        lvLapseOrders.setVisibility(View.VISIBLE);
                        tvNodata.setVisibility(View.GONE);
                        lvLapseOrders.setAdapter(new LapseOrdersAdapter(this, arrOrders, rbFM.isChecked()));
                    } else {
                        lvLapseOrders.setVisibility(View.GONE);
                        tvNodata.setVisibility(View.VISIBLE);
                    }
                    // The loader is hidden in both success cases and in the error branch, so it
                    // never stays up after a reply.
                    hideloader();
                } else {
                    hideloader();
                    lvLapseOrders.setVisibility(View.GONE);
                    tvNodata.setVisibility(View.VISIBLE);
                    // On error the response data is shown as the alert message, so it is expected
                    // to be a String.
                    showCustomDialog(this, getResources().getString(R.string.text_Alert), (String) response.data, getString(R.string.OK), "", "");
                }
                break;
        }
    }

}
