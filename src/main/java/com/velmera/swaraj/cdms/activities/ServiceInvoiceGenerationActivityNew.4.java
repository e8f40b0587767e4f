package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.DatePicker;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.ServiceInvoiceJobsAdapter;
import com.velmera.swaraj.cdms.adapters.ServiceInvoiceOutsideJobsAdapter;
import com.velmera.swaraj.cdms.adapters.ServiceInvoicePartsAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.dataaccesslayer.ServiceManagerDA;
import com.velmera.swaraj.cdms.listners.JobEditItemListener;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.listners.SpareEditItemListener;
import com.velmera.swaraj.cdms.objects.JobsDo;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.StringUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ServiceInvoiceGenerationActivityNew extends BaseActivity implements DataListener, View.OnClickListener, SpareEditItemListener, JobEditItemListener, OnButtonYesClickListner, OnButtonNoClickListner {

    private RecyclerView rvSpares;
    private RecyclerView rvJobs;
    private ArrayList<SparesDo> listSpares;
    private TractorDo tractorDo;
    private ArrayList<JobsDo> listJobs;
    private TextView txtJobsDetails;
    private TextView txtSparesDetails;
    private RecyclerView rvOutsideJobs;
    private ArrayList<JobsDo> listOutsideJobs;
    private TextView txtOutsideJobsdetails;

    ServiceInvoiceJobsAdapter invoiceJobsAdapter;
    ServiceInvoiceOutsideJobsAdapter outJobsAdapter;

    // Invoice Date
    private TextView txtInvoiceDate;
    private Calendar invoiceCalendar;
    private int mYear, mMonth, mDay;
    private boolean isFirstTime = false;
    private Calendar visitCalender;

    /* select the invoice date */
    private void selectInvoiceDate() {
        try {
            // The picker opens on the last chosen invoice date. Failures here, such as an unset
            // calendar, are only printed by the catch below.
            mYear = invoiceCalendar.get(Calendar.YEAR);
            mMonth = invoiceCalendar.get(Calendar.MONTH);
            mDay = invoiceCalendar.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                    invoiceCalendar.set(Calendar.YEAR, year);
                    invoiceCalendar.set(Calendar.MONTH, month);
                    invoiceCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    mYear = invoiceCalendar.get(Calendar.YEAR);
                    mMonth = invoiceCalendar.get(Calendar.MONTH);
                    mDay = invoiceCalendar.get(Calendar.DAY_OF_MONTH);

                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                    if (getBelowExpDate(year, month, dayOfMonth)) {
                        txtInvoiceDate.setText(dateFormat.format(invoiceCalendar.getTime()));
                    } else {
                        txtInvoiceDate.setText("");
                        txtInvoiceDate.setHint(R.string.text_grndate);
                        showPopup(ServiceInvoiceGenerationActivityNew.this, getResources().getString(R.string.text_Alert),
                                getString(R.string.MSG_INVOICE_DATE_VALIDATION, txtInvoiceDate.getText().toString()), getResources().getString(R.string.text_Ok), "", "");
                    }
                }
            }, mYear, mMonth, mDay);
            Date dates = Calendar.getInstance().getTime();
            // Only days from the visit date up to now can be picked. This matches the check in
            // getBelowExpDate.
            dialog.getDatePicker().setMaxDate(dates.getTime());
            dialog.getDatePicker().setMinDate(visitCalender.getTimeInMillis());
            dialog.setTitle("");
            dialog.show();

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns true when the chosen day is the visit day or later. visitCalender must be set before
     * this is called.
     */
    public boolean getBelowExpDate(int pyear, int pmonth, int pday) {
        Calendar _calendar = Calendar.getInstance();
        _calendar.set(Calendar.YEAR, pyear);
        _calendar.set(Calendar.MONTH, pmonth);
        _calendar.set(Calendar.DAY_OF_MONTH, pday);
        Date selectDate = _calendar.getTime();

        Date grndate = visitCalender.getTime();
        // _calendar keeps the current time of day, so a same-day choice can fall before the visit
        // time. Comparing only year, month and day accepts it.
        if (grndate.getYear() == selectDate.getYear() && grndate.getMonth() == selectDate.getMonth() && grndate.getDate() == selectDate.getDate()) {
            return true;
        }
        // valid when the selected date is not before the visit date
        return !selectDate.before(grndate);
    }

    private void setupPartsList() {

        int pNo = 0, qty = 0;
        double totPrice = 0;
        if (listSpares != null && listSpares.size() > 0) {
            pNo = listSpares.size();
            for (int i = 0; i < listSpares.size(); i++) {
                qty += listSpares.get(i).QTY;
                // Removes tax from the tax-inclusive MRP to get the pre-tax unit price. Example:
                // MRP 118 at 18% tax gives 118 * 100 / 118 = 100.
                double amount = (StringUtils.getDouble(listSpares.get(i).MRP) * 100) / (100 + StringUtils.getDouble(listSpares.get(i).TaxPercent));
                double discount = 0.0;

                if (listSpares.get(i).DiscountMode.equalsIgnoreCase("N")) {
                    // "N" mode treats DiscountPercentage as a percent of the line's pre-tax value.
                    // Example: QTY 2, unit 100, 10% gives a discount of 20.
                    discount = (listSpares.get(i).QTY * amount) / 100 * StringUtils.getDouble(listSpares.get(i).DiscountPercentage);
                } else if (listSpares.get(i).DiscountMode.equalsIgnoreCase("Y") && !listSpares.get(i).DiscountAmount.equalsIgnoreCase("") && !listSpares.get(i).DiscountAmount.equalsIgnoreCase("0") && !listSpares.get(i).DiscountAmount.equalsIgnoreCase("0.00")) {
                    discount = StringUtils.getDouble(listSpares.get(i).DiscountAmount);
                }

                // Tax is charged on the discounted base. Example: (2 * 100 - 20) * 18 / 100 =
                // 32.4. Both results are stored on the item as unformatted strings.
                listSpares.get(i).TaxAmount = "" + ((listSpares.get(i).QTY * amount) - discount) * (StringUtils.getDouble(listSpares.get(i).TaxPercent) / 100);
                listSpares.get(i).TotalPrice = "" + ((listSpares.get(i).QTY * amount) - discount + ((listSpares.get(i).QTY * amount) - discount) * (StringUtils.getDouble(listSpares.get(i).TaxPercent) / 100));

                int billType = 0;
                // The bill type comes from tractorDo.arrSparesDos at the same index as listSpares.
                // That list must have at least as many entries, in the same order.
                if (tractorDo.arrSparesDos.get(i).BillTypeId != 0) {
                    billType = tractorDo.arrSparesDos.get(i).BillTypeId;
                } else {
                    billType = tractorDo.arrSparesDos.get(i).DefaultBillTo;
                }

                // Lines billed as Warranty or Free still get their tax and total, but are left out
                // of the summed price. The names are compared without regard to case.
                if (!new ServiceManagerDA().getColName("Name", billType, "tbl_billtypes").equalsIgnoreCase("Warranty") &&
                        !new ServiceManagerDA().getColName("Name", billType, "tbl_billtypes").equalsIgnoreCase("Free")) {
                    totPrice = (totPrice + Double.parseDouble(listSpares.get(i).TotalPrice));
                }
                // The fallback is written back to listSpares only after the total is summed, so
                // the adapter sees a non-zero bill type.
                if (listSpares.get(i).BillTypeId == 0) {
                    listSpares.get(i).BillTypeId = listSpares.get(i).DefaultBillTo;
                }
            }
        }

        // Locale.US keeps the decimal separator a dot. A null or empty list shows 0 parts, 0
        // quantity and "0.00".
        txtSparesDetails.setText(getString(R.string.SPARES_INFO, String.valueOf(pNo), String.valueOf(qty), String.format(Locale.US, "%.2f", totPrice)));
        ServiceInvoicePartsAdapter adapter = new ServiceInvoicePartsAdapter(listSpares, this);
        rvSpares.setAdapter(adapter);
        if (isFirstTime) {
            collapse(rvSpares);
        }
    }

    private void setupJobsList() {
        // Unlike the spares list, listJobs must not be null here.
        txtJobsDetails.setText(getString(R.string.JOBS_DETAILS, String.valueOf(listJobs.size())));
        invoiceJobsAdapter = new ServiceInvoiceJobsAdapter(listJobs, this);
        rvJobs.setAdapter(invoiceJobsAdapter);
        if (isFirstTime) {
            collapse(rvJobs);
        }
    }

    private void setOutsideJobsList() {
        txtOutsideJobsdetails.setText(getString(R.string.OUTSIDE_JOBS_DETAILS, String.valueOf(listOutsideJobs.size())));
        outJobsAdapter = new ServiceInvoiceOutsideJobsAdapter(listOutsideJobs, this);
        rvOutsideJobs.setAdapter(outJobsAdapter);
    }

    @Override
    public void SpareItemSelected(int position, boolean isFrom) {
        showPartsPopUp(position);
    }

    private static void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targtetHeight = v.getMeasuredHeight();

        // The view starts at 1px and grows. The final frame switches it to WRAP_CONTENT so it can
        // follow later content changes.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targtetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // 1dp/ms
        a.setDuration((int) (targtetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    private static void collapse(final View v) {
        // Uses the last measured height, so an unmeasured view collapses with zero duration. On
        // the final frame it only hides the view and leaves the shrunk height in place.
        final int initialHeight = v.getMeasuredHeight();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // 1dp/ms
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }
}
