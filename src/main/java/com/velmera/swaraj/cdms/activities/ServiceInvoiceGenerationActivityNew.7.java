package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.ServiceInvoiceOutsideJobsAdapter;
import com.velmera.swaraj.cdms.adapters.SpinnerAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.dataaccesslayer.ServiceManagerDA;
import com.velmera.swaraj.cdms.listners.JobEditItemListener;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.listners.SpareEditItemListener;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.JobsDo;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.viewcomponents.CustomSpinner;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Invoice screen for a serviced tractor. It edits the bill details of each job in a popup, asks
 * before deleting a job, and sends the finished invoice while a network connection is available.
 */
public class ServiceInvoiceGenerationActivityNew extends BaseActivity implements DataListener,
        View.OnClickListener, SpareEditItemListener, JobEditItemListener, OnButtonYesClickListner, OnButtonNoClickListner {
    /**
     * Remembers which row is waiting for the delete confirmation, because the answer arrives later
     * through the yes and no listener callbacks.
     */
    private int SELECTED_TO_DELETE_JOB_POSITION;
    private boolean isShowServiceAlert;
    private CommonBL commonBL;
    private Preferences preferences;
    TextView tvTitle;
    private ArrayList<JobsDo> listOutsideJobs;
    private ArrayList<ItemDO> arrBillTypes;
    private TextView txtInvoiceDate;
    /**
     * One calendar is shared by every bill popup, so a date picked for one job becomes the
     * starting date for the next.
     */
    private Calendar billDateCalendar;
    /**
     * The lowest date the bill date picker allows.
     */
    private Calendar visitCalender;
    private int mYear;
    private int mMonth;
    private int mDay;
    private DateTimeFormatter formatter;
    private TractorDo tractorDo;
    private int mInvoiceCategoryId;
    private CustomSpinner spInvoiceCategory;
    ServiceInvoiceOutsideJobsAdapter outJobsAdapter;
    private ArrayList<String> arrDiscountTypes = new ArrayList<>();
    /**
     * Shared by all bill popups and reset each time showOutsideJobs opens one.
     */
    private int mBillTypeId = 0;
    private boolean isJob;

    /**
     * Opens the bill popup for the job at index, which must be a valid position in
     * listOutsideJobs. The job is changed only when Save passes its checks; closing with the cross
     * or by touching outside leaves it as it was.
     */
    public void showOutsideJobs(final int index) {
        final JobsDo outJobsDo = listOutsideJobs.get(index);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_outside_job_detail_popup);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        //BILL HANDLING
        ((TextView) dialog.findViewById(R.id.tvTitle)).setText(outJobsDo.JobDescription);
        final EditText edtBillNumbetr = (EditText) dialog.findViewById(R.id.edtBillNumbetr);
        final Spinner spBillType = (Spinner) dialog.findViewById(R.id.spBillType);
        final EditText edtBillAmount = (EditText) dialog.findViewById(R.id.edtBillAmount);
        final EditText edtCharge = (EditText) dialog.findViewById(R.id.edtCharge);
        final TextView tvTotal = (TextView) dialog.findViewById(R.id.tvTotal);
        final TextView tvBillDate = (TextView) dialog.findViewById(R.id.tvBillDate);
        final TextView tvBillTo = (TextView) dialog.findViewById(R.id.tvBillTo);
        final LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.llDiscount);
        Button btnSave = (Button) dialog.findViewById(R.id.btnSave);
        ImageView imgCross = (ImageView) dialog.findViewById(R.id.imgCross);
        imgCross.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        SpinnerAdapter mAdapter = new SpinnerAdapter(this, R.id.txtItem, arrBillTypes);
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spBillType.setAdapter(mAdapter);

        // Empty values stay blank. Anything else is rounded to a whole number, so "1250.6" shows
        // as "1251". Locale.US keeps the digits and separator the same whatever the app language
        // is.
        edtBillAmount.setText(outJobsDo.BillAmount.equalsIgnoreCase("") ? ""
                : String.format(Locale.US, "%.0f", StringUtils.getDouble(outJobsDo.BillAmount)));
        edtBillNumbetr.setText(outJobsDo.BillNumber);
        edtCharge.setText(outJobsDo.Charge.equalsIgnoreCase("") ? ""
                : String.format(Locale.US, "%.0f", StringUtils.getDouble(outJobsDo.Charge)));
        tvTotal.setText(outJobsDo.TotalValue.equalsIgnoreCase("") ? ""
                : String.format(Locale.US, "%.0f", StringUtils.getDouble(outJobsDo.TotalValue)));
        // A job with no bill date shows the shared calendar's current date instead.
        if (outJobsDo.BillDate.equalsIgnoreCase("")) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    formatter.LOCAL_DATE_FORMAT, Locale.US);
            tvBillDate.setText(simpleDateFormat.format(billDateCalendar.getTime()));
        } else {
            tvBillDate.setText(formatter.formatDate(
                    outJobsDo.BillDate, formatter.LOCAL_DATE_FORMAT));
        }

        // A BillTypeId of 0 counts as not chosen, and the job's DefaultBillTo is used in its
        // place.
        if (outJobsDo.BillTypeId != 0) {
            mBillTypeId = outJobsDo.BillTypeId;
        } else {
            mBillTypeId = outJobsDo.DefaultBillTo;
        }

        // held in an array so the selection listener can update it
        final int[] position = {0};
        // If no bill type matches, position stays 0 and the first entry is selected.
        for (int i = 0; i < arrBillTypes.size(); i++) {
            int id = arrBillTypes.get(i).ItemID;
            if (id == mBillTypeId) {
                position[0] = i;
                break;
            }
        }

        spBillType.setSelection(position[0]);

        spBillType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // While isShowServiceAlert is set, picking "Warranty" shows an alert and puts the
                // spinner back to position[0]. In this mode position[0] never changes, so the
                // spinner goes back to the selection it had when the popup opened.
                if (isShowServiceAlert) {
                    int id = ((ItemDO) arg0.getSelectedItem())
                            .ItemID;
                    ServiceManagerDA objDa = new ServiceManagerDA();
                    if (objDa.getColName("Name", id, "tbl_billtypes").equalsIgnoreCase("Warranty")) {

                        showPopup(ServiceInvoiceGenerationActivityNew.this,
                                getResources()
                                        .getString(R.string.text_Alert), getString(R.string.MSG_UNDER_SERVICE_JOBCARD),
                                getResources().getString(R.string.text_Ok), "", "");
                        spBillType.setSelection(position[0]);
                    }
                } else {
                    position[0] = arg2;
                }


                // This runs on every selection, including the first one made by setSelection, so
                // Bill To is filled in when the popup opens.
                ItemDO billTypeDo = (ItemDO) arg0.getSelectedItem();
                mBillTypeId = billTypeDo.ItemID;
                ServiceManagerDA objDa = new ServiceManagerDA();
                tvBillTo.setText(objDa.getColName("BillTo", mBillTypeId, "tbl_billtypes"));
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

        tvBillDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    View view = dialog.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                    // The picker opens on the shared calendar's date, not on the date currently
                    // shown.
                    mYear = billDateCalendar.get(Calendar.YEAR);
                    mMonth = billDateCalendar.get(Calendar.MONTH);
                    mDay = billDateCalendar.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog.OnDateSetListener doneClick = new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {
                            // The calendar is updated before the date is checked, so a rejected
                            // date still becomes the picker's starting date next time.
                            billDateCalendar.set(Calendar.YEAR, year);
                            billDateCalendar.set(Calendar.MONTH, monthOfYear);
                            billDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            mYear = billDateCalendar.get(Calendar.YEAR);
                            mMonth = billDateCalendar.get(Calendar.MONTH);
                            mDay = billDateCalendar.get(Calendar.DAY_OF_MONTH);
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy",
                                    Locale.US);
                            if (getBelowExpDate(year, monthOfYear, dayOfMonth)) {
                                tvBillDate.setText(simpleDateFormat.format(billDateCalendar
                                        .getTime()));
                            } else {
                                // A cleared bill date stops Save at its "select bill date" check.
                                tvBillDate.setText("");
                                showPopup(ServiceInvoiceGenerationActivityNew.this, getResources()
                                                .getString(R.string.text_Alert),
                                        getString(R.string.MSG_INVOICE_DATE_VALIDATION, txtInvoiceDate.getText().toString()),
                                        getResources().getString(R.string.text_Ok), "", "");
                            }

                        }
                    };

                    DatePickerDialog datepicker = new DatePickerDialog(
                            ServiceInvoiceGenerationActivityNew.this, doneClick, mYear, mMonth, mDay);
                    // Only dates from the visit date up to now can be picked.
                    Date date = Calendar.getInstance().getTime();
                    datepicker.getDatePicker().setMaxDate(date.getTime());
                    datepicker.getDatePicker().setMinDate(visitCalender.getTimeInMillis());
                    datepicker.setTitle("");
                    datepicker.show();
                    // Puts the app back in the language saved in preferences once the picker
                    // closes.
                    datepicker.setOnDismissListener(new DialogInterface.OnDismissListener() {


                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            changeLocale(loadData(
                                    StringUtils.getInt(preferences
                                            .getStringFromPreference(
                                                    Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

        });

        edtBillAmount.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Total is the bill amount plus the charge. For example, bill 1000 and charge 150
                // give 1150. With no bill amount the total is just the charge, and with both empty
                // it is blank.
                if (!s.toString().equalsIgnoreCase("")) {
                    if (edtCharge.length() > 0) {
                        tvTotal.setText((String.format(Locale.US, "%.0f",
                                (StringUtils
                                        .getDouble(edtCharge.getText().toString()
                                                .trim()) + StringUtils
                                        .getDouble(s.toString())))));
                    } else {
                        tvTotal.setText(String.format(Locale.US, "%.0f",
                                StringUtils.getDouble(s.toString())));
                    }
                } else {
                    if (edtCharge.length() > 0) {
                        tvTotal.setText(String.format(Locale.US, "%.0f", StringUtils
                                .getDouble(edtCharge.getText().toString().trim())));
                    } else {
                        tvTotal.setText("");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        edtCharge.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Nothing is recomputed while the bill amount is empty.
                if (edtBillAmount.getText().toString().trim().equalsIgnoreCase("")) {
                } else {
                    if (!s.toString().equalsIgnoreCase("")) {
                        // The charge may equal the bill amount but not be larger.
                        if (StringUtils.getDouble(s.toString()) <= StringUtils
                                .getDouble(edtBillAmount.getText().toString().trim())) {
                            tvTotal.setText(String
                                    .format(Locale.US, "%.0f",
                                            (StringUtils.getDouble(edtBillAmount.getText()
                                                    .toString().trim()) + StringUtils
                                                    .getDouble(s.toString()))));
                        } else {
                            // Clearing the charge calls this watcher again with empty text, and
                            // that pass also sets the total to the bill amount.
                            edtCharge.setText("");
                            tvTotal.setText(String.format(Locale.US, "%.0f", StringUtils
                                    .getDouble(edtBillAmount.getText().toString().trim())));
                            showPopup(ServiceInvoiceGenerationActivityNew.this, getString(R.string.ALERT),
                                    "Charge amount cannot exceed more than bill amount", getString(R.string.OK), "", "");
                        }

                    } else if (edtBillAmount.length() > 0) {
                        tvTotal.setText(String.format(Locale.US, "%.0f", StringUtils
                                .getDouble(edtBillAmount.getText().toString().trim())));
                    } else {
                        tvTotal.setText("");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isOk = false;
                // Bill number, date and amount are required and are checked in this order, with
                // one alert at a time. The charge is optional.
                if (edtBillNumbetr.length() == 0) {
                    showPopup(ServiceInvoiceGenerationActivityNew.this, getString(R.string.ALERT),
                            getString(R.string.MSG_ENETER_BILL_NUMBER), getString(R.string.OK),
                            "", "");
                } else if (tvBillDate.length() == 0) {
                    showPopup(ServiceInvoiceGenerationActivityNew.this, getString(R.string.ALERT),
                            getString(R.string.MSG_SELECT_BILL_DATE), getString(R.string.OK), "", "");
                } else if (edtBillAmount.length() == 0) {
                    showPopup(ServiceInvoiceGenerationActivityNew.this, getString(R.string.ALERT),
                            getString(R.string.MSG_ENETER_BILL_AMOUNT), getString(R.string.OK), "", "");
                } else {
                    isOk = true;
                }
                if (isOk) {
                    // Switched to English so the stored date is written in English form, then
                    // switched back to the saved language at the end of this block.
                    changeLocale("en");
                    outJobsDo.BillNumber = edtBillNumbetr.getText().toString().trim();
                    outJobsDo.BillDate = formatter.formatDate(tvBillDate.getText().toString().trim(),
                            formatter.LOCAL_DATE_FORMAT);
                    outJobsDo.BillAmount = edtBillAmount.getText().toString().trim();
                    outJobsDo.Charge = edtCharge.getText().toString().trim();
                    outJobsDo.TotalValue = tvTotal.getText().toString().trim();
                    outJobsDo.BillTypeId = mBillTypeId;
                    // The name comes from the spinner's current position, while the id comes from
                    // mBillTypeId, which the selection listener keeps in step.
                    outJobsDo.BillTypeName = arrBillTypes.get(spBillType.getSelectedItemPosition()).ItemName;
                    outJobsAdapter.notifyItemChanged(index);
                    dialog.dismiss();

                    // Invoice totals are recomputed only after the job has been updated.
                    updatePriceValue();

                    changeLocale(loadData(
                            StringUtils.getInt(preferences
                                    .getStringFromPreference(
                                            Preferences.LANG_SEL_ID, ""))));
                }
            }
        });
        dialog.show();
    }

    @Override
    public void JobItemSelected(int SELECTED_TO_DELETE_JOB_POSITION, boolean isJob, boolean isOutside) {
        if (isOutside) {
            if (!isJob) {
                showJobPopUp(SELECTED_TO_DELETE_JOB_POSITION);
            } else {
                deleteJob(SELECTED_TO_DELETE_JOB_POSITION, isOutside);
            }
        } else {
            if (!isJob) {
                showOutsideJobs(SELECTED_TO_DELETE_JOB_POSITION);
            } else {
                deleteJob(SELECTED_TO_DELETE_JOB_POSITION, isOutside);
            }
        }
    }

    /**
     * The flag passed here is the caller's isOutside value. It is stored together with the
     * position for the confirmation callback, which is tagged "DELETE_JOB".
     */
    private void deleteJob(int position, boolean isJob) {
        SELECTED_TO_DELETE_JOB_POSITION = position;
        this.isJob = isJob;
        showPopupWithListener(this, getResources()
                        .getString(R.string.ALERT), getString(R.string.CONFIRM_DELETE_JOB),
                getResources().getString(R.string.YES), getResources().getString(R.string.NO), "DELETE_JOB", this, this);

    }


    /**
     * The list is cleared first, so calling this again does not create duplicates. The order
     * Percentage, Amount, No Discount gives positions 0 to 2.
     */
    private void loadDiscountTypes() {
        arrDiscountTypes.clear();
        arrDiscountTypes.add("Percentage");
        arrDiscountTypes.add("Amount");
        arrDiscountTypes.add("No Discount");
    }


    /**
     * Builds the invoice on tractorDo and sends it as a one-item list. The invoice date is
     * formatted while the English locale is active.
     */
    public void hitSaveInvoiceService() {
        changeLocale("en");
        tractorDo.InvoiceDate = formatter.formatDate(
                txtInvoiceDate.getText().toString().trim(), formatter.LOCAL_DATE_FORMAT);

        // Only category position 1 gives "N". Every other position, including 0, gives "Y".
        String isPerforma = spInvoiceCategory.getSelectedItemPosition() == 1 ? "N" : "Y";
        tractorDo.IsPerforma = isPerforma;
        tractorDo.MiscIsDiscount = "";
        tractorDo.MiscIsFixed = "";
        tractorDo.ModeOfPaymentId = mInvoiceCategoryId;

        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            ArrayList<TractorDo> arrList = new ArrayList<TractorDo>();
            arrList.add(tractorDo);
            // The saved language is restored before the request is sent.
            changeLocale(loadData(
                    StringUtils.getInt(preferences
                            .getStringFromPreference(
                                    Preferences.LANG_SEL_ID, ""))));
            // Dealer, company and user ids default to 0 when they are not in preferences. The
            // loader appears only when saveServiceInvoice returns true.
            if (commonBL.saveServiceInvoice(arrList, preferences
                            .getIntFromPreference(Preferences.DEALER_ID, 0),
                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                    preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                showloader(getString(R.string.MSG_SAVE_INVOICE_LOADER));
            }
        } else {
            showNoInternetDialog();
        }
    }


}
