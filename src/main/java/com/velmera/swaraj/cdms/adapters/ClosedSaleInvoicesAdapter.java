/*
 * Lists closed sales from LeadsDO records in a RecyclerView, showing customer name, village and
 * city, invoice and delivery challan numbers and dates, chassis number and a model image. The
 * print icon asks the hosting ClosedSaleInvoicesActivity to show its print dialog with the lead's
 * sale order, allotment, delivery challan and invoice IDs. SearchFilter matches the query against
 * the constructor's list and, only when the context is that activity, swaps the shown list and
 * reports the new count to it. Both the print click and filtering cast the context to
 * ClosedSaleInvoicesActivity, so the adapter relies on being hosted by it.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.ClosedSaleInvoicesActivity;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
import com.velmera.swaraj.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class ClosedSaleInvoicesAdapter extends RecyclerView.Adapter<ClosedSaleInvoicesAdapter.viewHolder> implements Filterable {


    /**
     * The list rows are drawn from; filtering replaces it with each result list.
     */
    ArrayList<LeadsDO> items;
    /**
     * Holds the constructor's list, which every search runs against, so clearing the query
     * restores all rows.
     */
    private ArrayList<LeadsDO> bufferlist;
    /**
     * Replaced by the parent's context in onCreateViewHolder; the print click and publishResults
     * cast it to ClosedSaleInvoicesActivity.
     */
    Context context;
    private Utilities utils;
    private DateTimeFormatter formatter;
    SearchFilter searchFilter;

    public ClosedSaleInvoicesAdapter(Context ctx, ArrayList<LeadsDO> items) {
        this.context = ctx;
        this.items = items;
        this.bufferlist = items;
    }

    @Override
    public ClosedSaleInvoicesAdapter.viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_invoice_sales, parent, false);
        utils = Utilities.getInstance(context);
        formatter = DateTimeFormatter.getInstance(context);
        return new ClosedSaleInvoicesAdapter.viewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ClosedSaleInvoicesAdapter.viewHolder holder, final int position) {

        // The name is shown in upper case, or the NA string when it is null or empty.
        holder.tvCustomerName.setText(!TextUtils.isEmpty(items.get(position).customerName) ?
                (items.get(position).customerName).toUpperCase() : context.getResources().getString(R.string.NA));


        String area;
        // Example: village "A" with city "B" gives both joined through the CONCAT_WITH_COMMA
        // format; only a village gives "A"; only a city gives "B"; neither gives NA.
        if (!TextUtils.isEmpty(items.get(position).village) && !TextUtils.isEmpty(items.get(position).city)) {
            area = context.getResources().getString(R.string.CONCAT_WITH_COMMA, items.get(position).village, items.get(position).city);
            holder.tvArea.setText(area);
        } else if (!TextUtils.isEmpty(items.get(position).village)) {
            area = items.get(position).village;
            holder.tvArea.setText(area);
        } else if (!TextUtils.isEmpty(items.get(position).city)) {
            area = items.get(position).city;
            holder.tvArea.setText(area);
        } else {
            holder.tvArea.setText(context.getString(R.string.NA));
        }
        // propCode and chassisAllotted are shown as they are, while challan and invoice numbers
        // get a " : " prefix.
        holder.tvNpCCNumber.setText(items.get(position).propCode);

        // A null code shows as " : null" because string concatenation turns null into that text.
        holder.tvDeliveryChallanNo.setText(" : " + items.get(position).deliveryChallanCode);
        holder.tvChassisNo.setText(items.get(position).chassisAllotted);
        holder.tvInvoice.setText(" : " + items.get(position).invoiceCode);

        // Only the text before the first space is kept, dropping any time part; a date with no
        // space, or a null one, is passed to setText unchanged.
        if (items.get(position).invoiceDate != null && items.get(position).invoiceDate.contains(" ")) {
            String date[] = items.get(position).invoiceDate.split(" ");
            holder.tvInvoiceDate.setText(date[0]);
        } else {
            holder.tvInvoiceDate.setText(items.get(position).invoiceDate);
        }

        // This date is split whenever it is non-null; a value with no space splits to itself, so
        // date1[0] is the whole string.
        if (items.get(position).deliveryChallanDate != null) {
            String date1[] = items.get(position).deliveryChallanDate.split(" ");
            holder.tvDeliveryDate1.setText(date1[0]);
        } else {
            holder.tvDeliveryDate1.setText(items.get(position).deliveryChallanDate);
        }

        // The listener reads the lead at the bound position when tapped; each ID becomes text
        // through concatenation with "", and the two empty strings and 5 are passed as written.
        holder.ivPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((ClosedSaleInvoicesActivity) context).showPossiblePrintsDialog(items.get(position).saleOrderId + "",
                        items.get(position).allotmentId + "", items.get(position).deliveryChallanId + "",
                        items.get(position).invoiceId + "", "", "", 5);
            }
        });
        // Same one-day value as the last argument, 86,400,000 milliseconds, with pre_loader as the
        // placeholder resource.
        UrlImageViewHelper.setUrlDrawable(holder.ivModelImage, items.get(position).modelImage, R.mipmap.pre_loader, 24 * 60 * 60 * 1000);


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class viewHolder extends RecyclerView.ViewHolder {


        TextView tvNpCCNumber, tvCustomerName, tvArea, tvDeliveryDate, tvInvoice, tvInvoiceType, tvAadhaarNumber, tvInvoiceDate, tvDeliveryDate1;
        ImageView ivModelImage, ivInvoiceEdit;

        ImageView ivPrint;
        LinearLayout llInvoice, llDeliveryDate, llInvoiceDate, llDelInvDates, llLeadbg, llAadhaarNo, llDeliveryChallan;
        RelativeLayout rlEdit;
        TextView tvChassisNo, tvDeliveryChallanNo;

        public viewHolder(final View itemView) {
            super(itemView);

            tvNpCCNumber = itemView.findViewById(R.id.tvNA);

            tvInvoice = itemView.findViewById(R.id.tvInvoice);
            tvCustomerName = itemView.findViewById(R.id.tvSalesmanName);
            tvArea = itemView.findViewById(R.id.tvLeadLocation);
            tvDeliveryDate = itemView.findViewById(R.id.tvDeliveryDate);
            tvInvoiceDate = itemView.findViewById(R.id.tvInvoiceDate);
            tvDeliveryDate1 = itemView.findViewById(R.id.tvDeliveryDate1);
            tvInvoiceType = itemView.findViewById(R.id.tvInvoiceType);
            tvAadhaarNumber = itemView.findViewById(R.id.tvAadhaarNumber);


            ivModelImage = itemView.findViewById(R.id.ivModelImage);

            llInvoice = itemView.findViewById(R.id.llInvoice);
            llDeliveryDate = itemView.findViewById(R.id.llDeliveryDate);
            llInvoiceDate = itemView.findViewById(R.id.llInvoiceDate);
            llDelInvDates = itemView.findViewById(R.id.llDelInvDates);
            llLeadbg = itemView.findViewById(R.id.llLeadbg);
            ivInvoiceEdit = itemView.findViewById(R.id.ivInvoiceEdit);
            rlEdit = itemView.findViewById(R.id.rlEdit);
            ivPrint = itemView.findViewById(R.id.ivPrint);
            llAadhaarNo = itemView.findViewById(R.id.llAadhaarNo);

            tvChassisNo = itemView.findViewById(R.id.tvChassisNo);
            tvDeliveryChallanNo = itemView.findViewById(R.id.tvDeliveryChallanNo);

            llDeliveryChallan = itemView.findViewById(R.id.llDeliveryChallan);

            // The row layout is shared with other lists, so this adapter fixes its own visibility
            // once per holder: chassis and delivery challan shown, edit, delivery date, invoice
            // type and Aadhaar hidden.
            tvChassisNo.setVisibility(View.VISIBLE);
            llDeliveryChallan.setVisibility(View.VISIBLE);

            rlEdit.setVisibility(View.GONE);
            llDeliveryDate.setVisibility(View.GONE);
            tvInvoiceType.setVisibility(View.GONE);
            llAadhaarNo.setVisibility(View.GONE);
        }
    }

    /*
     * Filter Search Adapter
     * */
    @Override
    public Filter getFilter() {

        // Created on first request and reused afterwards.
        if (searchFilter == null) {
            searchFilter = new SearchFilter();
        }

        return searchFilter;
    }

    private class SearchFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The result list is built on Filter's worker thread and handed to publishResults on
            // the UI thread.
            FilterResults results = new FilterResults();
            // Each item matches if its customer name, village, chassis number or invoice code
            // contains the query, ignoring case. A null field does not match. A null or empty
            // query returns bufferlist itself.
            if (constraint != null && constraint.length() > 0) {
                List filterList = new ArrayList();
                for (int i = 0; i < bufferlist.size(); i++) {
                    LeadsDO item = bufferlist.get(i);
                    if ((item.customerName != null && item.customerName.toLowerCase().contains(
                            constraint.toString().toLowerCase()))
                            || (item.village != null && item.village.toLowerCase().contains(
                            constraint.toString().toLowerCase())) || (item.chassisAllotted != null && item.chassisAllotted.toLowerCase().contains(
                            constraint.toString().toLowerCase())) || (item.invoiceCode != null && item.invoiceCode.toLowerCase().contains(
                            constraint.toString().toLowerCase()))) {
                        filterList.add(item);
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
            // With any other context the result is dropped and the shown list stays as it was.
            if (context instanceof ClosedSaleInvoicesActivity) {
                // The activity's count is updated from the new list size before the rows are
                // redrawn.
                items = (ArrayList) results.values;
                ((ClosedSaleInvoicesActivity) context).updateCount(items.size());
                notifyDataSetChanged();
            }

        }
    }

}
