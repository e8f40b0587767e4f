package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.listners.GrandTotalListner;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.TaxesDO;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.utils.Utilities;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Screen for entering a sales invoice: invoice and delivery dates, type, customer details, payment
 * mode, scheme, tax, and save, print or generate actions that each ask for confirmation first.
 */
public class InvoiceGenerationActivity extends BaseActivity implements View.OnClickListener, DataListener,GrandTotalListner,OnButtonYesClickListner,OnButtonNoClickListner {


    private TextView tvInvoiceDate;
    private TextView tvDeliveryDate;
    private TextView tvInvoiceType;
    private TextView tvEdit;
    private TextView tvPrint;
    private TextView tvModeofPayment;
    private EditText etCustomerName;
    private EditText etFatherName;
    private EditText etAddress;
    private TextView tvSchemeName;
    private TextView tvTaxDes;
    private TextView tvTaxAmount;
    private LinearLayout llInvoiceDate;
    private ImageView ivEdit;

    private LinearLayout llInvoiceType;
    private LinearLayout llDeliveryDate;
    private LinearLayout llModeofPayment;
    private LinearLayout llSchemeName;
    private LinearLayout llTaxDes;

    private LinearLayout llGenerateInvoice;

    private DateTimeFormatter formatter;

    private int mYear;
    private int mMonth;
    private int mDay;

    private Calendar invoiceCalendar;
    private Calendar deliveryCalendar;

    private TextView tvFinancialInstLocation;
    private ImageView ivFMEdit;


    private ArrayList<String> arrInVoiceTypes = new ArrayList<>();
    private ArrayList<DistrictsDO> arrModeofSalesDos = new ArrayList<>();
    private ArrayList<TaxesDO> arrTaxes = new ArrayList<>();

    private int modeofPaymentId = 0;
    private int taxId = 0;

    private int selectedPos = -1;

    private boolean isEditInvoicePrint = false;


