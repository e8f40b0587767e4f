package com.velmera.swaraj.cdms.activities;
import android.app.Dialog;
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
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Screen for entering a new collections receipt. Up to five payment slots can each use a different
 * payment mode with its own detail form.
 */
public class FMCollectionsNewReceiptActivity extends BaseActivity implements View.OnClickListener,
        DataListener, OnButtonYesClickListner, OnButtonNoClickListner {
    private Calendar paymentModeCalendar;
    private int mPaymentMethodId1 = 0, mPaymentMethodId2 = 0, mMode = 0;
    private int mPaymentMethodId3 = 0, mPaymentMethodId4 = 0, mPaymentMethodId5 = 0;
    private EditText etBankLocation, etChequeNumber, etNRNumber, etNRBankLocation, etNRAmountReceived,
            etNRRemarks, etCCNumber, etCCBankLocation, etCCAmountReceived, etCCRemarks, etDDNumber,
            etDDBankLocation, etDDAmountReceived, etDDRemarks, etChequeAmountReceived, etChequeRemarks,
            etCashAmountReceived, etCashRemarks;
    private TextView tvBankName, tvDDBankName, tvChequeDate, tvNRBankName, tvNRDate, tvCCBankName,
            tvCCDate, tvDDDate;
    /**
     * Index i holds the mode name chosen for slot i, and mMode selects which index a new pick
     * replaces.
     */
    private ArrayList<String> arrPaymentModesUsed = new ArrayList<>();
    private LinearLayout llChequeDetails, llDDDetails, llNRDetails, llCCDetails, llCashDetails;
    /**
     * Shows the payment-mode list for one slot. On selection it swaps the matching detail panel
     * into llModeView, records the mode name for slot mMode, and stores its Id in the id field
     * chosen by type.
     */
    public void showPaymentMethodsDialog(final ArrayList<DistrictsDO> arrDistrictsDO,
                                         final TextView tvModeOfPayment, final LinearLayout llModeView, final int type) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Current window attributes are copied so that only width and height change. Full width
        // with wrapped height is applied once the content view is set.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        // Back and outside touches are ignored, so the dialog closes only through llClose or a
        // list selection.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        final ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
        final TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        lvInstModel.setAdapter(new DistrictsAdapter(FMCollectionsNewReceiptActivity.this,
                arrDistrictsDO, tvModeOfPayment));
        tvDialogTitle.setText(getResources().getString(R.string.text_select_mode_of_payment));
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // A mode name may be held by only one slot. The check is against every slot,
                // including the current one, so picking the mode this slot already holds also
                // shows the alert and changes nothing.
                if (!arrPaymentModesUsed.contains(arrDistrictsDO.get(position).Name)) {
                    // The calendar is reset on every accepted selection, so date pickers for the
                    // new mode start from the current time.
                    paymentModeCalendar = Calendar.getInstance();
                    if (arrDistrictsDO.get(position).Name.equalsIgnoreCase("Cash")) {
                        tvModeOfPayment.setText("" + arrDistrictsDO.get(position).Name);
                        // The detail panels are single View fields, and a View can have only one
                        // parent. Clearing llModeView detaches whatever this slot showed before.
                        // If the same panel is still attached to another slot's container, addView
                        // throws IllegalStateException.
                        llModeView.removeAllViews();
                        // Clearing the fields means each selection, including switching back to a
                        // mode, starts with an empty form.
                        etCashAmountReceived.setText("");
                        etCashRemarks.setText("");
                        llModeView.addView(llCashDetails);
                        // Replace the mode previously chosen for the current slot
                        if (arrPaymentModesUsed.size() > mMode) {
                            // Removing and then inserting at mMode keeps one entry per slot at a
                            // fixed index. For example, with size 2 and mMode 1, index 1 is
                            // replaced; with size 2 and mMode 2, the name is appended. If mMode is
                            // larger than the size, add(mMode, ...) throws
                            // IndexOutOfBoundsException, so slots must be filled in order.
                            arrPaymentModesUsed.remove(mMode);
                        }
                        arrPaymentModesUsed.add(mMode, arrDistrictsDO.get(position).Name);
                        // type picks which of the five id fields receives the chosen Id. Any value
                        // outside 1 to 5 still records the name in arrPaymentModesUsed but updates
                        // no id.
                        switch (type) {
                            case 1:
                                mPaymentMethodId1 = arrDistrictsDO.get(position).Id;
                                break;
                            case 2:
                                mPaymentMethodId2 = arrDistrictsDO.get(position).Id;
                                break;
                            case 3:
                                mPaymentMethodId3 = arrDistrictsDO.get(position).Id;
                                break;
                            case 4:
                                mPaymentMethodId4 = arrDistrictsDO.get(position).Id;
                                break;
                            case 5:
                                mPaymentMethodId5 = arrDistrictsDO.get(position).Id;
                                break;
                        }
                    } else if (arrDistrictsDO.get(position).Name.contains("DD")) {
                        tvModeOfPayment.setText("" + arrDistrictsDO.get(position).Name);
                        llModeView.removeAllViews();
                        etDDNumber.setText("");
                        tvDDDate.setText("");
                        tvDDBankName.setText("");
                        etDDBankLocation.setText("");
                        etDDAmountReceived.setText("");
                        etDDRemarks.setText("");
                        llModeView.addView(llDDDetails);
                        if (arrPaymentModesUsed.size() > mMode) {
                            arrPaymentModesUsed.remove(mMode);
                        }
                        arrPaymentModesUsed.add(mMode, arrDistrictsDO.get(position).Name);
                        switch (type){
                            case 1:
                                mPaymentMethodId1 = arrDistrictsDO.get(position).Id;
                                break;
                            case 2:
                                mPaymentMethodId2 = arrDistrictsDO.get(position).Id;
                                break;
                            case 3:
                                mPaymentMethodId3 = arrDistrictsDO.get(position).Id;
                                break;
                            case 4:
                                mPaymentMethodId4 = arrDistrictsDO.get(position).Id;
                                break;
                            case 5:
                                mPaymentMethodId5 = arrDistrictsDO.get(position).Id;
                                break;
                        }
                    } else if (arrDistrictsDO.get(position).Name.equalsIgnoreCase("Cheque")) {
                        tvModeOfPayment.setText("" + arrDistrictsDO.get(position).Name);
                        llModeView.removeAllViews();
                        etChequeNumber.setText("");
                        tvChequeDate.setText("");
                        tvBankName.setText("");
                        etBankLocation.setText("");
                        etChequeAmountReceived.setText("");
                        etChequeRemarks.setText("");
                        llModeView.addView(llChequeDetails);
                        if (arrPaymentModesUsed.size() > mMode) {
                            arrPaymentModesUsed.remove(mMode);
                        }
                        arrPaymentModesUsed.add(mMode, arrDistrictsDO.get(position).Name);
                        switch (type){
                            case 1:
                                mPaymentMethodId1 = arrDistrictsDO.get(position).Id;
                                break;
                            case 2:
                                mPaymentMethodId2 = arrDistrictsDO.get(position).Id;
                                break;
                            case 3:
                                mPaymentMethodId3 = arrDistrictsDO.get(position).Id;
                                break;
                            case 4:
                                mPaymentMethodId4 = arrDistrictsDO.get(position).Id;
                                break;
                            case 5:
                                mPaymentMethodId5 = arrDistrictsDO.get(position).Id;
                                break;
                        }
                    } else if (arrDistrictsDO.get(position).Name.equalsIgnoreCase("CreditCard")) {
                        tvModeOfPayment.setText("" + arrDistrictsDO.get(position).Name);
                        llModeView.removeAllViews();
                        etCCNumber.setText("");
                        tvCCDate.setText("");
                        tvCCBankName.setText("");
                        etCCBankLocation.setText("");
                        etCCAmountReceived.setText("");
                        etCCRemarks.setText("");
                        llModeView.addView(llCCDetails);
                        if (arrPaymentModesUsed.size() > mMode) {
                            arrPaymentModesUsed.remove(mMode);
                        }
                        arrPaymentModesUsed.add(mMode, arrDistrictsDO.get(position).Name);
                        switch (type){
                            case 1:
                                mPaymentMethodId1 = arrDistrictsDO.get(position).Id;
                                break;
                            case 2:
                                mPaymentMethodId2 = arrDistrictsDO.get(position).Id;
                                break;
                            case 3:
                                mPaymentMethodId3 = arrDistrictsDO.get(position).Id;
                                break;
                            case 4:
                                mPaymentMethodId4 = arrDistrictsDO.get(position).Id;
                                break;
                            case 5:
                                mPaymentMethodId5 = arrDistrictsDO.get(position).Id;
                                break;
                        }
                    } else {
                        tvModeOfPayment.setText("" + arrDistrictsDO.get(position).Name);
                        llModeView.removeAllViews();
                        etNRNumber.setText("");
                        tvNRDate.setText("");
                        tvNRBankName.setText("");
                        etNRBankLocation.setText("");
                        etNRAmountReceived.setText("");
                        etNRRemarks.setText("");
                        llModeView.addView(llNRDetails);
                        if (arrPaymentModesUsed.size() > mMode) {
                            arrPaymentModesUsed.remove(mMode);
                        }
                        arrPaymentModesUsed.add(mMode, arrDistrictsDO.get(position).Name);
                        switch (type){
                            case 1:
                                mPaymentMethodId1 = arrDistrictsDO.get(position).Id;
                                break;
                            case 2:
                                mPaymentMethodId2 = arrDistrictsDO.get(position).Id;
                                break;
                            case 3:
                                mPaymentMethodId3 = arrDistrictsDO.get(position).Id;
                                break;
                            case 4:
                                mPaymentMethodId4 = arrDistrictsDO.get(position).Id;
                                break;
                            case 5:
                                mPaymentMethodId5 = arrDistrictsDO.get(position).Id;
                                break;
                        }
                    }
                } else {
                    // The two empty strings leave the other button labels blank.
                    showCustomDialog(FMCollectionsNewReceiptActivity.this,
                            getString(R.string.ALERT),
                            "Selected payment mode is already used",
                            getString(R.string.OK), "", "");
                }
                // The dialog closes after both an accepted and a rejected selection.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows a bank list and writes the picked Name into txtview. Unlike the payment-mode dialog,
     * this one does no duplicate check.
     */
    public void showBankNamesDialog(final ArrayList<DistrictsDO> arrDistrictsDO,
                                    final TextView txtview) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        final ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
        final TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        lvInstModel.setAdapter(new DistrictsAdapter(FMCollectionsNewReceiptActivity.this,
                arrDistrictsDO, txtview));
        tvDialogTitle.setText(getResources().getString(R.string.text_Select_Bank_Name));
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                txtview.setText("" + arrDistrictsDO.get(position).Name);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Confirms a generated receipt. Close finishes the activity. Print dismisses the dialog but
     * leaves the activity open while the PDF for receiptNum is fetched.
     */
    public void showSuccessDialog(final String receiptNum) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_success);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        TextView tvPrint = (TextView) dialog.findViewById(R.id.tvPrint);

        tvTitle.setText("");
        tvDesc.setText("Your Receipt has been successfully generated");

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                FMCollectionsNewReceiptActivity.this.finish();
            }
        });
        tvPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (NetworkUtility.isNetworkConnectionAvailable(FMCollectionsNewReceiptActivity.this)) {
                    // From Honeycomb on, plain execute() runs AsyncTasks one at a time on a shared
                    // serial queue. Using the thread pool lets GetPDF start without waiting behind
                    // other tasks.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new GetPDF(receiptNum)
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    } else {
                        new GetPDF(receiptNum).execute();
                    }
                } else {
                    // With no connection nothing is fetched, and the success dialog is already
                    // gone, so the user cannot retry printing from it.
                    showNoInternetDialog();
                }
            }
        });
        dialog.show();
    }

}
