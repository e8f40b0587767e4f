/*
 * Shows delivery-challan leads for the date range chosen on the hosting SalesTermActivity, with a
 * search box that narrows the rows. The load runs in deliverychallanAsyncTask, started from
 * onCreateView: it queries SalesManagerDA, groups the leads by level (H+, H, W, C), reverses each
 * group and joins them, and onPostExecute binds the result through SalesTermAdapter. Each row
 * picks its label, edit button and tap target from the lead's npccStatus, isPerforma and
 * isTradePlate values. Text typed in etSearch goes to the adapter's SearchFilter, which publishes
 * a narrowed list and refreshes the count header through onFilterChange and updateCount.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.DeliveryActivity;
import com.velmera.swaraj.cdms.activities.InvoiceGenerationActivity;
import com.velmera.swaraj.cdms.activities.InvoiceViewActivity;
import com.velmera.swaraj.cdms.activities.SalesAgreementActivity;
import com.velmera.swaraj.cdms.activities.SalesTermActivity;
import com.velmera.swaraj.cdms.adapters.DealershipAdapter;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements OnClickListener only to handle the clear icon; all other listeners are anonymous
 * classes.
 */
public class SalesTermDeliveryChallanFragment extends Fragment implements
		OnClickListener {

	private ListView lvSalesTerm;
	private PopupWindow popupWindowFilter;
	private EditText etSearch;
	private LinearLayout llSearch;
	private ImageView ivCross, ivFilter;
	private TextView tvNodata;
	private int flag;
	/**
	 * Written by the background task and then read on the UI thread in onPostExecute, which hands
	 * this same list to the adapter.
	 */
	private ArrayList<LeadsDO> arrSalesTermDOs;
	/**
	 * One bucket per lead level; each task run replaces all four lists before filling them again.
	 */
	private ArrayList<LeadsDO> arrHPlusFollowUps = new ArrayList<LeadsDO>();
	private ArrayList<LeadsDO> arrHFollowUps = new ArrayList<LeadsDO>();
	private ArrayList<LeadsDO> arrWFollowUps = new ArrayList<LeadsDO>();
	private ArrayList<LeadsDO> arrCFollowUps = new ArrayList<LeadsDO>();
	private ArrayList<LeadsDO> arrTempFollowUps = new ArrayList<LeadsDO>();
	private ArrayList<LeadsDO> arrTempManFollowUps = new ArrayList<LeadsDO>();
	/**
	 * Filled only by performSearch, and only with leads in status SL81, SL124 or DSL90.
	 */
	private ArrayList<LeadsDO> arrSearchFollowUps = new ArrayList<LeadsDO>();
	/**
	 * Options for the filter popup; loadData replaces this list, and each popup builds a new
	 * adapter over it, so a choice made in one popup is still selected the next time.
	 */
	private ArrayList<ItemDO> arrSearchList = new ArrayList<ItemDO>();
	/**
	 * Screen density in pixels per dp, used to size the filter popup.
	 */
	private float pixel = 0;

	/**
	 * Null until the first load succeeds, so text typed before then filters nothing.
	 */
	SalesTermAdapter salesTermAdapter;
	/**
	 * Header that shows the row count; updateCount checks it for null before writing.
	 */
	TextView txtStatusHeader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View viewFollowUp = inflater.inflate(R.layout.fragment_salesterm,
				container, false);
		lvSalesTerm = (ListView) viewFollowUp.findViewById(R.id.lvSalesTerm);
		tvNodata = (TextView) viewFollowUp.findViewById(R.id.tvNodata);
		etSearch = (EditText) viewFollowUp.findViewById(R.id.etSearch);
		llSearch = (LinearLayout) viewFollowUp.findViewById(R.id.llSearch);
		ivCross = (ImageView) viewFollowUp.findViewById(R.id.ivCross);
		ivFilter = (ImageView) viewFollowUp.findViewById(R.id.ivFilter);

		// Read once here, because popupWindowBrands needs the density to turn its 150 dp width
		// into pixels.
		pixel = getResources().getDisplayMetrics().density;

		txtStatusHeader = (TextView) viewFollowUp.findViewById(R.id.txtStatusHeader);

		llSearch.setVisibility(View.VISIBLE);

		// Runs before the text watcher below is attached, so clearing the box here sends nothing
		// to the filter.
		clearText();
		ivCross.setOnClickListener(this);

		ivFilter.setVisibility(View.GONE);
		llSearch.setVisibility(View.VISIBLE);
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
									  int arg3) {
				// Every change, deletions included, filters the list again; an empty box makes the
				// filter return the whole list.
				if (salesTermAdapter != null)

					salesTermAdapter.getFilter().filter(cs.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
										  int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		// The icon is hidden two lines above, so this popup can open only if the icon is made
		// visible somewhere else.
		ivFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindowFilter = popupWindowBrands();
				popupWindowFilter.showAsDropDown(ivFilter, 0, 0);
			}
		});
		// execute() returns at once; loadData below runs while the query is still in progress.
		new deliverychallanAsyncTask().execute();
		loadData();

		return viewFollowUp;
	}

	/**
	 * Searches the database directly instead of filtering the loaded list, and swaps the list or
	 * the no-data text depending on whether anything matched.
	 */
	private void performSearch(String s) {
		SalesManagerDA db = new SalesManagerDA();
		// The third argument is an SQL condition that keeps only leads whose NpccStatus is SL81,
		// SL124 or DSL90.
		arrSearchFollowUps = db.getAllSearchDeliveryLeads(s, "(NpccStatus = 'SL81' or NpccStatus = 'SL124' or NpccStatus = 'DSL90')");
		if (arrSearchFollowUps != null && arrSearchFollowUps.size() > 0) {
			lvSalesTerm.setVisibility(View.VISIBLE);
			tvNodata.setVisibility(View.GONE);
			// The adapter is held in a local variable that shadows the field, so salesTermAdapter
			// and the search box's filter keep using the adapter from the last load.
			SalesTermAdapter salesTermAdapter = new SalesTermAdapter(
					getActivity(), arrSearchFollowUps, 3);
			lvSalesTerm.setAdapter(salesTermAdapter);
		} else {
			lvSalesTerm.setVisibility(View.GONE);
			tvNodata.setVisibility(View.VISIBLE);
			tvNodata.setText(getResources()
					.getString(R.string.text_NoDataAvl));
		}
	}

	/**
	 * Lets the user edit a trade-plate lead in one of two ways: as a delivery challan or as a
	 * sales term. The two options behave like radio buttons, and Submit opens the screen that
	 * matches the one selected.
	 */
	private void showTradePlateEditingPopup(final LeadsDO tractorDo) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.popup_itemsubmit);
		LayoutParams layoutParams = new LayoutParams();
		layoutParams.copyFrom(dialog.getWindow().getAttributes());
		layoutParams.width = LayoutParams.MATCH_PARENT;
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(layoutParams);

		LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
		ListView lvItemsSearch = (ListView) dialog
				.findViewById(R.id.lvItemsSearch);
		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);
		// Option 1 (delivery challan) starts selected, so Submit works even if the user taps
		// neither row.
		final ArrayList<ItemDO> arrOption = new ArrayList<ItemDO>();

		ItemDO itemDO1 = new ItemDO();
		itemDO1.ItemID = 1;
		itemDO1.ItemName = getString(R.string.EDIT_AS_DELIVERY_CHALLAN);
		itemDO1.isSelect = true;
		arrOption.add(itemDO1);

		ItemDO itemDO2 = new ItemDO();
		itemDO2.ItemID = 2;
		itemDO2.ItemName = getString(R.string.EDIT_AS_SALES_TERM);
		itemDO2.isSelect = false;
		arrOption.add(itemDO2);

		final DealershipAdapter adapter = new DealershipAdapter(getActivity(),
				arrOption);
		lvItemsSearch.setAdapter(adapter);
		tvTitle.setText(getActivity().getResources().getString(
				R.string.EDITING_MODE));
		tvSubmit.setVisibility(View.VISIBLE);

		llClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		lvItemsSearch.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				// Only a tap on the row that is not selected flips both flags, so exactly one
				// stays selected. Example: with row 0 selected, tapping row 1 selects row 1 and
				// clears row 0, and tapping row 1 again changes nothing.
				if (arg2 == 0 && !arrOption.get(0).isSelect || arg2 == 1
						&& !arrOption.get(1).isSelect) {
					arrOption.get(0).isSelect = !arrOption.get(0).isSelect;
					arrOption.get(1).isSelect = !arrOption.get(1).isSelect;
					adapter.notifyDataSetChanged();
				}
			}
		});

		tvSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the shared option list, so it sees whatever the item-click handler last
				// toggled.
				if (arrOption.get(0).isSelect) {
					Intent intent = new Intent(getActivity(),
							DeliveryActivity.class);
					// The allotment id is joined to an empty string and sent as a String extra,
					// while NpccId goes as propId's own type, so the receiving screen must read
					// each with the matching getter.
					intent.putExtra("AllotmentId", "" + tractorDo.allotmentId);
					intent.putExtra("NpccId", tractorDo.propId);
					intent.putExtra("from", "tradeplate");
					getActivity().startActivity(intent);
				} else {
					// Reloads the full lead by allotment id; if nothing comes back, no screen
					// opens but the dialog is still dismissed below.
					SalesManagerDA dal = new SalesManagerDA();
					ArrayList<LeadsDO> arrTractorDos = dal
							.getMySalesTermAllotmentLeadByID(tractorDo.allotmentId);
					if (arrTractorDos.size() > 0) {
						Intent intent = new Intent(getActivity(),
								SalesAgreementActivity.class);
						intent.putExtra("object", arrTractorDos.get(0));
						intent.putExtra("from", "editsalesterm");
						intent.putExtra(Extras.IS_EDIT_FROM_DELIVERY.name(), true);
						getActivity().startActivity(intent);
					}
				}
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Builds a fresh dropdown each time it is called, with a single-choice list over
	 * arrSearchList; the popup is focusable, so a tap outside it closes it.
	 */
	public PopupWindow popupWindowBrands() {
		// initialize a pop up window type
		PopupWindow popupWindow = new PopupWindow(getActivity());

		// the drop down list is a list view
		ListView listViewBrands = new ListView(getActivity());
		listViewBrands.setBackground(getResources().getDrawable(
				R.drawable.dialog_background));
		listViewBrands.setDividerHeight(0);
		listViewBrands.setAdapter(new CustomSpinnerAdapter(getActivity(),
				arrSearchList, "loya"));
		// some other visual settings for popup window
		popupWindow.setFocusable(true);
		// Turns 150 dp into pixels; at density 2.0 this gives 300 px, and the cast drops any
		// fraction.
		popupWindow.setWidth((int) (pixel * 150));
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);

		popupWindow.setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));

		// set the list view as pop up window content
		popupWindow.setContentView(listViewBrands);

		return popupWindow;
	}

	/**
	 * Binds lead rows and filters them by text. arrSalesTermDOs is the list on show and bufferlist
	 * is the full list from the constructor; the filter reads only bufferlist, so each search
	 * starts from every lead again.
	 */
	class SalesTermAdapter extends BaseAdapter implements Filterable {
		/**
		 * Both start out as the same list object; publishResults later points arrSalesTermDOs at a
		 * new list and never changes bufferlist.
		 */
		private ArrayList<LeadsDO> arrSalesTermDOs, bufferlist;

		LayoutInflater inflater;
		ViewHolder holder;
		private Context mContext;
		SearchFilter searchFilter;
		private int mFrom;

		public SalesTermAdapter(Context context,
								ArrayList<LeadsDO> arrSalesTermDOs1, int i) {
			this.arrSalesTermDOs = arrSalesTermDOs1;
			// Keeping the unfiltered list here is what lets an empty search give every row back.
			bufferlist = arrSalesTermDOs1;
			mContext = context;
			mFrom = i;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return arrSalesTermDOs.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arrSalesTermDOs.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Uses the position as the id, so ids follow the current filtered order rather than
			// the lead.
			return arg0;
		}

		/**
		 * Inflates a row only when there is none to reuse and keeps its views in a ViewHolder tag.
		 * Every listener and label is then set again on each call, so a reused row does not keep
		 * the actions of the lead it showed before.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_salesterm,
						parent, false);
				holder = new ViewHolder();
				holder.ivModelImage = (ImageView) convertView
						.findViewById(R.id.ivModelImage);
				holder.ivEdit = (ImageView) convertView.findViewById(R.id.ivEdit);
				holder.ivCallStatus = (ImageView) convertView.findViewById(R.id.ivCallStatus);
				holder.ivCallInfo = (ImageView) convertView.findViewById(R.id.ivCallInfo);
				holder.tvSalesmanName = (TextView) convertView
						.findViewById(R.id.tvSalesmanName);
				holder.tvChassisNo = (TextView) convertView
						.findViewById(R.id.tvChassisNo);
				holder.tvArea = (TextView) convertView.findViewById(R.id.tvArea);
				holder.tvNumber = (TextView) convertView
						.findViewById(R.id.tvNumber);
				holder.tvOperation = (TextView) convertView
						.findViewById(R.id.tvOperation);
				holder.tvModelNumber = (TextView) convertView
						.findViewById(R.id.tvModelNumber);
				holder.tvShowRoom = (TextView) convertView
						.findViewById(R.id.tvShowRoom);
				holder.tvSalesTerm = (TextView) convertView
						.findViewById(R.id.tvSalesTerm);
				holder.tvSalesTermDate = (TextView) convertView
						.findViewById(R.id.tvSalesTermDate);
				holder.tvNPCC = (TextView) convertView.findViewById(R.id.tvNPCC);
				holder.tvNPCCDate = (TextView) convertView.findViewById(R.id.tvNPCCDate);
				holder.tvCCDate = (TextView) convertView.findViewById(R.id.tvCCDate);
				holder.llLead = (LinearLayout) convertView
						.findViewById(R.id.llLead);
				holder.llEdit = (LinearLayout) convertView
						.findViewById(R.id.llEdit);
				holder.llCallCenter = (LinearLayout)convertView.findViewById(R.id.llCallCenter);
				holder.ivCall = (ImageView)convertView.findViewById(R.id.ivCall);
				holder.ivPrint = (ImageView)convertView.findViewById(R.id.ivPrint);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Reads from the filtered list, so positions match what the ListView shows after a
			// search.
			final LeadsDO tractorDo = arrSalesTermDOs.get(position);
			try {
				holder.tvSalesTerm.setText(mContext.getResources().getString(R.string.text_deliverydate));
				holder.tvNPCC.setText(mContext.getResources().getString(R.string.text_npccdate));
				holder.tvNPCCDate.setText(tractorDo.leadGendate);
				holder.tvOperation.setVisibility(View.GONE);
				// Keeps only the text before the first space, so a value like "A B" shows as "A";
				// with no space, the whole value is shown.
				if (tractorDo.deliveryChallanDate.contains(" "))
					holder.tvSalesTermDate.setText(""
							+ tractorDo.deliveryChallanDate.split(" ")[0]);
				else
					holder.tvSalesTermDate.setText("" + tractorDo.deliveryChallanDate);
				holder.tvChassisNo.setVisibility(View.VISIBLE);
				holder.tvChassisNo.setText(tractorDo.chassisAllotted);
				// The label ends up visible on every row; the text below decides between "Invoice
				// Generated", "Raise Invoice" and "Trade Plate".
				holder.tvOperation.setVisibility(View.VISIBLE);
				holder.ivEdit.setVisibility(View.GONE);
				holder.tvOperation.setText("Invoice Generated");
				// Clears any listener left by a trade-plate lead that used this row before; only
				// trade-plate rows set one again further down.
				holder.tvOperation.setOnClickListener(null);
				holder.tvOperation.setClickable(false);
				// Editing is offered for status SL81 or a proforma lead; only SL81 changes the
				// label to "Raise Invoice".
				if (tractorDo.npccStatus.equalsIgnoreCase("SL81") || tractorDo.isPerforma.equalsIgnoreCase("Y")) {
					holder.ivEdit.setVisibility(View.VISIBLE);
					if (tractorDo.npccStatus.equalsIgnoreCase("SL81"))
						holder.tvOperation.setText("Raise Invoice");
				} else {
					holder.ivEdit.setVisibility(View.GONE);
				}
				// Tap routing: status SL124 or DSL90 opens the invoice view when isPerforma is "N"
				// and invoice generation with flag "salestermgen" otherwise; any other status
				// opens invoice generation with flag "salesterm".
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (tractorDo.npccStatus.equalsIgnoreCase("SL124") || tractorDo.npccStatus.equalsIgnoreCase("DSL90")) {
							if (tractorDo.isPerforma.equalsIgnoreCase("N")) {
								Intent intentdashBoard = new Intent(mContext,
										InvoiceViewActivity.class);
								intentdashBoard.putExtra("npccId", tractorDo.propId);
								intentdashBoard.putExtra("from", "delivery");
								mContext.startActivity(intentdashBoard);
							} else {
								Intent intentdashBoard = new Intent(mContext,
										InvoiceGenerationActivity.class);
								intentdashBoard.putExtra("flag", "salestermgen");
								intentdashBoard.putExtra("npccId", tractorDo.propId);
								mContext.startActivity(intentdashBoard);
							}
						} else {
							Intent intent = new Intent(mContext,
									InvoiceGenerationActivity.class);
							intent.putExtra("flag", "salesterm");
							intent.putExtra("npccId", tractorDo.propId);
							mContext.startActivity(intent);
						}
					}
				});


				// A trade-plate lead overrides the earlier choices: it shows the edit icon and the
				// "Trade Plate" label, and both the label and the row open DeliveryActivity.
				if (tractorDo.isTradePlate.equalsIgnoreCase("Y")) {
					holder.ivEdit.setVisibility(View.VISIBLE);
					holder.tvOperation.setText("Trade Plate");
					holder.tvOperation.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,
									DeliveryActivity.class);
							intent.putExtra("AllotmentId", "" + tractorDo.allotmentId);
							intent.putExtra("NpccId", tractorDo.propId);
							intent.putExtra("from", "tradeplate");
							mContext.startActivity(intent);
						}
					});

					// Replaces the row listener set above, so for trade-plate leads the invoice
					// routing never runs.
					convertView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,
									DeliveryActivity.class);
							intent.putExtra("AllotmentId", "" + tractorDo.allotmentId);
							intent.putExtra("NpccId", tractorDo.propId);
							intent.putExtra("from", "tradeplate");
							mContext.startActivity(intent);
						}
					});

				}

				// Checks the same condition that made ivEdit visible, and sends trade-plate leads
				// to the two-way choice dialog. A lead that meets neither condition does nothing
				// on tap.
				holder.llEdit.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A lead with SL81 or proforma "Y" that is not a trade plate goes straight
						// to sales-agreement editing, with the IS_EDIT_FROM_DELIVERY extra set to
						// true.
						if (tractorDo.npccStatus.equalsIgnoreCase("SL81") || tractorDo.isPerforma.equalsIgnoreCase("Y")) {
							if (tractorDo.isTradePlate.equalsIgnoreCase("Y")) {
								showTradePlateEditingPopup(tractorDo);
							} else {
								SalesManagerDA dal = new SalesManagerDA();
								ArrayList<LeadsDO> arrTractorDos = dal
										.getMySalesTermAllotmentLeadByID(tractorDo.allotmentId);
								if (arrTractorDos.size() > 0) {
									Intent intent = new Intent(mContext,
											SalesAgreementActivity.class);
									intent.putExtra("object", arrTractorDos.get(0));
									intent.putExtra("from", "editsalesterm");
									intent.putExtra(Extras.IS_EDIT_FROM_DELIVERY.name(), true);
									mContext.startActivity(intent);
								}
							}
						} else if (tractorDo.isTradePlate.equalsIgnoreCase("Y")) {
							showTradePlateEditingPopup(tractorDo);
						}
					}
				});

				// Casts the context to SalesTermActivity, so this adapter works only inside that
				// activity; the three ids are joined to empty strings and passed as Strings.
				holder.ivPrint.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						((SalesTermActivity)mContext).showPossiblePrintsDialog(""+tractorDo.saleOrderId,
								""+tractorDo.allotmentId,"" + tractorDo.deliveryChallanId, 3);
					}
				});

				// Colours the row by lead level; a level other than these four leaves the
				// background as it was.
				if (tractorDo.leadLevel.equalsIgnoreCase("H+")) {
					holder.llLead.setBackgroundColor(mContext.getResources()
							.getColor(R.color.tab_red));
				} else if (tractorDo.leadLevel.equalsIgnoreCase("H")) {
					holder.llLead.setBackgroundColor(mContext.getResources()
							.getColor(R.color.tab_pink));
				} else if (tractorDo.leadLevel.equalsIgnoreCase("W")) {
					holder.llLead.setBackgroundColor(mContext.getResources()
							.getColor(R.color.tab_yellow));
				} else if (tractorDo.leadLevel.equalsIgnoreCase("C")) {
					holder.llLead.setBackgroundColor(mContext.getResources()
							.getColor(R.color.tab_blue));
				}
				UrlImageViewHelper.setUrlDrawable(holder.ivModelImage,
						tractorDo.modelImage, R.mipmap.pre_loader, 86400000l);

				// An empty customer name shows "N/A"; a null name throws and lands in the catch
				// below.
				if (!tractorDo.customerName.equalsIgnoreCase("")) {
					holder.tvSalesmanName.setText(tractorDo.customerName);
				} else {
					holder.tvSalesmanName.setText("N/A");
				}
				// Decides on the village only; when it has text, the city is added after a comma
				// even if the city is empty.
				if (!tractorDo.village.equalsIgnoreCase("")) {
					holder.tvArea.setText(tractorDo.village + ", "
							+ tractorDo.city);
				} else {
					holder.tvArea.setText("N/A, N/A");
				}
				holder.tvNumber.setText(tractorDo.propCode);
				holder.tvModelNumber.setText(tractorDo.modelName);
				holder.tvShowRoom.setText(tractorDo.assignedBy);

				holder.ivCall.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// ACTION_DIAL only opens the dialer with the number filled in, and the
						// user must still press call.
						if (tractorDo.mobileNumber != null && !tractorDo.mobileNumber.equalsIgnoreCase("")) {
							try {
								Intent callIntent = new Intent(
										Intent.ACTION_DIAL, Uri
										.parse("tel:" + tractorDo.mobileNumber));
								mContext.startActivity(callIntent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							((BaseActivity) mContext).showCustomDialog(mContext,
									getString(R.string.ALERT),
									getString(R.string.text_NumNotListed),
									getString(R.string.OK), "", "");
						}
					}
				});

				// Call-status icon: "N" shows no action, "S" or "V" shows validated, "R" shows
				// rejected, and any other value or null shows the new-enquiry icon.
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

				// The info icon appears only when extra information is flagged "Y"; a null flag
				// hides it.
				if (tractorDo.CCIsAddInfoReq != null) {
					if (tractorDo.CCIsAddInfoReq.equalsIgnoreCase("Y")) {
						holder.ivCallInfo.setVisibility(View.VISIBLE);
					} else {
						holder.ivCallInfo.setVisibility(View.GONE);
					}
				} else {
					holder.ivCallInfo.setVisibility(View.GONE);
				}

				if (tractorDo.CCDate != null) {
					holder.tvCCDate.setText(tractorDo.CCDate);
				} else {
					holder.tvCCDate.setText("");
				}

				holder.ivCallInfo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showInfoDialog(tractorDo);
					}
				});

			} catch (Exception e) {
				// Any exception while binding, such as a null field the code calls a method on, is
				// printed, and the row is returned with whatever was set before the failure.
				e.printStackTrace();
			}
			return convertView;
		}

		/**
		 * Call Center
		 * */

		public void showInfoDialog(LeadsDO ldo) {
			// Shows the call-center note for a lead: the reject reason when the status is "R",
			// otherwise the additional info.
			final Dialog dialog = new Dialog(mContext);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.popup_callinfo);

			LayoutParams layoutParams = new LayoutParams();
			layoutParams.copyFrom(dialog.getWindow().getAttributes());
			layoutParams.width = LayoutParams.MATCH_PARENT;
			layoutParams.height = LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes(layoutParams);
			// With cancelling and outside touches turned off, only the close icon or OK button
			// dismiss the dialog.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);

			ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
			TextView tvAdditionalInfo = (TextView) dialog.findViewById(R.id.tvAdditionalInfo);
			TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);

			// The constant comes first, so a null CCStatus counts as not rejected and does not
			// throw.
			if ("R".equalsIgnoreCase(ldo.CCStatus)) {
				tvAdditionalInfo.setText(ldo.CCRejectReason);
			} else {
				tvAdditionalInfo.setText(ldo.CCAddInfo);
			}

			ivClose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			tvOk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();

		}

		@Override
		public Filter getFilter() {
			// Created once and reused, so every search on this adapter goes through the same
			// filter object.
			if (searchFilter == null) {
				searchFilter = new SearchFilter();
			}
			return searchFilter;
		}

		public class ViewHolder {
			ImageView ivModelImage, ivEdit, ivCall, ivPrint, ivCallStatus, ivCallInfo;
			TextView tvChassisNo, tvSalesmanName, tvNumber, tvArea,
					tvOperation, tvModelNumber, tvShowRoom, tvSalesTerm,
					tvSalesTermDate,tvNPCC, tvNPCCDate, tvCCDate;
			LinearLayout llLead, llEdit, llCallCenter;

		}

		/**
		 * Android runs performFiltering off the main thread and publishResults on it, so the shown
		 * list is only replaced on the UI thread.
		 */
		private class SearchFilter extends Filter {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();

				// A null or empty query skips matching and returns the full list.
				if (constraint != null && constraint.length() > 0) {
					// match on customer name, village, model or chassis number
					List<LeadsDO> filteredList = new ArrayList<LeadsDO>();

					int i = 0;
					while (i < bufferlist.size()) {
						LeadsDO Do = bufferlist.get(i);
						// Case-insensitive substring match on customer name, village, model name
						// or chassis number; a lead that matches any one of them is kept, in its
						// original order. A null in one of these fields throws on the filter
						// thread.
						if (Do.customerName.toLowerCase().contains(
								constraint.toString().toLowerCase())
								|| Do.village.toLowerCase().contains(
								constraint.toString().toLowerCase())
								|| Do.modelName.toLowerCase().contains(
								constraint.toString().toLowerCase())

								|| Do.chassisAllotted.toLowerCase().contains(
								constraint.toString().toLowerCase())) {
							filteredList.add(Do);
						}
						i++;
					}
					results.count = filteredList.size();
					results.values = filteredList;

				} else {
					// Returns the original list object itself, not a copy.
					results.count = bufferlist.size();
					results.values = bufferlist;
				}
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint,
										  FilterResults results) {
				// Now we have to inform the adapter about the new list filtered
				arrSalesTermDOs = (ArrayList<LeadsDO>) results.values;
				// Refreshes the fragment's count header before the list redraws, so the header
				// shows how many rows match the query.
				onFilterChange(arrSalesTermDOs.size());
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Fills the filter popup options, with "Both" selected by default; it must run before
	 * popupWindowBrands for the popup to have entries.
	 */
	private void loadData() {
		arrSearchList = new ArrayList<ItemDO>();
		ItemDO itemDO1 = new ItemDO();
		itemDO1.ItemID = 1;
		itemDO1.ItemName = "Raise Invoice";
		itemDO1.isSelect = false;
		arrSearchList.add(itemDO1);
		ItemDO itemDO2 = new ItemDO();
		itemDO2.ItemID = 2;
		itemDO2.ItemName = "Trade Plate";
		itemDO2.isSelect = false;
		arrSearchList.add(itemDO2);
		ItemDO itemDO3 = new ItemDO();
		itemDO3.ItemID = 3;
		itemDO3.ItemName = "Both";
		itemDO3.isSelect = true;
		arrSearchList.add(itemDO3);
	}

	@Override
	public void onClick(View v) {
		// Only the clear icon is routed here; clicks from other views fall through the switch with
		// no effect.
		switch (v.getId()) {
			case R.id.ivCross:
				clearText();
				break;
		}
	}

	/**
	 * Clearing the box fires the text watcher with an empty string, which brings back the full
	 * list.
	 */
	public void clearText() {
		etSearch.getText().clear();
		etSearch.setText("");
	}

	/**
	 * Called by the adapter's filter after each search, so the header count follows the rows on
	 * show.
	 */
	public void onFilterChange(int count) {
		updateCount(count);
	}

	private void updateCount(int count) {
		// Fills the count into the COUNT_DELIVERY format string, so the string must have a
		// placeholder for an int.
		if (txtStatusHeader != null)
			txtStatusHeader.setText(getResources().getString(R.string.COUNT_DELIVERY,count));
	}

	/**
	 * Single-choice list for the filter popup: each row shows a check icon when its item's
	 * isSelect is set, and a tap selects that item alone and closes the popup.
	 */
	class CustomSpinnerAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<ItemDO> brands_list;
		private LayoutInflater inflater;
		/**
		 * Stored from the constructor but not read in the code shown.
		 */
		private String flag;
		private ViewHolder holder;

		// constructor
		public CustomSpinnerAdapter(Context applicationContext,
									ArrayList<ItemDO> brands_list, String flag) {
			this.context = applicationContext;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.brands_list = brands_list;
			this.flag = flag;
		}

		@Override
		public int getCount() {
			return brands_list.size();
		}

		@Override
		public Object getItem(int i) {
			return brands_list.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View view, ViewGroup paret) {

			// inflate the layout for each list row
			if (view == null) {
				view = inflater.inflate(R.layout.listitem_spinner, paret,
						false);
				holder = new ViewHolder();
				holder.brandname = (TextView) view.findViewById(R.id.tv_brandname);
				holder.ivSelect = (ImageView) view.findViewById(R.id.ivSelect);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			try {
				holder.ivSelect.setVisibility(View.VISIBLE);

				holder.brandname.setText(brands_list.get(position).ItemName);
				// Sets the unchecked icon first so that a reused row never keeps a check from
				// another item.
				holder.ivSelect.setImageDrawable(getResources().getDrawable(
						R.mipmap.uncheck));
				if (brands_list.get(position).isSelect)
					holder.ivSelect.setImageDrawable(getResources()
							.getDrawable(R.mipmap.check));


				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clears every other item and sets only the tapped one, so exactly one
						// option stays selected in the shared list.
						for (int i = 0; i < brands_list.size(); i++)
							if (i == position)
								brands_list.get(i).isSelect = true;
							else
								brands_list.get(i).isSelect = false;
						notifyDataSetChanged();

						// Reads the fragment's field, so it closes whichever popup is showing now.
						if (popupWindowFilter != null
								&& popupWindowFilter.isShowing()) {
							popupWindowFilter.dismiss();
						}
					}
				});
			} catch (Exception e) {

				e.printStackTrace();
			}

			return view;
		}

		public class ViewHolder {
			TextView brandname;
			ImageView ivSelect;
		}

	}


	/**
	 * Loads and sorts the leads in the background between a progress dialog in onPreExecute and
	 * the list binding in onPostExecute. It must be started from a SalesTermActivity, because
	 * doInBackground casts the host to read its date fields.
	 */
	public class deliverychallanAsyncTask extends AsyncTask<Void, Void, Boolean> {
		ProgressDialog bar;
		/**
		 * Not read in the code shown; the result travels as the Boolean return value instead.
		 */
		boolean isSuccess = false;

		@Override
		protected Boolean doInBackground(Void... params) {
			// Fresh lists on each run so that leads from an earlier load are not grouped again.
			arrHPlusFollowUps = new ArrayList<LeadsDO>();
			arrHFollowUps = new ArrayList<LeadsDO>();
			arrWFollowUps = new ArrayList<LeadsDO>();
			arrCFollowUps = new ArrayList<LeadsDO>();
			arrSalesTermDOs = new ArrayList<LeadsDO>();

			SalesManagerDA dal = new SalesManagerDA();
			// The from and to dates are read from the host's text views and converted by
			// CalendarUtils before the query. A fragment that has left its host (the screen
			// closed or turned) loads nothing.
			SalesTermActivity host = (SalesTermActivity) getActivity();
			if (host == null)
				return false;
			// Both dates are text from the host's views, converted by CalendarUtils before the
			// query.
			arrSalesTermDOs = dal.getAllMySalesTermDeliveryChallanInVoicesLeads(CalendarUtils.getFormatedDatefromDate(host.tvFromDate.getText().toString()), CalendarUtils.getFormatedDatefromDate(host.tvToDate.getText().toString()));
			// group leads by level: H+, H, W, C
			for (int i = 0; i < arrSalesTermDOs.size(); i++) {
				// A null lead, a null level or a level outside the four is dropped and does not
				// count toward the result. Example: leads W1, H+1, one with no level, and H+2 give
				// the groups [H+1, H+2] and [W1].
				if (arrSalesTermDOs.get(i) != null
						&& arrSalesTermDOs.get(i).leadLevel != null)
					if (arrSalesTermDOs.get(i).leadLevel.equalsIgnoreCase("H+")) {
						arrHPlusFollowUps.add(arrSalesTermDOs.get(i));
					} else if (arrSalesTermDOs.get(i).leadLevel
							.equalsIgnoreCase("H")) {
						arrHFollowUps.add(arrSalesTermDOs.get(i));
					} else if (arrSalesTermDOs.get(i).leadLevel
							.equalsIgnoreCase("W")) {
						arrWFollowUps.add(arrSalesTermDOs.get(i));
					} else if (arrSalesTermDOs.get(i).leadLevel
							.equalsIgnoreCase("C")) {
						arrCFollowUps.add(arrSalesTermDOs.get(i));
					}
			}
			// Each group is reversed in place, so in the example H+ becomes [H+2, H+1].
			Collections.reverse(arrHPlusFollowUps);
			Collections.reverse(arrHFollowUps);
			Collections.reverse(arrWFollowUps);
			Collections.reverse(arrCFollowUps);


			// Joins the groups in order H+, H, W, C; in the example the result is [H+2, H+1, W1],
			// three rows.
			arrSalesTermDOs = new ArrayList<LeadsDO>();
			arrSalesTermDOs.addAll(arrHPlusFollowUps);
			arrSalesTermDOs.addAll(arrHFollowUps);
			arrSalesTermDOs.addAll(arrWFollowUps);
			arrSalesTermDOs.addAll(arrCFollowUps);


			// True only when at least one lead survived grouping, so a query that returns only
			// leads without a level still ends on the no-data message.
			if (arrSalesTermDOs != null && arrSalesTermDOs.size() > 0)
				return true;
			else
				return false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog cannot be cancelled, so it stays on screen until onPostExecute dismisses
			// it.
			bar = new ProgressDialog(getContext());
			bar.setCancelable(false);
			bar.setMessage(getResources().getString(R.string.loader_msg));
			bar.show();
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);
			// Once the fragment has left its host, the host and the progress dialog's window are
			// gone, and there is no view to fill.
			if (getActivity() == null)
				return;
			// Dismissed before either branch, so the loader goes away whether or not there is
			// data.
			if (bar.isShowing()) {
				bar.dismiss();
			}
			// The header is shown only with rows and hidden on the no-data path.
			if (aBoolean) {
				lvSalesTerm.setVisibility(View.VISIBLE);
				txtStatusHeader.setVisibility(View.VISIBLE);
				tvNodata.setVisibility(View.GONE);
				// A new adapter on each load replaces the one the search box filters, so later
				// searches use the new list.
				salesTermAdapter = new SalesTermAdapter(getActivity(), arrSalesTermDOs, 3);
				lvSalesTerm.setAdapter(salesTermAdapter);
				// Sets the header to the full row count; later searches change it through
				// onFilterChange.
				updateCount(arrSalesTermDOs.size());
			} else {
				lvSalesTerm.setVisibility(View.GONE);
				txtStatusHeader.setVisibility(View.GONE);
				tvNodata.setVisibility(View.VISIBLE);
				tvNodata.setText(getResources()
						.getString(R.string.text_NoDataAvl));
			}
		}
	}



}
