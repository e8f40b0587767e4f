/*
 * Backs a list of leads with rows that show the customer, area, model image, lead level, status
 * and call-center state, and lets a text search narrow the list. getView binds one LeadsDO per row
 * through a cached ViewHolder. It also wires tap handlers that open the dialer, the add-follow-up
 * screen, the close-lead screen or an info dialog. The mFrom flag picks which set of actions a row
 * shows. getFilter returns one lazily built SearchFilter that searches bufferlist; when the host
 * is ManagerCloseLeadsActivity, it swaps arrSalesTermDOs for the matches and reports the new count
 * to that activity.
 */
package com.velmera.swaraj.cdms.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.AddFollowUpActivity;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.EndResultReasonActivity;
import com.velmera.swaraj.cdms.activities.ManagerCloseLeadsActivity;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.objects.LeadsDO;

import java.util.ArrayList;
import java.util.List;

public class SalesMngrFollowupsAdapter extends android.widget.BaseAdapter implements Filterable {
	SearchFilter searchFilter;
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * Rows currently shown; getCount, getItem and getView all read this list, and publishResults
	 * replaces it with the filter's matches.
	 */
	private ArrayList<LeadsDO> arrSalesTermDOs;
	/**
	 * The list the filter searches; an empty query returns it whole.
	 */
	private ArrayList<LeadsDO> bufferlist;
	/**
	 * Mode flag from the caller: 1 shows the close-lead action and hides the follow-up controls
	 * and the NPCC id; any other value does the reverse.
	 */
	private int mFrom;