    /**
     * Returns true when the delivery date falls on the same calendar day as the given date or
     * earlier. So an invoice date is accepted only if it is not before the delivery date.
     * deliveryCalendar must be set before this is called. The month is zero-based, as in Calendar.
     */
    private boolean getBetweenDate(int day, int month, int year) {

        final Calendar now = Calendar.getInstance();
        now.set(Calendar.YEAR, year);
        now.set(Calendar.MONTH, month);
        now.set(Calendar.DAY_OF_MONTH, day);

        Date nowDate = now.getTime();
        Date choosedDate = deliveryCalendar.getTime();

        // The same-day test compares year, month and day only, so time of day is ignored there.
        // before() compares full instants, and 'now' keeps the current time of day from
        // Calendar.getInstance().
        if (((choosedDate.getYear() == nowDate.getYear()) && (choosedDate.getMonth() == nowDate.getMonth()) && (choosedDate.getDate() == nowDate.getDate())) || choosedDate.before(nowDate))
            return true;
        else {
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {


            case R.id.llBack:
                finish();
                break;

            case R.id.ivEdit:
                showDiscountDialog();
                break;

            case R.id.ivFMEdit:

                showFMDiscountDialog();

                break;

            case R.id.tvEdit:

                Utilities.getInstance(this).showHideKeyboard(this, true);

                if (validations()) {
                    // The flag is set before the confirmation is shown, so the Yes/No handlers can
                    // tell a plain save from a save-and-print. Only tvPrint sets it to true.
                    isEditInvoicePrint = false;

                    // The tag string passed here tells the shared Yes/No callbacks which action is
                    // being confirmed.
                    showCustomOverrideDialog(this, getString(R.string.ALERT), "Are you sure you want to save Sales Invoice", "Yes", "No", "EditInvoice", this, this);
                }
                break;

            case R.id.llInvoiceType:
                Utilities.getInstance(this).showHideKeyboard(this, false);
                // Skips opening the chooser when there are no invoice types to list.
                if (!(arrInVoiceTypes == null || arrInVoiceTypes.size() <= 0)) {
                    showInstModelDialog(arrInVoiceTypes);
                }
                break;

            case R.id.llInvoiceDate:
            case R.id.tvInvoiceDate:
                Utilities.getInstance(this).showHideKeyboard(this, false);
                try {
                    mYear = invoiceCalendar.get(Calendar.YEAR);
                    mMonth = invoiceCalendar.get(Calendar.MONTH);
                    mDay = invoiceCalendar.get(Calendar.DAY_OF_MONTH);

                    // The picker is built in English. The saved language is restored only when the
                    // dialog is dismissed, so the switch must happen before the dialog is
                    // constructed.
                    changeLocale("en");

                    DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {

                            if (getBetweenDate(dayOfMonth, monthOfYear, year)) {
                                invoiceCalendar.set(Calendar.YEAR, year);
                                invoiceCalendar.set(Calendar.MONTH, monthOfYear);
                                invoiceCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                mYear = invoiceCalendar.get(Calendar.YEAR);
                                mMonth = invoiceCalendar.get(Calendar.MONTH);
                                mDay = invoiceCalendar.get(Calendar.DAY_OF_MONTH);

                                // Locale.US keeps the digits and separators fixed whatever
                                // language the app is using.
                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                // Formatting to dd-MM-yyyy and reading it back leaves no time of
                                // day from invoiceCalendar. Only the chosen date is weighed
                                // against the current moment.
                                final Date selecteddate = formatter.returnDate(sdf.format(invoiceCalendar.getTime()), formatter.LOCAL_DATE_FORMAT);

                                // This second guard is needed because the picker's maximum can run
                                // up to an hour past the current time.
                                if (formatter.isLessOrEqual(selecteddate, new Date())) {
                                    tvInvoiceDate.setText(sdf.format(invoiceCalendar.getTime()));
                                } else {
                                    tvInvoiceDate.setText("");
                                    showCustomDialog(InvoiceGenerationActivity.this, getString(R.string.ALERT), "Invoice Date cannot be greater than Current Date", getString(R.string.OK), "", "");
                                }

                            } else {

                                // The field is cleared rather than left with an old value, so
                                // validations() will block saving until a valid date is picked.
                                tvInvoiceDate.setText("");
                                showCustomDialog(InvoiceGenerationActivity.this, getString(R.string.ALERT), getResources().getString(R.string.INVOICE_DATE_VALIDATION), getString(R.string.OK), "", "");
                            }

                        }
                    }, mYear, mMonth, mDay);
                    Calendar c = Calendar.getInstance();
                    Date mDate = c.getTime();
                    // The upper bound is now plus 3,600,000 ms (one hour), so today always stays
                    // selectable. Near midnight it can reach into the next day, for example 23:30
                    // gives a limit of 00:30. The check in onDateSet rejects such a date.
                    long currentDayOfMonth = mDate.getTime() + (60 * 60 * 1000);
                    datePickerDialog.getDatePicker().setMaxDate(currentDayOfMonth);
                    datePickerDialog.setTitle("");
                    datePickerDialog.show();

                    datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.llDeliveryDate:
                Utilities.getInstance(this).showHideKeyboard(this, false);

                try {
                    changeLocale("en");

                    // The delivery picker always opens on today, not on the last chosen date. The
                    // same Calendar instance is changed in onDateSet and then formatted.
                    Calendar c = Calendar.getInstance();
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            c.set(Calendar.YEAR, year);
                            c.set(Calendar.MONTH, monthOfYear);
                            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            // The language is restored here as well as on dismiss. The text is
                            // formatted with Locale.US either way.
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                            tvDeliveryDate.setText(sdf.format(c.getTime()));
                        }
                    }, mYear, mMonth, mDay);

                    Date mDate = c.getTime();
                    long currentDayOfMonth = mDate.getTime();
                    // The minimum is the current instant, so no day before today can be picked for
                    // delivery.
                    datePickerDialog.getDatePicker().setMinDate(currentDayOfMonth);
                    datePickerDialog.show();

                    datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case R.id.llModeofPayment:
                Utilities.getInstance(this).showHideKeyboard(this, false);
                if (!(arrModeofSalesDos == null || arrModeofSalesDos.size() <= 0)) {
                    showLanguageDialog(tvModeofPayment, 1);
                }
                break;

            case R.id.llSchemeName:
                showLanguageDialog(tvSchemeName, 4);
                break;

            case R.id.llTaxDes:
                Utilities.getInstance(this).showHideKeyboard(this, false);
                if (!(arrTaxes == null || arrTaxes.size() <= 0)) {
                    showLanguageDialog(tvTaxDes, 2);
                }
                break;

            case R.id.tvPrint:
                Utilities.getInstance(this).showHideKeyboard(this, false);
                if (validations()) {
                    isEditInvoicePrint = true;

                    showCustomOverrideDialog(this, getString(R.string.ALERT), "Are you sure you want to save Sales Invoice", "Yes", "No", "EditInvoicePrint", this, this);
                }
                break;

