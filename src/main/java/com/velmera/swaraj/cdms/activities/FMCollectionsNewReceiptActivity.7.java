package com.velmera.swaraj.cdms.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.PaymentsDO;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import java.util.ArrayList;

/**
 * Screen that builds a receipt from up to five payment modes. The text in tvModeofPaymentN decides
 * which group of inputs slot N reads, and slot N's entry is kept at index N-1 of arrPaymentsDOs.
 */
public class FMCollectionsNewReceiptActivity extends BaseActivity implements View.OnClickListener,
        DataListener, OnButtonYesClickListner,OnButtonNoClickListner {

    private CommonBL commonBL;

    private TextView tvModeofPayment1;
    private TextView tvModeofPayment2;
    private TextView tvModeofPayment3;
    private TextView tvModeofPayment4;
    private TextView tvModeofPayment5;
    private TextView tvChequeDate;
    private TextView tvBankName;
    private TextView tvDDBankName;
    private TextView tvDDDate;
    private TextView tvCCBankName;
    private TextView tvCCDate;
    private TextView tvNRBankName;
    private TextView tvNRDate;

    private EditText etCashAmountReceived;
    private EditText etCashRemarks;
    private EditText etChequeAmountReceived;
    private EditText etChequeRemarks;
    private EditText etDDAmountReceived;
    private EditText etDDRemarks;
    private EditText etCCAmountReceived;
    private EditText etCCRemarks;
    private EditText etNRAmountReceived;
    private EditText etNRRemarks;

    private EditText etChequeNumber;
    private EditText etBankLocation;

    private EditText etDDNumber;
    private EditText etDDBankLocation;
    private EditText etCCNumber;
    private EditText etCCBankLocation;
    private EditText etNRNumber;
    private EditText etNRBankLocation;
    private EditText etRemarks;


    private LeadsDO leadsDO;



    /**
     * 1 saves against the sale order of leadsDO, 2 against its invoice; any other value never
     * saves a receipt.
     */
    private int mFrom;

    /**
     * Its Id, turned into a string, is the first argument of every saveFMReceipt call.
     */
    DistrictsDO salesReferenceTypesDO;




    /**
     * Passed unchanged to saveFMReceipt with each receipt.
     */
    private String mReceiptTypeId = "";
    private String mReceiptDate = "";
    /**
     * Payment type ids for slots 1 to 5, copied into PaymentTypeId. They start at 0. Type 87 is
     * the one checked for amount only.
     */
    private int mPaymentMethodId1=0,mPaymentMethodId2=0;
    private int mPaymentMethodId3=0,mPaymentMethodId4=0,mPaymentMethodId5=0;
    /**
     * Both values are sent with the receipt, formatted to two decimals.
     */
    private double mBalAmt = 0, mTotalAmt = 0;

    private TextView tvGenerate;


    /**
     * Index i holds the entry for slot i+1. Each confirmation replaces entries in place rather
     * than appending.
     */
    private ArrayList<PaymentsDO> arrPaymentsDOs = new ArrayList<PaymentsDO>();


    @Override
    public void OnButtonYesClick(String selMethod) {
        // Only the "GenerateReceipt" confirmation does anything; any other selMethod is ignored.
        // selMethod must not be null.
        if(selMethod.equalsIgnoreCase("GenerateReceipt"))
        {
            //GenerateReceipt
            // mFrom = 1 means SO - Receipts
            // mFrom = 2 means Invoice - Receipts


            if(tvModeofPayment1.length() > 0)
            {
                if(tvModeofPayment1.length() > 0)
                {
                    boolean isValidate = false;
                    // Shown before any validation runs. Within this method it is hidden only on
                    // the no-save branch at the end.
                    showloader(getString(R.string.LOADER_MSG_SAVING_RECEIPT));

                    // A new object on every pass, so values from an earlier confirmation never
                    // carry into this one.
                    PaymentsDO pdo = new PaymentsDO();
                    if(tvModeofPayment1.getText().toString().equalsIgnoreCase("Cash"))
                    {
                        isValidate = cashValidate();

                        if(isValidate)
                        {
                            pdo.PaymentTypeId = mPaymentMethodId1;
                            // The inputs are shared per mode, not per slot. Two slots both set to
                            // Cash read the same etCashAmountReceived and etCashRemarks and so
                            // carry equal values.
                            pdo.Amount = etCashAmountReceived.getText().toString().trim();
                            pdo.Remarks = etCashRemarks.getText().toString().trim();
                        }

                        else
                        {
                            // The button is re-enabled so the user can correct the inputs and
                            // confirm again. This pdo keeps its default fields and is still stored
                            // at index 0 below.
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);


                        }



                    }
                    else if(tvModeofPayment1.getText().toString().equalsIgnoreCase("Cheque"))
                    {
                        isValidate = chequeValidate();
                        if(isValidate)
                        {
                            pdo.PaymentTypeId = mPaymentMethodId1;
                            pdo.PaymentNo = etChequeNumber.getText().toString().trim();
                            pdo.PaymentDate = tvChequeDate.getText().toString().trim();
                            pdo.BankName = tvBankName.getText().toString().trim();
                            pdo.BankLocation = etBankLocation.getText().toString().trim();
                            pdo.Amount = etChequeAmountReceived.getText().toString().trim();
                            pdo.Remarks = etChequeRemarks.getText().toString().trim();
                        }
                        else
                        {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);

                        }

                    }
                    else if(tvModeofPayment1.getText().toString().contains("DD"))
                    {
                        isValidate = ddValidate();
                        if(isValidate)
                        {
                            pdo.PaymentTypeId = mPaymentMethodId1;
                            pdo.PaymentNo = etDDNumber.getText().toString().trim();
                            pdo.PaymentDate = tvDDDate.getText().toString().trim();
                            pdo.BankName = tvDDBankName.getText().toString().trim();
                            pdo.BankLocation = etDDBankLocation.getText().toString().trim();
                            pdo.Amount = etDDAmountReceived.getText().toString().trim();
                            pdo.Remarks = etDDRemarks.getText().toString().trim();
                        }
                        else
                        {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);

                        }

                    }
                    else if(tvModeofPayment1.getText().toString().equalsIgnoreCase("CreditCard"))
                    {
                        isValidate = creditCardValidate();
                        if(isValidate)
                        {
                            pdo.PaymentTypeId = mPaymentMethodId1;
                            pdo.PaymentNo = etCCNumber.getText().toString().trim();
                            pdo.PaymentDate = tvCCDate.getText().toString().trim();
                            pdo.BankName = tvCCBankName.getText().toString().trim();
                            pdo.BankLocation = etCCBankLocation.getText().toString().trim();
                            pdo.Amount = etCCAmountReceived.getText().toString().trim();
                            pdo.Remarks = etCCRemarks.getText().toString().trim();
                        }
                        else
                        {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);

                        }

                    }
                    else
                    {
                        isValidate =  neftValidate();
                        if(isValidate)
                        {
                            pdo.PaymentTypeId = mPaymentMethodId1;
                            pdo.PaymentNo = etNRNumber.getText().toString().trim();
                            pdo.PaymentDate = tvNRDate.getText().toString().trim();
                            pdo.BankName = tvNRBankName.getText().toString().trim();
                            pdo.BankLocation = etNRBankLocation.getText().toString().trim();
                            pdo.Amount = etNRAmountReceived.getText().toString().trim();
                            pdo.Remarks = etNRRemarks.getText().toString().trim();
                        }
                        else
                        {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);


                        }

                    }

                    // Slot 1 always sits at index 0. Removing the old entry first means confirming
                    // again replaces it rather than growing the list.
                    if(arrPaymentsDOs.size() > 0)
                        arrPaymentsDOs.remove(0);

                        // ArrayList.add(index) needs the list to already hold at least index
                        // entries. Slot 1 is stored on every pass, so index 0 is always valid;
                        // each later slot only fits once the slots before it have been stored in
                        // this pass or an earlier one.
                        arrPaymentsDOs.add(0,pdo);

                }



                if(tvModeofPayment2.length() > 0)
                {
                    boolean isValidate = false;
                    PaymentsDO pdo = new PaymentsDO();

                    // Slot 2 follows the same mode matching as slot 1 but takes its type id from
                    // mPaymentMethodId2.
                    if(tvModeofPayment2.getText().toString().equalsIgnoreCase("Cash"))
                    {
                        isValidate = cashValidate();
                        if(isValidate)
                        {
                            pdo.PaymentTypeId = mPaymentMethodId2;
                            pdo.Amount = etCashAmountReceived.getText().toString().trim();
                            pdo.Remarks = etCashRemarks.getText().toString().trim();
                        }
                        else
                        {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);

                        }

                    }
                    else if(tvModeofPayment2.getText().toString().equalsIgnoreCase("Cheque"))
                    {
                        isValidate = chequeValidate();
                        if(isValidate)
                        {
                            pdo.PaymentTypeId = mPaymentMethodId2;
                            pdo.PaymentNo = etChequeNumber.getText().toString().trim();
                            pdo.PaymentDate = tvChequeDate.getText().toString().trim();
                            pdo.BankName = tvBankName.getText().toString().trim();
                            pdo.BankLocation = etBankLocation.getText().toString().trim();
                            pdo.Amount = etChequeAmountReceived.getText().toString().trim();
                            pdo.Remarks = etChequeRemarks.getText().toString().trim();
                        }
                        else
                        {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);

                        }

                    }
                    else if(tvModeofPayment2.getText().toString().contains("DD"))
                    {
                        isValidate = ddValidate();

                        if(isValidate)
                        {
                            pdo.PaymentTypeId = mPaymentMethodId2;
                            pdo.PaymentNo = etDDNumber.getText().toString().trim();
                            pdo.PaymentDate = tvDDDate.getText().toString().trim();
                            pdo.BankName = tvDDBankName.getText().toString().trim();
                            pdo.BankLocation = etDDBankLocation.getText().toString().trim();
                            pdo.Amount = etDDAmountReceived.getText().toString().trim();
                            pdo.Remarks = etDDRemarks.getText().toString().trim();
                        }
                        else
                        {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);

                        }

                    }
                    else if(tvModeofPayment2.getText().toString().equalsIgnoreCase("CreditCard"))
                    {
                        isValidate = creditCardValidate();
                        if(isValidate)
                        {
                            pdo.PaymentTypeId = mPaymentMethodId2;
                            pdo.PaymentNo = etCCNumber.getText().toString().trim();
                            pdo.PaymentDate = tvCCDate.getText().toString().trim();
                            pdo.BankName = tvCCBankName.getText().toString().trim();
                            pdo.BankLocation = etCCBankLocation.getText().toString().trim();
                            pdo.Amount = etCCAmountReceived.getText().toString().trim();
                            pdo.Remarks = etCCRemarks.getText().toString().trim();

                        }
                        else
                        {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);

                        }

                    }
                    else
                    {
                        isValidate = neftValidate();
                        if(isValidate)
                        {
                            pdo.PaymentTypeId = mPaymentMethodId2;
                            pdo.PaymentNo = etNRNumber.getText().toString().trim();
                            pdo.PaymentDate = tvNRDate.getText().toString().trim();
                            pdo.BankName = tvNRBankName.getText().toString().trim();
                            pdo.BankLocation = etNRBankLocation.getText().toString().trim();
                            pdo.Amount = etNRAmountReceived.getText().toString().trim();
                            pdo.Remarks = etNRRemarks.getText().toString().trim();
                        }
                        else
                        {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);

                        }

                    }


                    if(arrPaymentsDOs.size() > 1)
                        arrPaymentsDOs.remove(1);

                        // Slot 2 goes to index 1, which needs index 0 to be filled; slot 1 above
                        // guarantees that on this pass.
                        arrPaymentsDOs.add(1,pdo);



                }
                if(tvModeofPayment3.length() > 0)
                {
                    boolean isValidate = false;
                    PaymentsDO pdo = new PaymentsDO();


                    // Slot 3 takes its type id from mPaymentMethodId3; the inputs read are the
                    // same shared ones.
                    if(tvModeofPayment3.getText().toString().equalsIgnoreCase("Cash"))
                    {
                        isValidate = cashValidate();
                        if(isValidate)
                        {
                            pdo.PaymentTypeId = mPaymentMethodId3;
                            pdo.Amount = etCashAmountReceived.getText().toString().trim();
                            pdo.Remarks = etCashRemarks.getText().toString().trim();
                        }
                        else
                        {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);

                        }
                    }
                    else if(tvModeofPayment3.getText().toString().equalsIgnoreCase("Cheque"))
                    {
                        isValidate = chequeValidate();

                        if(isValidate)
                        {
                            pdo.PaymentTypeId = mPaymentMethodId3;
                            pdo.PaymentNo = etChequeNumber.getText().toString().trim();
                            pdo.PaymentDate = tvChequeDate.getText().toString().trim();
                            pdo.BankName = tvBankName.getText().toString().trim();
                            pdo.BankLocation = etBankLocation.getText().toString().trim();
                            pdo.Amount = etChequeAmountReceived.getText().toString().trim();
                            pdo.Remarks = etChequeRemarks.getText().toString().trim();
                        }
                        else
                        {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);

                        }



                    }
                    else if(tvModeofPayment3.getText().toString().contains("DD"))
                    {
                        isValidate = ddValidate();
                        if(isValidate)
                        {
                            pdo.PaymentTypeId = mPaymentMethodId3;
                            pdo.PaymentNo = etDDNumber.getText().toString().trim();
                            pdo.PaymentDate = tvDDDate.getText().toString().trim();
                            pdo.BankName = tvDDBankName.getText().toString().trim();
                            pdo.BankLocation = etDDBankLocation.getText().toString().trim();
                            pdo.Amount = etDDAmountReceived.getText().toString().trim();
                            pdo.Remarks = etDDRemarks.getText().toString().trim();
                        }
                        else
                        {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);

                        }

                    }
                    else if(tvModeofPayment3.getText().toString().equalsIgnoreCase("CreditCard"))
                    {
                        isValidate = creditCardValidate();
                        if(isValidate)
                        {
                            pdo.PaymentTypeId = mPaymentMethodId3;
                            pdo.PaymentNo = etCCNumber.getText().toString().trim();
                            pdo.PaymentDate = tvCCDate.getText().toString().trim();
                            pdo.BankName = tvCCBankName.getText().toString().trim();
                            pdo.BankLocation = etCCBankLocation.getText().toString().trim();
                            pdo.Amount = etCCAmountReceived.getText().toString().trim();
                            pdo.Remarks = etCCRemarks.getText().toString().trim();
                        }
                        else
                        {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);

                        }

                    }
                    else
                    {
                        isValidate = neftValidate();

                        if(isValidate)
                        {
                            pdo.PaymentTypeId = mPaymentMethodId3;
                            pdo.PaymentNo = etNRNumber.getText().toString().trim();
                            pdo.PaymentDate = tvNRDate.getText().toString().trim();
                            pdo.BankName = tvNRBankName.getText().toString().trim();
                            pdo.BankLocation = etNRBankLocation.getText().toString().trim();
                            pdo.Amount = etNRAmountReceived.getText().toString().trim();
                            pdo.Remarks = etNRRemarks.getText().toString().trim();
                        }
                        else
                        {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);

                        }


                    }
                    if(arrPaymentsDOs.size() > 2)
                        arrPaymentsDOs.remove(2);

                        // Index 2 needs two entries already present, so slot 3 must only be filled
                        // after slot 2 has been stored.
                        arrPaymentsDOs.add(2,pdo);


                }
                if(tvModeofPayment4.length() > 0)
                {
                    boolean isValidate = false;
                    PaymentsDO pdo = new PaymentsDO();

                    // Slot 4 takes its type id from mPaymentMethodId4.
                    if(tvModeofPayment4.getText().toString().equalsIgnoreCase("Cash"))
                    {
                        isValidate = cashValidate();
                        if(isValidate)
                        {
                            pdo.PaymentTypeId = mPaymentMethodId4;
                            pdo.Amount = etCashAmountReceived.getText().toString().trim();
                            pdo.Remarks = etCashRemarks.getText().toString().trim();
                        }
                        else
                        {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);

                        }
                    }
                    else if(tvModeofPayment4.getText().toString().equalsIgnoreCase("Cheque"))
                    {
                        isValidate = chequeValidate();
                        if(isValidate)
                        {
                            pdo.PaymentTypeId = mPaymentMethodId4;
                            pdo.PaymentNo = etChequeNumber.getText().toString().trim();
                            pdo.PaymentDate = tvChequeDate.getText().toString().trim();
                            pdo.BankName = tvBankName.getText().toString().trim();
                            pdo.BankLocation = etBankLocation.getText().toString().trim();
                            pdo.Amount = etChequeAmountReceived.getText().toString().trim();
                            pdo.Remarks = etChequeRemarks.getText().toString().trim();
                        }
                        else
                        {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);

                        }

                    }
                    else if(tvModeofPayment4.getText().toString().contains("DD"))
                    {
                        isValidate = ddValidate();
                        if(isValidate)
                        {
                            pdo.PaymentTypeId = mPaymentMethodId4;
                            pdo.PaymentNo = etDDNumber.getText().toString().trim();
                            pdo.PaymentDate = tvDDDate.getText().toString().trim();
                            pdo.BankName = tvDDBankName.getText().toString().trim();
                            pdo.BankLocation = etDDBankLocation.getText().toString().trim();
                            pdo.Amount = etDDAmountReceived.getText().toString().trim();
                            pdo.Remarks = etDDRemarks.getText().toString().trim();
                        }
                        else
                        {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);

                        }


                    }
                    else if(tvModeofPayment4.getText().toString().equalsIgnoreCase("CreditCard"))
                    {
                        isValidate = creditCardValidate();
                        if(isValidate)
                        {
                            pdo.PaymentTypeId = mPaymentMethodId4;
                            pdo.PaymentNo = etCCNumber.getText().toString().trim();
                            pdo.PaymentDate = tvCCDate.getText().toString().trim();
                            pdo.BankName = tvCCBankName.getText().toString().trim();
                            pdo.BankLocation = etCCBankLocation.getText().toString().trim();
                            pdo.Amount = etCCAmountReceived.getText().toString().trim();
                            pdo.Remarks = etCCRemarks.getText().toString().trim();
                        }
                        else
                        {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);

                        }

                    }
                    else
                    {
                        isValidate = neftValidate();

                        if(isValidate)
                        {
                            pdo.PaymentTypeId = mPaymentMethodId4;
                            pdo.PaymentNo = etNRNumber.getText().toString().trim();
                            pdo.PaymentDate = tvNRDate.getText().toString().trim();
                            pdo.BankName = tvNRBankName.getText().toString().trim();
                            pdo.BankLocation = etNRBankLocation.getText().toString().trim();
                            pdo.Amount = etNRAmountReceived.getText().toString().trim();
                            pdo.Remarks = etNRRemarks.getText().toString().trim();
                        }
                        else
                        {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);

                        }

                    }
                    if(arrPaymentsDOs.size() > 3)
                        arrPaymentsDOs.remove(3);

                        // Index 3 needs slots 1 to 3 stored first, in order.
                        arrPaymentsDOs.add(3,pdo);



                }
                if(tvModeofPayment5.length() > 0)
                {
                    boolean isValidate = false;
                    PaymentsDO pdo = new PaymentsDO();

                    // Slot 5 takes its type id from mPaymentMethodId5.
                    if(tvModeofPayment5.getText().toString().equalsIgnoreCase("Cash"))
                    {
                        isValidate = cashValidate();
                        if(isValidate)
                        {
                            pdo.PaymentTypeId = mPaymentMethodId5;
                            pdo.Amount = etCashAmountReceived.getText().toString().trim();
                            pdo.Remarks = etCashRemarks.getText().toString().trim();
                        }
                        else
                        {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);

                        }
                    }
                    else if(tvModeofPayment5.getText().toString().equalsIgnoreCase("Cheque"))
                    {
                        isValidate = chequeValidate();
                        if(isValidate)
                        {
                            pdo.PaymentTypeId = mPaymentMethodId5;
                            pdo.PaymentNo = etChequeNumber.getText().toString().trim();
                            pdo.PaymentDate = tvChequeDate.getText().toString().trim();
                            pdo.BankName = tvBankName.getText().toString().trim();
                            pdo.BankLocation = etBankLocation.getText().toString().trim();
                            pdo.Amount = etChequeAmountReceived.getText().toString().trim();
                            pdo.Remarks = etChequeRemarks.getText().toString().trim();
                        }
                        else
                        {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);

                        }

                    }
                    else if(tvModeofPayment5.getText().toString().contains("DD"))
                    {
                        isValidate = ddValidate();
                        if(isValidate)
                        {
                            pdo.PaymentTypeId = mPaymentMethodId5;
                            pdo.PaymentNo = etDDNumber.getText().toString().trim();
                            pdo.PaymentDate = tvDDDate.getText().toString().trim();
                            pdo.BankName = tvDDBankName.getText().toString().trim();
                            pdo.BankLocation = etDDBankLocation.getText().toString().trim();
                            pdo.Amount = etDDAmountReceived.getText().toString().trim();
                            pdo.Remarks = etDDRemarks.getText().toString().trim();
                        }
                        else
                        {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);

                        }


                    }
                    else if(tvModeofPayment5.getText().toString().equalsIgnoreCase("CreditCard"))
                    {
                        isValidate = creditCardValidate();
                        if(isValidate)
                        {
                            pdo.PaymentTypeId = mPaymentMethodId5;
                            pdo.PaymentNo = etCCNumber.getText().toString().trim();
                            pdo.PaymentDate = tvCCDate.getText().toString().trim();
                            pdo.BankName = tvCCBankName.getText().toString().trim();
                            pdo.BankLocation = etCCBankLocation.getText().toString().trim();
                            pdo.Amount = etCCAmountReceived.getText().toString().trim();
                            pdo.Remarks = etCCRemarks.getText().toString().trim();
                        }
                        else
                        {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);

                        }

                    }
                    else
                    {
                        isValidate = neftValidate();

                        if(isValidate)
                        {
                            pdo.PaymentTypeId = mPaymentMethodId5;
                            pdo.PaymentNo = etNRNumber.getText().toString().trim();
                            pdo.PaymentDate = tvNRDate.getText().toString().trim();
                            pdo.BankName = tvNRBankName.getText().toString().trim();
                            pdo.BankLocation = etNRBankLocation.getText().toString().trim();
                            pdo.Amount = etNRAmountReceived.getText().toString().trim();
                            pdo.Remarks = etNRRemarks.getText().toString().trim();
                        }
                        else
                        {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }

                    }
                    if(arrPaymentsDOs.size() > 4)
                        arrPaymentsDOs.remove(4);

                        // Index 4 needs slots 1 to 4 stored first, in order.
                        arrPaymentsDOs.add(4,pdo);



                }


                // Starts false, so nothing is saved unless the loop visits at least one entry and
                // every entry passes.
                boolean isPaymentModeValidate = false;

                // payment type 87 needs only an amount; every other type needs all instrument details
                for(int i=0;i<arrPaymentsDOs.size();i++)
                {

                    // Every stored entry must pass this check. The first one that fails breaks out
                    // with false, so a single incomplete slot stops the whole receipt from being
                    // saved.
                    if(arrPaymentsDOs.get(i).PaymentTypeId == 87
                            ? arrPaymentsDOs.get(i).Amount.length() > 0
                            : arrPaymentsDOs.get(i).PaymentDate.length() > 0 && arrPaymentsDOs.get(i).BankName.length() > 0
                            && arrPaymentsDOs.get(i).BankLocation.length() > 0
                            && arrPaymentsDOs.get(i).Amount.length() > 0 && arrPaymentsDOs.get(i).PaymentNo.length() > 0)
                        isPaymentModeValidate = true;
                    else
                    {
                        isPaymentModeValidate = false;
                        break;
                    }

                }


                // mFrom 1 saves against leadsDO's sale order id and sale order amount.
                if(mFrom == 1 && isPaymentModeValidate )
                {
                    // Amounts are sent with two decimals, e.g. 1234.5 becomes "1234.50".
                    // String.format uses the default locale, so the decimal separator follows the
                    // device settings. Dealer, company and user ids fall back to 0 when they are
                    // not stored in preferences.
                    commonBL.saveFMReceipt(salesReferenceTypesDO.Id + "",leadsDO.saleOrderId+"",mReceiptTypeId,mReceiptDate,
                            String.format("%.2f", mTotalAmt),String.format("%.2f", mBalAmt),String.format("%.2f", StringUtils.getDouble(leadsDO.saleOrderAmount))
                            ,arrPaymentsDOs, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0),etRemarks.getText().toString().trim());


                }
                else if(mFrom == 2 && isPaymentModeValidate )
                {
                    // Same call as above, but keyed by invoiceId and invoiceAmount for mFrom 2.
                    commonBL.saveFMReceipt(salesReferenceTypesDO.Id + "",leadsDO.invoiceId+"",mReceiptTypeId,mReceiptDate,
                            String.format("%.2f", mTotalAmt),String.format("%.2f", mBalAmt),String.format("%.2f", StringUtils.getDouble(leadsDO.invoiceAmount))
                            ,arrPaymentsDOs, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0),etRemarks.getText().toString().trim());

                }

                else
                {
                    // Reached when a slot failed the check or mFrom is neither 1 nor 2. No save
                    // starts, so the loader shown at the top is hidden here. On the save paths it
                    // stays visible.
                    hideloader();

                }
            }
            else
            {
                // Only slot 1 is checked here, so a mode chosen in a later slot alone is not
                // enough. The button is re-enabled so the user can pick a mode and try again.
                tvGenerate.setClickable(true);
                tvGenerate.setEnabled(true);

                showCustomDialog(FMCollectionsNewReceiptActivity.this,getString(R.string.ALERT),"Please select atleast one Payment Mode",getString(R.string.OK),"","");

            }






        }
    }


}
