/*
 * Lets the user check and price the labour jobs of a service invoice, held in the host
 * ServiceInvoiceGenerationActivity's tractorDo.arrJobDos and edited in place. One screen shows
 * either the job list or a detail form. Tapping a row copies that job into the form, and the
 * tvNext label decides whether a tap saves the open job or moves the activity's ViewPager on. Text
 * watchers on the rate and discount fields recompute the tax label and the net value as the user
 * types, using the discount mode text. Dialogs set the tax, discount mode and bill type. The tax
 * list loads on a background thread when the view is created.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.Dialog;
import android.content.Context;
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
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.ServiceInvoiceGenerationActivity;
import com.velmera.swaraj.cdms.adapters.ItemsSearchSelAdapter;
import com.velmera.swaraj.cdms.adapters.ServiceInvoice_JobsAdapter;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.dataaccesslayer.ServiceManagerDA;
import com.velmera.swaraj.cdms.listners.ItemDOFilterListner;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.TaxesDO;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.utils.Utilities;

import java.util.ArrayList;

/**
 * Fragment for the jobs step of service invoice generation
 */
public class ServiceInvoiceGeneration_JobsFragmnet extends Fragment implements View.OnClickListener, ItemDOFilterListner {

    /**
     * Holds the job list and its empty-state text. It is visible while no job is open and hidden
     * while the svJobItem form is shown.
     */
    private RelativeLayout rlList;
    private ListView lvJobs;
    /**
     * tvNext also acts as a mode flag: isClickSuccessful compares its label with the save-job
     * string to decide between saving the open job and leaving the page.
     */
    private TextView tvOperationCode, tvJobDescription, tvNoData, tvTaxDes, tvDiscountMode, tvBilltype, tvBillTo, tvNext;
    /**
     * etUnits and etDiscountValue get no key listener in onCreateView, so the keyboard cannot type
     * into them. etDiscountValue is filled by the watchers, the job loader and the discount mode
     * dialog.
     */
    private EditText etUnits, etRate, etDiscount, etDiscountValue;
    private LinearLayout llTaxDes, llDiscount, llDiscountPrice, llBillType, llDiscountMode, llDetailsHeader;
    private ScrollView svJobItem;
    private ServiceInvoice_JobsAdapter adapter;
    /**
     * tvTaxAmount shows tax on the current, possibly discounted, rate to two decimals. It is for
     * display only, because a save recomputes TaxAmount from the input fields.
     */
    private TextView tvTypeOfBill, tvJobAmount, tvTaxAmount, tvSACCode;

    /**
     * True while a job's form is open. Opening a job sets it; saving or tapping the details header
     * clears it.
     */
    private boolean isClicked = false;

    /**
     * The background load in onCreateView replaces this list, and it stays empty until that load
     * ends. This is why the tax picker checks its size first.
     */
    private ArrayList<TaxesDO> arrTaxes = new ArrayList<>();
    /**
     * Filled by loadDiscountTypes with the three mode labels. The watchers, validations and
     * showDialog compare tvDiscountMode against these same strings.
     */
    private ArrayList<String> arrDiscountTypes = new ArrayList<>();
    /**
     * Reloaded from the database on every tap of the bill type row.
     */
    private ArrayList<ItemDO> arrBillTypes;

    /**
     * Row shown as checked in the tax dialog; -1 checks none. Only a pick in that dialog changes
     * it.
     */
    private int selectedTaxPos = -1;
    /**
     * Row shown as checked in the discount mode dialog. The start value 2 is the third label, No
     * Discount. Opening a job does not change it.
     */
    private int selectedDisMode = 2;
    /**
     * Index of the open job in arrJobDos, or -1 when none is open. The watchers, the mode dialog
     * and the save branch all read the job's TaxPercent through it.
     */
    private int selectedArrJobPos = -1;
    /**
     * Written to the job's TaxDescId on save. It defaults to the first loaded tax's Id and is
     * changed by a pick in the tax dialog.
     */
    private int mTaxId = 0;
    private int mDisModeId = 0;
    /**
     * Bill type of the open job. It is set from the job when the job opens, changed by the bill
     * type dialog, written to BillTypeId on save and reset to 0 by clearfields.
     */
    private int mBillTypeId = 0;
    /**
     * Stored discount mode code: N means Percentage, and Y means Amount or No Discount. The
     * tvDiscountMode text tells Amount and No Discount apart.
     */
    private String mDiscountMode = "Y";

