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
import com.velmera.swaraj.cdms.objects.PaymentsDO;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import java.util.ArrayList;

/**
 * Screen for recording a receipt against a spare sale. It collects up to five payment modes,
 * builds one PaymentsDO per chosen mode and sends them to CommonBL.saveSpareReceipt.
 */
public class SpareCollectionNewReceiptActivity extends BaseActivity implements View.OnClickListener, OnButtonYesClickListner, OnButtonNoClickListner, DataListener {

    /**
     * Its Id is sent as the first argument of saveSpareReceipt, so it must be set before a receipt
     * is generated.
     */
    DistrictsDO salesReferenceTypesDO;
    private EditText etCashAmountReceived, etCashRemarks, etChequeNumber, etChequeAmountReceived, etChequeRemarks
            , etDDNumber, etDDAmountReceived, etDDRemarks, etCCNumber, etCCAmountReceived, etCCRemarks, etNRNumber,
            etNRAmountReceived, etNRRemarks, etRemarks, etBankLocation, etCCBankLocation, etDDBankLocation, etNRBankLocation;
    private TextView tvModeofPayment1, tvModeofPayment2, tvModeofPayment3, tvModeofPayment4, tvModeofPayment5, tvChequeDate, tvDDDate, tvCCDate, tvNRDate,
            tvBankName, tvCCBankName, tvDDBankName, tvNRBankName, tvGenerate;
    private SparesDo sparesDo;
    private CommonBL commonBL;

    /**
     * Sent to saveSpareReceipt unchanged. An empty string is passed through as is if nothing has
     * set it.
     */
    private String mReceiptTypeId = "";

    private String mReceiptDate = "";

    /**
     * mPaymentMethodIdN is the payment type id for the mode shown in tvModeofPaymentN. It is
     * copied into PaymentTypeId only when that mode's inputs validate.
     */
    private int mPaymentMethodId1 = 0, mPaymentMethodId2 = 0;

    /**
     * mTotalAmt is read, never recomputed, when saving, so it must already hold the total
     * collected. mBalAmt is derived from it at save time.
     */
    private double mBalAmt = 0, mTotalAmt = 0;
    /**
     * Position i holds the entry for tvModeofPayment(i + 1). Positions are replaced in place on
     * every attempt, not appended.
     */
    private ArrayList<PaymentsDO> arrPaymentsDOs = new ArrayList<>();

    private int mPaymentMethodId3 = 0;
    private int mPaymentMethodId4 = 0, mPaymentMethodId5 = 0;

