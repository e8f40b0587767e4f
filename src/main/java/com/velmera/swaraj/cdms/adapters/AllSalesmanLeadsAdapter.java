/*
 * Turns a list of LeadsDO records into RecyclerView cards that show customer, model, area, dates,
 * lead temperature and call-centre status. Each card's action label is derived from the lead's
 * npccStatus during binding. Clicking the card or the label compares that label text to choose
 * which screen to start, passing the lead or its ids. The context is cast to BaseActivity for
 * dialing, loaders, date conversion and the floating menu, so the adapter needs a BaseActivity as
 * its context. Two dialog helpers show an alert for a missing phone number and the call-centre
 * note for a lead.
 */
package com.velmera.swaraj.cdms.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.AllotmentActivity;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.DeliveryActivity;
import com.velmera.swaraj.cdms.activities.InvoiceGenerationActivity;
import com.velmera.swaraj.cdms.activities.InvoiceViewActivity;
import com.velmera.swaraj.cdms.activities.ManagerNewLeadActivity;
import com.velmera.swaraj.cdms.activities.RcnmNewLeadActivity;
import com.velmera.swaraj.cdms.constants.AppConstants;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.util.ArrayList;

/**
 * Adapter whose binding rules depend on three inputs: the stored role code, the color filter
 * string and the strFrom tag given by the caller.
 */
public class AllSalesmanLeadsAdapter extends RecyclerView.Adapter<AllSalesmanLeadsAdapter.MyViewHolder> {

	private Context mContext;
	private ArrayList<LeadsDO> arrLeadsDOs;
	/**
	 * Set by onCreateViewHolder and read by the MyViewHolder constructor, so it always refers to
	 * the view that was inflated most recently.
	 */
	private View convertView;
	/**
	 * When equal to "All" (case ignored), the Hot/Warm/Cold badge is shown on every card; for any
	 * other value it stays hidden.
	 */
	public String color;
	/**
	 * When equal to "AllSalesManLeads", the salesman row is shown. When equal to
	 * AppConstants.RCNM, tapping the card background can open the RCNM lead screen.
	 */
	public String strFrom;
	/**
	 * Created once in the constructor and read on every bind to get the current role code.
	 */
	private Preferences preferences;

	/**
	 * The list is kept by reference, so changes the caller makes to it only appear after the
	 * adapter is notified.
	 */
	public AllSalesmanLeadsAdapter(final Context mContext, String color, ArrayList<LeadsDO> arrLeadsDOs,String strFrom) {
		this.mContext = mContext;
		this.arrLeadsDOs = arrLeadsDOs;
		this.color = color;
		this.strFrom = strFrom;
		preferences = new Preferences(mContext);
	}

