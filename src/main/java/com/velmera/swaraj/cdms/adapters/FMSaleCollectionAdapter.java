/*
 * Binds each LeadsDO in a list to a collection row showing the customer, area, document number and
 * date, amount, capped balance, model image and lead-level colour, and lets the list be narrowed
 * by a text search. The constructor's from value picks the mode: 1 shows the delivery challan
 * code, date and Amount, and any other value shows the invoice code, date and invoiceAmount. The
 * same choice decides which code the search matches. Tapping a row opens
 * FMCollectionReceiptsActivity with the item and mode, and tapping the call icon opens the dialer.
 * Searches run over the list given at construction, while the filtered result replaces the
 * displayed list.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.FMCollectionActivity;
import com.velmera.swaraj.cdms.activities.FMCollectionReceiptsActivity;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FMSaleCollectionAdapter extends android.widget.BaseAdapter implements Filterable {

    private LayoutInflater inflater;

    /**
     * Holder of the row being bound, reassigned on every getView call: a new one is built for each
     * freshly inflated row, and a recycled row's holder is read back from its view tag.
     */
    private CollectionSalesAdapter.ViewHolder holder;
    private Context mContext;
    /**
     * Full list used for searching; it starts as the same list object as arrInvoices and is never
     * reassigned here, so each search starts from every item.
     */
    private ArrayList<LeadsDO> bufferlist;
    private int mFrom;
    SearchFilter searchFilter;
    /**
     * List currently displayed; the count, the items and the click handlers all read it, and
     * publishResults swaps it for the filtered list.
     */
    private ArrayList<LeadsDO> arrInvoices;

    public FMSaleCollectionAdapter(Context context, ArrayList<LeadsDO> mInvoices, int from) {
        arrInvoices = mInvoices;
        bufferlist = mInvoices;
        this.mContext = context;
        mFrom = from;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arrInvoices.size();
    }

    @Override
    public Object getItem(int position) {
        return arrInvoices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when filtering changes the
        // displayed list.
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_collections_salesterm, parent, false);
            holder = new CollectionSalesAdapter.ViewHolder();
            holder.tvSalesTermNumber =  convertView.findViewById(R.id.tvSalesTermNumber);
            holder.tvSalesTermDate =  convertView.findViewById(R.id.tvSalesTermDate);
            holder.tvSalesmanName =  convertView.findViewById(R.id.tvSalesmanName);
            holder.tvArea =  convertView.findViewById(R.id.tvArea);
            holder.tvNumber =  convertView.findViewById(R.id.tvNumber);
            holder.tvInvoiceAmount =  convertView.findViewById(R.id.tvInvoiceAmount);
            holder.tvBalanceAmount =  convertView.findViewById(R.id.tvBalanceAmount);
            holder.tvModelNumber =  convertView.findViewById(R.id.tvModelNumber);
            holder.llLeadbg =  convertView.findViewById(R.id.llLeadbg);
            holder.llLead =  convertView.findViewById(R.id.llLead);
            holder.rlCall =  convertView.findViewById(R.id.rlCall);
            holder.ivModelImage =  convertView.findViewById(R.id.ivModelImage);
            holder.ivCall =  convertView.findViewById(R.id.ivCall);
            holder.labelTermDate =  convertView.findViewById(R.id.labelTermDate);
            holder.labelTermNo =  convertView.findViewById(R.id.labelTermNo);

            convertView.setTag(holder);
        } else {
            holder = (CollectionSalesAdapter.ViewHolder) convertView.getTag();
        }
        try {
            // An empty customer name shows N/A; a null name throws and is caught at the end of the
            // try.
            if (!arrInvoices.get(position).customerName.equalsIgnoreCase("")) {
                holder.tvSalesmanName.setText(arrInvoices.get(position).customerName);
            } else {
                holder.tvSalesmanName.setText("N/A");
            }
            if (arrInvoices.get(position).saleOrderDate.contains(" ")) {
                holder.tvSalesTermDate.setText(" : " + arrInvoices.get(position).saleOrderDate.split(" ")[0]);
            } else {
                holder.tvSalesTermDate.setText(" : " + arrInvoices.get(position).saleOrderDate);
            }
            // Village and city are shown only when village is non-empty, and city itself is not
            // checked.
            if (!arrInvoices.get(position).village.equalsIgnoreCase("")) {
                holder.tvArea.setText(arrInvoices.get(position).village + ", " + arrInvoices.get(position).city);
            } else {
                holder.tvArea.setText("N/A,N/A");
            }
            holder.tvNumber.setText(arrInvoices.get(position).propCode);

			// Mode 1 relabels the row for a delivery challan. Only the part of the date before the
			// first space is kept, so a date-time string shows just its date part.
			if(mFrom==1)
			{
				holder.labelTermNo.setText(mContext.getResources().getString(R.string.TXT_CHALLAN_NO));
				holder.labelTermDate.setText(mContext.getResources().getString(R.string.text_deldate));
				holder.tvSalesTermNumber.setText(": "+arrInvoices.get(position).deliveryChallanCode);
				if (arrInvoices.get(position).deliveryChallanDate.contains(" ")) {
					holder.tvSalesTermDate.setText(" : " + arrInvoices.get(position).deliveryChallanDate.split(" ")[0]);
				} else {
					holder.tvSalesTermDate.setText(" : " + arrInvoices.get(position).deliveryChallanDate);
				}
				// Shown to two decimals: if StringUtils.getDouble yields 1234.5, the text is
				// 1234.50.
				holder.tvInvoiceAmount.setText(String.format("%.2f",  StringUtils.getDouble(arrInvoices.get(position).Amount)));
			}
			else
			{
				holder.labelTermNo.setText(mContext.getResources().getString(R.string.text_invoiceno));
				holder.labelTermDate.setText(mContext.getResources().getString(R.string.text_invoicedate));
				holder.tvSalesTermNumber.setText(": "+arrInvoices.get(position).invoiceCode);
				if (arrInvoices.get(position).invoiceDate.contains(" ")) {
					holder.tvSalesTermDate.setText(" : " + arrInvoices.get(position).invoiceDate.split(" ")[0]);
				} else {
					holder.tvSalesTermDate.setText(" : " + arrInvoices.get(position).invoiceDate);
				}
				holder.tvInvoiceAmount.setText(String.format("%.2f", StringUtils.getDouble(arrInvoices.get(position).invoiceAmount)));
			}

            // A null or empty balance leaves the field blank. A positive balance is shown to two
            // decimals and zero or below as 0.0. The cap then compares against saleOrderAmount in
            // mode 1 and invoiceAmount otherwise, so a balance of 500 against an invoice of 400
            // shows 400.00.
            if (arrInvoices.get(position).balanceAmount != null && !arrInvoices.get(position).balanceAmount.equalsIgnoreCase("")) {
                if (StringUtils.getDouble(arrInvoices.get(position).balanceAmount) > 0) {
                    holder.tvBalanceAmount.setText(String.format("%.2f", StringUtils.getDouble(arrInvoices.get(position).balanceAmount)));
                } else {
                    holder.tvBalanceAmount.setText("0.0");
                }
				// The balance shown never exceeds the order or invoice amount
				if(mFrom==1)
				{
					if (StringUtils.getDouble(arrInvoices.get(position).balanceAmount) > StringUtils.getDouble(arrInvoices.get(position).saleOrderAmount)) {
						holder.tvBalanceAmount.setText(String.format("%.2f", StringUtils.getDouble(arrInvoices.get(position).saleOrderAmount)));
					}
				}
				else {
					if (StringUtils.getDouble(arrInvoices.get(position).balanceAmount) > StringUtils.getDouble(arrInvoices.get(position).invoiceAmount)) {
						holder.tvBalanceAmount.setText(String.format("%.2f", StringUtils.getDouble(arrInvoices.get(position).invoiceAmount)));
					}
				}

            } else {
                holder.tvBalanceAmount.setText("");
            }
            holder.tvModelNumber.setText(arrInvoices.get(position).modelName);
            // Passes a preloader mipmap and 60*60*24*1000 = 86,400,000, the number of milliseconds
            // in 24 hours.
            UrlImageViewHelper.setUrlDrawable(holder.ivModelImage, arrInvoices.get(position).modelImage,
                    R.mipmap.ic_pre_loader_machinery, 60l * 60l * 24l * 1000l);
            // Levels are matched ignoring case. Any other level clears the color.
            if (arrInvoices.get(position).leadLevel.equalsIgnoreCase("H+")) {
                holder.llLead.setBackgroundColor(mContext.getResources().getColor(R.color.tab_red));
            } else if (arrInvoices.get(position).leadLevel.equalsIgnoreCase("H")) {
                holder.llLead.setBackgroundColor(mContext.getResources().getColor(R.color.tab_pink));
            } else if (arrInvoices.get(position).leadLevel.equalsIgnoreCase("W")) {
                holder.llLead.setBackgroundColor(mContext.getResources().getColor(R.color.tab_yellow));
            } else if (arrInvoices.get(position).leadLevel.equalsIgnoreCase("C")) {
                holder.llLead.setBackgroundColor(mContext.getResources().getColor(R.color.tab_blue));
            } else {
                holder.llLead.setBackgroundColor(Color.TRANSPARENT);
            }
        } catch (Exception e) {
            // An exception while binding is printed and the rest of this row's fields are skipped;
            // the click listeners below sit outside the try, so the row still responds to taps.
            e.printStackTrace();
        }
        // The listeners capture the position and read arrInvoices only when tapped, so they use
        // whichever list is displayed at that moment.
        holder.llLeadbg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intentcheck = new Intent(mContext, FMCollectionReceiptsActivity.class);
                // The item is sent as a Serializable extra under "object" and the mode under
                // "from"; the cast needs the LeadsDO instance to be Serializable at runtime.
                intentcheck.putExtra("object", (Serializable) arrInvoices.get(position));
                intentcheck.putExtra("from", mFrom);
                mContext.startActivity(intentcheck);
            }
        });

        holder.ivCall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null or empty number shows an alert instead of dialing, and that branch casts
                // the context to BaseActivity, so the adapter must be hosted by one.
                if (arrInvoices.get(position).mobileNumber != null && !arrInvoices.get(position).mobileNumber.equalsIgnoreCase("")) {
                    try {
                        // ACTION_DIAL opens the dialer with the number filled in without placing
                        // the call, and a failure to start it is printed.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + arrInvoices.get(position).mobileNumber));
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ((BaseActivity) mContext).showCustomDialog(mContext, mContext.getResources().getString(R.string.ALERT), "Phone number not listed.",
                            mContext.getResources().getString(R.string.OK), "", "");
                }
            }
        });

        return convertView;
    }

    public static class ViewHolder {

        TextView tvSalesTermNumber, tvSalesTermDate, tvSalesmanName, tvArea, tvNumber, tvInvoiceAmount, tvBalanceAmount, tvModelNumber, labelTermNo, labelTermDate;
        ImageView ivModelImage, ivCall;
        RelativeLayout rlCall;
        LinearLayout llLeadbg, llLead;
    }

    @Override
    public Filter getFilter() {
        // The filter is created on first request and reused afterwards, so every search goes
        // through the same instance.
        if (searchFilter == null) {
            searchFilter = new SearchFilter();
        }
        return searchFilter;
    }

    private class SearchFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty constraint returns the full list itself. Otherwise an item is kept
            // when its customer name, village, model name, or the challan code in mode 1 and the
            // invoice code otherwise, contains the text, ignoring case; for example "ab" keeps a
            // model named "XAB-1".
            if (constraint != null && constraint.length() > 0) {
                List<LeadsDO> filterList = new ArrayList<LeadsDO>();
                for (int i = 0; i < bufferlist.size(); i++) {
                    LeadsDO fullClaim = bufferlist.get(i);
                    if (fullClaim.customerName.toLowerCase().contains(constraint.toString().toLowerCase())
                            || fullClaim.village.toLowerCase().contains(constraint.toString().toLowerCase())
                            || fullClaim.modelName.toLowerCase().contains(constraint.toString().toLowerCase()) ||
							(mFrom==1?
							fullClaim.deliveryChallanCode.toLowerCase().contains(constraint.toString().toLowerCase()):fullClaim.invoiceCode.toLowerCase().contains(constraint.toString().toLowerCase()))) {
                        filterList.add(fullClaim);
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = bufferlist.size();
                results.values = bufferlist;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Results are applied only when the context is FMCollectionActivity, which is told the
            // new row count before the list redraws; with any other context the displayed list
            // stays as it was.
            if (mContext instanceof FMCollectionActivity) {
                arrInvoices = (ArrayList<LeadsDO>) results.values;
                ((FMCollectionActivity) mContext).onFilterChange(arrInvoices.size());
                notifyDataSetChanged();
            }
        }
    }
}
