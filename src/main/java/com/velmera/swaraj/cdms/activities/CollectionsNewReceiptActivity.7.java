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
 * Screen for recording a receipt against a sale order or an invoice, with up to five payment
 * modes. It is also the data listener and the yes/no dialog callback for its own dialogs.
 */
public class CollectionsNewReceiptActivity extends BaseActivity implements View.OnClickListener,DataListener, OnButtonYesClickListner, OnButtonNoClickListner {

	/**
	 * Its Id is sent as the first argument of every receipt save.
	 */
	DistrictsDO salesReferenceTypesDO;
	private LeadsDO leadsDO;
	/**
	 * 1 saves against the lead's sale order and 2 against its invoice. Any other value saves
	 * nothing.
	 */
	private int mFrom;
	private String mReceiptTypeId = "",mReceiptDate="";
	/**
	 * Payment type ids for slots 1 to 5, copied into PaymentTypeId of the matching entry. They are
	 * 0 until set.
	 */
	private int mPaymentMethodId1=0,mPaymentMethodId2=0,mPaymentMethodId3=0,mPaymentMethodId4=0,mPaymentMethodId5=0;
	/**
	 * Sent to the receipt save formatted with two decimals, so 1500.5 becomes "1500.50".
	 */
	private double mBalAmt=0,mTotalAmt=0;
	/**
	 * Entry i holds payment slot i+1. Each generate tap replaces entries in place rather than
	 * appending.
	 */
	private ArrayList<PaymentsDO> arrPaymentsDOs = new ArrayList<PaymentsDO>();

	private TextView tvModeofPayment1, tvBankName, tvChequeDate, tvDDBankName, tvDDDate, tvCCBankName, tvCCDate, tvNRBankName,tvNRDate, tvGenerate, tvModeofPayment2, tvModeofPayment3, tvModeofPayment4, tvModeofPayment5;
	private EditText etBankLocation, etCCBankLocation,etDDBankLocation, etNRBankLocation,etCCNumber, etDDNumber,etNRNumber, etChequeNumber,etCashAmountReceived, etChequeAmountReceived,
			etDDAmountReceived, etCCAmountReceived,etNRAmountReceived,etCashRemarks, etChequeRemarks,etDDRemarks, etCCRemarks,etNRRemarks, etRemarks;
	private CommonBL commonBL ;