	@Override
	public AllSalesmanLeadsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated with no parent, and the result is cast to RelativeLayout, so the layout root
		// must be a RelativeLayout. The view is stored in convertView before the holder is built
		// because the holder's constructor reads it.
		convertView = (RelativeLayout) LayoutInflater.from(mContext).inflate(
				R.layout.listitem_salesmngr_followups, null);
		return new MyViewHolder(convertView);
	}

	@Override
	public void onBindViewHolder(final AllSalesmanLeadsAdapter.MyViewHolder holder, int position) {
		// Fields such as npccStatus, leadLevel, customerName, leadGendate, expDeliverydate,
		// village and city are compared without null checks, so every bound lead is expected to
		// have them non-null.
		final LeadsDO tractorDo = arrLeadsDOs.get(position);
		
		// For the RCNM role the action label is disabled and the NPCC number is hidden. For other
		// roles the label and NPCC row are shown. Either way, llSalesman is set again further down
		// from strFrom, so that later setting wins.
		if (preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.RCNM)) {
			holder.tvOperation.setClickable(false);
			holder.tvOperation.setEnabled(false);
			holder.tvNumber.setVisibility(View.GONE);
			holder.llSalesman.setVisibility(View.GONE);
		} else {
			holder.tvOperation.setClickable(true);
			holder.tvOperation.setEnabled(true);
			holder.tvOperation.setVisibility(View.VISIBLE);
			holder.llNpcc.setVisibility(View.VISIBLE);
			holder.llSalesman.setVisibility(View.GONE);
		}
		holder.tvExpectedDelDatetext.setText(mContext.getResources().getString(R.string.text_expecteddelivery));
		holder.tvSalesTerm.setText(mContext.getResources().getString(R.string.text_leadgenerated));
		holder.tvAddFolloUp.setVisibility(View.GONE);
		holder.tvCloseLead.setVisibility(View.GONE);
		holder.llFollowUps.setVisibility(View.GONE);
		holder.llCloseLead.setVisibility(View.VISIBLE);
		holder.tvAssignedBy.setVisibility(View.VISIBLE);
		// Both null and empty clear the text so that a recycled view does not keep the previous
		// lead's value.
		if (tractorDo.assignedBy != null && !tractorDo.assignedBy.equalsIgnoreCase("")) {
			holder.tvAssignedBy.setText(tractorDo.assignedBy);
		} else {
			holder.tvAssignedBy.setText("");
		}
		// The label text matters later because the click handler compares it again. For example,
		// "SL74" becomes "Sale Term", which matches "SALE TERM" when case is ignored and opens
		// AllotmentActivity. Any status not listed here falls back to "NPCC".
		if (tractorDo.npccStatus.equalsIgnoreCase("SL74")) {
			holder.tvOperation.setText("Sale Term");
		} else if (tractorDo.npccStatus.equalsIgnoreCase("SL76")) {
			holder.tvOperation.setText("Ready For Delivery");
		} else if (tractorDo.npccStatus.equalsIgnoreCase("SL81")) {
			// Status SL81 splits on isTradePlate: "Y" opens the delivery screen in trade-plate
			// mode, and any other value raises an invoice.
			if (tractorDo.isTradePlate.equalsIgnoreCase("Y")) {
				holder.tvOperation.setText("Trade Plate");
			} else {
				holder.tvOperation.setText("Raise Invoice");
			}
		} else if (tractorDo.npccStatus.equalsIgnoreCase("SL124")) {
			holder.tvOperation.setText("Invoice generated");
		} else if (tractorDo.npccStatus.equalsIgnoreCase("DSL90")) {
			holder.tvOperation.setText("Invoice generated");
		} else {
			holder.tvOperation.setText("NPCC");
		}
		// "H+" and "H" both map to Hot. Any level other than H+, H, W or C changes neither the
		// colour nor the badge, so the card keeps whatever the recycled view last showed.
		if (tractorDo.leadLevel.equalsIgnoreCase("H+") || tractorDo.leadLevel.equalsIgnoreCase("H")) {
			holder.llLead.setBackgroundColor(mContext.getResources()
					.getColor(R.color.tab_red));
			holder.tvLeadType.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.leadtype_bg_red));
			holder.tvLeadType.setText("Hot");
		} else if (tractorDo.leadLevel.equalsIgnoreCase("W")) {
			holder.llLead.setBackgroundColor(mContext.getResources()
					.getColor(R.color.tab_yellow));
			holder.tvLeadType.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.leadtype_bg_yellow));
			holder.tvLeadType.setText("Warm");
		} else if (tractorDo.leadLevel.equalsIgnoreCase("C")) {
			holder.llLead.setBackgroundColor(mContext.getResources()
					.getColor(R.color.tab_blue));
			holder.tvLeadType.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.leadtype_bg_blue));
			holder.tvLeadType.setText("Cold");
		}
		holder.ivCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tap does nothing while the activity's menuYellow is open. Otherwise a
				// non-empty number closes that menu, hides the floating menu and opens the dialer
				// with a "tel:" URI.
				if (!((BaseActivity) mContext).menuYellow.isOpened()) {
					if(tractorDo.mobileNumber!=null && !tractorDo.mobileNumber.equalsIgnoreCase("")){
						((BaseActivity) mContext).menuYellow.close(true);
						((BaseActivity) mContext).llFloatingMenu.setVisibility(View.GONE);
						try {
							Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
									+ tractorDo.mobileNumber));
							mContext.startActivity(i);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// An empty cancel text hides the dialog's second button, so this alert
						// shows only the OK button.
						showCustomDialog(mContext, mContext.getResources().getString(R.string.ALERT), "Phone number not listed.", mContext.getResources().getString(R.string.OK), "");
					}
				}
			}
		});
		// An empty name shows "N/A", and any other name is shown in upper case.
		if (!tractorDo.customerName.equalsIgnoreCase("")) {
			holder.tvSalesmanName.setText(tractorDo.customerName.toUpperCase());
		} else {
			holder.tvSalesmanName.setText("N/A");
		}
		// A date that contains a space is passed through the activity's convertdate. A date
		// without a space is shown as it is.
		if (tractorDo.leadGendate.contains(" ")) {
			holder.tvLeadDate.setText(((BaseActivity) mContext)
					.convertdate(tractorDo.leadGendate));
		} else {
			holder.tvLeadDate.setText(tractorDo.leadGendate);
		}
		if (tractorDo.expDeliverydate.contains(" ")) {
			holder.tvExpectedDelDate.setText(((BaseActivity) mContext)
					.convertdate(tractorDo.expDeliverydate));
		} else {
			holder.tvExpectedDelDate.setText(tractorDo.expDeliverydate);
		}
		holder.tvModelNumber.setText(tractorDo.modelName);
		// Both parts set gives "village, city", and only the village gives "village, N/A". Every
		// other case, including a city with no village, gives "N/A,N/A".
		if (!tractorDo.village.equalsIgnoreCase("")
				&& !tractorDo.city.equalsIgnoreCase("")) {
			holder.tvArea.setText(tractorDo.village + ", "
					+ tractorDo.city);
		} else if (!tractorDo.village.equalsIgnoreCase("")) {
			holder.tvArea.setText(tractorDo.village + ", N/A");
		} else {
			holder.tvArea.setText("N/A,N/A");
		}

		if (tractorDo.npccId != null
				&& !tractorDo.npccId.equalsIgnoreCase("")) {
			holder.tvNumber.setText("" + tractorDo.npccId);
		} else {
			holder.tvNumber.setText("N/A");
		}
		// Hidden first and then shown only for the "All" filter, so recycled views cannot keep a
		// badge from an earlier bind.
		holder.tvLeadType.setVisibility(View.GONE);
		if (color.equalsIgnoreCase("All")) {
			holder.tvLeadType.setVisibility(View.VISIBLE);
		}

		// Reset before the check so that a holder reused from an "AllSalesManLeads" list does not
		// keep the row visible.
		holder.llSalesman.setVisibility(View.GONE);
		if (strFrom.equalsIgnoreCase("AllSalesManLeads")) {
			holder.llSalesman.setVisibility(View.VISIBLE);
			holder.tvSalesman.setText(" : " + tractorDo.salesMan);
		}

	
		// Only acts when strFrom equals AppConstants.RCNM and the label reads "NPCC". In that case
		// it opens RcnmNewLeadActivity with the whole lead as the "object" extra.
		holder.llLeadbg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (strFrom.equalsIgnoreCase(AppConstants.RCNM)) {
					
					if (holder.tvOperation.getText().toString().equalsIgnoreCase("NPCC")) {
						((BaseActivity) mContext).showloader("Fetching Data ...");
						Intent intent = new Intent(mContext, RcnmNewLeadActivity.class);
						intent.putExtra("object", tractorDo);
						mContext.startActivity(intent);
						((BaseActivity) mContext).llFloatingMenu.setVisibility(View.GONE);
					}
				}
			}
		});

		// Matches the label text set above, ignoring case, to pick a screen. Every branch shows
		// the loader first and hides the floating menu after starting the screen. In the RCNM role
		// the label is disabled, so this handler does not run.
		holder.tvOperation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (holder.tvOperation.getText().toString().equalsIgnoreCase("NPCC")) {
					((BaseActivity) mContext).showloader("Fetching Data ...");
					Intent intent = new Intent(mContext, ManagerNewLeadActivity.class);
					intent.putExtra("object", tractorDo);
					mContext.startActivity(intent);
					((BaseActivity) mContext).llFloatingMenu.setVisibility(View.GONE);
				}
				else if (holder.tvOperation.getText().toString().equalsIgnoreCase("READY FOR DELIVERY")) {
					((BaseActivity) mContext).showloader("Fetching Data ...");
					Intent intent = new Intent(mContext, DeliveryActivity.class);
					intent.putExtra("NpccId", tractorDo.propId);
					intent.putExtra("AllotmentId", "" + tractorDo.allotmentId);
					mContext.startActivity(intent);
					((BaseActivity) mContext).llFloatingMenu.setVisibility(View.GONE);
				}
				else if (holder.tvOperation.getText().toString().equalsIgnoreCase("SALE TERM")) {
					((BaseActivity) mContext).showloader("Fetching Data ...");
					Intent intent = new Intent(mContext, AllotmentActivity.class);
					intent.putExtra("NpccId", tractorDo.propId);
					intent.putExtra("salesOrderId", "" + tractorDo.saleOrderId);
					mContext.startActivity(intent);
					((BaseActivity) mContext).llFloatingMenu.setVisibility(View.GONE);
				}
				else if (holder.tvOperation.getText().toString().equalsIgnoreCase("INVOICE GENERATED")) {
					((BaseActivity) mContext).showloader("Fetching Data ...");
					// A null isPerforma would throw at the first comparison before isEmpty is
					// checked. "N" or "" opens the invoice view in "delivery" mode, and any other
					// value reopens invoice generation with flag "salestermgen".
					if (tractorDo.isPerforma.equalsIgnoreCase("N") || TextUtils.isEmpty(tractorDo.isPerforma)) {
						Intent intent = new Intent(mContext, InvoiceViewActivity.class);
						intent.putExtra("npccId", tractorDo.propId);
						intent.putExtra("from", "delivery");
						mContext.startActivity(intent);
						((BaseActivity) mContext).llFloatingMenu.setVisibility(View.GONE);
					} else {
						Intent intent = new Intent(mContext, InvoiceGenerationActivity.class);
						intent.putExtra("flag", "salestermgen");
						intent.putExtra("npccId", tractorDo.propId);
						mContext.startActivity(intent);
						((BaseActivity) mContext).llFloatingMenu.setVisibility(View.GONE);
					}
				}
				else if (holder.tvOperation.getText().toString().equalsIgnoreCase("RAISE INVOICE")) {
					((BaseActivity) mContext).showloader("Fetching Data ...");
					Intent intent = new Intent(mContext, InvoiceGenerationActivity.class);
					intent.putExtra("flag", "salesterm");
					intent.putExtra("npccId", tractorDo.propId);
					mContext.startActivity(intent);
					((BaseActivity) mContext).llFloatingMenu.setVisibility(View.GONE);
				}
				else if (holder.tvOperation.getText().toString().equalsIgnoreCase("Trade Plate")) {
					((BaseActivity) mContext).showloader("Fetching Data ...");
					Intent intent = new Intent(mContext, DeliveryActivity.class);
					intent.putExtra("NpccId", tractorDo.propId);
					intent.putExtra("AllotmentId", "" + tractorDo.allotmentId);
					intent.putExtra("from", "tradeplate");
					mContext.startActivity(intent);
					((BaseActivity) mContext).llFloatingMenu.setVisibility(View.GONE);
				}
			}
		});

		// "N" maps to no action, "S" or "V" to validated and "R" to rejected. A null or any other
		// value maps to the new-enquiry icon.
		if (tractorDo.CCStatus != null) {
			if (tractorDo.CCStatus.equalsIgnoreCase("N")) {
				holder.ivCallStatus.setImageResource(R.mipmap.ic_call_status_no_action_leads);
			} else if (tractorDo.CCStatus.equalsIgnoreCase("S")
					|| tractorDo.CCStatus.equalsIgnoreCase("V")) {
				holder.ivCallStatus.setImageResource(R.mipmap.ic_call_status_validated_leads);
			} else if (tractorDo.CCStatus.equalsIgnoreCase("R")) {
				holder.ivCallStatus.setImageResource(R.mipmap.ic_call_status_rejected_leads);
			} else {
				holder.ivCallStatus.setImageResource(R.mipmap.ic_call_status_new_enquiry_leads);
			}
		} else {
			holder.ivCallStatus.setImageResource(R.mipmap.ic_call_status_new_enquiry_leads);
		}

		// The info icon appears only for "Y", so showInfoDialog can be reached only for leads
		// flagged as needing more information.
		if (tractorDo.CCIsAddInfoReq != null && tractorDo.CCIsAddInfoReq.equalsIgnoreCase("Y")) {
			holder.ivCallInfo.setVisibility(View.VISIBLE);
		} else {
			holder.ivCallInfo.setVisibility(View.GONE);
		}

		if (tractorDo.CCDate != null) {
			holder.tvCCDate.setText(tractorDo.CCDate);
		} else {
			holder.tvCCDate.setText("");
		}

		holder.ivCallInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showInfoDialog(tractorDo);
			}
		});

		// model image is cached for one day
		UrlImageViewHelper.setUrlDrawable(holder.ivModelImage,
				tractorDo.modelImage, R.mipmap.pre_loader,
				86400000L);
	}

	/**
	 * Ids are the adapter positions, so they are not stable across list changes.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Any exception, such as a null list, results in a count of 0.
	 */
	@Override
	public int getItemCount() {
		try {
			return arrLeadsDOs.size();
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Holds the card's child views so binding does not search the view tree again.
	 */
	class MyViewHolder extends RecyclerView.ViewHolder {

		ImageView ivModelImage, ivEdit, ivCallStatus, ivCallInfo;
		TextView tvSalesmanName, tvArea, tvNumber, tvOperation, tvLeadType, tvModelNumber, tvAddFolloUp, tvSalesTerm, tvLeadDate, tvFolloUp,
				tvNPCCDate, tvCCDate;
		LinearLayout llLead, llCallCenter;
		ImageView ivCall;
		LinearLayout llCloseLead, llFollowUps;
		TextView tvCloseLead;
		TextView tvAssignedBy, tvExpectedDelDate,tvSalesman;
		LinearLayout llNpcc,llSalesman;
		TextView tvExpectedDelDatetext;
		LinearLayout llLeadbg;

		/**
		 * Looks views up in the outer convertView field rather than in vi. This gives the right
		 * card only because the holder is built right after that field is assigned.
		 */
		public MyViewHolder(View vi) {
			super(vi);
			ivModelImage = (ImageView) convertView.findViewById(R.id.ivModelImage);
			ivEdit = (ImageView) convertView.findViewById(R.id.ivEdit);
			ivCallStatus = (ImageView) convertView.findViewById(R.id.ivCallStatus);
			ivCallInfo = (ImageView) convertView.findViewById(R.id.ivCallInfo);
			
			tvSalesmanName = (TextView) convertView.findViewById(R.id.tvSalesmanName);
			tvArea = (TextView) convertView.findViewById(R.id.tvArea);
			tvNumber = (TextView) convertView.findViewById(R.id.tvNumber);
			tvOperation = (TextView) convertView.findViewById(R.id.tvOperation);
			tvLeadType = (TextView) convertView.findViewById(R.id.tvLeadType);
			tvModelNumber = (TextView) convertView
					.findViewById(R.id.tvModelNumber);
			tvAddFolloUp = (TextView) convertView
					.findViewById(R.id.tvAddFolloUp);
			tvSalesTerm = (TextView) convertView.findViewById(R.id.tvSalesTerm);
			tvLeadDate = (TextView) convertView.findViewById(R.id.tvLeadDate);
			tvFolloUp = (TextView) convertView.findViewById(R.id.tvFolloUp);
			tvNPCCDate = (TextView) convertView.findViewById(R.id.tvNPCCDate);
			tvCCDate = (TextView) convertView.findViewById(R.id.tvCCDate);
			llLead = (LinearLayout) convertView.findViewById(R.id.llLead);
			llCallCenter = (LinearLayout) convertView
					.findViewById(R.id.llCallCenter);
			ivCall = (ImageView) convertView.findViewById(R.id.ivCall);
			llCloseLead = (LinearLayout) convertView
					.findViewById(R.id.llCloseLead);
			llFollowUps = (LinearLayout) convertView
					.findViewById(R.id.llFollowups);
			tvCloseLead = (TextView) convertView.findViewById(R.id.tvCloseLead);
			tvAssignedBy = (TextView) convertView
					.findViewById(R.id.tvAssignedBy);
			tvExpectedDelDate = (TextView) convertView
					.findViewById(R.id.tvExpectedDelDate);
			tvSalesman = (TextView) convertView
					.findViewById(R.id.tvSalesman);
			llNpcc = (LinearLayout) convertView.findViewById(R.id.llNpcc);
			llSalesman = (LinearLayout) convertView.findViewById(R.id.llSalesman);
			tvExpectedDelDatetext = (TextView) convertView.findViewById(R.id.tvExpectedDelDatetext);
			llLeadbg = (LinearLayout) convertView.findViewById(R.id.llLeadbg);

		}
	}

	/**
	 * Builds a full-width, wrap-height dialog with a transparent background. A button whose text
	 * is empty is hidden. Both buttons only dismiss the dialog.
	 */
	public void showCustomDialog(Context YourClass, String title,
								 String description, String
										 BtnOkText,
										String BtnCancelText) {
		final Dialog dialog = new Dialog(YourClass);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		// Back and outside touches are ignored, so the visible buttons are the only way to close
		// the dialog.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
		tvTitle.setText(title);
		tvDesc.setText(description);

		TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
		TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
		if (!BtnOkText.equalsIgnoreCase("")) {
			tvOk.setVisibility(View.VISIBLE);
			tvOk.setText(BtnOkText);
		} else {
			tvOk.setVisibility(View.GONE);
		}
		if (!BtnCancelText.equalsIgnoreCase("")) {
			tvCancel.setVisibility(View.VISIBLE);
			tvCancel.setText(BtnCancelText);
		} else {
			tvCancel.setVisibility(View.GONE);
		}
		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Shows the call-centre note for one lead in the same full-width, non-cancelable style as the
	 * alert dialog.
	 */
	public void showInfoDialog(LeadsDO ldo) {
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.popup_callinfo);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
		TextView tvAdditionalInfo = (TextView) dialog
				.findViewById(R.id.tvAdditionalInfo);
		TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);

		// A rejected lead with a reason shows that reason. Otherwise CCAddInfo is shown when it is
		// non-null, and if it is null the layout's own text stays.
		if (ldo.CCStatus != null && ldo.CCRejectReason != null
				&& ldo.CCStatus.equalsIgnoreCase("R")) {
			tvAdditionalInfo.setText(ldo.CCRejectReason);
		} else {
			if (ldo.CCAddInfo != null) {
				tvAdditionalInfo.setText(ldo.CCAddInfo);
			}
		}

		// Both the close icon and OK simply dismiss the dialog.
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		tvOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
