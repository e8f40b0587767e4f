/*
 * Runs the payment step of a sale agreement. The user picks an expected payment date and a mode of
 * payment and, when the mode is not cash, a finance scheme, its institution and a location. Lookup
 * lists load from SalesmanDA on a background thread and fill the fields in edit mode. Proceed or
 * Print validates the fields and asks for confirmation. On Yes, OnButtonYesClick updates the
 * customer record, then either hands salesTermDO to CommonBL.saveSalesOrder when a network is
 * available, or writes a SalesOrderDO and its images locally. The fragment shares leadsDO,
 * salesTermDO, mSaleEdit and tvTotalAmount with SalesAgreementActivity.
 */
package com.velmera.swaraj.cdms.fragments;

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
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.SalesAgreementActivity;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.FinanceInstitutionsDO;
import com.velmera.swaraj.cdms.objects.FinanceSchemeVillagesDO;
import com.velmera.swaraj.cdms.objects.FinanceSchemesDO;
import com.velmera.swaraj.cdms.objects.SalesOrderDO;
import com.velmera.swaraj.cdms.objects.SalesTermDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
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
 * Handles its own clicks and the Yes/No buttons of the confirmation dialog. The confirmation is
 * raised with the tag "SalesAgreement", and OnButtonYesClick checks that tag before it updates
 * customer data.
 */
public class SalesPaymentFragment extends Fragment implements View.OnClickListener, OnButtonYesClickListner, OnButtonNoClickListner {
    private TextView tvProceed, tvPrint, tvExpectedDelDate, tvModeofPayment, tvSchemeName, tvFinancialInstitution, tvFinancialInstLocation;
    private DateTimeFormatter formatter;
    private LinearLayout llExpDelDate, llModeofPayment, llSchemeName, llFinancialInstitution, llFinancialInstLocation, llMarginAmount;
    /**
     * Payment modes from getAllSalesFinanceModes, held as DistrictsDO rows whose Name is shown and
     * whose Id is saved. The field stays null until the loader thread started in onCreateView has
     * finished.
     */
    private ArrayList<DistrictsDO> arrModeofSalesDos;
    /**
     * Finance schemes from getAllFinanceSchemes. Each carries its own id and financeInstitutionId,
     * and both are copied into the term when a scheme is chosen.
     */
    private ArrayList<FinanceSchemesDO> arrFinanceSchemesDOs;
    private ArrayList<FinanceInstitutionsDO> arrFinanceInstitutionsDOs;
    /**
     * Locations for the current scheme. The list is reloaded every time the location row is
     * tapped, so it always belongs to the scheme selected at that moment.
     */
    private ArrayList<FinanceSchemeVillagesDO> arrFinanceSchemeVillagesDOs;
    /**
     * Seeds the date picker's initial day. It starts at the current time, is rebuilt from the
     * shown text by handleExpectedPaymentDate, and is moved by onDateSet.
     */
    Calendar paymentDateCalendar;
    /**
     * Last year, month and day handed to or picked in the date picker. The month is zero-based, as
     * Calendar.MONTH is.
     */
    private int mYear, mMonth, mDay;
    /**
     * Selected payment mode. OnButtonYesClick reads its Id for salesTermDO.paymentModeId on both
     * the online and the offline path.
     */
    DistrictsDO selectPaymentModeDO;
    /**
     * Selected scheme, or null when cash is chosen or no scheme has been picked. A null value
     * blocks the location dialog, and a non-null value supplies the scheme and institution ids on
     * save.
     */
    private FinanceSchemesDO financeSchemesDO;
    /**
     * Set only by the institution dialog (type 2). When it is non-null on save, its Id replaces
     * the institution id taken from the scheme in salesTermDO.
     */
    private FinanceInstitutionsDO selectFinanceInstitutionsDO;
    private FinanceSchemeVillagesDO financeSchemeVillagesDO;
    CommonBL commonBL;
    Preferences preferences;
    /**
     * Each selectedPos value is the list index to show as checked when its dialog reopens. The
     * value -1 leaves every row unchecked, because no adapter position equals -1.
     */
    int amount = 0, selectedPosScheme = -1, selectedPosFinance = -1, selectedPosFinanceLoc = -1, selectedPosModeOfPay = -1;
    /**
     * Its container is hidden in onCreateView, but the text is still read on save. Empty text is
     * stored as "0" in both salesTermDO and salesOrderDO.
     */
    EditText etMarginAmount;

