/*
 * Fragment for the first step of a service invoice: it shows the tractor and job card details held
 * in the host ServiceInvoiceGenerationActivity's tractorDo and collects the invoice date, the
 * invoice type and the payment-mode category. onCreateView starts a background thread that builds
 * the two type lists and reads the payment types through ServiceManagerDA, then fills the views on
 * the UI thread, either from saved values in edit mode or from defaults. Click handlers open a
 * date picker and two single-choice list dialogs that update the labels, invoiceCalendar and
 * mInvoiceCategoryId. Next runs validations, writes the choices back into tractorDo and moves the
 * activity's vpInvoice pager forward one page.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.ServiceInvoiceGenerationActivity;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.dataaccesslayer.ServiceManagerDA;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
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
 * Shares state between the loader thread, the pickers and the Next handler through its fields, so
 * the views must be filled before any of the checks in validations are meaningful; all casts
 * assume the host activity is a ServiceInvoiceGenerationActivity.
 */
public class ServiceInvoiceGeneration_GeneralFragmnet extends Fragment implements View.OnClickListener {


    /**
     * Label views whose displayed text is the working state: validations and isClickSuccessful
     * read the chosen date and type straight from tvInvoiceDate and tvInvoiceType rather than from
     * separate fields.
     */
    private TextView tvCustomerName, tvTractorModel, tvChassisNumber, tvJobCardNum, tvJobCardDate,tvJobCardCloseDate,tvInvoiceDate, tvInvoiceCategory,
    tvNext,  tvInvoiceType;

    /**
     * Year, month and day used to open the date picker on the current invoiceCalendar value; month
     * is zero-based as Calendar returns it.
     */
    private int mDay, mYear, mMonth;
    /**
     * invoiceCalendar holds the chosen invoice date; visitCalender holds the parsed job card date
     * and stays null when that date is empty or "null", which getBelowExpDate treats as no lower
     * bound.
     */
    private Calendar invoiceCalendar, visitCalender;
    /**
     * Fixed labels for the invoice type dialog; isClickSuccessful maps the "Proforma Invoice"
     * label to IsPerforma "Y" and anything else to "N".
     */
    private ArrayList<String> arrInVoiceTypes = new ArrayList<>();
    /**
     * Payment-mode list read on the background thread; stays null until that read finishes, so the
     * category click handler checks for null first.
     */
    private ArrayList<DistrictsDO> arrInvoicePaymentTypes;
    private int selectedPos = -1;
    private LinearLayout llInvoiceDate, llInvoiceType, llInvoiceCategory;
    private Preferences preferences;
    /**
     * Id of the chosen payment mode, copied into tractorDo.ModeOfPaymentId on Next; stays 0 until
     * a default, a saved value or a dialog pick sets it.
     */
    private int mInvoiceCategoryId = 0;

    public ServiceInvoiceGeneration_GeneralFragmnet() {
    }