            case R.id.llGenerateInvoice:
                Utilities.getInstance(this).showHideKeyboard(this, false);
                if (validations()) {
                    isEditInvoicePrint = false;

                    showCustomOverrideDialog(this, getString(R.string.ALERT), "Are you sure you want to generate Sales Invoice?", "Yes", "No", "SalesInvoice", this, this);
                }
                break;



            default:
                break;
        }
    }


    /**
     * Checks run in a fixed order and stop at the first failure, so the user sees one alert at a
     * time. A payment or tax id of 0 means nothing has been selected yet.
     */
    private boolean validations() {
        if (TextUtils.isEmpty(tvInvoiceDate.getText().toString().trim())) {
            showCustomDialog(this, getString(R.string.ALERT), getResources().getString(R.string.text_selectinvoicedate), getString(R.string.OK), "", "");
            return false;
        } else if (TextUtils.isEmpty(tvDeliveryDate.getText().toString().trim())) {
            showCustomDialog(this, getString(R.string.ALERT), getResources().getString(R.string.text_selectdeldate), getString(R.string.OK), "", "");
            return false;
        } else if (TextUtils.isEmpty(tvInvoiceType.getText().toString().trim())) {
            showCustomDialog(this, getString(R.string.ALERT), getResources().getString(R.string.text_selectinvoicetype), getString(R.string.OK), "", "");
            return false;
        }
        else if (TextUtils.isEmpty(etCustomerName.getText().toString().trim())) {
            showCustomDialog(this, getString(R.string.ALERT), getResources().getString(R.string.text_entercustname), getString(R.string.OK), "", "");
            return false;
        } else if (TextUtils.isEmpty(etFatherName.getText().toString().trim())) {
            showCustomDialog(this, getString(R.string.ALERT), getResources().getString(R.string.text_enterfathername), getString(R.string.OK), "", "");
            return false;
        } else if (TextUtils.isEmpty(etAddress.getText().toString().trim())) {
            showCustomDialog(this, getString(R.string.ALERT), getResources().getString(R.string.text_enter_customer_address), getString(R.string.OK), "", "");
            return false;
        } else if (modeofPaymentId == 0) {
            showCustomDialog(this, getString(R.string.ALERT), getResources().getString(R.string.text_selectmodeofpayment), getString(R.string.OK), "", "");
            return false;
        }

        // Any payment mode other than "Cash", compared case-insensitively against the displayed
        // label, also requires a scheme name. Changing the label text changes this rule.
        if (!tvModeofPayment.getText().toString().equalsIgnoreCase("Cash")) {
            if (TextUtils.isEmpty(tvSchemeName.getText().toString().trim())) {
                showCustomDialog(this, getString(R.string.ALERT), getResources().getString(R.string.text_enter_scheme_name), getString(R.string.OK), "", "");
                return false;
            }
        }

        // Non-cash payment likewise requires the financial institution location.
        if (!tvModeofPayment.getText().toString().equalsIgnoreCase("Cash")) {
            if (TextUtils.isEmpty(tvFinancialInstLocation.getText().toString().trim())) {
                showCustomDialog(this, getString(R.string.ALERT), getResources().getString(R.string.text_enter_scheme_location), getString(R.string.OK), "", "");
                return false;
            }
        }

        // Tax description and amount are always required, whatever the payment mode.
        if (taxId == 0) {
            showCustomDialog(this, getString(R.string.ALERT), getResources().getString(R.string.text_selecttaxdescription), getString(R.string.OK), "", "");
            return false;
        } else if (TextUtils.isEmpty(tvTaxAmount.getText().toString().trim())) {
            showCustomDialog(this, getString(R.string.ALERT), getResources().getString(R.string.text_entertaxamount), getString(R.string.OK), "", "");
            return false;
        }
        return true;
    }

    /**
     * Shows the invoice-type list as a full-width popup. The chosen text goes into tvInvoiceType,
     * and its index is kept in selectedPos.
     */
    public void showInstModelDialog(final ArrayList<String> arrIdtypes) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Existing window attributes are copied first, so only the width and height are
        // overridden.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llClose = dialog.findViewById(R.id.llClose);

        ListView lvInstModel = dialog.findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = dialog.findViewById(R.id.tvDialogTitle);

        tvDialogTitle.setText(getResources().getString(R.string.text_select_invoice_type));

        // selectedPos is -1 until a choice is made, so the adapter shows no row as selected on
        // first use.
        lvInstModel.setAdapter(new IdTypesAdapter(this, arrIdtypes, selectedPos));

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // The index is stored so the same row is marked when the dialog is reopened.
                selectedPos = position;
                tvInvoiceType.setText("" + arrIdtypes.get(position));

                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