    /**
     * Inflates the jobs layout, binds the views, starts the tax load, shows the list or the empty
     * state, and wires the row tap, click and text listeners. Almost every step casts
     * getActivity() to ServiceInvoiceGenerationActivity and reads its tractorDo, so the fragment
     * must be attached to that activity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.serviceinvoice_generation_jobs, container, false);

        rlList = (RelativeLayout) view.findViewById(R.id.rlList);
        lvJobs = (ListView) view.findViewById(R.id.lvJobs);
        tvOperationCode = (TextView) view.findViewById(R.id.tvOperationCode);
        tvJobDescription = (TextView) view.findViewById(R.id.tvJobDescription);
        tvNoData = (TextView) view.findViewById(R.id.tvNoData);
        tvTaxDes = (TextView) view.findViewById(R.id.tvTaxDes);
        tvDiscountMode = (TextView) view.findViewById(R.id.tvDiscountMode);
        tvBilltype = (TextView) view.findViewById(R.id.tvBilltype);
        tvBillTo = (TextView) view.findViewById(R.id.tvBillTo);
        tvNext = (TextView) view.findViewById(R.id.tvNext);
        tvSACCode = (TextView) view.findViewById(R.id.tvSACCode);

        etUnits = (EditText) view.findViewById(R.id.etUnits);
        etRate = (EditText) view.findViewById(R.id.etRate);
        etDiscount = (EditText) view.findViewById(R.id.etDiscount);
        etDiscountValue = (EditText) view.findViewById(R.id.etDiscountValue);

        llTaxDes = (LinearLayout) view.findViewById(R.id.llTaxDes);
        llDiscount = (LinearLayout) view.findViewById(R.id.llDiscount);
        llDiscountPrice = (LinearLayout) view.findViewById(R.id.llDiscountPrice);
        llBillType = (LinearLayout) view.findViewById(R.id.llBillType);
        llDiscountMode = (LinearLayout) view.findViewById(R.id.llDiscountMode);
        llDetailsHeader = (LinearLayout) view.findViewById(R.id.llDetailsHeader);

        svJobItem = (ScrollView) view.findViewById(R.id.svJobItem);

        tvTypeOfBill = (TextView) view.findViewById(R.id.tvTypeOfBill);
        tvJobAmount = (TextView) view.findViewById(R.id.tvJobAmount);
        tvTaxAmount = (TextView) view.findViewById(R.id.tvTaxAmount);

        tvNext.setOnClickListener(this);
        // Units are not typed. A save always stores 1.
        etUnits.setKeyListener(null);
        etDiscountValue.setKeyListener(null);

        // Taxes are read from the database off the main thread. mTaxId takes the first tax's Id,
        // so a job saved without a tax pick gets that tax. The same thread also fills the discount
        // mode labels.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SalesmanDA salesmanDA = new SalesmanDA();
                arrTaxes = salesmanDA.getAllTaxes(mTaxId);
                if (arrTaxes != null && arrTaxes.size() > 0) {
                    mTaxId = arrTaxes.get(0).Id;
                }
                loadDiscountTypes();
            }
        }).start();

        // If jobs exist, the adapter is built on the activity's arrJobDos and isClickSuccessful
        // calls notifyDataSetChanged after each save. Otherwise the list is hidden, adapter stays
        // null and the no-data text is shown.
        if (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos != null && ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.size() > 0) {
            rlList.setVisibility(View.VISIBLE);
            lvJobs.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            adapter = new ServiceInvoice_JobsAdapter(getActivity(), ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos);
            lvJobs.setAdapter(adapter);
        } else {
            rlList.setVisibility(View.VISIBLE);
            lvJobs.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
            tvNoData.setText(getResources().getString(R.string.text_no_data));
        }

        // Opening a job copies it into the form. Setting etRate and etDiscount fires their
        // watchers, which rewrite tvTaxAmount and etDiscountValue using whatever mode text is
        // shown at that moment. The writes that follow put some of those fields back to the job's
        // stored values.
        lvJobs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // This must come before any setText below, because the watchers those calls fire
                // read arrJobDos at this position.
                selectedArrJobPos = position;
                tvOperationCode.setText(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(position).OperationCodeName);
                tvJobDescription.setText(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(position).JobDescription);
                tvSACCode.setText(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(position).SACCode);

                // Fixed-rate jobs lock the rate field and show DefaultRate together with the
                // stored net and tax amounts.
                if (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(position).IsFixedRate.equalsIgnoreCase("Y")) {
                    etRate.setEnabled(false);
                    etRate.setText("" + ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(position).DefaultRate);
                    tvJobAmount.setText("" + ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(position).NetAmount);
                    tvTaxAmount.setText("" + ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(position).TaxAmount);
                } else {
                    etRate.setEnabled(true);
                    // A NetAmount of 0 shows a rate of 0.0 and a blank tax. Otherwise the rate
                    // shown is net minus tax: NetAmount 1180 and TaxAmount 180 show 1000.0.
                    if (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(position).NetAmount == 0) {
                        etRate.setText("" + ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(position).NetAmount);
                        tvJobAmount.setText("" + ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(position).NetAmount);
                        tvTaxAmount.setText("");
                    } else {
                        etRate.setText("" + (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(position).NetAmount - ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(position).TaxAmount));
                        tvJobAmount.setText("" + ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(position).NetAmount);
                        tvTaxAmount.setText("" + String.format("%.2f", ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(position).TaxAmount));
                    }
                }

                // Opening a job shows its DiscountMode and sets mDiscountMode to it. The discount
                // mode dialog can change it afterwards, and saving writes whichever mode is current
                // in this fragment.
                if (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(position).DiscountMode.equalsIgnoreCase("N")) {
                    tvDiscountMode.setText("Percentage");
                    mDiscountMode = "N";
                    llDiscount.setVisibility(View.VISIBLE);
                    llDiscountPrice.setVisibility(View.VISIBLE);
                    etDiscount.setText(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(position).Discount);
                    etDiscountValue.setText("" + ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(position).DiscountValue);
                    etDiscount.setEnabled(true);
                    etDiscountValue.setEnabled(true);
                } else if (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(position).DiscountMode.equalsIgnoreCase("Y")) {
                    mDiscountMode = "Y";
                    if (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(position).Discount.equalsIgnoreCase("") || ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(position).Discount.equalsIgnoreCase("0") || ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(position).Discount.equalsIgnoreCase("0.00")) {
                        tvDiscountMode.setText("No Discount");
                        etDiscount.setText("");
                        etDiscountValue.setText("");
                        tvTaxAmount.setText("" + String.format("%.2f", ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(position).TaxAmount));
                        etDiscount.setEnabled(false);
                        etDiscountValue.setEnabled(false);
                    } else {
                        tvDiscountMode.setText("Amount");
                        llDiscount.setVisibility(View.VISIBLE);
                        llDiscountPrice.setVisibility(View.VISIBLE);
                        etDiscount.setText(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(position).Discount);
                        etDiscountValue.setText("" + ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(position).DiscountValue);
                        etDiscount.setEnabled(true);
                        etDiscountValue.setEnabled(true);
                    }
                } else {
                    // A DiscountMode other than N or Y falls back to No Discount with code Y. The
                    // discount rows are hidden but left enabled.
                    tvDiscountMode.setText("No Discount");
                    mDiscountMode = "Y";
                    llDiscount.setVisibility(View.GONE);
                    llDiscountPrice.setVisibility(View.GONE);
                    etDiscount.setText("");
                    etDiscountValue.setText("");
                    etDiscount.setEnabled(true);
                    etDiscountValue.setEnabled(true);
                }

                // Only an empty TaxPercent or exactly "0" shows No Tax. Any other value is shown
                // as is, so 18 reads GST @18%.
                if (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(position).TaxPercent.equalsIgnoreCase("") ||
                        ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(position).TaxPercent.equalsIgnoreCase("0")) {
                    tvTaxDes.setText("No Tax");
                } else {
                    tvTaxDes.setText("GST @" + ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(position).TaxPercent + "%");
                }

                // A non-zero BillTypeId takes priority. When it is 0, the job's DefaultBillTo id
                // is used.
                if (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(position).BillTypeId != 0) {
                    mBillTypeId = ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(position).BillTypeId;
                } else {
                    mBillTypeId = ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(position).DefaultBillTo;
                }

                // Both labels come from tbl_billtypes for that id, one from the Name column and
                // one from the BillTo column.
                tvBilltype.setText(new ServiceManagerDA().getColName("Name", mBillTypeId, "tbl_billtypes"));
                tvBillTo.setText(new ServiceManagerDA().getColName("BillTo", mBillTypeId, "tbl_billtypes"));

                tvTypeOfBill.setText(tvBilltype.getText().toString());
                // The form replaces the list, and tvNext takes the save-job label. That label
                // switches isClickSuccessful to its save branch.
                isClicked = true;
                rlList.setVisibility(View.GONE);
                svJobItem.setVisibility(View.VISIBLE);
                tvNext.setText(getResources().getString(R.string.text_save_job));
            }
        });

        // Tapping the tax, discount mode or bill type row, or its label, opens the matching
        // picker. Tapping the details header closes the form without saving.
        llTaxDes.setOnClickListener(this);
        tvTaxDes.setOnClickListener(this);
        llDiscountMode.setOnClickListener(this);
        tvDiscountMode.setOnClickListener(this);
        llBillType.setOnClickListener(this);
        tvBilltype.setOnClickListener(this);
        llDetailsHeader.setOnClickListener(this);

        // Recomputes tax and net value each time the discount text changes, based on the mode
        // shown in tvDiscountMode. TaxPercent is read from the open job.
        etDiscount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Nothing is computed until a rate is entered. Only the exact texts empty and 0
                // are skipped.
                if (etRate.getText().toString().equalsIgnoreCase("") || etRate.getText().toString().equalsIgnoreCase("0")) {

                } else {
                    if (!charSequence.toString().equalsIgnoreCase("")) {
                        // For Percentage, the discounted rate is rate minus rate/100 times the
                        // percent, rounded to two places, and tax is taken on that amount. Rate
                        // 500, 20 percent and TaxPercent 5 give 400.00, tax 20.00 and value
                        // 420.00. Exactly 100 is allowed and gives 0.00.
                        if (tvDiscountMode.getText().toString().equalsIgnoreCase("Percentage")) {
                            if (StringUtils.getDouble(charSequence.toString()) <= 100) {
                                String discountValue = String.format("%.2f", (StringUtils.getDouble(etRate.getText().toString()) - StringUtils.getDouble(etRate.getText().toString()) / 100 * StringUtils.getDouble(charSequence.toString())));
                                double taxAmount = StringUtils.getDouble(discountValue) / 100 * StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(selectedArrJobPos).TaxPercent);
                                tvTaxAmount.setText(String.format("%.2f", taxAmount));
                                etDiscountValue.setText(String.format("%.2f", (StringUtils.getDouble(discountValue) + taxAmount)));
                            } else {
                                // Above 100 percent both fields are cleared. Clearing etDiscount
                                // runs this watcher again with empty text, which only blanks
                                // etDiscountValue.
                                etDiscountValue.setText("");
                                etDiscount.setText("");
                                ((ServiceInvoiceGenerationActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Discount cannot exceed more than 100%", getString(R.string.OK), "", "");
                            }
                        } else if (tvDiscountMode.getText().toString().equalsIgnoreCase("Amount")) {
                            // For Amount, the discount must be below the rate, so the discounted
                            // base stays positive. Rate 500 and discount 150 at TaxPercent 5 give
                            // 350, tax 17.50 and value 367.50. A discount of 500 on that rate is
                            // rejected.
                            if (StringUtils.getDouble(charSequence.toString()) < (StringUtils.getDouble(etRate.getText().toString()))) {
                                double discountAmount = StringUtils.getDouble(etRate.getText().toString()) - StringUtils.getDouble(charSequence.toString());
                                double taxAmount = discountAmount / 100 * StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(selectedArrJobPos).TaxPercent);
                                tvTaxAmount.setText(String.format("%.2f", taxAmount));
                                etDiscountValue.setText(String.format("%.2f", (discountAmount + taxAmount)));
                            } else {
                                etDiscountValue.setText("");
                                etDiscount.setText("");
                                ((ServiceInvoiceGenerationActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Discount cannot exceed more than rate", getString(R.string.OK), "", "");
                            }
                        } else {
                            // Any other mode text, including No Discount or an empty label, wipes
                            // a typed discount and asks the user to pick a mode.
                            etDiscountValue.setText("");
                            etDiscount.setText("");
                            ((ServiceInvoiceGenerationActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please select discount mode", getString(R.string.OK), "", "");
                        }
                    } else {
                        // Emptying the discount blanks the net value; the undiscounted value is
                        // not filled in.
                        etDiscountValue.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Works like the discount watcher but from the rate side. Each rate change recomputes tax
        // and net value for the current mode.
        etRate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!charSequence.toString().equalsIgnoreCase("")) {
                    if (tvDiscountMode.getText().toString().equalsIgnoreCase("Percentage")) {
                        // Until a percent is typed, the net value stays empty.
                        if (etDiscount.length() > 0) {
                            // In Percentage and Amount modes this watcher writes the discounted
                            // rate plus its tax. Rate 1000, 10 percent and TaxPercent 18 give 1062.00.
                            String discountAmount = String.format("%.2f", (StringUtils.getDouble(charSequence.toString()) - StringUtils.getDouble(charSequence.toString()) / 100 * StringUtils.getDouble(etDiscount.getText().toString().toString())));
                            double taxAmount = StringUtils.getDouble(discountAmount) / 100 * StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(selectedArrJobPos).TaxPercent);
                            tvTaxAmount.setText(String.format("%.2f", taxAmount));
                            etDiscountValue.setText(String.format("%.2f", StringUtils.getDouble(discountAmount) + taxAmount));
                        } else {
                            etDiscountValue.setText("");
                        }
                    } else if (tvDiscountMode.getText().toString().equalsIgnoreCase("Amount")) {
                        // For Amount, a missing discount or a rate at or below the discount clears
                        // both discount fields instead. For example, rate 100 with discount 150
                        // drops the discount.
                        if (etDiscount.length() > 0 && (StringUtils.getDouble(charSequence.toString()) > StringUtils.getDouble(etDiscount.getText().toString().toString()))) {
                            double discountValue = (StringUtils.getDouble(charSequence.toString()) - StringUtils.getDouble(etDiscount.getText().toString().toString()));
                            double taxAmount = discountValue / 100 * StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(selectedArrJobPos).TaxPercent);
                            tvTaxAmount.setText(String.format("%.2f", taxAmount));
                            etDiscountValue.setText(String.format("%.2f", (discountValue + taxAmount)));
                        } else {
                            etDiscount.setText("");
                            etDiscountValue.setText("");
                        }
                    } else {
                        // With No Discount or no mode chosen, tax is taken on the full rate: rate
                        // 200 at TaxPercent 18 gives tax 36.00 and value 236.00.
                        double taxAmount = StringUtils.getDouble(charSequence.toString()) / 100 * StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(selectedArrJobPos).TaxPercent);
                        tvTaxAmount.setText(String.format("%.2f", taxAmount));
                        etDiscountValue.setText(String.format("%.2f", (StringUtils.getDouble(charSequence.toString()) + taxAmount)));
                    }
                } else {
                    // An empty rate blanks the net value in every mode.
                    etDiscountValue.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        return view;
    }

    /**
     * Rebuilds the three mode labels. Their order sets the dialog positions, which is why
     * selectedDisMode 2 means No Discount. The texts must match the strings that the watchers,
     * validations and showDialog compare against.
     */
    public void loadDiscountTypes() {
        arrDiscountTypes.clear();
        arrDiscountTypes.add("Percentage");
        arrDiscountTypes.add("Amount");
        arrDiscountTypes.add("No Discount");
    }

