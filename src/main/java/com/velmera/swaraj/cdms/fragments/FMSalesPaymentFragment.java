/*
 * Drives the payment step of a sales agreement whose screen is hosted by FMSalesAgreementActivity.
 * It collects an expected payment date and a payment mode, and for any mode whose name lacks
 * "Cash" also a finance scheme, institution and location, plus an optional margin amount. It then
 * builds a JSON sales-order request and passes it to CommonBL.saveFMSalesOrder. onCreateView loads
 * the lookup lists on a background thread and, when editing, puts stored values back on the UI
 * thread. onClick routes taps to a date picker, to showLanguageDialog pickers keyed by type, or to
 * validate and a Yes/No confirmation that ends in OnButtonYesClick. Most state is shared with the
 * host activity through its leadsDO, salesTermDO, mSaleEdit and tvTotalAmount fields, which this
 * fragment reads and writes directly.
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
import androidx.fragment.app.FragmentActivity;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.FMSalesAgreementActivity;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.AccessoriesDo;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.FinanceInstitutionsDO;
import com.velmera.swaraj.cdms.objects.FinanceSchemeVillagesDO;
import com.velmera.swaraj.cdms.objects.FinanceSchemesDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own click listener and its own Yes/No listener, so showCustomOverrideDialog
 * can call back into OnButtonYesClick on this same instance.
 */
public class FMSalesPaymentFragment extends Fragment implements View.OnClickListener,OnButtonYesClickListner,OnButtonNoClickListner{


