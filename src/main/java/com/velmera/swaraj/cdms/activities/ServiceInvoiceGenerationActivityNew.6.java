package com.velmera.swaraj.cdms.activities;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.ServiceInvoiceJobsAdapter;
import com.velmera.swaraj.cdms.adapters.SpinnerAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.dataaccesslayer.ServiceManagerDA;
import com.velmera.swaraj.cdms.listners.JobEditItemListener;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.listners.SpareEditItemListener;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.JobsDo;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import java.util.ArrayList;
import java.util.Locale;

public class ServiceInvoiceGenerationActivityNew extends BaseActivity implements DataListener, View.OnClickListener, SpareEditItemListener, JobEditItemListener, OnButtonYesClickListner, OnButtonNoClickListner {
    TextView tvTitle;
    ServiceInvoiceJobsAdapter invoiceJobsAdapter;
    private ArrayList<JobsDo> listJobs;
    private Preferences preferences;
    private ArrayList<ItemDO> arrBillTypes;
    private ArrayList<String> arrDiscountTypes = new ArrayList<>();
    private int mBillTypeId = 0;
    private boolean isShowServiceAlert;
    /**
     * Shows an edit dialog for the job at pos. The job is changed only when Save passes
     * validation, and closing or cancelling leaves it untouched.
     */
    public void showJobPopUp(int pos) {
        final JobsDo jobsDo = listJobs.get(pos);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_job_detail_popup);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        EditText edtLabourCharges = (EditText) dialog.findViewById(R.id.edtLabourCharges);
        Spinner spBillType = (Spinner) dialog.findViewById(R.id.spBillType);
        LinearLayout llDiscountMode = (LinearLayout) dialog.findViewById(R.id.llDiscountMode);
        Spinner spDiscountMode = (Spinner) dialog.findViewById(R.id.spDiscountMode);
        EditText edtDiscountAmt = (EditText) dialog.findViewById(R.id.edtDiscountAmt);
        TextView txtDiscountedPrice = (TextView) dialog.findViewById(R.id.txtDiscountedPrice);
        final TextView txtTemp = (TextView) dialog.findViewById(R.id.txtTemp);
        final LinearLayout llDiscount = (LinearLayout) dialog.findViewById(R.id.llDiscount);
        TextView txtTaxSlab = (TextView) dialog.findViewById(R.id.txtTaxSlab);
        TextView txtTotalPrice = (TextView) dialog.findViewById(R.id.txtTotalPrice);
        Button btnSave = (Button) dialog.findViewById(R.id.btnSave);
        ImageView imgCross = (ImageView) dialog.findViewById(R.id.imgCross);

        imgCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        //Set Job Data
        tvTitle.setText(jobsDo.JobDescription);
        // Fixed-rate jobs show DefaultRate and lock the field. Other jobs start from their stored
        // Rate and can be edited.
        if (jobsDo.IsFixedRate.equalsIgnoreCase("Y")) {
            edtLabourCharges.setEnabled(false);
            edtLabourCharges.setText(String.valueOf(jobsDo.DefaultRate));
        } else {
            edtLabourCharges.setEnabled(true);
            edtLabourCharges.setText(jobsDo.Rate);
        }

        double discount = 0.0;
        int selectedIndex = 0;
        // Stored modes map to spinner positions: "N" is percentage (0) and "Y" is amount (1).
        // Anything else means no discount (2) and hides the discount row.
        if (jobsDo.DiscountMode.equalsIgnoreCase("N")) {
            edtDiscountAmt.setText(jobsDo.Discount);
            edtDiscountAmt.setEnabled(true);
            // In percentage mode the discount is a share of labour. For example, 1000 labour at 10
            // gives 100 off. At 18% tax, 900 plus 162 shows 1062.00.
            discount = (StringUtils.getDouble(edtLabourCharges.getText().toString()) / 100) * StringUtils.getDouble(jobsDo.Discount);
            selectedIndex = 0;
        } else if (jobsDo.DiscountMode.equalsIgnoreCase("Y")) {
            // In amount mode, a stored discount of "", "0" or "0.00" is shown as No Discount with
            // the field disabled.
            if (!jobsDo.Discount.equalsIgnoreCase("") && !jobsDo.Discount.equalsIgnoreCase("0") && !jobsDo.Discount.equalsIgnoreCase("0.00")) {
                edtDiscountAmt.setText(jobsDo.Discount);
                edtDiscountAmt.setEnabled(true);
                discount = StringUtils.getDouble(jobsDo.Discount);
                selectedIndex = 1;
            } else {
                edtDiscountAmt.setText("");
                edtDiscountAmt.setEnabled(false);
                selectedIndex = 2;
                discount = 0.0;
            }
        } else {
            llDiscount.setVisibility(View.GONE);
            edtDiscountAmt.setText("");
            selectedIndex = 2;
            discount = 0.0;
        }

