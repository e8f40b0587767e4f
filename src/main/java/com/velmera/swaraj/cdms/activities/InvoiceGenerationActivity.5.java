package com.velmera.swaraj.cdms.activities;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.listners.GrandTotalListner;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.AccessoriesDo;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.FinanceSchemesDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.TaxesDO;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Response;
import java.util.ArrayList;

/**
 * Screen for filling in and saving an invoice for a lead. It recalculates the tax and grand total
 * locally, stores the saved invoice in the local database, and can fetch, email or download the
 * invoice PDF.
 */
public class InvoiceGenerationActivity extends BaseActivity implements View.OnClickListener, DataListener, GrandTotalListner, OnButtonYesClickListner, OnButtonNoClickListner {

    private TextView tvGrandTotal, tvInvoiceType, tvSchemeName, tvFinancialInstitution, tvFinancialInstLocation, tvModeofPayment,
            tvPrint, tvInvoiceDate, tvTaxDes, tvTaxAmount, tvTotalTractorAmount, txtFMTotalAmount;
    private EditText etCustomerName, etFatherName, etAddress, etTractorAmount,
            etAadhaarNo,etTractorDiscount;
    private LinearLayout llFinancialInstLocation, llFinancialInstitution, llSchemeName;
    private ArrayList<DistrictsDO> arrModeofSalesDos = new ArrayList<DistrictsDO>();
    private DistrictsDO districtsDO;
    private LeadsDO leadsDO;
    private AccessoriesDo tractorAccessoryDO, fmAccessoryDO;
    private ArrayList<TaxesDO> arrTaxes = new ArrayList<TaxesDO>();
    private ArrayList<AccessoriesDo> arrAccessories = new ArrayList<>();
    private int npccId = 0, modeofPaymentId = 0, taxId = 0;
    private double Acctotal=0.00;
    private String Checked="percentage";
    private double sellingPrice;

    private String flag="";
    private int selectedTaxPos = -1;
    private String download_file_url ="";
    private String filename;

    private boolean isEditInvoicePrint = false;
    private boolean printEmail = true;

    private int selectedPosScheme = -1;

    private FinanceSchemesDO financeSchemesDO;

    private int financeSchemeId = 0;

    Boolean isMachineryAvailable = false;

