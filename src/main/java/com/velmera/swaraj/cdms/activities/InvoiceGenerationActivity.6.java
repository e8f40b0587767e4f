package com.velmera.swaraj.cdms.activities;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.GenerateInvoiceAccessoryAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.listners.GrandTotalListner;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.AccessoriesDo;
import com.velmera.swaraj.cdms.objects.DeliveryChallanDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import java.util.ArrayList;

/**
 * Collects invoice details for a tractor, optional farm machinery and accessories, keeps the grand
 * total in step with accessory changes, and submits through CommonBL.SaveInvoice after a yes
 * confirmation.
 */
public class InvoiceGenerationActivity extends BaseActivity implements View.OnClickListener, DataListener, GrandTotalListner, OnButtonYesClickListner, OnButtonNoClickListner {

    private DeliveryChallanDO getdeliveryDetailsDO;
    private LeadsDO leadsDO;
    private TractorDo tractorDo;
    private GenerateInvoiceAccessoryAdapter adapter;
    private AccessoriesDo tractorAccessoryDO, fmAccessoryDO;
    private ArrayList<AccessoriesDo> arrAccessories = new ArrayList<>();

    private TextView tvModeofPayment, tvTaxAmount, tvGrandTotal, tvFinancialInstLocation, tvTotalTractorAmount, txtFMTotalAmount, tvInvoiceDate, tvInvoiceType;

    private EditText etCustomerName, etFatherName, etAddress, etTractorAmount, etTractorDiscount, edtFMAmount, edtFMDiscount;

    private CommonBL commonBL;
    private AccessoriesDo accessoriesDo;
    /**
     * Unselected ids stay 0 and are sent to SaveInvoice as the string "0".
     */
    private int npccId = 0, modeofPaymentId = 0, taxId = 0;
    
    
    private double Acctotal = 0;

    private String flag = "";
    private int financeSchemeId = 0;
    Boolean isMachineryAvailable = false;
    @Override
    public void UpdateArray(ArrayList<AccessoriesDo> arrUpdatedAccessories) {
        // A new list is built so that later changes to the caller's list do not change this one.
        // The accessory objects themselves are still shared.
        arrAccessories = new ArrayList<>();
        arrAccessories.addAll(arrUpdatedAccessories);

        // The total is reset before summing, so repeated calls rebuild it instead of adding to the
        // previous result.
        Acctotal = 0;

        // The adapter is rebuilt around the new list and the current flag.
        adapter = new GenerateInvoiceAccessoryAdapter(this, arrAccessories, this,flag);

        if (arrAccessories != null && arrAccessories.size() > 0) {
            for (int i = 0; i < arrAccessories.size(); i++) {
                // A blank or "free" discount price adds nothing to the accessory total, and "free"
                // matches in any case. For example, prices "100.50", "Free" and "" give Acctotal
                // 100.50.
                if (!arrAccessories.get(i).discountPrice.equalsIgnoreCase("")) {
                    if (!arrAccessories.get(i).discountPrice.equalsIgnoreCase("free"))
                        Acctotal = Acctotal + StringUtils.getDouble(arrAccessories.get(i).discountPrice);
                }
            }


            double grandTotal = 0.0;
            String str = tvTotalTractorAmount.getText().toString();
            double tractorAmt = 0.0;
            String FMAmt = "0";
            // The machinery amount counts only when isMachineryAvailable is set; otherwise FMAmt
            // stays "0" and adds nothing.
            if(isMachineryAvailable){
                // Commas are stripped so grouped amounts parse, e.g. "1,25,000.00" becomes
                // 125000.00.
                FMAmt = txtFMTotalAmount.getText().toString().trim().replace(",", "");
            }
            tractorAmt = StringUtils.getDouble(str);

            // For example, accessories 1500, tractor 650000 and machinery 0 give a grand total of
            // "651500.00".
            grandTotal = Acctotal + tractorAmt + StringUtils.getDouble(FMAmt);
            tvGrandTotal.setText(String.format("%.2f", grandTotal));

        } else {
            String tractorAmountstr = tvTotalTractorAmount.getText().toString().replace(",", "");
            String FMAmt = "0";
            if(isMachineryAvailable){
             FMAmt = txtFMTotalAmount.getText().toString().trim().replace(",", "");
            }
            // This branch, used when the list is empty, parses with Double.parseDouble rather than
            // StringUtils.getDouble, so both amount views must hold plain numeric text once commas
            // are removed.
            double grandTotal = Double.parseDouble(tractorAmountstr) + Double.parseDouble(FMAmt);
            tvGrandTotal.setText(String.format("%.2f", grandTotal));
        }
    }

