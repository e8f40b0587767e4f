/*
 * Lets the user fill in bill details for each sublet job held in the host activity's
 * tractorDo.arrSubletsDos, one job at a time. onCreateView shows the jobs in a list, and tapping
 * one fills an edit form and switches tvNext into save mode. In save mode, isClickSuccessful
 * validates the form, writes it back into that job, updates the activity's sublet labour total and
 * returns to the list. Outside save mode, tvNext checks every job for a bill amount and moves the
 * activity's pager to its next page. The bill date comes from a date dialog bounded by today and
 * by the job card date, the bill type from a list dialog, and selectedArrSubletsPos and
 * mBillTypeId carry the open form's state between these steps.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.ServiceInvoiceGenerationActivity;
import com.velmera.swaraj.cdms.adapters.ItemsSearchSelAdapter;
import com.velmera.swaraj.cdms.adapters.ServiceInvoice_SubletAdapter;
import com.velmera.swaraj.cdms.dataaccesslayer.ServiceManagerDA;
import com.velmera.swaraj.cdms.listners.ItemDOFilterListner;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.JobsDo;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.utils.Utilities;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Must be hosted by ServiceInvoiceGenerationActivity: nearly every method casts getActivity() to
 * it and reads or writes its tractorDo, etSubletLabour and vpInvoice.
 */
public class ServiceInvoiceGeneration_SubletFragment extends Fragment implements View.OnClickListener, ItemDOFilterListner {
    private LinearLayout llBillType, llBillDate, llDetailsHeader;
    private ListView lvJobs;
    private ScrollView svSubletItem;
    private TextView tvOperationCode, tvJobDescription, tvSubletName, tvNoData, tvBillNumber, tvSubletAmount, tvTypeOfBill,
            tvBillDate, tvBilltype, tvNext, tvBillTo;
    private EditText etBillNumber, etBillAmount, etCharge, etTotalValue;
    private boolean isClicked = false;
    private ServiceInvoice_SubletAdapter subletAdapter;
    private Preferences preferences;
    /**
     * Today's date, refreshed each time the date dialog opens and used as the dialog's initial
     * selection.
     */
    private int mDay, mMonth, mYear;
    private RelativeLayout rlList;

