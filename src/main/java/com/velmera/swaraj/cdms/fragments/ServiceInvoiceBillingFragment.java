/*
 * Builds the billing summary page of a service invoice from the job, spare-part and sublet lists
 * held on the hosting ServiceInvoicePricingActivity's tractorDo. onCreateView binds eight amount
 * fields and four total labels, then calls loadBillableData. That method sums labour, parts and
 * outside-job amounts by bill type name looked up through ServiceManagerDA, writes them formatted
 * into the views, and sets the static isWarranty flag when any job, spare or sublet is billed as
 * warranty. bindData then copies the field text back onto tractorDo as its Bill* strings.
 * loadBillableData, bindData and onClick all cast getActivity() to ServiceInvoicePricingActivity,
 * so the fragment must be hosted by that activity.
 */
package com.velmera.swaraj.cdms.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.ServiceInvoicePricingActivity;
import com.velmera.swaraj.cdms.dataaccesslayer.ServiceManagerDA;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.util.Locale;

/**
 * The fragment is its own click listener, so the Next button's clicks arrive in onClick below.
 */
public class ServiceInvoiceBillingFragment extends Fragment implements View.OnClickListener
{
    /**
     * Amount inputs for the labour and parts columns; loadBillableData fills them and bindData
     * reads them back, so they must be bound in onCreateView before either runs.
     */
    EditText edtLbrRegular, edtPartsRegular, edtLbrOutsideJob, edtPartsOutsideJob, edtLbrTax, edtPartsTax, edtLbrDiscount, edtPartsDiscount;
    TextView txtLbrTotal, txtPartsTotal, txtTotal, txtFinalInvoice;
    Button btnNext;

    /**
     * Static, so one value is shared by every instance of this fragment and survives after the
     * view is gone; each loadBillableData pass resets it first.
     */
    public static boolean isWarranty;

