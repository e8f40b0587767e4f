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

@SuppressWarnings("Convert2Diamond")
public class CollectionsNewReceiptActivity extends BaseActivity implements View.OnClickListener,DataListener,
		OnButtonYesClickListner, OnButtonNoClickListner
{
	private EditText etChequeNumber,etBankLocation,etChequeAmountReceived,etChequeRemarks,etDDNumber,etDDBankLocation
			,etDDAmountReceived, etDDRemarks,etCCNumber,etCCBankLocation,etCCAmountReceived,etCCRemarks
			,etNRNumber,etNRBankLocation,etNRAmountReceived,etNRRemarks,etCashAmountReceived,etCashRemarks;
	private TextView tvBankName,tvDDBankName,tvDDDate,tvChequeDate,tvCCBankName,tvCCDate,tvNRBankName
			,tvNRDate;
	private LinearLayout llChequeDetails,llDDDetails,llNRDetails,llCCDetails,llCashDetails;
	private Calendar paymentModeCalendar;
	private int mPaymentMethodId1=0,mPaymentMethodId2=0,mMode=0,mPaymentMethodId3=0,mPaymentMethodId4=0,mPaymentMethodId5=0;
	/**
	 * Holds one payment mode name per row, indexed by row slot. It is used to block the same mode
	 * from being used twice.
	 */
	private ArrayList<String> arrPaymentModesUsed=new ArrayList<String>();

	/**
	 * Lets the user pick a payment mode for one row, identified by type. The matching detail panel
	 * is shown in llModeView and the chosen mode is recorded in slot mMode of arrPaymentModesUsed.
	 */
	public void showPaymentMethodsDialog(final ArrayList<DistrictsDO> arrDistrictsDO, final TextView tvModeOfPayment
			, final LinearLayout llModeView, final int type)
	{
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.popup_intmodel);

		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		// Width and height are set after setContentView, on a copy of the window's current
		// attributes, so other window settings are kept.
		layoutParams.copyFrom(dialog.getWindow().getAttributes());
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(layoutParams);
		// With cancelling off, back and outside taps do nothing, so the dialog closes only through
		// llClose or a list selection.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		LinearLayout llClose=(LinearLayout)dialog.findViewById(R.id.llClose);
		ListView lvInstModel=(ListView) dialog.findViewById(R.id.lvInstModel);
		TextView tvDialogTitle=(TextView) dialog.findViewById(R.id.tvDialogTitle);

		DistrictsAdapter customAdapter = new DistrictsAdapter(CollectionsNewReceiptActivity.this, arrDistrictsDO
				,tvModeOfPayment);
		lvInstModel.setAdapter(customAdapter);
		tvDialogTitle.setText(getResources().getString(R.string.text_select_mode_of_payment));

		llClose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});

		lvInstModel.setOnItemClickListener(new ListView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The check covers every slot, including the one being edited, so picking the mode
				// this row already has again shows the "already used" alert rather than resetting
				// the panel.
				if(!arrPaymentModesUsed.contains(arrDistrictsDO.get(position).Name))
				{
					// Each accepted selection starts from a fresh calendar at the current time.
					paymentModeCalendar= Calendar.getInstance();

					if(arrDistrictsDO.get(position).Name.equalsIgnoreCase("Cash"))
					{
						// Concatenating with "" turns a null Name into the text "null" instead of
						// failing.
						tvModeOfPayment.setText(""+arrDistrictsDO.get(position).Name);
						// A view that already has a parent cannot be added again, so the previous
						// panel is detached before the shared cash panel is attached.
						llModeView.removeAllViews();

						// The detail panels are shared fields reused for every row, so their
						// inputs are cleared to avoid carrying over values from an earlier
						// selection.
						etCashAmountReceived.setText("");
						etCashRemarks.setText("");

						llModeView.addView(llCashDetails);
						if (arrPaymentModesUsed.size()>mMode)
						{
							// Slot mMode is replaced: the old name is removed, then the new one is
							// inserted at the same index. If the list is shorter than mMode,
							// add(mMode, ...) throws IndexOutOfBoundsException, so earlier slots
							// must be filled first.
							arrPaymentModesUsed.remove(mMode);
						}
						arrPaymentModesUsed.add(mMode,arrDistrictsDO.get(position).Name);

						// Only type values 1 to 5 store the chosen Id. Any other type still
						// updates the label and the used-modes list but records no method id.
						switch(type)
						{
							case 1:
								mPaymentMethodId1=arrDistrictsDO.get(position).Id;
								break;

							case 2:
								mPaymentMethodId2=arrDistrictsDO.get(position).Id;
								break;

							case 3:
								mPaymentMethodId3=arrDistrictsDO.get(position).Id;
								break;

							case 4:
								mPaymentMethodId4=arrDistrictsDO.get(position).Id;
								break;

							case 5:
								mPaymentMethodId5=arrDistrictsDO.get(position).Id;
								break;
						}
					}
					else if(arrDistrictsDO.get(position).Name.contains("DD"))
					{
						tvModeOfPayment.setText(""+arrDistrictsDO.get(position).Name);
						llModeView.removeAllViews();

						etDDNumber.setText("");
						tvDDDate.setText("");
						tvDDBankName.setText("");
						etDDBankLocation.setText("");
						etDDAmountReceived.setText("");
						etDDRemarks.setText("");

						llModeView.addView(llDDDetails);
						if (arrPaymentModesUsed.size()>mMode)
						{
							arrPaymentModesUsed.remove(mMode);
						}
						arrPaymentModesUsed.add(mMode,arrDistrictsDO.get(position).Name);

						switch(type)
						{
							case 1:
								mPaymentMethodId1=arrDistrictsDO.get(position).Id;
								break;

							case 2:
								mPaymentMethodId2=arrDistrictsDO.get(position).Id;
								break;

							case 3:
								mPaymentMethodId3=arrDistrictsDO.get(position).Id;
								break;

							case 4:
								mPaymentMethodId4=arrDistrictsDO.get(position).Id;
								break;

							case 5:
								mPaymentMethodId5=arrDistrictsDO.get(position).Id;
								break;
						}
					}
					else if (arrDistrictsDO.get(position).Name.equalsIgnoreCase("Cheque"))
					{
						tvModeOfPayment.setText(""+arrDistrictsDO.get(position).Name);
						llModeView.removeAllViews();

						etChequeNumber.setText("");
						tvChequeDate.setText("");
						tvBankName.setText("");
						etBankLocation.setText("");
						etChequeAmountReceived.setText("");
						etChequeRemarks.setText("");

						llModeView.addView(llChequeDetails);
						if (arrPaymentModesUsed.size()>mMode)
						{
							arrPaymentModesUsed.remove(mMode);
						}
						arrPaymentModesUsed.add(mMode,arrDistrictsDO.get(position).Name);

						switch(type)
						{
							case 1:
								mPaymentMethodId1=arrDistrictsDO.get(position).Id;
								break;

							case 2:
								mPaymentMethodId2=arrDistrictsDO.get(position).Id;
								break;

							case 3:
								mPaymentMethodId3=arrDistrictsDO.get(position).Id;
								break;

							case 4:
								mPaymentMethodId4=arrDistrictsDO.get(position).Id;
								break;

							case 5:
								mPaymentMethodId5=arrDistrictsDO.get(position).Id;
								break;
						}
					}
					else if (arrDistrictsDO.get(position).Name.equalsIgnoreCase("CreditCard"))
					{
						tvModeOfPayment.setText(""+arrDistrictsDO.get(position).Name);
						llModeView.removeAllViews();

						etCCNumber.setText("");
						tvCCDate.setText("");
						tvCCBankName.setText("");
						etCCBankLocation.setText("");
						etCCAmountReceived.setText("");
						etCCRemarks.setText("");

						llModeView.addView(llCCDetails);
						if (arrPaymentModesUsed.size()>mMode)
						{
							arrPaymentModesUsed.remove(mMode);
						}
						arrPaymentModesUsed.add(mMode,arrDistrictsDO.get(position).Name);

						switch(type)
						{
							case 1:
								mPaymentMethodId1=arrDistrictsDO.get(position).Id;
								break;

							case 2:
								mPaymentMethodId2=arrDistrictsDO.get(position).Id;
								break;

							case 3:
								mPaymentMethodId3=arrDistrictsDO.get(position).Id;
								break;

							case 4:
								mPaymentMethodId4=arrDistrictsDO.get(position).Id;
								break;

							case 5:
								mPaymentMethodId5=arrDistrictsDO.get(position).Id;
								break;
						}
					}
					else
					{
						tvModeOfPayment.setText(""+arrDistrictsDO.get(position).Name);
						llModeView.removeAllViews();

						etNRNumber.setText("");
						tvNRDate.setText("");
						tvNRBankName.setText("");
						etNRBankLocation.setText("");
						etNRAmountReceived.setText("");
						etNRRemarks.setText("");

						llModeView.addView(llNRDetails);
						if (arrPaymentModesUsed.size()>mMode)
						{
							arrPaymentModesUsed.remove(mMode);
						}
						arrPaymentModesUsed.add(mMode,arrDistrictsDO.get(position).Name);

						switch(type)
						{
							case 1:
								mPaymentMethodId1=arrDistrictsDO.get(position).Id;
								break;

							case 2:
								mPaymentMethodId2=arrDistrictsDO.get(position).Id;
								break;

							case 3:
								mPaymentMethodId3=arrDistrictsDO.get(position).Id;
								break;

							case 4:
								mPaymentMethodId4=arrDistrictsDO.get(position).Id;
								break;

							case 5:
								mPaymentMethodId5=arrDistrictsDO.get(position).Id;
								break;
						}
					}
				}
				else
				{
					showCustomDialog(CollectionsNewReceiptActivity.this
							,getString(R.string.ALERT),"Selected payment mode is already used",
							getString(R.string.OK),"","");
				}
				// The dialog closes whether the selection was accepted or rejected.
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public void showBankNamesDialog(final ArrayList<DistrictsDO> arrDistrictsDO, final TextView tvBankName)
	{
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

		LinearLayout llClose=(LinearLayout)dialog.findViewById(R.id.llClose);
		ListView lvInstModel=(ListView) dialog.findViewById(R.id.lvInstModel);
		TextView tvDialogTitle=(TextView) dialog.findViewById(R.id.tvDialogTitle);

		DistrictsAdapter customAdapter = new DistrictsAdapter(CollectionsNewReceiptActivity.this, arrDistrictsDO,
				tvBankName);
		lvInstModel.setAdapter(customAdapter);
		tvDialogTitle.setText(getResources().getString(R.string.text_Select_Bank_Name));

		llClose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});

		lvInstModel.setOnItemClickListener(new ListView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Unlike payment modes, bank names are not checked for reuse; any entry may be
				// picked again.
				tvBankName.setText(""+arrDistrictsDO.get(position).Name);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public void showSuccessDialog(final String receiptNum)
	{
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

		ImageView ivClose=(ImageView) dialog.findViewById(R.id.ivClose);
		TextView tvTitle=(TextView) dialog.findViewById(R.id.tvTitle);
		TextView tvDesc=(TextView) dialog.findViewById(R.id.tvDesc);
		TextView tvPrint=(TextView) dialog.findViewById(R.id.tvPrint);

		tvTitle.setText("");
		tvDesc.setText("Your Receipt has been successfully generated");

		ivClose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				// Closing the success dialog also ends the activity, while Print only dismisses it
				// and leaves the activity open.
				finish();
			}
		});

		tvPrint.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				// The connection is checked before the task starts, so the PDF request only runs
				// when a network is available.
				if (NetworkUtility.isNetworkConnectionAvailable(CollectionsNewReceiptActivity.this))
				{
					// From Honeycomb on, execute() runs tasks one at a time, so the thread pool
					// executor is used to let the PDF download run alongside other tasks.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					{
						// The cast to Void[] passes null as the whole varargs array rather than as
						// a single element.
						new GetPDF(receiptNum).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
					}
					else
					{
						new GetPDF(receiptNum).execute();
					}
				}
				else
				{
					showNoInternetDialog();
				}
			}
		});
		dialog.show();
	}
}