        // Tax is charged on labour after the discount, not on the full charge.
        double taxAmount = ((StringUtils.getDouble(edtLabourCharges.getText().toString()) - discount) / 100) * StringUtils.getDouble(jobsDo.TaxPercent);
        // Locale.US keeps a dot as the decimal separator, so the saved NetAmount can be parsed
        // back from this text with Double.parseDouble.
        txtDiscountedPrice.setText(String.format(Locale.US, "%.2f", (StringUtils.getDouble(edtLabourCharges.getText().toString()) - discount + taxAmount)));

        SpinnerAdapter billTypesAdapter = new SpinnerAdapter(this, R.id.txtItem, arrBillTypes);
        billTypesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spBillType.setAdapter(billTypesAdapter);

        SpinnerAdapter discountModesAdapter = new SpinnerAdapter(this, R.id.txtItem, arrDiscountTypes);
        discountModesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spDiscountMode.setAdapter(discountModesAdapter);

        // A BillTypeId of 0 counts as unset, so the job's DefaultBillTo is preselected instead.
        // The shared mBillTypeId field is overwritten as soon as the dialog opens.
        if (jobsDo.BillTypeId != 0) {
            mBillTypeId = jobsDo.BillTypeId;
        } else {
            mBillTypeId = jobsDo.DefaultBillTo;
        }
        // A one-element array lets the anonymous listener update the remembered index. It stays at
        // 0 if no bill type matches mBillTypeId.
        final int[] billTypeIndex = {0};
        for (int i = 0; i < arrBillTypes.size(); i++) {
            if (arrBillTypes.get(i).ItemID == mBillTypeId) {
                billTypeIndex[0] = i;
                break;
            }
        }

        // The selection is set before the listener is attached. The spinner still reports it once
        // laid out.
        spBillType.setSelection(billTypeIndex[0]);
        spBillType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // When isShowServiceAlert is set, the remembered index is never advanced. Picking
                // the "Warranty" bill type shows an alert and snaps back to the bill type the
                // dialog opened with. Otherwise every choice becomes the new fallback index.
                if (isShowServiceAlert) {
                    ItemDO item_id = (ItemDO) adapterView.getSelectedItem();
                    ServiceManagerDA serManDa = new ServiceManagerDA();
                    // Bill types are matched by the name stored in tbl_billtypes for the selected
                    // ItemID, ignoring case.
                    String billId = serManDa.getColName("Name", item_id.ItemID, "tbl_billtypes");
                    if (billId.equalsIgnoreCase("Warranty")) {
                        showPopup(ServiceInvoiceGenerationActivityNew.this, ServiceInvoiceGenerationActivityNew.this.getResources().getString(R.string.text_Alert),
                                getString(R.string.MSG_UNDER_SERVICE_JOBCARD), ServiceInvoiceGenerationActivityNew.this.getResources().getString(R.string.text_Ok), "", "");
                        spBillType.setSelection(billTypeIndex[0]);
                    }
                } else {
                    billTypeIndex[0] = i;
                }

