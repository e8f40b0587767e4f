/*
 * Builds the non-billable and billable totals for an invoice pricing screen from the job, spare
 * and sublet lists in the host FMInvoicePricingActivity's tractorDo, then writes the results back
 * to it. onCreateView binds the views, copies the out-of-warranty flag from the activity and calls
 * loadNonBillableData. That method sorts each line by the bill type name it looks up through
 * ServiceManagerDA and fills the fields. Clicking the generate button runs bindData, which copies
 * the shown text into tractorDo and asks the activity to show a confirmation popup. The host must
 * be an FMInvoicePricingActivity whose tractorDo and lists are set before the view is created,
 * because every access casts getActivity().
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
import com.velmera.swaraj.cdms.objects.JobsDo;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.util.Locale;

public class FMInvoiceNonBillableFragment extends Fragment implements View.OnClickListener {

    /**
     * Non-billable amounts for each category, split into labor and parts; bindData copies their
     * text into tractorDo as it stands.
     */
    EditText edtLbrWrnty, edtPartsWrnty, edtLbrFree, edtPartsFree, edtLbrTax, edtPartsTax, edtLbrDiscount, edtPartsDiscount;
    /**
     * txtLbrTotal and txtPartsTotal show the non-billable totals, while txtTotal and
     * txtFinalInvoice show the billable total and its whole-number form.
     */
    TextView txtLbrTotal, txtPartsTotal, txtTotal, txtFinalInvoice;
    Button btnGenerate;
    /**
     * Set by loadNonBillableData when any job, spare or sublet has a Warranty bill type; cleared
     * at the start of each load and read by bindData to choose the popup.
     */
    private boolean isWarranty = false;
    /**
     * Copied from the host activity when the view is created, so a later change in the activity is
     * not seen until the view is created again.
     */
    private boolean isOOW = false;
    DateTimeFormatter formatter;
    Preferences preferences;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        formatter = DateTimeFormatter.getInstance(getActivity());
        preferences = new Preferences(getActivity());
        View view = inflater.inflate(R.layout.fragment_service_invoice_non_billable_layout, container, false);

        edtLbrWrnty = view.findViewById(R.id.edtLbrWrnty);
        edtPartsWrnty = view.findViewById(R.id.edtPartsWrnty);
        edtLbrFree = view.findViewById(R.id.edtLbrFree);
        edtPartsFree = view.findViewById(R.id.edtPartsFree);
        edtLbrTax = view.findViewById(R.id.edtLbrTax);
        edtPartsTax = view.findViewById(R.id.edtPartsTax);
        edtLbrDiscount = view.findViewById(R.id.edtLbrDiscount);
        edtPartsDiscount = view.findViewById(R.id.edtPartsDiscount);
        txtLbrTotal = view.findViewById(R.id.txtLbrTotal);
        txtPartsTotal = view.findViewById(R.id.txtPartsTotal);
        txtTotal = view.findViewById(R.id.txtTotal);
        txtFinalInvoice = view.findViewById(R.id.txtFinalInvoice);
        btnGenerate = view.findViewById(R.id.btnGenerate);
        btnGenerate.setOnClickListener(this);
        // Read before loading so that bindData can use it; a host of any other type throws
        // ClassCastException here, outside the catch in the load.
        isOOW = ((FMInvoicePricingActivity) getActivity()).isOOW;

        // Loading runs only after all views are bound, because it writes into them and enables
        // btnGenerate.
        loadNonBillableData();

        return view;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnGenerate:
                bindData();
                break;

            // Clicks from any view other than btnGenerate are ignored.
            default:
                break;
        }
    }

    /**
     * Sums the host activity's jobs, spares and sublets by bill type and fills the fields and
     * totals. Any exception, such as a parse failure, stops filling the remaining views and turns
     * generating off until a later load succeeds.
     */
    public void loadNonBillableData() {

        try {

            // Cleared first so that a reload does not keep a warranty flag found by an earlier
            // load.
            isWarranty = false;
            String BillTypeName = "";
            int BillTypeId = 0;

            double wLabor = 0;
            double freeLabor = 0;
            double paidLabor = 0;
            double taxLabor = 0;
            double discLabor = 0;

            double wParts = 0;
            double freeParts = 0;
            double taxParts = 0;

            // Paid (billable) sums are kept apart from the non-billable ones; they feed only
            // txtTotal and txtFinalInvoice.
            double paidLaborDisc = 0, paidLaborTax = 0;
            double paidPartsDisc = 0, paidPartsTax = 0, paidParts = 0;
            double warrantyPartsDisc = 0, freePartsDisc = 0;

            if (((FMInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.size() > 0) {

                for (int i = 0; i < ((FMInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.size(); i++) {

                    // A job whose BillTypeId is 0 falls back to its DefaultBillTo, so a job with
                    // no bill type set is still sorted.
                    if (((FMInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).BillTypeId != 0)
                        BillTypeId = ((FMInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).BillTypeId;
                    else
                        BillTypeId = ((FMInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).DefaultBillTo;

                    ServiceManagerDA da = new ServiceManagerDA();
                    // Bill types are matched on their Name column, ignoring case; a name other
                    // than PAID, Warranty or Free leaves the job out of every sum.
                    BillTypeName = da.getColName("Name", BillTypeId, "tbl_billtypes");

                    if (BillTypeName.equalsIgnoreCase("PAID")) {
                        // An empty Rate is skipped, but any other text that is not a number throws
                        // NumberFormatException and ends the load.
                        if (!((FMInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).Rate.equalsIgnoreCase(""))
                            paidLabor += Double.parseDouble(((FMInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).Rate);

                        if (((FMInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).DisAmount != 0 && ((FMInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).DisAmount != 0)
                            paidLaborDisc += ((FMInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).DisAmount;

                        if (((FMInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).TaxAmount != 0 && ((FMInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).TaxAmount != 0)
                            paidLaborTax += ((FMInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).TaxAmount;
                    } else {
                        ServiceManagerDA sDa = new ServiceManagerDA();
                        if (sDa.getColName("Name", BillTypeId, "tbl_billtypes").equalsIgnoreCase("Warranty")) {

                            isWarranty = true;

                            if (!((FMInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).Rate.equalsIgnoreCase(""))
                                wLabor += Double.parseDouble(((FMInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).Rate);

                            // Warranty and Free jobs add to the same discLabor and taxLabor, so
                            // the labor discount and tax fields show the two combined.
                            if (((FMInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).DisAmount != 0 && ((FMInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).DisAmount != 0)
                                discLabor += ((FMInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).DisAmount;

                            if (((FMInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).TaxAmount != 0 && ((FMInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).TaxAmount != 0)
                                taxLabor += ((FMInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).TaxAmount;

                        } else if (sDa.getColName("Name", BillTypeId, "tbl_billtypes").equalsIgnoreCase("Free")) {
                            if (!((FMInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).Rate.equalsIgnoreCase(""))
                                freeLabor += Double.parseDouble(((FMInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).Rate);

                            if (((FMInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).DisAmount != 0 && ((FMInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).DisAmount != 0)
                                discLabor += ((FMInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).DisAmount;

                            if (((FMInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).TaxAmount != 0 && ((FMInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).TaxAmount != 0)
                                taxLabor += ((FMInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).TaxAmount;

                        }
                    }

                }

            } else {
                wLabor = 0;
                freeLabor = 0;
                paidLabor = 0;
                taxLabor = 0;
                discLabor = 0;
            }


            if (((FMInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.size() > 0) {

                for (int i = 0; i < ((FMInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.size(); i++) {
                    // Spares use their own BillTypeId and have no DefaultBillTo fallback.
                    ServiceManagerDA serviceManagerDA = new ServiceManagerDA();
                    BillTypeName = serviceManagerDA.getColName("Name", ((FMInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).BillTypeId, "tbl_billtypes");
                    double mrp, finalMrp;
                    int qty;
                    if (BillTypeName.equalsIgnoreCase("PAID")) {
                        if (!((FMInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).MRP.equalsIgnoreCase("")) {

                            mrp = StringUtils.getDouble(((FMInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).MRP);
                            qty = ((FMInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).QTY;

                            // MRP includes tax, so it is divided back to the unit price before
                            // tax. For example, MRP 118 with TaxPercent 18 gives 118*100/118 =
                            // 100, and QTY 3 adds 300.
                            finalMrp = (mrp * 100) / (StringUtils.getDouble(((FMInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).TaxPercent) + 100);

                            paidParts += finalMrp * qty;

                        }
                    } else if (serviceManagerDA.getColName("Name", ((FMInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).BillTypeId, "tbl_billtypes").equalsIgnoreCase("Warranty")) {

                        isWarranty = true;

                        if (!((FMInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).MRP.equalsIgnoreCase("")) {
                            mrp = StringUtils.getDouble(((FMInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).MRP);
                            qty = ((FMInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).QTY;

                            finalMrp = (mrp * 100) / (StringUtils.getDouble(((FMInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).TaxPercent) + 100);
                            wParts += finalMrp * qty;
                        }


                    } else if (serviceManagerDA.getColName("Name", ((FMInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).BillTypeId, "tbl_billtypes").equalsIgnoreCase("Free")) {
                        if (!((FMInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).MRP.equalsIgnoreCase("")) {
                            mrp = StringUtils.getDouble(((FMInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).MRP);
                            qty = ((FMInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).QTY;

                            finalMrp = (mrp * 100) / (StringUtils.getDouble(((FMInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).TaxPercent) + 100);
                            freeParts += finalMrp * qty;
                        }
                    }


                    //Tax & Discount of paid, warranty and free parts
                    if (!((FMInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).DiscountAmount.equalsIgnoreCase("")) {
                        if (BillTypeName.equalsIgnoreCase("PAID")) {
                            paidPartsDisc += Double.parseDouble(((FMInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).DiscountAmount);
                        } else if (BillTypeName.equalsIgnoreCase("Warranty")) {
                            warrantyPartsDisc += Double.parseDouble(((FMInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).DiscountAmount);
                        } else if (BillTypeName.equalsIgnoreCase("Free")) {
                            freePartsDisc += Double.parseDouble(((FMInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).DiscountAmount);
                        }
                    }

                    // Tax on paid parts goes to paidPartsTax, while tax on Warranty and Free parts
                    // goes to the shared taxParts.
                    if (!((FMInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).TaxAmount.equalsIgnoreCase(""))
                        if (BillTypeName.equalsIgnoreCase("PAID")) {
                            paidPartsTax += Double.parseDouble(((FMInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).TaxAmount);
                        } else if (BillTypeName.equalsIgnoreCase("Warranty") || BillTypeName.equalsIgnoreCase("Free")) {
                            taxParts += Double.parseDouble(((FMInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).TaxAmount);
                        }

                }
            } else {
                wParts = 0;
                freeParts = 0;
                taxParts = 0;
                paidParts = 0;
            }

            double sValue = 0;
            JobsDo jobsDo;
            if (((FMInvoicePricingActivity) getActivity()).tractorDo.arrSubletsDos.size() > 0) {

                for (int i = 0; i < ((FMInvoicePricingActivity) getActivity()).tractorDo.arrSubletsDos.size(); i++) {

                    // Every sublet with a non-empty TotalValue is added to sValue whatever its
                    // bill type, and sValue is later counted as paid labor.
                    if (!((FMInvoicePricingActivity) getActivity()).tractorDo.arrSubletsDos.get(i).TotalValue.equalsIgnoreCase("")) {

                        sValue += Double.parseDouble(((FMInvoicePricingActivity) getActivity()).tractorDo.arrSubletsDos.get(i).TotalValue);
                        jobsDo = ((FMInvoicePricingActivity) getActivity()).tractorDo.arrSubletsDos.get(i);

                        ServiceManagerDA dA = new ServiceManagerDA();
                        // The name that is looked up is stored on the sublet JobsDo itself, which
                        // changes the data held in tractorDo.
                        jobsDo.BillTypeName = dA.getColName("Name", ((FMInvoicePricingActivity) getActivity()).tractorDo.arrSubletsDos.get(i).BillTypeId, "tbl_billtypes");
                    }

                    // When TotalValue is empty, the name is not looked up above, so this check
                    // uses whatever BillTypeName the sublet already holds; a
                    // Warranty(Manufacturer) sublet also sets the flag.
                    if (((FMInvoicePricingActivity) getActivity()).tractorDo.arrSubletsDos.get(i).BillTypeName.equalsIgnoreCase("Warranty")
                            || ((FMInvoicePricingActivity) getActivity()).tractorDo.arrSubletsDos.get(i).BillTypeName.equalsIgnoreCase("Warranty(Manufacturer)"))
                        isWarranty = true;

                }
            }

            // Each amount is shown with two decimals in Locale.US, so the decimal separator is a
            // dot whatever the device locale.
            edtLbrWrnty.setText(String.format(Locale.US, "%.2f", StringUtils.getDouble("" + wLabor)));
            edtLbrFree.setText(String.format(Locale.US, "%.2f", StringUtils.getDouble("" + freeLabor)));
            edtLbrTax.setText(String.format(Locale.US, "%.2f", StringUtils.getDouble("" + taxLabor)));
            edtLbrDiscount.setText(String.format(Locale.US, "%.2f", StringUtils.getDouble("" + discLabor)));

            edtPartsWrnty.setText(String.format(Locale.US, "%.2f", wParts));
            edtPartsFree.setText(String.format(Locale.US, "%.2f", freeParts));
            edtPartsTax.setText(String.format(Locale.US, "%.2f", StringUtils.getDouble("" + taxParts)));
            // The parts discount field shows warranty plus free discounts; the paid parts discount
            // is not included.
            edtPartsDiscount.setText(String.format(Locale.US, "%.2f", StringUtils.getDouble("" + (warrantyPartsDisc + freePartsDisc))));

            // Non-billable totals add tax and subtract discount. For example, wLabor 500,
            // freeLabor 200, taxLabor 90 and discLabor 40 give 750.00.
            double labor = StringUtils.roundDoubleValue((wLabor + freeLabor + taxLabor) - discLabor, 2);
            double parts = StringUtils.roundDoubleValue((wParts + freeParts + taxParts) - (warrantyPartsDisc + freePartsDisc), 2);

            txtLbrTotal.setText(String.format(Locale.US, "%.2f", labor));
            txtPartsTotal.setText(String.format(Locale.US, "%.2f", parts));


            // The same locals are reused for the billable side: paid labor plus its tax plus all
            // sublets, less the paid labor discount.
            labor = StringUtils.roundDoubleValue((paidLabor + paidLaborTax + sValue) - paidLaborDisc, 2);
            parts = StringUtils.roundDoubleValue((paidParts + paidPartsTax) - (paidPartsDisc), 2);

            // The total covers only the billable side; the non-billable totals shown above are not
            // part of it.
            double total = labor + parts;

            txtTotal.setText(String.format(Locale.US, "%.2f", total));

            // The final invoice cuts the rounded total to a whole number, then adds one only when
            // the fraction is above 0.5. So 1234.67 shows 1235, while 1234.50 stays 1234.
            txtFinalInvoice.setText(String.valueOf((int) StringUtils.roundDoubleValue(total, 2)));
            if (total - (double) ((int) (StringUtils.roundDoubleValue(total, 2))) > 0.5)
                txtFinalInvoice.setText(String.valueOf(((int) (StringUtils.roundDoubleValue(total, 2))) + 1));
            // Generating is enabled only after every view has been filled without an exception.
            btnGenerate.setEnabled(true);

        } catch (Exception e) {
            // btnGenerate is null when the load is called before onCreateView has bound the views.
            if (btnGenerate != null)
                btnGenerate.setEnabled(false);
            e.printStackTrace();
        }
    }

    /**
     * Stores the trimmed text now shown, not the computed doubles, in tractorDo, so the saved
     * values are the two-decimal strings and the whole-number final invoice; it then asks the host
     * to confirm.
     */
    public void bindData() {
        ((FMInvoicePricingActivity) getActivity()).tractorDo.NonBillWrtyLab = edtLbrWrnty.getText().toString().trim();
        ((FMInvoicePricingActivity) getActivity()).tractorDo.NonBillWrtyParts = edtPartsWrnty.getText().toString().trim();
        ((FMInvoicePricingActivity) getActivity()).tractorDo.NonBillFreeLab = edtLbrFree.getText().toString().trim();
        ((FMInvoicePricingActivity) getActivity()).tractorDo.NonBillFreeParts = edtPartsFree.getText().toString().trim();
        ((FMInvoicePricingActivity) getActivity()).tractorDo.NonBillTaxLab = edtLbrTax.getText().toString().trim();
        ((FMInvoicePricingActivity) getActivity()).tractorDo.NonBillTaxParts = edtPartsTax.getText().toString().trim();
        ((FMInvoicePricingActivity) getActivity()).tractorDo.NonBillDiscLab = edtLbrDiscount.getText().toString().trim();
        ((FMInvoicePricingActivity) getActivity()).tractorDo.NonBillDiscParts = edtPartsDiscount.getText().toString().trim();
        ((FMInvoicePricingActivity) getActivity()).tractorDo.TotalValue = txtTotal.getText().toString().trim();
        ((FMInvoicePricingActivity) getActivity()).tractorDo.FinalInvoice = txtFinalInvoice.getText().toString().trim();


        // The warranty type prompt is shown only when none of these is set:
        // FMInvoiceBillingFragment's static flag, this fragment's flag or the out-of-warranty
        // flag. Otherwise the save prompt uses the regular message when IsPerforma is N and the
        // performa message for any other value.
        if (!FMInvoiceBillingFragment.isWarranty && !isWarranty && !isOOW)
            ((FMInvoicePricingActivity) getActivity()).showPopup(getActivity(), getResources().getString(R.string.text_Alert), getString(R.string.MSG_SELECT_WARRANTY_TYPE_CONFIRMATION), getResources().getString(R.string.YES), getResources().getString(R.string.NO), "SelectWarranty");
        else
            ((FMInvoicePricingActivity) getActivity()).showPopup(getActivity(), getResources().getString(R.string.text_Alert), getString(((FMInvoicePricingActivity) getActivity()).tractorDo.IsPerforma.equalsIgnoreCase("N") ? R.string.MSG_SAVE_INVOICE_CONFIRMATION : R.string.MSG_SAVE_PERFORMA_INVOICE_CONFIRMATION), getResources().getString(R.string.YES), getResources().getString(R.string.NO), "SaveInvoice");
    }
}