	/**
	 * Both list fields start out holding the same list object that was passed in, so until a
	 * filter result is published, the shown rows and the searched rows are one list.
	 */
	public SalesMngrFollowupsAdapter(Context context, ArrayList<LeadsDO> arrFollowupDOs, int from) {
		arrSalesTermDOs = arrFollowupDOs;
		bufferlist=arrFollowupDOs;
		mContext = context;
		mFrom = from;
		// Fetched once here and reused for every row that getView inflates.
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return arrSalesTermDOs.size();
	}


	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so an id names a lead only while the shown list
		// stays the same.
		return position;
	}

	@Override
	public Object getItem(int position) {
		return arrSalesTermDOs.get(position);
	}

	/**
	 * Reassigned at the start of every getView call before any use, so it carries nothing from one
	 * row to the next.
	 */
	private ViewHolder holder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means no recycled row is available: inflate a fresh one, look up each
		// child view once and store the holder as its tag, so that recycled rows skip the
		// findViewById calls.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_salesmngr_followups, parent, false);

			holder = new ViewHolder();
			holder.ivModelImage = (ImageView) convertView.findViewById(R.id.ivModelImage);
			holder.ivEdit = (ImageView) convertView.findViewById(R.id.ivEdit);

			holder.tvSalesmanName = (TextView) convertView.findViewById(R.id.tvSalesmanName);
			holder.tvArea = (TextView) convertView.findViewById(R.id.tvArea);
			holder.tvNumber = (TextView) convertView.findViewById(R.id.tvNumber);
			holder.tvOperation = (TextView) convertView.findViewById(R.id.tvOperation);
			holder.tvLeadType = (TextView) convertView.findViewById(R.id.tvLeadType);
			holder.tvModelNumber = (TextView) convertView.findViewById(R.id.tvModelNumber);

			holder.tvAddFolloUp = (TextView) convertView.findViewById(R.id.tvAddFolloUp);
			holder.tvSalesTerm = (TextView) convertView.findViewById(R.id.tvSalesTerm);
			holder.tvLeadDate = (TextView) convertView.findViewById(R.id.tvLeadDate);
			holder.tvFolloUp = (TextView) convertView.findViewById(R.id.tvFolloUp);
			holder.tvNPCCDate = (TextView) convertView.findViewById(R.id.tvNPCCDate);
			holder.llLead = (LinearLayout) convertView.findViewById(R.id.llLead);
			holder.llCallCenter = (LinearLayout) convertView.findViewById(R.id.llCallCenter);
			holder.ivCall = (ImageView) convertView.findViewById(R.id.ivCall);
			holder.ivCallStatus = (ImageView) convertView.findViewById(R.id.ivCallStatus);
			holder.ivCallInfo = (ImageView) convertView.findViewById(R.id.ivCallInfo);
			holder.llCloseLead = (LinearLayout) convertView.findViewById(R.id.llCloseLead);
			holder.llFollowUps = (LinearLayout) convertView.findViewById(R.id.llFollowups);
			holder.tvCloseLead = (TextView) convertView.findViewById(R.id.tvCloseLead);
			holder.tvOperation = (TextView) convertView.findViewById(R.id.tvOperation);
			holder.tvCCDate = (TextView) convertView.findViewById(R.id.tvCCDate);
			holder.tvExpectedDelDate = (TextView) convertView.findViewById(R.id.tvExpectedDelDate);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final LeadsDO tractorDo = arrSalesTermDOs.get(position);

		// Lead level picks the row strip colour, the badge background and the badge label,
		// compared without case; for example "w" shows Warm on yellow. leadLevel must be non-null
		// here.
		if (tractorDo.leadLevel.equalsIgnoreCase("H+")) {
			holder.llLead.setBackgroundColor(mContext.getResources().getColor(R.color.tab_red));
			holder.tvLeadType.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.leadtype_bg_red));
			holder.tvLeadType.setText("Hot+");

		} else if (tractorDo.leadLevel.equalsIgnoreCase("H")) {
			holder.llLead.setBackgroundColor(mContext.getResources().getColor(R.color.tab_pink));
			holder.tvLeadType.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.leadtype_bg_pink));
			holder.tvLeadType.setText("Hot");

		} else if (tractorDo.leadLevel.equalsIgnoreCase("W")) {
			holder.llLead.setBackgroundColor(mContext.getResources().getColor(R.color.tab_yellow));
			holder.tvLeadType.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.leadtype_bg_yellow));
			holder.tvLeadType.setText("Warm");

		} else if (tractorDo.leadLevel.equalsIgnoreCase("C")) {
			holder.llLead.setBackgroundColor(mContext.getResources().getColor(R.color.tab_blue));
			holder.tvLeadType.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.leadtype_bg_blue));
			holder.tvLeadType.setText("Cold");
		}

		// Each branch sets the visibility of all five of these views, so a recycled row that was
		// bound in the other mode is fully reset.
		if (mFrom == 1) {
			holder.llCloseLead.setVisibility(View.VISIBLE);
			holder.tvCloseLead.setVisibility(View.VISIBLE);
			holder.tvLeadType.setPadding(0, 0, 0, 0);

			holder.llFollowUps.setVisibility(View.GONE);
			holder.tvAddFolloUp.setVisibility(View.GONE);
			holder.tvNumber.setVisibility(View.GONE);

		} else {
			holder.llCloseLead.setVisibility(View.GONE);
			holder.tvCloseLead.setVisibility(View.GONE);

			holder.llFollowUps.setVisibility(View.VISIBLE);
			holder.tvAddFolloUp.setVisibility(View.VISIBLE);
			holder.tvNumber.setVisibility(View.VISIBLE);

		}

		// The listener is replaced on every bind and captures this row's tractorDo, so a recycled
		// view dials the number of the lead it now shows.
		holder.ivCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in; if no app handles
				// it, the exception is caught and a toast is shown. A null or empty number shows
				// an alert through the host instead, which requires mContext to be a BaseActivity.
				if ((tractorDo.mobileNumber != null) && (!tractorDo.mobileNumber.equalsIgnoreCase(""))) {
					try {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tractorDo.mobileNumber));
						mContext.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(mContext, "No app found to place a call.", Toast.LENGTH_SHORT).show();
					}
				} else {
					((BaseActivity) mContext).showCustomDialog(mContext, mContext.getResources().getString(R.string.ALERT), "Phone number not listed.", mContext.getResources().getString(R.string.OK), "", "");
				}
			}
		});

		// customerName must be non-null; an empty name shows N/A, and any other name is shown
		// upper-cased.
		if (!tractorDo.customerName.equalsIgnoreCase("")) {
			holder.tvSalesmanName.setText(tractorDo.customerName.toUpperCase());
		} else {
			holder.tvSalesmanName.setText("N/A");
		}

		// A value that contains a space goes through BaseActivity.convertdate; a value without a
		// space is shown as it is.
		if (tractorDo.leadGendate.contains(" ")) {
			holder.tvLeadDate.setText(BaseActivity.convertdate(tractorDo.leadGendate));
		} else {
			holder.tvLeadDate.setText(tractorDo.leadGendate);
		}

		holder.tvFolloUp.setText(tractorDo.followupDate);
		holder.tvModelNumber.setText(tractorDo.modelName);
		// Both village and city set gives "village, city"; only a village gives "village, N/A"; an
		// empty village gives "N/A,N/A" even when the city is set.
		if (!tractorDo.village.equalsIgnoreCase("") && !tractorDo.city.equalsIgnoreCase("")) {
			holder.tvArea.setText(tractorDo.village + ", " + tractorDo.city);
		} else if (!tractorDo.village.equalsIgnoreCase("")) {
			holder.tvArea.setText(tractorDo.village + ", N/A");
		} else {
			holder.tvArea.setText("N/A,N/A");
		}
		holder.tvOperation.setText(tractorDo.npccStatus);
		holder.tvNumber.setText(tractorDo.npccId);
		holder.tvExpectedDelDate.setText(tractorDo.expDeliverydate);

		// Known status codes replace the raw npccStatus text set just above with a label; for
		// example SL76 shows Ready For Delivery. SL124 and DSL90 both show Invoice generated, and
		// any other code shows NPCC.
		if (tractorDo.npccStatus.equalsIgnoreCase("SL74")) {
			holder.tvOperation.setText("Sale Term");
		} else if (tractorDo.npccStatus.equalsIgnoreCase("SL76")) {
			holder.tvOperation.setText("Ready For Delivery");
		} else if (tractorDo.npccStatus.equalsIgnoreCase("SL81")) {
			holder.tvOperation.setText("Raise Invoice");
		} else if (tractorDo.npccStatus.equalsIgnoreCase("SL124")){
			holder.tvOperation.setText("Invoice generated");
		}else if(tractorDo.npccStatus.equalsIgnoreCase("DSL90")) {
			holder.tvOperation.setText("Invoice generated");
		}else {
			holder.tvOperation.setText("NPCC");
		}

  		// Loads the model image from its URL, with pre_loader shown meanwhile; the last argument
  		// passes a one-day duration to the loader.
  		UrlImageViewHelper.setUrlDrawable(holder.ivModelImage, tractorDo.modelImage, R.mipmap.pre_loader, DateUtils.DAY_IN_MILLIS);

		// putExtra accepts the lead only because LeadsDO is Serializable or Parcelable; the
		// follow-up screen receives it under the key LeadObject.
		holder.tvAddFolloUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, AddFollowUpActivity.class);
				intent.putExtra("LeadObject", tractorDo);
				mContext.startActivity(intent);
			}
		});

		// The close-lead screen receives the lead under the key LeadsDO, not the LeadObject key
		// that the follow-up screen uses.
		holder.tvCloseLead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, EndResultReasonActivity.class);
				intent.putExtra("LeadsDO", tractorDo);
				mContext.startActivity(intent);
			}
		});

		// Call-center status picks the icon, compared without case: N gives no-action, S or V
		// gives validated, R gives rejected, and null or any other value gives the new-enquiry
		// icon.
		if (tractorDo.CCStatus != null) {
			if (tractorDo.CCStatus.equalsIgnoreCase("N")) {
				holder.ivCallStatus.setImageResource(R.mipmap.ic_call_status_no_action_leads);
			} else if (tractorDo.CCStatus.equalsIgnoreCase("S") || tractorDo.CCStatus.equalsIgnoreCase("V")) {
				holder.ivCallStatus.setImageResource(R.mipmap.ic_call_status_validated_leads);
			} else if (tractorDo.CCStatus.equalsIgnoreCase("R")) {
				holder.ivCallStatus.setImageResource(R.mipmap.ic_call_status_rejected_leads);
			} else {
				holder.ivCallStatus.setImageResource(R.mipmap.ic_call_status_new_enquiry_leads);
			}
		} else {
			holder.ivCallStatus.setImageResource(R.mipmap.ic_call_status_new_enquiry_leads);
		}

		// The info icon is visible only when CCIsAddInfoReq is Y in any case; null or any other
		// value hides it.
		if (tractorDo.CCIsAddInfoReq != null) {
			if (tractorDo.CCIsAddInfoReq.equalsIgnoreCase("Y")) {
				holder.ivCallInfo.setVisibility(View.VISIBLE);
			} else {
				holder.ivCallInfo.setVisibility(View.GONE);
			}
		} else {
			holder.ivCallInfo.setVisibility(View.GONE);
		}

		holder.tvCCDate.setText(tractorDo.CCDate);
		// The handler captures this row's lead, so the dialog shows that lead's reject reason or
		// additional info.
		holder.ivCallInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showInfoDialog(tractorDo);
			}
		});

		UrlImageViewHelper.setUrlDrawable(holder.ivModelImage, tractorDo.modelImage, R.mipmap.pre_loader, DateUtils.DAY_IN_MILLIS);

		return convertView;
	}

	@Override
	public android.widget.Filter getFilter() {
		// Built on the first request and reused afterwards, so every caller shares one filter
		// instance.
		if (searchFilter == null) {
			searchFilter = new SearchFilter();
		}
		return searchFilter;
	}

	private class SearchFilter extends android.widget.Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();

			if (constraint != null && constraint.length() > 0) {
				List<LeadsDO> mList = new ArrayList<>();

				for (int i = 0; i < bufferlist.size(); i++) {
					LeadsDO data = bufferlist.get(i);
					// A lead matches when the lower-cased query appears in its lower-cased
					// customer name, model name or village; for example, the query "ram" matches
					// the village "Rampur". All three fields must be non-null.
					if (data.customerName.toLowerCase().contains(constraint.toString().toLowerCase()) ||
							data.modelName.toLowerCase().contains(constraint.toString().toLowerCase()) ||
							data.village.toLowerCase().contains(constraint.toString().toLowerCase())) {
						mList.add(data);
					}
				}

				results.count = mList.size();
				results.values = mList;

			} else {
				// A null or empty query hands back the full source list.
				results.count = bufferlist.size();
				results.values = bufferlist;
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence arg0, FilterResults results) {
			if (mContext instanceof ManagerCloseLeadsActivity) {
				arrSalesTermDOs = (ArrayList<LeadsDO>) results.values;
				((ManagerCloseLeadsActivity) mContext).onFilterChange(arrSalesTermDOs.size());
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Child views of one inflated row, stored as the row's tag so that recycled rows reuse the
	 * lookups.
	 */
	public static class ViewHolder {
		ImageView ivModelImage, ivEdit, ivCall ,ivCallStatus;
		TextView tvSalesmanName, tvArea, tvNumber, tvOperation, tvLeadType, tvModelNumber, tvAddFolloUp, tvCloseLead, tvNPCCDate;
		TextView tvSalesTerm, tvLeadDate, tvFolloUp, tvCCDate, tvExpectedDelDate;
		LinearLayout llLead, llCallCenter, llCloseLead, llFollowUps;
		ImageView ivCallInfo;
	}


	/**
	 * Shows a full-width popup with no title and a transparent window background for one lead.
	 * Back presses and outside taps don't close it; only the close icon or OK dismisses it.
	 */
	public void showInfoDialog(LeadsDO ldo) {
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.popup_callinfo);
		// Starts from a copy of the window's current attributes, so only the width and the height
		// change.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
		TextView tvAdditionalInfo = (TextView) dialog.findViewById(R.id.tvAdditionalInfo);
		TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);

		// A rejected lead (R, any case) shows its reject reason, and any other status shows the
		// additional info; putting the constant first keeps a null CCStatus from throwing.
		if ("R".equalsIgnoreCase(ldo.CCStatus)) {
			tvAdditionalInfo.setText(ldo.CCRejectReason);
		} else {
			tvAdditionalInfo.setText(ldo.CCAddInfo);

		}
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