    /**
     * Routes taps. The pickers open only when their data is ready, tvNext saves or moves on
     * through isClickSuccessful, and the details header drops the open job's edits.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.llTaxDes:
            case R.id.tvTaxDes:
                // The tax picker stays closed until the background load has produced at least one
                // tax.
                if (arrTaxes != null && arrTaxes.size() > 0) {
                    showDialog(tvTaxDes, 1);
                }
                break;

            case R.id.llBillType:
            case R.id.tvBilltype:
                // Bill types are read again from ServiceManagerDA on every tap, with the current
                // mBillTypeId passed in.
                arrBillTypes = new ServiceManagerDA().getAllBilltypes(mBillTypeId);
                if (arrBillTypes != null && arrBillTypes.size() > 0) {
                    showBillTypes(arrBillTypes, 1);
                }
                break;

            case R.id.llDiscountMode:
            case R.id.tvDiscountMode:
                // A discount mode needs a rate first, because picking a mode computes tax from
                // etRate.
                if (etRate.length() == 0) {
                    ((ServiceInvoiceGenerationActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please enter rate", getString(R.string.OK), "", "");
                } else {
                    if (arrDiscountTypes != null && arrDiscountTypes.size() > 0) {
                        showDialog(tvDiscountMode, 2);
                    }
                }
                break;

            case R.id.tvNext:
                // Hides the keyboard, then saves or moves on depending on the tvNext label.
                Utilities.getInstance(getContext()).showHideKeyboard(getContext(), false);
                isClickSuccessful();
                break;

            case R.id.llDetailsHeader:
                // Going back discards the edits. Only isClickSuccessful writes to the job objects,
                // so the job keeps its stored values.
                isClicked = false;
                rlList.setVisibility(View.VISIBLE);
                svJobItem.setVisibility(View.GONE);
                tvNext.setText(getResources().getString(R.string.text_proceed_to_parts));
                clearfields();
                break;
        }
    }

    /**
     * Returns true when the open job was saved or the pager moved on, and false when a check
     * failed and its alert was shown. The branch depends on tvNext's trimmed label matching the
     * save-job string, which the open and close paths set.
     */
    public boolean isClickSuccessful() {
        if (tvNext.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.text_save_job))) {
            String billTypeName = "";
            // Whether validation applies depends on the job's stored bill type, or on
            // DefaultBillTo when that is 0. A bill type picked in the form reaches the job only at
            // the end of this save.
            if (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(selectedArrJobPos).BillTypeId != 0) {
                billTypeName = new ServiceManagerDA().getColName("Name", ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(selectedArrJobPos).BillTypeId, "tbl_billtypes");
            } else {
                billTypeName = new ServiceManagerDA().getColName("Name", ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(selectedArrJobPos).DefaultBillTo, "tbl_billtypes");
            }

            // After validation passes, Units is saved as 1, and Rate, TaxDescId, DiscountMode and
            // the trimmed Discount are copied from the form before the amounts are worked out.
            if (validations(billTypeName)) {
                ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(selectedArrJobPos).Units = "1";
                ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(selectedArrJobPos).Rate = etRate.getText().toString();
                ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(selectedArrJobPos).TaxDescId = mTaxId;
                ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(selectedArrJobPos).DiscountMode = mDiscountMode;
                ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(selectedArrJobPos).Discount = etDiscount.getText().toString().trim();
                // An empty net value, as after picking No Discount, saves no discount:
                // DiscountValue and DisAmount are 0 and NetAmount is the rate plus its tax. With
                // no rate, every amount is 0; validations lets this happen only for jobs that are
                // not Paid.
                if (etRate.length() > 0) {
                    if (etDiscountValue.length() > 0) {
                        // Amount (Y): tax is on rate minus discount, NetAmount is the net value
                        // field, and DisAmount is rate plus tax minus net. Rate 500, discount 150
                        // and TaxPercent 5 give TaxAmount 17.5, NetAmount 367.5 and DisAmount 150.
                        // Percentage: rate 500, 20 percent and TaxPercent 5 give TaxAmount 20,
                        // NetAmount 420 and DisAmount 100, which is the discount in money.
                        if (mDiscountMode.equalsIgnoreCase("Y")) {
                            ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(selectedArrJobPos).DiscountValue = StringUtils.getDouble(etDiscountValue.getText().toString().trim());
                            ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(selectedArrJobPos).TaxAmount = ((StringUtils.getDouble(etRate.getText().toString()) - StringUtils.getDouble(etDiscount.getText().toString())) / 100) * StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(selectedArrJobPos).TaxPercent);
                            ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(selectedArrJobPos).NetAmount = Double.parseDouble(etDiscountValue.getText().toString());
                            ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(selectedArrJobPos).DisAmount = (StringUtils.getDouble(etRate.getText().toString().trim()) + ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(selectedArrJobPos).TaxAmount) - StringUtils.getDouble(etDiscountValue.getText().toString().trim());
                        } else {
                            ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(selectedArrJobPos).DiscountValue = StringUtils.getDouble(etDiscountValue.getText().toString().trim());
                            ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(selectedArrJobPos).TaxAmount = ((StringUtils.getDouble(etRate.getText().toString()) - StringUtils.getDouble(etRate.getText().toString()) / 100 * StringUtils.getDouble(etDiscount.getText().toString())) / 100) * StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(selectedArrJobPos).TaxPercent);
                            ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(selectedArrJobPos).NetAmount = Double.parseDouble(etDiscountValue.getText().toString());
                            ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(selectedArrJobPos).DisAmount = (StringUtils.getDouble(etRate.getText().toString().trim()) + ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(selectedArrJobPos).TaxAmount) - StringUtils.getDouble(etDiscountValue.getText().toString().trim());
                        }
                    } else {
                        ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(selectedArrJobPos).DiscountValue = 0.0;
                        ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(selectedArrJobPos).DisAmount = 0.0;
                        ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(selectedArrJobPos).TaxAmount = ((StringUtils.getDouble(etRate.getText().toString()) - StringUtils.getDouble(etDiscount.getText().toString())) / 100) * StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(selectedArrJobPos).TaxPercent);
                        ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(selectedArrJobPos).NetAmount = Double.parseDouble(etRate.getText().toString()) + ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(selectedArrJobPos).TaxAmount;
                    }
                } else {
                    ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(selectedArrJobPos).DiscountValue = 0.0;
                    ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(selectedArrJobPos).DisAmount = 0.0;
                    ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(selectedArrJobPos).TaxAmount = 0.0;
                    ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(selectedArrJobPos).NetAmount = 0;
                }
                ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(selectedArrJobPos).BillTypeId = mBillTypeId;
                // After a save, the form closes, tvNext goes back to the proceed label and
                // clearfields resets the inputs.
                isClicked = false;
                rlList.setVisibility(View.VISIBLE);
                svJobItem.setVisibility(View.GONE);
                tvNext.setText(getResources().getString(R.string.text_proceed_to_parts));
                clearfields();

                // adapter is null when the job list was empty at creation.
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                return true;
            } else
                return false;
        } else {
            // Proceed branch. Every job whose bill type resolves to Paid must have a non-empty
            // Rate. The first job without one shows an alert naming its operation code and stops
            // the check.
            int count = 0;
            if (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.size() > 0) {
                for (int i = 0; i < ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.size(); i++) {
                    String billTypeName = "";
                    if (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(i).BillTypeId != 0) {
                        billTypeName = new ServiceManagerDA().getColName("Name", ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(i).BillTypeId, "tbl_billtypes");
                    } else {
                        billTypeName = new ServiceManagerDA().getColName("Name", ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(i).DefaultBillTo, "tbl_billtypes");
                    }

                    if (billTypeName.equalsIgnoreCase("Paid")) {
                        if (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(i).Rate.equalsIgnoreCase("")) {
                            ((ServiceInvoiceGenerationActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please fill all details for " + ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(i).OperationCodeName, getString(R.string.OK), "", "");
                            return false;
                        }
                    }
                    // Counts the jobs that passed the check.
                    count++;
                }
            }

            // When every job has passed, the activity's ViewPager moves one page on. An empty job
            // list also passes, because both counts are 0.
            if (((ServiceInvoiceGenerationActivity) (getActivity())).tractorDo.arrJobDos.size() == count) {
                ((ServiceInvoiceGenerationActivity) (getActivity())).vpInvoice.setCurrentItem(((ServiceInvoiceGenerationActivity) (getActivity())).vpInvoice.getCurrentItem() + 1);
                return true;
            } else {
                ((ServiceInvoiceGenerationActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please fill all jobs details", getString(R.string.OK), "", "");
                return false;
            }
        }
    }

    /**
     * Only Paid jobs are checked. The checks run in order, and the first empty field shows its
     * alert and returns false. Units, rate, tax text, mode text, a discount for Percentage or
     * Amount, and the bill type are all required. Any other bill type name passes even if nothing
     * is filled in.
     */
    private boolean validations(String billTypeName) {
        if (billTypeName.equalsIgnoreCase("Paid")) {
            if (etUnits.length() == 0) {
                ((ServiceInvoiceGenerationActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please enter units", getString(R.string.OK), "", "");
                return false;
            } else if (etRate.length() == 0) {
                ((ServiceInvoiceGenerationActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please enter labour charges", getString(R.string.OK), "", "");
                return false;
            } else if (tvTaxDes.length() == 0) {
                ((ServiceInvoiceGenerationActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please select tax description", getString(R.string.OK), "", "");
                return false;
            } else if (tvDiscountMode.length() == 0) {
                ((ServiceInvoiceGenerationActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please select discount mode", getString(R.string.OK), "", "");
                return false;
            } else if (tvDiscountMode.getText().toString().equalsIgnoreCase("Percentage") && etDiscount.length() == 0) {
                ((ServiceInvoiceGenerationActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please enter discount percentage", getString(R.string.OK), "", "");
                return false;
            } else if (tvDiscountMode.getText().toString().equalsIgnoreCase("Amount") && etDiscount.length() == 0) {
                ((ServiceInvoiceGenerationActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please enter discount amount", getString(R.string.OK), "", "");
                return false;
            } else if (tvBilltype.length() == 0) {
                ((ServiceInvoiceGenerationActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please select bill type", getString(R.string.OK), "", "");
                return false;
            } else if (tvBilltype.getText().toString().trim().equalsIgnoreCase("Paid") && etRate.length() == 0) {
                ((ServiceInvoiceGenerationActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please enter rate", getString(R.string.OK), "", "");
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Resets the form for the next job. Clearing etRate and etDiscount fires their watchers, which
     * with an empty rate only blank etDiscountValue. mTaxId goes back to the first loaded tax.
     * mDiscountMode, the dialog selections and the amount labels keep their values.
     */
    private void clearfields() {
        tvOperationCode.setText("");
        tvJobDescription.setText("");
        etRate.setText("");
        tvTaxDes.setText("");
        tvDiscountMode.setText("");
        etDiscount.setText("");
        etDiscountValue.setText("");
        tvBilltype.setText("");
        tvBillTo.setText("");
        mTaxId = arrTaxes != null && arrTaxes.size() > 0 ? arrTaxes.get(0).Id : 0;
        mBillTypeId = 0;
        // -1 marks that no job is open.
        selectedArrJobPos = -1;
    }

    /**
     * Shows a single-choice list dialog: type 1 for taxes, type 2 for discount modes. The pick is
     * written into tvTextView and into the fragment's state. The dialog is full width, as tall as
     * its content, and closes with the close row, back or a tap outside.
     */
    private void showDialog(final TextView tvTextView, final int type) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_language);

        WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
        lWindowParams.copyFrom(dialog.getWindow().getAttributes());
        lWindowParams.width = WindowManager.LayoutParams.FILL_PARENT;
        lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lWindowParams);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.llClose);

        ListView lvLanguage = (ListView) dialog.findViewById(R.id.lvLanguage);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);

        // Each adapter gets the last pick so that row shows as checked.
        if (type == 1) {
            tvDialogTitle.setText(getResources().getString(R.string.text_select_tax_description));
            FinanceAdapter adapter = new FinanceAdapter(getActivity(), arrTaxes, selectedTaxPos);
            lvLanguage.setAdapter(adapter);
        } else if (type == 2) {
            tvDialogTitle.setText(getResources().getString(R.string.text_Select_Discount_Mode));
            IdTypesAdapter adapter = new IdTypesAdapter(getActivity(), arrDiscountTypes, selectedDisMode);
            lvLanguage.setAdapter(adapter);
        }

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        lvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // A tax pick stores its row and Id. A pa_value of 0 or 00 shows No Tax; any other
                // pa_value is shown as is.
                if (type == 1) {
                    selectedTaxPos = position;
                    mTaxId = arrTaxes.get(position).Id;
                    if (arrTaxes.get(position).pa_value.equalsIgnoreCase("00") || arrTaxes.get(position).pa_value.equalsIgnoreCase("0")) {
                        tvTextView.setText("No Tax");
                    } else {
                        tvTextView.setText("" + arrTaxes.get(position).pa_value);
                    }
                } else if (type == 2) {
                    // A mode pick first clears both discount fields, which fires the watchers. It
                    // then shows or hides the discount rows, sets the stored mode code and
                    // refreshes the tax label for the new mode.
                    selectedDisMode = position;
                    tvTextView.setText("" + arrDiscountTypes.get(position));
                    etDiscount.setText("");
                    etDiscountValue.setText("");
                    if (arrDiscountTypes.get(position).equalsIgnoreCase("Percentage")) {
                        llDiscount.setVisibility(View.VISIBLE);
                        llDiscountPrice.setVisibility(View.VISIBLE);
                        // For Percentage, the discount rows are shown and the tax label is worked
                        // out from etRate and the etDiscount that was just cleared.
                        String discountAmount = String.format("%.2f", (StringUtils.getDouble(etRate.getText().toString()) - (StringUtils.getDouble(etRate.getText().toString())) / 100 * StringUtils.getDouble(etDiscount.getText().toString().toString())));
                        tvTaxAmount.setText(String.format("%.2f", StringUtils.getDouble(discountAmount) / 100 * StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(selectedArrJobPos).TaxPercent)));
                        mDiscountMode = "N";
                        etDiscount.setEnabled(true);
                        etDiscountValue.setEnabled(true);
                    } else if (arrDiscountTypes.get(position).equalsIgnoreCase("Amount")) {
                        llDiscount.setVisibility(View.VISIBLE);
                        llDiscountPrice.setVisibility(View.VISIBLE);
                        // For Amount, tax is on rate minus the discount field and the code is set
                        // to Y.
                        tvTaxAmount.setText(String.format("%.2f", ((StringUtils.getDouble(etRate.getText().toString())) - (StringUtils.getDouble(etDiscount.getText().toString()))) / 100 * StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(selectedArrJobPos).TaxPercent)));
                        mDiscountMode = "Y";
                        etDiscount.setEnabled(true);
                        etDiscountValue.setEnabled(true);
                    } else if (arrDiscountTypes.get(position).equalsIgnoreCase("No Discount")) {
                        llDiscount.setVisibility(View.GONE);
                        llDiscountPrice.setVisibility(View.GONE);
                        // No Discount taxes the whole rate, so rate 200 at TaxPercent 18 shows
                        // 36.00. The discount fields stay empty and disabled, so a save takes the
                        // no-discount branch.
                        tvTaxAmount.setText(String.format("%.2f", (StringUtils.getDouble(etRate.getText().toString()) / 100 * StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(selectedArrJobPos).TaxPercent))));
                        mDiscountMode = "Y";
                        etDiscount.setEnabled(false);
                        etDiscountValue.setEnabled(false);
                    }
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Lists the taxes by pa_value, with a check mark on the row at selectedPos.
     */
    class FinanceAdapter extends BaseAdapter {

        private int selectedPos = -1;
        private LayoutInflater inflater;
        private ArrayList<TaxesDO> arrtaxes = new ArrayList<>();
        private Context mContext;
        private ViewHolder holder;

        public FinanceAdapter(Context mContext, ArrayList<TaxesDO> arrtaxes, int selectedPos) {
            this.arrtaxes = arrtaxes;
            this.mContext = mContext;
            this.selectedPos = selectedPos;
            inflater = (LayoutInflater)
                    mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrtaxes.size();
        }

        @Override
        public Object getItem(int i) {
            return arrtaxes.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = inflater.inflate(R.layout.listitem_language, viewGroup, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) view
                        .findViewById(R.id.ivSelect);
                holder.tvLanguageName = (TextView) view.findViewById(R.id.tvLanguageName);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            try {
                holder.tvLanguageName.setText(arrtaxes.get(i).pa_value);
                // Each bound row is set to unchecked first, because a recycled view keeps the
                // image from its last row.
                holder.ivSelect.setImageDrawable(getResources().getDrawable(R.mipmap.uncheck));
                if (selectedPos == i) {
                    holder.ivSelect.setImageDrawable(getResources().getDrawable(R.mipmap.check));
                }
            } catch (Exception e) {

            }
            return view;
        }

        public class ViewHolder {
            public ImageView ivSelect;
            public TextView tvLanguageName;
        }
    }

    /**
     * Same pattern for the discount mode labels, using the listitem_instmodel row layout.
     */
    class IdTypesAdapter extends BaseAdapter {

        private int selectedPos = -1;
        private LayoutInflater inflater;
        private ArrayList<String> arrIdTypes = new ArrayList<>();
        private Context mContext;
        private ViewHolder holder;

        public IdTypesAdapter(Context mContext, ArrayList<String> arrIdTypes, int selectedPos) {
            this.arrIdTypes = arrIdTypes;
            this.mContext = mContext;
            this.selectedPos = selectedPos;
            inflater = (LayoutInflater)
                    mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrIdTypes.size();
        }

        @Override
        public Object getItem(int i) {
            return arrIdTypes.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = inflater.inflate(R.layout.listitem_instmodel, viewGroup, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) view
                        .findViewById(R.id.ivSelect);
                holder.tvModelName = (TextView) view.findViewById(R.id.tvModelName);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            try {
                holder.tvModelName.setText(arrIdTypes.get(i));
                if (selectedPos == i) {
                    holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check));
                } else {
                    holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.uncheck));
                }
            } catch (Exception e) {

            }
            return view;
        }

        public class ViewHolder {
            public ImageView ivSelect;
            public TextView tvModelName;
            public LinearLayout llText;
        }
    }

    /**
     * Shows the bill types in the item search popup with its search row hidden.
     * ItemsSearchSelAdapter receives this fragment as its filter listener and the type as a
     * string. A type 1 pick sets the bill type label, sets mBillTypeId from ItemID and sets the
     * bill-to label from ItemDesc. tvTypeOfBill keeps the name set when the job was opened.
     */
    public void showBillTypes(final ArrayList<ItemDO> arrItemDO, final int type) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsearch);

        WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
        lWindowParams.copyFrom(dialog.getWindow().getAttributes());
        lWindowParams.width = WindowManager.LayoutParams.FILL_PARENT;
        lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lWindowParams);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.llClose);

        ListView lvItemsSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
        llSearch.setVisibility(View.GONE);

        final ItemsSearchSelAdapter adapter = new ItemsSearchSelAdapter(getActivity(), arrItemDO, this, "" + type);

        lvItemsSearch.setAdapter(adapter);
        if (type == 1) {
            tvTitle.setText(getResources().getString(R.string.text_billtype));
        }

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                adapter.getFilter().filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        lvItemsSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (type == 1) {
                    // The pick is read from arrItemDO by list position.
                    tvBilltype.setText(arrItemDO.get(position).ItemName);
                    mBillTypeId = arrItemDO.get(position).ItemID;
                    tvBillTo.setText(arrItemDO.get(position).ItemDesc);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * ItemDOFilterListner callback. showBillTypes passes this fragment to ItemsSearchSelAdapter as
     * that listener.
     */
    @Override
    public void UpdateArray(ArrayList<ItemDO> arrItemDO, String type) {

    }
}
