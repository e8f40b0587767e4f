/*
 * Builds the billing summary page of the invoice pricing flow. When the view is created, it reads
 * the job, spare and sublet lists held in the host's tractorDo and totals the amounts whose bill
 * type is PAID. It writes those sums into labour and parts fields, plus total and final-invoice
 * labels. Each bill type id is turned into a name through a tbl_billtypes lookup, and the shared
 * isWarranty flag is reset and then raised for any warranty line. After the totals succeed,
 * bindData copies the field texts back into tractorDo. Every access casts getActivity() to
 * FMInvoicePricingActivity, so the fragment relies on that host and its tractorDo.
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
import com.velmera.swaraj.cdms.activities.FMInvoicePricingActivity;
import com.velmera.swaraj.cdms.dataaccesslayer.ServiceManagerDA;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.util.Locale;

public class FMInvoiceBillingFragment extends Fragment implements View.OnClickListener
{
    DateTimeFormatter formatter;
    /**
     * Static, so it is shared by every instance and outlives this fragment. loadBillableData sets
     * it to false first, then to true if it finds any job or spare billed as Warranty, or any
     * sublet named Warranty or Warranty(Manufacturer).
     */
    public static boolean isWarranty=false;
    Preferences preferences;

    /**
     * Labour and parts columns for the regular, outside-job (sublet), tax and discount amounts.
     * loadBillableData fills them and bindData reads them back.
     */
    EditText edtLbrRegular,edtPartsRegular,edtLbrOutsideJob,edtPartsOutsideJob,edtLbrTax,edtPartsTax,
            edtLbrDiscount,edtPartsDiscount;
    /**
     * Computed labour, parts and grand totals, plus the whole-number final invoice. These are
     * display only, and bindData does not copy them.
     */
    TextView txtLbrTotal,txtPartsTotal,txtTotal,txtFinalInvoice;
    Button btnNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        formatter = DateTimeFormatter.getInstance(getActivity());
        preferences = new Preferences(getActivity());

        // attachToRoot is false because the fragment framework attaches the returned view to
        // container itself.
        View rootView =inflater.inflate(R.layout.fragment_service_invoice_billable_layout, container, false);

        edtLbrRegular = rootView.findViewById(R.id.edtLbrRegular);
        edtPartsRegular = rootView.findViewById(R.id.edtPartsRegular);
        edtLbrOutsideJob = rootView.findViewById(R.id.edtLbrOutsideJob);
        edtPartsOutsideJob = rootView.findViewById(R.id.edtPartsOutsideJob);
        edtLbrTax = rootView.findViewById(R.id.edtLbrTax);
        edtPartsTax = rootView.findViewById(R.id.edtPartsTax);
        edtLbrDiscount = rootView.findViewById(R.id.edtLbrDiscount);
        edtPartsDiscount = rootView.findViewById(R.id.edtPartsDiscount);
        txtLbrTotal = rootView.findViewById(R.id.txtLbrTotal);
        txtPartsTotal = rootView.findViewById(R.id.txtPartsTotal);
        txtTotal = rootView.findViewById(R.id.txtTotal);
        txtFinalInvoice = rootView.findViewById(R.id.txtFinalInvoice);
        btnNext = rootView.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);
        // Must run after every view lookup because it writes into these fields. It runs on each
        // onCreateView, so the totals are recomputed whenever the view is recreated.
        loadBillableData();

        return rootView;
    }

    @Override
    public void onClick(View view)
    {
        // Only btnNext is handled. The host cast here sits outside any try, so a host that is not
        // FMInvoicePricingActivity throws ClassCastException on click.
        switch (view.getId())
        {
            case R.id.btnNext:
            {
                ((FMInvoicePricingActivity)getActivity()).viewPager.setCurrentItem(1);
                break;
            }
        }
    }

    public void loadBillableData()
    {
        // Filled by the Warranty and Free branches below. In each branch, Rate and TaxAmount both
        // go into the matching ...TaxTotal variable.
        double labReWarTaxTotal = 0, labReWarDiscountTotal = 0, labReFreeTaxTotal = 0, labReFreeDiscountTotal = 0;
        // Reset before scanning, so a flag left true by an earlier load or another instance does
        // not carry over.
        isWarranty=false;
        try {

            // Only PAID lines count towards the billed totals; warranty and free lines are still parsed
            double labourRegularTotal = 0;
            double labourTaxTotal = 0;
            double labourDiscountTotal = 0;
            if(((FMInvoicePricingActivity)getActivity()).tractorDo.arrJobDos.size()>0)
            {
                for (int p = 0; p < ((FMInvoicePricingActivity)getActivity()).tractorDo.arrJobDos.size(); p++)
                {
                    // A job's own BillTypeId wins; 0 means unset, so DefaultBillTo is used
                    // instead. For example, BillTypeId 0 with DefaultBillTo 3 looks up id 3.
                    int billTypeId =0;
                    if(((FMInvoicePricingActivity)getActivity()).tractorDo.arrJobDos.get(p).BillTypeId != 0)
                    {
                        billTypeId = ((FMInvoicePricingActivity)getActivity()).tractorDo.arrJobDos.get(p).BillTypeId;
                    }
                    else
                        billTypeId = ((FMInvoicePricingActivity)getActivity()).tractorDo.arrJobDos.get(p).DefaultBillTo;
                    // getColName returns the Name column for this id in tbl_billtypes, and the
                    // result is compared case-insensitively. Each else-if repeats the lookup with
                    // a new ServiceManagerDA, so a line matching none of PAID, Warranty or Free
                    // costs three lookups and adds nothing.
                    if (new ServiceManagerDA().getColName("Name",billTypeId, "tbl_billtypes").equalsIgnoreCase("PAID"))
                    {
                        // An empty Rate is skipped, but any other non-numeric text makes
                        // parseDouble throw NumberFormatException. That ends the whole method in
                        // the catch block, and bindData is not reached.
                        if(!((FMInvoicePricingActivity)getActivity()).tractorDo.arrJobDos.get(p).Rate.equalsIgnoreCase(""))
                            labourRegularTotal += Double.parseDouble(((FMInvoicePricingActivity)getActivity()).tractorDo.arrJobDos.get(p).Rate);

                        // Only a nonzero DisAmount is added; the amount is used as given, with no
                        // quantity applied.
                        if(((FMInvoicePricingActivity)getActivity()).tractorDo.arrJobDos.get(p).DisAmount != 0.0 && ((FMInvoicePricingActivity)getActivity()).tractorDo.arrJobDos.get(p).DisAmount != 0.00)
                            labourDiscountTotal += ((FMInvoicePricingActivity)getActivity()).tractorDo.arrJobDos.get(p).DisAmount;

                        if(((FMInvoicePricingActivity)getActivity()).tractorDo.arrJobDos.get(p).TaxAmount != 0.0 && ((FMInvoicePricingActivity)getActivity()).tractorDo.arrJobDos.get(p).TaxAmount != 0.00)
                            labourTaxTotal += ((FMInvoicePricingActivity)getActivity()).tractorDo.arrJobDos.get(p).TaxAmount;
                    }
                    else if(new ServiceManagerDA().getColName("Name",billTypeId, "tbl_billtypes").equalsIgnoreCase("Warranty"))
                    {
                        isWarranty=true;
                        if(!((FMInvoicePricingActivity)getActivity()).tractorDo.arrJobDos.get(p).Rate.equalsIgnoreCase(""))
                            labReWarTaxTotal += Double.parseDouble(((FMInvoicePricingActivity)getActivity()).tractorDo.arrJobDos.get(p).Rate);

                        if(((FMInvoicePricingActivity)getActivity()).tractorDo.arrJobDos.get(p).DisAmount != 0.0 && ((FMInvoicePricingActivity)getActivity()).tractorDo.arrJobDos.get(p).DisAmount != 0.00)
                            labReWarDiscountTotal += ((FMInvoicePricingActivity)getActivity()).tractorDo.arrJobDos.get(p).DisAmount;

                        if(((FMInvoicePricingActivity)getActivity()).tractorDo.arrJobDos.get(p).TaxAmount != 0.0 && ((FMInvoicePricingActivity)getActivity()).tractorDo.arrJobDos.get(p).TaxAmount != 0.00)
                            labReWarTaxTotal += ((FMInvoicePricingActivity)getActivity()).tractorDo.arrJobDos.get(p).TaxAmount;
                    }
                    else if (new ServiceManagerDA().getColName("Name",billTypeId, "tbl_billtypes").equalsIgnoreCase("Free"))
                    {
                        if(!((FMInvoicePricingActivity)getActivity()).tractorDo.arrJobDos.get(p).Rate.equalsIgnoreCase(""))
                            labReFreeTaxTotal += Double.parseDouble(((FMInvoicePricingActivity)getActivity()).tractorDo.arrJobDos.get(p).Rate);

                        if(((FMInvoicePricingActivity)getActivity()).tractorDo.arrJobDos.get(p).DisAmount != 0.0 && ((FMInvoicePricingActivity)getActivity()).tractorDo.arrJobDos.get(p).DisAmount != 0.00)
                            labReFreeDiscountTotal += ((FMInvoicePricingActivity)getActivity()).tractorDo.arrJobDos.get(p).DisAmount;

                        if(((FMInvoicePricingActivity)getActivity()).tractorDo.arrJobDos.get(p).TaxAmount != 0.0 && ((FMInvoicePricingActivity)getActivity()).tractorDo.arrJobDos.get(p).TaxAmount != 0.00)
                            labReFreeTaxTotal += ((FMInvoicePricingActivity)getActivity()).tractorDo.arrJobDos.get(p).TaxAmount;
                    }
                }
            }

            double spaReWarPartTotal = 0, spaReWarTaxTotal = 0, spaReWarDiscountTotal = 0, spaReFreePartTotal = 0, spaReFreeTaxTotal = 0, spaReFreeDiscountTotal = 0;
            double partRegularTotal = 0;
            double partTaxTotal = 0;
            double partDiscountTotal = 0;
            // The size check only guards the loop; an empty list leaves every parts total at 0.
            if(((FMInvoicePricingActivity)getActivity()).tractorDo.arrSparesDos.size()>0)
            {

                for (int n = 0; n < ((FMInvoicePricingActivity)getActivity()).tractorDo.arrSparesDos.size(); n++) {
                    // Spares use BillTypeId directly, without the DefaultBillTo fallback that jobs
                    // have.
                    if (new ServiceManagerDA().getColName("Name",((FMInvoicePricingActivity)getActivity()).tractorDo.arrSparesDos.get(n).BillTypeId, "tbl_billtypes").equalsIgnoreCase("PAID"))
                    {
                        if(!((FMInvoicePricingActivity)getActivity()).tractorDo.arrSparesDos.get(n).MRP.equalsIgnoreCase(""))
                        {
                            double cost = StringUtils.getDouble(((FMInvoicePricingActivity)getActivity()).tractorDo.arrSparesDos.get(n).MRP);
                            double taxPer = StringUtils.getDouble(((FMInvoicePricingActivity)getActivity()).tractorDo.arrSparesDos.get(n).TaxPercent);
                            int qty = ((FMInvoicePricingActivity)getActivity()).tractorDo.arrSparesDos.get(n).QTY;
                            // MRP includes tax; take the pre-tax price
                            cost = (cost * 100) / (100 + taxPer);
                            // Example: MRP 118 with TaxPercent 18 gives 118*100/118 = 100, and QTY
                            // 2 adds 200 to partRegularTotal.
                            partRegularTotal = partRegularTotal + (cost*qty);
                        }
                        // DiscountAmount and TaxAmount are strings here, unlike the numeric fields
                        // on jobs. Each is added once per spare, not multiplied by QTY, and
                        // non-numeric text throws into the catch block.
                        if(!((FMInvoicePricingActivity)getActivity()).tractorDo.arrSparesDos.get(n).DiscountAmount.equalsIgnoreCase(""))
                            partDiscountTotal = partDiscountTotal + Double.parseDouble(((FMInvoicePricingActivity)getActivity()).tractorDo.arrSparesDos.get(n).DiscountAmount);
                        if(!((FMInvoicePricingActivity)getActivity()).tractorDo.arrSparesDos.get(n).TaxAmount.equalsIgnoreCase(""))
                            partTaxTotal = partTaxTotal + Double.parseDouble(((FMInvoicePricingActivity)getActivity()).tractorDo.arrSparesDos.get(n).TaxAmount);
                    }
                    else if (new ServiceManagerDA().getColName("Name",((FMInvoicePricingActivity)getActivity()).tractorDo.arrSparesDos.get(n).BillTypeId, "tbl_billtypes").equalsIgnoreCase("Warranty"))
                    {
                        isWarranty=true;
                        if(!((FMInvoicePricingActivity)getActivity()).tractorDo.arrSparesDos.get(n).MRP.equalsIgnoreCase(""))
                        {
                            double cost = StringUtils.getDouble(((FMInvoicePricingActivity)getActivity()).tractorDo.arrSparesDos.get(n).MRP);
                            double taxPer = StringUtils.getDouble(((FMInvoicePricingActivity)getActivity()).tractorDo.arrSparesDos.get(n).TaxPercent);
                            int qty = ((FMInvoicePricingActivity)getActivity()).tractorDo.arrSparesDos.get(n).QTY;
                            cost = (cost * 100) / (100 + taxPer);
                            spaReWarPartTotal = spaReWarPartTotal + (cost*qty);
                        }
                        if(!((FMInvoicePricingActivity)getActivity()).tractorDo.arrSparesDos.get(n).DiscountAmount.equalsIgnoreCase(""))
                            spaReWarDiscountTotal = spaReWarDiscountTotal + Double.parseDouble(((FMInvoicePricingActivity)getActivity()).tractorDo.arrSparesDos.get(n).DiscountAmount);
                        if(!((FMInvoicePricingActivity)getActivity()).tractorDo.arrSparesDos.get(n).TaxAmount.equalsIgnoreCase(""))
                            spaReWarTaxTotal = spaReWarTaxTotal + Double.parseDouble(((FMInvoicePricingActivity)getActivity()).tractorDo.arrSparesDos.get(n).TaxAmount);
                    }
                    else if (new ServiceManagerDA().getColName("Name",((FMInvoicePricingActivity)getActivity()).tractorDo.arrSparesDos.get(n).BillTypeId, "tbl_billtypes").equalsIgnoreCase("Free"))
                    {
                        if(!((FMInvoicePricingActivity)getActivity()).tractorDo.arrSparesDos.get(n).MRP.equalsIgnoreCase(""))
                        {
                            double cost = StringUtils.getDouble(((FMInvoicePricingActivity)getActivity()).tractorDo.arrSparesDos.get(n).MRP);
                            double taxPer = StringUtils.getDouble(((FMInvoicePricingActivity)getActivity()).tractorDo.arrSparesDos.get(n).TaxPercent);
                            int qty = ((FMInvoicePricingActivity)getActivity()).tractorDo.arrSparesDos.get(n).QTY;
                            cost = (cost * 100) / (100 + taxPer);
                            spaReFreePartTotal = spaReFreePartTotal + (cost*qty);
                        }
                        if(!((FMInvoicePricingActivity)getActivity()).tractorDo.arrSparesDos.get(n).DiscountAmount.equalsIgnoreCase(""))
                            spaReFreeDiscountTotal = spaReFreeDiscountTotal + Double.parseDouble(((FMInvoicePricingActivity)getActivity()).tractorDo.arrSparesDos.get(n).DiscountAmount);
                        if(!((FMInvoicePricingActivity)getActivity()).tractorDo.arrSparesDos.get(n).TaxAmount.equalsIgnoreCase(""))
                            spaReFreeTaxTotal = spaReFreeTaxTotal + Double.parseDouble(((FMInvoicePricingActivity)getActivity()).tractorDo.arrSparesDos.get(n).TaxAmount);
                    }
                }

            }

            double labSubTotal = 0;
            if(((FMInvoicePricingActivity)getActivity()).tractorDo.arrSubletsDos.size()>0)
            {
                for (int l = 0; l < ((FMInvoicePricingActivity)getActivity()).tractorDo.arrSubletsDos.size(); l++)
                {
                    // Every sublet with a TotalValue counts toward the outside-job labour total
                    // whatever its bill type. Only then is its BillTypeName refreshed from
                    // tbl_billtypes.
                    if(!((FMInvoicePricingActivity)getActivity()).tractorDo.arrSubletsDos.get(l).TotalValue.equalsIgnoreCase(""))
                    {
                        labSubTotal += Double.parseDouble(((FMInvoicePricingActivity)getActivity()).tractorDo.arrSubletsDos.get(l).TotalValue);
                        ((FMInvoicePricingActivity)getActivity()).tractorDo.arrSubletsDos.get(l).BillTypeName = new ServiceManagerDA().getColName("Name",((FMInvoicePricingActivity)getActivity()).tractorDo.arrSubletsDos.get(l).BillTypeId, "tbl_billtypes");
                    }

                    // When TotalValue is empty, BillTypeName is not refreshed above, so this test
                    // uses whatever name the sublet already carried.
                    if(((FMInvoicePricingActivity)getActivity()).tractorDo.arrSubletsDos.get(l).BillTypeName.equalsIgnoreCase("Warranty") || ((FMInvoicePricingActivity)getActivity()).tractorDo.arrSubletsDos.get(l).BillTypeName.equalsIgnoreCase("Warranty(Manufacturer)"))
                    {
                        isWarranty=true;
                    }
                }
            }

            double totalLbrApproved, totalPartsApproved, grandTotal;

            // Locale.US keeps a dot as the decimal separator whatever the device locale, and %.2f
            // pads to two places, so 1250.5 shows as 1250.50.
            edtLbrRegular.setText(String.format(Locale.US,"%.2f",StringUtils.getDouble(labourRegularTotal + "")));
            edtLbrOutsideJob.setText(String.format(Locale.US,"%.2f",StringUtils.getDouble(labSubTotal + "")));
            edtLbrTax.setText(String.format(Locale.US,"%.2f",StringUtils.getDouble(labourTaxTotal + "")));
            // A zero or negative labour discount total is shown as 0.00.
            if(labourDiscountTotal > 0)
                edtLbrDiscount.setText(String.format(Locale.US,"%.2f",StringUtils.getDouble(labourDiscountTotal + "")));
            else
                edtLbrDiscount.setText("0.00");


            edtPartsRegular.setText(String.format(Locale.US,"%.2f",StringUtils.getDouble(partRegularTotal + "")));
            // Parts never come from outside jobs here, so this column is a fixed text with one
            // decimal place, unlike the other fields.
            edtPartsOutsideJob.setText("0.0");
            edtPartsTax.setText(String.format(Locale.US,"%.2f",StringUtils.getDouble(partTaxTotal + "")));
            edtPartsDiscount.setText(String.format(Locale.US,"%.2f",StringUtils.getDouble(partDiscountTotal + "")));

            // Sublet value is part of the labour total. Example: regular 1000, tax 180, sublets
            // 250 and discount 50 give 1380.
            totalLbrApproved = labourRegularTotal + labourTaxTotal + labSubTotal - labourDiscountTotal;
            Double lbrTotal = StringUtils.roundDoubleValue(totalLbrApproved, 2);
            // String.valueOf on a Double uses Double.toString, not %.2f, so a total such as 1380.5
            // shows as 1380.5 rather than 1380.50.
            txtLbrTotal.setText(String.valueOf(lbrTotal));

            // Example: parts 200 plus tax 36 minus discount 10 gives 226.
            totalPartsApproved = partRegularTotal + partTaxTotal - partDiscountTotal;
            Double partsTotal = StringUtils.roundDoubleValue(totalPartsApproved, 2);
            txtPartsTotal.setText(String.valueOf(partsTotal));

            // Built from the already rounded labour and parts totals, for example 1380 + 226 =
            // 1606.
            grandTotal = lbrTotal + partsTotal;
            txtTotal.setText(String.format(Locale.US,"%.2f",grandTotal));

            // Final invoice is a whole amount, rounded up when the fraction exceeds 0.5
            txtFinalInvoice.setText(String.valueOf((int)StringUtils.roundDoubleValue(grandTotal, 2)));
            // The int cast drops the fraction, and the comparison uses the unrounded grandTotal.
            // So 1606.75 shows 1607, while 1606.50 stays 1606 because 0.5 is not greater than 0.5.
            if (grandTotal-(int)StringUtils.roundDoubleValue(grandTotal, 2)> 0.5)
                txtFinalInvoice.setText(String.valueOf((int)StringUtils.roundDoubleValue(grandTotal, 2)+1));


        } catch (Exception e) {
            // Any exception is only printed. The views keep whatever was set before the failure,
            // and bindData below is skipped so they are not copied into tractorDo.
            e.printStackTrace();
            return;
        }

        // This runs only when the totals above completed, so tractorDo receives the current
        // field text.
        bindData();

    }

    /**
     * Copies the trimmed text of the eight labour and parts fields into tractorDo's Bill* strings.
     * It stores the formatted text, such as "1250.50" or "0.0" for outside-job parts, not the
     * doubles. Because it reads the fields when called, a later call after the user edits a field
     * stores the edited text.
     */
    public void bindData() {
        ((FMInvoicePricingActivity)getActivity()).tractorDo.BillRegLab = edtLbrRegular.getText().toString().trim();
        ((FMInvoicePricingActivity)getActivity()).tractorDo.BillRegParts = edtPartsRegular.getText().toString().trim();
        ((FMInvoicePricingActivity)getActivity()).tractorDo.BillSubLab = edtLbrOutsideJob.getText().toString().trim();
        ((FMInvoicePricingActivity)getActivity()).tractorDo.BillSubParts = edtPartsOutsideJob.getText().toString().trim();
        ((FMInvoicePricingActivity)getActivity()).tractorDo.BillTaxLab = edtLbrTax.getText().toString().trim();
        ((FMInvoicePricingActivity)getActivity()).tractorDo.BillTaxParts = edtPartsTax.getText().toString().trim();
        ((FMInvoicePricingActivity)getActivity()).tractorDo.BillDiscLab = edtLbrDiscount.getText().toString().trim();
        ((FMInvoicePricingActivity)getActivity()).tractorDo.BillDiscParts = edtPartsDiscount.getText().toString().trim();

    }

}