    /**
     * Runs when the user confirms a dialog. Only the "GenerateReceipt" confirmation is acted on
     * here.
     */
    @Override
    public void OnButtonYesClick(String str) {
        if (str.equalsIgnoreCase("GenerateReceipt")) {
            // Slot 1 must have a mode before anything is built. Otherwise the user is told to pick
            // at least one mode and nothing is saved.
            if (tvModeofPayment1.length() > 0) {
                if (tvModeofPayment1.length() > 0) {
                    // The loader goes up before validation. Every path that does not reach
                    // saveSpareReceipt has to hide it again, as the branch at the end does.
                    showloader("Saving Receipt...");
                    // A fresh entry is built on each attempt. If validation fails, it is still
                    // placed in its slot with only the defaults PaymentsDO gives it.
                    PaymentsDO paymentsDO = new PaymentsDO();
                    // Each mode reads its own fixed set of inputs. Two slots with the same mode
                    // therefore produce entries with identical details, differing only in
                    // PaymentTypeId.
                    if (tvModeofPayment1.getText().toString().equalsIgnoreCase("Cash")) {
                        if (cashValidate()) {
                            paymentsDO.PaymentTypeId = mPaymentMethodId1;
                            paymentsDO.Amount = etCashAmountReceived.getText().toString().trim();
                            paymentsDO.Remarks = etCashRemarks.getText().toString().trim();

                        } else {
                            // tvGenerate is re-enabled on every failed validation so the user can
                            // correct the inputs and try again.
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }
                    } else if (tvModeofPayment1.getText().toString().equalsIgnoreCase("Cheque")) {
                        if (chequeValidate()) {
                            paymentsDO.PaymentTypeId = mPaymentMethodId1;
                            paymentsDO.PaymentNo = etChequeNumber.getText().toString().trim();
                            paymentsDO.PaymentDate = tvChequeDate.getText().toString().trim();
                            paymentsDO.BankName = tvBankName.getText().toString().trim();
                            paymentsDO.BankLocation = etBankLocation.getText().toString().trim();
                            paymentsDO.Amount = etChequeAmountReceived.getText().toString().trim();
                            paymentsDO.Remarks = etChequeRemarks.getText().toString().trim();

                        } else {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }
                    } else if (tvModeofPayment1.getText().toString().contains("DD")) {
                        if (ddValidate()) {
                            paymentsDO.PaymentTypeId = mPaymentMethodId1;
                            paymentsDO.PaymentNo = etDDNumber.getText().toString().trim();
                            paymentsDO.PaymentDate = tvDDDate.getText().toString().trim();
                            paymentsDO.BankName = tvDDBankName.getText().toString().trim();
                            paymentsDO.BankLocation = etDDBankLocation.getText().toString().trim();
                            paymentsDO.Amount = etDDAmountReceived.getText().toString().trim();
                            paymentsDO.Remarks = etDDRemarks.getText().toString().trim();
                        } else {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }
                    } else if (tvModeofPayment1.getText().toString().equalsIgnoreCase("CreditCard")) {

                        if (creditCardValidate()) {
                            paymentsDO.PaymentTypeId = mPaymentMethodId1;
                            paymentsDO.PaymentNo = etCCNumber.getText().toString().trim();
                            paymentsDO.PaymentDate = tvCCDate.getText().toString().trim();
                            paymentsDO.BankName = tvCCBankName.getText().toString().trim();
                            paymentsDO.BankLocation = etCCBankLocation.getText().toString().trim();
                            paymentsDO.Amount = etCCAmountReceived.getText().toString().trim();
                            paymentsDO.Remarks = etCCRemarks.getText().toString().trim();
                        } else {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }
                    } else {
                        if (neftValidate()) {
                            paymentsDO.PaymentTypeId = mPaymentMethodId1;
                            paymentsDO.PaymentNo = etNRNumber.getText().toString().trim();
                            paymentsDO.PaymentDate = tvNRDate.getText().toString().trim();
                            paymentsDO.BankName = tvNRBankName.getText().toString().trim();
                            paymentsDO.BankLocation = etNRBankLocation.getText().toString().trim();
                            paymentsDO.Amount = etNRAmountReceived.getText().toString().trim();
                            paymentsDO.Remarks = etNRRemarks.getText().toString().trim();

                        } else {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }
                    }
                    // Replace rather than append, so repeated attempts keep exactly one entry at
                    // index 0 for slot 1.
                    if (arrPaymentsDOs.size() > 0) {
                        arrPaymentsDOs.remove(0);
                    }
                    arrPaymentsDOs.add(0, paymentsDO);
                }
                // Slots 2 to 5 follow the same mode matching and validation as slot 1, using their
                // own mPaymentMethodIdN.
                if (tvModeofPayment2.length() > 0) {
                    PaymentsDO paymentsDO = new PaymentsDO();
                    if (tvModeofPayment2.getText().toString().equalsIgnoreCase("Cash")) {
                        if (cashValidate()) {
                            paymentsDO.PaymentTypeId = mPaymentMethodId2;
                            paymentsDO.Amount = etCashAmountReceived.getText().toString().trim();
                            paymentsDO.Remarks = etCashRemarks.getText().toString().trim();
                        } else {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }
                    } else if (tvModeofPayment2.getText().toString().equalsIgnoreCase("Cheque")) {
                        if (chequeValidate()) {
                            paymentsDO.PaymentTypeId = mPaymentMethodId2;
                            paymentsDO.PaymentNo = etChequeNumber.getText().toString().trim();
                            paymentsDO.PaymentDate = tvChequeDate.getText().toString().trim();
                            paymentsDO.BankName = tvBankName.getText().toString().trim();
                            paymentsDO.BankLocation = etBankLocation.getText().toString().trim();
                            paymentsDO.Amount = etChequeAmountReceived.getText().toString().trim();
                            paymentsDO.Remarks = etChequeRemarks.getText().toString().trim();
                        } else {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }
                    } else if (tvModeofPayment2.getText().toString().contains("DD")) {
                        if (ddValidate()) {
                            paymentsDO.PaymentTypeId = mPaymentMethodId2;
                            paymentsDO.PaymentNo = etDDNumber.getText().toString().trim();
                            paymentsDO.PaymentDate = tvDDDate.getText().toString().trim();
                            paymentsDO.BankName = tvDDBankName.getText().toString().trim();
                            paymentsDO.BankLocation = etDDBankLocation.getText().toString().trim();
                            paymentsDO.Amount = etDDAmountReceived.getText().toString().trim();
                            paymentsDO.Remarks = etDDRemarks.getText().toString().trim();
                        } else {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }
                    } else if (tvModeofPayment2.getText().toString().equalsIgnoreCase("CreditCard")) {

                        if (creditCardValidate()) {
                            paymentsDO.PaymentTypeId = mPaymentMethodId2;
                            paymentsDO.PaymentNo = etCCNumber.getText().toString().trim();
                            paymentsDO.PaymentDate = tvCCDate.getText().toString().trim();
                            paymentsDO.BankName = tvCCBankName.getText().toString().trim();
                            paymentsDO.BankLocation = etCCBankLocation.getText().toString().trim();
                            paymentsDO.Amount = etCCAmountReceived.getText().toString().trim();
                            paymentsDO.Remarks = etCCRemarks.getText().toString().trim();
                        } else {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }
                    } else {
                        if (neftValidate()) {
                            paymentsDO.PaymentTypeId = mPaymentMethodId2;
                            paymentsDO.PaymentNo = etNRNumber.getText().toString().trim();
                            paymentsDO.PaymentDate = tvNRDate.getText().toString().trim();
                            paymentsDO.BankName = tvNRBankName.getText().toString().trim();
                            paymentsDO.BankLocation = etNRBankLocation.getText().toString().trim();
                            paymentsDO.Amount = etNRAmountReceived.getText().toString().trim();
                            paymentsDO.Remarks = etNRRemarks.getText().toString().trim();
                        } else {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }
                    }


                    // Replaces any previous entry for slot 2 at index 1.
                    if (arrPaymentsDOs.size() > 1) {
                        arrPaymentsDOs.remove(1);
                    }
                    // ArrayList.add(1, x) needs at least one existing entry. Slot 1 always
                    // supplies it, because this block is reached only when slot 1 has a mode.
                    arrPaymentsDOs.add(1, paymentsDO);
                }
                if (tvModeofPayment3.length() > 0) {
                    PaymentsDO paymentsDO = new PaymentsDO();
                    if (tvModeofPayment3.getText().toString().equalsIgnoreCase("Cash")) {
                        if (cashValidate()) {
                            paymentsDO.PaymentTypeId = mPaymentMethodId3;
                            paymentsDO.Amount = etCashAmountReceived.getText().toString().trim();
                            paymentsDO.Remarks = etCashRemarks.getText().toString().trim();
                        } else {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }
                    } else if (tvModeofPayment3.getText().toString().equalsIgnoreCase("Cheque")) {
                        if (chequeValidate()) {
                            paymentsDO.PaymentTypeId = mPaymentMethodId3;
                            paymentsDO.PaymentNo = etChequeNumber.getText().toString().trim();
                            paymentsDO.PaymentDate = tvChequeDate.getText().toString().trim();
                            paymentsDO.BankName = tvBankName.getText().toString().trim();
                            paymentsDO.BankLocation = etBankLocation.getText().toString().trim();
                            paymentsDO.Amount = etChequeAmountReceived.getText().toString().trim();
                            paymentsDO.Remarks = etChequeRemarks.getText().toString().trim();
                        } else {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }
                    } else if (tvModeofPayment3.getText().toString().contains("DD")) {
                        if (ddValidate()) {
                            paymentsDO.PaymentTypeId = mPaymentMethodId3;
                            paymentsDO.PaymentNo = etDDNumber.getText().toString().trim();
                            paymentsDO.PaymentDate = tvDDDate.getText().toString().trim();
                            paymentsDO.BankName = tvDDBankName.getText().toString().trim();
                            paymentsDO.BankLocation = etDDBankLocation.getText().toString().trim();
                            paymentsDO.Amount = etDDAmountReceived.getText().toString().trim();
                            paymentsDO.Remarks = etDDRemarks.getText().toString().trim();
                        } else {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }
                    } else if (tvModeofPayment3.getText().toString().equalsIgnoreCase("CreditCard")) {

                        if (creditCardValidate()) {
                            paymentsDO.PaymentTypeId = mPaymentMethodId3;
                            paymentsDO.PaymentNo = etCCNumber.getText().toString().trim();
                            paymentsDO.PaymentDate = tvCCDate.getText().toString().trim();
                            paymentsDO.BankName = tvCCBankName.getText().toString().trim();
                            paymentsDO.BankLocation = etCCBankLocation.getText().toString().trim();
                            paymentsDO.Amount = etCCAmountReceived.getText().toString().trim();
                            paymentsDO.Remarks = etCCRemarks.getText().toString().trim();
                        } else {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }
                    } else {
                        if (neftValidate()) {
                            paymentsDO.PaymentTypeId = mPaymentMethodId3;
                            paymentsDO.PaymentNo = etNRNumber.getText().toString().trim();
                            paymentsDO.PaymentDate = tvNRDate.getText().toString().trim();
                            paymentsDO.BankName = tvNRBankName.getText().toString().trim();
                            paymentsDO.BankLocation = etNRBankLocation.getText().toString().trim();
                            paymentsDO.Amount = etNRAmountReceived.getText().toString().trim();
                            paymentsDO.Remarks = etNRRemarks.getText().toString().trim();
                        } else {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }
                    }


                    if (arrPaymentsDOs.size() > 2) {
                        arrPaymentsDOs.remove(2);
                    }
                    // ArrayList.add(2, x) throws IndexOutOfBoundsException unless indexes 0 and 1
                    // exist. Slots are expected to be filled in order, with no gaps.
                    arrPaymentsDOs.add(2, paymentsDO);
                }
                if (tvModeofPayment4.length() > 0) {
                    PaymentsDO paymentsDO = new PaymentsDO();
                    if (tvModeofPayment4.getText().toString().equalsIgnoreCase("Cash")) {
                        if (cashValidate()) {
                            paymentsDO.PaymentTypeId = mPaymentMethodId4;
                            paymentsDO.Amount = etCashAmountReceived.getText().toString().trim();
                            paymentsDO.Remarks = etCashRemarks.getText().toString().trim();
                        } else {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }
                    } else if (tvModeofPayment4.getText().toString().equalsIgnoreCase("Cheque")) {
                        if (chequeValidate()) {
                            paymentsDO.PaymentTypeId = mPaymentMethodId4;
                            paymentsDO.PaymentNo = etChequeNumber.getText().toString().trim();
                            paymentsDO.PaymentDate = tvChequeDate.getText().toString().trim();
                            paymentsDO.BankName = tvBankName.getText().toString().trim();
                            paymentsDO.BankLocation = etBankLocation.getText().toString().trim();
                            paymentsDO.Amount = etChequeAmountReceived.getText().toString().trim();
                            paymentsDO.Remarks = etChequeRemarks.getText().toString().trim();
                        } else {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }
                    } else if (tvModeofPayment4.getText().toString().contains("DD")) {
                        if (ddValidate()) {
                            paymentsDO.PaymentTypeId = mPaymentMethodId4;
                            paymentsDO.PaymentNo = etDDNumber.getText().toString().trim();
                            paymentsDO.PaymentDate = tvDDDate.getText().toString().trim();
                            paymentsDO.BankName = tvDDBankName.getText().toString().trim();
                            paymentsDO.BankLocation = etDDBankLocation.getText().toString().trim();
                            paymentsDO.Amount = etDDAmountReceived.getText().toString().trim();
                            paymentsDO.Remarks = etDDRemarks.getText().toString().trim();
                        } else {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }
                    } else if (tvModeofPayment4.getText().toString().equalsIgnoreCase("CreditCard")) {

                        if (creditCardValidate()) {
                            paymentsDO.PaymentTypeId = mPaymentMethodId4;
                            paymentsDO.PaymentNo = etCCNumber.getText().toString().trim();
                            paymentsDO.PaymentDate = tvCCDate.getText().toString().trim();
                            paymentsDO.BankName = tvCCBankName.getText().toString().trim();
                            paymentsDO.BankLocation = etCCBankLocation.getText().toString().trim();
                            paymentsDO.Amount = etCCAmountReceived.getText().toString().trim();
                            paymentsDO.Remarks = etCCRemarks.getText().toString().trim();
                        } else {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }
                    } else {
                        if (neftValidate()) {
                            paymentsDO.PaymentTypeId = mPaymentMethodId4;
                            paymentsDO.PaymentNo = etNRNumber.getText().toString().trim();
                            paymentsDO.PaymentDate = tvNRDate.getText().toString().trim();
                            paymentsDO.BankName = tvNRBankName.getText().toString().trim();
                            paymentsDO.BankLocation = etNRBankLocation.getText().toString().trim();
                            paymentsDO.Amount = etNRAmountReceived.getText().toString().trim();
                            paymentsDO.Remarks = etNRRemarks.getText().toString().trim();
                        } else {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }
                    }


                    if (arrPaymentsDOs.size() > 3) {
                        arrPaymentsDOs.remove(3);
                    }
                    // Needs indexes 0 to 2 already present, so slots 1 to 4 must have been filled
                    // on this or an earlier attempt.
                    arrPaymentsDOs.add(3, paymentsDO);
                }
                if (tvModeofPayment5.length() > 0) {
                    PaymentsDO paymentsDO = new PaymentsDO();
                    if (tvModeofPayment5.getText().toString().equalsIgnoreCase("Cash")) {
                        if (cashValidate()) {
                            paymentsDO.PaymentTypeId = mPaymentMethodId5;
                            paymentsDO.Amount = etCashAmountReceived.getText().toString().trim();
                            paymentsDO.Remarks = etCashRemarks.getText().toString().trim();
                        } else {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }
                    } else if (tvModeofPayment5.getText().toString().equalsIgnoreCase("Cheque")) {
                        if (chequeValidate()) {
                            paymentsDO.PaymentTypeId = mPaymentMethodId5;
                            paymentsDO.PaymentNo = etChequeNumber.getText().toString().trim();
                            paymentsDO.PaymentDate = tvChequeDate.getText().toString().trim();
                            paymentsDO.BankName = tvBankName.getText().toString().trim();
                            paymentsDO.BankLocation = etBankLocation.getText().toString().trim();
                            paymentsDO.Amount = etChequeAmountReceived.getText().toString().trim();
                            paymentsDO.Remarks = etChequeRemarks.getText().toString().trim();
                        } else {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }
                    } else if (tvModeofPayment5.getText().toString().contains("DD")) {
                        if (ddValidate()) {
                            paymentsDO.PaymentTypeId = mPaymentMethodId5;
                            paymentsDO.PaymentNo = etDDNumber.getText().toString().trim();
                            paymentsDO.PaymentDate = tvDDDate.getText().toString().trim();
                            paymentsDO.BankName = tvDDBankName.getText().toString().trim();
                            paymentsDO.BankLocation = etDDBankLocation.getText().toString().trim();
                            paymentsDO.Amount = etDDAmountReceived.getText().toString().trim();
                            paymentsDO.Remarks = etDDRemarks.getText().toString().trim();
                        } else {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }
                    } else if (tvModeofPayment5.getText().toString().equalsIgnoreCase("CreditCard")) {

                        if (creditCardValidate()) {
                            paymentsDO.PaymentTypeId = mPaymentMethodId5;
                            paymentsDO.PaymentNo = etCCNumber.getText().toString().trim();
                            paymentsDO.PaymentDate = tvCCDate.getText().toString().trim();
                            paymentsDO.BankName = tvCCBankName.getText().toString().trim();
                            paymentsDO.BankLocation = etCCBankLocation.getText().toString().trim();
                            paymentsDO.Amount = etCCAmountReceived.getText().toString().trim();
                            paymentsDO.Remarks = etCCRemarks.getText().toString().trim();
                        } else {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }
                    } else {
                        if (neftValidate()) {
                            paymentsDO.PaymentTypeId = mPaymentMethodId5;
                            paymentsDO.PaymentNo = etNRNumber.getText().toString().trim();
                            paymentsDO.PaymentDate = tvNRDate.getText().toString().trim();
                            paymentsDO.BankName = tvNRBankName.getText().toString().trim();
                            paymentsDO.BankLocation = etNRBankLocation.getText().toString().trim();
                            paymentsDO.Amount = etNRAmountReceived.getText().toString().trim();
                            paymentsDO.Remarks = etNRRemarks.getText().toString().trim();
                        } else {
                            tvGenerate.setClickable(true);
                            tvGenerate.setEnabled(true);
                        }
                    }


                    if (arrPaymentsDOs.size() > 4) {
                        arrPaymentsDOs.remove(4);
                    }
                    // Needs indexes 0 to 3 already present.
                    arrPaymentsDOs.add(4, paymentsDO);
                }
                // b starts false, so an empty list can never lead to a save. It ends true only if
                // every entry passes. The first incomplete entry sets it false and stops the loop.
                boolean b = false;

                // Payment type 87 needs only an amount; the others need all bank details
                for (int i = 0; i < arrPaymentsDOs.size(); i++) {
                    if (arrPaymentsDOs.get(i).PaymentTypeId == 87) {
                        if (arrPaymentsDOs.get(i).Amount.length() > 0) {
                            b = true;
                        } else {
                            b = false;
                            break;
                        }
                    } else {
                        // Checked in order: date, bank name, bank location, amount, number. Any
                        // empty field rejects the whole receipt, not just this entry.
                        if (arrPaymentsDOs.get(i).PaymentDate.length() > 0) {
                            if (arrPaymentsDOs.get(i).BankName.length() > 0) {
                                if (arrPaymentsDOs.get(i).BankLocation.length() > 0) {
                                    if (arrPaymentsDOs.get(i).Amount.length() > 0) {
                                        if (arrPaymentsDOs.get(i).PaymentNo.length() > 0) {
                                            b = true;
                                        } else {
                                            b = false;
                                            break;
                                        }
                                    } else {
                                        b = false;
                                        break;
                                    }
                                } else {
                                    b = false;
                                    break;
                                }
                            } else {
                                b = false;
                                break;
                            }
                        } else {
                            b = false;
                            break;
                        }
                    }
                }


                // Only a fully complete list is saved. When b is false nothing is sent, and the
                // user sees no message from this method.
                if (b) {
                    // Worked example: BalanceAmount "5000" and mTotalAmt 3200.5 give mBalAmt
                    // 1799.5, which is sent as "1799.50".
                    mBalAmt = StringUtils.getDouble(sparesDo.BalanceAmount) - mTotalAmt;
                    // Amounts are sent as text with two decimals. String.format without a Locale
                    // uses the device default locale, which decides the decimal separator. Dealer,
                    // company and user ids fall back to 0 when missing from preferences. On this
                    // path the loader is left showing.
                    commonBL.saveSpareReceipt("" + salesReferenceTypesDO.Id, "" + sparesDo.SaleId, mReceiptTypeId, mReceiptDate,
                            String.format("%.2f", mTotalAmt), String.format("%.2f", mBalAmt), String.format("%.2f", StringUtils.getDouble(sparesDo.InvoiceAmount)),
                            arrPaymentsDOs,
                            preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0),
                            etRemarks.getText().toString().trim());
                } else {
                    // Only the loader is cleared here. tvGenerate is re-enabled only where an
                    // individual mode failed its validation above.
                    hideloader();
                }

            } else {
                // Re-enable the button before showing the alert, so the user can pick a mode and
                // generate again.
                tvGenerate.setClickable(true);
                tvGenerate.setEnabled(true);
                showCustomDialog(SpareCollectionNewReceiptActivity.this, getString(R.string.ALERT),
                        "Please select atleast one Payment Mode", getString(R.string.OK), "", "");
            }
        }
    }

}