    private ArrayList<ItemDO> arrBillTypes;
    /**
     * mBillTypeId is the bill type of the open form, taken from the job, its default or the bill
     * type dialog, and saved into the job; selectedArrSubletsPos is the index of the job being
     * edited, or -1 while the list is showing.
     */
    private int mBillTypeId = 0, selectedArrSubletsPos=-1;
    /**
     * The job card date parsed in onCreateView, used as the earliest allowed bill date; it stays
     * null when the job card date is empty, "null" or fails to parse, and then any bill date up to
     * today is accepted.
     */
    private Calendar visitCalender;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.serviceinvoice_generation_sublet, container, false);

        rlList = view.findViewById(R.id.rlList);
        lvJobs = view.findViewById(R.id.lvJobs);
        svSubletItem = view.findViewById(R.id.svSubletItem);
        tvOperationCode = view.findViewById(R.id.tvOperationCode);
        tvJobDescription = view.findViewById(R.id.tvJobDescription);
        tvSubletName = view.findViewById(R.id.tvSubletName);
        tvNoData = view.findViewById(R.id.tvNoData);
        tvNext = view.findViewById(R.id.tvNext);
        tvBillDate = view.findViewById(R.id.tvBillDate);
        tvBilltype = view.findViewById(R.id.tvBilltype);
        tvBillTo = view.findViewById(R.id.tvBillTo);
        etBillNumber = view.findViewById(R.id.etBillNumber);
        etBillAmount = view.findViewById(R.id.etBillAmount);
        etCharge = view.findViewById(R.id.etCharge);
        etTotalValue = view.findViewById(R.id.etTotalValue);
        tvBillNumber = view.findViewById(R.id.tvBillNumber);
        tvSubletAmount = view.findViewById(R.id.tvSubletAmount);
        tvTypeOfBill = view.findViewById(R.id.tvTypeOfBill);
        llBillDate = view.findViewById(R.id.llBillDate);
        llBillType = view.findViewById(R.id.llBillType);
        llDetailsHeader = view.findViewById(R.id.llDetailsHeader);

        llBillType.setOnClickListener(this);
        tvBilltype.setOnClickListener(this);
        tvBillDate.setOnClickListener(this);
        llBillDate.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        llDetailsHeader.setOnClickListener(this);

        preferences = new Preferences(getActivity());
        // With no key listener the total cannot be typed into; only the two amount watchers and a
        // job's stored TotalValue set it.
        etTotalValue.setKeyListener(null);

        // The job card date is only parsed when it is neither empty nor the literal text "null".
        if (!((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.JobCardDate.equalsIgnoreCase("") &&
                !((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.JobCardDate.equalsIgnoreCase("null")) {
            try {
                // Only the part before the first space is used, split on "-" and read as day,
                // month, year; for a first part of the form 05-03-yyyy the day is 5 and the month
                // index is 2.
                String[] arrVisitDate = ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.JobCardDate.split(" ")[0].split("-");
                visitCalender = Calendar.getInstance();
                visitCalender.set(Calendar.DATE, StringUtils.getInt(arrVisitDate[0]));

                // Calendar months count from 0, so the month is reduced by one; a month of 0 or
                // less leaves the current month in place.
                if (StringUtils.getInt(arrVisitDate[1]) > 0)
                    visitCalender.set(Calendar.MONTH, (StringUtils.getInt(arrVisitDate[1]) - 1));

                // Only the date fields are set, so visitCalender keeps the time of day at which
                // this view was created; getBelowExpDate allows for that.
                visitCalender.set(Calendar.YEAR, StringUtils.getInt(arrVisitDate[2]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Either branch shows the list container; only the choice between the job list and the "no
        // data" text differs.
        try {
            if (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSubletsDos != null && ((ServiceInvoiceGenerationActivity)
                    getActivity()).tractorDo.arrSubletsDos.size() > 0) {
                rlList.setVisibility(View.VISIBLE);
                lvJobs.setVisibility(View.VISIBLE);
                tvNoData.setVisibility(View.GONE);
                svSubletItem.setVisibility(View.GONE);

                subletAdapter = new ServiceInvoice_SubletAdapter(getActivity(), ((ServiceInvoiceGenerationActivity) getActivity()).
                        tractorDo.arrSubletsDos);
                lvJobs.setAdapter(subletAdapter);
            } else {
                rlList.setVisibility(View.VISIBLE);
                lvJobs.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
                svSubletItem.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        lvJobs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The index is kept so that isClickSuccessful saves the form into this same job
                // later.
                selectedArrSubletsPos = position;
                isClicked = true;
                rlList.setVisibility(View.GONE);
                svSubletItem.setVisibility(View.VISIBLE);
                // The button text doubles as the mode flag: isClickSuccessful compares it with
                // text_save_sublet to decide between saving and moving on.
                tvNext.setText(getResources().getString(R.string.text_save_sublet));

                JobsDo jobsDo = ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSubletsDos.get(position);
                tvSubletName.setText(jobsDo.OperationCodeName);
                // Stored values are copied into both the read-only labels and the editable fields;
                // empty ones fall back to "N/A" or "0" in the labels and leave the fields as they
                // are.
                if (!jobsDo.BillNumber.equalsIgnoreCase("")) {
                    tvBillNumber.setText(jobsDo.BillNumber);
                    etBillNumber.setText(jobsDo.BillNumber);
                } else
                    tvBillNumber.setText("N/A");
                tvBillDate.setText(jobsDo.BillDate);
                if (!jobsDo.BillAmount.equalsIgnoreCase("")) {
                    tvSubletAmount.setText(jobsDo.BillAmount);
                    // Setting the bill amount and then the charge fires the amount watchers below,
                    // which recompute the total.
                    etBillAmount.setText(jobsDo.BillAmount);
                } else {
                    tvSubletAmount.setText("0");
                    etBillAmount.setHint("0");
                }
                if (!jobsDo.Charge.equalsIgnoreCase("")) {
                    etCharge.setText(jobsDo.Charge);
                }
                // The stored total is written after the amounts, so it overwrites whatever the
                // watchers computed; it also replaces the bill amount shown in tvSubletAmount.
                if (!jobsDo.TotalValue.equalsIgnoreCase("")) {
                    etTotalValue.setText(jobsDo.TotalValue);
                    tvSubletAmount.setText(jobsDo.TotalValue);
                }
                // A job with no bill type of its own starts on its DefaultBillTo value, so the
                // labels below show a type before the user picks one.
                if (jobsDo.BillTypeId != 0)
                    mBillTypeId = jobsDo.BillTypeId;
                else
                    mBillTypeId = jobsDo.DefaultBillTo;
                // Both labels are read by passing the column name, the current id and the table
                // name to the data layer.
                tvBilltype.setText(new ServiceManagerDA().getColName("Name", mBillTypeId, "tbl_billtypes"));
                tvBillTo.setText(new ServiceManagerDA().getColName("BillTo", mBillTypeId, "tbl_billtypes"));

                tvTypeOfBill.setText(tvBilltype.getText().toString());
            }
        });

        etBillAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Total = charge + bill amount, to two decimals: a bill amount of 100 with a
                // charge of 15 gives "115.00".
                if (!s.toString().equalsIgnoreCase("")) {
                    if (etCharge.length() > 0) {
                        etTotalValue.setText(String.format("%.2f", (StringUtils.getDouble(etCharge.getText().toString().trim()) + StringUtils.getDouble(s.toString()))));
                    } else
                        etTotalValue.setText(String.format("%.2f", (StringUtils.getDouble(s.toString()))));

                } else {
                    // When the bill amount is cleared the total falls back to the charge alone,
                    // and to an empty field when there is no charge either.
                    if (etCharge.length() > 0) {
                        etTotalValue.setText(String.format("%.2f", (StringUtils.getDouble(etCharge.getText().toString().trim()))));

                    } else
                        etTotalValue.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etCharge.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Nothing is recomputed while the bill amount is empty, so a charge typed first
                // only reaches the total when the bill amount is entered.
                if (!etBillAmount.getText().toString().trim().equalsIgnoreCase("")) {
                    if (!charSequence.toString().equalsIgnoreCase("")) {
                        // The charge must be strictly less than the bill amount: with a bill of
                        // 100, a charge of 99 gives "199.00", while 100 or more is rejected.
                        if (StringUtils.getDouble(charSequence.toString()) < StringUtils.getDouble(etBillAmount.getText().toString().trim())) {

                            etTotalValue.setText(String.format("%.2f", (StringUtils.getDouble(etBillAmount.getText().toString().trim()) + StringUtils.getDouble(charSequence.toString()))));

                        } else {
                            // Clearing the charge here runs this watcher again with empty text,
                            // which takes the branch below and also sets the total to the bill
                            // amount alone.
                            etCharge.setText("");
                            etTotalValue.setText(String.format("%.2f", (StringUtils.getDouble(etBillAmount.getText().toString().trim()))));
                            ((ServiceInvoiceGenerationActivity) getActivity()).showCustomDialog(getActivity(),
                                    getString(R.string.ALERT),
                                    "Charge amount cannot exceed more than bill amount",
                                    getString(R.string.OK), "", "");
                        }
                    } else {
                        if (etBillAmount.length() > 0) {
                            etTotalValue.setText(String.format("%.2f", (StringUtils.getDouble(etBillAmount.getText().toString().trim()))));
                        } else
                            etTotalValue.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        return view;
    }

    @Override
    public void onClick(View view) {
        // Each case handles a view registered in onCreateView; the bill date and bill type each
        // have a row and a label that behave the same.
        switch (view.getId()) {
            // Tapping the header leaves the form without saving: the list returns, the button goes
            // back to proceed mode and clearfields drops the edited values.
            case R.id.llDetailsHeader:
                isClicked = false;
                rlList.setVisibility(View.VISIBLE);
                svSubletItem.setVisibility(View.GONE);
                tvNext.setText(getResources().getString(R.string.text_proceed_to_price));
                clearfields();
                break;
            case R.id.llBillDate:
            case R.id.tvBillDate:
                try {
                    ((ServiceInvoiceGenerationActivity) getActivity()).changeLocale("en");
                    final Calendar c = Calendar.getInstance();
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);

                    // The dialog opens on today's date; the chosen date is shown as dd-MM-yyyy
                    // only when getBelowExpDate accepts it, otherwise the label is emptied and an
                    // alert is shown.
                    DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            c.set(Calendar.YEAR, year);
                            c.set(Calendar.MONTH, monthOfYear);
                            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                            if (getBelowExpDate(year, monthOfYear, dayOfMonth))
                                tvBillDate.setText(sdf.format(c.getTime()));
                            else {
                                tvBillDate.setText("");
                                tvBillDate.setHint(R.string.text_billdate);
                                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().
                                                getString(R.string.text_Alert),
                                        "Outside Job Bill date should greater than Job Card start date",
                                        getResources().getString(R.string.text_Ok), "", "");
                            }
                        }
                    }, mYear, mMonth, mDay);

                    // c still holds the current time here, because onDateSet only changes it after
                    // a date is picked, so no date after today can be chosen.
                    Date real = c.getTime();
                    datePickerDialog.getDatePicker().setMaxDate(real.getTime());
                    datePickerDialog.show();
                    datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.llBillType:
            case R.id.tvBilltype:
                // The current id is passed to the data layer along with the request; the dialog
                // opens only when at least one bill type comes back.
                arrBillTypes = new ServiceManagerDA().getAllBilltypes(mBillTypeId);
                if (arrBillTypes != null && arrBillTypes.size() > 0) {
                    showBillTypes(arrBillTypes, 1);
                }
                break;
            case R.id.tvNext:
                // The keyboard is hidden first so that the alerts from isClickSuccessful are not
                // covered by it.
                Utilities.getInstance(getContext()).showHideKeyboard(getContext(), false);
                isClickSuccessful();
                break;
        }
    }

    /**
     * Returns true when the form was saved or the pager moved on, and false when an alert was
     * shown instead; which of the two it attempts depends on the text tvNext shows.
     */
    public boolean isClickSuccessful() {
        int count = 0;
        if (tvNext.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.text_save_sublet))) {
            // The form is written into the job picked in the list, at selectedArrSubletsPos, only
            // after validations passes; the charge and total are trimmed, the bill number and
            // amount are not.
            if (validations()) {
                ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSubletsDos.get(selectedArrSubletsPos).BillNumber = etBillNumber.getText().toString();
                ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSubletsDos.get(selectedArrSubletsPos).BillDate = tvBillDate.getText().toString();
                ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSubletsDos.get(selectedArrSubletsPos).BillAmount = etBillAmount.getText().toString();
                ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSubletsDos.get(selectedArrSubletsPos).Charge = etCharge.getText().toString().trim();
                ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSubletsDos.get(selectedArrSubletsPos).TotalValue = etTotalValue.getText().toString().trim();
                ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSubletsDos.get(selectedArrSubletsPos).BillTypeId = mBillTypeId;
                // The sublet labour field is refilled with the sum of every job's TotalValue, not
                // just the edited one: totals of 115.00 and 40 give "155.00".
                if (((ServiceInvoiceGenerationActivity) getActivity()).etSubletLabour != null) {
                    double subletTotal = 0;
                    for (int i = 0; i < ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSubletsDos.size(); i++)
                        subletTotal += StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSubletsDos.get(i).TotalValue);
                    ((ServiceInvoiceGenerationActivity) getActivity()).etSubletLabour.setText(String.format("%.2f", subletTotal));
                }

                isClicked = false;
                rlList.setVisibility(View.VISIBLE);
                svSubletItem.setVisibility(View.GONE);
                tvNext.setText(getResources().getString(R.string.text_proceed_to_price));
                // Refreshing the adapter lets the list show the saved values; clearfields then
                // resets the form and the selected index to -1.
                if (subletAdapter != null)
                    subletAdapter.notifyDataSetChanged();
                clearfields();
                return true;
            } else {
                return false;
            }
        } else {
            // The first job whose BillAmount is empty or exactly the text "0" stops the check with
            // an alert naming that job; count counts the jobs that pass.
            if (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSubletsDos != null && ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSubletsDos.size() > 0) {
                for (int i = 0; i < ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSubletsDos.size(); i++) {
                    if (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSubletsDos.get(i).BillAmount.equalsIgnoreCase("") ||
                            ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSubletsDos.get(i).BillAmount.
                                    equalsIgnoreCase("0")) {
                        ((ServiceInvoiceGenerationActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT),
                                "Please fill all details for " + ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSubletsDos.get(i).OperationCodeName, getString(R.string.OK), "", "");
                        return false;
                    } else {
                        count += 1;
                    }
                }
            }
            // The pager moves on by one page when every job passed or the list is null; an empty
            // list also passes, since its size and count are both 0.
            if (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSubletsDos == null || ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSubletsDos.size() == count) {
                ((ServiceInvoiceGenerationActivity) getActivity()).vpInvoice.setCurrentItem(((ServiceInvoiceGenerationActivity) getActivity()).vpInvoice.getCurrentItem() + 1);
                return true;
            } else {
                ((ServiceInvoiceGenerationActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please fill all sublet details", getString(R.string.OK), "", "");
                return false;
            }
        }

    }


    /**
     * Only the first problem is reported, in this order: bill number, bill date, bill amount,
     * charge limit, bill type. The date limit is enforced as values are entered, not here.
     */
    private boolean validations() {
        if (this.etBillNumber.length() == 0) {
            ((ServiceInvoiceGenerationActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT),
                    "Please enter bill number", getString(R.string.OK), "", "");
            return false;
        }

        if (this.tvBillDate.length() == 0) {
            ((ServiceInvoiceGenerationActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT),
                    "Please select bill date", getString(R.string.OK), "", "");
            return false;
        }

        if (this.etBillAmount.length() == 0) {
            ((ServiceInvoiceGenerationActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT),
                    "Please enter bill amount", getString(R.string.OK), "", "");
            return false;
        }

        // Uses >= to match the charge watcher, so a charge equal to the bill amount is rejected
        // here as well.
        if (this.etCharge.length() > 0 && StringUtils.getDouble(etCharge.getText().toString().trim()) >= StringUtils.getDouble(etBillAmount.getText().toString().trim())) {
            ((ServiceInvoiceGenerationActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT),
                    "Charge amount cannot exceed more than bill amount", getString(R.string.OK), "", "");
            return false;
        }

        // The bill type is judged by the label text, which is filled either from the job when it
        // is opened or from the bill type dialog.
        if (this.tvBilltype.length() == 0) {
            ((ServiceInvoiceGenerationActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT),
                    "Please select bill type", getString(R.string.OK), "", "");
            return false;
        }

        return true;
    }

    /**
     * Resets the form after a save or when leaving it from the header. Clearing the bill amount
     * fires its watcher while the charge is still present, so the total is set again here after
     * both amounts.
     */
    private void clearfields() {
        tvBillNumber.setText("");
        tvSubletAmount.setText("");
        tvSubletName.setText("");
        tvBilltype.setText("");
        etBillNumber.setText("");
        tvBillDate.setText("");
        etBillAmount.setText("");
        etCharge.setText("");
        etTotalValue.setText("");
        tvBilltype.setText("");
        tvBillTo.setText("");
        // With the type id at 0 and the index at -1, a new job must be picked from the list before
        // the next save.
        mBillTypeId = 0;
        selectedArrSubletsPos = -1;
    }

    /**
     * The listener is handed to ItemsSearchSelAdapter in showBillTypes; here its callback does
     * nothing, and selection is handled by the dialog's item click instead.
     */
    @Override
    public void UpdateArray(ArrayList<ItemDO> arrItemDOS, String name) {

    }

    /**
     * type selects what the dialog fills on a pick; only 1, the bill type, is handled, and it is
     * also passed to the adapter as text.
     */
    public void showBillTypes(final ArrayList<ItemDO> arrItemDO, final int
            type) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background and a full-width, wrap-height layout let the popup
        // layout draw its own frame across the screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsearch);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llClose = dialog.findViewById(R.id.llClose);
        ListView lvItemsSearch = dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        final EditText etSearch = dialog.findViewById(R.id.etSearch);
        LinearLayout llSearch = dialog.findViewById(R.id.llSearch);
        // The search row is hidden, so the filter watcher on etSearch below only acts if that row
        // is shown again.
        llSearch.setVisibility(View.GONE);

        final ItemsSearchSelAdapter itemsSearchAdapter = new ItemsSearchSelAdapter(getActivity(), arrItemDO, this, "" + type);
        lvItemsSearch.setAdapter(itemsSearchAdapter);

        if (type == 1) {
            tvTitle.setText(getResources().getString(R.string.text_billtype));
        }
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                itemsSearchAdapter.getFilter().filter(s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        lvItemsSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // A pick sets the bill type label, mBillTypeId and the bill-to label together, so
                // all three stay in step with the chosen item.
                if (type == 1) {
                    tvBilltype.setText(arrItemDO.get(position).ItemName);
                    mBillTypeId = arrItemDO.get(position).ItemID;
                    tvBillTo.setText(arrItemDO.get(position).ItemDesc);
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    // True when the chosen bill date is on or after the job card date, or when no job card date
    // is known.
    public boolean getBelowExpDate(int year, int monthOfYear, int dayOfMonth) {
        // With no parsed job card date every bill date is allowed.
        if (visitCalender == null)
            return true;
        // Only the date fields are set, so jobCalender keeps the current time of day, while
        // visitCalender keeps the time at which the view was created.
        Calendar jobCalender = Calendar.getInstance();
        jobCalender.set(Calendar.YEAR, year);
        jobCalender.set(Calendar.MONTH, monthOfYear);
        jobCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        Date dtBillDate = jobCalender.getTime();
        Date dtJobStartDate = visitCalender.getTime();

        // Because the two times of day differ, a bill date on the job card day itself could still
        // come out before it; the year, month and day match accepts that day outright, and any
        // later day passes the before check.
        if ((dtJobStartDate.getYear() == dtBillDate.getYear() && dtJobStartDate.getMonth() == dtBillDate.getMonth() && dtJobStartDate.getDate() == dtBillDate.getDate()) ||
                !dtBillDate.before(dtJobStartDate)) {
            return true;
        } else {
            return false;
        }
    }
}