    /**
     * These labels show the current choices, and validate and OnButtonYesClick read their text as
     * the source of truth for what was picked.
     */
    private TextView tvProceed,tvPrint,tvExpectedDelDate,tvModeofPayment,tvSchemeName,tvFinancialInstLocation,tvFinancialInstitution;
    /**
     * Tappable rows around the labels; the scheme, institution and location rows are hidden when a
     * cash mode is chosen.
     */
    private LinearLayout llExpDelDate, llModeofPayment, llSchemeName,llFinancialInstitution,llFinancialInstLocation;
    /**
     * Copy of paymentDateCalendar's year, zero-based month and day, used as the date picker's
     * starting values.
     */
    private int mYear, mMonth, mDay;
    /**
     * Payment modes, held as DistrictsDO objects; it starts as an empty list, so the mode picker
     * shows no rows until the background load replaces it.
     */
    private ArrayList<DistrictsDO> arrModeofSalesDos = new ArrayList<>();
    private ArrayList<FinanceSchemesDO> arrFinanceSchemesDOs = new ArrayList<>();
    /**
     * Null until the background load in onCreateView assigns it.
     */
    private ArrayList<FinanceInstitutionsDO> arrFinanceInstitutionsDOs;
    /**
     * Filled only when the location row is tapped, and always for the scheme chosen at that
     * moment.
     */
    private ArrayList<FinanceSchemeVillagesDO> arrFinanceSchemeVillagesDOs;
    /**
     * Holds the chosen expected payment date; handleExpectedPaymentDate resets it to now and then
     * to the parsed label text.
     */
    private Calendar paymentDateCalendar;
    private DateTimeFormatter formatter;
    private CommonBL commonBL;
    private Preferences preferences;
    /**
     * The chosen scheme. Null means no scheme is chosen or cash was picked, and the location row
     * refuses to open while it is null.
     */
    private FinanceSchemesDO financeSchemesDO;
    /**
     * Set only by a pick in the type 2 list; when present, OnButtonYesClick uses its Id over the
     * scheme's institution id.
     */
    private FinanceInstitutionsDO selectFinanceInstitutionsDO;
    private FinanceSchemeVillagesDO financeSchemeVillagesDO;
    /**
     * Chosen payment mode, set together with the tvModeofPayment text both when restoring and in
     * the type 1 picker.
     */
    private DistrictsDO selectPaymentModeDO;
    private EditText etMarginAmount;
    private int amount=0;
    /**
     * Each selectedPos value is an index into its list, or -1 for none; it is passed to the
     * adapter so the previous choice shows a check mark.
     */
    private int selectedPosScheme=-1;
    private int selectedPosFinance=-1;
    private int selectedPosFinanceLoc=-1,selectedPosModeOfPay=-1;
    ImageView imgScheme;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.manager_saleagreement_payment, container, false);
        formatter = DateTimeFormatter.getInstance(getActivity());

        tvProceed = (TextView)view.findViewById(R.id.tvProceed) ;
        tvPrint = (TextView)view.findViewById(R.id.tvPrint) ;
        tvExpectedDelDate = (TextView)view.findViewById(R.id.tvExpectedDelDate) ;
        tvModeofPayment = (TextView)view.findViewById(R.id.tvModeofPayment) ;
        tvSchemeName= (TextView)view.findViewById(R.id.tvSchemeName) ;
        tvFinancialInstitution= (TextView)view.findViewById(R.id.tvFinancialInstitution) ;
        tvFinancialInstLocation= (TextView)view.findViewById(R.id.tvFinancialInstLocation) ;
        ((FMSalesAgreementActivity) getActivity()).tvTotalAmount= (TextView)view.findViewById(R.id.tvTotalAmount) ;
        etMarginAmount= (EditText)view.findViewById(R.id.etMarginAmount) ;
        llExpDelDate = (LinearLayout)view.findViewById(R.id.llExpDelDate) ;
        llModeofPayment = (LinearLayout)view.findViewById(R.id.llModeofPayment) ;
        llSchemeName = (LinearLayout)view.findViewById(R.id.llSchemeName) ;
        llFinancialInstitution = (LinearLayout)view.findViewById(R.id.llFinancialInstitution) ;
        llFinancialInstLocation = (LinearLayout)view.findViewById(R.id.llFinancialInstLocation) ;
        imgScheme= (ImageView)view.findViewById(R.id.imgScheme) ;

        preferences=new Preferences(getActivity());
        // The host activity is passed as both constructor arguments; this CommonBL is later used
        // to send the sales-order request.
        commonBL=new CommonBL((FMSalesAgreementActivity) getActivity(), (FMSalesAgreementActivity) getActivity());

        imgScheme.setImageResource(R.mipmap.ic_interested_fm);

        // llFinancialInstitution gets no listener here, so in practice the institution label is
        // filled from the chosen scheme.
        tvProceed.setOnClickListener(this);
        llExpDelDate.setOnClickListener(this);
        llModeofPayment.setOnClickListener(this);
        llSchemeName.setOnClickListener(this);
        tvPrint.setOnClickListener(this);
        llFinancialInstLocation.setOnClickListener(this);
        // Starts as today so the picker opens on today when nothing has been restored.
        paymentDateCalendar = Calendar.getInstance();

        // The three lookup lists are read from the local data layer off the UI thread, and the
        // fields are reassigned from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                arrModeofSalesDos=new SalesmanDA().getAllSalesFinanceModes();
                arrFinanceInstitutionsDOs=new SalesmanDA().getAllFinanceInstitutions();
                arrFinanceSchemesDOs=new SalesmanDA().getAllFinanceSchemes();

                // "editsalesterm" marks editing an existing sales term. Only then are stored
                // values put back into the form, and not once the fragment has left its activity.
                FragmentActivity activity = getActivity();
                if (activity == null) return;
                if(((FMSalesAgreementActivity)activity).mSaleEdit.equalsIgnoreCase("editsalesterm")) {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null) return;
                            // Concatenating with "" turns each stored value into text; a null
                            // value would show as "null".
                            etMarginAmount.setText(""+((FMSalesAgreementActivity)getActivity()).leadsDO.MarginAmount);
                            tvExpectedDelDate.setText(""+((FMSalesAgreementActivity)getActivity()).leadsDO.SaleOrderPaymentDate);
                            tvFinancialInstLocation.setText(""+((FMSalesAgreementActivity)getActivity()).leadsDO.SaleOrderFinanaceLocation);

                            // Runs after the date text is restored, so a stored date earlier than
                            // the sale order date is cleared and the calendar follows the restored
                            // date.
                            handleExpectedPaymentDate();
                            // The stored payment mode is found by id. A mode whose name contains
                            // "Cash" hides and clears the finance rows; for any other mode the
                            // stored scheme is matched by id and its institution name is looked
                            // up.
                            for (int i = 0; i <arrModeofSalesDos.size() ; i++) {
                                if(((FMSalesAgreementActivity)getActivity()).leadsDO.paymentModeId==arrModeofSalesDos.get(i).Id){
                                    selectedPosModeOfPay=i;
                                    selectPaymentModeDO = arrModeofSalesDos.get(i);
                                    tvModeofPayment.setText(""+arrModeofSalesDos.get(i).Name);
                                    // The cash test is a case-sensitive substring check on the
                                    // name. validate and the type 1 picker use the same test, so
                                    // all three agree.
                                    if (arrModeofSalesDos.get(i).Name.contains("Cash")) {

                                        llFinancialInstitution.setVisibility(View.GONE);
                                        llFinancialInstLocation.setVisibility(View.GONE);
                                        llSchemeName.setVisibility(View.GONE);
                                        selectedPosScheme=-1;

                                        tvSchemeName.setText("");
                                        tvFinancialInstitution.setText("");
                                        // Clears the location text restored a few lines above,
                                        // because a cash mode has no location.
                                        tvFinancialInstLocation.setText("");
                                    } else {

                                        for (int j = 0; j <arrFinanceSchemesDOs.size() ; j++) {
                                            if(((FMSalesAgreementActivity)getActivity()).leadsDO.SaleOrderFinanaceSchemeId==arrFinanceSchemesDOs.get(j).id){
                                                llFinancialInstitution.setVisibility(View.VISIBLE);
                                                llFinancialInstLocation.setVisibility(View.VISIBLE);
                                                llSchemeName.setVisibility(View.VISIBLE);

                                                selectedPosScheme=j;
                                                financeSchemesDO=arrFinanceSchemesDOs.get(j);
                                                tvSchemeName.setText("" + arrFinanceSchemesDOs.get(j).name);
                                                // The institution is not matched in
                                                // arrFinanceInstitutionsDOs; its name is fetched by
                                                // the scheme's financeInstitutionId, and
                                                // selectFinanceInstitutionsDO stays null.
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

        // Keeps the margin above zero and no larger than salesTermDO.amount. For example, with
        // amount "50000", typing 6, 60, 600 and 6000 is kept, but 60000 is cleared and an alert is
        // shown.
        etMarginAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // String.matches needs the whole text to match, so only exactly "0" is caught
                // here; text such as "0.0" is caught by the zero test below.
                if(etMarginAmount.getText().toString().matches("^0")){
                    // Calling setText inside the watcher runs it again with empty text, which the
                    // empty check below lets pass without further work.
                    etMarginAmount.setText("");
                }else if(!s.toString().equalsIgnoreCase(""))
                    if(StringUtils.getDouble(s.toString())==0) {
                        etMarginAmount.setText("");
                    }else if(!((FMSalesAgreementActivity)getActivity()).salesTermDO.amount.equalsIgnoreCase("")){
                    if(!(StringUtils.getDouble(s.toString())<=StringUtils.getDouble(((FMSalesAgreementActivity)getActivity()).salesTermDO.amount))){
                        etMarginAmount.setText("");
                        ((BaseActivity)getActivity()).showCustomDialog(getActivity(),getString(R.string.ALERT)
                                ,getString(R.string.MSG_FM_AMOUNT_VALIDATION),getString(R.string.OK),"","");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }


    /**
     * The label date and leadsDO.saleOrderDate are both parsed with LOCAL_DATE_FORMAT. If the
     * label date is earlier, it is cleared. The calendar is then reset to now and, when text
     * remains, set from it using the dd-MM-yyyy form written by the picker. An exception in the
     * comparison skips the calendar update, because the outer catch covers the whole body.
     */
    public void handleExpectedPaymentDate() {

        try {

            if(formatter.isDateLess(formatter.returnDate(tvExpectedDelDate.getText().toString().trim(),
                    formatter.LOCAL_DATE_FORMAT),
                    formatter.returnDate(((FMSalesAgreementActivity)getActivity()).leadsDO.saleOrderDate,
                            formatter.LOCAL_DATE_FORMAT)
            )){

            tvExpectedDelDate.setText("");
            }

            // This pattern matches the one onDateSet uses to write the label, so a picked date
            // reads back into the calendar.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            paymentDateCalendar = Calendar.getInstance();

            // When the text is empty, the calendar stays at now, so the picker opens on today.
            if (!TextUtils.isEmpty(tvExpectedDelDate.getText().toString().trim())) {

                Date date1 = null;
                try {
                    date1 = sdf.parse(tvExpectedDelDate.getText().toString().trim());
                    if (date1 != null) {
                        paymentDateCalendar.setTime(date1);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch on the tapped view's id.
        switch (v.getId()) {
            case R.id.llExpDelDate:
                try {

                    // The keyboard is hidden and the locale is forced to English while the picker
                    // is open. onDateSet and onDismiss switch back to the language saved under
                    // LANG_SEL_ID.
                    Utilities.getInstance(getContext()).showHideKeyboard(getContext(), false);

                    ((BaseActivity) getActivity()).changeLocale("en");
                    // c becomes the earliest selectable date. It is the sale order date when one
                    // exists, otherwise now.
                    final Calendar c = Calendar.getInstance();

                    if (((FMSalesAgreementActivity)getActivity()).leadsDO != null && ((FMSalesAgreementActivity)getActivity()).leadsDO.saleOrderDate != null
                            && !((FMSalesAgreementActivity)getActivity()).leadsDO.saleOrderDate.equalsIgnoreCase("")) {
                        // The sale order date is split as dd-MM-yyyy: token 0 is the day, token 1
                        // the month and token 2 the year. The month is reduced by one because
                        // Calendar months start at zero, so "03" becomes 2.
                        String[] sTokens = ((FMSalesAgreementActivity)getActivity()).leadsDO.saleOrderDate.split("-");
                        c.set(Calendar.YEAR, StringUtils.getInt(sTokens[2]));
                        c.set(Calendar.MONTH, StringUtils.getInt(sTokens[1])-1);
                        c.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(sTokens[0]));

                    }


                    // The picker opens on the previously chosen or restored date, not on the
                    // minimum date.
                    mYear = paymentDateCalendar.get(Calendar.YEAR);
                    mMonth = paymentDateCalendar.get(Calendar.MONTH);
                    mDay = paymentDateCalendar.get(Calendar.DAY_OF_MONTH);

                    final DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {

                                    // The picked date is stored in the calendar, and mYear, mMonth
                                    // and mDay are refreshed so the next opening starts from it.
                                    paymentDateCalendar.set(Calendar.YEAR, year);
                                    paymentDateCalendar.set(Calendar.MONTH, monthOfYear);
                                    paymentDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                    mYear = paymentDateCalendar.get(Calendar.YEAR);
                                    mMonth = paymentDateCalendar.get(Calendar.MONTH);
                                    mDay = paymentDateCalendar.get(Calendar.DAY_OF_MONTH);

                                    // Locale.US keeps ASCII digits in the dd-MM-yyyy text that
                                    // handleExpectedPaymentDate and OnButtonYesClick read back.
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                    ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                                    tvExpectedDelDate.setText(sdf.format(paymentDateCalendar.getTime()));
                                    ((FMSalesAgreementActivity) getActivity()).salesTermDO.expectedPaymentDate = tvExpectedDelDate.getText().toString();

                                }
                            }, mYear, mMonth, mDay);
                    Date date1 = c.getTime();
                    // Dates before the sale order date, or before today when there is none, cannot
                    // be picked.
                    dialog.getDatePicker().setMinDate(date1.getTime());
                    dialog.show();
                    // The dismiss listener also restores the user's locale when the picker is
                    // closed without choosing a date.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {

                            ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });

                } catch (Exception e) {

                    e.printStackTrace();
                }

                break;

            case R.id.llModeofPayment:
                Utilities.getInstance(getContext()).showHideKeyboard(getContext(), false);
                // showLanguageDialog serves every picker; the number selects the list, as
                // described on that method.
                showLanguageDialog(tvModeofPayment, 1);
                break;

            case R.id.llSchemeName:
                // Type 4, like any value other than 1 to 3, opens the scheme list.
                showLanguageDialog(tvSchemeName, 4);
                break;

            case R.id.llFinancialInstitution:
                showLanguageDialog(tvFinancialInstitution, 2);
                break;

            case R.id.llFinancialInstLocation:

                // Locations depend on the chosen scheme, so the list is fetched for
                // financeSchemesDO.id each time. The dialog opens only when at least one location
                // exists. An empty result, or a fragment that has left its activity, shows nothing.
                if(financeSchemesDO!=null){

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The location list is replaced on each tap, so the type 3 dialog and
                            // its item clicks always index into the list for the current scheme.
                            arrFinanceSchemeVillagesDOs=new SalesmanDA().getAllFinanceInsLocations(financeSchemesDO.id);
                            FragmentActivity activity = getActivity();
                            if(arrFinanceSchemeVillagesDOs.size()>0 && activity != null){
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() == null) return;
                                        showLanguageDialog(tvFinancialInstLocation, 3);
                                    };
                                });
                            }
                        }
                    }).start();
                }else {
                    ((BaseActivity)getActivity()).showCustomDialog(getActivity(),getString(R.string.ALERT)
                            ,"Please select Scheme Name",getString(R.string.OK),"","");
                }



                break;

            // Proceed and Print behave the same: validate, then ask for confirmation under the tag
            // "SalesAgreement", which OnButtonYesClick checks.
            case R.id.tvProceed:
            case R.id.tvPrint:
                if(validate()){

                    ((FMSalesAgreementActivity)getActivity()).showCustomOverrideDialog(getActivity(), getString(R.string.ALERT)
                            ,getString(R.string.MSG_CONFIRMATION_GENERATE_SALES_TERM)
                            , "Yes", "No", "SalesAgreement", (OnButtonYesClickListner) FMSalesPaymentFragment.this, (OnButtonNoClickListner) FMSalesPaymentFragment.this);


                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order, and the first empty field shows its alert and returns false. A cash
     * mode needs only the date and the mode. Any other mode also needs the scheme, institution and
     * location labels filled; picking a scheme fills the institution label.
     */
    private boolean validate() {

        if (tvExpectedDelDate.getText().toString().equalsIgnoreCase("")) {
            ((BaseActivity)getActivity()).showCustomDialog(getActivity(),getString(R.string.ALERT)
                    ,getString(R.string.VALIDATION_MSG_EXPECTED_PAYMENT_DATE),getString(R.string.OK),"","");
            return false;

        } else if (tvModeofPayment.getText().toString().equalsIgnoreCase("")) {
            ((BaseActivity)getActivity()).showCustomDialog(getActivity(),getString(R.string.ALERT)
                    ,getString(R.string.text_selectmodeofpayment),getString(R.string.OK),"","");
            return false;

        } else if (!tvModeofPayment.getText().toString().contains("Cash")) {
            if(tvSchemeName.getText().toString().equalsIgnoreCase("")){
                ((BaseActivity)getActivity()).showCustomDialog(getActivity(),getString(R.string.ALERT)
                        ,getString(R.string.VALIDATION_MSG_SCHEME_NAME),getString(R.string.OK),"","");
                return false;
            }else  if(tvFinancialInstitution.getText().toString().equalsIgnoreCase("")){
                ((BaseActivity)getActivity()).showCustomDialog(getActivity(),getString(R.string.ALERT)
                        ,getString(R.string.VALIDATION_MSG_FINANCE_INSTITUTION),getString(R.string.OK),"","");
                return false;
            }else  if(tvFinancialInstLocation.getText().toString().equalsIgnoreCase("")){
                ((BaseActivity)getActivity()).showCustomDialog(getActivity(),getString(R.string.ALERT)
                        ,getString(R.string.VALIDATION_MSG_INSTITUTION_LOCATION),getString(R.string.OK),"","");
                return false;
            }
        }

        return true;

    }

    /**
     * Builds a full-width, untitled popup list. Type 1 lists payment modes, 2 institutions, 3
     * scheme locations, and any other value schemes. Each adapter gets the current selected index
     * so that row is checked. A row tap writes the choice into this fragment's selection fields
     * and the label passed in, then closes the popup.
     */
    public void showLanguageDialog(final TextView tvTextView, final int type) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_language);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvLanguage = (ListView) dialog.findViewById(R.id.lvLanguage);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        // Default title; types 2, 3 and the scheme case overwrite it below, so only type 1 keeps
        // it.
        tvDialogTitle.setText(getResources().getString(R.string.text_select_mode_of_payment));

        if (type == 1)
            lvLanguage.setAdapter(new DialogAdapter(getActivity(), arrModeofSalesDos, selectedPosModeOfPay));

        else if (type == 2) {
            tvDialogTitle.setText(getResources().getString(R.string.text_select_financial_institution));
            lvLanguage.setAdapter(new FinanceAdapter(getActivity(), arrFinanceInstitutionsDOs, selectedPosFinance));

        }else if (type == 3) {
            tvDialogTitle.setText(getResources().getString(R.string.text_select_finance_institution_location));
            lvLanguage.setAdapter(new FinanceVillageAdapter(getActivity(), arrFinanceSchemeVillagesDOs, selectedPosFinanceLoc));

        }else{
            tvDialogTitle.setText(getResources().getString(R.string.text_select_scheme_name));
            lvLanguage.setAdapter(new  FinanceSchemeAdapter(getActivity(), arrFinanceSchemesDOs, selectedPosScheme));

        }
        llClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        lvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Type 1 records the mode. Cash writes paymentModeId and zeroes the scheme and
                // institution ids in salesTermDO right away, drops financeSchemesDO, hides the
                // finance rows and clears their labels so validate does not see old values.
                if (type == 1){
                    selectedPosModeOfPay = position;
                    selectPaymentModeDO = arrModeofSalesDos.get(position);
                    tvTextView.setText("" + arrModeofSalesDos.get(position).Name);
                    if (arrModeofSalesDos.get(position).Name.contains("Cash")) {
                        ((FMSalesAgreementActivity)getActivity()).salesTermDO.paymentModeId=arrModeofSalesDos.get(position).Id;
                        financeSchemesDO=null;
                        ((FMSalesAgreementActivity)getActivity()).salesTermDO.schemeNameId=0;
                        ((FMSalesAgreementActivity)getActivity()).salesTermDO.financeInstitutionId=0;

                        llFinancialInstitution.setVisibility(View.GONE);
                        llFinancialInstLocation.setVisibility(View.GONE);
                        llSchemeName.setVisibility(View.GONE);
                        selectedPosScheme=-1;

                        tvSchemeName.setText("");
                        tvFinancialInstitution.setText("");
                        tvFinancialInstLocation.setText("");
                    }else {

                        llFinancialInstitution.setVisibility(View.VISIBLE);
                        llFinancialInstLocation.setVisibility(View.VISIBLE);
                        llSchemeName.setVisibility(View.VISIBLE);
                    }

                }else if (type == 2){
                    // An explicit institution pick is kept in selectFinanceInstitutionsDO and
                    // takes precedence at save time.
                    selectedPosFinance = position;
                    selectFinanceInstitutionsDO=arrFinanceInstitutionsDOs.get(position);
                    tvTextView.setText(""+ arrFinanceInstitutionsDOs.get(position).Name);
                }else if (type == 3){
                    selectedPosFinanceLoc = position;
                    financeSchemeVillagesDO=arrFinanceSchemeVillagesDOs.get(position);
                    tvTextView.setText(""+ arrFinanceSchemeVillagesDOs.get(position).VillageName);
                }
                else{
                    // Locations belong to a scheme, so choosing a different scheme clears the
                    // chosen location. For example, with scheme 2 chosen, tapping 2 again keeps
                    // the location, but tapping 3 clears it.
                    if(selectedPosScheme!=position){
                        selectedPosFinanceLoc=-1;
                        financeSchemeVillagesDO=null;
                        tvFinancialInstLocation.setText("");
                    }
                    selectedPosScheme = position;
                    financeSchemesDO=arrFinanceSchemesDOs.get(position);
                    tvTextView.setText("" + arrFinanceSchemesDOs.get(position).name);

                    ((FMSalesAgreementActivity)getActivity()).salesTermDO.schemeNameId = financeSchemesDO.id;
                    ((FMSalesAgreementActivity)getActivity()).salesTermDO.financeInstitutionId = financeSchemesDO.financeInstitutionId;
                    tvFinancialInstitution.setText(new SalesManagerDA().getFinanceInstitutionName(""+financeSchemesDO.financeInstitutionId));

                }


                dialog.dismiss();
            }
        });

        dialog.show();
    }
    @Override
    public void OnButtonNoClick(String strtag) {

    }
    @Override
    public void OnButtonYesClick(String strtag) {

        // For a confirmed sales agreement, one of two preference flags is set. The
        // edit-from-delivery flag is set when the activity's IS_EDIT_FROM_DELIVERY is true.
        // Otherwise the model-change flag is set when npccStatus equals "SL76" and the lead's
        // model equals salesTermDO.modelId.
        if (strtag.equalsIgnoreCase("SalesAgreement")) {
            if (((FMSalesAgreementActivity)getActivity()).IS_EDIT_FROM_DELIVERY) {
                preferences.saveBooleanInPreference(Preferences.IS_EDITING_SALETERM_WITH_EDIT_FROM_DELIVERY, true);
            } else if (((FMSalesAgreementActivity)getActivity()).leadsDO.npccStatus.equalsIgnoreCase("SL76") &&
                    ((FMSalesAgreementActivity)getActivity()).leadsDO.model.equalsIgnoreCase(((FMSalesAgreementActivity)getActivity()).salesTermDO.modelId)) {
                preferences.saveBooleanInPreference(Preferences.IS_EDITING_SALETERM_WITH_MODEL_CHANGE, true);
            }
        }
        // Values are copied and the request is sent only when a network connection is available;
        // otherwise the no-internet dialog is posted to the UI thread.
        if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
            // An empty margin is stored as "0" in both the sales term and the lead, so
            // getJsonRequest sends "0.00".
            if(!etMarginAmount.getText().toString().equalsIgnoreCase("")){
                ((FMSalesAgreementActivity)getActivity()).salesTermDO.marginAmount = etMarginAmount.getText().toString();
                ((FMSalesAgreementActivity)getActivity()).leadsDO.MarginAmount = etMarginAmount.getText().toString();
            }else {
                ((FMSalesAgreementActivity)getActivity()).salesTermDO.marginAmount = "0";
                ((FMSalesAgreementActivity)getActivity()).leadsDO.MarginAmount = "0";
            }
            ((FMSalesAgreementActivity)getActivity()).salesTermDO.expectedPaymentDate = tvExpectedDelDate.getText().toString();
            ((FMSalesAgreementActivity)getActivity()).salesTermDO.paymentModeId = selectPaymentModeDO.Id;

            ((FMSalesAgreementActivity)getActivity()).leadsDO.expDeliverydate = tvExpectedDelDate.getText().toString();
            ((FMSalesAgreementActivity)getActivity()).leadsDO.paymentModeId = selectPaymentModeDO.Id;

            // Scheme ids are written first and an explicit institution pick overwrites the
            // institution id. For example, a scheme with institution 4 and a picked institution 7
            // sends 7.
            if(financeSchemesDO!=null){
                ((FMSalesAgreementActivity)getActivity()).salesTermDO.schemeNameId = financeSchemesDO.id;
                ((FMSalesAgreementActivity)getActivity()).salesTermDO.financeInstitutionId = financeSchemesDO.financeInstitutionId;

            }

            if(selectFinanceInstitutionsDO!=null){
                ((FMSalesAgreementActivity)getActivity()).salesTermDO.financeInstitutionId = selectFinanceInstitutionsDO.Id;
            }

            ((FMSalesAgreementActivity)getActivity()).salesTermDO.financeInstitutionVillageId = tvFinancialInstLocation.getText().toString();
            ((FMSalesAgreementActivity) getActivity()).salesTermDO.saleOrderDate = ((FMSalesAgreementActivity) getActivity()).leadsDO.saleOrderDate;




            // The list holds a reference to the activity's salesTermDO, so the order id and
            // timestamp set below are still seen when the JSON is built.
            ArrayList<SalesTermDO> arrSalesTermDOs = new ArrayList<>();

            arrSalesTermDOs.add(((FMSalesAgreementActivity)getActivity()).salesTermDO);
            // An edit reuses the lead's existing order id and sync id. A new term sends order id 0
            // with a fresh timestamp, which becomes SyncId.
            if(((FMSalesAgreementActivity)getActivity()).mSaleEdit.equalsIgnoreCase("editsalesterm")){
                ((FMSalesAgreementActivity)getActivity()).salesTermDO.salesOrderTimeStamp=((FMSalesAgreementActivity)getActivity()).leadsDO.saleOrderSyncId;
                ((FMSalesAgreementActivity)getActivity()).salesTermDO.saleOrderId=((FMSalesAgreementActivity)getActivity()).leadsDO.saleOrderId;

            }else {
                ((FMSalesAgreementActivity)getActivity()).salesTermDO.saleOrderId=0;
                ((FMSalesAgreementActivity)getActivity()).salesTermDO.salesOrderTimeStamp= CalendarUtils.getCurrentTimeStamp();

            }


            // The loader appears only when saveFMSalesOrder returns true for the built request.
            if (commonBL.saveFMSalesOrder(getJsonRequest(arrSalesTermDOs,((FMSalesAgreementActivity)getActivity()).leadsDO))) {
                ((BaseActivity) getActivity()).showloader("Saving Sales Term ...");
            }
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((FMSalesAgreementActivity)getActivity()).showNoInternetDialog();
                }
            });
        }
    }

    /**
     * Builds {"SalesOrders":[...], "DealerId", "CompanyId", "UserId", "BranchId"}, with one entry
     * per sales term combined with the lead's customer data. A null or empty list returns "{}".
     * SalesOrders is added only after the loop, so an exception in the loop is printed and also
     * leaves "{}".
     */
    private String getJsonRequest(ArrayList<SalesTermDO> arrSalesTermDOs, LeadsDO leadsDO) {

        JSONArray jarraySale = new JSONArray();
        JSONObject jObjSale = new JSONObject();
        if (arrSalesTermDOs != null && arrSalesTermDOs.size() > 0) {
            try {
                for (int i = 0; i < arrSalesTermDOs.size(); i++) {
                    SalesTermDO salesTermDO = arrSalesTermDOs.get(i);
                    JSONObject jobjSalesOrder = new JSONObject();
                    // SaleOrderId is 0 for a new term and the existing id when editing.
                    jobjSalesOrder.put("SaleOrderId", salesTermDO.saleOrderId);

                    jobjSalesOrder.put("SaleOrderDate", leadsDO.saleOrderDate);


                    // ModelId and MachineryModelID below both carry the interested model id from
                    // fmModel.
                    jobjSalesOrder.put("ModelId", salesTermDO.fmModel.getInterestedModelID());
                    jobjSalesOrder.put("EnquiryId", salesTermDO.npccId);
                    jobjSalesOrder.put("PaymentModeId", salesTermDO.paymentModeId);
                    jobjSalesOrder.put("FinanceInstitutionVillageId", salesTermDO.financeInstitutionVillageId);
                    jobjSalesOrder.put("FinanceSchemeId", salesTermDO.schemeNameId);
                    jobjSalesOrder.put("FinanceInstitutionId", salesTermDO.financeInstitutionId);
                    // Amounts are sent as text with two decimals; for example, an amount of 1500
                    // becomes "1500.00".
                    jobjSalesOrder.put("Amount", String.format("%.2f", StringUtils.getDouble(salesTermDO.amount)));

                    // Both dates go through CalendarUtils.getFormatedDatefromDate before being
                    // sent.
                    jobjSalesOrder.put("DelveryDate", CalendarUtils.getFormatedDatefromDate(salesTermDO.delveryDate));

                    jobjSalesOrder.put("ExpectedPaymentDate", CalendarUtils.getFormatedDatefromDate(salesTermDO.expectedPaymentDate));

                    // An empty margin would be sent as an empty string; one that is filled is
                    // formatted to two decimals.
                    if (!salesTermDO.marginAmount.equalsIgnoreCase("")){
                        jobjSalesOrder.put("MarginAmount", String.format("%.2f", StringUtils.getDouble(salesTermDO.marginAmount)));
                    }else {
                        jobjSalesOrder.put("MarginAmount", salesTermDO.marginAmount);

                    }
                    jobjSalesOrder.put("ExchangeModelId", salesTermDO.fmModel.getExchangedBrandID());
                    // Emptiness is tested on salesTermDO.exchangeAmount, but the value sent comes
                    // from fmModel; when the test finds it empty, the fmModel value is sent
                    // unformatted.
                    if (!salesTermDO.exchangeAmount.equalsIgnoreCase("")){
                        jobjSalesOrder.put("ExchangeAmount", String.format("%.2f", StringUtils.getDouble(salesTermDO.fmModel.getExchangedModelAmount())));
                    }else {

                        jobjSalesOrder.put("ExchangeAmount", salesTermDO.fmModel.getExchangedModelAmount());
                    }
                    jobjSalesOrder.put("ExchangeModelYear", salesTermDO.fmModel.getExchangedModelPurchaseYear());

                    jobjSalesOrder.put(JsonTags.exchangedTractorModelID.name(), salesTermDO.exchangedTractorModelId);
                    jobjSalesOrder.put(JsonTags.exchangedTractorModelName.name(), salesTermDO.exchangedTractorModelName);
                    jobjSalesOrder.put(JsonTags.exchangedTractorModelOther.name(), salesTermDO.exchangedTractorModelOther);

                    jobjSalesOrder.put(JsonTags.MachineryModelID.name(), salesTermDO.fmModel.getInterestedModelID());
                    jobjSalesOrder.put(JsonTags.MachineryAmount.name(), String.format("%.2f", StringUtils.getDouble(salesTermDO.fmModel.getInterestedModelAmount())));
                    // The three machinery-exchange tractor fields are always sent as empty
                    // strings.
                    jobjSalesOrder.put(JsonTags.machineryexchangedTractorModelID.name(), "");
                    jobjSalesOrder.put(JsonTags.machineryexchangedTractorModelName.name(), "");
                    jobjSalesOrder.put(JsonTags.machineryexchangedTractorModelOther.name(), "");
                    jobjSalesOrder.put(JsonTags.ExchangeMachineryBrandId.name(), salesTermDO.fmModel.getExchangedBrandID());
                    jobjSalesOrder.put(JsonTags.ExchangeMachineryAmount.name(), String.format("%.2f", StringUtils.getDouble(salesTermDO.fmModel.getExchangedModelAmount())));

                    jobjSalesOrder.put(JsonTags.ExchangeMachineryModelYear.name(), salesTermDO.fmModel.getExchangedModelPurchaseYear());


                    JSONArray jarrayMaterialsArray = new JSONArray();
                    // One entry is added per accessory in the sales term, in list order.
                    for (int j = 0; j < salesTermDO.arrMaterialsDOs.size(); j++) {
                        JSONObject jObjMaterialsDo = new JSONObject();
                        AccessoriesDo accessoriesDo = salesTermDO.arrMaterialsDOs.get(j);

                        jObjMaterialsDo.put("MaterialId", accessoriesDo.accessoryToolId);
                        jObjMaterialsDo.put("Qty", accessoriesDo.qty);
                        // A missing or empty MRP is sent as "0"; otherwise it is formatted to two
                        // decimals.
                        if (accessoriesDo.mrp!=null && !accessoriesDo.mrp.equalsIgnoreCase("")){
                            jObjMaterialsDo.put("Amount", String.format("%.2f", StringUtils.getDouble(accessoriesDo.mrp)));
                        }else{
                            jObjMaterialsDo.put("Amount", "0");
                        }
                        // The discount mode maps, ignoring case, to a one-letter type: "Cash"
                        // gives F, "Percentage" gives P, and anything else gives N.
                        if(accessoriesDo.discountMode.equalsIgnoreCase("Cash"))
                            jObjMaterialsDo.put("DiscountType", "F");
                        else if (accessoriesDo.discountMode.equalsIgnoreCase("Percentage"))
                            jObjMaterialsDo.put("DiscountType", "P");
                        else
                            jObjMaterialsDo.put("DiscountType", "N");

                        // The percentage field is sent as DiscountValue for every discount type,
                        // with "0" when it is missing.
                        if (accessoriesDo.percentage!=null && !accessoriesDo.percentage.equalsIgnoreCase("")){
                            jObjMaterialsDo.put("DiscountValue", String.format("%.2f", StringUtils.getDouble(accessoriesDo.percentage)));
                        }else{
                            jObjMaterialsDo.put("DiscountValue", "0");
                        }
                        // A net price of "Free", empty or null is sent as "0".
                        if (accessoriesDo.discountPrice!=null && !accessoriesDo.discountPrice.equalsIgnoreCase("") && !accessoriesDo.discountPrice.equalsIgnoreCase("Free")){
                            jObjMaterialsDo.put("NetAmount", String.format("%.2f", StringUtils.getDouble(accessoriesDo.discountPrice)));
                        }else{
                            jObjMaterialsDo.put("NetAmount", "0");
                        }

                        jObjMaterialsDo.put("TaxId", accessoriesDo.taxID);
                        jObjMaterialsDo.put("TaxPercent", accessoriesDo.taxPercent);
                        jObjMaterialsDo.put("TaxAmount", accessoriesDo.taxAMount);
                        jarrayMaterialsArray.put(jObjMaterialsDo);
                    }
                    jobjSalesOrder.put("SalesOrderAccessories", jarrayMaterialsArray);

                    // Only non-empty text fields and nonzero ids are added, so a missing key in
                    // CustomerAddress means the lead has no value for it.
                    JSONObject jObjCustomAddrss = new JSONObject();
                    if (!leadsDO.customerName.equalsIgnoreCase(""))
                        jObjCustomAddrss.put("Name", leadsDO.customerName);

                    if (!leadsDO.fatherName.equalsIgnoreCase(""))
                        jObjCustomAddrss.put("FatherName", leadsDO.fatherName);

                    if (!leadsDO.address.equalsIgnoreCase(""))
                        jObjCustomAddrss.put("Address", leadsDO.address);


                    if (leadsDO.districtId != 0)
                        jObjCustomAddrss.put("DistrictId", leadsDO.districtId);

                    if (leadsDO.tehsilId != 0)
                        jObjCustomAddrss.put("TehsilId", leadsDO.tehsilId);

                    if (leadsDO.villageId != 0)
                        jObjCustomAddrss.put("VillageId", leadsDO.villageId);


                    if (leadsDO.blockId != 0)
                        jObjCustomAddrss.put("BlockId", leadsDO.blockId);


                    if (leadsDO.postId != 0)
                        jObjCustomAddrss.put("PostId", leadsDO.postId);


                    if (!leadsDO.aadharNumber.equalsIgnoreCase(""))
                        jObjCustomAddrss.put("AadharNumber", leadsDO.aadharNumber);


                    if (!leadsDO.pincode.equalsIgnoreCase(""))
                        jObjCustomAddrss.put("Pincode", leadsDO.pincode);


                    jobjSalesOrder.put("CustomerAddress", jObjCustomAddrss);


                    // SyncId is the order's timestamp: the stored one when editing, a fresh one
                    // for a new term.
                    jobjSalesOrder.put("SyncId", salesTermDO.salesOrderTimeStamp);


                    jarraySale.put(jobjSalesOrder);

                }

                jObjSale.put("SalesOrders", jarraySale);

                // Ids missing from preferences are sent as 0; the branch id is read under the
                // literal key "BRANCH_ID".
                jObjSale.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                jObjSale.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                jObjSale.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));
                jObjSale.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return jObjSale.toString();
    }


    /**
     * Lists payment-mode names for the type 1 picker. selectedPos is fixed when the adapter is
     * built, so the check mark shows the choice held when the popup opened; -1 checks no row.
     */
    class DialogAdapter extends BaseAdapter {

        private Context mContext;
        private int selectedPos;
        private ArrayList<DistrictsDO> arrDistrictsDOs;
        private LayoutInflater inflater;
        /**
         * One holder field is reused by each getView call, pointing at the holder of the row being
         * bound.
         */
        private ViewHolder holder;

        public DialogAdapter(Context context, ArrayList<DistrictsDO> arrayList, int selectedPos) {

            arrDistrictsDOs = arrayList;
            mContext = context;
            this.selectedPos = selectedPos;
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

            // New rows get a holder stored in their tag; recycled rows reuse it, so findViewById
            // runs once per row view.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_language, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvLanguageName = (TextView) convertView.findViewById(R.id.tvLanguageName);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            // Each row gets either the check or the uncheck image, so a recycled row never keeps
            // an old mark.
            if (selectedPos == position)
                holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check));
            else
                holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.uncheck));

            // Any exception while setting the name is ignored, and the row then keeps whatever
            // text it held before.
            try {


                holder.tvLanguageName.setText(arrDistrictsDOs.get(position).Name);
            } catch (Exception e) {
            }

            return convertView;
        }

        public class ViewHolder {
            ImageView ivSelect;
            TextView tvLanguageName;
        }

        /**
         * Replaces the backing list and redraws the rows; selectedPos is left as it was.
         */
        public void Refresh(ArrayList<DistrictsDO> data) {
            this.arrDistrictsDOs = data;
            notifyDataSetChanged();
        }
    }


    /**
     * Institution list for the type 2 picker, showing each Name; it binds rows and check marks the
     * same way as DialogAdapter.
     */
    class FinanceAdapter extends BaseAdapter {

        private Context mContext;
        private int selectedPos;
        private ArrayList<FinanceInstitutionsDO> arrDistrictsDOs;
        private LayoutInflater inflater;
        private ViewHolder holder;

        public FinanceAdapter(Context context, ArrayList<FinanceInstitutionsDO> arrayList, int selectedPos) {

            arrDistrictsDOs = arrayList;
            mContext = context;
            this.selectedPos = selectedPos;
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_language, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvLanguageName = (TextView) convertView.findViewById(R.id.tvLanguageName);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            // Check mark on the institution chosen before the popup opened, or on no row when the
            // index is -1.
            if (selectedPos == position)
                holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check));
            else
                holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.uncheck));

            try {


                holder.tvLanguageName.setText(arrDistrictsDOs.get(position).Name);
            } catch (Exception e) {
            }

            return convertView;
        }

        public class ViewHolder {
            ImageView ivSelect;
            TextView tvLanguageName;
        }
    }

    /**
     * Location list for the type 3 picker, showing each VillageName from the list fetched for the
     * current scheme.
     */
    class FinanceVillageAdapter extends BaseAdapter {

        private Context mContext;
        private int selectedPos;
        private ArrayList<FinanceSchemeVillagesDO> arrDistrictsDOs;
        private LayoutInflater inflater;
        private ViewHolder holder;

        public FinanceVillageAdapter(Context context, ArrayList<FinanceSchemeVillagesDO> arrayList, int selectedPos) {

            arrDistrictsDOs = arrayList;
            mContext = context;
            this.selectedPos = selectedPos;
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_language, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvLanguageName = (TextView) convertView.findViewById(R.id.tvLanguageName);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            // The index was reset to -1 when the scheme changed, so a new scheme's list opens with
            // no row checked.
            if (selectedPos == position)
                holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check));
            else
                holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.uncheck));

            try {


                holder.tvLanguageName.setText(arrDistrictsDOs.get(position).VillageName);
            } catch (Exception e) {
            }

            return convertView;
        }

        public class ViewHolder {
            ImageView ivSelect;
            TextView tvLanguageName;
        }
    }

    /**
     * Scheme list for the scheme picker, showing each name; a pick here also fills the institution
     * label and the sales-term ids.
     */
    class FinanceSchemeAdapter extends BaseAdapter {

        private Context mContext;
        private int selectedPos;
        private ArrayList<FinanceSchemesDO> arrDistrictsDOs;
        private LayoutInflater inflater;
        private ViewHolder holder;

        public FinanceSchemeAdapter(Context context, ArrayList<FinanceSchemesDO> arrayList, int selectedPos) {

            arrDistrictsDOs = arrayList;
            mContext = context;
            this.selectedPos = selectedPos;
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_language, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvLanguageName = (TextView) convertView.findViewById(R.id.tvLanguageName);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            // Marks the scheme chosen earlier; after a cash pick the index is -1, so no row is
            // checked.
            if (selectedPos == position)
                holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check));
            else
                holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.uncheck));

            try {

                holder.tvLanguageName.setText(arrDistrictsDOs.get(position).name);
            } catch (Exception e) {
            }

            return convertView;
        }

        public class ViewHolder {
            ImageView ivSelect;
            TextView tvLanguageName;
        }
    }

}