    private ArrayList<FinanceSchemesDO> arrFinanceSchemesDOs ;
    @Override
    public void dataRetreived(Response response) {
        // The base class sees every response first; only the invoice save and invoice email
        // replies are handled here.
        super.dataRetreived(response);
        switch (response.method) {
            case WS_SAVE_INVOICE:
                if (!response.isError) {
                    hideloader();
                    districtsDO = (DistrictsDO) response.data;
                    if (districtsDO != null) {
                        // The server-assigned invoice id is kept on the lead before the local copy
                        // is updated.
                        leadsDO.invoiceId = districtsDO.Id;
                        // The tractor and FM entries are appended to the accessory list so that
                        // all three are saved together. The FM entry is marked as machinery.
                        arrAccessories.add(tractorAccessoryDO);
                        fmAccessoryDO.IsMachinery=1;
                        arrAccessories.add(fmAccessoryDO);

                        if (leadsDO.saleOrderAmount != null && !leadsDO.saleOrderAmount.equalsIgnoreCase("")) {

                            if (leadsDO.balanceAmount != null && !leadsDO.balanceAmount.equalsIgnoreCase("")) {
                                if (leadsDO.invoiceAmount != null && !leadsDO.invoiceAmount.equalsIgnoreCase("") && StringUtils.getDouble(leadsDO.invoiceAmount) > 0) {
                                    // An earlier invoice exists, so the amount already paid is
                                    // invoiceAmount - balanceAmount, and the new balance is the
                                    // new grand total minus that. For example, 500000 - 200000 =
                                    // 300000 paid, so a 520000 total leaves 220000.
                                    String previousamount = "" + (StringUtils.getDouble(leadsDO.invoiceAmount) - StringUtils.getDouble(leadsDO.balanceAmount));
                                    leadsDO.balanceAmount = "" + (StringUtils.getDouble(tvGrandTotal.getText().toString().trim()) - StringUtils.getDouble(previousamount));


                                } else {
                                    // With no earlier invoice, the amount paid on the sale order
                                    // is saleOrderAmount - balanceAmount, and that is taken off
                                    // the grand total. If the balance exceeds the sale order
                                    // amount, the balance is left unchanged.
                                    if (StringUtils.getDouble(leadsDO.saleOrderAmount) >= StringUtils.getDouble(leadsDO.balanceAmount)) {
                                        String deductionamt = "" + (StringUtils.getDouble(leadsDO.saleOrderAmount) - StringUtils.getDouble(leadsDO.balanceAmount));
                                        leadsDO.balanceAmount = "" + (StringUtils.getDouble(tvGrandTotal.getText().toString().trim()) - StringUtils.getDouble(deductionamt));
                                    }
                                }
                            } else {
                                // No balance recorded yet, so the whole grand total is
                                // outstanding.
                                leadsDO.balanceAmount=tvGrandTotal.getText().toString().trim();
                            }

                        }


                        // Every stored value is read from the on-screen fields at the moment of
                        // saving, not from the objects behind them.
                        new SalesManagerDA().updateTotalInvoice(districtsDO, leadsDO, npccId + "", tvGrandTotal.getText().toString().trim(),
                                modeofPaymentId, tvModeofPayment.getText().toString(), taxId, tvTaxDes.getText().toString(), tvTaxAmount.getText().toString(), tvInvoiceType.getText().toString(),
                                arrAccessories, etAddress.getText().toString(), etAadhaarNo.getText().toString(), tvInvoiceDate.getText().toString());

                        new SalesManagerDA().updateInvoiceCustomerInfo(npccId+"", leadsDO.saleOrderId, etCustomerName.getText().toString() , etFatherName.getText().toString(),
                                etAddress.getText().toString(), financeSchemeId, tvFinancialInstLocation.getText().toString() );


                        // A new invoice shows the success dialog first. An edited invoice goes
                        // straight to fetching the PDF.
                        if (!isEditInvoicePrint) {
                            showSuccessDialog();
                        }
                        else {
                            if (NetworkUtility.isNetworkConnectionAvailable(this)) {
                                // From API 11 onward, execute() runs tasks one at a time. The
                                // thread pool executor lets this task run alongside others.
                                if (Build.VERSION.SDK_INT >= 11)
                                    new GetPDF().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                                else
                                    new GetPDF().execute();
                            }
                            else {
                                showNoInternetDialog();
                            }


                        }

                    } else {
                        hideloader();
                        showCustomDialog(this, getString(R.string.ALERT), (String) response.data, getString(R.string.OK), "", "");
                    }
                } else {
                    hideloader();
                    showCustomDialog(this,getString(R.string.ALERT) , (String) response.data, getString(R.string.OK), "", "");
                }

                break;
            case WS_SEND_INVOICE_EMAIL:
                if (!response.isError) {

                    if(printEmail){
                        // The file is saved under the last path segment of the PDF URL. For
                        // example, ".../files/inv_12.pdf" becomes "inv_12.pdf".
                        download_file_url=leadsDO.pdfUrl;
                        String[] split = download_file_url.split("/");
                        filename=  split[split.length-1];

                        if(NetworkUtility.isNetworkConnectionAvailable(this)) {
                            DownloadFile download=new DownloadFile();
                            download.execute(new String[]{download_file_url, filename.trim()});
                        }else {
                            showNoInternetDialog();
                        }
                    }else {
                        hideloader();
                        // The dialog tag differs by flag, so dismissing the dialog can lead back
                        // to the sales-terms email screen or to the invoice PDF.
                        if (flag.equalsIgnoreCase("salesterm")) {
                            showCustomDialog(this, getResources().getString(R.string.text_Alert), "Invoice sent to Dealer", getResources().getString(R.string.text_Ok), "", "email");
                        } else
                            showCustomDialog(this, getString(R.string.ALERT), "Invoice sent to Dealer", getString(R.string.OK), "", "invoivepdf");
                    }



                } else {
                    hideloader();
                    showCustomDialog(this, getString(R.string.ALERT), (String) response.data, getString(R.string.OK), "", "invoivepdf");
                }
                break;

            default:
                break;

        }
    }

