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
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import java.util.ArrayList;

public class SpareCollectionNewReceiptActivity extends BaseActivity implements View.OnClickListener, OnButtonYesClickListner, OnButtonNoClickListner, DataListener {

    /*Receipt view Object Declaration*/
    private TextView tvReceiptDate;
    private TextView tvSpareSaleType;

    /*Cash view Object Declaration*/
    private LinearLayout llCashDetails;
    private EditText etCashAmountReceived;
    private EditText etCashRemarks;

    /*Cheque view Object Declaration*/
    private LinearLayout llChequeDetails;
    private EditText etChequeNumber;
    private TextView tvChequeDate;
    private TextView tvBankName;
    private EditText etBankLocation;
    private EditText etChequeAmountReceived;
    private EditText etChequeRemarks;

    /*DD Details view Object Declaration*/
    private LinearLayout llDDDetails;
    private EditText etDDNumber;
    private TextView tvDDDate;
    private TextView tvDDBankName;
    private EditText etDDBankLocation;
    private EditText etDDAmountReceived;
    private EditText etDDRemarks;

    /*Credit Card view Object Declaration*/
    private LinearLayout llCCDetails;
    private EditText etCCNumber;
    private TextView tvCCDate;
    private TextView tvCCBankName;
    private EditText etCCBankLocation;
    private EditText etCCAmountReceived;
    private EditText etCCRemarks;

    /*NEFT/RTGS view Object Declaration*/
    private LinearLayout llNRDetails;
    private EditText etNRNumber;
    private TextView tvNRDate;
    private TextView tvNRBankName;
    private EditText etNRBankLocation;
    private EditText etNRAmountReceived;
    private EditText etNRRemarks;

    /*Other Object Declaration*/
    private int mPaymentMethodId1 = 0;
    private int mPaymentMethodId2 = 0;
    private int mPaymentMethodId3 = 0;
    private int mPaymentMethodId4 = 0;
    private int mPaymentMethodId5 = 0;
    /**
     * Index in arrPaymentModesUsed of the slot being edited.
     */
    private int mMode = 0;
    /**
     * Mode names in slot order. It is used to refuse a mode that another slot already holds.
     */
    private ArrayList<String> arrPaymentModesUsed = new ArrayList<>();


