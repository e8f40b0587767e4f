package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.SpinnerAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.dataaccesslayer.ServiceManagerDA;
import com.velmera.swaraj.cdms.listners.JobEditItemListener;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.listners.SpareEditItemListener;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Service invoice screen. Builds and shows the popup for editing one spare part,
 * including its discount handling, bill type and save action.
 */
public class ServiceInvoiceGenerationActivityNew extends BaseActivity implements DataListener, View.OnClickListener,
		SpareEditItemListener, JobEditItemListener,OnButtonYesClickListner,OnButtonNoClickListner{

	
	TextView tvTitle;
	private ArrayList<String> arrDiscountTypes = new ArrayList<>();
	private ArrayList<SparesDo> listSpares;
    private ArrayList<ItemDO> arrBillTypes;

    private Preferences preferences;

	private int mBillTypeId = 0;

	private boolean isShowServiceAlert;

	private void showAlert(String title, String message, String positiveTitle, String negativeTitle, String from) {
       	showPopup(this,title,message,positiveTitle,negativeTitle,from);
    }





	public void showPartsPopUp(final int position) {

        final SparesDo partsItem = listSpares.get(position);
		// Strips tax out of the tax-inclusive MRP to get the pre-tax unit price, e.g. MRP 118 at
		// 18% tax gives 118*100/118 = 100.
		double sellingPrice = (StringUtils.getDouble(partsItem.MRP) * 100) / (StringUtils.getDouble(partsItem.TaxPercent) + 100);
		final double inc_Price=sellingPrice;

		final Dialog dialog = new Dialog(ServiceInvoiceGenerationActivityNew.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.layout_parts_popup);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		final TextView tvTitle=(TextView)dialog.findViewById(R.id.tvTitle);
		tvTitle.setText(partsItem.Name);
		final TextView txtPartDescription=(TextView)dialog.findViewById(R.id.txtPartDescription);
		final TextView txtSellingPrice=(TextView)dialog.findViewById(R.id.txtSellingPrice);
		final Spinner spBillType=(Spinner)dialog.findViewById(R.id.spBillType);
		final LinearLayout llDiscountMode=(LinearLayout)dialog.findViewById(R.id.llDiscountMode);
		final Spinner spDiscountMode=(Spinner)dialog.findViewById(R.id.spDiscountMode);
		final LinearLayout llDiscount=(LinearLayout)dialog.findViewById(R.id.llDiscount);
		final EditText edtDiscountAmt=(EditText)dialog.findViewById(R.id.edtDiscountAmt);
		final TextView txtDiscountedPrice=(TextView)dialog.findViewById(R.id.txtDiscountedPrice);
		final TextView txtTaxSlab=(TextView)dialog.findViewById(R.id.txtTaxSlab);
		final TextView txtTemp=(TextView)dialog.findViewById(R.id.txtTemp);
		final TextView txtTotalPrice=(TextView)dialog.findViewById(R.id.txtTotalPrice);
		final Button btnSave=(Button)dialog.findViewById(R.id.btnSave);
		final ImageView imgClose=(ImageView)dialog.findViewById(R.id.imgCross);
		imgClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		final TextView txtQty = (TextView) dialog.findViewById(R.id.txtQty);

        final SpinnerAdapter billTypeAdapter = new SpinnerAdapter(this, R.id.txtItem, arrBillTypes);
        billTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spBillType.setAdapter(billTypeAdapter);

        SpinnerAdapter myAdap = new SpinnerAdapter(this, R.id.txtItem, arrDiscountTypes);
        myAdap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spDiscountMode.setAdapter(myAdap);
        int selectedIndex=0;
        double amount=0.0d;
        if(!partsItem.DiscountMode.equalsIgnoreCase("")){
        	if(partsItem.DiscountMode.equalsIgnoreCase("N")){
        		selectedIndex=0;
        		llDiscount.setVisibility(View.VISIBLE);
        		edtDiscountAmt.setText(partsItem.DiscountPercentage);
        		// Percentage mode: discount is a share of the pre-tax line total, e.g. unit 100,
        		// QTY 2, 10% gives 20.
        		amount=(inc_Price*partsItem.QTY)*(StringUtils.getDouble(partsItem.DiscountPercentage)/100);
        	}else if(partsItem.DiscountMode.equalsIgnoreCase("Y")){
        		selectedIndex=1;
        		// An amount-mode entry with no amount, or a zero one, is shown as "No Discount"
        		// (index 2).
        		if(partsItem.DiscountAmount.equalsIgnoreCase("") || partsItem.DiscountAmount.equalsIgnoreCase("0") || partsItem.DiscountAmount.equalsIgnoreCase("0.00")){
        			selectedIndex=2;
        			llDiscount.setVisibility(View.GONE);
        			edtDiscountAmt.setText("");
        		}else{
        			llDiscount.setVisibility(View.VISIBLE);
        			edtDiscountAmt.setText(partsItem.DiscountAmount);
        			amount=StringUtils.getDouble(partsItem.DiscountAmount);
        		}
        	}else{
        		// Unknown discount mode: leave the spinner without a selection
        		selectedIndex=-1;
        	}
        }else{
        	selectedIndex=2;
        	llDiscount.setVisibility(View.GONE);
        }
        spDiscountMode.setSelection(selectedIndex);
        // Always non-empty ("0.0" at least), so the first discount-mode callback fired by
        // setSelection only clears this field instead of wiping the restored discount.
        txtTemp.setText(String.valueOf(amount));
        txtDiscountedPrice.setText(String.format(Locale.US, "%.2f", (inc_Price*partsItem.QTY)-amount));
        // Tax is added to the discounted price after it is rounded to two decimals, e.g. 180.00 at
        // 18% gives 212.40.
        txtTotalPrice.setText(String.format(Locale.US, "%.2f",StringUtils.getDouble(txtDiscountedPrice.getText().toString())+(StringUtils.getDouble(txtDiscountedPrice.getText().toString())*(StringUtils.getDouble(partsItem.TaxPercent)/100))));
        // Registered after the initial setText calls, so restoring the saved discount does not
        // fire it.
        edtDiscountAmt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// txtSellingPrice is filled only after this watcher is attached, so this guard
				// skips updates until the popup is populated.
				if(!txtSellingPrice.getText().toString().equalsIgnoreCase("") && !txtSellingPrice.getText().toString().equalsIgnoreCase("0.0")){
					double sellingPrice=(StringUtils.getDouble(partsItem.MRP) * 100) / (StringUtils.getDouble(partsItem.TaxPercent) + 100);
 					double inc_Price=sellingPrice;
					double amount=0.0d;
					double total=inc_Price*partsItem.QTY;
					if(!s.toString().equalsIgnoreCase("")){
						// Inputs over 100% or over the line total show an alert and leave the
						// discount at 0, so the full price is shown.
						if(arrDiscountTypes.get(spDiscountMode.getSelectedItemPosition()).equalsIgnoreCase("Percentage")){
							if(StringUtils.getDouble(s.toString())<=100){
								amount=(StringUtils.getDouble(s.toString())*total)/100;
							}else{
								showAlert(getString(R.string.text_Alert), getString(R.string.MSG_ALERT_EXCEED_DISCOUNT), getString(R.string.text_Ok), "", "");
							}
						}else{
							if(StringUtils.getDouble(s.toString())<=total){
								amount=StringUtils.getDouble(s.toString());
							}else{
								showAlert(getString(R.string.text_Alert), getString(R.string.MSG_ALERT_EXCEED_DISCOUNT_AMT), getString(R.string.text_Ok), "", "");
							}
						}
					}
					txtDiscountedPrice.setText(String.format(Locale.US, "%.2f",total-amount));
					txtTotalPrice.setText(String.format(Locale.US, "%.2f",StringUtils.getDouble(txtDiscountedPrice.getText().toString())+(StringUtils.getDouble(txtDiscountedPrice.getText().toString())*(StringUtils.getDouble(partsItem.TaxPercent)/100))));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
        txtPartDescription.setText(partsItem.PartDescription);
        txtSellingPrice.setText(String.format(Locale.US, "%.2f",inc_Price));
        txtQty.setText(String.valueOf(partsItem.QTY));
        txtTaxSlab.setText(getString(R.string.GET_AT,partsItem.TaxPercent));

        // A BillTypeId of 0 means none was chosen yet, so the part's default bill-to is used.
        if(partsItem.BillTypeId!=0)
        {
            mBillTypeId=partsItem.BillTypeId;
        }
        else
        {
            mBillTypeId=partsItem.DefaultBillTo;
        }
        // Single-element array so the anonymous listener can update the remembered index. It stays
        // 0 if no bill type matches.
        final int[] selectedBillType = {0};
        for (int i=0; i<arrBillTypes.size();i++)
        {
            if(arrBillTypes.get(i).ItemID==mBillTypeId)
            {
                selectedBillType[0]=i;break;
            }
        }
        spBillType.setSelection(selectedBillType[0]);
        spBillType.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(android.widget.AdapterView<?> parent, View v, int arg2, long arg3) {

                // In this mode a Warranty choice shows an alert and the spinner is put back on the
                // last remembered bill type. The remembered index is not updated here.
                if(isShowServiceAlert)
                {
                    int	id=((ItemDO)parent.getSelectedItem()).ItemID;
                    ServiceManagerDA objServiceManagerDA=new ServiceManagerDA();
                    String type=objServiceManagerDA.getColName("Name", id, "tbl_billtypes");
                    if(type.equalsIgnoreCase("Warranty"))
                    {
                        showPopup(ServiceInvoiceGenerationActivityNew.this,
                                getResources().getString(R.string.text_Alert),
                                getString(R.string.MSG_UNDER_SERVICE_JOBCARD),
                                getResources().getString(R.string.text_Ok), "", "");
                        spBillType.setSelection(selectedBillType[0]);

                    }
                }
                else
                {
                    selectedBillType[0]=arg2;
                }
                ItemDO item = (ItemDO) parent.getSelectedItem();
                mBillTypeId = item.ItemID;
                ServiceManagerDA objServiceManagerDA=new ServiceManagerDA();
                String type=objServiceManagerDA.getColName("Name", mBillTypeId, "tbl_billtypes");
				// Free bill type: discount controls are hidden and forced to "No Discount" (index
				// 2). The total falls back to MRP * QTY, which already includes tax.
				if(type.equalsIgnoreCase("Free")){
					llDiscountMode.setVisibility(View.GONE);
					llDiscount.setVisibility(View.GONE);
					spDiscountMode.setSelection(2);
					edtDiscountAmt.setText("");
					txtDiscountedPrice.setText("");
                    double totalPrice=StringUtils.getDouble(partsItem.MRP)*StringUtils.getDouble(partsItem.QTY+"");
					txtTotalPrice.setText(String.format(Locale.US, "%.2f",totalPrice));
				}else{
					llDiscountMode.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onNothingSelected(android.widget.AdapterView<?> arg0) {

			}
		});

        AdapterView.OnItemSelectedListener selectDiscountModeListener = new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Empty only after that first callback, so only real user changes reset the
				// discount fields and the total.
				if(txtTemp.getText().toString().equalsIgnoreCase("")){
					if(arrDiscountTypes.get(position).equalsIgnoreCase("Percentage")){
						llDiscount.setVisibility(View.VISIBLE);
						edtDiscountAmt.setText("");
						txtDiscountedPrice.setText("");
					}else if(arrDiscountTypes.get(position).equalsIgnoreCase("Amount")){
						llDiscount.setVisibility(View.VISIBLE);
						edtDiscountAmt.setText("");
						txtDiscountedPrice.setText("");
					}else if(arrDiscountTypes.get(position).equalsIgnoreCase("No Discount")){
						llDiscount.setVisibility(View.GONE);
						edtDiscountAmt.setText("");
						txtDiscountedPrice.setText("");
					}
                    // Any real change of discount mode resets the total to the undiscounted
                    // tax-inclusive MRP * QTY until a new discount is typed.
                    double totalPrice=StringUtils.getDouble(partsItem.MRP)*StringUtils.getDouble(partsItem.QTY+"");
					txtTotalPrice.setText(String.format(Locale.US, "%.2f",totalPrice));
				}else{
					txtTemp.setText("");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		};

        spDiscountMode.setOnItemSelectedListener(selectDiscountModeListener);
        btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean isValid=true;
				// Positions 0 and 1 are the percentage and amount modes. Both need a value before
				// saving.
				if(spDiscountMode.getSelectedItemPosition()==0 && edtDiscountAmt.length()==0){
					isValid=false;
					showAlert(getString(R.string.text_Alert), getString(R.string.ALERT_ENTER_DISCOUNT_PERCENTAGE), getString(R.string.text_Ok), "", "");
				}else if(spDiscountMode.getSelectedItemPosition()==1 && edtDiscountAmt.length()==0){
					isValid=false;
					showAlert(getString(R.string.text_Alert), getString(R.string.ALERT_ENTER_DISCOUNT_AMOUNT), getString(R.string.text_Ok), "", "");
				}
				if(isValid){

                    // The app is switched to English while values are written back, and the user's
                    // saved language is restored at the end.
                    changeLocale("en");
                    if(spDiscountMode.getSelectedItemPosition()==0){
						partsItem.DiscountMode="N";
						partsItem.DiscountPercentage=edtDiscountAmt.getText().toString().trim();
						double sellingPrice=(StringUtils.getDouble(partsItem.MRP) * 100) / (StringUtils.getDouble(partsItem.TaxPercent) + 100);
						// The stored amount is recomputed from the percentage and kept unrounded,
						// e.g. unit 100, QTY 2, 10% gives "20.0".
						partsItem.DiscountAmount=(String.valueOf((sellingPrice*partsItem.QTY)/100*StringUtils.getDouble(partsItem.DiscountPercentage)));
					}else if(spDiscountMode.getSelectedItemPosition()==1){
						partsItem.DiscountMode="Y";
						partsItem.DiscountAmount=edtDiscountAmt.getText().toString().trim();
					}else{
						partsItem.DiscountMode="";
						partsItem.DiscountAmount="";
					}
					// Uses the displayed, already rounded total, so the stored total matches what
					// the user saw.
					partsItem.TotalPrice=txtTotalPrice.getText().toString().trim();
                    // Saves the bill type at the spinner's current position, which may differ from
                    // mBillTypeId after a Warranty revert.
                    partsItem.BillTypeId=arrBillTypes.get(spBillType.getSelectedItemPosition()).ItemID;
                    partsItem.BillTypeName=arrBillTypes.get(spBillType.getSelectedItemPosition()).ItemName;
                    partsItem.BillTo=arrBillTypes.get(spBillType.getSelectedItemPosition()).ItemDesc;

					// Puts the item back at the same index so list order and the position passed
					// in stay consistent before the list and totals are rebuilt.
					listSpares.remove(position);
                    listSpares.add(position,partsItem);
					dialog.dismiss();
					setupPartsList();
					updatePriceValue();
                    changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID,""))));
				}
			}
		});
		dialog.show();
	}
}