    /**
     * This dialog cannot be cancelled. The user leaves it only through the close icon or the print
     * button.
     */
    public void showSuccessDialog() {

        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_success);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);


        ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        TextView tvPrint = (TextView) dialog.findViewById(R.id.tvPrint);

        tvTitle.setText("");
        tvDesc.setText("Your Invoice has been successfully generated.");




        // closing the dialog leaves this screen and returns to InvoiceActivity
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent=new Intent(InvoiceGenerationActivity.this, InvoiceActivity.class);
                finish();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        tvPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (NetworkUtility.isNetworkConnectionAvailable(InvoiceGenerationActivity.this)) {
                    if (Build.VERSION.SDK_INT >= 11)
                        new GetPDF().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    else
                        new GetPDF().execute();
                } else {
                    showNoInternetDialog();
                }

            }
        });

        dialog.show();

    }

    /**
     * The type picks the list: 1 is payment modes, 2 is tax descriptions, and any other value is
     * finance schemes.
     */
    public void showLanguageDialog(final TextView tvTextView, final int type) {
        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_language);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);


        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lv = (ListView) dialog.findViewById(R.id.lvLanguage);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        if (type == 1) {
            tvDialogTitle.setText(getResources().getString(R.string.text_select_mode_of_payment));
            lv.setAdapter(new DialogAdapter(InvoiceGenerationActivity.this, arrModeofSalesDos, tvTextView));
        } else if(type==2){
            tvDialogTitle.setText(getResources().getString(R.string.text_select_tax_description));
            lv.setAdapter(new FinanceAdapter(InvoiceGenerationActivity.this, arrTaxes, selectedTaxPos));
        }else {
            tvDialogTitle.setText(getResources().getString(R.string.text_select_scheme_name));
            lv.setAdapter(new FinanceSchemeAdapter(InvoiceGenerationActivity.this, arrFinanceSchemesDOs, selectedPosScheme));
        }
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int postion, long arg3) {

                if(type==1){
                    modeofPaymentId = arrModeofSalesDos.get(postion).Id;
                    tvTextView.setText("" + arrModeofSalesDos.get(postion).Name);
                    // The match is case-sensitive. A name containing "Cash" hides the finance
                    // fields and clears them, so no scheme from an earlier choice is saved.
                    if(arrModeofSalesDos.get(postion).Name.contains("Cash")){
                        llFinancialInstitution.setVisibility(View.GONE);
                        llFinancialInstLocation.setVisibility(View.GONE);
                        llSchemeName.setVisibility(View.GONE);
                        tvSchemeName.setText("");
                        tvFinancialInstitution.setText("");
                        tvFinancialInstLocation.setText("");
                        financeSchemeId = 0;
                    }else {
                        // For any non-cash mode the scheme is reset, so a scheme has to be picked
                        // again for the new mode.
                        financeSchemeId = 0;
                        llFinancialInstitution.setVisibility(View.VISIBLE);
                        llFinancialInstLocation.setVisibility(View.VISIBLE);
                        llSchemeName.setVisibility(View.VISIBLE);
                    }

                }else if(type==2){
                    // The position is passed to the tax adapter so the current choice is marked
                    // when the list is opened again.
                    selectedTaxPos = postion;
                    taxId = arrTaxes.get(postion).Id;
                    tvTextView.setText("" + arrTaxes.get(postion).pa_value);
                    // Takes the selected tax rate (pa_type, a percent) back out of the entered
                    // tractor amount to get the pre-tax price. For example, an amount of 118000 at
                    // rate 18 gives 100/118*118000 = 100000.
                    sellingPrice=(100/(100 + StringUtils.getDouble(arrTaxes.get(postion).pa_type))*StringUtils.getDouble(etTractorAmount.getText().toString()));
                    String discountcalamtss=etTractorDiscount.getText().toString();
                    // The discount may be typed with a "%" sign. It is stripped so only the number
                    // is parsed.
                    if(discountcalamtss.contains("%")){
                        discountcalamtss=discountcalamtss.replace("%","");
                    }
                    double taxAmt=0,discountcalamt=0;
                    if (Checked.equalsIgnoreCase("percentage")) {
                            // A percentage discount reduces the pre-tax price, and tax is then
                            // charged on the discounted price. For example, 100000 with a 10%
                            // discount gives 90000, tax at 18 is 16200, and the tractor total is
                            // 106200.
                            discountcalamt =  (sellingPrice - (sellingPrice * (StringUtils.getDouble(discountcalamtss) / 100)));
                             taxAmt = (discountcalamt * (StringUtils.getDouble(arrTaxes.get(postion).pa_type) / 100));
                          tvTotalTractorAmount.setText(String.format("%.2f",((discountcalamt)+(taxAmt))));
                            tvTaxAmount.setText(String.format("%.2f",(taxAmt)));

                    }else{

                             // In the non-percentage mode the discount field is treated as a flat
                             // amount taken off the pre-tax price before tax is added.
                             discountcalamt = (sellingPrice-(StringUtils.getDouble(discountcalamtss)));
                             taxAmt = (discountcalamt * (StringUtils.getDouble(arrTaxes.get(postion).pa_type) / 100));

                          tvTotalTractorAmount.setText(String.format("%.2f",((discountcalamt)+(taxAmt))));
                            tvTaxAmount.setText(String.format("%.2f",(taxAmt)));

                    }

                    // Reset on every tax pick so that choosing a tax again does not add the
                    // accessories twice.
                    Acctotal=0.00;
                    for(int i=0;i<arrAccessories.size();i++){
                        // Accessories with an empty price or a price of "free" (in any letter
                        // case) add nothing to the total.
                        if(!arrAccessories.get(i).discountPrice.equalsIgnoreCase("") && !arrAccessories.get(i).discountPrice.equalsIgnoreCase("free")){
                            String amt=arrAccessories.get(i).discountPrice;
                            Acctotal=Acctotal+StringUtils.getDouble(amt);

                        }
                    }

                    String accamt=""+(discountcalamt+taxAmt+Acctotal);

                   // The FM total counts only when machinery is available. Otherwise "0" keeps the
                   // sum to tractor plus accessories.
                   String  fmtotalAmount = isMachineryAvailable
                           ? txtFMTotalAmount.getText().toString()
                           .trim() : "0";

                    // Thousands separators are removed because Double.parseDouble does not accept
                    // commas.
                    fmtotalAmount=fmtotalAmount.replace(",","");
                    double gramdtot=(Double.parseDouble(accamt)+Double.parseDouble(fmtotalAmount));

                    // Shown with two decimals. dataRetreived reads this text back as the invoice
                    // grand total and uses it for the balance.
                    tvGrandTotal.setText(String.format("%.2f",gramdtot));



                }else {
                    // The chosen scheme and its position are kept so the scheme list can mark the
                    // selection on reopening.
                    selectedPosScheme = postion;
                    financeSchemesDO = arrFinanceSchemesDOs.get(postion);
                    financeSchemeId = arrFinanceSchemesDOs.get(postion).id;
                    tvTextView.setText(""+ arrFinanceSchemesDOs.get(postion).name);
                    // The institution name is looked up locally from the scheme's institution id.
                    tvFinancialInstitution.setText(new SalesManagerDA().getFinanceInstitutionName(""+financeSchemesDO.financeInstitutionId));

                }
                dialog.dismiss();

            }
        });

        dialog.show();
    }

}