	/**
	 * Runs when the user confirms a dialog. Only the "GenerateReceipt" confirmation, in any letter
	 * case, builds and saves the receipt.
	 */
	@Override
	public void OnButtonYesClick(String fromWhere) {
		if(fromWhere.equalsIgnoreCase("GenerateReceipt")){
			// Slot 1 must have a mode chosen. Otherwise the user is asked to pick one and nothing
			// is built.
			if(tvModeofPayment1.length()>0){
				if(tvModeofPayment1.length()>0){
					// The loader opens before validation, and it is closed below when nothing is
					// sent.
					showloader(getString(R.string.LOADER_MSG_SAVING_RECEIPT));
					PaymentsDO mPaymentDO = new PaymentsDO();
					// Mode labels are matched in this order: Cash, Cheque, any label containing
					// "DD" (case-sensitive), then CreditCard. Every other label is read from the
					// NR inputs and checked by neftValidate.
					if(tvModeofPayment1.getText().toString().equalsIgnoreCase("Cash")){
						// A cash entry carries only type, amount and remarks. Number, date, bank
						// name and bank location are left as the new object has them.
						if( cashValidate()){
							mPaymentDO.PaymentTypeId = mPaymentMethodId1;
							mPaymentDO.Amount = etCashAmountReceived.getText().toString().trim();
							mPaymentDO.Remarks = etCashRemarks.getText().toString().trim();
						}else{
							// A failed check makes Generate tappable again so the entries can be
							// corrected. The object is still placed in its slot below.
							tvGenerate.setClickable(true);
							tvGenerate.setEnabled(true);
						}
					}else if(tvModeofPayment1.getText().toString().equalsIgnoreCase("Cheque")){
						if(chequeValidate()){
							mPaymentDO.PaymentTypeId = mPaymentMethodId1;
							mPaymentDO.PaymentNo = etChequeNumber.getText().toString().trim();
							mPaymentDO.PaymentDate = tvChequeDate.getText().toString().trim();
							mPaymentDO.BankName = tvBankName.getText().toString().trim();
							mPaymentDO.BankLocation = etBankLocation.getText().toString().trim();
							mPaymentDO.Amount = etChequeAmountReceived.getText().toString().trim();
							mPaymentDO.Remarks = etChequeRemarks.getText().toString().trim();
						}else{
							tvGenerate.setClickable(true);
							tvGenerate.setEnabled(true);
						}
					}else if(tvModeofPayment1.getText().toString().contains("DD")){
						if(ddValidate()){
							mPaymentDO.PaymentTypeId = mPaymentMethodId1;
							mPaymentDO.PaymentNo = etDDNumber.getText().toString().trim();
							mPaymentDO.PaymentDate = tvDDDate.getText().toString().trim();
							mPaymentDO.BankName = tvDDBankName.getText().toString().trim();
							mPaymentDO.BankLocation = etDDBankLocation.getText().toString().trim();
							mPaymentDO.Amount = etDDAmountReceived.getText().toString().trim();
							mPaymentDO.Remarks = etDDRemarks.getText().toString().trim();
						}else{
							tvGenerate.setClickable(true);
							tvGenerate.setEnabled(true);
						}
					}else if(tvModeofPayment1.getText().toString().equalsIgnoreCase("CreditCard")){
						if(creditCardValidate()){
							mPaymentDO.PaymentTypeId = mPaymentMethodId1;
							mPaymentDO.PaymentNo = etCCNumber.getText().toString().trim();
							mPaymentDO.PaymentDate = tvCCDate.getText().toString().trim();
							mPaymentDO.BankName = tvCCBankName.getText().toString().trim();
							mPaymentDO.BankLocation = etCCBankLocation.getText().toString().trim();
							mPaymentDO.Amount = etCCAmountReceived.getText().toString().trim();
							mPaymentDO.Remarks = etCCRemarks.getText().toString().trim();
						}else{
							tvGenerate.setClickable(true);
							tvGenerate.setEnabled(true);
						}
					}else if(neftValidate()){
						mPaymentDO.PaymentTypeId = mPaymentMethodId1;
						mPaymentDO.PaymentNo = etNRNumber.getText().toString().trim();
						mPaymentDO.PaymentDate = tvNRDate.getText().toString().trim();
						mPaymentDO.BankName = tvNRBankName.getText().toString().trim();
						mPaymentDO.BankLocation = etNRBankLocation.getText().toString().trim();
						mPaymentDO.Amount = etNRAmountReceived.getText().toString().trim();
						mPaymentDO.Remarks = etNRRemarks.getText().toString().trim();
					}else{
						tvGenerate.setClickable(true);
						tvGenerate.setEnabled(true);
					}
					// Replacing rather than appending keeps one entry per slot across repeated
					// taps.
					if(arrPaymentsDOs.size()>0){
						arrPaymentsDOs.remove(0);
					}
					arrPaymentsDOs.add(0, mPaymentDO);
				}
				// Each mode has a single set of input fields, so two slots with the same mode
				// label carry the same values.
				if(tvModeofPayment2.length()>0){
					PaymentsDO mPaymentDO = new PaymentsDO();
					if(tvModeofPayment2.getText().toString().equalsIgnoreCase("Cash")){
						if( cashValidate()){
							mPaymentDO.PaymentTypeId = mPaymentMethodId2;
							mPaymentDO.Amount = etCashAmountReceived.getText().toString().trim();
							mPaymentDO.Remarks = etCashRemarks.getText().toString().trim();
						}else{
							tvGenerate.setClickable(true);
							tvGenerate.setEnabled(true);
						}
					}else if(tvModeofPayment2.getText().toString().equalsIgnoreCase("Cheque")){
						if(chequeValidate()){
							mPaymentDO.PaymentTypeId = mPaymentMethodId2;
							mPaymentDO.PaymentNo = etChequeNumber.getText().toString().trim();
							mPaymentDO.PaymentDate = tvChequeDate.getText().toString().trim();
							mPaymentDO.BankName = tvBankName.getText().toString().trim();
							mPaymentDO.BankLocation = etBankLocation.getText().toString().trim();
							mPaymentDO.Amount = etChequeAmountReceived.getText().toString().trim();
							mPaymentDO.Remarks = etChequeRemarks.getText().toString().trim();
						}else{
							tvGenerate.setClickable(true);
							tvGenerate.setEnabled(true);
						}
					}else if(tvModeofPayment2.getText().toString().contains("DD")){
						if(ddValidate()){
							mPaymentDO.PaymentTypeId = mPaymentMethodId2;
							mPaymentDO.PaymentNo = etDDNumber.getText().toString().trim();
							mPaymentDO.PaymentDate = tvDDDate.getText().toString().trim();
							mPaymentDO.BankName = tvDDBankName.getText().toString().trim();
							mPaymentDO.BankLocation = etDDBankLocation.getText().toString().trim();
							mPaymentDO.Amount = etDDAmountReceived.getText().toString().trim();
							mPaymentDO.Remarks = etDDRemarks.getText().toString().trim();
						}else{
							tvGenerate.setClickable(true);
							tvGenerate.setEnabled(true);
						}
					}else if(tvModeofPayment2.getText().toString().equalsIgnoreCase("CreditCard")){
						if(creditCardValidate()){
							mPaymentDO.PaymentTypeId = mPaymentMethodId2;
							mPaymentDO.PaymentNo = etCCNumber.getText().toString().trim();
							mPaymentDO.PaymentDate = tvCCDate.getText().toString().trim();
							mPaymentDO.BankName = tvCCBankName.getText().toString().trim();
							mPaymentDO.BankLocation = etCCBankLocation.getText().toString().trim();
							mPaymentDO.Amount = etCCAmountReceived.getText().toString().trim();
							mPaymentDO.Remarks = etCCRemarks.getText().toString().trim();
						}else{
							tvGenerate.setClickable(true);
							tvGenerate.setEnabled(true);
						}
					}else if(neftValidate()){
						mPaymentDO.PaymentTypeId = mPaymentMethodId2;
						mPaymentDO.PaymentNo = etNRNumber.getText().toString().trim();
						mPaymentDO.PaymentDate = tvNRDate.getText().toString().trim();
						mPaymentDO.BankName = tvNRBankName.getText().toString().trim();
						mPaymentDO.BankLocation = etNRBankLocation.getText().toString().trim();
						mPaymentDO.Amount = etNRAmountReceived.getText().toString().trim();
						mPaymentDO.Remarks = etNRRemarks.getText().toString().trim();
					}else{
						tvGenerate.setClickable(true);
						tvGenerate.setEnabled(true);
					}
					if(arrPaymentsDOs.size()>1){
						arrPaymentsDOs.remove(1);
					}
					// add(1, ...) needs at least one entry in the list. Slot 1 always satisfies
					// this because its mode is required above.
					arrPaymentsDOs.add(1, mPaymentDO);
				}
				if(tvModeofPayment3.length()>0){
					PaymentsDO mPaymentDO = new PaymentsDO();
					if(tvModeofPayment3.getText().toString().equalsIgnoreCase("Cash")){
						if( cashValidate()){
							mPaymentDO.PaymentTypeId = mPaymentMethodId3;
							mPaymentDO.Amount = etCashAmountReceived.getText().toString().trim();
							mPaymentDO.Remarks = etCashRemarks.getText().toString().trim();
						}else{
							tvGenerate.setClickable(true);
							tvGenerate.setEnabled(true);
						}
					}else if(tvModeofPayment3.getText().toString().equalsIgnoreCase("Cheque")){
						if(chequeValidate()){
							mPaymentDO.PaymentTypeId = mPaymentMethodId3;
							mPaymentDO.PaymentNo = etChequeNumber.getText().toString().trim();
							mPaymentDO.PaymentDate = tvChequeDate.getText().toString().trim();
							mPaymentDO.BankName = tvBankName.getText().toString().trim();
							mPaymentDO.BankLocation = etBankLocation.getText().toString().trim();
							mPaymentDO.Amount = etChequeAmountReceived.getText().toString().trim();
							mPaymentDO.Remarks = etChequeRemarks.getText().toString().trim();
						}else{
							tvGenerate.setClickable(true);
							tvGenerate.setEnabled(true);
						}
					}else if(tvModeofPayment3.getText().toString().contains("DD")){
						if(ddValidate()){
							mPaymentDO.PaymentTypeId = mPaymentMethodId3;
							mPaymentDO.PaymentNo = etDDNumber.getText().toString().trim();
							mPaymentDO.PaymentDate = tvDDDate.getText().toString().trim();
							mPaymentDO.BankName = tvDDBankName.getText().toString().trim();
							mPaymentDO.BankLocation = etDDBankLocation.getText().toString().trim();
							mPaymentDO.Amount = etDDAmountReceived.getText().toString().trim();
							mPaymentDO.Remarks = etDDRemarks.getText().toString().trim();
						}else{
							tvGenerate.setClickable(true);
							tvGenerate.setEnabled(true);
						}
					}else if(tvModeofPayment3.getText().toString().equalsIgnoreCase("CreditCard")){
						if(creditCardValidate()){
							mPaymentDO.PaymentTypeId = mPaymentMethodId3;
							mPaymentDO.PaymentNo = etCCNumber.getText().toString().trim();
							mPaymentDO.PaymentDate = tvCCDate.getText().toString().trim();
							mPaymentDO.BankName = tvCCBankName.getText().toString().trim();
							mPaymentDO.BankLocation = etCCBankLocation.getText().toString().trim();
							mPaymentDO.Amount = etCCAmountReceived.getText().toString().trim();
							mPaymentDO.Remarks = etCCRemarks.getText().toString().trim();
						}else{
							tvGenerate.setClickable(true);
							tvGenerate.setEnabled(true);
						}
					}else if(neftValidate()){
						mPaymentDO.PaymentTypeId = mPaymentMethodId3;
						mPaymentDO.PaymentNo = etNRNumber.getText().toString().trim();
						mPaymentDO.PaymentDate = tvNRDate.getText().toString().trim();
						mPaymentDO.BankName = tvNRBankName.getText().toString().trim();
						mPaymentDO.BankLocation = etNRBankLocation.getText().toString().trim();
						mPaymentDO.Amount = etNRAmountReceived.getText().toString().trim();
						mPaymentDO.Remarks = etNRRemarks.getText().toString().trim();
					}else{
						tvGenerate.setClickable(true);
						tvGenerate.setEnabled(true);
					}
					if(arrPaymentsDOs.size()>2){
						arrPaymentsDOs.remove(2);
					}
					// add(2, ...) throws IndexOutOfBoundsException when the list holds fewer than
					// two entries. Slots 4 and 5 have the same rule at indexes 3 and 4, so modes
					// must be filled in order without gaps.
					arrPaymentsDOs.add(2, mPaymentDO);
				}
				if(tvModeofPayment4.length()>0){
					PaymentsDO mPaymentDO = new PaymentsDO();
					if(tvModeofPayment4.getText().toString().equalsIgnoreCase("Cash")){
						
						if( cashValidate()){
							mPaymentDO.PaymentTypeId = mPaymentMethodId4;
							mPaymentDO.Amount = etCashAmountReceived.getText().toString().trim();
							mPaymentDO.Remarks = etCashRemarks.getText().toString().trim();
						}else{
							tvGenerate.setClickable(true);
							tvGenerate.setEnabled(true);
						}
					}else if(tvModeofPayment4.getText().toString().equalsIgnoreCase("Cheque")){
						if(chequeValidate()){
							mPaymentDO.PaymentTypeId = mPaymentMethodId4;
							mPaymentDO.PaymentNo = etChequeNumber.getText().toString().trim();
							mPaymentDO.PaymentDate = tvChequeDate.getText().toString().trim();
							mPaymentDO.BankName = tvBankName.getText().toString().trim();
							mPaymentDO.BankLocation = etBankLocation.getText().toString().trim();
							mPaymentDO.Amount = etChequeAmountReceived.getText().toString().trim();
							mPaymentDO.Remarks = etChequeRemarks.getText().toString().trim();
						}else{
							tvGenerate.setClickable(true);
							tvGenerate.setEnabled(true);
						}
					}else if(tvModeofPayment4.getText().toString().contains("DD")){
						if(ddValidate()){
							mPaymentDO.PaymentTypeId = mPaymentMethodId4;
							mPaymentDO.PaymentNo = etDDNumber.getText().toString().trim();
							mPaymentDO.PaymentDate = tvDDDate.getText().toString().trim();
							mPaymentDO.BankName = tvDDBankName.getText().toString().trim();
							mPaymentDO.BankLocation = etDDBankLocation.getText().toString().trim();
							mPaymentDO.Amount = etDDAmountReceived.getText().toString().trim();
							mPaymentDO.Remarks = etDDRemarks.getText().toString().trim();
						}else{
							tvGenerate.setClickable(true);
							tvGenerate.setEnabled(true);
						}
					}else if(tvModeofPayment4.getText().toString().equalsIgnoreCase("CreditCard")){
						if(creditCardValidate()){
							mPaymentDO.PaymentTypeId = mPaymentMethodId4;
							mPaymentDO.PaymentNo = etCCNumber.getText().toString().trim();
							mPaymentDO.PaymentDate = tvCCDate.getText().toString().trim();
							mPaymentDO.BankName = tvCCBankName.getText().toString().trim();
							mPaymentDO.BankLocation = etCCBankLocation.getText().toString().trim();
							mPaymentDO.Amount = etCCAmountReceived.getText().toString().trim();
							mPaymentDO.Remarks = etCCRemarks.getText().toString().trim();
						}else{
							tvGenerate.setClickable(true);
							tvGenerate.setEnabled(true);
						}
					}else if(neftValidate()){
						mPaymentDO.PaymentTypeId = mPaymentMethodId4;
						mPaymentDO.PaymentNo = etNRNumber.getText().toString().trim();
						mPaymentDO.PaymentDate = tvNRDate.getText().toString().trim();
						mPaymentDO.BankName = tvNRBankName.getText().toString().trim();
						mPaymentDO.BankLocation = etNRBankLocation.getText().toString().trim();
						mPaymentDO.Amount = etNRAmountReceived.getText().toString().trim();
						mPaymentDO.Remarks = etNRRemarks.getText().toString().trim();
					}else{
						tvGenerate.setClickable(true);
						tvGenerate.setEnabled(true);
					}
					if(arrPaymentsDOs.size()>3){
						arrPaymentsDOs.remove(3);
					}
					arrPaymentsDOs.add(3, mPaymentDO);
				}
				if(tvModeofPayment5.length()>0){
					PaymentsDO mPaymentDO = new PaymentsDO();
					if(tvModeofPayment5.getText().toString().equalsIgnoreCase("Cash")){
						if( cashValidate()){
							mPaymentDO.PaymentTypeId = mPaymentMethodId5;
							mPaymentDO.Amount = etCashAmountReceived.getText().toString().trim();
							mPaymentDO.Remarks = etCashRemarks.getText().toString().trim();
						}else{
							tvGenerate.setClickable(true);
							tvGenerate.setEnabled(true);
						}
					}else if(tvModeofPayment5.getText().toString().equalsIgnoreCase("Cheque")){
						if(chequeValidate()){
							mPaymentDO.PaymentTypeId = mPaymentMethodId5;
							mPaymentDO.PaymentNo = etChequeNumber.getText().toString().trim();
							mPaymentDO.PaymentDate = tvChequeDate.getText().toString().trim();
							mPaymentDO.BankName = tvBankName.getText().toString().trim();
							mPaymentDO.BankLocation = etBankLocation.getText().toString().trim();
							mPaymentDO.Amount = etChequeAmountReceived.getText().toString().trim();
							mPaymentDO.Remarks = etChequeRemarks.getText().toString().trim();
						}else{
							tvGenerate.setClickable(true);
							tvGenerate.setEnabled(true);
						}
					}else if(tvModeofPayment5.getText().toString().contains("DD")){
						if(ddValidate()){
							mPaymentDO.PaymentTypeId = mPaymentMethodId5;
							mPaymentDO.PaymentNo = etDDNumber.getText().toString().trim();
							mPaymentDO.PaymentDate = tvDDDate.getText().toString().trim();
							mPaymentDO.BankName = tvDDBankName.getText().toString().trim();
							mPaymentDO.BankLocation = etDDBankLocation.getText().toString().trim();
							mPaymentDO.Amount = etDDAmountReceived.getText().toString().trim();
							mPaymentDO.Remarks = etDDRemarks.getText().toString().trim();
						}else{
							tvGenerate.setClickable(true);
							tvGenerate.setEnabled(true);
						}
					}else if(tvModeofPayment5.getText().toString().equalsIgnoreCase("CreditCard")){			
						if(creditCardValidate()){
							mPaymentDO.PaymentTypeId = mPaymentMethodId5;
							mPaymentDO.PaymentNo = etCCNumber.getText().toString().trim();
							mPaymentDO.PaymentDate = tvCCDate.getText().toString().trim();
							mPaymentDO.BankName = tvCCBankName.getText().toString().trim();
							mPaymentDO.BankLocation = etCCBankLocation.getText().toString().trim();
							mPaymentDO.Amount = etCCAmountReceived.getText().toString().trim();
							mPaymentDO.Remarks = etCCRemarks.getText().toString().trim();
						}else{
							tvGenerate.setClickable(true);
							tvGenerate.setEnabled(true);
						}
					}else if(neftValidate()){
						mPaymentDO.PaymentTypeId = mPaymentMethodId5;
						mPaymentDO.PaymentNo = etNRNumber.getText().toString().trim();
						mPaymentDO.PaymentDate = tvNRDate.getText().toString().trim();
						mPaymentDO.BankName = tvNRBankName.getText().toString().trim();
						mPaymentDO.BankLocation = etNRBankLocation.getText().toString().trim();
						mPaymentDO.Amount = etNRAmountReceived.getText().toString().trim();
						mPaymentDO.Remarks = etNRRemarks.getText().toString().trim();
					}else{
						tvGenerate.setClickable(true);
						tvGenerate.setEnabled(true);
					}
					if(arrPaymentsDOs.size()>4){
						arrPaymentsDOs.remove(4);
					}
					arrPaymentsDOs.add(4, mPaymentDO);
				}

				// Payment type 87 only needs an amount; all other types need full bank details
				boolean isValidPaymentDetails = false;
				// The flag ends true only if every entry passes. The first failing entry stops the
				// loop with false.
				for(int i=0; i<arrPaymentsDOs.size();i++){
					if(arrPaymentsDOs.get(i).PaymentTypeId==87){
						if(arrPaymentsDOs.get(i).Amount.length()<=0 ){
						isValidPaymentDetails = false;
							break;
						}else{
							isValidPaymentDetails = true;
						}
					}else{
						// Every type other than 87 needs date, bank name, bank location, amount
						// and number all non-empty after trimming.
						if(arrPaymentsDOs.get(i).PaymentDate.length()<=0 ||	
						   arrPaymentsDOs.get(i).BankName.length()<=0  ||
						   arrPaymentsDOs.get(i).BankLocation.length()<=0 ||
						   arrPaymentsDOs.get(i).Amount.length()<=0 ||
						   arrPaymentsDOs.get(i).PaymentNo.length()<=0 ){
							isValidPaymentDetails = false;
							break;
						}else{
							isValidPaymentDetails = true;
						}
					}
				}
				
				
				// Sale-order receipts send the lead's saleOrderId and saleOrderAmount. Dealer,
				// company and user ids come from preferences and are 0 when unset.
				if(mFrom == 1 && isValidPaymentDetails){
					
					commonBL.saveReceipt(""+salesReferenceTypesDO.Id, ""+leadsDO.saleOrderId ,mReceiptTypeId 
										,mReceiptDate,String.format("%.2f",mTotalAmt),String.format("%.2f", mBalAmt), String.format("%.2f", StringUtils.getDouble(leadsDO.saleOrderAmount)), 
										arrPaymentsDOs, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0) 
										,etRemarks.getText().toString().trim());
					
				}else if(mFrom == 2 && isValidPaymentDetails){
					// Invoice receipts send invoiceId and invoiceAmount in place of the sale order
					// fields. All other arguments match the sale-order call.
					commonBL.saveReceipt(""+salesReferenceTypesDO.Id, ""+leadsDO.invoiceId ,mReceiptTypeId 
										,mReceiptDate,String.format("%.2f",mTotalAmt),String.format("%.2f", mBalAmt), String.format("%.2f", StringUtils.getDouble(leadsDO.invoiceAmount)), 
										arrPaymentsDOs, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0) 
										,etRemarks.getText().toString().trim());
				}else{
					// Nothing is sent when details are incomplete or mFrom is neither 1 nor 2, so
					// the loader opened above is closed here.
					hideloader();
				}
			}else{
				// Slot 1 has no mode, so Generate becomes tappable again and the user is asked to
				// choose one.
				tvGenerate.setClickable(true);
				tvGenerate.setEnabled(true);
				showCustomDialog(this, getString(R.string.ALERT), "Please select atleast one Payment Mode", getString(R.string.OK),"","");
			}
		}
	}




}