    Preferences preferences;
    DateTimeFormatter formatter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        formatter = DateTimeFormatter.getInstance(getActivity());
        preferences = new Preferences(getActivity());

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_service_invoice_billable_layout, container, false);

        edtLbrRegular = (EditText) view.findViewById(R.id.edtLbrRegular);
        edtPartsRegular = (EditText) view.findViewById(R.id.edtPartsRegular);
        edtLbrOutsideJob = (EditText) view.findViewById(R.id.edtLbrOutsideJob);
        edtPartsOutsideJob = (EditText) view.findViewById(R.id.edtPartsOutsideJob);
        edtLbrTax = (EditText) view.findViewById(R.id.edtLbrTax);
        edtPartsTax = (EditText) view.findViewById(R.id.edtPartsTax);
        edtLbrDiscount = (EditText) view.findViewById(R.id.edtLbrDiscount);
        edtPartsDiscount = (EditText) view.findViewById(R.id.edtPartsDiscount);

        txtLbrTotal = (TextView) view.findViewById(R.id.txtLbrTotal);
        txtPartsTotal = (TextView) view.findViewById(R.id.txtPartsTotal);
        txtTotal = (TextView) view.findViewById(R.id.txtTotal);
        txtFinalInvoice = (TextView) view.findViewById(R.id.txtFinalInvoice);

        btnNext = (Button) view.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);


        // Runs after every findViewById above because it writes into those views, and it reads
        // tractorDo from the activity, so the job, spare and sublet lists must already be
        // populated when the view is created.
        loadBillableData();

        return view;
    }

    @Override
    public void onClick(View view)
    {
        // Moves the hosting activity's pager to page 1.
        if (view.getId() == R.id.btnNext)
        {
            ((ServiceInvoicePricingActivity)getActivity()).viewPager.setCurrentItem(1);
        }
    }

    public void loadBillableData()
    {
        // Reset before the try, so a pass that throws midway leaves the flag as set by the items
        // handled before the failure.
        isWarranty = false;
        double labourRegular = 0, partsRegular = 0, labourOutsideJob = 0, labourTax = 0, partsTax = 0, labourDiscount = 0, partsDiscount = 0;
        double finalTotal = 0;
        int finaltotalRounded = 0;
        // Any exception, such as an unparsable Rate or amount, abandons the rest of this block.
        // The fields then keep their previous text, and bindData below is skipped.
        try
        {
            labourRegular = 0; partsRegular = 0; labourOutsideJob = 0; labourTax = 0; partsTax = 0; labourDiscount = 0; partsDiscount = 0;
            if(((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.size() > 0)
            {
                for (int i = 0; i < ((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.size(); i++)
                {
                    // A BillTypeId of 0 is treated as unset and the job's DefaultBillTo is used
                    // instead; for example, BillTypeId 0 with DefaultBillTo 3 looks up bill type
                    // 3.
                    int billtypeId = 0;
                    if(((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).BillTypeId != 0)
                    {
                        billtypeId = ((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).BillTypeId;
                    }
                    else
                    {
                        billtypeId = ((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).DefaultBillTo;
                    }

                    // Names are compared ignoring case, so "paid" or "Paid" also match; each
                    // else-if below runs a fresh lookup, and a name matching none of PAID,
                    // Warranty or Free adds nothing.
                    if(new ServiceManagerDA().getColName("Name", billtypeId, "tbl_billtypes").equalsIgnoreCase("PAID"))
                    {
                        //this is paid type
                        if(!((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).Rate.equalsIgnoreCase(""))
                        {
                            // Rate is a string: a blank one is skipped, and any other text that is
                            // not a number makes parseDouble throw, ending the whole pass.
                            labourRegular = labourRegular + Double.parseDouble(((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).Rate);
                        }

                        if(((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).DisAmount != 0 && ((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).DisAmount != 0)
                        {
                            // On jobs, DisAmount and TaxAmount are already numbers, unlike the
                            // string amounts on spares, which are parsed below.
                            labourDiscount = labourDiscount + ((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).DisAmount;
                        }

                        if(((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).TaxAmount != 0 && ((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).TaxAmount != 0)
                        {
                            labourTax = labourTax + ((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).TaxAmount;
                        }
                    }
                    else if(new ServiceManagerDA().getColName("Name", billtypeId, "tbl_billtypes").equalsIgnoreCase("Warranty"))
                    {
                        // A warranty job sets the shared flag but adds nothing to labourRegular,
                        // labourDiscount or labourTax.
                        isWarranty = true;
                        //this is warranty type
                        double labor = 0, discount = 0, tax = 0;
                        if(!((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).Rate.equalsIgnoreCase(""))
                        {
                            labor = Double.parseDouble(((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).Rate);
                        }

                        if(((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).DisAmount != 0 && ((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).DisAmount != 0)
                        {
                            discount = ((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).DisAmount;
                        }

                        if(((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).TaxAmount != 0 && ((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).TaxAmount != 0)
                        {
                            tax = ((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).TaxAmount;
                        }
                    }
                    else if(new ServiceManagerDA().getColName("Name", billtypeId, "tbl_billtypes").equalsIgnoreCase("Free"))
                    {
                        //this is free type
                        double labor = 0, discount = 0, tax = 0;
                        if(!((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).Rate.equalsIgnoreCase(""))
                        {
                            labor = Double.parseDouble(((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).Rate);
                        }

                        if(((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).DisAmount != 0 && ((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).DisAmount != 0)
                        {
                            discount = ((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).DisAmount;
                        }

                        if(((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).TaxAmount != 0 && ((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).TaxAmount != 0)
                        {
                            tax = ((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).TaxAmount;
                        }
                    }
                }
            }

            if(((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.size() > 0)
            {
                for (int i = 0; i < ((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.size(); i++)
                {
                    // Spares use BillTypeId directly, with no DefaultBillTo fallback as jobs have,
                    // so an unset type is looked up as-is.
                    if(new ServiceManagerDA().getColName("Name", ((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).BillTypeId, "tbl_billtypes").equalsIgnoreCase("PAID"))
                    {
                        //this is paid type
                        if(!((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).MRP.equalsIgnoreCase(""))
                        {
                            // Removes the tax share from a tax-inclusive MRP: MRP 118 with
                            // TaxPercent 18 gives 118 × 100 / 118 = 100.
                            double basePrice = ( (Double.valueOf(StringUtils.getDouble(((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).MRP)) * 100.00) / (100 + Double.valueOf(StringUtils.getDouble(((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).TaxPercent))));
                            // The base price is multiplied by the integer quantity, so with the
                            // base price of 100 above and QTY 3, 300 is added to partsRegular.
                            partsRegular = partsRegular + (basePrice * ((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).QTY);
                        }

                        if(!((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).DiscountAmount.equalsIgnoreCase(""))
                        {
                            // DiscountAmount goes through Double.parseDouble, unlike MRP above, so
                            // non-numeric text throws and ends the pass.
                            partsDiscount = partsDiscount + Double.parseDouble(((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).DiscountAmount);
                        }

                        if(!((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).TaxAmount.equalsIgnoreCase(""))
                        {
                            // Tax comes from the spare's own TaxAmount string, so the parts total
                            // below is partsRegular + partsTax − partsDiscount.
                            partsTax = partsTax + Double.parseDouble(((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).TaxAmount);
                        }
                    }
                    else if(new ServiceManagerDA().getColName("Name", ((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).BillTypeId, "tbl_billtypes").equalsIgnoreCase("Warranty"))
                    {
                        // As with jobs, a warranty spare only sets the flag; its price, discount
                        // and tax stay out of the parts sums.
                        isWarranty = true;
                        //this is warranty type
                        double totalPrice = 0, discount = 0, tax = 0;
                        if(!((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).MRP.equalsIgnoreCase(""))
                        {
                            double basePrice = ( (StringUtils.getDouble(((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).MRP) * 100.00) / (100 + StringUtils.getDouble(((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).TaxPercent) ));
                            int qty = ((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).QTY;
                            totalPrice = basePrice * qty;
                        }

                        if(!((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).DiscountAmount.equalsIgnoreCase(""))
                        {
                            discount = Double.parseDouble(((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).DiscountAmount);
                        }

                        if(!((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).TaxAmount.equalsIgnoreCase(""))
                        {
                            tax = Double.parseDouble(((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).TaxAmount);
                        }
                    }
                    else if(new ServiceManagerDA().getColName("Name", ((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).BillTypeId, "tbl_billtypes").equalsIgnoreCase("Free"))
                    {
                        //this is free type
                        double totalPrice = 0, discount = 0, tax = 0;
                        if(!((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).MRP.equalsIgnoreCase(""))
                        {
                            double basePrice = ( (StringUtils.getDouble(((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).MRP) * 100.00) / (100 + StringUtils.getDouble(((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).TaxPercent) ));
                            int qty = ((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).QTY;
                            totalPrice = basePrice * qty;
                        }

                        if(!((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).DiscountAmount.equalsIgnoreCase(""))
                        {
                            discount = Double.parseDouble(((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).DiscountAmount);
                        }

                        if(!((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).TaxAmount.equalsIgnoreCase(""))
                        {
                            tax = Double.parseDouble(((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).TaxAmount);
                        }
                    }
                }
            }

            if(((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSubletsDos.size() > 0)
            {
                for (int i = 0; i < ((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSubletsDos.size(); i++)
                {
                    if(!((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSubletsDos.get(i).TotalValue.equalsIgnoreCase(""))
                    {
                        // Every sublet with a non-blank TotalValue counts toward labourOutsideJob,
                        // whatever its bill type.
                        labourOutsideJob = labourOutsideJob + Double.parseDouble(((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSubletsDos.get(i).TotalValue);
                        ((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSubletsDos.get(i).BillTypeName = new ServiceManagerDA().getColName("Name", ((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSubletsDos.get(i).BillTypeId, "tbl_billtypes");
                    }

                    // When TotalValue was blank, this test uses the BillTypeName already stored on
                    // the sublet; either warranty spelling sets the flag.
                    if(((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSubletsDos.get(i).BillTypeName.equalsIgnoreCase("Warranty")
                            || ((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSubletsDos.get(i).BillTypeName.equalsIgnoreCase("Warranty(Manufacturer)"))
                    {
                        isWarranty = true;
                    }
                }
            }

            // Locale.US keeps '.' as the decimal separator whatever the device locale, and these
            // strings are what bindData later copies onto tractorDo.
            edtLbrRegular.setText(String.format(Locale.US, "%.2f", Double.valueOf(StringUtils.getDouble(labourRegular + ""))));
            edtLbrOutsideJob.setText(String.format(Locale.US, "%.2f", Double.valueOf(StringUtils.getDouble(labourOutsideJob + ""))));
            edtLbrTax.setText(String.format(Locale.US, "%.2f", Double.valueOf(StringUtils.getDouble(labourTax + ""))));
            // A discount sum of zero or below is shown as 0.00.
            if(labourDiscount > 0)
            {
                edtLbrDiscount.setText(String.format(Locale.US, "%.2f", Double.valueOf(StringUtils.getDouble(labourDiscount + ""))));
            }
            else
            {
                edtLbrDiscount.setText("0.00");
            }

            edtPartsRegular.setText(String.format(Locale.US, "%.2f", Double.valueOf(StringUtils.getDouble(partsRegular + ""))));
            // Always written as "0.0", with one decimal place, unlike the "%.2f" fields around it.
            edtPartsOutsideJob.setText("0.0");
            edtPartsTax.setText(String.format(Locale.US, "%.2f", Double.valueOf(StringUtils.getDouble(partsTax + ""))));
            edtPartsDiscount.setText(String.format(Locale.US, "%.2f", Double.valueOf(StringUtils.getDouble(partsDiscount + ""))));

            // Labour total = regular + tax + outside job − discount; for example, 500 + 90 + 200 −
            // 40 = 750.
            Double lblTotal = labourRegular + labourTax + labourOutsideJob - labourDiscount;
            lblTotal = StringUtils.roundDoubleValue(lblTotal, 2);
            // Shown through Double's toString rather than "%.2f", so 750 appears as "750.0" and
            // 250.5 as "250.5".
            txtLbrTotal.setText(lblTotal + "");

            Double partsTotal = partsRegular + partsTax - partsDiscount;
            partsTotal = StringUtils.roundDoubleValue(partsTotal, 2);
            txtPartsTotal.setText(partsTotal + "");

            finalTotal = lblTotal + partsTotal;
            // Unlike the two column totals, the grand total is shown with exactly two decimals.
            txtTotal.setText(String.format(Locale.US, "%.2f", Double.valueOf(finalTotal)));

            finalTotal = lblTotal + partsTotal;
            // The (int) cast truncates toward zero, so a total of 1234.56 first shows 1234 on the
            // final invoice label.
            finaltotalRounded = (int) StringUtils.roundDoubleValue(finalTotal, 2);
            txtFinalInvoice.setText(finaltotalRounded + "");

            // round the invoice amount up when the fraction exceeds 0.5
            if((finalTotal - finaltotalRounded) > 0.5)
            {
                // With finalTotal 1234.56 the difference 0.56 passes the check and 1235 is shown;
                // at exactly 1234.50 the strict comparison keeps 1234.
                finaltotalRounded = (int) StringUtils.roundDoubleValue(finalTotal, 2);
                txtFinalInvoice.setText((finaltotalRounded + 1) + "");
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return;
        }

        // Runs only when the totals above completed, so tractorDo receives the current field
        // text.
        bindData();
    }

    /**
     * Copies the trimmed text of all eight amount fields onto tractorDo as strings, for example
     * "1234.50", with BillSubParts always "0.0" after a load; the fields must be bound, so
     * onCreateView must have run first.
     */
    public void bindData()
    {
        ((ServiceInvoicePricingActivity) getActivity()).tractorDo.BillRegLab = edtLbrRegular.getText().toString().trim();
        ((ServiceInvoicePricingActivity) getActivity()).tractorDo.BillRegParts = edtPartsRegular.getText().toString().trim();
        ((ServiceInvoicePricingActivity) getActivity()).tractorDo.BillSubLab = edtLbrOutsideJob.getText().toString().trim();
        ((ServiceInvoicePricingActivity) getActivity()).tractorDo.BillSubParts = edtPartsOutsideJob.getText().toString().trim();
        ((ServiceInvoicePricingActivity) getActivity()).tractorDo.BillTaxLab = edtLbrTax.getText().toString().trim();
        ((ServiceInvoicePricingActivity) getActivity()).tractorDo.BillTaxParts = edtPartsTax.getText().toString().trim();
        ((ServiceInvoicePricingActivity) getActivity()).tractorDo.BillDiscLab = edtLbrDiscount.getText().toString().trim();
        ((ServiceInvoicePricingActivity) getActivity()).tractorDo.BillDiscParts = edtPartsDiscount.getText().toString().trim();
    }
}