    @Override
    public void OnButtonYesClick(String from) {
        if (from.equalsIgnoreCase("SalesInvoice")) {
            if (NetworkUtility.isNetworkConnectionAvailable(this)) {
                // The tractor line is created once and reused on later confirmations. Its name and
                // material id are set only at creation, while the fields below are refreshed on
                // every confirmation.
                if (tractorAccessoryDO == null) {
                    tractorAccessoryDO = new AccessoriesDo();
                    tractorAccessoryDO.accessoryName = tractorDo.ModelNo;
                    tractorAccessoryDO.accessoryToolId = StringUtils.getInt(new SalesManagerDA().getMaterialId(tractorDo.ModelId));
                }
                tractorAccessoryDO.ModelId = tractorDo.ModelId;
                tractorAccessoryDO.qty = "1";
                tractorAccessoryDO.mrp = etTractorAmount.getText().toString();
                tractorAccessoryDO.netAmount = tvTotalTractorAmount.getText().toString();
                // accessoriesDo must already be set before confirmation, because its discount mode
                // is copied to both lines.
                tractorAccessoryDO.discountMode = accessoriesDo.discountMode;
                // The percentage is stored without its "%" sign, e.g. "5%" becomes "5".
                if (etTractorDiscount.getText().toString().contains("%")) {
                    tractorAccessoryDO.percentage = etTractorDiscount.getText().toString().replace("%", "");
                } else {
                    tractorAccessoryDO.percentage = etTractorDiscount.getText().toString();
                }
                // "Y" is sent only when the invoice type reads "Proforma" in any case; any other
                // text sends "N".
                String strIsProForma = "N";
                if (tvInvoiceType.getText().toString().equalsIgnoreCase("Proforma")) {
                    strIsProForma = "Y";
                }
                // The discount price is the net amount with two decimals, e.g. "650000" becomes
                // "650000.00".
                tractorAccessoryDO.discountPrice = String.format("%.2f", StringUtils.getDouble(tractorAccessoryDO.netAmount));

                // The machinery line is built whether or not machinery is available, so
                // tractorDo.fmDetails must be non-null here. isMachineryAvailable is passed to
                // SaveInvoice along with it.
                if (fmAccessoryDO == null) {
                    fmAccessoryDO = new AccessoriesDo();
                    fmAccessoryDO.accessoryName = tractorDo.fmDetails.getMachineryModelName();
                    fmAccessoryDO.accessoryToolId = StringUtils.getInt(new SalesManagerDA().getFMMaterialId(tractorDo.fmDetails.getMachineryModelID()));
                }
                fmAccessoryDO.ModelId = tractorDo.fmDetails.getMachineryModelID();
                fmAccessoryDO.qty = "1";
                fmAccessoryDO.mrp = edtFMAmount.getText().toString();
                fmAccessoryDO.netAmount = txtFMTotalAmount.getText().toString();
                fmAccessoryDO.discountMode = accessoriesDo.discountMode;
                if (edtFMDiscount.getText().toString().contains("%")) {
                    fmAccessoryDO.percentage = edtFMDiscount.getText().toString().replace("%", "");
                } else {
                    fmAccessoryDO.percentage = edtFMDiscount.getText().toString();
                }
                fmAccessoryDO.discountPrice = String.format("%.2f", StringUtils.getDouble(fmAccessoryDO.netAmount));

                // Ids come from the delivery details when they exist, and from leadsDO otherwise.
                // Customer location fields always come from leadsDO.
                if (getdeliveryDetailsDO != null) {
                    if (commonBL.SaveInvoice("" + getdeliveryDetailsDO.DeliveryId, "" + npccId, "" + getdeliveryDetailsDO.AllotmentId,
                            "" + getdeliveryDetailsDO.SalesOrderId, "" + getdeliveryDetailsDO.InvoiceId, "" + modeofPaymentId, "" + taxId,
                            tvTaxAmount.getText().toString().trim(), tvGrandTotal.getText().toString().trim(), strIsProForma, etCustomerName.getText().toString(),
                            etFatherName.getText().toString(), etAddress.getText().toString(),
                            tvModeofPayment.getText().toString(), financeSchemeId, tvFinancialInstLocation.getText().toString(), leadsDO.villageId,
                            leadsDO.districtId, leadsDO.tehsilId, leadsDO.pincode, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0),
                            arrAccessories, tractorAccessoryDO, fmAccessoryDO,tvInvoiceDate.getText().toString(),isMachineryAvailable)) {

                        // The loader is shown only when SaveInvoice returns true.
                        showloader(getString(R.string.LOADER_MSG_SAVING_INVOICE));
                    }
                } else {
                    if (commonBL.SaveInvoice("" + leadsDO.deliveryChallanId, "" + npccId, "" + leadsDO.allotmentId,
                            "" + leadsDO.saleOrderId, "" + leadsDO.invoiceId, "" + modeofPaymentId, "" + taxId,
                            tvTaxAmount.getText().toString().trim(), tvGrandTotal.getText().toString().trim(), strIsProForma, etCustomerName.getText().toString(),
                            etFatherName.getText().toString(), etAddress.getText().toString(),
                            tvModeofPayment.getText().toString(), financeSchemeId, tvFinancialInstLocation.getText().toString(), leadsDO.villageId,
                            leadsDO.districtId, leadsDO.tehsilId, leadsDO.pincode, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0),
                            arrAccessories, tractorAccessoryDO, fmAccessoryDO,tvInvoiceDate.getText().toString(),isMachineryAvailable)) {

                        showloader(getString(R.string.LOADER_MSG_SAVING_INVOICE));
                    }
                }
            } else {
                showNoInternetDialog();
            }
        } else if (from.equalsIgnoreCase("EditInvoice")) {
            if (NetworkUtility.isNetworkConnectionAvailable(this)) {
                if (tractorAccessoryDO == null) {
                    tractorAccessoryDO = new AccessoriesDo();
                    tractorAccessoryDO.accessoryName = tractorDo.ModelNo;
                    tractorAccessoryDO.accessoryToolId = StringUtils.getInt(new SalesManagerDA().getMaterialId(tractorDo.ModelId));
                }
                tractorAccessoryDO.ModelId = tractorDo.ModelId;
                tractorAccessoryDO.qty = "1";
                tractorAccessoryDO.mrp = etTractorAmount.getText().toString();
                tractorAccessoryDO.netAmount = tvTotalTractorAmount.getText().toString();
                tractorAccessoryDO.discountMode = accessoriesDo.discountMode;
                if (etTractorDiscount.getText().toString().contains("%")) {
                    tractorAccessoryDO.percentage = etTractorDiscount.getText().toString().replace("%", "");
                } else {
                    tractorAccessoryDO.percentage = etTractorDiscount.getText().toString();
                }
                String strIsProForma = "N";
                if (tvInvoiceType.getText().toString().equalsIgnoreCase("Proforma")) {
                    strIsProForma = "Y";
                }
                tractorAccessoryDO.discountPrice = String.format("%.2f", StringUtils.getDouble(tractorAccessoryDO.netAmount));

                if (fmAccessoryDO == null) {
                    fmAccessoryDO = new AccessoriesDo();
                    fmAccessoryDO.accessoryName = tractorDo.fmDetails.getMachineryModelName();
                    fmAccessoryDO.accessoryToolId = StringUtils.getInt(new SalesManagerDA().getFMMaterialId(tractorDo.fmDetails.getMachineryModelID()));
                }
                fmAccessoryDO.ModelId = tractorDo.ModelId;
                fmAccessoryDO.qty = "1";
                fmAccessoryDO.mrp = edtFMAmount.getText().toString();
                fmAccessoryDO.netAmount = txtFMTotalAmount.getText().toString();
                fmAccessoryDO.discountMode = accessoriesDo.discountMode;
                if (edtFMDiscount.getText().toString().contains("%")) {
                    fmAccessoryDO.percentage = edtFMDiscount.getText().toString().replace("%", "");
                } else {
                    fmAccessoryDO.percentage = edtFMDiscount.getText().toString();
                }
                fmAccessoryDO.discountPrice = String.format("%.2f", StringUtils.getDouble(fmAccessoryDO.netAmount));

                if (commonBL.SaveInvoice("" + leadsDO.deliveryChallanId, "" + npccId, "" + leadsDO.allotmentId,
                        "" + leadsDO.saleOrderId, "" + leadsDO.invoiceId, "" + modeofPaymentId, "" + taxId,
                        tvTaxAmount.getText().toString().trim(), tvGrandTotal.getText().toString().trim(), strIsProForma, etCustomerName.getText().toString(),
                        etFatherName.getText().toString(), etAddress.getText().toString(),
                        tvModeofPayment.getText().toString(), financeSchemeId, tvFinancialInstLocation.getText().toString(), leadsDO.villageId,
                        leadsDO.districtId, leadsDO.tehsilId, leadsDO.pincode, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                        preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0),
                        arrAccessories, tractorAccessoryDO, fmAccessoryDO,tvInvoiceDate.getText().toString(),isMachineryAvailable)) {

                    showloader(getString(R.string.LOADER_MSG_SAVING_INVOICE));
                }
            } else {
                showNoInternetDialog();
            }
        } else if (from.equalsIgnoreCase("EditInvoicePrint")) {
            if (NetworkUtility.isNetworkConnectionAvailable(this)) {
                if (tractorAccessoryDO == null) {
                    tractorAccessoryDO = new AccessoriesDo();
                    tractorAccessoryDO.accessoryName = tractorDo.ModelNo;
                    tractorAccessoryDO.accessoryToolId = StringUtils.getInt(new SalesManagerDA().getMaterialId(tractorDo.ModelId));
                }
                tractorAccessoryDO.ModelId = tractorDo.ModelId;
                tractorAccessoryDO.qty = "1";
                tractorAccessoryDO.mrp = etTractorAmount.getText().toString();
                tractorAccessoryDO.netAmount = tvTotalTractorAmount.getText().toString();
                tractorAccessoryDO.discountMode = accessoriesDo.discountMode;
                if (etTractorDiscount.getText().toString().contains("%")) {
                    tractorAccessoryDO.percentage = etTractorDiscount.getText().toString().replace("%", "");
                } else {
                    tractorAccessoryDO.percentage = etTractorDiscount.getText().toString();
                }
                String strIsProForma = "N";
                if (tvInvoiceType.getText().toString().equalsIgnoreCase("Proforma")) {
                    strIsProForma = "Y";
                }
                tractorAccessoryDO.discountPrice = String.format("%.2f", StringUtils.getDouble(tractorAccessoryDO.netAmount));

                if (commonBL.SaveInvoice("" + leadsDO.deliveryChallanId, "" + npccId, "" + leadsDO.allotmentId,
                        "" + leadsDO.saleOrderId, "" + leadsDO.invoiceId, "" + modeofPaymentId, "" + taxId,
                        tvTaxAmount.getText().toString().trim(), tvGrandTotal.getText().toString().trim(), strIsProForma, etCustomerName.getText().toString(),
                        etFatherName.getText().toString(), etAddress.getText().toString(),
                        tvModeofPayment.getText().toString(), financeSchemeId, tvFinancialInstLocation.getText().toString(), leadsDO.villageId,
                        leadsDO.districtId, leadsDO.tehsilId, leadsDO.pincode, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                        preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0),
                        arrAccessories, tractorAccessoryDO, fmAccessoryDO,tvInvoiceDate.getText().toString(),isMachineryAvailable)) {

                    showloader(getString(R.string.LOADER_MSG_SAVING_INVOICE));
                }
            } else {
                showNoInternetDialog();
            }
        }
    }
}
