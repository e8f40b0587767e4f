package com.velmera.swaraj.cdms.activities;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.GenerateInvoiceAccessoryAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.listners.GrandTotalListner;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.AccessoriesDo;
import com.velmera.swaraj.cdms.objects.DeliveryChallanDO;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.FinanceSchemesDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.TaxesDO;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.StringUtils;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Screen for entering or reviewing an invoice for a tractor delivery, filled from lead, tractor
 * and delivery-challan data.
 */
public class InvoiceGenerationActivity extends BaseActivity implements View.OnClickListener, DataListener,
        GrandTotalListner, OnButtonYesClickListner, OnButtonNoClickListner {

    private TextView tvDeliveryDate, tvInvoiceDate, tvModeofPayment, tvFinancialInstitution, tvFinancialInstLocation, tvTaxAmount, tvTaxDes, tvNoData;
    private TextView tvTractorModel, tvTractorColor, tvSchemeName, tvInvoiceType, tvGenerateInvoice, tvEdit;
    private EditText etDeliveryNumber, etInvoiceNumber, etCustomerName, etMobileNumber, etAddress, etAadhaarNo, etFatherName;
    private EditText etEngineNumber, etChassisNumber;
    private Calendar deliveryCalendar;
    private LinearLayout llFinancialInstitution, llFinancialInstLocation, llSchemeName;
    private LinearLayout llBottom;

    private GenerateInvoiceAccessoryAdapter adapter;

    private ArrayList<AccessoriesDo> arrAccessories = new ArrayList<>();
    private TractorDo tractorDo;
    private RecyclerView lvInvoiceAccessories;

    private LeadsDO leadsDO;
    private DeliveryChallanDO getdeliveryDetailsDO;
    private FinanceSchemesDO financeSchemesDO;
    private ArrayList<FinanceSchemesDO> arrFinanceSchemesDOs;

    private ArrayList<String> arrInVoiceTypes = new ArrayList<>();
    private ArrayList<DistrictsDO> arrModeofSalesDos = new ArrayList<>();
    private ArrayList<TaxesDO> arrTaxes = new ArrayList<>();

    /**
     * -1 means no selection in the matching list, and 0 means no id chosen.
     */
    private int modeofPaymentId = 0, taxId = 0, selectedPos = -1, selectedTaxPos = -1, selectedPosScheme = -1,
            financeSchemeId = 0;

    TextView txtFMModel, txtFMColor, txtSrNo;

    /**
     * Fills the invoice form from whichever of leadsDO, tractorDo and getdeliveryDetailsDO are
     * set, in that order. Values from the delivery details override the customer name, mobile,
     * address and delivery number taken from the lead. The source must be non-null.
     */
    public void setData(String source) {
        if (leadsDO != null) {

            etAadhaarNo.setText(leadsDO.aadharNumber);

            etCustomerName.setText(leadsDO.customerName);
            etMobileNumber.setText(leadsDO.mobileNumber);
            etAddress.setText(leadsDO.address);
            etFatherName.setText(leadsDO.fatherName);
            if (leadsDO.deliveryChallanDate != null) {
                // A value with a space carries a time part and is reformatted. A value without one
                // is shown unchanged.
                if (leadsDO.deliveryChallanDate.contains(" "))
                    tvDeliveryDate.setText(CalendarUtils.dateFormat(leadsDO.deliveryChallanDate));
                else
                    tvDeliveryDate.setText(leadsDO.deliveryChallanDate);
            }

            etDeliveryNumber.setText(leadsDO.deliveryChallanCode);

            if (leadsDO.invoiceDate != null && !leadsDO.invoiceDate.equalsIgnoreCase("")) {
                if (leadsDO.invoiceDate.contains(" ")) {
                    // Keeps only the text before the first space, so "dd-MM-yyyy hh:mm" shows as
                    // "dd-MM-yyyy".
                    tvInvoiceDate.setText(leadsDO.invoiceDate.split(" ")[0]);
                } else
                    tvInvoiceDate.setText(leadsDO.invoiceDate);
            }
            etInvoiceNumber.setText("" + leadsDO.invoiceCode);
            modeofPaymentId = leadsDO.paymentModeId;

            tvModeofPayment.setText(SalesManagerDA.getName(leadsDO.paymentModeId, "tbl_salestermpaymentmodes"));
            tvFinancialInstLocation.setText(leadsDO.SaleOrderFinanaceLocation);

            for (int i = 0; i < arrModeofSalesDos.size(); i++) {
                if (leadsDO.paymentModeId == arrModeofSalesDos.get(i).Id) {
                    // The check for "Cash" is case-sensitive. A cash mode hides and clears every
                    // finance field so no stale scheme stays selected.
                    if (arrModeofSalesDos.get(i).Name.contains("Cash")) {
                        llFinancialInstitution.setVisibility(View.GONE);
                        llFinancialInstLocation.setVisibility(View.GONE);
                        llSchemeName.setVisibility(View.GONE);
                        selectedPosScheme = -1;
                        tvSchemeName.setText("");
                        tvFinancialInstitution.setText("");
                        tvFinancialInstLocation.setText("");

                    } else {
                        // There is no break, so the last matching scheme wins. If none matches,
                        // the finance rows keep their current visibility. arrFinanceSchemesDOs
                        // must be non-null whenever a non-cash mode matches.
                        for (int j = 0; j < arrFinanceSchemesDOs.size(); j++) {
                            if (leadsDO.SaleOrderFinanaceSchemeId == arrFinanceSchemesDOs.get(j).id) {
                                llFinancialInstitution.setVisibility(View.VISIBLE);
                                llFinancialInstLocation.setVisibility(View.VISIBLE);
                                llSchemeName.setVisibility(View.VISIBLE);
                                selectedPosScheme = j;
                                financeSchemesDO = arrFinanceSchemesDOs.get(j);
                                financeSchemeId = arrFinanceSchemesDOs.get(j).id;
                                tvSchemeName.setText("" + arrFinanceSchemesDOs.get(j).name);
                                SalesManagerDA salesManagerDA = new SalesManagerDA();
                                tvFinancialInstitution.setText(salesManagerDA.getFinanceInstitutionName("" + financeSchemesDO.financeInstitutionId));

                            }

                        }


                    }
                }

            }


            // Tax and invoice type are only filled for these two sources, compared
            // case-insensitively.
            if (source.equalsIgnoreCase("salestermgen") || source.equalsIgnoreCase("SalesTermGenerated")) {
                String name = "";
                // A TaxId of 0 means no tax row, so the stored TaxName is shown and selectedTaxPos
                // keeps its previous value.
                if (leadsDO.TaxId != 0) {
                    SalesManagerDA salesManagerDA = new SalesManagerDA();
                    name = salesManagerDA.getTaxName(leadsDO.TaxId);
                    taxId = leadsDO.TaxId;
                    tvTaxDes.setText(name);
                    for (int i = 0; i < arrTaxes.size(); i++) {
                        if (leadsDO.TaxId == arrTaxes.get(i).Id) {
                            selectedTaxPos = i;
                            break;
                        }

                    }
                } else {
                    tvTaxDes.setText(leadsDO.TaxName);

                }

                // TaxAmount must be non-null. It is shown with one decimal in the default locale,
                // so "1234.56" becomes "1234.6".
                if (!leadsDO.TaxAmount.equalsIgnoreCase("")) {
                    tvTaxAmount.setText("" + String.format("%.1f", StringUtils.getDouble(leadsDO.TaxAmount)));
                }
                if (!source.equalsIgnoreCase("SalesTermGenerated")) {
                    tvInvoiceType.setText(leadsDO.invoiceType);
                    selectedPos = -1;
                    // The lead's invoiceType must be non-null here. 0 is the index of "Proforma"
                    // in arrInVoiceTypes, and any other type leaves no selection.
                    if (leadsDO.invoiceType.equalsIgnoreCase("Proforma")) {
                        selectedPos = 0;
                    }
                    tvGenerateInvoice.setVisibility(View.GONE);
                    llBottom.setVisibility(View.VISIBLE);
                    tvEdit.setVisibility(View.VISIBLE);
                } else {
                    // A generated sales term always becomes an "Invoice", and the type is locked
                    // against editing.
                    tvInvoiceType.setText("Invoice");
                    tvGenerateInvoice.setVisibility(View.GONE);
                    llBottom.setVisibility(View.VISIBLE);
                    tvEdit.setVisibility(View.GONE);
                    tvInvoiceType.setEnabled(false);
                    tvInvoiceType.setClickable(false);

                }
            }
        }
        if (tractorDo != null) {
            tvTractorModel.setText(tractorDo.ModelNo);
            tvTractorColor.setText(tractorDo.TractorColor);
            etChassisNumber.setText(tractorDo.ChasisNo);
            etEngineNumber.setText(tractorDo.EngineNo);

            // fmDetails must be non-null whenever tractorDo is set.
            txtFMModel.setText(tractorDo.fmDetails.getMachineryModelName());
            txtFMColor.setText(tractorDo.fmDetails.getMachineryColor());
            txtSrNo.setText(tractorDo.fmDetails.getMachinerySerialNumber());

            // The accessory list is shown only when it has entries. Otherwise the no-data text
            // takes its place.
            if (arrAccessories != null && arrAccessories.size() > 0) {
                lvInvoiceAccessories.setVisibility(View.VISIBLE);
                tvNoData.setVisibility(View.GONE);
                adapter = new GenerateInvoiceAccessoryAdapter(this, arrAccessories, this, source);
                lvInvoiceAccessories.setAdapter(adapter);
            } else {
                lvInvoiceAccessories.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
            }
        }


        //SetData for Get Delivery Details
        if (getdeliveryDetailsDO != null) {
            etCustomerName.setText(getdeliveryDetailsDO.CustomerName);
            etMobileNumber.setText(getdeliveryDetailsDO.MobileNumber);
            etAddress.setText(getdeliveryDetailsDO.CustomerAddress);
            // A DeliveryId of 0 means the delivery has not been synced yet. The alert is shown,
            // but the rest of the form is still filled.
            if (getdeliveryDetailsDO.DeliveryId != 0)
                etDeliveryNumber.setText("" + getdeliveryDetailsDO.DeliveryId);
            else {
                showCustomDialog(this, getResources().getString(R.string.text_Alert), "Please sync the records before proceeding to Invoice.", getResources().getString(R.string.text_Ok), "", "AllotmentExit");
            }
            if (getdeliveryDetailsDO.DeliveryDate != null) {
                if (getdeliveryDetailsDO.DeliveryDate.contains(" "))
                    tvDeliveryDate.setText(CalendarUtils.dateFormat(getdeliveryDetailsDO.DeliveryDate));
                else
                    tvDeliveryDate.setText(getdeliveryDetailsDO.DeliveryDate);
            }

            // Delivery date is dd-MM-yyyy, optionally followed by a time part
            if (getdeliveryDetailsDO.DeliveryDate != null && !getdeliveryDetailsDO.DeliveryDate.equalsIgnoreCase("")) {
                if (!getdeliveryDetailsDO.DeliveryDate.contains(" ")) {
                    String[] arrDate = getdeliveryDetailsDO.DeliveryDate.split("-");
                    deliveryCalendar = Calendar.getInstance();
                    deliveryCalendar.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(arrDate[0]));
                    // Calendar months are zero-based, so "08" becomes MONTH 7. The time fields
                    // keep the current time from getInstance().
                    deliveryCalendar.set(Calendar.MONTH, StringUtils.getInt(arrDate[1]) - 1);
                    deliveryCalendar.set(Calendar.YEAR, StringUtils.getInt(arrDate[2]));
                } else {
                    // The time part after the first space is dropped before splitting into day,
                    // month and year.
                    String[] arrDate = getdeliveryDetailsDO.DeliveryDate.split(" ")[0].split("-");
                    deliveryCalendar = Calendar.getInstance();
                    deliveryCalendar.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(arrDate[0]));
                    deliveryCalendar.set(Calendar.MONTH, StringUtils.getInt(arrDate[1]) - 1);
                    deliveryCalendar.set(Calendar.YEAR, StringUtils.getInt(arrDate[2]));
                }
            }
        }

    }

    /**
     * Each call appends again, so a second call duplicates both entries. "Proforma" must stay
     * first because setData selects it by index 0.
     */
    public void loadInvoiceTypeData() {
        arrInVoiceTypes.add("Proforma");
        arrInVoiceTypes.add("Invoice");
    }
}