    /**
     * Inflates the payment layout, binds views, wires click listeners, starts the lookup loader
     * and attaches the margin watcher. The loader runs in the background, so the dialogs and the
     * edit-mode prefill depend on its results arriving later.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.manager_saleagreement_payment, container, false);
        formatter = DateTimeFormatter.getInstance(getActivity());
        tvProceed = (TextView) view.findViewById(R.id.tvProceed);
        tvPrint = (TextView) view.findViewById(R.id.tvPrint);
        tvExpectedDelDate = (TextView) view.findViewById(R.id.tvExpectedDelDate);
        tvModeofPayment = (TextView) view.findViewById(R.id.tvModeofPayment);
        tvSchemeName = (TextView) view.findViewById(R.id.tvSchemeName);
        tvFinancialInstitution = (TextView) view.findViewById(R.id.tvFinancialInstitution);
        tvFinancialInstLocation = (TextView) view.findViewById(R.id.tvFinancialInstLocation);
        ((SalesAgreementActivity) getActivity()).tvTotalAmount = (TextView) view.findViewById(R.id.tvTotalAmount);
        etMarginAmount = (EditText) view.findViewById(R.id.etMarginAmount);

        llExpDelDate = (LinearLayout) view.findViewById(R.id.llExpDelDate);
        llModeofPayment = (LinearLayout) view.findViewById(R.id.llModeofPayment);
        llSchemeName = (LinearLayout) view.findViewById(R.id.llSchemeName);
        llFinancialInstitution = (LinearLayout) view.findViewById(R.id.llFinancialInstitution);
        llFinancialInstLocation = (LinearLayout) view.findViewById(R.id.llFinancialInstLocation);
        llMarginAmount = (LinearLayout) view.findViewById(R.id.llMarginAmount);

        // Margin amount entry is hidden
        llMarginAmount.setVisibility(View.GONE);

        // Preferences supplies the language id used to restore the locale after the date picker,
        // the edit flags, and the dealer, company and user ids for the online save.
        preferences = new Preferences(getActivity());
        // The same activity instance is passed as both constructor arguments of CommonBL.
        commonBL = new CommonBL(((SalesAgreementActivity) getActivity()), ((SalesAgreementActivity) getActivity()));
        // Only these rows and buttons are routed to onClick. Each one matches a case in the switch
        // below.
        tvProceed.setOnClickListener(this);
        llExpDelDate.setOnClickListener(this);
        llModeofPayment.setOnClickListener(this);
        llSchemeName.setOnClickListener(this);
        tvPrint.setOnClickListener(this);
        llFinancialInstLocation.setOnClickListener(this);

        // Defaults the picker to today until an edit-mode date or a picked date replaces it.
        paymentDateCalendar = Calendar.getInstance();

        // Database reads happen off the main thread. The three list fields are assigned from this
        // thread, and until it finishes the mode and scheme dialogs fall back to empty lists
        // through their null guards.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each list comes from its own new SalesmanDA instance, read one after the other
                // in this order.
                arrModeofSalesDos = new SalesmanDA().getAllSalesFinanceModes();
                arrFinanceInstitutionsDOs = new SalesmanDA().getAllFinanceInstitutions();
                arrFinanceSchemesDOs = new SalesmanDA().getAllFinanceSchemes();
                // Prefill runs only when the activity's mSaleEdit equals "editsalesterm", ignoring
                // case. New sales start with blank fields.
                if (((SalesAgreementActivity) getActivity()).mSaleEdit.equalsIgnoreCase("editsalesterm")) {
                    // View updates must run on the main thread, so the prefill is posted back to
                    // it once the lists are in memory.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Joining with an empty string turns the stored margin into text
                            // whatever its field type.
                            etMarginAmount.setText("" + ((SalesAgreementActivity) getActivity()).leadsDO.MarginAmount);

                            // The stored date is shown first because handleExpectedPaymentDate
                            // reads it from the view. That call blanks it if it falls before the
                            // sale order date, and otherwise seeds the picker with it.
                            tvExpectedDelDate.setText("" + ((SalesAgreementActivity) getActivity()).leadsDO.SaleOrderPaymentDate);
                            // The stored location is shown here, but the cash branch below clears
                            // it again if the saved mode is cash.
                            tvFinancialInstLocation.setText("" + ((SalesAgreementActivity) getActivity()).leadsDO.SaleOrderFinanaceLocation);
                            handleExpectedPaymentDate();

                            // Finds the saved mode by comparing Ids. There is no break, so if two
                            // modes share an Id the last one wins.
                            for (int pos = 0; pos < arrModeofSalesDos.size(); pos++) {
                                if (((SalesAgreementActivity) getActivity()).leadsDO.paymentModeId == arrModeofSalesDos.get(pos).Id) {
                                    selectedPosModeOfPay = pos;
                                    selectPaymentModeDO = arrModeofSalesDos.get(pos);
                                    tvModeofPayment.setText("" + arrModeofSalesDos.get(pos).Name);

                                    // The cash test is a case-sensitive search for "Cash" in the
                                    // mode name. The dialog click handler and validate use the
                                    // same test, so all three agree on which modes skip the
                                    // finance fields.
                                    if (arrModeofSalesDos.get(pos).Name.contains("Cash")) {
                                        llFinancialInstitution.setVisibility(View.GONE);
                                        llFinancialInstLocation.setVisibility(View.GONE);
                                        llSchemeName.setVisibility(View.GONE);
                                        selectedPosScheme = -1;
                                        tvSchemeName.setText("");
                                        tvFinancialInstitution.setText("");
                                        tvFinancialInstLocation.setText("");
                                    } else {
                                        // For a non-cash mode, looks for the saved scheme by id.
                                        // Only a match reveals the finance rows and fills the
                                        // scheme and institution, so an unknown scheme id leaves
                                        // those rows in whatever visibility the layout gives them.
                                        for (int pos1 = 0; pos1 < arrFinanceSchemesDOs.size(); pos1++) {
                                            if (((SalesAgreementActivity) getActivity()).leadsDO.SaleOrderFinanaceSchemeId == arrFinanceSchemesDOs.get(pos1).id) {

                                                llFinancialInstitution.setVisibility(View.VISIBLE);
                                                llFinancialInstLocation.setVisibility(View.VISIBLE);
                                                llSchemeName.setVisibility(View.VISIBLE);

                                                selectedPosScheme = pos1;
                                                financeSchemesDO = arrFinanceSchemesDOs.get(pos1);
                                                tvSchemeName.setText("" + arrFinanceSchemesDOs.get(pos1).name);

                                                // The institution name is looked up by the scheme's
                                                // financeInstitutionId through SalesManagerDA,
                                                // synchronously on the main thread.
                                                tvFinancialInstitution.setText(new SalesManagerDA().getFinanceInstitutionName("" + financeSchemesDO.financeInstitutionId));
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    });
                }


            }
        }).start();

        // Checks the margin on every keystroke. Calling setText inside onTextChanged fires the
        // watcher again with empty text, and that second pass stops at the empty-string check.
        etMarginAmount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // String.matches must match the whole text, so only text that is exactly "0" is
                // cleared at this step. Text such as "05" goes on to the numeric checks.
                if (etMarginAmount.getText().toString().matches("^0")) {
                    // Not allowed
                    etMarginAmount.setText("");
                } else {

                    // Empty text is accepted, and the save later turns it into "0".
                    if (!s.toString().equalsIgnoreCase("")) {
                        // Any text that StringUtils.getDouble reads as zero is also cleared. The
                        // return skips the comparison with the sale amount.
                        if (StringUtils.getDouble(s.toString()) == 0) {
                            etMarginAmount.setText("");
                            return;
                        }
                        // The upper bound applies only when salesTermDO.amount is non-empty. With
                        // an amount of "500000", typing 6,0,0,0,0,0 passes each check until the
                        // sixth digit makes 600000 > 500000; that keystroke clears the field and
                        // shows the alert.
                        if (!((SalesAgreementActivity) getActivity()).salesTermDO.amount.equalsIgnoreCase("")) {
                            if (StringUtils.getDouble(s.toString()) > StringUtils.getDouble(((SalesAgreementActivity) getActivity()).salesTermDO.amount)) {
                                etMarginAmount.setText("");
                                ((BaseActivity) getActivity()).showCustomDialog(getActivity(),
                                        getString(R.string.ALERT),
                                        getString(R.string.MSG_AMOUNT_VALIDATION), getString(R.string.OK), "", "");
                            }
                        }
                    }
                    // Allowed
                }

            }

            // Nothing needs checking before the change.
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // All checks are done in onTextChanged, so nothing remains to do after the change.
            public void afterTextChanged(Editable s) {
            }
        });

        return view;
    }

    /**
     * Keeps the shown expected date and the picker seed consistent. A date earlier than the lead's
     * saleOrderDate is blanked, then the calendar is rebuilt from whatever text remains, falling
     * back to today.
     */
    public void handleExpectedPaymentDate() {
        try {
            // Both dates are parsed with the formatter's LOCAL_DATE_FORMAT before comparison. Any
            // exception here is caught by the outer catch, which also skips the calendar reset
            // below.
            if (formatter.isDateLess(formatter.returnDate(
                    tvExpectedDelDate.getText().toString().trim(),
                    formatter.LOCAL_DATE_FORMAT), formatter.returnDate(
                    ((SalesAgreementActivity) getActivity()).leadsDO.saleOrderDate, formatter.LOCAL_DATE_FORMAT))) {
                // Clearing the text makes validate reject the form until a new date is picked.
                tvExpectedDelDate.setText("");
            }
            // Uses the same pattern and fixed US locale as onDateSet, so text written there parses
            // back here whatever language the app is showing.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            // A fresh instance is needed so that a blank field leaves the picker at today rather
            // than at an earlier pick.
            paymentDateCalendar = Calendar.getInstance();
            if (!TextUtils.isEmpty(tvExpectedDelDate.getText().toString().
                    trim())) {
                try {
                    // A parse failure is only logged and the calendar stays at today. A parse that
                    // returns null is skipped the same way.
                    Date dateObject = sdf.parse(tvExpectedDelDate.getText()
                            .toString().trim());
                    if (dateObject != null) {
                        paymentDateCalendar.setTime(dateObject);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on the tapped view's id. Each case either opens a picker dialog or starts the
     * save flow.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Print and Proceed share one path. Nothing print-specific happens here, and both lead
            // to the same confirmation and save.
            case R.id.tvPrint:
            case R.id.tvProceed:
                // The confirmation appears only after validate passes. Its Yes button calls
                // OnButtonYesClick with "SalesAgreement", and its No button calls OnButtonNoClick.
                if (validate())

                    ((SalesAgreementActivity) getActivity()).showCustomOverrideDialog(
                            getActivity(),
                            getString(R.string.ALERT),
                            getString(R.string.MSG_CONFIRMATION_GENERATE_SALES_TERM),
                            "Yes",
                            "No",
                            "SalesAgreement", this, this);
                break;
            // Opens the date picker with a lower bound taken from the sale order date. The
            // activity's locale is set to "en" while the picker is open, and both onDateSet and
            // the dismiss listener restore the language stored under LANG_SEL_ID.
            case R.id.llExpDelDate:

                try {
                    // Hides the keyboard so it does not cover the dialog.
                    Utilities.getInstance(getContext()).showHideKeyboard(getContext(), false);
                    ((BaseActivity) getActivity()).changeLocale("en");

                    // Lower bound for the picker. It is the current time unless the lead has a
                    // non-empty saleOrderDate.
                    Calendar calendar = Calendar.getInstance();
                    if (((SalesAgreementActivity) getActivity()).leadsDO != null && ((SalesAgreementActivity) getActivity()).leadsDO.saleOrderDate != null && !((SalesAgreementActivity) getActivity()).leadsDO.saleOrderDate.equalsIgnoreCase("")) {
                        // saleOrderDate is split on "-" as day, month, year. A value split into
                        // "05", "01" and a year sets DAY_OF_MONTH 5 and MONTH 0, because Calendar
                        // months count from zero.
                        String[] date = ((SalesAgreementActivity) getActivity()).leadsDO.saleOrderDate.split("-");
                        calendar.set(Calendar.YEAR, StringUtils.getInt(date[2]));
                        calendar.set(Calendar.MONTH, StringUtils.getInt(date[1]) - 1);
                        calendar.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(date[0]));
                    }

                    // The picker opens on the current payment date, not on the lower bound.
                    mYear = paymentDateCalendar.get(Calendar.YEAR);
                    mMonth = paymentDateCalendar.get(Calendar.MONTH);
                    mDay = paymentDateCalendar.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog mDatepicker = new DatePickerDialog(
                            getActivity(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // The picked date updates the shared calendar. Reopening the picker
                            // then starts from this choice.
                            paymentDateCalendar.set(Calendar.YEAR, year);
                            paymentDateCalendar.set(Calendar.MONTH, monthOfYear);
                            paymentDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            mYear = paymentDateCalendar.get(Calendar.YEAR);
                            mMonth = paymentDateCalendar.get(Calendar.MONTH);
                            mDay = paymentDateCalendar.get(Calendar.DAY_OF_MONTH);
                            // The output is written in dd-MM-yyyy with the US locale, the same
                            // pattern handleExpectedPaymentDate parses.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                            ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));

                            // The text is copied into salesTermDO at once. OnButtonYesClick copies
                            // it again from the view on save.
                            tvExpectedDelDate.setText(sdf.format(paymentDateCalendar.getTime()));
                            ((SalesAgreementActivity) getActivity()).salesTermDO.expectedPaymentDate = tvExpectedDelDate.getText().toString();
                        }
                    }, mYear, mMonth, mDay);
                    // The calendar keeps its current time of day. Days before the sale order date,
                    // or before today when that date is absent, cannot be picked.
                    Date currentDate = calendar.getTime();
                    mDatepicker.getDatePicker().setMinDate(currentDate.getTime());
                    // The dismiss listener is attached after show. It still runs when the dialog
                    // later closes, including after a date is set.
                    mDatepicker.show();

                    mDatepicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {

                            ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));

                        }
                    });

                } catch (Exception e) {
                    // Any failure while building the picker is only logged, and no dialog appears.
                    e.printStackTrace();
                }
                break;
            // Type 1 opens the payment-mode list. The keyboard is hidden first, as for the date
            // picker.
            case R.id.llModeofPayment:
                Utilities.getInstance(getContext()).showHideKeyboard(getContext(), false);
                showLanguageDialog(tvModeofPayment, 1);
                break;
            // Type 4 falls into the final else branch of showLanguageDialog, which lists schemes.
            case R.id.llSchemeName:
                showLanguageDialog(tvSchemeName, 4);
                break;
            // Type 2 lists institutions straight from arrFinanceInstitutionsDOs, with no null
            // guard.
            case R.id.llFinancialInstitution:
                showLanguageDialog(tvFinancialInstitution, 2);
                break;
            // Locations depend on the chosen scheme. Without one the user is told to select a
            // scheme first. With one, the list for financeSchemesDO.id is read in the background,
            // and the dialog opens only if that list is non-empty.
            case R.id.llFinancialInstLocation:
                if (financeSchemesDO != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            // The list field is replaced on every tap. This keeps the type-3
                            // dialog in step with the current scheme's locations.
                            arrFinanceSchemeVillagesDOs = new SalesmanDA().getAllFinanceInsLocations(financeSchemesDO.id);
                            if (arrFinanceSchemeVillagesDOs.size() > 0) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showLanguageDialog(tvFinancialInstLocation, 3);
                                    }
                                });

                            }

                        }
                    }).start();

                } else {
                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(),
                            getString(R.string.ALERT),
                            "Please select Scheme Name", getString(R.string.OK), "", "");
                }
                break;
            default:
                break;
        }

    }

    /**
     * Checks the shown texts in a fixed order, and the first empty one raises its alert and
     * returns false. The order is date, mode, then, only when the mode text lacks "Cash", scheme,
     * institution and location. The stored objects are not examined, only what is displayed.
     */
    private boolean validate() {
        if (tvExpectedDelDate.getText().toString().equalsIgnoreCase("")) {
            ((BaseActivity) getActivity()).showCustomDialog(getActivity(),
                    getString(R.string.ALERT),
                    getString(R.string.VALIDATION_MSG_EXPECTED_PAYMENT_DATE), getString(R.string.OK), "", "");
            return false;
        } else if (tvModeofPayment.getText().toString().equalsIgnoreCase("")) {
            ((BaseActivity) getActivity()).showCustomDialog(getActivity(),
                    getString(R.string.ALERT),
                    getString(R.string.text_selectmodeofpayment), getString(R.string.OK), "", "");
            return false;
        } else if (!tvModeofPayment.getText().toString().contains("Cash")) {
            if (tvSchemeName.getText().toString().equalsIgnoreCase("")) {
                ((BaseActivity) getActivity()).showCustomDialog(getActivity(),
                        getString(R.string.ALERT),
                        getString(R.string.VALIDATION_MSG_SCHEME_NAME), getString(R.string.OK), "", "");
                return false;
            } else if (tvFinancialInstitution.getText().toString().equalsIgnoreCase("")) {
                ((BaseActivity) getActivity()).showCustomDialog(getActivity(),
                        getString(R.string.ALERT),
                        getString(R.string.VALIDATION_MSG_FINANCE_INSTITUTION), getString(R.string.OK), "", "");
                return false;
            } else if (tvFinancialInstLocation.getText().toString().equalsIgnoreCase("")) {
                ((BaseActivity) getActivity()).showCustomDialog(getActivity(),
                        getString(R.string.ALERT),
                        getString(R.string.VALIDATION_MSG_INSTITUTION_LOCATION), getString(R.string.OK), "", "");
                return false;
            }
        }

        // All required texts are present. The finance fields count as present only when the mode
        // text does not contain "Cash".
        return true;
    }

    /**
     * Builds one picker dialog from the shared popup layout. type selects the list and title: 1
     * payment mode, 2 institution, 3 location, and any other value scheme. Choosing a row updates
     * the fragment's selection state, writes tvTextView and closes the dialog.
     */
    public void showLanguageDialog(final TextView tvTextView, final int type) {

        // custom dialog
        final Dialog dialog = new Dialog(getActivity());
        // No title bar and a transparent window background. The layout's own title view and close
        // row take their place.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_language);

        // Copies the window's current attributes and widens the dialog to the full screen width,
        // with height fitted to the content.
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(wmlp);

        // Back press and outside taps both close the dialog without changing any selection.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llClose = (LinearLayout) dialog
                .findViewById(R.id.llClose);
        final ListView lvLanguage = (ListView) dialog
                .findViewById(R.id.lvLanguage);
        TextView tvDialogTitle = (TextView) dialog
                .findViewById(R.id.tvDialogTitle);


        // This default title serves type 1. Each other branch overwrites it with its own title.
        tvDialogTitle.setText(getResources().getString(R.string.text_select_mode_of_payment));

        if (type == 1) {
            // Null guard for the mode list in case the loader thread has not finished. The dialog
            // then opens empty instead of building an adapter over null.
            lvLanguage.setAdapter(new DialogAdapter(getActivity(), arrModeofSalesDos != null ? arrModeofSalesDos : new ArrayList<DistrictsDO>(), selectedPosModeOfPay));
        } else if (type == 2) {
            tvDialogTitle.setText(getResources().getString(R.string.text_select_financial_institution));
            lvLanguage.setAdapter(new FinanceAdapter(getActivity(), arrFinanceInstitutionsDOs, selectedPosFinance));
        } else if (type == 3) {
            tvDialogTitle.setText(getResources().getString(R.string.text_select_finance_institution_location));
            // Type 3 is opened only by the location loader after it has filled
            // arrFinanceSchemeVillagesDOs with at least one row.
            lvLanguage.setAdapter(new FinanceVillageAdapter(getActivity(), arrFinanceSchemeVillagesDOs, selectedPosFinanceLoc));
        } else {
            tvDialogTitle.setText(getResources().getString(R.string.text_select_scheme_name));
            // The scheme list gets the same empty-list fallback as the mode list.
            lvLanguage.setAdapter(new FinanceSchemeAdapter(getActivity(), arrFinanceSchemesDOs != null ? arrFinanceSchemesDOs : new ArrayList<FinanceSchemesDO>(), selectedPosScheme));
        }

        llClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Positions map straight onto the list given to the adapter, so each branch indexes the
        // same list it displayed.
        lvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (type == 1) {
                    // The chosen mode is kept both as an index, for the check mark on reopen, and
                    // as an object, whose Id is saved.
                    selectedPosModeOfPay = position;
                    selectPaymentModeDO = arrModeofSalesDos.get(position);
                    tvTextView.setText("" + arrModeofSalesDos.get(position).Name);

                    // Choosing cash writes the mode id into salesTermDO at once. It resets the
                    // scheme and institution ids to a fresh SalesTermDO's defaults and clears
                    // financeSchemesDO, so the location dialog is blocked. It also hides and
                    // blanks the three finance rows.
                    if (arrModeofSalesDos.get(position).Name.contains("Cash")) {
                        ((SalesAgreementActivity) getActivity()).salesTermDO.paymentModeId = arrModeofSalesDos.get(position).Id;
                        financeSchemesDO = null;
                        // A new SalesTermDO supplies the field defaults, whatever they are, so
                        // these two ids match an untouched term.
                        SalesTermDO emptyTermDO = new SalesTermDO();
                        ((SalesAgreementActivity) getActivity()).salesTermDO.schemeNameId = emptyTermDO.schemeNameId;
                        ((SalesAgreementActivity) getActivity()).salesTermDO.financeInstitutionId = emptyTermDO.financeInstitutionId;
                        llFinancialInstitution.setVisibility(View.GONE);
                        llFinancialInstLocation.setVisibility(View.GONE);
                        llSchemeName.setVisibility(View.GONE);
                        selectedPosScheme = -1;
                        tvSchemeName.setText("");
                        tvFinancialInstitution.setText("");
                        tvFinancialInstLocation.setText("");

                    } else {
                        // Choosing a non-cash mode only reveals the finance rows. A scheme,
                        // institution or location picked earlier stays selected.
                        llFinancialInstitution.setVisibility(View.VISIBLE);
                        llFinancialInstLocation.setVisibility(View.VISIBLE);
                        llSchemeName.setVisibility(View.VISIBLE);
                    }
                } else if (type == 2) {
                    // The institution choice is kept, and on save it takes precedence over the
                    // scheme's own institution id in salesTermDO.
                    selectedPosFinance = position;
                    selectFinanceInstitutionsDO = arrFinanceInstitutionsDOs.get(position);

                    tvTextView.setText("" + arrFinanceInstitutionsDOs.get(position).Name);
                } else if (type == 3) {
                    // The location choice is shown as text. Its VillageName is what gets saved as
                    // financeInstitutionVillageId.
                    selectedPosFinanceLoc = position;
                    financeSchemeVillagesDO = arrFinanceSchemeVillagesDOs.get(position);
                    tvTextView.setText("" + arrFinanceSchemeVillagesDOs.get(position).VillageName);
                } else {
                    // Switching to a different scheme clears the location, because locations
                    // belong to a scheme. Picking the same scheme again keeps the location.
                    if (selectedPosScheme != position) {
                        selectedPosFinanceLoc = -1;
                        financeSchemeVillagesDO = null;
                        tvFinancialInstLocation.setText("");
                    }
                    selectedPosScheme = position;
                    financeSchemesDO = arrFinanceSchemesDOs.get(position);

                    tvTextView.setText("" + arrFinanceSchemesDOs.get(position).name);

                    ((SalesAgreementActivity) getActivity()).salesTermDO.schemeNameId = financeSchemesDO.id;
                    ((SalesAgreementActivity) getActivity()).salesTermDO.financeInstitutionId = financeSchemesDO.financeInstitutionId;
                    tvFinancialInstitution.setText(new SalesManagerDA().getFinanceInstitutionName("" + financeSchemesDO.financeInstitutionId));
                }
                // The dialog closes after any row is chosen, so adapters never need to redraw a
                // new selection.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Runs after the user confirms. When whereFrom is "SalesAgreement", it first updates the local
     * customer record in one of three ways. The save that follows runs for every whereFrom value:
     * online through CommonBL.saveSalesOrder, otherwise through a local SalesOrderDO insert plus
     * image rows.
     */
    @Override
    public void OnButtonYesClick(String whereFrom) {
        if (whereFrom.equalsIgnoreCase("SalesAgreement")) {

            // When the sale is being edited from delivery, a preference flag is set and the
            // customer info is updated with the term's model and the lead's details.
            if (((SalesAgreementActivity) getActivity()).IS_EDIT_FROM_DELIVERY) {
                preferences.saveBooleanInPreference(Preferences.IS_EDITING_SALETERM_WITH_EDIT_FROM_DELIVERY, true);
                new SalesManagerDA().updateCustomerInfo("" + ((SalesAgreementActivity) getActivity()).leadsDO.propId,
                        ((SalesAgreementActivity) getActivity()).leadsDO.aadharNumber,
                        ((SalesAgreementActivity) getActivity()).leadsDO.customerName,
                        ((SalesAgreementActivity) getActivity()).leadsDO.address,
                        ((SalesAgreementActivity) getActivity()).leadsDO.district,
                        ((SalesAgreementActivity) getActivity()).leadsDO.tehsil,
                        ((SalesAgreementActivity) getActivity()).leadsDO.village,
                        ((SalesAgreementActivity) getActivity()).leadsDO.villageId,
                        ((SalesAgreementActivity) getActivity()).leadsDO.pincode,
                        ((SalesAgreementActivity) getActivity()).leadsDO.post,
                        ((SalesAgreementActivity) getActivity()).leadsDO.block,
                        "" + ((SalesAgreementActivity) getActivity()).leadsDO.districtId,
                        "" + ((SalesAgreementActivity) getActivity()).leadsDO.tehsilId,
                        "" + ((SalesAgreementActivity) getActivity()).leadsDO.blockId,
                        "" + ((SalesAgreementActivity) getActivity()).leadsDO.postId,
                        ((SalesAgreementActivity) getActivity()).leadsDO.syncId,
                        ((SalesAgreementActivity) getActivity()).salesTermDO.modelId,
                        ((SalesAgreementActivity) getActivity()).salesTermDO.modelName,
                        ((SalesAgreementActivity) getActivity()).salesTermDO.modelImage,
                        ((SalesAgreementActivity) getActivity()).leadsDO.fatherName,
                        ((SalesAgreementActivity) getActivity()).leadsDO.fmModelDetails.getInterestedModelName(),
                        ((SalesAgreementActivity) getActivity()).leadsDO.fmModelDetails.getInterestedModelID(),
                        ((SalesAgreementActivity) getActivity()).leadsDO.fmModelDetails.getInterestedModelImage(),
                        ((SalesAgreementActivity) getActivity()).leadsDO.fmModelDetails.getInterestedModelAmount(),
                        ((SalesAgreementActivity) getActivity()).leadsDO.fmModelDetails.getExchangedModelAmount());
            } else {
                // Otherwise the lead's npccStatus is compared with "SL76", ignoring case. For that
                // status the outcome depends on whether the lead's model equals the term's
                // modelId.
                if (((SalesAgreementActivity) getActivity()).leadsDO.npccStatus.equalsIgnoreCase("SL76")) {
                    if (((SalesAgreementActivity) getActivity()).leadsDO.model.equalsIgnoreCase(((SalesAgreementActivity) getActivity()).salesTermDO.modelId)) {
                        // A matching model sets IS_EDITING_SALETERM_WITH_MODEL_CHANGE before the
                        // update.
                        preferences.saveBooleanInPreference(Preferences.IS_EDITING_SALETERM_WITH_MODEL_CHANGE, true);

                        new SalesManagerDA().updateCustomerInfo("" + ((SalesAgreementActivity) getActivity()).leadsDO.propId,
                                ((SalesAgreementActivity) getActivity()).leadsDO.aadharNumber,
                                ((SalesAgreementActivity) getActivity()).leadsDO.customerName,
                                ((SalesAgreementActivity) getActivity()).leadsDO.address,
                                ((SalesAgreementActivity) getActivity()).leadsDO.district,
                                ((SalesAgreementActivity) getActivity()).leadsDO.tehsil,
                                ((SalesAgreementActivity) getActivity()).leadsDO.village,
                                ((SalesAgreementActivity) getActivity()).leadsDO.villageId,
                                ((SalesAgreementActivity) getActivity()).leadsDO.pincode,
                                ((SalesAgreementActivity) getActivity()).leadsDO.post,
                                ((SalesAgreementActivity) getActivity()).leadsDO.block,
                                "" + ((SalesAgreementActivity) getActivity()).leadsDO.districtId,
                                "" + ((SalesAgreementActivity) getActivity()).leadsDO.tehsilId,
                                "" + ((SalesAgreementActivity) getActivity()).leadsDO.blockId,
                                "" + ((SalesAgreementActivity) getActivity()).leadsDO.postId,
                                ((SalesAgreementActivity) getActivity()).leadsDO.syncId,
                                ((SalesAgreementActivity) getActivity()).salesTermDO.modelId,
                                ((SalesAgreementActivity) getActivity()).salesTermDO.modelName,
                                ((SalesAgreementActivity) getActivity()).salesTermDO.modelImage,
                                ((SalesAgreementActivity) getActivity()).leadsDO.fatherName,
                                ((SalesAgreementActivity) getActivity()).leadsDO.fmModelDetails.getInterestedModelName(),
                                ((SalesAgreementActivity) getActivity()).leadsDO.fmModelDetails.getInterestedModelID(),
                                ((SalesAgreementActivity) getActivity()).leadsDO.fmModelDetails.getInterestedModelImage(),
                                ((SalesAgreementActivity) getActivity()).leadsDO.fmModelDetails.getInterestedModelAmount(),
                                ((SalesAgreementActivity) getActivity()).leadsDO.fmModelDetails.getExchangedModelAmount());

                    } else {
                        // A different model deletes the lead's allotment first. The customer is
                        // then updated through the variant that removes the allotment id, which
                        // takes no interested or exchanged amount arguments.
                        new SalesManagerDA().deleteAllotment(((SalesAgreementActivity) getActivity()).leadsDO.allotmentId);
                        new SalesManagerDA().updateCustomerInfoWithRemovingAllotmentID("" + ((SalesAgreementActivity) getActivity()).leadsDO.propId,
                                ((SalesAgreementActivity) getActivity()).leadsDO.aadharNumber,
                                ((SalesAgreementActivity) getActivity()).leadsDO.customerName,
                                ((SalesAgreementActivity) getActivity()).leadsDO.address,
                                ((SalesAgreementActivity) getActivity()).leadsDO.district,
                                ((SalesAgreementActivity) getActivity()).leadsDO.tehsil,
                                ((SalesAgreementActivity) getActivity()).leadsDO.village,
                                ((SalesAgreementActivity) getActivity()).leadsDO.villageId,
                                ((SalesAgreementActivity) getActivity()).leadsDO.pincode,
                                ((SalesAgreementActivity) getActivity()).leadsDO.post,
                                ((SalesAgreementActivity) getActivity()).leadsDO.block,
                                "" + ((SalesAgreementActivity) getActivity()).leadsDO.districtId,
                                "" + ((SalesAgreementActivity) getActivity()).leadsDO.tehsilId,
                                "" + ((SalesAgreementActivity) getActivity()).leadsDO.blockId,
                                "" + ((SalesAgreementActivity) getActivity()).leadsDO.postId,
                                ((SalesAgreementActivity) getActivity()).leadsDO.syncId,
                                ((SalesAgreementActivity) getActivity()).salesTermDO.modelId,
                                ((SalesAgreementActivity) getActivity()).salesTermDO.modelName,
                                ((SalesAgreementActivity) getActivity()).salesTermDO.modelImage,
                                ((SalesAgreementActivity) getActivity()).leadsDO.fatherName,
                                ((SalesAgreementActivity) getActivity()).leadsDO.fmModelDetails.getInterestedModelName(),
                                ((SalesAgreementActivity) getActivity()).leadsDO.fmModelDetails.getInterestedModelID(),
                                ((SalesAgreementActivity) getActivity()).leadsDO.fmModelDetails.getInterestedModelImage());
                    }
                } else {
                    // Any other status gets a plain update with no preference flag.
                    new SalesManagerDA().updateCustomerInfo(
                            "" + ((SalesAgreementActivity) getActivity()).leadsDO.propId,
                            ((SalesAgreementActivity) getActivity()).leadsDO.aadharNumber,
                            ((SalesAgreementActivity) getActivity()).leadsDO.customerName,
                            ((SalesAgreementActivity) getActivity()).leadsDO.address,
                            ((SalesAgreementActivity) getActivity()).leadsDO.district,
                            ((SalesAgreementActivity) getActivity()).leadsDO.tehsil,
                            ((SalesAgreementActivity) getActivity()).leadsDO.village,
                            ((SalesAgreementActivity) getActivity()).leadsDO.villageId,
                            ((SalesAgreementActivity) getActivity()).leadsDO.pincode,
                            ((SalesAgreementActivity) getActivity()).leadsDO.post,
                            ((SalesAgreementActivity) getActivity()).leadsDO.block,
                            "" + ((SalesAgreementActivity) getActivity()).leadsDO.districtId,
                            "" + ((SalesAgreementActivity) getActivity()).leadsDO.tehsilId,
                            "" + ((SalesAgreementActivity) getActivity()).leadsDO.blockId,
                            "" + ((SalesAgreementActivity) getActivity()).leadsDO.postId,
                            ((SalesAgreementActivity) getActivity()).leadsDO.syncId,
                            ((SalesAgreementActivity) getActivity()).salesTermDO.modelId,
                            ((SalesAgreementActivity) getActivity()).salesTermDO.modelName,
                            ((SalesAgreementActivity) getActivity()).salesTermDO.modelImage,
                            ((SalesAgreementActivity) getActivity()).leadsDO.fatherName,
                            ((SalesAgreementActivity) getActivity()).leadsDO.fmModelDetails.getInterestedModelName(),
                            ((SalesAgreementActivity) getActivity()).leadsDO.fmModelDetails.getInterestedModelID(),
                            ((SalesAgreementActivity) getActivity()).leadsDO.fmModelDetails.getInterestedModelImage(),
                            ((SalesAgreementActivity) getActivity()).leadsDO.fmModelDetails.getInterestedModelAmount(),
                            ((SalesAgreementActivity) getActivity()).leadsDO.fmModelDetails.getExchangedModelAmount());
                }
            }

        }

        // The network check picks between the online save and the local save. The two paths fill
        // salesTermDO with the same payment fields.
        if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
            // An empty margin is stored as "0", so the term never carries an empty margin.
            if (!etMarginAmount.getText().toString().equalsIgnoreCase("")) {
                ((SalesAgreementActivity) getActivity()).salesTermDO.marginAmount = etMarginAmount.getText().toString();
            } else {
                ((SalesAgreementActivity) getActivity()).salesTermDO.marginAmount = "0";
            }

            ((SalesAgreementActivity) getActivity()).salesTermDO.expectedPaymentDate = tvExpectedDelDate.getText().toString();
            ((SalesAgreementActivity) getActivity()).salesTermDO.paymentModeId = selectPaymentModeDO.Id;

            // Order matters here. The scheme's institution id is written first, and an explicit
            // institution choice then overwrites it.
            if (financeSchemesDO != null) {
                ((SalesAgreementActivity) getActivity()).salesTermDO.schemeNameId = financeSchemesDO.id;
                ((SalesAgreementActivity) getActivity()).salesTermDO.financeInstitutionId = financeSchemesDO.financeInstitutionId;
            }
            if (selectFinanceInstitutionsDO != null) {
                ((SalesAgreementActivity) getActivity()).salesTermDO.financeInstitutionId = selectFinanceInstitutionsDO.Id;
            }

            ((SalesAgreementActivity) getActivity()).salesTermDO.financeInstitutionVillageId = tvFinancialInstLocation.getText().toString();
            ((SalesAgreementActivity) getActivity()).salesTermDO.saleOrderDate = ((SalesAgreementActivity) getActivity()).leadsDO.saleOrderDate;

            // The list holds the activity's salesTermDO object itself. The id and timestamp set
            // just below, after the add, still reach saveSalesOrder.
            ArrayList<SalesTermDO> mArrayList = new ArrayList<SalesTermDO>();

            mArrayList.add(((SalesAgreementActivity) getActivity()).salesTermDO);

            // Editing keeps the existing order's sync id and order id. A new term uses order id 0
            // and a fresh timestamp.
            if (((SalesAgreementActivity) getActivity()).mSaleEdit.equalsIgnoreCase("editsalesterm")) {
                ((SalesAgreementActivity) getActivity()).salesTermDO.salesOrderTimeStamp = ((SalesAgreementActivity) getActivity()).leadsDO.saleOrderSyncId;
                ((SalesAgreementActivity) getActivity()).salesTermDO.saleOrderId = ((SalesAgreementActivity) getActivity()).leadsDO.saleOrderId;
            } else {
                ((SalesAgreementActivity) getActivity()).salesTermDO.saleOrderId = 0;
                ((SalesAgreementActivity) getActivity()).salesTermDO.salesOrderTimeStamp = CalendarUtils.getCurrentTimeStamp();
            }
            // Dealer, company and user ids come from preferences and default to 0 when missing.
            // The loader is shown only when saveSalesOrder returns true.
            if (commonBL.saveSalesOrder(mArrayList,
                    ((SalesAgreementActivity) getActivity()).leadsDO,
                    preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                    preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                ((BaseActivity) getActivity()).showloader("Saving Sales Term ...");
            }
        } else {
            // Local save: a SalesOrderDO is built alongside salesTermDO and both are inserted
            // together by SalesManagerDA.
            SalesOrderDO salesOrderDO = new SalesOrderDO();
            // The order amount is the term amount, while the term's totalAmount is read from the
            // total view the activity fills.
            salesOrderDO.Amount = ((SalesAgreementActivity) getActivity()).salesTermDO.amount;

            ((SalesAgreementActivity) getActivity()).salesTermDO.totalAmount = ((SalesAgreementActivity) getActivity()).tvTotalAmount.getText().toString();

            // Recomputes the balance after an edit. The amount already paid is saleOrderAmount
            // minus balanceAmount, and the new balance is the new total minus that paid amount.
            // With 500000 and 200000, paid is 300000, and a new total of 550000 gives "250000.0",
            // since a double is turned into text. Without a stored balance, the balance equals the
            // total.
            if (((SalesAgreementActivity) getActivity()).leadsDO != null && ((SalesAgreementActivity) getActivity()).leadsDO.balanceAmount != null && !((SalesAgreementActivity) getActivity()).leadsDO.balanceAmount.equalsIgnoreCase("")) {

                double remainingAmount = StringUtils.getDouble(((SalesAgreementActivity) getActivity()).leadsDO.saleOrderAmount) - StringUtils.getDouble(((SalesAgreementActivity) getActivity()).leadsDO.balanceAmount);

                ((SalesAgreementActivity) getActivity()).salesTermDO.balanceAmount = "" + (StringUtils.getDouble(((SalesAgreementActivity) getActivity()).salesTermDO.totalAmount) - remainingAmount);

            } else {
                ((SalesAgreementActivity) getActivity()).salesTermDO.balanceAmount = ((SalesAgreementActivity) getActivity()).salesTermDO.totalAmount;
            }


            // Edit mode reuses the lead's order sync id and order id on both objects. A new order
            // gets id "0" on the order, 0 on the term, and a current timestamp on each.
            if (((SalesAgreementActivity) getActivity()).mSaleEdit.equalsIgnoreCase("editsalesterm")) {
                salesOrderDO.SaleOrderTimeStamp = ((SalesAgreementActivity) getActivity()).leadsDO.saleOrderSyncId;
                salesOrderDO.SaleOrderId = "" + ((SalesAgreementActivity) getActivity()).leadsDO.saleOrderId;

                ((SalesAgreementActivity) getActivity()).salesTermDO.salesOrderTimeStamp = ((SalesAgreementActivity) getActivity()).leadsDO.saleOrderSyncId;
                ((SalesAgreementActivity) getActivity()).salesTermDO.saleOrderId = ((SalesAgreementActivity) getActivity()).leadsDO.saleOrderId;
            } else {
                salesOrderDO.SaleOrderId = "0";
                salesOrderDO.SaleOrderTimeStamp = CalendarUtils.getCurrentTimeStamp();

                ((SalesAgreementActivity) getActivity()).salesTermDO.saleOrderId = 0;
                ((SalesAgreementActivity) getActivity()).salesTermDO.salesOrderTimeStamp = CalendarUtils.getCurrentTimeStamp();
            }


            // The margin, date, mode and finance ids are written into the term the same way as on
            // the online path.
            if (!etMarginAmount.getText().toString().equalsIgnoreCase("")) {
                ((SalesAgreementActivity) getActivity()).salesTermDO.marginAmount = etMarginAmount.getText().toString();
            } else {
                ((SalesAgreementActivity) getActivity()).salesTermDO.marginAmount = "0";
            }
            ((SalesAgreementActivity) getActivity()).salesTermDO.expectedPaymentDate = tvExpectedDelDate.getText().toString();
            ((SalesAgreementActivity) getActivity()).salesTermDO.paymentModeId = selectPaymentModeDO.Id;

            // Same precedence as the online path: the scheme's institution first, then the
            // explicit institution choice.
            if (financeSchemesDO != null) {
                ((SalesAgreementActivity) getActivity()).salesTermDO.schemeNameId = financeSchemesDO.id;
                ((SalesAgreementActivity) getActivity()).salesTermDO.financeInstitutionId = financeSchemesDO.financeInstitutionId;
            }
            if (selectFinanceInstitutionsDO != null) {
                ((SalesAgreementActivity) getActivity()).salesTermDO.financeInstitutionId = selectFinanceInstitutionsDO.Id;
            }

            ((SalesAgreementActivity) getActivity()).salesTermDO.financeInstitutionVillageId = tvFinancialInstLocation.getText().toString();

            // PropId and the lead's syncId link the local order to its lead. The term receives the
            // same syncId as npccTimeStamp.
            salesOrderDO.PropId = ((SalesAgreementActivity) getActivity()).leadsDO.propId;
            salesOrderDO.NpccTimeStamp = ((SalesAgreementActivity) getActivity()).leadsDO.syncId;

            ((SalesAgreementActivity) getActivity()).salesTermDO.npccTimeStamp = ((SalesAgreementActivity) getActivity()).leadsDO.syncId;

            // The delivery date comes from salesTermDO, where it has already been set.
            salesOrderDO.DelveryDate = ((SalesAgreementActivity) getActivity()).salesTermDO.delveryDate;
            // Date and margin are copied from the views, with an empty margin stored as "0" as in
            // the term.
            salesOrderDO.ExpectedPaymentDate = tvExpectedDelDate.getText().toString();

            if (!etMarginAmount.getText().toString().equalsIgnoreCase("")) {
                salesOrderDO.MarginAmount = etMarginAmount.getText().toString();
            } else {
                salesOrderDO.MarginAmount = "0";
            }

            // With no mode object, the order falls back to the literal id 9.
            if (selectPaymentModeDO != null) {
                salesOrderDO.PaymentModeId = selectPaymentModeDO.Id;
            } else {
                salesOrderDO.PaymentModeId = 9;
            }

            // Finance ids go into the order only when a scheme is selected. Only the scheme's own
            // institution id reaches salesOrderDO.
            if (financeSchemesDO != null) {
                salesOrderDO.FinanceSchemeId = "" + financeSchemesDO.id;
                salesOrderDO.FinanceInstitutionId = "" + financeSchemesDO.financeInstitutionId;
            }

            // The order takes the same displayed location text as the term.
            salesOrderDO.FinanceInstitutionVillageId = tvFinancialInstLocation.getText().toString();
            // Exchange fields are copied from salesTermDO, and numeric ones are turned into text
            // by joining with "".
            salesOrderDO.ExchangeModelId = "" + ((SalesAgreementActivity) getActivity()).salesTermDO.exchangeModelId;
            salesOrderDO.ExchangeAmount = ((SalesAgreementActivity) getActivity()).salesTermDO.exchangeAmount;
            salesOrderDO.ExchangeModelYear = "" + ((SalesAgreementActivity) getActivity()).salesTermDO.exchangeModelYear;
            // Customer identity and address ids are copied from leadsDO. The address fills both
            // Address and CustomerAddress.
            salesOrderDO.Name = ((SalesAgreementActivity) getActivity()).leadsDO.customerName;
            salesOrderDO.Address = ((SalesAgreementActivity) getActivity()).leadsDO.address;
            salesOrderDO.DistrictId = ((SalesAgreementActivity) getActivity()).leadsDO.districtId;
            salesOrderDO.ModelId = "" + ((SalesAgreementActivity) getActivity()).salesTermDO.modelId;
            salesOrderDO.TehsilId = ((SalesAgreementActivity) getActivity()).leadsDO.tehsilId;
            salesOrderDO.BlockId = ((SalesAgreementActivity) getActivity()).leadsDO.blockId;
            salesOrderDO.VillageId = ((SalesAgreementActivity) getActivity()).leadsDO.villageId;
            salesOrderDO.PostId = ((SalesAgreementActivity) getActivity()).leadsDO.postId;
            salesOrderDO.Pincode = ((SalesAgreementActivity) getActivity()).leadsDO.pincode;

            // fmDetails carries the lead's fmModelDetails object into the order.
            salesOrderDO.AadharNumber = ((SalesAgreementActivity) getActivity()).leadsDO.aadharNumber;
            salesOrderDO.CustomerAddress = ((SalesAgreementActivity) getActivity()).leadsDO.address;
            salesOrderDO.fmDetails = ((SalesAgreementActivity) getActivity()).leadsDO.fmModelDetails;

            // Saved Order in Table

            new SalesManagerDA().insertSalesOrder(getActivity(), salesOrderDO, ((SalesAgreementActivity) getActivity()).salesTermDO);

            // Saved Tractor Images

            if (((SalesAgreementActivity) getActivity()).leadsDO.arrTractorImagePaths != null && ((SalesAgreementActivity) getActivity()).leadsDO.arrTractorImagePaths.size() > 0) {

                // Before re-saving a category of images, its old offline rows are deleted. They
                // are keyed by SaleOrderTimeStamp when set, else by PropId, and the image rows
                // keyed by PropId are deleted as well. Both deletes and every insert in this block
                // use type 4.
                if (salesOrderDO.SaleOrderTimeStamp != null && !salesOrderDO.SaleOrderTimeStamp.equalsIgnoreCase("")) {
                    new SalesmanDA().deleteSaleOrderOfflineImage(
                            "" + salesOrderDO.SaleOrderTimeStamp, 4);
                } else {

                    new SalesmanDA().deleteSaleOrderOfflineImage(
                            "" + salesOrderDO.PropId, 4);
                }

                // This image-row delete is keyed by PropId in both cases.
                new SalesmanDA().deleteSaleOrderImage(
                        "" + salesOrderDO.PropId, 4);

                // Each stored path becomes one DistrictsDO row with Id 0 and type "4". The same
                // path is used for ImgPath and FilePath.
                for (int pos = 0; pos < ((SalesAgreementActivity) getActivity()).leadsDO.arrTractorImagePaths.size(); pos++) {
                    DistrictsDO districtsDO = new DistrictsDO();
                    districtsDO.Id = 0;
                    districtsDO.Type = "4";
                    districtsDO.Name = "Tractor Images";
                    districtsDO.ImgPath = ((SalesAgreementActivity) getActivity()).leadsDO.arrTractorImagePaths.get(pos).ImgPath;
                    districtsDO.FilePath = ((SalesAgreementActivity) getActivity()).leadsDO.arrTractorImagePaths.get(pos).ImgPath;
                    // Offline rows are keyed the same way as the delete above. Both insert calls
                    // also carry SaleOrderId, so the rows point to the order just written.
                    if (salesOrderDO.SaleOrderTimeStamp != null && !salesOrderDO.SaleOrderTimeStamp.equalsIgnoreCase("")) {

                        new SalesmanDA().insertSaleOrderOfflineImage(
                                salesOrderDO.SaleOrderTimeStamp, districtsDO,
                                salesOrderDO.SaleOrderId);
                    } else {
                        new SalesmanDA().insertSaleOrderOfflineImage(
                                "" + salesOrderDO.PropId, districtsDO,
                                salesOrderDO.SaleOrderId);
                    }
                    // Every image is also written to the image rows keyed by PropId, with the
                    // order id turned into text.
                    new SalesmanDA().insertSaleOrderImage(
                            "" + salesOrderDO.PropId, districtsDO, ""
                                    + salesOrderDO.SaleOrderId);
                }
            }
            // Saved Aadharcard Images
            if (((SalesAgreementActivity) getActivity()).leadsDO.arrAadhaarImagePaths != null && ((SalesAgreementActivity) getActivity()).leadsDO.arrAadhaarImagePaths.size() > 0) {
                // The category stored as type 1 follows the same steps: delete offline rows,
                // delete image rows, then insert one row per path.
                if (salesOrderDO.SaleOrderTimeStamp != null && !salesOrderDO.SaleOrderTimeStamp.equalsIgnoreCase("")) {
                    new SalesmanDA().deleteSaleOrderOfflineImage(
                            "" + salesOrderDO.SaleOrderTimeStamp, 1);
                } else {

                    new SalesmanDA().deleteSaleOrderOfflineImage(
                            "" + salesOrderDO.PropId, 1);
                }

                new SalesmanDA().deleteSaleOrderImage(
                        "" + salesOrderDO.PropId, 1);

                // Each path becomes one type "1" row, with the path in both ImgPath and FilePath.
                for (int pos = 0; pos < ((SalesAgreementActivity) getActivity()).leadsDO.arrAadhaarImagePaths.size(); pos++) {
                    DistrictsDO districtsDO = new DistrictsDO();
                    districtsDO.Id = 0;
                    districtsDO.Type = "1";
                    districtsDO.Name = "Aadhar Card";
                    districtsDO.ImgPath = ((SalesAgreementActivity) getActivity()).leadsDO.arrAadhaarImagePaths.get(pos).ImgPath;
                    districtsDO.FilePath = ((SalesAgreementActivity) getActivity()).leadsDO.arrAadhaarImagePaths.get(pos).ImgPath;
                    // Same keying rule as the type 4 block: timestamp if present, otherwise
                    // PropId.
                    if (salesOrderDO.SaleOrderTimeStamp != null && !salesOrderDO.SaleOrderTimeStamp.equalsIgnoreCase("")) {
                        new SalesmanDA().insertSaleOrderOfflineImage(
                                salesOrderDO.SaleOrderTimeStamp, districtsDO,
                                salesOrderDO.SaleOrderId);
                    } else {
                        new SalesmanDA().insertSaleOrderOfflineImage(
                                "" + salesOrderDO.PropId, districtsDO,
                                salesOrderDO.SaleOrderId);
                    }
                    // The image-row insert is keyed by PropId here too.
                    new SalesmanDA().insertSaleOrderImage(
                            "" + salesOrderDO.PropId, districtsDO, ""
                                    + salesOrderDO.SaleOrderId);
                }
            }
            // Saved Driving Licence Images
            if (((SalesAgreementActivity) getActivity()).leadsDO.arrDLImagePaths != null && ((SalesAgreementActivity) getActivity()).leadsDO.arrDLImagePaths.size() > 0) {
                // The category stored as type 3 repeats the same delete-then-insert steps.
                if (salesOrderDO.SaleOrderTimeStamp != null && !salesOrderDO.SaleOrderTimeStamp.equalsIgnoreCase("")) {
                    new SalesmanDA().deleteSaleOrderOfflineImage(
                            "" + salesOrderDO.SaleOrderTimeStamp, 3);
                } else {

                    new SalesmanDA().deleteSaleOrderOfflineImage(
                            "" + salesOrderDO.PropId, 3);
                }

                new SalesmanDA().deleteSaleOrderImage(
                        "" + salesOrderDO.PropId, 3);

                // Each path becomes one type "3" row, built the same way as in the other two
                // blocks.
                for (int pos = 0; pos < ((SalesAgreementActivity) getActivity()).leadsDO.arrDLImagePaths.size(); pos++) {
                    DistrictsDO districtsDO = new DistrictsDO();
                    districtsDO.Id = 0;
                    districtsDO.Type = "3";
                    districtsDO.Name = "Driving Licence";
                    districtsDO.ImgPath = ((SalesAgreementActivity) getActivity()).leadsDO.arrDLImagePaths.get(pos).ImgPath;
                    districtsDO.FilePath = ((SalesAgreementActivity) getActivity()).leadsDO.arrDLImagePaths.get(pos).ImgPath;
                    // Same keying rule as the type 4 and type 1 blocks.
                    if (salesOrderDO.SaleOrderTimeStamp != null && !salesOrderDO.SaleOrderTimeStamp.equalsIgnoreCase("")) {
                        new SalesmanDA().insertSaleOrderOfflineImage(
                                salesOrderDO.SaleOrderTimeStamp, districtsDO,
                                salesOrderDO.SaleOrderId);
                    } else {
                        new SalesmanDA().insertSaleOrderOfflineImage(
                                "" + salesOrderDO.PropId, districtsDO,
                                salesOrderDO.SaleOrderId);
                    }
                    // The image-row insert is keyed by PropId here too.
                    new SalesmanDA().insertSaleOrderImage(
                            "" + salesOrderDO.PropId, districtsDO, ""
                                    + salesOrderDO.SaleOrderId);
                }
            }

            // Shows the alert tagged "OfflineSaved" so the activity can react when it is
            // confirmed. runOnUiThread runs at once when already on the main thread and posts the
            // work otherwise.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((SalesAgreementActivity) getActivity()).showCustomDialog(getActivity(),
                            getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_LeadGenSucNoInt),
                            getResources().getString(R.string.text_Ok), "", "OfflineSaved");
                }
            });
        }

    }

    /**
     * Declining the confirmation leaves every field and all stored data unchanged.
     */
    @Override
    public void OnButtonNoClick(String whereFrom) {

    }

    //============================================================================================
    // Dialog adapter
    //============================================================================================
    class DialogAdapter extends BaseAdapter {
        /**
         * One holder field serves every row. getView overwrites it on each call, so it is valid
         * only within that call.
         */
        ViewHolder holder;
        private LayoutInflater inflater = null;
        private ArrayList<DistrictsDO> arrDistrictsDOs;
        Context mContext;
        /**
         * Fixed at construction. Dialogs close right after a click, so the check mark never has to
         * move while the list is open.
         */
        int selectedPos;

        /**
         * The layout inflater is fetched once from the context's system service and reused for
         * every row.
         */
        public DialogAdapter(Context mContext,
                             ArrayList<DistrictsDO> arrDistrictsDOs, int selectedPos) {
            super();
            this.arrDistrictsDOs = arrDistrictsDOs;
            this.mContext = mContext;
            this.selectedPos = selectedPos;
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * The list must be non-null. showLanguageDialog passes an empty list for payment modes
         * that have not loaded yet.
         */
        public int getCount() {
            return arrDistrictsDOs.size();
        }

        @Override
        public Object getItem(int position) {
            return arrDistrictsDOs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, and click handling indexes the fragment's own list with
            // it.
            return position;
        }

        public class ViewHolder {

            ImageView ivSelect;
            TextView tvLanguageName;
        }

        /**
         * Reuses recycled rows through the tag holder. The check icon goes on the row at
         * selectedPos, so -1 checks none.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_language,
                        parent, false);
                holder = new ViewHolder();

                holder.ivSelect = (ImageView) convertView
                        .findViewById(R.id.ivSelect);
                holder.tvLanguageName = (TextView) convertView
                        .findViewById(R.id.tvLanguageName);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (selectedPos == position) {
                holder.ivSelect.setImageDrawable(mContext.getResources()
                        .getDrawable(R.mipmap.check));
            } else {
                holder.ivSelect.setImageDrawable(mContext.getResources()
                        .getDrawable(R.mipmap.uncheck));
            }

            // Any exception while setting the name is swallowed, and the row keeps whatever text
            // it had.
            try {
                holder.tvLanguageName.setText(arrDistrictsDOs.get(position).Name);
            } catch (Exception e) {
            }
            return convertView;
        }

        /**
         * Swaps in a new list and asks the ListView to redraw every row.
         */
        public void Refresh(ArrayList<DistrictsDO> arrDistrictsDOs) {
            // replace the list and redraw
            this.arrDistrictsDOs = arrDistrictsDOs;
            notifyDataSetChanged();
        }
    }


    //============================================================================================
    // FinanceAdapter adapter
    //============================================================================================
    class FinanceAdapter extends BaseAdapter {
        /**
         * Same shared-holder pattern as DialogAdapter, here over finance institutions.
         */
        ViewHolder holder;
        private LayoutInflater inflater = null;
        private ArrayList<FinanceInstitutionsDO> arrDistrictsDOs;
        Context mContext;
        /**
         * Receives selectedPosFinance, which only the institution dialog's click handler sets.
         */
        int selectedPos;

        /**
         * The list comes straight from arrFinanceInstitutionsDOs, with no empty-list fallback.
         */
        public FinanceAdapter(Context mContext,
                              ArrayList<FinanceInstitutionsDO> arrDistrictsDOs, int selectedPos) {
            super();
            this.arrDistrictsDOs = arrDistrictsDOs;
            this.mContext = mContext;
            this.selectedPos = selectedPos;
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * The count is the size of the institution list given at construction.
         */
        public int getCount() {
            return arrDistrictsDOs.size();
        }

        @Override
        public Object getItem(int position) {
            return arrDistrictsDOs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position again serves as the id.
            return position;
        }

        public class ViewHolder {

            ImageView ivSelect;
            TextView tvLanguageName;
        }

        /**
         * Same recycle and check-mark logic as the mode list, showing each institution's Name.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_language,
                        parent, false);
                holder = new ViewHolder();

                holder.ivSelect = (ImageView) convertView
                        .findViewById(R.id.ivSelect);
                holder.tvLanguageName = (TextView) convertView
                        .findViewById(R.id.tvLanguageName);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (selectedPos == position) {
                holder.ivSelect.setImageDrawable(mContext.getResources()
                        .getDrawable(R.mipmap.check));
            } else {
                holder.ivSelect.setImageDrawable(mContext.getResources()
                        .getDrawable(R.mipmap.uncheck));
            }
            // Failures while setting the name are swallowed silently, as in DialogAdapter.
            try {
                holder.tvLanguageName.setText(arrDistrictsDOs.get(position).Name);
            } catch (Exception e) {
            }

            return convertView;
        }

    }


    //============================================================================================
    // FinanceVillage adapter
    //============================================================================================
    class FinanceVillageAdapter extends BaseAdapter {
        /**
         * Shared holder over the current scheme's locations.
         */
        ViewHolder holder;
        private LayoutInflater inflater = null;
        private ArrayList<FinanceSchemeVillagesDO> arrDistrictsDOs;
        Context mContext;
        /**
         * Receives selectedPosFinanceLoc, which is reset to -1 when the scheme changes.
         */
        int selectedPos;

        /**
         * Built only after the loader has found at least one location.
         */
        public FinanceVillageAdapter(Context mContext,
                                     ArrayList<FinanceSchemeVillagesDO> arrDistrictsDOs, int selectedPos) {
            super();
            this.arrDistrictsDOs = arrDistrictsDOs;
            this.mContext = mContext;
            this.selectedPos = selectedPos;
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * The count is the size of the location list given at construction.
         */
        public int getCount() {
            return arrDistrictsDOs.size();
        }

        @Override
        public Object getItem(int position) {
            return arrDistrictsDOs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position again serves as the id.
            return position;
        }

        public class ViewHolder {

            ImageView ivSelect;
            TextView tvLanguageName;
        }

        /**
         * Same recycle and check-mark logic, showing VillageName, the value later saved as the
         * location.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_language,
                        parent, false);
                holder = new ViewHolder();

                holder.ivSelect = (ImageView) convertView
                        .findViewById(R.id.ivSelect);
                holder.tvLanguageName = (TextView) convertView
                        .findViewById(R.id.tvLanguageName);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (selectedPos == position) {
                holder.ivSelect.setImageDrawable(mContext.getResources()
                        .getDrawable(R.mipmap.check));
            } else {
                holder.ivSelect.setImageDrawable(mContext.getResources()
                        .getDrawable(R.mipmap.uncheck));
            }
            // Unlike the first two adapters, failures here are logged.
            try {
                holder.tvLanguageName.setText(arrDistrictsDOs.get(position).VillageName);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

    }

    //============================================================================================
    // FinanceScheme adapter
    //============================================================================================
    class FinanceSchemeAdapter extends BaseAdapter {
        /**
         * Shared holder over finance schemes.
         */
        ViewHolder holder;
        private LayoutInflater inflater = null;
        private ArrayList<FinanceSchemesDO> arrDistrictsDOs;
        Context mContext;
        /**
         * Receives selectedPosScheme, which is -1 after cash is chosen or before any scheme is
         * picked.
         */
        int selectedPos;

        /**
         * The list is the loaded schemes, or an empty list when loading has not finished.
         */
        public FinanceSchemeAdapter(Context mContext,
                                    ArrayList<FinanceSchemesDO> arrDistrictsDOs, int selectedPos) {
            super();
            this.arrDistrictsDOs = arrDistrictsDOs;
            this.mContext = mContext;
            this.selectedPos = selectedPos;
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * The count is the size of the scheme list given at construction.
         */
        public int getCount() {
            return arrDistrictsDOs.size();
        }

        @Override
        public Object getItem(int position) {
            return arrDistrictsDOs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position again serves as the id.
            return position;
        }

        public class ViewHolder {

            ImageView ivSelect;
            TextView tvLanguageName;
        }

        /**
         * Same recycle and check-mark logic, showing the scheme's lower-case name field.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_language,
                        parent, false);
                holder = new ViewHolder();

                holder.ivSelect = (ImageView) convertView
                        .findViewById(R.id.ivSelect);
                holder.tvLanguageName = (TextView) convertView
                        .findViewById(R.id.tvLanguageName);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (selectedPos == position) {
                holder.ivSelect.setImageDrawable(mContext.getResources()
                        .getDrawable(R.mipmap.check));
            } else {
                holder.ivSelect.setImageDrawable(mContext.getResources()
                        .getDrawable(R.mipmap.uncheck));
            }
            // Failures while setting the name are logged, as in the location adapter.
            try {
                holder.tvLanguageName.setText(arrDistrictsDOs.get(position).name);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

    }


}
