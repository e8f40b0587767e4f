/*
 * Shows the sales-term leads held by the host FMSalesTermActivity in a list, with a search box
 * that narrows rows by customer name, model or village, and a header that shows the current row
 * count. onCreateView finds the views, clears the search text and calls loadList, which builds a
 * SalesTermAdapter over the activity's list. Each text change runs the adapter's SearchFilter, and
 * its publishResults swaps the shown rows and calls back onFilterChange so the header count
 * follows the filter. Inside a row, a tap opens allotment, the edit icon opens the sales agreement
 * screen, the print icon asks the activity for a PDF, and the call and info icons dial the
 * customer or show call-centre notes.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.FMAllotmentActivity;
import com.velmera.swaraj.cdms.activities.FMSalesAgreementActivity;
import com.velmera.swaraj.cdms.activities.FMSalesTermActivity;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.objects.LeadsDO;

import java.util.ArrayList;
import java.util.List;

public class FMSalesTermFragment extends Fragment implements
		View.OnClickListener {
	private ListView lvSalesTerm;
	private TextView tvNodata;
	private EditText etSearch;
	private LinearLayout llSearch;
	private ImageView ivCross;
	/**
	 * Points at the activity's own list once loadList has run; it stays null before that.
	 */
	private ArrayList<LeadsDO> arrSalesTermDOs;
	TextView txtStatusHeader;
	/**
	 * Null until loadList's UI-thread task runs, which is why the text watcher checks it before
	 * filtering.
	 */
	SalesTermAdapter salesTermAdapter;
	private ArrayList<LeadsDO> arrHPlusFollowUps = new ArrayList<LeadsDO>();
	private ArrayList<LeadsDO> arrHFollowUps = new ArrayList<LeadsDO>();
	private ArrayList<LeadsDO> arrWFollowUps = new ArrayList<LeadsDO>();
	private ArrayList<LeadsDO> arrCFollowUps = new ArrayList<LeadsDO>();
	private ArrayList<LeadsDO> arrTempFollowUps = new ArrayList<LeadsDO>();
	private ArrayList<LeadsDO> arrTempManFollowUps = new ArrayList<LeadsDO>();
	/**
	 * Filled only by performSearch with the rows returned by SalesManagerDA.
	 */
	private ArrayList<LeadsDO> arrSearchFollowUps = new ArrayList<LeadsDO>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_salesterm, container,
				false);
		lvSalesTerm = (ListView) view.findViewById(R.id.lvSalesTerm);
		tvNodata = (TextView) view.findViewById(R.id.tvNodata);
		etSearch = (EditText) view.findViewById(R.id.etSearch);
		llSearch = (LinearLayout) view.findViewById(R.id.llSearch);
		ivCross=(ImageView) view.findViewById(R.id.ivCross);
		txtStatusHeader = (TextView) view.findViewById(R.id.txtStatusHeader);
		llSearch.setVisibility(View.VISIBLE);
		// Clearing happens before the text watcher is added, so this reset does not start a filter
		// pass.
		clearText();
		ivCross.setOnClickListener(this);
		loadList();
		etSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (salesTermAdapter != null) {
					// Android's Filter runs performFiltering off the UI thread and then
					// publishResults on it, so typing never blocks the list.
					salesTermAdapter.getFilter().filter(s.toString());
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		return view;
	}

	/**
	 * The worker thread only posts back to the UI thread, so all list reads and view changes
	 * happen there; the cast needs the host to be FMSalesTermActivity.
	 */
	public void loadList() {
		new Thread(new Runnable() {
			public void run() {
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						arrSalesTermDOs = ((FMSalesTermActivity) getActivity()).arrSalesTermDOs;
						// A null or empty list hides both the list and the count header and shows
						// the no-data text instead.
						if (arrSalesTermDOs == null
								|| arrSalesTermDOs.size() <= 0) {
							lvSalesTerm.setVisibility(View.GONE);
							txtStatusHeader.setVisibility(View.GONE);
							tvNodata.setVisibility(View.VISIBLE);
							tvNodata.setText(getResources().getString(
									R.string.text_NoDataAvl));
						} else {
							lvSalesTerm.setVisibility(View.VISIBLE);
							txtStatusHeader.setVisibility(View.VISIBLE);
							tvNodata.setVisibility(View.GONE);
							salesTermAdapter =  new SalesTermAdapter(getActivity(),
									arrSalesTermDOs, 1);
							lvSalesTerm.setAdapter(salesTermAdapter);
							// Sets the count from the full list; later counts come from
							// onFilterChange as the filter narrows or widens the rows.
							updateCount(arrSalesTermDOs.size());
						}
					}
				});
			}
		}).start();
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivCross) {
			clearText();
		}
	}
	
	/**
	 * Once the watcher is attached, clearing starts a filter pass with an empty constraint, which
	 * brings back the full list and its count. Example: tapping ivCross after typing text filters
	 * with "", performFiltering returns bufferlist, and the header shows the full size again.
	 */
	private void clearText() {
		etSearch.getText().clear();
		etSearch.setText("");
	}
	
	public void onFilterChange(int count) {
		updateCount(count);
	}
	
	/**
	 * The COUNT_SALESTERM string takes the count as a format argument; the null check skips this
	 * if the header view was never found.
	 */
	private void updateCount(int count) {
		if (txtStatusHeader != null) {
			txtStatusHeader.setText(getResources().getString(
							R.string.COUNT_SALESTERM, count));
		}
	}

	/**
	 * Queries SalesManagerDA on the calling thread with the given name and the fixed code "SL74",
	 * then shows the rows in a fresh adapter. This adapter is not stored in salesTermAdapter, and
	 * the count header is left unchanged.
	 */
	private void performSearch(String name) {
		SalesManagerDA salesManagerDA = new SalesManagerDA();
		arrSearchFollowUps = salesManagerDA.getAllSearchLeads(name, "SL74");
		if (arrSearchFollowUps != null && arrSearchFollowUps.size() > 0) {
			lvSalesTerm.setVisibility(View.VISIBLE);
			tvNodata.setVisibility(View.GONE);
			lvSalesTerm.setAdapter(new SalesTermAdapter(getActivity(),
					arrSearchFollowUps, 1));
		} else {
			lvSalesTerm.setVisibility(View.GONE);
			tvNodata.setVisibility(View.VISIBLE);
			tvNodata.setText(getResources().getString(R.string.text_NoDataAvl));
		}
	}
	
	/**
	 * arrSalesTermDOs holds the rows on show, while bufferlist keeps the full list given to the
	 * constructor; both start as the same reference, and filtering only reassigns the first.
	 */
	class SalesTermAdapter extends BaseAdapter implements Filterable {

		private ArrayList<LeadsDO> arrSalesTermDOs, bufferlist;
		private LayoutInflater inflater;
		private Context mContext;
		private int mFrom;
		/**
		 * One holder field is shared by all rows and reassigned on every getView call, so it is
		 * only valid during that call.
		 */
		private ViewHolder holder;
		SearchFilter searchFilter;

		public SalesTermAdapter(Context context,
				ArrayList<LeadsDO> arrSalesTermDOs, int i) {
			super();
			this.arrSalesTermDOs = arrSalesTermDOs;
			this.bufferlist = arrSalesTermDOs;
			this.mContext = context;
			this.mFrom = i;
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {

			return arrSalesTermDOs.size();
		}

		@Override
		public Object getItem(int pos) {

			return arrSalesTermDOs.get(pos);
		}

		@Override
		public long getItemId(int pos) {

			return pos;
		}

		@Override
		public View getView(final int pos, View view, ViewGroup parent) {
			if (view == null) {
				view = inflater.inflate(R.layout.listitem_salesterm, parent,
						false);
				holder = new ViewHolder();

				holder.ivModelImage = (ImageView) view
						.findViewById(R.id.ivModelImage);
				holder.ivEdit = (ImageView) view.findViewById(R.id.ivEdit);
				holder.ivCallStatus = (ImageView) view.findViewById(R.id.ivCallStatus);
				holder.ivCallInfo = (ImageView) view.findViewById(R.id.ivCallInfo);
				holder.tvSalesmanName = (TextView) view
						.findViewById(R.id.tvSalesmanName);
				holder.tvArea = (TextView) view.findViewById(R.id.tvArea);
				holder.tvNumber = (TextView) view.findViewById(R.id.tvNumber);
				holder.tvOperation = (TextView) view
						.findViewById(R.id.tvOperation);
				holder.tvModelNumber = (TextView) view
						.findViewById(R.id.tvModelNumber);
				holder.tvShowRoom = (TextView) view.findViewById(R.id.tvShowRoom);
				holder.tvSalesTerm = (TextView) view.findViewById(R.id.tvSalesTerm);
				holder.tvSalesTermDate = (TextView) view.findViewById(R.id.tvSalesTermDate);
				holder.tvNPCC = (TextView) view.findViewById(R.id.tvNPCC);
				holder.tvNPCCDate = (TextView) view.findViewById(R.id.tvNPCCDate);
				holder.tvCCDate = (TextView) view.findViewById(R.id.tvCCDate);
				holder.llLead = (LinearLayout) view
						.findViewById(R.id.llLead);
				holder.llEdit = (LinearLayout) view
						.findViewById(R.id.llEdit);
				holder.llCallCenter = (LinearLayout) view.findViewById(R.id.llCallCenter);
				holder.ivCall = (ImageView) view
						.findViewById(R.id.ivCall);
				holder.ivPrint = (ImageView) view
						.findViewById(R.id.ivPrint);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			final LeadsDO tractorDo = arrSalesTermDOs.get(pos);

			// Any exception while binding, such as a null text field on LeadsDO hitting
			// equalsIgnoreCase, is printed and the row is returned partly filled in.
			try {
				holder.tvSalesTerm.setText(mContext.getResources().getString(R.string.text_salestermdate));
				holder.tvNPCC.setText(mContext.getResources().getString(R.string.text_npccdate));
				holder.tvNPCCDate.setText(tractorDo.leadGendate);
				holder.tvOperation.setVisibility(View.GONE);
				// A date with a time part after a space keeps only the text before the first
				// space; a value without a space is shown whole.
				if(tractorDo.saleOrderDate.contains(" ")){
					holder.tvSalesTermDate.setText(""+tractorDo.saleOrderDate.split(" ")[0]);
				}else {
					holder.tvSalesTermDate.setText(""+tractorDo.saleOrderDate);
				}

				// Tapping the row passes the whole LeadsDO under the "object" extra, so LeadsDO
				// must be one of the types putExtra accepts.
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent allotment=new Intent(mContext, FMAllotmentActivity.class)
								.putExtra("object", tractorDo);
						mContext.startActivity(allotment);

					}
				});
				holder.ivEdit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent salesAgmt=new Intent(mContext, FMSalesAgreementActivity.class)
								.putExtra("object", tractorDo).putExtra("from","editsalesterm");
						mContext.startActivity(salesAgmt);
					}
				});
				holder.ivPrint.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						((FMSalesTermActivity) mContext).getRequiredPDF(
								"" + tractorDo.saleOrderId, 1);
					}
				});
				// Only H+, H, W and C set a colour; any other level leaves the background as it
				// was, which on a reused view is the colour of an earlier row.
				if (tractorDo.leadLevel
						.equalsIgnoreCase("H+")) {
					holder.llLead.setBackgroundColor(mContext.getResources()
							.getColor(R.color.tab_red));
				} else if (tractorDo.leadLevel
						.equalsIgnoreCase("H")) {
					holder.llLead.setBackgroundColor(mContext.getResources()
							.getColor(R.color.tab_pink));
				} else if (tractorDo.leadLevel
						.equalsIgnoreCase("W")) {
					holder.llLead.setBackgroundColor(mContext.getResources()
							.getColor(R.color.tab_yellow));
				} else if (tractorDo.leadLevel
						.equalsIgnoreCase("C")) {
					holder.llLead.setBackgroundColor(mContext.getResources()
							.getColor(R.color.tab_blue));
				}

				// cache the model image for one day
				UrlImageViewHelper.setUrlDrawable(holder.ivModelImage,
						tractorDo.modelImage,
						R.mipmap.ic_pre_loader_machinery,
						86400000L);
				// An empty name shows "N/A"; the village check below likewise shows "N/A, N/A"
				// without looking at city.
				if (!tractorDo.customerName.equalsIgnoreCase("")) {
					holder.tvSalesmanName.setText(tractorDo.customerName);
				} else {
					holder.tvSalesmanName.setText("N/A");
				}
				if (!tractorDo.village.equalsIgnoreCase("")) {
					holder.tvArea.setText(tractorDo.village + ", "
							+ tractorDo.city);
				} else {
					holder.tvArea.setText("N/A, N/A");
				}
				holder.tvNumber.setText(tractorDo.propCode);
				holder.tvModelNumber.setText(tractorDo.modelName);
				holder.tvShowRoom.setText(tractorDo.assignedBy);
				holder.ivCall.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// ACTION_DIAL opens the dialer with the number filled in rather than
						// placing the call. With no number, an alert is shown through
						// BaseActivity, so the context must be one.
						if (tractorDo.mobileNumber != null && !tractorDo.mobileNumber.equalsIgnoreCase("")){
							try {

								Intent callIntent = new Intent(
										Intent.ACTION_DIAL, Uri.parse("tel:"
										+ tractorDo.mobileNumber));
								mContext.startActivity(callIntent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else {
							((BaseActivity) mContext).showCustomDialog(
									mContext, getString(R.string.ALERT),
									getString(R.string.text_NumNotListed),
									getString(R.string.OK), "","");
						}
					}
				});

				// N maps to no action, S or V to validated, R to rejected, and any other value,
				// null included, to the new-enquiry icon.
				if(tractorDo.CCStatus!=null){
					if (tractorDo.CCStatus.equalsIgnoreCase("N")){
						holder.ivCallStatus.setImageResource(R.mipmap.ic_call_status_no_action_leads);
					}else if(tractorDo.CCStatus.equalsIgnoreCase("S") || tractorDo.CCStatus.equalsIgnoreCase("V")){
						holder.ivCallStatus.setImageResource(R.mipmap.ic_call_status_validated_leads);
					}else if(tractorDo.CCStatus.equalsIgnoreCase("R")){
						holder.ivCallStatus.setImageResource(R.mipmap.ic_call_status_rejected_leads);
					}else{
						holder.ivCallStatus.setImageResource(R.mipmap.ic_call_status_new_enquiry_leads);
					}
				}else{
					holder.ivCallStatus.setImageResource(R.mipmap.ic_call_status_new_enquiry_leads);
				}
				// The info icon shows only when CCIsAddInfoReq is "Y", so its click listener below
				// can only fire for those rows.
				if(tractorDo.CCIsAddInfoReq!=null){
					if (tractorDo.CCIsAddInfoReq.equalsIgnoreCase("Y")){
						holder.ivCallInfo.setVisibility(View.VISIBLE);
					}else{
						holder.ivCallInfo.setVisibility(View.GONE);
					}
				}else {
					holder.ivCallInfo.setVisibility(View.GONE);
				}
				// Reset to empty so a reused row never keeps an earlier row's call-centre date.
				if (tractorDo.CCDate != null){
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
			} catch (Exception e) {
				e.printStackTrace();
			}

			return view;
		}

		/**
		 * Builds a full-width dialog with no title and a transparent background. It can't be
		 * closed by back or an outside touch, only by ivClose or tvOk.
		 */
		public void showInfoDialog(LeadsDO ldo) {

			final Dialog dialog = new Dialog(mContext);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.popup_callinfo);
			// Copying the window's current attributes first keeps its other settings while only
			// width and height change.
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.copyFrom(dialog.getWindow().getAttributes());
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

			dialog.getWindow().setAttributes(lp);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);

			ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
			TextView tvAdditionalInfo = (TextView) dialog
					.findViewById(R.id.tvAdditionalInfo);
			TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
			// Calling equalsIgnoreCase on the literal keeps a null CCStatus from throwing;
			// rejected leads show the reject reason, all others show the additional info.
			if ("R".equalsIgnoreCase(ldo.CCStatus)) {
				tvAdditionalInfo.setText(ldo.CCRejectReason);
			}else{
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

		@Override
		public Filter getFilter() {
			// Created once per adapter and reused, so every text change goes through the same
			// filter.
			if (searchFilter == null) {
				searchFilter = new SearchFilter();
			}
			return searchFilter;
		}

		private class SearchFilter extends Filter {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				if (constraint != null && constraint.length() > 0) {
					List<LeadsDO> filterList = new ArrayList<LeadsDO>();
					for (int i = 0; i < bufferlist.size(); i++) {
						LeadsDO ldo = bufferlist.get(i);

						if ((ldo.customerName.toLowerCase().contains(
								constraint.toString().toLowerCase()))
								|| (ldo.modelName.toLowerCase().contains(
										constraint.toString().toLowerCase()))
										|| (ldo.village.toLowerCase().contains(constraint.toString().toLowerCase()))
								) {

							filterList.add(ldo);
						}
					}
					results.count = filterList.size();
					results.values = filterList;
				} else {
					// An empty or null constraint returns bufferlist itself, restoring the full
					// list without copying it.
					results.count = bufferlist.size();
					results.values = bufferlist;
				}
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Replaces the shown rows, reports the new size so the fragment's header count
				// follows, then redraws the list.
				arrSalesTermDOs = (ArrayList<LeadsDO>) results.values;
				onFilterChange(arrSalesTermDOs.size());
				notifyDataSetChanged();
			}
		}

		/**
		 * Holds one row's view lookups; getView stores it with setTag on first inflation and reads
		 * it back when the view is reused.
		 */
		public class ViewHolder {
			ImageView ivModelImage, ivEdit, ivCallStatus, ivCallInfo, ivCall, ivPrint;
			TextView tvSalesmanName, tvArea, tvNumber, tvOperation,
					tvModelNumber, tvShowRoom, tvSalesTerm, tvSalesTermDate,
					tvNPCC, tvNPCCDate, tvCCDate;
			LinearLayout llLead, llEdit, llCallCenter;
		}
	}
}