    /**
     * Inflates the layout and wires every clickable label and its surrounding row to this
     * fragment's onClick, so tapping either opens the same picker.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.serviceinvoice_generation_general, container, false);

        tvCustomerName = (TextView) rootView.findViewById(R.id.tvCustomerName);
        tvTractorModel = (TextView) rootView.findViewById(R.id.tvTractorModel);
        tvChassisNumber = (TextView) rootView.findViewById(R.id.tvChassisNumber);
        tvJobCardNum = (TextView) rootView.findViewById(R.id.tvJobCardNum);
        tvJobCardDate = (TextView) rootView.findViewById(R.id.tvJobCardDate);
        tvJobCardCloseDate = (TextView) rootView.findViewById(R.id.tvJobCardCloseDate);
        tvInvoiceDate = (TextView) rootView.findViewById(R.id.tvInvoiceDate);
        tvInvoiceType = (TextView) rootView.findViewById(R.id.tvInvoiceType);
        tvInvoiceCategory = (TextView) rootView.findViewById(R.id.tvInvoiceCategory);
        tvNext = (TextView) rootView.findViewById(R.id.tvNext);

        llInvoiceDate = (LinearLayout) rootView.findViewById(R.id.llInvoiceDate);
        llInvoiceType = (LinearLayout) rootView.findViewById(R.id.llInvoiceType);
        llInvoiceCategory = (LinearLayout) rootView.findViewById(R.id.llInvoiceCategory);

        tvNext.setOnClickListener(this);
        llInvoiceDate.setOnClickListener(this);
        tvInvoiceDate.setOnClickListener(this);
        llInvoiceType.setOnClickListener(this);
        tvInvoiceType.setOnClickListener(this);
        llInvoiceCategory.setOnClickListener(this);
        tvInvoiceCategory.setOnClickListener(this);


        preferences = new Preferences(getActivity());

        // Seeded with the current time so the date picker has a start value even before the loader
        // thread replaces it.
        invoiceCalendar = Calendar.getInstance();

        // List loading runs off the UI thread, and only the view updates are posted back through
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Builds arrInVoiceTypes before the payment types are read.
                loadInvoiceTypeData();
                arrInvoicePaymentTypes = new ServiceManagerDA().getAllServiceInvoiceTypes();

                // The fragment may already be detached when the read ends; getActivity then
                // returns null and the views are left untouched.
                final FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // All fields come from the activity's tractorDo; any exception in this
                            // block, such as a null field, is caught by the outer catch and stops
                            // the remaining updates.
                            tvCustomerName.setText(((ServiceInvoiceGenerationActivity)getActivity()).tractorDo.CustomerName);
                            tvTractorModel.setText(((ServiceInvoiceGenerationActivity)getActivity()).tractorDo.ModelName);
                            tvChassisNumber.setText(((ServiceInvoiceGenerationActivity)getActivity()).tractorDo.ChasisNo);
                            tvJobCardNum.setText(((ServiceInvoiceGenerationActivity)getActivity()).tractorDo.JobCardNumber);
                            // The job card date is parsed only when it is neither empty nor the
                            // text "null" in any case; otherwise visitCalender stays null and the
                            // invoice date has no lower bound.
                            if (!((ServiceInvoiceGenerationActivity)getActivity()).tractorDo.JobCardDate.equalsIgnoreCase("")
                                    && !((ServiceInvoiceGenerationActivity)getActivity()).tractorDo.JobCardDate.equalsIgnoreCase("null")){
                                try {
                                    // Assumes a "dd-MM-yyyy" part before the first space: a value
                                    // like "05-03-YYYY hh:mm" shows "05-03-YYYY" and gives day 5,
                                    // month index 2 and the year from the third part.
                                    String[] date = ((ServiceInvoiceGenerationActivity)getActivity()).tractorDo.JobCardDate.split(" ");
                                    tvJobCardDate.setText(date[0]);
                                    String[] modiDate = date[0].split("-");

                                    // Starts from the current moment, so hour, minute and second
                                    // keep the current time; getBelowExpDate handles that by also
                                    // accepting the same calendar day.
                                    visitCalender = Calendar.getInstance();
                                    visitCalender.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(modiDate[0]));
                                    // The month is set only when the parsed value is positive;
                                    // otherwise the calendar keeps the current month.
                                    if (StringUtils.getInt(modiDate[1]) > 0) {
                                        visitCalender.set(Calendar.MONTH, StringUtils.getInt(modiDate[1]) - 1);
                                    }
                                    visitCalender.set(Calendar.YEAR, StringUtils.getInt(modiDate[2]));
                                }catch (Exception e){
                                    tvJobCardDate.setText(((ServiceInvoiceGenerationActivity)getActivity()).tractorDo.JobCardDate);
                                }
                            }

                            // Close date is shown only, with the part after the first space
                            // dropped; it plays no part in validation.
                            if (!((ServiceInvoiceGenerationActivity)getActivity()).tractorDo.JobCardCloseDate.equalsIgnoreCase("")
                                    && !((ServiceInvoiceGenerationActivity)getActivity()).tractorDo.JobCardCloseDate.equalsIgnoreCase("null")){
                                try {
                                    String[] dateClose = ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.JobCardCloseDate.split(" ");
                                    tvJobCardCloseDate.setText(dateClose[0]);
                                }catch (Exception e){
                                    tvJobCardCloseDate.setText(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.JobCardCloseDate);
                                }
                            }

                            // Edit mode shows the values saved in tractorDo; new mode falls to the
                            // defaults in the else branch.
                            if (((ServiceInvoiceGenerationActivity)getActivity()).isEdit){

                                // Keeps only the text before the first space, so a saved date with
                                // a time part shows just the date; a value without a space is
                                // shown as is.
                                if (((ServiceInvoiceGenerationActivity)getActivity()).tractorDo.InvoiceDate != null && ((ServiceInvoiceGenerationActivity)getActivity()).tractorDo.InvoiceDate.contains(" ")) {
                                    String[] invoiceDates = ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.InvoiceDate.split(" ");
                                    tvInvoiceDate.setText(invoiceDates[0]);
                                }else{
                                    tvInvoiceDate.setText(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.InvoiceDate);
                                }

                                // Only "Y", in any case, maps to the proforma label; every other
                                // value shows "Invoice".
                                if (((ServiceInvoiceGenerationActivity)getActivity()).tractorDo.IsPerforma.equalsIgnoreCase("Y")){
                                    tvInvoiceType.setText("Proforma Invoice");
                                }else{
                                    tvInvoiceType.setText("Invoice");
                                }

                                // A saved id of 0 means no payment mode, so the category label
                                // stays empty and validations will ask for one; otherwise the name
                                // is looked up by id in the service invoice types table.
                                if (((ServiceInvoiceGenerationActivity)getActivity()).tractorDo.ModeOfPaymentId != 0){
                                    mInvoiceCategoryId = ((ServiceInvoiceGenerationActivity)getActivity()).tractorDo.ModeOfPaymentId;
                                    tvInvoiceCategory.setText(new SalesManagerDA().getName(((ServiceInvoiceGenerationActivity)getActivity()).tractorDo.ModeOfPaymentId, "tbl_service_invoicetypes"));
                                }

                                // Rebuilds invoiceCalendar from the shown date text so the date
                                // picker opens on the saved date; if parsing fails it stays at the
                                // current moment.
                                invoiceCalendar = Calendar.getInstance();
                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                                try {
                                    Date d = sdf.parse(tvInvoiceDate.getText().toString().trim());

                                    invoiceCalendar = Calendar.getInstance();
                                    if (d != null) {
                                        invoiceCalendar.setTime(d);
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                            }else {
                                // New invoices default to today, the proforma type and the first
                                // payment mode in the list.
                                tvInvoiceDate.setText(CalendarUtils.getCurrentDate());
                                invoiceCalendar = Calendar.getInstance();
                                tvInvoiceType.setText("Proforma Invoice");
                                // Marks the first item so the selection flags match the label; an
                                // empty list makes get(0) throw, which the outer catch swallows,
                                // leaving the category unset.
                                arrInvoicePaymentTypes.get(0).isSelect = true;
                                mInvoiceCategoryId = arrInvoicePaymentTypes.get(0).Id;
                                tvInvoiceCategory.setText(arrInvoicePaymentTypes.get(0).Name);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();

        return rootView;
    }

    /**
     * Clears before adding so a repeated call still leaves exactly the two labels.
     */
    public void loadInvoiceTypeData() {
        arrInVoiceTypes.clear();
        arrInVoiceTypes.add("Proforma Invoice");
        arrInVoiceTypes.add("Invoice");
    }