    /**
     * this method is used to show payment mode
     */
    public void showPaymentMethodsDialog(final ArrayList<DistrictsDO> arrDistrictsDO, final TextView tvModeOfPayment, final LinearLayout llModeView, final int type) {
        final Dialog dialog = new Dialog(SpareCollectionNewReceiptActivity.this);
        // requestWindowFeature must be called before setContentView, or the framework throws
        // AndroidRuntimeException.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window background is transparent so only the popup layout's own background is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // The current window attributes are copied first so only width and height change. The
        // popup spans the screen width and fits its content height.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        // The back key and outside touches do not close the dialog. Only llClose or a list pick
        // dismisses it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        final DistrictsAdapter adapter = new DistrictsAdapter(SpareCollectionNewReceiptActivity.this, arrDistrictsDO, tvModeOfPayment);
        lvInstModel.setAdapter(adapter);
        tvDialogTitle.setText(getResources().getString(R.string.text_select_mode_of_payment));
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Any name already in the list is refused, so each payment mode can be taken by
                // only one slot at a time. The dialog still closes after the alert.
                if (!arrPaymentModesUsed.contains(arrDistrictsDO.get(i).Name)) {
                    if (arrDistrictsDO.get(i).Name.equalsIgnoreCase("Cash")) {
                        tvModeOfPayment.setText("" + arrDistrictsDO.get(i).Name);
                        // removeAllViews must come before addView. A View can have only one
                        // parent, and each details panel is a single shared instance. Adding it
                        // while another container still holds it throws IllegalStateException.
                        llModeView.removeAllViews();
                        // The shared panel may still hold values from an earlier pick, so its
                        // fields are cleared before it is shown again.
                        etCashAmountReceived.setText("");
                        etCashRemarks.setText("");
                        llModeView.addView(llCashDetails);
                        // This replaces the entry for the current slot in place. mMode must not
                        // exceed the list size, or the add below throws IndexOutOfBoundsException.
                        // For example, with ["Cash", "Cheque"] and mMode 1, picking "DD" gives
                        // ["Cash", "DD"].
                        if (arrPaymentModesUsed.size() > mMode)
                            arrPaymentModesUsed.remove(mMode);
                        arrPaymentModesUsed.add(mMode, arrDistrictsDO.get(i).Name);

                        // The type value from 1 to 5 chooses which id field is written. Any other
                        // value stores no id, but the slot's name in the list is still updated.
                        switch (type) {
                            case 1:
                                mPaymentMethodId1 = arrDistrictsDO.get(i).Id;
                                break;
                            case 2:
                                mPaymentMethodId2 = arrDistrictsDO.get(i).Id;
                                break;
                            case 3:
                                mPaymentMethodId3 = arrDistrictsDO.get(i).Id;
                                break;
                            case 4:
                                mPaymentMethodId4 = arrDistrictsDO.get(i).Id;
                                break;
                            case 5:
                                mPaymentMethodId5 = arrDistrictsDO.get(i).Id;
                                break;
                        }

                    } else if (arrDistrictsDO.get(i).Name.contains("DD")) {
                        tvModeOfPayment.setText("" + arrDistrictsDO.get(i).Name);
                        llModeView.removeAllViews();
                        etDDNumber.setText("");
                        tvDDDate.setText("");
                        tvDDBankName.setText("");
                        etDDBankLocation.setText("");
                        etDDAmountReceived.setText("");
                        etDDRemarks.setText("");
                        llModeView.addView(llDDDetails);
                        if (arrPaymentModesUsed.size() > mMode)
                            arrPaymentModesUsed.remove(mMode);
                        arrPaymentModesUsed.add(mMode, arrDistrictsDO.get(i).Name);

                        switch (type) {
                            case 1:
                                mPaymentMethodId1 = arrDistrictsDO.get(i).Id;
                                break;
                            case 2:
                                mPaymentMethodId2 = arrDistrictsDO.get(i).Id;
                                break;
                            case 3:
                                mPaymentMethodId3 = arrDistrictsDO.get(i).Id;
                                break;
                            case 4:
                                mPaymentMethodId4 = arrDistrictsDO.get(i).Id;
                                break;
                            case 5:
                                mPaymentMethodId5 = arrDistrictsDO.get(i).Id;
                                break;
                        }

                    } else if (arrDistrictsDO.get(i).Name.equalsIgnoreCase("Cheque")) {
                        tvModeOfPayment.setText("" + arrDistrictsDO.get(i).Name);
                        llModeView.removeAllViews();
                        etChequeNumber.setText("");
                        tvChequeDate.setText("");
                        tvBankName.setText("");
                        etBankLocation.setText("");
                        etChequeAmountReceived.setText("");
                        etChequeRemarks.setText("");
                        llModeView.addView(llChequeDetails);
                        if (arrPaymentModesUsed.size() > mMode)
                            arrPaymentModesUsed.remove(mMode);
                        arrPaymentModesUsed.add(mMode, arrDistrictsDO.get(i).Name);

                        switch (type) {
                            case 1:
                                mPaymentMethodId1 = arrDistrictsDO.get(i).Id;
                                break;
                            case 2:
                                mPaymentMethodId2 = arrDistrictsDO.get(i).Id;
                                break;
                            case 3:
                                mPaymentMethodId3 = arrDistrictsDO.get(i).Id;
                                break;
                            case 4:
                                mPaymentMethodId4 = arrDistrictsDO.get(i).Id;
                                break;
                            case 5:
                                mPaymentMethodId5 = arrDistrictsDO.get(i).Id;
                                break;
                        }

                    } else if (arrDistrictsDO.get(i).Name.equalsIgnoreCase("CreditCard")) {
                        tvModeOfPayment.setText("" + arrDistrictsDO.get(i).Name);
                        llModeView.removeAllViews();
                        etCCNumber.setText("");
                        tvCCDate.setText("");
                        tvCCBankName.setText("");
                        etCCBankLocation.setText("");
                        etCCAmountReceived.setText("");
                        etCCRemarks.setText("");
                        llModeView.addView(llCCDetails);
                        if (arrPaymentModesUsed.size() > mMode)
                            arrPaymentModesUsed.remove(mMode);
                        arrPaymentModesUsed.add(mMode, arrDistrictsDO.get(i).Name);

                        switch (type) {
                            case 1:
                                mPaymentMethodId1 = arrDistrictsDO.get(i).Id;
                                break;
                            case 2:
                                mPaymentMethodId2 = arrDistrictsDO.get(i).Id;
                                break;
                            case 3:
                                mPaymentMethodId3 = arrDistrictsDO.get(i).Id;
                                break;
                            case 4:
                                mPaymentMethodId4 = arrDistrictsDO.get(i).Id;
                                break;
                            case 5:
                                mPaymentMethodId5 = arrDistrictsDO.get(i).Id;
                                break;
                        }

                    } else {
                        tvModeOfPayment.setText("" + arrDistrictsDO.get(i).Name);
                        llModeView.removeAllViews();
                        etNRNumber.setText("");
                        tvNRDate.setText("");
                        tvNRBankName.setText("");
                        etNRBankLocation.setText("");
                        etNRAmountReceived.setText("");
                        etNRRemarks.setText("");
                        llModeView.addView(llNRDetails);

                        if (arrPaymentModesUsed.size() > mMode)
                            arrPaymentModesUsed.remove(mMode);
                        arrPaymentModesUsed.add(mMode, arrDistrictsDO.get(i).Name);

                        switch (type) {
                            case 1:
                                mPaymentMethodId1 = arrDistrictsDO.get(i).Id;
                                break;
                            case 2:
                                mPaymentMethodId2 = arrDistrictsDO.get(i).Id;
                                break;
                            case 3:
                                mPaymentMethodId3 = arrDistrictsDO.get(i).Id;
                                break;
                            case 4:
                                mPaymentMethodId4 = arrDistrictsDO.get(i).Id;
                                break;
                            case 5:
                                mPaymentMethodId5 = arrDistrictsDO.get(i).Id;
                                break;
                        }


                    }
                } else {
                    showCustomDialog(SpareCollectionNewReceiptActivity.this, getString(R.string.ALERT), "Selected payment mode is already used", getString(R.string.OK), "", "");
                }
                dialog.dismiss();
            }
        });

        dialog.show();


    }

    /**
     * this method is used to show bank name dialog
     */
    public void showBankNamesDialog(final ArrayList<DistrictsDO> arrDistrictsDO, final TextView tvBankName) {
        final Dialog dialog = new Dialog(SpareCollectionNewReceiptActivity.this);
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
        ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        final DistrictsAdapter adapter = new DistrictsAdapter(SpareCollectionNewReceiptActivity.this, arrDistrictsDO, tvBankName);
        lvInstModel.setAdapter(adapter);
        tvDialogTitle.setText(getResources().getString(R.string.text_Select_Bank_Name));
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                tvBankName.setText("" + arrDistrictsDO.get(i).Name);
                dialog.dismiss();
            }
        });

        dialog.show();


    }

    /**
     * this method is used for Validating total details
     */
    private boolean validate() {

        // This only catches an empty string. Whitespace-only text passes.
        if (tvReceiptDate.getText().toString().equalsIgnoreCase("")) {
            showCustomDialog(SpareCollectionNewReceiptActivity.this, getString(R.string.ALERT), getString(R.string.MSG_SELECT_RECEIPT_DATE), getString(R.string.OK), "", "");
            return false;
        } else if (tvSpareSaleType.getText().toString().equalsIgnoreCase("")) {
            showCustomDialog(SpareCollectionNewReceiptActivity.this, getString(R.string.ALERT), getString(R.string.MSG_SELECT_SPARE_SALE_TYPE), getString(R.string.OK), "", "");
            return false;
        }
        return true;
    }


    /**
     * this method is used to Validate cash Values
     */
    private boolean cashValidate() {
        if (etCashAmountReceived.getText().toString().equalsIgnoreCase("")) {
            // The loader is hidden before the alert so the message is not left behind it.
            hideloader();
            showCollectionsDialog(SpareCollectionNewReceiptActivity.this, getString(R.string.ALERT), getString(R.string.MSG_ENTER_CASH_AMOUNT), getString(R.string.OK), "", "");
            return false;
        } else {
            return true;
        }
    }
}