                ItemDO id = (ItemDO) adapterView.getSelectedItem();
                mBillTypeId = id.ItemID;
                ServiceManagerDA serManDa = new ServiceManagerDA();
                String billId = serManDa.getColName("Name", mBillTypeId, "tbl_billtypes");
                // A bill type named "Free" hides the discount controls and forces No Discount
                // (position 2). It also clears the amount and total.
                if (billId.equalsIgnoreCase("Free")) {
                    llDiscountMode.setVisibility(View.GONE);
                    llDiscount.setVisibility(View.GONE);
                    spDiscountMode.setSelection(2);
                    edtDiscountAmt.setText("");
                    txtDiscountedPrice.setText("");
                } else {
                    llDiscountMode.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spDiscountMode.setSelection(selectedIndex);
        // The initial discount is written here as a one-shot flag. The discount-mode listener is
        // attached below, and its first callback reports the initial selection. Because that flag
        // is non-empty (a double always prints as at least "0.0"), the first callback only clears
        // it and keeps the preloaded discount. Later selections find it empty and reset the
        // discount fields.
        txtTemp.setText(String.valueOf(discount));
        txtTaxSlab.setText(getString(R.string.GET_AT, jobsDo.TaxPercent));
        spDiscountMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (txtTemp.getText().toString().trim().equalsIgnoreCase("")) {
                    if (arrDiscountTypes.get(i).equalsIgnoreCase("Percentage")) {
                        llDiscount.setVisibility(View.VISIBLE);
                        edtDiscountAmt.setText("");
                        edtDiscountAmt.setEnabled(true);
                        txtDiscountedPrice.setText("");
                    } else if (arrDiscountTypes.get(i).equalsIgnoreCase("Amount")) {
                        llDiscount.setVisibility(View.VISIBLE);
                        edtDiscountAmt.setText("");
                        edtDiscountAmt.setEnabled(true);
                        txtDiscountedPrice.setText("");
                    } else if (arrDiscountTypes.get(i).equalsIgnoreCase("No Discount")) {
                        llDiscount.setVisibility(View.GONE);
                        edtDiscountAmt.setText("");
                        txtDiscountedPrice.setText("");
                    }
                } else {
                    txtTemp.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        edtDiscountAmt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Totals are recalculated only while labour is non-empty and not exactly "0".
                // Otherwise the shown total is left as it was.
                if (!edtLabourCharges.getText().toString().equalsIgnoreCase("") && !edtLabourCharges.getText().toString().equalsIgnoreCase("0")) {
                    double labCharges = StringUtils.getDouble(edtLabourCharges.getText().toString());
                    if (!charSequence.toString().equalsIgnoreCase("")) {
                        if (arrDiscountTypes.get(spDiscountMode.getSelectedItemPosition()).equalsIgnoreCase("Percentage")) {
                            // A percentage above 100 clears the field and alerts. Clearing it
                            // re-runs this watcher with empty text, which blanks the total.
                            if (StringUtils.getDouble(charSequence.toString()) <= 100) {
                                double labCh = labCharges - ((labCharges / 100) * StringUtils.getDouble(charSequence.toString()));
                                double taxAmount = ((labCh) / 100) * StringUtils.getDouble(jobsDo.TaxPercent);
                                txtDiscountedPrice.setText(String.format(Locale.US, "%.2f", (labCh + taxAmount)));
                            } else {
                                txtDiscountedPrice.setText("");
                                edtDiscountAmt.setText("");
                                showPopup(ServiceInvoiceGenerationActivityNew.this, ServiceInvoiceGenerationActivityNew.this.getResources().getString(R.string.text_Alert),
                                        getString(R.string.MSG_DISCOUNT_EXCEED_LIMIT), ServiceInvoiceGenerationActivityNew.this.getResources().getString(R.string.text_Ok), "", "");

                            }
                        } else if (arrDiscountTypes.get(spDiscountMode.getSelectedItemPosition()).equalsIgnoreCase("Amount")) {
                            // Here an amount may equal the labour charge, giving a net of 0. The
                            // labour watcher keeps a discount amount only while labour stays
                            // strictly greater than it.
                            if (StringUtils.getDouble(charSequence.toString()) <= StringUtils.getDouble(edtLabourCharges.getText().toString())) {
                                double labCh = labCharges - (StringUtils.getDouble(charSequence.toString()));
                                double taxAmount = ((labCh) / 100) * StringUtils.getDouble(jobsDo.TaxPercent);
                                txtDiscountedPrice.setText(String.format(Locale.US, "%.2f", ((labCh) + taxAmount)));
                            } else {
                                txtDiscountedPrice.setText("");
                                edtDiscountAmt.setText("");
                                showPopup(ServiceInvoiceGenerationActivityNew.this, ServiceInvoiceGenerationActivityNew.this.getResources().getString(R.string.text_Alert),
                                        getString(R.string.MSG_DISCOUNT_EXCEED_LABOUR_CHARGES), ServiceInvoiceGenerationActivityNew.this.getResources().getString(R.string.text_Ok), "", "");
                            }
                        } else {
                            // Any discount text typed while No Discount is selected is wiped, and
                            // an alert is shown.
                            txtDiscountedPrice.setText("");
                            edtDiscountAmt.setText("");
                            showPopup(ServiceInvoiceGenerationActivityNew.this, ServiceInvoiceGenerationActivityNew.this.getResources().getString(R.string.text_Alert),
                                    getString(R.string.MSG_DISCOUNT_MODE), ServiceInvoiceGenerationActivityNew.this.getResources().getString(R.string.text_Ok), "", "");
                        }
                    } else {
                        txtDiscountedPrice.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        TextWatcher labourWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!charSequence.toString().equalsIgnoreCase("")) {
                    double labCharges = StringUtils.getDouble(charSequence.toString().trim());
                    if (arrDiscountTypes.get(spDiscountMode.getSelectedItemPosition()).equalsIgnoreCase("Percentage")) {
                        if (edtDiscountAmt.length() > 0) {
                            double labCh = labCharges - ((labCharges / 100) * StringUtils.getDouble(edtDiscountAmt.getText().toString()));
                            double taxAmount = ((labCh) / 100) * StringUtils.getDouble(jobsDo.TaxPercent);
                            txtDiscountedPrice.setText(String.format(Locale.US, "%.2f", (labCh + taxAmount)));
                        } else {
                            txtDiscountedPrice.setText("");
                        }
                    } else if (arrDiscountTypes.get(spDiscountMode.getSelectedItemPosition()).equalsIgnoreCase("Amount")) {
                        // If labour drops to or below the discount amount, the discount is cleared
                        // rather than producing a negative charge.
                        if (edtDiscountAmt.length() > 0 && StringUtils.getDouble(charSequence.toString()) > StringUtils.getDouble(edtDiscountAmt.getText().toString().toString())) {
                            double labCh = labCharges - (StringUtils.getDouble(edtDiscountAmt.getText().toString()));
                            double taxAmount = ((labCh) / 100) * StringUtils.getDouble(jobsDo.TaxPercent);
                            txtDiscountedPrice.setText(String.format(Locale.US, "%.2f", ((labCh) + taxAmount)));
                        } else {
                            edtDiscountAmt.setText("");
                            txtDiscountedPrice.setText("");
                        }
                    } else {
                        // With no discount, the total is labour plus tax on the full labour
                        // charge.
                        double taxAmount = (StringUtils.getDouble(charSequence.toString()) / 100) * StringUtils.getDouble(jobsDo.TaxPercent);
                        txtDiscountedPrice.setText(String.format(Locale.US, "%.2f", (StringUtils.getDouble(charSequence.toString()) + taxAmount)));
                    }
                } else {
                    txtDiscountedPrice.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        edtLabourCharges.addTextChangedListener(labourWatcher);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isAllDataFiltered = true;

                // Percentage and amount modes both need a discount value before saving. No
                // Discount needs none.
                if (spDiscountMode.getSelectedItemPosition() == 0 && edtDiscountAmt.length() == 0) {
                    isAllDataFiltered = false;
                    showAlert(getString(R.string.text_Alert), getString(R.string.ALERT_ENTER_DISCOUNT_PERCENTAGE),
                            getString(R.string.text_Ok), "", "");
                } else if (spDiscountMode.getSelectedItemPosition() == 1 && edtDiscountAmt.length() == 0) {
                    isAllDataFiltered = false;
                    showAlert(getString(R.string.text_Alert), getString(R.string.ALERT_ENTER_DISCOUNT_AMOUNT),
                            getString(R.string.text_Ok), "", "");
                }

                if (isAllDataFiltered) {
                    // The locale is switched to English for the writes below and restored from the
                    // saved language preference only at the end of this block.
                    changeLocale("en");
                    jobsDo.Units = "1";
                    jobsDo.Rate = edtLabourCharges.getText().toString();

                    String discountMode;
                    // Positions 0, 1 and 2 are saved as Percentage ("N"), Amount ("Y") and No
                    // Discount (""). The listeners instead match the names in arrDiscountTypes, so
                    // that list must keep this order.
                    if (spDiscountMode.getSelectedItemPosition() == 0) {
                        discountMode = "N";
                    } else if (spDiscountMode.getSelectedItemPosition() == 1) {
                        discountMode = "Y";
                    } else {
                        discountMode = "";
                    }

                    jobsDo.DiscountMode = discountMode;
                    jobsDo.Discount = edtDiscountAmt.getText().toString().trim();

                    if (edtLabourCharges.getText().toString().trim().length() > 0) {
                        if (spDiscountMode.getSelectedItemPosition() == 0) {
                            jobsDo.DiscountMode = "N";
                            // DiscountValue and DisAmount both hold the discount in currency: 10
                            // on 1000 gives 100. Tax is charged on the remaining 900.
                            jobsDo.DiscountValue = ((StringUtils.getDouble(edtDiscountAmt.getText().toString()) * StringUtils.getDouble(edtLabourCharges.getText().toString().trim()))) / 100;
                            double labCh = (StringUtils.getDouble(edtLabourCharges.getText().toString().trim()) - jobsDo.DiscountValue);
                            jobsDo.TaxAmount = (labCh / 100) * StringUtils.getDouble(jobsDo.TaxPercent);
                            // The displayed total must hold a number here, because it is parsed
                            // directly rather than recomputed.
                            jobsDo.NetAmount = Double.parseDouble(txtDiscountedPrice.getText().toString());
                            jobsDo.DisAmount = (StringUtils.getDouble(edtDiscountAmt.getText().toString()) * StringUtils.getDouble(edtLabourCharges.getText().toString().trim())) / 100;
                        } else if (spDiscountMode.getSelectedItemPosition() == 1) {
                            jobsDo.DiscountMode = "Y";
                            jobsDo.DiscountValue = StringUtils.getDouble(edtDiscountAmt.getText().toString().trim());
                            double labCh = (StringUtils.getDouble(edtLabourCharges.getText().toString().trim()) - jobsDo.DiscountValue);
                            jobsDo.TaxAmount = (labCh / 100) * StringUtils.getDouble(jobsDo.TaxPercent);
                            jobsDo.NetAmount = Double.parseDouble(txtDiscountedPrice.getText().toString());
                            jobsDo.DisAmount = StringUtils.getDouble(edtDiscountAmt.getText().toString().trim());
                        } else {
                            jobsDo.DiscountMode = "";
                            jobsDo.DiscountValue = 0;
                            jobsDo.DisAmount = 0;
                            // With No Discount, leftover discount text still reduces the taxed
                            // base, and "0.00" is used when the field is empty.
                            String strValue = (!TextUtils.isEmpty(edtDiscountAmt.getText().toString().trim())) ? edtDiscountAmt.getText().toString().trim() : "0.00";
                            jobsDo.TaxAmount = ((StringUtils.getDouble(edtLabourCharges.getText().toString()) - StringUtils.getDouble(strValue)) / 100) * StringUtils.getDouble(jobsDo.TaxPercent);
                            // Labour is parsed without trimming here, unlike in the branches
                            // above.
                            jobsDo.NetAmount = Double.parseDouble(edtLabourCharges.getText().toString()) + jobsDo.TaxAmount;
                        }
                    } else {
                        // With no labour charge, every amount is zeroed whatever the discount
                        // mode.
                        jobsDo.DiscountValue = 0;
                        jobsDo.DisAmount = 0;
                        jobsDo.TaxAmount = 0;
                        jobsDo.NetAmount = 0;
                    }

                    jobsDo.BillTypeId = mBillTypeId;
                    // jobsDo is the object already at pos, so replacing it keeps its position, and
                    // only that row is redrawn.
                    listJobs.remove(pos);
                    listJobs.add(pos, jobsDo);
                    invoiceJobsAdapter.notifyItemChanged(pos);
                    updatePriceValue();
                    changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                    dialog.dismiss();
                }
            }
        });

        dialog.show();

    }
}
