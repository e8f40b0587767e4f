package com.velmera.swaraj.cdms.activities;
import android.app.Dialog;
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
 * Screen for entering a new collection receipt for a lead, paid by cash, cheque, DD or DO, credit
 * card, or NEFT or RTGS, and for handling the save and email responses.
 */
public class CollectionsNewReceiptActivity extends BaseActivity implements View.OnClickListener, DataListener, OnButtonYesClickListner, OnButtonNoClickListner {
    private String mReceiptTypeId = "";

    private TextView tvReceiptType, tvReceiptDate, tvBankName, tvDDBankName;

    private EditText etChequeNumber, etChequeAmountReceived, etBankLocation,
            etDDNumber, etDDAmountReceived, etDDBankLocation, etCashAmountReceived, etCCNumber, etCCBankLocation, etCCAmountReceived;

    private TextView tvChequeDate, tvDDDate, tvCCBankName, tvCCDate, tvNRBankName, tvNRDate;

    private EditText etNRNumber, etNRAmountReceived, etNRBankLocation;

    private LeadsDO leadsDO;
    private double mBalAmt = 0.0;
    private String filename;
    /**
     * When true, a successful email response goes on to download the receipt file instead of only
     * confirming that it was sent.
     */
    private boolean printEmail = false;


    /**
     * Checks a picked receipt date against the lead's sale order date. month is 0-based, as
     * Calendar.MONTH takes it directly, while year and day are taken as given. Returns true for
     * the sale order day itself or any day from it up to today.
     */
    public boolean getBelowExpDate(int year, int month, int day) {

        // This calendar is created before currentDate, so a pick of today keeps an earlier time of
        // day than currentDate and passes the upper bound check below.
        Calendar cal = Calendar.getInstance();
        Date currentDate = Calendar.getInstance().getTime();

        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DATE, day);

        Date selectedDate = cal.getTime();

        String saleOrDate = CalendarUtils.dateFormat(leadsDO.saleOrderDate);

        // expCal is created after cal, so on the sale order day it carries a later time than the
        // selected date; the explicit same-day test below covers that case, which the before()
        // test alone would reject.
        Calendar expCal = Calendar.getInstance();

        // The formatted sale order date is read as day-month-year, so it must split into at least
        // three fields; the middle field is 1-based and is reduced by one.
        String dates[] = saleOrDate.split("-");

        expCal.set(Calendar.YEAR, StringUtils.getInt(dates[2]));
        expCal.set(Calendar.MONTH, StringUtils.getInt(dates[1]) - 1);
        expCal.set(Calendar.DATE, StringUtils.getInt(dates[0]));

        Date expDate = expCal.getTime();