    /**
     * Dispatches by view id; each row and its inner label share a case so either opens the same
     * picker.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Hides the keyboard, then tries to advance; the boolean result of isClickSuccessful
            // is not used here.
            case R.id.tvNext:
                Utilities.getInstance(getContext()).showHideKeyboard(getContext(), false);
                isClickSuccessful();
                break;
            case R.id.llInvoiceDate:
            case R.id.tvInvoiceDate:
                try {
                    // Opens the picker on the current invoiceCalendar value, and switches the
                    // activity locale to "en" while the picker is shown.
                    mYear = invoiceCalendar.get(Calendar.YEAR);
                    mMonth = invoiceCalendar.get(Calendar.MONTH);
                    mDay = invoiceCalendar.get(Calendar.DAY_OF_MONTH);

                    ((BaseActivity) getActivity()).changeLocale("en");

                    final DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {

                                    // The picked day is written into invoiceCalendar before
                                    // validation, so a rejected pick still moves the next picker's
                                    // start value.
                                    invoiceCalendar.set(Calendar.YEAR, year);
                                    invoiceCalendar.set(Calendar.MONTH, monthOfYear);
                                    invoiceCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                    mYear = invoiceCalendar.get(Calendar.YEAR);
                                    mMonth = invoiceCalendar.get(Calendar.MONTH);
                                    mDay = invoiceCalendar.get(Calendar.DAY_OF_MONTH);
                                    // Locale.US keeps the digits Western so the "dd-MM-yyyy" text
                                    // can be parsed back and sent on.
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                                    // A date before the job card date clears the label and shows
                                    // an alert, so validations will block Next until a valid date
                                    // is picked.
                                    if(getBelowExpDate(year, monthOfYear, dayOfMonth)){
                                        tvInvoiceDate.setText(dateFormat.format(invoiceCalendar.getTime()));
                                    }
                                    else {
                                        tvInvoiceDate.setText("");
                                        tvInvoiceDate.setHint(R.string.text_grndate);
                                        ((BaseActivity)getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert),
                                                "Invoice date should greater than jobstart date " + tvJobCardDate.getText().toString(), getResources().getString(R.string.text_Ok), "", "");
                                    }

                                }
                            }, mYear, mMonth, mDay);


                    // The current moment is the latest selectable date, so invoices cannot be
                    // dated in the future.
                    Date mydate = Calendar.getInstance().getTime();
                    datePickerDialog.getDatePicker().setMaxDate(mydate.getTime());
                    datePickerDialog.setTitle("");
                    datePickerDialog.show();

                    // Restore the user's chosen language once the picker closes
                    datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(
                                    preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tvInvoiceType:
            case R.id.llInvoiceType:
                // Only opens when the type list has entries, which onCreateView's loader always
                // adds.
                if (arrInVoiceTypes != null && arrInVoiceTypes.size() > 0) {
                    showInstModelDialog(arrInVoiceTypes, tvInvoiceType);
                }
                break;
            case R.id.tvInvoiceCategory:
            case R.id.llInvoiceCategory:
                // Guards against the payment list not being loaded yet or being empty.
                if (arrInvoicePaymentTypes != null && arrInvoicePaymentTypes.size() > 0) {
                    showInvoiceTypesDialog(arrInvoicePaymentTypes, tvInvoiceCategory);
                }
                break;
        }
    }

    /**
     * Only when all three labels are filled does it copy the date text, the Y/N proforma flag and
     * the category id into tractorDo, then moves the pager to the next page and returns true;
     * otherwise a validations alert is shown and it returns false.
     */
    public boolean isClickSuccessful() {
        if (validations()) {

            ((ServiceInvoiceGenerationActivity)getActivity()).tractorDo.InvoiceDate = tvInvoiceDate.getText().toString().trim();
            // Compares the label text, so the proforma flag depends on the exact labels set in
            // loadInvoiceTypeData and the dialogs.
            if (tvInvoiceType.getText().toString().trim().equalsIgnoreCase("Proforma Invoice")){
                ((ServiceInvoiceGenerationActivity)getActivity()).tractorDo.IsPerforma = "Y";
            }else {
                ((ServiceInvoiceGenerationActivity)getActivity()).tractorDo.IsPerforma = "N";
            }

            ((ServiceInvoiceGenerationActivity)getActivity()).tractorDo.ModeOfPaymentId = mInvoiceCategoryId;

            ((ServiceInvoiceGenerationActivity)getActivity()).vpInvoice.setCurrentItem(((ServiceInvoiceGenerationActivity)getActivity()).vpInvoice.getCurrentItem() + 1);
            return true;
        }
        return false;
    }

