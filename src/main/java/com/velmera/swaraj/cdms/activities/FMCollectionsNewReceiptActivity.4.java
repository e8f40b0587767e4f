package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Response;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Screen for entering a collection receipt against a lead. It validates the receipt header and the
 * payment mode fields, saves through a web call, and then either emails the receipt or downloads
 * it for printing.
 */
public class FMCollectionsNewReceiptActivity extends BaseActivity implements View.OnClickListener,
        DataListener, OnButtonYesClickListner, OnButtonNoClickListner {

    /**
     * Stays empty until an item is picked in the receipt type dialog.
     */
    private String mReceiptTypeId = "";

    private TextView tvChequeDate;
    private EditText etChequeAmountReceived, etChequeNumber;
    private TextView tvDDDate;
    private EditText etDDAmountReceived, etDDNumber;
    private TextView tvNRDate;
    private EditText etNRAmountReceived, etNRNumber;
    private TextView tvCCDate;
    private EditText etCCAmountReceived, etCCNumber;
    private TextView tvReceiptType, tvReceiptDate;

    private LeadsDO leadsDO;
    private TextView tvBankName;
    private EditText etBankLocation;
    private double mBalAmt = 0;
    private EditText etCashAmountReceived;
    private TextView tvDDBankName;
    private EditText etDDBankLocation;
    private TextView tvNRBankName;
    private EditText etNRBankLocation;
    private TextView tvCCBankName;
    private EditText etCCBankLocation;
    /**
     * Chooses, after a successful email call, between downloading the receipt and only confirming
     * the email.
     */
    private boolean printEmail;
    private String download_file_url = "";
    private String filename;

    // True when the given date is the sale order date, or lies between the sale order date and today.
    public boolean getBelowExpDate(int expYear, int expMonth, int expDay) {

        // Both calendars keep the current time of day, because only the year, month and day are
        // overwritten. The two dates therefore differ by the milliseconds between the getInstance
        // calls.
        Calendar c1 = Calendar.getInstance();
        Date dt = Calendar.getInstance().getTime();
        c1.set(Calendar.YEAR, expYear);
        c1.set(Calendar.MONTH, expMonth);
        c1.set(Calendar.DAY_OF_MONTH, expDay);
        Date expDate = c1.getTime();
        Date consDate = expDate;

        // Expects the formatted sale date to have three dash-separated parts in day-month-year
        // order. Fewer parts throw when indexed below.
        String strSaleDate = CalendarUtils.dateFormat(leadsDO.saleOrderDate);
        Calendar c2 = Calendar.getInstance();
        String[] arrSaleDate = strSaleDate.split("-");
        c2.set(Calendar.YEAR, StringUtils.getInt(arrSaleDate[2]));
        // The string month is one-based but Calendar.MONTH is zero-based, so a sale month of 3 is
        // set as 2. The expMonth argument is used as given, so callers must already pass it
        // zero-based.
        c2.set(Calendar.MONTH, StringUtils.getInt(arrSaleDate[1]) - 1);
        c2.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(arrSaleDate[0]));
        Date saleDate = c2.getTime();

        // Compare day fields first. Otherwise a receipt dated on the sale day could fail the
        // before() test, since saleDate is built a moment after consDate.
        if ((saleDate.getYear() == consDate.getYear()) &&
                (saleDate.getMonth() == consDate.getMonth()) &&
                (saleDate.getDate() == consDate.getDate())) {
            return true;
        }

        // Rejects days before the sale date, or after the current moment. Today still passes,
        // because consDate was taken before dt.
        if (consDate.before(saleDate) || dt.before(consDate)) {
            return false;
        }

        return true;
    }

    /**
     * Header check. Receipt date is checked before receipt type, and only the first empty field is
     * reported.
     */
    private boolean validate() {

        if (tvReceiptDate.getText().toString().equalsIgnoreCase("")) {
            showCustomDialog(FMCollectionsNewReceiptActivity.this,
                    getString(R.string.ALERT), getResources().getString(R.string.MSG_SELECT_RECEIPT_DATE),
                    getString(R.string.OK), "", "");
            return false;
        } else if (tvReceiptType.getText().toString().equalsIgnoreCase("")) {
            showCustomDialog(FMCollectionsNewReceiptActivity.this,
                    getString(R.string.ALERT), "Please select Receipt Type",
                    getString(R.string.OK), "", "");
            return false;
        }

        return true;
    }

    /**
     * Only emptiness is checked here. This check and the other payment mode checks hide the loader
     * first, so a failed check does not leave it showing.
     */
    private boolean cashValidate() {

        if (etCashAmountReceived.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(FMCollectionsNewReceiptActivity.this,
                    getString(R.string.ALERT), "Please enter Cash Amount",
                    getString(R.string.OK), "", "");
            return false;
        }
        return true;
    }

    /**
     * Fields are checked in the order number, date, bank name, location, amount. Only the first
     * empty one is reported per attempt.
     */
    private boolean chequeValidate() {

        if (etChequeNumber.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(FMCollectionsNewReceiptActivity.this,
                    getString(R.string.ALERT), "Please enter Cheque Number",
                    getString(R.string.OK), "", "");
            return false;
        } else if (tvChequeDate.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(FMCollectionsNewReceiptActivity.this,
                    getString(R.string.ALERT), "Please select Cheque payment Date",
                    getString(R.string.OK), "", "");
            return false;
        } else if (tvBankName.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(FMCollectionsNewReceiptActivity.this,
                    getString(R.string.ALERT), "Please select Cheque Bank Name",
                    getString(R.string.OK),
                    "", "");
            return false;
        } else if (etBankLocation.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(FMCollectionsNewReceiptActivity.this,
                    getString(R.string.ALERT), "Please enter Cheque Bank Location",
                    getString(R.string.OK), "", "");
            return false;
        } else if (etChequeAmountReceived.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(FMCollectionsNewReceiptActivity.this,
                    getString(R.string.ALERT), "Please enter Cheque Amount",
                    getString(R.string.OK), "", "");
            return false;
        }
        return true;
    }

    /**
     * Same order and rules as the cheque check, applied to the DD/DO fields.
     */
    private boolean ddValidate() {

        if (etDDNumber.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(FMCollectionsNewReceiptActivity.this,
                    getString(R.string.ALERT), "Please enter DD\\DO Number",
                    getString(R.string.OK), "", "");
            return false;
        } else if (tvDDDate.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(FMCollectionsNewReceiptActivity.this,
                    getString(R.string.ALERT), "Please select DD\\DO payment Date",
                    getString(R.string.OK), "", "");
            return false;
        } else if (tvDDBankName.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(FMCollectionsNewReceiptActivity.this,
                    getString(R.string.ALERT), "Please select DD\\DO Bank Name",
                    getString(R.string.OK),
                    "", "");
            return false;
        } else if (etDDBankLocation.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(FMCollectionsNewReceiptActivity.this,
                    getString(R.string.ALERT), "Please enter DD\\DO Bank Location",
                    getString(R.string.OK), "", "");
            return false;
        } else if (etDDAmountReceived.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(FMCollectionsNewReceiptActivity.this,
                    getString(R.string.ALERT), "Please enter DD\\DO payment Amount",
                    getString(R.string.OK), "", "");
            return false;
        }
        return true;
    }

    /**
     * Same order and rules as the cheque check, applied to the credit card fields.
     */
    private boolean creditCardValidate() {

        if (etCCNumber.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(FMCollectionsNewReceiptActivity.this,
                    getString(R.string.ALERT), "Please enter Credit Card Number",
                    getString(R.string.OK), "", "");
            return false;
        } else if (tvCCDate.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(FMCollectionsNewReceiptActivity.this,
                    getString(R.string.ALERT), "Please select Credit Card payment Date",
                    getString(R.string.OK), "", "");
            return false;
        } else if (tvCCBankName.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(FMCollectionsNewReceiptActivity.this,
                    getString(R.string.ALERT), "Please select Credit Card Bank Name",
                    getString(R.string.OK), "", "");
            return false;
        } else if (etCCBankLocation.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(FMCollectionsNewReceiptActivity.this,
                    getString(R.string.ALERT), "Please enter Credit Card Bank Location",
                    getString(R.string.OK), "", "");
            return false;
        } else if (etCCAmountReceived.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(FMCollectionsNewReceiptActivity.this,
                    getString(R.string.ALERT), "Please enter Credit Card Amount",
                    getString(R.string.OK), "", "");
            return false;
        }
        return true;
    }

    /**
     * Same order and rules as the cheque check, applied to the NEFT/RTGS fields.
     */
    private boolean neftValidate() {

        if (etNRNumber.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(FMCollectionsNewReceiptActivity.this,
                    getString(R.string.ALERT), "Please enter NEFT\\RTGS Number",
                    getString(R.string.OK), "", "");
            return false;
        } else if (tvNRDate.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(FMCollectionsNewReceiptActivity.this,
                    getString(R.string.ALERT), "Please select NEFT\\RTGS payment Date",
                    getString(R.string.OK), "", "");
            return false;
        } else if (tvNRBankName.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(FMCollectionsNewReceiptActivity.this,
                    getString(R.string.ALERT), "Please select NEFT\\RTGS Bank Name",
                    getString(R.string.OK),
                    "", "");
            return false;
        } else if (etNRBankLocation.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(FMCollectionsNewReceiptActivity.this,
                    getString(R.string.ALERT), "Please enter NEFT\\RTGS Bank Location",
                    getString(R.string.OK), "", "");
            return false;
        } else if (etNRAmountReceived.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(FMCollectionsNewReceiptActivity.this,
                    getString(R.string.ALERT), "Please enter NEFT\\RTGS Amount",
                    getString(R.string.OK), "", "");
            return false;
        }
        return true;
    }

    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {
            case WS_SAVE_FM_COLLECTIONS_RECEIPTS:
                if (!response.isError) {
                    hideloader();
                    String message = (String) response.data;
                    // The local balance is updated only after the server accepts the receipt. The
                    // double is stored as text, so a balance of 1250 is written as "1250.0".
                    new SalesmanDA().updateBalanceAmount(leadsDO.propId, "" + mBalAmt);
                    showSuccessDialog(message);
                } else {
                    hideloader();
                    String message = (String) response.data;
                    showCustomDialog(FMCollectionsNewReceiptActivity.this,
                            getString(R.string.ALERT), message,
                            getString(R.string.OK), "", "");
                }
                break;
            case WS_SEND_SALES_RECEIPT_EMAIL:
                if (!response.isError) {
                    if (printEmail) {
                        // The file name is the last path segment of the URL, so
                        // ".../receipts/r1.pdf" gives "r1.pdf". A URL ending in "/" yields no
                        // segment and fails at the next line.
                        String[] arrString = download_file_url.split("/");
                        filename = arrString[arrString.length - 1];
                        if (NetworkUtility.isNetworkConnectionAvailable(FMCollectionsNewReceiptActivity.this)) {
                            // The loader is not hidden on this path, so it stays up while the
                            // download runs.
                            new DownloadFile().execute(download_file_url, filename.trim());
                        } else {
                            showNoInternetDialog();
                        }
                    } else {
                        // With printEmail false the receipt was only emailed, so the flow ends
                        // with a confirmation instead of a download.
                        hideloader();
                        showCustomDialog(FMCollectionsNewReceiptActivity.this,
                                getString(R.string.ALERT), "Collection Receipt sent to Dealer",
                                getString(R.string.OK), "", "CheckList");
                    }
                } else {
                    hideloader();
                    String message = (String) response.data;
                    showCustomDialog(FMCollectionsNewReceiptActivity.this,
                            getString(R.string.ALERT), message,
                            getString(R.string.OK), "", "CheckList");
                }
                break;
        }
    }


    public void showReceiptsDialog(final ArrayList<DistrictsDO> arrDistrictsDO) {
        final Dialog dialog = new Dialog(FMCollectionsNewReceiptActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own background show. The width is then
        // stretched to the screen below.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        // Neither back nor an outside touch closes the dialog. Only llClose or picking an item
        // does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        LinearLayout llClose = (LinearLayout) dialog
                .findViewById(R.id.llClose);
        ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        lvInstModel.setAdapter(new DistrictsAdapter(this, arrDistrictsDO, tvReceiptType));
        tvDialogTitle.setText(getResources().getString(R.string.text_Select_Receipt_Type));

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Clears every other item so exactly one entry has isSelect set. The chosen Id is
                // kept as text for the save request.
                for (int i = 0; i < arrDistrictsDO.size(); i++) {
                    if (i == position) {
                        arrDistrictsDO.get(i).isSelect = true;
                        mReceiptTypeId = "" + arrDistrictsDO.get(i).Id;
                    } else {
                        arrDistrictsDO.get(i).isSelect = false;
                    }
                }
                tvReceiptType.setText("" + arrDistrictsDO.get(position).Name);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
