package com.velmera.swaraj.cdms.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.dataaccesslayer.ServiceManagerDA;
import com.velmera.swaraj.cdms.listners.JobEditItemListener;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.listners.SpareEditItemListener;
import com.velmera.swaraj.cdms.objects.JobsDo;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.viewcomponents.CustomSpinner;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Screen that totals the job card's jobs, spares and sublets by bill type into the tractor record,
 * then hands that record to the pricing screen.
 */
public class ServiceInvoiceGenerationActivityNew extends BaseActivity implements DataListener,
        View.OnClickListener, SpareEditItemListener, JobEditItemListener,
        OnButtonYesClickListner, OnButtonNoClickListner {


    private Preferences preferences;

    private TractorDo tractorDo;
    private TextView txtInvoiceDate;
    private CustomSpinner spInvoiceCategory;
    private ImageView imgJobsExpand, imgOutsideJobsExpand, imgSparesExpand;
    private RecyclerView rvJobs, rvOutsideJobs, rvSpares;

    private int mInvoiceCategoryId;
    /**
     * Forwarded to the pricing screen under Extras.OOW.
     */
    public boolean isOOW;
    private ArrayList<JobsDo> listJobs, listOutsideJobs;
    private ArrayList<SparesDo> listSpares;
    private boolean isWarranty = false;

    /**
     * Recomputes every billable and non-billable total from scratch and writes them to tractorDo
     * as two-decimal strings. Jobs and spares whose bill type name is not PAID, Warranty or Free
     * (case-insensitive) add to no total.
     */
    private void bindData() {
        try {

            // Reset on each run so only the current lines can set the warranty flag.
            this.isWarranty = false;
            // The totals are computed under English and the user's language is restored at the
            // end.
            changeLocale("en");
            double totalRegParts = 0.0;
            double totalSubLab = 0.0;
            double tempAmount;

            double totalRegLab = 0.0;
            double totalWarntyLab = 0.0;
            double totalFreeLab = 0.0;


            double totalDiscLab = 0.0;
            // warranty and free labour share the non-billable discount and tax totals
            double totalNonBillLabDisc = 0.0;

            double totalRegLabTax = 0.0;
            double totalNonBillLabTax = 0.0;

            double totalWrntyParts = 0.0;
            double totalFreeParts = 0.0;

            double totalDiscParts = 0.0;
            double totalWarrantyPartDisc = 0.0;
            double totalFreePartDisc = 0.0;

            double totalRegPartsTax = 0.0;
            // warranty and free parts share the non-billable tax total
            double totalNonBillPartsTax = 0.0;

            int billTypeId;
            if (tractorDo.arrJobDos.size() > 0) {
                for (int count = 0; count < tractorDo.arrJobDos.size(); count++) {
                    // A BillTypeId of 0 means none was chosen, so the job's DefaultBillTo decides
                    // where it is billed.
                    if (tractorDo.arrJobDos.get(count).BillTypeId != 0) {
                        billTypeId = tractorDo.arrJobDos.get(count).BillTypeId;
                    } else {
                        billTypeId = tractorDo.arrJobDos.get(count).DefaultBillTo;
                    }
                    if (new ServiceManagerDA().getColName("Name", billTypeId, "tbl_billtypes").equalsIgnoreCase("PAID")) {
                        if (!tractorDo.arrJobDos.get(count).Rate.equalsIgnoreCase("")) {
                            tempAmount = Double.parseDouble(tractorDo.arrJobDos.get(count).Rate);
                            totalRegLab = totalRegLab + tempAmount;
                        }
                        // Only nonzero discount and tax amounts are added; negative values would
                        // still be summed.
                        if (tractorDo.arrJobDos.get(count).DisAmount != 0 && tractorDo.arrJobDos.get(count).DisAmount != 0.0) {
                            tempAmount = tractorDo.arrJobDos.get(count).DisAmount;
                            totalDiscLab = totalDiscLab + tempAmount;
                        }
                        if (tractorDo.arrJobDos.get(count).TaxAmount != 0 && tractorDo.arrJobDos.get(count).TaxAmount != 0.0) {
                            tempAmount = tractorDo.arrJobDos.get(count).TaxAmount;
                            totalRegLabTax = totalRegLabTax + tempAmount;
                        }
                    } else if (new ServiceManagerDA().getColName("Name", billTypeId, "tbl_billtypes").equalsIgnoreCase("Warranty")) {
                        isWarranty = true;
                        if (!tractorDo.arrJobDos.get(count).Rate.equalsIgnoreCase("")) {
                            tempAmount = Double.parseDouble(tractorDo.arrJobDos.get(count).Rate);
                            totalWarntyLab = totalWarntyLab + tempAmount;
                        }
                        if (tractorDo.arrJobDos.get(count).DisAmount != 0 && tractorDo.arrJobDos.get(count).DisAmount != 0.0) {
                            tempAmount = tractorDo.arrJobDos.get(count).DisAmount;
                            totalNonBillLabDisc = totalNonBillLabDisc + tempAmount;
                        }
                        if (tractorDo.arrJobDos.get(count).TaxAmount != 0 && tractorDo.arrJobDos.get(count).TaxAmount != 0.0) {
                            tempAmount = tractorDo.arrJobDos.get(count).TaxAmount;
                            totalNonBillLabTax = totalNonBillLabTax + tempAmount;
                        }
                    } else if (new ServiceManagerDA().getColName("Name", billTypeId, "tbl_billtypes").equalsIgnoreCase("Free")) {
                        if (!tractorDo.arrJobDos.get(count).Rate.equalsIgnoreCase("")) {
                            tempAmount = Double.parseDouble(tractorDo.arrJobDos.get(count).Rate);
                            totalFreeLab = totalFreeLab + tempAmount;
                        }
                        if (tractorDo.arrJobDos.get(count).DisAmount != 0 && tractorDo.arrJobDos.get(count).DisAmount != 0.0) {
                            tempAmount = tractorDo.arrJobDos.get(count).DisAmount;
                            totalNonBillLabDisc = totalNonBillLabDisc + tempAmount;
                        }
                        if (tractorDo.arrJobDos.get(count).TaxAmount != 0 && tractorDo.arrJobDos.get(count).TaxAmount != 0.0) {
                            tempAmount = tractorDo.arrJobDos.get(count).TaxAmount;
                            totalNonBillLabTax = totalNonBillLabTax + tempAmount;
                        }
                    }
                }
            }

            if (tractorDo.arrSparesDos.size() > 0) {
                for (int count = 0; count < tractorDo.arrSparesDos.size(); count++) {

                    // MRP includes tax, so the pre-tax unit price is taken before multiplying by quantity
                    if (new ServiceManagerDA().getColName("Name", tractorDo.arrSparesDos.get(count).BillTypeId, "tbl_billtypes").equalsIgnoreCase("PAID")) {
                        if (!tractorDo.arrSparesDos.get(count).MRP.equalsIgnoreCase("")) {
                            // The MRP includes tax, so it is reduced to its pre-tax unit price
                            // first, e.g. MRP 118 at 18% gives 118 * 100 / 118 = 100, and QTY 3
                            // gives 300.
                            tempAmount = StringUtils.getDouble(tractorDo.arrSparesDos.get(count).MRP) * 100 / (100 + StringUtils.getDouble(tractorDo.arrSparesDos.get(count).TaxPercent));
                            tempAmount = tempAmount * tractorDo.arrSparesDos.get(count).QTY;
                            totalRegParts = totalRegParts + tempAmount;
                        }
                        // Discount and tax are added as stored and are not multiplied by QTY,
                        // unlike the MRP.
                        if (!tractorDo.arrSparesDos.get(count).DiscountAmount.equalsIgnoreCase("")) {
                            tempAmount = Double.parseDouble(tractorDo.arrSparesDos.get(count).DiscountAmount);
                            totalDiscParts = totalDiscParts + tempAmount;
                        }
                        if (!tractorDo.arrSparesDos.get(count).TaxAmount.equalsIgnoreCase("")) {
                            tempAmount = Double.parseDouble(tractorDo.arrSparesDos.get(count).TaxAmount);
                            totalRegPartsTax = totalRegPartsTax + tempAmount;
                        }
                    } else if (new ServiceManagerDA().getColName("Name", tractorDo.arrSparesDos.get(count).BillTypeId, "tbl_billtypes").equalsIgnoreCase("Warranty")) {
                        isWarranty = true;
                        if (!tractorDo.arrSparesDos.get(count).MRP.equalsIgnoreCase("")) {
                            tempAmount = StringUtils.getDouble(tractorDo.arrSparesDos.get(count).MRP) * 100 / (100 + StringUtils.getDouble(tractorDo.arrSparesDos.get(count).TaxPercent));
                            totalWrntyParts = totalWrntyParts + (tempAmount * tractorDo.arrSparesDos.get(count).QTY);
                        }
                        if (!tractorDo.arrSparesDos.get(count).DiscountAmount.equalsIgnoreCase("")) {
                            tempAmount = Double.parseDouble(tractorDo.arrSparesDos.get(count).DiscountAmount);
                            // Warranty and free part discounts are kept apart here and only summed
                            // into NonBillDiscParts.
                            totalWarrantyPartDisc = totalWarrantyPartDisc + tempAmount;
                        }
                        if (!tractorDo.arrSparesDos.get(count).TaxAmount.equalsIgnoreCase("")) {
                            tempAmount = Double.parseDouble(tractorDo.arrSparesDos.get(count).TaxAmount);
                            totalNonBillPartsTax = totalNonBillPartsTax + tempAmount;
                        }
                    } else if (new ServiceManagerDA().getColName("Name", tractorDo.arrSparesDos.get(count).BillTypeId, "tbl_billtypes").equalsIgnoreCase("Free")) {
                        if (!tractorDo.arrSparesDos.get(count).MRP.equalsIgnoreCase("")) {
                            tempAmount = StringUtils.getDouble(tractorDo.arrSparesDos.get(count).MRP) * 100 / (100 + StringUtils.getDouble(tractorDo.arrSparesDos.get(count).TaxPercent));
                            totalFreeParts = totalFreeParts + (tempAmount * tractorDo.arrSparesDos.get(count).QTY);
                        }
                        if (!tractorDo.arrSparesDos.get(count).DiscountAmount.equalsIgnoreCase("")) {
                            tempAmount = Double.parseDouble(tractorDo.arrSparesDos.get(count).DiscountAmount);
                            totalFreePartDisc = totalFreePartDisc + tempAmount;
                        }
                        if (!tractorDo.arrSparesDos.get(count).TaxAmount.equalsIgnoreCase("")) {
                            tempAmount = Double.parseDouble(tractorDo.arrSparesDos.get(count).TaxAmount);
                            totalNonBillPartsTax = totalNonBillPartsTax + tempAmount;
                        }
                    }


                }
            }

            if (tractorDo.arrSubletsDos.size() > 0) {
                for (int count = 0; count < tractorDo.arrSubletsDos.size(); count++) {
                    // Every sublet counts toward totalSubLab whatever its bill type. The bill type
                    // name is only refreshed when TotalValue is non-empty, otherwise the stored
                    // BillTypeName is checked below.
                    if (!tractorDo.arrSubletsDos.get(count).TotalValue.equalsIgnoreCase("")) {
                        totalSubLab = totalSubLab + Double.parseDouble(tractorDo.arrSubletsDos.get(count).TotalValue);
                        tractorDo.arrSubletsDos.get(count).BillTypeName = new ServiceManagerDA().getColName("Name", tractorDo.arrSubletsDos.get(count).BillTypeId, "tbl_billtypes");
                    }
                    // Both warranty names mark the invoice as warranty.
                    if (tractorDo.arrSubletsDos.get(count).BillTypeName.equalsIgnoreCase("Warranty") || tractorDo.arrSubletsDos.get(count).BillTypeName.equalsIgnoreCase("Warranty(Manufacturer)")) {
                        isWarranty = true;
                    }
                }
            }


            // Locale.US keeps the decimal point a dot whatever language the app runs in.
            tractorDo.BillRegLab = String.format(Locale.US, "%.2f", StringUtils.getDouble("" + totalRegLab));
            tractorDo.BillRegParts = String.format(Locale.US, "%.2f", StringUtils.getDouble("" + totalRegParts));
            tractorDo.BillSubLab = String.format(Locale.US, "%.2f", StringUtils.getDouble("" + totalSubLab));
            // Sublet parts are always zero and written with one decimal place, unlike the other
            // amounts.
            tractorDo.BillSubParts = "0.0";
            tractorDo.BillTaxLab = String.format(Locale.US, "%.2f", StringUtils.getDouble("" + totalRegLabTax));
            tractorDo.BillTaxParts = String.format(Locale.US, "%.2f", StringUtils.getDouble("" + totalRegPartsTax));
            // A labour discount total of zero or below is written as "0.00". The parts discount
            // below is written as summed.
            if (totalDiscLab > 0) {
                tractorDo.BillDiscLab = String.format(Locale.US, "%.2f", StringUtils.getDouble("" + totalDiscLab));
            } else {
                tractorDo.BillDiscLab = "0.00";
            }
            tractorDo.BillDiscParts = String.format(Locale.US, "%.2f", StringUtils.getDouble("" + totalDiscParts));

            tractorDo.NonBillWrtyLab = String.format(Locale.US, "%.2f", StringUtils.getDouble("" + totalWarntyLab));
            tractorDo.NonBillWrtyParts = String.format(Locale.US, "%.2f", totalWrntyParts);
            tractorDo.NonBillFreeLab = String.format(Locale.US, "%.2f", StringUtils.getDouble("" + totalFreeLab));
            tractorDo.NonBillFreeParts = String.format(Locale.US, "%.2f", totalFreeParts);
            tractorDo.NonBillTaxLab = String.format(Locale.US, "%.2f", StringUtils.getDouble("" + totalNonBillLabTax));
            tractorDo.NonBillTaxParts = String.format(Locale.US, "%.2f", StringUtils.getDouble("" + totalNonBillPartsTax));
            tractorDo.NonBillDiscLab = String.format(Locale.US, "%.2f", StringUtils.getDouble("" + totalNonBillLabDisc));
            tractorDo.NonBillDiscParts = String.format(Locale.US, "%.2f", StringUtils.getDouble("" + (totalWarrantyPartDisc + totalFreePartDisc)));


            // Only paid amounts and sublets reach the total, and labour and parts are each rounded
            // to two places before adding. For example, labour 500 + tax 90 + sublet 100 -
            // discount 50 = 640 and parts 300 + 54 - 20 = 334, so the total is 974.00.
            Double tempDouble = StringUtils.roundDoubleValue(totalRegLab + totalRegLabTax + totalSubLab - totalDiscLab, 2);
            Double totalDouble = tempDouble + StringUtils.roundDoubleValue(totalRegParts + totalRegPartsTax - totalDiscParts, 2);

            tractorDo.TotalValue = String.format(Locale.US, "%.2f", StringUtils.getDouble("" + totalDouble));
            // The cast truncates, e.g. 974.60 becomes 974 before the adjustment below.
            tractorDo.FinalInvoice = "" + (int) StringUtils.roundDoubleValue(totalDouble, 2);

            int totalFinalValue = (int) StringUtils.roundDoubleValue(totalDouble, 2);

            // round the final invoice up when the fraction is above one half
            if (totalDouble - totalFinalValue > 0.5) {
                tractorDo.FinalInvoice = "" + ((int) StringUtils.roundDoubleValue(totalDouble, 2) + 1);
            }
            // Restores the language whose id is stored under LANG_SEL_ID, mapped through loadData.
            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a null or empty list the section is forced hidden and the arrow reset. Rotation 180
     * marks an expanded section. The two toggles below follow the same rule.
     */
    private void toggleJobsView() {
        if (listJobs != null && listJobs.size() > 0) {
            if (rvJobs.getVisibility() == View.VISIBLE) {
                collapse(rvJobs);
                imgJobsExpand.setRotation(0);
            } else {
                expand(rvJobs);
                imgJobsExpand.setRotation(180);
            }
        } else {
            imgJobsExpand.setRotation(0);
            rvJobs.setVisibility(View.GONE);
        }
    }

    private void toggleOutsideJobsView() {
        if (listOutsideJobs != null && listOutsideJobs.size() > 0) {
            if (rvOutsideJobs.getVisibility() == View.VISIBLE) {
                collapse(rvOutsideJobs);
                imgOutsideJobsExpand.setRotation(0);
            } else {
                expand(rvOutsideJobs);
                imgOutsideJobsExpand.setRotation(180);
            }
        } else {
            imgOutsideJobsExpand.setRotation(0);
            rvOutsideJobs.setVisibility(View.GONE);
        }
    }

    private void toggleSparesView() {
        if (listSpares != null && listSpares.size() > 0) {
            if (rvSpares.getVisibility() == View.VISIBLE) {
                collapse(rvSpares);
                imgSparesExpand.setRotation(0);
            } else {
                expand(rvSpares);
                imgSparesExpand.setRotation(180);
            }
        } else {
            imgSparesExpand.setRotation(0);
            rvSpares.setVisibility(View.GONE);
        }
    }

    private void openPricing() {
        // The invoice date is taken from the screen as shown, trimmed.
        tractorDo.InvoiceDate = txtInvoiceDate.getText().toString().trim();
        String mInvoiceCategory = "Y";
        // Only spinner position 1 maps to "N"; position 0 or any other position leaves "Y".
        if (spInvoiceCategory.getSelectedItemPosition() == 1) {
            mInvoiceCategory = "N";
        }
        tractorDo.IsPerforma = mInvoiceCategory;
        // The misc discount flags are cleared so the pricing screen starts without them.
        tractorDo.MiscIsDiscount = "";
        tractorDo.MiscIsFixed = "";
        // The payment mode comes from mInvoiceCategoryId, not from the spinner position read
        // above.
        tractorDo.ModeOfPaymentId = mInvoiceCategoryId;

        Intent intent = new Intent(ServiceInvoiceGenerationActivityNew.this, ServiceInvoicePricingActivity.class);
        intent.putExtra("object", tractorDo);
        // This screen always opens pricing with job card type "O".
        intent.putExtra(Extras.JOB_CARD_TYPE.name(), "O");
        intent.putExtra(Extras.OOW.name(), isOOW);
        startActivity(intent);
    }
}