    /**
     * Shows a full-width, title-less list dialog over the given labels; the adapter checks the row
     * whose text matches tv, and a tap writes the chosen label to tvInvoiceType and closes the
     * dialog.
     */
    public void showInstModelDialog(final ArrayList<String> arrIdtypes, final TextView tv) {
        final Dialog custumDialog = new Dialog(getActivity());
        custumDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        custumDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        custumDialog.setContentView(R.layout.popup_intmodel);
        // Copies the window's current attributes before changing the size so other settings are
        // kept.
        final WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(custumDialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        custumDialog.getWindow().setAttributes(wmlp);
        custumDialog.setCancelable(true);
        custumDialog.setCanceledOnTouchOutside(true);
        LinearLayout llClose = (LinearLayout) custumDialog.findViewById(R.id.llClose);
        ListView listview = (ListView) custumDialog.findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = (TextView) custumDialog.findViewById(R.id.tvDialogTitle);
        tvDialogTitle.setText(getResources().getString(R.string.text_Select_Invoice_Category));
        // tv is passed so each row can show a check mark when its text matches the label's current
        // value.
        listview.setAdapter(new IdTypesAdapter(getActivity(), arrIdtypes, tv));
        llClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                custumDialog.dismiss();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
                // The tapped row always writes into tvInvoiceType, whatever view was passed as tv.
                selectedPos = position;
                tvInvoiceType.setText("" + arrIdtypes.get(position));

                custumDialog.dismiss();
            }
        });
        custumDialog.show();
    }

    /**
     * Same dialog layout as the type picker but over payment-mode objects; a tap makes the tapped
     * item the only one marked selected, stores its id and shows its name.
     */
    public void showInvoiceTypesDialog(final ArrayList<DistrictsDO> arrInvoiceTypes, final TextView tv) {
        final Dialog custumDialog = new Dialog(getActivity());
        custumDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        custumDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        custumDialog.setContentView(R.layout.popup_intmodel);
        final WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(custumDialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        custumDialog.getWindow().setAttributes(wmlp);
        custumDialog.setCancelable(true);
        custumDialog.setCanceledOnTouchOutside(true);

        LinearLayout llClose = (LinearLayout) custumDialog.findViewById(R.id.llClose);
        ListView listview = (ListView) custumDialog.findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = (TextView) custumDialog.findViewById(R.id.tvDialogTitle);
        tvDialogTitle.setText(getResources().getString(R.string.text_Select_Invoice_Type));
        // Rows are checked by comparing names with tv's text, not by the isSelect flags.
        listview.setAdapter(new DistrictsAdapter(getActivity(), arrInvoiceTypes, tv));
        llClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                custumDialog.dismiss();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
                // Clears every other item's flag so only one payment mode is ever marked selected
                // after a tap.
                for (int i = 0; i < arrInvoiceTypes.size(); i++) {
                    if (i == position) {
                        arrInvoiceTypes.get(i).isSelect = true;
                        mInvoiceCategoryId = arrInvoiceTypes.get(i).Id;
                    } else {
                        arrInvoiceTypes.get(i).isSelect = false;
                    }
                }
                // Label and id change together here, keeping the shown name and mInvoiceCategoryId
                // in step.
                tvInvoiceCategory.setText(arrInvoiceTypes.get(position).Name);
                custumDialog.dismiss();
            }
        });
        custumDialog.show();
    }


    /**
     * Checks the labels in order — date, type, category — and shows an alert for the first empty
     * one, so only one message appears per tap.
     */
    private boolean validations() {
        // Empty text means no date: a rejected pick in the date listener clears this label.
        if (tvInvoiceDate.length() == 0) {
            ((ServiceInvoiceGenerationActivity)getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT),
                    getResources().getString(R.string.text_selectinvoicedate), getString(R.string.OK), "", "");

            return false;
        }

        if (tvInvoiceType.length() == 0) {
            ((ServiceInvoiceGenerationActivity)getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT),
                    getResources().getString(R.string.text_selectinvoicecategory), getString(R.string.OK), "", "");
            return false;
        }

        if (tvInvoiceCategory.length() == 0){
            ((ServiceInvoiceGenerationActivity)getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT),
                    getResources().getString(R.string.text_selectinvoicetype), getString(R.string.OK), "", "");
            return false;
        }

        return true;
    }

    /**
     * Returns true when no job card date is known, or the given date is on the same calendar day
     * as the job card date or not before it.
     */
    public boolean getBelowExpDate(int year, int monthOfYear, int dayOfMonth) {
        // No job card start date to compare against
        if (visitCalender == null) {
            return true;
        }
        // Built from the current moment, so its time-of-day differs from visitCalender's;
        // comparing the full instants alone could reject the job card day itself.
        Calendar strCal = Calendar.getInstance();
        strCal.set(Calendar.YEAR, year);
        strCal.set(Calendar.MONTH, monthOfYear);
        strCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        Date dates = strCal.getTime();
        Date nxtServiceDate = visitCalender.getTime();
        // The first part matches on year, month and day and accepts the same day whatever the
        // time; the second accepts any later instant.
        return ((nxtServiceDate.getYear() == dates.getYear()
                && nxtServiceDate.getMonth() == dates.getMonth()
                && nxtServiceDate.getDate() == dates.getDate())
                || (dates.before(nxtServiceDate) == false));
    }

    /**
     * Adapter over plain strings for the type dialog; it renders rows and marks the one matching
     * the label.
     */
    class IdTypesAdapter extends BaseAdapter {
        private ArrayList<String> arrIdTypes;
        private Context mContext;
        private LayoutInflater inflater;
        private ViewHolder holder;
        /**
         * Despite its name this is the target label, whose text decides which row gets the check
         * mark.
         */
        private TextView selectedPos;

        public IdTypesAdapter(Context context, ArrayList<String> arrIdTypes, TextView selectedPos) {
            this.arrIdTypes = arrIdTypes;
            mContext = context;
            this.selectedPos = selectedPos;
            this.inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        }

        @Override
        public int getCount() {
            return arrIdTypes.size();
        }

        @Override
        public Object getItem(int arg0) {
            return arrIdTypes.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        public class ViewHolder {
            ImageView ivSelect;
            TextView tvModelName;
            LinearLayout llText;
        }

        @Override
        public View getView(int pos, View view, ViewGroup viewGroup) {


            // Reuses a recycled row and its holder when given one, so findViewById runs only once
            // per new row.
            if (view == null) {
                view = inflater.inflate(R.layout.listitem_instmodel, viewGroup, false);
                holder = new ViewHolder();

                holder.ivSelect = (ImageView) view.findViewById(R.id.ivSelect);
                holder.tvModelName = (TextView) view.findViewById(R.id.tvModelName);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            try {

                holder.tvModelName.setText(arrIdTypes.get(pos));

                // Sets the unchecked image first because a recycled row may still show the check
                // mark from an earlier position.
                holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(
                        (R.mipmap.uncheck)));
                // Case-insensitive text match, so the label "Invoice" checks only the "Invoice"
                // row, not "Proforma Invoice".
                if (selectedPos.getText().toString().equalsIgnoreCase(arrIdTypes.get(pos))) {
                    holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(
                            (R.mipmap.check)));
                }
            } catch (Exception e) {

            }

            return view;
        }

    }

    /**
     * Adapter over payment-mode objects for the category dialog; rows show each Name and a check
     * when it equals the label text.
     */
    class DistrictsAdapter extends BaseAdapter {
        private ArrayList<DistrictsDO> arrDistrictsDOs;
        private Context mContext;
        private LayoutInflater inflater;
        private ViewHolder holder;
        /**
         * Label whose current text selects the checked row.
         */
        private TextView textView;

        public DistrictsAdapter(Context mContext, ArrayList<DistrictsDO> arrDistrictsDOs, TextView textView) {
            this.arrDistrictsDOs = arrDistrictsDOs;
            this.mContext = mContext;
            this.textView = textView;
            this.inflater = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        }

        @Override
        public int getCount() {
            return arrDistrictsDOs.size();
        }

        @Override
        public Object getItem(int arg0) {
            return arrDistrictsDOs.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        public class ViewHolder {
            ImageView ivSelect;
            TextView tvModelName;
        }

        @Override
        public View getView(int pos, View view, ViewGroup viewGroup) {


            if (view == null) {
                view = inflater.inflate(R.layout.listitem_instmodel, viewGroup, false);
                holder = new ViewHolder();

                holder.ivSelect = (ImageView) view.findViewById(R.id.ivSelect);
                holder.tvModelName = (TextView) view.findViewById(R.id.tvModelName);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            try {

                // Resetting to unchecked before the test stops recycled rows from keeping an old
                // check mark.
                holder.ivSelect.setImageResource(R.mipmap.uncheck);
                // Matching by name ignoring case means two items with equal names would both show
                // as checked.
                if (textView.getText().toString().equalsIgnoreCase(arrDistrictsDOs.get(pos).Name)) {
                    holder.ivSelect.setImageResource(R.mipmap.check);
                }

                holder.tvModelName.setText(arrDistrictsDOs.get(pos).Name);
            } catch (Exception e) {

            }

            return view;
        }

    }
}