        // Valid when the selected date is the sale order date, or lies between it and today
        if (((expDate.getYear() == selectedDate.getYear())
                && (expDate.getMonth() == selectedDate.getMonth())
                && (expDate.getDate() == selectedDate.getDate()))
                ||
                (!selectedDate.before(expDate)
                        && !currentDate.before(selectedDate))) {
            return true;
        } else {
            return false;
        }

    }


    /**
     * The date is checked before the type, so only the first missing field is reported.
     */
    private boolean validate() {
        if (tvReceiptDate.getText().toString().equalsIgnoreCase("")) {
            showCustomDialog(this, getString(R.string.ALERT), getResources().getString(R.string.MSG_SELECT_RECEIPT_DATE), getString(R.string.OK), "", "");
            return false;
        } else if (tvReceiptType.getText().toString().equalsIgnoreCase("")) {
            showCustomDialog(this, getString(R.string.ALERT), "Please select Receipt Type", getString(R.string.OK), "", "");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Each payment check only rejects an empty field; a field holding spaces passes. Every failure
     * hides the loader before showing its alert, so a failed check does not leave the loader up.
     */
    private boolean cashValidate() {
        if (etCashAmountReceived.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(this, getString(R.string.ALERT), "Please enter Cash Amount", getString(R.string.OK), "", "");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Fields are checked in form order and only the first empty one is reported.
     */
    private boolean chequeValidate() {
        if (etChequeNumber.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(this, getString(R.string.ALERT), "Please enter Cheque Number", getString(R.string.OK), "", "");
            return false;
        } else if (tvChequeDate.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(this, getString(R.string.ALERT), "Please select Cheque payment Date", getString(R.string.OK), "", "");
            return false;
        } else if (tvBankName.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(this, getString(R.string.ALERT), "Please select Cheque Bank Name", getString(R.string.OK), "", "");
            return false;
        } else if (etBankLocation.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(this, getString(R.string.ALERT), "Please enter Cheque Bank Location", getString(R.string.OK), "", "");
            return false;
        } else if (etChequeAmountReceived.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(this, getString(R.string.ALERT), "Please enter Cheque Amount", getString(R.string.OK), "", "");
            return false;
        } else {
            return true;
        }
    }

    private boolean ddValidate() {
        if (etDDNumber.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            // The doubled backslash puts a single backslash in the shown text.
            showCollectionsDialog(this, getString(R.string.ALERT), "Please enter DD\\DO Number", getString(R.string.OK), "", "");
            return false;
        } else if (tvDDDate.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(this, getString(R.string.ALERT), "Please select DD\\DO payment Date", getString(R.string.OK), "", "");
            return false;
        } else if (tvDDBankName.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(this, getString(R.string.ALERT), "Please select DD\\DO Bank Name", getString(R.string.OK), "", "");
            return false;
        } else if (etDDBankLocation.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(this, getString(R.string.ALERT), "Please enter DD\\DO Bank Location", getString(R.string.OK), "", "");
            return false;
        } else if (etDDAmountReceived.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(this, getString(R.string.ALERT), "Please enter DD\\DO payment Amount", getString(R.string.OK), "", "");
            return false;
        } else {
            return true;
        }
    }

    private boolean creditCardValidate() {
        if (etCCNumber.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(this, getString(R.string.ALERT), "Please enter Credit Card Number", getString(R.string.OK), "", "");
            return false;
        } else if (tvCCDate.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(this, getString(R.string.ALERT), "Please select Credit Card payment Date", getString(R.string.OK), "", "");
            return false;
        } else if (tvCCBankName.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(this, getString(R.string.ALERT), "Please select Credit Card Bank Name", getString(R.string.OK), "", "");
            return false;
        } else if (etCCBankLocation.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(this, getString(R.string.ALERT), "Please enter Credit Card Bank Location", getString(R.string.OK), "", "");
            return false;
        } else if (etCCAmountReceived.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(this, getString(R.string.ALERT), "Please enter Credit Card Amount", getString(R.string.OK), "", "");
            return false;
        } else {
            return true;
        }
    }

    private boolean neftValidate() {
        if (etNRNumber.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(this, getString(R.string.ALERT), "Please enter NEFT\\RTGS Number", getString(R.string.OK), "", "");
            return false;
        } else if (tvNRDate.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(this, getString(R.string.ALERT), "Please select NEFT\\RTGS payment Date", getString(R.string.OK), "", "");
            return false;
        } else if (tvNRBankName.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(this, getString(R.string.ALERT), "Please select NEFT\\RTGS Bank Name", getString(R.string.OK), "", "");
            return false;
        } else if (etNRBankLocation.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(this, getString(R.string.ALERT), "Please enter NEFT\\RTGS Bank Location", getString(R.string.OK), "", "");
            return false;
        } else if (etNRAmountReceived.getText().toString().equalsIgnoreCase("")) {
            hideloader();
            showCollectionsDialog(this, getString(R.string.ALERT), "Please enter NEFT\\RTGS Amount", getString(R.string.OK), "", "");
            return false;
        } else {
            return true;
        }
    }

    private String download_file_url = "";

    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {
            case WS_SEND_SALES_RECEIPT_EMAIL:
                if (!response.isError) {
                    if (printEmail) {
                        // The file name is the last non-empty path segment: "x/y/receipt.pdf"
                        // gives "receipt.pdf", and split drops a trailing empty segment. The
                        // loader is not hidden in this branch.
                        String[] segments = download_file_url.split("/");
                        filename = segments[segments.length - 1];
                        if (NetworkUtility.isNetworkConnectionAvailable(CollectionsNewReceiptActivity.this)) {
                            new DownloadFile().execute(download_file_url, filename.trim());
                        } else {
                            showNoInternetDialog();
                        }
                    } else {
                        hideloader();
                        showCustomDialog(this, getString(R.string.ALERT), "Collection Receipt sent to Dealer", getString(R.string.OK), "", "CheckList");

                    }
                } else {
                    hideloader();
                    // On error, response.data is expected to hold the message text.
                    String errorMsg = (String) response.data;
                    showCustomDialog(this, getString(R.string.ALERT), errorMsg, getString(R.string.OK), "", "CheckList");
                }
                break;
            // Only these two methods are handled; any other response is ignored here.
            case WS_SAVE_RECEIPT:
                if (!response.isError) {
                    hideloader();
                    String data = (String) response.data;
                    // The local balance changes only after the server accepts the receipt. mBalAmt
                    // + "" stores text such as "1500.0".
                    new SalesmanDA().updateBalanceAmount(leadsDO.propId, mBalAmt + "");
                    showSuccessDialog(data);
                } else {
                    hideloader();
                    String errorMsg = (String) response.data;
                    showCustomDialog(this, getString(R.string.ALERT), errorMsg, getString(R.string.OK), "", "");
                }
                break;
        }

    }

    /**
     * Lets the user pick the receipt type. The dialog cannot be cancelled by back or an outside
     * touch; only llClose or picking an item dismisses it. Closing without a pick leaves
     * tvReceiptType and mReceiptTypeId as they were.
     */
    public void showReceiptsDialog(final ArrayList<DistrictsDO> arrDistrictsDO) {
        final Dialog bottomSheetDialog = new Dialog
                (this);
        bottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        bottomSheetDialog.setContentView(R.layout.popup_intmodel);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(bottomSheetDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        bottomSheetDialog.getWindow().setAttributes(layoutParams);
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.setCanceledOnTouchOutside(false);

        LinearLayout llClose = (LinearLayout) bottomSheetDialog.findViewById(R.id.llClose);
        ListView lvInstModel = (ListView) bottomSheetDialog.findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = (TextView) bottomSheetDialog.findViewById(R.id.tvDialogTitle);

        lvInstModel.setAdapter(new DistrictsAdapter(this, arrDistrictsDO, tvReceiptType));

        tvDialogTitle.setText(getResources().getString(R.string.text_Select_Receipt_Type));

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });

        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Exactly one entry ends up with isSelect set, so the adapter can mark the current
                // choice when the list is shown again.
                for (int i = 0; i < arrDistrictsDO.size(); i++) {
                    if (i == position) {
                        arrDistrictsDO.get(i).isSelect = true;
                        // The Id is kept as text; mReceiptTypeId stays "" until a type is picked.
                        mReceiptTypeId = arrDistrictsDO.get(i).Id + "";
                    } else {
                        arrDistrictsDO.get(i).isSelect = false;
                    }
                }

                tvReceiptType.setText(arrDistrictsDO.get(position).Name + "");


                bottomSheetDialog.dismiss();
            }
        });


        bottomSheetDialog.show();
    }

}
